/*
 * Static device helpers. They cover API-level checks, whether an activity is gone, whether
 * animations are off, and an LG API-17 check. They also fetch the advertising id with a random
 * UUID fallback, open URLs through an ACTION_VIEW intent, and match emails against a simple
 * pattern. None of them keeps state, so any can be called alone.
 */
package com.zomato.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.provider.Settings;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Alias of isLollipopOrLater (API 21 or higher).
     */
    public static boolean isLollipopOrAbove() {
        return isLollipopOrLater();
    }

    /**
     * True from API 19 (KitKat) upward.
     */
    public static boolean supportsTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Alias of isActivityFinishedAndDestroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishedAndDestroyed(activity);
    }

    public static boolean isActivityFinishedAndDestroyed(Activity activity) {
        boolean isFinishedAndDestroyed;
        // A null activity counts as gone; otherwise the result needs both isFinishing and
        // isDestroyed to be true.
        if (activity == null) {
            return true;
        }
        isFinishedAndDestroyed = activity.isFinishing();
        // isDestroyed() is only available from API 17; below that this is always false
        isFinishedAndDestroyed = (isFinishedAndDestroyed
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        return isFinishedAndDestroyed;
    }

    /** True when the user turned animations off (animator duration scale 0 in the settings). */
    public static boolean isAnimationDisabled(Context context) {
        // Defaults to 1 when the setting is absent, so a missing value counts as enabled.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /**
     * Whether this is an LG device running API level 17.
     */
    public static boolean isLgJellyBeanDevice() {
        try {
            String brandName;
            int versionSdk;
            brandName = android.os.Build.MANUFACTURER;
            versionSdk = android.os.Build.VERSION.SDK_INT;

            // The manufacturer is lowercased and prefix-matched, so a value such as "LGE"
            // qualifies; any exception gives false.
            if (versionSdk == Build.VERSION_CODES.JELLY_BEAN_MR1
                    && brandName.toLowerCase().startsWith("lg")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String getAdvertisingId(Context context) {
        String advertisingIdValue = null;
        try {
            // A null or empty id, or any exception from Play services, yields a fresh random UUID.
            // The result is never null, but fallback values differ between calls.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingIdValue = adInfo.getId();
            if (advertisingIdValue == null || advertisingIdValue.length() == 0)
                advertisingIdValue = generateRandomUuid();

        } catch (Exception e) {
            advertisingIdValue = generateRandomUuid();
        }
        return advertisingIdValue;
    }


    private static String generateRandomUuid(){
        return UUID.randomUUID().toString();
    }

    public static void openUrl(Context context, String url) {
        try {
            // If no app can handle the URL, the error is only logged and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(String email) {
        // Requires a non-empty local part of letters, digits, dots and the listed symbols, then
        // one @, then letters, digits, dots or hyphens; no dot is required, so "a@b" matches.
        String emailPattern = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
