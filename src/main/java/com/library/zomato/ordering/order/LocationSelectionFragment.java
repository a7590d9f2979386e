/*
 * Lets the user pick a delivery location and hands the choice back to the hosting activity through
 * setResult and finish. onActivityCreated reads the launch arguments, builds the action bar with
 * its search box and then calls startLocalitySearch, which starts background loads of the saved
 * addresses (split by restaurant delivery on the menu path with a positive res_id) and of the
 * empty-query nearby suggestions. Edits to the search box go through localitySearchListener. While
 * the shared mSearchLocationSuggestionAsyncRunning flag is clear it starts
 * GetSearchLocationSuggestions directly; otherwise it starts a delayed
 * SearchLocationSuggestionsTimings task in one of two slots. The current-location row starts
 * detection through OrderSDK, and the location callbacks finish the screen with the detected
 * locality. Saved-address picks return result code 101 and locality picks return 102; an address
 * added in the add-address screen comes back through onActivityResult and is selected at once.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.legacy.app.FragmentCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderPrerequisites;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZGeo;
import com.library.zomato.ordering.listeners.ZomatoLocationCallback;
import com.library.zomato.ordering.utils.ZTracker;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Location3;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements the permission-result callback so onRequestPermissionsResult receives answers to
 * permission requests made for this fragment. It also implements the location callback interface
 * so detection started from the current-location row reports back through the callback methods
 * near the end. Registration happens in onActivityCreated, and onDestroy removes it.
 */
public class LocationSelectionFragment extends ZomatoFragment implements FragmentCompat.OnRequestPermissionsResultCallback, ZomatoLocationCallback {

    /**
     * Labels returned by getSource and sent as the second value of the results-shown analytics
     * event; which one applies depends on the entry flags read from the launch arguments.
     */
    public final static String ORDER_HOME = "OrderHome";
    public final static String ORDER_MENU = "OrderMenu";
    public final static String ORDER_INTERMEDIATE = "OrderIntermediate";
    /**
     * Display size in pixels, captured once in onActivityCreated; width drives several
     * proportional paddings and heights, for example width 1080 gives a close-button right padding
     * of 27 and row minimum heights of 135.
     */
    int height;
    int width;
    private Bundle mBundle;
    private AppCompatActivity mActivity;
    private Fragment mFragment;
    private ListView mSubzoneSearchListView;
    private LinearLayout mNearByLocationsContiner;
    private LinearLayout mMyaddressContiner;
    private View mExistingAddressContiner;
    private EditText mLocalitySearchEditText;
    private View mGetView;
    private LayoutInflater inflater;
    /**
     * Results of a typed query, filled on a pool thread by GetSearchLocationSuggestions and read
     * in its onPostExecute to build the list adapter and the result count.
     */
    private ArrayList<Location3> locationSuggestions = new ArrayList<>();
    /**
     * Results of the empty-query request that feed the nearby locations section; written by both
     * GetSearchLocationSuggestions and UpdateSearchLocationSuggestions, so whichever finishes last
     * decides what is drawn.
     */
    private ArrayList<Location3> locationAutoSuggestions = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Latest text from the search box, set on every edit by the watcher; the delayed search tasks
     * compare their own query against it to decide whether they are still current.
     */
    private String mSearchLocationQuery = "";
    /**
     * Query whose results the list currently shows; displayLocationSuggestions skips a result set
     * when the live query already equals it, and the watcher resets it to empty when the box is
     * cleared.
     */
    private String mLocationQueryShown = "";

