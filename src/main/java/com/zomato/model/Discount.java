/*
 * Holds a discount read from JSON through Gson, with a name, type and numeric value. It can be
 * copied with clone.
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable, Cloneable {

    @Expose @SerializedName("id") private String id = "";
    @Expose @SerializedName("name") private String name = "";
    @Expose @SerializedName("type") private String type = "";
    @Expose @SerializedName("value") private double value = 0.0;
    /**
     * 0 means false and 1 means true
     */
    @Expose @SerializedName("is_percentage") private int isPercentage = 0;

    /**
     * Copies each field through Object.clone, so the copy shares only immutable Strings with the
     * original. The fallback branch returns a plain Object, not a Discount.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = new Object();
        }
        return o;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns name, the same value as getName.
     */
    public String getText() {
        return name;
    }
}
