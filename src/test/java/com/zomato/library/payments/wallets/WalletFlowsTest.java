/*
 * Checks wallet screens when the test server refuses something: linking a wallet that is already
 * linked, a wrong verification code, and a recharge for a wallet that must be signed in again. It
 * also checks the recharge button's state for typed amounts, and a wallet list whose balance
 * request fails. Wallet creation is set up by placing CreateWalletFragment into an otherwise empty
 * container activity. The recharge and selection screens are opened through the intent extras the
 * container reads. PaymentSession is a shared singleton, so its token and index are set before any
 * screen opens.
 */
package com.zomato.library.payments.wallets;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.application.zomato.app.SignedInHost;
import com.zomato.library.payments.R;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.payments.tasks.LoadPaymentMethodsTask;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A wallet's link and recharge refused by the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WalletFlowsTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        // Every test starts with the session token set to DELIVERY before any payment screen reads
        // it.
        PaymentSession.getInstance().setToken("DELIVERY");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Opens the container with only a none extra, then installs CreateWalletFragment with the
     * wallet type as both type and display_text. commit() runs later, so callers wait for the
     * fragment's views through runUntil.
     */
    private Activity createWallet(String type) {
        Activity activity = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("none", true));
        CreateWalletFragment fragment = new CreateWalletFragment();
        fragment.setArguments(new Intent().putExtra("type", type).putExtra("display_text", type).getExtras());
        // Goes through the framework's getFragmentManager(), not a support fragment manager.
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        return activity;
    }

    @Test
    public void aLinkedWalletIsRefusedAgainAndAWrongCodeClosesWithoutAWallet() {
        // paywallet is already linked on the server, so this screen shows the no-data message in
        // place of the code form.
        Activity linked = createWallet("paywallet");
        assertTrue(runUntil(() -> linked.findViewById(R.id.no_data_container) != null
                && linked.findViewById(R.id.no_data_container).getVisibility() == View.VISIBLE));
        assertEquals("This wallet is linked already", ((TextView) linked.findViewById(R.id.no_data_text)).getText().toString());

        // the code goes to the phone on file; a wrong one is refused and the screen closes
        Activity activity = createWallet("quickpay");
        assertTrue(runUntil(() -> activity.findViewById(R.id.verify_wallet_text) != null
                && activity.findViewById(R.id.verify_wallet_text).getVisibility() == View.VISIBLE));
        // The six-digit code sent to 5550199 is read from the server and a different one is typed:
        // 222222 if 111111 was sent, otherwise 111111.
        String sent = host.server.data.payments.sentCode("5550199");
        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(sent.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.verify_otp).performClick();
        assertTrue(runUntil(activity::isFinishing));
        assertEquals("That code is not right", ShadowToast.getTextOfLatestToast());
        // A wrong code ends the screen with RESULT_CANCELED, so no wallet reaches the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWalletThatMustBeSignedInAgainRefusesMoneyAndEndsTheScreenOnOk() {
        PaymentSession.getInstance().setIndex(1);
        // Gson fills the Wallet's fields from the JSON keys. max_recharge_amount is 1000, above
        // the 500 typed below.
        Wallet wallet = new com.google.gson.Gson().fromJson(
                "{\"wallet_id\":22,\"type\":\"cashpod\",\"display_text\":\"CashPod\",\"max_recharge_amount\":\"1000\"}", Wallet.class);
        Activity activity = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("ExternalWalletRechargeFragment", true)
                .putExtra("wallet", wallet));
        ((EditText) activity.findViewById(R.id.recharge_amount_edittext)).setText("500");
        activity.findViewById(R.id.recharge_button).performClick();
        // The server's refusal shows up as a custom dialog, which is polled for until it is
        // showing.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_message)).getText().toString()
                .contains("Sign in to CashPod again"));

        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        // The positive button ends the screen at once with result code 79, checked without
        // waiting.
        assertTrue(activity.isFinishing());
        assertEquals(79, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLoneDecimalPointTypedAsTheRechargeAmountLeavesRechargeOffUntilANumberFollows() {
        Wallet wallet = new com.google.gson.Gson().fromJson(
                "{\"wallet_id\":22,\"type\":\"cashpod\",\"display_text\":\"CashPod\",\"max_recharge_amount\":\"1000\"}", Wallet.class);
        Activity activity = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("ExternalWalletRechargeFragment", true)
                .putExtra("wallet", wallet));
        EditText amount = activity.findViewById(R.id.recharge_amount_edittext);
        View recharge = activity.findViewById(R.id.recharge_button);
        // The button state follows every text change: 5 enables it, a lone . disables it, and .5
        // enables it again, so a digit after the point is enough.
        amount.setText("5");
        assertTrue(recharge.isEnabled());
        amount.setText(".");
        assertFalse(recharge.isEnabled());
        amount.setText(".5");
        assertTrue(recharge.isEnabled());
    }

    @Test
    public void aLinkedWalletWhoseBalanceCannotBeLoadedOfflineKeepsItsStoredBalanceAndCanBeChosen() {
        PaymentSession.getInstance().setIndex(1);
        PaymentMethodsData[] methods = new PaymentMethodsData[1];
        // The methods are loaded through the task itself. onStart does nothing, and onLoaded
        // stores the result in a one-slot array that the lambda below can poll.
        new LoadPaymentMethodsTask() {
            protected void onStart() {
            }

            protected void onLoaded(PaymentMethodsData paymentMethods) {
                methods[0] = paymentMethods;
            }
        }.executeOnExecutor(LoadPaymentMethodsTask.THREAD_POOL_EXECUTOR);
        // This load runs while the base URL still points at the test server. The methods are
        // therefore in hand before the URL changes and the balance request fails.
        assertTrue(runUntil(() -> methods[0] != null));

        // offline: the balance request fails
        ApiClient.setBaseUrl("http://127.0.0.1:9/");
        Activity activity = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("WalletSelectionFragment", true)
                .putExtra("paymentMethodsCollection", methods[0]));
        // The first child of linked_wallets_container is the first linked wallet row.
        View linked = ((ViewGroup) activity.findViewById(R.id.linked_wallets_container)).getChildAt(0);
        // The row becomes enabled even though its balance could not be fetched, and the stored
        // $250.50 from the loaded methods stays on screen.
        assertTrue(runUntil(linked::isEnabled));
        assertTrue(SignedInHost.shows(activity, "$250.50"));
    }
}
