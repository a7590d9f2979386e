/*
 * Gson model for a wallet-add reply. The envelope maps the "response" key to a WalletAddResponse,
 * which adds a "wallet" object to the PaymentResponse fields.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.model.PaymentResponse;

import java.io.Serializable;

public class WalletAddResponse extends PaymentResponse implements Serializable {
    @SerializedName("wallet")
    @Expose
    Wallet wallet;

    /**
     * Starts with an empty Wallet, so getWallet gives a Wallet rather than null when the reply has
     * no "wallet" key.
     */
    public WalletAddResponse() {
        wallet = new Wallet();
    }

    public Wallet getWallet() {
        return wallet;
    }

    public static class WalletAddResponseEnvelope implements Serializable {
        @SerializedName("response")
        @Expose
        WalletAddResponse response = new WalletAddResponse();

        WalletAddResponseEnvelope() {}

        public WalletAddResponse getResponse() {
            return response;
        }
    }
}
