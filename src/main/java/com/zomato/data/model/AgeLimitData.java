package com.zomato.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Minimum age for a restaurant's restricted items, with the texts shown when asking for a birth
 * date and after checking it.
 */
public class AgeLimitData implements Serializable {

    /**
     * Stays 0 when the reply has no age_limit.
     */
    @Expose
    @SerializedName("age_limit")
    private int ageLimit;

    /**
     * A reply that lacks a text key leaves it as an empty string here rather than null.
     */
    @Expose
    @SerializedName("instruction")
    private String instruction = "";

    @Expose
    @SerializedName("valid_message")
    private String validMessage = "";

    @Expose
    @SerializedName("invalid_message")
    private String invalidMessage = "";

    public int getAgeLimit() {
        return ageLimit;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getValidMessage() {
        return validMessage;
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }
}
