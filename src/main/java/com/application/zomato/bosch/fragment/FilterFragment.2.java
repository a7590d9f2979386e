package com.application.zomato.bosch.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;
import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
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
import com.application.zomato.common.AppPrefs;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.Builder;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FilterFragment extends Fragment implements OnScrollListener, ActionListener, ActivityCallback, AppStateListener, UploadListener {
   private String uuid;
   private SharedPreferences prefs;
   private LayoutInflater inflater;
   private RestaurantAdapter adapter;
   private ZomatoApp app;
   private Activity activity;
   public SearchFilters filterState;
   public RelativeLayout filterLayout;
   private RelativeLayout locationContainer;
   private RelativeLayout cuisinePage;
   public boolean isLoading;
   public boolean isRefreshing;
   public boolean hasMore;
   public boolean hasMore2;
   boolean fromSearchResults;
   private String cityName;
   private String cuisineLabelText;
   private String searchType;
   private String sourceLabelText;
   private double latitude;
   private double longitude;
   private boolean isNearbyRefresh;
   ArrayList<AdCategorySection> bookmarks;
   ArrayList<Object> filterItems;
   String entityType2;
   int entityId2;
   int chainCityId;
   private ListView listView;
   public final int pageSize;
   private TextView distanceLabel;
   private TextView distanceLabel2;
   private TextView cuisineLabel;
   private TextView costLabel;
   private ToggleButton costToggle;
   private View rootView;
   private View headerView;
   private LocationAdapter localityAdapter;
   private int hour;
   private int minute;
   int collectionCityId;
   private CityInfo city;
   private int screenWidth;
   private int screenHeight;
   ArrayList<Restaurant2> restaurants;
   private int activeTabA;
   private int activeTabB;
   public int selectedIndex;
   String collectionSearchParams;
   String adSearchParams;
   private boolean isFilterApplied;
   String currentUrl;
   private Collator collator;
   boolean isCurrentCity;
   boolean isCategorySearch;
   private boolean isAd;
   private ActionDrawHelper actionDrawHelper;
   private int bannerId;
   private int maxRating;
   private View listSearchResults;
   private View bottomBar;
   private GoogleApiClient googleApiClient;
   private LinearLayout chipContainer;
   private LinearLayout chipRow;
   public final int locationRequestCode;
   private final float defaultZoom;
   private final String defaultTag;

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
      // Strength 0 is Collator.PRIMARY, so comparisons ignore case and accents. Decomposition 1 is
      // CANONICAL_DECOMPOSITION, so composed and decomposed accented forms compare equal.
      this.collator.setStrength(0);
      this.collator.setDecomposition(1);
      this.filterItems = new ArrayList();
      // filterItems is the adapter's backing list, so clearing it and then calling
      // notifyDataSetChanged empties the visible list.
      this.adapter = new RestaurantAdapter(this.activity.getApplicationContext(), R.layout.restaurant_details, this.filterItems);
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
         com.application.zomato.data.SearchFilters filterData = this.getSearchFilterData();
         if(filterData != null) {
            this.filterState.parseFilterString(this.cuisineLabelText, filterData.getSearchFilters());
         }
      }

      this.headerView.findViewById(R.id.header_open_text).setVisibility(8);
      // Header filter buttons are sized to a tenth of the screen width. On a 1080 px wide screen
      // that is 108 px tall.
      this.headerView.findViewById(R.id.header_rating_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_open_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_exclude_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_ordering_text).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_bookmark_filter).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.filter_overflow_icon).getLayoutParams().height = this.screenWidth / 10;
      this.headerView.findViewById(R.id.header_bookmark_filter).setVisibility(8);
      this.headerView.findViewById(R.id.filter_overflow_icon).setVisibility(8);
      // Outside search results the header shows an inline search box and the list/map switch.
      // Inside search results it shows the filter bar above the list instead.
      if(!this.fromSearchResults) {
         this.headerView.findViewById(R.id.filter_above_list_container).setVisibility(8);
         final EditText searchEditText = (EditText)this.headerView.findViewById(R.id.search_rest_edit_text);
         this.listSearchResults = this.rootView.findViewById(R.id.list_search_results);
         this.bottomBar = this.rootView.findViewById(R.id.map_search_results);
         // The list-results control starts at full horizontal scale and the map control starts
         // collapsed to zero width, so the list is the initial mode.
         this.listSearchResults.setScaleX(1.0F);
         this.bottomBar.setScaleX(0.0F);
         this.headerView.findViewById(R.id.action_map_search).setVisibility(0);
         this.headerView.findViewById(R.id.location_container).setVisibility(0);
         // The search box takes four fifths of the screen width. For 1080 px that is 1080 - 216 =
         // 864 px.
         searchEditText.getLayoutParams().width = this.screenWidth - this.screenWidth / 5;
         this.headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams().height = this.screenWidth / 10;
         this.headerView.findViewById(R.id.search_rest_loc_container).setPadding(this.screenWidth / 30, 0, this.screenWidth / 30, 0);
         ((LayoutParams)this.headerView.findViewById(R.id.search_rest_loc_container).getLayoutParams()).setMargins(0, 0, 0, this.screenWidth / 40);
         ((RelativeLayout.LayoutParams)this.headerView.findViewById(R.id.nearby_search_close).getLayoutParams()).setMargins(this.screenWidth / 40, 0, 0, 0);
         this.headerView.findViewById(R.id.search_rest_loc_container).setVisibility(0);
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
        	   com.application.zomato.bosch.fragment.FilterFragment.this.headerView.findViewById(R.id.nearby_search_close).setVisibility(0);
               } else {
            	   com.application.zomato.bosch.fragment.FilterFragment.this.headerView.findViewById(R.id.nearby_search_close).setVisibility(8);
               }

            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
         });
         // 3 is EditorInfo.IME_ACTION_SEARCH, which turns the keyboard action key into Search. The
         // editor listener checks for that same value.
         searchEditText.setImeOptions(3);
         searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
               boolean handled;
               if(actionId == 3) {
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
         this.headerView.findViewById(R.id.filter_above_list_container).setVisibility(0);
      }

      this.headerView.findViewById(R.id.header_rating_text).setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // The rating button switches between a 3.5 minimum and no minimum. Any other current
            // value is treated as "off" and set to 3.5.
            if(FilterFragment.this.filterState.getMinRating() != 3.5D) {
               FilterFragment.this.filterState.setMinRating(3.5D);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setMinRating(0.0D);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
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
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setWishlist(true);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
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
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
               }
               FilterFragment.this.applyFilters(view);
            }
           else {
        	   if(FilterFragment.this.actionDrawHelper != null) {
                     FilterFragment.this.actionDrawHelper.onFilterChanged(view);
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
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setExcludeChains(false);
               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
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
                  FilterFragment.this.updateToggleStyle(FilterFragment.this.costToggle);
               }

               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
               }

               FilterFragment.this.applyFilters(view);
            } else {
               FilterFragment.this.filterState.setOnlineOrder(false);
               if(FilterFragment.this.costToggle != null) {
                  FilterFragment.this.costToggle.setChecked(false);
                  FilterFragment.this.updateToggleStyle(FilterFragment.this.costToggle);
               }

               if(FilterFragment.this.actionDrawHelper != null) {
                  FilterFragment.this.actionDrawHelper.onFilterChanged(view);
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
            FilterFragment.this.headerView.findViewById(R.id.loading_container).setVisibility(0);
            FilterFragment.this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(8);
            FilterFragment.this.headerView.findViewById(R.id.search_results_no_results_container).setVisibility(8);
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
               FilterFragment.this.adapter = new RestaurantAdapter(FilterFragment.this.activity, R.layout.restaurant_details_bosch, FilterFragment.this.filterItems);
               FilterFragment.this.listView.setAdapter(FilterFragment.this.adapter);
            } catch (Exception e) {
               CrashReporter.logException(e);
            }

            if(FilterFragment.this.filterState != null) {
               FilterFragment.this.filterState.resetFilters();
            }

            FilterFragment.this.updateFilterButtons();
            FilterFragment.this.loadResults();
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
      // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. This stores the local 24-hour time
      // at creation.
      this.hour = calendar.get(11);
      this.minute = calendar.get(12);
      if(!this.fromSearchResults) {
         ((View)this.distanceLabel2.getParent()).setVisibility(8);
         this.city = this.app.getCityById(this.app.currentCityId);
         // Coordinates of exactly 0,0 are treated as "no location yet". The header then shows
         // either a detecting message or a could-not-detect message with the no-data panel.
         if(this.app.latitude == 0.0D && this.app.longitude == 0.0D) {
            if(this.app.locationMode == 6) {
               ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.detecting_location);
            } else {
               ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location_nearby);
               this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(0);
               this.headerView.findViewById(R.id.loading_container).setVisibility(8);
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
         this.locationContainer.findViewById(R.id.current_location_container).setVisibility(8);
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
               FilterFragment.this.localityAdapter.resetSelection();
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
      // The city-dependent loading starts only once a city is known. Otherwise the header explains
      // why no results are shown, based on locationMode.
      if(this.city != null) {
         this.onCityReady();
      } else if(this.app.locationMode != 6) {
         ((TextView)this.headerView.findViewById(R.id.location_text)).setText(R.string.could_not_detect_location);
         if(this.app.locationMode == 0) {
            this.headerView.findViewById(R.id.loading_container).setVisibility(8);
            ((TextView)this.headerView.findViewById(R.id.search_results_no_data_text)).setText(R.string.location_not_enabled);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(0);
         } else if(this.app.locationMode == 5) {
            this.headerView.findViewById(R.id.loading_container).setVisibility(8);
            ((TextView)this.headerView.findViewById(R.id.search_results_no_data_text)).setText(R.string.non_zomato_city);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(0);
         } else {
            this.headerView.findViewById(R.id.loading_container).setVisibility(8);
            this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(0);
         }

         // Whichever branch ran above, the loading spinner and empty view end hidden and the
         // no-data panel ends visible.
         this.rootView.findViewById(R.id.empty).setVisibility(8);
         this.headerView.findViewById(R.id.loading_container).setVisibility(8);
         this.headerView.findViewById(R.id.search_results_no_data_container).setVisibility(0);
      }

      this.googleApiClient = (new Builder(this.activity)).addApi(AppIndex.APP_INDEX_API).build();
      this.chipContainer = (LinearLayout)this.getActivity().findViewById(R.id.scroll_up_search);
      this.chipRow = (LinearLayout)this.getActivity().findViewById(R.id.scroll_down_search);
      // The chip row is looked up in the host activity and made visible, so the activity layout
      // must provide it.
      this.chipRow.setVisibility(0);
   }

   private class CallEventTask extends AsyncTask {
      protected Void sendCallEvent(Object... params) {
         try {
            int resId = ((Integer)params[1]).intValue();
            String action = (String)params[0];
            // Reports a call action for a restaurant together with the user id (0 if none is
            // stored), city and coordinates. Any failure is swallowed and the task returns null.
            RequestCache.fetchStream(ApiClient.getBaseUrl() + "call_event.json?res_id=" + resId + "&user_id=" + com.application.zomato.bosch.fragment.FilterFragment.this.prefs.getInt("uid", 0) + "&action=" + action + "&city_id=" + com.application.zomato.bosch.fragment.FilterFragment.this.app.cityId + "&lat=" + com.application.zomato.bosch.fragment.FilterFragment.this.app.latitude + "&lon=" + com.application.zomato.bosch.fragment.FilterFragment.this.app.longitude + NetworkUtils.getLanguageParams() + "&app_version=" + ApiClient.getAppVersion());
            return null;
         } catch (Exception e) {
            return null;
         }
      }

      protected Object doInBackground(Object[] params) {
         return this.sendCallEvent(params);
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
               com.application.zomato.bosch.fragment.FilterFragment.this.bindCityData();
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
         return this.saveData((Void[])params);
      }

      protected void onPostExecute(Object result) {
         this.onDataSaved((Boolean)result);
      }
   }

   /**
    * A drawable that carries the image-loading task producing its bitmap, so the task can be
    * looked up from the drawable.
    */
   private class TaskBitmapDrawable extends BitmapDrawable {
      private final ImageLoadTask task;

      public TaskBitmapDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
         super(resources, bitmap);
         this.task = task;
      }

      public ImageLoadTask getTask() {
         return this.task;
      }
   }

   private class TrackDirectionsTask extends AsyncTask {
      protected Void trackDirections(String... params) {
         try {
            // Records a directions request for the restaurant id in params[0]. Network errors are
            // ignored.
            RequestCache.fetchStream(ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + params[0] + "&lat=" + com.application.zomato.bosch.fragment.FilterFragment.this.app.latitude + "&lon=" + com.application.zomato.bosch.fragment.FilterFragment.this.app.longitude + NetworkUtils.getLanguageParams());
            return null;
         } catch (Exception e) {
            return null;
         }
      }

      protected Object doInBackground(Object[] params) {
         return this.trackDirections((String[])params);
      }
   }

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
   	   return isStillCurrent((Void[])params);
      }
   }

}
