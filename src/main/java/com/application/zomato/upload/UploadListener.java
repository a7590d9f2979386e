package com.application.zomato.upload;

/**
 * Callbacks for upload progress; groupId ties each callback to a queued upload group.
 */
public interface UploadListener {

    void onUploadUpdateText(int type, int groupId, String text, Object userData);

    void onUploadUpdate(int requestId, int type, int itemNum, Object userData, int groupId, boolean success, String message);

}
