/*
 * Shows the home feed of sponsored restaurant tiles, curated banners and search tokens in a
 * RecyclerView, with a floating coachmark that points to the next category section or back to the
 * top. onActivityCreated registers the fragment with the city, data, upload and login listeners
 * and builds the adapter. loadContent then starts two background fetches: RecommendationsFetchTask
 * for banners and promotion prefs, and HomePageFetchTask for the ad sections, which can deliver
 * cached data before the network result. The scroll listener and the click handler share the
 * moreBelow, backToTop, categoryMode, coachmarkPosition and scrollDy fields to move the coachmark
 * between its "more below", "Next: category" and "back to top" states. Row impressions are queued
 * and sent as one batch in onPause, while serve, click and banner events go out at once.
 */
package com.application.zomato.main.ads;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.ads.nativeads.NativeAds;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.CollectionListener;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.data.AdRecommendation;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.AdsResponse;
import com.application.zomato.data.BlockerPrompt;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Header;
import com.application.zomato.data.HomeRecommendations;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.RedComingSoonData;
import com.application.zomato.data.TileSection;
import com.application.zomato.data.ads.SpotlightAd;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.main.Home;
import com.application.zomato.main.home.ads.AdsHomeAdapter;
import com.application.zomato.main.listeners.HomeActionListener;
import com.application.zomato.main.tasks.HomePageFetchTask;
import com.application.zomato.main.tasks.RecommendationsFetchTask;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.search.SearchResultsActivity;
import com.zomato.ui.android.analytics.EventTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.LinearLayoutManagerWithSmoothScroller;
import com.zomato.android.book.utils.ZWebView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.library.zomato.ordering.common.OrderSDK;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.models.search.ItemModel;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;

import java.util.ArrayList;
import java.util.Map;

