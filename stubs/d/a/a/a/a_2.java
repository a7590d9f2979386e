// Stand-in for Calligraphy's CalligraphyConfig and its Builder under their ProGuard names; hands
// on to uk.co.chrisjenx:calligraphy 2.3.0.
package d.a.a.a;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public final class a_2 {

    private final CalligraphyConfig config;

    private a_2(CalligraphyConfig config) {
        this.config = config;
    }

    /** initDefault: the config every inflated view's font comes from. */
    public static void a(a_2 config) {
        CalligraphyConfig.initDefault(config.config);
    }

    public static class a_3 {

        private final CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder();

        /** setDefaultFontPath */
        public a_3 a(String defaultFontPath) {
            builder.setDefaultFontPath(defaultFontPath);
            return this;
        }

        /** setFontAttrId */
        public a_3 a(int fontAttrId) {
            builder.setFontAttrId(fontAttrId);
            return this;
        }

        public a_2 a() {
            return new a_2(builder.build());
        }
    }
}
