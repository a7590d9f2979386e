/*
 * Deletes the app's cache directory when its total size exceeds 50 MB, working on a background
 * thread. scheduleClear starts a new Thread, which runs clearIfOversized. That method first uses
 * the injected ThreadGuard to refuse to run on the main thread, then sizes the directory and
 * deletes it. A stored "clear_cache" flag records a successful delete; once it is true, later
 * calls skip the work entirely.
 */
package com.application.zomato.common;

import android.content.Context;
import androidx.annotation.VisibleForTesting;

import com.zomato.crash.CrashReporter;

import java.io.File;

public class CacheCleaner {

    public Context context;
    private ThreadGuard guard;

    public CacheCleaner(Context context, ThreadGuard guard) {
        this.context = context;
        this.guard = guard;
    }

    /**
     * Each call starts a separate new thread.
     */
    public void scheduleClear() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                clearIfOversized();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @VisibleForTesting
    void clearIfOversized() {
        // Throws IllegalStateException on the main thread, because the directory walk and the
        // deletes are file I/O.
        ensureBackgroundThread();

        // Once a delete has succeeded, this flag is true and nothing further happens until
        // something stores false again.
        boolean cleared = AppPrefs.getBoolean("clear_cache", false);
        if (!cleared) {
            File cacheDir = context.getCacheDir();
            long size = computeSize(cacheDir);
            // 50 MB
            if (size > 52428800L) {
                cleared = deleteRecursively(cacheDir);
                if (cleared) {
                    AppPrefs.setClearCache(true);
                } else {
                    // Storing false after a failed delete lets the next call try again.
                    AppPrefs.setClearCache(false);
                }
            }
        }
    }

    private void ensureBackgroundThread() {
        if (guard.isMainThread()) {
            throw new IllegalStateException();
        }
    }

    /**
     * Adds up file lengths depth-first through subdirectories. Entries that are neither files nor
     * directories add nothing, and a null dir gives 0.
     */
    private long computeSize(File dir) {
        long length = 0;
        if (dir != null) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file != null && file.isDirectory()) {
                    length += computeSize(file);
                } else if (file != null && file.isFile()) {
                    length += file.length();
                }
            }
        }
        return length;
    }

    /**
     * Deletes children before their parent, because a directory can only be removed once it is
     * empty. At the first child that fails, it returns false and leaves the remaining children in
     * place. A plain file skips the loop and is deleted directly. Any exception is logged and
     * gives false.
     */
    private static boolean deleteRecursively(File dir) {
        boolean isDeleted = false;
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return isDeleted;
                    }
                }
            }
            isDeleted = dir.delete();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return isDeleted;
    }

}
