/*
 * Fetches one page of the user's recent Instagram media on a background thread and hands image
 * thumbnails to subclass callbacks on the main thread. doInBackground uses either the stored
 * next-page URL or a first-page URL built from the saved token, reads the whole body as JSON and,
 * on success, parses it. parsePhotos stores pagination state in fields that onFetchResult later
 * passes on. An OAuth error clears the saved token and leads to onAccessRevoked, and any other
 * failure or an empty page leads to onFetchFailed. As an AsyncTask, each instance can run only
 * once.
 */
package com.application.zomato.upload;

import android.os.AsyncTask;

import okhttp3.Request;
import okhttp3.Response;

import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.DeviceSession;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InstagramFetchTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Set only for the two OAuth error types, and it decides between onAccessRevoked and
     * onFetchFailed.
     */
    private boolean accessRevoked = false;
    /**
     * Empty or null means the first page. After parsing it holds the pagination next_url, or null
     * on the last page.
     */
    private String nextUrl = "";
    private boolean hasMore = false;
    /**
     * parsePhotos adds to this list rather than replacing it, so entries gather on this instance.
     */
    private ArrayList<DeviceSession> photos = new ArrayList<>();

    protected abstract void onPhotosFetched(ArrayList<DeviceSession> photos, boolean hasMore, String nextUrl);

    protected abstract void onFetchStart();

    protected abstract void onFetchFailed();

    protected abstract void onAccessRevoked();

    /**
     * AsyncTask throws IllegalStateException if the same instance is executed twice, so a new
     * instance is needed for each page.
     */
    public void startFetch() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public void startFetchFrom(String nextUrl) {
        this.nextUrl = nextUrl;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        onFetchStart();
    }

    @Override
    protected Boolean doInBackground(Void... p) {
        Response iResponse = null;
        try {
            String url = "";
            // A null nextUrl left by the last page also falls back to the first-page URL.
            if (nextUrl != null && nextUrl.isEmpty() == false) {
                url = nextUrl;
            } else {
                url = "https://api.instagram.com/v1/users/self/media/recent/?access_token=" + AppPrefs.getPreferences().getString("INSTAGRAM_ACCESS_TOKEN", "");
            }

            final Request request = new Request.Builder().url(url).build();
            iResponse = ApiClient.executeLegacy(request);

            InputStream iIn = NetworkUtils.getResponseStream(iResponse);

            StringBuilder iOut = new StringBuilder();

            BufferedReader iInputReader = new BufferedReader(new InputStreamReader(iIn, "UTF-8"));

            // Read response.
            String readLine;
            String responseString = "";
            while (((readLine = iInputReader.readLine()) != null)) {
                iOut.append(readLine);
            }

            responseString = iOut.toString();

            final JSONObject resp = new JSONObject(responseString);

            int metaCode = 0;

            // metaCode stays 0 when meta or its code is missing, so only the HTTP status can then
            // mark success.
            if (!resp.isNull("meta") && !resp.getJSONObject("meta").isNull("code")) {
                metaCode = resp.getJSONObject("meta").getInt("code");
            }

            int responseCode = iResponse.code();
            // Either a 200 or 304 HTTP status, or a meta code of 200, counts as success. A
            // successful response with no usable images still returns false and ends in
            // onFetchFailed.
            if (responseCode == 200 || responseCode == 304 || metaCode == 200) {
                photos = parsePhotos(resp);
                if (photos != null && photos.size() > 0) {
                    return true;
                }
            } else if (metaCode == 400) {
                if (!resp.isNull("meta") && !resp.getJSONObject("meta").isNull("error_type")) {
                    if (resp.getJSONObject("meta").getString("error_type").equals("OAuthAccessTokenException")
                            || resp.getJSONObject("meta").getString("error_type").equals("OAuthParameterException")) {
                        ZomatoHelper.logInfo("Instagram", "Access Revoked");

                        // Because the key is removed in the same edit, it ends up absent. commit
                        // writes synchronously, which is acceptable on this background thread.
                        AppPrefs.getPreferences().edit().putString("INSTAGRAM_ACCESS_TOKEN", "")
                                .remove("INSTAGRAM_ACCESS_TOKEN").commit();

                        accessRevoked = true;
                    }
                }
            }
        } catch (Exception ace) {
            CrashReporter.logException(ace);
        } finally {
            // Closes the body on every path, including after an exception.
            if (iResponse != null && iResponse.body() != null)
                iResponse.body().close();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onFetchResult(success);
    }

    protected void onFetchResult(Boolean success) {
        if (success) {
            onPhotosFetched(photos, hasMore, nextUrl);
        } else if (!success && accessRevoked) {
            onAccessRevoked();
        } else {
            onFetchFailed();
        }
    }

    /**
     * Reads the pagination first. For example, pagination {next_url: U} sets nextUrl to U and
     * hasMore to true, and pagination without next_url sets null and false. With no pagination
     * key, both keep their earlier values.
     */
    private ArrayList<DeviceSession> parsePhotos(JSONObject json) {
        try {
            if (!json.isNull("pagination")) {
                JSONObject pagination = json.getJSONObject("pagination");

                if (pagination != null && !pagination.isNull("next_url")) {
                    nextUrl = pagination.getString("next_url");
                    hasMore = true;
                } else {
                    nextUrl = null;
                    hasMore = false;
                }
            }

            if (json.isNull("data") == false) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    String type = null;
                    if (!object.isNull("type")) {
                        type = object.getString("type");
                    }
                    // Only entries typed "image" that have a non-blank thumbnail url are kept.
                    // Others are skipped without notice.
                    if (type != null && type.equals("image") && !object.isNull("images")) {
                        final JSONObject images = object.getJSONObject("images");
                        if (!images.isNull("thumbnail") && images.getJSONObject("thumbnail") != null
                                && !images.getJSONObject("thumbnail").isNull("url")) {
                            final String url = images.getJSONObject("thumbnail").getString("url");
                            ZomatoHelper.logInfo("Instagram Images", url);
                            if (url != null && url.trim().length() > 0) {
                                String threadId = "";
                                // A missing id leaves an empty string rather than null.
                                if (!object.isNull("id")){
                                    threadId = object.getString("id");
                                }
                                final DeviceSession requestImpressions = new DeviceSession(url, "TYPE_INSTAGRAM", threadId, "INSTAGRAM");
                                requestImpressions.setPlatform(object.toString()); // instagram json object
                                photos.add(requestImpressions);
                            }
                        }
                    }
                }
            }
        } catch (Exception ace) {
            CrashReporter.logException(ace);
        }
        return photos;
    }
}
