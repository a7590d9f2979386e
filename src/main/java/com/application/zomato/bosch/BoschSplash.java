/*
 * Runs the splash screen shown on a car head unit through the mySPIN SDK and decides which screen
 * follows it. onCreate loads the logo in the background. When offline or when no uid is stored, it
 * sends the user to BoschUserNotLogged; otherwise it calls onLocationResolved, which saves the
 * app's current coordinates and opens BoschMainActivity if a city is already known. Later outcomes
 * arrive two ways: the app location listener calls the ActivityCallback methods, and the first
 * vehicle data update starts a reverse geocode whose city is saved to preferences. Each route that
 * leaves this screen starts the next activity and finishes this one.
 */
package com.application.zomato.bosch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import okhttp3.Request;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.common.AppPrefs;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.VehicleDataListener;
import com.bosch.myspin.serversdk.vehicledata.nmea.MySpinLocationFactory;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BoschSplash extends Activity implements ActivityCallback, VehicleDataListener, MySpinServerSDK.ConnectionStateListener  {

	/**
	 * Set from the default display only in the logged-in branch of onCreate; showLogo and the logo
	 * decode sizes read screenWidth.
	 */
	int screenWidth;
	int screenHeight;
	
	private SharedPreferences preferences;
	private ZomatoApp zapp;
	/**
	 * Lets goToLocationPrompt start the NO_LOC screen at most once per instance, even if the
	 * location callback fires again before finish takes effect.
	 */
	private boolean locationPromptShown=false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZomatoHelper.logInfo("jdoe", "oncreate BoschSplash");
		preferences = AppPrefs.getPreferences();
		zapp = ZomatoApp.getInstance();
		setContentView(R.layout.activity_bosch_splash);
		
		// The task runs on the thread pool, but its onPostExecute runs on the main thread after
		// onCreate has returned, so in the logged-in branch screenWidth is already set when
		// showLogo reads it.
		new LogoLoadTask("splash_logo_text").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		ZomatoHelper.logInfo("boschdebug", "in BoschSplash");

		// Runs before onStart and onResume register the connection and vehicle data listeners; a
		// failure is only reported and the screen carries on.
		try{
			MySpinServerSDK.sharedInstance().registerApplication(getApplication());
		}catch(MySpinException me){
			CrashReporter.logException(me);
		}
		// The offline check comes first, and return skips the login check; the NO_INTERNET
		// screen's back button can restart this activity once the device is online.
		if(!NetworkUtils.isNetworkConnected(this)){
			ZomatoHelper.logInfo("jdoe", "not loggedin 5");
			Intent i = new Intent(this, BoschUserNotLogged.class);
			i.putExtra("text", "NO_INTERNET");
			startActivity(i);
			finish();
			return;
		}
		preferences = AppPrefs.getPreferences();
		// A stored uid of 0, or no uid at all, counts as not logged in; this intent carries no
		// text extra, so BoschUserNotLogged sets no message and no back button handler.
		if(preferences.getInt("uid",0) == 0){
			ZomatoHelper.logInfo("jdoe", "not loggedin 1");
			Intent i = new Intent(this, BoschUserNotLogged.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}else{
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			// Runs the location step at once; onLocationResolved reads neither the request code
			// nor the result.
			onLocationResolved(0, null);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume(){
		try {
			// Listens for vehicle data key 1; onVehicleDataUpdate unregisters after its first
			// update, and each resume registers the listener again.
			MySpinServerSDK.sharedInstance().registerVehicleDataListenerForKey(this, 1);
		} catch (MySpinException e) {
			ZomatoHelper.logInfo("SPLASH", "MySpinException while registering listener!");
			CrashReporter.logException(e);
		}
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// register for connection state changes of the car head unit
		try {
			MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onConnectionStateChanged(boolean connected) {
		// Only logs; unlike BoschUserNotLogged, this screen does not leave when the head unit
		// disconnects.
		ZomatoHelper.logInfo("SPLASH", "Connection status changed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
		zapp.locationListener.removeCallback(this);
	}

	@Override
	public void onVehicleDataUpdate(int key, String data) {

		// The update's key and data are not read; any update just triggers a reverse geocode of
		// the coordinates already held in zapp.
		new LocalityFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		try {
			MySpinServerSDK.sharedInstance().unregisterVehicleDataListener(this);
		}catch(MySpinException exc) {
			CrashReporter.logException(exc);
		}
		ZomatoHelper.logInfo("SPLASH", "Location:4 "+zapp.latitude+",  "+zapp.longitude);
	}

	public void onSplashStart() {

	}

	public void goToMainActivity() {
		ZomatoHelper.logInfo("jdoe", "not loggedin 2");
		Intent i = new Intent(this, BoschMainActivity.class);
		// Reached through onLocationIdentified; finish keeps this splash out of the back stack
		// behind the main screen.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	public void onSplashPause() {

	}

	public void goToLocationPrompt() {
		ZomatoHelper.logInfo("jdoe", "not loggedin 3");
		if(!locationPromptShown){
		Intent i = new Intent(this, BoschUserNotLogged.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("text", "NO_LOC");
		// isFromBoschSplash stops BoschUserNotLogged from wiring its back button;
		// goToLocationError leaves the extra out, so that screen can lead back here.
		i.putExtra("isFromBoschSplash", true);
		startActivity(i);
		locationPromptShown=true;
		finish();
		}
	}

	public void goToLocationError() {
		ZomatoHelper.logInfo("jdoe", "not loggedin 4");
		Intent i = new Intent(this, BoschUserNotLogged.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("text", "NO_LOC");
		startActivity(i);
		finish();
	}


	public void routeFromSplash() {
		ZomatoHelper.logInfo("jdoe", "not loggedin 5");
		// With no known city, the user gets NO_INTERNET or WRONG depending on connectivity. With a
		// city, main opens only while online; offline nothing happens and the splash stays on
		// screen.
		if(zapp.cityId==0){
			if(!NetworkUtils.isNetworkConnected(this)){
				ZomatoHelper.logInfo("jdoe", "not loggedin 5. & netwrk not available");
				Intent i = new Intent(this, BoschUserNotLogged.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("text", "NO_INTERNET");
				startActivity(i);
				finish();
			}else{
				ZomatoHelper.logInfo("jdoe", "not loggedin 5. & netwrk is available");
				Intent i = new Intent(this, BoschUserNotLogged.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("text", "WRONG");
				startActivity(i);
				finish();
			}
		}else{
			ZomatoHelper.logInfo("jdoe", "not loggedin 5. & zapp.city_id is not 0.");
			if(NetworkUtils.isNetworkConnected(this)){
				Intent i = new Intent(this, BoschMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}
	}

	public void onSplashResume() {

	}

	@Override
	public void onLocationIdentified() {
		goToMainActivity();
	}

	@Override
	public void onLocationNotEnabled() {
		goToLocationPrompt();
	}

	@Override
	public void onCityError() {
		goToLocationError();
	}

	@Override
	public void onLocationUnavailable() {
		routeFromSplash();
	}

	public void setLocationEnabled(boolean enabled) {
		// Stores the flag on the shared listener, then starts a location check with this activity
		// passed in.
		zapp.locationListener.enabled = enabled;
		zapp.startLocationCheck(this);
	}

	/**
	 * name is stored as the locality and realCityName as the city name. commit writes
	 * synchronously, so the three bosch_ values are saved before BoschMainActivity starts.
	 */
	public void saveCityAndOpenMain(String name, String realCityName, int cityId) {
		ZomatoHelper.logInfo("jdoe", "onCityFetchedByZomato 2");
		preferences = AppPrefs.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bosch_city", cityId);
		editor.putString("bosch_name", realCityName);
		editor.putString("bosch_locality", name);
		editor.commit();
		Intent i = new Intent(this, BoschMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	public void onLocationResolved(int requestCode, String result) {
		try {
			// parseNmea runs on a fixed sentence and its result is discarded. A ParseException
			// here skips the rest of the block, including saving the coordinates and starting the
			// location check.
			MySpinLocationFactory.parseNmea("$GPRMC,075421.21,A,1256.149,N,07736.740,E,,,250315,,E");
			preferences = AppPrefs.getPreferences();
			SharedPreferences.Editor edit = preferences.edit();
			// Coordinates are narrowed to float, which keeps about seven significant digits; a
			// latitude of 12.93581672 is stored as about 12.93582.
			edit.putFloat("bosch_latitude", (float) zapp.latitude);
			edit.putFloat("bosch_longitude", (float) zapp.longitude);
			edit.commit();
			ZomatoHelper.logInfo("SPLASH", "Location: "+zapp.latitude+",  "+zapp.longitude);
			// A latitude of exactly 0 is taken to mean no fix yet, and a city id of 0 no known city;
			// in either case nothing is saved as a city and the screen stays open.
			if (zapp.latitude != 0 && zapp.cityId != 0) {
				LocationEntity locationEntity = zapp.getCurrentEntity();
				String locality = "";
				// The locality falls back to an empty string when there is no current entity or
				// its name is null or blank.
				if(locationEntity!=null && !TextUtils2.isNullOrBlank(locationEntity.getEntityName())) locality = locationEntity.getEntityName();
				saveCityAndOpenMain(locality, zapp.currentEntityCode, zapp.cityId);
				// Unregistering here stops a later vehicle data update from starting a city lookup
				// after main has already been opened.
				MySpinServerSDK.sharedInstance().unregisterVehicleDataListener(this);
				ZomatoHelper.logInfo("SPLASH", "Location:2 "+zapp.latitude+",  "+zapp.longitude);
			} else {
				ZomatoHelper.logInfo("SPLASH", "Location:3 "+zapp.latitude+",  "+zapp.longitude);
			}

			// The location check is enabled on both branches; the callback is set only when the
			// screen stays open (onStop removes it), so later fixes reach no finished splash.
			if (!isFinishing()) zapp.locationListener.setCallback(this);
			setLocationEnabled(true);
		} catch (ParseException e) {
			// Both failures are only reported. If the MySpinException comes from the unregister
			// call, main has already been started, but the callback and location check are
			// skipped.
			CrashReporter.logException(e);
		}catch(MySpinException exc) {
			CrashReporter.logException(exc);
		}
	}


	/**
	 * Same stores as saveCityAndOpenMain, but the main screen opens only when
	 * MySpinServerSDK.sharedInstance().isConnected() returns true; otherwise the city is saved and
	 * the splash stays open.
	 */
	public void saveCityAndCheckLogin(String name, String realCityName, int cityId) {
		ZomatoHelper.logInfo("jdoe", "onCityFetched 1");
		preferences = AppPrefs.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("bosch_city", cityId);
		editor.putString("bosch_name", realCityName);
		editor.putString("bosch_locality", name);
		editor.commit();
		if(MySpinServerSDK.sharedInstance().isConnected()){
			Intent i = new Intent(this, BoschMainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Reverse geocodes zapp's current coordinates on a pool thread, then on the main thread passes
	 * the returned locality to saveCityAndCheckLogin.
	 */
	private class LocalityFetchTask extends AsyncTask<Void, Void, Void> {

		String response;

		@Override
		protected Void doInBackground(Void... params) {
			// Locale.US keeps the decimal point a dot whatever the device locale; %f prints six
			// decimals, so 12.935 becomes 12.935000.
			String url = String.format(Locale.US, "https://api.geocoder.example/v1/geocode.json?apikey=YOUR_API_KEY&lat=%f&lon=%f",zapp.latitude,zapp.longitude);
			// log only the endpoint so the api key stays out of the logs
			ZomatoHelper.logInfo("PARSER", url.substring(0, url.indexOf('?')));
			try {
				// Any exception from the request or from reading the stream is swallowed, so
				// response stays null and onPostExecute does nothing.
				response = NetworkUtils.readStreamAsString(NetworkUtils.getResponseStream(
						ApiClient.execute(ApiClient.prepareRequest(new Request.Builder().url(url)).build())));
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(response !=null)
				{
					ZomatoHelper.logInfo("jdoe", "response "+response.toString());
					// Expects a top-level locality object with real_city_name, name and city_id. A
					// missing key or a non-numeric city_id raises JSONException, which is
					// reported, and nothing is saved.
					JSONObject localityObject = new JSONObject(response).getJSONObject("locality");
					String realCityName = localityObject.getString("real_city_name");
					String name = localityObject.getString("name");
					int cityId = localityObject.getInt("city_id");
					saveCityAndCheckLogin(name, realCityName, cityId);
				}
			} catch (JSONException e) {
				CrashReporter.logException(e);
			}
		}

	}


	private void showLogo(Bitmap result)
	{
		// scale the logo to 52% of the screen width, keeping its aspect ratio
		ImageView imageView =(ImageView) findViewById(R.id.imageView1);
		
		// With screenWidth 1080 the width is 561 (561.6 truncated), and a 400x100 bitmap gets
		// height 0.25 × 561 = 140.
		int imageWidth = (int) (screenWidth * .52f);
		int resizedHeight = (int)(((float)result.getHeight() / (float)result.getWidth()) * imageWidth);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = resizedHeight;
			 layoutParams.width = imageWidth;	 
			layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(result);
	}

	private class LogoLoadTask extends AsyncTask<Void,Void,Bitmap>{
		/**
		 * Only the key splash_logo_text is handled in showLogoResult; any other key still loads
		 * from the cache but displays nothing.
		 */
		String key = "splash_logo_text";
		private LogoLoadTask(String key)
		{
			this.key =key;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadLogo(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showLogoResult(result);
		}
		
		protected Bitmap loadLogo(Void... params) {
			// Reads the cache under this task's key on the pool thread; a null result makes
			// showLogoResult decode the drawable instead.
			return ZomatoHelper.loadBitmapFromCache(key,BoschSplash.this);
		}
		
		protected void showLogoResult(Bitmap result) {
			super.onPostExecute(result);
				switch (key) {
			case "splash_logo_text":
				
				if(result!=null)
				{
					showLogo(result);
															
				}
				else
				{
					try{
							// On a cache miss the logo drawable is decoded for a box of half by
							// one fifth of the screen width, shown, then saved as PNG under the
							// same key, so the next launch finds it in the cache. A failed decode
							// leaves the image view unchanged.
							new ImageLoaderHelper.BitmapWorkerTask(){
								@Override
								protected void onBitmapReady(
										Bitmap bitmapReady, int count) {
									showLogo(bitmapReady);
									ZomatoHelper.saveBitmapToCache("splash_logo_text",bitmapReady,BoschSplash.this,Bitmap.CompressFormat.PNG);
								}

								@Override
								protected void onDecodeFailed(int failCount) {
									
								}
							}.startDecoding(BoschSplash.this, R.drawable.zomato_logo,screenWidth/2,screenWidth/5,R.id.imageView1);
						
			}
					catch(OutOfMemoryError e)
					{
						// An OutOfMemoryError thrown while starting the decode is reported rather
						// than ending the splash.
						CrashReporter.logException(e);
					}
				}
			
											 break;
				 default:break;
				}
			
		}

	}

}
