/*
 * Asks a distance matrix service for driving and walking routes between two points and returns
 * them as a RouteList. start() runs the task on the thread pool, and onPreExecute calls
 * onLoadStart. fetchDistances then makes one request per mode and turns each answer into a Route.
 * onPostExecute passes the collected list to onDistanceResult. A mode whose request fails or
 * returns an unexpected shape is left out, so the result can be partial or empty.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.data.Route;
import com.application.zomato.data.RouteList;
import com.application.zomato.data.distance.DistanceElement;
import com.application.zomato.data.distance.DistanceMatrix;
import com.application.zomato.data.distance.DistanceRow;
import com.google.android.gms.maps.model.LatLng;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public abstract class RestaurantDistanceTask extends AsyncTask<Void, Void, RouteList>
{
  /** The distance matrix service asked for each mode; runs point it at a server of their own. */
  public static String distanceUrl = "http://maps.googleapis.com/maps/api/distancematrix/json";

  private Context context;
  private LatLng origin;
  private LatLng destination;
  private RouteList result;
  private Boolean metric;

  /**
   * metric must be non-null. It is unboxed while each URL is built, which happens outside the try.
   */
  public RestaurantDistanceTask(Context context, LatLng origin, LatLng destination, Boolean metric)
  {
    this.context = context;
    this.origin = origin;
    this.destination = destination;
    this.result = new RouteList();
    this.metric = metric;
  }

  public void start()
  {
    executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[0]);
  }

  protected RouteList fetchDistances(Void[] params)
  {
	  // The order matters: driving is requested and added first, then walking.
	  List<String> modes = new ArrayList<String>() 
	   {
		   {
			   add("driving");
			   add("walking");
		   };
	   };
	   
    for (int i = 0; i < modes.size(); i++)
    {
      String languageCode = getLanguageCode();
      
      // One request per mode. Units follow metric: true sends units=metric, false sends
      // units=imperial.
      DistanceMatrix matrix = (DistanceMatrix) RequestCache.fetchFresh(distanceUrl + "?origins=" + this.origin.latitude + "," + this.origin.longitude + "&destinations=" + this.destination.latitude + "," + this.destination.longitude + "&language=" + languageCode + "&units=" + (this.metric ? "metric" : "imperial") + "&mode=" + modes.get(i), "GOOGLE_RESTAURANT_DISTANCE", -1);
      // A null matrix skips the mode silently. A matrix with empty rows or elements, or a missing
      // distance or duration, throws inside the try and is logged, which also skips only that
      // mode.
      if (matrix != null)
      try
      {
         // With one origin and one destination, the last row and the last element are the only
         // ones.
         List<DistanceElement> elementArrayList = matrix.getRows().get(matrix.getRows().size() - 1).getElements();
          
         
        String distanceText = elementArrayList.get(elementArrayList.size() - 1).getDistance().getText();
        Integer distanceValue = elementArrayList.get(elementArrayList.size() - 1).getDistance().getValue();
        String durationText = elementArrayList.get(elementArrayList.size() - 1).getDuration().getText();
        Integer durationValue = elementArrayList.get(elementArrayList.size() - 1).getDuration().getValue();

        // Any mode other than driving maps to WALKING.
        this.result.addRoute(new Route(modes.get(i).equals("driving") ? Route.TravelMode.DRIVING : Route.TravelMode.WALKING, 
                distanceText,
                durationText,
                distanceValue,
                durationValue));
      }
      catch (Exception ex)
      {
        CrashReporter.logException(ex);
      }
    }

    // The list holds zero, one or two routes, in mode order.
    return this.result;
  }

  // Maps the device's ISO3 language to a two-letter code for the distance request, falling back to English.
  private String getLanguageCode()
  {
    String ret;
    try {
      // getISO3Language throws MissingResourceException when the locale has no three-letter code;
      // that lands in the catch below.
      if (Locale.getDefault() != null && Locale.getDefault().getISO3Language() != null) {

        String language = Locale.getDefault().getISO3Language();
        if(TextUtils2.isNullOrBlank(language))
        {
         ret = "en";
        }
        else
        {
          // A locale reporting "SPA" yields "es", since the match ignores case. Languages outside
          // these eight, such as "fra", yield "en".
          if ("ces".equalsIgnoreCase(language))
            ret = "cs";
          else if("spa".equalsIgnoreCase(language))
            ret = "es";
          else if("ind".equalsIgnoreCase(language))
            ret = "id";
          else if("ita".equalsIgnoreCase(language))
            ret = "it";
          else if("pol".equalsIgnoreCase(language))
            ret = "pl";
          else if("por".equalsIgnoreCase(language))
            ret = "pt";
          else if("slk".equalsIgnoreCase(language))
            ret = "sk";
          else if("tur".equalsIgnoreCase(language))
            ret = "tr";
          else
            ret = "en";
        }
      }
      else
      {
        ret = "en";
      }
    }
    catch (MissingResourceException mre) {
      CrashReporter.logException(mre);
      ret = "en";
    }
    return ret;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // Called on the UI thread before any request is made.
    onLoadStart();
  }

  @Override
  protected void onPostExecute(RouteList result)
  {
    super.onPostExecute(result);
    onDistanceResult(result);
  }

  protected abstract void onLoadStart();

  /**
   * Receives the task's RouteList, which is never null but may be empty.
   */
  protected abstract void onDistanceResult(RouteList result);

  

@Override
protected RouteList doInBackground(Void... params) {
	
	 return fetchDistances(params);
	 
}
}
