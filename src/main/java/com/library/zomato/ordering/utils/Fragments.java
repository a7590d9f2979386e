/*
 * Wraps three fragment operations so that an IllegalStateException is logged to CrashReporter
 * instead of thrown. Any other exception still propagates to the caller.
 */
package com.library.zomato.ordering.utils;

import android.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zomato.crash.CrashReporter;

public class Fragments {

    public static int tryToCommit(final FragmentTransaction transaction) {
        try {
            return transaction.commit();
        } catch (IllegalStateException exception) {
            CrashReporter.logException(exception);
            // Returned in place of a back stack id when commit throws, so callers can compare
            // against it to detect the failure.
            return -2147483647;
        }
    }

    public static boolean tryToPopBackStackImmediate(final FragmentManager manager) {
        try {
            return manager.popBackStackImmediate();
        } catch (IllegalStateException exception) {
            CrashReporter.logException(exception);
            return false;
        }
    }

    public static void tryToShow(final DialogFragment dialogFragment, final FragmentManager manager, final String tag) {
        try {
            dialogFragment.show(manager, tag);
        } catch (IllegalStateException exception) {
            CrashReporter.logException(exception);
        }
    }
}
