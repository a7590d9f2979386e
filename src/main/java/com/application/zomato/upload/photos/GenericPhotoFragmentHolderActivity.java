/*
 * Hosts one photo fragment, chosen by EXTRA_FRAGMENTTYPE, in a FrameLayout built in code: 101
 * shows a multi-photo PhotoCaptureFragment and 102 an ImageFilterFragment for one image path.
 * Results go back to the caller as RESULT_OK with image paths (and Photo objects for 101) or as
 * RESULT_CANCELED. For type 101, if camera or storage permission is not yet granted,
 * onRequestPermissionsResult adds the picker once every requested permission comes back granted.
 * Listeners are not kept when fragments are restored, so onRestoreInstanceState reattaches the
 * photo listener to each restored PhotoCaptureFragment.
 */
package com.application.zomato.upload.photos;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.zomato.crash.CrashReporter;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.util.ArrayList;

public class GenericPhotoFragmentHolderActivity extends BaseAppCompactActivity {


    private ArrayList<Photo> selectedPhotos;
    private FrameLayout container;
    private boolean hideGallery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);
        // The container gets content_view_id so fragment transactions and findFragmentById lookups
        // target it.
        container.setId(R.id.content_view_id);
        setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final Bundle intent = getIntent().getExtras();
        // With no extras the activity finishes at once, and the else branch below never runs.
        if (intent == null)
            finish();
        else {
            int fragType = intent.getInt("EXTRA_FRAGMENTTYPE");
            // The upload source defaults to an empty string and is passed on in the fragment's
            // arguments.
            String upload_source = "";
            if (intent.containsKey("photo_upload_source")) {
                upload_source = intent.getString("photo_upload_source");
            }
            if (intent.containsKey("EXTRA_HIDEGALLERY")) {
                hideGallery = getIntent().getExtras().getBoolean("EXTRA_HIDEGALLERY");
            }
            // Only on a fresh start; after recreation the fragment manager restores the fragment
            // itself, and adding it again would stack a duplicate. A type other than 101 or 102
            // adds nothing.
            if (savedInstanceState == null) {
                switch (fragType) {
                    case 101:
                        addPhotoFragment(upload_source);
                        break;
                    case 102:
                        addSinglePhotoFragment(upload_source);
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cast assumes whatever sits in the container is a BaseFragment.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_view_id);
        // Back is handled by the host when there is no fragment, or when the top fragment reports
        // not enabled and there is nothing left to pop.
        if (baseFragment == null || (!baseFragment.isEnabled() && !getSupportFragmentManager().popBackStackImmediate())) {
            super.onBackPressed();
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and always returns RESULT_CANCELED.
     */
    public void goBack(View button) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Casting each restored fragment to BaseFragment throws for any other fragment type,
            // and the catch below logs that.
            if (null != getSupportFragmentManager().getFragments() && getSupportFragmentManager().getFragments().size() > 0) {
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(i);
                    if (fragment instanceof PhotoCaptureFragment)
                        setPhotoListener((PhotoCaptureFragment) fragment);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Bundle extras = getIntent().getExtras();
        // The result is acted on only for type 101, when results were returned and the container
        // is still empty, so a repeated callback cannot add a second picker.
        if (extras == null || extras.getInt("EXTRA_FRAGMENTTYPE") != 101 || grantResults.length == 0
                || getSupportFragmentManager().findFragmentById(R.id.content_view_id) != null) {
            return;
        }
        // A single denied permission stops here; no fragment is added and the activity stays on an
        // empty screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        addPhotoFragment(extras.getString("photo_upload_source", ""));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("savedState", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private PhotoCaptureFragment createPhotoFragment() {

        PhotoCaptureFragment fragment = new PhotoCaptureFragment();
        Bundle args = new Bundle();
        // Photos the caller already selected are passed on under a different key,
        // EXTRA_SELECTEDIMAGES, and are null when the caller sent none.
        ArrayList<Photo> selectedImages = getIntent().hasExtra("EXTRA_SELECTEDPHOTOS") ? getIntent().getParcelableArrayListExtra("EXTRA_SELECTEDPHOTOS") : null;
        args.putParcelableArrayList("EXTRA_SELECTEDIMAGES", selectedImages);
        // The caller's picture limit is used, defaulting to 10 when EXTRA_PICTURELIMIT is absent.
        args.putInt("EXTRA_GALLERYPICTURELIMIT", getIntent().getExtras().getInt("EXTRA_PICTURELIMIT", 10));
        // Reads hideGallery, so it relies on onCreate having set it before any fragment is
        // created.
        args.putBoolean("EXTRA_HIDEGALLERY", hideGallery);
        fragment.setArguments(args);
        return fragment;
    }


    private void addPhotoFragment(String upload_source) {
        try {
            // The fragment is added only if both permissions are already granted at this point;
            // otherwise it is added once the permission result comes back granted.
            if (PermissionHelper.requestCameraPermission(this) && PermissionHelper.requestStoragePermission(this)) {
                PhotoCaptureFragment fragment = createPhotoFragment();
                setPhotoListener(fragment);
                // Reuses the arguments already set so the upload source is added alongside the
                // limit and selections instead of replacing them.
                Bundle args = new Bundle();
                if (fragment.getArguments() != null) {
                    args = fragment.getArguments();
                }
                args.putString("photo_upload_source", upload_source);
                fragment.setArguments(args);
                // The container is empty at this point, so a plain add is enough and no earlier
                // fragment needs replacing.
                getSupportFragmentManager().beginTransaction().add(R.id.content_view_id, fragment).commit();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    private void setPhotoListener(PhotoCaptureFragment fragment) {
        fragment.setListener(new PhotoCaptureFragment.PhotoSelectionListener() {
            @Override
            public void onPhotosSelected(boolean success, ArrayList<Photo> photos) {
                try {
                    // A failed pop is logged rather than thrown, so the result is still returned
                    // below.
                    getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                // A failed selection does nothing, leaving the activity open with the picker.
                if (success) {
                    if (selectedPhotos == null) {
                        selectedPhotos = new ArrayList<Photo>();
                    }
                    // add only photos that are not selected yet
                    for (Photo photo : photos) {
                        Boolean isFound = false;
                        for (Photo item : selectedPhotos) {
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
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The result carries both the paths and the Photo objects, with the paths in
                    // the same order as selectedPhotos.
                    bundle.putStringArrayList("EXTRA_IMAGEPATHS", images);
                    bundle.putParcelableArrayList("EXTRA_SELECTEDPHOTOS", selectedPhotos);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    private void addSinglePhotoFragment(String upload_source) {
        try {
            ImageFilterFragment imageFragment = new ImageFilterFragment();
            Bundle bundle = new Bundle();
            // Here EXTRA_IMAGEPATHS holds a single path string, not a list, and the result below
            // uses the same key and type.
            bundle.putString("imagePath", getIntent().getExtras().getString("EXTRA_IMAGEPATHS"));
            bundle.putString("photo_upload_source", upload_source);
            imageFragment.setArguments(bundle);
            imageFragment.setListener(new ImageFilterFragment.FilterResultListener() {
                @Override
                public void onFilterResult(boolean filtered, String imagePath, String newImage) {
                    getSupportFragmentManager().popBackStack();
                    // A filtered result returns the imagePath argument under EXTRA_IMAGEPATHS;
                    // otherwise the activity cancels with an empty intent.
                    if (filtered) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_IMAGEPATHS", imagePath);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(RESULT_CANCELED, new Intent());
                        finish();
                    }
                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.content_view_id, imageFragment).commit();

        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }
}
