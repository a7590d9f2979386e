/*
 * Holds one payment flow's checkout URL, transaction id, response URL and an ordered URL list,
 * filled through the setters and addUrl and read by UrlFlowLoggingTask when it builds its logging
 * request.
 */
package com.zomato.library.payments.payments.urlflow;

import java.util.ArrayList;

public class UrlFlowData {
    String checkoutUrl;
    String transactionId;
    String responseUrl;
    ArrayList<String> urls;

    public String getTransactionId() {
        return transactionId;
    }

    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    /**
     * The list is created on the first call, so getUrls returns null until then; duplicates are
     * kept in call order.
     */
    public void addUrl(String url) {
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        urls.add(url);
    }

    public void setResponseUrl(String responseUrl) {
        this.responseUrl = responseUrl;
    }

    public void setCheckoutUrl(String checkoutUrl)
    {
        this.checkoutUrl = checkoutUrl;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }
}
