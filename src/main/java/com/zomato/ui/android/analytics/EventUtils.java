package com.zomato.ui.android.analytics;

/**
 * The name the application gives AnalyticsTracker2, whose toBundle it calls.
 */
public class EventUtils extends AnalyticsTracker2 {
}
