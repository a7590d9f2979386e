package com.application.zomato.app;

import b.aa;

/**
 * LoadTask under the name some callers use: a plain GET whose reply is not read.
 */
public class HttpHelper extends LoadTask {

    public static void getResponse(String url) {
        aa response = sendRequest(url, null, null);
        // A null reply or body is skipped; otherwise the body is closed without being read.
        if (response != null && response.g() != null) {
            response.g().close();
        }
    }
}
