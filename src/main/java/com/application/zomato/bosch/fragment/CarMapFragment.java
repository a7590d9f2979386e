/*
 * Shows a map with a dot at the device's position and one pin per restaurant from a nearby search,
 * and opens a restaurant's page when its pin is tapped. onResume sets a map-loaded listener, and
 * that callback creates the map reference and pin list, sets the marker click handler, and passes
 * this fragment to BoschMainActivity through setLocationListener. After that, onLocationChanged
 * recenters the camera, redraws the dot and starts NearbyRestaurantsTask, which fetches in the
 * background and replaces the pins on the UI thread. onRestaurantsChanged replaces the pins from a
 * list the activity supplies. All of these paths share map, pinMarkers and searchResults, so they
 * depend on the map-loaded callback having run first.
 */
package com.application.zomato.bosch.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.bosch.BoschMainActivity;
import com.application.zomato.bosch.TestActivity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchResponse;
import com.application.zomato.common.AppPrefs;
import com.bosch.myspin.serversdk.maps.MySpinBitmapDescriptorFactory;
import com.bosch.myspin.serversdk.maps.MySpinCameraUpdate;
import com.bosch.myspin.serversdk.maps.MySpinCameraUpdateFactory;
import com.bosch.myspin.serversdk.maps.MySpinLatLng;
import com.bosch.myspin.serversdk.maps.MySpinMap;
import com.bosch.myspin.serversdk.maps.MySpinMapView;
import com.bosch.myspin.serversdk.maps.MySpinMarker;
import com.bosch.myspin.serversdk.maps.MySpinMarkerOptions;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives onLocationChanged and onRestaurantsChanged only after the map-loaded callback hands
 * this fragment to the activity, and onStop removes it again.
 */
public class CarMapFragment extends Fragment implements BoschMainActivity.BoschLocationListener {

    private View rootView;
    private MySpinMapView mapView;
    private MySpinMap map;
    /**
     * The single current-position dot; each location update removes the old one before adding a
     * new one.
     */
    private MySpinMarker locationMarker;
    private ZomatoApp app;
    private SharedPreferences preferences;
    /**
     * The most recent fetch task; the close button cancels it so a late result is not drawn.
     */
    private NearbyRestaurantsTask loadTask;
    /**
     * Written on the background thread in loadRestaurants and read on the UI thread in
     * showResults.
     */
    private ArrayList<Restaurant2> restaurants;
    /**
     * Stays null until the map-loaded callback creates it, so pin code must not run before the map
     * has loaded.
     */
    private CopyOnWriteArrayList<MySpinMarker> pinMarkers;
    /**
     * The list that marker taps are matched against; both onRestaurantsChanged and showResults
     * replace it.
     */
    private ArrayList<Restaurant2> searchResults;

    public CarMapFragment() {
        super();
    }

    public static Fragment newInstance() {
        return new CarMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ZomatoHelper.logInfo("boschdebug", "in CarMapFragment.");

        rootView = inflater.inflate(R.layout.bosch_map_fragment, container, false);

        mapView = (MySpinMapView) rootView.findViewById(R.id.map);

        preferences = AppPrefs.getPreferences();
        // Closing cancels any running fetch, removes the fragment tagged "Map", pops the back
        // stack and shows the main Bosch view again.
        rootView.findViewById(R.id.close_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loadTask != null)
                {
                    loadTask.cancel(true);
                }
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                CarMapFragment f = (CarMapFragment) fragmentManager.findFragmentByTag("Map");
                if(f != null) {
                    fragmentManager.beginTransaction().remove(f).commit();
                }
                fragmentManager.popBackStack();
                getActivity().findViewById(R.id.bosch_main).setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where no view was created, because mapView is only assigned in
        // onCreateView.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The listener is set on every resume, so the map setup in the loaded callback can run
        // again after a pause.
        mapView.setOnMapLoadedListener(mapReadyListener);
    }

