/*
 * Tests the shared network client against a local com.sun HttpServer that is started for each test
 * on a free port. A JSON reply sent gzip-compressed is read back as text, the stored access token
 * travels as a header, and a request to a closed port yields null. The handler records each
 * request's query and X-Access-Token header for the test thread to check. ApiClient's static base
 * URL is pointed at this server before each test and restored to production afterwards.
 */
package com.zomato.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them.
     */
    private volatile String lastQuery;
    private volatile String lastSession;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/restaurant.json", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            lastSession = exchange.getRequestHeaders().getFirst("X-Access-Token");
            reply(exchange, "{\"restaurant\":{\"id\":7,\"name\":\"Corner Cafe\"}}");
        });
        server.start();
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The base URL is static, so it is reset for any test that runs later.
        ApiClient.setBaseUrl(ApiClient.PRODUCTION_URL);
    }

    @Test
    public void getReadsBackTheGzipBodyTheServerSent() throws Exception {
        // The server gzips its reply only when the client's Accept-Encoding asks for it, so equal
        // text below means the body was decompressed on reading.
        InputStream body = StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7");

        assertEquals("{\"restaurant\":{\"id\":7,\"name\":\"Corner Cafe\"}}", NetworkUtils.readStreamAsString(body));
        assertEquals("res_id=7", lastQuery);
    }

    @Test
    public void aRequestCarriesTheStoredSession() throws Exception {
        // SharedPrefs is set up with the application first, so that the fetches and putString
        // below have preferences to use.
        SharedPrefs.Initialize(RuntimeEnvironment.getApplication());
        NetworkUtils.readStreamAsString(StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7"));
        // No token is stored yet, so the header is absent and getFirst returns null.
        assertNull(lastSession);

        SharedPrefs.putString("access_token", "session-1");
        // Each body is read to the end, and the handler records the header before it replies, so
        // lastSession is set by the time it is checked.
        NetworkUtils.readStreamAsString(StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7"));
        assertEquals("session-1", lastSession);
    }

    @Test
    public void executeGivesNullWhenNothingAnswers() {
        int port = server.getAddress().getPort();
        // Stopping the server frees the port, so the same address now refuses connections.
        server.stop(0);

        assertNull(ApiClient.execute(new Request.Builder().url("http://127.0.0.1:" + port + "/restaurant.json").build()));
    }

    /** Answers gzip-compressed when the client asks for gzip, plain otherwise. */
    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        // contains() also accepts lists such as "gzip, deflate".
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Headers must be sent before the body is written. The length given is that of the bytes
        // actually sent, compressed or not.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
