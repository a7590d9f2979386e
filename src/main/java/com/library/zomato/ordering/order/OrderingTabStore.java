package com.library.zomato.ordering.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.ZTab;
import com.zomato.crash.CrashReporter;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The user's open order tabs with their last known status and delivery status, kept in the
 * ORDERINGTABS database so status polling and pushes can tell what changed.
 */
public class OrderingTabStore extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ORDERINGTABS";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "TABS";
    private static final String TAB_ID = "TabId";
    private static final String STATUS = "Status";
    private static final String DELIVERY_STATUS = "DeliveryStatus";
    private static final String TAB = "Tab";

    public OrderingTabStore(Context context) {
        // The application context is used, so the helper keeps no Activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TabId is the primary key, so there is at most one row per tab.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + TAB_ID + " TEXT PRIMARY KEY NOT NULL, "
                + STATUS + " INTEGER, " + DELIVERY_STATUS + " INTEGER, " + TAB + " BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * CONFLICT_REPLACE rewrites the whole row, so both statuses and the serialized tab are stored
     * together. Any failure is reported and swallowed.
     */
    public void setTab(ZTab tab) {
        try {
            ContentValues values = new ContentValues();
            values.put(TAB_ID, tab.getId());
            values.put(STATUS, tab.getStatus());
            values.put(DELIVERY_STATUS, tab.getDeliveryStatus());
            values.put(TAB, RequestWrapper.Serialize_Object(tab));
            getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    //null when the tab is not stored
    public ZTab getTab(String tabId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{TAB}, TAB_ID + " = ?",
                new String[]{tabId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // The blob written by setTab is read back as a Java-serialized ZTab. A read
                // failure, a class mismatch or a row with no blob is reported and yields null.
                return (ZTab) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0))).readObject();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return null;
    }

    //0 when the tab is not stored
    public int getTabStatus(String tabId) {
        return getInt(STATUS, tabId);
    }

    /**
     * Returns 0 when the tab is not stored, as getTabStatus does.
     */
    public int getDeliveryStatus(String tabId) {
        return getInt(DELIVERY_STATUS, tabId);
    }

    /**
     * Also returns 0 when the query fails, so a stored 0, a missing tab and an error all look the
     * same.
     */
    private int getInt(String column, String tabId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{column}, TAB_ID + " = ?",
                new String[]{tabId}, null, null, null)) {
            if (cursor.moveToFirst())
                return cursor.getInt(0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return 0;
    }

    /**
     * Stores the status of a tab, adding the tab if it is not stored yet.
     */
    public void updateTabStatus(String tabId, int status) {
        update(STATUS, tabId, status);
    }

    public void updateDeliveryStatus(String tabId, int deliveryStatus) {
        update(DELIVERY_STATUS, tabId, deliveryStatus);
    }

    /**
     * Updates the row first and inserts one only when nothing matched. An inserted row holds just
     * the id and this column; its other columns stay NULL, so getTab returns null for it.
     */
    private void update(String column, String tabId, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE_NAME, values, TAB_ID + " = ?", new String[]{tabId}) == 0) {
            values.put(TAB_ID, tabId);
            db.insert(TABLE_NAME, null, values);
        }
    }

    public ArrayList<String> getAllTabId() {
        return getTabIds(null);
    }

    /**
     * Tabs still open: placed or accepted, not yet delivered (6) or declined (7, 8).
     */
    public ArrayList<String> getAllTabIdForPolling() {
        // A row whose status is NULL, such as one created only through updateDeliveryStatus, does
        // not match "< 6" in SQL and is not polled.
        return getTabIds(STATUS + " < 6");
    }

    private ArrayList<String> getTabIds(String selection) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{TAB_ID}, selection,
                null, null, null, null)) {
            while (cursor.moveToNext())
                ids.add(cursor.getString(0));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return ids;
    }

    /**
     * Unlike the reads and setTab, database exceptions here reach the caller.
     */
    public void clearTab(String tabId) {
        getWritableDatabase().delete(TABLE_NAME, TAB_ID + " = ?", new String[]{tabId});
    }

    public void clearTabStore() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
