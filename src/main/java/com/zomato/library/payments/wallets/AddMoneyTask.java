/*
 * Sends an add-money request for one wallet on a background thread and hands the parsed checkout
 * reply back on the UI thread. onPreExecute calls showProgress before any work starts.
 * doInBackground posts the wallet id, type and amount as a form and parses the reply into the
 * result field. onPostExecute passes that field to onMoneyAdded, so a subclass supplies both the
 * progress and completion callbacks.
 */
package com.zomato.library.payments.wallets;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.parsing.PaymentJsonParser;

import java.io.InputStream;

public abstract class AddMoneyTask extends AsyncTask<String, Void, Object> {

    private Context context;
    private int walletId;
    private String walletType;
    private double amount;
    /**
     * Set by requestAddMoney; stays null when the request or parsing throws, and onMoneyAdded then
     * receives null.
     */
    protected WalletCheckoutResponse result;

    @Override
    protected Object doInBackground(String... args) {
        return requestAddMoney(args);
    }

    public AddMoneyTask(Context context, int walletId, String walletType, double amount) {
        this.context = context;
        this.walletId = walletId;
        this.walletType = walletType;
        this.amount = amount;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    };

    /**
     * Builds the URL from the API base, the language parameters and the session token, posts the
     * form through PaymentRequestFactory and parses the body into a WalletCheckoutResponse.
     */
    protected Object requestAddMoney(String... args) {
        try{
            String url = ApiClient.getBaseUrl() + "payments/add_money.json?" + NetworkUtils.getLanguageParams();

            url = url + "&service_type=" + PaymentSession.getInstance().getToken();
            FormBody.Builder alertParam = new FormBody.Builder();
            alertParam.add("wallet_id", String.valueOf(walletId));
            alertParam.add("wallet_type", walletType);
            // String.valueOf on a double keeps the decimal part, so an amount of 100 is sent as
            // "100.0".
            alertParam.add("amount", String.valueOf(amount));
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, alertParam.build(), context));
            result = PaymentJsonParser.parseOffer(in);

            // A failed close is ignored, so a result that was already parsed is still returned.
            try {
                in.close();
            } catch (Exception ex) {}

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Reads the field rather than the parameter; both refer to the object returned by
        // doInBackground.
        onMoneyAdded(this.result);
    };

    abstract void onMoneyAdded(WalletCheckoutResponse result);

    abstract void showProgress();
}
