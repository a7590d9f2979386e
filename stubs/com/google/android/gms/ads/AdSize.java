// Stand-in for the AdMob SDK's AdSize (ads are not served here): a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
