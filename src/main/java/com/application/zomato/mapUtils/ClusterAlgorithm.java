package com.application.zomato.mapUtils;

import java.util.Collection;
import java.util.Set;

/**
 * Groups items into clusters for a zoom level.
 */
public interface ClusterAlgorithm<T extends ClusterItem2> {

    void addItems(Collection<T> items);

    void clear();

    /**
     * From street zoom on, MapHelper passes Double.MAX_VALUE here instead of the camera zoom.
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    Collection<T> getItems();

    void setGridSize(int gridSize);
}
