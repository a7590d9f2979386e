// Stand-in for App Indexing's AppIndexApi (the service is not served here): reports of what the
// user views. Its client never connects, so nothing is sent.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * These return void, not the SDK's PendingResult.
 */
public interface AppIndexApi {

    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);

    void view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl, List<AppIndexingLink> links);

    void viewEnd(GoogleApiClient client, Activity activity, Uri appUri);

    final class AppIndexingLink {

        public AppIndexingLink(Uri appIndexingUrl, Uri webUrl, View view) {
        }
    }
}
