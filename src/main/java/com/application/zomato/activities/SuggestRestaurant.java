/*
 * Collects a restaurant suggestion (name, locality, city, optional description, email) and posts
 * it as a form in the background. onCreate builds the form, fills in a stored email and prepares
 * one reusable result dialog with loading, success and failure panels. A shared text watcher shows
 * the submit button only while the four required fields are non-blank. Submitting reads the
 * fields, starts SuggestTask and shows the dialog in its loading state. onPostExecute then moves
 * the dialog to success, which closes both dialog and activity after two seconds, or to failure,
 * or dismisses it.
 */
package com.application.zomato.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.NetworkRequests;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SuggestRestaurant extends ZToolBarActivity{
	private ZomatoApp zomatoApp;
	private SharedPreferences preferences;

	private String restaurantName; //form parameter
	private String location; // form parameter
	private String cityName; //form parameter 
	private String description; //form parameter 
	/**
	 * Panels inside resultDialog; submitSuggestion and onPostExecute toggle their visibility to
	 * show the request's state.
	 */
	private LinearLayout successLayout, loadingLayout, failureLayout;
	private Dialog resultDialog;
	private boolean submitted = true;
	/**
	 * Single-thread scheduler whose only use is the delayed close in closeAfterDelay.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private int screenWidth;
	private TextView successSubtitle;
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_restaurant);
		
		zomatoApp = ZomatoApp.getInstance();
		preferences = AppPrefs.getPreferences();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setupActionBar();
		setupFormFields();
		
		// The dialog is built once per activity and reused for every submission, which is why
		// submitSuggestion resets the panel visibility each time.
		resultDialog = new Dialog(SuggestRestaurant.this, R.style.Dialog);
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDialog.setContentView(R.layout.resultdialog);
		
		successLayout = (LinearLayout)resultDialog.findViewById(R.id.Success);
		loadingLayout = (LinearLayout)resultDialog.findViewById(R.id.Loading);
		failureLayout = (LinearLayout)resultDialog.findViewById(R.id.Failure);
		successSubtitle = (TextView)resultDialog.findViewById(R.id.Success_Subtitle);
		failureLayout.setVisibility(View.GONE);

		// Besides focusing the name field, this pads the dialog's subtitles, so it must run after
		// those dialog views are looked up above.
		focusNameField();
		
		successLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();

			}
		});
		
		failureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
				
			}
		});
		
		
		findViewById(R.id.submit_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proceed(v);
				
			}
		});
		
		
	}

	/**
	 * Only the home icon container triggers back navigation; clicks from any other view id are
	 * ignored.
	 */
	public void actionBarSelected(View v) {
		switch(v.getId()) {
			case R.id.home_icon_container:
				onBackPressed();
				break;
		}
	}
	
	private void setupFormFields(){
		ZTextView nametitle = (ZTextView)findViewById(R.id.suggest_name_title);
		ZTextView locationtitle = (ZTextView)findViewById(R.id.suggest_location_title);
		ZTextView citytitle = (ZTextView)findViewById(R.id.suggest_city_title);
		ZTextView descriptiontitle = (ZTextView)findViewById(R.id.suggest_description_title);
		ZTextView emailtitle = (ZTextView) findViewById(R.id.suggest_restaurant_email_text);

		ZEditText namefield = (ZEditText) findViewById(R.id.suggest_name);
		ZEditText locationfield = (ZEditText)findViewById(R.id.suggest_location);
		ZEditText cityfield = (ZEditText)findViewById(R.id.suggest_city);
		ZEditText descriptionfield = (ZEditText)findViewById(R.id.suggest_description);
		ZEditText emailField = (ZEditText)findViewById(R.id.suggest_restaurant_email_edittext);

		// The description box is a quarter of the screen width tall, e.g. 270 px at 1080.
		descriptionfield.getLayoutParams().height = screenWidth/4;
		
		// One watcher serves the four required fields; any edit re-evaluates submit visibility.
		// Description is not watched because it is optional.
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				createBackListener();				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};

		// The stored email is filled in before the watcher is attached, so this setText does not
		// trigger createBackListener.
		if(!TextUtils2.isNullOrBlank(preferences.getString("email", "")))
			emailField.setText(preferences.getString("email", ""));
		
		namefield.addTextChangedListener(watcher);
		locationfield.addTextChangedListener(watcher);
		cityfield.addTextChangedListener(watcher);
		emailField.addTextChangedListener(watcher);

		// Each required label is built as label text, a space, then the red asterisk; the same
		// span object is reused in all four concatenations.
		SpannableString ss1=  new SpannableString(getResources().getString(R.string.suggest_name_edit));
		
		// red asterisk marking a required field
		Spannable span = new SpannableString("*");
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.z_red_feedback)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		SpannableString ss2=  new SpannableString(getResources().getString(R.string.consumer_locality));
		SpannableString ss3=  new SpannableString(getResources().getString(R.string.suggest_city_edit));
		SpannableString ss5 = new SpannableString(ResourceUtils.getString(R.string.email));

		nametitle.setText(TextUtils.concat(ss1, " ", span));
		locationtitle.setText(TextUtils.concat(ss2, " ", span));
		citytitle.setText(TextUtils.concat(ss3, " ", span));
		emailtitle.setText(TextUtils.concat(ss5, " ", span));
	}
	
	private void setupActionBar() {
		showTitleWithIconAction(ResourceUtils.getString(R.string.drawer_home_string), false, 1 ,new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(v);
			}
		});
	}
	
	/**
	 * Focus is requested at once, while the keyboard request is posted to run 100 ms later on the
	 * field's handler.
	 */
	private void focusNameField(){
		successSubtitle.setPadding(screenWidth/20, 0, screenWidth/20, 0);
		failureLayout.findViewById(R.id.Failure_Subtitle).setPadding(screenWidth/20, 0, screenWidth/20, 0);

		final EditText namedittext = (EditText) findViewById(R.id.suggest_name);
		namedittext.setFocusable(true);
		namedittext.setFocusableInTouchMode(true);
		namedittext.requestFocus();
		namedittext.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = 
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(namedittext, 0);
			}
		}, 100);
	}
	
	/**
	 * If nothing has focus, getCurrentFocus returns null. The resulting exception is caught and
	 * logged, so submission still goes ahead.
	 */
	public void proceed(View view){
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); // hide virtual keyboard
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		
		submitSuggestion();
	}
	
	/**
	 * Lengths are measured after trimming, so a field holding only spaces counts as empty. For
	 * example, a city of "  " hides the submit button.
	 */
	public void createBackListener(){
		EditText namedittext = (EditText) findViewById(R.id.suggest_name);
		EditText locationedittext = (EditText) findViewById(R.id.suggest_location);
		EditText cityedittext = (EditText) findViewById(R.id.suggest_city);
		EditText emailField = (EditText)findViewById(R.id.suggest_restaurant_email_edittext);

		if(namedittext.getText().toString().trim().length() > 0
				&& locationedittext.getText().toString().trim().length() > 0
				&& cityedittext.getText().toString().trim().length() > 0
				&& emailField.getText().toString().trim().length() > 0)
			setSubmitVisible(true);
		else
			setSubmitVisible(false);
	}
	
	public void setSubmitVisible(boolean value){
		if(value)
			findViewById(R.id.submit_button).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.submit_button).setVisibility(View.GONE);
	}
	
	/**
	 * Values are read untrimmed. Only the description gets a null check, falling back to an empty
	 * string.
	 */
	public void submitSuggestion(){
		failureLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		restaurantName = ((EditText)findViewById(R.id.suggest_name)).getText().toString();
		location = ((EditText)findViewById(R.id.suggest_location)).getText().toString();
		cityName = ((TextView)findViewById(R.id.suggest_city)).getText().toString();
		email = ((EditText)findViewById(R.id.suggest_restaurant_email_edittext)).getText().toString();
		if(((EditText)findViewById(R.id.suggest_description)).getText() != null){
			description = ((EditText)findViewById(R.id.suggest_description)).getText().toString();
		}else
			description = "";
		
		// Values are passed by position; this order must match the params indices read in
		// doInBackground.
		new SuggestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {restaurantName, location, cityName, description, email});
		// The dialog appears right away in its loading state, before the request finishes.
		resultDialog.show();
	}
	
	public void goBack(View v){
		onBackPressed();
	}


	/**
	 * Hides the keyboard, logging any failure, then finishes directly without calling the
	 * superclass method.
	 */
	@Override
	public void onBackPressed() {
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); // hide virtual keyboard
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		finish();
	}
	
	/**
	 * Runs on the scheduler thread 2000 ms after a success, dismissing the dialog and then
	 * finishing the activity.
	 */
	void closeAfterDelay(){
		final Runnable closeDialog = new Runnable() {

			@Override
			public void run() {
				resultDialog.dismiss();
				finish();
			}
		};
		
		scheduler.schedule(closeDialog, 2000, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Stores the server reply in response during doInBackground, then reads it in onPostExecute to
	 * choose which dialog panel to show.
	 */
	private class SuggestTask extends AsyncTask<String, Void, Void> {
		Object[] response;
		String restaurantName, location , cityName, message , email;
		
		@Override
		protected Void doInBackground(String... params) {
			
			restaurantName = params[0];
			location = params[1];
			cityName = params[2];
			// A null description becomes an empty string, because OkHttp's FormBody.Builder.add
			// rejects null values.
			message = params[3]==null?"":params[3];
			email = params[4];
			
			try{
				FormBody.Builder paramsBuilder = new FormBody.Builder();
				// city_id comes from the app's current city, separate from the typed city_name.
				paramsBuilder.add("city_id", Integer.toString(zomatoApp.cityId));
				paramsBuilder.add("city_name", cityName);
				paramsBuilder.add("location", location);
				paramsBuilder.add("message", message);
				paramsBuilder.add("restaurant_name", restaurantName);
				paramsBuilder.add("email", email);
				
				ZomatoHelper.logInfo("post param", "userid = "+Integer.toString(preferences.getInt("uid", 0)));
				
				// The URL is the API base plus the endpoint plus language query parameters. Any
				// exception here leaves response null, which onPostExecute treats as failure.
				response = NetworkRequests.executeAction(ApiClient.getBaseUrl() + "suggest_restaurant.json?" + NetworkUtils.getLanguageParams(), 
						paramsBuilder.build(), "suggest restaurant", getApplicationContext());

			}catch(Exception e){CrashReporter.logException(e);} 

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With a null or empty response the dialog switches from loading to its failure layout.
			if (response != null && response.length > 0){
				try {
					// Succeeds only when the first element equals "success". Any other value
					// dismisses the dialog, and a toast appears only if the device has no network
					// connection.
					boolean status = response[0].equals("success")?true:false;
					ZomatoHelper.logInfo("FeedBack Result", "status : "+response[0]);
					loadingLayout.setVisibility(View.GONE);
					if(status){
						submitted = true;
						successLayout.setVisibility(View.VISIBLE);
						closeAfterDelay();
					}else{
						resultDialog.dismiss();
						if (!NetworkUtils.isNetworkConnected(getApplicationContext()))
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_connect), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			} else {
				// With a null or empty response, the dialog stays open, showing its failure panel
				// until it is tapped.
				loadingLayout.setVisibility(View.GONE);
				failureLayout.setVisibility(View.VISIBLE);
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Toolbar home goes through onBackPressed, so the keyboard is hidden before finishing. Every
	 * other item is passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		    case android.R.id.home:
				onBackPressed();
		    	break;
		    default:
		    	result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
