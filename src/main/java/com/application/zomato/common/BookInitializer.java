/*
 * Builds a BookingSession from values stored in AppPrefs, the given analytics tracker and the API
 * base URL. It attaches a map callback and a login callback, then hands the session to
 * BookingManager.initSession. Stored values are read once, at call time, so a later change to the
 * token or uid reaches the booking flow only if initialize runs again.
 */
package com.application.zomato.common;

import android.app.Activity;
import android.content.Context;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.restaurant.RestaurantMapLauncher;
import com.google.android.gms.analytics.Tracker;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.flow.BookingSession;
import com.zomato.network.ApiClient;
import com.zomato.model.Restaurant2;

public class BookInitializer {

    public static void initialize(Context context, Tracker tracker) {
        int uid = AppPrefs.getInt("uid", 0);
        // An unset uid reads as the default 0, and any value of 0 or below becomes an empty
        // string. For example, 42 becomes "42" and 0 becomes "".
        String uidString = uid > 0 ? Integer.toString(uid) : "";
        BookingSession bookingSession = new BookingSession();
        bookingSession.setTracker(tracker);
        // Reads the access token under the literal key "access_token", defaulting to "".
        bookingSession.setInitiator(AppPrefs.getString("access_token", ""));
        bookingSession.setOrderId(uidString);
        bookingSession.setBookingSource(ApiClient.getBaseUrl());
        bookingSession.setNote(AppPrefs.getString(AppPrefs.KEY_APP_ID, ""));
        bookingSession.setTrackingCallback(new BookingManager.TrackingCallback() {
            @Override
            public void onTracking(Activity activity, Restaurant2 restaurant) {
                // With a restaurant, the map opens on its id and subzone id, with "subzone" as the
                // location type.
                if (restaurant != null) {
                    new RestaurantMapLauncher(activity, restaurant).openMap(restaurant.getId(), restaurant.getSubzoneId(), "subzone", "book_maps", "trackdirections", "consumer", 1);

                } else {
                    // With a null restaurant, no restaurant id is available, so -1 is passed.
                    new RestaurantMapLauncher(activity, restaurant).openMap(-1, -1, "", "book_maps", "trackdirections", "consumer", 1);
                }
            }
        });

        bookingSession.setLoginCallback(new BookingManager.LoginCallback() {
            @Override
            public void login(Activity activity) {
                // The login callback starts the activity through ZomatoHelper from the activity
                // the booking flow passes in.
                ZomatoHelper.startZomatoActivity(true, activity);
            }
        });
        // Every setter above must run before this call, because this is where BookingManager
        // receives the session.
        BookingManager.initSession(bookingSession, context);
    }
}
