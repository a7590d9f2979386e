/*
 * Wraps a Restaurant2 as a map cluster item. Its position comes from the restaurant's latitude and
 * longitude, and equality and hash are based on the wrapped restaurant.
 */
package com.application.zomato.mapUtils;

import com.application.zomato.data.Restaurant2;
import com.google.android.gms.maps.model.LatLng;

public class ClusterItem
        implements
        ClusterItem2 {
    private Restaurant2 data = new Restaurant2();

    public void setData(Restaurant2 data) {
        this.data = data;
    }

    public Restaurant2 getData() {
        return data;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(data.getLatitude(), data.getLongitude());
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ClusterItem)
            return (((ClusterItem) object).getData().equals(data));
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // A null restaurant hashes to 0; otherwise the restaurant's id is the hash.
        return data != null ? data.getId() : 0;
    }
}
