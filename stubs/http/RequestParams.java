// Stand-in for a form-body builder library (readable names over okhttp3.FormBody): one form body,
// passed wherever a request body goes, built from name/value pairs. Hands on to okhttp3 3.12.
package http;

import b.o;

public class RequestParams extends o {

    private RequestParams(okhttp3.FormBody body) {
        super(body);
    }

    public static class Builder extends o.a_2 {

        public Builder add(String name, String value) {
            a(name, value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(formBody());
        }
    }
}
