/*
 * Gson model for a wallet-link reply. The envelope's "response" key holds a WalletAuthResponse,
 * which adds "auth_reference_id" to the PaymentResponse fields.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.model.PaymentResponse;

import java.io.Serializable;

public class WalletAuthResponse extends PaymentResponse implements Serializable {

    @SerializedName("auth_reference_id")
    @Expose
    String authReferenceId = "";

    public String getAuthReferenceId() {
        return authReferenceId;
    }

    public static class WalletAuthResponseEnvelope implements Serializable {
        @SerializedName("response")
        @Expose
        WalletAuthResponse response = new WalletAuthResponse();

        public WalletAuthResponse getResponse() {
            return response;
        }
    }
}
