package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentResponseParser;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.network.ApiClient;

import java.util.ArrayList;

/**
 * Fetches the current state of the given wallets (a comma-separated id list, or all of the user's
 * wallets when empty). onRequestDone runs first, then onLoaded or onFailure.
 */
public abstract class LoadZwalletsTask extends AsyncTask<Void, Void, ArrayList<Wallet>> {

    private int cityId;
    private String walletIds;

    public void start(Context context, int cityId, String walletIds) {
        this.cityId = cityId;
        this.walletIds = walletIds;
        // Runs on the shared pool, not the default serial executor, so it can overlap other tasks;
        // an AsyncTask runs only once, so each load needs a new instance.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<Wallet> doInBackground(Void... params) {
        // walletIds goes into the query as given; an empty string asks for all of the user's
        // wallets.
        String url = ApiClient.getBaseUrl() + "payments/get_wallets.json?service_type=" + PaymentSession.getInstance().getToken()
                + "&city_id=" + cityId + "&wallet_ids=" + walletIds + NetworkUtils.getLanguageParams();
        return (ArrayList<Wallet>) PaymentResponseParser.fetchAndParse(url, "zwallets", -1);
    }

    @Override
    protected void onPostExecute(ArrayList<Wallet> wallets) {
        super.onPostExecute(wallets);
        // Runs for both outcomes, before either result callback.
        onRequestDone();
        // Only null counts as failure; an empty list still goes to onLoaded.
        if (wallets != null)
            onLoaded(wallets);
        else
            onFailure();
    }

    protected abstract void onStart();

    protected abstract void onRequestDone();

    protected abstract void onLoaded(ArrayList<Wallet> wallets);

    protected abstract void onFailure();
}
