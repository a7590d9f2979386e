/*
 * Gson model of a wallet reply: PaymentResponse's status and message plus "wallet_id", which stays
 * 0 when absent. The wrapper reads it from "response".
 */
package com.zomato.library.payments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletResponse extends PaymentResponse implements Serializable {

    @SerializedName("wallet_id")
    @Expose
    int walletId = 0;

    public static class WalletResponseWrapper implements Serializable {

        @SerializedName("response")
        @Expose
        WalletResponse walletResponse = new WalletResponse();

        public WalletResponse getResponse() {
            return walletResponse;
        }
    }

    public int getWalletId(){
        return walletId;
    }



}
