package com.application.zomato.restaurant;

/**
 * Callback for asynchronous fetches.
 *
 */
public interface ResponseListener {

    /**
     * Called on successful completion of data fetch
     *
     * @param result result payload
     */
    public void onSuccess(ResultData result);

    /**
     * Called on failed completion of data fetch
     *
     * @param error error code on failure
     */
    public void onError(ResultCode error);
}
