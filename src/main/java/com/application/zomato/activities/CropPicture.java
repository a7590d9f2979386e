/*
 * Profile-picture cropping screen: it loads an image from a file path or from a content/remote
 * URI, lets the user pick a square area, and then uploads the result as the profile picture.
 * Remote or content images are first decoded on a worker thread and cached to a local file. The
 * file is then loaded by an AsyncTask and handed to the CropView. Either cropAction (user's
 * rectangle) or cancelCrop (centered square) fills croppedBitmap, which proceed writes to a JPEG
 * before starting the upload. Upload results come back through the UploadListener callbacks, which
 * drive a result dialog and finish the screen.
 */
package com.application.zomato.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.AppUtils;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.crop.BitmapLoader;
import com.application.zomato.crop.CropHelper;
import com.application.zomato.crop.CropUtils;
import com.application.zomato.crop.CropView;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.toolbar.ZToolBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with UploadManager3 in onCreate and unregisters in onDestroy, so upload
 * callbacks reach only a live screen.
 */
public class CropPicture extends ZBaseAppCompactActivity implements UploadListener {
    /**
     * Translucent dialog with three states (success, loading, failure); proceed and onUploadUpdate
     * switch which state is visible.
     */
    private Dialog resultDialog;

    /**
     * Ten density-independent pixels converted to pixels in initViews and used to size the crop
     * frame.
     */
    private int padding;
    private ImageView imageView;
    private CropView cropView=null;
    private CropHelper cropHelper=null;
    private Uri imageUri=null;
    private String imagePath=null;
    private String cameraImagePath=null;
    /**
     * Target size for downsampled decodes, computed in initViews before any image is loaded.
     */
    private int maxImageSize;
    private RectF cropRect=null;
    private int orientation=0;
    private int aspectX=0;
    private int aspectY=0;
    private File tempFile;
    private LinearLayout successLayout;
    private LinearLayout loadingLayout;
    private LinearLayout failureLayout;
    private TextView successSubtitle;
    private String successMessage;
    /**
     * Request code that onActivityResult matches before decoding cameraImagePath.
     */
    private final int pickRequestCode=501;
    /**
     * Result code sent to the caller by closeScreen.
     */
    private final int closeResultCode=801;
    /**
     * Single output of the crop step: set by makeSquareCrop or applyCrop and read by proceed.
     * loadScaledBitmap resets it to null before decoding.
     */
    private Bitmap croppedBitmap;

