package com.zomato.library.payments.payments.tasks;

import android.os.AsyncTask;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentResponseParser;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.network.ApiClient;

/**
 * Loads the user's payment methods (saved cards, wallets, banks) for the session's city and token,
 * and hands them to onLoaded on the main thread, or null when the load failed.
 */
public abstract class LoadPaymentMethodsTask extends AsyncTask<Void, Void, PaymentMethodsData> {

    private boolean retryOnError;

    public LoadPaymentMethodsTask() {
        // Default: a single attempt.
        this(false);
    }

    /**
     * With retryOnError, a failed request is sent once more before onLoaded gets null.
     */
    public LoadPaymentMethodsTask(boolean retryOnError) {
        this.retryOnError = retryOnError;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected PaymentMethodsData doInBackground(Void... params) {
        // The session's index is sent as city_id.
        String url = ApiClient.getBaseUrl() + "payments/get_payment_methods.json?service_type=" + PaymentSession.getInstance().getToken()
                + "&city_id=" + PaymentSession.getInstance().getIndex() + NetworkUtils.getLanguageParams();
        // Null means the fetch or parse failed; at most two attempts are made.
        PaymentMethodsData data = (PaymentMethodsData) PaymentResponseParser.fetchAndParse(url, "GET_PAYMENT_METHODS", -1);
        if (data == null && retryOnError) {
            data = (PaymentMethodsData) PaymentResponseParser.fetchAndParse(url, "GET_PAYMENT_METHODS", -1);
        }
        // The parser leaves the wrapped lists; the screens read the plain ones.
        PaymentMethodsData.normalizeLists(data);
        // Reached with null too when every attempt fails.
        return data;
    }

    @Override
    protected void onPostExecute(PaymentMethodsData data) {
        super.onPostExecute(data);
        // Runs on the main thread, with null when loading failed.
        onLoaded(data);
    }

    protected abstract void onStart();

    protected abstract void onLoaded(PaymentMethodsData paymentMethods);
}
