/*
 * Runs the booking flow from static methods: it holds one process-wide BookingSession set by
 * initSession and a shared tracking initiator string, and opens the booking screens. startTracking
 * and openBookingSummary both overwrite that initiator before handing off, either to the
 * availability check or to the summary activity. fetchUpcomingBookings submits a history request
 * for one restaurant and keeps only bookings that are not past and not cancelled before handing
 * them to the caller's callback. initSession must run before hasInitiator, which reads the
 * session.
 */
package com.zomato.android.book.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;

import com.zomato.android.book.activities.BookingHistoryActivity;
import com.zomato.android.book.activities.BookingSummary;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.requests.BookingHistoryRequest;
import com.zomato.android.book.utils.BookingActions;
import com.zomato.android.book.utils.Prefs;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.application.ApplicationHolder;

import java.util.ArrayList;

public class BookingManager {

    /**
     * Null until initSession runs, and getSession returns it as is, so callers see null before
     * then.
     */
    private static BookingSession session = null;
    /**
     * Starts empty; startTracking replaces it only after its check passes, while
     * openBookingSummary replaces it with whatever it is given.
     */
    public static String initiator = "";

    public static BookingSession getSession() {
        return session;
    }

    /**
     * Stores the session and initialises Prefs with the given context; a second call replaces the
     * earlier session.
     */
    public static void initSession(BookingSession bookingSession, Context context) {
        session = bookingSession;
        Prefs.init(context);
    }

    /**
     * A null or empty initiator throws a RuntimeException before anything is stored, so this path
     * only ever writes a non-empty value; only then does the availability check for the restaurant
     * start.
     */
    public static void startTracking(Activity activity, Restaurant2 restaurant2, String initiator) {
        if (initiator == null || initiator.isEmpty()) {
            throw new RuntimeException("Please provide an initiator for tracking");
        } else {
            BookingManager.initiator = initiator;
        }
        BookingActions.checkAvailability(activity, restaurant2, null);
    }

    public static void openBookingHistory(Context context) {
        Intent intent = new Intent(context, BookingHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The intent is built against the application context but started from the caller's context.
     * The summary screen receives the order id and source under the keys "order_id" and
     * "booking_source".
     */
    public static void openBookingSummary(Context context, String orderId, String bookingSource, String initiator) {
        BookingManager.initiator = initiator;
        Intent intent = new Intent(ApplicationHolder.getApplication(), BookingSummary.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("booking_source", bookingSource);

        context.startActivity(intent);
    }

    /**
     * Builds a listener, attaches it and the restaurant id to a BookingHistoryRequest and submits
     * it, so results arrive later through onSuccess. A null callback is allowed; the filtered
     * result is then dropped.
     */
    public static void fetchUpcomingBookings(int resId, final BookingsCallback callback) {
        ResultCallback2 callback2 = new ResultCallback2() {
             @Override
            public void onSuccess(Object items) {
                 // Only this path reaches the callback: a null reply, a null or empty bookings
                 // list, onStart and onFailure all return without calling it.
                 if (items != null) {
                     BookingHistory bookingHistory = (BookingHistory) items;
                     if (bookingHistory.getBookings() != null && !bookingHistory.getBookings().isEmpty()) {
                         // keep only bookings that are neither past nor cancelled
                         ArrayList<BookingDetails> bookingsList = new ArrayList<>();
                         for (int i = 0; i < bookingHistory.getBookings().size(); i++) {
                             BookingDetails bookingDetails = bookingHistory.getBookings().get(i);
                             // A booking is kept when its past flag is anything but 1 and its
                             // status is not "cancelled" in any letter case. For example, flags 0,
                             // 1, 0 with statuses "confirmed", "confirmed", "Cancelled" keep only
                             // the first. Status must be non-null for this comparison.
                             if (bookingDetails.getPastBookingFlag() != 1 && !bookingDetails.getStatus().equalsIgnoreCase("cancelled")) {
                                 bookingsList.add(bookingHistory.getBookings().get(i));
                             }
                         }
                         // When every booking was filtered out, the caller gets null rather than
                         // an empty list.
                         if (bookingsList.isEmpty()) {
                             if (callback != null) {
                                 callback.onBookingsLoaded(null);
                             }
                             return;
                         }
                         if (callback != null) {
                             callback.onBookingsLoaded(bookingsList);
                         }
                     }
                 }
            }

             @Override
             public void onStart() {

             }

             @Override
             public void onFailure() {

             }
         };

        BookingHistoryRequest bookingHistoryRequest = new BookingHistoryRequest();
        bookingHistoryRequest.setResId(resId);
        bookingHistoryRequest.setListener(callback2);
        bookingHistoryRequest.submit();
    }

    /**
     * True when the session's getAccessToken value, which is the string passed to setInitiator, is
     * non-empty; initSession must have set the session first.
     */
    public static boolean hasInitiator() {
        return !BookingManager.session.getAccessToken().isEmpty();
    }

    public interface LoginCallback {
        void login(Activity activity);
    }

    public interface TrackingCallback {
        void onTracking(Activity activity, Restaurant2 restaurant2);
    }

    /**
     * Receives the upcoming bookings, or null when the reply had bookings but none of them were
     * upcoming.
     */
    public interface BookingsCallback {
        void onBookingsLoaded(@Nullable ArrayList<BookingDetails> bookingDetails);
    }
}
