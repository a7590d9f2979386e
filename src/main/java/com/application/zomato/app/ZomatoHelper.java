/*
 * Static helpers shared across screens, grouped by concern; apart from a few public static fields
 * they keep no state between calls. Login state comes from AppPrefs: a non-zero uid means logged
 * in, and a stored access_token is sent as a request header. The login-screen helpers all build an
 * Intent for ZomatoActivity, and the for-result variants add checkZomatoActivity. City-dependent
 * checks go through selectedCity, and a missing app or city means the feature is off. The bitmap
 * helpers decode, scale, blur and store images under sanitized names in the app's private files or
 * cache.
 */
package com.application.zomato.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.FilterOption;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.upload.TagShare;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared statics: login state, the login screen, feed action names, upload limits,
 * distances, bitmap files and small text helpers.
 */
public class ZomatoHelper {

    public enum TrackerType {
        APPLICATION_TRACKER, GLOBAL_TRACKER
    }

    private static final String TAG = "ZomatoHelper";

    public static boolean defaultEnabled = true;

    /** Set from the developer options; log() and logInfo() write only while it is on. */
    public static boolean loggingEnabled = false;

    // feed item actions, as the news feed sends them
    public static final String reviewType = "REVIEW";
    /**
     * USER_TAGGED and USER_TAGGED_PHOTO are the tagged variants of REVIEW and PHOTO_ADDED; the
     * FEED_TYPE_*_ALT names below point at them.
     */
    public static final String userTaggedType = "USER_TAGGED";
    public static final String photoAddedType = "PHOTO_ADDED";
    public static final String userTaggedPhotoType = "USER_TAGGED_PHOTO";
    public static final String visitedType = "VISITED";
    public static final String subzoneExpertType = "SUBZONE_EXPERT";

    /**
     * The ACTION_ and FEED_TYPE_ names alias the raw strings above, so comparing a feed item's
     * action with either name matches the same value.
     */
    public static final String ACTION_RESTAURANT_REVIEW = reviewType;
    public static final String ACTION_RESTAURANT_PHOTO = photoAddedType;
    public static final String ACTION_TIP = "TIP";
    public static final String ACTION_BLOG = "BLOG_POST";
    public static final String ACTION_RECOMMENDATION = "RECOMMENDATION";
    public static final String ACTION_COLLECTION = "COLLECTION";
    public static final String ACTION_MOMENT = subzoneExpertType;
    public static final String ACTION_OFFER = "OFFER";
    public static final String ACTION_NEW_RESTAURANT = "NEW_RESTAURANT";
    public static final String ACTION_RESTAURANT_COLLECTION = "RESTAURANT_COLLECTION";

    public static final String FEED_TYPE_REVIEW = reviewType;
    public static final String FEED_TYPE_REVIEW_ALT = userTaggedType;
    public static final String FEED_TYPE_PHOTO = photoAddedType;
    public static final String FEED_TYPE_PHOTO_ALT = userTaggedPhotoType;
    public static final String FEED_TYPE_EXPERT_SUBZONE = subzoneExpertType;
    public static final String FEED_TYPE_SPECIAL_MENU = "SPECIAL_MENU";
    public static final String FEED_TYPE_PROMO = ACTION_OFFER;
    public static final String FEED_TYPE_EVENT = "EVENT";
    public static final String FEED_TYPE_COLLECTIONS = ACTION_COLLECTION;

    // the "type" of a user's content list (userdetails.json)
    public static final String reviewsPath = "reviews";
    public static final String blogPostsPath = "blog_posts";

    public static final String photoCommentType = "photo_comment";

    // tagging modes of TagEditTextRegular
    public static final int statusNone = 0;
    public static final int statusPending = 1;
    public static final int statusDone = 2;
    /**
     * Upper-case aliases of the same three tagging modes; both spellings hold equal values.
     */
    public static final int STATUS_NONE = statusNone;
    public static final int STATUS_PENDING = statusPending;
    public static final int STATUS_DONE = statusDone;

