/*
 * Renders a user row (avatar, name, stats line, badges and a follow button) inside a
 * RelativeLayout. Constructors read XML attributes into flags first, then initViews inflates the
 * child layout and applies padding, text size and image type from those flags. Callers then bind a
 * UserProfile or a User2 through setUser, which fills text, badges and the follow button, and
 * reads the showPosts, displayMode and customText fields. Those fields outlive one bind, so a mode
 * set by setUserShowingPosts or setUserWithDisplayMode also applies to later plain setUser calls
 * on the same view.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.model2.User2;
import com.zomato.model2.UserProfile;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimationListener;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

public class UserSnippet extends RelativeLayout {

    private boolean intrinsicPadding = false;
    private boolean followActionEnabled = false;
    /**
     * Defaults to true, so a snippet built from code without attributes keeps the ripple
     * background set in initViews.
     */
    private boolean rippleFeedback = true;
    private boolean showPosts = false;
    private boolean smallPadding = false;
    /**
     * From XML only; when non-empty it replaces the foodie rank area under the name in every
     * UserProfile bind.
     */
    private String customText;

    public static final TextSize DEFAULT_TEXT_SIZE = TextSize.REGULAR;
    public static final int BODY_TEXT_STYLE = AppResources.DimenIds.textview_bodytext;
    private TextSize textSize = DEFAULT_TEXT_SIZE;
    private ImageType imageType = ImageType.USER;
    /**
     * Only the value 1 changes behaviour, switching the UserProfile bind to show the foodie rank;
     * every other value keeps the stats line.
     */
    private int displayMode = 0;

    private ZImageView userImage;
    private View photoMask;
    private ZTextView nameText;
    private ZTextView statsText;
    private View followActionDummy;
    private IconFont followAction;
    private View verifiedIcon;
    private View celebrityIcon;
    private View expertiseIcon;
    private UserProfile user;

    private IconFont foodieRankIcon;
    private ZTextView foodieRankNumber;
    private ZTextView foodieRankText;
    private LinearLayout foodieRankLayout;

    private ZTextView customSubtextView;
    /**
     * Read in setUser to find the signed-in user's id under the "uid" key, so that user gets no
     * follow button on their own row.
     */
    SharedPreferences preferences;

    /**
     * Skips readAttributes, so every flag keeps its field default: regular text, USER image,
     * ripple on, medium vertical padding, no follow button.
     */
    public UserSnippet(Context context) {
        super(context);
        initViews(context);
    }

    public UserSnippet(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
    }

    public UserSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    public UserSnippet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        initViews(context);
    }

    public enum TextSize {REGULAR, BIG, SMALL}

    public enum ImageType {USER, USER_CIRCULAR, USER_SMALL}

    /**
     * Must run before initViews, which reads every flag set here to build the layout.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Read attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.UserSnippet);
        intrinsicPadding = ta.getBoolean(AppResources.StyleableRes.UserSnippet_usersnippet_intrinsic_padding, false);
        followActionEnabled = ta.getBoolean(AppResources.StyleableRes.UserSnippet_usersnippet_follow_action, false);
        rippleFeedback = ta.getBoolean(AppResources.StyleableRes.UserSnippet_usersnippet_ripple_feedback, true);
        customText = ta.getString(AppResources.StyleableRes.UserSnippet_usersnippet_custom_text);
        smallPadding = ta.getBoolean(AppResources.StyleableRes.UserSnippet_usersnippet_intrinsic_padding_small, false);
        int type = ta.getInt(AppResources.StyleableRes.UserSnippet_usersnippet_type, 0);  // Default to 0
        int imageTypeVal = ta.getInt(AppResources.StyleableRes.UserSnippet_usersnippet_image_type, 0);  // Default to 0
        // The default label shares the case 0 branch, so any unknown type value, for example 5,
        // falls back to REGULAR instead of leaving the field unchanged.
        switch (type) {
            default:
            case 0:
                textSize = TextSize.REGULAR;
                break;
            case 1:
                textSize = TextSize.BIG;
                break;
            case 2:
                textSize = TextSize.SMALL;
                break;
        }
        // As with text size, an unknown image type value such as 7 falls through to USER.
        switch (imageTypeVal) {
            default:
            case 0:
                imageType = ImageType.USER;
                break;
            case 1:
                imageType = ImageType.USER_CIRCULAR;
                break;
            case 2:
                imageType = ImageType.USER_SMALL;
                break;
        }
        // Recycling returns the TypedArray to the framework; it must not be read after this.
        ta.recycle();
    }

    private void initViews(Context context) {
        // Prevent this layout from being inflated in the layout editor
        if (isInEditMode())
            return;
        // Set our layout params
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Set the ripple feedback background
        setBackgroundResource(AppResources.DrawableIds.feedback_ripple);
        // Inflate our views
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Attaching to this view makes the snippet layout the direct child content of this
            // RelativeLayout.
            inflater.inflate(AppResources.LayoutRes.snippets_user, this, true);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed inflate is only logged, so the lookups below run against whatever children
            // exist.
            CrashReporter.logException(e);
        }
        //initialazing shared preferences
        preferences = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // Match up views
        userImage = findViewById(AppResources.IdRes.user_snippet_image);
        photoMask = findViewById(AppResources.IdRes.user_photo_mask);
        // Forces the square mask to the standard user image width in both directions; it is hidden
        // below for any non-USER image type.
        photoMask.getLayoutParams().height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_width);
        photoMask.getLayoutParams().width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_width);
        nameText = findViewById(AppResources.IdRes.user_snippet_name);
        statsText = findViewById(AppResources.IdRes.user_snippet_stats);
        customSubtextView = findViewById(AppResources.IdRes.user_snippet_custom_subtext);

        followAction = findViewById(AppResources.IdRes.user_snippet_follow_action);
        followActionDummy = findViewById(AppResources.IdRes.user_snippet_follow_action_dummy);
        verifiedIcon = findViewById(AppResources.IdRes.user_snippet_is_verified);
        celebrityIcon = findViewById(AppResources.IdRes.user_snippet_is_celebrity);
        expertiseIcon = findViewById(AppResources.IdRes.user_expertise_icon);

        foodieRankIcon = findViewById(AppResources.IdRes.foodie_rank_icon);
        foodieRankNumber = findViewById(AppResources.IdRes.leaderboard_user_foodie_rank_number);
        foodieRankText = findViewById(AppResources.IdRes.leaderboard_user_foodie_rank_text);
        foodieRankLayout = findViewById(AppResources.IdRes.leaderboard_user_foodie_rank);

        if (imageType != ImageType.USER) {
            photoMask.setVisibility(GONE);
        }

        if (!rippleFeedback) {
            // Override the background
            setBackgroundResource(AppResources.ColorIds.color_transparent);
        }
        // Update to padding attributes
        int paddingV = 0;
        // The vertical padding is the same top and bottom; smallPadding picks padding_small,
        // otherwise padding_medium.
        if (smallPadding) {
            paddingV = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_small);
        } else {
            paddingV = getResources().getDimensionPixelOffset(AppResources.DimenIds.padding_medium);
        }
        // Horizontal padding_side is applied only with intrinsicPadding; getDimension is cast to
        // int, which truncates any fractional pixel.
        if (intrinsicPadding) {
            setPadding(
                    (int) getResources().getDimension(AppResources.DimenIds.padding_side),
                    paddingV,
                    (int) getResources().getDimension(AppResources.DimenIds.padding_side),
                    paddingV);
        } else {
            setPadding(
                    0,
                    paddingV,
                    0,
                    paddingV);
        }


        // Update to text size attributes
        int textSizeId = BODY_TEXT_STYLE;
        switch (textSize) {
            default:
            case REGULAR:
                textSizeId = AppResources.DimenIds.textview_bodytext;
                break;
            case BIG:
                textSizeId = AppResources.DimenIds.textview_titletext;
                break;
            case SMALL:
                textSizeId = AppResources.DimenIds.textview_subtext;
                break;
        }

        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops the value being scaled
        // again as sp.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));

        // USER has no case here, so the ZImageView keeps its own default type for plain user
        // images.
        switch (imageType) {
            case USER_CIRCULAR:
                userImage.setImageViewType(ZImageView.ImageType.USER_CIRCULAR);
                break;
            case USER_SMALL:
                userImage.setImageViewType(ZImageView.ImageType.USER_SMALL);
                break;
        }
    }

    /**
     * Sets the flag before binding because setStatsText reads showPosts to pick posts or reviews.
     */
    public void setUserShowingPosts(UserProfile user, boolean showPosts) {
        this.showPosts = showPosts;
        this.user = user;
        setUser(user);
    }

    /**
     * Stored before setUser, which checks displayMode == 1 to show the foodie rank in place of the
     * stats line.
     */
    public void setUserWithDisplayMode(UserProfile user, int displayMode) {
        this.displayMode = displayMode;
        this.user = user;
        setUser(user);
    }

    /**
     * Fills every part of the row from a non-null profile; user is dereferenced on the first line.
     * The badge, follow, rank and custom text steps each write visibility explicitly so a recycled
     * row shows nothing left from an earlier user.
     */
    public void setUser(UserProfile user) {
        this.user = user;
        this.user.setFollowedByBrowser(user.getFollowedByBrowser());

        nameText.setText(user.get_name());
        setStatsText(user);
        setUserImage(user.get_thumb_image());


        if (user.isVerifiedUser()) {
            if (verifiedIcon.getVisibility() != VISIBLE) {
                verifiedIcon.setVisibility(VISIBLE);
            }
        }
        else {
            if (verifiedIcon.getVisibility() != GONE) {
                verifiedIcon.setVisibility(GONE);
            }
        }

        // A celebrity hides the verified badge even when isVerifiedUser set it visible just above,
        // so only one of the two badges shows.
        if (user.getUserType().equals("CELEBRITY")) {
            verifiedIcon.setVisibility(GONE);
            celebrityIcon.setVisibility(VISIBLE);
        } else {
            celebrityIcon.setVisibility(GONE);
        }

        if (user.isSubzoneExpert()) {
            if (expertiseIcon.getVisibility() != VISIBLE) {
                expertiseIcon.setVisibility(VISIBLE);
            }
        } else {
            if (expertiseIcon.getVisibility() != GONE) {
                expertiseIcon.setVisibility(GONE);
            }
        }

        // With no stored uid the default 0 is compared, so only a profile whose id is 0 would
        // match and lose its button.
        if (followActionEnabled && preferences != null && user.getId() == preferences.getInt("uid", 0)) {
            followAction.setVisibility(GONE);
        } else if (followActionEnabled && user.getFollowedByBrowser()) {
            followAction.setVisibility(VISIBLE);
            followAction.setText(getResources().getString(AppResources.StringIds.iconfont_followed));
            followAction.setTextColor(getResources().getColor(AppResources.ColorIds.color_green));
        } else if (followActionEnabled) {
            // Show a grey follow button
            followAction.setVisibility(VISIBLE);
            followAction.setText(getResources().getString(AppResources.StringIds.iconfont_follow));
            followAction.setTextColor(getResources().getColor(AppResources.ColorIds.color_disabled_grey));
        } else if (!followActionEnabled) {
            followAction.setVisibility(GONE);
        } else {
            followAction.setVisibility(View.GONE);
        }

        // Display mode 1 shows the foodie (leaderboard) rank instead of the stats
        if (displayMode == 1) {
            foodieRankNumber.setText(String.valueOf(user.getLevelNum()));
            foodieRankText.setText(user.getLevel());

            // The level color is prefixed with '#', so "FF5722" becomes "#FF5722";
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
            foodieRankIcon.setTextColor(Color.parseColor("#" + user.getLevelColor()));
            foodieRankIcon.setVisibility(VISIBLE);
            foodieRankNumber.setTextColor(Color.parseColor("#" + user.getLevelColor()));
            foodieRankText.setTextColor(Color.parseColor("#" + user.getLevelColor()));

            // In rank mode the stats line is hidden and the rank layout shown; the custom text
            // step below still decides the final rank layout visibility.
            statsText.setVisibility(GONE);
            foodieRankLayout.setVisibility(VISIBLE);
        } else {
            foodieRankIcon.setVisibility(GONE);
        }

        // this should come last in order to override all other options
        if (customText != null && !customText.equalsIgnoreCase("")) {
            customSubtextView.setText(customText);
            customSubtextView.setVisibility(VISIBLE);
            foodieRankLayout.setVisibility(GONE);
        } else {
            // Without custom text the rank layout is made visible whatever the display mode, while
            // its icon stays hidden unless displayMode is 1.
            foodieRankLayout.setVisibility(VISIBLE);
            customSubtextView.setVisibility(GONE);
        }
    }

    /**
     * Public entry that updates only the stats line and also stores showPosts, which later binds
     * keep using.
     */
    public void setStatsText(UserProfile user, boolean showPosts) {
        this.showPosts = showPosts;
        setStatsText(user);
    }

    /**
     * Builds "<posts or reviews>, <followers>". The singular string is used only for a count of
     * exactly 1, so 0 and 2 both use the plural; 1 review and 12 followers gives one_review
     * followed by ", " and many_followers.
     */
    private void setStatsText(UserProfile user) {
        int followerCount = user.getFollowersCount();
        String followersCount;
        if (followerCount == 1) {
            followersCount = getResources().getString(AppResources.StringIds.one_follower, followerCount);
        } else {
            followersCount = getResources().getString(AppResources.StringIds.many_followers, followerCount);
        }

        String totalCount;

        if (showPosts) {
            int noOfPostCount = user.getBlogsCount();

            if (noOfPostCount == 1) {
                totalCount = getResources().getString(AppResources.StringIds.one_post, noOfPostCount);
            } else {
                totalCount = getResources().getString(AppResources.StringIds.many_posts, noOfPostCount);
            }

            totalCount = totalCount + ", " + followersCount;
        } else {
            int reviewCount = user.getReviewsCount();

            if (reviewCount == 1) {
                totalCount = getResources().getString(AppResources.StringIds.one_review, reviewCount);
            } else {
                totalCount = getResources().getString(AppResources.StringIds.many_reviews, reviewCount);
            }

            totalCount = totalCount + ", " + followersCount;
        }

        statsText.setText(totalCount);
    }

    /**
     * Lighter bind for the User2 model: it sets name, stats, image, verified badge and follow
     * button, always hides the expertise badge, and leaves the celebrity badge, foodie rank and
     * custom text views as an earlier bind left them.
     */
    public void setUser(User2 user) {
        nameText.setText(user.getName());
        setStatsText(user);

        if (expertiseIcon.getVisibility() != GONE) {
            expertiseIcon.setVisibility(GONE);
        }

        setUserImage(user.getThumb());

        if (user.isVerified()) {
            verifiedIcon.setVisibility(VISIBLE);
        } else {
            verifiedIcon.setVisibility(GONE);
        }

        // Only this row's button is hidden; the flag stays, so later users bound here still get one.
        if (followActionEnabled && preferences != null && user.getId() == preferences.getInt("uid", 0)) {
            followAction.setVisibility(GONE);
        } else if (followActionEnabled && user.isFollowed()) {
            followAction.setVisibility(VISIBLE);
            followAction.setText(getResources().getString(AppResources.StringIds.iconfont_followed));
            followAction.setTextColor(getResources().getColor(AppResources.ColorIds.color_green));
        } else if (followActionEnabled) {
            // Show a grey follow button
            followAction.setVisibility(VISIBLE);
            followAction.setText(getResources().getString(AppResources.StringIds.iconfont_follow));
            followAction.setTextColor(getResources().getColor(AppResources.ColorIds.color_disabled_grey));
        } else if (!followActionEnabled) {
            followAction.setVisibility(GONE);
        } else {
            followAction.setVisibility(View.GONE);
        }
    }

    /**
     * Same text assembly as the UserProfile overload, reading the counts from User2 and the same
     * showPosts flag.
     */
    private void setStatsText(User2 user) {
        int followerCount = user.getFollowersCount();
        String followersCount;
        if (followerCount == 1) {
            followersCount = getResources().getString(AppResources.StringIds.one_follower, followerCount);
        } else {
            followersCount = getResources().getString(AppResources.StringIds.many_followers, followerCount);
        }

        String totalCount;

        if (showPosts) {
            int noOfPostCount = user.getBlogsCount();

            if (noOfPostCount == 1) {
                totalCount = getResources().getString(AppResources.StringIds.one_post, noOfPostCount);
            } else {
                totalCount = getResources().getString(AppResources.StringIds.many_posts, noOfPostCount);
            }

            totalCount = totalCount + ", " + followersCount;
        } else {
            int reviewCount = user.getReviewsCount();

            if (reviewCount == 1) {
                totalCount = getResources().getString(AppResources.StringIds.one_review, reviewCount);
            } else {
                totalCount = getResources().getString(AppResources.StringIds.many_reviews, reviewCount);
            }

            totalCount = totalCount + ", " + followersCount;
        }

        statsText.setText(totalCount);
    }

    /**
     * Exceptions and Errors from setting the bitmap are both caught and logged, so a failed set
     * leaves the previous image in place.
     */
    public void setUserImage(Bitmap image) {
        try {
            userImage.setImageBitmap(image);
        } catch (Exception | Error e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Loading is handed to ImageLoaderHelper with null for its second argument; the image arrives
     * asynchronously, not before this returns.
     */
    public void setUserImage(String imageUrl) {
        ImageLoaderHelper.displayImageWithProgress(userImage, null, imageUrl);
    }

    public void setOnFollowButtonClickListener(final ClickListener listener) {
        // The click target is the invisible dummy view, while the bounce animation runs on the
        // visible follow icon and the listener receives that icon, not the view that was tapped.
        followActionDummy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null animation listener means nothing is notified when the bounce ends; the
                // callback below runs at once.
                PressAnimator.getInstance((PressAnimationListener) null).animateTapBounce(followAction);

                listener.onClick(followAction);
            }
        });
    }

    /**
     * Only restyles the icon through ViewUtils; it does not change followActionEnabled or the
     * button's visibility.
     */
    public void setFollow(boolean follow) {
        ViewUtils.setFollowIcon(follow, getContext(), followAction);
    }

    /**
     * Also updates followActionEnabled, so later setUser calls show or hide the button to match,
     * and the own-user check there can hide it again.
     */
    public void setFollowActionVisible(boolean visible) {
        followActionEnabled = visible;
        if (visible) {
            followAction.setVisibility(View.VISIBLE);
        } else {
            followAction.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the listener so it receives this snippet as the clicked view; the listener must be
     * non-null when a click arrives.
     */
    public void setOnSnippetClickListener(final ClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }
}
