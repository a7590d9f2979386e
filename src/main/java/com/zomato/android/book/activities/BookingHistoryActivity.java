/*
 * Shows the user's booking history as tabbed pages filled by paged BookingHistoryRequest calls.
 * onCreate reads an optional restaurant id, binds the progress view, tab strip and pager, and then
 * calls loadBookings. Each successful result adds its booking count to bookingOffset, so the next
 * request starts after the bookings already received, and hands the result to a pager adapter that
 * is created on the first result. A failure or a null result shows the no-content view, whose
 * refresh button calls loadBookings again; a successful result for request code 100 resets
 * everything and loads from the start.
 */
package com.zomato.android.book.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.zomato.android.book.R;
import com.zomato.android.book.adapters.BookingHistoryPagerAdapter;
import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.requests.BookingHistoryRequest;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.core.listeners.ClickListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.styling.ViewUtils;

public class BookingHistoryActivity extends ZBaseBackActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private BookingHistoryPagerAdapter adapter;
    private ZProgressView progressView;
    private BookingHistory bookingHistory;
    private BookingHistoryRequest fetcher;
    private ResultCallback2 loadCallback;
    /**
     * Number of bookings received so far, sent as the request offset; zero marks the first page,
     * the only one that shows the full-screen spinner.
     */
    private int bookingOffset = 0;
    /**
     * Zero means no restaurant filter; the request only gets a restaurant id when this is
     * non-zero.
     */
    private int resId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_history);
        showTitle(getString(R.string.title_activity_booking_history));
        // Zero is the extra's default, so a missing or zero "res_id" leaves resId at 0.
        if (getIntent().getIntExtra("res_id", 0) != 0) {
            resId = getIntent().getIntExtra("res_id", 0);
        }

        progressView = (ZProgressView) findViewById(R.id.progress_view);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewUtils.styleTabStrip(tabStrip, this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        loadBookings();
    }

    public void loadBookings() {
        // Only the first page hides the tabs behind the spinner; later pages load while the
        // current pages stay on screen.
        if (bookingOffset == 0)
            setLoadingState(ProgressBar.VISIBLE);

        // A new callback is built on each call and set as the listener of the reused request
        // further down.
        loadCallback = new ResultCallback2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                // Results that arrive once the activity is no longer visible are dropped, so no
                // views are touched.
                if (UiHelper.isActivityVisible(BookingHistoryActivity.this)) {

                    if (result != null) {
                        // For example, pages of 10 and then 4 bookings move bookingOffset from 0
                        // to 10 to 14, while an empty or null booking list leaves it unchanged.
                        bookingHistory = (BookingHistory) result;

                        // count booking until now
                        if (bookingHistory.getBookings() != null && !bookingHistory.getBookings().isEmpty())
                            bookingOffset += bookingHistory.getBookings().size();

                        // The adapter and tab strip binding are made once per load sequence;
                        // onActivityResult clears adapter to force a new one.
                        if (adapter == null) {
                            adapter = new BookingHistoryPagerAdapter(BookingHistoryActivity.this);
                            viewPager.setAdapter(adapter);
                            tabStrip.setViewPager(viewPager);
                        }

                        // Every page, first or later, goes into the same adapter.
                        adapter.distributeBookings(bookingHistory);
                        setLoadingState(ProgressBar.GONE);

                    } else {
                        // no data is handled like a failed request
                        onFailure();
                    }
                }
            }

            @Override
            public void onFailure() {
                setLoadingState(ProgressBar.GONE);
                showNoContent();
            }
        };
        // The request object is made once and then reused: any earlier submission is cancelled
        // before it gets the new offset, filter and listener and is submitted again.
        if (fetcher != null) {
            fetcher.cancel();
        } else {
            // If construction throws, fetcher stays null and the empty state is shown instead of
            // submitting a request.
            try {
                fetcher = new BookingHistoryRequest();
            } catch (Exception e) {
                CrashReporter.logException(e);
                setLoadingState(ProgressBar.GONE);
                showNoContent();
                return;
            }
        }

        AppInfo.log("bookTable", "fetching booking history... offset " + bookingOffset);

        // pass total no. of bookings until now
        fetcher.setOffset(bookingOffset);
        if (resId != 0) fetcher.setResId(resId);
        fetcher.setListener(loadCallback);
        fetcher.submit();
    }

    private void showNoContent() {
        // The refresh listener starts a reload and hides the empty view itself.
        final NoContentView noContentView = (NoContentView) findViewById(R.id.no_content);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View clickedView) {
                loadBookings();
                noContentView.setVisibility(View.GONE);
            }
        });
        // A connected device gets the generic error view; otherwise the no-internet view is shown.
        if (NetworkUtils.isNetworkConnected(this)) {
            noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        } else {
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        }
        noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Any state other than ProgressBar.VISIBLE counts as finished: spinner hidden, tabs and pager
     * shown.
     */
    private void setLoadingState(int state) {
        if (state == ProgressBar.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for code 100 reloads from scratch: the offset goes back to 0, every
        // attached fragment is removed so the pager pages are rebuilt, and the adapter is dropped
        // so onSuccess creates a new one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Reset Booking offset
            bookingOffset = 0;
            // clear existing fragments
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
            // reset adapter
            adapter = null;
            // Load booking
            loadBookings();
        }
    }
}
