package com.application.zomato.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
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

import androidx.core.graphics.drawable.WrappedDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The host side of a run under Robolectric: the API stand-in on loopback with the base URL on it,
 * then the application (its test class is marked @LazyApplication(LazyLoad.ON)), the device (location permission and a location fix), and the activity manager's part that
 * Robolectric leaves to the caller: starting the activity that an activity asked for, handing a
 * result back to its caller and ending finished activities, while the main looper runs.
 */
public class StartHost {

    /** Old Town, Riverton: a place of the stand-in's data set. */
    public static final double LATITUDE = 40.005, LONGITUDE = -75.004;

    public final ApiServer server;
    public final Application app;
    private final ShadowLocationManager locationManager;
    private final Map<Activity, ActivityController<? extends Activity>> running = new HashMap<>();
    private Location fix;

    public StartHost() throws Exception {
        server = ApiServer.start(0);
        ApiClient.setBaseUrl(server.getBaseUrl());
        ConfigFetchTask.configUrl = server.getBaseUrl() + "config.json";
        EventUploadTask.trackingUrl = server.getBaseUrl() + "event";
        // the test classes load the application lazily, so that ZomatoApp.onCreate sees the stand-in
        app = RuntimeEnvironment.getApplication();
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

    /** The PNGs are drawn at twice the screen's pixels, so that small text stays readable. */
    private static final int SCALE = 2;

    /**
     * Writes target/screens/NAME.png: each shown view of the window at its place and size, drawn
     * from the view tree (Robolectric's own canvas draws nothing): its background, its image, an
     * outline and its text (or hint), each clipped to its parent as the device would.
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.scale(SCALE, SCALE);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        paint(root, g, new Rectangle(0, 0, width, height));
        g.dispose();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static void paint(View view, Graphics2D g, Rectangle parent) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0 || view.getAlpha() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rectangle box = new Rectangle(at[0], at[1], view.getWidth(), view.getHeight());
        Rectangle clip = parent.intersection(box);
        if (clip.isEmpty()) {
            return;
        }
        g.setClip(clip);
        if (view.getBackground() != null) {
            ColorStateList tint = view.getBackgroundTintList();
            if (tint != null) {
                fill(g, tint.getColorForState(view.getDrawableState(), tint.getDefaultColor()), box, 0);
            } else {
                draw(view.getBackground(), g, box, view.getDrawableState());
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView imageView = (ImageView) view;
            RectF bounds = new RectF(imageView.getDrawable().getBounds());
            imageView.getImageMatrix().mapRect(bounds);
            Rectangle shown = new Rectangle(at[0] + view.getPaddingLeft() + Math.round(bounds.left), at[1] + view.getPaddingTop() + Math.round(bounds.top),
                    Math.round(bounds.width()), Math.round(bounds.height()));
            if (shown.isEmpty()) {
                shown = box;
            }
            if (!draw(imageView.getDrawable(), g, shown, view.getDrawableState())) {
                fill(g, 0xFFB0B0B0, shown, 0);
            }
        }
        g.setColor(new Color(0x30000000, true));
        g.drawRect(box.x, box.y, box.width - 1, box.height - 1);
        if (view instanceof TextView) {
            // text is measured one pixel a letter under Robolectric, so it may run past its view
            g.setClip(parent);
            write((TextView) view, g, box, parent);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), g, clip);
            }
        }
    }

    /** The text, or else the hint, one line a paragraph, at the view's gravity. */
    private static void write(TextView view, Graphics2D g, Rectangle box, Rectangle parent) {
        CharSequence text = view.getText();
        int color = view.getCurrentTextColor();
        if (text.length() == 0 && view.getHint() != null) {
            text = view.getHint();
            color = view.getCurrentHintTextColor();
        }
        if (text.length() == 0) {
            return;
        }
        boolean bold = view.getTypeface() != null && view.getTypeface().isBold();
        g.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, Math.max(6, Math.round(view.getTextSize()))));
        g.setColor(new Color(color, true));
        FontMetrics metrics = g.getFontMetrics();
        String[] lines = text.toString().split("\n");
        int gravity = view.getGravity();
        int inner = box.height - view.getPaddingTop() - view.getPaddingBottom();
        int y = box.y + view.getPaddingTop() + metrics.getAscent();
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            y += (inner - lines.length * metrics.getHeight()) / 2;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y += inner - lines.length * metrics.getHeight();
        }
        for (String line : lines) {
            int x = box.x + view.getPaddingLeft();
            int room = box.width - view.getPaddingLeft() - view.getPaddingRight() - metrics.stringWidth(line);
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                x += room / 2;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x += room;
            }
            g.drawString(line, Math.max(parent.x, x), Math.max(y, box.y + metrics.getAscent()));
            y += metrics.getHeight();
        }
    }

    /** Draws a drawable that is plain colour or a bitmap into the box; false for other kinds. */
    private static boolean draw(Drawable drawable, Graphics2D g, Rectangle box, int[] state) {
        if (drawable instanceof ColorDrawable) {
            fill(g, ((ColorDrawable) drawable).getColor(), box, 0);
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            ColorStateList colors = shape.getColor();
            int[] gradient = shape.getColors();
            if (colors != null) {
                fill(g, colors.getColorForState(state, colors.getDefaultColor()), box, (int) shape.getCornerRadius());
            } else if (gradient != null && gradient.length > 0) {
                fill(g, gradient[gradient.length / 2], box, (int) shape.getCornerRadius());
            }
        } else if (bitmapOf(drawable) != null) {
            Bitmap bitmap = bitmapOf(drawable);
            BufferedImage pixels = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
            int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            pixels.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), argb, 0, bitmap.getWidth());
            g.drawImage(pixels, box.x, box.y, box.width, box.height, null);
        } else if (drawable instanceof LayerDrawable) {
            boolean any = false;
            for (int i = 0; i < ((LayerDrawable) drawable).getNumberOfLayers(); i++) {
                any |= draw(((LayerDrawable) drawable).getDrawable(i), g, box, state);
            }
            return any;
        } else if (drawable instanceof DrawableContainer && drawable.getCurrent() != drawable) {
            return draw(drawable.getCurrent(), g, box, state);
        } else if (drawable instanceof DrawableWrapper) {
            return draw(((DrawableWrapper) drawable).getDrawable(), g, box, state);
        } else if (drawable instanceof WrappedDrawable) {
            return draw(((WrappedDrawable) drawable).getWrappedDrawable(), g, box, state);
        } else if (drawable != null && drawable.getClass().getSimpleName().equals("ActionBarBackgroundDrawable")) {
            // the action bar's background draws its container's
            return draw((Drawable) field(field(drawable, "mContainer"), "mBackground"), g, box, state);
        } else {
            return false;
        }
        return true;
    }

    /** The bitmap of a bitmap drawable, or of another kind that shows one (a rounded image's). */
    private static Bitmap bitmapOf(Drawable drawable) {
        for (String getter : new String[]{"getBitmap", "getSourceBitmap"}) {
            try {
                Method method = drawable.getClass().getMethod(getter);
                if (method.getReturnType() == Bitmap.class) {
                    return (Bitmap) method.invoke(drawable);
                }
            } catch (ReflectiveOperationException | RuntimeException notShown) {
                // not a bitmap, or none yet
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (ReflectiveOperationException e) {
                // on to the superclass
            }
        }
        return null;
    }

    private static void fill(Graphics2D g, int argb, Rectangle box, int radius) {
        g.setColor(new Color(argb, true));
        g.fillRoundRect(box.x, box.y, box.width, box.height, 2 * radius, 2 * radius);
    }
}
