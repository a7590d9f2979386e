/*
 * Runs a full-screen camera screen that opens the device camera off the main thread, shows a live
 * preview and hands the result to a PhotoSelectionListener. The result is either one freshly
 * captured photo or the photos picked in a multi-image gallery activity. onActivityCreated sizes
 * the layout from the screen width and wires the toolbar, flash and gallery controls. onResume
 * starts CameraOpenTask, whose configurePreview picks a picture size, restores the remembered
 * flash mode and starts the preview. A capture tap runs takePicture, and pictureCallback crops the
 * JPEG to a square, writes it to the public Pictures directory, registers it with the media store
 * and reads the row back to build a Photo.
 */
package com.application.zomato.upload.photos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.zomato.ui.android.analytics.EventTracker;
import com.application.zomato.utils.CameraSurfaceView;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.zmultipleimagelibrary.activities.ZMultipleImagePhotoAlbumSelectActivity;
import com.zomato.zmultipleimagelibrary.models.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the capture button and the touch listener for the preview
 * surface; configurePreview registers both once the camera is open.
 */
public class PhotoCaptureFragment extends BaseFragment implements Camera.PictureCallback, View.OnClickListener, View.OnTouchListener {

    public static final String TAG = PhotoCaptureFragment.class.getSimpleName();
    /**
     * Media store collection that savePicture inserts the new image row into.
     */
    private static final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Read from the "photo_upload_source" argument and forwarded to the gallery activity as
     * trigger_identifier and to the route analytics events; stays null when the argument is
     * absent.
     */
    private String uploadSource;
    /**
     * Listener to be called on selection of photos
     */
    private PhotoSelectionListener listener;
    /**
     * Field to hold reference to current activity context
     */
    private AppCompatActivity activity;
    /**
     * Camera and Camera Parameters used to open and set specifications of the camera object
     */
    private Camera camera;
    /**
     * Fetched in configurePreview and null until the camera has been configured, which is why
     * takePicture and onTouch check it before use.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Looked up in configurePreview and dropped in releaseCamera together with the camera, so each
     * camera open binds it afresh.
     */
    private CameraSurfaceView surfaceView;
    /**
     * Preview width
     */
    private int previewWidth;

    /**
     * Screen height
     */
    private int previewHeight;

