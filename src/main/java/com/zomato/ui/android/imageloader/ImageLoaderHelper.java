/*
 * Wraps the Universal Image Loader singleton, which one of the two init methods configures before
 * images are shown or loaded. Callers pick one of seven shared DisplayImageOptions sets by preset
 * number through getOptionsForPreset. Display and load calls hand loader events to a
 * LoadingListenerAdapter, which forwards them to an optional LoadingCallback and hides an optional
 * ProgressBar. BitmapWorkerTask separately decodes a drawable resource on a worker thread,
 * retrying at smaller sizes on OutOfMemoryError, and getCachedBitmap and isCached search the
 * memory cache by key prefix.
 */
package com.zomato.ui.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zomato.ui.android.imageloader.PauseOnScrollListener;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

/**
 * Helper class that tries to wrap image loading in a sane interface.
 *
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class ImageLoaderHelper {

  /**
   * Preset 0 and the fallback for unknown presets: the light grey color resource while loading and
   * for an empty URI, and no image on failure.
   */
  public static final DisplayImageOptions defaultOptions = createDefaultOptions();

  /**
   * Preset 1: the default placeholders plus the library's FadeInBitmapDisplayer with a 400 ms
   * fade.
   */
  public static final DisplayImageOptions fadeInOptions = createFadeInOptions();

  /**
   * Preset 2: built with the same settings as defaultOptions.
   */
  public static final DisplayImageOptions plainOptions = createPlainOptions();

  /**
   * Preset 3: no loading, empty-URI or failure image, fading in through FadeInDisplayer over 400
   * ms.
   */
  public static final DisplayImageOptions fadeInNoPlaceholderOptions = createFadeInNoPlaceholderOptions();

  /**
   * Preset 4: light grey only for an empty URI, no loading image, and an 800 ms FadeInDisplayer
   * fade.
   */
  public static final DisplayImageOptions fadeInLongOptions = createFadeInLongOptions();

  /**
   * Preset 5: no loading or empty-URI image and an 800 ms fade; its builder leaves the failure
   * image unset.
   */
  public static final DisplayImageOptions fadeInLongNoPlaceholderOptions = createFadeInLongNoPlaceholderOptions();

  /**
   * Preset 6: transparent placeholders in place of light grey.
   */
  public static final DisplayImageOptions transparentOptions = createTransparentOptions();

  public static void cancelDisplayTask(ImageView imageView) {
    // Cancels the loader's pending display task bound to this view, if any.
    ImageLoader.getInstance().cancelDisplayTask(imageView);
  }

  public static void initImageLoader(Context context) {

    // Five worker threads, one decoded size per image in the memory cache, 8 percent of available
    // memory for that cache, and a disk cache in the app cache directory whose files expire after
    // 259,200,000 ms, which is 72 hours or three days.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(5)
        .denyCacheImageMultipleSizesInMemory()
        .diskCache(new LimitedAgeDiskCache(context.getCacheDir(), 259200000L))
        .memoryCacheSizePercentage(8)
        .build();

    ImageLoader.getInstance().init(config);
  }

  public static void stopLoading() {
    // Stops the loader's running and scheduled tasks.
    if (ImageLoader.getInstance() != null)
      ImageLoader.getInstance().stop();
  }

  public static void initImageLoaderWithDiskCache(Context context) throws IOException {

    // Same setup as initImageLoader except the disk cache: an LRU cache capped at 50 * 1024 * 1024
    // = 52,428,800 bytes with MD5-hashed file names; the LruDiskCache constructor can throw
    // IOException, which passes to the caller.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPoolSize(5)
        .denyCacheImageMultipleSizesInMemory()
        .diskCache(new LruDiskCache(context.getCacheDir(), new Md5FileNameGenerator(), 50 * 1024 * 1024))
        .memoryCacheSizePercentage(8)
        .build();

    ImageLoader.getInstance().init(config);
  }

  private static DisplayImageOptions createDefaultOptions() {
    return createOptionsBuilder()
        .showImageOnLoading(AppResources.ColorIds.color_light_grey)
        .showImageForEmptyUri(AppResources.ColorIds.color_light_grey)
        .showImageOnFail((Drawable) null)
        .build();
  }

  private static DisplayImageOptions createTransparentOptions() {
    return createOptionsBuilder()
        .showImageOnLoading(AppResources.ColorIds.color_transparent)
        .showImageForEmptyUri(AppResources.ColorIds.color_transparent)
        .showImageOnFail((Drawable) null)
        .build();
  }

  private static DisplayImageOptions createFadeInOptions() {
    return createOptionsBuilder()
        .showImageOnLoading(AppResources.ColorIds.color_light_grey)
        .showImageForEmptyUri(AppResources.ColorIds.color_light_grey)
        .showImageOnFail((Drawable) null)
        .displayer(new FadeInBitmapDisplayer(400))
        .build();
  }

  private static DisplayImageOptions createPlainOptions() {
    return createOptionsBuilder()
        .showImageOnLoading(AppResources.ColorIds.color_light_grey)
        .showImageForEmptyUri(AppResources.ColorIds.color_light_grey)
        .showImageOnFail((Drawable) null)
        .build();
  }

  private static DisplayImageOptions createFadeInNoPlaceholderOptions() {
    return createOptionsBuilder()
        .showImageForEmptyUri((Drawable) null)
        .showImageOnFail((Drawable) null)
        .displayer(new FadeInDisplayer(400))
        .build();
  }

  private static DisplayImageOptions createFadeInLongOptions() {
    return createOptionsBuilder()
        .showImageForEmptyUri(AppResources.ColorIds.color_light_grey)
        .showImageOnFail((Drawable) null)
        .displayer(new FadeInDisplayer(800))
        .build();
  }

  public static DisplayImageOptions createFadeInLongNoPlaceholderOptions() {
    return createOptionsBuilder()
        .showImageForEmptyUri((Drawable) null)
        .showImageOnLoading((Drawable) null)
        .displayer(new FadeInDisplayer(800))
        .build();
  }

  public static DisplayImageOptions.Builder createOptionsBuilder() {
    // Base for every preset: caches in memory and on disk, applies EXIF orientation, does not
    // clear the view before loading, subsamples by powers of two and decodes to RGB_565 at 2 bytes
    // per pixel. Public, so callers can extend it and build their own options.
    return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .resetViewBeforeLoading(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.RGB_565);
  }

  /**
   * <pre>Display an image with the default options</pre>
   *
   * @param iView  Image View in which to display image
   * @param url    URL of the image
   * @param width  Passed on as the maximum width, which is not applied
   * @param height Passed on as the maximum height, which is not applied
   */
  public static void displayImageWithSize(ImageView iView, String url, int width, int height) {
    displayImageFull(iView, null, url, 0, null, Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1, width, height);
  }

  public static void displayImageWithProgress(ImageView iView, @Nullable ProgressBar progressBar, String url) {
    // Preset 0 with an optional ProgressBar that the listener hides when the load ends.
    displayImageFull(iView, progressBar, url, 0, null, Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1, 1024, 1024);
  }

  public static void displayImageWithPreset(ImageView iView, ProgressBar progressBar, String url, int preset) {
    displayImageFull(iView, progressBar, url, preset, null, Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1, 1024, 1024);
  }

  public static void displayImageWithCallback(ImageView iView, ProgressBar progressBar, String url, int preset, LoadingCallback callback) {
    // callback receives start, failure, completion and cancellation through
    // LoadingListenerAdapter.
    displayImageFull(iView, progressBar, url, preset, callback, Integer.MIN_VALUE + 1, Integer.MIN_VALUE + 1, 1024, 1024);
  }

  /**
   * setScaleFullWidth is used as the loading-image resource id and setScaleFullHeight as the
   * failure-image resource id, each ignored when equal to Integer.MIN_VALUE + 1.
   */
  public static void displayImageFull(ImageView iView, ProgressBar progressBar, String url, int preset, LoadingCallback callback, int setScaleFullWidth, int setScaleFullHeight, int limitMaxWidth, int limitMaxHeight) {

    ImageViewAware as = new ImageViewAware(iView, false);

    // Drops any earlier request for this same view first, so an older, slower load cannot land on
    // top of this one, for example in a recycled list row.
    ImageLoader.getInstance().cancelDisplayTask(as);

    // Copies the shared preset, so the overrides below never change the static options other calls
    // use.
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(getOptionsForPreset(preset));

    // Integer.MIN_VALUE + 1 marks a value that was not given
    if (setScaleFullWidth != Integer.MIN_VALUE + 1) {
      // A given loading image also turns memory caching off for this request alone; passing a
      // drawable id here sets it as the placeholder and cacheInMemory(false).
      builder.showImageOnLoading(setScaleFullWidth);
      builder.cacheInMemory(false);
    }

    if (setScaleFullHeight != Integer.MIN_VALUE + 1) {
      // A given value replaces the preset's failure image.
      builder.showImageOnFail(setScaleFullHeight);
    }

    // The adapter gets the same callback and ProgressBar, either of which may be null.
    ImageLoader.getInstance().displayImage(url, as, builder.build(), new LoadingListenerAdapter(callback, progressBar));
  }

  public static ImageLoader getImageLoader() {
    return ImageLoader.getInstance();
  }

  public static void loadImage(String url, LoadingCallback callback) {
    // Loads with preset 0 and no target view; the bitmap arrives only through
    // callback.onLoadingComplete.
    loadImageWithPreset(url, 0, callback);
  }

  public static void loadImageWithSize(String url, int width, int height, LoadingCallback callback) {
    // width and height become the target size the loader decodes toward, while the options are
    // always preset 0.
    ImageSize imageSize = new ImageSize(width, height);
    getImageLoader().loadImage(url, imageSize, getOptionsForPreset(0), new LoadingListenerAdapter(callback));
  }

  public static void loadImageWithPreset(String url, int preset, LoadingCallback callback) {
    DisplayImageOptions options = getOptionsForPreset(preset);

    getImageLoader().loadImage(url, options, new LoadingListenerAdapter(callback));
  }

  public static void displayImageFromFile(String path, ImageView imageView, DisplayImageOptions options) {

    String newPath = Uri.fromFile(new File(path)).toString();
    newPath = Uri.decode(newPath);

    ImageLoader.getInstance().displayImage(newPath, imageView, options);
  }

  public static AbsListView.OnScrollListener createPauseOnListScrollListener(AbsListView.OnScrollListener customOnScrollListener) {
    // The list-view counterpart, built with the same loader and both pause flags true.
    return new PauseOnScrollListener(getImageLoader(), true, true, customOnScrollListener);
  }

  public static RecyclerView.OnScrollListener createPauseOnRecyclerScrollListener(RecyclerView.OnScrollListener customOnScrollListener) {
    // This listener pauses the loader while dragging and settling, resumes it at idle, and
    // forwards every event to customListener when that is not null.
    return new RecyclerPauseOnScrollListener(getImageLoader(), true, true, customOnScrollListener);
  }

  // Maps a preset number to one of the shared option sets; unknown numbers use the default options
  private static DisplayImageOptions getOptionsForPreset(int preset) {

    DisplayImageOptions options;
    // The numbers 0 to 6 follow the order of the static fields; displayImageWithPreset(view, bar,
    // url, 4) gets fadeInLongOptions and its 800 ms fade, while 7 or -1 fall to the default.
    switch (preset) {
      case 0:
        options = defaultOptions;
        break;
      case 1:
        options = fadeInOptions;
        break;
      case 2:
        options = plainOptions;
        break;
      case 3:
        options = fadeInNoPlaceholderOptions;
        break;
      case 4:
        options = fadeInLongOptions;
        break;
      case 5:
        options = fadeInLongNoPlaceholderOptions;
        break;
      case 6:
        options = transparentOptions;
        break;
      default:
        options = defaultOptions;
    }
    return options;
  }

  /**
   * Receives the loader events through LoadingListenerAdapter, with the image URI dropped from
   * each call.
   */
  public interface LoadingCallback {
    void onLoadingStarted(View v);

    void onLoadingFailed(View v, FailReason reason);

    void onLoadingComplete(View v, Bitmap bitmap);

    void onLoadingCancelled(View v);
  }

  /**
   * Bridges the library listener to LoadingCallback and keeps an optional ProgressBar in step;
   * each is null-checked before use.
   */
  private static class LoadingListenerAdapter implements ImageLoadingListener {

    private LoadingCallback callback = null;
    ProgressBar progressBar = null;

    public LoadingListenerAdapter(LoadingCallback cb) {
      callback = cb;

    }

    public LoadingListenerAdapter(LoadingCallback cb, ProgressBar p) {
      callback = cb;
      progressBar = p;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
      if (callback != null) {
        callback.onLoadingStarted(view);
      }
      if (progressBar != null) {
        // A bar that is GONE when loading starts is never shown; an INVISIBLE or VISIBLE bar
        // becomes VISIBLE.
        if (progressBar.getVisibility() != View.GONE) {
          progressBar.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
      if (callback != null) {
        callback.onLoadingFailed(view, reason);
      }

      // Failure, completion and cancellation all hide the bar; the GONE check only skips a
      // redundant set.
      if (progressBar != null) {
        if (progressBar.getVisibility() != View.GONE) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (callback != null) {
        callback.onLoadingComplete(view, loadedImage);
      }

      if (progressBar != null) {
        if (progressBar.getVisibility() != View.GONE) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
      if (callback != null) {
        callback.onLoadingCancelled(view);
      }

      if (progressBar != null) {
        if (progressBar.getVisibility() != View.GONE) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }
  }

  // This class allows memory efficient loading of images
  public abstract static class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

    // Decode image in background
    @Override
    protected Bitmap doInBackground(Object... params) {
      // Runs on a worker thread; a null return means decoding failed and leads to onDecodeFailed.
      return decodeBitmap(params);
    }

    // When complete, hand the result to the subclass callbacks
    @Override
    protected void onPostExecute(Bitmap bitmap) {
      // Runs on the main thread, so onBitmapReady and onDecodeFailed may touch views.
      deliverResult(bitmap);
    }

    /**
     * Packs resId, width and height as boxed Integers in that order, and decodeBitmap unboxes them
     * by the same index.
     */
    public void startDecoding(Context context, int resId, int width, int height, int errorResId) {

      Object[] objArr = new Object[3];
      objArr[0] = resId;
      objArr[1] = width;
      objArr[2] = height;

      // Set before execution, so decodeBitmap and deliverResult see them.
      this.context = context;
      this.errorResId = errorResId;

      try {
        // An AsyncTask runs only once, so a second startDecoding on the same task throws
        // IllegalStateException, which is not caught; if the pool rejects the task, it is logged
        // and neither onBitmapReady nor onDecodeFailed runs.
        executeOnExecutor(THREAD_POOL_EXECUTOR, objArr);
      } catch (RejectedExecutionException e) {
        CrashReporter.logException(e);
      }
    }

    protected Bitmap decodeBitmap(Object... params) {

      try {
        // Parameters of the wrong type throw ClassCastException, which the outer catch turns into
        // a null result.
        int resId = (Integer) params[0];
        int destWidth = (Integer) params[1];
        int destHeight = (Integer) params[2];

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which the
        // sample size calculation below reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        try {

          options.inSampleSize = ViewUtils.calculateInSampleSize(options, destWidth, destHeight);
          options.inDither = true;
          // Decode bitmap with inSampleSize set
          return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
          CrashReporter.logException(e);//log crash
          // First retry asks for a sample size fitting half the requested size and switches to
          // RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4; a 400x300 request becomes
          // 200x150.
          options.inSampleSize = ViewUtils.calculateInSampleSize(options, destWidth / 2, destHeight / 2);
          options.inPreferredConfig = Bitmap.Config.RGB_565;

          try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
          } catch (OutOfMemoryError e1) {
            // Second retry aims at a third of the size by integer division, so 400x300 becomes
            // 133x100, and RGB_565 stays set from the first retry.
            options.inSampleSize = ViewUtils.calculateInSampleSize(options, destWidth / 3, destHeight / 3);
            try {
              return BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (OutOfMemoryError e2) {
              CrashReporter.logException(e2);//log crash
            }
          }
        }
      } catch (Exception e) {
        // Any other exception, such as a bad parameter type, is logged and leads to the null
        // return.
        CrashReporter.logException(e);//log crash
      }

      // Reached when all decode attempts failed or an exception was caught.
      return null;
    }


    protected abstract void onBitmapReady(Bitmap bitmap, int errorResId);

    protected abstract void onDecodeFailed(int errorResId);

    protected void deliverResult(Bitmap bitmap) {

      // errorResId from startDecoding reaches both callbacks.
      if (bitmap != null) {
        onBitmapReady(bitmap, errorResId);
      } else {
        onDecodeFailed(errorResId);
      }
    }

    /**
     * Set in startDecoding; decodeBitmap reads context on the worker thread.
     */
    private Context context;
    private int errorResId;
  }

  /**
   * Returns the first memory-cache entry whose key starts with url, since the loader's keys begin
   * with the image URI; a key for .../a.jpg2 would also match .../a.jpg, and with several matches
   * the cache's key order decides.
   */
  public static Bitmap getCachedBitmap(String url) {
    Bitmap b = null;
    // Only null is rejected here, while isCached also turns away blank urls.
    if (url == null) {
      return null;
    }
    MemoryCache dc = ImageLoader.getInstance().getMemoryCache();
    // With no memory cache the result stays null.
    if (dc != null) {
      Collection<String> ids = dc.keys();

      for (String fname : ids) {
        // Blank keys are skipped.
        if (!TextUtils2.isNullOrBlank(fname)) {
          if (fname.startsWith(url)) {
            b = dc.get(fname);
            break;
          }
        }
      }
    }
    return b;
  }

  /**
   * Runs the same prefix search as getCachedBitmap but only reports whether a match exists; a null
   * or blank url gives false.
   */
  public static boolean isCached(String url) {
    MemoryCache dc = ImageLoader.getInstance().getMemoryCache();
    if (dc != null) {
      if (TextUtils2.isNullOrBlank(url)) {
        return false;
      }
      Collection<String> ids = dc.keys();

      for (String fname : ids) {
        if (!TextUtils2.isNullOrBlank(fname)) {
          if (fname.startsWith(url)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
