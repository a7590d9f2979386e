package com.zomato.core.interfaces;

public interface LoginListener {

    /**
     * Called on the thread that calls LoginManager.onUserLoggedIn.
     */
    void userHasLoggedIn();
}
