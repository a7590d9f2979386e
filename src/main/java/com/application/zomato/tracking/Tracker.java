package com.application.zomato.tracking;

import android.content.Context;

/**
 * AnalyticsTracker under the name the gallery uses.
 */
public class Tracker extends AnalyticsTracker {

    /**
     * Same as sendEvent, under the name the gallery calls.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }
}
