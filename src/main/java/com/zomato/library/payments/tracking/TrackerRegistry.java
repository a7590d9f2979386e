/*
 * Keeps one static AddCardTracker; setTracker replaces it, and notifyAddCard does nothing while it
 * is unset or null.
 */
package com.zomato.library.payments.tracking;

public class TrackerRegistry {

    private static AddCardTracker tracker;

    public static void notifyAddCard() {
        if (tracker != null) {
            tracker.trackAddCard();
        }
    }

    public static void setTracker(AddCardTracker tracker) {
        TrackerRegistry.tracker = tracker;
    }

}
