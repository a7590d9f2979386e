package com.application.zomato.bosch.fragment;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.action.ActionDispatcher;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.Logger;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.City;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.DataEntry;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.mapUtils.MapHelper;
import com.application.zomato.filter.SearchFilters;
import com.application.zomato.search.SearchSession;
import com.application.zomato.upload.UploadListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import java.text.Collator;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener 
{
	
	/**
	 * Holds a reference to the ImageLoadTask that produced this bitmap, so code holding only the
	 * drawable can reach the task that produced it.
	 */
	private class TaskBitmapDrawable extends BitmapDrawable  
	{
		private final ImageLoadTask task;
		public TaskBitmapDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) 
		{
			super(res, bitmap);
			this.task = task;
		}
		
		public ImageLoadTask getTask() 
		{
			return task;
		}
	}

	public final int pageSize = 0;
	
	public final int locationRequestCode = 10;
	
	private final Uri appIndexViewUri = Uri.parse("");
	
	private final float defaultZoom = 13;
	private final String mapDrawSearchKey = "MAP_DRAW_SEARCH";
	private final String hiddenEventName = "MAP_LOCATION_SEARCH";
	private final int firstSortMode = 2;
	private final int maxImages = 500;
	private final int maxItems = 20;
	private final int listPageSize = 20;
	private final String searchResultsTitle = "Search Results";
	private final String searchParameterKey = "SEARCH_PARAMETER";
	private final String searchResultsType = "SearchResults";
	
	public SearchFilters searchFilters;
	
	public RelativeLayout filterLayout;
	
	public TextView filterTitle;
	
	public boolean isLoading = false;
	ArrayList<Restaurant2> restaurants;
	
	public boolean isRefreshing = false;
	
	public boolean isSearchActive = false;
	
	public boolean hasMore = false;
	
	public int panelState = 0;
	
	public int selectedIndex = 0;
	
	public int cuisinesState = 0;
	
	ArrayList<AdCategorySection> sections;
	ArrayList<Object> filterItems;
	String searchCity;
	int filterCost;
	int collectionCityId;
	String searchCuisine;
	String searchSort;
	String searchPoint;
	int screenBottom;
	
	public boolean isLoadingMore = false;
	public boolean hasMore2 = false;
	
	public boolean isEnabled = false;
	
	boolean fromSearchResults = false;
	boolean firstRunShown = false;
	
	boolean dialogShown = false;
	boolean isCurrentCity = false;
	
	boolean animatingOut = false;
	boolean animating = false;
	boolean isCategorySearch = false;
	
	private Uri appIndexUri;
	private GoogleApiClient googleApiClient;
	private boolean isCameraMoving = false;
	private float mapZoom = 14.25f;
	private boolean animatingToggle = false;
	private boolean isAutoSearch = true;
	private ArrayList<LatLng> mapPoints;
	private boolean isPolygonClosed = false;
	private ArrayList<Restaurant2> mapRestaurants;
	private String entityType = "";
	private String entityId = "";
	private String lastSearchUrl = "";
	private String lastCityName = "";
	private boolean isTrackingClicks = false;
	private boolean initialized = false;
	private boolean isDetailOpen = false;
	private ArrayList<Location3> locations = new ArrayList<Location3>();
	private MapHelper mapHelper;
	private int headerHeight;
	private LocationAdapter localityAdapter;
	private String currentQuery = "";
	/**
	 * Counts query changes. Together with currentQuery, it lets late results be told apart from
	 * the latest request.
	 */
	private int queryGeneration = 0;
	/**
	 * Holds the debounce tasks started for typed queries.
	 */
	private ArrayList<UrlCheckTask> pendingQueryTasks = new ArrayList<UrlCheckTask>();
	private boolean isLocating = false;
	private ActionDispatcher actionDispatcher;
	private Activity activity;
	private View rootView;
	private int scrollState = 0;
	private ZomatoApp app;
	private int screenWidth;
	private int screenHeight;
	private int totalCount = 0;
	private double latitude;
	private double longitude;
	private String pendingSearchTerm = "";
	private boolean isSearchTermValid = true;
	private Collator collator;
	private int activeTabA = 0;
	private int costSortState = 0;
	private int resultsStart = 0;
	private int cuisineMode = 0;
	private int activeTabB = 0;
	private String sourceTag = "";
	
	private int minPrice = 0;
	private int maxPrice = 0;
	
	private int listStartOffset = 0;
	private SharedPreferences prefs;
	private String uuid;
	private FilterItemAdapter filterItemAdapter;
	
	private int loadingState = 0;
	
	private int hasNoMoreResults = 1;
	private int zoomMode = 1;
	private int densityMode = 1;
	private boolean isHeaderShown = false;
	private boolean isFooterShown = false;
	private String cityName = "";
	private String cuisineLabelText = "";
	private String searchType = "";
	private String sourceLabelText = "";
	private LayoutInflater layoutInflater;
	private StringListAdapter areaNameAdapter;
	private StringListAdapter cuisineNameAdapter;
	private City city;
	private int minute = 0;
	private int hour = 0;
	private boolean isTabChanged = false;
	private ArrayList<String> activeFilterNames = new ArrayList<String>();
	private ArrayList<String> areaNames = new ArrayList<String>();
	private ArrayList<String> amenityNames = new ArrayList<String>();
	private ArrayList<String> activeCuisines = new ArrayList<String>();
	private ArrayList<String> pendingCuisines = new ArrayList<String>();
	
	private ToggleButton lowCostToggle;
	private ToggleButton mediumCostToggle;
	private ToggleButton highCostToggle;
	private ToggleButton premiumCostToggle;
	private TextView costTitleText;
	private TextView sortTitleText;
	private TextView ratingTitleText;
	private TextView featuresTitleText;
	private TextView mealsTitleText;
	private TextView typeTitleText;
	private TextView amenitiesTitleText;
	private TextView servicesTitleText;
	private ToggleButton sortPopularityToggle;
	private TextView sortLabelText;
	private ToggleButton sortRatingToggle;
	private TextView localityText;
	private TextView cuisineText;
	private TextView costText;
	private TextView featuresText;
	private ToggleButton deliveryToggle;
	private ToggleButton takeawayToggle;
	private ToggleButton dineOutToggle;
	private ToggleButton nightlifeToggle;
	private ToggleButton cafeToggle;
	private ToggleButton barToggle;
	private ToggleButton pubToggle;
	private ToggleButton loungeToggle;
	private ToggleButton buffetToggle;
	private ToggleButton vegOnlyToggle;
	private ToggleButton alcoholToggle;
	private ToggleButton wifiToggle;
	private ToggleButton airConditionedToggle;
	private ToggleButton creditCardToggle;
	private ToggleButton outdoorSeatingToggle;
	private ToggleButton liveMusicToggle;
	private ToggleButton smokingAreaToggle;
	private ToggleButton happyHoursToggle;
	private ToggleButton brunchToggle;
	private ToggleButton breakfastToggle;
	private ToggleButton lunchToggle;
	private ToggleButton dinnerToggle;
	private ToggleButton lateNightToggle;
	private ToggleButton openNowToggle;
	private ToggleButton tableBookingToggle;
	private ToggleButton onlineOrderingToggle;
	private ToggleButton parkingToggle;
	private ToggleButton valetParkingToggle;
	private ToggleButton wheelchairToggle;
	private ToggleButton kidsFriendlyToggle;
	private ToggleButton petFriendlyToggle;
	private ToggleButton rooftopToggle;
	private ToggleButton fineDiningToggle;
	private ToggleButton casualDiningToggle;
	private ToggleButton quickBitesToggle;
	private ToggleButton dessertToggle;
	private ToggleButton bakeryToggle;
	private ToggleButton sportsScreeningToggle;
	private ToggleButton privateDiningToggle;
	private ToggleButton halalToggle;
	private ToggleButton microbreweryToggle;
	
	private int visibleCount = 0;
	private ArrayList<DataEntry> dataEntries;
	private SearchFilters localitySelection = new SearchFilters();
	private SearchFilters cuisineFilter = new SearchFilters();
	private boolean isFilterApplied = false;
	private TextView appliedFiltersText;
	private TextView resultsCountText;
	private TextView emptyTitleText;
	private TextView emptySubtitleText;
	private TextView locationLabelText;
	private TextView clearFiltersText;
	private TextView applyFiltersText;
	private View listSearchResults;
	private View bottomBar;
	private View emptyView;
	private View footerView;
	private RelativeLayout locationContainer,cuisinePage;
	private boolean isCameraSettled = false;
	private boolean animating2 = false;
	private int listHeight;
	private ListView listView;
	private View headerView;
	private SearchSession searchSession;
	/**
	 * Posted as a delayed callback, so it may run after the fragment has left its activity.
	 * isAdded guards the headerView and rootView lookups. It does nothing when the page was opened
	 * from search results.
	 */
	Runnable locationTimeoutTask = new Runnable() 
	{
		
		@Override
		public void run() 
		{
			if(isAdded() && !fromSearchResults)
			{
				TextView locationText = (TextView) headerView.findViewById(R.id.location_text);
				locationText.setText(R.string.could_not_detect_location);
				
				View filter = headerView.findViewById(R.id.filter_above_list_container);
				filter.setVisibility(View.GONE);
				
				// The location state is reset before the loading view is hidden and the no-data
				// view is shown, so the page ends showing only the "could not detect" message with
				// the filter bar hidden.
				resetLocationState();
				isFooterShown = false;
				View loadingContainer = rootView.findViewById(R.id.loading_container);
				loadingContainer.setVisibility(View.GONE);
				View noDataContainer = rootView.findViewById(R.id.search_results_no_data_container);
				noDataContainer.setVisibility(View.VISIBLE);
			}
		}
	};
	private int retryCount = 0;
	private boolean isRetrying = false;
	private boolean isMapShown;
	private int mapWidth;
	private int mapHeight;
	private String headerTitle;
	private String headerSubtitle;
	private String headerDescription;
	private View mapContainer;
	private View listContainer;
	private boolean isPaused = false;
	/**
	 * A single thread, so scheduled jobs submitted here run one at a time in submission order.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private ArrayList<ImageLoadTask> imageLoadTasks = new ArrayList<ImageLoadTask>();
	private boolean isDestroyed = false;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private boolean hasResumed = false;
	
	private class UrlCheckTask extends AsyncTask
	{
		
		String url;
		int index;
		int startTime;
		
		/**
		 * position is only used in the log line and does not affect which query wins.
		 */
		public UrlCheckTask(String url,int position) 
		{
			this.url = url;
			this.index = position;
		}
		
		@Override
		protected void onPreExecute() 
		{
			
			// Runs on the UI thread before the wait starts, so startTime marks when the task was
			// executed, not when it was constructed.
			Logger.log("url", "in task: " + index + ", size: " + pendingQueryTasks.size());
			startTime = (int) System.currentTimeMillis();
		}
		
		@Override
		protected Object doInBackground(Object... params) 
		{
			return isStillCurrent((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			onCheckComplete((Boolean)result);
		}
		protected Boolean isStillCurrent(Void... params) 
		{
			// Wait 500 ms, then check whether the query is still the latest one
			while ((int)System.currentTimeMillis() - startTime < 500)
			{
			}
			// A task only counts as current if no newer query text has replaced currentQuery
			// during the wait, so rapid typing leaves only the last task true.
			return url.equals(currentQuery);
		}
		
		protected void onCheckComplete(Boolean isCurrent) 
		{
			// Queries shorter than two characters never start a location search, even when they
			// are current. The "true" flag is passed through to LocationSearchTask unchanged.
			if(isCurrent && url.length()>= 2)
				new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] { url, "true" });
		}
	}
	
	private class TrackDirectionsTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params) 
		{
			return trackDirections((String[])params);
		}
		
		/**
		 * params[0] is the restaurant id sent as res_id. Coordinates come from the app-wide
		 * latitude and longitude at the time the request is sent. This is fire-and-forget: any
		 * failure is swallowed, and the result is always null.
		 */
		protected Void trackDirections(String... params) 
		{
		
			try
			{
				String urlString = ApiClient.getBaseUrl() + "trackresdirections.json?res_id="
				+ params[0] + "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams();
		
				RequestCache.fetchStream(urlString);
			}
			catch (Exception e) 
			{
				
			}
		
			return null;
		}
	}
	
	private class CallEventTask extends AsyncTask
	{

		@Override
		protected Object doInBackground(Object... params) 
		{
			return sendCallEvent((Object[])params);
		}
		
		/**
		 * params[0] must be the action String and params[1] a boxed Integer entity id. A different
		 * order or type throws ClassCastException, which the catch silently swallows, so no
		 * request is sent.
		 */
		protected Void sendCallEvent(Object... params) 
		{
			try 
			{
				int entityId = (Integer) params[1];
				String action = (String) params[0];
				String urlString = ApiClient.getBaseUrl() + "call_event.json?res_id=" + 
						entityId + "&user_id=" + prefs.getInt("uid", 0) + "&action=" + action + 
						"&city_id=" + app.cityId + "&lat=" + app.latitude + "&lon=" + app.longitude + 
						NetworkUtils.getLanguageParams()
						+ "&app_version=" + ApiClient.getAppVersion();
	
				RequestCache.fetchStream(urlString);
			} catch (Exception e) 
			{
				
			}
			return null;
		}
	}
	
	private class SaveDataTask extends AsyncTask
	{
	
		@Override
		protected Object doInBackground(Object... params) 
		{
			return saveData((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			onDataSaved((Boolean)result);
		}
		
		/**
		 * Reports true only if loadCityData returned without throwing. Any exception is logged to
		 * the crash reporter and turns into false rather than propagating.
		 */
		protected Boolean saveData(Void... params) 
		{
			boolean result = false;
			try
			{
				CityDataLoader.loadCityData(city.getId());
				result = true;
			}
			catch(Exception e)
			{
				CrashReporter.logException(e);
			}
			return result;
		}
	
		/**
		 * Runs on the UI thread. The isAdded check skips UI updates if the fragment was detached
		 * while loading. The cuisine names are requested before the filter options are reloaded
		 * and the city filters reapplied.
		 */
		protected void onDataSaved(Boolean result) 
		{
			if(isAdded() && result)
			{
				CityDataLoader.getCuisineNames(city.getId());
				reloadFilterOptions();
				applyCityFilters();
			}
		}
	}
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them after
	 * process death.
	 */
	public FilterFragment() 
	{}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
	{
		// A failure to initialise Maps is logged and does not stop the page from inflating, so the
		// list still shows without a working map.
		try
		{
			MapsInitializer.initialize(getActivity());
		}
		catch (Exception e)
		{
			CrashReporter.logException(e);
		}
		// Inflated without a parent, so the container's layout params are not applied here. The
		// fragment manager adds the returned view to the container.
		return inflater.inflate(R.layout.search_results_page, null);
	}
	
}
