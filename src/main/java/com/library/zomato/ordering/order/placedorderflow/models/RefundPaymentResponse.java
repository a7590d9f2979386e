/*
 * Gson model for the refund endpoint's reply: status, title, subtitle, message and track id
 * strings, plus a wallet transaction and a wallet. Every field has a non-null initializer, so keys
 * missing from the JSON leave readable defaults instead of nulls. The @Expose marks only take
 * effect on a Gson instance that excludes unexposed fields. The nested container maps a reply
 * wrapped under a "response" key.
 */
package com.library.zomato.ordering.order.placedorderflow.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletTransaction;

import java.io.Serializable;

public class RefundPaymentResponse implements Serializable {

    @Expose
    @SerializedName("status")
    private String status = "";

    @Expose
    @SerializedName("message")
    private String message = "";

    @Expose
    @SerializedName("title")
    private String title = "";

    /**
     * Created eagerly so that callers can read the transaction without a null check when the key
     * is absent.
     */
    @Expose
    @SerializedName("transaction")
    private WalletTransaction transaction = new WalletTransaction();

    /**
     * Created eagerly for the same reason as the transaction, so a missing "wallet" key still
     * yields an object.
     */
    @Expose
    @SerializedName("wallet")
    private Wallet wallet = new Wallet();

    @Expose
    @SerializedName("track_id")
    private String trackId = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public WalletTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(WalletTransaction transaction) {
        this.transaction = transaction;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    /**
     * Unlike the outer class, responseModel has no initializer, so it stays null when the
     * "response" key is missing.
     */
    public static class RefundPaymentResponseContainer implements Serializable {
        @Expose
        @SerializedName("response")
        private RefundPaymentResponse responseModel;

        public RefundPaymentResponse getResponseModel() {
            return responseModel;
        }

        public void setResponseModel(RefundPaymentResponse responseModel) {
            this.responseModel = responseModel;
        }
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Declared after its accessors. Gson matches fields by serialized name, so the position has no
     * effect on parsing.
     */
    @Expose
    @SerializedName("subtitle")
    private String subtitle = "";

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
