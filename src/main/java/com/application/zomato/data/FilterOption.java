package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one option of a search filter, such as a cost category; options are shown in
 * the order of their value.
 */
public class FilterOption implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("short_name")
    private String shortName;

    /**
     * 0 when the key is missing.
     */
    @Expose
    @SerializedName("value")
    private int value;

    public int getId() {
        return id;
    }

    /**
     * The short name only when asked for and present. Otherwise the full name, which is null when
     * its key was missing.
     */
    public String getDisplayName(boolean shortName) {
        return shortName && this.shortName != null ? this.shortName : name;
    }

    public int getValue() {
        return value;
    }
}
