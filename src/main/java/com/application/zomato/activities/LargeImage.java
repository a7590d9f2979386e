/*
 * Shows one image full-screen. The image is decoded either from a local file path or from a remote
 * URL, both taken from the "Init" bundle's "URL" key. A small spinner in container is the content
 * view until a bitmap is ready. Then the spinner is replaced by imageView. If decoding fails, the
 * spinner simply stays on screen.
 */
package com.application.zomato.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ZomatoApp;
import com.zomato.crash.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class LargeImage extends ZBaseAppCompactActivity {

    /**
     * Stays false unless the bundle carries "localImage", so the image is downloaded by default.
     */
    private boolean localImage = false;
    private ZomatoApp app;
    private Bitmap bitmap = null;
    private ImageView imageView;
    /**
     * Holds a file path when localImage is true and a web URL otherwise; it stays empty without an
     * "Init" bundle containing "URL".
     */
    private String imageUrl = "";
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ZomatoApp.getInstance();
        // Both the bundle and its "URL" key are checked before reading, so a missing extra leaves
        // the defaults in place.
        if (getIntent() != null && getIntent().getBundleExtra("Init") != null 
                && getIntent().getBundleExtra("Init").containsKey("URL")) {
            Bundle bundle = getIntent().getBundleExtra("Init");
            imageUrl = bundle.getString("URL");
            if (bundle.containsKey("localImage")) {
                localImage = bundle.getBoolean("localImage", true);
            }
        }
       
        // Built up front but only added to container once a bitmap has been decoded.
        imageView = new ImageView(this.getApplicationContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
        imageView.setBackgroundResource(R.color.color_absolute_black);
        
        container = new LinearLayout(this.getApplicationContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.CENTER);
        
        ProgressBar progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        container.addView(progressBar);
        
        setContentView(container);
        
        // Remote images are decoded off the UI thread; local files are decoded directly here on
        // the UI thread.
        if (!localImage) {
            new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showLocalImage();
        }
    }
    
    /**
     * Does nothing when the file does not exist, which leaves the spinner showing.
     */
    private void showLocalImage() {
        File imageFile = new File(imageUrl);
        if (imageFile.exists()) {
            try {
                Bitmap localBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                if (localBitmap != null) {
                    container.removeAllViews();
                    container.addView(imageView);
                    imageView.setImageBitmap(localBitmap);
                }
            } catch (OutOfMemoryError e) {
                // Clearing the app-wide bitmapCache frees memory for a single retry of the same
                // decode.
                app.bitmapCache.clear();

                CrashReporter.logException(e);
                
                try {
                    Bitmap localBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                    if (localBitmap != null) {
                        container.removeAllViews();
                        container.addView(imageView);
                        imageView.setImageBitmap(localBitmap);
                    }
                } catch (OutOfMemoryError e2) {
                    // A second out-of-memory error ends the attempt; the cache is cleared again
                    // and the spinner stays.
                    app.bitmapCache.clear();
                    CrashReporter.logException(e2);
                } catch (Exception e2) {
                    CrashReporter.logException(e2);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } 
    }
    
    private class LoadImageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The bitmap field is written on the worker thread and read in onPostExecute.
                // decodeStream gives null for data it cannot decode, and an empty imageUrl makes
                // new URL throw MalformedURLException.
                bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
            } catch (MalformedURLException e) {
                CrashReporter.logException(e);
            } catch (IOException e) {
                CrashReporter.logException(e);
            } catch (OutOfMemoryError e) {
                CrashReporter.logException(e);
            }
            // Any caught error or undecodable data leaves bitmap null, so the result is false.
            return (bitmap != null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On false the view is left unchanged, with the spinner still showing.
            if (result) {
                container.removeAllViews();
                container.addView(imageView);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
