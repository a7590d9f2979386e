/*
 * Shows one user's reviews or blog posts in a paged list and keeps those rows in step with like,
 * bookmark, post, edit and delete events from UploadManager3. onCreate reads the user id, name and
 * list type from the intent and starts ReviewsLoadTask, which puts the first page and the totals
 * into the shared user profile. createBackListener then copies that list into the adapter and adds
 * a retry footer when more items exist. It also attaches a scroll listener that starts
 * PageLoadTask for each further page of five. The loading and loadFailed flags gate paging, and
 * the activity registers as an upload listener in onCreate and unregisters in onDestroy, so
 * callbacks only arrive while it exists.
 */
package com.application.zomato.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.ChooseRestaurant;
import com.application.zomato.activities.CustomTabsLauncher;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.main.Home;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.core.listeners.ClickListener;
import com.zomato.library.listeners.ImageClickListener;
import com.zomato.library.listeners.TagClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.ReviewSnippetForList;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements UploadListener so that UploadManager3 can push the results of likes, thanks,
 * bookmarks and review edits into the rows already on screen, through onUploadUpdate and
 * onUploadUpdateText.
 */
public class MyReviews extends ZToolBarActivity implements UploadListener {
    /**
     * Read from the default display in onCreate; screenWidth sizes the footer and placeholder rows
     * (width / 5) and the empty-state padding (width / 20).
     */
    int screenWidth;
    int screenHeight;
    private LinearLayout footerView;
    SharedPreferences prefs;
    LayoutInflater inflater;
    private int thumbSize;
    int currentUserId;
    /**
     * Profile being viewed: its id and name come from the intent, and both load tasks append
     * fetched items and copy totals into it, so its counts decide when paging stops.
     */
    UserProfile2 user = new UserProfile2();
    /**
     * Compared with "zpush" and "DeepLinkRouter" in onBackPressed; the default of a single space
     * matches neither, so back navigation then stays normal unless the intent supplies a source.
     */
    String source = " ";
    /**
     * Sent as the &type= query value and compared with ZomatoHelper.blogPostsPath throughout to
     * choose between the blog-post and review lists and their counts.
     */
    String reviewType = "reviews";
    Intent intent;
    ReviewsAdapter reviewsAdapter;
    private ZomatoApp app;
    /**
     * Set false when a share chooser opens and back to true in onResume, so repeated taps before
     * the chooser appears start only one share.
     */
    private boolean shareEnabled = true;
    /**
     * Shallow copy of the user's list, made in createBackListener; it is the same object the
     * adapter holds as reviewsAdapter.reviews, so changes made here show in the list after
     * notifyDataSetChanged.
     */
    private ArrayList<Review2> reviews;
    private boolean pending = false;

