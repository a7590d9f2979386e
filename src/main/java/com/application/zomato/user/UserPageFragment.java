/*
 * Shows one user's profile. A measured header holds the picture, bio, level and stat counts, and
 * it floats over a view pager of tab lists: three pages (journey feed, reviews, photos), or four
 * when the profile has blog posts. Arguments or the stored login id pick the profile, and
 * LoadUserTask fetches it with a cache fallback. refreshViews then builds the header and the
 * pager, and each pager page starts its own loader; LoadJourneyTask and LoadMoreJourneyTask fill
 * the journey list. The header's translation follows the current list's scroll through a
 * transparent spacer row and updateHeaderOffset. As an upload listener, it adds pending
 * placeholders when an upload starts and patches counts, feed entries, cache and preferences when
 * one ends, then rebuilds the views; onActivityCreated sets up the fields nearly every method
 * reads, and onDestroy drops them.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.data.FeedEntity;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.views.AdjustableListView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.styling.ViewUtils;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ListView;
import com.application.zomato.activities.LargeImage;
import com.application.zomato.activities.ShowLeaderboard;
import com.application.zomato.app.AppConstants;
import com.application.zomato.app.RequestCache;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.upload.UploadItem;
import com.application.zomato.upload.UploadManager2;
import com.application.zomato.upload.photos.PhotoUploadActivity;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import java.util.ArrayList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.style.UnderlineSpan;
import android.widget.FrameLayout;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.collections.CollectionActivity;
import com.application.zomato.utils.UnfollowDialog;
import com.google.android.gms.appindexing.Action;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.TextSpans;
import java.util.HashMap;
import java.util.Locale;
import android.util.TypedValue;
import android.view.Gravity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SessionData;
import com.application.zomato.tracking.ReviewAnalytics;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.core.listeners.ClickListener;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.dialogs.ZDialog;
import com.zomato.ui.android.scroll.ScrollListeners;
import java.util.List;
import android.text.Spanned;
import com.application.zomato.data.FeedEntry;
import com.application.zomato.data.SessionGroup;
import com.zomato.network.ApiClient;
import com.zomato.model.Comment2;
import com.zomato.model.Photo2;
import com.zomato.model.Review2;
import com.zomato.model2.Moment;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontSpan;
import java.util.concurrent.TimeUnit;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.view.Display;
import android.widget.ProgressBar;
import com.application.zomato.activities.SetVanityUrlActivity;
import com.application.zomato.data.FoodieProfile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zomato.model2.User2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import java.util.Iterator;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import com.application.zomato.data.FriendSuggestions;

/**
 * Besides being the profile screen, the fragment is the upload listener (onUploadUpdateText when
 * an upload starts, onUploadUpdate when it ends), the click handler for the three stat containers,
 * and the press callback that toggles isPaused.
 */
