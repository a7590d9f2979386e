package com.application.zomato.user;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Parcelable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppListener;
import com.application.zomato.data.FriendSuggestions;
import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.views.AdjustableListView;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model2.User2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.analytics.UserLifecycleEvent;

import java.util.ArrayList;

public class UserPageFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ActionListener, AppListener, UploadListener, UserLifecycleEvent.Builder.Callback {

    public int userId;
    private int browserId;
    private int baseUnit;

    public UserProfile2 user;
    private UserProfile2 fetchedUser;

    private boolean journeyLoaded;
    private boolean reviewsLoading;
    private boolean photosLoading;
    private boolean isPaused;
    private boolean isLoadingMore;
    private boolean refreshing;
    private boolean emptyStateShown;
    private boolean userLoading;

    protected String sectionTag;
    protected String sectionLabel;

    private SharedPreferences preferences;
    private JourneyFeedAdapter feedAdapter;
    private NewsFeedItem loadingItem;
    private String feedKey;

    private ViewGroup rootView;
    public ViewGroup containerLayout;

    private int pageCount;

    View containerOne;
    View containerTwo;

    private View headerView;


    private final int tabCount;

    View footerView;
    LayoutInflater inflater;
    private ViewPager viewPager;

    UploadListener followersTask;
    UploadListener editListener;
    private AppCompatActivity activity;

    String groupId;
    boolean dataLoaded;


    private class LoadUserTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Cleared before the fetch and set to true only in onPostExecute, so true means the
            // last load has finished, not that one is running.
            userLoading = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Viewing one's own profile. With a non-empty groupId the fresh request carries
                // group_id and request_type, but the result is still stored under the plain info
                // URL, so later cache reads and the journey tasks find it under one key.
                if (userId == browserId) {
                    UserProfile2 fetched = (UserProfile2) RequestCache.fetchFresh((groupId != null && groupId.length() > 0) ? ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id="
                            + browserId + "&type=info&" + NetworkUtils.getLanguageParams() + "&group_id=" + groupId + "&request_type=notification_details" : ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id="
                            + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData", 86400);
                    if (fetched != null) {
                        // Cached for 86400 seconds, one day, under the same key that the journey
                        // and follow tasks read back with getCached.
                        RequestCache.storeInCache(ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), fetched, "UserData", 86400);
                        user = fetched;
                    } else {
                        // The fresh request failed or returned null, so the plain info URL is
                        // tried with the cache allowed, so a stale profile still shows offline.
                        String tempUrl = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                        user = (UserProfile2) RequestCache.fetchWithCache(tempUrl, "UserData", 86400);
                    }
                } else {
                    System.currentTimeMillis();

                    // Another user's profile. The base URL is the cache key whether or not group
                    // parameters are appended to the request.
                    String tempUrl = ApiClient.getBaseUrl() + "userdetails.json/" + userId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams();
                    if (groupId != null && groupId.length() > 0) {
                        user = (UserProfile2) RequestCache.fetchFresh(tempUrl + "&group_id=" + groupId + "&request_type=notification_details", "UserData", 86400);
                    } else {
                        user = (UserProfile2) RequestCache.fetchFresh(tempUrl, "UserData", 86400);
                    }
                    if (user != null) {
                        RequestCache.storeInCache(tempUrl, user, "UserData", 86400);
                    } else {
                        user = (UserProfile2) RequestCache.fetchWithCache(tempUrl, "UserData", 86400);
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            // Set before the isAdded check, so the flags change even when the fragment has been
            // detached and no views are touched.
            userLoading = true;
            dataLoaded = true;

            if (isAdded()) {
                // Only the signed-in user's own profile is saved to preferences. The id must equal
                // the stored "uid" and be positive, so a missing uid (default 0) never matches.
                if (user != null && user.getId() == preferences.getInt("uid", 0) && user.getId() > 0) {
                    saveUserPrefs(user);
                }
                refreshViews();
            }
            // Runs even when the fragment is not added, unlike refreshViews above.
            updateAppIndex(true);
        }

    }

