/*
 * Wraps Android runtime permission checks and requests for accounts, location, storage, camera,
 * phone calls and SMS in static methods. Each request method returns true when the permission is
 * already held or the device is below API 23, and returns false after it starts a request. When
 * the platform says a rationale is due, most request methods show an indefinite Snackbar on the
 * first child of the activity's content view, and its OK action sends the request; otherwise they
 * request at once. Answers arrive later in the activity's or fragment's
 * onRequestPermissionsResult, keyed by fixed request codes: 1 SMS, 2 accounts, 3 location, 4 and 6
 * phone, 5 storage and camera, 7 camera with storage. A separate dialog path builds AlertDialogs
 * with per-permission titles and messages, plus a go-to-settings fallback.
 */
package com.zomato.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import com.google.android.material.snackbar.Snackbar;
import androidx.legacy.app.FragmentCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import com.zomato.commons.R;
import com.zomato.location.DeviceUtils;

public class PermissionHelper {
    /**
     * Static, so one value is shared by every caller. It is set only in requestLocationPermission,
     * when the passed activity implements PermissionAskListener. Nothing in this class clears it,
     * so it keeps the last such activity until another call replaces it.
     */
    private static PermissionAskListener permissionAskListener;
    /**
     * Shared the same way as permissionAskListener. It is assigned only in
     * requestLocationPermission's rationale branch, and it is read both there and later, when the
     * snackbar's OK is clicked.
     */
    private static SnackbarListener snackbarListener;

