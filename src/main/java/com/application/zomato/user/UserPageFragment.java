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

public class UserPageFragment extends BaseFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        ActionListener,
        AppListener,
        UploadListener,
        UserLifecycleEvent.Builder.Callback {

    View containerOne;
    View containerTwo;
    View blogsHeader;
    View footerView;
    public int userId;
    public ViewGroup containerLayout;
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
    private ScheduledExecutorService scheduler;
    private ViewGroup topHeader;
    private JourneyFeedAdapter feedAdapter;
    private View rootView;
    private String feedKey;
    private boolean reviewsLoading = true;
    private int extraHeight;
    private int screenHeight;
    private int baseUnit = 0;
    private Dialog resultDialog;
    private LinearLayout successLayout;
    private LinearLayout failureLayout;
    private LinearLayout loadingLayout;
    private TextView successSubtitle;
    private LinearLayout emptyFooter;
    private UserProfile2 fetchedUser;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private View headerView;
    private int expandedHeight;
    private boolean isPaused = false;
    private boolean isLoadingMore = false;
    private boolean openedFromRouter = false;
    private boolean userLoading = true;
    private boolean fromHome = false;
    private boolean photosLoading = false;
    private boolean hasMorePages = true;
    private boolean loggedOutShown = false;
    private FeedEntity feedEntity = new FeedEntity();
    private PairCallback callbacks;
    private int pageCount = 3;
    private boolean isImageLoading = false;
    private int collapseOffset;
    private Boolean[] headerAddedFlags;
    private Boolean[] footerAddedFlags;
    private boolean isToFinish = false;
    private int scrollMax;
    private String trackingSource = "userpage";
    private boolean needsVisibleHint = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.user_page, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The first visible call does the work and clears needsVisibleHint, so paging back to this
        // tab does not reload the user. onActivityCreated sets the flag back to true whenever the
        // view is rebuilt.
        if (needsVisibleHint && isVisibleToUser) {
            needsVisibleHint = false;
            // Inside Home, a uid of 0 in preferences means nobody is signed in. In that case the
            // signed-out panel replaces the progress view and no user task starts.
            if (activity instanceof Home && preferences.getInt("uid", 0) == 0) {
                loggedOutShown = true;
                rootView.findViewById(R.id.user_logged_out_state).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.user_logged_out_state_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sign-in screen opens only when there is no access token yet, so
                        // repeated taps after sign-in do nothing.
                        if (!ZomatoHelper.hasAccessToken()) {
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }
                    }
                });
            } else {
                try {
                    // On this path the page always shows the signed-in user and ignores any USERID
                    // argument.
                    userId = preferences.getInt("uid", 0);
                    new LoadUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                } catch (Throwable tr) {
                    CrashReporter.logException(tr);
                }
            }
        }
        // The super call runs on every call, including the first-time branch, so the base fragment
        // always sees the current hint.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        needsVisibleHint = true;
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        dataLoaded = false;
        userLoading = true;
        isLoadingMore = false;
        photosLoading = false;
        this.activity = (AppCompatActivity) getActivity();

        apiClient = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();

        rootView = getView();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        app = ZomatoApp.getInstance();
        preferences = AppPrefs.getPreferences();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        baseUnit = activity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        loggedInUid = preferences.getInt("uid", 0);
        extraHeight = preferences.getInt("statusBarHeight", 0);

        topHeader = (ViewGroup) inflater.inflate(R.layout.user_tab_info_top, null);
        footerView = inflater.inflate(R.layout.journey_footer, null);
        Bundle bundle = getArguments();

        // Without arguments, none of the upload hand-off, dialog or height setup runs; only the
        // listeners below are registered.
        if (bundle != null) {
            userId = bundle.getInt("USERID");
            fromHome = false;
            if (bundle.get("fromHome") != null) {
                fromHome = bundle.getBoolean("fromHome");
            }
            if (bundle.getString("group_id") != null) {
                groupId = bundle.getString("group_id");
            }
            // The "Source" key here is capitalised. The "source" key checked for share_review
            // below is a different key.
            if ((bundle.getString("Source") != null) && (bundle.getString("Source").equals("Router"))) {
                openedFromRouter = true;
            }
            rootView.findViewById(R.id.activity_list_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

            // A share or review hand-off is recognised in one of two ways: request code 2333 with
            // no user id, or a lowercase "source" argument of "share_review". Either way the page
            // switches to the signed-in user and passes the review data on to the upload queue.
            if (((userId == 0) && (bundle.getInt("request_code") == 2333))
                    || "share_review".equals(bundle.getString("source"))) {
                userId = preferences.getInt("uid", 0);
                loggedInUid = preferences.getInt("uid", 0);

                ZomatoHelper.logInfo("TagShare", "Entered UserPageFragment");
                Intent i = new Intent();
                i.putExtra("review", bundle.getString("review"));
                i.putExtra("rating", bundle.getDouble("rating"));
                i.putExtra("res_id", bundle.getInt("res_id"));
                i.putExtra("selected_photos_count", bundle.getInt("selected_photos_count"));
                i.putExtra("selected_photos", bundle.getSerializable("selected_photos"));
                i.putExtra("request_code", 2333);
                i.putExtra("res_name", bundle.getString("res_name"));
                i.putExtra("restaurant", bundle.getSerializable("restaurant"));
                // A default of 0 is given, so a missing share flag reaches the upload as 0.
                i.putExtra("twitter_share", bundle.getInt("twitter_share", 0));
                i.putExtra("fb_share", bundle.getInt("fb_share", 0));

                // These two extras are copied only when present, so the upload can tell an absent
                // value from an empty one.
                if (bundle.containsKey("instagramPhotos")) {
                    i.putExtra("instagramPhotos", bundle.getString("instagramPhotos"));
                }
                if (bundle.containsKey("with_user_review")) {
                    i.putExtra("with_user_review", bundle.getString("with_user_review"));
                }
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
                    // When the fragment is inside Home, setUserVisibleHint starts the load.
                    // Skipping it here keeps the user from loading twice.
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

            resultDialog = new Dialog(activity.getApplicationContext(), android.R.style.Theme_Translucent);
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = inflater.inflate(R.layout.resultdialog, null);
            resultDialog.setContentView(dialogView);

            successLayout = (LinearLayout) resultDialog.findViewById(R.id.Success);
            loadingLayout = (LinearLayout) resultDialog.findViewById(R.id.Loading);
            failureLayout = (LinearLayout) resultDialog.findViewById(R.id.Failure);
            successSubtitle = (TextView) resultDialog.findViewById(R.id.Success_Subtitle);
            failureLayout.setVisibility(View.GONE);

            successLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on success only hides the dialog, so it can be shown again. A tap on
                    // failure dismisses it.
                    resultDialog.hide();
                }
            });

            failureLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resultDialog.dismiss();
                }
            });
            // The usable height is the screen height minus the status bar height and one tab bar.
            // Example: with 1920 px, 72 px and 144 px that gives 1704. Inside Home a second tab
            // bar is taken off, giving 1560.
            int screenTabHeight = (int) (screenHeight - extraHeight - activity.getResources().getDimension(R.dimen.tab_height));
            if (fromHome) {
                rootView.findViewById(R.id.user_page_container).getLayoutParams().height =
                        (int) (screenTabHeight - activity.getResources().getDimension(R.dimen.tab_height));
            } else {
                rootView.findViewById(R.id.user_page_container).getLayoutParams().height = screenTabHeight;
            }
            rootView.findViewById(R.id.user_page_container).getLayoutParams().width = baseUnit;
        }

        // These registrations are undone in onDestroy. The three per-upload listeners are removed
        // there as well.
        UploadManager3.addListener(this);
        app.addLocationListener(this);

    }

    @Override
    public void onDestroy() {
        // References are cleared so that tasks or listeners still running after destroy do not
        // keep the activity and its views alive.
        app.removeLocationListener(this);
        activity = null;
        rootView = null;
        preferences = null;
        user = null;
        fetchedUser = null;
        topHeader = null;
        if (feedAdapter != null) {
            // The adapter is asked to drop its own references before the field is cleared.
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
            app.bitmapCache.clear();
        }

        if (apiClient != null) {
            // The app index is updated before disconnecting, because the update needs the client
            // to be connected.
            updateAppIndex(false);
            apiClient.disconnect();
        }

        super.onStop();
    }

    public interface PairCallback {
        public void onResult(String userName, String imageUrl);
    }


    private void setupViews() {
        setupHeaderViews();
        setupViewPager();
    }

    private void setupViewPager() {
        // The blogs tab is the fourth page and exists only when the user has blogs. All per-page
        // arrays and the offscreen limit follow pageCount.
        if(user.getBlogsCount() > 0) {
            pageCount = 4;
        } else {
            pageCount = 3;
        }
        headerAddedFlags = new Boolean[pageCount];
        footerAddedFlags = new Boolean[pageCount];
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.dineline_tabs);
        ViewUtils.styleTabStrip(tabs, activity);
        viewPager = (ViewPager) rootView.findViewById(R.id.dineline_view_pager);
        // All pages are kept alive, so each list's header and footer are added only once per page.
        viewPager.setOffscreenPageLimit(pageCount);
        tabAdapter = new TabPagerAdapter();
        viewPager.setAdapter(tabAdapter);
        tabs.setViewPager(viewPager);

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
                    // Each page view is tagged with its position, and that tag is used to find it
                    // here.
                    View pageView = viewPager.findViewWithTag(position);
                    if (pageView != null) {
                        // This is how much of the collapsing header is still visible below the tab
                        // bar. If some is visible, the new list scrolls to the full visible header
                        // height. Otherwise it scrolls to match the collapsed header so the tab
                        // bar stays in place.
                        int offset = headerView.getHeight() + (int) headerView.getTranslationY() - (int) (getResources().getDimension(R.dimen.tab_height));
                        AdjustableListView list = (AdjustableListView) pageView.findViewById(getListId(position));
                        if (offset > 0) {
                            list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY());
                        } else {
                            list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height));
                        }
                    }
                }catch (Exception e){
                    CrashReporter.logException(e);
                }
            }
        });
    }

    /**
     * The second and fourth tabs share the reviews_list id. Positions outside 0 to 3 return 0.
     */
    private int getListId(int position) {
        int listId = 0;
        switch (position) {
            case firstTab:
                listId = R.id.dineline_tab_listview;
                break;
            case secondTab:
            case fourthTab:
                listId = R.id.reviews_list;
                break;
            case thirdTab:
                listId = R.id.photo_list;
                break;
        }
        return listId;
    }

    /**
     * The Boolean arrays start as nulls. A null entry is read as false and written back as false.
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

    private void setupTabListView(RelativeLayout v, int position) {
        AdjustableListView list = (AdjustableListView) v.findViewById(getListId(position));
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);

        // A blank header of expandedHeight pixels sits behind the floating profile header, so the
        // first real row starts below it.
        if(!isHeaderAdded(position)) {
            View view = new View(activity);
            view.setLayoutParams(new AbsListView.LayoutParams(baseUnit, expandedHeight));
            list.addHeaderView(view);
            headerAddedFlags[position] = true;
        }
        // The first tab gets no stats header. Tabs 1, 2 and 3 each get a hidden
        // leaderboard_user_stats header, and footerAddedFlags marks it as added so it is not added
        // again.
        if(!isFooterAdded(position) && position != 0) {
            if ((position == 2)) {
                containerOne = inflater.inflate(R.layout.leaderboard_user_stats, null);
                containerOne.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                containerOne.setVisibility(View.GONE);
                list.addHeaderView(containerOne);
            } else if ((position == 1)) {
                containerTwo = inflater.inflate(R.layout.leaderboard_user_stats, null);
                containerTwo.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                containerTwo.setVisibility(View.GONE);
                list.addHeaderView(containerTwo);
            } else if ((position == 3)) {
                blogsHeader = inflater.inflate(R.layout.leaderboard_user_stats, null);
                blogsHeader.setLayoutParams(new AbsListView.LayoutParams(baseUnit, AbsListView.LayoutParams.WRAP_CONTENT));
                blogsHeader.setVisibility(View.GONE);
                list.addHeaderView(blogsHeader);
            }
            footerAddedFlags[position] = true;
        }

        switch (position) {
            case firstTab:
                startLoading(list);
                break;
            case secondTab:
                loadActivityList(v);
                break;
            case thirdTab:
                setupLeaderboardTab(v);
                break;
            case fourthTab:
                setupBlogsTab(v);
                break;
        }
    }
}
