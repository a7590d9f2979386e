package com.application.zomato.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adds and finds fragments by tag.
 */
public class FragmentUtils {

    public static boolean isFragmentAdded(String tag, FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // A fragment found by its tag but not added counts as absent.
        return fragment != null && fragment.isAdded();
    }

    public static void addFragment(Fragment fragment, int containerId, FragmentManager manager, String tag) {
        commitTransaction(manager.beginTransaction().add(containerId, fragment, tag));
    }

    public static Fragment findFragmentByTag2(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void commitTransaction(FragmentTransaction transaction) {
        // Commits here do not throw after the activity has saved its state, but the change can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
