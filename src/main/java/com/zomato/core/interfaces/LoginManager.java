package com.zomato.core.interfaces;

import java.util.ArrayList;

/**
 * Screens register here to hear when the user logs in; the login screen reports it.
 */
public class LoginManager {

    private static final ArrayList<LoginListener> listeners = new ArrayList<LoginListener>();

    public static synchronized void addLoginListener(LoginListener listener) {
        // Null and duplicate listeners are ignored, so each hears a login once. A listener stays
        // held until it is removed.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Alias of addLoginListener.
     */
    public static void addListener(LoginListener listener) {
        addLoginListener(listener);
    }

    /**
     * Alias of addLoginListener.
     */
    public static void register(LoginListener listener) {
        addLoginListener(listener);
    }

    public static synchronized void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public static void removeListener(LoginListener listener) {
        removeLoginListener(listener);
    }

    public static void onUserLoggedIn() {
        ArrayList<LoginListener> current;
        synchronized (LoginManager.class) {
            // The list is copied under the lock, so a listener can add or remove itself in its
            // callback. The callbacks run outside the lock.
            current = new ArrayList<LoginListener>(listeners);
        }
        for (LoginListener listener : current) {
            listener.userHasLoggedIn();
        }
    }
}
