/*
 * Tells whether the calling thread is Android's main thread by comparing its Looper with the main
 * Looper.
 */
package com.application.zomato.common;

import android.os.Looper;

public class ThreadGuard {

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
