/*
 * Shows a list of bookings of one kind, UPCOMING or PREVIOUS, chosen from the "type" argument,
 * with an empty view when there are none. Pages of data arrive from outside through
 * appendBookings, which merges them into the shared bookings list and calls refreshList to create
 * or update the adapter. For PREVIOUS lists, a scroll listener appends a null placeholder row and
 * asks a hosting BookingHistoryActivity for the next page. Each refresh that has data calls
 * schedulePolling, which sets a one-shot timer task. That task collects the ids of bookings
 * flagged for polling and requests their status through BookingStatusTask. It then copies the
 * returned fields into the matching entries and refreshes again, so polling repeats while
 * continuePolling stays above zero. onDestroy sets a flag and cancels the timer, so late responses
 * are dropped.
 */
package com.zomato.android.book.availability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.activities.BookingHistoryActivity;
import com.zomato.android.book.adapters.BookingHistoryAdapter;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.requests.BookingStatusTask;
import com.zomato.android.book.verification.VerificationBaseFragment;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.EmptyStates.NoContentView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows UPCOMING and PREVIOUS Bookings based on the "type" argument
 */
public class BookingsListFragment extends VerificationBaseFragment {

    public enum BookingType {
        UPCOMING,
        PREVIOUS
    }

    /**
     * Stays UPCOMING when no "type" argument is supplied.
     */
    BookingType type = BookingType.UPCOMING;
    private Activity activity = null;
    private RecyclerView recyclerView;
    private NoContentView emptyView;
    private ArrayList<BookingDetails> bookings;
    private BookingHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * With 20 items, loading starts once the last visible position reaches 17, because 20 <= 17 +
     * 3.
     */
    private int loadThreshold = 3; // load more threshold in number of items
    /**
     * Blocks a second page request while one is pending; it is set after the placeholder is added
     * and cleared in refreshList.
     */
    private boolean loadingMore = false;
    private int lastVisiblePosition, totalItemCount;
    private boolean hasMore;
    private int pollingFrequency;
    private TimerTask pollingTask;
    private Timer pollingTimer;
    /**
     * A value above zero schedules another poll; zero or less stops the timer.
     */
    private int continuePolling;
    private boolean destroyed = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is used for resources, the adapter and the page
        // request.
        activity = (Activity) context;
    }

    @Override
    public void closeScreen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(BookResourceIds.LayoutRes.fragment_bookings, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(BookResourceIds.Ids.rv_bookings);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The stored value is cast to BookingType, so the argument must hold this enum.
            if (bundle.get("type") != null)
                type = (BookingType) bundle.get("type");
        }
        bindEmptyView(rootView);
        // On first creation bookings is still null, so this shows the empty view.
        refreshList();

        return rootView;
    }

    /**
     * look for empty view in the root view
     */
    private void bindEmptyView(View rootView) {
        emptyView = (NoContentView) rootView.findViewById(BookResourceIds.Ids.no_content);
        // set Empty View's message based on the booking type
        if (type == BookingType.UPCOMING)
            emptyView.setMessage(activity.getResources().getString(BookResourceIds.StringIds.no_upcoming_bookings));
        else
            emptyView.setMessage(activity.getResources().getString(BookResourceIds.StringIds.no_bookings_yet));
    }

    /**
     * The three settings are stored even for a null or empty page, but only a non-empty page
     * refreshes the list and reschedules polling.
     */
    public void appendBookings(ArrayList<BookingDetails> orders, boolean hasMore, int pollingFrequency, int continuePolling) {

        this.hasMore = hasMore;
        this.pollingFrequency = pollingFrequency;
        this.continuePolling = continuePolling;

        if (orders != null && !orders.isEmpty()) {

            // The first page is copied into a new list; later pages are appended to it in arrival
            // order, so 10 items plus a page of 10 gives 20.
            if (bookings == null)
                bookings = new ArrayList<>(orders);
            else {

                // if last item of list is null, remove it and notify adapter as
                // loading flag has now been turned to false.
                if (bookings.get(bookings.size() - 1) == null) {
                    bookings.remove(bookings.size() - 1);
                    if (adapter != null)
                        adapter.notifyItemRemoved(bookings.size() - 1);
                }
                bookings.addAll(orders);
            }
            refreshList();
        }
    }


    private void refreshList() {
        try {
            // A null or empty list hides the RecyclerView and shows the empty view instead.
            if (bookings != null && !bookings.isEmpty()) {

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // The adapter, and with it the scroll listener, is created only on the first
                // refresh with data; later refreshes just notify.
                if (adapter == null) {
                    adapter = new BookingHistoryAdapter(activity, bookings);
                    recyclerView.setAdapter(adapter);

                    // add scroll listener to load more when we have reached the end of the list
                    if (type == BookingType.PREVIOUS) {
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                totalItemCount = layoutManager.getItemCount();
                                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                                // Triggers when the end of the list is within loadThreshold items
                                // and no page is already pending.
                                if (!loadingMore && (totalItemCount <= (lastVisiblePosition + loadThreshold))) {
                                    if (hasMore) {
                                        // The null entry is the loading row; appendBookings
                                        // removes it when the next page arrives.
                                        bookings.add(null);
                                        adapter.notifyItemInserted(bookings.size() - 1);

                                        // The next page is requested only when the host is
                                        // BookingHistoryActivity; with any other host no request
                                        // is made.
                                        if (activity instanceof BookingHistoryActivity)
                                            ((BookingHistoryActivity) activity).loadBookings();

                                        loadingMore = true;
                                    }
                                }
                            }
                        });
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Cleared here so that scrolling to the end again can request another page.
                loadingMore = false;
                // (re)schedule polling
                schedulePolling();
            } else {
                recyclerView.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Failures while updating views are logged instead of being thrown.
            CrashReporter.logException(e);
        }
    }

    private void schedulePolling() {

        if (continuePolling > 0) {

            // Runs on the Timer's background thread and reads the shared bookings list.
            pollingTask = new TimerTask() {
                @Override
                public void run() {

                    String polledIds = "";

                    // the list may hold a null loading item at its end
                    for (BookingDetails bookingDetails : bookings) {
                        // For flagged orders 12 and 15 this builds "12,15,", which is trimmed
                        // below to "12,15"; null and unflagged entries are skipped.
                        polledIds = bookingDetails != null && bookingDetails.getContinuePolling() == 1 ? polledIds + bookingDetails.getOrderId() + "," : polledIds;
                    }

                    // remove last comma
                    if (!polledIds.isEmpty()) {
                        String finalIds = polledIds.substring(0, polledIds.length() - 1);
                        fetchStatusUpdates(finalIds);
                    }
                }
            };

            // One Timer is reused, and each refresh adds a new one-shot task to it.
            if (pollingTimer == null)
                pollingTimer = new Timer();

            // The frequency is in seconds: 5 gives a delay of 5000 ms.
            pollingTimer.schedule(pollingTask, pollingFrequency * 1000);

        } else {

            // A cancelled Timer cannot take new tasks, so it is dropped here and a new one is
            // created when polling resumes.
            if (pollingTimer != null) {
                pollingTimer.cancel();
                pollingTimer.purge();
                pollingTimer = null;
            }
            if (pollingTask != null)
                pollingTask = null;
        }
    }


    private void fetchStatusUpdates(String orders) {

        new BookingStatusTask() {
            @Override
            protected void onStatusLoaded(BookingHistory orderHistory) {

                // A response that arrives after onDestroy is ignored.
                if (destroyed)
                    return;

                if (orderHistory != null && orderHistory.getBookings() != null && !orderHistory.getBookings().isEmpty()) {
                    for (BookingDetails statusUpdate : orderHistory.getBookings()) {

                        // Matches by order id, updates the first matching entry and stops; the
                        // null loading row is skipped.
                        for (BookingDetails _bookingDetails : bookings) {
                            if (_bookingDetails != null && _bookingDetails.getOrderId().equals(statusUpdate.getOrderId())) {
                                _bookingDetails.setStatus(statusUpdate.getStatus());
                                _bookingDetails.setStatusColor(statusUpdate.getStatusColor());
                                _bookingDetails.setStatusDescription(statusUpdate.getStatusDescription());
                                _bookingDetails.setContinuePolling(statusUpdate.getContinuePolling());
                                _bookingDetails.setPollingFrequency(statusUpdate.getPollingFrequency());
                                _bookingDetails.setModifiable(statusUpdate.getModifiable());
                                _bookingDetails.setModifiedFlag(statusUpdate.getModifiedFlag());
                                _bookingDetails.setPastBookingFlag(statusUpdate.getPastBookingFlag());
                                _bookingDetails.setCancellable(statusUpdate.getCancellable());
                                break;
                            }
                        }
                    }

                    // The response-level settings replace the list's, so the following refreshList
                    // either schedules another poll or stops the timer.
                    pollingFrequency = orderHistory.getPollingFrequency();
                    continuePolling = orderHistory.getContinuePolling();
                    // refresh list
                    refreshList();
                }
            }
        }.fetchStatus(orders);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before cancelling so that an in-flight status response does nothing.
        destroyed = true;
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer.purge();
            pollingTimer = null;
        }
        if (pollingTask != null) {
            pollingTask = null;
        }
    }
}
