package com.application.zomato.restaurant;

import android.content.Context;
import android.os.AsyncTask;

import com.application.zomato.app.RequestCache;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

/**
 * Loads restaurant photos in pages of 18 and reports each page to the listener through the handler
 * inherited from PendingRequest.
 */
public class RestaurantPhotosLoader extends PendingRequest
{
  private int restaurantId;
  private int offset;
  private Context context;
  private boolean hasMore;
  private String myPhotosParam = "&my=1";
  private boolean clearCache;

  public RestaurantPhotosLoader(Context paramContext, int paramInt)
  {
    this.context = paramContext;
    this.restaurantId = paramInt;
    this.hasMore = true;
    this.clearCache = false;
  }
  
  public RestaurantPhotosLoader(Context paramContext, int paramInt, boolean paramBoolean)
  {
    this.context = paramContext;
    this.restaurantId = paramInt;
    this.hasMore = true;
    this.clearCache = paramBoolean;
  }

  public void loadPhotos(ResponseListener paramListener, int paramInt)
  {
    // Starting from an explicit offset resets hasMore so that paging can resume.
    this.offset = paramInt;
    this.listener = paramListener;
    this.hasMore = true;
    new PhotoFetchTask().execute();
  }

  // Photos are paged 18 at a time.
  public void loadMore(ResponseListener paramListener)
  {
    if (this.hasMore)
    {
      // Advances one page; with offset 0, the next request asks for offset 18.
      this.offset += 18;
      this.listener = paramListener;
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

    protected Restaurant2 fetchPhotos(Object[] paramArrayOfVoid)
    {
      String str = ApiClient.getBaseUrl() + "restaurant/" + RestaurantPhotosLoader.this.restaurantId + "/photos.xml?offset=" + RestaurantPhotosLoader.this.offset + "&limit=18" + NetworkUtils.getLanguageParams();
      // In clear-cache mode the request asks only for the user's own photos and tells the server
      // to bypass its cache.
      if(clearCache)
    	 str = str + myPhotosParam; 
      Restaurant2 localRestaurant = null;
      
      if(clearCache)
      {
    	 str = str+"&cache=clear";
    	 localRestaurant = (Restaurant2) RequestCache.fetchFresh(str, "Restaurant",-1);
      }
      else
      {
    	  localRestaurant = (Restaurant2) RequestCache.fetchFresh(str, "Restaurant",-1);
      }
      // When the loader is done, no callback is dispatched and hasMore is left unchanged.
      if (!RestaurantPhotosLoader.this.isDone())
      {
        if (localRestaurant != null)
        {
          if (localRestaurant.getPhotos() == null) {
            RestaurantPhotosLoader.this.hasMore = false;
          }

          // A page shorter than 18 is treated as the last one; a full final page costs one extra
          // empty request.
          if ((localRestaurant.getPhotos() != null) && (localRestaurant.getPhotos().size() < 18)) {
            RestaurantPhotosLoader.this.hasMore = false;
          }

        }
        else 
        {
          RestaurantPhotosLoader.this.hasMore = false;
        }
        if (localRestaurant == null)
        {
          ResultCode localResultCode = null;
          // Result code 0 means no network and -1 means any other failure.
          if (ZomatoHelper.isNetworkUnavailable(RestaurantPhotosLoader.this.context))
            localResultCode = new ResultCode(0);
          else
            localResultCode = new ResultCode(-1);
          CallbackDispatcher.dispatch(RestaurantPhotosLoader.this.handler, RestaurantPhotosLoader.this.listener, false, null, localResultCode);
        }
        else
        {
          ResultData localObject = new ResultData(localRestaurant);
          CallbackDispatcher.dispatch(RestaurantPhotosLoader.this.handler, RestaurantPhotosLoader.this.listener, true, localObject, null);
        }

      }

      // The result is delivered through the dispatcher, not through the task's return value.
      return null;
    }

    @Override
    protected Restaurant2 doInBackground(Object[] params) {
    	return fetchPhotos(params);
    }
  }
  
}
