package com.application.zomato.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.application.zomato.R;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.selectCity.SelectCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up with its e-mail code, and the city chosen by hand when the device gives no location. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountStartTest {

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
    public void withNoLocationFixSplashLeadsToChoosingACityAndOnToTheLogin() {
        Activity splash = host.launch();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHost.shows(dialog.getWindow().getDecorView(), splash.getString(R.string.location_fail)));
        dialog.findViewById(R.id.zcustomdialog_positive_button).performClick();

        Activity selectCity = host.next(5000);
        assertTrue(selectCity instanceof SelectCity);
        ((EditText) selectCity.findViewById(R.id.search_city)).setText("Harb");
        assertTrue(host.runUntil(() -> SignedInHost.shows(selectCity, "Harbor Front"), 15000));
        SignedInHost.tap(selectCity, "Harbor Front");
        host.returnResult(splash, selectCity.getIntent(), selectCity);

        assertTrue(host.next(15000) instanceof ZomatoActivity);
        assertEquals(2, ZomatoApp.getInstance().cityId);
    }
}
