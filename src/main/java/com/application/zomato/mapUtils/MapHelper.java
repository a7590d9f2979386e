package com.application.zomato.mapUtils;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.Collection;

/**
 * Groups the restaurants shown on a map into clusters by screen grid, redrawn through the
 * renderer whenever the zoom changes. Register it as the map's camera-change and marker-click
 * listener; taps on a cluster or a single restaurant go to the click listeners. From street zoom
 * on (MAX_CLUSTER_ZOOM) every restaurant has its own marker.
 */
public class MapHelper implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface ClusterClickListener<T extends ClusterItem2> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface ClusterItemClickListener<T extends ClusterItem2> {
        boolean onClusterItemClick(T item);
    }

    /**
     * At zoom 17 and above, clustering is off and every restaurant is drawn alone.
     */
    private static final float MAX_CLUSTER_ZOOM = 17f;

    private final GoogleMap map;
    private final GridClusterAlgorithm<ClusterItem> algorithm = new GridClusterAlgorithm<>();
    private MapClusterRenderer renderer;
    private CameraPositionListener cameraPositionListener;
    private ClusterClickListener<ClusterItem> clusterClickListener;
    private ClusterItemClickListener<ClusterItem> clusterItemClickListener;
    /**
     * No camera reports zoom -1, so the first camera change always clusters.
     */
    private float zoom = -1;

    public MapHelper(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setRenderer(MapClusterRenderer renderer) {
        // Removes the old renderer's markers so they do not stay on the map after a swap.
        if (this.renderer != null && this.renderer != renderer) {
            this.renderer.clearMarkers();
        }
        this.renderer = renderer;
        // Draws the current items at once with the new renderer.
        cluster();
    }

    public void setCameraPositionListener(CameraPositionListener cameraPositionListener) {
        this.cameraPositionListener = cameraPositionListener;
    }

    public void setClusterClickListener(ClusterClickListener<ClusterItem> clusterClickListener) {
        this.clusterClickListener = clusterClickListener;
    }

    public void setClusterItemClickListener(ClusterItemClickListener<ClusterItem> clusterItemClickListener) {
        this.clusterItemClickListener = clusterItemClickListener;
    }

    public boolean isClusteringEnabled() {
        return map.getCameraPosition().zoom < MAX_CLUSTER_ZOOM;
    }

    public void setItems(Collection<ClusterItem> items) {
        algorithm.clear();
        algorithm.addItems(items);
        cluster();
    }

    public void clear() {
        algorithm.clear();
        clearMarkers();
    }

    public void clearMarkers() {
        if (renderer != null) {
            renderer.clearMarkers();
        }
    }

    /**
     * Nothing is drawn, and zoom is not recorded, until a renderer is set.
     */
    private void cluster() {
        if (renderer != null) {
            zoom = map.getCameraPosition().zoom;
            // Double.MAX_VALUE stands in for the camera zoom once clustering is off.
            renderer.render(algorithm.getClusters(isClusteringEnabled() ? zoom : Double.MAX_VALUE));
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // The renderer sees every camera change before any reclustering.
        if (renderer instanceof GoogleMap.OnCameraChangeListener) {
            ((GoogleMap.OnCameraChangeListener) renderer).onCameraChange(position);
        }
        // Only a zoom change reclusters; panning keeps the markers as they are.
        if (position.zoom != zoom) {
            cluster();
        }
        if (cameraPositionListener != null) {
            cameraPositionListener.onCameraPosition(position);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (renderer == null) {
            return false;
        }
        Cluster<ClusterItem> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            // Returning false lets the map run its default marker behaviour, so a tap is consumed
            // only when the listener returns true.
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        ClusterItem item = renderer.getClusterItem(marker);
        // A marker this renderer did not add is left to the map.
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }
}
