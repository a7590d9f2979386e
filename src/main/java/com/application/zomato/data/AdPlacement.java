/*
 * Gson model for where ads are placed: location id and type, ad count, zone, subzone and category
 * values, and the nested ad sections. AdTile.buildAnalyticsParams reads its location, bzone and
 * category values when it builds analytics for ads that are not new.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdPlacement implements Serializable {
    @Expose @SerializedName("location_id") String locationId;
    @Expose @SerializedName("location_type") String locationType;
    @Expose @SerializedName("ads_count") int adsCount = 0;
    @Expose @SerializedName("ads_bzone") int bzone = 0;
    /**
     * Unlike the numeric zone fields, the subzone arrives as a string and defaults to "0".
     */
    @Expose @SerializedName("ads_subzone") String subzone = "0";
    @Expose @SerializedName("ads_zone") int zoneId = 0;
    @Expose @SerializedName("ads_category") int categoryId = 0;
    /**
     * Starts as an empty list, so it stays empty rather than null when the key is absent.
     */
    @Expose @SerializedName("ad_category_sections") ArrayList<AdCategorySection> adCategorySections = new ArrayList<>();

    public String getLocationType() {
        return locationType;
    }

    public String getLocationId() {
        return locationId;
    }

    public int getBzone() {
        return bzone;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ArrayList<AdCategorySection> getAdCategorySections() {
        return adCategorySections;
    }
}
