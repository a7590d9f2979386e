package com.application.zomato.mapUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map so a screen can tell when the user touches it: the listener gets each down and
 * up event, and the touch still reaches the map.
 */
public class TouchableWrapper extends FrameLayout {

    private OnTouchChangeListener listener;

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchChangeListener(OnTouchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only down and up are reported, not moves. The masked action keeps pointer-index bits
        // from hiding them.
        if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            listener.accept(event);
        }
        // The touch always reaches the map, whether or not there is a listener.
        return super.dispatchTouchEvent(event);
    }
}
