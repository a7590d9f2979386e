/*
 * Verifies the emailed signup code. onCreate builds a network-info query suffix from preferences,
 * sizes the header and code views as fractions of the screen width, and reads access_token and
 * email from the intent extras. The submit button and the keyboard's done action both call
 * verifyCode, which posts the code and token on a new thread while a progress dialog is shown. The
 * worker parses the XML reply into instance fields. Its finally block then posts one runnable to
 * the UI thread: either one that stores the profile in preferences and finishes with RESULT_OK, or
 * one that shows an error toast. Resending goes through ResendEmailTask, and the resending flag
 * blocks repeat taps until the reply arrives.
 */
package com.application.zomato.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ApiClient;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.util.TextUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SignupConfirm extends ZBaseAppCompactActivity
{
	private SharedPreferences prefs;
	/**
	 * Starts empty, so the request URLs can still be built if encoding fails in onCreate.
	 */
	private String networkParams = "";
	private ProgressDialog progressDialog;

	private String email;
	private String accessToken;

	/**
	 * These profile fields are written by the verification thread and read later by
	 * saveUserRunnable on the UI thread, after runOnUiThread hands over.
	 */
	private int userId;
	private String username = "";
	private int numReviews = 0;
	private int numFollowers = 0;
	private String thumbUrl = "";
	private String foodieLevel = "";
	private String foodieColor = "";
	private String token;

	private String errorMessage;

	/**
	 * True while a resend request is in flight; resendEmail ignores taps until showResendResult
	 * clears it.
	 */
	private boolean resending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup_confirmation);

		prefs = AppPrefs.getPreferences();
		try
		{
			// Produces a suffix like
			// &network_name=…&network_id=…&network_type=…&network_roaming=false. Missing
			// preferences become "undefined", or false for roaming; only the name and id are
			// URL-encoded.
			networkParams = "&network_name=" + URLEncoder.encode(prefs.getString("network_name", "undefined"), "UTF-8") + "&network_id=" + URLEncoder.encode(prefs.getString("network_id", "undefined"), "UTF-8") + "&network_type=" + prefs.getString("network_type", "undefined") + "&network_roaming=" + prefs.getBoolean("network_roaming", false);
		}

		catch (UnsupportedEncodingException e)
		{
			CrashReporter.logException(e);
		}

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The header is 3/20 of the screen width tall, for example 162 px on a 1080 px wide
		// screen.
		findViewById(R.id.header_signup_confirm).getLayoutParams().height = screenWidth * 3 / 20;
		((TextView) findViewById(R.id.header_text)).setText(getResources().getString(R.string.verify_your_email));
		findViewById(R.id.header_button_left).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
		((TextView) findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
		View codeView = findViewById(R.id.code);
		// The code field is a quarter of the width wide and 9/80 of it tall, for example 270 × 121
		// px at 1080 px because integer division truncates 121.5.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth / 4, screenWidth * 9 / 80);
		codeView.setLayoutParams(param);
		((LinearLayout.LayoutParams) codeView.getLayoutParams()).setMargins(0, 0, screenWidth / 40, 0);
		findViewById(R.id.submit).getLayoutParams().width = screenWidth / 6;
		findViewById(R.id.thank_you).setPadding(screenWidth / 20, screenWidth * 9 / 80, screenWidth / 20, 0);
		findViewById(R.id.code_container).setPadding(screenWidth / 20, screenWidth / 20, screenWidth / 20, screenWidth / 10);
		findViewById(R.id.check_inbox).setPadding(screenWidth / 20, screenWidth / 10, screenWidth / 20, 0);
		findViewById(R.id.check_spam_folder).setPadding(screenWidth / 20, screenWidth / 20, screenWidth / 20, screenWidth / 20);
		findViewById(R.id.blank_scroll).getLayoutParams().height = screenWidth / 2;
		// The access token is needed by both verify and resend; without the extra it stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.get("access_token") != null)
			{
				accessToken = extras.getString("access_token");
			}
			if (extras.getString("email") != null)
			{
				email = extras.getString("email");
			}
		}

		findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		((ScrollView) findViewById(R.id.auto_resize_scroll)).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every touch, so the user cannot drag this scroll view.
				return true;
			}

		});

		((EditText) findViewById(R.id.code)).setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// The done key hides the keyboard, using the action's view or main_root when that
				// view is null, then submits exactly like the button.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Hide Keyboard on action done
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (v != null)
					{
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						v.clearFocus();
					}
					else
						imm.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
					submit(findViewById(R.id.code));
					handled = true;
				}
				return handled;
			}
		});
	}

	public void submit(View v)
	{
		try
		{
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			CrashReporter.logException(e);
		}

		verifyCode(((EditText) findViewById(R.id.code)).getText().toString(), accessToken);
	}

	@SuppressWarnings("deprecation")
	private void verifyCode(final String code, final String accessToken)
	{
		final Runnable runnable = new Runnable()
		{
			public void run()
			{
				boolean success = false;
				// userId is reset to 0 before every attempt, so a failed attempt never leaves an
				// earlier id behind.
				userId = 0;
				try
				{
					String url = ApiConfig.getBaseUrl() + "verify.xml?" + NetworkUtils.getLanguageParams() + networkParams;

					FormBody.Builder builder = new FormBody.Builder();
					builder.add("code", code);
					builder.add("access_token", accessToken);

					InputStream is = NetworkUtils.getResponseStream(ApiClient.sendRequest(url, builder.build(), SignupConfirm.this));
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
					Element root = doc.getDocumentElement();
					Element temp;
					// The text of the first status element is read; anything other than "success"
					// (any letter case) takes the message element as the error text.
					String s_status = ((Element) root.getElementsByTagName("status").item(0)).getFirstChild().getNodeValue();
					if (!s_status.equalsIgnoreCase("success"))
					{
						temp = (Element) root.getElementsByTagName("message").item(0);
						errorMessage = temp.getFirstChild().getNodeValue();
					}
					else
					{
						success = true;
						temp = (Element) root.getElementsByTagName("user_id").item(0);
						userId = Integer.parseInt(temp.getFirstChild().getNodeValue());

						temp = (Element) root.getElementsByTagName("name").item(0);
						username = temp.getFirstChild().getNodeValue();
						username = TextUtils2.fromHtmlToText(username);

						temp = (Element) root.getElementsByTagName("no_of_reviews").item(0);
						numReviews = Integer.parseInt(temp.getFirstChild().getNodeValue());

						temp = (Element) root.getElementsByTagName("no_of_followers").item(0);
						numFollowers = Integer.parseInt(temp.getFirstChild().getNodeValue());

						temp = (Element) root.getElementsByTagName("foodie_level").item(0);
						foodieLevel = temp.getFirstChild().getNodeValue();

						temp = (Element) root.getElementsByTagName("foodie_color").item(0);
						foodieColor = temp.getFirstChild().getNodeValue();

						temp = (Element) root.getElementsByTagName("thumb").item(0);
						thumbUrl = temp.getFirstChild().getNodeValue();

						temp = (Element) root.getElementsByTagName("access_token").item(0);
						token = temp.getFirstChild().getNodeValue();
					}
				}

				catch (UnsupportedEncodingException e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.server_error);
				}

				catch (ConnectException e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.could_not_connect);
				}

				catch (IOException e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.could_not_connect);
				}

				catch (ParserConfigurationException e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.server_error);
				}

				catch (SAXException e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.server_error);
				}

				catch (Exception e)
				{
					CrashReporter.logException(e);
					errorMessage = getResources().getString(R.string.server_error);
				}

				finally
				{
					// The finally block always posts exactly one runnable, and both runnables
					// dismiss the progress dialog.
					if (success)
						runOnUiThread(saveUserRunnable);
					else
					{
						runOnUiThread(errorToastRunnable);
					}
				}
			}
		};

		// The dialog is created before the thread starts, so it exists by the time either runnable
		// dismisses it.
		progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.verifying_code), true);

		Thread thread = new Thread(null, runnable, "ZomatoSignUpConfirm");
		thread.start();
	}

	/**
	 * Saves the verified profile with a synchronous commit. The email comes from the intent; the
	 * stored access_token is the new token from the reply, not the one that was sent.
	 */
	private Runnable saveUserRunnable = new Runnable()
	{
		public void run()
		{
			progressDialog.dismiss();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("uid", userId);
			editor.putString("email", email);
			editor.putString("username", username);
			editor.putInt("numReviews", numReviews);
			editor.putInt("numFollowers", numFollowers);
			editor.putString("thumbUrl", thumbUrl);
			editor.putString("foodieLevel", foodieLevel);
			editor.putString("foodieColor", foodieColor);
			editor.putString("access_token", token);
			editor.commit();

			setResult(RESULT_OK);
			finish();
		}
	};

	private Runnable errorToastRunnable = new Runnable()
	{
		public void run()
		{
			progressDialog.dismiss();
			// Falls back to enter_code_again when no error text was set.
			if (errorMessage == null || errorMessage.length() == 0)
				errorMessage = getResources().getString(R.string.enter_code_again);
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	};

	public void goBack(View v)
	{
		onBackPressed();
	}

	public void resendEmail(View v)
	{
		if (resending == false)
		{
			resending = true;
			((TextView) findViewById(R.id.resend_email)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
			new ResendEmailTask().execute();
		}
	}

	private class ResendEmailTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params)
		{
			return requestResend(params);
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			showResendResult(result);
		}

		/**
		 * Returns {status, message} from the XML reply, or null on any failure; an IOException is
		 * swallowed without logging.
		 */
		protected String[] requestResend(Void... params)
		{
			String status, message;
			String url = ApiConfig.getBaseUrl() + "resend_verification_code.xml?" + NetworkUtils.getLanguageParams() + networkParams;
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("access_token", accessToken);

			try
			{
				InputStream is = NetworkUtils.getResponseStream(ApiClient.sendRequest(url, builder.build(), SignupConfirm.this));
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
				Element root = doc.getDocumentElement();
				status = ((Element) root.getElementsByTagName("status").item(0)).getFirstChild().getNodeValue();
				message = ((Element) root.getElementsByTagName("message").item(0)).getFirstChild().getNodeValue();
				return new String[] { status, message };
			}

			catch (IOException e)
			{
			}

			catch (Exception e)
			{
				CrashReporter.logException(e);
			}

			return null;
		}

		protected void showResendResult(String[] result)
		{
			// A null result shows the generic error; otherwise the server message is shown
			// whatever the status was.
			if (result == null)
				Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
			else
			{
				Toast.makeText(getApplicationContext(), result[1], Toast.LENGTH_LONG).show();
			}
			// Clears the flag and restores the link color so the user can resend again.
			resending = false;
			((TextView) findViewById(R.id.resend_email)).setTextColor(getResources().getColor(R.color.z_red_feedback));
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 9979 finishes this screen with RESULT_OK, whatever
		// resultCode came back.
		if (requestCode == 9979)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
