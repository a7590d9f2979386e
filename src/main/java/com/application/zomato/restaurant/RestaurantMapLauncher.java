/*
 * Opens the map screen for a restaurant and reports the visit. openMap starts MapsActivity with
 * the restaurant attached. If that succeeds, it fires DirectionsTrackTask, a background request
 * carrying the restaurant id, user and current location. It then sends an analytics event built
 * from its own arguments. Each step logs its own failures, so one failing does not stop the next.
 */
package com.application.zomato.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.annotation.Nullable;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Restaurant2;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.analytics.AnalyticsTracker;

import java.util.concurrent.RejectedExecutionException;

public class RestaurantMapLauncher
{
  private Activity activity;
  private Restaurant2 restaurant;
  private ZomatoApp app;

  public RestaurantMapLauncher(Activity activity, Restaurant2 restaurant)
  {
    this.activity = activity;
    this.restaurant = restaurant;
    this.app = ZomatoApp.getInstance();
  }

  public void openMap(int category, int action, String label, String value, String value2, String value3, int priority)
  {
    try
    {
      Intent intent = new Intent(this.activity, MapsActivity.class);
      if (this.restaurant != null)
        intent.putExtra("restaurant", this.restaurant);
      this.activity.startActivity(intent);
      // Tracking starts only when startActivity did not throw.
      trackDirections();
    }
    catch (NoClassDefFoundError e)
    {
      CrashReporter.logException(e);
    }
    catch (Exception e)
    {
      CrashReporter.logException(e);
    }
    // The analytics event is sent whether or not the map opened; its failures are only printed.
    try
    {
      AnalyticsTracker.sendZTracking(category, action, label, value, value2, value3, priority);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void trackDirections()
  {
    try
    {
      new DirectionsTrackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
    catch (RejectedExecutionException e)
    {
      CrashReporter.logException(e);
    }
  }

  private class DirectionsTrackTask extends AsyncTask<String, Void, Void>
  {
    private DirectionsTrackTask()
    {
    }

    @Nullable
    protected Void sendTrackingRequest(String[] params)
    {
      try
      {
        // Uses the app's latitude and longitude as they are when this runs. A null restaurant
        // throws here, and that is only logged.
        String url = ApiClient.getBaseUrl() + "trackresdirections.json?res_id=" + RestaurantMapLauncher.this.restaurant.getId() + "&user_id=" + AppPrefs.getInt("uid", 0) + "&lat=" + RestaurantMapLauncher.this.app.latitude + "&lon=" + RestaurantMapLauncher.this.app.longitude + NetworkUtils.getLanguageParams() + "&app_version=" + ApiClient.getAppVersion();
        ZomatoHelper.logInfo("url", url);
        // The return value is ignored; only sending the request matters.
        RequestCache.fetchStream(url);
      }
      catch (Exception ex)
      {
        CrashReporter.logException(ex);
      }
      return null;
    }

	@Override
	@Nullable
	protected Void doInBackground(String... params) {
		return sendTrackingRequest(params);
	}
      
  }
}
