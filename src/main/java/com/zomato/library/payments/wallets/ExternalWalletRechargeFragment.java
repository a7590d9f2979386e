/*
 * Lets the user choose an amount to add to a wallet, then either hands that amount back to the
 * calling activity or starts a recharge. onActivityCreated reads the wallet, an optional recharge
 * method type and a minimum from the fragment arguments, then builds the amount field, three
 * quick-add buttons and the recharge button. All three controls write the shared amount field and
 * call updateButtonState. With a non-empty method type, proceed returns the amount as an activity
 * result; otherwise it runs an AddMoneyTask and may open a payment web view whose outcome arrives
 * in onActivityResult.
 */
package com.zomato.library.payments.wallets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class ExternalWalletRechargeFragment extends ZomatoFragment {

    Activity activity;

    View rootView;
    ZLoaderButton rechargeButton;
    Bundle arguments;
    SharedPreferences sharedPreferences;
    int screenWidth;

    /**
     * Current amount chosen by typing or by the quick-add buttons; the recharge button is enabled
     * only while it is above zero.
     */
    double amount;
    LayoutInflater inflater;

    /**
     * Read from the "wallet" argument; showTitle, setupAmountViews and proceed all dereference it,
     * so that argument must be supplied.
     */
    private Wallet wallet;

    /**
     * Set in onDestroy and checked when the add-money result arrives, so a result that lands after
     * destruction leaves the views alone.
     */
    boolean destroyed = false;

    /**
     * When non-empty, the fragment only collects an amount for its caller, enforces
     * minRechargeAmount and finishes with RESULT_OK instead of contacting the server.
     */
    private String rechargeMethodType;
    private double minRechargeAmount = 0;
    /**
     * Zero means the amount is returned under "recharge_amount"; any other value returns it under
     * "additional_recharge_amount".
     */
    private int additionalRecharge = 0;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle mFragmentResult) {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // the host attaches the returned view.
        return inflater.inflate(ResourceIds.LayoutRes.zpayments_wallet_recharge, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        sharedPreferences = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        arguments = getArguments();

        if (arguments != null) {

            if (arguments.containsKey("recharge_method_type")) {
                rechargeMethodType = arguments.getString("recharge_method_type");
            }
            if (arguments.containsKey("recharge_amount")) {
                minRechargeAmount = arguments.getDouble("recharge_amount");
            }
            if (arguments.containsKey("wallet")) {
                wallet = (Wallet) arguments.getSerializable("wallet");
            }
            // "min_recharge_amount" is read only when "additional_recharge" is present, and then
            // it replaces any value taken from "recharge_amount".
            if (arguments.containsKey("additional_recharge")) {
                additionalRecharge = arguments.getInt("additional_recharge", 0);

                if (arguments.containsKey("min_recharge_amount")) {
                    minRechargeAmount = arguments.getDouble("min_recharge_amount", 0);
                }
            }
        }

        // Both calls read wallet, so they must run after the arguments are parsed.
        showTitle();
        setupAmountViews();
    }

    private void setupAmountViews() {
        // In method-type mode the minimum is shown from the start, so the user sees the limit
        // before typing.
        if (rechargeMethodType != null && rechargeMethodType.length() > 0) {
            rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit)).setText(activity.getResources().getString(ResourceIds.StringRes.min_recharge_amount, PaymentFormatter.formatAmount(wallet.getCurrency(), minRechargeAmount, wallet.isSuffix())));
        }

        ((EditText) rootView.findViewById(ResourceIds.IdRes.recharge_amount_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // trim() never returns null, so only the length check does anything. Text that is
                // not a number, such as a lone ".", makes parseDouble throw and is treated as 0.
                if ((s.toString().trim() != null) && (s.toString().trim().length() > 0)) {
                    double enteredAmount;
                    try {
                        enteredAmount = Double.parseDouble(s.toString().trim());
                    } catch (NumberFormatException e) {
                        enteredAmount = 0;
                    }

                    // This only shows the minimum label; nothing in the watcher hides it again
                    // once the amount rises above the minimum.
                    if (rechargeMethodType != null && rechargeMethodType.length() > 0 && enteredAmount < minRechargeAmount) {
                        rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit)).setText(activity.getResources().getString(ResourceIds.StringRes.min_recharge_amount, PaymentFormatter.formatAmount(wallet.getCurrency(), minRechargeAmount, wallet.isSuffix())));
                    }

                    // Clamping calls setText, which runs this watcher again on the clamped text.
                    // Example: max 10000 and the user types 12000; the field becomes "10000.0",
                    // the second pass parses 10000.0, which is not above the max, so the recursion
                    // stops there.
                    if (enteredAmount > wallet.getMaxRechargeAmount()) {
                        enteredAmount = wallet.getMaxRechargeAmount();
                        ((EditText) rootView.findViewById(ResourceIds.IdRes.recharge_amount_edittext)).setText(String.valueOf(enteredAmount));
                        rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit)).setText(activity.getResources().getString(ResourceIds.StringRes.max_recharge_amount, PaymentFormatter.formatIntegerAmount(wallet.getCurrency(), wallet.getMaxRechargeAmount(), wallet.isSuffix())));
                    }

                    // The value kept here is the clamped one, so amount never exceeds the wallet
                    // maximum after typing.
                    amount = enteredAmount;
                } else {
                    amount = 0;
                }

                updateButtonState();
            }
        });

        // The button starts grey; updateButtonState later picks grey or green from amount.
        rechargeButton = (ZLoaderButton) rootView.findViewById(ResourceIds.IdRes.recharge_button);
        rechargeButton.setButtonCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_separator_background_grey));
        rechargeButton.setButtonTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_white));

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });

        LinearLayout layout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.add_amount_layout);
        // Cleared first so the quick-add buttons are not duplicated if this method runs more than
        // once on the same view.
        layout.removeAllViews();
        layout.setPadding(
                (int) activity.getResources().getDimension(ResourceIds.DimenRes.padding_side),
                0,
                (int) activity.getResources().getDimension(ResourceIds.DimenRes.new_padding_7),
                0);

        // These resource values are used only for the button labels; Double.valueOf throws if a
        // resource string is not a number.
        final ArrayList<Double> fixedAmounts = new ArrayList<>();
        fixedAmounts.add(Double.valueOf(activity.getResources().getString(ResourceIds.StringRes.recharge_100)));
        fixedAmounts.add(Double.valueOf(activity.getResources().getString(ResourceIds.StringRes.recharge_500)));
        fixedAmounts.add(Double.valueOf(activity.getResources().getString(ResourceIds.StringRes.recharge_1000)));

        // The weight sum equals the button count, and each button gets width 0 and weight 1, so
        // the three buttons share the row equally.
        layout.setWeightSum(fixedAmounts.size());

        for (int i = 0; i < fixedAmounts.size(); i++) {

            final ZTextView textView = new ZTextView(activity);
            // The tag stores the button's index, which the click handler reads back to decide how
            // much to add.
            textView.setTag(i);

            // Elevation is set only on API levels above 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                textView.setElevation(2);

            textView.setPadding(activity.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.padding_medium),
                    activity.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.padding_regular),
                    activity.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.padding_medium),
                    activity.getResources().getDimensionPixelOffset(ResourceIds.DimenRes.padding_regular));

            // Each button gets a right margin, which is paired with the layout's own side padding.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,
                    0,
                    getResources().getDimensionPixelOffset(ResourceIds.DimenRes.new_padding_7), 0);
            params.weight = 1.0f;

            textView.setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.REGULAR, ZTextView.TextColor.CUSTOM);
            textView.setCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_darkest_grey));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(params);
            textView.setText("+ " + PaymentFormatter.formatIntegerAmount(wallet.getCurrency(), fixedAmounts.get(i), wallet.isSuffix()));

            textView.setBackgroundDrawable(activity.getResources().getDrawable(ResourceIds.DrawableRes.zpayments_rounded_stroke));
            layout.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer, unboxed here to an index from 0 to 2.
                    int selected_amount = (int) textView.getTag();


                    // Index 0 adds 100, 1 adds 500 and 2 adds 1000, added to whatever amount is
                    // already present. Example: amount 250, tap index 1, amount becomes 750.
                    if (selected_amount == 0) {
                        amount += 100;
                    } else if (selected_amount == 1) {
                        amount += 500;
                    } else if (selected_amount == 2) {
                        amount += 1000;
                    }

                    // Example: max 10000 and amount 9800; tapping index 2 gives 10800, so amount
                    // becomes 10000 and the maximum label is shown.
                    if (amount > wallet.getMaxRechargeAmount()) {
                        amount = (int) wallet.getMaxRechargeAmount();
                        rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit)).setText(activity.getResources().getString(ResourceIds.StringRes.max_recharge_amount, PaymentFormatter.formatIntegerAmount(wallet.getCurrency(), wallet.getMaxRechargeAmount(), wallet.isSuffix())));
                    } else if (rechargeMethodType == null || rechargeMethodType.length() == 0) {
                        rootView.findViewById(ResourceIds.IdRes.recharge_amount_limit).setVisibility(View.GONE);
                    }

                    // The setText that follows runs the text watcher, which parses the integer
                    // text and resets amount. Example: amount 12.5, tap index 0, amount 112.5,
                    // field "112", and the watcher sets amount to 112.
                    updateButtonState();
                    ((TextView) rootView.findViewById(ResourceIds.IdRes.recharge_amount_edittext)).setText(String.valueOf((int) amount));
                }
            });
        }

        updateButtonState();
    }

    private void updateButtonState() {
        // Zero or negative disables the button and greys it out; any positive amount enables it
        // and turns it green.
        if (amount <= 0) {
            rechargeButton.setEnable(false);
            rechargeButton.setButtonCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_separator_background_grey));
            rechargeButton.setButtonTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_white));
        } else {
            rechargeButton.setEnable(true);
            rechargeButton.setButtonCustomColor(activity.getResources().getColor(ResourceIds.ColorRes.color_green));
            rechargeButton.setButtonTextColor(activity.getResources().getColor(ResourceIds.ColorRes.color_white));
        }
    }

    /**
     * Shows the same minimum text as the limit label, in a plain dialog whose OK button only
     * closes it.
     */
    private void showMinAmountError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(ResourceIds.StringRes.min_recharge_amount, PaymentFormatter.formatAmount(wallet.getCurrency(), minRechargeAmount, wallet.isSuffix())));
        builder.setPositiveButton(activity.getResources().getString(ResourceIds.StringRes.ok), null);
        builder.show();
    }

    private void proceed() {

        // A non-empty method type can only come from arguments, so arguments cannot be null in
        // this branch.
        if (rechargeMethodType != null && rechargeMethodType.length() > 0) {
            // Amounts below the minimum stop here with a dialog; the activity stays open.
            if (amount < minRechargeAmount) {
                showMinAmountError();
            } else {
                // Cloning forwards every argument the caller passed, plus the wallet id as a
                // string and the amount under one of two keys.
                Bundle clone = (Bundle) arguments.clone();
                clone.putString("payment_method_id", "" + wallet.getWalletId());
                if (additionalRecharge == 0) {
                    clone.putDouble("recharge_amount", amount);
                } else {
                    clone.putDouble("additional_recharge_amount", amount);
                }
                // The caller receives the data through the result intent's extras.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtras(clone));
                activity.finish();
            }
        }
        else {
            // Runs on the thread-pool executor, so it can run alongside other AsyncTasks instead
            // of queuing behind them.
            new AddMoneyTask(activity, this.wallet.getWalletId(), wallet.getType(), amount){
                @Override
                protected void showProgress() {
                    // The loader shows and the button stays disabled until onMoneyAdded turns it
                    // back on.
                    rechargeButton.showLoader();
                    rechargeButton.setEnable(false);
                }

                @Override
                protected void onMoneyAdded(WalletCheckoutResponse resultHashMap) {
                    // If the fragment is no longer attached or has been destroyed, the result is
                    // dropped and the loader is left as it is.
                    if (isAdded() && !destroyed) {
                        rechargeButton.hideLoader();
                        rechargeButton.setEnable(true);
                        ViewUtils.hideKeyboard(activity);
                        if (resultHashMap != null) {

                            // A failed status shows a dialog only when reauthorize is set; closing
                            // that dialog finishes the activity with result 79. A failure without
                            // reauthorize only resets the button.
                            if ("failed".equals(resultHashMap.getStatus())) {

                                if (resultHashMap.isReauthorize()) {
                                    String text = "";
                                    if (resultHashMap.getMessage() != null) {
                                        text = resultHashMap.getMessage();
                                    }

                                    showMessageDialog(text, true);
                                }
                            } else {
                                // The web view starts only when both URLs are present and
                                // non-blank; otherwise a successful result does nothing more.
                                if (resultHashMap.getCheckoutUrl() != null && resultHashMap.getCheckoutUrl().trim().length() > 0 && resultHashMap.getResponseUrl() != null && resultHashMap.getResponseUrl().trim().length() > 0) {
                                    try {
                                        Bundle webBundle = new Bundle();
                                        webBundle.putString("checkout_url", resultHashMap.getCheckoutUrl());
                                        webBundle.putString("response_url", resultHashMap.getResponseUrl());
                                        webBundle.putString("title", activity.getResources().getString(ResourceIds.StringRes.wallet_payment, new Object[]{wallet
                                                        .getDisplayText()}));
                                        Intent intent = new Intent(activity, PaymentsFragmentContainerActivity.class);
                                        webBundle.putBoolean("PaymentWebview", true);
                                        intent.putExtras(webBundle);
                                        // Request code 910 is the one onActivityResult checks for.
                                        startActivityForResult(intent, 910);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 910 are handled; other request codes and result codes are
        // ignored.
        if (requestCode == 910) {
            // 999 finishes with result 79, 998 shows a cancellation message, and 997 shows the
            // returned "message" extra when it is not blank. The activity stays open in the last
            // two cases.
            if (resultCode == 999) {

                activity.setResult(79);
                activity.finish();

            } else if (resultCode == 998) {

                showMessageDialog(activity.getResources().getString(ResourceIds.StringRes.transaction_cancelled), false);

            } else if (resultCode == 997) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("message")) {
                    String message = data.getExtras().getString("message");
                    if (!TextUtils2.isNullOrBlank(message)) {
                        showMessageDialog(message, false);
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog with a single OK button. When finishActivity is true, pressing OK sets
     * result 79 on the activity and finishes it; otherwise OK only dismisses the dialog.
     */
    protected void showMessageDialog(String message, final boolean finishActivity) {
        new ZCustomDialog.Builder(activity).setMessage(message)
                .setPositiveButton(ResourceUtils.getString(ResourceIds.StringRes.ok))
                .setButtonListener(new ZCustomDialog.ButtonListener() {
                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.setResult(79);
                            activity.finish();
                        }
                    }
                })
                .create();
    }

    /**
     * Falls back to the generic add-money title when the wallet has no display text.
     */
    private void showTitle() {
        String title = activity.getResources().getString(ResourceIds.StringRes.add_money_to_wallet);
        if (wallet.getDisplayText() != null) {
            title = activity.getResources().getString(ResourceIds.StringRes.wallet_recharge, wallet.getDisplayText());
        }
        ViewUtils.setActionBarTitle(title, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard and sets destroyed before the superclass call, so a late add-money
        // result sees the flag.
        ViewUtils.hideKeyboard(activity);
        destroyed = true;
        super.onDestroy();
    }


}
