// Stand-in for App Indexing's AppIndex entry point (the service is not served here): the Api to add
// to a GoogleApiClient, which never connects, and an AppIndexApi that sends nothing.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.stubs.UnavailableApi;

import java.util.List;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = UnavailableApi.create("AppIndex.API");
    public static final Api<Api.ApiOptions.NoOptions> APP_INDEX_API = API;

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
        }

        @Override
        public void view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl,
                         List<com.google.android.gms.appindexing.AppIndexApi.AppIndexingLink> links) {
        }

        @Override
        public void viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
        }
    };

    private AppIndex() {
    }
}
