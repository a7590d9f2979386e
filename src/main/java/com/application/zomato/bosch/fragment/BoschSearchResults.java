/*
 * Hosts one filter-and-results fragment on a car head unit screen and sends the user back to
 * Splash when the head unit connection drops. The connection listener is held only between onStart
 * and onStop, so a disconnect while the screen is stopped is not acted on here.
 */
package com.application.zomato.bosch.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.zomato.crash.CrashReporter;

/**
 * Car screen of a search from BoschMainActivity (or from FilterFragment itself): FilterFragment,
 * given the search's extras ("query", "type", "suggestion_id", "parameter", ...) as its arguments,
 * lists the places found and narrows them with its filters. The layout holds the filter pages
 * and scroll buttons that FilterFragment finds in its activity. It leaves for Splash when the head
 * unit disconnects.
 */
public class BoschSearchResults extends FragmentActivity implements MySpinServerSDK.ConnectionStateListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bosch_search_results);
		// Only a fresh start adds the fragment. After recreation the fragment manager restores the
		// existing one, and adding it again would stack a second copy in R.id.container.
		if (savedInstanceState == null) {
			FilterFragment fragment = new FilterFragment();
			fragment.setArguments(getIntent().getExtras());
			// shown as the whole screen, the fragment loads its results as soon as its city is known
			fragment.isEnabled = true;
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onConnectionStateChanged(boolean connected) {
		// The callback's argument is ignored and the shared SDK instance is asked directly, so a
		// state change that still reports connected leaves the screen as it is.
		if (!MySpinServerSDK.sharedInstance().isConnected()) {
			Intent i = new Intent(this, Splash.class);
			// NEW_TASK with CLEAR_TOP drops any activities above an existing Splash, and finish()
			// closes this one as well.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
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
			MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
		} catch (MySpinException e) {
			CrashReporter.logException(e);
		}
	}
}
