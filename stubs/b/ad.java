// Stand-in for okhttp3.TlsVersion under its ProGuard name; hands on to okhttp3 3.12.
package b;

public enum ad {
    TLS_1_3(okhttp3.TlsVersion.TLS_1_3),
    TLS_1_2(okhttp3.TlsVersion.TLS_1_2),
    TLS_1_1(okhttp3.TlsVersion.TLS_1_1),
    TLS_1_0(okhttp3.TlsVersion.TLS_1_0),
    SSL_3_0(okhttp3.TlsVersion.SSL_3_0);

    private final okhttp3.TlsVersion version;

    ad(okhttp3.TlsVersion version) {
        this.version = version;
    }

    public String a() {
        return version.javaName();
    }
}
