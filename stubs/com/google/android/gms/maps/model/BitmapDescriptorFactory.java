// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: marker icons from bitmaps and drawables.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * No defaultMarker here, unlike the SDK.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
