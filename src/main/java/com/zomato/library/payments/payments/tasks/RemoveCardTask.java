/*
 * Deletes one saved card on the server and reports the outcome through onSuccess or onFailure,
 * both given the same card id. start stores the context and id before executing, so the fields are
 * set before doInBackground reads them. onStart runs first, on the main thread.
 */
package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.model.StatusCodeResponse;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.network.ApiClient;

import java.io.InputStream;

/**
 * Deletes a saved card; onSuccess or onFailure gets the card id.
 */
public abstract class RemoveCardTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private int cardId;

    public void start(Context context, int cardId) {
        this.context = context;
        this.cardId = cardId;
        // The thread pool executor lets this request run alongside other tasks instead of queuing
        // behind them on the default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String url = ApiClient.getBaseUrl() + "payments/remove_card.json?service_type=" + PaymentSession.getInstance().getToken();
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("card_id", String.valueOf(cardId));
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, form.build(), context));
            StatusCodeResponse response = PaymentJsonParser.parseStatusCode(in);
            in.close();
            // Only a status equal to success, in any letter case, counts. A null or other status,
            // like any exception below, gives false and so onFailure.
            return "success".equalsIgnoreCase(response.getStatus());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success)
            onSuccess(cardId);
        else
            onFailure(cardId);
    }

    protected abstract void onStart();

    protected abstract void onSuccess(int cardId);

    protected abstract void onFailure(int cardId);
}
