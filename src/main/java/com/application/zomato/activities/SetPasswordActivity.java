/*
 * Checks that the new password has at least MIN_LENGTH characters and equals its confirmation,
 * then posts it as the form field password to the server's setpassword endpoint on a pool thread.
 * The submit button stays disabled until the reply arrives. A first reply element of "success"
 * returns RESULT_OK and closes the screen. Otherwise the toast shows the server's own message when
 * the reply carries one as a String, and a generic error when it does not.
 */
package com.application.zomato.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import okhttp3.FormBody;

/**
 * Sets a password for an account that signed up through Facebook, so that Facebook can be
 * disconnected. Returns RESULT_OK once the server has set it.
 */
public class SetPasswordActivity extends ZToolBarActivity {

    /**
     * The minimum is counted on the untrimmed text, so spaces count toward it.
     */
    private static final int MIN_LENGTH = 6;

    private EditText password;
    private EditText confirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_page);
        showTitle(getString(R.string.new_password));
        password = (EditText) findViewById(R.id.set_password_new);
        confirmation = (EditText) findViewById(R.id.set_password_confirm);
        findViewById(R.id.set_password_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the feedback text, the password is not trimmed, so leading and trailing
                // spaces are part of it and must match the confirmation.
                String newPassword = password.getText().toString();
                // The length check runs first, so a short password is reported on its own field
                // even when the confirmation also differs.
                if (newPassword.length() < MIN_LENGTH) {
                    password.setError(getString(R.string.password_too_short));
                } else if (!newPassword.equals(confirmation.getText().toString())) {
                    confirmation.setError(getString(R.string.passwords_do_not_match));
                } else {
                    submit(newPassword);
                }
            }
        });
    }

    private void submit(final String newPassword) {
        // The button is disabled before the task runs so a double tap cannot post twice;
        // onPostExecute enables it again whatever the outcome.
        findViewById(R.id.set_password_submit).setEnabled(false);
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("password", newPassword);
                    return ApiClient.executeAction(NetworkConfig.getBaseUrl() + "setpassword.json?" + NetworkUtils.getLanguageParams(),
                            builder.build(), "set password", getApplicationContext());
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // A reply that arrives after the screen has begun finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                findViewById(R.id.set_password_submit).setEnabled(true);
                if (result != null && result.length > 0 && "success".equals(result[0])) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // result[1] is used only when the reply has a second element that is a String.
                    // For example, a two-element reply whose message is a String shows that
                    // message, while a null reply or one of length 1 shows err_occurred.
                    String message = result != null && result.length > 1 && result[1] instanceof String
                            ? (String) result[1] : getString(R.string.err_occurred);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
