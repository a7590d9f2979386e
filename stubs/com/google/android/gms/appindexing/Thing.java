// Stand-in for App Indexing's Thing (the service is not served here): the indexed item.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private Thing() {
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
