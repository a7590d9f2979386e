/*
 * Shows search results as clustered restaurant markers on a map and lets the user draw an area to
 * limit the search. onCreateView inflates the layout and passes onCreate to the MapView.
 * onActivityCreated then reads the screen size, runs initMap, wires the draw overlay, shows a
 * loader and asks the host activity for results. Results come in through showRestaurants, which
 * builds cluster items, installs click handlers that send tapped restaurants back to the activity,
 * and fits the camera. Drawn shapes and the visible region become a list of LatLng points in
 * drawnPoints, which is passed to the activity's searchMapArea. Marker bitmaps are drawn from
 * inflated views that are reused, and stored in the app-wide markerIconCache.
 */
package com.application.zomato.search;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppStateListener;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.mapUtils.Cluster;
import com.application.zomato.mapUtils.ClusterItem;
import com.application.zomato.mapUtils.MapClusterRenderer;
import com.application.zomato.mapUtils.MapHelper;
import com.application.zomato.mapUtils.CameraPositionListener;
import com.application.zomato.mapUtils.OnTouchChangeListener;
import com.application.zomato.mapUtils.TouchableWrapper;
import com.application.zomato.utils.DrawOverlay;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zomato.location.DeviceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.Collection;

public class SearchMapFragment extends BaseFragment implements OnMapReadyCallback {

	private LayoutInflater layoutInflater;
    /**
     * Created in initClusterManager once a GoogleMap exists, so it stays null if the map could not
     * be obtained; most callers check it for null.
     */
    MapHelper clusterManager;
    /**
     * Chooses how drawnPoints is sent and drawn: true as a closed polygon, false as an open
     * polyline with end markers.
     */
    private boolean drawAsPolygon;
    private ZomatoApp zomatoApp;
    /**
     * Host activity, cast in onActivityCreated and set to null in onDestroy; the posted hint
     * runnable and the renderer's camera callback check it for null before use.
     */
    private SearchResultsActivity searchActivity;
    private View rootView;
    public MapView mapView;
    /**
     * Taken from mapView.getMap() in initMap; stays null if mapView is missing, and onResume
     * retries initMap while it is null.
     */
    private GoogleMap googleMap;
    TouchableWrapper touchWrapper;

    private TextView ratingText;
    private TextView clusterPinText,semiClusterPinText;
    private TextView clusterSizeText;
    private TextView restPin;
    private View establishmentSeparator;

    private TextView establishmentIcon;
    private TextView markerRatingText;

    private SharedPreferences preferences;
    /**
     * Map coordinates of the last drawn shape or visible-region outline; replaced by a new list
     * each time rather than appended to.
     */
    private ArrayList<LatLng> drawnPoints;
    /**
     * OVERLAY while the draw overlay is showing; toggleDrawMode reads it to decide whether to
     * enter or leave drawing.
     */
    private MapMode mapMode;
    /**
     * While DRAW, showRestaurants does not collect bounds, so the camera stays on the drawn area;
     * it returns to DEFAULT once results are shown.
     */
    private SearchMode searchMode;
    private AppStateListener overlayDrawListener;
    /**
     * The three marker views are inflated on first use and reused for every later bitmap, so each
     * call overwrites the text left by the previous one.
     */
    private View customMarkerView;
    private View clusterMarkerView;
    private View restaurantMarkerView;
    /**
     * Display size in pixels, read in onActivityCreated; used for camera padding, click offsets
     * and the hint position.
     */
    private int screenWidth,screenHeight;
    private float defaultZoom = 14.25f;
    /**
     * Entering draw mode zooms in to at least this level.
     */
    private final float minDrawZoom = 13.0f;
	/**
	 * Starts true so that the renderer's first onCameraChange, once the activity is set, does not
	 * show the map controls.
	 */
	private boolean ignoreCameraChange = true;

    ClusterRenderer clusterRenderer;
    /**
     * Copy of the last list given to showRestaurants; compared with the next list to decide
     * whether clusters are rebuilt.
     */
    ArrayList<Restaurant2> restaurants = new ArrayList<Restaurant2>();
    /**
     * Inflated root view; null if inflation threw, which is why the loader methods check it.
     */
    View fragmentView;