    /**
     * Loads the first page of the food journey into the given list. It hides the list behind
     * progressView while loading and installs a header that doubles as the empty state.
     */
    private class LoadJourneyTask extends AsyncTask<Void, Void, Boolean> {
        UserProfile2 profile;
        private View headerView;
        FriendSuggestions journey = new FriendSuggestions();
        ArrayList<NewsFeedItem> journeyItems = new ArrayList<NewsFeedItem>();
        ListView listView = null;
        /**
         * Per task instance, so each execution inflates and adds its own header.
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
            // A footer left from an earlier load is removed first. It is added again in
            // onPostExecute only when the server reports no more items.
            if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null)
                listView.removeFooterView(footerView);

            //hide old list


            listView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);

            if (!headerAdded) {
                headerAdded = true;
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
                // user must be non-null here; if it or profile is null, the NullPointerException
                // is caught and the load counts as failed.
                profile = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + user.getId() + "?browser_id=" + browserId + "&type=journey" + NetworkUtils.getLanguageParams(), "activities", 86400);
                journey = profile.getActivities();
                user.setLeaderboard(profile.getLeaderboard());
                if (journey != null)
                    journeyItems = journey.getNewsfeed();
                if (journeyItems != null) {
                    // On one's own profile the cached info entry also gets the new journey and
                    // leaderboard. This entry is the one written by LoadUserTask, so a cache-first
                    // reload shows the journey without another request.
                    if (user != null && user.getId() == browserId) {
                        UserProfile2 userProfile = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                        // The cached entry is rewritten only when it holds a real profile with the
                        // browser's id. A missing or foreign entry is left alone.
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
                isLoaded = false;
            }
            return isLoaded;
        }

        @Override
        public void onPostExecute(Boolean isLoaded) {
            if (isAdded()) {
                if (headerView != null)
                    headerView.findViewById(R.id.dineline_review_progress_container).setVisibility(View.GONE);

                // Done on both success and failure, so loading indicators are never left active
                // after this task ends.
                photosLoading = false;
                journeyLoaded = true;

                listView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

                refreshing = false;
                if (isLoaded) {
                    if (journey != null && user != null) {
                        user.setActivities(journey);
                        user.getActivities().setMore(journey.getMore());
                        user.getActivities().setMinScore(journey.getMinScore());
                        user.getActivities().setMaxScore(journey.getMaxScore());
                        user.setLeaderboard(profile.getLeaderboard());
                    }
                    if (journey != null && journey.getNewsfeed() != null && journey.getNewsfeed().size() > 0) {
                        // getMore() == 0 means the server has no older items. The "journey start"
                        // footer is added once only; the footer count check stops it being added
                        // twice.
                        if (journey.getMore() == 0 && listView.getFooterViewsCount() == 0) {
                            // Sizes come from baseUnit. For example, with baseUnit 800: left
                            // padding is 20 + 10 = 30, the other padding is 40, and the icon is 66
                            // square.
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
                    // On failure the user gets an empty activity set with more = 0 and scores "0",
                    // so later code reading getActivities() never sees null and no more pages are
                    // requested.
                    if(user != null) {
                        user.setActivities(new FriendSuggestions());
                        user.getActivities().setMore(0);
                        user.getActivities().setMinScore("0");
                        user.getActivities().setMaxScore("0");
                    }

                    // The full-screen empty state is used only when offline. An online failure
                    // just drops the loading row.
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        emptyStateShown = true;
                        if (feedAdapter != null && feedAdapter.items != null) {
                            feedAdapter.items.remove(loadingItem);
                            feedAdapter.notifyDataSetChanged();
                        }

                        headerView.setVisibility(View.VISIBLE);
                        headerView.findViewById(R.id.review_empty_container).setVisibility(View.VISIBLE);
                        // The header is stretched to the available height so the empty-state view
                        // fills the tab instead of sitting above a short list.
                        headerView.setMinimumHeight(getAvailableHeight());
                        ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setNoContentViewType(0);
                        containerTwo.findViewById(R.id.container).setVisibility(View.GONE);
                        containerOne.findViewById(R.id.container).setVisibility(View.GONE);
                        ((NoContentView) headerView.findViewById(R.id.review_empty_container)).setOnRefreshClickListener(new ClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retry reloads tab 0's list as found in the pager, then removes
                                // this header first, since the new task adds its own.
                                ListView tempView = (ListView) viewPager.getChildAt(0).findViewById(getListId(0));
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
                // Runs after either branch, so the adapter is rebuilt from user's activities,
                // which the code above always sets when user is non-null.
                loadActivityList(listView);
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
     * Fetches the page before the given score (params[0], the current minimum score) and appends
     * it to both the adapter and user's activities.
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
            // The end-of-journey footer is taken off while loading and added back only if this
            // page reports no more items.
            if (listView != null && listView.getFooterViewsCount() > 0 && footerView != null)
                listView.removeFooterView(footerView);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean isLoaded = false;
            try {
                String score = params[0];
                UserProfile2 profile = (UserProfile2) RequestCache.fetchFresh(ApiClient.getBaseUrl() + "userdetails.json/" + user.getId() + "?browser_id=" + browserId + "&type=journey&before=1&score=" + score + NetworkUtils.getLanguageParams(), "activities", 86400);
                journey = profile.getActivities();
                if (journey != null)
                    items = journey.getNewsfeed();
                // An empty page counts as a failed load, so nothing is appended. The more flag
                // from the response is still applied in onPostExecute.
                if (items != null && !items.isEmpty()) {
                    ZomatoHelper.logInfo("userpage : mActivity load more size",items.size()+".");
                    if (items != null && items.size() > 0 && user.getId() == browserId) {
                        UserProfile2 userProfile = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                        // For one's own profile, the cached info entry gets the new items appended
                        // and its more and minimum score advanced. The next cache-first open then
                        // resumes from the same point.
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
                if (feedAdapter != null && feedAdapter.items != null) {
                    // Items are appended to both the model newsfeed and the adapter list. These
                    // may be separate lists, so both are updated to keep the page count in step.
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
                    // Applied even on failure. journey keeps its initial empty FriendSuggestions
                    // when the request throws, so its more value also ends further paging.
                    user.getActivities().setMore(journey.getMore());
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
                    // The loading row is removed after the new items are appended, so the list
                    // never shows an empty gap between the two.
                    feedAdapter.items.remove(loadingItem);
                    feedAdapter.notifyDataSetChanged();
                }
                // Only reset while the fragment is added. A detached fragment keeps isLoadingMore
                // set.
                isLoadingMore = false;
            }

        }

    }




    /**
     * Serves up to four tab pages: journey, reviews, photos and blogs. Each page is tagged with
     * its position and reused if a view with that tag is already in the pager.
     */
    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            RelativeLayout layout = new RelativeLayout(activity);
            switch (position) {
                case 0:

                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_tab, null);
                        layout.setTag(position);

                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }

