/*
 * Keeps one process-wide static list of WalletListener objects and passes each notifyWalletUpdated
 * call to them in registration order. Adding a listener that is already present is ignored, so
 * each one is notified once. Listeners stay registered until removeWalletListener is called.
 */
package com.application.zomato.app.listeners;

import com.zomato.library.payments.wallets.Wallet;

import java.util.ArrayList;

public class WalletListeners {
    private static ArrayList<WalletListener> listeners = new ArrayList<>();

    public static void notifyWalletUpdated(Wallet wallet) {
        for (WalletListener listener : listeners) {
            listener.onWalletUpdated(wallet);
        }
    }

    public static void addWalletListener(WalletListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeWalletListener(WalletListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
