package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * A group of items shown as one marker at its position.
 */
public interface Cluster<T extends ClusterItem2> {

    LatLng getPosition();

    Collection<T> getItems();

    /**
     * The renderer draws a cluster of size 1 as its single item's own marker.
     */
    int getSize();
}
