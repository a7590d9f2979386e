/*
 * Describes one payment option from the payment-methods JSON, bound to its keys through Gson, and
 * exposes int flags from the payload as booleans. PaymentMethodsData receives each option wrapped
 * in a PaymentMethodHolder under the key valid, then unwraps the holders and reads
 * paymentCategory, status and visibility to split third-party wallets from the other options.
 */
package com.zomato.library.payments.paymentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.wallets.Wallet;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    @SerializedName("type")
    @Expose
    String type = "";
    @SerializedName("status")
    @Expose
    int status = 0;
    @SerializedName("message")
    @Expose
    String message = "";
    /**
     * visible and rechargeAvailable are ints in the JSON; the boolean getters treat only 1 as
     * true, so 0, 2 or -1 all read false.
     */
    @SerializedName("visible")
    @Expose
    int visible = 0;
    /**
     * Defaults to 1, so a payload without recharge_available reads as available.
     */
    @SerializedName("recharge_available")
    @Expose
    int rechargeAvailable = 1;
    @SerializedName("payment_category")
    @Expose
    String paymentCategory = "";
    @SerializedName("img_url")
    @Expose
    String imgUrl = "";
    @SerializedName("display_text")
    @Expose
    String displayText = "";
    /**
     * Has no JSON annotation and starts as an empty Wallet, so getWallet() returns an object until
     * setWallet is called.
     */
    Wallet wallet = new Wallet();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isVisible() {
        return visible == 1;
    }

    /**
     * Writes the int form the getter expects: true becomes 1 and false becomes 0, so isVisible()
     * reads back the same value.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            this.visible = 1;
        } else {
            this.visible = 0;
        }
    }

    public String getDisplayText() {
        return displayText;
    }

    public boolean isRechargeAvailable() {
        return rechargeAvailable == 1;
    }

    public String getPaymentCategory() {
        return paymentCategory;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public static class PaymentMethodHolder implements Serializable {

        @SerializedName("valid")
        @Expose
        PaymentMethod paymentMethod;

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }
    }
}
