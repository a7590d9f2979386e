/*
 * Holds one table booking as the booking service sends it, along with three small wrappers that
 * pull a booking out of differently keyed JSON envelopes. Every field is annotated @Expose, so the
 * Expose-only Gson in ResponseParser fills all of them, and a key missing from the JSON leaves a
 * number at 0, a boolean false and an object null. Many yes/no values arrive as ints and are
 * tested against 1, as isBookingConfirmed does here and BookingManager does with the past-booking
 * flag. The accessors are plain reads and writes with no validation.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Restaurant2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, as do the three nested wrappers, so instances can be written with Java
 * serialization as long as the nested Restaurant2, Mapping and reason objects can be too.
 */
public class BookingDetails implements Serializable {

    /**
     * The booking's own id is a string, while previousOrderId below is an int, so the two cannot
     * be compared without converting one of them.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;

    /**
     * The provider-side identifiers come from their own keys, and this class never derives them
     * from the service's ids.
     */
    @SerializedName("booking_provider_id")
    @Expose
    private int bookingProviderId;

    @SerializedName("booking_provider_confirmation_id")
    @Expose
    private String bookingProviderConfirmationId;

    @SerializedName("booking_provider_reservation_id")
    @Expose
    private String bookingProviderReservationId;

    /**
     * The service's restaurant id is an int, the same type BookingManager.fetchUpcomingBookings
     * passes to its history request, whereas the provider's restaurant id below is a string.
     */
    @SerializedName("res_id")
    @Expose
    private int resId;

    @SerializedName("booking_provider_res_id")
    @Expose
    private String bookingProviderResId;

    @SerializedName("user_id")
    @Expose
    private int userId;

    @SerializedName("booking_provider_status")
    @Expose
    private String bookingProviderStatus;

    @SerializedName("previous_order_id")
    @Expose
    private int previousOrderId;

    @SerializedName("diner_first_name")
    @Expose
    private String dinerFirstName;

    @SerializedName("diner_last_name")
    @Expose
    private String dinerLastName;

    @SerializedName("diner_email")
    @Expose
    private String dinerEmail;

    @SerializedName("diner_phone")
    @Expose
    private String dinerPhone;

    /**
     * The numeric country code is stored as a string, while dinerCountryIdNumeric, from a
     * different key, is an int; nothing here converts one into the other.
     */
    @SerializedName("diner_country_code_numeric")
    @Expose
    private String dinerCountryCodeNumeric;

    /**
     * Party size as sent, 0 when the key is missing; no range is checked.
     */
    @SerializedName("party_size")
    @Expose
    private int partySize;

    /**
     * Booking and creation times stay as the raw JSON strings; this class does no parsing,
     * formatting or time-zone handling.
     */
    @SerializedName("booking_time")
    @Expose
    private String bookingTime;

    @SerializedName("created_time")
    @Expose
    private String createdTime;

    /**
     * Unlike the int flags elsewhere, this flag is a string and is returned exactly as sent.
     */
    @SerializedName("modified_flag")
    @Expose
    private String modifiedFlag;

    /**
     * Nested restaurant. After Gson builds it, ResponseParser.parseBookingDetails reads its
     * provider string and sets provider flags on this same object before returning the booking.
     */
    @SerializedName("restaurant")
    @Expose
    private Restaurant2 restaurant;

    /**
     * Package-private with no setter, so only Gson or code in this package fills it.
     * getBookingReasons hands out this same list, so toggling a reason's selection through it
     * changes the reason held by this booking.
     */
    @SerializedName("reasons")
    @Expose
    ArrayList<BookRatingReasons> ratingReasonsArrayList;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("message_from_restaurant")
    @Expose
    private String messageFromRestaurant;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("status_color")
    @Expose
    private String statusColor;

    @SerializedName("status_description")
    @Expose
    private String statusDescription;

    /**
     * Read as a JSON boolean, unlike the int-coded flags around it; an absent key leaves false.
     */
    @SerializedName("timezone")
    @Expose
    private boolean timezone;

    @SerializedName("time_seated")
    @Expose
    private String timeSeated;

    @SerializedName("time_finished")
    @Expose
    private String timeFinished;

