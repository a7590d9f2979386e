package com.application.zomato.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its scroll offset in pixels. The offset of rows above the screen is the
 * sum of their heights, as last measured on screen. A scroll listener set on the list still gets
 * every event.
 */
public class ObservableListView extends ListView {

    private ObservableScrollCallbacks callbacks;
    private OnScrollListener originalListener;
    private final SparseIntArray childHeights = new SparseIntArray();
    private int prevScrollY;
    private int scrollY;
    private boolean dragging;
    private boolean firstScroll;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This uses super because the override below only stores the listener; this listener
        // forwards every event, then computes the offset.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (originalListener != null) {
                    originalListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (originalListener != null) {
                    originalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                onScrollChanged();
            }
        });
    }

    public void setScrollViewCallbacks(ObservableScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This never replaces the internal listener; passing null only stops the forwarding.
        originalListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Watched here because ACTION_DOWN may go to a child and never reach onTouchEvent.
        if (callbacks != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callbacks != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // scrollState keeps the direction of the last change; it is not reset to STOP.
                    firstScroll = dragging = false;
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void onScrollChanged() {
        if (callbacks == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Heights are keyed by adapter position and never cleared; a position never seen on
            // screen counts as 0, so the offset runs low after a jump.
            childHeights.put(first + i, child.getHeight());
        }
        int above = 0;
        for (int position = 0; position < first; position++) {
            above += childHeights.get(position);
        }
        // For example, rows 0 and 1 of 100 and 120 px with row 2 first and its top at -30 give 220
        // + 30 = 250.
        scrollY = above - getChildAt(0).getTop() + getPaddingTop();
        if (scrollY != prevScrollY) {
            // A larger offset means the content moved up.
            scrollState = scrollY > prevScrollY ? ScrollState.UP : ScrollState.DOWN;
            prevScrollY = scrollY;
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            // Only the first reported change after a down carries firstScroll true.
            firstScroll = false;
        }
    }
}
