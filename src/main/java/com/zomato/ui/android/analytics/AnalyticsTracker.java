/*
 * Collects analytics events, wraps each in a header carrying device, session, user and a running
 * event count, and uploads them in batches. The public send and track methods build a JSON payload
 * and hand it to a background thread, where postEvent (or sendMapBatch directly) adds the header
 * and enqueue appends the record to the live batch, which is mirrored to shared preferences. Once
 * a device id is stored and the batch holds 20 records or the stored timestamp is at least 50
 * seconds old, the batch moves into a persisted queue of pending batches. flushQueue then starts
 * one EventUploadTask per pending batch when the network is up, and failed uploads come back
 * through addBatch. init must run first because it sets context, prefs and the timestamp, and
 * shared state is guarded by the class lock.
 */
package com.zomato.ui.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.crash.DebugFlags;
import com.zomato.commons.net.util.NetworkUtils;

/**
 * This is an analytics tracker which can be used for posting all the events to
 * the server
 */
public class AnalyticsTracker extends AnalyticsTracker2 {

    /**
     * Running count of created events, persisted under "number_of_events_created" so it continues
     * across restarts; each header carries it as number_of_events, and removeDuplicateBatch uses
     * it to recognise a batch.
     */
    public static int eventCount;
    private static Context context;
    /**
     * In-memory copy of the batches waiting for upload; almost every method reloads it from
     * preferences before use, so the stored string is what counts.
     */
    private static ConcurrentLinkedQueue<JSONArray> pendingBatches;
    /**
     * Records collected since the last flush; rewritten under "batching_helper_key" after every
     * change so init can restore them after a restart.
     */
    private static JSONArray batch = new JSONArray();
    private static SharedPreferences prefs;

