/*
 * Frame layout that records whether a finger is down and the vertical positions of the last press
 * and release, then lets every event continue to its children as usual. Both press and release
 * notify an optional listener with null.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapperForPhotos extends FrameLayout {

    private AcceptCallback touchListener;
    public int downY, upY;
    public boolean touching;
    public TouchableWrapperForPhotos(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchableWrapperForPhotos(Context context) {
        super(context);
    }

    public TouchableWrapperForPhotos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchChangeListener(AcceptCallback listner){
        touchListener = listner;
    }

    /**
     * Returns the normal dispatch result, so recording never consumes an event; any action other
     * than down or up, including move, changes nothing.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downY = (int) ev.getY();
                if(touchListener != null)
                    touchListener.accept(null);
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                upY = (int) ev.getY();
                if(touchListener != null)
                    touchListener.accept(null);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
