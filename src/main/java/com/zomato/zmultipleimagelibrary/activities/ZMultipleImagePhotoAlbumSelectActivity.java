/*
 * Lets the user pick an image folder from the device's media store and passes the eventual photo
 * selection back to the caller. onCreate reads the intent extras (selection limit, already
 * selected photos, header option flags) and builds the grid header. onStart creates the
 * main-thread Handler and a media ContentObserver, then checks read-storage permission; the check
 * posts message 4003 (granted) or 4004 (denied) to the handler. On 4003 an AlbumLoader thread
 * queries MediaStore and posts the finished album list as 4002, which fills the adapter. Tapping
 * an album opens ZMultipleImageSelectActivity, whose OK result is forwarded unchanged, and onStop
 * tears down the loader, observer and handler.
 */
package com.zomato.zmultipleimagelibrary.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.internal.GridViewWithHeaderAndFooter;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.zmultipleimagelibrary.AppResources;
import com.zomato.zmultipleimagelibrary.ImageSelectLimits;
import com.zomato.zmultipleimagelibrary.adapter.AlbumSelectAdapter;
import com.zomato.zmultipleimagelibrary.models.Album;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The AlbumLoader thread reads adapter, handler, selectedPhotos and the three header flags, all of
 * which are set on the main thread in onCreate or onStart.
 */
public class ZMultipleImagePhotoAlbumSelectActivity extends ZToolBarActivity {

    private final String tag = ZMultipleImagePhotoAlbumSelectActivity.class.getName();
    private GridViewWithHeaderAndFooter albumGrid;
    private ArrayList<Album> albums;
    private String triggerIdentifier;

    private Thread loaderThread;
    private ActionBar actionBar;

    private AlbumSelectAdapter adapter;

    /**
     * Column order matters: the loader reads projection[0] as the bucket (folder) name and
     * projection[1] as the file path.
     */
    private final String[] projection = new String[]
            {
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA
            };

    /**
     * Read from a serializable intent extra in onCreate; its size is sent to the photo screen, and
     * the list itself is passed to the share callbacks as their second argument.
     */
    private ArrayList<Object> selectedSocialPhotos;
    /**
     * Set in onCreate by casting the Application object, so the application class must implement
     * SocialShareListener or onCreate throws ClassCastException.
     */
    private SocialShareListener shareListener;
    private View headerView;
    private boolean instagramEnabled = false;
    private boolean zomatoEnabled = false;
    private TextView permissionDeniedView;

    /**
     * No menu is inflated here; returning true only lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, which reports RESULT_CANCELED; the camera item instead
        // returns RESULT_OK with a boolean extra "camera" set to true and no photo list.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == AppResources.id.menu_item_camera) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("camera", true);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        return true;
    }

    /**
     * Both callbacks receive this activity, the social selection list read from the intent, and
     * the currently selected device photos.
     */
    public interface SocialShareListener {
        void shareToInstagram(AppCompatActivity activity, Object postId, ArrayList<Photo> existingPhotos);

        void shareToZomato(AppCompatActivity activity, Object postId, ArrayList<Photo> existingPhotos);
    }

