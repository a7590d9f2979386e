/*
 * Describes one offer read from JSON through Gson: its text, type fields, sub text, minimum order
 * amount and auto-apply text. A Container wraps it under the key "offer". The no-arg constructor
 * sets every string to empty and the amount to zero, so keys missing from the JSON read as those
 * defaults.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZOffer implements Serializable {

    @SerializedName("offer_text")
    @Expose
    String offerText;

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public double getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(double minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public String getAutoApplyText() {
        return autoApplyText;
    }

    public void setAutoApplyText(String autoApplyText) {
        this.autoApplyText = autoApplyText;
    }

    @SerializedName("type")
    @Expose
    String type;

    @SerializedName("offer_type")
    @Expose
    String offerType;

    @SerializedName("sub_text")
    @Expose
    String subText;

    /**
     * Read as a double straight from the JSON. Nothing here checks it against an order total.
     */
    @SerializedName("min_order_amount")
    @Expose
    double minOrderAmount;

    @SerializedName("auto_apply_text")
    @Expose
    String autoApplyText;


    public ZOffer() {

        this.offerText = "";
        this.type = "";
        this.offerType = "";
        this.subText = "";
        this.minOrderAmount = 0d;
        this.autoApplyText = "";
    }

    /**
     * offer is public as well as reachable through the accessors. The constructor gives it an
     * empty ZOffer, so it is non-null until something assigns null.
     */
    public static class Container implements Serializable {
        @SerializedName("offer")
        @Expose
        public ZOffer offer;

        public Container() {

            this.offer = new ZOffer();
        }

        public ZOffer getOffer() {


            return offer;
        }

        public void setOffer(ZOffer offer) {

            this.offer = offer;
        }
    }
}
