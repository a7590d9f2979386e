/*
 * Fetches a remote configuration on a thread-pool thread and turns an integer flag from it into an
 * on/off switch for the in-house HTTP client. start() queues the task. doInBackground then builds
 * a GET request with the common headers, runs it, and parses the body only on HTTP 200. When a
 * parsed response exists, the decision is stored in shared preferences, pushed to ApiClient and
 * then reported through onFlagResult, all on the background thread.
 */
package com.zomato.net.auth;

import android.os.AsyncTask;

import okhttp3.Request;
import okhttp3.Response;

import com.zomato.network.ApiClient;
import com.zomato.network.ResponseParser;
import com.zomato.util.SharedPrefs;

import java.util.concurrent.RejectedExecutionException;

public abstract class ConfigFetchTask extends AsyncTask<Void,Void,Void>{

	/** Where the client switch is read; a run points it at a server of its own. */
	public static String configUrl = "https://api.app-backend.example/v2/asdfasdf.json";

	/**
	 * Starts true but is always overwritten before onFlagResult is called, so the callback sees
	 * only the value just decided.
	 */
	private boolean inHouseClientEnabled = true;

	protected abstract void onFlagResult(boolean isInHouseClientEnabled);

	@Override
	protected Void doInBackground(Void... params) {
		try{
			Request request = ApiClient.addCommonHeaders(new Request.Builder().url(configUrl)).build();
			Response asdfResponse = ApiClient.executeLegacy(request);
                int collectionsResponseCode = asdfResponse.code();

                // On a non-200 status this fresh instance is kept rather than null, so the flag
                // branch still runs on whatever getFlag returns for it; null can only come from
                // the parser.
                ConfigResponse2 configResponse2 = new ConfigResponse2();
                if (collectionsResponseCode == 200) {
                    configResponse2 = ResponseParser.getAsdfResponse(asdfResponse);
                }
                if(configResponse2 != null){
                    int flag = configResponse2.getFlag();
                    // The flag is on when it leaves 23 modulo 43
                    if(flag%43==23){
                        SharedPrefs.putBoolean("use_zomato_client",true);
                        ApiClient.setUseInHouseClient(true);
                        inHouseClientEnabled = true;
                    } else {
                        SharedPrefs.putBoolean("use_zomato_client",false);
                        ApiClient.setUseInHouseClient(false);
                        inHouseClientEnabled = false;
                    }
                    // Skipped when the parser returned null or anything above threw, so a caller
                    // may get no callback at all.
                    onFlagResult(inHouseClientEnabled);
                }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public void start(){
        try {
            // Runs in parallel on the shared pool instead of the serial default executor; a
            // rejection from a full pool is only logged.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

}
