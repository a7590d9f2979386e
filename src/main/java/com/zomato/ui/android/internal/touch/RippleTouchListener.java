package com.zomato.ui.android.internal.touch;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback before Lollipop: while a finger is down the view shrinks to the given scale and
 * its TransitionDrawable background fades to the pressed layer; both go back on release. The
 * touch is not consumed, so clicks still arrive.
 */
public class RippleTouchListener implements View.OnTouchListener {

    private final float pressedScale;
    private final long duration;
    private final boolean scaleView;

    public RippleTouchListener(float pressedScale, long duration, boolean scaleView) {
        this.pressedScale = pressedScale;
        this.duration = duration;
        this.scaleView = scaleView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable background = v.getBackground();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a TransitionDrawable background fades. Any other background is left as it
                // is.
                if (background instanceof TransitionDrawable) {
                    ((TransitionDrawable) background).startTransition((int) duration);
                }
                if (scaleView) {
                    // Starting a new animate() on the same properties takes over from the release
                    // animation if it is still running.
                    v.animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(duration).start();
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled too, so the view does not stay pressed when a parent takes the
            // gesture.
            case MotionEvent.ACTION_CANCEL:
                if (background instanceof TransitionDrawable) {
                    ((TransitionDrawable) background).reverseTransition((int) duration);
                }
                if (scaleView) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
                }
                break;
            default:
                break;
        }
        // Returning false lets the view's own touch handling, and so its click, run after this.
        return false;
    }
}
