/*
 * Collects a phone number, sends it to the server as an SMS verification request, and moves to the
 * next step based on the reply. onActivityCreated reads the restaurant id, country id, ISD code
 * and display flags from the arguments, then calls fillInfo to wire up the input field, the verify
 * button and the login button; the country id survives recreation through onSaveInstanceState.
 * VerifyPhone posts the number on a thread pool and, in onPostExecute, either tells
 * PhoneVerificationActivity the number is verified, replaces this fragment with
 * CheckPhoneVerificationFragment carrying the request details in the shared arguments bundle, or
 * shows an error. When the user logs in from here, a listener sets a flag that onResume turns into
 * a GetUserInfo fetch.
 */
package com.library.zomato.ordering.order;

import okhttp3.Response;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.OrderPrerequisites;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.ZCountryISDCode;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.Helpers.CountryHelper;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class PhoneVerificationFragment extends ZomatoFragment {

	/**
	 * REQUEST_CODE_SELECT_COUNTRY is matched in onActivityResult; width is the display width in
	 * pixels, used to scale the flag drawable.
	 */
	int REQUEST_CODE_SELECT_COUNTRY, width;
    /**
     * Read from the "uid" preference, 0 when the key is absent.
     */
    int browserId;
	TextView mCountryCode;
	int mCountryId, resId, mCountryISDCode;

	EditText mPhoneNumber;
	/**
	 * Set by the login listener, possibly while the fragment is in the background; onResume
	 * consumes and clears it, so the user fetch runs once per login.
	 */
	boolean mUserLoggedInCallbackReceived;
	
	/**
	 * mDisplayNo prefills the field from the saved "phone" preference; mIVRVerificationFlag is
	 * only forwarded unchanged to the next fragment.
	 */
	private boolean mDisplayNo, mIVRVerificationFlag;
	private LoginListener mUserLoggedInCallBack;
	private View mGetView;
	private Bundle mBundle;
	private Activity mActivity;
	private ZLoaderButton mVerifyButton;
	private OrderSDK zapp;
    SharedPreferences prefs; 
    LayoutInflater vi;

	
	public PhoneVerificationFragment() {
		mUserLoggedInCallbackReceived = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		View view = inflater.inflate(R.layout.ordering_phone_verification, container, false);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
        // Saved so that a country picked through onActivityResult survives recreation;
        // onActivityCreated lets this value override the argument.
        outState.putInt("country_id", mCountryId);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGetView = getView();
		// The same bundle is later filled with the request details by VerifyPhone and handed to
		// CheckPhoneVerificationFragment.
		mBundle = getArguments();
		zapp = OrderSDK.getInstance();
		mActivity = getActivity();
        prefs = mActivity.getApplicationContext().getSharedPreferences(
                "application_settings", Context.MODE_PRIVATE);
        browserId = prefs.getInt("uid", 0); 
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();

		if (mBundle != null)
	    {
			mCountryId = mBundle.getInt("country_id");
			resId = mBundle.getInt("res_id");
			mCountryISDCode = mBundle.getInt("country_isd_code");
			mDisplayNo = mBundle.getBoolean("display_phone_no",false);
			mIVRVerificationFlag = mBundle.getBoolean("ivr_verification_flag", false);
	    }
	    
		// A listener is registered only when nobody is logged in; an already logged-in user never
		// triggers GetUserInfo from here.
		if ( !ZUtil.isUserLoggedIn(mActivity) )
		{
			setUpUserLoggedInCallBack(); 
		}

		// Order matters: arguments first, then saved state overrides them, then the clamp below
		// applies to whichever value won.
		if ( savedInstanceState != null && savedInstanceState.containsKey("country_id"))
			mCountryId = savedInstanceState.getInt("country_id", 1);

		// Any id below 1, including the 0 that getInt returns for a missing argument, falls back
		// to 1, so the flag lookup always gets a positive id.
		if ( mCountryId < 1 )
			mCountryId = 1;
		
		setupActionBar();
        vi = LayoutInflater.from(mActivity.getApplicationContext());
		// fillInfo reads mGetView, prefs, mCountryISDCode and width, so it must run after they are
		// set above.
		fillInfo();

		AnalyticsTracker.sendEvent(
    			JEvent.builder()
    			.eventName("PhoneNumberVerificationPageView")
    			.data1(String.valueOf(resId))
    			.build()
    			);
	}
	

	private void setupActionBar() {
		ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.verfication), mActivity);
	}

	/**
	 * The listener only raises a flag; the network fetch and view changes are deferred to
	 * onResume, when the fragment is active again.
	 */
	private void setUpUserLoggedInCallBack() {
		mUserLoggedInCallBack = new LoginListener() {

			@Override
			public void userHasLoggedIn() {
				mUserLoggedInCallbackReceived = true;
			}

		};
		LoginManager.addLoginListener(mUserLoggedInCallBack);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: the user taps login, the login flow finishes and the listener sets the flag; on
		// return, onResume starts GetUserInfo and resets the flag to false.
		if (mUserLoggedInCallbackReceived) {
            GetUserInfo mGetUserInfo = new GetUserInfo();
            mGetUserInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			mUserLoggedInCallbackReceived = false;
		}
	}
	
	/**
	 * Looks the button up each time instead of using the field, because fillInfo calls this before
	 * it assigns mVerifyButton. Green with white text when a number is present, grey otherwise.
	 */
	private void setVerifyButtonUI(boolean phoneEntered)
	{
		ZLoaderButton mVerifyButton = (ZLoaderButton) mGetView.findViewById(R.id.verify_button);
		if(phoneEntered)
		{
			mVerifyButton.setButtonCustomColor(mActivity.getResources().getColor(R.color.color_green));
			mVerifyButton.setButtonTextColor(mActivity.getResources().getColor(R.color.color_white));
		}
		else
		{
			mVerifyButton.setButtonCustomColor(mActivity.getResources().getColor(R.color.color_separator_background_grey));
			mVerifyButton.setButtonTextColor(mActivity.getResources().getColor(R.color.color_darkest_grey));
		}
	
	}

	private void fillInfo() {

		mPhoneNumber = (EditText) mGetView.findViewById(R.id.phone_number);
		
		if ( mDisplayNo )
		{
			// The cursor is placed after the prefilled number; an empty preference gives position
			// 0 and the grey button.
			mPhoneNumber.setText(prefs.getString("phone", ""));
			int position = 0;
			if (mPhoneNumber.getText() != null)
				position = mPhoneNumber.getText().toString().length();
			mPhoneNumber.setSelection(position);

			if (mPhoneNumber.getText() != null && mPhoneNumber.getText().toString().length() > 0) {
				setVerifyButtonUI(true);
			} else {
				setVerifyButtonUI(false);
			}
		}
	
		mPhoneNumber.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        // Trimmed, so whitespace-only input keeps the grey style, matching the check in
		        // the verify click handler.
		        if ( s.toString().trim().length() > 0 )
				{
					setVerifyButtonUI(true);
		        } else
		        {
					setVerifyButtonUI(false);
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void afterTextChanged(Editable s) {}
	    });

		mCountryCode = (TextView) mGetView.findViewById(R.id.phone_country_code);
		// Shows "+" followed by the ISD code from the arguments, e.g. 44 gives "+44"; the flag is
		// added to the same view by displayISDCodeAndFlag.
		mCountryCode.setText("+" + mCountryISDCode);
		
		displayISDCodeAndFlag();

		mVerifyButton = (ZLoaderButton) mGetView.findViewById(R.id.verify_button);
		mVerifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Blank input does nothing. The untrimmed text and the country id as a string are
				// passed to VerifyPhone, which parses the id back into an int.
				if (mPhoneNumber.getText() != null
						&& mPhoneNumber.getText().toString().trim().length() > 0) {
					VerifyPhone mVerifyPhone = new VerifyPhone(); 
					mVerifyPhone.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPhoneNumber.getText().toString(), String.valueOf(mCountryId));
					ViewUtils.hideKeyboard(mActivity);
					
				}
			}
		});
		
		// Login is started only for a logged-out user; its outcome reaches this fragment through
		// the listener and onResume.
		mGetView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!ZUtil.isUserLoggedIn(mActivity))
				{
					Bundle bundle = new Bundle();
					bundle.putString("source", "PhoneVerification");
					OrderSDK.getInstance().initiateLogin(mActivity,bundle);
				}
				
				
			}
		});
        // Shows the keyboard for the phone number field after a short delay
        try {

            // The Handler is created on the UI thread, so the runnable runs there 400 ms later,
            // after the current setup has finished; failures while scheduling are logged, not
            // thrown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mPhoneNumber, InputMethodManager.SHOW_FORCED);
                }
            }, 400);


        }catch (Exception e){
            CrashReporter.logException(e);
        }
	}

	// Shows the flag of the selected country next to the ISD code
	private void displayISDCodeAndFlag()
    {
        // The task only copies the id in the background; the flag is loaded and applied in
        // onPostExecute on the UI thread.
        Integer[] params = {mCountryId};
        getCountryISDCodeFromAssests mgetCountryISDCodeFromAssests = new getCountryISDCodeFromAssests();
        mgetCountryISDCodeFromAssests.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    public boolean onBackPressed()
    {
        hideKeyBoard();
        // Hides the keyboard and returns false, so the press is not reported as handled here.
        return false;
    }
    private void hideKeyBoard(){
        try {

            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mGetView.getRootView().getWindowToken(), 0);

        }
        catch (Exception e){
            CrashReporter.logException(e);
        }

    }
	@Override
	public boolean onFragmentResult(Bundle data) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a reply carrying action "select_country" and a country_id changes the country and
		// redraws the flag; super is called only when the request code matches and data is
		// non-null.
		if (requestCode == REQUEST_CODE_SELECT_COUNTRY && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.containsKey("action")
					&& extras.getString("action").equals("select_country")
					&& extras.containsKey("country_id")) {
				mCountryId = extras.getInt("country_id");
                displayISDCodeAndFlag();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/* get all user info - address  */
	private class GetUserInfo extends AsyncTask<Void, Void, Void>
	{
        /**
         * Pre-initialised so the field is non-null if the request throws before assignment.
         */
        OrderPrerequisites orderPrerequisites = new OrderPrerequisites();

		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... p)
		{
			try
			{
                // Built as base URL, path and res_id, then language params, then location.
                // Example: lat 0.0 and lon 0.0 add no location params; any nonzero coordinate adds
                // both.
                String url = ApiClient.getBaseUrl() + "order/address/get_user_addresses_with_subzones.json?res_id=" + resId;
				ZUtil.ZLog("url", url);
                url += NetworkUtils.getLanguageParams();

                if (zapp.lat != 0.0 || zapp.lon != 0.0)
                    url += "&lat=" + zapp.lat + "&lon=" + zapp.lon;

                
                // Any exception is logged and swallowed, leaving whatever object the field held.
                orderPrerequisites = (OrderPrerequisites) RequestWrapper.RequestHttp(url, "ORDER_PREREQUISITES", RequestWrapper.TEMP);
			}
			catch (Exception e)
			{
				CrashReporter.logException(e);
			}
			return null;
		}


        @Override
		protected void onPostExecute(Void result)
		{
			try
			{
                // isAdded guards against the task finishing after the fragment was detached.
                if ( isAdded() && orderPrerequisites != null && orderPrerequisites.getUser() != null)
				{
                    User user = orderPrerequisites.getUser();
                    
                    // An already verified account ends the flow at once with the account's phone
                    // and current country id; otherwise the login prompt is hidden and the field
                    // is cleared and focused for a new number. The cast assumes the host is
                    // PhoneVerificationActivity.
                    if ( user.isPhoneVerified() ) {
                    	((PhoneVerificationActivity) mActivity).verificationComplete(user.get_phone() , mCountryId+"");
                    }
                    else
                    {
						mGetView.findViewById(R.id.login_container).setVisibility(View.GONE);
                        mPhoneNumber.setText("");
                        mPhoneNumber.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
                    }
                    
				}
			}
			catch (Exception e)
			{
				CrashReporter.logException(e);
			}
		}
	}
	
	// Loads the flag drawable for the country id and shows it beside the code
    private class getCountryISDCodeFromAssests extends AsyncTask<Integer, Void, Void> {

        ArrayList<ZCountryISDCode> countries = new ArrayList<ZCountryISDCode>();
        int countryId;
        int requiredCountryISDCode;

        @Override
        protected Void doInBackground(Integer... params) {
            countryId = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Flag bounds scale with screen width: width 1080 gives 81 by 54 pixels and padding
            // 13. With no flag, the drawable and padding are cleared so a previous country's flag
            // does not remain.
            Drawable flag = CountryHelper.getCountryFlag(mActivity, countryId);
            if (flag != null) {
                flag.setBounds(0, 0, width*3/40, width/20);
                mCountryCode.setCompoundDrawables(flag, null, null, null);
                mCountryCode.setCompoundDrawablePadding(width/80);
            } else {
                mCountryCode.setCompoundDrawablePadding(0);
                mCountryCode.setCompoundDrawables(null, null, null, null);
            }
        }

    }

	private class VerifyPhone extends AsyncTask<String, Void, String[]>
	{
		/**
		 * Written in doInBackground and read in onPostExecute; statusCode and showLogin stay 0
		 * when the reply lacks those keys.
		 */
		int countryId;
		int requestId;
		String phone = "",  verificationCode;
		int statusCode = 0, showLogin;

		protected void onPreExecute()
		{
			// Hides any login prompt left from an earlier failure and shows the loader; the loader
			// is hidden at the end of onPostExecute only when the fragment is still attached.
			mGetView.findViewById(R.id.login_container).setVisibility(View.GONE);
			mVerifyButton.showLoader();
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(String... params)
		{
			// Slots are status and message; the "failed" default means any network or parse error
			// ends in the failure branch with the generic message.
			String str[] = { "failed", "", "" };
			try
			{
				String url = ApiClient.getBaseUrl()+"order/number_verification/verify_phone.json?" + NetworkUtils.getLanguageParams();
				ZUtil.ZLog("url", url);
				FormBody.Builder rpb = new FormBody.Builder();
				phone = params[0];
				countryId = Integer.parseInt(params[1]);
				rpb.add("verification_type", "sms");
				rpb.add("phone", params[0]);
				rpb.add("country_id", params[1]);
				rpb.add("res_id", String.valueOf(resId));
				ZUtil.ZLog("param1", params[0]);
				ZUtil.ZLog("param2", params[1]);
				ZUtil.ZLog("param3", String.valueOf(resId));

				
				FormBody requestParams = rpb.build();
				Response inputStream = PostWrapper.getPostResponse(url, requestParams, getActivity());
				InputStream stream = NetworkUtils.getResponseStream(inputStream);
				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(new InputStreamReader(
							stream, "UTF-8"));
					StringBuilder builder = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						builder.append(line);
					}

					// The body is joined into one string, dropping line breaks, and fields are
					// read by key from the nested "response" object; unknown keys are ignored.
					// getJSONObject throws when "response" is missing, and the inner catch then
					// keeps the defaults.
					JSONObject respObject = new JSONObject(builder.toString());
					JSONObject responseObj = null;
					if (respObject.getJSONObject("response") != null)
					{
						responseObj = respObject.getJSONObject("response");
						Iterator<String> keys = responseObj.keys();
						while (keys.hasNext())
						{
							String key = keys.next();
							if (key.equals("status"))
							{
								str[0] = responseObj.getString("status");
							} else if (key.equals("message"))
							{
								str[1] = responseObj.getString("message");
							} else if (key.equals("request_id"))
							{
                                requestId = responseObj.getInt("request_id");
							} else if (key.equals("verification_code")) {
							    verificationCode = responseObj.getString("verification_code");
                            } else if (key.equals("code")) {
								statusCode = responseObj.getInt("code");
							} else if ( key.equals("show_login")) {
								showLogin = responseObj.getInt("show_login");
							}
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, because the inner catch completes
				// normally.
				try
				{
					stream.close();
				}catch (Exception e)
                {
                    CrashReporter.logException(e);
                }
			} catch (Exception e)
			{
                CrashReporter.logException(e);
			}
			return str;
		}

		public void onPostExecute(String[] result)
		{
			// Skips all UI work when the fragment is detached or the activity is closing.
			if (isAdded() && !mActivity.isFinishing())
			{
				try
				{
					// Three outcomes: success with code 1 means already verified, success with any
					// other code moves to code entry, and anything else shows an error.
					if (result[0].equals("success"))
					{
						if (statusCode == 1) {  //verification complete from the server
								final String message;
				                // The server message is preferred; an empty one falls back to the
				                // phone_verified string.
				                if (result.length > 0
				                        && result[1].length() > 0)
				                {
				                    message = result[1];
				                }
				                else
				                {
				                    message = getResources().getString(R.string.phone_verified);
				                }

				                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

			                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						        imm.hideSoftInputFromWindow(mPhoneNumber.getRootView().getWindowToken(), 0);
                    			
								((PhoneVerificationActivity) mActivity).verificationComplete(phone, "" + countryId);
						} else {
							// Request details go into the same arguments bundle, so the next
							// fragment also receives the original restaurant and country values.
							// The top back stack entry is popped before the container is replaced.
							mBundle.putInt("verification_request_id", requestId);
                            mBundle.putString("verification_code", verificationCode);
							mBundle.putString("verfication_phone", phone);
							mBundle.putString("verification_country_id", countryId + "");
							mBundle.putBoolean("ivr_verification_flag", mIVRVerificationFlag);
							CheckPhoneVerificationFragment nextFrag = new CheckPhoneVerificationFragment();
							nextFrag.setArguments(mBundle);
							getFragmentManager().popBackStackImmediate();
							getFragmentManager().beginTransaction().replace(R.id.fragment, nextFrag).commit();
						}
					} else
					{
						final String message;
						final String default_message = mActivity.getResources().getString(R.string.error_try_again);
						// A blank or missing server message falls back to error_try_again.
						if (result[1] != null && result[1].trim().length() > 0) {
							message = result[1];
						} else {
							message = default_message;
						}
						// A logged-out user with show_login 1 gets the inline prompt holding the
						// message and login button; everyone else gets a short toast.
						if ( !(ZUtil.isUserLoggedIn(mActivity)) && showLogin == 1) {
							hideKeyBoard();
							mGetView.findViewById(R.id.login_container).setVisibility(View.VISIBLE);
							((TextView)mGetView.findViewById(R.id.number_already_used_message)).setText(message);
						} else {
							Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
						}
						
					}
				} catch (Exception e)
				{
                    CrashReporter.logException(e);
				}
				// Runs even if the branch above threw, because that exception is caught before
				// this line.
				mVerifyButton.hideLoader();
			}
		}
	}
}
