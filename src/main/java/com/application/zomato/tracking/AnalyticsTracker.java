/*
 * Sends analytics through two channels. The Context-taking methods build Google Analytics events
 * and screen views on the application tracker; they skip internal users and pass any exception to
 * CrashReporter instead of throwing. The other methods build a JEvent with a fixed event name and
 * up to four data fields, then hand it to the UI library's AnalyticsTracker with two empty
 * strings. Single-restaurant events put resId in data2. Two-value events put resId in data1 and
 * the rating, review id or order id beside it.
 */
package com.application.zomato.tracking;

import android.content.Context;

import com.application.zomato.app.AppHelper;
import com.application.zomato.app.ZomatoApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.JEvent;

import java.util.HashMap;

public class AnalyticsTracker {

    /**
     * Passes -1 as the "no value" marker, so the hit is sent without a value field.
     */
    public static void sendEvent(Context context, String category, String action, String label) {
        sendEventWithValue(context, category, action, label, -1);
    }

    /**
     * -1 is reserved as the marker. A real value of -1 is never attached, while 0 or a restaurant
     * id such as 42 is set on the event.
     */
    public static void sendEventWithValue(Context context, String category, String action, String label, long value) {
        try {
            if (!AppHelper.isInternalUser(context)) {
                // Casting the application context to ZomatoApp assumes the app runs with that
                // Application class; a failed cast is caught and logged below.
                Tracker tracker = ((ZomatoApp) context.getApplicationContext()).getTracker(AppHelper.TrackerType.APPLICATION_TRACKER);
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                eventBuilder
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label);
                if (value != -1) {
                    eventBuilder.setValue(value);
                }
                tracker.send(eventBuilder.build());
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static void sendScreenView(Context context, String screenName) {
        try {
            if (!AppHelper.isInternalUser(context)) {
                Tracker tracker = ((ZomatoApp) context.getApplicationContext()).getTracker(AppHelper.TrackerType.APPLICATION_TRACKER);

                // Set screen name.
                tracker.setScreenName(screenName);
                // The screen name stays set on the tracker, so this hit and later hits from it
                // carry that name.
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static void sendCampaignScreenView(Context context, String screenName, String campaignString) {
        try {
            if (!AppHelper.isInternalUser(context)) {
                // Takes the tracker from the ZomatoApp singleton rather than from the context.
                // Here the context is used only for the internal-user check.
                Tracker tracker = ZomatoApp.getInstance().getTracker(AppHelper.TrackerType.APPLICATION_TRACKER);
                tracker.setScreenName(screenName);
                // The campaign string is parsed as a URL whose campaign query parameters are
                // attached to the screen-view hit.
                tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaignString).build());
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The restaurant id goes in data2 and data1 stays unset, the same layout as the other
     * single-restaurant events below.
     */
    public static void trackDigitalO2Menu(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("Digital_O2_menu").setData2(resId).build(), "", "");
    }

    public static void trackClosedRatingWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("closed_rating_window").setData2(resId).build(), "", "");
    }

    public static void trackOpenedRatingWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("opened_rating_window").setData2(resId).build(), "", "");
    }

    /**
     * Two-value form: resId in data1 and the rating in data2, matching sendRatingEvent.
     */
    public static void trackRating(String resId, String rating) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating").setData1(resId).setData2(rating).build(), "", "");
    }

