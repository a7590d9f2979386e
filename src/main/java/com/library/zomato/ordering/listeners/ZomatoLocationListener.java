/*
 * Gets the device position from either the platform LocationManager or the Play services fused
 * provider, turns it into a delivery zone with a server geocode call, and stores the results in
 * the shared OrderSDK object. The constructor builds and connects a GoogleApiClient and prepares a
 * settings request. checkLocationSettings can ask the user to turn location on; on success,
 * startLocationUpdates asks for fused updates and passes the last known fix to onLocationChanged.
 * That method updates coordinates, state and callbacks, starts the GetZone task to set city and
 * subzone fields, and then removes updates from both sources.
 */
package com.library.zomato.ordering.listeners;

import android.app.Activity;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;

import okhttp3.Response;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.ZGeo;
import com.library.zomato.ordering.order.home.ZomatoOrderingHome;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements both the platform and the Play services LocationListener, so the same instance can be
 * registered with either provider and both deliver to onLocationChanged.
 */
public class ZomatoLocationListener
        implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        com.google.android.gms.location.LocationListener {
    /**
     * When true, every fix replaces the stored coordinates and asks for a zone whatever the
     * distance moved; locationNotEnabled also acts only when this is true.
     */
    public boolean forced = false;
    /**
     * When false, fixes still update coordinates and notify callbacks, but no geocode request is
     * made.
     */
    public boolean getZone = true;
    /**
     * Notified in insertion order; addCallback does not check for duplicates, so a callback added
     * twice is called twice.
     */
    private ArrayList<ZomatoLocationCallback> callbacks;
    private GoogleApiClient mGoogleApiClient;
    private OrderSDK orderSDK;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Set by checkLocationSettings and used only to launch the resolution dialog; removeCallback
     * clears it when the same object is removed.
     */
    private Activity mActivity;

    /**
     * orderSDK must be assigned first, because buildGoogleApiClient reads its application context.
     */
    public ZomatoLocationListener() {
        orderSDK = OrderSDK.getInstance();
        callbacks = new ArrayList<ZomatoLocationCallback>();
        buildGoogleApiClient();
        buildLocationSettingsRequest();
    }

    /**
     * The client is built only when a context exists and the device reports the location feature;
     * otherwise mGoogleApiClient stays null, which the methods that use it check for.
     */
    protected synchronized void buildGoogleApiClient() {
        ZUtil.ZLog("zll", "Building GoogleApiClient");
        if (orderSDK != null && orderSDK.getMainApplicationContext() != null && orderSDK.getMainApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            mGoogleApiClient = new GoogleApiClient.Builder(orderSDK.getMainApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // Connecting is asynchronous; startLocationUpdates requests nothing until isConnected
            // reports true.
            mGoogleApiClient.connect();
        }
    }

    public void addCallback (ZomatoLocationCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Also drops the stored activity when that same object is unregistered, so a later
     * RESOLUTION_REQUIRED result does not start a dialog on it.
     */
    public void removeCallback (ZomatoLocationCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }

        try {
            if (callback == mActivity) {
                mActivity = null;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat, lon;
        boolean refreshList = true;
        ZUtil.ZLog("zll", "onLocationChanged");
        // The refresh timestamp is kept in whole seconds.
        orderSDK.SearchLocationRefreshTime = System.currentTimeMillis() / 1000;

        if (location != null) {
            lat  = location.getLatitude();
            lon = location.getLongitude();

            // With forced false, a fix within 0.2 of the stored point by distFrom, for example
            // 0.1, leaves lat/lon unchanged and skips the zone lookup; with forced true the new
            // point is always stored.
            if (((!forced && ZUtil.distFrom(orderSDK.lat, orderSDK.lon, lat, lon) > 0.2))
                    || forced ) {
                refreshList = true;
                orderSDK.lat = lat;
                orderSDK.lon = lon;
            } else {
                refreshList = false;
            }
            ZUtil.ZLog("zll", "onLocationChanged  state " + orderSDK.state);
            // Leaves the search flag alone only while state is 0 or 1, the values set by
            // locationNotEnabled and interruptProcess.
            if (orderSDK.state != 1 && orderSDK.state != 0) {
                ZomatoOrderingHome.searchCallInitiated = false;
            }

            // State becomes 2 after a fix, but 5 when no city has been resolved yet, that is, when
            // currentCity is still 0.
            orderSDK.interruptLocationTimeout();
            orderSDK.state = 2;

            if (orderSDK.currentCity == 0) {
                orderSDK.state = 5;
            }

            // Callbacks get the raw fix even when it was too close to be stored.
            for (ZomatoLocationCallback callback : callbacks) {
                callback.onCoordinatesIdentified(location);
            }

            ZUtil.ZLog("zll", "onLocationChanged " + forced + " " + refreshList + " " + getZone);
            // This condition reduces to refreshList && getZone.
            if (((forced && refreshList) || (!forced && refreshList))
                    && getZone) {
                try {
                    // The query uses orderSDK.lat/lon, which hold the new fix whenever refreshList
                    // is true; res_id is added only when positive, and onPostExecute then resets
                    // it to 0, so it is sent with one request only.
                    new GetZone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiClient.getBaseUrl() + "deliverygeocode.json?"
                            + "lat=" + orderSDK.lat
                            + "&lon=" + orderSDK.lon
                            + "&uuid=" + orderSDK.getApplicationID()
                            + NetworkUtils.getLanguageParams()
                            + (orderSDK.res_id > 0 ? "&res_id=" + orderSDK.res_id : ""));
                } catch (Throwable t) {
                    CrashReporter.logException(t);
                }

            }
        }

        // A single fix ends updates from both sources, so each new position needs another request.
        if (orderSDK.locationManager != null) {
            try {
                orderSDK.locationManager.removeUpdates(this);
            } catch (SecurityException se) {
                ZUtil.ZLog("zll", "Location Permission not available. " + se.toString());
            }
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (SecurityException se) {
                ZUtil.ZLog("zll", "Location Permission not available. " + se.toString());
            }
        }
    }

    /**
     * The provider status callbacks only refresh the search timestamp; they do not start or stop
     * anything.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        ZUtil.ZLog("zll ", "onStatusChanged");
        orderSDK.SearchLocationRefreshTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onProviderEnabled(String provider) {
        ZUtil.ZLog("zll ", "onProviderEnabled");
        orderSDK.SearchLocationRefreshTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onProviderDisabled(String provider) {
        ZUtil.ZLog("zll ", "onProviderDisabled");
        orderSDK.SearchLocationRefreshTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Replaces the stored OrderSDK with the one passed in. A client built here has only begun
     * connecting, so startLocationUpdates returns without a request until a later call finds it
     * connected.
     */
    public void getFusedLocation(OrderSDK _activity)
    {
        PackageManager pm = _activity.getMainApplicationContext().getPackageManager();
        try {
            if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {

                this.orderSDK = _activity;

                if (mGoogleApiClient == null) {
                    buildGoogleApiClient();
                }

                startLocationUpdates();
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Downloads and parses the geocode in the background and returns a string that onPostExecute
     * interprets. It returns "error" for a status other than 200 or 304 or an IOException, the
     * delivery subzone name on success, and null when parsing gives no ZGeo or another exception
     * occurs.
     */
    private class GetZone extends AsyncTask<String, Void, String> {
        private ZGeo geo = null;
        @Override
        protected String doInBackground(String... params) {
            InputStream is;
            String error = null;

            try {
                String url = params[0];

                Response post_response = PostWrapper.getPostResponse(url, null, orderSDK.getMainApplicationContext().getApplicationContext());

                ZUtil.ZLog("url", url);
                int response_code = post_response.code();
                // 304 is read the same way as 200, through the response stream.
                if(response_code == 200 || response_code== 304) {
                    is =  NetworkUtils.getResponseStream(post_response);
                    geo = OrderGsonParser.parseGeo(is);

                    // The OrderSDK fields are written here on the background thread, before
                    // onPostExecute runs.
                    if (geo != null) {
                        orderSDK.currentCity = geo.getCityId();
                        orderSDK.locality = geo.getSubzoneId();
                        orderSDK.realCity = geo.getRealCityName();
                        orderSDK.deliverySubzoneId = geo.getDeliverySubzoneId();
                        orderSDK.deliverySubzoneName = geo.getDeliverySubzoneName();
                        // The success result reuses the error variable to carry the subzone name.
                        error = geo.getDeliverySubzoneName();
                    }

                    try {
                        is.close();
                    } catch (Exception ex) {
                        CrashReporter.logException(ex);
                    }
                } else {
                    error = "error";

                    try {
                        // On a non-success status the body is closed without being read.
                        post_response.body().close();
                    } catch (Exception ex) {
                        CrashReporter.logException(ex);
                    }
                }
            } catch (IOException e) {
                error = "error";
                CrashReporter.logException(e);
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }

            return error;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared whatever the outcome, so the next geocode request omits res_id unless it is
            // set again.
            orderSDK.res_id = 0;

            // On a network error, state becomes 5, locality and the location strings are cleared,
            // and each callback gets onNetworkError.
            if( result != null && result.equals("error")) {
                orderSDK.state = 5;
                orderSDK.locality = 0;
                orderSDK.location = "";
                orderSDK.realCity = "";
                for (ZomatoLocationCallback callback : callbacks) {
                    callback.onNetworkError();
                }
            } else {
                // State 3 holds only while a name came back and a nonzero city was stored. For
                // example, a reply with city id 0 or a parse that yields null ends in state 5 and
                // onLocationNotIdentified.
                orderSDK.state = 3;

                try {
                    if (result != null && orderSDK.currentCity != 0) {
                        orderSDK.setLocationString(result);
                        // A new location has been identified!
                        for (ZomatoLocationCallback callback : callbacks) {
                            callback.onLocationIdentified(geo);
                        }

                    } else {
                        orderSDK.state = 5;
                        for (ZomatoLocationCallback callback : callbacks) {
                            callback.onLocationNotIdentified();
                        }
                    }
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }
            }

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        ZUtil.ZLog("zll", "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnect after the connection was suspended
        mGoogleApiClient.connect();
    }

    /**
     * Without Play services, the lookup falls back to the platform location path in OrderSDK.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (orderSDK != null) {
            orderSDK.getAndroidLocation();
        }
    }

    /**
     * Does nothing unless forced. When forced, it resets state to 0, clears coordinates, city and
     * location strings, and tells each callback.
     */
    public void locationNotEnabled() {
        ZUtil.ZLog("zll", "locationNotEnabled()");
        if (forced) {
            orderSDK.state = 0;
            orderSDK.lat = 0.0;
            orderSDK.lon = 0.0;
            orderSDK.currentCity = 0;
            orderSDK.location = "";
            orderSDK.realCity = "";
            orderSDK.locality = 0;
            orderSDK.SearchLocationRefreshTime = System.currentTimeMillis() / 1000;

            for(ZomatoLocationCallback callback : callbacks) {
                callback.locationNotEnabled();
            }
        }
    }

    /**
     * Sets state 1, clears the same fields, stops platform updates and reports a timeout to each
     * callback.
     */
    public void interruptProcess() {
        ZUtil.ZLog("zll", "interruptProcess()");
        orderSDK.state = 1;
        orderSDK.lat = 0.0;
        orderSDK.lon = 0.0;
        orderSDK.currentCity = 0;
        orderSDK.locality = 0;
        orderSDK.location = "";
        orderSDK.realCity = "";

        try {
            orderSDK.locationManager.removeUpdates(this);
        } catch (SecurityException se) {
            ZUtil.ZLog("zll", "Location Permission not available. " + se.toString());
        }

        for (ZomatoLocationCallback callback : callbacks) {
            callback.onLocationTimedOut();
        }
    }

    /**
     * The settings check uses a default LocationRequest; setAlwaysShow makes the resolution dialog
     * appear even if the user turned it down before.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(LocationRequest.create());
        mLocationSettingsRequest = builder.build();
    }

    /**
     * The activity is kept so that onResult can launch the resolution dialog on it; the check's
     * result arrives asynchronously in onResult.
     */
    public void checkLocationSettings(Activity activity) {
        ZUtil.ZLog("zll", "in checkLocationSettings " + activity.getLocalClassName());
        mActivity = activity;
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        ZUtil.ZLog("zll", "in onResult in zll");
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:{
                // All location settings are satisfied. The client can
                // initialize location requests here.
                ZUtil.ZLog("zll", "All location settings are satisfied.");
                startLocationUpdates();
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    ZUtil.ZLog("zll", "Location settings are not satisfied. Show the user a dialog to"
                            + "upgrade location settings ");

                    // Without a stored activity, no dialog is shown. Otherwise the user's answer
                    // returns to that activity's onActivityResult with request code 999.
                    if (mActivity != null) {
                        status.startResolutionForResult(
                                mActivity,
                                999);
                    }
                } catch (IntentSender.SendIntentException e) {
                    ZUtil.ZLog("zll", "PendingIntent unable to execute request.");
                    CrashReporter.logException(e);
                }
                break;
            // Nothing further is attempted here, so no location arrives through this path.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                ZUtil.ZLog("zll", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Registers this listener for fused updates with a default LocationRequest once the client is
     * connected, then uses the last known location straight away.
     */
    protected void startLocationUpdates() {

        if (mGoogleApiClient != null
                && mGoogleApiClient.isConnected()) {
            try {
                PendingResult<com.google.android.gms.common.api.Status> status = LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, LocationRequest.create(), this);

                status.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onResult(com.google.android.gms.common.api.Status status) {
                        // If a last location exists, it goes through onLocationChanged, which also
                        // removes the registration just made. If not, the platform path in
                        // OrderSDK is tried, after fetching the OrderSDK instance again if it is
                        // null.
                        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (location != null) {
                            onLocationChanged(location);
                        } else {
                            if (orderSDK == null) {
                                orderSDK = OrderSDK.getInstance();
                            }

                            orderSDK.getAndroidLocation();
                        }
                    }
                });

            } catch (SecurityException e1) {
                CrashReporter.logException(e1);
                ZUtil.ZLog("zll", "Location Permission Not Granted.");
            }

            catch (Exception e2) {
                CrashReporter.logException(e2);
            }
        }
    }
}
