/*
 * Lets the user pick a delivery subzone and returns it to the host activity as an "OK" result with
 * extras "zlocation" and "restaurantDelivers". onCreateView finds the views, and onActivityCreated
 * then reads the arguments, builds the groups in locationSuggestions and wires the listeners. The
 * text watcher filters the restaurant's own subzones locally through LocationSuggestionAdapter's
 * Filter. For queries of two or more characters it also starts server searches through
 * GetSearchLocationSuggestions, spaced out by SearchLocationSuggestionsTimings. Results reach the
 * list through displayLocationSuggestions. The watcher, the tasks and the display code share the
 * latest typed text, the query being shown and a flag for a search in flight.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.legacy.app.FragmentCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.ZGeo;
import com.library.zomato.ordering.listeners.ZomatoLocationCallback;
import com.library.zomato.ordering.utils.ZUtil;
import com.library.zomato.ordering.views.StickyHeaderExpandableListView;
import com.library.zomato.ordering.views.StickyHeaderWrapperExpandableListAdapter;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Location3;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the location callback so the shared locator can report a current-location lookup back
 * here. The callback is registered in onActivityCreated and removed in onDestroy.
 */
public class DeliveryAreaSelectionFragment extends ZomatoFragment implements FragmentCompat.OnRequestPermissionsResultCallback, ZomatoLocationCallback {
    /**
     * Fragment arguments, read in onActivityCreated: "resId" and an optional "subzoneList". A
     * missing "resId" reads as 0.
     */
    private Bundle mBundle;
    private Activity mActivity;
    private OrderSDK zapp;
    private View fragmentRootView;
    /**
     * Inflater built from the application context; getChildView uses it to inflate each location
     * row.
     */
    LayoutInflater vi;
    /**
     * The "uid" preference. The search URL reads the same preference again rather than using this
     * field.
     */
    int browserId;
    /**
     * The "application_settings" preferences, which supply "app_id" and "uid" for the search URL.
     */
    SharedPreferences prefs;
    /**
     * Display size in pixels, read once. Only width feeds layout: width/20 is the list's bottom
     * padding and width/5 is taken off the list height.
     */
    int width, height;
    /**
     * Kept as a field so onDestroy can unregister the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Cached fragment root view, used to find progress_loader in the click handler, the permission
     * result and the location callbacks.
     */
    private View mGetView;
    public static final int MODE_SELECT_DELIVERY_AREA = 1;
    /**
     * MODE_SELECT_DELIVERY_AREA is the only mode defined, and the field is never changed.
     */
    int mode = MODE_SELECT_DELIVERY_AREA;
    private View currentLocationContainer;
    private EditText mAddressSubzone;
    private View mSearchLoader;
    /**
     * The restaurant's delivery subzones from the arguments. displayLocationSuggestions appends
     * server results to it when they turn out to be delivery locations.
     */
    ArrayList<Location3> deliverySubzones;
    /**
     * Set first in onDestroy. Delayed layout runnables check it so they skip work once the
     * fragment is going away.
     */
    private boolean destroyed = false;
    /**
     * The latest text of the address field. Background tasks compare their own query with it to
     * drop outdated results.
     */
    private String mSearchLocationQuery = "";
    /**
     * The query whose server results are on screen. It is reset on back and on selection so the
     * same query can be displayed again.
     */
    private String mLocationQueryShown = "";
    /**
     * Next slot in searchLocationTasks. It cycles through 0 and 1 because it advances modulo
     * SEARCH_LOCATION_TASKS_MAXIMUM_CAPACITY.
     */
    private int mSearchLocationTaskCount = 0;
    /**
     * Pending delayed-search tasks. Each slot holds at most one task, and a new task in a slot
     * cancels the previous one.
     */
    private ArrayList<SearchLocationSuggestionsTimings> searchLocationTasks = new ArrayList<>();
    /**
     * True from the moment a server search starts until its results are displayed or it fails.
     * While it is true, typed queries go through the delayed path instead of searching at once.
     */
    private boolean mSearchLocationSuggestionAsyncRunning = false;
    private boolean mSearchLocationSuggestionsDisplayed = false;
    /**
     * Number of slots in the delayed-search ring, so at most two delayed searches wait at once.
     */
    private final int SEARCH_LOCATION_TASKS_MAXIMUM_CAPACITY = 2;
    /**
     * Wait in milliseconds before a delayed query is compared with the current text and possibly
     * searched.
     */
    private int searchTimeGapMills = 500;
    private String mQueryShown = "";
    private int mSearchTaskCount = 0;
    private View mSubzoneSearchListContainer;
    private StickyHeaderExpandableListView mSubzoneSearchListView;
    private View mNoResultsFoundContainer;
    private TextView mClearButton;
    /**
     * Holds this fragment for the permission helper, which is called from an anonymous click
     * listener where this would refer to the listener.
     */
    private Fragment mFragment;
    boolean liveSearch = false;
    Location3 currentLocation = new Location3();
    /**
     * True only when the arguments carried a non-empty subzone list and resId > 0. It adds city_id
     * to the search URL, changes the group-2 header and decides restaurantDelivers on selection.
     */
    boolean fromRestaurant = false;
    /**
     * Sent back with every row selection. Outside restaurant mode it keeps its initial false.
     */
    boolean restaurantDelivers = false;
    /**
     * The list of groups, handed by reference to LocationSuggestionAdapter. Edits here show after
     * the wrapper adapter's notifyDataSetChanged. Group id 1 holds the restaurant areas and id 2
     * the server results.
     */
    ArrayList<LocationSuggestion> locationSuggestions = new ArrayList<>();
    LocationSuggestionAdapter locationSuggestionAdapter;
    /**
     * Restaurant id from the arguments. It is copied to the SDK object and added to the search URL
     * as res_id when positive.
     */
    int resId;

