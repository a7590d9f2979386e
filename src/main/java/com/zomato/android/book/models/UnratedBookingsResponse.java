package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A past booking still waiting for a rating; show_blocker 1 asks the host to put the rating sheet
 * up.
 */
public class UnratedBookingsResponse implements Serializable {

    /**
     * Stays 0 when the key is missing, so the rating sheet is not asked for.
     */
    @Expose
    @SerializedName("show_blocker")
    private int showBlocker;

    @Expose
    @SerializedName("unrated_booking")
    private BookingDetails unratedBooking;

    public int getShowBlocker() {
        return showBlocker;
    }

    public BookingDetails getUnratedBooking() {
        return unratedBooking;
    }

    public static class Container implements Serializable {

        @Expose
        @SerializedName("response")
        private UnratedBookingsResponse response;

        public UnratedBookingsResponse getUnratedBookings() {
            return response;
        }
    }
}
