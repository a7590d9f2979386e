package com.zomato.crash;

/**
 * When this flag is true, exceptions logged through {@link CrashReporter#logException(Throwable)}
 * are also printed to the stack trace.
 */
public class DebugFlags {
    /**
     * Mutable static field that defaults to false.
     */
    public static boolean debugEnabled = false;
}
