package com.application.zomato.restaurant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.restaurant.photos.PhotosPagerAdapter;
import com.application.zomato.tracking.RankedItem;
import com.application.zomato.upload.UploadListener;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Photo2;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;
import com.zomato.ui.android.images.BitmapUtils;
import java.util.ArrayList;

public class RestaurantPageFragment extends ZomatoSupportFragment
	implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener{

	public final static String TAG = RestaurantPageFragment.class.getSimpleName();

	private Restaurant2 restaurant;
	private int screenWidth;
	private LayoutInflater inflater;
	private Context context;
	private View rootView;
	private AppCompatActivity activity;

	private CftHolder cftHolder;
	private ArrayList<String> photoIds;
	private int selectedPhotoIndex;
	private ActionButtonsHolder views;
	private FabMenuHolder dataCallback;
	private Bundle argumentBundle;

	CityInfo restaurantData;
	int[] sectionOffsets;
	private ArrayList<RankedItem> photoItems;
	private ZomatoApp app;
	private final int animationDuration;

	public boolean isFirstLoad;
	public boolean hasPendingRefresh;
	boolean hasLocationError;
	BroadcastReceiver connectivityReceiver;

	private boolean isRestaurantLoaded;
	private boolean isResumed;
	private boolean adsLoaded;

	private String deeplinkAction;
	private String trackingSource;

	private ArrayList<Restaurant2> nearbyRestaurants;
	private boolean hasBeerPrice;
	private boolean hasRejectedOrder;
	boolean areColorsLoaded;

		class PhotoThumbnailClickListener implements View.OnClickListener{

			int position = 0;

			public PhotoThumbnailClickListener(int position){
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				// A tap on the thumbnail at selectedPhotoIndex opens the full photos page instead
				// of the gallery, but index 0 always opens the gallery even when it is the
				// selected one.
				if(selectedPhotoIndex == 0 || selectedPhotoIndex != position){
					openGallery(position);
					trackTapEvent("opened_photo", trackingSource);
					trackConversion("PhotoViewed");
				} else {
					openShowPhotos();
					trackTapEvent("opened_photos_page", "plus_thumbnail");
					trackConversion("PhotosViewed");
				}
			}
		}

		private View createRatingView(String rating){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The slot is sized as a fraction of screen width. For example, a 1080 px screen gives
			// 83 px square slots with 9 px side margins.
			params.height = screenWidth/13;
			params.width = screenWidth/13;
			params.gravity = Gravity.CENTER;
			params.setMargins(screenWidth/120, 0, screenWidth/120, 0);
			params.weight = 1;
			ZTextView ratingView = new ZTextView(context, ZTextView.TextViewType.BODY);
			ratingView.setLayoutParams(params);
			ratingView.setGravity(Gravity.CENTER);
			ratingView.setIncludeFontPadding(false);
			ratingView.setLineSpacing(0f, 1f);
			// Numeric ratings get a white number on a colour chosen by value. "r" marks a rejected
			// order and draws a cross icon. "u" is an empty placeholder slot. Any other string
			// gives a bare, unstyled view.
			if(ZUtil.isStringDouble(rating)){
				ratingView.setText(String.valueOf(rating));
				ratingView.setTextColor(ResourceUtils.getColor2(R.color.color_white));
				applyRoundedBackground(ratingView, ZUtil.getRatingColor(Double.parseDouble(rating)));
			}
			else if(rating.equals("r")){
				// This flag is only ever set here and never reset in this class, so the
				// rejected-order legend can stay visible once any "r" has been seen.
				hasRejectedOrder = true;
				styleCloseIcon(ratingView);
				applyRoundedBackground(ratingView, R.color.color_rejected_order_rating);
			}
			else if(rating.equals("u")){
				applyRoundedBackground(ratingView, R.color.color_background);

			}
			return ratingView;
		}

    public void applyRoundedBackground(View targetView, int colorRes) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The oval is sized from the display width, not from the slot's layout params. For
        // example, a 1080 px wide display gives a 77 px oval with a radius of 38.
        int mDimensionInPx = activity.getWindowManager().getDefaultDisplay().getWidth()/14;
        int radius = mDimensionInPx/2;
        gradientDrawable.setSize(mDimensionInPx, mDimensionInPx);
        // Only the first four radii (top-left and top-right) are set. With an OVAL shape these
        // radii have no effect on the outline.
        gradientDrawable.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setColor(activity.getResources().getColor(colorRes));
        targetView.setBackgroundDrawable(gradientDrawable);
    }

    private void styleCloseIcon(ZTextView fontTV) {
        // Any failure while styling is logged and swallowed, so the slot falls back to a plain
        // view instead of crashing the streak.
        try {
            // The dimension is divided by density to turn pixels into the dp value that
            // setTextSize expects. For example, 24 px at density 2.0 is set as 12.
            fontTV.setTextSize(ResourceUtils.getDimension2(R.dimen.iconfont_size_small) / ResourceUtils.getDisplayMetrics2().density);
            fontTV.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            fontTV.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontStyle.IconFont));
            fontTV.setPaintFlags(fontTV.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.ANTI_ALIAS_FLAG);
            fontTV.setText(ResourceUtils.getString4(R.string.iconfont_cross));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void updateDeliveryCharge(){
		ZMenuInfo info = restaurant.getDeliveryInfo();
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.delivery_charge_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.delivery_charge_text);
		// The charge line is shown only when an extra charge above zero exists. A server-supplied
		// below-minimum text always wins over the locally formatted string.
		if(info != null && info.getExtraDeliveryChargeAmount() > 0){
			String deliveryChargeText;

			// In the always-apply case the message names only the charge amount. Otherwise it also
			// names the minimum order amount below which the charge applies.
			if(info.isAlwaysApplyDeliveryCharges()){
				if(info.getExtraDeliveryChargeBelowMin() != null && !TextUtils2.isNullOrBlank(info.getExtraDeliveryChargeBelowMin().getText())) {
					deliveryChargeText = info.getExtraDeliveryChargeBelowMin().getText();
				}
				else deliveryChargeText = ResourceUtils.getString3(R.string.min_order_always_extra_charge, ZUtil.getOfferPriceString(info.getCurrency(), info.getExtraDeliveryChargeAmount(), info.isCurrencySuffix()));
			}
			else {
				if(info.getExtraDeliveryChargeBelowMin() != null && !TextUtils2.isNullOrBlank(info.getExtraDeliveryChargeBelowMin().getText())) {
					deliveryChargeText = info.getExtraDeliveryChargeBelowMin().getText();
				}
				else deliveryChargeText = ResourceUtils.getString3(R.string.min_order_extra_charge_string,
						ZUtil.getOfferPriceString(info.getCurrency(), info.getExtraDeliveryChargeAmount(), info.isCurrencySuffix()),
						ZUtil.getPriceString(info.getCurrency(), info.getMinDeliveryAmount(), info.isCurrencySuffix()));
			}

			textView.setText(deliveryChargeText);

			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void updateRatingStreak(){
		if(restaurant.getDeliveryInfo() != null && restaurant.getDeliveryInfo().getPrevOrdersRating() != null && restaurant.getDeliveryInfo().getPrevOrdersRating().size() > 0){
			rootView.findViewById(R.id.rating_streak_container).setVisibility(View.VISIBLE);
			LinearLayout prevRatingsList = (LinearLayout) rootView.findViewById(R.id.prev_ratings_list);
			// The streak always shows exactly ten slots. Missing ratings are padded with "u"
			// placeholders, and ratings beyond the tenth are not shown.
			for(int i = 0; i < 10; i++){
				if(i < restaurant.getDeliveryInfo().getPrevOrdersRating().size()){
					View ratingView = createRatingView(((ZMenuInfo.LastRatingClass) restaurant.getDeliveryInfo().getPrevOrdersRating().get(i)).getLastRating());
					// The outer margins of the first and last slots are cleared so the row lines
					// up with the container edges. Slot 9 only reaches this block when there are
					// at least ten ratings.
					if(i==0){
						((LinearLayout.LayoutParams)(ratingView.getLayoutParams())).leftMargin = 0;
					}
					if(i==9){
						((LinearLayout.LayoutParams)(ratingView.getLayoutParams())).rightMargin = 0;
					}
					prevRatingsList.addView(ratingView);
				}
				else {
					prevRatingsList.addView(createRatingView("u"));
				}
			}

			// This must run after the loop, because createRatingView sets hasRejectedOrder while
			// the slots are built.
			if(hasRejectedOrder){
				rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.VISIBLE);
			}
			else rootView.findViewById(R.id.rejected_order_legend).setVisibility(View.GONE);
		}
		else {
			rootView.findViewById(R.id.rating_streak_container).setVisibility(View.GONE);
		}
	}

	private void updateMinCost(){
		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.min_cost_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.min_cost_text);

		if(!TextUtils2.isNullOrBlank(restaurant.getMinOrderDisplay())){
			container.setVisibility(View.VISIBLE);
			textView.setText(restaurant.getMinOrderDisplay());
		}
		else container.setVisibility(View.GONE);
	}


	private void updateDeliveryTime(){

		LinearLayout container = (LinearLayout) rootView.findViewById(R.id.delivery_time_container);
		ZTextView textView = (ZTextView) rootView.findViewById(R.id.delivery_time_text);

		if(!TextUtils2.isNullOrBlank(restaurant.getAverageDeliveryTimeDisplay())){
			container.setVisibility(View.VISIBLE);
			textView.setText(restaurant.getAverageDeliveryTimeDisplay());
		}
		else container.setVisibility(View.GONE);
	}

	private void updateOrderOnlineButton(){
		final CallOrderBookDailyMenuButton callOrderBookDailyMenuButton = (CallOrderBookDailyMenuButton) rootView.findViewById(R.id.order_online_button);

		// The button label prefers the restaurant's own text and falls back to the generic
		// order-online string. The button stays visible but disabled when the restaurant is not
		// delivering now.
		if(isOnlineOrderingAvailable()){
			if(restaurant != null && !TextUtils2.isNullOrBlank(restaurant.getResButtonText())) callOrderBookDailyMenuButton.setOrderButtonText(restaurant.getResButtonText());
            else callOrderBookDailyMenuButton.setOrderButtonText(ResourceUtils.getString4(R.string.order_online));

			callOrderBookDailyMenuButton.setVisibility(View.VISIBLE);
			callOrderBookDailyMenuButton.setCallPresent(false);
			callOrderBookDailyMenuButton.setO2Present(true);
			if (restaurant.isDeliveringNow()) callOrderBookDailyMenuButton.setO2Enabled(true);
			else callOrderBookDailyMenuButton.setO2Enabled(false);
				callOrderBookDailyMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOnlineOrder("RestaurantHomeOrderInfo");
					trackTapEvent("opened_o2_menu", "o2_info_on_res");
				}
			});
		} else callOrderBookDailyMenuButton.setVisibility(View.GONE);
	}

	private void updatePaymentOptions(){
		if(restaurant != null){

			rootView.findViewById(R.id.payment_options_container).setVisibility(View.VISIBLE);

			rootView.findViewById(R.id.payment_options_title).setPadding(0, 0, 0, screenWidth/100);

			String tick = getTickOrCrossIcon(true);

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.payment_options_text_layout);

			// Cash on delivery is always listed. Online payment is added only when the delivery
			// info reports it. Rows are appended, so calling this twice duplicates them.
			LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.highlight_item_layout, null);
			((TextView)childLayout.findViewById(R.id.highlight_item_text)).setText(ResourceUtils.getString4(R.string.payment_cash_on_delivery));
            ((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setText(tick);
			((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setTextColor(ResourceUtils.getColor2(R.color.color_green_feedback));
			childLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth/80, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, screenWidth/100);
			childLayout.setLayoutParams(params);

			layout.addView(childLayout);

			if(restaurant.getDeliveryInfo() != null && restaurant.getDeliveryInfo().hasOnlinePayment()) {
				childLayout = (LinearLayout) inflater.inflate(R.layout.highlight_item_layout, null);
				((TextView) childLayout.findViewById(R.id.highlight_item_text)).setText(ResourceUtils.getString4(R.string.online_payment));
                ((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setText(tick);
				((TextView) childLayout.findViewById(R.id.highlight_item_icon)).setTextColor(ResourceUtils.getColor2(R.color.color_green_feedback));
				childLayout.findViewById(R.id.highlight_item_text).setPadding(screenWidth / 80, 0, 0, 0);
				// This new params object is discarded, so the second row reuses the first row's
				// params, including its bottom margin.
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(0, 0, 0, screenWidth / 100);
				childLayout.setLayoutParams(params);

				layout.addView(childLayout);
			}
		}
		else rootView.findViewById(R.id.payment_options_container).setVisibility(View.GONE);
	}


	private void updateKnownFor(){
		if(restaurant.getKnownFor() != null && restaurant.getKnownFor().length() > 0){
			((TextView)rootView.findViewById(R.id.known_for_text)).setText(restaurant.getKnownFor());
		}
		else {
			rootView.findViewById(R.id.known_for_container).setVisibility(View.GONE);
		}
	}

	private void updateTimings(){

            //Timing entry
        if(hasTimings()){
			TextView tvStartTimeToday = ((TextView)rootView.findViewById(R.id.timings));
			// The timings text is built and set but kept hidden. The visible schedule comes from
			// showTimings.
			tvStartTimeToday.setText(buildTimingsText(restaurant.getAllTimings()), TextView.BufferType.SPANNABLE);
			tvStartTimeToday.setVisibility(View.GONE);

            showTimings(restaurant.getAllTimings());
            rootView.findViewById(R.id.timings_text_container).setVisibility(View.VISIBLE);

        }else {
        	rootView.findViewById(R.id.timings).setVisibility(View.GONE);
        	rootView.findViewById(R.id.timings_title).setVisibility(View.GONE);
        	rootView.findViewById(R.id.timings_container).setVisibility(View.GONE);
		}
        //custom timings

        if(hasCustomTimings()){
            rootView.findViewById(R.id.customTimimgText).setVisibility(View.VISIBLE);
            ((ZTextView)rootView.findViewById(R.id.customTimimgText)).setText("*" + restaurant.getCustomTimingsText());
        }else {
            rootView.findViewById(R.id.customTimimgText).setVisibility(View.GONE);
        }

        if(hasHappyHours()){
			((TextView) rootView.findViewById(R.id.happyhours)).setText(restaurant.getHappyHourDetails().toString());
		}
		else {
			rootView.findViewById(R.id.happy_hours_container).setVisibility(View.GONE);
		}
        // The shared container is hidden only when both timings and happy hours are absent.
        if(hasTimings() || hasHappyHours()){
            ViewUtils.setVisibility(rootView.findViewById(R.id.timings_happy_hour_container), View.VISIBLE);
        }else {
            ViewUtils.setVisibility((rootView.findViewById(R.id.timings_happy_hour_container)), View.GONE);
        }
	}

	private boolean hasHappyHours(){
		// Happy hours count as present only when the details exceed five characters. A null value
		// would throw here.
		return restaurant.getHappyHourDetails().length() > 5;
	}

	private boolean hasCustomTimings() {
		return restaurant.getCustomTimingsText()!=null && !restaurant.getCustomTimingsText().equalsIgnoreCase("");
	}

	private boolean hasTimings(){
		return !(restaurant.getAllTimings()==null || restaurant.getAllTimings().size()<=0);
	}

	private void setDiscountTitleVisible(boolean isShowExpand){
		if (rootView!=null){
			ZTextView tvExpand=(ZTextView) rootView.findViewById(R.id.discount_title_textview);
			if(isShowExpand) tvExpand.setVisibility(View.VISIBLE);
			else tvExpand.setVisibility(View.GONE);
		}
	}

	private void updatePhotos(){
			ArrayList<Photo2> photos = restaurant.getPhotos();
			// With no photos, a placeholder drawable is decoded in the background at pager size,
			// and pager setup is skipped entirely.
			if(photos == null || photos.isEmpty()){

				setPhotoViewMode(Boolean.TRUE);
				try {
					BitmapUtils.BitmapWorkerTask worker = new BitmapUtils.BitmapWorkerTask() {
						@Override
						protected void onBitmapReady(Bitmap bitmap, int mPosition) {
							// The bitmap arrives asynchronously, possibly after the views are
							// gone, so failures are logged instead of thrown.
							try {
								views.defaultImage.setImageBitmap(bitmap);
							} catch (Throwable e) {
								CrashReporter.logException(e);
							}
						}

						@Override
						protected void onDecodeFailed(int mPosition) {
						}
					};
					worker.startDecoding(app.getApplicationContext(), R.drawable.obp_image,
							screenWidth, ResourceUtils.getDimensionPixelOffset2(R.dimen.restaurant_page_photos_viewpager_height), 0);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}

				return;
			} else {
				setPhotoViewMode(false);
			}
			views.photosLeftIcon.setVisibility(View.GONE);
			// The total comes from getPhotoCount, which may differ from the size of the loaded
			// list. The last-page check and the "n/total" label both use it.
			final int numberOfPhotos = restaurant.getPhotoCount();
			PhotosPagerAdapter photosAdapter = new PhotosPagerAdapter(
					restaurant.getPhotos(), numberOfPhotos, restaurant.getId());
			photosAdapter
					.setListener(new PhotosPagerAdapter.PhotoClickListener() {

						@Override
						public void onPhotoSelected(int position) {
							openGallery(position);
							trackTapEvent("opened_photo", "banner");
						}
					});
			views.photosPager.setAdapter(photosAdapter);

			views.photoCountText.setVisibility(View.VISIBLE);
			int currentItemPos = views.photosPager.getCurrentItem();
			// The pager index is 0-based and the label is 1-based. For example, index 0 shows
			// "1/12".
			currentItemPos = currentItemPos + 1;
			if(currentItemPos == 1){
				views.photosLeftIcon.setVisibility(View.GONE);
			}
			else {
				views.photosLeftIcon.setVisibility(View.VISIBLE);
			}
			setPhotoCountText(formatPhotoCount(currentItemPos, numberOfPhotos));
			views.photosPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					if(position == 0){
						views.photosLeftIcon.setVisibility(View.GONE);
					}
					else views.photosLeftIcon.setVisibility(View.VISIBLE);
					// The right arrow hides on the last page as defined by numberOfPhotos, not by
					// the adapter count.
					if(position == (numberOfPhotos -1)){
						views.photosRightIcon.setVisibility(View.GONE);
					}
					else views.photosRightIcon.setVisibility(View.VISIBLE);
					setPhotoCountText(formatPhotoCount(position + 1,
							numberOfPhotos));
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Do nothing
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// Do nothing
				}
			});

			// Three pages are kept on each side of the current one, so nearby photos are not
			// reloaded on swipe.
			views.photosPager.setOffscreenPageLimit(3);
			views.photosRightIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (views.photosPager != null) {
						int index = views.photosPager.getCurrentItem();
						if (views.photosPager.getAdapter() != null && index < views.photosPager.getAdapter().getCount()) {
							views.photosPager.setCurrentItem(index + 1);
						}
					}
				}
			});
			views.photosLeftIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (views.photosPager != null) {
						int index = views.photosPager.getCurrentItem();
						if (index > 0) {
							views.photosPager.setCurrentItem(index - 1);
						}
					}
				}
			});
			// With a single photo there is nothing to page to, so the right arrow is hidden. This
			// overrides setPhotoViewMode(false) above.
			if(photos.size() < 2) views.photosRightIcon.setVisibility(View.GONE);
			else views.photosRightIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Called to show the default image when there are no photos of restaurant
	 *
	 * @param enabled
	 *          true to show the default image instead of the photo pager, false to show the pager.
	 */
	private void setPhotoViewMode(boolean enabled) {
		views.photosPager.setVisibility(enabled ? View.GONE : View.VISIBLE);
		views.defaultImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
		views.photosRightIcon.setVisibility(enabled ? View.GONE : View.VISIBLE);
		views.photosLeftIcon.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the text of the photo count view, showing the selected photo number, eg: 1/4
	 *
	 * @param text text which needs to set
	 */
	private void setPhotoCountText(final String text) {
		views.photoCountText.setText(text);
	}

	/**
	 * Creates the text in current/total format for the photo count.
	 *
	 * @param currentPageNo current page number of selected photo
	 * @param totalPhotosCount total photos of the restaurant.
	 * @return formatted text to be set to the photo page.
	 */
	@NonNull
	private String formatPhotoCount(final int currentPageNo, final int totalPhotosCount) {
		return String.valueOf(currentPageNo) + "/" + String.valueOf(totalPhotosCount);
	}

	private void updateCostLabels(String rupeeSign, CftHolder holder) {

		// Numeric cost shows per-two prices, with the currency placed before or after the number
		// according to isCurrencySuffix. Otherwise a price-range icon is shown. Both paths can set
		// hasBeerPrice.
		if (restaurant.isUseNumericCft()) {
			// The cost is truncated to int. For example, 450.9 shows as 450, and anything below 1
			// hides the line.
			int cft = (int) restaurant.getCft();
			int cftl = (int) restaurant.getCftLunch();

            if (cft > 0) {
				hasBeerPrice = true;
                if (restaurant.isCurrencySuffix()) {
                    holder.cftText.setText(ResourceUtils.getString3(R.string.for_two, String.valueOf(cft) + " " + rupeeSign));
                } else {
                    holder.cftText.setText(ResourceUtils.getString3(R.string.for_two, rupeeSign + " " + String.valueOf(cft)));
                }

            } else {
                holder.cftText.setVisibility(View.GONE);
            }
            if (cftl > 0) {
				hasBeerPrice = true;
                if (restaurant.isCurrencySuffix()) {
                    holder.cftLunchText.setText(ResourceUtils.getString3(R.string.for_two_lunch, String.valueOf(cftl) + " " + rupeeSign));
                } else {
                    holder.cftLunchText.setText(ResourceUtils.getString3(R.string.for_two_lunch, rupeeSign + " " + String.valueOf(cftl)));
                }
                holder.cftLunchText.setVisibility(View.VISIBLE);
            } else {
                holder.cftLunchText.setVisibility(View.GONE);
            }
        } else {
            holder.cftText.setVisibility(View.GONE);
            holder.cftLunchText.setVisibility(View.GONE);
            holder.cftIcon.setVisibility(View.VISIBLE);
            updateCostText(holder.cftIcon);
        }

        if (!getCuisineText(restaurant).equals("")) {
			hasBeerPrice = true;
			holder.cftStringText.setText(getCuisineText(restaurant));
            holder.cftStringText.setVisibility(View.VISIBLE);
        } else {
            holder.cftStringText.setVisibility(View.GONE);
        }

        String cft_string = getServiceTaxLabel(restaurant);
        // The service tax label is appended after the cuisine text with a "; " separator, or alone
        // when there is no cuisine text. It is appended even if the view was hidden above.
        if (cft_string.length() > 0) {
            if (getCuisineText(restaurant).length() > 0) {
                holder.cftStringText.append("; " + cft_string);
            } else holder.cftStringText.append(cft_string);
        }
    }

    private void updateCostText(TextView cost) {
		// Any nonzero price range counts as having price data.
		if(restaurant.getPriceRange() != 0) hasBeerPrice = true;
        cost.setText(buildPriceRange(restaurant != null ? restaurant.getCountryID() : 0,
                restaurant.getPriceRange(), false));
    }


	//-- holder class

	private static class CftContainerHolder extends CftHolder{
		/**
		 * This holder reads the cost-container ids instead of the header ids that CftHolder(View)
		 * uses. It fills the same fields.
		 */
		CftContainerHolder(View v){
			cftText = (TextView) v.findViewById(R.id.textview_cost_container_cft);
			cftLunchText = (TextView) v.findViewById(R.id.textview_cost_container_cft_lunch);
			cftStringText = (TextView) v.findViewById(R.id.textview_cost_container_cft_string);
			cftIcon = (IconFont) v.findViewById(R.id.iconfont_restaurant_page_cft);
		}
	}

	private static class CftHolder{
		CftHolder(){};
		CftHolder(View v){
			cftIcon = (IconFont) v.findViewById(R.id.cft_iconview);
			cftText = (TextView) v.findViewById(R.id.cft);
			cftLunchText = (TextView) v.findViewById(R.id.cft_lunch);
			cftStringText = (TextView) v.findViewById(R.id.cft_string);

		}
		TextView cftText;
		TextView cftLunchText;
		TextView cftStringText;
		IconFont cftIcon;
	}

	private static class SpotlightHolder{
		public SpotlightHolder(View v){
			spotlightRecycler = (ZTouchInterceptRecyclerView)v.findViewById(R.id.spotlight_recyclerview);
			spotlightContainer = (RelativeLayout)v.findViewById(R.id.spotlight_container);
		}
		ZTouchInterceptRecyclerView spotlightRecycler;
		RelativeLayout spotlightContainer;
	}

	public static class TableFinderHolder{
		TextView modifyRestaurantText, bookingDateTimeText, noSlotsText;
		RecyclerView slotsRecyclerView;
		RelativeLayout infoContainer;
		View rootView;
		ZTextView confirmationInfo;


		TableFinderHolder(View v){
			rootView = v;
			modifyRestaurantText = (TextView) v.findViewById(R.id.tr_modify_restaurant_page);
			bookingDateTimeText = (TextView) v.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
			slotsRecyclerView = (RecyclerView) v.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
			noSlotsText = (TextView) v.findViewById(R.id.table_finder_no_slots_restaurant_page);
			infoContainer = (RelativeLayout) v.findViewById(R.id.tr_info_root_restaurant_page_container);
			confirmationInfo = (ZTextView) v.findViewById(R.id.table_booking_confirmation_info);
		}
	}


}
