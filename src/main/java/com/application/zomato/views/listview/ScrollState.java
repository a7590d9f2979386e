package com.application.zomato.views.listview;

/**
 * Which way the content moved during the last drag.
 */
public enum ScrollState {
    /**
     * Only the initial value; once set, the list never returns to it.
     */
    STOP,
    /**
     * The offset grew since the previous change.
     */
    UP,
    DOWN
}
