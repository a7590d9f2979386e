// Stand-in for a form-body builder library (readable names over okhttp3.FormBody): one form body,
// passed wherever a request body goes, built from name/value pairs. Hands on to okhttp3 3.12.
package http;

import b.z;

public class RequestParams extends z {

    protected RequestParams(okhttp3.FormBody body) {
        super(body);
    }

    public static class Builder {

        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(formBody());
        }

        protected okhttp3.FormBody formBody() {
            return builder.build();
        }
    }
}
