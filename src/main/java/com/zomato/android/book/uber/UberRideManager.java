package com.zomato.android.book.uber;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.commons.callbacks.ResultCallback2;

import java.util.ArrayList;

/**
 * The ride fetcher of the map and restaurant screens: besides fetching the estimates it records
 * that an estimate was shown and hands the chosen cabs on for booking.
 */
public class UberRideManager extends UberRideFetcher {

    /**
     * The parent's listener is private, so a copy is kept for bookRide.
     */
    private ResultCallback2 listener;
    private ArrayList<UberRide> cabs;

    public UberRideManager(Context context, LatLng start, LatLng end) {
        super(context, start, end);
    }

    @Override
    public void setListener(ResultCallback2 listener) {
        // Both copies must hold the same listener, so set it through this method only.
        super.setListener(listener);
        this.listener = listener;
    }

    public void setCabs(ArrayList<UberRide> cabs) {
        this.cabs = cabs;
    }

    /**
     * Records that the fastest ride, {@code minutes} away, was shown for the restaurant.
     */
    public void trackEstimate(int restaurantId, String minutes) {
        AnalyticsHelper.sendEvent("Uber", "EstimateShown", restaurantId + "/" + minutes);
    }

    /**
     * Records the booking request and hands the cabs set with setCabs to the listener, which opens
     * the booking; with no cabs the listener fails.
     */
    public void bookRide(int restaurantId, String minutes) {
        // Nothing is fetched here; the cabs come from setCabs. An empty list fails even where the
        // fetch had succeeded with it.
        AnalyticsHelper.sendEvent("Uber", "BookRide", restaurantId + "/" + minutes);
        listener.onStart();
        if (cabs == null || cabs.isEmpty()) {
            listener.onFailure();
        } else {
            listener.onSuccess(cabs);
        }
    }
}
