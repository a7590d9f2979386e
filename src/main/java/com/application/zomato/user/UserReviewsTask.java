/*
 * Loads one page of a user's reviews or blog posts into a ListView, pages in more as the list is
 * scrolled, and shows either an empty state or an offline state. The outer task fetches the first
 * page in doInBackground into the shared userData field. bindReviews then builds the adapter and a
 * scroll listener, and adds a footer with a spinner and a retry text when more items exist.
 * Reaching the end of the list starts a LoadMoreTask, whose page is appended to both the adapter
 * and userData; isLoadingMore and noMoreItems decide when another load may start. The constructor
 * registers with UploadManager3, so upload results reach onUploadUpdate, which patches the listed
 * reviews in place.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.ChooseRestaurant;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.ui.android.styling.EmptyStateDrawables;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Photo2;
import com.zomato.model.Restaurant2;
import com.zomato.model.Review2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.styling.FontLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * As an AsyncTask, doInBackground and LoadMoreTask.doInBackground run on a worker thread, while
 * onPreExecute, onPostExecute, onPageLoaded and the view listeners run on the main thread; all
 * view work is kept in the main-thread methods.
 */
public class UserReviewsTask extends AsyncTask<Void, Void, ArrayList<Review2>> implements UploadListener {

    /**
     * Sent as the type query parameter and compared with blogPostsPath to choose blog posts over
     * reviews. bindReviews also stores it as the list view's tag, which the type 101 branch of
     * onUploadUpdate reads back.
     */
    private String reviewType = "";
    private UserPageFragment listener;
    private LayoutInflater inflater;
    private int screenWidth;
    private View rootView;
    private ListView listView;
    private LinearLayout retryFooter;
    private Activity activity;
    private UserReviewsAdapter adapter;
    /**
     * Shallow clone of userData's review or blog list, made in bindReviews. The Review2 objects
     * are shared with userData, but adding or removing entries here leaves userData's list
     * unchanged until setReviews is called.
     */
    private ArrayList<Review2> reviews;
    private int userId;
    /**
     * Starts as an empty profile so the field is non-null before the first fetch. doInBackground
     * overwrites it with the fetch result, which the code treats as possibly null.
     */
    private UserProfile2 userData = new UserProfile2();
    /**
     * Compared with userData.getId() to detect that the shown profile is the browser's own. That
     * equality enables cache merging, the write-review prompt and the upload types 100, 101 and
     * 102.
     */
    private int browserId;
    private String userName;
    private boolean autoLoad = true;
    /**
     * Set when a page load returns nothing while items remain. It blocks scroll-triggered loads
     * until the retry text is tapped, which resets it.
     */
    private boolean noMoreItems = false;
    private UserLifecycleEvent.Builder.Callback tracker;

    /**
     * Keeps onPreExecute from inserting a second header into the list.
     */
    private boolean headerAdded = false;
    /**
     * Single list header that holds both the loading spinner and the empty-state view; it is
     * hidden once content exists.
     */
    private View headerView;

    /**
     * Sent as the source extra of the write-review intent and used as a log tag for review
     * updates.
     */
    private String sourceName = "MyReviews";

    /**
     * Stores the inputs, measures the screen width used for the footer height and registers for
     * upload updates. Because registration happens here, upload callbacks can arrive before
     * execute() has run, while adapter is still null; the success path of onUploadUpdate checks
     * for that.
     */
    public UserReviewsTask(String type,
                           int userId,
                           String userName,
                           int browserId,
                           View rootView,
                           Activity activity,
                           UserPageFragment listener) {
        this.userId = userId;
        this.userName = userName;
        this.browserId = browserId;
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.reviewType = type;
        // The same fragment also serves as the analytics callback, so UserPageFragment must be a
        // UserLifecycleEvent.Builder.Callback for this assignment to compile.
        this.tracker = listener;

        screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(this.activity.getApplicationContext());
        UploadManager3.addListener(this);
    }