    @SerializedName("waitlist_number")
    @Expose
    private int waitlistNumber;

    @SerializedName("is_booking_confirmed")
    @Expose
    int isBookingConfirmed;

    /**
     * Package-private and kept exactly as sent; this class applies no unit, minimum or default, so
     * an absent key yields 0.
     */
    @SerializedName("polling_frequency")
    @Expose
    long pollingFrequency;

    /**
     * Together with continuePolling, these are independent raw ints; this class neither combines
     * them nor checks one against the other.
     */
    @SerializedName("stop_polling")
    @Expose
    private int stopPolling;

    @SerializedName("continue_polling")
    @Expose
    int continuePolling;

    /**
     * The service spells URL as u_r_l in its keys, so the serialized names must keep those
     * underscores for Gson to match. Renaming the Java fields alone does not affect parsing,
     * because Gson matches on these names.
     */
    @SerializedName("_u_r_l")
    @Expose
    private String URL;

    @SerializedName("map_u_r_l")
    @Expose
    private String mapURL;

    @SerializedName("booking_u_r_l")
    @Expose
    private String bookingURL;

    @SerializedName("image_u_r_l")
    @Expose
    private String imageURL;

    /**
     * BookingManager.fetchUpcomingBookings treats only 1 as past, so a booking whose key is
     * missing (0) or holds another value, say 2, counts as upcoming unless its status is
     * cancelled.
     */
    @SerializedName("past_booking_flag")
    @Expose
    private int pastBookingFlag;

    @SerializedName("time_diff")
    @Expose
    private int timeDiff;

    @SerializedName("session_id")
    @Expose
    private String sessionId;

    @SerializedName("booking_provider_name")
    @Expose
    private String bookingProviderName;

    @SerializedName("booking_provider_image")
    @Expose
    private String bookingProviderImage;

    /**
     * Image placement, modifiable and cancellable are raw int flags; callers decide how to read
     * them, and no value range is enforced here.
     */
    @SerializedName("booking_provider_show_image_on_left")
    @Expose
    private int bookingProviderShowImageOnLeft;

    @SerializedName("modifiable")
    @Expose
    private int modifiable;

    @SerializedName("cancellable")
    @Expose
    private int cancellable;

    @SerializedName("booking_type")
    @Expose
    private String bookingType;

    /**
     * Nested Mapping object from the mapping key, null when absent.
     */
    @SerializedName("mapping")
    @Expose
    private Mapping mapping;

    /**
     * The JSON key is booking_from, although the field and getter say source. Like inboundPhone
     * below, it is package-private and has only a getter.
     */
    @SerializedName("booking_from")
    @Expose
    String bookingSource;

    /**
     * Occasion and first-visit markers are ints as sent, and their getters return them unchanged
     * rather than as booleans.
     */
    @SerializedName("is_birthday")
    @Expose
    private int isBirthday;

    @SerializedName("is_anniversary")
    @Expose
    private int isAnniversary;

    @SerializedName("is_firsttime")
    @Expose
    private int isFirsttime;

    /**
     * The deal fields are all strings, the id included, and each is null when its key is absent
     * from the JSON.
     */
    @SerializedName("deal_id")
    @Expose
    private String dealId;

    @SerializedName("deal_title")
    @Expose
    private String dealTitle;

    @SerializedName("deal_description")
    @Expose
    private String dealDescription;

    @SerializedName("diner_country_id_numeric")
    @Expose
    private int dinerCountryIdNumeric;

    @SerializedName("inbound_phone")
    @Expose
    String inboundPhone;

    /**
     * The key zomato_timings maps to the field spelled zomatoTimimgs, and its getter and setter
     * keep that spelling.
     */
    @SerializedName("zomato_timings")
    @Expose
    String zomatoTimimgs;

    /**
     * Returns the list from the reasons key, or null when the key is absent; there is no empty
     * default.
     */
    public ArrayList<BookRatingReasons> getBookingReasons() {
        return this.ratingReasonsArrayList;
    }

