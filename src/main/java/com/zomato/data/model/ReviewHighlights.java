package com.zomato.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson model of a restaurant's review highlights: food/service/ambiance ratings, frequent tags and
 * the top-places rankings it holds.
 */
public class ReviewHighlights implements Serializable {

    /**
     * These fields have no defaults, so each getter can return null; hasHighlights allows for
     * that.
     */
    @Expose
    @SerializedName("fsa_ratings")
    HashMap<String, Float> fsaRatings;

    @Expose
    @SerializedName("tags")
    ArrayList<String> tags;

    @Expose
    @SerializedName("rankings")
    HashMap<String, Integer> rankings;

    public Map<String, Float> getFsaRatings() {
        return fsaRatings;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public Map<String, Integer> getRankings() {
        return rankings;
    }

    /**
     * True when any one section has an entry; a null section counts as empty.
     */
    public boolean hasHighlights() {
        return (fsaRatings != null && !fsaRatings.isEmpty()) || (tags != null && !tags.isEmpty())
                || (rankings != null && !rankings.isEmpty());
    }
}
