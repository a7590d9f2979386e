package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one condition of a locked slot; is_available 0 means it can't be chosen.
 */
public class Conditions implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Gson leaves 0 when the key is missing, so a condition without the flag reads as not
     * available.
     */
    @Expose
    @SerializedName("is_available")
    private int isAvailable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    /**
     * Each condition arrives inside a "condition" object, and this unwraps it.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("condition")
        private Conditions conditions;

        public Conditions getConditions() {
            return conditions;
        }

        public void setConditions(Conditions conditions) {
            this.conditions = conditions;
        }
    }
}
