/*
 * Draws a run of text at a smaller resource-defined size on top of a filled oval, white behind
 * green text by default. The constructor runs init to load colors, paddings and the target size.
 * getSize measures with the paint as passed in, while draw first resizes that same paint, so it
 * leaves the paint at the new size and text color.
 */
package com.library.zomato.ordering.order.placedorderflow.uiExtensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.library.zomato.ordering.R;
import com.zomato.util.ResourceUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private Context context;


    private int backgroundColor = 0;
    private int textColor = 0;
    private int horizontalPadding = 0, verticalPadding = 0;
    private float newTextSize = 0;

    public RoundedBackgroundSpan(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        backgroundColor = ResourceUtils.getColor2(R.color.color_white);
        textColor = ResourceUtils.getColor2(R.color.color_green);
        horizontalPadding = (int) ResourceUtils.getDimension2(R.dimen.padding_bit_small);
        verticalPadding = (int) ResourceUtils.getDimension2(R.dimen.padding_bit_small);
        newTextSize = ResourceUtils.getDimension2(R.dimen.internal_textview_eight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float adjustment = ResourceUtils.getDimension2(R.dimen.height1);
        // Positive when the line's paint is larger than the target size; a quarter of it shifts
        // the oval down and the baseline up. For example, a 40 px paint and a 24 px target give
        // 16, so the shift is 4 px.
        float textsizeAdjustment = paint.getTextSize() - newTextSize;

        paint.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_eight));
        // Width is measured after the resize, so the oval hugs the smaller text and extends one
        // horizontal padding on each side.
        RectF rect = new RectF(x - horizontalPadding, top+verticalPadding + textsizeAdjustment / 4, x + measureText(paint, text, start, end) + horizontalPadding, bottom-verticalPadding + textsizeAdjustment / 4);
        paint.setColor(backgroundColor);
        canvas.drawOval(rect, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y - textsizeAdjustment / 4  +adjustment, paint);
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
