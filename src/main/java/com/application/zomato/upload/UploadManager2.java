/*
 * Static facade over one shared UploadDbHelper, so init must run with a context before any other
 * method. It also builds rows for the current user: one reserves an id with a two-byte placeholder
 * blob, another fills a row's blob with a serialized feed item wrapping a session.
 */
package com.application.zomato.upload;

import android.content.Context;

import com.application.zomato.data.NewsFeedItem;
import com.application.zomato.data.SessionGroup;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

public class UploadManager2 {
    /**
     * Stays null until init is called; any other method used before then throws a
     * NullPointerException.
     */
    public static UploadDbHelper dbHelper = null;

    public static void init(Context context) {
        dbHelper = new UploadDbHelper(context);
    }

    public static int add(UploadItem upload) {
        return dbHelper.insert(upload);
    }

    public static int update(int id, UploadItem upload) {
        return dbHelper.updateBundle(id, upload);
    }

    public static ArrayList<UploadItem> getUploads(int userId) {
        return dbHelper.getUploads(userId);
    }

    public static boolean delete(int id) {
        return dbHelper.deleteUpload(id);
    }

    /**
     * Inserts an upload entry with a placeholder bundle for the current user.
     */
    public static int addEmptyUpload() {
        byte[] bundle = new byte[2];
        // The user id comes from the "uid" preference, defaulting to 0, and the timestamp is in
        // seconds.
        UploadItem szItem = new UploadItem(0, AppPrefs.getPreferences().getInt("uid", 0), System.currentTimeMillis() / 1000, 0, bundle);
        return UploadManager2.add(szItem);
    }

    /**
     * Wraps the session in a feed item and stores it as the bundle of the upload with the session's group id.
     *
     * @param sessionItem
     */
    public static void queueUpload(SessionGroup sessionItem) {
        byte[] bundle = new byte[2];
        UploadItem szItem = new UploadItem(0, AppPrefs.getPreferences().getInt("uid", 0), System.currentTimeMillis() / 1000, 0, bundle);
        NewsFeedItem feedItem = new NewsFeedItem();
        feedItem.setScore(-1);
        feedItem.setTimestamp(System.currentTimeMillis() / 1000);
        feedItem.targetInfo = sessionItem;
        // The feed item keeps the group id as a string, for example "42" for group 42.
        feedItem.setGroupId("" + feedItem.targetInfo.getGroupId());

        // If serialization fails, the empty array is stored, so the row's blob is emptied rather
        // than kept as the placeholder.
        byte[] data = new byte[0];
        try {
            data = NetworkUtils.serialize(feedItem);
        } catch (IOException e1) {
            CrashReporter.logException(e1);
        }
        szItem.data = data;

        // Writes into the row whose id equals the session's group id; if no row has that id
        // nothing changes, and the update count is discarded.
        UploadManager2.update(sessionItem.getGroupId(), szItem);
    }
}
