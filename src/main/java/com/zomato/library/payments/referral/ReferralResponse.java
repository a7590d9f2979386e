/*
 * Holds the referral payload parsed by Gson: the code, several messages and a title as strings,
 * and a nested promo object whose flag and message are read through getPromoFlag and
 * getPromoMessage. Every field has a default, so a missing key gives an empty string or 0 rather
 * than null.
 */
package com.zomato.library.payments.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralResponse implements Serializable {
    /**
     * Starts as an empty ReferralPromo so the promo getters have an object to read when
     * can_apply_promo is absent.
     */
    @SerializedName("can_apply_promo")
    @Expose
    private ReferralPromo canApplyPromo = new ReferralPromo();
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("referral_code")
    @Expose
    private String referralCode = "";
    @SerializedName("referral_message")
    @Expose
    private String referralMessage = "";
    @SerializedName("referral_detail_message")
    @Expose
    private String referralDetailMessage = "";
    @SerializedName("referral_share_message")
    @Expose
    private String referralShareMessage = "";
    @SerializedName("max_limit_exhausted")
    @Expose
    private int maxLimitExhausted = 0;
    @SerializedName("referral_title")
    @Expose
    private String referralTitle = "";

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralMessage() {
        return referralMessage;
    }

    public String getReferralDetailMessage() {
        return referralDetailMessage;
    }

    public String getReferralShareMessage() {
        return referralShareMessage;
    }

    public int getPromoFlag(){
        return canApplyPromo.getFlag();
    }

    public String getPromoMessage(){
        return canApplyPromo.getMessage();
    }

    public String getReferralTitle() {
        return referralTitle;
    }

    /**
     * The nested can_apply_promo object; flag is a raw int returned as-is, 0 when the key is
     * missing.
     */
    public static class ReferralPromo implements Serializable{

        @SerializedName("flag")
        @Expose
        private int flag = 0;

        @SerializedName("message")
        @Expose
        private String message = "";

        public int getFlag() {
            return flag;
        }

        public String getMessage() {
            return message;
        }

    }
}
