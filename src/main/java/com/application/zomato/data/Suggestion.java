/*
 * Represents search suggestions parsed by Gson. Each suggestion has an ID, a type, text, an icon,
 * subtext, res and entity IDs, and an open-O2 flag; strings default to "" and the other fields to
 * zero or false. SuggestionList holds the wrapped array and getSuggestions unwraps it. Each
 * wrapper starts with an empty Suggestion, so a wrapper without the key yields that empty object
 * rather than null.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Suggestion implements Serializable{
    @Expose
    @SerializedName("suggestion_id")
    String suggestionId = "";

    @Expose
    @SerializedName("suggestion_type")
    String suggestionType = "";

    @Expose
    @SerializedName("suggestion")
    String suggestion = "";

    @Expose
    @SerializedName("icon")
    String icon = "";

    @Expose
    @SerializedName("subtext")
    String subtext = "";

    @Expose
    @SerializedName("res_id")
    int resId;

    @Expose
    @SerializedName("entity_id")
    int entityId;

    @Expose
    @SerializedName("should_open_o2")
    boolean shouldOpenO2;

    public boolean isShouldOpenO2() {
        return shouldOpenO2;
    }

    public String getSuggestionId() {
        return suggestionId;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getSuggestionType() {
        return suggestionType;
    }

    public int getResId() {
        return resId;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Matches a reply with an array under "suggestions"; the list starts empty, so a missing key
     * gives no entries.
     */
    public static class SuggestionList implements Serializable {
        @Expose
        @SerializedName("suggestions")
        ArrayList<SuggestionWrapper> suggestions = new ArrayList<>();

        /**
         * New list per call in wrapper order; a null suggestions field gives an empty list.
         */
        public ArrayList<Suggestion> getSuggestions() {
            ArrayList<Suggestion> list = new ArrayList<>();
            if (suggestions != null) {
                for (SuggestionWrapper wrapper : suggestions) {
                    list.add(wrapper.getSuggestion());
                }
            }
            return list;
        }
    }

    public static class SuggestionWrapper implements Serializable {
        @Expose
        @SerializedName("suggestion")
        Suggestion suggestion = new Suggestion();

        public Suggestion getSuggestion() {
            return suggestion;
        }
    }
}
