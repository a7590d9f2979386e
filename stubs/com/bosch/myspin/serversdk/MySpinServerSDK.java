// Stand-in for the mySPIN server SDK's entry class, MySpinServerSDK, under its ProGuard name f_2
// (MySpinServerSDK.java is the same class under its readable name). The SDK is the phone side of a
// car head unit; no head unit is attached here, so this keeps what one would report: whether it is
// connected, its screen size and its vehicle data. A run says "connected" with setConnected(true)
// and feeds vehicle data (a position is {"nmea": "$GPRMC,..."} under key 1) with sendVehicleData.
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

public class f_2 {

    /** Connection state listener: a(connected) on every change. */
    public interface a_2 {
        void a(boolean connected);
    }

    private static f_2 instance;

    private Application application;
    private boolean connected;
    private Point screenSize;
    private final List<a_2> connectionListeners = new ArrayList<>();
    private final Map<Integer, List<d_2>> vehicleDataListeners = new HashMap<>();
    private final List<c_2> phoneCallListeners = new ArrayList<>();

    protected f_2() {
    }

    public static synchronized f_2 a() {
        if (instance == null) {
            instance = new MySpinServerSDK();
        }
        return instance;
    }

    public static f_2 sharedInstance() {
        return a();
    }

    /** Registers the application with the SDK. */
    public void a(Application application) throws e_2 {
        if (application == null) {
            throw new e_2("application is null");
        }
        this.application = application;
    }

    /** Whether a head unit is connected. */
    public boolean b() {
        return connected;
    }

    public boolean isConnected() {
        return b();
    }

    /** Whether a phone call can be made through the head unit: only while one is connected. */
    public boolean c() {
        return connected;
    }

    /** The head unit's screen size; the phone's own screen when no size was set. */
    public Point d() {
        if (screenSize != null) {
            return new Point(screenSize);
        }
        DisplayMetrics metrics = application != null ? application.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public void a(a_2 listener) throws e_2 {
        if (listener == null) {
            throw new e_2("listener is null");
        }
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void b(a_2 listener) throws e_2 {
        if (listener == null) {
            throw new e_2("listener is null");
        }
        connectionListeners.remove(listener);
    }

    /** Registers a vehicle data listener for one key. */
    public void a(d_2 listener, int key) throws e_2 {
        if (listener == null) {
            throw new e_2("listener is null");
        }
        List<d_2> listeners = vehicleDataListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            vehicleDataListeners.put(key, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Unregisters a vehicle data listener for one key. */
    public void b(d_2 listener, int key) throws e_2 {
        if (listener == null) {
            throw new e_2("listener is null");
        }
        List<d_2> listeners = vehicleDataListeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Unregisters a vehicle data listener for every key. */
    public void a(d_2 listener) throws e_2 {
        if (listener == null) {
            throw new e_2("listener is null");
        }
        for (List<d_2> listeners : vehicleDataListeners.values()) {
            listeners.remove(listener);
        }
    }

    /** Sets the listener told of phone call states. */
    public void a(c_2 listener) {
        if (listener != null && !phoneCallListeners.contains(listener)) {
            phoneCallListeners.add(listener);
        }
    }

    /** Navigation to a destination, handed on to the phone's map app. */
    public void a(Location destination, String name) {
        String query = destination.getLatitude() + "," + destination.getLongitude();
        if (name != null) {
            query += "(" + Uri.encode(name) + ")";
        }
        startOnPhone(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query)));
    }

    /** A phone call, handed on to the phone's dialer. */
    public void a(String name, String phoneNumber) {
        boolean started = startOnPhone(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))));
        for (c_2 listener : new ArrayList<>(phoneCallListeners)) {
            listener.a(started ? c_2.STATE_DIALING : c_2.STATE_IDLE);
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
        for (a_2 listener : new ArrayList<>(connectionListeners)) {
            listener.a(connected);
        }
    }

    /** For a run: the head unit's screen size (null: the phone's). */
    public void setScreenSize(Point size) {
        screenSize = size;
    }

    /** For a run: the head unit reports vehicle data under a key; the key's listeners get it. */
    public void sendVehicleData(int key, String data) {
        List<d_2> listeners = vehicleDataListeners.get(key);
        if (listeners != null) {
            for (d_2 listener : new ArrayList<>(listeners)) {
                listener.a(key, data);
            }
        }
    }
}
