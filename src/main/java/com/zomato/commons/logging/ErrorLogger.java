package com.zomato.commons.logging;

import com.zomato.crash.CrashReporter;

/**
 * Reports an exception that was caught and handled.
 */
public class ErrorLogger {

    /**
     * Only reports and does not rethrow, so the caller carries on.
     */
    public static void logException(Throwable e) {
        CrashReporter.logException(e);
    }
}
