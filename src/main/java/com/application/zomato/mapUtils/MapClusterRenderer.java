package com.application.zomato.mapUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws the clusters of a MapHelper on its map: one marker per cluster, or per restaurant for a
 * cluster of one. Subclasses choose the icons and may adjust each marker once it is drawn.
 */
public class MapClusterRenderer {

    private final GoogleMap map;
    /**
     * Maps each marker this renderer added back to what it stands for, so that clicks can be
     * resolved. Entries are dropped on every clearMarkers.
     */
    private final Map<Marker, Cluster<ClusterItem>> clusterMarkers = new HashMap<>();
    private final Map<Marker, ClusterItem> itemMarkers = new HashMap<>();

    public MapClusterRenderer(GoogleMap map, MapHelper clusterManager) {
        this.map = map;
    }

    protected void setItemIcon(ClusterItem item, MarkerOptions markerOptions) {
    }

    protected void setClusterIcon(Cluster<ClusterItem> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterMarkerUpdated(Cluster<ClusterItem> cluster, Marker marker) {
    }

    protected void onItemMarkerUpdated(ClusterItem item, Marker marker) {
    }

    /**
     * Each render removes every earlier marker and redraws all clusters from scratch.
     */
    void render(Set<? extends Cluster<ClusterItem>> clusters) {
        clearMarkers();
        for (Cluster<ClusterItem> cluster : clusters) {
            if (cluster.getSize() == 1) {
                // A cluster of one is drawn at its item's position, not at the cluster's position.
                ClusterItem item = cluster.getItems().iterator().next();
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                // The icon is set on the options before addMarker; the updated hook runs only
                // after the marker exists.
                setItemIcon(item, options);
                Marker marker = map.addMarker(options);
                itemMarkers.put(marker, item);
                onItemMarkerUpdated(item, marker);
            } else {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                setClusterIcon(cluster, options);
                Marker marker = map.addMarker(options);
                clusterMarkers.put(marker, cluster);
                onClusterMarkerUpdated(cluster, marker);
            }
        }
    }

    /**
     * Removes the markers from the map and forgets them, so getCluster and getClusterItem return
     * null for them afterwards.
     */
    void clearMarkers() {
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();
        itemMarkers.clear();
    }

    Cluster<ClusterItem> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    ClusterItem getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }
}
