package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one deal a restaurant offers with a booking; the reply wraps each in "deal".
 */
public class Deal implements Serializable {

    /**
     * Ids are kept as text, exactly as the reply gives them.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Matches the {"deal": {...}} wrapper around each deal. The setters also allow building one by
     * hand.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("deal")
        private Deal deal;

        public Deal getDeal() {
            return deal;
        }

        public void setDeal(Deal deal) {
            this.deal = deal;
        }
    }
}
