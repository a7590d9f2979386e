package com.zomato.feature.callbacks;

/**
 * Callers decide what object they pass, and cast it themselves.
 */
public interface ActionCallback {

    void call(Object object);
}
