/*
 * Holds one vendor voucher offer as read from JSON by Gson, with each field bound to a snake_case
 * key through @SerializedName and marked with @Expose. The getters and setters read and replace
 * fields with no checks or conversion, so dates stay raw strings and amounts stay whole ints. The
 * inner Container matches a payload that wraps the offer under an "offer" key, and it can only
 * hand the offer back.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VendorOffer implements Serializable{

    /**
     * Ints absent from the JSON stay 0 and strings stay null, because no field in this class has
     * an initializer.
     */
    @SerializedName("voucher_id")
    @Expose
    private int voucherId;

    @SerializedName("vendor_id")
    @Expose
    private int vendorId;

    @SerializedName("offer_text")
    @Expose
    private String offerText;

    @SerializedName("voucher_code")
    @Expose
    private String voucherCode;

    /**
     * The JSON key "type" lands here, separate from "offer_type" below; this class never compares
     * or merges the two.
     */
    @SerializedName("type")
    @Expose
    private String voucherType;

    @SerializedName("discount")
    @Expose
    private int discount;

    @SerializedName("min_order_amount")
    @Expose
    private int minOrderAmount;

    /**
     * Start and end dates are kept as the raw JSON text; nothing here parses or orders them.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    @SerializedName("sub_text")
    @Expose
    private String subText;

    @SerializedName("offer_type")
    @Expose
    private String offerType;

    @SerializedName("template_text")
    @Expose
    private String templateText;

    @SerializedName("disclaimer")
    @Expose
    private String disclaimerText;

    /**
     * Container is an inner class, not a static one, so each instance keeps a reference to an
     * enclosing VendorOffer, is built as outer.new Container(), and serializes that outer object
     * along with its offer.
     */
    public class Container implements Serializable {

        @SerializedName("offer")
        @Expose
        private VendorOffer offer;

        public Container(){

        }

        public VendorOffer getOffer() {
            return offer;
        }
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(int minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getTemplateText() {
        return templateText;
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }
}
