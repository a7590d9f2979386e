/*
 * Collects a free-text feedback message and posts it, with a plain-text diagnostics block, to the
 * feedback endpoint; as an alternative the user can email support with the same diagnostics as an
 * attached temp file. The Send menu action runs submitFeedback, which rejects blank text and
 * otherwise starts SendFeedbackTask on the thread pool; the task shows a loader, posts the form in
 * the background, and on status "1" leaves the screen with a confirmation toast. Tapping the
 * support address in the help text calls requestStoragePermission; the email is built at once when
 * that returns true, or later from onRequestPermissionsResult for code 5.
 */
package com.zomato.android.book.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.zomato.android.book.R;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.Prefs;
import com.zomato.permissions.PermissionHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.application.ApplicationHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FeedBackActivity extends ZBaseBackActivity {

    /**
     * Both default to empty and are filled from intent extras; an empty userEmail picks the
     * confirmation toast that names no address.
     */
    private String orderId = "";
    private String userEmail = "";
    /**
     * Appended to the help text as the tappable part and used as the mail recipient.
     */
    private String supportEmail = "help@support.example";
    private EditTextStandard emailInput;
    private RelativeLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        showTitleWithMenu(getString(R.string.book_contact_zomato), getString(R.string.action_send), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        bindViews();
    }

    private void bindViews() {
        emailInput = (EditTextStandard) findViewById(R.id.et_feedback);
        emailInput.requestFocus();

        ZTextView emailHelp = (ZTextView) findViewById(R.id.tv_email_help);

        String compString = getString(R.string.book_detailed_feedback) + " " + supportEmail;
        SpannableString spannableString = new SpannableString(compString);
        // The span covers the last supportEmail.length() characters, which is exactly the appended
        // address; for example, a 30-character text, a space and a 20-character address make 51
        // characters, with the span on 31 to 51.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), spannableString.length() - supportEmail.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if(PermissionHelper.requestStoragePermission(FeedBackActivity.this))
                sendEmail();
            }
        };
        spannableString.setSpan(clickableSpan, spannableString.length() - supportEmail.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        emailHelp.setText(spannableString, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        emailHelp.setMovementMethod(LinkMovementMethod.getInstance());

        if(getIntent() != null) {
            if(getIntent().hasExtra("order_id")) {
                orderId = getIntent().getStringExtra("order_id");
            }
            if(getIntent().hasExtra("user_email")) {
                userEmail = getIntent().getStringExtra("user_email");
            }
        }

        loader = (RelativeLayout) findViewById(R.id.layout_loader);
    }

    private void submitFeedback() {
        String feedback = emailInput.getText().toString().trim();
        if(feedback.isEmpty()) {
            emailInput.setError(getString(R.string.book_feedback_error));
        } else {
            sendFeedback(feedback);
        }
    }

    private void sendFeedback(String feedback) {
        new SendFeedbackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedback);
    }

    private class SendFeedbackTask extends AsyncTask<String, Void, AddBookingResponse> {

        @Override
        protected void onPreExecute() {
            // Offline, only a toast is shown; the keyboard and loader are left as they are.
            if(!NetworkUtils.isNetworkConnected(FeedBackActivity.this)) {
                Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.book_no_internet_message), Toast.LENGTH_LONG).show();
            } else {
                super.onPreExecute();
                hideKeyboard();
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Nullable
        @Override
        protected AddBookingResponse doInBackground(String... params) {
            return postFeedback(params);
        }

        @Override
        protected void onPostExecute(AddBookingResponse response) {
            handleResponse(response);
        }

        @Nullable
        protected AddBookingResponse postFeedback(String... params) {
            // Stays null on any exception or missing stream, which handleResponse treats as
            // failure.
            AddBookingResponse response = null;
            try {
                // request form parameters
                FormBody.Builder paramBuilder = new FormBody.Builder();
                paramBuilder.add("message", params[0]);
                // The diagnostics block travels as the "attachment" form field, next to the
                // message and the user's email.
                paramBuilder.add("attachment", buildDiagnostics());
                paramBuilder.add("user_email", userEmail);

                InputStream responseStream = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(ApiClient.getBaseUrl() + "feedback.json?type=book",
                        paramBuilder.build(), ApplicationHolder.getApplication()));
                if (responseStream != null) {
                    AddBookingResponse parsed = ResponseParser.parseAddBookingResponse(responseStream);
                    // The stream is closed after parsing; if parsing throws, the exception is
                    // logged and null is returned.
                    responseStream.close();
                    response = parsed;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return response;
        }

        protected void handleResponse(AddBookingResponse response) {
            // Only status "1" counts as success; otherwise the loader is hidden so the user can
            // try again.
            if(response != null && response.getStatus().equals("1")) {
                // onBackPressed returns RESULT_OK and closes the screen; the toasts use the
                // application context so they still show after the activity finishes.
                onBackPressed();
                if(userEmail.isEmpty()) {
                    Toast.makeText(ApplicationHolder.getApplication(),
                            getString(R.string.book_feedback_response_without_email), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ApplicationHolder.getApplication(),
                            getString(R.string.book_feedback_response, userEmail), Toast.LENGTH_SHORT).show();
                }

            } else {
                loader.setVisibility(View.GONE);
                Toast.makeText(ApplicationHolder.getApplication(), getString(R.string.dialog_try_again_later), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One line per field with padded labels; for example, the last line is "Booking ID       : "
     * followed by orderId, empty when no "order_id" extra was given.
     */
    private String buildDiagnostics() {
        StringBuilder diagnostics = new StringBuilder();
        diagnostics.append("App Version      : ").append(ApiClient.getAppVersion()).append("\n");
        diagnostics.append("User Id          : ").append(BookingManager.getSession().getUserId()).append("\n");
        diagnostics.append("User Agent       : ").append(AppInfo.getQueryParams(getApplicationContext())).append(AppInfo.baseParams).append("\n");
        diagnostics.append("Device Info      : ").append(Build.MANUFACTURER).append(", ").append(Build.BRAND).append(", ").append(Build.MODEL).append("\n");
        diagnostics.append("Identifier(uuid) : ").append(Prefs.getString("app_id", "")).append("\n");
        diagnostics.append("Booking ID       : ").append(orderId).append("\n");
        return diagnostics.toString();
    }

    /**
     * The subject joins a string resource, the app version and the session user id.
     */
    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/octet-stream");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.book_email_subject) + " - Android " + ApiClient.getAppVersion() + " " + BookingManager.getSession().getUserId());

        Uri log = createLogFile();
        // If the log file can't be written, the email is sent without an attachment.
        if(log != null) {
            i.putExtra(Intent.EXTRA_STREAM, log);
        }

        // Started with code 100 so onActivityResult can clean up; when no app can take the
        // chooser, the exception is swallowed and nothing happens.
        try {
            startActivityForResult(Intent.createChooser(i, getString(R.string.book_send_email)), 100);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * Load Log into a file in external cache dir
     *
     * @return Uri of the log file
     */
    @Nullable
    private Uri createLogFile() {
        Uri logFileUri = null;
        try {
            // createTempFile puts a generated part between "log" and ".txt" in the external cache
            // dir, and Uri.fromFile below gives a file URI to it.
            File logFile = File.createTempFile("log", ".txt", getExternalCacheDir());
            FileOutputStream fOut = new FileOutputStream(logFile);

            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(buildDiagnostics());
            osw.flush();
            // Any failure while writing is logged and null is returned.
            osw.close();

            logFileUri = Uri.fromFile(logFile);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return logFileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100) {
            // Code 100 is the email chooser started in sendEmail.
            deleteFile("log.txt");
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned both on a plain back press and after a successful send.
        setResult(RESULT_OK);
        hideKeyboard();
        super.onBackPressed();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 5 is the storage permission request; the email is sent only when no result is a
        // denial.
        if(requestCode == 5) {
            boolean allPermissionsGranted = true;
            for(int result : grantResults) {
                if(result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }

            if(allPermissionsGranted) {
                sendEmail();
            }
        }
    }

}
