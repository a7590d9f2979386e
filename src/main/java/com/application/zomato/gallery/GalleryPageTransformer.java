package com.application.zomato.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Slides a gallery page's photo slower than the page (parallax) and fades pages as they leave.
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {

    private final float parallax;
    private final float fade;
    private final int photoId;

    /**
     * @param parallax how far the photo lags behind its page, 0 not at all, 1 fully
     * @param fade     how much a page fades at one full page away, 0 not at all, 1 fully
     * @param photoId  the id of the photo view inside each page
     */
    public GalleryPageTransformer(float parallax, float fade, int photoId) {
        this.parallax = parallax;
        this.fade = fade;
        this.photoId = photoId;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page away are treated as one away. With fade 0.5, position 0.4 gives
        // alpha 0.8; with parallax 0.3 and width 1000 the photo shifts -120 px.
        float offset = Math.max(-1f, Math.min(1f, position));
        page.setAlpha(1f - Math.abs(offset) * fade);
        View photo = page.findViewById(photoId);
        if (photo != null) {
            photo.setTranslationX(-offset * page.getWidth() * parallax);
        }
    }
}
