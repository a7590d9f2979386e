package com.application.zomato.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.application.zomato.R;

/**
 * Tells the user that a restaurant's menu is shown as the restaurant gave it and may have changed.
 */
public class MenuDisclaimerDialog {

    public static void show(Activity activity, String restaurantName) {
        // Shown at once, with no handle returned. OK has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(restaurantName)
                .setMessage(R.string.menu_disclaimer)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
