/*
 * Routes filter and location choices to the single SearchRestaurants list, which it finds by tag.
 * The filter sheet lives in the framework fragment manager and the list in the support one, so
 * each is looked up in its own manager. A location chosen in LocationSelectionActivity comes back
 * through onActivityResult and reaches the list through passFilterData, carrying only a subzone
 * id. A back press goes first to the filter sheet, then to the list, and only then to the
 * activity.
 */
package com.library.zomato.ordering.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.listeners.PassFilterData;
import com.library.zomato.ordering.order.home.SearchRestaurants;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

import java.util.HashMap;

/**
 * A list of restaurants opened for given parameters (locality, cuisine, event, restaurant ids)
 * outside the ordering home: SearchRestaurants in R.id.fragment with the extras as its
 * arguments, the filter sheet over it, and the delivery locality in the header.
 */
public class RestaurantListActivity extends BaseAppCompactActivity implements PassFilterData {

    private static final String LIST_TAG = "SearchRestaurants";
    private static final String FILTER_TAG = "SearchFilterFragment";

    public boolean mCurrentLocationClicked = false;
    private SearchFilterFragment filterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_restaurant_list_layout);
        // After recreation the filter sheet may already be attached. Fetching it by tag lets
        // showFilterFragment and onBackPressed act on that instance instead of adding a second
        // one.
        filterFragment = (SearchFilterFragment) getFragmentManager().findFragmentByTag(FILTER_TAG);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            SearchRestaurants fragment = new SearchRestaurants();
            // Missing extras become an empty bundle, so the list's arguments are never null.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, LIST_TAG).commit();
        }
    }

    private SearchRestaurants getList() {
        return (SearchRestaurants) getSupportFragmentManager().findFragmentByTag(LIST_TAG);
    }

    /**
     * A second call while the filter sheet is attached moves it up or down instead.
     */
    public void showFilterFragment(String type, HashMap<String, String> activeFilters) {
        // A sheet that is already attached is paged up or down rather than replaced.
        if (filterFragment != null && filterFragment.isAdded()) {
            filterFragment.filterPageUpOrDown();
        } else {
            filterFragment = SearchFilterFragment.newInstance(type, activeFilters);
            getFragmentManager().beginTransaction().add(R.id.filter_fragment, filterFragment, FILTER_TAG).commit();
            // Runs the add immediately so isAdded() is already true on the next call, which then
            // pages the sheet instead of adding another.
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void passFilterData(HashMap<String, String> filterQueries, int locationId) {
        SearchRestaurants list = getList();
        if (list != null) {
            // A locationId of 0 or less leaves the delivery subzone as it is and only passes the
            // filter queries on.
            if (locationId > 0)
                list.updateDeliverySubZone(locationId);
            list.passFilterData(filterQueries);
        }
    }

    public void startLocationSelectionFragment(String callSource) {
        Intent intent = new Intent(this, LocationSelectionActivity.class);
        intent.putExtra("LocationSelectionFragment", true);
        intent.putExtra("call_source", callSource);
        startActivityForResult(intent, ZUtil.REQUEST_CODE_SELECT_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 carries a chosen address and 102 a chosen locality; either moves the list there.
        if (requestCode == ZUtil.REQUEST_CODE_SELECT_LOCATION && data != null) {
            // Stays 0 for any other result code or for a missing address, and then nothing is
            // passed to the list.
            int subzoneId = 0;
            if (resultCode == 101 && data.getBundleExtra("addressSelectedBundle") != null) {
                UserAddress address = (UserAddress) data.getBundleExtra("addressSelectedBundle").get("BUNDLE_KEY_SELECTED_ADDRESS");
                if (address != null)
                    subzoneId = address.getDeliverySubzoneId();
            } else if (resultCode == 102) {
                subzoneId = data.getIntExtra("BUNDLE_KEY_LOCALITY_ID", 0);
            }
            if (subzoneId > 0)
                passFilterData(null, subzoneId);
        }
    }

    public void showLocality() {
        findViewById(R.id.locality_header_container).setVisibility(View.VISIBLE);
    }

    /**
     * The header reads "TAG - subzone" when the address has a tag.
     */
    public void displayLocalityFromResponse(String deliverySubzoneName, String cityName, int deliverySubzoneId, String addressLocalityTag, int cityId) {
        String name = "";
        // A tag "home" with subzone "Sector 5" gives "HOME - Sector 5". A blank tag gives the
        // subzone alone, and no tag and no subzone hide the header.
        if (addressLocalityTag != null && addressLocalityTag.trim().length() > 0)
            name = addressLocalityTag.toUpperCase() + " - ";
        if (deliverySubzoneName != null)
            name += deliverySubzoneName;
        ((TextView) findViewById(R.id.locality_header)).setText(name);
        findViewById(R.id.locality_header_container).setVisibility(name.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back, so the filter sheet and the list get the same chance
            // to consume it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The filter sheet gets the press first, and if it consumes it the list and the activity
        // are not asked.
        if (filterFragment != null && filterFragment.isAdded() && filterFragment.onBackPressed())
            return;
        SearchRestaurants list = getList();
        // The activity closes only when there is no list or the list does not consume the press.
        if (list == null || !list.onBackPressed())
            super.onBackPressed();
    }
}
