/*
 * Holds the payment options payload parsed by Gson and turns its wrapper lists into flat lists for
 * the rest of the code. Gson fills the annotated fields, where each list element is a holder
 * around the real item; normalizeLists then runs the convert methods, which unwrap banks, wallets,
 * cards, payment methods, card types and subtexts into the unannotated item lists. convertMethods
 * also pulls third-party wallets out of the method list, stores them in paymentMethods and leaves
 * one summary entry for them in methodList, recording a visibility flag and a position in selected
 * and position.
 */
package com.zomato.library.payments.paymentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.banks.Bank;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.cards.VaultInfo;
import com.zomato.library.payments.wallets.Wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentMethodsData implements Serializable, Cloneable {

    /**
     * Card network identifier strings offered to callers; nothing in this class reads them.
     */
    public static String CARD_AMERICAN_EXPRESS = "american_express";
    public static String CARD_VISA = "visa";
    public static String CARD_MAESTRO = "maestro";
    public static String CARD_DINERS_CLUB = "diners_club";
    public static String CARD_DISCOVER = "discover";
    public static String CARD_MASTERCARD = "mastercard";
    public static String CARD_JCB = "jcb";

    //Payment Method Types
    public static String TYPE_CASH = "cash";
    public static String TYPE_CARD = "card";
    public static String TYPE_NETBANKING = "netbanking";
    public static String TYPE_ZOMATO_WALLET = "zomato_wallet";
    /**
     * Matched case-insensitively against each method's payment category in convertMethods, and
     * used as the type of the summary entry it adds.
     */
    public static String TYPE_THIRD_PARTY_WALLET = "third_party_wallet";

    /**
     * Starts as an empty VaultInfo so getCardVaultSettings() returns an object when
     * card_vault_settings is absent.
     */
    @SerializedName("card_vault_settings")
    @Expose
    private VaultInfo cardVaultSettings = new VaultInfo();
    @SerializedName("card_info_payments_settings")
    @Expose
    private String cardInfoPaymentsSettings;
    /**
     * Holders from subtext_section; convertSubtexts unwraps them into subtexts.
     */
    @SerializedName("subtext_section")
    @Expose
    ArrayList<Subtext.SubtextHolder> subtextSection = new ArrayList<>();
    @SerializedName("banners_group")
    @Expose
    private Banner bannersGroup;

    /**
     * Each element wraps one method under the JSON key valid; convertMethods reads this list and
     * never changes it.
     */
    @SerializedName("valid_payment_methods")
    @Expose
    ArrayList<PaymentMethod.PaymentMethodHolder> validPaymentMethods = new ArrayList<>();
    @SerializedName("last_payment_method_type")
    @Expose
    String lastPaymentMethodType = "";
    @SerializedName("last_payment_method_id")
    @Expose
    String lastPaymentMethodId = "";
    /**
     * lastWalletId and lastBankId read as 0 when their keys are missing.
     */
    @SerializedName("last_wallet_id")
    @Expose
    int lastWalletId;
    @SerializedName("last_bank_id")
    @Expose
    int lastBankId;
    @SerializedName("phone_number")
    @Expose
    String phoneNumber = "";
    @SerializedName("wallets")
    @Expose
    ArrayList<Wallet.WalletWrapper> wallets = new ArrayList<>();
    @SerializedName("cards")
    @Expose
    ArrayList<SavedCard.CardHolder> cards = new ArrayList<>();
    @SerializedName("valid_card_types")
    @Expose
    ArrayList<ValidCardType> validCardTypes = new ArrayList<>();
    @SerializedName("banks")
    @Expose
    ArrayList<Bank.BankWrapper> banks = new ArrayList<>();
    /**
     * Both flags are ints from JSON; only 1 makes isSendVerificationValue or isEmailRequired
     * return true, so 0, 2 or a missing key read false.
     */
    @SerializedName("send_verification_value")
    @Expose
    int sendVerificationValue = 0;
    @SerializedName("email_required")
    @Expose
    int emailRequired = 0;

    /**
     * Derived lists without JSON annotations: each convert method replaces one with a new list,
     * paymentMethods holding only third-party wallets and methodList the other methods plus one
     * summary entry.
     */
    ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    ArrayList<Wallet> walletItems = new ArrayList<>();
    ArrayList<Bank> bankItems = new ArrayList<>();
    ArrayList<SavedCard> cardItems = new ArrayList<>();
    ArrayList<PaymentMethod> methodList = new ArrayList<>();
    ArrayList<String> cardTypes = new ArrayList<>();
    ArrayList<Subtext> subtexts = new ArrayList<>();

    /**
     * Set only by convertMethods: position takes the status of the last third-party wallet with a
     * positive status, and selected turns true once any third-party wallet is visible; neither is
     * reset, so a later run can't turn selected back to false.
     */
    int position;
    boolean selected;

    /**
     * Only the value 1 makes isShowRetainCard() true.
     */
    @SerializedName("show_retain_card")
    @Expose
    private int showRetainCard = 0;

    /**
     * Shallow copy through Object.clone: the copy shares every list and nested object with this
     * instance, so adding to a list in one shows in the other, while a setter on one only swaps
     * that object's own reference.
     */
    @Override
    public Object clone(){
        try{
            return super.clone();
        }catch (CloneNotSupportedException e){
            CrashReporter.logException(e);
        }
        return new Object();
    }

    public String getCardInfoPaymentsSettings() {
        return cardInfoPaymentsSettings;
    }

    public ArrayList<String> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(ArrayList<String> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public ArrayList<ValidCardType> getValidCardTypes() {
        return validCardTypes;
    }

    public ArrayList<PaymentMethod.PaymentMethodHolder> getValidPaymentMethods() {
        return validPaymentMethods;
    }

    public ArrayList<Wallet.WalletWrapper> getWallets() {
        return wallets;
    }

    public ArrayList<Bank.BankWrapper> getBanks() {
        return banks;
    }

    public ArrayList<SavedCard.CardHolder> getCards() {
        return cards;
    }

    public ArrayList<Wallet> getWalletItems() {
        return walletItems;
    }

    public void setWalletItems(ArrayList<Wallet> walletItems) {
        this.walletItems = walletItems;
    }

    public ArrayList<Bank> getBankItems() {
        return bankItems;
    }

    public void setBankItems(ArrayList<Bank> bankItems) {
        this.bankItems = bankItems;
    }

    public ArrayList<SavedCard> getCardItems() {
        return cardItems;
    }

    /**
     * Returns the same list as getCardItems.
     */
    public ArrayList<SavedCard> getSavedCards() {
        return cardItems;
    }

    public void setCardItems(ArrayList<SavedCard> cardItems) {
        this.cardItems = cardItems;
    }

    public ArrayList<PaymentMethod> getMethodList() {
        return methodList;
    }

    public void setMethodList(ArrayList<PaymentMethod> methodList) {
        this.methodList = methodList;
    }

    public String getLastPaymentMethodType() {
        return lastPaymentMethodType;
    }

    public boolean isSendVerificationValue() {
        return sendVerificationValue == 1;
    }

    public boolean isEmailRequired() {
        return emailRequired == 1;
    }

    public int getLastBankId() {
        return lastBankId;
    }

    public Banner getBannersGroup() {
        return bannersGroup;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLastWalletId() {
        return lastWalletId;
    }

    public VaultInfo getCardVaultSettings() {
        return cardVaultSettings;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Builds a new list with one entry per holder, in holder order, and replaces subtexts; null
     * data or a null section leaves everything unchanged, and a holder with null subtextData adds
     * a null entry.
     */
    public static void convertSubtexts(PaymentMethodsData data) {
        if (data != null && data.getSubtextSection() != null) {
            ArrayList<Subtext> subtextList = new ArrayList<>();
            for (Subtext.SubtextHolder subtextHolder : data.getSubtextSection()) {
                subtextList.add(subtextHolder.getSubtextData());
            }
            data.setSubtexts(subtextList);
        }
    }

    // Unwraps all parsed wrapper lists into plain item lists
    public static void normalizeLists(PaymentMethodsData data) {
        // The six conversions write disjoint fields, so their order doesn't change the result;
        // each returns quietly on null data, and rerunning rebuilds every item list from the
        // wrapper lists.
        PaymentMethodsData.convertBanks(data);
        PaymentMethodsData.convertWallets(data);
        PaymentMethodsData.convertCards(data);
        PaymentMethodsData.convertMethods(data);
        PaymentMethodsData.convertCardTypes(data);
        PaymentMethodsData.convertSubtexts(data);
    }

    /**
     * Unwraps one Bank per wrapper, in order, into a fresh list set as bankItems; an empty banks
     * list gives an empty bankItems.
     */
    public static void convertBanks(PaymentMethodsData data) {
        if (data != null && data.getBanks() != null) {
            ArrayList<Bank> bankList = new ArrayList<>();
            for (Bank.BankWrapper bankWrapper : data.getBanks()) {
                bankList.add(bankWrapper.getBank());
            }
            data.setBankItems(bankList);
        }
    }

    /**
     * Same unwrapping for wallets into walletItems.
     */
    public static void convertWallets(PaymentMethodsData data) {
        if (data != null && data.getWallets() != null) {
            ArrayList<Wallet> walletList = new ArrayList<>();
            for (Wallet.WalletWrapper walletWrapper : data.getWallets()) {
                walletList.add(walletWrapper.getWallet());
            }
            data.setWalletItems(walletList);
        }
    }

    /**
     * Same unwrapping for saved cards into cardItems, which getSavedCards also returns.
     */
    public static void convertCards(PaymentMethodsData data) {
        if (data != null && data.getCards() != null) {
            ArrayList<SavedCard> cardList = new ArrayList<>();
            for (SavedCard.CardHolder cardHolder : data.getCards()) {
                cardList.add(cardHolder.getCard());
            }
            data.setCardItems(cardList);
        }
    }

    /**
     * Example: valid methods [card with category card; wallet A, category THIRD_PARTY_WALLET,
     * status 3, hidden; wallet B, category third_party_wallet, status 5, visible]. A and B match
     * case-insensitively, so paymentMethods becomes [A, B], position ends at 5 and selected
     * becomes true; methodList becomes [card, summary], the summary typed third_party_wallet with
     * status 5 and visible. With no third-party wallet no summary is added.
     */
    public static void convertMethods(PaymentMethodsData data) {
        if (data != null && data.getValidPaymentMethods() != null) {
            //Seperating third party wallet and other payment methods
            //Adding third party wallet as a separate item.
            ArrayList<PaymentMethod> methodList = new ArrayList<>();
            ArrayList<PaymentMethod> thirdPartyWalletList = new ArrayList<>();
            for (PaymentMethod.PaymentMethodHolder paymentMethodHolder : data.getValidPaymentMethods()) {
                if (paymentMethodHolder.getPaymentMethod().getPaymentCategory().equalsIgnoreCase(PaymentMethodsData.TYPE_THIRD_PARTY_WALLET)) {
                    if (paymentMethodHolder.getPaymentMethod().isVisible()) {
                        data.setSelected(true);
                    }

                    // Only positive statuses move position, and a later wallet overwrites an
                    // earlier one, so the last positive status wins; a status of 0 leaves the
                    // previous value.
                    if (paymentMethodHolder.getPaymentMethod().getStatus() > 0) {
                        data.setPosition(paymentMethodHolder.getPaymentMethod().getStatus());
                    }
                    thirdPartyWalletList.add(paymentMethodHolder.getPaymentMethod());
                } else {
                    methodList.add(paymentMethodHolder.getPaymentMethod());
                }
            }

            // paymentMethods now holds only the third-party wallets, in their original order.
            data.setPaymentMethods(thirdPartyWalletList);

            // The summary entry goes after every other method and only when at least one
            // third-party wallet was found; fields not set below keep PaymentMethod's defaults.
            if (data.getPaymentMethods() != null && data.getPaymentMethods().size() > 0) {
                PaymentMethod method = new PaymentMethod();
                method.setType(PaymentMethodsData.TYPE_THIRD_PARTY_WALLET);
                method.setStatus(data.getPosition());
                method.setVisible(data.isSelected());
                methodList.add(method);
            }

            data.setMethodList(methodList);
        }
    }

    /**
     * Collects the card_type string of each entry in order, so cardTypes keeps duplicates, and
     * nulls for entries without the key, exactly as sent.
     */
    public static void convertCardTypes(PaymentMethodsData data) {
        if (data != null && data.getValidCardTypes() != null) {
            ArrayList<String> cardTypeList = new ArrayList<>();
            for (ValidCardType validCardType : data.getValidCardTypes()) {
                cardTypeList.add(validCardType.getCardType());
            }
            data.setCardTypes(cardTypeList);
        }
    }

    public ArrayList<Subtext.SubtextHolder> getSubtextSection() {
        return subtextSection;
    }

    public ArrayList<Subtext> getSubtexts() {
        return subtexts;
    }

    public void setSubtexts(ArrayList<Subtext> subtexts) {
        this.subtexts = subtexts;
    }

    public boolean isShowRetainCard() {
        return showRetainCard == 1;
    }

    /**
     * One element of valid_card_types; cardType has no default, so a missing card_type key leaves
     * null.
     */
    public static class ValidCardType implements Serializable, Cloneable{

        @SerializedName("card_type")
        @Expose
        private String cardType;

        public String getCardType() {
            return cardType;
        }
    }

}
