package com.application.zomato.data.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of a distance matrix reply: one row per origin.
 */
public class DistanceMatrix implements Serializable {

    @Expose
    @SerializedName("status")
    String status;

    /**
     * Starts empty, so a reply with no "rows" key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("rows")
    ArrayList<DistanceRow> rows = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public ArrayList<DistanceRow> getRows() {
        return rows;
    }
}
