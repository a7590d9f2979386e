/*
 * Describes a daily limit status parsed by Gson, usually through Container, which reads it from a
 * reply's "response" key. The state string drives two checks: one for being over the limit and one
 * for being near or over it. When keys are absent, defaults apply: state "no_limit", color
 * "#FFFFFF", a fixed help link color and empty texts.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyLimitStatus implements Serializable {
    @Expose
    @SerializedName("state")
    private String state = "no_limit";

    @Expose
    @SerializedName("limit_status_message")
    private String limitStatusMessage = "";

    @Expose
    @SerializedName("help_link_text")
    private String helpLinkText = "";

    @Expose
    @SerializedName("limit_reason")
    private String limitReason = "";

    @Expose
    @SerializedName("color")
    private String color = "#FFFFFF";

    @Expose
    @SerializedName("help_link_color")
    private String helpLinkColor = "#CB202D";

    public String getColor() {
        return color;
    }

    public String getLimitStatusMessage() {
        return limitStatusMessage;
    }

    public String getHelpLinkText() {
        return helpLinkText;
    }

    public String getLimitReason() {
        return limitReason;
    }

    public String getHelpLinkColor() {
        return helpLinkColor;
    }

    public String getState() {
        return state;
    }

    /**
     * Compares exact strings, so "Over_Limit", a padded value or a null state all give false.
     */
    public boolean isOverLimit() {
        return "over_limit".equals(state);
    }

    /**
     * True only for "near_limit" and "over_limit"; the default "no_limit" or any other value gives
     * false.
     */
    public boolean isNearOrOverLimit() {
        return "near_limit".equals(state) || "over_limit".equals(state);
    }

    /** The status under the reply's "response" key. */
    public static class Container implements Serializable {
        @Expose
        @SerializedName("response")
        DailyLimitStatus status;

        public DailyLimitStatus getStatus() {
            return status;
        }
    }
}
