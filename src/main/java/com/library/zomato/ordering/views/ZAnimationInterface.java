package com.library.zomato.ordering.views;

import android.view.View;

/**
 * Told by AnimationUtil before, during and after it animates a view.
 */
public interface ZAnimationInterface {
    /**
     * Each callback receives the animated view and its animation type.
     */
    public void beforeAnimation(View view, int animationType);

    public void duringAnimation(View view, int animationType);

    public void afterAnimation(View view, int animationType);
}
