/*
 * Builds the notifications for one upload: either a review (type 1, held as SessionData) or a
 * photo group (type 3, held as SessionGroup). The constructor used decides which field is set, and
 * every method assumes the one matching uploadType is non-null. buildNotification gives the
 * in-progress notification. cancel either clears it or, when photos remain, posts a failure notice
 * whose Retry action restarts UploadService with the same upload object. Failure notices are
 * posted under review.status or the group id, the same ids cancel clears.
 */
package com.application.zomato.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.application.zomato.R;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;

public class UploadNotifier {
    private Context context;
    private SessionData review;
    private SessionGroup photoUpload;
    /**
     * 1 for a review, 3 for a photo group. With any other value cancel and notifyFailure do
     * nothing, and buildNotification returns a progress notification with no title.
     */
    private int uploadType;
    private NotificationManager manager;

    UploadNotifier(Context context, int uploadType, SessionData review) {
        this.context = context;
        this.uploadType = uploadType;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.review = review;
    }

    UploadNotifier(Context context, int uploadType, SessionGroup photoUpload) {
        this.context = context;
        this.uploadType = uploadType;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.photoUpload = photoUpload;
    }

    /**
     * Only swaps the review object and leaves uploadType alone, so it has effect only when
     * uploadType is 1.
     */
    void setReview(SessionData review) {
        this.review = review;
    }

    /**
     * setProgress(0, 0, true) shows an indeterminate bar with no percentage.
     */
    Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setProgress(0, 0, true)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        switch (uploadType) {
            case 1: // review upload
                builder.setContentTitle(context.getString(R.string.uploading_review))
                        .setContentText(review.note)
                        .setTicker(context.getString(R.string.uploading_review_for, review.note));
                break;
            case 3: // photo upload
                // The singular or plural wording depends on the size of the session list, but the
                // number shown comes from getCount().
                if (photoUpload.getSessions().size() > 1) {
                    builder.setContentTitle(context.getString(R.string.uploading_multiple_photos, photoUpload.getCount()));

                    // Content text is added only for a non-empty group name; otherwise the
                    // notification shows just the title.
                    if (photoUpload.getGroupName() != null && !photoUpload.getGroupName().isEmpty()) {
                        builder.setContentText(context.getString(R.string.uploading_photos_for, photoUpload.getCount(), photoUpload.getGroupName()));
                    }
                } else {
                    builder.setContentTitle(context.getString(R.string.uploading_photo));
                    if (photoUpload.getGroupName() != null && !photoUpload.getGroupName().isEmpty()) {
                        builder.setContentText(context.getString(R.string.uploading_photo_for, photoUpload.getGroupName()));
                    }
                }
                break;
        }
        return builder.build();
    }

    void cancel() {
        switch (uploadType) {
            case 1: // review upload
                // review.status serves as the notification id here and in showReviewFailure.
                manager.cancel(review.status);
                break;
            case 3: // photo upload
                // An empty session list removes the notification. If sessions remain, a failure
                // notice is posted under the same group id instead.
                if (photoUpload.getSessions().size() == 0) {
                    manager.cancel(photoUpload.getGroupId());
                } else {
                    notifyFailure();
                }
                break;
        }
    }

    void notifyFailure() {
        switch (uploadType) {
            case 1: // review upload
                showReviewFailure();
                break;
            case 3: // photo upload
                showPhotoFailure();
                break;
        }
    }

    private void showPhotoFailure() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{})
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        Intent i = new Intent(context, UploadService.class);
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_UPLOAD_OBJECT", photoUpload);
        b.putInt("EXTRA_UPLOAD_TYPE", uploadType);
        b.putBoolean("EXTRA_UPLOAD_RETRY", true);
        i.putExtras(b);
        // Using the group id as the request code gives each group its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras when the same group fails again.
        PendingIntent retryIntent = PendingIntent.getService(context, photoUpload.getGroupId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(android.R.drawable.ic_menu_revert, context.getString(R.string.retry), retryIntent);
        // With an empty session list neither branch sets a title.
        if (photoUpload.getGroupName() != null && !photoUpload.getGroupName().isEmpty()) {
            if (photoUpload.getSessions().size() == 1) {
                builder.setContentTitle(context.getString(R.string.photo_upload_failed));
            } else if (photoUpload.getSessions().size() > 1) {
                // The title counts the sessions still in the group; for example, two remaining
                // give the multiple-photos failure text with 2.
                builder.setContentTitle(context.getString(R.string.failed_to_upload_photos, photoUpload.getSessions().size()));
            }
        } else {
            if (photoUpload.getSessions().size() == 1) {
                builder.setContentTitle(context.getString(R.string.photo_upload_failed));
            } else if (photoUpload.getSessions().size() > 1) {
                builder.setContentTitle(context.getString(R.string.failed_to_upload_photos, photoUpload.getSessions().size()));
            }
        }

        // Posting under the group id replaces any notification already shown with that id.
        manager.notify(photoUpload.getGroupId(), builder.build());
    }

    private void showReviewFailure() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(new long[]{})
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        Intent i = new Intent(context, UploadService.class);
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_UPLOAD_OBJECT", review);
        b.putInt("EXTRA_UPLOAD_TYPE", uploadType);
        b.putBoolean("EXTRA_UPLOAD_RETRY", true);
        i.putExtras(b);
        // review.status is both the request code and the notification id, so a later failure for
        // the same review updates the same notice and retry intent.
        PendingIntent retryIntent = PendingIntent.getService(context, review.status, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(android.R.drawable.ic_menu_revert, context.getString(R.string.retry), retryIntent);
        builder.setContentTitle(context.getString(R.string.review_upload_failed));
        builder.setContentText(review.note);

        manager.notify(review.status, builder.build());
    }
}