    private BitmapLoadTask loadTask = null;
    /**
     * Full bitmap handed to the crop view; applyCrop cuts the chosen rectangle out of it.
     */
    private Bitmap sourceBitmap = null;
    private ZomatoApp app;
    /**
     * Single worker thread used only to run the delayed finish in scheduleFinish.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Reloads whatever imagePath currently holds, using the same path as the initial load.
     */
    Runnable reloadRunnable = new Runnable() {
        public void run() {
            loadImage(imagePath, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_picture);
        initViews();

        Bundle bundle = getIntent().getExtras();
        app = ZomatoApp.getInstance();
        if(bundle != null) {
            if(bundle.get("imageUri") != null) {
                imageUri = (Uri) bundle.get("imageUri");
            }
            // A non-blank imagePath extra is used directly. Otherwise the imageUri is decoded and
            // cached off the UI thread, and loading starts on the UI thread only once a cached
            // file path exists.
            if(!(bundle.get("imagePath") != null &&
                    bundle.getString("imagePath").trim().length()>0)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = cacheRemoteImage(imageUri);
                        if (imagePath != null) {
                            AppUtils.logInfo("extern_gallery", "CropPicture download "
                                    + imagePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cached-file load has its own progress handling, so the
                                    // spinner shown in onCreate is hidden before loading again.
                                    findViewById(R.id.progress_container_crop).setVisibility(View.GONE);
                                    loadImage(imagePath, true);
                                }
                            });
                        }
                    }
                }).start();
            }else {
                imagePath = (String) bundle.get("imagePath");
            }
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Shown until BitmapLoadTask.onBitmapLoaded hides it.
        findViewById(R.id.progress_container_crop).setVisibility(View.VISIBLE);
        if(imagePath != null) {
            loadImage(imagePath, true);
        }
        successMessage=getResources().getString(R.string.profile_picture_successful);
        // The dialog and its layouts are built once here and reused for every upload attempt.
        resultDialog = new Dialog(CropPicture.this, android.R.style.Theme_Translucent);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.resultdialog);

        successLayout=(LinearLayout)resultDialog.findViewById(R.id.Success);
        loadingLayout=(LinearLayout)resultDialog.findViewById(R.id.Loading);
        failureLayout=(LinearLayout)resultDialog.findViewById(R.id.Failure);
        successSubtitle=(TextView)resultDialog.findViewById(R.id.Success_Subtitle);

        // Success and loading visibility are set by proceed and onUploadUpdate. Only failure is
        // hidden up front.
        failureLayout.setVisibility(View.GONE);
        successLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });
        failureLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        // Paired with removeListener in onDestroy.
        UploadManager3.addListener(this);

    }

    /**
     * Decodes imageUri at a reduced size and stores it in the app cache as a JPEG, returning the
     * cache file path or null on any failure. Runs on a worker thread from onCreate. The result
     * key is the URI string plus a fixed suffix; the returned path is built from the same key
     * after sanitizing, so it must match how saveBitmapToCache names files.
     */
    private String cacheRemoteImage(Uri imageUri){
        String filename=null;
        try{
            if(imageUri!=null){
                URL imageurl=null;
                InputStream photo_stream=null;
                Bitmap bitmap=null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The content resolver is tried first. If it cannot open the URI, the URI string
                // is opened as a network URL instead.
                try{
                    photo_stream=CropPicture.this.getContentResolver().openInputStream(imageUri);
                }catch(FileNotFoundException e){
                    photo_stream=null;
                }
                if(photo_stream==null){
                    imageurl=new URL(imageUri.toString());
                    photo_stream=imageurl.openStream();
                }
                // Bounds-only pass: fills options.outWidth and outHeight without allocating
                // pixels.
                BitmapFactory.decodeStream(photo_stream, null, options);

                // The first decode consumed the stream, so the source is opened again for the real
                // decode.
                try{
                    photo_stream=CropPicture.this.getContentResolver().openInputStream(imageUri);
                }catch(FileNotFoundException e){
                    photo_stream=null;
                }
                if(photo_stream==null){
                    imageurl=new URL(imageUri.toString());
                    photo_stream=imageurl.openStream();
                }
                // Downsampling is aimed at maxImageSize in both directions, so large photos are
                // never decoded at full size.
                options.inSampleSize=AppUtils.calculateInSampleSize(options, maxImageSize, maxImageSize);
                options.inJustDecodeBounds = false;
                bitmap=BitmapFactory.decodeStream(photo_stream, null, options);

                if(bitmap!=null){
                    AppUtils.saveBitmapToCache(imageUri.toString()
                                    +"PHOTO_TYPE_DOWNLOADED", bitmap,
                                    getApplicationContext(),
                            Bitmap.CompressFormat.JPEG);

                    filename= getCacheDir()+ File.separator +
                            AppUtils.sanitizeFileName(imageUri.toString()
                                    +"PHOTO_TYPE_DOWNLOADED");

                }
            }
        }catch(OutOfMemoryError e){
            // Clears the shared bitmap cache to free memory. The method then returns null, and
            // onCreate starts no load.
            app.bitmapCache.clear();
            CrashReporter.logException(e);
        }catch (Exception e) {
            CrashReporter.logException(e);
        }

        return filename;
    }

    /**
     * Two-pass decode of a file at roughly newWidth by newHeight in RGB_565, which uses two bytes
     * per pixel. On OutOfMemoryError it clears the bitmap cache and retries with both targets
     * halved, for example 2000 by 2000, then 1000 by 1000, and so on. Other exceptions are logged
     * and shown as a toast, and null is returned.
     */
    public Bitmap loadScaledBitmap(String imagePath, int newWidth, int newHeight, boolean  useMax) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options3 = new BitmapFactory.Options();
            croppedBitmap=null;
            options3.inPreferredConfig = Bitmap.Config.RGB_565;
            options3.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(imagePath, options3);
            options3.inSampleSize =calculateSampleSize(options3, newWidth, newHeight);
            options3.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imagePath, options3);

        } catch (OutOfMemoryError e) {
            app.bitmapCache.clear();
            bmp=loadScaledBitmap(imagePath, newWidth / 2, newHeight / 2, useMax);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Picks a downsampling factor from the bounds in options. For a 3000 by 2000 image with a 1000
     * by 1000 target, the height ratio rounds to 3 and the width ratio to 2, giving 2. Images
     * already within the target return 1. Because of rounding, a 1400-pixel side against 1000 also
     * yields 1. The decoder treats non-power-of-two values by rounding down to a power of two.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            sampleSize = Math.round((float) height / (float) reqHeight);
            int sampleSizeWidth = Math.round((float) width / (float) reqWidth);

            // Use the smaller of the two rounded ratios as inSampleSize value.
            if (sampleSize >= sampleSizeWidth) {
                sampleSize = sampleSizeWidth;
            }
        }
        return sampleSize;
    }

    /**
     * Produces a centered square crop of the whole image without user input, used by cancelCrop.
     * The bitmap is decoded near the app's maximum image dimensions. The EXIF rotation is then
     * applied in the same createBitmap call that cuts the square.
     */
    private void makeSquareCrop(){
        final int originalHeight=AppUtils.maxImageHeight;
        final int originalWidth=AppUtils.maxImageWidth;
        final int rotation = AppUtils.getExifRotation(imagePath);
        croppedBitmap=loadScaledBitmap(imagePath, originalHeight, originalWidth, true);
        float r=1;
        if(croppedBitmap!=null){
            if(croppedBitmap.getHeight()>croppedBitmap.getWidth()) {
                r=((float)croppedBitmap.getHeight()/croppedBitmap.getWidth());
            }else {
                r=((float)croppedBitmap.getWidth()/croppedBitmap.getHeight());
            }

            Matrix matrix = new Matrix();

            matrix.preRotate(rotation);
            // The square side is the shorter edge, and the offsets centre it. For 1200 by 800,
            // mindiff is 800, xdiff is 200 and ydiff is 0.
            int mindiff=Math.min(croppedBitmap.getWidth(), croppedBitmap.getHeight());
            int xdiff=(croppedBitmap.getWidth()-mindiff)/2;
            int ydiff=(croppedBitmap.getHeight()-mindiff)/2;

            try{
                // With filter set to true, the rotated square is smoothed. On any failure the
                // bitmap cache is cleared, an error toast is shown and the screen is left.
                croppedBitmap = Bitmap.createBitmap(croppedBitmap, xdiff, ydiff, mindiff, mindiff, matrix, true);
            } catch (Exception ex) {
                if(app != null && app.bitmapCache != null) {
                    app.bitmapCache.clear();
                }
                Toast.makeText(getApplicationContext(),
                        getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
                onBackPressed();
            } catch(Error err){
                if(app != null && app.bitmapCache != null) {
                    app.bitmapCache.clear();
                }
                Toast.makeText(getApplicationContext(),
                        getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }

    }

    /**
     * Builds a timestamped JPEG path in an app folder under the public Pictures directory. It
     * creates the folder if needed and returns null if that fails. The name has second resolution,
     * so two calls within the same second give the same path.
     */
    public static String createOutputPath() {
        String path = null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleApp");
        if (folder.exists()==false){
            if (!folder.mkdirs()){
                return null;
            }
        }
        Long tsLong = System.currentTimeMillis();
        Date myDate = new java.util.Date(tsLong);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
        String sdfs=sdf.format(myDate);
        String filename = "exampleapp_profile_crop_"+sdfs+".jpg";
        path = folder.getPath()+'/'+filename;
        return path;
    }

    /**
     * Works from the imagePath field and does nothing when it is blank. A synchronous
     * OutOfMemoryError while starting the task leads to one retry after clearing the cache, but
     * only when useMax is true.
     */
    private void loadImage(String path, boolean useMax) {
        try{
            if(imagePath != null && imagePath.trim().length()>0) {
                startLoadTask(imagePath == null? imageUri : Uri.fromFile(new File(imagePath)));
            }
        } catch(OutOfMemoryError err) {
            if(useMax){
                app.bitmapCache.clear();
                try{
                    if(imagePath != null && imagePath.trim().length() > 0) {
                        startLoadTask(imagePath == null? imageUri : Uri.fromFile(new File(imagePath)));
                    }
                }catch(Exception e){
                    CrashReporter.logException(e);
                }
            }
        } catch(Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * Each call starts a new BitmapLoadTask on the shared thread-pool executor, so repeated calls
     * can run side by side. Each task delivers its result to setupCropView when it finishes.
     */
    private void startLoadTask(Uri uri) {
        if(uri == null && imagePath == null) {
            showLoadError();
        } else {
            new BitmapLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{uri});
        }
    }

    private void showLoadError() {
        Toast.makeText(this, getString(R.string.cannot_load_image), Toast.LENGTH_SHORT).show();
    }
    /**
     * Raw AsyncTask: doInBackground gets the Uri array and returns a Bitmap, and the casts on both
     * ends rely on that pairing.
     */
    private class BitmapLoadTask extends AsyncTask {

        int maxSize;
        int rotation;
        Context appContext;
        Rect cropBounds;

        /**
         * Runs on the UI thread, so the screen size and application context are read here, not in
         * the background.
         */
        public BitmapLoadTask() {
            maxSize = getScreenMax();
            appContext = getApplicationContext();
            cropBounds = new Rect();
            rotation = 0;
        }

        @Override
        protected Object doInBackground(Object[] uris) {
            return loadCroppedBitmap((Uri[]) uris);
        }

        @Override
        protected void onPostExecute(Object bitmap1) {
            onBitmapLoaded((Bitmap) bitmap1);
        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.progress_container_crop).setVisibility(View.VISIBLE);
        }

        /**
         * Loads the first URI with the longest side bounded by the screen's longest side.
         * cropBounds is passed in and later turned into the initial crop rectangle.
         */
        protected Bitmap loadCroppedBitmap(Uri... uris) {
            return BitmapLoader.load(
                    uris[0],
                    appContext,
                    maxSize,
                    cropBounds,
                    false
            );
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            findViewById(R.id.progress_container_crop).setVisibility(View.GONE);
            // rotation is never changed from 0 here, so the crop view receives 0 from this path.
            setupCropView(bitmap, new RectF(cropBounds), rotation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the 501 request are handled. Success shows the decoded cameraImagePath,
        // and cancel leaves the screen.
        if(requestCode==pickRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    imageView.setImageBitmap(decodeSampledBitmap(cameraImagePath,
                            maxImageSize, maxImageSize));
                } catch (OutOfMemoryError outOfMemoryError) {
                    AppUtils.logInfo("Crop Picture", "Out of Memory error");
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
            }else if (resultCode == RESULT_CANCELED) {
                onBackPressed();
            }
        }
    }

    /**
     * Longer screen side in pixels, for example 1920 on a 1080 by 1920 display. Used as the load
     * size cap.
     */
    private int getScreenMax() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return Math.max(height, width);
    }

    /**
     * Records the loaded bitmap, rectangle and rotation, then either reports a load failure or
     * configures the crop view. On failure the result is set to RESULT_CANCELED, but the activity
     * is not finished here.
     */
    private void setupCropView(Bitmap resultImage, RectF cropRect, int rotation) {
        sourceBitmap = resultImage;
        this.cropRect = cropRect;
        this.orientation = rotation;
        if(resultImage == null || resultImage.getWidth() == 0 || resultImage.getHeight() == 0) {
            AppUtils.logInfo("logtag", "could not load image for cropping");
            showLoadError();
            setResult(RESULT_CANCELED, new Intent());
        } else {
            // The initial crop is a square of the shorter side anchored at the top-left. For 1920
            // by 1080 it is 0,0 to 1080,1080, while photo spans the whole bitmap.
            RectF bounds = new RectF(0, 0,
                    Math.min(resultImage.getWidth(), resultImage.getHeight()),
                    Math.min(resultImage.getWidth(), resultImage.getHeight())
            );
            RectF photo = new RectF(0, 0, resultImage.getWidth(), resultImage.getHeight());
            cropView.setImage(resultImage, bounds, photo, rotation);
            cropView.refresh();

            // When a cropHelper is set, a positive aspect or a positive output size fixes the crop
            // to 1:1, whatever values the helper holds. Maximum crop size is applied only if both
            // limits are positive.
            if(cropHelper != null){
                int width = cropHelper.getOutputWidth();
                int height = cropHelper.getOutputHeight();
                aspectX = cropHelper.getAspectX();
                aspectY = cropHelper.getAspectY();

                if(aspectX > 0 && aspectY > 0){
                    cropView.setAspectRatio(1, 1);
                }

                float mw = cropHelper.getMaxWidth();
                float mh = cropHelper.getMaxHeight();

                if(mw > 0 && mh > 0){
                    cropView.setMaxCropSize(mw,mh);
                }

                if(width > 0 && height > 0){
                    cropView.setAspectRatio(1, 1);
                }
            }
        }
    }

    /**
     * Same two-pass pattern as loadScaledBitmap, but uses AppUtils' sample-size rule and has no
     * memory-error retry. BitmapFactory returns null if the file cannot be decoded.
     */
    public Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Sizes the crop area as a square tied to the screen width and wires the toolbar: the left
     * icon goes back and the action string calls proceed.
     */
    private void initViews(){

        int screen_width = getWindowManager().getDefaultDisplay().getWidth();
        // maxImageSize is 90% of the width, capped at 1000. A 1080 width gives min(1000, 972) =
        // 972, and a 720 width gives 648.
        if (screen_width >= 1000)
        {
            maxImageSize =Math.min(1000, screen_width*9/10);

        }
        else
        {
            maxImageSize =screen_width*9/10;
        }
        ZToolBar toolBarCropLayout = (ZToolBar) findViewById(R.id.crop_picture_toolbar);
        toolBarCropLayout.setOnLeftIconClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        });
        toolBarCropLayout.setActionStringClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed(view);
            }
        });
        toolBarCropLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.color_black));

        padding  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        FrameLayout frameLayout =(FrameLayout)findViewById(R.id.crop_image_container);
        imageView=(ImageView) findViewById(R.id.crop_picture_image);
        cropView =(CropView)findViewById(R.id.cropViewDP);

        // The frame has no bottom padding, so its height is width minus one padding. With 1080
        // pixels and 30-pixel padding, the frame is 1050 tall, and the 1020-pixel square crop view
        // below fits exactly under the 30-pixel top padding.
        frameLayout.getLayoutParams().height=screen_width-padding;
        frameLayout.getLayoutParams().width=screen_width;
        frameLayout.setPadding(padding, padding, padding, 0);

        cropView.getLayoutParams().height=screen_width-2*padding;
        cropView.getLayoutParams().width=screen_width-2*padding;

        cropView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        findViewById(R.id.image_filter_button_dp).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so UploadManager3 stops calling back into a destroyed screen.
        UploadManager3.removeListener(this);
    }

    /**
     * Requires croppedBitmap from cropAction or cancelCrop; without it, or without an output path,
     * it shows an error and stops. Otherwise it writes a JPEG at quality 75, starts the
     * profile-picture upload with that path, and shows the dialog in its loading state. The
     * outcome arrives in onUploadUpdate.
     */
    public void proceed(View view){
        AppUtils.logInfo("CropPicture", "proceed");
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        String filename=CropPicture.createOutputPath();
        if(filename==null || croppedBitmap==null){
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),
                    getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
            return;
        }
       try {
          // The crop is written to the new path before it is sent for upload.
          if(croppedBitmap!=null){
                FileOutputStream out = new FileOutputStream(filename);
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.close();
            }
        } catch (FileNotFoundException exception) {
            CrashReporter.logException(exception);
        } catch (Exception exception){
            CrashReporter.logException(exception);
        }
        AppUtils.logInfo("fileName",filename+".");

        UploadManager3.updateProfilePicture(filename);

        resultDialog.show();
    }

    /**
     * Returns result code 801 to the caller after deleting any temp file.
     */
    public void closeScreen(View view){
        deleteTempFile();
        setResult(closeResultCode);
        finish();
    }

    public void goBack(View view){
        onBackPressed();
    }

    /**
     * Every back navigation, including goBack and the error paths, removes the temp file first.
     */
    @Override
    public void onBackPressed(){
        deleteTempFile();
        super.onBackPressed();
    }

    public void deleteTempFile(){
        // No-op while tempFile is null.
        if(tempFile!=null) tempFile.delete();
    }

    /**
     * Dismisses the result dialog and finishes this activity after a one-second delay.
     */
    void scheduleFinish() {
        Runnable shutdownRunnable = new Runnable() {
            public void run() {
                resultDialog.dismiss();
                finish();
            }
        };
        // The runnable runs on the scheduler's single worker thread one second after this call.
        scheduler.schedule(shutdownRunnable, 1, TimeUnit.SECONDS);
    }

    /**
     * Maps the crop view's selection from its displayed-photo coordinates into the given photo
     * rectangle. Returns null if the view has no crop or no photo rectangle.
     */
    private RectF computeCropRect(RectF photo) {
        RectF maxRect = cropView.getCrop();
        RectF scaledRect = cropView.getPhoto();

        RectF cropRect = null;
        if(maxRect != null && scaledRect != null) {
            cropRect = CropUtils.mapRect(maxRect, scaledRect, photo);
        } else {
            AppUtils.logInfo("log", "could not get crop");
        }
        return cropRect;
    }

    /**
     * Cuts the user's selection out of sourceBitmap and swaps the crop view for an image view
     * showing the result. Does nothing until a bitmap has been loaded.
     */
    protected void applyCrop() {
        AppUtils.logInfo( "crop", "startfinishoutput()");
        if(sourceBitmap != null) {
            RectF photo = new RectF(0, 0,
                    sourceBitmap.getWidth(), sourceBitmap.getHeight());
            RectF cropRect = computeCropRect(photo);
            AppUtils.logInfo( "crop", "b"+cropRect.bottom+"l"+cropRect.top);
            croppedBitmap = cropBitmap(sourceBitmap, cropRect, photo);
            imageView.setVisibility(View.VISIBLE);
            if(croppedBitmap!=null){
                imageView.setImageBitmap(croppedBitmap);
            }
            cropView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps rect from photoRect coordinates onto the source's pixel bounds, floors each edge, and
     * copies that region. From applyCrop, photoRect already equals the source bounds, so the
     * mapping keeps the coordinates. Returns null if mapping fails or memory runs out.
     */
    public Bitmap cropBitmap(Bitmap source, RectF rect, RectF photoRect) {
        Bitmap cropBitmap = null;
        RectF actualRect = new RectF(0, 0, source.getWidth(), source.getHeight());
        RectF dstRect = CropUtils.mapRect(rect, photoRect, actualRect);
        if(dstRect != null) {
            Rect intRect = new Rect();
            // Each edge is floored on its own: 10.7, 20.2, 510.9, 520.5 becomes 10, 20, 510, 520,
            // giving a 500 by 500 region.
            intRect.set(
                    (int) Math.floor(dstRect.left),
                    (int) Math.floor(dstRect.top),
                    (int) Math.floor(dstRect.right),
                    (int) Math.floor(dstRect.bottom)
            );
            try {
                cropBitmap = Bitmap.createBitmap(source,
                        intRect.left, intRect.top, intRect.width(), intRect.height());
            }catch(OutOfMemoryError e){
                CrashReporter.logException(e);
                AppUtils.logInfo("CropPicture", e.getMessage());
            }
        }
        return cropBitmap;
    }

    /**
     * Skips the interactive crop: hides the crop controls, builds a centered square with
     * makeSquareCrop, and shows it. croppedBitmap may be null if decoding failed.
     */
    public void cancelCrop(View view){
        findViewById(R.id.RelativeLayoutCrop).setVisibility(View.GONE);
        findViewById(R.id.crop_image_container).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.header_overlay_crop).setVisibility(View.GONE);
        ((FrameLayout)findViewById(R.id.crop_image_container))
                .setBackgroundColor(getResources().getColor(R.color.color_white));
        findViewById(R.id.RelativeLayoutCrop).setBackgroundColor(getResources().getColor(R.color.color_white));
        findViewById(R.id.image_filter_button_dp).setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.crop_picture_image)).setVisibility(View.VISIBLE);
        cropView.setVisibility(View.INVISIBLE);

        // makeSquareCrop re-decodes from imagePath, so this does not depend on sourceBitmap being
        // loaded.
        makeSquareCrop();
        imageView.setImageBitmap(croppedBitmap);
    }

    /**
     * Applies the same layout changes as cancelCrop, then crops with the user's rectangle instead
     * of the centered square.
     */
    public void cropAction(View view){
        findViewById(R.id.RelativeLayoutCrop).setVisibility(View.GONE);
        findViewById(R.id.crop_image_container).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.header_overlay_crop).setVisibility(View.GONE);
        ((FrameLayout)findViewById(R.id.crop_image_container))
                .setBackgroundColor(getResources().getColor(R.color.color_white));
        findViewById(R.id.RelativeLayoutCrop).setBackgroundColor(getResources().getColor(R.color.color_white));
        findViewById(R.id.image_filter_button_dp).setVisibility(View.GONE);
        applyCrop();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onUploadUpdate(int type, int uid, int id,
                               Object response, int groupId, boolean success, String clientData){
        try{
            // Only updates of type 1002 are handled. A successful update
            // returns result 701 with the response intent. Any other update shows the failure
            // state.
            if (type == 1002) {

                if(success){
                    // response is cast to Intent and returned to the caller with result code 701.
                    // The dialog is then dismissed and the screen finished one second later.
                    setResult(701, (Intent) response);

                    loadingLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.VISIBLE);
                    successSubtitle.setText(successMessage);
                    deleteTempFile();
                    scheduleFinish();
                }else{
                    loadingLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Status text updates are ignored; only onUploadUpdate changes the dialog.
     */
    @Override
    public void onUploadUpdateText(int type, int id, String statusText, Object data) {
    }
}
