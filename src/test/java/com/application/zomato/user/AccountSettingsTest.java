package com.application.zomato.user;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.ConnectedAccounts;
import com.application.zomato.activities.EmailNotifications;
import com.application.zomato.activities.SetVanityUrlActivity;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Connected accounts, e-mail preferences and the vanity URL (job 9), on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountSettingsTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** What the stand-in answers Asha at the endpoint. */
    private String answer(String path) {
        // Fetched with browser_id "1", so the server answers as the signed-in user.
        return host.answer(path, "browser_id", "1").toString();
    }

    private void confirm() {
        // A dialog must be showing; with none, the latest dialog is null and this throws.
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
    }

    @Test
    public void connectedAccountsEmailPreferencesAndTheHandleAreKept() {
        Activity home = host.open(Home.class, new Intent());
        home.findViewById(R.id.account_tab_button).performClick();
        assertTrue(runUntil(() -> shows(home, "Connected accounts")));
        tap(home, "Connected accounts");
        Activity accounts = host.open(ConnectedAccounts.class, host.nextStarted());
        assertTrue(runUntil(() -> shows(accounts, "@asha_eats") && shows(accounts, "asha.eats")));
        assertTrue(shows(accounts, "Continue with Facebook"));
        // Twitter starts out connected, so the disconnect below is a real change.
        assertFalse(shows(accounts, "Connect Twitter"));

        accounts.findViewById(R.id.edit_twitter_activity_container).performClick();
        // Waits until the server's details have loaded before the Disconnect row is tapped.
        assertTrue(runUntil(() -> answer("userdetails.json/1").contains("\"twitter_status\":0")));
        tap(accounts, "Disconnect Twitter");
        confirm();
        assertTrue(runUntil(() -> shows(accounts, "Connect Twitter")));
        // Disconnecting leaves the stored Twitter id as an empty string.
        assertTrue(answer("userdetails.json/1").contains("\"twitter_id\":\"\""));

        Activity settings = host.open(EmailNotifications.class, new Intent());
        assertTrue(runUntil(() -> shows(settings, "Weekly newsletter")));
        tap(settings, "Weekly newsletter");
        tap(settings, "Done");
        assertTrue(runUntil(() -> answer("getnotificationpref.json").contains("\"WEEKLY_NEWSLETTER\":1")));

        Activity page = host.open(UserPage.class, new Intent().putExtra("USERID", 1));
        assertTrue(runUntil(() -> shows(page, "Reviews (1)")));
        page.findViewById(androidx.appcompat.R.id.action_bar).performClick();
        Intent handle = host.nextStarted();
        Activity vanity = host.open(SetVanityUrlActivity.class, handle);
        ((EditText) vanity.findViewById(R.id.handle_edit_text)).setText("BenOrtiz");
        tap(vanity, "Done");
        assertEquals("Are you sure?", ((TextView) ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_title)).getText().toString());
        confirm();
        // The failure arrives in a dialog, and the handle screen stays open for a second try.
        assertTrue(runUntil(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Failure_Subtitle)).getText().toString().contains("is taken")));
        ((EditText) vanity.findViewById(R.id.handle_edit_text)).setText("asha.rao");
        tap(vanity, "Done");
        confirm();
        assertTrue(runUntil(() -> vanity.isFinishing()));
        assertTrue(answer("userdetails.json/1").contains("\"zomato_handle\":\"asha.rao\""));
        // Once a handle is set and handed back, the same action bar click starts no screen.
        shadowOf(page).receiveResult(handle, shadowOf(vanity).getResultCode(), shadowOf(vanity).getResultIntent());
        page.findViewById(androidx.appcompat.R.id.action_bar).performClick();
        assertNull(host.nextStarted());
    }
}
