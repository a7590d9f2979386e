package com.zomato.ui.android.dialog;

/**
 * The name most callers give PermissionHelper: its permission requests and PermissionCallback.
 */
public class PermissionDialogHelper extends PermissionHelper {
}
