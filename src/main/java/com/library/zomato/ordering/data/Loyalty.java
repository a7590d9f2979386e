/*
 * Holds loyalty details that Gson reads from nine JSON keys. Four are strings: the text, heading,
 * discount text and subtext. Four are ints: the count, maximum count, total count and
 * discount-available value. The discount amount is a double. No field has an initializer, so
 * strings stay null and numbers stay 0 when a key is absent. All accessors are plain getters and
 * setters, and nothing here relates the counts to each other or computes a discount.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Loyalty implements Serializable {

    @Expose
    @SerializedName("loyalty_text")
    private String loyaltyText;

    /**
     * The field name loyaltyHeader maps to the JSON key loyalty_heading, and the accessors follow
     * the field name.
     */
    @Expose
    @SerializedName("loyalty_heading")
    private String loyaltyHeader;

    @Expose
    @SerializedName("loyalty_count")
    private int loyaltyCount;

    @Expose
    @SerializedName("max_loyalty_count")
    private int maxLoyaltyCount;

    /**
     * Stored as a double, so fractional amounts parse as sent; no unit or rounding is applied.
     */
    @Expose
    @SerializedName("loyalty_discount")
    private double loyaltyDiscount;

    @Expose
    @SerializedName("loyalty_discount_text")
    private String loyaltyDiscountText;

    @Expose
    @SerializedName("loyalty_subtext")
    private String loyalty_subtext;


    /**
     * Kept as an int and returned raw. Callers must compare the number themselves, unlike
     * MakeOnlineOrderResponse.isAppShouldDismiss, which converts its int to a boolean.
     */
    @Expose
    @SerializedName("loyalty_discount_available")
    private int loyaltyDiscountAvailable;

    @Expose
    @SerializedName("total_loyalty_count")
    private int totalLoyaltyCount;

    public int getLoyaltyCount() {
        return loyaltyCount;
    }

    public void setLoyaltyCount(int loyaltyCount) {
        this.loyaltyCount = loyaltyCount;
    }

    public double getLoyaltyDiscount() {
        return loyaltyDiscount;
    }

    public void setLoyaltyDiscount(double loyaltyDiscount) {
        this.loyaltyDiscount = loyaltyDiscount;
    }

    public int getMaxLoyaltyCount() {
        return maxLoyaltyCount;
    }

    public void setMaxLoyaltyCount(int maxLoyaltyCount) {
        this.maxLoyaltyCount = maxLoyaltyCount;
    }

    public int getLoyaltyDiscountAvailable() {
        return loyaltyDiscountAvailable;
    }

    public void setLoyaltyDiscountAvailable(int loyaltyDiscountAvailable) {
        this.loyaltyDiscountAvailable = loyaltyDiscountAvailable;
    }

    public String getLoyaltyHeader() {
        return loyaltyHeader;
    }

    public void setLoyaltyHeader(String loyaltyHeader) {
        this.loyaltyHeader = loyaltyHeader;
    }

    public String getLoyaltyText() {
        return loyaltyText;
    }

    public void setLoyaltyText(String loyaltyText) {
        this.loyaltyText = loyaltyText;
    }

    public int getTotalLoyaltyCount() {
        return totalLoyaltyCount;
    }

    public void setTotalLoyaltyCount(int totalLoyaltyCount) {
        this.totalLoyaltyCount = totalLoyaltyCount;
    }

    public String getLoyaltyDiscountText() {
        return loyaltyDiscountText;
    }

    public void setLoyaltyDiscountText(String loyaltyDiscountText) {
        this.loyaltyDiscountText = loyaltyDiscountText;
    }

    /**
     * The accessors keep the snake_case field name, so they are getLoyalty_subtext and
     * setLoyalty_subtext.
     */
    public String getLoyalty_subtext() {
        return loyalty_subtext;
    }

    public void setLoyalty_subtext(String loyalty_subtext) {
        this.loyalty_subtext = loyalty_subtext;
    }
}