    @Override
    public void onLocationChanged(final Location location) {

        // A null location is ignored, which leaves the dot, the camera and the pins unchanged.
        if (location != null) {
            if (locationMarker != null) {
                locationMarker.remove();
            }

            // The camera is first centered on the position, and the second moveCamera call then
            // sets zoom level 15.
            MySpinCameraUpdate cameraUpdate =
                    MySpinCameraUpdateFactory.newLatLng(
                            new MySpinLatLng(location.getLatitude(), location.getLongitude()));

            MySpinLatLng ll = new MySpinLatLng(location.getLatitude(), location.getLongitude());
            MySpinMarkerOptions options = new MySpinMarkerOptions();
            options.position(ll);

            options.icon(MySpinBitmapDescriptorFactory.fromAsset("dot.png"));
            options.visible(true);
            locationMarker = map.addMarker(options);

            map.moveCamera(cameraUpdate);
            map.moveCamera(MySpinCameraUpdateFactory.zoomTo((float) 15));
            // Each update builds a new task and overwrites the reference to the previous one.
            loadTask = new CarMapFragment.NearbyRestaurantsTask(getActivity(), location);
            if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())){
                loadTask.execute();
            }else{
                // When offline, the map is hidden and the no-data view is shown with a retry
                // handler, and no fetch is started.
                getActivity().findViewById(R.id.map).setVisibility(View.GONE);
                getActivity().findViewById(R.id.car_map_page_no_data_container).setVisibility(View.VISIBLE);
                // The retry handler captures the final location parameter, so a retry searches
                // around the position from this update.
                getActivity().findViewById(R.id.car_map_no_data_retry_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            getActivity().findViewById(R.id.car_map_page_no_data_container).setVisibility(View.GONE);
                            getActivity().findViewById(R.id.map).setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.close_action).setVisibility(View.VISIBLE);
                            // An AsyncTask can be executed only once, so each tap runs a
                            // new task.
                            loadTask = new CarMapFragment.NearbyRestaurantsTask(getActivity(), location);
                            loadTask.execute();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRestaurantsChanged(ArrayList<Restaurant2> searchResults, Location location) {
        this.searchResults = searchResults;
        if (searchResults != null) {
            for (MySpinMarker m : pinMarkers) {
                if (m != null) {
                    m.remove();
                }
            }
            pinMarkers.clear();

            for (Restaurant2 restaurant : searchResults) {
                MySpinLatLng ll = new MySpinLatLng(restaurant.getLatitude(), restaurant.getLongitude());
                MySpinMarkerOptions options = new MySpinMarkerOptions();
                options.position(ll);
                options.icon(MySpinBitmapDescriptorFactory.fromAsset("pin_res@2x_23.5x32.png"));
                options.visible(true);
                options.title(restaurant.getName());

                pinMarkers.add(map.addMarker(options));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BoschMainActivity) getActivity()).removeLocationListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = ZomatoApp.getInstance();

    }

    private MySpinMapView.OnMapLoadedListener mapReadyListener = new MySpinMapView.OnMapLoadedListener() {

        @Override
        public void onMapLoadedListener() {
            // The pin list and the map are created here, before this callback registers for
            // location updates, so the later callbacks always find both set.
            pinMarkers = new CopyOnWriteArrayList<>();
            map = mapView.getMap();
            map.setMapType(1);
            map.setOnMarkerClickListener(new MySpinMap.OnMarkerClickListener() {
                private Restaurant2 selected;

                @Override
                public boolean onMarkerClick(MySpinMarker marker) {
                    marker.showInfoWindow();
                    // Each tap clears the previous selection, so a title that matches nothing
                    // opens no page.
                    selected = null;
                    // Markers are matched to restaurants by their title
                    if (searchResults != null) {
                    for (Restaurant2 res : searchResults) {
                        // The first restaurant whose name equals the title is chosen; with two
                        // restaurants named the same, the one earlier in searchResults always
                        // wins.
                        if (res.getName().equals(marker.getTitle())) {
                            selected = res;
                            ZomatoHelper.logInfo("MATCH", res.getName());
                            break;
                        } else {
                            ZomatoHelper.logInfo("MATCH", "UN: " + res.getName());
                        }
                    }
                    }

                    if (selected != null) {
                        // The page is launched with an "Init" bundle holding the source label and
                        // res_id, and with the restaurant itself under "REST".
                        Bundle extras = new Bundle();
                        extras.putString("Source", "Search Results");
                        extras.putInt("res_id", selected.getId());
                        Intent intent = new Intent(getActivity().getApplicationContext(), TestActivity.class);
                        intent.putExtra("Init", extras);
                        intent.putExtra("REST", selected);
                        startActivity(intent);
                    }
                    // Returning true consumes the tap.
                    return true;
                }
            });

            // The activity is null when the fragment is detached; if the cast or registration
            // throws, the error is swallowed and the fragment gets no location updates.
            if (getActivity() != null) {
                try {
                    ((BoschMainActivity) getActivity()).setLocationListener(CarMapFragment.this);
                } catch (Exception ignored) {

                } catch (Error ignored) {

                }
            }
        }
    };

    /**
     * One-shot fetch of nearby restaurants for a given location; a new instance is needed for each
     * run.
     */
    public class NearbyRestaurantsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in the background and checked in showResults to choose between drawing pins and
         * showing the no-data view.
         */
        SearchResponse results;
        private Location location;
        private int cityId;

        @Override
        protected Void doInBackground(Void... voids) {
            return loadRestaurants(voids);
        }

        /**
         * Runs on the UI thread and hands off to showResults.
         */
        protected void onPostExecute(Void result) {
            showResults(result);
        }

        public NearbyRestaurantsTask(Context context, Location location) {
            this.location = location;
            // The city comes from the "bosch_city" preference and falls back to 1.
            cityId = preferences.getInt("bosch_city", 1);
        }

        protected Void loadRestaurants(Void... params) {

            // Nothing is fetched if the task was cancelled, the fragment is detached or there is
            // no location; results then stays null and showResults shows the no-data view.
            if (!isCancelled() && isAdded() && location != null) {
                String url_user_param = "";
                try {
                    // user_id is appended only for a positive uid; with uid 0 the URL has no user
                    // parameter.
                    int uid = preferences.getInt("uid", 0);
                    if (uid > 0)
                        url_user_param = "&user_id=" + preferences.getInt("uid", 0);

                    // For example, with cityId 1 and uid 0 this builds base +
                    // "search_restaurants.json?count=20&city_id=1", then the language parameters,
                    // entity_id, entity_type, lat and lon.
                    String toFetch = ApiClient.getBaseUrl() +
                            "search_restaurants.json?count=20&city_id=" + cityId +
                            url_user_param +
                            NetworkUtils.getLanguageParams() +
                            "&entity_id=" + Integer.toString(app.getCurrentEntity().getEntityId()) +
                            "&entity_type=" + app.getCurrentEntity().getEntityType() +
                            "&lat=" + location.getLatitude() +
                            "&lon=" + location.getLongitude();

                    ZomatoHelper.logInfo("NEARBY", toFetch);
                    results = (SearchResponse) RequestCache.fetchFresh(toFetch, "QueryArrayList", 86400);

                } catch (NullPointerException e) {

                    return null;
                }

                if (results != null) {
                    // Stored in the outer field so showResults, on the UI thread, can draw it.
                    restaurants = results.getAllRestaurants();
                    for (Restaurant2 r : restaurants) {
                        ZomatoHelper.logInfo("NEARBY", r.getLatitude() + ", " + r.getLongitude());
                    }
                }

            }
            return null;
        }

        protected void showResults(Void result) {

            // A cancelled task or a detached fragment draws nothing.
            if (!isCancelled() && isAdded()) {

                if ((results != null) && (results.getAllRestaurants().size() > 0)) {

                    getActivity().findViewById(R.id.map).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.close_action).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.car_map_page_no_data_container).setVisibility(View.GONE);
                    // Old pins are removed before new ones are added, so repeated location updates
                    // do not stack pins.
                    for (MySpinMarker m : pinMarkers) {
                        if (m != null) {
                            m.remove();
                        }
                    }
                    pinMarkers.clear();
                    // Marker taps are matched against this list from now on.
                    searchResults = restaurants;
                    int c = 0;
                    ZomatoHelper.logInt("jdoe",restaurants.size());
                    for (Restaurant2 r : restaurants) {
                        MySpinLatLng ll = new MySpinLatLng(r.getLatitude(), r.getLongitude());
                        MySpinMarkerOptions options = new MySpinMarkerOptions();
                        options.position(ll);
                        // getEstablishmentTypes() is logged here only when it is not null.
                        if (r.getEstablishmentTypes() != null) {
                            for (String s:r.getEstablishmentTypes()) {
                                ZomatoHelper.logInfo("MAP",s);
                            }
                        }
                        c++;
                        ZomatoHelper.logInfo("jdoe", String.valueOf(r.getEstablishmentTypes()));
                        // Only restaurants with a non-empty establishment type list get a pin; of
                        // 20 results where 5 have none, 15 pins are drawn.
                        if(r.getEstablishmentTypes()!=null && !r.getEstablishmentTypes().isEmpty()) {
                            options.icon(MySpinBitmapDescriptorFactory.fromAsset("pin_res@2x_23.5x32.png"));
                            options.title(r.getName());
                            pinMarkers.add(map.addMarker(options));
                        }
                    }
                } else {
                    // Null or empty results hide the map; the "Something went wrong" text is set
                    // only when the network is connected, and otherwise the layout's own text
                    // stays.
                    getActivity().findViewById(R.id.map).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.car_map_page_no_data_container).setVisibility(View.VISIBLE);
                    if(NetworkUtils.isNetworkConnected(getActivity()))
                        ((TextView)getActivity().findViewById(R.id.car_map_no_data_text)).setText("Something went wrong");
                }
                super.onPostExecute(result);
            }
        }
    }

}
