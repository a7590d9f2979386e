package com.application.zomato.app;

/**
 * LoadTask under the name some callers use: a plain GET whose reply is not read.
 */
public class NetworkHelper extends HttpHelper {

    public static void fireRequest(String url) {
        // The same GET as HttpHelper.getResponse; nothing comes back to the caller.
        getResponse(url);
    }
}
