package com.zomato.library.payments.network;

import android.content.Context;

import b.aa;
import b.y;
import b.z;

import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

public class PaymentRequestFactory {

    /**
     * Appends the language parameters to the URL, adds the shared headers, and attaches a body
     * only when one is given.
     */
    public static aa executeRequest(String url, z body,Context context) {
        y.a_2 httpRequestBuilder = new y.a_2()
                .a(url + NetworkUtils.getLanguageParams());
        ApiClient.addCommonHeaders(httpRequestBuilder);
        // With a null body no body is set on the builder.
        if(body!=null) {
            httpRequestBuilder.a(body);
        }

        return ApiClient.execute(httpRequestBuilder.a());
    }
}
