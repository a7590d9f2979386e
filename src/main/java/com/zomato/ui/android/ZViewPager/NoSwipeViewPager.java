package com.zomato.ui.android.ZViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
public class NoSwipeViewPager extends ViewPager {

    private boolean swipeable = true;
    private ItemTouchListener itemTouchListener;

    /** Receives every touch that reaches the pager's pages, e.g. to detect taps on them. */
    public interface ItemTouchListener {
        void onItemTouched(MotionEvent event);
    }

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void setItemTouchedListener(ItemTouchListener listener) {
        this.itemTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (itemTouchListener != null) {
            // Sees every event before the pager, even with swiping off, and cannot consume it.
            itemTouchListener.onItemTouched(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When not swipeable, the pager never intercepts, so its pages get every touch and no drag
        // starts.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager itself are refused too, so it cannot be dragged.
        return swipeable && super.onTouchEvent(event);
    }
}
