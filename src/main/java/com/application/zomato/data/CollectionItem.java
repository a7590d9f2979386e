/*
 * Gson model for one entry of a collection: the restaurant it points to, a review text, a search
 * parameter, entity ids, a count, and featured and big-tile flags stored as ints.
 * buildCollectionParams turns an entry into an ordered string map of collection ad event
 * parameters. CollectionItemWrapper mirrors the JSON object that nests each entry.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionItem implements Serializable, Cloneable {
    @Expose @SerializedName("restaurant") Restaurant2 restaurant = new Restaurant2();
    @Expose @SerializedName("banner_id") int bannerId;
    @Expose @SerializedName("entity_type") String entityType = "";
    @Expose @SerializedName("review_str") String reviewStr = "";
    @Expose @SerializedName("search_param") String searchParam = "";
    @Expose @SerializedName("entity_ids") String entityIds = "";
    @Expose @SerializedName("count") int count = 0;
    /**
     * Stored as 0 or 1; setFeatured writes only those values and isFeatured is true only for
     * exactly 1.
     */
    @Expose @SerializedName("featured") int featured = 0;
    @Expose @SerializedName("big_tile") int bigTile = 0;
    @Expose @SerializedName("featured_text") String featuredText = "";

    public Restaurant2 getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    public void setFeaturedText(String featuredText) {
        this.featuredText = featuredText;
    }

    public boolean isFeatured() {
        return (featured == 1);
    }

    public void setFeatured(boolean featured){
        if (featured)
            this.featured = 1;
        else
            this.featured = 0;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void setReviewStr(String reviewStr) {
        this.reviewStr = reviewStr;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityIds(String entityIds) {
        this.entityIds = entityIds;
    }

    public String getEntityIds() {
        return entityIds;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Makes a shallow copy, so the clone shares the restaurant object. The class is Cloneable, so
     * super.clone does not throw here.
     */
    @Override
    protected Object clone() {
        Object obj;
        try {
            obj =  super.clone();
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            obj = new Object();
        }
        return  obj;
    }

    /**
     * Returns a new map in insertion order, with display_page fixed to "collection" and version
     * fixed to "2". Example: bannerId 0, adPosition 3 and collectionId 41 give banner_id "",
     * ad_position "3" and collection_id "41".
     */
    public Map<String, String> buildCollectionParams(int collectionId, int adPosition, String action, boolean isNewAd) {
        Map<String, String> params = new LinkedHashMap<>(8);

        params.put("banner_id", bannerId == 0 ? "" : String.valueOf(bannerId));
        params.put("ad_position", String.valueOf(adPosition));

        params.put("display_page", "collection");
        params.put("action", action);
        params.put("collection_id", String.valueOf(collectionId));

        // A null restaurant or a null user rating gives an empty string instead of failing.
        params.put("rating", (restaurant == null ? "" : (restaurant.getUserRating() == null ? "" : restaurant.getUserRating().getAggregateRating())));
        params.put("isNewAd", "0");

        params.put("version", "2");

        return params;
    }

    public static class CollectionItemWrapper implements Serializable {

        /**
         * Starts with a fresh item, so getCollectionItem returns null only after null is set.
         */
        @Expose @SerializedName("collection_item") CollectionItem collectionItem = new CollectionItem();

        public CollectionItem getCollectionItem(){
            return collectionItem;
        }
        
        public void setCollectionItem(CollectionItem collectionItem) {
            this.collectionItem = collectionItem;
        }
    }
}
