/*
 * Single-method callback that hands one untyped result object to its receiver.
 */
package com.application.zomato.restaurant;

public interface AcceptCallback {
    public void accept(Object result);
}
