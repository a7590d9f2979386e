// Stand-in for the Google Maps SDK's VisibleRegion: the box of the map that its view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * Only the bounds; the SDK also gives four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
