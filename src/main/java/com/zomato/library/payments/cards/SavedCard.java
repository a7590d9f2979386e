/*
 * Data model for a saved payment card, read from JSON by Gson through the @SerializedName keys and
 * passed between screens as a Serializable. Integer flags from the server (is_favourite,
 * valid_for_payment, recache) are exposed as booleans that are true only when the value is exactly
 * 1. isSelected, label, subtitle, priority and selectable have no JSON mapping and are set only by
 * app code. Because none of them is transient, Java serialization still carries them through
 * Bundles. CardHolder wraps one card under the "card" key.
 */
package com.zomato.library.payments.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SavedCard implements Serializable {

    @Expose
    @SerializedName("card_id")
    int cardId = 0;

    @Expose
    @SerializedName("card_name")
    String cardName = "";

    @Expose
    @SerializedName("card_status")
    String cardStatus = "";

    @Expose
    @SerializedName("type")
    String type = "";

    @Expose
    @SerializedName("last_four_digits")
    String lastFourDigits = "";

    @Expose
    @SerializedName("first_six_digits")
    String firstSixDigits = "";

    @Expose
    @SerializedName("card_type")
    String cardType = "";

    @Expose
    @SerializedName("card_expiry_month")
    int expiryMonth = 0;

    @Expose
    @SerializedName("card_expiry_year")
    int expiryYear = 0;

    @Expose
    @SerializedName("first_name")
    String firstName = "";

    @Expose
    @SerializedName("last_name")
    String lastName = "";

    @Expose
    @SerializedName("phone")
    String phone = "";

    @Expose
    @SerializedName("is_favourite")
    int favourite = 0;

    @Expose
    @SerializedName("card_token")
    String cardToken = "";


    /**
     * UI selection state, set when the user picks a card. It is kept through Bundle serialization,
     * which lets the selection reach the calling activity.
     */
    private boolean isSelected = false;

    @Expose
    @SerializedName("valid_for_payment")
    int validForPayment = 0;

    @Expose
    @SerializedName("recache")
    int recache = 0;

    @Expose
    @SerializedName("vault")
    String vault = "";

    private String label = "";
    private String subtitle = "";
    /**
     * Defaults to 1 when no code sets it.
     */
    private int priority = 1;
    private boolean selectable = false;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getFirstSixDigits() {
        return firstSixDigits;
    }

    public void setFirstSixDigits(String firstSixDigits) {
        this.firstSixDigits = firstSixDigits;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFavourite() {
        return favourite == 1;
    }

    public void setFavourite(boolean favourite) {
        // Writes 1 for true and 0 for false, keeping the value within what isFavourite recognises.
        this.favourite = favourite ? 1 : 0;
    }

    public String getCardToken() {
        return cardToken;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isValidForPayment() {
        return validForPayment == 1;
    }

    public void setValidForPayment(boolean validForPayment) {
        // Writes 1 or 0, so isValidForPayment returns the same boolean that was set.
        this.validForPayment = validForPayment ? 1 : 0;
    }

    public boolean isRecache() {
        return recache == 1;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getPriority() {
        return priority;
    }

    public String getVault() {
        return vault;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Wrapper for a JSON object with a single "card" field; getCard returns null when that key is
     * absent.
     */
    public static class CardHolder implements Serializable {

        @Expose
        @SerializedName("card")
        SavedCard card;

        public SavedCard getCard() {
            return card;
        }
    }
}
