package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reply to a booking or a modification, wrapped in "response"; on success it carries the booking.
 */
public class AddBookingResponse implements Serializable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no "booking" key.
     */
    @Expose
    @SerializedName("booking")
    private BookingDetails bookingDetails;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BookingDetails getBookingDetails() {
        return bookingDetails;
    }

    /**
     * The body sits under "response", so parse into this and unwrap with getAddBookingResponse.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("response")
        private AddBookingResponse response;

        public AddBookingResponse getAddBookingResponse() {
            return response;
        }
    }
}
