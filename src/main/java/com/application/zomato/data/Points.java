/*
 * Maps one points_row entry, whose points value arrives as a JSON string.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Points implements Serializable {

    @Expose
    @SerializedName("points")
    String points;

    /**
     * Parses the string on each call; null or non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getPoints() {
        return Integer.valueOf(points);
    }

    public static class PointsWrapper {

        @Expose
        @SerializedName("points_row")
        Points pointsRow = new Points();

        public Points getPointsRow() {
            return pointsRow;
        }
    }
}
