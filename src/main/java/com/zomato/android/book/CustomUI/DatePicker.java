/*
 * Extends the platform date picker so it can sit inside a scrolling parent and, on API 21 and
 * above, report its date every 200 ms while attached. Touch interception only asks the parent to
 * stay out and leaves every event to the child views. The report loop starts in onAttachedToWindow
 * and stops in onDetachedFromWindow; the runnable it posts is created only by the single-argument
 * constructor.
 */
package com.zomato.android.book.CustomUI;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class DatePicker extends android.widget.DatePicker {
    private Runnable updateRunnable;
    private OnDateChangedListener dateChangedListener;

    public DatePicker(Context context) {
        super(context);
        // Reports the current year, month and day, then reposts itself, so it runs every 200 ms
        // until removeCallbacks drops it.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (dateChangedListener != null) {
                    dateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
                scheduleUpdate();
            }
        };
    }

    public DatePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Polls the current date periodically and reports it to the listener
    private void scheduleUpdate() {
        postDelayed(updateRunnable, 200);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keep the parent from taking over the touch events.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        // Let the picker's children handle their own touch events.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleUpdate();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the pending post ends the loop, since each run's only way to continue is to
            // repost itself.
            removeCallbacks(updateRunnable);
        }
        super.onDetachedFromWindow();
    }
}
