/*
 * Uploads every session of one session group through PhotoUploader2 and collects the outcome in a
 * serializable UploadState. The listener gets that state before and after the loop. Callbacks drop
 * sessions that succeeded or already existed from the group and record their photos, while failed
 * sessions stay in the group. After the loop the group is either deleted from UploadManager2 or
 * requeued there with its remaining count. Nothing runs until start is called, and setListener has
 * to come before it to receive both callbacks.
 */
package com.application.zomato.upload;

import android.content.Context;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import com.zomato.ui.android.analytics.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoUploader {
    private Context context;
    private UploadListener listener;
    private UploadState state;
    /**
     * The group is kept inside the state so that the same object reaches the listener.
     */
    PhotoUploader(SessionGroup uploadObject, Context c) {
        context = c;
        state = new UploadState();
        state.uploadObject = uploadObject;
    }

    /**
     * Returns this so the call can be chained before start.
     */
    PhotoUploader setListener(UploadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The started callback fires before any session is uploaded. The finished callback fires only
     * after the group has been deleted or requeued.
     */
    void start() {
        if (listener != null) {
            listener.onUploadStarted(state);
        }

        // The iterator is final so the anonymous listener can remove the current session through
        // it.
        for (final Iterator<SessionData> iterator = state.uploadObject.getSessions().iterator(); iterator.hasNext();) {
            SessionData uploadObject = iterator.next();
            PhotoUploader2 uploader = new PhotoUploader2(uploadObject, context);
            uploader.setListener(new PhotoUploader2.PhotoUploadListener() {
                @Override
                public void onStart(PhotoUploader2.PhotoUploadResult uploadResult) {
                    AnalyticsTracker.sendEvent(context, "Add", "PhotoAdd", "");
                    trackEvent("photo_upload_started", state.uploadObject.getNote(), "");
                }

                @Override
                public void onExists(PhotoUploader2.PhotoUploadResult uploadResult) {
                    // Iterator.remove drops the element last returned by next. That lets a session
                    // leave the list during the loop without a ConcurrentModificationException,
                    // and it is allowed only once per next call.
                    iterator.remove();
                    state.duplicatePhotos.add(uploadResult.photo);
                    trackEvent("photo_already_exists", state.uploadObject.getNote(), "" + uploadResult.responseCode);
                }

                // The session is not removed, so it counts toward the requeued group below.
                @Override
                public void onFailure(PhotoUploader2.PhotoUploadResult uploadResult) {
                    ZomatoHelper.logInfo("Upload", "onUploadError");
                    trackEvent("photo_upload_failed", state.uploadObject.getNote(), "" + uploadResult.responseCode);
                }

                @Override
                public void onSuccess(PhotoUploader2.PhotoUploadResult uploadResult) {
                    // The session is removed and its photo is recorded as uploaded.
                    iterator.remove();
                    state.uploadedPhotos.add(uploadResult.photo);
                    trackEvent("photo_upload_success", state.uploadObject.getNote(), "" + uploadResult.responseCode);
                    try {
                        // Deletes the file in the app's private files directory named by the
                        // sanitized image path. Any exception is reported and swallowed so the
                        // remaining sessions still upload.
                        boolean result = context.getFileStreamPath(ZomatoHelper.sanitizeFileName(uploadResult.upload.getImagePath())).delete();
                        ZomatoHelper.logInfo("deleted", result + " result.uploadObject.imagePath");
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            });
            uploader.upload();
        }

        // Example: with 3 sessions where 2 succeed and 1 fails, the count is set to 1 and the
        // group is queued again. If all 3 succeed, the group id is deleted.
        if (state.uploadObject.getSessions().isEmpty()) {
            UploadManager2.delete(state.uploadObject.getGroupId());
        } else {
            state.uploadObject.setCount(state.uploadObject.getSessions().size());
            UploadManager2.queueUpload(state.uploadObject);
        }

        if (listener != null) {
            listener.onUploadFinished(state);
        }
    }

    /**
     * Every event uses the page name "photo_upload_page" and the trigger "passive". The note is
     * the group's note, such as "retry".
     */
    private void trackEvent(String eventName, String note, String value) {
        EventTracker.trackRoute(eventName, "photo_upload_page", note, value, "passive");
    }

    interface UploadListener extends Serializable {
        void onUploadStarted(UploadState state);
        void onUploadFinished(UploadState state);
    }

    /**
     * Serializable because UploadService sends it as an Intent extra. uploadObject is replaced by
     * the constructor with the group being uploaded.
     */
    static class UploadState implements Serializable {
        ArrayList<Photo2> uploadedPhotos = new ArrayList<>();
        SessionGroup uploadObject = new SessionGroup();
        ArrayList<Photo2> duplicatePhotos = new ArrayList<>();
    }
}
