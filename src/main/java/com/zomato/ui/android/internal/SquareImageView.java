package com.zomato.ui.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide, give or take a height offset in pixels.
 */
public class SquareImageView extends ImageView {

    private int heightOffset;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super is measured first only to obtain the width. The height spec is then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Width 100 with offset -20 gives 80. An offset below minus the width gives 0.
        setMeasuredDimension(width, Math.max(0, width + heightOffset));
    }
}
