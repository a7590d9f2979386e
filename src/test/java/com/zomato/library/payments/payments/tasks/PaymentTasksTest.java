package com.zomato.library.payments.payments.tasks;

import static com.application.zomato.app.SignedInHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.application.zomato.app.SignedInHost;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.wallets.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** The payment methods and wallets as the payments tasks read them from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaymentTasksTest {

    private SignedInHost host;

    @Before
    public void setUp() throws Exception {
        host = new SignedInHost();
        // The session is a single shared instance, so each test sets the token and index again
        // before any task runs.
        PaymentSession.getInstance().setToken("DELIVERY");
        PaymentSession.getInstance().setIndex(1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static Object[] loadMethods() {
        // The "unset" sentinel tells "no callback yet" apart from a load that reported null, which
        // is what the failure test expects.
        final Object[] loaded = {"unset"};
        new LoadPaymentMethodsTask(true) {
            protected void onStart() {
            }

            protected void onLoaded(PaymentMethodsData paymentMethods) {
                loaded[0] = paymentMethods;
            }
        }.executeOnExecutor(LoadPaymentMethodsTask.THREAD_POOL_EXECUTOR);
        // This fails the test if onLoaded never runs, instead of casting the sentinel string to
        // PaymentMethodsData.
        assertTrue(runUntil(() -> !"unset".equals(loaded[0])));
        return loaded;
    }

    @Test
    public void savedCardsAndWalletsAreReadFromThePaymentMethodsReply() {
        PaymentMethodsData loaded = (PaymentMethodsData) loadMethods()[0];
        ArrayList<SavedCard> cards = loaded.getSavedCards();
        assertEquals(2, cards.size());
        assertEquals(11, cards.get(0).getId());
        assertEquals("1111", cards.get(0).getLastFourDigits());
        assertTrue(cards.get(0).isFavourite());
        assertEquals("Home", cards.get(1).getCardName());
        Wallet wallet = loaded.getWalletItems().get(0);
        assertEquals(21, wallet.getWalletId());
        assertEquals("$250.50", wallet.getBalanceDisplay());
        // third-party wallets are listed apart from the other methods, which end with one entry for them all
        assertEquals("paywallet", loaded.getPaymentMethods().get(0).getType());
        assertEquals(3, loaded.getPaymentMethods().size());
        assertEquals("third_party_wallet", loaded.getMethodList().get(loaded.getMethodList().size() - 1).getType());
        assertEquals("visa", loaded.getCardTypes().get(0));
    }

    @Test
    public void aLoadThatCannotReachTheServerIsReportedAsNothing() {
        // With the server down, the load must still call onLoaded, and with null, so the sentinel
        // is replaced.
        host.server.stop();
        assertNull(loadMethods()[0]);
    }

    @Test
    public void walletRefreshHandsOnTheAskedWalletsNotTheirWrappers() {
        final ArrayList<Wallet> loaded = new ArrayList<>();
        // done[0] marks the request finishing; done[1] marks either end, loaded or failed, so a
        // failure cannot leave the wait hanging.
        final boolean[] done = new boolean[2];
        new LoadZwalletsTask() {
            protected void onStart() {
            }

            protected void onRequestDone() {
                done[0] = true;
            }

            protected void onLoaded(ArrayList<Wallet> wallets) {
                loaded.addAll(wallets);
                done[1] = true;
            }

            protected void onFailure() {
                done[1] = true;
            }
        }.start(RuntimeEnvironment.getApplication(), 1, "22");
        assertTrue(runUntil(() -> done[1]));

        // onRequestDone has to have run by the time a final callback has.
        assertTrue(done[0]);
        assertEquals(1, loaded.size());
        assertEquals(22, loaded.get(0).getWalletId());
        assertEquals("$40.00", loaded.get(0).getBalanceDisplay());
    }
}
