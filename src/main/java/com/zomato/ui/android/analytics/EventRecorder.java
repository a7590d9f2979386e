package com.zomato.ui.android.analytics;

/**
 * The name some screens give AnalyticsTracker2, whose recordEvent they call.
 */
public class EventRecorder extends AnalyticsTracker2 {
}
