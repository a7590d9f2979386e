package com.application.zomato.bosch.fragment;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.application.zomato.R;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.bosch.adapters.CarListAdapter;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.maps.model.LatLng;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener,	ActionListener, AppStateListener, ActivityCallback, UploadListener {

	private Activity activity;
	public final int pageSize;
	
	public final int locationRequestCode;
	
	private final String tag;
	
	private View rootView;
	
	public boolean isLoading,isRefreshing;
	public int selectedIndex = 0;
	

	private RestaurantAdapter adapter;
	public boolean isLoadingMore;
	
	public SearchFilters filterState;//Current state of search result filters
	private double latitude, longitude;
	
	
	ArrayList<Restaurant2> restaurants;
	ArrayList<AdCategorySection> bookmarks;
	ArrayList<Object> filterItems;
	

	String entityType2;
	int chainCityId = 0;
	String currentUrl;
	String collectionSearchParams;
	String adSearchParams;
	int collectionCityId = 0;
	
	
	
	public boolean isEnabled;
	boolean fromSearchResults;
	boolean isCurrentCity = false;
	
	
	private ArrayList<LatLng> mapPoints;
	private boolean isPolygonClosed,isTrackingClicks,isSearchTermValid;
	
	public boolean hasMore2;

	private int listStartOffset,hasNoMoreResults;
	private SharedPreferences prefs;
	private ZomatoApp app;
	
	private int screenWidth,screenHeight;

	private String uuid;
		
	private CityInfo city;
	
	private boolean hasMoreResults,expandPending;
	
	private boolean isCleanedUp;
	private String sourceLabelText;
	
	private String searchType;
	private String cityName;
	
	private boolean isFilterApplied;
	private String cuisineLabelText;
	
	private int bannerId;
	private int maxRating;
	
	private int expandCount;
	private boolean isAd;

	private ToggleButton choiceRadio4;
	private TextView budgetLabel4;
	
	private ListView listView;
	private View headerView;
	
	
	
	
	



	/**
	 * Builds the search request URL for the given searchType. As a side effect it stores start in
	 * listStartOffset. Any exception, such as from URLEncoder, is logged and not rethrown, so the
	 * caller can get back a partial URL or an empty string.
	 */
	private String buildSearchUrl(String term, String searchType, String entityId, int start) {
		String url = "", userid = "";
		if (prefs.getInt("uid", 0) > 0) {
			userid = "&user_id=" + prefs.getInt("uid", 0);
		}
		listStartOffset = start;
		try {
			if (searchType.equals("MAP_DRAW_SEARCH") && mapPoints != null) {
				// The near endpoint is used only when a current city is known and the device
				// location is not exactly 0,0. Otherwise url stays empty before the polygon
				// parameters are added.
				if (app.currentCityId != 0 && (app.latitude != 0 || app.longitude != 0))
					url = ApiClient.getBaseUrl()
							+ "search.json/near?city_id=" + app.currentCityId
							+ "&q=" + URLEncoder.encode(term, "UTF-8")
							+ filterState.toQueryString(app) + "&uuid="
							+ uuid + userid+NetworkUtils.getLanguageParams()+"&lat="
							+ app.latitude + "&lon=" + app.longitude;

				// Joins the polygon into one flat lat,lon list with no trailing comma. For
				// example, points (1.5,2.5) and (3,4) become "1.5,2.5,3.0,4.0".
				int size = mapPoints.size();
				String polygonStr = "";
				for (int ix = 0; ix < size; ix++) {
					LatLng p = mapPoints.get(ix);
					polygonStr = polygonStr + Double.toString(p.latitude) + ","
							+ Double.toString(p.longitude);
					if (ix != size - 1)
						polygonStr = polygonStr + ",";
				}
				url = url + "&closed_polygon="
						+ (isPolygonClosed ? "true" : "false") + "&polygon_lat_lon="
						+ polygonStr;
			} else if (searchType.equals("MAP_LOCATION_SEARCH")) {
				if (app.currentCityId != 0 && (app.latitude != 0 || app.longitude != 0))
					url = ApiClient.getBaseUrl()
							+ "search.json/near?city_id=" + app.currentCityId
							+ "&q=" + URLEncoder.encode(term, "UTF-8")
							+ filterState.toQueryString(app) + "&uuid="
							+ uuid + userid+NetworkUtils.getLanguageParams()+"&lat=" + app.latitude
							+ "&lon=" + app.longitude;

				int size = mapPoints.size();
				String polygonStr = "";
				for (int ix = 0; ix < size; ix++) {
					LatLng p = mapPoints.get(ix);
					polygonStr = polygonStr + Double.toString(p.latitude) + ","
							+ Double.toString(p.longitude);
					if (ix != size - 1)
						polygonStr = polygonStr + ",";
				}
				url = url + "&closed_polygon="
						+ (isPolygonClosed ? "true" : "false") + "&polygon_lat_lon="
						+ polygonStr;
			} 
			
			else if (searchType.equals("ad")) {
				int cityId = app.cityId;
				url = ApiClient.getBaseUrl() + "search.json?city_id="
						+ cityId + "&start=" + listStartOffset
						+ "&count=20&" + adSearchParams + "=" + term
						+ filterState.toQueryString(app) + "&uuid=" + uuid
						+ userid+NetworkUtils.getLanguageParams()+"&banner_id=" + bannerId
						+ "&slot_id=" + maxRating;
				
			} else if (searchType.equals("promotion")) {
				url = ApiClient.getBaseUrl() + "promotedrestaurants.json?res_ids="
						+ term + "&start=" + listStartOffset
						+ "&count=20" + filterState.toQueryString(app) + "&uuid="
						+ uuid + userid+NetworkUtils.getLanguageParams();
			} else if (searchType.equals("collection")) {
				
				url = ApiClient.getBaseUrl() + "search.json?city_id="
						+ collectionCityId + "&start=" + listStartOffset
						+ "&count=20&" + collectionSearchParams + "=" + term
						+ filterState.toQueryString(app) + "&uuid=" + uuid
						+ userid+NetworkUtils.getLanguageParams();
				
			} else if (searchType.equals("searchChain") && entityType2 != null && entityType2.trim().length() > 0 && entityType2.equals("chain")) {
				url = ApiClient.getBaseUrl() + "search.json?city_id="
						+ chainCityId + "&start=" + listStartOffset
						+ "&count=20&chain_id=" + term
						+ filterState.toQueryString(app) + "&uuid=" + uuid
						+ userid+NetworkUtils.getLanguageParams()+"&search_params_chain="+currentUrl;
				ZomatoHelper.logInfo("searchPAram", currentUrl);
			} 
			else if (searchType.equals("special")) {
				url = ApiClient.getBaseUrl() + "search.json?city_id="
						+ app.cityId + "&" + entityId + "&start="
						+ listStartOffset + "&count=20"
						+ filterState.toQueryString(app) + "&uuid=" + uuid
						+ "&lat=" + latitude + "&lon=" + longitude
						+NetworkUtils.getLanguageParams();
			} else if (searchType.equals("query")) {
				// Falls back to a city-only query, with no lat/lon, when the selected city is not
				// the current city or when either stored coordinate is zero.
				if (app.cityId != app.currentCityId
						|| (latitude == 0 || longitude == 0)) {
					url = ApiClient.getBaseUrl()
							+ "search.json?city_id="
							+ app.cityId
							+ "&q="
							+ URLEncoder.encode(term, "UTF-8")
							+ "&start="
							+ listStartOffset
							+ "&count=20"
							+ filterState.toQueryString(app)
							+ "&uuid="
							+ uuid
							+ userid
							+ NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl()
							+ "search.json?q="
							+ URLEncoder.encode(term, "UTF-8")
							+ "&city_id="
							+ app.cityId
							+ "&start="
							+ listStartOffset
							+ "&count=20"
							+ filterState.toQueryString(app)
							+ "&uuid="
							+ uuid
							+ userid
							+ "&lat="
							+ latitude
							+ "&lon="
							+ longitude
							+ NetworkUtils.getLanguageParams();
				}
				
			} else if (searchType.equals("suggestion")) {
				if (app.cityId != app.currentCityId
						|| (latitude == 0 || longitude == 0)) {

					url = ApiClient.getBaseUrl()
							+ "search.json?city_id="
							+ app.cityId
							+ "&suggestion_id="
							+ URLEncoder.encode(
									sourceLabelText,
									"UTF-8") + "&start=" + listStartOffset
							+ "&count=20" + filterState.toQueryString(app)
							+ "&uuid=" + uuid + userid+NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl()
							+ "search.json?suggestion_id="
							+ URLEncoder.encode(
									sourceLabelText,
									"UTF-8") + "&start=" + listStartOffset
							+ "&count=20&city_id=" + app.cityId
							+ filterState.toQueryString(app) + "&uuid=" + uuid
							+ userid + "&lat=" + latitude + "&lon="
							+ longitude+NetworkUtils.getLanguageParams();
				}
			}

			else if (searchType.equals("nearby")) {
				if (app.currentCityId != 0
						&& (app.latitude != 0 || app.longitude != 0)) {

					// Nearby search asks for 50 results per page, while the other branches ask for
					// 20. Without a known city and location it returns an empty URL.
					url = ApiClient.getBaseUrl()
							+ "search.json/near?city_id=" + app.currentCityId
							+ "&q=" + URLEncoder.encode(term, "UTF-8")
							+ "&start=" + listStartOffset + "&count=" + 50
							+ filterState.toQueryString(app) + "&uuid=" + uuid
							+ userid+NetworkUtils.getLanguageParams()+"&lat=" + app.latitude + "&lon="
							+ app.longitude;
				} else {
					url = "";
				}

			}

			else if (searchType.equals("city")) {
				url = ApiClient.getBaseUrl() + "search.json?city_id="
						+ app.cityId + "&q=" + URLEncoder.encode(term, "UTF-8")
						+ "&start=" + (listStartOffset) + "&count=20"
						+ filterState.toQueryString(app) + "&uuid=" + uuid
						+ userid+NetworkUtils.getLanguageParams();
			} else {
			
					// This branch uses && where the query and suggestion branches use ||. Here
					// only a 0,0 location, or a city other than the current one, forces the
					// city-only URL.
					if (app.cityId != app.currentCityId
						|| (latitude == 0 && longitude == 0)) {
					url = ApiClient.getBaseUrl()
							+ "search.json?city_id="
							+ app.cityId
							+ "&q="
							+ URLEncoder.encode(term, "UTF-8")
							+ "&start=" + listStartOffset + "&count=20"
							+ filterState.toQueryString(app) + "&uuid=" + uuid
							+ userid+NetworkUtils.getLanguageParams();
				} else {
					url = ApiClient.getBaseUrl()
							+ "search.json/near?q="
							+ URLEncoder.encode(term, "UTF-8")
							+ "&start=" + listStartOffset
							+ "&count=20"
							+ filterState.toQueryString(app) + "&uuid=" + uuid + userid
							+ "&lat=" + latitude + "&lon=" + longitude
							+ "&city_id=" + app.cityId+NetworkUtils.getLanguageParams();
				}
			}

			ZomatoHelper.logInfo("Get url", "url: " + url);

			url += ZomatoHelper.buildAdTrackingParams(isAd, "SearchResults");

		} catch (Exception e) {
			CrashReporter.logException(e);
		}

		return url;
	}
	
	/**
	 * Shows either the results list or one of the empty states: no results, expand-search prompt,
	 * or no internet. It also records in isLoadingMore whether results or active filters were
	 * found. A location label with a positive id turns on the location expert header.
	 */
	private void updateResultsView(boolean refresh, ArrayList<Restaurant2> results, AdPlacement placement, String locationLabel, final int locationId) {
		
		boolean resultsFound = true;
		
		if (locationLabel != null && !locationLabel.trim().equals("") && locationId > 0) {
			try {
				if (headerView != null && headerView.findViewById(R.id.location_expert_container) != null)
				{
					headerView.findViewById(R.id.location_expert_container).setVisibility(View.VISIBLE);
					final int statusBarHeight = prefs.getInt("statusBarHeight",0);
					// Loading area height is the screen minus the 48dp bar, one tenth and one
					// twentieth of the width, and the status bar. For example, with 1920x1080, a
					// 144px dimen and a 72px status bar: 1920-144-108-54-72 = 1542. Line 351 then
					// subtracts 1080*3/20 = 162, giving 1380.
					final int loadingHeight = (int) (screenHeight - activity.getResources().getDimension(R.dimen.height48) - screenWidth/10 - screenWidth/20 - statusBarHeight);
					LayoutParams loadingParams = headerView.findViewById(R.id.loading_container).getLayoutParams();
					loadingParams.height = loadingHeight - screenWidth*3/20;
					TextView expertHeading = (TextView) headerView.findViewById(R.id.expert_heading);
					expertHeading.setText(locationLabel);
					headerView.findViewById(R.id.location_expert_container).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The click can arrive after the fragment is detached, so the activity
							// is started only while it is still added.
							if(isAdded())
							{
								Intent expertIntent = new Intent(activity, RecommendationsPage.class);
								expertIntent.putExtra("subzoneId", locationId);
								expertIntent.putExtra("type", RecommendationsPage.SUBZONE_EXPERTS_TYPE);
								startActivity(expertIntent);
							}
						}
					});
				}
				else if (headerView != null)
				{
					headerView.findViewById(R.id.location_expert_container).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}
		
		if (headerView != null)
			headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
		rootView.findViewById(R.id.empty_icon_no_results).setVisibility(View.GONE);
		if (refresh && NetworkUtils.isNetworkConnected(activity)) {
			headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);
			TextView howToSearch = (TextView) rootView.findViewById(R.id.empty1);
			if (results.isEmpty()) {

				if (adapter != null)
					adapter.notifyDataSetChanged();
				rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);	
				rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.VISIBLE);
				howToSearch.setVisibility(View.VISIBLE);
				resultsFound = filterState.hasActiveFilters();

				// The expand-area prompt is offered only when more results exist beyond the
				// current area and expandCount is non-zero. Otherwise the text depends on whether
				// filters are active.
				if(hasMoreResults && expandCount != 0){

					ZomatoHelper.logInfo("Get","Expand Results Container");

					howToSearch.setText(getResources().getString(R.string.expand_search_education));
					TextView icon = ((TextView)rootView.findViewById(R.id.empty_icon_no_results));
					icon.setText("7");
					rootView.findViewById(R.id.no_results_expand_search_area).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.no_results_expand_search_area).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
					rootView.findViewById(R.id.no_results_expand_search_area_text).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
					rootView.findViewById(R.id.no_results_expand_search_area_text).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// expandPending tells the next load that this is an expanded search.
							// The end-of-results flag is reset so paging can resume.
							expandPending = true;
							hasNoMoreResults = 0;

							rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
							rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);
							rootView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
							rootView.findViewById(R.id.search_results_container).setVisibility(View.VISIBLE);
							headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);

							String[] paramArray = new String[]{cityName,searchType,cuisineLabelText};
							new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramArray);
						}
					});
				}
				else if(filterState.hasActiveFilters()){
					ZomatoHelper.logInfo("Get","Filter Applied");

					rootView.findViewById(R.id.no_results_expand_search_area).setVisibility(View.GONE);
					TextView icon = ((TextView)rootView.findViewById(R.id.empty_icon_no_results));
					icon.setText("7");
					howToSearch.setText(activity.getResources().getString(R.string.search_no_results));
					howToSearch.setMovementMethod(LinkMovementMethod.getInstance());

				}
				else{
					ZomatoHelper.logInfo("Get","Filter Not Applied");
					TextView icon = ((TextView)rootView.findViewById(R.id.empty_icon_no_results));
					icon.setText("7");
					rootView.findViewById(R.id.no_results_expand_search_area).setVisibility(View.GONE);
					howToSearch.setText(activity.getResources().getString(R.string.no_results));
					howToSearch.setMovementMethod(LinkMovementMethod.getInstance());

				}
			} else {
				rootView.findViewById(R.id.search_results_container).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
				rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);

				hasNoMoreResults = 0;
				// Each page asks for 20 results. A shorter page means the server has no more, so
				// hasNoMoreResults is set to 1 to stop paging.
				if (results.size() < 20) 	{
					hasNoMoreResults = 1;
				}
				restaurants = results;

				bookmarks = placement.getAdCategorySections();
				filterItems = buildDisplayList();
				adapter = new RestaurantAdapter(activity.getApplicationContext(),
						R.layout.restaurant_details, filterItems);

				for (Restaurant2 item : restaurants) {
					float[] distance = new float[2];
					// Reads the stored lat1/lon1 on every pass and overwrites the latitude and
					// longitude fields, which later query and suggestion URLs use.
					latitude = Double.parseDouble(prefs.getString("lat1","0"));
					longitude = Double.parseDouble(prefs.getString("lon1","0"));
					// Distance is measured from the app's location, not from the lat1/lon1 values
					// just read. distance[0] is in metres.
					Location.distanceBetween(app.latitude, app.longitude, item.getLatitude(), item.getLongitude(), distance);

					while(distance[0] > 1000){
						distance[0] = distance[0]/10;
					}

					item.setDistanceFromLoc((int)distance[0]+" m");
				}

				
				CarListAdapter mCarAdapter = new CarListAdapter(getActivity(), restaurants, null, city);
				listView.setAdapter(mCarAdapter);
				if(isSearchTermValid)
					isSearchTermValid = false;
				
				resultsFound = true;
			}
		} else if (!NetworkUtils.isNetworkConnected(activity)) {
			resultsFound = filterState.hasActiveFilters();
			headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
			rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
			TextView searchResultsNoDataText = (TextView) rootView.findViewById(R.id.search_results_no_data_text);
			searchResultsNoDataText.setText(R.string.no_internet_message);
			rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
		} else{
			TextView howToSearch = (TextView) rootView.findViewById(R.id.empty1);
			rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);	
			rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.VISIBLE);
			howToSearch.setVisibility(View.VISIBLE);
		}

		// isFilterApplied is handled once. It is cleared after the filter views and labels are
		// rebuilt, and only for the listed search types.
		if(isFilterApplied && (
				searchType.equals("query") || 
				searchType.equals("suggestion") || 
				searchType.equals("city") || 
				searchType.equals("searchChain") ||
				searchType.equals("collection") ||
				searchType.equals("ad")
				)){

			ZomatoHelper.logInfo("FirstTimeFromSearch", "Applying Filters");
			setupFilterViews();
			updateLabels();
			isFilterApplied = false;
			
			if(filterState.hasActiveFilters()) {
				resultsFound = true;
			}
		}
		
		
		// resultsFound is stored in isLoadingMore, so after an empty result it stays true only
		// when filters are active.
		isLoadingMore = resultsFound;
	}
	
	
	public void hideMapList() {
		// isTrackingClicks blocks a second start while the 300 ms slide-out runs. It is cleared
		// only in onAnimationEnd, after the container is hidden.
		if (!isTrackingClicks) {
			isTrackingClicks = true;
			isRefreshing = false;
			Animation ab = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
			ab.setDuration(300);
			rootView.findViewById(R.id.map_rest_list_subcontainer).startAnimation(ab);
			ab.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) { }
				public void onAnimationRepeat(Animation animation) { }

				public void onAnimationEnd(Animation animation) {
						rootView.findViewById(R.id.map_rest_list_container).setVisibility(View.GONE);
						isTrackingClicks = false;
				}
			});				
		}
	}
	
	/**
	 * Puts each ad section into the restaurant list at the index it reports. For example,
	 * restaurants A,B,C,D with one ad at position 2 give A,B,ad,C,D. Sections are expected in
	 * ascending position order. If a position is past the end of the list, the ad is still added
	 * and the missing indices are skipped.
	 */
	private ArrayList<Object> buildDisplayList() {
		ArrayList<Object> displayItems = new ArrayList<Object>();
		int restaurantOffset = 0;
		
		if ((bookmarks == null) || bookmarks.isEmpty() || restaurants == null) {
			 displayItems.addAll(restaurants);
		}
		else {
			for (AdCategorySection ad: bookmarks) {
				int adPosition = ad.getPosition();
				while (restaurantOffset < adPosition) {
					if (restaurants.size() > restaurantOffset)
						displayItems.add(restaurants.get(restaurantOffset));
					restaurantOffset++;
				}
				displayItems.add(ad);
				// Snaps the offset back to the ad's position, so a later ad with a lower position
				// does not repeat restaurants already added.
				restaurantOffset = adPosition;
			}
			while (restaurantOffset < restaurants.size()) {
				displayItems.add(restaurants.get(restaurantOffset));
				restaurantOffset++;
			}
		}
		
		return displayItems;
	}
	
	private class TrackDirectionsTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... resIdArray) {
			try {
				// Sends the restaurant id with the app's current location. The response is not
				// read, and failures are swallowed.
				String trackDirectionsUrl = ApiClient.getBaseUrl()
						+ "trackresdirections.json?res_id=" + resIdArray[0] + "&lat="
						+ app.latitude + "&lon=" + app.longitude +NetworkUtils.getLanguageParams();
				RequestCache.fetchStream(trackDirectionsUrl);

			} catch (Exception e) {

			}

			return null;
		}
	}
	
	/**
	 * Keeps the ImageLoadTask that produced the bitmap, so the task can be reached from the
	 * drawable.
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
	
	private class CallEventTask extends AsyncTask<Object, Integer, Void> {
		@Override
		protected Void doInBackground(Object... temp) {

			try {
				// Expects temp[0] to be the event type String and temp[1] the restaurant id as an
				// Integer. A wrong type or a request failure is caught and ignored.
				int resId = (Integer) temp[1];
				String eventType = (String) temp[0];
				String eventParams = "res_id=" + resId + "&user_id="
						+ prefs.getInt("uid", 0) + "&action=" + eventType
						+ "&city_id=" + app.cityId + "&lat=" + app.latitude
						+ "&lon=" + app.longitude+NetworkUtils.getLanguageParams()+"&app_version="+ApiClient.getAppVersion();
				String url = ApiClient.getBaseUrl() + "call_event.json?"
						+ eventParams;
				RequestCache.fetchStream(url);

			} catch (Exception e) {
			}
			return null;
		}

	}
	
	/**
	 * Loads city data off the main thread. result is true only if loadCityData returned without
	 * throwing.
	 */
	private class SaveDataTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... voids) {
			Boolean result = false;

			try {
				CityDataLoader.loadCityData(city.getId());
				result = true;
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			return result;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			onDataSaved(result);
		}

		protected void onDataSaved(Boolean result) {
			// Filters and labels are refreshed only when loading succeeded and the fragment is
			// still attached. Otherwise nothing is updated.
			if(isAdded() && result){
				CityDataLoader.getCuisineNames(city.getId());
				refreshFilters();
				updateLabels();
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// isCleanedUp is set before any reload on every resume.
		isCleanedUp = true;
		// Location modes 0 and 1 reload on every resume. Other modes reload only when the data is
		// stale.
		if (app.locationMode == 1 || app.locationMode == 0)
			reloadResults(false);
		else {
			// lastUpdateTime is compared in seconds. 60*15 = 900 s, so results older than 15
			// minutes are reloaded.
			if ((System.currentTimeMillis() / 1000 - app.lastUpdateTime) >= (60 * 15)) {
				reloadResults(false);
			}
		}
		
	}
	
	
}
