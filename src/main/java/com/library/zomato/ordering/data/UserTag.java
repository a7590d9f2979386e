package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user who can be tagged in text, with the thumbnail shown in the suggestions.
 */
public class UserTag implements Serializable {

    @Expose
    @SerializedName("uid")
    private int uid;

    @Expose
    @SerializedName("name")
    private String name = "";

    /**
     * SerializedName ties the JSON key to the field, so renaming the field leaves parsing
     * unchanged but changing the key does not.
     */
    @Expose
    @SerializedName("thumb_image")
    private String thumbUrl = "";

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
