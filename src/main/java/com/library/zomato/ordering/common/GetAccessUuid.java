/*
 * Fetches a guest access UUID on a background thread and reports the outcome through three
 * abstract callbacks that a subclass supplies. tokenFetchStarted runs before the request.
 * doInBackground stores the parsed status and uuid in fields, and onPostExecute reads them to
 * choose between success and failure. On success the UUID is handed to the SDK singleton and to
 * ApiClient before tokenFetchFinished runs. An exception during the fetch leaves both fields
 * empty, which leads to tokenFetchFailed.
 */
package com.library.zomato.ordering.common;

import android.content.Context;
import android.os.AsyncTask;

import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.GsonGenericAccessUuidResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.InputStream;

public abstract class GetAccessUuid extends AsyncTask<Void, Void, Void> {

    private final static String API_VERSION = "v2/";
    private final static String SERVER_WITHOUT_VERSION = "https://api.ordering.example/";
    private final static String SERVER = SERVER_WITHOUT_VERSION + API_VERSION;

    /**
     * AsyncTask sets these in doInBackground and reads them in onPostExecute, and it orders those
     * two steps, so no locking is used.
     */
    private String status = "";
    private String uuid = "";
    private Context context;

    /**
     * Runs on the shared thread pool, so several instances can fetch at once. Each AsyncTask
     * instance can be executed only once.
     */
    public void startGuestTokenFetch(Context _c) {
         executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract void tokenFetchStarted();

    protected abstract void tokenFetchFinished(String newUuid);

    protected abstract void tokenFetchFailed();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        tokenFetchStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String url = SERVER + "guest_login.json" + "?" + NetworkUtils.getLanguageParams();
        ZUtil.ZLog("url",url);
        try {
            InputStream in = RequestWrapper.fetchhttp(url);
            GsonGenericAccessUuidResponse genUuidResponse = OrderGsonParser.parseAccessUUIdResponse(in);
            this.status = genUuidResponse.getStatus();
            this.uuid = genUuidResponse.getUuid();
            
            try {
                in.close();
            } catch ( Exception e ) {
                CrashReporter.logException(e);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // A blank or whitespace-only uuid counts as failure even when status is "success".
            // Calling equals on the literal means a null status fails the check instead of
            // throwing.
            if ( "success".equals(status) && uuid != null && uuid.trim().length() > 0 ) {
                OrderSDK.getInstance().setGuestAccessTokenInApplication(uuid);
                ApiClient.setAccessUuid(uuid);
                tokenFetchFinished(uuid);
            } else {
                tokenFetchFailed();
            }
        }catch (Exception e){
            CrashReporter.logException(e);
        }
    }
}
