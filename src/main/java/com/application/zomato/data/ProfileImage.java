package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a user's uploaded profile picture, as the upload reply returns it.
 */
public class ProfileImage implements Serializable {

    /**
     * Stays empty, not null, when the key is missing, because the default constructor runs these
     * initializers.
     */
    @Expose
    @SerializedName("large")
    String largeUrl = "";

    @Expose
    @SerializedName("thumb")
    String thumbUrl = "";

    @Expose
    @SerializedName("thumb_exists")
    boolean thumbExists;

    public String getLargeUrl() {
        return largeUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isThumbExists() {
        return thumbExists;
    }
}
