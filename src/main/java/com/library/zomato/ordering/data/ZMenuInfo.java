/*
 * Holds the menu and ordering settings of one restaurant as read from a JSON response through
 * Gson's @Expose and @SerializedName mapping. Many yes/no settings arrive as ints, and their
 * boolean accessors treat only 1 as true, while their setters write back 1 or 0. Several lists
 * come in two forms: a JSON-mapped list of Container wrappers, and a plain list of the model
 * objects that has no JSON key and is filled only through its setter. clone() copies the object
 * and then replaces the plain lists and some nested objects with copies, so a clone can be edited
 * without touching the source. The nested classes wrap express menus, previous order ratings and
 * pre-order slot data.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.data.model.AgeLimitData;
import com.zomato.model.Discount;
import com.zomato.model.Location3;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;

import java.io.Serializable;
import java.util.ArrayList;

public class ZMenuInfo implements Serializable, Cloneable {
    /**
     * Stored as an int from JSON; hasOnlinePayment() reports true only for the value 1, so a 0, a
     * 2 or any other number all read as false.
     */
    @Expose
    @SerializedName("accepts_online_payment")
    int hasOnlinePayment = 0;
    /**
     * Same 0/1 encoding as above, read through isShowOnlinePaymentText().
     */
    @Expose
    @SerializedName("show_online_payment_text")
    int showOnlinePaymentText = 0;
    @Expose
    @SerializedName("age_limit_data")
    AgeLimitData ageLimitData;
    @Expose
    @SerializedName("status")
    int status = 0;
    @Expose
    @SerializedName("delivery_start_time")
    String deliveryStartTime = "";
    @Expose
    @SerializedName("delivery_end_time")
    String deliveryEndTime = "";
    /**
     * Private and cloned separately in clone() when it is not null, so a copy never shares this
     * Location3 with its source.
     */
    @Expose
    @SerializedName("location")
    private Location3 userDeliverySubzone;
    /**
     * Like the delivery subzone, replaced with its own clone() result in clone() when it is not
     * null.
     */
    @Expose
    @SerializedName("address")
    private UserAddress userSelectedAddress;


    /**
     * Wraps a ZMenuInfo that arrives under the JSON key express_restaurants, so the payload can be
     * read with this as the Gson target type and then unwrapped with getMenuInfo().
     */
    public static class ExpressMenuInfoContainer implements Serializable, Cloneable {
        /**
         * A shallow copy: the clone holds the same ZMenuInfo reference as the source, unlike
         * ZMenuInfo.clone(). The class implements Cloneable, so super.clone() does not throw here
         * and the plain Object fallback is never reached.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return new Object();
        }

        public ZMenuInfo getMenuInfo() {
            return menuInfo;
        }

        public void setMenuInfo(ZMenuInfo menuInfo) {
            this.menuInfo = menuInfo;
        }

        /**
         * Starts as a fresh ZMenuInfo, so it already carries the default cart category from the
         * ZMenuInfo constructor. Gson replaces it when the key is present.
         */
        @Expose
        @SerializedName("express_restaurants")
        ZMenuInfo menuInfo = new ZMenuInfo();
    }

    boolean includeVat = false;
    boolean includeServiceCharge = false;
    boolean includeServiceTax = false;
    @Expose
    @SerializedName("service_tax")
    double serviceTax = 0;
    @Expose
    @SerializedName("service_charge")
    double serviceCharge = 0;
    /**
     * min_order is kept as a plain double. No method shown here compares a cart total against it;
     * it is passed to callers through getMinOrder().
     */
    @Expose
    @SerializedName("min_order")
    double minOrder = 0.0;
    @Expose
    @SerializedName("extra_charge_min_order")
    double extraChargeMinOrder = 0.0;
    /**
     * An int flag read through isAcceptBelowMinOrder(), where only 1 counts as true.
     */
    @Expose
    @SerializedName("accept_below_min_order")
    int acceptBelowMinOrder = 0;
    @Expose
    @SerializedName("city_id")
    int cityId = 0;

    public double getMinRestaurantRating() {
        return minRestaurantRating;
    }

    public ArrayList<User.Container> getFollowedUserContainers() {
        return followedUserContainers;
    }

    public void setFollowedUserContainers(ArrayList<User.Container> followedUserContainers) {
        this.followedUserContainers = followedUserContainers;
    }

    public ArrayList<Location3> getDeliverySubzones() {
        return deliverySubzones;
    }

    public void setDeliverySubzones(ArrayList<Location3> deliverySubzones) {
        this.deliverySubzones = deliverySubzones;
    }

    /**
     * The JSON-mapped wrappers for delivery subzones. The unwrapped deliverySubzones list is a
     * separate field that is filled only through its setter.
     */
    public ArrayList<Location3.LocationWrapper> getDeliverySubzoneContainers() {
        return deliverySubzoneContainers;
    }

    public void setDeliverySubzoneContainers(ArrayList<Location3.LocationWrapper> deliverySubzoneContainers) {
        this.deliverySubzoneContainers = deliverySubzoneContainers;
    }

    /**
     * Not annotated with a default beyond 0.0, so a response without min_restaurant_rating leaves
     * it at zero.
     */
    @Expose
    @SerializedName("min_restaurant_rating")
    private double minRestaurantRating = 0.0;

    /**
     * JSON-mapped wrappers for followed users. followedUsers below is the plain list, which
     * clone() copies while this wrapper list stays shared.
     */
    @Expose
    @SerializedName("followed_users_with_min_rating")
    private ArrayList<User.Container> followedUserContainers = new ArrayList<>();

    public void setPrevOrdersRating(ArrayList<LastRatingClass> prevOrdersRating) {
        this.prevOrdersRating = prevOrdersRating;
    }

    public ArrayList<LastRatingClass> getPrevOrdersRating() {
        return prevOrdersRating;
    }

    public void setMinRestaurantRating(double minRestaurantRating) {
        this.minRestaurantRating = minRestaurantRating;
    }

    public void setFollowedUsers(ArrayList<User> followedUsers) {
        this.followedUsers = followedUsers;
    }

    public ArrayList<User> getFollowedUsers() {
        return followedUsers;
    }

    /**
     * No JSON key, so after parsing this stays the empty list created here until setFollowedUsers
     * is called.
     */
    ArrayList<User> followedUsers = new ArrayList<>();

    /**
     * The only list here with no initializer, so it stays null until setDeliverySubzones is
     * called. clone() then passes null to ZUtil.deepCopy for it.
     */
    ArrayList<Location3> deliverySubzones;

    /**
     * Parsed from delivery_subzones. clone() does not replace it, so a clone shares this list with
     * its source.
     */
    @Expose
    @SerializedName("delivery_subzones")
    ArrayList<Location3.LocationWrapper> deliverySubzoneContainers = new ArrayList<>();

    public Location3 getUserDeliverySubzone() {
        return userDeliverySubzone;
    }

    public void setUserDeliverySubzone(Location3 userDeliverySubzone) {
        this.userDeliverySubzone = userDeliverySubzone;
    }

    public UserAddress getUserSelectedAddress() {
        return userSelectedAddress;
    }

    public void setUserSelectedAddress(UserAddress userSelectedAddress) {
        this.userSelectedAddress = userSelectedAddress;
    }

    /**
     * One entry of the last_rating array. The two constants name the single-letter codes used in
     * the rating field.
     */
    public static class LastRatingClass implements Serializable, Cloneable {
        public static final String RATING_STREAK_REJECTED_ORDERS = "r";
        public static final String RATING_STREAK_UNRATED_ORDERS = "u";
        /**
         * Defaults to "u", the same value as RATING_STREAK_UNRATED_ORDERS, so an entry whose
         * rating key is missing reads as unrated.
         */
        @Expose
        @SerializedName("rating")
        String lastRating = "u";

        public String getLastRating() {
            return lastRating;
        }

        public void setLastRating(String lastRating) {
            this.lastRating = lastRating;
        }
    }

    /**
     * True only when the stored int is exactly 1. The setter below writes 1 or 0, so a value set
     * from code always round-trips.
     */
    public boolean isIvrVerificationFlag() {
        return ivrVerificationFlag == 1;
    }

    public void setIvrVerificationFlag(boolean ivrVerificationFlag) {
        if (ivrVerificationFlag)
            this.ivrVerificationFlag = 1;
        else
            this.ivrVerificationFlag = 0;
    }

    /**
     * clone() leaves this list unchanged, so original and copy share the same list and the same
     * LastRatingClass entries.
     */
    @Expose
    @SerializedName("last_rating")
    ArrayList<LastRatingClass> prevOrdersRating = new ArrayList<>();

    @Expose
    @SerializedName("snippet_button_text")
    String snippetButtonText = "";

    /**
     * Copied by clone() through ZUtil.deepCopy, unlike prevOrdersRating above.
     */
    @Expose
    @SerializedName("recommended_items")
    ArrayList<Dish> menuRecommendedDishes = new ArrayList<>();


    public String getSnippetButtonText() {
        return snippetButtonText;
    }


    public ArrayList<Dish> getMenuRecommendedDishes() {
        return menuRecommendedDishes;
    }


    public void setSnippetButtonText(String snippetButtonText) {
        this.snippetButtonText = snippetButtonText;
    }

    public void setMenuRecommendedDishes(ArrayList<Dish> menuRecommendedDishes) {
        this.menuRecommendedDishes = menuRecommendedDishes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeliveryStartTime() {
        return deliveryStartTime;
    }

    public void setDeliveryStartTime(String deliveryStartTime) {
        this.deliveryStartTime = deliveryStartTime;
    }

    public String getDeliveryEndTime() {
        return deliveryEndTime;
    }

    public void setDeliveryEndTime(String deliveryEndTime) {
        this.deliveryEndTime = deliveryEndTime;
    }

    public boolean isIncludeVat() {
        return includeVat;
    }

    public void setIncludeVat(boolean includeVat) {
        this.includeVat = includeVat;
    }

    public boolean isIncludeServiceTax() {
        return includeServiceTax;
    }

    public void setIncludeServiceTax(boolean includeServiceTax) {
        this.includeServiceTax = includeServiceTax;
    }

    public boolean isIncludeServiceCharge() {
        return includeServiceCharge;
    }

    public void setIncludeServiceCharge(boolean includeServiceCharge) {
        this.includeServiceCharge = includeServiceCharge;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(double serviceTax) {
        this.serviceTax = serviceTax;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(double minOrder) {
        this.minOrder = minOrder;
    }

    public double getExtraChargeMinOrder() {
        return extraChargeMinOrder;
    }

    public void setExtraChargeMinOrder(double extraChargeMinOrder) {
        this.extraChargeMinOrder = extraChargeMinOrder;
    }

    /**
     * Reads the int flag, with only 1 counting as true. For example, JSON 1 gives true, while 0 or
     * 2 give false.
     */
    public boolean isAcceptBelowMinOrder() {
        return acceptBelowMinOrder == 1;
    }

    public void setAcceptBelowMinOrder(boolean acceptBelowMinOrder) {
        if (acceptBelowMinOrder)
            this.acceptBelowMinOrder = 1;
        else
            this.acceptBelowMinOrder = 0;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * The plain menu list, which has no JSON key. getMenuContainers() returns the parsed wrappers
     * and has no matching setter.
     */
    public ArrayList<ZMenu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<ZMenu> menus) {
        this.menus = menus;
    }

    public ArrayList<ZMenu.Container> getMenuContainers() {
        return menuContainers;
    }

    public ArrayList<ZMenuTax> getTaxes() {
        return taxes;
    }

    public void setTaxes(ArrayList<ZMenuTax> taxes) {
        this.taxes = taxes;
    }

    public ArrayList<ZMenuTax.Container> getTaxContainers() {
        return taxContainers;
    }

    public ArrayList<ZMenuCharge> getCharges() {
        return charges;
    }

    public void setCharges(ArrayList<ZMenuCharge> charges) {
        this.charges = charges;
    }

    public ArrayList<ZMenuCharge.Container> getChargeContainers() {
        return chargeContainers;
    }

    public float getCurrentCommission() {
        return currentCommission;
    }

    public void setCurrentCommission(float currentCommission) {
        this.currentCommission = currentCommission;
    }

    public String getAcceptanceRate() {
        return acceptanceRate;
    }

    public void setAcceptanceRate(String acceptanceRate) {
        this.acceptanceRate = acceptanceRate;
    }

    public float getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    public void setAvgDeliveryTime(float avgDeliveryTime) {
        this.avgDeliveryTime = avgDeliveryTime;
    }

    public float getAvgPickupTime() {
        return avgPickupTime;
    }

    public void setAvgPickupTime(float avgPickupTime) {
        this.avgPickupTime = avgPickupTime;
    }

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public float getDeliveryRating() {
        return deliveryRating;
    }

    public void setDeliveryRating(float deliveryRating) {
        this.deliveryRating = deliveryRating;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public PaymentMethodsData getPaymentMethodsCollection() {
        return paymentMethodsCollection;
    }

    public void setPaymentMethodsCollection(PaymentMethodsData paymentMethodsCollection) {
        this.paymentMethodsCollection = paymentMethodsCollection;
    }

    public void setHasOnlinePayment(boolean hasOnlinePayment) {
        if (hasOnlinePayment)
            this.hasOnlinePayment = 1;
        else
            this.hasOnlinePayment = 0;
    }

    /**
     * A method rather than a getter-named accessor. It tests the int field of the same name for 1.
     */
    public boolean hasOnlinePayment() {
        return hasOnlinePayment == 1;
    }

    public int getAcceptsLoyalty() {
        return acceptsLoyalty;
    }

    public void setAcceptsLoyalty(int acceptsLoyalty) {
        this.acceptsLoyalty = acceptsLoyalty;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Compares affix with "suffix". Any other text, including the default "prefix" or an unknown
     * value, gives false.
     */
    public boolean isCurrencySuffix() {
        return affix.equals("suffix");
    }

    /**
     * Writes only the two strings that isCurrencySuffix() tells apart, so setting true and reading
     * back returns true.
     */
    public void setIsCurrencySuffix(boolean currencySuffix) {
        if (currencySuffix)
            this.affix = "suffix";
        else
            this.affix = "prefix";
    }

    /**
     * Same 0/1 int flag pattern as the other mode flags. The field has no initializer, so it is 0
     * (false) when the key is absent.
     */
    public boolean hasPickupMode() {
        return hasPickupMode == 1;
    }

    public void setHasPickupMode(boolean hasPickupMode) {
        if (hasPickupMode)
            this.hasPickupMode = 1;
        else
            this.hasPickupMode = 0;
    }

    public boolean hasDeliveryMode() {
        return hasDeliveryMode == 1;
    }

    public void setHasDeliveryMode(boolean hasDeliveryMode) {
        if (hasDeliveryMode)
            this.hasDeliveryMode = 1;
        else
            this.hasDeliveryMode = 0;
    }

    /**
     * Reads the show_delivery_mode_screen int, with only 1 counting as true.
     */
    public boolean isShowDeliveryModeScreen() {
        return showDeliveryMode == 1;
    }

    public void setShowDeliveryModeScreen(boolean showDeliveryMode) {
        if (showDeliveryMode)
            this.showDeliveryMode = 1;
        else
            this.showDeliveryMode = 0;
    }

    /**
     * Passed through unchanged as the raw preferred_delivery_mode string. It is "" when the key is
     * missing.
     */
    public String getPreferredMode() {
        return preferredMode;
    }

    public void setPreferredMode(String preferredMode) {
        this.preferredMode = preferredMode;
    }

    public boolean isShowOnlinePaymentText() {
        return showOnlinePaymentText == 1;
    }

    public void setShowOnlinePaymentText(boolean showOnlinePaymentText) {
        if (showOnlinePaymentText)
            this.showOnlinePaymentText = 1;
        else
            this.showOnlinePaymentText = 0;
    }

    public AgeLimitData getAgeLimitData() {
        return ageLimitData;
    }

    public void setAgeLimitData(AgeLimitData ageLimitData) {
        this.ageLimitData = ageLimitData;
    }

    /**
     * Returns the live list, which always holds at least the default id 0 category added by the
     * constructor unless it is replaced through setCartCategories.
     */
    public ArrayList<CartCategory> getCartCategories() {
        return cartCategories;
    }

    /**
     * The JSON cart_category_mapping wrappers. They are kept apart from the plain cartCategories
     * list that the constructor seeds.
     */
    public ArrayList<CartCategory.cartCategoryContainer> getCartCategoriesContainers() {
        return cartCategoriesContainers;
    }

    public void setCartCategoriesContainers(ArrayList<CartCategory.cartCategoryContainer> cartCategoriesContainers) {
        this.cartCategoriesContainers = cartCategoriesContainers;
    }

    public void setCartCategories(ArrayList<CartCategory> cartCategories) {
        this.cartCategories = cartCategories;
    }

    public ArrayList<ZMenuItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ZMenuItem> items) {
        this.items = items;
    }

    public ArrayList<ZMenuItem.Container> getItemContainers() {
        return itemContainers;
    }

    public void setItemContainers(ArrayList<ZMenuItem.Container> itemContainers) {
        this.itemContainers = itemContainers;
    }

    /**
     * True only for the value 1 of has_logistics.
     */
    public boolean isHasLogistics() {
        return hasLogistics == 1;
    }

    public void setHasLogistics(boolean hasLogistics) {
        if (hasLogistics)
            this.hasLogistics = 1;
        else
            this.hasLogistics = 0;
    }

    /**
     * Gson builds objects through a no-arg constructor when one exists, so parsed instances also
     * get this default category as well as those created in code.
     */
    public ZMenuInfo() {
        // Every menu starts with a default cart category with id 0
        CartCategory category = new CartCategory();
        category.setCategoryId(0);
        cartCategories.add(category);
    }

    /**
     * Returns Object, so callers cast the result to ZMenuInfo. It starts from a field-by-field
     * shallow copy and then swaps selected references for copies.
     */
    @Override
    public Object clone() {
        try {
            // After this line every field of the copy points to the same objects as the source,
            // including all Container lists.
            ZMenuInfo zMenuInfo = (ZMenuInfo) super.clone();
            // Each plain list is replaced with the result of ZUtil.deepCopy. The Container lists,
            // prevOrdersRating, the delivery subzone and followed-user wrappers,
            // paymentMethodsCollection, preOrderInfo and ageLimitData are not replaced and stay
            // shared.
            zMenuInfo.setMenus(ZUtil.deepCopy(zMenuInfo.getMenus()));
            zMenuInfo.setItems(ZUtil.deepCopy(zMenuInfo.getItems()));
            zMenuInfo.setDeliverySubzones(ZUtil.deepCopy(zMenuInfo.getDeliverySubzones()));
            zMenuInfo.setTaxes(ZUtil.deepCopy(zMenuInfo.getTaxes()));
            zMenuInfo.setCharges(ZUtil.deepCopy(zMenuInfo.getCharges()));
            zMenuInfo.setCartCategories(ZUtil.deepCopy(zMenuInfo.getCartCategories()));
            zMenuInfo.setFollowedUsers(ZUtil.deepCopy(zMenuInfo.getFollowedUsers()));
            zMenuInfo.setMenuRecommendedDishes(ZUtil.deepCopy(zMenuInfo.getMenuRecommendedDishes()));

            // Nested objects are cloned only when present. A null field stays null in the copy
            // instead of causing a call on null.
            if (zMenuInfo.getRestaurant() != null)
                zMenuInfo.setRestaurant((Restaurant) zMenuInfo.getRestaurant().clone());

            if (zMenuInfo.getUser()!= null)
                zMenuInfo.setUser((User) zMenuInfo.getUser().clone());

            if (zMenuInfo.getUserSelectedAddress() != null)
                zMenuInfo.setUserSelectedAddress((UserAddress) zMenuInfo.getUserSelectedAddress().clone());

            if (zMenuInfo.getUserDeliverySubzone() != null)
                zMenuInfo.setUserDeliverySubzone((Location3) zMenuInfo.getUserDeliverySubzone().clone());

            // This field starts as a new Discount but can be set to null through its setter, which
            // is why it is checked like the others.
            if (zMenuInfo.getExtraDeliveryChargeBelowMin() != null)
                zMenuInfo.setExtraDeliveryChargeBelowMin((Discount) zMenuInfo.getExtraDeliveryChargeBelowMin().clone());

            return zMenuInfo;
        } catch (CloneNotSupportedException e) {
            // Logs through CrashReporter instead of throwing. The class implements Cloneable, so
            // super.clone() does not raise this exception in practice.
            CrashReporter.logException(e);
            // The fallback is a plain Object, not a ZMenuInfo, so a caller that casts it would get
            // a ClassCastException.
            return new Object();
        }
    }

    /**
     * No JSON key. This list is seeded by the constructor with the id 0 category and copied by
     * clone() through ZUtil.deepCopy.
     */
    ArrayList<CartCategory> cartCategories = new ArrayList<>();

    @Expose
    @SerializedName("acceptance_rate")
    String acceptanceRate = "";
    /**
     * Exposed as a raw int through getAcceptsLoyalty(), with no boolean conversion, and 0 when the
     * key is absent.
     */
    @Expose
    @SerializedName("accepts_loyalty")
    int acceptsLoyalty;
    @Expose
    @SerializedName("current_commission")
    float currentCommission;
    /**
     * The following int flags have no initializer. A response that leaves one out reads as false
     * through its accessor.
     */
    @Expose
    @SerializedName("has_delivery_mode")
    int hasDeliveryMode;
    @Expose
    @SerializedName("has_logistics")
    int hasLogistics;
    @Expose
    @SerializedName("has_pickup_mode")
    int hasPickupMode;
    @Expose
    @SerializedName("show_delivery_mode_screen")
    int showDeliveryMode;
    @Expose
    @SerializedName("ivr_verification_flag")
    int ivrVerificationFlag;
    /**
     * Average times and charges are stored as they arrive, with no unit conversion or rounding in
     * this class.
     */
    @Expose
    @SerializedName("average_delivery_time")
    float avgDeliveryTime;
    @Expose
    @SerializedName("average_pickup_time")
    float avgPickupTime;
    @Expose
    @SerializedName("delivery_charge")
    double deliveryCharge;
    @Expose
    @SerializedName("delivery_rating")
    float deliveryRating;
    @Expose
    @SerializedName("restaurant")
    Restaurant restaurant;
    @Expose
    @SerializedName("user")
    User user;
    /**
     * Starts non-null so getPaymentMethodsCollection() has an object even when payment_methods is
     * missing. clone() does not copy it, so a clone shares it.
     */
    @Expose
    @SerializedName("payment_methods")
    PaymentMethodsData paymentMethodsCollection = new PaymentMethodsData();


    boolean isCurrencySuffix;

    @Expose
    @SerializedName("currency")
    String currency = "";
    /**
     * Defaults to "prefix", so a response without currency_affix reads as a prefixed currency.
     */
    @Expose
    @SerializedName("currency_affix")
    String affix = "prefix";
    @Expose
    @SerializedName("preferred_delivery_mode")
    String preferredMode = "";

    /**
     * Parsed separately from cartCategories. Nothing in this class merges the two lists.
     */
    @Expose
    @SerializedName("cart_category_mapping")
    ArrayList<CartCategory.cartCategoryContainer> cartCategoriesContainers = new ArrayList<>();

    /**
     * Kept next to the extra delivery charge fields below. Every field in this group is private
     * and reached only through its accessors.
     */
    @Expose
    @SerializedName("min_delivery_amount")
    private double minDeliveryAmount;

    public double getMinDeliveryAmount() {
        return minDeliveryAmount;
    }

    public void setMinDeliveryAmount(double minDeliveryAmount) {
        this.minDeliveryAmount = minDeliveryAmount;
    }

    public double getExtraDeliveryChargeAmount() {
        return extraDeliveryChargeAmount;
    }

    public void setExtraDeliveryChargeAmount(double extraDeliveryChargeAmount) {
        this.extraDeliveryChargeAmount = extraDeliveryChargeAmount;
    }

    /**
     * Only the int value 1 gives true. The setter stores 1 or 0.
     */
    public boolean isAlwaysApplyDeliveryCharges() {
        return alwaysApplyDeliveryCharges == 1;
    }

    public void setAlwaysApplyDeliveryCharges(boolean alwaysApplyDeliveryCharges) {
        if (alwaysApplyDeliveryCharges)
            this.alwaysApplyDeliveryCharges = 1;
        else
            this.alwaysApplyDeliveryCharges = 0;
    }

    public Discount getExtraDeliveryChargeBelowMin() {
        return extraDeliveryChargeBelowMin;
    }

    public void setExtraDeliveryChargeBelowMin(Discount extraDeliveryChargeBelowMin) {
        this.extraDeliveryChargeBelowMin = extraDeliveryChargeBelowMin;
    }

    @Expose
    @SerializedName("extra_delivery_charge_amount")
    private double extraDeliveryChargeAmount;

    @Expose
    @SerializedName("always_apply_delivery_charges")
    private int alwaysApplyDeliveryCharges;

    /**
     * Starts as an empty Discount so the getter returns an object when the key is absent. clone()
     * replaces it with its own clone().
     */
    @Expose
    @SerializedName("extra_delivery_charge")
    private Discount extraDeliveryChargeBelowMin = new Discount();

    /**
     * The next four wrapper lists are what Gson fills. The matching plain lists (charges, items,
     * taxes, menus) have no JSON keys and change only through setters.
     */
    @Expose
    @SerializedName("charges")
    ArrayList<ZMenuCharge.Container> chargeContainers = new ArrayList<>();
    /**
     * The only wrapper list here with a public setter. It is not copied by clone().
     */
    @Expose
    @SerializedName("full_item_list")
    ArrayList<ZMenuItem.Container> itemContainers = new ArrayList<>();
    @Expose
    @SerializedName("taxes")
    ArrayList<ZMenuTax.Container> taxContainers = new ArrayList<>();
    @Expose
    @SerializedName("menus")
    ArrayList<ZMenu.Container> menuContainers = new ArrayList<>();
    /**
     * The plain lists start empty, not null, so getters return a usable list before any setter
     * runs.
     */
    private ArrayList<ZMenu> menus = new ArrayList<>();
    private ArrayList<ZMenuItem> items = new ArrayList<>();

    public PreOrderInfo getPreOrderInfo() {
        return preOrderInfo;
    }

    public void setPreOrderInfo(PreOrderInfo preOrderInfo) {
        this.preOrderInfo = preOrderInfo;
    }

    /**
     * Starts as a new PreOrderInfo, so getPreOrderInfo() returns an object with empty text and no
     * slots when preorder_info is absent. clone() shares it with the copy.
     */
    @Expose
    @SerializedName("preorder_info")
    private PreOrderInfo preOrderInfo = new PreOrderInfo();

    /**
     * Pre-order text and slot wrappers from JSON. Like the outer class, it keeps a parsed wrapper
     * list and a separate plain list that is filled only through its setter.
     */
    public static class PreOrderInfo implements Serializable, Cloneable{

        @Expose
        @SerializedName("text")
        private String text = "";

        /**
         * Filled from slots. It has a getter but no setter, so code outside Gson reads it and
         * writes only to preOrderSlots.
         */
        @Expose
        @SerializedName("slots")
        private ArrayList<PreOrderSlot.Container> preOrderSlotContainers = new ArrayList<>();

        /**
         * No JSON key, so it stays empty after parsing until setPreOrderSlots is called.
         */
        private ArrayList<PreOrderSlot> preOrderSlots = new ArrayList<>();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ArrayList<PreOrderSlot.Container> getPreOrderSlotContainers() {
            return preOrderSlotContainers;
        }

        public ArrayList<PreOrderSlot> getPreOrderSlots() {
            return preOrderSlots;
        }

        public void setPreOrderSlots(ArrayList<PreOrderSlot> preOrderSlots) {
            this.preOrderSlots = preOrderSlots;
        }
    }

    /**
     * Both lists are private, have no JSON key and start empty. clone() replaces them with
     * ZUtil.deepCopy results through their setters.
     */
    private ArrayList<ZMenuTax> taxes = new ArrayList<>();
    private ArrayList<ZMenuCharge> charges = new ArrayList<>();
}
