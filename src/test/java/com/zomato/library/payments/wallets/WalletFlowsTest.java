package com.zomato.library.payments.wallets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zomato.library.payments.PaymentsServer;
import com.zomato.library.payments.R;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.webview.PaymentWebview;
import com.zomato.ui.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletFlowsTest {

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
        PaymentSession.getInstance().setToken("DELIVERY");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Activity start(String fragment, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), PaymentsFragmentContainerActivity.class);
        intent.putExtra(fragment, true);
        return Robolectric.buildActivity(PaymentsFragmentContainerActivity.class, intent).setup().get();
    }

    @Test
    public void linkingAWalletSendsTheCodeWithTheReferenceAndARefusalClosesWithoutAWallet() throws Exception {
        server.reply("payments/add_wallet.json", 200, "{\"response\":{\"status\":\"success\",\"auth_reference_id\":\"ref-9\"}}");
        server.reply("payments/link_wallet.json", 200, "{\"response\":{\"status\":\"failed\",\"message\":\"Code expired\"}}");
        final Activity activity = start("none", new Intent());
        CreateWalletFragment fragment = new CreateWalletFragment();
        Intent arguments = new Intent().putExtra("type", "paywallet").putExtra("phone", "9876543210");
        fragment.setArguments(arguments.getExtras());
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        PaymentsServer.idleUntil(() -> activity.findViewById(R.id.verify_wallet_text) != null
                && activity.findViewById(R.id.verify_wallet_text).getVisibility() == View.VISIBLE);
        PaymentsServer.Request otp = server.requestsTo("payments/add_wallet.json").get(0);
        assertEquals("paywallet", otp.form.get("type"));
        assertEquals("9876543210", otp.form.get("phone"));
        assertTrue(otp.query.contains("service_type=DELIVERY"));

        ((EditText) activity.findViewById(R.id.wallet_otp)).setText("123456");
        activity.findViewById(R.id.verify_otp).performClick();
        PaymentsServer.idleUntil(activity::isFinishing);
        PaymentsServer.Request link = server.requestsTo("payments/link_wallet.json").get(0);
        assertEquals("ref-9", link.form.get("auth_reference_id"));
        assertEquals("123456", link.form.get("auth_code"));
        assertEquals("Code expired", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void addingMoneyPostsTheAmountAndAReauthorizeFailureEndsTheScreenOnOk() throws Exception {
        server.reply("payments/add_money.json", 200,
                "{\"response\":{\"status\":\"failed\",\"message\":\"Sign in to the wallet again\",\"reauthorize\":\"true\"}}");
        Wallet wallet = new Gson().fromJson(
                "{\"wallet_id\":7,\"type\":\"paywallet\",\"display_text\":\"PayWallet\",\"max_recharge_amount\":\"2000\"}", Wallet.class);
        final Activity activity = start("ExternalWalletRechargeFragment", new Intent().putExtra("wallet", wallet));

        ((EditText) activity.findViewById(R.id.recharge_amount_edittext)).setText("500");
        activity.findViewById(R.id.recharge_button).performClick();
        PaymentsServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PaymentsServer.Request request = server.requestsTo("payments/add_money.json").get(0);
        assertEquals("7", request.form.get("wallet_id"));
        assertEquals("paywallet", request.form.get("wallet_type"));
        assertEquals("500.0", request.form.get("amount"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(79, shadowOf(activity).getResultCode());
    }

    @Test
    public void aConfirmedCancelPostsTheTrackIdAndIsSentAgainAfterAFailedReply() throws Exception {
        server.reply("payments/cancel_transaction.json", 500, "");
        server.reply("payments/cancel_transaction.json", 200, "{\"response\":{\"status\":\"success\"}}");
        final Activity activity = start("PaymentWebview", new Intent()
                .putExtra("checkout_url", "about:blank").putExtra("response_url", "https://pay.test/done").putExtra("track_id", "T-42"));
        PaymentWebview webview = (PaymentWebview) activity.getFragmentManager().findFragmentByTag("PaymentWebview");

        webview.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.zcustomdialog_positive_button).performClick();
        PaymentsServer.idleUntil(() -> server.requestsTo("payments/cancel_transaction.json").size() == 2);
        List<PaymentsServer.Request> requests = server.requestsTo("payments/cancel_transaction.json");
        assertEquals("T-42", requests.get(0).form.get("track_id"));
        assertEquals("T-42", requests.get(1).form.get("track_id"));
        assertTrue(activity.isFinishing());
        assertEquals(998, shadowOf(activity).getResultCode());
    }
}
