package com.application.zomato.tracking;

/**
 * AnalyticsTracker under the name some screens use.
 */
public class TrackingHelper extends AnalyticsTracker {
}
