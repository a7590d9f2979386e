/*
 * Drives the account tab's payment screens under Robolectric: the credits wallet, saved cards,
 * linking and recharging a wallet, plus two focused tests of the gateway web view. Gateway pages
 * are fetched over HTTP from the test server and their links followed by hand. The final redirect
 * URL is then handed to the web view's client, as if the page had navigated there. Each finished
 * page's result code and intent are copied into the screen that opened it with receiveResult or
 * callOnActivityResult. Server state such as saved cards and wallets is checked through the host's
 * answer for the matching API path.
 */
package com.zomato.library.payments;

import static com.application.zomato.app.SignedInHost.runUntil;
import static com.application.zomato.app.SignedInHost.shows;
import static com.application.zomato.app.SignedInHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.application.zomato.app.SignedInHost;
import com.application.zomato.main.Home;
import com.google.gson.JsonArray;
import com.zomato.library.payments.cards.cardvalidation.ZFieldHolder;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.payments.ManagePayments;
import com.zomato.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 25: the account tab's payments on the API stand-in: cards, wallets, the gateway's page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaymentsTest {

    /**
     * Replaced before each test and stopped after it.
     */
    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        // Every test here starts with one of the server's listed cities selected.
        host.selectListedCity();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JsonArray savedCards() {
        // Reads the cards array from the server's current answer, so counts reflect what the
        // server holds after each step.
        return host.answer("payments/get_payment_methods.json").getAsJsonObject("response").getAsJsonObject("payment_methods").getAsJsonArray("cards");
    }

    private static String fetch(String url) throws Exception {
        // Links in the page markup are HTML-escaped, so &amp; is turned back into & before the URL
        // is opened. The body is read whole as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url.replace("&amp;", "&")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The user taps a link of the gateway's page that the web view shows: the page it leads to
     * goes on to the response url, which the web view hands to its client.
     */
    private static void tapOnPage(Activity web, String link) throws Exception {
        WebView view = web.findViewById(R.id.webView);
        // Finds the link by its id attribute in the HTML of the URL the web view last loaded;
        // group 1 is its href.
        Matcher href = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(fetch(shadowOf(view).getLastLoadedUrl()));
        assertTrue(href.find());
        // The linked page names its next address in a url= value in its markup, and that address
        // is the response URL.
        Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(fetch(href.group(1)));
        assertTrue(redirect.find());
        // Calling the client directly plays the navigation the web view would make. That
        // navigation is where the screen reads the gateway's outcome.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect.group(1).replace("&amp;", "&"));
    }

    /**
     * Any view under that id other than an EditText throws ClassCastException.
     */
    private static void type(View form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    @Test
    public void cardsAndWalletsAreManagedFromTheAccountTab() throws Exception {
        Home home = host.open(Home.class, new Intent());
        home.findViewById(com.application.zomato.R.id.account_tab_button).performClick();
        // The payments row appears only after the account tab loads, so the wait checks both that
        // it exists and that it is visible.
        assertTrue(runUntil(() -> home.findViewById(com.application.zomato.R.id.drawer_zomato_payment) != null
                && home.findViewById(com.application.zomato.R.id.drawer_zomato_payment).getVisibility() == View.VISIBLE));
        // the credits wallet
        home.findViewById(com.application.zomato.R.id.drawer_zomato_credits).performClick();
        // The credits row starts a payments page, and its intent is opened in the container to
        // show the balance the server holds.
        Intent credits = host.nextStarted();
        Activity creditsPage = host.open(PaymentsFragmentContainerActivity.class, credits);
        assertTrue(runUntil(() -> shows(creditsPage, "$12.50")));

        home.findViewById(com.application.zomato.R.id.drawer_zomato_payment).performClick();
        Intent started = host.nextStarted();
        // Only the target class is checked here; the intent itself is reused to open the screen.
        assertEquals(ManagePayments.class.getName(), started.getComponent().getClassName());

        // the user's cards and wallet
        ManagePayments payments = host.open(ManagePayments.class, started);
        // Waiting for one card name and the wallet name means both lists have loaded before the
        // remaining texts are checked.
        assertTrue(runUntil(() -> shows(payments, "Work") && shows(payments, "PayWallet")));
        assertTrue(shows(payments, "Home"));
        assertTrue(shows(payments, "$250.50"));

        // a card number that fails its check is refused
        payments.findViewById(R.id.add_card_container).performClick();
        ZFieldHolder card = payments.findViewById(R.id.field_holder);
        // The card form becomes visible only after the add-card row is tapped.
        assertTrue(runUntil(() -> card.getVisibility() == View.VISIBLE));
        View form = payments.findViewById(R.id.add_credit_card_layout);
        type(form, R.id.first_name, "Asha");
        type(form, R.id.last_name, "Rao");
        type(form, R.id.card_name, "Travel");
        // This number differs from the valid one used next only in its last digit, and it fails
        // the card number check, so the form stops with a toast.
        card.getCardNumHolder().setCardNumberEditText("4012 8888 8888 1882");
        card.getExpirationEditText().setText("12/30");
        card.getCVVEditText().setText("123");
        payments.findViewById(R.id.submit_add_credit).performClick();
        assertEquals("Invalid card details", ShadowToast.getTextOfLatestToast());

        // a valid one goes to the bank's page; cancelled there, the payment is reported cancelled
        card.getCardNumHolder().setCardNumberEditText("4012 8888 8888 1881");
        payments.findViewById(R.id.submit_add_credit).performClick();
        // The one-element array lets the lambda store the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] page = new Intent[1];
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null));
        Activity web = host.open(PaymentsFragmentContainerActivity.class, page[0]);
        // The checkout URL is kept so the server's page can be fetched later to see the payment's
        // state.
        String checkout = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Back on the bank's page asks for confirmation, and the positive button confirms the
        // cancel.
        web.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.zomato.ui.android.AppResources.IdRes.zcustomdialog_positive_button).performClick();
        // The cancel reaches the server asynchronously, so the page is polled until it reads as
        // cancelled. A failed fetch counts as not yet.
        assertTrue(runUntil(() -> {
            try {
                return fetch(checkout).contains("This payment is cancelled");
            } catch (Exception e) {
                return false;
            }
        }));
        // The page finishes with result code 998 after the confirmed cancel.
        assertEquals(998, shadowOf(web).getResultCode());
        // The page's result is handed to the manage screen by hand, matched to the intent that
        // started the page.
        shadowOf(payments).receiveResult(page[0], shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        // verified on the bank's page, it is added
        payments.findViewById(R.id.submit_add_credit).performClick();
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null));
        Activity verify = host.open(PaymentsFragmentContainerActivity.class, page[0]);
        // Following the pay link ends at the response URL, after which the page reports 999.
        tapOnPage(verify, "pay");
        assertEquals(999, shadowOf(verify).getResultCode());
        shadowOf(payments).receiveResult(page[0], shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertTrue(runUntil(() -> shows(payments, "Travel")));
        assertTrue(shows(payments, "1881"));
        // The server now holds three cards with the new one last, which is why index 2 is read for
        // its id.
        assertEquals(3, savedCards().size());
        int added = savedCards().get(2).getAsJsonObject().getAsJsonObject("card").get("card_id").getAsInt();

        // made the favourite card, then the home card is removed
        View cards = payments.findViewById(R.id.cards_container);
        // Card rows are tagged with their card id, and a long press opens that card's actions.
        cards.findViewWithTag(added).performLongClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.default_button) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.default_button).performClick();
        assertTrue(runUntil(() -> cards.findViewWithTag(added).findViewById(R.id.card_selection_icon).getVisibility() == View.VISIBLE));
        // The favourite flag is checked on the server's copy as well as on the row's icon.
        assertEquals(1, savedCards().get(2).getAsJsonObject().getAsJsonObject("card").get("is_favourite").getAsInt());
        // Card 12 is removed the same way. Its delete asks for confirmation in an AlertDialog,
        // answered with the negative button.
        cards.findViewWithTag(12).performLongClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.delete_button) != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The removed row is hidden rather than taken out of the container, and the server drops
        // to two cards.
        assertTrue(runUntil(() -> cards.findViewWithTag(12).getVisibility() == View.GONE));
        assertEquals(2, savedCards().size());

        // a wallet is linked, as checkout's wallet choice opens it, with the code sent to the phone on file
        payments.findViewById(R.id.credits_container).findViewWithTag(21).performClick();
        Intent walletPage = host.nextStarted();
        // Opens wallet selection as checkout would, reusing the methods collection from the wallet
        // page's intent.
        Activity choice = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("WalletSelectionFragment", true)
                .putExtra("paymentMethodsCollection", walletPage.getSerializableExtra("paymentMethodsCollection")));
        tap(choice, "QuickPay");
        choice.findViewById(R.id.buttons_container).performClick();
        assertTrue(runUntil(() -> choice.findViewById(R.id.verify_wallet_text) != null
                && choice.findViewById(R.id.verify_wallet_text).getVisibility() == View.VISIBLE));
        // The code comes from the server's record of what it sent to that phone number.
        type(choice.getWindow().getDecorView(), R.id.wallet_otp, host.server.data.payments.sentCode("5550199"));
        choice.findViewById(R.id.verify_otp).performClick();
        // Linking closes the chooser with a toast and raises the server's wallet count to three.
        assertTrue(runUntil(choice::isFinishing));
        assertEquals("QuickPay is linked", ShadowToast.getTextOfLatestToast());
        assertEquals(3, host.answer("payments/get_wallets.json").getAsJsonObject("response").getAsJsonArray("wallets").size());

        // the wallet is recharged with 500 through the gateway's page
        Activity wallet = host.open(PaymentsFragmentContainerActivity.class, walletPage);
        wallet.findViewById(R.id.recharge_wallet).performClick();
        assertTrue(runUntil(() -> wallet.findViewById(R.id.recharge_amount_edittext) != null));
        type(wallet.getWindow().getDecorView(), R.id.recharge_amount_edittext, "500");
        wallet.findViewById(R.id.recharge_button).performClick();
        assertTrue(runUntil(() -> (page[0] = host.nextStarted()) != null));
        Activity gateway = host.open(PaymentsFragmentContainerActivity.class, page[0]);
        tapOnPage(gateway, "pay");
        // The gateway's outcome goes to the wallet page, which finishes on receiving it.
        shadowOf(wallet).receiveResult(page[0], shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertTrue(wallet.isFinishing());
        // (handed on by its request code: Robolectric keys results by an intent's component, the same for both pages)
        shadowOf(payments).callOnActivityResult(2010, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        // The earlier $250.50 plus the 500 recharged gives the $750.50 the manage screen must
        // show.
        assertTrue(runUntil(() -> shows(payments, "$750.50")));
    }

    @Test
    public void aGatewayDescriptionWithAPercentSignIsHandedBackAsTheGatewayWroteIt() {
        // Both URLs point at the test server, and done is the response URL the page watches for.
        String done = host.server.getBaseUrl() + "payments/gateway/done";
        Activity web = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("PaymentWebview", true)
                .putExtra("checkout_url", host.server.getBaseUrl() + "payments/gateway").putExtra("response_url", done));
        WebView view = web.findViewById(R.id.webView);
        // The desc parameter is percent-encoded, with %25 for the percent sign. Decoding it
        // exactly once gives the text the gateway wrote.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, done + "?status=failed&message=Declined&desc=Refunds%20of%20100%25%20take%20a%20day");
        // With status=failed the page finishes with result code 997, carrying the decoded desc
        // extra.
        assertEquals(997, shadowOf(web).getResultCode());
        assertEquals("Refunds of 100% take a day", shadowOf(web).getResultIntent().getStringExtra("desc"));
    }

    @Test
    public void aCancelThatKeepsFailingIsSentAFewTimesAndNoMore() throws Exception {
        Activity web = host.open(PaymentsFragmentContainerActivity.class, new Intent().putExtra("PaymentWebview", true).putExtra("track_id", "T-1")
                .putExtra("checkout_url", host.server.getBaseUrl() + "payments/gateway").putExtra("response_url", host.server.getBaseUrl() + "payments/gateway/done"));
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves a
        // port where connections are refused, and the API base URL is pointed there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiClient.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        web.onBackPressed();
        // Confirming the cancel starts the cancel requests that can no longer connect.
        ShadowDialog.getLatestDialog().findViewById(com.zomato.ui.android.AppResources.IdRes.zcustomdialog_positive_button).performClick();
        // each refused cancel request leaves its connect failure in the log, apart from the key
        // exchange's that the first one may start
        Supplier<Long> cancels = () -> ShadowLog.getLogs().stream().filter(log -> log.throwable instanceof ConnectException
                && Arrays.toString(log.throwable.getStackTrace()).contains("CancelTransactionTask")
                && !Arrays.toString(log.throwable.getStackTrace()).contains("negotiateKey")).count();
        // Waits until at least three refused cancel attempts have been logged.
        assertTrue(runUntil(() -> cancels.get() >= 3));
        // a second more on the looper, in which no further request follows
        long quiet = System.currentTimeMillis() + 1000;
        // Keeps the looper running for a further second of wall time, so any retry due in that
        // span would run and be counted.
        assertTrue(runUntil(() -> System.currentTimeMillis() > quiet));
        // Exactly three: the retries stop at that count.
        assertEquals(3L, (long) cancels.get());
        // The page still finishes with the cancel result code even though no cancel reached the
        // server.
        assertEquals(998, shadowOf(web).getResultCode());
    }
}
