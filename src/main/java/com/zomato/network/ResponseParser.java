/*
 * Turns an OkHttp response body into envelope or config objects, using a Gson instance that reads
 * only fields marked @Expose. Both methods read the stream from NetworkUtils, return null on any
 * read or parse failure, and close the stream in finally.
 */
package com.zomato.network;

import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zomato.net.auth.ConfigResponse2;
import com.zomato.net.auth.EnvelopeResponse;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class ResponseParser {

    protected static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static EnvelopeResponse checkDhResponse(Response response) {
        Object[] params = { "failed", "", null };
        Hashtable<String, Object> retVal = new Hashtable<String, Object>();
        InputStream inputStream = null;
        try {
            inputStream = NetworkUtils.getResponseStream(response);
            // Gson returns null for an empty body, so callers get null both on failure and when
            // there is no content.
            return gson.fromJson(
                    new InputStreamReader(inputStream), EnvelopeResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static ConfigResponse2 getAsdfResponse(Response response) {
        ConfigResponse2 ans = new ConfigResponse2();
        InputStream inputStream = null;
        try {
            inputStream = NetworkUtils.getResponseStream(response);
            // The pre-built ConfigResponse2 is replaced by the parsed object, or discarded when
            // parsing fails.
            ans = gson.fromJson(
                    new InputStreamReader(inputStream), ConfigResponse2.class);
            return ans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
