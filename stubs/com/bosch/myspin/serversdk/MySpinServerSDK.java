// Stand-in for the mySPIN server SDK's entry class, MySpinServerSDK. The SDK is the phone side of a
// car head unit; no head unit is attached here, so this keeps what one would report: whether it is
// connected, its screen size (the phone's) and its vehicle data. A run says "connected" with
// setConnected(true) and feeds vehicle data (a position is {"nmea": "$GPRMC,..."} under key 1)
// with sendVehicleData.
// Phone calls and navigation are handed on to the phone's own dialer and map apps.
package com.bosch.myspin.serversdk;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySpinServerSDK {

    /** Connection state listener: onConnectionStateChanged(connected) on every change. */
    public interface ConnectionStateListener {
        void onConnectionStateChanged(boolean connected);
    }

    private static MySpinServerSDK instance;

    private Application application;
    private boolean connected;
    private final List<ConnectionStateListener> connectionListeners = new ArrayList<>();
    private final Map<Integer, List<VehicleDataListener>> vehicleDataListeners = new HashMap<>();
    private final List<PhoneCallStateListener> phoneCallListeners = new ArrayList<>();

    private MySpinServerSDK() {
    }

    public static synchronized MySpinServerSDK sharedInstance() {
        if (instance == null) {
            instance = new MySpinServerSDK();
        }
        return instance;
    }

    /** Registers the application with the SDK. */
    public void registerApplication(Application application) throws MySpinException {
        if (application == null) {
            throw new MySpinException("application is null");
        }
        this.application = application;
    }

    /** Whether a head unit is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Whether a phone call can be made through the head unit: only while one is connected. */
    public boolean hasPhoneCallCapability() {
        return connected;
    }

    /** The head unit's screen size: the phone's own screen, as no head unit reports one here. */
    public Point getScreenSize() {
        DisplayMetrics metrics = application != null ? application.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void registerConnectionStateListener(ConnectionStateListener listener)
            throws MySpinException {
        if (listener == null) {
            throw new MySpinException("listener is null");
        }
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void unregisterConnectionStateListener(ConnectionStateListener listener)
            throws MySpinException {
        if (listener == null) {
            throw new MySpinException("listener is null");
        }
        connectionListeners.remove(listener);
    }

    /** Registers a vehicle data listener for one key. */
    public void registerVehicleDataListenerForKey(VehicleDataListener listener, int key)
            throws MySpinException {
        if (listener == null) {
            throw new MySpinException("listener is null");
        }
        List<VehicleDataListener> listeners = vehicleDataListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            vehicleDataListeners.put(key, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Unregisters a vehicle data listener for one key. */
    public void unregisterVehicleDataListenerForKey(VehicleDataListener listener, int key)
            throws MySpinException {
        if (listener == null) {
            throw new MySpinException("listener is null");
        }
        List<VehicleDataListener> listeners = vehicleDataListeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Unregisters a vehicle data listener for every key. */
    public void unregisterVehicleDataListener(VehicleDataListener listener) throws MySpinException {
        if (listener == null) {
            throw new MySpinException("listener is null");
        }
        for (List<VehicleDataListener> listeners : vehicleDataListeners.values()) {
            listeners.remove(listener);
        }
    }

    /** Sets the listener told of phone call states. */
    public void registerForPhoneCallStateEvents(PhoneCallStateListener listener) {
        if (listener != null && !phoneCallListeners.contains(listener)) {
            phoneCallListeners.add(listener);
        }
    }

    /** Navigation to a destination, handed on to the phone's map app. */
    public void initiateNavigationByLocation(Location destination, String name) {
        String query = destination.getLatitude() + "," + destination.getLongitude();
        if (name != null) {
            query += "(" + Uri.encode(name) + ")";
        }
        startOnPhone(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query)));
    }

    /** A phone call, handed on to the phone's dialer. */
    public void initiatePhoneCall(String name, String phoneNumber) {
        boolean started = startOnPhone(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))));
        for (PhoneCallStateListener listener : new ArrayList<>(phoneCallListeners)) {
            listener.onPhoneCallStateChanged(started ? PhoneCallStateListener.STATE_DIALING
                    : PhoneCallStateListener.STATE_IDLE);
        }
    }

    private boolean startOnPhone(Intent intent) {
        if (application == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** For a run: a head unit connects or disconnects; every connection listener is told. */
    public void setConnected(boolean connected) {
        this.connected = connected;
        for (ConnectionStateListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnectionStateChanged(connected);
        }
    }

    /** For a run: the head unit reports vehicle data under a key; the key's listeners get it. */
    public void sendVehicleData(int key, String data) {
        List<VehicleDataListener> listeners = vehicleDataListeners.get(key);
        if (listeners != null) {
            for (VehicleDataListener listener : new ArrayList<>(listeners)) {
                listener.onVehicleDataUpdate(key, data);
            }
        }
    }
}
