// Stand-in for okhttp3.FormBody and its Builder under their ProGuard names; hands on to okhttp3 3.12.
package b;

public class o extends z {

    protected o(okhttp3.FormBody body) {
        super(body);
    }

    public static class a_2 {

        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public o a() {
            return new o(builder.build());
        }

        protected okhttp3.FormBody formBody() {
            return builder.build();
        }
    }

    /** The builder as DeepLinkRouter spells it. */
    public static class a extends a_2 {
    }
}
