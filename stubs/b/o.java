// Stand-in for okhttp3.FormBody and its Builder under their ProGuard names: the same form body as
// http.RequestParams, under the short names. Hands on to okhttp3 3.12.
package b;

import http.RequestParams;

public class o extends RequestParams {

    protected o(okhttp3.FormBody body) {
        super(body);
    }

    public static class a_2 extends RequestParams.Builder {

        public a_2 a(String name, String value) {
            add(name, value);
            return this;
        }

        public o a() {
            return new o(formBody());
        }
    }

    /** The builder as DeepLinkRouter spells it. */
    public static class a extends a_2 {
    }
}
