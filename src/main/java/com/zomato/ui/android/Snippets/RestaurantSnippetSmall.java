/*
 * Inflates the small restaurant layout and, given a non-null restaurant, sets its name and loads
 * its thumbnail with a progress indicator. There are no view fields: each setRestaurant call looks
 * up both views by id, and a null restaurant leaves the row as it was.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.model.Restaurant2;
import com.zomato.ui.android.AppResources.IdRes;
import com.zomato.ui.android.AppResources.LayoutRes;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class RestaurantSnippetSmall extends RelativeLayout {

  public RestaurantSnippetSmall(Context context) {
    super(context);
    initViews(context);
  }

    public RestaurantSnippetSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RestaurantSnippetSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API level 21.
     */
    public RestaurantSnippetSmall(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void initViews(Context context){
      LayoutInflater.from(context).inflate(LayoutRes.snippets_restaurant_small, this, true);
    }

    /**
     * The views are found on each call, so the layout must contain both ids and the image view
     * must be a ZImageView for the cast.
     */
    public void setRestaurant(Restaurant2 res) {
        if (res != null) {
            ((TextView)this.findViewById(IdRes.restaurant_snippet_name)).setText(res.getName());
            ImageLoaderHelper.displayImageWithProgress((ZImageView)this.findViewById(IdRes.restaurant_snippet_image), null, res.getThumbimage());
        }
    }
}
