/*
 * Gson model of an ads response. It holds spotlight ads, tracking key-value pairs, location
 * fields, tile sections and display texts. The getters turn the int flags into booleans and always
 * hand back some SpotlightAd object for the first ad.
 */
package com.application.zomato.data;

import com.application.zomato.data.ads.SpotlightAd;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdsResponse implements Serializable {
    @Expose
    @SerializedName("spotlight_ads")
    private ArrayList<SpotlightAd> spotlightAds;

    @Expose
    @SerializedName("show_ad_mob")
    private int showAdMob;

    @Expose
    @SerializedName("ads_tracking_data")
    private List<KeyValue> adsTrackingData = new ArrayList<>();

    @Expose
    @SerializedName("location_id")
    String locationId;
    @Expose
    @SerializedName("location_type")
    String locationType;
    @Expose
    @SerializedName("ad_category_sections")
    ArrayList<TileSection> adCategorySections;
    @Expose
    @SerializedName("bottom_sponsored_text")
    String bottomSponsoredText;
    @Expose
    @SerializedName("should_show_see_all_places")
    int shouldShowSeeAllPlaces;
    @Expose
    @SerializedName("order_button_text")
    private String orderButtonText = "";

    public boolean isShowAdMob() {
        return showAdMob != 0;
    }

    public SpotlightAd getFirstSpotlightAd() {
        // A null or empty list yields a new SpotlightAd with default fields instead of null. Its
        // string fields, including spotlightType, are then null.
        return ListUtils.isNullOrEmpty(spotlightAds) ? new SpotlightAd() : spotlightAds.get(0);
    }

    public List<KeyValue> getAdsTrackingData() {
        return adsTrackingData;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationType() {
        return locationType;
    }

    public ArrayList<TileSection> getAdCategorySections() {
        return adCategorySections;
    }

    public String getBottomSponsoredText() {
        return bottomSponsoredText;
    }

    public boolean isShouldShowSeeAllPlaces() {
        // Only exactly 1 counts as true here, unlike isShowAdMob. For example, 2 makes isShowAdMob
        // true but this method false.
        return shouldShowSeeAllPlaces == 1;
    }

    public String getOrderButtonText() {
        return orderButtonText;
    }
}
