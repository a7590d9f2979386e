/*
 * Holds one restaurant as Gson reads it from the server's JSON, extending
 * com.zomato.model.Restaurant2 with listing, menu, review, booking, offer and display fields. Most
 * list fields store wrapper objects that each hold one item. Their getters unwrap them into a new
 * list, and their setters clear the field and rewrap the given items, so callers handle plain
 * model objects. Integer flags from the JSON are exposed as booleans, and most of those getters
 * count only the exact value 1 as true. copyFrom moves a chosen subset of another instance's data
 * into this one, while mergeFrom overwrites every instance field by reflection.
 */
package com.application.zomato.data;

import android.text.SpannableStringBuilder;

import com.application.zomato.data.BuffetDetail.BuffetDetailWrapper;
import com.application.zomato.data.Collection2.CollectionWrapper;
import com.application.zomato.data.DailyMenu.DailyMenuWrapper;
import com.application.zomato.data.Discount.DiscountWrapper;
import com.application.zomato.data.EstablishmentType.EstablishmentTypeWrapper;
import com.application.zomato.data.MenuTab.MenuTabWrapper;
import com.application.zomato.data.PriceInfo.PriceInfoWrapper;
import com.application.zomato.data.ReviewTip.ReviewTipWrapper;
import com.application.zomato.data.TextMenu.TextMenuWrapper;
import com.application.zomato.data.TransitStop.TransitStopWrapper;
import com.application.zomato.data.ads.SpotlightAds;
import com.application.zomato.restaurant.ModerationData;
import com.application.zomato.restaurant.events.BannerInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.DealSlot;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;
import com.zomato.model.CollectionInfo.CollectionInfoWrapper;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Offer.OfferWrapper;
import com.zomato.model.Photo2;
import com.zomato.model.Photo2.PhotoWrapper;
import com.zomato.model.Review2;
import com.zomato.model.Review2.ReviewWrapper;
import com.zomato.data.model.ReviewHighlights;
import com.zomato.model.Timing;
import com.zomato.model.Timing.TimingWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * POJO for the Restaurant2 JSON.
 */
public class Restaurant2 extends com.zomato.model.Restaurant2 implements Serializable {

    /**
     * Calendar weekday constants in Monday-first order: index 0 holds Calendar.MONDAY and index 6
     * holds Calendar.SUNDAY. A Monday-based day index can be turned into a java.util.Calendar day
     * through this array, since Calendar itself numbers SUNDAY as 1 and MONDAY as 2.
     */
    public static final int[] calendarDays = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    @Expose
    @SerializedName("mezzo_number_of_bookings")
    int mezzoNumberOfBookings = 0;

    @Expose
    @SerializedName("checkins_count")
    int checkinsCount = 0;

    /**
     * Stored exactly as sent; neither the JSON path nor setPriceRange checks the range, so any int
     * can end up here.
     */
    @Expose
    @SerializedName("price_range")
    int priceRange = 0;

    // adMob
    @Expose
    @SerializedName("show_ad_mob")
    int showAdMob = 0;

    /**
     * Holds the id of each photo as of the last getPhotos call, in the same order. getPhotos
     * clears and refills it, so it is empty until that call and does not follow later setPhotos or
     * addPhoto calls by itself.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    /**
     * Caller-built display text. These fields are transient, so Java serialization and Gson both
     * skip them, and they are null again after an instance is deserialized.
     */
    private transient SpannableStringBuilder menuSpan;
    private transient SpannableStringBuilder cuisineSpan;
    private transient SpannableStringBuilder ratingSpan;
    private transient SpannableStringBuilder addressSpan;
    private transient SpannableStringBuilder timingSpan;
    private transient SpannableStringBuilder reviewSpan;
    private transient SpannableStringBuilder priceSpan;
    private transient SpannableStringBuilder offerSpan;

    @Expose
    @SerializedName("wishlisters_count")
    int wishlistersCount;

    @Expose
    @SerializedName("been_there_count")
    int beenThereCount;
    /**
     * One Timing per wrapper; getAllTimings and setAllTimings convert between this list and plain
     * Timing lists.
     */
    @Expose
    @SerializedName("all_timings")
    ArrayList<TimingWrapper> timings = new ArrayList<>();
    /**
     * Carries no Expose annotation; it changes through setImageMenu, copyFrom and mergeFrom.
     */
    boolean imageMenu = false;
    /**
     * The "Unknown" default stays until setLocationLabel, copyFrom or mergeFrom replaces it.
     */
    String locationLabel = "Unknown";
    @Expose
    @SerializedName("is_pure_veg")
    int isPureVeg = 0;
    @Expose
    @SerializedName("serves_veg_flag")
    int servesVegFlag = 0;
    @Expose
    @SerializedName("serves_nonveg_flag")
    int servesNonvegFlag = 0;
    @Expose
    @SerializedName("sports_bar_flag")
    int sportsBarFlag = 0;
    @Expose
    @SerializedName("has_delivery")
    int hasDelivery = 0;
    @Expose
    @SerializedName("has_bar")
    int hasBar = 0;
    @Expose
    @SerializedName("has_dine_in")
    int hasDineIn = 0;
    @Expose
    @SerializedName("accepts_credit_cards")
    int acceptsCreditCards = 0;
    @Expose
    @SerializedName("has_wifi")
    int hasWifi = 0;
    @Expose
    @SerializedName("has_live_music")
    int hasLiveMusic = 0;
    @Expose
    @SerializedName("has_ac")
    int hasAc = 0;
    @Expose
    @SerializedName("editorReview")
    String editorReview = "";
    @Expose
    @SerializedName("axisbank_discount_detail")
    String axisbankDiscountDetail = "";
    /**
     * isDeliveryOnly is true only for the exact value 1.
     */
    @Expose
    @SerializedName("is_delivery_only")
    int deliveryOnly = 0;

    /**
     * getEstablishmentTypes keeps only the name of each entry, so the rest of each
     * EstablishmentType is not visible through the getters.
     */
    @Expose
    @SerializedName("establishment_types")
    ArrayList<EstablishmentTypeWrapper> establishmentTypes = new ArrayList<>();
    @Expose
    @SerializedName("photo_count")
    int photoCount = 0;
    @Expose
    @SerializedName("zomato_photo_count")
    int zomatoPhotoCount = 0;
    @Expose
    @SerializedName("user_photo_count")
    int userPhotoCount = 0;

    /**
     * Neither the constructor nor an initializer sets this, so it is null when the JSON lacks the
     * key. getUserCollections and getFeaturedCollections answer null differently, and both setters
     * create the holder when it is missing.
     */
    @Expose
    @SerializedName("user_collections")
    UserCollections userCollections;

    /**
     * Wrapped list; getTextMenus unwraps it into a new list on every call.
     */
    @Expose
    @SerializedName("text_menus")
    ArrayList<TextMenuWrapper> textMenus = new ArrayList<>();

    @Expose
    @SerializedName("all_reviews_count")
    int allReviewsCount = 0;

    @Expose
    @SerializedName("my_reviews_count")
    int myReviewsCount = 0;

    @Expose
    @SerializedName("top_reviews_count")
    int topReviewsCount = 0;

    @Expose
    @SerializedName("network_reviews_count")
    int networkReviewsCount = 0;

    @Expose
    @SerializedName("other_reviews_count")
    int otherReviewsCount = 0;

