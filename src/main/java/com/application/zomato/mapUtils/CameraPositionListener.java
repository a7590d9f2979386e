package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Told where the camera settled after the map moved.
 */
public interface CameraPositionListener {
    /**
     * MapHelper calls this last, after the renderer has seen the change and any reclustering is
     * done.
     */
    void onCameraPosition(CameraPosition position);
}
