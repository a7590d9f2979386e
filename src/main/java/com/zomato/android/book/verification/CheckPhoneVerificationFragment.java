/*
 * Runs the screen where the user enters the four-digit code sent to their phone, and reports a
 * confirmed phone number to the host BookPhoneVerificationActivity. The request id, an optional
 * expected code, the phone number and the restaurant come from the fragment arguments. A text
 * watcher starts VerifyCodeTask once four characters are present, and a match with the expected
 * code is checked locally before the server is asked. The resend button runs RequestCodeTask,
 * which writes a new requestId and expectedCode into the shared fields. A one-second Timer locks
 * that button during a countdown and stops itself once the destroyed flag is set.
 */
package com.zomato.android.book.verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.EditTexts.EditTextStandard;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("deprecation")
public class CheckPhoneVerificationFragment extends VerificationBaseFragment {

    private AppCompatActivity activity;
    private View view;

    /**
     * Sent with the entered code to the server; starts from the arguments and is replaced when a
     * resend response carries a request_id.
     */
    int requestId;
    /**
     * When non-blank, typed codes must match it before the server is asked; blank means every
     * four-character entry goes straight to the server.
     */
    String expectedCode = "";
    String enteredCode = "";
    /**
     * True from RequestCodeTask.onPreExecute until onRequestResult, so resend taps during a
     * running request are ignored.
     */
    boolean resending = false;
    /**
     * Countdown value shown on the resend button; put back to 60 when it reaches zero, so the next
     * countdown starts from 60 again.
     */
    int secondsLeft = 60;
    Timer resendTimer;
    EditText codeEditText;

    Restaurant2 restaurant;

    private ZButton resendButton;
    private ZButton editNumberButton;
    /**
     * Set when the view or fragment is destroyed and cleared in onActivityCreated; timer ticks
     * read it on the UI thread to cancel themselves.
     */
    private boolean destroyed = false;
    private Bundle arguments;
    private String analyticsLabel = "otp verification";

    /**
     * Set when the SMS receiver fills the field, so VerifyCodeTask shows its loader even when an
     * expected code is known.
     */
    boolean codeAutoFilled = false;

