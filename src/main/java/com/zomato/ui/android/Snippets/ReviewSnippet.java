/*
 * Builds a review card from four child views inflated from one layout: a user header, a restaurant
 * header, the review body and a social action bar, with a separator between the two headers. Each
 * constructor that takes attributes reads them into boolean flags first. initViews then inflates
 * the layout, looks up the children and applies those flags once; no method here changes the flags
 * afterwards. bind pushes one Review2 into each shown child. The other public methods either
 * forward listeners to a child or replace the stored review and refresh a single part. The review
 * field is the state that every bind helper reads.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.model2.UserProfile;
import com.zomato.ui.android.AppResources;

/**
 * View to render a full Review snippet
 */

public class ReviewSnippet extends LinearLayout {
    // subviews
    private UserSnippet userSnippet;
    private RestaurantSnippet restaurantSnippet;
    private ReviewTextSnippet reviewTextSnippet;
    private SocialActionSnippet socialActionSnippet;

    /**
     * One separator is shared by both header visibility updates, so whichever of them runs last
     * decides whether it shows.
     */
    private View userRestaurantSeparator;

    // model
    private Review2 review;

    // rendering config attributes
    private boolean showUserSnippet = true;
    /**
     * By default everything is shown and nothing is hidden. Only readAttributes changes these
     * flags, and only while the view is being constructed.
     */
    private boolean showRestaurantSnippet = true;
    private boolean showReviewPhotos = true;
    private boolean hideUserSocialActions = false;
    private boolean hideRestaurantSocialActions = false;
    private boolean hideReviewSocialActions = false;
    private boolean truncateReviewText = false;

    /**
     * This constructor has no AttributeSet, so readAttributes is skipped and every flag keeps its
     * default.
     */
    public ReviewSnippet(Context context) {
        super(context);
        initViews();
    }

