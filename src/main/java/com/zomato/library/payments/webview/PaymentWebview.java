/*
 * Fragment that runs a payment checkout page in a WebView and ends the host activity with a result
 * code once the flow is decided. The checkout URL, response URL and track id come from the
 * fragment arguments in onActivityCreated, which must run before any client callback reads them.
 * PaymentWebViewClient records every started URL in paymentData and watches for loads of the
 * response URL: a "success" status finishes with 999, any other status with 997 plus the message
 * and description. UrlFlowLoggingTask sends the recorded URLs on an outcome, a load error or a
 * confirmed cancel. Back presses go through a confirmation dialog; on Yes, CancelTransactionTask
 * tells the server to cancel the track id, and the activity finishes with 998.
 */
package com.zomato.library.payments.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.Response;

import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.R;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.payments.urlflow.UrlFlowData;
import com.zomato.library.payments.payments.urlflow.UrlFlowLoggingTask;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

public class PaymentWebview extends ZomatoFragment {

    private WebView webView;
    Activity activity;
    View rootView;
    String checkoutUrl = "";
    String responseUrl = "";
    String trackId = "";
    /**
     * Set by the first non-blank status and never reset, so every later response-URL load is also
     * blocked from loading.
     */
    boolean statusReceived = false;
    String title = "";
    private boolean cancelled;
    /**
     * Shared by every CancelTransactionTask, so the retry limit covers the whole chain of
     * requests, not each task alone.
     */
    private int cancelRetries;
    LayoutInflater inflater;
    int screenWidth;
    UrlFlowData paymentData;
    boolean appShouldDismiss;
    int timeToDismiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zpayments_webview, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new PaymentWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page stays hidden behind the progress view until onPageFinished first reveals it.
        webView.setVisibility(View.GONE);
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        paymentData = new UrlFlowData();

