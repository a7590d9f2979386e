package com.application.zomato.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.restaurant.RestaurantDistanceTask;
import com.application.zomato.stubserver.ApiServer;
import com.library.zomato.ordering.order.FieldExecutiveMapFragment;
import com.zomato.net.auth.ConfigFetchTask;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.analytics.EventUploadTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host side of a run under Robolectric: the API stand-in on loopback with the base URL on it,
 * then the application (its test class is marked @LazyApplication(LazyLoad.ON)), the device
 * (location permission and a location fix), and the activity manager's part that Robolectric
 * leaves to the caller: starting the activity that an activity asked for, handing a
 * result back to its caller and ending finished activities, while the main looper runs.
 */
public class StartHost {

    /** Old Town, Riverton: a place of the stand-in's data set. */
    public static final double LATITUDE = 40.005, LONGITUDE = -75.004;

    public final ApiServer server;
    public final Application app;
    private final ShadowLocationManager locationManager;
    /**
     * Keyed by activity instance. Each activity on screen or under another maps to the controller
     * that drives its lifecycle.
     */
    private final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();
    /**
     * Activities already paused and stopped under a later one. end uses this to avoid pausing and
     * stopping them a second time.
     */
    private final Set<Activity> covered = new HashSet<>();
    private Location fix;

    public StartHost() throws Exception {
        server = ApiServer.start(0);
        // Every URL points at the local server before the application is obtained below, so its
        // start already talks to that server.
        ApiClient.setBaseUrl(server.getBaseUrl());
        ConfigFetchTask.configUrl = server.getBaseUrl() + "config.json";
        EventUploadTask.trackingUrl = server.getBaseUrl() + "event";
        RestaurantDistanceTask.distanceUrl = server.getBaseUrl() + "distancematrix/json";
        FieldExecutiveMapFragment.directionsUrl = server.getBaseUrl() + "directions/json";
        // the test classes load the application lazily, so that ZomatoApp.onCreate sees the stand-in
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    public void stop() {
        // The keys are copied first because end removes entries from running, and removing while
        // iterating the key set would throw ConcurrentModificationException.
        for (Activity activity : running.keySet().toArray(new Activity[0])) {
            end(activity);
        }
        // the test's background work (the analytics writes among it) ends with it, not in the next test's application
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 15 seconds for the shared AsyncTask pool to go idle. If that time runs out,
        // it carries on without failing.
        runUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 15000);
        // Stopped last, so background work still finishing above gets its answers.
        server.stop();
    }

    /** The device reports this place to whoever asks for location updates. */
    public void giveLocation(double latitude, double longitude) {
        // The location is only stored here. runUntil sends it on every round to each enabled
        // provider that has listeners.
        fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public Activity launch() {
        // Without a launcher activity this intent is null, and open then throws
        // NullPointerException.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Opens the activity as the window manager shows it: through resume, with window focus; the
     * activity under it loses focus and pauses before, and stops after, as on a device.
     */
    public Activity open(Intent intent) {
        try {
            // The intent must name an explicit component, or this throws NullPointerException. A
            // class that is not an Activity throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            List<ActivityController<? extends Activity>> under = new ArrayList<>();
            for (Map.Entry<Activity, ActivityController<? extends Activity>> shown : running.entrySet()) {
                // add returns false for an activity already covered, so each one pauses only once,
                // however many activities open on top of it.
                if (covered.add(shown.getKey())) {
                    under.add(shown.getValue().windowFocusChanged(false).pause());
                }
            }
            // The new activity resumes and gains focus before the ones under it stop, in the same
            // order as on a device.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            for (ActivityController<? extends Activity> hidden : under) {
                hidden.stop();
            }
            running.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app until it starts another activity, ends the finished ones, opens the started one
     * and returns it. Null when nothing starts.
     */
    public Activity next(long timeoutMillis) {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it polled. getNextStartedActivity removes the
        // intent from the queue, so a second call would lose it.
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
        // Finished activities, such as a splash that called finish, are destroyed before the new
        // one opens, so they are not counted as covered.
        endFinished();
        // The new activity gets a parcelled copy, as it would across processes. An extra that
        // cannot be parcelled fails here.
        return started[0] == null ? null : open(parcelled(started[0]));
    }

    /** A copy of the Intent as the started activity gets it on a device: written to a parcel and read back. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds so the read starts at the first byte written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Hands a finished activity's result to the activity that asked for it, and ends it. */
    public void returnResult(Activity caller, Intent request, Activity finished) {
        // The finished activity is ended only if it has called finish, because endFinished skips
        // the rest.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        endFinished();
    }

    private void endFinished() {
        for (Activity activity : running.keySet().toArray(new Activity[0])) {
            if (activity.isFinishing()) {
                end(activity);
            }
        }
    }

    private void end(Activity activity) {
        ActivityController<? extends Activity> controller = running.remove(activity);
        // A covered activity was already paused and stopped. remove also drops it from covered.
        // Only the top activity goes through pause and stop here.
        if (!covered.remove(activity)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in wall time. Each round sleeps 20 ms of real time, so a timeout of 5000
        // allows at most 250 rounds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Moves the main looper's clock 20 ms forward and runs the messages that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (fix != null) {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    // a provider switched off gives no fix
                    LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
                    // The location is sent again every round, so a listener that registers late
                    // still gets it.
                    if (manager.isProviderEnabled(provider) && !locationManager.getLocationUpdateListeners(provider).isEmpty()) {
                        locationManager.simulateLocation(provider, fix);
                    }
                }
            }
            // Checked after the looper has run, so work posted during this round counts.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The user taps "log in", types the credentials and sends them. */
    public void logIn(Activity login, String email, String password) {
        login.findViewById(R.id.layout_login).performClick();
        View form = login.findViewById(R.id.main_login_container);
        ((EditText) form.findViewById(R.id.login_email)).setText(email);
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        form.findViewById(R.id.submit_button).performClick();
    }

    /** Whether a shown view of the tree holds the text. */
    public static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contains, so the text may be part of a longer string.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes target/screens/NAME.png: the window as its views draw themselves, which takes
     * Robolectric's native graphics (@GraphicsMode(NATIVE) on the test class).
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = drawn(activity.getWindow().getDecorView());
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first screenshot. A later screenshot with the same name
        // overwrites the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The window of the view as its views draw themselves (native graphics). */
    private static Bitmap drawn(View view) {
        View root = view.getRootView();
        // Math.max keeps the size at least 1 by 1, because createBitmap throws for a zero width or
        // height, as with a root not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour that the window shows at the point (x, y) of the view (native graphics). */
    public static int colourAt(View view, int x, int y) {
        int[] at = new int[2];
        // x and y are relative to the view. A view at (0, 48) in its window with the point (10,
        // 10) reads pixel (10, 58). A point outside the bitmap makes getPixel throw.
        view.getLocationInWindow(at);
        return drawn(view).getPixel(at[0] + x, at[1] + y);
    }
}
