/*
 * Holds one home-page ad recommendation as Gson reads it from JSON. It exposes the display fields
 * through getters and turns its ids and rating, plus the caller's position and event, into a flat
 * tracking map. The nested wrapper matches JSON where each recommendation sits under a
 * "recommendation" key, so callers unwrap it with getRecommendation(). When Gson is built to
 * require @Expose, only the annotated fields are read or written.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.Rating;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRecommendation implements Serializable {
    /**
     * Zero stands for "no bzone": buildTrackingParams sends an empty string for it rather than
     * "0".
     */
    @Expose
    @SerializedName("ads_bzone")
    int adsBzone = 0;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("subtitle")
    String subtitle;

    @Expose
    @SerializedName("image_url")
    String imageUrl;

    @Expose
    @SerializedName("deeplink")
    String deeplink;

    /**
     * Zero here also means absent, and is tracked as an empty string.
     */
    @Expose
    @SerializedName("banner_id")
    int bannerId = 0;

    @Expose
    @SerializedName("corner_label_text")
    String cornerLabelText;

    @Expose
    @SerializedName("recommendation_id")
    String recommendationId;

    @Expose
    @SerializedName("subzone_name")
    String subzoneName;

    @Expose
    @SerializedName("rating")
    Rating rating;

    @Expose
    @SerializedName("featured")
    int featured = 0;

    @Expose
    @SerializedName("track_flag")
    boolean trackFlag = false;

    public boolean isTrackFlag() {
        return trackFlag;
    }

    public int getAdsBzone() {
        return adsBzone;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getCornerLabelText() {
        return cornerLabelText;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public String getSubzoneName() {
        return subzoneName;
    }

    /**
     * Builds the map as a LinkedHashMap sized for its twelve keys, so iteration follows insertion
     * order. Example: position 3, eventType "click", bannerId 45 and adsBzone 0 give a map
     * starting banner_id "45", bzone "", ad_position "3", action "click". A null
     * homeRecommendations leaves both location fields empty.
     */
    public Map<String, String> buildTrackingParams(int position, String eventType, boolean isNew, HomeRecommendations homeRecommendations) {
        HashMap<String, String> paramsMap = new LinkedHashMap<String, String>(12);
        paramsMap.put("banner_id", bannerId == 0 ? "" : String.valueOf(bannerId));
        paramsMap.put("bzone", adsBzone == 0 ? "" : String.valueOf(adsBzone));
        paramsMap.put("ad_position", String.valueOf(position));
        paramsMap.put("action", eventType);
        paramsMap.put("display_page", "home");
        paramsMap.put("version", "2");
        paramsMap.put("location_id", homeRecommendations != null ? homeRecommendations.getLocationId() : "");
        paramsMap.put("location_type", homeRecommendations != null ? homeRecommendations.getLocationType() : "");
        // The rating key is present even when no rating arrived, holding an empty string.
        paramsMap.put("rating", rating == null ? "" : rating.getAggregateRating());
        paramsMap.put("isNewAd", "0");
        // Slider position and sequence are fixed at "1" here, and do not come from the position
        // argument.
        paramsMap.put("slider_position", "1");
        paramsMap.put("slider_sequence", "1");
        return paramsMap;
    }

    public static class AdRecommendationWrapper implements Serializable {
        @Expose
        @SerializedName("recommendation")
        AdRecommendation recommendation;

        public AdRecommendation getRecommendation() {
            return recommendation;
        }
    }

}
