/*
 * Connects a Twitter account through a three-legged OAuth flow shown in a WebView, then saves the
 * connection on the server and returns it to the caller. onCreate starts RequestTokenTask, whose
 * authentication URL is loaded in the WebView. The WebViewClient catches the app-scheme callback
 * and passes its verifier to AccessTokenTask. That task exchanges the verifier, fetches the user
 * and hands six strings to SaveTwitterConnectTask. handleSaveResult then updates the cached
 * profile and preferences, sets the activity result and finishes. The shared twitter client and
 * requestToken must carry over from the first task to the second.
 */
package com.application.zomato.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.UserProfile2;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.Iterator;

import twitter4j.JSONObject;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterWebviewActivity extends ZBaseAppCompactActivity {
	private WebView webView;
	/**
	 * One client serves both tasks, because the verifier exchange in AccessTokenTask depends on
	 * the request token this same instance obtained earlier.
	 */
	private Twitter twitter;
	private RequestToken requestToken;
	private SharedPreferences preferences;
	/**
	 * Stays null unless a positive uid is stored and a cached profile exists for the built URL.
	 */
	private UserProfile2 userData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.webview);
	   preferences = AppPrefs.getPreferences();	
	   webView = (WebView) findViewById(R.id.webView1);
		
	   ConfigurationBuilder builder = new ConfigurationBuilder();
	   builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
	   builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
	
       // Create new configuration with values from TwitterDeveloper
       Configuration configuration = builder.build();
		
       // Creating a twitter factory with the above configuration
       TwitterFactory twitterFactory = new TwitterFactory(configuration);
       twitter = twitterFactory.getInstance();	
		
       // A missing uid reads as 0, so no profile lookup is made and userData stays null.
       if(preferences.getInt("uid", 0) > 0) {
		    int id = preferences.getInt("uid", 0);
		    String url = com.zomato.network.ApiClient.getBaseUrl()+"userdetails.json/"+id+"?type=info&browser_id="+id+NetworkUtils.getLanguageParams();
			
			// The cached profile is updated after a successful save; if it is null,
			// handleSaveResult skips the profile and cache update.
			userData = (UserProfile2) RequestCache.getCached(url, "UserData");
		}
       
       // The spinner stays up until the first page finishes loading, so a blank WebView is never
       // shown.
       findViewById(R.id.webView1).setVisibility(View.GONE);
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		
		new RequestTokenTask().execute();
		
		// Setting the client after starting the task still works: onPostExecute runs on the main
		// thread, so it can only call loadUrl after onCreate has returned.
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the callback URL given to getOAuthRequestToken is intercepted, and
                // returning true keeps the WebView from trying to load the custom scheme.
                if(url.contains("zomatooauth://twittereditprofile")) {
                	String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                	// A callback without oauth_verifier means no authorization was granted, so the
                	// screen closes as cancelled.
                	if(verifier!=null)
                	new AccessTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifier);
                	else{
                		setResult(RESULT_CANCELED);
                		finish();
                	}
                } else {
                	// Every other URL, such as the Twitter login pages, loads normally inside the
                	// WebView.
                	return false;
                }

                return true;
            }
            
          @Override
          public void onPageFinished(WebView view, String url) {
           // Runs for each page, so any page that loads reveals the WebView and hides the spinner.
           findViewById(R.id.webView1).setVisibility(View.VISIBLE);
			findViewById(R.id.progress).setVisibility(View.GONE);
		}
            
          @Override
          public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
          	// A load failure hides both views, shows a generic error toast and closes the screen
          	// as cancelled.
          	findViewById(R.id.webView1).setVisibility(View.GONE);
      		findViewById(R.id.progress).setVisibility(View.GONE);
        	ZomatoHelper.logInfo("DBug","Error");
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
        	setResult(RESULT_CANCELED);
    		finish();
          	super.onReceivedError(view, errorCode, description, failingUrl);
          }
        });
       
	}
	
	private class RequestTokenTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			String url = "";
			try {
				// The callback URL given here is the one shouldOverrideUrlLoading matches. The
				// token is kept in the field so later steps can reach it.
				requestToken = twitter.getOAuthRequestToken("zomatooauth://twittereditprofile");
				url = requestToken.getAuthenticationURL();
			} catch (TwitterException e) {
				CrashReporter.logException(e);
			}
			// On failure the empty string is returned, and the screen then closes as cancelled.
			return url;
		}
		
		@Override
		protected void onPostExecute(String url) {
			if(url.isEmpty()) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			webView.loadUrl(url);
		}
	}
	
	private class AccessTokenTask extends AsyncTask<String, Void, Void>{
	     /**
	      * Set on the background thread and read in onPostExecute on the main thread; any field
	      * can stay null if a step in doInBackground throws.
	      */
	     String         	accessToken;
	     String         	accessTokenSecret;
	     Long           	userId;
	     String         	screenName;
	     String         	userName;
	     User 				twitterUser;
	     JSONObject 		userJson;
		
		@Override
		protected Void doInBackground(String... params) {
			String oauthVerifier = params[0];
	
			AccessToken oathAccessToken;
			try {
				// Failures here are only logged, so onPostExecute still runs with the fields left
				// unset.
				oathAccessToken = twitter.getOAuthAccessToken(oauthVerifier);
				accessToken 		= oathAccessToken.getToken();
				accessTokenSecret 	= oathAccessToken.getTokenSecret();		
				userId				= oathAccessToken.getUserId();
				screenName			= oathAccessToken.getScreenName();
				twitterUser			= twitter.showUser(userId);
				userName			= twitterUser.getName();
				
				// The User is turned into JSON and its camelCase keys into snake_case, which gives
				// handleSaveResult the profile_image_url key it reads.
				userJson = new JSONObject(twitterUser);
				userJson = convertKeysToSnakeCase(userJson);
				
			} catch (Exception e) {
			CrashReporter.logException(e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				SaveTwitterConnectTask task = new SaveTwitterConnectTask();
				// Argument order sets the indexes the save task reads: 0 token, 1 secret, 2 id, 3
				// screen name, 4 name, 5 user JSON. If the exchange failed, unboxing a null userId
				// or calling toString on a null userJson throws, and the catch closes the screen
				// as cancelled.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,accessToken,accessTokenSecret,Long.toString(userId),screenName, userName, userJson.toString());
			}catch (Exception e) {
				CrashReporter.logException(e);
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		
	}
	// Saves the Twitter connection on the server
	private class SaveTwitterConnectTask extends AsyncTask<String, Void, Object[]>{
		
		/**
		 * Keeps the six request values so handleSaveResult can build the profile update and the
		 * result intent from them.
		 */
		String[] strings ; 
		@Override
		protected Object[] doInBackground(String... params) {
			
			return saveTwitterConnection(params);
		}
		
		@Override
		protected void onPostExecute(Object[] response) {
			handleSaveResult(response);
		}
	
		protected Object[] saveTwitterConnection(String... params) {
	       
			strings = params;

			try {
				
				// The six values are posted as form fields, and the Object[] response goes to
				// handleSaveResult on the main thread.
				String url = com.zomato.network.ApiClient.getBaseUrl() + "twitterconnect.json?" + NetworkUtils.getLanguageParams();
				
                FormBody.Builder postParams = new FormBody.Builder();
                postParams.add("twitter_access_token", params[0]);
                postParams.add("twitter_access_token_secret", params[1]);
                postParams.add("twitter_id", params[2]);
                postParams.add("twitter_screen_name", params[3]);
                postParams.add("twitter_name", params[4]);
                postParams.add("twitter_data", params[5]);
                
                FormBody requestParams = postParams.build();
                return ApiClient.executeAction(url, requestParams, "social preference", getApplicationContext());
            } catch(Exception e) {
            	CrashReporter.logException(e);
            }
	
			return null;
		}
		
		protected void handleSaveResult(Object[] result){

			// No server response: the screen is left as it is
			if(result == null) {
				return;
			}

			boolean success = false;
			
			try {
					// Only a first element equal to "success" counts. An empty array or any other
					// value leaves success false.
					success = (result.length > 0 && result[0].equals("success"));

					// Returning here still runs the finally block, so a successful save with no
					// cached profile still ends with RESULT_OK.
					if(!success || userData == null) return;
					
					
					userData.setTwitterName(strings[4]);
					userData.setTwitterId(strings[2]);
					userData.setTwitterHandle(strings[3]);
					// Re-parses the JSON string sent to the server. A missing profile_image_url
					// throws, but success is already true, so the result is still OK.
					JSONObject twitterData = new JSONObject (strings[5]);
					userData.setTwitterProfileImage(twitterData.getString("profile_image_url"));
				
			}catch(Exception e) {
				CrashReporter.logException(e);
			}finally {
				
				// Decided only by the server response, not by whether the profile fields above
				// were set.
				if(success) {
					try{		        
				        if(userData != null)
				        RequestCache.storeInCache(com.zomato.network.ApiClient.getBaseUrl()+"userdetails.json/"+userData.getId()+"?browser_id="+userData.getId()+NetworkUtils.getLanguageParams(), userData, "UserData", 86400);
						
				        Intent intent = new Intent();
						intent.putExtra("token", strings[0]);
						intent.putExtra("token_secret", strings[1]);
						intent.putExtra("twitter_id", strings[2]);
						intent.putExtra("screen_name", strings[3]);
						intent.putExtra("name",strings[4]);
						intent.putExtra("twitter_data",strings[5]);
						
						// Both flags are written only after a successful save.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("twitter_connected", true);
						editor.putBoolean("twitter_status", true);
						editor.commit();
						setResult(RESULT_OK, intent);
					}catch(Exception e) {
						setResult(RESULT_CANCELED);
						CrashReporter.logException(e);
					}	
			
				}
				else{
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		}
		
	}
	
	/**
	 * Builds a copy with snake_case keys, for example "profileImageURL" becomes
	 * "profile_Image_URL" and then "profile_image_url"; the regex splits only where a lowercase
	 * letter meets an uppercase one.
	 */
	private JSONObject convertKeysToSnakeCase(JSONObject object) {
		try {
			JSONObject newObject= new JSONObject();
			
			Iterator<String> keys = object.keys(); 
			while(keys.hasNext()) {
				String key = keys.next();
				// Only String, Integer, Boolean, Long and nested JSONObject values are copied.
				// Keys holding arrays, doubles or other types are dropped.
				Class<?> objClass = object.get(key).getClass();
				
				if (objClass.equals(String.class)){
					newObject.put(key.replaceAll("(?x)([a-z])([A-Z])","$1_$2").toLowerCase(), object.getString(key));
				}
				else if(objClass.equals(Integer.class)){
					newObject.put(key.replaceAll("(?x)([a-z])([A-Z])","$1_$2").toLowerCase(), object.getInt(key));
				}
				else if(objClass.equals(Boolean.class)){
					newObject.put(key.replaceAll("(?x)([a-z])([A-Z])","$1_$2").toLowerCase(), object.getBoolean(key));
				}
				else if(objClass.equals(Long.class)){
					newObject.put(key.replaceAll("(?x)([a-z])([A-Z])","$1_$2").toLowerCase(), object.getLong(key));
				}
				else if(objClass.equals(JSONObject.class)){
					// Nested objects are converted recursively, so their keys change the same way.
					newObject.put(key.replaceAll("(?x)([a-z])([A-Z])","$1_$2").toLowerCase(), convertKeysToSnakeCase(((JSONObject) (object.get(key)))));
				}
				
			}
			
			return newObject;
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		
		// Any exception returns null, which makes the later userJson.toString() call in
		// AccessTokenTask throw and cancel the screen.
		return null;
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
