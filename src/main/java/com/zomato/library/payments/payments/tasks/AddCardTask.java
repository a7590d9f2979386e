/*
 * An abstract AsyncTask whose subclasses supply the UI hooks. onStart runs on the UI thread before
 * the request. The background step posts the card form to payments/add_card.json through
 * PaymentRequestFactory and parses the reply. onResult then receives that reply on the UI thread.
 * The Context given to the constructor is used only for the request.
 */
package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.model.CardPaymentResponse;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.network.ApiClient;

import java.io.InputStream;

/**
 * Saves a tokenized card. Executed with token, card nickname, save-card flag, phone and amount
 * (null for none); onResult gets the parsed reply, or null when the request failed.
 */
public abstract class AddCardTask extends AsyncTask<String, Void, CardPaymentResponse> {

    /**
     * Held for the task's lifetime and passed to the request executor.
     */
    private Context context;

    public AddCardTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected CardPaymentResponse doInBackground(String... args) {
        // The service_type query parameter carries the current PaymentSession token.
        String url = ApiClient.getBaseUrl() + "payments/add_card.json?service_type=" + PaymentSession.getInstance().getToken();
        try {
            FormBody.Builder form = new FormBody.Builder();
            // Fewer than five arguments make the indexing below throw inside the try, which ends
            // with a null result.
            form.add("card_token", args[0]);
            form.add("card_name", args[1]);
            form.add("save_card", args[2]);
            form.add("phone", args[3]);
            // A null amount leaves the field out of the form entirely.
            if (args[4] != null)
                form.add("amount", args[4]);
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, form.build(), context));
            CardPaymentResponse response = PaymentJsonParser.parseTransactionInfo(in);
            in.close();
            return response;
        } catch (Exception e) {
            // Any failure, in the network call or in parsing, is logged and the task returns null.
            CrashReporter.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(CardPaymentResponse response) {
        super.onPostExecute(response);
        // onResult always runs, with null on failure, so subclasses must handle null.
        onResult(response);
    }

    protected abstract void onStart();

    protected abstract void onResult(CardPaymentResponse response);
}
