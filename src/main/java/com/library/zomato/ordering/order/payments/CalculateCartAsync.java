/*
 * Posts a caller-built form to the cart calculation endpoint on a background thread and hands the
 * parsed CalculateCart to a subclass. calculateCartAsync stores the context and form, then starts
 * the task on the shared thread pool. onStart runs on the UI thread before the request, and
 * onFinish runs on the UI thread after it. Any exception during the request or the parse is only
 * printed, so onFinish still runs.
 */
package com.library.zomato.ordering.order.payments;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;

import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.data.CalculateCart;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.VendorOffer;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

import java.io.InputStream;
import java.util.ArrayList;

public abstract class CalculateCartAsync extends AsyncTask<Void, Void, Void> {
    private FormBody.Builder mFormBuilder;
    protected String status;
    protected int code;
    private Context mContext;
    protected ArrayList<VendorOffer.Container> vendorOfferContainers;
    protected String message;
    protected Order updatedOrder;
    /**
     * Starts as a fresh instance, so onFinish receives this empty object rather than null when the
     * request or the parse throws before the assignment below.
     */
    protected CalculateCart calculateCart = new CalculateCart();

    public void calculateCartAsync(Context context, FormBody.Builder formBuilder) {
        mContext = context;
        mFormBuilder = formBuilder;

        // Context and form must be stored before this call because doInBackground reads them on a
        // pool thread. An AsyncTask instance runs only once, so each calculation needs a new
        // subclass instance.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    @Override
    protected Void doInBackground(Void... args) {
        // The endpoint takes its fields from the form body, and only the language parameters go in
        // the query string after "?".
        String url = ApiClient.getBaseUrl() + "order/new_cart.json?" + NetworkUtils.getLanguageParams();
        InputStream resource = null;
        try {
            resource = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(url,
                    mFormBuilder.build(), mContext));
            calculateCart = OrderGsonParser.parseCalculateCart(resource);

            // Exceptions from closing the stream are ignored, so a close failure cannot replace a
            // result that was already parsed.
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs on the UI thread with whatever calculateCart holds at this point, either the parsed
        // result or the initial empty instance.
        onFinish(calculateCart);
    }

    abstract void onStart();

    abstract void onFinish(CalculateCart calculateCart);
}
