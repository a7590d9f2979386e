/*
 * Runs the launch screen and decides where the app goes next. onCreate may hand off to BoschSplash
 * while a mySpin session is connected. Otherwise it starts a background fetch, a logo load and, 20
 * ms later, a city check. With a known city it goes to checkPlayServices and then navigateNext.
 * Without one it asks for location, and the location callbacks, dialogs and SelectCity results
 * (returned through onActivityResult) lead back to checkPlayServices. navigateNext opens Home for
 * a logged-in or skipped user, else it tries to import a session from a bound login service before
 * the login screen. onStart also applies Branch referral parameters.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.license.LoginServiceInterface;
import com.application.license.RemoteLoginObject;
import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.DataListener;
import com.application.zomato.bosch.BoschSplash;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.data.CityInfo;
import com.application.zomato.main.Home;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.push.PushInitializer;
import com.application.zomato.selectCity.SelectCity;
import com.application.zomato.upload.UploadManager3;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.dialog.PermissionHelper;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the location listener callback, the city-load listener and the permission snackbar
 * listener, so much of the flow is driven by callbacks on this object rather than by direct calls.
 */
public class Splash extends ZBaseAppCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DataListener, ActivityCallback, com.zomato.permissions.PermissionHelper.SnackbarListener {

    /**
     * Preferences used for the saved city_id, uid, skip_login, statusBarHeight, session fields
     * copied from the login service and the referral flags.
     */
    private SharedPreferences prefs;
    /**
     * Display size in pixels, read in onCreate and used for sizing the logo; statusBarHeight is
     * filled only by the posted measurement in storeStatusBarHeight.
     */
    int displayWidth, displayHeight, statusBarHeight;
    /**
     * True from onStart until onStop; a login service is bound, and its connection acted on, only
     * while this is set.
     */
    private boolean active = true;
    /**
     * True from onCreate/onResume until onPause; checkPlayServices shows the update dialog only
     * while resumed, and onLocationDisabled only prompts then.
     */
    private boolean resumed = false;
    private ZomatoApp zomatoApp;
    /**
     * Set just before leaving for Home or the login screen and reset in onResume.
     */
    boolean navigating;
    /**
     * Static, so it keeps its value across instances in the same process: "1" by default, "2" once
     * the location snackbar was shown or tapped; sent as the third analytics argument and as the
     * jumbo_position extra.
     */
    private static String checkBoschConnection = "1";
    Context appContext;
    /**
     * Remote proxy set in onServiceConnected and cleared in onServiceDisconnected.
     */
    LoginServiceInterface loginService;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the permission flow
     * uses a literal 3 and the Play Services update uses 9000.
     */
    private final int requestLocationServiceCode = 1;
    private final int requestSelectCityCode = 4;
    private final int requestLocationSettingsCode = 5;
    private final int requestManualCityCode = 6;
    private int dialogState = 0;
    /**
     * Set by the delayed check in onCreate: true when a city id was already known, false when
     * location had to be requested; onLoadStart and onDestroy branch on it.
     */
    private boolean cityResolved = false;

    /**
     * Records how the city was obtained ("allow_location_permission", "network_error" or
     * "manually_select") and is passed to the login screen as trigger_identifier; stays empty when
     * the city was already saved.
     */
    private String triggerIdentifier = "";

    private int startYear = 2015;
    private int endYear = 2015;

