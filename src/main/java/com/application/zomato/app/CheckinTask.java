/*
 * A Facebook login for a screen runs in two steps. start either reuses an open Facebook session or
 * opens one, and call waits for that session to reach an opened state. A background ServerTask
 * then posts the session's token, and every outcome reaches the screen as one Bundle through
 * AppCallback.onFacebookResult. The bundle has status 1 on success, and status 0 with an
 * errorMessage otherwise. Once a result has been reported or the server request has started, the
 * reported flag makes later session callbacks do nothing.
 */
package com.application.zomato.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.application.zomato.R;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.FriendsInfo;
import com.application.zomato.data.UserProfile;
import com.facebook.Session;
import com.facebook.SessionState;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;

import okhttp3.FormBody;

/**
 * Connects the user's Facebook account for a screen: opens a Facebook session (the screen hands
 * its activity result to the session), sends the session's token to the server, which answers
 * with the account's connect and post flags, and reports one result bundle to the screen's
 * AppCallback. Sources: 1 log in, 2 connect the account, 3 allow
 * posting, 4 connect before sharing, 5 list the user's friends on the app.
 */
public class CheckinTask implements Session.StatusCallback {

    private final Activity activity;
    private final AppCallback callback;
    /**
     * Sent to the server as source and echoed in every result bundle under action.
     */
    private final int source;
    /**
     * true logs in through auth.json; false links the token to the signed-in account through
     * facebookconnect.json.
     */
    private final boolean login;
    /**
     * Sent only with a login, and only when it is non-null and non-empty.
     */
    private final String registrationId;
    /**
     * Set when the server task starts or a failure is reported, so repeated session callbacks
     * cannot start a second request or report a second failure.
     */
    private boolean reported = false;

    public CheckinTask(Activity activity, AppCallback callback, int source) {
        // The short form always connects rather than logs in, with an empty registration id.
        this(activity, callback, source, false, "");
    }

    public CheckinTask(Activity activity, AppCallback callback, int source, boolean login, String registrationId) {
        this.activity = activity;
        this.callback = callback;
        this.source = source;
        this.login = login;
        this.registrationId = registrationId;
    }

    public void start() {
        try {
            Session session = Session.getActiveSession();
            // An already open session skips the Facebook login UI and goes straight to the server
            // step through call.
            if (session != null && session.isOpened()) {
                call(session, session.getState(), null);
            } else {
                // true lets the login UI appear; this object is registered as the status callback,
                // so the outcome arrives later in call.
                Session.openActiveSession(activity, true, this);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            // If the session cannot be opened, a status 0 result is reported at once.
            report(failure(e));
        }
    }

    public void begin() {
        start();
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (reported) {
            return;
        }
        // Opened states start the server request, and closed states or an error report a failure.
        // Intermediate states such as opening change nothing and wait for the next callback.
        if (state.isOpened()) {
            // The flag is set before the task starts so a second opened-state callback does not
            // send the token again.
            reported = true;
            new ServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, session.getAccessToken());
        } else if (state.isClosed() || exception != null) {
            report(failure(exception));
        }
    }

    /**
     * Every outcome starts from this base: status 0, the source as action, platform facebook and a
     * generic could_not_connect message. The success paths then overwrite status and remove
     * errorMessage. The exception's class name is added only when there is an exception.
     */
    private Bundle failure(Exception exception) {
        Bundle result = new Bundle();
        result.putInt("status", 0);
        result.putInt("action", source);
        result.putString("platform", "facebook");
        result.putString("errorMessage", activity.getString(R.string.could_not_connect));
        if (exception != null) {
            result.putString("error_exception", exception.getClass().getName());
        }
        return result;
    }

    private void report(Bundle result) {
        // The flow is marked done before the bundle is handed to the screen.
        reported = true;
        callback.onFacebookResult(result);
    }

    /** Logs in with the token (auth.json) or connects it to the account (facebookconnect.json). */
    private class ServerTask extends AsyncTask<String, Void, Bundle> {

