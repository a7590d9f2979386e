package com.application.zomato.restaurant;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map so that touches on a shown info window reach the views inside it: the map draws
 * info windows as pictures, so the wrapper hands the touch to the live view of the window.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    /** Distance in pixels from the marker's anchor point to the bottom edge of the info window. */
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerInfo(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // When no info window is shown, touches take the normal path.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // The copy is moved, not the original, so the original keeps the coordinates the map
            // expects.
            MotionEvent copy = MotionEvent.obtain(ev);
            // Moves the event into the window's own coordinates: the window sits centred above the
            // marker, its bottom edge bottomOffsetPixels above the anchor.
            copy.offsetLocation(-point.x + (infoWindow.getWidth() / 2f),
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels);
            // For example, with the anchor at (300, 800), a 200×100 window and an offset of 40, a
            // touch at (250, 700) becomes (50, 40) inside the window.
            handled = infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
        }
        // A touch the info window consumes never reaches the map.
        return handled || super.dispatchTouchEvent(ev);
    }
}
