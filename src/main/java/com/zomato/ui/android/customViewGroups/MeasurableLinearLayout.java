/*
 * A LinearLayout that reports the bounds it was laid out at to one optional listener after each
 * layout pass. The listener is set with setMeasurableLinearLayoutCallBack; while it is null,
 * layout behaves exactly like the parent class.
 */
package com.zomato.ui.android.customViewGroups;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MeasurableLinearLayout extends LinearLayout {

    LayoutBoundsListener callback;

    public interface LayoutBoundsListener {
        void getLayoutBounds(int left, int top, int right, int bottom);
    }

    public MeasurableLinearLayout(final Context context) {
        super(context);
    }

    public MeasurableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasurableLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MeasurableLinearLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent positions the children first, so the listener runs after they have their
        // places.
        super.onLayout(changed, l, t, r, b);
        if (callback != null) {
            // l, t, r and b are relative to this view's parent, and the call fires on every pass,
            // even when changed is false.
            callback.getLayoutBounds(l, t, r, b);
        }
    }

    public void setMeasurableLinearLayoutCallBack(LayoutBoundsListener callback) {
        // Only one listener is kept; a new call replaces the old one, and null stops reporting.
        this.callback = callback;
    }
}
