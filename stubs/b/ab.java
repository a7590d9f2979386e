// Stand-in for okhttp3.ResponseBody under its ProGuard name; hands on to okhttp3 3.12.
package b;

import java.io.Closeable;
import java.io.InputStream;

public final class ab implements Closeable {

    private final okhttp3.ResponseBody body;

    ab(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public InputStream c() {
        return body.byteStream();
    }

    @Override
    public void close() {
        body.close();
    }
}
