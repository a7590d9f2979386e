/*
 * Holds a rating response read from JSON through Gson: the aggregate, the vote count, display text
 * and colours, and a status and message. RatingWrapper nests it under "response" and can flatten
 * it into an array.
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {
    @SerializedName("aggregate") @Expose String aggregate;
    @SerializedName("votes") @Expose int votes = 0;
    @SerializedName("rating_text") @Expose String ratingText;
    @SerializedName("rating_color") @Expose String ratingColor;
    @SerializedName("user_rating_color") @Expose String userRatingColor;
    /**
     * Defaults to 0 and "" so toArray has values even when the JSON omits these keys.
     */
    @SerializedName("status") @Expose int status = 0;
    @SerializedName("message") @Expose String message = "";

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getAggregate() {
        return aggregate;
    }

    public int getVotes() {
        return votes;
    }

    public String getRatingColor() {
        return ratingColor;
    }

    public String getRatingText() {
        return ratingText;
    }

    public String getUserRatingColor() {
        return userRatingColor;
    }

    public static class RatingWrapper implements Serializable {
        /**
         * Starts non-null, so toArray can call getters without a null check.
         */
        @SerializedName("response") @Expose Rating response = new Rating();

        /**
         * Returns [status, message, response], with the status boxed to Integer. All three
         * placeholder entries are always overwritten. For example, status 1 with message "ok"
         * gives [1, "ok", response].
         */
        public Object[] toArray() {
            Object[] result = {"failed","could not connect", new Object()};

            result[0] = response.getStatus();
            result[1] = response.getMessage();
            result[2] = response;
            return result;
        }
    }
}
