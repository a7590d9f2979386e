/*
 * Test fixture that starts a local ApiServer, points every URL the app calls at it, and then
 * brings up the lazily loaded application. It writes into AppPrefs the session a login would leave
 * and sets a selected city and device coordinates. Tests drive screens through open, which records
 * each controller so that stop can destroy them newest first, and read what the app started
 * through nextStarted. runUntil is the single waiting primitive: it advances the main looper in 20
 * ms steps while real background threads run, and settled reports when the shared AsyncTask pool
 * is idle. answer queries the server's data directly with the stored access token, so tests can
 * check server-side state without a screen.
 */
package com.application.zomato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.LocationEntity;
import com.application.zomato.restaurant.RestaurantDistanceTask;
import com.application.zomato.start.StartHost;
import com.application.zomato.stubserver.ApiServer;
import com.library.zomato.ordering.order.FieldExecutiveMapFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zomato.net.auth.ConfigFetchTask;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.analytics.EventUploadTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in with the base URL on it, then the application (test classes are marked
 * {@code @LazyApplication(LazyLoad.ON)}) in the state the start leaves a signed-in user in: Asha's
 * session and profile in the prefs as the login stores them, Riverton as the selected city and the
 * device in its Old Town.
 */
public class SignedInHost {

    /**
     * Public so that tests can read its data; stop shuts it down.
     */
    public final ApiServer server;
    public final ZomatoApp app;
    /**
     * Controllers in the order their screens were opened; stop walks the list backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public SignedInHost() throws Exception {
        // The base URL is read back from the started server rather than fixed, and every endpoint
        // below is built from it.
        server = ApiServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
        ConfigFetchTask.configUrl = server.getBaseUrl() + "config.json";
        EventUploadTask.trackingUrl = server.getBaseUrl() + "event";
        RestaurantDistanceTask.distanceUrl = server.getBaseUrl() + "distancematrix/json";
        FieldExecutiveMapFragment.directionsUrl = server.getBaseUrl() + "directions/json";
        // With LazyLoad.ON the application is created only on this first access, after every
        // endpoint above points at the server, so requests made during startup reach it too.
        RuntimeEnvironment.getApplication();
        app = ZomatoApp.getInstance();

        // Signs in by asking the server's data directly, not over HTTP; element 1 of the answer is
        // the JSON body.
        ApiServer.ApiRequest auth = new ApiServer.ApiRequest();
        auth.path = "auth.json";
        auth.params.put("email", "asha@example.com");
        auth.params.put("password", "tasty123");
        JsonObject user = JsonParser.parseString((String) server.data.answer(auth)[1]).getAsJsonObject().getAsJsonObject("response");
        // commit writes synchronously, so the session is in the prefs before any screen reads it.
        AppPrefs.getPreferences().edit().putInt("uid", user.get("id").getAsInt()).putString("email", "asha@example.com")
                .putString("username", user.get("name").getAsString()).putString("access_token", user.get("access_token").getAsString())
                .putBoolean("verifiedUser", true).commit();

        // Entity id and city id 1 match the id in the CityInfo passed with it.
        LocationEntity city = new LocationEntity();
        city.setEntityId(1);
        city.setEntityType("city");
        city.setEntityName("Riverton");
        city.setCityId(1);
        app.setLocation(city, new Gson().fromJson("{\"id\": 1, \"name\": \"Riverton\", \"country_name\": \"Examplia\", \"currency\": \"$\"}", CityInfo.class));
        app.latitude = 40.005;
        app.longitude = -75.004;
    }

    public void stop() {
        // the test's background work (the analytics writes among it) ends with it, not in the next test's application
        runUntil(SignedInHost::settled);
        // and its screens close, as the user leaves them, so that none of them still listens for the next test's events
        for (int i = opened.size() - 1; i >= 0; i--) {
            // pause, stop and destroy run in the order a user leaving the screen would cause.
            opened.get(i).pause().stop().destroy();
        }
        // Settles again, since destroying screens can queue more background work.
        runUntil(SignedInHost::settled);
        server.stop();
    }

    /** Whether the app's background tasks are all done (their results then reach the screen in order). */
    public static boolean settled() {
        // Counts the shared AsyncTask pool only: zero active threads and an empty queue mean
        // nothing there is running or waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** What the stand-in answers the signed-in user for the path and parameters (name, value, ...). */
    public JsonObject answer(String path, String... params) {
        // Builds the same request the app would send, so tests see the server-side state a screen
        // would load.
        ApiServer.ApiRequest request = new ApiServer.ApiRequest();
        request.path = path;
        // Takes the arguments as name and value pairs; for example ("city_ids", "1") adds one
        // parameter. A trailing name with no value is skipped by the i + 1 bound.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.params.put(params[i], params[i + 1]);
        }
        // Reads the token as stored now, so the answer follows whoever is signed in when it is
        // called.
        request.accessToken = AppPrefs.getPreferences().getString("access_token", "");
        return JsonParser.parseString((String) server.data.answer(request)[1]).getAsJsonObject();
    }

    /** Riverton as the start takes it from the stand-in's city list (with its ordering and table booking). */
    public void selectListedCity() {
        // Replaces only the CityInfo; the selected entity stays as the constructor set it.
        app.setLocation(app.getSelectedEntity(), new Gson().fromJson(answer("city_suggestions.json", "city_ids", "1")
                .getAsJsonArray("location_suggestions").get(0), CityInfo.class));
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass pins the component to the requested type. The intent then goes through
        // StartHost.parcelled before setup drives the activity through create to resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, StartHost.parcelled(intent.setClass(app, type))).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity that the app asked to start next, as it gets it (a parcelled copy), or null. */
    public Intent nextStarted() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is returned once.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : StartHost.parcelled(started);
    }

    /** Starts the services that the app asked for, as the system does. */
    public void startServices() throws ClassNotFoundException {
        // Drains the queue of requested services, creating each one and giving it a start command
        // with flags 0 and startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        }
    }

    /** Runs the main looper, letting background work go on, until the condition holds (15 s at most). */
    public static boolean runUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, because background tasks run on real threads that the
        // looper's clock doesn't drive.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the messages due within 20 ms of looper time, then checks. The real sleep below
            // gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Taps the nearest clickable view or list row around the shown text. */
    public static void tap(Activity activity, String text) {
        // find returns the first visible TextView holding the text in depth-first order. If none
        // exists, view is null and the call fails at once.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            // Inside an adapter view, the row is clicked through performItemClick with its
            // position and id, because row clicks go to the item listener.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // Climbs one parent at a time until a view with its own click listener is found.
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger on the view: down at the first point (x, y in the view's pixels), through the others, up at the last. */
    public static void touch(View view, int... xy) {
        // Offsets are relative to the view and shifted by its window position. For example, {10,
        // 20, 50, 20} sends DOWN at (left+10, top+20), then UP at (left+50, top+20), with no MOVE.
        // A single pair sends only DOWN.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is timed i ms after the down time (0, 2, 4, ...), so the gesture keeps
            // its order.
            MotionEvent event = MotionEvent.obtain(time, time + i, action, at[0] + xy[i], at[1] + xy[i + 1], 0);
            // Dispatched from the root view, so parents can intercept as they would for a real
            // touch.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Whether a shown view of the activity's window holds the text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        // An invisible or gone view prunes its whole subtree, which keeps text on hidden
        // ancestors' children from matching.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is by substring, so a label like "Reviews (" finds a tab whose count follows
        // it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
