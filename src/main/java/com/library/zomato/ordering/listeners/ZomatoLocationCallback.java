package com.library.zomato.ordering.listeners;

import android.location.Location;

import com.library.zomato.ordering.data.ZGeo;

/**
 * Notified by ZomatoLocationListener as a location fix and its delivery zone are found.
 */
public interface ZomatoLocationCallback {
    public void onCoordinatesIdentified(Location location);

    public void onLocationIdentified();

    /**
     * This overload also passes the zone found; implementers must handle both forms.
     */
    public void onLocationIdentified(ZGeo geo);

    public void onLocationNotIdentified();

    public void onDifferentCityIdentified();

    public void locationNotEnabled();

    public void onLocationTimedOut();

    public void onNetworkError();
}
