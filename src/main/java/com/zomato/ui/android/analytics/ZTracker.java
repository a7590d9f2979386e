package com.zomato.ui.android.analytics;

/**
 * The name some screens give AnalyticsTracker, whose trackRoute and sendEvent they call.
 */
public class ZTracker extends AnalyticsTracker {
}
