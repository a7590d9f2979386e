package com.application.zomato.user;

import com.application.zomato.cache.DbCacheThree;

/**
 * The review drafts store under the names the review screens use; the drafts live in the one
 * DRAFTTABLE that DbCacheThree fronts.
 */
public class SavedReviews extends DbCacheThree {

    /**
     * Looks up the saved draft by the restaurant's id.
     */
    public static UserStatsModel getSavedReview(int resId) {
        return getReview(resId);
    }

    public static boolean insertDraft(UserStatsModel draft) {
        return insertStats(draft);
    }

    public static boolean updateDraft(UserStatsModel draft) {
        // Any non-null result from updateStats counts as a successful update.
        return updateStats(draft) != null;
    }

    public static boolean removeDraft(long resId) {
        return deleteStatsById(resId);
    }
}
