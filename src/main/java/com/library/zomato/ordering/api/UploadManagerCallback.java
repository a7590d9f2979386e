package com.library.zomato.ordering.api;

/**
 * Registered with UploadManager to hear when a background call starts and what it returned.
 */
public interface UploadManagerCallback {
    public void uploadStarted(int requestType, int retryCount, String method, Object extras);

    /**
     * Unlike uploadStarted, this carries extras as a String and adds the user id and the call's
     * result.
     */
    public void uploadFinished(int requestType, int userId, int retryCount, Object result, int resultCode, boolean status, String extras);
}
