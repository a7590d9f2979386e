/*
 * Posts the trimmed message as the form field feedback to the server's feedback endpoint on a pool
 * thread. The send button stays disabled until the reply arrives. A first reply element of
 * "success" shows a confirmation, sets RESULT_OK and closes the screen. Any other reply, including
 * one from an exception caught in the background, keeps the screen open and shows a generic error
 * toast.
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
 * Sends the user's feedback about the app. The page closes once the server accepts it; an empty
 * message is not sent.
 */
public class FeedbackPage extends ZToolBarActivity {

    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_page);
        showTitle(getString(R.string.feedback_title));
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a message of only spaces count as empty, so it is flagged on the
                // field instead of sent.
                String feedback = feedbackText.getText().toString().trim();
                if (feedback.isEmpty()) {
                    feedbackText.setError(getString(R.string.feedback_empty));
                } else {
                    sendFeedback(feedback);
                }
            }
        });
    }

    private void sendFeedback(final String feedback) {
        // The button is disabled before the task starts so a second tap cannot post the same
        // feedback again while the first request is running.
        findViewById(R.id.feedback_send).setEnabled(false);
        // THREAD_POOL_EXECUTOR lets the request run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("feedback", feedback);
                    return ApiClient.executeAction(NetworkConfig.getBaseUrl() + "feedback.json?" + NetworkUtils.getLanguageParams(),
                            builder.build(), "feedback", getApplicationContext());
                } catch (Exception e) {
                    // Any failure, from the network or from reading the reply, is logged and
                    // becomes null, so onPostExecute takes the error branch instead of the app
                    // crashing.
                    CrashReporter.logException(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object[] result) {
                // The task can finish after the screen has begun closing; in that case the reply
                // is dropped and no view is touched.
                if (isFinishing()) {
                    return;
                }
                findViewById(R.id.feedback_send).setEnabled(true);
                // Success needs exactly the string "success" as the first element; a null, empty
                // or differently typed reply shows the error toast.
                if (result != null && result.length > 0 && "success".equals(result[0])) {
                    Toast.makeText(getApplicationContext(), R.string.feedback_sent, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.err_occurred, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
