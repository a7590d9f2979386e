package com.zomato.ui.android.utils;

import android.content.Context;

/**
 * Screen measurements in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Raw pixels, not dp, for the orientation the resources currently have.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