    /**
     * Inflates the header once and, for each of the three options, either wires a click handler or
     * tints the option grey. The header is inflated even when no option is enabled, because the
     * 4002 handler looks up the empty-state view inside it; it is only added to the grid when at
     * least one option is on.
     */
    private void createBackListener() {

        headerView = LayoutInflater.from(this).inflate(AppResources.layout.album_select_gridview_header, null);
        if (cameraEnabled) {
            headerView.findViewById(AppResources.id.album_select_gridview_header_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishes with the camera result only when
                    // PermissionHelper.requestCameraPermission returns true; otherwise the
                    // activity stays open.
                    if (PermissionHelper.requestCameraPermission(ZMultipleImagePhotoAlbumSelectActivity.this)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("camera", true);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });
        } else {
            // A disabled option gets no click listener, only the grey text colour as its
            // background.
            headerView.findViewById(AppResources.id.album_select_gridview_header_camera).setBackgroundColor(getResources().getColor(AppResources.color.color_text_grey));
        }

        if (instagramEnabled) {
            headerView.findViewById(AppResources.id.album_select_gridview_header_instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareListener.shareToInstagram(ZMultipleImagePhotoAlbumSelectActivity.this, selectedSocialPhotos, selectedPhotos);
                }
            });
        } else {
            headerView.findViewById(AppResources.id.album_select_gridview_header_instagram).setBackgroundColor(getResources().getColor(AppResources.color.color_text_grey));
        }

        if (zomatoEnabled) {
            headerView.findViewById(AppResources.id.album_select_gridview_header_zomato).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareListener.shareToZomato(ZMultipleImagePhotoAlbumSelectActivity.this, selectedSocialPhotos, selectedPhotos);
                }
            });
        } else {
            headerView.findViewById(AppResources.id.album_select_gridview_header_zomato).setBackgroundColor(getResources().getColor(AppResources.color.color_text_grey));
        }

        // addHeaderView runs here in onCreate, before the adapter is set by the first 4002
        // message.
        if (cameraEnabled || instagramEnabled || zomatoEnabled) {
            albumGrid.addHeaderView(headerView);
        }
    }

    /**
     * May be null when the calling intent has no "selected_photos" extra; the loader checks for
     * null before counting selections per album.
     */
    private ArrayList<Photo> selectedPhotos;
    private ProgressBar progressBar;
    private Handler handler;
    private ContentObserver mediaObserver;
    /**
     * Like the other two flags, this stays false unless the intent extra is present and true.
     */
    private boolean cameraEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_album_select);
        setUpToolbar(ResourceUtils.getString(AppResources.string.album_view));

        shareListener = (SocialShareListener) getApplicationContext();

        Intent intentThatCalled = getIntent();
        if (intentThatCalled == null) {
            finish();
        }

        selectedSocialPhotos = (ArrayList<Object>) intentThatCalled.getSerializableExtra("selected_zomato_photos");
        triggerIdentifier = getIntent().getStringExtra("trigger_identifier");

        // Stored in a static field, so the value (10 when the extra is absent) is shared within
        // the process and is forwarded again when an album is opened.
        ImageSelectLimits.selectionLimit = intentThatCalled.getIntExtra("photo_limit", 10);

        instagramEnabled = getIntent().hasExtra("instagram") && getIntent().getBooleanExtra("instagram", false);
        zomatoEnabled = getIntent().hasExtra("zomato") && getIntent().getBooleanExtra("zomato", false);
        cameraEnabled = getIntent().hasExtra("camera") && getIntent().getBooleanExtra("camera", false);
        // Hidden until a 4004 message reports that storage permission was denied.
        permissionDeniedView = (TextView) findViewById(AppResources.id.text_view_permission_denied);
        permissionDeniedView.setVisibility(View.INVISIBLE);

        selectedPhotos = getIntent().getParcelableArrayListExtra("selected_photos");

        progressBar = (ProgressBar) findViewById(AppResources.id.progress_bar_album_select);
        albumGrid = (GridViewWithHeaderAndFooter) findViewById(AppResources.id.grid_view_album_select);
        // Opens the photo screen for the tapped album, passing the album name, the caller's
        // original selected-photos extra, the social selection count (0 when that list is null)
        // and the limit. Request code 4000 is what onActivityResult matches to forward the result.
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent mainIntent = new Intent(getApplicationContext(), ZMultipleImageSelectActivity.class);
                mainIntent.putExtra("trigger_identifier", triggerIdentifier);
                mainIntent.putExtra("photo_album", albums.get(position).name);
                mainIntent.putExtra("selected_photos", getIntent().getParcelableArrayListExtra("selected_photos"));
                mainIntent.putExtra("INTENT_EXTRA_SELECTED_SOCIAL_PHOTOS_COUNT", selectedSocialPhotos != null ? selectedSocialPhotos.size() : 0);
                mainIntent.putExtra("photo_limit", ImageSelectLimits.selectionLimit);

                startActivityForResult(mainIntent, 4000);
            }
        });

        // Must run after albumGrid is looked up and the three flags are read, since it adds the
        // header to the grid based on those flags.
        createBackListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created in onStart on the main thread, so it is bound to the main Looper; it is nulled
        // again in onStop, and the loader and permission paths post to it.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Loading started
                    case 4001:
                        progressBar.setVisibility(View.VISIBLE);
                        albumGrid.setVisibility(View.INVISIBLE);
                        break;
                    // Loading finished
                    case 4002:
                        // The same albums instance that was given to the adapter constructor is
                        // cleared and refilled rather than replaced, and later loads only call
                        // notifyDataSetChanged.
                        ArrayList<Album> loadedAlbums = (ArrayList<Album>) message.obj;
                        if (albums == null) {
                            albums = new ArrayList<>();
                        } else {
                            albums.clear();
                        }
                        albums.addAll(loadedAlbums);

                        // On the first load the adapter is created, the progress bar is swapped
                        // for the grid, and updateGridColumns runs again now that an adapter
                        // exists to receive a thumbnail size.
                        if (adapter == null) {
                            adapter = new AlbumSelectAdapter(getApplicationContext(), albums);

                            albumGrid.setAdapter(adapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            albumGrid.setVisibility(View.VISIBLE);
                            updateGridColumns(getResources().getConfiguration().orientation);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // An empty list can reach here only when a header option is enabled,
                        // because otherwise the loader finishes the activity; the empty-state view
                        // lives inside the header.
                        if (albums.size() == 0) {
                            NoContentView noContentView = (NoContentView) headerView.findViewById(AppResources.id.no_content_view);
                            noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                            noContentView.setOnClickListener(null);
                            noContentView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Storage permission denied
                    case 4004:
                        // Shows a toast plus the permanent denied text and hides both the progress
                        // bar and the grid.
                        Toast.makeText(ZMultipleImagePhotoAlbumSelectActivity.this.getApplicationContext(), getString(AppResources.string.permission_denied), Toast.LENGTH_SHORT).show();
                        permissionDeniedView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        albumGrid.setVisibility(View.INVISIBLE);
                        break;

                    // Storage permission granted
                    case 4003:
                        // Reached either directly from checkStoragePermission or after the user
                        // grants the request.
                        permissionDeniedView.setVisibility(View.INVISIBLE);
                        startAlbumLoad();
                        break;

                    default:
                        super.handleMessage(message);
                }
            }
        };

        // Because the observer is built with the handler, onChange runs on the main thread; each
        // change restarts the loader, which joins any running loader on the main thread first.
        this.mediaObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                startAlbumLoad();
            }
        };

        // notifyForDescendants is false, so only changes reported for this exact URI trigger a
        // reload.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        // Must come after the handler is created, because the granted path posts 4003 to it.
        checkStoragePermission();
    }

    /**
     * When permission is missing, it requests it with code 34 and the answer comes through
     * onRequestPermissionsResult. When permission is already held, it posts 4003 instead of
     * loading directly, so the load starts on a later pass of the main loop.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    34);

        } else {
            Message message = handler.obtainMessage();
            message.what = 4003;
            message.sendToTarget();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 34, an empty grantResults array (a cancelled request) counts as denied and
        // posts 4004. For code 4, a grant re-checks through PermissionHelper and finishes with the
        // camera flag only if that returns true; a denial opens the permission dialog helper for
        // the first requested permission.
        switch (requestCode) {

            // Storage permission
            case 34: {
                Message message = handler.obtainMessage();
                message.what = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 4003 : 4004;
                message.sendToTarget();
                break;
            }
            // Camera permission
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Camera permission has been granted


                    if (PermissionHelper.requestCameraPermission(this)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("camera", true);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }


                } else if (permissions.length > 0) {
                    // No permission granted!


                    PermissionDialogHelper.requestPermissionForActivity(
                            new PermissionHelper.PermissionInfo(permissions[0], this),
                            this,
                            requestCode,
                            true,
                            null);
                }
                break;
            }
        }

    }

    @Override
    protected void onStop() {
        // Stops and joins the loader before nulling the handler, because the loader calls
        // handler.obtainMessage; removing pending messages keeps stale 4001/4002 messages from
        // touching views after stop.
        super.onStop();
        stopAlbumLoad();
        getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onDestroy() {
        // Releases adapter resources and drops the item click listener; albumGrid is assumed
        // non-null here because onCreate always sets it.
        super.onDestroy();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);
        }
        albums = null;
        if (adapter != null) {
            adapter.releaseResources();
        }
        albumGrid.setOnItemClickListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes columns and thumbnail width for the new orientation.
        updateGridColumns(newConfig.orientation);
    }

    /**
     * Portrait uses 2 columns with thumbnails half the screen width; any other orientation uses 4
     * columns at a quarter width. For example, a 1080 px portrait width gives 540 px thumbnails,
     * and a 1920 px landscape width gives 480 px. While the adapter is still null, only the column
     * count is set.
     */
    private void updateGridColumns(int orientation) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);

        if (adapter != null) {
            int thumbnailWidth = (orientation == Configuration.ORIENTATION_PORTRAIT) ? (dm.widthPixels / 2) : (dm.widthPixels / 4);
            adapter.setThumbnailSize(thumbnailWidth);
        }

        albumGrid.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED so the caller can tell backing out apart from a photo selection.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    // Pass the result of the photo selection screen back to the caller
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the photo screen is forwarded unchanged and ends this
        // screen; a cancelled result leaves the album list open.
        if (requestCode == 4000) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Stopping first keeps at most one loader running at a time.
     */
    private void startAlbumLoad() {
        stopAlbumLoad();
        // stopAlbumLoad joins on the calling main thread, so the previous loader's run has
        // returned before this one starts.
        loaderThread = new Thread(new AlbumLoader());
        loaderThread.start();
    }

    /**
     * Interruption is seen only at the loader's Thread.interrupted checks, so join can wait until
     * an in-progress MediaStore query returns. An InterruptedException during the join is printed
     * and ignored.
     */
    private void stopAlbumLoad() {
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at background priority. It posts 4001 only when no adapter exists yet, so a reload
     * after a media change keeps the current grid visible instead of showing the progress bar.
     */
    private class AlbumLoader implements Runnable {
        @Override
        public void run() {
            try {
                Album allPhotosAlbum = null;
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (adapter == null) {
                    final Message message = handler.obtainMessage();
                    message.what = 4001;
                    message.sendToTarget();
                }

                // Do Photos setup and save as array in background
                if (!Thread.interrupted()) {
                    // Rows are sorted by DATE_ADDED ascending and walked from last to first, so
                    // the newest photo of each bucket is seen first and becomes its cover. For
                    // example, with photos A, B and C in bucket X, C being the newest, X's cover
                    // is C.
                    Cursor photosCursor =
                            getApplicationContext().getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    projection,
                                    null,
                                    null,
                                    MediaStore.Images.Media.DATE_ADDED); // Oldest first

                    ArrayList<Album> tempAlbumList = new ArrayList<>(photosCursor.getCount());
                    String currentAlbum;
                    String currentPhotoPath;
                    Album currentAlbumObject;
                    Set<String> albumAddedSet = new HashSet<String>();
                    int allPhotosCount = 0;
                    if (photosCursor.moveToLast()) { // Start at end of cursor
                        do {
                            if (Thread.interrupted()) {
                                return;
                            } else {
                                currentAlbum = photosCursor.getString(photosCursor.getColumnIndex(projection[0]));
                                currentPhotoPath = photosCursor.getString(photosCursor.getColumnIndex(projection[1]));
                                // A row is skipped when its path is null, its file no longer
                                // exists, or its bucket was already added. Because the all-photos
                                // label is also placed in albumAddedSet, a real bucket with
                                // exactly that name is not listed separately.
                                if (currentPhotoPath != null && (new File(currentPhotoPath).exists()) && !albumAddedSet.contains(currentAlbum)) { // Add album if doesn't exist already
                                    if (allPhotosAlbum == null) {
                                        // Created from the first valid row, that is the newest
                                        // existing photo overall, which becomes the all-photos
                                        // cover.
                                        allPhotosAlbum = new Album(getString(AppResources.string.all_photos), currentPhotoPath);
                                        tempAlbumList.add(allPhotosAlbum);
                                        albumAddedSet.add(getString(AppResources.string.all_photos));
                                    }
                                    // Counts every media-store row in the bucket, including rows
                                    // whose files are missing. The per-bucket counts are summed
                                    // for the all-photos album; for example, buckets of 12 and 5
                                    // rows give 17.
                                    Cursor cursor = getApplicationContext().getContentResolver().query(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            null,
                                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?",
                                            new String[]{currentAlbum},
                                            null
                                    );
                                    if (cursor != null) {
                                        allPhotosCount += cursor.getCount();
                                    }
                                    currentAlbumObject = new Album(currentAlbum, currentPhotoPath, cursor.getCount());
                                    tempAlbumList.add(currentAlbumObject);
                                    albumAddedSet.add(currentAlbum);
                                    cursor.close();
                                }
                            }
                        } while (photosCursor.moveToPrevious()); // Move backwards for reverse order
                    }
                    photosCursor.close();
                    // The loaded list is handed to the main thread with message 4002, which copies
                    // it into albums.
                    Album.AlbumComparator comparator = new Album.AlbumComparator();
                    // The comparator decides the bucket order; all-photos is then moved to index 0
                    // whatever its sorted position.
                    Collections.sort(tempAlbumList, comparator);

                    if (allPhotosAlbum != null) {
                        int index = tempAlbumList.indexOf(allPhotosAlbum);
                        tempAlbumList.remove(index); // Move all photos to top
                        tempAlbumList.add(0, allPhotosAlbum);

                        // All-photos shows the total number of selected photos. Each other album
                        // counts the selected photos whose album name matches its name ignoring
                        // case; for example, with 3 selected, 2 of them from "Camera", Camera
                        // shows 2 and all-photos shows 3.
                        for (Album album : tempAlbumList) {
                            if (album.name.equalsIgnoreCase(getString(AppResources.string.all_photos))) {
                                album.photoCount = allPhotosCount;
                                album.selectedCount = selectedPhotos != null ? selectedPhotos.size() : 0;
                            } else {
                                int selectedCount = 0;
                                if (selectedPhotos != null) {
                                    for (Photo photo : selectedPhotos) {
                                        if (album.name != null && photo.getAlbumName().equalsIgnoreCase(album.name)) {
                                            selectedCount++;
                                        }
                                    }
                                }
                                album.selectedCount = selectedCount;
                            }
                        }
                        // Hands tempAlbumList to the main thread, where the 4002 case copies it
                        // into albums.
                        final Message message = handler.obtainMessage();
                        message.what = 4002;
                        message.obj = tempAlbumList;
                        message.sendToTarget();
                        if (Thread.interrupted()) {
                            return;
                        }
                    } else if (!cameraEnabled && !zomatoEnabled && !instagramEnabled) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZMultipleImagePhotoAlbumSelectActivity.this, getString(AppResources.string.emptycases_no_photos), Toast.LENGTH_LONG).show();
                            }
                        });
                        setResult(RESULT_CANCELED, null);
                        finish();
                        if (Thread.interrupted()) {
                            return;
                        }
                    } else {
                        final Message message = handler.obtainMessage();
                        message.what = 4002;
                        message.obj = tempAlbumList;
                        message.sendToTarget();
                        if (Thread.interrupted()) {
                            return;
                        }
                    }
                }


            } catch (Exception e) {
                // Any exception, including one from the queries, is passed to
                // CrashReporter.logException and the thread ends; no 4002 message is posted for
                // that run.
                CrashReporter.logException(e);
            }
        }

    }
}
