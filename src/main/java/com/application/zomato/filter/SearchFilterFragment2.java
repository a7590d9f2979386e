/*
 * Runs a filter screen that slides over its host activity. It has a main page of sort options,
 * quick toggles, cost-for-two slabs and extra filter rows, plus side pages for picking cuisines
 * and one establishment type. Taps edit the SearchFilters held in filterData and recolour the
 * matching views, and the caller sees the result only when the accept button hands filterData to
 * the SearchFilterListener. Setup runs in order: the arguments are read, setupHeader caches the
 * cost views, both side pages are wired, then loadFilterData starts a background city-data load
 * and calls setupListeners. FilterDataLoader later fills both side-page adapters, whose selections
 * reach filterData only through each page's done button.
 */
package com.application.zomato.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.CityDataLoader;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.EstablishmentType;
import com.application.zomato.data.SearchFilter;
import com.application.zomato.search.SearchFilterListener;
import com.application.zomato.search.SearchResultsActivity;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.UserLifecycleEvent;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.FontLoader.FontStyle;
import com.zomato.util.ResourceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.RejectedExecutionException;

/**
 * All screen state lives in fields, because the listeners attached during setup read and write
 * them long after setup returns. The view is inflated in onCreateView, but every lookup and
 * listener is set up later in onActivityCreated, since that work needs getView() and the host
 * activity.
 */
public class SearchFilterFragment2 extends BaseFragment {
	/**
	 * rootView is the inflated layout from getView(). The four costSlab views are the tappable
	 * cost-for-two rows; refreshCostSlabs casts each to LinearLayout and recolours its first
	 * child, so the layout must keep that shape.
	 */
	private View rootView, costSlab1, costSlab2, costSlab3, costSlab4;
	/**
	 * Cleared to false when the accept button is tapped; nothing in this class sets it to true.
	 */
	public boolean filtersChanged = false;
	/**
	 * Extra filter definitions passed in the arguments. populateMoreFilters builds one row per
	 * entry whose key is non-null, and a null or empty list leaves those sections untouched.
	 */
	private ArrayList<SearchFilter> filterList;
	/**
	 * timeSet says whether the open-time row shows a picked time rather than the clock.
	 * filterAnimating and pageAnimating block a new slide while one is running; pageAnimating is
	 * shared by the cuisine and establishment pages, so only one of them moves at a time.
	 * acceptVisible stops the accept button fading in twice. viewCreated keeps showAcceptButton
	 * inert until onActivityCreated has finished. mapSearchVisible decides whether the quick
	 * toggles are shown.
	 */
	private boolean timeSet = false, filterAnimating = false, pageAnimating = false, acceptVisible = false, viewCreated = false, mapSearchVisible = false;
	private RelativeLayout filtersPage, cuisinePage, establishmentPage;
	private Activity hostActivity;
	/**
	 * When true (from the dailymenu argument), the cost sort option and the cost-for-two section
	 * are hidden.
	 */
	private boolean dailyMenu = false;
	/**
	 * Set by the reset button and cleared after accept, so the accept event reports a reset
	 * instead of an apply when the user reset before accepting.
	 */
	private boolean resetRequested;
	/**
	 * Sort option labels, plus per-slab plain currency symbols (costSymbolN) and numeric labels
	 * (costTextN). refreshSortColors and refreshSortTypefaces treat each sort label's parent as a
	 * LinearLayout whose first child is that option's icon.
	 */
	private TextView sortPopularity, sortDistance, sortRating, sortCost,
			costSymbol1, costSymbol2, costSymbol3, costSymbol4, costText1,
			costText2, costText3, costText4;
	/**
	 * hour12 and amPm are read from the clock and passed along. hourOfDay and minute are the time
	 * shown in the open-time row and handed to the time picker. The two counts tally the rows
	 * built by populateMoreFilters.
	 */
	private int hour12, amPm, hourOfDay, minute, moreFilterCount, offerCount;
	/**
	 * source comes from the arguments and picks the city and the default sort look.
	 * analyticsSource is set only by setSource and goes into tracking calls.
	 */
	private String source = "", openTime = "", analyticsSource;
	private CityInfo cityInfo;
	/**
	 * Built in onActivityCreated with PRIMARY strength, which ignores case and accent differences;
	 * CuisineAdapter sorts its visible list with it.
	 */
	private Collator collator;
	private ZomatoApp app;
	private LayoutInflater inflater;
	/**
	 * Both adapters stay null until FilterDataLoader finishes and finds data, so every use checks
	 * for null first.
	 */
	private EstablishmentAdapter establishmentAdapter;
	private CuisineAdapter cuisineAdapter;
	private ZButton acceptButton;
	/**
	 * Search box on the cuisine page. Its text watcher is attached once cuisines load, and it
	 * drives CuisineAdapter's filter.
	 */
	private TextView cuisineSearchText;
	/**
	 * Working set of the user's choices. Every control reads and writes it, and applyFilters
	 * passes it to searchListener.
	 */
	private SearchFilters filterData;
	/**
	 * Receives onFilterApplied on accept and onFilterClosed when the page is closed from the
	 * header. It may be null, and both calls are then skipped.
	 */
	SearchFilterListener searchListener;
	/**
	 * The host activity seen as FilterSettings. setOpenTime and populateMoreFilters also keep the
	 * picked open time in it through its sort setters and getters.
	 */
	FilterSettings host;
	/**
	 * Display size in pixels. Paddings and row heights are fractions of screenWidth, and slide
	 * distances use screenHeight.
	 */
	private int screenWidth, screenHeight;
	/**
	 * The host activity seen as an event callback; the accept button reports an apply or a reset
	 * through it.
	 */
	private UserLifecycleEvent.Builder.Callback filterActions;
	/**
	 * Page state fields hold hiddenState (0) or shownState (10). The toggle methods do nothing
	 * when a field holds any other value.
	 */
	public int cuisinePageState = 0;
	public int establishmentPageState = 0;
	public final int hiddenState = 0;
	public final int shownState = 10;
	public int filterPageState = 0;
	public void setSearchListener(SearchFilterListener listener){
		searchListener=listener;
	}

	/**
	 * Value of the optional type argument, empty by default. It is compared with "nearby" and
	 * "search_results" to decide how the distance sort is treated.
	 */
	private String type = "";

