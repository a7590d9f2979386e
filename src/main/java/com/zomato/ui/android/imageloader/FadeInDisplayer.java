package com.zomato.ui.android.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Sets the loaded bitmap on an {@link ImageAware} and fades in its wrapped view when the image
 * comes from one of the enabled sources.
 */
public class FadeInDisplayer implements BitmapDisplayer {

  private final int duration;

  private final boolean animateFromNetwork;
  private final boolean animateFromDiscCache;
  private final boolean animateFromMemoryCache;

  public FadeInDisplayer(int durationMillis) {
    this(durationMillis, true, true, true);
  }

  public FadeInDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
    duration = durationMillis;
    this.animateFromNetwork = animateFromNetwork;
    animateFromDiscCache = animateFromDisk;
    animateFromMemoryCache = animateFromMemory;
  }

  /**
   * The wrapped view is hidden before the fade check, and shown again without a fade for any
   * source whose animation flag is off.
   */
  @Override
  public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
    imageAware.setImageBitmap(bitmap);
    View wrappedView = imageAware.getWrappedView();
    if (wrappedView != null) {
      wrappedView.setVisibility(View.GONE);
    }
    // Only the three listed sources can animate; any other source value shows the view directly.
    if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
        || (animateFromDiscCache && loadedFrom == LoadedFrom.DISC_CACHE)
        || (animateFromMemoryCache && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
      animate(wrappedView, duration);
    } else if (wrappedView != null) {
      wrappedView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The alpha is reset to zero before the view is shown, so the fade always starts from fully
   * transparent and never flashes the full image first.
   */
  public static void animate(View imageView, int durationMillis) {
    if (imageView != null) {
      imageView.setAlpha(0);
      imageView.setVisibility(View.VISIBLE);
      imageView
          .animate()
          .alpha(1).setInterpolator(new AccelerateDecelerateInterpolator())
          .setDuration(durationMillis);
    }
  }
}
