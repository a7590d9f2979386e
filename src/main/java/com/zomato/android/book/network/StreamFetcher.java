/*
 * Fetches a URL with ApiClient's common headers and returns the response body as a stream, or
 * null.
 */
package com.zomato.android.book.network;

import androidx.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;

import com.zomato.android.book.utils.AppInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.InputStream;

public class StreamFetcher {
    @Nullable
    public static InputStream fetchStream(String url) {
        InputStream stream = null;
        try {
            AppInfo.log("RW url", url + ".");
            Request request = ApiClient.addCommonHeaders(new Request.Builder().url(url)).build();
            Response response = ApiClient.execute(request);
            int responseCode = response.code();

            // Only status 200 yields a stream. Any other code, for example 204 or 404, is logged
            // with the url and gives null, as does any exception, which also goes to
            // CrashReporter.
            if (responseCode == 200) {

                stream = NetworkUtils.getResponseStream(response);

            } else {
                AppInfo.log("fetchhttp(); Response Code: ", responseCode + "-------" + url);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return stream;
    }
}
