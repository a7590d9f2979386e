// Stand-in for okhttp3.Request and its Builder under their ProGuard names; hands on to okhttp3 3.12.
package b;

public final class y {

    public final okhttp3.Request request;

    private y(okhttp3.Request request) {
        this.request = request;
    }

    public static final class a_2 {

        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(z body) {
            builder.post(body.body);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public a_2 b(String name) {
            builder.removeHeader(name);
            return this;
        }

        public y a() {
            return new y(builder.build());
        }
    }
}
