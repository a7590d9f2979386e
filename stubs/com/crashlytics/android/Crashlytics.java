// Stand-in for Crashlytics (crash reporting service, not rebuilt): what would be reported goes to
// the device log instead, unless the core kit was built disabled.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static boolean disabled;

    Crashlytics(CrashlyticsCore core) {
        disabled = core != null && core.isDisabled();
    }

    /**
     * Crashlytics sends this as a non-fatal crash report; this stub only writes it to the device
     * log.
     */
    public static void logException(Throwable throwable) {
        if (!disabled) {
            Log.w(TAG, throwable);
        }
    }

    public static void log(String message) {
        if (!disabled) {
            Log.i(TAG, message);
        }
    }

    public static void setString(String key, String value) {
        log(key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        log("user id=" + identifier);
    }

    public static void setUserName(String name) {
        log("user name=" + name);
    }

    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore crashlyticsCore) {
            core = crashlyticsCore;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
