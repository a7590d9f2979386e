package com.application.zomato.upload;

/**
 * One row of the queued-uploads table: its row id, the user, the time in seconds, the kind, and
 * the serialized feed item that shows the upload while it is pending.
 */
public class UploadItem {

    public int id;
    public int userId;
    /**
     * Seconds, as the table stores them.
     */
    public long timestamp;
    public int type;
    public byte[] data;

    /**
     * Leaves every field at its default, to be filled one by one.
     */
    public UploadItem() {
    }

    public UploadItem(int id, int userId, long timestamp, int type, byte[] data) {
        this.id = id;
        this.userId = userId;
        this.timestamp = timestamp;
        this.type = type;
        this.data = data;
    }
}
