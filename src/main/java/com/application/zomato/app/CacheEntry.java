package com.application.zomato.app;

/**
 * A cached byte payload with its key, type key, time to live (seconds, -1 for none), the time it
 * was stored (milliseconds) and its last access. Fields are package-private and there are no
 * setters, so only code in this package changes them.
 */
public class CacheEntry {

	String key;
	byte[] data;
	long storedAt;
	long ttl;
	String mimeType;
	long lastAccess;

	public CacheEntry() {

	}
	
	/**
	 * The argument order (key, type, ttl, storedAt, lastAccess, data) differs from the field
	 * order.
	 */
	public CacheEntry(String key,String mimeType,long ttl,long storedAt,long lastAccess,byte[] data) {
		
		this.key=key;
		this.data=data;
		this.storedAt=storedAt;
		this.ttl=ttl;
		this.lastAccess=lastAccess;
		this.mimeType=mimeType;
	}
	
	public byte[] getData() {
		return this.data;
	}

	public long getTtl() {
		return this.ttl;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public long getTimestamp() {
		return this.storedAt;
	}

	public String getType() {
		return this.mimeType;
	}

	public long getLastAccess() {
		return this.lastAccess;
	}
	
	
}
