/*
 * Common state for the booking requests: the listener that receives results and the credentials
 * every request sends. The constructor reads the access token and user id from the booking session
 * and then replaces both with the values stored in Prefs, so the Prefs values are the ones sent.
 */
package com.zomato.android.book.requests;

import android.os.AsyncTask;

import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.utils.Prefs;
import com.zomato.network.ApiClient;
import com.zomato.commons.callbacks.ResultCallback2;

public abstract class BaseRequest {

    protected ResultCallback2 listener;
    String accessToken;
    String clientId;
    String userId;
    AsyncTask<Void, Void, Object> task;

    public BaseRequest() {
        accessToken = BookingManager.getSession().getAccessToken();
        clientId = ApiClient.getClientId();
        userId = BookingManager.getSession().getUserId();

        // Overwrites the session values read above. A missing "access_token" gives "" and a
        // missing "uid" gives "0".
        this.accessToken = Prefs.getPrefs().getString("access_token", "");
        this.userId = String.valueOf(Prefs.getPrefs().getInt("uid", 0));
    }

    public void setListener(ResultCallback2 listener) {
        this.listener = listener;
    }

}