        @Override
        protected Bundle doInBackground(String... tokens) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("fb_token", tokens[0]);
            params.add("source", String.valueOf(source));
            try {
                // An exception from the request or from the reply's shape is caught below and
                // turned into a failure bundle, so onPostExecute always receives a bundle.
                return login ? logIn(params) : connect(params);
            } catch (Exception e) {
                CrashReporter.logException(e);
                return failure(e);
            }
        }

        private Bundle logIn(FormBody.Builder params) {
            // The registration id is sent under both channel_url and uuid; reg_id_sent in the
            // result tells the caller whether it was included.
            boolean regIdSent = registrationId != null && registrationId.length() > 0;
            if (regIdSent) {
                params.add("channel_url", registrationId);
                params.add("uuid", registrationId);
            }
            Object[] response = LoadTask.executeAction(ApiClient.getBaseUrl() + "auth.json?isFacebook=true"
                    + NetworkUtils.getLanguageParams(), params.build(), "login", activity.getApplicationContext());
            Bundle result = failure(null);
            // A numeric first element other than 200 is recorded as error_responseCode. A 200 or a
            // non-numeric first element adds nothing.
            if (response[0] instanceof Integer && (Integer) response[0] != 200) {
                result.putString("error_responseCode", String.valueOf(response[0]));
            }
            UserProfile user = response.length > 1 && response[1] instanceof UserProfile ? (UserProfile) response[1] : null;
            // A login succeeds only when the second element is a UserProfile whose status is "1".
            // Otherwise the failure bundle is returned, with the server's message replacing the
            // generic one when that message is non-empty.
            if (user == null || !"1".equals(user.getStatus())) {
                if (user != null && user.getMessage() != null && user.getMessage().length() > 0) {
                    result.putString("errorMessage", user.getMessage());
                }
                return result;
            }
            // From here the bundle carries the profile fields and the new access token that the
            // screen needs to store the session.
            result.putInt("status", 1);
            result.remove("errorMessage");
            result.putString("displayMessage", user.getDisplayMessage());
            result.putInt("uid", user.getId());
            result.putString("username", user.getName());
            result.putInt("numReviews", user.getReviewCount());
            result.putInt("numBlogs", user.getBlogPostCount());
            result.putInt("numFollowers", user.getFollowerCount());
            result.putString("thumbUrl", user.getThumb());
            result.putString("foodieLevel", user.getFoodieLevel());
            result.putString("foodieColor", user.getFoodieColor());
            result.putString("access_token", user.getAccessToken());
            // Only the exact value "1" counts as verified.
            result.putBoolean("verifiedUser", "1".equals(user.getIsVerified()));
            result.putBoolean("reg_id_sent", regIdSent);
            return result;
        }

        private Bundle connect(FormBody.Builder params) {
            // The connect endpoint identifies the signed-in user by the stored access token; an
            // empty string is sent when none is stored.
            params.add("access_token", AppPrefs.getString("access_token", ""));
            Object[] response = LoadTask.executeAction(ApiClient.getBaseUrl() + "facebookconnect.json?"
                    + NetworkUtils.getLanguageParams(), params.build(), "facebook_connect", activity.getApplicationContext());
            Bundle result = failure(null);
            // Element 1 is kept under message in every outcome; when it is absent, it is stored as
            // the text "null".
            result.putString("message", String.valueOf(response[1]));
            // Success needs "success" as the first element and a FriendsInfo as the third. Then
            // facebookConnectFlag is always "1", and postToFacebookFlag is copied only when the
            // server sent one.
            if ("success".equals(response[0]) && response[2] instanceof FriendsInfo) {
                FriendsInfo info = (FriendsInfo) response[2];
                result.putInt("status", 1);
                result.remove("errorMessage");
                result.putString("facebookConnectFlag", "1");
                if (info.getPostToFacebookFlag() != null) {
                    result.putString("postToFacebookFlag", info.getPostToFacebookFlag());
                }
                result.putSerializable("friends", info.getFriends());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bundle result) {
            // Runs on the main thread and calls the callback directly; reported was already set
            // when the task began.
            callback.onFacebookResult(result);
        }
    }
}
