package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentResponseParser;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.network.ApiClient;

/**
 * Loads the credits wallet and one page of its transactions. The reply is kept in
 * localZwalletWrapper and handed to onFinish; a failed request calls onError.
 */
public abstract class WalletLoadTask extends AsyncTask<Void, Void, WalletResponse> {

    protected WalletResponse localZwalletWrapper;
    private int cityId;
    private int page;

    public void loadWallet(Context context, int cityId, int page) {
        this.cityId = cityId;
        this.page = page;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected WalletResponse doInBackground(Void... params) {
        String url = ApiClient.getBaseUrl() + "payments/zwallet.json?service_type=" + PaymentSession.getInstance().getToken()
                + "&city_id=" + cityId + "&page=" + page + NetworkUtils.getLanguageParams();
        return (WalletResponse) PaymentResponseParser.fetchAndParse(url, "ZWALLET_INFO", -1);
    }

    @Override
    protected void onPostExecute(WalletResponse response) {
        super.onPostExecute(response);
        localZwalletWrapper = response;
        if (response != null)
            onFinish(response);
        else
            onError();
    }

    protected abstract void onStart();

    protected abstract void onFinish(WalletResponse response);

    protected abstract void onError();
}
