/*
 * Pages through a restaurant's photos, 18 per request, and reports each page to a
 * ResponseListener. loadPhotos starts at a given offset and loadMore steps forward while hasMore
 * holds. Each call runs a PhotoFetchTask, which builds the URL from the shared offset and
 * clearCache fields. The task then updates hasMore and dispatches success or failure through
 * CallbackDispatcher with the inherited handler and listener. A short, empty or failed page ends
 * paging.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public class RestaurantPhotosLoader extends PendingRequest
{
  private int restaurantId;
  private int offset;
  private Context context;
  private boolean hasMore;
  /**
   * Added only in clearCache mode, together with cache=clear.
   */
  private String myPhotosParam = "&my=1";
  private boolean clearCache;

  public RestaurantPhotosLoader(Context context, int restaurantId)
  {
    this.context = context;
    this.restaurantId = restaurantId;
    this.hasMore = true;
    this.clearCache = false;
  }
  
  public RestaurantPhotosLoader(Context context, int restaurantId, boolean clearCache)
  {
    this.context = context;
    this.restaurantId = restaurantId;
    this.hasMore = true;
    this.clearCache = clearCache;
  }

  /**
   * Starts over from the given offset and turns paging back on.
   */
  public void loadPhotos(ResponseListener listener, int offset)
  {
    this.offset = offset;
    this.listener = listener;
    this.hasMore = true;
    new PhotoFetchTask().execute();
  }

  // Photos are paged 18 at a time.
  public void loadMore(ResponseListener listener)
  {
    // After loadPhotos(l, 0) this asks for offset 18, then 36. Once a page has come back short it
    // does nothing, and the listener is not called.
    if (this.hasMore)
    {
      this.offset += 18;
      this.listener = listener;
      new PhotoFetchTask().execute();
    }
  }

  public boolean isHasMore()
  {
    return this.hasMore;
  }

  private class PhotoFetchTask extends AsyncTask<Object, Void, Restaurant2>
  {
    private PhotoFetchTask()
    {
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
    }

    protected Restaurant2 fetchPhotos(Object[] params)
    {
      String url = ApiClient.getBaseUrl() + "restaurant/" + RestaurantPhotosLoader.this.restaurantId + "/photos.xml?offset=" + RestaurantPhotosLoader.this.offset + "&limit=18" + NetworkUtils.getLanguageParams();
      if(clearCache)
    	 url = url + myPhotosParam; 
      Restaurant2 restaurant = null;
      
      if(clearCache)
      {
    	 url = url+"&cache=clear";
    	 restaurant = (Restaurant2) RequestCache.fetchFresh(url, "Restaurant",-1);
      }
      else
      {
    	  restaurant = (Restaurant2) RequestCache.fetchFresh(url, "Restaurant",-1);
      }
      // When isDone() is true the response is dropped: hasMore is not updated and the listener is
      // not called.
      if (!RestaurantPhotosLoader.this.isDone())
      {
        if (restaurant != null)
        {
          if (restaurant.getPhotos() == null) {
            RestaurantPhotosLoader.this.hasMore = false;
          }

          // A page shorter than 18 is treated as the last one; 7 photos, for example, ends paging.
          if ((restaurant.getPhotos() != null) && (restaurant.getPhotos().size() < 18)) {
            RestaurantPhotosLoader.this.hasMore = false;
          }

        }
        else 
        {
          RestaurantPhotosLoader.this.hasMore = false;
        }
        if (restaurant == null)
        {
          ResultCode resultCode = null;
          // A failure carries code 0 when the network is unavailable and -1 otherwise.
          if (ZomatoHelper.isNetworkUnavailable(RestaurantPhotosLoader.this.context))
            resultCode = new ResultCode(0);
          else
            resultCode = new ResultCode(-1);
          CallbackDispatcher.dispatch(RestaurantPhotosLoader.this.handler, RestaurantPhotosLoader.this.listener, false, null, resultCode);
        }
        else
        {
          ResultData resultData = new ResultData(restaurant);
          CallbackDispatcher.dispatch(RestaurantPhotosLoader.this.handler, RestaurantPhotosLoader.this.listener, true, resultData, null);
        }

      }

      // Results travel through the dispatcher above, so the task's own result is always null.
      return null;
    }

    @Override
    protected Restaurant2 doInBackground(Object[] params) {
    	return fetchPhotos(params);
    }
  }
  
}
