/*
 * Sends the contents of a UrlFlowData as a form to the payments url_flow_logging endpoint on a
 * pool thread, with nothing returned to the caller. start stores the data and context and launches
 * the task. doInBackground builds the URL, adds each non-null scalar field, adds the URL list as
 * an encoded JSON-style array, sends the request and closes the response body. Any exception goes
 * to CrashReporter.
 */
package com.zomato.library.payments.payments.urlflow;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.Response;

import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

import java.net.URLEncoder;
import java.util.ArrayList;

public class UrlFlowLoggingTask extends AsyncTask<Void, Void, Void> {

    private UrlFlowData data;
    private Context context;

    /**
     * A null data returns before execution, so no request is made; an AsyncTask runs only once, so
     * each logging call needs a new instance.
     */
    public void start(UrlFlowData data, Context pContext) {
        if (data == null)
            return; // nothing to do

        this.data = data;
        this.context = pContext;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            if (data != null) {
                String url = ApiClient.getBaseUrl() + "payments/url_flow_logging?" + NetworkUtils.getLanguageParams();
                // The session token goes in the service_type query parameter, after the language
                // parameters.
                url += "&service_type=" + PaymentSession.getInstance().getToken();
                FormBody.Builder requestBuilder = new FormBody.Builder();

                // add all params below except urls.
                if (data.getCheckoutUrl() != null)
                {
                    requestBuilder.add("checkout_url", data.getCheckoutUrl());
                }

                if (data.getTransactionId() != null)
                {
                    requestBuilder.add("transaction_id", data.getTransactionId());
                }

                if (data.getResponseUrl() != null)
                {
                    requestBuilder.add("response_url", data.getResponseUrl());
                }

                // add the list here
                requestBuilder.add("urls_list", URLEncoder.encode(toJsonArray(data.getUrls()), "UTF-8"));

                Response response = PaymentRequestFactory.executeRequest(url, requestBuilder.build(), this.context);

                if (response != null)
                {
                    try {
                        // Closing the body releases the connection without reading it; a failure
                        // here is only printed.
                        response.body().close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return null;
    }

    /**
     * Wraps each URL in quotes and joins them with commas: a list of a and b gives ["a","b"], and
     * null or empty gives [].
     */
    private String toJsonArray(ArrayList<String> urls) {
        String jsonString = "[";
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                jsonString += "\"" + urls.get(i) + "\"";
                if (i != (urls.size() -1)) {
                    jsonString += ",";
                }
            }
        }
        jsonString += "]";
        return jsonString;
    }


}
