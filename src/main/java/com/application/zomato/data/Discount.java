/*
 * Maps a discount from JSON, with string fields that default to "" and setters to build one by
 * hand. The class has setters but no getters, so values leave it through Gson serialization or
 * same-package field access. DiscountWrapper nests a discount under a "discount" key.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable {
    @Expose
    @SerializedName("id")
    int id = 0;
    /**
     * restaurantId has no setter and is filled only from JSON.
     */
    @Expose
    @SerializedName("restaurant_id")
    int restaurantId = 0;
    @Expose
    @SerializedName("summary")
    String summary = "";
    @Expose
    @SerializedName("description")
    String description = "";
    @Expose
    @SerializedName("terms")
    String terms = "";
    @Expose
    @SerializedName("code")
    String code = "";
    /**
     * These two keys carry no underscore ("startdate", "lastdate"), unlike most keys in this
     * package.
     */
    @Expose
    @SerializedName("startdate")
    String startDate = "";
    @Expose
    @SerializedName("lastdate")
    String lastDate = "";
    @Expose
    @SerializedName("provider")
    String provider = "";

    public Discount() {
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public static class DiscountWrapper implements Serializable {
        @Expose
        @SerializedName("discount")
        Discount discount;

        public DiscountWrapper() {
        }

        public void setDiscount(Discount discount) {
            this.discount = discount;
        }
    }
}