    // photo limits, in pixels
    public static final int maxLargeImageSize = 2000;
    public static final int thumbnailSize = 500;
    public static final int maxPhotoSize = 2000;
    public static final int minPhotoSize = 500;
    public static final int maxImageWidth = 640;
    public static final int maxImageHeight = 480;

    // the camera screen's width and height
    public static int pendingCount;
    public static int failedCount;

    // meal start hours
    public static final int breakfastStartHour = 7;
    public static final int lunchStartHour = 12;
    public static final int dinnerStartHour = 19;

    /**
     * One day in seconds (24 * 60 * 60 = 86400), in the same unit as the shownAt timestamps it is
     * compared with.
     */
    private static final long SHOWCASE_INTERVAL = 24 * 60 * 60;

    /** Establishment type to its icon-font glyph; "Casual Dining" is the fallback. */
    public static final HashMap<String, String> cuisineIcons = new HashMap<>();
    /** Marker drawables by establishment type and rating. */
    public static final HashMap<String, Integer> drawableIds = new HashMap<>();

    static {
        // Keys must match the establishment type text exactly, including case; any other text
        // finds no entry.
        cuisineIcons.put("Casual Dining", "c");
        cuisineIcons.put("Quick Bites", "q");
        cuisineIcons.put("Cafe", "k");
        cuisineIcons.put("Fine Dining", "f");
        cuisineIcons.put("Bar", "b");
        cuisineIcons.put("Dessert Parlor", "d");
    }

