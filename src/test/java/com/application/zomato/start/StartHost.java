package com.application.zomato.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.stubserver.ApiServer;
import com.zomato.net.auth.ConfigFetchTask;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.analytics.EventUploadTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The host side of a run under Robolectric: the API stand-in on loopback with the base URL on it,
 * the device (location permission and a location fix), and the activity manager's part that
 * Robolectric leaves to the caller: starting the activity that an activity asked for, handing a
 * result back to its caller and ending finished activities, while the main looper runs.
 */
public class StartHost {

    /** Old Town, Riverton: a place of the stand-in's data set. */
    public static final double LATITUDE = 40.005, LONGITUDE = -75.004;

    public final ApiServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager;
    private final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();
    private Location fix;

    public StartHost() throws Exception {
        server = ApiServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
        ConfigFetchTask.configUrl = server.getBaseUrl() + "config.json";
        EventUploadTask.trackingUrl = server.getBaseUrl() + "event";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : running.values()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The device reports this place to whoever asks for location updates. */
    public void giveLocation(double latitude, double longitude) {
        fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app until it starts another activity, opens that one and returns it; a screen that
     * asked for a result gets it back when the opened one finishes. Null when nothing starts.
     */
    public Activity next(long timeoutMillis) {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
        endFinished();
        return started[0] == null ? null : open(started[0]);
    }

    /** Hands a finished activity's result to the activity that asked for it, and ends it. */
    public void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        endFinished();
    }

    private void endFinished() {
        for (Activity activity : running.keySet().toArray(new Activity[0])) {
            if (activity.isFinishing()) {
                running.remove(activity).pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (fix != null) {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (!locationManager.getLocationUpdateListeners(provider).isEmpty()) {
                        locationManager.simulateLocation(provider, fix);
                    }
                }
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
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
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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
     * Writes target/screens/NAME.png: each shown view of the window at its place and size, with
     * its plain colour, an outline, and its text.
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        BufferedImage image = new BufferedImage(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        paint(root, g);
        g.dispose();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static void paint(View view, Graphics2D g) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Integer fill = colorOf(view.getBackground());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Integer image = colorOf(((ImageView) view).getDrawable());
            fill = image != null ? image : 0xFFB0B0B0;
        }
        if (fill != null) {
            g.setColor(new Color(fill, true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        g.setColor(new Color(0x40000000, true));
        g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            g.setColor(new Color(text.getCurrentTextColor(), true));
            g.setClip(at[0], at[1], view.getWidth(), view.getHeight());
            try {
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) text.getTextSize())));
                g.drawString(text.getText().toString(), at[0] + text.getPaddingLeft(),
                        at[1] + (view.getHeight() + g.getFontMetrics().getAscent()) / 2);
            } catch (Throwable noFonts) {
                // a machine without fonts gets the boxes alone
            }
            g.setClip(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), g);
            }
        }
    }

    private static Integer colorOf(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return ((GradientDrawable) drawable).getColor().getDefaultColor();
        }
        return null;
    }
}
