/*
 * Callback interface for reporting upload progress text and final upload results.
 */
package com.application.zomato.upload;

public interface UploadListener {

    void onUploadUpdateText(int type, int id, String text, Object userData);

    void onUploadUpdate(int type, int uid, int id, Object userData, int groupId, boolean success, String message);

}
