/*
 * Maps a search API response through Gson annotations: paging numbers, the filters used, subzone
 * details, ad payloads and two restaurant lists. Restaurants arrive wrapped in
 * RestaurantContainer, and getAllRestaurants unwraps both lists into one, marking which
 * restaurants came from the main results. Most collection and object fields start with empty
 * defaults, which remain when the JSON lacks that key.
 */
package com.application.zomato.filter;

import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResponse implements Serializable {

    @Expose
    @SerializedName ("filters")
    SearchFilters filters;


    @Expose
    @SerializedName ("subzone_id")
    int subzoneId;

    @Expose
    @SerializedName ("subzone_name")
    String subzoneName = "";

    @Expose
    @SerializedName ("search_id")
    String searchId = "";

    @Expose
    @SerializedName ("interstitial_object")
    CampaignCard interstitialAd = new CampaignCard();

    @Expose
    @SerializedName ("results_start")
    int resultsStart;

    @Expose
    @SerializedName ("results_shown")
    int resultsShown;

    @Expose
    @SerializedName ("all_results")
    int allResults;

    @Expose
    @SerializedName ("show_ad_mob")
    int showAdMob = 0;

    @Expose
    @SerializedName ("ad_mobs")
    ArrayList<NativeAdItem> adMobs = new ArrayList<>();

    ArrayList<Restaurant2> restaurantList = new ArrayList<>();

    @Expose
    @SerializedName ("restaurants")
    ArrayList<Restaurant2.RestaurantContainer> allRestaurants = new ArrayList<>();

    @Expose
    @SerializedName ("restaurants_coordinates")
    ArrayList<Restaurant2.RestaurantContainer> restaurantsCoordinates = new ArrayList<>();

    @Expose()
    @SerializedName("spotlight_ads")
    ArrayList<SpotlightAd> spotlightAds = new ArrayList<>();

    public ArrayList<SpotlightAd> getSpotlightAds() {
        return spotlightAds;
    }

    @Expose
    @SerializedName("mobile_ads")
    AdPlacement mobileAds = new AdPlacement();

    private ArrayList<Restaurant2> mergedRestaurants = new ArrayList<>();

    @Expose
    @SerializedName("ccp_image")
    String ccpImageUrl;

    @Expose()
    @SerializedName ("majority_subzone")
    MajoritySubzone majoritySubzone = new MajoritySubzone();

    @Expose()
    @SerializedName ("subzone_experts_text")
    String subzoneExpertsText = "";

    private int totalCount = 0;

    private int resultCount = 0;
    private boolean hasMore = false;

    public ArrayList<NativeAdItem> getAdMobs() {
        return adMobs;
    }

    public int getResultCount() {
        return resultCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getMajoritySubzoneName(){
        // Gson sets majoritySubzone to null when the JSON holds an explicit null, so this falls
        // back to "".
        return this.majoritySubzone != null ? this.majoritySubzone.getVerboseName() : "";
    }

    public String getSubzoneExpertsText() {
        return subzoneExpertsText;
    }

    public AdPlacement getMobileAds() {
        return mobileAds;
    }

    /**
     * Builds a new list on every call. Restaurants from "restaurants" come first with
     * setImageMenu(true), then those from "restaurants_coordinates" with setImageMenu(false). The
     * flag is written onto the objects returned by getRestaurant each time this runs.
     */
    public ArrayList<Restaurant2> getAllRestaurants() {
        ArrayList<Restaurant2> allRestaurants = new ArrayList<>();
        if(this.allRestaurants != null) {
            for (Restaurant2.RestaurantContainer restaurantContainer : this.allRestaurants) {
                Restaurant2 r = restaurantContainer.getRestaurant();
                r.setImageMenu(true);
                allRestaurants.add(r);
            }
        }

        if(restaurantsCoordinates != null) {
            for (Restaurant2.RestaurantContainer restaurantContainer : restaurantsCoordinates) {
                Restaurant2 r = restaurantContainer.getRestaurant();
                r.setImageMenu(false);
                allRestaurants.add(r);
            }
        }

        return allRestaurants;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAllResults() {
        return allResults;
    }

    public SearchFilters getFilters() {
        return filters;
    }

    public int getSubzoneId() {
        return subzoneId;
    }

    public int getResultsStart() {
        return resultsStart;
    }

    public int getResultsShown() {
        return resultsShown;
    }

    public String getCcpImageUrl() {
        return ccpImageUrl;
    }

    public String getSearchId() {
        return searchId;
    }

    public CampaignCard getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Majority subzone block of the response. Every field has a default, so an absent key leaves
     * an empty value, and coordinates are kept as strings that default to "0". Only the verbose
     * name is read here.
     */
    public static class MajoritySubzone implements Serializable{

        @Expose()
        @SerializedName ("name_verbose")
        String verboseName = "";

        @Expose()
        @SerializedName ("name")
        String name = "";

        @Expose()
        @SerializedName ("id")
        int id = 0;

        @Expose()
        @SerializedName ("param")
        String param = "";

        @Expose()
        @SerializedName ("city_id")
        int cityId = 0;

        @Expose()
        @SerializedName ("city_name")
        String cityName = "";

        @Expose()
        @SerializedName ("zone_id")
        int zoneId = 0;

        @Expose()
        @SerializedName ("latitude")
        String latitude = "0";

        @Expose()
        @SerializedName ("longitude")
        String longitude = "0";

        public String getVerboseName() {
            return verboseName;
        }
    }
}
