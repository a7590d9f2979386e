package com.zomato.library.payments.payments.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zomato.library.payments.PaymentsServer;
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PaymentTasksTest {

    static final String METHODS = "{\"response\":{\"payment_methods\":{"
            + "\"cards\":[{\"card\":{\"card_id\":11,\"card_name\":\"Work\",\"card_type\":\"visa\",\"first_six_digits\":\"411111\",\"last_four_digits\":\"1111\",\"is_favourite\":1}},"
            + "{\"card\":{\"card_id\":12,\"card_name\":\"Home\",\"card_type\":\"master card\",\"last_four_digits\":\"4444\"}}],"
            + "\"wallets\":[{\"wallet\":{\"wallet_id\":7,\"type\":\"paywallet\",\"display_text\":\"PayWallet\",\"balance\":250.5,\"balance_display\":\"250.50\"}}],"
            + "\"valid_payment_methods\":[{\"valid\":{\"type\":\"card\",\"status\":1,\"payment_category\":\"card\"}},"
            + "{\"valid\":{\"type\":\"paywallet\",\"status\":1,\"visible\":1,\"payment_category\":\"third_party_wallet\"}}],"
            + "\"valid_card_types\":[{\"card_type\":\"visa\"}]}}}";

    PaymentsServer server;

    @Before
    public void setUp() throws Exception {
        server = new PaymentsServer();
        PaymentSession.getInstance().setToken("DELIVERY");
        PaymentSession.getInstance().setIndex(3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedCardsAndWalletsAreReadFromThePaymentMethodsReply() throws Exception {
        server.reply("payments/get_payment_methods.json", 200, METHODS);
        final PaymentMethodsData[] loaded = new PaymentMethodsData[1];
        final boolean[] done = new boolean[1];
        new LoadPaymentMethodsTask() {
            protected void onStart() {
            }

            protected void onLoaded(PaymentMethodsData paymentMethods) {
                loaded[0] = paymentMethods;
                done[0] = true;
            }
        }.executeOnExecutor(LoadPaymentMethodsTask.THREAD_POOL_EXECUTOR);
        PaymentsServer.idleUntil(() -> done[0]);

        assertTrue(server.requests.get(0).query.contains("service_type=DELIVERY&city_id=3"));
        ArrayList<SavedCard> cards = loaded[0].getSavedCards();
        assertEquals(2, cards.size());
        assertEquals(11, cards.get(0).getId());
        assertEquals("1111", cards.get(0).getLastFourDigits());
        assertTrue(cards.get(0).isFavourite());
        assertEquals("Home", cards.get(1).getCardName());
        Wallet wallet = loaded[0].getWalletItems().get(0);
        assertEquals(7, wallet.getWalletId());
        assertEquals("250.50", wallet.getBalanceDisplay());
        // third-party wallets are listed apart from the other methods
        assertEquals("paywallet", loaded[0].getPaymentMethods().get(0).getType());
        assertEquals("visa", loaded[0].getCardTypes().get(0));
    }

    @Test
    public void aFailedLoadIsRetriedOnceThenReportedAsNothing() throws Exception {
        server.reply("payments/get_payment_methods.json", 500, "");
        final boolean[] done = new boolean[1];
        final Object[] loaded = {"unset"};
        new LoadPaymentMethodsTask(true) {
            protected void onStart() {
            }

            protected void onLoaded(PaymentMethodsData paymentMethods) {
                loaded[0] = paymentMethods;
                done[0] = true;
            }
        }.executeOnExecutor(LoadPaymentMethodsTask.THREAD_POOL_EXECUTOR);
        PaymentsServer.idleUntil(() -> done[0]);

        assertNull(loaded[0]);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void walletRefreshHandsOnWalletsNotTheirWrappers() throws Exception {
        server.reply("payments/get_wallets.json", 200,
                "{\"response\":{\"wallets\":[{\"wallet\":{\"wallet_id\":7,\"balance_display\":\"99.00\"}},{\"wallet\":{\"wallet_id\":8}}]}}");
        final ArrayList<Wallet> loaded = new ArrayList<>();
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
        }.start(RuntimeEnvironment.getApplication(), 3, "7,8");
        PaymentsServer.idleUntil(() -> done[1]);

        assertTrue(done[0]);
        assertTrue(server.requests.get(0).query.contains("wallet_ids=7,8"));
        assertEquals(2, loaded.size());
        assertEquals("99.00", loaded.get(0).getBalanceDisplay());
        assertEquals(8, loaded.get(1).getWalletId());
    }
}
