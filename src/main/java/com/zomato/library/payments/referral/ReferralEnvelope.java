/*
 * Gson wrapper that maps the top-level response key to a ReferralResponse; the private constructor
 * leaves creation to reflective parsing.
 */
package com.zomato.library.payments.referral;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralEnvelope implements Serializable {

    @SerializedName("response")
    @Expose
    private ReferralResponse response = new ReferralResponse();

    private ReferralEnvelope() {}

    public ReferralResponse getResponse() {
        return response;
    }

}