    /**
     * copyFrom converts this flag through isMenuFlag, so a source value other than 0 or 1, such as
     * 2, arrives in the copy as 0.
     */
    @Expose
    @SerializedName("menu_flag")
    int menuFlag;
    @Expose
    @SerializedName("happy_hour_details")
    String happyHourDetails;
    /**
     * A real boolean in the JSON, unlike the int flags around it; the constructor leaves it false.
     */
    @Expose
    @SerializedName("should_open_o2")
    boolean shouldOpenO2;
    @Expose
    @SerializedName("service_charge")
    int serviceCharge;
    @Expose
    @SerializedName("vat")
    int vat;
    @Expose
    @SerializedName("has_citibank_discount")
    int hasCitibankDiscount;
    @Expose
    @SerializedName("has_emirates_discount")
    int hasEmiratesDiscount;
    @Expose
    @SerializedName("has_axisbank_discount")
    int hasAxisbankDiscount;
    /**
     * The constructor sets 1 here rather than 0, so an absent key leaves it at 1.
     */
    @Expose
    @SerializedName("show_detailed_ratings")
    int showDetailedRatings;
    /**
     * A float with no setter; it comes from JSON or mergeFrom and is read through getCostOfBeer.
     */
    @Expose
    @SerializedName("cost_of_beer")
    float costOfBeer;
    @Expose
    @SerializedName("reservation_text")
    String reservationText;
    @Expose
    @SerializedName("citibank_discount_detail")
    String citibankDiscountDetail;
    @Expose
    @SerializedName("emirates_discount_detail")
    String emiratesDiscountDetail;
    @Expose
    @SerializedName("sheesha_flag")
    int sheeshaFlag;
    @Expose
    @SerializedName("outdoor_seating_flag")
    int outdoorSeatingFlag;
    @Expose
    @SerializedName("smoking_area_flag")
    int smokingAreaFlag;
    @Expose
    @SerializedName("meal_coupon_flag")
    int mealCouponFlag;
    @Expose
    @SerializedName("meal_coupon_string")
    String mealCouponString;
    @Expose
    @SerializedName("bar_byob_flag")
    int barByobFlag;
    @Expose
    @SerializedName("bar_fullbar_flag")
    int barFullbarFlag;
    @Expose
    @SerializedName("bar_wineandbeer_flag")
    int barWineandbeerFlag;
    @Expose
    @SerializedName("bar_wineonly_flag")
    int barWineonlyFlag;
    @Expose
    @SerializedName("halal_flag")
    int halalFlag;
    @Expose
    @SerializedName("dish_string")
    String dishString;
    @Expose
    @SerializedName("highlight_dish")
    String highlightDish;
    @Expose
    @SerializedName("highlight_review")
    String highlightReview;
    /**
     * Read by isOpenNow, which tests for exactly 1; setOpenNow writes only 0 or 1.
     */
    @Expose
    @SerializedName("is_open_now")
    int openNow;
    /**
     * The constructor sets 1 here rather than 0, so an absent key reads as status 1.
     */
    @Expose
    @SerializedName("status_id")
    int statusId;
    @Expose
    @SerializedName("status_text")
    String statusText;
    /**
     * The constructor sets 1 here, so the flag is on unless the JSON or setObp turns it off.
     */
    @Expose
    @SerializedName("is_obp")
    int obpFlag;

    /**
     * The constructor creates an empty Highlights, so getHighlights has two empty lists to return
     * when the key is absent.
     */
    @Expose
    @SerializedName("highlights")
    Highlights highlights;

    @Expose
    @SerializedName("health_source")
    String healthSource;

    @Expose
    @SerializedName("health_text")
    String healthText;

    @Expose
    @SerializedName("health_rating")
    String healthRating;

    @Expose
    @SerializedName("suggestion_reason")
    String suggestionReason;

    @Expose
    @SerializedName("type_of_suggestion")
    String typeOfSuggestion;

    /**
     * Exposed through isAdvertisement.
     */
    @Expose
    @SerializedName("is_ad")
    boolean isAd;

    @Expose
    @SerializedName("other_outlets_str")
    String otherOutletsStr;

    @Expose
    @SerializedName("num_outlets")
    int numOutlets;

    @Expose
    @SerializedName("entity_type")
    String entityType;

    @Expose
    @SerializedName("entity_id")
    int entityId;
    /**
     * Wrapped offers. getOffers returns a new unwrapped list, and setOffers clears this list in
     * place.
     */
    @Expose
    @SerializedName("offers")
    ArrayList<OfferWrapper> offers;

    @Expose
    @SerializedName("known_for")
    String knownFor;

    @Expose
    @SerializedName("distance_from_loc")
    String distanceFromLoc;

    @Expose
    @SerializedName("search_params_chain")
    String searchParamsChain;
    @Expose
    @SerializedName("daily_menus")
    ArrayList<DailyMenuWrapper> dailyMenus;
    /**
     * Holds the start and end time strings that the daily menu time accessors read and write in
     * place. The constructor creates it so those accessors have an object to work on.
     */
    @Expose
    @SerializedName("daily_menu_serving_time")
    DailyMenuServingTime dailyMenuServingTime;
    /**
     * copyFrom assigns the source's object here by reference, so after a copy both restaurants
     * share one ZMenuInfo.
     */
    @Expose
    @SerializedName("delivery_info")
    ZMenuInfo deliveryInfo;
    @Expose
    @SerializedName("delivery_action_text")
    String deliveryActionText;
    @Expose
    @SerializedName("custom_timings_text")
    String customTimingsText;
    @Expose
    @SerializedName("cft_alcohol_text")
    String cftAlcoholText;
    /**
     * A list, but only index 0 is used: getMyReview reads the first entry and setMyReview keeps
     * exactly one.
     */
    @Expose
    @SerializedName("my_review")
    ArrayList<ReviewWrapper> myReview;
    @Expose
    @SerializedName("menu_display_type")
    String menuDisplayType;
    /**
     * Wrapped photos. getPhotos unwraps them and also rebuilds photoUrls; setPhotos and addPhoto
     * change only this list.
     */
    @Expose
    @SerializedName("photos")
    ArrayList<PhotoWrapper> photos;
    @Expose
    @SerializedName("reviews")
    ArrayList<ReviewWrapper> reviews;
    /**
     * Not annotated, and unlike the wrapped lists, the getters return this list itself, so changes
     * a caller makes to the returned list show up here.
     */
    ArrayList<Review2> draftReviews;
    ArrayList<Review2> pendingReviews;
    /**
     * Read by isUseNumericCft, which tests for exactly 1.
     */
    @Expose
    @SerializedName("use_numeric_cft")
    int useNumericCft;
    @Expose
    @SerializedName("discounts")
    ArrayList<DiscountWrapper> discounts;
    @Expose
    @SerializedName("website")
    String website;
    @Expose
    @SerializedName("blog_posts_count")
    int blogPostsCount;
    @Expose
    @SerializedName("buffet_details_expanded")
    ArrayList<BuffetDetailWrapper> buffetDetailsExpanded;
    @Expose
    @SerializedName("metros")
    ArrayList<TransitStopWrapper> metros;
    @Expose
    @SerializedName("metro_noun")
    String metroNoun;
    /**
     * The constructor sets this to null explicitly, so getRecommendation returns null unless JSON
     * or setRecommendation provides one.
     */
    @Expose
    @SerializedName("recommendation")
    FoodiesTemplate recommendation;
    @Expose
    @SerializedName("tips")
    ArrayList<ReviewTipWrapper> tips;
    @Expose
    @SerializedName("expert_reviews")
    ArrayList<ReviewWrapper> expertReviews;
    @Expose
    @SerializedName("blogs_posts")
    ArrayList<ReviewWrapper> blogPosts;
    @Expose
    @SerializedName("zomato_events")
    ArrayList<com.zomato.model.EventInfo.EventInfoWrapper> zomatoEvents;
    @Expose
    @SerializedName("order_call_dialog_subtext")
    String orderCallDialogSubtext;
    @Expose
    @SerializedName("order_call_dialog_title_text")
    String orderCallDialogTitleText;
    @Expose
    @SerializedName("always_show_order_call_dialog")
    int alwaysShowOrderCallDialog;
    /**
     * Not annotated; the constructor starts it at 1 and only setDisplayMode or mergeFrom changes
     * it.
     */
    int displayMode;
    /**
     * Backing object for every getBrunch and setBrunch method. The constructor creates an empty
     * BrunchInfo so those methods can read its null fields and write into it.
     */
    @Expose
    @SerializedName("brunches")
    BrunchInfo brunches;
    /**
     * Wrapped bookings. getUpcomingBookingDetails loops over it directly, and setUpcomingBookings
     * recreates it when it is null.
     */
    @Expose
    @SerializedName("upcoming_bookings")
    ArrayList<BookingDetails.UpcomingBookingContainer> upcomingBookings;
    /**
     * Stored and returned as is, with no wrapping, so getMenuClassified hands out this list
     * itself.
     */
    @Expose
    @SerializedName("menu_classified")
    ArrayList<PageGroup> menuClassified;
    @Expose
    @SerializedName("ramadan_info")
    ArrayList<MenuTabWrapper> ramadanInfo;
    /**
     * Declared with element type Object, so Gson fills it with its generic representations (maps,
     * lists, strings, numbers) rather than a model class.
     */
    @Expose
    @SerializedName("kdfs")
    ArrayList<Object> kdfs;
    @Expose
    @SerializedName("mobile_ads")
    AdPlacement mobileAds;
    /**
     * Each nested entry is a full Restaurant2 that Gson builds through the same no-arg
     * constructor, so it gets the same defaults as the outer one.
     */
    @Expose
    @SerializedName("similar_restaurants")
    ArrayList<Restaurant2> similarRestaurants;
    @Expose
    @SerializedName("bank_offers")
    ArrayList<DiscountInfo> bankOffers;
    @Expose
    @SerializedName("review_highlights")
    ReviewHighlights reviewHighlights;
    @Expose
    @SerializedName("reservation_full_text")
    String reservationFullText;
    @Expose
    @SerializedName("special_info")
    BannerInfo specialInfo;
    @Expose
    @SerializedName("res_label_flag")
    int resLabelFlag;
    @Expose
    @SerializedName("res_label_text")
    String resLabelText;
    @Expose
    @SerializedName("res_label_color")
    String resLabelColor;
    @Expose
    @SerializedName("res_label_text_color")
    String resLabelTextColor;
    @Expose
    @SerializedName("res_button_text")
    String resButtonText;
    @Expose
    @SerializedName("menu_photo_order_button_text")
    String menuPhotoOrderButtonText;
    @Expose
    @SerializedName("menu_list_order_button_text")
    String menuListOrderButtonText;
    @Expose
    @SerializedName("moderation_data")
    ModerationData moderationData;
    @Expose
    @SerializedName("hi_res_image")
    String hiResImage;
    @Expose
    @SerializedName("accepts_debit_cards")
    int acceptsDebitCards;
    /**
     * Neither the constructor nor an initializer sets this, so getBookSlots returns null when the
     * JSON lacks the key.
     */
    @Expose
    @SerializedName("book_slots")
    ArrayList<DealSlot.Container> bookSlots;
    @Expose
    @SerializedName("switch_to_order_menu")
    int switchToOrderMenu;
    @Expose
    @SerializedName("show_customized_popup")
    int showCustomizedPopup;
    /**
     * Read together with showReviewFlow in getRatingFlowType; neither flag has its own getter.
     */
    @Expose
    @SerializedName("show_rating_flow")
    int showRatingFlow;
    @Expose
    @SerializedName("show_review_flow")
    int showReviewFlow;

