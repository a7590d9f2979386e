/*
 * Stores, reads and registers the push registration id. The id is saved in shared preferences
 * together with the app's version code. Registration passes the id to the Hotline client and the
 * analytics tracker, then constructs the hardware registration task. isRegistered reads back the
 * KONOTOR_REGISTERED flag set here and the HARDWARE_REGISTERED flag.
 */
package com.application.zomato.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.freshdesk.hotline.Hotline;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.library.zomato.ordering.common.CommonLib;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.analytics.AnalyticsTracker2;

import java.io.IOException;

public class GcmUtils {

    public static void storeRegistrationId(Context context, String regId) {

        final SharedPreferences prefs = AppPrefs.getPreferences();

        int appVersion = getAppVersion(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, so both values are stored when this returns.
        editor.commit();

    }

    public static int getAppVersion(Context context) {
        // Stays 0 when the package lookup throws, so 0 means the version is unknown.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            ZomatoHelper.logInfo("GCM", "EXCEPTION OCCURED" + e.getMessage());
            CrashReporter.logException(e);
        }
        return versionCode;
    }

    public static String register2() {
        // Returned unchanged when registration throws, so callers get an empty string rather than
        // null on failure.
        String regid = "";
        try {

            regid = GoogleCloudMessaging.getInstance(ZomatoApp.getInstance().getApplicationContext()).register(
                    "YOUR_GCM_SENDER_ID");

        } catch (IOException e) {
            CrashReporter.logException(e);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return regid;
    }

    public static boolean isRegistered() {
        // True only when HARDWARE_REGISTERED is 1 and, if CommonLib.isKonotorEnabled is set,
        // KONOTOR_REGISTERED is 1 as well.
        return !(CommonLib.isKonotorEnabled && !(AppPrefs.getInt("KONOTOR_REGISTERED", 0) == 1))
                && AppPrefs.getInt("HARDWARE_REGISTERED", 0) == 1;
    }

    public static String getStoredRegistrationId() {
        String regId = AppPrefs.getString("registration_id", "");

        if (regId.isEmpty()) {
            ZomatoHelper.logInfo("GCM", "Registration not found.");
            regId = "";
        }

        return regId;
    }

    public static void registerWithServer(final String regId) {

        // Each of the three steps has its own catch, so a failure in one does not skip the others.
        try {
            if (Hotline.getInstance(ZomatoApp.getInstance().getApplicationContext()) != null) {
                ZUtil.ZLog("GCM", "Register Konotor with regID " + regId);
                Hotline.getInstance(ZomatoApp.getInstance().getApplicationContext()).updateGcmRegistrationToken(regId);
                AppPrefs.putInt("KONOTOR_REGISTERED", 1);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        try {
            AnalyticsTracker2.setPushEnabled(regId, true);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // Constructed with the id and not kept.
        new HardwareRegistrationTask(regId);
    }
}
