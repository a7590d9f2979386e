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
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.app.Logger;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.data.AdCategorySection;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.DataEntry;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.mapUtils.MapHelper;
import com.application.zomato.filter.SearchFilters;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.TextView.OnEditorActionListener;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityInfo;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadManager3;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient.Builder;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.util.Calendar;
import java.util.Locale;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.location.LocationStatusListener;
import com.application.zomato.app.location.LocationUpdateListener;
import com.application.zomato.bosch.TestActivity;
import com.application.zomato.utils.DrawOverlay;
import android.content.Context;
import android.widget.FrameLayout;
import com.application.zomato.data.FilterOption;
import com.application.zomato.views.FlowLayout;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import java.util.Collections;
import android.animation.Animator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import com.application.zomato.app.DebugLog;
import android.location.Location;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import com.application.zomato.activities.RecommendationsPage;
import com.application.zomato.bosch.adapters.CarListAdapter;
import com.application.zomato.data.AdPlacement;
import java.net.URLEncoder;
import android.view.animation.RotateAnimation;
import com.application.zomato.main.Home;
import com.zomato.ui.android.styling.FontLoader.FontStyle;
import com.application.zomato.data.AdTile;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.graphics.Point;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import com.application.zomato.data.Suggestion;
import com.application.zomato.tracking.AnalyticsTracker;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.android.gms.maps.model.LatLngBounds;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.application.zomato.app.AppUtils;
import com.application.zomato.cache.MapLocationsStore;
import com.application.zomato.cache.MapLocationsStore;
import com.zomato.ui.android.styling.ViewUtils;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.ArrayAdapter;
import com.application.zomato.app.HttpHelper;
import com.application.zomato.collections.detail.CollectionDetailsActivity;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.search.SearchResultsActivity;
import com.zomato.model.Review;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.model.CollectionInfo;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.app.NetworkHelper;
import com.application.zomato.data.DailyMenu;
import com.application.zomato.data.Dish2;
import com.application.zomato.gallery.ZMenuGallery;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.util.ResourceUtils;
import com.zomato.model.EventInfo;
import com.zomato.model.Offer;
import com.zomato.model.Photo2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.dialog.ZCustomDialog;
import java.util.StringTokenizer;
import android.widget.Toast;
import com.application.zomato.filter.SearchResponse;
import com.google.android.gms.appindexing.AppIndexApi;
import com.zomato.ui.android.styling.FontSpan;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.widget.Filter;

public class FilterFragment extends Fragment implements AbsListView.OnScrollListener, ActionListener, AppStateListener, ActivityCallback, UploadListener 
{

    /**
     * Keeps a reference to the ImageLoadTask that produced this bitmap, so the task can be found
     * from the drawable.
     */
    private class TaskBitmapDrawable extends BitmapDrawable {

        private final ImageLoadTask task;

        public TaskBitmapDrawable(Resources res, Bitmap bitmap,
                                  ImageLoadTask task) {
            super(res, bitmap);
            this.task = task;
        }

        public ImageLoadTask getTask() {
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
	
	public int locationPageState = 0;
	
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
	private CityInfo city;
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

   /**
    * Debounces a typed query: it waits, then launches a location search only if the query was not
    * replaced in the meantime and has at least two characters.
    */
   private class UrlCheckTask extends AsyncTask {

      /**
       * Holds the truncated low 32 bits of System.currentTimeMillis(). It is only meaningful as a
       * baseline for the subtraction in isStillCurrent.
       */
      int startTime;
      String url;
      int index;
      public UrlCheckTask(String url, int index) {
         super();
         this.url = url;
         this.index = index;
      }

      // Waits 500 ms, then reports whether this query is still the current one.
      protected Boolean isStillCurrent(Void... params) {
         // Busy-waits on the worker thread until 500 ms have passed since onPreExecute stored
         // startTime. Both values are the low 32 bits of the millisecond clock, so the int
         // subtraction still gives the right elapsed time when the truncated clock wraps.
         while((int)System.currentTimeMillis() - this.startTime < 500) {
         }

         // The task's query only counts as current if no newer keystroke has replaced currentQuery
         // during the wait. That is how only the last of several quick edits goes on to start a
         // search.
         return Boolean.valueOf(this.url.equals(com.application.zomato.bosch.fragment.FilterFragment.this.currentQuery));
      }

      @Override
      protected void onPostExecute(Object result) {
         onCheckComplete((Boolean)result);
      }

      protected void onCheckComplete(Boolean isCurrent) {
         // Queries shorter than two characters never start a LocationSearchTask, even when they
         // are still current.
         if(isCurrent && this.url.length() >= 2) {
            (new LocationSearchTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.url, "true"});
         }

      }

      protected void onPreExecute() {
         ZomatoHelper.logInfo("url", "in task: " + this.index + ", size: " + com.application.zomato.bosch.fragment.FilterFragment.this.pendingQueryTasks.size());
         // Records the start of the wait window on the UI thread before doInBackground runs, so
         // the 500 ms is measured from when the task was executed.
         this.startTime = (int)System.currentTimeMillis();
      }

      @Override
      protected Object doInBackground(Object[] params) {
   	   return isStillCurrent();
      }
   }

    private class TrackDirectionsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return trackDirections((String[]) params);
        }

