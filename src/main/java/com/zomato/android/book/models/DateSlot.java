/*
 * Models one date slot from an availability response: a date string, party-size bounds, a deal
 * flag, a status code, deal keys and deal slots. Deal keys and deal slots arrive as arrays of
 * one-item wrappers. Their getters unwrap into new lists cached in listDealKeys and listDealSlots,
 * returning null when nothing is wrapped, and their setters wrap plain lists back. Container is
 * the wrapper for each entry of a "dateslots" array, under the key "dateslot".
 */
package com.zomato.android.book.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DateSlot implements Serializable {

    private ArrayList<DealSlot> listDealSlots;
    private ArrayList<String> listDealKeys;

    @Expose
    @SerializedName("date")
    private String dateString;

    @Expose
    @SerializedName("min_ps")
    private int minPartySize;

    @Expose
    @SerializedName("max_ps")
    private int maxPartySize;

    @Expose
    @SerializedName("has_deal")
    private Boolean hasDeal;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("deal_keys")
    private ArrayList<DealKeysContainer> dealKeysContainer = new ArrayList<>();

    @Expose
    @SerializedName("dealslots")
    private ArrayList<DealSlot.Container> dealslotsContainer = new ArrayList<>();

    /**
     * Not mapped from JSON and not derived from dateString here. It holds only what setDate stores
     * and is null otherwise.
     */
    private Date date;

    public int getMinPartySize() {
        return minPartySize;
    }

    public int getMaxPartySize() {
        return maxPartySize;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public Boolean getHasDeal() {
        return hasDeal;
    }

    public void setHasDeal(Boolean hasDeal) {
        this.hasDeal = hasDeal;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Null when there are no wrappers. Otherwise it returns the non-null keys in order, so
     * wrappers [k1, null key, k2] yield [k1, k2].
     */
    @Nullable
    public ArrayList<String> getDealKeys() {
        if (dealKeysContainer == null || dealKeysContainer.isEmpty()) {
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
     * Each key goes into a new DealKeysContainer, an inner class bound to this DateSlot. A null
     * argument stores null and an empty one an empty list, and getDealKeys reads both as null.
     */
    public void setDealKeys(@Nullable ArrayList<String> dealKeys) {

        if (dealKeys == null) {
            dealKeysContainer = null;
            return;
        }

        ArrayList<DealKeysContainer> dealKeysContainers = new ArrayList<>(dealKeys.size());

        for (String dealKey : dealKeys) {
            DealKeysContainer dealKeyContainer = new DealKeysContainer();
            dealKeyContainer.setDealKey(dealKey);
            dealKeysContainers.add(dealKeyContainer);

        }
        dealKeysContainer = dealKeysContainers;
    }

    /**
     * Same unwrapping as getDealKeys, skipping null wrappers and wrappers without a DealSlot.
     */
    @Nullable
    public ArrayList<DealSlot> getDealSlots() {
        if (dealslotsContainer == null || dealslotsContainer.isEmpty()) {
            return null;
        }

        listDealSlots = new ArrayList<>(dealslotsContainer.size());

        for (int i = 0; i < dealslotsContainer.size(); i++) {
            if (dealslotsContainer.get(i) != null && dealslotsContainer.get(i).getDealSlot() != null) {
                listDealSlots.add(dealslotsContainer.get(i).getDealSlot());
            }
        }
        return listDealSlots;
    }

    public void setDealSlots(@Nullable ArrayList<DealSlot> dealSlots) {

        if (dealSlots == null) {
            dealslotsContainer = null;
            return;
        }

        ArrayList<DealSlot.Container> container = new ArrayList<>(dealSlots.size());

        for (DealSlot dealSlot : dealSlots) {
            DealSlot.Container dealSlotContainer = new DealSlot.Container();
            dealSlotContainer.setDealSlot(dealSlot);
            container.add(dealSlotContainer);

        }
        dealslotsContainer = container;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Static, so it can be created without a DateSlot instance, as
     * CheckAvailabilityResponse.setDateSlots does.
     */
    public static class Container implements Serializable {
        @Expose
        @SerializedName("dateslot")
        private DateSlot dateSlot;

        public DateSlot getDateSlot() {
            return dateSlot;
        }

        public void setDateSlot(DateSlot dateSlot) {
            this.dateSlot = dateSlot;
        }
    }

    /**
     * Wraps one deal key, read from the "key" field of each "deal_keys" entry.
     */
    public class DealKeysContainer implements Serializable {

        @Expose
        @SerializedName("key")
        private String dealKey;

        public String getDealKey() {
            return dealKey;
        }

        public void setDealKey(String dealKey) {
            this.dealKey = dealKey;
        }
    }
}
