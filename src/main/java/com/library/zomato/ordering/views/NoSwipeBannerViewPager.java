/*
 * View pager whose swiping can be switched off, which reports every intercepted touch to an
 * optional listener and can size its pages to a fraction of its width. After setSwipeable(false),
 * both touch methods return false, so the pager neither intercepts nor consumes gestures. When
 * setPageWidthRatio sets a nonzero ratio, onMeasure remeasures each child at the reduced width and
 * makes the pager as tall as its tallest child plus padding. canHaveFullWidth decides whether a
 * single page keeps the full width.
 */
package com.library.zomato.ordering.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.zomato.ordering.R;
import com.zomato.crash.CrashReporter;

/**
 * Custom view pager class to implement menu touched listener
 */
public class NoSwipeBannerViewPager extends ViewPager {

    public interface MenuTouchListener {
        public void menuTouched(MotionEvent ev);
    }

    /**
     * Read by both touch methods; it is also their return value when the superclass throws.
     */
    boolean mSwipeable = true;
    private MenuTouchListener mMenuTouchListener;
    /**
     * Zero keeps the standard ViewPager measurement; any other value turns on the second pass in
     * onMeasure.
     */
    private float pageWidthRatio = 0;
    private boolean canHaveFullWidth = true;

    public NoSwipeBannerViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void canHaveFullWidth(boolean shouldAllowFullWidth) {
        this.canHaveFullWidth = shouldAllowFullWidth;
    }

    public void setSwipeable(boolean canSwipe) {
        mSwipeable = canSwipe;
    }

    public void setMenuTouchedListener(final MenuTouchListener menuTouchListener) {
        mMenuTouchListener = menuTouchListener;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reports nested pagers as scrollable, so a horizontal drag that starts over one is left
        // to that inner pager instead of turning this pager's page.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Called for every intercepted event, before the swipe check and whatever its result.
        if (mMenuTouchListener != null) {
            mMenuTouchListener.menuTouched(ev);
        }
        // Only allow swiping between pages when swiping is enabled
        try {
            // When swiping is off this returns false and leaves events to the children. Exceptions
            // from the superclass are logged, and the method then returns mSwipeable.
            return mSwipeable ? super.onInterceptTouchEvent(ev) : mSwipeable;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return mSwipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only allow swiping between pages when swiping is enabled
        try {
            return mSwipeable ? super.onTouchEvent(ev) : mSwipeable;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return mSwipeable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures normally; when a ratio is set, the second pass below replaces
        // the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pageWidthRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_small);

            // Example: a 1080-pixel spec with ratio 0.8 gives 864 for pages. The exception is when
            // canHaveFullWidth is on and there is at most one child, which keeps 1080.
            if (!canHaveFullWidth) {
                width = (int) (width * pageWidthRatio);
            } else {
                // Full width only when there is just one banner
                if (getChildCount() > 1) {
                    width = (int) (width * pageWidthRatio);
                }
            }

            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured at the page width minus padding on both sides and with
                // unbounded height, so its natural height decides the pager's height.
                int wMeasureSpec = MeasureSpec.makeMeasureSpec(width - padding * 2, MeasureSpec.EXACTLY);
                int hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(wMeasureSpec, hMeasureSpec);
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
                // Padding is added once, after the last child. With children of 200 and 240 pixels
                // and 16 pixels of padding, the height is 256; with no children it stays 0.
                if (i == getChildCount() - 1) {
                    height += padding;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // The original width spec is passed on, so only the children see the reduced width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setPageWidthRatio(float pageWidthRatio) {
        this.pageWidthRatio = pageWidthRatio;
    }
}
