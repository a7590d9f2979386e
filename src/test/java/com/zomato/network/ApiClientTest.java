package com.zomato.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zomato.android.book.network.StreamFetcher;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.net.auth.ConfigFetchTask;
import com.zomato.net.auth.CryptoHelper;
import com.zomato.net.auth.PinningTrustManager;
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
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import b.y;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static final BigInteger PRIME = new BigInteger("987643213611231301");
    private static final String PINNED_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtestkey";

    private HttpServer server;
    private volatile String lastQuery;
    private volatile String lastSession;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/restaurant.json", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            lastSession = exchange.getRequestHeaders().getFirst("X-Access-Token");
            reply(exchange, "{\"restaurant\":{\"id\":7,\"name\":\"Corner Cafe\"}}");
        });
        server.createContext("/fb_token.json", this::answerKeyExchange);
        server.createContext("/v2/asdfasdf.json", exchange -> reply(exchange, "{\"nxj\":66}"));
        server.start();
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        ApiClient.setBaseUrl(ApiClient.PRODUCTION_URL);
        ApiClient.setUseInHouseClient(false);
    }

    @Test
    public void getReadsBackTheGzipBodyTheServerSent() throws Exception {
        InputStream body = StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7");

        assertEquals("{\"restaurant\":{\"id\":7,\"name\":\"Corner Cafe\"}}", NetworkUtils.readStreamAsString(body));
        assertEquals("res_id=7", lastQuery);
    }

    @Test
    public void aRequestCarriesTheStoredSession() throws Exception {
        SharedPrefs.Initialize(RuntimeEnvironment.getApplication());
        NetworkUtils.readStreamAsString(StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7"));
        assertNull(lastSession);

        SharedPrefs.putString("access_token", "session-1");
        NetworkUtils.readStreamAsString(StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7"));
        assertEquals("session-1", lastSession);
    }

    @Test
    public void executeGivesNullWhenNothingAnswers() {
        int port = server.getAddress().getPort();
        server.stop(0);

        assertNull(ApiClient.execute(new y.a_2().a("http://127.0.0.1:" + port + "/restaurant.json").a()));
    }

    @Test
    public void keyExchangePostsTheFormAndDecryptsWhatThePeerEncrypted() {
        String envelopeAndKey = CryptoHelper.getInstance().negotiateKey(RuntimeEnvironment.getApplication());

        assertEquals(PINNED_KEY, PinningTrustManager.parseEnvelope(envelopeAndKey));
        assertEquals(PINNED_KEY, PinningTrustManager.overrideKey);
    }

    @Test
    public void configFetchSwitchesToThePinnedClientWhichExchangesKeysFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.Initialize(context);
        String root = ApiClient.getBaseUrl();
        ConfigFetchTask.configUrl = root + "v2/asdfasdf.json";
        ApiClient.setBaseUrl(ApiClient.PRODUCTION_URL);
        PinningTrustManager.setOverrideKey("");

        ClientInitializer.initialize(new ApiConfig(new Config(root)), context);
        // the task stores the flag before it switches the client: wait for the task to end
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 200 && (!SharedPrefs.getBoolean("use_zomato_client", false) || tasks.getActiveCount() > 0); i++) {
            Thread.sleep(50);
        }
        InputStream body = StreamFetcher.fetchStream(ApiClient.getBaseUrl() + "restaurant.json?res_id=7");

        assertTrue(SharedPrefs.getBoolean("use_zomato_client", false));
        assertEquals("{\"restaurant\":{\"id\":7,\"name\":\"Corner Cafe\"}}", NetworkUtils.readStreamAsString(body));
        assertEquals(PINNED_KEY, PinningTrustManager.overrideKey);
    }

    /** The server's side of the exchange: its own secret, the shared key, and the key encrypted with it. */
    private void answerKeyExchange(HttpExchange exchange) throws IOException {
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String hash = URLDecoder.decode(form.substring(form.indexOf("hash=") + 5), "UTF-8");
            BigInteger clientPublic = new BigInteger(new String(Base64.getMimeDecoder().decode(hash), StandardCharsets.UTF_8));
            BigInteger secret = BigInteger.valueOf(5000 + new SecureRandom().nextInt(495000));
            BigInteger serverPublic = BigInteger.valueOf(2).modPow(secret, PRIME);
            BigInteger shared = clientPublic.modPow(secret, PRIME);

            byte[] plain = Arrays.copyOf(PINNED_KEY.getBytes(StandardCharsets.UTF_8), 64);
            Arrays.fill(plain, PINNED_KEY.length(), plain.length, (byte) ' ');
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(shared.toString().getBytes()), "AES"),
                    new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] envelope = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, envelope, 16, encrypted.length);

            reply(exchange, "{\"server_checksum\":\"" + Base64.getEncoder().encodeToString(serverPublic.toString().getBytes(StandardCharsets.UTF_8))
                    + "\",\"envelope\":\"" + Base64.getEncoder().encodeToString(envelope) + "\"}");
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** The developer options' settings, naming the loopback server as the API root. */
    private static class Config implements ConfigProvider {
        private final String endpoint;

        Config(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getApiEndpoint() {
            return endpoint;
        }

        public void setApiEndpoint(String apiEndpoint) {
        }

        public boolean isStagingEnabled() {
            return false;
        }

        public void setStagingEnabled(boolean stagingEnabled) {
        }

        public String getStagingServerName() {
            return "";
        }

        public void setStagingServerName(String stagingServerName) {
        }

        public void setLoggingEnabled(boolean loggingEnabled) {
        }

        public void setNetworkLogLevel(int networkLogLevel) {
        }
    }

    /** Answers gzip-compressed when the client asks for gzip, plain otherwise. */
    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
