/*
 * Runs the in-car home screen for a head unit connected through the MySpin SDK. It fills the
 * screen with a time-of-day dining collection, its weather and temperature, and a search box, and
 * it opens map, collections and near-by fragments. Vehicle data callbacks supply NMEA positions.
 * These update the app-wide coordinates, the stored preferences and any registered
 * BoschLocationListener, and they start a reverse geocode that saves the resolved city. A
 * CollectionsLoadTask reads that saved city, fetches or reuses cached collections and hands the
 * chosen one to an image loader with memory and disk caches. Losing the head-unit connection pops
 * any open fragment and sends the user to Splash or BoschUserNotLogged.
 */
package com.application.zomato.bosch;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.bosch.fragment.BoschSearchResults;
import com.application.zomato.bosch.fragment.CarCollectionsFragment;
import com.application.zomato.bosch.fragment.CarMapFragment;
import com.application.zomato.bosch.fragment.CarNearByFragment;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.Suggestion;
import com.application.zomato.common.AppPrefs;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.PhoneCallStateListener;
import com.bosch.myspin.serversdk.VehicleDataListener;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.model.CollectionInfo;
import com.zomato.ui.android.IconFonts.IconFont;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONObject;

public class BoschMainActivity extends Activity implements PhoneCallStateListener, VehicleDataListener, MySpinServerSDK.ConnectionStateListener {

	/**
	 * The three search-type keys are compared by equals in startSearch to decide which extras are
	 * sent to BoschSearchResults.
	 */
	private final String searchParameter = "SEARCH_PARAMETER";
	private final String searchQuery = "SEARCH_QUERY";
	private final String searchSuggestion = "SEARCH_SUGGESTION";

	/**
	 * Both bitmaps are decoded only when the head unit is connected at creation, sampled down to
	 * the head-unit screen size.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap placeholderBitmap;
	private int screenWidth;
	private int screenHeight;
	private EditText searchField;
	private TextView searchIcon;
	private TextView searchClose;

	private ImageView backgroundView;
	private CityInfo collectionLabelSource;

	private ZomatoApp app;

	private SharedPreferences preferences;

	/**
	 * Static, so the value outlives this activity; it is set to 1 whenever the near-by fragment is
	 * opened.
	 */
	public static int nearByMode = 0;



	/**
	 * Holds at most one listener, which receives each vehicle location update and, on
	 * registration, the last known state.
	 */
	private BoschLocationListener locationListener;


	/**
	 * Last position built from vehicle data; it stays null until the first onVehicleDataUpdate
	 * call.
	 */
	private Location location;
	private ArrayList<Restaurant2> restaurants = new ArrayList<Restaurant2>();

	/**
	 * Replays the last location and restaurant list to the new listener at once, but only while
	 * the "Map" fragment is visible, so a listener registered in any other state waits for the
	 * next vehicle data update.
	 */
	public void setLocationListener(BoschLocationListener listener) {
		locationListener = listener;
		if (locationListener != null && getFragmentManager().findFragmentByTag("Map") != null && getFragmentManager().findFragmentByTag("Map").isVisible()) {
			if (location != null)
				locationListener.onLocationChanged(location);

			if (restaurants != null)
				locationListener.onRestaurantsChanged(restaurants, location);


		}
	}

	/**
	 * Clears whichever listener is held, whatever argument is passed.
	 */
	public void removeLocationListener(BoschLocationListener listener) {
		locationListener = null;
	}

	/**
	 * Implemented by fragments that want vehicle positions and restaurant lists pushed to them.
	 */
	public interface BoschLocationListener {
		public void onLocationChanged(Location location);
		public void onRestaurantsChanged(ArrayList<Restaurant2> restaurants, Location location);
	}

