/*
 * Shows a referral screen: the user's own code with share and copy actions, a details dialog, and
 * a box for entering someone else's promo code. After a network check, getReferral fetches the
 * data through ReferralCodeTask. Its onFinish fills the views and sets up the promo box, and its
 * onError shows a NoContentView whose retry calls getReferral again. Submitting a code runs the
 * inner ApplyReferralCode task; its result either locks the box into a read-only message or shows
 * a toast. Both tasks' callbacks check isAdded and that the activity is not finishing before
 * touching any views.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.ReferralPromoAppliedResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.core.listeners.ClickListener;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.referral.ReferralCodeTask;
import com.zomato.library.payments.referral.ReferralResponse;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.styling.ViewUtils;

public class ReferralFragment extends ZomatoFragment {
    /**
     * Records whether the promo field held non-blank text at the last edit. It drives both the
     * apply button's background and whether promoEntered does anything.
     */
    private boolean applyButtonState = false;
    private Activity mActivity;
    private View mGetView;
    private int Width;
    private SharedPreferences prefs;
    /**
     * The user's own code; it is set together with shareMessage by assignValuesToReferralViews.
     * Until the referral response arrives, both are null, so copy and share would pass null.
     */
    private String promoCode;
    private View referral_fragment_container;
    private LinearLayout progress_container;
    String shareMessage;
    int browserId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ordering_free_meal_fragment_layout, container, false);
        referral_fragment_container = view.findViewById(R.id.referral_scrollview);
        progress_container = (LinearLayout) view.findViewById(R.id.referral_progress_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        mGetView = getView();
        prefs = OrderSDK.getInstance().getSharedPreferences();
        browserId = prefs.getInt("uid", 0);
        Width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        setupActionBar();
        // The offline branch hides both progress and content and shows the no-internet state. Its
        // retry does nothing while still offline; once connected, it shows progress and restarts
        // the fetch.
        if(NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
            mGetView.findViewById(R.id.referral_no_data).setVisibility(View.GONE);
            getReferral();
        } else {
            progress_container.setVisibility(View.GONE);
            referral_fragment_container.setVisibility(View.GONE);
            NoContentView noContentView = (NoContentView) mGetView.findViewById(R.id.referral_no_data);
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            noContentView.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(@Nullable View view) {
                    if(NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                        mGetView.findViewById(R.id.referral_no_data).setVisibility(View.GONE);
                        progress_container.setVisibility(View.VISIBLE);
                        getReferral();
                    }
                }
            });
            noContentView.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the share and copy listeners are wired before any data is
        // present.
        fixSizes();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.free_meals), mActivity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val;
        switch (item.getItemId()) {
            // The home button calls onBackPressed, which only returns false, yet the menu item is
            // still reported as handled.
            case android.R.id.home:
                this.onBackPressed();
                return_val = true;
                break;
            default:
                return_val = super.onOptionsItemSelected(item);
        }
        return return_val;
    }

    @Override
    public boolean onFragmentResult(Bundle b) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so this fragment receives menu events such as home in onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    /**
     * Sends a promo code to the server off the main thread. The Boolean result is the response
     * status, and response is kept so onPostExecute can show its message.
     */
    private class ApplyReferralCode extends AsyncTask<String, Void, Boolean> {

        ReferralPromoAppliedResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_container.setVisibility(View.VISIBLE);
        }

        protected Boolean doInBackground(String... params) {
            // Exactly one argument is expected: the trimmed field text passed by promoEntered.
            String promoCode = params[0];

            // The promo code is user input, so it is encoded before going into the query string
            String postURL = ApiClient.getBaseUrl() + "order/referral/verify_promo_save_invite.json" + "?promo_code=" + Uri.encode(promoCode) + "&city_id=" + OrderSDK.getInstance().city_id + NetworkUtils.getLanguageParams();
            ZUtil.ZLog("url", "" + postURL);
            try {
                response = (ReferralPromoAppliedResponse) RequestWrapper.RequestHttp(postURL, "referral_apply_promo", -1);
                // Any failure, including a failed cast, is logged and counts as false; in that
                // case response may still be null.
                if (response.isStatus()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The task can finish after the user has left, so view work is skipped unless the
            // fragment is still attached and the activity alive.
            if (isAdded() && !mActivity.isFinishing()) {
                progress_container.setVisibility(View.GONE);
                try {
                    // On success with a message, the promo box becomes a read-only message; on
                    // failure with a message, the message is shown as a toast. An empty or null
                    // message only hides the progress. If the request threw, response is null, and
                    // the catch below logs whatever the message lookup throws.
                    if (result && response.getMessage() != null && response.getMessage().length() > 0) {
                        displayPromoMessage(response.getMessage());
                    } else if (response.getMessage() != null && response.getMessage().length() > 0) {
                        Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Throwable e){
                    CrashReporter.logException(e);
                }
            }
        }
    }

    /**
     * Sets up the apply-promo section from the referral response. With promo flag 1, the field is
     * editable and wired to promoEntered. Otherwise a non-empty promo message is shown read-only,
     * and without one the whole apply section is hidden.
     */
    private void initiateApplyPromoContainer(ReferralResponse referralResponse) {


        EditText promoText = ((EditText) mGetView.findViewById(R.id.promo_text));

        // Resets the subcontainer to wrap content and hides the cancel and container views before
        // either branch runs.
        mGetView.findViewById(R.id.add_promo_subcontainer).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGetView.findViewById(R.id.cancel_promo).setVisibility(View.GONE);
        mGetView.findViewById(R.id.promo_container_view).setEnabled(false);
        mGetView.findViewById(R.id.promo_container_view).setVisibility(View.GONE);
        if (referralResponse.getPromoFlag() == 1) {
            ((ZSectionHeader) mGetView.findViewById(R.id.add_promo_header)).setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.refer_have_a_promo_code));
            // The row height is tied to screen width: 1080 / 7 gives 154 px.
            mGetView.findViewById(R.id.add_promo_subcontainer).getLayoutParams().height = Width / 7;
            promoText.setHint(mActivity.getResources().getString(R.string.enter_promo_text));
            promoText.setEnabled(true);
            promoText.setFocusable(true);
            promoText.setFocusableInTouchMode(true);
            promoText.setClickable(true);

            promoText.setSingleLine(true);
            mGetView.findViewById(R.id.apply_promo).setVisibility(View.VISIBLE);

            ((EditText) mGetView.findViewById(R.id.promo_text)).addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The background only changes when the field switches between blank and
                    // non-blank, so further typing does not repaint it. Text made only of spaces
                    // counts as blank.
                    if (s.toString().trim().length() > 0) {
                        if (!applyButtonState) {
                            applyButtonState = true;
                            mGetView.findViewById(R.id.apply_promo).setBackgroundResource(R.drawable.ordersdk_greenbuttonfeedback);
                        }
                    } else {
                        if (applyButtonState) {
                            applyButtonState = false;
                            mGetView.findViewById(R.id.apply_promo).setBackgroundResource(R.color.color_text_grey);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mGetView.findViewById(R.id.apply_promo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promoEntered(v);
                }
            });
            ((EditText) mGetView.findViewById(R.id.promo_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    boolean return_val = false;
                    // Search, done, or an Enter key-down all submit the code, and returning true
                    // marks the action as handled.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        promoEntered(v);
                        return_val = true;
                    } else return_val = false;


                    return return_val;
                }
            });
        } else {
            if (referralResponse.getPromoMessage() != null && referralResponse.getPromoMessage().length() > 0) {
                displayPromoMessage(referralResponse.getPromoMessage());
            } else {
                mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the promo field into a read-only, multi-line label holding the message and hides the
     * apply button. It is used both for a promo message from the referral response and after a
     * successful apply.
     */
    private void displayPromoMessage(String message) {
        EditText promoText = ((EditText) mGetView.findViewById(R.id.promo_text));
        mGetView.findViewById(R.id.add_promo_subcontainer).setPadding((int) mActivity.getResources().getDimension(R.dimen.padding_side), 0, (int) mActivity.getResources().getDimension(R.dimen.padding_side), 0);
        mGetView.findViewById(R.id.promo_text).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGetView.findViewById(R.id.add_promo_subcontainer).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ZSectionHeader) mGetView.findViewById(R.id.add_promo_header)).setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.refer_promo_code_applied));
        mGetView.findViewById(R.id.apply_promo).setVisibility(View.GONE);
        promoText.setEnabled(false);
        promoText.setFocusable(false);
        promoText.setFocusableInTouchMode(false);
        promoText.setClickable(false);
        promoText.clearFocus();
        promoText.setText(message);
        promoText.setSingleLine(false);


    }

    /**
     * Does nothing unless applyButtonState is set, so a blank field is never sent. The keyboard is
     * hidden on a best-effort basis, then the trimmed text is sent on the thread-pool executor, so
     * it is not queued behind other AsyncTasks.
     */
    private void promoEntered(View v) {

        if (applyButtonState) {
            mGetView.findViewById(R.id.promo_text).clearFocus();
            try {
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                v.clearFocus();


            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            String promoCode = ((TextView) mGetView.findViewById(R.id.promo_text)).getText().toString().trim();
            ApplyReferralCode task = new ApplyReferralCode();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, promoCode);
        }
    }

    /**
     * Looks views up through the activity rather than mGetView. Besides filling the texts, it
     * stores the code and share message that the fixSizes listeners read when tapped.
     */
    public void assignValuesToReferralViews(ReferralResponse referralResponse) {
        TextView title = (TextView) mActivity.findViewById(R.id.free_meal_title);
        TextView message = (TextView) mActivity.findViewById(R.id.free_meal_desc);
        TextView howItWorksButton = (TextView) mActivity.findViewById(R.id.how_it_works_button);
        TextView promo_text = (TextView) mActivity.findViewById(R.id.free_meal_promocode_text);
        title.setText(referralResponse.getReferralTitle());
        message.setText(referralResponse.getReferralMessage());
        howItWorksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail text is read from the response at tap time.
                callDetailDialog(referralResponse.getReferralDetailMessage());
            }
        });

        promo_text.setText(referralResponse.getReferralCode());
        promoCode = referralResponse.getReferralCode();
        shareMessage = referralResponse.getReferralShareMessage();

    }

    /**
     * Shows the detail text in a custom layout inside an AlertDialog with a single dismiss button.
     */
    public void callDetailDialog(String details) {
        Context mContext = getActivity().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ordering_referral_custom_dialog_layout, (ViewGroup) getActivity().findViewById(R.id.referral_dialog_root));
        TextView detailMessage = (TextView) layout.findViewById(R.id.referral_detail_message);
        detailMessage.setText(details);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.referral_custom_dialog_dismiss), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        // Called before show, since window features must be requested before the dialog's content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

    }

    /**
     * Wires the share button and the tap-to-copy code area; both read fields that
     * assignValuesToReferralViews sets, at tap time.
     */
    private void fixSizes() {
        mGetView.findViewById(R.id.share_promo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap in preferences synchronously with commit before the share
                // chooser opens.
                prefs.edit().putBoolean("share_promo_button_already_clicked", true).commit();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                jumboEvent("share_promo_code_tapped");
                startActivity(Intent.createChooser(sharingIntent, ResourceUtils.getString4(R.string.share_via)));
            }
        });
        mGetView.findViewById(R.id.free_meal_promocode_text_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard label reuses the toast string; the copied text is the referral
                // code itself.
                ClipData clip = ClipData.newPlainText(mActivity.getResources().getString(R.string.toast_copy_promocode), promoCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toast_copy_promocode), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts the referral fetch. onStart does nothing, so the retry handlers show the progress
     * view themselves before calling this.
     */
    private void getReferral() {
        ReferralCodeTask referralCodeTask = new ReferralCodeTask() {

            @Override
            protected void onStart() {
            }

            @Override
            protected void onFinish(ReferralResponse referralResponse) {
                if (isAdded() && !mActivity.isFinishing()) {
                    progress_container.setVisibility(View.GONE);
                    referral_fragment_container.setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.referral_no_data).setVisibility(View.GONE);
                    // Referral texts and the share section appear only when referralEnabled is
                    // true or unset; the promo section is set up either way.
                    if (prefs.getBoolean("referralEnabled", true)) {
                        assignValuesToReferralViews(referralResponse);
                        mGetView.findViewById(R.id.share_promo_container).setVisibility(View.VISIBLE);
                    } else {
                        mGetView.findViewById(R.id.share_promo_container).setVisibility(View.GONE);
                    }
                    if (!prefs.getBoolean("canApplyReferralPromo", true)) {
                    }
                    initiateApplyPromoContainer(referralResponse);
                }
            }

            @Override
            protected void onError() {
                if(isAdded() && !mActivity.isFinishing()){
                    final NoContentView noContentView = (NoContentView) mGetView.findViewById(R.id.referral_no_data);
                    progress_container.setVisibility(View.GONE);
                    referral_fragment_container.setVisibility(View.GONE);
                    // The retry listener is replaced on each error so that it restarts this same
                    // fetch; it does nothing while offline.
                    noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            if(NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                                noContentView.setVisibility(View.GONE);
                                progress_container.setVisibility(View.VISIBLE);
                                getReferral();
                            }
                        }
                    });
                    // Offline errors get the no-internet message; other errors only refresh the
                    // view with its existing content.
                    if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                        noContentView.setImageDrawable(0);
                        noContentView.setMessage(getString(R.string.no_internet_message));
                        noContentView.refreshView();
                    } else {
                        noContentView.refreshView();
                    }

                    noContentView.setVisibility(View.VISIBLE);
                }

            }
        };


        referralCodeTask.getReferralCode(mActivity);
    }

    /**
     * Sends a route event only while an activity is attached.
     */
    private void jumboEvent(String name){
        if(mActivity != null){
            AnalyticsTracker.trackRoute(name, "referral_page", "", "", "button_tap");
        }
    }

}
