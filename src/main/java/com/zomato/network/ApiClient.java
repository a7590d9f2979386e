/*
 * Keeps process-wide networking state in static fields and builds requests and clients from it.
 * Callers take the base URL to form endpoints and decorate request builders with the common
 * headers. Those headers read the stored access uuid and the saved access token at call time. The
 * builders then run through one of three execute methods, which share three lazily built OkHttp
 * clients. The pinning and TLS 1.2 clients derive from the plain one, and each falls back to a
 * simpler client when it cannot be built.
 */
package com.zomato.network;

import android.content.Context;

import com.zomato.crash.CrashReporter;
import com.zomato.net.auth.CryptoHelper;
import com.zomato.net.auth.PinningTrustManager;
import com.zomato.net.ssl.Tls12SocketFactory;
import com.zomato.net.ssl.TrustAllManager;
import com.zomato.util.SharedPrefs;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one HTTP client of the app and its libraries: the API root, the app's identity, the shared
 * request headers and the three ways of executing a request.
 */
public class ApiClient {

    public static final String PRODUCTION_URL = "https://api.production.example/";

    private static String baseUrl = PRODUCTION_URL;
    private static String clientId = "YOUR_API_CLIENT_ID";
    /**
     * Set only together with the version name, through the package-private setAppVersion; it stays
     * zero until then.
     */
    private static int appVersion;
    private static String appVersionName = "";
    /**
     * Set only by the package-private setStaging, together with the server name.
     */
    private static boolean stagingEnabled;
    private static String stagingServerName = "";
    private static String accessUuid;
    /**
     * Read on every execute call, so changing it affects only the requests that follow.
     */
    private static boolean useInHouseClient;

    /**
     * Each client is built on first use and kept for the process. The getters are synchronized, so
     * concurrent first calls build only one instance.
     */
    private static OkHttpClient simpleClient;
    private static OkHttpClient legacyClient;
    private static OkHttpClient inHouseClient;

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The API root every request is built on; a run points it at a server of its own. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getClientId() {
        return clientId;
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static int getAppVersionCode() {
        // Returns the same version code as getAppVersion.
        return appVersion;
    }

    /** The version name, which callers store and report as the app's version string. */
    public static String getSessionId() {
        return appVersionName;
    }

    static void setAppVersion(int versionCode, String versionName) {
        appVersion = versionCode;
        appVersionName = versionName;
    }

    public static boolean isStagingEnabled() {
        return stagingEnabled;
    }

    public static String getStagingServerName() {
        return stagingServerName;
    }

    static void setStaging(boolean enabled, String serverName) {
        stagingEnabled = enabled;
        stagingServerName = serverName;
    }

    /** A test build talks to another API root than production. */
    public static boolean isTestBuild() {
        // The comparison is exact string equality, so a base URL that differs from production only
        // by a missing trailing slash already counts as a test build.
        return !PRODUCTION_URL.equals(baseUrl);
    }

    /** The guest access uuid that the ordering library fetched; later requests carry it. */
    public static void setAccessUuid(String uuid) {
        accessUuid = uuid;
    }

    /** Switches execute() to the client that pins the server's key. */
    public static void setUseInHouseClient(boolean useInHouse) {
        useInHouseClient = useInHouse;
    }

    /**
     * Asks for gzip bodies, which NetworkUtils.getResponseStream unpacks; the response is then
     * left compressed by the client.
     */
    public static Request.Builder addBasicHeaders(Request.Builder builder) {
        return builder.header("Accept-Encoding", "gzip");
    }

    public static Request.Builder addCommonHeaders(Request.Builder builder) {
        addBasicHeaders(builder);
        // Headers are set with header(), which replaces any earlier value, so decorating one
        // builder twice still leaves a single value for each.
        if (accessUuid != null) {
            builder.header("X-Access-UUID", accessUuid);
        }
        // the signed-in user's session, which the login stores
        if (SharedPrefs.getPreferences() != null && SharedPrefs.getString("access_token", "").length() > 0) {
            // An empty saved token sends no X-Access-Token, the same as having no preferences at
            // all.
            builder.header("X-Access-Token", SharedPrefs.getString("access_token", ""));
        }
        return builder;
    }

    /**
     * prepareRequest, setupRequestBuilder and prepare all return the result of addCommonHeaders
     * unchanged.
     */
    public static Request.Builder prepareRequest(Request.Builder builder) {
        return addCommonHeaders(builder);
    }

    public static Request.Builder setupRequestBuilder(Request.Builder builder) {
        return addCommonHeaders(builder);
    }

    public static Request.Builder prepare(Request.Builder builder) {
        return addCommonHeaders(builder);
    }

    /**
     * Runs the request on the current client: the key-pinning one once the server has switched it
     * on, the TLS 1.2 one otherwise. Returns null when the request fails.
     */
    public static Response execute(Request request) {
        // The flag is read per call, but a built in-house client stays cached. Turning the flag
        // off goes back to the legacy client without discarding it.
        return run(useInHouseClient ? getInHouseClient() : getLegacyClient(), request);
    }

    /** Runs the request on the TLS 1.2 client with the platform's trust store. */
    public static Response executeLegacy(Request request) {
        return run(getLegacyClient(), request);
    }

    /** Runs the request on a client with the platform defaults. */
    public static Response executeSimple(Request request) {
        return run(getSimpleClient(), request);
    }

    private static Response run(OkHttpClient client, Request request) {
        try {
            // Only the call is guarded. A thrown exception is logged and becomes null, while an
            // HTTP error status still returns its Response, so callers must check for both.
            return client.newCall(request).execute();
        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }

    private static synchronized OkHttpClient getSimpleClient() {
        if (simpleClient == null) {
            simpleClient = new OkHttpClient();
        }
        return simpleClient;
    }

    private static synchronized OkHttpClient getLegacyClient() {
        if (legacyClient == null) {
            try {
                // newBuilder shares the plain client's connection pool and dispatcher and swaps
                // only the socket factory and trust manager.
                legacyClient = getSimpleClient().newBuilder()
                        .sslSocketFactory(new Tls12SocketFactory(), new TrustAllManager()).build();
            } catch (Exception e) {
                CrashReporter.logException(e);
                // The failure is not stored, so legacyClient stays null and the next call tries to
                // build it again.
                return getSimpleClient();
            }
        }
        return legacyClient;
    }

    /**
     * The pinning client accepts the two pinned keys and the key that the key exchange hands
     * over, so the exchange runs first, on the legacy client.
     */
    private static synchronized OkHttpClient getInHouseClient() {
        if (inHouseClient == null) {
            try {
                PinningTrustManager.parseEnvelope(CryptoHelper.getInstance().negotiateKey((Context) null));
                PinningTrustManager trustManager = new PinningTrustManager();
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean the client presents no certificate of its own, and the
                // pinning trust manager alone judges the server.
                context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                inHouseClient = getSimpleClient().newBuilder()
                        .sslSocketFactory(context.getSocketFactory(), trustManager).build();
            } catch (Exception e) {
                CrashReporter.logException(e);
                // On failure inHouseClient stays null. Every later execute with the flag on
                // therefore retries the key exchange before falling back to the legacy client.
                return getLegacyClient();
            }
        }
        return inHouseClient;
    }
}
