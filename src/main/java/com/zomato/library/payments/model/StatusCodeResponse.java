package com.zomato.library.payments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status and message of a card or wallet change (remove, set favourite, verify).
 */
public class StatusCodeResponse extends PaymentResponse implements Serializable {

    /**
     * Unwraps the result from the "response" key.
     */
    public static class StatusCodeResponseWrapper implements Serializable {
        /**
         * Starts as an empty response, so a reply without the key still gives a non-null result.
         */
        @SerializedName("response")
        @Expose
        StatusCodeResponse response = new StatusCodeResponse();

        public StatusCodeResponse getResponse() {
            return response;
        }
    }
}