    /**
     * Returns this task typed as its UploadListener, for callers that only need the listener side.
     */
    public UploadListener asUploadListener() {
        return this;
    }

    @Override
    protected ArrayList<Review2> doInBackground(Void... params) {
        try {
            ZomatoHelper.logInfo("TYPE", "doInBackground " + reviewType);

            // Get User Details
            userData = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + userId
                    + "?browser_id=" + browserId
                    + "&type=" + reviewType
                    + "&count=5"
                    + NetworkUtils.getLanguageParams(), "UserData", 86400);

            // Runs only on the browser's own profile. The fetched page is appended to the cached
            // "info" profile and stored back under the same key, so that cached copy builds up the
            // pages seen so far. If no cached info entry exists, nothing is stored.
            if (userData != null && userData.getId() == browserId) {
                UserProfile2 userDataBackup = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId
                        + "?browser_id=" + browserId
                        + "&type=info&"
                        + NetworkUtils.getLanguageParams(), "UserData");

                if (userDataBackup != null) {
                    // On the blog tab, blog posts are merged when present; on any other tab,
                    // reviews are merged when present.
                    if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath) && userData.getBlogPosts() != null) {
                        userDataBackup.addBlogPosts(userData.getBlogPosts());
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + browserId
                                + "?browser_id=" + browserId
                                + "&type=info&"
                                + NetworkUtils.getLanguageParams(), userDataBackup, "UserData", 86400);
                    } else if (userData.getReviews() != null) {
                        userDataBackup.addReviews(userData.getReviews());
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + browserId
                                + "?browser_id=" + browserId
                                + "&type=info&"
                                + NetworkUtils.getLanguageParams(), userDataBackup, "UserData", 86400);
                    }
                }
            }
        } catch (Exception e) {
            // If fetchFresh itself throws, the assignment never happens and userData keeps its
            // previous value, which at first is the empty profile.
            CrashReporter.logException(e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the main thread before the background fetch; it makes the list visible so the
        // header spinner can be seen while loading.
        listView = (ListView) rootView.findViewById(R.id.reviews_list);
        listView.setClipToPadding(false);
        listView.setFriction(0.01f);
        listView.setVisibility(View.VISIBLE);

        // The header shows only the progress container at this point; bindReviews decides later
        // whether the empty container becomes visible.
        if (!headerAdded) {
            headerAdded = true;
            headerView = inflater.inflate(R.layout.my_reviews_no_content_view, null);
            headerView.findViewById(R.id.review_empty_container).setVisibility(View.GONE);
            headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.VISIBLE);
            listView.addHeaderView(headerView);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Review2> reviews) {
        // The argument is always null (see doInBackground), so the result is taken from userData
        // instead.
        onReviewsLoaded(reviews);
    }

    /**
     * Hook that ignores its argument and rebinds from userData.
     */
    protected void onReviewsLoaded(ArrayList<Review2> reviews) {
        bindReviews();
    }

    /**
     * Rebuilds the whole list from userData: a new adapter, a new scroll listener, and either the
     * empty state or the paging footer. It runs after the first fetch and again from upload
     * updates, for example when the review count drops to zero.
     */
    public void bindReviews() {

        // The spinner is hidden whatever the outcome, before any empty or content state is chosen.
        if (headerView != null) {
            headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.GONE);
        }


        ZomatoHelper.logInfo("TYPE", "onPostExecute " + reviewType);

        // If userData is null, reviews keeps its previous value and the adapter below is built
        // from that.
        if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath) && userData != null) {
            reviews = (ArrayList<Review2>) userData.getBlogPosts().clone();
        } else if (userData != null) {
            reviews = (ArrayList<Review2>) userData.getReviews().clone();
        }

        adapter = new UserReviewsAdapter(activity.getApplicationContext(), R.layout.reviews_layout, reviews, userData, activity, listener, reviewType);
        listView.setAdapter(adapter);
        // The tag records which tab the list shows, so later upload updates can match an edited
        // review to the current tab.
        listView.setTag(reviewType);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (reviewType != null
                        && reviewType.equals(ZomatoHelper.blogPostsPath)
                        && userData != null) {
                    // Starts a load when the last row is visible and fewer items are shown than
                    // the profile's total. totalItemCount includes the header, and on the reviews
                    // tab the footer as well. Example: header, 5 reviews and footer give 7; 7 - 2
                    // = 5 is less than a total of 12, so a page is requested.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount &&
                            (totalItemCount - 1) < userData.getBlogsCount()
                            && !isLoadingMore && !noMoreItems) {
                        // A load needs the retry footer to be present. Once onPageLoaded removes
                        // it after the last page, this listener stops starting loads.
                        if (listView.getFooterViewsCount() == 1) {
                            isLoadingMore = true;
                            // The start offset is the adapter's current size, e.g. 5 after the
                            // first page, so the request asks for items from 5 onward.
                            // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead
                            // of waiting on the serial executor.
                            new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{adapter.reviews.size()});
                        }
                    } else if (userData.getBlogsCount() == (totalItemCount - 1)) {
                    }

                } else if (userData != null) {
                    // Same test as the blog branch, except that the header and footer rows are
                    // both subtracted from totalItemCount.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount &&
                            (totalItemCount - 2) < userData.getReviewsCount()
                            && !isLoadingMore && !noMoreItems) {
                        if (listView.getFooterViewsCount() == 1) {
                            isLoadingMore = true;
                            new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{adapter.reviews.size()});
                        }
                    } else if (userData.getReviewsCount() == (totalItemCount - 1)) {
                    }
                }

                // Runs on every scroll callback, whether or not a load was started.
                listener.reloadCurrentPage();
            }
        });

        if (reviews == null || reviews.size() == 0) {
            // The "no reviews" state needs a connection, a profile and a review count of zero. Any
            // other empty result, such as a failed fetch or being offline, falls through to the
            // no-internet view with a refresh action.
            if (NetworkUtils.isNetworkConnected(activity) && userData != null && userData.getReviewsCount() == 0 && headerView != null) {
                listener.removeHeaderView2();
                headerView.setVisibility(View.VISIBLE);
                View noContentView;

                noContentView = (headerView.findViewById(R.id.review_empty_container));
                noContentView.setVisibility(View.VISIBLE);
                // Stretches the header to the fragment's available height so the empty view fills
                // the visible area.
                headerView.setMinimumHeight(listener.getAvailableHeight());
                ((NoContentView) noContentView).setImageDrawable(EmptyStateDrawables.noReviewsMinAltIcon);

                final NoContentView noContentView1 = (NoContentView) noContentView;
                // The owner sees a write-review button; anyone else sees a message naming
                // userName.
                if (browserId == userData.getId()) {
                    noContentView1.setMessage(activity.getResources().getString(R.string.user_self_review_none));

                    final ClickListener restrictedActionsClickListener = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            startWriteReview();
                        }
                    };

                    noContentView1.setActionButton(activity.getString(R.string.write_review),
                            activity.getResources().getColor(R.color.color_green),
                            restrictedActionsClickListener);
                } else {
                    ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setMessage(activity.getResources().getString(R.string.user_review_none, userName));
                }
            } else {
                // Offline or failed-load state: the same header container is switched to the
                // no-internet type and given a refresh handler.
                headerView.setVisibility(View.VISIBLE);
                View noContentView = (headerView.findViewById(R.id.review_empty_container));
                noContentView.setVisibility(View.VISIBLE);
                headerView.setMinimumHeight(listener.getAvailableHeight());

                ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setNoContentViewType(NoContentView.TYPE_NO_INTERNET);

                ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the offline header and hands the reload to the fragment
                        // according to the tab. Any type other than the reviews or blog paths only
                        // removes the header.
                        listView.removeHeaderView(headerView);
                        if (listener != null) {
                            if (reviewType.equalsIgnoreCase(ZomatoHelper.reviewsPath)) {

                                listener.startFollowersTask(rootView);
                            } else if (reviewType.equalsIgnoreCase(ZomatoHelper.blogPostsPath)) {

                                listener.startFollowingTask(rootView);
                            }
                        }
                    }
                });
            }
        } else {
            // Content exists, so both the header and its empty container are hidden.
            headerView.setVisibility(View.GONE);
            headerView.findViewById(R.id.review_empty_container).setVisibility(View.GONE);
            //Add refresh list view if next items exist
            boolean nextItemsExist = false;

            // More items exist when the total count is larger than the loaded list, e.g. 12
            // reviews in total with 5 loaded.
            if (reviewType != null && reviewType.equals(ZomatoHelper.blogPostsPath)) {
                if (userData.getBlogsCount() > reviews.size()) {
                    nextItemsExist = true;
                }
            } else {
                if (userData.getReviewsCount() > reviews.size()) {
                    nextItemsExist = true;
                }
            }

            // Only one footer is ever added, so calling bindReviews again does not stack footers;
            // the scroll listener relies on the count being exactly one.
            if (nextItemsExist && listView.getFooterViewsCount() == 0)
            {
                retryFooter = new LinearLayout(activity.getApplicationContext());
                retryFooter.setBackgroundResource(R.color.color_background);
                // Footer height is a fifth of the screen width, e.g. 1080 / 5 = 216 pixels.
                retryFooter.setLayoutParams(new AbsListView.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        screenWidth / 5));
                retryFooter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                retryFooter.setOrientation(LinearLayout.HORIZONTAL);

                ProgressBar progress = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The "progress" and "retry_text" tags let onPageLoaded and the retry handler find
                // these children without holding fields for them.
                progress.setTag("progress");
                retryFooter.addView(progress);

                TextView retryTextView = new TextView(activity.getApplicationContext());
                retryTextView.setText(activity.getResources().getString(R.string.no_network_retry_message));
                retryTextView.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                retryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.size14));
                retryTextView.setTextColor(activity.getResources().getColor(R.color.z_grey_light_color));
                retryTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                retryTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The retry text stays hidden until a page load fails.
                retryTextView.setVisibility(View.GONE);
                retryTextView.setTag("retry_text");
                retryTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // isLoadingMore is set first so the scroll listener cannot start a
                        // duplicate load. noMoreItems is cleared, the spinner replaces the text,
                        // and the request restarts from the adapter's current size.
                        isLoadingMore = true;
                        noMoreItems = false;
                        retryFooter.findViewWithTag("progress").setVisibility(View.VISIBLE);
                        retryFooter.findViewWithTag("retry_text").setVisibility(View.GONE);
                        new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{adapter.reviews.size()});
                    }
                });
                retryFooter.addView(retryTextView);
                listView.addFooterView(retryFooter);
            }

        }
    }

    /**
     * Fetches one page of five items from a given offset, merges it into the owner's cached info
     * profile, and appends it to the list on the main thread.
     */
    private class LoadMoreTask extends AsyncTask<Integer, Void, ArrayList<Review2>> {

        @Override
        protected ArrayList<Review2> doInBackground(Integer... params) {

            ArrayList<Review2> moreReviews = null;

            try {
                // params[0] is the start offset, taken from the adapter size when the task is
                // started.
                int start = params[0];
                String url = ApiClient.getBaseUrl() + "userdetails.json/" + UserReviewsTask.this.userId
                        + "?browser_id=" + UserReviewsTask.this.browserId
                        + "&type=" + UserReviewsTask.this.reviewType
                        + "&start=" + start
                        + "&count=5"
                        + NetworkUtils.getLanguageParams();
                //Default
                moreReviews = new ArrayList<Review2>();
                // This local userData shadows the field, which is reached through
                // UserReviewsTask.this. A null profile leaves the empty default list in place, and
                // onPageLoaded handles that the same way as a failed request.
                UserProfile2 userData = (UserProfile2) RequestCache.fetchFresh(url, "UserData", 86400);
                if (userData != null) {
                    if (UserReviewsTask.this.reviewType != null && UserReviewsTask.this.reviewType.equals(ZomatoHelper.blogPostsPath)) {
                        moreReviews = userData.getBlogPosts();
                    } else {
                        moreReviews = userData.getReviews();
                    }
                }

                // Merges into the cached info profile only on the browser's own profile, and only
                // when the page is non-empty.
                if (UserReviewsTask.this.userData != null && UserReviewsTask.this.userData.getId() == UserReviewsTask.this.browserId) {
                    UserProfile2 userDataBackup = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + UserReviewsTask.this.browserId
                            + "?browser_id=" + UserReviewsTask.this.browserId
                            + "&type=info&"
                            + NetworkUtils.getLanguageParams(), "UserData");

                    if (userDataBackup != null && moreReviews != null && moreReviews.size() > 0) {
                        if (UserReviewsTask.this.reviewType != null && UserReviewsTask.this.reviewType.equals(ZomatoHelper.blogPostsPath)) {
                            userDataBackup.addBlogPosts(moreReviews);
                        } else {
                            userDataBackup.addReviews(moreReviews);
                        }
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + UserReviewsTask.this.browserId
                                + "?browser_id=" + UserReviewsTask.this.browserId
                                + "&type=info&"
                                + NetworkUtils.getLanguageParams(), userDataBackup, "UserData", 86400);
                    }
                }
            } catch (Exception e) {
                // A null result and an empty page both send onPageLoaded to its retry branch.
                moreReviews = null;
            }

            return moreReviews;
        }

        @Override
        protected void onPostExecute(ArrayList<Review2> result) {
            onPageLoaded(result);
        }

        /**
         * Appends a non-empty page to userData and the adapter, and removes the footer once
         * everything is loaded. An empty or null page switches the footer to its retry text.
         */
        protected void onPageLoaded(ArrayList<Review2> moreReviews) {
            if (moreReviews != null && moreReviews.size() > 0) {


                if (UserReviewsTask.this.reviewType != null && UserReviewsTask.this.reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    UserReviewsTask.this.userData.addBlogPosts(moreReviews);

                    UserReviewsTask.this.adapter.reviews.addAll(moreReviews);

                    // The footer is removed when the adapter holds exactly the total, e.g. 5 + 5 +
                    // 2 = 12 blog posts.
                    if (UserReviewsTask.this.adapter.reviews.size() == UserReviewsTask.this.userData.getBlogsCount()) {
                        ListView reviewsListView = ((ListView) UserReviewsTask.this.rootView.findViewById(R.id.reviews_list));
                        if (reviewsListView.getFooterViewsCount() > 0 && retryFooter != null) {
                            reviewsListView.removeFooterView(retryFooter);
                        }
                    }

                } else {
                    UserReviewsTask.this.userData.addReviews(moreReviews);
                    UserReviewsTask.this.adapter.reviews.addAll(moreReviews);

                    if (UserReviewsTask.this.adapter.reviews.size() == UserReviewsTask.this.userData.getReviewsCount()) {
                        ListView reviewsListView = ((ListView) UserReviewsTask.this.rootView.findViewById(R.id.reviews_list));
                        if (reviewsListView.getFooterViewsCount() > 0 && retryFooter != null) {
                            reviewsListView.removeFooterView(retryFooter);
                        }
                    }
                }

                UserReviewsTask.this.adapter.notifyDataSetChanged();
            } else {
                // A failed or empty page while items remain sets noMoreItems and swaps the spinner
                // for the retry text. If the adapter already holds every item, nothing changes.
                int itemCount = -1;
                if (UserReviewsTask.this.reviewType != null && UserReviewsTask.this.reviewType.equals(ZomatoHelper.blogPostsPath)) {
                    itemCount = UserReviewsTask.this.userData.getBlogsCount();

                    if (UserReviewsTask.this.adapter.reviews.size() < itemCount) {
                        noMoreItems = true;
                        retryFooter.findViewWithTag("progress").setVisibility(View.GONE);
                        retryFooter.findViewWithTag("retry_text").setVisibility(View.VISIBLE);
                    }
                } else {
                    itemCount = UserReviewsTask.this.userData.getReviewsCount();

                    if (UserReviewsTask.this.adapter.reviews.size() < itemCount) {
                        noMoreItems = true;
                        retryFooter.findViewWithTag("progress").setVisibility(View.GONE);
                        retryFooter.findViewWithTag("retry_text").setVisibility(View.VISIBLE);
                    }
                }

            }
            // Always cleared, on success or failure, so the next scroll or a tap on retry can load
            // again.
            UserReviewsTask.this.isLoadingMore = false;
        }
    }

    /**
     * Set on the main thread before any LoadMoreTask starts and cleared in onPageLoaded, so
     * scrolling starts at most one page load at a time.
     */
    protected boolean isLoadingMore = false;

    /**
     * Opens restaurant selection as the first step of writing a review, tagged with sourceName and
     * the user page trigger, then records the analytics event.
     */
    private void startWriteReview() {
        Intent in = new Intent(activity, ChooseRestaurant.class);
        in.putExtra("source", sourceName);
        in.putExtra("trigger_identifier", "user_page");

        // The result comes back to the activity's onActivityResult with this request code.
        activity.startActivityForResult(in, 2333);

        tracker.onEvent("started_write_review_flow", "", "");
    }

    /**
     * Handles upload results by type code. On success it patches the shared Review2 objects and
     * notifies the adapter; on failure it mostly clears pending or running flags. The target id
     * arrives in different parameters by type: id for 103/104 and 600/601, position for 102 and
     * 800, and message for photo ids and 802.
     */
    @Override
    public void onUploadUpdate(int type,
                               int ownerId,
                               int id,
                               Object object,
                               int position,
                               boolean success,
                               String message) {
        ZomatoHelper.logInfo("uploadFinished", "GetReviews uploadFinished" + reviewType);
        try {

            boolean dataChanged = false;
            if (success) {
                // Success updates are dropped until a profile with a positive id and an adapter
                // exist, that is, before bindReviews has run.
                if (userData == null || userData.getId() <= 0 || adapter == null)
                    return;


                // Searches userData's reviews, whose Review2 objects are shared with the list.
                // Only the first four photos of each review are checked, e.g. indices 0 to 3 of
                // six photos. The search stops at the first match and does not notify the adapter.
                if (type == 203 || type == 204) {
                    Photo2 photo = (Photo2) object;
                    boolean found = false;
                    for (int reviewIndex = 0; reviewIndex < userData.getReviews().size(); ++reviewIndex) {
                        List<Photo2> photoList = userData.getReviews().get(reviewIndex).getPhotos();
                        //Currently Max allowed photo test
                        int maxSize = photoList.size() < 4 ? photoList.size() : 4;
                        for (int counter = 0; counter < maxSize; ++counter) {
                            if (photoList.get(counter).getId().equals(message)) {
                                photoList.get(counter).setVisible(false);
                                photoList.get(counter).setLiked(photo.isLiked());
                                photoList.get(counter).setLikesCount(photo.getLikesCount());
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                    return;

                }

                // Clears the pending flag of the review whose id matches, and copies the uploaded
                // rating and title onto it.
                if (type == 103 || type == 104) {


                    Review2 review = (Review2) object;

                    for (int reviewIndex = 0; reviewIndex < reviews.size(); ++reviewIndex) {
                        Review2 reviewObj = reviews.get(reviewIndex);

                        if (reviewObj != null && reviewObj.getId() == id) {
                            reviewObj.setPending(false);
                            reviewObj.setRating(review.getRating());
                            ZomatoHelper.logInfo(sourceName, review.getTitle());
                            reviewObj.setTitle(review.getTitle());
                            dataChanged = true;
                            break;
                        }
                    }

                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                // Type 600 sets the wishlist flag and 601 clears it. There is no break, so every
                // listed review of the same restaurant is updated.
                if (type == 600 || type == 601) {
                    if (reviews == null) {
                        return;
                    }


                    for (int i = 0; i < reviews.size(); i++) {
                        Restaurant2 resObj = reviews.get(i).getRestaurant();
                        if (resObj.getId() == id) {
                            resObj.setWishlistRunning(false);
                            resObj.setWishlistFlag(type == 600);
                            dataChanged = true;
                        }
                    }

                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }
                    return;

                }

                if (type == 100) {

                    // A new review is prepended only when the owner is viewing the reviews tab;
                    // the count is raised to match the insertion.
                    if (userData != null && userData.getId() == browserId && reviewType != null && reviewType.equals(ZomatoHelper.reviewsPath)) {

                        Review2 review = (Review2) object;

                        reviews.add(0, review);

                        userData.setReviewsCount(userData.getReviewsCount() + 1);

                        //Hide reviews empty view
                        if (userData.getReviewsCount() > 0) {
                            // Hides the header and resets its minimum height so the empty state no
                            // longer takes up space.
                            headerView.setVisibility(View.GONE);
                            headerView.setMinimumHeight(0);
                            headerView.findViewById(R.id.review_empty_container).setVisibility(View.GONE);
                            headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else if (type == 101) {

                    if (userData != null && userData.getId() == browserId) {

                        Review2 review = (Review2) object;
                        String currentPage = (String) listView.getTag();
                        // An edited item applies only to its own tab: "review" to the reviews path
                        // and "blog_post" to the blog path, compared against the tag set in
                        // bindReviews.
                        if (("review".equalsIgnoreCase(review.getType()) && ZomatoHelper.reviewsPath.equalsIgnoreCase(currentPage))
                                || ("blog_post".equalsIgnoreCase(review.getType()) && ZomatoHelper.blogPostsPath.equalsIgnoreCase(currentPage))) {
                            final int reviewId = review.getId();
                            // Drops the old copy by id and puts the updated one at the top, then
                            // writes the list back to userData. With an empty list, the review is
                            // appended to userData's own list instead.
                            if (reviews != null && !reviews.isEmpty()) {
                                for (int i = 0; i < reviews.size(); i++) {
                                    if (reviews.get(i).getId() == reviewId) {
                                        reviews.remove(i);
                                    }
                                }
                                reviews.add(0, review);
                                userData.setReviews(reviews);
                            } else {
                                ArrayList<Review2> items = userData.getReviews();
                                items.add(review);
                                userData.setReviews(items);
                            }
                            // With no adapter yet, a full bind builds the list from userData.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                bindReviews();
                            }
                        }
                    }
                } else if (type == 102) {
                    // For a deletion, position carries the deleted review's id. The count is
                    // floored at zero, e.g. 1 becomes 0 and 0 stays 0.
                    if (userData != null && userData.getId() == browserId) {
                        Review2 review = (Review2) object;

                        if (reviews != null) {
                            //Remove deleted review
                            for (int i = 0; i < reviews.size(); i++) {
                                if (reviews.get(i).getId() == position) {
                                    reviews.remove(i);
                                    break;
                                }
                            }
                        }
                        userData.addReviews(reviews);
                        userData.setReviewsCount(Math.max(userData.getReviewsCount() - 1, 0));
                        userData.setReviews(reviews);

                        // Reaching zero rebinds so the empty state appears. Otherwise
                        // pendingDeleteId is reset to -1, which clears the adapter's
                        // pending-delete marker before redrawing.
                        if (userData.getReviewsCount() == 0) {
                            bindReviews();
                        } else if (adapter != null) {
                            adapter.pendingDeleteId = -1;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (type == 202) {

                    // Removes a deleted photo from the first review that holds it, but only when
                    // ownerId equals browserId.
                    if (adapter == null || adapter.reviews == null || adapter.reviews.size() == 0)
                        return;
                    for (int i = 0; i < adapter.reviews.size(); i++) {
                        if (null == adapter.reviews.get(i))
                            continue;
                        if ((adapter.reviews.get(i) != null && adapter.reviews.get(i).getPhotos() != null && adapter.reviews.get(i).getPhotos().size() > 0) && browserId == ownerId) {
                            Photo2 photo = new Photo2();
                            photo.setId(message);
                            // The probe is a new Photo2 holding only the id, so a match depends on
                            // how Photo2 compares instances.
                            if (adapter.reviews.get(i).getPhotos().contains(photo)) {
                                adapter.reviews.get(i).getPhotos().remove(photo);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                } else if (type == 800) {
                    // For type 800, position carries the review id; the count of the first
                    // matching review is raised by one.
                    if (reviews == null || reviews.isEmpty()) {
                        return;
                    }

                    for (int i = 0; i < reviews.size(); i++) {
                        Review2 review = reviews.get(i);
                        if (review != null && review.getId() == position) {
                            review.setCount(review.getCount() + 1);
                            dataChanged = true;
                            break;
                        }
                    }
                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (type == 802) {
                    if (reviews == null || reviews.isEmpty()) {
                        return;
                    }

                    for (int i = 0; i < reviews.size(); i++) {
                        Review2 review = reviews.get(i);
                        // For type 802, message is parsed as the review id. A non-numeric message
                        // throws, and the outer catch ends the update silently. The count is
                        // floored at zero.
                        if (review != null && review.getId() == Integer.parseInt(message)) {
                            review.setCount(Math.max(review.getCount() - 1, 0));
                            dataChanged = true;
                            break;
                        }
                    }
                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // On failure every photo of each review is checked, with no cap of four, and the
                // matching photo is hidden.
                if (type == 203 || type == 204) {
                    boolean found = false;

                    for (int reviewIndex = 0; reviewIndex < userData.getReviews().size(); ++reviewIndex) {
                        List<Photo2> photoList = userData.getReviews().get(reviewIndex).getPhotos();

                        for (int counter = 0; counter < photoList.size(); ++counter) {
                            if (photoList.get(counter).getId().equals(message)) {
                                photoList.get(counter).setVisible(false);
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }

                    if (found)
                        adapter.notifyDataSetChanged();
                    return;

                }

                // A failed review upload only clears the pending flag; the rating and title stay
                // as they were.
                if (type == 103 || type == 104) {

                    for (int reviewIndex = 0; reviewIndex < userData.getReviews().size(); ++reviewIndex) {
                        Review2 reviewObj = userData.getReviews().get(reviewIndex);
                        if (reviewObj != null && reviewObj.getId() == id) {
                            reviewObj.setPending(false);
                            dataChanged = true;
                            break;
                        }
                    }
                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }

                    return;
                }

                // A failed wishlist change clears only the running flag and leaves the wishlist
                // flag unchanged.
                if (type == 600 || type == 601) {
                    //Undo like and dislike action
                    if (userData == null || userData.getReviews() == null || userData.getReviews().isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < userData.getReviews().size(); i++) {
                        Restaurant2 resObj = userData.getReviews().get(i).getRestaurant();
                        if (resObj.getId() == id) {
                            resObj.setWishlistRunning(false);
                            dataChanged = true;
                        }
                    }

                    if (dataChanged) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                // A failed delete clears pendingDeleteId when it matches the review id in
                // position, so that row is drawn as normal again.
                if (type == 102 && userData.getId() == browserId && adapter != null && !adapter.reviews.isEmpty()) {
                    if (adapter != null && adapter.pendingDeleteId == position) {
                        adapter.pendingDeleteId = -1;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Text updates from uploads are ignored.
     */
    @Override
    public void onUploadUpdateText(int type, int id, String message, Object object) {

    }
}
