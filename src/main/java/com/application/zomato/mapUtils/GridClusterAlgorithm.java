/*
 * Groups map items into clusters by distance on a unit-square Mercator projection. Each added item
 * is wrapped with its projected point and kept both in an insertion-ordered list and in a quad
 * tree. getClusters walks the list, queries the tree for neighbours in a zoom-dependent square,
 * and hands each neighbour to the nearest seed so far. Every access to the list and tree holds the
 * tree's monitor, so adds, clears and cluster runs from different threads are serialized.
 */
package com.application.zomato.mapUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridClusterAlgorithm<T extends ClusterItem2> implements ClusterAlgorithm<T> {
    /**
     * Scale 1 projects onto the same 0..1 square that the quad tree below spans.
     */
    private final static SphericalMercatorProjection projection = new SphericalMercatorProjection(1d);

    private final QuadTree<GridClusterItem<T>> quadTree = new QuadTree<GridClusterItem<T>>(0, 1, 0, 1);

    /**
     * Insertion order decides which item seeds each cluster; the quad tree only answers range
     * queries.
     */
    private final Collection<GridClusterItem<T>> items = new ArrayList<GridClusterItem<T>>();

    /**
     * Static, so setGridSize on any instance changes it for all. It is the search half-width in
     * pixels of a 256-pixel world tile.
     */
    public static int grid_size = 60;

    public void addItem(T item) {
        GridClusterItem<T> clusterItem = new GridClusterItem<T>(item);
        synchronized (quadTree) {
            items.add(clusterItem);
            quadTree.add(clusterItem);
        }
    }

    @Override
    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    @Override
    public void clear() {
        synchronized (quadTree) {
            items.clear();
            quadTree.clear();
        }
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // Fractional zoom is truncated, so 11.9 is treated as 11.
        int discreteZoom = (int) zoom;

        Set<Cluster<T>> clusters = new HashSet<Cluster<T>>();
        // Items already placed in a cluster; they never seed another. These sets and maps compare
        // by identity, since GridClusterItem does not override equals.
        Set<GridClusterItem<T>> visitedInsideRadius = new HashSet<GridClusterItem<T>>();
        // Squared distance from each item to the seed of the cluster currently holding it;
        // singletons are recorded as 0.
        Map<GridClusterItem<T>, Double> distances = new HashMap<GridClusterItem<T>, Double>();
        Map<GridClusterItem<T>, StaticCluster<T>> itemToCluster = new HashMap<GridClusterItem<T>, StaticCluster<T>>();

        synchronized (quadTree) {
            for (GridClusterItem<T> clusterItem1 : items) {
                if (visitedInsideRadius.contains(clusterItem1)) {
                    continue;
                }

                Bounds searchBounds = getBounds(clusterItem1.getPoint(), discreteZoom);
                Collection<GridClusterItem<T>> clusterItems = quadTree.search(searchBounds);
                if (clusterItems.size() == 1) {
                    // Only the current marker is in range. Just add the single item to the results.
                    clusters.add(clusterItem1);
                    visitedInsideRadius.add(clusterItem1);
                    distances.put(clusterItem1, 0d);
                    continue;
                }
                // The cluster sits at the seed's own position, not at the mean of its members.
                StaticCluster<T> cluster = new StaticCluster<T>(clusterItem1.clusterItem.getPosition());
                clusters.add(cluster);
                for (GridClusterItem<T> clusterItem2 : clusterItems) {
                    Double distanceSquared = distances.get(clusterItem2);
                    double currentDistance = distanceSquared(clusterItem2.getPoint(), clusterItem1.getPoint());
                    // An unassigned item joins this cluster; an assigned one moves here when this
                    // seed is at least as close, so ties go to the later seed.
                    if (distanceSquared == null || currentDistance <= distanceSquared) {
                        distances.put(clusterItem2, currentDistance);
                        if (distanceSquared == null) {
                            cluster.addItem(clusterItem2.clusterItem);
                            itemToCluster.put(clusterItem2, cluster);
                        } else {
                            StaticCluster<T> originalCluster = itemToCluster.get(clusterItem2);
                            originalCluster.removeItem(clusterItem2.clusterItem);
                            cluster.addItem(clusterItem2.clusterItem);
                            itemToCluster.put(clusterItem2, cluster);
                        }
                    }
                }
                // Every item in range is marked, even one left in its earlier cluster, so none of
                // them seeds a new cluster.
                visitedInsideRadius.addAll(clusterItems);
            }
        }

        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        List<T> items2 = new ArrayList<T>();
        synchronized (quadTree) {
            for (GridClusterItem<T> quadItem : items) {
                items2.add(quadItem.clusterItem);
            }
        }
        return items2;
    }

    private double distanceSquared(Point2 a, Point2 b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    private Bounds getBounds(Point2 mPoint, int zoom) {
        double cellSize = getCellSize(zoom);

        double minX = mPoint.x - cellSize;
        double maxX = mPoint.x + cellSize;

        double minY = mPoint.y - cellSize;
        double maxY = mPoint.y + cellSize;

        return new Bounds(minX, maxX, minY, maxY);
    }

    private double getCellSize(int zoom) {
        // With grid_size 60, zoom 10 normalizes to 12: 60 / 4096 / 256 ≈ 0.0000572 of the world
        // width. Zoom 0 gives 60 / 256 ≈ 0.234.
        return (double) grid_size / Math.pow(2, normalizeZoom(zoom)) / 256;
    }

    /**
     * Buckets zoom levels so that nearby levels share a cell size. Levels 1 to 9 become 4, 10 to
     * 12 become 12, and 16 to 20 become 20; 0, 13, 14 and 15 stay. Values outside 0 to 20 pass
     * through unchanged.
     */
    private int normalizeZoom(int zoom) {
        switch (zoom) {
            case 0:
                zoom = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                zoom = 4;
                break;
            case 10:
            case 11:
            case 12:
                zoom = 12;
                break;
            case 13:
                zoom = 13;
                break;
            case 14:
                zoom = 14;
                break;
            case 15:
                zoom = 15;
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                zoom = 20;
                break;
        }
        return zoom;
    }

    @Override
    public void setGridSize(int gridSize) {
        grid_size = gridSize;
    }

    /**
     * Wraps one item. It serves as a quad tree entry with a cached projected point, and as the
     * one-item cluster returned for isolated items.
     */
    private static class GridClusterItem<T extends ClusterItem2> implements QuadTree.Item, Cluster<T> {
        private final T clusterItem;
        private final Point2 point;
        private final LatLng position;
        private Set<T> itemSet;

        @Override
        public Collection getItems() {
            return getItemSet();
        }

        private GridClusterItem(T item) {
            clusterItem = item;
            position = clusterItem.getPosition();
            point = projection.toPoint(position);
            itemSet = Collections.singleton(clusterItem);
        }

        @Override
        public Point2 getPoint() {
            return this.point;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public Set<T> getItemSet() {
            return itemSet;
        }

        @Override
        public int getSize() {
            return 1;
        }
    }
}
