/*
 * Runs a full-screen search overlay. It animates in, watches the search box and fetches typed
 * suggestions. When the box is empty, it lists stored suggestions and recently viewed restaurants
 * under a header that holds a search-all row and a horizontal quick-search strip.
 * onActivityCreated wires things in a fixed order: it builds the SearchAnimator from the views
 * made in onCreateView, reads the arguments, plays the reveal, and then creates the click, search
 * and city listeners before the lists are filled. Each way out first plays the hide animation,
 * then starts the next screen in its callback and removes the fragment through
 * dismissSearch(false). While a request is in flight, the text watcher and SuggestionFetchTask
 * share query, isLoading, pendingTasks and taskIndex to delay further requests.
 */
package com.application.zomato.search.animation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.ActivityLauncher;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.DataManager;
import com.application.zomato.app.RecentlyViewedTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.CollectionListener;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.cache.SuggestionsStore;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.restaurant.RestaurantPage;
import com.application.zomato.search.SearchResultsActivity;
import com.application.zomato.selectCity.SelectCity;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.models.search.ItemModel;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.StickyExpandableListView.StickyExpandableListAdapter;
import com.zomato.ui.android.StickyExpandableListView.StickyHeaderExpandableListView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.EventRecorder;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registers with DataManager as a CollectionListener, so the quick-search tags fetched for the
 * selected city arrive through onItemsAdded and onItemsRemoved.
 */
public class SearchSuggestionsFragment extends BaseFragment implements CollectionListener {

    /**
     * Kept so that the scroll listeners can find root_layout when they hide the keyboard.
     */
    View rootView = null;
    private SharedPreferences preferences;
    private SuggestionAdapter adapter;
    private SearchRequestTask.SearchCallback searchListener;
    /**
     * Set by the SearchRequestTask callback in onStart and cleared in onSuggestions or onError.
     * The text watcher reads it to choose between sending a request at once and queuing a delayed
     * SuggestionFetchTask.
     */
    private boolean isLoading;
    private Activity activity;
    private DataListener locationListener;
    /**
     * Passed to every SearchRequestTask this fragment creates, both from the text watcher and from
     * SuggestionFetchTask.
     */
    private boolean suggestionsEnabled = true;
    private SearchAnimator presenter;
    /**
     * Horizontal position used for both the reveal and the hide animation. It starts as the screen
     * width and is then replaced by BUNDLE_KEY_REVEAL_X_POSITION when that argument is present.
     */
    int revealX;
    private SuggestionAdapter.OnSuggestionClickListener suggestionClickListener;
    /**
     * Alternates between 0 and 1 after each queued task, so pendingTasks holds at most two
     * SuggestionFetchTasks. Example: empty list, index 0, add at 0; index 1, add at 1; index 0
     * again, cancel and replace slot 0.
     */
    private int taskIndex;
    private ArrayList<SuggestionFetchTask> pendingTasks = new ArrayList<>();
    private SuggestionsGroupAdapter groupAdapter;
    private SearchViews views;

    /**
     * Stays null until RecentlyViewedTask returns a non-null list. It is handed to both the group
     * adapter and every typed-suggestion adapter.
     */
    private ArrayList<Restaurant2> recentSearches;
    private ArrayList<Suggestion> suggestions;
    /**
     * Mirrors the latest search text from afterTextChanged. A SuggestionFetchTask fires only if
     * its own text still equals this value, and trackSearch reports it as UserInput.
     */
    private String query;
    /**
     * Read from the arguments and appended after "search_suggestion_" in the trigger_page extras
     * and analytics routes.
     */
    private String triggerIdentifier;
    private ZomatoApp zomatoApp;

    @Override public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached; the container only supplies layout parameters, and the fragment
        // manager adds the view.
        View view = inflater.inflate(R.layout.layout_search_suggestions, container, false);
        if (view != null) {
            rootView = view;
        }

        //header for listview
        LinearLayout headerView = (LinearLayout)LayoutInflater.from(
                getActivity()).inflate(
                R.layout.layout_recent_search_header, null);

