/*
 * IntentService that runs one upload per intent on its worker thread, chosen by the
 * "EXTRA_UPLOAD_TYPE" extra: type 1 uploads a single review and type 3 uploads a photo session
 * group. For each upload it builds an UploadNotifier, enters the foreground with its notification
 * when the uploader starts, and broadcasts ACTION_UPLOAD_START with the type and the uploader's
 * state or result. When the upload finishes it leaves the foreground and broadcasts
 * ACTION_UPLOAD_FINISH, which UploadBroadcastReciever turns into UploadManager3 calls. The
 * notifier and uploadType fields are shared with the anonymous listeners. They are reset for each
 * intent, which is safe because IntentService handles one intent at a time.
 */
package com.application.zomato.upload;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.tracking.ReviewAnalytics;
import com.zomato.ui.android.analytics.EventTracker;

public class UploadService extends IntentService {
    private UploadNotifier notifier;
    private int uploadType;

    public UploadService() {
        super("Uploader Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ZomatoHelper.logInfo("Test", "onhandle called");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is missing, and 0 matches no case, so
                // nothing is uploaded.
                uploadType = extras.getInt("EXTRA_UPLOAD_TYPE");
                switch (uploadType) {
                    case 1: // review upload
                        uploadReview(extras);
                        break;
                    case 3: // photo upload
                        uploadPhotos(extras);
                        break;
                }
            }
        }
    }

    private void uploadPhotos(Bundle extras) {
        // Type 3 requires a SessionGroup under "EXTRA_UPLOAD_OBJECT".
        final SessionGroup uploadObject = (SessionGroup) extras.getSerializable("EXTRA_UPLOAD_OBJECT");
        notifier = new UploadNotifier(this, uploadType, uploadObject);
        if (extras.getBoolean("EXTRA_UPLOAD_RETRY")) {
            // This note is what PhotoUploader passes along with each of its tracking events.
            uploadObject.setNote("retry");
            EventTracker.trackRoute("retry_photo_upload", "photo_upload_page", "notification_bar", "", "button_tap");
        }
        PhotoUploader uploader = new PhotoUploader(uploadObject, this);
        uploader.setListener(new PhotoUploader.UploadListener() {
            @Override
            public void onUploadStarted(PhotoUploader.UploadState state) {
                Notification notification = notifier.buildNotification();
                // The group id doubles as the foreground notification id.
                startForeground(uploadObject.getGroupId(), notification);
                Intent uploadIntent = new Intent();
                uploadIntent.setAction("com.application.zomato.ACTION_UPLOAD_START");
                uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The receiver uses this state to add the group to UploadManager3.
                uploadIntent.putExtra("EXTRA_UPLOAD_DATA", state);
                uploadIntent.putExtra("EXTRA_UPLOAD_TYPE", uploadType);
                sendBroadcast(uploadIntent);
            }

            @Override
            public void onUploadFinished(PhotoUploader.UploadState state) {
                // The argument true also removes the foreground notification before the notifier
                // is cancelled.
                stopForeground(true);
                notifier.cancel();

                Intent uploadIntent = new Intent();
                uploadIntent.setAction("com.application.zomato.ACTION_UPLOAD_FINISH");
                uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                uploadIntent.putExtra("EXTRA_UPLOAD_TYPE", uploadType);
                // By now the state holds the uploaded and duplicate photos, and the group keeps
                // only the sessions that failed.
                uploadIntent.putExtra("EXTRA_UPLOAD_DATA", state);
                sendBroadcast(uploadIntent);
            }
        });
        uploader.start();
    }

    private void uploadReview(Bundle b) {
        // Type 1 requires a SessionData under the same key.
        final SessionData review = (SessionData) b.getSerializable("EXTRA_UPLOAD_OBJECT");

        notifier = new UploadNotifier(this, uploadType, review);

        if (b.getBoolean("EXTRA_UPLOAD_RETRY")) {
            ReviewAnalytics.retry(this, review, "notification_bar");
        }

        ReviewUploader uploader = new ReviewUploader(review, this, ZomatoApp.getInstance());
        uploader.setListener(new ReviewUploader.ReviewUploadListener() {
            // Kept on the listener so onComplete can measure how long the upload took.
            private long startTime;

            @Override
            public void onStart(ReviewUploader.ReviewUploadResult uploadResult) {
                startTime = System.currentTimeMillis();
                Notification notification = notifier.buildNotification();
                // The review's status value serves as the foreground notification id.
                startForeground(review.status, notification);

                Intent uploadIntent = new Intent();
                uploadIntent.setAction("com.application.zomato.ACTION_UPLOAD_START");
                uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                uploadIntent.putExtra("EXTRA_UPLOAD_TYPE", uploadType);
                uploadIntent.putExtra("EXTRA_UPLOAD_DATA", uploadResult);
                sendBroadcast(uploadIntent);
            }

            @Override
            public void onComplete(ReviewUploader.ReviewUploadResult uploadResult) {
                stopForeground(true);
                // The notifier gets the returned upload before it either cancels or shows the
                // failure notification.
                notifier.setReview(uploadResult.upload);
                if (uploadResult.success) {
                    notifier.cancel();
                    // The success event is tracked only when the result names a restaurant. It is
                    // tracked as with-photo when the upload has at least one item, otherwise as
                    // no-photo.
                    if (uploadResult!=null && uploadResult.result!=null && uploadResult.result.getRestaurant()!=null){
                        if (uploadResult.upload.items.size()>0){
                            AnalyticsTracker.trackReviewSuccessfulWithPhoto(String.valueOf(uploadResult.result.getRestaurant().getId()));
                        }else{
                            AnalyticsTracker.trackReviewSuccessfulNoPhoto(String.valueOf(uploadResult.result.getRestaurant().getId()));
                        }
                    }

                } else {
                    // The failure notification is shown after the service has left the foreground,
                    // so it stays visible.
                    notifier.notifyFailure();

                }

                Intent uploadIntent = new Intent();
                uploadIntent.setAction("com.application.zomato.ACTION_UPLOAD_FINISH");
                uploadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                uploadIntent.putExtra("EXTRA_UPLOAD_TYPE", uploadType);
                uploadIntent.putExtra("EXTRA_UPLOAD_DATA", uploadResult);
                sendBroadcast(uploadIntent);

                if (uploadResult.success) {
                    // Example: a start at 1000 ms and a completion at 4500 ms report a duration of
                    // 3500 ms.
                    ReviewAnalytics.trackSubmitSuccess(UploadService.this, System.currentTimeMillis() - startTime, review);
                } else {
                    ReviewAnalytics.trackSubmitFailed(UploadService.this, review);
                }
            }
        });
        uploader.upload();
    }
}
