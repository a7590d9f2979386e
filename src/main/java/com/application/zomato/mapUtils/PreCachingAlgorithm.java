/*
 * Sits in front of another clustering algorithm and reuses its results per integer zoom level.
 * After each request it starts background threads for the levels above and below. Adding items or
 * clearing drops every cached level, since the cached clusters would no longer match the items.
 */
package com.application.zomato.mapUtils;

import androidx.collection.LruCache;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Caches the clusters per zoom level and precomputes the neighbouring levels.
 */
public class PreCachingAlgorithm<T extends ClusterItem2> implements ClusterAlgorithm<T> {
    /**
     * Holds at most five zoom levels, each entry counting as one.
     */
    private final LruCache<Integer, Set<? extends Cluster<T>>> cache = new LruCache<Integer, Set<? extends Cluster<T>>>(5);

    private final ClusterAlgorithm<T> algorithm;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public PreCachingAlgorithm(ClusterAlgorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
        evictCache();
    }

    @Override
    public void clear() {
        algorithm.clear();
        evictCache();
    }

    private void evictCache() {
        cache.evictAll();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        int discreteZoom = (int) zoom;
        // For example, zoom 12.7 is served from level 12, then levels 13 and 11 are warmed if
        // absent.
        Set<? extends Cluster<T>> results = getClustersCached(discreteZoom);
        if (cache.get(discreteZoom + 1) == null) {
            new Thread(new CacheWarmTask(discreteZoom + 1)).start();
        }
        // The pre-decrement makes discreteZoom the level below, for both the check and the task.
        if (cache.get(--discreteZoom) == null) {
            new Thread(new CacheWarmTask(discreteZoom)).start();
        }
        return results;
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }

    @Override
    public void setGridSize(int gridSize) {
        algorithm.setGridSize(gridSize);
    }

    /**
     * Lookups share the read lock. On a miss the write lock is taken and the cache is checked
     * again, so threads racing on one level compute it only once.
     */
    private Set<? extends Cluster<T>> getClustersCached(int zoom) {
        lock.readLock().lock();
        Set<? extends Cluster<T>> results = cache.get(zoom);
        lock.readLock().unlock();
        if (results == null) {
            lock.writeLock().lock();
            results = cache.get(zoom);
            if (results == null) {
                results = algorithm.getClusters(zoom);
                cache.put(zoom, results);
            }
            lock.writeLock().unlock();
        }
        return results;
    }

    private class CacheWarmTask implements Runnable {

        private final int zoom;

        public CacheWarmTask(int zoom) {
            this.zoom = zoom;
        }

        @Override
        public void run() {
            // Delay things a bit before warming the cache for this zoom level.
            try {
                // An interrupt only cuts the 500 to 1000 ms wait short; the level is still
                // computed.
                Thread.sleep((long) (500 + Math.random() * 500));
            } catch (InterruptedException e) {
                // ignore.
            }
            getClustersCached(zoom);
        }
    }
}
