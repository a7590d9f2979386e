/*
 * Screen where the user flags a restaurant's listing as wrong and sends the report to the server.
 * The restaurant id comes from the launching intent. Four toggle methods and a text watcher share
 * a set of boolean flags, and they show the submit button only while at least one box is ticked or
 * the text box holds non-blank text. Tapping submit first builds a comma-joined reason string plus
 * the typed text, then starts SubmitReportTask. That task leaves the screen, posts the report in
 * the background and shows a toast only if the server reports success.
 */
package com.application.zomato.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.common.AppPrefs;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.network.NetworkConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.styling.ViewUtils;

public class ReportError extends ZToolBarActivity {
    /**
     * Read from the "res_id" extra and sent as res_id; it stays 0 when the intent carries no
     * extras.
     */
    private int restaurantId;
    /**
     * Each toggle method sets its xIncorrect and xSelected pair to the same value, and it reads
     * xSelected as the previous state to flip. submitVisible mirrors the submit button's
     * visibility, and hasErrorText tracks whether the text box holds non-blank text.
     */
    private boolean phoneIncorrect = false, addressIncorrect = false, closedIncorrect = false, menuIncorrect = false,
            submitVisible = false, hasErrorText = false, phoneSelected = false, addressSelected = false,
            closedSelected = false, menuSelected = false;
    /**
     * reasons and errorText start empty and are only appended to, by buildDescription and hasText.
     */
    private String restaurantName = "", reasons = "", errorText = "";
    private LinearLayout phoneLayout, addressLayout, closedLayout, menuLayout;
    View submitButton;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_error);
        preferences = AppPrefs.getPreferences();

        // Used only to size LP below.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        Bundle extras = null;
        Intent intent = getIntent();

        if (intent != null) {
            extras = intent.getExtras();
        }

        if (extras != null) {
            // Bundle.getInt gives 0 and getString gives null when the key is absent.
            restaurantId = extras.getInt("res_id");
            restaurantName = extras.getString("res_name");
        }

        setupToolbar();

        submitButton = findViewById(R.id.submit_button);
        phoneLayout = (LinearLayout) findViewById(R.id.phone);
        addressLayout = (LinearLayout) findViewById(R.id.address);
        closedLayout = (LinearLayout) findViewById(R.id.closed);
        menuLayout = (LinearLayout) findViewById(R.id.menu);

        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
                screenWidth, ((screenWidth * 2) / 20));


        // This local shadows the errorText field, which is filled later in buildDescription.
        final ZEditText errorText = (ZEditText)findViewById(R.id.Error_Text);
        errorText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as no text: "   " trims to length 0, so
                // hasErrorText stays false.
                if (!s.toString().equals("") && s.toString().trim().length() >= 1)
                    hasErrorText = true;
                else
                    hasErrorText = false;
                // Visibility is recomputed from all five flags, so clearing the text hides the
                // button only when no box is ticked.
                if (hasErrorText || phoneIncorrect || addressIncorrect || closedIncorrect || menuIncorrect) {
                    submitVisible = true;
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.GONE);
                    submitVisible = false;
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBackListener();
            }
        });
    }

    private void setupToolbar(){
        String title = ResourceUtils.getString(R.string.rest_additional_options_dialog_report_error);
        showTitleWithIconAction(title, false, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
    }

    /**
     * Reasons always appear in the order phone, address, closed, menu, whatever order the boxes
     * were ticked in. For example, ticking menu and then address gives "address incorrect, menu
     * outdated or incorrect", and typed text "Wrong hours" becomes "Wrong hours.".
     */
    private void buildDescription(){
        if (phoneIncorrect)
            hasText("phone number incorrect");
        if (addressIncorrect)
            hasText("address incorrect");
        if (closedIncorrect)
            hasText("outlet is closed");
        if (menuIncorrect)
            hasText("menu outdated or incorrect");
        if(hasErrorText) {
            TextView errorText = ((TextView) findViewById(R.id.Error_Text));
            // The text is read again from the view at submit time, not taken from the watcher.
            if (errorText != null && errorText.getText() != null && errorText.getText().toString() != null && errorText.getText().toString().length() > 0) {
                this.errorText += ((TextView) findViewById(R.id.Error_Text)).getText().toString() + ".";
            }
        }
    }

    /**
     * Adds the ", " separator only when reasons already holds non-blank text, so the first reason
     * has no leading comma.
     */
    private void hasText(String text){
        if (StringUtils.isNullOrBlank(this.reasons))
            this.reasons += text;
        else
            this.reasons += ", " + text;
    }

    /**
     * Takes the tapped row as a LinearLayout whose child at index 1 is a TextView; any other
     * layout fails the casts. The flip reads phoneSelected, so the first tap sets the flag true
     * and the next tap clears it.
     */
    public void phone_state(View v){
        phoneIncorrect = !phoneSelected;
        if (phoneIncorrect) {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_green));
            phoneSelected = true;
        }
        else {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_disabled_grey));
            phoneSelected = false;
        }
        // Shows the button when this flag turns on; the next check hides it only when all four
        // flags and hasErrorText are clear, and otherwise leaves it unchanged.
        if (phoneIncorrect && !submitVisible) {
            submitVisible = true;
            submitButton.setVisibility(View.VISIBLE);
        }
        if (!phoneIncorrect && !addressIncorrect && !closedIncorrect && !menuIncorrect && !hasErrorText){
            submitButton.setVisibility(View.GONE);
            submitVisible = false;
        }
    }

    /**
     * Same flip-and-visibility pattern as phone_state, applied to the address flags.
     */
    public void address_state(View v){
        addressIncorrect = !addressSelected;
        if (addressIncorrect) {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_green));
            addressSelected = true;
        }
        else {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_disabled_grey));
            addressSelected = false;
        }
        if (addressIncorrect && !submitVisible) {
            submitVisible = true;
            submitButton.setVisibility(View.VISIBLE);
        }
        if (!phoneIncorrect && !addressIncorrect && !closedIncorrect && !menuIncorrect && !hasErrorText) {
            submitButton.setVisibility(View.GONE);
            submitVisible = false;
        }
    }

    /**
     * Same pattern as phone_state, applied to the closed flags.
     */
    public void closed_state(View v){
        closedIncorrect = !closedSelected;
        if (closedIncorrect) {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_green));
            closedSelected = true;
        }
        else {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_disabled_grey));
            closedSelected = false;
        }
        if (closedIncorrect && !submitVisible) {
            submitVisible = true;
            submitButton.setVisibility(View.VISIBLE);
        }
        if (!phoneIncorrect && !addressIncorrect && !closedIncorrect && !menuIncorrect && !hasErrorText) {
            submitVisible = false;
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as phone_state, applied to the menu flags.
     */
    public void menu_state(View v){
        menuIncorrect = !menuSelected;
        if (menuIncorrect) {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_selected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_green));
            menuSelected = true;
        }
        else {
            ((TextView) ((LinearLayout) v).getChildAt(1)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
            ((TextView) ((LinearLayout) v).getChildAt(1)).setTextColor(getResources().getColor(R.color.color_disabled_grey));
            menuSelected = false;
        }
        if (menuIncorrect && !submitVisible) {
            submitVisible = true;
            submitButton.setVisibility(View.VISIBLE);
        }
        if (!phoneIncorrect && !addressIncorrect && !closedIncorrect && !menuIncorrect && !hasErrorText) {
            submitVisible = false;
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * The reasons string becomes the request's error_type and the typed text its description.
     * THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of waiting
     * on the default serial queue.
     */
    public void createBackListener(){
        buildDescription();
        SubmitReportTask reportTask = new SubmitReportTask(reasons, errorText);
        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled;
        switch (item.getItemId()){
            // The toolbar's home item takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed(){
        // Hides the keyboard before the activity is left.
        ViewUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    public void goBack(View v){
        onBackPressed();
    }

    /**
     * The Void parameters are never read; the Boolean result is true only when the server
     * acknowledges the report.
     */
    private class SubmitReportTask extends AsyncTask<Void, String, Boolean>{
        private String errorType = "", description = "";

        public SubmitReportTask(String errorType, String description){
            this.errorType = errorType;
            this.description = description;
        }

        @Override
        protected void onPreExecute(){
            // onPreExecute runs on the main thread before doInBackground, so the screen is left at
            // once and the request continues after leaving it.
            onBackPressed();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendReport(params);
        }

        protected Boolean sendReport(Void... params) {
            Object[] connResult = null;
            // The language parameters go in the query string, while the report fields go in the
            // form body.
            String url = NetworkConfig.getBaseUrl() + "contact.json?" + NetworkUtils.getLanguageParams();

            try {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("res_id", String.valueOf(restaurantId));
                builder.add("error_type", errorType);
                builder.add("description", description);
                // Success requires a non-empty result whose first element equals "1": ["1"] gives
                // true, while ["0"] or an empty array gives false.
                connResult = ApiClient.executeAction(url, builder.build(), "contact", getApplicationContext());
                if (connResult != null) {
                    try {
                       return connResult.length > 0 && connResult[0].equals("1");
                    } catch (Exception ex) {
                        // Catches an error from reading the first element, such as a null entry;
                        // it is logged and the method falls through to false.
                        CrashReporter.logException(ex);
                    }
                }
            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
            // Reached on a null result, on an exception or after a logged inner error.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            showResult(success);
        }

        /**
         * Only a success shows a toast; a failed report gives the user no message.
         */
        protected void showResult(Boolean 	result){
            if (result) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_error_success), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
