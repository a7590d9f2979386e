package com.zomato.ui.android.internal.ProgressViewImplementation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A bar filled to the level the progress bar sets (0 to 10000), over a faint track.
 */
public class HorizontalProgressDrawable extends BaseProgressDrawable {

    public HorizontalProgressDrawable(Context context) {
        super(context);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float top = bounds.top + padding();
        float bottom = bounds.bottom - padding();
        int alpha = paint.getAlpha();
        // The track is drawn at a quarter of the current alpha. Alpha is restored before the bar
        // so the bar and later draws use the full value.
        paint.setAlpha(alpha / 4);
        canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);
        paint.setAlpha(alpha);
        // Level 5000 on a 200 px bounds fills 100 px.
        canvas.drawRect(bounds.left, top, bounds.left + bounds.width() * getLevel() / 10000f, bottom, paint);
    }
}