    /**
     * receives the verification sms text and fills in the code from it
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extras bundle throws here; the outer catch logs it and nothing is
                // filled in.
                String smsText = intent.getExtras().getString("verification_message");
                if (smsText == null || "".equals(smsText)) {
                    return;
                }

                // extract the 4 digit verification code from the sms text
                ArrayList<String> numbers = (ArrayList<String>) FourDigitExtractor.extractFourDigitNumbers(smsText);
                if (numbers == null || numbers.size() <= 0) {
                    return;
                }
                for (int i = 0; i < numbers.size(); i++) {
                    // Takes the first candidate whose trimmed length is four; the break below
                    // ignores any later ones.
                    if (numbers.get(i).trim().length() == 4) {
                        codeAutoFilled = true;
                        enteredCode = numbers.get(i);
                        // Setting the text fires the text watcher's afterTextChanged, so an
                        // auto-filled code is verified the same way as a typed one.
                        codeEditText.setText(String.valueOf(enteredCode).trim());
                        codeEditText.setCursorVisible(false);
                        
                        // Hide Keyboard after the field is autofilled
                        try {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(codeEditText.getRootView().getWindowToken(), 0);
                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                        break;
                    }
                }
            } catch (Exception e){
                CrashReporter.logException(e);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(BookResourceIds.LayoutRes.fragment_check_phone_verification, container, false);
    }

    /**
     * Reads all verification state from the arguments, so the fragment needs them set before it is
     * shown; a missing request id becomes 0 and a missing code becomes blank, which means
     * server-only checking.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        view = getView();
        arguments = getArguments();
        activity = (AppCompatActivity) this.getActivity();
        destroyed = false;

        requestId = arguments.getInt("verification_request_id", 0);
        expectedCode = arguments.getString("verification_code", "");
        restaurant = (Restaurant2) arguments.getSerializable("res");

        setupViews();
    }

    /**
     * Depends on view, activity and arguments having been set in onActivityCreated; it also
     * assumes the host activity is a BookPhoneVerificationActivity.
     */
    private void setupViews() {
        // add the phone number in the message so user knows which phone number he entered
        ((TextView) view.findViewById(BookResourceIds.Ids.verify_phone_text)).setText(activity.getResources().getString(BookResourceIds.StringIds.verification_code_message, arguments.getString("verfication_phone", "")));

        // start listening for text changes on the edit text to see if it contains the code
        codeEditText = (EditTextStandard) view.findViewById(BookResourceIds.Ids.et_verification_code);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an entry of exactly four characters after trimming ends is acted on: "123"
                // and "12345" are ignored, "1234" goes on.
                if (s.toString().trim().length() != 4) {
                    return;
                }
                // enteredCode is written before the task starts because verifyCode reads the field
                // on a background thread.
                if (expectedCode == null || expectedCode.trim().isEmpty()) {
                    // no expected code is known, so we need to check the code on the server
                    enteredCode = s.toString().trim();
                    new VerifyCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    ((BookPhoneVerificationActivity) CheckPhoneVerificationFragment.this.activity).hideKeyboard(view.getRootView().getWindowToken());
                } else if (s.toString().equalsIgnoreCase(expectedCode)) {
                    // we match the code against what we expect, to check if it is correct.
                    enteredCode = expectedCode;
                    new VerifyCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    ((BookPhoneVerificationActivity) CheckPhoneVerificationFragment.this.activity).hideKeyboard(view.getRootView().getWindowToken());
                } else {
                    // The comparison above is case-insensitive but not trimmed: with expected
                    // "4821", typing "4821" verifies, while "4822" only shows this toast and sends
                    // nothing.
                    Toast.makeText(CheckPhoneVerificationFragment.this.activity, CheckPhoneVerificationFragment.this.activity.getResources().getString(BookResourceIds.StringIds.incorrect_verification_code), Toast.LENGTH_LONG).show();
                }
            }
        });

        // add click handler for resend button
        resendButton = (ZButton) view.findViewById(BookResourceIds.Ids.tv_resend_code);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fire a RequestCodeTask
                if (!resending) {
                    // Phone and country id become params[0] and params[1] of requestOtp.
                    new RequestCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arguments.getString("verfication_phone", ""), arguments.getString("verification_country_id", ""));
                    // The button turns unclickable during the new countdown, so a second request
                    // cannot be fired until it ends.
                    startResendTimer();
                }
            }
        });

        // add click handler for the edit number button
        editNumberButton = (ZButton) view.findViewById(BookResourceIds.Ids.tv_edit_number);
        // Replaces this screen with PhoneVerificationFragment, passing the same arguments bundle
        // so the number can be entered again.
        editNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide the keyboard
                ((BookPhoneVerificationActivity) CheckPhoneVerificationFragment.this.activity).hideKeyboard(view.getRootView().getWindowToken());
                // and close this screen
                PhoneVerificationFragment f = new PhoneVerificationFragment();
                f.setArguments(arguments);
                FragmentManager manager = CheckPhoneVerificationFragment.this.activity.getSupportFragmentManager();
                manager.beginTransaction().replace(BookResourceIds.Ids.fragment, f).commit();
            }
        });

        resendButton.setCustomBackgroundDrawable(activity.getResources().getDrawable(BookResourceIds.Drawable2.grey_button_border));
        editNumberButton.setCustomBackgroundDrawable(activity.getResources().getDrawable(BookResourceIds.Drawable2.grey_button_border));
        // Starting the countdown here keeps resend unavailable for the first minute on the screen.
        startResendTimer();

        // focus on the code edit text
        codeEditText.requestFocus();
        // and show the keyboard
        ((BookPhoneVerificationActivity) activity).showKeyboard(codeEditText);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        super.onDestroyView();
    }

    /**
     * Same replacement as the edit-number button, without hiding the keyboard first.
     */
    @Override
    public void closeScreen() {
        PhoneVerificationFragment f = new PhoneVerificationFragment();
        f.setArguments(arguments);
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().replace(BookResourceIds.Ids.fragment, f).commit();
    }



    /**
     * Starts a resend timer. The countdown is displayed on the resend button.
     */
    private void startResendTimer() {
        // Returns without doing anything if called before setupViews has set the view and button.
        if (activity == null || view == null || resendButton == null) {
            return;
        }

        resendButton.setTextColor(activity.getResources().getColor(BookResourceIds.Color2.color_text_grey));
        resendButton.setText(activity.getResources().getString(BookResourceIds.StringIds.retry_in, secondsLeft));
        resendButton.setClickable(false);
        // A new Timer on each call; its ticks run on the Timer thread and post every view change
        // to the UI thread.
        resendTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, so 60 shows briefly and becomes
        // 59; the tick at 59 seconds brings the value to 0, restores the resend text, colour and
        // clickability, and cancels the timer.
        resendTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ends the timer if no activity is set, since the tick cannot post to the UI
                // thread without one.
                if (activity == null) {
                    resendTimer.cancel();
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread so a tick queued after onDestroyView does not
                        // touch the button.
                        if (destroyed) {
                            resendTimer.cancel();
                            return;
                        }
                        secondsLeft--;
                        if (secondsLeft <= 0) {
                            secondsLeft = 60;
                            resendButton.setText(activity.getResources().getString(BookResourceIds.StringIds.resend_code));
                            resendButton.setClickable(true);
                            resendButton.setTextColor(getResources().getColor(BookResourceIds.Color2.color_textview_bodytext));
                            resendTimer.cancel();
                        } else {
                            resendButton.setText(activity.getResources().getString(BookResourceIds.StringIds.retry_in, secondsLeft));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * verifyCode runs off the main thread; its three-string result is handled by
     * onVerificationResult on the main thread.
     */
    private class VerifyCodeTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return verifyCode(params);
        }

        @SuppressWarnings("EqualsBetweenInconvertibleTypes")
        @Override
        public void onPostExecute(String[] result) {

            onVerificationResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show the loading indicator
            if (expectedCode == null || expectedCode.trim().length() < 1 || codeAutoFilled) {
                view.findViewById(BookResourceIds.Ids.verification_code_loader).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns {status, message, extra}; status starts as "failed" and message as the generic
         * retry text, so a network, parse or missing-element error leaves a failure that
         * onVerificationResult reports with that text.
         */
        protected String[] verifyCode(Void... params) {
            String[] result = new String[3];
            result[0] = "failed";
            result[1] = activity.getResources().getString(BookResourceIds.StringIds.error_try_again);
            result[2] = "";
            String url;

            try {
                // App query parameters are appended after the "?" and the code and request id go
                // in the POST form body.
                url = ApiClient.getBaseUrl() + "bookings/checkphoneverification.xml?";
                url += AppInfo.getQueryParams(activity.getApplicationContext());

                FormBody.Builder params_builder = new FormBody.Builder();
                params_builder.add("verification_code", "" + enteredCode);
                params_builder.add("request_id", "" + requestId);
                FormBody rparams = params_builder.build();
                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, rparams, getActivity()));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(in);
                if (in != null) {
                    in.close();
                }

                Element root = doc.getDocumentElement();
                // A response with no status element throws here and the result stays "failed".
                Element status = (Element) root.getElementsByTagName("status").item(0);
                result[0] = status.getFirstChild().getNodeValue();

                Element message = (Element) root.getElementsByTagName("message").item(0);
                // A server message replaces the generic text only when the element exists and has
                // content.
                if (message != null && message.hasChildNodes()) {
                    result[1] = message.getFirstChild().getNodeValue();
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return result;
        }

        public void onVerificationResult(String[] result) {
            // Skips all view and activity work once the fragment is no longer added, since the
            // task can finish after the user has left.
            if (isAdded()) {
                if (view.findViewById(BookResourceIds.Ids.verification_code_loader).getVisibility() != View.GONE) {
                    view.findViewById(BookResourceIds.Ids.verification_code_loader).setVisibility(View.GONE);
                }
                // Needs an exact, case-sensitive "success"; any other status counts as failure.
                if (result[0].equals("success")) {
                    // move on to the next step.
                    AnalyticsHelper.trackTableResByAction(activity, restaurant, "otpVerificationSuccess", analyticsLabel);
                    // fire phone verified method in activity once the server has confirmed the code.
                    ((BookPhoneVerificationActivity) activity).onPhoneVerified(arguments.getString("verfication_phone", ""), arguments.getString("verification_country_id", ""));
                } else {
                    Toast.makeText(activity, result[1], Toast.LENGTH_LONG).show();
                    AnalyticsHelper.trackTableResByAction(activity, restaurant, "OptVerificationFailure", analyticsLabel);
                }
            }
        }
    }

    /**
     * Requests a fresh code for the phone and country passed to execute, and stores what the
     * response carries in the fragment's requestId and expectedCode and in this task's code, phone
     * and countryId.
     */
    private class RequestCodeTask extends AsyncTask<String, Void, String[]> {

        int code;
        String phone = "";
        String countryId = "";

        @Override
        protected String[] doInBackground(String... params) {
            return requestOtp(params);
        }

        @SuppressWarnings("EqualsBetweenInconvertibleTypes")
        @Override
        public void onPostExecute(String[] result) {
            onRequestResult(result);
        }

        @Override
        protected void onPreExecute() {
            // block further resends while this request runs
            resending = true;
            super.onPreExecute();
        }

        /**
         * Unlike verifyCode, the message defaults to empty; onRequestResult substitutes the
         * generic retry text when it stays blank.
         */
        protected String[] requestOtp(String... params) {

            String[] result = new String[3];
            result[0] = "failed";
            result[1] = "";
            result[2] = "";
            String url;
            try {
                url = ApiClient.getBaseUrl() + "bookings/verifyphone.xml?";
                url += AppInfo.getQueryParams(activity.getApplicationContext());

                FormBody.Builder requestParams = new FormBody.Builder();
                requestParams.add("phone", params[0]);
                requestParams.add("country_id", params[1]);
                // A null restaurant throws here, which the catch turns into a "failed" result
                // before any request is made.
                requestParams.add("res_id", String.valueOf(restaurant.getId()));

                // needed later to move on to phone verified step.
                phone = params[0];
                countryId = params[1];

                InputStream in = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, requestParams.build(), getActivity()));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(in);
                if (in != null) {
                    in.close();
                }
                Element root = doc.getDocumentElement();
                Element status = (Element) root.getElementsByTagName("status").item(0);
                result[0] = status.getFirstChild().getNodeValue();
                Element message = (Element) root.getElementsByTagName("message").item(0);
                if (message != null && message.hasChildNodes()) {
                    result[1] = message.getFirstChild().getNodeValue();
                }
                if (root.getElementsByTagName("request_id") != null) {
                    Element element = (Element) root.getElementsByTagName("request_id").item(0);
                    if (element != null && element.hasChildNodes()) {
                        // The next VerifyCodeTask sends this id. A non-numeric value throws and
                        // the catch keeps the status already read, while the fields after this one
                        // stay unchanged.
                        requestId = Integer.parseInt(element.getFirstChild().getNodeValue());
                    }
                }
                if (root.getElementsByTagName("verification_code") != null) {
                    Element element = (Element) root.getElementsByTagName("verification_code").item(0);
                    if (element != null && element.hasChildNodes()) {
                        // From here on, typed codes are compared with this new value before any
                        // server call.
                        expectedCode = element.getFirstChild().getNodeValue();
                    }
                }
                if (root.getElementsByTagName("code") != null) {
                    Element element = (Element) root.getElementsByTagName("code").item(0);
                    if (element != null && element.hasChildNodes()) {
                        // onRequestResult reads this value: 1 skips code entry and reports the
                        // phone as verified.
                        code = Integer.parseInt(element.getFirstChild().getNodeValue());
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return result;
        }

        public void onRequestResult(String[] result) {
            // Cleared before the isAdded check so the flag is released even if the fragment has
            // been detached.
            resending = false;
            if (isAdded()) {
                if (result[0].equals("success")) {
                    // fire the phone verified call if the code is 1
                    if (code == 1) {
                        ((BookPhoneVerificationActivity) activity).onPhoneVerified(phone, countryId);
                    } else {
                        ((BookPhoneVerificationActivity) activity).showKeyboard(codeEditText);
                    }
                } else {
                    // set a message
                    String error = activity.getResources().getString(BookResourceIds.StringIds.error_try_again);
                    // A non-blank server message is shown in place of the generic retry text; for
                    // example, a response with status "failed" and an empty message shows the
                    // retry text.
                    if (result[1] != null && result[1].trim().length() > 0) {
                        error = result[1];
                    }
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
