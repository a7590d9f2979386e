/*
 * Provides a contact form in which the phone number is optional and prefilled from preferences and
 * the concern text is required; the form posts both, with the tab id from the launching intent, to
 * a contact endpoint. Without a "tab_id" extra the activity closes at once. proceed validates the
 * form, raises mAPICallRunning and runs sendAPICall, which swaps the header icon for a progress
 * bar and posts the form in the background. On completion the task shows the server message,
 * closes on a "success" status and clears the flag, so only one submission is in flight at a time.
 */
package com.library.zomato.ordering.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

public class ContactZomato extends BaseAppCompactActivity {

    /**
     * Screen width in pixels; all sizes below are integer fractions of it, for example 1080 gives
     * 54 for /20, 27 for /40 and 13 for /80.
     */
    private int mWidth;
    SharedPreferences prefs;
    /**
     * Set in proceed and cleared in onPostExecute, so taps on the send button are ignored while a
     * request is pending.
     */
    private boolean mAPICallRunning = false;
    /**
     * Written by validate on the UI thread and read by doInBackground when building the form.
     */
    private String mConcernData = "";
    private String mPhoneNumber = "";
    private String mTabId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_contact_us);

        // Tinted status bar
        if(ZUtil.isAndroidL()) {
            try {
                Window window = getWindow();
                // setStatusBarColor only takes effect while the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        // The saved "phone" value used to prefill the phone field comes from this preference file.
        prefs = getApplicationContext().getSharedPreferences(
                "application_settings", MODE_PRIVATE);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("tab_id")) {

            mTabId = getIntent().getExtras().getString("tab_id", "");

            // The width must be read before setupHeader and fixSizes, which both size views from
            // it.
            mWidth = getWindowManager().getDefaultDisplay().getWidth();
            setupHeader();
            fixSizes();
        } else {
            // Without a tab id there is nothing to submit against, so the screen closes
            // immediately.
            finish();
        }

    }


    private void setupHeader() {
        String title = getResources().getString(R.string.Contact_us);
        TextView textView = (TextView) findViewById(R.id.header_text);
        textView.setText(title);

        findViewById(R.id.header_button_left).setPadding(mWidth / 20, 0, mWidth / 20, 0);

        findViewById(R.id.header_button_right).setVisibility(View.VISIBLE);
        findViewById(R.id.header_button_right).setPadding(mWidth / 20, 0, mWidth / 20, 0);

    }

    public void goBack(View view) {
        // The keyboard is hidden first so it does not stay open over the screen shown after going
        // back.
        hideKeyBoard();

        onBackPressed();
    }

    private void fixSizes() {

        findViewById(R.id.contact_us_header).setBackgroundColor(getResources().getColor(R.color.color_primary));
        ((TextView) findViewById(R.id.header_button_left)).setBackgroundResource(R.drawable.feedback_ripple_white_overlay);
        findViewById(R.id.header_button_right).setBackgroundResource(R.drawable.feedback_ripple_white_overlay);

        // Pads the whole form by one twentieth of the width on every side.
        findViewById(R.id.contact_us_root).setPadding(mWidth / 20, mWidth / 20, mWidth / 20, mWidth / 20);

        // Phone Header
        findViewById(R.id.contact_us_phone_label).setPadding(0, 0, 0, mWidth / 80);

        // Phone Holder
        findViewById(R.id.contact_us_phone_value).setMinimumHeight(mWidth / 10);
        // Inner padding of one fortieth of the width on each side of the phone field, with a
        // minimum height of one tenth of the width.
        findViewById(R.id.contact_us_phone_value).setPadding(mWidth / 40, mWidth / 40, mWidth / 40, mWidth / 40);
        ((EditText) findViewById(R.id.contact_us_phone_value)).setText(prefs.getString("phone", ""));

        // Concern Header
        findViewById(R.id.contact_us_concern_label).setPadding(0, mWidth / 20, 0, mWidth / 80);

        // Concern Holder
        findViewById(R.id.contact_us_concern_value).setMinimumHeight(mWidth / 2);
        // The concern field gets a minimum height of half the screen width and the same inner
        // padding as the phone field.
        findViewById(R.id.contact_us_concern_value).setPadding(mWidth / 40, mWidth / 40, mWidth / 40, mWidth / 40);


    }


    public void proceed(View view) {

        // The short-circuit means validate runs only when no call is pending, so field values
        // cannot change under a running request.
        if(!mAPICallRunning && validate()) {
            mAPICallRunning = true;
            new sendAPICall().execute();
        }


    }

    /**
     * Returns true only when the concern text has at least one character; whitespace alone passes.
     * The phone value is copied only when it is non-empty, and mPhoneNumber otherwise keeps its
     * current value. On failure a toast is shown and false is returned.
     */
    private boolean validate() {

        // Concern Field is Mandatory
        if (((EditText) findViewById(R.id.contact_us_concern_value)).getText() != null &&
                ((EditText) findViewById(R.id.contact_us_concern_value)).getText().toString() != null &&
                ((EditText) findViewById(R.id.contact_us_concern_value)).getText().toString().length() > 0
                ) {

            // Phone Number is optional
            if (((EditText) findViewById(R.id.contact_us_phone_value)).getText() != null &&
                    ((EditText) findViewById(R.id.contact_us_phone_value)).getText().toString() != null &&
                    ((EditText) findViewById(R.id.contact_us_phone_value)).getText().toString().length() > 0
                    ) {
                mPhoneNumber = ((EditText) findViewById(R.id.contact_us_phone_value)).getText().toString();
            }

            mConcernData = ((EditText) findViewById(R.id.contact_us_concern_value)).getText().toString();
            return true;
        } else {
            String toast = getResources().getString(R.string.Enter_the_details);
            // Shows the toast only when the resource string is non-empty.
            if (toast.length() > 0)
                Toast.makeText(this.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    /**
     * A non-static inner task, so it reads the activity's fields and views directly. status and
     * message stay null if the request throws.
     */
    private class sendAPICall extends AsyncTask<String, Void, Void> {

        String status, message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the send icon and shows the spinner in its place for the duration of the call.
            findViewById(R.id.header_button_right_icon).setVisibility(View.GONE);
            findViewById(R.id.header_button_progress_bar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // The language query parameters are appended to the endpoint URL; the form fields
                // travel in the POST body.
                String url = ApiClient.getBaseUrl() + "tabcontact.json?"
                        + NetworkUtils.getLanguageParams();

                ZUtil.ZLog("url", url);
                FormBody.Builder requestBuilder = new FormBody.Builder();

                requestBuilder.add("data", mConcernData);
                requestBuilder.add("phone_number", mPhoneNumber);
                requestBuilder.add("tab_id", mTabId);
                requestBuilder.add("type", "online_ordering");

                // The first two entries of the returned array are read as status and message; a
                // wrong type or a short array throws and is logged, leaving both null.
                Object responseMessage[] = PostWrapper.postGsonRequest(url,
                        requestBuilder.build(), PostWrapper.ORDERING_CONTACT_US, ContactZomato.this);

                status = (String) responseMessage[0];
                message = (String) responseMessage[1];

            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Skips all UI work when the activity is already closing; the flag is then left set,
            // which is harmless on a finishing screen.
            if (!isFinishing()) {

                findViewById(R.id.header_button_right_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.header_button_progress_bar).setVisibility(View.GONE);

                if (message != null && message.length() > 0) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                // The status is compared case-insensitively; any other status keeps the form and
                // its text so the user can retry.
                if (status != null && status.length() > 0 && status.equalsIgnoreCase("success")) {
                    hideKeyBoard();
                    finish();
                }
                mAPICallRunning = false;
            }

        }
    }


    private void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
           // The window token comes from the form root; any failure while hiding the keyboard is
           // logged rather than thrown.
           inputManager.hideSoftInputFromWindow(findViewById(R.id.contact_us_root).getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

}