        protected Void trackDirections(String... ids) {

            try {
                // ids[0] is the restaurant id. The request uses the current app coordinates, and
                // any failure is ignored.
                RequestCache
                        .fetchStream(
                                ApiClient.getBaseUrl()
                                        + "trackresdirections.json?res_id="
                                        + ids[0]
                                        + "&lat="
                                        + app.latitude
                                        + "&lon="
                                        + app.longitude
                                        + NetworkUtils
                                        .getLanguageParams());
            } catch (Exception e) {
            }

            return null;

        }
    }

    private class CallEventTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            return sendCallEvent(params);
        }

        protected Void sendCallEvent(Object... params) {
            try {
                // Expected argument order is the action String at index 0 and the restaurant id
                // Integer at index 1. Any other shape throws inside the try and no event is sent.
                int resId = (Integer) params[1];
                String action = (String)params[0];
               // Fire-and-forget request. The response is not read and failures are discarded
               // silently.
               RequestCache
                       .fetchStream(ApiClient.getBaseUrl()
                                       + "call_event.json?res_id="
                                       + resId
                                       + "&user_id="
                                       + prefs.getInt("uid",0)
                                       + "&action=" + action + "&city_id="
                                       + app.cityId
                                       + "&lat="
                                       + app.latitude
                                       + "&lon="
                                       + app.longitude
                                       + NetworkUtils.getLanguageParams()
                                       + "&app_version=" + ApiClient.getAppVersion()
               );
            } catch (Exception e) {
            }

            return null;
        }
    }

   private class SaveDataTask extends AsyncTask {
      protected void onDataSaved(Boolean success) {
         // Skips UI work if the fragment has been detached while the data was loading.
         if(com.application.zomato.bosch.fragment.FilterFragment.this.isAdded()) {
            // Cuisine names and both filter pages are refreshed only after the city data has
            // loaded successfully.
            if(success.booleanValue()) {
               CityDataLoader.getCuisineNames(com.application.zomato.bosch.fragment.FilterFragment.this.city.getId());
                              com.application.zomato.bosch.fragment.FilterFragment.this.refreshFilterPages();
            }

         }
      }

      protected Boolean saveData(Void... params) {
         Boolean result;
         try {
            // Loads the city data off the UI thread. An exception is logged and reported to
            // onDataSaved as false.
            CityDataLoader.loadCityData(com.application.zomato.bosch.fragment.FilterFragment.this.city.getId());
            result = Boolean.valueOf(true);
         } catch (Exception e) {
            CrashReporter.logException(e);
            result = Boolean.valueOf(false);
         }

         return result;
      }

      protected Object doInBackground(Object[] params) {
         return this.saveData();
      }

      protected void onPostExecute(Object result) {
         this.onDataSaved((Boolean)result);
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
   private LayoutInflater inflater;
   private RestInfoAdapter adapter;
   public SearchFilters filterState;
   private boolean isNearbyRefresh;
   ArrayList<AdCategorySection> bookmarks;
   String entityType2;
   int entityId2;
   int chainCityId;
   private TextView distanceLabel;
   private TextView distanceLabel2;
   private TextView cuisineLabel;
   private TextView costLabel;
   private ToggleButton costToggle;
   String collectionSearchParams;
   String adSearchParams;
   String currentUrl;
   private boolean isAd;
   private ActionDrawHelper actionDrawHelper;
   private int bannerId;
   private int maxRating;
   private LinearLayout chipContainer;
   private LinearLayout chipRow;
   private String defaultTag;

   @Override
   public void onActivityCreated(Bundle bundle) {
      // Registers for upload callbacks before the fragment has an activity, view or preferences.
      // Callbacks that arrive early must not rely on the fields set below.
      UploadManager3.addListener(this);
      super.onActivityCreated(bundle);
      this.activity = this.getActivity();
      this.rootView = this.getView();
      this.actionDrawHelper = new ActionDrawHelper(this);
      this.prefs = AppPrefs.getPreferences();
      // An empty string stands in when no "app_id" has been stored yet.
      this.uuid = this.prefs.getString("app_id", "");
      this.app = ZomatoApp.getInstance();
      this.inflater = LayoutInflater.from(this.activity.getApplicationContext());
      this.listView = (ListView)this.rootView.findViewById(R.id.list);
      this.screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      this.screenHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      this.latitude = this.app.latitude;
      this.longitude = this.app.longitude;
      this.collator = Collator.getInstance(Locale.getDefault());
      // PRIMARY strength makes comparisons ignore case and accents; canonical decomposition makes
      // composed and decomposed accented forms compare equal.
      this.collator.setStrength(Collator.PRIMARY);
      this.collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
      this.filterItems = new ArrayList();
      // filterItems is the adapter's backing list, so clearing it and then calling
      // notifyDataSetChanged empties the visible list.
      this.adapter = new RestInfoAdapter(this.activity.getApplicationContext(), R.layout.restaurant_details, this.filterItems);
      this.headerView = this.inflater.inflate(R.layout.bosch_header_search, null);
      ((TextView)this.headerView.findViewById(R.id.title)).setText("Search Result");
      (this.headerView.findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
        	 com.application.zomato.bosch.fragment.FilterFragment.this.getActivity().finish();
         }
      });
      // getArguments() is dereferenced without a null check here. The fragment must always be
      // created with an arguments Bundle, even though a later branch tests for null.
      Bundle arguments = this.getArguments();
      if(arguments.containsKey("query")) {
         this.cityName = arguments.getString("query");
      }

      if(arguments.containsKey("type")) {
         this.searchType = arguments.getString("type");
      }

      if(arguments.containsKey("parameter")) {
         this.cuisineLabelText = arguments.getString("parameter");
      }

      // Only a non-blank "parameter" containing "category=7" marks the fragment as a category
      // search.
      if(this.cuisineLabelText != null && this.cuisineLabelText.trim().length() > 0 && this.cuisineLabelText.contains("category=7")) {
         this.isCategorySearch = true;
      }

      ZomatoHelper.logInfo("Get", "query: " + this.cityName);
      ZomatoHelper.logInfo("Get", "type: " + this.searchType);
      ZomatoHelper.logInfo("Get", "parameter: " + this.cuisineLabelText);
      // fromSearchResults defaults to false when the key is absent. A present key is read as a
      // boolean.
      this.fromSearchResults = arguments.get("fromSearchResults") != null?arguments.getBoolean("fromSearchResults"):false;
      this.bannerId = arguments.containsKey("banner_id")?arguments.getInt("banner_id"):0;
      // maxRating is filled from the "slot_id" argument and stays 0 when that key is missing.
      this.maxRating = arguments.containsKey("slot_id")?arguments.getInt("slot_id"):0;
      this.isAd = arguments.containsKey("is_ad") && arguments.getBoolean("is_ad");
      // A passed-in SearchFilters is reused as the live filter state; otherwise a fresh default
      // one is created.
      if(arguments.getSerializable("filterData") == null) {
         this.filterState = new SearchFilters();
      } else {
         this.filterState = (SearchFilters)arguments.getSerializable("filterData");
      }

      // The "parameter" string is parsed into filterState only when city filter data is available.
      // Otherwise the string is kept but has no effect on the filters.
      if(this.cuisineLabelText != null) {
         com.application.zomato.data.SearchFilters filterData = this.getSearchFilters();
         if(filterData != null) {
            this.filterState.parseFilterString(this.cuisineLabelText, filterData.getSearchFilters());
         }
      }

      this.headerView.findViewById(R.id.header_open_text).setVisibility(View.GONE);
      // Header filter buttons are sized to a tenth of the screen width. On a 1080 px wide screen
      // that is 108 px tall.
      this.headerView.findViewById(R.id.header_rating_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_open_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_exclude_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_ordering_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_bookmark_filter).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.filter_overflow_icon).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_bookmark_filter).setVisibility(View.GONE);
      this.headerView.findViewById(R.id.filter_overflow_icon).setVisibility(View.GONE);
      // Outside search results the header shows an inline search box and the list/map switch.
      // Inside search results it shows the filter bar above the list instead.
      if(!this.fromSearchResults) {
         this.headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
         final EditText searchEditText = (EditText)this.headerView.findViewById(R.id.search_rest_edit_text);
         this.listSearchResults = this.rootView.findViewById(R.id.list_search_results);
         this.bottomBar = this.rootView.findViewById(R.id.map_search_results);
         // The list-results control starts at full horizontal scale and the map control starts
         // collapsed to zero width, so the list is the initial mode.
         this.listSearchResults.setScaleX(1.0F);
         this.bottomBar.setScaleX(0.0F);
         this.headerView.findViewById(R.id.action_map_search).setVisibility(View.VISIBLE);
         this.headerView.findViewById(R.id.location_container).setVisibility(View.VISIBLE);
         // The search box takes four fifths of the screen width. For 1080 px that is 1080 - 216 =
         // 864 px.
         searchEditText.getLayoutParams().width = this.screenWidth - this.screenWidth / 5;
         this.headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams().height = this.screenWidth / 10;
         this.headerView.findViewById(R.id.search_rest_loc_container).setPadding(this.screenWidth / 30, 0, this.screenWidth / 30, 0);
         ((ViewGroup.MarginLayoutParams)this.headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams()).setMargins(0, 0, 0, this.screenWidth / 40);
         ((RelativeLayout.LayoutParams)this.headerView.findViewById(R.id.nearby_search_close).getLayoutParams()).setMargins(this.screenWidth / 40, 0, 0, 0);
         this.headerView.findViewById(R.id.search_rest_loc_container).setVisibility(View.VISIBLE);
         this.headerView.findViewById(R.id.nearby_search_close).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               searchEditText.setText("");
            }
         });
         searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence text, int start, int before, int count) {
               // The clear button is shown only while the text has non-whitespace content, and
               // hidden again as soon as the text becomes blank.
               if(!text.toString().trim().equals("")) {
        	   com.application.zomato.bosch.fragment.FilterFragment.this.headerView.findViewById(R.id.nearby_search_close).setVisibility(View.VISIBLE);
               } else {
            	   com.application.zomato.bosch.fragment.FilterFragment.this.headerView.findViewById(R.id.nearby_search_close).setVisibility(View.GONE);
               }

            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
         });
         // The keyboard action key becomes Search; the editor listener checks for that same action.
         searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
         searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
               boolean handled;
               if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                  // The typed text becomes the new query held in cityName before the results are
                  // cleared and filters reapplied.
                  FilterFragment.this.cityName = searchEditText.getText().toString();
                  if(FilterFragment.this.cityName.trim().equals("")) {
                     searchEditText.setText("");
                  }

                  ((InputMethodManager)FilterFragment.this.activity.getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                  // The old results are cleared before applyFilters so stale rows don't stay
                  // visible while the new search loads.
                  if(FilterFragment.this.filterItems != null) {
                     FilterFragment.this.filterItems.clear();
                  }

                  if(FilterFragment.this.restaurants != null) {
                     FilterFragment.this.restaurants.clear();
                  }

                  if(FilterFragment.this.bookmarks != null) {
                     FilterFragment.this.bookmarks.clear();
                  }

                  if(FilterFragment.this.adapter != null) {
                     FilterFragment.this.adapter.notifyDataSetChanged();
                  }

                  FilterFragment.this.applyFilters(view);
                  handled = true;
               } else {
                  handled = false;
               }

               return handled;
            }
         });
      } else {
         this.headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);
      }

      this.headerView.findViewById(R.id.header_rating_text).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // The rating button switches between a 3.5 minimum and no minimum. Any other current
            // value is treated as "off" and set to 3.5.
            if(FilterFragment.this.filterState.getMinRating() != 3.5D) {
               FilterFragment.this.filterState.setMinRating(3.5D);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setMinRating(0.0D);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            }

         }
      });
      this.headerView.findViewById(R.id.header_bookmark_filter).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            if(FilterFragment.this.filterState.isWishlist()) {
               FilterFragment.this.filterState.setWishlist(false);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setWishlist(true);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            }

         }
      });
      this.headerView.findViewById(R.id.header_open_text).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // Both branches do the same thing here: the delivery flag is left unchanged and only a
            // redraw and reload are triggered.
            if(!FilterFragment.this.filterState.isDeliveryOnly()) {
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }
               FilterFragment.this.applyFilters(view);
            }
           else {
        	   if(FilterFragment.this.actionDrawHelper != null) {
                     FilterFragment.this.actionDrawHelper.handleClick(view);
                  }

                  FilterFragment.this.applyFilters(view);
           }
         }
      });
      this.headerView.findViewById(R.id.header_exclude_text).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            if(!FilterFragment.this.filterState.isExcludeChains()) {
               FilterFragment.this.filterState.setExcludeChains(true);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setExcludeChains(false);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            }

         }
      });
      this.headerView.findViewById(R.id.header_ordering_text).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            if(!FilterFragment.this.filterState.isOnlineOrder()) {
               FilterFragment.this.filterState.setOnlineOrder(true);
               // costToggle is kept in step with the online-order flag so both controls show the
               // same state.
               if(FilterFragment.this.costToggle != null) {
                  FilterFragment.this.costToggle.setChecked(true);
                  FilterFragment.this.updateToggleState(FilterFragment.this.costToggle);
               }

               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setOnlineOrder(false);
               if(FilterFragment.this.costToggle != null) {
                  FilterFragment.this.costToggle.setChecked(false);
                  FilterFragment.this.updateToggleState(FilterFragment.this.costToggle);
               }

               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.handleClick(view);
               }

               FilterFragment.this.applyFilters(view);
            }

         }
      });
      this.headerView.findViewById(R.id.filter_overflow_icon).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            FilterFragment.this.toggleFilterPanel();
         }
      });
      this.headerView.findViewById(R.id.refresh_container).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // Refresh always switches the search to nearby mode, resets every filter and rebuilds
            // the adapter, whatever search produced the current results.
            FilterFragment.this.searchType = "nearby";
            FilterFragment.this.isNearbyRefresh = true;
            FilterFragment.this.headerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            FilterFragment.this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);
            FilterFragment.this.headerView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
            if(FilterFragment.this.filterItems != null) {
               FilterFragment.this.filterItems.clear();
            }

            if(FilterFragment.this.restaurants != null) {
               FilterFragment.this.restaurants.clear();
            }

            try {
               // The adapter is recreated with the bosch row layout and set on the list again. A
               // failure is only logged, so the refresh still continues to reset filters and
               // reload.
               FilterFragment.this.adapter = new RestInfoAdapter(FilterFragment.this.activity, R.layout.restaurant_details_bosch, FilterFragment.this.filterItems);
               FilterFragment.this.listView.setAdapter(FilterFragment.this.adapter);
            } catch (Exception e) {
               CrashReporter.logException(e);
            }

            if(FilterFragment.this.filterState != null) {
               FilterFragment.this.filterState.resetFilters();
            }

            FilterFragment.this.updateFilterButtons();
            FilterFragment.this.reloadResults();
         }
      });
      if(arguments != null && arguments.get("suggestion_id") != null) {
         this.sourceLabelText = arguments.getString("suggestion_id");
      }

      // The filter, location and cuisine panels are looked up in the host activity, under
      // different ids for the home screen and for search results. The activity layout must contain
      // the matching set.
      if(!this.fromSearchResults) {
         this.filterLayout = (RelativeLayout)this.activity.findViewById(R.id.home_filters_page);
         this.locationContainer = (RelativeLayout)this.activity.findViewById(R.id.home_filters_location_page);
         this.cuisinePage = (RelativeLayout)this.activity.findViewById(R.id.home_filters_cuisine_page);
         this.activeTabA = 1;
      } else {
         this.filterLayout = (RelativeLayout)this.activity.findViewById(R.id.search_filters_page);
         this.locationContainer = (RelativeLayout)this.activity.findViewById(R.id.search_filters_location_page);
         this.cuisinePage = (RelativeLayout)this.activity.findViewById(R.id.search_filters_cuisine_page);
         this.activeTabA = 0;
         this.activeTabB = 1;
      }

      // searchType is dereferenced without a null check. A "type" argument is therefore required.
      if(this.searchType.equals("collection")) {
         if(arguments.containsKey("searchParams")) {
            this.collectionSearchParams = arguments.getString("searchParams");
         }

         if(arguments.containsKey("city_id")) {
            this.collectionCityId = arguments.getInt("city_id");
         }

         // A missing or non-positive "city_id" falls back to the app's current cityId. The same
         // fallback applies to chainCityId below.
         if(this.collectionCityId < 1) {
            this.collectionCityId = this.app.cityId;
         }

         // Forces the options menu to be rebuilt so it can reflect the collection search.
         this.activity.invalidateOptionsMenu();

      }

      if(this.searchType.equals("ad") && arguments.containsKey("searchParams")) {
         this.adSearchParams = arguments.getString("searchParams");
      }

      if(this.searchType.equals("searchChain")) {
         if(arguments.containsKey("entityType")) {
            this.entityType2 = arguments.getString("entityType");
         }

         if(arguments.containsKey("entityId")) {
            this.entityId2 = arguments.getInt("entityId");
         }

         if(arguments.containsKey("city_id")) {
            this.chainCityId = arguments.getInt("city_id");
         }

         if(arguments.containsKey("searchParamsChain")) {
            this.currentUrl = arguments.getString("searchParamsChain");
         }

         if(this.chainCityId < 1) {
            this.chainCityId = this.app.cityId;
         }
      }

      this.distanceLabel = (TextView)this.filterLayout.findViewById(R.id.sort_distance);
      this.cuisineLabel = (TextView)this.filterLayout.findViewById(R.id.sort_rating);
      this.costLabel = (TextView)this.filterLayout.findViewById(R.id.sort_cost);
      this.distanceLabel2 = (TextView)this.filterLayout.findViewById(R.id.sort_popularity);
      this.layoutViews();
      this.setupFilterViews(this.filterLayout);
      this.setupLocationHeader(this.locationContainer);
      this.setupCuisineHeader(this.cuisinePage);
      Calendar calendar = Calendar.getInstance();
      // This stores the local 24-hour time at creation.
      this.hour = calendar.get(Calendar.HOUR_OF_DAY);
      this.minute = calendar.get(Calendar.MINUTE);
      if(!this.fromSearchResults) {
         ((View)this.distanceLabel2.getParent()).setVisibility(View.GONE);
         this.city = this.app.getCityById(this.app.currentCityId);
         // Coordinates of exactly 0,0 are treated as "no location yet". The header then shows
         // either a detecting message or a could-not-detect message with the no-data panel.
         if(this.app.latitude == 0.0D && this.app.longitude == 0.0D) {
            if(this.app.locationMode == 6) {
               ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.detecting_location);
            } else {
               ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location_nearby);
               this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
               this.headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
            }
         }
      } else {
         // These search types arrive with their own criteria, so the results are marked as already
         // filtered.
         if(this.searchType.equals("suggestion") || this.searchType.equals("query") || this.searchType.equals("city") || this.searchType.equals("searchChain") || this.searchType.equals("collection") || this.searchType.equals("ad")) {
            this.isFilterApplied = true;
         }

         // Padding is scaled from screen width. With 1080 px that gives 54 px on three sides and
         // 108 px on the right of the text.
         this.locationContainer.findViewById(R.id.current_location_text).setPadding(this.screenWidth / 20, this.screenWidth / 20, this.screenWidth / 10, this.screenWidth / 20);
         this.locationContainer.findViewById(R.id.current_location_icon).setPadding(0, this.screenWidth / 20, this.screenWidth / 20, this.screenWidth / 20);
         this.city = this.app.getCityById(this.app.cityId);
         // A selected city that differs from the detected city gets extra handling, and the
         // current-location option is hidden in that case.
         if(this.app.cityId != this.app.currentCityId) {
            this.handleOtherCity();
         }
      }

      if(this.app.cityId != this.app.currentCityId) {
         this.locationContainer.findViewById(R.id.current_location_container).setVisibility(View.GONE);
      }

      this.locationContainer.findViewById(R.id.current_location_container).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // Tapping switches the current-location check and restyles its icon and text. It also
            // clears any locality selection so that only one location choice is active.
            if(((ToggleButton)FilterFragment.this.locationContainer.findViewById(R.id.current_location_check)).isChecked()) {
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_icon)).setText("\u00d7");
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_icon)).setTextColor(FilterFragment.this.activity.getResources().getColor(ZTextView.GREY_COLOR));
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_text)).setTypeface(FontLoader.getTypeface(FilterFragment.this.activity.getApplicationContext(), FontLoader.FontStyle.Regular));
               ((ToggleButton)FilterFragment.this.locationContainer.findViewById(R.id.current_location_check)).setChecked(false);
            } else {
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_icon)).setText("\u00d9");
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_icon)).setTextColor(FilterFragment.this.activity.getResources().getColor(R.color.color_green));
               ((TextView)FilterFragment.this.locationContainer.findViewById(R.id.current_location_text)).setTypeface(FontLoader.getTypeface(FilterFragment.this.activity.getApplicationContext(), FontLoader.FontStyle.Bold));
               ((ToggleButton)FilterFragment.this.locationContainer.findViewById(R.id.current_location_check)).setChecked(true);
            }

            if(FilterFragment.this.localityAdapter != null) {
               FilterFragment.this.localityAdapter.moveLocationsToTop();
            }

            FilterFragment.this.toggleLocationPanel();
         }
      });

      try {
         // The header is added only once, so running this setup again does not stack duplicate
         // headers above the list.
         if(this.listView.getHeaderViewsCount() < 1) {
            this.listView.addHeaderView(this.headerView);
         }
      } catch (Exception e) {
         CrashReporter.logException(e);
      }

      this.listView.setAdapter(this.adapter);
      this.chipContainer = (LinearLayout)this.getActivity().findViewById(R.id.scroll_up_search);
      this.chipRow = (LinearLayout)this.getActivity().findViewById(R.id.scroll_down_search);
      // The chip row is looked up in the host activity and made visible, so the activity layout
      // must provide it. They are found before setupActivity sets the list's scroll listener,
      // which calls onScroll at once.
      this.chipRow.setVisibility(View.VISIBLE);
      // The city-dependent loading starts only once a city is known. Otherwise the header explains
      // why no results are shown, based on locationMode.
      if(this.city != null) {
         this.setupActivity();
      } else if(this.app.locationMode != 6) {
         ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location);
         if(this.app.locationMode == 0) {
            this.headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
            ((TextView)this.headerView.findViewById(R.id.search_results_no_data_text)).setText(R.string.location_not_enabled);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
         } else if(this.app.locationMode == 5) {
            this.headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
            ((TextView)this.headerView.findViewById(R.id.search_results_no_data_text)).setText(R.string.non_zomato_city);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
         } else {
            this.headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
         }

         // Whichever branch ran above, the loading spinner and empty view end hidden and the
         // no-data panel ends visible.
         this.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
         this.headerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
         this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
      }

      this.googleApiClient = (new Builder(this.activity)).addApi(AppIndex.APP_INDEX_API).build();
   }
    private String searchKey;
    private LocationListAdapter locationAdapter;
    private boolean isCleanedUp;
    private ArrayList<Restaurant2> nearbyRestaurants;

    private int resultCount;

    private com.application.zomato.data.SearchFilters getSearchFilters() {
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
                hideMapList();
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
                                if(pendingQueryTasks.get(queryGeneration).getStatus() != AsyncTask.Status.FINISHED)
                                    pendingQueryTasks.get(queryGeneration).cancel(true);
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
                hideMapList();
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
                        actionDrawHelper.handleClick(headerView.findViewById(R.id.header_open_text));
                    }
                    applyFilters(headerView.findViewById(R.id.header_open_text));
                }
                else
                {
                    if (actionDrawHelper != null) {
                        actionDrawHelper.handleClick(headerView.findViewById(R.id.header_open_text));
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
    private ArrayList<FilterOption> filterOptions;
    ArrayList<Object> listItems;
    int scrollPosition;
    int scrollOffset;
    private TextView costText1;
    private TextView costText2;
    private TextView costText3;
    private TextView costText4;

    private ToggleButton optionToggle1;
    private ToggleButton nonVegToggle;
    private ToggleButton optionToggle4;

    private View costContainer1;
    private View costContainer2;
    private View costContainer3;
    private View costContainer4;

    private TextView optionText1;
    private TextView optionText2;
    private TextView countLabel;
    private TextView badgeLabel;
    private TextView optionIndicator3;
    private TextView noticeLabel;
    private TextView cityLabel;

    // Shows up to four category options, highlighting the one currently selected.
    private void updateCostOptions(boolean shouldChange) {
        if(filterOptions != null) {
            // Sorts the shared list in place, so the order seen by any other user of filterOptions
            // changes too. Slots 0 to 3 below map to the first four entries after this sort.
            Collections.sort(filterOptions, new ZomatoHelper.ItemValueComparator());

            // At most four slots exist. Options past the fourth are never shown, and a list of
            // fewer than four leaves the unused slots' visibility untouched.
            int n = Math.min(4, filterOptions.size());
            for(int i = 0;i < n;i++) {
                switch(i) {
                    case 0:
                        ((View)optionToggle1.getParent()).setVisibility(View.VISIBLE);
                        optionText1.setAllCaps(false);
                        // Side padding is a fortieth of the screen width, for example 1080 / 40 =
                        // 27 px. Row height below is an eighth, 1080 / 8 = 135 px.
                        optionText1.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        optionText1.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        optionText1.setText(filterOptions.get(0).getDisplayName(true));
                        ((LinearLayout)optionText1.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)optionText1.getParent()).getLayoutParams().height = (screenWidth / 8);
                        // When shouldChange is false only text and layout are refreshed and the
                        // toggles keep their current checked state.
                        if(shouldChange) {
                            // The option whose id equals the selected category is checked and
                            // bolded. Every other slot is unchecked and keeps the regular typeface
                            // set just above.
                            if(filterState.getCategory() == filterOptions.get(0).getId()) {
                                optionToggle1.setChecked(true);
                                optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                            }
                            else {
                                optionToggle1.setChecked(false);
                            }
                        }
                        break;
                    case 1:
                        ((View)nonVegToggle.getParent()).setVisibility(View.VISIBLE);
                        optionText2.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        optionText2.setAllCaps(false);
                        optionText2.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        optionText2.setText(filterOptions.get(1).getDisplayName(true));
                        ((LinearLayout)optionText2.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)optionText2.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(1).getId()) {
                                nonVegToggle.setChecked(true);
                                optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                // Slots 1 to 3 each have an extra view that is visible only while
                                // that slot is the selected category.
                                cityLabel.setVisibility(View.VISIBLE);
                            }
                            else {
                                nonVegToggle.setChecked(false);
                                cityLabel.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        ((View)deliveryToggle.getParent()).setVisibility(View.VISIBLE);
                        countLabel.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        countLabel.setAllCaps(false);
                        countLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        countLabel.setText(filterOptions.get(2).getDisplayName(true));
                        ((LinearLayout)countLabel.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)countLabel.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(2).getId()) {
                                deliveryToggle.setChecked(true);
                                countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                optionIndicator3.setVisibility(View.VISIBLE);
                            }
                            else {
                                deliveryToggle.setChecked(false);
                                optionIndicator3.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 3:
                        ((View)optionToggle4.getParent()).setVisibility(View.VISIBLE);
                        badgeLabel.setAllCaps(false);
                        badgeLabel.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        badgeLabel.setText(filterOptions.get(3).getDisplayName(true));
                        badgeLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
                        badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                        ((LinearLayout)badgeLabel.getParent()).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                        ((LinearLayout)badgeLabel.getParent()).getLayoutParams().height = (screenWidth / 8);
                        if(shouldChange) {
                            if(filterState.getCategory() == filterOptions.get(3).getId()) {
                                optionToggle4.setChecked(true);
                                badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                                noticeLabel.setVisibility(View.VISIBLE);
                            }
                            else {
                                optionToggle4.setChecked(false);
                                noticeLabel.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        }
    }
    /**
     * Styles the sort tabs and resets the sort in filterState. Outside search results the distance
     * tab becomes active, otherwise the popularity tab, each marked bold and green.
     */
    public void updateSortTabStyles() {
        ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        distanceLabel.setPadding(0, 0, 0, (screenWidth / 80));
        filterLayout.findViewById(R.id.filter_sort_cost_icon).setPadding(0, (screenWidth / 80), 0, 0);
        costLabel.setPadding(0, 0, 0, (screenWidth / 80));
        ((TextView)((LinearLayout)distanceLabel2.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        distanceLabel2.setPadding(0, 0, 0, (screenWidth / 80));
        ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setPadding(0, (screenWidth / 80), 0, 0);
        cuisineLabel.setPadding(0, 0, 0, (screenWidth / 80));
        if(!fromSearchResults) {
            // This writes the sort choice into the shared filter state as well as styling it, so
            // calling this method resets any sort the user picked.
            filterState.setSortByDistanceFlag(true);
            activeTabA = 1;
            costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
            distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
            ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            ((TextView)filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_green));
            distanceLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
            costLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
            // The search results branch below is skipped, so only one of the two tabs is ever
            // marked active per call.
            return;
        }
        filterState.setSortByPopularity(true);
        activeTabB = 1;
        costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
        cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
        ((TextView)((LinearLayout)distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)((LinearLayout)cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        ((TextView)((LinearLayout)distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.color_green));
        distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        costLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
        distanceLabel2.setTextColor(activity.getResources().getColor(R.color.color_green));
        cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.defaultTextColorRes));
    }
    public void onDestroy() {
        // Both checks guard against a fragment destroyed before app was set or before the cache
        // was created.
        if(app != null && app.markerIconCache != null)
            app.markerIconCache.clear();
        // Unregisters so UploadManager3 stops calling back into this destroyed fragment.
        UploadManager3.removeListener(this);
        actionDrawHelper = null;
        super.onDestroy();
    }
    private void noOp() {}
    /**
     * Sizes header views from screen width. The location row, map button and refresh button exist
     * only when not coming from search results.
     */
    public void layoutViews() {
        if(!fromSearchResults) {
            setupLocationViews();
            // Integer math multiplies before dividing: 1080 * 2 / 15 = 144 px, where 2 / 15 alone
            // would give 0.
            headerView.findViewById(R.id.location_container).getLayoutParams().height = (screenWidth * 2 / 15);
            ((LinearLayout.LayoutParams)headerView.findViewById(R.id.location_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
            headerView.findViewById(R.id.action_map_search).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
            headerView.findViewById(R.id.action_map_search).getLayoutParams().width = (screenWidth * 2 / 15);
            // Right padding equals the map button width (screenWidth * 2 / 15) so the text does
            // not run under that button.
            headerView.findViewById(R.id.location_text).setPadding(screenWidth / 40, 0, screenWidth * 2 / 15, 0);
            headerView.findViewById(R.id.refresh_container).getLayoutParams().width = (screenWidth * 2 / 15);
            headerView.findViewById(R.id.refresh_container).setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
            ((RelativeLayout.LayoutParams)headerView.findViewById(R.id.refresh_container).getLayoutParams()).setMargins(screenWidth / 80, 0, screenWidth / 80, 0);
        }
        rootView.findViewById(R.id.arrow_up).setPadding(0, 0, 0, -screenWidth / 80);
        ((FlowLayout)headerView.findViewById(R.id.filter_container)).setHorizontalSpacing(screenWidth / 40);
        ((FlowLayout)headerView.findViewById(R.id.filter_container)).setVerticalSpacing(screenWidth / 80);
        ((LinearLayout.LayoutParams)headerView.findViewById(R.id.filter_above_list_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
        ((FrameLayout.LayoutParams)headerView.findViewById(R.id.search_results_no_results_container).getLayoutParams()).setMargins(0, screenWidth / 40, 0, 0);
        ((LinearLayout.LayoutParams)headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
        headerView.findViewById(R.id.search_rest_edit_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when the field loses focus and the input method is
                // still active for it. Any exception from the input method service is swallowed.
                if(!hasFocus) {
                    try {
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm != null && imm.isActive(headerView.findViewById(R.id.search_rest_edit_text))) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }catch (Exception ex) {}
                }
            }
        });
        headerView.findViewById(R.id.filter_container).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
        headerView.findViewById(R.id.location_expert_container).getLayoutParams().height = (screenWidth * 3 / 20);
        headerView.findViewById(R.id.location_expert_container).setPadding(screenWidth / 40, screenWidth / 80, screenWidth / 40, screenWidth / 80);
        headerView.findViewById(R.id.search_results_no_data_text).setPadding(screenWidth / 20, screenWidth / 20, screenWidth / 20, screenWidth / 20);
        headerView.findViewById(R.id.empty1).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        // Defaults to 0 when no status bar height has been stored, which makes the loading area
        // that much taller.
        int statusBarHeight = prefs.getInt("statusBarHeight", 0);
        if(!fromSearchResults) {
            // Loading area fills what is left of the screen after the bars and header rows. With
            // height 1920, width 1080, bar 0 and the two dimens at 0: 1920 - 216 - 144 - 162 =
            // 1398 px.
            int h = (int)(screenHeight - activity.getResources().getDimension(R.dimen.height48) - activity.getResources().getDimension(R.dimen.height46) - (screenWidth * 2 / 10) - statusBarHeight - (screenWidth * 2 / 15) - (screenWidth * 6 / 40));
            headerView.findViewById(R.id.loading_container).getLayoutParams().height = (h);
            ((LinearLayout.LayoutParams)headerView.findViewById(R.id.search_results_no_data_container).getLayoutParams()).setMargins(0, screenWidth / 40, 0, 0);
            return;
        }
        // Search results have no location row or second bar, so fewer parts are subtracted, giving
        // a taller area than above for the same screen.
        int h = (int)(screenHeight - activity.getResources().getDimension(R.dimen.height48) - (screenWidth * 2 / 10) - statusBarHeight);
        headerView.findViewById(R.id.loading_container).getLayoutParams().height = (h);
    }
    private String tag;

    /**
     * Binds the cost slab views and sizes the filter panel. The panel starts hidden and fills the
     * whole screen height when shown.
     */
    public void setupFilterViews(View rootView) {
        costText1 = (TextView) filterLayout.findViewById(R.id.cost_text_1);
        costText2 = (TextView) filterLayout.findViewById(R.id.cost_text_2);
        costText3 = (TextView) filterLayout.findViewById(R.id.cost_text_3);
        costText4 = (TextView) filterLayout.findViewById(R.id.cost_text_4);
        budgetLabel1 = (TextView) filterLayout.findViewById(R.id.cost_symbol_1);
        budgetLabel2 = (TextView) filterLayout.findViewById(R.id.cost_symbol_2);
        addressLabel = (TextView) filterLayout.findViewById(R.id.cost_symbol_3);
        budgetLabel4 = (TextView) filterLayout.findViewById(R.id.cost_symbol_4);
        costContainer1 = filterLayout.findViewById(R.id.cost_slab_1);
        costContainer2 = filterLayout.findViewById(R.id.cost_slab_2);
        costContainer3 = filterLayout.findViewById(R.id.cost_slab_3);
        costContainer4 = filterLayout.findViewById(R.id.cost_slab_4);
        // each slab holds its toggle at child 3, the one onCostContainerClick flips
        alcoholToggle = (ToggleButton) ((LinearLayout) costContainer1).getChildAt(3);
        choiceRadio2 = (ToggleButton) ((LinearLayout) costContainer2).getChildAt(3);
        choiceRadio3 = (ToggleButton) ((LinearLayout) costContainer3).getChildAt(3);
        choiceRadio4 = (ToggleButton) ((LinearLayout) costContainer4).getChildAt(3);
        rootView.getLayoutParams().height = (screenHeight);
        // Hidden until opened. The left header button toggles it.
        rootView.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.header_text)).setText(activity.getResources().getString(R.string.filters));
        rootView.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        rootView.findViewById(R.id.header_button_right).getLayoutParams().width = (screenWidth * 3 / 20);
        rootView.findViewById(R.id.header_button_right).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
        rootView.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text styles are updated before the panel is toggled, so it opens or closes
                // already styled.
                updateTextStyles();
                toggleFilterPanel();
            }
        });
        // The reset button is found by position, child 2 of this header and its first child, so
        // reordering that layout breaks these casts.
        RelativeLayout resetLayout = (RelativeLayout) rootView.findViewById(R.id.search_filters_header_container);
        ((TextView) ((LinearLayout)resetLayout.getChildAt(2)).getChildAt(0)).setText(R.string.reset);
        ((TextView) ((LinearLayout)resetLayout.getChildAt(2)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((LinearLayout)resetLayout.getChildAt(2)).setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
        ((LinearLayout.LayoutParams)rootView.findViewById(R.id.category_filters).getLayoutParams()).setMargins(0, 0, 0, 0);
        // Every section header below gets the same look: a twelfth of the screen width tall (1080
        // / 12 = 90 px), a left inset of a twentieth, and a transparent background.
        rootView.findViewById(R.id.sort_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.sort_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.sort_label)).setBackgroundColor(Color.TRANSPARENT);
        rootView.findViewById(R.id.quickies_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.quickies_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.quickies_label)).setBackgroundColor(Color.TRANSPARENT);
        rootView.findViewById(R.id.more_filters_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.more_filters_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.more_filters_label)).setBackgroundColor(Color.TRANSPARENT);

        rootView.findViewById(R.id.restaurant_offers_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.restaurant_offers_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.restaurant_offers_label)).setBackgroundColor(Color.TRANSPARENT);

        rootView.findViewById(R.id.category_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.category_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        ((ZSectionHeader)rootView.findViewById(R.id.category_label)).setBackgroundColor(Color.TRANSPARENT);
        rootView.findViewById(R.id.cost_label).getLayoutParams().height = (screenWidth / 12);
        rootView.findViewById(R.id.cost_label).setPadding(screenWidth / 20, 0, screenWidth / 40, 0);
        rootView.findViewById(R.id.cost_label).setBackgroundColor(Color.TRANSPARENT);
    }

    //Filter menu views
    public TextView cuisinesText;

    private void setupLocationHeader(View locationPage) {

        // The location page is forced to the full screen height so the slide offsets, which use
        // screenHeight, move it fully off screen.
        locationPage.getLayoutParams().height = screenHeight;
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) locationPage.findViewById(R.id.filter_locations_header).getLayoutParams();
        // Header height is 3/20 of the screen width, e.g. 162 px on a 1080 px wide screen. Side
        // paddings are 1/20, e.g. 54 px.
        headerParams.height = screenWidth * 3 / 20;

        locationPage.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        ((TextView) locationPage.findViewById(R.id.header_button_left)).setText("<");
        ((TextView) locationPage.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size18));
        locationPage.findViewById(R.id.header_button_right).getLayoutParams().width = screenWidth * 3 / 20;
        // The location header has no right button. The cuisine header shows one to apply the
        // selection.
        locationPage.findViewById(R.id.header_button_right).setVisibility(View.GONE);
        ((TextView) locationPage.findViewById(R.id.header_text)).setText(R.string.select_a_location);
        locationPage.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the panel slides away, so it does not stay over the
                // screen underneath.
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                toggleLocationPanel();
            }
        });
        locationPage.findViewById(R.id.filter_locations_text).setPadding(screenWidth / 20, 0, 0, 0);
    }

    private void setupCuisineHeader(View view) {
        view.findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
        ((TextView) view.findViewById(R.id.header_button_left)).setText("<");
        view.findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_button_right).getLayoutParams().width = screenWidth * 3 / 20;
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.select_cuisines);
        ((TextView) view.findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size18));

        view.findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Cancel: discards the edits by restoring areaNames from the last committed
                // activeFilterNames and clearing the selected cuisines.
                areaNames.clear();
                areaNames = (ArrayList<String>) activeFilterNames.clone();

                cuisineFilter.getCuisineIds().clear();
                toggleCuisinesPanel();
            }
        });
        view.findViewById(R.id.header_button_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply: commits the edited areaNames as the active selection before the label is
                // rebuilt.
                activeFilterNames.clear();
                activeFilterNames = (ArrayList<String>) areaNames.clone();

                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Each entry must contain ':'. Only the part before it is shown, so "Chinese:25"
                // and "Thai:9" become "Chinese, Thai".
                if (activeFilterNames != null && activeFilterNames.size() > 0) {
                    String cuisines = activeFilterNames.get(0);
                    cuisines = (String) cuisines.subSequence(0, cuisines.indexOf(":"));
                    for (int i = 1; i < activeFilterNames.size(); i++) {
                        String temp = activeFilterNames.get(i);

                        cuisines += ", " + (String) temp.subSequence(0, temp.indexOf(":"));
                    }
                    cuisinesText.setText(cuisines);
                    cuisinesText.setTextColor(activity.getResources().getColor(R.color.color_green));

                } else {
                    cuisinesText.setText(R.string.ALL_CUISINES);
                    cuisinesText.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                    cuisinesText.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));

                }
                toggleCuisinesPanel();
            }
        });
        view.findViewById(R.id.filter_cuisines_text).setPadding(screenWidth / 20, 0, 0, 0);

    }

    public void toggleFilterPanel() {

        // isCameraSettled stays true while the panel animation runs, so repeated taps cannot start
        // a second animation until onAnimationEnd clears it.
        if (!isCameraSettled) {
            // panelState is 0 when the panel is closed and 10 when it is open. The panel opens
            // only when no page load is in progress (loadingState == 0).
            if (panelState == 0) {
                if (loadingState == 0) {

                    isCameraSettled = true;

                    filterLayout.bringToFront();
                    ((View) filterLayout.getParent()).requestLayout();
                    ((View) filterLayout.getParent()).invalidate();
                    // In delivery-only mode the previously stored hour and minute are kept.
                    // Otherwise the current time of day is used.
                    if (!filterState.isDeliveryOnly()) {
                        Calendar calendar = Calendar.getInstance();
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                        onMapCenterChanged(hour, minute);
                    } else
                        onMapCenterChanged(hour, minute);
                    // Sort options are shown when coming from search results or when nothing is
                    // loading. Otherwise the quick options are shown instead.
                    if (fromSearchResults || !isLoading) {
                        filterLayout.findViewById(R.id.quickies_label).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.quickies_options).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.sort_label).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.sort_options).setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.findViewById(R.id.quickies_label).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.quickies_options).setVisibility(View.VISIBLE);
                        filterLayout.findViewById(R.id.sort_label).setVisibility(View.GONE);
                        filterLayout.findViewById(R.id.sort_options).setVisibility(View.GONE);
                    }

                    // Slides the panel up from one screen height below its final position into
                    // place.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenHeight, 0);
                    translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                    translateAnimation.setDuration(400);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                            filterLayout.setVisibility(View.VISIBLE);
                            View view;
                            if (!fromSearchResults)
                                view = activity.findViewById(R.id.drawer_layout);
                            else
                                view = activity.findViewById(R.id.search_fragment);
                            // Shifts the underlying screen up by height48 while the panel opens.
                            // The closing animation shifts it back by the same amount, so opening
                            // and closing must stay paired.
                            view.animate()

                                    .translationYBy(-(int) getResources().getDimension(R.dimen.height48)).setDuration(200).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The fragment may have been detached during the 400 ms animation, so
                            // state is touched only while it is still added.
                            if (isAdded()) {
                                isCameraSettled = false;
                                activeFilterNames.clear();
                                // When the open animation finishes, activeFilterNames is replaced
                                // with a copy of amenityNames.
                                activeFilterNames = (ArrayList<String>) amenityNames.clone();
                            }
                        }

                    });
                    filterLayout.startAnimation(translateAnimation);
                    panelState = 10;
                }
            } else if (panelState == 10) {

                isCameraSettled = true;
                filterLayout.bringToFront();
                ((View) filterLayout.getParent()).requestLayout();
                ((View) filterLayout.getParent()).invalidate();

                // Slides the panel down by one screen height. It is hidden only in onAnimationEnd,
                // so it stays visible while it moves.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenHeight);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(400);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        View view;
                        if (!fromSearchResults)
                            view = activity.findViewById(R.id.drawer_layout);
                        else
                            view = activity.findViewById(R.id.search_fragment);
                        view.animate()

                                .translationYBy((int) getResources().getDimension(R.dimen.height48)).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        if (isAdded()) {
                            isCameraSettled = false;
                            filterLayout.setVisibility(View.GONE);
                        }
                    }

                });
                filterLayout.startAnimation(translateAnimation);
                panelState = 0;
            }
        }

    }

    public void toggleLocationPanel() {

        // animating2 is shared with toggleCuisinesPanel, so only one of the two sub-panels can
        // animate at a time.
        if (!animating2) {
            animating2 = true;
            locationContainer.bringToFront();
            ((View) locationContainer.getParent()).requestLayout();
            ((View) locationContainer.getParent()).invalidate();
            locationContainer.setVisibility(View.VISIBLE);

            // locationPageState 0 means the location page is hidden and 10 means it is shown. The
            // slide runs along the x axis, using screenHeight as the offset.
            if (locationPageState == 0) {
                Animation animation = new TranslateAnimation(screenHeight, 0, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        locationContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                locationContainer.startAnimation(animation);
                locationPageState = 10;
            } else if (locationPageState == 10) {
                Animation animation = new TranslateAnimation(0, screenHeight, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        locationContainer.setVisibility(View.GONE);
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                locationContainer.startAnimation(animation);
                locationPageState = 0;
            }
        }
    }


    public void toggleCuisinesPanel() {
        if (!animating2) {
            animating2 = true;
            cuisinePage.bringToFront();
            ((View) cuisinePage.getParent()).requestLayout();
            ((View) cuisinePage.getParent()).invalidate();
            // cuisinesState uses the same 0/10 convention as locationPageState. The page becomes
            // visible at animation start and is hidden at animation end.
            if (cuisinesState == 0) {

                Animation animation = new TranslateAnimation(screenHeight, 0, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        cuisinePage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cuisinePage.startAnimation(animation);
                cuisinesState = 10;
            } else if (cuisinesState == 10) {
                Animation animation = new TranslateAnimation(0, screenHeight, 0, 0);
                animation.setDuration(400);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cuisinePage.setVisibility(View.GONE);
                        animating2 = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cuisinePage.startAnimation(animation);
                cuisinesState = 0;
            }


        }
    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // The "back" chip is hidden at the top of the list, and the "forward" chip is hidden when
        // the last row is visible.
        if (firstVisibleItem == 0) {
            chipContainer.setVisibility(View.GONE);
        } else {
            chipContainer.setVisibility(View.VISIBLE);
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            chipRow.setVisibility(View.GONE);
        } else {
            chipRow.setVisibility(View.VISIBLE);
        }

        // The listeners are replaced on every scroll callback so they capture the current
        // firstVisibleItem and visibleItemCount.
        chipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll back by one screen
                listView.smoothScrollToPosition(firstVisibleItem - visibleItemCount);
            }
        });
        chipRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll forward by one screen
                listView.smoothScrollToPosition(firstVisibleItem + visibleItemCount);
            }
        });

        // Chip visibility is updated even when there are no filter items, but paging logic needs a
        // non-empty list.
        if (filterItems == null || filterItems.isEmpty()) {
            return;
        }

        // Requests the next page only when the first visible row is exactly ten rows before the
        // last screenful. For example, with 50 rows and 8 visible, this happens at row 32. The
        // (totalItemCount - 10) > 0 check keeps lists of ten rows or fewer from ever triggering a
        // load.
        if (loadingState == 0 && firstVisibleItem == totalItemCount - visibleItemCount - 10 && hasNoMoreResults == 0 && (totalItemCount - 10) > 0) {
            loadingState = 1;
        } else if (loadingState == 0 && hasNoMoreResults == 1 && firstVisibleItem == totalItemCount - visibleItemCount) {
            listView.setPadding(0, 0, 0, (screenWidth / 40));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter may not exist yet when scrolling starts.
        if (adapter != null) {
            adapter.reloadVisibleImages(scrollState);
        }
    }
	
	private boolean hasMoreResults,expandPending;
	
	private int expandCount;

	private ToggleButton choiceRadio4;
	private TextView budgetLabel4;
	
	
	
	
	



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
								expertIntent.putExtra("type", "subzone_experts");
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

							String[] searchArgs = new String[]{cityName,searchType,cuisineLabelText};
							new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchArgs);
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
				adapter = new RestInfoAdapter(activity.getApplicationContext(),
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
			updateTextStyles();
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
    private LocationAdapter cuisineAdapter;
    private ToggleButton filterToggle1;
    private ToggleButton filterToggle2;
    private ToggleButton offersToggle1;
    private ToggleButton mapToggle;
    private ToggleButton fastFoodToggle;
    private ToggleButton filterToggle13;
    private ToggleButton filterToggle14;
    private ToggleButton filterToggle15;
    private ToggleButton cardToggle;
    private ToggleButton filterToggle4;
    private ToggleButton filterToggle6;
    private ToggleButton amenityToggle1;
    private ToggleButton amenityToggle2;
    private ToggleButton amenityToggle3;
    private ToggleButton amenityToggle4;
    private ToggleButton amenityToggle5;
    private ToggleButton amenityToggle6;
    private ToggleButton amenityToggle7;
    private ToggleButton amenityToggle8;
    private ToggleButton amenityToggle9;
    private ToggleButton amenityToggle10;
    private ToggleButton amenityToggle11;
    private ToggleButton amenityToggle12;
    private ToggleButton amenityToggle13;
    private ToggleButton amenityToggle14;
    private ToggleButton amenityToggle15;
    private ToggleButton amenityToggle16;
    private ToggleButton amenityToggle17;
    private ToggleButton amenityToggle18;
    private ToggleButton amenityToggle19;
    private ToggleButton amenityToggle20;
    private ToggleButton amenityToggle21;
    private ToggleButton amenityToggle22;

    private TextView radiusLabel;
    private ToggleButton choiceRadio2;
    private ToggleButton choiceRadio3;

    private void setBottomPadding(View v) {
        v.setPadding(0, 0, 0, screenWidth / 40);
    }

    private void setRightPadding(View v) {
        v.setPadding(0, 0, screenWidth / 5, 0);
    }

    public void setLocationCheckEnabled(boolean enabled) {
        app.locationListener.enabled = enabled;
        app.startLocationCheck(activity);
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
                updateSelectedNames();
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

    private void refreshToggles() {
    }

    /**
     * Loads the results again for the current city, search type and label; refresh also drops
     * the cached response.
     */
    private void reloadResults(boolean refresh) {
        forceRefresh = refresh;
        new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{cityName, searchType, cuisineLabelText});
    }

    private void reloadResults() {
        reloadResults(true);
    }

    // The location row opens the location panel.
    private void setupLocationViews() {
        headerView.findViewById(R.id.location_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLocationPanel();
            }
        });
    }

    // Daily menu rows share one padding, scaled to the screen width.
    private void styleMenuContainer(View container) {
        container.setPadding(screenWidth / 40, screenWidth / 80, screenWidth / 40, screenWidth / 80);
    }

    private void styleMenuDish(View dish) {
        ((TextView) dish).setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
    }

    // Loads the city's cuisines and establishment types, then refreshes the filter pages.
    private void reloadData() {
        new LoadCityDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // The current-location option applies only to the city the user is in.
    private void handleOtherCity() {
        locationContainer.findViewById(R.id.current_location_container).setVisibility(View.GONE);
    }

    private void refreshFilterPages() {
        setupFilterViews();
        updateSelectedNames();
    }

    private void resetLocationState() {
        isLocating = false;
        stopRefreshAnimation();
    }

    /**
     * Handles a tap on one of the four cost-slab rows: every slab toggle except the tapped one is
     * unchecked, so at most one slab stays selected. The tapped row's own toggle is flipped, so a
     * second tap on the same row clears it.
     */
    private void onCostContainerClick(View finger) {
        if (finger.getId() != R.id.cost_slab_1) {
            alcoholToggle.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_2) {
            choiceRadio2.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_3) {
            choiceRadio3.setChecked(false);
        }
        if (finger.getId() != R.id.cost_slab_4) {
            choiceRadio4.setChecked(false);
        }

        // The stored slab is reset to 0 whatever was tapped; the state object is not set to the
        // chosen slab here, only the toggles change.
        filterState.setCostForTwoSlab(0);

        scrollState = 0;
        // The tapped view is a LinearLayout whose fourth child (index 3) is the ToggleButton.
        ToggleButton button = ((ToggleButton) (((LinearLayout) finger).getChildAt(3)));
        button.setChecked(!button.isChecked());
        refreshToggles();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // A city id of 0 means the location lies outside a known city, so the no-data container is
        // shown with the unsupported-city text instead of results.
        if (app.currentCityId != 0) {
            // Reloads when the device has moved more than 0.2 km from the position the results
            // were built for. Because && binds tighter than ||, the empty-state branch also needs
            // loadingState == 0, but the distance test alone is enough to reload. Example: a move
            // of 0.3 km reloads even while a load is running.
            if (ZomatoHelper.distanceKm(app.latitude, app.longitude,
                    latitude, longitude) > 0.2
                    || (rootView.findViewById(R.id.search_results_no_data_container).getVisibility() == View.VISIBLE
                    || rootView.findViewById(R.id.search_results_no_results_container).getVisibility() == View.VISIBLE)
                    && loadingState == 0) {
                latitude = app.latitude;
                longitude = app.longitude;
                city = app.getCityById(app.currentCityId);

                userMovedToAnotherCity = false;
                reloadResults();
            }
        } else {
            ((TextView) headerView.findViewById(R.id.location_text))
                    .setText(R.string.cold_not_identify_location);
            ((TextView) rootView.findViewById(R.id.search_results_no_data_text))
                    .setText(R.string.non_zomato_city);
            rootView.findViewById(R.id.search_results_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        }
    }

    public void onRefreshRequested() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // isFooterShown acts as a guard against overlapping refreshes; it is set here and cleared
        // only by the location callbacks below, so a second request before any callback is
        // ignored.
        if (isFooterShown) {
            return;
        }

        isFooterShown = true;

        setLocationCheckEnabled(true);
        startRefreshAnimation();
    }

    private void startRefreshAnimation() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        View view = headerView.findViewById(R.id.refresh_icon);
        // Spins the refresh icon about its own centre (pivot 0.5, 0.5 relative to itself), one
        // full turn per 500 ms, repeating until stopRefreshAnimation cancels it.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(500);

        view.startAnimation(anim);
    }

    private void stopRefreshAnimation() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        View view = headerView.findViewById(R.id.refresh_icon);

        // getAnimation returns null when nothing was started, so the null check lets this run
        // safely after any callback, even one not preceded by startRefreshAnimation.
        Animation anim = view.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    public void onLocationFound() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.search_results_no_data_container).setVisibility(View.GONE);
        headerView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);

        stopRefreshAnimation();

        isFooterShown = false;

        // By precedence this reads (not a "loc" search AND moved more than 0.2 km) OR (rootView
        // present AND loadingState == 0). Once nothing is loading, the second half reloads on
        // every location fix, whatever the distance.
        if (!searchType.equals("loc") && ZomatoHelper.distanceKm(app.latitude, app.longitude,
                latitude, longitude) > 0.2
                || rootView != null && loadingState == 0) {
            latitude = app.latitude;
            longitude = app.longitude;
            city = app.getCityById(app.currentCityId);

            userMovedToAnotherCity = false;
            reloadResults();
        }
    }

    @Override
    public void onLocationCleared() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Zeroing the coordinates makes the next fix always count as a move in the 0.2 km distance
        // tests, so results are rebuilt once a location returns.
        latitude = 0.0;
        longitude = 0.0;

        // The shared lists are cleared before notifying, so the adapter never draws restaurants
        // from a location that is no longer valid. The restaurant and bookmark lists may be null
        // and are checked separately.
        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);

        ((TextView) headerView.findViewById(R.id.location_text))
                .setText(R.string.cold_not_identify_location);
        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text))
                .setText(R.string.non_zomato_city);
        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);

    }

    @Override
    public void onLocationRefreshed() {
        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        latitude = app.latitude;
        longitude = app.longitude;
        city = app.getCityById(app.currentCityId);
        // The filters are reset before reloadData and refreshResults, so the new location's first
        // query runs with no filters left over from the previous place.
        filterState.resetFilters();
        resetFilterViews();

        reloadData();
        reloadResults();

        userMovedToAnotherCity = false;
    }

    @Override
    public void onLocationNotEnabled() {
        ZomatoHelper.logInfo("callback", "locationnotenabled");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        ((TextView) headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location);
        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.location_not_enabled);
        stopRefreshAnimation();

        isFooterShown = false;

        rootView.findViewById(R.id.search_results_no_results_container).setVisibility(View.GONE);
        headerView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);

        ((Home) activity).showPhotoOrReviewDeleteDialog(0, 1, 0);
    }

    @Override
    public void onLocationTimedOut() {
        ZomatoHelper.logInfo("callback", "locationtimedout");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.map_loader_container).setVisibility(View.GONE);

        // Posts locationTimeoutTask to the UI thread; it is queued, not run at once, so it runs
        // after the view changes below.
        activity.runOnUiThread(locationTimeoutTask);
        stopRefreshAnimation();

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.error_message);
    }

    @Override
    public void onNetworkError() {
        ZomatoHelper.logInfo("callback", "onnetworkerror");

        if (fromSearchResults) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        latitude = 0.0;
        longitude = 0.0;

        if (filterItems != null && adapter != null) {
            filterItems.clear();
            if (restaurants != null) {
                restaurants.clear();
            }
            if (bookmarks != null) {
                bookmarks.clear();
            }

            adapter.notifyDataSetChanged();
        }

        rootView.findViewById(R.id.loading_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.filter_above_list_container).setVisibility(View.GONE);
        activity.runOnUiThread(locationTimeoutTask);
        stopRefreshAnimation();

        rootView.findViewById(R.id.search_results_no_data_container).setVisibility(View.VISIBLE);
        // The no-data container is sized to a tenth of the screen and then straight away to a
        // fortieth. Only the last values hold when layout next runs. Example: on a 1080x1920
        // screen the final size is 27 wide by 48 high.
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().height = screenHeight / 10;
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().width = screenWidth / 10;
        ((TextView) rootView.findViewById(R.id.search_results_no_data_text)).setText(R.string.no_internet_message);
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().height = screenHeight / 40;
        rootView.findViewById(R.id.search_results_no_data_container).getLayoutParams().width = screenWidth / 40;

    }

    @Override
    public void onLocationIdle() {
    }

    private void updateTimeLabel(int hourOfDay, int minuteOfHour) {
        // Shows the time as HH:mm with zero-padding. Example: hour 9, minute 5 gives "09:05".
        radiusLabel.setText(padTime(hourOfDay) + ":" + padTime(minuteOfHour));
        radiusLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
        String radiusText = radiusLabel.getText().toString();
        // Compares references, not contents. Once sourceTag is cleared to "", later calls leave
        // the caption alone until sourceTag is set again.
        if (sourceTag != radiusText && sourceTag != "") {
            ((TextView) (((LinearLayout) radiusLabel.getParent().getParent()).getChildAt(1)))
                    .setText(R.string.FILTER_OPEN_AT);
            sourceTag = "";
        }
    }

    private String padTime(int calValue) {
        // Pads one-digit values to two characters; negative input is not handled, so -1 gives
        // "0-1".
        return calValue >= 10 ? String.valueOf(calValue) : "0" + String.valueOf(calValue);
    }

    private void resetFilterViews() {
        // Resetting sets the "open at" time to the current wall-clock hour and minute, not to a
        // fixed default.
        Calendar cal = Calendar.getInstance();
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        updateTimeLabel(hour, minute);
        filterState.resetFilters();
        // The selected-name lists are cleared only when their adapter exists, so a missing adapter
        // leaves its list unchanged.
        if (localityAdapter != null) {
            localityAdapter.notifyDataSetChanged();
            activeCuisines.clear();
        }
        if (cuisineAdapter != null) {
            cuisineAdapter.notifyDataSetChanged();
            activeFilterNames.clear();
        }
        filterToggle1.setChecked(false);
        filterToggle2.setChecked(false);
        costToggle.setChecked(false);
        optionToggle4.setChecked(false);

        ((View) filterToggle1.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) filterToggle2.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) costToggle.getParent()).setBackgroundResource((R.drawable.feedback_ripple));
        ((View) optionToggle4.getParent()).setBackgroundResource((R.drawable.feedback_ripple));

        // The cost options are reset before their container backgrounds and slab toggles, so the
        // slab views end in the unselected look.
        updateCostOptions(false);
        costContainer1.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer2.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer3.setBackgroundResource((R.drawable.feedback_ripple));
        costContainer4.setBackgroundResource((R.drawable.feedback_ripple));

        alcoholToggle.setChecked(false);

        choiceRadio2.setChecked(false);
        choiceRadio3.setChecked(false);
        choiceRadio4.setChecked(false);

        refreshToggles();
        offersToggle1.setChecked(false);
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1))
                .setText("×");
        ((TextView) ((RelativeLayout) offersToggle1.getParent()).getChildAt(1)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        breakfastToggle.setChecked(false);
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1))
                .setText("×");
        ((TextView) ((RelativeLayout) breakfastToggle.getParent()).getChildAt(1)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        openNowToggle.setChecked(false);
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(4)).setText("×");
        ((TextView) ((LinearLayout) openNowToggle.getParent()).getChildAt(4)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));

        mapToggle.setChecked(false);
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(4)).setTextColor(
                activity.getResources().getColor(
                        ZTextView.GREY_COLOR));
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(4)).setText("Ù");
        ((TextView) ((LinearLayout) mapToggle.getParent()).getChildAt(1))
                .setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
                        FontLoader.FontStyle.Regular));

        cafeToggle.setChecked(false);
        updateToggleState(cafeToggle);
        bakeryToggle.setChecked(false);
        updateToggleState(bakeryToggle);
        barToggle.setChecked(false);
        updateToggleState(barToggle);
        fastFoodToggle.setChecked(false);
        updateToggleState(fastFoodToggle);
        dessertToggle.setChecked(false);
        updateToggleState(dessertToggle);
        filterToggle13.setChecked(false);
        updateToggleState(filterToggle13);

        buffetToggle.setChecked(false);
        updateToggleState(buffetToggle);
        filterToggle14.setChecked(false);
        updateToggleState(filterToggle14);
        filterToggle15.setChecked(false);
        updateToggleState(filterToggle15);
        cardToggle.setChecked(false);
        updateToggleState(cardToggle);

        filterToggle4.setChecked(false);
        updateToggleState(filterToggle4);
        dinnerToggle.setChecked(false);
        updateToggleState(dinnerToggle);
        filterToggle6.setChecked(false);
        updateToggleState(filterToggle6);

        amenityToggle1.setChecked(false);
        updateToggleState(amenityToggle1);
        amenityToggle2.setChecked(false);
        updateToggleState(amenityToggle2);
        amenityToggle3.setChecked(false);
        updateToggleState(amenityToggle3);
        amenityToggle4.setChecked(false);
        updateToggleState(amenityToggle4);
        amenityToggle5.setChecked(false);
        updateToggleState(amenityToggle5);
        amenityToggle6.setChecked(false);
        updateToggleState(amenityToggle6);
        amenityToggle7.setChecked(false);
        updateToggleState(amenityToggle7);
        amenityToggle8.setChecked(false);
        updateToggleState(amenityToggle8);
        amenityToggle9.setChecked(false);
        updateToggleState(amenityToggle9);
        amenityToggle10.setChecked(false);
        updateToggleState(amenityToggle10);
        amenityToggle11.setChecked(false);
        updateToggleState(amenityToggle11);
        amenityToggle12.setChecked(false);
        updateToggleState(amenityToggle12);
        amenityToggle13.setChecked(false);
        updateToggleState(amenityToggle13);
        amenityToggle14.setChecked(false);
        updateToggleState(amenityToggle14);
        amenityToggle15.setChecked(false);
        updateToggleState(amenityToggle15);
        amenityToggle16.setChecked(false);
        updateToggleState(amenityToggle16);
        amenityToggle17.setChecked(false);
        updateToggleState(amenityToggle17);
        amenityToggle18.setChecked(false);
        updateToggleState(amenityToggle18);
        amenityToggle19.setChecked(false);
        updateToggleState(amenityToggle19);
        amenityToggle20.setChecked(false);
        updateToggleState(amenityToggle20);
        amenityToggle21.setChecked(false);
        updateToggleState(amenityToggle21);
        amenityToggle22.setChecked(false);
        updateToggleState(amenityToggle22);
    }

    public void updateSelectedNames() {
        try {
            if (cuisineAdapter != null) {
                // Rebuilds display names from the cuisine ids in cuisineFilter, one adapter label
                // per id, in the filter's order.
                amenityNames.clear();
                for (int i = 0; i < cuisineFilter.getCuisineIds().size(); i++) {
                    amenityNames.add(cuisineAdapter
                            .findItemById(cuisineFilter
                                    .getCuisineIds().get(i)));
                }
                if (amenityNames != null && amenityNames.size() > 0) {
                    String filters = amenityNames.get(0);
                    // The first name keeps the text before its ":" or becomes "" when it has none.
                    // Later names assume a ":" is present; without one, indexOf returns -1,
                    // subSequence throws, and the catch below drops the whole update.
                    filters = filters.indexOf(":") > -1 ? (String) filters.subSequence(
                            0,
                            filters.indexOf(":")) : "";
                    for (int i = 1; i < amenityNames.size(); i++) {
                        filters += ", "
                                + (String) amenityNames
                                .get(i).subSequence(0,
                                        amenityNames.get(i).indexOf(":"));
                    }
                    activeFilterNames.clear();
                    // activeFilterNames and areaNames are replaced with shallow copies rather than
                    // shared, so later clears of one list do not empty the others. The clear()
                    // calls before them only empty the lists that are about to be dropped.
                    activeFilterNames = (ArrayList<String>) amenityNames
                            .clone();

                    areaNames.clear();
                    areaNames = (ArrayList<String>) activeFilterNames.clone();

                    cuisineAdapter.moveCuisinesToTop();
                    cuisineAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }
    private Uri uri;
    public int count;
    public boolean userMovedToAnotherCity;

	/**
	 * Brings every label, glyph and toggle in the filter panel into line with filterState. It must
	 * run after the views are bound and activity, app, searchType and the name lists are set. Any
	 * exception, such as a missing view or a cast mismatch, ends the update early and leaves the
	 * rest of the panel unstyled.
	 */
	public void updateTextStyles() {
		try {
			// Sort option style
			if (filterState.isSortByDistance()) {
				// Each sort label's parent LinearLayout is expected to hold its icon TextView at
				// child 0. That icon is coloured to match the label.
				LinearLayout l = (LinearLayout) distanceLabel.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				l = (LinearLayout) distanceLabel2.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				t = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterState.getCostSort() != 0) {
				// The distance label is only reset to grey when it can be shown at all: the search
				// is not "nearby" and the selected city is the current city. Otherwise it is left
				// as it is.
				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				LinearLayout l = (LinearLayout) distanceLabel2.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				t = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
			}
			else if (filterState.getRatingSort() != 0) {
				LinearLayout l = (LinearLayout) cuisineLabel.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				l = (LinearLayout) distanceLabel2.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				TextView t2 = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

			}
			else if (filterState.isSortByPopularity()) {
				LinearLayout l = (LinearLayout) distanceLabel2.getParent();
				TextView t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel2
						.setTextColor(activity.getResources().getColor(R.color.color_green));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				l = (LinearLayout) cuisineLabel.getParent();
				t = ((TextView) (l.getChildAt(0)));
				t.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				if (!searchType.equals("nearby")
						&& app.cityId == app.currentCityId) {
					LinearLayout l1 = (LinearLayout) distanceLabel.getParent();
					TextView t1 = ((TextView) (l1.getChildAt(0)));
					t1.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel
							.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				TextView t2 = (TextView) filterLayout
						.findViewById(R.id.filter_sort_cost_icon);
				t2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}

			// Filter categories style
			if (filterState.getCategory() == 0) {
				optionToggle1.setChecked(false);
				nonVegToggle.setChecked(false);
				deliveryToggle.setChecked(false);
				optionToggle4.setChecked(false);

				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
			}
			else if (filterOptions != null && filterOptions.size() > 0
					&& filterOptions.get(0) != null
					&& filterState.getCategory() == filterOptions.get(0).getId()) {
				// Only the matching toggle is checked here; the other three keep their earlier
				// checked state. Only the case for category 0 unchecks them.
				optionToggle1.setChecked(true);

				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null && filterOptions.size() > 1
					&& filterOptions.get(1) != null
					&& filterState.getCategory() == filterOptions.get(1).getId()) {
				nonVegToggle.setChecked(true);

				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null && filterOptions.size() > 2
					&& filterOptions.get(2) != null
					&& filterState.getCategory() == filterOptions.get(2).getId()) {
				deliveryToggle.setChecked(true);

				countLabel.setTypeface(FontLoader
						.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
			}
			else if (filterOptions != null
					&& filterOptions.size() > 3
					&& filterOptions.get(3) != null
					&& filterState.getCategory() == filterOptions.get(3).getId()) {
				optionToggle4.setChecked(true);

				badgeLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Bold));

				badgeLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				countLabel
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText2
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				optionText1
						.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				countLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
				optionText2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
				optionText1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(),
						FontStyle.Regular));
			}

			// Cost range style
			int costformin = filterState.getCostForTwoSlab();

			if (costformin == 0) {
				alcoholToggle.setChecked(false);
				choiceRadio2.setChecked(false);
				choiceRadio3.setChecked(false);
				choiceRadio4.setChecked(false);

			}
			else if (costformin == 1) {
				alcoholToggle.setChecked(true);
			}
			else if (costformin == 2) {
				choiceRadio2.setChecked(true);
			}
			else if (costformin == 3) {
				choiceRadio3.setChecked(true);
			}
			else if (costformin == 4) {
				choiceRadio4.setChecked(true);
			}
			// Runs after the slab toggles are set, so the cost toggle styling reads the updated
			// checked states.
			refreshToggles();

			// Opennow
			if (filterState.isDeliveryOnly()) {
				openNowToggle.setChecked(true);
			}
			else {
				openNowToggle.setChecked(false);
			}

			// Reads only the toggle's checked state, which was set just above. The parent
			// LinearLayout is expected to hold the label at child 1 and a status glyph at child 4.
			// Checked shows one glyph in green with a bold label; unchecked shows another glyph in
			// grey with a regular label.
			if (openNowToggle.isChecked()) {
				String openNowSatus = ((TextView) ((LinearLayout) openNowToggle
						.getParent()).findViewById(R.id.opennow_time))
						.getText().toString().replace(":", "");
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(1)).setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setText("\u00D9");
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));
			}
			else {

				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(1)).setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setText("\u00D7");

				((TextView) ((LinearLayout) openNowToggle.getParent())
						.getChildAt(4)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}
			// The same checked and unchecked styling is used here. The toggle's parent is a
			// RelativeLayout with the glyph TextView at child 1, and the toggle's own typeface
			// carries the bold or regular state.
			if (offersToggle1.isChecked()) {
				offersToggle1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setText("\u00D9");
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));

			}
			else {
				offersToggle1.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setText("\u00D7");
				((TextView) ((RelativeLayout) offersToggle1.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}
			if (breakfastToggle.isChecked()) {
				breakfastToggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setText("\u00D9");
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(R.color.color_green));

			}
			else {
				breakfastToggle.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setText("\u00D7");
				((TextView) ((RelativeLayout) breakfastToggle.getParent())
						.getChildAt(1)).setTextColor(activity.getResources()
						.getColor(ZTextView.GREY_COLOR));

			}

			// The remaining category and amenity toggles are styled only from their own checked
			// state. Their order here has no effect on the result.
			updateToggleState(cardToggle);
			updateToggleState(bakeryToggle);
			updateToggleState(filterToggle1);
			updateToggleState(filterToggle2);
			updateToggleState(costToggle);
			updateToggleState(barToggle);
			updateToggleState(fastFoodToggle);
			updateToggleState(dessertToggle);
			updateToggleState(filterToggle13);
			updateToggleState(buffetToggle);
			updateToggleState(filterToggle14);
			updateToggleState(filterToggle15);
			updateToggleState(cafeToggle);
			updateToggleState(filterToggle4);
			updateToggleState(dinnerToggle);
			updateToggleState(filterToggle6);

			updateToggleState(amenityToggle1);
			updateToggleState(amenityToggle2);
			updateToggleState(amenityToggle3);
			updateToggleState(amenityToggle4);
			updateToggleState(amenityToggle5);
			updateToggleState(amenityToggle6);
			updateToggleState(amenityToggle7);
			updateToggleState(amenityToggle8);
			updateToggleState(amenityToggle9);
			updateToggleState(amenityToggle10);
			updateToggleState(amenityToggle11);
			updateToggleState(amenityToggle12);
			updateToggleState(amenityToggle13);
			updateToggleState(amenityToggle14);
			updateToggleState(amenityToggle15);
			updateToggleState(amenityToggle16);
			updateToggleState(amenityToggle17);
			updateToggleState(amenityToggle18);
			updateToggleState(amenityToggle19);

			// Filter Values Update
			activeFilterNames.clear();
			// The active filter list is replaced by a copy of amenityNames, not filled in place,
			// so later changes to this list do not reach amenityNames. The clear() just above acts
			// on the old list object before it is dropped.
			activeFilterNames = (ArrayList<String>) amenityNames.clone();
			if (activeFilterNames != null && activeFilterNames.size() > 0) {
				// Each entry is expected to hold a colon; only the text before the first colon is
				// kept for display. For "Wifi:12" the result is "Wifi". An entry with no colon
				// gives indexOf of -1, and the exception that follows is absorbed by the catch at
				// the end of the method.
				String strfils = activeFilterNames.get(0);
				if (strfils != null && strfils.trim().length() > 0) {
					strfils = (String) strfils.subSequence(0,
							strfils.indexOf(":"));
					// Starts at 1 because entry 0 has already seeded the joined string; with
					// ["A:1", "B:2"] the result is "A, B".
					for (int i = 1; i < activeFilterNames.size(); i++) {
						String s = activeFilterNames.get(i);
						strfils = strfils + ", " + s.subSequence(0, s.indexOf(":"));
					}

				}
			}

			activeCuisines.clear();
			// As with the filter names, a copy of pendingCuisines takes the place of the active
			// cuisine list.
			activeCuisines = (ArrayList<String>) pendingCuisines.clone();
			if (activeCuisines != null && activeCuisines.size() > 0) {
				String strfils = activeCuisines.get(0);
				strfils.subSequence(0, strfils.indexOf(":"));
			}

		}
		catch (Exception e) {
		}

	}

        String searchText;
        private ToggleButton firstCategoryToggle;
        private ToggleButton secondCategoryToggle;
        private ToggleButton thirdCategoryToggle;
        private ToggleButton fourthCategoryToggle;
        private ToggleButton filterToggle;
        private TextView statusText;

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

        @Override
        public void onUploadUpdate(int type, int uid, int id, Object data, int groupId, boolean success, String message) {

            try {
                // Only types 600 and 601 that succeeded are handled; for them, data is cast
                // to Restaurant2, and any other object type throws into the empty catch.
                if ((type == 600 || type == 601) && success) {
                    Restaurant2 resObj = (Restaurant2)data;
                    for(Object obj:filterItems){
                        if(obj instanceof AdCategorySection){
                            AdCategorySection adObj = (AdCategorySection)obj;
                            for (AdTile restData : adObj.getTiles()) {
                                // Ad tiles hold the restaurant id as a string, so the numeric id
                                // is turned into text before comparing. Ids of zero or less never
                                // match.
                                if(resObj != null && resObj.getId() > 0 && restData.getEntityId().equals("" + resObj.getId()))
                                    restData.setWishlisted(resObj.isUserWishlist());
                            }
                        }else if(obj instanceof  Restaurant2){
                            Restaurant2 restObj = (Restaurant2)obj;
                            if(resObj != null && resObj.getId() > 0 && restObj.getId() == resObj.getId()) {
                                restObj.setWishlistFromText(Boolean.toString(resObj.isUserWishlist()));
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
        public void onUploadUpdateText(int eventID, int id, String msg, Object obj) {
        }
	private String requestTag;

	private TextView budgetLabel1, budgetLabel2, addressLabel;
	
	/**
	 * Wires every filter control from the current state. It needs filterLayout and the label and
	 * container views set, and it must be called after searchType, city, fromSearchResults and
	 * isCategorySearch are set, because they decide which listeners and views are enabled.
	 */
	public void setupFilterViews() {
		try {
			// Filters are refreshed only for these search types, and any type ending in
			// "collection" also matches. An exception here is logged and setup goes on, so the
			// listeners below are still attached. A null searchType throws inside this try and
			// takes that same path.
			if (searchType.equals("query") || searchType.equals("suggestion") || searchType.equals("city") || searchType.equals("searchChain") ||
					searchType.endsWith("collection") || searchType.equals("ad")) {
				updateFilterButtons();
			}
		} catch (Exception e) {
		    CrashReporter.logException(e);
		}

		// The distance sort gets a listener only when this screen was not opened from search
		// results, or when the chosen city matches the located city. The other handlers repeat
		// this check before touching distanceLabel.
		if (!fromSearchResults || app.cityId == app.currentCityId)
		{
			filterLayout.findViewById(R.id.sort_distance_container).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
					distanceLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

					activeTabA = 1;
					cuisineMode = 0;
					costSortState = 0;
					activeTabB = 0;
				}
			});
		}

		if (!fromSearchResults)
		{
			filterLayout.findViewById(R.id.quickies_exclude_chain).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Flips the flag first, then styles the icon and text from the new value, so
					// the UI always matches filterState after the click.
					filterState.setExcludeChains(!filterState.isExcludeChains());
					if (filterState.isExcludeChains())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_bookmarked).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Same order as the chain toggle: the wishlist flag is flipped first and the
					// UI is then drawn from the new value.
					filterState.setWishlist(!filterState.isWishlist());
					if (filterState.isWishlist())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_bookmarked_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_open_now).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// This handler reads isDeliveryOnly but never changes it, so the icon and text
					// show the current value and are not toggled by the tap.
					if (!filterState.isDeliveryOnly()) {}
					if (filterState.isDeliveryOnly())
					{
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_open_now_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
			filterLayout.findViewById(R.id.quickies_rated).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// A tap toggles between a 3.5 minimum rating and no minimum (0.0). Any other
					// existing value counts as "not set" and is replaced by 3.5. The exact double
					// comparison works because only these two literals are written here.
					if ( filterState.getMinRating() != 3.5 ) {
						filterState.setMinRating(3.5);
					} else {
						filterState.setMinRating(0.0);
					}
						
					if ( filterState.getMinRating() == 3.5 )
					{
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setText("Ù");
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(
							R.color.color_green));
						((TextView) filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(
							R.color.color_green));
					}
					else
					{
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setText("×");
						((TextView) filterLayout.findViewById(R.id.quickies_rated_icon)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
						((TextView) filterLayout.findViewById(R.id.quickies_rated_text)).setTextColor(getResources().getColor(
							ZTextView.GREY_COLOR));
					}
				}
			});
		}
		filterLayout.findViewById(R.id.sort_rating_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				// This must stay the same condition used when the distance listener was attached,
				// so that the distance label is only greyed where the distance tab is wired up.
				if (!fromSearchResults || app.cityId == app.currentCityId)
				{
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
				}
				// The first tap on the rating sort enters mode 1 and clears the other sort states.
				// Later taps alternate between 1 and 2 through the modular step below.
				if (cuisineMode == 0)
				{
					cuisineMode = 1;
					activeTabA = 0;
					costSortState = 0;
					activeTabB = 0;
				}
				else
				{
					// Cycles the sort mode 1 -> 2 -> 1: 1*2%3 = 2 and 2*2%3 = 4%3 = 1, so once a
					// mode is set this branch never returns to 0. Only the distance, popularity or
					// cost handlers reset it to 0.
					cuisineMode = cuisineMode * 2 % 3;
					costSortState = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				if (cuisineMode == 1)
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("k");
					cuisineLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else if (cuisineMode == 2)
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("K");
					cuisineLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else
				{
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setText("k");

					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));

					cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}
				
				if ( searchType.equals("nearby") ) {
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				} else {
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}

			}
		});
		
		
		// The cost sort glyph depends on the city's country
		if ( city != null ) {
			// The idle cost icon depends on the country: 1 and 215 have their own glyphs and every
			// other country gets the default. If city is null the icon keeps whatever text the
			// layout set.
			String s = "";
			if ( city.getCountryId() == 1 ) {
				s = "\u0132";
			} else if ( city.getCountryId() == 215) {
				s = "\u0134";
			} else {
				s = "\u0136";
			}
			
			((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(s);
		}
		
		
		
		// Category searches hide the cost sort entirely and attach no listener, so costSortState
		// cannot leave 0 through this view.
		if ( isCategorySearch ) {
			filterLayout.findViewById(R.id.sort_cost_container).setVisibility(View.GONE);
		} else {
			filterLayout.findViewById(R.id.sort_cost_container).setVisibility(View.VISIBLE);
		filterLayout.findViewById(R.id.sort_cost_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// The cost, rating, distance and popularity sorts share one selection. Activating
				// any of them zeroes the other three state fields, so at most one is non-zero
				// after a click.
				if (costSortState == 0)
				{
					costSortState = 1;
					cuisineMode = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				else
				{
					// Same toggle as the rating sort: 1*2%3 = 2 and 2*2%3 = 1, so repeated taps
					// flip between the two cost directions and never reach the grey state in the
					// final else below.
					costSortState = costSortState * 2 % 3;
					cuisineMode = 0;
					activeTabB = 0;
					activeTabA = 0;
				}
				if (!fromSearchResults || app.cityId == app.currentCityId)
				{
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}

				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				distanceLabel2.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));

				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					R.color.color_green));
				// State 1 shows the same glyph set as the final else, and state 2 shows the set
				// used for the idle icon at setup. Only the colour tells state 1 from the idle
				// state.
				if (costSortState == 1)
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					
					
					if ( city != null ) {
						String costIcon = "";
						if ( city.getCountryId() == 1 ) {
							costIcon = "\u0133";
						} else if ( city.getCountryId() == 215) {
							costIcon = "\u0135";
						} else {
							costIcon = "\u0137";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(costIcon);
					}
					
					costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else if (costSortState == 2)
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						R.color.color_green));
					
					if ( city != null ) {
						String costIcon = "";
						if ( city.getCountryId() == 1 ) {
							costIcon = "\u0132";
						} else if ( city.getCountryId() == 215) {
							costIcon = "\u0134";
						} else {
							costIcon = "\u0136";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(costIcon);
					}
					costLabel.setTextColor(activity.getResources().getColor(R.color.color_green));
				}
				else
				{
					((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					
					if ( city != null ) {
						String costIcon = "";
						if ( city.getCountryId() == 1 ) {
							costIcon = "\u0133";
						} else if ( city.getCountryId() == 215) {
							costIcon = "\u0135";
						} else {
							costIcon = "\u0137";
						}
						
						((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setText(costIcon);
					}
					((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
				}
			}
		});
		}

		filterLayout.findViewById(R.id.sort_popularity_container).setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				costLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				distanceLabel2.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Bold));
				cuisineLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));

				activeTabB = 1;
				activeTabA = 0;
				costSortState = 0;
				cuisineMode = 0;
				if (!fromSearchResults || app.cityId == app.currentCityId)
				{
					((TextView) ((LinearLayout) distanceLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
						ZTextView.GREY_COLOR));
					distanceLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
					distanceLabel.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontStyle.Regular));
				}
				((TextView) ((LinearLayout) distanceLabel2.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					R.color.color_green));
				distanceLabel2.setTextColor(activity.getResources().getColor(R.color.color_green));

				((TextView) ((LinearLayout) cuisineLabel.getParent()).getChildAt(0)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				cuisineLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

				((TextView) filterLayout.findViewById(R.id.filter_sort_cost_icon)).setTextColor(activity.getResources().getColor(
					ZTextView.GREY_COLOR));
				costLabel.setTextColor(activity.getResources().getColor(ZTextView.GREY_COLOR));

			}
		});

		// The sort and quick-filter rows scale with screen width: for example, 1080 px * 9 / 50 =
		// 194 px minimum height. Integer division truncates.
		filterLayout.findViewById(R.id.sort_options).setMinimumHeight(screenWidth * 9 / 50);
		filterLayout.findViewById(R.id.quickies_options).setMinimumHeight(screenWidth * 9 / 50);

		if (isCategorySearch) {
			filterLayout.findViewById(R.id.filters_budget).setVisibility(View.GONE);
			filterLayout.findViewById(R.id.cost_label).setVisibility(View.GONE);
		} else {
			filterLayout.findViewById(R.id.filters_budget).setVisibility(View.VISIBLE);
			filterLayout.findViewById(R.id.cost_label).setVisibility(View.VISIBLE);
			costContainer1.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer2.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer3.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			costContainer4.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View view)
				{
					onCostContainerClick(view);
				}

			});
			// The budget row's minimum height is a seventh of the screen width, for example 1080 /
			// 7 = 154 px.
			filterLayout.findViewById(R.id.filters_budget).setMinimumHeight(screenWidth / 7);

			// Both visibility states are reset before the country check, so a layout reused for
			// another city starts with icons shown and text labels hidden.
			TextView cost1 = (TextView) filterLayout.findViewById(R.id.cost_icon_1);
			TextView cost2 = (TextView) filterLayout.findViewById(R.id.cost_icon_2);
			TextView cost3 = (TextView) filterLayout.findViewById(R.id.cost_icon_3);
			TextView cost4 = (TextView) filterLayout.findViewById(R.id.cost_icon_4);
			
			cost1.setVisibility(View.VISIBLE);
			cost2.setVisibility(View.VISIBLE);
			cost3.setVisibility(View.VISIBLE);
			cost4.setVisibility(View.VISIBLE);
			budgetLabel1.setVisibility(View.GONE);
			budgetLabel2.setVisibility(View.GONE);
			addressLabel.setVisibility(View.GONE);
			budgetLabel4.setVisibility(View.GONE);
			
			// Numeric labels read indexes 0 to 3 of getCftLabels, so the array needs at least four
			// entries when useNumericCft is true.
			if (city != null && city.useNumericCft())
			{
				costText1.setVisibility(View.VISIBLE);
				costText2.setVisibility(View.VISIBLE);
				costText3.setVisibility(View.VISIBLE);
				costText4.setVisibility(View.VISIBLE);
				
				costText1.setText(city.getCftLabels()[0]);
				costText2.setText(city.getCftLabels()[1]);
				costText3.setText(city.getCftLabels()[2]);
				costText4.setText(city.getCftLabels()[3]);
				
				if (city != null) {
					String s= "$";
					if (city.getCountryId() == 1) {
						s = "r";
					} else if (city.getCountryId() == 37) {
						s = "$";
					} else if (city.getCountryId() == 54) {
						s = "V";
					} else if (city.getCountryId() == 97) {
						s = "V";
					} else if (city.getCountryId() == 99) {
						s = "V";
					} else if (city.getCountryId() == 164) {
						s = "V";
					} else if (city.getCountryId() == 185) {
						s = "V";
					} else if (city.getCountryId() == 208) {
						s = "0";
					} else if (city.getCountryId() == 215) {
						s = "1";
					} else if (city.getCountryId() == 30 || city.getCountryId() == 42 || city.getCountryId() == 94 || 
							city.getCountryId() == 112 || city.getCountryId() == 148 || city.getCountryId() == 162 || city.getCountryId() == 166 ||
							city.getCountryId() == 189 || city.getCountryId() == 191 || city.getCountryId() == 214){
						// These countries show the currency as text instead of an icon glyph
						s = city.getCurrency();
						
						// Countries 94 and 42 get extra vertical padding of screenWidth / 40 (27
						// px at 1080 px wide) on the budget row.
						if ( city.getCountryId() == 94 || city.getCountryId() == 42 ) {
							filterLayout.findViewById(R.id.filters_budget).setPadding(0, screenWidth / 40, 0, screenWidth / 40);
						}
						
						cost1.setVisibility(View.GONE);
						cost2.setVisibility(View.GONE);
						cost3.setVisibility(View.GONE);
						cost4.setVisibility(View.GONE);
						budgetLabel1.setVisibility(View.VISIBLE);
						budgetLabel2.setVisibility(View.VISIBLE);
						addressLabel.setVisibility(View.VISIBLE);
						budgetLabel4.setVisibility(View.VISIBLE);
						
						
						budgetLabel1.setText(s);
						budgetLabel2.setText(s);
						addressLabel.setText(s);
						budgetLabel4.setText(s);
						
					}
					cost1.setText(s);
					cost2.setText(s);
					cost3.setText(s);
					cost4.setText(s);
				}
				
			}
			else if (city != null && !city.useNumericCft())
			{
				costText1.setVisibility(View.GONE);
				costText2.setVisibility(View.GONE);
				costText3.setVisibility(View.GONE);
				costText4.setVisibility(View.GONE);
				
				if (city != null) {
					String s = "$";
					if (city.getCountryId() == 1) {
						s = "r";
					} else if (city.getCountryId() == 37) {
						s = "$";
					} else if (city.getCountryId() == 54) {
						s = "V";
					} else if (city.getCountryId() == 94) {
						s = "V";
					} else if (city.getCountryId() == 94) {
						s = "V";
					} else if (city.getCountryId() == 164) {
						s = "V";
					} else if (city.getCountryId() == 185) {
						s = "V";
					} else if (city.getCountryId() == 208) {
						s = "0";
					} else if (city.getCountryId() == 215) {
						s = "1";
					}
					// Without numeric labels, the tiers are shown by repetition, e.g. "$", "$$",
					// "$$$", "$$$$". Countries not listed keep the "$" default.
					cost1.setText(s);
					cost2.setText(s+s);
					cost3.setText(s+s+s);
					cost4.setText(s+s+s+s);
				}
				
			}
			refreshToggles();
		}
		filterLayout.findViewById(R.id.category_label).setVisibility(View.VISIBLE);
		filterLayout.findViewById(R.id.category_filters).setVisibility(View.VISIBLE);
		// Runs for every search type, including category searches where the budget row is hidden.
		updateCostOptions(true);
	}
	
	private void openDirections(Restaurant2 res){
		String uri;
		// A position of exactly 0,0 is treated as unknown, so the geo URI carries no start point
		// and the web fallback omits saddr.
		if(app.latitude == 0 && app.longitude == 0){
			try{
				uri = "geo:0,0?q=" + res.getLatitude() + "," + res.getLongitude()+ "(" + res.getName()+ ")";
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}catch (ActivityNotFoundException anf) {
				try{
					uri = "http://maps.google.com/maps?daddr="+res.getLatitude()+","+res.getLongitude();
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}catch(Exception e){
				}
			}
		}else{
			try{
				uri = "geo:"+app.latitude+","+app.longitude+"?q=" + res.getLatitude() + "," + res.getLongitude()+ "(" + res.getName()+ ")";
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
			}catch (ActivityNotFoundException anf) {
				try{
					uri = "http://maps.google.com/maps?daddr="+res.getLatitude()+","+res.getLongitude()+"&saddr="+app.latitude+","+app.longitude;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(intent);
				}catch(Exception e){
				}
			}
		}
		// The directions event is sent even when neither intent could be started.
		startTrackDirections(res);
	}
	
	private void startTrackDirections(Restaurant2 res){
		new TrackDirectionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(res.getId()));
	}
	
	private class LoadCityDataTask extends AsyncTask <Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... v) {
			boolean loaded = false;
			try {
				CityDataLoader.getCuisineNames(city.getId());
				loaded = true;
			}
			catch (Exception e) {
				CrashReporter.logException(e);
				loaded = false;
			}
			return loaded;
		}
		
        @Override
        protected void onPostExecute(Boolean result) {
        	onCityDataLoaded(result);
        }
		
        /**
         * Results are applied only while the fragment is still attached, since the task can finish
         * after the fragment is removed.
         */
        protected void onCityDataLoaded(Boolean successful) {
        	if (isAdded() && successful) {
        		CityDataLoader.getCuisineNames(city.getId());

                refreshFilterPages();
        	}
        }
        
	}
	
	private void sendCallEvent(String type, int resId) {
		Object[] params = {type, resId};
        new CallEventTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
	private void openSearchResults(View v, String parameter, String query,
			Suggestion selectedSuggestion) {
		Intent intent = new Intent(activity.getApplicationContext(), BoschSearchResults.class);
		Bundle value = new Bundle();
		// The query extra is always empty; the parameter argument carries the search, and the
		// query and selectedSuggestion arguments are not used.
		value.putString("query", "");
		value.putString("parameter", parameter);
		value.putString("type", "query");
		value.putBoolean("is_ad", true);
		value.putBoolean("from_search", true);
		intent.putExtras(value);
		InputMethodManager imm = (InputMethodManager) activity
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the passed view before leaving, so v
		// must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		startActivity(intent);
	}

	
	public void showFirstRunDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(com.application.zomato.R.layout.first_run_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		
		dialog.findViewById(com.application.zomato.R.id.first_run_root_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Sizes scale with screen width: on a 1080 px screen the OK button is 216 px wide and the
		// padding is 27 px on each side.
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).getLayoutParams().width = screenWidth/5;
		dialog.findViewById(com.application.zomato.R.id.first_run_text_container).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
		View container = dialog.findViewById(com.application.zomato.R.id.first_run_container);
		TextView text = (TextView)dialog.findViewById(com.application.zomato.R.id.first_run_text);
		text.setText(getResources().getString(com.application.zomato.R.string.fr_map_draw_));
		// measure(0, 0) measures the text unconstrained, so the separator matches the height of
		// the text as a single line.
		text.measure(0, 0);
		dialog.findViewById(com.application.zomato.R.id.first_run_seperator_line).getLayoutParams().height = text.getMeasuredHeight();
		dialog.findViewById(com.application.zomato.R.id.arrow_up).setVisibility(View.GONE);
		if(!fromSearchResults){
			LinearLayout.LayoutParams ar_down_params = (LinearLayout.LayoutParams) dialog.findViewById(com.application.zomato.R.id.arrow_down).getLayoutParams();
			// Arrow margin on a 1080 px screen is 54 + 6 = 60 px left and -6 px top, pulling the
			// arrow up against the bubble.
			ar_down_params.setMargins(screenWidth/20 + screenWidth/160, -screenWidth/160, 0, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
			// Places the bubble above the bottom bar: screen height minus the height54 dimension
			// minus 30% of the screen width.
			params.setMargins(screenWidth/40, screenHeight - (int)getResources().getDimension(com.application.zomato.R.dimen.height54) - screenWidth*3/10, screenWidth/40, screenWidth/20);
		}
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().getAttributes().windowAnimations = com.application.zomato.R.style.fade_animation;
		dialog.show();
		// commit() writes synchronously, so the flag is stored before the next toggle checks it.
		prefs.edit().putInt("mapDrawFirstRunShown", 1).commit();
	}
	
	public void showMapZoomDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(com.application.zomato.R.layout.first_run_layout);
		// Unlike the first-run dialog, this hint can be closed by touching outside it, and it sets
		// no pref, so it can show every time.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.findViewById(com.application.zomato.R.id.first_run_root_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZomatoHelper.logInfo("Dialog Dismiss", "1");
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialog.findViewById(com.application.zomato.R.id.first_run_text_container).setPadding(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/40);
		View container = dialog.findViewById(com.application.zomato.R.id.first_run_container);
		TextView text = (TextView)dialog.findViewById(com.application.zomato.R.id.first_run_text);
		text.setText(getResources().getString(com.application.zomato.R.string.map_zoom_dialog));
		dialog.findViewById(com.application.zomato.R.id.arrow_up).setVisibility(View.GONE);
		dialog.findViewById(com.application.zomato.R.id.first_run_ok).setVisibility(View.GONE);
		dialog.findViewById(com.application.zomato.R.id.first_run_seperator_line).setVisibility(View.GONE);
		if(!fromSearchResults){
			LinearLayout.LayoutParams ar_down_params = (LinearLayout.LayoutParams) dialog.findViewById(com.application.zomato.R.id.arrow_down).getLayoutParams();
			ar_down_params.setMargins(screenWidth/20 + screenWidth/160, -screenWidth/160, 0, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
			// Same placement as the first-run hint but 25% of the width (2/10 + 1/20) above the
			// bar, since this layout hides the OK button and separator.
			params.setMargins(screenWidth/40, screenHeight - (int)getResources().getDimension(com.application.zomato.R.dimen.height54) - screenWidth*2/10 - screenWidth/20, screenWidth/40, screenWidth/20);
		}
		dialog.getWindow().getAttributes().windowAnimations = com.application.zomato.R.style.fade_animation;
		ZomatoHelper.logInfo("Dialog Show", "1");
		dialog.show();
	}
	
	public void scaleFromPivot(final View v, final float pivotX, final float pivotY) {
		// A new SpringSystem is made per call; the spring starts at 0 and runs to 1 with an
		// initial velocity of 6, so the view overshoots and settles at full size.
		SpringSystem springSystem = SpringSystem.create();
		final Spring spring = springSystem.createSpring();
		spring.setVelocity(6);
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(8, 5));
		spring.addListener(new SimpleSpringListener(){

			@Override
			public void onSpringAtRest(Spring spring) {
				super.onSpringAtRest(spring);
			}

			@SuppressLint("NewApi")
			@Override
			public void onSpringUpdate(Spring spring) {
				float mappedValue = (float) spring.getCurrentValue();
				v.setPivotX(pivotX);
				v.setPivotY(pivotY);
				v.setScaleX(mappedValue);
				v.setScaleY(mappedValue);
				// animating clears only once the spring value is exactly 1.0, which happens when
				// the spring comes to rest at its end value.
				if(mappedValue == 1.0f ){
					animating = false;
				}
			}
		});
		spring.setEndValue(1f);
		
	}
	
	/**
	 * Both animations last 200 ms and each end handler runs the same reset, so the view is hidden
	 * and the flags cleared whichever one finishes first.
	 */
	@SuppressLint("NewApi")
	public void hideWithAnimation(final View scaleContainer, final View fadeContainer, float pivotX, float pivotY) {
		animating = true;
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fadeContainer.setVisibility(View.GONE);
				animatingOut = false;
				animating = false;
			}
		});
		alphaAnimation.setDuration(200);
		
		// The pivot values are absolute pixel positions within the view, as used by this
		// ScaleAnimation constructor.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, pivotX, pivotY);
		scaleAnimation.setDuration(200);
		scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fadeContainer.setVisibility(View.GONE);
				animatingOut = false;
				animating = false;
			}
		});
		fadeContainer.startAnimation(alphaAnimation);
		scaleContainer.startAnimation(scaleAnimation);
		
	}
	
	private void trackSearch(String title){
		AnalyticsTracker.sendEvent(activity,
				"Search", title, "");
	}
	
	public void toggleMapView(){
		// Views are built lazily on the first toggle when not opened from search results, before
		// the isAdded/rootView guard below is checked.
		if(!fromSearchResults && !initialized){
			initialized = true;
			setupListeners();
		}
		if(!isAdded() || rootView == null){
			return;
		}
		// animatingToggle blocks re-entry until the end callback clears it, so a second tap during
		// the 150 ms scale cannot start an overlapping toggle and flip isCurrentCity twice.
		if(animatingToggle || fromSearchResults){
			return;
		}
		animatingToggle = true;
		listSearchResults.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// isCurrentCity is false here while the list is showing; this branch hides the list, shows
		// the bottom bar and then sets isCurrentCity true.
		if(!isCurrentCity){
			try{
				if(activity instanceof Home){
				}
			}catch(Exception e){
			}
			// withEndAction needs API 16; older devices get the same end-of-animation steps
			// through an AnimatorListener, so both branches must be kept in step when either
			// changes.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				listSearchResults.animate().setDuration(150).scaleX(0).withEndAction( new Runnable() {
					
					@Override
					public void run() {
						bottomBar.animate().setDuration(150).scaleX(1);
						listSearchResults.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = true;
						// The first-run hint shows only while the "mapDrawFirstRunShown" pref is
						// 0; showFirstRunDialog sets it to 1, so the hint appears once per
						// install.
						if (prefs != null && prefs.getInt("mapDrawFirstRunShown", 0) == 0) {
							showFirstRunDialog();
						}
						releaseCachesIfLow();
						trackSearch("MapViewVisible");
					}
				});
			}else{
				// The listener is attached after start(); the end callback still fires because it
				// runs at the end of the animation, well after this line returns.
				ViewPropertyAnimator viewPropertyAnimator = listSearchResults.animate().setDuration(150).scaleX(0);
				viewPropertyAnimator.start();
				viewPropertyAnimator.setListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						bottomBar.animate().setDuration(150).scaleX(1);
						listSearchResults.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = true;
						if (prefs != null && prefs.getInt("mapDrawFirstRunShown", 0) == 0) {
							showFirstRunDialog();
						}
						releaseCachesIfLow();
						trackSearch("MapViewVisible");
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {}
				});
			}
		}else{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
				bottomBar.animate().scaleX(0).setDuration(150).withEndAction(new Runnable() {
					
					@Override
					public void run() {
						listSearchResults.animate().scaleX(1).setDuration(150);
						bottomBar.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = false;
						// Hiding the map view drops only the marker icon cache; the bitmap caches
						// are kept for the list.
						releaseCaches();
						trackSearch("MapViewHidden");
						try{
							if(activity instanceof Home){
							}
						}catch(Exception e){
						}
					}
				});
			}else{
				ViewPropertyAnimator viewPropertyAnimator = bottomBar.animate().scaleX(0).setDuration(150);
				viewPropertyAnimator.start();
				viewPropertyAnimator.setListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator arg0) {}
					
					@Override
					public void onAnimationRepeat(Animator arg0) {}
					
					@Override
					public void onAnimationEnd(Animator arg0) {
						listSearchResults.animate().scaleX(1).setDuration(150);
						bottomBar.setVisibility(View.GONE);
						animatingToggle = false;
						isCurrentCity = false;
						releaseCaches();
						trackSearch("MapViewHidden");
						try{
							if(activity instanceof Home){
							}
						}catch(Exception e){
						}
					}
					
					@Override
					public void onAnimationCancel(Animator arg0) {}
				});
			}
		}
	}
	
	// Clears the image caches once native heap use passes 65% of the maximum memory
	private void releaseCachesIfLow() {
		// Example: 140 MB native heap against a 200 MB max gives 0.70, above 0.65, so all three
		// caches are cleared; at 0.60 nothing happens. Nothing is cleared when app is null.
		if( ((double)android.os.Debug.getNativeHeapAllocatedSize()) / ((double)Runtime.getRuntime().maxMemory()) > 0.65 && app != null ){
			if(app.bitmapCache != null ){
				app.bitmapCache.clear();
			}
			if(app.secondaryBitmapCache != null){
				app.secondaryBitmapCache.clear();
			}
			if(app.markerIconCache != null){
				app.markerIconCache.clear();
			}
		}
	}

	private void releaseCaches() {
		if( app != null ){
			if(app.markerIconCache != null){
				app.markerIconCache.clear();
			}
		}
	}
	
	private void showMapLoader() {
		rootView.findViewById(com.application.zomato.R.id.map_overlay).setVisibility(View.VISIBLE);
		rootView.findViewById(com.application.zomato.R.id.map_loader_container).setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, com.application.zomato.R.anim.loader_slide);
		rootView.findViewById(com.application.zomato.R.id.map_loader).startAnimation(animation);
	
	}
	
	private void hideMapLoader() {
		rootView.findViewById(com.application.zomato.R.id.map_overlay).setVisibility(View.GONE);
		rootView.findViewById(com.application.zomato.R.id.map_loader_container).setVisibility(View.INVISIBLE);
		rootView.findViewById(com.application.zomato.R.id.map_loader).clearAnimation();
	}

	@Override
	public void onDrawComplete(ArrayList<Point> points,int pointsClose, Point headPoint) {
		if(mapHelper != null){
			mapHelper.clearMarkers();
		}
		searchType = "MAP_DRAW_SEARCH";
		mapPoints = new ArrayList<LatLng>();
		LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();
		// The restaurant search starts only when reloadMapPoints leaves at least one point; a
		// pointsClose of 0 marks the shape closed, 1 open, and any other value keeps the previous
		// state.
		if (mapPoints != null && !mapPoints.isEmpty()) {
			if(pointsClose == 0){
				isPolygonClosed = true;
			}else if(pointsClose == 1){
				isPolygonClosed = false;
			}
			new PopulateRestaurantsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cityName, searchType, this.cuisineLabelText);
		}
	}
	
	public void toggleSearchMode(){
		// hasMore is reused here as the on/off flag of the location search mode, flipped on each
		// call.
		hasMore = !hasMore;
		if(hasMore){
			// Locations load from the network only the first time; later openings reuse the stored
			// list with a new adapter.
			if(!isDetailOpen){
				isDetailOpen = true;
				new LoadLocationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				ListView listView = (ListView) rootView.findViewById(com.application.zomato.R.id.map_loc_list);
				locationAdapter = new LocationListAdapter(activity, com.application.zomato.R.layout.location_list_snippet, locations);
				listView.setItemsCanFocus(true);
				listView.setAdapter(locationAdapter);
			}
			((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).setCursorVisible(true);
			rootView.findViewById(com.application.zomato.R.id.map_search_edit_text).setPadding(screenWidth/80, 0, screenWidth/10, 0);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_close).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_overlay).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_list_search).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_filter).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_draw).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_my_loc).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_loc_list).setVisibility(View.VISIBLE);
			// The search box widens by resultCount*2 when opened and narrows by the same amount
			// when closed; resultCount must not change between the two or the width drifts.
			rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width =
					rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width + resultCount*2;
		}else{
			((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).setCursorVisible(false);
			rootView.findViewById(com.application.zomato.R.id.map_search_edit_text).setPadding(screenWidth/80, 0, 0, 0);
			rootView.findViewById(com.application.zomato.R.id.action_list_search).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_close).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_search_location_overlay).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.action_filter).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_draw).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.action_my_loc).setVisibility(View.VISIBLE);
			rootView.findViewById(com.application.zomato.R.id.map_loc_list).setVisibility(View.GONE);
			rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width =
					rootView.findViewById(com.application.zomato.R.id.map_search_container).getLayoutParams().width - resultCount*2;
		}
	}
	
	private void onMapCenterChanged(double latitude, double longitude) {
	}
	
	private void showLocationList(ArrayList<Location3> locations, String q){
		
		String qur = ((EditText)rootView.findViewById(com.application.zomato.R.id.map_search_edit_text)).getText().toString();
		
		// The results are shown only when the text still typed begins with the query that produced
		// them, so a late answer for an older query is dropped; a null or empty query shows
		// nothing.
		if(q != null && q.length() > 0 && qur.startsWith(q)){
			ListView listView = (ListView) rootView.findViewById(com.application.zomato.R.id.map_loc_list);
			locationAdapter = new LocationListAdapter(activity, com.application.zomato.R.layout.location_list_snippet, locations);
			listView.setItemsCanFocus(true);
			listView.setAdapter(locationAdapter);
		}
	}
	private int loadMode;
	private String apiBasePath;
	public int selectedPosition;
	boolean isActive;
	private ArrayList<ImageLoadTask> activeDownloads;

	@Override
	public void onPanelChanged(int panelId) {
		switch(panelId) {
		case 0:
			rootView.findViewById(R.id.map_fr_draw).setVisibility(View.GONE);
			break;
		case 1:
			actionDrawHelper.animate(rootView.findViewById(R.id.action_draw));
			break;
		default:
			break;
		}
	}


	private String buildNearUrl(String restaurantType, String boundValue, String searchLat, String searchLon) {
		entityType = restaurantType;
		entityId = boundValue;
		// The point search latitude and longitude are kept in these fields so buildNextPageUrl
		// repeats the same search.
		lastSearchUrl = searchLat;
		lastCityName = searchLon;
		// user_id is appended only for a positive stored uid.
		String uid = (prefs.getInt("uid", 0) > 0? "&user_id=" + prefs.getInt("uid", 0) : "");
		String url = ApiClient.getBaseUrl() + "search.json/near?" + "city_id="+ app.currentCityId + "&entity_type=" + entityType + "&entity_id=" + entityId + 
				filterState.toQueryString(app) + "&uuid=" + uuid + uid + NetworkUtils.getLanguageParams() + "&lat="+ app.latitude + "&lon=" + app.longitude + "&point_search=1" + "&point_search_lat=" + lastSearchUrl + "&point_search_lon=" + lastCityName;
		return url;         
	}

	private String buildNextPageUrl() {
		String uid = (prefs.getInt("uid", 0) > 0? "&user_id=" + prefs.getInt("uid", 0) : "");
		String url = ApiClient.getBaseUrl() + "search.json/near?" + "city_id="+ app.currentCityId + "&entity_type=" + entityType + "&entity_id=" + entityId + 
				filterState.toQueryString(app) + "&uuid=" + uuid + uid + NetworkUtils.getLanguageParams() + "&lat="+ app.latitude + "&lon=" + app.longitude + "&point_search=1" + "&point_search_lat=" + lastSearchUrl + "&point_search_lon=" + lastCityName;
		// Paging starts after the restaurants already loaded, 20 at a time; with 40 loaded the
		// next request asks for start=40&count=20.
		String paginationQuery = "&start=" + restaurants.size() + "&count=20";
		return url + paginationQuery;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onPressStart(View view, int id) { }

	@Override
	public void onPressComplete(View view, int id) {

		switch (view.getId()) {
		case R.id.action_draw:
			showMapZoomDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPressRelease(View view, int id) {}

	/**
	 * Shows the cached bitmap or the placeholder in <code>imageView</code> and
	 * starts an {@link ImageLoadTask} when the image is not cached yet.
	 */
	private void loadImage(String url, Bitmap placeHolder, ImageView imageView, String photoType, int reqWidth, int reqHeight, boolean roundImage) 
	{
		if(shouldLoadImage(url, imageView)) {
			// A cached bitmap replaces the placeholder, and no task is started below; the task is
			// still attached so shouldLoadImage can match the url later.
			if(app.bitmapCache.get(photoUrlForType(url, photoType)) != null)
			{
				placeHolder = app.bitmapCache.get(photoUrlForType(url, photoType));
				imageView.setBackgroundResource(0);
			}	
			ImageLoadTask task = new ImageLoadTask(url, imageView, reqWidth, reqHeight, true, roundImage, photoType);
			imageView.setImageDrawable(new TaskBitmapDrawable(this.activity.getResources(), placeHolder, task));

			if(app.bitmapCache.get(photoUrlForType(url, photoType)) == null)
			{	
				try {
					task.executeOnExecutor(AppUtils.ioExecutor, new Void[0]);
				} catch(RejectedExecutionException e) {
					// When the executor refuses the task it never runs, yet it is still added to
					// activeDownloads below.
					AppUtils.taskQueue.clear();
				}
				activeDownloads.add(task);
			}
		}
		else {
			// Assumes the current drawable is a BitmapDrawable; the view shown already expects
			// this url, so only the background is cleared.
			if (((BitmapDrawable)imageView.getDrawable()).getBitmap() != null) {
				imageView.setBackgroundResource(0);
			}
		}
	}

	public boolean shouldLoadImage(String url, ImageView imageView) {
		boolean shouldLoad = true;
		ImageLoadTask task = getImageTask(imageView);
		if(task != null) {
			// A different url means the view was recycled: the old task is cancelled and its url
			// cleared, keeping the first url in originalUrl so a late result can still be matched.
			if(!task.url.equals(url)) {
				if(task.originalUrl.equals(""))
					task.originalUrl = new String(task.url);
				task.url = "";
				task.cancel(true);
			} else
				shouldLoad = false;
		}
		return shouldLoad;
	}

	private ImageLoadTask getImageTask(ImageView imageView) {

		if(imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if(drawable instanceof TaskBitmapDrawable)
				return ((TaskBitmapDrawable) drawable).getTask();
		}
		return null;
	}

	private String photoUrlForType(String url, String photoType)
	{
		// The cache key depends on photoType, so the same url cached as "photos" and as "photo"
		// gives two separate entries, e.g. url + "PHOTO_TYPE_SNIPPET".
		if(photoType.equals("photos"))
			return url + "PHOTO_TYPE_SNIPPET";
		else
		{
			if(photoType.equals("photo"))
				return url + "PHOTO_TYPE_LARGE";
			else 
				return url;
		}
	}

	/**
	 * Loads an image from the disk cache or the network, caches it and shows
	 * it in the image view if the view still expects it.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> implements Cloneable {

		String url = "";
		String originalUrl = "";
		private WeakReference<ImageView> imageViewRef;
		private int reqWidth, reqHeight;
		boolean useCache, roundImage;
		private String photoType;

		public ImageLoadTask(String url, ImageView imageView, int reqWidth, int reqHeight, boolean useCache, boolean roundImage, String photoType) {
			this.url = url;
			this.imageViewRef = new WeakReference<ImageView>(imageView);
			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;
			this.useCache = useCache;
			this.roundImage = roundImage;
			this.photoType = photoType;
		}

		protected Bitmap downloadBitmap(Void... params) {
			InputStream is = null;
			Bitmap src = null;
			// loadMode 2 disables all image loading, returning null before the disk cache or
			// network is touched.
			if(loadMode == 2)
				return src;
			if(useCache) {
				try {
					src = AppUtils.loadBitmapFromCache(photoUrlForType(this.url, photoType), activity);
				} catch(Exception ex) {
					return src;
				}
			}
			if (src != null){
				return src;
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				// First pass reads only the image dimensions so inSampleSize can be chosen before
				// the full decode.
				options.inJustDecodeBounds = true;
				is = new URL(url).openStream();
				BitmapFactory.decodeStream(is, null, options);
				is = new URL(url).openStream();

				// The stream from the bounds pass is consumed, so a second stream is opened; the
				// first one is not closed here and only the last stream assigned to is is closed
				// in finally.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				src = BitmapFactory.decodeStream(is, null,options);
				// Only "restaurant" images bigger than the screen are rescaled, to exactly
				// reqWidth by reqHeight, ignoring aspect ratio.
				if(photoType.equals("restaurant") && AppUtils.isBitmapLargerThanScreen(getActivity(), src)) {
					src = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, false);
				}
				if(useCache) {
					AppUtils.saveBitmapToCache(photoUrlForType(this.url, photoType), src, activity, Bitmap.CompressFormat.JPEG);
				}

			} catch (Exception e) {
				CrashReporter.logException(e);
			} catch (OutOfMemoryError ex) {
				// On out-of-memory the whole shared bitmap cache is emptied to free memory; src
				// stays null.
				app.bitmapCache.clear();
				CrashReporter.logException(ex);
			} catch (Error ex) {
				// other errors are ignored
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						CrashReporter.logException(ex);
					} catch(Exception ex) {
					}
				}
			}
			return src;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if(activity != null) {
				if (isCancelled()) {
					// A cancelled task never caches or shows its result.
					bitmap = null;
				}
				if(!photoType.equalsIgnoreCase("user"))
					roundImage = false;
				if(bitmap != null) {
					if(roundImage) {
						if(photoType.equals("photos") || photoType.equals("photo"))
							bitmap = ViewUtils.getRoundedBitmap(bitmap, activity.getResources().getDimension(R.dimen.corner_radius_four));
						else if(photoType.equals("restaurant"))
							bitmap = ViewUtils.getRoundedBitmap(bitmap, activity.getResources().getDimension(R.dimen.corner_radius));
						else
							bitmap = ViewUtils.getRoundedBitmap(bitmap, reqWidth);
					}					
					app.bitmapCache.put(photoUrlForType(url, photoType), bitmap);
				}
				else{
					// No bitmap: detach the url from the task of the view
					if(imageViewRef != null) {
						ImageView imageView = imageViewRef.get();
						ImageLoadTask bitmapTask = getImageTask(imageView);
								
						if(bitmapTask != null) { 
							if(bitmapTask.originalUrl.equals(""))
								bitmapTask.originalUrl = new String(bitmapTask.url);
							bitmapTask.url = "";
						}
					}
				}

				if (imageViewRef != null && bitmap != null) {

					ImageView imageView = imageViewRef.get();
					// Images are placed into views only in loadMode 0; in other modes the view's
					// task has its url cleared instead.
					if(imageView != null  && loadMode == 0){
						ImageLoadTask bitmapTask = getImageTask(imageView);

						// Change the bitmap only if the view still expects this url
						if(!this.url.equals("") && bitmapTask != null && (bitmapTask.url.equals(this.url) || bitmapTask.originalUrl.equals(this.url))) {
							// A fresh task is attached so the view keeps recording which url it
							// shows.
							ImageLoadTask newTask = new ImageLoadTask(this.url, imageView, reqWidth, reqHeight, true, roundImage, photoType);
							imageView.setImageDrawable(new TaskBitmapDrawable(FilterFragment.this.activity.getResources(), bitmap, newTask));
								
							imageView.setBackgroundResource(0);
						}
						else
							AppUtils.logInfo("getimagearray-imageview", "wrong bitmap");
						// Removed from activeDownloads only on this path; other outcomes leave the
						// task in the list.
						FilterFragment.this.activeDownloads.remove(this);
					}
					else {
						if(imageView != null) {
							ImageLoadTask bitmapTask = getImageTask(imageView);
							if(bitmapTask != null) {
								bitmapTask.originalUrl = new String(bitmapTask.url);
								bitmapTask.url = "";
							}
						}
						else if(imageView == null) {
							AppUtils.logInfo("getimagearray-imageview", "null");
						}
					}
				}			
			}

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return downloadBitmap(params);
		}
	}

	private class LocationSearchTask extends AsyncTask<String, Void, Boolean> {

		ArrayList<Location3> locations = new ArrayList<Location3>();
		String query;
		String matchStrictly = "";

		@Override
		protected Boolean doInBackground(String... args) {
			boolean noErrors = true;
			try {
				if(args[1] != null)
					matchStrictly = args[1];
				// A non-strict search is dropped while another is running; a strict one (from
				// UrlCheckTask) always proceeds and sets isLocating again.
				if(isLocating && !matchStrictly.equalsIgnoreCase("true")) {
					noErrors = false;
				}
				else{
					isLocating = true;
					query = args[0];
					String encodedQuery = URLEncoder.encode(query, "UTF-8");
					String requestUrl = ApiClient.getBaseUrl() + "location_suggestions.json?search_suggestions_within_city=true&q=" + encodedQuery + "&city_id=" + app.cityId + "&browser_id=" + prefs.getInt("uid", 0) + "&latitude=" + app.latitude + "&longitude=" + app.longitude + "&exclude_cities=1" + NetworkUtils.getLanguageParams();

					requestUrl += "&lat=" + app.latitude + "&lon=" + app.longitude;

					locations = (ArrayList<Location3>)RequestCache.fetchWithCache(requestUrl, "SEARCH_LOCATION_SUGGESTIONS", -1);
					// An empty suggestion list counts as a failure, so the list is not shown and
					// the previous one stays.
					noErrors = (locations != null && locations.size() > 0? true : false);
				}
			}
			catch (Exception exception) {
				noErrors = false;
			}
			return noErrors;
		}

		@Override
		protected void onPostExecute(Boolean noErrors) {
			onPostSearch(noErrors);
		}

		@Override
		protected void onPreExecute() {
			rootView.findViewById(R.id.map_search_location_progress).setVisibility(View.VISIBLE);

		}

		protected void onPostSearch(Boolean noErrors) {
			rootView.findViewById(R.id.map_search_location_progress).setVisibility(View.GONE);
			isLocating = false;
			if(noErrors) {
				showLocationList(locations, query);
			}
		}

	}

	// Loads the saved locations and shows them below "current location"
	private class LoadLocationsTask extends AsyncTask <Void, Void, Boolean> {


		@Override
		protected Boolean doInBackground(Void... params) {
			boolean noErrors = true;			
			try {
				// With no preferences the locations field keeps its previous value, which may be
				// null when showLocations adds to it.
				if(prefs != null) {	
					locations = MapLocationsStore.loadLocations(0, prefs.getInt("user_id", 0));
				}
			} catch (Exception exception) {
				CrashReporter.logException(exception);
				noErrors = false;
			}
			return noErrors;
		}

		@Override
		protected void onPostExecute(Boolean noErrors) {  			
			showLocations(noErrors);
		}

		protected void showLocations(Boolean noErrors)  
		{

			if(noErrors) {
				Location3 currentLoc = new Location3();
				currentLoc.setTitle(getResources().getString(R.string.current_location));
				// "Current location" is always inserted at position 0, ahead of the saved
				// locations.
				locations.add(0, currentLoc);
				ListView locationList = (ListView)rootView.findViewById(R.id.map_loc_list);
				locationAdapter = new LocationListAdapter(activity, R.layout.location_list_snippet, locations);
				locationList.setItemsCanFocus(true);
				locationList.setAdapter(locationAdapter);
			}
		}
	}
	private TextView titleView;
	public RelativeLayout mainLayout;
	ArrayList<AdCategorySection> adSections;
	public int firstType;
	public int secondType;
	private String viewMode;
	public boolean loading;
	public boolean loaded;
	public boolean firstLaunch;
	public boolean locationSearch;
	boolean mapVisible;
	
	/**
	 * Lists search locations. Tapping one runs a search for it and moves it to the top of the
	 * recent list.
	 */
	public class LocationListAdapter extends ArrayAdapter<Location3>
	{
		public ArrayList<Location3> locations;
		
		public LocationListAdapter(Context context, int textViewResourceId,
				ArrayList<Location3> objects) {
			super(context, textViewResourceId, objects);
			this.locations = objects;
		}
		
		@Override
		public int getCount(){
			// Counts the shared list passed in, so changes to that list show up on the next layout
			// pass.
			return this.locations.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			TextView location_name;

			if (view == null)
				view = inflater.inflate(R.layout.location_list_snippet, parent, false);
			
			final RelativeLayout location_root = (RelativeLayout) view.findViewById(R.id.location_root);
			
			location_name = (TextView) view.findViewById(R.id.location_name);
			location_name.setTextColor(getResources().getColor(R.color.z_grey_dark_color));
			
			final Location3 location = this.locations.get(position);

			location_root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Heights and padding scale with screen width. For example, at 1080 px this gives a
			// minimum height of 108 and vertical padding of 21.
			location_root.setMinimumHeight(screenWidth / 10);
			location_root.setPadding(0, screenWidth / 50, screenWidth / 20, screenWidth / 50);
			location_name.setText(location.getTitle());
			
			location_root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The "current location" entry is told apart only by its visible title. It
					// triggers a nearby search instead of a location search.
					if (!location.getTitle().equals(getResources().getString(R.string.current_location)))
				    {
						// New and repeated locations both end up at index 1, so index 0 is never
						// displaced. This needs the list to hold at least one item first.
						if (!FilterFragment.this.locations.contains(location))
							FilterFragment.this.locations.add(1, location);
						else
						{
							// Removing before re-adding keeps a repeated location from appearing
							// twice.
							FilterFragment.this.locations.remove(location);
							FilterFragment.this.locations.add(1, location);
						}
					
						searchType = "MAP_LOCATION_SEARCH";
						// Hiding the keyboard is best effort. A missing view or service must not
						// stop the search that follows.
						try {
								InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			imm.hideSoftInputFromWindow(((EditText) rootView.findViewById(R.id.map_search_edit_text)).getWindowToken(), 0);
							} catch (Exception e) {
							}
					
						// Passes entity type, entity id, latitude and longitude as strings, in
						// that order.
						new SearchQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { location.getEntityType(), Integer.toString(location.getEntityId()), Double.toString(location.getLatitude()), Double.toString(location.getLongitude()) });
					
						try
						{
							// Persisting the location is also best effort. Failures are only
							// reported, and the UI update below still runs.
							MapLocationsStore.saveLocation(location, 0, prefs.getInt("user_id", 0), System.currentTimeMillis() / 1000L);
						}
						catch (Exception e)
						{
							CrashReporter.logException(e);
						}
							
						((EditText) rootView.findViewById(R.id.map_search_edit_text)).setText(location.getTitle());
						((TextView) headerView.findViewById(R.id.location_text)).setText(location.getTitle());
						
						toggleSearchMode();
						
						// Recenters the map only after the search text and header show the chosen
						// title.
						onMapCenterChanged(location.getLatitude(), location.getLongitude());
					}
					else
				    {
						searchType = "nearby";
						reloadResults();
				    	try {
				    			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				    			imm.hideSoftInputFromWindow(((EditText) rootView.findViewById(R.id.map_search_edit_text)).getWindowToken(), 0);
							} catch (Exception e) {
								CrashReporter.logException(e);
							}
						
				    	toggleSearchMode();
				    }
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Shows a user's recent activity on a restaurant. "favorited" rows are hidden, and only
	 * "reviewed" rows open a screen on tap.
	 */
	private class RecommendationAdapter extends ArrayAdapter<Review>
	{
		private ArrayList<Review> recommendations;
		
		public RecommendationAdapter(Context context, int textViewResourceId, ArrayList<Review> recommendations)
		{
			super(context, textViewResourceId);
			this.recommendations = recommendations;
		}
		
		@Override
		public int getCount()
		{
			return this.recommendations.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView userImage;
			TextView userName, recommendation;
			
			final Review review = this.recommendations.get(position);
			
			View view = convertView;
			
			// A recycled view without user_container is from another layout, so a fresh one is
			// inflated.
			if (view == null || (view != null && view.findViewById(R.id.user_container) == null))
				view = inflater.inflate(R.layout.recommendation_item2, null);
			
			view.setBackgroundColor(getResources().getColor(R.color.color_white));
			
			// Rows without a non-empty review id are hidden rather than left blank.
			if (review != null && review.getId() != null && review.getId().length() > 0)
			{
				userImage = (ImageView) view.findViewById(R.id.user_image);
				userName = (TextView) view.findViewById(R.id.user_name);
				recommendation = (TextView) view.findViewById(R.id.recommendation);
				
				view.findViewById(R.id.user_container).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
				
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
				((LinearLayout.LayoutParams) view.findViewById(R.id.user_image_container).getLayoutParams()).setMargins(0, 0, screenWidth / 30, 0);
				
				userImage.setLayoutParams(flp);
				userName.setText(review.getName());
                if (review.isVerified())
                {
                	((FrameLayout.LayoutParams) view.findViewById(R.id.user_verified).getLayoutParams()).width = screenWidth / 25;
                	((FrameLayout.LayoutParams) view.findViewById(R.id.user_verified).getLayoutParams()).height = screenWidth / 25;
                    view.findViewById(R.id.user_verified).setVisibility(View.VISIBLE);
                }
                else
                    view.findViewById(R.id.user_verified).setVisibility(View.GONE);
                
                // Cleared first so a recycled row never keeps old text for types that set none
                // below.
                recommendation.setText("");
				
                loadImage(review.getThumb(), null, userImage, "user", screenWidth / 10, screenWidth / 10, true);
				
				if (review.getType().equalsIgnoreCase("favorited"))
					view.setVisibility(View.GONE);
				else if (review.getType().equalsIgnoreCase("rated"))
				{
					// The rating is doubled and cut to an int before lookup. For example, 3.5
					// becomes 7 and 3.7 also becomes 7.
					String notation = " " + ZomatoHelper.getTableBorderChar((int) (review.getRating() * 2.0)) + " ";
					String userAction = getString(R.string.rated_it_string, notation);
					SpannableStringBuilder recText = new SpannableStringBuilder();
					SpannableString textContent = new SpannableString(userAction);
					
					ClickableSpan clickableSpan = new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
						{
						}
						
						@Override
						public void updateDrawState(TextPaint ds)
						{
							super.updateDrawState(ds);
					        ds.setUnderlineText(false);
							// The rating color is given without a leading '#'. Color.parseColor
							// throws on a value that is not hex.
							ds.setColor(Color.parseColor("#"+review.getRatingColor()));
							ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
							ds.setTextSize(getResources().getDimension(R.dimen.size16));
						}
					};
					
					// The styled span covers only the rating notation. If the localized string
					// leaves it out, the text is shown without styling.
					if (userAction.indexOf(notation) > -1)
						textContent.setSpan(clickableSpan, userAction.indexOf(notation), userAction.indexOf(notation) + notation.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					recText.append(textContent);
					
					recommendation.setText(recText, TextView.BufferType.SPANNABLE);
				}
				else if (review.getType().equalsIgnoreCase("reviewed"))
				{
					String notation = " " + ZomatoHelper.getTableBorderChar((int) (review.getRating() * 2.0)) + " ";
					String userAction = getString(R.string.reviewed_and_rated_it_string, notation);
					SpannableStringBuilder recText = new SpannableStringBuilder();
					SpannableString textContent = new SpannableString(userAction);
					
					ClickableSpan clickableSpan = new ClickableSpan()
					{
						@Override
						public void onClick(View widget)
						{
						}
						
						@Override
						public void updateDrawState(TextPaint ds)
						{
							super.updateDrawState(ds);
					        ds.setUnderlineText(false);
							ds.setColor(Color.parseColor("#"+review.getRatingColor()));
							ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
							ds.setTextSize(getResources().getDimension(R.dimen.size16));
						}
					};
					
					if (userAction.indexOf(notation) > -1)
						textContent.setSpan(clickableSpan, userAction.indexOf(notation), userAction.indexOf(notation) + notation.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					recText.append(textContent);
					
					recommendation.setText(recText, TextView.BufferType.SPANNABLE);
				}
				
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only "reviewed" opens the individual review. The other types leave the
						// tap doing nothing.
						if (!review.getType().equalsIgnoreCase("favorited"))
						{
							if (!review.getType().equalsIgnoreCase("rated"))
							{
								if (review.getType().equalsIgnoreCase("reviewed"))
								{
									Intent intent = IndividualReview.createIntent(activity, review.getReviewId(), false);
									intent.putExtra("is_ad", false);
									intent.putExtra("from_search", true);
									startActivity(intent);
								}
							}
						}
					}
				});
				
				view.setVisibility(View.VISIBLE);
			}
			else
				view.setVisibility(View.GONE);
			
			return view;
		}
	}
	
	/**
	 * Pages of ad banners. Views are tagged with their banner index so an existing page is reused
	 * instead of inflated again.
	 */
	private class AdPagerAdapter extends PagerAdapter
	{
		private ArrayList<AdTile> banners;
		private int adIndex;
		
		public AdPagerAdapter(ArrayList<AdTile> banners, int adIndex)
		{
			this.banners = banners;
			this.adIndex = adIndex;
		}
		
		@Override
		public int getCount()
		{
			return banners.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int pos)
		{
			// The modulo keeps the index inside the list even if the pager asks for a higher
			// position.
			final int bannerIndex = pos % this.banners.size();
			
			RelativeLayout adView;
			TextView heading, description;
			ImageView iv;
			
			// A view already in the container with this tag is reused. It is rebound below but not
			// added again.
			if (container.findViewWithTag(bannerIndex) == null)
			{
				adView = (RelativeLayout) inflater.inflate(R.layout.ad_view, null);
				adView.setTag(bannerIndex);
			}
			else
				adView = (RelativeLayout) container.findViewWithTag(bannerIndex);
			
			heading = (TextView) adView.findViewById(R.id.heading_text);
			description = (TextView) adView.findViewById(R.id.description_text);
			
			heading.setText(banners.get(bannerIndex).getHeading());
			description.setText(banners.get(bannerIndex).getDescription());
				
			adView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (banners.get(bannerIndex).getEntityType().equals("restaurant"))
					{
						final Bundle bun = new Bundle();
						bun.putString("Source", "Search Results");
						try{
							// A non-numeric entity id leaves res_id unset instead of stopping the
							// click.
							bun.putInt("res_id", Integer.parseInt(banners.get(bannerIndex).getEntityId()));
						}
						catch(Exception e){}
						
						bun.putBoolean("fromSearchResults", fromSearchResults);
						
						bun.putBoolean("is_ad", true);
						bun.putInt("banner_id", banners.get(bannerIndex).getBannerId());
						bun.putInt("slot_id", banners.get(bannerIndex).getSlotId());
						bun.putBoolean("from_search", true);
						
						Intent myIntent = new Intent(activity.getApplicationContext(), RestaurantPage.class);
						
						myIntent.putExtra("Init", bun);
						startActivity(myIntent);
						
						// slotIndex is one-based: the first banner reports 1.
						AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
					}
					else if (banners.get(bannerIndex).getSearchParam().equals("collection"))
					{
						// Collection ads with an empty id do nothing. A non-numeric id still
						// throws in parseInt.
						if (banners.get(bannerIndex).getEntityId() != null && banners.get(bannerIndex).getEntityId().length() > 0)
						{
							Intent intent=new Intent(activity, CollectionDetailsActivity.class);
							intent.putExtra("id", Integer.parseInt(banners.get(bannerIndex).getEntityId()));
							intent.putExtra("source", "SearchAds");
							startActivity(intent);
						}
					}
					else if (banners.get(bannerIndex).getSearchParam().equals("external_link"))
					{
						// External links need a non-empty URL. They open through the system VIEW
						// action.
						if (banners.get(bannerIndex).getUrlPath() != null && !banners.get(bannerIndex).getUrlPath().isEmpty())
						{
							Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(banners.get(bannerIndex).getUrlPath()));
						    startActivity(viewIntent);
						    AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
						}
					}
					else
					{
						Intent i;
						i=new Intent(activity,SearchResultsActivity.class);
						Bundle bun = new Bundle();
						bun.putString("type", "Search");
						bun.putString("search_title", activity.getResources().getString(R.string.search_header));
						// Builds a query of the form
						// "<searchParam>=<entityId>&banner_id=..&slot_id=..", taken from the
						// banner as is.
						bun.putString("EXTRA_SEARCH_PARAMS", banners.get(bannerIndex).getSearchParam()+"="+banners.get(bannerIndex).getEntityId()+"&banner_id="+banners.get(bannerIndex).getBannerId()+"&slot_id="+banners.get(bannerIndex).getSlotId());
						i.putExtras(bun);
						activity.startActivity(i);
						AnalyticsTracker.sendEvent(activity, "Search", "ClickAd", "bannerId_" + banners.get(bannerIndex).getBannerId() + "&entityId_" + banners.get(bannerIndex).getEntityId() + "&slotId_" + banners.get(bannerIndex).getSlotId() + "&adIndex_" + adIndex + "&slotIndex_" + (bannerIndex + 1));
					}
				}
			});
			
			description.setPadding(screenWidth / 60, 0, screenWidth / 40, screenWidth / 40);
			heading.setPadding(screenWidth / 60, 0, screenWidth / 40, screenWidth / 160);
			adView.findViewById(R.id.obp_gradient_bottom).getLayoutParams().height = screenWidth / 5;
			adView.findViewById(R.id.obp_gradient_bottom).getLayoutParams().width = screenWidth - screenWidth / 10;
			iv = (ImageView) adView.findViewById(R.id.image_container);
			// Image size is fixed by screen width. At 1080 px it is 972 wide and 1080*19/48 = 427
			// high.
			iv.getLayoutParams().height = screenWidth * 19 / 48;
			iv.getLayoutParams().width = screenWidth - screenWidth / 10;
			
			loadImage(banners.get(bannerIndex).getImagePath(), null, iv, "restaurant", screenWidth - screenWidth / 10, screenWidth * 19 / 48, true);
			
			// Checked again so a reused view is not added to its parent twice.
			if (container.findViewWithTag(bannerIndex) == null)
				container.addView(adView);
			
			return adView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			ImageView iv = (ImageView) ((View) object).findViewById(R.id.image_container);
			
			// Clears the bitmap before removal so the page no longer holds the image.
			iv.setImageBitmap(null);
			
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}
    public RelativeLayout containerLayout;
    public int refreshRequestCode;
    public int pageRequestCode;
    private String defaultTitle;
    public boolean firstTime;
    public boolean updateExtraParams;
    public boolean showLogo;

    /**
     * List adapter for search results. Items are either Restaurant2 rows or AdCategorySection
     * pager rows, and both share one inflated layout whose parts are shown or hidden per item
     * type.
     */
    public class RestInfoAdapter extends ArrayAdapter<Object> {

        String reviewsKey = "rest_info_reviews";

        String photosKey = "rest_info_photos";

        String menuKey = "rest_info_menu";

        String distanceInfoId = "rest_info_distance";

        String callButtonId = "rest_call_button";

        String tableBookingKey = "rest_table_booking_view";

        private boolean isCollapsed = false;

        public ArrayList<Object> items;

        public class ResultViewHolder {
            TextView distanceText;
            TextView addressText;
            TextView cuisineText;
            TextView establishmentArrow;
            TextView distanceIcon;
            TextView costText;
            View collectionSeparator;
            View photosRow;
            View menuRow;
            View callRow;
            TextView distanceText2;
            TextView openStatusText;
            View dividerView;
            View adView;
            NoSwipeViewPager adPager;
            View bookmarkRow;
            FlowLayout detailsContainer;
            View restaurantView;
            View bottomDivider;
            LinearLayout infoLayout;
            LinearLayout actionLayout;
            LinearLayout distanceInfo;
            LinearLayout menuInfo;
            LinearLayout collectionRecoInfo;
            RelativeLayout bookingLayout;
            View eventContainer;
            View offerContainer;
            View footerView;
            View highlightView;
            ImageView restaurantImage1;
            ImageView logoImage;
            ImageView iconImage;
            TextView overflowImagesText;
            TextView nameText;
            TextView addressText2;
            TextView cuisinesText;
            TextView establishmentIcon;
            TextView countText;
            TextView badgeText;
        }

        public RestInfoAdapter(Context context, Activity activity, int resource, ArrayList<Object> data) {
            super(context, resource, data);
            items = data;
        }

        @Override
        public View getView(final int position2, View convertView, ViewGroup parent) {
            final Object data = items.get(position2);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.restaurant_details_bosch, null);
            } else if (convertView.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE && data instanceof Restaurant2) {
                convertView = inflater.inflate(R.layout.restaurant_details_bosch, null);
            }

            // The holder is stored in the view tag, so the long sizing block below runs only once
            // per inflated layout. Every later bind reuses the found views and only changes text,
            // visibility and listeners.
            ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ResultViewHolder();
                holder.restaurantView = convertView.findViewById(R.id.restaurant_view);
                holder.adPager = (NoSwipeViewPager) convertView.findViewById(R.id.ad_pager);
                holder.adView = convertView.findViewById(R.id.ad_view);
                holder.bookmarkRow = holder.adView.findViewById(R.id.white_background);
                holder.detailsContainer=(FlowLayout) convertView.findViewById(R.id.rest_details_container);
                holder.highlightView = convertView.findViewById(R.id.rest_image_container);
                holder.footerView = convertView.findViewById(R.id.list_info_container);
                holder.restaurantImage1 = (ImageView) holder.highlightView.findViewById(R.id.rest_image1);
                holder.logoImage = (ImageView) holder.highlightView.findViewById(R.id.rest_image2);
                holder.iconImage = (ImageView) holder.highlightView.findViewById(R.id.rest_image3);
                holder.overflowImagesText = (TextView) holder.highlightView.findViewById(R.id.rest_overflow_images);
                holder.infoLayout = (LinearLayout)convertView.findViewById(R.id.rest_info_reviews);
                holder.actionLayout = (LinearLayout)convertView.findViewById(R.id.rest_info_photos);
                holder.distanceInfo = (LinearLayout)convertView.findViewById(R.id.rest_info_distance);
                holder.menuInfo = (LinearLayout)convertView.findViewById(R.id.rest_info_menu);
                holder.collectionRecoInfo = (LinearLayout)convertView.findViewById(R.id.collection_reco_info);
                holder.bottomDivider = (IconFont)holder.collectionRecoInfo.findViewById(R.id.collection_icon);
                holder.photosRow = holder.collectionRecoInfo.findViewById(R.id.reco_count_container);
                holder.bookingLayout = (RelativeLayout) convertView.findViewById(R.id.list_rest_daily_menu_container);
                holder.eventContainer = convertView.findViewById(R.id.search_event_container);
                holder.offerContainer = convertView.findViewById(R.id.search_offer_container);
                holder.nameText = (TextView) convertView.findViewById(R.id.list_item_name);
                holder.addressText2 = (TextView) convertView.findViewById(R.id.list_item_address);
                holder.cuisinesText = (TextView) convertView.findViewById(R.id.list_item_cuisines);
                holder.establishmentIcon = (TextView) convertView.findViewById(R.id.list_item_estab_icon);
                holder.countText = (TextView) convertView.findViewById(R.id.search_result_rating);
                holder.badgeText = (TextView) convertView.findViewById(R.id.opening_soon);
                holder.distanceText = (TextView) convertView.findViewById(R.id.list_item_distance_from_loc);
                holder.addressText = (TextView) convertView.findViewById(R.id.list_item_cost);
                holder.cuisineText = (TextView) convertView.findViewById(R.id.list_item_estab_type);
                holder.establishmentArrow= (TextView) convertView.findViewById(R.id.list_item_estab_arrow);
                holder.distanceIcon = (TextView) convertView.findViewById(R.id.list_item_distance_from_loc_icon);
                holder.callRow = convertView.findViewById(R.id.order_now_button);
                holder.distanceText2 = (TextView)convertView.findViewById(R.id.order_now_text);
                holder.openStatusText = (TextView)convertView.findViewById(R.id.order_now_icon);
                holder.menuRow = convertView.findViewById(R.id.online_ordering_layout);
                holder.dividerView = convertView.findViewById(R.id.ordering_separator);
                holder.collectionSeparator= convertView.findViewById(R.id.collection_reco_info_seperator);
                holder.costText = (TextView) convertView.findViewById(R.id.list_item_more_locations);

                holder.restaurantView.setBackgroundResource(R.drawable.white_background_with_dark_stroke);
                // All spacing is derived from the screen width in pixels using integer division.
                // On a 1080 px screen, a 1/40 width is 27 px, a 1/80 width is 13 px and a 1/160
                // width is 6 px.
                holder.detailsContainer.setHorizontalSpacing(screenWidth/40);
                holder.detailsContainer.setVerticalSpacing(screenWidth / 80);
                holder.footerView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0f));
                // The recommendation count box is one icon wide plus a gap: 1080/8 + 1080/40 = 135
                // + 27 = 162 px wide and 135 px tall.
                holder.photosRow.getLayoutParams().width = screenWidth/8 + screenWidth/40;
                holder.photosRow.getLayoutParams().height= screenWidth/8;
                holder.establishmentArrow.setPadding(screenWidth/80,0,screenWidth/80,0);
                holder.cuisineText.setPadding(screenWidth/80,0,0, screenWidth/160);
                holder.distanceText.setPadding(screenWidth/80,0,0, 0);
                holder.distanceIcon.setPadding(0, (int)getResources().getDimension(R.dimen.height2),0, 0);
                holder.establishmentIcon.setPadding(0, (int)getResources().getDimension(R.dimen.height1),0, screenWidth/160);
                holder.nameText.setPadding(0,0, 5, screenWidth/160);
                holder.addressText2.setPadding(0,0, 5, screenWidth/160);
                holder.bookingLayout.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                holder.highlightView.setPadding(screenWidth/40,screenWidth/80,screenWidth/40,screenWidth/80);
                holder.footerView.setPadding(screenWidth / 40, screenWidth/40, 0, screenWidth*3/200);
                holder.detailsContainer.setPadding(screenWidth / 40, screenWidth/80, screenWidth / 40, screenWidth/40);
                holder.costText.setPadding(screenWidth/40,screenWidth/40,screenWidth/40,screenWidth/40);
                holder.offerContainer.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                holder.eventContainer.setPadding(screenWidth/40,0,screenWidth/40,screenWidth/80);
                // The rating badge is 21/200 by 3/40 of the width, so 113 x 81 px on a 1080 px
                // screen.
                holder.countText.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*21/200, screenWidth*3/40));

                ((LinearLayout.LayoutParams)holder.restaurantImage1.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                ((LinearLayout.LayoutParams)holder.logoImage.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                ((LinearLayout.LayoutParams)holder.iconImage.getLayoutParams()).setMargins(0,0,screenWidth/30,0);
                holder.bottomDivider.getLayoutParams().width = screenWidth/8;
                holder.bottomDivider.getLayoutParams().height= screenWidth/8;
                // The overflow tile and the three thumbnails share a 1/6-width square, 180 px on a
                // 1080 px screen, so they line up in one row.
                holder.overflowImagesText.getLayoutParams().height = screenWidth/6;
                holder.overflowImagesText.getLayoutParams().width = screenWidth/6;
                holder.overflowImagesText.setGravity(Gravity.CENTER);
                holder.restaurantImage1.getLayoutParams().height = screenWidth/6;
                holder.restaurantImage1.getLayoutParams().width = screenWidth/6;
                holder.logoImage.getLayoutParams().height = screenWidth/6;
                holder.logoImage.getLayoutParams().width = screenWidth/6;
                holder.iconImage.getLayoutParams().height = screenWidth/6;
                holder.iconImage.getLayoutParams().width = screenWidth/6;
                holder.eventContainer.findViewById(R.id.list_rest_event_icon).setMinimumWidth(screenWidth/17);
                holder.menuInfo.setMinimumWidth(screenWidth/16);
                ((TextView)holder.actionLayout.findViewById(R.id.photo_icon)).setMinimumWidth(screenWidth/15);
                ((TextView)holder.infoLayout.findViewById(R.id.review_icon)).setMinimumWidth(screenWidth/15);
                holder.offerContainer.findViewById(R.id.list_rest_offer_icon).setMinimumWidth(screenWidth/17);
                ((RelativeLayout.LayoutParams)holder.bookmarkRow.getLayoutParams()).setMargins(screenWidth/40,0,screenWidth/40,0);
                // The ad card is as tall as the pager plus a 1/15 width and a 1/80 width: 427 + 72
                // + 13 = 512 px on a 1080 px screen. Each term is truncated on its own.
                holder.bookmarkRow.getLayoutParams().height = screenWidth*19/48 + screenWidth/15 + screenWidth/80;
                convertView.findViewById(R.id.sponsored_text).setPadding(screenWidth / 20, screenWidth / 80, 0, screenWidth / 80);
                holder.adPager.setPadding(screenWidth/20,0,screenWidth/20,0);
                holder.adPager.setPageMargin(screenWidth/80);
                // One offscreen page is kept on each side. Side padding with clipToPadding off
                // lets the edges of the neighbouring tiles show next to the current one.
                holder.adPager.setOffscreenPageLimit(1);
                holder.adPager.setClipToPadding(false);
                holder.adPager.getLayoutParams().width = screenWidth;
                // Pager height is 19/48 of the width, so 427 px on a 1080 px screen.
                holder.adPager.getLayoutParams().height = screenWidth*19/48;
                convertView.setTag(holder);
            }

            if (data instanceof Restaurant2) {
                final Restaurant2 restaurant = (Restaurant2)data;
                // Side padding is set on every bind, because a reused row may have had its padding
                // zeroed by an ad bind.
                convertView.setPadding(screenWidth / 40, 0, screenWidth / 40, 0);
                holder.restaurantView.setVisibility(View.VISIBLE);
                holder.adView.setVisibility(View.GONE);
                holder.adPager.setSwipeable(false);

                // A restaurant whose id is zero or negative gets no details. The row is swapped
                // for a freshly built spinner layout, which is returned without a holder tag.
                if (restaurant != null && restaurant.getId() > 0) {
                    holder.addressText.setPadding(0,(int)getResources().getDimension(R.dimen.height1),5,screenWidth/160);
                    holder.cuisinesText.setPadding(0,(int)getResources().getDimension(R.dimen.height1),5,screenWidth/160);
                    // Initial Visibility
                    holder.collectionRecoInfo.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams)holder.collectionSeparator.getLayoutParams()).setMargins(0,0,0,0);
                    holder.collectionSeparator.setVisibility(View.GONE);

                    boolean collections = false;

                    // collections
                    if (restaurant.getFeaturedCollections() != null && restaurant.getFeaturedCollections().size() > 0) {

                        holder.collectionRecoInfo.setVisibility(View.VISIBLE);
                        collections = true;
                        holder.collectionSeparator.setVisibility(View.VISIBLE);
                        holder.collectionRecoInfo.findViewById(R.id.collection_seperator).setVisibility(View.VISIBLE);
                        holder.bottomDivider.setVisibility(View.VISIBLE);
                        holder.bottomDivider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scrolls the row after this one to the top before the overlay
                                // panel is shown. The arrow's left margin is a 1/16 width minus a
                                // 1/40 width, so 67 - 27 = 40 px on a 1080 px screen, placing it
                                // under the collections icon.
                                listView.smoothScrollToPositionFromTop(position2 + 1, 0);
                                final int m = screenWidth/16 - screenWidth/40;
                                ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m, 0, 0, 0);
                                activity.findViewById(R.id.collection_reco_info_container).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // The animating flag blocks a hide while the show
                                        // animation is still running. Touches are always consumed,
                                        // so they never reach the list behind the panel.
                                        if (!animating)
                                            hideWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), v, m, -screenWidth / 16);
                                        return true;
                                    }
                                });

                                ((LinearLayout.LayoutParams) activity.findViewById(R.id.collection_reco_info_subcontainer).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 10, screenWidth / 40, screenWidth / 40);
                                ListView collectionList = (ListView) activity.findViewById(R.id.info_list_collections);
                                collectionList.setDividerHeight(screenWidth / 40);
                                ZSectionHeader tv = (ZSectionHeader)activity.findViewById(R.id.list_heading);
                                tv.setZsectionTitleTextSize(getResources().getDimension(R.dimen.size14));
                                ((LinearLayout.LayoutParams)tv.getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth/20, screenWidth / 80);
                                ((LinearLayout.LayoutParams) collectionList.getLayoutParams()).setMargins(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);

                                // The heading uses the plural form for two or more collections and
                                // the singular form for exactly one. This branch is entered only
                                // when the list is non-empty, so one of the two always applies.
                                if(restaurant.getFeaturedCollections().size()>1){
                                    tv.setZSectionHeaderTitleText(String.format(ResourceUtils.getString(R.string.featured_n_collections),restaurant.getFeaturedCollections().size()));
                                }else if(restaurant.getFeaturedCollections().size()==1){
                                    tv.setZSectionHeaderTitleText(ResourceUtils.getString(R.string.featured_1_collection));
                                }
                                collectionList.setAdapter(new CollectionGridAdapter(activity.getApplicationContext(), R.layout.collection_single_grid_item, restaurant.getFeaturedCollections()));
                                // The panel appears 200 ms after the tap. isAdded() is checked
                                // because the fragment may have been detached during that delay,
                                // and activity views must not be touched then.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (isAdded()) {
                                            activity.findViewById(R.id.collection_reco_info_container).setVisibility(View.VISIBLE);
                                            animating = true;
                                            scaleFromPivot(activity.findViewById(R.id.collection_reco_info_subcontainer), m, -screenWidth / 16);
                                            // animatingOut is set right after the show starts. It
                                            // is only assigned here, while animating gates hiding
                                            // in the touch handler.
                                            animatingOut = true;
                                        }
                                    }
                                }, 200);
                            }
                        });

                    } else {
                        holder.bottomDivider.setVisibility(View.GONE);
                        holder.collectionRecoInfo.findViewById(R.id.collection_seperator).setVisibility(View.GONE);
                    }

                    if (restaurant.getRecommendation() != null && restaurant.getRecommendation().getFoodiesCount() > 0) {
                        holder.collectionRecoInfo.setVisibility(View.VISIBLE);
                        if(!collections) {
                            holder.collectionSeparator.setVisibility(View.VISIBLE);
                        }
                        holder.photosRow.setVisibility(View.VISIBLE);
                        ((TextView) holder.collectionRecoInfo.findViewById(R.id.reco_count)).setText("" + restaurant.getRecommendation().getFoodiesCount());
                        holder.collectionRecoInfo.findViewById(R.id.reco_seperator).setVisibility(View.VISIBLE);

                        // The collections flag is copied into a final local, so the click listener
                        // sees the value from bind time.
                        final boolean collections1=collections;

                        holder.photosRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listView.smoothScrollToPositionFromTop(position2 + 1, 0);
                                int m2;
                                if(collections1) {
                                    // With collections shown, the arrow sits under the second
                                    // icon: 1080/8 + 1080/16 = 135 + 67 = 202 px. Otherwise it
                                    // sits under the first icon at 67 px.
                                    m2= screenWidth / 8 + screenWidth / 16;
                                    ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m2, 0, 0, 0);
                                }else{
                                    m2= screenWidth / 16;
                                    ((LinearLayout.LayoutParams) rootView.findViewById(R.id.arrow_up).getLayoutParams()).setMargins(m2, 0, 0, 0);
                                }
                                final int m=m2;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (isAdded()) {
                                            activity.findViewById(R.id.collection_reco_info_container).setVisibility(View.VISIBLE);
                                            animating = true;
                                            scaleFromPivot(activity.findViewById(R.id.collection_reco_info_subcontainer), m, -screenWidth / 16);
                                            animatingOut = true;
                                        }
                                    }
                                }, 200);

                                activity.findViewById(R.id.collection_reco_info_container).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (!animating)
                                            hideWithAnimation(activity.findViewById(R.id.collection_reco_info_subcontainer), v, m, -screenWidth / 16);
                                        return true;
                                    }
                                });

                                ((LinearLayout.LayoutParams) activity.findViewById(R.id.collection_reco_info_subcontainer).getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 10, screenWidth / 40, screenWidth / 40);
                                ListView reco_list = (ListView) activity.findViewById(R.id.info_list_collections);
                                // This reuses the same overlay list and heading as the collections
                                // panel. The divider height, text colour and text size are
                                // overwritten here, so the collections handler must set its own
                                // values again each time.
                                reco_list.setDividerHeight(0);
                                TextView tv = (TextView) activity.findViewById(R.id.list_heading);
                                tv.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size13));
                                ((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 80);
                                ((LinearLayout.LayoutParams) reco_list.getLayoutParams()).setMargins(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);

                                // The heading is plural for more than one friend and singular for
                                // exactly one. A friend count of 0 leaves whatever text the
                                // heading had before.
                                if(restaurant.getRecommendation().foodiesCount >1) {
                                    tv.setText(String.format(getResources().getString(R.string.n_friends_recommend_this_place), restaurant.getRecommendation().foodiesCount));
                                }else if(restaurant.getRecommendation().foodiesCount ==1){
                                    tv.setText(getResources().getString(R.string.one_friend_recommends_this_place));
                                }

                                reco_list.setAdapter(new RecommendationAdapter(activity, R.layout.recommendation_item, restaurant.getRecommendation().getObjects()));
                            }
                        });

                    }else{
                        holder.collectionRecoInfo.findViewById(R.id.reco_count_container).setVisibility(View.GONE);
                        holder.collectionRecoInfo.findViewById(R.id.reco_seperator).setVisibility(View.GONE);
                    }

                    // Wishlist icon
                    if (restaurant.isUserWishlist()) {
                        convertView.findViewById(R.id.list_item_wishlist_icon).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.list_item_wishlist_icon).setVisibility(View.GONE);
                    }

                    // Other outlets of the chain
                    if (restaurant.getOtherOutletsStr() != null && restaurant.getOtherOutletsStr().trim().length() > 0 && restaurant.getEntityType() != null && restaurant.getEntityType().trim().length() > 0 && restaurant.getEntityId() > 0) {
                        holder.costText.setVisibility(View.VISIBLE);
                        holder.costText.setText(restaurant.getOtherOutletsStr());
                        holder.costText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity.getApplicationContext(), SearchResultsActivity.class);
                                Bundle extras = new Bundle();
                                extras.putString("type", "Search");
                                extras.putString("search_title", activity.getResources().getString(R.string.search_header));
                                // The chain search uses the restaurant's own chain search
                                // parameters. It is tagged with trigger "chain" from page
                                // "search_page".
                                extras.putString("EXTRA_SEARCH_PARAMS", restaurant.getSearchParamsChain());

                                extras.putString("trigger_identifier", "chain");
                                extras.putString("trigger_page", "search_page");

                                intent.putExtras(extras);
                                activity.startActivity(intent);
                            }
                        });
                    } else {
                        holder.costText.setVisibility(View.GONE);
                    }

                    // Name and locality
                    holder.nameText.setText(restaurant.getName());
                    holder.addressText2.setText(restaurant.getLocalityVerbose());
                    holder.cuisinesText.setText(restaurant.getCuisines());


                    //Establishment
                    if (restaurant.getEstablishmentTypes() != null && !restaurant.getEstablishmentTypes().isEmpty() && ZomatoHelper.cuisineIcons.containsKey(restaurant.getEstablishmentTypes().get(0))) {
                        holder.establishmentIcon.setVisibility(View.VISIBLE);
                        holder.cuisineText.setVisibility(View.VISIBLE);
                        holder.establishmentArrow.setVisibility(View.VISIBLE);
                        holder.cuisineText.setText((CharSequence) restaurant.getEstablishmentTypes().get(0));
                        holder.establishmentIcon.setText(ZomatoHelper.cuisineIcons.get(restaurant.getEstablishmentTypes().get(0)));
                    } else {
                        holder.establishmentIcon.setVisibility(View.GONE);
                        holder.cuisineText.setVisibility(View.GONE);
                        holder.establishmentArrow.setVisibility(View.GONE);
                    }

                    // Distance from location
                    if (restaurant.getDistanceFromLoc() != null && !restaurant.getDistanceFromLoc().equals("")) {
                        holder.distanceIcon.setVisibility(View.VISIBLE);
                        holder.distanceText.setText(restaurant.getDistanceFromLoc());
                        holder.distanceText.setVisibility(View.VISIBLE);
                    } else {
                        holder.distanceText.setVisibility(View.GONE);
                        holder.distanceIcon.setVisibility(View.GONE);
                    }

                    // Price range
                    if (city != null) {
                        if (city.useNumericCft()) {
                            holder.addressText.setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.list_item_cost_iconview).setVisibility(View.GONE);
                            // A cost for two of zero or less hides the price text. The cost is
                            // truncated to an int: 499.9 shows as "499".
                            if (restaurant.getCft() > 0) {
                                // The currency either follows the amount ("500 X") or precedes it
                                // ("X 500"), depending on the city.
                                if (city.isCurrencySuffix()) {
                                    holder.addressText.setText(activity.getResources().getString(R.string.for_two, (int) restaurant.getCft() + " " + city.getCurrency()));
                                }else {
                                    holder.addressText.setText(activity.getResources().getString(R.string.for_two, city.getCurrency() + " " + (int) restaurant.getCft()));
                                }
                            } else {
                                holder.addressText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.addressText.setVisibility(View.GONE);
                            TextView price = ((TextView) convertView.findViewById(R.id.list_item_cost_iconview));
                            price.setVisibility(View.VISIBLE);

                            // Icon pricing adds extra bottom padding under the cuisines text: a
                            // 1/80 width plus a 1/160 width, so 13 + 6 = 19 px on a 1080 px
                            // screen.
                            holder.cuisinesText.setPadding(0, (int)getResources().getDimension(R.dimen.height1), 5,screenWidth/80+screenWidth/160);

                            // city is known to be non-null inside this block, so the country id
                            // always comes from the city here.
                            price.setText(ZomatoHelper.getPriceRangeSpannable(getActivity(), city != null ? city.getCountryId() : 0, restaurant.getPriceRange(), true));
                        }
                    }

                    // Offer
                    if (restaurant.getOffers() != null && !restaurant.getOffers().isEmpty()) {
                        // An offer row removes the bottom padding from the price text. That
                        // padding was set at the top of the bind, which is why it is reset there
                        // on every bind.
                        holder.addressText.setPadding(0, (int)getResources().getDimension(R.dimen.height1),5,0);
                        holder.offerContainer.setVisibility(View.VISIBLE);
                        Offer offer = restaurant.getOffers().get(0);
                        ((TextView) holder.offerContainer.findViewById(R.id.list_rest_offer_text)).setText(offer.getOfferText());
                    } else {
                        holder.offerContainer.setVisibility(View.GONE);
                    }

                    // Events
                    if (restaurant.getZomatoEvents() != null && !restaurant.getZomatoEvents().isEmpty()) {
                        holder.eventContainer.setVisibility(View.VISIBLE);
                        EventInfo event = restaurant.getZomatoEvents().get(0);
                        ((TextView) holder.eventContainer.findViewById(R.id.list_rest_event_text)).setText(event.getTitle());
                    } else {
                        holder.eventContainer.setVisibility(View.GONE);
                    }

                    // Highlighted review
                    if (!restaurant.getHighlightReview().equals("")) {
                        View reviewContainer = convertView.findViewById(R.id.review_container);
                        TextView review = (TextView) convertView.findViewById(R.id.review_text);
                        reviewContainer.setPadding(screenWidth/40, 0, screenWidth/40, screenWidth/80);
                        reviewContainer.findViewById(R.id.quote_icon).setMinimumWidth(screenWidth/18);
                        review.setText(restaurant.getHighlightReview());
                        reviewContainer.setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.review_container).setVisibility(View.GONE);
                    }

                    // Highlighted dish
                    if (!restaurant.getHighlightDish().equals("")) {
                        View dishcontainer = convertView.findViewById(R.id.list_rest_dish_container);
                        dishcontainer.setPadding(screenWidth/40, 0, screenWidth/40, screenWidth/80);
                        dishcontainer.setVisibility(View.VISIBLE);
                        ((TextView) dishcontainer.findViewById(R.id.list_rest_dish_text)).setText(restaurant.getHighlightDish());
                    } else {
                        convertView.findViewById(R.id.list_rest_dish_container).setVisibility(View.GONE);
                    }

                    holder.countText.setText(restaurant.getUserVisibleRating());
                    ((GradientDrawable) holder.countText.getBackground()).setColor(Color.parseColor("#" + restaurant.getRatingColor()));

                    // Opening-soon restaurants show the badge in place of the rating. The padding
                    // of the rating container is the same in both branches.
                    if (restaurant.isOpeningSoon()) {
                        holder.badgeText.setVisibility(View.VISIBLE);
                        holder.countText.setVisibility(View.GONE);
                        convertView.findViewById(R.id.rating_container).setPadding(0,screenWidth/40,screenWidth/40,screenWidth*3/200);
                    } else {
                        holder.badgeText.setVisibility(View.GONE);
                        holder.countText.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.rating_container).setPadding(0,screenWidth/40,screenWidth/40,screenWidth*3/200);
                    }


                    // Daily Menus
                    if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                        holder.bookingLayout.setVisibility(View.VISIBLE);
                        // All four dish slots are hidden first, and the loop below re-shows only
                        // the slots that hold a dish. A row reused from a restaurant with more
                        // dishes keeps no leftovers.
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_1).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_2).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_3).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_4).setVisibility(View.GONE);
                        holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_label).setPadding(0,0,0,screenWidth/40);

                        // check if valid times exist
                        if (restaurant.getDailyMenuStartTime() != null && restaurant.getDailyMenuStartTime().trim().length() > 0 && restaurant.getDailyMenuEndTime() != null && restaurant.getDailyMenuEndTime().trim().length() > 0) {
                            ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time)).setText(restaurant.getDailyMenuStartTime()+ "-"+restaurant.getDailyMenuEndTime());
                        } else {
                            holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time_icon).setVisibility(View.GONE);
                            holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_time).setVisibility(View.GONE);
                        }

                        DailyMenu dailyMenu = restaurant.getDailyMenus().get(0);
                        if (dailyMenu.getDishes() != null && !dailyMenu.getDishes().isEmpty()) {
                            // At most four dishes are shown, in slots 1 to 4. The loop stops after
                            // the fourth.
                            for (int j = 0; j < dailyMenu.getDishes().size(); j++) {
                                Dish2 dish = dailyMenu.getDishes().get(j);
                                if (j == 0) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_1));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_1).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_1)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_1));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_1)).setText(dish.getPrice());   // Dish price
                                } else if (j == 1) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_2));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_2).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_2)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_2));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_2)).setText(dish.getPrice());   // Dish price
                                } else if (j == 2) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_3));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_3).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_3)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_3));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_3)).setText(dish.getPrice());   // Dish price
                                } else if (j == 3) {
                                    styleMenuContainer(convertView.findViewById(R.id.daily_menu_dish_container_4));   // Container style
                                    holder.bookingLayout.findViewById(R.id.daily_menu_dish_container_4).setVisibility(View.VISIBLE);
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_4)).setText(dish.getName());   // Dish name
                                    styleMenuDish(convertView.findViewById(R.id.list_rest_daily_menu_dish_4));   // Dish style
                                    ((TextView) holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_dish_price_4)).setText(dish.getPrice());   // Dish price
                                    break;
                                }
                            }

                            // see more
                            if (dailyMenu.getDishes().size() > 4) {
                                View seeMoreView = holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_see_more);
                                seeMoreView.setVisibility(View.VISIBLE);
                                styleMenuContainer(seeMoreView);

                                seeMoreView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        trackSearch("Menu_" + restaurant.getId());
                                        if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                                        }
                                    }
                                });
                            } else {
                                holder.bookingLayout.findViewById(R.id.list_rest_daily_menu_see_more).setVisibility(View.GONE);
                            }
                        } else {
                            holder.bookingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bookingLayout.setVisibility(View.GONE);
                    }

                    // Photos
                    if (restaurant.getPhotoCount() > 0 && restaurant.getPhotos() != null && !restaurant.getPhotos().isEmpty()) {
                        ArrayList<Photo2> photos = restaurant.getPhotos();
                        holder.highlightView.setVisibility(View.VISIBLE);
                        holder.restaurantImage1.setVisibility(View.GONE);
                        holder.logoImage.setVisibility(View.GONE);
                        holder.iconImage.setVisibility(View.GONE);
                        holder.overflowImagesText.setVisibility(View.GONE);

                        int childIndex = 0;
                        // At most three thumbnails are shown, in the three fixed image slots, each
                        // loaded at 2/12 of the screen width (180 px on a 1080 px screen). All
                        // three slots and the overflow text are hidden first, because a reused row
                        // may have shown more.
                        int photoCount = Math.min(restaurant.getPhotos().size(), 3);
                        for (childIndex = 0; childIndex < photoCount; childIndex++) {
                            ImageView image;
                            if (childIndex == 0) {
                                image = holder.restaurantImage1;
                            } else if (childIndex == 1) {
                                image = holder.logoImage;
                            } else {
                                image = holder.iconImage;
                            }
                            String thumbUrl = photos.get(childIndex).getThumbUrl();

                            image.setVisibility(View.VISIBLE);
                            image.setBackgroundResource(R.drawable.search_rest_images_background);
                            loadImage(thumbUrl, null, image, "restaurant", screenWidth*2/12, screenWidth*2/12, true);

                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }
                            });
                        }

                        // bind more photos text
                        if (childIndex == photoCount && restaurant.getPhotoCount() > 3) {
                            holder.overflowImagesText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }
                            });
                            holder.overflowImagesText.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder();

                            SpannableString ss = new SpannableString("+");
                            ClickableSpan moreClickable = new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ShowPhotos.class);
                                    intent.putExtra("restaurant_object", restaurant);
                                    intent.putExtra("source", "restaurant_page");
                                    intent.putExtra("is_ad", false);
                                    intent.putExtra("from_search", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setTextSize(activity.getResources().getDimension(R.dimen.size18));
                                    ds.setColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                                }
                            };
                            // Only the "+" sign opens the gallery through its span. The number
                            // span only styles the text, and taps on the tile itself use the click
                            // listener set above.
                            ss.setSpan(moreClickable, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(ss);
                            ss = new SpannableString(Integer.toString(restaurant.getPhotoCount() - 3));
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setTextSize(activity.getResources().getDimension(R.dimen.size18));
                                    ds.setColor(activity.getResources().getColor(ZTextView.GREY_COLOR));
                                }
                            };
                            ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(ss);
                            holder.overflowImagesText.setText(ssb);
                        }
                    } else {
                        holder.highlightView.setVisibility(View.GONE);
                    }

                    // click listener
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();
                            extras.putString("Source", "Search Results");
                            extras.putInt("res_id", restaurant.getId());
                            extras.putBoolean("is_ad", false);
                            extras.putBoolean("from_search", true);

                            Intent intent = new Intent(activity.getApplicationContext(), RestaurantPage.class);
                            intent.putExtra("Init", extras);
                            startActivity(intent);
                        }
                    });

                    // The call button needs a phone string longer than one character. A single
                    // character or an empty string hides it.
                    if (restaurant.getPhone().length() > 1) {
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.search_call_button).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                {
                                    String phoneNumber = restaurant.getPhone();
                                    // The phone field may hold several numbers separated by ':'.
                                    // Only the first token is offered for dialling: "123:456"
                                    // shows and dials "123". A string made only of colons yields
                                    // no token, and no dialog is built.
                                    StringTokenizer strtok = new StringTokenizer(phoneNumber, ":");
                                    String next = null;

                                    // The tap itself is reported with action "1::1". Confirming
                                    // the call in the dialog reports action "2", so the two events
                                    // can be told apart.
                                    sendCallEvent("1::1", restaurant.getId());

                                    if (strtok.hasMoreTokens()) {
                                        next = strtok.nextToken();
                                    }

                                    final String displaystr = next;

                                    if (restaurant.getPhone().length() > 1) {
                                        if (displaystr != null) {
                                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + displaystr));
                                            ZCustomDialog callDialog = new ZCustomDialog.Builder(getActivity()).setMessage(displaystr).setPositiveButtonRes(R.string.dialog_call).setNegativeButtonRes(R.string.dialog_cancel).setButtonListener(new ZCustomDialog.ButtonListener() {

                                                @Override
                                                public void onPositiveButtonClicked(ZCustomDialog fragment) {
                                                    sendCallEvent("2", restaurant.getId());
                                                    fragment.dismiss();
                                                    try {
                                                        trackSearch("Call_" + restaurant.getId());
                                                        // ACTION_CALL is started for a result with request
                                                        // code 20. If no activity can handle it, the
                                                        // exception is caught and the tap does nothing
                                                        // further.
                                                        startActivityForResult(intent, 20);
                                                    } catch (ActivityNotFoundException exception) {
                                                    }
                                                }

                                                @Override
                                                public void onNegativeButtonClicked(ZCustomDialog fragment) {
                                                    fragment.dismiss();
                                                }

                                            }).create();
                                            callDialog.setCancelable(true);
                                        }
                                        AnalyticsTracker.sendEvent(activity, "Search", "RestaurantCall", "");
                                    }
                                }
                            }
                        });
                    } else {
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.GONE);
                    }

                    // Distance is skipped in four cases: for ads, when the device position is
                    // exactly (0, 0), when the restaurant position is exactly (0, 0), and when the
                    // restaurant's city differs from app.currentCityId. The value (0, 0) is
                    // treated as "no location known".
                    if (restaurant.isAdvertisement() || (latitude == 0.0 && longitude == 0.0) || (restaurant.getLatitude() == 0.0 && restaurant.getLongitude() == 0.0) || restaurant.getCityId() != app.currentCityId) {
                        holder.distanceInfo.setVisibility(View.GONE);
                        ((TextView)locationContainer.findViewById(R.id.current_location_text)).setVisibility(View.GONE);
                    } else {
                        ((TextView) holder.distanceInfo.findViewById(R.id.search_distance_text)).setText(ZomatoHelper.formatDistance(ZomatoHelper.distanceKm(latitude,longitude, restaurant.getLatitude(), restaurant.getLongitude()) * 1000D,city.useMiles()));
                        ((TextView) holder.distanceInfo.findViewById(R.id.dist_icon)).setText("\u00b4");
                        holder.distanceInfo.setVisibility(View.GONE);
                    }

                    // The details strip (menu, reviews, photos, booking) is shown only when at
                    // least one of those four parts is visible. Each branch below sets this flag,
                    // so a new part added to the strip must set it too.
                    boolean hasDetails = false;

                    if (!restaurant.isMenuFlag()) {
                        holder.menuInfo.setVisibility(View.GONE);
                    } else {
                        hasDetails = true;
                        holder.menuInfo.setVisibility(View.VISIBLE);
                    }

                    if (restaurant.getAllReviewsCount() > 0) {
                        ((TextView) holder.infoLayout.findViewById(R.id.reviews_text)).setText("" + restaurant.getAllReviewsCount());
                        holder.infoLayout.setVisibility(View.VISIBLE);
                        hasDetails = true;
                    } else {
                        holder.infoLayout.setVisibility(View.GONE);
                    }

                    if (restaurant.getPhotoCount() > 0) {
                        ((TextView) (holder.actionLayout).findViewById(R.id.photos_text)).setText("" + restaurant.getPhotoCount());
                        holder.actionLayout.setVisibility(View.VISIBLE);
                        hasDetails = true;
                    } else {
                        holder.actionLayout.setVisibility(View.GONE);
                    }


                    // Table booking overrides the call button. This check runs after the phone
                    // logic above, so a restaurant that supports either booking flag ends up with
                    // the call button hidden even when it has a phone number. Moving this block
                    // above the phone check would let the phone branch show the button again.
                    if(restaurant.isMezzoSupport() || restaurant.isMedioSupport()){
                        convertView.findViewById(R.id.book_table_container).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.search_call_button).setVisibility(View.GONE);
                        hasDetails = true;
                        convertView.findViewById(R.id.book_table_container).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BookingManager.startTracking(activity, restaurant, "searchPage");
                                // The booking label joins a fixed prefix, the restaurant name and
                                // the id with '/'.
                                String label = "search_results_Boach"+"/" +restaurant.getName()+"/"+restaurant.getId();
                                AnalyticsTracker.sendEvent(activity, "BookTableAndroid", "SelectBooking", label);
                            }
                        });
                    }else{
                        convertView.findViewById(R.id.book_table_container).setVisibility(View.GONE);
                    }

                    if (hasDetails) {
                        holder.detailsContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.detailsContainer.setVisibility(View.GONE);
                    }

                    // action menu
                    holder.distanceInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Distance_" + restaurant.getId());
                            // Distance taps are tracked under "Distance_" plus the restaurant id
                            // before the directions open.
                            openDirections(restaurant);
                        }
                    });

                    holder.bookingLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Menu_" + restaurant.getId());
                            if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                            }
                        }
                    });

                    holder.menuInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Menu_" + restaurant.getId());
                            if (restaurant.getDailyMenus() != null && !restaurant.getDailyMenus().isEmpty()) {
                            } else {
                                // The menu gallery opens at the first page with type "menu", and
                                // carries the phone number so it can be shown there.
                                Intent menuGallery = new Intent(activity, ZMenuGallery.class);
                                menuGallery.putExtra("position", 0);
                                menuGallery.putExtra("type", "menu");
                                menuGallery.putExtra("res_id", restaurant.getId());
                                menuGallery.putExtra("res_phone", restaurant.getPhone());
                                menuGallery.putExtra("is_ad", false);
                                menuGallery.putExtra("from_search", true);
                                startActivity(menuGallery);
                            }
                        }
                    });

                    holder.infoLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Review_" + restaurant.getId());
                            Intent reviewsIntent = new Intent(activity, RestaurantReviews.class);
                            reviewsIntent.putExtra("res_id", restaurant.getId());
                            reviewsIntent.putExtra("res_name", restaurant.getName());
                            reviewsIntent.putExtra("is_ad", false);
                            reviewsIntent.putExtra("from_search", true);
                            startActivity(reviewsIntent);
                        }
                    });


                    holder.actionLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackSearch("Photo_" + restaurant.getId());
                            Intent intent = new Intent(activity, ShowPhotos.class);
                            intent.putExtra("restaurant_object", restaurant);
                            intent.putExtra("source", "restaurant_page");
                            intent.putExtra("is_ad", false);
                            intent.putExtra("from_search", true);
                            startActivity(intent);
                        }
                    });

                    // Online ordering shows only when four things hold: delivery info is present,
                    // the restaurant has online delivery, preferences are available, and the
                    // "onlineOrderingEnabled" preference is true. It defaults to false when the
                    // key is absent.
                    if (restaurant.getDeliveryInfo() != null && restaurant.isHasOnlineDelivery() && prefs!=null && prefs.getBoolean("onlineOrderingEnabled",false)) {
                        ZMenuInfo deliveryInfo = restaurant.getDeliveryInfo();
                        holder.menuRow.setVisibility(View.VISIBLE);
                        holder.dividerView.setVisibility(View.VISIBLE);

                        // The delivery rating is truncated toward zero: 3.7 gives 3. Any strictly
                        // positive rating below 1 is raised to 1, so 0.4 gives 1, while 0 stays 0.
                        int rating = (int)deliveryInfo.getDeliveryRating();
                        // Float.compare is used instead of a plain comparison. Under
                        // Float.compare, -0.0 counts as lower than 0 and NaN counts as greater
                        // than 0.
                        if (Float.compare(deliveryInfo.getDeliveryRating(), 0) > 0) {
                            rating = Math.max(1, rating);
                        }

                        // Delivery icons are 33/400 of the screen width each way, so 89 px on a
                        // 1080 px screen, with a right margin of a 1/80 width (13 px).
                        int mapIconDim = screenWidth*33/400;
                        LinearLayout.LayoutParams iconMargin = new LinearLayout.LayoutParams(mapIconDim, mapIconDim);
                        iconMargin.rightMargin = screenWidth/80;
                        holder.menuRow.setPadding(screenWidth/40,screenWidth/40,screenWidth/40,screenWidth/40);
                        holder.callRow.setPadding(screenWidth / 40, screenWidth/80, screenWidth / 40, screenWidth/80);

                        if (restaurant.isDeliveringNow()) {
                            holder.distanceText2.setText(getResources().getString(R.string.order_now_value));
                            holder.callRow.setEnabled(true);
                            try {
                                // The text colour comes from a colour state list read from an XML
                                // colour resource. If parsing throws, the exception is logged and
                                // the text keeps whatever colour the recycled row last had.
                                final XmlResourceParser parser = getResources().getXml(R.color.z_grey_dark_color);
                                final ColorStateList textStateList = ColorStateList.createFromXml(getActivity().getResources(), parser);
                                holder.distanceText2.setTextColor(textStateList);
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }

                            holder.callRow.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (restaurant != null) {
                                    }
                                }
                            });

                        } else {
                            // When the restaurant is not delivering now, the order row is disabled
                            // and greyed out.
                            holder.callRow.setEnabled(false);
                            holder.distanceText2.setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
                            if( deliveryInfo.getStatus() == 0) {
                                holder.distanceText2.setText(getResources().getString(R.string.offline));
                            }else {
                                holder.distanceText2.setText(getResources().getString(R.string.offline));
                            }
                        }
                    } else {
                        holder.menuRow.setVisibility(View.GONE);
                        holder.dividerView.setVisibility(View.GONE);
                    }
                } else {
                    // This placeholder row is built in code rather than inflated from
                    // restaurant_details_bosch. It carries only a centred small progress spinner.
                    LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                    layout.setBackgroundResource(R.color.color_white);
                    layout.setClickable(false);
                    // The placeholder height is two tenths of the screen width, so 216 px on a
                    // 1080 px wide screen.
                    layout.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth*2/10));
                    layout.setGravity(Gravity.CENTER);

                    ProgressBar spinner = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);

                    layout.addView(spinner);
                    spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    convertView = layout;
                }
            } else if (data instanceof AdCategorySection) {
                final AdCategorySection adCategory = (AdCategorySection)data;
                convertView.setPadding(0,0,0,0);
                holder.restaurantView.setVisibility(View.GONE);
                holder.adView.setVisibility(View.VISIBLE);
                // The delivery row and its divider sit outside the restaurant view, so an ad row
                // hides them explicitly.
                holder.menuRow.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                // Ad positions are reported 1-based. The item at list position 4 is ad index 5,
                // and page 0 of its pager is slot index 1.
                AdPagerAdapter adPagerAdapter = new AdPagerAdapter(adCategory.getTiles(),position2+1);
                holder.adPager.setAdapter(adPagerAdapter);
                holder.adPager.setSwipeable(true);


                holder.adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position4) {
                        // Analytics failures, such as a tile that is not an AdTile or an index
                        // past the end of the list, are ignored so a swipe never crashes.
                        try {
                                AnalyticsTracker.sendEvent(activity, "Search", "SwipeAd", "bannerId_" + adCategory.getTiles().get(position4).getBannerId() + "&entityId_" + adCategory.getTiles().get(position4).getEntityId() + "&slotId_" + adCategory.getTiles().get(position4).getSlotId()+ "&adIndex_" + (position2+1) + "&slotIndex_" + (position4 + 1));
                        } catch(Exception e){}
                                }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

            }
            return convertView;
        }

		// Restarts pending image loads once scrolling has stayed idle for a short delay.
		public void reloadVisibleImages(int pageScrollState) {
			// Stored on the fragment so the delayed runnables below can see whether scrolling
			// resumed since they were scheduled.
			loadMode = pageScrollState;
			if (pageScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Waits 50 ms and checks the idle state again both before and after moving to the
				// UI thread, so a fling that starts in the meantime cancels the reload.
				scheduler.schedule(new Runnable() {
					@Override
					public void run() {
						if (loadMode == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (loadMode == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
										boolean cleanupNeeded = false;
										ArrayList<ImageLoadTask> tempTasks = new ArrayList<>();
										for (ImageLoadTask tempTask : activeDownloads) {
											// A task with an empty url is restarted from
											// originalUrl in the branch below instead.
											if (!tempTask.url.equals("")) {
												if (tempTask.imageViewRef != null
														&& tempTask.imageViewRef
																.get() != null) {
													ImageLoadTask checkTask = getImageTask(tempTask.imageViewRef
															.get());
													// The view may have been recycled for another row;
													// the task is restarted only if the view's current
													// task still points at the same image.
													if (checkTask != null
															&& checkTask.originalUrl
																	.equals(tempTask.url)) {
														ImageLoadTask newTask = new ImageLoadTask(
																tempTask.url,
																tempTask.imageViewRef
																		.get(),
																tempTask.reqWidth,
																tempTask.reqHeight,
																tempTask.useCache,
																tempTask.roundImage,
																tempTask.photoType);
														try {
															newTask.executeOnExecutor(
																	ZomatoHelper.ioExecutor,
																	new Void[0]);
														} catch (RejectedExecutionException ex) {
															ZomatoHelper.taskQueue
																	.clear();
														}
														tempTasks.add(0, newTask);
													} else {
														// A mismatch means rows changed under their views; a
														// full rebind is requested instead of restarting
														// tasks.
														cleanupNeeded = true;
													}
												}
											} else {
												if (!tempTask.originalUrl.equals("")
														&& tempTask.imageViewRef != null
														&& tempTask.imageViewRef
																.get() != null) {
													ImageLoadTask checkTask = getImageTask(tempTask.imageViewRef
															.get());
													if (checkTask != null
															&& checkTask.originalUrl
																	.equals(tempTask.originalUrl)) {
														ImageLoadTask newTask = new ImageLoadTask(
																tempTask.originalUrl,
																tempTask.imageViewRef
																		.get(),
																tempTask.reqWidth,
																tempTask.reqHeight,
																tempTask.useCache,
																tempTask.roundImage,
																tempTask.photoType);
														try {
															newTask.executeOnExecutor(
																	ZomatoHelper.ioExecutor,
																	new Void[0]);
														} catch (RejectedExecutionException ex) {
															ZomatoHelper.taskQueue
																	.clear();
														}
														tempTasks.add(0, newTask);
													} else {
														cleanupNeeded = true;
													}
												}
											}
										}
										// Every pass rebuilds the tracked list: it holds only the
										// restarted tasks, or is left empty when a rebind was
										// requested, since the rebind starts new loads.
										activeDownloads.clear();
										if (cleanupNeeded) {
											RestInfoAdapter.this.notifyDataSetChanged();
										} else {
											activeDownloads.addAll(tempTasks);
										}
									}
								}
							});
						}
					}
				}, 50L, TimeUnit.MILLISECONDS);
			}
		}

        public RestInfoAdapter(Context context, int textViewResourceId,
                               ArrayList<Object> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    private class CollectionGridAdapter extends ArrayAdapter<CollectionInfo> {
        private ArrayList<CollectionInfo> items;

        public CollectionGridAdapter(Context context, int textViewResourceId, ArrayList<CollectionInfo> items) {
            // The item list is not handed to ArrayAdapter, whose own list stays empty. getCount
            // and getView therefore read items directly, and both methods must keep doing so.
            super(context, textViewResourceId);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            // A recycled view is reused only if it holds the grid item title. Any other recycled
            // row layout is replaced by a fresh inflate.
            if (convertView == null || convertView.findViewById(R.id.collection_grid_item_title)==null)
                convertView = inflater.inflate(R.layout.collection_single_grid_item, null);
            // Row height is a third of the screen width, e.g. 1080 px wide gives 360 px.
            convertView.findViewById(R.id.collection_grid_item_container).getLayoutParams().height = screenWidth / 3;
            final RoundedImageView img = ((RoundedImageView) convertView.findViewById(R.id.collection_grid_item_image));
            img.setOval(false);
            // Image is 90% of the screen width by a third of it, e.g. 972 x 360 px for a 1080 px
            // screen. The same size is passed to loadImage below.
            img.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 9 / 10, screenWidth / 3));
            img.setTag("");
            CollectionInfo cInfo =  items.get(position);

            // A null entry or a non-positive id is drawn as an empty placeholder. Its content and
            // progress are hidden, and it is not clickable.
            if(cInfo == null || cInfo.getId()<=0){
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.GONE);
                convertView.findViewById(R.id.collection_progress).setVisibility(View.GONE);
                convertView.setClickable(false);
            }

            else {
                // Search-type collections with no restaurant count hide the count line entirely.
                if(items.get(position).getType().equalsIgnoreCase(CollectionInfo.TYPE_SEARCH)
                        && items.get(position).getOutletCount()==0){
                    convertView.findViewById(R.id.collection_grid_item_count).setVisibility(View.GONE);
                }
                else
                    convertView.findViewById(R.id.collection_grid_item_count).setVisibility(View.VISIBLE);
                loadImage(items.get(position).getImageUrl(), null, img, "photo",  screenWidth * 9 / 10, screenWidth / 3, true);

                    ((TextView) convertView.findViewById(R.id.collection_grid_item_title)).setText(items.get(position).getName(true));
                // Chooses between the plural and singular string. A count of 0 or less hides the
                // count.
                if(items.get(position).getOutletCount() > 1)
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.n_outlets), items.get(position).getOutletCount()));
                else if(items.get(position).getOutletCount() == 1)
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setText(String.format(getResources().getString(R.string.one_outlet), items.get(position).getOutletCount()));
                else
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_count)).setVisibility(View.GONE);
                // Padding scales with screen width, e.g. 1080 / 80 = 13 px after integer division.
                convertView.findViewById(R.id.collection_grid_item_count_container).setPadding(0, screenWidth / 80, 0, 0);
                convertView.findViewById(R.id.collection_grid_item_title).setPadding(0, 0, 0, screenWidth / 80);
                if (items.get(position).isNew()) {
                    // Flag padding is width / 120 (9 px at 1080) and count padding is width / 60
                    // (18 px). This applies only while a "new" or "updated" flag is shown.
                    convertView.findViewById(R.id.collection_grid_item_update_flag).setPadding(screenWidth / 120, 0, screenWidth / 120, 0);
                    convertView.findViewById(R.id.collection_grid_item_count).setPadding(screenWidth / 60, 0, 0, 0);
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setText(getResources().getString(R.string.new_caps));
                    ((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag)).setVisibility(View.VISIBLE);
                } else if (items.get(position).isUpdated()) {
                    convertView.findViewById(R.id.collection_grid_item_update_flag).setPadding(screenWidth / 120, 0, screenWidth / 120, 0);
                    convertView.findViewById(R.id.collection_grid_item_count).setPadding(screenWidth / 60, 0, 0, 0);
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setText(getResources().getString(R.string.updated_caps));
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setVisibility(View.VISIBLE);
                } else
                    (((TextView) convertView.findViewById(R.id.collection_grid_item_update_flag))).setVisibility(View.GONE);
                // Left inset is a twentieth of the screen width, e.g. 54 px at 1080.
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setPadding(screenWidth / 20, 0, 0, 0);
                ((TextView) convertView.findViewById(R.id.collection_grid_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size22));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Event label is the plain title with spaces turned into hyphens, then
                            // "_" and the city id as a long, e.g. "Best Cafes" in city 1 gives
                            // "Best-Cafes_1". A tracking failure is only logged, so navigation
                            // still happens.
                            AnalyticsTracker.sendEvent(activity, "collections", "homeview_to_collectionview", items.get(position).getName(false).replace(" ", "-") + "_" + (long) app.cityId);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        // The new and updated flags are cleared on the item before navigating, so
                        // the badge is gone when the grid is drawn again.
                        items.get(position).setNew(false);
                        items.get(position).setUpdated(false);

                        // Search-type collections open a search instead of the collection details
                        if(items.get(position).getType().equalsIgnoreCase(CollectionInfo.TYPE_SEARCH))
                            openSearchResults(v,  items.get(position).getSearchParam(), "SEARCH_PARAMETER", null);
                        else {
                            // The details screen reads these extras by key. Renaming a key here
                            // requires the same change on the receiving side.
                            Intent intent = new Intent(activity, CollectionDetailsActivity.class);
                            intent.putExtra("id", items.get(position).getId());
                            intent.putExtra("city_id", app.cityId);
                            intent.putExtra("res_count", items.get(position).getOutletCount());
                            intent.putExtra("title",  items.get(position).getName(true));
                            intent.putExtra("ga_title", items.get(position).getName(false).replace(" ", "-"));
                            intent.putExtra("font_type", items.get(position).getFontType());
                            intent.putExtra("image_url", items.get(position).getImageUrl());
                            intent.putExtra("fromHome", true);
                            intent.putExtra("share_url", items.get(position).getShareUrl());
                            intent.putExtra("is_ad", false);
                            intent.putExtra("from_search", true);
                            startActivity(intent);
                        }
                    }
                });
                convertView.findViewById(R.id.collection_grid_item_subcontainer).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.collection_progress).setVisibility(View.GONE);
            }
            return convertView;

        }
    }

    String searchTitle;

    String searchParams;



    private Uri contentUri;

    private float density;

    private String pageName;

    private String sourceName;

    private int photoRequestCode;

    private int locationSettingsRequestCode;

    private String triggerPage;

    Runnable pendingRunnable;

    /**
     * Debounces typed search input. Each task records its query, waits about 500 ms, and then
     * checks whether currentQuery still equals it. Suggestions are fetched only when the query is
     * unchanged and at least two characters long, so a fast burst of typing ends in at most one
     * suggestion request, for the last text.
     */
    private class QueryDelayTask extends AsyncTask<Void, Void, Boolean> {
        int startTime;

        String query;

        int taskIndex;

        public QueryDelayTask(String query, int taskIndex) {
            this.query = query;
            this.taskIndex = taskIndex;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.log("url", "in task: " + taskIndex + ", size: " + pendingQueryTasks.size());
            // Both timestamps are cast to int, so their difference stays correct across an int
            // wrap-around for any wait shorter than about 24 days. A 500 ms delay is far inside
            // that range.
            startTime = (int) System.currentTimeMillis();
        }

        // Waits 500 ms, then reports whether the query is still the current one
        @Override
        protected Boolean doInBackground(Void... params) {
            while ((int) System.currentTimeMillis() - startTime < 500) {
            }
            // The comparison runs on the background thread against the shared currentQuery field.
            // A query typed after the wait ends is seen only by its own task.
            return query.equals(currentQuery);
        }

        @Override
        protected void onPostExecute(Boolean isCurrent) {
            // A single-character query is never sent, even when it is current. The task index only
            // appears in the log line.
            if (isCurrent && query.length() >= 2) {
                // The request runs on the thread pool executor, so it does not queue behind other
                // AsyncTasks on the default serial executor. The second argument is passed as the
                // string "true".
                new LocationSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query, "true"});
            }
        }
    }
	private TextView headerTitleText;
	private SearchResponse searchFilter;
	private String searchQuery;
	public int pageOffset;
	public boolean listShown;
	boolean isListMode;
	boolean refreshCurrentLocation;
	boolean forceRefresh;
	boolean refreshOtherLocation;
	private boolean trackTotalCount;
	private int requestState;
	private boolean updateFilterLocation;
	private boolean hasExpandOption;

	// Reports a directions request for a restaurant at the user's position.
	private class DirectionsTrackTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String[]) args);
		}

		protected Void runInBackground(String... params) {
			try {
				RequestCache.requestUrl(ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + params[0]
						+ "&lat=" + app.latitude + "&lon=" + app.longitude + NetworkUtils.getLanguageParams());
			} catch (Exception e) {}
			return null;
		}
	}

	private class CityRefreshTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		protected Boolean runInBackground(Void... params) {
			Boolean result;
			try {
				CityDataLoader.loadCityData(city.getId());
				result = true;
			} catch (Exception e) {
				CrashReporter.logException(e);
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// The fragment may have been detached while the fetch ran; touching views or resources
			// then would fail, so nothing is applied.
			if (isAdded() && result) {
				CityDataLoader.getCuisineNames(city.getId());
				refreshFilterPages();
				reloadResults();
			}
		}
	}

	private class SearchQueryTask extends AsyncTask {
		String url;
		private SearchResponse response;
		private String query;
		private String type;
		private String sort;
		private String offset;
		private ArrayList<Restaurant2> results = new ArrayList<>();

		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String[]) args);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		@Override
		protected void onPreExecute() {
			if (!isListMode) {
				if (mapHelper != null) {
					mapHelper.clearMarkers();
				}
				expandPending = false;
				showMapLoader();
			}
		}

		protected Boolean runInBackground(String... params) {
			Boolean result;
			try {
				query = params[0];
				type = params[1];
				sort = params[2];
				offset = params[3];
				url = buildNearUrl(query, type, sort, offset);
				// Responses are cached for 3600 seconds under this url.
				response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
				if (response != null) {
					results = response.getAllRestaurants();
				} else {
					results = null;
				}
				ZomatoHelper.logInfo("searchurl", url);
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						// A coordinate of exactly 0.0 is treated as missing, and such rows get an
						// empty distance string.
						if (results.get(i).getLatitude() != 0.0 && results.get(i).getLongitude() != 0.0) {
							double distance = ZomatoHelper.getDistance(results.get(i).getLatitude(),
									results.get(i).getLongitude(), app.latitude, app.longitude);
							// getDistance is scaled by 1000 before formatting, e.g. 1.25 becomes
							// 1250.0 in the city's unit.
							results.get(i).setDistanceFromLoc(ZomatoHelper.formatDistance(distance * 1000.0, city.useMiles()));
						} else {
							results.get(i).setDistanceFromLoc("");
						}
					}
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				ZomatoHelper.logInfo("SRP", e.toString());
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// All shared lists are cleared even if the fragment has been detached or the request
			// failed, so stale rows never remain.
			if (restaurants != null) {
				restaurants.clear();
			}
			if (nearbyRestaurants != null) {
				nearbyRestaurants.clear();
			}
			if (filterItems != null) {
				filterItems.clear();
			}
			if (bookmarks != null) {
				bookmarks.clear();
			}
			if (isAdded()) {
				// Ads and rows are taken only when the response has restaurants; otherwise a toast
				// says whether the network or the search is to blame.
				if (response != null && !results.isEmpty()) {
					nearbyRestaurants = results;
					AdPlacement placement = response.getMobileAds();
					bookmarks = placement.getAdCategorySections();
					for (Restaurant2 restaurant : results) {
						// Only listed restaurants go to the visible list, while nearbyRestaurants
						// keeps all of them.
						if (restaurants != null && !restaurant.isAdvertisement()) {
							restaurants.add(restaurant);
						}
					}
					if (response != null) {
						updateResultsView(result.booleanValue(), restaurants, response.getMobileAds(), response.getMajoritySubzoneName(), response.getSubzoneId());
					}
				} else if (NetworkUtils.isNetworkAvailable(activity)) {
					Toast.makeText(activity,
							getResources().getString(com.application.zomato.R.string.no_results), 0).show();
				} else {
					Toast.makeText(activity,
							getResources().getString(com.application.zomato.R.string.no_internet_message), 0)
							.show();
				}
				if (!isListMode) {
					hideMapLoader();
				}
			}
		}
	}

	private class PopulateRestaurantsTask extends AsyncTask {
		SearchResponse response;
		long timestamp;
		private String url;
		boolean usedCurrentLocation = false;
		boolean fromCache = false;
		private ArrayList<Restaurant2> results = new ArrayList<>();
		private AdPlacement adPlacement = new AdPlacement();
		private boolean expandRequested = false;
		private int expandValue = 0;

		@Override
		protected Object doInBackground(Object[] args) {
			return runInBackground((String) args[0], (String) args[1], (String) args[2]);
		}

		@Override
		protected void onPostExecute(Object value) {
			handleResult((Boolean) value);
		}

		@Override
		protected void onPreExecute() {
			if (restaurants != null) {
				restaurants.clear();
			}
			if (nearbyRestaurants != null) {
				nearbyRestaurants.clear();
			}
			if (bookmarks != null) {
				bookmarks.clear();
			}
			if (filterItems != null) {
				filterItems.clear();
			}
			// The list is emptied and redrawn before the request, so old rows are not shown next
			// to a new query.
			adapter.notifyDataSetChanged();
			hasMoreResults = false;
			usedCurrentLocation = "nearby".equals(searchType);
			requestState = 1;
			// The expand flag and count are captured on the UI thread so handleResult can rebuild
			// the same url the background step will build.
			expandRequested = expandPending;
			expandValue = expandCount;
			if (!isListMode) {
				if (mapHelper != null) {
					mapHelper.clearMarkers();
				}
				showMapLoader();
			}
		}

		protected Boolean runInBackground(String... params) {
			Boolean result;
			try {
				// A null query is stored as "" so the url rebuilt in handleResult matches.
				searchQuery = params[0] == null ? "" : params[0];
				searchType = params[1];
				searchSort = params[2];
				url = buildSearchUrl(searchQuery, searchType, searchSort, 0);
				// The expand parameter is added only once per request and only for a nonzero
				// count; the flag is cleared here so later searches do not repeat it.
				if (expandPending) {
					expandPending = false;
					if (expandCount != 0) {
						String expandParam = "&expand=" + expandCount;
						url = url + expandParam;
					}
				}
				timestamp = System.currentTimeMillis();
				// The timestamp makes each url unique, so an older request's url can never equal
				// the one rebuilt for the latest search.
				url = url + "&timestamp=" + timestamp;
				ZomatoHelper.logInfo("Search Results", "url: " + url);
				if (searchType.equals("promotion")) {
					// Promotion lists use a 86400-second cache lifetime; the other lists use 3600.
					response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 86400);
					if (response != null) {
						results = response.getAllRestaurants();
						if (totalCount != response.getResultCount() && trackTotalCount) {
							totalCount = response.getResultCount();
						}
					}
				} else {
					// Each refresh flag is cleared after one use, so only the next search after it
					// is set takes that branch; the near-me flag applies only while near-me is on,
					// and the other-location flag only while it is off.
					if (forceRefresh) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						forceRefresh = false;
					} else if (refreshCurrentLocation && "nearby".equals(searchType)) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						refreshCurrentLocation = false;
					} else if (refreshOtherLocation && !"nearby".equals(searchType)) {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
						if (response != null) {
							RequestCache.store(url, searchFilter, "QueryArrayList", 3600);
						}
						refreshOtherLocation = false;
					} else {
						response = (SearchResponse) RequestCache.fetch(url, "QueryArrayList", 3600);
					}
					if (response != null) {
						results = response.getAllRestaurants();
						adPlacement = response.getMobileAds();
						if (totalCount != response.getResultCount() && trackTotalCount) {
							totalCount = response.getResultCount();
						}
						hasExpandOption = response.isHasMore();
						// A failed fetch resets expand state so a stale expand count is not sent
						// with the next request.
						expandCount = response.getAllResults();
					} else {
						results = null;
						expandCount = 0;
						hasExpandOption = false;
					}
				}
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).getLatitude() != 0.0 && results.get(i).getLongitude() != 0.0) {
							double distance = ZomatoHelper.getDistance(results.get(i).getLatitude(),
									results.get(i).getLongitude(), app.latitude, app.longitude);
							results.get(i).setDistanceFromLoc(ZomatoHelper.formatDistance(distance * 1000.0, city.useMiles()));
						} else {
							results.get(i).setDistanceFromLoc("");
						}
					}
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				ZomatoHelper.logInfo("SRP", e.toString());
				result = false;
			}
			return result;
		}

		protected void handleResult(Boolean result) {
			// Results are only shown if they belong to the request made last.
			String expectedUrl = buildSearchUrl(searchQuery, searchType, searchSort, 0);
			if (expandRequested && expandValue != 0) {
				String expandParam = "&expand=" + expandValue;
				expectedUrl = expectedUrl + expandParam;
			}
			String requestUrl = expectedUrl + "&timestamp=" + timestamp;
			// Results are dropped if the fragment is detached or a newer search has replaced the
			// shared fields.
			if (isAdded() && requestUrl.equals(url)) {
				if (response != null) {
					searchFilter = response;
				}
				ZomatoHelper.logInfo("Search Results", "PopulateRestaurants onPostExecute");
				if (isAdded() && !isListMode) {
					hideMapLoader();
				}
				new ArrayList<>();
				requestState = 0;
				if (results != null) {
					for (Restaurant2 restaurant : results) {
						if (!restaurant.isAdvertisement() && restaurants != null) {
							restaurants.add(restaurant);
						}
					}
					if (nearbyRestaurants != null) {
						nearbyRestaurants.addAll(results);
					}
					ArrayList<Restaurant2> listed = restaurants;
				}
				if (searchFilter != null && !isListMode && searchFilter.getMajoritySubzoneName() != null && !searchFilter.getMajoritySubzoneName().equals("")) {
					if (!isListMode) {
						((TextView) rootView.findViewById(com.application.zomato.R.id.map_search_edit_text))
								.setText(searchFilter.getMajoritySubzoneName());
					}
					((TextView) headerView.findViewById(com.application.zomato.R.id.location_text))
							.setText(searchFilter.getMajoritySubzoneName());
				}
				if (searchFilter != null && searchFilter.getSubzoneId() > 0 && updateFilterLocation) {
					entityId = Integer.toString(searchFilter.getSubzoneId());
					// Entity id and type are copied only when updateFilterLocation is set, so
					// later searches target the location the server resolved.
					entityType = "subzone";
				}
				// The empty-result toast appears only in map mode with that panel shown.
				if (rootView.findViewById(com.application.zomato.R.id.map_search_results).getVisibility() == View.VISIBLE
						&& !isListMode && nearbyRestaurants != null && nearbyRestaurants.isEmpty()) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						Toast.makeText(activity,
								getResources().getString(com.application.zomato.R.string.no_results), 0).show();
					} else {
						Toast.makeText(activity,
								getResources().getString(com.application.zomato.R.string.no_internet_message),
								0).show();
					}
				}
				// From here on searchFilter is never null, so showResults always runs for an
				// accepted response.
				if (searchFilter == null) {
					searchFilter = new SearchResponse();
				}
				if (isListMode) {
					try {
						SpannableString string;
						if (searchFilter != null && searchFilter.getResultCount() != 0) {
							string = new SpannableString(getString(com.application.zomato.R.string.result_count,
									Integer.valueOf(searchFilter.getResultCount())));
						} else {
							string = new SpannableString(getString(com.application.zomato.R.string.no_results));
						}
						string.setSpan(new FontSpan(FontLoader.getTypeface(activity,
								FontLoader.FontStyle.Bold),
								getResources().getColor(com.application.zomato.R.color.color_white),
								getResources().getDimension(com.application.zomato.R.dimen.size16)), 0,
								string.length(), 33);
						if (ZomatoHelper.isDebugMode()) {
							string.toString();
						}
					} catch (Exception e) {
						CrashReporter.logException(e);
					}
				}
				if (searchFilter != null) {
					updateResultsView(result.booleanValue(), searchFilter.getAllRestaurants(), adPlacement, searchFilter.getMajoritySubzoneName(), searchFilter.getSubzoneId());
				}
			}
			// App indexing is reported after each completed search while attached, even for a
			// superseded one.
			if (isAdded()) {
				String title = getResources()
						.getString(com.application.zomato.R.string.checkin_nearby_restaurants);
				appIndexUri = Uri.parse("android-app://com.application.zomato/http/nearby.example/home/nearby");
				AppIndexApi.AppIndexingLink link = new AppIndexApi.AppIndexingLink(appIndexUri, appIndexViewUri, rootView);
				List<AppIndexApi.AppIndexingLink> links = new ArrayList<>();
				links.add(link);
				AppIndex.AppIndexApi.view(googleApiClient, activity, appIndexUri, title, appIndexViewUri, links);
			}
		}
	}
    public int filterRequestCode;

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
                            .append(NetworkUtils.getLanguageParams())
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
                    url = buildSearchUrl(query1, searchType, cuisineLabelText, listStartOffset);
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

	// Entries have the form "name:id:type".
	public class LocationAdapter extends ArrayAdapter<String> {

		public ArrayList<String> allItems;
		public ArrayList<String> visibleItems;
		private Filter filter;
		private String filterType;
		FilterFragment owner;
		public ArrayList<String> getVisibleItems() {
			return visibleItems;
		}
		

		/**
		 * Returns the first full entry whose id matches, or null if none does.
		 */
		public String findItemById(int id){
			int count=0;
			for(int i=0; i < allItems.size(); i++){
				// Entries are "name:id:type", so the id is the text between the first and the last
				// colon. For example, "Bandra West:42:subzone" gives 42.
				if(Integer.parseInt(allItems.get(i).substring(allItems.get(i).indexOf(":")+1, allItems.get(i).lastIndexOf(":")))==id)
					break;		
				count++;
			}
			// Returns null when no entry carries the id, because the loop then runs to the end and
			// count equals the size.
			return allItems!=null && count < allItems.size()? allItems.get(count): null;
		}
		
		@Override
		public int getCount() {
			return this.visibleItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every branch below resets the icon, typeface, checked
			// state and header visibility. Otherwise a row would keep the look of the entry it
			// last showed.
			View v = convertView;
			if (v == null) {
				v = owner.inflater.inflate(R.layout.cuisines_locality_list,	parent, false);
			}

			final ToggleButton tb = (ToggleButton) v.findViewById(R.id.list_name);
			// The toggle is not clickable, so taps reach the parent LinearLayout's listener set
			// further down.
			tb.setClickable(false);
			((TextView) ((LinearLayout)tb.getParent()).getChildAt(1)).setPadding(0,0,owner.screenWidth/20,0);
			// Horizontal padding is a twentieth of the screen width. On a 1080 px wide screen that
			// is 54 px.
			tb.setPadding(owner.screenWidth/20,0, owner.screenWidth/20,0);
			v.findViewById(R.id.countrylabel).setPadding(owner.screenWidth/20,0,0,0);
			if (this.visibleItems.size() > position) {
				String val = this.visibleItems.get(position).subSequence(0, this.visibleItems.get(position).indexOf(":")).toString();
				String type= this.visibleItems.get(position).substring(this.visibleItems.get(position).lastIndexOf(":")+1);
				int id = Integer.parseInt(this.visibleItems.get(position).substring(this.visibleItems.get(position).indexOf(":")+1,
						this.visibleItems.get(position).lastIndexOf(":")));
				// Id of the previous visible entry. It stays 0 for the first row, which has no
				// previous entry.
				int id1 = 0;
				if(position > 0)
				id1 = 	Integer.parseInt(this.visibleItems.get(position-1).substring(this.visibleItems.get(position-1).indexOf(":")
						+1, this.visibleItems.get(position-1).lastIndexOf(":")));
				
				tb.setText(val);
				tb.setTextOn(val);
				tb.setTextOff(val);
				
				 if(type.equals("cuisine")){
					 tb.setChecked(owner.cuisineFilter.hasCuisine(id));				
					 	if(tb.isChecked())
					 	{
						 	((TextView)v.findViewById(R.id.list_icon)).setText("Ù");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
					 	}
					 	else{
						 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
					 	}
						 ((TextView)v.findViewById(R.id.list_icon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.getResources().getDimension(R.dimen.size18));
	
				// The same first letter as the previous entry, under a primary-strength
				// comparison, normally means no new letter header. The exception is when the
				// previous entry is selected and this one is not. Selected entries are listed
				// first, so this row then opens the first unselected section and gets a header.
				if (position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0) {
					if(owner.localitySelection.hasCuisine(id1) && !owner.localitySelection.hasCuisine(id)){
					v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
					}
					else{
						v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
					}
				}
				else if(owner.localitySelection == null || !owner.localitySelection.hasCuisine(id)){
					v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
				}
				 else{
					 	v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
				 }
				}
				 
				 else if(type.equals("zone")){
					 tb.setChecked(owner.localitySelection.hasZone(id));
					 	if(tb.isChecked())
					 	{
						 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.VISIBLE); 
						 	((TextView)v.findViewById(R.id.list_icon)).setText("÷");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
						 
					 	}
					 	else{
						 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.GONE);
						 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
						 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
						 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
						 
					 	}
					 // Checked zones never show a header. An unchecked zone that shares its first
					 // letter with the previous entry shows one only when the previous zone is
					 // selected, because that marks the break after the selected block at the top.
					 if ((position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0)|| tb.isChecked()) {
						if(tb.isChecked() ? false : owner.localitySelection.hasZone(id1)){
							v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
								}
						else{
							v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
						}
					}
					else{
						v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
					}
				 }
				 else {
					 tb.setChecked(owner.localitySelection.hasSubzone(id));
						 	if(tb.isChecked())
						 	{
							 	// Once any subzone is checked, the current-location row is hidden.
							 	owner.locationContainer.findViewById(R.id.current_location_container).setVisibility(View.GONE);
							 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.VISIBLE); 
							 	((TextView)v.findViewById(R.id.list_icon)).setText("÷");
							 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(R.color.color_green));
							 	((TextView)v.findViewById(R.id.list_icon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.activity.getResources().getDimension(R.dimen.size16));
							 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Bold));
						 	}
						 	else{
							 	((TextView)v.findViewById(R.id.list_icon)).setVisibility(View.GONE); 
							 	((TextView)v.findViewById(R.id.list_icon)).setText("×");
							 	((TextView)v.findViewById(R.id.list_icon)).setTextColor(owner.activity.getResources().getColor(ZTextView.GREY_COLOR));
							 	tb.setTypeface(FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
						 	}
					 // Same header rule as for zones, checked against subzone selection.
					 if ((position != 0	&& 	owner.collator.compare(val.toString().substring(0, 1), this.visibleItems.get(position-1).substring(0,1)) == 0)|| tb.isChecked()) {
							if(tb.isChecked() ? false : owner.localitySelection.hasSubzone(id1)){
								v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
								((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
									}
							else{
								v.findViewById(R.id.country_label_container).setVisibility(View.GONE);
							}
						}
						else{
							v.findViewById(R.id.country_label_container).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.countrylabel)).setText(val.toCharArray(), 0, 1);
						}
				 }
				
			}
			
			((LinearLayout)tb.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is identified by walking three parents up from the clicked row to
					// the ListView.
					if(((View)v.getParent().getParent().getParent()).getId()==R.id.cuisines_list)
					{
						// editing cuisines
						String s = visibleItems.get(position);
						int id = Integer.parseInt(s.substring(s.indexOf(":")+1, s.lastIndexOf(":")));
						// The name list is updated before the toggle, so it is removed exactly
						// when the cuisine was selected and added when it was not.
						if(owner.cuisineFilter.hasCuisine(id)){
							owner.areaNames.remove(s);
						}
						else
						owner.areaNames.add(s);
						owner.cuisineFilter.toggleCuisine	(id);
						owner.cuisineAdapter.notifyDataSetChanged();
						if(owner.isHeaderShown)
							owner.isHeaderShown= false;
						
					}
					else
					{
					// editing locations
					String value = visibleItems.get(position);
						int id = Integer.parseInt(value.substring(value.indexOf(":")+1, value.lastIndexOf(":")));
						String valType = value.substring(value.lastIndexOf(":")+1);
							// The active location list is cleared on every location tap, so the
							// size check below always finds it empty.
							owner.activeCuisines.clear();
							if(valType.equals("zone"))
							{
								if(!owner.localitySelection.hasZone(id)) {
								}
								
								owner.localitySelection.toggleZone(id);
							}
							else
							{
								if(!owner.localitySelection.hasSubzone(id)) {
								}
								
								owner.localitySelection.toggleSubzone(id);
								}
							if(owner.activeCuisines.size() <1){
								
								// The current-location row is offered again only when the chosen
								// city is the one the device is in.
								if(owner.app.cityId==owner.app.currentCityId)
									owner.locationContainer.findViewById(R.id.current_location_container).setVisibility(View.VISIBLE);
								((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0).setVisibility(View.VISIBLE);
								((TextView)((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0)).setTypeface(
										FontLoader.getTypeface(owner.activity.getApplicationContext(),FontLoader.FontStyle.Regular));
							} 
							else
								((LinearLayout)((LinearLayout)((ListView)v.getParent().getParent().getParent()).getParent()).getChildAt(2)).getChildAt(0).setVisibility(View.GONE);
							
	
							InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						    // Hides the soft keyboard left open by the search box before the
						    // location panel is toggled.
						    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						    
						    if(owner.activeCuisines!=null && owner.activeCuisines.size()>0){
								String firstCuisine = owner.activeCuisines.get(0);
								String left = firstCuisine.subSequence(0, firstCuisine.indexOf(":")).toString();
							((ListView)v.getParent().getParent().getParent()).smoothScrollToPosition(0);
							}
							
							owner.toggleLocationPanel();
						}
					
				}
			});
			
			// The row height is a tenth of the screen width. On a 1080 px screen that is 108 px.
			tb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, owner.screenWidth/10));
			return v;
		}
		
		
		/**
		 * Active cuisines are removed first, so they are not duplicated. Then both lists are
		 * sorted and the active ones are put in front. The adapter is not notified here.
		 */
		public void moveCuisinesToTop(){
			ArrayList<String> items = owner.cuisineAdapter.getVisibleItems();
			items.removeAll(owner.activeFilterNames);
			Collections.sort(owner.activeFilterNames, owner.collator );
			Collections.sort(items, owner.collator);
			items.addAll(0, owner.activeFilterNames);
		}
		
		/**
		 * Selected locations are placed first, in collator order, followed by the rest in collator
		 * order. The adapter is then refreshed.
		 */
		public void moveLocationsToTop(){
			this.visibleItems.removeAll(owner.activeCuisines);
			Collections.sort(owner.activeCuisines, owner.collator);
			Collections.sort(this.visibleItems,owner. collator);
			this.visibleItems.addAll(0, owner.activeCuisines);
			owner.localityAdapter.notifyDataSetChanged();
		}
		
		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new ItemFilter();
			return filter;
		}
		
		protected LocationAdapter(){
			// Passes a null context and resource 0. Because of this, getView always inflates
			// through the owner's inflater instead of using the superclass.
			super(null, 0);
		}

		private class ItemFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				String filterString = constraint.toString().toLowerCase(Locale.getDefault());
				FilterResults results = new FilterResults();
				// Primary strength ignores case and accents, so "cafe" matches "Café".
				Collator collator = Collator.getInstance(Locale.getDefault());
				collator.setStrength(Collator.PRIMARY);
				collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

				if (filterString != null
						&& filterString.toString().length() > 0) {
					final ArrayList<String> list = new ArrayList<String>();
					final ArrayList<String> individualWords = new ArrayList<String>();
					ArrayList<String> locations = new ArrayList<String>();
					synchronized (this) {
						// Filtering runs on a worker thread, so it works on a copy of allItems.
						locations.addAll(allItems);
					}
					final int count = locations.size();
					String loc;
					for (int i = 0; i < count; i++) {
						loc = locations.get(i);
						String check = loc.substring(0, loc.indexOf(":"));
						
						// match on the start of the whole name or of any of its words
						if (filterString.length() <= check.length()  && collator.compare(check.substring(0, filterString.length()),filterString) == 0) {
							
							list.add(loc);
						}
						else {
							// Words are split on whitespace. Each entry is added at most once,
							// because of the break.
							StringTokenizer st = new StringTokenizer(check);
							while (st.hasMoreTokens()) {
								String next = st.nextToken();
								if (filterString.length() <= next.length() && collator.compare(next.substring(0, filterString.length()),
									filterString) == 0) {
									list.add(loc);
									break;
								}
							}
						}
					}
					list.addAll(individualWords);
					results.count = list.size();
					results.values = list;
				} else {
					// An empty query shows every item, with the active ones for this filter type
					// moved to the top. Unlike the search branch, this reorders allItems in place.
					synchronized (this) {
						ArrayList<String> activeItems = null;
						if(filterType.equals("location")){							
							activeItems = owner.activeCuisines;
							} else if(filterType.equals("cuisine")) {
							 activeItems = owner.activeFilterNames;
						}
						if(activeItems != null) {
								allItems.removeAll(activeItems);
								Collections.sort(activeItems, owner.collator);
								Collections.sort(allItems, owner.collator);
								allItems.addAll(0, activeItems);
							}
						
						results.values = allItems;
						results.count = allItems.size();
								}
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The adapter shows the result list itself, not a copy. For an empty query that is
				// allItems.
				visibleItems = (ArrayList<String>) results.values;
				// An empty result invalidates the data set instead of reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				
				}
				
			}

		}
	}
}
