package com.application.zomato.bosch.fragment;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.application.zomato.R;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.bosch.TestActivity;
import com.application.zomato.bosch.adapters.CarListAdapter;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.filter.SearchResponse;
import com.bosch.myspin.serversdk.e_2;
import com.bosch.myspin.serversdk.f_2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.util.TextUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Car screen listing the restaurants that a search from BoschMainActivity finds: a typed query
 * (extra "query") or a picked suggestion (extra "suggestion_id"), in the in-car city. It leaves for
 * Splash when the head unit disconnects.
 */
public class BoschSearchResults extends ListActivity implements f_2.a_2 {

	private SharedPreferences prefs;
	private ZomatoApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = AppPrefs.getPreferences();
		app = ZomatoApp.getInstance();
		setContentView(R.layout.bosch_collection_list);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new SearchTask(getIntent().getStringExtra("query"), getIntent().getStringExtra("suggestion_id"))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void a(boolean connected) {
		if (!f_2.a().b()) {
			Intent i = new Intent(this, Splash.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			f_2.a().a(this);
		} catch (e_2 e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			f_2.a().b(this);
		} catch (e_2 e) {
			CrashReporter.logException(e);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Restaurant2 restaurant = (Restaurant2) v.getTag();
		Bundle extras = new Bundle();
		extras.putString("Source", "Search Results");
		extras.putInt("res_id", restaurant.getId());
		Intent intent = new Intent(getApplicationContext(), TestActivity.class);
		intent.putExtra("Init", extras);
		intent.putExtra("REST", restaurant);
		startActivity(intent);
	}

	private class SearchTask extends AsyncTask<Void, Void, ArrayList<Restaurant2>> {

		private final String query;
		private final String suggestionId;

		SearchTask(String query, String suggestionId) {
			this.query = query;
			this.suggestionId = suggestionId;
		}

		@Override
		protected ArrayList<Restaurant2> doInBackground(Void... params) {
			try {
				String url = ApiClient.getBaseUrl() + "search_restaurants.json?count=20&city_id="
						+ prefs.getInt("bosch_city", 0) + "&user_id=" + prefs.getInt("uid", 0)
						+ "&lat=" + prefs.getFloat("bosch_latitude", 0.0f)
						+ "&lon=" + prefs.getFloat("bosch_longitude", 0.0f)
						+ NetworkUtils.getLanguageParams();
				if (!TextUtils2.isNullOrBlank(suggestionId)) {
					url += "&suggestion_id=" + URLEncoder.encode(suggestionId, "UTF-8");
				} else if (!TextUtils2.isNullOrBlank(query)) {
					url += "&q=" + URLEncoder.encode(query, "UTF-8");
				}
				SearchResponse results = (SearchResponse) RequestCache.fetchFresh(url, "QueryArrayList", 86400);
				return results != null ? results.getAllRestaurants() : null;
			} catch (Exception e) {
				CrashReporter.logException(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Restaurant2> restaurants) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			if (restaurants != null && restaurants.size() > 0) {
				setListAdapter(new CarListAdapter(BoschSearchResults.this, restaurants, null,
						app.getCityById(app.cityId)));
			} else {
				findViewById(R.id.collection_page_no_data_container).setVisibility(View.VISIBLE);
			}
		}
	}
}