    /**
     * The queue holds at most 128 waiting tasks. ThreadPoolExecutor grows past its 2 core threads,
     * up to 4, only once this queue is full. When 4 threads are busy and 128 tasks are queued, the
     * default AbortPolicy throws RejectedExecutionException for a new task.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(128);
    /**
     * Threads above the two core threads stop after 30 idle seconds.
     */
    public static final ThreadPoolExecutor ioExecutor =
            new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, taskQueue);

    /**
     * Orders FilterOption items by ascending getValue().
     */
    public static class ItemValueComparator implements Comparator<FilterOption> {
        @Override
        public int compare(FilterOption first, FilterOption second) {
            return first.getValue() < second.getValue() ? -1 : (first.getValue() == second.getValue() ? 0 : 1);
        }
    }

    // logging

    public static void log(String tag, String message) {
        // While the flag is off, nothing is logged, whatever the build type.
        if (loggingEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (loggingEnabled) {
            Log.i(tag, message);
        }
    }

    public static void logInt(String tag, int value) {
        logInfo(tag, String.valueOf(value));
    }

    public static void logFloat(String tag, long value) {
        logInfo(tag, String.valueOf(value));
    }

    /**
     * Reads the debuggable flag from the running app's manifest info rather than a build constant;
     * the answer is false while no app instance exists.
     */
    public static boolean isDebugMode() {
        ZomatoApp app = ZomatoApp.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // login state

    public static boolean hasAccessToken() {
        // Checks only that a token string is stored, not that the server still accepts it.
        return AppPrefs.getString("access_token", "").length() > 0;
    }

    public static boolean isUserLoggedIn() {
        // Login is judged by the stored uid alone, so a stored token with uid 0 still counts as
        // logged out.
        return AppPrefs.getUid() != 0;
    }

    public static boolean isLoggedIn() {
        return isUserLoggedIn();
    }

    /** Test and staging builds are used in house; their users are not tracked. */
    public static boolean isInternalUser(Context context) {
        return ApiClient.isTestBuild() || ApiClient.isStagingEnabled();
    }

    public static void incrementAppRuns() {
        AppPrefs.putInt("app_runs", AppPrefs.getAppRuns() + 1);
    }

    // the login screen

    /** fromSplash: after a login the screen finishes into Home, as when the splash opened it. */
    public static void startZomatoActivity(boolean fromSplash, Activity activity) {
        Intent intent = new Intent(activity, ZomatoActivity.class);
        intent.putExtra("fromSplash", fromSplash);
        activity.startActivity(intent);
    }

    /**
     * Same as startZomatoActivity; openLogin below is another name for it.
     */
    public static void startLoginActivity(boolean fromSplash, Activity activity) {
        startZomatoActivity(fromSplash, activity);
    }

    public static void openLogin(boolean fromSplash, Activity activity) {
        startZomatoActivity(fromSplash, activity);
    }

    public static void startZomatoActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ZomatoActivity.class);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startZomatoActivityForResult(Activity activity, int requestCode, Bundle bundle) {
        activity.startActivityForResult(loginForResult(activity, bundle), requestCode);
    }

    /**
     * Both fragment kinds, platform and androidx, start the screen through the fragment, so the
     * result comes back to that fragment's onActivityResult rather than only to the host
     * activity's.
     */
    public static void startZomatoActivityFromFragment(android.app.Fragment fragment, int requestCode, Bundle bundle) {
        fragment.startActivityForResult(loginForResult(fragment.getActivity(), bundle), requestCode);
    }

    public static void startZomatoActivityFromFragment(Fragment fragment, int requestCode, Bundle bundle) {
        fragment.startActivityForResult(loginForResult(fragment.getActivity(), bundle), requestCode);
    }

    private static Intent loginForResult(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ZomatoActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only the for-result helpers set this extra; the plain start methods never do.
        intent.putExtra("checkZomatoActivity", true);
        return intent;
    }

    public static void restartToSplash(Activity activity) {
        Intent intent = new Intent(activity, Splash.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving Splash as the only
        // one, and the caller is finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // city and entity extras (DeepLinkRouter.openHome puts entity_id and entity_type)

    public static boolean hasEntityExtras(Bundle extras) {
        // Both keys must be present. getEntityId and getEntityType expect a non-null bundle, so
        // callers check with this first.
        return extras != null && extras.containsKey("entity_id") && extras.containsKey("entity_type");
    }

    public static int getEntityId(Bundle extras) {
        // 0 when the key is missing.
        return extras.getInt("entity_id", 0);
    }

    public static String getEntityType(Bundle extras) {
        return extras.getString("entity_type", "");
    }

    /**
     * The city helpers below read the same entity_id and entity_type keys as the entity helpers
     * above.
     */
    public static boolean hasCityInfo(Bundle extras) {
        return hasEntityExtras(extras);
    }

    public static int getCityId(Bundle extras) {
        return getEntityId(extras);
    }

    public static String getCityName(Bundle extras) {
        return getEntityType(extras);
    }

    // what the selected city offers

    private static CityInfo selectedCity() {
        // null when no app instance exists yet or the app has no city for its current cityId;
        // callers then answer false or use their defaults.
        ZomatoApp app = ZomatoApp.getInstance();
        return app == null ? null : app.getCityById(app.cityId);
    }

    public static boolean isOnlineOrderingEnabled() {
        CityInfo city = selectedCity();
        return city != null && city.hasOnlineOrderingSupport();
    }

    public static boolean isOrderingEnabled() {
        return isOnlineOrderingEnabled();
    }

    public static boolean isBookingEnabled() {
        CityInfo city = selectedCity();
        return city != null && city.hasTableBooking();
    }

    public static boolean isTableReservationEnabled() {
        CityInfo city = selectedCity();
        return city != null && city.hasTableFinder();
    }

    public static boolean isCustomerUser() {
        // The answer comes from the selected city's table booking flag.
        return isBookingEnabled();
    }

    public static boolean isOwnerUser() {
        CityInfo city = selectedCity();
        // Reads showTableBooking, which is a different flag from the hasTableBooking that
        // isBookingEnabled reads.
        return city != null && city.showTableBooking();
    }

    public static boolean isMezzoInstalled() {
        // A stored flag that stays false until something writes mezzo_exist.
        return AppPrefs.getBoolean("mezzo_exist", false);
    }

    public static boolean hasActiveCart() {
        ZomatoApp app = ZomatoApp.getInstance();
        // True whenever a cart object exists, whatever it contains.
        return app != null && app.getCart() != null;
    }

    /** Rating, review, photo and bookmark actions need a restaurant that is open for them. */
    public static boolean isRestaurantAvailable(int action, Restaurant2 restaurant) {
        // All three must hold: status id 1, not temporarily closed and not opening soon. A null
        // restaurant counts as unavailable.
        return restaurant != null && restaurant.getStatusId() == 1 && !restaurant.isTempClosedFlag()
                && !restaurant.isOpeningSoon();
    }

    public static String getOrderOnlineLabel(String label) {
        // A null, empty or whitespace-only label becomes the order_online string; any other label
        // is returned untrimmed.
        return label == null || label.trim().length() == 0 ? ResourceUtils.getString4(R.string.order_online) : label;
    }

    public static String getOrderText(String label) {
        return getOrderOnlineLabel(label);
    }

    /** The referral promo code that the ordering home applies. */
    public static Bundle getPromoBundle() {
        Bundle bundle = new Bundle();
        // With no stored referral code the bundle is empty, so callers can always pass it along.
        String promo = AppPrefs.getString("referral_promo_code", "");
        if (promo.length() > 0) {
            bundle.putString("promo_param", promo);
        }
        return bundle;
    }

    public static Bundle getOrderingParams() {
        return getPromoBundle();
    }

    // request parameters

    public static String buildAdTrackingParams(boolean isAd, String source) {
        // Starts with '&' so it can be appended to a query that already has parameters. For
        // example, (true, "home feed") gives &is_ad=1&source=home+feed.
        String params = "&is_ad=" + (isAd ? 1 : 0);
        try {
            // A null source is sent as an empty value. Every Java platform must support UTF-8, so
            // the catch is not expected to run.
            params += "&source=" + URLEncoder.encode(source == null ? "" : source, "UTF-8");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return params;
    }

    public static String buildSearchParams(int position) {
        // Has no leading separator, so callers add their own. Position 3 gives
        // from_search=1&search_position=3.
        return "from_search=1&search_position=" + position;
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        // The client id header goes on every request; the access token header goes only when a
        // token is stored.
        headers.put("X-Client-Id", ApiClient.getClientId());
        if (hasAccessToken()) {
            headers.put("X-Access-Token", AppPrefs.getString("access_token", ""));
        }
        return headers;
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !NetworkUtils.isNetworkConnected(context);
    }

    // showcase campaigns (timestamps in seconds)

    public static boolean isShowcaseEnabled() {
        // Always on; only the interval check limits how often showcases appear.
        return true;
    }

    public static boolean isShowcaseIntervalOver(long shownAt, Context context) {
        // Both values are in seconds. With shownAt 1000 and a current time of 87400, the
        // difference 87400 - 1000 = 86400 reaches SHOWCASE_INTERVAL, so the showcase may show
        // again.
        return System.currentTimeMillis() / 1000 - shownAt >= SHOWCASE_INTERVAL;
    }

    public static boolean shouldShowShowcase(long shownAt, Context context) {
        return isShowcaseIntervalOver(shownAt, context);
    }

    /** action: 1 shown, 2 action tapped, 3 dismissed. */
    public static void trackShowcase(int cityId, CampaignCard campaign, int action, String page) {
        // A null campaign is tracked with id 0. The data slots hold campaign id, action, page and
        // city id, in that order.
        AnalyticsTracker.sendEvent(JEvent.builder().setEventName("Showcase")
                .setData1(String.valueOf(campaign == null ? 0 : campaign.getCampaignId()))
                .setData2(String.valueOf(action)).setData3(page).setData4(String.valueOf(cityId)).build());
    }

    public static void trackShowcaseEvent(int cityId, CampaignCard campaign, int action, String page) {
        trackShowcase(cityId, campaign, action, page);
    }

    // distances

    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere of radius 6371 km, with inputs in degrees and a result in
        // kilometres.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // One degree of latitude gives 6371 * π / 180, about 111.2 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        return distanceKm(lat1, lon1, lat2, lon2);
    }

    public static String formatDistance(double meters, boolean useMiles) {
        // Miles are always shown to one decimal, so 1609.344 m gives "1.0 mi". In metres, 850
        // gives "850 m" and 1530 gives "1.5 km"; the switch to kilometres happens at 1000.
        if (useMiles) {
            return String.format(Locale.US, "%.1f mi", meters / 1609.344);
        }
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return String.format(Locale.US, "%.1f km", meters / 1000);
    }

    /** "" when either point is unknown (0, 0). */
    public static String formatDistanceBetween(double lat1, double lon1, double lat2, double lon2) {
        // A point at exactly 0, 0 counts as an unknown location.
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return "";
        }
        CityInfo city = selectedCity();
        // distanceKm gives kilometres, which are scaled to metres for formatDistance. Miles are
        // used only when the selected city asks for them.
        return formatDistance(distanceKm(lat1, lon1, lat2, lon2) * 1000, city != null && city.useMiles());
    }

    // text

    public static boolean isInteger(String value) {
        if (value == null) {
            return false;
        }
        try {
            // Accepts only what parseInt takes: an optional sign and decimal digits within int
            // range. So "2147483648" and " 5" both return false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDecimal(String value) {
        try {
            // Every exception is caught, so a null value also returns false. parseDouble trims
            // whitespace and accepts forms such as "1e3", "NaN" and " 2.5 ".
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String capitalizeFirst(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Only the first character is upper-cased, using the default locale; the rest keeps its
        // case.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            builder.append(start ? Character.toUpperCase(c) : c);
            // A character is upper-cased when it starts the text or follows any whitespace, and
            // other characters keep their case, so "hello  WORLD" becomes "Hello  WORLD".
            start = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /** Black when the value is not a color; a missing '#' is added. */
    public static int parseColor(String color) {
        try {
            // A leading '#' is added when absent, so "ff0000" and "#ff0000" parse the same way. A
            // null or malformed value falls back to black.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    /** A rating's notation by its doubled value: 7 gives "3.5". */
    public static String getTableBorderChar(int doubledRating) {
        // The value is clamped to 0..10 first. 7 gives 7 % 2 = 1, so "3" + ".5" = "3.5"; 8 gives
        // "4"; 12 is clamped to 10 and gives "5"; -3 gives "0".
        int value = Math.max(0, Math.min(10, doubledRating));
        return value % 2 == 0 ? String.valueOf(value / 2) : (value / 2) + ".5";
    }

    public static String getRatingColorHex(float rating) {
        // Thresholds are tested from the top, so each band includes its lower bound: 4.0 gets the
        // second colour, 3.99 the third, and anything below 2.0 the last.
        if (rating >= 4.5f) {
            return "#3F7E00";
        } else if (rating >= 4.0f) {
            return "#5BA829";
        } else if (rating >= 3.5f) {
            return "#9ACD32";
        } else if (rating >= 3.0f) {
            return "#CDD614";
        } else if (rating >= 2.5f) {
            return "#FFBA00";
        } else if (rating >= 2.0f) {
            return "#FF7800";
        }
        return "#CB202D";
    }

    /** A "yyyy-MM-dd" date in the given java.text.DateFormat style; the text itself if unparsable. */
    public static String formatDateLabel(String date, int style) {
        try {
            // The input is parsed with a fixed US-locale pattern, so the device locale cannot
            // change how it is read; the output follows the device locale. A null date comes back
            // as null, because the exception is caught.
            return DateFormat.getDateInstance(style).format(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim()));
        } catch (Exception e) {
            return date;
        }
    }

    /** timestamp in seconds. */
    public static String getTimeAgo(long timestamp, Context context) {
        // Seconds are converted to milliseconds; the span is worded at a resolution of whole
        // minutes.
        return DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The city's currency sign four times, the first priceRange of them highlighted. */
    public static SpannableString getPriceRangeSpannable(Context context, int countryId, int priceRange, boolean highlight) {
        CityInfo city = selectedCity();
        // The city's currency sign is used only when the selected city is in the requested
        // country; otherwise the sign is "$".
        String sign = city != null && city.getCountryId() == countryId && city.getCurrency() != null
                ? city.getCurrency() : "$";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(sign);
        }
        SpannableString spannable = new SpannableString(text);
        // end counts characters, so a longer sign scales it: with sign "Rs" and priceRange 2, end
        // is 4 of 8 and the last two signs turn grey. A negative range greys all four signs; a
        // range of 4 or more greys none.
        int end = Math.min(text.length(), Math.max(0, priceRange) * sign.length());
        if (highlight && end < text.length()) {
            spannable.setSpan(new ForegroundColorSpan(Color.LTGRAY), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static String getThumbnailUrl(String url, int width, int height) {
        // Appends w and h after '&' when the URL already has a query, and after '?' otherwise.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    public static int dpToPx(int dp) {
        // The density comes from the system resources and the result is rounded to the nearest
        // pixel: 10dp at density 2.625 gives 26.25, which rounds to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // tagged text: tagged names are StyleSpans mapped to user ids, sent as "{uid:N}"

    private static ArrayList<StyleSpan> taggedSpans(SpannableStringBuilder text, HashMap<StyleSpan, Integer> tags) {
        ArrayList<StyleSpan> spans = new ArrayList<>();
        if (text == null || tags == null) {
            return spans;
        }
        // Only StyleSpans present in the tag map count; other bold or italic spans in the text are
        // ignored.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (tags.containsKey(span)) {
                spans.add(span);
            }
        }
        final SpannableStringBuilder source = text;
        // Sorted by start offset so callers walk the tags in text order.
        Collections.sort(spans, new Comparator<StyleSpan>() {
            @Override
            public int compare(StyleSpan first, StyleSpan second) {
                return source.getSpanStart(first) - source.getSpanStart(second);
            }
        });
        return spans;
    }

    public static String replaceSpansWithUids(SpannableStringBuilder text, HashMap<StyleSpan, Integer> tags) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        ArrayList<StyleSpan> spans = taggedSpans(text, tags);
        // Spans are replaced from last to first, so a replacement never shifts the offsets of
        // spans still waiting. That is why offsets read from the unchanged text still match the
        // copy. For example, "Hi Ann and Bob" with Ann tagged 7 and Bob tagged 9 gives "Hi {uid:7}
        // and {uid:9}".
        for (int i = spans.size() - 1; i >= 0; i--) {
            StyleSpan span = spans.get(i);
            result.replace(text.getSpanStart(span), text.getSpanEnd(span), "{uid:" + tags.get(span) + "}");
        }
        return result.toString();
    }

    /** The tagged user ids, comma separated. */
    public static String joinSpanValues(SpannableStringBuilder text, HashMap<StyleSpan, Integer> tags) {
        StringBuilder ids = new StringBuilder();
        // Ids come in text order, so tags for 7 then 9 give "7,9". With no tags the result is
        // empty.
        for (StyleSpan span : taggedSpans(text, tags)) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(tags.get(span));
        }
        return ids.toString();
    }

    public static String buildWithUserString(SpannableStringBuilder text, HashMap<StyleSpan, Integer> tags) {
        return joinSpanValues(text, tags);
    }

    /** Returns the editor's tags (user id to name) as the activity's result, under new_with_user_map. */
    public static void saveTagsFromEditor(AppCompatActivity activity, TagEditTextRegular editor) {
        SpannableStringBuilder text = editor.getWithUserString();
        HashMap<StyleSpan, Integer> tags = editor.getTagMapping();
        HashMap<Integer, String> users = new HashMap<>();
        // A user tagged twice keeps the name from the later span, since both spans share the same
        // key.
        for (StyleSpan span : taggedSpans(text, tags)) {
            users.put(tags.get(span), text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        Intent result = new Intent();
        result.putExtra("new_with_user_map", users);
        // Only the result is set; finishing the activity is left to the caller.
        activity.setResult(Activity.RESULT_OK, result);
    }

    // views and screens

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setActionBarTitle(String title, Activity activity) {
        // The support action bar is preferred; without one the window title is set instead. A null
        // activity does nothing.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    public static void setStyledText(String title, Activity activity, TextView titleView) {
        // A given title view takes precedence over the action bar.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            setActionBarTitle(title, activity);
        }
    }

    public static boolean isBuggyLgJellyBean() {
        // True only on LGE devices running API 16 or 17.
        return "LGE".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    /** Frees the app's bitmap caches, as on low memory. */
    public static void cleanUpManagers(Context context) {
        ((ZomatoApp) context.getApplicationContext()).onLowMemory();
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The store link uses the running package name, so each build points to its own listing.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            // If the chooser cannot be started, the failure is logged instead of thrown.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app_title)));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static void rateApp(Activity activity) {
        openPlayStoreListing(activity);
    }

    public static void openPlayStoreListing(Context context) {
        // Tries the market: scheme first. If no app handles it, the same intent is retried with
        // the web store address, and only a second failure is logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets this run from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                CrashReporter.logException(e1);
            }
        }
    }

    /** Installed apps whose presence Home reports, package name to label. */
    public static void fillTrackedApps(HashMap<String, String> apps) {
        // Keys are package names to look for and values the short label that is reported; the
        // caller passes in the map to fill.
        apps.put("in.swiggy.android", "swiggy");
    }

    // photos

    @SuppressWarnings("deprecation")
    public static Camera openCamera() {
        try {
            // Opens the first back-facing camera. Returns null when the device has none, and also
            // returns null after logging when the camera cannot be opened.
            return Camera.open();
        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Mirrored orientations and unreadable
            // files give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isBitmapLargerThanScreen(Context context, Bitmap bitmap) {
        // The bitmap counts as larger when either of its dimensions exceeds the screen's.
        return bitmap != null && (bitmap.getWidth() > context.getResources().getDisplayMetrics().widthPixels
                || bitmap.getHeight() > context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return TagShare.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    /** The drawable resource decoded at the sample size nearest the given size, then scaled to it. */
    public static Bitmap getScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds, so the sample size can be chosen without
        // allocating the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // The sampled bitmap is then stretched to exactly width by height, so its aspect ratio is
        // not kept.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId, options), width, height, true);
    }

    /** A file name that the app's file store accepts: characters other than letters, digits, '.', '-' and '_' become '_'. */
    public static String sanitizeFileName(String name) {
        // For example, "my photo (1).jpg" becomes "my_photo__1_.jpg", and null becomes an empty
        // name.
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static void saveBitmapToInternal(String name, Bitmap bitmap, Context context, Bitmap.CompressFormat format) {
        try {
            // MODE_PRIVATE replaces any file of the same name in the app's files directory.
            OutputStream out = context.openFileOutput(sanitizeFileName(name), Context.MODE_PRIVATE);
            // Quality 90 applies to lossy formats; PNG ignores the quality value.
            bitmap.compress(format, 90, out);
            out.close();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static void saveBitmapToCache(String name, Bitmap bitmap, Context context, Bitmap.CompressFormat format) {
        try {
            // The system may delete cache files when storage runs low, so loadBitmapFromCache can
            // later return null for a name saved here.
            OutputStream out = new FileOutputStream(new File(context.getCacheDir(), sanitizeFileName(name)));
            bitmap.compress(format, 90, out);
            out.close();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /** null when nothing was saved under the name. */
    public static Bitmap loadBitmapFromCache(String name, Context context) {
        File file = new File(context.getCacheDir(), sanitizeFileName(name));
        // decodeFile also returns null when the file exists but cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** A box blur of the given radius, run twice each way. */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is left untouched. A radius
        // below 1 returns the copy unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows and then the columns. Two passes of a box blur approximate a
        // smoother, tent-shaped blur.
        for (int pass = 0; pass < 2; pass++) {
            // For rows there are h lines of w pixels each, at step 1 and w apart. For columns
            // there are w lines of h pixels each, at step w and 1 apart.
            boxBlur(pixels, w, h, radius, 1, w);
            boxBlur(pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each line of length len (stepping by step) of count lines (stepping by lineStep). */
    private static void boxBlur(int[] pixels, int len, int count, int radius, int step, int lineStep) {
        // line is a copy of the current line, so every average reads original values rather than
        // ones already written to the same line.
        int[] line = new int[len];
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at each end and n counts only the pixels inside it: with
                // radius 2, i = 0 averages pixels 0 to 2, so n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn opaque
                    // pixels negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel's average is at most 255, so repacking cannot spill into the next
                // channel.
                pixels[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
