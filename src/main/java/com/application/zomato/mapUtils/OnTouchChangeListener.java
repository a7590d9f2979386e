/*
 * Single-method callback that receives one untyped value.
 */
package com.application.zomato.mapUtils;

public interface OnTouchChangeListener {
    void accept(Object o);
}
