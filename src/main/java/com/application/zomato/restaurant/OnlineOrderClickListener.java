/*
 * Click handler that opens online ordering for one restaurant. On a tap it checks that it has a
 * restaurant with a nonzero id and a context. It then sends two analytics events and packs the
 * restaurant's ids and flags into a Bundle for OrderSDK.startOnlineOrdering. Last, it records a
 * route event carrying the tracking label.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.application.zomato.data.Restaurant2;
import com.application.zomato.tracking.AnalyticsTracker;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.PreferencesManager;
import com.zomato.crash.CrashReporter;

public class OnlineOrderClickListener implements View.OnClickListener {

    Restaurant2 restaurant;
    String source;
    Context context;
    String trackingLabel;

    /**
     * Uses an empty tracking label, so the route event sent after each tap carries "" as its
     * label.
     */
    public OnlineOrderClickListener(Context context, Restaurant2 restaurant, String source) {
        this(context, restaurant, "", source);
    }

    public OnlineOrderClickListener(Context context, Restaurant2 restaurant, String trackingLabel, String source) {
        this.restaurant = restaurant;
        this.context = context;
        this.trackingLabel = trackingLabel;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored silently when there is nothing to order from: no restaurant, id 0, or
        // no context.
        if (restaurant == null || restaurant.getId() == 0 || context == null) return;
        // Failures of this event are only logged, so the ordering screen still opens. With id 42
        // and stored uid 7 the label is resid_42&userId_7, and uid falls back to 0 when it is
        // absent.
        try {
            AnalyticsTracker.sendEvent(context, "Online Ordering", "ButtonTappedFromRestaurantPage", "resid_" + restaurant.getId() + "&userId_" + PreferencesManager.getInt("uid", 0));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(com.zomato.ui.android.analytics.JEvent.builder().setEventName("O2Menu").setLabel(String.valueOf(restaurant.getId())).build());

        Bundle bundle = new Bundle();
        bundle.putString("Source" , source);
        bundle.putInt("res_id", restaurant.getId());
        bundle.putInt("subzone_id", restaurant.getSubzoneId());
        bundle.putInt("vendor_id", restaurant.getVendorId());
        // Together with the ids above, these flags ask the ordering flow to open straight on the
        // menu for this restaurant.
        bundle.putBoolean("showMenuDirectly", true);
        bundle.putBoolean("injected_from_consumer", true);
        OrderSDK.startOnlineOrdering(restaurant.getId(), restaurant.getIsPreAddress(), context, bundle);
        trackEvent("opened_o2_menu", trackingLabel);
    }

    private void trackEvent(String tag, String label) {
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(tag, "shopfront", label, "", "button_tap");
    }
}
