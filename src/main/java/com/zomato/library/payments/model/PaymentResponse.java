/*
 * Base reply with the "status" and "message" strings, both empty when absent, extended by the card
 * and wallet replies. The wrapper reads it from the "response" key.
 */
package com.zomato.library.payments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class PaymentResponse implements Serializable {

    @SerializedName("status")
    @Expose
    String status = "";

    @SerializedName("message")
    @Expose
    String message = "";

    public static class PaymentResponseWrapper implements Serializable {

        @SerializedName("response")
        @Expose
        PaymentResponse paymentResponse = new PaymentResponse();

        public PaymentResponse getResponse() {
            return paymentResponse;
        }
    }

    public String getStatus(){
        return status;
    }

    public String getMessage(){
        return this.message;
    }

}
