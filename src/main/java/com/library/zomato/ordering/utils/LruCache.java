package com.library.zomato.ordering.utils;

/**
 * The ordering module's in-memory cache of recently used entries, bounded by entry count.
 */
public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        // Drops every entry, calling entryRemoved with evicted true for each.
        evictAll();
    }
}
