package com.library.zomato.ordering.db;

/**
 * One row of UploadDBManager's UPLOADS table.
 */
public class UploadQuery {

	/**
	 * These fields are package-private so UploadDBManager can read and write them directly; the
	 * empty constructor leaves them 0 and null.
	 */
	int id;
	int userId;
	long timestamp;
	int type;
	byte[] bundle;

	public UploadQuery() {
	}

	public UploadQuery(int id, int userId, long timestamp, int type, byte[] bundle) {
		this.id = id;
		this.userId = userId;
		this.timestamp = timestamp;
		this.type = type;
		this.bundle = bundle;
	}
}
