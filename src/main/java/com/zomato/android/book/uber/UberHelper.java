package com.zomato.android.book.uber;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.model.UberDeeplinkInfo;

import java.util.ArrayList;

/**
 * Opens a cab booking from the user's position to a restaurant, in the ride app when it is
 * installed and in its mobile site otherwise.
 */
public class UberHelper {

    public static void openUberBooking(ArrayList<UberRide> cabs, Activity activity, String source, int restaurantId,
                                       LatLng restaurantLocation, String restaurantName, int countryId,
                                       Location lastLocation, UberDeeplinkInfo deeplinkInfo, boolean hasImageMenu) {
        // cabs and restaurantLocation must not be null, since both are read before any check.
        AnalyticsHelper.sendEvent("Uber", "OpenBooking", source + "/" + restaurantId + "/" + countryId + "/" + cabs.size());
        // With no last location, the ride app picks the user up where they are. The name is
        // URI-encoded because it may hold spaces or "&".
        String query = "?action=setPickup"
                + (lastLocation == null ? "&pickup=my_location"
                : "&pickup[latitude]=" + lastLocation.getLatitude() + "&pickup[longitude]=" + lastLocation.getLongitude())
                + "&dropoff[latitude]=" + restaurantLocation.latitude + "&dropoff[longitude]=" + restaurantLocation.longitude
                + "&dropoff[nickname]=" + Uri.encode(restaurantName);
        String link = deeplinkInfo != null && deeplinkInfo.getDeeplink() != null && !deeplinkInfo.getDeeplink().isEmpty()
                ? deeplinkInfo.getDeeplink() : "uber://" + query;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // When no app handles the link, the mobile site opens with the same query, not the
            // server deeplink. If nothing can open that either, this call throws.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.uber.com/ul/" + query)));
        }
    }
}