	/**
	 * Does the whole setup once the activity exists, since the casts, sizes and views all need it.
	 * The order matters: setupHeader caches the cost views that setupListeners (run from
	 * loadFilterData) uses. viewCreated is set last, so the highlight calls made during setup do
	 * not fade in the accept button.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = getActivity();
		// Both casts throw ClassCastException unless the host activity implements FilterSettings
		// and the event callback interface.
		host = (FilterSettings)hostActivity;
		filterActions = (UserLifecycleEvent.Builder.Callback)hostActivity;
		// A fresh creation starts with no pending reset.
		resetRequested = false;
		rootView = getView();
		app = ZomatoApp.getInstance();
		// The default display size is read once, and later layout math and animations keep using
		// these values.
		screenWidth = hostActivity.getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = hostActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		inflater = (LayoutInflater) hostActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Seeds the open-time row with the current clock time. For example, 21:40 gives hourOfDay
		// 21, hour12 9, amPm 1 (PM) and minute 40.
		Calendar cal = Calendar.getInstance();
		hour12 = cal.get(Calendar.HOUR);
		amPm = cal.get(Calendar.AM_PM);
		hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		// PRIMARY strength with canonical decomposition makes "é" and "E" compare equal, so
		// cuisine names sort ignoring case and accents.
		collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(Collator.PRIMARY);
		collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
		Bundle args = getArguments();

		// Each argument falls back to a default when absent, so source is never null and later
		// equals calls need no null check.
		if (args != null) {
			source = (args.get("source") != null ? args.getString("source")
					: "");
			dailyMenu = (args.get("dailymenu") != null ? args
					.getBoolean("dailymenu") : false);
			mapSearchVisible = (args.get("mapSearchVisible") != null ? args.getBoolean("mapSearchVisible") : false);

			// The passed filter set is wrapped in a new SearchFilters built from it. Without one,
			// the screen starts from an empty filter set.
			if (args.getSerializable("filterData") == null) {
				filterData = new SearchFilters();
			} else {
				filterData = new SearchFilters(
						(SearchFilters) args.getSerializable("filterData"));
			}

			ZomatoHelper.logInfo("nearby", "Creatig SRF filter data "
					+ filterData.toQueryString(app));

			if (args.getSerializable("filterList") == null) {
				ZomatoHelper.logInfo("nearby", "filterList null");
				filterList = new ArrayList<SearchFilter>();
			} else {
				// The argument must hold an ArrayList of SearchFilter, or the cast fails when an
				// element is used.
				filterList = (ArrayList<SearchFilter>) args
						.getSerializable("filterList");
				ZomatoHelper.logInfo("nearby", "filterList size"
						+ filterList.size());
			}

			if (args.containsKey("type")) {
				type = args.getString("type");
			}
		} else {
			// Without arguments only filterData is created. filterList stays null, so
			// populateMoreFilters builds no rows, and source, type and the flags keep their
			// defaults.
			filterData = new SearchFilters();
		}

		// The three pages share one parent; the toggle methods bring the moving page to the front.
		filtersPage = (RelativeLayout) rootView
				.findViewById(R.id.home_filters_page);
		cuisinePage = (RelativeLayout) rootView
				.findViewById(R.id.home_filters_cuisine_page);
		establishmentPage = (RelativeLayout) rootView
				.findViewById(R.id.filters_establishment_page);
		acceptButton = (ZButton) rootView.findViewById(R.id.search_filter_accept);

		// A "nearby" source uses the city the device is in (currentCityId); any other source uses
		// the selected city (cityId). loadFilterData repeats this choice.
		if (!source.isEmpty() && source.equals("nearby")) {
			cityInfo = app.getCityById(app.currentCityId);
		} else {
			cityInfo = app.getCityById(app.cityId);
		}

		sortDistance = (TextView) filtersPage.findViewById(R.id.sort_distance);
		sortRating = (TextView) filtersPage.findViewById(R.id.sort_rating);
		sortCost = (TextView) filtersPage.findViewById(R.id.sort_cost);
		sortPopularity = (TextView) filtersPage
				.findViewById(R.id.sort_popularity);
		// setupHeader fills the costSlab, costText and costSymbol fields that setupListeners reads
		// when loadFilterData calls it, so it must come first.
		setupHeader(filtersPage);
		setupCuisinePage();
		setupEstablishmentPage();
		loadFilterData();
		// Set only now, so that showAcceptButton, which the highlight updates above call, stays a
		// no-op during the first setup.
		viewCreated = true;
	}

	/**
	 * Rebuilds the screen from a saved bundle using the same steps as onActivityCreated, then
	 * toggles the filter page, which shows it if hidden and hides it if shown. It relies on
	 * rootView and app having been set by onActivityCreated, and it leaves resetRequested and the
	 * clock fields as they are. Because viewCreated is already true here, highlight updates during
	 * this setup can fade in the accept button.
	 */
	public void restoreState(Bundle savedInstanceState) {
		Bundle args = savedInstanceState;
		// With a null bundle the current field values are kept and only the views are rebuilt.
		if (args != null) {

			source = (args.get("source") != null ? args.getString("source")
					: "");
			dailyMenu = (args.get("dailymenu") != null ? args
					.getBoolean("dailymenu") : false);
			mapSearchVisible = (args.get("mapSearchVisible") != null ? args.getBoolean("mapSearchVisible") : false);

			if (args.getSerializable("filterData") == null) {
				filterData = new SearchFilters();
			} else {
				filterData = new SearchFilters(
						(SearchFilters) args.getSerializable("filterData"));
			}

			if (args.getSerializable("filterList") == null) {
				ZomatoHelper.logInfo("nearby", "filterList null");
				filterList = new ArrayList<SearchFilter>();
			} else {
				filterList = (ArrayList<SearchFilter>) args
						.getSerializable("filterList");
				ZomatoHelper.logInfo("nearby", "filterList size"
						+ filterList.size());
			}

			if (args.containsKey("type")) {
				type = args.getString("type");
			}
		}

		filtersPage = (RelativeLayout) rootView
				.findViewById(R.id.home_filters_page);
		cuisinePage = (RelativeLayout) rootView
				.findViewById(R.id.home_filters_cuisine_page);
		establishmentPage = (RelativeLayout) rootView
				.findViewById(R.id.filters_establishment_page);

		if (!source.isEmpty() && source.equals("nearby")) {
			cityInfo = app.getCityById(app.currentCityId);
		} else {
			cityInfo = app.getCityById(app.cityId);
		}

		sortDistance = (TextView) filtersPage.findViewById(R.id.sort_distance);
		sortRating = (TextView) filtersPage.findViewById(R.id.sort_rating);
		sortCost = (TextView) filtersPage.findViewById(R.id.sort_cost);
		sortPopularity = (TextView) filtersPage
				.findViewById(R.id.sort_popularity);
		setupHeader(filtersPage);
		setupCuisinePage();
		setupEstablishmentPage();
		loadFilterData();
		// Toggled last, after the listeners exist, so the page appears with its controls wired.
		toggleFilterPage();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Inflated without a parent. All lookups happen in onActivityCreated, once getView() returns
	 * this view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.filter_fragment, null);
	}

	/*
	 * setup all listeners in this method
	 */
	public void setupListeners() {
		// Called from loadFilterData after the cost views are cached. It wires every control on
		// the filters page, then syncs their colours from filterData. Distance sorting gets a
		// listener unless the source is "search_results" while a city other than the current one
		// is shown; for example, source "search_results" with cityId 5 and currentCityId 7 leaves
		// the row without a listener.
		if (!source.equals("search_results") || app.cityId == app.currentCityId) {
			filtersPage.findViewById(R.id.sort_distance_container)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping distance sets only the distance flag in filterData, greys
							// the other three options and turns distance green.
							filterData.setSortByDistanceFlag(true);
							updateSortCost(0);
							updateSortRating(0);
							updateSortPopularity(false);
							updateSortDistance(true);
						}
					});
		}

		// mapSearchVisible shows the quick toggles; within them, the online-order and
		// table-booking rows depend on app-wide checks. The sort section is shown either way.
		if (mapSearchVisible) {
			filtersPage.findViewById(R.id.quickies_label).setVisibility(View.VISIBLE);
			filtersPage.findViewById(R.id.quickies_options).setVisibility(View.VISIBLE);
			if(ZomatoHelper.isOnlineOrderingEnabled())
				filtersPage.findViewById(R.id.quickies_order).setVisibility(View.VISIBLE);
			else filtersPage.findViewById(R.id.quickies_order).setVisibility(View.GONE);
            if(ZomatoHelper.isCustomerUser())
                filtersPage.findViewById(R.id.quickies_tr).setVisibility(View.VISIBLE);
            else filtersPage.findViewById(R.id.quickies_tr).setVisibility(View.GONE);
			filtersPage.findViewById(R.id.sort_label).setVisibility(View.VISIBLE);
			filtersPage.findViewById(R.id.sort_options).setVisibility(View.VISIBLE);
		} else {
			filtersPage.findViewById(R.id.quickies_label).setVisibility(View.GONE);
			filtersPage.findViewById(R.id.quickies_options).setVisibility(View.GONE);
			filtersPage.findViewById(R.id.quickies_order).setVisibility(View.GONE);
            filtersPage.findViewById(R.id.quickies_tr).setVisibility(View.GONE);
			filtersPage.findViewById(R.id.sort_label).setVisibility(View.VISIBLE);
			filtersPage.findViewById(R.id.sort_options).setVisibility(View.VISIBLE);
		}

		// refresh quickies and set listeners (only if this is not the search
		// results page)
		if (!source.equals("search_results")) {
			// refreshQuickieStates runs before the listeners are attached, so each toggle starts
			// out matching filterData.
			refreshQuickieStates();
			// exclude chains
			filtersPage.findViewById(R.id.quickies_exclude_chain)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Flips the exclude-chains flag. Only turning it on fades in the
							// accept button; turning it off just recolours the row, a pattern
							// every quick toggle below follows.
							filterData
									.setExcludeChains(filterData.isExcludeChains() ? false
											: true);
							if (filterData.isExcludeChains()) {
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_icon))
										.setText(hostActivity
												.getResources()
												.getString(
														R.string.iconfont_selected_checkbox));
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_icon))
										.setTextColor(hostActivity
												.getResources()
												.getColor(
														R.color.color_green_feedback));
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_text))
										.setTextColor(hostActivity
												.getResources().getColor(
														ZTextView.BLACK_COLOR));
								showAcceptButton();
							} else {
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_icon))
										.setText(hostActivity
												.getResources()
												.getString(
														R.string.iconfont_unselected_checkbox));
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_icon))
										.setTextColor(hostActivity
												.getResources()
												.getColor(
														R.color.color_darkest_grey));
								((TextView) filtersPage
										.findViewById(R.id.quickies_exclude_chain_text))
										.setTextColor(hostActivity
												.getResources().getColor(
														ZTextView.BLACK_COLOR));
							}
						}
					});

			// bookmarked
			filtersPage.findViewById(R.id.quickies_bookmarked)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Bookmark filtering needs a signed-in user. Without an access token,
							// the tap opens an activity through the helper instead and filterData
							// is left unchanged.
							if (ZomatoHelper.hasAccessToken()) {
								if (!filterData.isWishlist()) {
									filterData.setWishlist(true);
									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_icon))
											.setText(hostActivity
													.getResources()
													.getString(
															R.string.iconfont_selected_checkbox));
									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_icon))
											.setTextColor(hostActivity
													.getResources()
													.getColor(
															R.color.color_green_feedback));
									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_text))
											.setTextColor(hostActivity
													.getResources().getColor(
															ZTextView.BLACK_COLOR));
									showAcceptButton();
								} else {
									filterData.setWishlist(false);

									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_icon))
											.setText(hostActivity
													.getResources()
													.getString(
															R.string.iconfont_unselected_checkbox));
									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_icon))
											.setTextColor(hostActivity
													.getResources()
													.getColor(
															R.color.color_darkest_grey));
									((TextView) filtersPage
											.findViewById(R.id.quickies_bookmarked_text))
											.setTextColor(hostActivity
													.getResources().getColor(
															ZTextView.BLACK_COLOR));
								}
							} else {
								ZomatoHelper.startZomatoActivity(false,
										hostActivity);
							}
						}
					});

			//table reservations
			filtersPage.findViewById(R.id.quickies_tr).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The views are looked up on every tap. The ResourceUtils getters supply the
					// glyph and colours here instead of the host activity's resources.
					TextView trIcon = (TextView) filtersPage.findViewById(R.id.quickies_tr_icon);
					TextView trText = (TextView) filtersPage.findViewById(R.id.quickies_tr_text);
					if (!filterData.isTableBooking()) {

						filterData.setTableBooking(true);
						trIcon.setText(ResourceUtils.getString(R.string.iconfont_selected_checkbox));
						trIcon.setTextColor(ResourceUtils.getColor(R.color.color_green_feedback));
						trText.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
						// Each change of this toggle, on or off, is reported to booking analytics
						// with analyticsSource.
						AnalyticsHelper.trackBookingAction(hostActivity,null, "bookATableFilter", "applied", "", analyticsSource, "Search Filter");

						showAcceptButton();
					} else {
						filterData.setTableBooking(false);

						trIcon.setText(ResourceUtils.getString(R.string.iconfont_unselected_checkbox));
						trIcon.setTextColor(ResourceUtils.getColor(R.color.color_darkest_grey));
						trText.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
						AnalyticsHelper.trackBookingAction(hostActivity,null, "bookATableFilter", "removed", "", analyticsSource, "Search Filter");
					}
				}


			});

			//onlineOrdering
			filtersPage.findViewById(R.id.quickies_order).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!filterData.isOnlineOrder()) {

						filterData.setOnlineOrder(true);
						((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setText(hostActivity.getResources()
								.getString(R.string.iconfont_selected_checkbox));
						((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setTextColor(hostActivity
								.getResources().getColor(R.color.color_green_feedback));
						((TextView) filtersPage.findViewById(R.id.quickies_order_text)).setTextColor(hostActivity
								.getResources().getColor(ZTextView.BLACK_COLOR));

						showAcceptButton();
					} else {
						filterData.setOnlineOrder(false);

						((TextView) filtersPage.findViewById(R.id.quickies_order_icon))
								.setText(hostActivity.getResources()
										.getString(R.string.iconfont_unselected_checkbox));
						((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setTextColor(hostActivity
								.getResources().getColor(R.color.color_darkest_grey));
						((TextView) filtersPage.findViewById(R.id.quickies_order_text)).setTextColor(hostActivity
								.getResources().getColor(ZTextView.BLACK_COLOR));
					}
				}
			});

			// open now
			filtersPage.findViewById(R.id.quickies_open_now).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open now is stored as the custom parameter "opennow" with value "1" and
					// removed when unchecked; refreshQuickieStates reads it back the same way.
					if (!filterData.hasCustomParam("opennow")) {

						filterData.putCustomParam("opennow", "1");
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_icon))
								.setText(hostActivity
										.getResources()
										.getString(
												R.string.iconfont_selected_checkbox));
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_icon))
								.setTextColor(hostActivity
										.getResources()
										.getColor(
												R.color.color_green_feedback));
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_text))
								.setTextColor(hostActivity.getResources()
										.getColor(ZTextView.BLACK_COLOR));
						showAcceptButton();
					} else {
						filterData.removeCustomParam("opennow");
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_icon))
								.setText(hostActivity
										.getResources()
										.getString(
												R.string.iconfont_unselected_checkbox));
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_icon))
								.setTextColor(hostActivity
										.getResources()
										.getColor(R.color.color_darkest_grey));
						((TextView) filtersPage
								.findViewById(R.id.quickies_open_now_text))
								.setTextColor(hostActivity.getResources()
										.getColor(ZTextView.BLACK_COLOR));
					}
				}
			});

			// rated 3.5+
			filtersPage.findViewById(R.id.quickies_rated).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The rating toggle is on exactly when the minimum rating equals 3.5. Any
					// other stored value, such as 4.0, counts as off, and a tap then sets 3.5;
					// turning it off stores 0.0.
					if (filterData.getMinRating() != 3.5) {

						filterData.setMinRating(3.5);

						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_icon))
								.setText(hostActivity
										.getResources()
										.getString(
												R.string.iconfont_selected_checkbox));
						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_icon))
								.setTextColor(hostActivity.getResources().getColor(
										R.color.color_green_feedback));
						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_text))
								.setTextColor(hostActivity.getResources().getColor(
										ZTextView.BLACK_COLOR));
						showAcceptButton();
					} else {
						filterData.setMinRating(0.0);

						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_icon))
								.setText(hostActivity
										.getResources()
										.getString(
												R.string.iconfont_unselected_checkbox));
						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_icon))
								.setTextColor(hostActivity
										.getResources()
										.getColor(R.color.color_darkest_grey));
						((TextView) filtersPage
								.findViewById(R.id.quickies_rated_text))
								.setTextColor(hostActivity.getResources()
										.getColor(ZTextView.BLACK_COLOR));
					}
				}
			});
		}
		// Sort listeners
		// Sort Rating
		filtersPage.findViewById(R.id.sort_rating_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rating sort cycles 0 → 1 → 2 → 1 → 2. The first tap picks state 1 and later taps
				// alternate between 1 and 2, so a tap never returns it to 0.
				int ratingSort;
				if (filterData.getRatingSort() == 0) {
					filterData.setRatingSort(1);
				} else if (filterData.getRatingSort() == 1) {
					filterData.setRatingSort(2);
				} else if (filterData.getRatingSort() == 2) {
					filterData.setRatingSort(1);
				}

				// The other options are greyed before this one is painted, so only rating ends up
				// green.
				ratingSort = filterData.getRatingSort();
				updateSortCost(0);

				updateSortPopularity(false);
				updateSortRating(ratingSort);
				if (type != "search_results"
						|| app.cityId == app.currentCityId) {
					updateSortDistance(false);
				}
			}
		});

		// Sort Cost
		if (cityInfo != null) {
			// The cost sort glyph follows the city's country id: one id picks the rupee glyph,
			// another the pound glyph, and every other id the dollar glyph.
			String sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_dollar);
			if (cityInfo.getCountryId() == 1) {
				sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_rupee);
			} else if (cityInfo.getCountryId() == 215) {
				sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_pound);
			}
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setText(sortCost);
		}
		// Daily-menu mode hides the cost sort entirely, so that option never gets a listener.
		if (dailyMenu) {
			filtersPage.findViewById(R.id.sort_cost_container).setVisibility(View.GONE);
		} else {
			filtersPage.findViewById(R.id.sort_cost_container).setVisibility(View.VISIBLE);
			filtersPage.findViewById(R.id.sort_cost_container).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same 0 → 1 → 2 → 1 cycle as rating sort. In updateSortCost, state 1 shows
					// the up glyph and state 2 the down glyph.
					if (filterData.getCostSort() == 0) {
						filterData.setCostSort(1);
					} else if (filterData.getCostSort() == 1) {
						filterData.setCostSort(2);
					} else if (filterData.getCostSort() == 2) {
						filterData.setCostSort(1);
					}
					int costSort = filterData.getCostSort();
					if (type != "search_results"
							|| app.cityId == app.currentCityId) {
						updateSortDistance(false);
					}
					updateSortPopularity(false);
					updateSortRating(0);
					updateSortCost(costSort);
				}
			});
		}

		// Sort Popularity
		filtersPage.findViewById(R.id.sort_popularity_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Popularity is a one-way flag: tapping again keeps it true.
				filterData.setSortByPopularity(true);
				updateSortPopularity(true);
				updateSortRating(0);
				updateSortCost(0);
				if (type != "search_results"
						|| app.cityId == app.currentCityId) {
					updateSortDistance(false);
				}
			}
		});

		// Syncs all four sort options from filterData once the listeners exist. Each updater
		// touches only its own views, so their order does not matter. On the first setup the
		// accept button stays hidden even when an option is active, because viewCreated is still
		// false.
		if (filterData != null) {
			updateSortDistance(filterData.isSortByDistance());
			updateSortPopularity(filterData.isSortByPopularity());
			updateSortCost(filterData.getCostSort());
			updateSortRating(filterData.getRatingSort());
		}

		// setup cost for two listeners
		if (dailyMenu) {
			// Daily-menu mode hides the cost-for-two section; otherwise the four slabs get
			// listeners and currency labels.
			filtersPage.findViewById(R.id.filters_budget).setVisibility(View.GONE);
			filtersPage.findViewById(R.id.cost_label).setVisibility(View.GONE);
		} else {
			filtersPage.findViewById(R.id.filters_budget).setVisibility(View.VISIBLE);
			filtersPage.findViewById(R.id.cost_label).setVisibility(View.VISIBLE);
			// Each slab works like a radio button that can be unselected: tapping the selected
			// slab clears the choice to 0, and tapping another slab selects it. With slab 2
			// selected, tapping 2 gives 0 and tapping 3 gives 3.
			costSlab1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (filterData != null) {
						if (filterData.getCostForTwoSlab() == 1) {
							filterData.setCostForTwoSlab(0);
						} else {
							filterData.setCostForTwoSlab(1);
						}
					}
					refreshCostSlabs();
					showAcceptButton();
				}
			});
			costSlab2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (filterData != null) {
						if (filterData.getCostForTwoSlab() == 2) {
							filterData.setCostForTwoSlab(0);
						} else {
							filterData.setCostForTwoSlab(2);
						}
					}
					refreshCostSlabs();
					showAcceptButton();
				}
			});
			costSlab3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (filterData != null) {
						if (filterData.getCostForTwoSlab() == 3) {
							filterData.setCostForTwoSlab(0);
						} else {
							filterData.setCostForTwoSlab(3);
						}
					}
					refreshCostSlabs();
					showAcceptButton();
				}
			});
			costSlab4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (filterData.getCostForTwoSlab() == 4) {
						filterData.setCostForTwoSlab(0);
					} else {
						filterData.setCostForTwoSlab(4);
					}
					refreshCostSlabs();
					showAcceptButton();
				}
			});
			// The icon-font glyph views start visible and the plain symbol views hidden; the
			// country branches below may swap them.
			TextView costIcon1 = (TextView) filtersPage.findViewById(R.id.cost_icon_1);
			TextView costIcon2 = (TextView) filtersPage.findViewById(R.id.cost_icon_2);
			TextView costIcon3 = (TextView) filtersPage.findViewById(R.id.cost_icon_3);
			TextView costIcon4 = (TextView) filtersPage.findViewById(R.id.cost_icon_4);
			costIcon1.setVisibility(View.VISIBLE);
			costIcon2.setVisibility(View.VISIBLE);
			costIcon3.setVisibility(View.VISIBLE);
			costIcon4.setVisibility(View.VISIBLE);
			costSymbol1.setVisibility(View.GONE);
			costSymbol2.setVisibility(View.GONE);
			costSymbol3.setVisibility(View.GONE);
			costSymbol4.setVisibility(View.GONE);
			String cost = "";
			// Numeric cost-for-two cities show the city's first four labels, each under one glyph,
			// so getCftLabels() must return at least four entries.
			if (cityInfo != null && cityInfo.useNumericCft()) {
				costText1.setVisibility(View.VISIBLE);
				costText2.setVisibility(View.VISIBLE);
				costText3.setVisibility(View.VISIBLE);
				costText4.setVisibility(View.VISIBLE);
				costText1.setText(cityInfo.getCftLabels()[0]);
				costText2.setText(cityInfo.getCftLabels()[1]);
				costText3.setText(cityInfo.getCftLabels()[2]);
				costText4.setText(cityInfo.getCftLabels()[3]);
				if (cityInfo != null) {
					// The country id maps to an icon-font currency glyph, with dollar as the
					// default.
					cost = ResourceUtils.getString(R.string.iconfont_dollar);
					if (cityInfo.getCountryId() == 1) {
						cost = ResourceUtils.getString(R.string.iconfont_rupee);
					} else if (cityInfo.getCountryId() == 37) {
						cost = ResourceUtils.getString(R.string.iconfont_dollar);
					} else if (cityInfo.getCountryId() == 54) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 97) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 99) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 164) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 185) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 208) {
						cost = ResourceUtils.getString(R.string.iconfont_lira);
					} else if (cityInfo.getCountryId() == 215) {
						cost = ResourceUtils.getString(R.string.iconfont_pound);
					} else if (cityInfo.getCountryId() == 30
							|| cityInfo.getCountryId() == 42
							|| cityInfo.getCountryId() == 94
							|| cityInfo.getCountryId() == 112
							|| cityInfo.getCountryId() == 148
							|| cityInfo.getCountryId() == 162
							|| cityInfo.getCountryId() == 166
							|| cityInfo.getCountryId() == 189
							|| cityInfo.getCountryId() == 191
							|| cityInfo.getCountryId() == 214) {
						// For this group of country ids, the city's own currency text replaces the
						// icon font: the glyph views are hidden and the plain symbol views show
						// getCurrency().
						cost = cityInfo.getCurrency();
						// Two of these ids get extra vertical padding of screenWidth / 40, which
						// is 27 px on a 1080 px wide screen.
						if (cityInfo.getCountryId() == 94
								|| cityInfo.getCountryId() == 42) {
							filtersPage.findViewById(R.id.filters_budget)
									.setPadding(0, screenWidth / 40, 0,
											screenWidth / 40);
						}
						costIcon1.setVisibility(View.GONE);
						costIcon2.setVisibility(View.GONE);
						costIcon3.setVisibility(View.GONE);
						costIcon4.setVisibility(View.GONE);
						costSymbol1.setVisibility(View.VISIBLE);
						costSymbol2.setVisibility(View.VISIBLE);
						costSymbol3.setVisibility(View.VISIBLE);
						costSymbol4.setVisibility(View.VISIBLE);
						costSymbol1.setText(cost);
						costSymbol2.setText(cost);
						costSymbol3.setText(cost);
						costSymbol4.setText(cost);
					}
					// Also set in the group branch, where these views are hidden, so the text only
					// matters when they are visible.
					costIcon1.setText(cost);
					costIcon2.setText(cost);
					costIcon3.setText(cost);
					costIcon4.setText(cost);
				}
			} else if (cityInfo != null && !cityInfo.useNumericCft()) {
				costText1.setVisibility(View.GONE);
				costText2.setVisibility(View.GONE);
				costText3.setVisibility(View.GONE);
				costText4.setVisibility(View.GONE);
				if (cityInfo != null) {
					cost = ResourceUtils.getString(R.string.iconfont_dollar);
					if (cityInfo.getCountryId() == 1) {
						cost = ResourceUtils.getString(R.string.iconfont_rupee);
					} else if (cityInfo.getCountryId() == 37) {
						cost = ResourceUtils.getString(R.string.iconfont_dollar);
					} else if (cityInfo.getCountryId() == 54) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 94) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 94) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 164) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 185) {
						cost = ResourceUtils.getString(R.string.iconfont_euro);
					} else if (cityInfo.getCountryId() == 208) {
						cost = ResourceUtils.getString(R.string.iconfont_lira);
					} else if (cityInfo.getCountryId() == 215) {
						cost = ResourceUtils.getString(R.string.iconfont_pound);
					}
					costIcon1.setText(cost);
					costIcon2.setText(cost + cost);
					costIcon3.setText(cost + cost + cost);
					costIcon4.setText(cost + cost + cost + cost);
				}
			}
			// Colours the slabs from the current filterData choice once their texts are set.
			refreshCostSlabs();
		}
		// The extra filter rows are rebuilt last, after the fixed controls.
		populateMoreFilters();
	}

	/**
	 * Paints the cost sort option for state i. State 0 is grey with the up glyph, 1 is green with
	 * the up glyph, and 2 is green with the down glyph; other values change nothing. Choosing the
	 * glyph and fading in the accept button both need cityInfo, so with no city only the colours
	 * change.
	 */
	private void updateSortCost(int i) {
		if (i == 0) {
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
					.setTextColor(hostActivity.getResources().getColor(
							ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_cost))
					.setTextColor(hostActivity.getResources().getColor(
							ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_cost))
					.setTypeface(FontLoader.getTypeface(
							hostActivity.getApplicationContext(),
							FontStyle.Regular));
			if (cityInfo != null) {
				String sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_dollar);
				if (cityInfo.getCountryId() == 1) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_rupee);
				} else if (cityInfo.getCountryId() == 215) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_pound);
				}
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setText(sortCost);
			}
		} else if (i == 1) {
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
					.setTextColor(hostActivity.getResources().getColor(
							R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.sort_cost))
					.setTextColor(hostActivity.getResources().getColor(
							R.color.color_green_feedback));
			if (cityInfo != null) {
				String sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_dollar);
				if (cityInfo.getCountryId() == 1) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_rupee);
				} else if (cityInfo.getCountryId() == 215) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_up_pound);
				}
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setText(sortCost);

				showAcceptButton();
			}
		} else if (i == 2) {
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.sort_cost))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));

			if (cityInfo != null) {
				String sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_dollar);
				if (cityInfo.getCountryId() == 1) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_rupee);
				} else if (cityInfo.getCountryId() == 215) {
					sortCost = ResourceUtils.getString(R.string.iconfont_sort_cost_down_pound);
				}
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setText(sortCost);
				showAcceptButton();
			}
		}
	}

	/**
	 * Paints the rating sort option. State 0 is grey with the down icon, 1 is green with the down
	 * icon, and 2 is green with the up icon. Only the active states fade in the accept button.
	 */
	private void updateSortRating(int i) {
		if (i == 0) {
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setText(ResourceUtils.getString(R.string.iconfont_rate_sort_down));

			((TextView) filtersPage.findViewById(R.id.sort_rating)).setTextColor(
					hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_rating)).setTypeface(
					FontLoader.getTypeface(hostActivity.getApplicationContext(),
							FontStyle.Regular));
		} else if (i == 1) {
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setText(ResourceUtils.getString(R.string.iconfont_rate_sort_down));
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));

			((TextView) filtersPage.findViewById(R.id.sort_rating)).setTextColor(
					hostActivity.getResources().getColor(R.color.color_green_feedback));
			showAcceptButton();
		} else if (i == 2) {
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setText(ResourceUtils.getString(R.string.iconfont_sort_rate_up));
			((TextView) filtersPage.findViewById(R.id.sort_rating_icon))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));

			((TextView) filtersPage.findViewById(R.id.sort_rating)).setTextColor(
					hostActivity.getResources().getColor(R.color.color_green_feedback));
			showAcceptButton();
		}
	}

	/**
	 * When yes is true, the option turns green and may fade in the accept button. Otherwise it
	 * turns grey and its label gets the regular typeface; the typeface is reset only on this grey
	 * path.
	 */
	private void updateSortDistance(boolean yes) {
		if (yes) {
			((TextView) filtersPage.findViewById(R.id.sort_distance_icon)).setTextColor(
					hostActivity.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.sort_distance)).setTextColor(
					hostActivity.getResources().getColor(R.color.color_green_feedback));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.sort_distance_icon)).setTextColor(
					hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_distance)).setTextColor(
					hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_distance)).setTypeface(
					FontLoader.getTypeface(hostActivity.getApplicationContext(),
							FontStyle.Regular));
		}
	}

	/**
	 * Follows the same pattern as updateSortDistance, for the popularity option.
	 */
	private void updateSortPopularity(boolean yes) {
		if (yes) {
			((TextView) filtersPage.findViewById(R.id.sort_popularity_icon)).setTextColor(
					hostActivity.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.sort_popularity)).setTextColor(hostActivity.getResources()
					.getColor(R.color.color_green_feedback));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.sort_popularity_icon)).setTextColor(
					hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_popularity)).setTextColor(
					hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.sort_popularity)).setTypeface(
					FontLoader.getTypeface(hostActivity.getApplicationContext(),
							FontStyle.Regular));
		}
	}

	/**
	 * Rebuilds the extra filter rows from filterList on each call, clearing both containers first
	 * so that repeated calls (reset, a new open time) do not duplicate rows. Offer rows, keyed
	 * "offers" or marked as bank offers, go to the offers container; all others go to the
	 * more-filters container. Each section's label shows only when that section received a row.
	 * With a null or empty filterList, nothing is cleared or rebuilt.
	 */
	private void populateMoreFilters() {
		moreFilterCount = 0;
		offerCount = 0;
		if (filterList != null && filterList.size() > 0) {
			View v;
			// Each row is screenWidth / 8 tall, which is 135 px on a 1080 px wide screen.
			LinearLayout.LayoutParams lpMoreFilters = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 8);
			LinearLayout moreFiltersList = (LinearLayout) filtersPage.findViewById(
					R.id.more_filters_container);
			moreFiltersList.removeAllViews();
			LinearLayout offersList = (LinearLayout) filtersPage.findViewById(
					R.id.filter_offers_container);
			offersList.removeAllViews();
			for (final SearchFilter filter : filterList) {
				String key = filter.getKey();
				String title = filter.getTitle();
				String icon = filter.getIcon();

				if (key != null) {
					v = inflater
							.inflate(R.layout.filter_more_layout, null);
					v.setTag(key);
					// Any custom parameter in filterData, not only this row's, fades in the accept
					// button.
					if (filterData.getCustomParams().size() > 0) {
						showAcceptButton();
					}

					((IconFont)v.findViewById(R.id.filter_more_icon)).setText(Html
							.fromHtml(icon));
					TextView filterName = (TextView) v
							.findViewById(R.id.filter_text);
					filterName.setText(title);
					if (key.equalsIgnoreCase("offers")) {
						offersList.addView(v);
						filterName.setTextColor(hostActivity.getResources()
								.getColor(R.color.color_textview_bodytext));
						offerCount++;
					} else if (filter.isBankOffer()) {
						filterName.setPadding(0, 0, screenWidth / 20, 0);
						// Bank offers use the filter's own colour string. Color.parseColor throws
						// IllegalArgumentException for an unparsable value, which ends the rebuild
						// partway.
						filterName.setTextColor(Color.parseColor(filter
								.getColor()));
						ImageLoaderHelper.displayImageWithSize(
                            (ImageView) v.findViewById(R.id.filter_more_image), filter.getImage(),
                            ResourceUtils.getDimensionPixelOffset(R.dimen.discount_width),
                            ResourceUtils.getDimensionPixelOffset(R.dimen.token_image_height));
						offersList.addView(v);
						offerCount++;
					} else {
						moreFilterCount++;
						filterName.setTextColor(hostActivity.getResources()
								.getColor(R.color.color_textview_bodytext));
						// The "open" row adds a tappable time under its title. Tapping the time
						// opens the host's picker; tapping elsewhere on the row toggles the
						// filter.
						if (key.equals("open")) {
							filterName.setPadding(0, 0, 0, 0);
							final TextView openNowTime;
							v.findViewById(R.id.filter_subcontainer)
									.setVisibility(View.VISIBLE);
							// timeSet is read back from the host through isSortByDistance, the
							// counterpart of the setSortByDistance call in setOpenTime. Until a
							// time is picked the row shows the current clock time; afterwards it
							// shows the hour and minute stored in the host.
							timeSet = host
									.isSortByDistance();
							if (!timeSet) {
								Calendar cal = Calendar.getInstance();
								hour12 = cal.get(Calendar.HOUR);
								amPm = cal.get(Calendar.AM_PM);
								hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
								minute = cal.get(Calendar.MINUTE);
							} else {
								hourOfDay = host
										.getRatingSort();
								minute = host
										.getCostSort();
							}
							openNowTime = (TextView) v
									.findViewById(R.id.opennow_time);
							// Also writes openTime and, if the "open" parameter is already set,
							// updates its value to the shown time.
							updateTimeDisplay(openNowTime, hourOfDay, hour12,
									minute, amPm);
							openNowTime
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											openTimePicker(openNowTime);
										}
									});
						}
						moreFiltersList.addView(v);
					}
					// The toggle reads its key from the captured filter, so each row edits only
					// its own parameter.
					v.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							toggleMoreFilter(filter.getKey(), v);
						}
					});
					// The check state comes from whether filterData already holds a parameter
					// under this key, so a rebuild keeps earlier choices.
					setCheckState(v,
							filterData.hasCustomParam(filter.getKey()));
					v.setLayoutParams(lpMoreFilters);
				}
			}
			if (moreFilterCount > 0) {
				filtersPage.findViewById(R.id.more_filters_label)
						.setVisibility(View.VISIBLE);
			} else {
				filtersPage.findViewById(R.id.more_filters_label)
						.setVisibility(View.GONE);
			}
			if (offerCount > 0) {
				filtersPage.findViewById(R.id.restaurant_offers_label)
						.setVisibility(View.VISIBLE);
			} else {
				filtersPage.findViewById(R.id.restaurant_offers_label)
						.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flips one custom parameter. Removing it unchecks the row; adding it checks the row and fades
	 * in the accept button. The "open" key stores openTime in HHmm form, such as "1930", and every
	 * other key stores "1". A null key does nothing.
	 */
	private void toggleMoreFilter(String key, View checkRow) {
		if (key != null) {
			if (filterData.hasCustomParam(key)) {
				setCheckState(checkRow, false);
				filterData.removeCustomParam(key);
			} else {
				setCheckState(checkRow, true);
				showAcceptButton();
				if (key.equalsIgnoreCase("open")) {
					filterData.putCustomParam(key, openTime);
				} else {
					filterData.putCustomParam(key, "1");
				}
			}
		}
	}

	/**
	 * Fades the accept button in once. Later calls do nothing until closing the filter page clears
	 * acceptVisible. Before viewCreated is set it does nothing at all, so setup highlighting
	 * cannot reveal the button.
	 */
	public void showAcceptButton() {
		if (viewCreated && !acceptVisible) {
			acceptVisible = true;
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					hostActivity, R.anim.fade_in_fast);
			acceptButton.startAnimation(fadeInAnimation);
			acceptButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks a more-filters row checked (green selected glyph) or unchecked (grey glyph, regular
	 * title typeface). It does not touch filterData.
	 */
	private void setCheckState(View v, boolean on) {
		if (on) {
			((TextView) v.findViewById(R.id.filter_check_icon))
					.setText(hostActivity.getResources().getString(
							R.string.iconfont_selected_checkbox));
			((TextView) v.findViewById(R.id.filter_check_icon))
					.setTextColor(hostActivity.getResources()
							.getColor(R.color.color_green_feedback));
		} else {
			((TextView) v.findViewById(R.id.filter_text)).setTypeface(
					FontLoader.getTypeface(
							hostActivity.getApplicationContext(),
							FontStyle.Regular));
			((TextView) v.findViewById(R.id.filter_check_icon))
					.setText(hostActivity.getResources().getString(
							R.string.iconfont_unselected_checkbox));
			((TextView) v.findViewById(R.id.filter_check_icon))
					.setTextColor(hostActivity.getResources()
							.getColor(R.color.color_darkest_grey));
		}
	}

	/**
	 * Configures the establishment page header. The back button closes the page and drops any
	 * choice made in the list, while the right button copies the adapter's choice into filterData
	 * before closing.
	 */
	public void setupEstablishmentPage() {
		establishmentPage.findViewById(R.id.header_text).setVisibility(View.GONE);
		establishmentPage.findViewById(R.id.header_text_left).setVisibility(
				View.VISIBLE);
		((TextView) establishmentPage.findViewById(R.id.header_text_left))
				.setText(R.string.choose_establishments);
		establishmentPage.findViewById(R.id.filters_establishment_header)
				.setBackgroundColor(hostActivity.getResources().getColor(
						R.color.color_red));
		((TextView) establishmentPage
				.findViewById(R.id.header_button_right_next)).setText(hostActivity
				.getResources().getString(R.string.done));

		((TextView) establishmentPage
				.findViewById(R.id.header_button_left)).setText(hostActivity
				.getResources().getString(R.string.zicon_android_back_icon));

		establishmentPage.findViewById(R.id.header_button_right).setVisibility(
				View.VISIBLE);
		establishmentPage.findViewById(R.id.header_button_left)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleEstablishmentPage();
					}
				});
		establishmentPage.findViewById(R.id.header_button_right)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without an adapter (types not loaded yet, or none found), the done
						// button just closes the page.
						if (establishmentAdapter != null) {
							int id = establishmentAdapter.getSelectedId();
							String name = establishmentAdapter
									.getSelectedName();
							// If the user clears an earlier establishment (id 0 after a non-zero
							// id), the query, which held its name, is cleared too. Choosing a type
							// stores its name as the query and shows it on the main page. Picking
							// id 0 when none was set leaves the query as it was but hides the
							// label.
							boolean hadEstablishment = filterData.getEstablishmentType() != 0;
							filterData.setEstablishmentType(id);
							if (id == 0 && hadEstablishment) {
								filterData.setQuery("");
							}
							if (id != 0 && name != null && !name.equals("") && filtersPage != null) {
								filterData.setQuery(name);
								TextView nameText = (TextView) filtersPage
										.findViewById(R.id.selected_estab_string);
								nameText.setVisibility(View.VISIBLE);
								nameText.setText(name);
                                showAcceptButton();
							} else if (filtersPage != null) {
								((TextView) filtersPage
										.findViewById(R.id.selected_estab_string))
										.setVisibility(View.GONE);
							}
						}
						toggleEstablishmentPage();
					}
				});
	}

	/**
	 * Sets up the main page header and caches the cost-for-two views; setupListeners depends on
	 * those cached fields, so this must run first. Earlier cuisine and establishment choices from
	 * filterData are shown as labels under their rows.
	 */
	public void setupHeader(View filtersView) {
		filtersPage
				.findViewById(R.id.search_filters_header_container)
				.setBackgroundColor(
						hostActivity.getResources().getColor(R.color.color_red));
		ViewGroup.LayoutParams titleLayout = filtersPage
				.findViewById(R.id.selected_cuisine_string).getLayoutParams();
		// The cuisine label is limited to half the screen width, which is 540 px on a 1080 px
		// screen.
		titleLayout.width = screenWidth / 2;
		TextView selectedCuisineText = ((TextView) filtersPage
				.findViewById(R.id.selected_cuisine_string));
		TextView selectedEstabText = ((TextView) filtersPage
				.findViewById(R.id.selected_estab_string));
		// Padding is screenWidth / 40 at top and bottom and screenWidth / 20 on the right, which
		// is 27 and 54 px on a 1080 px screen.
		selectedEstabText.setPadding(0, screenWidth / 40, screenWidth / 20,
				screenWidth / 40);
		selectedEstabText.setVisibility(View.GONE);
		selectedCuisineText.setPadding(0, screenWidth / 40, screenWidth / 20,
				screenWidth / 40);
		selectedCuisineText.setVisibility(View.GONE);
		if (filterData != null) {
			String establishment = filterData.getQuery();
			if (establishment != null && !establishment.equals("")) {
				selectedEstabText.setVisibility(View.VISIBLE);
				selectedEstabText.setText(establishment);
			}
			// The stored cuisine names are joined with ", ", so keys ["Thai", "Pizza"] show as
			// "Thai, Pizza".
			String cuisine = joinCuisineNames(filterData.getKeys());
			if (cuisine != null && !cuisine.equals("")) {
				selectedCuisineText.setVisibility(View.VISIBLE);
				selectedCuisineText.setText(cuisine);
			}

		}
		costText1 = (TextView) filtersPage.findViewById(R.id.cost_text_1);
		costText2 = (TextView) filtersPage.findViewById(R.id.cost_text_2);
		costText3 = (TextView) filtersPage.findViewById(R.id.cost_text_3);
		costText4 = (TextView) filtersPage.findViewById(R.id.cost_text_4);
		costSymbol1 = (TextView) filtersPage.findViewById(R.id.cost_symbol_1);
		costSymbol2 = (TextView) filtersPage.findViewById(R.id.cost_symbol_2);
		costSymbol3 = (TextView) filtersPage.findViewById(R.id.cost_symbol_3);
		costSymbol4 = (TextView) filtersPage.findViewById(R.id.cost_symbol_4);
		costSlab1 = filtersPage.findViewById(R.id.cost_slab_1);
		costSlab2 = filtersPage.findViewById(R.id.cost_slab_2);
		costSlab3 = filtersPage.findViewById(R.id.cost_slab_3);
		costSlab4 = filtersPage.findViewById(R.id.cost_slab_4);

		View header = filtersView;
		header.findViewById(R.id.header_text).setVisibility(View.VISIBLE);
		((TextView) header.findViewById(R.id.header_text)).setText(hostActivity
                .getResources().getString(R.string.filters));
		header.findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);
		// Closing without applying restores the sort highlights from filterData, hides the page
		// and tells the listener. filterData keeps any edits made, and they are sent only by a
		// later accept.
		header.findViewById(R.id.header_button_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshSortColors();
						toggleFilterPage();
						if (searchListener != null) {
							searchListener.onFilterClosed();
						}
						AnalyticsHelper.trackBookingAction(hostActivity, null, "filtersClosed", "", "", analyticsSource, "Search Filter");
					}
				});
		((TextView) ((LinearLayout) ((RelativeLayout) header
				.findViewById(R.id.search_filters_header_container))
				.getChildAt(2)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(
				0, 0, 0, 0);
		((ZTextView) header.findViewById(R.id.header_button_right_next))
				.setText(hostActivity.getResources().getString(R.string.reset));

		header.findViewById(R.id.search_filter_accept).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The event name is "reset_search_filter" when reset was pressed since the
						// last accept, and "apply_search_filters" otherwise. resetRequested is
						// cleared only after the filters are sent.
						filterActions.onEvent(resetRequested ? "reset_search_filter" : "apply_search_filters","","");
						filtersChanged = false;
						applyFilters(arg0);
						toggleFilterPage();
						resetRequested = false;
						AnalyticsHelper.trackBookingAction(hostActivity, null, "searchFilterApply", "", "", SearchResultsActivity.flowName, "Search Filter");
					}
				});

		// Reset clears everything through resetFilters but does not apply the result. Any
		// exception is logged instead of crashing the screen.
		header.findViewById(R.id.header_button_right).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (filterData != null) {
								resetFilters();
								AnalyticsHelper.trackBookingAction(hostActivity, null, "filtersReset", "", "", analyticsSource, "Search Filter");
							}
						} catch (Exception e) {
							CrashReporter.logException(e);
						}
					}
				});
	}

	/**
	 * Clears filterData and returns every control to its empty look: sort colours, quick toggles,
	 * extra rows, and the cuisine and establishment labels. The four sort updates run last, so all
	 * options end up grey whatever refreshSortColors painted. The side-page adapters keep their
	 * own selections, but opening a side page reloads them from filterData.
	 */
	private void resetFilters() {
		resetRequested = true;
		clearFilterSelections();
		refreshSortColors();
		refreshQuickieStates();
		populateMoreFilters();
		TextView selectedEstabText = (TextView) filtersPage.findViewById(R.id.selected_estab_string);
		selectedEstabText.setText("");
		selectedEstabText.setVisibility(View.GONE);
		TextView selectedCuisineText = (TextView) filtersPage.findViewById(R.id.selected_cuisine_string);
		selectedCuisineText.setText("");
		selectedCuisineText.setVisibility(View.GONE);
		updateSortCost(0);
		updateSortRating(0);
		updateSortPopularity(false);
		updateSortDistance(false);
	}

	/**
	 * Configures the cuisine page. The search field is sized to screenWidth * 9 / 80, which is 121
	 * px on a 1080 px screen. Both header buttons hide the soft keyboard first; back closes
	 * without saving, and done saves.
	 */
	private void setupCuisinePage() {
		cuisinePage.findViewById(R.id.header_text).setVisibility(View.GONE);
		cuisinePage.findViewById(R.id.header_text_left).setVisibility(View.VISIBLE);
		((TextView) cuisinePage.findViewById(R.id.header_text_left)).setText(R.string.select_cuisines);
		cuisinePage.findViewById(R.id.filter_cuisines_header).setBackgroundColor(hostActivity.getResources().getColor(R.color.color_red));
		cuisineSearchText = (TextView) cuisinePage.findViewById(R.id.filter_cuisines_text);
		cuisineSearchText.getLayoutParams().height = (screenWidth * 9) / 80;

		((TextView) cuisinePage.findViewById(R.id.header_button_left))
				.setText(hostActivity.getResources().getString(R.string.zicon_android_back_icon));

		cuisinePage.findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);

		((TextView) cuisinePage.findViewById(R.id.header_button_right_next)).setText(hostActivity
				.getResources().getString(R.string.done));

		cuisinePage.findViewById(R.id.header_button_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				toggleCuisinePage();
			}
		});

		cuisinePage.findViewById(R.id.header_button_right).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) hostActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						// Done moves the selected entries to the top, then stores the adapter's
						// ids in filterData and its names as filterData's keys. The label on the
						// main page shows the joined names, or is hidden when none are selected.
						if (filterData != null && cuisineAdapter != null) {
							cuisineAdapter.refreshVisible();
							cuisineAdapter.notifyDataSetChanged();
							filterData.setCuisineIds(cuisineAdapter
									.getSelectedIds());

							String selectedCuisineListString = "";
							selectedCuisineListString = joinCuisineNames(cuisineAdapter.getSelectedNames());
							filterData.setKeys(cuisineAdapter.getSelectedNames());
							if (filtersPage != null && selectedCuisineListString != null && !selectedCuisineListString.equals("")) {

								TextView nameText = (TextView) filtersPage
										.findViewById(R.id.selected_cuisine_string);
								nameText.setText(selectedCuisineListString);
								nameText.setVisibility(View.VISIBLE);
								showAcceptButton();
							} else if (filtersPage != null) {
								((TextView) filtersPage
										.findViewById(R.id.selected_cuisine_string))
										.setVisibility(View.GONE);
							}
						}
						toggleCuisinePage();
					}
				});
	}

	/**
	 * Joins names with ", ". A null or empty list gives "", and ["Thai"] gives "Thai".
	 */
	private String joinCuisineNames(ArrayList<String> names) {
		StringBuilder sb = new StringBuilder();
		String ret = "";
		if (names != null) {
			for (String name : names) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(name);
			}

			ret = sb.toString();
		}

		return ret;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}


	/**
	 * Sets only analyticsSource, the label sent with tracking calls. The source field that picks
	 * the city comes from the arguments instead.
	 */
	public void setSource(String source) {
		this.analyticsSource = source;
	}

	/*
	 * Show/hide the cuisine page
	 */
	public void toggleCuisinePage() {
		// Slides the cuisine page in or out horizontally over 400 ms, starting or ending
		// screenHeight pixels to the right. pageAnimating blocks any cuisine or establishment
		// toggle until the slide ends. The state flips as soon as the slide starts; the page
		// becomes visible at the start of the slide in and gone at the end of the slide out.
		if (!pageAnimating) {
			pageAnimating = true;
			// Bringing the page forward and requesting a layout keeps it above the main page
			// during the slide.
			cuisinePage.bringToFront();
			((View) cuisinePage.getParent()).requestLayout();
			((View) cuisinePage.getParent()).invalidate();
			TranslateAnimation slideIn;
			TranslateAnimation slideOut;
			if (cuisinePageState == hiddenState) {
				slideIn = new TranslateAnimation(screenHeight, 0, 0, 0);
				slideIn.setDuration(400);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						cuisinePage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pageAnimating = false;
					}
				});
				cuisinePage.startAnimation(slideIn);
				cuisinePageState = shownState;
			} else if (cuisinePageState == shownState) {
				slideOut = new TranslateAnimation(0, screenHeight, 0, 0);
				slideOut.setDuration(400);
				slideOut.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						cuisinePage.setVisibility(View.GONE);
						pageAnimating = false;
					}
				});
				cuisinePage.startAnimation(slideOut);
				cuisinePageState = hiddenState;
			}
		}
	}

	/*
	 * Show/hide the filter page
	 */
	public void toggleFilterPage() {
		// Shows or hides the main filter page with a vertical 400 ms slide. A call while
		// filterAnimating is set is ignored. filterPageState changes only when a slide ends, so a
		// second toggle during the slide or during the 300 ms start delay is dropped.
		if (!filterAnimating) {
			if (filterPageState == hiddenState) {
				filterAnimating = true;
				filtersPage.bringToFront();
				final TranslateAnimation slideIn;
				// Opening resets the open-time fields to the current clock time.
				Calendar cal = Calendar.getInstance();
				hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
				slideIn = new TranslateAnimation(0, 0, screenHeight, 0);
				slideIn.setInterpolator(new FastOutSlowInInterpolator());
				slideIn.setDuration(400);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// At the end of the slide in, the support action bar, if there is one, is
						// hidden.
						if (!(hostActivity == null)) {
							if (((AppCompatActivity) hostActivity)
									.getSupportActionBar() != null) {
								((AppCompatActivity) hostActivity)
										.getSupportActionBar().hide();
							}
						}
						filterAnimating = false;
						filterPageState = shownState;
					}
				});
				// The slide in starts after 300 ms, and only if the fragment is still attached.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							filtersPage.setVisibility(View.VISIBLE);
							filtersPage.startAnimation(slideIn);
						}
					}
				}, 300);
			} else if (filterPageState == shownState) {
				filterAnimating = true;
				filtersPage.bringToFront();
				TranslateAnimation slideOut;
				slideOut = new TranslateAnimation(0, 0, 0, screenHeight);
				slideOut.setInterpolator(new DecelerateInterpolator());
				slideOut.setDuration(400);
				slideOut.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The state is updated before the attachment check, so a detached fragment
						// still ends in the hidden state.
						filterAnimating = false;
						filterPageState = hiddenState;
						if (!isAdded()) {
							return;
						}
						filtersPage.setVisibility(View.GONE);
						// Hiding resets acceptVisible and hides the button, so the next opening
						// fades it in again only after a change. The host must be a
						// SearchResultsActivity, since it is cast to that type here.
						acceptVisible = false;
						((SearchResultsActivity) hostActivity).filterOpen = false;
						acceptButton.setVisibility(View.GONE);

						((SearchResultsActivity) hostActivity)
								.setActionBarVisible(true);

						// The fragment itself is hidden through a transaction only while it is
						// attached and the activity is alive; failures are logged and ignored.
						if (!isAdded() || DeviceUtils.isActivityFinishedAndDestroyed(hostActivity))
							return;
						try {
							if (((getActivity() != null) && (getActivity()
									.getSupportFragmentManager() != null))) {
								getActivity().getSupportFragmentManager()
										.beginTransaction()
										.hide(SearchFilterFragment2.this)
										.commit();
							}

						} catch (Exception e) {
							CrashReporter.logException(e);
							return;
						}
					}
				});
				filtersPage.startAnimation(slideOut);
			}
		}
	}

	/**
	 * Hands the current filterData to the listener; without a listener nothing happens.
	 */
	public void applyFilters(View v) {
		if (searchListener != null) {
			searchListener.onFilterApplied(filterData);
		}
	}

	/**
	 * Repaints each quick toggle from filterData: rating 3.5, open now, exclude chains,
	 * bookmarked, online order and table booking. Each active toggle fades in the accept button.
	 * With filterData null, every toggle shows unchecked.
	 */
	private void refreshQuickieStates() {
		if (filterData != null && filterData.getMinRating() == 3.5) {
			((TextView) filtersPage.findViewById(R.id.quickies_rated_icon))
					.setText(hostActivity.getResources().getString(R.string.iconfont_selected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_rated_icon))
					.setTextColor(getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.quickies_rated_text))
					.setTextColor(getResources().getColor(ZTextView.BLACK_COLOR));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.quickies_rated_icon))
					.setText(hostActivity.getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_rated_icon))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_darkest_grey));
			((TextView) filtersPage.findViewById(R.id.quickies_rated_text))
					.setTextColor(hostActivity.getResources().getColor(ZTextView.BLACK_COLOR));
		}
		// Open now shows as set only when the "opennow" parameter exists and is compared against
		// the literal "1" that the open-now listener stores.
		if (filterData != null && filterData.hasCustomParam("opennow") && filterData.getCustomParam("opennow") == "1") {
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_selected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_darkest_grey));
			((TextView) filtersPage.findViewById(R.id.quickies_open_now_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
		}
		if (filterData != null && filterData.isExcludeChains()) {
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_selected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_darkest_grey));
			((TextView) filtersPage.findViewById(R.id.quickies_exclude_chain_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
		}
		if (filterData != null && filterData.isWishlist()) {
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_icon))
					.setText(hostActivity.getResources().getString(R.string.iconfont_selected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_icon))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_text))
					.setTextColor(hostActivity.getResources().getColor(ZTextView.BLACK_COLOR));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_darkest_grey));
			((TextView) filtersPage.findViewById(R.id.quickies_bookmarked_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
		}
		if (filterData != null && filterData.isOnlineOrder()) {
			((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_selected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_green_feedback));
			((TextView) filtersPage.findViewById(R.id.quickies_order_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
			showAcceptButton();
		} else {
			((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setText(hostActivity
					.getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView) filtersPage.findViewById(R.id.quickies_order_icon)).setTextColor(hostActivity
					.getResources().getColor(R.color.color_darkest_grey));
			((TextView) filtersPage.findViewById(R.id.quickies_order_text)).setTextColor(hostActivity
					.getResources().getColor(ZTextView.BLACK_COLOR));
		}
        if (filterData != null && filterData.isTableBooking()) {
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_icon)).setText(hostActivity
                    .getResources().getString(R.string.iconfont_selected_checkbox));
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_icon)).setTextColor(hostActivity
                    .getResources().getColor(R.color.color_green_feedback));
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_text)).setTextColor(hostActivity
                    .getResources().getColor(ZTextView.BLACK_COLOR));
            showAcceptButton();
        } else {
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_icon)).setText(hostActivity
                    .getResources().getString(R.string.iconfont_unselected_checkbox));
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_icon)).setTextColor(hostActivity
                    .getResources().getColor(R.color.color_darkest_grey));
            ((TextView) filtersPage.findViewById(R.id.quickies_tr_text)).setTextColor(hostActivity
                    .getResources().getColor(ZTextView.BLACK_COLOR));
        }
	}

	/**
	 * Repaints the four sort options from filterData. It picks the first active one in the order
	 * distance, cost, rating, popularity and greys the rest; if none is active, nothing changes.
	 * The distance option is left untouched when type is "nearby" or a city other than the current
	 * one is shown. Any exception, such as a sort label whose parent is not a LinearLayout, is
	 * logged instead of thrown.
	 */
	public void refreshSortColors() {
		try {
			if (filterData.isSortByDistance()) {
				((TextView) ((LinearLayout) sortDistance.getParent()).getChildAt(0))
						.setTextColor(hostActivity.getResources().getColor(
								R.color.color_green_feedback));
				sortDistance.setTextColor(hostActivity.getResources().getColor(
						R.color.color_green_feedback));
				((TextView) ((LinearLayout) sortPopularity.getParent())
						.getChildAt(0)).setTextColor(hostActivity
						.getResources().getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTextColor(hostActivity.getResources()
						.getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortRating.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortRating.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortCost.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortCost.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
			} else if (filterData.getCostSort() != 0) {
				if (type.equals("nearby") || app.cityId != app.currentCityId) {
				} else {
					((TextView) ((LinearLayout) sortDistance.getParent())
							.getChildAt(0)).setTextColor(hostActivity
							.getResources().getColor(ZTextView.GREY_COLOR));
					sortDistance.setTextColor(hostActivity.getResources()
							.getColor(ZTextView.GREY_COLOR));
					sortDistance.setTypeface(FontLoader.getTypeface(
							hostActivity.getApplicationContext(),
							FontStyle.Regular));
				}
				((TextView) ((LinearLayout) sortPopularity.getParent())
						.getChildAt(0)).setTextColor(hostActivity
						.getResources().getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTextColor(hostActivity.getResources()
						.getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortRating.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortRating.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
						.setTextColor(hostActivity.getResources().getColor(
								R.color.color_green_feedback));
				sortCost.setTextColor(hostActivity.getResources()
						.getColor(R.color.color_green_feedback));
			} else if (filterData.getRatingSort() != 0) {
				((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0))
						.setTextColor(hostActivity.getResources().getColor(
								R.color.color_green_feedback));
				sortRating.setTextColor(hostActivity.getResources().getColor(
						R.color.color_green_feedback));

				if (type.equals("nearby") || app.cityId != app.currentCityId) {
				} else {
					((TextView) ((LinearLayout) sortDistance.getParent())
							.getChildAt(0)).setTextColor(hostActivity
							.getResources().getColor(ZTextView.GREY_COLOR));
					sortDistance.setTextColor(hostActivity.getResources()
							.getColor(ZTextView.GREY_COLOR));
					sortDistance.setTypeface(FontLoader.getTypeface(
							hostActivity.getApplicationContext(),
							FontStyle.Regular));
				}
				((TextView) ((LinearLayout) sortPopularity.getParent())
						.getChildAt(0)).setTextColor(hostActivity
						.getResources().getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTextColor(hostActivity.getResources()
						.getColor(ZTextView.GREY_COLOR));
				sortPopularity.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortCost.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortCost.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
			} else if (filterData.isSortByPopularity()) {
				((TextView) ((LinearLayout) sortPopularity.getParent())
						.getChildAt(0)).setTextColor(hostActivity
						.getResources().getColor(R.color.color_green_feedback));
				sortPopularity.setTextColor(hostActivity.getResources()
						.getColor(R.color.color_green_feedback));
				((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortRating.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortRating.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
				if (type.equals("nearby") || app.cityId != app.currentCityId) {
				} else {
					((TextView) ((LinearLayout) sortDistance.getParent())
							.getChildAt(0)).setTextColor(hostActivity
							.getResources().getColor(ZTextView.GREY_COLOR));
					sortDistance.setTextColor(hostActivity.getResources()
							.getColor(ZTextView.GREY_COLOR));
					sortDistance.setTypeface(FontLoader.getTypeface(
							hostActivity.getApplicationContext(),
							FontStyle.Regular));
				}
				((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon))
						.setTextColor(hostActivity.getResources().getColor(
								ZTextView.GREY_COLOR));
				sortCost.setTextColor(hostActivity.getResources().getColor(
						ZTextView.GREY_COLOR));
				sortCost.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Shows the time in the device's 12- or 24-hour format, then stores it in openTime as four
	 * digits (7:05 gives "0705") and updates an existing "open" parameter to match.
	 */
	private void updateTimeDisplay(final TextView timeDisplay, int hourOfDay,
			int hour, int minute, int amPm) {
		if (!DateFormat.is24HourFormat(hostActivity)) {
			showTime12(timeDisplay, hourOfDay, minute);
		} else {
			showTime24(timeDisplay, hourOfDay, minute);
		}
		openTime = twoDigits(hourOfDay) + twoDigits(minute);
		saveOpenTime();
		timeDisplay.setTypeface(FontLoader.getTypeface(
				hostActivity.getApplicationContext(), FontStyle.Bold));
	}

	/**
	 * Updates the "open" value only if that filter is already on, so picking a time does not turn
	 * the filter on by itself.
	 */
	private void saveOpenTime() {
		if (filterData.hasCustomParam("open")) {
			filterData.putCustomParam("open", openTime);
		}
	}

	private void showTime24(TextView timeDisplay, int hourOfDay, int minute) {
		timeDisplay.setText(twoDigits(hourOfDay) + ":" + twoDigits(minute));
	}

	/**
	 * Converts 24-hour values for display: 9:30 gives "09:30 AM", 12:15 gives "12:15 PM", and
	 * 18:05 gives "06:05 PM".
	 */
	private void showTime12(TextView timeDisplay, int hourOfDay, int minute) {
		if (hourOfDay < 12) {
			timeDisplay.setText(twoDigits(hourOfDay) + ":" + twoDigits(minute)
					+ " AM");
		} else if (hourOfDay == 12 && minute >= 0) {
			timeDisplay.setText(twoDigits(hourOfDay) + ":" + twoDigits(minute)
					+ " PM");
		} else {
			timeDisplay.setText(twoDigits(hourOfDay - 12) + ":"
					+ twoDigits(minute) + " PM");
		}
	}

	/**
	 * Pads single digits with a leading zero: 7 gives "07", and 10 stays "10".
	 */
	private String twoDigits(int n) {
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * Colours the four slabs from the single selected slab in filterData: the selected one green,
	 * the others grey with the regular typeface. A value of 0 greys all four. Each slab's first
	 * child must be its glyph TextView.
	 */
	private void refreshCostSlabs() {
		if (filterData.getCostForTwoSlab() == 1) {
			((TextView) ((LinearLayout) costSlab1).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(
							R.color.color_green_feedback));
			costText1.setTextColor(hostActivity.getResources().getColor(
					R.color.color_green_feedback));
			costSymbol1.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
		} else {
			((TextView) ((LinearLayout) costSlab1).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(
							ZTextView.GREY_COLOR));
			costText1.setTextColor(hostActivity.getResources().getColor(
					ZTextView.GREY_COLOR));
			costText1.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			costSymbol1.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol1.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
		}

		if (filterData.getCostForTwoSlab() == 2) {
			((TextView) ((LinearLayout) costSlab2).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			costText2.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			costSymbol2.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
		} else {
			((TextView) ((LinearLayout) costSlab2).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costText2.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			costText2.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol2.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol2.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
		}

		if (filterData.getCostForTwoSlab() == 3) {
			((TextView) ((LinearLayout) costSlab3).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			costText3.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			costSymbol3.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
		} else {
			((TextView) ((LinearLayout) costSlab3).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costText3.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			costText3.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol3.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol3.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
		}

		if (filterData.getCostForTwoSlab() == 4) {
			((TextView) ((LinearLayout) costSlab4).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(
							R.color.color_green_feedback));
			costText4.setTextColor(hostActivity.getResources().getColor(
					R.color.color_green_feedback));
			costSymbol4.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
		} else {
			((TextView) ((LinearLayout) costSlab4).getChildAt(0))
					.setTextColor(hostActivity.getResources().getColor(
							ZTextView.GREY_COLOR));
			costText4.setTypeface(FontLoader.getTypeface(
					hostActivity.getApplicationContext(), FontStyle.Regular));
			costText4.setTextColor(hostActivity.getResources().getColor(
					ZTextView.GREY_COLOR));
			costSymbol4.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			costSymbol4.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
		}
	}

	/**
	 * Greys the distance option and makes its container non-clickable.
	 */
	private void disableDistanceSort() {
		((TextView) filtersPage.findViewById(R.id.sort_distance))
				.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
		((TextView) filtersPage.findViewById(R.id.sort_distance_icon))
				.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
		filtersPage.findViewById(R.id.sort_distance_container).setClickable(false);
	}

	/**
	 * Asks the host to show its time picker, seeded with the current hourOfDay and minute. Hosts
	 * other than SearchResultsActivity get no picker.
	 */
	public void openTimePicker(View v) {
		if (hostActivity instanceof SearchResultsActivity) {
			((SearchResultsActivity) hostActivity).showTimePicker(
					hourOfDay, minute);
		}
	}

	/**
	 * Clears filterData through its own resetFilters, then returns the slabs to the default ripple
	 * background and grey colours.
	 */
	private void clearFilterSelections() {
		filterData.resetFilters();
		if (cuisineAdapter != null) {
			cuisineAdapter.notifyDataSetChanged();
		}

		costSlab1.setBackgroundResource(R.drawable.feedback_ripple_dark);
		costSlab2.setBackgroundResource(R.drawable.feedback_ripple_dark);
		costSlab3.setBackgroundResource(R.drawable.feedback_ripple_dark);
		costSlab4.setBackgroundResource(R.drawable.feedback_ripple_dark);
		refreshCostSlabs();
	}

	/**
	 * Sets the default sort look before filterData is applied: "nearby" sources highlight
	 * distance, others highlight popularity, and the remaining options are greyed. setupListeners
	 * runs right after and repaints the options from filterData.
	 */
	public void refreshSortTypefaces() {
		if (source.equals("nearby")) {
			sortCost.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			sortPopularity.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			sortRating.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));

			((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) ((LinearLayout) sortDistance.getParent()).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			sortDistance.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			sortCost.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			sortRating.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			sortPopularity.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
		} else {
			sortCost.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			sortRating.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));
			sortDistance.setTypeface(FontLoader.getTypeface(hostActivity.getApplicationContext(), FontStyle.Regular));

			((TextView) ((LinearLayout) sortDistance.getParent()).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) filtersPage.findViewById(R.id.filter_sort_cost_icon)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) ((LinearLayout) sortRating.getParent()).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			((TextView) ((LinearLayout) sortPopularity.getParent()).getChildAt(0)).setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			sortDistance.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			sortCost.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
			sortPopularity.setTextColor(hostActivity.getResources().getColor(R.color.color_green_feedback));
			sortRating.setTextColor(hostActivity.getResources().getColor(ZTextView.GREY_COLOR));
		}
	}


	/**
	 * Records a picked open time. The hour and minute are kept here and saved in the host together
	 * with timeSet. The extra rows are then rebuilt, so the open row redraws with the host's
	 * stored time and refreshes an active "open" parameter.
	 */
	public void setOpenTime(int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		timeSet = true;
		host.setCostSort(this.hourOfDay);
		host.setRatingSort( this.minute);
		host.setSortByDistance(timeSet);
		populateMoreFilters();
	}

	/**
	 * Starts the background city-data load and shows the cuisine page's progress view until it
	 * finishes. It then sets up the main page synchronously: city choice, distance availability,
	 * chain toggle, default sort look and listeners.
	 */
	private void loadFilterData() {
		try {
			// THREAD_POOL_EXECUTOR runs the load in parallel with other AsyncTasks. If the
			// executor refuses the task, the progress view stays and the side pages never fill.
			new FilterDataLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		} catch (RejectedExecutionException e) {
			// executor cannot take the task; loading is skipped
		}
		cuisinePage.findViewById(R.id.filters_cuisine_main).setVisibility(View.GONE);
		cuisinePage.findViewById(R.id.filters_cuisine_progress_container).setVisibility(View.VISIBLE);

		// A nearby source also hides the popularity sort option.
		if (source.equals("nearby")) {
			cityInfo = app.getCityById(app.currentCityId);
			((View) sortPopularity.getParent()).setVisibility(View.GONE);
		} else {
			cityInfo = app.getCityById(app.cityId);
		}
		// Distance sorting is disabled when a city other than the current one is shown (unless
		// type is "nearby"), or when no location is known, taken as latitude and longitude both
		// being 0.
		if ((app.cityId != app.currentCityId && !type.equals("nearby")) || (app.latitude == 0 && app.longitude == 0)) {
			disableDistanceSort();
		}

		// The exclude-chains toggle is shown only for cities that report chain filtering.
		if (cityInfo != null && cityInfo.hasFilterChains()) {
			if (filtersPage != null) {
				filtersPage.findViewById(R.id.quickies_exclude_chain).setVisibility(View.VISIBLE);
			}
		} else {
			if (filtersPage != null) {
				filtersPage.findViewById(R.id.quickies_exclude_chain).setVisibility(View.GONE);
			}
		}
		refreshSortTypefaces();
		// Exceptions from listener setup are logged, which leaves the remaining controls unwired.
		try {
			setupListeners();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/*
	 * Show/hide the establishment page
	 */
	public void toggleEstablishmentPage() {
		// Uses the same slide as toggleCuisinePage and shares its pageAnimating guard, so one side
		// page cannot start moving while the other is still sliding.
		if (!pageAnimating) {
			pageAnimating = true;
			establishmentPage.bringToFront();
			((View) establishmentPage.getParent()).requestLayout();
			((View) establishmentPage.getParent()).invalidate();
			TranslateAnimation slideIn;
			TranslateAnimation slideOut;
			if (establishmentPageState == hiddenState) {
				slideIn = new TranslateAnimation(screenHeight, 0, 0, 0);
				slideIn.setDuration(400);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						establishmentPage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						pageAnimating = false;
					}
				});
				establishmentPage.startAnimation(slideIn);
				establishmentPageState = shownState;
			} else if (establishmentPageState == shownState) {
				slideOut = new TranslateAnimation(0, screenHeight, 0, 0);
				slideOut.setDuration(400);
				slideOut.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						establishmentPage.setVisibility(View.GONE);
						pageAnimating = false;
					}
				});
				establishmentPage.startAnimation(slideOut);
				establishmentPageState = hiddenState;
			}
		}
	}

	/**
	 * Loads city data off the main thread, then fills the establishment and cuisine side pages.
	 * The result is false only when the load threw; in that case nothing on the pages changes and
	 * the cuisine progress view stays.
	 */
	private class FilterDataLoader extends AsyncTask<Void, Void, Boolean> {
		CityDataLoader loader = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = true;
			try {
				loader = new CityDataLoader();
				// load the city data; the result code is not checked
				if (cityInfo != null) {
					if (25100000 == loader.loadCityData(cityInfo.getId())) {
					}
				}

			} catch (Exception e) {
				CrashReporter.logException(e);
				ret = false;
			}
			return ret;
		}

		/**
		 * AsyncTask runs this on the main thread after the load, so the view work in onDataLoaded
		 * happens on the UI thread.
		 */
		protected void onPostExecute(Boolean ret) {
			onDataLoaded(ret);
		}

		protected void onDataLoaded(Boolean ret) {
			// The fragment may have been detached while loading, and its views must not be touched
			// then.
			if (!isAdded()) {
				return;
			}
			if (ret && loader != null) {
				ArrayList<EstablishmentType> topColls = loader
						.getEstablishmentTypes();
                // When establishment types exist, their row is made visible and the adapter is
                // built; with none, the row is hidden.
                if (topColls != null && !topColls.isEmpty()) {
					// set up establishment types
					if (filtersPage != null) {
						filtersPage.findViewById(R.id.establishment_filter_container).setVisibility(View.VISIBLE);
						// Opening the establishment page resets the adapter's choice to the one
						// stored in filterData, discarding any choice left by pressing back
						// earlier.
						filtersPage.findViewById(R.id.establishment_filter_container).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								toggleEstablishmentPage();
								if (establishmentAdapter != null && filterData != null) {
									establishmentAdapter.setSelectedId(filterData
											.getEstablishmentType());
									establishmentAdapter.notifyDataSetChanged();
								}
							}
						});
						ListView establishmentListView = (ListView) establishmentPage.findViewById(R.id.filter_establishment_list);
						establishmentListView.setDivider(null);
						establishmentAdapter =  new EstablishmentAdapter(hostActivity, R.layout.establishment_filter_snippet,
								topColls);
						establishmentListView.setAdapter(establishmentAdapter);
					}
				}else{
					if(filtersPage!=null){
						filtersPage.findViewById(R.id.establishment_filter_container).setVisibility(View.GONE);
					}
				}
				// set up cuisines

				if (cityInfo != null) {
					// Cuisine names come from the loader's static store for this city. Each entry
					// is a string that CuisineAdapter parses into a name and an id.
					ArrayList<String> cuisines = CityDataLoader.getCuisineNames(
							cityInfo.getId());
					// With no cuisines, the row keeps its layout visibility and the progress view
					// stays; without a city, the row is hidden.
					if (cuisines != null && !cuisines.isEmpty() && filtersPage != null) {
						filtersPage.findViewById(R.id.cuisines_filter_container).setVisibility(View.VISIBLE);
						// Opening the cuisine page reloads the adapter's selection from copies of
						// filterData's ids and keys, so edits made on the page are discarded
						// unless done is pressed.
						filtersPage.findViewById(R.id.cuisines_filter_container).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (cuisineAdapter != null) {
									cuisineAdapter
											.setSelectedIds(new ArrayList<Integer>(
													filterData
															.getCuisineIds()));
									cuisineAdapter
											.setSelectedNames(new ArrayList<String>(
													filterData
															.getKeys()));
									cuisineAdapter
											.notifyDataSetChanged();
								}
								toggleCuisinePage();
							}
						});

						// The adapter gets the application context, while row views are inflated
						// with the fragment's inflater.
						cuisineAdapter = new CuisineAdapter(hostActivity.getApplicationContext(), R.layout.cuisines_locality_list, cuisines, "cuisine");
						// setTextChangeListener
						cuisineSearchText.addTextChangedListener(new TextWatcher()  {
							// Every edit re-runs the adapter's filter over the full cuisine list.
							public void afterTextChanged(Editable s) {
								if (cuisineAdapter != null && (cuisineAdapter.getFilter() != null)) {
									cuisineAdapter.getFilter().filter(s.toString());
								}
							}

							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								// ignore
							}

							public void onTextChanged(CharSequence s, int start,
									int before, int count) {

							}
						});

						ListView cuisinesListView = (ListView) cuisinePage.findViewById(R.id.cuisines_list);
						cuisinesListView.setDivider(null);
						cuisinesListView.setDividerHeight(0);
						cuisinesListView.setAdapter(cuisineAdapter);
						// Only at this point is the list shown and the progress view hidden.
						cuisinePage.findViewById(R.id.filters_cuisine_progress_container).setVisibility(View.GONE);
						cuisinePage.findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);
						cuisinePage.findViewById(R.id.filters_cuisine_main).setVisibility(View.VISIBLE);
					}
				}else {
					if(filtersPage!=null){
						filtersPage.findViewById(R.id.cuisines_filter_container).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Single-choice list of establishment types. The choice lives in selectedId and selectedName
	 * until the page's done button copies it into filterData.
	 */
	private class EstablishmentAdapter extends ArrayAdapter<EstablishmentType> {
		private ArrayList<EstablishmentType> establishments;
		private int selectedId = 0;
		private String selectedName = "";

		public EstablishmentAdapter(Context context, int resource,
				ArrayList<EstablishmentType> establishments) {
			super(context, resource, establishments);
			this.establishments = establishments;
			// Starts from filterData's type and query; selectedName is corrected when the matching
			// row is drawn.
			selectedId = filterData.getEstablishmentType();
			if (filterData.getQuery()!=null){
				selectedName  =  filterData.getQuery();
			}
		}

		public void setSelectedId(int selectedId) {
			this.selectedId = selectedId;
		}

		public int getSelectedId() {
			return selectedId;
		}
		
		public String getSelectedName(){
			return selectedName;
		}

		@Override
		public int getCount() {
			return establishments.size();
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			View row;
			// A recycled view is reused through its root child; new rows are inflated without
			// attaching them to the list.
			if (convertView == null) {
				row = inflater.inflate(
						R.layout.establishment_filter_snippet, parent,
						false);
			} else {
				row = convertView.findViewById(R.id.root);
			}
			final String name = establishments.get(position).getName();
			final int id = establishments.get(position).getId();
			// Drawing the selected row also records its name, so getSelectedName matches the
			// ticked row.
			if (selectedId == id) {
				row.findViewById(R.id.establishment_selected_icon)
						.setVisibility(View.VISIBLE);
				selectedId = id;
				selectedName = name;
			} else {
				row.findViewById(R.id.establishment_selected_icon)
						.setVisibility(View.GONE);

			}
			((TextView) row.findViewById(R.id.establishment_text))
					.setText(name);

			// Tapping the ticked row clears the choice to id 0 and an empty name; tapping another
			// row selects it. The list is then redrawn to move the tick.
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedId == id) {
						selectedId = 0;
						selectedName = "";
					} else {
						selectedId = id;
						selectedName = name;
					}
					notifyDataSetChanged();
				}
			});

			return row;
		}

	}
	/**
	 * Multi-choice cuisine list with search. allCuisines is the full list and visibleCuisines is
	 * what is drawn (sorted, then filtered); selectedIds and selectedNames hold the current picks.
	 * Each entry has its name before the first colon and a numeric id between the first and last
	 * colon, so "Thai:25:" gives the name "Thai" and id 25.
	 */
	public class CuisineAdapter extends ArrayAdapter<String> {
		private String cuisineType;
		public ArrayList<String> allCuisines;
		public ArrayList<String> visibleCuisines;
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();
		ArrayList<String> selectedNames = new ArrayList<String>();
		private Filter cuisineFilter;

		public CuisineAdapter(Context context, int layoutCuisinesLocalityList,
                              ArrayList<String> cuisines, String cuisineType) {
			super(context, layoutCuisinesLocalityList, cuisines);
			allCuisines = cuisines;
			// The visible list is a clone, so sorting and reordering it leaves allCuisines in its
			// original order.
			visibleCuisines = (ArrayList<String>) cuisines.clone();
			this.cuisineType = cuisineType;
            // Sorted with the fragment's PRIMARY collator; the selected entries are then moved to
            // the top.
            Collections.sort(visibleCuisines, collator);
			selectedIds = new ArrayList<Integer>(filterData.getCuisineIds());
			moveSelectedToTop(visibleCuisines);
			// Names start empty; the cuisine row's click handler fills them from filterData before
			// the page opens.
			selectedNames = new ArrayList<String>();
		}

		public void setSelectedIds(ArrayList<Integer> selectedCuisines) {
			this.selectedIds = selectedCuisines;
		}

		public ArrayList<Integer> getSelectedIds() {
			return selectedIds;
		}

        /**
         * Moves every entry whose text contains ":id:" for a selected id to index 0; the colons
         * stop id 1 from matching ":21:". Later ids end up higher: with [A:1:, B:2:, C:3:] and
         * selected [3, 2], C moves first, then B, giving [B, C, A]. It returns at once when the
         * list is empty or has as many entries as there are selected ids.
         */
        public void moveSelectedToTop(ArrayList<String> cuisines) {
            if (selectedIds.size() == cuisines.size() || cuisines.size() == 0) {
                return; //Don't need to do anything in the case of same size
            }
            for (int i = 0; i < selectedIds.size(); i++) {
                for (int j = 0; j < cuisines.size(); j++) {
                    String cuisine = cuisines.get(j);
                    if (cuisine.contains(":" + Integer.toString(selectedIds.get(i)) + ":")) {
                        // Removing at j and inserting at 0 shifts the earlier entries down by one,
                        // so the next unvisited entry stays at j + 1 and the loop does not skip
                        // it.
                        cuisines.remove(j);
                        cuisines.add(0, cuisine);
                    }
                }
            }
        }

        /**
         * Reorders the visible list in place. Done calls this before notifyDataSetChanged, so
         * picks show first when the page is next opened.
         */
        public void refreshVisible() {
            moveSelectedToTop(visibleCuisines);
		}

		public void setSelectedNames(ArrayList<String> names) {
			selectedNames = names;
		}

		public ArrayList<String> getSelectedNames() {
			return selectedNames;
		}

		@Override
		public int getCount() {
			// Counts visible entries, so a search narrows the list.
			return visibleCuisines.size();
		}

		@Override
		public View getView(final int position, View convertView,
                            final ViewGroup parent) {
			View row;
			if (convertView == null) {
				row = inflater.inflate(R.layout.cuisines_locality_list,
						parent, false);
			} else {
				row = convertView.findViewById(R.id.root);
			}

			ToggleButton item = (ToggleButton) row
					.findViewById(R.id.list_name);
            // The toggle does not take taps itself; its parent row handles them below.
            item.setClickable(false);

            if (visibleCuisines.size() <= position) {
                //There are cases when the size has changed in the background and not handled in the UI yet.
                return row;
            }
			// The name and id are parsed from the entry text, so each entry must contain two
			// colons with an integer between them.
			final CharSequence cuisineName = visibleCuisines.get(position)
					.subSequence(0, visibleCuisines.get(position).indexOf(":"));
			final String cuisineIdstr = visibleCuisines.get(position)
					.substring(visibleCuisines.get(position).lastIndexOf(":") + 1);
			final int cuisineId = Integer.parseInt(visibleCuisines.get(position).substring(
                    visibleCuisines.get(position).indexOf(":") + 1, visibleCuisines.get(position).lastIndexOf(":")));

            int prevCuisineId = -1;
            if (position > 0) {
                prevCuisineId = Integer.parseInt(visibleCuisines.get(position - 1).substring(
                        visibleCuisines.get(position - 1).indexOf(":") + 1, visibleCuisines.get(position - 1).lastIndexOf(":")));
            }

			item.setText(cuisineName);
			item.setTextOn(cuisineName);
			item.setTextOff(cuisineName);
			// The checked state comes from selectedIds, so a row reflects the picks even after the
			// list is filtered or reordered.
			if (selectedIds.contains(cuisineId)) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}

            if (item.isChecked()) {
                ((TextView) row.findViewById(R.id.list_icon)).setText(hostActivity
                        .getResources().getString(R.string.iconfont_selected_checkbox));
                ((TextView) row.findViewById(R.id.list_icon)).setTextColor(hostActivity
                        .getResources().getColor(R.color.color_green_feedback));
            } else {
                ((TextView) row.findViewById(R.id.list_icon)).setText(hostActivity
                        .getResources().getString(R.string.iconfont_unselected_checkbox));
                ((TextView) row.findViewById(R.id.list_icon)).setTextColor(hostActivity
                        .getResources().getColor(R.color.color_darkest_grey));
				item.setTypeface(FontLoader.getTypeface(
						hostActivity.getApplicationContext(),
						FontStyle.Regular));
            }

			((LinearLayout) item.getParent()).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is read from the entry now at this position and toggled in
					// selectedIds. The name captured when the row was drawn is added to or removed
					// from selectedNames, and names are kept in tap order.
					String cuisineEntry = visibleCuisines.get(position);
                    int cuisineId = Integer.parseInt(cuisineEntry.substring(
                            cuisineEntry.indexOf(":") + 1, cuisineEntry.lastIndexOf(":")));
					if (selectedIds.contains(cuisineId)) {
						selectedIds.remove(Integer.valueOf(cuisineId));
						if (selectedNames != null && selectedNames.contains(cuisineName.toString())) {
							selectedNames.remove(cuisineName.toString());
						}
					} else {
						selectedIds.add(cuisineId);
						if (selectedNames != null) {
							selectedNames.add(cuisineName.toString());
						}
					}
					cuisineAdapter.notifyDataSetChanged();
				}
			});
			return row;
		}

		@Override
		public Filter getFilter() {
			// One filter is created lazily and reused for all searches.
			if (cuisineFilter == null) {
				cuisineFilter = new CuisineFilter();
			}
			return cuisineFilter;
		}

		/**
		 * Android runs performFiltering on a worker thread and publishResults on the main thread,
		 * where visibleCuisines is replaced.
		 */
		private class CuisineFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// The query is lowercased with the default locale. The SECONDARY collator ignores
				// case anyway but still tells accented letters from plain ones.
				constraint = constraint.toString().toLowerCase(Locale.getDefault());
				FilterResults filterResults = new FilterResults();
				Collator collator = Collator.getInstance(Locale.getDefault());
				collator.setStrength(Collator.SECONDARY);
				collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<String> filterEst = new ArrayList<>();
                    ArrayList<String> filterMatch = new ArrayList<>();
                    ArrayList<String> tempList = new ArrayList<>();


                    // Copies allCuisines under the filter's lock before scanning it.
                    synchronized (this) {
                        tempList.addAll(allCuisines);
                    }


                    for (int zi = 0, zlen = tempList.size(); zi < zlen; ++zi) {

                        // Matches by prefix: first the whole name, then each space-separated word.
                        // "chi" matches "Chinese" directly and "Indo Chinese" through its second
                        // word. Names shorter than the query are skipped, and so are their words.
                        String filterableString = tempList.get(zi);
                        String filterableStringLocal = filterableString.substring(0, filterableString.indexOf(":"));

                        // first match against the whole, non-splitted value
                        if (constraint.length() <= filterableStringLocal.length()) {
                            if (0 == collator.compare(filterableStringLocal.substring(0, constraint.length()), (String) constraint)) {
                                filterEst.add(filterableString);
                            } else {
                                StringTokenizer st = new StringTokenizer(
                                        filterableStringLocal);
                                while (st.hasMoreTokens()) {
                                    String token = st.nextToken();
                                    if (constraint.length() <= token.length()) {
                                        if (0 == collator.compare(
                                                token.substring(0, constraint.length()),
                                                (String) constraint)) {
                                            filterEst.add(filterableString);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    filterEst.addAll(filterMatch);
                    filterResults.count = filterEst.size();
                    // Matches keep allCuisines' order, with the selected entries moved to the top.
                    moveSelectedToTop(filterEst); //Move to top
                    filterResults.values = filterEst;
                } else {
                    synchronized (this) {
                        if (null != null) {
                            ArrayList<String> tempList = null;
                            allCuisines.removeAll(tempList);
                            Collections.sort(tempList, SearchFilterFragment2.this.collator);
                            Collections.sort(allCuisines, SearchFilterFragment2.this.collator);
                            allCuisines.addAll(0, tempList);
                        }
                        // An empty query shows the full list itself, and moving the selected
                        // entries to the top reorders allCuisines in place.
                        filterResults.values = allCuisines;
                        moveSelectedToTop(allCuisines); //Move to top
                        filterResults.count = allCuisines.size();
                    }
                }
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The results replace the visible list. An empty result invalidates the list
				// instead of just refreshing it.
				visibleCuisines = (ArrayList<String>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