    /**
     * Must be called before the other methods, since ensurePrefs and flushQueue rely on context.
     * It resets the stored timestamp to now, so the 50-second timeout counts from startup, and
     * restores the saved batch; a read failure is logged and the batch stays as it was, initially
     * an empty array.
     */
    public static void init(Context context, SharedPreferences prefs) {
        AnalyticsTracker.context = context;
        AnalyticsTracker.prefs = prefs;
        eventCount = AnalyticsTracker.prefs.getInt("number_of_events_created", 0);
        updateTimestamp();
        try {
            batch = loadBatch();
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Stores the time in seconds that isTimeoutReached measures against; commit writes
     * synchronously, unlike the apply calls used for the batch keys.
     */
    public static void saveTimestamp(long timestamp, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("JUMBO_TIMESTAMP_KEY", timestamp);
        editor.commit();
    }

    /**
     * Send an {@link JEvent} object
     *
     * @param event the event to be tracked
     */
    public static void sendEvent(final JEvent event, final String url, final String sessionId) {
        // Thrown before the try block, so a null event reaches the caller instead of being logged.
        if (event == null) throw new IllegalArgumentException("JEvent can't be null");

        // The payload is built on the caller's thread; header, counting and queueing happen later
        // on an AsyncTask thread inside postEvent.
        try {
            final JSONObject payload = new JSONObject();
            // The name is always put, even when blank, while each data slot is dropped when null
            // or blank; for example data3 set to "" leaves no var3 key.
            payload.put("ename", event.eventName);
            putIfNotBlank(payload, "var1", event.data1);
            putIfNotBlank(payload, "var2", event.data2);
            putIfNotBlank(payload, "var3", event.data3);
            putIfNotBlank(payload, "var4", event.data4);
            putIfNotBlank(payload, "var5", event.data5);
            putIfNotBlank(payload, "var6", event.data6);

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    postEvent("jevent", payload, url, sessionId);
                }
            });
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The empty url and session id passed to postEvent make the header fall back to the stored
     * session id.
     */
    public static void sendUserLifecycleEvent(final UserLifecycleEvent event) {
        if (event == null) throw new IllegalArgumentException("Userlifecycle can't be null");

        try {
            // Needed here because the app version and type are read from prefs on the caller's
            // thread.
            ensurePrefs();
            final JSONObject payload = new JSONObject();
            putIfNotBlank(payload, "event_name", event.eventName);
            putIfNotBlank(payload, "trigger_page", event.triggerPage);
            putIfNotBlank(payload, "trigger_identifier", event.triggerIdentifier);
            putIfNotBlank(payload, "event_type", event.eventType);
            putIfNotBlank(payload, "position_number", event.positionNumber);

            putIfNotBlank(payload, "app_version", event.appVersion);
            putIfNotBlank(payload, "app_type", event.appType);
            // put replaces the values added just above, so the stored "version" int as text ("0"
            // when absent) and the stored "app_type" are what get sent.
            payload.put("app_version", prefs.getInt("version", 0) + "");
            payload.put("app_type", prefs.getString("app_type", ""));
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    postEvent("user_lifecycle", payload, "", "");
                }
            });
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Numbers are turned into text before putIfNotBlank, so they are never dropped; a resId of 0
     * is sent as "0".
     */
    public static void sendZTracking(final int resId, final int locationId, final String locationType, final String page, final String event,
                                     final String apptype, final int version) {
        try {
            ensurePrefs();
            final JSONObject payload = new JSONObject();
            putIfNotBlank(payload, "pagetype", page);
            putIfNotBlank(payload, "eventtype", event);
            putIfNotBlank(payload, "apptype", apptype);
            putIfNotBlank(payload, "resid", String.valueOf(resId));
            putIfNotBlank(payload, "version", String.valueOf(version));
            putIfNotBlank(payload, "locationid", String.valueOf(locationId));
            putIfNotBlank(payload, "locationtype", locationType);
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    postEvent("ztracking", payload, "", "");
                }
            });
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Opens the "application_settings" preferences lazily when init supplied none; context must
     * already be set by init.
     */
    private static void ensurePrefs() {
        if (prefs == null)
            prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
    }

    /**
     * Sends the given {@link JEvent} without url and session id
     *
     * @param event the event to be tracked
     */
    public static void sendEvent(JEvent event) {
        // Empty strings give the record a blank url and let the header use the stored session id.
        sendEvent(event, "", "");
    }

    /**
     * Leaves the key out entirely for null or blank values, so absent fields add nothing to the
     * payload.
     */
    private static void putIfNotBlank(@NonNull JSONObject object, String key, String value) throws JSONException {
        if (!TextUtils2.isNullOrBlank(value)) {
            object.put(key, value);
        }
    }

    /**
     * Turns a list of string maps into one record per map under a shared source key; does nothing
     * in debug builds and runs on the thread pool executor rather than the serial one.
     */
    public static void sendMapBatch(final String sourceKey, final ArrayList<Map<String, String>> params, final CharSequence sessionId) {
        try {
            if (!DebugFlags.debugEnabled) {
                new AsyncTask<Void, String, Void>() {
                    @Override
                    protected Void doInBackground(Void... paramz) {
                        // A null or empty list does nothing, and the event count is not touched.
                        if (params != null && params.size() != 0) {
                            try {
                                JSONObject header;

                                if (TextUtils2.isNullOrBlank(sessionId))
                                    header = buildHeader(prefs);
                                else
                                    header = buildHeader(prefs, sessionId);
                                // Counted once for the whole list, so every record from this call
                                // shares one header object and the same number_of_events value.
                                incrementEventCount();

                                header.put("number_of_events", String.valueOf(AnalyticsTracker.eventCount));

                                // Each map becomes its own record; blank values are dropped by
                                // putIfNotBlank.
                                for (Map<String, String> param : params) {
                                    JSONObject payload = new JSONObject();
                                    for (Map.Entry<String, String> entry : param.entrySet()) {
                                        putIfNotBlank(payload, entry.getKey(), entry.getValue());
                                    }

                                    JSONObject finalPayload = new JSONObject();
                                    finalPayload.put("key", sourceKey);
                                    finalPayload.put("value", payload);
                                    finalPayload.put("url", "");

                                    JSONObject finalObject = new JSONObject();
                                    finalObject.put("header", header);
                                    // The payload is stored as a JSON string, not a nested object,
                                    // matching the record layout postEvent builds.
                                    finalObject.put("payload", finalPayload.toString());

                                    // queue the event for upload
                                    synchronized (AnalyticsTracker.class) {
                                        enqueue(finalObject);
                                    }
                                }
                                // Empties the caller's list only after every map is queued; if an
                                // exception stops the loop, the maps already handled stay queued
                                // and the list is left as it is.
                                params.clear();
                            } catch (ConcurrentModificationException cme) {
                                CrashReporter.logException(cme);
                            } catch (Throwable t) {
                                CrashReporter.logException(t);
                            }
                        }

                        return null;
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Wraps before int overflow: at Integer.MAX_VALUE - 1 the count is reset to 0 and then becomes
     * 1, so values stay between 1 and Integer.MAX_VALUE - 1. The new value is persisted
     * asynchronously with apply.
     */
    private static void incrementEventCount() {
        ensurePrefs();
        if (eventCount == Integer.MAX_VALUE - 1) eventCount = 0;
        eventCount++;
        prefs.edit().putInt("number_of_events_created", eventCount).apply();
    }

    /**
     * Callers already hold the class lock; the nested synchronized block on the same monitor is
     * reentrant. The batch is saved before the flush check so a crash in between loses nothing.
     */
    private static void enqueue(JSONObject param) {
        synchronized (AnalyticsTracker.class) {
            batch.put(param);
            saveBatch(batch);

            // Without a stored app_id no flush happens, and the batch keeps growing past 20 until
            // one is stored.
            if (!TextUtils2.isNullOrBlank(prefs.getString("app_id", ""))) {
                if (shouldFlush()) {
                    persistBatch(batch);
                }
            }
        }
    }

    /**
     * For example, a batch reaching 20 flushes at once, while a batch of 3 flushes only once the
     * stored timestamp is 50 or more seconds old.
     */
    private static boolean shouldFlush() {
        return batch.length() >= 20 || isTimeoutReached();
    }

    /**
     * String.valueOf turns a null map value into the text "null" before the blank check. A null
     * map throws inside the try, and the Throwable is logged.
     */
    public static void sendEventMap(final String eventName, final Map<String, String> payload, final String url, final CharSequence sessionId) {
        try {
            final JSONObject object = new JSONObject();
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                putIfNotBlank(object, entry.getKey(), String.valueOf(entry.getValue()));
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    postEvent(eventName, object, url, sessionId);
                }
            });
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    /**
     * Values are put unchanged, so numbers, booleans and nested JSON keep their types and blank
     * strings are kept; in org.json a null value removes the key instead of storing it.
     */
    public static void sendObjectMap(final String eventName, final Map<String, Object> payload, final String url, final CharSequence sessionId) {
        try {
            final JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : payload.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    postEvent(eventName, object, url, sessionId);
                }
            });
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    /**
     * Runs on a background thread and does nothing in debug builds. Each record is a header object
     * plus a payload string holding key, value and trimmed url.
     */
    private static void postEvent(String key, JSONObject value, String url, CharSequence sessionId) {
        if (!DebugFlags.debugEnabled) {
            try {
                JSONObject obj = new JSONObject();

                obj.put("key", key);
                obj.put("value", value);
                // url must not be null: trim would throw, the exception is logged and the event is
                // not queued.
                obj.put("url", (url).trim());

                JSONObject headerObj;

                // A blank session id makes buildHeader use the stored "jumbo_session_id".
                if (TextUtils2.isNullOrBlank(sessionId))
                    headerObj = buildHeader(prefs);
                else
                    headerObj = buildHeader(prefs, sessionId);

                final JSONObject data = new JSONObject();
                // Incremented before stamping, so the first event after a fresh install carries
                // "1".
                incrementEventCount();
                headerObj.put("number_of_events", String.valueOf(AnalyticsTracker.eventCount));
                data.put("header", headerObj);
                data.put("payload", obj.toString());

                synchronized (AnalyticsTracker.class) {
                    enqueue(data);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }


    /**
     * Reads the stored queue fresh, appends and saves before flushing, so the batch is on disk
     * before any upload starts.
     */
    private static void enqueueBatch(JSONArray payload) throws JSONException {
        synchronized (AnalyticsTracker.class) {
            pendingBatches = loadPayloadQueue();
            pendingBatches.add(payload);
            savePayloadQueue(pendingBatches);

            flushQueue();
        }
    }

    /**
     * Both sides are in seconds, and a stored 0 never times out. Example: stored 1000 and now 1049
     * gives 49, not reached; at 1050 it is reached.
     */
    private static boolean isTimeoutReached() {
        return getJumboTimestamp() != 0l && ((System.currentTimeMillis() / 1000) - getJumboTimestamp() >= 50l);
    }

    /**
     * Without a network connection nothing is sent and the timestamp is left alone, so the queue
     * stays stored for a later flush or reloadAndFlush.
     */
    private static void flushQueue() {
        if (NetworkUtils.isNetworkConnected(context)) {
            synchronized (AnalyticsTracker.class) {
                for (JSONArray batch : pendingBatches) {
                    // The current timestamp is passed so EventUploadTask fills blank device ids
                    // only when it is 0.
                    new EventUploadTask(batch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getJumboTimestamp());
                    // The batch leaves the stored queue as soon as its task starts; if the upload
                    // fails, EventUploadTask puts it back through addBatch.
                    removeDuplicateBatch(batch);
                }
                // Restarting the timestamp after a flush opens a new 50-second window for
                // isTimeoutReached.
                long currentTime = System.currentTimeMillis() / 1000;
                saveTimestamp(currentTime, prefs);
            }

        }
    }

    @Deprecated
    public static void sendEventRaw(final String key, final JSONObject value) {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    postEvent(key, value, "", "");
                }
            });
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * An empty session makes the header use the stored session id.
     */
    public static JSONObject buildHeader(SharedPreferences prefs) {
        return buildHeader(prefs, "");
    }

    @NonNull
    private static JSONObject buildHeader(@NonNull final SharedPreferences prefs, CharSequence session) {
        final JSONObject header = new JSONObject();
        try {
            header.put("source", "android");
            header.put("device_id", prefs.getString("app_id", ""));
            header.put("session_id", TextUtils2.isNullOrBlank(session) ? prefs.getString("jumbo_session_id", "") : session);
            header.put("user_id", prefs.getInt("uid", 0));
            header.put("user_agent", NetworkUtils.getDeviceParams() + "&app_version=" + prefs.getString("version_string", "") + "&app_type=" + prefs.getString("app_type", ""));
            header.put("timestamp", System.currentTimeMillis() / 1000);
            header.put("location", prefs.getInt("city_id", 0));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return header;
    }

    /**
     * commit writes synchronously, so the startup time is stored before init continues.
     */
    private static void updateTimestamp() {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("JUMBO_TIMESTAMP_KEY", System.currentTimeMillis() / 1000);
        editor.commit();
    }

    /**
     * Requires prefs to be set; returns 0 when no timestamp was ever stored.
     */
    public static long getJumboTimestamp() {
        return prefs.getLong("JUMBO_TIMESTAMP_KEY", 0l);
    }

    /**
     * The new id is a random UUID followed by the current time in seconds; headers built without
     * an explicit session pick it up from then on.
     */
    public static void renewSessionId() {
        String uuid = UUID.randomUUID().toString() + Long.toString(System.currentTimeMillis() / 1000);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("jumbo_session_id", uuid);
        editor.commit();
    }

    public static void trackAppOpened(String deeplink) {
        ensurePrefs();
        // The position slot carries the stored "app_runs" count as text, "0" when absent.
        trackRoute("opened_app", deeplink, "", String.valueOf(prefs.getInt("app_runs", 0)), "button_tap");
    }

    /**
     * Seconds at which the user was last reported active; 0 before the first report.
     */
    public static long getLastDailyTrackTime() {
        ensurePrefs();
        return prefs.getLong("last_daily_track_time", 0l);
    }

    public static void trackDailyActive() {
        ensurePrefs();
        // The time is written before the event is sent, so getLastDailyTrackTime already reflects
        // this report.
        prefs.edit().putLong("last_daily_track_time", System.currentTimeMillis() / 1000).commit();
        trackRoute("daily_active", "", "", "", "app_open");
    }

    // Re-loads the pending queue from shared preferences and tries to upload it
    public static void reloadAndFlush() {
        // Reloading first matters because pendingBatches in memory may lag behind what earlier
        // calls stored.
        synchronized (AnalyticsTracker.class) {
            try {
                pendingBatches = loadPayloadQueue();
                flushQueue();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Known router names become short labels and any other identifier passes through unchanged;
     * for example "DeepLinkRouter" becomes "deeplink" and "URLRouter" becomes "external".
     */
    public static void trackRoute(String event, String deeplink, String triggerIdentifier, String position, String eventType) {
        if (!TextUtils2.isNullOrBlank(triggerIdentifier)) {
            if ("DeepLinkRouter".equals(triggerIdentifier)) {
                triggerIdentifier = "deeplink";
            } else if ("URLRouter".equals(triggerIdentifier)) {
                triggerIdentifier = "external";
            }
        }

        sendUserLifecycleEvent(UserLifecycleEvent.builder().setEventName(event).setTriggerPage(deeplink).setTriggerIdentifier(triggerIdentifier).setPositionNumber(position).setEventType(eventType).build());
    }

    /**
     * trackAction, trackEvent with five strings and sendRoute all forward unchanged to trackRoute.
     */
    public static void trackAction(String event, String deeplink, String triggerIdentifier, String position, String eventType) {
        trackRoute(event, deeplink, triggerIdentifier, position, eventType);
    }

    public static void trackEvent(String event, String deeplink, String triggerIdentifier, String position, String eventType) {
        trackRoute(event, deeplink, triggerIdentifier, position, eventType);
    }

    public static void sendRoute(String event, String deeplink, String triggerIdentifier, String position, String eventType) {
        trackRoute(event, deeplink, triggerIdentifier, position, eventType);
    }

    /**
     * These overloads forward to sendEvent; the one-argument form sends a blank url and session
     * id.
     */
    public static void trackEvent(JEvent event) {
        sendEvent(event);
    }

    public static void trackEvent(JEvent event, String url, String sessionId) {
        sendEvent(event, url, sessionId);
    }

    public static void track(String eventName, Map<String, String> payload, String url, CharSequence sessionId) {
        sendEventMap(eventName, payload, url, sessionId);
    }

    /**
     * Stores milliseconds, unlike the second-based timestamps used elsewhere in the tracker.
     */
    public static void saveLastPauseTime(final SharedPreferences prefs) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("PREFS_LAST_PAUSE_TIME", System.currentTimeMillis());
            editor.commit();
        } catch (ConcurrentModificationException cme) {
            CrashReporter.logException(cme);
        }
    }

    /**
     * Two batches count as the same when their lengths match and their first headers carry the
     * same number_of_events; every match is removed and the queue is saved. Example: a 20-record
     * batch whose first header says "57" removes every stored 20-record batch starting with "57".
     */
    public static void removeDuplicateBatch(JSONArray batch) {
        synchronized (AnalyticsTracker.class) {

            try {
                pendingBatches = loadPayloadQueue();

                // Removing through the iterator is allowed on ConcurrentLinkedQueue and keeps the
                // loop going.
                Iterator<JSONArray> i = pendingBatches.iterator();
                while (i.hasNext()) {
                    JSONArray arr = i.next();
                    if (arr.length() == batch.length()) {
                        JSONObject header1 = (JSONObject) ((JSONObject) arr.get(0)).get("header");
                        JSONObject header2 = (JSONObject) ((JSONObject) batch.get(0)).get("header");
                        if (header1.getString("number_of_events").equals(header2.getString("number_of_events"))) {
                            i.remove();
                        }

                    }
                }

                try {
                    savePayloadQueue(pendingBatches);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            } catch (JSONException e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Appends without flushing, so a returned batch waits for the next flush or reloadAndFlush; a
     * failed save is logged and leaves the batch only in memory.
     */
    public static void addBatch(JSONArray batch) throws JSONException {
        synchronized (AnalyticsTracker.class) {
            pendingBatches = loadPayloadQueue();
            pendingBatches.add(batch);

            try {
                savePayloadQueue(pendingBatches);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }


    /**
     * If reading the stored queue fails, the in-memory queue is replaced by an empty one before
     * enqueueing is tried again. The finally block clears the live batch in every case, so later
     * events start a new batch.
     */
    private static void persistBatch(JSONArray batch) {
        synchronized (AnalyticsTracker.class) {
            try {
                pendingBatches = loadPayloadQueue();
                enqueueBatch(batch);
            } catch (Exception e) {
                pendingBatches = new ConcurrentLinkedQueue<>();

                try {
                    enqueueBatch(batch);
                } catch (JSONException jsonException) {
                    CrashReporter.logException(e);
                }
            } finally {
                resetBatch();
            }

        }
    }

    /**
     * Saves the empty array too, so a restart does not restore records that were already moved to
     * the queue.
     */
    private static void resetBatch() {
        synchronized (AnalyticsTracker.class) {
            try {
                batch = new JSONArray();
                saveBatch(batch);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * A ConcurrentModificationException while reading triggers up to two more reads; a
     * JSONException from stored text that does not parse goes to the caller.
     */
    private static ConcurrentLinkedQueue<JSONArray> loadPayloadQueue() throws JSONException {
        synchronized (AnalyticsTracker.class) {
            ConcurrentLinkedQueue<JSONArray> queue;
            try {
                queue = readPayloadQueue();
            } catch (ConcurrentModificationException cme) {
                CrashReporter.logException(cme);
                try {
                    queue = readPayloadQueue();
                } catch (Exception e) {
                    CrashReporter.logException(cme);
                    queue = readPayloadQueue();
                }
            }
            return queue;
        }
    }

    /**
     * Same retry rule as loadPayloadQueue: up to three reads when a
     * ConcurrentModificationException occurs.
     */
    private static JSONArray loadBatch() throws JSONException {
        synchronized (AnalyticsTracker.class) {
            JSONArray batch;
            try {
                batch = readBatch();
            } catch (ConcurrentModificationException cme) {
                CrashReporter.logException(cme);
                try {
                    batch = readBatch();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                    batch = readBatch();
                }
            }

            return batch;
        }
    }

    /**
     * Up to three writes when a ConcurrentModificationException occurs; other exceptions from the
     * first write go to the caller.
     */
    private static void saveBatch(JSONArray batch) {
        synchronized (AnalyticsTracker.class) {
            try {
                writeBatch(batch);
            } catch (ConcurrentModificationException cme) {
                CrashReporter.logException(cme);
                try {
                    writeBatch(batch);
                } catch (Exception e) {
                    CrashReporter.logException(cme);
                    writeBatch(batch);
                }
            }
        }
    }

    /**
     * Same retry rule as saveBatch, applied to the pending queue.
     */
    private static void savePayloadQueue(@Nullable ConcurrentLinkedQueue<JSONArray> queue) {
        synchronized (AnalyticsTracker.class) {
            try {
                writePayloadQueue(queue);
            } catch (ConcurrentModificationException cme) {
                CrashReporter.logException(cme);
                try {
                    writePayloadQueue(queue);
                } catch (Exception e) {
                    CrashReporter.logException(cme);
                    writePayloadQueue(queue);
                }
            }
        }
    }


    /**
     * The stored form is one JSON array of batch arrays; missing or blank text yields an empty
     * queue. Each element is cast to JSONArray, so an element of any other type throws
     * ClassCastException.
     */
    @NonNull
    private static ConcurrentLinkedQueue<JSONArray> readPayloadQueue() throws JSONException {
        synchronized (AnalyticsTracker.class) {
            ensurePrefs();
            String queueString = prefs.getString("payload_queue_key", "");
            ConcurrentLinkedQueue<JSONArray> pendingBatches;
            if (!TextUtils2.isNullOrBlank(queueString)) {
                JSONArray pendingBatchesArray = new JSONArray(queueString);
                pendingBatches = new ConcurrentLinkedQueue<>();
                for (int i = 0; i < pendingBatchesArray.length(); i++) {
                    pendingBatches.add((JSONArray) pendingBatchesArray.get(i));
                }
            } else {
                pendingBatches = new ConcurrentLinkedQueue<>();
            }
            return pendingBatches;
        }
    }

    /**
     * apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy at
     * once, so a read right after sees the new queue.
     */
    private static void writePayloadQueue(@Nullable ConcurrentLinkedQueue<JSONArray> queue) {
        synchronized (AnalyticsTracker.class) {
            ensurePrefs();
            JSONArray queueString = new JSONArray();
            for (JSONArray str : queue) {
                queueString.put(str);
            }

            prefs.edit().putString("payload_queue_key", queueString.toString()).apply();
        }
    }

    /**
     * Missing or blank text yields an empty batch; text that does not parse throws JSONException.
     */
    @NonNull
    private static JSONArray readBatch() throws JSONException {
        synchronized (AnalyticsTracker.class) {
            ensurePrefs();
            String batchString = prefs.getString("batching_helper_key", "");
            JSONArray batch;
            if (!TextUtils2.isNullOrBlank(batchString)) {
                batch = new JSONArray(batchString);

            } else {
                batch = new JSONArray();
            }
            return batch;
        }
    }

    /**
     * Stores the whole batch as one JSON string, replacing the previous value.
     */
    private static void writeBatch(JSONArray batch) {
        synchronized (AnalyticsTracker.class) {
            ensurePrefs();
            prefs.edit().putString("batching_helper_key", batch.toString()).apply();
        }
    }
}
