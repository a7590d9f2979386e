/*
 * Reports a restaurant call to two trackers: first a button event whose value is the restaurant
 * id, then a generic Call event tied to the activity.
 */
package com.application.zomato.collections;

import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.call.CallEventListener;

class CallRestaurantListener implements CallEventListener {

    /**
     * Passed to AnalyticsTracker on every call; nothing in this class assigns it.
     */
    CollectionEventDetailsWebViewActivity activity;
    	@Override
	public void sendEvents(String restaurantId) {

        EventTracker.trackEvent(JEvent.builder().setAction("button").setLabel("callRestaurant").setValue(restaurantId).build());

        AnalyticsTracker.sendEvent(activity, "Event", "Call", "");
	}

}
