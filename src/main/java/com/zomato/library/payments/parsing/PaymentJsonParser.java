/*
 * Turns JSON response bodies from payment endpoints into model objects using one shared Gson
 * instance. Each parse method reads an InputStream through a reader, deserializes a wrapper or
 * envelope class and returns its inner payload. A few also post-process that payload, flattening
 * wallet, transaction and bank wrappers into plain lists. fetchPaymentStatus builds on
 * parseTransactionResult to turn an okhttp Response into a status and message pair, with a failure
 * value as its default.
 */
package com.zomato.library.payments.parsing;

import android.content.Context;

import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.banks.Bank;
import com.zomato.library.payments.banks.BankListResponse;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.model.CardPaymentResponse;
import com.zomato.library.payments.model.PaymentResponse;
import com.zomato.library.payments.model.StatusCodeResponse;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.paymentdetails.PaymentMethodsResponse;
import com.zomato.library.payments.referral.ReferralEnvelope;
import com.zomato.library.payments.referral.ReferralResponse;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletAddResponse;
import com.zomato.library.payments.wallets.WalletAuthResponse;
import com.zomato.library.payments.wallets.WalletCheckoutResponse;
import com.zomato.library.payments.wallets.WalletResponse;
import com.zomato.library.payments.wallets.WalletTransaction;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PaymentJsonParser {

	private static Gson gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * Unwraps each wallet and each transaction into plain lists stored back on the response. The
	 * first wallet becomes the current wallet only when it is non-null and has a wallet id above
	 * 0. Returns null when the wrapper holds no response.
	 */
	public static WalletResponse parseWalletResponse(InputStream is) {
		WalletResponse walletResponse =  gson.fromJson(new InputStreamReader(is), WalletResponse.WalletResponseWrapper.class).getResponse();

		if(walletResponse!=null){
			if (walletResponse.getWallets() != null) {
				ArrayList<Wallet> walletList = new ArrayList<>();
				for (Wallet.WalletWrapper wallet : walletResponse.getWallets())
					walletList.add(wallet.getWallet());
				walletResponse.setWalletList(walletList);
			}
			if (walletResponse.getTransactions() != null) {
				ArrayList<WalletTransaction> transactionList = new ArrayList<>();
				for (WalletTransaction.WalletTransactionEnvelope transaction : walletResponse.getTransactions())
					transactionList.add(transaction.getTransaction());
				walletResponse.setTransactionList(transactionList);
			}
			if (walletResponse.getWalletList() != null && walletResponse.getWalletList().size() > 0 && walletResponse.getWalletList().get(0) != null && walletResponse.getWalletList().get(0).getWalletId() > 0) {
				walletResponse.setWallet(walletResponse.getWalletList().get(0));
			}
		}
		return walletResponse;
	}

	public static WalletAuthResponse parseWalletInfo(InputStream is) {
		WalletAuthResponse.WalletAuthResponseEnvelope walletAuthResponseWrapper = gson.fromJson(new InputStreamReader(is), WalletAuthResponse.WalletAuthResponseEnvelope.class);
		return walletAuthResponseWrapper.getResponse();
	}

	public static WalletAddResponse parseWalletStatus(InputStream is) {
		WalletAddResponse.WalletAddResponseEnvelope walletAddResponseWrapper = gson.fromJson(new InputStreamReader(is), WalletAddResponse.WalletAddResponseEnvelope.class);
		return walletAddResponseWrapper.getResponse();
	}

	/**
	 * Unwraps each bank, stores the list on the response and returns that same list rather than
	 * the response.
	 */
	public static ArrayList<Bank> parseBanks(InputStream is) {
		BankListResponse response = gson.fromJson(new InputStreamReader(is), BankListResponse.BankListResponseWrapper.class).getResponse();
		ArrayList<Bank> bankList = new ArrayList<>();
		for(Bank.BankWrapper bankInfo : response.getBanks()) {
			bankList.add(bankInfo.getBank());
		}
		response.setBankList(bankList);
		return bankList;
	}

	/**
	 * Fetches the payment status from the response stream
	 * 
	 * @param response
	 *            The response object
	 * @param context
	 *            The context
	 * @return An array with the first value being the status and second being
	 *         the message
	 */
	public static Object[] fetchPaymentStatus(Response response, Context context) {
		// The array starts as "failed", the could_not_connect message and a null third slot. A
		// successful parse replaces the first two with the server's status and message, and an
		// exception returns the default unchanged; the third slot stays null in every path.
		Object[] status = null;
		InputStream is = null;
		// Initialize status array
		status = new Object[] { "failed",
				context.getResources().getString(ResourceIds.StringRes.could_not_connect),
				null };
		
		try {
			is = NetworkUtils.getResponseStream(response);
			PaymentResponse paymentResponse = PaymentJsonParser.parseTransactionResult(is);
			String statusJson = paymentResponse.getStatus();
			String messageJson = paymentResponse.getMessage();
			status[0] = statusJson;
			status[1] = messageJson;

		} catch (Exception e) {
			e.printStackTrace();
			return status;
		}
		// Close failures are ignored because the status is already filled in.
		try {
			is.close();
		} catch (Exception e) {
		}

		return status;
	}

	/**
	 * Like most methods below, it deserializes one wrapper type and returns its payload without
	 * closing the stream, which stays with the caller.
	 */
	public static CardPaymentResponse parseTransactionInfo(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), CardPaymentResponse.CardPaymentResponseWrapper.class).getResponse();
	}
	
	public static PaymentResponse parseTransactionResult(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), PaymentResponse.PaymentResponseWrapper.class).getResponse();
	}

	/**
	 * Goes one level deeper than the others, from the envelope to its response to that response's
	 * payment methods.
	 */
	public static PaymentMethodsData parsePaymentDetails(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), PaymentMethodsResponse.PaymentMethodsEnvelope.class).getResponse().getPaymentMethods();
	}

	public static ReferralResponse parseRecord(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), ReferralEnvelope.class).getResponse();
	}

	public static StatusCodeResponse parseStatusCode(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), StatusCodeResponse.StatusCodeResponseWrapper.class).getResponse();
	}

	/**
	 * The card payload is reached through the holder's getCard instead of a getResponse call.
	 */
	public static SavedCard parseCard(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), SavedCard.CardHolder.class).getCard();
	}

	public static WalletCheckoutResponse parseOffer(InputStream inputStream) {
		return gson.fromJson(new InputStreamReader(inputStream), WalletCheckoutResponse.WalletCheckoutResponseEnvelope.class).getResponse();
	}
}
