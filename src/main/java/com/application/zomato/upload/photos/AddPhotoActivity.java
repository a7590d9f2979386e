/*
 * Hosts a photo-picker fragment for one restaurant and returns the picked photos to the caller.
 * onCreate reads the restaurant id and name from the "BUNDLE" extra, then shows the picker with
 * that same bundle as its arguments, plus a gallery limit of 10. When the picker reports success,
 * new photos are merged into selectedPhotos by id and the list is set as the result under
 * "photos". A back press finishes with RESULT_OK and no data.
 */
package com.application.zomato.upload.photos;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.application.zomato.R;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

public class AddPhotoActivity extends AppCompatActivity {

    Bundle extras = null;
    int restId;
    String restName;
    private ArrayList<Photo> selectedPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_activity_layout);
        // The "BUNDLE" extra must be present, because the next line reads from it without a null
        // check.
        extras = getIntent().getBundleExtra("BUNDLE");
        restId = extras.getInt("REST_ID");
        restName = extras.getString("REST_NAME");
        setupContent();
        ViewUtils.setStatusBarColor2(this, R.color.color_darkest_grey);
    }

    private void setupContent() {
        showPickerFragment();
    }

    private PhotoCaptureFragment createPickerFragment() {

        PhotoCaptureFragment fragment = new PhotoCaptureFragment();
        // The limit is written into the intent's own bundle, which then becomes the fragment's
        // arguments.
        if (extras != null) {
            extras.putInt("EXTRA_GALLERYPICTURELIMIT", 10);
        }
        fragment.setArguments(extras);
        setPickerListener(fragment);
        return fragment;
    }


    private void showPickerFragment() {
        PhotoCaptureFragment fragment = createPickerFragment();
        setPickerListener(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view_id, fragment, PhotoCaptureFragment.class.getSimpleName())
                .commit();
        // The picker fills the screen without the action bar for as long as this activity shows
        // it.
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with null data, so the caller sees a successful result that has
        // no photos.
        setResult(RESULT_OK, null);
        finish();
    }

    private void setPickerListener(PhotoCaptureFragment fragment) {
        fragment.setListener(new PhotoCaptureFragment.PhotoSelectionListener() {
            @Override
            public void onPhotosSelected(boolean success, ArrayList<Photo> photos) {
                // The back stack is popped on every callback, whether or not selection succeeded.
                getSupportFragmentManager().popBackStack();
                // A failed or null selection leaves the activity open on the picker.
                if (success && photos != null) {
                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<Photo>();
                    }
                    // add only photos that are not selected yet
                    for (Photo photo : photos) {
                        Boolean isFound = false;
                        for (Photo item : selectedPhotos) {
                            // Duplicates are found by id; for example, picking ids 3 and 5 while 5
                            // is already held adds only 3.
                            if (photo.id == item.id) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            selectedPhotos.add(photo);
                        }
                    }
                    ArrayList<String> images = new ArrayList<String>();
                    for (Photo photo : selectedPhotos) {
                        images.add(photo.path);
                    }
                    AnalyticsTracker.sendEvent(AddPhotoActivity.this, "PhotoUploadFlow", "TookPhoto",
                            "show a list of photos");
                    finishWithPhotos(selectedPhotos);
                    finish();
                }
            }
        });
    }


    private void finishWithPhotos(ArrayList<Photo> photos) {
        Intent intent = new Intent();
        // "ActivityName" lets the caller tell which screen produced this result.
        intent.putParcelableArrayListExtra("photos", photos);
        intent.putExtra("ActivityName", AddPhotoActivity.class.getSimpleName());
        setResult(RESULT_OK, intent);
        finish();
    }

    public ArrayList<Photo> getSelectedPhotos() {
        // Returns a fresh empty list before any selection rather than null, so callers can iterate
        // without checking.
        return selectedPhotos == null ? new ArrayList<Photo>() : selectedPhotos;
    }

}
