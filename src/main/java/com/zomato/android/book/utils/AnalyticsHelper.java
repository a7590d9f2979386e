/*
 * Sends booking analytics events. sendEvent sends a category, action and label hit through the
 * tracker held by BookingManager's session. The track* methods each build a JEvent named
 * "tableRes" and fill numbered data slots with the entry point, page type, restaurant id, provider
 * and BookingManager.initiator. They then pass it to AnalyticsTracker.sendEvent with the action as
 * the second argument and an empty third argument.
 */
package com.zomato.android.book.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

public class AnalyticsHelper {
    /**
     * Any exception, including one from a missing session, is reported to CrashReporter instead of
     * reaching the caller. A null tracker drops the hit silently.
     */
    public static void sendEvent(final String category, final String action, final String label) {
        try {
            Tracker tracker = BookingManager.getSession().getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            }

        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    public static void trackTableResEntry(Context context, Restaurant2 res, String pageType, String event) {
        // Slot 4 is "MEDIO" when the restaurant supports it, otherwise whatever getMezzoProvider
        // returns. res must be non-null here, as it also must be in the other methods that read it
        // this way.
        String medio = res.isMedioSupport() ? "MEDIO" : res.getMezzoProvider();
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1("entryButton")
                .setData2(pageType)
                .setData3(String.valueOf(res.getId()))
                .setData4(medio)
                .setData5(BookingManager.initiator)
                .build(), event, "");
    }

    public static void trackTableRes(Context context, String pageType, String action) {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1("entryButton")
                .setData2(pageType)
                .setData5(BookingManager.initiator)
                .build(), action, "");
    }

    /**
     * Sets only data1, with no page, restaurant or initiator, and sends an empty action.
     */
    public static void trackBookingHistory(Context context) {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1("bookingHistory")
                .build(), "", "");
    }

    public static void trackTableResWithCategory(Context context, Restaurant2 res, String category, String pageType, String action) {
        String medio = res.isMedioSupport() ? "MEDIO" : res.getMezzoProvider();
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1(category)
                .setData2(pageType)
                .setData3(String.valueOf(res.getId()))
                .setData4(medio)
                .setData5(BookingManager.initiator)
                .build(), action, "");
    }

    public static void trackTableResByAction(Context context, Restaurant2 res, String category, String action) {
        String medio = res.isMedioSupport() ? "MEDIO" : res.getMezzoProvider();
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1(category)
                .setData3(String.valueOf(res.getId()))
                .setData4(medio)
                .setData5(BookingManager.initiator)
                .build(), action, "");
    }

    /**
     * Unlike the methods above, res may be null, giving an empty data3. Slot 4 carries the cancel
     * value, and the caller's medio string goes into slot 6 unchanged.
     */
    public static void trackBookingAction(Context context, Restaurant2 res, String category, String pageType, String cancel, String medio, String action) {
        String id = res==null ? "" : String.valueOf(res.getId());
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1(category)
                .setData2(pageType)
                .setData3(id)
                .setData4(cancel)
                .setData5(BookingManager.initiator)
                .setData6(medio)
                .build(), action, "");	
    }

    /**
     * Takes the restaurant id as a ready string and sends no provider slot.
     */
    public static void trackTableResWithLabel(Context context, String category, String id, String pageType, String cancel, String action) {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("tableRes")
                .setData1(category)
                .setData2(pageType)
                .setData3(id)
                .setData4(cancel)
                .setData5(BookingManager.initiator)
                .build(), action, "");

    }


}
