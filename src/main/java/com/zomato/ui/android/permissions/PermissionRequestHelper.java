package com.zomato.ui.android.permissions;

import android.app.Activity;

import com.zomato.permissions.PermissionHelper.PermissionInfo;
import com.zomato.ui.android.dialog.PermissionHelper;

/**
 * The name some screens give the kit's PermissionHelper. A denied request is handled as
 * requestPermissionForActivity handles it: a rationale to retry, or the settings when the user
 * said never again.
 */
public class PermissionRequestHelper extends PermissionHelper {

    public static void handlePermissionResult(PermissionInfo permissionInfo, Activity activity, int requestCode,
                                              boolean showSettingsOnRepeatedDenial, PermissionCallback callback) {
        // Same arguments in the same order. The request and any rationale or settings prompt
        // happen in requestPermissionForActivity.
        requestPermissionForActivity(permissionInfo, activity, requestCode, showSettingsOnRepeatedDenial, callback);
    }
}
