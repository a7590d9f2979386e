package com.application.zomato.activities;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.common.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The new password that an account made through Facebook sets to disconnect it, from Connected accounts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SetPasswordActivityTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theNewPasswordIsSetAndLogsIn() {
        // Eli signed up through Facebook and has no password: signed in as that login leaves him
        AppPrefs.getPreferences().edit().putInt("uid", 5).putString("email", "eli@example.com").putString("username", "Eli Moss")
                .putString("access_token", host.server.data.openSession(5)).commit();
        // The prefs above are committed before the screen is built, so it starts signed in as the
        // account with no password.
        Activity accounts = host.open(ConnectedAccounts.class, new Intent());
        assertTrue(runUntil(() -> shows(accounts, "Disconnect Facebook")));
        tap(accounts, "Disconnect Facebook");
        // Confirms the disconnect. With no password on the account, a second dialog follows,
        // titled with the new_password string.
        ShadowDialog.getLatestDialog().findViewById(R.id.zcustomdialog_positive_button).performClick();
        // The latest dialog changes once the app's background check returns, so the title is
        // polled rather than read once.
        assertTrue(runUntil(() -> accounts.getString(R.string.new_password).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zcustomdialog_title)).getText().toString())));
        // Accepting the second dialog starts SetPasswordActivity instead of disconnecting straight
        // away.
        ShadowDialog.getLatestDialog().findViewById(R.id.zcustomdialog_positive_button).performClick();
        Intent setting = host.nextStarted();
        Activity screen = host.open(SetPasswordActivity.class, setting);
        ((EditText) screen.findViewById(R.id.set_password_new)).setText("saffron7");
        ((EditText) screen.findViewById(R.id.set_password_confirm)).setText("saffron7");
        screen.findViewById(R.id.set_password_submit).performClick();
        assertTrue(runUntil(screen::isFinishing));
        // Robolectric does not deliver a finished activity's result to its caller. The result is
        // handed over here so Connected accounts can update its row.
        shadowOf(accounts).receiveResult(setting, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After the disconnect, the row offers connecting again.
        assertTrue(shows(accounts, "Continue with Facebook"));

        // Checked against the server data directly: a login with the new password now answers
        // status "1".
        assertEquals("1", host.answer("auth.json", "email", "eli@example.com", "password", "saffron7").getAsJsonObject("response")
                .get("status").getAsString());
        // The profile flag reads "0", so the server stored the disconnect as well as the screen
        // showing it.
        assertEquals("0", host.answer("userdetails.json/5").get("facebook_connect_flag").getAsString());
    }
}
