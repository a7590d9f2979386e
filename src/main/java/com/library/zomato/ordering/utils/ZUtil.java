/*
 * Static helpers for the ordering screens, sharing no state except the public callCapable flag.
 * Login checks read the stored "uid" from the SDK's SharedPreferences, falling back to the app's
 * "application_settings" file. The CleverTap and Hotline helpers copy the stored uid, username and
 * phone into those libraries' user profiles. The remaining helpers stand alone: price, date,
 * rating and distance conversions, SMS code extraction, bitmap sizing and blurring, and view
 * actions such as hiding the keyboard, copying text or chaining first-run overlays.
 */
package com.library.zomato.ordering.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.freshdesk.hotline.Hotline;
import com.freshdesk.hotline.HotlineUser;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.common.PreferencesManager;
import com.library.zomato.ordering.data.Loyalty;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.firstRunOverlay.ShowcaseView;
import com.library.zomato.ordering.firstRunOverlay.ViewTarget;
import com.library.zomato.ordering.notifications.ZomatoPollingService;
import com.library.zomato.ordering.order.LoyaltyStampDialogFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the ordering screens: logging, prices, login state, analytics profiles and
 * small view utilities.
 */
public class ZUtil {

    public static final int TAGGING_TYPE_SIMPLE_AT = 0;
    public static final int TAGGING_TYPE_CAMERA_AT = 1;
    public static final int TAGGING_TYPE_WITH_USER = 2;

    public static final int REQUEST_CODE_SELECT_LOCATION = 140;

    public static final String BOGO_OFFER_TYPE = "bogo";

    /**
     * Whether call buttons are offered.
     */
    public static boolean callCapable = true;

    public enum TrackerName {
        APPLICATION_TRACKER,
        GLOBAL_TRACKER
    }

    /**
     * Unicode code points of the emoji the screens show.
     */
    public static class EMOJI {
        public static final int SMILING_FACE_WITH_SMILING_EYES = 0x1F60A;
        public static final int SMILING_FACE_WITH_SUNGLASSES = 0x1F60E;
        public static final int FLUSHED_FACE = 0x1F633;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private ZUtil() {
    }

    /**
     * String.valueOf lets any object be logged, and a null message prints as "null". Output is
     * always at debug level.
     */
    public static void ZLog(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs each key and value under the tag "bundle". A null bundle logs nothing.
     */
    public static void printBundleValues(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                ZLog("bundle", key + " = " + bundle.get(key));
            }
        }
    }

    /**
     * Every preference read here goes through the SDK singleton. The result may be null, which
     * isUserLoggedIn and updateKonotorDetails handle by opening the app's own file.
     */
    private static SharedPreferences getPreferences() {
        return OrderSDK.getInstance().getSharedPreferences();
    }

