package com.zomato.ui.android.utils;

import android.app.Activity;
import android.view.Window;

import com.zomato.ui.android.styling.ViewUtils;

/**
 * The name some screens give ViewUtils for the status bar.
 */
public class UiUtils extends ViewUtils {

    /**
     * Lays the content out under a transparent status bar, as applyImmersiveLayout does.
     */
    public static void setTranslucentStatusBar(Window window, Activity activity) {
        // Only forwards, so any change to status-bar handling belongs in
        // ViewUtils.applyImmersiveLayout.
        applyImmersiveLayout(window, activity);
    }
}