	/**
	 * Public no-argument constructor, which the framework uses when it recreates the fragment.
	 */
	public SearchMapFragment() {

	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

    /**
     * Only logs; the map this class uses comes from mapView.getMap() inside initMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        ZomatoHelper.logInfo("SEARCH","onMapReady");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The Maps SDK must be initialized before BitmapDescriptorFactory and camera updates are
        // used; a failure is logged and inflation still goes ahead.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e4) {
            CrashReporter.logException(e4);
        }

        try
        {
            fragmentView = inflater.inflate(R.layout.fragment_map, null);
            mapView = (MapView) fragmentView.findViewById(R.id.search_map);
            // MapView needs every lifecycle call passed to it, starting with onCreate; onResume,
            // onPause and onDestroy pass the rest.
            mapView.onCreate(savedInstanceState);
        }
        catch(Exception e)
        {
            CrashReporter.logException(e);
        }
        // May return null if inflation threw, because the exception is only logged.
        return fragmentView;

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the host is a SearchResultsActivity; any other host fails here with a
		// ClassCastException.
		searchActivity = (SearchResultsActivity) getActivity();

		// rootView must be set before initMap and initDrawOverlay, since both look up child views
		// through it.
		rootView = getView();
        preferences = AppPrefs.getPreferences();
        zomatoApp = ZomatoApp.getInstance();

        screenWidth = searchActivity.getWindowManager().getDefaultDisplay()
                .getWidth();
		screenHeight = searchActivity.getWindowManager().getDefaultDisplay()
				.getHeight();

        // initMap failures are logged so that the draw overlay and loader are still set up.
        try {
			initMap();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
        initDrawOverlay();
        // Marker bitmap builders inflate through this inflater, so it must be set before any
        // marker is rendered.
        layoutInflater = LayoutInflater.from(searchActivity.getApplicationContext());
        showMapLoader();
        // Shows the loader first, then asks the activity to reload the map results.
        searchActivity.refreshMapResults();

	}

	/**
	 * Returns the midpoint of the great-circle arc between A and B using the standard spherical
	 * midpoint formula: Bx and By place B in a frame rotated by the longitude difference, and
	 * atan2 gives the latitude and the longitude offset. Example: A=(0,0), B=(0,90) gives
	 * dlng=π/2, Bx=0, By=1, lat3=atan2(0,√2)=0 and lon3=atan2(1,1)=π/4, so C=(0,45).
	 */
	public static LatLng interpolateGreatCircle(LatLng A, LatLng B) {
		double slat = A.latitude;
		double slng = A. longitude ;
		double elat = B.latitude;
		double elng = B. longitude ;

		double dlng = Math. toRadians(elng - slng);
		double slat1 = Math. toRadians(slat);
		double elat1 = Math. toRadians(elat);
		double slng1 = Math. toRadians(slng);

		double Bx = Math. cos(elat1) * Math. cos(dlng);
		double By = Math. cos(elat1) * Math. sin(dlng);
		double lat3 = Math. atan2( Math. sin(slat1) + Math. sin(elat1), Math. sqrt((Math. cos(slat1) + Bx)
				* (Math. cos(slat1) + Bx) + By * By));
		double lon3 = slng1 + Math. atan2(By, (Math. cos(slat1) + Bx));
		LatLng C = new LatLng( Math. toDegrees(lat3),  Math. toDegrees(lon3));
		System. out .println( Math. toDegrees(lat3) + " " +  Math. toDegrees(lon3));
		return C;
	}

	/**
	 * Turns the current viewport into a search area: clears the map and clusters, takes the four
	 * corners of the visible bounds and builds an eleven-point ring from edge midpoints and
	 * quarter points. It runs clockwise from the NE–SE edge, through SE–SW and SW–NW, to the NW–NE
	 * edge. The corners themselves are not added. The ring is then sent as a polygon through
	 * applyDrawnArea.
	 */
	public void updateVisibleRegion() {
		if (googleMap != null) {
			googleMap.clear();
            if(clusterManager != null) {
                clusterManager.clear();
            }
			LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
			LatLng nE = bounds.northeast;
			LatLng sW = bounds.southwest;
			// The bounds give only NE and SW, so the other two corners are built by mixing their
			// latitude and longitude.
			LatLng nW = new LatLng(bounds.northeast.latitude,
					bounds.southwest.longitude);
			LatLng sE = new LatLng(bounds.southwest.latitude,
					bounds.northeast.longitude);
			// Midpoints of the east, south, west and north edges; the quarter points below are
			// midpoints between a corner and these.
			LatLng nEsE = interpolateGreatCircle(nE, sE);
			LatLng sWsE = interpolateGreatCircle(sW, sE);
			LatLng nWsW = interpolateGreatCircle(nW, sW);
			LatLng nWnE = interpolateGreatCircle(nW, nE);
			drawnPoints = new ArrayList<LatLng>();
			drawnPoints.add(interpolateGreatCircle(nE, nEsE));
			drawnPoints.add(nEsE);
			drawnPoints.add(interpolateGreatCircle(nEsE, sE));
			drawnPoints.add(interpolateGreatCircle(sE, sWsE));
			drawnPoints.add(sWsE);
			drawnPoints.add(interpolateGreatCircle(sWsE, sW));
			drawnPoints.add(interpolateGreatCircle(sW, nWsW));
			drawnPoints.add(nWsW);
			drawnPoints.add(interpolateGreatCircle(nWsW, nW));
			drawnPoints.add(interpolateGreatCircle(nW, nWnE));
			drawnPoints.add(nWnE);

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(interpolateGreatCircle(nE, nEsE));
			builder.include(nEsE);
			builder.include(interpolateGreatCircle(nEsE, sE));
			builder.include(interpolateGreatCircle(sE, sWsE));
			builder.include(sWsE);
			builder.include(interpolateGreatCircle(sWsE, sW));
			builder.include(interpolateGreatCircle(sW, nWsW));
			builder.include(nWsW);
			builder.include(interpolateGreatCircle(nWsW, nW));
			builder.include(interpolateGreatCircle(nW, nWnE));
			builder.include(nWnE);
			if (drawnPoints != null && !drawnPoints.isEmpty()) {
				drawAsPolygon = true;
				applyDrawnArea();
			}
		}
	}

    /**
     * Needs rootView, so it can only run after onActivityCreated has set it; it attaches one
     * listener to the DrawOverlay view.
     */
    private void initDrawOverlay() {
		// Initialize the AppStateListener
		overlayDrawListener = new AppStateListener() {

			@Override
			public void onDrawStateChanged(int drawstate) {

			}

			// Called with the stroke in screen pixels. Each point is converted with the projection
			// as it is at draw time, before animateToBounds moves the camera, because converting
			// after the move would place the shape wrong. Shape 0 sets polygon mode and 1 sets
			// polyline mode; any other value keeps the previous drawAsPolygon. The area is then
			// searched, outlined on the map, and the overlay is hidden.
			@Override
			public void onDrawComplete(ArrayList<Point> pointsList, int shape,
					Point touchPoint) {
				if (googleMap != null) {

					// Removes the previous outline, markers and cluster items before the new area
					// is applied.
					googleMap.clear();
                    if(clusterManager != null) {
                        clusterManager.clear();
                    }
					drawnPoints = new ArrayList<LatLng>();
					Projection projection = googleMap.getProjection();
					Builder boundsBuilder = new Builder();
					for (Point point : pointsList) {
						// convert screen location to lat/long
						LatLng tmpPoint = projection.fromScreenLocation(point);
						drawnPoints.add(tmpPoint);
						boundsBuilder.include(tmpPoint);
					}


					// Fits the camera to the drawn shape; padding is worked out in
					// animateToBounds.
					animateToBounds(boundsBuilder.build());

					if (drawnPoints != null && !drawnPoints.isEmpty()) {
						// 0 = closed polygon, 1 = open polyline
						if (shape == 0) {
							drawAsPolygon = true;
						} else if (shape == 1) {
							drawAsPolygon = false;
						}
						applyDrawnArea();
						redrawDrawnArea();
						hideDrawOverlay();
					}
				}
			}
		};

		// Assign the listener reference
		DrawOverlay drawOverlay = (DrawOverlay) rootView
				.findViewById(R.id.draw_overlay);

		drawOverlay.setDrawListener(overlayDrawListener);
	}

	/**
	 * Passes the points and shape mode to the activity; any Throwable from the search is logged so
	 * the draw callback finishes.
	 */
	private void applyDrawnArea() {
        try {
            searchActivity.searchMapArea(drawnPoints, drawAsPolygon, true);
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    private void redrawDrawnArea() {
		drawOverlayShape();
	}

	/**
	 * Outlines drawnPoints on the map with the color_red resource and the size_stroke_width
	 * dimension. A polygon is drawn as is. A polyline also gets a map_pin marker at its last point
	 * and a circular marker at its first, so it needs at least one point. googleMap must be
	 * non-null whenever drawnPoints is set.
	 */
	public void drawOverlayShape() {
		if (drawnPoints != null) {
			if (drawAsPolygon) {
				PolygonOptions polygonOptions = new PolygonOptions();
				polygonOptions.strokeColor(getResources().getColor(
						R.color.color_red));
				polygonOptions.addAll(drawnPoints);
				polygonOptions.strokeWidth(getResources().getDimension(
						R.dimen.size_stroke_width));
				googleMap.addPolygon(polygonOptions);
			} else {
				PolylineOptions polylineOptions = new PolylineOptions();

				polylineOptions.width(getResources().getDimension(
						R.dimen.size_stroke_width));
				polylineOptions.color(getResources().getColor(
						R.color.color_red));

				polylineOptions.addAll(drawnPoints);

				MarkerOptions markerOptions1 = new MarkerOptions()
						.position(polylineOptions.getPoints().get(
								polylineOptions.getPoints().size() - 1))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_pin));
				MarkerOptions markerOptions2 = new MarkerOptions()
						.position(polylineOptions.getPoints().get(0))
						.icon(BitmapDescriptorFactory
								.fromBitmap(createCircularMarkerBitmap()));

				googleMap.addPolyline(polylineOptions);
				googleMap.addMarker(markerOptions1);
				googleMap.addMarker(markerOptions2);
			}
		}

	}

    /**
     * Renders the start marker for an open polyline as a size30 square bitmap. The view is
     * inflated once and its cluster_size label is hidden; pin text size and color are reapplied on
     * every call.
     */
    private Bitmap createCircularMarkerBitmap() {

        int width = (int) getResources().getDimension(R.dimen.size30);
        int height = (int) getResources().getDimension(R.dimen.size30);

        if (customMarkerView == null) {
            customMarkerView = layoutInflater.inflate(
                    R.layout.circular_custom_marker, null);
            customMarkerView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            customMarkerView.findViewById(R.id.cluster_size).setVisibility(
                    View.GONE);
        }

        ((TextView) customMarkerView.findViewById(R.id.cluster_pin))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(
                        R.dimen.pinA_size));

        ((TextView) customMarkerView.findViewById(R.id.cluster_pin))
                .setTextColor(getResources().getColor(
                        ZTextView.GREY_COLOR));
        return viewToBitmap(customMarkerView, width, height, true);

    }

