/*
 * Lets the user claim a handle. The toolbar's done action checks that the handle field is not
 * blank and asks for confirmation in a custom dialog. After confirmation, a translucent result
 * dialog opens in its loading state while VanityUrlTask posts the handle on the thread pool. The
 * task stores the reply's status and message in its fields, then switches the dialog to its
 * success or failure layout on the main thread. On success, a delayed job on the scheduler closes
 * the dialog and finishes with RESULT_OK and the handle under "vanity_url". On failure, the dialog
 * is only dismissed after two seconds, so the user stays on the screen and can retry.
 */
package com.application.zomato.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.FormBody;

import com.application.zomato.R;
import com.application.zomato.app.ApiClient;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiConfig;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SetVanityUrlActivity extends ZToolBarActivity
{
	private SharedPreferences prefs;

	/**
	 * Built once in onCreate and reused for every submission; its success, loading and failure
	 * layouts are toggled so that only one of them shows at a time.
	 */
	private Dialog resultDialog;
	private LinearLayout successLayout, loadingLayout, failureLayout;
	private TextView successSubtitle;

	/**
	 * One thread runs the two-second delayed close jobs from hasText and dismissDialogDelayed, one
	 * after another in the order they come due.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Screen size in pixels, used only to derive horizontal padding, for example 1080 / 20 = 54 px
	 * on a 1080 px wide screen.
	 */
	int screenWidth, screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_vanity_layout);

		prefs = AppPrefs.getPreferences();

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// The dialog and its child views must exist before createBackListener runs, because that
		// method pads successSubtitle and the failure subtitle.
		resultDialog = new Dialog(SetVanityUrlActivity.this, android.R.style.Theme_Translucent);
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDialog.setContentView(R.layout.resultdialog);

		successLayout = (LinearLayout) resultDialog.findViewById(R.id.Success);
		loadingLayout = (LinearLayout) resultDialog.findViewById(R.id.Loading);
		failureLayout = (LinearLayout) resultDialog.findViewById(R.id.Failure);

		successSubtitle = (TextView) resultDialog.findViewById(R.id.Success_Subtitle);

		failureLayout.setVisibility(View.GONE);

		createBackListener();
	}

	/**
	 * Installs the toolbar with its submit and back listeners and gives both dialog subtitles side
	 * padding of a twentieth of the screen width.
	 */
	public void createBackListener()
	{
		setupToolbar();

		successSubtitle.setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
		failureLayout.findViewById(R.id.Failure_Subtitle).setPadding(screenWidth / 20, 0, screenWidth / 20, 0);
	}

	private void setupToolbar()
	{
		showTextActionToolbar(ResourceUtils.getString(R.string.set_handle), ResourceUtils.getString(R.string.done), submitClickListener(), false, 1, true, backClickListener());
	}

	@NonNull
	private View.OnClickListener backClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				goBack(v);
			}
		};
	}

	@NonNull
	private View.OnClickListener submitClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Each test guards the next one; a handle made only of spaces does nothing, but a
				// non-blank handle is later sent untrimmed.
				if (findViewById(R.id.handle_edit_text) != null && ((EditText) findViewById(R.id.handle_edit_text)).getText() != null && ((EditText) findViewById(R.id.handle_edit_text)).getText().toString() != null && ((EditText) findViewById(R.id.handle_edit_text)).getText().toString().trim().length() > 0)
				{
					proceed(v);
				}
			}
		};
	}

	public void goBack(View v)
	{
		hideKeyboard();
		// The keyboard is hidden first so it does not stay open over the previous screen.
		onBackPressed();
	}

	private void hideKeyboard()
	{
		try
		{
			// getCurrentFocus is null when no view has focus, in which case nothing is hidden; any
			// other failure is logged and ignored.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			CrashReporter.logException(e);
		}

	}

	public void proceed(View v)
	{
		try
		{
			hideKeyboard();
			// The confirmation text includes the entered handle. Yes cancels the dialog and then
			// submits; No only cancels. If a string resource is missing, the error is logged and
			// no dialog appears.
			new ZCustomDialog.Builder(this).setTitle(ResourceUtils.getString(R.string.logout_confirm)).setMessage(ResourceUtils.getString(R.string.handle_confirm_message, ((EditText) findViewById(R.id.handle_edit_text)).getText().toString())).setPositiveButton(ResourceUtils.getString(R.string.yes)).setNegativeButton(ResourceUtils.getString(R.string.no)).setButtonListener(new ZCustomDialog.ButtonListener()
			{
				@Override
				public void onPositiveButtonClicked(ZCustomDialog customDialog)
				{
					if (customDialog != null)
					{
						customDialog.cancel();
					}
					submitVanityUrl();
				}

				@Override
				public void onNegativeButtonClicked(ZCustomDialog customDialog)
				{
					if (customDialog != null)
					{
						customDialog.cancel();
					}
				}
			}).create();

		}
		catch (Resources.NotFoundException e)
		{
			CrashReporter.logException(e);
		}

	}

	public void submitVanityUrl()
	{
		// Resets the dialog to show only the loading layout, so a success or failure view from an
		// earlier attempt is not shown again.
		successLayout.setVisibility(View.GONE);
		failureLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		resultDialog.show();
		// The handle is read again here at submit time. THREAD_POOL_EXECUTOR lets the task run in
		// parallel instead of waiting in AsyncTask's serial queue.
		new VanityUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((EditText) findViewById(R.id.handle_edit_text)).getText().toString());
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

	}

	//closes the dialog after a short delay and returns the new handle as the result.
	void hasText(final String vanityUrl)
	{
		// Uses the handle the task captured, not the current field text, so edits made during the
		// request do not change the returned result.
		final Runnable closeDialog = new Runnable()
		{
			@Override
			public void run()
			{
				resultDialog.dismiss();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("vanity_url", vanityUrl);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		};

		scheduler.schedule(closeDialog, 2, TimeUnit.SECONDS);
	}

	//closes the dialog after a short delay.
	void dismissDialogDelayed()
	{
		final Runnable dismissHandlerTimer = new Runnable()
		{
			@Override
			public void run()
			{
				resultDialog.dismiss();
			}
		};
		scheduler.schedule(dismissHandlerTimer, 2000, TimeUnit.MILLISECONDS);
	}

	/**
	 * status and message start empty. A reply with no string status therefore falls through to the
	 * failure branch of showResult.
	 */
	private class VanityUrlTask extends AsyncTask<String, Void, String>
	{
		String message = "", status = "", handle;

		@Override
		protected String doInBackground(String... params)
		{
			return requestVanityUrl(params);
		}

		@Override
		protected void onPostExecute(final String result)
		{
			showResult(result);
		}

		protected String requestVanityUrl(String... params)
		{
			String url;
			handle = params[0];
			try
			{
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("vanity_url", params[0]);

				url = ApiConfig.getBaseUrl() + "setvanityurl.json?" + NetworkUtils.getLanguageParams();

				// Index 0 of the result array is taken as the status and index 1 as the message.
				// Each is used only if present and a String; otherwise it stays empty.
				Object[] results = ApiClient.executeAction(url, builder.build(), "vanity_url", getApplicationContext());

				if (results.length > 0 && results[0] != null && (results[0] instanceof String))
				{
					status = (String) results[0];
				}
				if (results.length > 1 && results[1] != null && (results[1] instanceof String))
				{
					message = (String) results[1];
				}

				// The message is converted from HTML to plain text and can be empty; showResult
				// substitutes a default text on success.
				return TextUtils2.fromHtmlToText(message);

			}
			catch (Exception e)
			{
				CrashReporter.logException(e);
				// Any exception becomes a failure with the localized generic error as the subtitle
				// text.
				status = "failure";
				message = getResources().getString(R.string.err_occurred);
				return message;
			}
		}

		protected void showResult(String result)
		{

			// Only an exact, case-sensitive "success" counts; for example "Success" or an empty
			// status shows the failure layout.
			if (status.equals("success"))
			{
				loadingLayout.setVisibility(View.GONE);
				failureLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				// If the server message is blank, the default vanity_success string is shown
				// instead.
				if (result != null && result.trim().length() > 0)
				{
					successSubtitle.setText(result);
				}
				else
				{
					successSubtitle.setText(getResources().getString(R.string.vanity_success));
				}
				hasText(handle);
			}

			else
			{
				loadingLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.GONE);
				failureLayout.setVisibility(View.VISIBLE);

				final TextView failureTitle = (TextView) failureLayout.findViewById(R.id.Failure_Title);
				failureTitle.setTag(R.string.ERROR);
				final TextView failureSubtitle = (TextView) failureLayout.findViewById(R.id.Failure_Subtitle);
				// The failure subtitle shows the converted server message, or the generic error
				// after an exception.
				failureSubtitle.setText(result);

				dismissDialogDelayed();
			}

		}
	}
}
