// Stand-in for the Google Maps SDK's Marker: a marker on a GoogleMap, which it leaves when removed;
// at most one marker of a map shows its info window.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final MarkerOptions options;
    private final Collection<Marker> markers;
    private final Runnable onChange;
    private boolean infoWindowShown;

    /** A marker among the map's markers; the map hears of each change through onChange. */
    public Marker(MarkerOptions options, Collection<Marker> markers, Runnable onChange) {
        this.options = options;
        this.markers = markers;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        infoWindowShown = false;
        markers.remove(this);
        onChange.run();
    }

    public void showInfoWindow() {
        for (Marker marker : markers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = markers.contains(this);
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
