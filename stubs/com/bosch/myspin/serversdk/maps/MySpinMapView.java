// Stand-in for the mySPIN server SDK's map view (MySpinMapView), which shows a web map on the head
// unit's screen. The map is not rendered here: the view is a plain empty view that keeps its map's
// state (MySpinMap: markers, camera, type) and reports the map loaded once it is resumed.
package com.bosch.myspin.serversdk.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class MySpinMapView extends View {

    /** Told when the map has loaded and getMap() can be used. */
    public interface OnMapLoadedListener {
        void onMapLoadedListener();
    }

    private final MySpinMap map = new MySpinMap();
    private boolean resumed;

    public MySpinMapView(Context context) {
        super(context);
    }

    public MySpinMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinMap getMap() {
        return map;
    }

    /** Pauses the map. */
    public void onPause() {
        resumed = false;
    }

    /** Resumes the map. */
    public void onResume() {
        resumed = true;
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resumed && listener != null) {
                    listener.onMapLoadedListener();
                }
            }
        });
    }
}