public class UserPageFragment extends BaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        ActionListener,
        AppListener,
        UploadListener,
        UserLifecycleEvent.Builder.Callback {


    /**
     * Rank header for the photos tab (thirdTab). It is inflated hidden in setupTabListView and
     * shown by updateLeaderboardHeaders once the journey response brings leaderboard data.
     */
    View containerOne;
    /**
     * Rank header for the reviews tab (secondTab). It works like containerOne and is also what
     * removeHeaderView2 detaches.
     */
    View containerTwo;
    /**
     * Rank header for the fourth tab. It exists only when the profile has blog posts, because only
     * then is pageCount 4.
     */
    View blogsHeader;
    /**
     * Journey footer inflated once in onActivityCreated. The journey loaders add it when the
     * server reports no more pages and remove it before each load, so at most one copy sits on the
     * list.
     */
    View footerView;
    /**
     * Id of the profile being shown. It comes from the "USERID" argument or from the stored login
     * id, and a value of 0 is replaced by the login id in several places.
     */
    public int userId;
    /**
     * Pager container captured in instantiateItem. removeHeaderView2 uses it to find the reviews
     * page by its tag.
     */
    public ViewGroup containerLayout;
    /**
     * Loaded profile shared by every method, background task and upload handler. It is written
     * from LoadUserTask's background thread and read on the UI thread after onPostExecute.
     */
    public UserProfile2 user;
    LayoutInflater inflater;
    UploadListener reviewUploadListener;
    UploadListener photoUploadListener;
    UploadListener editUploadListener;

    private final String favoriteAction = "FAVORITE";
    private final String followAction = "FOLLOW";
    private final String reviewAction = "REVIEW";
    private final String rateAction = "RATE";
    private final String wishlistAction = "WISHLIST";
    private final String visitedAction = "VISITED";
    private final String photoLikeAction = "PHOTO_LIKE";
    private final String photoCommentAction = "PHOTO_COMMENT";
    private final String photoAddedAction = "PHOTO_ADDED";
    private final String wishlistSourceAction = "WISHLIST_SOURCE";
    private final String checkinAction = "CHECKIN";

    private final int firstTab = 0;
    private final int secondTab = 1;
    private final int thirdTab = 2;
    private final int fourthTab = 3;
    protected String sectionTag = "User Favorite";
    protected String sectionLabel = "Wishlist";
    protected String beenThereLabel = "Been There";
    /**
     * Set when LoadUserTask finishes. It gates the delayed journey reload in onUploadUpdate and
     * the vanity URL prompt in onTitleClicked.
     */
    boolean dataLoaded = false;
    String displayText = "";
    SpannableString displaySpannable = new SpannableString("");
    String groupId = "";
    ColorStateList defaultColors = null;
    ColorStateList selectedColors = null;
    private AppCompatActivity activity;
    private SharedPreferences preferences;
    private GoogleApiClient apiClient;
    private int loggedInUid;
    private ZomatoApp app;
    private boolean flagFive = false;
    private int screenWidth;
    /**
     * Single-thread scheduler whose only use here is delaying the journey reload by 500 ms after
     * an upload finishes.
     */
    private ScheduledExecutorService scheduler;
    private ViewGroup topHeader;
    private JourneyFeedAdapter feedAdapter;
    private View rootView;
    private String feedKey;
    /**
     * Used only as the share guard: shareProfile clears it and onResume sets it again.
     */
    private boolean reviewsLoading = true;
    /**
     * Status bar height read from preferences (0 if never stored). It is subtracted when sizing
     * the page and the empty-state footer.
     */
    private int extraHeight;
    private int screenHeight;
    /**
     * Display width in pixels. Most paddings and sizes are fractions of it; for a 1080 px wide
     * screen baseUnit/20 is 54, baseUnit/40 is 27 and baseUnit/80 is 13 after integer division.
     */
    private int baseUnit = 0;
    private Dialog resultDialog;
    private LinearLayout successLayout;
    private LinearLayout failureLayout;
    private LinearLayout loadingLayout;
    private TextView successSubtitle;
    private LinearLayout emptyFooter;
    /**
     * Viewer's own cached profile. FollowToggleTask reads it so the viewer can be added to this
     * profile's followed-by list.
     */
    private UserProfile2 fetchedUser;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private View headerView;
    /**
     * Measured header height plus the tab strip height, set in bindUserInfo. Every tab list gets a
     * transparent row of this height so its content starts below the floating header, and
     * getScrollY adds it once the first row has scrolled past.
     */
    private int expandedHeight;
    private boolean isPaused = false;
    /**
     * True while a LoadMoreJourneyTask is in flight, so the scroll listener starts only one page
     * fetch at a time.
     */
    private boolean isLoadingMore = false;
    private boolean openedFromRouter = false;
    private boolean userLoading = true;
    private boolean fromHome = false;
    private boolean photosLoading = false;
    private boolean hasMorePages = true;
    private boolean loggedOutShown = false;
    private FeedEntity feedEntity = new FeedEntity();
    /**
     * Host activity cast in onAttach. It receives the vanity URL and the display name whenever the
     * header is bound or the vanity URL changes.
     */
    private PairCallback callbacks;
    /**
     * Number of pager pages: 4 when the profile has blog posts, otherwise 3. The adapter's
     * getCount and the flag arrays are sized from it.
     */
    private int pageCount = 3;
    private boolean isImageLoading = false;
    /**
     * Most negative header translation, -scrollMax plus the tab height, so the tab strip stays on
     * screen. With a measured header of 600 and tabs of 120 it is -720 + 120 = -600.
     */
    private int collapseOffset;
    /**
     * Per-page flags meaning the spacer row was already added. They hold Boolean so that null, the
     * array's initial value, can be read as "not yet".
     */
    private Boolean[] headerAddedFlags;
    private Boolean[] footerAddedFlags;
    private boolean isToFinish = false;
    /**
     * Header height plus tab height; only used to derive collapseOffset.
     */
    private int scrollMax;
    private String trackingSource = "userpage";
    /**
     * Makes setUserVisibleHint do its loading work only on the first visible call after
     * onActivityCreated resets it.
     */
    private boolean needsVisibleHint = true;
    UploadListener followersTask, followListener, editListener;
    private String listKey;
    /**
     * Id of the viewer, the logged-in user. Comparing it with userId or with user.getId() decides
     * self-profile behaviour throughout, such as edit icons, rank texts, count updates and cache
     * writes.
     */
    private int browserId;
    private ViewGroup infoContainer;
    private String uidKey, feedTypeTag;
    /**
     * pageView, infoContainer, topHeader and containerView all point to the same inflated header
     * (see onActivityCreated), so a change through any of them changes the same views.
     */
    private ViewGroup pageView;
    private boolean journeyLoaded;
    protected String primaryText;
    protected String secondaryText;
    boolean initLoaded;
    String positionText;
    SpannableString positionSpan;
    /**
     * Set when a journey load fails while offline. bindFeedList then builds the retry footer
     * instead of the no-content footer and clears the flag again.
     */
    private boolean emptyStateShown;
    ColorStateList textColors;
    private ViewGroup container;
    private boolean isLoadingMore2;
    private NewsFeedItem loadingItem;
    private ViewGroup containerView;
    private boolean isEnabledFlag;
    private String cacheKeyUser;
    private String cacheKeyReviews;
    private String cacheKeyPhotos;
    private String cacheKeyCollections;
    private String cacheKeyFollowers;
    private String feedTypeEntry;
    UploadListener uploadListener;
    UploadListener otherUploadListener;
    private String fragmentTag;
    private boolean refreshing;
    private int tabCount;

    /**
     * The layout is inflated without a parent, so the root's layout parameters are not resolved
     * against the container; sizes are set in code later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.user_page, null);
    }

    /**
     * The host must implement PairCallback. Any other host fails right away with a
     * ClassCastException that names it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is the fallback when the given context is not itself an Activity.
        Activity activity = getActivity();
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            callbacks = (UserPageFragment.PairCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UserFragmentCallbacks ");
        }
    }

    /**
     * When the page first becomes visible (the pager case, such as inside Home), either shows the
     * logged-out state or starts loading the stored user's profile.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // needsVisibleHint turns the first visible call into a one-shot; later calls only pass the
        // hint to the superclass.
        if (needsVisibleHint && isVisibleToUser) {
            needsVisibleHint = false;
            // A stored uid of 0 is the logged-out case, and it is only handled this way when the
            // host is Home.
            if (activity instanceof Home && preferences.getInt("uid", 0) == 0) {
                loggedOutShown = true;
                rootView.findViewById(R.id.user_logged_out_state).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.user_logged_out_state_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button opens the login screen only when no access token exists;
                        // otherwise the tap does nothing.
                        if (!ZomatoHelper.hasAccessToken()) {
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                    }
                });
            } else {
                try {
                    // On this path the profile shown is always the logged-in user's, whatever the
                    // arguments said.
                    userId = preferences.getInt("uid", 0);
                    // The list is hidden and the progress shown while LoadUserTask runs;
                    // refreshViews swaps them back when it finishes.
                    new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                } catch (Throwable tr) {
                    CrashReporter.logException(tr);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting the flag lets setUserVisibleHint load again after the view is recreated.
        needsVisibleHint = true;
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        dataLoaded = false;
        userLoading = true;
        isLoadingMore = false;
        photosLoading = false;
        // Everything below stores the activity, display sizes, preferences and the shared header
        // view for later methods, so it must run before any loader or upload callback uses them.
        this.activity = (AppCompatActivity) getActivity();

        // The app indexing client is connected in onStart and disconnected in onStop;
        // updateAppIndex starts and ends the view action on it.
        apiClient = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();

        rootView = getView();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        app = ZomatoApp.getInstance();
        preferences = AppPrefs.getPreferences();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // baseUnit and screenWidth get the same display width.
        baseUnit = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        loggedInUid = preferences.getInt("uid", 0);
        browserId = loggedInUid;
        extraHeight = preferences.getInt("statusBarHeight", 0);

        // One inflated header is stored in four fields, which stay aliases of the same view tree.
        containerView = pageView = infoContainer = topHeader = (ViewGroup) inflater.inflate(R.layout.user_tab_info_top, null);
        // The journey footer is created once and reused by both journey loaders.
        footerView = inflater.inflate(R.layout.journey_footer, null);
        Bundle bundle = getArguments();

        // Argument handling, the result dialog setup and the page sizing happen only when
        // arguments were passed.
        if (bundle != null) {
            userId = bundle.getInt("USERID");
            fromHome = false;
            // fromHome stays false unless the argument is present; it later takes one extra tab
            // height off the page.
            if (bundle.get("fromHome") != null) {
                fromHome = bundle.getBoolean("fromHome");
            }
            if (bundle.getString("group_id") != null) {
                groupId = bundle.getString("group_id");
            }
            // The Source check is case-sensitive and only the exact value "Router" sets
            // openedFromRouter.
            if ((bundle.getString("Source") != null) && (bundle.getString("Source").equals("Router"))) {
                openedFromRouter = true;
            }
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

            // Request code 2333 with no user id, or a "share_review" source, means a review was
            // just written: the logged-in user is shown, and the review extras are copied into a
            // fresh Intent for queueReviewUpload.
            if (((userId == 0) && (bundle.getInt("request_code") == 2333))
                    || "share_review".equals(bundle.getString("source"))) {
                userId = preferences.getInt("uid", 0);
                loggedInUid = preferences.getInt("uid", 0);

                ZomatoHelper.logInfo("TagShare", "Entered UserPageFragment");
                // queueReviewUpload reads only Intent extras, so every argument it needs is copied
                // over by key.
                Intent i = new Intent();
                i.putExtra("review", bundle.getString("review"));
                i.putExtra("rating", bundle.getDouble("rating"));
                i.putExtra("res_id", bundle.getInt("res_id"));
                i.putExtra("selected_photos_count", bundle.getInt("selected_photos_count"));
                i.putExtra("selected_photos", bundle.getSerializable("selected_photos"));
                i.putExtra("request_code", 2333);
                i.putExtra("res_name", bundle.getString("res_name"));
                i.putExtra("restaurant", bundle.getSerializable("restaurant"));
                i.putExtra("twitter_share", bundle.getInt("twitter_share", 0));
                i.putExtra("fb_share", bundle.getInt("fb_share", 0));

                // The optional extras are copied only when present, because queueReviewUpload
                // checks for them with containsKey.
                if (bundle.containsKey("instagramPhotos")) {
                    i.putExtra("instagramPhotos", bundle.getString("instagramPhotos"));
                }
                if (bundle.containsKey("with_user_review")) {
                    i.putExtra("with_user_review", bundle.getString("with_user_review"));
                }
                // queueReviewUpload only fills in ids and shows progress before queuing; no
                // profile load is started from this branch.
                queueReviewUpload(i);
            } else if ((bundle.getInt("request_code") == 101)) {
                userId = preferences.getInt("uid", 0);
                loggedInUid = preferences.getInt("uid", 0);

                Intent i = new Intent();
                i.putExtra("review", bundle.getString("review"));
                i.putExtra("rating", bundle.getDouble("rating"));
                i.putExtra("revId", bundle.getInt("revId"));
                i.putExtra("res_id", bundle.getInt("res_id"));
                i.putExtra("selected_photos_count", bundle.getInt("selected_photos_count"));
                i.putExtra("selected_photos", bundle.getSerializable("selected_photos"));
                i.putExtra("removed_photos", bundle.getSerializable("removed_photos"));
                i.putExtra("request_code", 101);
                i.putExtra("res_name", bundle.getString("res_name"));
                i.putExtra("restaurant", bundle.getSerializable("restaurant"));
                i.putExtra("uid", userId);
                i.putExtra("USERID", userId);
                queueReviewUpload(i);
            } else if ((bundle.getInt("request_code") == 102)) {
                userId = preferences.getInt("uid", 0);
                loggedInUid = preferences.getInt("uid", 0);

                Intent i = new Intent();
                Bundle initBundle = new Bundle();
                initBundle.putString("Source", "Individual Review");
                initBundle.putInt("res_id", bundle.getInt("res_id"));
                i.putExtra("request_code", 102);
                i.putExtra("Init", initBundle);
                i.putExtra("revId", bundle.getInt("revId"));
                i.putExtra("position", bundle.getInt("position"));
                queueReviewUpload(i);
            } else {
                try {
                    // Outside Home the profile loads right away; inside Home the first visible
                    // setUserVisibleHint call starts it instead.
                    if (isAdded() && !(getActivity() instanceof Home)) {
                        new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
                        rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }

            feedKey = activity.getResources().getString(R.string.profile_picture_successful_removed);

            // The result dialog uses the application context and a translucent, title-less window;
            // its success and failure panes close it on tap.
            resultDialog = new Dialog(activity.getApplicationContext(), android.R.style.Theme_Translucent);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = inflater.inflate(R.layout.resultdialog, null);
            resultDialog.setContentView(dialogView);

            successLayout = (LinearLayout) resultDialog.findViewById(R.id.Success);
            loadingLayout = (LinearLayout) resultDialog.findViewById(R.id.Loading);
            failureLayout = (LinearLayout) resultDialog.findViewById(R.id.Failure);
            successSubtitle = (TextView) resultDialog.findViewById(R.id.Success_Subtitle);
            failureLayout.setVisibility(View.GONE);

            // Tapping success only hides the dialog, so it can be shown again.
            successLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resultDialog.hide();
                }
            });

            // Tapping failure dismisses the dialog outright.
            failureLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resultDialog.dismiss();
                }
            });
            // Page height is the screen height minus status bar and tab strip, and inside Home
            // minus one more tab height. For example 1920 - 72 - 144 = 1704, or 1560 when
            // fromHome.
            int screenTabHeight = (int) (screenHeight - extraHeight - activity.getResources().getDimension(R.dimen.tab_height));
            if (fromHome) {
                rootView.findViewById(R.id.user_page_container).getLayoutParams().height =
                        (int) (screenTabHeight - activity.getResources().getDimension(R.dimen.tab_height));
            } else {
                rootView.findViewById(R.id.user_page_container).getLayoutParams().height = screenTabHeight;
            }
            // The page is as wide as the display.
            rootView.findViewById(R.id.user_page_container).getLayoutParams().width = baseUnit;
        }

        // Both registrations happen whether or not arguments exist, and onDestroy undoes them.
        UploadManager3.addListener(this);
        app.addLocationListener(this);

    }

    /**
     * Drops references to the activity, views, dialog and profile so the destroyed fragment holds
     * none of them, then unregisters it from upload and location events.
     */
    @Override
    public void onDestroy() {
        app.removeLocationListener(this);
        activity = null;
        rootView = null;
        preferences = null;
        user = null;
        fetchedUser = null;
        topHeader = null;
        // The adapter's own references are cleared before the field is dropped.
        if (feedAdapter != null) {
            feedAdapter.clearReferences();
        }
        feedAdapter = null;
        inflater = null;
        resultDialog = null;
        successLayout = null;
        failureLayout = null;
        loadingLayout = null;
        successSubtitle = null;
        scheduler = null;
        dataLoaded = false;
        userLoading = true;
        // After this no upload callback reaches the fragment; callbacks that were already running
        // check isAdded before touching views.
        UploadManager3.removeListener(this);
        UploadManager3.removeListener(reviewUploadListener);
        UploadManager3.removeListener(editUploadListener);
        UploadManager3.removeListener(photoUploadListener);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Free cached bitmaps once the native heap passes 70% of the maximum memory
        if((double) Debug.getNativeHeapAllocatedSize() /
                (double) Runtime.getRuntime().maxMemory() > 0.7){
            // As an example, with a 256 MB maximum the cache is cleared once the native heap holds
            // more than about 179 MB.
            app.bitmapCache.clear();
        }

        if (apiClient != null) {
            // The view action is ended while the client is still connected, so the end call comes
            // before disconnect.
            updateAppIndex(false);
            apiClient.disconnect();
        }

        super.onStop();
    }

    public interface PairCallback {
        /**
         * Callers pass the vanity URL as the first argument and the display name as the second.
         */
        public void onResult(String userName, String imageUrl);
    }


    /**
     * The header is set up first because the pager pages read headerView and expandedHeight, which
     * bindUserInfo sets, when they are instantiated.
     */
    private void setupViews() {
        setupHeaderViews();
        setupViewPager();
    }

    private void setupViewPager() {
        // A fourth blog tab exists only when the blog count is positive.
        if(user.getBlogsCount() > 0) {
            pageCount = 4;
        } else {
            pageCount = 3;
        }
        // Fresh flag arrays let the new lists of a rebuilt pager get their spacer and rank headers
        // again.
        headerAddedFlags = new Boolean[pageCount];
        footerAddedFlags = new Boolean[pageCount];
        // The tab strip belongs to the activity's layout, so it is looked up there and not in
        // rootView.
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.dineline_tabs);
        ViewUtils.styleTabStrip(tabs, activity);
        viewPager = (ViewPager) rootView.findViewById(R.id.dineline_view_pager);
        // Keeping every page alive keeps each list, its loaded data and its headers when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pageCount);
        tabAdapter = new TabPagerAdapter();
        viewPager.setAdapter(tabAdapter);
        tabs.setViewPager(viewPager);

        // On a page change, the new page's list is scrolled to match the header's current
        // translation, so the header does not jump.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // instantiateItem tags each page with its position, which is what
                    // findViewWithTag relies on here.
                    View pageView = viewPager.findViewWithTag(position);
                    if (pageView != null) {
                        // offset is how much of the header shows above the tab strip. With header
                        // 840, translation -300 and tab 120 it is 420, so the list is adjusted by
                        // 540; with translation -720 it is 0 and the list is adjusted by 0.
                        int offset = headerView.getHeight() + (int) headerView.getTranslationY() - (int) (getResources().getDimension(R.dimen.tab_height));
                        AdjustableListView list = (AdjustableListView) pageView.findViewById(getListId(position));
                        if (offset > 0) {
                            list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY());
                        } else {
                            list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height));
                        }
                    }
                }catch (Exception e){
                    // A missing list or header (the cast, or a page not laid out yet) is logged,
                    // and the page change goes on.
                    CrashReporter.logException(e);
                }
            }
        });
    }

    /**
     * Maps a tab position to the id of its list view inside that page's layout.
     */
    private int getListId(int position) {
        int listId = 0;
        switch (position) {
            case firstTab:
                listId = R.id.dineline_tab_listview;
                break;
            case secondTab:
            // The fourth page inflates the same layout as the reviews page, so both share the
            // reviews list id.
            case fourthTab:
                listId = R.id.reviews_list;
                break;
            case thirdTab:
                listId = R.id.photo_list;
                break;
        }
        // An unknown position yields 0, which findViewById will not match.
        return listId;
    }

    /**
     * A slot still holding null counts as false and is stored as false.
     */
    private boolean isFooterAdded(int num) {
        if(footerAddedFlags[num] == null) {
            footerAddedFlags[num] = false;
        }
        return footerAddedFlags[num];
    }

    private boolean isHeaderAdded(int num) {
        if(headerAddedFlags[num] == null) {
            headerAddedFlags[num] = false;
        }
        return headerAddedFlags[num];
    }

    /**
     * Prepares one page's list: no dividers, a transparent spacer row of expandedHeight the first
     * time, a hidden rank header on every tab but the first, and then that tab's loader.
     */
    private void setupTabListView(RelativeLayout v, int position) {
        AdjustableListView list = (AdjustableListView) v.findViewById(getListId(position));
        // Divider height 0 together with a null divider removes the gaps between rows.
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);

        // The flag keeps a page that is instantiated again from stacking a second spacer row.
        if(!isHeaderAdded(position)) {
            View view = new View(activity);
            // The spacer is as tall as the expanded header, so row 0 of the real content starts
            // just below it.
            view.setLayoutParams(new AbsListView.LayoutParams(baseUnit, expandedHeight));
            list.addHeaderView(view);
            headerAddedFlags[position] = true;
        }
        // Despite its name, footerAddedFlags guards the rank header, which is added as a list
        // header after the spacer.
        if(!isFooterAdded(position) && position != firstTab) {
            if ((position == thirdTab)) {
                // The rank header starts hidden; updateLeaderboardHeaders fills and shows it once
                // leaderboard data arrives with the journey.
                containerOne = inflater.inflate(R.layout.leaderboard_user_stats, null);
                containerOne.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                containerOne.setVisibility(View.GONE);
                list.addHeaderView(containerOne);
            } else if ((position == secondTab)) {
                containerTwo = inflater.inflate(R.layout.leaderboard_user_stats, null);
                containerTwo.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                containerTwo.setVisibility(View.GONE);
                list.addHeaderView(containerTwo);
            } else if ((position == fourthTab)) {
                blogsHeader = inflater.inflate(R.layout.leaderboard_user_stats, null);
                blogsHeader.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                blogsHeader.setVisibility(View.GONE);
                list.addHeaderView(blogsHeader);
            }
            // The flag is set after any of the three branches, so each page gets at most one rank
            // header.
            footerAddedFlags[position] = true;
        }

        // Unlike the headers, the loader starts on every instantiation of the page, not just the
        // first.
        switch (position) {
            case firstTab:
                startLoading(list);
                break;
            case secondTab:
                // startFollowersTask loads the reviews list (reviewsPath) into this page.
                startFollowersTask(v);
                break;
            case thirdTab:
                startPhotoTask(v);
                break;
            case fourthTab:
                // startFollowingTask loads the blog posts list (blogPostsPath) into the fourth
                // page.
                startFollowingTask(v);
                break;
        }
    }

    /**
     * Fills the three rank headers from user.getLeaderboard(), which LoadJourneyTask sets from the
     * journey response. It runs after each journey load while online.
     */
    private void updateLeaderboardHeaders() {

        // A header shows only when its count is positive, its leaderboard section has a non-empty
        // city name, and the header has already been inflated by its page.
        if (user.getReviewsCount() > 0 && user.getLeaderboard() != null && user.getLeaderboard().getReviews() != null
                && user.getLeaderboard().getReviews().getCityName() != null
                && user.getLeaderboard().getReviews().getCityName().length() > 0 && containerTwo != null) {

            // Both the header and its inner container are made visible, because the offline path
            // of LoadJourneyTask hides only the inner container.
            containerTwo.setVisibility(View.VISIBLE);
            containerTwo.findViewById(R.id.container).setVisibility(View.VISIBLE);
            Drawable review = getResources().getDrawable(R.drawable.leaderboard_review);

            String reviewText = getResources().getString(R.string.dineline_rank_header_reviews);

            // Rank, city and city id are captured as finals for the click listener below.
            final String rank = user.getLeaderboard().getReviews().getRank();
            final String city = user.getLeaderboard().getReviews().getCityName();
            final int cityId = user.getLeaderboard().getReviews().getCityId();

            ((ZImageView) containerTwo.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(review);
            ((ZTextView) containerTwo.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));

            ((LinearLayout.LayoutParams) containerTwo.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

            // The title is shown and placed just above the rank text.
            containerTwo.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) containerTwo.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, 0);
            ZTextView title = (ZTextView) containerTwo.findViewById(R.id.leaderboard_initiate_title);
            title.setText(reviewText);

            // Tapping opens the leaderboard; index 0 here means the reviews board, 1 photos and 2
            // blogs in the other headers.
            containerTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                    leaderboard.putExtra("index", 0);
                    leaderboard.putExtra("city_id", cityId);
                    leaderboard.putExtra("city_name", city);
                    leaderboard.putExtra("user_id", user.getId());
                    startActivity(leaderboard);

                }
            });

        } else if (containerTwo != null) {
            // containerTwo is null until the pager has built its list's page.
            containerTwo.setVisibility(View.GONE);
            ((ListView) rootView.findViewById(getListId(1))).removeHeaderView(containerTwo);
        }

        // Same checks and layout as the reviews header, using the photo leaderboard section.
        if (user.getPhotosCount() > 0 && user.getLeaderboard() != null && user.getLeaderboard().getPhotos() != null
                && user.getLeaderboard().getPhotos().getCityName() != null
                && user.getLeaderboard().getPhotos().getCityName().length() > 0 && containerOne != null) {

            containerOne.setVisibility(View.VISIBLE);
            containerOne.findViewById(R.id.container).setVisibility(View.VISIBLE);
            Drawable photo = getResources().getDrawable(R.drawable.leaderboard_photo);

            String photoText = getResources().getString(R.string.dineline_rank_header_photos);

            final String rank = user.getLeaderboard().getPhotos().getRank();
            final String city = user.getLeaderboard().getPhotos().getCityName();
            final int cityId = user.getLeaderboard().getPhotos().getCityId();

            ((ZImageView) containerOne.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(photo);
            ((ZTextView) containerOne.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));
            ((LinearLayout.LayoutParams) containerOne.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

            ((LinearLayout.LayoutParams) containerOne.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                    (int) getResources().getDimension(R.dimen.padding_small), 0, 0);

            containerOne.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
            ZTextView title = (ZTextView) containerOne.findViewById(R.id.leaderboard_initiate_title);
            title.setText(photoText);

            containerOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                    // Photos use index 1.
                    leaderboard.putExtra("index", 1);
                    leaderboard.putExtra("city_id", cityId);
                    leaderboard.putExtra("city_name", city);
                    leaderboard.putExtra("user_id", user.getId());
                    startActivity(leaderboard);
                }
            });

        } else if (containerOne != null) {
            // containerOne is null until the pager has built its list's page.
            containerOne.setVisibility(View.GONE);
            ((ListView) rootView.findViewById(getListId(2))).removeHeaderView(containerOne);
        }

        // The blog header is only considered when the pager has four pages.
        if (pageCount == 4) {
            // Same conditions as the other headers, using the blog leaderboard section.
            if (user.getBlogsCount() > 0 && user.getLeaderboard() != null && user.getLeaderboard().getBlogs() != null
                    && user.getLeaderboard().getBlogs().getCityName() != null
                    && user.getLeaderboard().getBlogs().getCityName().length() > 0 && blogsHeader != null) {

                blogsHeader.setVisibility(View.VISIBLE);
                Drawable blogs = getResources().getDrawable(R.drawable.leaderboard_blog);

                String blogText = getResources().getString(R.string.dineline_rank_header_blogs);

                final String rank = user.getLeaderboard().getBlogs().getRank();
                final String city = user.getLeaderboard().getBlogs().getCityName();
                final int cityId = user.getLeaderboard().getBlogs().getCityId();

                ((ZImageView) blogsHeader.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(blogs);
                ((ZTextView) blogsHeader.findViewById(R.id.leaderboard_initiate_text)).setText(buildRankText(rank, city));
                ((LinearLayout.LayoutParams) blogsHeader.findViewById(R.id.leaderboard_initiate_text).getLayoutParams()).setMargins(0,
                        (int) getResources().getDimension(R.dimen.padding_small), 0, (int) getResources().getDimension(R.dimen.padding_side));

                blogsHeader.findViewById(R.id.leaderboard_initiate_title).setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) blogsHeader.findViewById(R.id.leaderboard_initiate_title).getLayoutParams()).setMargins(0,
                        (int) getResources().getDimension(R.dimen.padding_small), 0, 0);

                ZTextView title = (ZTextView) blogsHeader.findViewById(R.id.leaderboard_initiate_title);
                title.setText(blogText);

                blogsHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent leaderboard = new Intent(activity, ShowLeaderboard.class);
                        // Blogs use index 2.
                        leaderboard.putExtra("index", 2);
                        leaderboard.putExtra("city_id", cityId);
                        leaderboard.putExtra("city_name", city);
                        leaderboard.putExtra("user_id", user.getId());
                        startActivity(leaderboard);
                    }
                });
            } else {
                blogsHeader.setVisibility(View.GONE);
                ((ListView) rootView.findViewById(getListId(3))).removeHeaderView(blogsHeader);
            }
        }


    }

    /**
     * Builds the rank sentence and bolds the rank: for rank "12", rankText is "#12", and the span
     * covers the first "#12" in the formatted sentence.
     */
    private SpannableString buildRankText(String rank, String city) {

        String rankText = "#" + rank;

        String fullText;
        // The sentence wording depends on whether the viewer is looking at their own profile.
        if (userId == browserId)
            fullText = getResources().getString(R.string.dineline_rank_in_city, rankText, city);
        else
            fullText = getResources().getString(R.string.dineline_rank_in_city_others, rankText, city);

        SpannableString string = new SpannableString(fullText);

        // The span covers only the first occurrence of the rank text.
        string.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(rankText), fullText.indexOf(rankText) + rankText.length(), 0);

        return string;
    }

    /**
     * Loads the photos tab into the given page view.
     */
    public void startPhotoTask(View contentView) {

        // The anonymous subclass sends the task's add-photo request into startPhotoUploadFlow.
        UserPhotosTask photoTask = new UserPhotosTask(userId, user.get_name(), browserId, activity, contentView, this) {
            @Override
            public void onAddPhotoRequested() {
                startPhotoUploadFlow();
            }
        };
        photoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Keeps the upload listener exposed by the task.
        editListener = photoTask.getUploadListener();

    }

    /**
     * Opens the photo upload screen only if the accounts permission request returns true and the
     * check reports it granted; otherwise onRequestPermissionsResult retries when the grant comes
     * in.
     */
    private void startPhotoUploadFlow() {
        if (PermissionHelper.requestAccountsPermission(activity)
                && PermissionHelper.checkAccountsPermission(activity) == PackageManager.PERMISSION_GRANTED) {
            Intent photoUpload = new Intent(activity, PhotoUploadActivity.class);
            photoUpload.putExtra("photo_upload_source", "UserPage");
            // The result goes to the activity (request code 2331), not to this fragment's
            // onActivityResult.
            activity.startActivityForResult(photoUpload, 2331);
        }

        // The event is logged whether or not the upload screen opened.
        onEvent("started_photo_upload_flow", "", "");
    }

    /**
     * The name aside, this loads the reviews list (reviewsPath) for the shown user.
     */
    public void startFollowersTask(View contentView) {

        UserReviewsTask followersTask = new UserReviewsTask(AppConstants.reviewsPath, userId,
                user.get_name(), browserId, contentView, activity, this);
        followersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        // Keeps the task's upload listener.
        this.followersTask = followersTask.asUploadListener();

    }

    /**
     * Loads the blog posts list (blogPostsPath) into the fourth page.
     */
    public void startFollowingTask(View contentView) {

        UserReviewsTask follwingTask = new UserReviewsTask(AppConstants.blogPostsPath, userId,
                user.get_name(), browserId, contentView, activity, this);
        follwingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.followListener = follwingTask.asUploadListener();

    }

    /**
     * Rewrites the tab labels with counts, for example "Reviews (5)", or the bare label when the
     * count is zero or the profile is missing.
     */
    private void updateTabTitles() {

        try {
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.dineline_tabs);
            // The strip's first child is the row of tab views; in it index 1 is reviews, 2 photos
            // and 3 blogs.
            LinearLayout layout = (LinearLayout) tabs.getChildAt(0);

            TextView reviews = (TextView) layout.getChildAt(1);
            if (user == null || user.getReviewsCount() <= 0) {
                reviews.setText(getResources().getString(R.string.Reviews));
            } else {
                reviews.setText(getResources().getString(R.string.Reviews) + " ("
                        + user.getReviewsCount() + ")");
            }

            TextView photos = (TextView) layout.getChildAt(2);
            if (user == null || user.getPhotosCount() <= 0) {
                photos.setText(getResources().getString(R.string.Photos));
            } else {
                photos.setText(getResources().getString(R.string.Photos) + " ("
                        + user.getPhotosCount() + ")");
            }

            // A fourth label exists only when the pager has four pages.
            if (layout.getChildCount() == 4) {
                TextView blogs = (TextView) layout.getChildAt(3);
                if (user == null || user.getBlogsCount() <= 0) {
                    blogs.setText(getResources().getString(R.string.blogs));
                } else {
                    blogs.setText(getResources().getString(R.string.blogs) + " ("
                            + user.getBlogsCount() + ")");
                }
            }
        } catch (Exception e) {
            // A strip that is not laid out yet, or tab children that are not TextViews, only log
            // an exception.
            CrashReporter.logException(e);
        }
    }

    // Scroll offset of the list; the expanded header height counts once the first row is scrolled past.
    public int getScrollY(AbsListView view) {
        // An empty list counts as scrolled 0.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        // Row height is taken from the first visible child. With first visible position 2, child
        // height 300, top -50 and expandedHeight 720 the result is 50 + 720 + 600 = 1370.
        return -top + (firstVisiblePosition >= 1 ? expandedHeight : 0) + (c.getHeight() * firstVisiblePosition);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows one more share; see shareProfile.
        reviewsLoading = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the indexing client and starts the view action for the loaded profile, if there
        // is one.
        if (apiClient != null) {
            apiClient.connect();
            updateAppIndex(true);
        }

    }

    /**
     * Despite its name, this reloads no data: it only matches the header's translation to the
     * current page's list scroll. Scroll listeners call it on every scroll event.
     */
    public void reloadCurrentPage() {
        if (viewPager != null) {
            try {

                // The pager child at the current index is taken to be the current page.
                int position = viewPager.getCurrentItem();
                View currPager = viewPager.getChildAt(position);
                // A missing page or list raises an exception, which is logged.
                AbsListView currList = (AbsListView) currPager.findViewById(getListId(position));
                if (currList != null) {
                    updateHeaderOffset(currList);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Opens the profile editor with the current profile values; nothing happens until a profile
     * with a positive id has loaded.
     */
    public void openEditProfile() {
        if (user != null && user.getId() > 0) {
            Intent editProfileIntent = new Intent(activity, EditProfile.class);
            editProfileIntent.putExtra("name", user.get_name());
            editProfileIntent.putExtra("bio", user.getBio());
            editProfileIntent.putExtra("city", user.get_city());
            editProfileIntent.putExtra("city_id", user.getCityId());
            editProfileIntent.putExtra("phone", user.get_phone());
            editProfileIntent.putExtra("uid", user.getId());
            editProfileIntent.putExtra("fb_connect_flag", user.getFacebookConnectFlag());
            editProfileIntent.putExtra("fb_name", user.getFacebookName());
            editProfileIntent.putExtra("fb_post_flag", user.getPostToFacebookFlag());
            editProfileIntent.putExtra("thumb_exists", user.isThumbExists());
            editProfileIntent.putExtra("thumb_url", user.get_thumb_image());
            editProfileIntent.putExtra("large_url", user.get_large_image());
            editProfileIntent.putExtra("twitter_id", user.getTwitterId());
            editProfileIntent.putExtra("twitter_name", user.getTwitterName());
            editProfileIntent.putExtra("twitter_handle", user.getTwitterHandle());
            editProfileIntent.putExtra("twitter_status", user.getTwitterStatus());
            // The vanity URL is passed only when it is non-empty.
            if (user.getVanityUrl() != null && !user.getVanityUrl().equals("") && user.getVanityUrl().length() > 0) {
                editProfileIntent.putExtra("vanity_url", user.getVanityUrl());
            }
            // The result (request code 600) goes to the activity; onActivityResult below handles
            // code 600 if it is forwarded.
            activity.startActivityForResult(editProfileIntent, 600);
            trackTap("tapped_edit_profile", "", "");
        }
    }

    /**
     * Binds the header and wires its share, follow/edit and picture taps.
     */
    private void setupHeaderViews() {

        headerView = rootView.findViewById(R.id.dineline_header_and_tabs_container);
        // bindUserInfo also measures the header and sets expandedHeight and collapseOffset, which
        // the pager needs.
        bindUserInfo(user.getActivities().getNewsfeed());

        infoContainer.findViewById(R.id.infoview_user_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareProfile();
            }
        });

        // This replaces the follow listener that bindUserInfo set on the same container a moment
        // earlier; onFollowClicked itself sends logged-out viewers to login.
        infoContainer.findViewById(R.id.infoview_user_follow_or_edit_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonview) {
                onFollowClicked(buttonview);
            }
        });

        // The picture opens full size only when the profile has a thumbnail.
        if (user.isThumbExists()) {

            infoContainer.findViewById(R.id.infoview_user_image_container).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent largeImage = new Intent(activity, LargeImage.class);
                            Bundle imageBundle = new Bundle();
                            imageBundle.putString("URL", user.get_large_image());
                            largeImage.putExtra("Init", imageBundle);
                            startActivity(largeImage);
                        }
                    });
        }

    }

    /**
     * Shares a text link to the profile through the system chooser.
     */
    public void shareProfile() {

        // Nothing is shared before a profile has loaded.
        if (user == null)
            return;
        // Blocks repeated shares until the fragment resumes again.
        if (!reviewsLoading) {
            return;
        }
        reviewsLoading = false;

        // The link ends with the profile's user id.
        String uri = " http://short.example/u/" + user.getId();

        String fullText;
        // The share text reads differently for the viewer's own profile and for someone else's,
        // whose name it includes.
        if (browserId == user.getId())
            fullText = activity.getResources().getString(R.string.share_user_self) + uri;
        else
            fullText = activity.getResources().getString(R.string.share_user_others, user.get_name()) + uri;

        Intent openInIntent = new Intent(Intent.ACTION_SEND);
        openInIntent.setType("text/plain");
        openInIntent.putExtra(Intent.EXTRA_TEXT, fullText);

        activity.startActivity(Intent.createChooser(openInIntent, activity.getResources().
                getString(R.string.toast_share_longpress)));

        // The analytics event carries the link as its label.
        AnalyticsTracker.sendEvent(JEvent.create("share", "user"), uri, "");
        trackTap("share_profile", "", "");

    }

    /**
     * Handles results that reach the fragment: login (100), profile edit (600) and vanity URL
     * (786).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Request 100 with result 1432, 1433 or 1434 reloads the page as the logged-in user.
        if (requestCode == 100
                && (resultCode == 1433 || resultCode == 1432
                    || resultCode == 1434)) {

            // Both the shown and the viewing id become the stored login id.
            userId = preferences.getInt("uid", 0);
            browserId = preferences.getInt("uid", 0);
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            // LoadUserTask calls refreshViews when done, which hides the progress shown just
            // above.
            new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        }

        // Request 600 with result 601 copies the edited values into the profile and the header.
        if (requestCode == 600) {

            if (resultCode == 601) {

                // The edited values come back in the result Intent's extras.
                Bundle bundle = intent.getExtras();

                String username = bundle.getString("name");
                String phone = bundle.getString("phone");
                String fb_flag = bundle.getString("fb_connect_flag");
                String fb_post_flag = bundle.getString("fb_post_flag");
                String large_image = bundle.getString("largeUrl");
                String thumb_image = bundle.getString("thumbUrl");
                String fb_name = bundle.getString("fb_name");
                boolean isThumbExists = bundle.getBoolean("thumbExists");

                String twitter_id = bundle.getString("twitter_id");
                String twitter_name = bundle.getString("twitter_name");
                String twitter_handle = bundle.getString("twitter_handle");
                int twitter_status = bundle.getInt("twitter_status");

                // Without a loaded profile, the edit result is ignored.
                if (user != null) {
                    // An empty name keeps the current one; a new one also goes to preferences
                    // under "username".
                    if (!username.equals("")) {
                        user.setName(username);
                        ((TextView) infoContainer.findViewById(R.id.user_name)).setText(username);
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putString("username", username);
                        prefEditor.commit();
                    }

                    // Picture fields change only when a thumbnail URL came back. The header shows
                    // the large image, rounded to baseUnit*3/20 pixels (162 for a 1080 px screen).
                    if (thumb_image != null) {
                        try {

                            loadImageWithProgress(large_image,
                                    (ImageView) infoContainer.findViewById(R.id.infoview_user_image),
                                    "user", baseUnit * 3 / 20, baseUnit * 3 / 20, false);

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                        user.setThumbImage(thumb_image);
                        user.setLargeImage(large_image);
                        user.setThumbExists(isThumbExists);

                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putString("thumbUrl", thumb_image);
                        prefEditor.commit();
                    }
                    // The other fields are written even when they are null, except the first
                    // social name, which is only written when present.
                    if (fb_name != null)
                        user.setFacebookName(fb_name);
                    user.setPhone(phone);
                    user.setFacebookConnectFlag(fb_flag);
                    user.setPostToFacebookFlag(fb_post_flag);

                    user.setTwitterId(twitter_id);
                    user.setTwitterName(twitter_name);
                    user.setTwitterHandle(twitter_handle);
                    user.setTwitterStatus(twitter_status);

                    // The key is the same profile info URL string that LoadUserTask reads, so the
                    // edited profile serves the next load. 60*60*24 is 86400 seconds, one day.
                    RequestCache.storeInCache(ApiClient.getBaseUrl() +
                            "userdetails.json/" + userId + "?browser_id=" + browserId +
                            "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 60*60*24);
                }
            }

        }

        // Request 786 with RESULT_OK and a "vanity_url" extra stores the new vanity URL in the
        // profile and in preferences and tells the host.
        if (requestCode == 786 && resultCode == Activity.RESULT_OK && intent.getExtras() != null &&
                intent.getExtras().getString("vanity_url") != null) {
            user.setVanityUrl(intent.getExtras().getString("vanity_url"));

            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString("vanity_url", intent.getExtras().getString("vanity_url"));
            prefEditor.commit();

            if (callbacks != null)
                callbacks.onResult(getUser().getVanityUrl(), getUser().get_name());
        }

    }

    /**
     * Builds the journey rows and hands them to bindFeedList: the viewer's pending uploads first
     * (own profile only), then the loaded newsfeed.
     */
    private void loadActivityList(ListView Mylist) {

        // Nothing is bound before a profile has loaded.
        if (user == null)
            return;

        try {
            ArrayList<NewsFeedItem> items = new ArrayList<>();
            // Pending uploads are only shown on the viewer's own profile.
            if (user.getId() == preferences.getInt("uid", 0)) {

                // Each upload is inserted at index 0, so their order flips: uploads [A, B] become
                // rows [B, A, feed...]. item.data must hold a serialized NewsFeedItem;
                // queueReviewUpload writes it that way.
                for (UploadItem item : UploadManager2.getUploads(preferences.getInt("uid", 0)))
                    items.add(0, (NewsFeedItem) RequestCache.deserialize(item.data,
                            "user_activity"));
            }
            // A missing or empty newsfeed adds nothing, and bindFeedList then shows its
            // empty-state footer.
            if (user.getActivities() != null && user.getActivities().getNewsfeed() != null &&
                    user.getActivities().getNewsfeed().size() > 0)
                items.addAll(user.getActivities().getNewsfeed());

            // A failure while reading uploads or binding is logged, and the list keeps whatever it
            // had.
            bindFeedList(items, Mylist);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }
	
	/**
	 * Fills the shared header from the profile, then measures it to set expandedHeight, scrollMax
	 * and collapseOffset.
	 */
	private void bindUserInfo(ArrayList<NewsFeedItem> sortedItems) {
		// All header sizes scale with the screen width: top padding baseUnit/20, picture
		// baseUnit/4, and so on.
		pageView.findViewById(R.id.infoview_user_info_container).setPadding(0,(baseUnit/20),0,0);
		((LinearLayout.LayoutParams) pageView.findViewById(R.id.infoview_user_info_container).getLayoutParams()).width = baseUnit;
		ImageView image = (ImageView)pageView.findViewById(R.id.infoview_user_image);
		// The picture is a square a quarter of the screen wide (270 px on a 1080 px screen).
		image.getLayoutParams().height = baseUnit/4;
		image.getLayoutParams().width = baseUnit/4;
		// An OutOfMemoryError while loading the picture is logged instead of crashing the header
		// bind.
		try {
			loadImageWithProgress(user.get_large_image(), image, "userlarge",baseUnit/4,baseUnit/4, false);
		} catch (OutOfMemoryError oOfM) {
			CrashReporter.logException(oOfM);
		}catch (Exception oOfM) {
			CrashReporter.logException(oOfM);
		}
		View userVerfified = pageView.findViewById(R.id.user_verified);
		View celebrity = pageView.findViewById(R.id.user_celebrity);
		// The verified badge is baseUnit/20 square with a baseUnit/40 right margin.
		if(user.isVerifiedUser()){
			userVerfified.setVisibility(View.VISIBLE);
			((FrameLayout.LayoutParams) userVerfified.getLayoutParams()).setMargins(0,0,(baseUnit/40),0);
			userVerfified.getLayoutParams().width= baseUnit/20;
			userVerfified.getLayoutParams().height= baseUnit/20;
		}else{
			pageView.findViewById(R.id.user_verified).setVisibility(View.GONE);
		}
		// A celebrity badge takes the place of the verified badge, which is hidden even for
		// verified users.
		if(user.isCelebrity()){
			celebrity.setVisibility(View.VISIBLE);
			userVerfified.setVisibility(View.GONE);
			((FrameLayout.LayoutParams) celebrity.getLayoutParams()).setMargins(0,0,(baseUnit/40),0);
			celebrity.getLayoutParams().width= baseUnit/20;
			celebrity.getLayoutParams().height= baseUnit/20;
		}else{
			pageView.findViewById(R.id.user_celebrity).setVisibility(View.GONE);
		}
		pageView.findViewById(R.id.infoview_user_share).setVisibility(View.VISIBLE); 
		((LinearLayout.LayoutParams) pageView.findViewById(R.id.infoview_user_image_container).getLayoutParams()).setMargins(baseUnit/10, 0, baseUnit/10, 0);
		
		// Own profile shows the edit icon; a followed user a green followed icon; anyone else a
		// grey follow icon.
		if (preferences.getInt("uid", 0) == user.getId()) {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_edit));
		} else if (user.getFollowedByBrowser()) {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_followed));
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_green));
		} else {
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(getResources().getString(R.string.iconfont_follow));
			((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_darkest_grey));
		}
		
		// Requires a token before following. setupHeaderViews later replaces this listener on the
		// same view.
		pageView.findViewById(R.id.infoview_user_follow_or_edit_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ZomatoHelper.hasAccessToken()){
					UserPageFragment.this.onFollowClicked(v);
				}else{
					ZomatoHelper.startZomatoActivity(false, activity);
				}

			}
		});
		
		TextView userName = (TextView)pageView.findViewById(R.id.infoview_user_name);
		userName.setText(user.get_name());
		pageView.findViewById(R.id.infoview_user_name).setPadding(baseUnit/20, baseUnit/40, baseUnit/20, 0);
		
		((TextView) pageView.findViewById(R.id.textViewLevelText)).setAllCaps(true);
		// The link row appears when either a website or a blog link exists; the website wins when
		// both are set.
		if(user.getBlogLink()!=null && user.getBlogLink().length() > 0 || user.getWebsiteLink()!=null && user.getWebsiteLink().length() > 0){

			RelativeLayout blogContainer = (RelativeLayout) pageView.findViewById(R.id.blog_url_container);
			blogContainer.setVisibility(View.VISIBLE);
			blogContainer.setPadding(baseUnit/20, baseUnit/80, baseUnit/20, 0);
			final TextView blogUrl = (TextView) pageView.findViewById(R.id.blog_url);
			// The link is underlined across its whole length and opens in a custom tab when
			// tapped.
			if(user.getWebsiteLink() !=null && user.getWebsiteLink().length() > 0 ){
				 final SpannableString linkText = new SpannableString(user.getWebsiteLink());
				linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
				blogUrl.setText(linkText);

				blogUrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = linkText.toString();
						// A blank link does nothing on tap.
						if (TextUtils2.isNullOrBlank(url))
							return;
						CustomTabsLauncher.openUrl(url, activity, null);
					}
				});
			}else if(user.getBlogLink()!=null && user.getBlogLink().length() > 0 ){
				final SpannableString linkText = new SpannableString(user.getBlogLink());
				linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
				blogUrl.setText(linkText);

				blogUrl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String url = linkText.toString();
						if (TextUtils2.isNullOrBlank(url))
							return;
						CustomTabsLauncher.openUrl(url, activity, null);
					}
				});
			}

		}else{
			pageView.findViewById(R.id.blog_url_container).setVisibility(View.GONE);
		}
		
		// The location line is enabled, and so colored and tappable, only on the viewer's own
		// profile.
		TextView userLocation = (TextView)pageView.findViewById(R.id.user_location);
		userLocation.setEnabled(user.getId() == preferences.getInt("uid", 0));
		userLocation.setVisibility(View.VISIBLE);

		// Cities of fewer than 2 characters become a single space, which counts as empty in the
		// length checks below.
		String locationStr = user.get_city().length() > 1 ? user.get_city() : " ";
		if(user.getId() != preferences.getInt("uid", 0)
				&& user.isFollowingBack())
		{
			// When another user follows the viewer back, the label is added, for example "Delhi /
			// Follows you", or the label alone if there is no city.
			locationStr = locationStr.length() > 1 ? locationStr + " / " + activity.getString(R.string.follows_you)
					: activity.getString(R.string.follows_you);
		}
		// Whatever is left at 1 character or less hides the line.
		if(locationStr.length() > 1) userLocation.setText(locationStr);
		else userLocation.setVisibility(View.GONE);
		// On the viewer's own profile a tap opens the editor, or the login screen without a token;
		// on other profiles it does nothing.
		userLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(user.getId() == preferences.getInt("uid", 0)){
					if(ZomatoHelper.hasAccessToken()){
						openEditProfile();
					}else{
						ZomatoHelper.startZomatoActivity(false, activity);
					}
				}
				
			}
		});
		// The enabled/disabled color list comes from a color XML; a parse failure is logged and
		// the default colors stay.
		try{
			XmlResourceParser xrp = getResources().getXml(R.color.z_grey_light_color);
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			userLocation.setTextColor(csl);
		}catch (Exception e){
			CrashReporter.logException(e);
		}
		TextView userBio = (TextView)pageView.findViewById(R.id.user_bio);
		String bio = user.getBio();
		// The bio line is hidden when the bio is null or empty.
		if(bio != null && bio.length() > 0){
			userBio.setVisibility(View.VISIBLE);
			userBio.setText(bio);
		}else{
			userBio.setVisibility(View.GONE);
		}
		View userExpertiseContainer = pageView.findViewById(R.id.user_expertise_container_parent);
		pageView.findViewById(R.id.user_expertise_text).setPadding(baseUnit/80, 0, 0, 0);
		userExpertiseContainer.setPadding(baseUnit/20, baseUnit/40, baseUnit/20,baseUnit/40);
		((RelativeLayout.LayoutParams) pageView.findViewById(R.id.user_expertise_container).getLayoutParams()).setMargins(0, baseUnit/80, 0, 0);
		// Expertise tags show only when the list is non-empty, and a tap on them opens the stats
		// page.
		if(user.getExpertise() != null && !user.getExpertise().isEmpty()){

			userExpertiseContainer.setVisibility(View.VISIBLE);
			pageView.findViewById(R.id.expertise_line1).setVisibility(View.VISIBLE);
			addExpertiseTags(user.getExpertise());
			userExpertiseContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openUserStats(user.getId());
					trackTap("tapped_foodie_level","","");
				}
			});
			
		}else{
			userExpertiseContainer.setVisibility(View.GONE);
			pageView.findViewById(R.id.expertise_line1).setVisibility(View.GONE);
		}
		HashMap<String, String> positionString = new HashMap<>();
		ArrayList<String> expertiseArray = new ArrayList<>();
		if(expertiseArray.size() > 0 ){
			positionText = activity.getResources().getString(R.string.position_in, 100, "");
			positionSpan = new SpannableString(positionText);
		}else{
			if(userId != browserId){
				((TextView) pageView.findViewById(R.id.textViewLevelText)).setVisibility(View.GONE);
			}
			// Text shows the user's network position; on another user's profile the level text
			// line is also hidden.
			positionText = activity.getResources().getString(R.string.position_in, user.getNetworkPosition(), activity.getResources().getString(R.string.network));
			positionSpan = new SpannableString(positionText);
		}
		((TextView) pageView.findViewById(R.id.textViewLevelText)).setText(positionSpan);	
		// Level texts and colors first, then the stat containers are sized to a quarter of the
		// width and their counts bound.
		bindStats();
		pageView.findViewById(R.id.user_stat_container_followers).getLayoutParams().width = baseUnit/4;
		pageView.findViewById(R.id.user_stat_container_beenthere).getLayoutParams().width = baseUnit/4;
		pageView.findViewById(R.id.user_stat_container_collections).getLayoutParams().width = baseUnit/4;
		bindStatCounts();
		
		pageView.findViewById(R.id.textViewLevelText).setPadding(baseUnit/20, baseUnit/40, baseUnit/20, baseUnit/40);
		pageView.findViewById(R.id.foodie_level_container).setPadding(0, 0, 0, baseUnit/40);
		// The host gets the vanity URL and name each time the header is bound.
		if(callbacks!=null){
	    	callbacks.onResult(getUser().getVanityUrl(), getUser().get_name());
	    }
		// Later in this method this listener is replaced by one that also checks for a loaded
		// profile.
		pageView.findViewById(R.id.progress_bar_container).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserStats(user.getId());
				
			}
		});
		pageView.findViewById(R.id.stats_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null) {
					openUserStats(user.getId());
					trackTap("tapped_foodie_level","","");
				}
			}
		});
		pageView.findViewById(R.id.progress_bar_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (user != null) {
					openUserStats(user.getId());
				}
			}
		});
		
		// The header view is added only while the container is empty, so rebinds reuse the view
		// already there.
		LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.dineline_header_container);
		if(headerLayout != null && headerLayout.getChildCount() == 0)headerLayout.addView(pageView);
		LinearLayout dinelineLayout = (LinearLayout) rootView.findViewById(R.id.dineline_header_container);
		// Measured at most baseUnit wide with no height limit, which gives the header's natural
		// height.
		dinelineLayout.measure(View.MeasureSpec.makeMeasureSpec(baseUnit,View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		int height = dinelineLayout.getMeasuredHeight();
		((LinearLayout.LayoutParams) rootView.findViewById(R.id.dineline_header_container).getLayoutParams()).width = baseUnit;
		// Header height is the measured user info plus the tab bar
		expandedHeight = (int) getResources().getDimension(R.dimen.tab_height)+ height;
		// scrollMax equals expandedHeight; with header 600 and tabs 120 both are 720 and
		// collapseOffset is -600.
		scrollMax = (int) getResources().getDimension(R.dimen.tab_height) + height;
		collapseOffset = -scrollMax + ((int) getResources().getDimension(R.dimen.tab_height));
		// The floating header container is given the full expanded height.
		headerView.getLayoutParams().height = expandedHeight;
	}

	/**
	 * Shows the level name in upper case and the level number, at least 1, so a 0 from the server
	 * shows as 1.
	 */
	private void bindStats(){
		((TextView) pageView.findViewById(R.id.stat_level_text)).setText(user.getLevel().toUpperCase(Locale.getDefault()));
		((TextView) pageView.findViewById(R.id.stat_level)).setText(String.valueOf(Math.max(user.getLevelNum(), 1)));
		// The color is parsed as "#" plus the stored value (for example "ff8800" gives "#ff8800");
		// a missing or bad value leaves all four colors unchanged.
		try{
			((TextView) pageView.findViewById(R.id.stats_icon)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stats_proceed)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stat_level)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((TextView) pageView.findViewById(R.id.stat_level_text)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
		}catch (Exception ignore){  }

	}

	/**
	 * Writes the follower, been-there and collection counts with singular or plural labels and
	 * routes their taps to onClick.
	 */
	public void bindStatCounts(){
		// The padding is applied even when the guard below returns early.
		pageView.findViewById(R.id.user_stat_container_followers).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		pageView.findViewById(R.id.user_stat_container_beenthere).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		pageView.findViewById(R.id.user_stat_container_collections).setPadding(baseUnit/80, baseUnit/40, baseUnit/80, baseUnit/40);
		// Without a loaded profile, or without the header, the counts are left as they are.
		if (user == null || 
				user.getId() <= 0 ||
				pageView == null)
			return;
		int followers = user.getFollowersCount();
		int beenthere = user.getBeenThereCount();
		int collections = user.getCollectionCount();
		
		TextView tv = (TextView)pageView.findViewById(R.id.user_stat_count_followers);
		tv.setText(followers + "");
		// A count of exactly 1 takes the singular label; 0 and anything above 1 take the plural.
		if(followers == 1) ((TextView) pageView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.follower).toLowerCase(Locale.getDefault()));
		else ((TextView) pageView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.followers).toLowerCase(Locale.getDefault()));
				
		tv = (TextView)pageView.findViewById(R.id.user_stat_count_beenthere);
		tv.setText(beenthere + "");
		((TextView) pageView.findViewById(R.id.user_stat_text_beenthere)).setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
		
		tv = (TextView)pageView.findViewById(R.id.user_stat_count_collections);
		tv.setText(collections + "");
		// Collections use the same singular-at-1 rule.
		if(collections == 1) ((TextView) pageView.findViewById(R.id.user_stat_text_collections)).setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
		else ((TextView)pageView.findViewById(R.id.user_stat_text_collections)).setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
		
		// Taps go to onClick(View), which switches on the container id.
		pageView.findViewById(R.id.user_stat_container_followers).setOnClickListener(this);
		pageView.findViewById(R.id.user_stat_container_beenthere).setOnClickListener(this);
		pageView.findViewById(R.id.user_stat_container_collections).setOnClickListener(this);
	}
	

	/**
	 * Starts a full journey load for the given list and clears journeyLoaded until it finishes.
	 */
	public void startLoading(ListView dineList){
    	journeyLoaded = false;
		// The progress view is a sibling of the list inside the tab's RelativeLayout.
		View progress = ((RelativeLayout)dineList.getParent()).findViewById(R.id.dineline_tab_progress_container);
		
		// Even a Throwable on submit, such as a rejected execution, is only logged.
		try{
			new LoadJourneyTask(dineList, progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}catch (Throwable e) {
			CrashReporter.logException(e);
		}
	}

	
	/**
	 * Routes the follow/edit tap: logged out leads to login, another user to follow or unfollow,
	 * and the own profile to the editor.
	 */
	public void onFollowClicked(View view){
		// Login goes through the activity with request code 200.
		if (preferences.getInt("uid", 0) == 0) {
			final Intent intent = new Intent(activity, ZomatoActivity.class);
			intent.putExtra("REQUEST_CODE", 200);
			activity.startActivityForResult(intent, 200);
		}else if(userId != preferences.getInt("uid", 0) && !user.getFollowStatus()) {
			
			// The analytics label reflects the state before the tap.
			String action = user.getFollowedByBrowser() ? 
					"unfollow_foodie" : "follow_foodie";

			// Following is optimistic: the follow is queued with value 1 and the icon turns green
			// before the upload finishes. getFollowStatus, set by onUploadUpdateText, blocks taps
			// while a toggle is pending.
			if(!user.getFollowedByBrowser()) {
				UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
				((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(activity.getString(R.string.iconfont_followed));
				((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_green));
			} else {
				// Unfollowing first asks for confirmation.
				UnfollowDialog.showUnfollowDialog(activity, new UnfollowDialog.UnfollowListener() {
					@Override
					public void onUnfollowConfirmed(ZCustomDialog dialog) {

						dialog.dismiss();
						// Clearing the pending flag first lets the next tap through once the
						// dialog closes.
						user.setFollowStatus(false);
						// followedByBrowser is still true at this point, so the value sent is 0,
						// an unfollow.
						UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
						trackTap("unfollow_foodie_dialog_confirm","","");
						((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setText(activity.getString(R.string.iconfont_follow));
						((IconFont) pageView.findViewById(R.id.infoview_user_follow_or_edit_icon)).setTextColor(getResources().getColor(R.color.color_text_grey));
					}

					@Override
					public void onUnfollowCancelled(ZCustomDialog dialog) {

						dialog.cancel();
						trackTap("unfollow_foodie_dialog_cancel","","");
					}
				});
			}
			trackTap(action,"","");
		}else if(preferences.getInt("uid", 0) == userId && user != null){
			openEditProfile();
		}
	}

	
	/**
	 * Opens the list page for whichever stat container was tapped and logs the matching tap.
	 */
	@Override
	public void onClick(View v) {
		if(v != null){
			String action = "";
			// Only the three stat container ids are handled; any other view logs an empty label.
			switch(v.getId()){
			case R.id.user_stat_container_followers:
				// Network lists get both the follower and the following count.
				Intent intentUserLists = new Intent(activity, UserListsPage.class);
				intentUserLists.putExtra("USERID", userId);
				intentUserLists.putExtra("user_name", user.get_name());
				intentUserLists.putExtra("mType", "network_lists");
				intentUserLists.putExtra("followers_count", user.getFollowersCount());
				intentUserLists.putExtra("following_count", user.getFollowCount());
				startActivity(intentUserLists);
				action = "tapped_followers";
				break;
				
			case R.id.user_stat_container_beenthere:
				// Been-there lists get the wishlist and been-there counts.
				Intent intentBeenThere = new Intent(activity, UserListsPage.class);
				intentBeenThere.putExtra("USERID", userId);
				intentBeenThere.putExtra("mType", "profile_lists");
				intentBeenThere.putExtra("user_name", user.get_name());
				intentBeenThere.putExtra("wishlistCount", user.getWishlistCount());
				intentBeenThere.putExtra("beenthere_count", user.getBeenThereCount());
				startActivity(intentBeenThere);
				action = "tapped_been_there";
				break;
				
			case R.id.user_stat_container_collections:
				Intent intent = new Intent(activity,CollectionActivity.class);
				// Own collections open with type "me"; others pass the user id as a string with
				// type "user".
				if(userId == browserId) intent.putExtra("COLLECTION_TYPE", "me");
				else{
					intent.putExtra("USER_ID", Integer.toString(userId));
					intent.putExtra("COLLECTION_TYPE", "user");
				}
				intent.putExtra("source", "user_page");
				startActivity(intent);
				action = "tapped_collections";
				break;
			}			
			trackTap(action,"","");
		}
	}


    /**
     * Starts or ends the indexing view action for the loaded profile; nothing happens without a
     * profile or its indexing data.
     */
    private void updateAppIndex(boolean start){
		try {
			if (user != null && user.getAppIndexData() != null) {
				// A null action means no usable indexing data, and nothing is sent.
				Action viewAction = TextSpans.buildViewAction(user.getAppIndexData());
				if (viewAction != null) {
					if (start)
						AppIndex.AppIndexApi.start(apiClient, viewAction);
					else
						AppIndex.AppIndexApi.end(apiClient, viewAction);
				}
			}
		} catch (Throwable e) {
			CrashReporter.logException(e);
		}
	}

    /**
     * Copies the viewer's own profile details into preferences so other screens can read them
     * without a fetch.
     */
    private void saveUserPrefs(UserProfile2 user)
    {
        SharedPreferences.Editor editor = preferences.edit();
        // The vanity URL is stored only when non-empty, so an empty one keeps the last stored
        // value.
        if(user.getVanityUrl()!=null && !user.getVanityUrl().equals("") && user.getVanityUrl().length()>0)
        {
            editor.putString("vanity_url",user.getVanityUrl());

        }
        editor.putBoolean("facebook_post_permission",user.getFacebookPostPermission());
        // String flags count as on only when exactly "1".
        editor.putBoolean("post_to_facebook_flag", user.getPostToFacebookFlag()!=null && user.getPostToFacebookFlag().equals("1"));
        editor.putBoolean("facebook_connect_flag", user.getFacebookConnectFlag()!=null && user.getFacebookConnectFlag().equals("1"));
        editor.putBoolean("twitter_connected", user.getTwitterId()!=null && !user.getTwitterId().equals(""));
        editor.putBoolean("twitter_status", user.getTwitterStatus() != 0);

        // The access token is stored only when the connect flag is 1 and the token is not blank.
        if(user.getInstagramConnectFlag()==1 && user.getInstagramAccessToken().trim().length()>0)
            editor.putString("INSTAGRAM_ACCESS_TOKEN", user.getInstagramAccessToken());

        if(user.getTwitterId()!=null && !user.getTwitterId().equals(""))
        {
            editor.putBoolean("twitter_connected", true);
        }
        else
        {
            editor.putBoolean("twitter_connected", false);
        }

        // The review and follower counts are always overwritten.
        editor.putInt("numReviews", user.getReviewsCount());
        editor.putInt("numFollowers", user.getFollowersCount());
        if(user.get_thumb_image()!=null && !user.get_thumb_image().equals("") && user.get_thumb_image().length()>0)
        {
            editor.putString("thumbUrl", user.get_thumb_image());
        }
        if(user.getLevel()!=null && !user.getLevel().equals("") && user.getLevel().length()>0 )
        {
            editor.putString("foodieLevel", user.getLevel());
        }
        if(user.getLevelColor()!=null && !user.getLevelColor().equals("") && user.getLevelColor().length()>0 )
        {
            editor.putString("foodieColor", user.getLevelColor());
        }

        // Verification is only written when true, so a stored true is never turned back to false
        // here.
        if(user.isVerifiedUser())
        {
            editor.putBoolean("verifiedUser", user.isVerifiedUser());
        }
        // commit writes synchronously; callers run it on the UI thread from onPostExecute.
        editor.commit();
    }

    /**
     * Writes a profile to the request cache off the UI thread. params[0] is the cache key and
     * params[1] the profile.
     */
    private class SaveUserDataTask extends AsyncTask<Object, Void, Void> {
        private String cacheKey;

        @Override
        protected Void doInBackground(Object... params) {

            try {
                cacheKey = (String) params[0];
                UserProfile2 data = (UserProfile2) params[1];
                // Stored for 86400 seconds, one day; any failure is swallowed.
                RequestCache.storeInCache(cacheKey, data, "UserData", 86400);

            } catch (Exception e) {
            }
            return null;
        }
    }

    public void goBack(View view) {
        activity.onBackPressed();
    }

    /**
     * Shows the progress view and reloads the profile; the no-content view's refresh button calls
     * this.
     */
    public void refreshUserData(View view) {
        rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the loaded profile or the no-content state after any profile load or upload event.
     */
    public void refreshViews() {
        // A detached fragment has no views to update.
        if (!isAdded()) {
            return;
        }

        // An id of 0 counts as not loaded.
        if (user != null && user.getId() != 0) {
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_page_no_content_view).setVisibility(View.GONE);
            activity.invalidateOptionsMenu();
            // Sets a new pager adapter, so every tab page is instantiated again and restarts its
            // loader.
            setupViews();
        } else {
            // The no-content view gets a refresh button that reloads the profile.
            rootView.findViewById(R.id.user_page_no_content_view).setVisibility(View.VISIBLE);
            ((NoContentView) rootView.findViewById(R.id.user_page_no_content_view)).setOnRefreshClickListener(new ClickListener() {

                @Override
                public void onClick(View v) {
                    refreshUserData(v);
                }
            });
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_logged_out_state).setVisibility(View.GONE);
        }
    }

    /**
     * Binds journey rows to the list: an empty list gets an adapter with no rows and a footer
     * showing the retry or no-content state; a non-empty list reuses or replaces the adapter.
     */
    public void bindFeedList(ArrayList<NewsFeedItem> feedItems, final ListView list) {

        // Null and empty lists take the same empty-state path.
        if (feedItems == null || feedItems.size() == 0) {

            // The browserId comparison tells the adapter whether this is the viewer's own profile.
            feedAdapter = new JourneyFeedAdapter(activity,
                    R.layout.activity_details, feedItems, "feed_all", true, this, "user_page", browserId==user.getId());

            list.setAdapter(feedAdapter);
            // With no rows, the listener only keeps the header in step with the scroll.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    reloadCurrentPage();
                }
            });

            // drop a footer that does not match the current (offline or empty) state
            if(list.getFooterViewsCount() > 0){
                if((emptyStateShown && list.findViewWithTag("retry_button") == null) ||
                        (!emptyStateShown && list.findViewWithTag("retry_button") != null)) {
                    list.removeFooterView(emptyFooter);
                }
            }

            // A footer is built only when none is attached, so a matching footer is kept.
            if (list.getFooterViewsCount() == 0) {
                emptyFooter = new LinearLayout(activity.getApplicationContext());
                emptyFooter.setGravity(Gravity.CENTER);
                emptyFooter.setOrientation(LinearLayout.VERTICAL);
                emptyFooter.setBackgroundResource(R.color.color_white);
                emptyFooter.setPadding(0, baseUnit/10, 0, 0);
                // Minimum height is the available page height minus 198 pixels.
                emptyFooter.setMinimumHeight(getAvailableHeight() - 198);

                ImageView imageView = new ImageView(activity.getApplicationContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, baseUnit/2));

                ZTextView message = new ZTextView(activity.getApplicationContext());
                message.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                message.setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.REGULAR, ZTextView.TextColor.CUSTOM);
                message.setCustomColor(this.activity.getResources().getColor(R.color.color_text_grey));
                message.setGravity(Gravity.CENTER_HORIZONTAL);

                // An offline failure shows a round retry button (baseUnit/7 square) above the
                // no-internet message.
                if(emptyStateShown){
                    message.setText(activity.getResources().getString(R.string.no_internet_message));

                    LinearLayout retryButton = new LinearLayout(activity.getApplicationContext());
                    retryButton.setLayoutParams(new AbsListView.LayoutParams(baseUnit / 7, baseUnit / 7));
                    retryButton.setBackgroundResource(R.drawable.circle_zdhl4_drawable);
                    retryButton.setClickable(true);
                    retryButton.setTag("retry_button");
                    retryButton.setGravity(Gravity.CENTER);

                    TextView retryIcon = new IconFont(activity.getApplicationContext());
                    retryIcon.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    retryIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (activity.getResources().getDimension(R.dimen.size22)));
                    retryIcon.setText(ResourceUtils.getString(R.string.iconfont_emptycases_retry));
                    retryIcon.setTextColor(activity.getResources().getColor(R.color.z_grey_light_color));
                    retryButton.addView(retryIcon);

                    // The progress view is looked up once, when the footer is built, and reused by
                    // the retry tap.
                    final View progressBar = ((RelativeLayout)list.getParent()).findViewById(R.id.dineline_tab_progress_container);
                    // A retry starts a fresh journey load on this same list.
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            journeyLoaded = false;
                            new LoadJourneyTask(list, progressBar)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });

                    emptyFooter.addView(retryButton);
                    emptyFooter.addView(message);
                }else {

                    // The no-content state starts transparent; the own-profile branch gives it the
                    // background color.
                    emptyFooter.setBackgroundResource(R.color.color_transparent);

                    // The icon is decoded at baseUnit/2 square; if memory runs out the image is
                    // left empty and the message still shows.
                    try {
                        imageView.setImageBitmap(
                                decodeSampledBitmap(EmptyStateDrawables.noContentIcon,
                                        baseUnit / 2, baseUnit / 2));
                    } catch (OutOfMemoryError error){}

                    // The own profile gets a self message; others get a message that names the
                    // user.
                    if (user.getId() == preferences.getInt("uid", 0)) {
                        message.setText(activity.getResources().getString(R.string.dineline_no_content_self));
                        message.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.GREY);
                        emptyFooter.setBackgroundColor(activity.getResources().getColor(R.color.color_background));
                        emptyFooter.addView(imageView);
                        emptyFooter.addView(message);
                    } else {
                        message.setText(activity.getResources().getString(R.string.dineline_no_content_others,
                                user.get_name()));

                        emptyFooter.addView(imageView);
                        emptyFooter.addView(message);
                    }

                    message.setPadding(baseUnit / 40, 0, baseUnit / 40, baseUnit / 40);
                }


                // The footer spans the list's width.
                emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                list.addFooterView(emptyFooter);
            }

            // The offline state applies to one bind only; the next bind shows no-content unless a
            // new offline failure sets the flag again.
            emptyStateShown = false;

        } else {
            // A fresh adapter is built only when there is none, the current one is empty or the list
            // is a new one (refreshViews rebuilds the pages). Otherwise the existing one is refilled
            // in place, which keeps the scroll listener and the list state.
            if (feedAdapter == null || feedAdapter.isEmpty() || list.getAdapter() == null) {
                feedAdapter = new JourneyFeedAdapter(activity, R.layout.activity_details, feedItems,
                        "feed_all", true, this, "user_page", browserId==user.getId());

                // The new adapter's busy state comes from isLoadingMore2.
                feedAdapter.setBusy(isLoadingMore2);
                list.setAdapter(feedAdapter);
                list.setClipToPadding(false);

                // Lower than the platform's default scroll friction (0.015), so flings travel
                // farther.
                list.setFriction(0.01f);

                // A real row replaces the empty-state footer.
                if(list.getFooterViewsCount() > 0){
                    list.removeFooterView(emptyFooter);
                }

                // The wrapped listener loads more at the bottom and keeps the header in step.
                list.setOnScrollListener(ScrollListeners.wrap( createScrollListener(list)));
            } else {
                // Refilling in place keeps the adapter object, which the upload handlers update
                // through feedAdapter.items.
                feedAdapter.clear();
                feedAdapter.addAll(feedItems);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the floating header with the list and lifts the toolbar while the header is not fully
     * collapsed.
     */
    private void updateHeaderOffset(AbsListView list) {
        // With collapseOffset -600, a scroll of 250 gives -250, and a scroll of 900 is held at
        // -600.
        int offset = Math.max(-getScrollY(list), collapseOffset);

        // Fully collapsed: the toolbar loses its elevation; otherwise it gets the toolbar
        // elevation.
        if (offset == this.collapseOffset) {
            activity.getSupportActionBar().setElevation(0.0f);

        } else {
            activity.getSupportActionBar().setElevation(
                    ResourceUtils.getDimension(R.dimen.toolbar_elevation));
        }

        // Only the translation changes; the header keeps its layout height.
        headerView.setTranslationY(offset);
    }



    /**
     * Turns review data carried in Intent extras into a SessionData, stores a pending placeholder
     * for the journey, and queues the upload.
     */
    @SuppressWarnings("unchecked")
    public void queueReviewUpload(Intent data) {

        // With no shown user yet, the logged-in user is shown and the progress view appears.
        if (userId == 0) {
            userId = preferences.getInt("uid", 0);
            browserId = preferences.getInt("uid", 0);
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }


        Bundle bundle = data.getExtras();

        // Only request codes 2333 (new review, kind 100) and 101 (edit, kind 101) queue an upload.
        if(bundle.getInt("request_code") == 2333
                || bundle.getInt("request_code") == 101) {
            try {
                SessionData sessionData = new SessionData();
                sessionData.kind = bundle.getInt("request_code") == 2333
                        ? 100 : 101;
                // Extras map onto SessionData fields: key takes the review text, amount the
                // rating, position the photo count, hint the review uuid and label the with-users
                // string.
                sessionData.key = bundle.getString("review");
                sessionData.amount = bundle.getDouble("rating");
                sessionData.position = bundle.getInt("selected_photos_count");
                // A missing uuid is only logged.
                if(bundle.containsKey("review_uuid")){
                    sessionData.hint = bundle.getString("review_uuid");
                }
                else{
                    ZomatoHelper.logInfo("Review UUID", "Not in bundle UserPageFragment");
                }
                if(bundle.containsKey("with_user_review"))
                    sessionData.label=bundle.getString("with_user_review");
                else
                    ZomatoHelper.logInfo("UserPageFragment", "bundle with no key");
                //Have to Pass name<->id map with tags
                if(bundle.containsKey("review_tag_map")){
                    HashMap tagIds = (HashMap) bundle.get("review_tag_map");
                    sessionData.nameToIdMap = tagIds;
                }

                //have to pass id<->name map for the with-users
                if(bundle.containsKey("with_user_map"))
                    sessionData.idToNameMap = (HashMap<Integer, String>)bundle.get("with_user_map");
                else
                    ZomatoHelper.logInfo("UserPageFragment", "bundle with no with map key");

                if(bundle.containsKey("instagramPhotos"))
                    sessionData.url = bundle.getString("instagramPhotos");

                // Selected and removed photo lists and the review id ("revId", 0 for new reviews)
                // are copied as given.
                sessionData.items = (ArrayList) bundle.getSerializable("selected_photos");
                sessionData.names = (ArrayList<String>)bundle.getSerializable("removed_photos");
                // rank holds the restaurant id, which resolveUploadId matches on, and timestamps
                // are in seconds.
                sessionData.total = bundle.getInt("revId");

                sessionData.note = bundle.getString("res_name");
                sessionData.restaurant = (Restaurant2)bundle.getSerializable("restaurant");

                sessionData.rank = bundle.getInt("res_id");
                // fb_share and twitter_share default to 0 and go into optionCount and quantity.
                sessionData.timestamp = System.currentTimeMillis() / 1000;
                sessionData.optionCount = bundle.getInt("fb_share", 0);
                sessionData.quantity = bundle.getInt("twitter_share", 0);
                if(bundle.containsKey("trigger_identifier")) {
                    sessionData.setTag(bundle.getString("trigger_identifier"));
                }
                ZomatoHelper.logInfo("tagshare", sessionData.optionCount + " " + sessionData.quantity);

                // The placeholder has score -2, the same score onUploadUpdateText gives review
                // placeholders; photo placeholders use -1.
                NewsFeedItem feedItem = new NewsFeedItem();
                feedItem.setScore(-2L);
                feedItem.setTimestamp(System.currentTimeMillis()/1000);

                // The upload item starts with a 2-byte dummy payload that is replaced below once
                // the upload id is known.
                UploadItem item = new UploadItem(0,
                        preferences.getInt("uid", 0),
                        System.currentTimeMillis() / 1000, 1,
                        new byte[2]);

                // A pending review for the same restaurant gives back its id, so this upload
                // overwrites that entry instead of adding one.
                int uploadId = resolveUploadId(item, sessionData.rank);

                // status holds the upload id; upload callbacks later report it as groupId, which
                // is how the placeholder is found and replaced.
                sessionData.status = uploadId;

                feedItem.authorInfo = sessionData;
                feedItem.setGroupId(Integer.toString(sessionData.status));

                // The payload is the serialized placeholder, which loadActivityList and
                // resolveUploadId deserialize back into a feed item.
                item.data = NetworkUtils.serialize(feedItem);

                // Stored under the id first, so the pending row can show before the upload runs.
                UploadManager2.update(uploadId, item);
                UploadManager3.init(activity.getApplicationContext());
                // The manager is initialised with the application context before the review is
                // queued.
                UploadManager3.queueReviewUpload(sessionData, activity);

                // Any failure while building or queuing is logged, and nothing is queued.
                ReviewAnalytics.trackSubmitClicked(activity);
            } catch (Exception e) {
                CrashReporter.logException(e);

            }

        }

        else if(bundle.getInt("request_code") == 102){
            SessionData sessionData = new SessionData();
            sessionData.kind = bundle.getInt("request_code");
            sessionData.total = bundle.getInt("revId");
            if (sessionData.kind == 102) {
                sessionData.position = bundle.getInt("position");
            }
        }
    }

    // reuses the upload id of a pending review for the same restaurant, else registers a new upload
    public int resolveUploadId(UploadItem item, int resId) {
        // Reads every pending upload of the logged-in user.
        try {
            List<UploadItem> uploadItems = UploadManager2
                    .getUploads(preferences.getInt("uid", 0));

            NewsFeedItem feedItem;
            SessionData sessionData;

            // The first match wins.
            for (UploadItem uploadItem : uploadItems) {
                feedItem = (NewsFeedItem) RequestCache.deserialize(
                        uploadItem.data, "user_activity");
                sessionData = feedItem.authorInfo;

                // A match needs the same restaurant id and a review kind, 100 or 101. For example
                // a pending kind-100 review for restaurant 42 with status 7 returns 7.
                if (sessionData.rank == resId &&
                        (sessionData.kind == 100 ||
                        sessionData.kind == 101))  {

                    return sessionData.status;
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // A failure to read or deserialize any pending upload also leads to a new entry.
        return UploadManager2.add(item);
    }

    /**
     * Called when an upload ends. On success for this user it replaces the pending row and updates
     * counts and cache by type, then patches matching newsfeed entries for any user; on failure it
     * clears pending marks. It ends by rebuilding the views.
     */
    @Override
    public void onUploadUpdate(int type, int id, final int itemId, Object obj, int groupId, boolean success, String s) {
        // The outer catch covers the logging and `isAdded()`. The inner catch covers the handlers,
        // so a failure in one type still reaches `refreshViews()`.
        try {
            // type picks the upload kind; id is the user the upload belongs to; itemId, groupId
            // and s carry ids or counts whose meaning depends on type.
            ZomatoHelper.logInfo("uploadaction", "uploadfinished mType " + type);
            // A detached fragment skips the handling but still reaches refreshViews at the end.
            if (isAdded()) {
                try {
                    if (success) {
                        boolean reload = false;
                        // The placeholder replacement and the count updates apply only to uploads
                        // reported for the shown user.
                        if (id == userId) {
                            // a finished upload of this user replaces its pending entry with the loading item
                            if (type == 200) {
                                // Photo uploads (type 200): find the pending row whose target
                                // group matches.
                                if (feedAdapter != null && feedAdapter.items != null) {
                                    for (NewsFeedItem entry : feedAdapter.items) {
                                        // Pending rows are recognised by an empty action string.
                                        if (entry.getAction().equals("")) {
                                            SessionGroup res = entry.targetInfo;
                                            // For photo uploads (200) the placeholder is matched
                                            // by its target group id against `groupId`.
                                            if (res != null && res.getGroupId() == groupId) {
                                                // Removing while looping is safe here only because
                                                // the loop breaks right after the removal.
                                                feedAdapter.remove(entry);
                                                // The loading marker is added only if not already
                                                // present, so repeated uploads leave one marker at
                                                // the top.
                                                if (!feedAdapter.items.contains(loadingItem)) {
                                                    feedAdapter.items.add(0, loadingItem);
                                                }
                                                feedAdapter.notifyDataSetChanged();
                                                reload = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (type == 100 || type == 101) {
                                // Review uploads (100 and 101) match on SessionData.status, the
                                // upload id assigned in queueReviewUpload.
                                if (feedAdapter != null && feedAdapter.items != null) {
                                    for (NewsFeedItem entry : feedAdapter.items) {
                                        if (entry.getAction().equals("")) {
                                            SessionData res = entry.authorInfo;
                                            // For review uploads (100, 101) the placeholder is
                                            // matched by its author id against `groupId`.
                                            if (res != null && res.status == groupId) {
                                                feedAdapter.remove(entry);
                                                if (!feedAdapter.items.contains(loadingItem)) {
                                                    feedAdapter.items.add(0, loadingItem);
                                                }
                                                feedAdapter.notifyDataSetChanged();
                                                reload = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Count, list and cache updates for the viewer's own profile, by
                            // upload type.
                            switch (type) {
                                case 100:
                                    // New review: reviews go up by 1 and photos by the review's
                                    // photo count; for example 10 reviews and 30 photos plus a
                                    // review with 3 photos become 11 and 33.
                                    Review2 review = (Review2) obj;
                                    if (user != null && user.getId() == browserId && review != null) {
                                        if (review != null) {
                                            user.setReviewsCount(user.getReviewsCount() + 1);
                                            int currentPhotoCount = user.getPhotosCount();
                                            int newPhotosCount = review.getPhotosCount();
                                            user.setPhotosCount(newPhotosCount + currentPhotoCount);
                                            updateTabTitles();
                                            RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                        }
                                    }
                                    break;

                                // An edited review only asks for a journey reload, and only on the
                                // viewer's own profile.
                                case 101:
                                    if (user != null && user.getId() == browserId) {
                                        reload = true;
                                    }
                                    break;

                                // Review deleted: s is the number of photos it had, as a decimal
                                // string. A non-number throws, the inner catch logs it, and
                                // refreshViews still runs.
                                case 102:
                                    if (user != null && user.getId() == browserId) {
                                        int photoCount = Integer.parseInt(s);
                                        // decremented count
                                        user.setReviewsCount(Math.max(user.getReviewsCount() - 1, 0));
                                        // Both counts stop at 0; for example 1 review and 4 photos
                                        // with s "5" become 0 and 0.
                                        user.setPhotosCount(Math.max(user.getPhotosCount() - photoCount, 0));
                                        updateTabTitles();

                                        // With no reviews left, the reviews rank header is hidden.
                                        if (user.getReviewsCount() == 0) {
                                            containerTwo.setVisibility(View.GONE);
                                        }
                                        if (feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.isEmpty()) {

                                            ArrayList<NewsFeedItem> userReviews = feedAdapter.items;
                                            boolean scrapedChange = false;

                                            // Walks backwards so that removing an entry does not
                                            // shift entries not yet checked.
                                            for (int i = userReviews.size() - 1; i >= 0; i--) {

                                                NewsFeedItem reviewEntry = userReviews.get(i);
                                                int k;
                                                // An entry goes when a subject's review, or else an
                                                // object's review, has the deleted review's id,
                                                // which arrives in groupId.
                                                for (k = 0; k < reviewEntry.getSubjects().size(); k++) {
                                                    Review2 current = reviewEntry.getSubjects().get(k).getReview();
                                                    if (current != null && current.getId() == groupId)
                                                        break;
                                                }
                                                if (k >= reviewEntry.getSubjectCount()) {
                                                    for (k = 0; k < reviewEntry.getObjects().size(); k++) {
                                                        Review2 current = reviewEntry.getObjects().get(k).getReview();
                                                        if (current != null && current.getId() == groupId)
                                                            break;
                                                    }
                                                    if (k < reviewEntry.getObjectCount()) {
                                                        userReviews.remove(reviewEntry);
                                                        scrapedChange = true;
                                                    }
                                                } else {
                                                    userReviews.remove(reviewEntry);
                                                    scrapedChange = true;
                                                }
                                            }
                                            if (scrapedChange && feedAdapter != null) {

                                                feedAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // An empty feed is refreshed from the server instead.
                                            reload = true;
                                        }

                                        // The updated profile is cached under the info key in the
                                        // background.
                                        Object[] param = {ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user};
                                        new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                    }
                                    break;

                                // Photos added: obj is the list of new photos.
                                case 200:
                                    if (user != null && user.getId() == browserId) {
                                        ArrayList<Photo2> photoList = (ArrayList<Photo2>) obj;
                                        // Each photo is inserted at index 0, so the batch ends up
                                        // reversed at the front: [p1, p2] becomes [p2, p1, ...].
                                        for (Photo2 photo : photoList) {
                                            ArrayList<Photo2> userPhotos = user.getPhotos();
                                            userPhotos.add(0, photo);
                                            user.setPhotos(userPhotos);
                                        }
                                        // The photo count grows by the batch size.
                                        user.setPhotosCount(photoList.size() + user.getPhotosCount());
                                        updateTabTitles();
                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                    }
                                    break;

                                // Type 201 only asks for a journey reload.
                                case 201:
                                    reload = true;
                                    break;

                                // Photo deleted: s is the photo id. The count drops by 1, never
                                // below 0.
                                case 202:
                                    if (user != null && user.getId() == browserId) {
                                        // decremented count
                                        user.setPhotosCount(Math.max(user.getPhotosCount() - 1, 0));
                                        updateTabTitles();

                                        // With no photos left, the photos rank header is hidden.
                                        if (user.getPhotosCount() == 0) {
                                            containerOne.setVisibility(View.GONE);
                                        }
                                        if (feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.isEmpty()) {

                                            ArrayList<NewsFeedItem> userPhotos = feedAdapter.items;

                                            // Backward walk again, because entries are removed by
                                            // index.
                                            for (int i = userPhotos.size() - 1; i >= 0; i--) {

                                                NewsFeedItem feedPhotoEntry = userPhotos.get(i);
                                                int k;
                                                for (k = 0; k < feedPhotoEntry.getSubjects().size(); k++) {
                                                    Photo2 current = feedPhotoEntry.getSubjects().get(k).getPhoto();
                                                    if (current != null && current.getId().equals(s))
                                                        break;
                                                }
                                                // A subject photo match removes the whole entry.
                                                if (k < feedPhotoEntry.getSubjectCount()) {
                                                    userPhotos.remove(feedPhotoEntry);

                                                } else { //possibly an uploaded photo in review entry
                                                    // An entry holding several objects is not edited: if
                                                    // the photo is among them the feed is reloaded and
                                                    // the scan stops; otherwise the scan moves on.
                                                    if (feedPhotoEntry.getObjectCount() != 1) {
                                                        for (k = 0; k < feedPhotoEntry.getObjects().size(); k++) {
                                                            Photo2 current = feedPhotoEntry.getObjects().get(k).getPhoto();
                                                            if (current != null && current.getId().equals(s))
                                                                break;
                                                        }
                                                        if (k < feedPhotoEntry.getObjectCount()) {
                                                            reload = true;
                                                            break;
                                                        }
                                                        continue;
                                                    }

                                                    // An entry whose single object is the deleted photo
                                                    // is removed.
                                                    if (feedPhotoEntry.getObjects().get(0) != null) {
                                                        Photo2 current = feedPhotoEntry.getObjects().get(0).getPhoto();
                                                        if (current != null && current.getId().equals(s)) {
                                                            userPhotos.remove(i);
                                                        }
                                                    }
                                                }

                                            }
                                            feedAdapter.notifyDataSetChanged();
                                        } else {
                                            // An empty feed is refreshed from the server.
                                            reload = true;
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);
                                    }
                                    break;

                                // Wishlist add: obj is the restaurant, put at the front of the
                                // wishlist, and the count goes up by 1.
                                case 600:
                                    if (user != null) {
                                        if (user.getId() == browserId) {
                                            com.zomato.model.Restaurant2 res = (Restaurant2) obj;

                                            ArrayList<com.zomato.model.Restaurant2> wishlist = user.getWishlist();
                                            // The list is changed in place and then set back on
                                            // the profile.
                                            wishlist.add(0, res);
                                            user.setWishlist(wishlist);
                                            user.setWishlistCount(user.getWishlistCount() + 1);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                        }
                                    }

                                    break;
                                // Wishlist remove relies on restaurant equality to find the entry;
                                // the count stops at 0.
                                case 601:
                                    if (user != null) {
                                        if (user.getId() == browserId) {

                                            com.zomato.model.Restaurant2 res = (Restaurant2) obj;

                                            ArrayList<com.zomato.model.Restaurant2> wishlist = user.getWishlist();
                                            wishlist.remove(res);
                                            user.setWishlistCount(Math.max(user.getWishlistCount() - 1, 0));
                                            user.setWishlist(wishlist);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
                                        }
                                    }

                                    break;
                                // Been-there add: same pattern as the wishlist, plus the header
                                // count and label are rewritten right away, and a journey reload
                                // follows.
                                case 700:
                                    if (user != null) {

                                        if (user.getId() == browserId) {
                                            com.zomato.model.Restaurant2 res = (Restaurant2) obj;

                                            ArrayList<com.zomato.model.Restaurant2> beenthere = user.getBeenThere();
                                            beenthere.add(0, res);
                                            user.setBeenThere(beenthere);
                                            user.setBeenThereCount(user.getBeenThereCount() + 1);

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;

                                            // The header views are looked up in the shared header;
                                            // a missing view is simply skipped.
                                            TextView beenTheretxt = (TextView) containerView.findViewById(R.id.user_stat_text_beenthere);
                                            TextView beenTherecnt = (TextView) containerView.findViewById(R.id.user_stat_count_beenthere);
                                            if (beenTheretxt != null) {
                                                beenTheretxt.setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
                                            }
                                            if (beenTherecnt != null) {
                                                beenTherecnt.setText(Integer.toString(user.getBeenThereCount()));
                                            }
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

                                            reload = true;
                                        }
                                    }

                                    break;
                                // Been-there remove: the count drops by 1, never below 0, the
                                // restaurant is removed by equality, and the header and journey
                                // are refreshed.
                                case 701:
                                    if (user != null) {
                                        if (user.getId() == browserId) {
                                            com.zomato.model.Restaurant2 res = (Restaurant2) obj;
                                            user.setBeenThereCount(Math.max(user.getBeenThereCount() - 1, 0));
                                            ArrayList<com.zomato.model.Restaurant2> beenthere = user.getBeenThere();
                                            beenthere.remove(res);
                                            user.setBeenThere(beenthere);

                                            TextView beenTheretxt = (TextView) containerView.findViewById(R.id.user_stat_text_beenthere);
                                            TextView beenTherecnt = (TextView) containerView.findViewById(R.id.user_stat_count_beenthere);
                                            if (beenTheretxt != null) {
                                                beenTheretxt.setText(activity.getResources().getString(R.string.text_beenthere).toLowerCase(Locale.getDefault()));
                                            }
                                            if (beenTherecnt != null) {
                                                beenTherecnt.setText(Integer.toString(user.getBeenThereCount()));
                                            }

                                            Object[] param = new Object[2];
                                            param[0] = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                                            param[1] = user;
                                            new SaveUserDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

                                            reload = true;
                                        }
                                    }

                                    break;
                                // Profile edited in the background: obj is an Intent carrying the
                                // new name, phone, bio, city, city id and vanity URL.
                                case 1001:
                                    if (user != null) {
                                        Intent data = (Intent) obj;
                                        String name = data.getStringExtra("name");
                                        String phone = data.getStringExtra("phone");
                                        String bio = data.getStringExtra("bio");
                                        String city = data.getStringExtra("city");
                                        String vanityUrl = data.getStringExtra("vanity_url");
                                        String cityId = data.getStringExtra("city_id");

                                        // The bio arrives as HTML and is stored and shown as plain
                                        // text.
                                        String bio2 = TextUtils2.fromHtmlToText(bio);

                                        // A non-empty vanity URL becomes the screen title.
                                        if (vanityUrl != null && !vanityUrl.equals("") && vanityUrl.length() > 0) {

                                            user.setVanityUrl(vanityUrl);
                                            // While a press is in progress (isPaused) the
                                            // activity's title view is styled directly; otherwise
                                            // the action bar title is set.
                                            if (isPaused) {
                                                ZomatoHelper.setStyledText(vanityUrl, activity, (TextView) activity.findViewById(R.id.title));
                                            } else {
                                                ZomatoHelper.setActionBarTitle(vanityUrl, activity);
                                            }
                                        }

                                        user.setName(name);
                                        user.setCity(city);
                                        user.setPhone(phone);
                                        user.setBio(bio2);
                                        // city_id must be a numeric string; anything else throws,
                                        // the inner catch logs it, and the header update below is
                                        // skipped.
                                        user.setCityId(Integer.parseInt(cityId));

                                        if (!isPaused) {
                                            activity.getSupportActionBar();
                                            SpannableString styledName = new SpannableString(name);
                                            styledName.setSpan(new FontSpan(FontLoader.getTypeface(activity.getApplicationContext(),
                                                            FontLoader.FontStyle.Bold),
                                                            activity.getResources().getColor(ZTextView.GREY_COLOR),
                                                            activity.getResources().getDimension(R.dimen.size13)),
                                                    0, styledName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        // The name, city and bio views in the header are
                                        // rewritten; a city of 1 character or less hides its line.
                                        TextView nameView = (TextView) rootView.findViewById(R.id.infoview_user_name);
                                        nameView.setText(name);

                                        TextView cityView = (TextView) rootView.findViewById(R.id.user_location);
                                        if (city.length() > 1) {
                                            cityView.setVisibility(View.VISIBLE);
                                            cityView.setText(city);
                                        } else {
                                            cityView.setVisibility(View.GONE);
                                        }
                                        TextView bioView = (TextView) rootView.findViewById(R.id.user_bio);
                                        if (bio2 != null && bio2.length() > 0) {
                                            bioView.setVisibility(View.VISIBLE);
                                            bioView.setText(bio2);
                                        } else {
                                            bioView.setVisibility(View.GONE);
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);

                                    }
                                    break;
                                // Profile picture changed: the new URLs and thumbnail flag are
                                // applied to the profile and to the first actor of each newsfeed
                                // entry.
                                case 1002:
                                    if (user != null) {
                                        Intent data = (Intent) obj;

                                        String thumb = data.getStringExtra("thumbUrl");
                                        String large = data.getStringExtra("largeUrl");

                                        // thumbExists defaults to false when the extra is missing.
                                        boolean thumbExists = data.getBooleanExtra("thumbExists", false);

                                        user.setThumbExists(thumbExists);
                                        user.setThumbImage(thumb);
                                        user.setLargeImage(large);
                                        isImageLoading = false;
                                        ImageView userImage = (ImageView) rootView.findViewById(R.id.infoview_user_image);

                                        // The first actor of each entry is taken to be this user,
                                        // so every row shows the new picture.
                                        if (user.getActivities() != null && user.getActivities().getNewsfeed() != null) {
                                            for (NewsFeedItem se : user.getActivities().getNewsfeed()) {
                                                UserProfile2 user2 = se.getActors().get(0).getUser();
                                                user2.setThumbImage(thumb);
                                                user2.setLargeImage(large);
                                                user2.setThumbExists(thumbExists);
                                            }
                                        }

                                        // The header picture is reloaded at baseUnit/4 and
                                        // rounded.
                                        if (userImage != null) {
                                            loadImageWithProgress(large, userImage, "userlarge", baseUnit / 4, baseUnit / 4, false);
                                        }

                                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), user, "UserData", 86400);

                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("thumbUrl", thumb);
                                        editor.commit();
                                    }
                                    break;
                                // Collection removed: the count drops by 1, never below 0, and the
                                // header count and label are rewritten.
                                case 2303:

                                    if (user != null && user.getId() == browserId) {
                                        int newCollCount = user.getCollectionCount() - 1;
                                        if (newCollCount < 0)
                                            newCollCount = 0;
                                        user.setCollectionCount(newCollCount);

                                        TextView collectionCntTxt = (TextView) containerView.findViewById(R.id.user_stat_count_collections);
                                        collectionCntTxt.setText("" + newCollCount);

                                        // Exactly 1 collection takes the singular label.
                                        if (newCollCount == 1) {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
                                        } else {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
                                        }
                                    }

                                    break;
                                // Collection added: the count goes up by 1, with the same label
                                // rule.
                                case 2305:

                                    if (user != null && user.getId() == browserId) {
                                        int newCollCount = user.getCollectionCount() + 1;
                                        user.setCollectionCount(newCollCount);

                                        TextView collectionCntTxt = (TextView) containerView.findViewById(R.id.user_stat_count_collections);
                                        collectionCntTxt.setText("" + newCollCount);

                                        if (newCollCount == 1) {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collection_singular).toLowerCase(Locale.getDefault()));
                                        } else {
                                            TextView collectionTxtViewText = (TextView) containerView.findViewById(R.id.user_stat_text_collections);
                                            collectionTxtViewText.setText(activity.getResources().getString(R.string.Collections).toLowerCase(Locale.getDefault()));
                                        }
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }

                        // The second pass patches entries in the loaded newsfeed for successful
                        // uploads of any user. Without a newsfeed it works on an empty list.
                        ArrayList<NewsFeedItem> entries = new ArrayList<>();
                        if (user != null && user.getActivities() != null && user.getActivities().getNewsfeed() != null) {
                            entries = user.getActivities().getNewsfeed();
                        }
                        boolean changed = false;

                        // changed decides whether the adapter is redrawn at the end of each case.
                        switch (type) {
                            // Review edited (103 and 104): obj is the updated review; the matching
                            // review in REVIEW or WISHLIST_SOURCE entries is marked not pending
                            // and takes the new text and rating.
                            case 103:
                            case 104:
                                Review2 entryreview = (Review2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        if ((entry.getAction().equals("REVIEW") || entry.getAction().equals("WISHLIST_SOURCE"))
                                                && entry.getObjects().get(0) != null) {
                                            Review2 e = entry.getObjects().get(0).getReview();
                                            // The match is on the review id in itemId.
                                            if (e != null && e.getId() == itemId) {
                                                e.setPending(false);
                                                e.setReviewText(entryreview.getReviewText());
                                                e.setRating(entryreview.getRating());
                                                changed = true;
                                            }
                                        }
                                    }
                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            // Subzone like toggled: s is the moment id, and obj is an array whose
                            // element 2 is the liked flag and element 3 the like count.
                            case 150:
                            case 151:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = entry.getObjects().get(0).getSubzone();

                                            if (subzoneMoment != null && String.valueOf(subzoneMoment.getId()).equals(s)) {
                                                // The casts assume that array layout; any other
                                                // layout throws and is logged by the inner catch.
                                                Object[] temparr = (Object[]) obj;
                                                subzoneMoment.setLiked((Boolean) temparr[2]);
                                                subzoneMoment.setLikesCount((Integer) temparr[3]);

                                                changed = true;
                                            }
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            // Photo like or visibility change: obj is the photo. Every copy of it
                            // in the feed is marked not visible and takes its like state.
                            case 203:
                            case 204:
                                final Photo2 publicPhoto = (Photo2) obj;
                                String photoId = publicPhoto.getId();
                                if (entries != null && entries.size() > 0) {
                                    boolean photoChanged = false;

                                    for (NewsFeedItem entry : entries) {
                                        // PHOTO_ADDED and WISHLIST_SOURCE entries skip this branch
                                        // and are searched through their objects below.
                                        if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                            // Review entries keep their photos inside the review.
                                            if (entry.getAction().equals("REVIEW")) {
                                                for (int j = 0; j < entry.getObjects().get(0).getReview().getPhotos().size(); j++) {

                                                    Photo2 entryPhoto = entry.getObjects().get(0).getReview().getPhotos().get(j);

                                                    if (entryPhoto != null && entryPhoto.getId().equals(photoId)) {
                                                        entryPhoto.setVisible(false);
                                                        entryPhoto.setLiked(publicPhoto.isLiked());
                                                        entryPhoto.setLikesCount(publicPhoto.getLikesCount());

                                                        photoChanged = true;
                                                    }
                                                }
                                                continue;
                                            }
                                            // Subzone entries keep their photos in the subzone
                                            // moment.
                                            if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {
                                                for (int j = 0; j < entry.getObjects().get(0).getSubzone().getPhotos().size(); j++) {

                                                    Photo2 entryPhoto = entry.getObjects().get(0).getSubzone().getPhotos().get(j);

                                                    if (entryPhoto != null && entryPhoto.getId().equals(photoId)) {
                                                        entryPhoto.setVisible(false);
                                                        entryPhoto.setLiked(publicPhoto.isLiked());
                                                        entryPhoto.setLikesCount(publicPhoto.getLikesCount());

                                                        photoChanged = true;
                                                    }
                                                }
                                            }
                                            continue;
                                        }

                                        // Object photos are matched on id.
                                        for (int i = 0; i < entry.getObjects().size(); i++) {

                                            Photo2 r = entry.getObjects().get(i).getPhoto();

                                            if (r != null && r.getId().equals(photoId)) {
                                                r.setVisible(false);
                                                r.setLiked(publicPhoto.isLiked());
                                                r.setLikesCount(publicPhoto.getLikesCount());

                                                photoChanged = true;
                                            }
                                        }
                                    }
                                    if (photoChanged && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            // Follow done. If the reported id is the shown user, that user now
                            // follows one more person; if itemId is the shown user, the viewer
                            // just followed them and FollowToggleTask updates the follower state.
                            case 300:
                                if (id == userId) {
                                    if (user != null) {
                                        user.setFollowCount(user.getFollowCount() + 1);
                                    }
                                } else if (userId == itemId && user != null) {
                                    // Clearing the pending flag re-enables the follow button.
                                    user.setFollowStatus(false);
                                    // The toggle and the follower count update run in the
                                    // background, then the icon is redrawn.
                                    new FollowToggleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                // obj is the followed user's profile; FOLLOW entries that hold an
                                // equal user get this copy.
                                UserProfile2 usere = (UserProfile2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        if (entry.getAction().equals("FOLLOW")) {
                                            for (FeedEntry e : entry.getSubjects()) {
                                                if (e.getUser().equals(usere)) {
                                                    e.setUser(usere);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            // Unfollow done: the mirror of case 300, with the following count
                            // lowered by 1 without a lower bound.
                            case 301:
                                if (id == userId) {
                                    if (user != null) {
                                        user.setFollowCount(user.getFollowCount() - 1);
                                    }
                                } else if (userId == itemId && user != null) {
                                    new FollowToggleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                // The FOLLOW entries are patched the same way as in case 300.
                                usere = (UserProfile2) obj;
                                if (entries != null && entries.size() > 0) {

                                    for (NewsFeedItem entry : entries) {
                                        if (entry.getAction().equals("FOLLOW")) {
                                            for (FeedEntry e : entry.getSubjects()) {
                                                if (e.getUser().equals(usere)) {
                                                    e.setUser(usere);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;

                            // Wishlist finished (600 add, 601 remove): obj is the restaurant, and
                            // each matching restaurant in the feed stops showing a running state
                            // and takes the new wishlist state.
                            case 600:
                            case 601:
                                Restaurant2 item = (Restaurant2) obj;
                                // Restaurants inside plain entries take the state as the text
                                // "true" or "false"; restaurants of photos take a boolean.
                                String wishlistText = type == 600 ? "true" : "false";
                                boolean wishlistFlag = type == 600;
                                if (entries != null && entries.size() > 0) {
                                    for (NewsFeedItem entry : entries) {
                                        // PHOTO_ADDED, REVIEW and WISHLIST_SOURCE entries go to
                                        // the code at the bottom, which checks only the first
                                        // subject's restaurant.
                                        if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("REVIEW")
                                                && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                            if (!entry.getAction().equals("PHOTO_COMMENT") && !entry.getAction().equals("PHOTO_LIKE")) {
                                                // Apart from the five listed actions, remaining
                                                // entries are skipped; those five are checked across
                                                // all subjects.
                                                if (!entry.getAction().equals("RATE") && !entry.getAction().equals("WISHLIST")
                                                        && !entry.getAction().equals("FAVORITE") && !entry.getAction().equals("VISITED")
                                                        && !entry.getAction().equals("CHECKIN")) {
                                                    continue;
                                                }
                                                for (FeedEntry er : entry.getSubjects()) {
                                                    Restaurant2 r = er.getRestaurant();
                                                    if (r.equals(item)) {
                                                        r.setWishlistRunning(false);
                                                        r.setWishlistFromText(wishlistText);
                                                        changed = true;
                                                    }
                                                }
                                                continue;
                                            }
                                            // Photo comment and like entries take the restaurant
                                            // from their first subject's photo.
                                            com.zomato.model.Restaurant2 ofre = entry.getSubjects().get(0).getPhoto().getRestaurant();
                                            if (ofre != null && ofre.equals(item)) {
                                                ofre.setWishlistRunning(false);
                                                ofre.setWishlistFlag(wishlistFlag);
                                                changed = true;
                                            }
                                            continue;
                                        }
                                        if (entry.getSubjects() != null && entry.getSubjects().size() > 0) {
                                            Restaurant2 e = entry.getSubjects().get(0).getRestaurant();
                                            if (e != null && e.equals(item)) {
                                                e.setWishlistRunning(false);
                                                e.setWishlistFromText(wishlistText);
                                                changed = true;
                                            }
                                        }
                                    }
                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            // Comment added to a subzone moment: obj must be a Comment2, and s the
                            // moment id.
                            case 850:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = entry.getObjects().get(0).getSubzone();

                                            // When s and obj match, the count goes up by 1 and the
                                            // comment is appended, or starts a new list.
                                            if (subzoneMoment != null && String.valueOf(subzoneMoment.getId()).equals(s) && obj != null && obj instanceof Comment2) {

                                                final Comment2 comment2 = (Comment2) obj;
                                                subzoneMoment.setCommentsCount(subzoneMoment.getCommentsCount() + 1);
                                                if (subzoneMoment.getComments() != null && !subzoneMoment.getComments().isEmpty()) {

                                                    ArrayList<Comment2> commentsNew = subzoneMoment.getComments();
                                                    commentsNew.add(comment2);
                                                    subzoneMoment.setComments(commentsNew);

                                                } else {

                                                    // The double-brace initializer creates an anonymous
                                                    // ArrayList subclass that holds just this comment.
                                                    subzoneMoment.setComments(new ArrayList<Comment2>() {{add(comment2);}});

                                                }
                                            }

                                            changed = true;
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            // Comment deleted from a subzone moment: itemId is the comment's id.
                            case 852:
                                if (entries != null && !entries.isEmpty()) {
                                    for (NewsFeedItem entry : entries) {

                                        if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                            Moment subzoneMoment = entry.getObjects().get(0).getSubzone();

                                            if (subzoneMoment != null && String.valueOf(subzoneMoment.getId()).equals(s)) {

                                                if (subzoneMoment.getCommentsCount() > 0 && subzoneMoment.getComments() != null && !subzoneMoment.getComments().isEmpty()) {

                                                    ArrayList<Comment2> commentsNew = subzoneMoment.getComments();
                                                    if (success) {
                                                        Comment2 deletedComment = new Comment2();
                                                        deletedComment.setId(itemId);
                                                        // A Comment2 holding only the id is used for the
                                                        // lookup, which depends on Comment2 equality
                                                        // comparing ids.
                                                        int deletedIndex = commentsNew.indexOf(deletedComment);
                                                        if (deletedIndex == -1) {
                                                            // This `return` leaves the whole method from inside
                                                            // the try, so the pending reload and the final
                                                            // `refreshViews()` are skipped when the deleted
                                                            // comment is not in the list.
                                                            return;
                                                        }

                                                        commentsNew.remove(deletedIndex);
                                                        subzoneMoment.setComments(commentsNew);
                                                        subzoneMoment.setCommentsCount(Math.max(subzoneMoment.getCommentsCount() - 1, 0));
                                                    }

                                                }

                                                changed = true;
                                            }
                                        }
                                    }

                                    if (changed && feedAdapter != null && !isEnabledFlag) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        // The condition reduces to reload && (dataLoaded || isPaused): no delayed
                        // reload while not paused and before the first profile load.
                        if (reload && (!isPaused && dataLoaded || isPaused)) {
                            // The reload waits 500 ms on the scheduler and then runs on the UI
                            // thread.
                            Runnable reloadRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // isAdded is checked before posting and again on the UI
                                    // thread, since the fragment can detach during the delay.
                                    if (isAdded()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The journey list is looked up in the pager's first
                                                    // child.
                                                    ListView listView = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                                                    if (listView != null && isAdded()) {
                                                        startLoading(listView);
                                                    }
                                                } catch (Exception ex) {
                                                    CrashReporter.logException(ex);
                                                }
                                            }
                                        });
                                    }
                                }
                            };

                            scheduler.schedule(reloadRunnable, 500L, TimeUnit.MILLISECONDS);
                        }
                    } else {
                        // A failed upload for this user of type 200, 100 or 101 leaves its pending
                        // row in place and only redraws.
                        if (id == userId && (type == 200 || type == 100 || type == 101) && feedAdapter != null) {
                            feedAdapter.notifyDataSetChanged();
                        }

                        if (user != null && user.getActivities() != null && user.getActivities().getNewsfeed() != null) {
                            ArrayList<NewsFeedItem> entries = user.getActivities().getNewsfeed();
                            boolean changed = false;

                            // On failure the newsfeed entries only lose their pending or running
                            // marks; no counts change.
                            switch (type) {
                                case 103:
                                case 104:
                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if ((entry.getAction().equals("REVIEW") || entry.getAction().equals("WISHLIST_SOURCE"))
                                                    && entry.getObjects().get(0) != null) {
                                                Review2 e = entry.getObjects().get(0).getReview();
                                                // A failed review edit clears the pending flag of
                                                // the matching review, keeping its old text.
                                                if (e != null && e.getId() == itemId) {
                                                    e.setPending(false);
                                                    changed = true;
                                                }
                                            }
                                        }
                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                // A failed subzone like redraws the list when the moment is found;
                                // its values stay as they were.
                                case 150:
                                case 151:
                                    if (entries != null && !entries.isEmpty()) {
                                        for (NewsFeedItem entry : entries) {

                                            if (entry.getAction().equals(ZomatoHelper.subzoneExpertType)) {

                                                Moment subzoneMoment = entry.getObjects().get(0).getSubzone();

                                                if (subzoneMoment != null && String.valueOf(subzoneMoment.getId()).equals(s)) {
                                                    changed = true;
                                                }
                                            }
                                        }

                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                // For a failed photo change, s is the photo id and every copy of
                                // it is marked not visible.
                                case 203:
                                case 204:
                                    if (entries != null && entries.size() > 0) {
                                        boolean photoChanged = false;

                                        for (NewsFeedItem entry : entries) {
                                            // Review entries search their review photos; other
                                            // entries, except PHOTO_ADDED and WISHLIST_SOURCE, are
                                            // skipped.
                                            if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                                if (entry.getAction().equals("REVIEW")) {
                                                    for (int j = 0; j < entry.getObjects().get(0).getReview().getPhotos().size(); j++) {

                                                        Photo2 entryPhoto = entry.getObjects().get(0).getReview().getPhotos().get(j);

                                                        if (entryPhoto != null && entryPhoto.getId().equals(s)) {
                                                            entryPhoto.setVisible(false);
                                                            photoChanged = true;
                                                        }
                                                    }
                                                }
                                                continue;
                                            }

                                            for (int i = 0; i < entry.getObjects().size(); i++) {

                                                Photo2 r = entry.getObjects().get(i).getPhoto();

                                                if (r != null && r.getId().equals(s)) {
                                                    r.setVisible(false);
                                                    photoChanged = true;
                                                }
                                            }
                                        }
                                        if (photoChanged && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                // A failed follow or unfollow clears the pending flag of matching
                                // users in FOLLOW entries.
                                case 300:
                                case 301:
                                    // A profile holding only itemId is the comparison key, which
                                    // depends on profile equality by id.
                                    UserProfile2 item2 = new UserProfile2();
                                    item2.setId(itemId);

                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if (entry.getAction().equals("FOLLOW")) {

                                                for (FeedEntry e : entry.getSubjects()) {
                                                    UserProfile2 r = e.getUser();
                                                    if (r.equals(item2)) {
                                                        r.setFollowStatus(false);
                                                        changed = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (changed && feedAdapter != null) {
                                        feedAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                // A failed wishlist change clears the running flag of matching
                                // restaurants, with itemId as the restaurant id.
                                case 600:
                                case 601:
                                    Restaurant2 item = new Restaurant2();
                                    item.setId(itemId);
                                    if (entries != null && entries.size() > 0) {

                                        for (NewsFeedItem entry : entries) {
                                            if (!entry.getAction().equals("PHOTO_ADDED") && !entry.getAction().equals("REVIEW")
                                                    && !entry.getAction().equals("WISHLIST_SOURCE")) {
                                                if (!entry.getAction().equals("PHOTO_COMMENT") && !entry.getAction().equals("PHOTO_LIKE")) {
                                                    if (!entry.getAction().equals("RATE") && !entry.getAction().equals("WISHLIST")
                                                            && !entry.getAction().equals("FAVORITE") && !entry.getAction().equals("VISITED")) {
                                                        continue;
                                                    }
                                                    for (FeedEntry er : entry.getSubjects()) {
                                                        Restaurant2 r = er.getRestaurant();
                                                        if (r.equals(item)) {
                                                            r.setWishlistRunning(false);
                                                            changed = true;
                                                        }
                                                    }
                                                    continue;
                                                }
                                                com.zomato.model.Restaurant2 ofre = entry.getSubjects().get(0).getPhoto().getRestaurant();
                                                if (ofre != null && ofre.equals(item)) {
                                                    ofre.setWishlistRunning(false);
                                                    changed = true;
                                                }
                                                continue;
                                            }
                                            if (entry.getSubjects() != null && entry.getSubjects().size() > 0 && entry.getSubjects().get(0) != null) {
                                                Restaurant2 e = entry.getSubjects().get(0).getRestaurant();
                                                if (e != null && e.equals(item)) {
                                                    e.setWishlistRunning(false);
                                                    changed = true;
                                                }
                                            }
                                        }
                                        if (changed && feedAdapter != null) {
                                            feedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure in any type's handler is logged here, so control still reaches
                    // refreshViews.
                    CrashReporter.logException(ex);
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        // Runs for every callback except the early return in case 852, and rebuilds the header and
        // pager each time.
        refreshViews();
    }

    public interface UserPageCallback {
        void onCallback(String first, String second);
    }

    /**
     * Called when an upload starts. It marks matching journey entries as pending or running, then
     * updates the profile or puts a pending row at the top of the feed.
     */
    @Override
    public void onUploadUpdateText(int type, int mappedId, String url, Object extra) {

        try {
            ZomatoHelper.logInfo("uploadaction", "uploadstarted" + toString());

            // Nothing is marked before a profile with a positive id has loaded.
            if (!isAdded() || user == null || user.getId() <= 0) {
                return;
            }

            // This pass walks the activities' item list.
            ArrayList<NewsFeedItem> items = new ArrayList<>();
            if (user.getActivities() != null && user.getActivities().getItems() != null) {
                items = user.getActivities().getItems();
            }
            Iterator<NewsFeedItem> it;
            // first update the matching entries already in the journey list
            if (type == 300 || type == 301) {
                // Follow starting: FOLLOW entries holding the target user, matched by id, get the
                // pending flag.
                UserProfile2 target1 = new UserProfile2();
                target1.setId(mappedId);
                boolean isEntryFound = false;
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();
                        if (item.getAction().equals("FOLLOW")) {
                            for (FeedEntry entry : item.getSubjects()) {
                                UserProfile2 profile = entry.getUser();
                                if (profile.equals(target1)) {
                                    profile.setFollowStatus(true);
                                    isEntryFound = true;
                                }
                            }

                        }
                    }
                }
                // The adapter is redrawn only when a follow entry matched.
                if (isEntryFound) {
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            } else if (type == 600 || type == 601) {
                // Wishlist starting: the matching restaurant, by id, shows as running in the same
                // three entry groups the end-of-upload handler uses.
                Restaurant2 restaurant = new Restaurant2();
                restaurant.setId(mappedId);
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();

                        if (item.getAction().equals("PHOTO_ADDED") || item.getAction().equals("REVIEW") || item.getAction().equals("WISHLIST_SOURCE")) {
                            if (item.getSubjects() != null && item.getSubjects().size() > 0 && item.getSubjects().get(0) != null) {
                                Restaurant2 res = item.getSubjects().get(0).getRestaurant();
                                if (res != null && res.equals(restaurant)) {
                                    res.setWishlistRunning(true);
                                }
                            }
                        } else if (item.getAction().equals("PHOTO_COMMENT") || item.getAction().equals("PHOTO_LIKE")) {
                            // Photo comment and like entries carry the restaurant on the first
                            // subject's photo.
                            com.zomato.model.Restaurant2 res2 = item.getSubjects().get(0).getPhoto().getRestaurant();
                            if (res2 != null && res2.equals(restaurant)) {
                                res2.setWishlistRunning(true);
                            }
                        } else if (item.getAction().equals("RATE") || item.getAction().equals("WISHLIST") || item.getAction().equals("FAVORITE")
                                || item.getAction().equals("VISITED") || item.getAction().equals("CHECKIN")) {
                            for (FeedEntry entry : item.getSubjects()) {
                                Restaurant2 res = entry.getRestaurant();
                                if (res.equals(restaurant)) {
                                    res.setWishlistRunning(true);
                                }
                            }
                        }
                    }
                }
            } else if (type == 103 || type == 104) {
                // Review edit starting: the matching review, by review id, is marked not pending.
                if (items != null && items.size() > 0) {
                    it = items.iterator();
                    while (it.hasNext()) {
                        NewsFeedItem item = it.next();
                        if (item.getAction().equals("REVIEW") || item.getAction().equals("WISHLIST_SOURCE")) {
                            if (item.getObjects().get(0) != null) {
                                Review2 currRev = item.getObjects().get(0).getReview();
                                if (currRev != null && currRev.getReviewId() == mappedId) {
                                    currRev.setPending(false);
                                }
                            }
                        }
                    }
                }
            } else if (type == 203 || type == 204) {
                // Photo change starting: url carries the photo id here, and matching photos are
                // made visible again.
                if (items != null && items.size() > 0) {
                    for (NewsFeedItem item : items) {
                        if (item.getAction().equals("PHOTO_ADDED")) {
                            for (int i = 0; i < item.getObjects().size(); i++) {
                                Photo2 photo = item.getObjects().get(i).getPhoto();
                                if (photo != null && photo.getId().equals(url)) {
                                    photo.setVisible(true);
                                }
                            }
                        } else if (item.getAction().equals("REVIEW")) {
                            for (int i = 0; i < item.getObjects().get(0).getReview().getPhotos().size(); i++) {
                                Photo2 photo = item.getObjects().get(0).getReview().getPhotos().get(i);
                                if (photo != null && photo.getId().equals(url)) {
                                    photo.setVisible(true);
                                }
                            }
                        }
                    }
                }
            }

            // then update the profile itself or prepend a new journey entry
            if (type == 300 || type == 301) {
                // Marks the shown user's follow as pending; onFollowClicked ignores taps until an
                // upload-end handler clears it.
                if (user.getId() == mappedId) {
                    user.setFollowStatus(true);
                } else {
                    new User2().setId(mappedId);
                }
            } else if (type == 200) {
                if (mappedId == userId) {
                    // Photo upload placeholder: score -1, carrying the SessionGroup from extra,
                    // keyed by its group id.
                    NewsFeedItem feedItem = new NewsFeedItem();
                    feedItem.setScore(-1L);
                    feedItem.setTimestamp(System.currentTimeMillis()/1000);
                    SessionGroup sessionData = (SessionGroup)extra;
                    feedItem.targetInfo = sessionData;
                    feedItem.setGroupId(Integer.toString(sessionData.getGroupId()));
                    // Put at the top only when the adapter has no equal item; an empty adapter
                    // gets nothing.
                    if(feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.contains(feedItem)) {
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }else if(feedAdapter != null && feedAdapter.items != null && feedAdapter.items.size() == 0){
                    }
                }
            } else if (type == 100 || type == 101) {
                // Review upload placeholder: score -2 with the SessionData from extra; its status,
                // the upload id, becomes the group id.
                if (mappedId == userId) {
                    NewsFeedItem feedItem = new NewsFeedItem();
                    feedItem.setScore(-2L);
                    feedItem.setTimestamp(System.currentTimeMillis()/1000);
                    SessionData sessionData = (SessionData)extra;
                    feedItem.authorInfo = sessionData;
                    feedItem.setGroupId(Integer.toString(sessionData.status));
                    // A new placeholder goes on top; one already present is moved to the top; an
                    // empty adapter is left empty.
                    if(feedAdapter != null && feedAdapter.items != null && !feedAdapter.items.contains(feedItem)) {
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }else if(feedAdapter != null && feedAdapter.items != null && feedAdapter.items.size() == 0){

                    } else if(feedAdapter != null && feedAdapter.items != null){
                        feedAdapter.items.remove(feedItem);
                        feedAdapter.items.add(0, feedItem);
                        feedAdapter.notifyDataSetChanged();
                        try {
                            ListView newsfeed_listview = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                        }catch (Exception e){
                            CrashReporter.logException(e);
                        }
                    }
                }
            } else if (type == 1269 && mappedId == userId) {
                // Fresh counts for the shown user arrive in extra and replace the six stat counts,
                // and the header counts are rebound.
                UserProfile2 saturday = (UserProfile2) extra;
                user.setReviewsCount(saturday.getReviewsCount());
                user.setPhotosCount(saturday.getPhotosCount());
                user.setFollowersCount(saturday.getFollowersCount());
                user.setFollowCount(saturday.getFollowCount());
                user.setWishlistCount(saturday.getWishlistCount());
                user.setBeenThereCount(saturday.getBeenThereCount());
                bindStatCounts();
            } else if (type == 1271 && mappedId == userId && userId == browserId) {
                // Level update for the viewer's own profile: applied only when the level number is
                // positive, a points table exists and the level differs from the current one.
                FoodieProfile profile = (FoodieProfile) extra;
                if (profile != null && profile.getCurrentLevelNum() > 0 && profile.getPointsTable() != null && profile.getCurrentLevelNum() != user.getLevelNum()) {
                    user.setLevelNum(profile.getCurrentLevelNum());
                    user.setLevel(profile.getCurrentLevelText());
                    user.setTotalFoodieLevels(profile.getTotalFoodieLevels());
                    user.setLevelColor(profile.getFoodieColor());
                    bindStats();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Lays out at most two expertise tags, plus a chip with the number of the rest, wrapping to a
     * new row when the measured widths run past the available width.
     */
    private void addExpertiseTags(ArrayList<Moment> recentMoments) {
        // An empty list adds nothing.
        if(recentMoments.size() > 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            LinearLayout mainView = (LinearLayout) rootView.findViewById(R.id.user_expertise_container);
            // Available width is the display width minus baseUnit/10 of side padding: 972 on a
            // 1080 px screen.
            int widthAvailable = display.getWidth() - baseUnit / 10;
            LinearLayout inner = new LinearLayout(activity.getApplicationContext());
            inner.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inner.setLayoutParams(innerLayoutParams);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            int counter = 0;
            int numberOfTagsShown = 0;
            // Stops after the second tag however many moments there are.
            for(;numberOfTagsShown < recentMoments.size() && numberOfTagsShown < 2;numberOfTagsShown++) {
                Moment currentMoment = recentMoments.get(numberOfTagsShown);
                ZTextView txtExpertise = new ZTextView(activity.getApplicationContext());
                txtExpertise.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.WHITE);
                txtExpertise.setPadding(baseUnit / 40, baseUnit / 80, baseUnit / 40, baseUnit / 80);
                LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtExpertise.setLayoutParams(txtLayoutParams);
                txtExpertise.setText(currentMoment.getSubzoneName());
                txtExpertise.setBackgroundResource(R.drawable.round_corner_expertise);
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerParams.setMargins(0, 0, baseUnit / 80, baseUnit / 80);
                txtExpertise.setLayoutParams(innerParams);
                // Measured with no constraints to get the tag's natural width.
                txtExpertise.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Each tag adds its width plus a baseUnit/40 gap to the running row width.
                counter += txtExpertise.getMeasuredWidth();
                counter += baseUnit / 40;
                // With 1080 px the limit is 972 - 27 = 945. Tags of 400 and 520 give 427 and then
                // 974, so the second tag starts a new row.
                if(counter >= (widthAvailable-baseUnit/40)) {
                    mainView.addView(inner);
                    inner = new LinearLayout(activity.getApplicationContext());
                    inner.setPadding(0, 0, 0, 0);
                    innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inner.setLayoutParams(innerLayoutParams);
                    inner.setOrientation(LinearLayout.HORIZONTAL);
                    inner.addView(txtExpertise);
                    // The new row's width starts at the tag's width, without the gap.
                    counter = txtExpertise.getMeasuredWidth();
                }else{
                    inner.addView(txtExpertise);
                }
            }
            // Added only when there were more than two moments; with five, the chip gets 3.
            if (numberOfTagsShown >= 2 && recentMoments.size() > 2) {
                ZTextView txtExpertise = new ZTextView(activity.getApplicationContext());
                txtExpertise.setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.WHITE);
                txtExpertise.setPadding(baseUnit / 80, baseUnit / 80, baseUnit / 80, baseUnit / 80);
                LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtExpertise.setLayoutParams(txtLayoutParams);
                txtExpertise.setText(activity.getResources().getString(R.string.n_more, recentMoments.size() - 2));
                txtExpertise.setBackgroundResource(R.drawable.round_corner_expertise);
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerParams.setMargins(0, 0, baseUnit / 80, baseUnit / 80);
                txtExpertise.setLayoutParams(innerParams);
                txtExpertise.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                counter += txtExpertise.getMeasuredWidth();
                counter += baseUnit / 40;
                if (counter >= (widthAvailable - baseUnit / 40)) {
                    mainView.addView(inner);
                    inner = new LinearLayout(activity.getApplicationContext());
                    inner.setPadding(0, 0, 0, 0);
                    innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    inner.setLayoutParams(innerLayoutParams);
                    inner.setOrientation(LinearLayout.HORIZONTAL);
                    inner.addView(txtExpertise);
                    counter = txtExpertise.getMeasuredWidth();
                }else{
                    inner.addView(txtExpertise);
                }
            }
            // The last row is always added, even when it holds a single tag.
            mainView.addView(inner);
        }
    }

    /**
     * Loads an image through the image loader and shows it rounded, but only when the view's
     * parent provides a progress spinner.
     */
    private void loadImageWithProgress(String url, ImageView imageView, String id, int pixel, int type, boolean isResources){
        // Only a FrameLayout parent whose fourth child (index 3) is a ProgressBar leads to a load;
        // any other layout leaves the image untouched.
        if (imageView.getParent() != null && imageView.getParent() instanceof FrameLayout) {
            if(((ViewGroup) imageView.getParent()).getChildAt(3) != null && ((ViewGroup) imageView.getParent()).getChildAt(3) instanceof ProgressBar) {
                ProgressBar spinner = (ProgressBar) ((ViewGroup) imageView.getParent()).getChildAt(3);
                ImageLoaderHelper.displayImageWithCallback(imageView, spinner, url, 6, new ImageLoaderHelper.LoadingCallback() {
                    @Override
                    public void onLoadingStarted(View imageView) {

                    }

                    @Override
                    public void onLoadingFailed(View imageView, FailReason failType) {

                    }

                    @Override
                    public void onLoadingComplete(View imageView, Bitmap loadedImage) {
                        // The loaded bitmap is rounded using the size passed as pixel before it is
                        // shown.
                        Bitmap circleBitmap = ViewUtils.getRoundedBitmap(loadedImage, pixel);
                        ((ImageView) imageView).setImageBitmap(circleBitmap);
                    }

                    @Override
                    public void onLoadingCancelled(View imageView) {

                    }
                });
            }
        }
    }

    /**
     * Opens the stats page for the given id; the name, thumbnail, verification, review count and
     * color come from the loaded profile.
     */
    public void openUserStats(int userId) {
        Intent intent = new Intent(activity, UserStatsPage.class);
        intent.putExtra("USERID", userId);
        intent.putExtra("stats_user_name", user.get_name());
        intent.putExtra("stats_user_thumb", user.get_thumb_image());
        intent.putExtra("stats_user_verified", user.isVerifiedUser());
        intent.putExtra("stats_num_reviews", user.getReviewsCount());
        intent.putExtra("color", user.getLevelColor());
        startActivity(intent);
    }

    public void onTitleClicked() {
        ZomatoHelper.logInfo("VanityUrl", "Title clicked");
        try {
            // The vanity URL setup opens only on the viewer's own loaded profile with an empty
            // vanity URL; a null URL throws and is logged.
            if (user != null && user.getId() == preferences.getInt("uid", 0) && dataLoaded && user != null && user.getId() > 0 && user.getVanityUrl().equals("") && user.getVanityUrl().trim().length() < 1) {
                ZomatoHelper.logInfo("VanityUrl", "Activity fired UserPageFragment");
                Intent intent = new Intent(activity, SetVanityUrlActivity.class);
                intent.putExtra("name", user.get_name());
                intent.putExtra("uid", user.getId());
                // The result (786) goes to the activity; onActivityResult handles it when
                // forwarded.
                activity.startActivityForResult(intent, 786);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Never returns null: before a profile with a positive id loads, callers get a blank profile.
     */
    public UserProfile2 getUser() {
        if (user != null && user.getId() > 0)
            return user;
        else
            return new UserProfile2();
    }

    public void onPageSelected2(int pos) {
        if (userId == browserId) {
        }

    }

    @Override
    public void onPressStart(View scrollView, int parentPosition) {
        // isPaused stays set from the press until the end of its bounce.
        isPaused = true;
    }

    @Override
    public void onPressRelease(View scrollView, int parentPosition) {

    }

    @Override
    public void onPressComplete(View scrollView, int parentPosition) {
        // Clearing isPaused switches the profile-edit title update back to the action bar and
        // limits delayed reloads to after the first load.
        isPaused = false;
    }

    /**
     * Re-reads the viewer id and rebinds only the header; the pager is not rebuilt.
     */
    public void refreshUser() {
        browserId = preferences.getInt("uid", 0);
        if (isAdded() && user != null && user.getId() != 0) {
            setupHeaderViews();
        }
    }

    /**
     * Decodes a drawable resource down-sampled to roughly the requested size, in two passes.
     */
    public Bitmap decodeSampledBitmap(int res, int width, int height) {

        final Resources resources = this.activity.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(resources, res, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 uses 2 bytes per pixel instead of 4, at the cost of alpha.
        return BitmapFactory.decodeResource(resources, res, options);
    }

    /**
     * Picks the larger rounded ratio of source to requested size, or 1 when neither ratio rounds
     * above 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int insSampleSize = 1;
        // A requested size of 0 gives an infinite ratio.
        double ratioHeight = (double) options.outHeight / reqHeight;
        double ratioWidth = (double) options.outWidth / reqWidth;
        // Rounded, not floored: a ratio of 1.4 gives 1, so there is no down-sampling, and 1.6
        // gives 2.
        int sampleHeight = (int) Math.round(ratioHeight);
        int sampleWidth = (int) Math.round(ratioWidth);
        int inSampleSize = 0;

        // For example 1200x900 requested at 540x540 gives 2 and 2 (ratios 2.22 and 1.67), so 2;
        // 500x500 gives 1.
        if (sampleHeight > 1 || sampleWidth > 1) {
            if (sampleHeight > sampleWidth) {
                inSampleSize = (sampleHeight < 2) ? 2 : sampleHeight;
            } else {
                inSampleSize = (sampleWidth < 2) ? 2 : sampleWidth;
            }
        } else {
            // The decoder rounds non-power-of-two values such as 3 down to a power of two.
            inSampleSize = insSampleSize;
        }

        return inSampleSize;
    }

    /**
     * Height left for list content once status bar, action bar and tab strip are taken off, and
     * also the bottom tabs inside Home.
     */
    public int getAvailableHeight() {
        if (activity != null && activity.getBaseContext() != null) {
            float screenHeight = ViewUtils.getScreenHeight(activity.getBaseContext());
            Resources r = getActivity().getResources();
            float actionBarHeight = r.getDimension(R.dimen.actionbar_standard_height);
            float footerHeight = r.getDimension(R.dimen.bottom_tabs_height);
            float tabs = r.getDimension(R.dimen.tab_height);
            // For example 1920 - 144 - 168 - 72 = 1536.
            float available = screenHeight - tabs - actionBarHeight - extraHeight;
            return (int) (activity instanceof Home ? available - footerHeight : available);
        }
        // A detached fragment gets 0.
        return 0;
    }

    /**
     * Detaches the reviews rank header from the reviews page, found by its position tag 1 in the
     * pager container.
     */
    public void removeHeaderView2() {
        try {
            if (containerLayout != null) {
                RelativeLayout innerLayout = (RelativeLayout) containerLayout.findViewWithTag(1);
                if (innerLayout != null) {
                    ((AdjustableListView) innerLayout.findViewById(getListId(1))).removeHeaderView(containerTwo);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void trackTap(String label, String buttonName, String eventType) {
        // A blank button name becomes "my_profile" or "user_profile" depending on whose profile is
        // shown.
        AnalyticsTracker.trackRoute(label, "user_page",
                TextUtils2.isNullOrBlank(buttonName) ? (browserId == user.getId() ? "my_profile" : "user_profile") : buttonName, eventType, "button_tap");
    }

    /**
     * Logs an event labelled with the current tab's section name, such as "my_photos" on the
     * viewer's own photo tab.
     */
    @Override
    public void onEvent(String label, String buttonName, String eventType) {
        int i = viewPager.getCurrentItem();
        boolean isMyProfile = browserId == user.getId();
        // buttonName is used only when the current item is not one of the four tabs.
        String name = i == firstTab ? (isMyProfile ? "my_dineline" : "user_dineline") : i == secondTab ? (isMyProfile ? "my_reviews" : "user_reviews") :
                i == thirdTab ? (isMyProfile ? "my_photos" : "user_photos") : i == fourthTab ? (isMyProfile ? "my_blogs" : "user_blogs") : buttonName;
        trackTap(label, name, eventType);
    }

    /**
     * Permission results for request codes 4 and 5 are handled the same way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once granted, the accounts permission is requested and checked again before the
                // upload flow restarts.
                if (PermissionHelper.requestAccountsPermission(activity)) {
                    if (PermissionHelper.checkAccountsPermission(activity) == PackageManager.PERMISSION_GRANTED) {
                        startPhotoUploadFlow();
                    }
                }
            } else {
                // A denial shows the explanation dialog for the first permission that was asked.
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], activity), this, requestCode, true, null);
                }
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.requestAccountsPermission(activity)) {
                    if (PermissionHelper.checkAccountsPermission(activity) == PackageManager.PERMISSION_GRANTED) {
                        startPhotoUploadFlow();
                    }
                }
            } else {
                if (permissions.length > 0) {
                    PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], activity), this, requestCode, true, null);
                }
            }
        }
    }

    /**
     * Scroll listener for a non-empty journey list: loads the next page near the bottom and keeps
     * the header in step.
     */
    @NonNull
    private AbsListView.OnScrollListener createScrollListener(final ListView itemListView) {
        // The list passed in is the one the next page is appended to.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: fetch the next page
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5 && totalItemCount - 5 > 0 && (user.getActivities().getMore() == 1) && !isLoadingMore && feedAdapter != null && isAdded()
                        && NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                    // Setting this first keeps later scroll events from starting another fetch;
                    // LoadMoreJourneyTask clears it.
                    isLoadingMore = true;
                    // The oldest score loaded so far is the cursor for the next page.
                    new LoadMoreJourneyTask(itemListView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{user.getActivities().getMinScore()});
                    // Removing before adding keeps a single loading marker, at the end.
                    feedAdapter.remove(loadingItem);
                    feedAdapter.items.add(loadingItem);
                    feedAdapter.notifyDataSetChanged();
                }
                // at the top of the list: load newer activities
                if ((feedAdapter == null || feedAdapter.isEmpty() || (firstVisibleItem == 0 && itemListView != null && itemListView.getChildAt(0) != null && itemListView.getChildAt(0).getTop() == 0)) && photosLoading) {
                    // This top-of-list branch runs only while photosLoading is set.
                    ZomatoHelper.logInfo("loadnewactivities", " " + photosLoading);
                    if (isAdded() && NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        if (feedAdapter != null && feedAdapter.items.indexOf(loadingItem) == -1) {
                            feedAdapter.items.add(0, loadingItem);
                            feedAdapter.notifyDataSetChanged();
                        }
                        // A full reload of the journey list.
                        startLoading(itemListView);
                        photosLoading = false;
                    }
                }
                // Every scroll event also moves the header.
                reloadCurrentPage();
            }
        };
    }


    /**
     * Loads the profile for userId as seen by browserId, preferring a fresh fetch and falling back
     * to the one-day cache, then rebinds.
     */
    private class LoadUserTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // userLoading is false while the load runs.
            userLoading = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The viewer's own profile can be fetched with notification details when a group
                // id was passed.
                if (userId == browserId) {
                    // fetchFresh is expected to return null when the fetch fails, which the
                    // fallback below handles.
                    UserProfile2 fetched = (UserProfile2) RequestCache.fetchFresh((groupId != null && groupId.length() > 0) ? ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id="
                            + browserId + "&type=info&" + NetworkUtils.getLanguageParams() + "&group_id=" + groupId + "&request_type=notification_details" : ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id="
                            + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData", 86400);
                    if (fetched != null) {
                        // The response is cached under the plain info key even when it came from
                        // the group-id URL, so later loads find it.
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), fetched, "UserData", 86400);
                        user = fetched;
                    } else {
                        String tempUrl = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                        // Fetch failed: the cached profile, if any, is used.
                        user = (UserProfile2) RequestCache.fetchWithCache(tempUrl, "UserData", 86400);
                    }
                } else {
                    System.currentTimeMillis();

                    // The cache key format matches the one written after edits and uploads.
                    String tempUrl = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                    if (groupId != null && groupId.length() > 0) {
                        user = (UserProfile2) RequestCache.fetchFresh(tempUrl + "&group_id=" + groupId + "&request_type=notification_details", "UserData", 86400);
                    } else {
                        user = (UserProfile2) RequestCache.fetchFresh(tempUrl, "UserData", 86400);
                    }
                    // Only successful fetches are written back to the cache.
                    if (user != null) {
                        RequestCache.storeInCache(tempUrl, user, "UserData", 86400);
                    } else {
                        user = (UserProfile2) RequestCache.fetchWithCache(tempUrl, "UserData", 86400);
                    }
                }
            } catch (Exception e) {

            }
            // Exceptions are swallowed, and user keeps whatever was assigned before the failure.
            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            userLoading = true;
            dataLoaded = true;

            // A detached fragment gets no rebinding.
            if (isAdded()) {
                // Preferences are refreshed only for the viewer's own loaded profile.
                if (user != null && user.getId() == preferences.getInt("uid", 0) && user.getId() > 0) {
                    saveUserPrefs(user);
                }
                // refreshViews rebuilds the header and pager, and the first pager page then starts
                // the journey load.
                refreshViews();
            }
            // The indexing view starts even when the fragment has detached.
            updateAppIndex(true);
        }

    }

    /**
     * Fetches the whole journey for the shown user, copies it into the profile, and for the
     * viewer's own profile into the cached info profile, then rebinds the list.
     */
    private class LoadJourneyTask extends AsyncTask<Void, Void, Boolean> {
        UserProfile2 profile;
        private View headerView;
        /**
         * Keeps an empty default so onPostExecute never sees a null journey when the fetch fails
         * early.
         */
        FriendSuggestions journey = new FriendSuggestions();
        ArrayList<NewsFeedItem> journeyItems = new ArrayList<NewsFeedItem>();
        ListView listView = null;
        /**
         * Each task starts with this false, so each run adds its own progress header to the list.
         */
        private boolean headerAdded = false;
        View progressView;

        public LoadJourneyTask(ListView list, View progressView) {
            this.listView = list;
            this.progressView = progressView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer is removed so a load that still has more pages does not keep an
            // end-of-journey footer.
            if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null)
                listView.removeFooterView(footerView);

            //hide old list


            listView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            if (!headerAdded) {
                headerAdded = true;
                // The progress header shows a spinner above the empty space while loading.
                headerView = inflater.inflate(R.layout.my_reviews_no_content_view, null);
                headerView.findViewById(R.id.review_empty_container).setVisibility(View.GONE);
                headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.VISIBLE);
                listView.addHeaderView(headerView);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isLoaded = false;
            try {
                // A failed fetch returns null, and reading its activities throws; the catch below
                // turns that into not loaded.
                profile = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + user.getId() + "?browser_id=" + browserId + "&type=journey" + NetworkUtils.getLanguageParams(), "activities", 86400);
                journey = profile.getActivities();
                // The leaderboard is set on the shared profile from the background thread.
                user.setLeaderboard(profile.getLeaderboard());
                if (journey != null)
                    journeyItems = journey.getNewsfeed();
                // A null newsfeed means not loaded, even when the fetch succeeded.
                if (journeyItems != null) {
                    // For the viewer's own profile, the cached info profile gets the journey, its
                    // paging scores and the leaderboard, so the next profile load includes them.
                    if (user != null && user.getId() == browserId) {
                        UserProfile2 userProfile = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                        if (userProfile != null && userProfile.getId() > 0 && userProfile.getId() == browserId) {
                            userProfile.setActivities(journey);
                            userProfile.getActivities().setMore(journey.getMore());
                            userProfile.getActivities().setMinScore(journey.getMinScore());
                            userProfile.getActivities().setMaxScore(journey.getMaxScore());
                            userProfile.setLeaderboard(profile.getLeaderboard());
                            RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), userProfile, "UserData", 86400);
                        }

                    }
                    isLoaded = true;
                } else {
                    isLoaded = false;
                }
            } catch (Exception e) {
                // Any exception counts as not loaded.
                isLoaded = false;
            }
            return isLoaded;
        }

        @Override
        public void onPostExecute(Boolean isLoaded) {
            // A detached fragment keeps its views untouched.
            if (isAdded()) {
                if (headerView != null)
                    headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.GONE);

                // Clears the top-of-list trigger used by the scroll listener.
                photosLoading = false;
                journeyLoaded = true;

                listView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                refreshing = false;
                // Success replaces the profile's activities with the new journey and its paging
                // values.
                if (isLoaded) {
                    if (journey != null && user != null) {
                        user.setActivities(journey);
                        user.getActivities().setMore(journey.getMore());
                        user.getActivities().setMinScore(journey.getMinScore());
                        user.getActivities().setMaxScore(journey.getMaxScore());
                        user.setLeaderboard(profile.getLeaderboard());
                    }
                    if (journey != null && journey.getNewsfeed() != null && journey.getNewsfeed().size() > 0) {
                        // When the server reports no more pages and no footer is attached, the
                        // end-of-journey footer is added.
                        if (journey.getMore() == 0 && listView.getFooterViewsCount() == 0) {
                            // Left padding is baseUnit/40 + baseUnit/80, 27 + 13 = 40 on a 1080 px
                            // screen.
                            int pad = baseUnit / 40 + baseUnit / 80;
                            footerView.setPadding(pad, baseUnit / 20, baseUnit / 20, baseUnit / 20);
                            footerView.findViewById(R.id.journey_footer_heading).setPadding(baseUnit / 40, 0, 0, 0);
                            ((TextView) footerView.findViewById(R.id.journey_footer_heading)).setText(activity.getResources().getString(R.string.journey_start));
                            footerView.findViewById(R.id.journey_footer_text).setPadding(baseUnit / 40, 0, 0, 0);
                            if (user.getJoiningDateText() != null && user.getJoiningDateText().trim().length() > 0)
                                ((TextView) footerView.findViewById(R.id.journey_footer_text)).setText(user.getJoiningDateText());
                            footerView.findViewById(R.id.journey_footer_icon).getLayoutParams().width = baseUnit / 12;
                            footerView.findViewById(R.id.journey_footer_icon).getLayoutParams().height = baseUnit / 12;
                            listView.addFooterView(footerView);
                        }
                    }

                } else {
                    // Failure leaves an empty journey with more set to 0 and both scores "0", so
                    // the scroll listener does not try to page.
                    if(user != null) {
                        user.setActivities(new FriendSuggestions());
                        user.getActivities().setMore(0);
                        user.getActivities().setMinScore("0");
                        user.getActivities().setMaxScore("0");
                    }

                    // Offline failures show the no-internet state inside the progress header and
                    // hide both rank containers.
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        emptyStateShown = true;
                        if (feedAdapter != null && feedAdapter.items != null) {
                            feedAdapter.items.remove(loadingItem);
                            feedAdapter.notifyDataSetChanged();
                        }

                        headerView.setVisibility(View.VISIBLE);
                        headerView.findViewById(R.id.review_empty_container).setVisibility(View.VISIBLE);
                        // The header fills the available height, so the state sits in the visible
                        // area.
                        headerView.setMinimumHeight(getAvailableHeight());
                        ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                        containerTwo.findViewById(R.id.container).setVisibility(View.GONE);
                        containerOne.findViewById(R.id.container).setVisibility(View.GONE);
                        ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setOnRefreshClickListener(new ClickListener() {

                            @Override
                            public void onClick(View v) {
                                ListView tempView = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
                                // A retry removes this header first, and the new load adds its
                                // own.
                                listView.removeHeaderView(headerView);
                                startLoading(tempView);
                            }
                        });
                    } else {
                        if (feedAdapter != null && feedAdapter.items != null) {
                            feedAdapter.items.remove(loadingItem);
                            feedAdapter.notifyDataSetChanged();
                        }
                    }

                }
                // Rebinds the list from the profile in both cases; an empty journey ends up in
                // bindFeedList's empty state.
                loadActivityList(listView);
                // Rank headers are filled only while online.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    updateLeaderboardHeaders();
                } else {
                    containerTwo.setVisibility(View.GONE);
                    containerOne.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches the page of journey entries older than the given score and appends it to the
     * profile, the viewer's cached profile and the adapter.
     */
    private class LoadMoreJourneyTask extends AsyncTask<String, Void, Boolean> {

        FriendSuggestions journey = new FriendSuggestions();
        ArrayList<NewsFeedItem> items = new ArrayList<NewsFeedItem>();
        ListView listView = null;

        public LoadMoreJourneyTask(ListView list) {
            this.listView = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The end-of-journey footer is removed while loading and added back if this was the
            // last page.
            if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null)
                listView.removeFooterView(footerView);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean isLoaded = false;
            try {
                // params[0] is the oldest loaded score, passed from the scroll listener.
                String score = params[0];
                UserProfile2 profile = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + user.getId() + "?browser_id=" + browserId + "&type=journey&before=1&score=" + score + NetworkUtils.getLanguageParams(), "activities", 86400);
                journey = profile.getActivities();
                if (journey != null)
                    items = journey.getNewsfeed();
                // An empty or missing page counts as not loaded.
                if (items != null && !items.isEmpty()) {
                    ZomatoHelper.logInfo("userpage : mActivity load more size",items.size()+".");
                    // Only the viewer's own cached profile gets the page appended, with its paging
                    // values.
                    if (items != null && items.size() > 0 && user.getId() == browserId) {
                        UserProfile2 userProfile = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                        if (userProfile != null) {
                            userProfile.getActivities().setMore(journey.getMore());
                            userProfile.getActivities().setMinScore(journey.getMinScore());
                            for (int i = 0; i < items.size(); i++) {
                                userProfile.addActivity(items.get(i));
                            }

                            RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), userProfile, "UserData", 86400);
                        }

                    }
                    isLoaded = true;
                } else isLoaded = false;
            } catch (Exception e) {
                isLoaded = false;
            }
            return isLoaded;
        }

        @Override
        protected void onPostExecute(Boolean list) {

            if (isAdded()) {
                // The page is applied only while an adapter exists.
                if (feedAdapter != null && feedAdapter.items != null) {
                    // On success the paging values move on and the entries are appended to both
                    // the profile's newsfeed and the adapter's items.
                    if (list && items != null) {
                        user.getActivities().setMore(journey.getMore());
                        user.getActivities().setMinScore(journey.getMinScore());
                        user.getActivities().setRemoveOld(journey.getRemoveOld());

                        if (user.getActivities().getNewsfeed() != null && items != null) {
                            ArrayList<NewsFeedItem> tempList = user.getActivities().getNewsfeed();
                            tempList.addAll(items);
                            user.getActivities().setNewsfeed(tempList);
                        }

                        feedAdapter.items.addAll(items);
                    }
                    // more is updated even on failure, from the default empty journey in that
                    // case.
                    user.getActivities().setMore(journey.getMore());
                    // Same footer rule as the full load.
                    if (journey.getMore() == 0 && listView.getFooterViewsCount() == 0) {
                        int pad = baseUnit / 40 + baseUnit / 80;
                        footerView.setPadding(pad, baseUnit / 20, baseUnit / 20, baseUnit / 20);
                        footerView.findViewById(R.id.journey_footer_heading).setPadding(baseUnit / 40, 0, 0, 0);
                        ((TextView) footerView.findViewById(R.id.journey_footer_heading)).setText(activity.getResources().getString(R.string.journey_start));
                        footerView.findViewById(R.id.journey_footer_text).setPadding(baseUnit / 40, 0, 0, 0);
                        if (user.getJoiningDateText() != null && user.getJoiningDateText().trim().length() > 0)
                            ((TextView) footerView.findViewById(R.id.journey_footer_text)).setText(user.getJoiningDateText());
                        footerView.findViewById(R.id.journey_footer_icon).getLayoutParams().width = baseUnit / 12;
                        footerView.findViewById(R.id.journey_footer_icon).getLayoutParams().height = baseUnit / 12;
                        listView.addFooterView(footerView);
                    }
                    // The loading marker comes off whether or not the page loaded.
                    feedAdapter.items.remove(loadingItem);
                    feedAdapter.notifyDataSetChanged();
                }
                // Lets the scroll listener fetch again.
                isLoadingMore = false;
            }

        }

    }




    /**
     * Builds the three or four tab pages, reusing a page that is already in the pager, matched by
     * its position tag.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The default empty layout is replaced in every case below.
            RelativeLayout layout = new RelativeLayout(activity);
            switch (position) {
                case firstTab:

                    // The journey page is inflated once and found by tag afterwards.
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_tab, null);
                        layout.setTag(position);

                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }

                    setupTabListView(layout, position);
                    break;
                case secondTab:
                    if (collection.findViewWithTag(position) == null) {
                        // Reviews and blogs share the same layout.
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_my_reviews, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
                case thirdTab:
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_show_photos, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
                case fourthTab:
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_my_reviews, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
            }
            // A page already in the pager is not added twice.
            if (collection.findViewWithTag(position) == null)
				collection.addView(layout);
            // Recorded for removeHeaderView2.
            containerLayout = collection;
            AdjustableListView list = (AdjustableListView) layout.findViewById(getListId(position));

            // The new page's list starts scrolled to match the header, by the same rule as
            // onPageSelected.
            if ((headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height)) > 0) {
                list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY());
            } else {
                list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height));
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager restores no state, so pages are rebuilt after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        /**
         * Labels with counts, for example "Photos (12)"; a zero count, or no profile, gives the
         * bare label.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position) {
                case firstTab:
                    pageTitle = getResources().getString(R.string.food_journey);
                    break;
                case secondTab:
                    if (user != null && user.getReviewsCount() > 0)
                        pageTitle = getResources().getString(R.string.Reviews) + " (" + user.getReviewsCount() + ")";
                    else
                        pageTitle = getResources().getString(R.string.Reviews);
                    break;
                case thirdTab:
                    if (user != null && user.getPhotosCount() > 0)
                        pageTitle = getResources().getString(R.string.Photos) + " (" + user.getPhotosCount() + ")";
                    else
                        pageTitle = getResources().getString(R.string.Photos);
                    break;
                case fourthTab:
                    if (user != null && user.getBlogsCount() > 0)
                        pageTitle = getResources().getString(R.string.blogs) + " (" + user.getBlogsCount() + ")";
                    else
                        pageTitle = getResources().getString(R.string.blogs);
                    break;
            }
            return pageTitle;
        }
    }

    /**
     * Flips whether the viewer follows the shown user and adjusts the follower count, in the
     * background, then redraws the follow icon and follower count.
     */
    private class FollowToggleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The viewer's cached profile provides the entry added to the followed-by list.
                fetchedUser = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                // Already followed: the viewer is removed and the count drops by 1, never below 0.
                if (user.getFollowedByBrowser()) {
                    user.removeFollowedBy(browserId);
                    user.setFollowedByBrowser(false);
                    user.setFollowersCount(Math.max(user.getFollowersCount() - 1, 0));
                } else {
                    user.setFollowedByBrowser(true);
                    user.setFollowersCount(user.getFollowersCount() + 1);
                    // The viewer is added to the followed-by list only when their cached profile
                    // exists; the count rises either way.
                    if (fetchedUser != null) {
                        user.addFollowedBy(fetchedUser.toFollow());
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateFollowView(result);
        }

        /**
         * Redraws from the flipped state; a detached fragment, or any error, leaves the views as
         * they are.
         */
        protected void updateFollowView(Void result) {
            try {
                if (isAdded()) {

                    IconFont iconView = (IconFont)rootView.findViewById(R.id.infoview_user_follow_or_edit_icon);
                    // Clears the pending follow flag so the next tap is accepted.
                    user.setFollowStatus(false);
                    // Green followed icon or grey follow icon, by the new state.
                    if (user.getFollowedByBrowser()) {
                        iconView.setText(getResources().getString(R.string.iconfont_followed));
                        iconView.setTextColor(getResources().getColor(R.color.color_green));
                    } else {
                        iconView.setText(getResources().getString(R.string.iconfont_follow));
                        iconView.setTextColor(getResources().getColor(R.color.color_text_grey));
                    }
                    TextView followers = (TextView) rootView.findViewById(R.id.user_stat_count_followers);
                    followers.setText("" + user.getFollowersCount());
                    if (user.getFollowersCount() == 1) {
                        ((TextView) rootView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.follower));
                    } else {
                        ((TextView) rootView.findViewById(R.id.user_stat_text_followers)).setText(activity.getResources().getString(R.string.followers));
                    }

                }
            } catch (Exception e) {
            }
        }
    }
}
