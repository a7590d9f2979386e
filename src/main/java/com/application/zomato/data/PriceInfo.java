/*
 * Maps a price from JSON: an integer price, a details string and a 0/1 flag for extra taxes. The
 * three-argument constructor lets callers build one in code, and PriceInfoWrapper matches the
 * {"price_detail": {...}} shape.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    @Expose
    @SerializedName("price")
    int price;
    @Expose
    @SerializedName("details")
    String details = "";
    @Expose
    @SerializedName("taxes_extra_flag")
    int taxesExtraFlag;

    public PriceInfo() {
    }

    /**
     * The boolean is stored as an integer so it matches the JSON form, e.g. (250, true, "per
     * person") sets taxesExtraFlag to 1.
     */
    public PriceInfo(int price, boolean taxesExtra, String details) {
        this.price = price;
        this.taxesExtraFlag = taxesExtra ? 1 : 0;
        this.details = details;
    }

    public int getPrice() {
        return this.price;
    }

    /**
     * Only 1 reads as true; 0 or any other value reads as false.
     */
    public boolean isTaxesExtraFlag() {
        return this.taxesExtraFlag == 1;
    }

    public String getDetails() {
        return this.details;
    }

    public static class PriceInfoWrapper implements Serializable {
        @Expose
        @SerializedName("price_detail")
        PriceInfo priceDetail;

        public PriceInfoWrapper() {
        }

        public PriceInfo getPriceDetail() {
            return this.priceDetail;
        }

        public void setPriceDetail(PriceInfo priceDetail) {
            this.priceDetail = priceDetail;
        }
    }
}
