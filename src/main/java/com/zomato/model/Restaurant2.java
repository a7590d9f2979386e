/*
 * Models one restaurant read from JSON through Gson and exposes a flat API over nested objects.
 * Location data, the viewer's own state (been there, favourite, wishlist, personal rating) and the
 * aggregate rating are read and written through the location, wishlistuser and userRating objects.
 * Numeric 0/1 flags from the JSON are exposed as booleans. Coordinates, the aggregate rating and
 * the vote count are held as strings and parsed on every read. Name, locality and address pass
 * through an HTML-to-text conversion when read, while setters store raw values.
 */
package com.zomato.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;
import com.zomato.model.appindex.AppIndexData;
import com.zomato.model2.Rating;
import com.zomato.model2.RestaurantUserState;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Restaurant2 implements Serializable {

    public static final String OPENTABLE = "OPENTABLE";
    public static final String OPENTABLE_COM  = "OPENTABLE_COM";
    public static final String MOBIKON = "MOBIKON";
    public static final String BOOKATABLE = "BOOKATABLE";
    public static final String REZBOOK = "REZBOOK";
    public static final String ZOMATO_BOOK = "ZOMATO_BOOK";
    public static final String OTHER = "OTHER";
    public static final String SHAWMAN = "SHAWMAN";
    public static final String DIMMI =  "DIMMI";
    public static final String RESDIARY = "RESDIARY";

    /**
     * JSON flags come in as ints. isDeliveringNow and hasMyReview treat any nonzero value as true,
     * while the other flags test == 1. So a value of 2 reads as delivering but not as mezzo
     * support.
     */
    @Expose @SerializedName("is_delivering_now") int isDeliveringNow = 0;
    @Expose @SerializedName("mezzo_support")int mezzoSupport = 0;
    @Expose @SerializedName("medio_support")int medioSupport = 0;
    @Expose @SerializedName("mezzo_provider")String mezzoProvider;
    @Expose @SerializedName("subzone_id")int subzone_id = 0;
    @Expose @SerializedName("id") int id;
    boolean isDimmiRes;
    boolean isZomatoBookRes;
    boolean showRating = true;

    @Expose @SerializedName("name") String name = "";
    /**
     * The nested objects start non-null, so the delegating getters and setters work on a freshly
     * constructed instance.
     */
    @Expose @SerializedName("location") Location2 location = new Location2();
    @Expose @SerializedName("user") RestaurantUserState wishlistuser = new RestaurantUserState();
    /**
     * This Rating is the model2 type, whose aggregateRating and votes are strings.
     */
    @Expose @SerializedName("user_rating") Rating userRating = new Rating();
    @Expose @SerializedName("app_indexing_info") AppIndexing appIndexingContainer = new AppIndexing();
    @Expose @SerializedName("mobile_phone") String phone = "";
    @Expose @SerializedName("mobile_phone_display") String phoneDisplay = "";
    @Expose @SerializedName("featured_image") String featuredImage = "";
    @Expose @SerializedName("obp_url") String obpImage = "";
    @Expose @SerializedName("thumb") String thumbimage = "";
    @Expose @SerializedName("currency_affix") String currencyAffix = "";
    @Expose @SerializedName("cuisines") String cuisines = "";
    @Expose @SerializedName("currency") String currency = "";
    @Expose @SerializedName("average_cost_for_two") protected double cft = 0.0;
    @Expose @SerializedName("average_cost_for_two_lunch") protected double cftLunch = 0.0;
    /**
     * Has no initializer, so it reads 0 when the JSON omits the key.
     */
    @Expose @SerializedName("country_isd_code") int countryISDCode;
    @Expose @SerializedName("is_pre_address") int isPreAddress = 0;
    @Expose @SerializedName("vendor_id") int vendorId = 0;
    @Expose @SerializedName("can_apply_promo_on_cash") int enablePromosForVendorCOD = 0;
    @Expose @SerializedName("image_menu_flag") int hasImageMenu = 0;
    @Expose @SerializedName("temp_closed_flag") int tempClosedFlag = 0;  //0=open 1=closed
    @Expose @SerializedName("is_permanently_closed") int permanentlyClosedFlag = 0; //0=open 1=closed
    /**
     * Has no initializer. An absent key leaves 0, which isHasOnlineDelivery reads as false.
     */
    @Expose @SerializedName("has_online_delivery") int hasOnlineDelivery;
    @Expose @SerializedName("opening_soon_flag") int openingSoon = 0;
    @Expose @SerializedName("uber_deeplink_info") UberDeeplinkInfo uberDeeplinkInfo = new UberDeeplinkInfo();
    @Expose @SerializedName("o2_featured_image") private String O2FeaturedImage = "";
    @SerializedName("average_delivery_time_display") @Expose private String averageDeliveryTimeDisplay;
    @SerializedName("min_order_display") @Expose private String minOrderDisplay;
    @SerializedName("payment_info_display_string") @Expose private String paymentInfoDisplayString;
    @SerializedName("payment_display") @Expose private String paymentDisplay;
    @Expose @SerializedName("chain_id") int chainID = 0;
    @Expose @SerializedName("has_my_review") int hasMyReview;
    boolean isWishlistRunning;

    public String getAverageDeliveryTimeDisplay() {
        return averageDeliveryTimeDisplay;
    }

    public void setAverageDeliveryTimeDisplay(String averageDeliveryTimeDisplay) {
        this.averageDeliveryTimeDisplay = averageDeliveryTimeDisplay;
    }

    public String getMinOrderDisplay() {
        return minOrderDisplay;
    }

    public void setMinOrderDisplay(String minOrderDisplay) {
        this.minOrderDisplay = minOrderDisplay;
    }

    public String getPaymentInfoDisplayString() {
        return paymentInfoDisplayString;
    }

    public void setPaymentInfoDisplayString(String paymentInfoDisplayString) {
        this.paymentInfoDisplayString = paymentInfoDisplayString;
    }

    public String getPaymentDisplay() {
        return paymentDisplay;
    }

    public void setPaymentDisplay(String paymentDisplay) {
        this.paymentDisplay = paymentDisplay;
    }

    /**
     * Returns id in both branches; 0 means no id was set.
     */
    public int getId() {
        if (id != 0) return id;
        else return 0;
    }

    public String getO2FeaturedImage() {
        return O2FeaturedImage;
    }

    public void setO2FeaturedImage(String o2FeaturedImage) {
        O2FeaturedImage = o2FeaturedImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Converts HTML to plain text on every read. setName stores the raw string.
     */
    public String getName() {
        return TextUtils2.fromHtmlToText(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocality() {
        return TextUtils2.fromHtmlToText(location.getLocality());
    }

    public String getLocalityVerbose() {
        return TextUtils2.fromHtmlToText(location.getLocalityVerbose());
    }


    public void setLocality(String locality) {
        location.setLocality(locality);
    }

    /**
     * Location stores the latitude as a string. A null or blank string gives 0, and a non-numeric
     * string makes Double.parseDouble throw NumberFormatException.
     */
    public double getLatitude() {
        return !TextUtils2.isNullOrBlank(location.getLatitude()) ? Double.parseDouble(location.getLatitude()) : 0;
    }

    public int getTempClosedFlag() {
        return tempClosedFlag;
    }

    public void setTempClosedFlag(int tempClosedFlag) {
        this.tempClosedFlag = tempClosedFlag;
    }

    /**
     * Stored via String.valueOf, for example 12.5 becomes "12.5", which getLatitude parses back.
     */
    public void setLatitude(double latitude) {
        location.setLatitude(String.valueOf(latitude));
    }

    public double getLongitude() {
        return !TextUtils2.isNullOrBlank(location.getLongitude()) ? Double.parseDouble(location.getLongitude()) : 0;
    }

    public void setLongitude(double longitude) {
        location.setLongitude(String.valueOf(longitude));
    }

    public String getCity() {
        return location.getCity();
    }
    public int getCityId() { return location.getCityId(); }

    public void setCityId(int cityId) {
        this.location.setCityId(cityId);
    }

    /**
     * Formats the aggregate rating with at least one fraction digit. In an English default locale,
     * 4 gives "4.0" and 3.75 gives "3.75". Zero, missing or unparsable ratings all give "-".
     */
    public String getUserVisibleRating() {
        double ratingEditorOverall = getRatingEditorOverall();
        if (ratingEditorOverall > 0) {
            NumberFormat f = getRatingNumberFormat();
            return f.format(ratingEditorOverall);
        }

        return "-";
    }

    /**
     * The default-locale NumberFormat decides the separator, so a German locale prints "4,0". The
     * DecimalFormat settings apply only when the platform returns a DecimalFormat.
     */
    @NonNull
    public static NumberFormat getRatingNumberFormat() {
        NumberFormat f = NumberFormat.getInstance();

        if (f instanceof DecimalFormat) {
            DecimalFormat decimalformat = (DecimalFormat) f;
            decimalformat.setDecimalSeparatorAlwaysShown(true);
            decimalformat.setMinimumFractionDigits(1);
        }
        return f;
    }

    /**
     * Parses the aggregate rating string. A null or empty string, or a parse failure (which is
     * caught and logged), returns 0, which getUserVisibleRating shows as "-".
     */
    public double getRatingEditorOverall() {
        try {
            if (userRating.aggregateRating != null && !userRating.aggregateRating.isEmpty()) {
                return Double.valueOf(userRating.aggregateRating);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Rating getUserRating() {
        return userRating;
    }

    /**
     * Writes the rating back as a string, for example 4.0 becomes "4.0", so getRatingEditorOverall
     * can parse it again.
     */
    public void setRatingEditorOverall(double ratingEditorOverall) {
        this.userRating.aggregateRating = String.valueOf(ratingEditorOverall);
    }

    public String getRatingText() {
        return userRating.ratingText;
    }

    public void setRatingText(String ratingText) {
        this.userRating.ratingText = ratingText;
    }

    /**
     * Parses the vote string. Null or empty gives 0. A non-integer such as "1.2k" throws
     * NumberFormatException, because nothing here catches it.
     */
    public int getRatingVotes() {
        int i = 0;
        if(userRating.votes != null && !userRating.votes.isEmpty())
            i = Integer.valueOf(userRating.votes);

        return i;
    }

    public void setRatingVotes(int ratingVotes) {
        userRating.votes = String.valueOf(ratingVotes);
    }

    /**
     * Parses the viewer's own rating string. An empty string gives 0, and any other string must be
     * numeric.
     */
    public double getRating_user() {
        double r = 0;

        if(!wishlistuser.getRating().isEmpty())
            r = Double.valueOf(wishlistuser.getRating());

        return r;
    }

    /**
     * Converts the boolean to "true" or "false" and routes it through the string-based setter.
     */
    public void setUserBeenThere(boolean userBeenTherein){
        this.setUserBeenthereFlag(userBeenTherein ? "true" : "false");
    }

    /**
     * Any string other than exactly "false" sets been-there, so "0", "False" and "" all mean true.
     * A null flag throws NullPointerException from equals.
     */
    public void setUserBeenthereFlag(String flag) {
        this.wishlistuser.setBeenThere(! flag.equals("false"));
    }

    public boolean isUserBeenThere() {
        return this.wishlistuser.isBeenThere();
    }

    public boolean isUserFavourite() {
        return this.wishlistuser.isFavorite();
    }

    /**
     * Uses the same rule: only the exact string "false" clears the favourite, and null throws.
     */
    public void setUserFavourite(String favFlag) {
        this.wishlistuser.setFavorite(! favFlag.equals("false"));
    }

    public void setRating_user(double rating_user) {
        this.wishlistuser.setRating(String.valueOf(rating_user));
    }

    public String getRatingColor_user() {
        return this.wishlistuser.getRatingColor();
    }

    public void setRatingColor_user(String ratingColor_user) {
        this.wishlistuser.setRatingColor(ratingColor_user);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Splits phone on ':' and keeps at most the first three numbers. For example,
     * "111:222:333:444" gives [111, 222, 333]. An empty string, or one made only of colons, yields
     * null rather than an empty list.
     */
    public List<String> getPhoneList() {
        StringTokenizer tokenizer = new StringTokenizer(phone, ":");
        List<String> result = null;
        if (tokenizer.hasMoreTokens()) {
            int n = tokenizer.countTokens();
            result = new ArrayList<>(3);
            for (int i = 0; i < n && i < 3; ++i) {
                result.add(tokenizer.nextToken());
            }
        }
        return result;
    }

    public String getPhoneDisplay() {
        return phoneDisplay;
    }

    public void setPhoneDisplay(String phoneDisplay) {
        this.phoneDisplay = phoneDisplay;
    }

    public double getCft() {
        return cft;
    }

    public double getCftLunch() {return cftLunch;}

    public void setCft(double cft){
        this.cft = cft;
    }

    public void setCftLunch(double cftLunch) {this.cftLunch = cftLunch;}

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public String getObpUrl() {
        return obpImage;
    }

    public void setObpUrl(String obpImage) {
        this.obpImage = obpImage;
    }

    public boolean isUserWishlist() {
        return this.wishlistuser.isWishlist();
    }

    public void setWishlistFlag(boolean flag){
        this.wishlistuser.setWishlist(flag);
    }

    /**
     * Any nonzero value counts as delivering.
     */
    public boolean isDeliveringNow() {
        return  isDeliveringNow != 0;
    }

    public void setDeliveringNow(boolean deliveringNow) {
        this.isDeliveringNow = deliveringNow ? 1 : 0;
    }
    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public String getCurrencyAffix() {
        return currencyAffix;
    }

    public void setCurrencyAffix(String currencyAffix) {
        this.currencyAffix = currencyAffix;
    }

    public boolean isHasOnlineDelivery() {
        return this.hasOnlineDelivery == 1;
    }

    /**
     * Stores 1 or 0, the same encoding isHasOnlineDelivery tests with == 1.
     */
    public void setHasOnlineDelivery(boolean hasOnlineDelivery) {
        this.hasOnlineDelivery = hasOnlineDelivery ? 1 : 0;
    }

    public int getCountryID() {
        return location.getCountryId();
    }

    public void setCountryID(int countryID) {
        location.setCountryId(countryID);
    }


    public String getRatingColor () {
        return userRating.ratingColor;
    }

    public void setRatingColor (String ratingColor) {
        this.userRating.ratingColor = ratingColor;
    }

    public boolean isShowRating() {
        return showRating;
    }

    public void setShowRating(boolean showRating) {
        this.showRating = showRating;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCountryISDCode() {
        return countryISDCode;
    }

    public void setCountryISDCode(int countryISDCode) {
        this.countryISDCode = countryISDCode;
    }

    public String getAddress() {
        return TextUtils2.fromHtmlToText(location.getAddress());
    }

    public void setAddress(String address) {
        location.setAddress(address);
    }

    public String getCuisines() {
        return cuisines;
    }

    public void setCuisines(String cuisines) {
        this.cuisines = cuisines;
    }

    public boolean isHasMyReview() {
        return this.hasMyReview != 0;
    }

    public void setHasMyReview(boolean flag) {
        this.hasMyReview = flag ? 1 : 0;
    }

    public boolean isWishlistRunning() {
        return isWishlistRunning;
    }

    public void setWishlistRunning(boolean isWishlistRunning) {
        this.isWishlistRunning = isWishlistRunning;
    }

    /**
     * Only the exact string "suffix" returns true. Null or any other value returns false.
     */
    public boolean isCurrencySuffix() {
        return getCurrencyAffix() != null && getCurrencyAffix().equals("suffix");
    }

    /**
     * The AppIndexing fields have no initializers, so these getters return null for any key the
     * JSON did not send.
     */
    public AppIndexData getOrderIndexData() {
        return appIndexingContainer.order;
    }

    public void setOrderIndexData(AppIndexData orderIndexData) {
        appIndexingContainer.order = orderIndexData;
    }

    public AppIndexData getBookIndexData() {
        return appIndexingContainer.book;
    }

    public void setBookIndexData(AppIndexData bookIndexData) {
        appIndexingContainer.book = bookIndexData;

    }

    public AppIndexData getMenuIndexData() {
        return appIndexingContainer.menu;
    }

    public void setMenuIndexData(AppIndexData menuIndexData) {
        appIndexingContainer.menu = menuIndexData;
    }

    public AppIndexData getPhotoIndexData() {
        return appIndexingContainer.photos;
    }

    public void setPhotoIndexData(AppIndexData photoIndexData) {
        appIndexingContainer.photos = photoIndexData;
    }

    public AppIndexData getRestaurantIndexData() {
        return appIndexingContainer.defaultIndex;
    }

    public void setRestaurantIndexData(AppIndexData restaurantIndexData) {
        appIndexingContainer.defaultIndex = restaurantIndexData;
    }

    public AppIndexData getReviewsIndexData() {
        return appIndexingContainer.reviews;
    }

    public void setReviewsIndexData(AppIndexData reviewsIndexData) {
        appIndexingContainer.reviews = reviewsIndexData;
    }

    public Location2 getLocation() {
        return location;
    }

    public boolean isMezzoSupport() {
        return mezzoSupport == 1;
    }

    public void setMezzoSupport(boolean mezzoSupport) {
        this.mezzoSupport = mezzoSupport ? 1 : 0;
    }

    public boolean isMedioSupport() {
        return medioSupport == 1;
    }

    public void setMedioSupport(boolean medioSupport) {
        this.medioSupport = medioSupport ? 1 : 0;
    }

    public String getMezzoProvider() {
        return mezzoProvider;
    }

    public void setMezzoProvider(String mezzoProvider) {
        this.mezzoProvider = mezzoProvider;
    }

    public boolean isZomatoBookRes() {
        return isZomatoBookRes;
    }

    public void setZomatoBookRes(boolean zomatoBookRes) {
        isZomatoBookRes = zomatoBookRes;
    }

    public boolean isDimmiRes() {
        return isDimmiRes;
    }

    public void setDimmiRes(boolean dimmiRes) {
        isDimmiRes = dimmiRes;
    }

    public int getSubzoneId() {
        return subzone_id;
    }

    public void setSubzoneId(int subzoneId) {
        subzone_id = subzoneId;
    }

    public void setLocalityVerbose(String locality_verbose){
        this.location.setLocalityVerbose(locality_verbose);
    }

    public int getIsPreAddress() {
        return isPreAddress;
    }

    public void setIsPreAddress(int isPreAddress) {this.isPreAddress = isPreAddress;}

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public boolean isEnablePromosForVendorCOD() {
        return enablePromosForVendorCOD == 1;
    }

    /**
     * Stores 1 for true and 0 for false, the same encoding the other boolean setters use.
     */
    public void setEnablePromosForVendorCOD(boolean enablePromosForVendorCOD) {
        if (enablePromosForVendorCOD)
            this.enablePromosForVendorCOD = 1;
        else
            this.enablePromosForVendorCOD = 0;
    }

    public int getChainID() {
        return chainID;
    }

    public void setChainID(int chainID) {
        this.chainID = chainID;
    }

    public boolean isHasImageMenu() {
        return hasImageMenu == 1;
    }

    public void setHasImageMenu(boolean hasImageMenu) {
        this.hasImageMenu = hasImageMenu ? 1 : 0;
    }

    public void setOpeningSoon(boolean openingSoon) {
        this.openingSoon = openingSoon ? 1 : 0;
    }

    public boolean isOpeningSoon() {
        return openingSoon == 1;
    }

    /**
     * The boolean accessor pair sits beside the int getter and setter of the same flag, and both
     * read and write the single field tempClosedFlag.
     */
    public boolean isTempClosedFlag() {return tempClosedFlag == 1;}

    public void setTempClosedFlag(boolean tempClosedFlag) {
        this.tempClosedFlag = tempClosedFlag ? 1 : 0;
    }

    public boolean isPermanentlyClosedFlag() {return permanentlyClosedFlag == 1;}

    public void setPermanentlyClosedFlag(boolean permanentlyClosedFlag) {
        this.permanentlyClosedFlag = permanentlyClosedFlag ? 1 : 0;
    }

    public UberDeeplinkInfo getUberDeeplinkInfo() {
        return uberDeeplinkInfo;
    }

    public void setUberDeeplinkInfo(UberDeeplinkInfo uberDeeplinkInfo) {this.uberDeeplinkInfo = uberDeeplinkInfo;}

    /**
     * Matches a JSON object that nests the restaurant under the key "restaurant". It starts with
     * an empty Restaurant2, so getRestaurant is non-null until a setter or the parser replaces it.
     */
    public static class RestaurantWrapper implements Serializable {
        @SerializedName("restaurant") @Expose Restaurant2 restaurant = new Restaurant2();

        public Restaurant2 getRestaurant() {
            return restaurant;
        }

        public void setRestaurant(Restaurant2 restaurant) {
            this.restaurant = restaurant;
        }
    }

    /**
     * Holds one AppIndexData per JSON key. The "default" key maps to defaultIndex because default
     * is a Java keyword.
     */
    public static class AppIndexing implements Serializable{
        @SerializedName("order")@Expose AppIndexData order;

        @SerializedName("book") @Expose AppIndexData book;

        @SerializedName("menu") @Expose AppIndexData menu;

        @SerializedName("photos")@Expose AppIndexData photos;

        @SerializedName("reviews")@Expose AppIndexData reviews;

        @SerializedName("default")@Expose AppIndexData defaultIndex;
    }
}
