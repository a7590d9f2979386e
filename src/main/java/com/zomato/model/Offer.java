/*
 * Gson model for a restaurant offer. Its text, dates, type and disclaimer come straight from JSON
 * keys. getOfferText turns the stored HTML into plain text, while getTitle and getPromoText return
 * the raw stored text. The is_active and is_user_saved integer flags are set from booleans.
 * getRestaurantOrDefault chooses between the single restaurant object and the first entry of
 * restaurant_list. OfferWrapper reads responses in which the offer sits under the key "offer".
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;

import java.io.Serializable;
import java.util.ArrayList;

public class Offer implements Serializable {
    @Expose
    @SerializedName("offer_id")
    int offerId = 0;

    @Expose
    @SerializedName("friendly_start_date")
    String friendlyStartDate;

    @Expose
    @SerializedName("friendly_end_date")
    String friendlyEndDate;

    /**
     * Read by isUserSaved and isSaved, where any nonzero value counts as saved; the setter writes
     * only 1 or 0.
     */
    @Expose
    @SerializedName("is_user_saved")
    int isUserSaved;
    @Expose
    @SerializedName("offer_text")
    String offerText = "";

    @Expose
    @SerializedName("date_added")
    String dateAdded = "";

    @Expose
    @SerializedName("start_date")
    String startDate = "";

    @Expose
    @SerializedName("end_date")
    String endDate = "";

    @Expose
    @SerializedName("added_by")
    int addedBy = 0;

    @Expose
    @SerializedName("is_active")
    int active = 0;

    @Expose
    @SerializedName("status")
    int status = 0;

    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("offer_type")
    String offerType = "";

    @Expose
    @SerializedName("disclaimer")
    String disclaimer = "";

    @Expose
    @SerializedName("sub_text")
    String subText = "";

    /**
     * Starts as a new Restaurant2 rather than null, so an offer built without a restaurant key
     * still has an object to return.
     */
    @Expose
    @SerializedName("restaurant")
    Restaurant2 restaurant= new Restaurant2();

    @Expose
    @SerializedName("restaurant_list")
    ArrayList<Restaurant2.RestaurantWrapper> restaurantList= new ArrayList<>();

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    /**
     * Runs the stored text through TextUtils2.fromHtmlToText on each call; setOfferText stores its
     * input unchanged.
     */
    public String getOfferText() {
        return TextUtils2.fromHtmlToText(offerText);
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setAddedBy(int addedBy) {
        this.addedBy = addedBy;
    }

    /**
     * Stores 1 or 0 in is_active; this class has no getter for it.
     */
    public void setActive(boolean active) {
        this.active = active ? 1 : 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public boolean isUserSaved() {
        return isUserSaved !=0;
    }

    public void setUserSaved(boolean userSaved) {
        isUserSaved = userSaved ? 1 : 0;
    }

    public static class OfferWrapper implements Serializable{
        @Expose
        @SerializedName("offer")
        Offer offer;

        public Offer getOffer() {
            return offer;
        }

        public void setOffer(Offer offer) {
            this.offer = offer;
        }
    }

    /**
     * Checks the single restaurant first and uses it when its id is positive. Otherwise it tries
     * only the first restaurant_list entry, and only if that entry's restaurant is non-null with a
     * positive id. If neither passes, it returns the restaurant field as it is. Example:
     * restaurant id 0 and first list entry id 42 returns the list entry; a valid id at index 1 is
     * never looked at.
     */
    public Restaurant2 getRestaurantOrDefault() {
        if(restaurant!=null && restaurant.getId()> 0)
            return restaurant;
        if(restaurantList!=null && restaurantList.size()>0 && restaurantList.get(0).getRestaurant()!=null && restaurantList.get(0).getRestaurant().getId()>0)
            return restaurantList.get(0).getRestaurant();
        return restaurant;
    }

    public String getFriendlyStartDate() {
        return friendlyStartDate;
    }

    public String getFriendlyEndDate() {
        return friendlyEndDate;
    }

    /**
     * getId, getTitle, getPromoText and getDescription only return offerId, the raw offerText and
     * subText under other names.
     */
    public int getId() {
        return offerId;
    }

    public String getTitle() {
        return offerText;
    }

    public String getPromoText() {
        return offerText;
    }

    public String getDescription() {
        return subText;
    }

    public boolean isSaved() {
        return isUserSaved != 0;
    }
}
