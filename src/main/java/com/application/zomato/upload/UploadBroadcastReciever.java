/*
 * Receives upload start and finish broadcasts. It dispatches first on the action and then on the
 * integer type extra, where 1 means review and 3 means photo. It casts the "EXTRA_UPLOAD_DATA"
 * extra to the matching type and forwards it to UploadManager3. When a photo upload finishes, it
 * shows a toast for duplicates, reports uploaded photos as a success, and reports a failure if
 * sessions remain or duplicates were found. onReceive stores the context and type in fields that
 * the handlers read, so the handlers depend on onReceive having set them first.
 */
package com.application.zomato.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.application.zomato.R;

import java.io.Serializable;

public class UploadBroadcastReciever extends BroadcastReceiver {
    private int uploadType;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (intent == null)
            return;

        // The default of -1 matches no case, so an intent without a type does nothing.
        uploadType = intent.getIntExtra("EXTRA_UPLOAD_TYPE", -1);

        String action = intent.getAction();

        // Any action other than these two is ignored.
        switch (action) {
            case "com.application.zomato.ACTION_UPLOAD_START":
                handleUploadStart(intent);
                break;
            case "com.application.zomato.ACTION_UPLOAD_FINISH":
                handleUploadFinish(intent);
                break;
        }
    }

    private void handleUploadStart(Intent intent) {
        Serializable data = intent.getSerializableExtra("EXTRA_UPLOAD_DATA");
        switch (uploadType) {
            case 1: // review upload
                // For type 1 the sender puts a ReviewUploadResult under this key, and for type 3
                // an UploadState. A different object would fail the cast.
                ReviewUploader.ReviewUploadResult reviewResult = (ReviewUploader.ReviewUploadResult) data;
                UploadManager3.addReviewUpload(reviewResult.upload);
                break;
            case 3: // photo upload
                PhotoUploader.UploadState photoState = (PhotoUploader.UploadState) data;
                UploadManager3.addPhotoUpload(photoState.uploadObject);
                break;
        }
    }

    private void handleUploadFinish(Intent intent) {
        Serializable data = intent.getSerializableExtra("EXTRA_UPLOAD_DATA");
        switch (uploadType) {
            case 1: // review upload
                ReviewUploader.ReviewUploadResult reviewUploadResult = (ReviewUploader.ReviewUploadResult) data;

                UploadManager3.onReviewUploadFinished(reviewUploadResult.upload, reviewUploadResult.result,
                        reviewUploadResult.success);
                break;
            case 3: // photo upload
                PhotoUploader.UploadState photoUploadState = (PhotoUploader.UploadState) data;

                boolean duplicate = false;
                // Example: 3 duplicates show the plural message with the count 3, and 1 duplicate
                // shows the singular message. With 0 there is no toast and duplicate stays false.
                if (photoUploadState.duplicatePhotos.size() > 1 && !photoUploadState.duplicatePhotos.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.n_photos_already_exist, photoUploadState.duplicatePhotos.size()),
                            Toast.LENGTH_LONG).show();
                    duplicate = true;
                } else if (photoUploadState.duplicatePhotos.size() == 1 && !photoUploadState.duplicatePhotos.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.photo_already_exists), Toast.LENGTH_LONG).show();
                    duplicate = true;
                }

                // Successfully uploaded photos are reported with the success flag true.
                if (photoUploadState.uploadedPhotos != null && !photoUploadState.uploadedPhotos.isEmpty()) {
                    UploadManager3.onPhotoUploadFinished(photoUploadState.uploadObject, photoUploadState.uploadedPhotos, true);
                }

                // Sessions still in the group are the ones that failed, because successes and
                // duplicates were removed. So one finished group can produce both a success and a
                // failure call, for example when 2 photos upload and 1 fails.
                if (!photoUploadState.uploadObject.getSessions().isEmpty() || duplicate) {
                    UploadManager3.onPhotoUploadFinished(photoUploadState.uploadObject, null, false);
                }

                break;
        }
    }
}
