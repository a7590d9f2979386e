package com.zomato.ui.android.animations;

import com.zomato.ui.android.animation.PressAnimationListener;

/**
 * The name some screens give PressAnimationListener.
 */
public interface PressAnimationCallback extends PressAnimationListener {
}
