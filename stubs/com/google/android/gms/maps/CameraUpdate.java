// Stand-in for the Google Maps SDK's CameraUpdate: a new target and zoom for the camera, or bounds
// that the view (or a box of the size given) must show inside its padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    /** A zoom of NaN keeps the camera's zoom, a null target its target. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after the update, on a map view of that size. */
    CameraPosition apply(CameraPosition camera, int mapWidth, int mapHeight, float density) {
        LatLng newTarget = target == null ? camera.target : target;
        float newZoom = Float.isNaN(zoom) ? camera.zoom : zoom;
        if (bounds != null) {
            int boxWidth = width > 0 ? width : mapWidth, boxHeight = height > 0 ? height : mapHeight;
            if (boxWidth <= 0 || boxHeight <= 0) {
                throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
            }
            newTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            // Latitude span counts like longitude span here; the SDK's Mercator projection
            // stretches latitude toward the poles.
            double degreesPerPixel = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / Math.max(1, boxWidth - 2 * padding),
                    (bounds.northeast.latitude - bounds.southwest.latitude) / Math.max(1, boxHeight - 2 * padding));
            newZoom = degreesPerPixel == 0 ? MAX_ZOOM
                    : (float) (Math.log(1 / degreesPerPixel / Projection.pixelsPerDegree(0, density)) / Math.log(2));
        }
        return new CameraPosition.Builder().target(newTarget).zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom))).build();
    }
}
