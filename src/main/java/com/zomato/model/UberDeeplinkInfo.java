package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The link a restaurant gives for booking a cab to it; empty when it gives none.
 */
public class UberDeeplinkInfo implements Serializable {

    /**
     * Stays empty when the response has no deeplink. An explicit JSON null makes it null.
     */
    @Expose
    @SerializedName("deeplink")
    String deeplink = "";

    public String getDeeplink() {
        return deeplink;
    }
}
