/*
 * Shows one restaurant on a Google map with a pin, a slide-up directions panel and an Uber ride
 * button that fetches a fare estimate and can book a ride. onCreate reads the restaurant from the
 * intent and registers with the app-wide location listener. initRestaurantViews then builds the
 * Uber callbacks, the ride manager and the map. The first location fix starts a directions request
 * whose result reaches updateDirections, which fills and slides up the panel and then schedules a
 * one-time recentring. The Uber flow runs through uberEstimateCallback, which hands over to
 * uberBookCallback when the user asked to book. Shared flags such as uberInProgress, destroyed and
 * resumed keep requests from overlapping and keep views from being touched after teardown.
 */
package com.application.zomato.restaurant;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.AppUtils;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Route;
import com.application.zomato.data.RouteList;
import com.application.zomato.tracking.AnalyticsTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zomato.android.book.uber.UberRide;
import com.zomato.android.book.uber.UberHelper;
import com.zomato.android.book.uber.UberRideManager;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.model.Restaurant2;

import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.Snippets.RestaurantSnippetSmall;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.PermissionHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ActivityCallback so the app's location listener can deliver fixes, losses, timeouts
 * and failures here; the registration is added in onCreate and removed in onDestroy.
 */
public class MapsActivity extends ZToolBarActivity implements ActivityCallback {
    private final int requestCode = 339;
    /**
     * Set by setUberButtonVisible; onLocationFailed and showLocationNotDetected only reset the
     * spinner while the button is shown.
     */
    boolean uberButtonShown = false;
    /**
     * True only after the user taps the Uber button; it tells the estimate callback to go on and
     * book instead of just showing the estimate.
     */
    boolean uberBookingRequested = false;
    private GoogleMap map;
    private Location lastLocation;
    /**
     * Stays (-1, -1) until applyRestaurant or initRestaurantViews copies the restaurant's
     * coordinates.
     */
    private LatLng restaurantLocation = new LatLng(-1, -1);
    private int restaurantId;
    private int countryId;
    private CityInfo city;
    /**
     * Replaced by each ride-manager result; when it is non-empty, setUberButtonVisible reveals the
     * button container straight away.
     */
    private ArrayList<UberRide> uberCabs = new ArrayList<UberRide>();
    private ZomatoApp app;
    /**
     * True while a ride-manager request is running; every start path checks it so a second request
     * is not started on top of the first.
     */
    private boolean uberInProgress = false;
    private String restaurantName = "";
    private Restaurant2 restaurant;
    private UberRideManager uberRideManager;
    private ViewGroup infoWindowView;
    private RestaurantSnippetSmall infoWindowSnippet;
    private RouteList directions;
    private LinearLayout controlsContainer, controlsErrorContainer;
    private View touchLayer, controlsHeader;
    private Toolbar toolbar;
    private double drivingDistance;
    /**
     * Set by the touch layer on any touch; once true, centerOnRestaurant does nothing, so
     * automatic centring never overrides the user's panning.
     */
    private boolean mapTouched = false;
    /**
     * Makes the delayed centring in scheduleMapCentering happen at most once.
     */
    private boolean cameraCentered = false;
    /**
     * True during the initial zoom to the pin; the panel's slide-in only schedules centring when
     * this is false, so the two camera moves don't fight.
     */
    private boolean cameraAnimating = false;
    private boolean controlsVisible = false;
    /**
     * Limits directions fetching and the storing of lastLocation to the first fix this activity
     * receives.
     */
    private boolean firstFixReceived = false;
    /**
     * Cleared by showLocationNotDetected; while it is false, updateDirections shows the error
     * container in place of the route header.
     */
    private boolean locationAvailable = true;
    /**
     * Tracks which target the my-location button moves to next; it alternates between the user's
     * fix and the pin.
     */
    private boolean cameraOnRestaurant = false;
    private boolean destroyed = false;
    private boolean resumed = false;

    /**
     * Set once showUberLoading runs; showLocationNotDetected only shows its toast after loading
     * was requested.
     */
    private boolean uberLoadingRequested = false;

    /**
     * Set when the user cancels the location-settings prompt (request code 1); after that,
     * onResume and initRestaurantViews no longer enable the my-location layer or restart loading.
     */
    private boolean locationSettingsDeclined = false;

