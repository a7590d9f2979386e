/*
 * Runs a single-permission request down one of three paths, chosen from PermissionInfo. When the
 * permission is marked never-ask-again, it either shows a dialog that sends the user to the app's
 * system settings page or, if that option is off, just calls onPermissionAlwaysDenied; otherwise
 * it shows a rationale dialog whose positive button asks the system for the permission again.
 * Entry points exist for an Activity, a framework Fragment and an androidx Fragment, and each
 * sends the request through the matching API so the result reaches that component. The
 * PermissionCallback may be null, and each call on it is guarded.
 */
package com.zomato.ui.android.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.legacy.app.FragmentCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.zomato.permissions.PermissionHelper.PermissionInfo;
import com.zomato.ui.android.AppResources;

public class PermissionHelper {

    /**
     * Activity entry point: with showSettingsOnRepeatedDenial false, a never-ask-again permission
     * produces only the onPermissionAlwaysDenied callback and no dialog.
     */
    public static void requestPermissionForActivity(PermissionInfo permissionInfo, final Activity activity, final int requestCode, boolean showSettingsOnRepeatedDenial, PermissionCallback callback) {
        if (permissionInfo.isNeverAskAgain()) {
            if(showSettingsOnRepeatedDenial) {
                showSettingsDialog(activity, callback);
            } else {
                if(callback != null) {
                    callback.onPermissionAlwaysDenied();
                }
            }
        } else {
            showRationaleForActivity(activity, permissionInfo, requestCode, callback);
        }
    }

    /**
     * Framework Fragment entry point; if the fragment or its activity is null, nothing happens and
     * no callback fires, otherwise it branches like the Activity version.
     */
    public static void requestPermissionForFragment(PermissionInfo permissionInfo, Fragment fragment, final int requestCode, boolean showSettingsOnRepeatedDenial, PermissionCallback callback)
    {
        Activity activity = null;
        if(fragment != null) {
            activity = fragment.getActivity();
        }

        if (activity != null) {
            if (permissionInfo.isNeverAskAgain()) {
                if(showSettingsOnRepeatedDenial) {
                    showSettingsDialog(activity, callback);
                } else {
                    if(callback != null) {
                        callback.onPermissionAlwaysDenied();
                    }
                }
            } else {
                showRationaleForFragment(fragment, permissionInfo, requestCode, callback);
            }
        }
    }

    /**
     * Same flow for an androidx Fragment, whose getActivity() yields a FragmentActivity that the
     * settings dialog can use as an Activity.
     */
    public static void requestPermissionForFragment(PermissionInfo permissionInfo, androidx.fragment.app.Fragment fragment, final int requestCode, boolean showSettingsOnRepeatedDenial, PermissionCallback callback) {
        FragmentActivity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }

        if (activity != null) {
            if (permissionInfo.isNeverAskAgain()) {
                if(showSettingsOnRepeatedDenial) {
                    showSettingsDialog(activity, callback);
                } else {
                    if(callback != null) {
                        callback.onPermissionAlwaysDenied();
                    }
                }
            } else {
                showRationaleForFragment(fragment, permissionInfo, requestCode, callback);
            }
        }
    }

    /**
     * Rationale dialog for an androidx Fragment; the activity is fetched again because the dialog
     * is built on it, and a detached fragment shows nothing.
     */
    private static void showRationaleForFragment(final androidx.fragment.app.Fragment fragment, final PermissionInfo permissionInfo, final int requestCode, final PermissionCallback callback) {
        FragmentActivity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }

        if (activity != null) {
            // create() already shows the dialog; setCancelable(false) afterwards keeps back
            // presses and outside taps from closing it, so only a button ends it.
            buildRationaleDialog(activity, permissionInfo).setButtonListener(new ZCustomDialog.ButtonListener() {
                @Override
                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                    dialog.dismiss();
                    // Requesting through the fragment delivers the result to this fragment's
                    // onRequestPermissionsResult.
                    fragment.requestPermissions(new String[]{permissionInfo.getPermission()}, requestCode);
                    if (callback != null) {
                        callback.onRetryClicked();
                    }
                }

                @Override
                public void onNegativeButtonClicked(ZCustomDialog dialog) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onIAmSureClicked();
                    }
                }
            }).create().setCancelable(false);
        }
    }

    private static void showRationaleForActivity(final Activity activity, final PermissionInfo permissionInfo, final int requestCode, final PermissionCallback callback) {
        buildRationaleDialog(activity, permissionInfo).setButtonListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
                // The activity's onRequestPermissionsResult receives the answer under requestCode;
                // onRetryClicked fires right after the request is sent, before any answer.
                ActivityCompat.requestPermissions(activity, new String[]{permissionInfo.getPermission()}, requestCode);
                if(callback != null) {
                    callback.onRetryClicked();
                }
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onIAmSureClicked();
                }
            }
        }).create().setCancelable(false);

    }

    private static void showRationaleForFragment(final Fragment fragment, final PermissionInfo permissionInfo, final int requestCode, final PermissionCallback callback) {
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        }

        if (activity != null) {
            buildRationaleDialog(activity, permissionInfo).setButtonListener(new ZCustomDialog.ButtonListener() {
                @Override
                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                    dialog.dismiss();
                    // FragmentCompat sends the request on behalf of a framework Fragment so the
                    // result arrives in that fragment.
                    FragmentCompat.requestPermissions(fragment, new String[]{permissionInfo.getPermission()}, requestCode);
                    if (callback != null) {
                        callback.onRetryClicked();
                    }
                }

                @Override
                public void onNegativeButtonClicked(ZCustomDialog dialog) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onIAmSureClicked();
                    }
                }
            }).create().setCancelable(false);
        }
    }

    /**
     * Settings dialog: no negative text is set, so it keeps the builder's empty default and the
     * negative button is hidden, leaving the empty onNegativeButtonClicked with nothing to handle.
     */
    private static void showSettingsDialog(final Activity activity, final PermissionCallback callback) {
        new ZCustomDialog.Builder(activity)
                .setMessageRes(AppResources.StringIds.permission_dialog_neveragain_message)
                .setPositiveButtonRes(AppResources.StringIds.permission_dialog_gotosettings)
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        // Opens the system details page for this app, addressed by a package: URI
                        // built from the activity's package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        if(callback != null) {
                            callback.onSettingsClicked();
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {

                    }
                })
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    // Fires when the dialog is cancelled by back or an outside tap; the settings
                    // dialog stays cancelable, unlike the rationale dialog.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(callback != null) {
                            callback.onSettingsDialogDismissed();
                        }
                    }
                }).create();
    }

    /**
     * Builds but does not create the rationale dialog, with the PermissionInfo title and message
     * and the fixed positive and negative button strings; the cast holds because every call in the
     * chain returns this same Builder.
     */
    private static ZCustomDialog.Builder buildRationaleDialog(final Activity activity, final PermissionInfo permissionInfo) {
        return (ZCustomDialog.Builder)new ZCustomDialog.Builder(activity).setTitle(permissionInfo.getTitle())
                .setMessage(permissionInfo.getMessage())
                .setPositiveButtonRes(AppResources.StringIds.permission_dialog_positive)
                .setNegativeButtonRes(AppResources.StringIds.permission_dialog_negative);
    }

    /**
     * Each rationale answer, always-denied result, settings tap or settings dismissal maps to one
     * method; onRetryClicked means the permission was just requested again, not that it was
     * granted.
     */
    public interface PermissionCallback {
        void onRetryClicked();
        void onIAmSureClicked();
        void onPermissionAlwaysDenied();
        void onSettingsClicked();
        void onSettingsDialogDismissed();
    }

}
