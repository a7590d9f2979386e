/*
 * Defines an entry type whose "recommendation" key holds a RecommendationContainer. The container
 * declares no fields, so Gson fills nothing inside it.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendationContainer implements Serializable {

    public static class RecommendationEntry implements Serializable {
        @Expose
        @SerializedName("recommendation")
        RecommendationContainer recommendation;

        public RecommendationContainer getRecommendation() {
            return recommendation;
        }
    }

}
