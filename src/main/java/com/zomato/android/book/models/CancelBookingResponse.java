package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reply to a cancellation, of the same form as a booking's, wrapped in "response"; on success
 * it carries the cancelled booking.
 */
public class CancelBookingResponse extends AddBookingResponse {

    /**
     * A separate wrapper makes Gson build a CancelBookingResponse. All of its fields come from
     * AddBookingResponse.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("response")
        private CancelBookingResponse response;

        public CancelBookingResponse getCancelBookingResponse() {
            return response;
        }
    }
}
