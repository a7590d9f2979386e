package com.zomato.library.payments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zomato.network.ApiClient;
import com.zomato.util.ResourceUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A loopback API server for the payments tests: ApiClient's base URL points at it, each path
 * answers with the replies queued for it (the last one repeats), and every request is kept.
 */
public class PaymentsServer {

    public static class Request {
        public String path;
        public String query;
        public Map<String, String> form = new HashMap<>();
    }

    private final HttpServer server;
    private final Map<String, LinkedList<Object[]>> replies = new HashMap<>();
    public final List<Request> requests = new ArrayList<>();

    public PaymentsServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.path = exchange.getRequestURI().getPath().substring(1);
            request.query = exchange.getRequestURI().getRawQuery();
            String body = read(exchange.getRequestBody());
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    request.form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            Object[] reply;
            synchronized (this) {
                requests.add(request);
                LinkedList<Object[]> queue = replies.get(request.path);
                reply = queue == null ? new Object[]{404, "{}"} : queue.size() > 1 ? queue.removeFirst() : queue.getFirst();
            }
            byte[] bytes = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // as the app's start does
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
    }

    public synchronized PaymentsServer reply(String path, int code, String json) {
        replies.computeIfAbsent(path, p -> new LinkedList<>()).add(new Object[]{code, json});
        return this;
    }

    public synchronized List<Request> requestsTo(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests)
            if (request.path.equals(path))
                list.add(request);
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
