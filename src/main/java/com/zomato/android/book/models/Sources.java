package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one "how did you hear of us" choice of the booking form.
 */
public class Sources implements Serializable {

    /**
     * Stays 0 when "source_id" is missing from the reply.
     */
    @Expose
    @SerializedName("source_id")
    private int sourceId;

    @Expose
    @SerializedName("source_label")
    private String sourceLabel;

    public int getSourceId() {
        return sourceId;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    /**
     * Each choice arrives inside a "source" object, and this unwraps it.
     */
    public static class Container implements Serializable {

        @Expose
        @SerializedName("source")
        private Sources sources;

        public Sources getSources() {
            return sources;
        }

        public void setSources(Sources sources) {
            this.sources = sources;
        }
    }
}