	/**
	 * Sets up the home screen only if the head unit is already connected; otherwise it opens
	 * Splash and finishes. In both cases it registers for vehicle data keys 1, 2 and 3, which
	 * onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bosch_main);

		// set up user preferences
		preferences = AppPrefs.getPreferences();
		// The collections load is started before the screen sizes and views are set, but its
		// result is applied in onPostExecute, which runs after onCreate has returned on the main
		// thread.
		app = ZomatoApp.getInstance();
		// prepare collection image to display
		new CollectionsLoadTask().execute();

		collectionLabelSource = app.getCityById(app.cityId);
		location = null;
		// A failed registration is only logged, and the code goes on to query connection state
		// from the same shared SDK instance.
		try {
			MySpinServerSDK.sharedInstance().registerApplication(getApplication());
		} catch (MySpinException e1) {
			CrashReporter.logException(e1);
		}
		MySpinServerSDK.sharedInstance().registerForPhoneCallStateEvents(this);

		// Screen size comes from the head-unit display, not the phone, so all padding and sampling
		// below scales to the car screen.
		if (MySpinServerSDK.sharedInstance().isConnected()) {
			try {

				screenHeight = MySpinServerSDK.sharedInstance().getScreenSize().y;
				screenWidth = MySpinServerSDK.sharedInstance().getScreenSize().x;

				// Two-pass decode: the first pass reads only the image bounds, so inSampleSize can
				// shrink the full decode to about the screen size, and RGB_565 uses 2 bytes per
				// pixel instead of 4.
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(getResources(), R.drawable.blur_col, options);
				options.inSampleSize = ZomatoHelper.calculateInSampleSize(options, screenWidth, screenHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				// The same options, including the sample size computed from the blur_col bounds,
				// are reused for the afternoon image.
				placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur_col, options);
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.afternoon, options);

				backgroundView = (ImageView) findViewById(R.id.background_bosch_home);
				backgroundView.setImageBitmap(backgroundBitmap);
				// Only the first word of the stored name is greeted, so "Ann Lee" becomes "Hello
				// Ann."; an absent name gives "Hello ."
				String username =  preferences.getString("username", "");
				if(username.contains(" ")){
					username = username.substring(0,username.indexOf(" "));
				}
				((TextView) findViewById(R.id.user_name)).setText("Hello " + username + ".");

				searchClose = ((TextView) findViewById(R.id.home_search_close));
				searchIcon = ((TextView) findViewById(R.id.home_search_icon));
				searchField = ((EditText) findViewById(R.id.home_search));


				// Handles only the keyboard's search action; returning true consumes it, and false
				// lets other actions run their default behaviour.
				searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {

						final EditText searchFieldView = searchField;

						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (searchFieldView != null && searchFieldView.getText() != null) {

								String query = searchFieldView.getText().toString();
								if (query.length() >= 0)
									startSearch(v, query, searchQuery, null);

								// The box is emptied after every search, so coming back from
								// results shows a blank field.
								searchFieldView.setText("");
							}
							return true;

						}
						return false;
					}

				});

				if (Locale.getDefault().getLanguage().equals("en")) {
					searchField.setHint(getResources().getString(R.string.search_hint_home));
				}

				else {
					searchField.setHint(getResources().getString(R.string.home_search_hint));
				}

				// The left padding leaves room for the search icon, whose width is a tenth of the
				// screen; on an 800 px wide screen that is 80 px plus the height4 dimension.
				searchField.setPadding(screenWidth / 10 + (int) getResources().getDimension(R.dimen.height4), 0, 0, 0);

				// The overlay is inset on both sides: a tenth of the width plus twice height4 on
				// the left, and a tenth plus an eightieth of the width plus height4 on the right.
				findViewById(R.id.home_search_overlay_second)
				.setPadding(screenWidth / 10 + (int) getResources().getDimension(R.dimen.height4) * 2, 0, screenWidth / 10 + screenWidth / 80 + (int) getResources().getDimension(R.dimen.height4), 0);

				searchClose.setVisibility(View.GONE);
				searchClose.getLayoutParams().width = screenWidth / 10;

				searchIcon.setPadding((int) getResources().getDimension(R.dimen.height4), 0, 0, 0);

				searchIcon.getLayoutParams().width = screenWidth / 10;


			} catch (Exception | OutOfMemoryError ex) {
				CrashReporter.logException(ex);
			}
			// The label keeps its layout text unless the city looked up by app.cityId has a
			// non-empty name, and then it reads, for example, "Pune\nCollections".
			TextView collectionLabel = (TextView) findViewById(R.id.collection_label);

			String cityName = "";
			if (collectionLabelSource != null)
				cityName = collectionLabelSource.getName();
			if (cityName.length() > 0) {
				collectionLabel.setText(cityName + "\nCollections");
			}

		} else {
			// Without a head-unit connection this screen can't be shown, so Splash is started with
			// NEW_TASK and CLEAR_TOP and this activity finishes.
			ZomatoHelper.logInfo("BOSCH", "Starting Splash");
			Intent intent = new Intent(this, Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
		}

		// A failed registration is silently ignored, so vehicle positions then never arrive and
		// location stays null.
		try {
			MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 1);
			MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 2);
			MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 3);
		} catch (MySpinException e) {}
	}
	
	/**
	 * Maps each case-insensitive weather type to a glyph for the IconFont view; any unlisted type,
	 * null excepted, falls back to the same glyph as "HOT".
	 */
	private String weatherIconFor(String weatherType){

		if(weatherType.equalsIgnoreCase("WINDY")){
			return "\ue01c";
		}else if(weatherType.equalsIgnoreCase("RAIN")){
			return "\ue019" ;
		}else if(weatherType.equalsIgnoreCase("SNOW")){
			return "\ue01a" ;	
		}else if(weatherType.equalsIgnoreCase("HAZE")){
			return "\ue016" ;	
		}else if(weatherType.equalsIgnoreCase("COLD")){
			return "\ue015" ;	
		}else if(weatherType.equalsIgnoreCase("OVERCAST")){
			return "\ue018" ;
		}else if(weatherType.equalsIgnoreCase("CLEAR")){
			return "\ue014" ;
		}else if(weatherType.equalsIgnoreCase("SUNNY")){
			return "\ue01b" ;
		}else if(weatherType.equalsIgnoreCase("HOT")){
			return "\ue017" ;
		}else if(weatherType.equalsIgnoreCase("PARTLY_CLOUDY_DAY")){
			return "\ue01e" ;
		}else if(weatherType.equalsIgnoreCase("PARTLY_CLOUDY_NIGHT")){
			return "\ue01f" ;
		}else{
			return "\ue017" ;
		}
	}