    public static void trackRatingShare(String resId, String rating) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating_share").setData1(resId).setData2(rating).build(), "", "");
    }

    public static void trackRatingWindowReset(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating_window_reset").setData2(resId).build(), "", "");
    }

    public static void trackRatingSuccessful(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating_successful").setData2(resId).build(), "", "");
    }

    public static void trackOpenedReviewWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("opened_review_window").setData2(resId).build(), "", "");
    }

    public static void trackRatingGivenReviewWindow(String resId, String rating) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating_given_review_window").setData1(resId).setData2(rating).build(), "", "");
    }

    public static void trackNextReviewWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("next_review_window").setData2(resId).build(), "", "");
    }

    public static void trackReviewCountError(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_count_error_140").setData2(resId).build(), "", "");
    }

    public static void trackAddPhotoReviewWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("add_photo_review_window").setData2(resId).build(), "", "");
    }

    public static void trackClosedReviewWindow(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("closed_review_window").setData2(resId).build(), "", "");
    }

    public static void trackReviewWindowPublishShare(String resId, String reviewId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_window_publish_share").setData1(resId).setData2(reviewId).build(), "", "");
    }

    public static void trackReviewWindowPublishTagFriend(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_window_publish_tag_friend").setData2(resId).build(), "", "");
    }

    public static void trackReviewSuccessfulWithPhoto(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_successful_with_photo").setData2(resId).build(), "", "");
    }

    public static void trackReviewSuccessfulNoPhoto(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_successful_no_photo").setData2(resId).build(), "", "");
    }

    public static void trackExperimentalReviewShown(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("experimental_review_shown").setData2(resId).build(), "", "");
    }

    public static void trackCameraOpened(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("camera_opened_review_window").setData2(resId).build(), "", "");
    }

    public static void trackReviewTooShort(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_too_short").setData2(resId).build(), "", "");
    }

    public static void trackReviewSubmitted(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_submitted").setData2(resId).build(), "", "");
    }

    public static void trackReviewCancelled(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_cancelled").setData2(resId).build(), "", "");
    }

    public static void trackRatingFromReview(String resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("rating_from_review").setData2(resId).build(), "", "");
    }

    /** Friends were tagged in the review being shared. */
    public static void trackUserCoordinatesPlaceholder(String resId) {
        // Records the event name review_window_with_user with the restaurant id in data2.
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("review_window_with_user").setData2(resId).build(), "", "");
    }

    /**
     * The parameters arrive as (rating, resId) but are passed on as (resId, rating), so data1 is
     * still the restaurant id.
     */
    public static void trackRatingSubmitted(String rating, String resId) {
        sendRatingEvent("rating_submitted", resId, rating);
    }

    public static void trackViewedReviewPrompt(String resId, String rating) {
        sendRatingEvent("viewed_review_prompt", resId, rating);
    }

    /**
     * Shared builder for rating events. For example, ("viewed_rating_prompt", "123", "4") gives
     * event viewed_rating_prompt with data1 "123" and data2 "4".
     */
    private static void sendRatingEvent(String eventName, String resId, String rating) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName(eventName).setData1(resId).setData2(rating).build(), "", "");
    }

    public static void trackViewedRatingPrompt(String resId, String rating) {
        sendRatingEvent("viewed_rating_prompt", resId, rating);
    }

    /**
     * Uses all four data slots: search text, entity id, entity name and the fragment the selection
     * came from.
     */
    public static void trackLocationSelected(String searchText, String entityId, String entityName, String fragment) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("location_selected").setData1(searchText).setData2(entityId).setData3(entityName).setData4(fragment).build(), "", "");
    }

    /**
     * Both call methods send the same event name, call_initiated, and differ only in the data3
     * trigger, so the two sources can be told apart.
     */
    public static void trackCallFromButton(int resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("call_initiated").setData2(String.valueOf(resId)).setData3("trigger_call_button").build(), "", "");
    }

    public static void trackCallFromPhoneNumber(int resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("call_initiated").setData2(String.valueOf(resId)).setData3("trigger_phone_number").build(), "", "");
    }

    /**
     * The order id goes in data1 and the numeric restaurant id, turned into a string, goes in
     * data2.
     */
    public static void trackO2DeeplinkInitiated(String orderId, int resId) {
        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.builder().setEventName("o2initiated_via_deeplink").setData1(orderId).setData2(String.valueOf(resId)).build(), "", "");
    }

    /**
     * Unlike the JEvent methods, this one sends a key-value map and logs exceptions to
     * CrashReporter instead of throwing.
     */
    public static void trackUserCoordinates(int subZoneId, double lat, double lng) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // The subzone id is stored as a string, while latitude and longitude go in as boxed
            // doubles.
            map.put("subzone_id", String.valueOf(subZoneId));
            map.put("latitude", lat);
            map.put("longitude", lng);
            com.zomato.ui.android.analytics.AnalyticsTracker.sendObjectMap("user_coordinates", map, "", "");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}
