/*
 * Builds a review card for lists from a user header, a restaurant header, a
 * ReviewTextSnippetForList body and a social action bar. It uses two separators: one between the
 * headers and one below the restaurant header. Construction reads attributes, inflates the list
 * layout, then applies body configuration, header visibility and finally separator visibility, in
 * that order. bind pushes a Review2 into each shown child; other public methods forward listeners
 * to children or replace the stored review and refresh one part. The social bar shows the review's
 * impressions as its third count, and it can receive a top padding each time it is bound.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.content.res.Resources;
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

public class ReviewSnippetForList extends LinearLayout {
    // subviews
    private UserSnippet userSnippet;
    private RestaurantSnippet restaurantSnippet;
    private ReviewTextSnippetForList reviewTextSnippet;
    private SocialActionSnippet socialActionSnippet;

    private View userRestaurantSeparator;
    /**
     * This separator is driven only by hideRestaurantSeparator, in updateSeparators.
     */
    private View restaurantSnippetSeparator;

    // model
    private Review2 review;

    // rendering config attributes
    private boolean showUserSnippet = true;
    private boolean showRestaurantSnippet = true;
    private boolean showReviewPhotos = true;
    private boolean hideUserSocialActions = false;
    private boolean hideRestaurantSocialActions = false;
    private boolean hideReviewSocialActions = false;
    private boolean truncateReviewText = false;
    /**
     * These three flags exist only in this list card. Each defaults to false, and each is read
     * from its own attribute in readAttributes.
     */
    private boolean socialSnippetPadding = false;
    private boolean hideRestaurantSeparator = false;
    private boolean hideUserSeparator = false;

    public ReviewSnippetForList(Context context) {
        super(context);
        initViews();
    }

    public ReviewSnippetForList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    public ReviewSnippetForList(final Context context, final AttributeSet attrs, final int defStyles) {
        super(context, attrs, defStyles);
        readAttributes(attrs);
        initViews();
    }

    public ReviewSnippetForList(final Context context, final AttributeSet attrs, final int defStyles, final int defStylesRes) {
        super(context, attrs, defStyles, defStylesRes);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(final AttributeSet attrs) {
        // The same styleable is read as the single card uses, plus three extra attributes below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.ReviewSnippet);

        showRestaurantSnippet = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setRestaurantSnippetInvisible, false);
        showUserSnippet = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setUserSnippetInvisible, false);
        showReviewPhotos = !a.getBoolean(AppResources.StyleableRes.ReviewSnippet_setReviewPhotosInvisible, false);
        hideRestaurantSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideRestaurantSocialActions, false);
        hideReviewSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideReviewSocialActions, false);
        hideUserSocialActions = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideUserSocialActions, false);
        truncateReviewText = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_truncateReviewText, false);
        socialSnippetPadding = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_socialSnippetPadding, false);
        hideRestaurantSeparator = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideRestaurantSeparator, false);
        hideUserSeparator = a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideUserSeparator, false);

        // hideAllSocialActions only turns the three hide flags on, so it overrides their
        // individual attributes.
        if (a.getBoolean(AppResources.StyleableRes.ReviewSnippet_hideAllSocialActions, false)) {
            hideUserSocialActions = true;
            hideReviewSocialActions = true;
            hideRestaurantSocialActions = true;
        }

        a.recycle();
    }

    // inflate layouts and separators
    private void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        // This is the list layout, which must contain both separator ids looked up below.
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.complete_snippet_review_for_list, this, true);

        userRestaurantSeparator = findViewById(AppResources.IdRes.user_restaurant_separator);
        restaurantSnippetSeparator = findViewById(AppResources.IdRes.restaurant_snippet_separator);
        userSnippet = (UserSnippet) findViewById(AppResources.IdRes.zreview_user);
        reviewTextSnippet = (ReviewTextSnippetForList) findViewById(AppResources.IdRes.review_text_snippet);
        restaurantSnippet = (RestaurantSnippet) findViewById(AppResources.IdRes.restaurant_container);
        socialActionSnippet = (SocialActionSnippet) findViewById(AppResources.IdRes.social_snippet);

        configureReviewText();
        updateUserSnippetVisibility();
        updateRestaurantSnippetVisibility();
        // This runs last and sets both separators from their own flags, overriding the visibility
        // updates. For example, with showUserSnippet false and hideUserSeparator false, the
        // user-restaurant separator is first hidden and then made VISIBLE again here.
        updateSeparators();

    }

    private void updateSeparators() {
        if (hideRestaurantSeparator) {
            restaurantSnippetSeparator.setVisibility(GONE);
        } else {
            restaurantSnippetSeparator.setVisibility(VISIBLE);
        }

        if (hideUserSeparator) {
            userRestaurantSeparator.setVisibility(GONE);
        } else {
            userRestaurantSeparator.setVisibility(VISIBLE);
        }
    }

    /**
     * When the user snippet is shown, this leaves the separator alone; it only hides the separator
     * when the snippet is hidden.
     */
    private void updateUserSnippetVisibility() {
        if (showUserSnippet) {
            if (userSnippet.getVisibility() != View.VISIBLE)
                userSnippet.setVisibility(VISIBLE);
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

            // The wishlist is enabled exactly when restaurant social actions are not hidden.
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
        if (hideReviewSocialActions) {
            hideSocialActions();
            reviewTextSnippet.setPhotosEnabled(false);
        } else {
            reviewTextSnippet.setPhotosEnabled(true);
        }

        // photosHidden is written in both directions, so the body's value always matches the
        // attribute.
        if (!showReviewPhotos) reviewTextSnippet.setPhotosHidden(true);
        else reviewTextSnippet.setPhotosHidden(false);

        // The truncate attribute maps to the body's alternate-text mode, and is only ever turned
        // on.
        if (truncateReviewText) reviewTextSnippet.setUseAlternateText(true);
    }

    /**
     * The review must be non-null while the restaurant or user snippet is shown, because those
     * helpers read it without a check.
     */
    public void bind(Review2 r, @Nullable TagClickListener listener) {
        review = r;

        if (showRestaurantSnippet) bindRestaurant();
        if (showUserSnippet) bindUser();
        bindReviewText(listener);
        bindSocialActions();
    }

    /**
     * A restaurant that is present makes the snippet visible even if it was hidden by an earlier
     * bind.
     */
    private void bindRestaurant() {
        Restaurant2 r = review.getRestaurant();
        // A review without a restaurant hides the snippet; a review with one shows it again.
        if (r == null) restaurantSnippet.setVisibility(GONE);
        else {
            restaurantSnippet.setVisibility(VISIBLE);
            restaurantSnippet.setRestaurant(r);
        }
    }


    /**
     * This exposes the restaurant child so callers can act on it directly.
     */
    public RestaurantSnippet getRestaurantSnippet() {
        return restaurantSnippet;
    }

    private void bindUser() {
        UserProfile u = review.getUser();

        // The follow action is hidden when user social actions are hidden, when there is no user,
        // or when the user's id equals the stored "uid" preference (0 when absent).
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

            // Posts mode applies for a "BLOG_POST" type, ignoring case, or when blogs outnumber
            // reviews. For example, 4 blogs and 2 reviews gives true.
            if ((review != null && review.getPostType() != null &&
                    review.getPostType().equalsIgnoreCase("BLOG_POST")) ||
                    (blogCount > reviewCount)) {
                userSnippet.setUserShowingPosts(u, true);
            } else userSnippet.setUserShowingPosts(u, false);
        }
    }

    /**
     * This is public so callers can re-render the body with a new listener. It is skipped while no
     * review is stored.
     */
    public void bindReviewText(@Nullable TagClickListener listener) {
        if (review != null) reviewTextSnippet.bindReviewWithOptions(review, listener);
    }

    /**
     * This only takes effect after a review with at least one photo is stored; an earlier call
     * does nothing.
     */
    public void setOnReviewImageClickListener(ImageClickListener listener) {
        if (review != null) if (review != null) if (review.getPhotos() != null && review.getPhotos().size() > 0)
            reviewTextSnippet.setOnReviewImageClickListeners(listener);
    }

    // Setters
    public void setReview(Review2 review) {
        this.review = review;
        // Only the body is rebound; the headers and social bar keep the previous review.
        reviewTextSnippet.bindReview(review);
    }

    public void updateSocialActions(Review2 review) {
        this.review = review;
        rebindSocialActions(review);
    }

    public void setReviewAt(Review2 review, int position) {
        this.review = review;
        // Position must be a valid index into review.getPhotos().
        reviewTextSnippet.bindPhotoAt(review, position);
    }

    /**
     * Whether the reviewer's picture and the review's rating take taps.
     */
    public void setIconAndRatingClickable(boolean clickable) {
        // Both views are found by id inside the child views; findViewById returns null when an id
        // is absent, and the call would then throw.
        userSnippet.findViewById(AppResources.IdRes.user_snippet_image).setClickable(clickable);
        reviewTextSnippet.findViewById(AppResources.IdRes.normal_rating_view).setClickable(clickable);
    }

    public void setOnReviewTextClickListener(ClickListener clickListener) {
        reviewTextSnippet.setReviewTextClickListener(clickListener);
    }

    public void setReviewLikeClickListener(ClickListener likeClickListener) {
        // Same as setLikeClickListener.
        setLikeClickListener(likeClickListener);
    }

    /**
     * Wires the body's full-post link.
     */
    public void setOnBlogPostClickListener(ClickListener clickListener) {
        reviewTextSnippet.setOnFullPostClick(clickListener);
    }

    public void setOnUserSnippetClickListener(ClickListener clickListener) {
        userSnippet.setOnSnippetClickListener(clickListener);
    }

    public void setOnUserSnippetReadMoreClickListener(ClickListener clickListener) {
        // This sets the same user snippet listener as setOnUserSnippetClickListener.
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

    public void hideSocialActions() {
        // Nothing in this class makes the bar visible again.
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
            // The top padding is applied on every bind while the flag is on, and is never removed
            // by this class.
            if (socialSnippetPadding) {
                Resources resources = getResources();
                int padding = resources.getDimensionPixelOffset(AppResources.DimenIds.padding_medium);
                socialActionSnippet.setPadding(0, padding, 0, 0);
            }
            // The third count is the review's impressions, passed as the review returns them.
            socialActionSnippet.updateCounts(review.getLikesCount(), review.getCommentsCount(), review.getImpressions());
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

    public void setTruncated(boolean truncated) {
        // This forwards to the body's setReviewWithUserVisible. Text truncation itself comes from
        // the truncate attribute through setUseAlternateText.
        reviewTextSnippet.setReviewWithUserVisible(truncated);
    }
}
