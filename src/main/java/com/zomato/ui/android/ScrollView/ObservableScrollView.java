/*
 * A ScrollView that reports each scroll-position change to one registered callback and can zero
 * its top and bottom fading edges. onScrollChanged runs the base behavior first, then passes the
 * new horizontal and vertical offsets to the callback if one is set. suppressFadingEdge starts
 * true and no method here changes it, so both edges return 0 below Honeycomb.
 */
package com.zomato.ui.android.ScrollView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollChangedCallback scrollCallback;
    private boolean suppressFadingEdge = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollCallback != null) {
            // Only the new offsets are passed on; the previous offsets oldl and oldt are dropped.
            scrollCallback.onScroll(l, t);
        }
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // On Honeycomb and later the base strength is used unchanged.
        if (suppressFadingEdge && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return 0.0f;
        }
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (suppressFadingEdge && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return 0.0f;
        }
        return super.getBottomFadingEdgeStrength();
    }

    /**
     * Only one callback is held, so a new one replaces the old, and null stops the reports.
     */
    public void setOnScrollChangedCallback(ScrollChangedCallback callback) {
        this.scrollCallback = callback;
    }
}