        /**
         * Only inflates the layout and looks up views. The adapter, arguments and listeners need
         * the activity, so they are set up later in onActivityCreated.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.ordering_delivery_area_selection_fragment,
                    container, false);

            fragmentRootView = rootView.findViewById(R.id.homenew_root);
            currentLocationContainer = rootView.findViewById(R.id.current_location_container);
            mNoResultsFoundContainer = rootView.findViewById(R.id.no_search_results_found_textview);
            mAddressSubzone = (EditText) rootView.findViewById(R.id.address_subzone);
            mSubzoneSearchListContainer = rootView.findViewById(R.id.subzone_search_list_view_container);
            mSubzoneSearchListView = (StickyHeaderExpandableListView) rootView.findViewById(R.id.subzone_search_list_view);
            mSubzoneSearchListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.color_transparent)));
            // Consuming group clicks stops groups from collapsing, so every group stays expanded
            // as the rest of the code assumes.
            mSubzoneSearchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

            // Removes the expand/collapse arrow, since groups cannot be collapsed.
            mSubzoneSearchListView.setGroupIndicator(null);
            mSubzoneSearchListView.setVisibility(View.VISIBLE);
            mClearButton = (TextView) rootView.findViewById(R.id.clear_button);
            mSearchLoader = rootView.findViewById(R.id.delivery_zone_search_loader);
            return rootView;
        }

    /**
     * Builds the screen state. It reads the arguments, registers for location callbacks, sizes the
     * list on each layout pass, builds the initial groups, creates the adapter and attaches the
     * focus and text listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBundle = getArguments();
        zapp = OrderSDK.getInstance();
        // Paired with removeCallback in onDestroy. Without that removal, location results would
        // keep reaching this fragment after it is gone.
        zapp.zll.addCallback(this);
        // The host must be an AppCompatActivity, or this cast throws.
        mActivity = (AppCompatActivity) getActivity();
        mFragment = this;
        mGetView = getView();
        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        browserId = prefs.getInt("uid", 0);
        setupActionBar();

        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        vi = LayoutInflater.from(mActivity.getApplicationContext());

        // The subzone list is optional. Without it deliverySubzones stays null, which selects the
        // non-restaurant branch below.
        if(mBundle.containsKey("subzoneList"))
            deliverySubzones = (ArrayList<Location3>)mBundle.getSerializable("subzoneList");
        resId = mBundle.getInt("resId");
        // Stores the restaurant id on the shared SDK object as well as locally.
        zapp.res_id = resId;

        // Runs on every global layout. The visible display frame shrinks while the soft keyboard
        // is up, so the list height follows the space that is left.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                fragmentRootView.getWindowVisibleDisplayFrame(r);

                int layoutSize = r.bottom - r.top;
                // Example: a visible height of 1800, an action bar of 168 and a width of 1080 give
                // 1800 - 168 - 216 = 1416 px. The requestLayout follows 200 ms later.
                setListViewHeights(layoutSize, 200);
            }
        };
        fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        setupViews();

        locationSuggestions.clear();
        // Restaurant case: group id 1 holds all given subzones in argument order under an
        // upper-cased header. Group 2 is added later by displayLocationSuggestions.
        if(deliverySubzones != null && deliverySubzones.size() > 0 && resId > 0) {
            fromRestaurant = true;
            LocationSuggestion ls1 = new LocationSuggestion();
            String rName = mActivity.getResources().getString(R.string.restaurant_delivery_areas).toUpperCase();
            ls1.setText(rName);
            for(Location3 l : deliverySubzones)
                ls1.getSuggestions().add(l);
            ls1.setId(1);
            locationSuggestions.add(ls1);

        }
        else {
            // Non-restaurant case: the id-2 group is created empty, so the size check below fails
            // and the group is not added here. A forced search with an empty query fills it
            // through displayLocationSuggestions.
            fromRestaurant = false;
            LocationSuggestion ls1 = new LocationSuggestion();
            String rName = mActivity.getResources().getString(R.string.select_neighborhood).toUpperCase(Locale.getDefault());
            ls1.setText(rName);
            ls1.setId(2);
            if(ls1.getSuggestions().size() > 0)
                locationSuggestions.add(ls1);
            // The second argument "true" forces the search past the in-flight check in
            // GetSearchLocationSuggestions.
            new GetSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "true");
        }

        // Must come after the groups are built, because the adapter's constructor copies group 1's
        // subzones into its filter source.
        locationSuggestionAdapter = new LocationSuggestionAdapter(locationSuggestions,  mSubzoneSearchListView);
        StickyHeaderWrapperExpandableListAdapter ga = new StickyHeaderWrapperExpandableListAdapter(locationSuggestionAdapter);
        mSubzoneSearchListView.setAdapter(ga);

        // so that all groups are expanded
        for(int i = 0; i < ga.getGroupCount(); i++){
            mSubzoneSearchListView.expandGroup(i);
        }

        // The list stays hidden until the field gains focus or server results arrive.
        mSubzoneSearchListContainer.setVisibility(View.GONE);
        // On focus gain with the list hidden, the filter is re-run with the current text before
        // the list is shown, so group 1 matches what is typed.
        mAddressSubzone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    ZUtil.ZLog("address", "onFocusChange "+b);
                    if(mSubzoneSearchListContainer.getVisibility() != View.VISIBLE) {
                        if(locationSuggestionAdapter != null) {
                            locationSuggestionAdapter.getFilter().filter(mAddressSubzone.getText().toString(), new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int count) {
                                    setNoResultsFoundContainerVisibility();
                                }
                            });
                        }
                        mSubzoneSearchListContainer.setVisibility(View.VISIBLE);
                        // alphaBy adds to the current alpha instead of setting it.
                        mSubzoneSearchListContainer.animate().alphaBy(1f).setDuration(100);
                    }
                }
            }
        });
        // Everything the user types passes through this watcher, which drives both the local
        // filter and the server searches.
        mAddressSubzone.addTextChangedListener(liveLocationSearchListener);
    }

    /**
     * Computes the list height as the visible height minus the action bar height minus width/5.
     * The delayed requestLayout is skipped once destroyed is set.
     */
    private void setListViewHeights(int layoutSize, long delayMillis) {
        int diff = layoutSize - (int)getResources().getDimension(R.dimen.actionbar_primary_height);
        diff -= width/5;
        // Changing the height only when it differs matters, because requestLayout triggers another
        // global layout pass. Without the check the listener would keep calling itself.
        if(mSubzoneSearchListView.getLayoutParams().height != diff) {
            mSubzoneSearchListView.getLayoutParams().height = diff;
            mSubzoneSearchListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!destroyed) {
                        if (mSubzoneSearchListView != null) {
                            mSubzoneSearchListView.requestLayout();
                        }
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Wires the clear button and the current-location row, and gives the list bottom padding.
     * clipToPadding(false) lets rows scroll into the padding instead of being cut off above it.
     */
    private void setupViews() {
        // Example: a width of 1080 gives 54 px of bottom padding.
        mSubzoneSearchListView.setPadding(0, 0, 0, width/20);
        mSubzoneSearchListView.setClipToPadding(false);
        mSubzoneSearchListView.requestLayout();
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which then shows the current-location row
                // and resets group 2.
                mAddressSubzone.setText("");
            }
        });

