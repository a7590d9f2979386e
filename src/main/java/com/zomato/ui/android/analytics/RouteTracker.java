package com.zomato.ui.android.analytics;

/**
 * The name some screens give AnalyticsTracker, whose trackRoute they call.
 */
public class RouteTracker extends AnalyticsTracker {
}
