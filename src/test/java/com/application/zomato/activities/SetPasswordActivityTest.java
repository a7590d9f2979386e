package com.application.zomato.activities;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.application.zomato.R;
import com.application.zomato.app.SignedInHost;
import com.application.zomato.stubserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The new password that an account without one sets, as ConnectedAccounts opens the screen. */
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
        Activity screen = host.open(SetPasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.set_password_new)).setText("saffron7");
        ((EditText) screen.findViewById(R.id.set_password_confirm)).setText("saffron7");
        screen.findViewById(R.id.set_password_submit).performClick();
        assertTrue(runUntil(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ApiServer.ApiRequest auth = new ApiServer.ApiRequest();
        auth.path = "auth.json";
        auth.params.put("email", "asha@example.com");
        auth.params.put("password", "saffron7");
        assertTrue(((String) host.server.data.answer(auth)[1]).contains("\"status\":\"1\""));
    }
}
