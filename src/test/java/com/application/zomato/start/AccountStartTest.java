package com.application.zomato.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.application.zomato.R;
import com.application.zomato.activities.SignupConfirm;
import com.application.zomato.activities.ZomatoActivity;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.main.Home;
import com.application.zomato.stubserver.ApiServer;
import com.application.zomato.selectCity.SelectCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    public void aNewUserSignsUpAndTheEmailedCodeSignsItIn() {
        // With a location given, the splash goes straight to the login, unlike the last test.
        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        // The first screen gets 30 s.
        Activity login = host.next(30000);
        login.findViewById(R.id.layout_signup).performClick();
        View form = login.findViewById(R.id.main_signup_container);
        ((EditText) form.findViewById(R.id.login_username)).setText("Cleo Park");
        ((EditText) form.findViewById(R.id.login_email)).setText("cleo@example.com");
        ((EditText) form.findViewById(R.id.login_password)).setText("noodles9");
        form.findViewById(R.id.submit_button).performClick();

        Activity confirm = host.next(15000);
        assertTrue(confirm instanceof SignupConfirm);
        String sent = host.server.data.verificationCode("cleo@example.com");
        EditText code = confirm.findViewById(R.id.code);
        // This is a code that cannot equal the one sent.
        code.setText(sent.equals("123456") ? "654321" : "123456");
        confirm.findViewById(R.id.submit).performClick();
        assertTrue(host.runUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // A wrong code leaves the confirm screen open.
        assertFalse(confirm.isFinishing());

        confirm.findViewById(R.id.resend_email).performClick();
        assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A new code is on its way"), 15000));
        String resent = host.server.data.verificationCode("cleo@example.com");
        // Resending replaces the code.
        assertNotEquals(sent, resent);

        code.setText(resent);
        confirm.findViewById(R.id.submit).performClick();
        assertTrue(host.runUntil(confirm::isFinishing, 15000));
        // The confirm screen's result is handed back to the login by hand. Only then does the
        // login go on to Home.
        host.returnResult(login, confirm.getIntent(), confirm);
        assertTrue(host.next(15000) instanceof Home);
        // A uid of 0 is the default when none is stored, so a stored sign-in must differ from it.
        int uid = AppPrefs.getPreferences().getInt("uid", 0);
        assertNotEquals(0, uid);
        // The stored token belongs to the stored user.
        assertEquals(Integer.valueOf(uid), host.server.data.userOf(AppPrefs.getPreferences().getString("access_token", "")));
    }

    @Test
    public void anAccountNotYetVerifiedIsAskedForTheCodeWhenItLogsIn() {
        ApiServer.ApiRequest signup = new ApiServer.ApiRequest();
        signup.path = "signup.json";
        signup.params.put("name", "Dev Shah");
        signup.params.put("email", "dev@example.com");
        signup.params.put("password", "curry123");
        host.server.data.answer(signup);

        host.giveLocation(StartHost.LATITUDE, StartHost.LONGITUDE);
        host.launch();
        Activity login = host.next(30000);
        host.logIn(login, "dev@example.com", "curry123");
        assertTrue(host.runUntil(() -> login.findViewById(R.id.zomatologin_verification_container).getVisibility() == View.VISIBLE, 15000));
        String sent = host.server.data.verificationCode("dev@example.com");
        login.findViewById(R.id.resend_email).performClick();
        assertTrue(host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A new code is on its way"), 15000));
        String resent = host.server.data.verificationCode("dev@example.com");
        assertNotEquals(sent, resent);

        ((EditText) login.findViewById(R.id.code)).setText(sent);
        // The first code no longer works after a resend.
        login.findViewById(R.id.submit).performClick();
        assertTrue(host.runUntil(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()), 15000));
        ((EditText) login.findViewById(R.id.code)).setText(resent);
        login.findViewById(R.id.submit).performClick();
        assertTrue(host.next(15000) instanceof Home);
        assertEquals(host.server.data.userOf(AppPrefs.getPreferences().getString("access_token", "")),
                Integer.valueOf(AppPrefs.getPreferences().getInt("uid", 0)));
    }

    @Test
    public void withNoLocationFixSplashLeadsToChoosingACityAndOnToTheLogin() {
        // No location is given, so the splash fails to get a fix and shows the location dialog.
        Activity splash = host.launch();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StartHost.shows(dialog.getWindow().getDecorView(), splash.getString(R.string.location_fail)));
        // The positive button leads to choosing a city by hand.
        dialog.findViewById(R.id.zcustomdialog_positive_button).performClick();

        Activity selectCity = host.next(5000);
        assertTrue(selectCity instanceof SelectCity);
        ((EditText) selectCity.findViewById(R.id.search_city)).setText("Harb");
        assertTrue(host.runUntil(() -> SignedInHost.shows(selectCity, "Harbor Front"), 15000));
        SignedInHost.tap(selectCity, "Harbor Front");
        host.returnResult(splash, selectCity.getIntent(), selectCity);

        assertTrue(host.next(15000) instanceof ZomatoActivity);
        // Harbor Front is city 2.
        assertEquals(2, ZomatoApp.getInstance().cityId);
    }
}
