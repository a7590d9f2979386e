/*
 * Shows a three-page leaderboard of users ranked by review, photo or blog points, either for a
 * city or for the signed-in user's network, with a picker panel for switching between the two.
 * Each page the pager instantiates starts a LeaderboardTask. The task builds a leaderboard_v2 URL
 * from cityId, networkMode and the page index, and fetches it through RequestCache only when that
 * tab's result field is null; populateTab then fills the page's ListView with a
 * LeaderboardUserAdapter. Changing city or network clears the three result fields and installs a
 * new pager adapter, so every tab loads again. The activity registers with UploadManager3 in
 * onCreate and unregisters in onDestroy, and onUploadUpdate copies follow changes into whichever
 * tab adapters hold the user.
 */
package com.application.zomato.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.app.AppSession;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.PointsLeaderboard;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.selectCity.SelectCity;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.user.UserPage;
import com.application.zomato.utils.UnfollowDialog;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.ui.android.CustomViews.ZCustomLabelCell;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.Tabs.PagerSlidingTabStrip;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.ZViewPager.NoSwipeViewPager;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.toolbar.ZToolBar;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.core.listeners.ClickListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class ShowLeaderboard extends ZToolBarActivity implements UploadListener
{
    private SharedPreferences prefs;
    private ZomatoApp app;
    /**
     * Every LeaderboardTask run sets this to the leaderboard it ended with, whichever tab that
     * was.
     */
    PointsLeaderboard lastResult;
    LayoutInflater inflater;
    private CityInfo city;
    /**
     * Toolbar subtitle for the selected tab; the page-change listeners rewrite it as the tab
     * changes.
     */
    private String subtitle = "";
    /**
     * loadTabData sets this to true before starting each fetch.
     */
    public boolean loading = false;
    /**
     * Base of the help page; openHelpPage appends the device language and the current tab's type
     * as query parameters.
     */
    public String helpUrl = "http://www.foodguide.example/leaderboard-hiw";
    private NoSwipeViewPager viewPager;
    /**
     * Built from the application context; it inflates pager pages, list rows and the points
     * header.
     */
    LayoutInflater pagerInflater;
    private PagerSlidingTabStrip tabStrip;
    private LeaderboardPagerAdapter pagerAdapter;
    /**
     * Sent as city_id in every leaderboard request. It starts from app.cityId and can be replaced
     * by the intent extra or by the SelectCity result.
     */
    private int cityId = 0;
    /**
     * 0 means the city leaderboard and 1 the network leaderboard. It is sent as the network
     * parameter, and choose_selected_city and choose_network compare against it so they reload
     * only when the mode actually changes.
     */
    private int networkMode;
    /**
     * Empty until the intent or the city picker supplies a name; once set, the header methods show
     * it instead of resolving the app's city.
     */
    private String cityName = "";
    /**
     * User whose leaderboard is being viewed. The points-required header row is added only when
     * this equals the stored "uid".
     */
    private int userId;
    /**
     * True only when a session has an access token. It shows the network selector, makes requests
     * carry the stored uid instead of 0, allows the header row, and shows the separator under long
     * lists.
     */
    private boolean hasNetworkSelector;
    /**
     * True while the picker panel is open; onBackPressed closes the panel instead of leaving the
     * activity.
     */
    private boolean inCityPicker;

    /**
     * Per-tab cache for indices 0, 1 and 2. A null entry makes the next LeaderboardTask for that
     * tab fetch. populateTab reads getPointsRequired from these, and clearing all three forces
     * every tab to reload.
     */
    PointsLeaderboard reviewsResult;
    PointsLeaderboard photosResult;
    PointsLeaderboard blogsResult;
    
    /**
     * Adapters currently bound to each tab's list; onUploadUpdate walks all three to apply follow
     * changes.
     */
    LeaderboardUserAdapter reviewsAdapter;
    LeaderboardUserAdapter photosAdapter;
    LeaderboardUserAdapter blogsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_leaderboard);
		// Clears the window background, so only the layout's own backgrounds are drawn.
		getWindow().setBackgroundDrawable(null);

		//set default state
		networkMode = 0;
		inCityPicker = false;
		
		inflater = LayoutInflater.from(this);

		prefs = AppPrefs.getPreferences();
		app = ZomatoApp.getInstance();
		
		subtitle = ResourceUtils.getString4(R.string.uppercase_top_reviewers);
		
		// Only a signed-in session gets the city/network selector. The same flag later changes the
		// user_id sent in requests and whether the header row may appear.
		if (AppSession.hasAccessToken()){
			findViewById(R.id.leaderboard_network_selector).setVisibility(View.VISIBLE);
			hasNetworkSelector = true;
		} else {
			hasNetworkSelector = false;
		}
		
		//set city and user id
		cityId = 0;
		// The app's current city is the default. The extras below can replace cityId, cityName and
		// userId, but city stays the app's city. So an intent carrying only city_id fetches that
		// city while the title still comes from the app's city.
		city = app.getCityById(app.cityId);
		cityId = app.cityId;
		userId = prefs.getInt("uid",0);
		
		//see if we have any overrides
		Bundle intentbundle = getIntent().getExtras();
		if(intentbundle != null && intentbundle.containsKey("city_id"))
		{
			this.cityId = intentbundle.getInt("city_id");
		}
		if(intentbundle != null && intentbundle.containsKey("city_name"))
		{
			this.cityName = intentbundle.getString("city_name");
		}
		if(intentbundle != null && intentbundle.containsKey("user_id"))
		{
			userId = intentbundle.getInt("user_id");
		}
		
		
		
		// Must run after the extras are read, because it picks the title from cityName or from
		// city.
		setupHeader();

		//set up pager
		pagerInflater = LayoutInflater.from(getApplicationContext());
		viewPager = (NoSwipeViewPager) findViewById(R.id.leaderboard_tabs_pager);
		// With three pages, a limit of 2 keeps every page alive whichever tab is shown, so swiping
		// does not rebuild pages or start new fetches.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setSwipeable(true);
        pagerAdapter = new LeaderboardPagerAdapter();
		// Setting the adapter makes the pager instantiate its pages, and each instantiateItem
		// calls loadTabData, so the fetches start here.
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabstrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip_leaderboard);
		this.tabStrip = tabstrip;
		tabstrip.setViewPager(viewPager);
		ViewUtils.styleTabStrip(tabstrip, ShowLeaderboard.this);
	    // Maps the selected index to the subtitle: 0 gives top reviewers, 1 top photographers, and
	    // any other index top bloggers. It fetches the toolbar on every change.
	    tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	            // Need to leave this
	        }

	        @Override
	        public void onPageSelected(int arg0) {			    
	            if (arg0 == 0) {
	            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_reviewers);
	            } else if (arg0 == 1) {
	            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_photographers);
	            } else {
	            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_bloggers);
	            }
				ZToolBar toolBar = getCustomToolbar();
	            if (toolBar != null) {
		            toolBar.setSubtitleString(subtitle);
	            }
	        }

	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	            // Need to leave this
	        }
	    });
		

		//Make this activity listen for upload updates	
		UploadManager3.addListener(this);
		
		//If requested, override the default tab
		if(intentbundle != null && intentbundle.containsKey("index")) {
			// The "index" extra picks the starting tab and is passed straight to setCurrentItem.
			int tabPosition = intentbundle.getInt("index");
			viewPager.setCurrentItem(tabPosition);
		}		
		
	}

    /**
     * Listener for the toolbar's information icon; it opens the help page for whichever tab is
     * current at click time.
     */
    @NonNull
    private View.OnClickListener createHelpClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpPage();
            }
        };
    }

    /**
     * Click handler that switches to the city leaderboard. It marks the city icon and closes the
     * picker. Only when the mode was not already 0 does it resolve the title, clear the three
     * cached results and install a fresh pager adapter, so all tabs refetch with network=0.
     */
    public void choose_selected_city(View v)
	{
		findViewById(R.id.selected_network_iconfont).setVisibility(View.GONE);
		findViewById(R.id.selected_city_iconfont).setVisibility(View.VISIBLE);
		
		exitCityPicker();	
		
		if (networkMode != 0){ 
			networkMode = 0;
			String cityName = "";

			// With no supplied name, the selected entity's city name is taken first and then
			// replaced by the app city's name whenever that city is known, so the app city wins
			// when both exist.
			if (this.cityName == "") {

				if(app != null && app.getSelectedEntity() != null && app.getSelectedEntity().getCityName() != null){
					cityName = app.getSelectedEntity().getCityName();
				} 
				
				city = app.getCityById(app.cityId);
				if(city != null)
					cityName = city.getName();
				
			} else {
				cityName = this.cityName;
			}
			// The resolved name is kept so later calls to exitCityPicker show the same title.
			this.cityName = cityName;

			final ZToolBar toolbar = getCustomToolbar();
			if (!TextUtils2.isNullOrBlank((CharSequence) cityName)) {
				if (toolbar != null)
					toolbar.setTitleString(cityName);

                ZCustomLabelCell myCell = (ZCustomLabelCell) findViewById(R.id.selected_city_container);
                myCell.setTitleString(ResourceUtils.getString3(R.string.leaderboard_in_city, cityName));
			}
			
			// The caches must be cleared before the new adapter is set: instantiateItem fetches at
			// once, and a task fetches only for a tab whose result is null. Otherwise the tabs
			// would show the previous mode's data.
			reviewsResult = null;
			photosResult = null;
			blogsResult = null;	
			pagerAdapter = new LeaderboardPagerAdapter();			
			viewPager.setAdapter(pagerAdapter);
			PagerSlidingTabStrip tabstrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip_leaderboard);
			this.tabStrip = tabstrip;
			tabstrip.setViewPager(viewPager);
			ViewUtils.styleTabStrip(tabstrip, ShowLeaderboard.this);
			
			
			   // Same subtitle mapping as in onCreate, but it writes to the toolbar captured when
			   // this switch ran.
			   tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			        @Override
			        public void onPageScrolled(int arg0, float arg1, int arg2) {
			            // Need to leave this
			        }

			        @Override
			        public void onPageSelected(int arg0) {			    
			            if (arg0 == 0) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_reviewers);
			            } else if (arg0 == 1) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_photographers);
			            } else {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_bloggers);
			            }
			            if (toolbar != null) {
				            toolbar.setSubtitleString(subtitle);
			            }
			        }

			        @Override
			        public void onPageScrollStateChanged(int arg0) {
			            // Need to leave this
			        }
			    });
			   
		}
	}

	/**
	 * Click handler that switches to the network leaderboard (networkMode 1). It uses the same
	 * reset sequence as choose_selected_city but leaves the title and city cell unchanged.
	 */
	public void choose_network(View v)  {		
		findViewById(R.id.selected_network_iconfont).setVisibility(View.VISIBLE);
		findViewById(R.id.selected_city_iconfont).setVisibility(View.GONE);
		getSupportActionBar().show();
		exitCityPicker();
		
		if (networkMode != 1) {			
			networkMode = 1;
			reviewsResult = null;
			photosResult = null;
			blogsResult = null;	
			pagerAdapter = new LeaderboardPagerAdapter();			
			viewPager.setAdapter(pagerAdapter);
			PagerSlidingTabStrip tabstrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip_leaderboard);
			this.tabStrip = tabstrip;
			tabstrip.setViewPager(viewPager);
			ViewUtils.styleTabStrip(tabstrip, ShowLeaderboard.this);
			
			
			   tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			        @Override
			        public void onPageScrolled(int arg0, float arg1, int arg2) {
			            // Need to leave this
			        }

			        @Override
			        public void onPageSelected(int arg0) {			    
			            if (arg0 == 0) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_reviewers);
			            } else if (arg0 == 1) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_photographers);
			            } else {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_bloggers);
			            }
			            ZToolBar toolBar = getCustomToolbar();
			            if (toolBar != null) {
				            toolBar.setSubtitleString(subtitle);
			            }
			        }

			        @Override
			        public void onPageScrollStateChanged(int arg0) {
			            // Need to leave this
			        }
			    });			
		}
	}
	
	/**
	 * Opens the help page in ZWebView for the current tab. For example, on tab 1 with an English
	 * default locale the URL ends in "?lang=en&user_lang_change=1&type=photo". An index outside 0
	 * to 2 sends an empty type.
	 */
	public void openHelpPage() {
		String type = "";
		if (viewPager.getCurrentItem() == 0) {
			type = "review";
		} else if (viewPager.getCurrentItem() == 1) {
			type = "photo";
		} else if (viewPager.getCurrentItem() == 2) {
			type = "blog";
		} 
		String title = ResourceUtils.getString4(R.string.leaderboard);
		final String loc = Locale.getDefault().getLanguage();
		Intent intent = new Intent(ShowLeaderboard.this, ZWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", this.helpUrl + "?lang=" + loc + "&user_lang_change=1&type="+type);
		intent.putExtra("extra_source", "source_leaderboard");
		startActivity(intent);	
	}

	/**
	 * Starts a fetch for one page when a network is connected. Offline, it shows the no-internet
	 * state, whose refresh button calls this method again for the same page and tab.
	 */
	public void loadTabData(View v, int type){
		View view = v;
		this.loading = true;
		if (NetworkUtils.isNetworkConnected(getApplicationContext())){
			try {
				// The thread-pool executor lets the three pages' tasks run side by side instead of
				// one after another. A rejected submission is only logged, so that page keeps
				// whatever state it had.
				new LeaderboardTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{type});
			} catch (RejectedExecutionException e) {
				CrashReporter.logException(e);
			}
			// The no-content view is hidden straight away; the task's applyResult shows it again
			// when the result is null or empty.
			hideEmptyState(view);
		}
		else {	
			showErrorState(NoContentView.TYPE_NO_INTERNET, view, type);
			// Offline, the list is hidden so only the no-content view is visible.
			view.findViewById(R.id.leaderboard_grid_item).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every event goes out with page "leaderboard_page" and action "button_tap"; callers here pass
	 * empty refTag and refId.
	 */
	private void trackEvent(String event, String refTag, String refId){
		AnalyticsTracker.trackRoute(event, "leaderboard_page", refTag, refId, "button_tap");
	}
	
	private void onPagerPageCreated(View v){
		
	}

	/**
	 * The refresh listener captures the page view and tab index, so a retry reloads that same page
	 * rather than the currently selected one.
	 */
	private void showErrorState(int errorType, View v, final int tab){
		final View view = v;
		NoContentView noContentView = (NoContentView)view.findViewById(R.id.leaderboard_nocontent);
		noContentView.setNoContentViewType(errorType);
		noContentView.setOnRefreshClickListener(new ClickListener() {
			@Override
			public void onClick(@Nullable View v) {
				loadTabData(view, tab);				
			}
		});
		noContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when the server returns an empty list; unlike showErrorState, it attaches no refresh
	 * listener.
	 */
	private void showEmptyState(View v){
		NoContentView noContentView = (NoContentView)v.findViewById(R.id.leaderboard_nocontent);
		noContentView.setNoContentViewType(NoContentView.TYPE_NO_CONTENT);
		noContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the no-content view of one page if it is visible or invisible.
	 */
	private void hideEmptyState(View v){
		View view = v; 
		if (view.findViewById(R.id.leaderboard_nocontent).getVisibility() != View.GONE)
			view.findViewById(R.id.leaderboard_nocontent).setVisibility(View.GONE); 
	}
	
	/**
	 * Loads one tab's leaderboard off the main thread. The tab index arrives as the single execute
	 * parameter, and the page view comes through the constructor. The task reads and writes the
	 * activity's per-tab result fields from its background thread.
	 */
	private class LeaderboardTask extends AsyncTask{

		PointsLeaderboard result;
		View tabView;
		int tabIndex;

		public LeaderboardTask (View view){
			this.tabView = view;
		}
		@Override
		protected void onPreExecute(){
			// Starts as an empty PointsLeaderboard, so it stays non-null unless the fetch, or a
			// null cache entry, replaces it with null.
			this.result = new PointsLeaderboard();
		}

		protected Boolean fetchLeaderboard (Integer... p){
			try{
				this.tabIndex = p[0];
								
				// Default URL, replaced below for indices 0 to 2. For example, with cityId 4,
				// networkMode 1 and a signed-in uid of 77 on tab 1, the URL is the base plus
				// "leaderboard_v2.json?city_id=4", the language parameters and
				// "&type=photo&network=1&user_id=77". Without a session the same request ends in
				// "user_id=0".
				String url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=review&network="+networkMode+"&user_id=0";
				
				if (hasNetworkSelector){
				
					//url for user logged in
					if (this.tabIndex == 0) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=review&network="+networkMode+"&user_id="+prefs.getInt("uid",0);
					} else if (this.tabIndex == 1) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=photo&network="+networkMode+"&user_id="+prefs.getInt("uid",0);
					} else if (this.tabIndex == 2) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=blog&network="+networkMode+"&user_id="+prefs.getInt("uid",0);
					}
					
				} else {
					
					if (this.tabIndex == 0) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=review&network="+networkMode+"&user_id=0";
					} else if (this.tabIndex == 1) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=photo&network="+networkMode+"&user_id=0";
					} else if (this.tabIndex == 2) {
						url = ApiClient.getBaseUrl() + "leaderboard_v2.json?city_id=" + cityId + NetworkUtils.getLanguageParams() + "&type=blog&network="+networkMode+"&user_id=0";
					}

				}

				
				
				// Fetches only when this tab's cached result is null and otherwise reuses it. A
				// page re-instantiated under the same adapter therefore does not go to the network
				// again.
				if ((this.tabIndex == 0 && reviewsResult == null) || (this.tabIndex == 1 && photosResult == null) || (this.tabIndex == 2 && blogsResult == null)) {
					this.result = (PointsLeaderboard) RequestCache.fetchFresh(url, "leaderboard_wrapper", 86400); 
					// The fetched object becomes the tab's cache entry; applyResult later compares
					// against this same reference.
					if (this.tabIndex == 0) {
						reviewsResult = new PointsLeaderboard();
						reviewsResult = this.result;
					}
					if (this.tabIndex == 1) {
						photosResult = new PointsLeaderboard();
						photosResult = this.result;
					}
					if (this.tabIndex == 2) {
						blogsResult = new PointsLeaderboard();
						blogsResult = this.result;
					}
				} else {
					if (this.tabIndex == 0) {
						this.result = reviewsResult;
					}
					if (this.tabIndex == 1) {
						this.result = photosResult;
					}
					if (this.tabIndex == 2) {
						this.result = blogsResult;
					}
				}
				
				
				
				// Any exception above is logged by the catch below, and result keeps the value it
				// had at that point.
				lastResult = this.result;
			}catch (Exception e){
				CrashReporter.logException(e);
			}

			// applyResult decides what to show from result alone, not from this returned flag.
			return false;
		}

		@Override
		protected Object doInBackground(Object... p) {
			// The varargs array is the Integer[] built in loadTabData, so the cast holds.
			return this.fetchLeaderboard((Integer[])p);
		}

		@Override
		protected void onPostExecute(Object p){
			// Runs on the main thread, where it is allowed to touch the page views.
			this.applyResult((Boolean)p);
		}

		/**
		 * Three outcomes. A null result shows the error state with retry, and an empty leaderboard
		 * shows the empty state. Otherwise the list is filled only if it has no adapter or an
		 * empty one, so a page that is already filled is not rebuilt.
		 */
		protected void applyResult(Boolean success){
			if(this.result == null){
				showErrorState(NoContentView.TYPE_ERROR, this.tabView, this.tabIndex);
			}
			else if(this.result.getLeaderboard().size() == 0){
				showEmptyState(this.tabView);
			}
			else{ 
				// A task whose wrapper was cleared or replaced since it loaded leaves its page alone.
				if ((this.tabIndex == 0 && reviewsResult != this.result) || (this.tabIndex == 1 && photosResult != this.result) || (this.tabIndex == 2 && blogsResult != this.result)) {
					return;
				}
				// getAdapter is checked for null before getCount is called.
				if (((ListView)this.tabView.findViewById(R.id.leaderboard_grid_item)).getAdapter() == null ||
						((ListView)this.tabView.findViewById(R.id.leaderboard_grid_item)).getAdapter().getCount() == 0){
					populateTab(result.getLeaderboard(), this.tabView, this.tabIndex);
					hideEmptyState(this.tabView);
				}
			}
		}

	}
	
	/**
	 * Chooses points and item count by tab (0 reviews, 1 photos, otherwise blogs) and formats the
	 * matching string resource. It then bolds the first occurrence of each number. For example,
	 * with 250 points and 8 reviews, the text spans covering "250" and "8" are set bold.
	 */
	private SpannableString buildPointsText(UserProfile2 user, int tabType){
		
		String reviewFollowString;
		int totalPoints = 0;
		int reviewsFollowers = 0;
		
		if (tabType == 0) {
			totalPoints = user.getReviewPoints();
			reviewsFollowers = user.getReviewsCount();
			reviewFollowString = ResourceUtils.getString3(R.string.leaderboard_review_points, totalPoints, reviewsFollowers);
			
		} else if (tabType == 1){
			totalPoints = user.getPhotoPoints();
			reviewsFollowers = user.getPhotosCount();
			reviewFollowString = ResourceUtils.getString3(R.string.leaderboard_photo_points, totalPoints, reviewsFollowers);
		} else {
			totalPoints = user.getBlogPoints();
			reviewsFollowers = user.getBlogsCount();
			reviewFollowString = ResourceUtils.getString3(R.string.leaderboard_blog_points, totalPoints, reviewsFollowers);
		}
		
		
		
		String firstString = String.valueOf(totalPoints);
		String secondString = String.valueOf(reviewsFollowers);
		
		
		SpannableString reviewFollowingText = new SpannableString(reviewFollowString);
		
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
		// The span end is the found start plus the number's length, so exactly the digits are
		// styled.
		reviewFollowingText.setSpan(boldSpan1, reviewFollowString.indexOf(firstString), reviewFollowString.indexOf(firstString)+firstString.length(), 0);
		
		StyleSpan boldSpan2 = new StyleSpan(Typeface.BOLD);
		reviewFollowingText.setSpan(boldSpan2, reviewFollowString.indexOf(secondString), reviewFollowString.indexOf(secondString)+secondString.length(), 0);
		
		return reviewFollowingText;
	}
	
	/**
	 * Formats the prompt for the points still required and bolds the first place where that number
	 * appears in the text.
	 */
	private SpannableString createReviewPrompt(int totalPoints){
		String text = ResourceUtils.getString2(R.string.leaderboard_review_initiate, totalPoints);
		String textRate = String.valueOf(totalPoints);
		SpannableString spanText = new SpannableString(text);
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
		spanText.setSpan(boldSpan1, text.indexOf(textRate), text.indexOf(textRate)+textRate.length(), 0);
		return spanText;
	}
	
	private SpannableString createPhotoPrompt(int totalPoints){
		String text = ResourceUtils.getString2(R.string.leaderboard_photo_initiate, totalPoints);
		String textRate = String.valueOf(totalPoints);
		SpannableString spanText = new SpannableString(text);
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
		spanText.setSpan(boldSpan1, text.indexOf(textRate), text.indexOf(textRate)+textRate.length(), 0);
		return spanText;
	}
	
	/**
	 * Same as createReviewPrompt for blogs, except that a failure while setting the span is logged
	 * and the unstyled text is returned.
	 */
	private SpannableString createBlogPrompt(int totalPoints){
		String text = ResourceUtils.getString2(R.string.leaderboard_blog_initiate, totalPoints);
		String textRate = String.valueOf(totalPoints);
		SpannableString spanText = new SpannableString(text);
		try {
		StyleSpan boldSpan1 = new StyleSpan(Typeface.BOLD);
		spanText.setSpan(boldSpan1, text.indexOf(textRate), text.indexOf(textRate)+textRate.length(), 0);
		} catch (Throwable t) {
			CrashReporter.logException(t);
		}
		return spanText;
	}
	
	/**
	 * For a non-empty list, it prepares the header prompt, decides whether to attach it, and
	 * creates the tab's adapter. It then hides the progress bar and shows the list. A null or
	 * empty list leaves the page untouched.
	 */
	private void populateTab(ArrayList<UserProfile2> items, View v, int type){
		View view = v;
		if (items != null){
			if(items.size() > 0) {	
				// Inflated against the list so its layout parameters fit, but not attached; it is
				// attached only if the checks below pass.
				View headerView = pagerInflater.inflate(R.layout.leaderboard_user_stats, ((ListView)view.findViewById(R.id.leaderboard_grid_item)),false);
				if (type == 0) {
					Drawable dr = getResources().getDrawable(R.drawable.leaderboard_review);
					((ZImageView)headerView.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(dr);
					((ZTextView)headerView.findViewById(R.id.leaderboard_initiate_text)).setText(createReviewPrompt(reviewsResult.getPointsRequired()));
				}
				if (type == 1) {
					Drawable dr = getResources().getDrawable(R.drawable.leaderboard_photo);
					((ZImageView)headerView.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(dr);
					((ZTextView)headerView.findViewById(R.id.leaderboard_initiate_text)).setText(createPhotoPrompt(photosResult.getPointsRequired()));
				}
				
				if (type == 2) {
					Drawable dr = getResources().getDrawable(R.drawable.leaderboard_blog);
					((ZImageView)headerView.findViewById(R.id.leaderboard_initiate_action_image)).setImageDrawable(dr);
					((ZTextView)headerView.findViewById(R.id.leaderboard_initiate_text)).setText(createBlogPrompt(blogsResult.getPointsRequired()));
				}



				// ListView needs header views added before setAdapter on older platforms, which is
				// why the header decision comes before the adapter is set further down.
				if (type == 0){
					//add header only once, when points are still required and we aren't viewing another user
					if (((ListView)view.findViewById(R.id.leaderboard_grid_item)).getHeaderViewsCount() < 1){
						if (reviewsResult.getPointsRequired() != 0){
							if (hasNetworkSelector) {
							if (userId == prefs.getInt("uid", 0)) { //if viewing current app user
								((ListView)view.findViewById(R.id.leaderboard_grid_item)).addHeaderView(headerView);
							}
							}
							
						}
						
					}
					// Each call creates a new adapter and replaces the field, so onUploadUpdate
					// works on the list currently shown for the tab.
					this.reviewsAdapter = new LeaderboardUserAdapter(getApplicationContext(), R.layout.leaderboard_individual_item, items, 0);
				} else if (type == 1){
					if (((ListView)view.findViewById(R.id.leaderboard_grid_item)).getHeaderViewsCount() < 1){
						if (photosResult.getPointsRequired() != 0){
							if (hasNetworkSelector) {
							if (userId == prefs.getInt("uid", 0)) { //if viewing current app user
								((ListView)view.findViewById(R.id.leaderboard_grid_item)).addHeaderView(headerView);
							}
							}
						}
					}					
					this.photosAdapter = new LeaderboardUserAdapter(getApplicationContext(), R.layout.leaderboard_individual_item, items, 1);
				} else if (type == 2){
					if (((ListView)view.findViewById(R.id.leaderboard_grid_item)).getHeaderViewsCount() < 1){
						if (blogsResult.getPointsRequired() != 0){
							if (hasNetworkSelector) {
							if (userId == prefs.getInt("uid", 0)) { //if viewing current app user
								((ListView)view.findViewById(R.id.leaderboard_grid_item)).addHeaderView(headerView);
							}
							}
						}
					}					
					this.blogsAdapter = new LeaderboardUserAdapter(getApplicationContext(), R.layout.leaderboard_individual_item, items, 2);
				}


				((ProgressBar)view.findViewById(R.id.leaderboard_progress_item)).setVisibility(View.GONE);
				// The adapter is chosen by the same tab index that chose the header, so each page
				// shows its own tab's adapter.
				if (type == 0){
					((ListView)view.findViewById(R.id.leaderboard_grid_item)).setAdapter(reviewsAdapter); 
				} else if (type == 1){						
					((ListView)view.findViewById(R.id.leaderboard_grid_item)).setAdapter(photosAdapter);
				} else if (type == 2) {
					((ListView)view.findViewById(R.id.leaderboard_grid_item)).setAdapter(blogsAdapter);
				}
				((ListView)view.findViewById(R.id.leaderboard_grid_item)).setVisibility(View.VISIBLE);
			}

		}

	}
	
	/**
	 * Unregistering stops UploadManager3 from calling back into this activity after it is
	 * destroyed.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		UploadManager3.removeListener(this);		
	}

	/**
	 * Builds the dual-title toolbar. The title is the resolved city name and the subtitle is top
	 * reviewers. The information icon opens help, the back action calls onBackPressed, and the
	 * picker-opening listener is passed as the last argument. It then fills the "in city" cell.
	 */
	private void setupHeader(){
		String cityName = "";

		// Same name resolution as choose_selected_city: a supplied cityName wins; otherwise the
		// app city's name overrides the selected entity's.
		if (this.cityName == "") {

			if(app != null && app.getSelectedEntity() != null && app.getSelectedEntity().getCityName() != null){
				cityName = app.getSelectedEntity().getCityName();
			}

			if(city != null)
				cityName = city.getName();

		} else {
			cityName = this.cityName;
		}

		showDualTitleToolbar(cityName, ResourceUtils.getString4(R.string.uppercase_top_reviewers),
				ResourceUtils.getString4(R.string.iconfont_information), createHelpClickListener(), 0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}, createCityPickerClickListener());
		// The toolbar is not elevated in the normal view; enterCityPicker elevates it while the
		// picker is open.
		setElevated(false);

		// The cell is made visible in both branches; only a non-blank name fills its title.
		ZCustomLabelCell cityCell = (ZCustomLabelCell) findViewById(R.id.selected_city_container);
		if (cityCell != null && !TextUtils2.isNullOrBlank((CharSequence) cityName)) {
			cityCell.setTitleString(getResources().getString(R.string.leaderboard_in_city, cityName));
			cityCell.setVisibility(View.VISIBLE);
		} else {
			cityCell.setVisibility(View.VISIBLE);
		}
	}

	@NonNull
	private View.OnClickListener createCityPickerClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterCityPicker();
			}
		};
	}
	
	/**
	 * Binds UserProfile2 rows for one tab; tabType decides which points and count buildPointsText
	 * shows.
	 */
	private class LeaderboardUserAdapter extends ArrayAdapter<UserProfile2> {

		/**
		 * The same list handed to ArrayAdapter, so the follow state onUploadUpdate writes through
		 * items is what the rows show after notifyDataSetChanged.
		 */
		public ArrayList<UserProfile2> items;
		int tabType;

		public LeaderboardUserAdapter(Context context, int textViewResourceId, ArrayList<UserProfile2> items, int type) {
			super(context, textViewResourceId, items);
			this.items = items;
			tabType = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused only if it contains the row container id; otherwise a fresh
			// row is inflated.
			if (v!= null && v.findViewById(R.id.leaderboard_individual_item) != null){
				v = v.findViewById(R.id.leaderboard_individual_item);
			}
			else {
				v = pagerInflater.inflate(R.layout.leaderboard_individual_item, parent, false);
			}

			
			UserProfile2 user = items.get(position);
			
			// The separator appears only under the last row of a list with 26 or more entries, and
			// only for signed-in sessions. For example, with 26 items, position 25 shows it; with
			// 25 items, no row does.
			if (position == items.size()-1 && items.size() >= 26) {
				if (hasNetworkSelector){
					v.findViewById(R.id.user_card_seperator).setVisibility(View.VISIBLE);
				} else {
					v.findViewById(R.id.user_card_seperator).setVisibility(View.GONE);
				}
			} else {
				v.findViewById(R.id.user_card_seperator).setVisibility(View.GONE);
			}
			
			
			((UserSnippet)v.findViewById(R.id.leaderboard_user_snippet)).setUserWithDisplayMode(user, 1);
			
			
			// These adapter fields are overwritten for each row. bindFollowAction and
			// bindUserActions must run right after, while the fields point at this row, because
			// they attach listeners to whatever the fields hold at that moment.
			userSnippet = (UserSnippet)v.findViewById(R.id.leaderboard_user_snippet);
			statsLayout =  (RelativeLayout)v.findViewById(R.id.leaderboard_user_stats_snippet);

			userSnippet.setUser(user);							   		
			// The signed-in user's own row hides the follow button and gets no follow handler.
			if (user.getId() != prefs.getInt("uid", 0)) {
				userSnippet.setFollowActionVisible(true);
				userSnippet.setFollow(user.getFollowStatus());
				bindFollowAction(user);
			} else {
				userSnippet.setFollowActionVisible(false);
				userSnippet.setFollow(user.getFollowStatus());
			}
			userSnippet.setUser(user);
			bindUserActions(user);
			
			// Rank, level number and level name come straight from the user. The level color is
			// stored without '#', so it is prefixed before Color.parseColor and applied to the
			// icon, number and text alike.
			ZTextView currentRank = ((ZTextView)v.findViewById(R.id.leaderboard_rank));
			currentRank.setText(String.valueOf(user.getLeaderboardRank()));
			
			((IconFont)v.findViewById(R.id.foodie_rank_icon)).setTextColor((Color.parseColor("#"+user.getLevelColor())));
			((ZTextView)v.findViewById(R.id.leaderboard_user_foodie_rank_number)).setText(String.valueOf(user.getLevelNum()));
			((ZTextView)v.findViewById(R.id.leaderboard_user_foodie_rank_text)).setText(user.getLevel());
			
			((ZTextView)v.findViewById(R.id.leaderboard_user_foodie_rank_number)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			((ZTextView)v.findViewById(R.id.leaderboard_user_foodie_rank_text)).setTextColor(Color.parseColor("#"+user.getLevelColor()));
			
			
			
						
			((ZTextView)v.findViewById(R.id.leaderboard_user_points)).setText(buildPointsText(user, this.tabType));
			
				return v;
		}
		
		private UserSnippet userSnippet;
		private RelativeLayout statsLayout;
		/**
		 * Tapping the snippet or the stats area opens UserPage for a user whose id is positive and
		 * logs a profile visit; ids of 0 or below do nothing.
		 */
		private void bindUserActions(final UserProfile2 user){
			userSnippet.setOnSnippetClickListener(new ClickListener() {
				@Override
				public void onClick(View v) {
					int userid = user.getId();
					if (userid > 0){
						Intent intent = new Intent(ShowLeaderboard.this, UserPage.class);
						intent.putExtra("USERID", userid);
						startActivity(intent);
						trackEvent("visited_user_profile", "", "");
					}
				}

			});
			
			statsLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int userid = user.getId();
					if (userid > 0){
						Intent intent = new Intent(ShowLeaderboard.this, UserPage.class);
						intent.putExtra("USERID", userid);
						startActivity(intent);
						trackEvent("visited_user_profile", "", "");
					}
				}
			});
		}
		/**
		 * Follow button handler for one row. Each tap logs a follow or unfollow event after
		 * choosing its branch.
		 */
		private void bindFollowAction(final UserProfile2 user){

			userSnippet.setOnFollowButtonClickListener(new ClickListener() {
				@Override
				public void onClick(final View v) {
					String followEvent = "follow_foodie";
					// A stored uid of 0 means nobody is signed in, so the tap opens ZomatoActivity
					// for a result with request code 200 instead of following.
					if (prefs.getInt("uid", 0) == 0){
						final Intent intent5 = new Intent(ShowLeaderboard.this, ZomatoActivity.class);
						intent5.putExtra("REQUEST_CODE", 200);
						startActivityForResult(intent5, 200);
					} else if (user.getId() != prefs.getInt("uid", 0)) {
						// A followed user goes through a confirmation dialog first, while an
						// unfollowed user is followed immediately. followUser gets 0 when the user
						// is currently followed and 1 otherwise. The icon is toggled at once, and
						// onUploadUpdate later syncs the list.
						followEvent = user.getFollowedByBrowser() ? "unfollow_foodie" : "follow_foodie";
						if (user.getFollowedByBrowser()) {
							UnfollowDialog.showUnfollowDialog(ShowLeaderboard.this, new UnfollowDialog.UnfollowListener() {
								@Override
								public void onUnfollowCancelled(ZCustomDialog dialog) {
									dialog.cancel();
									trackEvent("unfollow_foodie_dialog_cancel", "", "");
								}

								@Override
								public void onUnfollowConfirmed(ZCustomDialog dialog) {
									dialog.dismiss();
									// The flag is read when the user confirms; since the dialog
									// opens only for followed users, this normally sends 0.
									UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
									trackEvent("unfollow_foodie_dialog_confirm", "", "");
									ViewUtils.toggleFollowIcon(getContext(), (IconFont) v);
								}
							});
						}
						else{
							UploadManager3.followUser(user.getId(), user.getFollowedByBrowser() ? 0 : 1);
							ViewUtils.toggleFollowIcon(getContext(), (IconFont) v);
						}
					}
					// Runs for every branch, including the sign-in redirect, and for the dialog
					// case it is logged on the tap, before the user confirms or cancels.
					trackEvent(followEvent, "", "");
				}
			});
		}
	}
  

	/**
	 * Fixed three-page adapter; each page view is tagged with its index so instantiateItem can
	 * find an existing one.
	 */
	private class LeaderboardPagerAdapter extends PagerAdapter{
		public LeaderboardPagerAdapter(){
			super();
		}

		@Override
		public int getCount(){
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object){
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int item){
			View view;
			// Reuses a page already in the container under this tag, or inflates a new one.
			// loadTabData runs either way, and the task then reuses a cached result when there is
			// one.
			if(container.findViewWithTag(item) == null){
				view = pagerInflater.inflate(R.layout.leaderboard_pager_item, null);
				view.setTag(item);
			}
			else{
				view = container.findViewWithTag(item);
			}

			onPagerPageCreated(view);
			loadTabData(view, item);

			// Adds the view only when it is not already in the container, so a reused page is not
			// added twice.
			if(container.findViewWithTag(item) == null)
				container.addView(view);

			return view;
		}

		@Override
		public CharSequence getPageTitle(int position){
			return tabTitle(position);
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((View)object);
		}
	}
	
	
	/**
	 * Handles only SelectCity results with RESULT_OK and extras. It takes the city id and name,
	 * goes back to city mode and resets caches and pager as choose_selected_city does.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data){
		if(request == SelectCity.cityRequestCode && result == RESULT_OK){
			if(data != null && data.getExtras() != null){
				final Bundle extras = data.getExtras();

				if(extras.containsKey("city_id"))
					cityId = extras.getInt("city_id");

				if(extras.containsKey("city_name") && extras.getString("city_name") != null)
					cityName = extras.getString("city_name");
				
					// Picking a city always returns to city mode, whichever mode was active
					// before.
					networkMode = 0; 
				final ZToolBar toolbar = getCustomToolbar();
					if (toolbar != null) {
			            // The second call replaces the first, so the subtitle ends up as the
			            // picked city's name.
			            toolbar.setSubtitleString(ResourceUtils.getString4(R.string.uppercase_top_reviewers));
			            toolbar.setSubtitleString(extras.getString("city_name"));
					}

				
				exitCityPicker();
                ZCustomLabelCell myCell = (ZCustomLabelCell) findViewById(R.id.selected_city_container);
                myCell.setTitleString(ResourceUtils.getString3(R.string.leaderboard_in_city, extras.getString("city_name")));
				
				// Clearing the caches before the new adapter makes every tab fetch the newly
				// picked city.
				reviewsResult = null;
				photosResult = null;
				blogsResult = null;	
				pagerAdapter = new LeaderboardPagerAdapter();			
				viewPager.setAdapter(pagerAdapter);
				PagerSlidingTabStrip tabstrip = (PagerSlidingTabStrip) findViewById(R.id.pager_title_strip_leaderboard);
				this.tabStrip = tabstrip;
				tabstrip.setViewPager(viewPager);
				ViewUtils.styleTabStrip(tabstrip, ShowLeaderboard.this);


			    tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			        @Override
			        public void onPageScrolled(int arg0, float arg1, int arg2) {
			            // Need to leave this
			        }

			        @Override
			        public void onPageSelected(int arg0) {			    
			            if (arg0 == 0) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_reviewers);
			            } else if (arg0 == 1) {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_photographers);
			            } else {
			            	subtitle = ResourceUtils.getString4(R.string.uppercase_top_bloggers);
			            }
			            toolbar.setSubtitleString(subtitle);
			        }

			        @Override
			        public void onPageScrollStateChanged(int arg0) {
			            // Need to leave this
			        }
			    });
			}
		}
	}
	
	/**
	 * Opens the picker panel. The icons show the current mode, the toolbar becomes a single title
	 * whose left icon closes the panel, the tab strip is hidden and the change-city-or-network
	 * container is shown.
	 */
	public void enterCityPicker(){
		inCityPicker = true;
		if (networkMode == 0){
			findViewById(R.id.selected_network_iconfont).setVisibility(View.GONE);
			findViewById(R.id.selected_city_iconfont).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.selected_network_iconfont).setVisibility(View.VISIBLE);
			findViewById(R.id.selected_city_iconfont).setVisibility(View.GONE);
		}
		final ZToolBar toolbar = getCustomToolbar();
		if (toolbar != null) {
			toolbar.setToolBarType(ZToolBar.ToolBarType.SINGLE_TITLE_ICON_ACTION);
			toolbar.setLeftIconType(1);
			toolbar.setTitleLeftIndent(false);
			toolbar.setTitleString(ResourceUtils.getString4(R.string.title_activity_show_foodies));
			toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitCityPicker();
				}
			});
		}
		
        setElevated(true);

        tabStrip.setVisibility(View.GONE);

		findViewById(R.id.change_city_or_network_container).setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Reverses enterCityPicker. It hides the container, shows the tab strip and restores the
	 * dual-title toolbar with the resolved city name, the help action and the back action.
	 */
	public void exitCityPicker(){
		inCityPicker = false;
		getSupportActionBar();
		String cityName = "";

		if (this.cityName == "") {

		if(app != null && app.getSelectedEntity() != null && app.getSelectedEntity().getCityName() != null){
			cityName = app.getSelectedEntity().getCityName();
		} 
		
		if(city != null)
			cityName = city.getName();
		
		} else {
			cityName = this.cityName;
		}

		findViewById(R.id.change_city_or_network_container).setVisibility(View.GONE);
		tabStrip.setVisibility(View.VISIBLE);
		final ZToolBar toolbar = getCustomToolbar();

			if (toolbar != null) {
				toolbar.setToolBarType(ZToolBar.ToolBarType.DUAL_TITLE_ICON_ACTION);
				toolbar.setLeftIconType(0);
				toolbar.setTitleString(cityName);
				// The subtitle is reset to top reviewers whichever tab is currently selected.
				toolbar.setSubtitleString(ResourceUtils.getString4(R.string.uppercase_top_reviewers));
				toolbar.setSecondActionIconFontSource(ResourceUtils.getString4(R.string.iconfont_information));
				toolbar.setOnSecondActionClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openHelpPage();
					}
				});
				toolbar.setOnLeftIconClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
        setElevated(false);
	}
	
	 /**
	  * Opens SelectCity for a result with the current cityId. onActivityResult picks up the answer
	  * under the same request code and closes the picker there.
	  */
	 public void navigateToSelectCity(View v) {
		 getSupportActionBar().show();
		 findViewById(R.id.change_city_or_network_container).setVisibility(View.GONE);
		 	final Intent intentcity = new Intent(ShowLeaderboard.this, SelectCity.class);
		 	intentcity.putExtra("source", "Leaderboard");
		 	intentcity.putExtra("REQUEST_CODE",SelectCity.cityRequestCode );
		 	intentcity.putExtra("city_id", cityId);
		 	startActivityForResult(intentcity, SelectCity.cityRequestCode);

	 }
	 
	/**
	 * Index 0 gives the Reviews title, 1 Photos and 2 bloggers; any other index gives an empty
	 * title.
	 */
	private String tabTitle(int index){
		return (index == 0 ? ResourceUtils.getString4(R.string.Reviews) : index == 1 ? ResourceUtils.getString4(R.string.Photos) : index==2? ResourceUtils.getString4(R.string.bloggers) : "");
	}	
	
	/**
	 * Only update types 300 and 301 change anything; other types match no case. Each non-empty
	 * adapter is checked on its own, so a user listed on several tabs is updated in each.
	 */
	@Override
	public void onUploadUpdate(int type, int uid, int id, Object obj,
			int operationID, boolean success, String message) {
		try{

			// Follow updates (types 300 and 301) are applied to every tab whose list contains the
			// user. indexOf depends on how UserProfile2 defines equality. A failed update only
			// redraws, so the row shows its unchanged state again.
			if(this.reviewsAdapter != null && this.reviewsAdapter.items.size() > 0) {
				switch(type){		
				case 300:
				case 301: 
					if(success) {
						UserProfile2 user  = (UserProfile2)obj;
						if(user != null) {
							// toArray()[i] is the list's own element at i, so the row's object
							// takes the new follow flag instead of the object carried by the
							// update.
							int i = this.reviewsAdapter.items.indexOf(user);
							if(i >= 0) {
								(((UserProfile2)this.reviewsAdapter.items.toArray()[i])).setFollowedByBrowser(user.getFollowedByBrowser());
								reviewsAdapter.notifyDataSetChanged();
							}
						}
					}
					else{		
						reviewsAdapter.notifyDataSetChanged();
					}
				}
			}
			
			if(this.photosAdapter != null && this.photosAdapter.items.size() > 0) {
				switch(type){		
				case 300:
				case 301: 
					if(success) {
						UserProfile2 user  = (UserProfile2)obj;
						if(user != null) {
							int i = this.photosAdapter.items.indexOf(user);
							if(i >= 0) {
								(((UserProfile2)this.photosAdapter.items.toArray()[i])).setFollowedByBrowser(user.getFollowedByBrowser());
								photosAdapter.notifyDataSetChanged();
							}
						}
					}
					else{		
						photosAdapter.notifyDataSetChanged();
					}
				}
			}
			
			if(this.blogsAdapter != null && this.blogsAdapter.items.size() > 0) {
				switch(type){		
				case 300:
				case 301: 
					if(success) {
						UserProfile2 user  = (UserProfile2)obj;
						if(user != null) {
							int i = this.blogsAdapter.items.indexOf(user);
							if(i >= 0) {
								(((UserProfile2)this.blogsAdapter.items.toArray()[i])).setFollowedByBrowser(user.getFollowedByBrowser());
								blogsAdapter.notifyDataSetChanged();
							}
						}
					}
					else{		
						blogsAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch(Exception e){
			// Any exception is logged here, so it does not propagate out of this upload callback.
			CrashReporter.logException(e);
		}
	}

	/**
	 * Text updates from uploads have no effect on this screen.
	 */
	@Override
	public void onUploadUpdateText(int type, int id, String message,
			Object obj) {
		
	}	

	/**
	 * Also the target of the home menu item; it goes through onBackPressed so the picker check
	 * applies.
	 */
	public void goBack (View v){
		onBackPressed();
	}

	/**
	 * While the picker is open, back only closes it; a second back leaves the activity.
	 */
	@Override
	public void onBackPressed(){
		if (!inCityPicker)
			super.onBackPressed();
		else
			exitCityPicker();
	}
	
	/**
	 * The home (up) item behaves like back, so it too closes the picker before leaving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case android.R.id.home:
			goBack(null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}



}
