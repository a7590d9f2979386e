// Stand-in for okhttp3.MultipartBody and its Builder under their ProGuard names; hands on to okhttp3 3.12.
package b;

public final class u extends z {

    public static final t e = t.a("multipart/form-data");

    private u(okhttp3.MultipartBody body) {
        super(body);
    }

    public static final class a_2 {

        private final okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();

        public a_2 a(t type) {
            builder.setType(type.type);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public a_2 a(String name, String fileName, z body) {
            builder.addFormDataPart(name, fileName, body.body);
            return this;
        }

        public u a() {
            return new u(builder.build());
        }
    }
}
