package com.zomato.library.payments.wallets;

/**
 * An empty wallet reply, what a wallet-info request yields when its reply can't be parsed.
 */
public class WalletInfo extends WalletResponse {
}
