package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One time slot of a seating area; the reply wraps each in "timeslot".
 */
public class TimeSlot implements Serializable {

    /**
     * Unwraps the "timeslot" object that holds each slot in the reply.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("timeslot")
        private TimeSlot timeSlot;

        public TimeSlot getTimeSlot() {
            return timeSlot;
        }

        public void setTimeSlot(TimeSlot timeSlot) {
            this.timeSlot = timeSlot;
        }
    }
}
