package com.application.zomato.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.start.StartHost;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Locale;

/** The map a place's page opens, with the way there from where the device is, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestaurantMapTest {

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
        // the start finds the city from the device in Old Town
        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        // Waits up to 30 s for the start to find the city and show its next screen.
        host.next(30000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The place's map, from the Directions of its page. */
    private Activity openMap(int resId, String address) {
        // fromSearch's intent is pointed at RestaurantPage on host.app, since StartHost opens
        // intents rather than classes.
        Activity page = host.open(RestaurantPageTest.fromSearch(resId).setClass(host.app, RestaurantPage.class));
        assertTrue(host.runUntil(() -> StartHost.shows(page.getWindow().getDecorView(), address), 15000));
        page.findViewById(R.id.see_directions_map).performClick();
        Activity map = host.next(15000);
        assertTrue(map instanceof MapsActivity);
        return map;
    }

    /** Whether the view holds the text and shows it within the window. */
    private static boolean showsOnScreen(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // getGlobalVisibleRect is false when the view is wholly clipped or outside the window, so
        // holding the text is not enough.
        return StartHost.shows(view, text) && view.getGlobalVisibleRect(new Rect());
    }

    /** The way there that the app asks a maps app for. */
    private void assertDirectionsTo(double latitude, double longitude) {
        Intent directions = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Locale.ENGLISH keeps the decimal point a dot; %f writes six decimals, so 39.996 appears
        // as 39.996000.
        assertEquals(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f&dirflg=d", latitude, longitude), directions.getDataString());
    }

    @Test
    public void directionsShowTheDistanceFromTheDeviceToThePlace() {
        // Spice Route is in Market Square
        Activity map = openMap(2, "4 Market Row");
        // 1.4 km is the distance from the device in Old Town to place 2.
        assertTrue(host.runUntil(() -> showsOnScreen(map, R.id.direction_text, "Directions  (1.4 km)"), 15000));
        map.findViewById(R.id.map_controls_header).performClick();
        // A tap on the header hands place 2's coordinates to a maps app.
        assertDirectionsTo(39.996, -74.992);
    }

    @Test
    public void withLocationOffTheMapSaysSoAndItsPinLeadsToTheWayThere() {
        // once Home's location request has its fix, the user switches location off
        assertTrue(host.runUntil(() -> ZomatoApp.getInstance().locationMode != 6, 15000));
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Activity map = openMap(1, "12 Mill Lane");
        assertTrue(host.runUntil(() -> showsOnScreen(map, R.id.map_controls_error_container, "Turn on location to see the way there"), 15000));

        // a tap on the place's pin opens its window; a tap on that hands the way there to a maps app
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map);
        // Place 1 sits at the device's coordinates.
        Point place = fragment.getMap().getProjection().toScreenLocation(new LatLng(StartHost.LATITUDE, StartHost.LONGITUDE));
        // The first touch, just above the pin's anchor point, hits the pin and opens its window.
        SignedInHost.touch(fragment.getView(), place.x, place.y - 2, place.x, place.y - 2);
        // The second touch lands above the pin image's full height plus 4 px, on the window drawn
        // over the pin.
        int above = place.y - BitmapFactory.decodeResource(map.getResources(), R.drawable.map_pin).getHeight() - 4;
        SignedInHost.touch(fragment.getView(), place.x, above, place.x, above);
        assertDirectionsTo(StartHost.LATITUDE, StartHost.LONGITUDE);
    }
}
