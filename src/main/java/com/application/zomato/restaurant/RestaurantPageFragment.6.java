package com.application.zomato.restaurant;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.review.highlights.TopRankRestaurantActivity;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.helpers.PageHelper;
import com.google.android.gms.ads.NativeExpressAdView;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.uber.UberBookingHelper;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Review2;
import com.zomato.core.models.ReviewHighlights;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.utils.ViewFinder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {
    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    public boolean isFirstLoad;
    public boolean adsLoaded;
    String pageSource;
    private Restaurant2 restaurant;
    private LayoutInflater inflater;
    private Context context;
    private View rootView;
    private AppCompatActivity activity;
    private ReviewsHolder mainSectionViews;
    private ActionButtonsHolder views;
    private NativeExpressAdView topAdView;
    private FrameLayout topAdContainer;
    private ZSeparator topSeparator;
    private NativeExpressAdView bottomAdView;
    private FrameLayout bottomAdContainer;
    private ZSeparator bottomSeparator;
    private Dialog dialog;
    private String uberLink;
    private UberBookingHelper uberBooking;
    private double cachedLatitude;
    CityInfo restaurantData;
    PageHelper helper;
    boolean hasDeepLink;
    private ZomatoApp app;
    boolean hasLocationError;
    BroadcastReceiver connectivityReceiver;
    private boolean isRatingPending;
    private boolean isResumed;
    private String trackingSource;
    private ArrayList<Restaurant2> nearbyRestaurants;
    private boolean hasBeerPrice;
    private boolean hasCards;
    private final float densityScale;
    boolean hasPendingRefresh;
    private boolean isLocationRequested;

    private void bindReviews(List<Review2> reviews) {
        // A null or empty list, or a null first entry, all count as "no reviews". Every child of
        // the container is hidden except the title and the prompt text, and the container itself
        // stays visible.
        if (reviews == null || reviews.isEmpty() || reviews.get(0) == null) {
            mainSectionViews.reviewsContainer.setVisibility(View.VISIBLE);
            // The cast assumes reviewsContainer is a LinearLayout. Hiding every child first keeps
            // snippets from an earlier bind from showing.
            for (int i = 0; i < ((LinearLayout) mainSectionViews.reviewsContainer).getChildCount(); i++) {
                ((LinearLayout) mainSectionViews.reviewsContainer).getChildAt(i).setVisibility(View.GONE);
            }
            mainSectionViews.reviewsContainer.findViewById(R.id.reviews_title).setVisibility(View.VISIBLE);
            mainSectionViews.reviewsContainer.findViewById(R.id.tell_us_text).setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_seperator), View.VISIBLE);
            return;
        }

        mainSectionViews.reviewsContainer.setVisibility(View.VISIBLE);
        // Reviews are captured in final locals so the click listeners open the review that was
        // bound, even if the list changes later.
        final Review2 firstReview = reviews.get(0);
        mainSectionViews.snippet1.setVisibility(View.VISIBLE);
        boolean iconAndRatingClickable = false;
        mainSectionViews.snippet1.setReview(firstReview, null);
        mainSectionViews.snippet1.setOnReviewTextClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View tag) {
                sharePromo(firstReview.getReviewId());
            }
        });
        mainSectionViews.snippet1.setOnUserSnippetClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                openUserProfile(firstReview);
            }
        });
        mainSectionViews.snippet1.setIconAndRatingClickable(iconAndRatingClickable);
        // "Read more" appears only when the trimmed text is longer than 400 characters. The text
        // must not be null here, or trim() throws.
        mainSectionViews.readMore1.setVisibility(firstReview.getReviewText().trim().length() > 400 ? View.VISIBLE : View.GONE);
        mainSectionViews.readMore1.setAllCaps(false);
        mainSectionViews.readMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePromo(firstReview.getReviewId());
            }
        });

        // The second snippet is bound only when there is a second, non-null review. Otherwise its
        // separator is hidden and only snippet 1 shows.
        if (reviews.size() > 1 && reviews.get(1) != null) {
            final Review2 secondReview = reviews.get(1);
            mainSectionViews.snippet2.setVisibility(View.VISIBLE);
            mainSectionViews.snippet2.setReview(reviews.get(1), null);
            mainSectionViews.snippet2.setOnBlogPostClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    sharePromo(secondReview.getReviewId());
                }
            });
            mainSectionViews.snippet2.setOnReviewTextClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    sharePromo(secondReview.getReviewId());
                }
            });
            mainSectionViews.readMore2.setVisibility(secondReview.getReviewText().trim().length() > 400 ?View.VISIBLE:View.GONE);
            mainSectionViews.readMore2.setAllCaps(false);
            mainSectionViews.readMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePromo(secondReview.getReviewId());
                }
            });
            mainSectionViews.snippet2.setOnUserSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    openUserProfile(secondReview);
                }
            });
            mainSectionViews.snippet2.setIconAndRatingClickable(iconAndRatingClickable);
        } else {
            ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_separator), View.GONE);
            //snippet 2 Separator is kept invisible if only snippet 1 is being shown
        }

        ViewUtils.setVisibility(rootView.findViewById(R.id.reviews_seperator), View.VISIBLE);
    }

    /**
     * A null highlights object, or one with no highlights, hides the whole section. Otherwise the
     * FSA bars, tags and rankings are each hidden on their own when their data is null or empty.
     */
    private void bindHighlights(ReviewHighlights rerviewHighlights) {
        if (rerviewHighlights == null) {
            mainSectionViews.highlightsContainer.setVisibility(View.GONE);
            return;
        }

        //check if Review Highlights data Exists
        if (rerviewHighlights.hasHighlights()) {

            ReviewHighlightsHolder reviewHighlightsHolder = mainSectionViews.highlightsHolder;
            final Map<String, Float> FSARatingMap = rerviewHighlights.getFsaRatings();
            //Check if FSA Rating exists
            if ((FSARatingMap == null) || (FSARatingMap.isEmpty())) {
                reviewHighlightsHolder.fsaContainer.setVisibility(View.GONE);
            } else {
                // These keys must match the keys in the server's FSA rating map. A missing key
                // leaves its bar hidden.
                final String FOOD = "food";
                final String SERVICE = "service";
                final String AMBIANCE = "ambiance";

                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress1, FOOD, reviewHighlightsHolder.title1);
                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress2, SERVICE, reviewHighlightsHolder.title2);
                bindRatingBar(FSARatingMap, reviewHighlightsHolder.progress3, AMBIANCE, reviewHighlightsHolder.title3);
            }

            List<String> tagsList = rerviewHighlights.getTags();

            //check if tagList Exists
            if ((tagsList == null) || (tagsList.isEmpty())) {
                reviewHighlightsHolder.tagsContainer.setVisibility(View.GONE);
            } else {
                addReviewTags(reviewHighlightsHolder, tagsList);
            }

            Map<String, Integer> rankingMap = rerviewHighlights.getRankings();

            //check if rankingMap Exists
            if ((rankingMap == null) || (rankingMap.isEmpty())) {
                reviewHighlightsHolder.rankContainer.setVisibility(View.GONE);
            } else {
                reviewHighlightsHolder.rankContainer.setVisibility(View.GONE);
                reviewHighlightsHolder.rankContainer.removeAllViews();
                // Each ranking key becomes one tappable cell that opens the top-places list for
                // that key. The cells are cleared first, so rebinding does not duplicate them. The
                // Integer value is not shown.
                for (final Map.Entry<String, Integer> entry : rankingMap.entrySet()) {
                    View cellView = inflater.inflate(R.layout.review_highlights_rank_snippet, reviewHighlightsHolder.rankContainer, false);
                    ZCustomLabelCell cellLayout = (ZCustomLabelCell) ViewFinder.findView(cellView, R.id.review_highlights_rank_snippet_cell);
                    // The ranking key is formatted into the localized "in top places for" string
                    // as its only argument.
                    String verboseText = ResourceUtils.getString(R.string.in_top_places_for_tag, new Object[]{entry.getKey()});
                    cellLayout.setTitleString(verboseText);

                    cellLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopRankRestaurantActivity.start(getContext(), entry.getKey());
                        }
                    });
                    cellLayout.setSeparatorType(ZCustomLabelCell.SeparatorType.END_TO_END);
                    cellLayout.setSeparatorBgType(ZSeparator.BackgroundType.LIGHT);
                    cellLayout.setBackgroundType(ZCustomLabelCell.BackgroundType.LIGHT);
                    cellLayout.setLeftIconFontSourceId(R.string.iconfont_favorite);
                    reviewHighlightsHolder.rankContainer.addView(cellLayout);
                }
            }

        } else {
            mainSectionViews.highlightsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tags are appended to the flow layout without clearing it first, so calling this twice on the
     * same holder adds the tags again.
     */
    private void addReviewTags(ReviewHighlightsHolder reviewHighlightsHolder, List<String> tagsList) {
        int itemSpacingMedium = ResourceUtils.getDimensionPixelOffset(R.dimen.new_padding_7);
        reviewHighlightsHolder.tagsFlowLayout.setHorizontalSpacing(itemSpacingMedium);
        reviewHighlightsHolder.tagsFlowLayout.setVerticalSpacing(itemSpacingMedium);

        for (final String tag : tagsList) {
            ZTextView textView = new ZTextView(getActivity());
            textView.setTypeFontAndColor(ZTextView.TextViewType.TINY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.CUSTOM);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_darkest_grey));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small),
                    ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small));
            textView.setBackgroundResource(R.drawable.capsule_grey_background);
            textView.setText(tag);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag tap is only tracked. It does not navigate anywhere.
                    trackTapEvent("ReviewHighlightTap", tag);
                }
            });
            reviewHighlightsHolder.tagsFlowLayout.addView(textView);
        }
    }

    private void bindRatingBar(Map<String, Float> FSARatingMap, ProgressBar progressBar, String key, TextView textView) {
        // Missing keys and values below 1 both truncate to 0. For example, 0.7 becomes 0 and 3.9
        // becomes 3. A zero hides both the bar and its title rather than drawing an empty bar.
        int FSARating = FSARatingMap.containsKey(key) ? FSARatingMap.get(key).intValue() : 0;
        //Hide if value is 0
        if (FSARating == 0) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            // The progress is the truncated integer, so fractional ratings lose their decimal part
            // on the bar.
            progressBar.setProgress(FSARating);
        }
    }

    private void openUserProfile(Review2 review) {
        Intent intent = new Intent(activity, UserPage.class);
        // The profile page reads the user id from the "USERID" extra. The review must carry a
        // non-null user.
        intent.putExtra("USERID", review.getUser().getId());
        startActivity(intent);
        trackTapEvent("visited_user_profile", trackingSource);
    }

    private void bindHeader() {
        // Name and address are set first. The calls below then fill buttons, counts, badges,
        // rating, photos and opening status from the same restaurant object, which must not be
        // null.
        String name = restaurant.getName();
        views.headerName.setText(name);
        // The verbose locality is preferred, and the plain locality is used when it is null or
        // blank.
        String address = !StringUtils.isNullOrBlank(restaurant.getLocalityVerbose()) ? restaurant.getLocalityVerbose() : restaurant.getLocality();
        views.headerAddress.setText(address);
        views.headerAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address does nothing unless the restaurant has a usable map
                // location.
                if (hasValidLocation())
                    openMap();
            }
        });
        setupDailyMenuButtons();
        setupBookTableButton();
        setupBookmarkButton();
        updateCounts();
        bindBadges();
        bindUserRating();
        bindRatingCount();
        updatePhotos();
        updateOpeningStatus();
    }

    private boolean hasValidLocation() {
        // A coordinate of exactly 0.0 is treated as "no location". Delivery-only restaurants never
        // open the map, even when they have coordinates.
        return !restaurant.isDeliveryOnly() && restaurant.getLatitude() != 0.0 && restaurant.getLongitude() != 0.0;
    }

    private void bindUserRating() {
        if (restaurant.getUserRating() != null) {
            views.ratingBar.setRating(restaurant.getUserRating());
        }

        // An aggregate rating of "0" is treated as unrated, so the rating bar gets no tap handler.
        // getAggregateRating() must not return null here.
        if (restaurant.getUserRating() != null && !restaurant.getUserRating().getAggregateRating().equals("0")) {
            views.ratingBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imageUrl = null;
                    // The first photo, when there is one, provides the showcase image. With no
                    // photos, the rating showcase opens without a picture.
                    if (restaurant.getPhotos() != null && restaurant.getPhotos().size() > 0)
                        imageUrl = restaurant.getPhotos().get(0).getUrl();
                    showShowcase(0, imageUrl);
                }
            });
        }
    }

    private void showShowcase(int showcaseId, String showcaseImageUrl) {

        // adsLoaded doubles as the "a showcase is already on screen" flag here. While it is true,
        // no rating or moderation showcase is opened.
        if (adsLoaded) {
            return;
        }

        switch (showcaseId) {

            // rating showcase
            case 0:
                // Uses only an already-cached bitmap and does no loading, so a photo not yet in
                // the cache gives a null image and the dialog shows without a picture.
                Bitmap image = ImageLoaderHelper.getCachedBitmap(showcaseImageUrl);
                ShowcaseConfig ratingConfig = createRatingShowcase();
                showShowcaseDialog(context, ratingConfig, image, showcaseId);
                break;

            // moderation showcase, shown once its image has loaded
            case 1:
                // The moderation showcase needs moderation data that is present and enabled. Its
                // image loads asynchronously and the dialog opens from the completion callback. A
                // failed or cancelled load shows nothing.
                if (restaurant.getModerationData() == null || !restaurant.getModerationData().isEnabled())
                    break;
                loadShowcaseImage(showcaseImageUrl, showcaseId);

            default:
                break;
        }
    }

    private void showShowcaseDialog(Context context, ShowcaseConfig config, Bitmap image, final int showcaseId) {
        BitmapDrawable drawable = null;
        // A null image leaves the drawable null, and ShowcaseDialog is given no picture.
        if (image != null) drawable = new BitmapDrawable(this.context.getResources(), image);

        dialog = ShowcaseDialog.show(context, drawable, config);
        ZTextView textView = (ZTextView) dialog.findViewById(R.id.showcase_description);
        // LinkMovementMethod is what lets the ClickableSpans in the moderation description receive
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.getWindow().setDimAmount(0.85f);

        // Dismissing by any route clears adsLoaded, so the next showcase can be shown. Without
        // this, one moderation showcase would block every later one for the life of the fragment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adsLoaded = false;
            }
        });

        // The dialog is built either way, but it is shown only while the fragment is resumed and
        // no other showcase is up. This matters because loadShowcaseImage can call back after the
        // fragment has paused.
        if (isResumed && !adsLoaded) {
            dialog.show();
            // Only the moderation showcase (id 1) records the restaurant id in the app's saved ids
            // and sets adsLoaded, so later showShowcase calls return early until the dialog is
            // dismissed.
            if (app.getSavedIds() != null && showcaseId == 1) {
                app.getSavedIds().add(restaurant.getId());
                adsLoaded = true;
            }
        }
    }

    private ShowcaseConfig createModerationShowcase() {

        ShowcaseConfig config = new ShowcaseConfig();
        SpannableStringBuilder ssb = new SpannableStringBuilder(ResourceUtils.getString(R.string.moderation_alert_showcase_title));
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        ssb.setSpan(bss, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        config.setTitle(ResourceUtils.getString(R.string.moderation_alert_showcase_title));
        config.setDescription(createModerationBodyText());
        config.setAction1Color(ResourceUtils.getColor(R.color.color_red));
        config.setAction1Text(ResourceUtils.getString(R.string.okay_got_it));
        config.setAction1Listener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    adsLoaded = false;
                }
            }
        });
        return config;
    }

    private void loadShowcaseImage(String imageUrl, final int showcaseId) {
        ImageLoaderHelper.loadImageWithSize(imageUrl, restaurant.getModerationData().getImageWidth(), restaurant.getModerationData().getImageHeight(), new ImageLoaderHelper.LoadingCallback() {
            @Override
            public void onLoadingStarted(View view) {

            }

            @Override
            public void onLoadingFailed(View view, com.c.a.b.a.b_2 failReason) {

            }

            @Override
            public void onLoadingComplete(View view, Bitmap image) {
                showShowcaseBitmap(image, showcaseId);
            }

            @Override
            public void onLoadingCancelled(View view) {

            }
        });
    }

    private void showShowcaseBitmap(Bitmap image, int showcaseId) {
        ShowcaseConfig config = createModerationShowcase();
        showShowcaseDialog(context, config, image, showcaseId);
    }

    private SpannableString createModerationBodyText() {

        String bodyTxt = ResourceUtils.getString(R.string.moderation_alert_showcase_body_text);
        String emailText = ResourceUtils.getString(R.string.neutrality_email);
        String codeOfConduct = ResourceUtils.getString(R.string.foodie_code_of_conduct);
        SpannableString spannableString = new SpannableString(bodyTxt);

        ClickableSpan emailSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the mail chooser opens, so the chooser is not
                // left behind the showcase.
                if (dialog != null) {
                    dialog.dismiss();
                    sendNeutralityEmail();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(R.color.z_red_feedback));
            }
        };
        ClickableSpan conductSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ZWebView.class);
                intent.putExtra("title", ResourceUtils.getString(R.string.policies));
                intent.putExtra("url", ResourceUtils.getString(R.string.zomato_policies_url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(R.color.color_black));
                ds.setFakeBoldText(true);
            }
        };

        // A span is attached only when the phrase occurs in the body text, so a translation that
        // rewords it just loses the link and does not throw. Only the first occurrence is linked.
        // For example, a phrase found at index 40 with length 18 covers characters 40 to 57.
        if (bodyTxt.indexOf(codeOfConduct) > -1)
            spannableString.setSpan(conductSpan, bodyTxt.indexOf(codeOfConduct), bodyTxt.indexOf(codeOfConduct) + codeOfConduct.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bodyTxt.indexOf(emailText) > -1)
            spannableString.setSpan(emailSpan, bodyTxt.indexOf(emailText), bodyTxt.indexOf(emailText) + emailText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void sendNeutralityEmail() {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ResourceUtils.getString(R.string.neutrality_email)});
        // The subject joins name and locality with a comma and no space, e.g. "My query regarding
        // Cafe X,Downtown".
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My query regarding " + restaurant.getName() + "," + restaurant.getLocality());
        try {
            // Request code 1500 tags the chooser result. If no app can take ACTION_SEND, a toast
            // is shown instead of crashing.
            startActivityForResult(Intent.createChooser(emailIntent, ResourceUtils.getString(R.string.send_mail)), 1500);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, ResourceUtils.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }

    private void bindRatingCount() {
        // The vote count shows only for a rated restaurant with at least one vote. The count is
        // passed as the format argument of the rating count string.
        if (restaurant.getUserRating() != null &&
                !restaurant.getUserRating().getAggregateRating().equals("0") &&
                restaurant.getRatingVotes() != 0) {
            views.ratingCount.setVisibility(View.VISIBLE);
            views.ratingCount.setText(ResourceUtils.getString(R.string.rating_count_text, restaurant.getRatingVotes()));
        } else {
            views.ratingCount.setVisibility(View.GONE);
        }
    }

    private void bindBadges() {
        boolean isOutOfDelivery = false;
        // A badge needs both the flag and non-blank text. If either color is blank, both fall back
        // to the default gold and white pair, never a mix of parsed and default colors.
        if (restaurant.hasBadge() && !StringUtils.isNullOrBlank(restaurant.getBadgeText())) {
            views.restaurantInfoLabel.setVisibility(View.VISIBLE);
            views.restaurantInfoLabel.setText(restaurant.getBadgeText());

            //getBadge colors
            String bgColor = restaurant.getBadgeBgColor();
            String fontColor = restaurant.getBadgeFontColor();

            // Assumes the label's background is a GradientDrawable. Its fill color is changed in
            // place.
            GradientDrawable drawable = (GradientDrawable) views.restaurantInfoLabel.getBackground();

            if (StringUtils.isNullOrBlank(bgColor) || StringUtils.isNullOrBlank(fontColor)) {
                int bgColorInt = ResourceUtils.getColor(R.color.color_new_gold);
                int fontColorInt = ResourceUtils.getColor(R.color.color_white);
                setBadgeColors(drawable, bgColorInt, fontColorInt);
            } else
                applyBadgeGradient(bgColor, fontColor, drawable);
        }

        // A status other than 1 takes precedence over "opening soon" and "temporarily closed". The
        // labels are checked in this order and only one is shown.
        if (restaurant.getStatus() != 1) {
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_yellow));
            views.restaurantLabel.setText(restaurant.getStatusText());
        } else if (restaurant.isOpeningSoon()) {
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_yellow_dark));
            views.restaurantLabel.setText(ResourceUtils.getString(R.string.opening_soon));
        } else if (restaurant.isTempClosedFlag()) {
            // restaurant is temporarily closed
            views.restaurantLabel.setVisibility(View.VISIBLE);
            views.restaurantLabel.setBackgroundColor(ResourceUtils.getColor(R.color.color_orange));
            views.restaurantLabel.setText(restaurant.getStatusText());
            views.restaurantLabel.setTextColor(ResourceUtils.getColor(R.color.color_white));
        } else {
            views.restaurantLabel.setVisibility(View.GONE);
            isOutOfDelivery = true;
        }

        // The rating bar is visible only when no status label is shown.
        views.ratingBar.setVisibility(isOutOfDelivery ? View.VISIBLE : View.GONE);
    }

    private void setBadgeColors(GradientDrawable drawable, int bgColor, int fontColor) {
        drawable.setColor(bgColor);
        views.restaurantInfoLabel.setTextColor(fontColor);
    }

    /**
     * The first color fills the badge background and the second becomes the text color. No
     * gradient is drawn.
     */
    private void applyBadgeGradient(String startColor, String endColor, GradientDrawable gradientDrawable) {
        int startColorInt = ZomatoHelper.parseColor(startColor);
        int endColorInt = ZomatoHelper.parseColor(endColor);
        setBadgeColors(gradientDrawable, startColorInt, endColorInt);
    }

    private static class SpotlightHolder {

        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View spotlightView) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) spotlightView.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) spotlightView.findViewById(R.id.spotlight_container);
        }
    }

    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View view) {
            progressContainer = view.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) view.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) view.findViewById(R.id.restaurant_progress_bar);
        }
    }

    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        CftHolder() {
        }

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    /**
     * Same fields as CftHolder, looked up from the cost container layout's ids. It uses the empty
     * parent constructor, so none of the parent's ids are looked up.
     */
    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    class PhotoClickListener implements View.OnClickListener {

        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //last image will have the photos count
            if (selectedPhotoIndex != 0 && selectedPhotoIndex == position) {
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openGallery(position);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }

    }

    /**
     * Caches the table finder views of the restaurant page layout. rootView keeps the inflated
     * view that was passed in.
     */
    public static class TableFinderHolder {
        TextView modifyRestaurantText;
        TextView bookingDateTimeText;
        RecyclerView slotsRecyclerView;
        TextView noSlotsText;
        RelativeLayout infoContainer;
        ZTextView confirmationInfo;

        View rootView;

        TableFinderHolder(View view) {
            rootView = view;
            modifyRestaurantText = (TextView) view.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) view.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) view.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) view.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) view.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) view.findViewById(R.id.table_booking_confirmation_info);
        }
    }

}
