// Stand-in for the app's API server (its backend can't be had): a loopback HTTP server that answers
// the app's endpoints from the small data set in data.json beside it (see ApiData).
package com.application.zomato.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on the loopback address, reads each request into an {@link ApiRequest} (path, query,
 * url-encoded or multipart form, access token) and writes what {@link ApiData} answers. Start it
 * with {@link #start(int)} (port 0 picks a free one) and point ApiClient.setBaseUrl at
 * {@link #getBaseUrl()}; `main` runs it on its own, on the port given as argument or in the
 * "stubserver.port" property.
 */
public class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    public final ApiData data = new ApiData();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        apiServer.data.photos.root = apiServer.getBaseUrl();
        return apiServer;
    }

    /** The API root the app's base-URL setting takes, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        ApiRequest request = new ApiRequest();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        request.root = getBaseUrl();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.params);
        }
        String token = exchange.getRequestHeaders().getFirst("X-Access-Token");
        request.accessToken = token != null ? token : request.params.get("access_token");

        Object[] reply;
        try {
            reply = data.answer(request);
        } catch (RuntimeException e) {
            reply = new Object[]{500, ApiData.obj("status", "failed", "message", e.toString()).toString()};
        }
        // a stored photo goes back as the bytes it was sent in
        byte[] bytes = reply[1] instanceof byte[] ? (byte[]) reply[1] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply[1] instanceof byte[] ? "image/jpeg"
                : ((String) reply[1]).startsWith("<!DOCTYPE html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pairs of a query or form string; a later value of a name replaces an earlier one. */
    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] nameValue = pair.split("=", 2);
            into.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Keeps the text parts of a multipart form as parameters and the file parts' bytes by name. */
    private static void parseMultipart(byte[] body, String boundary, ApiRequest into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameStart = headers.indexOf("name=\"");
            if (nameStart < 0) {
                continue;
            }
            String name = headers.substring(nameStart + 6, headers.indexOf('"', nameStart + 6));
            if (headers.contains("filename=")) {
                String file = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                into.files.computeIfAbsent(name, key -> new ArrayList<>()).add(file.getBytes(StandardCharsets.ISO_8859_1));
                continue;
            }
            String value = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            into.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 0);
        System.out.println(start(port).getBaseUrl());
    }

    /** One call to the API: its path under the root ("userdetails.json/1"), and every parameter. */
    public static class ApiRequest {
        public String method;
        public String path;
        public String accessToken;
        /** The API root the call came to, as getBaseUrl gives it. */
        public String root;
        public final Map<String, String> params = new HashMap<>();
        /** The files of a multipart form, by part name. */
        public final Map<String, List<byte[]>> files = new HashMap<>();

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public double getDouble(String name, double fallback) {
            try {
                return Double.parseDouble(get(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }
}
