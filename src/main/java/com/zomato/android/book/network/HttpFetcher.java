/*
 * Builds and runs one HTTP request through ApiClient, adding device query parameters and the
 * common headers, and returns the raw Response. A non-null form body turns the request into a
 * POST; otherwise OkHttp's default GET is sent. Any exception during execution is logged and
 * reported, and the caller gets null instead.
 */
package com.zomato.android.book.network;

import android.content.Context;
import androidx.annotation.Nullable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

public class HttpFetcher {
    private static Gson gson;
    public static String logExceptionEvent = "log_exception";
    public static String registerEvent = "register";

    static {
        gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
    }

    @Nullable
    public static Response fetchUrl(String requestUrl, FormBody requestParams, Context context)   {
        // append the device query parameters unless the url already carries them
        String url = !requestUrl.contains("&uuid=") ? requestUrl + AppInfo.getQueryParams(context) : requestUrl;

        Request.Builder requestBuilder = ApiClient.addCommonHeaders(new Request.Builder().url(url));
        if (requestParams != null) {
            requestBuilder.post(requestParams);
        }
        Request request = requestBuilder.build();

        // A non-null Response is returned whatever its status code, so the caller must check the
        // code and close the body.
        Response response = null;
        try {

            response = ApiClient.execute(request);

        }  catch (Exception e) {
            AppInfo.log("Error fetching http url" , e.toString());
            CrashReporter.logException(e);
        }
        return response;
    }
}
