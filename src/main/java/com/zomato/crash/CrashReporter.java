/*
 * A static front for Crashlytics crash reporting. init sets up Fabric with a Crashlytics core that
 * is disabled when enabled is false, then stores the version string. The log and user methods send
 * exceptions, breadcrumbs, custom events and user details only once Fabric is initialized, and
 * they skip null or blank text.
 */
package com.zomato.crash;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.zomato.util.TextUtils2;

import io.fabric.sdk.android.Fabric;

public class CrashReporter {

    public static void init(Context context, boolean enabled, String version) {

        initCrashlytics(context, enabled);

        //setup crashlytics with version
        Crashlytics.setString("version", version);

    }



    /**
     * disabled takes the opposite of enabled, so passing false builds a core that reports nothing.
     */
    private static void initCrashlytics(Context context, boolean enabled){
        CrashlyticsCore crashlyticsCore= new CrashlyticsCore.Builder()
                .disabled(negate(enabled))
                .build();

        Fabric.with(context, new Crashlytics.Builder().core(crashlyticsCore).build());
    }

    public static boolean negate(boolean input) {
        return !input;
    }

    public static void logException(Throwable throwable) {
        // Null throwables and calls made before init are dropped. The stack trace is also printed
        // when DebugFlags.debugEnabled is set.
        if (throwable != null && Fabric.isInitialized()) {
            Crashlytics.logException(throwable);
            if(DebugFlags.debugEnabled)throwable.printStackTrace();
        }
    }

    public static void log(String log) {
        if(isLoggable(log)) {
            Crashlytics.log(log);
        }
    }

    public static void logCustomEvent(String log){
        if(isLoggable(log)){
            CustomEvent e=new CustomEvent(log);
            Answers.getInstance().logCustom(e);
        }
    }

    public static void setUserId(String userId) {
        if (isLoggable(userId)) {
            Crashlytics.setUserIdentifier(userId);
        }
    }

    public static void setUserName(String userName) {
        if (isLoggable(userName)) {
            Crashlytics.setUserName(userName);
        }
    }

    /**
     * For example, "  " fails the blank check and is not sent.
     */
    private static boolean isLoggable(String loggable) {
        return Fabric.isInitialized() && !TextUtils2.isNullOrBlank(loggable);
    }

}
