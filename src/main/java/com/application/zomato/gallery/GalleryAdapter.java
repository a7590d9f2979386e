package com.application.zomato.gallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.application.zomato.R;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

/**
 * The pages of the menu gallery: one zoomable image per menu page URL.
 */
public class GalleryAdapter extends PagerAdapter {

    private final Activity activity;
    private final String[] photos;
    private final int pageWidth;
    private final int pageHeight;

    public GalleryAdapter(Activity activity, String[] photos, String resPhone, int resId, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.photos = photos;
        this.pageWidth = screenWidth;
        this.pageHeight = screenHeight;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return photos == null ? 0 : photos.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(activity);
        ZPhotoImageView image = new ZPhotoImageView(activity);
        // destroyItem finds the image by this id to cancel its load.
        image.setId(R.id.menu_image);
        // Each photo is sized to the screen dimensions passed in, not to the container.
        page.addView(image, new FrameLayout.LayoutParams(pageWidth, pageHeight));
        ProgressBar progress = new ProgressBar(activity);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER;
        page.addView(progress, progressParams);
        ImageLoaderHelper.displayImageWithProgress(image, progress, photos[position]);
        container.addView(page);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // Cancels a load still pending, so a late result does not land on a page already removed.
        ImageLoaderHelper.cancelDisplayTask((ZPhotoImageView) page.findViewById(R.id.menu_image));
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
