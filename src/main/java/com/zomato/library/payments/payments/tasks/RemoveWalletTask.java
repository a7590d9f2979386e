/*
 * Unlinks a wallet on the server and passes the raw server status, message and wallet id to the
 * subclass without judging them. start sets the context and id before executing on the thread
 * pool. onStart runs first, and onSuccess always runs last, after failures too.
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
 * Unlinks an external wallet. onSuccess gets [status, message, wallet id], or null when the
 * request failed.
 */
public abstract class RemoveWalletTask extends AsyncTask<Void, Void, Object[]> {

    private Context context;
    private int walletId;

    public void start(Context context, int walletId) {
        this.context = context;
        this.walletId = walletId;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        String url = ApiClient.getBaseUrl() + "payments/remove_wallet.json?service_type=" + PaymentSession.getInstance().getToken();
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("wallet_id", String.valueOf(walletId));
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, form.build(), context));
            StatusCodeResponse response = PaymentJsonParser.parseStatusCode(in);
            in.close();
            // The wallet id comes back as a string in the third slot, so the callback can tell
            // which wallet the status belongs to.
            return new String[]{response.getStatus(), response.getMessage(), String.valueOf(walletId)};
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        // The status is not checked here. onSuccess gets null after an exception and must read
        // result[0] itself to tell a rejected unlink from a completed one.
        onSuccess(result);
    }

    protected abstract void onStart();

    protected abstract void onSuccess(Object[] result);
}
