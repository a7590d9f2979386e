package com.zomato.ui.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.R;

import java.util.HashMap;

/**
 * The screens' one door to tracking: category/action/label events go to Google Analytics, the
 * rest to AnalyticsTracker's event queue, whose statics it shares.
 */
public class EventTracker extends AnalyticsTracker {

    public static void sendEvent(Context context, String category, String action, String label) {
        try {
            // Builds a tracker from the XML config on each call. Any failure is logged to
            // CrashReporter and swallowed, so tracking never throws to the caller.
            GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker)
                    .send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        sendEvent(context, category, action, label);
    }

    public static void trackEvent(Context context, String category, String action) {
        // Sends an empty label when none is given.
        sendEvent(context, category, action, "");
    }

    /**
     * Goes through the inherited sendEvent for JEvent, not Google Analytics.
     */
    public static void trackEvent(JEvent event) {
        sendEvent(event);
    }

    public static void track(JEvent event, String url, String sessionId) {
        sendEvent(event, url, sessionId);
    }

    /**
     * Identical to track.
     */
    public static void trackWithExtras(JEvent event, String url, String sessionId) {
        sendEvent(event, url, sessionId);
    }

    /** A user's step through the app: event, page, trigger, position and kind, as trackRoute. */
    public static void sendEvent(String event, String page, String trigger, String position, String eventType) {
        trackRoute(event, page, trigger, position, eventType);
    }

    public static void track(String event, String page, String trigger, String position, String eventType) {
        trackRoute(event, page, trigger, position, eventType);
    }

    public static void trackButtonTap(String event, String page, String trigger, String position, String eventType) {
        trackRoute(event, page, trigger, position, eventType);
    }

    public static void trackUserCoordinates(int subZoneId, double lat, double lng) {
        HashMap<String, Object> map = new HashMap<>();
        // The subzone id is sent as a string, while the coordinates are sent as numbers.
        map.put("subzone_id", String.valueOf(subZoneId));
        map.put("latitude", lat);
        map.put("longitude", lng);
        // Sent as the "user_coordinates" object with two empty strings for the last arguments.
        sendObjectMap("user_coordinates", map, "", "");
    }
}
