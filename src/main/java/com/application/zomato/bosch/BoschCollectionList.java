/*
 * Shows the restaurants of one collection on an in-car mySPIN screen. onCreate reads the
 * collection id and the car's Location from the launching Intent and starts CollectionLoadTask,
 * which fills its restaurants list from RequestCache or the network on a background thread.
 * onPostExecute then gives each restaurant a distance text from that Location and hands the list
 * to CarListAdapter, or shows a retry view. Up and down buttons page the list one screenful at a
 * time, and the screen finishes whenever the mySPIN SDK reports no connection, checked in onResume
 * and through the listener registered between onStart and onStop.
 */
package com.application.zomato.bosch;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.bosch.adapters.CarListAdapter;
import com.application.zomato.bosch.data.CollectionResponse;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.CollectionItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.common.AppPrefs;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BoschCollectionList extends ListActivity implements MySpinServerSDK.ConnectionStateListener {

	private SharedPreferences prefs;
	int collectionId;
	private ZomatoApp app;
	private CityInfo dataStore;
	private LinearLayout scrollUpButton,scrollDownButton;
	private ListView listView;
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to 0 when the extra is absent; the value goes to the task and is reused by its
		// retry listener.
		collectionId = getIntent().getIntExtra("collection_id", 0);
		// May be null; showResults then sets every distance to null instead of computing one.
		location = getIntent().getParcelableExtra("location");
		getIntent().getStringExtra("collection_name");
		
		prefs = AppPrefs.getPreferences();
		app = ZomatoApp.getInstance();

		dataStore = app.getCityById(app.cityId);

		setContentView(R.layout.bosch_collection_list);
		
		// The task starts before the list view and scroll buttons are looked up; that is fine
		// because onPostExecute runs on the main thread, which cannot happen until onCreate has
		// returned.
		new CollectionLoadTask(collectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoschCollectionList.this.finish();	
			}
		});
		
		listView = getListView();
		
		scrollUpButton = (LinearLayout) findViewById(R.id.scroll_up);
		scrollDownButton = (LinearLayout) findViewById(R.id.scroll_down);
		// Down is shown from the start; onScroll hides it once the last row is visible.
		scrollDownButton.setVisibility(View.VISIBLE);
		setupScrollListeners();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bosch_collection_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConnectionStateChanged(boolean connected) {
		// The connected argument is not read; the SDK is asked directly for its current state.
		ZomatoHelper.logInfo("TAG", "BoschCollectionList " + Boolean.toString(MySpinServerSDK.sharedInstance().isConnected()));
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			Intent i = new Intent(this, Splash.class);
			// If Splash is already in the task, CLEAR_TOP closes the activities above it, and
			// finish() also ends this screen.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}
	
	/**
	 * Loads the collection's items into restaurants; doInBackground returns whether any were
	 * found, but showResults decides from restaurants itself.
	 */
	private class CollectionLoadTask extends AsyncTask<Void, Void, Boolean> {

		private ArrayList<CollectionItem> restaurants;
		CollectionResponse response;
		/**
		 * The task's own copy of the id, so a retry reuses the value this task was built with.
		 */
		int collectionId;

		public CollectionLoadTask(int collectionId) {
			this.collectionId = collectionId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// City comes from the in-car city preference with default 1, not from app.cityId used
			// for dataStore, so the two can differ.
			int cityId = prefs.getInt("bosch_city", 1);
			try {
				String urlgetCollection = ApiClient.getBaseUrl()
						+ "collection_restaurant.xml?" + "collection_id="
						+ collectionId + "&city_id=" + cityId + "&lat="
						+ app.latitude + "&lon=" + app.longitude
						+ NetworkUtils.getLanguageParams() + "&user_id="
						+ prefs.getInt("uid", 0);

				ZomatoHelper.logInfo("CollectionDebug",
						"GetCollection URL: " + urlgetCollection);

				// The cache key leaves out lat, lon and user_id, so one cached response serves a
				// collection and city whatever the position or user.
				String cache_key = ApiClient.getBaseUrl()
						+ "collection_restaurant.xml?" + "collection_id="
						+ collectionId + "&city_id=" + cityId
						+ NetworkUtils.getLanguageParams();

				response = (CollectionResponse) RequestCache.getCached(
						cache_key, "COLLECTION_DETAILS_FOR_BOSCH");
				if (response != null) {
					restaurants = response.getCollectionItems();
				}

				// A cached list with at least one item returns true at once; a missing or empty
				// cached list falls through to a network fetch.
				if (restaurants == null || restaurants.size() == 0) {
					response = (CollectionResponse) RequestCache.fetchFresh(
							urlgetCollection, "COLLECTION_DETAILS_FOR_BOSCH",
							86400);
				} else {
					return true;
				}

				// Only a non-empty fresh response replaces restaurants and is written back under
				// the position-free key, so empty responses are never cached.
				if (response != null && response.getCollectionItems() != null
						&& response.getCollectionItems().size() > 0) {
					restaurants = response.getCollectionItems();
					RequestCache.storeInCache(cache_key, response,
							"COLLECTION_DETAILS_FOR_BOSCH",
							86400);
				}

				if (restaurants == null || restaurants.isEmpty()) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				// Any exception, including a failed cast of the cached or fetched object, is
				// reported and yields false; showResults still checks restaurants, not this flag.
				CrashReporter.logException(e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResults(result);
		}

		protected void showResults(Boolean result) {
			// Branches on the restaurants field rather than on result.
			if (restaurants != null && restaurants.size() > 0) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(R.id.collection_page_no_data_container)
						.setVisibility(View.GONE);

				ArrayList<Restaurant2> restData = new ArrayList<Restaurant2>();
				
				// Flattens each CollectionItem to its Restaurant2, keeping the order.
				for (CollectionItem item : restaurants) {
					restData.add(item.getRestaurant());
				}
				
				Iterator<Restaurant2> iter = restData.iterator();
				while (iter.hasNext()) {
					Restaurant2 temp = iter.next();
					
					Location restLoc = new Location("REST_LOCATION");
					restLoc.setLatitude(temp.getLatitude());
					restLoc.setLongitude(temp.getLongitude());
					
					float distance[] = new float[2];
					if(location != null) {
						Location.distanceBetween(temp.getLatitude(), temp.getLongitude(),
					            location.getLatitude(), location.getLongitude(), distance);
						// distance[0] is in metres; integer division gives whole kilometres above
						// 1000 m, e.g. 2500 m becomes "2 km", while exactly 1000 m stays "1000 m".
						int distanceTemp = (int)distance[0];

						if(distanceTemp > 1000) 
							temp.setDistanceFromLoc((distanceTemp/1000) +" km");
						else 
							temp.setDistanceFromLoc(distanceTemp +" m");
					}else {
						// Without a car location the distance is cleared, so the adapter gets null
						// for every row.
						temp.setDistanceFromLoc((String)null);
					}
					
				}

				CarListAdapter adapter = new CarListAdapter(
						getApplicationContext(), restData, null, dataStore);
				setListAdapter(adapter);

				// scroll buttons
				scrollDownButton.setVisibility(View.VISIBLE);
			} else {
				// Reached when no items were loaded: shows the no-data container and arms its
				// retry view.
				findViewById(R.id.collection_page_no_data_container)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.collection_no_data_retry_container)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Retry starts a new task; the failure view stays visible until a
								// load succeeds and its listener is set again on each failure.
								new CollectionLoadTask(collectionId)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						});
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back is ignored on this screen
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Relies on CarListAdapter tagging each row view with its Restaurant2; the restaurant goes
		// to TestActivity both as its id inside the "Init" bundle and whole under "REST".
		Restaurant2 restData = (Restaurant2)v.getTag();
		Bundle extras = new Bundle();
		
		extras.putString("Source", "Search Results");
		extras.putInt("res_id", restData.getId());
		Intent i = new Intent(getApplicationContext(), TestActivity.class);
		i.putExtra("Init", extras);
		i.putExtra("REST", restData);
		startActivity(i);
		
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	protected void onStart() {
		// Register this activity as a mySPIN connection listener
		super.onStart();
		// Paired with the unregister in onStop, so state changes arrive only while the activity is
		// visible; a MySpinException is reported, not thrown.
		try {
			MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}
	
	@Override
	protected void onStop() {
		// Unregister this activity as a mySPIN connection listener
		super.onStop();
		try {
			MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}
	
	/**
	 * Sets up scroll view listener and click listeners for up and down buttons
	 */
	private void setupScrollListeners() {

		// onScroll runs on every scroll change and also sets the button listeners again, with the
		// same page-step logic as the ones set below.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					scrollDownButton.setVisibility(View.VISIBLE);
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int currentPosition = firstVisibleItem;
				
				// Up is hidden only while the first row is at the top.
				if(currentPosition == 0){
					scrollUpButton.setVisibility(View.GONE);
				}else{
					scrollUpButton.setVisibility(View.VISIBLE);
				}
				
				// Down hides once the last row is visible; e.g. 20 rows with first 15 and 5
				// visible gives 15 + 5 == 20. An empty list (0 + 0 == 0) also hides it.
				if(currentPosition + visibleItemCount == totalItemCount){
					scrollDownButton.setVisibility(View.GONE);
				}else{
					scrollDownButton.setVisibility(View.VISIBLE);
				}
				
				scrollUpButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Steps back one screenful: with rows 10 to 14 visible the page is 5 rows,
						// so scrollTo is 10 - 5 = 5.
						int scrollTo = listView.getFirstVisiblePosition()
								- (listView.getLastVisiblePosition()
										- listView.getFirstVisiblePosition() + 1);
						
						listView.smoothScrollToPosition(scrollTo);
					}
				});

				scrollDownButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int scrollTo = listView.getFirstVisiblePosition()
								+ (listView.getLastVisiblePosition()
										- listView.getFirstVisiblePosition() + 1);
						
						listView.smoothScrollToPosition(scrollTo);
					}
				});
				
			}
			
		});
		
		// Set here as well so the buttons work before the first onScroll call arrives.
		scrollUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int scrollTo = listView.getFirstVisiblePosition()
						- (listView.getLastVisiblePosition()
								- listView.getFirstVisiblePosition() + 1);
				
				listView.smoothScrollToPosition(scrollTo);
			}
		});

		scrollDownButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps forward one screenful: with rows 0 to 4 visible, scrollTo is 0 + 5 = 5,
				// the first row just below the screen.
				int scrollTo = listView.getFirstVisiblePosition()
						+ (listView.getLastVisiblePosition()
								- listView.getFirstVisiblePosition() + 1);
				
				listView.smoothScrollToPosition(scrollTo);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ZomatoHelper.logInfo("TAG","on resume BoschCollectionList " + Boolean.toString(MySpinServerSDK.sharedInstance().isConnected()));
		// Unlike onConnectionStateChanged, a disconnect seen on resume only finishes this screen
		// and does not start Splash.
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			finish();
		}
		
	}
	

}
