/*
 * Two Gson layers around the payment options payload: the envelope maps the top-level response key
 * to this class, which maps payment_methods to a PaymentMethodsData. Both fields start as empty
 * objects, so a missing key still gives a non-null result from each getter.
 */
package com.zomato.library.payments.paymentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethodsResponse implements Serializable {

    @SerializedName("payment_methods")
    @Expose
    PaymentMethodsData paymentMethods = new PaymentMethodsData();

    public PaymentMethodsData getPaymentMethods() {
        return paymentMethods;
    }

    public static class PaymentMethodsEnvelope implements Serializable {
        @SerializedName("response")
        @Expose
        PaymentMethodsResponse response = new PaymentMethodsResponse();

        public PaymentMethodsResponse getResponse() {
            return response;
        }
    }
}