                    setupTabListView(layout, position);
                    break;
                case 1:
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_my_reviews, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
                case 2:
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_show_photos, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
                case 3:
                    if (collection.findViewWithTag(position) == null) {
                        layout = (RelativeLayout) inflater.inflate(R.layout.dineline_my_reviews, null);
                        layout.setTag(position);
                    } else {
                        layout = (RelativeLayout) collection.findViewWithTag(position);
                    }
                    setupTabListView(layout, position);
                    break;
            }
            // The page is added only when no view with its tag exists yet, so a reused page is not
            // attached twice.
            if (collection.findViewWithTag(position) == null)
				collection.addView(layout);
            containerLayout = collection;
            AdjustableListView list = (AdjustableListView) layout.findViewById(getListId(position));

            // The new page's list is scrolled to line up with the collapsing profile header. While
            // more than a tab height of the header shows, the full visible height is used; after
            // that the tab height is taken off.
            if ((headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height)) > 0) {
                list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY());
            } else {
                list.adjustScroll(headerView.getHeight() + (int) headerView.getTranslationY() - (int) getResources().getDimension(R.dimen.tab_height));
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Views are not cached. A page that is destroyed and created again is inflated afresh.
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

        @Override
        public Parcelable saveState() {
            // No pager state is saved; pages are rebuilt from the fragment's fields.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = getResources().getString(R.string.food_journey);
                    break;
                case 1:
                    // Count suffixes appear only when positive. For example, 12 reviews gives
                    // "Reviews (12)", while 0 or a null user gives just the label.
                    if (user != null && user.getReviewsCount() > 0)
                        pageTitle = getResources().getString(R.string.Reviews) + " (" + user.getReviewsCount() + ")";
                    else
                        pageTitle = getResources().getString(R.string.Reviews);
                    break;
                case 2:
                    if (user != null && user.getPhotosCount() > 0)
                        pageTitle = getResources().getString(R.string.Photos) + " (" + user.getPhotosCount() + ")";
                    else
                        pageTitle = getResources().getString(R.string.Photos);
                    break;
                case 3:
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
     * Writes params[1] (a UserProfile2) to the cache under key params[0] (a String) for one day. A
     * cast or write failure is ignored.
     */
    private class SaveUserDataTask extends AsyncTask<Object, Void, Void> {
        private String cacheKey;

        @Override
        protected Void doInBackground(Object... params) {

            try {
                cacheKey = (String) params[0];
                UserProfile2 data = (UserProfile2) params[1];
                RequestCache.storeInCache(cacheKey, data, "UserData", 86400);

            } catch (Exception e) {
            }
            return null;
        }
    }

    public interface PairCallback {
        void onResult(String key, String value);
    }

    /**
     * Flips the follow state in memory and updates the header icon and follower count. No network
     * request is made here.
     */
    private class FollowToggleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The browser's own cached profile, when present, provides the entry added to
                // user's followers list.
                fetchedUser = (UserProfile2) RequestCache.getCached(ApiClient.getBaseUrl() + "userdetails.json/" + browserId + "?browser_id=" + browserId + "&type=info&&" + NetworkUtils.getLanguageParams(), "UserData");

                if (user.getFollowedByBrowser()) {
                    user.removeFollowedBy(browserId);
                    user.setFollowedByBrowser(false);
                    // Clamped so an unfollow never shows a negative follower count.
                    user.setFollowersCount(Math.max(user.getFollowersCount() - 1, 0));
                } else {
                    user.setFollowedByBrowser(true);
                    user.setFollowersCount(user.getFollowersCount() + 1);
                    // The count goes up even if no cached profile exists, so the count and the
                    // followers list can then differ by one.
                    if (fetchedUser != null) {
                        User2 tempUser = fetchedUser.toFollow();
                        user.addFollowedBy(tempUser);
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

        protected void updateFollowView(Void result) {
            try {
                if (isAdded()) {

                    IconFont iconView = (IconFont)rootView.findViewById(R.id.infoview_user_follow_or_edit_icon);
                    // The follow-in-progress flag is cleared before the icon is redrawn from
                    // getFollowedByBrowser().
                    user.setFollowStatus(false);
                    if (user.getFollowedByBrowser()) {
                        iconView.setText(getResources().getString(R.string.iconfont_followed));
                        iconView.setTextColor(getResources().getColor(R.color.color_green));
                    } else {
                        iconView.setText(getResources().getString(R.string.iconfont_follow));
                        iconView.setTextColor(getResources().getColor(R.color.color_text_grey));
                    }
                    TextView followers = (TextView) rootView.findViewById(R.id.user_stat_count_followers);
                    followers.setText("" + user.getFollowersCount());
                    // Exactly 1 uses the singular label; 0 and anything above 1 use the plural.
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
