package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a named slot session.
 */
public class SlotSession implements Serializable {

    @SerializedName("slot_session_id")
    @Expose
    private String slotSessionId;
    @SerializedName("slot_session_name")
    @Expose
    private String slotSessionName;

    /**
     * @return The slotSessionId
     */
    public String getSlotSessionId() {
        return slotSessionId;
    }

    /**
     * @param slotSessionId The slot_session_id
     */
    public void setSlotSessionId(String slotSessionId) {
        this.slotSessionId = slotSessionId;
    }

    /**
     * @return The slotSessionName
     */
    public String getSlotSessionName() {
        return slotSessionName;
    }

    /**
     * @param slotSessionName The slot_session_name
     */
    public void setSlotSessionName(String slotSessionName) {
        this.slotSessionName = slotSessionName;
    }

    /**
     * Wrapper matching the JSON shape {"slot_session": {...}}.
     */
    public static class Container implements Serializable {

        /**
         * This is package-private, so classes in the same package can access it without the
         * accessors.
         */
        @SerializedName("slot_session")
        @Expose
        SlotSession slotSession;

        /**
         * @return The slotSession
         */
        public SlotSession getSlotSession() {
            return slotSession;
        }

        /**
         * @param slotSession The slot_session
         */
        public void setSlotSession(SlotSession slotSession) {
            this.slotSession = slotSession;
        }
    }
}
