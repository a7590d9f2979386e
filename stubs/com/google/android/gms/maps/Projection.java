// Stand-in for the Google Maps SDK's Projection: a flat projection from the camera and the view's
// size, the camera's target at the view's centre and 256 dp times 2 to the zoom to 360 degrees on
// both axes.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final LatLng target;
    private final int width, height;
    private final double pixelsPerDegree;

    Projection(CameraPosition camera, int width, int height, float density) {
        target = camera.target;
        this.width = width;
        this.height = height;
        pixelsPerDegree = pixelsPerDegree(camera.zoom, density);
    }

    static double pixelsPerDegree(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        // Latitude is linear here; the SDK's Web Mercator spaces it wider toward the poles.
        return new Point((int) Math.round(width / 2d + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2d - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - height / 2d) / pixelsPerDegree,
                target.longitude + (point.x - width / 2d) / pixelsPerDegree);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }
}
