/*
 * Shows a full-screen dialog where the user shares an expertise story for the subzone passed in
 * the launching intent, choosing whether it goes to Facebook, Twitter or both. onCreate reads the
 * subzone extras and the stored social flags from shared preferences, sizes every view as a
 * fraction of the screen width, and attaches the click handlers. Each network toggle either starts
 * a connect flow or runs an AsyncTask that sends the inverted preference to the server. Results
 * come back through onShareResult, onActivityResult or a task's onPostExecute, all on the main
 * thread; these update the boolean fields, persist them and redraw the toggles. The share button
 * sends the subzone and both flags, and closes the dialog on success.
 */
package com.application.zomato.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.TwitterWebviewActivity;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.app.CheckinTask;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.common.AppPrefs;
import com.facebook.Session;
import com.zomato.network.ApiConfig;
import com.zomato.ui.android.TextViews.ZTextView;

public class NewExpertiseActivity extends ZBaseAppCompactActivity implements AppCallback

{
	/**
	 * Loaded from preferences in onCreate only when a user id is stored, then changed by
	 * onShareResult and onActivityResult. They decide which branch the Facebook and Twitter click
	 * handlers take.
	 */
	boolean twitterConnected = false;
	boolean facebookConnected = false;
	boolean facebookPostPermission = false;
	
	/**
	 * Whether the next expert share includes each network. They drive the toggle visuals and the
	 * share button background, and the share click does nothing while both are false.
	 */
	boolean postToFacebook = false;
	boolean postToTwitter = false;
	
	/**
	 * Filled from the intent extras. The share UI appears only when the id is positive and the
	 * name is non-blank; otherwise the no-results container is shown.
	 */
	String subzoneName = "";
	int subzoneId = 0;

	/**
	 * Lets onActivityResult recognise the Twitter webview result; results with any other request
	 * code are forwarded to the Facebook session.
	 */
	private final int twitterRequestCode=9898;
	private SharedPreferences preferences;
	
	/**
	 * Set in ExpertShareTask.onPreExecute and cleared in its result handler, so taps on share
	 * during an in-flight request are ignored.
	 */
	private boolean isPosting = false;
	
	private ZomatoApp app;
	
	/**
	 * Captured once in onCreate; every size and margin in the dialog is derived from the width.
	 */
	int displayWidth, displayHeight;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ZomatoHelper.logInfo("TAG", "oncreate");
		Bundle extras = getIntent().getExtras();
		// Extras are optional. A missing name keeps the empty default and a missing id keeps 0,
		// and either one leads to the no-results branch below.
		if(extras!=null){
			if(extras.containsKey("subzone_name") && extras.getString("subzone_name") != null){
				subzoneName = extras.getString("subzone_name");
			}
			if(extras.containsKey("subzone_id") ){
				subzoneId = extras.getInt("subzone_id");
			}
		}
		
		app = ZomatoApp.getInstance();
		
		preferences = AppPrefs.getPreferences();

		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		setContentView(R.layout.expert_dailog_layout);
		

