/*
 * Shows the user's recently viewed restaurants and lets them open one or toggle its bookmark. Each
 * onResume calls createBackListener, which reloads the list through RecentlyViewedTask and
 * switches between the progress, list and empty-state views. When the list is non-empty and the
 * network is up, RecentRestaurantsSyncTask refreshes the cached copy from the server. Bookmark
 * taps go to UploadManager3, and results come back through onUploadUpdate, which updates the
 * matching restaurant and redraws. The activity's restaurants field is shared by the loader
 * callback, the adapter and onUploadUpdate.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.RecentlyViewedTask;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.ArrayList;

public class RecentRestaurants extends ZToolBarActivity implements UploadListener {

    ZomatoApp app;
    /**
     * Null until RecentlyViewedTask delivers data, then replaced on every resume.
     */
    ArrayList<Restaurant2> restaurants;
    private RestaurantAdapter adapter;
    private int displayWidth;
    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * True only between onResume and onPause; it decides whether a failed type 4091 update
     * restarts the app.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_viewed_restaurants);

        app = ZomatoApp.getInstance();

        displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        inflater = LayoutInflater.from(getApplicationContext());

        prefs = AppPrefs.getPreferences();
        // restaurants is still null at this point, which is harmless because getCount reads the
        // adapter's own list and returns 0 for null.
        adapter = new RestaurantAdapter(getApplicationContext(),
                R.layout.restaurant_snipppet_feed, restaurants);
        ((ListView)findViewById(R.id.recent_list)).setAdapter(adapter);

        showTitle(ResourceUtils.getString4(R.string.settings_left_recent));

        // set initial state, to be updated when recently viewed restaurants are loaded
        findViewById(R.id.recent_progress_container).setVisibility(View.GONE);
        findViewById(R.id.recent_empty_container).setVisibility(View.GONE);
        findViewById(R.id.recent_list).setVisibility(View.GONE);

        // Registers for upload callbacks; onDestroy removes the registration, so the activity
        // receives them for its whole lifetime.
        UploadManager3.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from a restaurant page shows a fresh
        // list.
        createBackListener();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager3.removeListener(this);
    }

    /**
     * Opens Restaurant Page.
     */
    private void openRestaurantPage(int restaurantId, int position) {
        Intent intent = new Intent(RecentRestaurants.this, RestaurantPage.class);
        Bundle bundle = new Bundle();
        bundle.putString("Source", "activity");
        bundle.putInt("res_id", restaurantId);
        bundle.putString("trigger_identifier", "recent_restaurant_page");
        intent.putExtra("Init", bundle);
        startActivity(intent);
        // position is 0-based and the tracked index is 1-based text. For position 2, 2 + 1 is
        // evaluated first and then concatenated, giving "3".
        trackRecentEvent("visited_restaurant_page", position + 1 + "");
    }
    
    /**
     * helps out in tracking different events on this screen.
     */
    private void trackRecentEvent(String route, String index) {
        AnalyticsTracker.trackRoute(route, "recent_restaurant_page", "", index,
                "button_tap");
    }
    
    public class RestaurantAdapter extends ArrayAdapter<Restaurant2> {

        /**
         * The adapter's own list, separate from ArrayAdapter's internal one; getCount and getView
         * only ever read this field.
         */
        private ArrayList<Restaurant2> restaurants;
        /**
         * Overwritten by each getView call, so it refers to the most recently bound row.
         */
        private RestaurantSnippet snippet;

        public RestaurantAdapter(Context context, int textViewResourceId,
                ArrayList<Restaurant2> posts) {
            super(context, textViewResourceId, posts);
            restaurants = posts;
        }

        private void setRestaurants(ArrayList<Restaurant2> posts) {
            restaurants = posts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 for both a null and an empty list.
            return (restaurants != null && restaurants.size() > 0 ? restaurants.size() : 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v;
            // A recycled view is reused only if it contains a restaurant_snippet, since rows for
            // invalid entries are bare LinearLayouts without one.
            if (convertView == null || convertView.findViewById(R.id.restaurant_snippet) == null) {
                v = inflater.inflate(R.layout.recently_viewed_restaurant_snippet, parent, false);
            } else {
                v = convertView.findViewById(R.id.res_with_call_root);
            }
            
            snippet = (RestaurantSnippet) v.findViewById(R.id.restaurant_snippet);

            final Restaurant2 restaurant = restaurants.get(position);
    
            // An entry that is null or has no positive id is rendered as an empty, hidden
            // LinearLayout, so it takes up no space.
            if (restaurant != null && restaurant.getId() > 0) {
                snippet.setRestaurant(restaurant);
                snippet.setOnSnippetClickListener(new ClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        openRestaurantPage(restaurant.getId(), position);
                    }
                });
                
                snippet.setOnClickListenerOnRightIcon(new ClickListener() {
    
                    @Override
                    public void onClick(View v) {
                        String index = position + 1 + "";
                        String route = "bookmarked_restaurant";
                        // A restaurant that is not yet bookmarked must first pass
                        // ZomatoHelper.isRestaurantAvailable, and if it fails its status text is
                        // shown. An already bookmarked one goes straight to the network and
                        // session checks.
                        if (!restaurant.isUserWishlist()) {
                            if (ZomatoHelper.isRestaurantAvailable(
                                    35,
                                    restaurant)) {
                                if (NetworkUtils.isNetworkConnected(RecentRestaurants.this)) {
                                    if (ZomatoHelper.hasAccessToken()) {
                                        // The running flag is cleared in onUploadUpdate. The route
                                        // and the action (0 when already bookmarked, 1 when not)
                                        // both come from the state before the request.
                                        restaurant.setWishlistRunning(true);
                                        route = restaurant.isUserWishlist() ? "unbookmark_restaurant" :
                                            "bookmarked_restaurant";
                                        UploadManager3.bookmarkRestaurant(
                                                restaurant.getId(),
                                                restaurant.isUserWishlist() ? 0
                                                        : 1);
                                    } else {
                                        // Without an access token no request is sent;
                                        // ZomatoHelper.startZomatoActivity is called and the
                                        // snippet is reset to the current bookmark state.
                                        ZomatoHelper
                                        .startZomatoActivity(false, RecentRestaurants.this);
                                        snippet.setWishList(restaurant.isUserWishlist());
                                    }
                                } else {
                                    Toast.makeText(
                                            RecentRestaurants.this,
                                            ResourceUtils.getString4(R.string.no_internet_message), 
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(RecentRestaurants.this, 
                                        restaurant.getStatusText(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (NetworkUtils.isNetworkConnected(RecentRestaurants.this)) {
                                if (ZomatoHelper.hasAccessToken()) {
                                    restaurant.setWishlistRunning(true);
                                    route = restaurant.isUserWishlist() ? "unbookmark_restaurant" :
                                        "bookmarked_restaurant";
                                    UploadManager3.bookmarkRestaurant(
                                            restaurant.getId(),
                                            restaurant.isUserWishlist() ? 0
                                                    : 1);
                                } else {
                                    ZomatoHelper.startZomatoActivity(false,
                                            RecentRestaurants.this);
                                    snippet.setWishList(restaurant.isUserWishlist());
                                }
                            } else {
                                Toast.makeText(
                                        RecentRestaurants.this,
                                        ResourceUtils.getString4(R.string.no_internet_message),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // route keeps its default "bookmarked_restaurant" when no request was
                        // made, so every tap is tracked.
                        trackRecentEvent(route, index);
                    }
                });
            } else {
               v = new LinearLayout(getApplicationContext());
               v.setVisibility(View.GONE);
            }
            return v;
        }
    
    }

    @Override
    public void onUploadUpdateText(int type, int id, String text,
            Object extras) {
    }

    @Override
    public void onUploadUpdate(int type, int uid, int id, Object data,
            int groupId, boolean success, String statusText) {
        try {
            // Only successful uploads are handled for the bookmark types; failed ones are not
            // processed here.
            if (success) {
                // Only types 600 and 601 are handled on success; 600 sets the restaurant's
                // wishlist flag and 601 clears it.
                switch (type) {
                    case 600 :
                    case 601 : {
                        if (restaurants != null && restaurants.size() > 0) {
                            // Stops at the first restaurant whose id matches; if none matches,
                            // nothing changes but the list is still redrawn and re-synced.
                            for (int j = 0, n = restaurants.size(); j < n; j++) {
                                Restaurant2 restaurant = restaurants.get(j);
                                if (restaurant.getId() == id) {
                                    restaurant.setWishlistRunning(false);
                                    restaurant.setWishlistFlag(type ==
                                            600 ? true : false);
                                    restaurants.set(j, restaurant);
                                    break;
                                }
                            }
                            adapter.setRestaurants(restaurants);
    
                            // After a bookmark change the server copy is re-synced whenever the
                            // network is connected.
                            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                                new RecentRestaurantsSyncTask().execute();
                            }
                        }
                    }
                    break;
                }
            } else {
                switch (type) {
                // A failed type 4091 update restarts through the splash screen and closes this
                // screen, but only while it is in the foreground.
                case 4091: {
                    if (resumed) {
                        ZomatoActivity.restartWithSplash(this, prefs);
                        finish();
                    }
                }
                break;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
    
    /**
     * Shows the spinner and hides the list and empty views, then starts RecentlyViewedTask. Its
     * callback replaces restaurants and shows either the list or the empty message.
     */
    private void createBackListener() {
        findViewById(R.id.recent_progress_container).setVisibility(View.VISIBLE);
        findViewById(R.id.recent_empty_container).setVisibility(View.GONE);
        findViewById(R.id.recent_list).setVisibility(View.GONE);
        (new RecentlyViewedTask() {
            @Override
            protected void onRecentlyViewedLoaded(ArrayList<Restaurant2> data) {
                restaurants = data;
                findViewById(R.id.recent_progress_container).setVisibility(View.GONE);
                // A null or empty result shows the empty-state message and skips the server sync.
                if (restaurants != null && restaurants.size() > 0) {
                    findViewById(R.id.recent_list).setVisibility(View.VISIBLE);
                    findViewById(R.id.recent_empty_container).setVisibility(View.GONE);
                    adapter.setRestaurants(restaurants);

                    if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        new RecentRestaurantsSyncTask().execute();
                    }
                } else {
                    findViewById(R.id.recent_list).setVisibility(View.GONE);
                    findViewById(R.id.recent_empty_container).setVisibility(View.VISIBLE);
                    ((NoContentView)findViewById(R.id.recent_empty_container)).setMessage(
                            getString(R.string.recently_viewed_empty));
                    ((NoContentView)findViewById(R.id.recent_empty_container)).refreshView();
                }
            }
        }).start(getApplicationContext());
    }

    private class RecentRestaurantsSyncTask extends
            AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's field, so the synced list only goes to the cache and does not
         * change what is on screen.
         */
        ArrayList<Restaurant2> restaurants;

        @Override
        protected Void doInBackground(Void... params) {
            return syncRecentRestaurants(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleSyncResult(result);
        }

        protected Void syncRecentRestaurants(Void... params) {
            try {
                // Uses uid 0 when no uid is stored in preferences.
                String url = ApiClient.getBaseUrl() + "lastviewedrestaurants.json?user_id=" 
                        + prefs.getInt("uid", 0)
                        + NetworkUtils.getLanguageParams();
                // The same cache key and value are passed to both fetchFresh and storeInCache, so
                // the stored entry matches the one being read.
                restaurants = (ArrayList<Restaurant2>) RequestCache
                        .fetchFresh(url, "RECENTLY_VIEWED_RESTAURANTS",
                                604800);
                // A null or empty result, or an exception, leaves the cached list untouched.
                if (restaurants != null && !restaurants.isEmpty()) {
                    ZomatoHelper.logInfo("HomeFragment", "UpdateRecentlyViewed");
                    // only update cached data if the sync was successful
                    RequestCache.storeInCache(url, restaurants,
                            "RECENTLY_VIEWED_RESTAURANTS",
                            604800);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        protected void handleSyncResult(Void result) {
        }

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar's home button behaves like the back button.
        case android.R.id.home:
            onBackPressed();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
