/*
 * Callback that receives a Wallet each time it is reported as updated.
 */
package com.application.zomato.app.listeners;

import com.zomato.library.payments.wallets.Wallet;

public interface WalletListener {
    public void onWalletUpdated(Wallet wallet);
}
