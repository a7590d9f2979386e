package com.zomato.ui.android.dialog;

import android.app.Activity;

import com.zomato.permissions.PermissionHelper.PermissionInfo;

/**
 * The name the home screen gives PermissionHelper; show is its requestPermissionForActivity.
 */
public class PermissionDialog extends PermissionHelper {

    /**
     * Arguments keep the order of requestPermissionForActivity and are passed through unchanged.
     */
    public static void show(PermissionInfo permissionInfo, Activity activity, int requestCode,
                            boolean showSettingsOnRepeatedDenial, PermissionCallback callback) {
        requestPermissionForActivity(permissionInfo, activity, requestCode, showSettingsOnRepeatedDenial, callback);
    }
}
