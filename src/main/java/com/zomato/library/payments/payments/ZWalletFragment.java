/*
 * Fragment that shows a wallet balance and a referral promo section. When the activity is created
 * it reads the user id and an optional city id. If the device is online it starts a wallet load
 * task and a referral code task, whose callbacks fill the balance text and the referral views. If
 * offline it shows a no-internet view whose refresh retries both loads. Both callbacks check that
 * the fragment is still attached before touching views, and click listeners read the promoCode and
 * shareText that bindReferralInfo stores, so their behaviour depends on the last referral result.
 */
package com.zomato.library.payments.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.payments.tasks.WalletLoadTask;
import com.zomato.library.payments.referral.ReferralCodeTask;
import com.zomato.library.payments.referral.ReferralResponse;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.styling.ViewUtils;

public class ZWalletFragment extends ZomatoFragment {

    private Activity activity;
    private SharedPreferences preferences;
    private Bundle arguments;
    private Wallet wallet;
    private String shareText, promoCode;
    int userId;
    private int cityId;
    // wallet type passed to the wallet request
    private int walletType = 1;
    private View rootView, contentView;
    private TextView balanceText;
    LayoutInflater layoutInflater;

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned here becomes getView(), which onActivityCreated stores in the rootView
        // field; contentView and balanceText are cached now so the task callbacks can reach them
        // later.
        View rootView = inflater.inflate(ResourceIds.LayoutRes.zpayments_zwallet_fragment_layout, container, false);
        contentView = rootView.findViewById(ResourceIds.IdRes.content_scroll);
        balanceText = (TextView) rootView.findViewById(ResourceIds.IdRes.zwallet_amount_display_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
        preferences = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // Falls back to 0 when no "uid" entry has been saved in these preferences.
        userId = preferences.getInt("uid", 0);
        showZomatoCredits();
        layoutInflater = LayoutInflater.from(activity);
        arguments = getArguments();
        // cityId stays 0 when there are no arguments or no "city_id" key, and that 0 is what the
        // wallet load and the history intent then receive.
        if (arguments != null && arguments.containsKey("city_id"))
            cityId = arguments.getInt("city_id");
        // Offline, the progress and content views are hidden and the no-internet view is shown
        // instead. Its refresh click restores the progress view and retries both loads only if the
        // device is connected by then; otherwise the click does nothing.
        if(NetworkUtils.isNetworkConnected(activity.getApplicationContext())){
            rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container).setVisibility(View.GONE);
            loadWalletDetails();
            loadReferralCode();
        } else {
            rootView.findViewById(ResourceIds.IdRes.zwallet_progress_container).setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            NoContentView ncv = (NoContentView) rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container);
            ncv.setVisibility(View.VISIBLE);
            ncv.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            ncv.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
                        rootView.findViewById(ResourceIds.IdRes.zwallet_progress_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container).setVisibility(View.GONE);
                        loadWalletDetails();
                        loadReferralCode();
                    }
                }
            });
        }
        // Listeners are attached on both the online and offline paths, so the buttons respond even
        // before any data has loaded.
        setupClickListeners();
    }

    private void showZomatoCredits() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.zomato_credits), activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superValue;
        // The home (up) item is consumed here with true; the result of onBackPressed is ignored,
        // and other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            superValue = true;
        } else {
            superValue = super.onOptionsItemSelected(item);
        }
        return superValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this the fragment would not receive onOptionsItemSelected, so the home item
        // check above would never run.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void setupClickListeners() {
        rootView.findViewById(ResourceIds.IdRes.share_promo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the flag synchronously, so it is stored before the share chooser
                // takes the user away from this screen.
                preferences.edit().putBoolean("share_promo_button_already_clicked", true).commit();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // shareText is read when the button is clicked, so it carries whatever
                // bindReferralInfo last stored.
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(share, ResourceUtils.getString(ResourceIds.StringRes.share_via)));
            }
        });
        rootView.findViewById(ResourceIds.IdRes.free_meal_promocode_text_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The same string resource serves as the clip label and, below, as the toast text;
                // promoCode is the code last stored by bindReferralInfo.
                ClipData clip = ClipData.newPlainText(activity.getResources().getString(ResourceIds.StringRes.toast_copy_promocode), promoCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, activity.getResources().getString(ResourceIds.StringRes.toast_copy_promocode), Toast.LENGTH_LONG).show();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.zwallet_balance_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent walletHistoryIntent = new Intent(activity, PaymentsFragmentContainerActivity.class);
                walletHistoryIntent.putExtra("ZWalletHistoryFragment", true);
                // Passes the cityId resolved in onActivityCreated, which is 0 when no city was
                // given.
                walletHistoryIntent.putExtra("city_id", cityId) ;
                startActivity(walletHistoryIntent);
            }
        });
    }

    /**
     * Views are looked up through the activity rather than rootView. The response is captured as
     * final so the how-it-works button can later open the dialog with its detail message. Storing
     * promoCode and shareText here is what makes the copy and share listeners useful.
     */
    public void bindReferralInfo(final ReferralResponse referralResponse) {
        TextView referralTitle, referralDesc, referralButton, promocodeText;
        referralTitle = (TextView) activity.findViewById(ResourceIds.IdRes.free_meal_title);
        referralDesc = (TextView) activity.findViewById(ResourceIds.IdRes.free_meal_desc);
        referralButton = (TextView) activity.findViewById(ResourceIds.IdRes.how_it_works_button);
        promocodeText = (TextView) getActivity().findViewById(ResourceIds.IdRes.free_meal_promocode_text);

        referralTitle.setText(referralResponse.getReferralTitle());
        referralDesc.setText(referralResponse.getReferralMessage());
        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReferralDialog(referralResponse.getReferralDetailMessage());
            }
        });
        promocodeText.setText(referralResponse.getReferralCode());
        promoCode = referralResponse.getReferralCode();
        shareText = referralResponse.getReferralShareMessage();
    }

    /**
     * Builds an alert whose custom layout shows the given text, with a single positive button that
     * just dismisses it.
     */
    public void showReferralDialog(String content) {
        Context context = getActivity().getApplicationContext();
        getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View referralDialogLayout = layoutInflater.inflate(ResourceIds.LayoutRes.zpayments_referral_custom_dialog_layout,
                (ViewGroup) getActivity().findViewById(ResourceIds.IdRes.referral_dialog_root));
        TextView referralDetailMessage = (TextView) referralDialogLayout.findViewById(ResourceIds.IdRes.referral_detail_message);
        referralDetailMessage.setText(content);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(referralDialogLayout);
        dialogBuilder.setPositiveButton(activity.getResources().getString(ResourceIds.StringRes.referral_custom_dialog_dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        // Requests a dialog without a title bar before it is shown, leaving only the custom layout
        // and the button.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void loadWalletDetails() {
        new WalletLoadTask() {

            @Override
            protected void onStart() {
            }

            @Override
            protected void onFinish(WalletResponse result) {
                // Skips all view updates if the fragment has been detached or its activity is
                // finishing by the time the result is delivered.
                if (isAdded() && !activity.isFinishing()) {
                    rootView.findViewById(ResourceIds.IdRes.zwallet_progress_container).setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    NoContentView ncv = (NoContentView) rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container);
                    // wallet may be null here; it is kept and then checked before its balance is
                    // read.
                    wallet = result.getWallet();
                    // The server's display string is used only when it is non-null and non-blank
                    // after trimming. For example, "  " falls back to the default balance string,
                    // while a non-blank display string is shown as is.
                    if(result.getWallet() != null && result.getWallet().getBalanceDisplay() != null && result.getWallet().getBalanceDisplay().trim().length() > 0){
                        balanceText.setText(wallet.getBalanceDisplay());
                    } else {
                        balanceText.setText(activity.getResources().getString(ResourceIds.StringRes.zwallet_default_balance));
                    }
                    // A balance of 0.0 or below turns the text red, while a positive balance such
                    // as 12.5 keeps the layout's colour. No colour change is made when wallet is
                    // null.
                    if (wallet != null && wallet.getBalance() <= 0.0) {
                        balanceText.setTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_red));
                    }
                    ncv.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError() {
                if (isAdded() && !activity.isFinishing()) {
                    rootView.findViewById(ResourceIds.IdRes.zwallet_progress_container).setVisibility(View.GONE);
                    NoContentView ncv = (NoContentView) rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container);
                    ncv.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    // Connectivity is checked again at failure time to choose between the
                    // no-internet and the generic error state.
                    if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext()))
                        ncv.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    else
                        ncv.setNoContentViewType(NoContentView.TYPE_ERROR);
                }
            }
        }.loadWallet(activity, cityId, walletType);
    }

    /**
     * Whichever task finishes last decides what is visible. A successful referral result makes
     * contentView visible and hides the no-data view, even if the wallet task had shown an error.
     */
    private void loadReferralCode() {
        new ReferralCodeTask() {
            @Override
            protected void onStart() {
            }

            @Override
            protected void onFinish(ReferralResponse referralResponse) {
                if (isAdded() && !activity.isFinishing()) {
                    // The referral section appears only when the code is non-blank and the
                    // "referralEnabled" preference is true; a missing preference counts as true.
                    if (!TextUtils2.isNullOrBlank(referralResponse.getReferralCode()) && preferences.getBoolean("referralEnabled", true)) {
                        contentView.setVisibility(View.VISIBLE);
                        bindReferralInfo(referralResponse);
                        rootView.findViewById(ResourceIds.IdRes.share_promo_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(ResourceIds.IdRes.wallet_no_data_container).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onError() {
            }
        }.getReferralCode(activity);
    }

}
