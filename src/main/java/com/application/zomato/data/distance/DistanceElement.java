package com.application.zomato.data.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The distance and duration from one origin to one destination, each as display text and value
 * (metres, seconds).
 */
public class DistanceElement implements Serializable {

    /**
     * Either may be null when its key is missing.
     */
    @Expose
    @SerializedName("distance")
    Value distance;

    @Expose
    @SerializedName("duration")
    Value duration;

    public Value getDistance() {
        return distance;
    }

    public Value getDuration() {
        return duration;
    }

    public static class Value implements Serializable {

        @Expose
        @SerializedName("text")
        String text;

        /**
         * An Integer, so a missing value stays null rather than 0. Unboxing it then throws.
         */
        @Expose
        @SerializedName("value")
        Integer value;

        public String getText() {
            return text;
        }

        public Integer getValue() {
            return value;
        }
    }
}