    /**
     * Only the value 1 means confirmed: 1 gives true, while 0, a missing key (also 0) or any other
     * number such as 2 gives false.
     */
    public boolean isBookingConfirmed()   {
        return isBookingConfirmed == 1;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getBookingProviderId() {
        return this.bookingProviderId;
    }

    public void setBookingProviderId(int bookingProviderId) {
        this.bookingProviderId = bookingProviderId;
    }

    public String getBookingProviderConfirmationId() {
        return this.bookingProviderConfirmationId;
    }

    public void setBookingProviderConfirmationId(String bookingProviderConfirmationId) {
        this.bookingProviderConfirmationId = bookingProviderConfirmationId;
    }

    public String getBookingProviderReservationId() {
        return this.bookingProviderReservationId;
    }

    public void setBookingProviderReservationId(String bookingProviderReservationId) {
        this.bookingProviderReservationId = bookingProviderReservationId;
    }

    public int getResId() {
        return this.resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getBookingProviderResId() {
        return this.bookingProviderResId;
    }

    public void setBookingProviderResId(String bookingProviderResId) {
        this.bookingProviderResId = bookingProviderResId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBookingProviderStatus() {
        return this.bookingProviderStatus;
    }

    public void setBookingProviderStatus(String bookingProviderStatus) {
        this.bookingProviderStatus = bookingProviderStatus;
    }

    public int getPreviousOrderId() {
        return this.previousOrderId;
    }

    public void setPreviousOrderId(int previousOrderId) {
        this.previousOrderId = previousOrderId;
    }

    public String getDinerFirstName() {
        return this.dinerFirstName;
    }

    public void setDinerFirstName(String dinerFirstName) {
        this.dinerFirstName = dinerFirstName;
    }

    public String getDinerLastName() {
        return this.dinerLastName;
    }

    public void setDinerLastName(String dinerLastName) {
        this.dinerLastName = dinerLastName;
    }

    public String getDinerEmail() {
        return this.dinerEmail;
    }

    public void setDinerEmail(String dinerEmail) {
        this.dinerEmail = dinerEmail;
    }

    public String getDinerPhone() {
        return this.dinerPhone;
    }

    public void setDinerPhone(String dinerPhone) {
        this.dinerPhone = dinerPhone;
    }

    public String getDinerCountryCodeNumeric() {
        return this.dinerCountryCodeNumeric;
    }

    public void setDinerCountryCodeNumeric(String dinerCountryCodeNumeric) {
        this.dinerCountryCodeNumeric = dinerCountryCodeNumeric;
    }

    public int getPartySize() {
        return this.partySize;
    }

    public void setPartySize(int partySize) {
        this.partySize = partySize;
    }

    public String getBookingTime() {
        return this.bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedFlag() {
        return this.modifiedFlag;
    }

    public void setModifiedFlag(String modifiedFlag) {
        this.modifiedFlag = modifiedFlag;
    }

    public Restaurant2 getRestaurant() {
        return this.restaurant;
    }

    public void setRestaurant(Restaurant2 restaurant) {
        this.restaurant = restaurant;
    }

    public String getMessageFromRestaurant() {
        return this.messageFromRestaurant;
    }

    public void setMessageFromRestaurant(String messageFromRestaurant) {
        this.messageFromRestaurant = messageFromRestaurant;
    }

    public boolean isTimezone() {
        return timezone;
    }

    public void setTimezone(boolean timezone) {
        this.timezone = timezone;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getMapURL() {
        return mapURL;
    }

    public void setMapURL(String mapURL) {
        this.mapURL = mapURL;
    }

    public String getBookingURL() {
        return bookingURL;
    }

    public void setBookingURL(String bookingURL) {
        this.bookingURL = bookingURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Raw value that BookingManager reads when filtering; setting it to 1 removes the booking from
     * that filter's result.
     */
    public int getPastBookingFlag() {
        return pastBookingFlag;
    }

    public void setPastBookingFlag(int pastBookingFlag) {
        this.pastBookingFlag = pastBookingFlag;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(int timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getBookingProviderName() {
        return bookingProviderName;
    }

    public void setBookingProviderName(String bookingProviderName) {
        this.bookingProviderName = bookingProviderName;
    }

    public String getBookingProviderImage() {
        return bookingProviderImage;
    }

    public void setBookingProviderImage(String bookingProviderImage) {
        this.bookingProviderImage = bookingProviderImage;
    }

    public int getBookingProviderShowImageOnLeft() {
        return bookingProviderShowImageOnLeft;
    }

    public void setBookingProviderShowImageOnLeft(int bookingProviderShowImageOnLeft) {
        this.bookingProviderShowImageOnLeft = bookingProviderShowImageOnLeft;
    }

    public int getModifiable() {
        return modifiable;
    }

    public void setModifiable(int modifiable) {
        this.modifiable = modifiable;
    }

    public int getCancellable() {
        return cancellable;
    }

    public void setCancellable(int cancellable) {
        this.cancellable = cancellable;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    public int getIsBirthday() {
        return isBirthday;
    }

    public void setIsBirthday(int isBirthday) {
        this.isBirthday = isBirthday;
    }

    public int getIsAnniversary() {
        return isAnniversary;
    }

    public void setIsAnniversary(int isAnniversary) {
        this.isAnniversary = isAnniversary;
    }

    public int getIsFirsttime() {
        return isFirsttime;
    }

    public void setIsFirsttime(int isFirsttime) {
        this.isFirsttime = isFirsttime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getTimeSeated() {
        return timeSeated;
    }

    public void setTimeSeated(String timeSeated) {
        this.timeSeated = timeSeated;
    }

    public String getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(String timeFinished) {
        this.timeFinished = timeFinished;
    }

    public int getStopPolling() {
        return stopPolling;
    }

    public void setStopPolling(int stopPolling) {
        this.stopPolling = stopPolling;
    }

    public int getWaitlistNumber() {
        return waitlistNumber;
    }

    public void setWaitlistNumber(int waitlistNumber) {
        this.waitlistNumber = waitlistNumber;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    public int getDinerCountryIdNumeric() {
        return dinerCountryIdNumeric;
    }

    public void setDinerCountryIdNumeric(int dinerCountryIdNumeric) {
        this.dinerCountryIdNumeric = dinerCountryIdNumeric;
    }

    public String getBookingSource() {
        return bookingSource;
    }

    public String getInboundPhone() {
        return inboundPhone;
    }

    public int getContinuePolling() {
        return continuePolling;
    }

    public void setContinuePolling(int continuePolling) {
        this.continuePolling = continuePolling;
    }

    /**
     * Returned as the raw long, so callers supply any unit and default themselves.
     */
    public long getPollingFrequency() {
        return pollingFrequency;
    }

    public void setPollingFrequency(long pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public String getZomatoTimimgs() {
        return zomatoTimimgs;
    }

    public void setZomatoTimimgs(String zomatoTimimgs) {
        this.zomatoTimimgs = zomatoTimimgs;
    }

    /**
     * Envelope for replies that nest the booking under response.
     * ResponseParser.parseBookingDetails parses into this class and unwraps it, so a reply without
     * that key gives null from getBookingDetails.
     */
    public static class ResponseContainer implements Serializable{
        @SerializedName("response")
        @Expose
        BookingDetails booking;

        public BookingDetails getBookingDetails() {
            return booking;
        }

        public void setBookingDetails(BookingDetails bookingDetails) {
            this.booking = bookingDetails;
        }
    }

    /**
     * Same unwrapping for a booking nested under upcoming_booking; the field is package-private
     * and null when the key is absent.
     */
    public static class UpcomingBookingContainer implements Serializable{
        @SerializedName("upcoming_booking")
        @Expose
        BookingDetails booking;

        public BookingDetails getBookingDetails() {
            return booking;
        }

        public void setBookingDetails(BookingDetails bookingDetails) {
            this.booking = bookingDetails;
        }
    }

    /**
     * Same unwrapping for a booking nested under booking.
     */
    public static class BookingContainer implements Serializable{
        @SerializedName("booking")
        @Expose
        BookingDetails booking;

        public BookingDetails getBookingDetails() {
            return booking;
        }

        public void setBookingDetails(BookingDetails bookingDetails) {
            this.booking = bookingDetails;
        }
    }

}
