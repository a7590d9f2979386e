/*
 * Checks a saved card's token against a freshly entered CVV at the named vault and reports true or
 * false through onResult. The constructor holds the token, CVV and vault. execute then runs
 * onStart on the main thread, the post in the background, and onResult with the outcome.
 */
package com.zomato.library.payments.payments.tasks;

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
 * Re-verifies a saved card's token with the CVV the user entered, at the card's vault.
 */
public abstract class VerifyCardTask extends AsyncTask<Void, Void, Boolean> {

    private String cardToken;
    private String cvv;
    private String vault;

    public VerifyCardTask(String cardToken, String cvv, String vault) {
        this.cardToken = cardToken;
        this.cvv = cvv;
        this.vault = vault;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String url = ApiClient.getBaseUrl() + "payments/verify_card.json?service_type=" + PaymentSession.getInstance().getToken();
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("card_token", cardToken);
            form.add("cvv", cvv);
            form.add("vault", vault);
            // Unlike the other card tasks, this one passes no context to the request factory,
            // since it never holds one.
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, form.build(), null));
            StatusCodeResponse response = PaymentJsonParser.parseStatusCode(in);
            in.close();
            // Only a success status, in any letter case, verifies the card; any other status or an
            // exception yields false.
            return "success".equalsIgnoreCase(response.getStatus());
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        onResult(success);
    }

    protected abstract void onStart();

    protected abstract void onResult(boolean success);
}
