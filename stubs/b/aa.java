// Stand-in for okhttp3.Response under its ProGuard name; hands on to okhttp3 3.12.
package b;

import java.io.Closeable;

public final class aa implements Closeable {

    private final okhttp3.Response response;

    public aa(okhttp3.Response response) {
        this.response = response;
    }

    public int b() {
        return response.code();
    }

    public boolean c() {
        return response.isSuccessful();
    }

    public ab g() {
        return response.body() == null ? null : new ab(response.body());
    }

    public String a(String name) {
        return response.header(name);
    }

    @Override
    public void close() {
        response.close();
    }
}
