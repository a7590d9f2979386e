/*
 * Base for pending requests: each instance gets a main-looper handler, so posted callbacks run on
 * the main thread, and starts not done.
 */
package com.application.zomato.restaurant;

import android.os.Handler;
import android.os.Looper;

/**
 * Base class for pending async requests
 *
 */
public abstract class PendingRequest {

    Handler handler;

    protected ResponseListener listener;

    protected boolean done;

    PendingRequest() {
        handler = new Handler(Looper.getMainLooper());
        done = false;
    }

    public boolean isDone() {
        return done;
    }
}
