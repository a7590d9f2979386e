package com.library.zomato.ordering.db;

/**
 * One cached reply: the URL it came from, its type key, TTL in seconds, the time it was stored,
 * the favourite slot and the serialized object.
 */
public class SexyResponseQuery {

	private String url;
	private String type;
	/**
	 * The TTL is in seconds, stored in the Ttl INTEGER column.
	 */
	private int ttl;
	private long timestamp;
	private int fav;
	/**
	 * The array is stored as given, not copied, so later changes to it show through getObject.
	 */
	private byte[] object;

	public SexyResponseQuery(String url, String type, int ttl, long timestamp, int fav, byte[] object) {
		this.url = url;
		this.type = type;
		this.ttl = ttl;
		this.timestamp = timestamp;
		this.fav = fav;
		this.object = object;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getTtl() {
		return ttl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getFav() {
		return fav;
	}

	public byte[] getObject() {
		return object;
	}
}
