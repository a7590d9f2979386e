/*
 * Gives ViewPager pages a parallax effect: for each registered PageEffect it finds the child view
 * by id and shifts it sideways, against the swipe, by its width times the page position times the
 * effect's factor. Only pages partly on screen, with position strictly between -1 and 1, are
 * changed.
 */
package com.zomato.ui.android.transition;

import android.annotation.TargetApi;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    /**
     * Stays 0, so the scale below works out to exactly 1.
     */
    private int pageMargin = 0;

    // page effect refer
    private PageEffect[] effects;

    public ParallaxPageTransformer(PageEffect... effect){
        this.effects = effect;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View page, float position) {
        for (int i =0; i < effects.length ; i++){
            View view = page.findViewById(effects[i].viewId);

            // Views not found in the page are skipped, and nothing runs unless the SDK is newer
            // than HONEYCOMB.
            if (view != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                if ((position > -1) && (position < 1)) {
                    // Example: a view 300 pixels wide at position 0.5 with factor 0.4 gets a
                    // translationX of -60.
                    view.setTranslationX(-(view.getWidth() * position
                            * effects[i].factor));

                    // Shrinks the page by pageMargin relative to its width; for example a width of
                    // 400 with margin 40 would give 0.9.
                    float scale = ((float)page.getWidth() - pageMargin)
                            / (page.getWidth());
                    if (position == 0) {
                        page.setScaleX(1);
                        page.setScaleY(1);
                    } else {
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                }
            }
        }
    }
}
