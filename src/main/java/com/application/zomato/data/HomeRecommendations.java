/*
 * Models a home screen reply parsed by Gson. It holds a list of wrapped ad recommendations, a
 * location type and ID, promotional text and a filter param, data for a coming-soon block and an
 * app update prompt. No field has an initial value, so a missing key leaves null. The two
 * promotional getters turn that null into "", and getRecommendationList returns an empty list for
 * it. The other getters return fields exactly as parsed.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRecommendations implements Serializable{
    @Expose
    @SerializedName("recommendations")
    ArrayList<AdRecommendation.AdRecommendationWrapper> recommendations;

    @Expose
    @SerializedName("location_type")
    String locationType;

    @Expose
    @SerializedName("location_id")
    String locationId;

    @Expose
    @SerializedName("o2_promotional_text")
    String o2PromotionalText;

    @Expose
    @SerializedName("o2_promotional_filter_param")
    String o2PromotionalFilterParam;

    @Expose
    @SerializedName("red_coming_soon_data")
    RedComingSoonData redComingSoonData;

    @Expose
    @SerializedName("app_update_prompt")
    BlockerPrompt appUpdatePrompt;

    public BlockerPrompt getAppUpdatePrompt() {
        return appUpdatePrompt;
    }

    public RedComingSoonData getRedComingSoonData() {
        return redComingSoonData;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getLocationId() {
        return locationId;
    }

    /**
     * Returns the parsed list itself, which may be null; getRecommendationList is the unwrapped
     * form that never returns null.
     */
    public ArrayList<AdRecommendation.AdRecommendationWrapper> getRecommendations() {
        return recommendations;
    }

    /**
     * Builds a new list on each call, one entry per wrapper in the same order; a null field gives
     * an empty list rather than null.
     */
    public ArrayList<AdRecommendation> getRecommendationList() {
        ArrayList<AdRecommendation> adRecommendations = new ArrayList<>();
        if (recommendations != null) {
            for (AdRecommendation.AdRecommendationWrapper rab : recommendations) {
                adRecommendations.add(rab.getRecommendation());
            }
        }
        return adRecommendations;
    }

    /**
     * Gives "" when the key was absent, so callers can use the text without a null check.
     */
    public String getO2PromotionalText() {
        return o2PromotionalText == null ? "" : o2PromotionalText;
    }

    public String getO2PromotionalFilterParam() {
        return o2PromotionalFilterParam == null ? "" : o2PromotionalFilterParam;
    }
}