	// Picks the collection for the current time slot (1-5), else the nearest available slot
	private int pickCollectionIndex(ArrayList<CollectionInfo> collections) {

		// Each of the five time slots has a target hour at its midpoint, computed with integer
		// division before it is stored in the float, so a slot from 12 to 17 gets 14, not 14.5.
		Calendar mInt = Calendar.getInstance();
		int indexToShow = 0;
		int hours = mInt.get(Calendar.HOUR_OF_DAY);
		// Default target, kept only by the fourth branch below, which picks slot 1 for hours that
		// the earlier slot ranges don't cover.
		float getTargetHour = (ZomatoHelper.breakfastStartHour + ZomatoHelper.lunchStartHour) / 2;

		if (hours >= ZomatoHelper.breakfastStartHour && hours < ZomatoHelper.lunchStartHour) {
			getTargetHour = (ZomatoHelper.breakfastStartHour + ZomatoHelper.lunchStartHour) / 2;
			indexToShow = 1;
		} else if (hours >= ZomatoHelper.lunchStartHour && hours < BoschConstants.eveningStartHour) {
			getTargetHour = (ZomatoHelper.lunchStartHour + BoschConstants.eveningStartHour) / 2;
			indexToShow = 2;
		} else if (hours >= BoschConstants.eveningStartHour && hours < ZomatoHelper.dinnerStartHour) {
			getTargetHour = (BoschConstants.eveningStartHour + ZomatoHelper.dinnerStartHour) / 2;
			indexToShow = 3;
		} else if (hours >= ZomatoHelper.dinnerStartHour && hours < BoschConstants.lateNightStartHour) {
			getTargetHour = (ZomatoHelper.dinnerStartHour + BoschConstants.lateNightStartHour) / 2;
			indexToShow = 4;
		} else if (hours < BoschConstants.lateNightStartHour && hours >= ZomatoHelper.breakfastStartHour) {
			indexToShow = 1;
		} else {
			getTargetHour = (BoschConstants.lateNightStartHour + ZomatoHelper.breakfastStartHour) / 2;
			indexToShow = 5;
		}

		// Example: at an hour in the lunch slot (2), if no collection has slot 2 and the hour is
		// at or past that slot's midpoint, slots 3, 4 and 5 are searched in turn; before the
		// midpoint slot 1 is searched.
		int returnIndex = 0;

		boolean timeInRangeFound = false;
		// When a collection matches the current slot, the loop stops with returnIndex pointing at
		// it. If none matches and neither fallback below finds a slot, the first collection is
		// shown.
		for (; returnIndex < collections.size(); returnIndex++) {
			if (collections.get(returnIndex).getTimeSlot() == indexToShow) {
				timeInRangeFound = true;
				break;
			}
		}

		// The fallbacks return the first list position holding the nearest later or earlier slot,
		// scanning slot by slot outward from the current one.
		if (!timeInRangeFound) {

			if (hours >= getTargetHour) {

				for (int i = indexToShow + 1; i <= 5; i++) {
					for (int j = 0; j < collections.size(); j++) {
						if (collections.get(j).getTimeSlot() == i) {
							return j;
						}
					}
				}

			} else if (hours < getTargetHour) {

				// Searching downward stops at slot 1, so late-night slot 5 before its midpoint can
				// fall back as far as slot 1.
				for (int i = indexToShow - 1; i >= 1; i--) {
					for (int j = 0; j < collections.size(); j++) {
						if (collections.get(j).getTimeSlot() == i) {
							return j;
						}
					}
				}
			}
		}
		// With no match and no fallback the loop index equals the list size, so 0 is returned
		// instead to keep the index in range.
		return timeInRangeFound ? returnIndex : 0;
	}