public class AdsHomeFragment extends BaseFragment implements View.OnClickListener,
        DataListener, CollectionListener, HomeActionListener, UploadListener,
        LoginListener {

    /**
     * Host activity, set only in onActivityCreated; isFragmentActive casts it to Activity and
     * onActivityCreated casts it to HomeListener, so everything using it must run after that call.
     */
    private Context context;
    private ZomatoApp app;
    private SharedPreferences prefs;
    /**
     * Created in onCreateView and set to null by releaseViews in onDestroy; callbacks that can
     * arrive late check isFragmentActive or views != null before touching it.
     */
    private HomeViews views;
    /**
     * City record for the current cityId, replaced by onDataReceived; isGuest treats null as the
     * guest case.
     */
    private CityInfo userInfo;
    private AdsHomeAdapter adapter;
    private HomeListener listener;
    private HomeRecommendations promotion;
    /**
     * Latest network ad response, set only in onHomePageLoaded (cached results go straight to the
     * adapter); hasAds, showAds and every tracking params builder read it.
     */
    private AdsResponse homeAds;
    /**
     * Row impression maps queued by onRowBound and sent as one batch by trackImpressions on pause;
     * showAds clears it when new data is installed so rows of the old data are not reported.
     */
    private ArrayList<Map<String, String>> impressionParams;

    /**
     * Set when a city change arrives while the fragment is not attached; onResume then refreshes
     * the adapter and resets the coachmark once, and clears the flag.
     */
    private boolean pendingReload = false;
    /**
     * Highest banner position already reported as an impression; onItemViewed reports only
     * positions above it, and fetchPromotionData resets it to -1 when a new banner list is
     * installed.
     */
    private int lastBannerIndex = -1;

    /**
     * Read once from the arguments and sent as the label of the first "home_page_loaded" event,
     * then emptied so later loads send an empty label.
     */
    private String triggerIdentifier = "";

    // used to manage next section
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    /**
     * Handler of the latest delayed coachmark slide-in; showCoachmarkAnimated creates a new one
     * for each delayed show, and cancelPendingCallbacks clears its queue.
     */
    Handler handler;
    /**
     * Receives the broadcast fired through refreshIntent and switches the coachmark to its "more
     * below" state; both use the same action string, so the alarm set in showAds lands here.
     */
    BroadcastReceiver refreshReceiver;
    PendingIntent refreshIntent;
    AlarmManager alarmManager;
    NativeExpressAdView nativeAdView;
    /**
     * These three flags together encode the coachmark mode: moreBelow for the first "more below"
     * prompt, categoryMode for "Next: category", backToTop for the up arrow; onClick and
     * showCoachmarkAnimated test combinations of all three.
     */
    boolean moreBelow = true;
    boolean backToTop = false;
    boolean categoryMode = false;
    /**
     * Adapter position the coachmark scrolls to on a tap; findNextSection and
     * updateCoachmarkForScroll advance it, and resetCoachmark returns it to 0.
     */
    int coachmarkPosition = 0;
    int coachmarkNextIndex = 0;
    /**
     * Title of the next category, shown in the coachmark and appended to coachmark click event
     * labels.
     */
    String currentCategory = "";
    boolean userScrolled = false;
    /**
     * Becomes true once the end of the list is completely visible; when passed to
     * showCoachmarkAnimated it makes the slide-in run at once instead of after scrollDelayMs.
     */
    boolean scrolledToTop = false;
    /**
     * dy of the latest onScrolled call, so a positive value means the last move went toward the
     * end of the list; onScrollStateChanged reads it to decide whether to show or hide the
     * coachmark.
     */
    int scrollDy = 0;
    /**
     * True while the list is dragged or settling; hideCoachmarkAnimated only slides out while this
     * is set, and a delayed slide-in does not show the layout while it is set.
     */
    boolean scrolling = false;
    /**
     * Set while a slide-out runs so a second one is not started, and cleared when either animation
     * ends.
     */
    boolean animating = false;
    /**
     * Set when the scan after a section header reaches the action button row before another
     * header; an idle scroll then hides the coachmark instead of showing it.
     */
    boolean reachedEnd = false;
    /**
     * Stays false until updateCoachmarkState first sets up the "more below" prompt; until then
     * onScrolled does not recompute the coachmark target.
     */
    boolean moreBelowShown = false;
    Animation slideInAnimation;
    long scrollDelayMs = 3 * 1000; // delay of 3 secs before displaying the coachmark on scroll end
    public final int slideOutDuration = 100;
    public final int slideInDuration = 300;

    private final String trackingScreen = "home";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ads_home, container, false);
        views = new HomeViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        app = ZomatoApp.getInstance();
        app.addCityListener(this);
        DataManager.getInstance().addListener(this, true);
        UploadManager3.addListener(this);
        LoginManager.addListener(this);
        // The host must implement HomeListener, otherwise this cast throws ClassCastException.
        listener = (HomeListener) context;
        prefs = AppPrefs.getPreferences();
        userInfo = app.getCityById(app.cityId);
        // The adapter must exist before loadContent, because setupRecycler inside it attaches the
        // adapter to the RecyclerView.
        adapter = AdsHomeAdapter.create(context, this, isGuest());

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("trigger_identifier") != null) {
            triggerIdentifier = bundle.getString("trigger_identifier");
        }

        impressionParams = new ArrayList<>();
        // loadContent also creates the layoutManager that onClick and the scroll callbacks read,
        // so it has to run before the scroll listener is attached.
        loadContent();

        attachScrollListener();
        views.coachmarkLayout.setOnClickListener(this);
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateCoachmarkState(true);
            }
        };
        // The receiver and the PendingIntent share one action string; the alarm itself is only set
        // later by showAds, once ads exist.
        context.registerReceiver(refreshReceiver, new IntentFilter("com.application.zomato.main.adshome.AdsHomeFragment"));
        refreshIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.application.zomato.main.adshome.AdsHomeFragment"), 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Animates the coachmark out and returns the target, next index and category to their start
     * values; the three mode flags are left as they are, so callers set those separately.
     */
    private void resetCoachmark() {
        hideCoachmarkAnimated();
        coachmarkPosition = 0;
        coachmarkNextIndex = 0;
        currentCategory = "";
    }

    @Override
    public void onClick(View v) {
        // check if it is "more below" and if not find next section
        if (!this.moreBelow) {
            findNextSection();
        }
        // Marks the coming movement as tap-driven; onScrollStateChanged sets it back to true on
        // the next state change.
        userScrolled = false;
        // force enable the smooth scrollbar
        if (!layoutManager.isSmoothScrollbarEnabled()) {
            layoutManager.setSmoothScrollbarEnabled(true);
        }

        if (moreBelow && !backToTop) {
            views.adsRecyclerView.smoothScrollToPosition(coachmarkPosition);
            moreBelow = false;
            categoryMode = true;
            trackCoachmarkClick("FloatingCoachmark", "MoreBelowClick");
        } else if (categoryMode && !moreBelow) {
            views.adsRecyclerView.smoothScrollToPosition(coachmarkPosition);
            trackCoachmarkClick("FloatingCoachmark", "CategoryClick");
        } else if (!categoryMode && !backToTop && !moreBelow) {
            views.adsRecyclerView.smoothScrollToPosition(coachmarkPosition);
            trackCoachmarkClick("FloatingCoachmark", "CategoryClick");
        } else if (backToTop && !moreBelow && !categoryMode) {
            // The back-to-top tap hides the coachmark and resets its target before scrolling to
            // position 0, so the prompt starts again from the first section.
            setCoachmarkVisible(false);
            resetCoachmark();
            views.adsRecyclerView.smoothScrollToPosition(0);
            trackCoachmarkClick("FloatingCoachmark", "BackToTopClick");
        }
    }

    /**
     * The event label joins currentCategory and the selected entity name with "_".
     */
    private void trackCoachmarkClick(String category, String action) {
        EventTracker.sendEvent(context, category, action, currentCategory + "_" + app.getSelectedEntity().getEntityName());
    }

    /**
     * Two forward scans over the adapter items. The first moves coachmarkPosition to the next
     * header row (63) after it, or to the action row (271) and sets backToTop; the second, from
     * the new position, records the following header as coachmarkNextIndex and its title as
     * currentCategory. Example: headers at 2, 9 and 15 with coachmarkPosition 2 give
     * coachmarkPosition 9 and coachmarkNextIndex 15. When no match is found the fields keep their
     * old values.
     */
    private void findNextSection() {
        AdsHomeAdapter homeAdapter = (AdsHomeAdapter) views.adsRecyclerView.getAdapter();

        if (homeAdapter != null) {
            ArrayList<AdsHomeAdapter.AdapterItem> items = homeAdapter.getItems();
            int i;
            // search for last section (63: search category, 271: action button layout)
            for (i = coachmarkPosition + 1; i < items.size(); i++) {
                AdsHomeAdapter.AdapterItem item = items.get(i);
                if (item.viewType == 63) {
                    coachmarkPosition = i;
                    break;
                } else if (item.viewType == 271) {
                    coachmarkPosition = i;
                    backToTop = true;
                    break;
                }
            }

            // search for the next section
            for (i = coachmarkPosition + 1; i < items.size(); i++) {
                AdsHomeAdapter.AdapterItem item = items.get(i);
                if (item.viewType == 63) {
                    coachmarkNextIndex = i;
                    AdsHomeAdapter.SearchCategoryData data = (AdsHomeAdapter.SearchCategoryData) item.payload;
                    currentCategory = data.title;
                    break;
                } else if (item.viewType == 271) {
                    // On the action row the coachmark turns into the up arrow with no category
                    // text and is hidden; this branch does not break, so a header after it would
                    // still end the scan and set coachmarkNextIndex.
                    coachmarkNextIndex = i;
                    categoryMode = false;
                    views.coachmarkContent.setVisibility(View.GONE);
                    views.coachmarkTitle.setText(getResources().getString(R.string.back_to_top));
                    views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_up_arrow));
                    setCoachmarkVisible(false);
                }
            }
        }
    }

    /**
     * onScrolled records dy and, once the "more below" prompt exists, recomputes the target;
     * onScrollStateChanged uses the recorded dy to hide the coachmark while the list moves and to
     * bring it back when it settles.
     */
    private void attachScrollListener() {
        views.adsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                userScrolled = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    // On idle, a last dy of -1 or more (a stop after scrolling down, or a
                    // one-pixel upward move) schedules the coachmark; a larger upward move, or
                    // reaching the action row, drops any pending show and hides it.
                    if (scrollDy >= -1 && !reachedEnd) {
                        showCoachmarkAnimated(scrolledToTop);
                    } else {
                        cancelPendingCallbacks();
                        setCoachmarkVisible(false);
                    }
                } else if ((newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING)
                        && !(scrollDy > 0 && backToTop)
                        && !(scrollDy <= 0 && moreBelow)) {

                    // Moving up in back-to-top mode leaves that mode, so the next idle state
                    // recomputes the prompt.
                    if (scrollDy < 0 && backToTop) {
                        //invalidate back to top state
                        backToTop = false;
                    }
                    scrolling = true;
                    cancelPendingCallbacks();
                    hideCoachmarkAnimated();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // setupRecycler normally sets layoutManager; this fallback takes it from the
                // RecyclerView if it is still null.
                if (layoutManager == null) {
                    layoutManager = (LinearLayoutManagerWithSmoothScroller) recyclerView.getLayoutManager();
                }

                // This test uses the dy of the previous event, because scrollDy is only updated at
                // the end of the call.
                if (scrollDy <= 0 && moreBelow) {
                    hideCoachmarkAnimated();
                } else if (moreBelowShown) {
                    updateCoachmarkForScroll(recyclerView, dy);
                }
                scrollDy = dy;
            }
        });
    }

    /**
     * Removes every queued callback and message from the current handler, which drops a delayed
     * slide-in that has not run yet; does nothing before the first delayed show.
     */
    private void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Looks at the item just before the last visible position. Example: last visible position 6
     * checks item 5; if it is a header, coachmarkPosition becomes 5 and the scan from 6 on either
     * sets the next header as the "Next:" target in category mode, or sets reachedEnd if the
     * action row comes first. Otherwise, once the last item is completely visible, it switches to
     * back-to-top mode with scrolledToTop set, so the next idle shows it without delay.
     */
    private void updateCoachmarkForScroll(RecyclerView recyclerView, int dy) {
        // update coachmark if scrolled down to the end
        AdsHomeAdapter homeAdapter = (AdsHomeAdapter) recyclerView.getAdapter();

        if (homeAdapter == null) {
            homeAdapter = (AdsHomeAdapter) views.adsRecyclerView.getAdapter();
        }
        ArrayList<AdsHomeAdapter.AdapterItem> items = homeAdapter.getItems();

        // Returns when nothing past item 0 is visible (NO_POSITION is -1), which keeps the index
        // arithmetic below non-negative.
        if (items == null
                || layoutManager.findLastVisibleItemPosition() < 1) {
            return;
        }
        AdsHomeAdapter.AdapterItem lastVisibleItem = items.get(layoutManager.findLastVisibleItemPosition() - 1);

        int i;

        // return if no last visible item
        if (lastVisibleItem == null) {
            return;
        }

        if (lastVisibleItem.viewType == 63) {
            // update coachmark to show next section
            coachmarkPosition = layoutManager.findLastVisibleItemPosition() - 1;
            for (i = layoutManager.findLastVisibleItemPosition(); i < items.size(); i++) {
                AdsHomeAdapter.AdapterItem item = items.get(i);
                if (item.viewType == 63) {
                    coachmarkNextIndex = i;
                    scrolledToTop = false;
                    backToTop = false;
                    categoryMode = true;
                    moreBelow = false;

                    AdsHomeAdapter.SearchCategoryData data = (AdsHomeAdapter.SearchCategoryData) item.payload;

                    views.coachmarkContent.setText(data.title);
                    views.coachmarkTitle.setText(getResources().getString(R.string.next) + ": ");
                    views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_down_arrow));
                    reachedEnd = false;
                    break;
                } else if (items.get(i).viewType == 271) {
                    reachedEnd = true;
                    break;
                }
            }
        } else if (layoutManager.findLastCompletelyVisibleItemPosition() >= items.size() - 1) {
            views.coachmarkTitle.setText(getResources().getString(R.string.back_to_top));
            views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_up_arrow));
            scrolledToTop = true;
            backToTop = true;
            categoryMode = false;
            moreBelow = false;
            reachedEnd = false;
            cancelPendingCallbacks();
        }
    }


    /**
     * Runs from refreshReceiver with true: sets the "more below" text, marks moreBelowShown and
     * finds the first section target. With false it sets the back-to-top text instead. moreBelow
     * then takes the argument and backToTop its opposite before the slide-in. Exceptions are
     * reported to CrashReporter instead of being thrown from the broadcast callback.
     */
    private void updateCoachmarkState(boolean show) {
        try {
            // hide the coachmark content if it is visible
            if (views.coachmarkContent.getVisibility() == View.VISIBLE) {
                // The category text is hidden only if the last scroll went down or the prompt is
                // not in more-below mode.
                if (scrollDy > 0 || !moreBelow) {
                    views.coachmarkContent.setVisibility(View.GONE);
                }
            }
            if (show) {
                views.coachmarkTitle.setText(getResources().getString(R.string.more_below));
                views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_down_arrow));
                moreBelowShown = true;
                findNextSection();
            } else {
                views.coachmarkTitle.setText(getResources().getString(R.string.back_to_top));
                views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_up_arrow));
            }

            moreBelow = show;
            backToTop = show ? false : true;
            showCoachmarkAnimated(show);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * A null or blank category leaves all three coachmark texts unchanged.
     */
    private void setNextCategory(String nextCategory) {
        // show the next category in the coachmark
        if (!TextUtils2.isNullOrBlank(nextCategory)) {
            views.coachmarkIcon.setText(getResources().getString(R.string.iconfont_coach_mark_down_arrow));
            views.coachmarkTitle.setText(getResources().getString(R.string.next) + ": ");
            views.coachmarkContent.setText(nextCategory);
        }
    }

    // hide coachmark with animation
    public void hideCoachmarkAnimated() {
        // Slides out only while a scroll is in progress, no slide-out is already running and the
        // layout is visible; the listener makes it invisible at the end. Calls made outside a
        // scroll, such as from resetCoachmark in onResume, therefore leave the coachmark as it is.
        if (views.coachmarkLayout != null
                && views.coachmarkLayout.getVisibility() != View.GONE) {
            final Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
            slideOut.setDuration(slideOutDuration);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setCoachmarkVisible(false);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (!animating && scrolling && views.coachmarkLayout.getVisibility() == View.VISIBLE) {
                views.coachmarkLayout.startAnimation(slideOut);
                animating = true;
            }
        }
    }

    private void showCoachmarkAnimated(final boolean scrolledToTop) {
        // Without ad sections the coachmark is never shown; the parameter shadows the field of the
        // same name.
        if (!hasAds()) {
            return;
        }
        // show only if the coachmark is not visible or is in category state
        if (views.coachmarkLayout.getVisibility() != View.VISIBLE
                || ((!backToTop && !moreBelow))) {

            // Runs when the layout is hidden or in category mode, so a visible category prompt can
            // slide in again with new text while a visible more-below or back-to-top prompt is
            // left alone.
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            slideInAnimation.setDuration(slideInDuration);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Whether the layout appears is decided when the animation starts, not when it
                    // was scheduled: if a scroll began during the delay or a slide-out is running,
                    // the layout stays hidden. In category mode the "Next:" text is refilled only
                    // when the content view was hidden; in back-to-top mode the category text is
                    // hidden.
                    if (!scrolling && !animating) {
                        if (categoryMode && !backToTop && !moreBelow) {
                            if (views.coachmarkContent.getVisibility() == View.GONE
                                    || views.coachmarkContent.getVisibility() == View.INVISIBLE) {
                                setNextCategory(currentCategory);
                            }
                            views.coachmarkContent.setVisibility(View.VISIBLE);
                        } else if (backToTop && !moreBelow && !categoryMode) {
                            views.coachmarkContent.setVisibility(View.GONE);
                        }
                        setCoachmarkVisible(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Immediate when the end of the list was reached, otherwise after scrollDelayMs on a
            // new Handler, which cancelPendingCallbacks can drop if scrolling starts again.
            if (scrolledToTop) {
                // animate immediately
                views.coachmarkLayout.startAnimation(slideInAnimation);
            } else {
                // animate with delay
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the three-second delay.
                        if (isFragmentActive() && views != null) {
                            try {
                                views.coachmarkLayout.startAnimation(slideInAnimation);
                            } catch (Exception ex) {
                                CrashReporter.logException(ex);
                            }
                        }
                    }
                }, scrollDelayMs);
            }
        }
    }


    /**
     * Hides with INVISIBLE rather than GONE, so the layout keeps its space and the not-GONE check
     * in hideCoachmarkAnimated still passes; without ad sections the layout is hidden even when
     * asked to show.
     */
    private void setCoachmarkVisible(boolean isVisible) {
        if (isVisible && hasAds()) {
            views.coachmarkLayout.setVisibility(View.VISIBLE);
        } else {
            views.coachmarkLayout.setVisibility(View.INVISIBLE);
        }
        views.coachmarkLayout.setClickable(isVisible);
    }

    /**
     * Attaches the adapter, asks DataManager for the city's search tags unless isGuest (uid
     * defaults to 0 when not stored), then starts both fetches through reloadAds.
     */
    public void loadContent() {
        setupRecycler();
        if (!isGuest()) {
            DataManager.getInstance().fetchSelectedCitySearchTags(app.cityId, prefs.getInt("uid", 0), NetworkUtils.getLanguageParams());
        }
        reloadAds();
    }

    @Override
    public void onResume() {
        if (nativeAdView != null) {
            nativeAdView.resume();
        }

        if (pendingReload) {
            if (adapter != null) {
                refreshAdapter();
            }
            resetCoachmark();
            pendingReload = false;
        }
        super.onResume();
    }

    /**
     * Sends a copy of the queued maps, so clearing the list right after does not empty the batch
     * being sent.
     */
    private void trackImpressions() {
        AnalyticsTracker.sendMapBatch("jadtracking", new ArrayList<>(impressionParams), "");
        impressionParams.clear();
    }

    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
        trackImpressions();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        app.removeCityListener(this);
        this.releaseViews();
        DataManager.getInstance().removeListener(this, true);
        UploadManager3.removeListener(this);
        LoginManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Detaches the adapter from the RecyclerView before dropping the references; any exception is
     * printed and ignored.
     */
    private void releaseViews() {
        try {
            adapter = null;
            views.adsRecyclerView.setAdapter(null);
            views.adsRecyclerView.removeAllViews();
            views = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActionClicked(Header header, boolean isBubble) {
        switch (header.getType()) {
            case "order":
                startOnlineOrdering(isBubble);
                break;

            case "book":
                openBookTable();
                trackHomeTabEvent("search", "book_table", "", "button_tap");
                break;

            case "nearby":
                openNearby();
                trackHomeTabEvent("search", "nearby", "", "button_tap");
                break;

            case "daily_menu":
                openSearchResults(ResourceUtils.getString4(R.string.daily_menu), "category=7", "daily_menu");
                trackHomeTabEvent("search", "daily_menu", "", "button_tap");
                break;
        }
    }

    /**
     * Inside Home, the overload taking Home and request code 120 is used, otherwise the Context
     * overload; the route label is "bubble" only for launches from the bubble.
     */
    private void startOnlineOrdering(boolean isBubble) {
        JEvent event = JEvent.builder().setEventName("O2Home").build();
        AnalyticsTracker.sendEvent(event);
        Bundle bundle = ZomatoHelper.getPromoBundle();
        if (context instanceof Home) {
            OrderSDK.startOnlineOrdering((Home) context, bundle, 120);
        } else {
            OrderSDK.startOnlineOrdering(context, bundle);
        }

        trackHomeTabEvent("order_delivery_search",
                isBubble ? "bubble" : "", "", "button_tap");

    }

    @Override
    public void onRestaurantClicked(AdTile adTile, TileSection section, int position, int adPosition) {
        Map<String, String> clickParams = adTile.buildTrackingParams("click",
                trackingScreen, adPosition, isGuest(), homeAds, position + 1);

        AnalyticsTracker.sendEventMap("jadtracking", clickParams, "", "");
        trackSponsoredAd(adTile, position);
    }

    @Override
    public void onItemClicked(AdRecommendation recommendation, int position) {
        // navigate
        Intent i = new Intent(context, DeepLinkRouter.class);
        i.putExtra("isSourceInApp", true);
        i.putExtra("SURGE_ADS_SOURCE", "ads_source_mps");
        i.putExtra("trigger_identifier", "curated");
        i.putExtra("uri", recommendation.getDeeplink());
        context.startActivity(i);

        // track click
        EventTracker.sendEvent(context, "Recommendation", "Click", recommendation.getRecommendationId());
        AnalyticsTracker.sendEventMap("jadtracking", recommendation.
                buildTrackingParams(position + 1, "click", isGuest(), promotion), "", "");
        trackBannerEvent(position, recommendation, "home_banner_click");
    }

    @Override
    public void onItemViewed(AdRecommendation recommendation, int position) {
        EventTracker.sendEvent(context, "Recommendation", "Visible", recommendation.getRecommendationId());
        if (lastBannerIndex < position) {
            AnalyticsTracker.sendEventMap("jadtracking", recommendation.
                    buildTrackingParams(position + 1, "impression", isGuest(), promotion), "", "");
            lastBannerIndex = position;
        }
        trackBannerEvent(position, recommendation, "home_banner_view");
    }

    @Override
    public void onTrackingEvent(ItemModel item) {
        openSearchResults(item.getTitle(), item.getSearchParams(), "token_search");
        trackHomeTabEvent("search", "token_search", "", "button_tap");
    }

    @Override
    public void onRefresh() {
        try {
            Intent intent1 = new Intent(context, SearchResultsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "Search");
            bundle.putString("search_title", context.getString(R.string.search_all));
            bundle.putString("trigger_identifier", "token_search_all");
            bundle.putString("trigger_page", "home_tab");
            bundle.putString("flowName", "homepageTRSearch");
            intent1.putExtras(bundle);
            startActivity(intent1);
            trackHomeTabEvent("search", "token_search_all", "", "button_tap");
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onRowBound(AdsHomeAdapter.AdRowData data) {
        int rowNum = data.rowNumber;
        int zone = data.sectionIndex * 3;
        for (AdTile ad : data.ads) {
            zone++;
            Map<String, String> impressionMap = ad.buildTrackingParams("impression", trackingScreen, rowNum, isGuest(), homeAds, zone);
            impressionParams.add(impressionMap);
        }
    }

    /**
     * Kept for the lifetime of this fragment instance; nothing resets it, including a new data
     * load.
     */
    boolean expandedImpressionSent = false;

    @Override
    public void onPromoViewed(SpotlightAd spotlight) {
        String entity = "city";
        int entityId = app.cityId;
        if (app.getSelectedEntity() != null) {
            entityId = app.getSelectedEntity().getEntityId();
            entity = app.getSelectedEntity().getEntityType();
        }
        Map<String, String> clickParams = spotlight.buildTrackingParams("click",
                "collapsed", entity, entityId);
        AnalyticsTracker.sendEventMap("jadtracking", clickParams, "", "");

        // the expanded impression is sent only once
        if (!expandedImpressionSent) {
            // The same map is edited for the expanded impression, which is why the first send has
            // to happen before these puts.
            clickParams.put("action", "impression");
            clickParams.put("state", "expanded");
            AnalyticsTracker.sendEventMap("jadtracking", clickParams, "", "");
            expandedImpressionSent = true;
        }
    }

    @Override
    public void onPromoClicked(SpotlightAd spotlight) {
        if (spotlight != null) {
            AdNavigator.handleAdAction(context, spotlight, "hero_ads_source_home");
        }

        String entity = "city";
        int entityId = app.cityId;
        if (app.getSelectedEntity() != null) {
            entityId = app.getSelectedEntity().getEntityId();
            entity = app.getSelectedEntity().getEntityType();
        }
        Map<String, String> clickParams = spotlight.buildTrackingParams("click",
                "expanded", entity, entityId);
        AnalyticsTracker.sendEventMap("jadtracking", clickParams, "", "");
    }

    @Override
    public void onPromoDismissed(SpotlightAd spotlight) {
        String entity = "city";
        int entityId = app.cityId;
        if (app.getSelectedEntity() != null) {
            entityId = app.getSelectedEntity().getEntityId();
            entity = app.getSelectedEntity().getEntityType();
        }

        Map<String, String> clickParams = spotlight.buildTrackingParams("close",
                "expanded", entity, entityId);
        AnalyticsTracker.sendEventMap("jadtracking", clickParams, "", "");
    }

    @Override
    public void onMoreClicked() {
        openRedComingSoon();
    }

    /**
     * Opens ZWebView with the title and url stored by fetchPromotionData; until those prefs are
     * written, both extras are empty strings.
     */
    private void openRedComingSoon() {
        EventTracker.sendEvent(context, "Home", "red coming soon", "home");
        trackHomeTabEvent("tapped_zomato_red_coming_soon", "home", "", "");
        Intent intent = new Intent(context, ZWebView.class);
        intent.putExtra("title", AppPrefs.getString("red_title", ""));
        intent.putExtra("url", AppPrefs.getString("red_url", ""));
        context.startActivity(intent);
    }

    @Override
    public void onSectionClicked(TileSection section, int position) {
        openSearchResults(section.getHeading(), section.getFilterParam(), "home_sponsored");
        trackHomeTabEvent("search", section.getHeading(), "" + (position + 1), "button_tap");
    }

    /**
     * Every event goes to the "home_tab" route; eventLabel + "" turns a null label into the string
     * "null".
     */
    private void trackHomeTabEvent(String eventAction, String eventLabel, String eventLabel2, String eventLabel3) {
        AnalyticsTracker.sendRoute(eventAction, "home_tab", eventLabel + "", eventLabel2,
                eventLabel3);
    }

    @Override
    public void onDataReceived(CityInfo result) {
        userInfo = result;

        if (!isFragmentActive()) {
            return;
        }

        // flush cache and fetch the home recommendations api again
        if (isAdded()) {
            if (adapter != null) {
                resetCoachmark();
                refreshAdapter();
                if (views.coachmarkLayout != null && views.coachmarkLayout.getVisibility() != View.GONE) {
                    setCoachmarkVisible(false);
                }
            }
        } else {
            resetCoachmark();
            pendingReload = true;
        }
    }

    /**
     * Empties the adapter data, recomputes the count title flag from isGuest for the new city and
     * resets the scroll state before both fetches restart; the list stays empty until results
     * arrive.
     */
    public void refreshAdapter() {
        adapter.setHomeData((AdsResponse) null);
        adapter.setShowCountTitle(isGuest());
        adapter.notifyDataSetChanged();
        adapter.resetScrollState();

        reloadAds();
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onItemsAdded(ArrayList<ItemModel> items) {
        if (!isFragmentActive() || adapter == null) {
            return;
        }
        adapter.setSearchTokens(items);
    }

    @Override
    public void onItemsRemoved(ArrayList<ItemModel> items) {
        if (!isFragmentActive() || adapter == null) {
            return;
        }
        adapter.setSearchTokens(items);
    }

    @Override
    public void userHasLoggedIn() {
        if (isFragmentActive() && adapter != null) {
            fetchPromotionData();
        }
    }

    @Override
    public void onUploadUpdateText(int type, int resId, String title, Object data) {
    }

    @Override
    public void onUploadUpdate(int type, int uid, int id, Object data, int groupId, boolean success, String additionalData) {
    }

    /**
     * True while no city info is known, otherwise the city's hasNewAdFormat; it selects the count
     * title, feeds the tracking params and decides whether a failed load shows the no-content
     * view.
     */
    private boolean isGuest() {
        return userInfo != null ? userInfo.hasNewAdFormat() : true;
    }

    /**
     * The filter goes in as EXTRA_SEARCH_PARAMS and the from value becomes trigger_identifier,
     * with fixed flow and page values.
     */
    private void openSearchResults(String title, String filter, String from) {

        Intent intent = new Intent(context, SearchResultsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        bundle.putString("search_title", title);
        bundle.putString("EXTRA_SEARCH_PARAMS", filter);
        bundle.putString("trigger_identifier", from);
        bundle.putString("flowName", "homepageTRSearch");
        bundle.putString("trigger_page", "home_tab");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void trackSponsoredAd(AdTile adTile, int position) {
        // Opening the tapped ad is handed to AdNavigator.openAd with fixed home tab source values.
        AdNavigator.openAd(adTile, context, false, "home_tab", "home_sponsored",
                position, "Search", "ads_source_home");
    }

    /**
     * Banners and ad sections are fetched independently, so either can finish first.
     */
    private void reloadAds() {
        fetchPromotionData();
        fetchHomeAds();
    }

    /**
     * HomePageFetchTask may call onHomePageCached before onHomePageLoaded; the cached result goes
     * straight into the adapter, while the network result is stored in homeAds and shown through
     * showAds. Each callback checks isFragmentActive because it can arrive after detach.
     */
    private void fetchHomeAds() {
        new HomePageFetchTask() {
            boolean loadedFromCache = false;

            @Override
            public void onLoadStarted() {
                //Start progress
                if (AdsHomeFragment.this.isFragmentActive()) {
                    AdsHomeFragment.this.showProgress();
                }
            }

            @Override
            public void onHomePageCached(AdsResponse result) {
                //load cached data
                if (AdsHomeFragment.this.isFragmentActive()) {
                    // Remembers that cached data was shown, so onLoadFailed and showAds do not
                    // replace it with the no-content view when the network returns nothing.
                    loadedFromCache = true;
                    // The list is scrolled to the top before its data is swapped.
                    AdsHomeFragment.this.scrollToTop();
                    if (views != null) {
                        views.noContentView.setVisibility(View.GONE);
                        views.progressView.setVisibility(View.GONE);
                        views.adsRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setHomeData(result);
                        adapter.resetHeroFlag();
                        loadNativeAd(result);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHomePageLoaded(AdsResponse result) {
                if (AdsHomeFragment.this.isFragmentActive()) {
                    homeAds = result;
                    AdsHomeFragment.this.showAds(loadedFromCache);
                }
            }

            @Override
            public void onLoadFailed() {
                //Stop progress
                if (AdsHomeFragment.this.isFragmentActive()) {
                    // With cached content on screen it stays; otherwise guests get the no-content
                    // view and other users keep the list visible.
                    views.progressView.setVisibility(View.GONE);
                    if (!loadedFromCache) {
                        if (isGuest()) {
                            views.adsRecyclerView.setVisibility(View.GONE);
                            showNoContent();
                        } else {
                            views.adsRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Builds a full-width, 100-high AdMob view only when the response enables it; the callback
     * installs it in the adapter if the adapter still exists. Each call replaces nativeAdView, the
     * view the lifecycle methods pause, resume and destroy.
     */
    private void loadNativeAd(AdsResponse result) {

        if (result != null && result.isShowAdMob()) {
            nativeAdView = NativeAds.createAdView(new NativeAds.AdLoadCallback() {

                @Override
                public void onAdResult(NativeExpressAdView adView, boolean isSponsored, NativeAdItem item) {
                    if (adapter != null) {
                        adapter.setAdView(adView, isSponsored);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, getContext(), ResourceUtils.getString4(R.string.ad_unit_id_home), new AdSize(AdSize.FULL_WIDTH, 100));
        }
    }

    /**
     * With ad sections it shows the list, clears queued impressions, installs the data and native
     * ad, sets the refresh alarm and sends serve tracking on a background thread. Without
     * sections, shown cached data is left alone; otherwise guests get the no-content view and
     * other users get the list and the page-loaded event. listener.onContentLoaded runs in every
     * case.
     */
    public void showAds(boolean loadedFromCache) {
        scrollToTop();
        if (hasAds()) {
            views.progressView.setVisibility(View.GONE);
            views.noContentView.setVisibility(View.GONE);
            views.adsRecyclerView.setVisibility(View.VISIBLE);

            impressionParams.clear();
            this.adapter.setHomeData(homeAds);
            loadNativeAd(homeAds);
            this.adapter.notifyDataSetChanged();

            // The alarm fires refreshIntent, whose broadcast reaches refreshReceiver and calls
            // updateCoachmarkState(true) to bring up the "more below" prompt.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 3000, refreshIntent);

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the AsyncTask background thread; triggerIdentifier is emptied after
                    // use so only the first loaded page carries it.
                    trackServeImpressions(homeAds.getAdCategorySections(), homeAds.getFirstSpotlightAd());
                    trackHomeTabEvent("home_page_loaded", triggerIdentifier, "", "passive");
                    triggerIdentifier = "";
                }
            });
        } else if (!loadedFromCache) {
            if (isGuest()) {
                views.adsRecyclerView.setVisibility(View.GONE);
                showNoContent();
            } else {
                trackHomeTabEvent("home_page_loaded", triggerIdentifier, "", "passive");
                triggerIdentifier = "";
                views.adsRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        listener.onContentLoaded();
    }

    /**
     * Needs both a host activity that is not finished and destroyed and an attached fragment; the
     * cast requires the context to be an Activity.
     */
    private boolean isFragmentActive() {
        return !DeviceUtils.isActivityFinishedAndDestroyed((Activity) context) && isAdded();
    }

    /**
     * False for a null response, null sections or an empty section list; it gates the coachmark
     * and the success path of showAds.
     */
    private boolean hasAds() {
        return homeAds != null
                && homeAds.getAdCategorySections() != null
                && !homeAds.getAdCategorySections().isEmpty();
    }

    @Override
    public void onDestroyView() {
        alarmManager.cancel(refreshIntent);
        context.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /**
     * Leaves only the progress view visible.
     */
    public void showProgress() {
        views.progressView.setVisibility(View.VISIBLE);
        views.adsRecyclerView.setVisibility(View.GONE);
        views.noContentView.setVisibility(View.GONE);
    }

    /**
     * Picks the no-internet or error state from connectivity at call time; the refresh action
     * retries both fetches.
     */
    private void showNoContent() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            views.noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        } else {
            views.noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        }

        views.noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                reloadAds();
            }
        });
        views.noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Section and ad positions both start at 1, so the third tile of the second section reports
     * section 2, position 3; a section with a null tile list sends nothing but still takes its
     * number.
     */
    private void trackServeImpressions(ArrayList<TileSection> sections, SpotlightAd spotlightAd) {
        int sectionPosition = 0;
        for (TileSection section : sections) {
            sectionPosition += 1;
            ArrayList<AdTile> tiles = section.getTiles();
            if (tiles != null) {
                int adPosition = 0;
                for (AdTile ad : tiles) {
                    adPosition += 1;
                    Map<String, String> map = ad.buildTrackingParams("serve",
                            "home", sectionPosition, isGuest(), homeAds, adPosition);
                    AnalyticsTracker.sendEventMap("jadtracking", map, "", "");
                }
            }
        }

        // The spotlight is reported only when its adPosition is 0 or more, first as "serve" and
        // then, with the same map edited, as an impression.
        if (spotlightAd.getAdPosition() >= 0) {
            String entity = "city";
            int entityId = app.cityId;
            if (app.getSelectedEntity() != null) {
                entityId = app.getSelectedEntity().getEntityId();
                entity = app.getSelectedEntity().getEntityType();
            }
            Map<String, String> map = spotlightAd.buildTrackingParams("serve",
                    "collapsed", entity, entityId);
            AnalyticsTracker.sendEventMap("jadtracking", map, "", "");
            map.put("action", "impression");
            AnalyticsTracker.sendEventMap("jadtracking", map, "", "");
        }
    }

    /**
     * On failure the curated list is cleared; an exception while starting the task is logged and
     * the banners are left as they were.
     */
    private void fetchPromotionData() {
        try {
            new RecommendationsFetchTask() {

                @Override
                public void onLoadFailed() {
                    if (isFragmentActive() && adapter != null) {
                        adapter.setCuratedList((ArrayList<AdRecommendation>) null);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRecommendationsLoaded(HomeRecommendations result) {

                    // These prefs are written even when the fragment is no longer active, so
                    // openRedComingSoon and the host notified by onPromotionUpdated see the newest
                    // values.
                    AppPrefs.putString("o2_promotion", result.getO2PromotionalText());
                    AppPrefs.putString("o2_promotion_param", result.getO2PromotionalFilterParam());

                    RedComingSoonData redData = result.getRedComingSoonData();
                    if (redData != null) {
                        AppPrefs.putBoolean("red_coming_soon", redData.isComingSoon());
                        AppPrefs.putString("red_url", redData.getRedLandingPage());
                        AppPrefs.putString("red_title", redData.getRedTitle());
                        AppPrefs.putString("account_logo", redData.getRedAccountsLogo());
                        AppPrefs.putString("home_logo", redData.getRedLogo());
                        if (listener != null) {
                            listener.onPromotionUpdated();
                        }
                    }

                    // The adapter gets the banners only while the fragment is active;
                    // lastBannerIndex goes back to -1 so impressions of the new list are reported
                    // again.
                    if (isFragmentActive() && adapter != null) {
                        adapter.setCuratedList(result.getRecommendationList());
                        if (redData != null) {
                            adapter.setRedData(result.getRedComingSoonData());
                        }
                        adapter.setQuery(result.getO2PromotionalText());
                        promotion = result;
                        adapter.notifyDataSetChanged();
                        lastBannerIndex = -1;
                    }

                    showPromotionDialog(result);
                }
            }.start();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Returns unless the activity is alive, the fragment attached, an update prompt flagged to
     * show with non-blank title and description, and the app not in its city-checking state. A
     * hard blocker gets an empty negative label, is not cancelable, and its positive button does
     * not dismiss it; blank button labels fall back to the resource strings.
     */
    void showPromotionDialog(HomeRecommendations result) {
        if (DeviceUtils.isActivityFinishedAndDestroyed((Activity) context) || !isAdded()) {
            return;
        }
        if (result == null || result.getAppUpdatePrompt() == null) {
            return;
        }
        final BlockerPrompt prompt = result.getAppUpdatePrompt();
        if (!prompt.isShowPrompt() || TextUtils2.isNullOrBlank(prompt.getTitle())
                || TextUtils2.isNullOrBlank(prompt.getDescription()) || app.isCityChecking()) {
            return;
        }
        Dialog dialog = new ZCustomDialog.Builder(context).setTitle(prompt.getTitle())
                .setMessage(prompt.getDescription()).setPositiveButton(TextUtils2.isNullOrBlank(prompt.getPositiveButtonLabel())
                ? ResourceUtils.getString4(R.string.small_ok) : prompt.getPositiveButtonLabel())
                .setNegativeButton(prompt.isHardBlocker() ? ""
                        : TextUtils2.isNullOrBlank(prompt.getNegativeButtonLabel())
                        ? ResourceUtils.getString4(R.string.cancel_caps) : prompt.getNegativeButtonLabel())
                .setButtonListener(new ZCustomDialog.ButtonListener() {

                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        // Opens the prompt's url when given; a failure to open it, or a missing
                        // url, falls back to the store listing.
                        if (!TextUtils2.isNullOrBlank(prompt.getPositiveButtonUrl())) {
                            try {
                                DeviceUtils.openUrl(context, prompt.getPositiveButtonUrl());
                            } catch (Exception e1) {
                                CrashReporter.logException(e1);
                                ZomatoHelper.openPlayStoreListing(context);
                            }
                        } else {
                            ZomatoHelper.openPlayStoreListing(context);
                        }

                        if (!prompt.isHardBlocker()) {
                            dismissDialog(dialog);
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dismissDialog(dialog);
                    }
                }).create();
        dialog.setCancelable(!prompt.isHardBlocker());
        // Dismissal sets the city-checking flag that the guard above tests, so the prompt is not
        // built again after it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                app.setCityChecking(true);
            }
        });
    }

    /**
     * Sets the same flag as the dismiss listener, so a button dismissal also stops the prompt from
     * being built again.
     */
    void dismissDialog(ZCustomDialog dialog) {
        dialog.dismiss();
        app.setCityChecking(true);
    }

    /**
     * Creates a new layout manager on every call, and wires the no-content refresh button to retry
     * both fetches.
     */
    private void setupRecycler() {
        layoutManager = new LinearLayoutManagerWithSmoothScroller(context);
        views.adsRecyclerView.setLayoutManager(layoutManager);
        views.adsRecyclerView.setAdapter(adapter);
        views.noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                reloadAds();
            }
        });
    }

    private void trackBannerEvent(int position, AdRecommendation banner, String action) {
        // Only banners with the tracking flag are sent; the zone comes from the banner's ads bzone
        // and the position is sent as given (0-based), unlike the jadtracking params, which add 1.
        if (banner == null || !banner.isTrackFlag()) {
            return;
        }
        JEvent event = JEvent.builder()
                .setEventName(action)
                .setItemId(banner.getRecommendationId())
                .setZone(Integer.toString(banner.getAdsBzone()))
                .setPosition(Integer.toString(position))
                .build();
        AnalyticsTracker.sendEvent(event);
    }

    /**
     * Also true before a layout manager exists and when no item is completely visible.
     */
    public boolean isAtTop() {
        return this.layoutManager == null ||
                this.layoutManager.findFirstCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION
                ||
                this.layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Does nothing once releaseViews has cleared the views.
     */
    public void scrollToTop() {
        if (this.views != null) {
            this.views.adsRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Opens search results in nearby mode through the IS_NEARBY flag, with home tab trigger
     * values.
     */
    private void openNearby() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        bundle.putString("search_title", ResourceUtils.getString4(R.string.home_nearby_header));
        bundle.putString("trigger_identifier", "nearby");
        bundle.putString("trigger_page", "home_tab");
        bundle.putBoolean("IS_NEARBY", true);
        bundle.putString("flowName", "homepageTRSearch");

        Intent intent = new Intent(context, SearchResultsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * The table-booking filter is passed on both paths; cities with the table finder enabled open
     * it, others get search results with book-table labels and a reservation tracking call.
     */
    private void openBookTable() {
        Bundle bundle = new Bundle();
        SearchFilters filters = new SearchFilters();
        filters.setTableBooking(true);

        bundle.putSerializable("BUNDLE_KEY_FILTER_DATA", filters);

        if (app.getCityById(app.cityId) != null && app.getCityById(app.cityId).isTableFinderEnabled()) {
            ActivityLauncher.openTableFinder(getActivity(), bundle);
        } else {
            bundle.putString("type", "Search");
            bundle.putString("search_title", ResourceUtils.getString4(R.string.book_a_table));
            bundle.putString("trigger_identifier", "book_table");
            bundle.putString("trigger_page", "home_tab");
            bundle.putString("flowName", "");

            Intent intent = new Intent(context, SearchResultsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

            //Tracking
            AnalyticsHelper.trackTableRes(context, "mainPage", "mainPage");
        }
    }


    /**
     * The host gets onContentLoaded after each network result handled by showAds and
     * onPromotionUpdated after the promotion prefs are rewritten.
     */
    public interface HomeListener {
        void onContentLoaded();

        void onPromotionUpdated();
    }

    /**
     * Holds the layout's views, looked up once in onCreateView; each cast fails if the layout
     * declares a different view type.
     */
    private class HomeViews {
        View progressView;
        RecyclerView adsRecyclerView;
        NoContentView noContentView;
        LinearLayout coachmarkLayout;
        IconFont coachmarkIcon;
        ZTextView coachmarkTitle;
        ZTextView coachmarkContent;

        HomeViews(View rootView) {
            progressView = rootView.findViewById(R.id.progress_view);
            adsRecyclerView = (RecyclerView) rootView.findViewById(R.id.ads_recycler_view);
            noContentView = (NoContentView) rootView.findViewById(R.id.no_content_layout);
            coachmarkLayout = (LinearLayout) rootView.findViewById(R.id.floating_coachmark);
            coachmarkIcon = (IconFont) rootView.findViewById(R.id.coachmark_icon);
            coachmarkTitle = (ZTextView) rootView.findViewById(R.id.coachmark_title);
            coachmarkContent = (ZTextView) rootView.findViewById(R.id.coachmark_content);
        }
    }
}
