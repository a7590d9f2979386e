/*
 * Gson model for one wallet transaction: type, display text, date added and display amount, all
 * kept as strings for display that default to "". The envelope unwraps a reply whose "transaction"
 * key holds one such entry.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletTransaction implements Serializable {
    @SerializedName("transaction_type")
    @Expose
    private String transactionType = "";

    @SerializedName("display_text")
    @Expose
    private String displayText = "";

    /**
     * Kept exactly as the text in the reply; no date parsing happens here.
     */
    @SerializedName("added_on")
    @Expose
    private String addedOn = "";

    @SerializedName("display_amount")
    @Expose
    private String displayAmount = "";

    public String getTransactionType() {
        return transactionType;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public static class WalletTransactionEnvelope implements Serializable {
        @SerializedName("transaction")
        @Expose
        private WalletTransaction transaction = new WalletTransaction();

        public WalletTransaction getTransaction() {
            return transaction;
        }
    }
}
