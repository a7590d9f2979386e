/*
 * Sends a request through sendRequest, then closes the reply body unread so its connection is
 * released. A null reply is ignored.
 */
package com.application.zomato.app;

import okhttp3.Response;

/**
 * LoadTask under the name some callers use: a plain GET whose reply is not read.
 */
public class HttpHelper extends LoadTask {

    public static void getResponse(String url) {
        Response response = sendRequest(url, null, null);
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }
}
