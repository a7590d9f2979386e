package com.zomato.ui.android.animation;

import android.view.View;

/**
 * Receives the touch-animation phases of PressAnimator. The id passed back is PressAnimator.mode,
 * which is always 1, so it cannot tell two animated views apart.
 */
public interface PressAnimationListener {
    /**
     * Callback for when the the animation for touch effect has started
     *
     * @param v         The view being animated
     * @param id        The action Identifier
     */
    void onPressStart(View v, int id);
    /**
     * Callback for when the the animation for touch effect has ended.
     *
     * @param v         The view being animated
     * @param id        The action Identifier
     */
    void onPressComplete(View v, int id);
    /**
     * Callback for when the the press effect has ended
     *
     * @param v         The view being animated
     * @param id        The action Identifier
     */
    void onPressRelease(View v, int id);
}