    /**
     * The window lays out behind the status bar, and the city decision is deferred with a 20 ms
     * post so the layout is attached first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.splash);
        prefs = AppPrefs.getPreferences();
        // This check runs first so a connected session leaves before any other setup.
        openBoschSplashIfConnected();
        // If the mySpin check already started another screen, return here so no listeners or tasks
        // are registered on a finishing activity.
        if (isFinishing()) {
            return;
        }

        // Only called when online with an access token, so a first launch with no session skips
        // it.
        fetchAppStartIfOnline();

        resumed = true;

        getWindow().setBackgroundDrawable(null);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();

        appContext = getApplicationContext();

        zomatoApp = ZomatoApp.getInstance();
        // Registration is balanced by removeCallback in onDestroy; without it location results
        // would keep reaching a destroyed activity.
        zomatoApp.locationListener.addCallback(this);

        FrameLayout splashRoot = (FrameLayout)findViewById(R.id.splash_root);

        // Reads the cached logo off the main thread; onPostExecute then shows it or decodes the
        // drawable.
        new LogoLoadTask("splash_logo_text").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        storeStatusBarHeight();

        ZomatoHelper.incrementAppRuns();

        if (splashRoot != null) {
            // The decision only runs if the root view exists. Cases: cityId 5 with city 5 already
            // loaded goes straight to checkPlayServices; cityId 5 with the city list not loaded
            // yet waits for onCityChanged; cityId 0 starts a location request.
            splashRoot.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (zomatoApp.getCityById(zomatoApp.cityId) != null) {
                        checkPlayServices();
                        cityResolved = true;
                    }  else if (zomatoApp.cityId>0) {
                        // The city list is not available yet, so this registers for onCityChanged,
                        // which resumes the flow through checkPlayServices.
                        cityResolved = true;
                        zomatoApp.addCityListener(Splash.this);
                    } else {
                        cityResolved = false;
                        requestLocation();
                    }
                }
            }, 20);
        }
    }

    /**
     * Measures the status bar once and stores it; a stored 0 is treated as not yet measured, so a
     * device that reports 0 is measured again on each launch.
     */
    private void storeStatusBarHeight()
    {
        int storedStatusBarHeight = prefs.getInt("statusBarHeight", 0);
        if (storedStatusBarHeight == 0)
        {
            final Rect frame = new Rect();
            LinearLayout placeholder = new LinearLayout(getApplicationContext());
            placeholder.setOrientation(LinearLayout.VERTICAL);
            // Posted to the decor view so the measurement runs after the window has been laid out;
            // measuring earlier would give an empty frame.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    // The top of the visible display frame equals the height of the status bar
                    // above it, e.g. 72 px on a screen whose visible area starts at y = 72.
                    statusBarHeight = frame.top;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("statusBarHeight",statusBarHeight);
                    editor.commit();
                }
            });
        }
    }

    private void fetchAppStartIfOnline()
    {
        if (NetworkUtils.isNetworkConnected(this) && ZomatoHelper.hasAccessToken())
        {
            UploadManager3.fetchAppStart(this);
        }
    }

    /**
     * Three cases: connected with uid 0 only logs and stays here; connected with a logged-in user
     * opens BoschSplash and finishes; not connected does nothing.
     */
    private void openBoschSplashIfConnected()
    {
        if (MySpinServerSDK.sharedInstance().isConnected() && prefs.getInt("uid", 0) == 0) {
            ZomatoHelper.logInfo("boschdebug", "in SplashActivity. mySpin is connected but user not logged in.");
        }
        else if(MySpinServerSDK.sharedInstance().isConnected()) {
            ZomatoHelper.logInfo("boschdebug", "in SplashActivity. mySpin is connected");
            Intent intent = new Intent(this, BoschSplash.class);
            startActivity(intent);
            finish();
        }
    }

    private void showLogo(Bitmap logo)
    {
        ImageView logoView = (ImageView)findViewById(R.id.zomato_splash_name);
        float logoWidth = 0.52f;
        // For displayWidth 1080 the width is (int)(0.52 × 1080) = 561 px; a 400 × 100 bitmap then
        // gets (int)(0.25 × 561) = 140 px of height. logo must be non-null with a non-zero width.
        int logoWidthInPixels = (int) (logoWidth * ((float) displayWidth));
        // Keep the bitmap's aspect ratio at the scaled width
        int logoHeightInPixels = (int) ((((float) logo.getHeight()) / ((float) logo.getWidth())) * (float) logoWidthInPixels);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.height = logoHeightInPixels;
        logoParams.width = logoWidthInPixels;
        logoParams.gravity = Gravity.CENTER;
        logoView.setLayoutParams(logoParams);
        logoView.setImageBitmap(logo);
    }

    /**
     * Loads the logo named by sourceName from the bitmap cache on a worker thread and applies it
     * on the main thread, decoding the bundled drawable when the cache is empty.
     */
    private class LogoLoadTask extends AsyncTask<Void, Void, Bitmap> {
        String sourceName = "splash_logo_text";

        private LogoLoadTask(String sourceName) {
            this.sourceName = sourceName;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadLogo();
        }

        /**
         * Runs on the background thread; returns null when nothing is cached under sourceName.
         */
        protected Bitmap loadLogo() {
            return ZomatoHelper.loadBitmapFromCache(sourceName, Splash.this);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onLogoLoaded(result);
        }

        protected void onLogoLoaded(Bitmap logoBitmap) {
            super.onPostExecute(logoBitmap);
            // Only "splash_logo_text" is handled; any other source name loads but shows nothing.
            switch(sourceName) {
                case "splash_logo_text" :
                    if (logoBitmap != null) {
                        showLogo(logoBitmap);
                    } else {
                        // Nothing cached yet: decode the drawable and cache it for the next start
                        try {
                            // Decodes at about half by one fifth of the display width, shows the
                            // result and saves it as PNG under the same key, so later launches
                            // take the cache path; a failed decode leaves the view unchanged.
                            new ImageLoaderHelper.BitmapWorkerTask() {
                                @Override
                                protected void onBitmapReady(Bitmap bitmap, int sampleSize) {
                                    showLogo(bitmap);
                                    ZomatoHelper.saveBitmapToCache("splash_logo_text", bitmap, Splash.this, Bitmap.CompressFormat.PNG);
                                }

                                @Override
                                protected void onDecodeFailed(int decodeSampleSize) {
                                }
                            }.startDecoding(Splash.this, R.drawable.zomato_logo, displayWidth / 2, displayWidth / 5, R.id.zomato_splash_name);
                        } catch (OutOfMemoryError oomError) {
                            CrashReporter.logException(oomError);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets navigating and serviceBound for a fresh pass; analytics failures, Errors included,
     * are logged instead of stopping the screen.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        navigating = false;
        serviceBound = false;
        resumed = true;
        try {
            AppEventsLogger.activateApp(Splash.this, getString(R.string.app_id));
        } catch (Error error) {
            CrashReporter.logException(error);
        } catch(Exception exception) {
            CrashReporter.logException(exception);
        }
    }

    @Override
    protected void onPause() {
        try {
            // Cleared first, so checkPlayServices and onLocationDisabled skip their dialogs even
            // if deactivateApp throws.
            resumed = false;
            AppEventsLogger.deactivateApp(this);
        }
        catch (Error error) {
            CrashReporter.logException(error);
        }

        catch (Exception exception) {
            CrashReporter.logException(exception);
        }

        super.onPause();
    }

    /**
     * Back finishes only this screen, cancelling the launch flow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Undoes onCreate's registrations and drops the logo bitmap from the view; any failure here is
     * logged so teardown still completes.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            zomatoApp.locationListener.removeCallback(this);
            // Only a resolved start could have added the city listener, so unresolved starts skip
            // the removal.
            if (cityResolved) {
                zomatoApp.removeCityListener(this);
            }
            ImageView logoView = (ImageView)findViewById(R.id.zomato_splash_name);
            logoView.setImageBitmap(null);
        }
        catch (Error e)
        {
            CrashReporter.logException(e);
        }
        catch (Exception e)
        {
            CrashReporter.logException(e);
        }
    }

    /**
     * Branch handling runs on every start, so a referral intent delivered through onNewIntent is
     * read on the following onStart.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        active = true;
        handleBranchLinks();
    }

    /**
     * Replacing the stored intent makes getIntent().getData() in handleBranchLinks see the new
     * link.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        setIntent(intent);
    }

    /**
     * Switches the shared state to "2" so later location-permission events and the city screen
     * carry it.
     */
    @Override
    public void onSnackbarActionButtonClicked() {
        checkBoschConnection = "2";
        trackSplashEvent("snackbar_action", "location_permission", "2");
    }

    @Override
    public void onSnackbarShown() {
        checkBoschConnection = "2";
        trackSplashEvent("snackbar_shown", "location_permission", "2");
    }

    /**
     * active is cleared before unbinding so a connection callback that arrives afterwards is
     * ignored.
     */
    @Override
    public void onStop()
    {
        active = false;

        // Unbinds only a binding this instance still holds; a failed unbind is logged and the flag
        // stays set.
        if (serviceBound && ssoConnection != null)
        {
            try
            {
                getApplicationContext().unbindService(ssoConnection);
                serviceBound = false;
            } catch (Exception e)
            {
                CrashReporter.logException(e);
            }
        }
        super.onStop();
    }

    /**
     * Outcomes come back through the listener callbacks: onLocationReady, onLocationDisabled,
     * onLocationPermissionDenied, onLocationError and onLocationRetry.
     */
    public void requestLocation()
    {
        zomatoApp.locationListener.enabled = true;
        zomatoApp.startLocationCheck(this);
    }

    /**
     * Only request code 3 is handled. A grant restarts the location request; a denial hands the
     * first permission to PermissionHelper, which offers retry, confirmation or settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
                trackSplashEvent("allow_location_permission", "location_permission", checkBoschConnection);
            } else {
                // An empty permissions array, as when the request was interrupted, leaves the user
                // on this screen with no prompt.
                if (permissions.length > 0) {
                    trackSplashEvent("deny_location_permission", "location_permission", checkBoschConnection);
                    PermissionHelper.requestPermissionForActivity(new com.zomato.permissions.PermissionHelper.PermissionInfo(permissions[0], this), this, requestCode, false, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onRetryClicked() {
                            trackSplashEvent("tapped_retry", "location_permission", checkBoschConnection);
                        }

                        // Confirming the refusal and the permanently denied case both fall back to
                        // manual city selection under requestManualCityCode.
                        @Override
                        public void onIAmSureClicked() {
                            openSelectCity(checkBoschConnection);
                            trackSplashEvent("tapped_sure", "location_permission", checkBoschConnection);
                            trackSplashEvent("opened_location_search", "location_permission_dialog", checkBoschConnection);
                        }

                        @Override
                        public void onSettingsClicked() {

                        }

                        @Override
                        public void onSettingsDialogDismissed() {

                        }

                        @Override
                        public void onPermissionAlwaysDenied() {
                            trackSplashEvent("permission_always_denied", "location_permission", checkBoschConnection);
                            openSelectCity(checkBoschConnection);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * With no saved city, adopts the detected city if it is in the loaded list. E.g. cityId 0 and
     * currentCityId 12 known: cityId becomes 12, a city-level entity is built unless one is
     * already selected, 12 is saved and the flow continues.
     */
    @Override
    public void onLocationReady() {
        if (zomatoApp.cityId == 0) {
            ZomatoHelper.logInfo("xxCities", "city id 0");
            // A detected id of 0, or one missing from the list, shows the city selection dialog,
            // but only while the window has focus.
            if (zomatoApp.currentCityId != 0) {
                if (zomatoApp.getCityById(zomatoApp.currentCityId) != null) {
                    ZomatoHelper.logInfo("xxCities", "current city ! 0");
                    zomatoApp.cityId = zomatoApp.currentCityId;

                    // getCityById was just non-null, so the else branch with reloadSelectedEntity
                    // is reached only if the lookup changes between the two calls.
                    CityInfo city = zomatoApp.getCityById(zomatoApp.cityId);
                    if(city != null)
                    {
                        LocationEntity selectedEntity;
                        if(zomatoApp.getSelectedEntity() == null)
                        {
                            selectedEntity = new LocationEntity();
                            selectedEntity.setEntityId(city.getId());
                            selectedEntity.setEntityName(city.getName());
                            selectedEntity.setEntityType("city");
                        }
                        else
                        {
                            selectedEntity = zomatoApp.getSelectedEntity();
                        }
                        zomatoApp.setLocation(selectedEntity, city);
                    }
                    else
                    {
                        zomatoApp.reloadSelectedEntity();
                    }

                    // Saving city_id makes the next launch take the resolved path in onCreate and
                    // stops onLocationDisabled from prompting.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("city_id", zomatoApp.cityId);
                    editor.commit();
                    triggerIdentifier = "allow_location_permission";
                    checkPlayServices();
                } else {
                    if (!isFinishing() && hasWindowFocus()) {
                        showErrorDialog(requestSelectCityCode);
                    }
                }
            } else {
                if (!isFinishing() && hasWindowFocus()) {
                    showErrorDialog(requestSelectCityCode);
                }
            }
        } else if (!isFinishing()) {
            // A city was already chosen, so location only confirms it and the flow moves on.
            checkPlayServices();
        }
    }

    @Override
    public void onLocationRetry() {
        showLocationDialogIfNeeded();
    }

    /**
     * Needs a focused, non-finishing window; with a network connection the problem is treated as a
     * location failure and the city dialog is shown, otherwise the network dialog.
     */
    private void showLocationDialogIfNeeded()
    {
        if (!isFinishing() && hasWindowFocus()) {
            if (NetworkUtils.isNetworkConnected(this)) {
                showErrorDialog(requestSelectCityCode);
            } else {
                showErrorDialog(1);
            }
        }
    }

    /**
     * Each code re-enters the flow: settings retries location, 9000 rechecks Play Services, and
     * the two city codes continue only when a city id greater than 0 was set, otherwise finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestLocationSettingsCode) {
            requestLocation();
        } else if (requestCode == 9000) {
            checkPlayServices();
        } else if (requestCode == requestSelectCityCode) {
            // The singleton is fetched again in case the field is null here.
            if (zomatoApp == null) {
                zomatoApp = ZomatoApp.getInstance();
            }

            if (zomatoApp != null && zomatoApp.cityId > 0) {
                triggerIdentifier = "network_error";
                checkPlayServices();
            } else {
                finish();
            }
        } else if (requestCode == requestManualCityCode) {
            // Same recovery as the select-city result but without changing triggerIdentifier.
            if (zomatoApp == null) {
                zomatoApp = ZomatoApp.getInstance();
            }
            if (zomatoApp != null && zomatoApp.cityId > 0) {
                checkPlayServices();
            } else {
                finish();
            }
        } else if (requestCode == requestLocationServiceCode) {
            // Result of the system location-service dialog: OK retries location, cancel opens
            // manual city selection; any other result code is ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ZomatoHelper.logInfo("zll", "User agreed to make required location settings changes.");
                    trackSplashEvent("allow_location_service", "location_service_dialog", checkBoschConnection);
                    requestLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    openSelectCity(checkBoschConnection);
                    trackSplashEvent("deny_location_service", "location_service_dialog", checkBoschConnection);
                    trackSplashEvent("opened_location_search", "location_service_dialog");
                    ZomatoHelper.logInfo("zll", "User chose not to make required location settings changes.");
                    break;
            }
        }
    }

    /**
     * Marks the trigger as manual and starts SelectCity for a result, which onActivityResult
     * handles under requestManualCityCode.
     */
    private void openSelectCity(String jumboPosition)
    {
        triggerIdentifier = "manually_select";
        Intent searchIntent = new Intent(getApplicationContext(), SelectCity.class);
        searchIntent.putExtra("fromSplash", true);
        searchIntent.putExtra("jumbo_position",jumboPosition);
        startActivityForResult(searchIntent, requestManualCityCode);
    }

    /**
     * The values passed here match the request code fields: 4 is requestSelectCityCode, 6 is
     * requestManualCityCode and 9000 is the Play Services code. Case 1 is a network error. Any other value
     * shows nothing.
     */
    private void showErrorDialog(int value) {
        switch (value) {
            case 1:
                new ZCustomDialog.Builder(this).setMessageRes(R.string.error_connecting_server).setPositiveButtonText(R.string.small_ok).setDialogClickListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {

                    }
                }).create().setCancelable(false);
                trackSplashEvent("network_alert_dialog", "");
                break;
            // Positive opens SelectCity under requestSelectCityCode; when Play Services is
            // unavailable it also adds forResult and logs an extra event. Cancelling finishes the
            // splash.
            case requestSelectCityCode:
                new ZCustomDialog.Builder(this).setTitleRes(R.string.alert).setMessageRes(R.string.location_fail).setPositiveButtonText(R.string.select_city_small).setDialogClickListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(Splash.this) != ConnectionResult.SUCCESS) {
                            Intent searchIntent = new Intent(Splash.this, SelectCity.class);
                            searchIntent.putExtra("fromSplash", true);
                            searchIntent.putExtra("forResult", true);
                            startActivityForResult(searchIntent, requestSelectCityCode);
                            trackSplashEvent("sc_location_notfounddialog_ok", "");
                        } else {
                            Intent searchIntent = new Intent(getApplicationContext(), SelectCity.class);
                            searchIntent.putExtra("fromSplash", true);
                            startActivityForResult(searchIntent, requestSelectCityCode);
                        }
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {

                    }
                }).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        trackSplashEvent("sc_location_notfound_dialog_cancel", "");
                        finish();
                    }
                }).create().setCancelable(true);
                trackSplashEvent("sc_location_notfound_dialog", "");
                break;

            // OK opens system location settings, whose result reruns requestLocation; the negative
            // button picks a city by hand.
            case requestManualCityCode:
                new ZCustomDialog.Builder(this).setMessageRes(R.string.location_disabled).setPositiveButtonText(R.string.small_ok).setNegativeButtonText(R.string.select_city_small).setDialogClickListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestLocationSettingsCode);
                        trackSplashEvent("sc_no_location_dialog_ok", "");
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        Intent searchIntent = new Intent(getApplicationContext(), SelectCity.class);
                        searchIntent.putExtra("fromSplash", true);
                        // Manual selection returns under requestManualCityCode, so onActivityResult
                        // continues only if a city id was picked and finishes otherwise.
                        startActivityForResult(searchIntent, requestManualCityCode);
                        trackSplashEvent("sc_no_location_dialog_cancel", "");
                    }
                }).create().setCancelable(false);
                trackSplashEvent("sc_no_location_dialog", "");
                break;

            // OK opens the Play Services store listing under request 9000, whose result reruns
            // checkPlayServices; if no activity can open it, the flow waits here. Cancel continues
            // without the update.
            case 9000:
                new ZCustomDialog.Builder(this).setMessageRes(R.string.update_google_play_services).setPositiveButtonText(R.string.small_ok).setNegativeButtonText(R.string.dialog_cancel).setDialogClickListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        try {
                            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
                            startActivityForResult(googlePlayIntent, 9000);
                        } catch (ActivityNotFoundException e) {
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        trackSplashEvent("update_play_service_ok_button_tapped", "");
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        navigateNext();
                        trackSplashEvent("update_play_service_cancel_button_tapped", "");
                    }
                }).create().setCancelable(false);
                trackSplashEvent("update_play_services_dialog_shown", "");
                break;
        }
    }

    /**
     * Called once the city list arrives after onCreate registered for it; continues unless the
     * screen is closing.
     */
    @Override
    public void onCityChanged() {
        if(!isFinishing())
        {
            checkPlayServices();
        }
    }

    @Override
    public void onLocationDisabled() {
        ZomatoHelper.logInfo("zll", "locationNotEnabled - splash");
        if (!isFinishing() && prefs.getInt("city_id", 0) == 0 && resumed) {
            if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
                // Passing requestManualCityCode (6) shows the "location disabled" dialog. It only appears
                // when no city was ever saved, the screen is resumed and Play Services is
                // unavailable.
                showErrorDialog(requestManualCityCode);
            }
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        showLocationDialogIfNeeded();
    }

    @Override
    public void onLocationError() {
        showLocationDialogIfNeeded();
    }

    @Override
    public void onDevicePopupShown() {
        trackSplashEvent("device_location_popup_shown", "location_permission", checkBoschConnection);
    }

    /**
     * Only SERVICE_VERSION_UPDATE_REQUIRED, seen while the screen is alive and resumed, stops for
     * the update dialog. Every other code, SUCCESS or any other error, goes to navigateNext. An
     * exception is logged and nothing navigates.
     */
    private void checkPlayServices() {
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            ZomatoHelper.logInfo("xxcheckplayservices", "resultCode" + String.valueOf(resultCode));
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    ZomatoHelper.logInt("google-play-resultcode", resultCode);
                    if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED && !isFinishing()) {
                        // When paused, the screen moves on instead of showing a dialog nobody
                        // sees.
                        if (resumed) {
                            showErrorDialog(9000);
                        } else {
                            navigateNext();
                        }
                    } else {
                        navigateNext();
                    }
                } else {
                    navigateNext();
                }
            } else {
                navigateNext();
            }
        }
        catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * For a start that already had a city, a new load reruns the Play Services check and a
     * location request.
     */
    @Override
    public void onLoadStart() {
        if (cityResolved) {
            checkPlayServices();
            requestLocation();
        }
    }

    /**
     * Required by DataListener; city data is not read here.
     */
    @Override
    public void onDataReceived(CityInfo cityInfo) {

    }

    /**
     * When loading ends, the location dialog is shown if the window can show it.
     */
    @Override
    public void onLoadEnd() {
        showLocationDialogIfNeeded();
    }

    /**
     * Goes to Home when uid is non-zero or login was skipped, else tries importing a session and
     * opens the login screen only if no binding started. Example: uid 0 and one signed service
     * found, the bind starts and returns true; the callback saves uid 42 and calls this again, now
     * reaching Home.
     */
    private void navigateNext() {
        if (!(prefs.getInt("uid", 0) == 0) || prefs.getBoolean("skip_login", false))
        {
            zomatoApp.isOrderSdkReady();
            new PushInitializer();
            Intent mainIntent = new Intent(Splash.this, Home.class);
            navigating = true;
            // Clears the task so Back from Home does not return to the splash.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        }
        else
        {
            // A true result means the flow continues in ssoConnection, which calls navigateNext
            // again with ssoAllowed already false, so that second call cannot bind again.
            if (!tryBindSsoService()) {
                Intent loginIntent = new Intent(this, ZomatoActivity.class);
                loginIntent.putExtra("fromSplash", true);
                loginIntent.putExtra("jumbo_position",checkBoschConnection);
                loginIntent.putExtra("trigger_identifier", triggerIdentifier);
                navigating = true;
                startActivity(loginIntent);
                finish();
            }
        }
    }

    /**
     * Variant without a splash state; sends an empty string in that position.
     */
    private void trackSplashEvent(String action, String screenSection) {
        AnalyticsTracker.trackRoute(action, "splash_page", screenSection, "", "button_tap");
    }

    private void trackSplashEvent(String action, String screenSection, String splashState) {
        AnalyticsTracker.trackRoute(action, "splash_page", screenSection, splashState, "button_tap");
    }

    /**
     * True while a binding is believed held; set from bindService and onServiceConnected, cleared
     * on failure, disconnect, unbind and in onResume.
     */
    private boolean serviceBound = false;
    /**
     * Starts true and becomes false once any connection arrives or drops, making later
     * tryBindSsoService calls return false.
     */
    private boolean ssoAllowed = true;
    /**
     * Copies a session from the bound login service into prefs and then calls navigateNext. Only
     * non-null strings are written, uid always is; a remote uid of 0 therefore still leads to the
     * login screen.
     */
    private ServiceConnection ssoConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try
            {
                // Ignored after onStop; navigateNext is then not called from here.
                if (active)
                {
                    serviceBound = true;
                    loginService = LoginServiceInterface.Stub.asInterface(service);
                    // Cleared before the remote call so every following navigateNext, failure
                    // paths included, skips binding and cannot loop.
                    ssoAllowed = false;
                    RemoteLoginObject remoteLoginObject = loginService.getLoginObject();
                    if (remoteLoginObject != null)
                    {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (remoteLoginObject.getAccessToken() != null)
                        {
                            editor.putString("access_token", remoteLoginObject.getAccessToken());
                        }
                        editor.putInt("uid", remoteLoginObject.getUid());
                        if (remoteLoginObject.getEmail() != null)
                        {
                            editor.putString("email", remoteLoginObject.getEmail());
                        }

                        if (remoteLoginObject.getUsername() != null)
                        {
                            editor.putString("username", remoteLoginObject.getUsername());
                        }
                        if (remoteLoginObject.getThumbUrl() != null)
                        {
                            editor.putString("thumbUrl", remoteLoginObject.getThumbUrl());
                        }
                        editor.commit();
                        navigateNext();
                    }
                    else {
                        ZomatoHelper.logInfo("ssologin", "sso login failed");
                        navigateNext();
                    }
                }
            } catch (RemoteException reException)
            {
                // Any failure reaching the remote object still moves the user on; with ssoAllowed
                // false that means the login screen unless a session already existed.
                serviceBound = false;
                CrashReporter.logException(reException);
                ZomatoHelper.logInfo("ssologin", "sso login failed");
                navigateNext();
            } catch (Exception e)
            {
                serviceBound = false;
                CrashReporter.logException(e);
                ZomatoHelper.logInfo("ssologin", "sso login failed");
                navigateNext();
            }
        }

        // A dropped service also ends the import attempt and continues to the next screen.
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            serviceBound = false;
            ssoAllowed = false;
            ZomatoHelper.logInfo("ssologin", "failed");
            navigateNext();
            loginService = null;
        }
    };

    // Binds to the single installed remote login service, if any, to take over its session
    public boolean tryBindSsoService()
    {
        try
        {
            // Each start allows at most one successful connection; once ssoAllowed is false this
            // returns false straight away.
            if (!ssoAllowed)
            {
                return false;
            }
            Intent ssoIntent;
            ssoIntent = new Intent("com.application.zomato.ordering.OrderRemoteLoginService");
            // Exactly one matching service is required; none or several return false and the
            // caller opens the login screen.
            List<ResolveInfo> list = getApplicationContext().getPackageManager().queryIntentServices(ssoIntent, 0);
            if(list != null && list.size() == 1)
            {
                ResolveInfo info = list.get(0);
                String packageName = info.serviceInfo.packageName;
                PackageManager packageManager = getApplicationContext().getPackageManager();
                // The service's package must be signed with the same certificate as this app,
                // otherwise no binding is made.
                if (packageManager.checkSignatures(getApplicationContext().getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH)
                {
                    return false;
                }
                String name = info.serviceInfo.name;
                ComponentName component = new ComponentName(packageName, name);
                // Binding uses an explicit component built from the resolved service, as Android
                // requires explicit intents for bindService.
                Intent explicitIntent = new Intent(ssoIntent);
                explicitIntent.setComponent(component);
                // Binds only while started; when stopped it reports false so the caller opens the
                // login screen.
                if (active)
                {
                    serviceBound = getApplicationContext().bindService(explicitIntent, ssoConnection, Context.BIND_AUTO_CREATE);
                }
                else
                {
                    serviceBound = false;
                }
            }
            else
            {
                return false;
            }
        } catch(Exception ex)
        {
            CrashReporter.logException(ex);
        }

        // After a caught exception this returns whatever serviceBound held before.
        return serviceBound;
    }

    /**
     * Verifies a referral promo code with the server on a worker thread and, on success, records
     * the result and broadcasts it locally.
     */
    private class PromoVerifyTask extends AsyncTask<String, Void, Boolean>
    {
        private boolean promoSuccess;
        private String promoMessage;
        private String promoTitle;

        protected Boolean doInBackground(String... promo)
        {
            try
            {
                // The request carries the promo code, the current cityId and the language
                // parameters.
                String url = ApiClient.getBaseUrl() + "order/referral/verify_promo_save_invite?promo_code=" + promo[0] +"&city_id=" + zomatoApp.cityId + NetworkUtils.getLanguageParams();
                ZomatoHelper.logInfo("branch", "url: " + url);
                InputStream stream = RequestCache.fetchSecureStream(url);
                String jsonString = NetworkUtils.readStreamAsString(stream);
                ZomatoHelper.logInfo("branch", "jsonString: " + jsonString);
                // A blank body, a body without a "response" object, or any exception returns
                // false.
                if (jsonString.trim().length() > 0)
                {
                    try
                    {
                        JSONObject json = new JSONObject(jsonString);
                        if (json.has("response"))
                        {
                            JSONObject response = json.getJSONObject("response");

                            if (response.has("status"))
                            {
                                // Success means a case-insensitive "success" status, e.g.
                                // {"response":{"status":"Success","title":"T","message":"M"}}
                                // returns true and keeps "T" and "M" for onPostExecute.
                                promoSuccess = "success".equalsIgnoreCase(response.getString("status"));
                                ZomatoHelper.logInfo("test", "status: " + promoSuccess);
                            }
                            if (response.has("title"))
                            {
                                promoTitle = response.getString("title");
                                ZomatoHelper.logInfo("test", "title: " + promoTitle);
                            }
                            if (response.has("message"))
                            {
                                promoMessage = response.getString("message");
                                ZomatoHelper.logInfo("test", "message: " + promoMessage);
                            }
                            // A response without "status" returns false, since promoSuccess starts
                            // false.
                            return promoSuccess;
                        }
                    } catch (JSONException e)
                    {
                        CrashReporter.logException(e);
                    }
                }
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }

            return false;
        }

        /**
         * On success stores the dialog flag, title and message, then notifies local receivers of
         * "branch-local-broadcast"; a false result changes nothing.
         */
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);
            if (success)
            {
                if (prefs == null)
                {
                    prefs = AppPrefs.getPreferences();
                }
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("showPromoAppliedDialog", true);
                prefsEditor.putString("promo_status_title", promoTitle);
                prefsEditor.putString("promo_status_message", promoMessage);
                prefsEditor.commit();
                Intent intent = new Intent("branch-local-broadcast");
                intent.putExtra("fromVerifyPromoSaveInvite", true);
                LocalBroadcastManager.getInstance(Splash.this).sendBroadcast(intent);
                ZomatoHelper.logInfo("test", "broadcast sent");
            }
        }
    }

    /**
     * Starts a Branch session with the current intent data; on success it logs any jumbo_key_name
     * event, then handles at most one of promo_code, deeplink_url or referral_source, checked in
     * that order.
     */
    private void handleBranchLinks()
    {
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                try {
                    // A non-null error skips all handling silently.
                    if (error == null) {
                        if(referringParams.has("jumbo_key_name"))
                        {
                            AnalyticsTracker.sendEventRaw(referringParams.getString("jumbo_key_name"), referringParams);
                        }

                        if (referringParams.has("promo_code"))
                        {
                            String promo = referringParams.getString("promo_code");
                            if (!TextUtils2.isNullOrBlank(promo))
                            {
                                // With a session the promo is verified now; without one it is
                                // saved with flags so it can be verified after login, and
                                // receivers are told it was stored.
                                if (ZomatoHelper.hasAccessToken()) {
                                    new PromoVerifyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, promo);
                                } else {
                                    if (prefs == null) {
                                        prefs = AppPrefs.getPreferences();
                                    }
                                    SharedPreferences.Editor prefsEditor = prefs.edit();
                                    prefsEditor.putBoolean("callVerifyPromoSaveInviteAsync", true);
                                    prefsEditor.putString("referral_promo_code", promo);
                                    prefsEditor.putBoolean("showPromoUnlockedDialog", true);
                                    prefsEditor.commit();
                                    Intent intent = new Intent("branch-local-broadcast");
                                    intent.putExtra("isPromoCodeSavedinPrefs", true);
                                    LocalBroadcastManager.getInstance(Splash.this).sendBroadcast(intent);
                                }
                            }
                        }
                        else if (referringParams.has("deeplink_url"))
                        {
                            // A non-blank link is saved under BRANCH_DEEPLINK_URL and broadcast; a
                            // blank one is ignored.
                            String deeplinkUrl = referringParams.getString("deeplink_url");
                            if (prefs == null) {
                                prefs = AppPrefs.getPreferences();
                            }
                            if (!TextUtils2.isNullOrBlank(deeplinkUrl)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("BRANCH_DEEPLINK_URL", deeplinkUrl);
                                editor.commit();

                                Intent promoIntent = new Intent("branch-local-broadcast");
                                promoIntent.putExtra("deeplink_url", deeplinkUrl);

                                LocalBroadcastManager.getInstance(Splash.this).sendBroadcast(promoIntent);
                            }
                        }
                        else if (referringParams.has("referral_source"))
                        {
                            // Only this referral source is acted on, by opening a fixed web page
                            // in an external viewer; any failure is logged.
                            if ("i2e1".equalsIgnoreCase(referringParams.getString("referral_source")))
                            {
                                try
                                {
                                    String url = "https://i2e1.in/app/zomato/login";
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                                catch (Throwable t)
                                {
                                    CrashReporter.logException(t);
                                }
                            }
                        }

                    }
                } catch (JSONException e)
                {
                    CrashReporter.logException(e);
                }
            }
        }, getIntent().getData(), this);
    }
}
