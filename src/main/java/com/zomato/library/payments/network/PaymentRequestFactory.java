/*
 * Sends one payment API call through ApiClient. The URL gets the language parameters appended and
 * common headers are added; a non-null body makes the request a POST, otherwise OkHttp's default
 * GET is used.
 */
package com.zomato.library.payments.network;

import android.content.Context;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public class PaymentRequestFactory {

    public static Response executeRequest(String url, RequestBody body,Context context) {
        Request.Builder httpRequestBuilder = new Request.Builder()
                .url(url + NetworkUtils.getLanguageParams());
        ApiClient.addCommonHeaders(httpRequestBuilder);
        if(body!=null) {
            httpRequestBuilder.post(body);
        }

        return ApiClient.execute(httpRequestBuilder.build());
    }
}
