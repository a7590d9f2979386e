package com.library.zomato.ordering.common;

/**
 * Names the setting that OrderSDKInitializer.validate() found missing.
 */
public class OrderSDKInitializerException extends Exception {

    /**
     * This is a checked exception, so every method that throws it must declare or catch it.
     */
    public OrderSDKInitializerException(String message) {
        super(message);
    }
}
