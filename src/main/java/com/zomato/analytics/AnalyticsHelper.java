/*
 * A lazily created shared instance that forwards analytics events and session-id lookups to the
 * Context given to init. That Context must implement AnalyticsTracker, and init must run before
 * trackEvent or getSessionId.
 */
package com.zomato.analytics;

import android.content.Context;

import java.util.HashMap;

public class AnalyticsHelper {


    static AnalyticsHelper instance = null;
    private AnalyticsTracker tracker;
    private Context context;

    private AnalyticsHelper(){
        //singleton, use getInstance()

    }

    public static AnalyticsHelper getInstance(){
        if(null == instance) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public static void reset(){
        instance = null;
    }

    public boolean init(Context context){
        this.context = context;

        // The cast throws ClassCastException when the context does not implement AnalyticsTracker,
        // so init never returns false.
        this.tracker = (AnalyticsTracker) this.context;

        return true;
    }

    public void trackEvent(String eventName, HashMap<String,Object> eventData){
        this.tracker.trackEvent(eventName, eventData);
    }
    public String getSessionId(){
        return this.tracker.getSessionId();
    }




}