		// A tap on the root area outside the dialog closes it the same way as the back key.
		findViewById(R.id.expert_dialog_root_view).setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		if(subzoneId>0 && subzoneName != null && subzoneName.trim().length()>0)
		{
			findViewById(R.id.expert_dialog_container).setVisibility(View.VISIBLE);
			findViewById(R.id.no_results_container).setVisibility(View.GONE);
			
			// This empty listener consumes taps inside the dialog, so they never reach the root
			// view's close handler.
			findViewById(R.id.expert_dialog_container).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});

			// Sizes scale with width. For a 1080 px screen: side margins 108, image 540 square,
			// share button height 162, toggle height 94 (1080*7/80 truncated), toggle row height
			// 94 + 54 = 148, and each toggle width 351 + 13 = 364.
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			((RelativeLayout.LayoutParams)findViewById(R.id.expert_dialog_container).getLayoutParams()).setMargins(displayWidth/10,0,displayWidth/10,0);

			ImageView expertDialogImageView = (ImageView)findViewById(R.id.expert_dialog_image);
			expertDialogImageView.getLayoutParams().width = displayWidth/2;
			expertDialogImageView.getLayoutParams().height = displayWidth/2;
			((LayoutParams)expertDialogImageView.getLayoutParams()).setMargins(0,displayWidth/10,0,displayWidth/20);
			
			View expertShareButton = findViewById(R.id.expert_share_button);
			expertShareButton.getLayoutParams().height = (displayWidth*3)/20;
			((LayoutParams)expertShareButton.getLayoutParams()).setMargins(displayWidth/20,displayWidth/40,displayWidth/20,displayWidth/20);

			findViewById(R.id.expert_share_buttons_container).getLayoutParams().height = ((displayWidth*7)/80 + displayWidth/20);
			findViewById(R.id.expert_share_buttons_container).setPadding(displayWidth/20,displayWidth/40,displayWidth/20,displayWidth/40);
			
			int shareButtonWidth = ((displayWidth*13)/40 + displayWidth/80);
			
			findViewById(R.id.share_fb).getLayoutParams().width = shareButtonWidth;
			findViewById(R.id.share_tw).getLayoutParams().width = shareButtonWidth;

			findViewById(R.id.share_tw).getLayoutParams().height = (displayWidth*7)/80;
			findViewById(R.id.share_fb).getLayoutParams().height = (displayWidth*7)/80;

			((LayoutParams)findViewById(R.id.share_fb).getLayoutParams()).setMargins(0,0,displayWidth/40,0);
			findViewById(R.id.share_fb).setPadding(displayWidth/40,0,displayWidth/40,0);
			findViewById(R.id.share_tw).setPadding(displayWidth/40,0,displayWidth/40,0);

			findViewById(R.id.share_fb_icon).getLayoutParams().width = displayWidth/20 + displayWidth/40;
			findViewById(R.id.share_tw_icon).getLayoutParams().width = displayWidth/20 + displayWidth/40;

			((LayoutParams)findViewById(R.id.share_fb_icon).getLayoutParams()).setMargins(0,0,displayWidth/40,0);
			((LayoutParams)findViewById(R.id.share_tw_icon).getLayoutParams()).setMargins(0,0,displayWidth/40,0);
			
			findViewById(R.id.fb_progress).getLayoutParams().width = displayWidth/20 + displayWidth/40;
			findViewById(R.id.tw_progress).getLayoutParams().width = displayWidth/20 + displayWidth/40;

			((LayoutParams)findViewById(R.id.fb_progress).getLayoutParams()).setMargins(0,0,displayWidth/40,0);
			((LayoutParams)findViewById(R.id.tw_progress).getLayoutParams()).setMargins(0,0,displayWidth/40,0);

			// Without a positive stored uid, every flag stays false and both toggles start
			// unselected. Facebook posting starts on only when connected, permitted and the saved
			// post flag are all true. Twitter's saved status is used only when Twitter is
			// connected.
			if(preferences.getInt("uid", 0) > 0)
			{
				
				twitterConnected = preferences.getBoolean("twitter_connected", false);
				facebookPostPermission = preferences.getBoolean("facebook_post_permission", false);
				facebookConnected = preferences.getBoolean("facebook_connect_flag", false);
				if(facebookPostPermission && facebookConnected && preferences.getBoolean("post_to_facebook_flag", false)){
					postToFacebook = true;
					ZomatoHelper.logInfo("Dbug","shareOnFacebook");
				}
				
				if(twitterConnected){
					postToTwitter =  preferences.getBoolean("twitter_status", false);
				}
			}
			// Draws the initial toggle states; each call also refreshes the share button
			// background.
			updateFacebookButton();
			updateTwitterButton();
			
			// With no connection this starts CheckinTask mode 4, and with a connection but no post
			// permission mode 3; the activity is passed as the AppCallback, and onShareResult
			// restores the button. Otherwise it sends the inverted postToFacebook. Every branch
			// first disables the button and swaps its icon for a spinner.
			findViewById(R.id.share_fb).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(!facebookConnected){
						ZomatoHelper.logInfo("Checkin", "Case 4");
						new CheckinTask(NewExpertiseActivity.this, NewExpertiseActivity.this, 4).start();
						v.setClickable(false);
						findViewById(R.id.share_fb_icon).setVisibility(View.GONE);
						findViewById(R.id.fb_progress).setVisibility(View.VISIBLE);
					}else{
						if(!facebookPostPermission){
							ZomatoHelper.logInfo("Checkin", "Case 3");
							new CheckinTask(NewExpertiseActivity.this, NewExpertiseActivity.this, 3).start();
							v.setClickable(false);
							findViewById(R.id.share_fb_icon).setVisibility(View.GONE);
							findViewById(R.id.fb_progress).setVisibility(View.VISIBLE);
						}else{
							v.setClickable(false);
							findViewById(R.id.share_fb_icon).setVisibility(View.GONE);
							findViewById(R.id.fb_progress).setVisibility(View.VISIBLE);
							// The passed Boolean is the toggled value. The local flag flips only
							// if the server reports success.
							new FacebookShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postToFacebook ? false : true);
						}
					}
				}
			});
			
			// An unconnected user goes to the webview login, whose outcome arrives in
			// onActivityResult; that branch leaves the button clickable. A connected user sends
			// the inverted postToTwitter, with the same spinner handling as Facebook.
			findViewById(R.id.share_tw).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(!twitterConnected){
						Intent twitterWebviewIntent = new Intent(NewExpertiseActivity.this, TwitterWebviewActivity.class);
						startActivityForResult(twitterWebviewIntent, twitterRequestCode);
					}else{
						v.setClickable(false);
						findViewById(R.id.share_tw_icon).setVisibility(View.GONE);
						findViewById(R.id.tw_progress).setVisibility(View.VISIBLE);
						new TwitterShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postToTwitter ? false : true);
					}
				}
			});
			
			//Share Click
			findViewById(R.id.expert_share_button).setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Requires at least one selected network and no share already running; any
					// other tap is ignored.
					if((postToFacebook || postToTwitter) && !isPosting){
						new ExpertShareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			});
			
			((TextView)findViewById(R.id.expert_subzone_text)).setText(subzoneName);
		}else{
			// For a missing or invalid subzone, only the no-results view is shown. The root close
			// handler is the only listener attached.
			findViewById(R.id.expert_dialog_container).setVisibility(View.GONE);
			findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws the Facebook toggle from postToFacebook. Selected uses the filled background with
	 * white icon and text; unselected uses the bordered background, the default text color and the
	 * unchecked icon-font glyph. It ends by refreshing the share button so that matches the new
	 * combination.
	 */
	private void updateFacebookButton()
	{
		if(postToFacebook)
		{
			findViewById(R.id.share_fb).setBackgroundResource(R.drawable.fb_selected_button_border);
			((TextView)findViewById(R.id.share_fb_icon)).setTextColor(getResources().getColor(R.color.color_white));
			((TextView)findViewById(R.id.share_fb_icon)).setText("Ù");
			((TextView)findViewById(R.id.fb_share_text)).setTextColor(getResources().getColor(R.color.color_white));
		}
		else
		{
			findViewById(R.id.share_fb).setBackgroundResource(R.drawable.border_separator_color_rounded);
			((TextView)findViewById(R.id.share_fb_icon)).setTextColor(getResources().getColor(ZTextView.DEFAULT_TEXT_COLOR));
			((TextView)findViewById(R.id.share_fb_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView)findViewById(R.id.fb_share_text)).setTextColor(getResources().getColor(ZTextView.DEFAULT_TEXT_COLOR));
		}
		
		updateShareButton();
	}

	/**
	 * Same redraw as updateFacebookButton, but driven by postToTwitter and using the Twitter
	 * background when selected.
	 */
	private void updateTwitterButton()
	{
		if(postToTwitter)
		{
			((TextView)findViewById(R.id.share_tw_icon)).setTextColor(getResources().getColor(R.color.color_white));
			((TextView)findViewById(R.id.share_tw_icon)).setText("Ù");
			((TextView)findViewById(R.id.share_tw_text)).setTextColor(getResources().getColor(R.color.color_white));
			findViewById(R.id.share_tw).setBackgroundResource(R.drawable.twitter_button_rounded_feedback);
		}
		else
		{
			((TextView)findViewById(R.id.share_tw_icon)).setTextColor(getResources().getColor(ZTextView.DEFAULT_TEXT_COLOR));
			((TextView)findViewById(R.id.share_tw_icon)).setText(getResources().getString(R.string.iconfont_unselected_checkbox));
			((TextView)findViewById(R.id.share_tw_text)).setTextColor(getResources().getColor(ZTextView.DEFAULT_TEXT_COLOR));
			findViewById(R.id.share_tw).setBackgroundResource(R.drawable.border_separator_color_rounded);
		}
		
		updateShareButton();
	}
	
	/**
	 * The share button looks active whenever at least one network is selected, the same condition
	 * its click handler checks.
	 */
	private void updateShareButton(){
		if (!postToFacebook && !postToTwitter)
		{	
			findViewById(R.id.expert_share_button).setBackgroundResource(R.drawable.rounded_corner_background_fill);  
		}
		else
		{
			findViewById(R.id.expert_share_button).setBackgroundResource(R.drawable.greenbuttonfollow);
		}
	}
	
	/**
	 * Sends the requested Facebook post flag on a pool thread and applies it on the main thread
	 * only after a success reply.
	 */
	private class FacebookShareTask extends AsyncTask<Boolean, Void, Object[]>
	{
		private boolean selected;
		
		@Override
		protected Object[] doInBackground(Boolean... params)
		{
			return sendFacebookPreference(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result)
		{
			handleFacebookResult(result);
		}
		
		protected Object[] sendFacebookPreference(Boolean... params)
		{
            // Stored in the field because handleFacebookResult runs later on the main thread and
            // needs the same requested value.
            selected = params[0];
            
            FormBody.Builder requestParams = new FormBody.Builder();
            // The boolean is sent as the form value "1" or "0".
            requestParams.add("post_to_facebook_flag",params[0] ? "1" : "0");
          
			// Returned unchanged if executeAction throws. The handler then takes the failure
			// branch and toasts the could-not-connect text.
			Object[] result = new String[] { "failed", getResources().getString(R.string.could_not_connect) };
			try
			{
				// The handler treats element 0 of the reply as the status, compared with
				// "success", and element 1 as a message.
				result = ApiClient.executeAction(ApiConfig.getBaseUrl()+"socialpreferences.json?",  requestParams.build(), "social preference", getApplicationContext());
			}
			catch(Exception e){}
			return result;
		}
		
		protected void handleFacebookResult(Object[] result)
		{
			// On success the new flag is saved under the key onCreate reads and copied into
			// postToFacebook. Otherwise a non-blank message in slot 1 is toasted and the flag
			// keeps its old value. In both cases the toggle is redrawn and made clickable again.
			if (result != null && result.length > 0 && result[0].equals("success"))
			{
				Editor editor = preferences.edit();
				editor.putBoolean("post_to_facebook_flag",selected);
				editor.commit();
				postToFacebook = selected;
			}else if(result.length > 1 && result[1] != null && result[1] instanceof String && ((String)result[1]).trim().length() >0){
				Toast.makeText(getApplicationContext(), ((String)result[1]), Toast.LENGTH_SHORT).show();
			}
			updateFacebookButton();
			
			findViewById(R.id.share_fb).setClickable(true);
			findViewById(R.id.share_fb_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.fb_progress).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirrors FacebookShareTask for the twitter_status flag, stored under the key onCreate reads
	 * when Twitter is connected.
	 */
	private class TwitterShareTask extends AsyncTask<Boolean, Void, Object[]>
	{
		private boolean selected;
		
		@Override
		protected Object[] doInBackground(Boolean... params)
		{
			return sendTwitterPreference(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result)
		{
			handleTwitterResult(result);
		}
		
		protected Object[] sendTwitterPreference(Boolean... params)
		{
            selected = params[0];
            
            FormBody.Builder requestParams = new FormBody.Builder();
            requestParams.add("twitter_status",params[0] ? "1" : "0");
            
			Object[] result = { "failed", getResources().getString(R.string.could_not_connect) };
			try
			{
				result = ApiClient.executeAction(ApiConfig.getBaseUrl()+"socialpreferences.json?",  requestParams.build(), "social preference", getApplicationContext());
			}
			catch (Exception e){}
			return result;
		}
		
		protected void handleTwitterResult(Object[] result)
		{
			if (result != null && result.length > 0 && result[0].equals("success"))
			{
				Editor editor = preferences.edit();
				editor.putBoolean("twitter_status",selected);
				editor.commit();
				postToTwitter = selected;
			}else if(result.length > 1 && result[1] != null && result[1] instanceof String && ((String)result[1]).trim().length() >0){
				Toast.makeText(getApplicationContext(), ((String)result[1]), Toast.LENGTH_SHORT).show();
			}
			updateTwitterButton();
			
			findViewById(R.id.share_tw).setClickable(true);
			findViewById(R.id.share_tw_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.tw_progress).setVisibility(View.GONE);
		}
	}
	/**
	 * onPreExecute marks isPosting, shows a spinner in place of the label and disables the button.
	 * The background step sends the subzone and both flags, and onPostExecute restores the button.
	 */
	private class ExpertShareTask extends AsyncTask<Void, Void, Object[]>
	{
		
		@Override
		protected Object[] doInBackground(Void... params)
		{
			return sendExpertShare(params);
		}
		
		@Override
		protected void onPostExecute(Object[] result)
		{
			handleExpertShareResult(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			isPosting = true;
			findViewById(R.id.post_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.post_text).setVisibility(View.GONE);
			findViewById(R.id.expert_share_button).setEnabled(false);
			super.onPreExecute();
		}
		
		protected Object[] sendExpertShare(Void... params)
		{
            FormBody.Builder requestParams = new FormBody.Builder();
            // The flags are read at send time, so the request uses whatever toggle state was
            // current when the task started running.
            requestParams.add("subzone_id",""+subzoneId);
            requestParams.add("fb_flag",postToFacebook ? "1" : "0");
            requestParams.add("twitter_flag",postToTwitter ? "1" : "0");
          
			Object[] result = { "failed", getResources().getString(R.string.could_not_connect) };
			try
			{
				// Uses the same default-failure pattern as the preference tasks: an exception
				// leaves the "failed" result with the could-not-connect message.
				result = ApiClient.executeAction(ApiConfig.getBaseUrl()+"shareexpertstory.json?",  requestParams.build(), "social preference", getApplicationContext());
			}
			catch (Exception e){}
			return result;
		}
		
		protected void handleExpertShareResult(Object[] result)
		{
			// Reset before the outcome is checked, so the user can retry after a failure.
			isPosting  = false;
			findViewById(R.id.post_progress).setVisibility(View.GONE);
			findViewById(R.id.post_text).setVisibility(View.VISIBLE);
			findViewById(R.id.expert_share_button).setEnabled(true);
			if (result != null && result.length > 0 && result[0].equals("success"))
			{
				// Success closes the dialog with the fade transition from onBackPressed.
				onBackPressed();
			}else if(result[1] != null && ((String)result[1]).trim().length() >0){
				Toast.makeText(getApplicationContext(), ((String)result[1]), Toast.LENGTH_SHORT).show();
				
			}
		}
	}
	
	/**
	 * Handles the result of the Facebook connect flows started with CheckinTask. For status 1,
	 * each flag present in the bundle ("1" means true) updates its field, and all changes are
	 * committed together before the toggle is redrawn. Any other status turns posting off and
	 * toasts the bundle's message, or a no-internet text when there is none.
	 */
	@Override
	public void onShareResult(Bundle data)
	{

		if (data.getInt("status") == 1)
		{
			Editor editor = preferences.edit();
			if (data.containsKey("facebookConnectFlag"))
			{
				facebookConnected = data.getString("facebookConnectFlag").equals( "1");
				editor.putBoolean("facebook_connect_flag", facebookConnected);
			}
			if (data.containsKey("postToFacebookFlag"))
			{
				postToFacebook = data.getString("postToFacebookFlag").equals("1");
				if(postToFacebook){
					// Permission is only ever raised here; a "0" flag leaves the stored permission
					// unchanged.
					facebookPostPermission = true;
					editor.putBoolean("facebook_post_permission", facebookPostPermission);
				}
				editor.putBoolean("post_to_facebook_flag", postToFacebook);
			}
			editor.commit();
			updateFacebookButton();
			
		}else{
			
			
			//Invalidate Facebook Data
			postToFacebook = false;
			if(data.getString("message")!=null){
				Toast.makeText(getApplicationContext(), data.getString("message"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
			}
		}
		
		// Restores the Facebook toggle after either outcome, undoing the spinner set by the click
		// handler.
		findViewById(R.id.share_fb).setClickable(true);
		findViewById(R.id.share_fb_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.fb_progress).setVisibility(View.GONE);
	}
	
	/**
	 * For the Twitter request code, RESULT_OK marks Twitter as connected and selected, and any
	 * other result only deselects it. These changes are held in memory and not written to
	 * preferences here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == twitterRequestCode)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				postToTwitter = true;
				twitterConnected = true;
			}else{
				postToTwitter = false;
			}
			updateTwitterButton();
		}else{
			// All other request codes go to the active Facebook session, and any exception from
			// that call is swallowed.
			try{
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}catch(Exception e){}
		}
	}
	
	/**
	 * Finishes with a fast fade instead of the default exit animation. The root tap and a
	 * successful share also close the dialog through this method.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.no_anim,  R.anim.fade_out_fast);
	}
}
