package com.zomato.ui.android.RecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView (a horizontal strip inside a vertical list) that keeps its parents from taking
 * over a touch while it is dragged sideways.
 */
public class ZTouchInterceptRecyclerView extends RecyclerView {

    private float downX, downY;

    public ZTouchInterceptRecyclerView(Context context) {
        super(context);
    }

    public ZTouchInterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZTouchInterceptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claims the touch from the start, so a parent cannot take it before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Equal movement, including none, counts as sideways. For example, dx 10 and dy 10
                // keeps the gesture in the strip.
                boolean sideways = Math.abs(event.getX() - downX) >= Math.abs(event.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(sideways);
                break;
            default:
                // Up, cancel and every other action let the parents intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
