package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.widget.AbsListView;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.maps.model.LatLng;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener {
    public final int locationRequestCode;
    public final int filterRequestCode;
    public SearchFilters filterState;
    public boolean isLoading;
    public boolean isRefreshing;
    public boolean hasMore;
    public int selectedIndex;
    boolean isCurrentCity;
    ArrayList<Restaurant2> restaurants;
    ArrayList<AdCategorySection> bookmarks;
    ArrayList<Object> filterItems;
    private final int maxItems;
    private boolean isCameraMoving;
    private String searchType;
    private boolean isPolygonClosed;
    private ArrayList<Restaurant2> nearbyRestaurants;
    private ZomatoApp app;
    private RestaurantAdapter adapter;
    private CityInfo city;
    private String uuid;
    private boolean hasMoreResults;
    private Activity activity;
    private int expandCount;
    private boolean expandPending;
    private int loadingState;
    private ArrayList<LatLng> mapPoints;
    private int hasNoMoreResults;
    private String cuisineLabelText;
    private int listStartOffset;

    private class TrackDirectionsTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {

                // The request is sent only for its effect on the server; the response is not read
                // and any failure is ignored.
                String urlString = ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + params[0] + "&lat=" + app.latitude
                        + "&lon=" + app.longitude + NetworkUtils.getLanguageParamsForRegion();

                RequestCache.fetchStream(urlString);

            } catch (Exception e) {
                // no op
            }
            return null;
        }
    }

    private class SaveDataTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any exception is logged and turned into false, so onPostExecute refreshes
                // nothing.
                CityDataLoader.loadCityData(city.getId());
                return true;
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Results are applied only while the fragment is attached and the city data loaded
            // without an exception.
            if (isAdded()) {
                if (result) {
                    // Cuisine names are read after the city data load, which they depend on.
                    CityDataLoader.getCuisineNames(city.getId());
                    refreshCityData();
                    refreshListView();
                }

            }
        }
    }

    /**
     * Keeps a reference to the ImageLoadTask that produces this bitmap, so the task can be looked
     * up from the drawable.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {

        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
            return this.task;
        }
    }

    private class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        int index;
        int startTime;

        public UrlCheckTask(String url, int index) {
            this.url = url;
            this.index = index;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.logInfo("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
            // Both ends are truncated to int, but the subtraction still gives the right small
            // interval across a wrap because int arithmetic is modulo 2^32.
            startTime = (int) System.currentTimeMillis();

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // wait 500 ms, then go on only if the query has not changed meanwhile
            while ((int) System.currentTimeMillis() - startTime < 500) {
            }

            if (url.equals(currentQuery)) {
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Queries shorter than two characters never start a location search, even once the
            // query is stable.
            if (result && url.length() >= 2) {

                new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, "true"});

            }
        }
    }

    private class LoadMoreTask extends AsyncTask<String, Void, Void> {
        int totalCount = 0;
        boolean hasMorePages = false;
        boolean wasLoading = false;

        private ArrayList<Restaurant2> loadedItems = new ArrayList<Restaurant2>();

        @Override
        protected void onPreExecute() {
            // Wishlist filters start with hasMorePages set.
            hasMorePages = filterState.isWishlist();
            loadingState = 1;
        }

        @Override
        protected Void doInBackground(String... query) {
            // query[0] is the search text and query[1] the search type; both must be present.
            String query1 = query[0];
            final String searchType = query[1];

            String url = "";
            if (searchType.equals("MAP_LOCATION_SEARCH")) {
                url = buildNextPageUrl();
                ZomatoHelper.logInfo("searchurl loadmore", url + " ");
            } else if (searchType.equals("MAP_DRAW_SEARCH")) {
                final StringBuilder searchUrl = new StringBuilder();
                // The base URL and location are appended only when a city and a non-zero position
                // are known; otherwise the URL starts with the polygon parameters.
                if (app.currentCityId != 0 && (app.latitude != 0 || app.longitude != 0)) {
                    searchUrl.append(ApiClient.getBaseUrl())
                            .append("search.json/near")
                            .append("?city_id=").append(app.currentCityId)
                            .append(filterState.toQueryString(app))
                            .append("&uuid=").append(uuid)
                            .append(NetworkUtils.getLanguageParamsForRegion())
                            .append("&lat=").append(app.latitude)
                            .append("&lon=").append(app.longitude);
                }

                StringBuilder polygonBuilder = new StringBuilder();
                // Builds a flat "lat,lon,lat,lon" list with no trailing comma, e.g. two points
                // give "12.9,77.6,13.0,77.7".
                for (int i = 0, size = mapPoints.size(); i < size; i++) {
                    LatLng point = mapPoints.get(i);
                    polygonBuilder.append(Double.toString(point.latitude));
                    polygonBuilder.append(',');
                    polygonBuilder.append(Double.toString(point.longitude));
                    if (i != size - 1) {
                        polygonBuilder.append(',');
                    }
                }

                searchUrl.append("&closed_polygon=").append(isPolygonClosed ? "true" : "false")
                        .append("&polygon_lat_lon=").append(polygonBuilder.toString());
                // The next page starts at the number of restaurants already shown, so each load
                // continues where the list ends.
                url = searchUrl.toString() + "&start=" + restaurants.size() + "&count=20";
            } else {
                try {
                    ZomatoHelper.logInfo("loadmore, query: ", query1 + ", type:" + searchType + ", parameter: " + cuisineLabelText);
                    // The offset is captured before the request and used to build the paged URL.
                    listStartOffset = restaurants.size();
                    url = buildPagedUrl(query1, searchType, cuisineLabelText, listStartOffset);
                    // expandCount comes from the previous response's result count.
                    if (expandPending) {
                        String expand = "&expand=" + expandCount;
                        url += expand;
                    }

                    ZomatoHelper.logInfo("searchurl loadmore", url + " ");

                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }

            try {
                // Cleared first so that a failed or null response leaves it null and onPostExecute
                // appends nothing.
                loadedItems = null;
                SearchResponse searchResponse;
                if (searchType.equals("promotion")) {
                    // Promotion results may be reused for 86400, twenty-four times the 3600 used
                    // for other searches.
                    searchResponse = (SearchResponse) RequestCache.fetchFresh(url, "QueryArrayList", 86400);
                    if (searchResponse != null)
                        loadedItems = searchResponse.getAllRestaurants();
                } else {
                    searchResponse = (SearchResponse) RequestCache.fetchFresh(url, "QueryArrayList", 3600);
                    if (searchResponse != null)
                        loadedItems = searchResponse.getAllRestaurants();

                    // The total count is read only for nearby searches.
                    if ((searchResponse != null) && (searchType.equals("nearby"))) {
                        totalCount = searchResponse.getTotalCount();
                    }
                }

                if (searchResponse != null && loadedItems != null) {
                    //calculate distance for all restaurants
                    ZomatoHelper.logInfo("Expanded Search", "Geting expand Flag from response");
                    // These values are kept for the next page; on a failed response they reset to
                    // zero and false.
                    expandCount = searchResponse.getResultCount();
                    hasMoreResults = searchResponse.isHasMore();
                    for (int i = 0; i < loadedItems.size(); i++) {
                        // A coordinate of exactly 0.0 on either axis counts as missing, and the
                        // item gets an empty location label.
                        if (loadedItems.get(i).getLatitude() != 0.0 && loadedItems.get(i).getLongitude() != 0.0) {
                            double distance = ZomatoHelper.distanceKm(loadedItems.get(i).getLatitude(),
                                    loadedItems.get(i).getLongitude(), app.latitude, app.longitude);
                            // distanceKm returns kilometres and formatDistance is given metres, so
                            // 1.5 km is passed as 1500.
                            String distanceLabel = ZomatoHelper.formatDistance(distance * 1000, city.useMiles());
                            loadedItems.get(i).setLocationLabel(distanceLabel);
                        } else {
                            Restaurant2 r = loadedItems.get(i);
                            r.setLocationLabel("");
                        }
                    }

                    // 20 matches the count requested per page, so a short page such as 13 items
                    // means the end of the results.
                    if (loadedItems.isEmpty() || loadedItems.size() < 20) {
                        hasNoMoreResults = 1;
                    } else {
                        hasNoMoreResults = 0;
                    }

                } else {
                    expandCount = 0;
                    hasMoreResults = false;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips UI updates if the fragment was detached while loading, since the adapter and
            // lists belong to the attached view.
            if (isAdded()) {
                // Cleared before anything else so another page can be requested even when this one
                // brought nothing.
                loadingState = 0;

                if (loadedItems != null) {
                    // This reads the fragment's searchType field, not the type passed to
                    // doInBackground.
                    if (searchType.equals("nearby")) {
                        isCameraMoving = false;
                        nearbyRestaurants.addAll(loadedItems);
                    }
                    restaurants.addAll(loadedItems);
                    filterItems.addAll(loadedItems);
                }
                ZomatoHelper.logInt("Load More List Rest List", restaurants.size());
                ZomatoHelper.logInt("Load More List List Size", filterItems.size());

                adapter.notifyDataSetChanged();

            }
        }
    }
}
