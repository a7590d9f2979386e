/*
 * Holds one order, a "tab", as Gson reads it from JSON. Each @Expose/@SerializedName field maps
 * one JSON key, and the nested Container is the wrapper object that holds the tab under the key
 * "tab". Most members are plain getter/setter pairs. A few accessors convert what is stored:
 * totalCost and resTableId arrive as strings and are parsed to numbers, while isFavorite and
 * currencyAffix keep an int flag and a "prefix"/"suffix" word behind boolean accessors. Field
 * initializers give many strings and nested objects non-null defaults, and these remain when a key
 * is absent because Gson builds the object through the no-argument constructor.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.referral.ReferralResponse;
import com.zomato.library.payments.wallets.Wallet;

import java.io.Serializable;

public class ZTab implements Serializable {

    /**
     * Matches a JSON object of the form {"tab": {...}}. The ztab field starts as an empty ZTab, so
     * getZtab returns a usable object even when "tab" is absent, unless setZtab has been given
     * null.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("tab")
        private ZTab ztab = new ZTab();

        public ZTab getZtab() {
            return ztab;
        }

        public void setZtab(ZTab tab) {
            this.ztab = tab;
        }
    }

    @Expose
    @SerializedName("hash_id")
    public String id = "";

    @Expose
    @SerializedName("vendor_id")
    public String vendorOrderID  = "";

    public int linkCode;

    /**
     * Starts as an empty Restaurant rather than null, so callers can read through getRestaurant()
     * on a tab whose JSON lacks "restaurant".
     */
    @Expose
    @SerializedName("restaurant")
    public Restaurant restaurant = new Restaurant();

    /**
     * Kept as the raw JSON string. getResTableId parses it on each call and setResTableId writes
     * it back as decimal text.
     */
    @Expose
    @SerializedName("res_table_id")
    public String resTableId;

    @Expose
    @SerializedName("created_by")
    public int createdBy;

    @Expose
    @SerializedName("creator")
    public User creator = new User();

    /**
     * A plain long copied from "created_at". Its unit is whatever the JSON sends, and nothing here
     * converts it. createdTimestampStr holds the separate display text.
     */
    @Expose
    @SerializedName("created_at")
    public long createdTimestamp;

    @Expose
    @SerializedName("covers")
    public int covers;

    @Expose
    @SerializedName("city_id")
    public int cityId;

    @Expose
    @SerializedName("delivery_status")
    public int deliveryStatus;

    /**
     * Stored as the int from the JSON. isFavorite() treats only 1 as true, so 0, 2 or -1 all read
     * as false, and setFavorite writes back 1 or 0.
     */
    @Expose
    @SerializedName("is_favorite")
    public int isFavorite;

    @Expose
    @SerializedName("bill_number")
    public String billNumber = "";

    @Expose
    @SerializedName("order")
    public Order order = new Order();

    @Expose
    @SerializedName("currency")
    public String currency = "";

    @Expose
    @SerializedName("delivery_address")
    public String deliveryAddressString = "";

    /**
     * Holds the structured address from "delivery_address_obj" beside the flat text in
     * deliveryAddressString. The two are filled independently, and no code here keeps them in
     * step.
     */
    @Expose
    @SerializedName("delivery_address_obj")
    public UserAddress userAddress = new UserAddress();

    @Expose
    @SerializedName("delivery_label")
    public String deliveryLabel = "";

    @Expose
    @SerializedName("delivery_message")
    public String deliveryMessage = "";

    /**
     * Stored as text and parsed by getTotalCost. The "0" default lets getTotalCost on a fresh
     * object return 0.0 instead of failing to parse.
     */
    @Expose
    @SerializedName("total_cost")
    public String totalCost = "0";

    @Expose
    @SerializedName("delivery_time_text")
    String deliveryTimeText = "";

    /**
     * Defaults to 1, not 0, so a payload that omits is_payment_refunded reads back as 1 from
     * getIsPaymentRefunded.
     */
    @Expose
    @SerializedName("is_payment_refunded")
    private int isPaymentRefunded = 1;

    @Expose
    @SerializedName("zomato_credits_used_amount")
    private double zomatoCreditsUsedAmount = 0;

    @Expose
    @SerializedName("was_third_party_wallet_used")
    private boolean wasThirdPartyWalletUsed = false;

    /**
     * currencyCode has no initializer and no setter, so this returns null until deserialization
     * supplies "currency_code".
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Expose
    @SerializedName("currency_code")
    private String currencyCode;

    @Expose
    @SerializedName("wallet")
    private Wallet wallet;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Expose
    @SerializedName("payment_method")
    public String paymentMethod;

    public String getRefundStatusText() {
        return refundStatusText;
    }

    public void setRefundStatusText(String refundStatusText) {
        this.refundStatusText = refundStatusText;
    }

    /**
     * These flags default to false when their keys are absent. A false value alone cannot tell "no
     * response" from "responded false", which is why each has a matching _given flag.
     */
    @Expose
    @SerializedName("user_order_delivered_late_response")
    private boolean wasUserOrderDeliveredLateResponse;

    @Expose
    @SerializedName("user_order_delivered_late_response_given")
    private boolean wasUserOrderDeliveredLateResponseGiven;

    /**
     * Unlike the three neighbouring flags this one is an int, so the JSON must send a number. Gson
     * rejects a JSON true/false for an int field with a parse exception.
     */
    @Expose
    @SerializedName("user_order_delivered_response")
    private int wasUserOrderDeliveredResponse;

    @Expose
    @SerializedName("user_order_delivered_response_given")
    private boolean wasUserOrderDeliveredResponseGiven;

    public boolean isWasUserOrderDeliveredLateResponse() {
        return wasUserOrderDeliveredLateResponse;
    }

    public void setWasUserOrderDeliveredLateResponse(boolean wasUserOrderDeliveredLateResponse) {
        this.wasUserOrderDeliveredLateResponse = wasUserOrderDeliveredLateResponse;
    }

    public boolean isWasUserOrderDeliveredLateResponseGiven() {
        return wasUserOrderDeliveredLateResponseGiven;
    }

    public void setWasUserOrderDeliveredLateResponseGiven(boolean wasUserOrderDeliveredLateResponseGiven) {
        this.wasUserOrderDeliveredLateResponseGiven = wasUserOrderDeliveredLateResponseGiven;
    }

    public int getWasUserOrderDeliveredResponse() {
        return wasUserOrderDeliveredResponse;
    }

    public void setWasUserOrderDeliveredResponse(int wasUserOrderDeliveredResponse) {
        this.wasUserOrderDeliveredResponse = wasUserOrderDeliveredResponse;
    }

    public boolean isWasUserOrderDeliveredResponseGiven() {
        return wasUserOrderDeliveredResponseGiven;
    }

    public void setWasUserOrderDeliveredResponseGiven(boolean wasUserOrderDeliveredResponseGiven) {
        this.wasUserOrderDeliveredResponseGiven = wasUserOrderDeliveredResponseGiven;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    /**
     * Non-null by default, since preOrderTabInfo starts as a new PreOrderTabInfo. It becomes null
     * only through setPreOrderTabInfo(null).
     */
    public PreOrderTabInfo getPreOrderTabInfo() {
        return preOrderTabInfo;
    }

    public void setPreOrderTabInfo(PreOrderTabInfo preOrderTabInfo) {
        this.preOrderTabInfo = preOrderTabInfo;
    }

    public boolean getWasThirdPartyWalletUsed() {
        return wasThirdPartyWalletUsed;
    }

    public void setWasThirdPartyWalletUsed(boolean wasThirdPartyWalletUsed) {
        this.wasThirdPartyWalletUsed = wasThirdPartyWalletUsed;
    }

    public double getZomatoCreditsUsedAmount() {
        return zomatoCreditsUsedAmount;
    }

    public void setZomatoCreditsUsedAmount(double zomatoCreditsUsedAmount) {
        this.zomatoCreditsUsedAmount = zomatoCreditsUsedAmount;
    }

    public int getIsPaymentRefunded() {
        return isPaymentRefunded;
    }

    public void setIsPaymentRefunded(int isPaymentRefunded) {
        this.isPaymentRefunded = isPaymentRefunded;
    }

    public String getRefundOriginalPaymentModeString() {
        return refundOriginalPaymentModeString;
    }

    public void setRefundOriginalPaymentModeString(String refundOriginalPaymentModeString) {
        this.refundOriginalPaymentModeString = refundOriginalPaymentModeString;
    }

    /**
     * The phone fields have package-private access, so code in this package can read them directly
     * as well as through the getters.
     */
    @Expose
    @SerializedName("user_phone")
    String userPhone = "";

    @Expose
    @SerializedName("phone_country_id")
    int userPhoneCountryId;

    @Expose
    @SerializedName("is_phone_verified")
    boolean isUserPhoneVerified;

    @Expose
    @SerializedName("payment_status")
    public int paymentStatus;

    /**
     * No default. While it is null, isCurrencySuffix returns false, so the currency is treated as
     * a prefix.
     */
    @Expose
    @SerializedName("currency_affix")
    public String currencyAffix;

    /**
     * Filled from the JSON key "rating" and exposed only as getYourDeliveryRating. It stays 0 when
     * the key is absent.
     */
    @Expose
    @SerializedName("rating")
    private float yourDeliveryRating;

    @Expose
    @SerializedName("status_text")
    public String statusText;

    @Expose
    @SerializedName("payment_text")
    public String deliveryText;

    @Expose
    @SerializedName("dish_string")
    String dishString = "";

    /**
     * Not mapped to any JSON key and defaults to true. Only setShowContactZomato or direct package
     * access changes it.
     */
    boolean showContactZomato = true;

    @Expose
    @SerializedName("refund_original_payment_mode_string")
    private String refundOriginalPaymentModeString = "";

    @Expose
    @SerializedName("created_at_str")
    private String createdTimestampStr = "";

    /**
     * Defaults to false when the key is absent, so the reorder button stays hidden unless the JSON
     * sends true.
     */
    @Expose
    @SerializedName("show_reorder_button")
    private boolean showReorderButton;

    @Expose
    @SerializedName("is_order_trackable")
    private boolean isOrderTrackable = false;

    /**
     * Both coordinates default to 0.0. A real position at 0.0 cannot be told apart from a missing
     * one by these fields alone, so isOrderTrackable is the field that says whether tracking
     * applies.
     */
    @Expose
    @SerializedName("delivery_boy_latitude")
    private double deliveryBoyLatitude = 0.0;

    @Expose
    @SerializedName("delivery_boy_longitude")
    private double deliveryBoyLongitude = 0.0;

    @Expose
    @SerializedName("delivery_boy_name")
    private String deliveryBoyName = "";

    @Expose
    @SerializedName("delivery_boy_phone")
    private String deliveryBoyPhone = "";

    @Expose
    @SerializedName("acceptance_rate")
    private float acceptanceRate = 0;

    @Expose
    @SerializedName("refund_amount")
    public double refundAmount = 0f;

    @Expose
    @SerializedName("acceptance_rate_string")
    private String acceptanceRateString = "";

    @Expose
    @SerializedName("acceptance_rate_string_color")
    private String acceptanceRateStringColor = "";

    @Expose
    @SerializedName("should_show_referral")
    private boolean shouldShowReferral;

    @Expose
    @SerializedName("refund_status_text")
    private String refundStatusText = "";

    /**
     * No default, so getReferralData returns null when "referral_data" is absent, even if
     * shouldShowReferral is true.
     */
    @Expose
    @SerializedName("referral_data")
    private ReferralResponse referralData;

    @Expose
    @SerializedName("delivery_time")
    public long deliveryTimestamp = 0;

    @Expose
    @SerializedName("preorder")
    private PreOrderTabInfo preOrderTabInfo = new PreOrderTabInfo();

    @Expose
    @SerializedName("delivery_mode")
    public String deliveryMode = "";

    /**
     * The three crystal texts have getters but no setters. They are filled only by deserialization
     * and read back as "" when their keys are absent.
     */
    @Expose
    @SerializedName("crystal_not_delivered_text")
    private String crystalNotDeliveredText = "";

    public String getCrystalNotDeliveredText() {
        return crystalNotDeliveredText;
    }

    @Expose
    @SerializedName("crystal_delivered_late_title")
    private String crystalDeliveredLateTitle = "";

    public String getCrystalDeliveredLateTitle() {
        return crystalDeliveredLateTitle;
    }

    @Expose
    @SerializedName("crystal_delivered_late_subtitle")
    private String crystalDeliveredLateSubtitle = "";

    public String getCrystalDeliveredLateSubtitle() {
        return crystalDeliveredLateSubtitle;
    }



    /**
     * These three ints have no JSON mapping and start at 0. They change only through their setters
     * or by direct assignment, since they are public.
     */
    public int tipPercentage;
    public int tipMax;
    public int tipEnabled;

    @Expose
    @SerializedName("status")
    public int status;


    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    public int getTipMax() {
        return tipMax;
    }

    public void setTipMax(int tipMax) {
        this.tipMax = tipMax;
    }

    public int getTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(int tipEnabled) {
        this.tipEnabled = tipEnabled;
    }



    public String getDeliveryTimeText() {
        return deliveryTimeText;
    }

    public void setDeliveryTimeText(String deliveryTimeText) {
        this.deliveryTimeText = deliveryTimeText;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getDishString() {
        return dishString;
    }

    public void setDishString(String dishString) {
        this.dishString = dishString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorOrderID() {
        return vendorOrderID;
    }

    public void setVendorOrderID(String vendorOrderID) {
        this.vendorOrderID = vendorOrderID;
    }

    public int getLinkCode() {
        return linkCode;
    }

    public void setLinkCode(int linkCode) {
        this.linkCode = linkCode;
    }

    /**
     * Parses the stored text on every call, so "249.5" gives 249.5. A null totalCost throws
     * NullPointerException, and text such as "Rs 249" throws NumberFormatException.
     */
    public double getTotalCost() {
        return Double.parseDouble(this.totalCost);
    }

    /**
     * Stores the Double.toString form, so 249 becomes "249.0" and 10000000 becomes "1.0E7".
     * getTotalCost parses both back to the same double.
     */
    public void setTotalCost(double totalCost) {
        this.totalCost = String.valueOf(totalCost);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurant = restaurant;
    }

    /**
     * resTableId has no default and stays null unless the JSON supplies it; while it is null this
     * returns 0; a non-numeric string such as "T4" throws NumberFormatException, and
     * the Integer is auto-unboxed to int.
     */
    public int getResTableId() {
        if (this.resTableId == null) {
            return 0;
        }
        return Integer.valueOf(this.resTableId);
    }

    /**
     * Writes decimal text, so 12 becomes "12". After this call resTableId is never null, and
     * getResTableId returns 12.
     */
    public void setResTableId(int resTableId) {
        this.resTableId = String.valueOf(resTableId);
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public int getCovers() {
        return covers;
    }

    public void setCovers(int covers) {
        this.covers = covers;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDeliveryAddressString() {
        return deliveryAddressString;
    }

    public void setDeliveryAddressString(String deliveryAddressString) {
        this.deliveryAddressString = deliveryAddressString;
    }

    public long getDeliveryTimestamp() {
        return deliveryTimestamp;
    }

    public void setDeliveryTimestamp(long deliveryTimestamp) {
        this.deliveryTimestamp = deliveryTimestamp;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    public boolean isFavorite() {
        return this.isFavorite == 1;
    }

    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            this.isFavorite = 1;
        } else {
            this.isFavorite = 0;
        }
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getDeliveryMessage() {
        return deliveryMessage;
    }

    public void setDeliveryMessage(String deliveryMessage) {
        this.deliveryMessage = deliveryMessage;
    }

    public String getDeliveryLabel() {
        return deliveryLabel;
    }

    public void setDeliveryLabel(String deliveryLabel) {
        this.deliveryLabel = deliveryLabel;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserPhoneCountryId() {
        return userPhoneCountryId;
    }

    public void setUserPhoneCountryId(int countryId) {
        this.userPhoneCountryId = countryId;
    }

    public boolean isUserPhoneVerified() {
        return isUserPhoneVerified;
    }

    public void setUserPhoneVerified(boolean userPhoneVerified) {
        isUserPhoneVerified = userPhoneVerified;
    }

    public int getPaymentStatus() {
        return this.paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    /**
     * An exact, case-sensitive match. "suffix" gives true, while "Suffix", "prefix", any other
     * text or null give false.
     */
    public boolean isCurrencySuffix() {
        return currencyAffix != null && currencyAffix.equals("suffix");
    }

    /**
     * Always writes one of the two words, so after any call currencyAffix is non-null and
     * isCurrencySuffix returns the value passed in.
     */
    public void setIsCurrencySuffix(boolean isCurrencySuffix) {
        if (isCurrencySuffix) {
            currencyAffix = "suffix";
        } else {
            currencyAffix = "prefix";
        }
    }

    public float getYourDeliveryRating() {
        return yourDeliveryRating;
    }

    public void setYourDeliveryRating(float yourDeliveryRating) {
        this.yourDeliveryRating = yourDeliveryRating;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public boolean isShowContactZomato() {
        return showContactZomato;
    }

    public void setShowContactZomato(boolean showContactZomato) {
        this.showContactZomato = showContactZomato;
    }

    public String getCreatedTimestampStr() {
        return createdTimestampStr;
    }

    public void setCreatedTimestampStr(String createdTimestampStr) {
        this.createdTimestampStr = createdTimestampStr;
    }

    public boolean isShowReorderButton() {
        return showReorderButton;
    }

    public void setShowReorderButton(boolean showReorderButton) {
        this.showReorderButton = showReorderButton;
    }

    public boolean isOrderTrackable() {
        return isOrderTrackable;
    }

    public void setOrderTrackable(boolean orderTrackable) {
        isOrderTrackable = orderTrackable;
    }

    public double getDeliveryBoyLatitude() {
        return deliveryBoyLatitude;
    }

    public void setDeliveryBoyLatitude(double deliveryBoyLatitude) {
        this.deliveryBoyLatitude = deliveryBoyLatitude;
    }

    public double getDeliveryBoyLongitude() {
        return deliveryBoyLongitude;
    }

    public void setDeliveryBoyLongitude(double deliveryBoyLongitude) {
        this.deliveryBoyLongitude = deliveryBoyLongitude;
    }

    public String getDeliveryBoyName() {
        return deliveryBoyName;
    }

    public void setDeliveryBoyName(String deliveryBoyName) {
        this.deliveryBoyName = deliveryBoyName;
    }

    public String getDeliveryBoyPhone() {
        return deliveryBoyPhone;
    }

    public void setDeliveryBoyPhone(String deliveryBoyPhone) {
        this.deliveryBoyPhone = deliveryBoyPhone;
    }

    /**
     * Returns the numeric rate. The matching text and colour for display come separately from the
     * JSON through acceptanceRateString and acceptanceRateStringColor, and are not derived from
     * this value.
     */
    public float getAcceptanceRate() {
        return acceptanceRate;
    }

    public void setAcceptanceRate(float acceptanceRate) {
        this.acceptanceRate = acceptanceRate;
    }

    public String getAcceptanceRateStringColor() {
        return acceptanceRateStringColor;
    }

    public void setAcceptanceRateStringColor(String acceptanceRateStringColor) {
        this.acceptanceRateStringColor = acceptanceRateStringColor;
    }

    public String getAcceptanceRateString() {
        return acceptanceRateString;
    }

    public void setAcceptanceRateString(String acceptanceRateString) {
        this.acceptanceRateString = acceptanceRateString;
    }

    public boolean isShouldShowReferral() {
        return shouldShowReferral;
    }

    public void setShouldShowReferral(boolean shouldShowReferral) {
        this.shouldShowReferral = shouldShowReferral;
    }

    public ReferralResponse getReferralData() {
        return referralData;
    }

    public void setReferralData(ReferralResponse referralData) {
        this.referralData = referralData;
    }
}
