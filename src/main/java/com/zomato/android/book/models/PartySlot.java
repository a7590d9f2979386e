/*
 * Gson model for one party size, holding the size, status, deal flag, deal keys and a list of deal
 * slots. Both lists arrive in wrapped JSON form: deal keys as objects with a "key" member in the
 * inner DealKeysContainer, and deal slots as objects with a "dealslot" member in
 * DealSlot.Container. The paired getters and setters unwrap to and wrap from plain lists, dropping
 * null entries on the way out. The static Container wraps one PartySlot under a "partyslot"
 * member.
 */
package com.zomato.android.book.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PartySlot implements Serializable {

    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("has_deal")
    @Expose
    private Boolean hasDeal;
    @SerializedName("deal_keys")
    @Expose
    private ArrayList<DealKeysContainer> dealKeysContainer = new ArrayList<>();
    @SerializedName("dealslots")
    @Expose
    private ArrayList<DealSlot.Container> dealslotsContainer = new ArrayList<>();
    /**
     * These two only hold the lists last built by getDealKeys and getDealSlots, and they carry no
     * Gson annotations.
     */
    private ArrayList<String> listDealKeys;
    private ArrayList<DealSlot> listDealSlots;


    /**
     * @return The size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * @param size The size
     */
    public void setSize(Integer size) {
        this.size = size;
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


    /**
     * @return The dealKeys
     */
    public ArrayList<String> getDealKeys() {
        // A null or empty wrapped list gives null. Null wrappers and null keys are skipped, so
        // [{"key":"x"}, {"key":null}] gives ["x"].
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
    public void setDealKeys(@Nullable ArrayList<String> listDealSlots) {
        // Null clears the wrapped list, and getDealKeys then returns null. Null strings in the
        // input are wrapped and later dropped by getDealKeys.
        if (listDealSlots == null) {
            dealKeysContainer = null;
        } else {
            ArrayList<DealKeysContainer> listDealSlotsContainer = new ArrayList<>(listDealSlots.size());
            for (String key : listDealSlots) {
                DealKeysContainer dealKeysContainer = new DealKeysContainer();
                dealKeysContainer.setDealKey(key);
                listDealSlotsContainer.add(dealKeysContainer);
            }
            dealKeysContainer = listDealSlotsContainer;
        }
    }

    /**
     * @return The dealSlots
     */
    public ArrayList<DealSlot> getDealSlots() {
        // Unwraps the same way as getDealKeys: null when there are no wrappers, and each null
        // wrapper or wrapper without a "dealslot" object is skipped. Three wrappers with an empty
        // middle one give a list of two DealSlots.
        if (dealslotsContainer == null || dealslotsContainer.size() == 0) {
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

    /**
     * @param listDealSlots The dealslots
     */
    public void setDealSlots(@Nullable ArrayList<DealSlot> listDealSlots) {
        // Each DealSlot reference is stored in a new wrapper, so changes made through the caller's
        // DealSlot objects show up in what getDealSlots returns. An empty list reads back as null.
        if (listDealSlots == null) {
            dealslotsContainer = null;
        } else {
            ArrayList<DealSlot.Container> listDealSlotsContainer = new ArrayList<>(listDealSlots.size());
            for (DealSlot slot : listDealSlots) {
                DealSlot.Container dealSlotContainer = new DealSlot.Container();
                dealSlotContainer.setDealSlot(slot);
                listDealSlotsContainer.add(dealSlotContainer);
            }
            dealslotsContainer = listDealSlotsContainer;
        }
    }


    /**
     * Same shape as DealSlot.DealKeysContainer but a separate type, so the two cannot be mixed in
     * one list.
     */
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

    public static class Container implements Serializable {

        @SerializedName("partyslot")
        @Expose
        private PartySlot partySlot;

        /**
         * @return The partySlot
         */
        public PartySlot getPartySlot() {
            return partySlot;
        }

        /**
         * @param partySlot The partyslot
         */
        public void setPartySlot(PartySlot partySlot) {
            this.partySlot = partySlot;
        }

    }

}
