/*
 * Holds one line of helper text with its colour and the payment method type it belongs to, parsed
 * by Gson from a holder object under the key subtext_data. Missing keys leave empty strings, and
 * PaymentMethodsData.convertSubtexts unwraps the holders into a flat list.
 */
package com.zomato.library.payments.paymentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subtext implements Serializable {

    @SerializedName("subtext")
    @Expose
    private String subtext = "";
    @SerializedName("subtext_color")
    @Expose
    private String subtextColor = "";
    @SerializedName("payment_method_type")
    @Expose
    private String paymentMethodType = "";

    public String getSubtext() {
        return subtext;
    }

    public String getSubtextColor() {
        return subtextColor;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public static class SubtextHolder implements Serializable {

        @SerializedName("subtext_data")
        @Expose
        Subtext subtextData = new Subtext();

        public Subtext getSubtextData() {
            return subtextData;
        }
    }
}