    /**
     * Fetches one later page of the list; the single Integer parameter is the offset of the first
     * item to request.
     */
    private class PageLoadTask extends AsyncTask<Integer, Void, ArrayList<Review2>> {
        protected ArrayList<Review2> doInBackground(Integer... integers) {
            ArrayList<Review2> list;
            try {
                // Offset of the next item: the scroll listener passes totalItemCount - 1 to leave
                // out the footer row, and the retry footer passes the adapter size. With 5 rows
                // plus the footer, totalItemCount is 6 and start becomes 5.
                int start = integers[0];
                // Each page asks for five items; the same user, browser id and type as the first
                // load are sent, with an added &start= offset.
                String url = ApiClient.getBaseUrl()+"userdetails.json/"+ user.getId() +"?browser_id="+ currentUserId +"&type="+ reviewType +"&start="+ start+"&count="+5+""+ NetworkUtils.getLanguageParams();
                list = new ArrayList<>();
                UserProfile2 userData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);
                // When the fetch returns nothing, list stays as the empty list made above, and
                // onPageLoaded handles it the same way as a failed page.
                if (userData != null) {
                    if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                        list = userData.getBlogPosts();
                    } else {
                        list = userData.getReviews();
                    }
                }
                //update the cached data as well - so the count is alright
                if (user != null && user.getId() == currentUserId){
                    UserProfile2 cachedUser = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl()+ "userdetails.json/" + currentUserId + "?browser_id=" + currentUserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");
                    if (cachedUser != null && list != null && list.size() > 0) {
                        if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                            cachedUser.addBlogPosts(list);
                        } else {
                            cachedUser.addReviews(list);
                        }
                        RequestCache.storeInCache(ApiClient.getBaseUrl()+ "userdetails.json/" + currentUserId + "?browser_id=" + currentUserId + "&type=info&&" + NetworkUtils.getLanguageParams(), cachedUser, "UserData", 86400);
                    }
                }

            } catch (Exception e) {
                // Any exception turns the result into null, which onPageLoaded treats the same as
                // an empty page and uses to show the retry text.
                CrashReporter.logException(e);
                list = null;
            }
            return list;
        }

        protected void onPostExecute(ArrayList<Review2> result){
            onPageLoaded(result);
        }

        /**
         * Runs on the UI thread. It appends the page to both the profile and the adapter's list,
         * which are separate lists after the clone in createBackListener, and removes the footer
         * once everything is loaded.
         */
        protected void onPageLoaded(ArrayList<Review2> reviews){
            if (reviews != null && reviews.size() > 0) {
                if(reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    user.addBlogPosts(reviews);
                    reviewsAdapter.reviews.addAll(reviews);
                    // Once the loaded count equals the total, the footer is removed; the scroll
                    // listener needs exactly one footer to page, so this ends paging. With a total
                    // of 12 and 10 loaded, a page of 2 makes 12 and removes it.
                    if (reviewsAdapter.reviews.size() == user.getBlogsCount()) {
                        ListView list = (ListView) findViewById(R.id.reviews_list);
                        if (list.getFooterViewsCount() > 0 && footerView != null) {
                            list.removeFooterView(footerView);
                        }
                    }
                } else {
                    user.addReviews(reviews);
                    reviewsAdapter.reviews.addAll(reviews);
                    if (reviewsAdapter.reviews.size() == user.getReviewsCount()) {
                        ListView list = (ListView) findViewById(R.id.reviews_list);
                        if (list.getFooterViewsCount() > 0 && footerView != null) {
                            list.removeFooterView(footerView);
                        }
                    }
                }
                reviewsAdapter.notifyDataSetChanged();
            } else {
                // An empty or failed page while items are still missing sets loadFailed and swaps
                // the spinner for the retry text; the scroll listener then asks for nothing more
                // until the retry text is tapped.
                if(reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    if (reviewsAdapter.reviews.size() < user.getBlogsCount()) {
                        loadFailed = true;
                        footerView.findViewWithTag("progress").setVisibility(View.GONE);
                        footerView.findViewWithTag("retry_text").setVisibility(View.VISIBLE);
                    }
                } else {
                    if (reviewsAdapter.reviews.size() < user.getReviewsCount()) {
                        loadFailed = true;
                        footerView.findViewWithTag("progress").setVisibility(View.GONE);
                        footerView.findViewWithTag("retry_text").setVisibility(View.VISIBLE);
                    }
                }
            }
            // Cleared on every path, success or not, so that the next scroll or retry can start
            // another page.
            loading = false;
        }
    }

    /**
     * Loads the first page (no &start=) and the totals into user, then builds the list UI on the
     * UI thread through createBackListener.
     */
    public class ReviewsLoadTask extends AsyncTask<Void, Void, ArrayList<Review2>> {
        /**
         * Kept as a field so that onReviewsFetched, on the UI thread, can copy the counts from the
         * same response that doInBackground fetched.
         */
        UserProfile2 userData = new UserProfile2();
        protected ArrayList<Review2> doInBackground(Void... voids) {
            try {
                String url = ApiClient.getBaseUrl() + "userdetails.json/" + user.getId() + "?browser_id=" + currentUserId + "&type=" + reviewType + "&count=" + 5 + "" + NetworkUtils.getLanguageParams();
                ZomatoHelper.logInfo(logTag,"url: "+url);
                userData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);
                // The totals set here are what createBackListener compares with the loaded count
                // to decide whether the paging footer is needed.
                if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    if (userData != null && userData.getBlogPosts() != null) {
                        user.addBlogPosts(userData.getBlogPosts());
                        user.setBlogsCount(userData.getBlogsCount());
                    }
                }else{
                    if (userData != null && userData.getReviews() != null) {
                        user.addReviews(userData.getReviews());
                        user.setReviewsCount(userData.getReviewsCount());
                    }
                }
                //update the cached data as well - so the count is alright
                if (user != null && user.getId() == currentUserId){
                    UserProfile2 cachedUser = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl()+ "userdetails.json/" + currentUserId + "?browser_id=" + currentUserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");
                    if (cachedUser != null ) {
                        if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath) && user.getBlogPosts() != null) {
                            cachedUser.addBlogPosts(user.getBlogPosts());
                            RequestCache.storeInCache(ApiClient.getBaseUrl()+ "userdetails.json/" + currentUserId + "?browser_id=" + currentUserId + "&type=info&&" + NetworkUtils.getLanguageParams(), cachedUser, "UserData", 86400);
                        } else if (user.getReviews() != null) {
                            cachedUser.addReviews(user.getReviews());
                            RequestCache.storeInCache(ApiClient.getBaseUrl()+ "userdetails.json/" + currentUserId + "?browser_id=" + currentUserId + "&type=info&&" + NetworkUtils.getLanguageParams(), cachedUser, "UserData", 86400);
                        }

                    }
                }

            } catch (Exception e) {
                // Exceptions are only logged; userData keeps whatever value it had when the
                // failure happened, and onReviewsFetched still runs.
                CrashReporter.logException(e);
            }
            // The list UI reads its items from user, so this return value carries no data to
            // onPostExecute.
            return null;
        }

        protected void onPostExecute(ArrayList<Review2> result){
            onReviewsFetched(result);
        }

        /**
         * Builds or refreshes the list UI first, then copies every profile counter from the
         * response into user and broadcasts the updated profile through UploadManager3.
         */
        protected void onReviewsFetched(ArrayList<Review2> reviews){
            createBackListener();
            // Counters are copied only when the response has a positive id equal to the viewed
            // user's id, so a failed or mismatched response leaves the existing counts as they
            // are.
            if(userData!=null && userData.getId()>0 && userData.getId()== user.getId()) {
                user.setReviewsCount(userData.getReviewsCount());
                user.setPhotosCount(userData.getPhotosCount());
                user.setFollowersCount(userData.getFollowersCount());
                user.setFollowCount(userData.getFollowCount());
                user.setWishlistCount(userData.getWishlistCount());
                user.setBeenThereCount(userData.getBeenThereCount());
                user.setBlogsCount(userData.getBlogsCount());
                UploadManager3 .notifyUserUpdated(user.getId(),user,1269);

                // The log call dereferences userData.getReviews(), so it relies on the response
                // carrying a non-null review list.
                ZomatoHelper.logInfo("rw", "size ps" + userData.getReviewsCount() + " " + userData.getReviews().size());
            }
        }

    }

    private String logTag="MyReviews";
    /**
     * True while a PageLoadTask is in flight; the scroll listener checks it so that a burst of
     * scroll events starts only one request.
     */
    protected boolean loading;
    /**
     * Set when a page comes back empty or failed while items remain; it blocks automatic paging
     * until the retry text clears it.
     */
    private boolean loadFailed = false;
    /**
     * When true, onBackPressed skips the redirect to Home for push or deep-link sources.
     */
    private boolean fromNotification = false;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reviews);

        // Starts with the list container and the full-screen spinner showing; createBackListener
        // hides the spinner once the first load finishes.
        findViewById(R.id.reviews_list_container).setVisibility(View.VISIBLE);
        findViewById(R.id.photos_grid).setVisibility(View.GONE);
        findViewById(R.id.list_progress_bar_reviews).setVisibility(View.VISIBLE);

        intent = getIntent();
        app =  ZomatoApp.getInstance();

        // A missing user_id gives 0, which the check below treats as no user and answers with the
        // empty-content view.
        int userId = intent.getIntExtra("user_id",0);
        String userName = intent.getStringExtra("user_name");
        user.setId(userId);
        user.setName(userName);

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("source")) {
                source = bundle.getString("source");
            }
            if(bundle.containsKey("fromShowNotification")){
                fromNotification =  bundle.getBoolean("fromShowNotification");
            }
            if (bundle.containsKey("mType")) {
                // mType chooses between reviews and blog posts; if the key is present with no
                // value, this falls back to "reviews".
                reviewType = bundle.getString("mType","reviews");
            }
        }

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        thumbSize = screenWidth / 80;

        inflater = LayoutInflater.from(getApplicationContext());

        prefs  = AppPrefs.getPreferences();
        // Id of the signed-in user, or 0 when none is stored; compared with user.getId() to enable
        // own-profile behaviour such as cache updates, the add-review action and edit or delete
        // events.
        currentUserId = prefs.getInt("uid", 0);
        String title = "";
        if (user != null && user.getId()>0) {
            title = user.get_name();
        }
        showTitle(title);

        // Without a positive user id nothing is fetched; the empty-review message is shown and the
        // list and spinner are hidden.
        if (user ==null || user.getId()<=0 ) {
            NoContentView actionView = (NoContentView) findViewById(R.id.no_content_layout);
            actionView.setMessage(ResourceUtils.getString4(R.string.iconfont_empty_review));
            actionView.setVisibility(View.VISIBLE);
            findViewById(R.id.reviews_list).setVisibility(View.GONE);
            findViewById(R.id.list_progress_bar_reviews).setVisibility(View.GONE);
        }else{
            ReviewsLoadTask reviewsLoadTask = new ReviewsLoadTask();
            // Runs on the thread-pool executor instead of the default serial one, so it does not
            // wait behind other AsyncTasks in the app.
            reviewsLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        ((NoContentView)findViewById(R.id.no_content_layout)).setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                findViewById(R.id.no_content_layout).setVisibility(View.GONE);
                findViewById(R.id.list_progress_bar_reviews).setVisibility(View.VISIBLE);

                new ReviewsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Paired with removeListener in onDestroy, so upload callbacks stop reaching this activity
        // once it is destroyed.
        UploadManager3.addListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager3.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // For push or deep-link entry, Home is opened first: with a rebuilt back stack when
        // NavUtils says the task must be recreated, or else by reusing an existing Home through
        // CLEAR_TOP and SINGLE_TOP.
        if (!fromNotification) {
            if (source.equals("zpush") || source.equals("DeepLinkRouter")) {
                Intent upIntent = new Intent(getApplicationContext(), Home.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(upIntent);
                    finish();
                }
            }
        }
        // Runs on every path, including after the Home redirect, so this activity always closes on
        // back.
        super.onBackPressed();
    }

    /**
     * Builds the list from the profile's current items: an adapter, an optional paging footer and
     * a scroll listener when items exist, or else an empty-state or no-internet view. It runs
     * after the first load, on refresh, and again when an edit or delete leaves no adapter or no
     * reviews.
     */
    public void createBackListener(){
        final ListView listView = (ListView)findViewById(R.id.reviews_list);
        listView.setClipToPadding(false);
        listView.setFriction(0.01F);
        listView.setVisibility(View.VISIBLE);

        if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
            // A shallow clone: the adapter gets its own ArrayList, but its Review2 objects are
            // shared with user, so changes made through user.getReviews() in the upload callbacks
            // show in the list.
            reviews = (ArrayList<Review2>) user.getBlogPosts().clone();
        }else{
            reviews = (ArrayList<Review2>) user.getReviews().clone();
        }
        ZomatoHelper.logInfo("rw", "size "+reviews.size()+user.getReviewsCount());
        if (reviews != null && reviews.size() != 0) {

            reviewsAdapter = new ReviewsAdapter(getApplicationContext(), R.layout.reviews_layout, reviews);
            findViewById(R.id.review_empty_container).setVisibility(View.GONE);
            findViewById(R.id.no_content_layout).setVisibility(View.GONE);
            // The footer is needed only when the total on the server is greater than what is
            // loaded; for example, a total of 12 with 5 loaded shows it.
            boolean showFooter = false;
            if(reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                showFooter = user.getBlogsCount() > reviews.size();
            }else{
                showFooter = user.getReviewsCount() > reviews.size();
            }

            // Added only if the list has no footer yet, because this method can run several times
            // on the same ListView.
            if (showFooter && listView.getFooterViewsCount() == 0) {
                footerView = new LinearLayout(getApplicationContext());
                footerView.setBackgroundResource(R.color.color_background);
                // Footer height is one fifth of the screen width and matches the placeholder rows
                // built in getView.
                footerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, screenWidth / 5));
                footerView.setGravity(Gravity.CENTER);
                footerView.setOrientation(LinearLayout.HORIZONTAL);

                ProgressBar spinner = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The tags "progress" and "retry_text" are how onPageLoaded and the retry click
                // find these two views inside footerView.
                spinner.setTag("progress");
                footerView.addView(spinner);

                TextView footerText = new TextView(getApplicationContext());
                footerText.setText(getResources().getString(R.string.no_network_retry_message));
                footerText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size14));
                footerText.setTextColor(getResources().getColor(R.color.z_grey_light_color));
                footerText.setGravity(Gravity.CENTER);
                footerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                footerText.setVisibility(View.GONE);
                footerText.setTag("retry_text");

                // Retry clears loadFailed, shows the spinner again and requests the page that
                // starts at the current adapter size.
                footerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading = true;
                        loadFailed = false;
                        footerView.findViewWithTag("progress").setVisibility(View.VISIBLE);
                        footerView.findViewWithTag("retry_text").setVisibility(View.GONE);
                        new PageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reviewsAdapter.reviews.size());
                    }
                });

                footerView.addView(footerText);
                listView.addFooterView(footerView);
            }

            // The adapter is set after addFooterView; on older Android versions a footer has to be
            // added before setAdapter.
            listView.setAdapter(reviewsAdapter);
            listView.setVisibility(View.VISIBLE);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    // A page is requested when the last row is visible, fewer items than the total
                    // are loaded, and no load is running or failed. With 5 items plus the footer,
                    // totalItemCount is 6; seeing rows 2 to 5 gives 2 + 4 >= 6 and 5 < 12, so a
                    // load starts at offset 5.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount - 1 < user.getBlogsCount() && !loading && !loadFailed) {
                        // Requires exactly one footer; once onPageLoaded removes it, scrolling to
                        // the end starts no more requests.
                        if (listView.getFooterViewsCount() == 1) {
                            loading = true;
                            PageLoadTask loadTask = new PageLoadTask();
                            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalItemCount - 1);
                        }
                    } else {
                        if (user.getBlogsCount() == totalItemCount - 1) {
                        }
                    }
                }else{
                    // Same paging check as for blog posts, but measured against the review total.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount - 1 < user.getReviewsCount() && !loading && !loadFailed) {
                        if (listView.getFooterViewsCount() == 1) {
                            loading = true;
                            PageLoadTask loadTask = new PageLoadTask();
                            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalItemCount - 1);
                        }
                    } else {
                        if(user.getReviewsCount()==totalItemCount-1){
                        }
                    }
                }
                }

            });
        } else if (NetworkUtils.isNetworkConnected(this) && user.getReviewsCount()==0)  {
                View emptyReviews = findViewById(R.id.review_empty_container);
                emptyReviews.setVisibility(View.VISIBLE);
                emptyReviews.setPadding(screenWidth / 20, 0,screenWidth / 20, 0);
                NoContentView emptyContainer = (NoContentView)emptyReviews;
                emptyContainer.setImageDrawable(EmptyStateDrawables.noReviewsMinAltIcon);
                // On one's own profile the empty state offers an add-review button that opens
                // ChooseRestaurant; for others it shows a message with the user's name.
                if(currentUserId==user.getId()){
                    ClickListener bottomTopListener = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View v) {
                            launchChooseRestaurant();
                        }
                    };
                    emptyContainer.setActionButton(getString(R.string.add_review), R.color.color_green, bottomTopListener);
                }else{
                    emptyContainer.setMessage(getResources().getString(R.string.user_review_none,user.get_name()));
                }
            } else {
            ((NoContentView) findViewById(R.id.no_content_layout)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            findViewById(R.id.no_content_layout).setVisibility(View.VISIBLE);
        }

        // Hidden on every branch, because the first load has finished whatever the outcome.
        findViewById(R.id.list_progress_bar_reviews).setVisibility(View.GONE);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so push and deep-link entries get
            // the same redirect to Home.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                // the user's action was not recognized;
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onUploadUpdate(int typeOfUpdate, int uid, int additionalId,
                               Object object, int reviewId, boolean success, String tempId) {
        // The whole handler sits in a try with an empty catch, so a cast error or a null list in
        // any branch ends the update quietly.
        try {
            if (success) {
                // Successful results are applied only after a valid user and an adapter exist,
                // which means after the first load has built the list.
                if (user != null && user.getId() > 0 && reviewsAdapter != null) {
                   // 203 / 204: photo like / unlike
                   if (typeOfUpdate == 203 ||
                            typeOfUpdate == 204) {

                        boolean updated = false;
                        // The Photo2 passed in holds the server's new like state and like count,
                        // which are copied onto the matching photo.
                        Photo2 photo = (Photo2)object;

                        for (int i = 0; i < user.getReviews().size(); i++) {
                            List<Photo2> photos = user.getReviews().get(i).getPhotos();

                            // Only a review's first four photos are searched, for example 4 of 6;
                            // the search stops at the first matching photo across all reviews.
                            int count = photos.size() < 4 ? photos.size() : 4;

                            for (int j = 0; j < count ; j++) {
                                if (photos.get(j).getId().equals(tempId)) {
                                    photos.get(j).setVisible(false);
                                    photos.get(j).setLiked(photo.isLiked());
                                    photos.get(j).setLikesCount(photo.getLikesCount());
                                    updated = true;
                                    break;
                                }
                            }

                            if (updated) {
                                break;
                            }
                        }
                    }
                   // 103 / 104: review thank / unthank
                   else if (typeOfUpdate == 103) {
                        boolean updated = false;
                        Review2 review = (Review2) object;
                        // Matches by additionalId against the adapter's list and copies the liked
                        // flag and text; clearing pending lets bindLikeClick accept the next tap.
                        for (int i = 0; i < reviews.size(); i++) {
                            Review2 r = reviews.get(i);
                            if (r != null && r.getId() == additionalId) {
                                r.setPending(false);
                                r.setLiked(review.isLiked());
                                ZomatoHelper.logInfo(logTag, review.getReviewText());
                                r.setReviewText(review.getReviewText());
                                updated = true;
                                break;
                            }
                        }
                        if(updated) reviewsAdapter.notifyDataSetChanged();
                    }
                    else if (typeOfUpdate == 104) {

                        boolean updated = false;
                        Review2 review = (Review2) object;
                        for (int i = 0; i < reviews.size(); i++) {
                            Review2 r = reviews.get(i);
                            if (r != null && r.getId() == additionalId) {
                                r.setPending(false);
                                r.setLiked(review.isLiked());
                                ZomatoHelper.logInfo(logTag, review.getReviewText());
                                r.setReviewText(review.getReviewText());
                                updated = true;
                                break;
                            }
                        }
                        if(updated) reviewsAdapter.notifyDataSetChanged();
                    // 600 / 601: restaurant bookmark / unbookmark
                    }else if (typeOfUpdate == 600 || typeOfUpdate == 601) {
                        if(reviews == null) return;

                        boolean updated = false;

                        // No break: every review whose restaurant has this id is updated, since
                        // several reviews can share one restaurant. The flag becomes true for 600
                        // and false for 601.
                        for (int i = 0; i < reviews.size(); i++) {
                            Restaurant2 restaurant2 = reviews.get(i).getRestaurant();
                            if (restaurant2.getId() == additionalId) {
                                restaurant2.setWishlistRunning(false);
                                restaurant2.setWishlistFlag(typeOfUpdate == 600);
                                updated = true;
                            }
                        }

                        if(updated){
                            reviewsAdapter.notifyDataSetChanged();
                        }
                    }
                    // 100: new review posted
                    else if (typeOfUpdate == 100) {

                        // A new review belongs in this list only on one's own profile in the
                        // reviews view; it goes to the top and the total grows by one.
                        if (user==null || user.getId() != currentUserId || reviewType == null || !reviewType.equals(ZomatoHelper.reviewsPath)) {
                            return;
                        }

                        Review2 newReview = (Review2) object;
                        reviews.add(0, newReview);

                        user.setReviewsCount(user.getReviewsCount() + 1);
                        reviewsAdapter.notifyDataSetChanged();

                    // 101: existing review edited
                    } else if (typeOfUpdate == 101) {

                        if (user==null || user.getId() != currentUserId || reviewType == null || !reviewType.equals(ZomatoHelper.reviewsPath)) {
                            return;
                        }

                        Review2 updatedReview = (Review2) object;

                        int newId = updatedReview.getId();

                        // With nothing listed yet, the edited review is appended to the profile's
                        // list. Otherwise the old copy is taken out of the shown list, the new one
                        // goes first, and the profile gets a copy of the result.
                        if (reviews == null || reviews.isEmpty()) {
                            ArrayList<Review2> cachedReviews = user.getReviews();
                            cachedReviews.add(updatedReview);
                            user.setReviews(cachedReviews);
                        } else {
                            for (int i = 0; i < reviews.size(); i++) {
                                Review2 r = reviews.get(i);
                                if (r.getId() == newId) {
                                    reviews.remove(i);
                                }
                            }
                            reviews.add(0, updatedReview);
                            user.setReviews(new ArrayList<Review2>(reviews));
                        }

                        // With no adapter yet (an empty state was showing), createBackListener
                        // builds the list from the profile's updated reviews.
                        if (reviewsAdapter!=null) {
                            reviewsAdapter.notifyDataSetChanged();
                        } else {
                            createBackListener();
                        }

                    // 102: review deleted
                    } else if (typeOfUpdate == 102) {

                        // Deletions are applied only on one's own profile; the review is removed
                        // from the shown list, which is then copied back into the profile.
                        if (user==null || user.getId() != currentUserId) {
                            return;
                        }

                        Review2 deletedReview = (Review2) object;
                        if (reviews!=null) {
                            for (int i = 0; i < reviews.size(); i++) {
                                Review2 r = reviews.get(i);
                                // For deletions the id of the removed review arrives in
                                // reviewId.
                                if (r.getId() == reviewId) {
                                    reviews.remove(i);
                                    break;
                                }
                            }
                        }
                        if (reviews != null) {
                            user.setReviews(new ArrayList<Review2>(reviews));
                        }
                        // The total is kept at 0 or above: a total of 1 becomes 0, and then
                        // createBackListener runs to show the empty state. Otherwise the delete
                        // overlay is cleared.
                        user.setReviewsCount(Math.max(user.getReviewsCount() - 1, 0));
                        if (user.getReviewsCount()==0) {
                            createBackListener();
                        }else if(reviewsAdapter!=null) {
                            reviewsAdapter.deletingId = -1;
                            reviewsAdapter.notifyDataSetChanged();
                        }
                    }
                    // 202: photo removed from a review
                    else if (typeOfUpdate == 202) {
                        // Looks through the adapter's reviews for the removed photo; a probe
                        // Photo2 carrying only tempId as its id is matched through Photo2.equals
                        // by List.contains and remove.
                        if (reviewsAdapter!=null && reviewsAdapter.reviews!= null && reviewsAdapter.reviews.size() != 0) {
                            for (int i = 0;i<reviewsAdapter.reviews.size();i++) {
                                if (reviewsAdapter.reviews.get(i) != null && reviewsAdapter.reviews.get(i) != null && reviewsAdapter.reviews.get(i).getPhotos() != null && reviewsAdapter.reviews.get(i).getPhotos().size() > 0) {
                                    // Photos are removed only when uid is the current user.
                                    if (currentUserId == uid) {
                                        Photo2 photo = new Photo2();
                                        photo.setId(tempId);
                                        if (reviewsAdapter.reviews.get(i).getPhotos().contains(photo)) {
                                            reviewsAdapter.reviews.get(i).getPhotos().remove(photo);
                                            reviewsAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {


                // When success is false, only hidden or pending state is reset. No new values are
                // copied in.
                if (typeOfUpdate == 203 ||
                        typeOfUpdate == 204) {

                    boolean updated = false;

                    for (int i = 0; i < user.getReviews().size(); i++) {
                        List<Photo2> photos = user.getReviews().get(i).getPhotos();

                        for (int j = 0; j < photos.size(); j++) {
                            if (photos.get(j).getId().equals(tempId)) {
                                photos.get(j).setVisible(false);
                                updated = true;
                                break;
                            }
                        }

                        if (updated) {
                            break;
                        }
                    }

                    if (updated) {
                        reviewsAdapter.notifyDataSetChanged();
                    }
                }
                else if (typeOfUpdate == 103 || typeOfUpdate == 104) {
                    boolean updated = false;

                    for (int i = 0; i < user.getReviews().size(); i++) {
                        Review2 review = user.getReviews().get(i);
                        if (review != null && review.getId() == additionalId) {
                            review.setPending(false);
                            updated = true;
                            break;
                        }
                    }

                    if(updated){
                        reviewsAdapter.notifyDataSetChanged();
                    }
                }else if (typeOfUpdate == 600 || typeOfUpdate == 601) {
                    boolean updated = false;

                    for (int i = 0; i < user.getReviews().size(); i++) {
                        com.application.zomato.data.Restaurant2 restaurant2 = (com.application.zomato.data.Restaurant2) user.getReviews().get(i).getRestaurant();
                        if (restaurant2.getId() == additionalId) {
                            restaurant2.setWishlistRunning(false);
                            updated = true;
                        }
                    }

                    if(updated){
                        reviewsAdapter.notifyDataSetChanged();
                    }
                }

                else if (typeOfUpdate == 102) {
                    // A failed delete hides the overlay only when the overlay belongs to the
                    // review whose deletion failed.
                    if (user.getId() == currentUserId && reviewsAdapter != null && !reviewsAdapter.reviews.isEmpty()) {

                        if (reviewsAdapter!=null && reviewsAdapter.deletingId == reviewId)  {
                            reviewsAdapter.deletingId = -1;
                            reviewsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onUploadUpdateText(int typeOfUpdate, int objectId, String tempId, Object object) {

        // While a delete is in progress, tempId is parsed as the review id and getView shows the
        // overlay on that row; Integer.parseInt throws NumberFormatException if tempId is not a
        // whole number.
        if (user.getId() == currentUserId && typeOfUpdate == 102 && reviewsAdapter != null && reviewsAdapter.reviews != null && !reviewsAdapter.reviews.isEmpty()) {

            if (reviewsAdapter != null) {
                reviewsAdapter.deletingId = Integer.parseInt(tempId);
                reviewsAdapter.notifyDataSetChanged();
            }

        } else if(typeOfUpdate == 103 || typeOfUpdate ==  104){

        } else if (typeOfUpdate == 203 || typeOfUpdate == 204) {
            boolean updated = false;

            for (int i = 0; i < user.getReviews().size(); i++) {
                List<Photo2> photos = user.getReviews().get(i).getPhotos();
                int count = photos.size() < 4 ? photos.size() : 4;

                for (int j = 0; j < count ; j++) {
                    if (photos.get(j).getId().equals(tempId)) {
                        photos.get(j).setVisible(true);
                        updated = true;
                        break;
                    }
                }

                if (updated) {
                    break;
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1202 comes from IndividualReview and 1201 from the gallery; a RESULT_OK from
        // either closes this screen through onBackPressed.
        if (requestCode == 1202) {
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        }
        else if (requestCode == 1201) {
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        } else if (requestCode == 2333) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();

                Intent intent = new Intent(this, Home.class);
                intent.putExtra("review", bundle.getString("review"));
                intent.putExtra("rating", bundle.getDouble("rating"));
                intent.putExtra("res_id", bundle.getInt("res_id"));
                intent.putExtra("selected_photos_count", bundle.getInt("selected_photos_count"));
                intent.putExtra("selected_photos", bundle.getSerializable("selected_photos"));
                intent.putExtra("request_code", 2333);
                intent.putExtra("res_name", bundle.getString("res_name"));
                intent.putExtra("restaurant", bundle.getSerializable("restaurant"));

                // instagramPhotos is forwarded only when it holds non-blank text; the other
                // optional extras are forwarded only when present and not null.
                if (bundle.containsKey("instagramPhotos")) {
                    if (bundle.getString("instagramPhotos") != null && bundle.getString("instagramPhotos").trim().length() > 0) {
                        intent.putExtra("instagramPhotos", bundle.getString("instagramPhotos"));
                    }
                }

                if (bundle.containsKey("with_user_review") &&  bundle.get("with_user_review") != null) {
                    intent.putExtra("with_user_review",  bundle.getString("with_user_review"));
                }

                if (bundle.containsKey("review_tag_map") &&  bundle.get("review_tag_map") != null) {
                    intent.putExtra("review_tag_map", (HashMap) bundle.get("review_tag_map"));
                }

                if (bundle.containsKey("with_user_map") &&  bundle.get("with_user_map") != null) {
                    intent.putExtra("with_user_map", (HashMap) bundle.get("with_user_map"));
                }

                intent.putExtra("fromUpload", true);
                // CLEAR_TOP with SINGLE_TOP brings an existing Home to the front instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows sharing again after returning from the share chooser or any other screen.
        shareEnabled = true;
    }




    /**
     * Binds each Review2 to a ReviewSnippetForList row and connects its buttons to UploadManager3
     * calls and to other screens.
     */
    public class ReviewsAdapter extends ArrayAdapter<Review2> {

        /**
         * The same ArrayList passed to the ArrayAdapter constructor; outside code appends to it
         * and then calls notifyDataSetChanged.
         */
        private ArrayList<Review2> reviews;
        private ReviewSnippetForList snippet;
        /**
         * Id of the review whose deletion is in progress; -1 means none. It is set by
         * onUploadUpdateText and cleared by the delete callbacks.
         */
        public int deletingId = -1;

        public ReviewsAdapter(Context context, int viewId,
                               ArrayList<Review2> reviews) {
            super(context, viewId, reviews);
            this.reviews = reviews;
        }

        @Override
        public int getCount() {
            // Counts only the reviews; the ListView adds the footer row itself.
            return reviews.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Review2 review;
            Restaurant2 restaurant;

            // A recycled view is reused only if it contains the snippet container; the spinner
            // placeholder built below does not, so it is replaced by a new inflation.
            if (v == null || v.findViewById(R.id.rev_list_item_container)==null) {
                v = inflater.inflate(R.layout.my_reviews_list_snippet, parent, false);
            }

            review = reviews.get(position);
            restaurant = reviews.get(position).getRestaurant();

            // snippet is a shared field, so every bind call below attaches its listener to the row
            // being built; they must run after this assignment.
            snippet = (ReviewSnippetForList) v.findViewById(R.id.rev_list_item_container);

            // Rows with a positive id get the full snippet and listeners; any other row gets a
            // plain spinner placeholder instead.
            if (review!=null && review.getId()>0) {
                snippet.bind(reviews.get(position), createTagListener());

                bindBlogClick(review);
                bindLikeClick(review);
                bindImageClicks(review);
                bindSnippetClick(restaurant, position);
                bindWishlistClick(v, restaurant);
                bindLikeCommentClick(position);
                bindCommentClick(position);
                bindReviewTextClick(position);
                bindShareClick(review, restaurant);

                // The overlay's empty click handler takes in taps so that the row's other
                // listeners cannot fire while its deletion is pending.
                if(deletingId == review.getId()) {
                    v.findViewById(R.id.delete_overlay).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.delete_overlay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //hide all other click listeners
                        }
                    });
                } else {
                    v.findViewById(R.id.delete_overlay).setVisibility(View.GONE);
                }
            } else{
                LinearLayout loading =new LinearLayout(getApplicationContext());
                loading.setBackgroundResource(R.color.color_background);
                loading.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, screenWidth / 5));
                loading.setGravity(Gravity.CENTER);

                ProgressBar spinner = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                loading.addView(spinner);
                spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                v = (View)loading;
            }
            return v;
        }

        private TagClickListener createTagListener() {
            return new TagClickListener() {
                @Override
                public void onUserClick(int userId) {
                    Intent intent = new Intent(MyReviews.this, UserPage.class);

                    intent.putExtra("Source", "Tagging");
                    intent.putExtra("USERID", userId);
                    MyReviews.this.startActivity(intent);
                }

                @Override
                public void onTaggedUsersClick(Object object) {
                    Intent intent = new Intent(MyReviews.this,RecommendationsPage.class);
                    intent.putExtra("type", "tagged_users");
                    // A String payload is taken as a photo id and anything else is cast to Integer
                    // as a review id, so any other type throws ClassCastException.
                    if (object instanceof String) {
                        intent.putExtra("source","photo");
                        intent.putExtra("photoId", (String) object);
                    } else {
                        intent.putExtra("source","review");
                        intent.putExtra("reviewId", ((Integer) object).intValue());
                    }
                    MyReviews.this.startActivity(intent);
                }
            };
        }

        private void bindLikeClick(final Review2 review) {
            snippet.setLikeClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    if (review != null) {
                        // With no signed-in user (uid 0), the login screen opens with request code
                        // 200 instead of sending a thank.
                        if (prefs.getInt("uid", 0) == 0) {
                            Intent intent = new Intent(getApplicationContext(), ZomatoActivity.class);
                            intent.putExtra("REQUEST_CODE", 200);
                            startActivityForResult(intent, 200);
                        } else {
                            // pending blocks a second thank until the 103/104 callbacks clear it;
                            // a review already liked sends 104, otherwise 103.
                            if (!review.isPending()) {
                                review.setPending(true);
                                UploadManager3. thankReview(review.getId(),
                                        review.isLiked() ? 104 : 103, "");
                            }
                        }
                    }
                }
            });
        }

        private void bindShareClick(final Review2 review, final Restaurant2 restaurant) {
            snippet.setShareClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded by shareEnabled so that only one chooser opens until onResume
                    // re-enables sharing.
                    if (shareEnabled) {
                        AnalyticsTracker.sendEvent(MyReviews.this, "Share", "Review", "");
                        shareEnabled = false;

                        String review_url = " http://share-link.example/review/" + review.getId();
                        String sharetext = restaurant.getName() + ", " + restaurant.getLocality();
                        String shareBody = getResources().getString(R.string.share_review, sharetext) + review_url;
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.toast_share_longpress)));
                        com.zomato.ui.android.analytics.AnalyticsTracker.sendEvent(JEvent.create("share", "review"), review_url, "");
                    }
                }
            });
        }

        private void bindReviewTextClick(final int position) {
            snippet.setOnReviewTextClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    openReview(position);
                }
            });
        }

        /**
         * Sends IndividualReview a window of neighbouring items. "position" is the tapped item's
         * index inside the window and "start_index" is where the window starts in the full list.
         */
        private void openReview(int position) {
            if (reviews.get(position).getId() > 0) {

                ArrayList<Review2> reviewsData = new ArrayList<Review2>();
                int userReviewsCount = 0;
                int startIndex = 0;

                if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    userReviewsCount = user.getBlogPosts().size();
                    reviewsData = user.getBlogPosts();
                } else {
                    userReviewsCount = user.getReviews().size();
                    reviewsData = user.getReviews();
                }

                // Past index 6 the window starts five items back. With 20 reviews and position 8:
                // 20 - 8 = 12 > 5, so items 3 to 12 are sent, position 5, start_index 3. With 10
                // reviews it is items 3 to 8, since 10 - 8 = 2.
                if (position > 6) {
                    if ((userReviewsCount - position) > 5) {
                        reviewsData = new ArrayList<Review2>(reviewsData.subList(position - 5, position + 5));
                        startIndex = 5;
                    } else {
                        reviewsData = new ArrayList<Review2>(reviewsData.subList(position - 5, position + 1));
                        startIndex = 5;
                    }
                }else{
                    // Near the top the window is the first min(10, size) items and the tapped
                    // index is kept; for example, 8 reviews and position 3 send items 0 to 7,
                    // position 3, start_index 0.
                    int total = Math.min(10,userReviewsCount);
                    reviewsData = new ArrayList<Review2>(reviewsData.subList(0,total));
                    startIndex = position;
                }

                Intent intent = new Intent(getApplicationContext(), IndividualReview.class);
                intent.putExtra("source", "userpage");
                intent.putExtra("user_name", user.get_name());
                intent.putExtra("user_id", user.getId());
                intent.putExtra("user_followers_count", user.getFollowersCount());
                intent.putExtra("user_reviews_count", user.getReviewsCount());
                intent.putExtra("user_blogs_count", user.getBlogsCount());
                intent.putExtra("user_level_string", user.getLevel());
                intent.putExtra("user_level_color", user.getLevelColor());
                intent.putExtra("user_thumb_image", user.get_thumb_image());
                intent.putExtra("user_verified", user.isVerifiedUser());
                intent.putExtra("reviews", reviewsData);

                if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    intent.putExtra("total_review_count", user.getBlogsCount());
                } else {
                    intent.putExtra("total_review_count", user.getReviewsCount());
                }
                intent.putExtra("mType", reviewType);
                intent.putExtra("position", startIndex);
                intent.putExtra("start_index", position - startIndex);
                intent.putExtra("followed_by", user.getFollowedByBrowser());
                // Request 1202: if the review screen returns RESULT_OK, onActivityResult closes
                // this list as well.
                startActivityForResult(intent, 1202);
            }
        }

        private void bindCommentClick(final int position) {
            snippet.setCommentClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    openReview(position);
                }
            });
        }

        private void bindLikeCommentClick(final int position) {
            snippet.setLikeCommentViewClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    openReview(position);
                }
            });
        }

        private void bindWishlistClick(View v, final Restaurant2 restaurant) {
            snippet.setOnRestaurantWishlistClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    // The running flag blocks a second request until a 600/601 callback clears it;
                    // an item already wishlisted sends 0 to remove it, otherwise 1 to add it.
                    if (!restaurant.isWishlistRunning()) {
                        restaurant.setWishlistRunning(true);
                        UploadManager3.bookmarkRestaurant(restaurant.getId(),
                                restaurant.isUserWishlist() ? 0 : 1);
                    }
                }
            });
        }

        private void bindSnippetClick(final Restaurant2 restaurant, final int position) {
            snippet.setOnRestaurantSnippetClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyReviews.this, RestaurantPage.class);
                    Bundle data = new Bundle();
                    data.putString("Source", "");
                    data.putInt("res_id", restaurant.getId());
                    intent.putExtra("Init", data);
                    ZomatoHelper.logInfo("String", "res_id check: " + restaurant.getId() + ", " + reviews.get(position).getRestaurant().getId());
                    MyReviews.this.startActivity(intent);
                }
            });
        }

        private void bindImageClicks(final Review2 review) {
            // Photo ids are collected when the row is bound and passed to the gallery, so the
            // gallery gets the photo list as it was at bind time.
            final ArrayList<String> photoIds = new ArrayList<String>();

            for (Photo2 photo : review.getPhotos()) {
                photoIds.add(photo.getId());
            }

            snippet.setOnReviewImageClickListener(new ImageClickListener() {
                @Override
                public void onImageLikeClick(int index, View v) {
                    // Toggles the like: a photo already liked sends 204, otherwise 203; the result
                    // comes back through onUploadUpdate.
                    int type = review.getPhotos().get(index).isLiked() ? 204 :
                            203;
                    UploadManager3. likePhoto(review.getPhotos().get(index).getId(),
                            type, "");
                }

                @Override
                public void onImageClick(int index, View v) {
                    openGallery(photoIds, index);
                }
            });
        }

        private void bindBlogClick(final Review2 review) {
            snippet.setOnBlogPostClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    String blogUrl = review.getBlogUrl();
                    // Null or blank blog URLs are ignored, so the tap does nothing.
                    if (!TextUtils2.isNullOrBlank(blogUrl)) {
                        CustomTabsLauncher.openUrl(blogUrl, MyReviews.this, null);
                    }
                }
            });
        }

        protected void openGallery(ArrayList<String> photoIds, int index) {
            Intent intent = new Intent(getApplicationContext(), ZGallery.class);
            intent.putExtra("source", "user_reviews");
            intent.putExtra("photo_id_array", photoIds);
            intent.putExtra("position", index);
            // The total is at least 1 even when the review has no photo ids.
            intent.putExtra("total_photo_count", Math.max(photoIds.size(), 1));
            intent.putExtra("navigate", "user_page");
            intent.putExtra("nav_user_id", user.getId());
            startActivityForResult(intent, 1201);
        }
    }

    /**
     * Opened from the empty-state add-review button; the result returns as request 2333 in
     * onActivityResult, which forwards it to Home.
     */
    private void launchChooseRestaurant() {
        Intent intent = new Intent(this, ChooseRestaurant.class);
        intent.putExtra("source", logTag);
        startActivityForResult(intent, 2333);
    }
}
