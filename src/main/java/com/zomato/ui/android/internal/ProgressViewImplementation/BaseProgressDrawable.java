package com.zomato.ui.android.internal.ProgressViewImplementation;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * What the ZProgressView drawables share: one paint in the tint colour, optional padding inside
 * the bounds, and for the indeterminate ones a running animation that redraws each frame.
 */
abstract class BaseProgressDrawable extends Drawable implements Animatable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected boolean useIntrinsicPadding = true;
    private boolean running;
    private long startTime;

    BaseProgressDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // The default colour until setTint is called.
        paint.setColor(0xFFCB202D);
    }

    public void setUseIntrinsicPadding(boolean useIntrinsicPadding) {
        this.useIntrinsicPadding = useIntrinsicPadding;
        invalidateSelf();
    }

    @Override
    public void setTint(int tint) {
        paint.setColor(tint);
        invalidateSelf();
    }

    protected float padding() {
        // 4 dp, for example 12 px at density 3.
        return useIntrinsicPadding ? 4 * density : 0;
    }

    /**
     * Milliseconds since start(); 0 when not running.
     */
    protected long elapsed() {
        // uptimeMillis is not moved by changes to the wall clock, so frames advance steadily.
        return running ? SystemClock.uptimeMillis() - startTime : 0;
    }

    protected void nextFrame() {
        // Each draw() calls this, so the drawable keeps redrawing until stop(). After stop,
        // elapsed() is 0 and the next draw shows the first frame.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // Calling start again while running keeps the original start time, so the animation does
        // not jump back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
