/*
 * Describes one menu subtab: a subtitle, and timings that the JSON sends as an array under
 * "timing", of which only the first entry is read back. The wrapper class matches JSON where each
 * subtab sits under a "subtab" key.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuSubtab implements Serializable {

    @Expose
    @SerializedName("subtitle")
    String subtitle;

    @Expose
    @SerializedName("timings")
    MenuTimings timings;

    /**
     * Falls back to an empty string when there is no timings object.
     */
    public String getTimingText() {
        return timings != null ? timings.getFirstTiming() : "";
    }

    /**
     * Replaces any existing timings with a new object whose list holds just this one value.
     */
    public void setTiming(String timing) {
        this.timings = new MenuTimings();
        timings.setTimingValue(timing);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public static class MenuTimings implements Serializable {
        @Expose
        @SerializedName("timing")
        ArrayList<String> timings;

        public String getFirstTiming() {
            // Checks for a null list and then for an empty one before reading index 0, so both
            // cases give "" and get(0) never runs on an empty list.
            return timings != null && !timings.isEmpty() ? timings.get(0) : "";
        }

        public void setTimingValue(String value) {
            timings = new ArrayList<String>();
            timings.add(value);
        }
    }

    public static class MenuSubtabWrapper implements Serializable {
        @Expose
        @SerializedName("subtab")
        MenuSubtab subtab;

        public void setSubtab(MenuSubtab subtab) {
            this.subtab = subtab;
        }

        public MenuSubtab getSubtab() {
            return subtab;
        }
    }
}
