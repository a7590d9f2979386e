/*
 * Gets the device location through Google Play services' fused provider, falling back to the app's
 * Android location request. It writes the fix into shared fields on ZomatoApp and notifies
 * registered ActivityCallback listeners. The constructor builds and connects a GoogleApiClient.
 * onConnected tries the last known location, and startLocationUpdates requests updates with a
 * 10-second fallback. Each fix passes through onLocationChanged, which removes further updates
 * and, when the position moved or forceGeocode is set, runs GeocodeTask to resolve the city before
 * notifying listeners again. checkSettings needs an Activity so a settings dialog can be shown.
 */
package com.application.zomato.app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.application.zomato.app.ApiClient;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.LocationEntity;
import com.zomato.ui.android.analytics.EventTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class LocationTracker implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, com.google.android.gms.location.LocationListener {
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient apiClient;

    /**
     * Built once in the constructor and sent by checkSettings to see whether the device settings
     * allow the location request.
     */
    protected LocationSettingsRequest settingsRequest;

    /**
     * forceGeocode makes every fix run the geocode call and lets onLocationNotEnabled reset the
     * app location; geocodeAllowed only gates geocoding for fixes that moved.
     */
    public boolean forceGeocode = false;
    public boolean geocodeAllowed = true;
    // flags the screens set while they wait for a location
    public boolean enabled = false;
    public boolean active = false;
    public boolean userRequested = false;
    public boolean refreshRequested = false;
    public boolean cityChecking = false;
    public boolean cityPromptEnabled = false;
    /**
     * Entity id from the last successful geocode, -1 until then; broadcastLocation sends it with
     * the coordinates.
     */
    private int cityId = -1;

    /**
     * Set by the first fix so the 10-second fallback in startLocationUpdates does nothing once an
     * update has arrived; nothing in this class resets it.
     */
    boolean locationReceived = false;

    /**
     * The tracker's own last fix, kept even when the move was too small to update the app's
     * coordinates.
     */
    private double latitude;
    private double longitude;

    /**
     * Activity from the last checkSettings call, used by onResult to start the resolution dialog.
     */
    private Activity activity;

    /**
     * Notified in insertion order; addListener does not check for duplicates, so a callback added
     * twice is notified twice.
     */
    private ArrayList<ActivityCallback> listeners = new ArrayList<>();

    private ZomatoApp app;

    /**
     * Needs ZomatoApp.getInstance to be ready, since buildApiClient only builds the client when
     * app is non-null and the device has location hardware.
     */
    public LocationTracker() {
        app = ZomatoApp.getInstance();
        buildApiClient();
        buildSettingsRequest();
    }

    public void addListener(ActivityCallback cls) {
        listeners.add(cls);
    }

    public void removeListener(ActivityCallback cls) {
        if (listeners.contains(cls)) {
            listeners.remove(cls);
        }
    }

    /**
     * addCallback, addLocationListener and setCallback all append through addListener; setCallback
     * does not replace earlier callbacks.
     */
    public void addCallback(ActivityCallback cls) {
        addListener(cls);
    }

    public void addLocationListener(ActivityCallback cls) {
        addListener(cls);
    }

    public void setCallback(ActivityCallback cls) {
        addListener(cls);
    }

    public void removeCallback(ActivityCallback cls) {
        removeListener(cls);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set before the null check, so even a null location cancels the fallback and still
        // removes updates below.
        locationReceived = true;
        app.lastUpdateTime = System.currentTimeMillis() / 1000;
        if (location != null) {
            boolean locationChanged = false;
            // Example: a distanceKm result of 0.3 exceeds 0.2 and replaces the app coordinates; a
            // result of 0.1 leaves them, and without forceGeocode also skips geocoding.
            if (forceGeocode || ZomatoHelper.distanceKm(app.latitude, app.longitude, location.getLatitude(), location.getLongitude()) > 0.2) {
                app.latitude = location.getLatitude();
                app.longitude = location.getLongitude();
                locationChanged = true;
            }
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();

            app.stopLocationWait();

            // Mode 2 when a current city is known and 5 when currentCityId is 0; GeocodeTask may
            // overwrite it later.
            app.locationMode = 2;
            if (app.currentCityId == 0) {
                app.locationMode = 5;
            }

            // Listeners get the raw fix before geocoding finishes; city-level callbacks come later
            // from GeocodeTask.
            for (ActivityCallback cls : listeners) {
                cls.onLocationReceived(location);
            }
            ZomatoHelper.logInfo("zll", "call to be fired " + forceGeocode);

            // Without geocoding, the broadcast reuses the cityId cached from an earlier geocode.
            if (forceGeocode || (locationChanged && geocodeAllowed)) {
                try {
                    new GeocodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, NetworkConfig.getBaseUrl() + "geocode.json?lat=" + app.latitude + "&lon=" + app.longitude + "&with_city=1&accuracy=" + location.getAccuracy() + NetworkUtils.getLanguageParams());
                } catch (RejectedExecutionException e) {
                    CrashReporter.logException(e);
                }
            } else {
                broadcastLocation();
            }
        }
        // Updates are removed from both the Android and fused providers after each fix, so
        // tracking stops until updates are requested again.
        if (app.locationManager != null) {
            try {
                app.locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                ZomatoHelper.logInfo("zll","Location Permission not available. "+e.toString());
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        }

        if(apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        ZomatoHelper.logInfo("zomatoLocationListener ", "onStatusChanged");
        // Provider events only refresh the timestamp and start no new request.
        app.lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onProviderEnabled(String s) {
        ZomatoHelper.logInfo("zomatoLocationListener ", "onProviderEnabled");
        app.lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onProviderDisabled(String s) {
        ZomatoHelper.logInfo("zomatoLocationListener ", "onProviderDisabled");
        app.lastUpdateTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Replaces the stored app with the one passed and rebuilds the client if the constructor could
     * not; does nothing on devices without location hardware.
     */
    public void startFusedLocation(ZomatoApp app) {
        ZomatoHelper.logInfo("zll ", "getFusedLocation");
        PackageManager pm = app.getPackageManager();
        try {
            if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                this.app = app;

                if(apiClient == null) {
                    buildApiClient();
                }

                startLocationUpdates();
            }
        }catch (Exception e)
        {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        ZomatoHelper.logInfo("zll", "onConnected");
        Location location = null;
        try {
            PackageManager pm = app.getPackageManager();
            // Accepts any of three location features, a wider check than the single feature
            // buildApiClient requires.
            if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION) || pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) || pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
                if(apiClient.isConnected()) {
                    location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                }

                if (location == null) {
                    // No cached fused fix, so the app's Android location path is asked instead.
                    app.requestAndroidLocation();
                } else {
                    int locationMode = getLocationMode(app);
                    // The cached fix is used only when the mode is neither off nor sensors-only;
                    // otherwise it is dropped. Below KitKat getLocationMode reports off, so the
                    // cached fix is never used there.
                    if (locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                        onLocationChanged(location);
                    }
                }
            }
        } catch (SecurityException e) {
            CrashReporter.logException(e);
            ZomatoHelper.logInfo("zll", "Location Permission not available. " + e.toString());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (apiClient != null) {
            // Reconnecting leads back to onConnected, which reads the last known location again.
            apiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ZomatoHelper.logInfo("zll", "onConnectionFailed");
        // Falls back to the Android location path when Play services cannot connect.
        app.requestAndroidLocation();
    }

    public void onLocationNotEnabled() {
        ZomatoHelper.logInfo("zll", "locationNotEnabled");
        // Only a forced request clears the app's location state and notifies listeners; otherwise
        // this just logs.
        if (forceGeocode) {
            app.locationMode = 0;
            app.latitude = 0;
            app.longitude = 0;

            app.currentCityId = 0;
            app.currentEntityCode = "";

            app.lastUpdateTime = System.currentTimeMillis() / 1000;

            for (ActivityCallback cls : listeners) {
                cls.onLocationNotEnabled();
            }
        }
    }

    /**
     * Resets the app to mode 1 with zero coordinates and no city, and tells every listener. Only
     * the Android provider's updates are removed here.
     */
    public void interruptLocation() {
        ZomatoHelper.logInfo("zll", "interupptProcess");
        app.locationMode = 1;
        app.latitude = 0;
        app.longitude = 0;

        app.currentCityId = 0;
        app.currentEntityCode = "";

        if (app.locationManager != null) {
            try {
                app.locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                ZomatoHelper.logInfo("zll","Location Permission not available. "+e.toString());
            }catch (Exception e) {
                ZomatoHelper.logInfo("zll","Location Permission not available. "+e.toString());
            }
        }

        for (ActivityCallback cls : listeners) {
            cls.onLocationInterrupted();
        }
    }

    /**
     * Resolves the coordinates to a LocationEntity in the background and maps the outcome to
     * listener callbacks on the UI thread. The returned string has three cases: "error" for a
     * failed call, null when no entity came back, the name is blank, or an exception occurred, and
     * otherwise the entity name.
     */
    private class GeocodeTask extends AsyncTask<String, Void, String> {

        @WorkerThread
        @Override
        protected String doInBackground(String... strings) {
            return geocodeCity(strings);
        }

        @Override
        protected void onPostExecute(String cityName) {
            onCityResolved(cityName);
        }

        @WorkerThread
        protected String geocodeCity(String... params) {
            try {
                Object[] arrresdata = ApiClient.executeAction(params[0], null, "geocode", app.getApplicationContext());

                // A null, empty or non-success response yields the "error" marker, which
                // onCityResolved handles differently from null.
                if (arrresdata == null || arrresdata.length <= 0 || !arrresdata[0].equals("success")) {
                    return "error";
                }
                // The entity is expected as the third element. cityId and the app's city details
                // are updated before the name is returned, so they change even when the name is
                // blank.
                if (arrresdata.length > 2 && arrresdata[2] != null) {
                    LocationEntity entity = ((LocationEntity) arrresdata[2]);
                    cityId = entity.getEntityId();
                    if(entity.getCity() != null) {
                        app.setCurrentCityDetails2(entity.getCity());
                    }
                    String cityName = !TextUtils2.isNullOrBlank(entity.getEntityName()) ? entity.getEntityName() : null;
                    app.setCurrentLocationEntity2(entity);
                    return cityName;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        protected void onCityResolved(String cityName) {
            if (cityName != null && cityName.equals("error")) {

                ZomatoHelper.logInfo("zomatoLocationListener", "current city error");
                app.locationMode = 5;
                app.currentEntityCode = "";
                for (ActivityCallback cls : listeners) {
                    cls.onCityError();
                }
            } else {
                // Set first so the mode stays 3 if the code below throws; otherwise it becomes 2
                // or 5.
                app.locationMode = 3;
                try {
                    if (cityName != null && app.currentCityId != 0) {
                        app.locationMode = 2;

                        ZomatoHelper.logInfo("zomatoLocationListener", "location detected");
                        // Example: app.cityId 4 with currentCityId 7 calls
                        // onDifferentCityIdentified; cityId 0, or equal ids, calls
                        // onLocationIdentified.
                        if (app.cityId != 0 && app.cityId != app.currentCityId) {
                            for (ActivityCallback cls : listeners) {
                                ZomatoHelper.logInfo("zomatoLocationListener", "different city identified.");
                                cls.onDifferentCityIdentified();
                            }
                        } else {
                            for (ActivityCallback cls : listeners) {
                                ZomatoHelper.logInfo("zomatoLocationListener", "onLocationIdentified.");
                                cls.onLocationIdentified();
                            }
                        }

                        // Coordinates are broadcast only after a city is identified; the null and
                        // error paths send nothing.
                        broadcastLocation();
                    } else {
                        ZomatoHelper.logInfo("zomatoLocationListener", "current city 0" + cityName);
                        app.locationMode = 5;

                        for (ActivityCallback cls : listeners) {
                            cls.onLocationUnavailable();
                        }
                    }

                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Sends the tracker's own last fix, not the app's stored coordinates, with the last geocoded
     * cityId.
     */
    private void broadcastLocation() {
        EventTracker.trackUserCoordinates(cityId, latitude, longitude);
    }

    /**
     * Builds nothing on devices without location hardware, leaving apiClient null so methods that
     * check it skip Play services. connect is asynchronous, and the outcome arrives in onConnected
     * or onConnectionFailed.
     */
    protected synchronized void buildApiClient() {
        ZUtil.ZLog("zll", "Building GoogleApiClient");

        if(app != null && app.getApplicationContext() != null && app.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            apiClient = new GoogleApiClient.Builder(app.getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            apiClient.connect();
        }
    }

    /**
     * Uses the same request settings as startLocationUpdates, so the settings check matches what
     * is later requested.
     */
    protected void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(createLocationRequest());
        settingsRequest = builder.build();
    }

    /**
     * A null activity returns early because onResult needs one to start the resolution dialog.
     */
    public void checkSettings(Activity actv) {
        if(actv == null) {
            return;
        }

        activity = actv;

        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                    // The settings check is sent right after connect without waiting for it; the
                    // result arrives in onResult.
                    apiClient.connect();
            }

            if (apiClient != null) {
                LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest).setResultCallback(this);
            }
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        Status status = result.getStatus();
        ZomatoHelper.logInfo("zll", "onResult  " + status.getStatusCode() + " " + status.getStatusMessage());
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                ZomatoHelper.logInfo("zll", ("All location settings are satisfied."));
                // startLocationUpdates only requests updates if the client is connected by then;
                // otherwise it just connects.
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                ZomatoHelper.logInfo("zll", "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");
                // Listeners hear about the needed resolution before the dialog is attempted.
                for (ActivityCallback cls : listeners) {
                    cls.onResolutionRequired();
                }
                try {
                    int locationMode = getLocationMode(app);
                    // Sensors-only mode skips the dialog and uses the Android path; the break
                    // inside the try leaves the switch.
                    if (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                        app.requestAndroidLocation();
                        break;
                    }
                    // The activity receives the dialog's outcome under request code 0x01.
                    status.startResolutionForResult(activity, 0x01);
                } catch (IntentSender.SendIntentException e) {
                    ZomatoHelper.logInfo("zll", "PendingIntent unable to execute request.");
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                ZomatoHelper.logInfo("zll", "Location settings are inadequate, and cannot be " +
                        "fixed here. Dialog not created.");
                // No dialog can fix these settings, so listeners are told location is unavailable;
                // other status codes are ignored.
                for (ActivityCallback cls : listeners) {
                    cls.onLocationUnavailable();
                }
                break;
        }
    }

    protected void startLocationUpdates() {
        ZomatoHelper.logInfo("zll", "startLocationUpdates " + apiClient.isConnected());
        try {
            if (apiClient != null) {
                if(apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, createLocationRequest(), this);
                    // fall back to the last known location if no update arrives within 10 seconds
                    final Handler handler = new Handler();
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If a fix arrived within 10 seconds nothing happens; otherwise the
                            // cached fix is used or, failing that, the Android path.
                            if(!locationReceived) {
                                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                                if (location != null) {
                                    onLocationChanged(location);
                                } else {
                                    app.requestAndroidLocation();
                                }
                            }
                        }
                    }, 10000);
                } else {
                    // When not yet connected, this only connects; onConnected then reads the last
                    // location rather than requesting updates.
                    apiClient.connect();
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @NonNull
    private LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Regular updates every 50 s at balanced power, while faster ones, as close as 2 s apart,
        // are accepted when available.
        request.setInterval(50000);
        request.setFastestInterval(2000);
        return request;
    }

    /**
     * Reads the secure location-mode setting on KitKat and later; earlier versions always report
     * off. Throws SettingNotFoundException if the setting is missing.
     */
    public int getLocationMode(Context context) throws Settings.SettingNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } else {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }
}