    /**
     * A user counts as logged in when a positive "uid" is stored. A missing key reads as 0, so a
     * fresh install returns false.
     */
    public static boolean isUserLoggedIn(Context context) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null)
            prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        return prefs.getInt("uid", 0) > 0;
    }

    /**
     * A logged-out user needs a guest token before ordering.
     */
    public static boolean isGuestLoginRequired() {
        // Uses the SDK's main application context, so callers need no Context of their own.
        return !isUserLoggedIn(OrderSDK.getInstance().getMainApplicationContext());
    }

    /**
     * True when the library runs inside the consumer app, which tracks its users itself.
     */
    public static boolean isZomatoUser(Context context) {
        // The package name must match exactly; any other host package returns false.
        return "com.application.zomato".equals(context.getPackageName());
    }

    public static boolean isAndroidL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroidM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * All formatting, including where the currency goes, is delegated to PaymentFormatter.
     */
    public static String getPriceString(String currency, double amount, boolean isCurrencySuffix) {
        return PaymentFormatter.formatAmount(currency, amount, isCurrencySuffix);
    }

    public static String getPriceStringInteger(String currency, double amount, boolean isCurrencySuffix) {
        return PaymentFormatter.formatIntegerAmount(currency, amount, isCurrencySuffix);
    }

    /**
     * Whole amounts are shown without decimals, e.g. 40.0 as 40; others with two places.
     */
    public static String getOfferPriceString(String currency, double amount, boolean isCurrencySuffix) {
        // Compares the amount exactly with its floor: 40.0 equals 40.0 and takes the integer form,
        // while 40.5 does not and keeps decimals. NaN never equals its floor, so it takes the
        // decimal path.
        if (amount == Math.floor(amount))
            return getPriceStringInteger(currency, amount, isCurrencySuffix);
        return getPriceString(currency, amount, isCurrencySuffix);
    }

    public static int compareDoubleValues(double first, double second) {
        // Double.compare puts NaN above every number and -0.0 below 0.0, unlike the < and ==
        // operators. The result is negative, zero or positive.
        return Double.compare(first, second);
    }

    public static boolean isStringDouble(String value) {
        try {
            // parseDouble also accepts surrounding whitespace, exponents such as "1e3", and "NaN"
            // or "Infinity". Null or any other text throws, which gives false.
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a flag the server sends as text: "true" or "1" is true.
     */
    public static boolean isTrueOrFalse(String value) {
        // Both checks trim first, so " TRUE " is true. "yes", "0", "" and null are false.
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    public static boolean isValidColor(String color) {
        try {
            // Any string that Color.parseColor rejects by throwing gives false; "#FF0000", for
            // example, is valid.
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Colour resource of a rating circle: red below 2.5, yellow below 3.5, green above.
     */
    public static int getRatingColor(double rating) {
        // The bounds are half-open, so exactly 2.5 is yellow and exactly 3.5 is green. The value
        // is a colour resource id, which callers still resolve through Resources.
        if (rating < 2.5)
            return R.color.color_red;
        if (rating < 3.5)
            return R.color.color_yellow_dark;
        return R.color.color_green;
    }

    public static String pad(int value) {
        // Values under 10 get one leading zero, so 7 gives "07" and 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Formats a timestamp in seconds as a date, with the time of day when withTime is set.
     */
    public static String getTimefromTimestamp(long timestamp, boolean withTime) {
        String pattern = withTime ? "dd MMM yyyy, hh:mm a" : "dd MMM yyyy";
        // Multiplying by 1000L turns seconds into the milliseconds Date expects, so 1 becomes
        // 1000. A new formatter per call means no SimpleDateFormat is shared between threads. It
        // uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp * 1000L));
    }

    public static String getEmoji(int codePoint) {
        // Code points above 0xFFFF, such as the EMOJI constants, become a surrogate pair, so the
        // string has length 2. An invalid code point throws IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

    public static boolean isPreOrder(ZTab tab) {
        // The comparison ignores case, so "PreOrder" also counts. A null tab is never a pre-order.
        return tab != null && "preorder".equalsIgnoreCase(tab.getDeliveryMode());
    }

    /**
     * True once the order is delivered (tab status 6).
     */
    public static boolean isTabDeliveryStatusValid(ZTab tab) {
        return tab != null && tab.getStatus() == 6;
    }

    /**
     * The codes of 4 to 8 digits in an SMS, in the order they appear.
     */
    public static List<String> extractVerificationCode(String message) {
        List<String> codes = new ArrayList<>();
        if (message != null) {
            // \b needs a non-word character or the text edge on each side. So "OTP 4821." yields
            // "4821", while a 9-digit run, or digits joined to letters as in "A1234", yields
            // nothing. The pattern is compiled on every call.
            Matcher matcher = Pattern.compile("\\b\\d{4,8}\\b").matcher(message);
            while (matcher.find()) {
                codes.add(matcher.group());
            }
        }
        // Never null: a null message, or one with no code, returns an empty list.
        return codes;
    }

    /**
     * Distance in kilometres between two coordinates.
     */
    public static double distFrom(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371 km. Check: one degree of latitude gives
        // dLat of about 0.01745, a of about 7.6e-5, and a result of about 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static int dipToPixels(float dip, Context context) {
        // applyDimension multiplies by the screen density and the cast truncates. So 10 dip at
        // density 1.5 gives 15, and 3 dip gives 4 (4.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Copies each element through serialization, so the copy shares nothing with the original.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> deepCopy(ArrayList<T> list) {
        // A null list is returned as null instead of being copied.
        if (list == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            oos.close();
            // Every element must be Serializable. The bytes are read straight back into new
            // objects.
            return (ArrayList<T>) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception e) {
            CrashReporter.logException(e);
            // On any failure, such as an element that is not serializable, the exception is
            // logged. A new list holding the same element references is then returned.
            return new ArrayList<>(list);
        }
    }

    /**
     * Finds the power-of-two subsampling factor from bounds already decoded into outWidth and
     * outHeight. Both decoded sides stay at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Example: a 4000x3000 image for 1000x750 halves to 2000x1500. Factor 1 passes
            // (1500>750, 2000>1000), so it doubles to 2. Then 1500/2=750 is not above 750, so 2 is
            // returned and the decode is 2000x1500.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Box blur of the given radius over a copy of the bitmap.
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        // The copy is a mutable ARGB_8888 bitmap, so setPixels works and the source stays
        // unchanged. A radius under 1 returns this copy unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The blur is separable. The first pass averages along each row (step 1, rows w apart).
        // The second averages along each column (step w, columns 1 apart) over the row-blurred
        // pixels. Cost grows with width times height times radius.
        pixels = blurPass(pixels, w, h, radius, 1, w);
        pixels = blurPass(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // averages each line of `length` pixels (step apart) over the window [-radius, radius]
    private static int[] blurPass(int[] in, int length, int lines, int radius, int step, int lineStep) {
        // Results go to a new array, so every average reads only the pass's input values and never
        // pixels already averaged.
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours. With
                // radius 2, pixel 0 averages pixels 0 to 2 (n = 3), while an interior pixel
                // averages 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0-255; a signed shift would turn an opaque
                    // pixel's top byte negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel mean is truncated by integer division, then packed back in ARGB
                // order.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    /**
     * Shows the placeholder while an image loads and when it fails; a cached image needs neither.
     */
    public static ImageLoaderHelper.LoadingCallback getImageLoadingListener(final ImageView imageView, final boolean isCached, final String placeholderUrl) {
        // Only the start and failure callbacks act; completion and cancellation leave the view as
        // the loader set it.
        return new ImageLoaderHelper.LoadingCallback() {
            @Override
            public void onLoadingStarted(View v) {
                if (!isCached)
                    ImageLoaderHelper.displayImageWithPreset(imageView, null, placeholderUrl, 0);
            }

            @Override
            public void onLoadingFailed(View v, FailReason reason) {
                // On failure the placeholder is shown whatever isCached is.
                ImageLoaderHelper.displayImageWithPreset(imageView, null, placeholderUrl, 0);
            }

            @Override
            public void onLoadingComplete(View v, Bitmap bitmap) {
            }

            @Override
            public void onLoadingCancelled(View v) {
            }
        };
    }

    public static void hideKeyBoard(Activity activity) {
        // When nothing has focus, the decor view still supplies a window token, so the keyboard
        // can be closed.
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideKeyBoard(activity, view);
    }

    public static void hideKeyBoard(Activity activity, View view) {
        // A null view does nothing. The view's window token tells the input method which window to
        // close the keyboard for.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void copyTextToClipboard(Context context, String text, String toastMessage) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Frees the in-memory image cache after running out of memory.
     */
    public static void clearCache(Context context) {
        // The SDK's cache field may be null, and then nothing happens.
        if (OrderSDK.getInstance().cache != null)
            OrderSDK.getInstance().cache.clear();
    }

    /**
     * Opens the consumer app's page of the given type, e.g. "u" and a user id.
     */
    public static void navigateToConsumerApp(Context context, String type, String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("zomato://" + type + "/" + id));
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * The stamp icon for a loyalty count from 0 to 10.
     */
    public static String setLoyaltyIcon(Context context, int count) {
        int[] icons = {R.string.zicon_loyalty_0, R.string.zicon_loyalty_1, R.string.zicon_loyalty_2, R.string.zicon_loyalty_3,
                R.string.zicon_loyalty_4, R.string.zicon_loyalty_5, R.string.zicon_loyalty_6, R.string.zicon_loyalty_7,
                R.string.zicon_loyalty_8, R.string.zicon_loyalty_9, R.string.zicon_loyalty_10};
        // Counts are clamped into 0 to 10, so 15 shows the ten-stamp icon and -3 the empty one.
        return context.getString(icons[Math.max(0, Math.min(count, icons.length - 1))]);
    }

    public static void openLoyaltyStampDialogFragment(Loyalty loyalty, Activity activity) {
        // Shown through the platform FragmentManager under a fixed tag.
        LoyaltyStampDialogFragment.newInstance(loyalty).show(activity.getFragmentManager(), "LoyaltyStampDialogFragment");
    }

    /**
     * Shows the overlay for the next entry; each one dismissed shows the one after. Each value
     * starts with the title and message string ids.
     */
    public static ShowcaseView showFirstRun(HashMap<ViewTarget, int[]> spec, Iterator iterator, Activity activity) {
        // Each item is cast to Map.Entry, so the iterator must run over spec's entrySet(). A null
        // or exhausted iterator ends the chain and returns null.
        if (iterator == null || !iterator.hasNext())
            return null;
        // Each value needs at least two string resource ids: index 0 for the title and index 1 for
        // the message.
        Map.Entry<ViewTarget, int[]> entry = (Map.Entry<ViewTarget, int[]>) iterator.next();
        ShowcaseView showcaseView = new ShowcaseView(activity, entry.getKey(),
                activity.getString(entry.getValue()[0]), activity.getString(entry.getValue()[1]));
        final HashMap<ViewTarget, int[]> fSpec = spec;
        final Iterator fIterator = iterator;
        final Activity fActivity = activity;
        // Every step shares the same iterator, so each hide advances it by one entry until none
        // remain. The order follows HashMap iteration, not insertion order.
        showcaseView.setOnHideListener(new Runnable() {
            @Override
            public void run() {
                showFirstRun(fSpec, fIterator, fActivity);
            }
        });
        showcaseView.show();
        // Only the chain's first overlay is returned; later ones are created from the hide
        // listener.
        return showcaseView;
    }

    /**
     * Starts the service that polls whether the phone was verified by a call.
     */
    public static void initiateCallVerificationPollingIntent(Context context, String phone, String countryId) {
        // The extras are the polling service's inputs: a fixed type, plus the phone and country
        // id.
        Intent intent = new Intent(context, ZomatoPollingService.class);
        intent.putExtra("type", "check_call_verification");
        intent.putExtra("phone", phone);
        intent.putExtra("country_id", countryId);
        context.startService(intent);
    }

    public static void createAndStoreCleverTapIdentifierInPrefs() {
        // Each call stores a new random UUID, replacing any earlier one, and commit writes it
        // synchronously. The logged-out profile uses this value as its identity, so it must be
        // stored before updateCleverTapLoggedOutUserDetails runs, or that identity is empty.
        getPreferences().edit().putString(PreferencesManager.CLEVERTAP_IDENTIFIER, UUID.randomUUID().toString()).commit();
    }

    private static CleverTapAPI getCleverTap() {
        // The default instance may be null, so each CleverTap helper below checks it before use.
        return CleverTapAPI.getDefaultInstance(OrderSDK.getInstance().getMainApplicationContext());
    }

    public static void updateCleverTapLoggedInUserDetails() {
        CleverTapAPI cleverTap = getCleverTap();
        if (cleverTap != null) {
            SharedPreferences prefs = getPreferences();
            HashMap<String, Object> profile = new HashMap<>();
            // Identity is the stored uid as text, or "0" when none is stored. Name and phone
            // default to empty strings.
            profile.put("Identity", String.valueOf(prefs.getInt("uid", 0)));
            profile.put("Name", prefs.getString("username", ""));
            profile.put("Phone", prefs.getString("phone", ""));
            cleverTap.onUserLogin(profile);
        }
    }

    public static void updateCleverTapLoggedOutUserDetails() {
        CleverTapAPI cleverTap = getCleverTap();
        if (cleverTap != null) {
            HashMap<String, Object> profile = new HashMap<>();
            // Logged-out users are identified by the stored random identifier instead of a uid.
            profile.put("Identity", PreferencesManager.getString(PreferencesManager.CLEVERTAP_IDENTIFIER, ""));
            cleverTap.onUserLogin(profile);
        }
    }

    public static void eraseOldCleverTapUserProfileDetails() {
        CleverTapAPI cleverTap = getCleverTap();
        if (cleverTap != null) {
            // Removes only the name and phone properties; the identity stays.
            cleverTap.removeValueForKey("Name");
            cleverTap.removeValueForKey("Phone");
        }
    }

    /**
     * Gives the chat the logged-in user's name and phone.
     */
    public static void updateKonotorDetails(Context context) {
        // Nothing is sent to the chat unless a positive uid is stored.
        if (isUserLoggedIn(context)) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null)
                prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
            Hotline hotline = Hotline.getInstance(context.getApplicationContext());
            HotlineUser user = hotline.getUser();
            user.setName(prefs.getString("username", ""));
            // The first setPhone argument is passed empty; only the stored number is given.
            user.setPhone("", prefs.getString("phone", ""));
            hotline.updateUser(user);
        }
    }
}
