/*
 * Collects a star rating and, for low ratings, one reason for a table booking, then submits it.
 * onViewCreated binds the views and wires the rating and submit listeners. onActivityCreated then
 * reads the BookingDetails argument, sizes the layout from the screen, and starts one of two
 * paths. A confirmed booking first asks whether the diner visited; any other booking goes straight
 * to rating as a no-show. populateReasons sorts the booking's reasons into one-, two- and
 * three-star lists. The rating listener shows the matching list and animates between the
 * high-rating and low-rating panels. Submitting builds a RateBookingTask, logs analytics and
 * removes the fragment. onActivityCreated relies on rootView and the views that onViewCreated
 * assigns, so that order must hold.
 */
package com.zomato.android.book.availability;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.models.BookRatingReasons;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.requests.RateBookingTask;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.verification.VerificationBaseFragment;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Buttons.ZOvalButton;
import com.zomato.ui.android.CustomViews.ZCustomRatingBar;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.customViewGroups.MeasurableLinearLayout;
import com.zomato.ui.android.customViewGroups.MeasurableRelativeLayout;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.ResourceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class RateBookFragment extends VerificationBaseFragment {
    View rootView;
    /**
     * Key under which the caller's arguments Bundle must hold a Serializable BookingDetails.
     * onActivityCreated reads it.
     */
    private final String bookingDetailsKey = "booking_details";
    View ratingContainer;
    boolean pending = false;
    /**
     * Filled by addReasonToList according to each reason's star value. Nothing in this class ever
     * clears these three star lists, so populateReasons only appends to them.
     */
    private ArrayList<BookRatingReasons> oneStarReasons = new ArrayList<>();
    private ArrayList<BookRatingReasons> twoStarReasons = new ArrayList<>();
    private ArrayList<BookRatingReasons> threeStarReasons = new ArrayList<>();
    /**
     * The list most recently drawn by showReasons. It is the same object as one of the star lists,
     * so setSelection calls through it change that star list too. Its indices match the Integer
     * tags on the reason views.
     */
    private ArrayList<BookRatingReasons> currentReasons = new ArrayList<>();
    private ScrollView rootScrollView;
    private MeasurableRelativeLayout rootScrollInner;
    private MeasurableLinearLayout textContainer;
    private ZCustomRatingBar ratingBar;
    private ZTextView ratingExpression;
    private ZTextView pleaseRateHeader;
    private LinearLayout lowFeedbackContainer;
    private ZButton submitButton;
    /**
     * Largest height the text container has reported in its layout callback. When positive,
     * expandView uses it as the expand target instead of a fresh measurement.
     */
    private int maxTextHeight = 0;
    private int scrollTargetHeight;
    /**
     * Base duration in milliseconds. Expand and collapse use it as is, the translation and the
     * rating-bar lock use twice it (600 ms), and the header fade uses half (150 ms).
     */
    private static int animDuration = 300;
    private static int longAnimDuration = 600;
    /**
     * Pixels the rating container slides up for ratings of 3 or below. It is computed in
     * measureHeaders.
     */
    private int lowRatingOffset;
    private boolean isAnimating;
    private boolean autoScroll = false;
    private int screenHeight;
    private int screenWidth;
    /**
     * Star value truncated to an int. It stays -1 until the rating bar first reports a change.
     */
    private int rating = -1;
    /**
     * Set once, the first time hideQuestion runs while it is still 0, to the centering padding at
     * that moment.
     */
    int scrollOffset = 0;
    /**
     * The rating before the latest change. The listener compares it with the threshold of 3 to
     * decide whether the panels must animate.
     */
    int previousRating = 0;
    /**
     * True when the booking is unconfirmed or the user answers no. It decides which reasons
     * populateReasons keeps and is sent with the rating.
     */
    boolean isNoShow = false;
    /**
     * The reason last clicked in reasonClickListener. submitRating sends its id only for ratings
     * of 3 or less.
     */
    BookRatingReasons selectedReason = null;
    private View crystalQuestionLayout;
    /**
     * thumbSize, imageHeight and imageWidth are each one fifth of the screen width. The image
     * sizes are static, so all instances share the values last computed.
     */
    private int thumbSize;
    private static int imageHeight;
    private static int imageWidth;
    private FragmentActivity activity;
    private Restaurant2 restaurant;
    private RestaurantSnippet restaurantSnippet;
    private BookingDetails bookingDetails;

    /**
     * Handles a tap on any reason cell. The cell's tag is its index in currentReasons. Only that
     * reason is marked selected and every other reason is cleared, so at most one stays selected.
     * The rows are then redrawn and the submit button is enabled.
     */
    private View.OnClickListener reasonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v instanceof ZTextView) {
                ZTextView clickedText = (ZTextView) v;
                clickedText.setCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_green));
                if (currentReasons != null && currentReasons.size() > 0) {
                    for (int i = 0; i < currentReasons.size(); i++) {
                        // The tag is unboxed as an int, so every reason view gets an Integer tag
                        // from addSingleReason or bindReasonPair before it gets this listener.
                        int tag = (int) clickedText.getTag();
                        if (i == tag) {
                            currentReasons.get(i).setSelection(true);
                            selectedReason = currentReasons.get(i);
                        } else {
                            currentReasons.get(i).setSelection(false);
                        }
                    }
                    // showReasons rebuilds every row from the selection flags. The clicked view is
                    // replaced, so the green color set above lasts only until the redraw, and the
                    // new rows then show the selection.
                    showReasons(currentReasons);
                }
            }
            setSubmitEnabled(true);
        }
    };


    /**
     * The base class requires this hook, and it does nothing here. The fragment leaves the screen
     * only through closeFragment.
     */
    @Override
    public void closeScreen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(BookResourceIds.LayoutRes.rate_book_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binds the views used across the class, then wires the rating listener and the submit
        // button. The submit button starts disabled.
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        ratingBar = (ZCustomRatingBar) view.findViewById(BookResourceIds.Ids.order_rating_bar);
        lowFeedbackContainer = (LinearLayout) view.findViewById(BookResourceIds.Ids.rating_low_feedback_container);
        submitButton = (ZButton) view.findViewById(BookResourceIds.Ids.btn_rating_submit);
        pleaseRateHeader = (ZTextView) view.findViewById(BookResourceIds.Ids.tv_please_rate_header);
        rootScrollView = (ScrollView) view.findViewById(BookResourceIds.Ids.root_scroll_view);
        ratingContainer = view.findViewById(BookResourceIds.Ids.rating_container);

        rootScrollInner = (MeasurableRelativeLayout) view.findViewById(BookResourceIds.Ids.root_scroll_inner_container);
        textContainer = (MeasurableLinearLayout) view.findViewById(BookResourceIds.Ids.text_container);

        crystalQuestionLayout = view.findViewById(BookResourceIds.Ids.ordering_crystal_question_layout);
        ratingExpression = (ZTextView) view.findViewById(BookResourceIds.Ids.rating_expression);
        setupRatingListener();
        setupSubmitButton();
    }

    /**
     * Submit starts disabled until a rating or reason enables it. When offline, a clickable
     * translucent overlay is shown to block further taps, and the snackbar offers only closing the
     * screen. When online, the rating is submitted.
     */
    private void setupSubmitButton() {
        setSubmitEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    rootView.findViewById(BookResourceIds.Ids.translucent_view).setVisibility(View.VISIBLE);
                    rootView.findViewById(BookResourceIds.Ids.translucent_view).setClickable(true);
                    showNoInternetSnackbar();
                } else {
                    submitRating();
                }
            }
        });

    }

    /**
     * LENGTH_INDEFINITE keeps the message up until its OK action runs, and that action removes the
     * fragment.
     */
    private void showNoInternetSnackbar() {
        Snackbar snackbar = Snackbar.make(rootView, ResourceUtils.getString4(BookResourceIds.StringIds.crystal_no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(ResourceUtils.getString4(BookResourceIds.StringIds.ok_caps), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFragment();
                    }
                });
        snackbar.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getArguments must not be null here, or the next line throws. If no BookingDetails is
        // stored under the key, the screen size, question and reasons are all left unset.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        bookingDetails = (BookingDetails) getArguments().getSerializable(bookingDetailsKey);
        if (bookingDetails != null) {
            restaurant = bookingDetails.getRestaurant();

            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getSize gives the display size in pixels. That size drives both the image sizes and
            // the scroll view height.
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            // For example, a 1080 px wide screen gives 216 px for the thumbnail and for the
            // question image's width and height.
            thumbSize = screenWidth / 5;
            imageHeight = screenWidth / 5;
            imageWidth = screenWidth / 5;
            // The layout callbacks are registered before measureHeaders, so the text container's
            // height is already tracked when the first layouts happen.
            setupLayoutCallbacks();
            measureHeaders();

            // A confirmed booking asks whether the user visited. Any other booking skips the
            // question and loads the no-show reasons at once.
            if (bookingDetails.isBookingConfirmed()) {
                showQuestion();
            } else {
                hideQuestion();
                isNoShow = true;
                populateReasons();
            }
        }
    }

    /**
     * The inner container's callback does nothing. The text container's callback keeps the tallest
     * height seen so far, for expandView. The restaurant snippet is filled only if the layout has
     * one.
     */
    private void setupLayoutCallbacks() {
        rootScrollInner.setMeasurableRelativeLayoutCallBack(new MeasurableRelativeLayout.LayoutBoundsListener() {
            @Override
            public void getLayoutBounds(int left, int top, int right, int bottom) {
            }
        });
        textContainer.setMeasurableLinearLayoutCallBack(new MeasurableLinearLayout.LayoutBoundsListener() {
            @Override
            public void getLayoutBounds(int left, int top, int right, int bottom) {
                if (maxTextHeight < (bottom - top)) {
                    maxTextHeight = bottom - top;
                }
            }
        });

        restaurantSnippet = (RestaurantSnippet) rootView.findViewById(BookResourceIds.Ids.restaurant_container);
        if (restaurantSnippet != null) {
            restaurantSnippet.setRestaurant(restaurant);
        }
    }

    /**
     * Shows the yes/no visit question. The question layout is made INVISIBLE rather than GONE so
     * it is still laid out and measured. After 200 ms, applyTopMargins centers it vertically and
     * then it is revealed. Each answer hides the question and sets isNoShow before
     * populateReasons, because populateReasons filters on that flag.
     */
    public void showQuestion() {
        ImageView crystalImage = (ImageView) crystalQuestionLayout.findViewById(BookResourceIds.Ids.order_question_image);
        ZTextView crystalQuestion = (ZTextView) crystalQuestionLayout.findViewById(BookResourceIds.Ids.order_question);
        ZOvalButton positiveButton = (ZOvalButton) crystalQuestionLayout.findViewById(BookResourceIds.Ids.positive_button);
        ZOvalButton negativeButton = (ZOvalButton) crystalQuestionLayout.findViewById(BookResourceIds.Ids.negative_button);
        positiveButton.setOvalButtonText(ResourceUtils.getString4(BookResourceIds.StringIds.yes_option));
        negativeButton.setOvalButtonText(ResourceUtils.getString4(BookResourceIds.StringIds.no_option));

        crystalImage.getLayoutParams().height = imageHeight;
        crystalImage.getLayoutParams().width = imageWidth;
        ImageLoaderHelper.displayImageWithProgress(crystalImage, null, "drawable://" + BookResourceIds.Drawable2.rate_logo);
        crystalQuestion.setText(ResourceUtils.getString4(BookResourceIds.StringIds.visit_the_restaurant));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQuestion();
                isNoShow = false;
                populateReasons();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQuestion();
                isNoShow = true;
                populateReasons();
            }
        });

        // The rating container is GONE while the question shows, so the inner container's height
        // includes only the question when computeTopPadding runs. Both margins are reset to side
        // padding only, so an earlier top margin does not add to the measurement.
        ratingContainer.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) ratingContainer.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
        ((RelativeLayout.LayoutParams) crystalQuestionLayout.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
        crystalQuestionLayout.setVisibility(View.INVISIBLE);

        rootScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<View> anims = new ArrayList<>();
                anims.add(crystalQuestionLayout);
                applyTopMargins(anims);
                crystalQuestionLayout.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Returns half the gap between the scroll view's layout-params height, set by scrollToHeight,
     * and the inner content height. For example, 1745 - 545 = 1200 gives 600. If the content is
     * taller, the result is negative. It is 0 when either view is missing.
     */
    private int computeTopPadding() {
        int padding = 0;
        if (rootScrollView != null && rootScrollInner != null) {
            int measuredSpace = rootScrollView.getLayoutParams().height - rootScrollInner.getHeight();
            padding = measuredSpace / 2;
        }
        return padding;
    }

    /**
     * Gives each view a top margin that centers it vertically when the centering padding is larger
     * than padding_bigger. Otherwise the top margin is padding_bigger. The side margins are always
     * padding_side. Layouts are requested on the view and its parent, and a further one is posted
     * for the inner container, so it measures again once the margin change has been laid out.
     */
    private void applyTopMargins(ArrayList<View> anims) {
        int paddingTop = computeTopPadding();
        for (View view : anims) {
            // The centering branch handles LinearLayout, RelativeLayout and FrameLayout params.
            // The fallback branch below handles only LinearLayout and RelativeLayout params.
            if (paddingTop > ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_bigger)) {
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    linearLayoutParams.setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), paddingTop, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
                    view.setLayoutParams(linearLayoutParams);
                } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    relativeLayoutParams.setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), paddingTop, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
                    view.setLayoutParams(relativeLayoutParams);
                } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    frameLayoutParams.setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), paddingTop, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
                    view.setLayoutParams(frameLayoutParams);
                }
            } else {
                // Here the margins are changed in place without setLayoutParams. The requestLayout
                // calls below make the change take effect.
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_bigger), ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
                } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_bigger), ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
                }
            }
            view.requestLayout();
            view.getParent().requestLayout();
            view.post(new Runnable() {
                @Override
                public void run() {
                    rootScrollInner.requestLayout();
                }
            });
        }
    }

    /**
     * Switches from the question to the rating panel. The rating container is INVISIBLE while its
     * margins are reset, so it is measured but not seen. The posted runnable runs after the
     * pending layout, so computeTopPadding sees the inner height without the question before it
     * centers the rating container and shows it.
     */
    public void hideQuestion() {
        crystalQuestionLayout.setVisibility(View.GONE);
        ratingContainer.setVisibility(View.INVISIBLE);

        ((RelativeLayout.LayoutParams) ratingContainer.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);
        ((RelativeLayout.LayoutParams) crystalQuestionLayout.getLayoutParams()).setMargins(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0, ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_side), 0);

        rootScrollView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<View> anims = new ArrayList<>();
                anims.add(ratingContainer);
                if (scrollOffset == 0) {
                    scrollOffset = computeTopPadding();
                }
                applyTopMargins(anims);
                ratingContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void measureHeaders() {
        // hack to measure text views without height and set some numbers

        pleaseRateHeader.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // headerHeight, ratingHeight and lowFeedbackHeight feed the two derived values below.
        int headerHeight = pleaseRateHeader.getMeasuredHeight();

        ratingBar.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int ratingHeight = ratingBar.getMeasuredHeight();

        lowFeedbackContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int lowFeedbackHeight = lowFeedbackContainer.getMeasuredHeight();

        // For example, a header of 60 and a rating bar of 100 give scrollTargetHeight = 60 + 700 /
        // 10 = 130.
        scrollTargetHeight = headerHeight + (ratingHeight * 7 / 10);
        // For example, a low-feedback height of 200 and a header of 60 give |200 - (60 + 30)| * 4
        // = 440 px of upward slide. header / 2 uses integer division.
        lowRatingOffset = (Math.abs(lowFeedbackHeight - (headerHeight + (headerHeight / 2)))) * 4;
        // The scroll view is sized to the whole screen height, less the action bar and status bar,
        // with no delay.
        scrollToHeight(screenHeight, 0);
    }

    /**
     * Sets the scroll view height to height minus the action bar and status bar. For example, 1920
     * - 112 - 63 = 1745. It then posts a check after the delay that applies the value again and
     * requests layout if it differs, but only while the fragment is still added. When autoScroll
     * is true, the view also scrolls smoothly to the bottom.
     */
    private void scrollToHeight(final int height, long delay) {
        final int actionBarHeight = (int) ResourceUtils.getDimension2(BookResourceIds.Dimen.actionbar_primary_height);
        final int statusBarHeight = getStatusBarHeight();
        if (rootScrollView != null) {
            if (statusBarHeight >= 0) {
                rootScrollView.getLayoutParams().height = height - actionBarHeight - statusBarHeight;
                if (autoScroll) {
                    rootScrollView.smoothScrollTo(0, rootScrollView.getHeight());
                }
            }
            rootScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        int h = (height - actionBarHeight - statusBarHeight);
                        if (rootScrollView.getLayoutParams().height != h) {
                            rootScrollView.getLayoutParams().height = h;
                            rootScrollView.requestLayout();
                            if (autoScroll) {
                                rootScrollView.smoothScrollTo(0, rootScrollView.getHeight());
                            }
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * Runs only when the rating crosses the threshold of 3. The rating bar is made read-only for
     * 600 ms so taps during the change cannot start overlapping animations. A rating above 3
     * slides the container back to translation 0. A rating of 3 or less slides it up by
     * lowRatingOffset. The slide happens only when the offset is positive.
     */
    private void animateRatingChange(float ratingValue) {
        if (ratingValue > 3) {
            /*THIS SCENARIO IS FOR ITEMS WITH HIGH RATING*/
            isAnimating = true;
            setRatingIndicator(true);
            updateRatingViews(ratingValue);
            try {
                if (lowRatingOffset > 0) {
                    ratingContainer.animate()
                            .translationY(0)
                            .setDuration(animDuration * 2)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
                }
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }

            // The listener runs on the main thread, so this Handler posts the unlock to the main
            // looper after the animation time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                    setRatingIndicator(false);
                }
            }, animDuration * 2);

        } else {
            /*THIS SCENARIO IS FOR ITEMS WITH LOW RATING*/
            isAnimating = true;
            setRatingIndicator(true);
            updateRatingViews(ratingValue);
            int offset = (lowRatingOffset > 0) ? lowRatingOffset : 0;
            if (offset > 0) {
                try {
                    ratingContainer.animate()
                            .translationY(-offset)
                            .setDuration(animDuration * 2)
                            .setInterpolator(new AccelerateDecelerateInterpolator());
                } catch (Throwable e) {
                    Crashlytics.logException(e);
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                    setRatingIndicator(false);
                }
            }, animDuration * 2);
        }
    }

    /**
     * In indicator mode the rating bar only displays a value and ignores touches.
     */
    private void setRatingIndicator(boolean isIndicator) {
        if (isIndicator) {
            ratingBar.setIsIndicator(true);
        } else {
            ratingBar.setIsIndicator(false);
        }
    }

    /**
     * Swaps the two panels. Above 3, the header fades in, the text container expands, and the
     * low-feedback panel collapses and fades out, then goes GONE. At 3 or below, the low-feedback
     * panel fades and expands in while the rating expression fades out, and the text container
     * collapses as the header fades.
     */
    private void updateRatingViews(float ratingValue) {
        try {
            if (ratingValue > 3) {

                //Update text views
                pleaseRateHeader.setAlpha(0f);
                pleaseRateHeader.setVisibility(View.VISIBLE);
                pleaseRateHeader.animate()
                        .alpha(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration / 2)
                        .setListener(null);

                //Expand highly rated content
                expandView(textContainer);

                //Collapse low rated content
                collapseView(lowFeedbackContainer);
                // A ViewPropertyAnimator keeps its listener for later animations. For that reason
                // each branch sets its own listener or null, so this GONE callback cannot fire
                // after the low-rating fade-in.
                lowFeedbackContainer.animate()
                        .alpha(0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                lowFeedbackContainer.setVisibility(View.GONE);
                            }
                        });

                //Show rating Expression
                ratingExpression.setVisibility(View.VISIBLE);
                ratingExpression.animate()
                        .alpha(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration)
                        .setListener(null);

            } else {

                //Fade in low rated feedback, fading out the rating expression
                lowFeedbackContainer.setAlpha(0f);
                lowFeedbackContainer.setVisibility(View.VISIBLE);
                lowFeedbackContainer.animate()
                        .alpha(1f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                ratingExpression.animate()
                                        .alpha(0f)
                                        .setInterpolator(new AccelerateDecelerateInterpolator())
                                        .setDuration(animDuration)
                                        .setListener(null);
                            }
                        });

                //Expand low rated content
                expandViewToContent(lowFeedbackContainer);

                //Collapse high rated content
                collapseView(rootView.findViewById(BookResourceIds.Ids.text_container));
                pleaseRateHeader.animate()
                        .alpha(0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(animDuration / 2);
            }
        } catch (Throwable e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The view grows linearly from 0 to its target height. At the last frame its height switches
     * to WRAP_CONTENT so the content can size itself. For example, a target of 300 at time 0.5
     * gives 150. willChangeBounds returning true marks the animation as one that changes layout.
     */
    private void expandView(final View view) {
        if (view != null) {
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = (maxTextHeight > 0) ? maxTextHeight : view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            a.setDuration(animDuration);
            view.startAnimation(a);
        }
    }

    /**
     * Like expandView, but the target is always the view's own measured height, with no
     * maxTextHeight override. The animation listener does nothing.
     */
    private void expandViewToContent(final View view) {
        if (view != null) {
            view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(animDuration);
            view.startAnimation(animation);
        }
    }

    /**
     * Shrinks the view from its last measured height toward 0. For example, 200 at time 0.75 gives
     * 200 - 150 = 50. The frame at time 1 is not applied, so the height ends at the value set by
     * the previous frame.
     */
    private void collapseView(final View view) {
        if (view != null) {
            final int initialHeight = view.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime != 1) {
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(animDuration);
            view.startAnimation(a);
        }
    }

    /**
     * Looks up the system "status_bar_height" dimension in the android package. Returns 0 if the
     * resource is not found.
     */
    public int getStatusBarHeight() {
        int height = 0;

        int resourceId = ResourceUtils.getIdentifier2("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = ResourceUtils.getDimensionPixelSize2(resourceId);
        }

        return height;
    }

    /**
     * The rating bar reports every change, including changes made in code. The value is truncated,
     * so 4.5 becomes 4. Ratings 1 to 3 set a header, clear the previous selections and show that
     * star's reasons, with submit disabled until a reason is tapped. Ratings 4 and 5 clear the
     * selections, show a rating expression and enable submit at once.
     */
    private void setupRatingListener() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                try {
                    //store previous rating
                    previousRating = rating;
                    rating = (int) ratingValue;
                    ZTextView feedbackHeader = (ZTextView) rootView.findViewById(BookResourceIds.Ids.tv_feedback_header);
                    switch (rating) {
                        case 0:
                            RateBookFragment.this.ratingBar.setSecondaryProgress(9);
                            setSubmitEnabled(false);
                            break;
                        case 1:
                            feedbackHeader.setText(ResourceUtils.getString4(BookResourceIds.StringIds.what_went_wrong));
                            // currentReasons still refers to the list shown before this change, so
                            // clearing it removes old selections before another list is drawn.
                            // Returning to those stars later shows nothing selected.
                            clearSelections(currentReasons);
                            showReasons(oneStarReasons);
                            setSubmitEnabled(false);
                            break;
                        case 2:
                            feedbackHeader.setText(ResourceUtils.getString4(BookResourceIds.StringIds.what_went_wrong));
                            clearSelections(currentReasons);
                            showReasons(twoStarReasons);
                            setSubmitEnabled(false);
                            break;
                        case 3:
                            feedbackHeader.setText(ResourceUtils.getString4(BookResourceIds.StringIds.what_could_have_been_better));
                            clearSelections(currentReasons);
                            showReasons(threeStarReasons);
                            setSubmitEnabled(false);
                            break;
                        case 4:
                            clearSelections(currentReasons);
                            setSubmitEnabled(true);
                            ratingExpression.setText(ResourceUtils.getString4(BookResourceIds.StringIds.very_good));
                            ratingExpression.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            clearSelections(currentReasons);
                            setSubmitEnabled(true);
                            ratingExpression.setText(ResourceUtils.getString4(BookResourceIds.StringIds.excellent));
                            ratingExpression.setVisibility(View.VISIBLE);
                            break;
                    }
                    RateBookFragment.this.ratingBar.setSecondaryProgress(0);
                    float rateValue = 1f + (ratingValue - 1) / 2;
                    NumberFormat bf = NumberFormat.getInstance();
                    if (bf instanceof DecimalFormat) {
                        ((DecimalFormat) bf).setDecimalSeparatorAlwaysShown(true);
                        bf.setMinimumFractionDigits(1);
                    }
                    // The panels animate only when the threshold is crossed. For example, 2 to 4
                    // animates to the high panel and 4 to 2 to the low panel, while 4 to 5 or 1 to
                    // 3 keep the current panel. A previous value of 0 counts as high.
                    if (rating > 3) {
                        if (previousRating > 3 || previousRating == 0) {
                            //set the same up-flow
                        } else {
                            animateRatingChange(rating);
                        }
                    } else {
                        if (previousRating > 3 || previousRating == 0) {
                            animateRatingChange(rating);
                        } else {
                            //set the same low flow
                        }
                    }
                } catch (Exception e) {
                    // The listener also catches StackOverflowError, so nothing it throws
                    // propagates from the rating callback.
                    CrashReporter.logException(e);
                } catch (StackOverflowError e) {
                    CrashReporter.logException(e);
                }
            }
        });
    }


    /**
     * Clears the selection flag on each reason in the list. It does nothing on a null or empty
     * list.
     */
    private void clearSelections(ArrayList<BookRatingReasons> reasons) {
        if (reasons != null && reasons.size() > 0) {
            for (BookRatingReasons reason : reasons) {
                reason.setSelection(false);
            }
        }
    }

    /**
     * Keeps only the reasons whose no-show flag matches isNoShow and sorts them into the star
     * lists. It does nothing if the booking has no reasons.
     */
    private void populateReasons() {
        ArrayList<BookRatingReasons> reasons = bookingDetails.getBookingReasons();

        if (reasons != null && reasons.size() > 0) {
            for (BookRatingReasons reason : reasons) {
                if (isNoShow) {
                    if (reason.getNoShow()) {
                        addReasonToList(reason);
                    }
                } else {
                    if (!reason.getNoShow()) {
                        addReasonToList(reason);
                    }
                }
            }
        }
    }

    /**
     * Reasons rated other than 1, 2 or 3 match no case and are dropped.
     */
    private void addReasonToList(BookRatingReasons reason) {
        switch (reason.getRating()) {
            case 1:
                oneStarReasons.add(reason);
                break;

            case 2:
                twoStarReasons.add(reason);
                break;

            case 3:
                threeStarReasons.add(reason);
                break;
        }
    }

    /**
     * On a null or empty list, nothing changes: the earlier rows and currentReasons stay as they
     * were. Otherwise it redraws the rows two reasons per row, with a single last cell when the
     * count is odd. For example, 5 reasons give pairs (0,1) and (2,3), then index 4 alone. 4
     * reasons give the pairs at i = 0 and 2.
     */
    private void showReasons(ArrayList<BookRatingReasons> reasons) {
        if (reasons != null && reasons.size() > 0) {
            currentReasons = reasons;
            LinearLayout reasonsLayout = (LinearLayout) rootView.findViewById(BookResourceIds.Ids.reasons_layout);
            reasonsLayout.removeAllViews();
            if (reasons.size() % 2 != 0) {
                for (int i = 0; i < (reasons.size() - 1); i = i + 2) {
                    addReasonRow(reasons, i, reasonsLayout);
                }
                addSingleReason(reasons.get(reasons.size() - 1), reasonsLayout, reasons.size() - 1);
            } else {
                for (int i = 0; i < reasons.size(); i = i + 2) {
                    addReasonRow(reasons, i, reasonsLayout);
                }
            }
        }
    }

    /**
     * Inflates one two-cell row and binds the reasons at i and i + 1 to it.
     */
    private void addReasonRow(ArrayList<BookRatingReasons> reasons, int i, LinearLayout reasonsLayout) {
        View child = activity.getLayoutInflater().inflate(BookResourceIds.LayoutRes.book_rate_reason_item, null);
        bindReasonPair(child, reasons, i);
        reasonsLayout.addView(child);
    }

    /**
     * Draws a single-reason row. The right cell is INVISIBLE rather than GONE, so it keeps its
     * space and the lone cell lines up with the left column above. The tag i is the reason's index
     * for the click listener.
     */
    private void addSingleReason(BookRatingReasons reason, LinearLayout layout, int i) {
        View child = activity.getLayoutInflater().inflate(BookResourceIds.LayoutRes.book_rate_reason_item, null);
        ZTextView leftView = (ZTextView) child.findViewById(BookResourceIds.Ids.left_view);
        ZTextView rightView = (ZTextView) child.findViewById(BookResourceIds.Ids.right_view);
        rightView.setVisibility(View.INVISIBLE);

        leftView.setText(reason.getDescription());
        leftView.setOnClickListener(reasonClickListener);
        leftView.setTag(i);

        if (reason.getSelection()) {
            leftView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_green_stroke_rect_feedback));
            leftView.setCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_green));
        } else {
            leftView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_grey_stroke_rect));
            leftView.setColorType(ZTextView.TextColor.BLACK);
        }
        layout.addView(child);
    }

    /**
     * Requires i + 1 to be inside the list, which the loop bounds in showReasons guarantee. Each
     * cell gets its list index as a tag. A selected reason gets a green stroke and green text, and
     * any other gets a grey stroke and black text.
     */
    private void bindReasonPair(View view, ArrayList<BookRatingReasons> reasons, int i) {
        ZTextView leftView = (ZTextView) view.findViewById(BookResourceIds.Ids.left_view);
        ZTextView rightView = (ZTextView) view.findViewById(BookResourceIds.Ids.right_view);

        leftView.setText(reasons.get(i).getDescription());
        rightView.setText(reasons.get(i + 1).getDescription());
        leftView.setOnClickListener(reasonClickListener);
        leftView.setTag(i);
        rightView.setOnClickListener(reasonClickListener);
        rightView.setTag(i + 1);

        if (reasons.get(i).getSelection()) {
            leftView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_green_stroke_rect_feedback));
            leftView.setCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_green));
        } else {
            leftView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_grey_stroke_rect));
            leftView.setColorType(ZTextView.TextColor.BLACK);
        }

        if (reasons.get(i + 1).getSelection()) {
            rightView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_green_stroke_rect_feedback));
            rightView.setCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_green));
        } else {
            rightView.setBackgroundDrawable(ResourceUtils.getDrawable2(BookResourceIds.Drawable2.rounded_grey_stroke_rect));
            rightView.setColorType(ZTextView.TextColor.BLACK);
        }
    }

    /**
     * The color and the enabled state are always set together, so the button never looks enabled
     * while it is disabled.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        if (isEnabled) {
            submitButton.applyCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_green), true);
        } else {
            submitButton.applyCustomColor(ResourceUtils.getColor2(BookResourceIds.Color2.color_disabled_grey), true);
        }
        submitButton.setEnabled(isEnabled);
    }


    /**
     * A reason id is sent only for ratings of 3 or less where a reason was tapped; otherwise it is
     * empty. The rating is sent as the truncated int, for example "4". isDelivery is false only
     * when isMezzoSupport is true and isMedioSupport is false. After the send and the analytics
     * event, the fragment removes itself.
     */
    private void submitRating() {
        double ratingValue = ratingBar.getRating();
        String reasonId = "";
        if (ratingValue <= 3) {
            if (selectedReason != null) {
                reasonId = selectedReason.getReasonID().toString();
            }
        }
        boolean isDelivery = true;
        if (restaurant.isMezzoSupport() && !restaurant.isMedioSupport()) {
            isDelivery = false;
        }
        // Building the task posts the rating.
        new RateBookingTask(bookingDetails.getOrderId(), isNoShow, String.valueOf(rating), reasonId, isDelivery);
        AnalyticsHelper.trackTableResWithLabel(activity.getBaseContext(), "book_rating_submit", String.valueOf(bookingDetails.getRestaurant().getId()), bookingDetails.getOrderId(), reasonId, "");
        closeFragment();
    }

    /**
     * The fragment is removed only when the back stack has entries, using slide-in and slide-out
     * animations. A commit after the activity has saved its state throws IllegalStateException,
     * which is logged instead of crashing the app.
     */
    private void closeFragment() {
        if (activity != null && activity.getSupportFragmentManager() != null)
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(BookResourceIds.Anim.slide_in_bottom, BookResourceIds.Anim.slide_out_bottom).remove(this).commit();
                } catch (IllegalStateException e) {
                    CrashReporter.logException(e);
                }
            }
    }
}
