package com.application.zomato.imageFilters.curves;

import android.graphics.PointF;

/**
 * A knot or handle of a tone curve, both coordinates on the 0-255 scale.
 */
public class ControlPoint extends PointF {

    /**
     * Values are taken as given; nothing here holds them within 0-255.
     */
    public ControlPoint(float x, float y) {
        super(x, y);
    }
}
