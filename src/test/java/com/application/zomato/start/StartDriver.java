package com.application.zomato.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.application.zomato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The README's start command: the app as the host runs it, on the
 * API stand-in. It launches the launcher activity with the device in Old Town, Riverton, follows
 * the screens that the app opens, signs in as a user of the data set, goes through Home's four
 * tabs and writes a PNG of each screen to target/screens/. The device is a phone of 360 by 640 dp
 * at twice the baseline density; the views draw with Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() throws Exception {
        StartHost host = new StartHost();
        try {
            host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
            Activity screen = host.launch();
            show(screen, "1-splash");
            // next waits up to 30 seconds of wall time for the splash to start another activity.
            // It returns null when nothing starts in that time, which the assertion turns into a
            // failure.
            screen = host.next(30000);
            assertNotNull("the splash opened nothing", screen);
            show(screen, "2-login");
            host.logIn(screen, "asha@example.com", "tasty123");
            screen = host.next(30000);
            assertNotNull("the login opened nothing", screen);
            int[] tabs = {R.id.home_tab_button, R.id.collections_tab_button, R.id.dineline_tab_button, R.id.account_tab_button};
            for (int i = 0; i < tabs.length; i++) {
                screen.findViewById(tabs[i]).performClick();
                // The condition never holds, so this always runs the full 5 seconds and lets the
                // tab load and draw before the screenshot.
                host.runUntil(() -> false, 5000);
                show(screen, "3-home-tab" + i);
            }
        } finally {
            // Runs even when an assertion fails, so the activities, the background work and the
            // server end with this test.
            host.stop();
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        StartHost.screenshot(screen, name);
        System.out.println("screen " + name + ": " + screen.getClass().getName() + " -> target/screens/" + name + ".png");
    }
}