        // With no arguments or missing keys the URLs stay empty; an empty responseUrl makes
        // startsWith true for every URL the client sees.
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkoutUrl = bundle.getString("checkout_url", "");
            responseUrl = bundle.getString("response_url", "");
            trackId = bundle.getString("track_id", "");
            appShouldDismiss = bundle.getBoolean("app_should_dismiss", false);
            timeToDismiss = bundle.getInt("time_to_dismiss", 0);
            paymentData.setCheckoutUrl(checkoutUrl);
            paymentData.setResponseUrl(responseUrl);
            paymentData.setTransactionId(trackId);
            if (bundle.containsKey("title"))
                title = bundle.getString("title", "");
        }
        applyTitle();
        // The client is set above, so redirects from this first load already pass through
        // shouldOverrideUrlLoading.
        webView.loadUrl(checkoutUrl);
    }

    private void applyTitle() {
        ViewUtils.setActionBarTitle(title, activity);
    }

    public class PaymentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Redirects to the response url carry the payment outcome in their query parameters
            if (url.startsWith(responseUrl)) {
                String status = "";
                String message = "";
                String description = "";
                boolean showPage = true;
                Uri uri = Uri.parse(url);
                boolean redirectionReceived = false;
                // Three cases: a non-blank status marks both flags; a present but blank status, as
                // in "?status=", counts only as a redirection; with no status parameter neither
                // flag is set.
                if (uri.getQueryParameter("status") != null && uri.getQueryParameter("status").trim().length() > 0) {
                    status = uri.getQueryParameter("status");
                    statusReceived = true;
                    redirectionReceived = true;
                } else if (uri.getQueryParameter("status") != null) {
                    redirectionReceived = true;
                }
                if (uri.getQueryParameter("message") != null) {
                    message = uri.getQueryParameter("message");
                }
                if (uri.getQueryParameter("desc") != null) {
                    // getQueryParameter already returns the decoded value.
                    description = uri.getQueryParameter("desc");
                }
                // status is never null here and the comparison ignores case, so "SUCCESS" also
                // finishes with 999.
                if (status != null && status.equalsIgnoreCase("success")) {
                    (new UrlFlowLoggingTask()).start(paymentData, activity);
                    activity.setResult(999);
                    activity.finish();
                } else if (redirectionReceived && isAdded()) {
                    try {
                        (new UrlFlowLoggingTask()).start(paymentData, activity);
                        Intent in = new Intent();
                        in.putExtra("message", message);
                        in.putExtra("desc", description);
                        activity.setResult(997, in);
                        PaymentWebview.this.activity.finish();
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
                // Returning true stops the WebView from loading the URL; false lets it load, which
                // is what happens for a blank-status redirect before any status was seen.
                if (statusReceived)
                    return showPage;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start is appended, so paymentData keeps the path through the checkout that
            // the logging task later sends.
            paymentData.addUrl(url);
            rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            rootView.findViewById(R.id.webView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            (new UrlFlowLoggingTask()).start(paymentData, activity);
            rootView.findViewById(R.id.webView).setVisibility(View.GONE);
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            showError();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void showError() {
        try {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
            // The back stack is popped only while attached; the catch logs failures such as an
            // activity that is gone.
            if (isAdded())
                activity.getFragmentManager().popBackStack();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    @Override
    public boolean onBackPressed() {
        // The first back press asks for confirmation; once confirmed the activity finishes as cancelled
        if (!cancelled) {
            confirmCancel();
            return true;
        } else {
            // Reached only after cancelled was set by the dialog's Yes button; 998 is the cancel
            // result.
            activity.setResult(998);
            activity.finish();
        }
        return false;
    }

    private void confirmCancel() {
        ZCustomDialog alertDialog = new ZCustomDialog.Builder(activity).setMessage(getResources().getString(R.string.cancel_transaction)).
                setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.no).setDialogClickListener(new ZCustomDialog.ButtonListener() {
            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                cancelled = true;
                // Without a non-blank track id there is nothing to cancel on the server, so
                // neither the request nor the logging runs.
                if (trackId != null && trackId.trim().length() > 0) {
                    new CancelTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    (new UrlFlowLoggingTask()).start(paymentData, activity);
                }
                dialog.dismiss();
                // Calls the activity's back press again with cancelled now true, so this
                // fragment's onBackPressed, if reached, takes the finishing branch.
                activity.onBackPressed();
            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();
            }
        }).create();
        // Marks the dialog not cancelable, leaving Yes and No as the ways to close it.
        alertDialog.setCancelable(false);
    }

    /**
     * Sends the cancel request in the background and retries it twice at most on failure.
     */
    private class CancelTransactionTask extends AsyncTask {
        /**
         * Written by doInBackground and read in onPostExecute; each retry is a new task with its
         * own response.
         */
        Response response;

        @Override
        protected Object doInBackground(Object... params) {
            return cancelTransaction((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // cancelTransaction returns false on every path, so handleCancelResponse decides by
            // the stored response, not by this value.
            handleCancelResponse((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean cancelTransaction(Void... voids) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("track_id", trackId);
            try {
                // The track id travels in the form body; the URL is the API base plus the cancel
                // path and the language parameters.
                String getUrl = ApiClient.getBaseUrl() + "payments/cancel_transaction.json?" + NetworkUtils.getLanguageParams();
                response = PaymentRequestFactory.executeRequest(getUrl, builder.build(), activity);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        /**
         * Retry trace: cancelRetries 0 passes the check and becomes 1, 1 passes and becomes 2, 2
         * fails, so one confirmation sends three requests at most, and none retry while offline.
         */
        protected void handleCancelResponse(Boolean result){
            try {
                // Only HTTP 200 counts as cancelled; the body is closed in both branches to
                // release the connection.
                if (response != null && response.code() == 200) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                } else {
                    // Retry the cancellation, twice at most, while the device is online
                    if (activity != null)
                        if (NetworkUtils.isNetworkConnected(activity) && cancelRetries++ < 2)
                            new CancelTransactionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }
            } catch (Exception e){
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }
}
