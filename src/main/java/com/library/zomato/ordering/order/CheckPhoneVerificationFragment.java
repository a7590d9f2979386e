/*
 * Drives the screen where a phone number is confirmed with a 4-digit code, which can be typed,
 * filled in from an SMS broadcast, or skipped by a call-verification broadcast. Typing four
 * characters starts VerifyCode, which posts the code and the current request id and, on success,
 * hands the phone and country id to the hosting PhoneVerificationActivity. The resend and call
 * buttons start VerifyPhone, which asks for a new SMS or call and overwrites the shared mRequestId
 * and mVerificationCode that the text watcher and VerifyCode read later. A 30-second countdown
 * keeps those buttons disabled between requests, and a global layout listener moves the permission
 * snackbar while the keyboard is open.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.legacy.app.FragmentCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.PermissionDialogHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.permissions.PermissionHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Check phone verification fragment
 * The user enters the verification code sent to the phone here, or asks for a new SMS or a call
 */
public class CheckPhoneVerificationFragment extends ZomatoFragment implements FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onAttach and cast to PhoneVerificationActivity whenever verification completes, so
     * the fragment works only inside that activity.
     */
    private AppCompatActivity mActivity;
    /**
     * Arguments bundle holding the phone, country id, request id, expected code, res_id and IVR
     * flag. It is passed unchanged to PhoneVerificationFragment when the user edits the number.
     */
    private Bundle mBundle;
    /**
     * Root view cached in onActivityCreated. It stays null before that, which is why startTimer
     * checks it.
     */
    private View mGetView;
    private Fragment mFragment;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * mRequestId starts from the arguments and is replaced by every VerifyPhone response that
     * carries request_id, and VerifyCode posts whatever value it holds at that moment. resId is
     * sent as res_id with each VerifyPhone request.
     */
    int browserId, width, resId, mRequestId;

    EditText mVerificationCodeEditText;
    /**
     * mVerificationCode is the code known locally, from the arguments or a VerifyPhone response,
     * and when non-blank it lets typed input be checked before any request. enteredVerficationCode
     * is the value VerifyCode actually posts.
     */
    String mVerificationCode = "", enteredVerficationCode = "";
    /**
     * Set during teardown. Timer ticks and the layout listener check it so they stop touching
     * views after the view is gone.
     */
    private boolean destroyed = false;

    ZButton resendButton, callButton, editPhoneNumberButton;

    LayoutInflater vi;
    SharedPreferences prefs;
    Timer timer;
    /**
     * resendingCode is true while a VerifyPhone task runs and blocks further resend and call taps.
     * isFromSms marks a code filled from SMS, so VerifyCode shows its loader even when a local
     * code exists.
     */
    boolean resendingCode = false, isFromSms = false;
    /**
     * Created only on the SMS-permission path and null otherwise, in which case the layout
     * listener does nothing.
     */
    Snackbar mSnackbar;

    // show ivr option if needed. default is false
    boolean mIVRVerificationFlag = false;

    /**
     * Seconds since the epoch, compared with SMS arrival time in sendSmsRecieveTimeToJumbo.
     */
    long startPhoneVerifyTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = this;

        // The call-verification receiver is registered in onCreate and unregistered in onDestroy,
        // so it hears broadcasts for the whole fragment lifetime, even while the view is
        // destroyed.
        startPhoneVerifyTime = System.currentTimeMillis()/1000;

        // Register receiver for call verification broadcasts.
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(mCallVerificationBroadcastReceived,
                new IntentFilter("LOCAL_BROADCAST_CALL_VERIFIED"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ZUtil.ZLog("onCreateView", this.toString());
        View view = inflater.inflate(R.layout.ordering_check_phone_verificiation, container, false);
        // Replaces the inflated params so the root fills the container in both directions.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGetView = getView();
        mBundle = getArguments();
        prefs = OrderSDK.getInstance().getSharedPreferences();
        browserId = prefs.getInt("uid", 0);

        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();

        // Create and set Action bar
        setupActionBar();

        vi = LayoutInflater.from(mActivity.getApplicationContext());

        /**
         * Request SMS permission from User
         */
        requestSMSPermission();

        // The fragment needs arguments, because a null mBundle makes these reads throw. Defaults
        // give request id 0 and an empty expected code, in which case any typed four-character
        // code is sent to the server unchecked.
        mRequestId = mBundle.getInt("verification_request_id", 0);
        mVerificationCode = mBundle.getString("verification_code", "");
        resId = mBundle.getInt("res_id");
        mIVRVerificationFlag = mBundle.getBoolean("ivr_verification_flag");

        // Must run after the bundle reads above, because fillInfo uses mIVRVerificationFlag to
        // choose between the call and edit-number buttons.
        fillInfo();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mGetView.getWindowVisibleDisplayFrame(r);

                // Treats a visible frame shorter than the view by more than 15% as an open
                // keyboard. Example: height 1800 and visible bottom 1000 give a diff of 800, which
                // is above 270, so the snackbar is centred. Otherwise it goes back to the bottom.
                int heightDiff = mGetView.getHeight() - r.bottom;
                if(heightDiff > mGetView.getHeight()*.15 && !destroyed) {
                    if(mSnackbar != null) {
                        View snackView = mSnackbar.getView();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                        snackView.setLayoutParams(params);
                    }
                } else {
                    if(mSnackbar != null) {
                        View snackView = mSnackbar.getView();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                        params.gravity = Gravity.BOTTOM;
                        snackView.setLayoutParams(params);
                    }
                }
            }
        };

        // Added after fillInfo so the views it positions already exist.
        mGetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.verfication) , mActivity);
    }

    /**
     * Fill the fields for fragment
     */
    private void fillInfo()
    {
        ((TextView)mGetView.findViewById(R.id.verify_phone_text)).setText(mActivity.getResources().getString(R.string.verification_code_message, mBundle.getString("verfication_phone", "")));
        // Only a trimmed length of exactly 4 triggers anything, so shorter or longer input is
        // ignored. With a known local code, a mismatch just shows a toast and sends no request.
        mVerificationCodeEditText = (EditText) mGetView.findViewById(R.id.verification_code);
        mVerificationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s)
            {
                if ( (s.toString().trim()).length() == 4 )
                {
                    if(mVerificationCode != null && mVerificationCode.trim().length() > 0) {
                        // The comparison ignores case but uses the untrimmed text. Example:
                        // expected "1234" and input " 1234" trim to length 4 but do not match, so
                        // a toast is shown.
                        if (s.toString().equalsIgnoreCase(mVerificationCode)) {
                            enteredVerficationCode = mVerificationCode;
                            // Runs on the thread pool. executeOnExecutor calls onPreExecute
                            // synchronously right here on the UI thread.
                            new VerifyCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            try {
                                // A failure to hide the keyboard is only logged, so the request
                                // already started carries on.
                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mVerificationCodeEditText.getRootView().getWindowToken(), 0);
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.incorrect_verification_code), Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // No local code is known, so the server alone decides and the trimmed text
                        // is posted.
                        enteredVerficationCode = s.toString().trim();
                        new VerifyCode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                        try {
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mVerificationCodeEditText.getRootView().getWindowToken(), 0);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }
                }
            }
        });

        resendButton = (ZButton) mGetView.findViewById(R.id.resend_code);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // The guard stops overlapping VerifyPhone tasks while one is in flight.
                     // startTimer then greys and disables both buttons for the next countdown.
                     if (!resendingCode) {
                         // Only an SMS resend resets the start time, so the SMS-arrival analytics
                         // measures from the most recent SMS request.
                         startPhoneVerifyTime = System.currentTimeMillis()/1000;
                         // VerifyPhone reads its arguments by position: phone, country id, then
                         // verification type.
                         new VerifyPhone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBundle.getString("verfication_phone", ""), mBundle.getString("verification_country_id", ""), "sms");
                         startTimer();
                     }
            }
        });

        callButton = (ZButton) mGetView.findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     if (!resendingCode) {
                         new VerifyPhone().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBundle.getString("verfication_phone", ""), mBundle.getString("verification_country_id", ""), "call");
                         startTimer();
                     }
            }
        });

        editPhoneNumberButton = (ZButton) mGetView.findViewById(R.id.edit_number_button);
        editPhoneNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen and puts the number-entry fragment into R.id.fragment with the
                // same bundle, so the earlier phone and country carry over.
                PhoneVerificationFragment fragment = new PhoneVerificationFragment();
                fragment.setArguments(mBundle);
                getFragmentManager().popBackStackImmediate();
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment, fragment)
                        .commit();
            }
        });

        resendButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_button_border));
        callButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_button_border));
        editPhoneNumberButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.grey_button_border));

        // Exactly one of the two alternatives is shown: the call option when the IVR flag is set,
        // the edit-number option otherwise.
        if(mIVRVerificationFlag) {
            callButton.setVisibility(View.VISIBLE);
            editPhoneNumberButton.setVisibility(View.GONE);
        } else {
            callButton.setVisibility(View.GONE);
            editPhoneNumberButton.setVisibility(View.VISIBLE);
        }

        // Started right away, so resend and call are unavailable for the first 30 seconds.
        startTimer();

        mVerificationCodeEditText.requestFocus();

        // The condition is the exact negation of the one in requestSMSPermission, so the keyboard
        // is forced open only on the path that shows no permission snackbar.
        if (!OrderSDK.getInstance().isDefaultApp() && !ZUtil.isAndroidM()) {
            try {
                // The Handler is bound to the calling UI thread, so the delayed runnable runs
                // there 400 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mVerificationCodeEditText, InputMethodManager.SHOW_FORCED);
                    }
                }, 400);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Send a request for the permission to receive SMS
     * A snackbar is handed to the helper for asking the user
     */
    private void requestSMSPermission(){
        // Outside this condition no snackbar is made and no SMS receiver is registered, so the
        // code can only be typed.
        if (OrderSDK.getInstance().isDefaultApp() || ZUtil.isAndroidM()) {
            // Anchors the snackbar to the first child of the content view. If there is none, it
            // returns early and leaves mSnackbar null.
            ViewGroup contentParent = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);

            if (contentParent == null) {
                return;
            }
            // Created with no text and indefinite length, then handed to PermissionHelper.
            mSnackbar = Snackbar.make(contentParent, null, Snackbar.LENGTH_INDEFINITE);

            /**
             * Make the fragment as listener for onRequestPermissionResult
             */
            if(mFragment != null && isAdded()) {
                // A true result registers the SMS receiver at once. Otherwise it is registered
                // only in onRequestPermissionsResult when a grant arrives.
                boolean result = PermissionHelper.requestSmsPermission(mFragment, mSnackbar);
                
                if (result) {
                    LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(mNotificationReceived,
                            new IntentFilter("sms-phone-verification-message"));
                }
            }


        }
    }

    @Override
    public void onDestroy() {
        // Set before unregistering so pending timer ticks skip their UI work.
        // LocalBroadcastManager ignores a receiver that was never registered, so both calls run on
        // every path.
        destroyed = true;
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(mNotificationReceived);
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(mCallVerificationBroadcastReceived);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown and removes the layout listener. Any failure is logged so
        // super.onDestroyView still runs.
        try {
            destroyed = true;
            if (timer != null) {
                timer.cancel();
            }
            // Before Jelly Bean only the deprecated removal method exists, and both branches
            // remove the same listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                mGetView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                mGetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle data) {
        return false;
    }

    /**
     * Posts enteredVerficationCode with mRequestId and returns a three-slot array: status (default
     * "failed"), message (default localized retry text) and an empty third slot.
     */
    private class VerifyCode extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loader shows when no local code exists or the code came from SMS. A typed code
            // that matched locally runs without the spinner.
            if((mVerificationCode == null)||(mVerificationCode.trim().length() < 1)||(isFromSms)) {
                mGetView.findViewById(R.id.verification_code_loader).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String[] doInBackground(Void... params)
        {
            // Because of these defaults, any network or parse failure ends as "failed" with the
            // generic retry message.
            String[] status = new String[3];
            status[0] = "failed";
            status[1] = mActivity.getResources().getString(R.string.error_try_again);
            status[2] = "";
            try
            {
                // Only language parameters go in the query string, while the code and request id
                // go in the form body.
                String url = ApiClient.getBaseUrl() + "order/number_verification/check_phone_verification.json?" + NetworkUtils.getLanguageParams();

                FormBody.Builder params2 = new FormBody.Builder();
                params2.add("verification_code", "" +enteredVerficationCode);
                params2.add("request_id", "" +mRequestId);

                ZUtil.ZLog("url", url);

                InputStream instream = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(url, params2.build(), getActivity()));

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String json = builder.toString();
                    JSONObject jObject1 = new JSONObject(json);
                    // getJSONObject throws when "response" is absent, and the inner catch absorbs
                    // that, leaving the defaults in place.
                    if(jObject1.getJSONObject("response") != null) {
                        JSONObject jObject = jObject1.getJSONObject("response");

                        // Only status and message are copied. Example:
                        // {"response":{"status":"success","message":"Verified"}} yields
                        // ["success","Verified",""].
                        Iterator<?> keys = jObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();

                            if(key.equals("status")) {
                                status[0] = jObject.getString("status");
                            } else if(key.equals("message")) {
                                status[1] = jObject.getString("message");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Closed in its own try, so a close failure cannot discard the status already
                // parsed.
                try {
                    instream.close();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }
            return status;
        }

        @Override
        public void onPostExecute(String[] result)
        {
            // The task can finish after the fragment is detached, in which case all UI work is
            // skipped.
            if(isAdded()) {
                if(mGetView.findViewById(R.id.verification_code_loader).getVisibility() != View.GONE)
                    mGetView.findViewById(R.id.verification_code_loader).setVisibility(View.GONE);

                // Only the exact string "success" counts. A non-empty server message replaces the
                // default phone_verified text in the toast.
                if(result[0].equals("success")) {
                    String message = getResources().getString(R.string.phone_verified);
                    if (result.length > 0 && result[1].length() > 0) {
                        message = result[1];
                    }

                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

                    ((PhoneVerificationActivity) mActivity).verificationComplete(mBundle.getString("verfication_phone", ""), mBundle.getString("verification_country_id", ""));
                } else {
                    // On failure this is the server message, or the default retry text if the
                    // server sent none.
                    String message = result[1];
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks the server for a new code by SMS or call. As side effects on the background thread, it
     * overwrites mRequestId and mVerificationCode, which later typed codes are checked against and
     * posted with.
     */
    private class VerifyPhone extends AsyncTask<String, Void, String[]> {
        String phone = "", countryId = "";
        /**
         * Stays "call" when fewer than three arguments are given.
         */
        private String verificationType = "call";
        /**
         * Stays 0 unless the response contains "code".
         */
        int statusCode;
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the guard is set before another
            // tap can be handled.
            resendingCode = true;
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            String[] status = new String[3];
            status[0] = "failed";
            status[1] = "";
            status[2] = "";
            try
            {
                if(params != null && params.length >= 3) {
                    verificationType = params[2];
                }

                String url = ApiClient.getBaseUrl() + "order/number_verification/verify_phone.json?" + NetworkUtils.getLanguageParams();

                FormBody.Builder requestParams = new FormBody.Builder();
                requestParams.add("verification_type", verificationType);
                // params[0] and params[1] are read unconditionally. Both callers here always pass
                // three values.
                requestParams.add("phone", params[0]);
                requestParams.add("country_id", params[1]);
                requestParams.add("res_id", String.valueOf(resId));

                // Kept in fields so onPostExecute completes or polls for the same number that was
                // requested.
                phone = params[0];
                countryId = params[1];

                InputStream instream = NetworkUtils.getResponseStream(PostWrapper.getPostResponse(url, requestParams.build(), getActivity()));

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String json = builder.toString();
                    JSONObject jObject1 = new JSONObject(json);
                    if(jObject1.getJSONObject("response") != null) {
                        JSONObject jObject = jObject1.getJSONObject("response");

                        Iterator<?> keys = jObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();

                            if(key.equals("status")) {
                                status[0] = jObject.getString("status");
                            } else if(key.equals("message")) {
                                status[1] = jObject.getString("message");
                            } else if(key.equals("request_id")) {
                                // A new request id replaces the earlier one, so codes entered
                                // afterwards are checked against this latest request.
                                mRequestId = jObject.getInt("request_id");
                            }else if(key.equals("verification_code")) {
                                mVerificationCode = jObject.getString("verification_code");
                            } else if(key.equals("code")) {
                                statusCode = jObject.getInt("code");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    instream.close();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
            catch (Exception e)
            {
                CrashReporter.logException(e);
            }
            return status;
        }

        @Override
        public void onPostExecute(String[] result)
        {
            // Cleared before the isAdded check, so the guard resets even when the fragment has
            // been detached.
            resendingCode = false;
            if(isAdded()) {
                if(result[0].equals("success")) {

                    // A success with code 1 completes verification straight away. Any other code
                    // on a call request starts ZUtil's call-verification polling, and an SMS
                    // request needs nothing more here.
                    if(statusCode == 1) {
                        ((PhoneVerificationActivity) mActivity).verificationComplete(phone, countryId);
                    } else {
                        if (verificationType != null && verificationType.equals("call")) {
                            ZUtil.initiateCallVerificationPollingIntent(mActivity, phone, countryId);
                        }
                    }
                } else {
                    // Falls back to the generic retry text when the server message is null or
                    // blank.
                    String message = mActivity.getResources().getString(R.string.error_try_again);
                    if (result[1] != null && result[1].trim().length() > 0) {
                        message = result[1];
                    }
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 4 digit voice verification fallback
     * This receiver listen to the broadcasted message and verify the phone number
     */
    private BroadcastReceiver mCallVerificationBroadcastReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only a true "verified" extra acts. The phone and country id come from the
                // intent, not the bundle, and any failure such as a wrong host type is logged.
                final boolean verified = intent.getBooleanExtra("verified", false);
                if(verified) {
                    String phone = intent.getStringExtra("phone");
                    String countryId = intent.getStringExtra("country_id");

                    ((PhoneVerificationActivity) mActivity).verificationComplete(phone, countryId);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    };

    /**
     * Timer used to show resend code timer
     */
    int seconds = 30;
    /**
     * Shares the seconds field across runs. Because the field is reset to 30 only when it reaches
     * zero, every completed countdown starts from 30. It returns early when called before the
     * views exist.
     */
    private void startTimer() {
        if(mActivity == null || mGetView == null || resendButton == null || callButton == null){
            return;
        }

        // Buttons are disabled and greyed at once, before the first tick.
        resendButton.setClickable(false);
        callButton.setClickable(false);

        resendButton.setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
        resendButton.setText(mActivity.getResources().getString(R.string.retry_in, seconds));

        callButton.setTextColor(mActivity.getResources().getColor(R.color.color_text_grey));
        callButton.setText(mActivity.getResources().getString(R.string.call_in, seconds));

        // Ticks every second starting immediately, each posted to the UI thread. Trace: 30 shows
        // first, then the immediate tick shows 29, and about 29 seconds later it reaches 0, resets
        // to 30, re-enables both buttons and cancels the timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(mActivity != null){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After teardown the ticks change nothing. onDestroyView also cancels
                            // the timer.
                            if(!destroyed) {
                                seconds--;
                                if (seconds <= 0) {
                                    seconds = 30;
                                    resendButton.setText(mActivity.getResources().getString(R.string.resend_code));
                                    resendButton.setClickable(true);
                                    resendButton.setTextColor(mActivity.getResources().getColor(R.color.color_black));

                                    callButton.setText(mActivity.getResources().getString(R.string.call_me));
                                    callButton.setClickable(true);
                                    callButton.setTextColor(mActivity.getResources().getColor(R.color.color_black));

                                    timer.cancel();
                                } else {
                                    resendButton.setText(mActivity.getResources().getString(R.string.retry_in, seconds));
                                    callButton.setText(mActivity.getResources().getString(R.string.call_in, seconds));
                                }
                            }
                        }
                    });
                } else {
                    // Stops ticking if the activity reference is gone.
                    timer.cancel();
                }
            }
        }, 0L, 1000L);
    }

    private void sendSmsRecieveTimeToJumbo() {
        // Sends the elapsed seconds as the event data. Example: a start of 1000 and arrival at
        // 1012 send "12".
        long smsReceiveTime = System.currentTimeMillis()/1000;
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("phoneVerification")
                .setData1(String.valueOf(smsReceiveTime - startPhoneVerifyTime))
                .build());
    }

    private void jumboEvent(String event, String value){
        // Logs a route event with a fixed page name and "button_tap". The value argument carries
        // extra context, such as which permission.
        AnalyticsTracker.trackRoute(event, "phone_verification_page_o2", value, "", "button_tap");
    }

    /**
     * 4 digit Verification Code
     * This receiver listen to the broadcasted message and extracts the verification code and verify the phone number
     */
    private BroadcastReceiver mNotificationReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Does not post anything itself: setting the edit text fires the text watcher,
                // which checks the code and starts VerifyCode.
                String message = "";

                Bundle bundle = intent.getExtras();
                // A missing extras bundle throws here, and the outer catch logs it.
                message = bundle.getString("verification_message");

                if (message != null && !"".equals(message))
                {
                    sendSmsRecieveTimeToJumbo();

                    List<String> codes = ZUtil.extractVerificationCode(message);

                    // Uses the first candidate whose trimmed length is 4 and stops. Candidates of
                    // any other length are skipped.
                    if (codes != null && codes.size() > 0){
                        for(int i=0; i<codes.size(); i++){
                            if(codes.get(i).trim().length() == 4){
                                // Set before setText because the watcher starts VerifyCode
                                // synchronously, and its onPreExecute reads isFromSms to decide on
                                // the loader.
                                isFromSms = true;
                                enteredVerficationCode = codes.get(i);
                                mVerificationCodeEditText.setText(String.valueOf(enteredVerficationCode).trim());
                                // The cursor is hidden because the field was filled from SMS.
                                mVerificationCodeEditText.setCursorVisible(false);
                                try {
                                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mVerificationCodeEditText.getRootView().getWindowToken(), 0);
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                                break;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    };

    /**
     * Process request permission result for the SMS permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A grant registers the SMS receiver and logs the event,
        // while a denial logs it and opens PermissionDialogHelper with this fragment and the same
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // An empty grantResults takes the denial branch, but the dialog opens only when
                // permissions is non-empty.
                if(grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(mNotificationReceived, new IntentFilter("sms-phone-verification-message"));

                    jumboEvent("allow_sms_permission", "");
                } else {
                    // Handle permission denial case here
                    if(permissions.length > 0) {
                        jumboEvent("deny_sms_permission", "");

                        // The callbacks only log analytics events, and dismissal and always-denied
                        // do nothing.
                        PermissionDialogHelper.requestPermissionForFragment(new PermissionHelper.PermissionInfo(permissions[0], mActivity),
                                this, requestCode, true, new PermissionDialogHelper.PermissionCallback() {
                                    @Override
                                    public void onRetryClicked() {
                                        jumboEvent("tapped_retry", "sms_permission");
                                    }

                                    @Override
                                    public void onIAmSureClicked() {
                                        jumboEvent("tapped_sure", "sms_permission");
                                    }

                                    @Override
                                    public void onSettingsClicked() {
                                        jumboEvent("tapped_go_to_settings", "sms_permission");
                                    }

                                    @Override
                                    public void onSettingsDialogDismissed() {

                                    }

                                    @Override
                                    public void onPermissionAlwaysDenied() {

                                    }
                                });
                    }
                }
                break;
            default:
                break;

        }
    }
}
