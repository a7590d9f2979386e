package com.zomato.ui.android.internal.ProgressViewImplementation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A segment a third of the width that sweeps across a faint track, again and again.
 */
public class IndeterminateHorizontalProgressDrawable extends BaseProgressDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float top = bounds.top + padding();
        float bottom = bounds.bottom - padding();
        int alpha = paint.getAlpha();
        paint.setAlpha(alpha / 4);
        canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);
        paint.setAlpha(alpha);
        float segment = bounds.width() / 3f;
        // One sweep takes 2000 ms. At 300 px wide the segment is 100 px, and at 1000 ms its left
        // edge is -100 + 0.5 * 400 = 100.
        float left = bounds.left - segment + (elapsed() % 2000) / 2000f * (bounds.width() + segment);
        // The segment starts and ends partly outside the bounds, so it is clipped to them here.
        canvas.drawRect(Math.max(bounds.left, left), top, Math.min(bounds.right, left + segment), bottom, paint);
        nextFrame();
    }
}