    @Expose
    @SerializedName("featured_menu_logo")
    MenuFeatured featuredMenuLogo;

    /**
     * Private, unlike the package-visible fields, so mergeFrom needs setAccessible to copy it.
     */
    @Expose
    @SerializedName("spotlight_ads_section")
    private SpotlightAds spotlightAdsSection;

    /**
     * Gson builds objects through this no-arg constructor before it fills the fields, so these
     * values remain whenever a JSON key is missing. Lists and nested holders are created empty so
     * that the unwrapping getters and the clear-and-rewrap setters can loop without null checks.
     * showDetailedRatings, statusId, obpFlag and displayMode start at 1 instead of 0.
     * userCollections, bookSlots, featuredMenuLogo, reviewHighlights and spotlightAdsSection are
     * left null.
     */
    public Restaurant2() {
        hasBar = 0;
        hasDelivery = 0;
        hasDineIn = 0;
        acceptsCreditCards = 0;
        isPureVeg = 0;
        menuFlag = 0;
        happyHourDetails = "";
        serviceCharge = 0;
        vat = 0;
        hasCitibankDiscount = 0;
        hasEmiratesDiscount = 0;
        hasAxisbankDiscount = 0;
        showDetailedRatings = 1;
        costOfBeer = 0.0F;
        reservationText = "";
        citibankDiscountDetail = "";
        emiratesDiscountDetail = "";
        sheeshaFlag = 0;
        outdoorSeatingFlag = 0;
        smokingAreaFlag = 0;
        mealCouponFlag = 0;
        mealCouponString = "";
        barByobFlag = 0;
        barFullbarFlag = 0;
        barWineandbeerFlag = 0;
        barWineonlyFlag = 0;
        halalFlag = 0;
        dishString = "";
        highlightDish = "";
        highlightReview = "";
        openNow = 0;
        statusId = 1;
        statusText = "";
        obpFlag = 1;
        highlights = new Highlights();
        healthSource = "";
        healthText = "";
        healthRating = "";
        suggestionReason = "";
        typeOfSuggestion = "";
        isAd = false;
        otherOutletsStr = "";
        numOutlets = 0;
        entityType = "";
        entityId = 0;
        offers = new ArrayList<>();
        knownFor = "";
        distanceFromLoc = "";
        checkinsCount = 0;
        searchParamsChain = "";
        priceRange = 0;
        dailyMenus = new ArrayList<>();
        dailyMenuServingTime = new DailyMenuServingTime();
        textMenus = new ArrayList<>();
        deliveryInfo = new ZMenuInfo();
        deliveryActionText = "";
        customTimingsText = "";
        cftAlcoholText = "";
        customTimingsText = "";
        cftAlcoholText = "";
        myReview = new ArrayList<>();
        menuDisplayType = "";
        photos = new ArrayList<>();
        reviews = new ArrayList<>();
        draftReviews = new ArrayList<>();
        pendingReviews = new ArrayList<>();
        discounts = new ArrayList<>();
        blogPostsCount = 0;
        buffetDetailsExpanded = new ArrayList<>();
        metros = new ArrayList<>();
        metroNoun = "";
        recommendation = null;
        tips = new ArrayList<>();
        expertReviews = new ArrayList<>();
        blogPosts = new ArrayList<>();
        zomatoEvents = new ArrayList<>();
        orderCallDialogSubtext = "";
        orderCallDialogTitleText = "";
        alwaysShowOrderCallDialog = 0;
        displayMode = 1;
        brunches = new BrunchInfo();
        upcomingBookings = new ArrayList<>();
        menuClassified = new ArrayList<>();
        ramadanInfo = new ArrayList<>();
        kdfs = new ArrayList<>();
        mobileAds = new AdPlacement();
        similarRestaurants = new ArrayList<>();
        bankOffers = new ArrayList<>();
        reservationFullText = "";
        specialInfo = new BannerInfo();
        resButtonText = "";
        menuPhotoOrderButtonText = "";
        menuListOrderButtonText = "";
        moderationData = new ModerationData();
        specialInfo = new BannerInfo();
        moderationData = new ModerationData();
        // The field is declared further down, but that makes no difference here: this assignment
        // runs after every field initializer, whatever their textual order.
        showOrderDetailsOnHomePage = 0;
    }

    public MenuFeatured getFeaturedMenuLogo() {
        return featuredMenuLogo;
    }

    public SpotlightAds getSpotlightAdsSection() {
        return spotlightAdsSection;
    }

    @Expose
    @SerializedName("should_show_order_details_on_home_page")
    int showOrderDetailsOnHomePage;

    /**
     * True only for the exact value 1.
     */
    public boolean isOrderDetailsOnHomePage() {
        return showOrderDetailsOnHomePage == 1;
    }

    public String getResLabelText() {
        return resLabelText;
    }

    public String getResLabelTextColor() {
        return resLabelTextColor;
    }

    public String getResLabelColor() {
        return resLabelColor;
    }

    public boolean isResLabelFlag() {
        return resLabelFlag == 1;
    }

    /**
     * Unlike the other flag getters, this one treats any nonzero value as true, so 2 gives true
     * here where an equals-1 test would give false.
     */
    public boolean isShowingAdMob() {
        return showAdMob != 0;
    }

    public void setHasAxisbankDiscount(boolean hasAxisbankDiscount) {
        this.hasAxisbankDiscount = hasAxisbankDiscount ? 1 : 0;
    }

    public void setAxisbankDiscountDetail(String axisbankDiscountDetail) {
        this.axisbankDiscountDetail = axisbankDiscountDetail;
    }

