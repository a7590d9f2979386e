/*
 * Checks that AnalyticsTracker holds events in SharedPreferences and uploads them in batches of
 * twenty over HTTP. setUp starts a JDK HttpServer on a free loopback port, whose /event handler
 * records each request body and answers with the current status. It points
 * EventUploadTask.trackingUrl at that server and stores an app_id. It then initialises SharedPrefs
 * and the tracker with the "application_settings" preferences. The tests read two JSON arrays from
 * those preferences: batching_helper_key for events not yet sent, and payload_queue_key for
 * batches waiting to upload. waitFor polls until the work running off the test thread has settled.
 */
package com.zomato.ui.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zomato.util.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsQueueTest {

    private HttpServer server;
    /**
     * The status the handler sends for every request. It is volatile because the server's thread
     * reads it while the test thread sets it (500 in the failure test).
     */
    private volatile int status = 200;
    /**
     * Request bodies in arrival order. A blocking queue lets the test wait for an upload with a
     * timeout.
     */
    private final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/event", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // This field is static, so each test points it at its own server's port.
        EventUploadTask.trackingUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/event";

        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so app_id is stored before SharedPrefs and the tracker
        // are initialised. It comes back as each event's header.device_id.
        prefs.edit().putString("app_id", "device-1").commit();
        SharedPrefs.Initialize(context);
        AnalyticsTracker.init(context, prefs);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void keepsEventsUntilTwentyThenSendsThemInOneBatch() throws Exception {
        // Nineteen events are one short of a batch. They must all reach batching_helper_key, and
        // nothing may be uploaded yet.
        for (int i = 0; i < 19; i++) {
            AnalyticsTracker.sendEvent(JEvent.create("opened_menu", "res_" + i));
        }
        waitFor(() -> batchLength() == 19);
        assertTrue(uploads.isEmpty());

        // The twentieth event completes the batch and sets off one upload; poll waits up to 10 s
        // for it.
        AnalyticsTracker.sendEvent(JEvent.create("opened_menu", "res_19"));
        String upload = uploads.poll(10, TimeUnit.SECONDS);

        // The body is an object whose app_payload array holds the 20 events in order. Each event
        // has header.device_id and a payload that is itself a JSON string; its value.var1 is the
        // second argument passed to JEvent.create.
        JSONArray sent = new JSONObject(upload).getJSONArray("app_payload");
        assertEquals(20, sent.length());
        JSONObject first = sent.getJSONObject(0);
        assertEquals("device-1", first.getJSONObject("header").getString("device_id"));
        assertEquals("res_0", new JSONObject(first.getString("payload")).getJSONObject("value").getString("var1"));
        // After a successful upload, both the pending events and the batch queue must be empty.
        waitFor(() -> batchLength() == 0 && queuedBatches() == 0);
    }

    @Test
    public void keepsTheBatchQueuedWhenTheUploadFails() throws Exception {
        // Every upload now gets HTTP 500.
        status = 500;
        for (int i = 0; i < 20; i++) {
            AnalyticsTracker.sendEvent(JEvent.create("opened_menu", "res_" + i));
        }
        // This only waits for the request to arrive; its body is not checked.
        uploads.poll(10, TimeUnit.SECONDS);
        // The flush holds this lock while it queues the batch and takes it out again, so only the
        // failed upload's re-queue can leave one batch after it.
        synchronized (AnalyticsTracker.class) {
        }

        waitFor(() -> queuedBatches() == 1);
        // payload_queue_key holds an array of batches, and the first one must hold all 20 events.
        assertEquals(20, new JSONArray(prefs.getString("payload_queue_key", "")).getJSONArray(0).length());
    }

    private int batchLength() {
        // The default "[]" makes a missing key count as 0. A value that is not a JSON array gives
        // -1, which no condition waits for, so waitFor keeps trying instead of throwing.
        try {
            return new JSONArray(prefs.getString("batching_helper_key", "[]")).length();
        } catch (Exception e) {
            return -1;
        }
    }

    private int queuedBatches() {
        try {
            // Same as batchLength, but for the queue of batches waiting to upload.
            return new JSONArray(prefs.getString("payload_queue_key", "[]")).length();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Lets background work and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. Each round also idles the paused main looper so
        // work posted there can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that is still false after the limit fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
