package com.application.zomato.utils.animation;

import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Builds circular reveals.
 */
public class RevealUtils {

    public static RevealAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // The centre is relative to the view, and the radii are in pixels.
        return new RevealAnimator(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
