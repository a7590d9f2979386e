package com.application.zomato.cache;

import android.content.Context;

import com.application.zomato.user.DraftCacheHelper;
import com.application.zomato.user.UserStatsModel;

/**
 * Static facade over the review drafts ("DRAFTTABLE"), one per restaurant; init must be called
 * first.
 */
public class DbCacheThree {

    public static DraftCacheHelper database;

    public static void init(Context context) {
        database = new DraftCacheHelper(context);
    }

    /** null when the restaurant has no draft. */
    public static UserStatsModel getReview(int resId) {
        // database is null until init has run.
        UserStatsModel draft = database.loadDraft(resId);
        // A loaded draft that belongs to another restaurant counts as no draft.
        return draft != null && draft.getResId() == resId ? draft : null;
    }

    public static boolean hasReview(int resId) {
        return getReview(resId) != null;
    }

    public static boolean insertStats(UserStatsModel stats) {
        return database.saveDraft(stats);
    }

    /** The draft, or null when no row was updated. */
    public static UserStatsModel updateStats(UserStatsModel stats) {
        return database.updateDraft(stats) ? stats : null;
    }

    /** The draft, or null when deleting failed. */
    public static UserStatsModel deleteStats(UserStatsModel stats) {
        // stats must be non-null. Only its resId picks the row to delete.
        return database.deleteDraft(stats.getResId()) ? stats : null;
    }

    /**
     * Takes a long where getReview takes an int.
     */
    public static boolean deleteStatsById(long resId) {
        return database.deleteDraft(resId);
    }
}
