package com.application.zomato.data.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a distance matrix: one element per destination.
 */
public class DistanceRow implements Serializable {

    /**
     * Starts empty, so a row with no "elements" key reads as an empty list, not null.
     */
    @Expose
    @SerializedName("elements")
    ArrayList<DistanceElement> elements = new ArrayList<>();

    public ArrayList<DistanceElement> getElements() {
        return elements;
    }
}
