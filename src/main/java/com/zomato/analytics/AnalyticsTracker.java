/*
 * Receives named events with key-value data and supplies a session id.
 */
package com.zomato.analytics;

import java.util.HashMap;

public interface AnalyticsTracker {
    public void trackEvent(String eventName, HashMap<String,Object> eventData);
    public String getSessionId();
}