	/**
	 * Must run after googleMap is set. The renderer is bound to both the map and the manager, and
	 * camera positions reported by the manager are passed on to the activity.
	 */
	private void initClusterManager() {
		clusterManager = new MapHelper(getActivity(), googleMap);

		clusterRenderer= new ClusterRenderer(googleMap, clusterManager);

		clusterManager.setRenderer(clusterRenderer);
        clusterManager.setCameraPositionListener(new CameraPositionListener() {
            @Override
            public void onCameraPosition(CameraPosition position) {
                searchActivity.onCameraChanged(position);
            }
        });
	}

	/**
	 * Resets both modes to DEFAULT, gets the map if needed and picks a start point. It uses the
	 * device location, else the selected city, else city 1, else none. It then sets the map's UI,
	 * registers the touch wrapper and cluster manager, and, when a start point exists, defers the
	 * camera move until the map has loaded.
	 */
	private void initMap() {
		mapMode = MapMode.DEFAULT;
        searchMode = SearchMode.DEFAULT;
		if (googleMap == null) {
			if (mapView != null) {
				googleMap = mapView.getMap();
			}
		}
		if (googleMap != null) {

			LatLng latLng = null;
			// A location counts as known when either coordinate is non-zero. For example, latitude
			// 0.0 with longitude 77.5 is still used; only (0,0) falls through to the city lookup.
			if (zomatoApp.latitude != 0.0 || zomatoApp.longitude != 0.0) {
				latLng = new LatLng(zomatoApp.latitude, zomatoApp.longitude);
			} else {
				// No known location: fall back to the selected city, then to city 1
				if (zomatoApp != null) {
					CityInfo cityInfo = zomatoApp.getCityById(zomatoApp.cityId);
					if (cityInfo == null) {
						cityInfo = zomatoApp.getCityById(1);
					}
					if (cityInfo != null) {
						latLng = new LatLng(cityInfo.getLatitude(),
								cityInfo.getLongitude());
					}
				}

			}
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// Every gesture is turned off first, so the later calls leave only scrolling and
			// zooming on, with tilt and rotate off.
			googleMap.getUiSettings().setAllGesturesEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setTiltGesturesEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setScrollGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // The my-location layer needs location permission; a SecurityException here reaches
            // the try blocks in onActivityCreated and onResume.
            googleMap.setMyLocationEnabled(true);

            touchWrapper = (TouchableWrapper) rootView
					.findViewById(R.id.map_wrapper);

			touchWrapper.setOnTouchChangeListener(new OnTouchChangeListener() {

				@Override
				public void accept(Object val) {
					// Any touch on the map wrapper marks the activity as having asked for map
					// controls.
					searchActivity.mapControlsRequested = true;
				}
			});

			initClusterManager();

			if (latLng != null) {
				final CameraPosition position = new CameraPosition.Builder()
						.target(latLng).zoom(defaultZoom).build();
				// If the first move throws, the Maps SDK is initialized again and the move is
				// tried once more, this time outside any handler in this method.
				try
                {
					moveCameraOnLoad(position);
				}
                catch(Exception e)
                {
					CrashReporter.logException(e);
					MapsInitializer.initialize(searchActivity);
                    moveCameraOnLoad(position);
				}
			}

		}
	}

