/*
 * Static accessors for a few flags, counters and a timestamp, kept in the key-value store
 * inherited from SharedPrefs. Each getter or setter pair reads and writes one key string from the
 * nested Key class. A getter returns 0 or false when nothing has been stored yet. Other classes
 * also read some of these keys by literal string: BookInitializer reads "uid" and CacheCleaner
 * reads "clear_cache". Those literals and the Key values must therefore stay identical.
 */
package com.application.zomato.common;

import com.zomato.util.SharedPrefs;

public class AppPrefs extends SharedPrefs {

    public static void setShowOrderTooltip(boolean showTooltip) {
        putBoolean(Key.SHOW_ORDER_TOOLTIP, showTooltip);
    }

    public static boolean isShowOrderTooltip() {
        return getBoolean(Key.SHOW_ORDER_TOOLTIP, false);
    }

    public static int getBookmarksCountRating() {
        return getInt(Key.BOOKMARKS_COUNT_RATING, 0);
    }

    public static void setBookmarksCountRating(int count) {
        putInt(Key.BOOKMARKS_COUNT_RATING, count);
    }

    public static int getReviewsCountRating() {
        return getInt(Key.REVIEWS_COUNT_RATING, 0);
    }

    public static void setReviewsCountRating(int count) {
        putInt(Key.REVIEWS_COUNT_RATING, count);
    }

    public static int getPhotosCountRating() {
        return getInt(Key.PHOTOS_COUNT_RATING, 0);
    }

    public static void setPhotosCountRating(int count) {
        putInt(Key.PHOTOS_COUNT_RATING, count);
    }

    public static void setAppRatingValidity(long tag) {
        putLong(Key.APP_RATING_VALIDITY, tag);
    }

    public static long getAppRatingValidity() {
        return getLong(Key.APP_RATING_VALIDITY, 0);
    }

    public static boolean isRatingFeedbackGiven() {
        return getBoolean(Key.RATING_FEEDBACK_GIVEN, false);
    }

    public static void setRatingFeedbackGiven(boolean flag) {
        putBoolean(Key.RATING_FEEDBACK_GIVEN, flag);
    }

    /**
     * These strings are the stored key names. Changing one makes values already saved under the
     * old string unreachable. It would also break the classes that repeat the same literal.
     */
    private static class Key {
        public static final String CLEAR_CACHE = "clear_cache";
        public static final String UID = "uid";
        public static final String APP_RUNS = "app_runs";
        public static final String SHOW_ORDER_TOOLTIP = "show_order_tooltip";
        public static final String BOOKMARKS_COUNT_RATING = "bookmarks_count_rating";
        public static final String REVIEWS_COUNT_RATING = "reviews_count_rating";
        public static final String PHOTOS_COUNT_RATING = "photos_count_rating";
        public static final String APP_RATING_VALIDITY = "app_rating_validity";
        public static final String RATING_FEEDBACK_GIVEN = "rating_feedback_given";
        /**
         * Although it is private, the outer class can still read it. The value stored under this
         * key is an int.
         */
        private static final String HARDWARE_REGISTERED = "HARDWARE_REGISTERED";

    }


    public static void setClearCache(boolean value) {
        SharedPrefs.putBoolean(Key.CLEAR_CACHE, value);
    }

    public static int getUid() {
        return getInt(Key.UID, 0);
    }

    public static void resetHardwareRegistered() {
        // Stores 0 rather than removing the key, so a later getInt on this key reads 0.
        putInt(Key.HARDWARE_REGISTERED, 0);
    }

    /**
     * Returns 0 when no run count has been stored.
     */
    public static int getAppRuns() {
        return getInt(Key.APP_RUNS, 0);
    }

    /**
     * KEY_APP_ID is the key that BookInitializer and OrderKitInitializer use to read the app id.
     */
    public static String SETTINGS_NAME = "application_settings";
    public static String KEY_APP_ID = "app_id";
}
