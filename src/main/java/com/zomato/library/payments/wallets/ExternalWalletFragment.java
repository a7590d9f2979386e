/*
 * Shows one linked external wallet with its balance, an optional add-money entry and an unlink
 * action. onActivityCreated needs both a Wallet and a PaymentMethodsData in the arguments and
 * otherwise finishes the activity. It then shows the cached balance, refreshes it through
 * LoadZwalletsTask by wallet id, sets the title and wires the buttons. Recharge opens
 * ExternalWalletRechargeFragment with the same arguments; unlink asks for confirmation, runs
 * RemoveWalletTask and reports through activity results.
 */
package com.zomato.library.payments.wallets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethod;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.payments.tasks.LoadZwalletsTask;
import com.zomato.library.payments.payments.tasks.RemoveWalletTask;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class ExternalWalletFragment extends ZomatoFragment {
    View rootView;
    Activity activity;
    SharedPreferences prefs;
    int screenWidth;
    Bundle arguments;
    PaymentMethodsData paymentMethods;
    LayoutInflater inflater;
    private Wallet wallet;

    boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = pInflater;
        // With a null parent the layout's root params are not applied, so full-size params are set
        // by hand on the next line.
        View rootView = inflater.inflate(ResourceIds.LayoutRes.zpayments_external_wallet, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        prefs = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("wallet")) {
                wallet = (Wallet) arguments.getSerializable("wallet");
            }
            if (arguments.containsKey("paymentMethodsCollection")) {
                paymentMethods = (PaymentMethodsData) arguments.getSerializable("paymentMethodsCollection");
            }
        }

        // Every later step reads wallet and paymentMethods, so the screen closes when either
        // argument is absent.
        if (paymentMethods == null || wallet == null) {
            activity.finish();
            return;
        }

        // update the wallet balance
        fetchWallets();
        showTitle();
        setupButtons();
    }

    private void fetchWallets() {
        LoadZwalletsTask wallets = new LoadZwalletsTask() {

            @Override
            protected void onStart() {
            }

            @Override
            protected void onFailure() {
            }

            @Override
            protected void onRequestDone() {
            }

            @Override
            protected void onLoaded(ArrayList<Wallet> pWallets) {
                // find wallet by id in current wallets
                for (Wallet pWallet : pWallets) {
                    if (pWallet.getWalletId() == wallet.getWalletId()) {
                        wallet = pWallet;

                        ((TextView) rootView.findViewById(ResourceIds.IdRes.zwallet_amount_display_text)).setText(wallet.getBalanceDisplay());

                        break;
                    }
                }
            }
        };
        // The wallet id is passed as a string, built by concatenating it onto an empty string.
        wallets.start(activity, PaymentSession.getInstance().getIndex(), "" + wallet.getWalletId());
    }

    private void setupButtons() {

        // display balance
        ((TextView) rootView.findViewById(ResourceIds.IdRes.zwallet_amount_display_text)).setText(wallet.getBalanceDisplay());

        // findPaymentMethod returns null when no payment method has the wallet's type, and then
        // the add-money section is hidden.
        if (findPaymentMethod(wallet.getType()) != null && findPaymentMethod(wallet.getType()).isRechargeAvailable()) {

            // add money section based on wallet capability
            rootView.findViewById(ResourceIds.IdRes.add_money_header).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.recharge_wallet).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.recharge_wallet_separator).setVisibility(View.VISIBLE);

            rootView.findViewById(ResourceIds.IdRes.recharge_wallet).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (isAdded()) {
                            ExternalWalletRechargeFragment fragment = new ExternalWalletRechargeFragment();
                            // Forwarding the same arguments gives the recharge screen the wallet
                            // and payment methods; addToBackStack lets back return here.
                            fragment.setArguments(arguments);
                            getFragmentManager().beginTransaction().replace(ResourceIds.IdRes.fragment, fragment).addToBackStack(null).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            rootView.findViewById(ResourceIds.IdRes.add_money_header).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.recharge_wallet).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.recharge_wallet_separator).setVisibility(View.GONE);
        }

        rootView.findViewById(ResourceIds.IdRes.unlink_wallet).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlinking starts only from the positive button; the message includes the
                // wallet's display text.
                new ZCustomDialog.Builder(activity)
                .setMessage(getResources().getString(ResourceIds.StringRes.remove_wallet_message, wallet.getDisplayText()))
                .setPositiveButtonRes(ResourceIds.StringRes.unlink)
                .setNegativeButtonRes(ResourceIds.StringRes.dialog_cancel)
                .setButtonListener(new ZCustomDialog.ButtonListener() {

                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                        unlinkWallet();
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().setCancelable(false);
            }
        });

    }

    private void unlinkWallet() {
        RemoveWalletTask remWallet = new RemoveWalletTask() {

            @Override
            protected void onStart() {
                rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.VISIBLE);
                rootView.findViewById(ResourceIds.IdRes.progress_container).setAlpha(0.5f);
            }

            @Override
            protected void onSuccess(Object[] pResult) {
                // The callback can arrive after the fragment is detached or destroyed, so the
                // views and activity are touched only while it is still attached.
                if (isAdded() && !destroyed) {
                    String[] result = (String[]) pResult;

                    rootView.findViewById(ResourceIds.IdRes.progress_container).setVisibility(View.GONE);

                    // A "success" first element sets result code 77 with the id from the third
                    // element and goes back; "failed" with a second element toasts that message;
                    // anything else toasts the generic error.
                    if (result != null && result.length > 0 && "success".equalsIgnoreCase(result[0])) {
                        Intent extras = new Intent();
                        extras.putExtra("wallet_id", result[2]);
                        activity.setResult(77, extras);
                        activity.onBackPressed();
                    } else if (result != null && result.length > 1 && "failed".equalsIgnoreCase(result[0])) {
                        Toast.makeText(activity, result[1], Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, getString(ResourceIds.StringRes.error_try_again), Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        remWallet.start(activity, wallet.getWalletId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showTitle() {
        String title = activity.getResources().getString(ResourceIds.StringRes.payment_wallet);
        // The wallet's display text is the title, with the generic payment wallet string used when
        // it is null.
        ViewUtils.setActionBarTitle(wallet.getDisplayText() != null ? wallet.getDisplayText() : title, activity);
    }

    @Override
    public boolean onBackPressed() {
        // Result code 79 is set on back, before the activity's own back handling runs.
        activity.setResult(79);
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle args) {
        return false;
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
        // Read by the unlink callback to skip UI work after destruction.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Returns the first payment method whose type equals the given type exactly (case-sensitive),
     * or null when none does.
     */
    private PaymentMethod findPaymentMethod(String pMethodType) {
        for (PaymentMethod pMethod : paymentMethods.getPaymentMethods()) {
            if (pMethodType.equals(pMethod.getType())) {
                return pMethod;
            }
        }
        return null;
    }

}
