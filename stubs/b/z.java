// Stand-in for okhttp3.RequestBody under its ProGuard name; hands on to okhttp3 3.12.
package b;

import java.io.File;

public class z {

    public final okhttp3.RequestBody body;

    protected z(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static z a(t contentType, String content) {
        return new z(okhttp3.RequestBody.create(contentType == null ? null : contentType.type, content));
    }

    public static z a(t contentType, File file) {
        return new z(okhttp3.RequestBody.create(contentType == null ? null : contentType.type, file));
    }
}
