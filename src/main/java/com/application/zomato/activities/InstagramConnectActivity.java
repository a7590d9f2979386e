/*
 * Runs an Instagram sign-in inside a WebView and reports the result to the calling activity.
 * onCreate opens the authorize page. InstagramWebViewClient catches the redirect, stores the token
 * in accessToken and creates resultIntent, then calls fetchInstagramUser. FetchInstagramUserTask
 * reads the profile with that token and chains into UpdateInstagramTask, which posts profile and
 * token to the app's server. On success the token is saved to preferences and RESULT_OK is
 * returned with resultIntent. A failure at any of these stages goes through showErrorAndFinish.
 */
package com.application.zomato.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ActionClient;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import twitter4j.JSONObject;

public class InstagramConnectActivity extends ZBaseAppCompactActivity {

    /**
     * Kept hidden behind the progress view until the first page finishes loading.
     */
    private WebView webView;
    private SharedPreferences prefs;
    /**
     * Written by the web client when the redirect arrives; both background tasks read it
     * afterwards, so it must be set before fetchInstagramUser runs.
     */
    String accessToken;
    /**
     * Created at the redirect, before any task starts; FetchInstagramUserTask.onPostExecute adds
     * extras to it, so it must not be null by then.
     */
    Intent resultIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        prefs = AppPrefs.getPreferences();
        webView =  (WebView) findViewById(R.id.webView1);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new InstagramWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // Shows the spinner in place of the page; onPageFinished swaps them back and
        // onReceivedError hides both.
        findViewById(R.id.webView1).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        // response_type=token asks for the token to come back in the redirect URL itself; that
        // redirect address must match the prefix tested in shouldOverrideUrlLoading.
        webView.loadUrl("https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://www.foodapp.example/instagram_success.php&response_type=token");
    }

    /**
     * Shared exit for every failure path: shows a toast, sets RESULT_CANCELED and closes the
     * activity.
     */
    private void showErrorAndFinish(){
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void fetchInstagramUser(){
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
        // AsyncTasks on the serial default executor.
        new FetchInstagramUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class FetchInstagramUserTask extends AsyncTask<Void, Void, Boolean>{

        /**
         * Set in doInBackground and read in onPostExecute; all three must be non-null for the task
         * to report success.
         */
        String userId;
        String username;
        String profilePicture;

        @Override
        protected void onPreExecute() {
            findViewById(R.id.webView1).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try{
                String url = "https://api.instagram.com/v1/users/self/?access_token=" + accessToken;
                // Only the text before the first '=' is logged, so the token in the query string
                // is kept out of the log.
                ZomatoHelper.logInfo("url", url.split("=")[0]);
                Request httpRequest = new Request.Builder().url(url).build();

                Response response =  ApiClient.executeLegacy(httpRequest);

                InputStream responseStream = NetworkUtils.getResponseStream(response);

                BufferedReader rd = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                while ((line = rd.readLine()) != null)
                    stringBuilder.append(line);

                JSONObject jsonObject = new JSONObject(stringBuilder.toString());

                // Stays 0 when meta or meta.code is missing, so the HTTP status alone then decides
                // success.
                int code = 0;

                if(!jsonObject.isNull("meta") && !jsonObject.getJSONObject("meta").isNull("code"))
                    code = jsonObject.getJSONObject("meta").getInt("code");

                int status = response.code();
                // Accepts HTTP 200 or 304, or a body meta.code of 200 even when the HTTP status is
                // something else.
                if((status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NOT_MODIFIED || code == HttpURLConnection.HTTP_OK)){
                    if(!jsonObject.isNull("data")){
                        JSONObject result = jsonObject.getJSONObject("data");
                        if(!result.isNull("username") && result.getString("username")!=null)
                            username = result.getString("username");

                        if(!result.isNull("profile_picture") && result.getString("profile_picture")!=null)
                            profilePicture = result.getString("profile_picture");

                        if(!result.isNull("id") && result.getString("id")!=null)
                            userId = result.getString("id");
                    }
                    // If any of id, username or profile picture is missing, control falls through
                    // to return false.
                    if(username!=null && userId!=null && profilePicture!=null)
                        return true;
                }
            }
            catch(Exception e){
                CrashReporter.logException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The order userId, username, profilePicture matters: UpdateInstagramTask reads them
            // as params[0], [1] and [2].
            if(result){
                //start connection task
                resultIntent.putExtra("userId", userId);
                resultIntent.putExtra("username", username);
                resultIntent.putExtra("userImage", profilePicture);
                new UpdateInstagramTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, username, profilePicture);
            }
            else
                showErrorAndFinish();
        }
    }

    private class UpdateInstagramTask extends AsyncTask<String, Void, Object[]>{

        @Override
        protected Object[] doInBackground(String... params) {
            try{
                // The server receives the Instagram id, name, picture and token, plus the app's
                // client id and the user's session token. The session token is an empty string
                // when none is stored.
                FormBody.Builder requestParams = new FormBody.Builder();
                requestParams.add("instagram_user_id", params[0]);
                requestParams.add("instagram_username", params[1]);
                requestParams.add("instagram_profile_picture", params[2]);
                requestParams.add("instagram_access_token", accessToken);
                requestParams.add("client_id", ApiClient.getClientId());
                requestParams.add("access_token", prefs.getString("access_token", ""));

                // ActionClient returns an Object[]; onPostExecute treats the call as successful
                // only when its first element equals "success".
                return ActionClient.executeAction(ApiClient.getBaseUrl()
                        + "instagramconnect.json?" + NetworkUtils.getLanguageParams(), requestParams.build(), "social preference", getApplicationContext());
            }
            catch(Exception e){
                CrashReporter.logException(e);
            }
            // A null return is how an exception reaches onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Object[] values) {
            try{
                // A null result (exception in doInBackground) is reported as an error and
                // finishes the activity.
                if(values != null){
                    boolean res = false;
                    // If values[0] is null, equals throws here, and the catch below turns that
                    // into the error path.
                    if(values.length > 0 && values[0].equals("success"))
                        res = true;

                    if(res){
                        ZomatoHelper.logInfo("Instagram", "details updated on server");
                        Editor editor = prefs.edit();
                        // The token is saved before RESULT_OK, so the caller gets it both in
                        // preferences and in resultIntent, along with userId, username and
                        // userImage.
                        editor.putString("INSTAGRAM_ACCESS_TOKEN", accessToken);
                        editor.commit();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    else
                        showErrorAndFinish();
                }
                else
                    showErrorAndFinish();
            }
            catch(Exception e){
                CrashReporter.logException(e);
                showErrorAndFinish();
            }
        }
    }

    public class InstagramWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true for the redirect stops the WebView from loading that page; the token
            // is taken from its URL instead.
            if(url.startsWith("https://www.foodapp.example/instagram_success.php")){
                ZomatoHelper.logInfo("Instagram", url.split("=")[0]);
                // The token is whatever follows the first '='. For example,
                // ".../instagram_success.php#access_token=abc" splits into
                // [".../instagram_success.php#access_token", "abc"], giving "abc". Any text after
                // a second '=' is dropped.
                String urls[] = url.split("=");
                // A missing, empty or blank token cancels the flow.
                if(urls.length > 1 && urls[1]!=null && urls[1].trim().length() > 0){
                    accessToken = urls[1];
                    resultIntent = new Intent();
                    resultIntent.putExtra("INSTAGRAM_ACCESS_TOKEN", accessToken);
                    fetchInstagramUser();
                }
                else
                    showErrorAndFinish();

                return true;
            }
            // Any other URL, such as the login pages, is loaded by the WebView as usual.
            return false;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Runs for every finished page, so the page replaces the spinner after each
            // navigation.
            findViewById(R.id.webView1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            findViewById(R.id.webView1).setVisibility(View.GONE);
            findViewById(R.id.progress).setVisibility(View.GONE);
            // A load error at any point cancels the whole sign-in.
            showErrorAndFinish();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so the activity closes with no result set, which Android reports to the
        // caller as RESULT_CANCELED.
        super.onBackPressed();
    }
}
