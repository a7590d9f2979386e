/*
 * Gson model of one payment wallet, filled from JSON keys named in @SerializedName and kept
 * Serializable so it can be passed between components. Every JSON field has a non-null default, so
 * a key missing from the payload leaves zero, an empty string or "prefix" rather than null.
 * selected has no annotations and is only set by callers; a Gson instance that requires @Expose
 * skips it. WalletWrapper matches the JSON shape in which each wallet sits under a "wallet" key.
 */
package com.zomato.library.payments.wallets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wallet implements Serializable {
    @Expose
    @SerializedName("wallet_id")
    int walletId = 0;
    @Expose
    @SerializedName("balance")
    double balance = 0d;
    @Expose
    @SerializedName("currency")
    String currency = "";
    @Expose
    @SerializedName("display_text")
    String displayText = "";
    @Expose
    @SerializedName("user_id")
    int userId = 0;
    @Expose
    @SerializedName("country_id")
    int countryId = 0;
    @Expose
    @SerializedName("last_updated")
    String lastUpdated = "";
    @Expose
    @SerializedName("balance_display")
    String balanceDisplay = "";

    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("max_recharge_amount")
    String maxRechargeAmount = "";

    @Expose
    @SerializedName("img_url")
    String imageUrl = "";

    /**
     * Tells where the currency text goes relative to the amount; isSuffix reads it and treats any
     * value other than "suffix" as a prefix.
     */
    @Expose
    @SerializedName("affix")
    String affix = "prefix";

    @Expose
    @SerializedName("vault")
    String vault = "";

    @Expose
    @SerializedName("storage_state")
    String storageState = "";

    /**
     * Only a setter exists here, so the flag is written by callers and never read inside this
     * class.
     */
    boolean selected;

    public int getWalletId() {
        return walletId;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBalanceDisplay(String balanceDisplay) {
        this.balanceDisplay = balanceDisplay;
    }

    public String getBalanceDisplay() {
        return balanceDisplay;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The limit is kept as text and parsed on every call; text that is not a number, including the
     * default empty string, makes Double.parseDouble throw NumberFormatException.
     */
    public double getMaxRechargeAmount() {
        return Double.parseDouble(this.maxRechargeAmount);
    }

    /**
     * The match is exact and case-sensitive, so "Suffix" or null returns false, as does the
     * default "prefix".
     */
    public boolean isSuffix(){
        return affix != null && affix.equals("suffix");
    }

    public void setSelected(boolean value){
        selected = value;
    }

    public String getDisplayText(){
        return displayText;
    }

    public void setDisplayText(String displayText){
        this.displayText = displayText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Entries of WalletResponse's "wallets" list have this shape, so a wallet is reached through
     * getWallet on each entry.
     */
    public static class WalletWrapper implements Serializable {
        @Expose
        @SerializedName("wallet")
        Wallet wallet;

        public Wallet getWallet() {
            return wallet;
        }


    }
}
