package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdTile;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.FilterOption;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.upload.UploadListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import java.util.ArrayList;

    public class FilterFragment extends Fragment implements AbsListView.OnScrollListener,
            ActionListener, AppStateListener, ActivityCallback, UploadListener {

        String searchText;
        private RestaurantAdapter adapter;
        private Activity activity;
        private View rootView;
        private ToggleButton firstCategoryToggle;
        private ToggleButton secondCategoryToggle;
        private ToggleButton thirdCategoryToggle;
        private ToggleButton fourthCategoryToggle;
        private ToggleButton filterToggle;
        private TextView statusText;
        private ToggleButton openNowToggle;
        private View headerView;
        private ArrayList<FilterOption> filterOptions;

        public SearchFilters filterState;

        public RelativeLayout filterLayout;

        ArrayList<Restaurant2> restaurants;
        ArrayList<AdCategorySection> bookmarks;
        ArrayList<Object> filterItems;

        public final int pageSize;
        private final float defaultZoom;

        public boolean isLoading;

        public int selectedIndex;

        private String entityType;
        private String entityId;
        private String lastSearchUrl;
        private String lastCityName;
        private int scrollState;
        private boolean isSearchTermValid;
        private int activeTabA;
        private int costSortState;
        private int cuisineMode;
        private int activeTabB;
        private int listStartOffset;
        private String cityName;
        private String cuisineLabelText;
        private String searchType;
        private int minute;
        private int hour;
        private ArrayList<String> activeFilterNames;
        private ArrayList<String> amenityNames;
        private ArrayList<String> activeCuisines;
        private ArrayList<String> pendingCuisines;
        private int expandCount;
        private boolean expandPending;
        private boolean isCleanedUp;

        // Bitmap drawable that remembers the image task loading into it
        private class AsyncDrawable extends BitmapDrawable {
            private final ImageLoadTask imageLoadTask;

            public AsyncDrawable(Resources resources, Bitmap bitmap, ImageLoadTask imageLoadTask) {
                super(resources, bitmap);
                this.imageLoadTask = imageLoadTask;
            }

            public ImageLoadTask getImageLoadTask() {
                return imageLoadTask;
            }
        }

        private class TrackDirectionsTask extends AsyncTask<String,String,Void> {
            protected Void trackDirections(String... resId) {
                try
                {
                    // The request only records the tracking call; its response and any error are
                    // ignored, so a failure never reaches the user.
                    String trackUrl = ApiClient.getBaseUrl()+"trackresdirections.json?res_id="+resId[0]+"&lat="+app.lat+"&lon="+app.lon+NetworkUtils.getLanguageParams();
                    RequestCache.fetchStream(trackUrl);
                }
                catch (Exception e)
                {
                }

                return null;
            }
            @Override
            protected Void doInBackground(String...params) {
                return trackDirections(params);
            }
        }

        private class SaveDataTask extends AsyncTask<Void, Void, Boolean> {
            @Override
            protected Boolean doInBackground(Void... params) { return saveData(params); }

            @Override
            protected void onPostExecute(Boolean result) { onDataSaved(result); }

            protected Boolean saveData(Void... params) {

                boolean result = false;
                try {
                    // Runs on a worker thread; any failure is logged and reported as false, so
                    // onDataSaved does nothing.
                    CityDataLoader.loadCityData(city.getId());
                    result = true;
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }

                return result;
            }

            protected void onDataSaved(Boolean result) {
                // The list is refreshed only when the fragment is still attached and the load
                // worked, which avoids touching views of a detached fragment.
                if (isAdded() && result) {
                    CityDataLoader.getCuisineNames(city.getId());
                    refreshList();
                    refreshFilterState();
                }

            }
        }

        private void updateFilterButtons(){

            // Only a minimum rating of exactly 3.5 counts as the rated quick filter being on; any
            // other value shows it as off.
            if(filterState.getMinRating() == 3.5)
            {
                ((TextView)headerView.findViewById(R.id.header_rating_text)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.header_rating_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));

                ((TextView)filterLayout.findViewById(R.id.quickies_rated_icon)).setText("Ù");
                ((TextView)filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((TextView)filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(R.color.color_green));
            }else{
                ((TextView)headerView.findViewById(R.id.header_rating_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.header_rating_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));

                ((TextView)filterLayout.findViewById(R.id.quickies_rated_icon)).setText("×");
                ((TextView)filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((TextView)filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            }

            if(filterState.isDeliveryOnly()){
                ((TextView)headerView.findViewById(R.id.header_open_text)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.header_open_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));

                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("Ù");
                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(R.color.color_green));
            }else{
                ((TextView)headerView.findViewById(R.id.header_open_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.header_open_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));

                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("×");
                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((TextView)filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            }

            if(filterState.isExcludeChains()){
                ((TextView)headerView.findViewById(R.id.header_exclude_text)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.header_exclude_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));

                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("Ù");
                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(R.color.color_green));
            }else{
                ((TextView)headerView.findViewById(R.id.header_exclude_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.header_exclude_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));

                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("×");
                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((TextView)filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            }

            if(filterState.isOnlineOrder()){
                ((TextView)headerView.findViewById(R.id.header_ordering_text)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.header_ordering_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));
            }else{
                ((TextView)headerView.findViewById(R.id.header_ordering_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.header_ordering_text).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));
            }

            if(filterState.isWishlist()){
                ((TextView)headerView.findViewById(R.id.header_bookmark_filter)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.header_bookmark_filter).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));

                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("Ù");
                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(R.color.color_green));
                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(R.color.color_green));
            }else{
                ((TextView)headerView.findViewById(R.id.header_bookmark_filter)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.header_bookmark_filter).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));

                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("×");
                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                ((TextView)filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            }

            if(filterState.hasActiveFilters()){
                ((TextView)headerView.findViewById(R.id.filter_overflow_icon)).setTextColor(getResources().getColor(R.color.color_white));
                headerView.findViewById(R.id.filter_overflow_icon).setBackgroundDrawable(getResources().getDrawable(R.drawable.search_rest_details_background_active));

                ((TextView)rootView.findViewById(R.id.action_filter)).setText(getResources().getString(R.string.zicon_filter_applied));
                ((TextView)rootView.findViewById(R.id.action_filter)).setTextColor(getResources().getColor(R.color.color_green));
            }else{
                ((TextView)headerView.findViewById(R.id.filter_overflow_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                headerView.findViewById(R.id.filter_overflow_icon).setBackgroundDrawable(getResources().getDrawable(R.drawable.grey_button_border));

                ((TextView)rootView.findViewById(R.id.action_filter)).setText(getResources().getString(R.string.zicon_filter));
                ((TextView)rootView.findViewById(R.id.action_filter)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            }

            //show quick filters applied irrespective of advanced filters
            if(filterState.isWishlist() || filterState.isDeliveryOnly()){
                ((TextView)rootView.findViewById(R.id.action_filter)).setText(getResources().getString(R.string.zicon_filter_applied));
                ((TextView)rootView.findViewById(R.id.action_filter)).setTextColor(getResources().getColor(R.color.color_green));
            }
        }

        public void applyFilters(View view){

            // Opening a new search resets paging and expansion state so results start again from
            // offset zero.
            expandPending = false;
            expandCount = 0;
            amenityNames.clear();
            // The cleared list is replaced by a copy of the active names, so later edits to either
            // list do not reach the other.
            amenityNames = (ArrayList<String>) activeFilterNames.clone();

            pendingCuisines.clear();
            pendingCuisines = (ArrayList<String>) activeCuisines.clone();

            isSearchTermValid = true;
            listStartOffset = 0;

            // Any exception in this block is logged and skipped, so filters set before the failing
            // step stay applied and the refresh below still runs with that partial state.
            try {
                // The sort choices form a priority chain: distance wins over rating, rating over
                // cost, and cost over popularity, so only the first non-zero choice reaches
                // filterState.
                if (activeTabA == 1)
                    filterState.setSortByDistanceFlag(true);
                else if(cuisineMode != 0) {
                    if (cuisineMode == 1)
                        filterState.setRatingSort(1);
                    if (cuisineMode == 2)
                        filterState.setRatingSort(2);
                }
                else if(costSortState != 0){
                    if (costSortState == 1)
                        filterState.setCostSort(1);
                    if (costSortState == 2)
                        filterState.setCostSort(2);
                }
                else if(activeTabB != 0)
                    filterState.setSortByPopularity(true);

                // The category is reset first so that, with no toggle checked, the search runs
                // with category 0 instead of keeping an earlier one.
                filterState.setCategory(0);

                // The toggles map by position to filterOptions entries 0 to 3, so filterOptions
                // needs at least as many entries as the index of the checked toggle plus one;
                // otherwise get throws into the catch below.
                if (firstCategoryToggle.isChecked())
                    filterState.setCategory(filterOptions.get(0).getId());
                else if (secondCategoryToggle.isChecked())
                    filterState.setCategory(filterOptions.get(1).getId());
                else if (thirdCategoryToggle.isChecked())
                    filterState.setCategory(filterOptions.get(2).getId());
                else if (fourthCategoryToggle.isChecked())
                    filterState.setCategory(filterOptions.get(3).getId());

                // scrollState values 1 to 4 become the cost-for-two slab with the same number; any
                // other value leaves the slab unchanged.
                if(scrollState == 1)
                    filterState.setCostForTwoSlab(1);
                else if(scrollState == 2)
                    filterState.setCostForTwoSlab(2);
                else if(scrollState == 3)
                    filterState.setCostForTwoSlab(3);
                else if(scrollState == 4)
                    filterState.setCostForTwoSlab(4);

                // Only runs when the open-now toggle is checked; the time is read from the sibling
                // opennow_time label in the toggle's parent layout, which must hold text shaped
                // like "H:M" or parsing fails.
                if (openNowToggle.isChecked()) {
                    openNowToggle.setChecked(openNowToggle.isChecked());
                    String filterData = ((TextView)((LinearLayout)openNowToggle.getParent()).findViewById(R.id.opennow_time)).getText().toString();

                    // With "21:30", the hour is parsed from "21" and the minute from "30". If the
                    // text has no colon, indexOf returns -1 and substring throws; the catch below
                    // logs it and leaves hour and minute at their old values.
                    hour = Integer.parseInt(filterData.substring(0, filterData.indexOf(":")));
                    minute = Integer.parseInt(filterData.substring(filterData.indexOf(":") + 1, filterData.length()));

                    // Strings are immutable and this result is discarded, so filterData keeps its
                    // colon.
                    filterData.replace(":","");
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

                // The filter state is refreshed before the buttons are redrawn, so the buttons
                // show the values that were just applied.
                refreshFilterState();
                updateFilterButtons();

                // The old results are cleared and the adapter is told before the loading view is
                // shown, so the list never shows stale rows under the spinner.
                if(filterItems != null)
                    filterItems.clear();

                if(restaurants != null)
                    restaurants.clear();

                if(bookmarks != null)
                    bookmarks.clear();

                adapter.notifyDataSetChanged();
                rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            // searchType must not be null here, or equals throws outside the try block. A
            // map-location search repeats the last entity query; every other type reloads the list
            // by city, type and cuisine label.
            if(searchType.equals("MAP_LOCATION_SEARCH")) {
                new SearchQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{entityType, entityId, lastSearchUrl, lastCityName});
            }
            else {
                new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cityName, searchType, cuisineLabelText});
            }
        }

        @Override
        public void onUploadUpdate(int type, int sessionID, int progress, Object data, int sharedToSrc, boolean fromCache, String errorMsg) {

            try {
                // Only types 600 and 601 delivered from cache are handled; for them, data is cast
                // to Restaurant2, and any other object type throws into the empty catch.
                if ((type == 600 || type == 601) && fromCache) {
                    Restaurant2 resObj = (Restaurant2)data;
                    for(Object obj:filterItems){
                        if(obj instanceof AdCategorySection){
                            AdCategorySection adObj = (AdCategorySection)obj;
                            for (AdTile restData : adObj.getTiles()) {
                                // Ad tiles hold the restaurant id as a string, so the numeric id
                                // is turned into text before comparing. Ids of zero or less never
                                // match.
                                if(resObj != null && resObj.getId() > 0 && restData.getResId().equals("" + resObj.getId()))
                                    restData.setWishlisted(resObj.isUserWishlist());
                            }
                        }else if(obj instanceof  Restaurant2){
                            Restaurant2 restObj = (Restaurant2)obj;
                            if(resObj != null && resObj.getId() > 0 && restObj.getId() == resObj.getId()) {
                                restObj.setUserWishlist(Boolean.toString(resObj.isUserWishlist()));
                                // The adapter is refreshed only for plain restaurant rows and only
                                // if the fragment has not been cleaned up; ad-tile changes show at
                                // the next refresh.
                                if(adapter != null && !isCleanedUp) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){}
        }

        @Override
        public void onUploadUpdateText(int eventID, int sessionID, String msg, Object obj) {
        }
}