    /**
     * On the first resume with permission granted, this is only set, because initRestaurantViews
     * has already called showUberLoading; later resumes, such as returning from settings, start
     * loading again.
     */
    private boolean locationPermissionSeen = false;

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * which truncates to 26.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Swaps the Uber title for a spinner and activates the app location listener. It asks the app
     * for a location check unless locationMode is 6 or a ride request is already running.
     */
    private void showUberLoading() {
        if (destroyed) {
            return;
        }
        uberLoadingRequested = true;
        findViewById(R.id.uber_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.uber_title).setVisibility(View.INVISIBLE);

        // started the loading
        app.locationListener.active = true;

        if (app.locationMode != 6 && !uberInProgress) {
            app.startLocationCheck(this);
        }
    }

    /**
     * Stores the restaurant so onRestoreInstanceState can rebuild the screen when the activity is
     * recreated; putSerializable requires Restaurant2 to be Serializable.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("restaurant", restaurant);
        }
    }

    /**
     * Runs after onCreate, so it reapplies the saved restaurant and reruns initRestaurantViews
     * even when the intent carried no extras.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("restaurant") && savedInstanceState.getSerializable("restaurant") != null) {
                restaurant = (Restaurant2) savedInstanceState.getSerializable("restaurant");
                applyRestaurant(restaurant);
                initRestaurantViews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before any restaurant is applied, because initRestaurantViews
        // and setupMap use touchLayer, controlsHeader and the containers.
        setContentView(R.layout.activity_maps_respage);
        touchLayer = findViewById(R.id.map_touch_layer);
        controlsContainer = (LinearLayout) findViewById(R.id.map_controls_container);
        controlsHeader = findViewById(R.id.map_controls_header);
        controlsErrorContainer = (LinearLayout) findViewById(R.id.map_controls_error_container);
        Bundle extras = getIntent().getExtras();

        // The app instance must be set before applyRestaurant, which looks up the city through it.
        app = ZomatoApp.getInstance();

        // Without a restaurant extra, restaurant stays null and initRestaurantViews does nothing.
        if (extras != null && extras.containsKey("restaurant")) {
            restaurant = (Restaurant2) extras.getSerializable("restaurant");
            if (restaurant != null) {
                applyRestaurant(restaurant);
            }
        }
        app.locationListener.addCallback(this);

        setupToolbar();

        initRestaurantViews();
    }


    /**
     * Copies the restaurant's position, name, ids and city into fields. The city comes from
     * app.getCityById; if that yields null, onResume skips the Uber visibility decision and
     * fetchDirections does nothing.
     */
    private void applyRestaurant(Restaurant2 restaurant) {
        if (restaurant != null) {
            restaurantLocation = new LatLng(restaurant.getLatitude(), restaurant.getLongitude());
            restaurantName = restaurant.getName();
            restaurantId = restaurant.getId();
            countryId = restaurant.getCountryID();
            city = app.getCityById(restaurant.getCityId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        // Request code 1 carries the answer to the location-settings prompt. OK restarts Uber
        // loading, cancel records the refusal, and any other request code is ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        AppUtils.logInfo("zll", "User agreed to make required location settings changes.");
                        showUberLoading();
                        break;
                    case Activity.RESULT_CANCELED:
                        AppUtils.logInfo("zll", "User chose not to make required location settings changes.");
                        locationSettingsDeclined = true;
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // The button is hidden when the app has a non-zero coordinate while the user's city
        // differs from the restaurant's and isNear reports 100 km or more. It is also hidden when
        // the city has no Uber or the restaurant is opening soon or temporarily closed. For
        // example, a user at (0, 0) is never hidden by the location test, so only the city and
        // restaurant flags decide.
        if (app != null && restaurant != null && city != null) {
            if ((((app.latitude == 0 && app.longitude == 0 && app.currentCityId <= 0)
                    || (restaurant.getCityId() != app.currentCityId
                    && !isNear(app.latitude, app.longitude,
                    restaurant.getLatitude(), restaurant.getLongitude())))
                    && (app.latitude != 0 || app.longitude != 0))
                    || (city == null || !city.hasUber() || restaurant.isOpeningSoon() || restaurant.isTempClosedFlag())) {
                setUberButtonVisible(false);
            } else {
                setUberButtonVisible(true);
            }
        }

        // Only with fine-location permission and settings not declined does a resume restart
        // loading and turn on the map's my-location layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (!locationSettingsDeclined) {
                if (locationPermissionSeen) {
                    showUberLoading();
                    if (map != null) {
                        map.setMyLocationEnabled(true);
                    }
                } else {
                    locationPermissionSeen = true;
                }
            }
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.maps_toolbar);
        setToolbarTitle(toolbar, ResourceUtils.getString(R.string.title_activity_maps));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    /**
     * Home goes back; the settings item is consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the map only once. getMap returns null when Google Play services cannot provide a
     * map, and the activity then shows a toast and finishes. The touch, ripple and click listeners
     * after the inner block are reattached on every call.
     */
    private void setupMap() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (map == null) {
                //display error that Update google Play services
                Toast.makeText(this, getResources().getString(R.string.update_google_play_services), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (map != null) {
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);

                MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);


                mapWrapperLayout.init(map, dpToPx(this, 10));

                // The info-window view is inflated once and reused for every marker info request;
                // the snippet is bound to the restaurant only here.
                infoWindowView = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_info_window, null);
                infoWindowSnippet = (RestaurantSnippetSmall) infoWindowView.findViewById(R.id.info_window_restaurant);
                infoWindowSnippet.setRestaurant(restaurant);

                // Toggles the camera between the user's first fix and the pin. Returning true
                // suppresses the default my-location behaviour, and nothing happens until a fix
                // exists.
                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        if (lastLocation != null) {
                            if (cameraOnRestaurant) {
                                map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                                cameraOnRestaurant = false;
                            } else {
                                map.animateCamera(CameraUpdateFactory.newLatLng(restaurantLocation));
                                cameraOnRestaurant = true;
                            }
                        }
                        return true;
                    }
                });


                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Returning null here makes the map draw its default window frame around the
                    // view from getInfoContents.
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {

                        mapWrapperLayout.setMarkerInfo(marker, infoWindowView);
                        return infoWindowView;
                    }
                });
            }
            addRestaurantMarker();
        }

        // Returning false lets the touch pass on to the map; the layer only records that the user
        // touched it.
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mapTouched = true;
                return false;
            }
        });
        ViewUtils.applyRippleSquareBackground(controlsHeader, ContextCompat.getColor(this, R.color.color_white), 0.98f,
                false, this, getResources().getDimensionPixelOffset(R.dimen.zbutton_corner_radius),
                getResources().getDimensionPixelOffset(R.dimen.default_separator_height),
                ContextCompat.getColor(this, R.color.color_light_grey_with_alpha));
        ViewUtils.applyRippleSquareBackground(findViewById(R.id.uber_button_container), ContextCompat.getColor(this, R.color.color_white)
                , 0.98f, false, this, getResources().getDimensionPixelOffset(R.dimen.zbutton_corner_radius), getResources().getDimensionPixelOffset(R.dimen.default_separator_height),
                ContextCompat.getColor(this, R.color.color_light_grey_with_alpha));
        // Tapping the directions header opens turn-by-turn driving directions in an external maps
        // app.
        controlsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDirections("DRIVING");
            }
        });

        // Tapping the info window opens external driving directions only while no fix has arrived,
        // since the in-app panel can't show a route yet.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (lastLocation == null) {
                    openDirections("DRIVING");
                }
            }
        });
    }

    /**
     * Adds the pin and zooms to level 14 over 200 ms. cameraAnimating stays true until the
     * animation finishes or is cancelled, and any error is reported instead of thrown.
     */
    private void addRestaurantMarker() {
        try {
            if (map != null) {
                cameraAnimating = true;
                cameraOnRestaurant = true;

                MarkerOptions marker = new MarkerOptions().position(restaurantLocation).title(restaurantName);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));

                map.addMarker(marker);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        restaurantLocation, 14), 200, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        cameraAnimating = false;
                    }

                    @Override
                    public void onCancel() {
                        cameraAnimating = false;
                    }
                });
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Runs once directions exist, or with an empty route list when location is unavailable, so the
     * panel can still slide in showing the error.
     */
    private void updateDirections() {
        if (directions != null || !locationAvailable) {
            ArrayList<Route> routes = directions != null ? directions.getRoutes() : new ArrayList<Route>();
            boolean displayedRoutes = false;
            drivingDistance = 0.0;

            for (Route route : routes) {
                // Only DRIVING routes fill the header and decide on the Uber button; other modes
                // are ignored.
                if (route.getMode().name().equals("DRIVING")) {
                    ZTextView directionsText = (ZTextView) controlsHeader.findViewById(R.id.direction_text);
                    directionsText.setText(getResources().getString(R.string.directions_normal) + "  (" + route.getDistanceText() + ")");
                    displayedRoutes = true;

                    // Strips every character except digits and dots before parsing. "12.4 km"
                    // becomes 12.4 and "1,200 km" becomes 1200. If the result isn't a decimal, the
                    // distance checks for that route are skipped.
                    if (AppUtils.isDecimal(route.getDistanceText().replaceAll("[^0-9.]", ""))) {
                        drivingDistance = Double.parseDouble(route.getDistanceText().replaceAll("[^0-9.]", ""));
                    } else {
                        continue;
                    }
                    // Distances over 50 hide the button. At 50 or below, the button is only shown
                    // when the eligibility test passes and is never hidden here. For example, 12.4
                    // km with a matching city shows it, while 63 hides it.
                    if (drivingDistance > 50) {
                        setUberButtonVisible(false);
                    } else {
                        // check user is near the restaurant
                        if (restaurant != null && (((app.latitude != 0 || app.longitude != 0 || app.currentCityId > 0)
                                && (restaurant.getCityId() == app.currentCityId || isNear(app.latitude, app.longitude,
                                restaurant.getLatitude(), restaurant.getLongitude())))
                                || (app.latitude == 0 && app.longitude == 0))
                                && ((city != null && city.hasUber() && !restaurant.isTempClosedFlag() && !restaurant.isOpeningSoon()))) {
                            setUberButtonVisible(true);
                        }
                    }
                }
            }
            // The header appears only if at least one driving route was shown.
            if (displayedRoutes) {
                controlsHeader.setVisibility(View.VISIBLE);
            } else {
                controlsHeader.setVisibility(View.GONE);
            }

            // if location was not available show message that location is missing.
            if (!locationAvailable) {
                // INVISIBLE keeps the header's space in the layout, unlike GONE, so the error
                // container appears without the panel changing height.
                controlsErrorContainer.setVisibility(View.VISIBLE);
                controlsHeader.setVisibility(View.INVISIBLE);
                setUberButtonVisible(false);
            }
            controlsContainer.setVisibility(View.VISIBLE);
            controlsVisible = true;

            // Starts the panel pushed down by its own measured height and slides it to 0 over 200
            // ms. If the panel hasn't been measured yet, that height is 0 and no slide is visible.
            controlsContainer.setTranslationY(controlsContainer.getMeasuredHeight());
            controlsContainer.animate().translationY(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }  // unused

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Centring waits until the initial zoom has ended; otherwise the two
                    // animations would cancel each other.
                    if (!cameraAnimating) {
                        scheduleMapCentering();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Requests routes from the given fix to the restaurant, in kilometres unless the city uses
     * miles. A non-null result is stored and shown; a null result, or one that arrives while the
     * activity is finishing, gives an error toast.
     */
    public void fetchDirections(Location location) {
        if ((!isFinishing()) && (city != null)) {
            new RestaurantDistanceTask(this, new LatLng(location.getLatitude(), location.getLongitude()),
                    restaurantLocation, !city.useMiles()) {
                @Override
                protected void onDistanceResult(RouteList list) {
                    if (list != null && !MapsActivity.this.isFinishing()) {
                        directions = list;
                        updateDirections();
                    } else {
                        Toast.makeText(MapsActivity.this, MapsActivity.this.getResources().getString(R.string.error_directions), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void onLoadStart() {
                }
            }.start();
        }
    }


    private void trackEvent(String action) {
        AnalyticsTracker.sendEvent(this, "MapsActivity", action, "");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fix clears the unavailable state, but only the first fix fetches directions, sets
        // lastLocation and enables the my-location button; lastLocation keeps that first fix.
        locationAvailable = true;
        if (!firstFixReceived) {
            fetchDirections(location);
            firstFixReceived = true;
            lastLocation = location;
            if (map != null) {
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
        if (!destroyed) {
            // Uber estimates only start when the restaurant's city offers Uber and is also the
            // user's current city. The inner test is the same eligibility rule as in
            // updateDirections, and uberInProgress stops a repeat start on later fixes.
            if ((city != null && city.hasUber() && app != null && city.getId() == app.currentCityId)) {
                if ((((app.latitude != 0 || app.longitude != 0 || app.currentCityId > 0)
                        && (restaurant.getCityId() == app.currentCityId
                        || isNear(app.latitude, app.longitude,
                        restaurant.getLatitude(), restaurant.getLongitude())))
                        || (app.latitude == 0 && app.longitude == 0))
                        && ((city != null && city.hasUber() && !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag()))) {
                    findViewById(R.id.uber_progress).setVisibility(View.GONE);
                    findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.uber_button_container).setVisibility(View.VISIBLE);
                    if (!uberInProgress) {
                        uberInProgress = true;
                        try {
                            uberBookingRequested = false;
                            uberRideManager.setListener(uberEstimateCallback);
                            uberRideManager.start();
                        } catch (Throwable e) {
                            CrashReporter.logException(e);
                        }
                    }
                }
            } else {
                // A known city that isn't the user's current one hides the button.
                if (city != null && app != null && city.getId() != app.currentCityId) {
                    // hide uber button.
                    setUberButtonVisible(false);
                }
            }
        }
    }

    @Override
    public void onLocationFound() {
    }

    /**
     * Loss, timeout and unavailability are all reported the same way; found, stopped and reset
     * need no action here.
     */
    @Override
    public void onLocationLost() {
        showLocationNotDetected();
    }

    @Override
    public void onLocationStopped() {
    }

    /**
     * Offers the system location settings in a dialog and, if the button is shown, puts its title
     * back in place of the spinner.
     */
    @Override
    public void onLocationFailed() {
        createBackListener();
        if (!destroyed && uberButtonShown) {
            findViewById(R.id.uber_progress).setVisibility(View.GONE);
            findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationTimeout() {
        showLocationNotDetected();
    }

    @Override
    public void onLocationUnavailable() {
        showLocationNotDetected();
    }

    @Override
    public void onLocationReset() {

    }

    /**
     * Informs the user that the location could not be detected: the panel says so in place of the
     * directions, and a toast while the Uber button was loading.
     */
    private void showLocationNotDetected() {
        // Calling updateDirections with locationAvailable false slides in the panel with the error
        // container even though no directions were fetched.
        if (!destroyed) {
            locationAvailable = false;
            updateDirections();
        }
        if (!destroyed && uberButtonShown && uberLoadingRequested) {
            findViewById(R.id.uber_progress).setVisibility(View.GONE);
            findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Showing the button starts an estimate when the app has a non-zero coordinate and no request
     * is running. The container is only revealed here if cabs are already known; otherwise the
     * estimate callback reveals it. The seen event is tracked on every call with true.
     */
    private void setUberButtonVisible(boolean visible) {
        if (visible) {
            if (((app.latitude != 0) || (app.longitude != 0)) && !uberInProgress) {
                uberInProgress = true;

                try {
                    uberBookingRequested = false;
                    uberRideManager.setListener(uberEstimateCallback);
                    uberRideManager.start();
                } catch (Exception | Error e) {
                    CrashReporter.logException(e);
                }
            }
            if (uberCabs != null && !uberCabs.isEmpty()) {
                findViewById(R.id.uber_button_container).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.uber_button_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a request is running with its spinner showing. With
                    // no coordinate, a tap restarts location loading instead of booking.
                    if (!uberInProgress || (findViewById(R.id.uber_progress).getVisibility() != View.VISIBLE)) {
                        if (app.latitude == 0 && app.longitude == 0) {
                            showUberLoading();
                        } else {
                            findViewById(R.id.uber_progress).setVisibility(View.VISIBLE);
                            findViewById(R.id.uber_title).setVisibility(View.GONE);
                            uberInProgress = true;
                            try {
                                // Setting this before start makes the estimate callback chain
                                // straight into booking.
                                uberBookingRequested = true;
                                uberRideManager.setListener(uberEstimateCallback);
                                uberRideManager.start();
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            });
            uberButtonShown = true;
            trackEvent("UberButtonSeen");
        } else {
            findViewById(R.id.uber_button_container).setVisibility(View.GONE);
            uberButtonShown = false;
        }
    }

    /**
     * Maps the mode to the dirflg value: WALKING gives w, TRANSIT gives r, and anything else gives
     * d.
     */
    public void openDirections(String mode) {
        if (mode.equals("WALKING")) {
            mode = "w";
        } else if (mode.equals("TRANSIT")) {
            mode = "r";
        } else {
            mode = "d";
        }
        // Locale.ENGLISH keeps a dot as the decimal separator; %f gives six decimals, so (28.55,
        // 77.2) becomes daddr=28.550000,77.200000.
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f&dirflg=%s", restaurantLocation.latitude, restaurantLocation.longitude, mode);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // First targets the Google Maps app directly, then falls back to any app that can view the
        // URI, and shows a toast if neither can start.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (Throwable e) {
            try {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
            } catch (Throwable e2) {
                Toast.makeText(this, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Set first, so callbacks that arrive during or after teardown skip their view updates.
        destroyed = true;
        app.locationListener.removeCallback(this);
        super.onDestroy();
    }

    /**
     * Shows a cancelable dialog explaining the location error; OK opens the system location-source
     * settings and both buttons dismiss it.
     */
    public void createBackListener() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        View v = inflater.inflate(R.layout.maps_dialog_layout, null);
        ZTextView title = (ZTextView) v.findViewById(R.id.dialog_title);
        ZTextView text = (ZTextView) v.findViewById(R.id.dialog_text);
        ZButton ok = (ZButton) v.findViewById(R.id.ok);
        ZButton cancel = (ZButton) v.findViewById(R.id.cancel);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        title.setText(R.string.dialog_location_error_title);
        text.setText(R.string.dialog_location_error);
        builder.setView(v);
        builder.setCancelable(true);

        final AlertDialog dialog = builder.create();

        ok.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(viewIntent);
                        dialog.dismiss();
                    }
                }
        );

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );


        dialog.show();
    }

    /**
     * Moves the map centre down by half the panel's height so the pin sits above the panel. For
     * example, with a 400 px panel the offset is 200; a pin at screen y 800 gives a new centre at
     * y 1000, leaving the pin 200 px above the centre.
     */
    public void centerOnRestaurant() {
        if (!mapTouched && map != null) {
            LatLng target = restaurantLocation;
            final int offsetPx = controlsContainer.getMeasuredHeight() / 2;

            Projection projection = map.getProjection();
            Point screenPosition = projection.toScreenLocation(target);
            screenPosition.y += offsetPx;
            LatLng newCenter = projection.fromScreenLocation(screenPosition);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(newCenter, 14));
        }
    }

    /**
     * Runs 200 ms later on a Handler bound to the current thread's looper. It centres only once,
     * and only after the first fix has set lastLocation.
     */
    public void scheduleMapCentering() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastLocation != null && !cameraCentered) {
                    centerOnRestaurant();
                    cameraCentered = true;
                }
            }
        }, 200);
    }

    /***
     * Sets up the map, the Uber callbacks and the location state for the current restaurant.
     */
    private void initRestaurantViews() {
        if (restaurant != null) {
            restaurantLocation = new LatLng(restaurant.getLatitude(), restaurant.getLongitude());
            // The callbacks must exist before the ride manager is given a listener by any start
            // path.
            createUberCallbacks();
            // The ride manager receives the app's coordinates as known at this moment, together
            // with the restaurant's location.
            uberRideManager = new UberRideManager(this, new LatLng(app.latitude, app.longitude), restaurantLocation);
            setupMap();
            showUberLoading();
            // With no location provider switched on (locationMode 0) no fix will come.
            if (app.locationMode == 0) {
                showLocationNotDetected();
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                if (!locationSettingsDeclined) {
                    if (map != null) {
                        map.setMyLocationEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * The estimate callback drives the button's text and visibility; the booking callback takes
     * over only after a tap asked to book.
     */
    private ResultCallback2 uberEstimateCallback, uberBookCallback;

    private void createUberCallbacks() {
        uberEstimateCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                // Clears the previous result before a new estimate and shows the spinner only
                // while resumed and not destroyed.
                if (uberCabs != null) {
                    uberCabs.clear();
                }
                if (resumed && !destroyed) {
                    findViewById(R.id.uber_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.uber_title).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onSuccess(Object result) {

                // Picks the cab with the smallest duration, in seconds, and converts it to whole
                // minutes by integer division. For durations 300, 130 and 420, the choice is 130,
                // which gives 2 minutes; 59 seconds gives 0, which uses the plural text, and only
                // exactly 1 uses the singular.
                uberCabs = (ArrayList<UberRide>) result;
                try {
                    if (resumed && !destroyed) {
                        if (uberCabs != null && !uberCabs.isEmpty()) {

                            UberRide nearestCab = uberCabs.get(0);
                            for (UberRide c : uberCabs) {
                                if (c.getDuration() < nearestCab.getDuration())
                                    nearestCab = c;
                            }

                            int time = nearestCab.getDuration() / 60;

                            String textPlural = ResourceUtils.getString(R.string.ride_there_with_uber_plural, (time));
                            if (time == 1) {
                                textPlural = getResources().getString(R.string.ride_there_with_uber_singular, (time));
                            }

                            ((TextView) findViewById(R.id.uber_title)).setText(textPlural);
                            try {
                                // Failures from tracking the estimate are swallowed so they can't
                                // block booking or the button update.
                                uberRideManager.trackEstimate(restaurantId, String.valueOf(time));
                            } catch (Throwable e) {
                                // Don't do anything
                            }

                            // On a requested booking, the listener switches to the booking
                            // callback and the same cabs are passed on; otherwise the request ends
                            // and the button is revealed with the estimate.
                            if (uberBookingRequested) {
                                uberRideManager.setListener(uberBookCallback);
                                uberRideManager.setCabs(uberCabs);
                                uberRideManager.bookRide(restaurantId, String.valueOf(time));
                            } else {
                                uberInProgress = false;
                                findViewById(R.id.uber_progress).setVisibility(View.GONE);
                                findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                                findViewById(R.id.uber_button_container).setVisibility(View.VISIBLE);
                            }

                        } else {
                            ((TextView) findViewById(R.id.uber_title)).setText(getResources().getString(R.string.ride_there_with_uber_title));
                            uberInProgress = false;
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.uber_NO_CARS_AVAILABLE), Toast.LENGTH_SHORT).show();
                            setUberButtonVisible(false);
                        }
                    }
                } catch (Throwable e) {
                    CrashReporter.logException(e);
                }
            }

            @Override
            public void onFailure() {
                // Clears the in-progress flag even after destruction, so a later tap can start
                // again; the views are restored only while alive.
                uberInProgress = false;
                if (!destroyed) {
                    findViewById(R.id.uber_progress).setVisibility(View.GONE);
                    findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                }
                Toast.makeText(MapsActivity.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
            }
        };

        uberBookCallback = new ResultCallback2() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // After a successful booking request, the cab list, restaurant details and the
                // user's first fix are handed to UberHelper.openUberBooking when at least one cab
                // is present.
                uberCabs = (ArrayList<UberRide>) result;
                try {
                    if (!destroyed) {
                        uberInProgress = false;
                        findViewById(R.id.uber_progress).setVisibility(View.GONE);
                        findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                        if (uberCabs != null && !uberCabs.isEmpty()) {
                            if (!destroyed) {
                                UberHelper.openUberBooking(uberCabs, MapsActivity.this, "MapsActivity", restaurantId, restaurantLocation,
                                        restaurantName, countryId, lastLocation, restaurant != null ? restaurant.getUberDeeplinkInfo() : null, restaurant != null ? restaurant.isHasImageMenu() : false);
                            }
                        }
                    }
                } catch (Throwable e) {
                    CrashReporter.logException(e);
                }
            }

            @Override
            public void onFailure() {
                // Same recovery as the estimate failure, with the generic error message.
                uberInProgress = false;
                if (!destroyed) {
                    findViewById(R.id.uber_progress).setVisibility(View.GONE);
                    findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                }
                Toast.makeText(MapsActivity.this, getResources().getString(R.string.error_generic), Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Exceptions raised while going back are reported instead of crashing the activity.
        try {
            super.onBackPressed();
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }

    }

    /**
     * Uses a strict threshold, so a distance of exactly 100 km counts as not near.
     */
    private boolean isNear(double latitude1, double longitude1, double latitude2, double longitude2) {

        if (AppUtils.distanceKm(latitude1, longitude1, latitude2, longitude2) < 100) {
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showUberLoading();

                if (map != null) {
                    map.setMyLocationEnabled(true);
                }
            } else if (permissions.length > 0) {
                PermissionHelper.requestPermissionForActivity(new com.zomato.permissions.PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, true,
                        new com.zomato.ui.android.dialog.PermissionHelper.PermissionCallback() {
                            @Override
                            public void onRetryClicked() {

                            }

                            @Override
                            public void onIAmSureClicked() {
                                findViewById(R.id.uber_progress).setVisibility(View.GONE);
                                findViewById(R.id.uber_title).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSettingsClicked() {

                            }

                            @Override
                            public void onSettingsDialogDismissed() {

                            }

                            @Override
                            public void onPermissionAlwaysDenied() {

                            }
                        });
            }
        }
    }

}