        // When the permission helper returns true, the current-location lookup starts at once.
        // Otherwise the result of the permission request arrives in onRequestPermissionsResult,
        // which repeats these steps for request code 3.
        currentLocationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionHelper.requestLocationPermissionForFragment(mFragment)) {
                    // The forced and getZone flags must be set on the shared locator before
                    // startLocationCheck. The outcome comes back through
                    // onLocationIdentified(ZGeo) or the failure callbacks, which hide the loader
                    // shown here.
                    zapp.zll.forced = true;
                    zapp.zll.getZone = true;
                    zapp.startLocationCheck(mActivity);
                    mGetView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.select_delivery_area), mActivity);
    }

    /**
     * Setting destroyed comes first so any posted requestLayout runnable becomes a no-op. The
     * layout listener is removed with removeGlobalOnLayoutListener below API 16, where
     * removeOnGlobalLayoutListener does not exist.
     */
    @Override
    public void onDestroy() {
        try {
            destroyed = true;
            zapp.zll.removeCallback(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                fragmentRootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            else
                fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        catch(Exception e) {
            // A failure here is only logged, so super.onDestroy still runs.
            CrashReporter.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Returns false in both branches. They differ only in that a visible list is hidden and
     * mLocationQueryShown is cleared.
     */
    @Override
    public boolean onBackPressed() {
        if(mSubzoneSearchListContainer != null && mSubzoneSearchListContainer.getVisibility() == View.VISIBLE) {
            mSubzoneSearchListContainer.animate().alphaBy(0f).setDuration(100);
            mSubzoneSearchListContainer.setVisibility(View.GONE);
            // Clearing the shown query lets displayLocationSuggestions accept the same query again
            // later.
            mLocationQueryShown = "";
            hideKeyboard();
            return false;
        } else {
            hideKeyboard();
            return false;
        }
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZUtil.ZLog("onResume", this.toString());
    }

    /**
     * Uses the root view's window token. Any exception, for example after the view is gone, is
     * logged instead of thrown.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The flags value 0 asks for an unconditional hide.
            imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
        }
        catch(Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZUtil.ZLog("onPause", this.toString());
    }

    /**
     * Removes the watcher so text changes during view teardown do not start searches or touch
     * released views.
     */
    @Override
    public void onDestroyView() {
        if(mAddressSubzone != null && liveLocationSearchListener != null) {
            mAddressSubzone.removeTextChangedListener(liveLocationSearchListener);
        }
        super.onDestroyView();
    }

    /**
     * Notifies the wrapper adapter first, then checks the groups on a later message-loop turn. The
     * "no results" view shows when there are no groups or when every group's list is empty or
     * null.
     */
    private void setNoResultsFoundContainerVisibility() {
        if(mSubzoneSearchListView != null && mSubzoneSearchListView.getExpandableListAdapter() != null)
            ((StickyHeaderWrapperExpandableListAdapter)mSubzoneSearchListView.getExpandableListAdapter()).notifyDataSetChanged();
        mSubzoneSearchListView.post(new Runnable() {
            @Override
            public void run() {
                // Example: group 1 filtered down to 0 rows and group 2 holding 3 rows means
                // results exist, so the view is hidden.
                if(locationSuggestionAdapter != null && locationSuggestionAdapter.suggestions != null && !locationSuggestionAdapter.suggestions.isEmpty()) {
                    boolean areResultsEmpty = true;
                    for(LocationSuggestion suggestion : locationSuggestionAdapter.suggestions) {
                        if(suggestion != null && suggestion.getSuggestions() != null && !suggestion.getSuggestions().isEmpty())
                            areResultsEmpty = false;
                    }
                    if(areResultsEmpty) {
                        mNoResultsFoundContainer.setVisibility(View.VISIBLE);
                    } else {
                        mNoResultsFoundContainer.setVisibility(View.GONE);
                    }
                }
                else {
                    mNoResultsFoundContainer.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Runs on the UI thread from GetSearchLocationSuggestions.onPostExecute. It drops outdated
     * results, moves server matches of the restaurant's areas into group 1, and shows the rest as
     * group 2.
     */
    private void displayLocationSuggestions(ArrayList<Location3> locations, String query) {
        if (mSubzoneSearchListView == null || mSearchLocationQuery == null) return;
        // A non-empty query already on screen is skipped. The comparison ignores case.
        if (!"".equals(mSearchLocationQuery) && mSearchLocationQuery.equalsIgnoreCase(mLocationQueryShown)) return;
        // Drops results for a query that is no longer a prefix of the typed text. Example: typed
        // "pa", results for "par" are dropped; typed "park", results for "pa" are still shown. An
        // empty query always passes.
        if (!mSearchLocationQuery.startsWith(query)) return;

        // Clearing the in-flight flag here lets the next typed query search at once instead of
        // being delayed.
        this.mLocationQueryShown = query;
        mSearchLocationSuggestionsDisplayed = true;
        mSearchLocationSuggestionAsyncRunning = false;

        LocationSuggestion ls = new LocationSuggestion();
        // Only in restaurant mode. Each server location is matched by id against deliverySubzones,
        // stopping at the first id match. Locations that belong with the restaurant are taken out
        // of the server list so they do not appear twice.
        if(deliverySubzones != null && deliverySubzones.size() > 0) {
            ArrayList<Location3> removeList = new ArrayList<>();
            ArrayList<Location3> reloadDeliverySubzones = new ArrayList<>();
            ArrayList<Location3> locationsAdded = new ArrayList<>();
            for (Location3 location : locations) {

                boolean existsLocation = false;
                for (Location3 sub : deliverySubzones) {
                    // Same id and name: the area is already in group 1, so it is only removed from
                    // the server list.
                    if (sub.getId() == location.getId() && sub.getName().equals(location.getName())) {
                        existsLocation = true;
                        removeList.add(location);
                        break;
                    }

                    // Same id but a different name: a renamed variant. It goes into the adapter's
                    // filter source and, after the loop, into deliverySubzones, and it leaves the
                    // server list.
                    if (sub.getId() == location.getId() && !sub.getName().equals(location.getName())) {
                        existsLocation = true;
                        locationsAdded.add(location);
                        removeList.add(location);
                        if (locationSuggestionAdapter != null)
                            locationSuggestionAdapter.addLocation(location);
                        break;
                    }
                }

                // Not known yet but flagged as a delivery location: it joins deliverySubzones and
                // the adapter's source at once. The adapter skips it when a location with the same
                // name is already there.
                if (!existsLocation && location.isDeliveryLocation()) {
                    reloadDeliverySubzones.add(location);
                    deliverySubzones.add(location);
                    if (locationSuggestionAdapter != null)
                        locationSuggestionAdapter.addLocation(location);
                }
            }


            // The removals happen after the loop, because changing locations while iterating over
            // it would throw.
            if(removeList.size() > 0)
                locations.removeAll(removeList);

            if(reloadDeliverySubzones.size() > 0)
                locations.removeAll(reloadDeliverySubzones);

            if(locationsAdded.size() > 0)
                deliverySubzones.addAll(locationsAdded);
        }
        // Whatever is left becomes group 2. In restaurant mode these are areas the restaurant does
        // not deliver to, drawn grey with an icon.
        ls.setSuggestions(locations);
        ls.setId(2);
        if(fromRestaurant) {
            ls.setText(mActivity.getResources().getString(R.string.restaurant_non_delivery_areas));
            ls.setDoesNotDeliver(true);
        }
        else {
            ls.setText(mActivity.getResources().getString(R.string.select_neighborhood).toUpperCase(Locale.getDefault()));
        }

        // Finds an existing id-2 group so it is replaced in place. Otherwise group 2 is appended
        // after group 1, so the restaurant areas stay first.
        boolean exists = false;
        int existingIndex = -1;
        for(int i = 0; i < locationSuggestions.size(); i++) {
            LocationSuggestion lsi = locationSuggestions.get(i);
            if(lsi.getId() == 2) {
                exists = true;
                existingIndex = i;
                break;
            }
        }

        if(locationSuggestions.size() == 0)
            locationSuggestions.add(0, ls);
        else if(locationSuggestions.size() > 0 && exists && existingIndex > -1)
            locationSuggestions.set(existingIndex, ls);
        else if(locationSuggestions.size() > 0 && !exists && existingIndex == -1)
            locationSuggestions.add(locationSuggestions.size(), ls);

        ((StickyHeaderWrapperExpandableListAdapter)mSubzoneSearchListView.getExpandableListAdapter()).notifyDataSetChanged();
        // Shows the list even if the field never had focus, for example after the initial
        // empty-query search.
        mSubzoneSearchListContainer.setVisibility(View.VISIBLE);
        mSubzoneSearchListContainer.animate().alphaBy(1f).setDuration(100);

        // Expands any newly added group, because group clicks are consumed and the user could not
        // expand it.
        for(int i = 0; i < mSubzoneSearchListView.getExpandableListAdapter().getGroupCount(); i++) {
            if(!mSubzoneSearchListView.isGroupExpanded(i))
                mSubzoneSearchListView.expandGroup(i);
        }

        // An empty query means the initial load or a cleared field, so focus moves to the field
        // and the keyboard opens.
        if("".equals(mSearchLocationQuery)) {
            openKeyboard();
        }

    }

    /**
     * Requests focus at once but shows the keyboard 200 ms later. Exceptions from requesting focus
     * or posting are logged.
     */
    private void openKeyboard() {
        try {
            mAddressSubzone.requestFocus();
            mAddressSubzone.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mAddressSubzone, 0);
                }
            }, 200);
        }
        catch(Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Only afterTextChanged acts. It stores the text, toggles the clear button, filters group 1,
     * and either resets group 2 on empty text or searches the server for two or more characters.
     */
    TextWatcher liveLocationSearchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchLocationQueryNew = editable.toString();
            mSearchLocationQuery = searchLocationQueryNew;

            // Whitespace-only text hides the clear button, but it still counts as length for the
            // search checks below.
            if (mSearchLocationQuery.trim().length() > 0)
                mClearButton.setVisibility(View.VISIBLE);
            else
                mClearButton.setVisibility(View.GONE);

            // The local filter runs on every change. Its listener refreshes the "no results" view
            // once filtering finishes.
            if (locationSuggestionAdapter != null) {
                locationSuggestionAdapter.getFilter().filter(mSearchLocationQuery, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        setNoResultsFoundContainerVisibility();
                    }

                });
            }

            // Empty text: looks for group 2. If it is missing, ls keeps id 0 and nothing more
            // happens. If present, group 2 is emptied; outside restaurant mode a forced
            // empty-query search also refills it.
            if (searchLocationQueryNew.length() == 0) {
                currentLocationContainer.setVisibility(View.VISIBLE);
                LocationSuggestion ls = new LocationSuggestion();
                for (LocationSuggestion ls1 : locationSuggestions) {
                    if (ls1.getId() == 2) {
                        ls = ls1;
                    }
                }
                if (ls.getId() > 0 && !fromRestaurant) {
                    new GetSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "true");
                    ls.setSuggestions(new ArrayList<Location3>());
                } else if (ls.getId() > 0 && fromRestaurant) {
                    ls.setSuggestions(new ArrayList<Location3>());
                }
            }

            // One character only hides the current-location row. Server searches need at least two
            // characters.
            if (searchLocationQueryNew.length() >= 1) {
                currentLocationContainer.setVisibility(View.GONE);
                if (searchLocationQueryNew.length() >= 2) {

                    // With no search in flight, the query is searched at once without forcing.
                    // Otherwise it is queued as a delayed task.
                    if (!mSearchLocationSuggestionAsyncRunning) {
                        mSearchLoader.setVisibility(View.VISIBLE);

                        new GetSearchLocationSuggestions().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                searchLocationQueryNew, "false");
                    }
                    else {
                        // Ring of two slots. Example: with slot 0 and no tasks, the new task goes
                        // to 0 and the slot becomes 1; with size 1, neither branch runs, the task
                        // goes to 1 and the slot becomes 0; next, task 0 is cancelled and
                        // replaced. A cancelled AsyncTask gets onCancelled instead of
                        // onPostExecute, so it never starts its search.
                        if (mSearchLocationTaskCount < searchLocationTasks.size() && searchLocationTasks.get(mSearchLocationTaskCount) != null) {
                            if (searchLocationTasks.get(mSearchLocationTaskCount).getStatus() != AsyncTask.Status.FINISHED) {
                                searchLocationTasks.get(mSearchLocationTaskCount).cancel(true);
                            }
                            searchLocationTasks.remove(mSearchLocationTaskCount);
                        }
                        else if (mSearchLocationTaskCount > searchLocationTasks.size()) {
                            mSearchLocationTaskCount = searchLocationTasks.size();
                        }
                        // Inserting at the slot index keeps each task at the position it logs.
                        SearchLocationSuggestionsTimings st = new SearchLocationSuggestionsTimings(searchLocationQueryNew, mSearchLocationTaskCount);
                        searchLocationTasks.add(mSearchLocationTaskCount, st);
                        st.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        mSearchLocationTaskCount = (mSearchLocationTaskCount + 1)
                                % SEARCH_LOCATION_TASKS_MAXIMUM_CAPACITY;
                    }
                }
            }

            // Refreshes the "no results" view now, before the filter or search callbacks refresh
            // it again.
            setNoResultsFoundContainerVisibility();

        }

    };

    /**
     * One group in the list: a header text, its locations and an id (1 for restaurant areas, 2 for
     * server results, 0 when unset). doesNotDeliver makes its rows grey with an icon.
     */
    public class LocationSuggestion implements Serializable {
        String text = "";
        ArrayList<Location3> suggestions = new ArrayList<>();
        int id = 0;
        boolean doesNotDeliver = false;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ArrayList<Location3> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(ArrayList<Location3> suggestions) {
            this.suggestions = suggestions;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isDoesNotDeliver() {
            return doesNotDeliver;
        }

        public void setDoesNotDeliver(boolean doesNotDeliver) {
            this.doesNotDeliver = doesNotDeliver;
        }
    }

    /**
     * Expandable adapter over the shared group list. objects is the source for the local filter,
     * seeded from group 1, and filtered is the last filter output that group 1 shows.
     */
    private class LocationSuggestionAdapter extends BaseExpandableListAdapter {
        ArrayList<LocationSuggestion> suggestions;
        /**
         * Filter source. It grows only through addLocation, which is called only in restaurant
         * mode.
         */
        public ArrayList<Location3> objects = new ArrayList<Location3>();
        /**
         * Starts as a copy of objects and is replaced by each published filter result.
         */
        public ArrayList<Location3> filtered = new ArrayList<Location3>();
        private Filter filter;
        StickyHeaderExpandableListView categoryListView;

        /**
         * In the non-restaurant case there is no group 1, so objects starts empty and the local
         * filter finds nothing.
         */
        public LocationSuggestionAdapter(ArrayList<LocationSuggestion> suggestions, StickyHeaderExpandableListView categoryListView) {
            this.suggestions = suggestions;
            for(LocationSuggestion s : this.suggestions) {
                if(s.getId() == 1)
                    this.objects.addAll(s.getSuggestions());
            }
            // The clone is shallow: the list is separate but holds the same Location3 objects.
            this.filtered = (ArrayList<Location3>) objects.clone();
            this.categoryListView = categoryListView;
        }

        /**
         * Matches location names against the lower-cased query. A query with a space must prefix
         * the whole name. Otherwise any word of the name may match, and first-word matches sort
         * ahead of the others.
         */
        private class FilterResults extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Lower-casing in the default locale on both sides makes the match
                // case-insensitive.
                constraint = constraint.toString().toLowerCase(Locale.getDefault());
                Filter.FilterResults result = new Filter.FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<Location3> filt = new ArrayList<Location3>();
                    ArrayList<Location3> lItems = new ArrayList<Location3>();
                    synchronized (this) {
                        lItems.addAll(objects);
                    }

                    // Example: "east p" matches "East Park" as a prefix of the whole name, but it
                    // would not match "North East Park".
                    if(constraint.toString().contains(" ")) {
                        for (int i = 0, l = lItems.size(); i < l; i++) {
                            Location3 m = lItems.get(i);
                            if (m.getName().toLowerCase(Locale.getDefault()).startsWith((String) constraint))
                                filt.add(m);
                        }
                    }
                    else {
                        // counter marks where the first-word matches end. Example: with the query
                        // "pa", names "East Park", "Parkview" and "Palm Grove" come out as
                        // "Parkview", "Palm Grove", "East Park".
                        int counter = 0;
                        for (int i = 0, l = lItems.size(); i < l; i++) {
                            Location3 m = lItems.get(i);
                            String ms = m.getName();
                            String msa[] = ms.split(" ");
                            if(msa != null && msa.length > 0) {
                                for(int j = 0; j < msa.length; j++) {
                                    // A name counts once, at its first matching word, because of
                                    // the break.
                                    if (msa[j].toLowerCase(Locale.getDefault()).startsWith((String) constraint)) {
                                        if(j == 0) {
                                            filt.add(counter, m);
                                            counter++;
                                        }
                                        else
                                            filt.add(m);
                                        break;
                                    }
                                }
                            }
                            else if(ms.toLowerCase(Locale.getDefault()).startsWith((String) constraint)) {
                                filt.add(counter, m);
                                counter++;
                            }
                        }
                    }

                    ArrayList<Location3> temp = new ArrayList<Location3>();
                    temp.addAll(filt);
                    result.count = temp.size();
                    result.values = temp;
                } else {
                    // An empty query returns objects itself, not a copy, so group 1 then shares
                    // the source list.
                    synchronized (this) {
                        result.values = objects;
                        result.count = objects.size();
                    }
                }
                return result;
            }

            /**
             * Runs on the UI thread. When the first group is the id-1 group, it now shows the
             * filtered list.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults filterResults) {
                filtered = (ArrayList<Location3>) filterResults.values;
                if(suggestions.size() > 0 && suggestions.get(0).getId() == 1)
                    suggestions.get(0).setSuggestions(filtered);
                // An empty result does not notify here. The FilterListener callbacks call
                // setNoResultsFoundContainerVisibility, which notifies anyway.
                if (filterResults.count > 0)
                    ((StickyHeaderWrapperExpandableListAdapter)mSubzoneSearchListView.getExpandableListAdapter()).notifyDataSetChanged();

            }

        }

        /**
         * Skips a location whose name equals one already in objects. A new one is added to both
         * objects and the current filtered list.
         */
        private void addLocation(Location3 location) {
            for(Location3 l : this.objects) {
                if(l.getName().equals(location.getName()))
                    return;
            }
            this.objects.add(location);
            this.filtered.add(location);
        }

        /**
         * Created once and reused, so every filter call goes through the same Filter and its
         * request queue.
         */
        public Filter getFilter() {
            if (filter == null) {
                filter = new FilterResults();
            }
            return filter;
        }


        @Override
        public int getGroupCount() {
            return suggestions != null ? suggestions.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return suggestions.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Builds a fresh header view on each call without using convertView. Position 0 gets the
         * section-header style and the other groups a small padded label.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            View section;
            // An empty group returns a GONE placeholder so its header takes no space.
            if (suggestions != null && suggestions.get(groupPosition).getSuggestions() != null && suggestions.get(groupPosition).getSuggestions().size() > 0) {
                if (groupPosition == 0) {
                    section = new ZTextView(mActivity);
                    ((ZTextView)section).setTypeFontAndColor(ZTextView.TextViewType.SECTION_HEADER, ZTextView.FontFace.BOLD, ZTextView.TextColor.GREY);
                    ((ZTextView)section).setTextViewSectionHeaderSeparatorType(ZTextView.SectionHeaderSeparator.BOTTOM);
                    section.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    section = new ZTextView(mActivity);
                    ((ZTextView)(section)).setTextViewType(ZTextView.TextViewType.TINY);
                    section.setPadding((int) getResources().getDimension(R.dimen.padding_side),
                            (int) getResources().getDimension(R.dimen.padding_medium),
                            (int) getResources().getDimension(R.dimen.padding_side),
                            (int) getResources().getDimension(R.dimen.padding_medium));
                    section.setBackgroundColor(mActivity.getResources().getColor(R.color.color_background));
                }

                section.setFocusable(false);
                section.setFocusableInTouchMode(false);
                section.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // In restaurant mode, group 2's header goes through getDoesNotDeliverString so
                // part of it is drawn bold. Other headers show their plain text.
                if (suggestions.get(groupPosition).getId() == 1)
                    ((TextView) section).setText(suggestions.get(groupPosition).getText());
                else if (suggestions.get(groupPosition).getId() == 2 && fromRestaurant) {
                    ((ZTextView)section).setTypeFontAndColor(ZTextView.TextViewType.BODY, ZTextView.FontFace.REGULAR, ZTextView.TextColor.GREY);
                    ((TextView) section).setText(getDoesNotDeliverString(suggestions.get(groupPosition).getText()));
                } else {
                    ((TextView) section).setText(suggestions.get(groupPosition).getText());
                }

            } else {
                // The placeholder is a plain View, which is how getChildView tells rows from
                // placeholders when reusing views.
                section = new View(mActivity);
                section.setVisibility(View.GONE);
            }
            return section;
        }

        /**
         * Bounds and null checks return 0 instead of throwing for a position past the end.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if(suggestions != null && suggestions.size() > groupPosition && suggestions.get(groupPosition) != null && suggestions.get(groupPosition).getSuggestions() != null)
                return suggestions.get(groupPosition).getSuggestions().size();
            else
                return 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return suggestions.get(groupPosition).getSuggestions().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses cView only if it is an inflated row, checked by the presence of R.id.icon.
         * Out-of-range positions get an empty View.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View cView, ViewGroup viewGroup) {
            View rowView = null;
            if(suggestions != null && suggestions.size() > groupPosition && suggestions.get(groupPosition) != null && suggestions.get(groupPosition).getSuggestions() != null && suggestions.get(groupPosition).getSuggestions().size() > childPosition ) {
                // Reusing a placeholder View would fail on the findViewById lookups below, hence
                // the icon check.
                if (cView == null || (cView.findViewById(R.id.icon) == null)) {
                    rowView = vi.inflate(R.layout.ordering_address_location_list_snippet, null);
                } else {
                    rowView = cView;
                }

                final RelativeLayout location_root = (RelativeLayout) rowView.findViewById(R.id.location_root);
                TextView tv = (TextView) rowView.findViewById(R.id.location_name);
                final Location3 l = suggestions.get(groupPosition).getSuggestions().get(childPosition);
                location_root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setText(l.getName());
                // Rows of a "does not deliver" group are grey and show the icon. All other rows
                // are black without it.
                if(suggestions.get(groupPosition).isDoesNotDeliver()) {
                    tv.setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
                    rowView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                }
                else {
                    tv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
                    rowView.findViewById(R.id.icon).setVisibility(View.GONE);
                }
                location_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only rows of type "delivery_subzone" with a non-blank name and a
                        // positive id can be chosen. Taps on other rows do nothing.
                        if (l.getType().equals("delivery_subzone") && l.getName() != null && l.getName().trim().length() > 0 && l.getId() > 0) {
                            final Intent intent = new Intent();
                            mAddressSubzone.removeTextChangedListener(liveLocationSearchListener);
                            if (l != null) {
                                intent.putExtra("zlocation", l);
                            }
                            mAddressSubzone.addTextChangedListener(liveLocationSearchListener);

                            // In restaurant mode, a row from group 2 means the restaurant does not
                            // deliver there, and any other group means it does. Outside restaurant
                            // mode the field keeps its current value.
                            if(fromRestaurant) {
                                if(suggestions.get(groupPosition).getId() == 2)
                                    restaurantDelivers = false;
                                else
                                    restaurantDelivers = true;
                            }
                            // The host activity reads "zlocation" and "restaurantDelivers" from
                            // this intent.
                            intent.putExtra("restaurantDelivers", restaurantDelivers);

                            // The result is set before finish so it reaches the caller.
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            mLocationQueryShown = "";
                            hideKeyboard();
                            mActivity.finish();
                        }
                    }
                });
            }
            else
                rowView = new View(mActivity);

            return rowView;
        }

        /**
         * Ids are plain positions, which change as groups and filters change, so they are not
         * stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children are not selectable through the list. Selection goes through each row's own
         * click listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Server search with parameters [query, force]. A non-forced run gives up if another search is
     * in flight. On success its results go to displayLocationSuggestions.
     */
    private class GetSearchLocationSuggestions extends AsyncTask<String, Void, Boolean> {
        String query;
        String forceSearch = "";
        ArrayList<Location3> liveSuggestionResults = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... s) {
            try {
                // Both parameters are required; a missing second parameter throws, which the catch
                // below logs.
                forceSearch = s[1];
                if(forceSearch == null)
                    forceSearch = "";
                // Only the string "true", in any case, bypasses the check. Delayed and empty-query
                // searches pass it; immediate typed searches do not.
                if (mSearchLocationSuggestionAsyncRunning && !forceSearch.equalsIgnoreCase("true")) {
                    return false;
                }
                // The flag is set on the background thread. It is cleared in
                // displayLocationSuggestions or on failure in onPostExecute.
                mSearchLocationSuggestionAsyncRunning = true;
                query = s[0];
                String queryEncoded = URLEncoder.encode(query, "UTF-8");
                // Both variants send the app id, browser id and coordinates under both lat/lon and
                // latitude/longitude, plus subzone-only flags and language parameters. Only
                // restaurant mode adds city_id.
                String urlToHit = fromRestaurant ?
                        ApiClient.getBaseUrl() + "order/location_search.json?" + "&city_id=" + zapp.city_id + "&uuid=" + prefs.getString("app_id", "") + "&browser_id=" + prefs.getInt("uid", 0) + "&latitude=" + zapp.lat + "&longitude=" + zapp.lon + "&lat=" + zapp.lat + "&lon=" + zapp.lon + "&exclude_cities=1&only_subzones=1" + NetworkUtils.getLanguageParams() :
                        ApiClient.getBaseUrl() + "order/location_search.json?" + "&uuid=" + prefs.getString("app_id", "") + "&browser_id=" + prefs.getInt("uid", 0) + "&latitude=" + zapp.lat + "&longitude=" + zapp.lon + "&lat=" + zapp.lat + "&lon=" + zapp.lon + "&exclude_cities=1&only_subzones=1" + NetworkUtils.getLanguageParams();
                urlToHit += "&call_source=OrderAddAddress";
                // An empty query adds no q parameter, so the server gets the default request for
                // the location. URLEncoder turns spaces into '+', so "ab c" becomes "ab+c".
                if (queryEncoded != null && queryEncoded.trim().length() > 0) {
                    urlToHit += "&q=" + queryEncoded;
                }
                if(resId > 0) {
                    urlToHit += "&res_id=" + resId;
                }
                ZUtil.ZLog("url", urlToHit);
                // The request tag decides how RequestWrapper parses the response. The result is
                // cast to a list of Location3.
                liveSuggestionResults = (ArrayList<Location3>) RequestWrapper.Request(
                        urlToHit, "SEARCH_LOCATION_SUGGESTIONS", -1);
                // A null list counts as failure. An exception is logged and also counts as
                // failure.
                return liveSuggestionResults != null;

            }
            catch (Exception e) {
                CrashReporter.logException(e);
                return false;
            }
        }

        /**
         * Does nothing once the fragment is detached. Otherwise the loader is hidden whether or
         * not the search worked.
         */
        @Override
        protected void onPostExecute(Boolean result) {
                if (isAdded()) {
                        if (result) {
                                displayLocationSuggestions(liveSuggestionResults, query);
                        } else {
                                // On failure the flag is cleared here so the next typed query can
                                // search at once.
                                mSearchLocationSuggestionAsyncRunning = false;
                        }
                        mSearchLoader.setVisibility(View.GONE);
                        setNoResultsFoundContainerVisibility();
                }
        }

        /**
         * Refreshes the "no results" view before the search starts.
         */
        @Override
        protected void onPreExecute() {
            setNoResultsFoundContainerVisibility();
            super.onPreExecute();
        }
    }

    /**
     * Delays a typed query by searchTimeGapMills, then searches it with force only if it still
     * equals the current text. A query typed over during the wait does nothing.
     */
    private class SearchLocationSuggestionsTimings extends AsyncTask<Void, Void, Boolean> {
        String query;
        int position;
        /**
         * Start time in milliseconds, cast to int. The background wait measures elapsed time with
         * the same cast.
         */
        int timeStart;

        public SearchLocationSuggestionsTimings(String query, int position) {
            this.query = query;
            this.position = position;
        }

        /**
         * position is the task's slot in searchLocationTasks and is used only in this log line.
         */
        @Override
        protected void onPreExecute() {
            ZUtil.ZLog("url", "in task: " + position + ", size: " + searchLocationTasks.size());
            timeStart = (int) System.currentTimeMillis();
            super.onPreExecute();
        }

        /**
         * Spins until searchTimeGapMills have passed, then reports whether the query is still what
         * the field holds.
         */
        @Override
        protected Boolean doInBackground(Void... args) {
            while ((int) System.currentTimeMillis() - timeStart < searchTimeGapMills) {

            }

            // Example: the task for "par" waits 500 ms, but the field now reads "park", so it
            // returns false and the "park" task handles the search instead.
            if (query.equals(mSearchLocationQuery))
                return true;
            else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isAdded()) {
                // Forced, so it runs even while another search is in flight.
                if (result && query.length() >= 2) {
                    mSearchLoader.setVisibility(View.VISIBLE);
                    new GetSearchLocationSuggestions().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            query, "true");
                }
            }
        }
    }

    /**
     * Builds the group-2 header in restaurant mode: a one-character icon in the icon font, a
     * space, then the text. The substring from restaurant_non_delivery_areas_substring is drawn
     * bold black if present.
     */
    private SpannableStringBuilder getDoesNotDeliverString(String str) {
        String rName  = mActivity.getResources().getString(R.string.restaurant_non_delivery_areas_substring);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.Bold));
                ds.setColor(getResources().getColor(R.color.color_black));
            }
            @Override
            public void onClick(View textView) {
            }
        };
        // The glyph only has meaning in the icon font applied by the span below.
        SpannableString iconSpannable = new SpannableString("\u00ba");
        iconSpannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(mActivity, FontLoader.FontStyle.IconFont));
                ds.setTextSize(mActivity.getResources().getDimension(R.dimen.textview_subtext));
                ds.setColor(mActivity.getResources().getColor(R.color.color_black));
            }
            @Override
            public void onClick(View textView) {
            }
        }, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The icon and the space shift every text index by 2 in the builder, which is why 2 is
        // added to the offsets below.
        ssb.append(iconSpannable).append(" ").append(str);
        if(str.indexOf(rName)>-1) {
            // Example: text "ABC XYZ" with substring "XYZ" at index 4 gives a span from 6 to 9 in
            // the builder, covering "XYZ".
            int position1 = str.indexOf(rName) + 2;
            int position2 = str.indexOf(rName);
            ssb.setSpan(cs1, position1, position2+ rName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @Override
    public void onCoordinatesIdentified(Location location) {
        ZUtil.ZLog("zll", " onCoordinatesIdentified()");
    }

    /**
     * Current-location result. When geo is non-null and the fragment is attached, the location is
     * returned as "zlocation" with restaurantDelivers taken from its delivery flag, and the
     * activity finishes. A null geo is only logged.
     */
    @Override
    public void onLocationIdentified(ZGeo geo) {
        ZUtil.ZLog("zll", " onLocationIdentified(Geo)");
        if (geo != null && isAdded()) {
            ZUtil.ZLog("zll", " onLocationIdentified(ZGeo). Geo is NOT null");
            mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
            final Intent i = new Intent();
            // Converts the locator's geo object into the same Location3 type that row selection
            // returns.
            final Location3 location = ZGeo.toZLocation(geo);
            if(location != null) {
                i.putExtra("zlocation", location);
                i.putExtra("restaurantDelivers", location.isDeliveryLocation());
            }
            i.putExtra("restaurantDelivers", location.isDeliveryLocation());
            mActivity.setResult(Activity.RESULT_OK, i);
            mLocationQueryShown = "";
            hideKeyboard();
            mActivity.finish();
        } else {
            ZUtil.ZLog("zll", " onLocationIdentified(ZGeo). Geo is null");
        }
    }

    @Override
    public void onLocationIdentified() {
        ZUtil.ZLog("zll", " onLocationIdentified()");
    }

    /**
     * Hides the loader so the user can retry or pick an area by hand.
     */
    @Override
    public void onLocationNotIdentified() {
        ZUtil.ZLog("zll", " onLocationNotIdentified()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
    }

    @Override
    public void onDifferentCityIdentified() {

    }

    /**
     * Same as onLocationNotIdentified: the loader is hidden and the screen stays open.
     */
    @Override
    public void locationNotEnabled() {
        ZUtil.ZLog("zll", " locationNotEnabled()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
    }

    /**
     * Only logs the locator state. The loader is left as it is.
     */
    @Override
    public void onLocationTimedOut() {
        ZUtil.ZLog("zll", " onLocationTimedOut() "+zapp.state);
    }

    @Override
    public void onNetworkError() {
        // Hides the loader and leaves the screen open for a manual choice.
        ZUtil.ZLog("zll", " onNetworkError()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
    }

    /**
     * Public entry that starts a location check only while attached. Unlike the click handler, it
     * sets no locator flags.
     */
    public void startLocationCheck() {
        if(mActivity != null && isAdded())
            zapp.startLocationCheck(mActivity);
    }

    /**
     * Public way to hide the loader, guarded against a missing view or a detached fragment.
     */
    public void hideProgressLoader() {
        if(mGetView != null && isAdded())
            mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
    }

    /**
     * Handles request code 3. When the first result is granted, it repeats the click handler's
     * steps: set the locator flags, start the check and show the loader. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Other request codes fall through the switch without effect.
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    zapp.zll.forced = true;
                    zapp.zll.getZone = true;
                    zapp.startLocationCheck(mActivity);
                    mGetView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
