package com.application.zomato.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.activities.DeepLinkRouter;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.RequestCache;
import com.application.zomato.data.Notifications;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.data.DeepLink;
import com.zomato.network.ApiClient;

import java.util.ArrayList;

/**
 * The user's notifications (type key "notifications"). A tap hands the notification's deeplink to
 * DeepLinkRouter. Extras: "source" (who opened it) and an optional "group_id".
 */
public class ShowNotification extends ZBaseAppCompactActivity {

    private ArrayList<DeepLink> notifications = new ArrayList<DeepLink>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_simple_list);
        setUpActionBarWithTitle(getString(R.string.notifications));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.user_simple_list_view);
        list.setEmptyView(findViewById(R.id.user_simple_list_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowNotification.this, DeepLinkRouter.class);
                intent.putExtra("uri", notifications.get(position).getDeeplink());
                intent.putExtra("fromShowNotification", true);
                startActivity(intent);
            }
        });
        final String groupId = getIntent().getStringExtra("group_id");
        new AsyncTask<Void, Void, Notifications>() {
            @Override
            protected Notifications doInBackground(Void... params) {
                // The language parameters are always in the query, so group_id can be appended
                // with "&".
                String url = ApiClient.getBaseUrl() + "notifications.json?" + NetworkUtils.getLanguageParams();
                // Without the "group_id" extra the request is not filtered by group.
                if (groupId != null) {
                    url += "&group_id=" + groupId;
                }
                // "notifications" is the type key this result is fetched under, and the result is
                // cast to Notifications.
                return (Notifications) RequestCache.fetchFresh(url, "notifications", 0);
            }

            @Override
            protected void onPostExecute(Notifications result) {
                // A null result, or a screen already closing, adds no rows, so the list stays on
                // its empty view.
                if (result != null && !isFinishing()) {
                    // notifications is replaced before the rows are added, so a tap's position
                    // indexes the same list the rows came from.
                    notifications = result.getNotifications();
                    for (DeepLink notification : notifications) {
                        adapter.add(notification.getMessage());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
