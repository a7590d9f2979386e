/*
 * Reports each review step twice. A Google Analytics event goes out under category "Reviews", and
 * a JEvent named "reviews" carries the step name in data1. Submit success, submit failure and
 * retry also record a route, named write or edit depending on whether sessionData.total is 0.
 */
package com.application.zomato.tracking;

import android.content.Context;

import com.application.zomato.data.SessionData;
import com.zomato.ui.android.analytics.JEvent;

public class ReviewAnalytics {
    public static void trackSubmitClicked(Context context) {
        AnalyticsTracker.sendEvent(context, "Reviews", "ReviewSubmitClicked", "Review Submit Clicked");
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(newReviewTrackingEvent().setData1("ReviewSubmitClicked").build());
    }

    public static void trackSubmitSuccess(Context context, long resID, SessionData sessionData) {
        // The restaurant id becomes the event value. Because -1 is the no-value marker, an id of
        // -1 would be dropped.
        AnalyticsTracker.sendEventWithValue(context, "Reviews", "ReviewSubmitSuccess", "Review Submitted Successfully", resID);
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(newReviewTrackingEvent().setData1("ReviewSubmitSuccess").setData2(String.valueOf(resID)).build());
        // total 0 gives write_review_success and any other total, such as 3, gives
        // edit_review_success. The route source is the session tag, which becomes "retry" after a
        // retry.
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(sessionData.total == 0 ? "write_review_success" : "edit_review_success", "review_restaurant_page", sessionData.getTag(), "", "passive");
    }

    public static void retry(Context context, SessionData sessionData, String sessionleadPage) {
        AnalyticsTracker.sendEvent(context, "Reviews", "ReviewRetryClicked", "Review Retry Clicked");
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(newReviewTrackingEvent().setData1("ReviewRetryClicked").build());
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(sessionData.total == 0 ? "retry_write_review_upload" : "retry_edit_review_upload", "review_restaurant_page", sessionleadPage, "", "button_tap");
        // The tag is set after the route is recorded, so this retry route uses sessionleadPage,
        // and later success or failure routes report "retry".
        sessionData.setTag("retry");
    }

    public static void trackDeleteClicked(Context context) {
        AnalyticsTracker.sendEvent(context, "Reviews", "ReviewDeleteClicked", "Review Delete Clicked");
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(newReviewTrackingEvent().setData1("ReviewDeleteClicked").build());
    }

    public static void trackSubmitFailed(Context context, SessionData sessionData) {
        AnalyticsTracker.sendEvent(context, "Reviews", "ReviewSubmitFailed", "Review Submit Failed");
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(newReviewTrackingEvent().setData1("ReviewSubmitFailed").build());
        com.zomato.ui.android.analytics.AnalyticsTracker.trackRoute(sessionData.total == 0 ? "write_review_failed" : "edit_review_failed", "review_restaurant_page", sessionData.getTag(), "", "passive");
    }

    private static JEvent.TrackingEventBuilder newReviewTrackingEvent() {
        return JEvent.builder().setEventName("reviews");
    }
}
