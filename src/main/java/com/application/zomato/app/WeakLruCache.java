/*
 * Caches values so the most recently used ones stay strongly reachable, while every stored value
 * is also held through a weak reference under the same key. get tries the strong map first, then
 * falls back to the weak one. The fallback still finds a value evicted from the strong map until
 * the collector clears it.
 */
package com.application.zomato.app;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeakLruCache<K, V> {

	
	private final HashMap<K, V>		strongEntries;
	private final HashMap<K, WeakEntry<K, V>>	weakEntries;
	
	private ReferenceQueue<V>				referenceQueue;
	  
	/**
	 * Keeps its key so a cleared reference taken from the queue can be removed from weakEntries.
	 */
	private static class WeakEntry<K, V> extends WeakReference<V>
	{	
		K key;
		
		public WeakEntry(K key, V object, ReferenceQueue<V> queue)
		{
			super(object, queue);
			this.key = key;
		}
	}
	  
	/** Keeps at most initialCapacity values strongly referenced; the rest stay weakly referenced. */ 
	@SuppressWarnings("serial")
	public WeakLruCache(final int initialCapacity)
	{
		weakEntries = new HashMap<K, WeakEntry<K, V>>();
		referenceQueue = new ReferenceQueue<V>();
		
		// Access order is on, so each get moves a key to the newest end, and the oldest entry is
		// dropped once size passes initialCapacity. With capacity 2, putting a, putting b, getting
		// a and then putting c drops b.
		strongEntries = new LinkedHashMap<K, V>(16, 0.75f, true) 
     	{
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) 
			{
				return size() > initialCapacity;
			}
		};
	}
	  
	/**
	 * Removes the weakEntries mapping for each reference the collector has queued; put and get
	 * call it before touching the maps.
	 */
	private void expungeStaleEntries()
	{
		final ReferenceQueue<V> wrq = referenceQueue;
		while (true) 
		{
			WeakEntry<K, V> we = (WeakEntry<K, V>) wrq.poll();
			if (we == null)
			{
				return;
			}
			weakEntries.remove(we.key);
		}
	}
	  
	/**
	 * Returns the value the replaced weak entry still referred to, or null if there was none or it
	 * was collected.
	 */
	public synchronized V put(K key, V value) 
	{
		V oldValue = null;
		expungeStaleEntries();
		
		strongEntries.put(key, value);
		WeakEntry<K, V> we = weakEntries.put(key, new WeakEntry<K, V>(key, value, referenceQueue));
		if (we == null)
		{
			oldValue = null;
		} else 
		{
			oldValue = we.get();
		}
		return oldValue;
	}
	  
	public synchronized V get(K key)
	{
		expungeStaleEntries();
		
		V value = null;
		value = strongEntries.get(key);
		if (value == null) 
		{
			WeakEntry<K, V> we = weakEntries.get(key);
			if (we == null) 
			{
				value = null;
			} else 
			{
				value = we.get();
			}
		}
		return value;
	}

	public synchronized void clear() 
	{
		strongEntries.clear();
		weakEntries.clear();
		
		referenceQueue = new ReferenceQueue<V>();
	}
}
