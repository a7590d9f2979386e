/*
 * Posts a listener callback onto the given handler's thread: onSuccess with the data if success is
 * true, otherwise onError with the code.
 */
package com.application.zomato.restaurant;

import android.os.Handler;

public class CallbackDispatcher {

    public static void dispatch(Handler handler, final ResponseListener listener, final boolean success,
                                final ResultData data, final ResultCode error) {

        // With a null handler or listener nothing is posted and the result is dropped.
        if (handler != null && listener != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (success) {
                        listener.onSuccess(data);
                    } else {
                        listener.onError(error);
                    }
                }
            });
        }
    }
}
