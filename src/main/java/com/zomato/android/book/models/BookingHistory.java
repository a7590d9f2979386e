/*
 * Maps a booking-history response. Gson fills bookingsContainer from the "bookings" array, where
 * each element wraps one BookingDetails, and sets three polling and paging integers. getBookings
 * unwraps those elements into a new list on each call, and setBookings wraps a plain list back, so
 * both directions go through bookingsContainer.
 */
package com.zomato.android.book.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingHistory implements Serializable {

    /**
     * Rebuilt on every getBookings call, so it only ever holds the last result.
     */
    private ArrayList<BookingDetails> listBookingDetails;

    @Expose
    @SerializedName("bookings")
    private ArrayList<BookingDetails.BookingContainer> bookingsContainer = new ArrayList<>();

    @Expose
    @SerializedName("polling_frequency")
    int pollingFrequency;

    @Expose
    @SerializedName("continue_polling")
    int continuePolling;

    @Expose
    @SerializedName("has_more")
    private int hasMore;

    /**
     * Returns null rather than an empty list when there are no wrappers, so callers must
     * null-check. Null wrappers and wrappers with no details are skipped, so [w1, null, w2] yields
     * two bookings.
     */
    @Nullable
    public ArrayList<BookingDetails> getBookings() {
        if (bookingsContainer == null || bookingsContainer.isEmpty()) {
            return null;
        }

        listBookingDetails = new ArrayList<>(bookingsContainer.size());

        for (int i = 0; i < bookingsContainer.size(); i++) {
            if (bookingsContainer.get(i) != null && bookingsContainer.get(i).getBookingDetails() != null) {
                listBookingDetails.add(bookingsContainer.get(i).getBookingDetails());
            }
        }
        return listBookingDetails;
    }

    /**
     * A null argument clears the field, which getBookings then reports as null. An empty list
     * stores an empty container, which getBookings also reports as null.
     */
    public void setBookings(ArrayList<BookingDetails> bookings) {

        if (bookings == null) {
            bookingsContainer = null;
            return;
        }

        ArrayList<BookingDetails.BookingContainer> container = new ArrayList<>(bookings.size());

        for (BookingDetails bookingDetails : bookings) {
            BookingDetails.BookingContainer bookingDetailsContainer = new BookingDetails.BookingContainer();
            bookingDetailsContainer.setBookingDetails(bookingDetails);
            container.add(bookingDetailsContainer);

        }
        bookingsContainer = container;
    }

    public int getPollingFrequency() {
        return pollingFrequency;
    }

    public int getContinuePolling() {
        return continuePolling;
    }

    public int getHasMore() {
        return hasMore;
    }
}
