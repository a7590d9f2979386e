/*
 * A cluster with a fixed center and a mutable member list, which the grid algorithm adds to and
 * removes from.
 */
package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster whose center is determined upon creation.
 *
 */
public class StaticCluster<T extends ClusterItem2> implements Cluster<T> {
    private final List<T> items = new ArrayList<T>();
    private final LatLng center;

    public StaticCluster(LatLng position) {
        center = position;
    }

    public boolean addItem(T item) {
        // Duplicates are kept; membership is not checked.
        return items.add(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    public boolean removeItem(T item)
    {
    	// Removes the first member equal to the item, as decided by the item's equals.
    	return items.remove(item);
    }
    
    @Override
    public Collection<T> getItems() {
        // Returns the live list, so callers see later adds and removes.
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public String toString() {
        return "StaticCluster{" +
                "mCenter=" + center +
                ", mItems.size=" + items.size() +
                '}';
    }
}
