/*
 * Posts a saved card's edited holder names, phone and nickname off the main thread and hands what
 * the payment-status parser returns to the subclass. onStart runs on the main thread before the
 * request. doInBackground builds the form from the card id given at construction plus the four
 * execute arguments. onPostExecute passes the result, null included, to onResult.
 */
package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.network.ApiClient;

/**
 * Changes a saved card's holder names, phone and nickname. Executed with first name, last name,
 * phone and nickname; onResult gets [status, message, null].
 */
public abstract class EditCardTask extends AsyncTask<String, Void, Object[]> {

    private Context context;
    private int cardId;

    public EditCardTask(Context context, int cardId) {
        this.context = context;
        this.cardId = cardId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Object[] doInBackground(String... args) {
        // The session token goes in as the service_type query value, so the session must hold one
        // before execute is called.
        String url = ApiClient.getBaseUrl() + "payments/edit_card.json?service_type=" + PaymentSession.getInstance().getToken();
        FormBody.Builder form = new FormBody.Builder();
        form.add("card_id", String.valueOf(cardId));
        // The arguments are read outside the try, so executing with fewer than four throws on the
        // background thread instead of reaching the crash logger.
        form.add("first_name", args[0]);
        form.add("last_name", args[1]);
        form.add("phone", args[2]);
        form.add("card_name", args[3]);
        try {
            return PaymentJsonParser.fetchPaymentStatus(PaymentRequestFactory.executeRequest(url, form.build(), context), context);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // Any failure in the request or the parsing is logged and becomes a null result, so
        // onResult must handle null as well as the status array.
        return null;
    }

    @Override
    protected void onPostExecute(Object[] result) {
        super.onPostExecute(result);
        onResult(result);
    }

    protected abstract void onStart();

    protected abstract void onResult(Object[] result);
}
