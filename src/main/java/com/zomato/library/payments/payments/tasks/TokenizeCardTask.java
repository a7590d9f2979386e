/*
 * Sends new card details to the tokenize endpoint and returns the card token taken from the parsed
 * response. The constructor fixes the vault name from the payment methods' vault settings. execute
 * takes six strings in a fixed order; doInBackground posts them with that vault. onPostExecute
 * then hands the token, or an empty string, to onTokenized, while onStart runs before the request
 * on the main thread.
 */
package com.zomato.library.payments.payments.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import okhttp3.FormBody;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.network.ApiClient;

import java.io.InputStream;

/**
 * Sends a new card's details to the card vault named in the payment settings and hands the token
 * it returns to onTokenized (empty on failure). Executed with first name, last name, CVV, card
 * number, expiry month and expiry year.
 */
public abstract class TokenizeCardTask extends AsyncTask<String, Void, String> {

    private Context context;
    private PaymentMethodsData paymentMethods;
    /**
     * The payment extras handed in, for the caller to complete once the card is tokenized.
     */
    protected Bundle paymentBundle;
    /**
     * The vault that holds the token.
     */
    protected String gateway = "";

    public TokenizeCardTask(Context context, PaymentMethodsData paymentMethods) {
        // Leaves paymentBundle null, for callers that have no payment extras to carry through.
        this(context, paymentMethods, null);
    }

    public TokenizeCardTask(Context context, PaymentMethodsData paymentMethods, Bundle paymentBundle) {
        this.context = context;
        this.paymentMethods = paymentMethods;
        this.paymentBundle = paymentBundle;
        // Each level is null-checked, so missing payment methods, settings or vault type leave
        // gateway empty, and an empty vault field is posted.
        if (paymentMethods != null && paymentMethods.getCardVaultSettings() != null && paymentMethods.getCardVaultSettings().getVaultType() != null)
            gateway = paymentMethods.getCardVaultSettings().getVaultType();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected String doInBackground(String... args) {
        String url = ApiClient.getBaseUrl() + "payments/tokenize_card.json?service_type=" + PaymentSession.getInstance().getToken();
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("first_name", args[0]);
            form.add("last_name", args[1]);
            // The CVV is left out when the settings don't ask for it.
            if (args[2] != null && args[2].length() > 0)
                form.add("cvv", args[2]);
            form.add("card_number", args[3]);
            form.add("expiry_month", args[4]);
            form.add("expiry_year", args[5]);
            // With a CVV the form holds seven fields; with args[2] null or empty it holds six: the
            // two names, the card number, the expiry month and year, and the vault.
            form.add("vault", gateway);
            InputStream in = NetworkUtils.getResponseStream(PaymentRequestFactory.executeRequest(url, form.build(), context));
            SavedCard card = PaymentJsonParser.parseCard(in);
            in.close();
            // A parsed card without a token falls through to the empty return, exactly like a
            // failure. Fewer than six arguments also end there, because they are read inside the
            // try. onTokenized should therefore treat an empty token as not tokenized.
            if (card != null && card.getCardToken() != null)
                return card.getCardToken();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return "";
    }

    @Override
    protected void onPostExecute(String token) {
        super.onPostExecute(token);
        onTokenized(token);
    }

    protected abstract void onStart();

    protected abstract void onTokenized(String token);
}
