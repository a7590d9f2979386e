package com.zomato.ui.android.internal.ProgressViewImplementation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A spinning arc.
 */
public class IndeterminateProgressDrawable extends BaseProgressDrawable {

    public IndeterminateProgressDrawable(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    public int getIntrinsicWidth() {
        // 48 dp, for example 144 px at density 3.
        return (int) (48 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (48 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the bounds.
        float inset = padding() + paint.getStrokeWidth() / 2;
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        // One turn every 1333 ms, so at 666 ms the 270 degree arc starts near 180 degrees.
        float start = (elapsed() % 1333) * 360f / 1333;
        canvas.drawArc(oval, start, 270, false, paint);
        nextFrame();
    }
}
