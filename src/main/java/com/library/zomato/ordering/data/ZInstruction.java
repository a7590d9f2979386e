package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One step of a feature's how-it-works card.
 */
public class ZInstruction implements Serializable {

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("subtitle")
    private String subtitle = "";

    /**
     * Defaults hold when a step omits a key.
     */
    @Expose
    @SerializedName("image_url")
    private String imageUrl = "";

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * This matches the {"instruction": {...}} wrapper of each step. The default keeps
     * getInstruction non-null unless the reply or the setter passes null.
     */
    public static class Container implements Serializable {
        @Expose
        @SerializedName("instruction")
        private ZInstruction instruction = new ZInstruction();

        public ZInstruction getInstruction() {
            return instruction;
        }

        public void setInstruction(ZInstruction instruction) {
            this.instruction = instruction;
        }
    }
}
