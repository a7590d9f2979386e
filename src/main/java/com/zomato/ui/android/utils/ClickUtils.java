package com.zomato.ui.android.utils;

import android.view.View;

import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;

/**
 * Feedback for taps on icons.
 */
public class ClickUtils {

    public static void onIconClicked(View icon) {
        // The cast picks the getInstance overload that takes a PressAnimationListener, since a
        // bare null would not select one.
        PressAnimator.getInstance((PressAnimationListener) null).animateTapBounce(icon);
    }
}