    public boolean isShouldOpenO2() {
        return shouldOpenO2;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    /**
     * Builds a new list of the wrapped Photo2 objects. As a side effect, it clears photoUrls and
     * refills it with each photo's getId value in the same order, so three photos give a result
     * and a photoUrls list of three entries each. The Photo2 objects themselves are shared with
     * this restaurant, not copied.
     */
    public ArrayList<com.zomato.model.Photo2> getPhotos() {
        ArrayList<com.zomato.model.Photo2> photoList = new ArrayList<>();
        photoUrls.clear();
        for (Photo2.PhotoWrapper wrapper : photos) {
            photoList.add(wrapper.getPhoto());
            photoUrls.add(wrapper.getPhoto().getId());
        }
        return photoList;
    }

    /**
     * Clears the current wrappers, then wraps each given photo. Passing the list returned by this
     * object's own getPhotos works, because that list is a separate copy. photoUrls is not updated
     * here, and a null argument makes the loop throw NullPointerException.
     */
    public void setPhotos(ArrayList<com.zomato.model.Photo2> photoList) {
        photos.clear();
        for (com.zomato.model.Photo2 photo : photoList) {
            Photo2.PhotoWrapper photoWrapper = new Photo2.PhotoWrapper();
            photoWrapper.setPhoto(photo);
            photos.add(photoWrapper);
        }
    }

    /**
     * Copies the listing data of another restaurant into this one.
     */
    public void copyFrom(Restaurant2 restaurant) {
        // Each field is read through the source's getters, and nothing outside these assignments
        // changes. Photos and daily menus are rewrapped around the same element objects, and the
        // daily menu times are written into this object's own serving-time holder rather than
        // sharing the source's.
        imageMenu = restaurant.isImageMenu();
        setRatingEditorOverall(restaurant.getRatingEditorOverall());
        cft = restaurant.getCft();
        cftLunch = restaurant.getCftLunch();
        locationLabel = restaurant.getLocationLabel();
        photoCount = restaurant.getPhotoCount();
        allReviewsCount = restaurant.getAllReviewsCount();
        // getDistanceFromLoc returns the value already passed through fromHtmlToText, so this
        // field receives the converted text, not the source's raw string.
        distanceFromLoc = restaurant.getDistanceFromLoc();
        // Goes through the boolean form, so a source value of 2 becomes 0 here.
        menuFlag = restaurant.isMenuFlag() ? 1 : 0;
        numOutlets = restaurant.getNumOutlets();

        // The getters build new lists before the setters clear anything, so copying from this same
        // instance does not lose the menus.
        setDailyMenus(restaurant.getDailyMenus());
        setDailyMenuStartTime(restaurant.getDailyMenuStartTime());
        setDailyMenuEndTime(restaurant.getDailyMenuEndTime());

        // Shared by reference; a change to the ZMenuInfo through either restaurant shows in both.
        deliveryInfo = restaurant.getDeliveryInfo();
        customTimingsText = restaurant.getCustomTimingsText();
        setPhotos(restaurant.getPhotos());

        // isHasImageMenu and setHasImageMenu belong to the base class and are separate from the
        // imageMenu field copied first.
        setHasImageMenu(restaurant.isHasImageMenu());

    }

    public ZMenuInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(ZMenuInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    /**
     * @return textMenus
     */
    public ArrayList<TextMenu> getTextMenus() {
        // Returns a new list on every call; adding to it does not change textMenus, but the
        // TextMenu objects are shared.
        ArrayList<TextMenu> menuList = new ArrayList<>();
        for (TextMenuWrapper wrapper : textMenus) {
            menuList.add(wrapper.getTextMenu());
        }
        return menuList;
    }

    /**
     * Reads and writes go to the dailyMenuServingTime holder rather than to fields of this class.
     */
    public String getDailyMenuStartTime() {
        return dailyMenuServingTime.startTime;
    }

    public void setDailyMenuStartTime(String startTime) {
        this.dailyMenuServingTime.startTime = startTime;
    }

    public String getDailyMenuEndTime() {
        return dailyMenuServingTime.endTime;
    }

    public void setDailyMenuEndTime(String endTime) {
        this.dailyMenuServingTime.endTime = endTime;
    }

    /**
     * New list of the unwrapped DailyMenu objects, in stored order.
     */
    public ArrayList<DailyMenu> getDailyMenus() {
        ArrayList<DailyMenu> dailyMenuList = new ArrayList<>();
        for (DailyMenuWrapper wrapper : dailyMenus) {
            dailyMenuList.add(wrapper.getDailyMenu());
        }
        return dailyMenuList;
    }

    /**
     * Clears the wrappers in place before rewrapping, so the previous menus are gone even if the
     * new list is empty.
     */
    public void setDailyMenus(ArrayList<DailyMenu> dailyMenuList) {
        dailyMenus.clear();
        for (DailyMenu menu : dailyMenuList) {
            DailyMenuWrapper dailyMenuWrapper = new DailyMenuWrapper();
            dailyMenuWrapper.setDailyMenu(menu);
            dailyMenus.add(dailyMenuWrapper);
        }
    }

    public boolean isImageMenu() {
        return imageMenu;
    }

    public void setImageMenu(boolean imageMenu) {
        this.imageMenu = imageMenu;
    }

    /**
     * Keeps only the name of each establishment type, in JSON order, so two types with the same
     * name appear twice.
     */
    public ArrayList<String> getEstablishmentTypes() {
        ArrayList<String> establishmentTypesList = new ArrayList<>();
        for (EstablishmentTypeWrapper wrapper : establishmentTypes) {
            establishmentTypesList.add(wrapper.getEstablishmentType().name);
        }
        return establishmentTypesList;
    }

    public int getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(int priceRange) {
        this.priceRange = priceRange;
    }

    /**
     * There is no setter, so the raw value comes only from JSON or mergeFrom, and each call runs
     * it through TextUtils2.fromHtmlToText again.
     */
    public String getSearchParamsChain() {
        return TextUtils2.fromHtmlToText(searchParamsChain);
    }

    public void setCheckinsCount(int checkinsCount) {
        this.checkinsCount = checkinsCount;
    }

    /**
     * The getter converts with fromHtmlToText, while setDistanceFromLoc stores its argument
     * unconverted.
     */
    public String getDistanceFromLoc() {
        return TextUtils2.fromHtmlToText(distanceFromLoc);
    }

    public void setDistanceFromLoc(String distanceFromLoc) {
        this.distanceFromLoc = distanceFromLoc;
    }

    /**
     * Same pattern: converted on the way out, stored as given by setKnownFor.
     */
    public String getKnownFor() {
        return TextUtils2.fromHtmlToText(knownFor);
    }

    public void setKnownFor(String knownFor) {
        this.knownFor = knownFor;
    }

    public String getOtherOutletsStr() {
        return otherOutletsStr;
    }

    public int getNumOutlets() {
        return numOutlets;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getEntityId() {
        return entityId;
    }

    public boolean isAdvertisement() {
        return isAd;
    }

    public String getSuggestionReason() {
        return suggestionReason;
    }

    public void setSuggestionReason(String suggestionReason) {
        this.suggestionReason = suggestionReason;
    }

    public String getTypeOfSuggestion() {
        return typeOfSuggestion;
    }

    public void setTypeOfSuggestion(String typeOfSuggestion) {
        this.typeOfSuggestion = typeOfSuggestion;
    }

    public void setHealthText(String healthText) {
        this.healthText = healthText;
    }

    public void setHealthRating(String healthRating) {
        this.healthRating = healthRating;
    }

    public void setHealthSource(String healthSource) {
        this.healthSource = healthSource;
    }

    public Highlights getHighlights() {
        return highlights;
    }

    /**
     * No setter here, so this field changes only through JSON, the constructor default or
     * mergeFrom.
     */
    public String getHighlightReview() {
        return TextUtils2.fromHtmlToText(highlightReview);
    }

    public String getHighlightDish() {
        return TextUtils2.fromHtmlToText(highlightDish);
    }

    public void setHighlightDish(String highlightDish) {
        this.highlightDish = highlightDish;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getZomatoPhotoCount() {
        return zomatoPhotoCount;
    }

    public void setZomatoPhotoCount(int zomatoPhotoCount) {
        this.zomatoPhotoCount = zomatoPhotoCount;
    }

    public int getUserPhotoCount() {
        return userPhotoCount;
    }

    public void setUserPhotoCount(int userPhotoCount) {
        this.userPhotoCount = userPhotoCount;
    }

    /**
     * The is and set pairs below map between boolean and the int flags. Reading tests for exactly
     * 1, so a JSON value of 2 reads as false, and the setters write nothing but 0 or 1.
     */
    public boolean isSportsBar() {
        return this.sportsBarFlag == 1;
    }

    public void setSportsBar(boolean sportsBar) {
        this.sportsBarFlag = sportsBar ? 1 : 0;
    }

    public boolean isServesVeg() {
        return this.servesVegFlag == 1;
    }

    public void setServesVeg(boolean servesVeg) {
        this.servesVegFlag = servesVeg ? 1 : 0;
    }

    public void setServesNonveg(boolean servesNonveg) {
        this.servesNonvegFlag = servesNonveg ? 1 : 0;
    }

    public boolean isHalal() {
        return this.halalFlag == 1;
    }

    public void setHalal(boolean halal) {
        this.halalFlag = halal ? 1 : 0;
    }

    public boolean isMealCoupon() {
        return this.mealCouponFlag == 1;
    }

    public void setMealCoupon(boolean mealCoupon) {
        this.mealCouponFlag = mealCoupon ? 1 : 0;
    }

    public boolean isSmokingArea() {
        return this.smokingAreaFlag == 1;
    }

    public void setSmokingArea(boolean smokingArea) {
        this.smokingAreaFlag = smokingArea ? 1 : 0;
    }

    public boolean isOutdoorSeating() {
        return this.outdoorSeatingFlag == 1;
    }

    public void setOutdoorSeating(boolean outdoorSeating) {
        this.outdoorSeatingFlag = outdoorSeating ? 1 : 0;
    }

    public void setCitibankDiscountDetail(String citibankDiscountDetail) {
        this.citibankDiscountDetail = citibankDiscountDetail;
    }

    public void setEmiratesDiscountDetail(String emiratesDiscountDetail) {
        this.emiratesDiscountDetail = emiratesDiscountDetail;
    }

    public void setReservationText(String reservationText) {
        this.reservationText = reservationText;
    }

    public float getCostOfBeer() {
        return costOfBeer;
    }

    /**
     * True only when serviceCharge is exactly 1; setServiceCharge writes 1 or 0.
     */
    public boolean hasServiceCharge() {
        return this.serviceCharge == 1;
    }

    public void setServiceCharge(boolean serviceCharge) {
        this.serviceCharge = serviceCharge ? 1 : 0;
    }

    public boolean isVat() {
        return this.vat == 1;
    }

    public void setVat(boolean vat) {
        this.vat = vat ? 1 : 0;
    }

    public void setHasCitibankDiscount(boolean hasCitibankDiscount) {
        this.hasCitibankDiscount = hasCitibankDiscount ? 1 : 0;
    }

    public void setHasEmiratesDiscount(boolean hasEmiratesDiscount) {
        this.hasEmiratesDiscount = hasEmiratesDiscount ? 1 : 0;
    }

    public String getHappyHourDetails() {
        return happyHourDetails;
    }

    public void setHappyHourDetails(String happyHourDetails) {
        this.happyHourDetails = happyHourDetails;
    }

    /**
     * copyFrom relies on this to carry the flag across, as 1 or 0.
     */
    public boolean isMenuFlag() {
        return this.menuFlag == 1;
    }

    public int getAllReviewsCount() {
        return allReviewsCount;
    }

    public void setAllReviewsCount(int allReviewsCount) {
        this.allReviewsCount = allReviewsCount;
    }

    public boolean hasWifi() {
        return this.hasWifi == 1;
    }

    public void setHasWifi(boolean hasWifi) {
        this.hasWifi = hasWifi ? 1 : 0;
    }

    public boolean hasAc() {
        return this.hasAc == 1;
    }

    public void setHasAc(boolean hasAc) {
        this.hasAc = hasAc ? 1 : 0;
    }

    public boolean hasLiveMusic() {
        return this.hasLiveMusic == 1;
    }

    public void setHasLiveMusic(boolean hasLiveMusic) {
        this.hasLiveMusic = hasLiveMusic ? 1 : 0;
    }

    /**
     * @return timings
     */
    public ArrayList<Timing> getAllTimings() {
        // New list of the unwrapped Timing objects; changes to the returned list do not reach
        // timings.
        ArrayList<Timing> timingsList = new ArrayList<>();
        for (TimingWrapper wrapper : timings) {
            timingsList.add(wrapper.getTiming());
        }
        return timingsList;
    }

    /**
     * @param timings
     *            the timings to set
     */
    public void setAllTimings(ArrayList<Timing> timings) {
        // The parameter has the same name as the field, so "this." is needed: without it, the
        // clear and the adds would act on the caller's list instead of the field.
        this.timings.clear();
        for (Timing timing : timings) {
            TimingWrapper wrapper = new TimingWrapper();
            wrapper.setTiming(timing);
            this.timings.add(wrapper);
        }
    }

    public String getLocationLabel() {
        return locationLabel;
    }

    public void setLocationLabel(String locationLabel) {
        this.locationLabel = locationLabel;
    }

    public void setPureVeg(boolean pureVeg) {
        this.isPureVeg = pureVeg ? 1 : 0;
    }

    public void setHasDineIn(boolean hasDineIn) {
        this.hasDineIn = hasDineIn ? 1 : 0;
    }

    public boolean acceptsCreditCards() {
        return this.acceptsCreditCards == 1;
    }

    public void setAcceptsCreditCards(boolean acceptsCreditCards) {
        this.acceptsCreditCards = acceptsCreditCards ? 1 : 0;
    }

    public boolean acceptsDebitCards() {
        return this.acceptsDebitCards == 1;
    }

    public void setAcceptsDebitCards(boolean acceptsDebitCards) {
        this.acceptsDebitCards = acceptsDebitCards ? 1 : 0;
    }

    /**
     * Converted through fromHtmlToText on read; setDishString stores the raw value.
     */
    public String getDishString() {
        return TextUtils2.fromHtmlToText(dishString);
    }

    public void setDishString(String dishString) {
        this.dishString = dishString;
    }

    public boolean isOpenNow() {
        return this.openNow == 1;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow ? 1 : 0;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public boolean equals(Object object) {
        // Equality depends only on the id: the other object's getId is compared with this
        // object's, and every other field is ignored. An instance of the base
        // com.zomato.model.Restaurant2 that is not this subclass is never equal, even with the
        // same id.
        return (object instanceof Restaurant2) && ((Restaurant2) object).getId() == super.getId();

    }

    public String getBrunchTitle() {
        // A null title reads as an empty string; setBrunchTitle stores null as given.
        return brunches.title != null ? brunches.title : "";
    }

    public void setBrunchTitle(String brunchTitle) {
        this.brunches.title = brunchTitle;
    }

    public int getBrunchStartTime() {
        // The time is stored as a string. Null or empty reads as 0, "1130" reads as 1130, and a
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        return (brunches.startTime != null) && !brunches.startTime.isEmpty() ? Integer.parseInt(brunches.startTime) : 0;
    }

    public void setBrunchStartTime(int startTime) {
        // String.valueOf writes the plain decimal form that the getter parses back, so setting 930
        // and then reading returns 930.
        this.brunches.startTime = String.valueOf(startTime);
    }

    public int getBrunchEndTime() {
        // Same rules as getBrunchStartTime: null or empty gives 0, and non-numeric text throws.
        return (brunches.endTime != null) && !brunches.endTime.isEmpty() ? Integer.parseInt(brunches.endTime) : 0;
    }

    public void setBrunchEndTime(int endTime) {
        this.brunches.endTime = String.valueOf(endTime);
    }

    public ArrayList<PriceInfo> getBrunchPriceDetails() {
        ArrayList<PriceInfo> priceInfoList = new ArrayList<>();
        // priceDetails is null when the JSON brunch block lacks the key, and in that case an empty
        // list is returned.
        if (brunches.priceDetails != null) {
            for (PriceInfo.PriceInfoWrapper wrapper : brunches.priceDetails) {
                priceInfoList.add(wrapper.getPriceDetail());
            }
        }
        return priceInfoList;
    }

    /**
     * Builds a fresh wrapper list and replaces priceDetails with it, rather than clearing the old
     * one.
     */
    public void setBrunchPriceDetails(ArrayList<PriceInfo> brunchPriceDetails) {
        ArrayList<PriceInfo.PriceInfoWrapper> priceInfoWrappers = new ArrayList<>();
        for (PriceInfo info : brunchPriceDetails) {
            PriceInfo.PriceInfoWrapper wrapper = new PriceInfo.PriceInfoWrapper();
            wrapper.setPriceDetail(info);
            priceInfoWrappers.add(wrapper);
        }
        this.brunches.priceDetails = priceInfoWrappers;
    }

    /**
     * A null description reads as an empty string; otherwise the text is converted through
     * fromHtmlToText.
     */
    public String getBrunchDescription() {
        return (brunches.description != null) ? TextUtils2.fromHtmlToText(brunches.description) : "";
    }

    public void setBrunchDescription(String brunchDescription) {
        this.brunches.description = brunchDescription;
    }

    public void setObp(boolean obp) {
        this.obpFlag = obp ? 1 : 0;
    }

    public int getTopReviewsCount() {
        return topReviewsCount;
    }

    public void setTopReviewsCount(int topReviewsCount) {
        this.topReviewsCount = topReviewsCount;
    }

    public int getNetworkReviewsCount() {
        return networkReviewsCount;
    }

    public void setNetworkReviewsCount(int networkReviewsCount) {
        this.networkReviewsCount = networkReviewsCount;
    }

    public boolean isDeliveryOnly() {
        return this.deliveryOnly == 1;
    }

    public void setMezzoNumberOfBookings(int mezzoNumberOfBookings) {
        this.mezzoNumberOfBookings = mezzoNumberOfBookings;
    }

    /**
     * Never returns null: a missing holder gives an empty list.
     */
    public ArrayList<Collection2> getUserCollections() {
        ArrayList<Collection2> uc;
        uc = new ArrayList<>();
        if (userCollections != null) {
            for (Collection2.CollectionWrapper wrapper : userCollections.getMeCollections()) {
                uc.add(wrapper.getCollection());
            }
        }
        return uc;
    }

    /**
     * Both branches build the same wrapper list. The else branch first creates the holder, whose
     * featured list starts empty through its initializer. The new list replaces the old one rather
     * than being merged into it.
     */
    public void setUserCollections(ArrayList<Collection2> uc) {
        if (userCollections != null) {
            ArrayList<Collection2.CollectionWrapper> meCollectionWrapperArrayList = new ArrayList<>();
            for (Collection2 collection : uc) {
                Collection2.CollectionWrapper wrapper = new Collection2.CollectionWrapper();
                wrapper.setCollection(collection);
                meCollectionWrapperArrayList.add(wrapper);
            }
            userCollections.setMeCollections(meCollectionWrapperArrayList);
        } else {
            userCollections = new UserCollections();
            ArrayList<Collection2.CollectionWrapper> meCollectionWrapperArrayList = new ArrayList<>();
            for (Collection2 collection : uc) {
                Collection2.CollectionWrapper wrapper = new Collection2.CollectionWrapper();
                wrapper.setCollection(collection);
                meCollectionWrapperArrayList.add(wrapper);
            }
            userCollections.setMeCollections(meCollectionWrapperArrayList);
        }
    }

    /**
     * Loops over upcomingBookings without a null check, so it depends on the list the constructor
     * or JSON leaves there.
     */
    public ArrayList<BookingDetails> getUpcomingBookingDetails() {
        ArrayList<BookingDetails> ub = new ArrayList<>();
        for (BookingDetails.UpcomingBookingContainer container : upcomingBookings) {
            ub.add(container.getBookingDetails());
        }
        return ub;
    }

    /**
     * The null check covers a field set to null by JSON. In that case a list sized to the input is
     * created before the usual clear and rewrap.
     */
    public void setUpcomingBookings(ArrayList<BookingDetails> ub) {
        if (upcomingBookings == null) {
            upcomingBookings = new ArrayList<>(ub.size());
        }
        upcomingBookings.clear();
        for (BookingDetails bookingDetails : ub) {
            BookingDetails.UpcomingBookingContainer container = new BookingDetails.UpcomingBookingContainer();
            container.setBookingDetails(bookingDetails);
            upcomingBookings.add(container);
        }
    }

    /**
     * Returns null rather than an empty list when userCollections is absent, unlike
     * getUserCollections, so callers have to check for null.
     */
    public ArrayList<CollectionInfo> getFeaturedCollections() {
        ArrayList<CollectionInfo> featuredCollectionInfoList = null;
        if (userCollections != null) {
            ArrayList<CollectionInfoWrapper> featuredCollectionsList = userCollections.getFeaturedCollectionsList();
            featuredCollectionInfoList = new ArrayList<>();
            for (CollectionInfo.CollectionInfoWrapper collectionInfoWrapper : featuredCollectionsList) {
                featuredCollectionInfoList.add(collectionInfoWrapper.getCollectionInfo());
            }
        }
        return featuredCollectionInfoList;
    }

    /**
     * Mirrors setUserCollections: it creates the holder when missing and replaces the featured
     * list with a newly built one.
     */
    public void setFeaturedCollections(ArrayList<CollectionInfo> featuredCollections) {
        if (userCollections != null) {
            ArrayList<CollectionInfo.CollectionInfoWrapper> featuredCollectionInfoList = new ArrayList<>();
            for (CollectionInfo info : featuredCollections) {
                CollectionInfo.CollectionInfoWrapper collectionInfoWrapper = (new CollectionInfo.CollectionInfoWrapper());
                collectionInfoWrapper.setCollectionInfo(info);
                featuredCollectionInfoList.add(collectionInfoWrapper);
            }
            userCollections.setFeaturedCollectionsList(featuredCollectionInfoList);
        } else {
            userCollections = new UserCollections();
            ArrayList<CollectionInfo.CollectionInfoWrapper> featuredCollectionInfoList = new ArrayList<>();
            for (CollectionInfo info : featuredCollections) {
                CollectionInfo.CollectionInfoWrapper collectionInfoWrapper = (new CollectionInfo.CollectionInfoWrapper());
                collectionInfoWrapper.setCollectionInfo(info);
                featuredCollectionInfoList.add(collectionInfoWrapper);
            }
            userCollections.setFeaturedCollectionsList(featuredCollectionInfoList);
        }
    }

    public void setHiResImage(String hiResImage) {
        this.hiResImage = hiResImage;
    }

    /**
     * New list of the unwrapped Offer objects.
     */
    public ArrayList<Offer> getOffers() {
        ArrayList<Offer> offerList = new ArrayList<>();
        for (OfferWrapper wrapper : offers) {
            offerList.add(wrapper.getOffer());
        }
        return offerList;
    }

    /**
     * Clears the wrappers in place before rewrapping each offer.
     */
    public void setOffers(ArrayList<Offer> offerArrayList) {
        offers.clear();
        for (Offer offer : offerArrayList) {
            OfferWrapper wrapper = new OfferWrapper();
            wrapper.setOffer(offer);
            offers.add(wrapper);
        }
    }

    /**
     * Returns the stored list itself, not a copy, because this field is not wrapped.
     */
    public ArrayList<PageGroup> getMenuClassified() {
        return menuClassified;
    }

    public void setMenuClassified(ArrayList<PageGroup> menuClassified) {
        this.menuClassified = menuClassified;
    }

    public void setDeliveryActionText(String deliveryActionText) {
        this.deliveryActionText = deliveryActionText;
    }

    public String getMealCouponString() {
        return mealCouponString;
    }

    public void setMealCouponString(String cuponString) {
        this.mealCouponString = cuponString;
    }

    public ArrayList<MenuTab> getRamadanInfo() {
        ArrayList<MenuTab> mList = new ArrayList<>();
        for (MenuTabWrapper wrapper : ramadanInfo) {
            mList.add(wrapper.getTab());
        }
        return mList;
    }

    /**
     * Clears first, so null or an empty list leaves no tabs. Unlike the other list setters here, a
     * null argument does not throw.
     */
    public void setRamadanInfo(ArrayList<MenuTab> info) {
        ramadanInfo.clear();
        if (info != null && info.size() > 0) {
            for (MenuTab tab : info) {
                MenuTabWrapper wrapper = new MenuTabWrapper();
                wrapper.setTab(tab);
                ramadanInfo.add(wrapper);
            }
        }
    }

    public String getCustomTimingsText() {
        return customTimingsText;
    }

    public void setCustomTimingsText(String customTimingsText) {
        this.customTimingsText = customTimingsText;
    }

    public void setCftAlcoholText(String cftAlcoholText) {
        this.cftAlcoholText = cftAlcoholText;
    }

    public String getCftAlcoholText() {
        return cftAlcoholText;
    }

    /**
     * Reads only the first wrapper, and returns null when the list is null or empty.
     */
    public Review2 getMyReview() {
        return (myReview != null && myReview.size() > 0) ? myReview.get(0).getReview() : null;
    }

    /**
     * Replaces whatever was stored with this one review as the single entry.
     */
    public void setMyReview(Review2 review) {
        ReviewWrapper wrapper = new ReviewWrapper();
        wrapper.setReview(review);
        myReview.clear();
        myReview.add(wrapper);
    }

    public String getMenuDisplayType() {
        return menuDisplayType;
    }

    /**
     * New list of the unwrapped EventInfo objects.
     */
    public ArrayList<EventInfo> getZomatoEvents() {
        ArrayList<com.zomato.model.EventInfo> eventInfoList = new ArrayList<>();
        for (EventInfo.EventInfoWrapper wrapper : zomatoEvents) {
            eventInfoList.add(wrapper.getEvent());
        }
        return eventInfoList;
    }

    /**
     * The parameter shadows the field, so "this." picks the field for the clear and the adds.
     */
    public void setZomatoEvents(ArrayList<EventInfo> zomatoEvents) {
        this.zomatoEvents.clear();
        for (EventInfo info : zomatoEvents) {
            EventInfo.EventInfoWrapper wrapper = new EventInfo.EventInfoWrapper();
            wrapper.setEvent(info);
            this.zomatoEvents.add(wrapper);
        }
    }

    /**
     * Appends to expertReviews without clearing, so calling it twice with the same review stores
     * it twice.
     */
    public void addExpertReview(Review2 review) {
        ReviewWrapper wrapper = new ReviewWrapper();
        wrapper.setReview(review);
        expertReviews.add(wrapper);
    }

    /**
     * New list of the unwrapped blog posts.
     */
    public ArrayList<com.zomato.model.Review2> getBlogPosts() {
        ArrayList<com.zomato.model.Review2> reviewList = new ArrayList<>();
        for (Review2.ReviewWrapper wrapper : blogPosts) {
            reviewList.add(wrapper.getReview());
        }
        return reviewList;
    }

    /**
     * The parameter shadows the field; "this." is what makes the clear and the adds hit the field.
     */
    public void setBlogPosts(ArrayList<com.zomato.model.Review2> blogPosts) {
        this.blogPosts.clear();
        for (com.zomato.model.Review2 review : blogPosts) {
            ReviewWrapper wrapper = new ReviewWrapper();
            wrapper.setReview(review);
            this.blogPosts.add(wrapper);
        }
    }

    /**
     * Appends only; blogPostsCount is kept separately and does not change here.
     */
    public void addBlogPost(Review2 review) {
        ReviewWrapper wrapper = new ReviewWrapper();
        wrapper.setReview(review);
        blogPosts.add(wrapper);
    }

    public FoodiesTemplate getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(FoodiesTemplate recommendation) {
        this.recommendation = recommendation;
    }

    /**
     * The parameter shadows the field, so "this." is needed to clear and fill the field rather
     * than the argument.
     */
    public void setMetros(ArrayList<TransitStop> metros) {
        this.metros.clear();
        for (TransitStop metro : metros) {
            TransitStopWrapper wrapper = new TransitStopWrapper();
            wrapper.setStop(metro);
            this.metros.add(wrapper);
        }
    }

    public void setMetroNoun(String metroNoun) {
        this.metroNoun = metroNoun;
    }

    /**
     * Appends a wrapped discount; duplicates are not checked.
     */
    public void addDiscount(Discount discount) {
        DiscountWrapper wrapper = new DiscountWrapper();
        wrapper.setDiscount(discount);
        discounts.add(wrapper);
    }

    /**
     * New list of the unwrapped Review2 objects.
     */
    public ArrayList<com.zomato.model.Review2> getReviews() {
        ArrayList<com.zomato.model.Review2> reviewList = new ArrayList<>();
        for (ReviewWrapper wrapper : reviews) {
            reviewList.add(wrapper.getReview());
        }
        return reviewList;
    }

    /**
     * Replaces the list object instead of clearing it. Inside the loop, "reviews" is the argument
     * and "this.reviews" is the new list.
     */
    public void setReviews(ArrayList<com.zomato.model.Review2> reviews) {
        this.reviews = new ArrayList<>();
        for (Review2 review : reviews) {
            ReviewWrapper wrapper = new ReviewWrapper();
            wrapper.setReview(review);
            this.reviews.add(wrapper);
        }
    }

    public ReviewHighlights getReviewHighlights() {
        return reviewHighlights;
    }

    /**
     * Appends only; allReviewsCount and the other review counts are not updated here.
     */
    public void addReview(Review2 review) {
        ReviewWrapper wrapper = new ReviewWrapper();
        wrapper.setReview(review);
        reviews.add(wrapper);
    }

    /**
     * Clears the tips in place, then wraps each ReviewTip.
     */
    public void setTips(ArrayList<ReviewTip> reviewTips) {
        this.tips.clear();
        for (ReviewTip tip : reviewTips) {
            ReviewTipWrapper wrapper = new ReviewTipWrapper();
            wrapper.setTip(tip);
            tips.add(wrapper);
        }
    }

    /**
     * New list of the unwrapped buffet details.
     */
    public ArrayList<BuffetDetail> getBuffetDetails() {
        ArrayList<BuffetDetail> buffetDetailsList = new ArrayList<>();
        for (BuffetDetailWrapper wrapper : buffetDetailsExpanded) {
            buffetDetailsList.add(wrapper.getBuffetDetail());
        }
            return buffetDetailsList;
    }

    /**
     * Clears the wrappers in place before rewrapping each detail.
     */
    public void setBuffetDetails(ArrayList<BuffetDetail> buffetDetails) {
        this.buffetDetailsExpanded.clear();
        for (BuffetDetail detail : buffetDetails) {
            BuffetDetailWrapper wrapper = new BuffetDetailWrapper();
            wrapper.setBuffetDetail(detail);
            buffetDetailsExpanded.add(wrapper);
        }
    }

    /**
     * Builds a new model2 object from this restaurant on every call.
     */
    public com.zomato.model2.Restaurant2 getShareHelper() {
        return new com.zomato.model2.Restaurant2(this);
    }

    /**
     * Appends a wrapper; photoUrls picks up the new photo's id only at the next getPhotos call.
     */
    public void addPhoto(com.zomato.model.Photo2 photo) {
        Photo2.PhotoWrapper photoWrapper = new Photo2.PhotoWrapper();
        photoWrapper.setPhoto(photo);
        photos.add(photoWrapper);
    }

    /**
     * Returns the stored list itself, so caller changes are visible here.
     */
    public ArrayList<com.zomato.model.Review2> getPendingReviews() {
        return pendingReviews;
    }

    public void setPendingReviews(ArrayList<Review2> pendingReviews) {
        this.pendingReviews = pendingReviews;
    }

    public ArrayList<Review2> getDraftReviews() {
        return draftReviews;
    }

    public void setDraftReviews(ArrayList<Review2> draftReviews) {
        this.draftReviews = draftReviews;
    }

    public void setUseNumericCft(int useNumericCft) {
        this.useNumericCft = useNumericCft;
    }

    /**
     * True only for the exact value 1, while setUseNumericCft stores any int.
     */
    public boolean isUseNumericCft() {
        return useNumericCft == 1;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getBlogPostsCount() {
        return blogPostsCount;
    }

    public void setBlogPostsCount(int blogPostsCount) {
        this.blogPostsCount = blogPostsCount;
    }

    /**
     * The span accessors below only store and hand back caller-built text. Nothing here builds
     * these spans or clears them when the underlying data changes.
     */
    public void setMenuSpan(SpannableStringBuilder menuSpan) {
        this.menuSpan = menuSpan;
    }

    public void setReviewSpan(SpannableStringBuilder reviewSpan) {
        this.reviewSpan = reviewSpan;
    }

    public SpannableStringBuilder getRatingSpan() {
        return ratingSpan;
    }

    public void setRatingSpan(SpannableStringBuilder ratingSpan) {
        this.ratingSpan = ratingSpan;
    }

    public void setTimingSpan(SpannableStringBuilder timingSpan) {
        this.timingSpan = timingSpan;
    }

    public void setAddressSpan(SpannableStringBuilder addressSpan) {
        this.addressSpan = addressSpan;
    }

    public void setCuisineSpan(SpannableStringBuilder cuisineSpan) {
        this.cuisineSpan = cuisineSpan;
    }

    public SpannableStringBuilder getPriceSpan() {
        return priceSpan;
    }

    public void setPriceSpan(SpannableStringBuilder priceSpan) {
        this.priceSpan = priceSpan;
    }

    public void setOfferSpan(SpannableStringBuilder offerSpan) {
        this.offerSpan = offerSpan;
    }

    public String getOrderCallDialogTitleText() {
        return orderCallDialogTitleText;
    }

    public void setOrderCallDialogTitleText(String orderCallDialogTitleText) {
        this.orderCallDialogTitleText = orderCallDialogTitleText;
    }

    public String getOrderCallDialogSubtext() {
        return orderCallDialogSubtext;
    }

    public void setOrderCallDialogSubtext(String orderCallDialogSubtext) {
        this.orderCallDialogSubtext = orderCallDialogSubtext;
    }

    /**
     * A null argument leaves the flag unchanged. Any other text except exactly "false" sets the
     * flag to true, so "False", "0" and "no" all give true.
     */
    public void setWishlistFromText(String wish) {
        if (wish != null) {
            this.setWishlistFlag(!wish.equals("false"));
        }
    }

    public void setAlwaysShowOrderCallDialog(boolean alwaysShowOrderCallDialog) {
        this.alwaysShowOrderCallDialog = alwaysShowOrderCallDialog ? 1 : 0;
    }

    /**
     * 1 unless setDisplayMode or mergeFrom changed it, since no JSON key feeds this field.
     */
    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getWishlistersCount() {
        return wishlistersCount;
    }

    public int getBeenThereCount() {
        return beenThereCount;
    }

    /**
     * Returns the stored list itself; each entry is a full Restaurant2.
     */
    public ArrayList<Restaurant2> getSimilarRestaurants() {
        return this.similarRestaurants;
    }

    public ArrayList<DiscountInfo> getBankOffers() {
        return this.bankOffers;
    }

    public String getReservationFullText() {
        return this.reservationFullText;
    }

    public BannerInfo getSpecialInfo() {
        return this.specialInfo;
    }

    /**
     * Both base-class checks must hold: having online delivery and delivering now.
     */
    public boolean isOnlineDeliveryAvailableNow() {
        return isHasOnlineDelivery() && isDeliveringNow();
    }

    public boolean isSwitchToOrderMenu() {
        return switchToOrderMenu == 1;
    }

    public boolean isShowCustomizedPopup() {
        return showCustomizedPopup == 1;
    }

    /**
     * Returns "rating_flow" when only the rating flow is enabled, "review_flow" when only
     * the review flow is enabled, and an empty string otherwise.
     */
    public String getRatingFlowType() {
        // A value other than 0 or 1 also gives an empty string. For example, showRatingFlow 2 with
        // showReviewFlow 0 matches neither branch.
        return showRatingFlow == 1 && showReviewFlow == 0 ? "rating_flow" : showRatingFlow == 0 && showReviewFlow == 1 ? "review_flow" : "";
    }

    /**
     * May return null, since this list is not initialized when the key is missing.
     */
    public ArrayList<DealSlot.Container> getBookSlots() {
        return bookSlots;
    }

    public String getResButtonText() {
        return resButtonText;
    }

    public String getMenuPhotoOrderButtonText() {
        return menuPhotoOrderButtonText;
    }

    public String getMenuListOrderButtonText() {
        return menuListOrderButtonText;
    }

    public ModerationData getModerationData() {
        return moderationData;
    }

    /**
     * Raw brunch block from JSON, read and written by the outer class's brunch methods. Its times
     * are strings that those getters parse.
     */
    public static class BrunchInfo implements Serializable {

        @Expose
        @SerializedName("title")
        String title;
        @Expose
        @SerializedName("description")
        String description;
        /**
         * May be null when the key is missing, which is why getBrunchPriceDetails checks it first.
         */
        @Expose
        @SerializedName("price_details")
        ArrayList<PriceInfoWrapper> priceDetails;
        @Expose
        @SerializedName("start_time")
        String startTime;
        @Expose
        @SerializedName("end_time")
        String endTime;
    }

    /**
     * Time strings for the daily menu, stored as sent, with no parsing here.
     */
    public static class DailyMenuServingTime implements Serializable {

        @Expose
        @SerializedName("start_time")
        String startTime;

        @Expose
        @SerializedName("end_time")
        String endTime;

    }

    /** Position in a result list, from 1; not sent by the server. */
    int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * A restaurant known only by its id and position, as map results first come, has no name yet.
     */
    public boolean hasFullDetails() {
        // Decides on the base class's name alone; other fields may still hold constructor defaults
        // even when this returns true.
        return !TextUtils2.isNullOrBlank(getName());
    }

    /**
     * Takes every field of a fuller copy of this restaurant, such as the search result that holds
     * the details this one lacks.
     */
    public void mergeFrom(Restaurant2 other) {
        // Walks from this class up through each superclass, stopping before Object. At each level
        // it copies every non-static declared field, private and transient ones included, along
        // with any null values. Afterwards no field of these classes keeps its old value, the id
        // included.
        for (Class<?> type = Restaurant2.class; type != Object.class; type = type.getSuperclass()) {
            // getDeclaredFields returns only the fields declared at one level, which is why every
            // superclass is visited in turn.
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // Static fields belong to the class rather than the instance, so they are left as
                // they are.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    // Needed because some fields are private, such as photoUrls and
                    // spotlightAdsSection, and base-class fields may be as well.
                    field.setAccessible(true);
                    // Copies references, not contents. Afterwards both objects share the same
                    // lists and holders, so setPhotos on one clears and refills the photo list of
                    // the other.
                    field.set(this, field.get(other));
                } catch (IllegalAccessException e) {
                    // Wraps the checked exception in an unchecked one, so mergeFrom needs no
                    // throws clause.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Two lists of highlight items from JSON, both starting empty so the getters and the count
     * never see null when the keys are missing.
     */
    public static class Highlights implements Serializable {
        @Expose
        @SerializedName("available")
        ArrayList<HighlightItem> available = new ArrayList<>();
        @Expose
        @SerializedName("unavailable")
        ArrayList<HighlightItem> unavailable = new ArrayList<>();

        /**
         * Sum of both list sizes; three available and two unavailable give 5.
         */
        public int getTotalCount() {
            return available.size() + unavailable.size();
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public ArrayList<HighlightItem> getAvailable() {
            return available;
        }

        public ArrayList<HighlightItem> getUnavailable() {
            return unavailable;
        }

        /**
         * One highlight entry; text and key default to empty strings when the JSON omits them.
         */
        public static class HighlightItem implements Serializable {
            @Expose
            @SerializedName("text")
            String text = "";

            public String getText() {
                return text;
            }

            /**
             * Returns the key field, which is declared after this method.
             */
            public String getKey() {
                return key;
            }

            @Expose
            @SerializedName("key")
            String key = "";
        }
    }

    /**
     * Matches a JSON object that holds one restaurant under the "restaurant" key; getRestaurant
     * returns null when the key is missing.
     */
    public static class RestaurantContainer implements Serializable {
        @Expose
        @SerializedName("restaurant")
        Restaurant2 restaurant;

        public Restaurant2 getRestaurant() {
            return restaurant;
        }
    }

    /**
     * Holder for the two collection lists behind getUserCollections and getFeaturedCollections;
     * both lists start empty.
     */
    public static class UserCollections implements Serializable {
        @Expose
        @SerializedName("user_collections_me")
        ArrayList<CollectionWrapper> meCollections = new ArrayList<>();

        @Expose
        @SerializedName("user_collections_featured")
        ArrayList<CollectionInfo.CollectionInfoWrapper> featuredCollections = new ArrayList<>();

        public ArrayList<CollectionWrapper> getMeCollections() {
            return meCollections;
        }

        /**
         * Replaces the list by reference. The outer class's setters always pass a freshly built
         * list.
         */
        public void setMeCollections(ArrayList<CollectionWrapper> meCollections) {
            this.meCollections = meCollections;
        }

        public ArrayList<CollectionInfo.CollectionInfoWrapper> getFeaturedCollectionsList() {
            return featuredCollections;
        }

        /**
         * Replaces the featured list by reference, with no copy and no null check.
         */
        public void setFeaturedCollectionsList(ArrayList<CollectionInfo.CollectionInfoWrapper> featuredCollections) {
            this.featuredCollections = featuredCollections;
        }
    }
}
