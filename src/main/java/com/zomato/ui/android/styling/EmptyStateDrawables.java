package com.zomato.ui.android.styling;

import com.zomato.ui.android.R;

/**
 * The drawables that empty states show, by the state they stand for. Mutable statics,
 * like the ordering library's OrderEmptyStateDrawables.
 */
public class EmptyStateDrawables {

    /**
     * Not final, so an app can point a state at another drawable at run time. Several names share
     * one drawable, for example NO_CONTENT and noContentIcon.
     */
    public static int NO_CONTENT = R.drawable.empty_state_no_content;
    public static int NO_TABLE_FINDER_RESULT = R.drawable.empty_state_no_table;
    public static int noContentIcon = R.drawable.empty_state_no_content;
    public static int noBookmarksMinIcon = R.drawable.empty_state_no_bookmarks;
    public static int noFollowingIcon = R.drawable.empty_state_no_following;
    public static int noPhotosIcon = R.drawable.empty_state_no_photos;
    public static int noPhotosMinIcon = R.drawable.empty_state_no_photos;
    public static int noReviewsMinAltIcon = R.drawable.empty_state_no_reviews;
    public static int noSavedOffersIcon = R.drawable.empty_state_no_offers;
}
