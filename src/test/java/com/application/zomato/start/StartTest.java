package com.application.zomato.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.application.zomato.R;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.stubserver.KeyExchange;
import com.zomato.net.auth.PinningTrustManager;
import com.zomato.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The start, step by step, from the launcher on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    private StartHost host;

    @Before
    public void setUp() throws Exception {
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity toLogin() {
        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        // The launched splash is expected to start the login screen within 30 seconds of wall
        // time.
        return host.next(30000);
    }

    private Activity toHome() {
        host.logIn(toLogin(), "asha@example.com", "tasty123");
        return host.next(30000);
    }

    @Test
    public void theCityComesFromTheDeviceLocation() {
        assertTrue(toLogin() instanceof ZomatoActivity);
        // The city must be 1 in memory and in the preferences as well. The default of 0 there
        // would mean no city was saved.
        assertEquals(1, ZomatoApp.getInstance().cityId);
        assertEquals(1, AppPrefs.getPreferences().getInt("city_id", 0));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // One character away from the password that signs in.
        host.logIn(toLogin(), "asha@example.com", "tasty124");
        // Waits up to 15 seconds for any toast, then checks which text it shows.
        assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // 0 is the default, so no user id was saved.
        assertEquals(0, AppPrefs.getPreferences().getInt("uid", 0));
        // No activity was started after the login screen opened.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void theRightPasswordSignsInAndOpensHome() {
        assertTrue(toHome() instanceof Home);
        assertEquals(1, AppPrefs.getPreferences().getInt("uid", 0));
        // The saved token must be one that the server's data maps to user 1.
        assertEquals(Integer.valueOf(1), host.server.data.userOf(AppPrefs.getPreferences().getString("access_token", "")));
        // the start's config fetch turned on the in-house client, which ran the key exchange and pins the key it handed over
        assertTrue(SharedPrefs.getBoolean("use_zomato_client", false));
        assertEquals(KeyExchange.publicKey(), PinningTrustManager.overrideKey);
    }

    @Test
    public void homesFourTabsLoadFromTheServer() {
        Activity home = toHome();
        View window = home.getWindow().getDecorView();
        int[] tabs = {R.id.home_tab_button, R.id.collections_tab_button, R.id.dineline_tab_button, R.id.account_tab_button};
        // a top rated place, a featured collection, a followed user's review, the open order
        String[] shown = {"Luigi's Table", "Date night", "Fresh pasta and a warm room", "Jade Garden"};
        // tabs and shown pair up by index.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            String text = shown[i];
            // The expected text doubles as the failure message.
            assertTrue(text, host.runUntil(() -> StartHost.shows(window, text), 15000));
        }
    }
}