        // SearchViews must exist before onActivityCreated, which hands it to SearchAnimator and
        // every setup method.
        views = new SearchViews(view, headerView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // We need the window to resize so that we don't see the UI beneath the keyboard
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        zomatoApp = ZomatoApp.getInstance();
        // Registering before the tag fetch below ensures the results can reach onItemsAdded.
        DataManager.getInstance().addListener(this, true);
        presenter = new SearchAnimator(views, activity);

        // Default reveal position. It must be set before readArguments, which may overwrite it.
        revealX = ViewUtils.getScreenWidth(activity);

        preferences = AppPrefs.getPreferences();

        readArguments();

        updateLocationText();

        // The reveal only runs while attached. Any exception from the animation or views is logged
        // instead of crashing the screen.
        if (isAdded()) {
            try {
                presenter.show(revealX, null);
                // The text watcher is attached only here, inside the attached check, so text typed
                // before this point triggers no suggestions.
                views.searchEditText.addTextChangedListener(createSearchTextWatcher());
                // Fades the dim layer from transparent to opaque alongside the reveal.
                views.dimBackground.setAlpha(0);
                views.dimBackground.animate().alpha(1);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        // The suggestion click listener must exist before loadRecentSearches and search responses
        // build adapters, since both pass it in. createSearchListener itself only builds its
        // callback while the fragment is attached.
        createSuggestionListener();
        createSearchListener();
        registerLocationListener();
        setupEditorActionListener();
        setupClickListeners();

        if (activity != null) {
            views.allPlacesText.setText(activity.getString(R.string.all_places_in, zomatoApp.getSelectedEntity().getEntityName()));
        }

        setupRecyclerView();
        // Requests quick-search tags for the current city, using the stored uid (0 when absent).
        // The results come back through onItemsAdded.
        DataManager.getInstance().fetchSelectedCitySearchTags(zomatoApp.cityId, preferences.getInt("uid", 0), NetworkUtils.getLanguageParams());

        // Loads recently viewed restaurants asynchronously; populateSuggestions runs when they
        // arrive.
        loadRecentSearches();
    }

    /**
     * Sets the header strip to a horizontal list. Tapping a tag plays the hide animation and then
     * opens SearchResultsActivity with the tag's title and search params.
     */
    private void setupRecyclerView() {
        views.quickSearchRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        views.quickSearchRecycler.setAdapter(new SuggestionsAdapter(activity, new SuggestionClickCallback() {
            @Override
            public void onSuggestionClick(final ItemModel item) {
                presenter.hide(revealX, new SearchAnimator.AnimationCallback() {
                    @Override
                    public void onDone() {
                        try {
                            // With a null item the hide animation still plays, but no screen opens
                            // and the fragment is not removed.
                            if (item != null) {
                                Intent i = new Intent(activity, SearchResultsActivity.class);
                                // SINGLE_TOP reuses a SearchResultsActivity that is already on top
                                // instead of stacking a new one.
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "Search");
                                bundle.putString("search_title", item.getTitle());
                                bundle.putString("EXTRA_SEARCH_PARAMS", item.getSearchParams());
                                bundle.putBoolean("", false);
                                bundle.putString("trigger_identifier", "quick_search");
                                bundle.putString("trigger_page", "search_suggestion_"+triggerIdentifier);
                                trackEvent("search", "quick_search", "");
                                i.putExtras(bundle);
                                startActivity(i);
                                // No second animation is needed here because the hide animation
                                // has already played.
                                dismissSearch(false);
                            }
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }

                    }
                });
            }
        }));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes both listeners added in onActivityCreated, so city changes and tag updates no
        // longer reach a destroyed fragment.
        zomatoApp.removeCityListener(locationListener);
        DataManager.getInstance().removeListener(this, true);
        super.onDestroy();
    }

    /**
     * Missing keys leave the defaults in place: revealX stays at the screen width and
     * triggerIdentifier stays null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("BUNDLE_KEY_REVEAL_X_POSITION")) {
                revealX = arguments.getInt("BUNDLE_KEY_REVEAL_X_POSITION");
            }
            if (arguments.containsKey("trigger_identifier")) {
                triggerIdentifier = arguments.getString("trigger_identifier");
            }
        }
    }

    public void setSuggestionsEnabled(boolean suggestionsEnabled) {
        this.suggestionsEnabled = suggestionsEnabled;
    }

    /**
     * On a city change, refreshes the location label and empties the typed-suggestion list, since
     * those results were fetched for the previous city.
     */
    private void registerLocationListener() {
        locationListener = new DataListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadEnd() {
            }

            @Override
            public void onDataReceived(CityInfo cityInfo) {
                updateLocationText();
                if (adapter != null) {
                    // clearSuggestions only empties the list; the notify call is what makes the
                    // list view redraw empty.
                    adapter.clearSuggestions();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        zomatoApp.addCityListener(locationListener);
    }

    private void setupClickListeners() {
        views.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher, whose length-0 branch hides typed
                // suggestions and shows the recent list again.
                views.searchEditText.setText("");
                views.closeButton.setVisibility(View.GONE);
            }
        });

        views.dimBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area outside the panel closes the overlay with the hide
                // animation.
                dismissSearch(true);
            }
        });

        views.searchingInContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens city selection without closing the overlay. A new city reaches this screen
                // through locationListener.
                Intent i = new Intent(activity, SelectCity.class);
                // request code for the city selection screen
                startActivityForResult(i, 787);
                trackEvent("opened_location_search", "navigation_bar", "");
            }
        });

        views.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSearch(true);
            }
        });

        // The search-all row opens SearchResultsActivity with whatever is currently typed as
        // mSearchQuery, after the hide animation.
        views.directSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hide(revealX, new SearchAnimator.AnimationCallback() {
                    @Override
                    public void onDone() {
                        try {
                            Intent i = new Intent(activity, SearchResultsActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "Search");
                            bundle.putString("search_title", activity.getString(R.string.search_all));
                            bundle.putString("trigger_identifier", "search_all");
                            bundle.putString("trigger_page", "search_suggestion_" + triggerIdentifier);
                            i.putExtras(bundle);
                            trackEvent("search", "search_all", "");
                            // putExtras copies the bundle's current entries, so mSearchQuery added
                            // after the first call reaches the intent only through the second
                            // putExtras call below.
                            bundle.putString("mSearchQuery", String.valueOf(views.searchEditText.getText()));
                            i.putExtras(bundle);
                            startActivity(i);

                            // The extra AllPlacesSearchSuggestionClick event, carrying the city
                            // id, is sent only when online ordering is enabled.
                            if (ZomatoHelper.isOnlineOrderingEnabled()) {
                                AnalyticsTracker.sendEvent(JEvent.builder().setName("AllPlacesSearchSuggestionClick").setValue(String.valueOf(zomatoApp.cityId)).build());
                            }

                            dismissSearch(false);
                        } catch (Throwable e){
                            CrashReporter.logException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * With animate true, plays the hide animation and calls itself with false when it finishes.
     * With false, restores adjust-resize input mode, removes the fragment and hides the keyboard.
     * Both paths do nothing once the fragment is detached.
     */
    public void dismissSearch(boolean animate) {
        try {
            if (animate) {
                if (isAdded()) {
                    presenter.hide(revealX, new SearchAnimator.AnimationCallback() {
                        @Override
                        public void onDone() {
                            dismissSearch(false);
                        }
                    });
                }
            } else {
                if (isAdded()) {
                    ViewUtils.setAdjustResize(activity);
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state, where a plain commit would throw.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    ViewUtils.hideKeyboard(activity);
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Handles only the keyboard's search action. The isHiding check stops repeated presses during
     * the animation from starting SearchResultsActivity more than once.
     */
    private void setupEditorActionListener() {
        views.searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !presenter.isHiding()) {
                    presenter.hide(revealX, new SearchAnimator.AnimationCallback() {
                        @Override
                        public void onDone() {
                            if (isAdded()) {
                                Intent i = new Intent(activity, SearchResultsActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "Search");
                                bundle.putString("trigger_identifier", "keyboard_search");
                                bundle.putString("trigger_page", "search_suggestion_" + triggerIdentifier);
                                bundle.putString("mSearchQuery", String.valueOf(views.searchEditText.getText()));
                                i.putExtras(bundle);
                                startActivity(i);
                                dismissSearch(false);
                                trackEvent("search", "keyboard_search", "");
                                // A null suggestion with position -1 makes trackSearch record this
                                // as a Keyword search.
                                trackSearch(null, -1);
                            }
                        }
                    });
                    // Returning true consumes the search action. Other actions fall through to the
                    // default handling.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Every tap event is sent as a button_tap route from the page computed by triggerPage.
     */
    private void trackEvent(String screen, String action, String label) {
        AnalyticsTracker.trackRoute(screen, triggerPage(), action, label,
                "button_tap");
    }

    /**
     * Example: triggerIdentifier "home" gives "search_suggestion_home", while null or blank gives
     * plain "search_suggestion".
     */
    private String triggerPage() {
        return !StringUtils.isNullOrBlank(triggerIdentifier) ? "search_suggestion_"
                + triggerIdentifier : "search_suggestion";
    }

    /**
     * populateSuggestions runs even when the loaded list is null; recentSearches then keeps its
     * earlier value, which starts as null.
     */
    private void loadRecentSearches() {
        new RecentlyViewedTask() {
            @Override
            protected void onRecentlyViewedLoaded(ArrayList<Restaurant2> lRestaurants) {
                if (lRestaurants != null) {
                    recentSearches = lRestaurants;
                }
                populateSuggestions();
            }
        }.start(activity.getApplicationContext());
    }

    private void populateSuggestions() {
        // Stored suggestions are keyed by the selected entity's id and type and the stored uid, so
        // a different city or user gets a different list.
        suggestions = SuggestionsStore.loadSuggestionsByEntity(zomatoApp.getSelectedEntity().getEntityId(), zomatoApp.getSelectedEntity().getEntityType(), preferences.getInt("uid", 0));

        if (suggestions != null) {
            groupAdapter = new SuggestionsGroupAdapter(activity, suggestionClickListener, suggestions, query, recentSearches);
            StickyExpandableListAdapter stickyAdapter = new StickyExpandableListAdapter(groupAdapter);
            views.recentSearchesList.setAdapter(stickyAdapter);

            views.recentSearchesList.setGroupIndicator(null);
            // Consuming every group click stops the user from toggling groups, so the expand state
            // set below stays fixed.
            views.recentSearchesList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // Do nothing, just consume the click
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            // Group 0 opens when any stored suggestions exist, and group 1 opens when recent
            // searches exist; every other group is collapsed. Example: three stored suggestions
            // and no recents expands group 0 and collapses group 1.
            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                if ((i == 0 && suggestions.size() > 0) || (i == 1 && recentSearches != null && recentSearches.size() > 0)) {
                    views.recentSearchesList.expandGroup(i);
                } else {
                    views.recentSearchesList.collapseGroup(i);
                }
            }
        }

        // Installed even when no stored suggestions were loaded, so scrolling the header alone
        // still hides the keyboard.
        views.recentSearchesList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 1) {
                    ZomatoHelper
                            .hideKeyboard(activity, rootView.findViewById(R.id.root_layout));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * One listener is shared by the stored or recent group adapter and by every typed-suggestion
     * adapter.
     */
    private void createSuggestionListener() {
        suggestionClickListener = new SuggestionAdapter.OnSuggestionClickListener() {

            @Override
            public void onSavedItemClick(int resId, int position) {
                openRestaurant(resId,position);
            }

            @Override
            public void onSuggestionClick(final Suggestion suggestion, final int position) {
                presenter.hide(revealX, new SearchAnimator.AnimationCallback() {
                    @Override
                    public void onDone() {
                        // Saves the clicked suggestion with a timestamp in seconds under the
                        // current entity and uid, before the activity check, so the suggestion is
                        // stored even when nothing is opened.
                        SuggestionsStore.saveSuggestion(suggestion, zomatoApp.getSelectedEntity().getEntityId(), zomatoApp.getSelectedEntity().getEntityType(), preferences.getInt("uid", 0), System.currentTimeMillis() / 1000L);

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            String clickType;
                            String actionSource;
                            // Chooses the route by suggestion type, case-insensitively: RESTAURANT
                            // opens its page, COLLECTION opens its details, and any other type
                            // runs a search with the suggestion attached.
                            if (suggestion.getSuggestionType().equalsIgnoreCase("RESTAURANT")) {
                                ActivityLauncher.openRestaurantPage(suggestion, activity);
                                clickType = "visited_restaurant_page";
                                actionSource = triggerIdentifier;
                            } else if (suggestion.getSuggestionType().equalsIgnoreCase("COLLECTION")) {
                                ActivityLauncher.openCollectionDetails(suggestion, activity, zomatoApp.cityId);
                                clickType = "opened_collection";
                                actionSource = triggerIdentifier;
                            } else {
                                actionSource = "query_search";
                                clickType = "search";
                                Intent i = new Intent(activity, SearchResultsActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "Search");
                                bundle.putSerializable("BUNDLE_KEY_SEARCH_SUGGESTION ", suggestion);
                                bundle.putString("trigger_identifier", "query_search");
                                bundle.putString("trigger_page", "search_suggestion_"+triggerIdentifier);

                                i.putExtras(bundle);
                                startActivity(i);
                            }

                            // The label is the one-based position, so the first row (position 0)
                            // is tracked as "1".
                            trackEvent(clickType, actionSource, String.valueOf(position + 1));
                            dismissSearch(false);
                        }

                        // Runs outside the activity check, so the Searched event is recorded even
                        // if the activity is finishing.
                        trackSearch(suggestion, position);
                    }
                });
            }
        };
    }

    /**
     * Builds the Searched event. A suggestion adds its text, type and position and is typed as
     * auto suggest; null is typed as Keyword. ResultCount is included only once a typed-suggestion
     * adapter exists.
     */
    private void trackSearch(Suggestion suggestion, int position) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("UserInput", query);

        if (suggestion != null) {
            attributes.put("Autosuggestoutput", suggestion.getSuggestion());
            attributes.put("Autosuggesttypeclicked", suggestion.getSuggestionType());
            attributes.put("AutoSuggestposition", position);
            attributes.put("SearchType", "auto suggest ");
        } else {
            attributes.put("SearchType", "Keyword");
        }

        if (adapter != null) {
            attributes.put("ResultCount", adapter.getCount());
        }

        attributes.put("Location", zomatoApp.getSelectedEntity().getEntityName());
        attributes.put("LocationType", zomatoApp.getSelectedEntity().getEntityType());
        EventRecorder.recordEvent("Searched", attributes);
    }

    /**
     * The callback is only built while attached. A request shows its results only if the fragment
     * is still attached when they arrive.
     */
    private void createSearchListener() {
        if (isAdded()) {
            searchListener = new SearchRequestTask.SearchCallback() {
                @Override
                public void onStart() {
                    isLoading = true;
                }

                @Override
                public void onSuggestions(final ArrayList<Suggestion> results) {
                    // Clearing the flag first lets the next keystroke send a request directly
                    // instead of queuing a delayed task.
                    isLoading = false;
                    if (isAdded()) {
                        if ((results != null) && !results.isEmpty()) {
                            // A fresh adapter is built for each response, with the query at that
                            // moment as the text to highlight.
                            adapter = new SuggestionAdapter(activity.getBaseContext(), suggestionClickListener,
                                    R.layout.home_category_list, results, query, recentSearches);
                            views.suggestionsListView.setAdapter(adapter);
                            views.suggestionsListView.setItemsCanFocus(true);
                            views.suggestionsListView.setVisibility(View.VISIBLE);
                            views.suggestionsListSeparator.setVisibility(View.VISIBLE);

                            views.suggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The item position indexes straight into the results this
                                    // adapter was built from.
                                    suggestionClickListener.onSuggestionClick(results.get(position), position);
                                }
                            });
                            views.suggestionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                    if (scrollState == 1) {
                                        ZomatoHelper
                                                .hideKeyboard(activity, rootView.findViewById(R.id.root_layout));
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                }
                            });
                        } else {
                            // A null or empty response hides the typed list and its separator,
                            // leaving the previous adapter unused.
                            views.suggestionsListView.setVisibility(View.GONE);
                            views.suggestionsListSeparator.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError() {
                    isLoading = false;
                }
            };
        }
    }

    /**
     * The restaurant id and source go in a nested bundle stored under the Init extra, not as
     * top-level extras.
     */
    private void openRestaurant(int resId, int position) {
        Intent i = new Intent(activity, RestaurantPage.class);
        Bundle bundle = new Bundle();
        bundle.putString("Source", "activity");
        bundle.putInt("res_id", resId);
        bundle.putString("trigger_identifier", "search_suggestion");
        i.putExtra("Init", bundle);
        startActivity(i);
        trackEvent("visited_restaurant_page", "recently_viewed", "");
    }

    /**
     * An empty or null entity name shows the detecting-location text and hides the dropdown arrow.
     * A known name is shown with the arrow and also refreshes the all-places label.
     */
    private void updateLocationText() {
        String ct_name = zomatoApp.getSelectedEntity().getEntityName();
        if (ct_name != null && !ct_name.isEmpty()) {
            views.currentlySearchingIn.setText(ct_name);
            views.downArrow.setVisibility(View.VISIBLE);
            if (activity != null) {
                views.allPlacesText.setText(activity.getString(R.string.all_places_in, zomatoApp.getSelectedEntity().getEntityName()));
            }
        } else {
            if (activity != null) {
                views.currentlySearchingIn.setText(activity.getString(R.string.detecting_location));
            }
            views.downArrow.setVisibility(View.GONE);
        }
    }

    /**
     * The watcher toggles the close button on each change and switches between the recent and
     * typed lists by length. It requests suggestions once the text reaches two characters.
     */
    @NonNull TextWatcher createSearchTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses trimmed text, so input of only spaces keeps the close button hidden.
                if (!s.toString().trim().equals("")) {
                    views.closeButton.setVisibility(View.VISIBLE);
                } else {
                    views.closeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                query = newText;
                // Length counts the untrimmed text. A single character changes neither list's
                // visibility.
                if (newText.length() == 0) {
                    views.suggestionsListView.setVisibility(View.GONE);
                    views.suggestionsListSeparator.setVisibility(View.GONE);
                    views.recentSearchesList.setVisibility(View.VISIBLE);

                }

                if (newText.length() >= 2) {
                    views.suggestionsListView.setVisibility(View.VISIBLE);
                    views.suggestionsListSeparator.setVisibility(View.VISIBLE);
                    views.recentSearchesList.setVisibility(View.GONE);

                    // When no request is in flight, the search goes out immediately on the default
                    // executor.
                    if (!isLoading) {
                        try {
                            new SearchRequestTask(searchListener, activity, zomatoApp, suggestionsEnabled).execute(query);
                        } catch (RejectedExecutionException e) {

                        }
                    } else {
                        // While a request is in flight, this slot's earlier delayed task is
                        // cancelled if still running and then removed. If the index points past
                        // the list end, it is pulled back to the list size before the new task is
                        // inserted.
                        if (taskIndex < pendingTasks.size() && pendingTasks.get(taskIndex) != null) {
                            if (pendingTasks.get(taskIndex).getStatus() != AsyncTask.Status.FINISHED) {
                                pendingTasks.get(taskIndex).cancel(true);
                            }
                            pendingTasks.remove(taskIndex);
                        } else if (taskIndex > pendingTasks.size()) {
                            taskIndex = pendingTasks.size();
                        }

                        SuggestionFetchTask task = new SuggestionFetchTask(newText, taskIndex);
                        pendingTasks.add(taskIndex, task);
                        try {
                            // Runs on the thread pool so the two delay tasks can wait side by side
                            // instead of queuing one behind the other.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (RejectedExecutionException ignored) {

                        }

                        taskIndex = (taskIndex + 1) % 2;      // Select between task 0 and task 1
                    }
                }
            }
        };
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onItemsAdded(ArrayList<ItemModel> items) {
        updateAdapter(items);
    }

    @Override
    public void onItemsRemoved(ArrayList<ItemModel> items) {
        updateAdapter(items);
    }

    /**
     * Both add and remove callbacks hand over the full list to show, and it replaces the strip's
     * items.
     */
    private void updateAdapter(ArrayList<ItemModel> items) {
        SuggestionsAdapter adapter = ((SuggestionsAdapter)views.quickSearchRecycler.getAdapter());
        if(adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Holds every view this fragment touches. The last three fields are looked up in the header
     * row, not the main layout.
     */
    static class SearchViews {
        EditText searchEditText;
        View closeButton;
        View editTextContainer;
        View revealChild;
        TextView currentlySearchingIn;
        ListView suggestionsListView;
        View searchingInContainer;
        View downArrow;
        View backIcon;
        View dimBackground;
        View searchIcon;
        View suggestionsSeparator;
        View suggestionsListSeparator;
        ZTextView allPlacesText;
        StickyHeaderExpandableListView recentSearchesList;
        RelativeLayout directSearchLayout;
        ZTouchInterceptRecyclerView quickSearchRecycler;

        private SearchViews(View source, View headerView) {
            searchEditText = (EditText) source.findViewById(R.id.search_edit_text);
            closeButton = source.findViewById(R.id.search_close);
            editTextContainer = source.findViewById(R.id.search_edit_text_container);
            searchIcon = source.findViewById(R.id.search_icon);
            suggestionsSeparator = source.findViewById(R.id.search_suggestions_separator);
            suggestionsListSeparator = (ZSeparator) source.findViewById(R.id.search_suggestions_list_separator);
            revealChild = source.findViewById(R.id.top_bar_reveal_child);
            searchingInContainer = source.findViewById(R.id.currently_searching_in_container);
            backIcon = source.findViewById(R.id.back_iconfont);
            currentlySearchingIn = (TextView) source.findViewById(R.id.currently_searching_in);
            downArrow = source.findViewById(R.id.down_arrow_search_suggestion);
            dimBackground = source.findViewById(R.id.search_suggestions_dim_background);
            suggestionsListView = (ListView) source.findViewById(R.id.search_suggestions_listview);

            recentSearchesList = (StickyHeaderExpandableListView) source.findViewById(R.id.recent_searches_listview);
            // The header becomes the first row of the recent-searches list, so the search-all row
            // and quick strip scroll along with it.
            recentSearchesList.addHeaderView(headerView);

            allPlacesText = (ZTextView) headerView.findViewById(R.id.all_places_textview);
            directSearchLayout = (RelativeLayout) headerView.findViewById(R.id.direct_search_layout);
            quickSearchRecycler = (ZTouchInterceptRecyclerView) headerView.findViewById(R.id.rv_search_suggestion_fragment_quick_search);
        }
    }

    /**
     * Debounces typing while a request is in flight: it waits about 500 ms and then sends a
     * request only if the typed text has not changed. Example: "pi" then "piz" queue two tasks;
     * after the wait only the "piz" task matches query and fires.
     */
    private class SuggestionFetchTask extends AsyncTask<Void, Void, Boolean> {
        String query;
        int position;
        int startTime;

        public SuggestionFetchTask(String queryText, int position) {
            this.query = queryText;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            ZomatoHelper.logInfo("url", "in task: " + position + ", size: " + pendingTasks.size());
            // Recorded on the UI thread just before the background wait begins.
            startTime = (int) System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... v) {
            while ((int) System.currentTimeMillis() - startTime < 500) {
                //just laze through 500 ms
            }
            // Compares this task's text with the fragment's latest query after the wait.
            return query.equals(SearchSuggestionsFragment.this.query);
        }

        /**
         * A task cancelled from the text watcher does not reach this method. A matching task sends
         * the fragment's current query only if it is at least two characters long.
         */
        protected void onPostExecute(Boolean queryMatches) {
            if (queryMatches && (query.length() >= 2)) {
                try {
                    new SearchRequestTask(searchListener, activity, zomatoApp, suggestionsEnabled).execute(SearchSuggestionsFragment.this.query);
                } catch (RejectedExecutionException e) {

                }
            }
        }
    }
}
