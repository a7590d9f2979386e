/*
 * Fetches a restaurant's classified menu in the background. onPreExecute reports the id through
 * onStart. fetchMenu builds the menus URL and requests it fresh. onPostExecute hands the result,
 * possibly null, to onMenuLoaded. Subclasses supply both callbacks.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.data.MenuClassified;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;

public abstract class RestaurantMenuTask extends AsyncTask<Void, Void, Void>
{
  Context context;
  int restaurantId;
  MenuClassified menu;
  String extraParams;

  public RestaurantMenuTask(Context context, int restaurantId, String extraParams)
  {
    this.context = context;
    this.restaurantId = restaurantId;
    this.extraParams = extraParams;
  }

  @Override
  protected void onPreExecute()
  {
	  
    super.onPreExecute();
    onStart(this.restaurantId);
  }

  protected Void fetchMenu(Void[] params)
  {
    // With id 5 and extraParams "a=1", the URL is .../restaurant/5/menus.json?&a=1 followed by the
    // language parameters; blank extras add nothing.
    String url = ApiClient.getBaseUrl() + "restaurant/" + this.restaurantId + "/menus.json?";
    
    if (!TextUtils2.isNullOrBlank(this.extraParams))
      url = url + "&" + this.extraParams;
    url = url + NetworkUtils.getLanguageParams();
   
    
    this.menu = (MenuClassified) RequestCache.fetchFresh(url, "restaurantMenu", 86400);
    return null;
  }

  protected abstract void onStart(int restaurantId);

  protected void deliverResult(Void result)
  {
    super.onPostExecute(result);
    // menu is null if the request failed.
    onMenuLoaded(this.menu);
  }

  protected abstract void onMenuLoaded(MenuClassified menu);

@Override
protected Void doInBackground(Void... arg0) {
	return fetchMenu(arg0);
}

@Override
protected void onPostExecute(Void result) {
	deliverResult(result);
}
}
