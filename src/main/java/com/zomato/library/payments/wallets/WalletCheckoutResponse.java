/*
 * Gson model for a wallet checkout reply: checkout and response URLs, a reauthorize flag, a status
 * and a message, all held as strings that default to non-null values. The envelope wraps it under
 * the "response" key.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletCheckoutResponse implements Serializable {
    @SerializedName("checkout_url")
    @Expose
    String checkoutUrl = "";

    @SerializedName("response_url")
    @Expose
    String responseUrl = "";

    /**
     * Kept as text from the reply; isReauthorize turns it into a boolean.
     */
    @SerializedName("reauthorize")
    @Expose
    String reauthorize = "false";

    @SerializedName("status")
    @Expose
    String status = "";

    @SerializedName("message")
    @Expose
    String message = "";

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public boolean isReauthorize() {
        // Matches without regard to case, so "TRUE" or "True" give true. Any other text, including
        // "1" or "", gives false.
        return reauthorize.toLowerCase().equals("true")? true : false;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public static class WalletCheckoutResponseEnvelope implements Serializable {
        @SerializedName("response")
        @Expose
        WalletCheckoutResponse response = new WalletCheckoutResponse();

        public WalletCheckoutResponse getResponse() {
            return response;
        }
    }
}
