/*
 * Gson model of a wallet API response, holding both a page of wallets and a page of wallet
 * transactions. The JSON lists arrive as wrapper objects (wallets, transactions), while walletList
 * and transactionList are unannotated lists that start empty and change only through their
 * setters. Paging fields keep their JSON types and are converted on read. WalletResponseWrapper
 * matches payloads whose content sits under a top-level "response" key.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletResponse implements Serializable {

    /**
     * Not annotated, so Gson leaves it to setWallet; it starts as an empty Wallet, so getWallet
     * returns a non-null value until something sets null.
     */
    private Wallet wallet = new Wallet();

    @Expose
    @SerializedName("wallets")
    ArrayList<Wallet.WalletWrapper> wallets = new ArrayList<>();

    ArrayList<Wallet> walletList = new ArrayList<>();

    @Expose
    @SerializedName("has_more")
    private int hasMore = 0;

    @Expose
    @SerializedName("transactions")
    private List<WalletTransaction.WalletTransactionEnvelope> transactions = new ArrayList<>();

    List<WalletTransaction> transactionList = new ArrayList<>();

    @Expose
    @SerializedName("page")
    private String page = "0";

    public Wallet getWallet(){
        return this.wallet;
    }

    public void setWallet(Wallet wallet){
        this.wallet = wallet;
    }

    public ArrayList<Wallet> getWalletList() {
        return walletList;
    }

    public void setWalletList(ArrayList<Wallet> walletList) {
        this.walletList = walletList;
    }

    public ArrayList<Wallet.WalletWrapper> getWallets() {
        return wallets;
    }

    public List<WalletTransaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(List<WalletTransaction> transactionList) {
        this.transactionList = transactionList;
    }

    public List<WalletTransaction.WalletTransactionEnvelope> getTransactions() {
        return transactions;
    }

    /**
     * The JSON integer is returned as text, so a has_more of 1 yields "1" and the default yields
     * "0".
     */
    public String getHasMore(){
        return String.valueOf(hasMore);
    }

    /**
     * The page arrives as a string and is parsed here; the default "0" gives 0, while non-numeric
     * text throws NumberFormatException.
     */
    public int getPage(){
        return Integer.valueOf(page);
    }

    public static class WalletResponseWrapper implements Serializable {
        @Expose
        @SerializedName("response")
        private WalletResponse response = new WalletResponse();

        public WalletResponse getResponse() {
            return response;
        }
    }
}
