/*
 * Lists nearby restaurants for a position and city stored in preferences, with the distance to
 * each, in a dark list that has page-up and page-down buttons. onViewCreated styles the list,
 * wires the scroll buttons and starts NearbyListTask. The task fetches in the background, sets a
 * distance and a rounded label on each restaurant, and on the UI thread either installs a
 * CarListAdapter or shows a retry view. Tapping a row opens that restaurant's page. Both the back
 * button and a row tap reset BoschMainActivity.nearByMode to 0.
 */
package com.application.zomato.bosch.fragment;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.bosch.BoschMainActivity;
import com.application.zomato.bosch.TestActivity;
import com.application.zomato.bosch.adapters.CarListAdapter;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.common.AppPrefs;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;

/**
 * A list of restaurants near the stored Bosch location.
 */
public class CarNearByFragment extends ListFragment {

    private View rootView;
    private ListView listView;
    private NearbyListTask loadTask;
    private CarListAdapter adapter;
    private ZomatoApp app;
    private LinearLayout scrollUpButton;
    private LinearLayout scrollDownButton;
    /**
     * Looked up from app.cityId rather than the bosch_city preference the task sends, and passed
     * to the adapter.
     */
    private CityInfo cityInfo;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment CarNearByFragment.
     */
    public static Fragment newInstance() {
        return new CarNearByFragment();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment.
     */
    public CarNearByFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ZomatoHelper.logInfo("boschdebug", "in CarNearFragment.");
        // A retained instance keeps these fields across activity recreation, though onCreateView
        // still runs again and rebuilds the view.
        setRetainInstance(true);

        app = ZomatoApp.getInstance();
        cityInfo = app.getCityById(app.cityId);
        rootView = inflater.inflate(R.layout.bosch_collection_list, container, false);
        rootView.setBackgroundColor(Color.BLACK);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
                BoschMainActivity.nearByMode = 0;
                getActivity().findViewById(R.id.bosch_main).setVisibility(View.VISIBLE);
            }
        });

        scrollUpButton = (LinearLayout) rootView.findViewById(R.id.scroll_up);
        scrollDownButton = (LinearLayout) rootView.findViewById(R.id.scroll_down);
        // The down button is shown at once, before the first scroll callback decides its
        // visibility.
        scrollDownButton.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ListFragment's getListView needs a ListView with the android list id in the inflated
        // layout, or it throws.
        listView = getListView();
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(0x00000000));
        getListView().setBackgroundColor(Color.parseColor("#a0000000"));
        setupScrolling();
        // A fresh task is started each time the view is created.
        loadTask = new NearbyListTask(getActivity());
        loadTask.execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Relies on the row view's tag being a Restaurant2; any other tag throws
        // ClassCastException, and a null tag fails at getId.
        Restaurant2 restaurant = (Restaurant2) v.getTag();

        Bundle extras = new Bundle();
        extras.putString("Source", "Search Results");
        extras.putInt("res_id", restaurant.getId());
        Intent intent = new Intent(getActivity().getApplicationContext(), TestActivity.class);
        intent.putExtra("Init", extras);
        intent.putExtra("REST", restaurant);

        startActivity(intent);
        BoschMainActivity.nearByMode = 0;

        super.onListItemClick(l, v, position, id);
    }

    private void setupScrolling() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // The up button is hidden only when the first item is at the top.
                if (firstVisibleItem == 0) {
                    scrollUpButton.setVisibility(View.GONE);
                    // Disable the up scroller
                } else {
                    scrollUpButton.setVisibility(View.VISIBLE);
                    // Enable the up scroller
                }
                // The down button is hidden once the last item is visible; for example, first 15
                // plus 5 visible equals a total of 20. An empty list gives 0 + 0 == 0, which also
                // hides it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Disable the down scroller
                    scrollDownButton.setVisibility(View.GONE);
                } else {
                    // Enable the down scroller
                    scrollDownButton.setVisibility(View.VISIBLE);
                }
            }
        });

        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible span minus one; adding one moves a full page. With rows 10 to 14
                // visible, height is 4, so up targets 5.
                int height = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                listView.smoothScrollToPosition(listView.getFirstVisiblePosition() - (height + 1));
            }
        });

        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int height = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                // With rows 10 to 14 visible, down targets 15, the first row just below the
                // screen.
                listView.smoothScrollToPosition(listView.getFirstVisiblePosition() + (height + 1));
            }
        });
    }

    public class NearbyListTask extends AsyncTask<Void, Void, Void> {

        private SharedPreferences preferences;
        private ArrayList<Restaurant2> restaurants;
        private Location location;
        private int cityId;
        SearchResponse results;

        /**
         * The position and city are read from preferences when the task is built, defaulting to
         * 0.0 and city 0, so a retry uses the values saved at that moment.
         */
        public NearbyListTask(Context context) {
            location = new Location("NEAR_BY");
            preferences = AppPrefs.getPreferences();
            cityId = preferences.getInt("bosch_city", 0);
            location.setLongitude(preferences.getFloat("bosch_longitude", 0.0f));
            location.setLatitude(preferences.getFloat("bosch_latitude", 0.0f));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadRestaurants(voids);
        }

        protected void onPostExecute(Void result) {
            showResults(result);
        }

        protected Void loadRestaurants(Void... params) {

            // Only cancellation is checked before fetching; unlike the map task, there is no
            // isAdded check here.
            if (!isCancelled()) {
                String url_user_param = "";
                int uid = preferences.getInt("uid", 0);
                if (uid > 0)
                    url_user_param = "&user_id=" + preferences.getInt("uid", 0);

                String toFetch = ApiClient.getBaseUrl() +
                        "search_restaurants.json?count=20&city_id=" + cityId +
                        url_user_param +
                        "&entity_id=" + Integer.toString(app.getCurrentEntity().getEntityId()) +
                        "&entity_type=" + app.getCurrentEntity().getEntityType() +
                        NetworkUtils.getLanguageParams() +
                        "&lat=" + location.getLatitude() +
                        "&lon=" + location.getLongitude();

                ZomatoHelper.logInfo("NEARBY", toFetch);
                results = (SearchResponse) RequestCache.fetchFresh(toFetch, "QueryArrayList", 86400);

                if (results != null) {

                    restaurants = results.getAllRestaurants();

                    for (Restaurant2 r : restaurants) {
                        ZomatoHelper.logInfo("NEARBY", r.getAddress());
                        // && binds tighter than ||, so a restaurant at exactly 0,0, or a missing
                        // search location, gets a null distance.
                        if ((r.getLatitude() == 0) && (r.getLongitude() == 0) || location == null) {
                            r.setDistanceFromLoc(null);
                        } else {
                            // This local array shadows the results field; Location.distanceBetween
                            // writes the distance in metres into index 0.
                            float[] results = new float[2];
                            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                                    r.getLatitude(), r.getLongitude(), results);
                            r.setDistanceFromLoc((int) (results[0]) + " m");
                            // The label rounds down to a multiple of 20; 1234.7 m gives "1234 m"
                            // and "About 1220 metres" (1234 / 20 = 61, times 20).
                            r.setLocationLabel("About " + (((int) results[0]) / 20) * 20 + " metres");
                        }
                    }
                }
            }
            return null;
        }

        protected void showResults(Void result) {

            // The base onPostExecute is called before the isCancelled check. A load that finishes
            // after the fragment was left touches nothing.
            super.onPostExecute(result);

            if (!isCancelled() && isAdded()) {

                // A failed fetch leaves restaurants null, and an empty list is treated the same
                // way: both show the no-data view.
                if ((restaurants != null) && (restaurants.size() > 0)) {

                    rootView.findViewById(R.id.collection_page_no_data_container).setVisibility(View.GONE);
                    adapter = new CarListAdapter(getActivity(), restaurants,
                            location, cityInfo);
                    rootView.findViewById(R.id.loading).setVisibility(View.GONE);

                    // Finally set the adapter
                    if (adapter != null)
                        setListAdapter(adapter);
                    // Down is shown again because the new adapter fills the list from the top.
                    scrollDownButton.setVisibility(View.VISIBLE);
                } else {

                    rootView.findViewById(R.id.collection_page_no_data_container).setVisibility(View.VISIBLE);
                    // A retry runs a new task on the thread pool only when connected; taps while
                    // offline do nothing.
                    rootView.findViewById(R.id.collection_no_data_retry_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(NetworkUtils.isNetworkConnected(getActivity()))
                                new NearbyListTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }
            }
        }
    }
}
