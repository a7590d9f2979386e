/*
 * Runs the add-photos flow by swapping two fragments in one container: a picker that chooses
 * photos, and a review screen that shows them before upload. selectedPhotos is the shared state.
 * The picker's results are merged into it without duplicates, the review is built from its paths,
 * and the review edits the same list through createBackListener. The switching flag marks the
 * activity's own swap to the picker, so the detach callback finishes the activity only when the
 * review goes away for another reason.
 */
package com.application.zomato.upload.photos;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.upload.UploadManager3;
import com.zomato.zmultipleimagelibrary.models.Photo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The add-photos flow: the picker (PhotoCaptureFragment), then the chosen photos in
 * ReviewPhotosFragment, whose proceed queues the upload; leaving the review ends the flow. Extras:
 * EXTRA_RES_ID and EXTRA_RES_NAME (the restaurant, if known), photo_upload_source, and from a
 * share, fromExternalSource with the shared images as Intent.EXTRA_STREAM.
 */
public class PhotoUploadActivity extends ZBaseAppCompactActivity implements ReviewPhotosFragment.PhotoFragmentListener {

    /**
     * At most this many photos; the limit is passed to both the picker and the review.
     */
    private static final int PICTURE_LIMIT = 10;

    /**
     * Chosen photos in the order they were added; a photo's id is what marks a duplicate coming
     * back from the picker.
     */
    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Empty unless the caller names a source; it is forwarded unchanged to both fragments.
     */
    private String uploadSource = "";
    /**
     * True only during the synchronous swap to the picker in showPicker.
     */
    private boolean switching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_activity_layout);
        // Falls back to an empty bundle, so the extra lookups below need no null check.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getString("photo_upload_source") != null) {
            uploadSource = extras.getString("photo_upload_source");
        }
        // Watches detaches non-recursively, that is, only fragments held directly by this
        // activity's manager.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                // A review that leaves while no picker swap is running was closed by the user, so
                // the flow ends. The isFinishing check avoids finishing twice.
                if (f instanceof ReviewPhotosFragment && !switching && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        // On recreation the fragment manager brings back the current fragment, so none is added
        // again here.
        if (savedInstanceState == null) {
            // Shared images skip the picker and go straight to the review.
            if (extras.getBoolean("fromExternalSource")) {
                for (Uri uri : sharedImages(extras)) {
                    // Each shared image takes the list's current size as its id, so three shared
                    // images get ids 0, 1 and 2.
                    selectedPhotos.add(new Photo(selectedPhotos.size(), uri.getLastPathSegment(), imagePath(uri), true, ""));
                }
                showReview();
            } else {
                showPicker();
            }
        }
    }

    /** The photos chosen so far; the review screen edits and trims this same list. */
    public ArrayList<Photo> createBackListener() {
        return selectedPhotos;
    }

    /**
     * Accepts one Uri or a list of them and drops any list entry that is not a Uri; any other
     * value gives an empty list.
     */
    private ArrayList<Uri> sharedImages(Bundle extras) {
        ArrayList<Uri> uris = new ArrayList<>();
        Object stream = extras.get(android.content.Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            uris.add((Uri) stream);
        } else if (stream instanceof ArrayList) {
            for (Object item : (ArrayList<?>) stream) {
                if (item instanceof Uri) {
                    uris.add((Uri) item);
                }
            }
        }
        return uris;
    }

    /** A shared content URI names its image by the file path the media table keeps for it. */
    private String imagePath(Uri uri) {
        // URIs with another scheme, such as file URIs, keep their own path.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The URI's path is kept when the column is missing, the cursor is empty or the
                // stored path is null.
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        }
        return path;
    }

    private void showPicker() {
        PhotoCaptureFragment fragment = new PhotoCaptureFragment();
        Bundle args = new Bundle();
        // The picker gets the current selection so it can show those photos as already chosen.
        args.putParcelableArrayList("EXTRA_SELECTEDIMAGES", new ArrayList<Parcelable>(selectedPhotos));
        args.putInt("EXTRA_GALLERYPICTURELIMIT", PICTURE_LIMIT);
        args.putString("photo_upload_source", uploadSource);
        fragment.setArguments(args);
        fragment.setListener(new PhotoCaptureFragment.PhotoSelectionListener() {
            @Override
            public void onPhotosSelected(boolean success, ArrayList<Photo> photos) {
                // A photo is appended only when no selected photo has the same id, so reopening
                // the picker to add more does not repeat earlier picks.
                if (success && photos != null) {
                    for (Photo photo : photos) {
                        boolean found = false;
                        for (Photo item : selectedPhotos) {
                            if (item.id == photo.id) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            selectedPhotos.add(photo);
                        }
                    }
                    showReview();
                } else if (selectedPhotos.isEmpty()) {
                    finish();
                }
            }
        });
        // commitNow detaches the review synchronously while switching is true, so the callback
        // does not close the activity. A plain commit would run after the flag is reset.
        switching = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view_id, fragment).commitNow();
        switching = false;
    }

    private void showReview() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            paths.add(photo.path);
        }
        ReviewPhotosFragment fragment = new ReviewPhotosFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("EXTRA_IMAGEPATHS", paths);
        // The restaurant is passed on only when both its id and its name were given.
        if (getIntent().hasExtra("EXTRA_RES_ID") && getIntent().hasExtra("EXTRA_RES_NAME")) {
            args.putInt("EXTRA_RES_ID", getIntent().getIntExtra("EXTRA_RES_ID", 0));
            args.putString("EXTRA_RES_NAME", getIntent().getStringExtra("EXTRA_RES_NAME"));
        }
        args.putInt("EXTRA_PICTURELIMIT", PICTURE_LIMIT);
        args.putString("photo_upload_source", uploadSource);
        fragment.setArguments(args);
        fragment.setPhotoListener(this);
        // This swap replaces the picker or an empty container, and the detach callback ignores
        // both, so no flag is needed.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view_id, fragment, ReviewPhotosFragment.TAG).commit();
    }

    @Override
    public void onBackPressed() {
        // An enabled review swallows the back press; otherwise the default handling runs.
        BaseFragment review = (BaseFragment) getSupportFragmentManager().findFragmentByTag(ReviewPhotosFragment.TAG);
        if (review == null || !review.isEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onAddPhoto() {
        // Returns to the picker with the current selection; the review is swapped out under the
        // switching flag, so the activity stays open.
        showPicker();
    }

    @Override
    public void onProceed(SessionGroup response) {
        // The upload is queued, not awaited, before the result is set and the activity finishes.
        UploadManager3.queuePhotoUpload(response, this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onShareStep() {
    }
}
