/*
 * Registers the device's push identifier with the backend in the background as a form POST that
 * carries the stored access token and user id, and records success in preferences. Execution
 * starts inside the constructor, so creating an instance is the whole call. The reply flows from
 * doInBackground through onPostExecute to onRegistrationResult.
 */
package com.application.zomato.push;

import android.os.AsyncTask;

import okhttp3.FormBody;

import com.application.zomato.app.ApiClient;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.common.AppPrefs;
import com.zomato.network.ApiConfig;

import java.util.concurrent.RejectedExecutionException;

public class HardwareRegistrationTask extends AsyncTask<Void, Void, Object[]> {
	String uuid;

	public HardwareRegistrationTask(String uuid) {
		this.uuid = uuid;
		try {
			// Runs on the shared thread pool; if the pool rejects the task, the trace is printed
			// and no registration is attempted.
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
	}

	protected Object[] registerHardware(Void... params) {
        Object[] response = new Object[1];
		response[0] = "";
		FormBody.Builder paramsB = new FormBody.Builder();
		paramsB.add("access_token", AppPrefs.getString("access_token", ""));
		paramsB.add("user_id", AppPrefs.getInt("uid", 0) + "");
		paramsB.add("client_id", ApiConfig.getClientId());
		paramsB.add("uuid", uuid);
		paramsB.add("channel_url", uuid);
		paramsB.add("locale", "en");
		// Any failure is swallowed, and the default one-element array holding an empty string is
		// returned, which leaves the flag unset.
		try {
            response = ApiClient.post(
                    ApiConfig.getBaseUrl() + "addhardware.json?" + ApiConfig.getCommonParams(), paramsB.build(),
                    "register", ZomatoApp.getInstance().getApplicationContext());
		} catch (Exception e) {
		}
		return response;
	}

    @Override
	protected Object[] doInBackground(Void... params) {
		return registerHardware(params);
	}

	@Override
	protected void onPostExecute(Object[] result) {
		onRegistrationResult(result);
	}

	protected void onRegistrationResult(Object[] response) {
		super.onPostExecute(response);
		if (response != null && response.length > 0) {
			// Only a first element equal to "success", ignoring case, marks the device registered;
			// any other reply changes nothing.
			if (((String) response[0]).equalsIgnoreCase("success")) {
                AppPrefs.putInt("HARDWARE_REGISTERED", 1);
			}
		}
	}

}
