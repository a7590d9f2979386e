/*
 * Holds the status and message of a reply to applying a referral promo, as read by Gson. Container
 * is the outer shape, with the reply under the "response" key.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralPromoAppliedResponse implements Serializable {
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public static class Container implements Serializable {
        @SerializedName("response")
        @Expose
        private ReferralPromoAppliedResponse referralPromoAppliedResponse;

        public Container() {
            referralPromoAppliedResponse = new ReferralPromoAppliedResponse();
        }

        public ReferralPromoAppliedResponse getReferralPromoAppliedResponse() {
            return referralPromoAppliedResponse;
        }
    }

    public ReferralPromoAppliedResponse() {}

    public boolean isStatus() {
        // Exact, case-sensitive match that tolerates null: a missing status, as in the Container's
        // default reply, gives false.
        return "success".equals(status);
    }

    public void setStatus(boolean isSuccess) {
        // Writes only "success" or "failed", the first of which isStatus reads back as true.
        if(isSuccess) {
            this.status = "success";
        } else {
            this.status = "failed";
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
