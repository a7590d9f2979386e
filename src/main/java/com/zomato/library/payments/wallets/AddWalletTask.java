/*
 * Posts a link-wallet request off the UI thread and reports the returned auth reference id to a
 * subclass. showProgress runs first. doInBackground posts the wallet type, plus email and phone
 * when they are not blank, and copies values from the parsed WalletAuthResponse into fields.
 * onPostExecute then calls onWalletAdded, which passes authReference to onAuthReference. The
 * results travel through these fields, not through the task's return value.
 */
package com.zomato.library.payments.wallets;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.parsing.PaymentJsonParser;

import java.io.InputStream;

public abstract class AddWalletTask extends AsyncTask<String, Void, Void> {

    Context context;
    String walletType;
    String email;
    String phone;

    /**
     * Both URL fields start empty and are overwritten only when the reply parses.
     */
    String checkoutUrl = "";
    String responseUrl = "";

    /**
     * Any exception inside the try block leaves this null, so onAuthReference can receive null.
     */
    String authReference;

    @Override
    protected Void doInBackground(String... args) {
        return requestAddWallet(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        onWalletAdded(result);
    }

    public AddWalletTask(Context context, String walletType, String email, String phone) {
        this.context = context;
        this.walletType = walletType;
        this.email = email;
        this.phone = phone;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    };

    protected Void requestAddWallet(String... args) {
        String url = ApiClient.getBaseUrl() + "payments/add_wallet.json?" + NetworkUtils.getLanguageParams();
        url = url + "&service_type=" + PaymentSession.getInstance().getToken();
        try
        {
            FormBody.Builder alertParam = new FormBody.Builder();
            alertParam.add("type", walletType);

            // A null or blank email or phone is left out of the form entirely rather than sent as
            // an empty value.
            if(!TextUtils2.isNullOrBlank(email))
                alertParam.add("email", email);

            if(!TextUtils2.isNullOrBlank(phone))
                alertParam.add("phone", phone);

            // The response stream is closed only after parsing succeeds.
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, alertParam.build(), context));

            WalletAuthResponse walletAuthResponse = PaymentJsonParser.parseWalletInfo(in);

            checkoutUrl = walletAuthResponse.getStatus();
            responseUrl = walletAuthResponse.getMessage();
            authReference = walletAuthResponse.getAuthReferenceId();

            in.close();
        }
        catch (Exception e)
        {

        }
        // Always null; callers read authReference and the URL fields instead.
        return null;
    };

    protected void onWalletAdded(Void result) {
        super.onPostExecute(result);
        onAuthReference(authReference);
    };

    protected abstract void showProgress();

    protected abstract void onAuthReference(String waletAuthRefernece);
}
