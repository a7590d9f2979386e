/*
 * Gson model for one bookable time in a slot list, holding its time, display time, status, deal
 * flag, request parameters and deal keys. The JSON gives deal keys as a list of objects with a
 * "key" member, stored in dealKeysContainer through the inner DealKeysContainer class. getDealKeys
 * and setDealKeys convert between that wrapped form and a plain list of strings. The static
 * Container wraps one DealSlot under a "dealslot" member, the shape PartySlot uses for its deal
 * slot list.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealSlot implements Serializable {

    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Starts as an empty list, so an object built without JSON input answers getDealKeys with null
     * rather than failing. setDealKeys(null) sets it to null, which getDealKeys also handles.
     */
    @SerializedName("deal_keys")
    @Expose
    private ArrayList<DealKeysContainer> dealKeysContainer = new ArrayList<>();
    /**
     * Carries no Gson annotations and only holds the list most recently built by getDealKeys.
     */
    private ArrayList<String> listDealKeys;
    @SerializedName("has_deal")
    @Expose
    private Boolean hasDeal;
    @SerializedName("req_params")
    @Expose
    private ReqParams reqParams;
    @SerializedName("display_time")
    @Expose
    private String displayTime;

    /**
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time The time
     */
    public void setTime(String time) {
        this.time = time;
    }


    /**
     * @return The dealKeys
     */
    public ArrayList<String> getDealKeys() {
        // Returns null, not an empty list, when there are no wrapped keys. Entries that are null
        // or whose key is null are skipped, so the result can be shorter than the container or
        // even empty: [{"key":"a"}, null, {"key":null}] gives ["a"]. Each call builds a new list.
        if (dealKeysContainer == null || dealKeysContainer.size() == 0) {
            return null;
        }
        listDealKeys = new ArrayList<>(dealKeysContainer.size());
        for (int i = 0; i < dealKeysContainer.size(); i++) {
            if (dealKeysContainer.get(i) != null && dealKeysContainer.get(i).getDealKey() != null) {
                listDealKeys.add(dealKeysContainer.get(i).getDealKey());
            }
        }
        return listDealKeys;
    }

    /**
     * @param listDealSlots The dealKeys
     */
    public void setDealKeys(ArrayList<String> listDealSlots) {
        // Each string is wrapped in a new DealKeysContainer bound to this DealSlot, since that
        // class is an inner class. Null strings are wrapped too but vanish on the next
        // getDealKeys, so setDealKeys(["a", null]) reads back as ["a"], and an empty list reads
        // back as null.
        if (listDealSlots == null) {
            dealKeysContainer = null;
        } else {
            ArrayList<DealKeysContainer> listDealSlotsContainer = new ArrayList<>(listDealSlots.size());
            for (String key : listDealSlots) {
                DealKeysContainer dealKeysContainer = new DealKeysContainer();
                dealKeysContainer.setDealKey(key);
                listDealSlotsContainer.add(dealKeysContainer);
            }
            // The loop's local of the same name is out of scope here, so this assigns the field.
            dealKeysContainer = listDealSlotsContainer;
        }
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getHasDeal() {
        return hasDeal;
    }

    public void setHasDeal(Boolean hasDeal) {
        this.hasDeal = hasDeal;
    }

    public ReqParams getReqParams() {
        return reqParams;
    }

    public void setReqParams(ReqParams reqParams) {
        this.reqParams = reqParams;
    }

    /**
     * Static, so it can be created without an enclosing DealSlot, as PartySlot.setDealSlots does
     * for each slot it wraps.
     */
    public static class Container implements Serializable {

        @SerializedName("dealslot")
        @Expose
        private DealSlot dealSlot;

        /**
         * @return The dealslot
         */
        public DealSlot getDealSlot() {
            return dealSlot;
        }

        /**
         * @param dealSlot The dealslot
         */
        public void setDealSlot(DealSlot dealSlot) {
            this.dealSlot = dealSlot;
        }

    }

    public class ReqParams implements Serializable {

        @SerializedName("RestaurantLocationId")
        @Expose
        private Integer RestaurantLocationId;
        @SerializedName("correlation_data")
        @Expose
        private String correlationData;

        /**
         * @return The correlationData
         */
        public String getCorrelationData() {
            return correlationData;
        }

        /**
         * @param correlationData The correlation_data
         */
        public void setCorrelationData(String correlationData) {
            this.correlationData = correlationData;
        }

        /**
         * @return The restaurantLocationId
         */
        public Integer getRestaurantLocationId() {
            return RestaurantLocationId;
        }

        /**
         * @param restaurantLocationId The RestaurantLocationId
         */
        public void setRestaurantLocationId(Integer restaurantLocationId) {
            this.RestaurantLocationId = restaurantLocationId;
        }

    }

    public class DealKeysContainer implements Serializable {

        @SerializedName("key")
        @Expose
        private String dealKey;

        /**
         * @return The dealKey
         */
        public String getDealKey() {
            return dealKey;
        }

        /**
         * @param dealKey The key
         */
        public void setDealKey(String dealKey) {
            this.dealKey = dealKey;
        }
    }
}
