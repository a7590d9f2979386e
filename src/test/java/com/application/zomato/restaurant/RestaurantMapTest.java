package com.application.zomato.restaurant;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.application.zomato.R;
import com.application.zomato.start.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The map a place's page opens, with the way there from where the device is, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RestaurantMapTest {

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void directionsShowTheDistanceFromTheDeviceToThePlace() {
        // the start finds the city from the device in Old Town; Spice Route is in Market Square
        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        host.next(30000);
        Activity page = host.open(RestaurantPageTest.fromSearch(2).setClass(host.app, RestaurantPage.class));
        View window = page.getWindow().getDecorView();
        assertTrue(host.runUntil(() -> StartHost.shows(window, "4 Market Row"), 15000));

        page.findViewById(R.id.see_directions_map).performClick();
        Activity map = host.next(15000);
        assertTrue(map instanceof MapsActivity);
        assertTrue(host.runUntil(() -> StartHost.shows(map.getWindow().getDecorView(), "Directions  (1.4 km)"), 15000));
    }
}
