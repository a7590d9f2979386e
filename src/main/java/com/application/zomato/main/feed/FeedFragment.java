/*
 * Shows two activity lists in a swipeable pager: a local feed on page 0, backed by
 * suggestedActivities and suggestedFeedInfo, and a personal feed on page 1, backed by
 * feedActivities and feedInfo. Background task subclasses fetch, refresh and page each list. The
 * notify helpers then hand the current list object to the FeedAdapter stored as a tag on that
 * page's ListView. Upload callbacks insert placeholder rows for work in progress and patch like,
 * follow, wishlist, comment and collection state in both lists by request type. Setup runs in
 * order: onActivityCreated builds state, the first visible hint creates the pager adapter, and
 * page instantiation starts the first loads.
 */
package com.application.zomato.main.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.ViewPlatformFriends;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Collection3;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.tracking.ReviewAnalytics;
import com.application.zomato.upload.UploadItem;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.NewExpertiseActivity;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.UnfollowDialog;
import com.application.zomato.views.customViews.SectionFooterView;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Comment2;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.Moment;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.CustomViews.ZProgressFooter;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.dialog.PermissionHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.analytics.EventTracker;
import com.zomato.ui.android.tracking.TrackingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registers itself with the upload queue, the app's location and city notifications and the login
 * manager in onActivityCreated and setupListener, and onDestroy removes each of those. Between
 * those points any callback can arrive, so most of them return early while pagerPending is true or
 * the fragment is no longer added. It is also the pager adapter's page-instantiation listener and
 * the scroll and pull-to-refresh listener for both lists, and onDestroy detaches the scroll
 * listener from each list it can still find.
 */
public class FeedFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ActionListener, AppListener, FeedPagerAdapter.OnPageInstantiatedListener, UploadListener, LoginListener, TrackingHelper.Callbacks.EventListener {

    private static final String TAG = FeedFragment.class.getSimpleName();
    /**
     * Paging state for the personal feed on page myFeedPage: minimum and maximum score cursors,
     * the more flag, the social-connection flag and the suggested friends. The load tasks replace
     * this object outright, so a reference held across a load points at stale data.
     */
    private FriendSuggestions feedInfo;
    /**
     * Paging state for the local feed on page localFeedPage, with the same fields.
     * loadSuggestedFeed replaces it, and loadFeed recreates it when a failed first load left it
     * null.
     */
    private FriendSuggestions suggestedFeedInfo;
    /**
     * Rows of the personal feed, with pending-upload placeholders kept at the top. loadMyFeed
     * swaps in a new list object while most other code edits in place, which is why
     * notifyMyFeedChanged hands the adapter the current list before every redraw.
     */
    private ArrayList<NewsFeedItem> feedActivities;
    /**
     * Rows of the local feed. loadSuggestedFeed replaces the object; everything else clears,
     * refills or edits it in place.
     */
    private ArrayList<NewsFeedItem> suggestedActivities;
    private LayoutInflater inflater;
    private View feedHeaderView;
    /**
     * Last scroll state reported by either list. onScroll refuses to start paging while it equals
     * SCROLL_STATE_IDLE, so onScroll calls caused only by layout changes do not start a load.
     */
    private int scrollState;
    private FeedPagerAdapter feedPagerAdapter;
    private NoSwipeViewPager feedPager;
    /**
     * Display width in pixels, read once in onActivityCreated. It sizes the top offset after
     * merging pushed rows (width * 3 / 20, e.g. 162 px on a 1080 px screen) and the height of the
     * loading row in SuggestedUsersAdapter (width / 5, e.g. 216 px).
     */
    int screenWidth;
    int screenHeight;
    /**
     * City-data listener built in setupListener, registered with the app instance there and
     * removed in onDestroy.
     */
    DataListener feedListener;
    /**
     * The rating prompt dialog. It is a field so the click handlers built later in
     * onRatingPromptRequested and onImprovePromptRequested can dismiss it; each showSmartCardPopup
     * call replaces it with a new dialog.
     */
    AlertDialog promoDialog;
    private SharedPreferences prefs;
    private Activity activity;
    private View rootView;
    private ZomatoApp zomatoApp;
    /**
     * Adapter over suggested users, built either for the header's friend rows (showSuggestedUsers)
     * or for the whole personal-feed list (loadMyFeedAsync). Follow updates in onUploadUpdate
     * patch whichever instance is current, and the city listener clears it.
     */
    private SuggestedUsersAdapter suggestedAdapter;
    /**
     * True from onPressStart until onPressComplete. While it is set, a successful follow update
     * still replaces entries in suggestedAdapter's items but skips notifyDataSetChanged, so the
     * new data shows only on a later redraw.
     */
    private boolean commentTapActive = false;
    /**
     * Action strings compared with NewsFeedItem.getAction() throughout the upload handlers, except
     * popType, which onPushReceived compares with the pushed row's local id instead.
     */
    private final String popType = "POP";
    private final String favoriteType = "FAVORITE";
    private final String followType = "FOLLOW";
    private final String reviewType = "REVIEW";
    private final String rateType = "RATE";
    private final String wishlistType = "WISHLIST";
    private final String visitedType = "VISITED";
    private final String photoLikeType = "PHOTO_LIKE";
    private final String photoCommentType = "PHOTO_COMMENT";
    private final String photoAddedType = "PHOTO_ADDED";
    private final String wishlistSourceType = "WISHLIST_SOURCE";
    private final String checkinType = "CHECKIN";
    /**
     * Set while loadSuggestedPage, which pages the personal feed, has a request in flight.
     * onScroll checks it so a second older-page request for that feed is not started on top of the
     * first.
     */
    private boolean myFeedLoading = false;
    /**
     * The same guard for the local feed's older pages, set and cleared by loadFeedPage.
     */
    private boolean localFeedLoading = false;
    /**
     * Pushed rows not shown yet. onPushReceived puts new ones at the front of newActivities; the
     * refresh header's click merges them into feedActivities and then replaces both objects with
     * empty ones.
     */
    private FriendSuggestions newActivitiesInfo = new FriendSuggestions();
    private ArrayList<NewsFeedItem> newActivities = new ArrayList<>();
    /**
     * Each flag is set for the lifetime of its task (loadMyFeed and loadMoreMyFeed). The city
     * listener does not reload suggested users while either is true, so it does not race a
     * personal-feed load.
     */
    private boolean loadingMyFeed = false;
    private boolean loadingMoreMyFeed = false;
    /**
     * One shared placeholder row put at the top of the personal feed when an own upload finishes.
     * The contains check before each insert keeps it from being added a second time.
     */
    private NewsFeedItem uploadPlaceholder = new NewsFeedItem();
    /**
     * Which tab is showing, kept in step by pageChangeListener and read by onScroll,
     * onPushReceived and trackFeedAction. The local tab starts selected, matching the pager's
     * initial page 0.
     */
    public boolean localFeedSelected = true;
    public boolean myFeedSelected = false;
    /**
     * Page indices. Each page's root view is tagged with its index, and every view lookup below
     * reaches a page through findViewWithTag(index), so these values, the adapter's page order and
     * the tab labels must agree.
     */
    public final int myFeedPage = 1;
    private final int localFeedPage = 0;
    /**
     * True until the first visible hint has built the tab strip and pager adapter. Upload, city
     * and login callbacks return early while it holds because the page views do not exist yet;
     * onActivityCreated sets it back to true.
     */
    private boolean pagerPending = true;
    /**
     * Set by userHasLoggedIn; onResume reloads both feeds once and clears it, but only after the
     * pager exists.
     */
    private boolean loggedInPending = false;
    /**
     * Keeps localFeedSelected and myFeedSelected in step with the pager. setUserVisibleHint hands
     * it to the tab strip. Positions other than the two page indices leave both flags untouched.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position == localFeedPage) {
                localFeedSelected = true;
                myFeedSelected = false;

            } else if (position == myFeedPage) {
                localFeedSelected = false;
                myFeedSelected = true;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Undoes every registration made in onActivityCreated and setupListener. getListView resolves
     * pages through feedPager rather than rootView, so nulling rootView just before does not stop
     * the lists being found for detaching their scroll listeners.
     */
    @Override
    public void onDestroy() {
        UploadManager3.removeListener(FeedFragment.this);
        zomatoApp.removeLocationListener(this);
        FeedFragment.this.prefs = null;
        FeedFragment.this.activity = null;
        FeedFragment.this.rootView = null;

        if (FeedFragment.this.getListView(localFeedPage) != null)
            FeedFragment.this.getListView(localFeedPage).setOnScrollListener(null);
        if (FeedFragment.this.getListView(myFeedPage) != null) {
            FeedFragment.this.getListView(myFeedPage).setOnScrollListener(null);
        }
        FeedFragment.this.inflater = null;
        FeedFragment.this.feedHeaderView = null;
        zomatoApp.removeCityListener(feedListener);
        LoginManager.removeLoginListener(this);
        super.onDestroy();
    }


    /**
     * Inflates the tab layout with no parent. The pager and tab strip inside it are found later
     * through getView() in onActivityCreated and in the first visible hint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.feed_tab, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Builds all fragment state in a fixed order: fields and empty lists first, then listener
     * registration, the header view, the pager, the city listener, any upload passed in the
     * arguments, and finally the login listener. setupPager needs rootView and handleArguments
     * needs activity and prefs, so those assignments must stay above the calls that use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so a recreated view gets a fresh tab strip and pager adapter on its next visible
        // hint, instead of keeping references into the old view.
        pagerPending = true;
        activity = getActivity();
        rootView = getView();
        prefs = AppPrefs.getPreferences();
        zomatoApp = ZomatoApp.getInstance();
        screenWidth = FeedFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = FeedFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Fresh lists and paging objects. The pager adapter built later in setUserVisibleHint
        // receives whatever list objects these fields hold at that moment.
        feedActivities = new ArrayList<>();
        suggestedActivities = new ArrayList<>();
        feedInfo = new FriendSuggestions();
        suggestedFeedInfo = new FriendSuggestions();
        // Upload and location callbacks may arrive from here on, before the pager exists, which is
        // why the upload handlers test pagerPending first.
        UploadManager3.addListener(FeedFragment.this);
        zomatoApp.addLocationListener(this);
        // Uses the application context. This inflater builds the shared header and
        // SuggestedUsersAdapter rows; onDestroy nulls it, so no row can be inflated after that.
        inflater = LayoutInflater.from(activity.getApplicationContext());
        // The header is inflated once and shared. addFeedHeader attaches it only to the
        // personal-feed list and refuses to add it twice.
        feedHeaderView = inflater.inflate(R.layout.new_feed_header, null);
        // The suggested-friend rows stay hidden until the friend-suggestion header code fills them
        // with showSuggestedUsers.
        feedHeaderView.findViewById(R.id.feed_header_suggested_fb_friend_container).setVisibility(View.GONE);
        // Merges pushed rows into the personal feed. Example: feed [A, B, C], pending [N, B]:
        // removeAll leaves [A, C], addAll at 0 gives [N, B, A, C]. Pending uploads are then
        // deserialized and each inserted at index 0, which reverses their stored order. They are
        // removed from the feed and put back on top, so placeholders stay above pushed rows.
        // Merging needs both lists non-empty, feedInfo present and newActivitiesInfo carrying a
        // newsfeed list.
        feedHeaderView.findViewById(R.id.new_feed_header_refresh_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newActivities != null && newActivities.size() > 0 && newActivitiesInfo.getNewsfeed() != null
                        && feedActivities != null && feedActivities.size() > 0 && feedInfo != null) {
                    feedActivities.removeAll(newActivities);
                    feedActivities.addAll(0, newActivities);
                    ArrayList<NewsFeedItem> tempActivity = new ArrayList<>();
                    ArrayList<UploadItem> uploads = UploadManager2.getUploads(prefs.getInt("uid", 0));
                    try {
                        for (UploadItem uploadItem : uploads) {
                            tempActivity.add(0, (NewsFeedItem) RequestCache.deserialize(uploadItem.data, "user_activity"));
                        }
                        feedActivities.removeAll(tempActivity);
                        feedActivities.addAll(0, tempActivity);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                    // Raises the stored maximum score cursor to the newest pushed row's score when
                    // that is higher. maxScore must hold a numeric string here, or parseLong
                    // throws.
                    if (Long.parseLong(feedInfo.getMaxScore()) < newActivities.get(0).getScore())
                        feedInfo.setMaxScore(Long.toString(newActivities.get(0).getScore()));
                    // Scrolls the current page so adapter position 2 sits screenWidth * 3 / 20
                    // pixels below the top, e.g. 162 px on a 1080 px screen.
                    getListView(getCurrentPosition()).setSelectionFromTop(2, screenWidth * 3 / 20);
                    newActivities.clear();
                    notifyMyFeedChanged();
                }
                // Pending pushes are discarded and the header hidden even when nothing was merged,
                // for example when the personal feed was still empty.
                newActivitiesInfo = new FriendSuggestions();
                newActivities = new ArrayList<NewsFeedItem>();
                feedHeaderView.findViewById(R.id.new_feed_header_refresh_container).setVisibility(View.GONE);
            }
        });
        setupPager();
        setupListener();
        handleArguments();
        LoginManager.addLoginListener(FeedFragment.this);
    }

    /**
     * Builds the tab strip and pager adapter the first time the fragment becomes visible; later
     * hints only reach super. Setting the adapter makes the pager create its pages, which calls
     * back into onPageInstantiated and starts the first loads. It reads rootView and feedPager, so
     * onActivityCreated must have run first.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (pagerPending && isVisibleToUser) {
            pagerPending = false;
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
            ViewUtils.styleTabStrip(tabs, activity);
            tabs.setOnPageChangeListener(pageChangeListener);
            // Labels follow the page indices: local feed at 0, personal feed at 1.
            String[] tabLabels = {ResourceUtils.getString(R.string.local_feed), ResourceUtils.getString(R.string.my_feed)};
            feedPagerAdapter = new FeedPagerAdapter(activity, this, feedActivities, suggestedActivities, tabLabels);
            FeedFragment.this.feedPager.setAdapter(feedPagerAdapter);
            tabs.setViewPager(feedPager);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The offscreen limit of 2 keeps both pages attached. That lets the tag lookups reach the page
     * that is not showing, for example when an upload result edits or switches to the personal
     * feed.
     */
    private void setupPager() {
        feedPager = (NoSwipeViewPager) rootView.findViewById(R.id.feed_pager);
        feedPager.setSwipeable(true);
        feedPager.setOffscreenPageLimit(2);
    }

    /**
     * Starts a page's first load only when its list is still empty, so re-creating a page does not
     * fetch again. The personal feed also needs an access token; without one it shows the
     * not-logged-in view and hides the refresh layout. A task the executor rejects surfaces as
     * RejectedExecutionException from the load call and is only logged, leaving the page as it
     * was.
     */
    @Override
    public void onPageInstantiated(int position) {

        if (position == localFeedPage && (FeedFragment.this.suggestedActivities == null || FeedFragment.this.suggestedActivities.size() == 0)) {
            try {
                loadSuggestedFeed();
            } catch (RejectedExecutionException e) {
                CrashReporter.logException(e);
            }
        }
        if (position == myFeedPage && (FeedFragment.this.feedActivities == null || FeedFragment.this.feedActivities.size() == 0)) {
            if (ZomatoHelper.hasAccessToken()) {
                try {
                    setNotLoggedInState(myFeedPage, View.GONE);
                    setRefreshLayoutState(myFeedPage, View.VISIBLE);
                    loadMyFeed();
                } catch (RejectedExecutionException e) {
                    CrashReporter.logException(e);
                }
            } else {
                setNotLoggedInState(myFeedPage, View.VISIBLE);
                setRefreshLayoutState(myFeedPage, View.GONE);
            }
        }
    }