    /**
     * Set when the current-location row is tapped; within this class it is only read by the
     * timeout callback's log line.
     */
    public boolean mCurrentLocationClicked = false;
    private Toolbar toolbar;
    private View mLocationOverlay;
    private View mLocationSearchClose;
    private View mLocalitySearchLoader;
    /**
     * Request code for the add-address activity; onActivityResult ignores any other request code.
     */
    private int REQUEST_CODE_ADD_ADDRESS = 111;
    private User user;
    private LinearLayout validAddressesContainer;
    /**
     * Set in onDestroy; the onPostExecute methods and the delayed search tasks check it so they
     * stop touching views after the fragment is torn down.
     */
    private boolean destroyed = false;
    private int res_id;
    private OrderSDK orderSDK;
    /**
     * Subzone and address passed in by the caller; they are forwarded to the add-address screen
     * only when their ids are positive.
     */
    private Location3 mDeliverySubzone;
    private UserAddress originalUserSelectedAddress;
    /**
     * fromDeliveryMenuActivity comes from the launch arguments and, together with a positive
     * res_id, switches the screen to the restaurant-filtered address list and delivery-only
     * suggestions; getSource turns these flags into the tracking label.
     */
    private boolean fromDeliveryMenuActivity = false, fromOrderIntermediate = false;
    /**
     * Starts as an instance rather than null so startLocalitySearch can call getUser on it before
     * GetUserInfo has replaced it with loaded data.
     */
    OrderPrerequisites orderPrerequisites = new OrderPrerequisites();
    /**
     * Subzone list from the loaded prerequisites; displayAddresses draws nothing until it is
     * non-null, and it is forwarded to the add-address screen when present.
     */
    ArrayList<Location3> deliverySubzones;
    /**
     * Ensures the started-typing event is sent at most once for the life of this fragment, even if
     * the box is cleared and typed into again.
     */
    private boolean islocationSearchStartTypingEventSent = false;
    private String mTrackingSource = "";
    /**
     * Event id from the arguments; zero means none, and only positive values are appended to URLs
     * and intents.
     */
    private int mPreOrderEventId = 0;
    /**
     * addressBookSize, locationSuggestionCount and locationSearchResultCount are updated as lists
     * are drawn and are reported with the location-changed analytics event;
     * locationSearchResultCount also decides whether a selection counts as coming from search.
     */
    private int addressBookSize = 0;
    private int locationSuggestionCount = 0;
    private int locationSearchResultCount = 0;
    private ActionBar actionBar;
    View backIcon;
    /**
     * Read from the same uid preference that the search URLs send as browser_id.
     */
    int browserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_selection, container, false);
    }

    /**
     * Runs setup in a fixed order: read arguments, register for location results, theme the
     * toolbar and status bar, record the screen size, copy launch values into fields, then build
     * views and start loading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Launch arguments are required: the containsKey calls below dereference mBundle without a
        // null check.
        mBundle = getArguments();
        orderSDK = OrderSDK.getInstance();
        // Registers this fragment for location results; onDestroy removes the same callback.
        orderSDK.zll.addCallback(this);
        mActivity = (AppCompatActivity)getActivity();
        mFragment = this;
        mGetView = getView();
        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        browserId = prefs.getInt("uid", 0);
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        toolbar = (Toolbar) mGetView.findViewById(R.id.toolbar);
        // A NoClassDefFoundError while coloring or installing the toolbar is logged instead of
        // crashing; setupActionBar later still reads the support action bar.
        try {
            toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.color_primary));
            mActivity.setSupportActionBar(toolbar);
        }catch (java.lang.NoClassDefFoundError e){
            CrashReporter.logException(e);
        }

        // Status-bar coloring is applied only when ZUtil.isAndroidL reports true, and any failure
        // there is logged rather than rethrown.
        if(ZUtil.isAndroidL()){
            try {
                Window window = mActivity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ResourceUtils.getColor(R.color.color_primary_dark));
            }catch (Exception e){
                CrashReporter.logException(e);
            }

        }

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // res_id is stored both here and on the shared OrderSDK instance; when the key is absent
        // both keep their previous values, 0 for this field.
        if (mBundle.containsKey("res_id")){
            res_id = mBundle.getInt("res_id");
            orderSDK.res_id = res_id;
        }
        if(mBundle.containsKey("fromDeliveryMenuActivity")){
            fromDeliveryMenuActivity = mBundle.getBoolean("fromDeliveryMenuActivity");
        }
        if (mBundle.containsKey("delivery_subzone")){
            mDeliverySubzone = (Location3) mBundle.getSerializable("delivery_subzone");
        }

        if (mBundle.containsKey("user_selected_address")){
            originalUserSelectedAddress = (UserAddress) mBundle.getSerializable("user_selected_address");
        }
        if (mBundle.containsKey("select_location_source")){
            mTrackingSource = mBundle.getString("select_location_source");
        }
        if (mBundle.containsKey("event_id")) {
            mPreOrderEventId = mBundle.getInt("event_id");
        }

        if (mBundle.containsKey("delivery_subzone")){
            mDeliverySubzone = (Location3) mBundle.getSerializable("delivery_subzone");
        }
        if (mBundle.containsKey("user_selected_address")){
            originalUserSelectedAddress = (UserAddress) mBundle.getSerializable("user_selected_address");
        }
        if (mBundle.containsKey("select_location_source")){
            mTrackingSource = mBundle.getString("select_location_source");
        }
        if (mBundle.containsKey("event_id")) {
            mPreOrderEventId = mBundle.getInt("event_id");
        }


        // setupActionBar must run first because it creates mLocalitySearchEditText,
        // mLocationOverlay and mLocationSearchClose, which startLocalitySearch uses directly;
        // initializeLocalitySearchViews must precede the loads because their callbacks draw into
        // the containers it looks up.
        setupActionBar();
        initializeLocalitySearchViews();
        startLocalitySearch();
        sendTrackingInfo();
    }

    /**
     * Sends the page-opened event with the caller-supplied source, which is an empty string when
     * the arguments carried none.
     */
    private void sendTrackingInfo() {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .eventName("O2LocationPageOpened")
                .firstValue(mTrackingSource)
                .build());
    }

    private void hideParentActionBar(){
        try {
            mActivity.getSupportActionBar().hide();
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    /**
     * The toolbar home item behaves like the back button; every other item is left to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            handled = true;

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Replaces the default title with a custom search bar view; the logo and home settings differ
     * depending on what OrderSDK.isDefaultApp reports.
     */
    private void setupActionBar() {
        actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        if (OrderSDK.getInstance().isDefaultApp()){
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }else{
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        View view = inflater.inflate(R.layout.ordering_search_action_bar, null);
        actionBar.setCustomView(view);
        // Below Lollipop the primary color is applied as the action bar background drawable; on
        // Lollipop and later the bar keeps the toolbar background set in onActivityCreated.
        boolean hasLollipop = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? false : true);

        if(hasLollipop == false) {
            actionBar.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.color_primary));
        }

        // Custom Actionbar Icon
        backIcon = view.findViewById(R.id.custom_back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLocalitySearchEditText = (EditText) view.findViewById(R.id.locality);
        mLocalitySearchEditText.setPadding((int)ResourceUtils.getDimension(R.dimen.padding_medium),
                (int) ResourceUtils.getDimension(R.dimen.padding_medium),
                0,
                (int) ResourceUtils.getDimension(R.dimen.padding_medium));

        // The watcher is attached once here; displayLocationSuggestions detaches and reattaches it
        // around its own setText so that programmatic clearing does not start a new search cycle.
        mLocalitySearchEditText.addTextChangedListener(localitySearchListener);
        mLocationOverlay = view.findViewById(R.id.locality_overlay);
        mLocationSearchClose = view.findViewById(R.id.locality_search_close);
        mLocalitySearchLoader = view.findViewById(R.id.locality_search_loader);
        // Right padding is one fortieth of the screen width, for example 27 pixels on a
        // 1080-pixel-wide screen.
        mLocationSearchClose.setPadding(0, 0, width / 40, 0);
        // Clearing the text triggers the watcher with an empty string, which hides the result list
        // and shows the saved addresses again; the cancel event is sent before the text is lost so
        // it still carries the query.
        mLocationSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocationSearchCancelJumboEvent();
                mLocationSearchClose.setVisibility(View.GONE);
                if (mLocalitySearchEditText != null) {
                    mLocalitySearchEditText.setText("");
                }
            }
        });

        // Tapping the overlay reloads addresses and nearby suggestions; startLocalitySearch then
        // makes the overlay non-clickable.
        mLocationOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocalitySearch();
            }
        });
    }

    /**
     * Reports the query at the first keystroke together with the tracking source; the watcher
     * calls it only once per fragment.
     */
    private void sendLocationSearchStartedTypingJumboEvent() {
        String query = "";
        if (mLocalitySearchEditText != null) {
            query = mLocalitySearchEditText.getText().toString();
        }
        AnalyticsTracker.sendEvent(JEvent.builder()
                .eventName("O2LocationSearchStartedTyping")
                .firstValue(query)
                .secondValue(mTrackingSource)
                .build());
    }


    /**
     * Looks up the list and address containers, wires the current-location and add-address rows,
     * and shows either the restaurant-filtered address block or the plain address book depending
     * on the entry path; the fields set here are used by every later draw.
     */
    private void initializeLocalitySearchViews() {
        mSubzoneSearchListView = (ListView) mGetView.findViewById(R.id.locality_list);
        mSubzoneSearchListView.setVisibility(View.GONE);

        View currentLocation = mGetView.findViewById(R.id.current_location_container);
        View addAddress = mGetView.findViewById(R.id.add_address_container);
        mExistingAddressContiner = mGetView.findViewById(R.id.existing_address_container);
        mMyaddressContiner = (LinearLayout) mGetView.findViewById(R.id.my_address_container);
        mNearByLocationsContiner = (LinearLayout) mGetView.findViewById(R.id.near_locations_container);
        // Both rows are at least one eighth of the screen width tall, for example 135 pixels when
        // width is 1080.
        currentLocation.setMinimumHeight(width/8);
        addAddress.setMinimumHeight(width/8);
        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentLocationClicked = true;
                // When the helper reports that permission is already held, detection starts
                // immediately; otherwise nothing starts here, and onRequestPermissionsResult
                // repeats the same start steps if the request is granted.
                boolean hasPermission = PermissionHelper.requestLocationPermissionForFragment(mFragment);
                if(hasPermission){
                    // forced and getZone are set on orderSDK.zll before every start, matching the
                    // steps in onRequestPermissionsResult; the progress loader shown next is
                    // hidden again by the identified, not-identified, not-enabled and
                    // network-error callbacks.
                    orderSDK.zll.forced = true;
                    orderSDK.zll.getZone = true;
                    orderSDK.startLocationCheck(mActivity);
                    mGetView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
                    AnalyticsTracker.sendEvent(JEvent.builder()
                            .eventName("O2AutoDetectClicked")
                            .firstValue(mTrackingSource)
                            .build());
                }
            }
        });
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAddAddressFragment();
            }
        });

        // Only the menu path with a positive restaurant id shows the valid-addresses block; every
        // other combination, including a menu entry without res_id, shows the plain address book.
        if (fromDeliveryMenuActivity && res_id > 0){
            mGetView.findViewById(R.id.valid_addresses_container).setVisibility(View.VISIBLE);
        }else{
            mGetView.findViewById(R.id.address_book_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the add-address screen in ZFragmentContainerActivity, passing subzones when loaded,
     * the selected address and subzone when their ids are positive, and the event id when
     * positive; res_id and the tracking source are always passed.
     */
    private void navigateToAddAddressFragment() {
        ZTracker.logGAEvent(mActivity, "O2_ADD_ADDRESS", "SearchLocation", ZUtil.isUserLoggedIn(mActivity) ? "loggedInUser" : "loggedOutUser");
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        intent.putExtra("AddAddressFragment", true);
        if (deliverySubzones != null)
            intent.putExtra("subzoneList", deliverySubzones);
        if (originalUserSelectedAddress != null && originalUserSelectedAddress.getId() > 0)
            intent.putExtra("user_selected_address", originalUserSelectedAddress);
        if (mDeliverySubzone != null && mDeliverySubzone.getId() > 0)
            intent.putExtra("delivery_subzone", mDeliverySubzone);

        intent.putExtra("resId", res_id);
        if (mPreOrderEventId > 0) {
            intent.putExtra("event_id", mPreOrderEventId);
        }
        intent.putExtra("address_source", mTrackingSource);
        // The new address comes back through onActivityResult under REQUEST_CODE_ADD_ADDRESS.
        startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }


    /**
     * Starts the address load for the current entry path and the empty-query suggestion request.
     * On the menu path, already-loaded prerequisites with a nonzero user id are redrawn without a
     * request, otherwise GetUserInfo fetches them; off the menu path GetInfo always runs.
     */
    public void startLocalitySearch() {
        if (fromDeliveryMenuActivity){
            if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() != 0){
                displayAddresses();
            }else{
                new GetUserInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else{
            new GetInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // If the executor rejects the suggestion task, the rejection is logged and the delivers-to
        // progress bar, already made visible, stays visible.
        try {

            ProgressBar deliversToPorgressBar = (ProgressBar) mGetView.findViewById(R.id.deliversToProgressBar);
            deliversToPorgressBar.setVisibility(View.VISIBLE);

            // An empty query selects the nearby-suggestions branch of
            // GetSearchLocationSuggestions, and the force flag "true" lets it run even when
            // another search has set the running flag.
            new GetSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "true");
        }catch (RejectedExecutionException e){
            CrashReporter.logException(e);
        }

        // The close button reappears only when text is still in the box, for example after the
        // overlay is tapped with a previous query present.
        mLocationOverlay.setClickable(false);
        if (mLocalitySearchEditText.getText().toString().length() > 0) {
            mLocationSearchClose.setVisibility(View.VISIBLE);
        }
    }

    /*
   * Search Location Implementation
    */
    private void sendLocationSearchCancelJumboEvent() {
        // Reads the box at cancel time, falling back to an empty query when the field has not been
        // created yet.
        String query = "";
        if (mLocalitySearchEditText != null) {
            query = mLocalitySearchEditText.getText().toString();
        }
        AnalyticsTracker.sendEvent(JEvent.builder()
                .eventName("O2LocationSearchCancel")
                .firstValue(query)
                .secondValue(mTrackingSource)
                .build());
    }

    /**
     * will be displayed only when there is a change in query string.
     */
    private void displayLocationSuggestions(ArrayList<Location3> suggestions, String query) {
        // Results are shown only if the box is non-empty, the live query differs from what is
        // already shown, and the live query begins with this task's query. For example, results
        // for "pa" arriving while the box holds "par" are shown and mark "pa" as shown, but if the
        // box now holds "mo" neither branch runs and the results are dropped.
        if (mSubzoneSearchListView != null && mSearchLocationQuery != null && mSearchLocationQuery.length() > 0 && !mSearchLocationQuery.equalsIgnoreCase(mLocationQueryShown) && mSearchLocationQuery.startsWith(query)) {
            mLocationQueryShown = query;
            // Clearing the running flag here lets the watcher start direct searches again as soon
            // as results are on screen.
            mSearchLocationSuggestionAsyncRunning = false;
            mExistingAddressContiner.setVisibility(View.GONE);
            mSubzoneSearchListView.setVisibility(View.VISIBLE);
            mSubzoneSearchListView.setAdapter(new LocationSuggestionsAdapter(mActivity.getApplicationContext(), R.layout.ordering_address_location_list_snippet, suggestions));
            mSubzoneSearchListView.setItemsCanFocus(true);
        } else if (mSearchLocationQuery == null || mSearchLocationQuery.length() == 0) {
            mLocalitySearchEditText.removeTextChangedListener(localitySearchListener);
            mLocalitySearchEditText.setText("");
            mLocalitySearchEditText.addTextChangedListener(localitySearchListener);
            mExistingAddressContiner.setVisibility(View.VISIBLE);
            mSubzoneSearchListView.setVisibility(View.GONE);
        }
    }


    /**
     * Finishes the host with result code 102, putting the chosen subzone's object, id and name
     * directly in the extras; the selected-address key is set to null, which separates a locality
     * pick from an address pick.
     */
    private void selectLocality(Location3 subzone, int position) {
        logCleverTapEventLocationChanged(subzone, position, false);

        if (mLocalitySearchEditText != null) {
            // Clearing the box fires the watcher, which resets the list before the activity
            // finishes; the analytics call above runs first so it still sees the typed query.
            mLocalitySearchEditText.setText("");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_SELECTED_LOCATION", subzone);
        bundle.putInt("BUNDLE_KEY_LOCALITY_ID", subzone.getId());
        bundle.putString("BUNDLE_KEY_LOCALITY_NAME", subzone.getName());
        bundle.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", null);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        mActivity.setResult(102, intent);
        mActivity.finish();

    }

    /**
     * Rebuilds the nearby locations section from the empty-query suggestions, one row per entry,
     * with a history icon text for recent suggestions and a proceed icon text otherwise. A null or
     * empty list hides the section. On the menu path with a positive res_id only delivery
     * locations are added, and if none qualify the section is hidden too.
     */
    private void nearbyLocationsUI(final ArrayList<Location3> suggestions) {
        mGetView.findViewById(R.id.nearby_locations).setVisibility(View.VISIBLE);
        mGetView.findViewById(R.id.nearby_locations_container).setVisibility(View.VISIBLE);
        if (suggestions != null && suggestions.size() > 0) {
            locationSuggestionCount = suggestions.size();
            mNearByLocationsContiner.setVisibility(View.VISIBLE);
            mNearByLocationsContiner.removeAllViews();
            for (int i = 0; i < suggestions.size(); i++) {
                View convertView = inflater.inflate(R.layout.ordering_user_addresses_item, null);
                // The tag holds the index into suggestions, not into the container, so clicks stay
                // correct when the menu path skips non-delivery entries; for example with entries
                // 0 and 2 added, tapping the second row still reads index 2.
                convertView.setTag(i);
                convertView.findViewById(R.id.address_alias).setVisibility(View.GONE);
                convertView.findViewById(R.id.address_book_icon).setVisibility(View.GONE);
                ZTextView address = (ZTextView) convertView.findViewById(R.id.address_text);
                address.setTextViewType(ZTextView.TextViewType.BODY);
                address.setText(String.valueOf(suggestions.get(i).getName()));
                address.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
                IconFont iconFont = (IconFont) convertView.findViewById(R.id.address_book_icon);
                if (suggestions.get(i).isRecentSuggestion() ){
                    iconFont.setText(ResourceUtils.getString(R.string.iconfont_order_history));
                }else{
                    iconFont.setText(ResourceUtils.getString(R.string.iconfont_proceed));
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        // Only entries of type delivery_subzone with a non-blank name and a
                        // positive id can be selected; taps on any other row do nothing. getType
                        // must not return null here because equals is called on it directly.
                        if (suggestions.get(position).getType().equals("delivery_subzone") && suggestions.get(position).getName() != null && suggestions.get(position).getName().trim().length() > 0 && suggestions.get(position).getId() > 0) {
                            selectLocality(suggestions.get(position), position);
                        }
                    }
                });

                if (fromDeliveryMenuActivity && res_id > 0){
                    if (suggestions.get(i).isDeliveryLocation()){
                        mNearByLocationsContiner.addView(convertView);
                    }
                }else{
                    mNearByLocationsContiner.addView(convertView);
                }
            }
            // The valid-addresses header is shown for the menu path only when at least one
            // delivery location row was added.
            if (fromDeliveryMenuActivity && res_id > 0 && mNearByLocationsContiner.getChildCount() > 0){
                mGetView.findViewById(R.id.valid_addresses_header).setVisibility(View.VISIBLE);
            }
            if (mNearByLocationsContiner != null) {
                // The separator of the last row is hidden so the list does not end with a divider;
                // with no rows left after filtering, both nearby section views are hidden.
                if (mNearByLocationsContiner.getChildCount() > 0)
                    mNearByLocationsContiner.getChildAt(mNearByLocationsContiner.getChildCount() - 1).findViewById(R.id.address_seperator).setVisibility(View.GONE);
                else{
                    mGetView.findViewById(R.id.nearby_locations).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.nearby_locations_container).setVisibility(View.GONE);
                }

            }

        }else{
            mGetView.findViewById(R.id.nearby_locations).setVisibility(View.GONE);
            mNearByLocationsContiner.setVisibility(View.GONE);
        }
    }

    /**
     * Draws every saved address of user into the address book container and wires each row to
     * addressSelected; user must already be non-null because its address list is read without a
     * check. Rows show the alias and the address text, followed by the subzone and pincode when
     * those are non-blank.
     */
    private void addressBookUI() {
        final ArrayList<UserAddress> myAddresses = user.getAddresses();
        mGetView.findViewById(R.id.address_book_layout).setVisibility(View.VISIBLE);
        if (myAddresses != null && myAddresses.size() > 0) {
            addressBookSize = myAddresses.size();
            mGetView.findViewById(R.id.address_book_container).setVisibility(View.VISIBLE);
            mMyaddressContiner.removeAllViews();
            for (int i = 0; i < myAddresses.size(); i++) {
                final View convertView = inflater.inflate(R.layout.ordering_user_addresses_item, null);
                convertView.setTag(i);
                ((RelativeLayout) convertView.findViewById(R.id.address_item))
                        .setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),
                                ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium),
                                ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),
                                ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium));
                TextView addressAlias = (TextView) convertView.findViewById(R.id.address_alias);
                IconFont addressIcon = (IconFont) convertView.findViewById(R.id.address_book_icon);
                addressIcon.setText(ResourceUtils.getString(R.string.iconfont_proceed));
                TextView address = (TextView) convertView.findViewById(R.id.address_text);
                addressAlias.setText(myAddresses.get(i).getAlias());
                // For example address text "Flat 4, Park Road", subzone "Central" and pincode
                // "100001" give "Flat 4, Park Road, Central 100001"; a blank subzone gives "Flat
                // 4, Park Road 100001".
                String addressString = myAddresses.get(i).getAddressText();
                if (myAddresses.get(i).getDeliverySubzoneName() != null && myAddresses.get(i).getDeliverySubzoneName().trim().length() > 0) {
                    addressString += ", " + myAddresses.get(i).getDeliverySubzoneName();
                }
                if (myAddresses.get(i).getPincode() != null && myAddresses.get(i).getPincode().trim().length() > 0) {
                    addressString += " " + myAddresses.get(i).getPincode();
                }
                address.setText(addressString);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZTracker.logGAEvent(mActivity, "O2_SEARCH", "Location", "Addresses");
                        // The tag is the index into myAddresses, the list read when these rows
                        // were built.
                        final int position = (Integer) v.getTag();
                        addressSelected(myAddresses.get(position));
                    }
                });
                mMyaddressContiner.addView(convertView);
            }
            if (mMyaddressContiner != null) {
                // Any drawn row hides the add-address hint and removes the trailing separator; the
                // hint text is set only when the container is left empty.
                if (mMyaddressContiner.getChildCount() > 0) {
                    hideAddAddressEducationSnippet();
                    mMyaddressContiner.getChildAt(mMyaddressContiner.getChildCount() - 1).findViewById(R.id.address_seperator).setVisibility(View.GONE);
                }
                else {
                    showAddAddressEducationSnippet(ResourceUtils.getString(R.string.ordersdk_no_address_added));
                }
            }

        } else {
            // With no saved addresses the container is hidden, and the education hint is not
            // touched on this path.
            mGetView.findViewById(R.id.address_book_container).setVisibility(View.GONE);
        }


    }

    /**
     * Reuses the address row layout as a one-line hint, hiding its alias, icon and separator and
     * showing message in body style; displayAddresses and addressBookUI choose the message.
     */
    private void showAddAddressEducationSnippet(String message) {
        View educationView = mGetView.findViewById(R.id.add_address_education_snippet);
        educationView.setVisibility(View.VISIBLE);
        educationView.findViewById(R.id.address_alias).setVisibility(View.GONE);
        educationView.findViewById(R.id.address_book_icon).setVisibility(View.GONE);
        educationView.findViewById(R.id.address_seperator).setVisibility(View.GONE);
        ZTextView address = (ZTextView) educationView.findViewById(R.id.address_text);
        address.setTextViewType(ZTextView.TextViewType.BODY);
        address.setText(message);
        address.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
    }

    private void hideAddAddressEducationSnippet() {
        View educationView = mGetView.findViewById(R.id.add_address_education_snippet);
        educationView.setVisibility(View.GONE);
    }

    /**
     * Splits the user's addresses into those the restaurant delivers to and those it does not,
     * using isRestaurantDelivers, and picks the hint to show. Nothing is drawn until user, its
     * addresses and deliverySubzones are all non-null, though both containers are still emptied
     * and the invalid block hidden first.
     */
    private void displayAddresses(){
        LinearLayout invalidAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.invalid_addresses_internal_container);
        validAddressesContainer = (LinearLayout) mGetView.findViewById(R.id.valid_addresses_internal_container);
        ((View) invalidAddressesContainer.getParent()).setVisibility(View.GONE);
        ((View) validAddressesContainer.getParent()).setVisibility(View.VISIBLE);
        // Both containers are emptied first because UpdateAddressesWithSubzones calls this again
        // with newer data after a cached draw.
        invalidAddressesContainer.removeAllViews();
        validAddressesContainer.removeAllViews();
        if (user != null && user.getAddresses() != null && deliverySubzones != null) {
            addressBookSize = user.getAddresses().size();
            for (UserAddress address : user.getAddresses()) {

                if (address.isRestaurantDelivers())
                    addAddressToList(address, validAddressesContainer);
                else
                    addAddressToList(address, invalidAddressesContainer);
            }
            ((ViewGroup)validAddressesContainer.getParent()).findViewById(R.id.valid_addresses_header).setVisibility(View.VISIBLE);
            // Any deliverable address hides the hint; only undeliverable ones selects the
            // delivers-to-none message; none at all selects the no-address message. For example
            // two saved addresses that both fail isRestaurantDelivers leave the valid list empty
            // and select the second message.
            if (validAddressesContainer.getChildCount() > 0) {
                hideAddAddressEducationSnippet();
                validAddressesContainer.getChildAt(validAddressesContainer.getChildCount() - 1).findViewById(R.id.address_seperator).setVisibility(View.GONE);
            }
            else if (invalidAddressesContainer.getChildCount() > 0) {
                showAddAddressEducationSnippet(ResourceUtils.getString(R.string.ordersdk_delivers_to_none_of_saved_addresses));
            }
            else {
                showAddAddressEducationSnippet(ResourceUtils.getString(R.string.ordersdk_no_address_added));
            }

            // The undeliverable block and its header are shown only when it has at least one row.
            if (invalidAddressesContainer.getChildCount() > 0){
                ((View) invalidAddressesContainer.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup)invalidAddressesContainer.getParent()).findViewById(R.id.invalid_addresses_header).setVisibility(View.VISIBLE);
            }else{
                ((View) invalidAddressesContainer.getParent()).setVisibility(View.GONE);
                ((ViewGroup)invalidAddressesContainer.getParent()).findViewById(R.id.invalid_addresses_header).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one address row and inserts it at the top of listContainer, so addresses appear in
     * reverse order: A, B, C are shown as C, B, A. Deliverable rows use a black alias and
     * undeliverable rows a grey alias; the text and icon are grey in both cases.
     */
    private void addAddressToList(final UserAddress address, LinearLayout listContainer){
        final View convertView = inflater.inflate(R.layout.ordering_user_addresses_item, null);
        ((RelativeLayout) convertView.findViewById(R.id.address_item))
                .setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),
                        ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium),
                        ResourceUtils.getDimensionPixelOffset(R.dimen.padding_side),
                        ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium));
        TextView addressAlias = (TextView) convertView.findViewById(R.id.address_alias);
        IconFont addressIcon = (IconFont) convertView.findViewById(R.id.address_book_icon);
        addressIcon.setText(ResourceUtils.getString(R.string.iconfont_proceed));
        TextView addressTextView = (TextView) convertView.findViewById(R.id.address_text);
        addressAlias.setText(address.getAlias());
        String addressString = address.getAddressText();
        if (address.getDeliverySubzoneName() != null && address.getDeliverySubzoneName().trim().length() > 0) {
            addressString += ", " + address.getDeliverySubzoneName();
        }
        if (address.getPincode() != null && address.getPincode().trim().length() > 0) {
            addressString += " " + address.getPincode();
        }
        addressTextView.setText(addressString);
        if (address.isRestaurantDelivers()){
            addressIcon.setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
            addressAlias.setTextColor(ResourceUtils.getColor(ZTextView.BLACK_COLOR));
            addressTextView.setTextColor(ResourceUtils.getColor(ZTextView.GREY_COLOR));
        }else{
            addressIcon.setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
            addressAlias.setTextColor(ResourceUtils.getColor(ZTextView.GREY_COLOR));
            addressTextView.setTextColor(ResourceUtils.getColor(ZTextView.GREY_COLOR));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored once the fragment is detached, because addressSelected uses
                // the activity to set a result and finish.
                if (isAdded()){
                    ZTracker.logGAEvent(mActivity, "O2_SEARCH", "Location", "Addresses");
                    addressSelected(address);
                }
            }
        });
        // Index 0 places the newest row first, so the bottom child is the first address added; its
        // separator is hidden below for undeliverable lists, while displayAddresses handles the
        // deliverable list's last separator.
        listContainer.addView(convertView, 0);
        if (!address.isRestaurantDelivers() && listContainer != null) {
            if (listContainer.getChildCount() > 0)
                listContainer.getChildAt(listContainer.getChildCount() - 1).findViewById(R.id.address_seperator).setVisibility(View.GONE);
        }
    }
    
    private View getSeparatorView(boolean showMargin){
        LinearLayout separaterView = new LinearLayout(mActivity);

        int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, ResourceUtils.getDisplayMetrics());
        pxHeight /= 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxHeight);
        if (showMargin) {
            params.setMargins(width / 20, 0, width / 20, 0);
        }
        separaterView.setLayoutParams(params);
        separaterView.setBackgroundColor(ResourceUtils.getColor(R.color.color_separator_background_dark));
        return separaterView;
    }


    /**
     * Loads the plain address book off the menu path. doInBackground tries RequestFromCache first
     * and, when that yields a user with a nonzero id, sets updateAddress so onPostExecute also
     * starts UpdateAddresses; otherwise it uses requestHttpThenCache. The user field is written on
     * the pool thread and read on the main thread in onPostExecute.
     */
    private class GetInfo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute(){
            mGetView.findViewById(R.id.addressBookProgressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String getUrl = ApiClient.getBaseUrl() + "order/address/get_user_addresses.json?" + NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", "" + getUrl);
            user = (User) RequestWrapper.RequestFromCache(getUrl, "UserData", -1);
            if (user != null && user.getId() != 0)
                updateAddress = true;
            else{
                user = (User) RequestWrapper.requestHttpThenCache(getUrl, "UserData", -1);
            }

            return user != null ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // Drawing and preference writes happen only when a user was obtained and the fragment
            // is still attached; the progress bar is hidden only on that path.
            if (bool && mActivity != null && isAdded()) {
                mGetView.findViewById(R.id.addressBookProgressBar).setVisibility(View.GONE);
                // A refresh is started only when the first read came from the cache path and the
                // device is online, so a network load is not followed by a second one.
                if (updateAddress && NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())){
                    new UpdateAddresses().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                addressBookUI();
                // Delivery alias and phone details from the loaded user are saved to the
                // application_settings preferences; blank values leave existing entries unchanged,
                // and commit writes synchronously.
                SharedPreferences.Editor editor = prefs.edit();
                if (user.getDeliveryAlias() != null && user.getDeliveryAlias().trim().length() > 0)
                    editor.putString("delivery_alias", user.getDeliveryAlias());
                if (user.get_phone() != null && user.get_phone().trim().length() > 0 && prefs != null) {
                    editor.putString("phone", user.get_phone());
                    editor.putBoolean("is_phone_verified", user.isPhoneVerified());
                    editor.putInt("phone_country_id", user.getPhoneCountryId());
                }
                editor.commit();
            }

        }
    }

    /**
     * Flags passed from a task's background step to its onPostExecute: updateAddress from GetInfo,
     * updateLocations from GetSearchLocationSuggestions, updateAddressWithSubzones from
     * GetUserInfo. Each marks that the first read went through the cache path and should be
     * followed by a network refresh.
     */
    boolean updateAddress = false, updateLocations = false, updateAddressWithSubzones = false;

    /**
     * Refreshes the plain address book over HTTP after a cached draw. user is replaced only when
     * the request returns a non-null result, and any exception is logged, leaving the earlier data
     * on screen.
     */
    private class UpdateAddresses extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String updateUrl = ApiClient.getBaseUrl() + "order/address/get_user_addresses.json?" + NetworkUtils.getLanguageParams();
                ZUtil.ZLog("updated url", updateUrl);
                User userUpdated = (User) RequestWrapper.requestHttpThenCache(updateUrl, "UserData", -1);
                if (userUpdated != null) {
                    user = userUpdated;
                    return true;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Redraw and preference writes repeat the GetInfo steps with the fresh user, and only
            // while the fragment is attached.
            if (success) {
                if (mActivity != null && isAdded()) {
                    addressBookUI();
                    SharedPreferences.Editor editor = prefs.edit();
                    if (user.getDeliveryAlias() != null && user.getDeliveryAlias().trim().length() > 0)
                        editor.putString("delivery_alias", user.getDeliveryAlias());
                    if (user.get_phone() != null && user.get_phone().trim().length() > 0 && prefs != null) {
                        editor.putString("phone", user.get_phone());
                        editor.putBoolean("is_phone_verified", user.isPhoneVerified());
                        editor.putInt("phone_country_id", user.getPhoneCountryId());
                    }
                    editor.commit();
                }

            }

        }
    }

    /**
     * Loads addresses with restaurant delivery information and the subzone list for the menu path.
     * A cached result with a nonzero user id is drawn at once and flagged for refresh; otherwise a
     * network result is fetched and stored under the shorter cache URL only when its user id is
     * positive.
     */
    private  class GetUserInfo extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String getUrl = ApiClient.getBaseUrl() + "order/address/get_user_addresses_with_subzones.json?res_id="+res_id;
                if (mPreOrderEventId > 0)
                    getUrl += "&event_id=" + mPreOrderEventId;
                ZUtil.ZLog("url", getUrl);

                // the cache is keyed by the URL without language and coordinate parameters
                String requestUrl = getUrl + NetworkUtils.getLanguageParams();
                // Coordinates are appended when either is nonzero, so a position of exactly 0,0 is
                // omitted; for example lat 12.9 with lon 0 still adds both parameters.
                if (orderSDK.lat != 0 || orderSDK.lon != 0)
                    requestUrl += "&lat="+orderSDK.lat+"&lon="+orderSDK.lon;
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestFromCache(getUrl, "ORDER_PREREQUISITES", RequestWrapper.TEMP);
                if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() != 0)
                    updateAddressWithSubzones = true;
                else {
                    orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestHttp(requestUrl, "ORDER_PREREQUISITES", -1);
                    if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() > 0)
                        RequestWrapper.Update(getUrl, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Addresses are drawn only when the prerequisites carry a user and a non-empty
                // subzone list; otherwise the screen keeps its empty containers and no refresh is
                // scheduled.
                if (isAdded() && orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getDeliverySubzonesList() != null && !orderPrerequisites.getDeliverySubzonesList().isEmpty()) {
                    if (updateAddressWithSubzones && NetworkUtils.isNetworkConnected(mActivity)) {
                        new UpdateAddressesWithSubzones().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // user and deliverySubzones are taken from the prerequisites before
                    // displayAddresses, which requires both.
                    user = orderPrerequisites.getUser();
                    deliverySubzones = orderPrerequisites.getDeliverySubzonesList();
                    displayAddresses();
                }
            }catch (Exception e){
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Refetches the menu-path prerequisites over HTTP after a cached draw. It builds the same
     * cache and request URLs as GetUserInfo and stores the result only when the user id is
     * positive; success means the response contained a user.
     */
    private class UpdateAddressesWithSubzones extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                String updateUrl = ApiClient.getBaseUrl() + "order/address/get_user_addresses_with_subzones.json?res_id="+res_id;
                if (mPreOrderEventId > 0)
                    updateUrl += "&event_id=" + mPreOrderEventId;
                ZUtil.ZLog("update url", updateUrl);

                String requestUrl = updateUrl + NetworkUtils.getLanguageParams();
                if (orderSDK.lat != 0 || orderSDK.lon != 0)
                    requestUrl += "&lat="+orderSDK.lat+"&lon="+orderSDK.lon;
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestHttp(requestUrl, "ORDER_PREREQUISITES", -1);
                if (orderPrerequisites != null && orderPrerequisites.getUser() != null && orderPrerequisites.getUser().getId() > 0)
                    RequestWrapper.Update(updateUrl, orderPrerequisites, "ORDER_PREREQUISITES", -1);
                if (orderPrerequisites != null) {
                    user = orderPrerequisites.getUser();
                    if (user != null)
                        return true;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success && isAdded()) {
                // Re-reads user and subzones on the main thread from the prerequisites set in
                // doInBackground, then redraws both address blocks.
                user = orderPrerequisites.getUser();
                deliverySubzones = orderPrerequisites.getDeliverySubzonesList();
                displayAddresses();
            }
        }
    }

    /**
     * Runs one location search. params[0] is the query and params[1] a force flag. An empty query
     * requests the nearby suggestions through the cache-aware Request call; a non-empty query
     * always goes to the network. The task shares mSearchLocationSuggestionAsyncRunning with the
     * watcher and displayLocationSuggestions to limit unforced searches to one at a time.
     */
    private class GetSearchLocationSuggestions extends AsyncTask<String, Void, Boolean> {
        String query;
        String forceSearch = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Callers must pass two parameters; a single-element array throws here, and the
                // catch below logs it and returns false.
                if (params[1] != null)
                    forceSearch = params[1];

                // An unforced search that finds another search running returns false without a
                // request; the flag is set here on the pool thread and cleared on the main thread
                // in onPostExecute or displayLocationSuggestions.
                if (!mSearchLocationSuggestionAsyncRunning || forceSearch.equalsIgnoreCase("true")) {

                    mSearchLocationSuggestionAsyncRunning = true;
                    query = params[0];
                    // URL-encodes the query as UTF-8 form data, so "mg road" becomes "mg+road".
                    String encodedQuery = URLEncoder.encode(query, "UTF-8");
                    // Coordinates are sent under both the latitude/longitude and lat/lon names,
                    // and res_id is added only on the menu path with a positive id.
                    String getUrl = ApiClient.getBaseUrl() + "order/location_search.json?uuid="
                            + prefs.getString("app_id", "")
                            + "&browser_id="
                            + prefs.getInt("uid", 0)
                            + "&latitude=" + orderSDK.lat
                            + "&longitude=" + orderSDK.lon
                            + "&lat=" + orderSDK.lat
                            + "&lon=" + orderSDK.lon
                            + "&exclude_cities=1&only_subzones=1&oo_only=1"+ NetworkUtils.getLanguageParams()+ (fromDeliveryMenuActivity && res_id > 0? "&res_id="+res_id : "");
                    if (mPreOrderEventId > 0)
                        getUrl += "&event_id=" + mPreOrderEventId;
                    if (mBundle != null && mBundle.containsKey("call_source"))
                        getUrl += "&call_source=" + mBundle.getString("call_source", "");

                    // A typed query always requests over HTTP into locationSuggestions, and
                    // success requires at least one result.
                    if (encodedQuery != null && encodedQuery.length() > 0) {
                        getUrl += "&q=" + encodedQuery;
                        ZUtil.ZLog("url", getUrl);
                        locationSuggestions = (ArrayList<Location3>) RequestWrapper.RequestHttp(getUrl, "SEARCH_LOCATION_SUGGESTIONS", RequestWrapper.TEMP);
                        if (locationSuggestions != null && locationSuggestions.size() > 0)
                            return true;
                        else
                            return false;
                    } else {
                        ZUtil.ZLog("url", getUrl);

                        // updateLocations records whether this URL was already cached, so
                        // onPostExecute can follow the answer with a network refresh.
                        if (RequestWrapper.presentInCache(getUrl))
                            updateLocations = true;
                        else
                            updateLocations = false;
                        locationAutoSuggestions = (ArrayList<Location3>) RequestWrapper.Request(getUrl, "SEARCH_LOCATION_SUGGESTIONS", RequestWrapper.TEMP);

                        if (locationAutoSuggestions != null && locationAutoSuggestions.size() > 0)
                            return true;
                        else
                            return false;
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The running flag is cleared here on the main thread so the next keystroke can start
            // a direct search; all view work is skipped once the fragment is destroyed or
            // detached.
            if (!destroyed && mActivity != null && isAdded()) {
                mSearchLocationSuggestionAsyncRunning = false;
                ProgressBar deliversToPorgressBar = (ProgressBar) mGetView.findViewById(R.id.deliversToProgressBar);
                deliversToPorgressBar.setVisibility(View.GONE);
                ProgressBar searchProgressBar = (ProgressBar) mGetView.findViewById(R.id.searchProgressBar);
                searchProgressBar.setVisibility(View.GONE);
                if (success) {
                    // A non-empty query fills the result list; an empty one draws the nearby
                    // section and, when the cache check found the URL, starts one network refresh
                    // while online.
                    if (query != null && query.length() > 0) {
                        locationSearchResultCount = locationSuggestions.size();
                        displayLocationSuggestions(locationSuggestions, query);
                    } else {
                        if (updateLocations) {
                            if (NetworkUtils.isNetworkConnected(mActivity.getApplicationContext()))
                                new UpdateSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
                            // The flag is cleared even when offline, so no refresh is retried for
                            // this result.
                            updateLocations = false;
                        }
                        nearbyLocationsUI(locationAutoSuggestions);
                    }
                    // The count reported is the size of the nearby suggestion list, which holds
                    // the latest empty-query results even when this task ran a typed query.
                    if (locationAutoSuggestions != null)
                        AnalyticsTracker.sendEvent(JEvent.builder()
                                .eventName("O2LocationSearchResultsShown")
                                .firstValue(String.valueOf(locationAutoSuggestions.size()))
                                .secondValue(getSource())
                                .build());
                }else{
                    // Any failure, including a skipped unforced search, hides the nearby section
                    // header.
                    mGetView.findViewById(R.id.nearby_locations).setVisibility(View.GONE);
                }
                mLocalitySearchLoader.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Refreshes nearby suggestions over HTTP with the same URL GetSearchLocationSuggestions builds
     * for an empty query, ignoring its own parameters, and redraws the nearby section. It never
     * reads or writes the running flag, so it neither blocks nor releases typed searches.
     */
    private class UpdateSearchLocationSuggestions extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                String getUrl = ApiClient.getBaseUrl() + "order/location_search.json?uuid="
                        + prefs.getString("app_id", "")
                        + "&browser_id="
                        + prefs.getInt("uid", 0)
                        + "&latitude=" + orderSDK.lat
                        + "&longitude=" + orderSDK.lon
                        + "&lat=" + orderSDK.lat
                        + "&lon=" + orderSDK.lon
                        + "&exclude_cities=1&only_subzones=1&oo_only=1"+ NetworkUtils.getLanguageParams() + (fromDeliveryMenuActivity && res_id > 0? "&res_id="+res_id : "");
                if (mPreOrderEventId > 0)
                    getUrl += "&event_id=" + mPreOrderEventId;
                if (mBundle != null && mBundle.containsKey("call_source"))
                    getUrl += "&call_source=" + mBundle.getString("call_source", "");
                ZUtil.ZLog("url", getUrl);
                locationAutoSuggestions = (ArrayList<Location3>) RequestWrapper.RequestHttp(getUrl, "SEARCH_LOCATION_SUGGESTIONS", RequestWrapper.TEMP);

                if (locationAutoSuggestions != null && locationAutoSuggestions.size() > 0)
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!destroyed && mActivity != null && isAdded()) {
                ProgressBar deliversToPorgressBar = (ProgressBar) mGetView.findViewById(R.id.deliversToProgressBar);
                deliversToPorgressBar.setVisibility(View.GONE);
                ProgressBar searchProgressBar = (ProgressBar) mGetView.findViewById(R.id.searchProgressBar);
                searchProgressBar.setVisibility(View.GONE);
                if (success) {
                    nearbyLocationsUI(locationAutoSuggestions);
                }else{
                    mGetView.findViewById(R.id.nearby_locations).setVisibility(View.GONE);
                }
                mLocalitySearchLoader.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Hides the soft keyboard from the focused window; when no view has focus, getCurrentFocus
     * returns null and the resulting exception is logged.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Sends the cancel event with the current query, hides the keyboard and finishes without
     * setting a result, so the host gets RESULT_CANCELED unless a result was set earlier.
     */
    @Override
    public boolean onBackPressed() {
        sendLocationSearchCancelJumboEvent();
        hideKeyboard();
        mActivity.finish();
        return true;
    }

    /**
     * Finishes the host with result code 101 for a saved address. Unlike selectLocality, the
     * values sit in a nested bundle under addressSelectedBundle: the subzone id and name, alias,
     * address id, the address object and an addressSelected flag.
     */
    private void addressSelected(UserAddress address){
        logCleverTapEventLocationChanged(address, -1, false);
        // The AddressSelected event carries the address id, a fixed "0" and the tracking source.
        AnalyticsTracker.sendEvent(JEvent.builder()
                .eventName("AddressSelected")
                .firstValue(String.valueOf(address.getId()))
                .secondValue("0")
                .thirdValue(mTrackingSource)
                .build());
        final Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_LOCALITY_ID", address.getDeliverySubzoneId());
        bundle.putString("BUNDLE_KEY_LOCALITY_NAME", address.getDeliverySubzoneName());
        bundle.putString("BUNDLE_KEY_ADDRESS_ALIAS", address.getAlias());
        bundle.putInt("BUNDLE_KEY_ADDRESS_ID", address.getId());
        bundle.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", address);
        bundle.putBoolean("addressSelected", true);
        data.putExtra("addressSelectedBundle", bundle);
        mActivity.setResult(101, data);
        mActivity.finish();
    }

    /**
     * Reports a chosen search result with its id, the query still in the box, its list position
     * and the source; a null location sends nothing.
     */
    private void sendLocationSelectionJumboEvent(Location3 selectedLocation, int position) {
        if (null != selectedLocation) {
            String query = "";
            if (mLocalitySearchEditText != null) {
                query = mLocalitySearchEditText.getText().toString();
            }
            AnalyticsTracker.sendEvent(JEvent.builder()
                    .eventName("O2LocationSearchResultSelected")
                    .firstValue(String.valueOf(selectedLocation.getId()))
                    .secondValue(query)
                    .thirdValue(String.valueOf(position))
                    .fourthValue(mTrackingSource)
                    .build());
        }
    }

    /**
     * Handles only a successful return from the add-address screen carrying a UserAddress under
     * the key address. The new address is inserted at the front of the user's list and the address
     * book is redrawn. The address is then selected at once, which finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("address")) {

                        Serializable userAddress = bundle.getSerializable("address");
                        if (userAddress instanceof UserAddress) {
                            UserAddress address =  (UserAddress) userAddress;

                            // A missing user, or a user whose address list is null, is replaced by
                            // a new User before the insert.
                            if (user == null || user.getAddresses() == null) {
                                user = new User();
                            }
                            ArrayList<UserAddress> userAddresses = user.getAddresses();
                            userAddresses.add(0, address);
                            user.setAddresses(userAddresses);
                            addressBookUI();
                            addressSelected(address);

                        }
                    }
                }
            }
        }
    }

    private void setListViewHeights(int listHeight, long delay) {
        int newHeight = listHeight - (int) ResourceUtils.getDimension(R.dimen.actionbar_primary_height) - width / 20;
        if (mSubzoneSearchListView.getLayoutParams().height != newHeight) {
            mSubzoneSearchListView.getLayoutParams().height = newHeight;
            mSubzoneSearchListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && mSubzoneSearchListView != null) {
                        mSubzoneSearchListView.requestLayout();
                    }
                }
            }, delay);
        }
    }

    /**
     * Drives search from the box. Empty text resets the list and shows saved addresses; one
     * character shows the close button and sends the started-typing event once; two or more
     * characters start a search. For example typing "p" only shows the close button, while "pa"
     * starts a direct search or, if one is running, a delayed one.
     */
    TextWatcher localitySearchListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newSearchStr = s.toString();
            mSearchLocationQuery = newSearchStr;
            // Clearing also installs an empty adapter and resets the shown query, so the next
            // non-empty result set passes the comparison in displayLocationSuggestions.
            if (newSearchStr.length() == 0 && mSubzoneSearchListView != null) {
                if (mLocationSearchClose.getVisibility() != View.GONE) {
                    mLocationSearchClose.setVisibility(View.GONE);
                }

                mSubzoneSearchListView.setVisibility(View.GONE);
                mExistingAddressContiner.setVisibility(View.VISIBLE);
                mLocationQueryShown = "";
                mSubzoneSearchListView.setAdapter(new LocationSuggestionsAdapter(mActivity.getApplicationContext(), R.layout.ordering_address_location_list_snippet, new ArrayList<Location3>()));
            }
            if (newSearchStr.length() >= 1) {
                if (!islocationSearchStartTypingEventSent) {
                    sendLocationSearchStartedTypingJumboEvent();
                    islocationSearchStartTypingEventSent = true;
                }
                if (mLocationSearchClose.getVisibility() != View.VISIBLE) {
                    mLocationSearchClose.setVisibility(View.VISIBLE);
                }

                if (newSearchStr.length() >= 2) {

                    // A direct search runs unforced with "false"; while another is still running,
                    // the keystroke becomes a delayed task instead, so the latest text is searched
                    // after the gap.
                    if (!mSearchLocationSuggestionAsyncRunning) {
                        mLocalitySearchLoader.setVisibility(View.VISIBLE);
                        new GetSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newSearchStr, "false");
                    } else {
                        // a search is already running: replace the pending delayed search in this slot
                        if (mSearchLocationTaskCount < searchLocationTasks.size() && searchLocationTasks.get(mSearchLocationTaskCount) != null) {
                            // Slots alternate between index 0 and 1; an unfinished task in the
                            // reused slot is cancelled and removed before the new one takes its
                            // place, which keeps at most two delayed tasks tracked.
                            if (searchLocationTasks.get(mSearchLocationTaskCount).getStatus() != AsyncTask.Status.FINISHED)
                                searchLocationTasks.get(mSearchLocationTaskCount).cancel(true);
                            searchLocationTasks.remove(mSearchLocationTaskCount);
                        } else if (mSearchLocationTaskCount > searchLocationTasks.size()) {
                            // Clamps the slot to the list size so the insert below is valid; for
                            // example count 1 with an empty list becomes slot 0, while count 1
                            // with one task appends at index 1.
                            mSearchLocationTaskCount = searchLocationTasks.size();
                        }
                        SearchLocationSuggestionsTimings searchLocationSuggestionsTimings = new SearchLocationSuggestionsTimings(newSearchStr, mSearchLocationTaskCount);
                        searchLocationTasks.add(mSearchLocationTaskCount, searchLocationSuggestionsTimings);
                        searchLocationSuggestionsTimings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // Advances the slot as (n + 1) % 2, so 0 becomes 1 and 1 becomes 0.
                        mSearchLocationTaskCount = (mSearchLocationTaskCount + 1) % 2;

                    }
                }
            }

        }
    };
    private boolean mSearchLocationSuggestionAsyncRunning = false;
    /**
     * Delay in milliseconds that a delayed search waits before checking whether its query is still
     * current.
     */
    private int searchTimeGapMills = 500;
    /**
     * Delayed search tasks indexed by mSearchLocationTaskCount; read and changed only on the main
     * thread, by the watcher and by the size logged in onPreExecute.
     */
    private ArrayList<SearchLocationSuggestionsTimings> searchLocationTasks = new ArrayList<>();
    private int mSearchLocationTaskCount = 0;
    private final int SEARCH_LOCATION_TASKS_MAXIMUM_CAPACITY = 2;

    /**
     * Debounces a keystroke made while a search was running. It waits searchTimeGapMills in the
     * background, reports whether its query still equals the live text, and only then starts a
     * forced search. Cancelling the task from the watcher stops its onPostExecute from running.
     */
    private class SearchLocationSuggestionsTimings extends AsyncTask<Void, Void, Boolean> {

        String query;
        int position;
        int timeStart;

        public SearchLocationSuggestionsTimings(String query, int position) {

            this.query = query;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            ZUtil.ZLog("url", "in task: " + position + ", size: " + searchLocationTasks.size());
            // The clock reading is truncated to int; both readings are truncated the same way, so
            // their int difference still equals the elapsed milliseconds while that stays below
            // about 24 days.
            timeStart = (int) System.currentTimeMillis();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // wait for the gap to pass, then search only if the query has not changed meanwhile
            while ((int) System.currentTimeMillis() - timeStart < searchTimeGapMills) {

            }
            // For example, typing "pa" then "par" within the gap gives the first task false
            // because its query no longer matches, and only the second task searches.
            return query.equals(mSearchLocationQuery);
        }

        @Override
        protected void onPostExecute(Boolean exec) {
            if (!destroyed && mActivity != null && isAdded()) {
                // The search is forced with "true" so it runs even if another direct search is
                // still marked as running; queries shorter than two characters are never sent.
                if (exec && query.length() >= 2)
                    new GetSearchLocationSuggestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, "true");
            }
        }
    }

    /**
     * Coordinates alone do not end the screen; only a resolved location in
     * onLocationIdentified(ZGeo) does.
     */
    @Override
    public void onCoordinatesIdentified(Location location) {
        ZUtil.ZLog("zll", " onCoordinatesIdentified()");
    }

    /**
     * Converts a resolved location with ZGeo.toZLocation and finishes with result 102 in the same
     * layout selectLocality uses, except that the name comes from getLocality rather than getName.
     * A null result or a detached fragment is only logged.
     */
    @Override
    public void onLocationIdentified(ZGeo geo) {
        ZUtil.ZLog("zll", " onLocationIdentified(Geo)");
        if (geo != null && isAdded()){
            ZUtil.ZLog("zll", " onLocationIdentified(ZGeo). Geo is NOT null");
            mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
            Location3 location3 = ZGeo.toZLocation(geo);
            // autoDetect true makes the analytics source DetectLocation regardless of the query
            // state.
            logCleverTapEventLocationChanged(location3, -1, true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_KEY_SELECTED_LOCATION", location3);
            bundle.putInt("BUNDLE_KEY_LOCALITY_ID", location3.getId());
            bundle.putString("BUNDLE_KEY_LOCALITY_NAME", location3.getLocality());
            bundle.putSerializable("BUNDLE_KEY_SELECTED_ADDRESS", null);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            mActivity.setResult(102, intent);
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
     * Hides the loader and shows a could-not-detect message; onNetworkError does the same.
     */
    @Override
    public void onLocationNotIdentified() {
        ZUtil.ZLog("zll", " onLocationNotIdentified()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
        Toast.makeText(mActivity, ResourceUtils.getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDifferentCityIdentified() {
    }

    /**
     * Hides the loader without a message when location services are off.
     */
    @Override
    public void locationNotEnabled() {
        ZUtil.ZLog("zll", " locationNotEnabled()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
    }

    /**
     * Timeout only logs the SDK state and whether the current-location row was tapped; the loader
     * stays as it was.
     */
    @Override
    public void onLocationTimedOut() {
        ZUtil.ZLog("zll", " onLocationTimedOut() "+orderSDK.state+" "+mCurrentLocationClicked);
    }

    @Override
    public void onNetworkError() {
        ZUtil.ZLog("zll", " onNetworkError()");
        mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
        Toast.makeText(mActivity, ResourceUtils.getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports that this fragment does not consume results passed to it.
     */
    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /*
    LocationSuggestionsAdapter
     */
    public class LocationSuggestionsAdapter extends ArrayAdapter<Location3> {

        private Filter filter;
        /**
         * filtered is a shallow copy of the list taken at construction and is what getCount and
         * getView read; objects keeps the list passed in.
         */
        public ArrayList<Location3> filtered;
        public ArrayList<Location3> objects;


        public LocationSuggestionsAdapter(Context context, int textViewResourceId, ArrayList<Location3> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            filtered = (ArrayList<Location3>)objects.clone();
        }

        @Override
        public int getCount() {
            // Count of the copied list, zero when it is null.
            return (filtered != null)? filtered.size() : 0;
        }

        /**
         * Reuses a recycled row when given one, pads it by one twentieth of the width horizontally
         * and one thirtieth vertically (54 and 36 pixels on a 1080-wide screen), and binds the
         * location name. Tapping logs the click and selects only valid delivery subzones through
         * sendLocationSelectionJumboEvent and selectLocality. It always hides the keyboard.
         */
        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            View v = rowView;

            if(rowView == null) {
                v = inflater.inflate(R.layout.ordering_address_location_list_snippet, null);
            }

            RelativeLayout rowContainer = (RelativeLayout) v.findViewById(R.id.location_root);
            TextView locView = (TextView) v.findViewById(R.id.location_name);
            final Location3 loc = filtered.get(position);
            int paddingLeftRight = width/20;
            int paddingTopBottom = width/30;

            rowContainer.setPadding(paddingLeftRight,
                    paddingTopBottom,
                    paddingLeftRight,
                    paddingTopBottom);
            rowContainer.setGravity(Gravity.CENTER_VERTICAL);
            locView.setText(loc.getName());
            locView.setTextColor(ResourceUtils.getColor(R.color.color_black));
            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZTracker.logGAEvent(mActivity, "O2_SEARCH", "Location", "Suggested");
                    if (loc.getType().equals("delivery_subzone") && loc.getName() != null && loc.getName().trim().length() > 0 && loc.getId() > 0) {
                        sendLocationSelectionJumboEvent(loc, position);
                        selectLocality(loc, position);
                    }
                    hideKeyboard();
                }
            });

            return v;
        }

    }

    /**
     * Marks the fragment destroyed before unregistering from location results, so pending tasks
     * and delayed searches skip their view work; a failure while unregistering is logged and
     * teardown continues.
     */
    @Override
    public void onDestroy() {
        try{
            destroyed = true;
            orderSDK.zll.removeCallback(this);
        }catch (Exception e){
            CrashReporter.logException(e);
        }

        super.onDestroy();
    }

    /**
     * Hides the detection loader when the view exists and the fragment is attached.
     */
    public void hideProgressLoader() {
        if (mGetView != null && isAdded()) {
            mGetView.findViewById(R.id.progress_loader).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the entry flags to a tracking label, with the menu flag taking precedence over the
     * intermediate flag.
     */
    private String getSource() {
        if (fromDeliveryMenuActivity)
            return ORDER_MENU;
        else if (fromOrderIntermediate)
            return ORDER_INTERMEDIATE;
        else
            return ORDER_HOME;
    }

    /**
     * On a grant for request code 3, starts location detection with the same flags and loader as
     * the current-location click; a denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                orderSDK.zll.forced = true;
                orderSDK.zll.getZone = true;
                orderSDK.startLocationCheck(mActivity);
                mGetView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the location-changed analytics event. The source starts from the argument's type:
     * AddressSelected for a UserAddress, SuggestedLocationSelected for a Location3. It becomes
     * Search when the box holds text and the last typed search returned results, and
     * DetectLocation for auto-detection. Name, id and position are added only when non-blank,
     * positive and non-negative.
     */
    private void logCleverTapEventLocationChanged(Object selectedLocation, int position, boolean autoDetect) {
        String selectedLocationName = "";
        int selectedLocationId = 0;
        String source = "";
        if (selectedLocation instanceof UserAddress) {
            selectedLocationName = ((UserAddress) selectedLocation).getDeliverySubzoneName();
            selectedLocationId = ((UserAddress) selectedLocation).getDeliverySubzoneId();
            source = "AddressSelected";
        }else if (selectedLocation instanceof Location3) {
            selectedLocationName = ((Location3) selectedLocation).getName();
            selectedLocationId = ((Location3) selectedLocation).getId();
            source = "SuggestedLocationSelected";
        }
        // For example picking a result after typing "pa" with 4 results gives Search, while the
        // same pick with an empty box keeps SuggestedLocationSelected.
        if (TextUtils2.isNullOrBlank(mSearchLocationQuery) || locationSearchResultCount <= 0) {

        }else{
            source = "Search";
        }
        if (autoDetect)
            source = "DetectLocation";
        HashMap<String, Object> properties = new HashMap<>();
        if (!TextUtils2.isNullOrBlank(selectedLocationName))
            properties.put("SelectedlocationName", selectedLocationName);
        if (selectedLocationId > 0)
            properties.put("SelectedLocationID", selectedLocationId);
        if (position >= 0)
            properties.put("SelectedLocationPosition", position);
        // The counts are always sent, as zero when their lists were never drawn.
        properties.put("AddressBookSize", addressBookSize);
        properties.put("SuggestedLocationsCount", locationSuggestionCount);
        properties.put("Source", source);
        AnalyticsTracker2.trackEvent("O2DeliveryLocationChanged", properties);

    }


}
