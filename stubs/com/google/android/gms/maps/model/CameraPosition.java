// Stand-in for the Google Maps SDK's CameraPosition: the point the map's view is centred on and its
// zoom (the map's width is 256 dp times 2 to the zoom).
package com.google.android.gms.maps.model;

/**
 * No tilt or bearing, unlike the SDK's CameraPosition.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
