package com.zomato.ui.android.styling;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface, colour and size (in pixels).
 */
public class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final int color;
    private final float textSize;

    public FontSpan(Typeface typeface, int color, float textSize) {
        this.typeface = typeface;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The drawn text uses the same typeface and size it was measured with. Colour is set only
        // when drawing, since it does not change metrics.
        updateMeasureState(paint);
        paint.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
    }
}
