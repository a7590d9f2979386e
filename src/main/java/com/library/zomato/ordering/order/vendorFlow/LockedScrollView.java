package com.library.zomato.ordering.order.vendorFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Custom ScrollView that can be locked/disabled.  When disabled,
 * the ScrollView will not intercept touch events, allowing them to
 * pass through to its children instead.
 */
public class LockedScrollView extends ScrollView {
    /**
     * Defaults to scrollable, so the view acts like a plain ScrollView until scrolling is turned
     * off.
     */
    private boolean mScrollable = true;
    /**
     * Boolean flag indicating whether this ScrollView can be scrolled
     *
     * @param enabled True if this ScrollView can be scrolled, false otherwise
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    /**
     * Return whether this ScrollView can be scrolled.
     *
     * @return true if it can be scrolled, false otherwise
     */
    public boolean isScrollable() {
        return mScrollable;
    }

    public LockedScrollView(Context context) {
        super(context, null);
    }

    public LockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is blocked; later events in a gesture still reach the superclass, which
        // cannot start a scroll without the down event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return mScrollable ? super.onTouchEvent(ev) : mScrollable;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // if we can scroll pass the event to the superclass
        return mScrollable ? super.onInterceptTouchEvent(ev) : false;
    }
}
