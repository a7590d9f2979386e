// Stand-in for the mySPIN server SDK's map (MySpinMap; the map of a MySpinMapView): keeps its
// markers, camera and map type, as nothing renders it here.
package com.bosch.myspin.serversdk.maps;

import java.util.ArrayList;
import java.util.List;

public class MySpinMap {

    /** Marker click listener: returns true when it handled the click. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(MySpinMarker marker);
    }

    private final List<MySpinMarker> markers = new ArrayList<>();
    private int mapType;
    private MySpinLatLng cameraTarget;
    private float zoom;
    private OnMarkerClickListener markerClickListener;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Adds a marker. */
    public MySpinMarker addMarker(MySpinMarkerOptions options) {
        MySpinMarker marker = new MySpinMarker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera. */
    public void moveCamera(MySpinCameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    void remove(MySpinMarker marker) {
        markers.remove(marker);
    }

    /** The markers on the map. */
    public List<MySpinMarker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on a marker, as the head unit would report it. */
    public boolean click(MySpinMarker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
