// Stand-in for okhttp3.MediaType under its ProGuard name; hands on to okhttp3 3.12.
package b;

public final class t {

    final okhttp3.MediaType type;

    private t(okhttp3.MediaType type) {
        this.type = type;
    }

    public static t a(String mediaType) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(mediaType);
        return type == null ? null : new t(type);
    }
}
