// Stand-in for the mySPIN server SDK's map (ProGuard name j; the map of a MySpinMapView): keeps its
// markers, camera and map type, as nothing renders it here.
package com.bosch.myspin.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

public class j {

    /** Marker click listener: returns true when it handled the click. */
    public interface e {
        boolean a(l marker);
    }

    private final List<l> markers = new ArrayList<>();
    private int mapType;
    private h cameraTarget;
    private float zoom;
    private e markerClickListener;

    public void a(int mapType) {
        this.mapType = mapType;
    }

    public void a(e listener) {
        markerClickListener = listener;
    }

    /** Adds a marker. */
    public l a(m options) {
        l marker = new l(this, options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera. */
    public void a(d_2 update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    void remove(l marker) {
        markers.remove(marker);
    }

    /** The markers on the map. */
    public List<l> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on a marker, as the head unit would report it. */
    public boolean click(l marker) {
        return markerClickListener != null && markerClickListener.a(marker);
    }
}
