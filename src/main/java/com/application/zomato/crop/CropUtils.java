package com.application.zomato.crop;

import android.graphics.RectF;

/**
 * Moves a crop rectangle between the coordinates of the shown photo and those of the image.
 */
public class CropUtils {

    /** rect, given inside from, placed at the same relative position inside to; null if any is null. */
    public static RectF mapRect(RectF rect, RectF from, RectF to) {
        // A from with no width or height would divide by zero below.
        if (rect == null || from == null || to == null || from.width() <= 0 || from.height() <= 0) {
            return null;
        }
        // Each axis is scaled separately. For example, from 0..100 to 0..400 across: a left of 25
        // maps to 100.
        float sx = to.width() / from.width();
        float sy = to.height() / from.height();
        return new RectF(to.left + (rect.left - from.left) * sx, to.top + (rect.top - from.top) * sy,
                to.left + (rect.right - from.left) * sx, to.top + (rect.bottom - from.top) * sy);
    }

    /**
     * Takes a crop from the shown photo's rectangle to the raw image's.
     */
    public static RectF scaleCrop(RectF crop, RectF photo, RectF raw) {
        return mapRect(crop, photo, raw);
    }
}
