/*
 * Feeds a RecyclerView from a list of bookings in which a null entry becomes a centered progress
 * row and every other entry a booking card. Binding fills the restaurant snippet, a "date, guests,
 * time" line parsed from the booking time, and a status label coloured from the booking's color
 * string; the divider is hidden on the final list index. Tapping a card starts BookingSummary for
 * a result with the order id and booking source. The list is held by reference, so the owner can
 * append entries or a null loader and then notify this adapter.
 */
package com.zomato.android.book.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BookingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Builds the loading layout and launches the summary screen for a result; context, its base
     * context, inflates rows and reads resources.
     */
    private final Activity activity;
    private final Context context;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int itemViewType = 1;
    private final int loadingViewType = 0;
    private final ArrayList<BookingDetails> bookings;

    static class BookingViewHolder extends RecyclerView.ViewHolder {
        RestaurantSnippet restaurantSnippet;
        ZTextView dateTimeText;
        ZTextView statusText;
        View divider;

        BookingViewHolder(View itemView) {
            super(itemView);
            restaurantSnippet = (RestaurantSnippet) itemView.findViewById(BookResourceIds.Ids.res_snippet);
            dateTimeText = (ZTextView) itemView.findViewById(BookResourceIds.Ids.tv_booking_date_time);
            statusText = (ZTextView) itemView.findViewById(BookResourceIds.Ids.tv_booking_status);
            divider = itemView.findViewById(BookResourceIds.Ids.divider);
        }
    }

    /**
     * Holds the code-built loading row, which has no child views to look up.
     */
    static class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BookingHistoryAdapter(Activity activity, ArrayList<BookingDetails> bookings) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.bookings = bookings;
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        return bookings.get(position) != null ? itemViewType : loadingViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == itemViewType) {
            View view = LayoutInflater.from(context).inflate(BookResourceIds.LayoutRes.booking_history_list_item, viewGroup, false);
            viewHolder = new BookingViewHolder(view);

        } else {

            // The loading row is a full-width, centered LinearLayout padded by padding_medium on
            // every side, holding one red ZProgressView.
            LinearLayout layout = new LinearLayout(activity);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(context.getResources().getDimensionPixelOffset(BookResourceIds.Dimen.padding_medium), context.getResources().getDimensionPixelOffset(BookResourceIds.Dimen.padding_medium), context.getResources().getDimensionPixelOffset(BookResourceIds.Dimen.padding_medium), context.getResources().getDimensionPixelOffset(BookResourceIds.Dimen.padding_medium));
            ZProgressView progressView = new ZProgressView(context, BookResourceIds.Color2.color_red, 0, 0);
            layout.addView(progressView);
            viewHolder = new ProgressViewHolder(layout);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Loading rows need no binding, so only booking holders are filled in.
        if (holder instanceof BookingViewHolder) {

            final BookingDetails booking = bookings.get(position);
            final BookingViewHolder viewHolder = (BookingViewHolder) holder;

            viewHolder.restaurantSnippet.setRestaurant(booking.getRestaurant());

            String dateString = booking.getBookingTime();

            try {
                // The booking time must match yyyy-MM-dd HH:mm:ss; it is then reformatted as a
                // short weekday-day-month label and a 12-hour time with AM/PM marker.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateString);
                String dateLabel = DateUtils2.formatDate("EEE d MMM", date);
                String timeLabel = DateUtils2.formatDate("hh:mm a", date);

                // A party size of 1 picks the singular guest string and any other size, including
                // 0, the plural one; both get the size as format argument.
                String guestString = booking.getPartySize() == 1 ? context.getResources().getString(BookResourceIds.StringIds.guest, booking.getPartySize()) : context.getResources().getString(BookResourceIds.StringIds.guests, booking.getPartySize());

                String dateTimeString = dateLabel + ", " + guestString + ", " + timeLabel;

                viewHolder.dateTimeText.setText(dateTimeString);

            } catch (ParseException e) {
                CrashReporter.logException(e);
            }

            viewHolder.statusText.setText(booking.getStatus());
            viewHolder.statusText.setCustomColor(Color.parseColor(booking.getStatusColor()));

            // Only the last list index loses its divider: with three bookings, position 2 hides
            // it. While a null loading entry ends the list, the last booking keeps its divider.
            if (holder.getAdapterPosition() == bookings.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's booking, so a recycled card opens the booking it
            // currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBookingSummary(booking.getOrderId(), booking.getBookingSource());
                }
            });
        }
    }

    /**
     * Sets the shared static initiator before the launch; the result comes back to the activity's
     * onActivityResult with request code 100.
     */
    private void openBookingSummary(String orderId, String bookingSource) {
        BookingManager.initiator = "BookingHistory";
        Intent intent = new Intent(activity, BookingSummary.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("booking_source", bookingSource);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }
}
