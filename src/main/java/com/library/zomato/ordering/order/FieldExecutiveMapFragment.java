/*
 * Shows a delivery on a Google map and keeps its arrival estimates current. Coordinates, the
 * delivery person's name and phone, and a status text come in through the fragment arguments.
 * getMapAsync hands the map to onMapReady, which adds the markers and starts GetETA directions
 * requests, or a GetOrderTrackingDetails fetch that moves the delivery marker and starts its own
 * GetETA. The GetETA tasks share mTotalTimeExpected and mDeliveryTimeLeft to size a progress bar.
 * Tapping the delivery marker's info window asks for call permission and then dials the stored
 * phone number.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import okhttp3.FormBody;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderTrackingResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.permissions.PermissionHelper;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.TextUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that mapView.getMapAsync(this) delivers the map to onMapReady.
 */
public class FieldExecutiveMapFragment extends
		ZomatoFragment implements OnMapReadyCallback{ 

	/**
	 * Argument keys read in onActivityCreated. The three coordinate values are read with b.get and
	 * cast to LatLng, so callers must store LatLng objects under them.
	 */
	public static final String KEY_TAB_ID = "tabId";
	public static final String KEY_RES_COORDINATES="resCoordinates";
	public static final String KEY_USER_ADDRESS_COORDINATES="userAddressCoordinates";
	public static final String KEY_DELIVERY_BOY_COORDINATES="deliveryBoyCoordinates";
	public static final String KEY_DELIVERY_BOY_NAME="deliveryBoyName";
	public static final String KEY_DELIVERY_BOY_PHONE="deliveryBoyPhoneNumber";
	public static final String KEY_DELIVERY_STATUS="deliveryStatus";

	/** The directions service GetETA asks for a route; runs point it at a server of their own. */
	public static String directionsUrl = "http://maps.google.com/maps/api/directions/json";

	/**
	 * Route duration in seconds, taken from the directions "duration.value", for the route from
	 * the address to the restaurant. A value of 0 means not known yet.
	 */
	public double mTotalTimeExpected; 
	/**
	 * Seconds left, from the route between the address and the delivery person. A value of 0 means
	 * not known yet.
	 */
	public double mDeliveryTimeLeft;

	private String mTabId = "";
	/**
	 * (0,0) is the "absent" value: onMapReady skips any point whose latitude or longitude is
	 * exactly 0, so a real point on the equator or the prime meridian is skipped too.
	 */
	private LatLng resCoords =  new LatLng(0,0);
	private LatLng userAddressCoords =  new LatLng(0,0);
	private LatLng mDeliveryBoyCoordinates =  new LatLng(0,0);
	private String mDeliveryBoyName="";
	private String mDeliveryBoyPhoneNumber="";

	private View mGetView;
	private Activity mActivity;
	private Fragment mFragment;
	private View progressLoader;
	private ZTextView tv_refresh;
	private ZTextView tv_delivery_text;

	private GoogleMap mMap;
	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_field_executive_map,
				container, false);
		mGetView = v;
		progressLoader = v.findViewById(R.id.progress_loader);
		tv_refresh = (ZTextView) v.findViewById(R.id.tv_refresh);
		tv_delivery_text = (ZTextView) v.findViewById(R.id.tv_delivery_text);
		mapView = (MapView) v.findViewById(R.id.mapview);

		// MapView needs its host's lifecycle forwarded. onCreate is forwarded here, and onResume,
		// onDestroy and onLowMemory below.
		mapView.onCreate(savedInstanceState);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTotalTimeExpected = 0;
		mDeliveryTimeLeft = 0;
		orderSDK = OrderSDK.getInstance();
		mGetView = getView();
		mFragment = this;
		mActivity = getActivity();


		// Every key is optional. When a key is missing, the field keeps its default.
		Bundle b = getArguments();

		if (b.containsKey(KEY_TAB_ID)) {
			mTabId = b.getString(KEY_TAB_ID, "");
		}

		if(b.containsKey(KEY_DELIVERY_BOY_COORDINATES)){
			mDeliveryBoyCoordinates = (LatLng) b.get(KEY_DELIVERY_BOY_COORDINATES);
		}

		if(b.containsKey(KEY_RES_COORDINATES)){
			resCoords = (LatLng) b.get(KEY_RES_COORDINATES);
		}

		if(b.containsKey(KEY_USER_ADDRESS_COORDINATES)){
			userAddressCoords = (LatLng) b.get(KEY_USER_ADDRESS_COORDINATES);
		}

		if(b.containsKey(KEY_DELIVERY_BOY_NAME)){
			mDeliveryBoyName = b.getString(KEY_DELIVERY_BOY_NAME, "");
		}

		if(b.containsKey(KEY_DELIVERY_BOY_PHONE)){
			mDeliveryBoyPhoneNumber = b.getString(KEY_DELIVERY_BOY_PHONE, "");
		}
		
		if(b.containsKey(KEY_DELIVERY_STATUS)){
			String deliveryStatus = b.getString(KEY_DELIVERY_STATUS, "");
			// The status text is shown as given until a GetETA for the delivery route replaces it
			// with an estimated-time string.
			tv_delivery_text.setText(deliveryStatus);
		}


		// The map arrives asynchronously, so all marker and ETA work waits for onMapReady.
		mapView.getMapAsync(this);


		ViewUtils.setActionBarTitle(
				mActivity.getResources().getString(
						R.string.track), mActivity);



		// A manual refresh re-fetches tracking with the loader shown. If a position comes back,
		// the delivery marker moves and a new delivery ETA follows.
		tv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetOrderTrackingDetails(true).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Any result other than SUCCESS shows a toast and finishes the activity. mMap then stays
		// null, which the guard at the end of this method relies on.
		if (MapsInitializer.initialize(mActivity.getApplicationContext()) == ConnectionResult.SUCCESS) {
			mMap = googleMap;          

			mMap.getUiSettings().setMapToolbarEnabled(false);

			if(resCoords!=null&&resCoords.latitude!=0&&resCoords.longitude!=0)
			{

				Bitmap bitmapResImage = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.restaurant);
				// All three marker icons are scaled to the same square side, from the
				// internal_textview_thirty_six dimension, converted to int pixels.
				bitmapResImage=Bitmap.createScaledBitmap(bitmapResImage,
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), 
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), true);
				MarkerOptions resOptions = new MarkerOptions()
						.position(resCoords)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmapResImage));

				mMap.addMarker(resOptions);

			}

			if(userAddressCoords!=null&&userAddressCoords.latitude!=0&&userAddressCoords.longitude!=0)
			{

				Bitmap addressImage = BitmapFactory.decodeResource(mActivity.getResources(),  R.drawable.house);
				addressImage=Bitmap.createScaledBitmap(addressImage,
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), 
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), true);
				MarkerOptions addressOptions = new MarkerOptions()
						.position(userAddressCoords)
						.icon(BitmapDescriptorFactory.fromBitmap(addressImage));

				Marker m =  mMap.addMarker(addressOptions);
				m.showInfoWindow();
			}

			if(mDeliveryBoyCoordinates!=null&&mDeliveryBoyCoordinates.latitude!=0&&mDeliveryBoyCoordinates.longitude!=0)
			{
				updateMarker(mDeliveryBoyCoordinates);

			}

			// isTotalDistance is true here, so the duration from the address to the restaurant
			// becomes mTotalTimeExpected.
			if(resCoords!=null&&resCoords.latitude!=0&&resCoords.longitude!=0&&userAddressCoords!=null)	
			{
				new GetETA(userAddressCoords.latitude, userAddressCoords.longitude,
						resCoords.latitude, resCoords.longitude, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}

			// With a known delivery position, the remaining time is requested straight away.
			// Otherwise tracking details are fetched, and on success that fetch starts the same
			// false-mode GetETA itself.
			if(userAddressCoords!=null&&userAddressCoords.latitude!=0&&userAddressCoords.longitude!=0&&mDeliveryBoyCoordinates!=null&&mDeliveryBoyCoordinates.latitude!=0&&mDeliveryBoyCoordinates.longitude!=0)
			{
				new GetETA(userAddressCoords.latitude, userAddressCoords.longitude,
						mDeliveryBoyCoordinates.latitude, mDeliveryBoyCoordinates.longitude,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}
			else
			{
				new GetOrderTrackingDetails(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}

		} else {
			Toast.makeText(mActivity, mActivity.getResources()
					.getString(R.string.update_google_play_services), Toast.LENGTH_SHORT)
					.show();
			mActivity.finish();
		}

		// The listener is registered after both branches, and only when mMap was set.
		GoogleMap.OnInfoWindowClickListener markerInfoListener=new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Only the delivery marker gets a snippet, and only when both the name and the
				// phone are non-blank. Taps on the restaurant or house markers end here.
				if(TextUtils2.isNullOrBlank(marker.getSnippet())){
					return;
				}				


				if(mFragment!=null&&isAdded()){


					// When the helper returns true, the call starts at once. Otherwise a granted
					// result reaching onRequestPermissionsResult starts it.
					if(PermissionHelper.requestCallPhonePermissionForFragment(mFragment)){
						startCallActivity();		
					}					
				}
			}
		};

		if(mMap!=null)
			mMap.setOnInfoWindowClickListener(markerInfoListener);
	}

	private void startCallActivity(){
		// ACTION_CALL dials without user confirmation and uses the current phone field, which a
		// tracking refresh may have replaced. A missing dialer is logged, not thrown.
		Intent i = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + mDeliveryBoyPhoneNumber));
		try {
			mActivity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public boolean onFragmentResult(Bundle bundle) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Keeps the delivery marker, so each update removes the previous one first and at most one
	 * delivery marker is on the map.
	 */
	private Marker oldmarker;
	private OrderSDK orderSDK;

	private void updateMarker(LatLng deliveryBoyCoordinates) {
		try {
			if (mMap != null) {
				if(oldmarker!=null)
					oldmarker.remove();
				Bitmap deliveryBoyImage = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.deliveryboy);
				deliveryBoyImage=Bitmap.createScaledBitmap(deliveryBoyImage,
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), 
						(int)mActivity.getResources().getDimension(R.dimen.internal_textview_thirty_six), true);        
				MarkerOptions markerOptions = new MarkerOptions()
				.position(deliveryBoyCoordinates)
				.icon(BitmapDescriptorFactory.fromBitmap(deliveryBoyImage));
				// Title and snippet are set together or not at all. The snippet is what makes the
				// info-window tap start a call.
				if(mDeliveryBoyName!=null&&mDeliveryBoyName.trim().length()>0)
				{
					if(mDeliveryBoyPhoneNumber!=null&&mDeliveryBoyPhoneNumber.trim().length()>0){
						markerOptions.title(mDeliveryBoyName);
						markerOptions.snippet(mDeliveryBoyPhoneNumber);
					}

				}


				oldmarker = mMap.addMarker(markerOptions);
				// The info window is opened right away, so the name and phone show without a tap
				// when they are set.
				oldmarker.showInfoWindow();

				// Each update re-centres the camera on the delivery person at zoom 11.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(deliveryBoyCoordinates, 11));


			}
		} catch (Throwable t) {
			// Any failure, including a bitmap decode or resource error, is logged, and the map
			// keeps its previous markers.
			CrashReporter.logException(t);
		}

	}

	/**
	 * Runs one directions request from (lat1,lon1) to (lat2,lon2). isTotalDistance picks which
	 * shared field receives the duration.
	 */
	private class GetETA extends AsyncTask<String, Void, Boolean> {

		private String duration_text = "", distance_text = "";
		private double totalTime = 0; 
		private boolean isTotalDistance;
		private double lat1, lon1,lat2,lon2;

		public GetETA(double lat1, double lon1,double lat2,double lon2, boolean isTotalDistance) {
			this.lat1=lat1;
			this.lon1=lon1;
			this.lat2=lat2;
			this.lon2=lon2;
			this.isTotalDistance = isTotalDistance;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// Coordinates are appended with Double's toString. For example, 12.9,77.6 to
				// 12.95,77.65 gives
				// "?origin=12.9,77.6&destination=12.95,77.65&sensor=false&units=metric".
				String URL = directionsUrl + "?"
						+ "origin="+lat1+","+lon1
						+"&destination="+lat2+","+lon2
						+ "&sensor=false&units=metric";

				String[] keys = { "text" };

				ZUtil.ZLog("distance", "url: " + URL);

				String result = NetworkUtils.readStreamAsString(RequestWrapper.fetchSimpleHttp(URL));

				ZUtil.ZLog("distance", "jsonString: " + result);

				// An empty body leaves duration_text as "", so onPostExecute changes nothing.
				if (result.trim().length() > 0) {

					JSONObject json;

					try {
						json = new JSONObject(result);
						// Only the first route's first leg is used. A response without routes
						// throws JSONException, which is logged, and the texts stay empty.
						json = json.getJSONArray("routes").getJSONObject(0)
								.getJSONArray("legs").getJSONObject(0);

						JSONObject distance = json.getJSONObject("distance");
						JSONObject duration = json.getJSONObject("duration");

						distance_text = distance.getString("text");
						ZUtil.ZLog("Distance", distance_text);
						duration_text = duration.getString("text");
						ZUtil.ZLog("Duration", duration_text);
						// duration.value is read as a string and parsed. If this step fails after
						// duration_text was set, totalTime stays 0, so the time is stored as
						// unknown and the bar hides.
						totalTime=Double.valueOf((duration.getString("value")));
						ZUtil.ZLog("Duration time", ""+totalTime);

					} catch (JSONException e) {
						CrashReporter.logException(e);
					}

				}
			} catch (Throwable t) {
				CrashReporter.logException(t);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The request may outlive the fragment, so the UI is touched only while it is still
			// added.
			if (isAdded()) {
				if (isTotalDistance&&(duration_text != null && !duration_text.isEmpty())) {
					mTotalTimeExpected = totalTime;
					// The bar shows only when both times are known and the total exceeds the
					// remaining. For example, total 1800 s and left 600 s give (1800-600)/1800 ≈
					// 0.667, so a 900 px track gets a 600 px inner bar.
					if(mTotalTimeExpected!=0&&mDeliveryTimeLeft!=0&&mTotalTimeExpected>mDeliveryTimeLeft){
						mGetView.findViewById(R.id.expectedTimeProgress).setVisibility(View.VISIBLE);
						// Posting defers the width read until after layout, since the track may
						// have just become visible and may not yet have a width.
						mGetView.post(new Runnable() {
							@Override
							public void run() {
								// Bar width is the share of the expected time already elapsed
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(mGetView.findViewById(R.id.expectedTimeProgress).getWidth()*((mTotalTimeExpected-mDeliveryTimeLeft)/mTotalTimeExpected)), mGetView.findViewById(R.id.expectedTimeProgress).getHeight());
								((LinearLayout)mGetView.findViewById(R.id.internalProgressBar)).setLayoutParams(params);
							}
						});
					}else{
						mGetView.findViewById(R.id.expectedTimeProgress).setVisibility(View.GONE);
					}
				} else if (duration_text != null && !duration_text.isEmpty()){
					
					// Replaces the status text with the estimated delivery time, formatted from
					// duration_text, such as "25 mins".
					tv_delivery_text.setVisibility(View.VISIBLE);
					tv_delivery_text.setText(mActivity.getString(R.string.estimated_delivery_time_text,duration_text));
					mDeliveryTimeLeft = totalTime;
					// Both ETA tasks run concurrently, and either may finish last. Each branch
					// repeats the same check, so the bar appears once both values exist, whichever
					// order they arrive in.
					if(mTotalTimeExpected!=0&&mDeliveryTimeLeft!=0&&mTotalTimeExpected>mDeliveryTimeLeft){
						mGetView.findViewById(R.id.expectedTimeProgress).setVisibility(View.VISIBLE);
						mGetView.findViewById(R.id.expectedTimeProgress).post(new Runnable() {
							@Override
							public void run() {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(mGetView.findViewById(R.id.expectedTimeProgress).getWidth()*((mTotalTimeExpected-mDeliveryTimeLeft)/mTotalTimeExpected)), mGetView.findViewById(R.id.expectedTimeProgress).getHeight());
								((LinearLayout)mGetView.findViewById(R.id.internalProgressBar)).setLayoutParams(params);
							}
						});
					}else{
						mGetView.findViewById(R.id.expectedTimeProgress).setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * Fetches the current tracking state for mTabId. On success it updates the delivery person's
	 * details and position, then chains a remaining-time GetETA.
	 */
	private class GetOrderTrackingDetails extends
	AsyncTask<Void, Void, Void> {

		OrderTrackingResponse orderTrackingResponse;
		/**
		 * When true, the loader shows during the request. onPostExecute hides the loader in every
		 * case while the fragment is added.
		 */
		boolean showProgressLoader = false;

		public GetOrderTrackingDetails(boolean b) {
			showProgressLoader = b;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (showProgressLoader) {
				progressLoader.setVisibility(View.VISIBLE);
			}

		};

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The tab id is sent both in the query string and in the form body.
				String url = ApiClient.getBaseUrl()
						+ "order/logistics_tracking.json?" + "tab_id="
						+ mTabId + NetworkUtils.getLanguageParams();

				ZUtil.ZLog("url", url);

				FormBody.Builder paramBuilder = new FormBody.Builder();
				paramBuilder.add("tab_id", "" + mTabId);

				// Any exception leaves orderTrackingResponse null. onPostExecute then only hides
				// the loader and shows no toast.
				orderTrackingResponse = OrderGsonParser.parseOrderTrackingResponse(NetworkUtils
						.getResponseStream(PostWrapper.getPostResponse(url,
								paramBuilder.build(), mActivity
								.getApplicationContext())));

			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				progressLoader.setVisibility(View.GONE);

				if (orderTrackingResponse != null) {
					if (orderTrackingResponse.isStatus()) {
						// Name and phone are replaced before updateMarker, so the new marker's
						// title and snippet use the fresh values.
						mDeliveryBoyName = orderTrackingResponse.getDeliveryBoyName();
						mDeliveryBoyPhoneNumber = orderTrackingResponse.getDeliveryBoyPhone();
						// A zero latitude or longitude counts as no position. The marker and the
						// ETA are both skipped, and the old marker stays.
						if (orderTrackingResponse
								.getDeliveryBoyLatitude() != 0.0
								&& orderTrackingResponse
										.getDeliveryBoyLongitude() != 0.0) {
							updateMarker(new LatLng(
									orderTrackingResponse
											.getDeliveryBoyLatitude(),
											orderTrackingResponse
											.getDeliveryBoyLongitude()));
							// The false-mode ETA updates mDeliveryTimeLeft and the delivery text.
							if(userAddressCoords!=null)
								new GetETA(userAddressCoords.latitude, userAddressCoords.longitude,
										orderTrackingResponse.getDeliveryBoyLatitude(),orderTrackingResponse.getDeliveryBoyLongitude(),false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
						}

					} else {

						// On a failed status, the server's message is shown if it is non-blank.
						// Otherwise a generic error string is shown.
						if (orderTrackingResponse.getMessage() != null
								&& orderTrackingResponse.getMessage()
								.trim().length() > 0) {
							Toast.makeText(mActivity,
									orderTrackingResponse.getMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									mActivity,
									mActivity
									.getResources()
									.getString(
											R.string.something_went_wrong_generic),
											Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 6 is handled here. Results for other codes go only to super.
		if (requestCode == 6) {

			// An empty grantResults, as from a cancelled request, takes the denied branch.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ZUtil.ZLog("call", "Granted Call Permission in TabDetailsFragment");
				startCallActivity();
			} else {

				if (permissions.length > 0) {
					// On denial, the helper is called with the first denied permission and the
					// same request code, so a later grant lands back in this handler.
					PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], mActivity), this, requestCode, true, null);
					ZUtil.ZLog("call", "Denied Call Permission in TabDetailsFragment");
				}
			}
		}
	}

}
