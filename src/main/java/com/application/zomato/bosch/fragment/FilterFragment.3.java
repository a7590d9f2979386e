package com.application.zomato.bosch.fragment;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.action.DrawListener;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.location.LocationStatusListener;
import com.application.zomato.app.location.LocationUpdateListener;
import com.application.zomato.bosch.TestActivity;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.SearchFilters;
import com.application.zomato.filter.FilterState;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.utils.DrawOverlay;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, DrawListener,
        LocationUpdateListener, LocationStatusListener, UploadListener {

    public final int locationRequestCode;
    public final int pageSize;
    private final String searchKey;

    private Activity activity;
    private ZomatoApp app;
    private View headerView;
    private View rootView;
    public RelativeLayout filterLayout;
    private RelativeLayout cuisinePage;
    private ListView listView;
    private CityInfo city;
    private SharedPreferences prefs;
    private LocationListAdapter locationAdapter;
    private ArrayList<UrlCheckTask> pendingQueryTasks;
    private double latitude;
    private double longitude;
    private String cityName;
    private String searchType;
    private String cuisineLabelText;
    public int selectedIndex;
    public FilterState filterState;
    public boolean isEnabled;
    private boolean isLocating;
    public boolean isLoading;
    public boolean hasMore2;
    public boolean hasMore;
    public boolean isSearchActive;
    private boolean isCleanedUp;
    private boolean isCameraMoving;
    private boolean isNearbyRefresh;
    private int screenWidth;
    private int resultsStart;
    private int queryGeneration;
    private ArrayList<Location3> locations;
    private ArrayList<Restaurant2> nearbyRestaurants;
    ArrayList<Restaurant2> restaurants;
    ArrayList<AdCategorySection> bookmarks;
    ArrayList<Object> filterItems;
    boolean fromSearchResults;
    boolean animatingOut;
    boolean isCurrentCity;
    String currentUrl;
    String entityType2;
    int entityId2;
    int chainCityId;
    String adSearchParams;
    String collectionSearchParams;

    private int resultCount;
    private GoogleApiClient googleApiClient;
    private Uri appIndexUri;

    private ActionDrawHelper actionDrawHelper;

    private SearchFilters getSearchFilters() {
        // In "nearby" mode the settings of the selected city are used; in every other mode, the
        // settings of the current city.
        return "nearby".equals(searchType) ? DataManager.getInstance().getSelectedCitySettings() : DataManager.getInstance().getCurrentCitySettings();
    }

    private void adjustLayout()
    {
        // The square action buttons are sized from the screen width: width/10 + width/30, which is
        // 144 px on a 1080 px screen (108 + 36). Integer division truncates each term on its own.
        resultCount = screenWidth/10 + screenWidth/30;
        rootView.findViewById(R.id.map_draw_cirle).setPadding(0, screenWidth/20, 0, 0);
        rootView.findViewById(R.id.map_loc_list).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, 0);
        rootView.findViewById(R.id.map_search_container).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
        rootView.findViewById(R.id.map_loader_container).getLayoutParams().height = screenWidth/80;
        rootView.findViewById(R.id.map_loader).getLayoutParams().height = screenWidth/80;
        rootView.findViewById(R.id.map_loader).getLayoutParams().width = screenWidth/4;
        ((LinearLayout.LayoutParams)rootView.findViewById(R.id.list_header).getLayoutParams()).setMargins(0, screenWidth*3/20, 0, 0);
        rootView.findViewById(R.id.action_draw).getLayoutParams().height = resultCount;
        rootView.findViewById(R.id.action_draw).getLayoutParams().width = resultCount;
        rootView.findViewById(R.id.action_my_loc).getLayoutParams().height = resultCount;
        rootView.findViewById(R.id.action_my_loc).getLayoutParams().width = resultCount;
        rootView.findViewById(R.id.list_header).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
        rootView.findViewById(R.id.list_header).getLayoutParams().height = screenWidth / 12;
        rootView.findViewById(R.id.action_filter).getLayoutParams().height = resultCount;
        rootView.findViewById(R.id.action_filter).getLayoutParams().width = resultCount;
        rootView.findViewById(R.id.action_list_search).getLayoutParams().height = resultCount;
        rootView.findViewById(R.id.action_list_search).getLayoutParams().width = resultCount;
        rootView.findViewById(R.id.map_search_container).getLayoutParams().height = resultCount;
        // The search bar takes the width left after two outer margins of width/40, two inner gaps
        // of width/80 and two button squares. For 1080 px this is 1080 - 54 - 26 - 288 = 712 px.
        // Because the terms truncate separately, the sum can differ by a pixel from the exact
        // fraction.
        rootView.findViewById(R.id.map_search_container).getLayoutParams().width = screenWidth - screenWidth*2/40 - screenWidth*2/80 - resultCount*2;
        ((RelativeLayout.LayoutParams)rootView.findViewById(R.id.action_filter).getLayoutParams()).setMargins(0, screenWidth/40, screenWidth/80, 0);
        ((RelativeLayout.LayoutParams)rootView.findViewById(R.id.map_search_container).getLayoutParams()).setMargins(screenWidth/40, screenWidth/40, screenWidth/80, 0);
        ((RelativeLayout.LayoutParams)rootView.findViewById(R.id.action_list_search).getLayoutParams()).setMargins(0, screenWidth/40, screenWidth/40, 0);
        ((RelativeLayout.LayoutParams)rootView.findViewById(R.id.action_draw).getLayoutParams()).setMargins(screenWidth/40, 0, 0, screenWidth/40);
        ((RelativeLayout.LayoutParams)rootView.findViewById(R.id.action_my_loc).getLayoutParams()).setMargins(0, 0, screenWidth/40, screenWidth/40);
    }

    private void setupListeners()
    {
        DrawOverlay drawView = ((DrawOverlay)rootView.findViewById(R.id.draw_overlay));

        drawView.setDrawListener(this);
        final EditText searchEdit = ((EditText)rootView.findViewById(R.id.map_search_edit_text));
        rootView.findViewById(R.id.map_rest_list_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideList();
            }
        });
        rootView.findViewById(R.id.map_search_location_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if(text.length()>=0) {
                    // With fewer than two characters no search is made, and the list goes back to
                    // an adapter built over the stored locations.
                    if(text.length()>=2)
                    {
                        // When isLocating is false, the search runs at once with "false" as its
                        // second argument. Otherwise the text goes through the delayed
                        // UrlCheckTask, which passes "true".
                        if(!isLocating) {
                            new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text, "false");
                        }
                        else {
                            // Debounced queries rotate through two slots, indexed by
                            // queryGeneration (0 or 1). A still-running task in the current slot
                            // is cancelled and removed before a new task is put in its place, so
                            // at most two wait tasks are ever pending.
                            if(queryGeneration < pendingQueryTasks.size() && pendingQueryTasks.get(queryGeneration) != null) {
                                if(((UrlCheckTask)pendingQueryTasks.get(queryGeneration)).getStatus() != AsyncTask.Status.FINISHED)
                                    ((UrlCheckTask)pendingQueryTasks.get(queryGeneration)).cancel(true);
                                pendingQueryTasks.remove(queryGeneration);
                            }
                            else if(queryGeneration > pendingQueryTasks.size()) {
                                queryGeneration = pendingQueryTasks.size();
                            }
                            UrlCheckTask task = new UrlCheckTask(text, queryGeneration);
                            pendingQueryTasks.add(queryGeneration, task);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // Alternates the slot between 0 and 1: 0 becomes 1, and 1 becomes 0
                            // through the modulo.
                            queryGeneration = (queryGeneration+1)%2;
                        }
                    }
                    else
                    {
                        ListView list = (ListView)rootView.findViewById(R.id.map_loc_list);
                        locationAdapter = new LocationListAdapter(activity, R.layout.location_list_snippet, locations);

                        list.setItemsCanFocus(true);
                        list.setAdapter(locationAdapter);
                    }
                }
            }
        });
        rootView.findViewById(R.id.map_search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search bar switches search mode only while hasMore is false.
                if(!hasMore)
                    toggleSearchMode();

            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !hasMore) {
                }
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasMore)
                    toggleSearchMode();
            }
        });
        rootView.findViewById(R.id.map_close_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideList();
            }
        });
        rootView.findViewById(R.id.action_list_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMapView();
            }
        });
        rootView.findViewById(R.id.action_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the draw button clears the camera-moving flag, and leaves draw mode
                // only if a draw search is active.
                isCameraMoving = false;
                if(isSearchActive)
                    exitDrawMode();
            }
        });
        rootView.findViewById(R.id.action_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel();
            }
        });
    }

    /**
     * Hides the draw circle and overlay and brings back the normal map controls.
     */
    public void exitDrawMode()
    {
        isSearchActive = false;
        rootView.findViewById(R.id.map_draw_cirle).setVisibility(View.GONE);
        rootView.findViewById(R.id.draw_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.action_my_loc).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.map_search_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.action_filter).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.action_list_search).setVisibility(View.VISIBLE);
    }
    /**
     * Connects the Google API client on every start. The matching disconnect happens in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        app.locationListener.addListener(this);
        googleApiClient.connect();
    }

    @Override
    public void onPause()
    {
        // isCleanedUp is reset on every pause.
        isCleanedUp = false;
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        // The location listener is removed in onStop to match the add in onStart, so updates never
        // reach a stopped fragment.
        app.locationListener.removeListener(this);
        // viewEnd is sent only when an app-index URI was recorded. The client is disconnected
        // afterwards, because the call needs a connected client.
        if (appIndexUri != null) {
            AppIndex.AppIndexApi.viewEnd(googleApiClient, activity, appIndexUri);
        }
        googleApiClient.disconnect();
    }

    @Override
    public void onLowMemory() {

    }

    private void disableDistanceSort()
    {
        ((TextView)filterLayout.findViewById(R.id.sort_distance)).setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
        ((TextView)filterLayout.findViewById(R.id.sort_distance_icon)).setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
        filterLayout.findViewById(R.id.sort_distance_container).setClickable(false);
    }

    /**
     * Child 2 of the toggle's parent row is taken to be a TextView icon. Its glyph and colour
     * follow the checked state, so the layout must keep that child order.
     */
    public void updateToggleState(ToggleButton toggle)
    {
        if(toggle.isChecked()) {
            toggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
            ((TextView)((LinearLayout)toggle.getParent()).getChildAt(2)).setText("\u00D9");
            ((TextView)((LinearLayout)toggle.getParent()).getChildAt(2)).setTextColor(activity.getResources().getColor(R.color.color_green));
        }
        else {
            toggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            ((TextView)((LinearLayout)toggle.getParent()).getChildAt(2)).setText("\u00D7");
            ((TextView)((LinearLayout)toggle.getParent()).getChildAt(2)).setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
        }
    }

    public void setupActivity()
    {
        try {
            ZomatoHelper.logInfo("Search Results", "Setup Activity");
            if(!fromSearchResults) {
                headerView.findViewById(R.id.action_map_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map is toggled only once a position is known. A latitude and
                        // longitude both at 0.0 count as "no position yet".
                        if (latitude != 0.0 || longitude != 0.0)
                            toggleMapView();
                    }
                });
            }
            headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);
            updateSortTabStyles();
            noOp();

            nearbyRestaurants = new ArrayList<Restaurant2>();
            restaurants = new ArrayList<Restaurant2>();
            bookmarks = new ArrayList<AdCategorySection>();
            filterItems = new ArrayList<Object>();

            rootView.findViewById(R.id.search_results_container).setVisibility(View.VISIBLE);


            headerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);
            headerView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);

            cuisinePage.findViewById(R.id.filters_cuisine_main).setVisibility(View.GONE);
            cuisinePage.findViewById(R.id.header_button_right).setVisibility(View.GONE);
            cuisinePage.findViewById(R.id.filters_cuisine_progress_container).setVisibility(View.VISIBLE);

            if(!fromSearchResults) {
                // Results are populated only when the fragment is enabled and has not loaded yet,
                // or when a nearby refresh was requested. hasMore2 is set to true before the tasks
                // start, so a repeated setup does not launch them a second time.
                if ((isEnabled && !hasMore2) || isNearbyRefresh) {
                    if(isNearbyRefresh) {
                        // The nearby refresh flag is consumed here, so it triggers only one
                        // reload.
                        isNearbyRefresh = false;
                    }
                    hasMore2 = true;

                    new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityName, searchType, cuisineLabelText);
                    hasMore2 = true;
                    new SaveDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
                }
            }
            else {
                if(!filterState.isDeliveryOnly()) {
                    if (actionDrawHelper != null) {
                        actionDrawHelper.updateOpenText(headerView.findViewById(R.id.header_open_text));
                    }
                    applyFilters(headerView.findViewById(R.id.header_open_text));
                }
                else
                {
                    if (actionDrawHelper != null) {
                        actionDrawHelper.updateOpenText(headerView.findViewById(R.id.header_open_text));
                    }
                    applyFilters(headerView.findViewById(R.id.header_open_text));
                }
                new SaveDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }


            listView.setSelector(new ColorDrawable(0));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Rows without a Restaurant2 tag, such as headers, are ignored.
                    Restaurant2 restaurant = (Restaurant2) v.getTag();
                    if (restaurant != null) {
                        Bundle initBuilder = new Bundle();
                        initBuilder.putString("Source", "Search Results");
                        initBuilder.putInt("res_id", restaurant.getId());
                        Intent myIntent = new Intent(getActivity().getApplicationContext(), TestActivity.class);
                        myIntent.putExtra("Init", initBuilder);
                        myIntent.putExtra("REST", restaurant);
                        startActivity(myIntent);
                    }
                }
            });

            listView.setOnScrollListener(this);

            // Distance sorting is greyed out when a non-nearby search targets a city other than
            // the current one, or when the app has no position (both coordinates at 0).
            if (((app.cityId != app.currentCityId) && !searchType.equals("nearby")) || (app.latitude == 0 && app.longitude == 0)) {
                disableDistanceSort();
            }

            if(!fromSearchResults) {
                setupFilterViews();
                updateResultsStart();
            }
            if (city.hasFilterChains()) {
                headerView.findViewById(R.id.header_exclude_text).setVisibility(View.VISIBLE);
                if (filterLayout != null)
                    filterLayout.findViewById(R.id.quickies_exclude_chain).setVisibility(View.VISIBLE);
            }
            else
            {
                headerView.findViewById(R.id.header_exclude_text).setVisibility(View.GONE);
                if (filterLayout != null)
                    filterLayout.findViewById(R.id.quickies_exclude_chain).setVisibility(View.GONE);
            }

            // The ordering text is hidden on both branches.
            if (city.hasOnlineOrderingSupport() && prefs != null && prefs.getBoolean("onlineOrderingEnabled", false)) {
                headerView.findViewById(R.id.header_ordering_text).setVisibility(View.GONE);
            } else {
                headerView.findViewById(R.id.header_ordering_text).setVisibility(View.GONE);
            }
        }
        catch(Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void updateResultsStart() {
        // resultsStart becomes 1 when any filter is active and 0 otherwise.
        resultsStart = (filterState.hasActiveFilters() ? 1 : 0);
    }

    private class SaveDataTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            try
            {
                CityDataLoader.loadCityData(city.getId());
                return true;
            }
            catch(Exception e)
            {
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The results are touched only while the fragment is still attached, because the task
            // may finish after the fragment has been detached. The result of the load is checked
            // as well.
            if(isAdded() && result == true)
            {
                // Runs after the background load of the city data, so it reads data that has
                // already been loaded.
                CityDataLoader.getCuisineNames(city.getId());
                refreshResults();
                updateResultsStart();
            }
        }
    }

    private class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        int index;
        int startTime;
        public UrlCheckTask(String str, int ind)
        {
            url = str;
            index = ind;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.logInfo("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
            // The start time is taken on the UI thread before the background wait begins. The int
            // cast truncates the millisecond clock, but the difference taken in doInBackground
            // still measures the elapsed time as long as the wait is short.
            startTime = (int)System.currentTimeMillis();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Waits 500 ms, then reports whether this query is still the current one
            while ((int)System.currentTimeMillis() - startTime < 500)
            {
            }
            // Compares the query captured at creation with the current query after the wait, so
            // only the last of a burst of keystrokes goes on to a location search.
            return url.equals(currentQuery);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The length check repeats the two-character minimum from the text watcher, so a stale
            // task never searches on a string too short to query.
            if(result && url.length() >= 2) {
                new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, "true");
            }
        }
    }

    private class TrackDirectionsTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params) {

            try
            {
                // Reports a directions request for the restaurant id passed first, along with the
                // app's current coordinates. Any failure is ignored.
                String url = ApiClient.getBaseUrl() + "trackresdirections.json" + "?res_id=" + params[0]
                        + "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams();
                RequestCache.fetchStream(url);
            }
            catch(Exception e)
            {

            }
            return null;
        }

    }

    private class CallEventTask extends AsyncTask<Object, Void, Void>
    {
        @Override
        protected Void doInBackground(Object... params) {

            try
            {
                // Expects params[0] to be the action type String and params[1] the restaurant id
                // Integer. A wrong type throws ClassCastException, which the catch below swallows.
                int id = (Integer)params[1];
                String type = (String)params[0];
                // A user id of 0 is sent when no "uid" is stored.
                String url = ApiClient.getBaseUrl() + "call_event.json" + "?res_id=" + id
                        + "&user_id=" + prefs.getInt("uid", 0) + "&action=" + type
                        + "&city_id=" + app.cityId + "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams()
                        + "&app_version=" + ApiClient.getAppVersion();
                RequestCache.fetchStream(url);
            }
            catch(Exception e)
            {

            }
            return null;
        }

    }

    /**
     * A bitmap drawable that keeps the image task that produced it, so the task can be found again
     * from the view's drawable.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {
        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return task;
        }
    }

}