    /**
     * Below API 23 (M), dangerous permissions are granted at install time, so every request method
     * that calls this returns true without asking.
     */
    private static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Returns the raw PackageManager constant, PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     * It never requests and has no pre-M shortcut.
     */
    public static int checkAccountsPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Yields true when GET_ACCOUNTS is already granted. Otherwise it starts a request with code 2,
     * through the rationale snackbar or directly, and returns false; the answer later reaches the
     * activity's onRequestPermissionsResult.
     */
    public static boolean requestAccountsPermission(final Activity activity) {
        if (isPreMarshmallow()) {
            return true;
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)) {
                    // The snackbar is anchored to the first child of the window content frame. If
                    // that frame has no child, getChildAt(0) returns null, Snackbar.make throws,
                    // and the catch below turns that into a false return.
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_contacts_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
                        }
                    }).show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS},
                            2);
                }
                // False here means a request or rationale is pending, not that the user refused.
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same flow as the accounts request with request code 3, plus notifications to the two static
     * listeners, which are picked up from the activity when it implements their interfaces.
     */
    public static boolean requestLocationPermission(final Activity activity) {
        if (isPreMarshmallow()) {
            return true;
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            3);
                                    // Runs after the request has been sent. It reads the static
                                    // field at click time, so it reaches whichever listener was
                                    // stored last, normally the one captured just below.
                                    if (snackbarListener != null) {
                                        snackbarListener.onSnackbarActionButtonClicked();
                                    }
                                }
                            }).show();

                    // The listener is notified before this activity is captured. On the first
                    // rationale for an activity, onSnackbarShown therefore reaches the listener
                    // stored by an earlier call, or nobody if there was none.
                    if (snackbarListener != null) {
                        snackbarListener.onSnackbarShown();
                    }
                    if (activity != null && (activity instanceof SnackbarListener)) {
                        snackbarListener = (SnackbarListener) activity;
                    }
                } else {

                    // Here the activity is captured before notifying, so onPermissionAsked reaches
                    // the current activity when it implements the interface. If it does not, a
                    // listener stored by an earlier activity still gets the call.
                    if(activity!=null && activity instanceof PermissionAskListener) {
                        permissionAskListener = (PermissionAskListener) activity;
                    }

                    if(permissionAskListener!=null) {
                        permissionAskListener.onPermissionAsked();
                    }
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            3);
                }

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public static int checkLocationPermission(final Activity activity) {
        // The default -1 equals PackageManager.PERMISSION_DENIED, so a check that throws reads the
        // same as a denied permission.
        int result = -1;
        try {
            result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }

    /**
     * READ and WRITE storage are checked together. If either is missing, both are requested in one
     * call with code 5, and the rationale snackbar shows if either permission warrants it.
     */
    public static boolean requestStoragePermission(final Activity activity) {
        if (isPreMarshmallow()) {
            return true;
        }
        try {
            int readCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readCheck != PackageManager.PERMISSION_GRANTED || writeCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_storage_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            5);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5);
                }

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * For androidx fragments. A null or detached fragment gives false before the API-level check,
     * so even pre-M it reports false. Using fragment.requestPermissions routes the answer to the
     * fragment's own onRequestPermissionsResult, with code 3.
     */
    public static boolean requestLocationPermissionForFragment(final Fragment fragment) {
        if(fragment==null || !fragment.isAdded()){
            return false;
        }
        // getActivity is non-null at this point because isAdded was checked above.
        final Activity activity = fragment.getActivity();
        if (isPreMarshmallow()) {
            return true;
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            3);
                                }
                            }).show();
                } else {
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            3);
                }

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /** True when granted; otherwise asks for it, and the answer comes to onRequestPermissionsResult. */
    public static boolean hasStoragePermission(final Activity activity) {
        return requestStoragePermission(activity);
    }

    /**
     * Despite the name, this delegates to the request method, as do the other has/check wrappers
     * except hasCameraAndStoragePermissions. A false return therefore means a request or snackbar
     * has already been started.
     */
    public static boolean checkStoragePermission(final Activity activity) {
        return requestStoragePermission(activity);
    }

    /**
     * Delegates to requestCameraPermission, so it can prompt the user and does not handle
     * exceptions.
     */
    public static boolean hasCameraPermission(final Activity activity) {
        return requestCameraPermission(activity);
    }

    public static boolean checkCameraPermission(final Activity activity) {
        return requestCameraPermission(activity);
    }

    /**
     * Delegates to the activity call-phone request, including its finished-activity check and
     * request code 6.
     */
    public static boolean hasCallPermission(final Activity activity) {
        return requestCallPhonePermission(activity);
    }

    /**
     * A pure check of CAMERA, READ and WRITE storage. It never requests, so false means at least
     * one is missing, or a check threw, and nothing has been shown.
     */
    public static boolean hasCameraAndStoragePermissions(final Activity activity){
        if (isPreMarshmallow()) {
            return true;
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Uses request code 5, the same as requestStoragePermission, so a result handler sees 5 for
     * both and can tell them apart only by the returned permission names. There is no try block,
     * so exceptions from the lookups or Snackbar reach the caller.
     */
    public static boolean requestCameraPermission(final Activity activity) {
        if (isPreMarshmallow()) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                        R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CAMERA},
                                        5);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        5);
            }

            return false;
        }
        return true;
    }

    /**
     * The order differs from requestLocationPermissionForFragment. The pre-M check runs first, so
     * on old devices this returns true even for a null or detached fragment. There is no try block
     * here.
     */
    public static boolean requestCallPhonePermissionForFragment(final Fragment fragment) {
        if (isPreMarshmallow()) {
            return true;
        }
        if(fragment==null || !fragment.isAdded()){
            return false;
        }
        final Activity activity = fragment.getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                        R.string.permission_phone_rationale, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 4 is used only here; the activity call-phone
                                // variant uses 6.
                                fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                        4);
                            }
                        }).show();
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        4);
            }

            return false;
        }
        return true;
    }

    /**
     * No rationale snackbar. Whenever any of the three permissions is missing, all three are
     * requested at once with code 7, in the order CAMERA, READ, WRITE.
     */
    public static boolean requestCameraAndStoragePermissions(final Activity activity) {
        if (isPreMarshmallow()) {
            return true;
        }
        int permissionCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // READ and WRITE storage are both checked and requested, matching
        // hasCameraAndStoragePermissions.
        int permissionStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED
                || permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    7);
            return false;
        }

        return true;
    }


    /**
     * The activity variant for phone calls, with request code 6. Throwables from showing the
     * snackbar or sending the request are swallowed, and false is still returned, so the caller
     * cannot tell a failed request from a pending one.
     */
    public static boolean requestCallPhonePermission(final Activity activity) {

        if (isPreMarshmallow()) {
            return true;
        }

        // A finished and destroyed activity, as reported by the helper, gets false with no request
        // or snackbar.
        if (DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                // These view lookups sit outside the try blocks. A null from findViewById
                // therefore throws to the caller, while a null first child is passed on to
                // Snackbar.make, where the Throwable is caught.
                ViewGroup snackbarParent = (ViewGroup) viewGroup.getChildAt(0);
                try {
                    Snackbar snackbar = Snackbar.make(snackbarParent,
                            R.string.permission_phone_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    6);
                        }
                    }).show();
                } catch (Throwable t) {
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            6);
                } catch (Throwable t) {
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Returns a builder only when a rationale is due; the caller adds the message. It returns null
     * otherwise, and in that case it may already have shown the settings dialog itself.
     */
    private static AlertDialog.Builder buildRationaleDialog(final Activity activity,
                                                            final String permission,
                                                            final int requestCode,
                                                            boolean goToSettingIfNeverAskAgain,
                                                            final PermissionDialogListener listener) {

        // This flag is false both when the permission was never asked before and after the user
        // chose never ask again, so either case takes the else branch.
        boolean showPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        AlertDialog.Builder permissionDialog = null;

        if (showPermissionRationale) {
            // setCancelable(false) forces a choice of the positive or negative button, so the
            // listener gets exactly one callback from this dialog.
            permissionDialog = new AlertDialog.Builder(activity)
                    .setTitle(getPermissionTitle(activity, permission))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.permission_dialog_positive),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The system request is sent before the listener is told, so
                                    // onPositiveClicked runs while the permission prompt is
                                    // opening.
                                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                                    if (listener != null) {
                                        listener.onPositiveClicked();
                                    }
                                }
                            }).setNegativeButton(activity.getString(R.string.permission_dialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        listener.onNegativeClicked();
                                    }
                                }
                            });
        } else {
            // When the flag is false nothing is shown, and null is returned either way.
            if (goToSettingIfNeverAskAgain) {
                showSettingsDialog(activity, listener);
            }
        }
        return permissionDialog;
    }

    /**
     * Opens this app's details screen in system Settings, using a package: URI built from the
     * activity's package name. The dialog has only a positive button and keeps the default
     * cancelable setting, so dismissing it with back gives the listener no callback.
     */
    private static void showSettingsDialog(final Activity activity, final PermissionDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_dialog_neveragain_message))
                .setPositiveButton(activity.getString(R.string.permission_dialog_gotosettings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        if (listener != null) {
                            listener.onGoToSettingsClicked();
                        }
                    }
                })
                .show();
    }

    /**
     * showCustomRationeleInLollipop is passed as goToSettingIfNeverAskAgain. When the builder
     * comes back null, nothing more is shown here; the settings dialog may already be up.
     */
    public static void showPermissionDialog(Activity activity,
                                            String permission,
                                            int requestCode,
                                            boolean showCustomRationeleInLollipop,
                                            boolean showCustomRatinaleInKitkat,
                                            PermissionDialogListener listener) {
        AlertDialog.Builder permissionDialog = buildRationaleDialog(activity,
                permission,
                requestCode,
                showCustomRationeleInLollipop,
                listener);
        if (permissionDialog != null) {
            // The message is added here rather than in the builder, using the same permission key
            // as the title.
            permissionDialog.setMessage(getPermissionMessage(activity, permission))
                    .create()
                    .show();
        }
    }

    /**
     * Maps a permission name to a title string. A null permission throws NullPointerException from
     * the string switch. An unmatched name, such as WRITE_EXTERNAL_STORAGE, gives an empty string.
     * The cases match getPermissionMessage, so adding a permission needs both.
     */
    public static String getPermissionTitle(Context context, String permission) {
        String title = "";
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                title = context.getString(R.string.permission_contacts_title);
                break;
            case Manifest.permission.CALL_PHONE:
                title = context.getString(R.string.permission_phone_title);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                title = context.getString(R.string.permission_location_title);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = context.getString(R.string.permission_storage_title);
                break;
            case Manifest.permission.RECEIVE_SMS:
                title = context.getString(R.string.permission_sms_title);
                break;
            case Manifest.permission.CAMERA:
                title = context.getString(R.string.permission_camera_title);
                break;
        }
        return title;
    }

    /**
     * Same keys and fallbacks as getPermissionTitle, but uses the message strings.
     */
    public static String getPermissionMessage(Context context, String permission) {
        String msg = "";
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                msg = context.getString(R.string.permission_contacts_message);
                break;
            case Manifest.permission.CALL_PHONE:
                msg = context.getString(R.string.permission_phone_message);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                msg = context.getString(R.string.permission_location_message);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg = context.getString(R.string.permission_storage_message);
                break;
            case Manifest.permission.RECEIVE_SMS:
                msg = context.getString(R.string.permission_sms_message);
                break;
            case Manifest.permission.CAMERA:
                msg = context.getString(R.string.permission_camera_message);
                break;
        }
        return msg;
    }

    /**
     * Implemented by an activity, which requestLocationPermission picks up automatically. It fires
     * just before a direct location request, but not on the rationale path.
     */
    public interface PermissionAskListener {
        void onPermissionAsked();
    }

    /**
     * Passed explicitly to showPermissionDialog. The positive and negative callbacks come from the
     * rationale dialog, and onGoToSettingsClicked comes after the settings screen is started.
     */
    public interface PermissionDialogListener {
        void onPositiveClicked();

        void onNegativeClicked();

        void onGoToSettingsClicked();
    }

    /**
     * Also picked up from the activity by requestLocationPermission. onSnackbarShown fires after
     * the rationale snackbar appears; onSnackbarActionButtonClicked fires after its OK has sent
     * the request.
     */
    public interface SnackbarListener {
        void onSnackbarShown();
        void onSnackbarActionButtonClicked();
    }

    /**
     * A snapshot of one permission's display texts and rationale state, taken at construction.
     */
    public static class PermissionInfo {

        String permission;
        boolean neverAskAgain;
        String title;
        String message;

        public PermissionInfo(String permission, Activity activity) {
            this.permission = permission;
            this.title = PermissionHelper.getPermissionTitle(activity, this.permission);
            this.message = PermissionHelper.getPermissionMessage(activity, this.permission);
            // Evaluated once. neverAskAgain is true whenever no rationale is due, which includes a
            // permission that has never been asked, and later answers do not update it.
            neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getPermission() {
            return permission;
        }

        public boolean isNeverAskAgain() {
            return neverAskAgain;
        }
    }

    /**
     * For platform fragments, through FragmentCompat, with request code 1. A snackbar passed in is
     * reused: its text and action are replaced and it is shown, and its anchor and duration are
     * kept. A detached fragment, whose getActivity is null, makes the check throw, which is caught
     * as false.
     */
    public static boolean requestSmsPermission(final android.app.Fragment fragment, Snackbar snackbar){
        if(isPreMarshmallow()){
            return true;
        }

        try{
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, Manifest.permission.RECEIVE_SMS)) {
                    if(snackbar == null){
                        ViewGroup viewGroup = (ViewGroup) fragment.getActivity().findViewById(android.R.id.content);
                        snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                                R.string.permission_sms_rationale, Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.RECEIVE_SMS},
                                                1);
                                    }
                                }).show();
                    }else{
                        snackbar.setText(R.string.permission_sms_rationale);
                        snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.RECEIVE_SMS},
                                        1);
                            }
                        });

                        snackbar.show();
                    }

                } else {
                    FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.RECEIVE_SMS},
                            1);
                }
                return false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * These overloads share names with the androidx Fragment versions. Java picks one by the
     * argument's static type, and a bare null argument does not compile because the call is
     * ambiguous.
     */
    public static boolean requestLocationPermissionForFragment(final android.app.Fragment fragment) {
        return requestLocationPermissionForAppFragment(fragment);
    }

    public static boolean requestCallPhonePermissionForFragment(final android.app.Fragment fragment) {
        return requestCallPhonePermissionForAppFragment(fragment);
    }

    /**
     * Location for platform fragments, with code 3. FragmentCompat routes the answer to the
     * fragment's onRequestPermissionsResult.
     */
    public static boolean requestLocationPermissionForAppFragment(final android.app.Fragment fragment){
        if(isPreMarshmallow()){
            return true;
        }
        try{
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ViewGroup viewGroup = (ViewGroup) fragment.getActivity().findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_location_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            3);
                                }
                            }).show();

                } else {
                    FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            3);
                }
                return false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Phone calls for platform fragments. It uses code 6 like the activity variant, while the
     * androidx fragment variant uses 4.
     */
    public static boolean requestCallPhonePermissionForAppFragment(final android.app.Fragment fragment){
        if(isPreMarshmallow()){
            return true;
        }
        try{
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (FragmentCompat.shouldShowRequestPermissionRationale(fragment, Manifest.permission.CALL_PHONE)) {
                    ViewGroup viewGroup = (ViewGroup) fragment.getActivity().findViewById(android.R.id.content);
                    Snackbar snackbar = Snackbar.make((ViewGroup) viewGroup.getChildAt(0),
                            R.string.permission_phone_rationale, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.CALL_PHONE},
                                            6);
                                }
                            }).show();
                } else {
                    FragmentCompat.requestPermissions(fragment,new String[]{Manifest.permission.CALL_PHONE},
                            6);
                }
                return false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        return true;
    }
}
