/*
 * Holds a restaurant's booking configuration as Gson maps it: phone country settings, lead-time
 * and advance-reservation strings, slot-lock and verification flags, default party sizes, slot
 * type, a notice, request-parameter definitions with options, and the signed-in user. Slot
 * sessions and sources arrive as arrays of one-item wrappers. getSlotSessions and getSourcesList
 * unwrap them into new lists cached in listSlotSessions and listSources, and the matching setters
 * wrap plain lists back. The two getters differ on empty input: slot sessions read as null, while
 * sources fall back to the last list built.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigResponse implements Serializable {

    /**
     * Not annotated, and overwritten on each call to the unwrapping getters. This matters for
     * listSources, since getSourcesList returns the old value when the wrappers are gone.
     */
    private ArrayList<SlotSession> listSlotSessions;

    private ArrayList<Sources> listSources;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("phone_country_id")
    private Integer phoneCountryId;

    @Expose
    @SerializedName("phone_iso_code")
    private String phoneIsoCode;

    @Expose
    @SerializedName("phone_country_code")
    private String phoneCountryCode;

    /**
     * Kept as raw strings, like maxAdvanceReservation; nothing in this class parses them.
     */
    @Expose
    @SerializedName("reservation_lead_time")
    private String reservationLeadTime;

    /**
     * Integer rather than int, so an absent value stays null and unboxing it would throw.
     */
    @Expose
    @SerializedName("is_phone_verification_required")
    private Integer isPhoneVerificationRequired;

    /**
     * requiresSlotlock and userDetailsModifiable are ints, so they read 0 when unset instead of
     * null.
     */
    @Expose
    @SerializedName("requires_slotlock")
    private int requiresSlotlock;


    @Expose
    @SerializedName("userdetails_modifiable")
    private int userDetailsModifiable;

    @Expose
    @SerializedName("reservation_slot_span")
    private Integer reservationSlotSpan;

    @Expose
    @SerializedName("max_advance_reservation")
    private String maxAdvanceReservation;

    @Expose
    @SerializedName("default_min_party_size")
    private Integer defaultMinPartySize;

    @Expose
    @SerializedName("default_max_party_size")
    private Integer defaultMaxPartySize;

    public final static String TIMESLOT = "timeslot";
    public final static String SESSION = "session";

    @Expose
    @SerializedName("slot_type")
    private String slotType;

    @Expose
    @SerializedName("slot_sessions")
    private List<SlotSession.Container> slotSessionsContainer = new ArrayList<>();

    @Expose
    @SerializedName("restaurant_notice")
    private String restaurantNotice;

    /**
     * Each entry carries a label, a name and a list of label/value options, as defined by
     * ReqParamsConfig below.
     */
    @Expose
    @SerializedName("req_params")
    private List<ReqParamsConfig> reqParams = new ArrayList<>();


    /**
     * Package-private, unlike the other mapped fields. Each element wraps one Sources item.
     */
    @Expose
    @SerializedName("sources")
    ArrayList<Sources.Container> sourcesContainers = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getPhoneCountryId() {
        return phoneCountryId;
    }

    public void setPhoneCountryId(Integer phoneCountryId) {
        this.phoneCountryId = phoneCountryId;
    }

    public String getPhoneIsoCode() {
        return phoneIsoCode;
    }

    public void setPhoneIsoCode(String phoneIsoCode) {
        this.phoneIsoCode = phoneIsoCode;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public String getReservationLeadTime() {
        return reservationLeadTime;
    }

    public void setReservationLeadTime(String reservationLeadtime) {
        this.reservationLeadTime = reservationLeadtime;
    }

    public Integer getIsPhoneVerificationRequired() {
        return isPhoneVerificationRequired;
    }

    public void setRequiresSlotlock(int requiresSlotlock) {
        this.requiresSlotlock = requiresSlotlock;
    }

    public int getRequiresSlotlock() {
        return requiresSlotlock;
    }

    public void setUserDetailsModifiable(int userDetailsModifiable) {
        this.userDetailsModifiable = userDetailsModifiable;
    }

    public int getUserDetailsModifiable() {
        return userDetailsModifiable;
    }

    public void setIsPhoneVerificationRequired(Integer isPhoneVerificationRequired) {
        this.isPhoneVerificationRequired = isPhoneVerificationRequired;
    }

    public Integer getReservationSlotSpan() {
        return reservationSlotSpan;
    }

    public void setReservationSlotSpan(Integer reservationSlotSpan) {
        this.reservationSlotSpan = reservationSlotSpan;
    }

    public String getMaxAdvanceReservation() {
        return maxAdvanceReservation;
    }

    public void setMaxAdvanceReservation(String maxAdvanceReservation) {
        this.maxAdvanceReservation = maxAdvanceReservation;
    }

    public Integer getDefaultMinPartySize() {
        return defaultMinPartySize;
    }

    public void setDefaultMinPartySize(Integer defaultMinPartySize) {
        this.defaultMinPartySize = defaultMinPartySize;
    }

    public Integer getDefaultMaxPartySize() {
        return defaultMaxPartySize;
    }

    public void setDefaultMaxPartySize(Integer defaultMaxPartySize) {
        this.defaultMaxPartySize = defaultMaxPartySize;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    /**
     * Returns null when there are no wrappers. Otherwise it lists each wrapped SlotSession in
     * order, skipping null or empty wrappers; the declared type is List, but the value is the
     * ArrayList cached in listSlotSessions.
     */
    public List<SlotSession> getSlotSessions() {
        if (slotSessionsContainer == null || slotSessionsContainer.size() == 0)
            return null;

        listSlotSessions = new ArrayList<>(slotSessionsContainer.size());

        for (int i = 0; i < slotSessionsContainer.size(); i++) {
            if (slotSessionsContainer.get(i) != null && slotSessionsContainer.get(i).getSlotSession() != null) {
                listSlotSessions.add(slotSessionsContainer.get(i).getSlotSession());
            }
        }
        return listSlotSessions;
    }

    /**
     * A null argument clears the wrappers. An empty list stores empty wrappers, which
     * getSlotSessions also reads as null, and null elements are wrapped here but dropped on read.
     */
    public void setSlotSessions(ArrayList<SlotSession> slotSessions) {

        if (slotSessions == null) {
            slotSessionsContainer = null;
            return;
        }

        ArrayList<SlotSession.Container> container = new ArrayList<>(slotSessions.size());

        for (SlotSession slotSession : slotSessions) {
            SlotSession.Container slotSessionContainer = new SlotSession.Container();
            slotSessionContainer.setSlotSession(slotSession);
            container.add(slotSessionContainer);
        }

        slotSessionsContainer = container;
    }

    public String getRestaurantNotice() {
        return restaurantNotice;
    }

    public void setRestaurantNotice(String restaurantNotice) {
        this.restaurantNotice = restaurantNotice;
    }

    public List<ReqParamsConfig> getReqParams() {
        return reqParams;
    }

    public void setReqParams(List<ReqParamsConfig> reqParams) {
        this.reqParams = reqParams;
    }


    /**
     * Because the early return hands back listSources, the result after setSourcesList(null) is
     * whatever an earlier call built, or null if none did. For example: get returns 2 items, then
     * set(null), then get returns that same 2-item list.
     */
    public ArrayList<Sources> getSourcesList() {

        // Without containers, the previously built list is returned as is
        if (sourcesContainers == null || sourcesContainers.isEmpty()) {
            return listSources;
        }

        listSources = new ArrayList<>(sourcesContainers.size());

        for (Sources.Container sourcesContainer : sourcesContainers) {
            if (sourcesContainer != null && sourcesContainer.getSources() != null) {
                listSources.add(sourcesContainer.getSources());
            }
        }
        return listSources;
    }
    /**
     * Empty is treated like null and clears the wrappers, which is what sends getSourcesList to
     * its cached list.
     */
    public void setSourcesList(ArrayList<Sources> sourcesList) {

        if (sourcesList == null || sourcesList.isEmpty()) {
            sourcesContainers = null;
            return;
        }

        ArrayList<Sources.Container> container = new ArrayList<>(sourcesList.size());

        for (Sources sourcesList1 : sourcesList) {
            Sources.Container sourcesListContainer = new Sources.Container();
            sourcesListContainer.setSources(sourcesList1);
            container.add(sourcesListContainer);
        }
        sourcesContainers = container;
    }

    /**
     * Inner class of ConfigResponse. options starts as an empty list when constructed normally,
     * but setOptions can store null.
     */
    public class ReqParamsConfig implements Serializable {

        @Expose
        @SerializedName("label")
        private String label;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("options")
        private List<Option> options = new ArrayList<>();

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        /**
         * Nested one level deeper, so building one in code needs a ReqParamsConfig instance. Each
         * option pairs a label string with a value string.
         */
        public class Option implements Serializable {

            @Expose
            @SerializedName("label")
            private String label;

            @Expose
            @SerializedName("value")
            private String value;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }


        }

    }

    /**
     * The signed-in diner as the restaurant's booking config sees them.
     */
    public static class User extends UserProfile {

        /**
         * Primitive, so it is false whenever the key is absent. The remaining profile fields come
         * from UserProfile.
         */
        @Expose
        @SerializedName("is_phone_verified")
        private boolean isPhoneVerified;

        public boolean isPhoneVerified() {
            return isPhoneVerified;
        }
    }
}
