/*
 * Fetches a URL with a GET carrying common headers and turns the body into a model chosen by a
 * request name. fetchResponseStream yields a stream only for HTTP 200, and null otherwise or on
 * any exception. parseResponse dispatches on the name, case-insensitively, to a PaymentJsonParser
 * method and closes the stream afterwards. fetchAndParse chains the two, so a failed fetch gives
 * null.
 */
package com.zomato.library.payments.network;

import okhttp3.Request;
import okhttp3.Response;

import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.library.payments.banks.Bank;
import com.zomato.library.payments.parsing.PaymentJsonParser;
import com.zomato.library.payments.wallets.WalletInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class PaymentResponseParser{

    /**
     * Returns null for a null stream, an unknown name or a failed parse, except for the two names
     * that preset a fallback.
     */
    public static Object parseResponse(InputStream inputStream, String requestName) {

        Object responseObject = null;
        if (inputStream != null) {
            if(requestName.equalsIgnoreCase("zwallets")) {
                try {
                    // For "zwallets" only the wallet list is returned, not the full parsed
                    // response.
                    responseObject = PaymentJsonParser.parseWalletResponse(inputStream).getWalletList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (requestName.equalsIgnoreCase("GET_PAYMENT_METHODS")) {
                try {
                    responseObject = PaymentJsonParser.parsePaymentDetails(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(requestName.equalsIgnoreCase("ZWALLET_INFO")) {
                // Returned as-is if parsing throws, so this name never yields null for a non-null
                // stream.
                responseObject = new WalletInfo();
                try {
                    responseObject = PaymentJsonParser.parseWalletResponse(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(requestName.equalsIgnoreCase("REFERRAL")) {
                try {
                    responseObject = PaymentJsonParser.parseRecord(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestName.equalsIgnoreCase("BANKS_LIST")) {
                // Likewise, a failed bank parse leaves an empty list as the result.
                responseObject = new ArrayList<Bank>();
                try {
                    responseObject = PaymentJsonParser.parseBanks(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The stream is closed here for every name, once its parser, if any, is done with it.
            try {
                inputStream.close();
            } catch(Exception e) {}
        }

        return responseObject;
    }

    public static InputStream fetchResponseStream(String url) {
        try {
            Request.Builder httpRequestBuilder = ApiClient.addCommonHeaders(new Request.Builder()
                    .url(url));
            final long startTime = System.currentTimeMillis();
            Response response = ApiClient.execute(httpRequestBuilder.build());
            final int status = response.code();
            // Any status other than 200 closes the response and falls through to null.
            if (status == 200) {
                return NetworkUtils.getResponseStream(response);
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * path is the request name passed to parseResponse.
     */
    public static Object fetchAndParse(String url, String path, int httpMethod) {
        InputStream inputStream = fetchResponseStream(url);
        return parseResponse(inputStream, path);
    }

}
