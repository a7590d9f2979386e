/*
 * Runs a location picker screen where the user searches for a place, taps a recent or popular
 * location, or asks the device to detect where it is. Typing two or more characters starts a
 * suggestion fetch right away when none is in flight. Otherwise the text goes through a short
 * delay check, and a fetch is forced only if the text is still the latest. The flags
 * suggestionsPending and lastQuery and the pendingTasks queue are shared between the text watcher
 * and the background tasks. A chosen place is applied to the app and the screen closes, or, when
 * the launch extra REQUEST_CODE equals cityRequestCode, the city's id, name and coordinates are
 * returned to the caller. onCreate registers the screen for location callbacks and onDestroy
 * removes it.
 */
package com.application.zomato.selectCity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.cache.ZLocationsStore;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.data.LocationSuggestion;
import com.application.zomato.data.CityInfo;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.selectCity.subzone.PopularSubzonesTask;
import com.application.zomato.selectCity.subzone.SubzoneAdapter;
import com.application.zomato.selectCity.subzone.SubzoneClickListener;
import com.application.zomato.selectCity.model.SuggestionList;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.util.ListUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.Helpers.CountryHelper;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.StickyExpandableListView.StickyExpandableListAdapter;
import com.zomato.ui.android.StickyExpandableListView.StickyHeaderExpandableListView;
import com.zomato.ui.android.analytics.ZTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.permissions.PermissionRequestHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class SelectCity extends ZToolBarActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ActivityCallback, com.application.zomato.selectCity.subzone.city.CityListAdapter.OnCityClickListener {

    /**
     * Sticky wrapper around the recent-locations adapter, set by setupRecentCities only when
     * stored recent locations exist.
     */
    StickyExpandableListAdapter recentAdapter;
    /**
     * A launching intent whose REQUEST_CODE extra equals this value turns returnResultToCaller
     * off, so picks are returned as city extras instead of being applied to the app.
     */
    public static int cityRequestCode = 100;
    private ZomatoApp app;
    private SharedPreferences preferences;
    private EditText searchField;
    private View clearButton;
    private StickyHeaderExpandableListView recentList;
    private StickyHeaderExpandableListView cityList;
    private ArrayList<LocationSuggestion> recentCities;
    private LayoutInflater inflater;
    private int screenWidth;
    /**
     * Latest search text, written by afterTextChanged on every edit; each SearchDelayTask compares
     * its own captured query against it after the delay.
     */
    private String lastQuery;

    /**
     * Milliseconds a SearchDelayTask waits before checking whether its query is still the latest
     * text.
     */
    private final int searchDelayMillis = 500;
    /**
     * Size of the ring of delayed checks: queryIndex wraps modulo this value, so slots go 0, 1, 0,
     * 1 and no more than two checks are kept.
     */
    private final int maxPendingQueries = 2;

    /**
     * Only the IME "done" action is handled, by hiding the keyboard; other actions return false so
     * the field keeps its default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                handled = true;
            }
            return handled;
        }
    };
    private ProgressBar loader;

    /**
     * True while a CitySuggestionTask has claimed the search. It is set inside doInBackground on a
     * pool thread and cleared on the UI thread by showCityList or by a failed fetch.
     */
    private boolean suggestionsPending = false;
    /**
     * Slot in pendingTasks that the next delayed check goes into.
     */
    private int queryIndex = 0;
    private ArrayList<SearchDelayTask> pendingTasks = new ArrayList<>();
    /**
     * Header of the recent list that holds the popular sub-zones strip; it is inflated once and
     * stays null when no recent locations were loaded.
     */
    View popularLocationsView;
    SuggestionList popularSubZones;
    /**
     * Extra passed to every tracking call; stays empty unless the intent carries a non-null
     * jumbo_position.
     */
    private String jumboPosition = "";

    /**
     * Chooses between applying the chosen place app-wide (true) and returning only city extras to
     * the caller (false).
     */
    private boolean returnResultToCaller = true;
    private boolean fromSplash = false;
    private boolean fromHome = false;

    /**
     * Only afterTextChanged does any work; it routes on the text length: empty, one character, or
     * two or more.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString();
            // Recorded before branching, so that when the text shrinks below two characters, the
            // queued delayed checks find a mismatch and start no search.
            SelectCity.this.lastQuery = query;

            // One character does not search. It shows the clear button and, when search results
            // are on screen, swaps back to the recent list.
            if (s.length() == 1) {
                if (clearButton.getVisibility() == View.INVISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if(recentList.getVisibility() != View.VISIBLE && cityList.getVisibility() == View.VISIBLE){
                    recentList.setVisibility(View.VISIBLE);
                    cityList.setVisibility(View.INVISIBLE);
                }
            } else if (s.length() >= 2) {

                // With no search in flight, a fetch starts at once; otherwise the query is queued
                // as a delayed check.
                if (suggestionsPending == false) {

                    try {
                        CitySuggestionTask newCST = new SelectCity.CitySuggestionTask();
                        // The "false" force flag lets the task give up if another fetch claimed
                        // suggestionsPending in the meantime.
                        newCST.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, "false");
                    } catch (RejectedExecutionException e) {
                        CrashReporter.logException(e);
                    }
                } else {

                    /**
                     * While a search is running, queue a delayed check instead:
                     * the query is searched only if it is still the latest text after searchDelayMillis.
                     * maxPendingQueries = number of checks kept in the queue at a time
                     */

                    if (queryIndex < pendingTasks.size() && pendingTasks.get(queryIndex) != null) {
                        // The slot being reused holds an older check. It is cancelled if still
                        // running and then removed, so AsyncTask delivers onCancelled instead of
                        // onPostExecute and that check never starts a search.
                        if (pendingTasks.get(queryIndex).getStatus() != AsyncTask.Status.FINISHED) {
                            pendingTasks.get(queryIndex).cancel(true);
                        }
                        pendingTasks.remove(queryIndex);
                    } else if (queryIndex > pendingTasks.size()) {
                        queryIndex = pendingTasks.size();
                    }

                    SearchDelayTask newSDT = new SearchDelayTask(query, queryIndex);
                    // Trace: first queued query with index 0 and size 0 goes in at 0, index
                    // becomes 1; the second goes in at 1, index 0; the third cancels and replaces
                    // slot 0, index 1.
                    pendingTasks.add(queryIndex, newSDT);

                    try {
                        // A RejectedExecutionException from a full pool is swallowed, so that
                        // keystroke simply gets no delayed check.
                        newSDT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } catch (RejectedExecutionException e) {

                    }

                    queryIndex = (queryIndex + 1) % maxPendingQueries;
                }

            } else {
                // This branch is reached only for empty text: the clear button is hidden and the
                // recent list is shown again.
                if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                if (s.length() == 0) {
                    recentList.setVisibility(View.VISIBLE);
                    cityList.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen as a callback on the app's location listener; onDestroy removes it
        // again.
        super.onCreate(savedInstanceState);

        app = ZomatoApp.getInstance();
        app.locationListener.addCallback(this);
        preferences = AppPrefs.getPreferences();

        // Screen width in pixels, used later to size the search-field padding and the country
        // flags.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        inflater = LayoutInflater.from(this);

        setContentView(R.layout.choose_city);
        loader = (ProgressBar) findViewById(R.id.fetch_cities_loader);

        Bundle bundle = this.getIntent().getExtras();
        // Reads the launch extras. fromSplash hides the auto-detect row, jumbo_position feeds
        // tracking, REQUEST_CODE selects return mode, and source "home" sets fromHome.
        if (bundle != null) {
            if (bundle.containsKey("fromSplash")) {
                fromSplash = bundle.getBoolean("fromSplash");
                if (fromSplash) {
                    findViewById(R.id.auto_detect_city_container).setVisibility(View.GONE);
                }
            }

            if (bundle.containsKey("jumbo_position") && bundle.getString("jumbo_position") != null) {
                jumboPosition = bundle.getString("jumbo_position");
            }

            if (bundle.containsKey("REQUEST_CODE") && bundle.getInt("REQUEST_CODE") == SelectCity.cityRequestCode) {
                returnResultToCaller = false;
            }

            if (bundle.containsKey("source") && bundle.getString("source").equals("home")) {
                fromHome = true;
            } else
                fromHome = false;
        }

        // When opened from home, the keyboard starts hidden and the window resizes for it instead
        // of popping it up over the lists.
        if (fromHome) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
        }

        searchField = (EditText) findViewById(R.id.search_city);
        clearButton = findViewById(R.id.search_city_close);
        cityList = (StickyHeaderExpandableListView) findViewById(R.id.list);
        recentList = (StickyHeaderExpandableListView) findViewById(R.id.recent_list);

        // Both lists hide the keyboard as soon as the user starts a touch scroll.
        cityList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        recentList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        searchField.addTextChangedListener(textWatcher);
        searchField.setOnEditorActionListener(editorActionListener);
        // setupListeners must run after searchField and clearButton are found, since it attaches
        // listeners to both and requests focus.
        setupListeners();

        // setupRecentCities must run before hidePopularSubZones. It inflates popularLocationsView,
        // which hidePopularSubZones hides when it is present.
        setupRecentCities();

        // Both branches start with the sub-zones strip hidden; only the home entry point loads
        // popular sub-zones, and the strip appears if that load returns any.
        if(fromHome) {
            hidePopularSubZones();
            detectCurrentLocation();
        } else {
            hidePopularSubZones();
        }
    }

    /**
     * Loads popular sub-zones through a PopularSubzonesTask. A result arriving after the screen is
     * finished and destroyed is dropped, and a null or empty result becomes an empty
     * SuggestionList so the strip stays hidden.
     */
    private void detectCurrentLocation() {
        PopularSubzonesTask tcl = new PopularSubzonesTask() {
            @Override
            protected void onLoadStart() {

            }

            @Override
            protected void onLoadFinished(SuggestionList success) {
                if(DeviceUtils.isActivityFinishedAndDestroyed(SelectCity.this)) {
                    return;
                }

                if(success!= null && !ListUtils.isNullOrEmpty(success.getSuggestions())) {
                    setPopularSubZones(success);
                } else {
                    SuggestionList empty = new SuggestionList();
                    setPopularSubZones(empty);
                }
            }
        };
        tcl.start();
    }

    /**
     * Stores the list and shows the strip only when it has at least one suggestion and the screen
     * was opened from home; every other case hides it.
     */
    private void setPopularSubZones(SuggestionList popularSubZones) {
        this.popularSubZones = popularSubZones;
        if(this.popularSubZones != null &&
                this.popularSubZones.getSuggestions() != null &&
                this.popularSubZones.getSuggestions().size() > 0)  {
            if(fromHome)
                showPopularSubZones();
            else
                hidePopularSubZones();
        } else {
            hidePopularSubZones();
        }
    }

    /**
     * No-op until setupRecentCities has inflated the header view.
     */
    private void hidePopularSubZones() {
        if (popularLocationsView != null) {
            popularLocationsView.findViewById(R.id.container_popular_sub_zones).setVisibility(View.GONE);
        }
    }

    /**
     * Loads recent locations keyed by the selected entity's id and type and the stored "uid"
     * preference (0 when absent). A null result leaves the recent list without adapter or header.
     */
    private void setupRecentCities() {
        recentCities = ZLocationsStore.loadLocations(app.getSelectedEntity().getEntityId(),
                app.getSelectedEntity().getEntityType(), preferences.getInt("uid", 0));

        if (recentCities != null) {

            com.application.zomato.selectCity.subzone.city.CityListAdapter newFilterAdapter = new com.application.zomato.selectCity.subzone.city.CityListAdapter(recentCities, this, fromHome);
            StickyExpandableListAdapter newStickyAdapter = new StickyExpandableListAdapter(newFilterAdapter);
            if (recentList != null && newStickyAdapter != null) {

                recentAdapter = newStickyAdapter;

                if(popularLocationsView == null) {
                    // Inflated only once and added as a header before the adapter is set, so the
                    // sub-zones strip scrolls above the recent groups.
                    popularLocationsView = LayoutInflater.from(this).inflate(R.layout.popular_locations_layout, null);
                }

                recentList.addHeaderView(popularLocationsView);

                recentList.setAdapter(newStickyAdapter);

                /** Groups stay expanded: no group indicator, and group clicks are consumed */
                recentList.setGroupIndicator(null);
                // Returning true consumes group clicks, so the country groups expanded below
                // cannot be collapsed.
                recentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                        return true;
                    }
                });

                // Every group is expanded up front because the groups are country headers, not
                // collapsible sections.
                for (int i = 0; i < newFilterAdapter.getGroupCount(); i++) {
                    recentList.expandGroup(i);
                }
            }

        }
    }

    /**
     * Fills the horizontal sub-zones strip from popularSubZones and reveals it. Picking a sub-zone
     * goes through selectSuggestedCity, which saves it, applies it and closes the screen. Any
     * exception is logged instead of breaking the screen.
     */
    private void showPopularSubZones() {
        try {
            if (popularLocationsView != null) {
                RecyclerView recyclerView = (RecyclerView) popularLocationsView.findViewById(R.id.rv_select_city_popular_sub_zones_suggestions);
                // Force orientation to be horizontal
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                SubzoneAdapter adapter = new SubzoneAdapter(this, popularSubZones.getSuggestions(), new SubzoneClickListener() {
                    @Override
                    public void onSubzoneSelected(LocationEntity location) {
                        if (location != null) {
                            // selectSuggestedCity applies the location whatever
                            // returnResultToCaller says, unlike the other pick paths.
                            selectSuggestedCity(location, location.getCity());
                            AnalyticsTracker.trackLocationSelected("popular", String.valueOf(location.getCityId()),
                                    location.getEntityType(), String.valueOf(location.getEntityId()));
                            trackSearchEvent("selected_popular_location", "");
                        }
                    }
                });
                recyclerView.setAdapter(adapter);

                popularLocationsView.findViewById(R.id.container_popular_sub_zones).setVisibility(View.VISIBLE);
            }

            recentList.setBackgroundColor(getResources().getColor(R.color.color_background));
        } catch(Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void setupListeners() {
        // Toolbar title with a back action that runs goBack.
        showTitleWithIconAction(ResourceUtils.getString4(R.string.select_a_location), false, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });

        // Auto-detect marks the listener as checking a city, stamps both detection times with the
        // current time, and starts the app's location check. The loader stays visible until one of
        // the location callbacks below hides it.
        findViewById(R.id.auto_detect_city_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.locationListener.cityChecking = true;
                SharedPreferences.Editor edit = preferences.edit();
                edit.putLong("lastSubZoneDetectedTime", System.currentTimeMillis());
                edit.putLong("lastCityDetectedTime", System.currentTimeMillis());
                edit.apply();
                app.startLocationCheck(SelectCity.this);
                findViewById(R.id.detect_location_loader).setVisibility(View.VISIBLE);
                findViewById(R.id.detect_my_location_icon).setVisibility(View.GONE);
                ZomatoHelper.logInfo("SelectCity", "startLocationCheck");

                trackSearchEvent("tapped_auto_detect_location", "");
            }
        });

        // Emptying the field fires afterTextChanged with empty text, which switches back to the
        // recent list.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                if (searchField != null) {
                    searchField.setText("");
                }
            }
        });
        searchField.requestFocus();
        // Padding scales with the screen: a 1080-pixel-wide screen gives 27 pixels.
        searchField.setCompoundDrawablePadding(screenWidth / 40);
    }

    /**
     * On the splash entry point the tracked value is always "splash_page", whatever value the
     * caller passed.
     */
    private void trackSearchEvent(final String action, final String value) {
        ZTracker.trackRoute(action, "location_search_page", fromSplash?"splash_page":value, jumboPosition, "button_tap");
    }

    @Override
    public void onCoordinatesIdentified(Location location) {
        ZomatoHelper.logInfo("SelectCity", "onCoordinatesIdentified");
    }

    /**
     * Location detection succeeded. In apply mode it applies the current entity and city, shows a
     * toast and closes with RESULT_OK. In return mode it returns the city extras plus fromSplash,
     * or RESULT_CANCELED when the current city id maps to no city.
     */
    @Override
    public void onLocationIdentified() {
        ZomatoHelper.logInfo("SelectCity", "onLocationIdentified");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        ((IconFont) findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);

        // apply the location app-wide, unless the caller only wants the chosen city back
        if (returnResultToCaller) {
            if (app != null) {
                app.setLocation(app.getCurrentEntity(), app.getCityById(app.currentCityId));
                LocationSuggestion ls = new LocationSuggestion();
                ls.setCity(app.getCityById(app.currentCityId));
                ls.setSuggestion(app.getCurrentEntity());
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.location_changed_to, app.getCurrentEntity().getEntityName()), Toast.LENGTH_SHORT).show();
                ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Intent intent = new Intent();
            if (app.getCityById(app.currentCityId) != null) {
                intent.putExtra("city_id", app.getCityById(app.currentCityId).getId());
                intent.putExtra("city_name", app.getCityById(app.currentCityId).getName());
                intent.putExtra("city_lon", app.getCityById(app.currentCityId).getLongitude());
                intent.putExtra("city_lat", app.getCityById(app.currentCityId).getLatitude());
                intent.putExtra("fromSplash",fromSplash);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }

        // This runs after finish() in every branch, because finish only schedules the close. The
        // current entity is saved as a recent location with a timestamp in seconds.
        LocationSuggestion ls = new LocationSuggestion();
        ls.setCity(app.getCityById(app.currentCityId));
        ls.setSuggestion(app.getCurrentEntity());
        ZLocationsStore.saveLocation(ls, app.getCurrentEntity().getEntityId(), app.getCurrentEntity().getEntityType(), preferences.getInt("uid", 0), (int) (System.currentTimeMillis() / 1000));
    }

    @Override
    public void onLocationCheckSkipped() {
    }

    /**
     * Detection failed; the toast depends on connectivity: no connection gives the no-internet
     * message, otherwise the place is reported as not served.
     */
    @Override
    public void onLocationNotIdentified() {
        ZomatoHelper.logInfo("SelectCity", "onLocationNotIdentified");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        ((IconFont) findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);

        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.non_zomato_city), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as onLocationIdentified, but the toast names the city, no fromSplash extra is
     * returned, and nothing is saved as a recent location.
     */
    @Override
    public void onDifferentCityIdentified() {
        ZomatoHelper.logInfo("SelectCity", "onDifferentCityIdentified");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);

        // apply the location app-wide, unless the caller only wants the chosen city back
        if (returnResultToCaller) {
            if (app != null) {
                app.setLocation(app.getCurrentEntity(), app.getCityById(app.currentCityId));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.city_changed_to, app.getCityById(app.currentCityId).getName()), Toast.LENGTH_SHORT).show();
                ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Intent intent = new Intent();
            if (app.getCityById(app.currentCityId) != null) {
                intent.putExtra("city_id", app.getCityById(app.currentCityId).getId());
                intent.putExtra("city_name", app.getCityById(app.currentCityId).getName());
                intent.putExtra("city_lon", app.getCityById(app.currentCityId).getLongitude());
                intent.putExtra("city_lat", app.getCityById(app.currentCityId).getLatitude());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    /**
     * Location services are off: only the loader is swapped back for the detect icon.
     */
    @Override
    public void onLocationNotEnabled() {
        ZomatoHelper.logInfo("SelectCity", "locationNotEnabled");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationTimedOut() {
        ZomatoHelper.logInfo("SelectCity", "onLocationTimedOut");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        ((IconFont) findViewById(R.id.detect_my_location_icon)).setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores the detect icon and tells the user the connection failed.
     */
    @Override
    public void onNetworkError() {
        ZomatoHelper.logInfo("SelectCity", "onNetworkError");
        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
        findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen first, then hides the keyboard using the given view's window token; any
     * failure there is logged. The close is tracked last.
     */
    public void goBack(View view) {
        finish();
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        trackSearchEvent("select_location_close_tapped", "");
    }

    /**
     * Called by the recent-locations adapter. A null location is replaced by the app's selected
     * entity before it is saved and tracked.
     */
    @Override
    public void onCityClick(LocationSuggestion clickedItem, LocationEntity location, CityInfo city) {
        ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));

        // A null location falls back to the selected entity before the recent entry is saved.
        if (location == null) {
            location = app.getSelectedEntity();
        }
        ZLocationsStore.saveLocation(clickedItem, location.getEntityId(), location.getEntityType(), preferences.getInt("uid", 0), (int) (System.currentTimeMillis() / 1000));
        trackSearchEvent("selected_location", "recently_searched");
        AnalyticsTracker.trackLocationSelected("recent", String.valueOf(location.getCityId()),
                location.getEntityType(), String.valueOf(location.getEntityId()));

        // apply the location app-wide, unless the caller only wants the chosen city back
        if (returnResultToCaller) {
            if (app != null) {
                selectSuggestedCity(location, city);
            }
        } else {
            // Return mode hands back only the city's id, name and coordinates; the app location is
            // left unchanged.
            Intent intent = new Intent();
            intent.putExtra("city_id", city.getId());
            intent.putExtra("city_name", city.getName());
            intent.putExtra("city_lat", city.getLatitude());
            intent.putExtra("city_lon", city.getLongitude());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the current field text, or an empty string when the field has not been set up.
     */
    public String getSearchText() {
        return (searchField != null ? searchField.getText().toString() : "");
    }

    /**
     * Delayed check for one query. onPreExecute records the start time on the UI thread, the
     * background thread spins until searchDelayMillis has passed, then compares the query with
     * lastQuery. onPostExecute starts a forced fetch only when they still match.
     */
    private class SearchDelayTask extends AsyncTask {

        /**
         * Milliseconds truncated to int; the subtraction below still gives the right elapsed time
         * across a wrap, because int arithmetic wraps the same way.
         */
        int startTime;
        String query;
        int position;

        public SearchDelayTask(String query, int position) {
            this.query = query;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            this.startTime = (int) System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Boolean isQueryStillCurrent(Void... params) {

            // busy-wait until the delay has passed
            while (true) {

                int currentTime = (int) System.currentTimeMillis();

                // With startTime 1000 the loop exits once the clock reads 1500 or more.
                if (currentTime - startTime >= searchDelayMillis) {
                    break;
                }
            }

            // lastQuery is written on the UI thread while the delay runs, so any edit during the
            // wait makes this false.
            return (query.equals(lastQuery));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return isQueryStillCurrent((Void[]) params);
        }

        protected void onQueryChecked(Boolean stillCurrent) {
            // A match forces a fetch with flag "true", which runs even while suggestionsPending is
            // still set by an earlier fetch.
            if (stillCurrent && query.length() >= 2) {
                try {
                    CitySuggestionTask newCST = new SelectCity.CitySuggestionTask();
                    newCST.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, "true");
                } catch (RejectedExecutionException e) {

                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onQueryChecked((Boolean) result);
        }
    }

    /**
     * Fetches location suggestions. params[0] is the query and params[1] is the force flag string.
     * onPreExecute shows the loader over the hidden recent list, doInBackground claims
     * suggestionsPending and fetches through the request cache, and onPostExecute shows the
     * results or clears the flag.
     */
    private class CitySuggestionTask extends AsyncTask {

        ArrayList<LocationSuggestion> results = new ArrayList<>();
        String query;
        String forceFlag = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Boolean doInBackground(Object[] params) {

            Boolean result = false;

            try {
                if (params[1] != null) {
                    forceFlag = (String) params[1];
                }

                // An unforced task gives up when a fetch is already pending. Its false result
                // still reaches onSuggestionsFetched, which clears suggestionsPending.
                if (suggestionsPending == true && !forceFlag.equalsIgnoreCase("true")) {
                    result = false;
                } else {
                    suggestionsPending = true;
                    query = (String) params[0];
                    // The query is URL-encoded as UTF-8 so spaces and non-ASCII text survive the
                    // query string.
                    String encodedQuery = URLEncoder.encode(query, "UTF-8");
                    // Sends the app's coordinates, selected and detected city ids, a count of 50
                    // and the language parameters alongside the query.
                    String url = ApiClient.getBaseUrl() + "city_subzone_suggestions.json?q=" + encodedQuery
                                 + "&lat=" + app.latitude + "&lon=" + app.longitude + "&selected_city_id=" + app.cityId
                                 + "&geo_city_id=" + app.currentCityId + "&count=50" + NetworkUtils.getLanguageParams();
                    // Adds entity context from the current entity when its id is positive,
                    // otherwise from the selected entity when its id is positive, otherwise none.
                    if(app.getCurrentEntity() != null && app.getCurrentEntity().getEntityId() > 0)
                        url += "&entity_type=" + app.getCurrentEntity().getEntityType() + "&entity_id=" + app.getCurrentEntity().getEntityId();
                    else if(app.getSelectedEntity() != null && app.getSelectedEntity().getEntityId() > 0)
                        url += "&entity_type=" + app.getSelectedEntity().getEntityType() + "&entity_id=" + app.getSelectedEntity().getEntityId();
                    ZomatoHelper.logInfo("search_suggestions", query + ", flag: " + forceFlag);

                    // Results go through RequestCache with the given key and lifetime, so repeat
                    // queries can be answered from the cache.
                    results = (ArrayList<LocationSuggestion>) RequestCache.fetchWithCache(url, "CITYDETAIL2", 86400);

                    // A null or empty list counts as failure, so the recent list's state is left
                    // for the failure path.
                    result = (results != null && results.size() > 0) ? true : false;
                }
            } catch (Exception ex) {
                CrashReporter.logException(ex);
                result = false;
            }

            return result;
        }

        /**
         * Runs on the UI thread; success hands off to showCityList, which clears
         * suggestionsPending itself.
         */
        protected void onSuggestionsFetched(Boolean success) {
            loader.setVisibility(View.GONE);
            if (success) {
                showCityList(results, false);
            } else {
                suggestionsPending = false;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onSuggestionsFetched((Boolean) result);
        }

    }

    /**
     * Non-empty suggestions replace the search list's adapter, show that list over the recent one
     * and hide the separator. An empty list shows the separator and returns to recent locations.
     * suggestionsPending is cleared in both cases so the next keystroke can fetch at once.
     */
    private void showCityList(ArrayList<LocationSuggestion> suggestions, boolean hasResultsForSearch) {

        if (suggestions != null && suggestions.size() > 0) {
            if(cityList.getVisibility() != View.VISIBLE) {
                cityList.setVisibility(View.VISIBLE);
                recentList.setVisibility(View.INVISIBLE);
            }

            // Uses the inner CityListAdapter declared below, not the recent-list adapter from the
            // subzone.city package.
            CityListAdapter newFilterAdapter = new CityListAdapter(suggestions, false);
            StickyExpandableListAdapter newStickyAdapter = new StickyExpandableListAdapter(newFilterAdapter);

            cityList.setAdapter(newStickyAdapter);

            /** Groups stay expanded: no group indicator, and group clicks are consumed */
            cityList.setGroupIndicator(null);
            cityList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    return true;
                }
            });

            for (int i = 0; i < newFilterAdapter.getGroupCount(); i++) {
                cityList.expandGroup(i);
            }

            findViewById(R.id.location_separator).setVisibility(View.GONE);
        } else {
            findViewById(R.id.location_separator).setVisibility(View.VISIBLE);
            cityList.setVisibility(View.INVISIBLE);
            recentList.setVisibility(View.VISIBLE);
        }
        suggestionsPending = false;
    }

    /**
     * Saves the pick as a recent location with a timestamp in seconds, applies it app-wide, then
     * closes with RESULT_OK and no extras.
     */
    private void selectSuggestedCity(LocationEntity location, CityInfo city) {
        LocationSuggestion ls = new LocationSuggestion();
        ls.setCity(city);
        ls.setSuggestion(location);
        ZLocationsStore.saveLocation(ls, location.getEntityId(), location.getEntityType(), preferences.getInt("uid", 0), (int) (System.currentTimeMillis() / 1000));

        SelectCity.this.app.setLocation(location, city);
        ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Groups suggestions by country for the expandable list. Each group holds two lists kept in
     * step by index: areas with the cities and items with the matching entities. Suggestions with
     * a null city are dropped.
     */
    public class CityListAdapter extends BaseExpandableListAdapter {

        private ArrayList<LocationSuggestion> cities;
        private ArrayList<com.application.zomato.selectCity.model.CityInfo> groups;

        public CityListAdapter(ArrayList<LocationSuggestion> cities, boolean forRightPane) {

            this.cities = cities;
            ArrayList<CityInfo> areas = new ArrayList<>();
            ArrayList<LocationEntity> items = new ArrayList<>();

            // Split the suggestions into their cities and entities
            for (LocationSuggestion suggestion : cities) {
                areas.add(suggestion.getCity());
                items.add(suggestion.getSuggestion());
            }

            groups = new ArrayList<>();

            // Group the suggestions by country
            for (int i = 0; i < cities.size(); i++) {

                CityInfo city = areas.get(i);

                if (city != null) {

                    int countryId = city.getCountryId();
                    boolean countryPresent = false;
                    // Linear scan of the existing groups for a matching country id; a miss creates
                    // a new group named after the city's country.
                    for (com.application.zomato.selectCity.model.CityInfo g : groups) {
                        if (g.getId() == countryId) {
                            g.getAreas().add(city);
                            g.getItems().add(items.get(i));
                            countryPresent = true;
                            break;
                        }
                    }
                    if (!countryPresent) {
                        com.application.zomato.selectCity.model.CityInfo g = new com.application.zomato.selectCity.model.CityInfo();
                        g.setId(city.getCountryId());
                        g.setName(city.getCountryName());
                        g.getAreas().add(city);
                        g.getItems().add(items.get(i));
                        groups.add(g);
                    }
                }

            }


        }

        @Override
        public int getGroupCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // areas and items grow together, so either list's size gives the child count.
            return groups.get(groupPosition).getAreas().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups != null ? groups.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getAreas().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are plain positions that change whenever the adapter is rebuilt, so they are
         * declared unstable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView when given. It shows the upper-cased country name with a flag sized
         * from the screen width: at 1080 pixels the flag is 54 by 36 with 13 pixels of padding.
         * Without a flag, no drawable is set.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.country_snippet, null);
            }

            ZSectionHeader label = (ZSectionHeader) convertView.findViewById(R.id.countrylabel);
            String countryname = groups.get(groupPosition).getName().toUpperCase();
            int id = groups.get(groupPosition).getId();
            Drawable flag = CountryHelper.getCountryFlag(SelectCity.this, id);

            if (flag != null) {
                final int COUNTRY_FLAG_MULTIPLIER = 2;
                flag.setBounds(0, 0, (COUNTRY_FLAG_MULTIPLIER * screenWidth) / 40, screenWidth / 30);
                label.setTitleDrawables(flag, null, null, null, screenWidth / 80);
            } else {
                label.setTitleDrawables(null, null, null, null, 0);
            }

            label.setZSectionHeaderTitleText(countryname);
            return convertView;
        }

        /**
         * Binds one entity row. It highlights the search text, marks the selected entity with a
         * dot, hides the separator under a group's last row and attaches the pick handler. Any
         * exception is logged and the view is returned as it stands.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            try {
                final CityInfo city = groups.get(groupPosition).getAreas().get(childPosition);
                final LocationEntity entity = groups.get(groupPosition).getItems().get(childPosition);

                final LocationSuggestion ls = new LocationSuggestion();
                ls.setCity(city);
                ls.setSuggestion(entity);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_city_list_snippet, null);
                }

                TextView text = (TextView) convertView.findViewById(R.id.city_name);
                ZSeparator separator = (ZSeparator) convertView.findViewById(R.id.city_separator);
                String itemName = entity.getEntityName();

                String highlight = String.valueOf(searchField.getText());

                if (highlight == null || highlight.isEmpty() || itemName == null || itemName.isEmpty()) {
                    text.setText(itemName);
                } else {
                    SpannableStringBuilder sb = new SpannableStringBuilder(itemName);

                    if (highlight != null && !highlight.isEmpty() && !highlight.equals("")) {
                        // Case-insensitive match of the first occurrence: searching "ban" in
                        // "Bangalore" gives index 0, and characters 0 to 3 turn bold and grey.
                        String strOriginal = itemName.toLowerCase();
                        String strHighlighted = highlight.toLowerCase();
                        int index = strOriginal.indexOf(strHighlighted);

                        try {
                            if (index != -1) {
                                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_grey)), index, index + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.setSpan(new StyleSpan(Typeface.BOLD), index, index + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Throwable t) {
                            CrashReporter.logException(t);
                        }
                    }

                    text.setText(sb);
                }

                // The dot shows only when both entity id and entity type match the app's selected
                // entity.
                if (SelectCity.this.app.getSelectedEntity().getEntityId() == entity.getEntityId() &&
                        SelectCity.this.app.getSelectedEntity().getEntityType().equals(entity.getEntityType())) {
                    convertView.findViewById(R.id.city_selected_dot).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.city_selected_dot).setVisibility(View.GONE);
                }

                // A row tap tracks and saves the pick, then either applies it and closes, or
                // returns the city extras, following returnResultToCaller like onCityClick.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));

                        AnalyticsTracker.trackLocationSelected("searched", String.valueOf(entity.getCityId()), entity.getEntityType(),
                                String.valueOf(entity.getEntityId()));

                        // Saving location data in Database as RECENTLY SEARCHED CITY
                        ZLocationsStore.saveLocation(ls, entity.getEntityId(), entity.getEntityType(),
                                preferences.getInt("uid", 0), (int) (System.currentTimeMillis() / 1000));
                        trackSearchEvent("selected_location", "");

                        // apply the location app-wide, unless the caller only wants the chosen city back
                        if (returnResultToCaller) {
                            if (app != null) {
                                app.setLocation(entity, city);
                                ZomatoHelper.hideKeyboard(SelectCity.this, findViewById(R.id.root));
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("city_id", city.getId());
                            intent.putExtra("city_name", city.getName());
                            intent.putExtra("city_lat", city.getLatitude());
                            intent.putExtra("city_lon", city.getLongitude());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

                // No separator under the last row of each country group.
                if (childPosition == groups.get(groupPosition).getAreas().size() - 1) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return convertView;
        }

        /**
         * Rows are not selectable; taps are handled by the click listener set on each row view.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }

    /**
     * For request code 1 only: RESULT_OK restarts the location check and shows the loader, while
     * RESULT_CANCELED restores the detect icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        app.locationListener.cityChecking = true;
                        app.startLocationCheck(this);
                        findViewById(R.id.detect_location_loader).setVisibility(View.VISIBLE);
                        findViewById(R.id.detect_my_location_icon).setVisibility(View.GONE);
                        break;
                    case Activity.RESULT_CANCELED:
                        findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
                        findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
    }

    /**
     * Unregisters the location callback added in onCreate so the listener stops calling into a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.locationListener.removeCallback(this);
    }

    /**
     * For request code 3, a granted first permission restarts the location check. Otherwise the
     * permission helper handles the denial, and the detect icon is restored when the user confirms
     * or has denied the permission permanently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                app.startLocationCheck(this);
            } else {
                //Explain the need for permission
                if (permissions.length > 0)
                    PermissionRequestHelper.handlePermissionResult(new PermissionHelper.PermissionInfo(permissions[0], SelectCity.this), this, requestCode, true, new PermissionRequestHelper.PermissionCallback() {

                        @Override
                        public void onRetryClicked() {
                        }

                        @Override
                        public void onIAmSureClicked() {
                            findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
                            findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
                        }

                        @Override
                        public void onSettingsClicked() {

                        }

                        @Override
                        public void onSettingsDialogDismissed() {

                        }

                        @Override
                        public void onPermissionAlwaysDenied() {
                            findViewById(R.id.detect_my_location_icon).setVisibility(View.VISIBLE);
                            findViewById(R.id.detect_location_loader).setVisibility(View.GONE);
                        }
                    });
            }
        }
    }
}