    /**
     * Current page index, falling back to the local page when the pager is not set.
     */
    private int getCurrentPosition() {
        return FeedFragment.this.feedPager != null ? FeedFragment.this.feedPager.getCurrentItem() : 0;
    }

    /**
     * Finds the page root tagged with position and returns its no-content layout. It returns null
     * when the pager is missing or hidden, no view has that tag, or that view is not a
     * RelativeLayout; a failed cast is logged and also gives null. The other view getters below
     * use the same lookup, so every caller must handle null.
     */
    private LinearLayout getNoContentView(int position) {
        try {
            if (FeedFragment.this.feedPager != null && FeedFragment.this.feedPager.getVisibility() == View.VISIBLE && FeedFragment.this.feedPager.findViewWithTag(position) != null && FeedFragment.this.feedPager.findViewWithTag(position) instanceof RelativeLayout) {
                LinearLayout noContentLayout = (LinearLayout) ((RelativeLayout) FeedFragment.this.feedPager.findViewWithTag(position)).findViewById(R.id.feed_nocontent);
                if (noContentLayout != null && noContentLayout instanceof LinearLayout) {

                    return noContentLayout;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }

    /**
     * Progress layout of the page tagged position, under the same null rules; setProgressState
     * uses it.
     */
    private LinearLayout getProgressView(int position) {
        try {
            if (FeedFragment.this.feedPager != null && FeedFragment.this.feedPager.getVisibility() == View.VISIBLE && FeedFragment.this.feedPager.findViewWithTag(position) != null && FeedFragment.this.feedPager.findViewWithTag(position) instanceof RelativeLayout) {
                LinearLayout progressLayout = (LinearLayout) ((RelativeLayout) FeedFragment.this.feedPager.findViewWithTag(position)).findViewById(R.id.feed_progress_item);
                if (progressLayout != null && progressLayout instanceof LinearLayout) {

                    return progressLayout;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }

    /**
     * ListView of the page tagged position. Each call repeats the whole tag search, so the many
     * call sites that call it twice in a row look the list up twice.
     */
    private ListView getListView(int position) {
        try {
            if (FeedFragment.this.feedPager != null && FeedFragment.this.feedPager.getVisibility() == View.VISIBLE && FeedFragment.this.feedPager.findViewWithTag(position) != null && FeedFragment.this.feedPager.findViewWithTag(position) instanceof RelativeLayout) {
                ListView listView = (ListView) ((RelativeLayout) FeedFragment.this.feedPager.findViewWithTag(position)).findViewById(R.id.feed_list);
                if (listView != null && listView instanceof ListView) {
                    return listView;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }

    /**
     * Looks up not_logged_in_state_for_myfeed inside the page tagged position, under the same null
     * rules.
     */
    private LinearLayout getNotLoggedInView(int position) {
        try {
            if (FeedFragment.this.feedPager != null && FeedFragment.this.feedPager.getVisibility() == View.VISIBLE && FeedFragment.this.feedPager.findViewWithTag(position) != null && FeedFragment.this.feedPager.findViewWithTag(position) instanceof RelativeLayout) {
                LinearLayout notLoggedInLayout = ((LinearLayout) ((RelativeLayout) FeedFragment.this.feedPager.findViewWithTag(position)).findViewById(R.id.not_logged_in_state_for_myfeed));
                if (notLoggedInLayout != null && notLoggedInLayout instanceof LinearLayout) {
                    return notLoggedInLayout;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }

    /**
     * Changes visibility only on a real transition. Going from GONE to VISIBLE picks the message
     * by connectivity (no internet when offline, no content otherwise) and wires the retry button
     * to reload that page: loadFeed(false) for the local page, loadMyFeed for the personal one. A
     * VISIBLE request on a view already showing keeps its old message. The view found as
     * feed_nocontent must be a NoContentView.
     */
    private void setNoContentState(final int position, final int visibility) {
        final View noContentLayout = getNoContentView(position);
        if (noContentLayout != null) {
            if (noContentLayout.getVisibility() == View.GONE && visibility == View.VISIBLE) {
                noContentLayout.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkConnected(activity)) {
                    ((NoContentView) noContentLayout).setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
                } else {
                    ((NoContentView) noContentLayout).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }


                ((NoContentView) noContentLayout).setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == localFeedPage) {
                            loadFeed(false);
                        } else if (position == myFeedPage) {
                            loadMyFeed();
                        }
                    }
                });
            }
            if (noContentLayout.getVisibility() == View.VISIBLE && visibility == View.GONE) {
                noContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same transition-only pattern. Only VISIBLE and GONE are acted on, so passing INVISIBLE
     * changes nothing, and a missing view is ignored.
     */
    private void setNotLoggedInState(final int position, final int visibility) {
        final View noContentLayout = getNotLoggedInView(position);
        if (noContentLayout != null) {
            if (noContentLayout.getVisibility() == View.GONE && visibility == View.VISIBLE) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            if (noContentLayout.getVisibility() == View.VISIBLE && visibility == View.GONE) {
                noContentLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows or hides the page's pull-to-refresh layout under the same rules as
     * setNotLoggedInState.
     */
    private void setRefreshLayoutState(final int position, final int visibility) {
        final View noContentLayout = getRefreshLayout(position);
        if (noContentLayout != null) {
            if (noContentLayout.getVisibility() == View.GONE && visibility == View.VISIBLE) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            if (noContentLayout.getVisibility() == View.VISIBLE && visibility == View.GONE) {
                noContentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows or hides the page's progress layout under the same rules.
     */
    private void setProgressState(final int position, final int visibility) {
        final View noContentLayout = getProgressView(position);
        if (noContentLayout != null) {
            if (noContentLayout.getVisibility() == View.GONE && visibility == View.VISIBLE) {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            if (noContentLayout.getVisibility() == View.VISIBLE && visibility == View.GONE) {
                noContentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * SwipeRefreshLayout of the page tagged position, or null. instanceof is false for a null
     * lookup, so a missing view also returns null.
     */
    private SwipeRefreshLayout getRefreshLayout(int position) {
        try {
            if (FeedFragment.this.feedPager != null && FeedFragment.this.feedPager.getVisibility() == View.VISIBLE && FeedFragment.this.feedPager.findViewWithTag(position) != null && FeedFragment.this.feedPager.findViewWithTag(position) instanceof RelativeLayout) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((RelativeLayout) FeedFragment.this.feedPager.findViewWithTag(position)).findViewById(R.id.feed_pull_to_refresh);
                if (refreshLayout instanceof SwipeRefreshLayout) {
                    return refreshLayout;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }

    /**
     * The FeedAdapter is kept as a view tag under the key R.id.feed_list on the page's list, not
     * read from getAdapter(). A missing tag or a tag of another type gives null, which turns both
     * notify helpers into no-ops.
     */
    private FeedAdapter getFeedAdapter(int position) {
        try {
            if (FeedFragment.this.getListView(position) != null && FeedFragment.this.getListView(position).getTag(R.id.feed_list) != null && FeedFragment.this.getListView(position).getTag(R.id.feed_list) instanceof FeedAdapter) {

                return (FeedAdapter) FeedFragment.this.getListView(position).getTag(R.id.feed_list);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return null;
    }


    /**
     * Posted so the jump happens after pending layout. The list is looked up again inside the
     * runnable, so if the page changed meanwhile, the page current at that time is scrolled. The
     * zero-distance smooth scroll ends any fling still in progress, which would otherwise carry
     * the list away from row 0.
     */
    public void scrollToTop() {
        if (getListView(getCurrentPosition()) != null) {
            getListView(getCurrentPosition()).post(new Runnable() {
                @Override
                public void run() {
                    getListView(getCurrentPosition()).setSelection(0);
                    getListView(getCurrentPosition()).smoothScrollBy(0, 0);
                }
            });
        }
    }

    /**
     * Starts a review upload when the arguments carry fromUpload=true. Arguments stay on the
     * fragment, so every onActivityCreated that sees them runs this again.
     */
    private void handleArguments() {
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("fromUpload") && b.getBoolean("fromUpload", false)) {
                startReviewUpload(b, activity);
            }
        }
    }

    /**
     * Handles a pushed feed row. Only the first newsfeed entry is used, and it needs a non-null
     * local id. A POP row edits rows already held: a non-zero score replaces the equal row, a zero
     * score removes it. Any other row waits in newActivities, and the refresh header shows only
     * while the personal tab is selected. Both paths patch the cached feed response on a worker
     * thread.
     */
    public void onPushReceived(final FriendSuggestions info) {
        ZomatoHelper.logInfo("feed", "in push received");
        if (info != null && info.getNewsfeed() != null && info.getNewsfeed().size() > 0 && info.getNewsfeed().get(0) != null && info.getNewsfeed().get(0).getLocalId() != null) {
            ZomatoHelper.logInfo("feed received from push", info.getNewsfeed().get(0).getLocalId());
            if (info.getNewsfeed().get(0).getLocalId().equals(popType)) {
                if (info.getNewsfeed().get(0).getScore() != 0) {
                    if (feedActivities != null && !feedActivities.isEmpty()) {
                        // indexOf finds the stored row through NewsFeedItem equality, so the
                        // pushed copy replaces the stored one in the same slot.
                        int position = feedActivities.indexOf(info.getNewsfeed().get(0));
                        if (position > -1) {
                            feedActivities.set(position, info.getNewsfeed().get(0));
                        }
                    }
                    if (newActivities != null && newActivities.size() > 0) {
                        int position = newActivities.indexOf(info.getNewsfeed().get(0));
                        if (position > -1) {
                            newActivities.set(position, info.getNewsfeed().get(0));
                        }
                    }
                } else {
                    // Handle delete case
                    if (feedActivities != null && !feedActivities.isEmpty()) {
                        feedActivities.remove(info.getNewsfeed().get(0));
                    }
                    if (newActivities != null && newActivities.size() > 0)
                        newActivities.remove(info.getNewsfeed().get(0));
                }

                // Notifies even when no row matched; the adapter simply redraws what it has.
                notifyMyFeedChanged();
                // async update of cached item
                (new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            // Patches the cache entry keyed by the personal newsfeed URL for the
                            // stored uid plus language parameters. isAdded is checked on the
                            // worker thread first, so a detached fragment skips the write.
                            RequestCache.updateFeedItem(info.getNewsfeed().get(0), ApiClient.getBaseUrl() + "newsfeed.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams());
                        }
                    }
                })).start();

            } else {
                (new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded())
                            RequestCache.updateFeedItem(info.getNewsfeed().get(0), ApiClient.getBaseUrl() + "newsfeed.json?user_id=" + prefs.getInt("uid", 0) + NetworkUtils.getLanguageParams());
                    }
                })).start();
                ZomatoHelper.logInfo("new feed", info.getNewsfeed().get(0).getGroupId() + ".");
                // A new row goes to the front, and the first time newActivitiesInfo is pointed at
                // the same list. A row already pending is moved to the front instead of being
                // added twice. The header click needs newActivitiesInfo.getNewsfeed() to be
                // non-null, which this assignment provides.
                if (!newActivities.contains(info.getNewsfeed().get(0))) {
                    newActivities.add(0, info.getNewsfeed().get(0));
                    newActivitiesInfo.setNewsfeed(newActivities);
                } else {
                    newActivities.remove(info.getNewsfeed().get(0));
                    newActivities.add(0, info.getNewsfeed().get(0));
                }
                if (myFeedSelected)
                    feedHeaderView.findViewById(R.id.new_feed_header_refresh_container).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Turns on the pull-to-refresh spinner for a page by posting to the layout's own queue, so the
     * change runs on the UI thread after pending layout. Nothing happens if the page's layout is
     * not found.
     */
    private void refreshFeedAsync(final int position) {
        SwipeRefreshLayout refresh = getRefreshLayout(position);
        if (refresh != null) {
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing2(true, position);
                }
            });
        }
    }

    /**
     * Looks the layout up afresh on each call; a missing page is skipped and any error logged.
     */
    private void setRefreshing2(boolean refreshing, int position) {
        try {
            if (FeedFragment.this.getRefreshLayout(position) != null) {
                FeedFragment.this.getRefreshLayout(position).setRefreshing(refreshing);

            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Decides whether the friend-suggestion header shows, using the persisted APP_RUN_COUNTER. It
     * proceeds only when counter % 6 == 1 and feed_fb_flag (default 1) is 1. Example: counter 7
     * gives 1 and proceeds; counter 12 gives 0 and leaves the header alone. A feed not connected
     * to the social account hides the social header; a connected one with suggestions fills,
     * attaches and shows it; connected with none changes nothing.
     */
    private void updateFacebookHeader(FriendSuggestions friendSuggestions) {
        if (friendSuggestions != null && FeedFragment.this.prefs != null) {
            try {
                int appRunCounter = FeedFragment.this.prefs.getInt("APP_RUN_COUNTER", 0);
                int position = appRunCounter % 6;
                ZomatoHelper.logInfo("FeedFragment", " appruncount " + appRunCounter + " position " + position);
                if (position == 1 && prefs.getInt("feed_fb_flag", 1) == 1) {
                    if (!friendSuggestions.isConnectedWithFacebook()) {
                        FeedFragment.this.setSocialHeaderVisible(false);
                    } else if (friendSuggestions.getSuggestedFriends() != null && !friendSuggestions.getSuggestedFriends().isEmpty()) {
                        FeedFragment.this.showFacebookFriends(friendSuggestions);
                        FeedFragment.this.addFeedHeader();
                        FeedFragment.this.setSocialHeaderVisible(true);
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Fills the social part of the header: shows the add-more text, draws up to three suggested
     * friends through showSuggestedUsers, and shows a footer with the remainder when there are
     * more than three. Example: a count of 8 formats view_n_more_fb_friends with 5; a count of 3
     * hides the footer. The footer opens the full friends screen.
     */
    private void showFacebookFriends(FriendSuggestions friendSuggestions) {
        FeedFragment.this.feedHeaderView.findViewById(R.id.new_feed_header_social).setVisibility(View.VISIBLE);
        feedHeaderView.findViewById(R.id.feed_header_find_friends_text).setVisibility(View.VISIBLE);
        ((TextView) feedHeaderView.findViewById(R.id.feed_header_find_friends_text)).setText(getResources().getString(R.string.add_more_friends_feed));
        feedHeaderView.findViewById(R.id.feed_header_suggested_fb_friend_container).setVisibility(View.VISIBLE);
        FeedFragment.this.showSuggestedUsers(friendSuggestions.getSuggestedFriends());
        SectionFooterView fbFriendFooterView = (SectionFooterView) feedHeaderView.findViewById(R.id.feed_header_more_fb_friends_text);
        if (friendSuggestions.getSuggestedFriendsCount() > 3) {
            fbFriendFooterView.setFooterText(String.format(getResources().getString(R.string.view_n_more_fb_friends), (friendSuggestions.getSuggestedFriendsCount() - 3)));
            fbFriendFooterView.setVisibility(View.VISIBLE);
        } else {
            fbFriendFooterView.setVisibility(View.GONE);
        }

        fbFriendFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebookFriends();
            }
        });
    }

    /**
     * With an access token, opens ViewPlatformFriends with the platform extra; without one, the
     * helper starts the login activity instead.
     */
    private void openFacebookFriends() {
        if (ZomatoHelper.hasAccessToken()) {
            Intent intent = new Intent(FeedFragment.this.getActivity(), ViewPlatformFriends.class);
            intent.putExtra("platform", "facebook");
            startActivity(intent);
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);

        }
    }

    /**
     * Truncates the personal feed to its first itemstoKeep rows after a 250 ms pause on a worker
     * thread. Paging is reset first, so the next older-page load starts from querystring with more
     * set to 1. The list and adapter are captured at call time, so if a load swaps feedActivities
     * meanwhile, the old list is the one truncated. itemstoKeep must lie between 0 and the list
     * size, and the personal adapter must exist.
     */
    public void loadUsersPage(String querystring, final int itemstoKeep) {
        feedInfo.setMore(1);
        feedInfo.setMinScore(querystring);
        final ArrayAdapter currentFeedAdapter = getFeedAdapter(myFeedPage);
        final ArrayList<NewsFeedItem> activities = feedActivities;
        (new Thread(new Runnable() {

            @Override
            public void run() {
                // Checked before sleeping and again on the UI thread, because the fragment can
                // detach during the pause.
                if (!isAdded()) {
                    return;
                }
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                FeedFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // Copies the kept prefix before clearing, because subList is only a view
                        // of the list that clear empties.
                        ArrayList<NewsFeedItem> temp = new ArrayList<>(activities.subList(0, itemstoKeep));
                        activities.clear();
                        activities.addAll(temp);

                        currentFeedAdapter.notifyDataSetChanged();
                    }
                });
            }
        })).start();

    }

    /**
     * Counts uploads toward the rating prompt, but only while the rating popup says it should
     * prompt. Type 3 comes from the grouped-photo path and type 2 from the review path, matching
     * the analytics labels. Photo uploads show the prompt at the 2nd and every 10th: 2, 10, 20.
     * Review uploads show it at the 2nd and every 3rd: 2, 3, 6, 9. Counters persist in AppPrefs
     * and are incremented before testing.
     */
    private void checkSmartCardPromo(int uploadType) {
        try {
            if (AppRatingPopup.getInstance(activity).shouldPromptRating()) {
                if (uploadType == 3) {
                    AppPrefs.setPhotosCountRating(AppPrefs.getPhotosCountRating() + 1);
                    int smartCardCount = AppPrefs.getPhotosCountRating();
                    if (smartCardCount == 2 || (smartCardCount % 10 == 0 && smartCardCount != 0)) {
                        showSmartCardPopup(uploadType);
                    }

                } else if (uploadType == 2) {
                    AppPrefs.setReviewsCountRating(AppPrefs.getReviewsCountRating() + 1);
                    int smartCardReviewCount = AppPrefs.getReviewsCountRating();
                    if (smartCardReviewCount == 2 || (smartCardReviewCount % 3 == 0 && smartCardReviewCount != 0)) {
                        showSmartCardPopup(uploadType);
                    }

                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Builds a non-cancelable dialog around the rating popup's view and shows it 500 ms later, if
     * it is not already showing, the activity is not finishing and the fragment is still added.
     * Its two buttons lead to the rate and improve prompts. The analytics event is sent whenever
     * the delay fires, whether or not the dialog appeared.
     */
    private void showSmartCardPopup(final int uploadType) {
        ClickListener ratingPromptRequest = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                onRatingPromptRequested();
            }
        };
        ClickListener improvePromptRequest = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                onImprovePromptRequested();
            }
        };
        try {
            View view = AppRatingPopup.getInstance(activity).createPopupView(ratingPromptRequest, improvePromptRequest);
            promoDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!promoDialog.isShowing() && !activity.isFinishing() && isAdded()) {
                        promoDialog.show();
                    }
                    if (uploadType == 3) {
                        AnalyticsTracker.sendEvent(activity, "SmartCardPromotions", "Two step popup shown to users for photo upload", "");
                    } else if (uploadType == 2) {
                        AnalyticsTracker.sendEvent(activity, "SmartCardPromotions", "Two step popup shown to users for review upload", "");

                    }

                }
            }, 500L);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    /**
     * Shows the rating prompt. Rating runs openMarketRating and then closes promoDialog; the other
     * button only closes it.
     */
    private void onRatingPromptRequested() {
        final ClickListener dismiss = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                promoDialog.dismiss();
            }
        };
        ClickListener rate = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                AppRatingPopup.getInstance(activity).openMarketRating();
                FeedFragment.this.promoDialog.dismiss();
            }
        };
        AppRatingPopup.getInstance(activity).showRatePrompt(rate, dismiss);

    }

    /**
     * Shows the improvement prompt. openFeedback runs before promoDialog closes; the other button
     * only closes it.
     */
    private void onImprovePromptRequested() {
        ClickListener dismiss = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                promoDialog.dismiss();
            }
        };
        ClickListener improve = new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                AppRatingPopup.getInstance(activity).openFeedback();
                promoDialog.dismiss();
            }
        };
        AppRatingPopup.getInstance(activity).showImprovePrompt(improve, dismiss);
    }

    // Applies the outcome of an upload (finished or failed) to the items shown in both feeds.
    @Override
    public void onUploadUpdate(final int requestType, int userId, final int id, final Object obj, final int groupId, final boolean success, String localId) {
        // Two switches on requestType, one for success and one for failure. Each case searches
        // feedActivities and suggestedActivities for rows showing the changed object and edits
        // them in place; setRowVisible then notifies only the lists that changed. Any exception,
        // including a wrong cast of obj, is logged and ends the update with whatever edits were
        // already made.
        try {
            ZomatoHelper.logInfo("FeedFragment", "State changed uploadFinished data: " + localId + " status " + success + " requestType " + requestType);
            // Nothing is applied before the pager exists or after the fragment detaches; such
            // updates are dropped, not queued.
            if (pagerPending || !isAdded()) {
                return;
            }
            if (success) {
                boolean isUpdate = false;
                // Placeholder handling applies only to the signed-in user's own uploads, matched
                // on the stored uid.
                if (prefs.getInt("uid", 0) == userId) {
                    // 200 finishes a grouped upload. Its placeholder is the row with an empty
                    // action whose targetInfo group id equals groupId. It is replaced by the
                    // shared uploadPlaceholder at the top, the personal tab is selected and the
                    // photo counter of the rating prompt advances. The loop breaks right after
                    // removal, so the for-each iterator never steps over the changed list.
                    if (requestType == 200) {
                        if (FeedFragment.this.getFeedAdapter(FeedFragment.this.myFeedPage) != null && FeedFragment.this.feedActivities != null) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals("")) {
                                    SessionGroup group = temp.targetInfo;
                                    if (group != null && group.getGroupId() == groupId) {
                                        feedActivities.remove(temp);
                                        if (!feedActivities.contains(uploadPlaceholder)) {
                                            feedActivities.add(0, uploadPlaceholder);
                                        }
                                        FeedFragment.this.notifyMyFeedChanged();
                                        if (feedPager != null) {
                                            feedPager.setCurrentItem(myFeedPage);
                                        }
                                        selectMyFeedTab();
                                        isUpdate = true;
                                        checkSmartCardPromo(3);
                                        break;
                                    }
                                }
                            }
                        }
                        // For a list of Photo2 results, the first pending photo opens the
                        // expertise screen with its source and count. Every element must be a
                        // Photo2, or the cast throws into the outer catch.
                        if (obj instanceof ArrayList<?>) {
                            for (Object item : (ArrayList<?>) obj) {
                                Photo2 photo = (Photo2) item;
                                if (photo.isPending()) {
                                    openExpertise(photo.getSource(), photo.getCount());
                                    break;
                                }
                            }
                        }

                    } else if (requestType == 100 || requestType == 101) {
                        if (FeedFragment.this.feedActivities != null) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals("")) {
                                    SessionData data = temp.authorInfo;
                                    if (data != null && data.status == groupId) {
                                        feedActivities.remove(temp);
                                        if (!feedActivities.contains(uploadPlaceholder)) {
                                            feedActivities.add(0, uploadPlaceholder);
                                        }

                                        FeedFragment.this.notifyMyFeedChanged();
                                        selectMyFeedTab();
                                        isUpdate = true;
                                        checkSmartCardPromo(2);
                                        break;
                                    }
                                }
                            }
                        }
                        // A returned review carrying an expertise update opens the expertise
                        // screen for that subzone.
                        if (obj instanceof Review2) {
                            Review2 review = (Review2) obj;
                            if (review.hasExpertiseUpdate()) {
                                openExpertise(review.getExpertiseSubzoneName(), review.getExpertiseSubzoneId());
                            }

                        }
                    }
                }
                // Runs for every successful update, whoever the user is. Cases that set isUpdate
                // end in a full reload of both feeds; the others only edit rows.
                switch (requestType) {
                    case 101:
                        // 101 also reloads, but only for the signed-in user's own upload.
                        if (userId == prefs.getInt("uid", 0))
                            isUpdate = true;
                        break;
                    // 102 removes every row whose subjects, or failing that whose objects, hold a
                    // review with id groupId. The index loop runs backwards so a removal does not
                    // shift rows not yet visited. The searches assume getSubjectCount and
                    // getObjectCount equal the sizes of the lists iterated. An empty feed goes
                    // straight to a full reload; a non-empty one reloads only if something was
                    // removed.
                    case 102: {
                        if (feedActivities != null && !feedActivities.isEmpty()) {
                            boolean dataChanged = false;
                            for (int i = feedActivities.size() - 1; i >= 0; i--) {
                                NewsFeedItem feedItem = feedActivities.get(i);
                                int j;
                                for (j = 0; j < feedItem.getSubjects().size(); j++) {
                                    Review2 review = feedItem.getSubjects().get(j).getReview();
                                    if (review != null && review.getId() == groupId)
                                        break;
                                }
                                // j reaching the count means no subject matched, so objects are
                                // searched next. Example: subjects holding reviews 9 and 5 with
                                // groupId 5 stop j at 1, below a count of 2, so the row is
                                // removed.
                                if (j >= feedItem.getSubjectCount()) {
                                    int k;
                                    for (k = 0; k < feedItem.getObjects().size(); k++) {
                                        Review2 review = feedItem.getObjects().get(k).getReview();
                                        if (review != null && review.getId() == groupId)
                                            break;
                                    }
                                    if (k < feedItem.getObjectCount()) {
                                        feedActivities.remove(feedItem);
                                        dataChanged = true;
                                    }
                                } else {
                                    feedActivities.remove(feedItem);
                                    dataChanged = true;
                                }
                            }

                            if (dataChanged) {
                                FeedFragment.this.notifyMyFeedChanged();
                                selectMyFeedTab();
                                isUpdate = true;
                            }
                            break;
                        }
                        isUpdate = true;
                        break;
                    }
                    // 103 copies liked state and like count from the Review2 in obj onto every
                    // shown review with the given id, held as the first object of REVIEW and
                    // WISHLIST_SOURCE rows, and clears its like-in-progress flag. obj must be a
                    // Review2. && binds tighter than ||, so the test reads: either list non-empty.
                    case 103: {
                        Review2 updatedReview = (Review2) obj;
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        review.setLiked(updatedReview.isLiked());
                                        review.setLikesCount(updatedReview.getLikesCount());
                                        isDataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        review.setLiked(updatedReview.isLiked());
                                        review.setLikesCount(updatedReview.getLikesCount());
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 104 applies the same copy as 103 on success; the two differ only in the
                    // failure branch, where 103 reverts to unliked and 104 to liked.
                    case 104: {
                        Review2 updatedReview = (Review2) obj;
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        review.setLiked(updatedReview.isLiked());
                                        review.setLikesCount(updatedReview.getLikesCount());
                                        isDataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        review.setLiked(updatedReview.isLiked());
                                        review.setLikesCount(updatedReview.getLikesCount());
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 150 updates moment rows whose first object's subzone id, as a string, equals
                    // localId. obj is an Object[] carrying the liked Boolean at index 2 and the
                    // like count Integer at index 3.
                    case 150: {
                        if (feedActivities != null && !feedActivities.isEmpty() || suggestedActivities != null && !suggestedActivities.isEmpty()) {
                            boolean dataChanged = false, suggestedDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        Object[] moments = (Object[]) obj;
                                        subzone.setLiked((Boolean) moments[2]);
                                        subzone.setLikesCount((Integer) moments[3]);
                                        dataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        Object[] moments = (Object[]) obj;
                                        subzone.setLiked((Boolean) moments[2]);
                                        subzone.setLikesCount((Integer) moments[3]);
                                        suggestedDataChanged = true;
                                    }
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggestedDataChanged);
                        }
                        break;
                    }
                    // 151 is handled exactly like 150 on success.
                    case 151: {
                        if (feedActivities != null && !feedActivities.isEmpty() || suggestedActivities != null && !suggestedActivities.isEmpty()) {
                            boolean dataChanged = false, suggestedDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        Object[] moments = (Object[]) obj;
                                        subzone.setLiked((Boolean) moments[2]);
                                        subzone.setLikesCount((Integer) moments[3]);
                                        dataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        Object[] moments = (Object[]) obj;
                                        subzone.setLiked((Boolean) moments[2]);
                                        subzone.setLikesCount((Integer) moments[3]);
                                        suggestedDataChanged = true;
                                    }
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggestedDataChanged);
                        }
                        break;
                    }
                    // 201 only asks for a full reload.
                    case 201:
                        isUpdate = true;
                        break;
                    // 202 deletes the photo whose id arrives in localId. Rows are scanned from the
                    // end; a row is removed when a subject photo matches or when its only object
                    // is that photo. A removal sets ranOnce, which seeds found for the next,
                    // lower-index row. A match inside a review marks the row found without
                    // removing it. A direct photo match among several objects stops the scan.
                    // isUpdate ends as dataChanged.
                    case 202: {
                        String photoId = localId;
                        if (!feedActivities.isEmpty()) {
                            boolean dataChanged = isUpdate;
                            boolean ranOnce = false;
                            for (int i = feedActivities.size() - 1; i >= 0; i--) {
                                NewsFeedItem feedItem = feedActivities.get(i);
                                int j;
                                for (j = 0; j < feedItem.getSubjects().size(); j++) {
                                    Photo2 photoToBeDeleted = feedItem.getSubjects().get(j).getPhoto();
                                    if (photoToBeDeleted != null && photoToBeDeleted.getId().equals(photoId))
                                        break;
                                }
                                if (j < feedItem.getSubjectCount()) {
                                    feedActivities.remove(feedItem);
                                    ranOnce = true;
                                    continue;
                                }
                                if (feedItem.getObjectCount() == 1 && feedItem.getObjects().get(0) != null) {
                                    Photo2 photo = feedItem.getObjects().get(0).getPhoto();
                                    if (photo != null && photo.getId().equals(photoId)) {
                                        feedActivities.remove(feedItem);
                                        ranOnce = true;
                                        continue;
                                    }
                                }
                                // Example: rows [A, B, C] with the photo among C's subjects. C is
                                // removed at index 2; at index 1 found starts true, B matches
                                // nothing, so the feed is notified once and dataChanged becomes
                                // true, which later reloads both feeds.
                                boolean found = ranOnce;
                                int k;
                                for (k = 0; k < feedItem.getObjects().size(); k++) {
                                    FeedEntry feedEntry = feedItem.getObjects().get(k);
                                    if (feedEntry.getType().equals("review")) {
                                        if (hasPhotoWithId(feedEntry.getReview(), photoId)) {
                                            found = true;
                                            // Setting k to the count records a review match as
                                            // found without letting the k < count test below end
                                            // the scan.
                                            k = feedItem.getObjectCount();
                                            break;
                                        }
                                    } else {
                                        Photo2 photo = feedEntry.getPhoto();
                                        if (photo != null && photo.getId().equals(photoId)) {
                                            break;
                                        }
                                    }
                                }
                                if (k < feedItem.getObjectCount()) {
                                    dataChanged = true;
                                    break;
                                }
                                if (!dataChanged && found) {
                                    notifyMyFeedChanged();
                                    dataChanged = true;
                                }
                                ranOnce = found;
                            }
                            isUpdate = dataChanged;
                            break;
                        }
                        // An empty feed goes straight to a full reload.
                        isUpdate = true;
                        break;
                    }
                    // 203 copies liked state and like count from the Photo2 in obj onto every
                    // shown copy of that photo id: direct objects of PHOTO_ADDED rows, photos of a
                    // REVIEW row's first review, and photos of a moment's subzone. Each touched
                    // photo's like-in-progress flag is cleared. The local feed is walked before
                    // the personal one.
                    case 203: {
                        Photo2 updatedPhoto = (Photo2) obj;
                        String photoID = updatedPhoto.getId();
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getSubzone().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getSubzone().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        ZomatoHelper.logInfo("Photo Added id: ", photo.getId());
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getSubzone().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getSubzone().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            ZomatoHelper.logInfo(TAG, "notifydatasetchanged called for photo");
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 204 applies the same copy as 203 and also matches WISHLIST_SOURCE rows'
                    // direct photos. It runs only when the personal feed has rows; if it is empty,
                    // the local feed is not updated either.
                    case 204: {
                        Photo2 updatedPhoto = (Photo2) obj;
                        String photoID = updatedPhoto.getId();
                        if (feedActivities != null && feedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(wishlistSourceType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getSubzone().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getSubzone().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(wishlistSourceType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getSubzone().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getSubzone().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(photoID)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(updatedPhoto.isLiked());
                                            photo.setLikesCount(updatedPhoto.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 300 swaps the UserProfile2 in obj into every equal user: subjects of FOLLOW
                    // rows and the first target of recommendation, blog, restaurant photo, tip,
                    // restaurant review, collection and moment rows. It then replaces matching
                    // suggested friends in feedInfo, rerunning the header update once per match,
                    // and replaces matching entries in suggestedAdapter's items.
                    case 300: {
                        UserProfile2 user = (UserProfile2) obj;
                        boolean isDataChanged = false;
                        if (feedActivities != null && feedActivities.size() > 0) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        if (entry.getUser().equals(user)) {
                                            entry.setUser(user);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.setUser(user);
                                        isDataChanged = true;
                                    }
                                }
                            }
                        }
                        boolean isSuggestedDataChanged = false;
                        if (suggestedActivities != null && suggestedActivities.size() > 0) {
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        if (entry.getUser().equals(user)) {
                                            entry.setUser(user);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.setUser(user);
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (feedInfo != null && feedInfo.getSuggestedFriends() != null) {
                            for (int i = 0; i < feedInfo.getSuggestedFriends().size(); i++) {
                                if (feedInfo.getSuggestedFriends().get(i).equals(user)) {
                                    ArrayList<UserProfile2> friends = feedInfo.getSuggestedFriends();
                                    friends.set(i, user);
                                    feedInfo.setSuggestedFriends(friends);
                                    updateFacebookHeader(feedInfo);
                                }
                            }
                        }

                        if (suggestedAdapter != null && suggestedAdapter.items != null && suggestedAdapter.items.size() > 0) {
                            boolean isNotifyNeeded = false;
                            for (int i = 0; i < suggestedAdapter.items.size(); i++) {
                                if (suggestedAdapter.items.get(i).equals(user)) {
                                    suggestedAdapter.items.set(i, user);
                                    isNotifyNeeded = true;
                                }
                            }
                            // The adapter is redrawn only when no press is in progress; when
                            // skipped, the replaced items show on the next redraw.
                            if (isNotifyNeeded && !commentTapActive && suggestedAdapter != null)
                                suggestedAdapter.notifyDataSetChanged();
                            // With suggested users listed and an empty personal feed, a
                            // feed-availability check is started.
                            if (suggestedAdapter != null && suggestedAdapter.getCount() > 0 && feedActivities != null && feedActivities.size() < 1) {
                                ZomatoHelper.logInfo("feed suggesteduser", "CheckNewsFeed async");
                                loadSuggestedUsersAsync();
                            }

                        }
                        setRowVisible(isDataChanged, isSuggestedDataChanged);

                        break;
                    }
                    // 301 repeats the 300 update: the same user swap in both lists, in feedInfo's
                    // suggested friends and in suggestedAdapter.
                    case 301: {
                        UserProfile2 user = (UserProfile2) obj;
                        boolean isDataChanged = false;
                        if (feedActivities != null && feedActivities.size() > 0) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        if (entry.getUser().equals(user)) {
                                            entry.setUser(user);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.setUser(user);
                                        isDataChanged = true;
                                    }
                                }
                            }
                        }
                        boolean isSuggestedDataChanged = false;
                        if (suggestedActivities != null && suggestedActivities.size() > 0) {
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        if (entry.getUser().equals(user)) {
                                            entry.setUser(user);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.setUser(user);
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (feedInfo != null && feedInfo.getSuggestedFriends() != null) {
                            for (int i = 0; i < feedInfo.getSuggestedFriends().size(); i++) {
                                if (feedInfo.getSuggestedFriends().get(i).equals(user)) {
                                    ArrayList<UserProfile2> friends = feedInfo.getSuggestedFriends();
                                    friends.set(i, user);
                                    feedInfo.setSuggestedFriends(friends);
                                    updateFacebookHeader(feedInfo);
                                }
                            }
                        }
                        if (suggestedAdapter != null && suggestedAdapter.items != null && suggestedAdapter.items.size() > 0) {
                            boolean isNotifyNeeded = false;
                            for (int i = 0; i < suggestedAdapter.items.size(); i++) {
                                if (suggestedAdapter.items.get(i).equals(user)) {
                                    suggestedAdapter.items.set(i, user);
                                    isNotifyNeeded = true;
                                }
                            }
                            if (isNotifyNeeded && !commentTapActive && suggestedAdapter != null)
                                suggestedAdapter.notifyDataSetChanged();
                            if (suggestedAdapter != null && suggestedAdapter.getCount() > 0 && feedActivities != null && feedActivities.size() < 1)
                                loadSuggestedUsersAsync();

                        }
                        setRowVisible(isDataChanged, isSuggestedDataChanged);
                        break;
                    }
                    // 600 marks matching restaurants as wishlisted and clears their in-progress
                    // flag. The restaurant sits in different places by action: first subject for
                    // photo and review actions; the photo's restaurant for photo comments and
                    // likes (a different Restaurant2 class, set through setWishlistFlag); every
                    // subject for rate, wishlist, favorite, visited and check-in rows; every
                    // target for restaurant collection, offer and new-restaurant rows, searched
                    // only in the personal feed.
                    case 600: {
                        Restaurant2 res = (Restaurant2) obj;
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("true");
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 r = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (r != null && r.equals(res)) {
                                        r.setWishlistRunning(false);
                                        r.setWishlistFlag(true);
                                        isSuggestedDataChanged = true;

                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("true");
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("true");
                                            isDataChanged = true;

                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 r = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (r != null && r.equals(res)) {
                                        r.setWishlistRunning(false);
                                        r.setWishlistFlag(true);
                                        isDataChanged = true;

                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("true");
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_OFFER) || temp.getAction().equals(ZomatoHelper.ACTION_NEW_RESTAURANT)) {
                                    for (FeedEntry entry : temp.getTargets()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r != null && r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("true");
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);


                        }
                        break;
                    }
                    // 601 is the reverse of 600: the same places, set to not wishlisted, with the
                    // text form set to "false".
                    case 601: {
                        Restaurant2 res = (Restaurant2) obj;
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            Restaurant2 r;

                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("false");
                                            isDataChanged = true;

                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 restaurant = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (restaurant != null && restaurant.equals(res)) {
                                        restaurant.setWishlistRunning(false);
                                        restaurant.setWishlistFlag(false);
                                        isDataChanged = true;

                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 restaurant = entry.getRestaurant();
                                        if (restaurant.equals(res)) {
                                            restaurant.setWishlistRunning(false);
                                            restaurant.setWishlistFromText("false");
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_OFFER) || temp.getAction().equals(ZomatoHelper.ACTION_NEW_RESTAURANT)) {
                                    for (FeedEntry entry : temp.getTargets()) {
                                        Restaurant2 restaurant = entry.getRestaurant();
                                        if (restaurant != null && restaurant.equals(res)) {
                                            restaurant.setWishlistRunning(false);
                                            restaurant.setWishlistFromText("false");
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(res)) {
                                            r.setWishlistRunning(false);
                                            r.setWishlistFromText("false");
                                            isSuggestedDataChanged = true;

                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 restaurant = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (restaurant != null && restaurant.equals(res)) {
                                        restaurant.setWishlistRunning(false);
                                        restaurant.setWishlistFlag(false);
                                        isSuggestedDataChanged = true;

                                    }

                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 restaurant = entry.getRestaurant();
                                        if (restaurant.equals(res)) {
                                            restaurant.setWishlistRunning(false);
                                            restaurant.setWishlistFromText("false");
                                            isSuggestedDataChanged = true;

                                        }
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }

                        break;
                    }
                    // 800 adds one to the comment count of the first-object review whose id equals
                    // groupId in REVIEW and WISHLIST_SOURCE rows.
                    case 800: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().size() > 0 && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == groupId) {
                                        review.setCommentsCount(review.getCommentsCount() + 1);
                                        isDataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().size() > 0 && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == groupId) {
                                        review.setCommentsCount(review.getCommentsCount() + 1);
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 802 takes one from that count without going below zero: 3 becomes 2, 0 stays
                    // 0.
                    case 802: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().size() > 0 && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    // For 802 the review id arrives in localId as text, not in
                                    // groupId. A non-numeric localId throws here, and the outer
                                    // catch logs it.
                                    if (review != null && review.getId() == Integer.parseInt(localId)) {
                                        review.setCommentsCount(Math.max(review.getCommentsCount() - 1, 0));
                                        isDataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().size() > 0 && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == Integer.parseInt(localId)) {
                                        review.setCommentsCount(Math.max(review.getCommentsCount() - 1, 0));
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // 850 adds the Comment2 in obj to a matching moment: the count rises by one
                    // and the comment is appended, or becomes a new one-item list when there were
                    // none. dataChanged is set for every moment row found, matching or not, so any
                    // moment row in a list makes that list redraw.
                    case 850: {
                        if (feedActivities != null && !feedActivities.isEmpty() || suggestedActivities != null && !suggestedActivities.isEmpty()) {
                            boolean dataChanged = false, suggestedDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId) && obj != null && obj instanceof Comment2) {
                                        final Comment2 comment = (Comment2) obj;
                                        subzone.setCommentsCount(subzone.getCommentsCount() + 1);
                                        if (subzone.getComments() != null && !subzone.getComments().isEmpty()) {
                                            ArrayList<Comment2> comments = subzone.getComments();
                                            comments.add(comment);
                                            subzone.setComments(comments);
                                        } else {
                                            // The anonymous ArrayList subclass's initializer block
                                            // adds the single comment to the new list.
                                            subzone.setComments(new ArrayList<Comment2>() {{
                                                add(comment);
                                            }});
                                        }
                                    }
                                    dataChanged = true;
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId) && obj != null && obj instanceof Comment2) {
                                        final Comment2 comment = (Comment2) obj;
                                        subzone.setCommentsCount(subzone.getCommentsCount() + 1);
                                        if (subzone.getComments() != null && !subzone.getComments().isEmpty()) {
                                            ArrayList<Comment2> comments = subzone.getComments();
                                            comments.add(comment);
                                            subzone.setComments(comments);
                                        } else {
                                            subzone.setComments(new ArrayList<Comment2>() {{
                                                add(comment);
                                            }});
                                        }
                                    }
                                    suggestedDataChanged = true;
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggestedDataChanged);
                        }
                        break;
                    }
                    // 852 removes a comment by id from a matching moment whose count is positive
                    // and whose list is non-empty, lowering the count by one but not below zero.
                    // The lookup uses a Comment2 holding only the id, so it relies on Comment2
                    // equality by id. If the comment is absent, the method returns at once,
                    // skipping any further rows, notifications and reload.
                    case 852: {
                        if (feedActivities != null && !feedActivities.isEmpty() || suggestedActivities != null && !suggestedActivities.isEmpty()) {
                            boolean dataChanged = false, suggesteDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        if (subzone.getCommentsCount() > 0 && subzone.getComments() != null && !(subzone.getComments().isEmpty())) {
                                            ArrayList<Comment2> comments = subzone.getComments();
                                            if (success) {
                                                Comment2 comment = new Comment2();
                                                comment.setId(id);
                                                int position = comments.indexOf(comment);
                                                if (position == -1) {
                                                    return;
                                                }
                                                comments.remove(position);
                                                subzone.setComments(comments);
                                                subzone.setCommentsCount(Math.max(subzone.getCommentsCount() - 1, 0));
                                            }
                                        }
                                        dataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        if (subzone.getCommentsCount() > 0 && subzone.getComments() != null && !(subzone.getComments().isEmpty())) {
                                            ArrayList<Comment2> comments = subzone.getComments();
                                            if (success) {
                                                Comment2 comment = new Comment2();
                                                comment.setId(id);
                                                int position = comments.indexOf(comment);
                                                if (position == -1) {
                                                    return;
                                                }
                                                comments.remove(position);
                                                subzone.setComments(comments);
                                                subzone.setCommentsCount(Math.max(subzone.getCommentsCount() - 1, 0));
                                            }
                                        }
                                        suggesteDataChanged = true;
                                    }
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggesteDataChanged);
                        }
                        break;
                    }
                    // 1510 replaces the promo of the first OFFER row whose first subject's promo
                    // id equals id with the Offer in obj, once per list. A null obj returns from
                    // the whole method, so nothing is redrawn or reloaded.
                    case 1510: {
                        if (obj != null) {
                            Offer response = (Offer) obj;
                            if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                                boolean isDataChanged = false, isSuggestedDataChanged = false;
                                for (NewsFeedItem temp : feedActivities) {
                                    if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                        ArrayList<FeedEntry> subjects = temp.getSubjects();
                                        subjects.get(0).setPromo(response);
                                        temp.setSubjects(subjects);
                                        isDataChanged = true;
                                        break;
                                    }
                                }
                                for (NewsFeedItem temp : suggestedActivities) {
                                    if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                        ArrayList<FeedEntry> subjects = temp.getSubjects();
                                        subjects.get(0).setPromo(response);
                                        temp.setSubjects(subjects);
                                        isSuggestedDataChanged = true;
                                        break;
                                    }
                                }
                                setRowVisible(isDataChanged, isSuggestedDataChanged);
                            }
                            break;
                        }
                        return;
                    }
                    // 1511 is handled exactly like 1510 on success.
                    case 1511: {
                        if (obj != null) {
                            Offer response = (Offer) obj;
                            if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                                boolean isDataChanged = false, isSuggestedDataChanged = false;
                                for (NewsFeedItem temp : feedActivities) {
                                    if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                        ArrayList<FeedEntry> subjects = temp.getSubjects();
                                        subjects.get(0).setPromo(response);
                                        temp.setSubjects(subjects);
                                        isDataChanged = true;
                                        break;
                                    }
                                }
                                for (NewsFeedItem temp : suggestedActivities) {
                                    if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                        ArrayList<FeedEntry> subjects = temp.getSubjects();
                                        subjects.get(0).setPromo(response);
                                        temp.setSubjects(subjects);
                                        isSuggestedDataChanged = true;
                                        break;
                                    }
                                }
                                setRowVisible(isDataChanged, isSuggestedDataChanged);
                            }
                            break;
                        }
                        return;
                    }
                    // 2301 marks matching collection entries deleted and 2302 restores them; the
                    // failure branch applies the opposite flag for each. 2303 drops the collection
                    // from both lists, and 2304 copies edited details from the Collection3 in obj.
                    case 2301:
                        setVisibilityFlag(id, true);
                        break;
                    case 2302:
                        setVisibilityFlag(id, false);
                        break;
                    case 2303:
                        removeItemsForUser(id);
                        break;
                    case 2304:
                        updateUserActivity(id, (Collection3) obj);
                        break;
                    default:
                        break;
                }


                // The full reload fetches the newest personal feed, which replaces its rows, and
                // refreshes the local feed with the spinner showing.
                if (isUpdate) {
                    loadMoreMyFeed();
                    loadFeed(true);
                }
            } else {
                ZomatoHelper.logInfo(TAG, "Status Fail");
                // The trailing requestType == 200 term means only grouped uploads reach the loop,
                // and then only for the own user, with the personal adapter present and the
                // network up. The first placeholder with score -1 and at least one session is
                // removed; the break keeps the for-each iterator from seeing the change.
                if (userId == prefs.getInt("uid", 0) && (requestType == 200 || requestType == 100 || requestType == 101) && FeedFragment.this.getFeedAdapter(FeedFragment.this.myFeedPage) != null
                        && NetworkUtils.isNetworkConnected(activity) && requestType == 200) {
                    for (NewsFeedItem activityItem : feedActivities) {
                        if (activityItem.getScore() == -1 && activityItem.targetInfo.getSessions() != null && activityItem.targetInfo.getSessions().size() > 0) {
                            feedActivities.remove(activityItem);
                            FeedFragment.this.notifyMyFeedChanged();
                            break;
                        }
                    }
                }
                switch (requestType) {
                    // Undoing a failed 103: the review is shown unliked and, when online, its
                    // count drops by one unless already zero. Example: online 5 becomes 4, online
                    // 0 stays 0, offline 5 stays 5.
                    case 103: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        isDataChanged = true;
                                        review.setLiked(false);
                                        int likes = review.getLikesCount() > 0 ? -1 : 0;
                                        review.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + review.getLikesCount() : review.getLikesCount());
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        isSuggestedDataChanged = true;
                                        review.setLiked(false);
                                        int likes = review.getLikesCount() > 0 ? -1 : 0;
                                        review.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + review.getLikesCount() : review.getLikesCount());
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // Undoing a failed 104: the review is shown liked and, when online, its count
                    // rises by one; offline it stays.
                    case 104: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        isDataChanged = true;
                                        review.setLiked(true);
                                        review.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? review.getLikesCount() + 1 : review.getLikesCount());
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if ((temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) && temp.getObjects().get(0).getReview() != null) {
                                    Review2 review = temp.getObjects().get(0).getReview();
                                    if (review != null && review.getId() == id) {
                                        review.setLikeRunning(false);
                                        isSuggestedDataChanged = true;
                                        review.setLiked(true);
                                        review.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? review.getLikesCount() + 1 : review.getLikesCount());
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // For a failed 150 no state is changed; lists holding the matching moment are
                    // only redrawn.
                    case 150: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean dataChanged = false;
                            boolean suggestedDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        dataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        suggestedDataChanged = true;
                                    }
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggestedDataChanged);
                        }
                        break;
                    }
                    // A failed 151 is handled exactly like a failed 150.
                    case 151: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean dataChanged = false;
                            boolean suggestedDataChanged = false;
                            for (NewsFeedItem newsFeedItem : feedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        dataChanged = true;
                                    }
                                }
                            }
                            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    Moment subzone = newsFeedItem.getObjects().get(0).getSubzone();
                                    if (subzone != null && String.valueOf(subzone.getId()).equals(localId)) {
                                        suggestedDataChanged = true;
                                    }
                                }
                            }
                            FeedFragment.this.setRowVisible(dataChanged, suggestedDataChanged);
                        }
                        break;
                    }
                    // A failed 203 matches the photo by localId rather than obj, in PHOTO_ADDED
                    // objects and REVIEW photos only. It shows the photo unliked and, when online,
                    // lowers a positive count by one.
                    case 203: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(false);
                                            int likes = photo.getLikesCount() > 0 ? -1 : 0;
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + photo.getLikesCount() : photo.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(false);
                                            int likes = photo.getLikesCount() > 0 ? -1 : 0;
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + photo.getLikesCount() : photo.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }

                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(false);
                                            int likes = photo.getLikesCount() > 0 ? -1 : 0;
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + photo.getLikesCount() : photo.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(false);
                                            int likes = photo.getLikesCount() > 0 ? -1 : 0;
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? likes + photo.getLikesCount() : photo.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }

                                }
                            }

                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // A failed 204 uses the same places as a failed 203, shows the photo liked
                    // and, when online, adds one to its count.
                    case 204: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false;
                            boolean isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(true);
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? photo.getLikesCount() + 1 : photo.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(true);
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? photo.getLikesCount() + 1 : photo.getLikesCount());
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType)) {
                                    for (int i = 0; i < temp.getObjects().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(i).getPhoto();
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(true);
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? photo.getLikesCount() + 1 : photo.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(reviewType)) {
                                    for (int i = 0; i < temp.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                        Photo2 photo = temp.getObjects().get(0).getReview().getPhotos().get(i);
                                        if (photo != null && photo.getId().equals(localId)) {
                                            photo.setLikeRunning(false);
                                            photo.setLiked(true);
                                            photo.setLikesCount(NetworkUtils.isNetworkConnected(activity) ? photo.getLikesCount() + 1 : photo.getLikesCount());
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // A failed 300 builds a probe UserProfile2 holding only the id and sets follow
                    // status false on every equal user, so matching relies on UserProfile2
                    // equality by id. In the local feed only target users are searched, not FOLLOW
                    // subjects; matching suggestedAdapter users change too.
                    case 300: {
                        UserProfile2 user = new UserProfile2();
                        user.setId(id);
                        boolean isSuggestedDataChanged = false;
                        boolean isDataChanged = false;
                        if (feedActivities != null && feedActivities.size() > 0) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        UserProfile2 tempUser = entry.getUser();
                                        if (tempUser.equals(user)) {
                                            tempUser.setFollowStatus(false);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.getUser().setFollowStatus(false);
                                        isDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (suggestedActivities != null && suggestedActivities.size() > 0) {
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.getUser().setFollowStatus(false);
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (suggestedAdapter != null && suggestedAdapter.items != null && suggestedAdapter.items.size() > 0) {
                            boolean isNotifyNeeded = false;
                            for (UserProfile2 tempUser : suggestedAdapter.items) {
                                if (tempUser.equals(user)) {
                                    tempUser.setFollowStatus(false);
                                    isNotifyNeeded = true;
                                }
                            }
                            if (isNotifyNeeded && suggestedAdapter != null)
                                suggestedAdapter.notifyDataSetChanged();
                        }
                        setRowVisible(isDataChanged, isSuggestedDataChanged);
                        break;
                    }
                    // A failed 301 sets follow status true in the same kinds of places, and here
                    // FOLLOW subjects are searched in both lists.
                    case 301: {
                        UserProfile2 user = new UserProfile2();
                        user.setId(id);
                        boolean isDataChanged = false;
                        boolean isSuggestedDataChanged = false;
                        if (feedActivities != null && feedActivities.size() > 0) {
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        UserProfile2 tempUser = entry.getUser();
                                        if (tempUser.equals(user)) {
                                            tempUser.setFollowStatus(true);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.getUser().setFollowStatus(true);
                                        isDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (suggestedActivities != null && suggestedActivities.size() > 0) {
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(followType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        UserProfile2 tempUser = entry.getUser();
                                        if (tempUser.equals(user)) {
                                            tempUser.setFollowStatus(true);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(ZomatoHelper.ACTION_RECOMMENDATION) || temp.getAction().equals(ZomatoHelper.ACTION_BLOG) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_PHOTO) || temp.getAction().equals(ZomatoHelper.ACTION_TIP) || temp.getAction().equals(ZomatoHelper.ACTION_COLLECTION) || temp.getAction().equals(ZomatoHelper.ACTION_RESTAURANT_REVIEW) || temp.getAction().equals(ZomatoHelper.ACTION_MOMENT)) {
                                    FeedEntry entry = temp.getTargets().get(0);
                                    if (entry.getUser().equals(user)) {
                                        entry.getUser().setFollowStatus(true);
                                        isSuggestedDataChanged = true;
                                    }
                                }
                            }
                        }
                        if (suggestedAdapter != null && suggestedAdapter.items != null && suggestedAdapter.items.size() > 0) {
                            boolean isNotifyNeeded = false;
                            for (UserProfile2 tempUser : suggestedAdapter.items) {
                                if (tempUser.equals(user)) {
                                    tempUser.setFollowStatus(true);
                                    isNotifyNeeded = true;
                                }
                            }
                            if (isNotifyNeeded && suggestedAdapter != null)
                                suggestedAdapter.notifyDataSetChanged();
                        }
                        setRowVisible(isDataChanged, isSuggestedDataChanged);
                        break;
                    }
                    // A failed 600 only clears the wishlist-in-progress flag on matching
                    // restaurants, found through a probe Restaurant2 holding the id. It searches
                    // photo-added and review subjects and the rate, wishlist, favorite, visited
                    // and check-in subjects.
                    case 600: {
                        Restaurant2 restaurant = new Restaurant2();
                        restaurant.setId(id);
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }

                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // A failed 601 clears the same flag and also covers WISHLIST_SOURCE rows and
                    // the restaurants of photo comments and likes.
                    case 601: {
                        Restaurant2 restaurant = new Restaurant2();
                        restaurant.setId(id);
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 r = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (r != null && r.equals(restaurant)) {
                                        r.setWishlistRunning(false);
                                        isDataChanged = true;
                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isDataChanged = true;
                                        }
                                    }
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(photoAddedType) || temp.getAction().equals(reviewType) || temp.getAction().equals(wishlistSourceType)) {
                                    if (temp.getSubjects() != null && temp.getSubjects().size() > 0) {
                                        Restaurant2 r = temp.getSubjects().get(0).getRestaurant();
                                        if (r != null && r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                } else if (temp.getAction().equals(photoCommentType) || temp.getAction().equals(photoLikeType)) {
                                    com.zomato.model.Restaurant2 r = temp.getSubjects().get(0).getPhoto().getRestaurant();
                                    if (r != null && r.equals(restaurant)) {
                                        r.setWishlistRunning(false);
                                        isSuggestedDataChanged = true;
                                    }
                                } else if (temp.getAction().equals(rateType) || temp.getAction().equals(wishlistType) || temp.getAction().equals(favoriteType) || temp.getAction().equals(visitedType) || temp.getAction().equals(checkinType)) {
                                    for (FeedEntry entry : temp.getSubjects()) {
                                        Restaurant2 r = entry.getRestaurant();
                                        if (r.equals(restaurant)) {
                                            r.setWishlistRunning(false);
                                            isSuggestedDataChanged = true;
                                        }
                                    }
                                }
                            }

                            setRowVisible(isDataChanged, isSuggestedDataChanged);

                        }
                        break;
                    }
                    // A failed 1510 marks the promo not saved; only that flag changes, not the
                    // whole Offer.
                    case 1510: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                    ArrayList<FeedEntry> subjects = temp.getSubjects();
                                    subjects.get(0).getPromo().setUserSaved(false);
                                    temp.setSubjects(subjects);
                                    isDataChanged = true;
                                    break;
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                    ArrayList<FeedEntry> subjects = temp.getSubjects();
                                    subjects.get(0).getPromo().setUserSaved(false);
                                    temp.setSubjects(subjects);
                                    isSuggestedDataChanged = true;
                                    break;
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // A failed 1511 marks the promo saved.
                    case 1511: {
                        if (feedActivities != null && feedActivities.size() > 0 || suggestedActivities != null && suggestedActivities.size() > 0) {
                            boolean isDataChanged = false, isSuggestedDataChanged = false;
                            for (NewsFeedItem temp : feedActivities) {
                                if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                    ArrayList<FeedEntry> subjects = temp.getSubjects();
                                    subjects.get(0).getPromo().setUserSaved(true);
                                    temp.setSubjects(subjects);
                                    isDataChanged = true;
                                    break;
                                }
                            }
                            for (NewsFeedItem temp : suggestedActivities) {
                                if (temp.getAction().equals(ZomatoHelper.ACTION_OFFER) && temp.getSubjects().get(0).getPromo() != null && temp.getSubjects().get(0).getPromo().getId() == id) {
                                    ArrayList<FeedEntry> subjects = temp.getSubjects();
                                    subjects.get(0).getPromo().setUserSaved(true);
                                    temp.setSubjects(subjects);
                                    isSuggestedDataChanged = true;
                                    break;
                                }
                            }
                            setRowVisible(isDataChanged, isSuggestedDataChanged);
                        }
                        break;
                    }
                    // Collection visibility is reverted: each flag is the opposite of its success
                    // case.
                    case 2301:
                        setVisibilityFlag(id, false);
                        break;
                    case 2302:
                        setVisibilityFlag(id, true);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
    }

    /**
     * True when the review has a photo with that id. A null review gives false, and the review's
     * photo list must not be null.
     */
    private boolean hasPhotoWithId(Review2 review, String photoId) {
        if (review != null) {
            for (Photo2 photo : review.getPhotos()) {
                if (photo.getId().equals(photoId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes feed entries whose collection has the given id.
     *
     * @param userId collection id to remove
     */
    private void removeItemsForUser(int userId) {
        // Records whether either list lost anything, so both adapters are notified once at the
        // end.
        boolean dataChanged = false;

        // For each collection row in the personal feed, a matching object removes the whole row
        // when it is the row's only object, and otherwise just that object. The size test reads
        // the live list, which shrinks as objects go. Example: objects [c7, c7] with id 7: the
        // first match removes one c7, and the second match finds one left and removes the row.
        if (feedActivities != null && !feedActivities.isEmpty()) {
            Iterator<NewsFeedItem> feedIterator = feedActivities.iterator();
            while (feedIterator.hasNext()) {
                NewsFeedItem feedItem = feedIterator.next();
                if (feedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    ArrayList<FeedEntry> listOfObjects = feedItem.getObjects();
                    Iterator<FeedEntry> objectIterator = listOfObjects.iterator();
                    while (objectIterator.hasNext()) {
                        FeedEntry object = objectIterator.next();
                        if (object != null && object.getUserCollection().getCollectionId() == userId) {
                            if (feedItem.getObjects().size() == 1) {
                                feedIterator.remove();
                                dataChanged = true;
                                break;
                            } else {
                                objectIterator.remove();
                                dataChanged = true;
                            }
                        }
                        // Writes the same list object back after each step; the break above ends
                        // the inner loop once the row is gone.
                        feedItem.setObjects(listOfObjects);
                    }
                }
            }
        }

        // Same removal in the local feed, except that setObjects is skipped for a row that was
        // removed.
        if (suggestedActivities != null && !suggestedActivities.isEmpty()) {
            Iterator<NewsFeedItem> suggestedFeedIterator = suggestedActivities.iterator();
            while (suggestedFeedIterator.hasNext()) {
                NewsFeedItem feedItem = suggestedFeedIterator.next();
                if (feedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    ArrayList<FeedEntry> listOfObjects = feedItem.getObjects();
                    Iterator<FeedEntry> objectIterator = listOfObjects.iterator();
                    boolean removeItem = false;
                    while (objectIterator.hasNext()) {
                        FeedEntry object = objectIterator.next();
                        if (object != null && object.getUserCollection().getCollectionId() == userId) {
                            if (feedItem.getObjects().size() == 1) {
                                suggestedFeedIterator.remove();
                                removeItem = true;
                                dataChanged = true;
                                break;
                            } else {
                                objectIterator.remove();
                                dataChanged = true;
                            }
                        }
                    }

                    if (!removeItem) {
                        feedItem.setObjects(listOfObjects);
                    }
                }
            }
        }

        // Both adapters are redrawn whenever either list changed.
        if (dataChanged) {
            notifyMyFeedChanged();
            notifySuggestedFeedChanged();
        }

    }

    /**
     * Copies name, description, image, restaurant count and url from the Collection3 onto every
     * collection entry with that id in both lists. Only one adapter is notified: the personal
     * feed's when it changed, otherwise the local feed's.
     */
    public void updateUserActivity(int id, Collection3 newBookmark) {

        boolean feedActivityUpdated = false, suggestedActivityUpdated = false;
        if (feedActivities != null && !feedActivities.isEmpty()) {
            for (NewsFeedItem newsFeedItem : feedActivities) {
                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    for (FeedEntry entry : newsFeedItem.getObjects()) {
                        if (entry != null && entry.getUserCollection().getCollectionId() == id) {
                            entry.getUserCollection().setName(newBookmark.getName());
                            entry.getUserCollection().setDescription(newBookmark.getDescription());
                            entry.getUserCollection().setImageUrl(newBookmark.getImageUrl());
                            entry.getUserCollection().setRestaurantCount(newBookmark.getRestaurantCount());
                            entry.getUserCollection().setUrl(newBookmark.getUrl());
                            feedActivityUpdated = true;
                        }
                    }
                }
            }
        }
        if (suggestedActivities != null && !suggestedActivities.isEmpty()) {
            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    for (FeedEntry entry : newsFeedItem.getObjects()) {
                        if (entry != null && entry.getUserCollection().getCollectionId() == id) {
                            entry.getUserCollection().setName(newBookmark.getName());
                            entry.getUserCollection().setDescription(newBookmark.getDescription());
                            entry.getUserCollection().setImageUrl(newBookmark.getImageUrl());
                            entry.getUserCollection().setRestaurantCount(newBookmark.getRestaurantCount());
                            entry.getUserCollection().setUrl(newBookmark.getUrl());
                            suggestedActivityUpdated = true;
                        }
                    }

                }
            }
        }

        if (feedActivityUpdated) {
            notifyMyFeedChanged();
        } else if (suggestedActivityUpdated) {
            notifySuggestedFeedChanged();
        }

    }

    /**
     * Sets the deleted flag on every collection entry with that id in both lists, with the same
     * one-adapter notification rule as updateUserActivity.
     */
    private void setVisibilityFlag(int id, boolean isDeleted) {

        boolean feedActivityUpdated = false, suggestedActivityUpdated = false;
        if (feedActivities != null && !feedActivities.isEmpty()) {
            for (NewsFeedItem newsFeedItem : feedActivities) {
                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    for (FeedEntry entry : newsFeedItem.getObjects()) {
                        if (entry != null && entry.getUserCollection().getCollectionId() == id) {
                            entry.getUserCollection().setDeleted(isDeleted);
                            feedActivityUpdated = true;
                        }
                    }
                }
            }
        }
        if (suggestedActivities != null && !suggestedActivities.isEmpty()) {
            for (NewsFeedItem newsFeedItem : suggestedActivities) {
                if (newsFeedItem.getAction().equals(ZomatoHelper.ACTION_COLLECTION)) {
                    for (FeedEntry entry : newsFeedItem.getObjects()) {
                        if (entry != null && entry.getUserCollection().getCollectionId() == id) {
                            entry.getUserCollection().setDeleted(isDeleted);
                            suggestedActivityUpdated = true;
                        }
                    }

                }
            }
        }

        if (feedActivityUpdated) {
            notifyMyFeedChanged();
        } else if (suggestedActivityUpdated) {
            notifySuggestedFeedChanged();
        }

    }

    /**
     * Notifies each list's adapter only when its flag is set; the local feed is redrawn first.
     */
    private void setRowVisible(boolean feed, boolean suggestFeed) {

        if (suggestFeed) {
            notifySuggestedFeedChanged();
        }
        if (feed) {
            notifyMyFeedChanged();
        }

    }

    /**
     * Runs as an upload starts. For the own user's request types 200, 100 and 101 it builds a
     * placeholder row: score -1 holding the SessionGroup for 200, score -2 holding the SessionData
     * for 100 and 101. It is stamped with the current time in seconds and grouped by the group id
     * or authorInfo.status, which onUploadUpdate later matches.
     */
    @Override
    public void onUploadUpdateText(int requestType, int userId, String text, Object obj) {
        try {
            if (!isAdded() || pagerPending) {
                return;
            }
            ZomatoHelper.logInfo("UPLOAD STARTED", "upload started " + requestType);
            if ((requestType == 200 || requestType == 100 || requestType == 101) && userId == prefs.getInt("uid", 0)) {
                NewsFeedItem item = new NewsFeedItem();
                if (requestType == 200) {
                    item.setScore(-1);
                    item.setTimestamp(System.currentTimeMillis() / 1000);

                    item.targetInfo = (SessionGroup) obj;
                    item.setGroupId(Integer.toString(item.targetInfo.getGroupId()));
                } else if (requestType == 100 || requestType == 101) {
                    item.setScore(-2);
                    item.setTimestamp(System.currentTimeMillis() / 1000);

                    item.authorInfo = (SessionData) obj;
                    item.setGroupId(Integer.toString(item.authorInfo.status));
                }
                // With rows present, the placeholder goes on top unless an equal row is there
                // already. scrollToPosition acts on the current page before selectMyFeedTab
                // switches to the personal one.
                if (feedActivities != null && feedActivities.size() > 0 && !feedActivities.contains(item)) {
                    feedActivities.add(0, item);
                    notifyMyFeedChanged();
                    scrollToPosition(0);
                    selectMyFeedTab();
                } else if (feedActivities == null || feedActivities.size() == 0) {
                    // do the setup for my feed
                    setSuggestedHeaderVisible(false);
                    // An empty feed gets a new FeedAdapter over feedActivities, stored both as the
                    // list's tag, where getFeedAdapter looks, and as its adapter, replacing
                    // whatever was shown. Without a pager adapter or pager, setupPager runs
                    // instead.
                    if (feedPagerAdapter != null && feedPager != null) {
                        FeedAdapter currentFeedAdapter = new FeedAdapter(activity, R.layout.feed_rate_snippet, feedActivities, true, this, "");
                        getListView(myFeedPage).setTag(R.id.feed_list, currentFeedAdapter);
                        getListView(myFeedPage).setAdapter(currentFeedAdapter);
                    } else {
                        setupPager();
                    }
                    // Duplicates are also caught by group id, so a second start for the same
                    // upload does not add another row.
                    if (feedActivities != null && !feedActivities.contains(item)) {
                        boolean isExists = false;
                        for (NewsFeedItem activityItem : feedActivities) {
                            if (activityItem.getGroupId().equals(item.getGroupId())) {
                                isExists = true;
                                break;
                            }
                        }
                        if (!isExists) {
                            feedActivities.add(0, item);
                            notifyMyFeedChanged();
                            selectMyFeedTab();
                        }
                        scrollToPosition(0);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Turns a review-editor result bundle into a queued review upload. Only request codes 2333 and
     * 101 go on: 2333 becomes kind 100 and 101 becomes kind 101. Text, rating, tags, tagged users,
     * photos, restaurant and the two share flags are copied from the bundle into the SessionData
     * fields below.
     */
    public void startReviewUpload(@NonNull Bundle b, Activity a) {
        ZomatoHelper.logInfo("FeedFragment", "startingUpload");
        if (b.getInt("request_code") != 2333 && b.getInt("request_code") != 101) {
            return;
        }
        try {
            // prefs is null before onActivityCreated and after onDestroy, so it is fetched again
            // when missing.
            if (prefs == null) {
                prefs = AppPrefs.getPreferences();
            }

            SessionData sessd = new SessionData();
            sessd.kind = b.getInt("request_code") == 2333 ? 100 : 101;
            sessd.key = b.getString("review");
            sessd.amount = b.getDouble("rating");
            if (b.containsKey("trigger_identifier")) {
                sessd.setTag(b.getString("trigger_identifier"));
            }
            sessd.position = b.getInt("selected_photos_count");
            if (b.containsKey("with_user_review")) {
                sessd.label = b.getString("with_user_review");
            } else {
                ZomatoHelper.logInfo("UserPageFragment", "bundle with no key");
            }
            if (b.containsKey("review_tag_map")) {
                sessd.nameToIdMap = (HashMap) b.get("review_tag_map");
            }
            if (b.containsKey("with_user_map")) {
                sessd.idToNameMap = (HashMap) b.get("with_user_map");
            } else {
                ZomatoHelper.logInfo("UserPageFragment", "bundle with no with map key");
            }
            if (b.containsKey("instagramPhotos")) {
                sessd.url = b.getString("instagramPhotos");
            }
            if (b.containsKey("review_uuid")) {
                sessd.hint = b.getString("review_uuid");
            } else {
                ZomatoHelper.logInfo("ReviewUUID", "Null + FeedFragment");
            }
            sessd.items = (ArrayList) b.getSerializable("selected_photos");
            sessd.names = (ArrayList) b.getSerializable("removed_photos");
            sessd.total = b.getInt("revId");
            sessd.note = b.getString("res_name");
            sessd.restaurant = (com.zomato.model.Restaurant2) b.getSerializable("restaurant");
            sessd.rank = b.getInt("res_id");
            // Times are stored in seconds.
            sessd.timestamp = System.currentTimeMillis() / 1000;
            sessd.optionCount = b.getInt("fb_share", 0);
            sessd.quantity = b.getInt("twitter_share", 0);
            ZomatoHelper.logInfo("tagshare", sessd.optionCount + " " + sessd.quantity);
            NewsFeedItem i = new NewsFeedItem();
            i.setScore(-2);
            i.setTimestamp(System.currentTimeMillis() / 1000);

            // A stored upload record for the user, with a two-byte payload that is overwritten
            // below before it is saved.
            UploadItem tempItem = new UploadItem(0,
                    prefs.getInt("uid", 0), System
                    .currentTimeMillis() / 1000,
                    1, new byte[2]);

            // The upload id goes into sessd.status. onUploadUpdateText turns that into the
            // placeholder's group id, and onUploadUpdate matches it against groupId. A pending
            // review upload for the same restaurant id reuses its id.
            int uploadId = sessd.status = findUploadId(tempItem, sessd.rank);

            i.authorInfo = sessd;
            i.setGroupId(Integer.toString(sessd.status));
            // The serialized placeholder row is the upload's data, which the feed loaders
            // deserialize to keep pending uploads on top.
            tempItem.data = NetworkUtils.serializeItem(i);
            UploadManager2.update(uploadId, tempItem);
            // The upload queue is started with the application context before the review is
            // queued.
            UploadManager3.init(a.getApplicationContext());
            UploadManager3.queueReviewUpload(sessd, a);
            ReviewAnalytics.trackSubmitClicked(a.getApplicationContext());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Returns the upload id for a review of the restaurant whose id is passed as kind and compared
     * with authorInfo.rank. Each stored upload is deserialized as a feed row; the first with that
     * rank and kind 100 or 101 supplies its status. Any failure, such as an upload without
     * authorInfo, ends the scan and falls through to adding reviewItem as a new upload.
     */
    public int findUploadId(UploadItem reviewItem, int kind) {
        try {
            ArrayList<UploadItem> alUpdates = UploadManager2.getUploads(prefs.getInt("uid", 0));
            for (UploadItem item : alUpdates) {
                SessionData sessionData = ((NewsFeedItem) RequestCache.deserialize(item.data, "user_activity")).authorInfo;
                if (sessionData.rank == kind && (sessionData.kind == 100 || sessionData.kind == 101)) {
                    return sessionData.status;
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        return UploadManager2.add(reviewItem);
    }

    /**
     * Deletes the stored upload and passes the same id to the app instance's notifyCityChanged.
     */
    public void removeUpload(int id) {
        UploadManager2.delete(id);
        zomatoApp.notifyCityChanged(id);
    }

    /**
     * Fills the personal page with suggested users when there is no personal feed to show. On
     * success the list's adapter becomes a SuggestedUsersAdapter over the task's suggestedUsers,
     * the suggested title shows and the shared header is attached. On failure the page shows the
     * no-content view. Results are ignored once the fragment detaches or the task is cancelled.
     */
    private void loadMyFeedAsync(final boolean showRefreshProgress) {
        new SuggestedUsersTask(activity, showRefreshProgress) {

            @Override
            protected void beforeLoad() {
                // A refresh shows the pull spinner; a first load shows the progress view and hides
                // the no-content view.
                if (showRefreshProgress) {
                    refreshFeedAsync(myFeedPage);
                } else {
                    setProgressState(myFeedPage, View.VISIBLE);
                    setNoContentState(myFeedPage, View.GONE);
                }

            }

            @Override
            protected void onLoaded(boolean success) {
                if (FeedFragment.this.isAdded() && !isCancelled()) {
                    setRefreshing2(false, myFeedPage);
                    setProgressState(myFeedPage, View.GONE);
                    if (success) {
                        setNoContentState(myFeedPage, View.GONE);
                        setRefreshLayoutState(myFeedPage, View.VISIBLE);
                        setSuggestedHeaderVisible(true);

                        suggestedAdapter = new SuggestedUsersAdapter(FeedFragment.this.activity.getApplicationContext(), R.layout.user_snippet_new, suggestedUsers, 0, 1);
                        if (getListView(myFeedPage) != null) {
                            getListView(myFeedPage).setAdapter(suggestedAdapter);
                        }
                        addFeedHeader();
                    } else {
                        setNoContentState(myFeedPage, View.VISIBLE);
                        setRefreshLayoutState(myFeedPage, View.GONE);
                        setSuggestedHeaderVisible(false);
                    }
                }
            }
        };
    }

    /**
     * Builds a SuggestedUsersAdapter for the header and inflates at most three of its rows
     * straight into the friend container. The container is cleared first so repeated calls do not
     * stack rows. The field now refers to these users, which is what follow updates in
     * onUploadUpdate patch.
     */
    private void showSuggestedUsers(ArrayList<UserProfile2> userProfiles2s) {
        suggestedAdapter = new SuggestedUsersAdapter(FeedFragment.this.activity.getApplicationContext(), R.layout.user_snippet_new, userProfiles2s, 0);
        LinearLayout suggestedContainer;
        feedHeaderView.findViewById(R.id.feed_header_suggested_fb_seperator).setVisibility(View.VISIBLE);
        feedHeaderView.findViewById(R.id.feed_footer_suggested_fb_seperator).setVisibility(View.VISIBLE);
        suggestedContainer = (LinearLayout) feedHeaderView.findViewById(R.id.feed_header_suggested_fb_friend_container);
        suggestedContainer.removeAllViews();
        for (int i = 0; i < Math.min(3, userProfiles2s.size()); i++) {
            suggestedContainer.addView(suggestedAdapter.getView(i, null, null));
        }

    }

    /**
     * Only records the login; onResume does the reload.
     */
    @Override
    public void userHasLoggedIn() {
        loggedInPending = true;

    }

    /**
     * Loads suggested users into the personal page, and only when an access token exists.
     */
    private void loadFeedIfEnabled(boolean showRefresh) {
        try {
            if (ZomatoHelper.hasAccessToken()) {
                loadMyFeedAsync(showRefresh);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
    }

    private void loadSuggestedUsersAsync() {
        new FeedAvailabilityTask(activity) {

            @Override
            protected void showLoading() {

            }

            @Override
            protected void onFeedAvailabilityResult(boolean loadFeed) {
                if (FeedFragment.this.isAdded()) {
                }

            }
        };
    }

    /**
     * Rebuilds the personal feed from stored data once the pager exists; before that the call is
     * ignored.
     */
    public void onUserLoggedInState(int status) {
        if (!pagerPending) {
            reloadMyFeed();
        }
    }

    /**
     * Rebuilds the personal feed without a request: pending uploads first, in reverse stored
     * order, then the rows last kept in feedInfo. The list object is cleared and refilled, not
     * replaced, so the adapter keeps pointing at it. An empty result falls back to loadMyFeed.
     */
    private void reloadMyFeed() {
        try {
            ArrayList<NewsFeedItem> tempActivity = new ArrayList<>();
            for (UploadItem uploadItem : UploadManager2.getUploads(prefs.getInt("uid", 0))) {
                tempActivity.add(0, (NewsFeedItem) RequestCache.deserialize(uploadItem.data, "user_activity"));
            }
            if (feedInfo != null && feedInfo.getNewsfeed() != null && feedInfo.getNewsfeed().size() > 0)
                tempActivity.addAll(feedInfo.getNewsfeed());
            if (feedActivities != null) {
                feedActivities.clear();
                feedActivities.addAll(tempActivity);
                selectMyFeedTab();
                if (feedActivities.size() > 0) {
                    notifyMyFeedChanged();

                } else {
                    loadMyFeed();
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Marks a press in progress. For the save icon the text color flips: grey turns red, and any
     * other color, red included, turns grey.
     */
    @Override
    public void onPressStart(View v, int position) {
        commentTapActive = true;
        switch (v.getId()) {

            case R.id.feed_merchant_story_save_icon:
                TextView saveComment = (TextView) v;
                if (saveComment.getCurrentTextColor() == FeedFragment.this.getResources().getColor(R.color.color_text_grey)) {
                    saveComment.setTextColor(FeedFragment.this.getResources().getColor(R.color.color_red));
                } else {
                    saveComment.setTextColor(FeedFragment.this.getResources().getColor(R.color.color_text_grey));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPressRelease(View v, int position) {

    }

    /**
     * commentTapActive stays set through onPressRelease and clears only here.
     */
    @Override
    public void onPressComplete(View v, int position) {
        commentTapActive = false;
    }

    /**
     * Opens the expertise screen with the subzone id and name extras and a fast fade-in.
     */
    private void openExpertise(String subzoneName, int subzoneId) {
        startActivity(new Intent(activity, NewExpertiseActivity.class).putExtra("subzone_id", subzoneId).putExtra("subzone_name", subzoneName));
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.no_anim);
    }

    /**
     * Pull-to-refresh: the local page reloads with the spinner; the personal page fetches its
     * newest rows, but only with an access token.
     */
    @Override
    public void onRefresh() {
        if (getCurrentPosition() == localFeedPage) {
            loadFeed(true);
        } else if (getCurrentPosition() == myFeedPage && ZomatoHelper.hasAccessToken()) {
            loadMoreMyFeed();
        }
    }

    /**
     * Kept for the idle check in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Paging follows the selected tab, not the list passed in. It fires only when the last visible
     * position equals exactly five before the end and that number is positive: with 30 rows, first
     * visible 20 and 5 visible, 25 equals 25 and a load starts. It also needs no load in flight,
     * the more flag at 1 and a non-idle scroll. The footer is removed once more drops to 0.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (localFeedSelected) {

            if ((firstVisibleItem + visibleItemCount == totalItemCount - 5) && (totalItemCount - 5 > 0) && !localFeedLoading
                    && suggestedFeedInfo != null && suggestedFeedInfo.getMore() == 1 && this.scrollState != SCROLL_STATE_IDLE) {

                addFooter(localFeedPage);
                // The query suffix asks for rows before the current minimum score; the second
                // element names the load direction that the task reports back.
                loadFeedPage(new String[]{"&before=1&score=" + suggestedFeedInfo.getMinScore(), "loadmore_older"});
            }
            if (suggestedFeedInfo != null && suggestedFeedInfo.getMore() == 0 && getListView(localFeedPage) != null)
                removeFooter(localFeedPage);
        } else if (myFeedSelected) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount - 5) && (totalItemCount - 5 > 0) && !myFeedLoading
                    && feedInfo != null && feedInfo.getMore() == 1 && this.scrollState != SCROLL_STATE_IDLE) {

                addFooter(myFeedPage);
                // The personal feed's older pages go through loadSuggestedPage, using feedInfo's
                // minimum score.
                loadSuggestedPage(new String[]{"&before=1&score=" + feedInfo.getMinScore(), "loadmore_older"});
            }
            if (feedInfo != null && feedInfo.getMore() == 0 && getListView(myFeedPage) != null) {
                removeFooter(myFeedPage);
            }
        }

    }

    /**
     * Removes the progress footer when the list has any footer, finding it by its view id inside
     * the list.
     */
    private void removeFooter(int position) {
        try {
            ListView feedList = getListView(position);
            if (feedList != null && feedList.getFooterViewsCount() > 0) {
                feedList.removeFooterView(feedList.findViewById(R.id.progress_footer_view));
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Adds a progress footer only when online and no footer exists, so repeated scroll callbacks
     * do not stack footers.
     */
    private void addFooter(int position) {
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {
                ListView feedList = getListView(position);
                if (feedList != null && feedList.getFooterViewsCount() == 0) {
                    feedList.addFooterView(new ZProgressFooter(activity));
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * First load of the local feed. The task's paging object and rows replace the fields outright,
     * even on failure. On success with hasData set, a refresh through loadFeed follows, and the
     * adapter is re-pointed at the new list. A failure with an empty list shows the no-content
     * view.
     */
    private void loadSuggestedFeed() {
        new FeedLoadTask(activity) {

            @Override
            protected void onLoadStart() {
                setProgressState(localFeedPage, View.VISIBLE);
                setNoContentState(localFeedPage, View.GONE);

            }

            @Override
            protected void onFeedLoaded(boolean success, ArrayList<NewsFeedItem> items, FriendSuggestions feedInfo) {
                if (!isCancelled() && FeedFragment.this.isAdded()) {
                    FeedFragment.this.suggestedFeedInfo = feedInfo;
                    FeedFragment.this.suggestedActivities = items;
                    setProgressState(localFeedPage, View.GONE);
                    if (success) {
                        setRefreshLayoutState(localFeedPage, View.VISIBLE);
                        if (hasData) {
                            try {
                                loadFeed(true);
                            } catch (Throwable e) {
                                CrashReporter.logException(e);
                            }
                        }
                        notifySuggestedFeedChanged();
                    } else if (FeedFragment.this.suggestedActivities != null && FeedFragment.this.suggestedActivities.size() == 0) {
                        setNoContentState(localFeedPage, View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Refreshes the local feed with its newest rows. forceRefresh picks the spinner; otherwise
     * progress shows and the list and no-content views are hidden. suggestedFeedInfo is created if
     * a failed first load left it null.
     */
    private void loadFeed(final boolean showRefreshProgress) {
        new FeedTask(activity, showRefreshProgress) {

            @Override
            protected void beforeLoad() {
                if (this.forceRefresh) {
                    refreshFeedAsync(localFeedPage);
                } else {
                    setProgressState(localFeedPage, View.VISIBLE);
                    setRefreshLayoutState(localFeedPage, View.GONE);
                    setNoContentState(localFeedPage, View.GONE);
                }
            }

            @Override
            protected void onLoaded(boolean success) {
                if (!isCancelled() && FeedFragment.this.isAdded()) {
                    setRefreshing2(false, localFeedPage);
                    if (FeedFragment.this.suggestedFeedInfo == null)
                        FeedFragment.this.suggestedFeedInfo = new FriendSuggestions();
                    setProgressState(localFeedPage, View.GONE);
                    if (success) {
                        setRefreshLayoutState(localFeedPage, View.VISIBLE);
                        setNoContentState(localFeedPage, View.GONE);

                        try {
                            // Merges fresh rows on top without duplicates. Example: current [A, B,
                            // C], fresh [D, B]: userItems becomes [A, C]. When hasPopItem is 1, a
                            // pop marker P with timestamp -1 and the response's minimum score is
                            // appended, giving [D, B, P]. The final list is [D, B, P, A, C]. The
                            // minimum score must parse as a long.
                            if (items.size() > 0 && userItems != null) {
                                userItems.clear();
                                userItems.addAll(FeedFragment.this.suggestedActivities);
                                userItems.removeAll(items);
                                if (feed.getHasPopItem() == 1) {
                                    NewsFeedItem popItem = new NewsFeedItem();
                                    popItem.setTimestamp(-1);
                                    popItem.setScore(Long.parseLong(feed.getMinScore()));
                                    items.add(popItem);
                                }

                                FeedFragment.this.suggestedFeedInfo.setMaxScore(feed.getMaxScore());
                                userItems.addAll(0, items);
                                if (feed.getSuggestedFriends() != null) {
                                    FeedFragment.this.suggestedFeedInfo.setSuggestedFriends(feed.getSuggestedFriends());
                                }
                                FeedFragment.this.suggestedFeedInfo.setSuggestedFriendsCount(feed.getSuggestedFriendsCount());
                                // The list object is cleared and refilled rather than replaced, so
                                // the adapter's reference stays valid.
                                FeedFragment.this.suggestedActivities.clear();
                                FeedFragment.this.suggestedActivities.addAll(userItems);
                                notifySuggestedFeedChanged();
                            }

                        } catch (final Exception e) {
                            CrashReporter.logException(e);
                        }
                    } else if (FeedFragment.this.suggestedActivities != null && FeedFragment.this.suggestedActivities.size() > 0) {
                        setRefreshLayoutState(localFeedPage, View.VISIBLE);
                        setNoContentState(localFeedPage, View.GONE);
                    } else {
                        setRefreshLayoutState(localFeedPage, View.GONE);
                        setNoContentState(localFeedPage, View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Pages the local feed. Older pages are appended, and the more flag and minimum score updated.
     * Newer pages replace the list, put pending uploads back on top and copy paging and suggested
     * friends from the response. A failure removes the progress footer. localFeedLoading clears
     * even when the fragment has detached.
     */
    private void loadFeedPage(String[] params) {
        new FeedLoadMoreTask(activity, params) {
            @Override
            protected void onLoadStart() {
                localFeedLoading = true;
            }

            @Override
            protected void onLoadComplete(boolean success) {
                localFeedLoading = false;
                if (FeedFragment.this.isAdded() && !isCancelled()) {
                    if (success) {
                        if (loadDirection.equals("loadmore_older")) {
                            if (suggestedActivities != null) {
                                suggestedActivities.addAll(items);
                                suggestedFeedInfo.setMore(response.getMore());
                                suggestedFeedInfo.setMinScore(response.getMinScore());
                                notifySuggestedFeedChanged();

                            }
                        } else if (loadDirection.equals("loadmore_newer")) {
                            if (suggestedActivities != null && suggestedFeedInfo != null) {
                                suggestedActivities.clear();
                                suggestedActivities.addAll(0, items);
                                ArrayList<NewsFeedItem> tempActivity = new ArrayList<>();
                                ArrayList<UploadItem> uploads = UploadManager2.getUploads(AppPrefs.getInt("uid", 0));
                                try {
                                    for (UploadItem uploadItem : uploads) {
                                        tempActivity.add(0, (NewsFeedItem) RequestCache.deserialize(uploadItem.data, "user_activity"));
                                    }
                                    suggestedActivities.addAll(0, tempActivity);
                                } catch (Exception e) {
                                    CrashReporter.logException(e);

                                }

                                suggestedFeedInfo.setMaxScore(response.getMaxScore());
                                suggestedFeedInfo.setMore(response.getMore());
                                suggestedFeedInfo.setMinScore(response.getMinScore());
                                suggestedFeedInfo.setConnectedWithFacebook(response.isConnectedWithFacebook());
                                suggestedFeedInfo.setMaxScore(response.getMaxScore());
                                if (response.getSuggestedFriends() != null) {
                                    suggestedFeedInfo.setSuggestedFriendsCount(response.getSuggestedFriendsCount());
                                    suggestedFeedInfo.setSuggestedFriends(response.getSuggestedFriends());
                                }
                                notifySuggestedFeedChanged();
                            }
                        } else if (response != null && loadDirection.equals("loadmore_older")) {
                            suggestedFeedInfo.setMore(response.getMore());
                            if (response.getMore() == 1 && response.getMinScore() != null && (response.getNewsfeed() == null || response.getNewsfeed().isEmpty())) {
                                suggestedFeedInfo.setMinScore(response.getMinScore());
                                String[] strs = {"&before=1&score=" + response.getMinScore(), "loadmore_older"};
                                loadFeedPage(strs);
                            }
                        }
                    } else {
                        removeFooter(localFeedPage);
                    }
                }
            }
        };
    }

    /**
     * First load of the personal feed. The task's paging object and rows replace the fields
     * outright. When the result came from cache, loadMoreMyFeed follows to fetch fresh rows, and
     * on success the adapter is re-pointed at the new list. A failed load with no rows shows
     * suggested users instead. loadingMyFeed clears even when the result is ignored.
     */
    private void loadMyFeed() {
        new UserFeedTask(activity) {

            @Override
            protected void beforeLoad() {
                loadingMyFeed = true;
                setProgressState(myFeedPage, View.VISIBLE);
                setNoContentState(myFeedPage, View.GONE);
            }

            @Override
            protected void onLoaded(boolean success, ArrayList<NewsFeedItem> items, FriendSuggestions feedInfo) {
                if (!isCancelled() && FeedFragment.this.isAdded()) {
                    FeedFragment.this.feedInfo = feedInfo;
                    FeedFragment.this.feedActivities = items;
                    setProgressState(myFeedPage, View.GONE);
                    if (success) {
                        setRefreshLayoutState(myFeedPage, View.VISIBLE);
                        if (isCached) {
                            try {
                                loadMoreMyFeed();

                            } catch (final RejectedExecutionException e) {
                                CrashReporter.logException(e);
                            }
                        }
                        notifyMyFeedChanged();

                    } else if (FeedFragment.this.feedActivities != null && FeedFragment.this.feedActivities.size() == 0) {
                        loadFeedIfEnabled(false);
                    }

                }
                loadingMyFeed = false;
            }
        };
    }

    /**
     * Fetches the newest personal feed. On success with rows, a pop marker is added when
     * hasPopItem is 1. feedInfo becomes the response before the header update, and the list is
     * refilled with the fresh rows under pending uploads. A successful empty response leaves the
     * rows alone. A failure online clears the list and shows suggested users; offline, existing
     * rows stay and an empty list shows the no-content view.
     */
    private void loadMoreMyFeed() {
        new NewFeedTask(activity) {

            @Override
            protected void beforeLoad() {
                loadingMoreMyFeed = true;
                refreshFeedAsync(myFeedPage);
            }

            @Override
            protected void onLoaded(boolean success) {
                if (!isCancelled() && FeedFragment.this.isAdded()) {
                    setRefreshing2(false, myFeedPage);
                    setProgressState(myFeedPage, View.GONE);
                    if (success && feedInfo != null) {
                        setNoContentState(myFeedPage, View.GONE);
                        setRefreshLayoutState(myFeedPage, View.VISIBLE);
                        if (items.size() > 0) {
                            if (feed.getHasPopItem() == 1) {
                                NewsFeedItem popItem = new NewsFeedItem();
                                popItem.setTimestamp(-1);
                                popItem.setScore(Long.parseLong(feed.getMinScore()));
                                items.add(popItem);
                            }
                            FeedFragment.this.feedInfo = feed;

                            updateFacebookHeader(FeedFragment.this.feedInfo);
                            feedActivities.clear();
                            feedActivities.addAll(0, items);
                            ArrayList<NewsFeedItem> tempActivity = new ArrayList<>();
                            ArrayList<UploadItem> uploads = UploadManager2.getUploads(prefs.getInt("uid", 0));
                            try {
                                for (UploadItem uploadItem : uploads) {
                                    tempActivity.add(0, (NewsFeedItem) RequestCache.deserialize(uploadItem.data, "user_activity"));
                                }
                                feedActivities.addAll(0, tempActivity);

                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            notifyMyFeedChanged();
                        }
                    } else if (NetworkUtils.isNetworkConnected(activity)) {
                        feedActivities.clear();
                        loadFeedIfEnabled(true);
                    } else if (feedActivities != null && feedActivities.size() > 0) {
                        setRefreshLayoutState(myFeedPage, View.VISIBLE);
                        setNoContentState(myFeedPage, View.GONE);
                    } else {
                        setRefreshLayoutState(myFeedPage, View.GONE);
                        setNoContentState(myFeedPage, View.VISIBLE);
                    }

                }
                loadingMoreMyFeed = false;
            }
        };
    }

    /**
     * Pages the personal feed, the counterpart of loadFeedPage; myFeedLoading guards onScroll for
     * the duration.
     */
    private void loadSuggestedPage(String[] params) {
        new LoadMoreFeedTask(activity, params) {

            @Override
            protected void beforeLoad() {
                myFeedLoading = true;
            }

            @Override
            protected void onLoaded(boolean success) {
                myFeedLoading = false;
                if (FeedFragment.this.isAdded() && !isCancelled()) {
                    if (success) {
                        if (feedType.equals("loadmore_older")) {
                            if (feedActivities != null) {
                                feedActivities.addAll(items);
                                feedInfo.setMore(feed.getMore());
                                feedInfo.setMinScore(feed.getMinScore());

                                notifyMyFeedChanged();
                            }
                        } else if (feedType.equals("loadmore_newer") && feedInfo != null) {
                            // Newer rows replace the list and pending uploads go back on top. The
                            // paging cursors, social flag and suggested friends are copied from
                            // the response before the header update.
                            feedActivities.clear();
                            feedActivities.addAll(0, items);
                            ArrayList<NewsFeedItem> tempActivity = new ArrayList<>();
                            ArrayList<UploadItem> uploads = UploadManager2.getUploads(prefs.getInt("uid", 0));
                            try {
                                for (UploadItem uploadItem : uploads) {
                                    tempActivity.add(0, (NewsFeedItem) RequestCache.deserialize(uploadItem.data, "user_activity"));
                                }
                                feedActivities.addAll(0, tempActivity);

                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                            feedInfo.setMaxScore(feed.getMaxScore());
                            feedInfo.setMore(feed.getMore());
                            feedInfo.setMinScore(feed.getMinScore());
                            feedInfo.setConnectedWithFacebook(feed.isConnectedWithFacebook());
                            feedInfo.setMaxScore(feed.getMaxScore());
                            if (feed.getSuggestedFriends() != null) {
                                feedInfo.setSuggestedFriendsCount(feed.getSuggestedFriendsCount());
                                feedInfo.setSuggestedFriends(feed.getSuggestedFriends());
                            }
                            updateFacebookHeader(feedInfo);
                            notifyMyFeedChanged();
                        }
                    } else {
                        // When an older page comes back with the more flag set, a minimum score
                        // and no rows, the next page is requested at once. Example: more 1,
                        // minimum score "900" and an empty newsfeed request "&before=1&score=900".
                        if (feed != null && feedType.equals("loadmore_older")) {
                            feedInfo.setMore(feed.getMore());
                            if (feed.getMore() == 1 && feed.getMinScore() != null && (feed.getNewsfeed() == null || feed.getNewsfeed().isEmpty())) {
                                feedInfo.setMinScore(feed.getMinScore());
                                String[] strs = {"&before=1&score=" + feed.getMinScore(), "loadmore_older"};
                                loadSuggestedPage(strs);
                            }
                        }

                        // An empty failed page also loads suggested users; the footer is removed
                        // in every failure.
                        if (items != null && items.size() == 0) {
                            loadFeedIfEnabled(false);
                        }
                        removeFooter(myFeedPage);
                    }

                }
            }
        };
    }

    /**
     * Hands the adapter the current list object before notifying, since loads can replace
     * feedActivities with a new list. Does nothing while the page's adapter tag is missing.
     */
    private void notifyMyFeedChanged() {
        FeedAdapter currentFeedAdapter = getFeedAdapter(myFeedPage);
        if (currentFeedAdapter != null) {
            currentFeedAdapter.setFeedItems(FeedFragment.this.feedActivities);
            currentFeedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The same for the local feed and suggestedActivities.
     */
    private void notifySuggestedFeedChanged() {
        FeedAdapter currentFeedAdapter = getFeedAdapter(localFeedPage);
        if (currentFeedAdapter != null) {
            currentFeedAdapter.setFeedItems(FeedFragment.this.suggestedActivities);
            currentFeedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts to city data. Before the pager exists nothing happens. Data for the app's current
     * city reloads the local feed. If the personal feed is empty and neither personal load is
     * running, the suggested users are cleared and loaded again.
     */
    private void setupListener() {
        feedListener = new DataListener() {

            @Override
            public void onDataReceived(CityInfo city) {
                if (pagerPending) {
                    return;
                }
                if (city != null && zomatoApp.cityId == city.getId()) {
                    try {
                        loadSuggestedFeed();
                    } catch (RejectedExecutionException e) {
                        CrashReporter.logException(e);
                    }
                }

                if (isAdded() && feedActivities != null && feedActivities.size() == 0 && !loadingMyFeed && !loadingMoreMyFeed) {
                    if (suggestedAdapter != null) {
                        suggestedAdapter.clear();
                        suggestedAdapter.notifyDataSetChanged();
                    }
                    loadFeedIfEnabled(false);
                }

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd() {

            }

        };
        zomatoApp.addCityListener(feedListener);
    }


    /**
     * Toggles the suggested-users title in the shared header, which must already be inflated.
     */
    private void setSuggestedHeaderVisible(boolean isVisible) {
        if (isVisible) {
            feedHeaderView.findViewById(R.id.feed_suggested_users_list_header).setVisibility(View.VISIBLE);
        } else {
            feedHeaderView.findViewById(R.id.feed_suggested_users_list_header).setVisibility(View.GONE);
        }

    }

    /**
     * The if/else under the null check has no braces but forms one statement, so both branches are
     * guarded.
     */
    private void setSocialHeaderVisible(boolean isVisible) {
        if (feedHeaderView != null)
            if (isVisible) {
                feedHeaderView.findViewById(R.id.new_feed_header_social).setVisibility(View.VISIBLE);
            } else {
                feedHeaderView.findViewById(R.id.new_feed_header_social).setVisibility(View.GONE);
            }
    }

    /**
     * Attaches the shared header to the personal list once; a list that already has any header
     * view is left as it is.
     */
    private void addFeedHeader() {
        try {
            if (feedHeaderView != null) {
                ListView feedList = getListView(myFeedPage);
                if (feedList != null && feedList.getHeaderViewsCount() == 0) {
                    feedList.addHeaderView(feedHeaderView);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Refreshes the local feed and, with an access token, hides the not-logged-in view and loads
     * the personal feed from scratch.
     */
    public void reloadFeed() {
        loadFeed(true);
        if (ZomatoHelper.hasAccessToken()) {
            setNotLoggedInState(myFeedPage, View.GONE);
            loadMyFeed();
        }
    }

    /**
     * Jumps on whichever page is current, not necessarily the personal one.
     */
    public void scrollToPosition(int position) {
        if (getListView(getCurrentPosition()) != null)
            getListView(getCurrentPosition()).setSelection(position);
    }

    /**
     * Moves the pager to the personal page; before setupPager has run this does nothing.
     */
    private void selectMyFeedTab() {
        if (feedPager != null) {
            feedPager.setCurrentItem(myFeedPage);
        }
    }

    /**
     * Handles only request code 6. A grant, where the first result equals
     * PackageManager.PERMISSION_GRANTED (0), asks the current page's FeedAdapter to call the
     * restaurant at position 0. A denial with a permission named requests it again through
     * PermissionHelper for this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 6) {
            if (grantResults.length > 0
                    && grantResults[0] == 0) {
                try {
                    FeedAdapter tempAdapter = FeedFragment.this.getFeedAdapter(FeedFragment.this.getCurrentPosition());
                    if (tempAdapter != null)
                        tempAdapter.callRestaurant(0);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            } else if (permissions.length > 0) {
                PermissionHelper.requestPermissionForFragment(new com.zomato.permissions.PermissionHelper.PermissionInfo(permissions[0], activity), this, requestCode, true, null);
            }
        }

    }


    /**
     * Tracks a tap under the feed tab, naming the sub-tab from localFeedSelected.
     */
    private void trackFeedAction(String action, String button) {
        EventTracker.track(action, "feed_tab", localFeedSelected ? "local_feed" : "my_feed", button, "button_tap");
    }

    private void trackFeedButtonTap(String tapAction, String tabName, String button) {
        EventTracker.track(tapAction, "feed_tab", tabName, button, "button_tap");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forwards any pending bundle held by the Home activity while it is alive. A login noted by
     * userHasLoggedIn reloads both feeds once the pager exists; until then the flag stays set for
     * a later resume.
     */
    @Override
    public void onResume() {
        if (!DeviceUtils.isActivityFinishedAndDestroyed(activity) && activity instanceof Home) {
            ((Home) activity).forwardPendingBundle(this);
        }

        if (loggedInPending && !pagerPending) {
            reloadFeed();
            loggedInPending = false;
        }
        super.onResume();
    }

    @Override
    public void onEvent(String action, String tab, String button) {
        // A blank tab name falls back to the selected tab.
        if (TextUtils2.isNullOrBlank(tab)) {
            trackFeedAction(action, button);
        } else {
            trackFeedButtonTap(action, tab, button);
        }
    }

    /**
     * Shows suggested users with follow buttons. items is the same list handed to ArrayAdapter, so
     * entries replaced through items show after notifyDataSetChanged, and clear() empties it too.
     */
    public class SuggestedUsersAdapter extends ArrayAdapter<UserProfile2> {

        /**
         * Reassigned in every getView; openProfile and bindFollowButton read it, so they must run
         * right after it is set.
         */
        private UserSnippet snippet;
        private ArrayList<UserProfile2> items;
        int displayMode;

        public SuggestedUsersAdapter(Context context, int textViewResourceId, ArrayList<UserProfile2> users, int variant, int fragmentHybrid) {
            super(context, textViewResourceId, users);
            this.items = users;
            displayMode = variant;
        }

        public SuggestedUsersAdapter(Context context, int textViewResourceId, ArrayList<UserProfile2> users, int variant) {
            super(context, textViewResourceId, users);
            this.items = users;
            displayMode = variant;
        }

        /**
         * Reuses convertView only when it contains R.id.root; otherwise it inflates with the
         * fragment's inflater. The last row hides its separator. A user with a positive id is
         * bound, with a follow button unless it is the signed-in user. Id -1 becomes a loading
         * row: a white, centered layout screenWidth / 5 pixels tall (216 px at 1080) holding a
         * small spinner. Other ids return the view unbound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null || v.findViewById(R.id.root) == null) {
                v = FeedFragment.this.inflater.inflate(R.layout.user_snippet_new, parent, false);
            } else {
                v = v.findViewById(R.id.root);
            }
            if (position == items.size() - 1) {
                v.findViewById(R.id.user_separator).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.user_separator).setVisibility(View.VISIBLE);
            }
            snippet = (UserSnippet) v.findViewById(R.id.user_item);
            final UserProfile2 user = items.get(position);
            if (user != null && user.getId() > 0 && snippet != null) {
                snippet.setUser(user);
                if (user.getId() != FeedFragment.this.prefs.getInt("uid", 0)) {
                    bindFollowButton(user);
                }
                openProfile(user);
            } else if (user != null && user.getId() == -1) {
                v = new LinearLayout(FeedFragment.this.activity.getApplicationContext());
                v.setBackgroundResource(R.color.color_white);
                v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FeedFragment.this.screenWidth / 5));
                ((LinearLayout) v).setGravity(Gravity.CENTER);
                ProgressBar progress = new ProgressBar(FeedFragment.this.activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                ((LinearLayout) v).addView(progress);
                progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            return v;
        }

        /**
         * Opens the user page for positive ids only.
         */
        private void openProfile(final UserProfile2 user) {
            snippet.setOnSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    int id = user.getId();
                    if (id > 0) {
                        Intent i = new Intent(FeedFragment.this.activity, UserPage.class);
                        i.putExtra("USERID", id);
                        FeedFragment.this.startActivity(i);
                    }
                }
            });
        }

        /**
         * Follow tap. A stored uid of 0 means no signed-in user, so the login activity opens for
         * result 200. For another user not yet followed, the follow is sent at once. An already
         * followed user first gets a confirmation dialog, and confirming or cancelling is tracked.
         * The tracked action is chosen before anything changes.
         */
        private void bindFollowButton(final UserProfile2 user) {
            snippet.setOnFollowButtonClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    String action = "follow_foodie";
                    if (FeedFragment.this.prefs.getInt("uid", 0) == 0) {
                        Intent intent = new Intent(FeedFragment.this.activity, ZomatoActivity.class);
                        intent.putExtra("REQUEST_CODE", 200);
                        FeedFragment.this.startActivityForResult(intent, 200);
                    } else if (user.getId() != FeedFragment.this.prefs.getInt("uid", 0)) {
                        action = (user.getFollowedByBrowser()) ? "unfollow_foodie" : "follow_foodie";
                        if (!user.getFollowedByBrowser()) {
                            user.setFollowStatus(true);
                            UploadManager3.followUser(user.getId(), !user.getFollowedByBrowser() ? 1 : 0);
                        } else {
                            UnfollowDialog.showUnfollowDialog(FeedFragment.this.activity, new UnfollowDialog.UnfollowListener() {
                                @Override
                                public void onUnfollowConfirmed(ZCustomDialog dialog) {
                                    dialog.dismiss();
                                    user.setFollowStatus(true);
                                    UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
                                    trackFeedButtonTap("unfollow_foodie_dialog_confirm", "facebook_friends", "");
                                }

                                @Override
                                public void onUnfollowCancelled(ZCustomDialog dialog) {
                                    dialog.cancel();
                                    trackFeedButtonTap("unfollow_foodie_dialog_cancel", "facebook_friends", "");
                                }
                            });
                        }
                    }
                    // Tracking runs on every tap, the signed-out case included, where action stays
                    // follow_foodie; the tab label depends on whether the personal feed has rows.
                    trackFeedButtonTap(action, (feedActivities != null && feedActivities.size() > 0) ? "facebook_friends" : "suggested_users", "");
                }
            });
        }
    }
}
