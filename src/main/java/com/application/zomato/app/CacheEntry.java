package com.application.zomato.app;

/**
 * A cached byte payload with its key, MIME type and three timestamps. Fields are package-private
 * and there are no setters, so only code in this package changes them.
 */
public class CacheEntry {

	String key;
	byte[] data;
	long storedAt;
	long expiresAt;
	String mimeType;
	long lastAccess;

	public CacheEntry() {

	}
	
	/**
	 * The argument order (key, mimeType, storedAt, expiresAt, lastAccess, data) differs from the
	 * field order.
	 */
	public CacheEntry(String key,String mimeType,long storedAt,long expiresAt,long lastAccess,byte[] data) {
		
		this.key=key;
		this.data=data;
		this.storedAt=storedAt;
		this.expiresAt=expiresAt;
		this.lastAccess=lastAccess;
		this.mimeType=mimeType;
	}
	
	public byte[] getData() {
		return this.data;
	}

	public long getExpiresAt() {
		return this.expiresAt;
	}
	
	public String getKey() {
		return this.key;
	}
	
	public long getStoredAt() {
		return this.storedAt;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public long getLastAccess() {
		return this.lastAccess;
	}
	
	
}
