/*
 * Fetches referral details on a background thread and reports the outcome through three abstract
 * callbacks a subclass supplies. getReferralCode starts the task on AsyncTask's shared thread
 * pool; onStart then runs on the main thread, the request and parsing run in the background, and
 * onFinish or onError runs back on the main thread.
 */
package com.zomato.library.payments.referral;

import android.content.Context;
import android.os.AsyncTask;

import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.network.PaymentResponseParser;

public abstract class ReferralCodeTask extends AsyncTask<Void, Void, Boolean>{

    ReferralResponse referral;
    private Context context;

    public void getReferralCode(Context context) {
        this.context = context;
        // An AsyncTask runs only once, so a second call on the same instance throws
        // IllegalStateException.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        String URI_GET_PAYMENT_METHODS = ApiClient.getBaseUrl();
        URI_GET_PAYMENT_METHODS += "referralcode.json?";

        String url = URI_GET_PAYMENT_METHODS + NetworkUtils.getLanguageParams();

        // Any exception from fetching or parsing gives false, as does a null parse result; either
        // way onError runs instead of onFinish.
        try {

            referral = (ReferralResponse)PaymentResponseParser.fetchAndParse(url, "REFERRAL", -1);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return referral != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result)
            onFinish(referral);
        else
            onError();
    }

    protected abstract void onStart();

    protected abstract void onError();

    protected abstract void onFinish(ReferralResponse referral);
}
