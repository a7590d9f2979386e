package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item that can be placed on the map and clustered.
 */
public interface ClusterItem2 {

    /**
     * This is where the item's marker goes when it is drawn on its own.
     */
    LatLng getPosition();
}