	/**
	 * Each fragment is added under its tag so that setLocationListener and
	 * onConnectionStateChanged can find it later; the back-stack entry lets popBackStack remove
	 * it.
	 */
	public void showFragment(Fragment fragment, String name) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment, name).addToBackStack(null);
		ft.commit();
		this.findViewById(R.id.overlayForClicks).setVisibility(View.GONE);
	}

	/**
	 * The connection listener is registered on every resume and removed in onStop, so connection
	 * changes are only reported while the activity is started.
	 */
	@Override
	protected void onResume() {
		try {
			MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
		super.onResume();

		// A connection dropped while the activity was in the background is caught here, and the
		// activity finishes.
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Coordinates must match exactly as doubles; if either argument is null the result is false.
	 */
	public boolean isSameLocation(Location first, Location second) {
		if (first != null && second != null && first.getLatitude() == second.getLatitude() && first.getLongitude() == second.getLongitude()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Binds a load task to the target view through an AsyncDrawable and shows a cached or
	 * placeholder bitmap at once. The "pyd_collection_card" key uses app.bitmapCache, and every
	 * other key uses app.secondaryBitmapCache. A network load is started only on a cache miss.
	 */
	private void loadCollectionImage(String url, Bitmap placeholderImage, final ImageView targetView, String cacheKey, int screenWidth, int screenHeight) {

		Bitmap cachedImage = placeholderImage;
		// The cached bitmap is used only when shouldLoadImage allows it, that is, when no task for
		// this same url is already attached to the view.
		if (cacheKey.equals("pyd_collection_card")) {
			if (shouldLoadImage(url, targetView))
				if (app.bitmapCache.get(url) != null)
					if (app.bitmapCache.get(url) != null)
						cachedImage = app.bitmapCache.get(url);
		} else {
			if (shouldLoadImage(url, targetView))
				if (app.secondaryBitmapCache != null) {
					if (app.secondaryBitmapCache.get(url) != null) {
						cachedImage = app.secondaryBitmapCache.get(url);
					}
				}
		}
		// A new task is created on every call, even when the cache already holds the image; it is
		// then only attached to the view and never run.
		ImageLoadTask task = new ImageLoadTask(url, targetView, screenWidth, screenHeight, true, cacheKey);
		AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(), cachedImage, task);
		if (targetView != null)
			targetView.setImageDrawable(asyncDrawable);
		// On a miss the view is tagged with the url, and onImageLoaded shows the result only if
		// the tag still matches, so a view moved on to another url keeps its newer image.
		if (cacheKey.equals("pyd_collection_card")) {
			if (app.bitmapCache != null && app.bitmapCache.get(url) == null) {
				if (url != null) {

					if (targetView != null) {

						targetView.setTag(url);
						targetView.setImageBitmap(placeholderBitmap);
						targetView.setImageResource(0);

					}

					try {
						// If the executor rejects the task, the shared task queue is cleared and
						// this image is simply not loaded.
						task.executeOnExecutor(ZomatoHelper.ioExecutor);
					} catch (Exception e) {
						ZomatoHelper.taskQueue.clear();
					}
				}
			}
		} else {
			// Unlike the first branch, this one doesn't null-check targetView or url before
			// tagging the view and starting the task.
			if (app.secondaryBitmapCache != null && app.secondaryBitmapCache.get(url) == null) {
				if (cacheKey.equals("collection_card")) {
					targetView.setTag(url);
					targetView.setImageBitmap(placeholderBitmap);
					targetView.setImageResource(0);
				}

				try {
					task.executeOnExecutor(ZomatoHelper.ioExecutor);
				} catch (Exception e) {
					ZomatoHelper.taskQueue.clear();
				}
			}
		}
	}

	/**
	 * Returns false when the view already has a task for the same url, so a duplicate request
	 * doesn't start again. A task for a different url is cancelled and true is returned, and so is
	 * true when no task is attached.
	 */
	public boolean shouldLoadImage(String url, ImageView targetView) {

		ImageLoadTask loadTask = getImageTask(targetView);
		if (loadTask != null) {
			// A task whose imageUrl was blanked by onImageLoaded never equals a real url here, so
			// it is cancelled and replaced.
			if (!loadTask.imageUrl.equals(url) ) {
				loadTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Finds the task through the view's current drawable; it returns null if the view is null or
	 * its drawable isn't an AsyncDrawable.
	 */
	private ImageLoadTask getImageTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getTask();
			}
		}
		return null;
	}

	/**
	 * Hides the home layout, then picks the fragment by the clicked view's id; an unknown id
	 * leaves the home layout hidden with no fragment shown.
	 */
	public void loadFragment(View v) {

		findViewById(R.id.bosch_main).setVisibility(View.GONE);	
		this.findViewById(R.id.overlayForClicks).setVisibility(View.VISIBLE);

		// showFragment hides overlayForClicks again right after committing, so the overlay is
		// visible only between these calls.
		switch (v.getId()) {
		case R.id.map_button:
			showFragment(CarMapFragment.newInstance(), "Map");
			break;

		case R.id.collections_button:
			showFragment(CarCollectionsFragment.newInstance(location), "Collection");
			break;

		case R.id.near_by_button:
			// Set before the fragment is created, so the near-by fragment reads mode 1 however it
			// was left before.
			nearByMode = 1;
			showFragment(CarNearByFragment.newInstance(), "nearBy");
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the extras for BoschSearchResults from the search type. A typed query such as "pizza"
	 * gives query "pizza" and type "query". A suggestion puts its id in "suggestion_id" with an
	 * empty query. An unknown type sends no extras.
	 */
	private void startSearch(View v, final String suggestion, String searchType, Suggestion data) {

		Intent intent = new Intent(getApplicationContext(), BoschSearchResults.class);

		Bundle extras = new Bundle();
		ZomatoHelper.logInfo("HomeFragment", "query=" + suggestion);

		if (searchType.equals(searchParameter)) {
			//dummy search
			extras.putString("query", "");
			extras.putString("type", "query");
		} else if (searchType.equals(searchQuery)) {
			extras.putString("query", suggestion);
			extras.putString("type", "query");
		} else if (searchType.equals(searchSuggestion)) {
			extras.putString("query", "");
			extras.putString("suggestion_id", suggestion);
			extras.putString("type", "suggestion");
		}

		intent.putExtras(extras);

		// The keyboard is hidden using the window token of the view that triggered the search.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Undoes the connection-listener registration made in onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * The back key does nothing on this screen; in this activity fragments leave the back stack
	 * only through popBackStack on disconnection.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * Call state changes are only logged.
	 */
	@Override
	public void onPhoneCallStateChanged(int status) {
		ZomatoHelper.logInfo("Call", "CL Status: BoschMainActivity" + status);

	}

	/**
	 * Undoes the three vehicle-data registrations from onCreate; failures are silently ignored.
	 */
	@Override
	protected void onDestroy() {
		try {
			MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 1);
			MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 2);
			MySpinServerSDK.sharedInstance().unregisterVehicleDataListenerForKey(this, 3);
		} catch (MySpinException e) {}
		super.onDestroy();
	}

	/**
	 * Static, so it survives across instances; it is set when a disconnect leads to Splash and
	 * cleared on reconnection.
	 */
	private static boolean connectionLost = false;

	/**
	 * Reads the SDK's current state instead of the connected argument. On disconnect it first pops
	 * one back-stack entry if a map, collection or near-by fragment is added.
	 */
	@Override
	public void onConnectionStateChanged(boolean connected) {

		ZomatoHelper.logInfo("MAIN_ACTIVITY", "Connection state changed " + Boolean.toString(MySpinServerSDK.sharedInstance().isConnected()));
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			if ((getFragmentManager().findFragmentByTag("Collection") != null && getFragmentManager().findFragmentByTag("Collection").isAdded()) || (getFragmentManager().findFragmentByTag("Map") != null && getFragmentManager().findFragmentByTag("Map").isAdded()) || (getFragmentManager().findFragmentByTag("nearBy") != null && getFragmentManager().findFragmentByTag("nearBy").isAdded())) {
				getFragmentManager().popBackStack();
				ZomatoHelper.logInfo("MAIN_ACTIVITY", "fragment removed when connection state changed");
			}
			// Splash is chosen on the first disconnect, or whenever the network is up or a
			// non-zero position is known. A repeat disconnect with no network and no position
			// opens BoschUserNotLogged with text "NO_LOC" and leaves this activity running.
			if (!connectionLost || NetworkUtils.isNetworkConnected(this) || (app.latitude != 0.0 && app.longitude != 0.0)) {
				Intent intent = new Intent(this, Splash.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				connectionLost = true;
				finish();
			} else {
				ZomatoHelper.logInfo("BoschTrace", "main activity not logged in");
				Intent intent = new Intent(this, BoschUserNotLogged.class);
				intent.putExtra("text", "NO_LOC");
				startActivity(intent);


			}
		} else {
			// Reconnecting resets the flag, so the next disconnect takes the Splash path again.
			connectionLost = false;
		}
	}

	/**
	 * Parses the JSON payload and, when it holds an "nmea" sentence with non-zero coordinates,
	 * stores them in the app and starts a reverse geocode. Whatever the payload holds, it then
	 * persists the app's coordinates, which may be old or zero, and pushes them to the listener as
	 * the current location.
	 */
	@Override
	public void onVehicleDataUpdate(int sensorId, String data) {
		try {
			ZomatoHelper.logInfo("BoschTrace", "nmea1 " + data);
			JSONObject jsonObject = new JSONObject(data);
			try {

				// The nested checks only choose a log message; the "value" key doesn't change the
				// result.
				if (jsonObject.has("nmea")) {
					String nmeaStr = jsonObject.getString("nmea");
					if (jsonObject.has("value")) {

						ZomatoHelper.logInfo("BoschTrace", "value");
					} else if (jsonObject.has("nmea")) {
						ZomatoHelper.logInfo("BoschTrace", "nmea");
					} else {
						ZomatoHelper.logInfo("BoschTrace", "3 " + jsonObject.toString());
					}
					if (nmeaStr != null) {
						ZomatoHelper.logInfo("BoschTrace", "nmea2");

						// The SDK parses the sentence; a null result leaves the app coordinates
						// unchanged.
						Location nmeaLocation = com.bosch.myspin.serversdk.vehicledata.nmea.MySpinLocationFactory.parseNmea(nmeaStr);
						if (nmeaLocation != null) {
							ZomatoHelper.logInfo("BoschTrace", "nmea3 " + nmeaLocation.getLatitude() + " " + nmeaLocation.getLongitude());

							double lati = nmeaLocation.getLatitude();
							double lon = nmeaLocation.getLongitude();

							// A latitude or longitude of exactly 0.0 is treated as no fix, and no
							// geocode is started.
							if (lati != 0.0 && lon != 0.0) {
								app.latitude = lati;
								app.longitude = lon;
								GeocodeTask geocodeTask = new GeocodeTask();
								// Runs on the shared thread pool, so several vehicle updates can
								// start overlapping geocodes, each writing the app's city when it
								// finishes.
								geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, com.zomato.network.ApiClient.getBaseUrl() + "geocode.json?lat=" + app.latitude + "&lon=" + app.longitude + "&with_city=1" + NetworkUtils.getLanguageParams());

							}

						}

					}
				}
			} catch (Exception | Error ex) {
				CrashReporter.logException(ex);
			}
			ZomatoHelper.logInfo("BoschTrace 0", "Location: " + app.latitude + " " + app.longitude);

			// This local Location shadows the field and carries the app's coordinates, whether or
			// not this payload held a position.
			Location location = new Location("Bosch");
			location.setLatitude(app.latitude);
			location.setLongitude(app.longitude);
			ZomatoHelper.logInfo("BoschTrace 1", Double.toString(location.getLatitude()) + " " + Double.toString(location.getLongitude()));

			// Stored as floats, so the saved coordinates lose precision compared with the doubles
			// in the app.
			preferences = AppPrefs.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat("bosch_latitude", (float) app.latitude);
			editor.putFloat("bosch_longitude", (float) app.longitude);
			editor.commit();



			// The field is replaced before the listener is called, so a listener that reads it
			// sees the new position.
			this.location = location;

			if (locationListener != null) {
				locationListener.onLocationChanged(location);
			}

			if (this.location == null || !isSameLocation(location, this.location)) {
				this.location = location;
			}

			ZomatoHelper.logInfo("MAIN_ACTIVITY", "Location: " + location.getLatitude() + ",  " + location.getLongitude());
		} catch (Exception | Error ex) {
			ZomatoHelper.logInfo("BoschTrace", "exception 2");
			CrashReporter.logException(ex);
		}
	}



	/**
	 * Reverse-geocodes a URL on a background thread, then records the outcome in app.locationMode
	 * and, on success, saves the city to preferences.
	 */
	private class GeocodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return geocodeCity(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			onCityResolved(result);
		}

		// Reverse geocode to get the Zomato city corresponding to this
		// latitude-longitude
		protected String geocodeCity(String... arg0) {
			// Returns the entity name on success, the literal "error" when the API reports
			// anything but "success", and null for a blank name, a missing entity or an exception.
			String cityResolvedFlag = null;
			ZomatoHelper.logInfo("zapp", "geocode called " + arg0[0]);
			try {
				String url = arg0[0];
				ZomatoHelper.logInfo("zapp", "geocode " + url);
				Object[] result = ApiClient.executeAction(url, null, "geocode", app.getApplicationContext());

				// result[0] holds the status, and result[2] the LocationEntity; the current city
				// is updated before the entity is stored.
				if (result != null && result.length > 0 && result[0].equals("success")) {
					if (result.length > 2 && result[2] != null) {
						LocationEntity entity = (LocationEntity) result[2];
						if (entity.getCity() != null)
							app.setCurrentCityDetails2(entity.getCity());

						String entityName = null;
						if (!TextUtils2.isNullOrBlank(entity.getEntityName()))
							entityName = entity.getEntityName();

						app.setCurrentLocationEntity2(entity);
						cityResolvedFlag = entityName;
					}
				} else {
					cityResolvedFlag = "error";
				}
			} catch (Exception ex) {
				CrashReporter.logException(ex);
			}
			return cityResolvedFlag;
		}

		/**
		 * Example: a resolved name with a non-zero currentCityId sets mode 2 and saves
		 * "bosch_city" and "bosch_name". A null result or a zero city id sets mode 5, and so does
		 * "error", which also blanks the current entity's name.
		 */
		protected void onCityResolved(String cityResolvedFlag) {
			if (cityResolvedFlag != null && cityResolvedFlag.equals("error")) {
				//current city resolve error
				ZomatoHelper.logInfo("zllb", "current city error");
				// Assumes getCurrentEntity() returns non-null; this runs outside any try block.
				app.locationMode = 5;
				app.getCurrentEntity().setEntityName("");
			} else {
				// Mode 3 is replaced by 2 or 5 below unless an exception is thrown while saving.
				app.locationMode = 3;
				try {

					if (cityResolvedFlag != null && app.currentCityId != 0 ) {
						app.locationMode = 2;
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("bosch_city", app.currentCityId);
						editor.putString("bosch_name",app.getCityName( app.currentCityId));
						editor.commit();
					} else {
						app.locationMode = 5;
					}
				} catch (Exception ex) {
					CrashReporter.logException(ex);
				}

			}

		}
	}

	/**
	 * Carries the load task alongside the bitmap, so getImageTask can find which url a view is
	 * waiting on from its drawable alone.
	 */
	private class AsyncDrawable extends BitmapDrawable {
		private final ImageLoadTask task;

		public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
			super(res, bitmap);
			this.task = task;
		}

		public ImageLoadTask getTask() {
			return task;
		}
	}

	/**
	 * Loads one url into a view held weakly, so a destroyed view can be collected while the
	 * download runs; the result goes into a memory cache chosen by cacheKey.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		String imageUrl = "";
		private WeakReference<ImageView> imageViewRef;
		private int reqWidth, reqHeight;
		boolean useCache;
		String cacheKey = "";

		public ImageLoadTask(String url, ImageView iv, int reqWidth, int reqHeight, boolean useCache, String cacheKey) {
			imageUrl = url;
			imageViewRef = new WeakReference<ImageView>(iv);

			this.reqWidth = reqWidth;
			this.reqHeight = reqHeight;

			this.useCache = true;
			this.cacheKey = cacheKey;
		}

		/**
		 * Tries the disk cache first. On a miss it opens the url twice, once to read the bounds
		 * and once to decode, because the first stream has already been consumed. It returns null
		 * on any failure.
		 */
		protected Bitmap loadImage(Void... params) {
			InputStream in = null;
			Bitmap img = null;

			// An exception reading the disk cache ends the load at once, with null, instead of
			// falling through to the network.
			if (useCache) {
				try {
					img = ZomatoHelper.loadBitmapFromCache(imageUrl, getApplicationContext());

					if (img != null)
						return img;
				} catch (Exception ex) {
					CrashReporter.logException(ex);
					return img;
				}
			}

			try {

				// The first pass only measures the image, so reqWidth and reqHeight can set
				// inSampleSize before the full decode.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				in = new URL(imageUrl).openStream();
				// The first stream is closed here; only the second stream is left for the finally
				// block to close.
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				in = new URL(imageUrl).openStream();

				// The sample size is computed from the bounds read in the first pass against the
				// requested screen size.
				options.inSampleSize = ZomatoHelper.calculateInSampleSize(options, reqWidth, reqHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				img = BitmapFactory.decodeStream(in, null, options);

				// The decoded bitmap is written to disk as JPEG, which drops any transparency.
				if (useCache) {
					ZomatoHelper.saveBitmapToCache(imageUrl, img, getApplicationContext(), Bitmap.CompressFormat.JPEG);

				}
			} catch (Exception ex) {
				CrashReporter.logException(ex);
			} catch (OutOfMemoryError ex) {
				// On running out of memory, all three memory caches are emptied to free space and
				// null is returned; markerIconCache is the only one checked for null first.
				app.bitmapCache.clear();
				app.secondaryBitmapCache.clear();
				if (app.markerIconCache != null)
					app.markerIconCache.clear();

				CrashReporter.logException(ex);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {

				} catch (Exception ex) {
					CrashReporter.logException(ex);
				}
			}
			return img;
		}

		/**
		 * Runs on the main thread. A cancelled task's bitmap is dropped; otherwise it is cached
		 * under its url and shown only if the view is still tagged with that url.
		 */
		protected void onImageLoaded(Bitmap resultImage) {
			if (isCancelled()) {
				resultImage = null;
			}

			// Keys other than the two listed are loaded but not kept in memory.
			if (resultImage != null) {
				if (cacheKey.equals("collection_card"))
					app.secondaryBitmapCache.put(imageUrl, resultImage);
				else if (cacheKey.equals("pyd_collection_card"))
					app.bitmapCache.put(imageUrl, resultImage);
			}

			if (imageViewRef != null && resultImage != null) {
				ImageView iv = imageViewRef.get();

				// The tag check stops a late result from overwriting a view that has since been
				// given a different url.
				if (iv != null && iv.getTag() != null && iv.getTag().equals(imageUrl)) {

					iv.setImageBitmap(resultImage);
					iv.setBackgroundResource(0);

				} else {
					// When the view has moved on, the url of whatever task it now carries is
					// blanked, so the next shouldLoadImage call for that view cancels and replaces
					// that task.
					if (iv != null) {
						ImageLoadTask loadTask = getImageTask(iv);

						if (loadTask != null)
							loadTask.imageUrl = "";
					}
				}
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadImage(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onImageLoaded(result);
		}
	}

	/**
	 * Loads the collection list in the background and, on the main thread, shows the one matching
	 * the current time slot on the home screen.
	 */
	private class CollectionsLoadTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Shared between the background and main-thread steps; loadCollections replaces it, and
		 * onCollectionsLoaded reads it.
		 */
		ArrayList<CollectionInfo> collections = new ArrayList<CollectionInfo>();

		@Override
		protected Boolean doInBackground(Integer... params) {
			return loadCollections(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onCollectionsLoaded(result);
		}

		/**
		 * Returns true only when a non-empty list is available, from the cache or the network; it
		 * returns false if the app or preferences aren't ready or anything throws.
		 */
		protected Boolean loadCollections(Integer... arg0) {

			int cityId;
			String url;
			try {
				if (app == null || preferences == null)
					return false;

				// The city saved by the geocode step is used, with city id 1 when none has been
				// saved yet.
				cityId = preferences.getInt("bosch_city", 1);

				url = com.zomato.network.ApiClient.getBaseUrl() + "pyd_collections.xml?city_id=" + (cityId) + NetworkUtils.getLanguageParams();

				ZomatoHelper.logInfo("PYDCollection url: ", url);
				ZomatoHelper.logInfo("PYDCollections", "Requesting From Cache");
				// The cache is keyed by the URL without local_time, so the timestamp added to the
				// fresh request below doesn't split the cache.
				collections = (ArrayList<CollectionInfo>) RequestCache.getCached(url, "COLLECTIONS");
				if (collections != null && collections.size() > 0) {
					long cacheTime = RequestCache.getCacheTime(url);
					long currentTime = System.currentTimeMillis();
					Calendar currentC = Calendar.getInstance();

					if (cacheTime > 0) {
						Calendar cacheC = Calendar.getInstance();
						cacheC.setTimeInMillis(cacheTime);

						// A cached list is dropped when its hour and the current hour fall on
						// opposite sides of 4 (either may equal 4), or when it is not positively
						// less than 24 hours old. Cached at 3 and read at 10: dropped. Cached at
						// 10 and read at 22 the same day: kept.
						if (((cacheC.get(Calendar.HOUR_OF_DAY) <= 4 || currentC.get(Calendar.HOUR_OF_DAY) <= 4) && (cacheC.get(Calendar.HOUR_OF_DAY) >= 4 || currentC.get(Calendar.HOUR_OF_DAY) >= 4)) || (currentTime - cacheTime <= 0 || currentTime - cacheTime >= (1000 * 60 * 60 * 24))) {
							collections.clear();
							collections = null;
						}
					}
				}

				// The fresh request carries the device time in whole seconds and asks the cache to
				// keep the result for 86400 seconds.
				if (collections == null || collections.size() == 0) {
					ZomatoHelper.logInfo("PYDCollections", "Request Http");
					long time = System.currentTimeMillis() / (long) 1000;
					collections = (ArrayList<CollectionInfo>) RequestCache.fetchFresh(url + "&local_time=" + time, "COLLECTIONS", 86400);
					if (collections != null && collections.size() > 0) {
						ZomatoHelper.logInfo("PYDCollections", "Update Cache with Http");
						// Sorted by ascending time slot before storing, so the fallback scans in
						// pickCollectionIndex meet slots in order.
						Collections.sort(collections, new Comparator() {
							public int compare(Object obj1, Object obj2) {
								return compareByPriority((CollectionInfo) obj1, (CollectionInfo) obj2);
							}

							public int compareByPriority(CollectionInfo m1, CollectionInfo m2) {
								return (m1.getTimeSlot() - m2.getTimeSlot());
							}
						});

						RequestCache.storeInCache(url, collections, "COLLECTIONS", 86400);
					}
				}

				// A null or empty list from the network counts as a failed load, and the home
				// screen keeps its layout defaults.
				if (collections != null && collections.size() > 0)
					return true;
			} catch (Exception ex) {
				return false;
			}
			return false;
		}

		/**
		 * Fills the home screen from the chosen collection: background image, uppercased title
		 * with "?", weather text, weather glyph and temperature. Any exception here finishes the
		 * activity.
		 */
		protected void onCollectionsLoaded(Boolean collectionsLoaded) {
			if (collectionsLoaded) {
				// The index is in range for a non-empty list, because pickCollectionIndex returns
				// 0 when nothing else matches.
				int indexToShow = pickCollectionIndex(collections);
				try {
					if (collections.size() > 0) {
						CollectionInfo current = collections.get(indexToShow);
						loadCollectionImage(collections.get(indexToShow).getImageUrl(), placeholderBitmap, backgroundView, "pyd_collection_card", screenWidth, screenHeight);
						((TextView) findViewById(R.id.description)).setText(collections.get(indexToShow).getTitle().toUpperCase(Locale.ENGLISH) + "?");
						((TextView) findViewById(R.id.collection_weather)).setText(current.getWeather().toUpperCase(Locale.ENGLISH));
						
						
						IconFont iconFont = (IconFont) findViewById(R.id.collection_weather_icon);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconFont.getLayoutParams();
						// The icon's margins scale with the head-unit width: a fortieth on three
						// sides and an eightieth at the bottom, so 20 and 10 px on an 800 px wide
						// screen.
						layoutParams.setMargins(screenWidth/40, screenWidth/40, screenWidth/40, screenWidth/80);
						iconFont.setText(weatherIconFor(current.getWeatherType()));
						((TextView) findViewById(R.id.collection_temperature)).setText(getResources().getString(R.string.x_celsius, (int)current.getTemperature()));

					}
				} catch (Exception ex) {
					// A failure while showing the collection ends this screen instead of leaving
					// it half filled.
					CrashReporter.logException(ex);
					ZomatoHelper.logInfo("EXIT", "exit");
					finish();
				}
			}
		}
	}
}
