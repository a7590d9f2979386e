/*
 * Shows the error screen of the car head-unit flow, worded by the text extra: NO_LOC, NO_INTERNET
 * or WRONG. While the mySPIN SDK reports no head-unit connection, it hands over to the phone
 * Splash instead, both at creation and on each connection change seen between onStart and onStop.
 * Where shown, the back button restarts BoschSplash; for NO_INTERNET and WRONG it acts only once
 * the device is online.
 */
package com.application.zomato.bosch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.ZomatoHelper;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

public class BoschUserNotLogged extends Activity implements MySpinServerSDK.ConnectionStateListener {


    public final String logTag = "BoschUserNotLoggedin";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bosch_user_not_logged);
		// When MySpinServerSDK.sharedInstance().isConnected() is false, control goes back to the
		// phone Splash. The rest of onCreate still runs before the activity finishes.
		if(!MySpinServerSDK.sharedInstance().isConnected()){
			Intent intent = new Intent(this, Splash.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
		}
		TextView warningIconText = (TextView) findViewById(R.id.icon);

		warningIconText.setText("?");

		Intent intent =getIntent();
		// A plain intent without flags, reused by the NO_LOC and WRONG back buttons.
		final Intent bossSplashIntent = new Intent(this,BoschSplash.class);
		String text = intent.getStringExtra("text");

		// A null or unknown text leaves the header and back button as the layout defines them.
		if(text!=null){
			if(text.equals("NO_LOC")){
				((TextView)(findViewById(R.id.header_ordering_text))).setText("Please enable your GPS");
				boolean isFromBOSCHSplash =intent.getBooleanExtra("isFromBoschSplash", false);
				// Only NO_LOC screens opened without isFromBoschSplash, such as from
				// goToLocationError, get a back button; it restarts BoschSplash without checking
				// the network.
				if(!isFromBOSCHSplash){
					findViewById(R.id.back).setVisibility(View.VISIBLE);
					findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							startActivity(bossSplashIntent);
							finish();

						}
					});	
				}
			}else if(text.equals("NO_INTERNET")){
				((TextView)(findViewById(R.id.header_ordering_text))).setText("Seems like you are not connected to the internet");
				findViewById(R.id.back).setVisibility(View.VISIBLE);
				findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Taps are ignored while offline. Once online the screen always closes,
						// but BoschSplash is restarted only if
						// MySpinServerSDK.sharedInstance().isConnected() is true.
						if(NetworkUtils.isNetworkConnected(BoschUserNotLogged.this)){
							if(MySpinServerSDK.sharedInstance().isConnected()){
								Intent intent = new Intent(BoschUserNotLogged.this, BoschSplash.class);
	    						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    						startActivity(intent);
							}
							finish();
						}

					}
				});	
			}else if(text.equals("WRONG")){
				((TextView)(findViewById(R.id.header_ordering_text))).setText("Something went wrong");
				findViewById(R.id.back).setVisibility(View.VISIBLE);
				findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Unlike the NO_INTERNET button, this one skips the head-unit connection
						// check and does nothing while offline.
						if(NetworkUtils.isNetworkConnected(BoschUserNotLogged.this)){
							
							startActivity(bossSplashIntent);
							finish();
						}

					}
				});	
				
			}
		}
		
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_bosch_user_not_logged, menu);
		return true;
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
	public void onConnectionStateChanged(boolean isConnected) {
		ZomatoHelper.logInfo(logTag, "connection status changed");
		// The isConnected argument is not used; the SDK is asked again, so any change that leaves
		// it disconnected returns to the phone Splash.
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			Intent intent = new Intent(this, Splash.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// register as connection listener to be notified of connection state changes
		try {
			MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// This matches the onStart registration, so a stopped screen no longer reacts to
			// disconnects.
			MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}
}