    /**
     * Registers a map-loaded callback, so nothing happens until the map has finished loading; a
     * later call replaces the earlier callback. Without arguments, or when isNormalSearch is
     * false, it animates to the given position. Otherwise, if the arguments hold a
     * "Restaurant_Cluster_List", those restaurants are shown and the camera is fitted to them
     * instead.
     */
    private void moveCameraOnLoad(final CameraPosition position) {

        final Bundle args = getArguments();

        // Bundle.getBoolean returns false for a missing key, so a missing flag is treated like a
        // non-normal search.
        final Boolean isNormalSearch = args != null?args.getBoolean("isNormalSearch"):false;

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try
                {
                    if(!isNormalSearch)
                    {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                    }
                    else if(args != null && args.containsKey("Restaurant_Cluster_List"))
                    {
                        ArrayList<Restaurant2> clusterList = (ArrayList<Restaurant2>) args.getSerializable("Restaurant_Cluster_List");
                        if(clusterList != null)
                            showRestaurants(clusterList,true);
                    }
                }
                catch (Exception e)
                {
                    CrashReporter.logException(e);
                }
            }
        });


    }

    @Override
	public void onResume() {
		super.onResume();
		// Passes resume to the MapView and retries initMap only while the map is still null, so
		// listeners and the cluster manager are not set up twice.
		try {
			if (mapView != null) {
				mapView.onResume();
			}
			if(googleMap == null){
                initMap();
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		// The MapView is paused before super.onPause, the reverse of onResume's order.
		try {
			if (mapView != null) {
				mapView.onPause();
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		super.onPause();
	}

	/**
	 * Shows the results as cluster items. Clusters are rebuilt when clustering is enabled on the
	 * manager, or when the new list differs from the stored one. For example, with clustering off,
	 * passing an equal list twice rebuilds only the first time. The stored list is then
	 * overwritten with the new elements. In DRAW mode bounds are not collected, so the camera is
	 * not refitted, and draw mode ends afterwards.
	 */
	@SuppressWarnings("unchecked")
	public void showRestaurants(ArrayList<Restaurant2> restaurants,boolean centerMap) {
		if (clusterManager != null) {
            boolean reloadClusters = false;
            if(this.restaurants != null && !clusterManager.isClusteringEnabled())
            {
                // The comparison must happen before this.restaurants is cleared and refilled
                // below, or it would always compare the list with itself.
                if(restaurants != null && !this.restaurants.equals(restaurants))
                {
                    reloadClusters = true;
                }
            }
            else
            {
                reloadClusters = true;
            }
            if(this.restaurants != null)
            {
                this.restaurants.clear();
                if(restaurants != null)
                    this.restaurants.addAll(restaurants);
            }
			// A null or empty list only clears the stored copy; the markers on the map stay as
			// they were.
			if (restaurants != null && restaurants.size() != 0) {

				Builder boundsBuilder = new LatLngBounds.Builder();
				ClusterItem item;
				ArrayList<ClusterItem> clusterItems = new ArrayList<ClusterItem>();
				boolean emptyResultsBounds = true;
				for (Restaurant2 data : restaurants) {
					// Restaurants at exactly (0,0) count as having no location and are skipped
					// completely, not only left out of the bounds.
					if (data.getLatitude() != 0d || data.getLongitude() != 0d) 
					{
						if (searchMode != SearchMode.DRAW) 
						{
							boundsBuilder.include(new LatLng(data.getLatitude(),data.getLongitude()));
							emptyResultsBounds = false;
						}
						item = new ClusterItem();

						item.setData(data);

                        if(reloadClusters) {
                            clusterItems.add(item);
                        }
					}
				}

                // On a rebuild the manager is cleared and given the new items, then registered
                // again as the camera and marker click listener along with the renderer and both
                // click handlers.
                if(reloadClusters) {
                    clusterManager.clear();
                    clusterManager.setItems(clusterItems);
                    if (googleMap != null) {
                        googleMap.setOnCameraChangeListener(clusterManager);
                        googleMap.setOnMarkerClickListener(clusterManager);
                    }
                    clusterManager.setRenderer(clusterRenderer);
                    clusterManager
                            .setClusterClickListener(new MapHelper.ClusterClickListener<ClusterItem>() {
                                @Override
                                public boolean onClusterClick(
                                        Cluster<ClusterItem> cluster) {
                                    // Collects every restaurant in the cluster and joins the ids
                                    // of those whose isImageMenu is false. For example,
                                    // non-image-menu ids 5 and 9 give "5,9" with a count of "2".
                                    // Tracking runs only when at least one id was joined.
                                    Collection<ClusterItem> items = cluster
                                            .getItems();
                                    ArrayList<Restaurant2> childResturants = new ArrayList<Restaurant2>();
                                    int clusterclickrestid = 0;
                                    String clusterrestids = "";
                                    for (ClusterItem item : items) {
                                        childResturants.add(item.getData());
                                        if(!item.getData().isImageMenu())
                                        {
                                            clusterclickrestid++;
                                            if(!clusterrestids.equals(""))
                                                clusterrestids += ","+item.getData().getId();
                                            else
                                                clusterrestids += item.getData().getId();
                                        }
                                    }

                                    // Moves the camera to the point a quarter screen below the
                                    // cluster, so the cluster ends up a quarter screen above
                                    // centre. Example: with screenHeight 1920 the target is 480 px
                                    // lower. The move is posted 20 ms later.
                                    LatLng tmpPosition = cluster.getPosition();
                                    Projection projection = googleMap.getProjection();
                                    Point tmpScreenPosition = projection
                                            .toScreenLocation(tmpPosition);
                                    tmpScreenPosition.y += screenHeight / 4;
                                    final LatLng target = projection
                                            .fromScreenLocation(tmpScreenPosition);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            googleMap.animateCamera(CameraUpdateFactory
                                                    .newLatLng(target));
                                        }
                                    }, 20);
                                    searchActivity
                                            .showMapRestaurants(childResturants);

                                    if(!clusterrestids.equals("")) {
                                        searchActivity.trackMarkerClick(clusterrestids,Integer.toString(clusterclickrestid),"0");
                                    }

                                    // Returning true marks the click as handled.
                                    return true;
                                }
                            });

                    clusterManager.setClusterItemClickListener(
                            new MapHelper.ClusterItemClickListener<ClusterItem>() {
                                @Override
                                public boolean onClusterItemClick(ClusterItem clusterItem) {

                                    // Same flow as the cluster click for one item. The count is
                                    // fixed at "1", and tracking happens only when the restaurant
                                    // is not an image menu, which is what fills the id string.
                                    ArrayList<Restaurant2> childResturants = new ArrayList<Restaurant2>();
                                    int clusterclickrestid = 1;
                                    String clusterrestids = "";
                                    if(clusterItem != null && clusterItem.getData() != null) {
                                        childResturants.add(clusterItem.getData());
                                        if(!clusterItem.getData().isImageMenu())
                                        {
                                            if(!clusterrestids.equals(""))
                                                clusterrestids += ","+clusterItem.getData().getId();
                                            else
                                                clusterrestids += clusterItem.getData().getId();
                                        }

                                        LatLng itemPosition = clusterItem.getPosition();


                                        Projection projection = googleMap.getProjection();
                                        Point tmpScreenPosition = projection
                                                .toScreenLocation(itemPosition);
                                        tmpScreenPosition.y += screenHeight / 4;
                                        final LatLng target = projection
                                                .fromScreenLocation(tmpScreenPosition);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                googleMap.animateCamera(CameraUpdateFactory
                                                        .newLatLng(target));
                                            }
                                        }, 20);
                                        // The list is passed only while the activity is alive and
                                        // this fragment is still attached.
                                        if(!DeviceUtils.isActivityFinishedAndDestroyed(searchActivity) && isAdded()) {
                                            searchActivity
                                                    .showMapRestaurants(childResturants);
                                        }

                                        if(!clusterrestids.equals("")) {
                                            searchActivity.trackMarkerClick(clusterrestids,Integer.toString(clusterclickrestid),"0");
                                        }
                                    }

                                    return true;
                                }
                            });
                }
				// The camera is fitted only when asked, outside draw mode, and when at least one
				// restaurant had a location.
				if (centerMap && searchMode != SearchMode.DRAW && !emptyResultsBounds) 
				{
					animateToBounds(boundsBuilder.build());
				}
				resetDrawMode();
			}
		}
	}

	private void resetDrawMode() {
		if (searchMode == SearchMode.DRAW) {
			searchMode = SearchMode.DEFAULT;
		}
	}

	/**
	 * Fits the camera with padding of screenWidth/10 + screenWidth/40; for 1080 px that is 108+27
	 * = 135 px. The first form needs the map view to have been laid out. If it throws, it is
	 * retried with the screen size given as the map size, and a second failure is only logged.
	 */
	private void animateToBounds(LatLngBounds boundsBuilder) {
		if (boundsBuilder != null) {
			try
            {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder, (screenWidth / 10) + (screenWidth / 40)));
			}
            catch(Exception e)
            {

                CrashReporter.logException(e);
                try
                {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder, screenWidth, screenHeight, (screenWidth / 10) + (screenWidth / 40)));
                }
                catch(Exception e1)
                {
                    CrashReporter.logException(e);
                }
			}
		}

	}

	/**
	 * Leaves drawing if the overlay is active. Otherwise it enters OVERLAY and DRAW, zooms in to
	 * minDrawZoom around the current target if the map is zoomed out further, clears the map and
	 * shows the overlay. Example: at zoom 11 the camera animates to 13.0; at 14.25 it stays put.
	 */
	public void toggleDrawMode() 
	{
		if (googleMap != null) 
		{
			if (mapMode == MapMode.OVERLAY) 
			{ // If map in draw mode, exit it
				onDrawReset();
				hideDrawOverlay();
				setSearchMode(SearchMode.DEFAULT);
				
			} 
			else 
			{
				// Otherwise enter draw mode
				mapMode = MapMode.OVERLAY;
				searchMode = SearchMode.DRAW;

				if(googleMap !=null && !(googleMap.getCameraPosition().zoom >= minDrawZoom))
				{
					CameraPosition position = new CameraPosition.Builder()
					.target(googleMap.getCameraPosition().target).zoom(minDrawZoom)
					.build();
					
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(position));
				}
				clearMapAndClusters();
				
				showDrawOverlayTutorial();
			}
		}
	}
	
	public void clearMapAndClusters()
	{
		if (googleMap != null) 
		{
			googleMap.clear();
		}
		if(clusterManager != null) 
		{
			clusterManager.clear();
		}
	}

	/**
	 * Turns off the my-location layer, drops the activity and touch references, clears the map and
	 * destroys the MapView before super.onDestroy; errors from the MapView are logged.
	 */
	@Override
	public void onDestroy() {
		if(googleMap != null) {
			googleMap.setMyLocationEnabled(false);
		}
		touchWrapper = null;
        searchActivity = null;
        clearMapAndClusters();
        try
        {
            if (mapView != null)
            {
                mapView.onDestroy();
                mapView = null;
            }
        }
        catch (Exception e)
        {
            CrashReporter.logException(e);
        }
		super.onDestroy();
	}

	/**
	 * Resetting mapMode makes the next toggleDrawMode enter drawing again.
	 */
	private void hideDrawOverlay() {
		mapMode = MapMode.DEFAULT;
		rootView.findViewById(R.id.draw_overlay)
				.setVisibility(View.GONE);
	}

	/**
	 * Shows the draw overlay and, on the first run only, a drawing hint.
	 */
	private void showDrawOverlayTutorial() {
        // The overlay is shown on every entry to draw mode; the hint setup below runs only while
        // the circledrawfirstrun preference is still 0.
        if(rootView != null) {
			rootView.findViewById(R.id.draw_overlay)
					.setVisibility(View.VISIBLE);
		}

		if (searchActivity != null && !searchActivity.isFinishing() &&
				preferences != null && preferences.getInt("circledrawfirstrun", 0) == 0) {

            // Action buttons and the map button are hidden for 1600 ms, then restored only if the
            // activity is still running.
            searchActivity.setActionButtonsEnabled(false);
            searchActivity.setMapFabVisible(false);

			// The draw icon becomes a square of screenWidth/15 per side, for example 72 px on a
			// 1080 px wide screen.
			rootView.findViewById(R.id.map_fr_draw)
					.getLayoutParams().height = screenWidth / 15;
			rootView.findViewById(R.id.map_fr_draw)
					.getLayoutParams().width = screenWidth / 15;
			((DrawOverlay) rootView
					.findViewById(R.id.draw_overlay))
					.setHintPosition(
							screenWidth / 2,
							((screenHeight - preferences.getInt("statusBarHeight",
									0)
									- getResources().getDimension(
											R.dimen.height48) - getResources()
										.getDimension(R.dimen.height46)) / 2f));
			
			Handler tt = new Handler();
			
			tt.postDelayed(new Runnable() {

				@Override
				public void run() {
                    if(searchActivity != null && !searchActivity.isFinishing()) {
                        searchActivity.setActionButtonsEnabled(true);
                        searchActivity.setMapFabVisible(true);
                    }

				}
			}, 1600);
			// commit writes the flag synchronously, so the hint is not shown on the next entry.
			preferences.edit()
					.putInt("circledrawfirstrun", 1)
					.commit();
		}
	}

	private void onDrawReset() {

	}

	/**
	 * Unlike initMap, this needs both coordinates to be non-zero; a location with latitude 0.0 is
	 * ignored here.
	 */
	public void moveCameraToUserLocation() {

		if (googleMap != null
				&& zomatoApp.latitude != 0.0 && zomatoApp.longitude != 0.0) {

			LatLng latLng = new LatLng(zomatoApp.latitude,
					zomatoApp.longitude);
			
			CameraPosition position = new CameraPosition.Builder()
				.target(latLng)
				.zoom(defaultZoom).build();
			
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		}

	}

    /**
     * Renders a size40 × size46 cluster marker. The view and its labels are looked up once; the
     * count, the rating and the pin color are set on every call. A zero rating shows "-". color is
     * a hex string without '#', and parseColor throws on bad input, which setClusterIcon catches.
     */
    private Bitmap createClusterMarkerBitmap(int clusterSize, double rating, String color) {
        int width = (int) getResources().getDimension(R.dimen.size40);
        int height = (int) getResources().getDimension(R.dimen.size46);

        if (clusterMarkerView == null) {
            clusterMarkerView = layoutInflater.inflate(
                    R.layout.restaurant_cluster_marker, null);
            clusterMarkerView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            clusterSizeText = ((TextView) clusterMarkerView
                    .findViewById(R.id.cluster_size));
            ratingText = ((TextView) clusterMarkerView
                    .findViewById(R.id.marker_rating_text));
            ratingText.setAllCaps(false);

            semiClusterPinText = (TextView) clusterMarkerView.findViewById(R.id.semi_cluster_pin);
            clusterPinText = (TextView) clusterMarkerView.findViewById(R.id.cluster_pin);
            clusterSizeText.setPadding(0,(int) getResources().getDimension(R.dimen.padding_medium),0,0);
            ratingText.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.padding_small));

            semiClusterPinText.getLayoutParams().width = width;
            semiClusterPinText.getLayoutParams().height = height;
            clusterPinText.getLayoutParams().width = width;
            clusterPinText.findViewById(R.id.cluster_pin).getLayoutParams().height = height;
        }

        clusterSizeText.setText(clusterSize + "");
        if(rating != 0)
        {
            ratingText.setText(rating + "");
        } else {
            ratingText.setText("-");
        }

        semiClusterPinText.setTextColor(Color.parseColor("#"+color));

        return viewToBitmap(clusterMarkerView, width, height, true);
    }

	/**
	 * Renders a single-restaurant marker. An empty rating shows "-" in a fixed fallback color;
	 * otherwise the rating's color is used. The establishment glyph comes from cuisineIcons,
	 * falling back to the "Casual Dining" glyph. Both branches show the icon and separator and
	 * differ only in the rating text padding.
	 */
	private Bitmap createRestaurantMarkerBitmap(String estabType,
			String ratingTextString, String color) {
		int width = (int) getResources().getDimension(R.dimen.size38);
		int height = (int) getResources().getDimension(R.dimen.size46);

		if (restaurantMarkerView == null) {
			restaurantMarkerView = layoutInflater.inflate(
					R.layout.restaurant_custom_marker, null);
			restaurantMarkerView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			restPin = ((TextView) restaurantMarkerView.findViewById(R.id.rest_pin));
            restPin.setGravity(Gravity.CENTER);
			establishmentIcon = ((TextView) restaurantMarkerView
					.findViewById(R.id.establishment_icon));
			establishmentSeparator =  restaurantMarkerView.findViewById(R.id.estab_seperator);
			markerRatingText = ((TextView) restaurantMarkerView
					.findViewById(R.id.marker_rating_text));
			markerRatingText.setAllCaps(false);
			restPin.getLayoutParams().width = width;
			restPin.getLayoutParams().height = height;
			establishmentIcon.setPadding(0, (int) getResources().getDimension(R.dimen.height7), 0, 0);
			establishmentSeparator.getLayoutParams().height = (int) getResources().getDimension(R.dimen.height1);
			establishmentSeparator.getLayoutParams().width = (int) getResources().getDimension(R.dimen.height16);
			((RelativeLayout.LayoutParams)establishmentSeparator.getLayoutParams()).setMargins(0, 4, 0, 0);
		}

		if (!ratingTextString.equals("")) {
			markerRatingText.setText(ratingTextString + "");
			restPin.setTextColor(Color.parseColor("#"+color));
		} else {
            markerRatingText.setText("-");
            restPin.setTextColor(Color.parseColor("#CBCBC8"));
		}

		if (!estabType.equals("")
                && ZomatoHelper.cuisineIcons.containsKey(estabType)) {
			ZomatoHelper.logInfo("Marker", "Icon Found for " + estabType);
			establishmentIcon.setVisibility(View.VISIBLE);
            establishmentIcon.setText(ZomatoHelper.cuisineIcons.get(estabType));
			markerRatingText.setPadding(0, 0, 0, 0);
			establishmentSeparator.setVisibility(View.VISIBLE);
		} else {
			ZomatoHelper.logInfo("Marker", "Icon NOT Found for " + estabType);
			establishmentIcon.setText(ZomatoHelper.cuisineIcons.get("Casual Dining"));
			establishmentIcon.setVisibility(View.VISIBLE);
			establishmentSeparator.setVisibility(View.VISIBLE);
			markerRatingText.setPadding(0, 5, 0, 0);
		}

		Bitmap bitmap = viewToBitmap(restaurantMarkerView, width, height, true);
		ratingTextString.replaceAll(".", "_");
		
		return bitmap;
	}

	/**
	 * Allocates a new ARGB_8888 bitmap of the given size on every call (4 bytes per pixel, e.g.
	 * 100×115 is 46,000 bytes), lays the view out at the origin to that size and draws it onto the
	 * bitmap.
	 */
	private Bitmap viewToBitmap(View view, int width, int height,
			boolean useCache) {
		/* Layout.measure() */
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		view.measure(width, height);

		/* Layout.layout() */
		view.layout(0, 0, width, height);
		view.draw(canvas);

		return b;
	}

    /**
     * Sets the mode directly without touching mapMode or the overlay.
     */
    public void setSearchMode(SearchMode sm) {
		searchMode = sm;
	}

	/**
	 * Does nothing unless the fragment is attached and its view exists; uses searchActivity as the
	 * context for loading the animation.
	 */
	public void showMapLoader() {
        if(isAdded() && fragmentView != null) {
            fragmentView.findViewById(R.id.map_overlay).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.map_loader_container)
                    .setVisibility(View.VISIBLE);
            Animation operatingAnim = AnimationUtils.loadAnimation(searchActivity,
                    R.anim.loader_slide);
            fragmentView.findViewById(R.id.map_loader)
                    .startAnimation(operatingAnim);
        }
	}

	/**
	 * The overlay is removed from layout while the loader container only becomes invisible and
	 * keeps its space; the animation is cleared.
	 */
	public void hideMapLoader() {
        if(isAdded() && fragmentView != null) {
            fragmentView.findViewById(R.id.map_overlay).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.map_loader_container).setVisibility(
                    View.INVISIBLE);
            fragmentView.findViewById(R.id.map_loader).clearAnimation();
        }
	}

	/**
	 * Map Marker Modes
	 * 
	 */
	public static enum MapMode {
		DEFAULT, OVERLAY
	}

	/**
	 * Search Request modes
	 * 
	 * 
	 */
	public enum SearchMode {
         /**
          * This class itself assigns only DRAW and DEFAULT; any other value comes in through
          * setSearchMode.
          */
         DRAW, SEARCH, NEARBY, DEFAULT
    }

	/**
	 * CLUSTER RENDERER
	 * 
	 * 
	 */
	private class ClusterRenderer extends
            MapClusterRenderer implements GoogleMap.OnCameraChangeListener {

		public ClusterRenderer(GoogleMap googleMap,
				MapHelper clusterManager) {
			super(googleMap, clusterManager);
		}


		/**
		 * The cache key is the first establishment type in lower case plus the rating times ten,
		 * with whitespace removed. For example "Casual Dining" with 4.5 gives "casualdining45"; a
		 * zero rating leaves the key empty. The icon is looked up in the app cache, then among the
		 * bundled drawables, and only then rendered, and new icons are cached. On OutOfMemoryError
		 * the cache is emptied and the marker keeps its default icon.
		 */
		@Override
		protected void setItemIcon(ClusterItem item, MarkerOptions markerOptions) {

            try {
                Restaurant2 restaurant = item.getData();

                String estabType = "";
                if(restaurant.getEstablishmentTypes() != null && !restaurant.getEstablishmentTypes().isEmpty()) {
                    estabType = restaurant.getEstablishmentTypes().get(0);
                }

                String rating = "";
                String colorDrawId = "";
                if (restaurant.getRatingEditorOverall() != 0.0) {

                    rating = Double.toString(restaurant
                            .getRatingEditorOverall());

                    int intRating = (int) (Float.parseFloat(rating) * 10);
                    colorDrawId = estabType.toLowerCase() + intRating;
                    colorDrawId = colorDrawId.replaceAll("\\s+", "");
                }

                if(zomatoApp != null && zomatoApp.markerIconCache != null && zomatoApp.markerIconCache.get(colorDrawId) != null)
                {
                    ZomatoHelper.logInfo("Marker","From Cache " + colorDrawId);

                    BitmapDescriptor markerIcon = zomatoApp.markerIconCache.get(colorDrawId);
                    markerOptions.icon(markerIcon);
                }
                else if (ZomatoHelper.drawableIds.containsKey(colorDrawId)) {

                    ZomatoHelper.logInfo("Marker","From Resource " + colorDrawId);
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory
                            .fromResource(ZomatoHelper.drawableIds.get(colorDrawId));

                    if(zomatoApp != null && zomatoApp.markerIconCache != null) {
                        zomatoApp.markerIconCache.put(colorDrawId, markerIcon);
                    }

                    markerOptions.icon(markerIcon);

                } else {
                    ZomatoHelper.logInfo("Marker","Create " + colorDrawId);
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory
                            .fromBitmap(createRestaurantMarkerBitmap(estabType,
                                    rating, item.getData().getRatingColor()));


                    if(zomatoApp != null && zomatoApp.markerIconCache != null) {
                        zomatoApp.markerIconCache.put(colorDrawId, markerIcon);
                    }
                    markerOptions.icon(markerIcon);

                }


            }  catch(OutOfMemoryError e) {
                CrashReporter.logException(e);
                if(zomatoApp != null && zomatoApp.markerIconCache != null) {
                    zomatoApp.markerIconCache.clear();
                }
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }
		}

		/**
		 * Uses the highest rating among the cluster's items and that item's color, or 0 and a
		 * fixed color when none is higher than 0. The cache key joins "cluster", the rating and
		 * the size; a rating of 4.5 and size 12 give "cluster4.512". A cached icon is reused,
		 * otherwise one is rendered and stored; out-of-memory handling matches setItemIcon.
		 */
		@Override
		protected void setClusterIcon(Cluster<ClusterItem> cluster,
				MarkerOptions markerOptions) {

            try {
                double ratingVal = 0;
                String color = "CBCBC8";
                if (cluster != null) {
                    Collection<ClusterItem> items = cluster.getItems();
                    for (ClusterItem item : items) {
                        double itemrating = item.getData()
                                .getRatingEditorOverall();
                        if (ratingVal < itemrating) {
                            ratingVal = itemrating;
                            color = item.getData().getRatingColor();
                        }
                    }
                }

                String resString = "cluster" + ratingVal
                        + cluster.getSize();

                if(zomatoApp != null && zomatoApp.markerIconCache != null && zomatoApp.markerIconCache.get(resString) != null)
                {
                    BitmapDescriptor markerIcon = zomatoApp.markerIconCache.get(resString);
                    markerOptions.icon(markerIcon);
                }
                else
                {
                    BitmapDescriptor markerIcon = BitmapDescriptorFactory
                            .fromBitmap(createClusterMarkerBitmap(cluster.getSize(),
                                    ratingVal, color));
                    if (zomatoApp != null && zomatoApp.markerIconCache != null)
                    {
                        zomatoApp.markerIconCache.put(resString, markerIcon);
                    }
                    markerOptions.icon(markerIcon);

                }

            }  catch(OutOfMemoryError e) {
                CrashReporter.logException(e);
                if(zomatoApp != null && zomatoApp.markerIconCache != null) {
                    zomatoApp.markerIconCache.clear();
                }
            }
            catch (Exception e) {
                CrashReporter.logException(e);
            }
		}

		/**
		 * No extra work when an existing cluster or item marker is updated.
		 */
		@Override
		protected void onClusterMarkerUpdated(Cluster<ClusterItem> cluster,
				Marker marker) {

		}

		@Override
		protected void onItemMarkerUpdated(ClusterItem item, Marker marker) {

		}

		/**
		 * While the activity is set, the first call only clears ignoreCameraChange and every later
		 * call shows the map controls.
		 */
		@Override
		public void onCameraChange(CameraPosition position) {
			if (searchActivity != null && !ignoreCameraChange) {
				searchActivity.showMapControls();
			}

            if(searchActivity != null)
				ignoreCameraChange = false;

		}

	}
}