    /**
     * View variables to maintain reference to the various custom configured views
     */
    private View captureButton;
    /**
     * Text of the flash icon saved in onResume. configurePreview maps it back to a flash mode, so
     * the chosen mode is kept when the camera is closed and reopened. An empty label applies no
     * mode.
     */
    private String flashLabel = "";
    private Bundle arguments;
    /**
     * Fallback photo limit sent to the gallery when the arguments carry no
     * EXTRA_GALLERYPICTURELIMIT.
     */
    private int galleryLimit = 10;
    private Context context;
    SharedPreferences preferences;
    /**
     * True lets onResume open the camera. onActivityResult sets it to false after a gallery pick,
     * so the resume that follows does not reopen the camera that was just released. That resume
     * then sets it back to true.
     */
    boolean skipReopen = true;
    private ZomatoApp app;
    /**
     * Chosen capture size; configurePreview derives the preview frame height from its ratio.
     */
    private int pictureWidth, pictureHeight;
    private int layoutHeight;
    private Camera.Size pictureSize;
    /**
     * Set by every createOutputFile call. Together with photoTitle, fileName and photoPath, it
     * describes the latest output file, which the media store insert in savePicture and the lookup
     * in pictureCallback read afterwards.
     */
    private long captureTime;
    private String photoTitle;
    private String fileName;
    private String photoPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.addphoto_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AppCompatActivity) this.getActivity();
        // On Lollipop and later the status bar is painted black. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is required for setStatusBarColor to take effect.
        if(DeviceUtils.isLollipopOrLater()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_absolute_black));
            ViewUtils.setStatusBarColor2(activity,R.color.color_absolute_black);
        }
        preferences = AppPrefs.getPreferences();
        app = ZomatoApp.getInstance();
        context = activity.getApplicationContext();

        // Ratio of allocated native heap to the VM's maximum heap. Above 0.6 the app-wide bitmap
        // and marker caches are emptied before the camera and the capture decode need memory. For
        // example, 150 MB against a 256 MB limit gives about 0.59, which keeps the caches.
        double usedmem;
        long totalmem = Runtime.getRuntime().maxMemory();
        usedmem = (double)Debug.getNativeHeapAllocatedSize() / totalmem;
        if(usedmem>0.6)
        {if(app!=null)
        {
            if(app.bitmapCache!=null)
                app.bitmapCache.clear();
            if(app.secondaryBitmapCache!=null)
                app.secondaryBitmapCache.clear();
            if(app.markerIconCache!=null)
                app.markerIconCache.clear();
        }
        }
        arguments = this.getArguments();


        if(arguments!=null && arguments.containsKey("photo_upload_source")) {
            uploadSource = arguments.getString("photo_upload_source");
        }

        // Screen dimensions used to size the camera tray and preview
        previewWidth = ViewUtils.getScreenWidth(getContext());
        previewHeight = ViewUtils.getScreenHeight(getContext());
        // 20dp converted to pixels; at a display density of 3.0 this is 60 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,getResources().getDisplayMetrics());
        ZomatoHelper.pendingCount = previewWidth;
        ZomatoHelper.failedCount = previewHeight;
		// The top camera tray is a square whose side is the screen width.
		LinearLayout.LayoutParams camera_trayParams=new LinearLayout.LayoutParams(previewWidth,previewWidth);
        activity.findViewById(R.id.camera_tray_top).setLayoutParams(camera_trayParams);
        // The outer tray is 23/20 of the width minus the margin. For a 1080 px screen with a 60 px
        // margin: 1080*23/20 - 60 = 1242 - 60 = 1182 px tall.
        camera_trayParams=new LinearLayout.LayoutParams(previewWidth,previewWidth*23/20-margin);
        activity.findViewById(R.id.tray_top).setLayoutParams(camera_trayParams);
        // The toolbar is optional in the layout. Its left icon delegates to the activity's back
        // handling.
        final ZToolBar customToolbar = (ZToolBar) activity.findViewById(R.id.header);
        if (customToolbar != null) {
            customToolbar.setOnLeftIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
            customToolbar.setCustomToolbarColor(ResourceUtils.getColor2(R.color.color_black));
        }
        // The capture circle is a square a quarter of the screen width (270 px on a 1080 px
        // screen). The flash and gallery containers get a top margin of a tenth of the width (108
        // px).
        activity.findViewById(R.id.circle_capture).getLayoutParams().height = previewWidth/4;
        activity.findViewById(R.id.circle_capture).getLayoutParams().width = previewWidth/4;
        activity.findViewById(R.id.icon_capture).getLayoutParams().width =  previewWidth/4;
		((LinearLayout.LayoutParams)activity.findViewById(R.id.flash_container).getLayoutParams()).topMargin = previewWidth/10;
        ((LinearLayout.LayoutParams)activity.findViewById(R.id.gallery_container).getLayoutParams()).topMargin = previewWidth/10;

        final Rect r = new Rect();
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.post(new Runnable(){
            @Override
            public void run() {
                Window window = activity.getWindow(); // Activity's window
                View rootView = window.getDecorView();
                rootView.getWindowVisibleDisplayFrame(r);
            }
        });

        // Hides the gallery entry point only when EXTRA_HIDEGALLERY is present and set to true.
        if(getArguments().containsKey("EXTRA_HIDEGALLERY") && getArguments().getBoolean("EXTRA_HIDEGALLERY"))
        activity.findViewById(R.id.gallery_container_showgallery).setVisibility(View.GONE);

        // The gallery and flash controls get their own listeners. Only the capture button is
        // routed through this fragment's onClick.
        activity.findViewById(R.id.gallery_container_showgallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCaptureFragment.this.openGallery(view);
            }
        });
        activity.findViewById(R.id.flash_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFlash(view);
            }
        });

        // Fetches the user's details through RequestCache on a plain background thread and copies
        // the sharing-related flags into shared preferences. Starting the thread does not block,
        // and any failure is only reported.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored user id fills both the path segment and browser_id. A missing uid
                    // becomes 0.
                    UserProfile2 userdetails = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + preferences.getInt("uid", 0) + "?browser_id=" + preferences.getInt("uid", 0) + "&type=info" + "&&" + NetworkUtils.getLanguageParams(), "UserData", 86400);
                    if (userdetails != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("facebook_post_permission", userdetails.getFacebookPostPermission());
                        // String flags count as true only when exactly "1", and a null flag is
                        // false. A Twitter id counts as connected when it is non-null and
                        // non-empty, and the status is true for any non-zero value.
                        editor.putBoolean("post_to_facebook_flag", userdetails.getPostToFacebookFlag() != null && userdetails.getPostToFacebookFlag().equals("1"));
                        editor.putBoolean("facebook_connect_flag", userdetails.getFacebookConnectFlag() != null && userdetails.getFacebookConnectFlag().equals("1"));
                        editor.putBoolean("twitter_connected", userdetails.getTwitterId() != null && !userdetails.getTwitterId().equals(""));
                        editor.putBoolean("twitter_status", userdetails.getTwitterStatus() != 0);
                        // commit writes synchronously, which is done here on the background thread
                        // rather than on the UI thread.
                        editor.commit();
                    }
                }
                catch(Exception e)
                {CrashReporter.logException(e);}
            }
        });

        thread.start();
    }

    /**
     * Launches the multi-image picker with request code 4000, which onActivityResult matches.
     * Already-chosen photos from EXTRA_SELECTEDIMAGES are passed along as selected_photos. The
     * limit falls back to galleryLimit. With no arguments at all, only the trigger identifier is
     * sent.
     */
    public void openGallery(View view) {
        EventTracker.sendEvent(getActivity(), "PhotoUploadFlow", "AddPhotoFragmentShowGallery", "enter");
        Intent gallery = new Intent(activity, ZMultipleImagePhotoAlbumSelectActivity.class);
        Bundle b = this.getArguments();
        if (b != null) {
            if (b.getParcelableArrayList("EXTRA_SELECTEDIMAGES") != null) {
                gallery.putExtra("selected_photos", b.getParcelableArrayList("EXTRA_SELECTEDIMAGES"));
            }
            gallery.putExtra("photo_limit", b.getInt("EXTRA_GALLERYPICTURELIMIT", galleryLimit));
        }
        gallery.putExtra("trigger_identifier", uploadSource);
        startActivityForResult(gallery, 4000);
        AnalyticsTracker.trackRoute("opened_gallery", "camera_page", uploadSource, "", "button_tap");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for the gallery request. A cancelled result or a null
        // intent leaves the camera and listener untouched. The camera is released before the
        // listener is told, and the photo list is passed on as it came, even if the extra was
        // missing.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("photos");
            skipReopen = false;
            releaseCamera();
            if (listener != null) {
                listener.onPhotosSelected(true, photos);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the camera only when allowed and not already open; otherwise resets skipReopen so
        // the next resume opens it again. THREAD_POOL_EXECUTOR runs the open in parallel instead
        // of queuing it behind other AsyncTasks on the default serial executor.
        if (skipReopen && camera == null) {
            new CameraOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            skipReopen=true;
        }
        // Remembers the flash icon's current text for configurePreview. This assignment finishes
        // before CameraOpenTask's onPostExecute, because that is posted to the main thread only
        // after this method returns.
        if(activity.findViewById(R.id.flash_icon)!=null)
            flashLabel = ((TextView) activity.findViewById(R.id.flash_icon)).getText().toString();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            default:takePicture();
                break;

        }
    }

    /**
     * Disables the capture button first so repeated taps do not start a second capture;
     * configurePreview enables it again on the next camera open. When the camera reports no focus
     * areas, it autofocuses first and shoots from the focus callback whether or not focus
     * succeeded. Otherwise, or when cameraParameters is still null, it shoots immediately. Only
     * the JPEG callback is supplied; the shutter and raw callbacks are null.
     */
    private void takePicture()
    {
        captureButton.setEnabled(false);
        if(camera!=null) {
            if (cameraParameters!=null && cameraParameters.getMaxNumFocusAreas() <= 0) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        try {
                            camera.takePicture(null, null, pictureCallback);
                        }catch (Exception e) {CrashReporter.logException(e);}
                    }
                });
            } else {
                try {
                    camera.takePicture(null, null, pictureCallback);
                }catch (Exception e) {CrashReporter.logException(e);}
            }
            // The analytics event is sent only when a camera was available to shoot.
            AnalyticsTracker.trackRoute("clicked_photo", "camera_page", uploadSource, "", "button_tap");
        }
    }

    /**
     * Receives the JPEG bytes. createOutputFile confirms the output folder exists, and savePicture
     * crops, writes and registers the image. The camera is then released, and the new media store
     * row is read back to build a Photo. That photo goes first in the list, followed by any photos
     * from EXTRA_SELECTEDIMAGES. A failed save shows a toast and reports failure; if the folder
     * cannot be created, nothing is reported.
     */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            File finalPath = createOutputFile();
            if (finalPath != null) {
                boolean savedImage = savePicture(data);
                if (!savedImage) {
                    Toast.makeText(context, getString(R.string.cannot_load_image), Toast.LENGTH_SHORT).show();
                    if (listener != null)
                        listener.onPhotosSelected(false, null);
                } else {
                    releaseCamera();
                    if (listener != null) {
                        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
                        String whereClause = MediaStore.Images.Media.DATA + " =?";
                        // Matches the DATA column against photoPath, ordered by DATE_ADDED;
                        // moveToLast picks the most recently added row if several rows share the
                        // path.
                        Cursor cur = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{photoPath}, MediaStore.MediaColumns.DATE_ADDED);
                        cur.moveToLast();
                        long id = cur.getLong(cur.getColumnIndex(projection[0]));
                        String displayname = cur.getString(cur.getColumnIndex(projection[1]));
                        String bucketname = cur.getString(cur.getColumnIndex(projection[2]));
                        ArrayList<Photo> existingPhotos = null;
                        Bundle args = getArguments();
                        if (args != null && args.getParcelableArrayList("EXTRA_SELECTEDIMAGES") != null)
                            existingPhotos = args.getParcelableArrayList("EXTRA_SELECTEDIMAGES");
                        ArrayList<Photo> photos = new ArrayList<>();
                        Photo photo = new Photo(id, displayname, photoPath, true, bucketname);
                        photos.add(photo);
                        if (existingPhotos != null)
                            photos.addAll(existingPhotos);
                        listener.onPhotosSelected(true, photos);
                    }
                }
            }
        }
    };

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // This PictureCallback implementation only reapplies cameraParameters. Captures in
        // takePicture are delivered to the pictureCallback field instead.
        camera.setParameters(cameraParameters);
    }

    @Override
    public void onPause() {
        // Releases the camera whenever the fragment leaves the foreground, since only one client
        // can hold it; onResume reopens it. Any tap-focus rectangle left on screen is hidden as
        // well.
        super.onPause();
        releaseCamera();
        activity.findViewById(R.id.camera_overlay_rectangle).setVisibility(View.GONE);
    }

    /**
     * Does nothing when the camera is already null. The surface view is released and dropped along
     * with the camera, so configurePreview must look it up again on the next open.
     */
    private void releaseCamera()
    {
        if(camera != null)
        {
            camera.release();
            if(surfaceView!=null)
            {
                surfaceView.release();
                surfaceView=null;
            }
            camera=null;
        }
    }

    /**
     * On finger-down, if the camera supports focus areas, centres the focus rectangle on the touch
     * point (offset 100 px up and left) and runs autofocus. The rectangle turns green on success
     * or red on failure and is hidden 500 ms later. The method always returns false, so the touch
     * is not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            final float x = motionEvent.getX();
            final float y = motionEvent.getY();
            if(cameraParameters!=null && cameraParameters.getMaxNumFocusAreas()>0) {
                final ImageView overlay = (ImageView) activity.findViewById(R.id.camera_overlay_rectangle);
                if (camera != null && overlay != null) {
                    overlay.setX(x - 100);
                    overlay.setY(y - 100);
                    overlay.setImageDrawable(getResources().getDrawable(R.drawable.camera_overlay));
                    overlay.setVisibility(View.VISIBLE);
                    overlay.bringToFront();
                    // Before KitKat the surface view is invalidated explicitly after the overlay
                    // is shown.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && surfaceView!=null) {
                        surfaceView.invalidate();
                    }
                    try {
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean b, Camera camera) {
                                if (b) {
                                    // Overlay changes go through runOnUiThread, which runs them
                                    // directly when already on the UI thread and posts them
                                    // otherwise.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (overlay != null) {
                                                overlay.setImageDrawable(getResources().getDrawable(R.drawable.camera_overlay_green));
                                                // The Handler is created inside the UI-thread
                                                // runnable, so it is bound to the main looper and
                                                // the delayed hide runs there.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        overlay.setVisibility(View.GONE);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (overlay != null) {
                                                    overlay.setImageDrawable(getResources().getDrawable(R.drawable.camera_overlay_red));
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            overlay.setVisibility(View.GONE);
                                                        }
                                                    }, 500);
                                                }
                                            } catch (Throwable ex) {
                                                CrashReporter.logException(ex);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Throwable ex) {
                        CrashReporter.logException(ex);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every notification point checks the listener for null and skips silently when none has been
     * set, so the host must set it before a capture or gallery result arrives.
     */
    public void setListener(PhotoSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Cycles the flash mode off → on → auto → off and sets the icon text to "{", "4" or "8" to
     * match. Those texts are what onResume saves and configurePreview maps back. A missing camera
     * is opened first, and any exception is reported rather than thrown.
     */
    public void toggleFlash(View view) {
        if (camera == null) {
            camera = ZomatoHelper.openCamera();
        }
        try {
            // Does nothing unless the current parameters report a flash mode and the device
            // supports more than turning it off.
            if (cameraParameters.getFlashMode() != null && supportsFlash()) {
                // The preview is stopped while fresh parameters are read from the camera and
                // changed, then restarted. A mode other than off, on or auto is left unchanged,
                // but the parameters are still reapplied.
                camera.stopPreview();
                cameraParameters = camera.getParameters();
                if (cameraParameters.getFlashMode().equals("off")) {
                    cameraParameters.setFlashMode("on");
                    ((TextView) activity.findViewById(R.id.flash_icon)).setText("{");
                } else if (cameraParameters.getFlashMode().equals("on")) {
                    cameraParameters.setFlashMode("auto");
                    ((TextView) activity.findViewById(R.id.flash_icon)).setText("4");
                } else if (cameraParameters.getFlashMode().equals("auto")) {
                    cameraParameters.setFlashMode("off");
                    ((TextView) activity.findViewById(R.id.flash_icon)).setText("8");
                }
                camera.setParameters(cameraParameters);
                camera.startPreview();
            }
        } catch (Exception e){CrashReporter.logException(e);}
    }

    /**
     * False when the camera lists no flash modes or only "off"; for example ["off"] gives false
     * and ["off", "on"] gives true.
     */
    private boolean supportsFlash() {
        List<String> modes = cameraParameters.getSupportedFlashModes();
        if (modes == null || modes.isEmpty() || (modes.size() == 1 && modes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            return false;
        }
        return true;
    }

    /**
     * Ensures the output folder under the public Pictures directory exists, returning null if it
     * cannot be created. It then builds the name "Camera_" plus the time as yyyyMMdd_HHmmss
     * (default locale and time zone) plus ".jpg". Two calls within the same second yield the same
     * path. The file is not created here; callers open it for writing.
     */
    private File createOutputFile() {
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Plateful");
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                return null;
            }
        }
        captureTime = System.currentTimeMillis();
        Date date = new Date(captureTime);
        photoTitle = "Camera_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        fileName = photoTitle + ".jpg";
        photoPath = outputDir.getPath() + File.separator + fileName;
        return new File(photoPath);
    }

    /**
     * Decodes the full JPEG, crops it to a square, recompresses it at quality 80 and writes it to
     * the output file. On OutOfMemoryError it retries once through saveLargePicture at reduced
     * resolution. It then inserts a media store row for the file and broadcasts NEW_PICTURE. It
     * returns false on any failure, which makes pictureCallback show its error toast.
     */
    private boolean savePicture(byte[] bytes) {
        long filesize = 0L;
        // A one-element array so that saveLargePicture can hand the rotation back for the
        // ORIENTATION column.
        final int[] rotation = new int[1];
        try {
            File pictureFile = createOutputFile();
            OutputStream outputStream = new FileOutputStream(pictureFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            rotation[0] = ZomatoHelper.getExifRotation(photoPath);
            Bitmap crop_bitmap;
            // Landscape frames give a height×height square starting 3/20 of the height from the
            // left, rotated by the angle CameraSurfaceView.getCameraRotation returns. For
            // 4000×3000 the x offset is 3000*3/20 = 450, so columns 450 to 3449 are kept. Portrait
            // frames give a width×width square starting 3/20 of the width from the top; for
            // 3000×4000 the y offset is 450.
            if (image.getWidth() > image.getHeight()) {
                crop_bitmap = Bitmap.createBitmap(image, image.getHeight() * 3/20, 0, image.getHeight(), image.getHeight());
                float angle = CameraSurfaceView.getCameraRotation(activity, 0);
                Matrix mat = new Matrix();
                mat.preRotate(angle);
                crop_bitmap = Bitmap.createBitmap(crop_bitmap, 0, 0, crop_bitmap.getHeight(), crop_bitmap.getHeight(), mat, true);
            }
            else
            {
                crop_bitmap = Bitmap.createBitmap(image, 0, image.getWidth() * 3/20, image.getWidth(), image.getWidth());
            }
            // A missing or zero-sized crop counts as a failed save.
            if (crop_bitmap != null && crop_bitmap.getHeight() != 0 && crop_bitmap.getWidth() != 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                crop_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                bytes = out.toByteArray();
                outputStream.write(bytes);
                outputStream.close();
            } else {
                return false;
            }
        }
        catch (FileNotFoundException e)
        {
            ZomatoHelper.logInfo("ex", e.getMessage());
            return false;
        }
        catch (IOException e)
        {
            ZomatoHelper.logInfo("ex", e.getMessage());
            return false;
        }
        catch (OutOfMemoryError ome) {
            // Retry with a downsampled bitmap
            if (!saveLargePicture(bytes, rotation)) {
                return false;
            }
        }catch(Exception e){ ZomatoHelper.logInfo("ex", e.getMessage());return false;}

        // Reads the written file's size. If the folder has to be created at this point, the file
        // is not in it and the size stays 0.
        try {
            File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Plateful");
            if (!output.exists()) {
                if (output.mkdirs()) {
                    filesize = new File(output, fileName).length();
                }
            } else {
                filesize = new File(output, fileName).length();
            }
            // The capacity of 7 matches the seven columns written below.
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.ImageColumns.TITLE, photoTitle);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, captureTime);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, rotation[0]);
            values.put(MediaStore.Images.ImageColumns.DATA, photoPath);
            values.put(MediaStore.Images.ImageColumns.SIZE, filesize);
			// insert returns the new row's URI, which becomes the broadcast intent's data.
			Intent intent = new Intent("com.android.camera.NEW_PICTURE", activity.getContentResolver().insert(imageContentUri, values));
            activity.sendBroadcast(intent);
            return true;
        } catch (Exception e) { ZomatoHelper.logInfo("ex", e.getMessage());return false;}
    }

    /**
     * Applies the same crop and compression as savePicture, but decodes with inSampleSize 2, which
     * halves each dimension: 4000×3000 becomes 2000×1500, a quarter of the pixels. It creates a
     * fresh output name itself and only writes the file; the media store registration continues in
     * savePicture after the catch. A second OutOfMemoryError returns false without logging.
     */
    private boolean saveLargePicture(byte[] bytes, int[] rotation) {
        try {
            File pictureFile = createOutputFile();
            OutputStream outputStream = new FileOutputStream(pictureFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            rotation[0] = ZomatoHelper.getExifRotation(photoPath);
            Bitmap crop_bitmap;
            if (image.getWidth() > image.getHeight()) {
                crop_bitmap = Bitmap.createBitmap(image, image.getHeight() * 3/20, 0, image.getHeight(), image.getHeight());
                float angle = CameraSurfaceView.getCameraRotation(activity, 0);
                Matrix mat = new Matrix();
                mat.preRotate(angle);
                crop_bitmap = Bitmap.createBitmap(crop_bitmap, 0, 0, crop_bitmap.getHeight(), crop_bitmap.getHeight(), mat, true);
            }
            else
            {
                crop_bitmap = Bitmap.createBitmap(image, 0, image.getWidth() * 3/20, image.getWidth(), image.getWidth());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if(crop_bitmap!=null && crop_bitmap.getHeight()!=0 && crop_bitmap.getWidth()!=0) {
                crop_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                bytes = out.toByteArray();
            }
            else
            {
                return false;
            }
            outputStream.write(bytes);
            rotation[0] = ZomatoHelper.getExifRotation(photoPath);
            outputStream.close();
            return true;

        } catch (OutOfMemoryError ome) {
            return false;
        } catch (Exception e) {
            ZomatoHelper.logInfo("ex", e.getMessage());
            return false;
        }
    }

    /**
     * A false success always comes with a null list. A true success carries either the captured
     * photo followed by any previous selection, or the gallery's returned list.
     */
    public interface PhotoSelectionListener {
        void onPhotosSelected(boolean success, ArrayList<Photo> photos);
    }

    /**
     * Opens the camera off the UI thread and stores it straight into the fragment's camera field.
     * onPostExecute then configures the preview on the UI thread. An exception while opening is
     * reported and treated as no camera.
     */
    private class CameraOpenTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... params) {
            try{
            camera = ZomatoHelper.openCamera();}
            catch (Exception e){
            CrashReporter.logException(e);}
            return camera != null ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            configurePreview(result);
        }

        /**
         * Configures the preview only when the open succeeded, the fragment is still attached and
         * the fragment in content_view_id is a PhotoCaptureFragment; otherwise it shows a retry
         * dialog if still attached. Retry starts a new CameraOpenTask, cancelling the dialog
         * reports failure to the listener, and the negative button does nothing.
         */
        protected void configurePreview(Boolean result)
        {
            Fragment topmost = null;
                if (activity != null)
                    topmost = activity.getSupportFragmentManager().findFragmentById(R.id.content_view_id);
            if (result && isAdded() && topmost!=null && topmost instanceof PhotoCaptureFragment) {

                try {
                    if (camera != null) {
                        surfaceView = (CameraSurfaceView) activity.findViewById(R.id.camera_surface_view);
                        cameraParameters = camera.getParameters();
                        // Searches the supported sizes for the smallest area whose height exceeds
                        // maxImageWidth divided by the screen ratio, whose width exceeds
                        // maxImageHeight and whose sides differ by more than 3/20 of the screen
                        // width. On a 1080×1920 screen the ratio is about 1.78 and the side
                        // difference must exceed 162 px. If nothing matches, the camera's current
                        // picture size is kept.
                        int area = Integer.MAX_VALUE;
                        pictureSize = cameraParameters.getPictureSize();
                        List<Camera.Size> pictureSizes = cameraParameters.getSupportedPictureSizes();
                        for (Camera.Size size : pictureSizes) {
                            float screenRatio = 1.0F;
                            if(previewWidth>0 && previewHeight>0) {
                                screenRatio = (float) previewHeight / previewWidth;
                            }
                            if (size.height > ZomatoHelper.maxImageWidth / screenRatio && size.width > ZomatoHelper.maxImageHeight  && size.height * size.width < area  && Math.abs(size.width - size.height)>(previewWidth*3/20)) {
                                area = size.height * size.width;
                                pictureSize = size;
                            }
                        }
                        // The chosen size only supplies a target aspect ratio;
                        // getOptimalPictureSize picks the final size from the supported list.
                        pictureSize = surfaceView.getOptimalPictureSize(pictureSizes,(double)pictureSize.width/pictureSize.height);
                        // Maps the label saved in onResume back to a flash mode; an empty or
                        // unknown label leaves the camera's mode as it is.
                        if (flashLabel.equals("{"))
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        else if (flashLabel.equals("4"))
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        else if (flashLabel.equals("8"))
                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(cameraParameters);
                        pictureHeight = pictureSize.height;
                        pictureWidth = pictureSize.width;
                        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.camera_preview);
						surfaceView.setCamera(activity, camera);
                        surfaceView.setClickable(true);
                        surfaceView.setOnTouchListener(PhotoCaptureFragment.this);
                        camera.startPreview();
                        // The preview frame height is the screen width × pictureWidth /
                        // pictureHeight. For a 4000×3000 picture on a 1080 px wide screen that is
                        // 1080 × 1.333… = 1440 px.
                        double layoutheightratio = (double)pictureWidth / pictureHeight;
                        double layoutheight = layoutheightratio * previewWidth;
                        layoutHeight = (int)Math.round(layoutheight);
                        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, layoutHeight));
                        // Registers the capture click only now that the camera is running, and
                        // re-enables the button that takePicture disabled.
                        captureButton = activity.findViewById(R.id.circle_capture);
                        captureButton.setOnClickListener(PhotoCaptureFragment.this);
                        captureButton.setEnabled(true);
                    } else {
                        // A null camera at this point shows the same retry dialog as a failed
                        // open.
                        new ZCustomDialog.Builder(activity)
                                .setTitleRes(R.string.alert)
                                .setMessageRes(R.string.camera_not_available)
                                .setPositiveButtonRes(R.string.retry)
                                .setButtonListener(new ZCustomDialog.ButtonListener() {
                                    @Override
                                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                        dialog.dismiss();
                                        new CameraOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    @Override
                                    public void onNegativeButtonClicked(ZCustomDialog dialog) {

                                    }
                                }).setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.onPhotosSelected(false, null);
                                }
                            }
                        })
                                .create().setCancelable(true);
                    }
                } catch (Exception e) {
                    // Any exception while configuring is reported and handled like an unavailable
                    // camera, with the same retry dialog.
                    CrashReporter.logException(e);
                    new ZCustomDialog.Builder(activity)
                            .setTitleRes(R.string.alert)
                            .setMessageRes(R.string.camera_not_available)
                            .setPositiveButtonRes(R.string.retry)
                            .setButtonListener(new ZCustomDialog.ButtonListener() {
                                @Override
                                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                    dialog.dismiss();
                                    new CameraOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                @Override
                                public void onNegativeButtonClicked(ZCustomDialog dialog) {

                                }
                            }).setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.onPhotosSelected(false, null);
                                }
                        }
                    })
                                .create().setCancelable(true);
                }
            } else {
                // The dialog is skipped when the fragment is no longer attached to its activity.
                if (isAdded()) {
                    new ZCustomDialog.Builder(activity)
                            .setTitleRes(R.string.alert)
                            .setMessageRes(R.string.camera_not_available)
                            .setPositiveButtonRes(R.string.retry)
                            .setButtonListener(new ZCustomDialog.ButtonListener() {
                                @Override
                                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                    dialog.dismiss();
                                    new CameraOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                @Override
                                public void onNegativeButtonClicked(ZCustomDialog dialog) {

                                }
                            }).setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                                if (listener != null) {
                                    listener.onPhotosSelected(false, null);
                                }

                        }
                    }).create().setCancelable(true);
                }

            }
        }
    }
}
