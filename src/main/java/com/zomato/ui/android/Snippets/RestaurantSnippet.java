/*
 * Renders one restaurant row with a thumbnail, name, address, an optional rating badge and an
 * optional wishlist heart. The XML constructors read styled attributes into the flag fields before
 * initViews runs, and initViews then applies those flags to visibility, background and padding.
 * The one-argument constructor skips the attributes, so the field defaults apply: no wishlist, no
 * rating, no intrinsic padding, ripple on and LIGHT. Two binders fill the row from two different
 * restaurant model types. The right-icon click handler toggles the heart itself before calling the
 * caller, and it does so only when a network connection is present.
 */
package com.zomato.ui.android.Snippets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.AppResources.ColorIds;
import com.zomato.ui.android.AppResources.DimenIds;
import com.zomato.ui.android.AppResources.DrawableIds;
import com.zomato.ui.android.AppResources.IdRes;
import com.zomato.ui.android.AppResources.LayoutRes;
import com.zomato.ui.android.AppResources.StringIds;
import com.zomato.ui.android.AppResources.StyleableRes;
import com.zomato.ui.android.CustomViews.ZRatingView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimator;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

public class RestaurantSnippet extends RelativeLayout {

  private IconFont wishlistIcon;
  private View rightClickDummy;

  /**
   * String.valueOf turns the name CharSequence into a String.
   */
  public String getRestaurantName() {
    return String.valueOf(nameText.getText());
  }

  public enum BackgroundType {
    LIGHT, DARK
  }

  private ZTextView nameText;
  private ZTextView addressText;
  private ZImageView imageView;
  private View photoMask;
  private boolean wishlistEnabled = false;
  private boolean showRating;
  private ZRatingView ratingView;
  private boolean intrinsicPadding = false;
  private boolean intrinsicPaddingSmall = false;
  private boolean rippleFeedback = true;

  public BackgroundType backgroundType = BackgroundType.LIGHT;

  public RestaurantSnippet(Context context) {
    super(context);
    initViews(context);
  }

  public RestaurantSnippet(Context context, AttributeSet attrs) {
    super(context, attrs);
    // This call must come before initViews, because initViews reads the flags it sets. The field
    // initializers have already run at this point, so they do not overwrite the values read here.
    readAttributes(attrs, context);
    initViews(context);
  }