    public ReviewSnippet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // readAttributes has to run before initViews, because initViews applies the flags as soon
        // as the children are found.
        readAttributes(attrs);
        initViews();
    }

    public ReviewSnippet(final Context context, final AttributeSet attrs, final int defStyles) {
        super(context, attrs, defStyles);
        readAttributes(attrs);
        initViews();
    }

    public ReviewSnippet(final Context context, final AttributeSet attrs, final int defStyles, final int defStylesRes) {
        super(context, attrs, defStyles, defStylesRes);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(final AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.ReviewSnippet);

        // The three "Invisible" attributes are stored negated. For example,
        // setRestaurantSnippetInvisible=true gives showRestaurantSnippet=false. An absent
        // attribute reads as false, so that snippet stays shown.
        showRestaurantSnippet = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setRestaurantSnippetInvisible, false);
        showUserSnippet = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setUserSnippetInvisible, false);
        showReviewPhotos = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setReviewPhotosInvisible, false);
        hideRestaurantSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideRestaurantSocialActions, false);
        hideReviewSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideReviewSocialActions, false);
        hideUserSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideUserSocialActions, false);
        truncateReviewText = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_truncateReviewText, false);

        // hideAllSocialActions can only switch the three hide flags on. When it is true, it
        // overrides whatever the individual attributes said; when it is false, the individual
        // values stand.
        if (a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideAllSocialActions, false)) {
            hideUserSocialActions = true;
            hideReviewSocialActions = true;
            hideRestaurantSocialActions = true;
        }

        // The TypedArray is handed back to the framework here, so it must not be read after this
        // line.
        a.recycle();
    }

    // inflate layouts and separators
    private void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        // Inflating with attachToRoot=true makes the layout's views children of this LinearLayout.
        // The findViewById calls below rely on those ids existing in that layout.
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.complete_snippet_review, this, true);

        userRestaurantSeparator = findViewById(AppResources.IdRes.user_restaurant_separator);
        userSnippet = (UserSnippet) findViewById(AppResources.IdRes.zreview_user);
        reviewTextSnippet = (ReviewTextSnippet) findViewById(AppResources.IdRes.review_text_snippet);
        restaurantSnippet = (RestaurantSnippet) findViewById(AppResources.IdRes.restaurant_container);
        socialActionSnippet = (SocialActionSnippet) findViewById(AppResources.IdRes.social_snippet);

        // These configuration steps dereference the children, so they must come after the lookups
        // above.
        configureReviewText();
        updateUserSnippetVisibility();
        // This runs after the user update and rewrites the shared separator, so the separator ends
        // up following the restaurant flag alone. With user shown and restaurant hidden it ends
        // GONE. With user hidden and restaurant shown it ends VISIBLE.
        updateRestaurantSnippetVisibility();

    }

    private void updateUserSnippetVisibility() {
        if (showUserSnippet) {
            // Each visibility is written only when it differs from the current value.
            if (userSnippet.getVisibility() != View.VISIBLE)
                userSnippet.setVisibility(VISIBLE);
            if (userRestaurantSeparator.getVisibility() != View.VISIBLE)
                userRestaurantSeparator.setVisibility(VISIBLE);
        } else {
            if (userSnippet.getVisibility() != View.GONE)
                userSnippet.setVisibility(GONE);
            if (userRestaurantSeparator.getVisibility() != View.GONE)
                userRestaurantSeparator.setVisibility(GONE);
        }
    }

    private void updateRestaurantSnippetVisibility() {
        if (showRestaurantSnippet) {
            if (restaurantSnippet.getVisibility() != View.VISIBLE)
                restaurantSnippet.setVisibility(VISIBLE);
            if (userRestaurantSeparator.getVisibility() != View.VISIBLE)
                userRestaurantSeparator.setVisibility(VISIBLE);

            // The wishlist is enabled exactly when restaurant social actions are not hidden. It is
            // configured only while the restaurant snippet is shown.
            if (hideRestaurantSocialActions) restaurantSnippet.setWishlistEnabled(false);
            else restaurantSnippet.setWishlistEnabled(true);
        } else {
            if (restaurantSnippet.getVisibility() != View.GONE)
                restaurantSnippet.setVisibility(GONE);
            if (userRestaurantSeparator.getVisibility() != View.GONE)
                userRestaurantSeparator.setVisibility(GONE);
        }
    }

    private void configureReviewText() {
        // Hiding review social actions does two things: it hides the whole action bar and disables
        // photo likes in the grid.
        if (hideReviewSocialActions) {
            hideSocialActions();
            reviewTextSnippet.setPhotosEnabled(false);
        } else {
            reviewTextSnippet.setPhotosEnabled(true);
        }

        // Hiding photos hides only the photo grid and leaves the social action bar alone.
        if (!showReviewPhotos) reviewTextSnippet.setPhotosHidden(true);
        // Truncation is only ever switched on here. It takes effect when the body is next bound.
        if (truncateReviewText) reviewTextSnippet.setTruncated(true);
    }

    /**
     * The review must be non-null whenever the restaurant or user snippet is shown, because those
     * helpers call getters on it directly. The body and social bindings skip a null review.
     */
    public void bind(Review2 r, @Nullable TagClickListener listener) {
        review = r;

        if (showRestaurantSnippet) bindRestaurant();
        if (showUserSnippet) bindUser();
        // The body and the social bar are bound regardless of the show flags.
        bindReviewText(listener);
        bindSocialActions();
    }

    private void bindRestaurant() {
        Restaurant2 r = review.getRestaurant();
        // A review without a restaurant hides the snippet; a review with one shows it again.
        if (r == null) restaurantSnippet.setVisibility(GONE);
        else {
            restaurantSnippet.setVisibility(VISIBLE);
            restaurantSnippet.setRestaurant(r);
        }
    }

    private void bindUser() {
        UserProfile u = review.getUser();

        // The follow action is hidden in three cases: user social actions are hidden, the review
        // has no user, or the user's id equals the int stored under "uid" in the
        // "application_settings" preferences (0 when absent).
        if (hideUserSocialActions) userSnippet.setFollowActionVisible(false);
        else if (u == null || u.getId() == getContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE).getInt("uid", 0))
            userSnippet.setFollowActionVisible(false);
        else userSnippet.setFollowActionVisible(true);

        if (u == null) userSnippet.setVisibility(GONE);
        else {
            userSnippet.setVisibility(VISIBLE);
            int blogCount = 0, reviewCount = 0;
            if (u != null) {
                blogCount = u.getBlogsCount();
                reviewCount = u.getReviewsCount();
            }

            // Stats are shown in blog mode when the post type equals "BLOG_POST" ignoring case, or
            // when the user has more blogs than reviews. For example, 5 blogs against 3 reviews
            // gives true; 3 against 3 gives false.
            if ((review != null && review.getPostType() != null &&
                    review.getPostType().equalsIgnoreCase("BLOG_POST")) ||
                    (blogCount > reviewCount)) {
                userSnippet.setStatsText(u, true);
            } else userSnippet.setStatsText(u, false);
        }
    }

    private void bindReviewText(@Nullable TagClickListener listener) {
        if (review != null) reviewTextSnippet.bind(review, listener);
    }

    /**
     * This takes effect only once a review with at least one photo has been stored. Calling it
     * before bind or setReview does nothing.
     */
    public void setOnReviewImageClickListener(ImageClickListener listener) {
        if (review != null) if (review != null) if (review.getPhotos() != null && review.getPhotos().size() > 0)
            reviewTextSnippet.setOnReviewImageClickListeners(listener);
    }

    /**
     * This is skipped while no review is stored. setOnFullPostClickListener below forwards the
     * same listener without that check.
     */
    public void setOnFullPostClick(ClickListener clickListener) {
        if (review != null) reviewTextSnippet.setOnFullPostClick(clickListener);
    }

    // Setters
    public void setReview(Review2 review) {
        // Only the review body is rebound here. The user header, restaurant header and social
        // counts keep showing the previous review.
        this.review = review;
        reviewTextSnippet.setReview(review);
    }

    /**
     * This stores the review and refreshes only the social bar's counts and like state.
     */
    public void updateSocialActions(Review2 review) {
        this.review = review;
        rebindSocialActions(review);
    }

    /**
     * Position must index into review.getPhotos(). Only that photo's like state in the grid is
     * updated.
     */
    public void setReviewAt(Review2 review, int position) {
        this.review = review;
        reviewTextSnippet.bindPhotoAt(review, position);
    }

    /**
     * Same as setLikeClickListener.
     */
    public void setReviewLikeClickListener(ClickListener likeClickListener) {
        setLikeClickListener(likeClickListener);
    }

    public void setOnFullPostClickListener(ClickListener clickListener) {
        reviewTextSnippet.setOnFullPostClick(clickListener);
    }

    public void setOnUserSnippetClickListener(ClickListener clickListener) {
        userSnippet.setOnSnippetClickListener(clickListener);
    }

    public void setOnFollowButtonClickListener(ClickListener clickListener) {
        userSnippet.setOnFollowButtonClickListener(clickListener);
    }

    public void setOnRestaurantWishlistClickListener(ClickListener clickListener) {
        restaurantSnippet.setOnClickListenerOnRightIcon(clickListener);
    }

    public void setOnRestaurantSnippetClickListener(ClickListener clickListener) {
        restaurantSnippet.setOnSnippetClickListener(clickListener);
    }

    // Methods
    public void setFollowUser(boolean isFollow) {
        userSnippet.setFollow(isFollow);
    }

    public void setWishlistRestaurant(boolean isWishlisted) {
        restaurantSnippet.setWishList(isWishlisted);
    }

    /**
     * Nothing in this class makes the bar visible again after this call.
     */
    public void hideSocialActions() {
        socialActionSnippet.setVisibility(GONE);
    }

    public void setLikeClickListener(ClickListener clickListener) {
        socialActionSnippet.setOnLikeButtonClickListener(clickListener);
    }

    public void setCommentClickListener(ClickListener clickListener) {
        socialActionSnippet.setOnCommentButtonClickListener(clickListener);
    }

    public void setShareClickListener(ClickListener clickListener) {
        socialActionSnippet.setOnShareButtonClickListener(clickListener);
    }

    public void setLikeCommentViewClickListener(ClickListener clickListener) {
        socialActionSnippet.setOnLikeAndCommentViewClickListener(clickListener);
    }

    public void setLiked(boolean liked) {
        socialActionSnippet.setLiked(liked);
    }

    /**
     * Binds social activity counts and also the state of the like button
     */
    private void bindSocialActions() {
        if (review != null) {
            // The share count is converted to a String before it is passed. The like and comment
            // counts are passed as the review returns them.
            socialActionSnippet.updateCounts(review.getLikesCount(), review.getCommentsCount(), String.valueOf(review.getSharesCount()));
            if (review.isLiked()) {
                socialActionSnippet.setLiked(true);
            } else {
                socialActionSnippet.setLiked(false);
            }
        }
    }

    /**
     * This stores the review and rebinds the counts and like state. A null review leaves the bar
     * unchanged.
     */
    public void rebindSocialActions(Review2 review) {
        this.review = review;
        bindSocialActions();
    }

}
