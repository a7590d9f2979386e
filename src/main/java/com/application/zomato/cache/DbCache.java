package com.application.zomato.cache;

import android.content.Context;

import com.library.zomato.ordering.db.UserDBManager;

/**
 * Holds the users database ("USERSDB") of the ordering library.
 */
public class DbCache {

    public static UserDBManager database;

    public static void init(Context context) {
        // Each init replaces the manager. Callers read the field directly.
        database = new UserDBManager(context);
    }
}
