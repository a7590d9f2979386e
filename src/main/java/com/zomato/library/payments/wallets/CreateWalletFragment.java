/*
 * Requests a one-time code for a wallet of a given type, then links that wallet with the code the
 * user types. On activity creation the fragment reads type, display text, email, phone and payment
 * methods from its arguments, sizes the views from the screen width, starts the resend countdown
 * and fires an AddWalletTask. That task's onAuthReference callback stores authReferenceId and
 * shows either the code prompt or an error. Verify runs LinkWalletTask, which posts
 * authReferenceId with the typed code and finishes the activity, putting the wallet in the result
 * when linking succeeded. The requesting and destroyed flags and resendTimer are shared by the UI
 * callbacks, the timer and the tasks.
 */
package com.zomato.library.payments.wallets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;
import okhttp3.Response;

import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.network.PaymentRequestFactory;
import com.zomato.library.payments.paymentdetails.BasePaymentsFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class CreateWalletFragment extends ZomatoFragment {
    View rootView;
    EditText otpInput;
    Activity activity;
    SharedPreferences prefs;
    int uid;
    int screenWidth;
    String type = "";
    String displayText = "";
    Bundle arguments;
    Timer resendTimer;

    /**
     * Set to true in showProgress and back to false in onAuthReference, so resend taps are ignored
     * while a code request is in flight.
     */
    boolean requesting = false;

    /**
     * Stays empty until onAuthReference stores the value from AddWalletTask; LinkWalletTask sends
     * it with the typed code.
     */
    String authReferenceId = "";
    /**
     * Checked by timer ticks so views are not touched after onDestroy.
     */
    private boolean destroyed = false;
    private String email = "";
    private String phone = "";

    private PaymentMethodsData paymentMethods;
    /**
     * Seconds shown on the resend button; counts down once per tick and is reset to 60 when it
     * reaches 0.
     */
    int retryCountdown = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.zpayments_wallet_create, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();

        // These preferences supply the phone number shown in the verification text.
        prefs = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        uid = prefs.getInt("uid", 0);
        // screenWidth drives every size set in setupViews.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        showEnterOtpMessage();

        // Missing keys keep the empty-string defaults; paymentMethods stays null and is then not
        // put in the result bundle.
        arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type", "");
            displayText = arguments.getString("display_text", "");
            if (arguments.containsKey("email")) {
                email = arguments.getString("email", "");
            }
            if (arguments.containsKey("phone")) {
                phone = arguments.getString("phone", "");
            }
            if (arguments.containsKey("paymentMethodsCollection")) {
                paymentMethods = (PaymentMethodsData) arguments.getSerializable("paymentMethodsCollection");
            }
        }
        // setupViews must run before requestOtp, because the request callback uses otpInput and
        // views found through rootView.
        setupViews();

        // fire ajax to generate otp
        requestOtp(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showEnterOtpMessage() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.enter_otp), activity);
    }

    @Override
    public boolean onBackPressed() {
        ViewUtils.hideKeyboard(activity);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onFragmentResult(Bundle args) {
        return false;
    }

    @Override
    public void onDestroy() {
        // The flag is set before the timer is cancelled, so a tick already queued on the UI thread
        // skips the views.
        destroyed = true;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        rootView.findViewById(ResourceIds.IdRes.wallet_otp_header).setVisibility(View.GONE);
        otpInput = (EditText) rootView.findViewById(ResourceIds.IdRes.wallet_otp);
        // Integer arithmetic from the screen width: on a 1080 px wide screen the code field is
        // 1080 * 3 / 20 = 162 px high.
        otpInput.getLayoutParams().height = screenWidth * 3 / 20;

        // resend code
        View resend = rootView.findViewById(ResourceIds.IdRes.resend_code);
        // On a 1080 px screen the button is 108 px high and 1080 * 9 / 20 - 1080 / 60 = 486 - 18 =
        // 468 px wide; the verify button below gets the same size.
        resend.getLayoutParams().height = screenWidth / 10;
        resend.getLayoutParams().width = (screenWidth * 9 / 20) - screenWidth / 60;
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requesting check keeps a second code request from starting before the first
                // has answered; the countdown is restarted for the new code.
                if (!requesting) {
                    requestOtp(false);
                    startResendCountdown();
                }
            }
        });

        // verify button
        View verify = rootView.findViewById(ResourceIds.IdRes.verify_otp);
        verify.getLayoutParams().height = screenWidth / 10;
        verify.getLayoutParams().width = (screenWidth * 9 / 20) - screenWidth / 60;

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.hideKeyboard(activity);
                // Empty or whitespace-only input shows a toast and sends no request.
                if (otpInput.getText() != null && otpInput.getText().toString().trim().length() > 0) {
                    new LinkWalletTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(ResourceIds.StringRes.enter_otp_to_proceed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        startResendCountdown();

    }

    /**
     * Posts authReferenceId and the typed code to link_wallet.json off the UI thread, then reports
     * the outcome and closes the screen.
     */
    private class LinkWalletTask extends AsyncTask<String, Void, Void> {
        String status = "";
        /**
         * This default is what the user sees if the request or parsing throws before a server
         * message is read.
         */
        String message = activity.getResources().getString(ResourceIds.StringRes.error_try_again);
        Wallet wallet;
        String authCode = "";

        @Override
        protected void onPreExecute() {
            rootView.findViewById(ResourceIds.IdRes.progress_container).setAlpha(0.5f);
            rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.VISIBLE);
            // The code is read here on the UI thread, because doInBackground runs on a pool thread
            // and must not touch the view.
            authCode = otpInput.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            showLinkResult(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            String baseUrl = ApiClient.getBaseUrl() + "payments/link_wallet.json?" + NetworkUtils.getLanguageParams();
            String tokenApiPartFirst = baseUrl + "&service_type=" + PaymentSession.getInstance().getToken();
            try {

                FormBody.Builder requestBuilder = new FormBody.Builder();
                // If verify is tapped before the code request has answered, this is still the
                // empty string.
                requestBuilder.add("auth_reference_id", authReferenceId);
                requestBuilder.add("auth_code", authCode);

                Response response = PaymentRequestFactory.executeRequest(tokenApiPartFirst, requestBuilder.build(), activity);

                // Any exception from here on leaves wallet null, so showLinkResult finishes the
                // activity without a wallet result.
                InputStream result = NetworkUtils.getResponseStream(response);

                WalletAddResponse responsePojo = PaymentJsonParser.parseWalletStatus(result);
                status = responsePojo.getStatus();
                message = responsePojo.getMessage();
                wallet = responsePojo.getWallet();

                try {
                    // The stream is closed only after parsing has consumed it; a close failure is
                    // logged, not rethrown.
                    result.close();
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                }

            } catch (Exception ex) {
                CrashReporter.logException(ex);
            }
            return null;
        }

        protected void showLinkResult(Void params) {
            // The fragment may have been detached while the request ran; then nothing is shown and
            // the activity is left open.
            if (isAdded()) {
                rootView.findViewById(ResourceIds.IdRes.progress_container).setAlpha(1.0f);
                if (message != null && message.trim().length() > 0) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.GONE);

                // A wallet with an id above 0 is the only success case: the wallet and, when
                // present, the payment methods are returned with RESPONSE_CODE_WALLET_CREATED.
                if (wallet != null && wallet.getWalletId() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wallet", wallet);
                    if(paymentMethods != null) {
                        bundle.putSerializable("paymentMethodsCollection", paymentMethods);
                    }
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(BasePaymentsFragment.RESPONSE_CODE_WALLET_CREATED, intent);
                    activity.finish();
                } else {
                    // On failure the activity closes without setting a result after the toast.
                    activity.finish();
                }
            }
        }
    }

    /**
     * refresh the countdown for resending the otp
     */
    private void startResendCountdown() {
        // Does nothing before the views exist; otherwise greys out the button and disables it
        // until the countdown ends.
        if (activity != null && rootView != null && rootView.findViewById(ResourceIds.IdRes.resend_code) != null) {
            rootView.findViewById(ResourceIds.IdRes.resend_code).setBackgroundResource(ResourceIds.DrawableRes.zpayments_round_corner_border_grey);
            rootView.findViewById(ResourceIds.IdRes.resend_code).setClickable(false);
            ((TextView) rootView.findViewById(ResourceIds.IdRes.resend_code)).setTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_text_grey));
            ((TextView) rootView.findViewById(ResourceIds.IdRes.resend_code)).setText(activity.getResources().getString(ResourceIds.StringRes.retry_in, retryCountdown));
            // Each call makes a new Timer and keeps only the latest in resendTimer, which is the
            // one onDestroy cancels.
            resendTimer = new Timer();
            // The first tick runs at once, then every 1000 ms: starting from 60 the label turns to
            // 59 right away and the button comes back after 59 more ticks.
            resendTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Ticks are posted to the UI thread because the TimerTask runs on the Timer's
                    // own thread and views may only be touched on the UI thread.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Once the fragment is destroyed, ticks skip the views, and
                                // onDestroy cancels the timer.
                                if (!destroyed) {
                                    retryCountdown--;
                                    // At 0 the counter is reset to 60 for the next countdown, the
                                    // button is made clickable again and the timer stops.
                                    if (0 >= retryCountdown) {
                                        retryCountdown = 60;
                                        ((TextView) rootView.findViewById(ResourceIds.IdRes.resend_code)).setText(activity.getResources().getString(ResourceIds.StringRes.resend_code));
                                        rootView.findViewById(ResourceIds.IdRes.resend_code).setBackgroundResource(ResourceIds.DrawableRes.zpayments_round_corner_border_zdark);
                                        rootView.findViewById(ResourceIds.IdRes.resend_code).setClickable(true);
                                        resendTimer.cancel();
                                    } else {
                                        ((TextView) rootView.findViewById(ResourceIds.IdRes.resend_code)).setText(activity.getResources().getString(ResourceIds.StringRes.retry_in, retryCountdown));
                                    }
                                }
                            }
                        });
                    } else {
                        resendTimer.cancel();
                    }
                }
            }, 0, 1000l);
        }
    }

    /**
     * showLoader is true only for the first request from onActivityCreated; resends from the
     * button show no progress overlay.
     */
    private void requestOtp(final boolean showLoader) {
        // checkoutUrl, authReference and responseUrl read below are fields of AddWalletTask.
        AddWalletTask createWallet = new AddWalletTask(activity, type, email, phone) {

            @Override
            protected void showProgress() {
                if (showLoader) {
                    rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.VISIBLE);
                }
                requesting = true;

            }

            @Override
            protected void onAuthReference(String pAuthReferenceId) {
                // Skipped when detached; requesting then stays true, which only matters if the
                // fragment is shown again.
                if (isAdded()) {
                    authReferenceId = pAuthReferenceId;
                    requesting = false;
                    rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.GONE);

                    if (checkoutUrl != null) {
                        // A checkoutUrl of "success" plus a non-blank authReference means a code
                        // was sent: the error area is hidden and the prompt with the display text
                        // and the phone from preferences is shown, with focus and keyboard on the
                        // code field.
                        if (checkoutUrl.equals("success") && authReference != null && authReference.trim().length() >= 1) {
                            rootView.findViewById(ResourceIds.IdRes.no_data_container).setVisibility(View.GONE);
                            ((TextView) rootView.findViewById(ResourceIds.IdRes.verify_wallet_text)).setText(getString(ResourceIds.StringRes.verification_code_wallet, displayText, prefs.getString("phone", "")));
                            rootView.findViewById(ResourceIds.IdRes.verify_wallet_text).setVisibility(View.VISIBLE);
                            otpInput.requestFocus();
                            ViewUtils.showKeyboard(activity, otpInput);
                        } else {
                            rootView.findViewById(ResourceIds.IdRes.no_data_container).setVisibility(View.VISIBLE);

                            // A blank responseUrl is replaced by the generic error string, so the
                            // error area never shows empty text.
                            if (responseUrl == null || responseUrl.trim().length() < 1) {
                                responseUrl = activity.getResources().getString(ResourceIds.StringRes.error_try_again);
                            }
                            ((TextView) rootView.findViewById(ResourceIds.IdRes.no_data_text)).setText(responseUrl);
                        }
                    }
                }
            }
        };
        // The task takes no parameters, so an empty array is passed.
        createWallet.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
