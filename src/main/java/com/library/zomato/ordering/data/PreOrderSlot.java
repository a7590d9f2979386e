package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One delivery time slot of a pre-order event; is_available is 1 when it can still be chosen.
 */
public class PreOrderSlot implements Serializable {

    @Expose
    @SerializedName("slot_id")
    private int slotId;

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("subtitle")
    private String subtitle = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    /**
     * This is an int, not a boolean: 1 means available, and other values mean not.
     */
    @Expose
    @SerializedName("is_available")
    private int isAvailable;

    public int getSlotId() {
        return slotId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the raw int; callers compare it with 1.
     */
    public int getIsAvailable() {
        return isAvailable;
    }

    public static class Container implements Serializable {
        @Expose
        @SerializedName("slot")
        private PreOrderSlot preOrderSlot = new PreOrderSlot();

        public PreOrderSlot getPreOrderSlot() {
            return preOrderSlot;
        }
    }
}
