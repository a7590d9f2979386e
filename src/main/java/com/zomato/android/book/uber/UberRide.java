package com.zomato.android.book.uber;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ride estimate to the restaurant; duration is in seconds.
 */
public class UberRide implements Serializable {

    /**
     * If the JSON lacks it, it stays 0. A value of 600 means a ten-minute ride.
     */
    @Expose
    @SerializedName("duration")
    private int duration;

    public int getDuration() {
        return duration;
    }
}
