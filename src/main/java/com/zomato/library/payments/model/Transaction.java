package com.zomato.library.payments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gateway step of a card payment that needs verification; each url defaults to empty.
 */
public class Transaction implements Serializable {

    /**
     * Absent keys leave these as empty strings, so a missing id or url reads as empty rather than
     * null.
     */
    @SerializedName("track_id")
    @Expose
    String trackId = "";

    @SerializedName("checkout_url")
    @Expose
    String checkoutUrl = "";

    @SerializedName("response_url")
    @Expose
    String responseUrl = "";

    public String getTrackId() {
        return trackId;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }
}