  public RestaurantSnippet(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs, context);
    initViews(context);
  }

  private void initViews(Context context) {

    // The row asks to fill its parent in both directions; a parent that sets its own layout params
    // replaces these.
    this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // The ripple background is the default; the check on rippleFeedback further down replaces it
    // with transparent when the ripple is turned off.
    this.setBackgroundResource(DrawableIds.feedback_ripple);
    LayoutInflater.from(context).inflate(LayoutRes.snippets_restaurant, this, true);
    wishlistIcon =
        (IconFont) this.findViewById(IdRes.restaurant_snippet_iconfont_right);

    nameText = (ZTextView) this.findViewById(IdRes.restaurant_snippet_name);
    addressText = (ZTextView) this.findViewById(IdRes.restaurant_snippet_address);
    imageView = (ZImageView) this.findViewById(IdRes.restaurant_snippet_image);

    rightClickDummy = this.findViewById(IdRes.iconfont_right_click_dummy);

    ratingView = (ZRatingView) this.findViewById(IdRes.restaurant_snippet_rating);
    photoMask = findViewById(IdRes.restaurant_photo_mask);
    // The mask is sized in code to the normal restaurant image dimensions so that it covers the
    // thumbnail.
    photoMask.getLayoutParams().height = (int) getResources().getDimension(DimenIds.zimageview_restaurant_normal_height);
    photoMask.getLayoutParams().width = (int) getResources().getDimension(DimenIds.zimageview_restaurant_normal_width);

    if (!rippleFeedback) setBackgroundResource(ColorIds.color_transparent);
    if (!wishlistEnabled) {
      wishlistIcon.setVisibility(GONE);
    } else {
      wishlistIcon.setVisibility(VISIBLE);
    }
    // Only DARK changes anything; with LIGHT the ripple or transparent background chosen above
    // stays.
    setZBackgroundType(backgroundType);

    // Vertical padding is medium by default and small when the small-padding flag is set; side
    // padding applies only with intrinsicPadding, and otherwise the sides get 0.
    int paddingVertical = getResources().getDimensionPixelOffset(DimenIds.padding_medium);
    if (intrinsicPaddingSmall) {
      paddingVertical = getResources().getDimensionPixelOffset(DimenIds.padding_small);
    }

    if (intrinsicPadding) {

      setPadding((int) getResources().getDimension(DimenIds.padding_side),
          paddingVertical, (int) getResources().getDimension(DimenIds.padding_side), paddingVertical);
    } else {
      setPadding(0, paddingVertical, 0, paddingVertical);
    }

    this.invalidate();
  }

  /**
   * Prefers the non-blank locality over the full location address. Image loading errors of any
   * kind are swallowed, so the placeholder stays. The rating is hidden even when res is null,
   * since that call sits outside the null check.
   */
  public void setRestaurantFromWishlistItem(com.zomato.model2.Restaurant2 res) {
    if (res != null) {
      nameText.setText(res.getName());
      String addr = res.getLocationAddress();
      if (!TextUtils2.isNullOrBlank(res.getLocationLocality())) {
        addr = res.getLocationLocality();
      }
      addressText.setText(addr);

      try {
        ImageLoaderHelper.displayImageWithProgress(imageView, null, res.getThumbImage());
      } catch (Error e) {
        // a failed image load leaves the placeholder in place
      } catch (Exception e) {
        // a failed image load leaves the placeholder in place
      }

      if (wishlistEnabled) {
        // The helper sets the icon first, then the colour and glyph are set explicitly: red filled
        // when wishlisted and grey thin when not.
        ViewUtils.setWishlistIcon(res.isUserWishlisted(), getContext(), wishlistIcon, true);

        if (res.isUserWishlisted()) {

          wishlistIcon.setTextColor(getResources().getColor(ColorIds.color_red));
          wishlistIcon.setText(getResources().getString(StringIds.iconfont_wishlist_fill));
        } else {
          wishlistIcon.setTextColor(getResources().getColor(ColorIds.color_disabled_grey));
          wishlistIcon.setText(getResources().getString(StringIds.iconfont_wishlist_thin));
        }
      }
    }
    ratingView.setVisibility(GONE);
  }

  /**
   * Prefers the non-blank verbose locality over the plain locality; a null res leaves the previous
   * contents untouched. Only OutOfMemoryError is caught around the image load.
   */
  public void setRestaurant(Restaurant2 res) {
    if (res != null) {
      nameText.setText(res.getName());
      String addr = res.getLocality();
      if (!TextUtils2.isNullOrBlank(res.getLocalityVerbose())) {
        addr = res.getLocalityVerbose();
      }
      addressText.setText(addr);

      try {
        ImageLoaderHelper.displayImageWithProgress(imageView, null, res.getThumbimage());
      } catch (OutOfMemoryError error) {
              error.printStackTrace();
      }
      if (wishlistEnabled) {
        ViewUtils.setWishlistIcon(res.isUserWishlist(), getContext(), wishlistIcon, true);
      }
      if (showRating) {
        // Visibility is changed only when it differs, which avoids needless layout requests on
        // reused rows.
        if (ratingView.getVisibility() != VISIBLE) ratingView.setVisibility(VISIBLE);

        ratingView.setBackgroundColor(res.getRatingColor());
        ratingView.setRating(res.getRatingEditorOverall());
      } else if (ratingView.getVisibility() != GONE) {
        ratingView.setVisibility(GONE);
      }
    }
  }

  /**
   * Setting LIGHT after DARK does not restore the earlier background; only DARK sets a colour.
   */
  public void setZBackgroundType(BackgroundType type) {
    this.backgroundType = type;
    if (this.backgroundType == BackgroundType.DARK) {
      this.setBackgroundColor(getResources().getColor(ColorIds.background_material_light));
    }
  }

  private void readAttributes(AttributeSet attrs, Context context) {
    TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RestaurantSnippet);
    wishlistEnabled =
        a.getBoolean(StyleableRes.RestaurantSnippet_wishlist_action_enabled, false);
    showRating =
        a.getBoolean(StyleableRes.RestaurantSnippet_restaurantsnippet_show_rating_view, false);
    intrinsicPadding = a.getBoolean(StyleableRes.RestaurantSnippet_restaurantsnippet_intrinsic_padding, false);
    intrinsicPaddingSmall = a.getBoolean(StyleableRes.RestaurantSnippet_restaurantsnippet_intrinsic_padding_small, false);
    // Value 0 gives LIGHT and 1 gives DARK; any other value keeps the LIGHT default.
    switch (a.getInt(StyleableRes.RestaurantSnippet_restaurantsnippet_background_type, 0)) {
      case 0:
        backgroundType = BackgroundType.LIGHT;
        break;
      case 1:
        backgroundType = BackgroundType.DARK;
        break;
    }
    rippleFeedback = a.getBoolean(StyleableRes.RestaurantSnippet_restaurantsnippet_ripple_feedback, true);
    // The TypedArray is recycled once all the values have been read.
    a.recycle();
  }

  /**
   * The handler is attached only if wishlistEnabled is already true at call time, so code that
   * enables the wishlist must call setWishlistEnabled first. When online, the order is toggle the
   * heart, call the caller, then bounce. When offline, a toast is shown and both the heart and the
   * caller are left alone.
   */
  public void setOnClickListenerOnRightIcon(final ClickListener listener) {
    if (wishlistEnabled) {
      rightClickDummy.setOnClickListener(new OnClickListener() {

        @Override public void onClick(View v) {
          if (NetworkUtils.isNetworkConnected(getContext())) {
            ViewUtils.toggleWishlistIcon(getContext(), wishlistIcon, true);
            listener.onClick(v);
            PressAnimator.getInstance(null).animateTapBounceSoft(v);
          }else{
            Toast.makeText(getContext(),AppResources.StringIds.emptycases_no_internet,Toast.LENGTH_SHORT).show();
          }
        }
      });

    }
  }

  public void setWishList(boolean isWishlist) {
    ViewUtils.setWishlistIcon(isWishlist, getContext(), wishlistIcon, true);
  }

  /**
   * Changes visibility only; it does not attach the right-icon click handler.
   */
  public void setWishlistEnabled(boolean wishlistEnabled) {
    this.wishlistEnabled = wishlistEnabled;
    if (wishlistEnabled) {
      wishlistIcon.setVisibility(VISIBLE);
    } else {
      wishlistIcon.setVisibility(GONE);
    }
  }

  public void setOnSnippetClickListener(final ClickListener listener) {
    this.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        listener.onClick(v);
      }
    });
  }

  /**
   * Returning true consumes the long press, so the normal click listener does not also fire for
   * it.
   */
  public void setOnLongSnippetClickListener(final ClickListener listener){
    this.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        listener.onClick(v);
        return true;
      }
    });
  }
}
