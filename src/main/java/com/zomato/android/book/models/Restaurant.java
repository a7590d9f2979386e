/*
 * Restaurant model for the booking screens, extending Restaurant2 with plain fields for ratings,
 * cost, photos, menus, reviews, extras, status, chain data, offers, events and booking details.
 * Most members are simple getters and setters over these fields. List fields start empty and most
 * strings start as "", so unset values read back as empty rather than null. Several Restaurant2
 * methods are overridden to read and write this class's own fields, and equality is by restaurant
 * id alone.
 */
package com.zomato.android.book.models;

import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Restaurant2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Restaurant extends Restaurant2 implements Serializable {
    /**
     * Maps a Monday-first day index to Calendar constants: index 0 gives Calendar.MONDAY and index
     * 6 gives Calendar.SUNDAY. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] DAY_INDEX_MAPPING = new int[]{Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    private boolean acceptsDebitCards;
    private int numericCFT;
    /**
     * checkinCount and priceRange are package-private, so classes in this package can read them
     * directly; both start at 0.
     */
    int checkinCount = 0;
    private String websiteString;
    private String hiResImage;
    int priceRange = 0;
    private int brunchStartTime, brunchEndTime;
    private String brunchTitle = "";
    private String brunchDescription = "";

    /**
     * These three flags start false. Only wishlistRunning has accessors in this class, through the
     * Restaurant2 overrides below.
     */
    private boolean wishlistRunning = false, favoriteRunning = false, beenthereRunning = false;

    private int pos;
    /**
     * mezzoSupport is written by the setMezzoSupport override below; the other mezzo fields start
     * at 0 or empty.
     */
    private boolean mezzoSupport = false;
    private int mezzoNumberOfBookings = 0;
    private int mezzoPartySize = 0;
    private String mezzoBookingTime = "";
    private int mezzoOrderId = 0;
    private String templateText;

    public Restaurant() {
    }

    // Basic Data
    private double rating_editor_overall = 0;
    /**
     * Holds the value behind the getCft and setCft overrides. The integer form set by
     * setNumericCFT is kept apart in numericCFT.
     */
    private double cft = 0;
    /**
     * Defaults to "Unknown", which getDistance_friendly returns until the field is changed.
     */
    private String distance_friendly = "Unknown";
    private boolean isPureVeg = false;
    /**
     * Lists here start empty rather than null. Setters such as setHighlights and setOffers replace
     * the reference, so passing null makes the matching getter return null.
     */
    private ArrayList<String> establishmentTypes = new ArrayList<String>();

    // Photos
    private int photosCount = 0;
    private int zomatoPhotosCount = 0;
    private int userPhotosCount = 0;

    //Menus
    private ArrayList<String> menus = new ArrayList<String>();
    private ArrayList<String> menuThumbnails = new ArrayList<String>();
    private boolean hasMenu = false;
    /**
     * clusterFlag and detailsFlag are the only flags in this class that default to true.
     */
    private boolean clusterFlag = true;

    // Reviews
    private int userReviewCount = 0;
    private int userMyReviewCount = 0;
    private int userTopReviewCount = 0;
    private int userNetworkReviewCount = 0;
    private int userOtherReviewCount = 0;

    // Extras
    private String buffetDetails = "";
    private String hhDetails = "";
    private boolean serviceCharge = false;
    private boolean vat = false;
    private boolean hasCitibankDiscount = false;
    private boolean hasEmiratesDiscount = false;
    private boolean detailsFlag = true;
    private boolean speedDialFlag = false;
    private boolean stagEntry = false;
    private boolean nightlifeFlag = false;
    private boolean takeAwayFlag = false;
    private float costOfBeer = 0;
    private String entryFee = "";
    private String reservationText = "";
    private String citibankDetail = "";
    private String emiratesDetail = "";
    private boolean beenthereFlag = false;
    private boolean favouriteFlag = false;

    //Extras - Bars
    private boolean barByobFlag = false;
    private boolean barFullbarFlag = false;
    private boolean barWineandbeerFlag = false;
    private boolean barWineonlyFlag = false;

    private boolean halalFlag = false;

    private String dishString = "";
    private String highlightDish = "";
    private String highlightReview = "";
    private boolean openNow = false;
    /**
     * Starts at 1, not 0, so a restaurant whose status is never set reports 1 from getStatusId.
     */
    private int statusId = 1;
    private String statusText = "";
    private boolean openingSoon;
    private boolean tempClosedFlag;
    private boolean myReviewFlag;
    private ArrayList<HighlightItem> highlights = new ArrayList<>();

    private boolean hasHealthRating = false;
    private String healthRatingSource = "";
    private String healthRatingText = "";
    private String healthRatingValue = "";
    private String suggestionReason = "";
    private String suggestionType = "";
    private boolean isAd;
    private boolean isChain = false;
    private String outletNumberString = "";
    private int numberOfOutlets = 0;
    private String entityType = "";
    private int entityId = 0;
    private ArrayList<Offer> offers = new ArrayList<>();
    private String knownFor = "";
    private String distanceFromLoc = "";
    private String searchParamsChain = "";
    private String openTabMessage = "";
    private boolean openTabSupport = false;
    private String deliveryActionText = "";
    private String mCustom_timings_text = "";
    private String mCftAlcoholString = "";
    private int blogPostCount;

    private String metroNoun = "";

    private ArrayList<EventInfo> restaurantEvents = new ArrayList<>();

    public void setOpenTabSupport(boolean openTabSupport) {
        this.openTabSupport = openTabSupport;
    }

    public void setPriceRange(int pRange) {
        priceRange = pRange;
    }

    public String getDistanceFromLoc() {
        return distanceFromLoc;
    }

    public void setKnownFor(String knownFor) {
        this.knownFor = knownFor;
    }

    public int getNumberOfOutlets() {
        return numberOfOutlets;
    }


    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this restaurant's
     * highlights.
     */
    public ArrayList<HighlightItem> getHighlights() {
        return highlights;
    }

    public void setHighlights(ArrayList<HighlightItem> highlights) {
        this.highlights = highlights;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    public void setZomatoPhotosCount(int zomatoPhotosCount) {
        this.zomatoPhotosCount = zomatoPhotosCount;
    }

    public void setUserPhotosCount(int userPhotosCount) {
        this.userPhotosCount = userPhotosCount;
    }

    public void setCitibankDetail(String citibankDetail) {
        this.citibankDetail = citibankDetail;
    }

    public void setEmiratesDetail(String emiratesDetail) {
        this.emiratesDetail = emiratesDetail;
    }

    public void setCitibankDiscount(boolean citibankDiscount) {
        this.hasCitibankDiscount = citibankDiscount;
    }

    public void setEmiratesDiscount(boolean emiratesDiscount) {
        this.hasEmiratesDiscount = emiratesDiscount;
    }

    public boolean isHasMenu() {
        return hasMenu;
    }

    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public int getUserReviewCount() {
        return userReviewCount;
    }

    public void setUserReviewCount(int userReviewCount) {
        this.userReviewCount = userReviewCount;
    }

    /**
     * Returns this class's cft field, which only setCft below changes.
     */
    @Override
    public double getCft() {
        return cft;
    }

    @Override
    public void setCft(double cft) {
        this.cft = cft;
    }

    public String getDistance_friendly() {
        return distance_friendly;
    }

    /**
     * Returns this class's own field, which starts at 0.
     */
    @Override
    public double getRatingEditorOverall() {
        return rating_editor_overall;
    }

    public boolean isPureVeg() {
        return isPureVeg;
    }

    public void setPureVeg(boolean isPureVeg) {
        this.isPureVeg = isPureVeg;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Like setTempClosedFlag below, this stores into this class's own field and does not pass the
     * value on to Restaurant2.
     */
    @Override
    public void setOpeningSoon(boolean openingSoon) {
        this.openingSoon = openingSoon;
    }

    @Override
    public void setTempClosedFlag(boolean tempClosedFlag) {
        this.tempClosedFlag = tempClosedFlag;
    }

    /**
     * Two objects are equal only when both are Restaurant instances with the same getId() value.
     * Every other field is ignored, and null or any other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Restaurant) {
            return (((Restaurant) o).getId() == super.getId());
        } else {
            return false;
        }
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    /**
     * The wishlist-running flag lives in this class's field; both accessors override Restaurant2
     * and do not call it.
     */
    @Override
    public boolean isWishlistRunning() {
        return wishlistRunning;
    }

    @Override
    public void setWishlistRunning(boolean wishlistRunning) {
        this.wishlistRunning = wishlistRunning;
    }

    public void setUserMyReviewCount(int userMyReviewCount) {
        this.userMyReviewCount = userMyReviewCount;
    }

    /**
     * Stores only into this class's mezzoSupport field and does not call Restaurant2.
     */
    @Override
    public void setMezzoSupport(boolean mezzoSupport) {
        this.mezzoSupport = mezzoSupport;
    }

    /**
     * Stays null until setBookingDetails is called, unlike the list fields, which start empty.
     */
    private BookingDetails bookingDetails;

    public BookingDetails getBookingDetails() {
        return bookingDetails;
    }

    public void setBookingDetails(BookingDetails bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    /**
     * Returns mCustom_timings_text, which starts as an empty string.
     */
    public String getCustomTimingsString() {
        return mCustom_timings_text;
    }

    public ArrayList<EventInfo> getRestaurantEvents() {
        return restaurantEvents;
    }

    public void setRestaurantEvents(ArrayList<EventInfo> restaurantEvents) {
        this.restaurantEvents = restaurantEvents;
    }

    /**
     * A non-static inner class, so each HighlightItem needs an enclosing Restaurant instance. Its
     * fields default to empty strings and false, and itemName has no accessor here.
     */
    public class HighlightItem implements Serializable {
        String itemName = "";
        String key = "";
        boolean isAvailable = false;

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
    /**
     * Stores the integer cost separately from cft; setting one does not change the other.
     */
    public void setNumericCFT(int num){
        numericCFT = num;
    }
}
