package com.application.zomato.restaurant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.application.zomato.R;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.ShowPhotos;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.app.AppHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.data.BuffetDetail;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.gallery.ZGallery;
import com.application.zomato.main.Home;
import com.application.zomato.main.ads.AdNavigator;
import com.application.zomato.tracking.TrackingHelper;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.utils.CallPopupFragment;
import com.application.zomato.utils.FragmentUtils;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.model.EventInfo;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.styling.FontLoader;
import java.util.ArrayList;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback, AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public final static String TAG = RestaurantPageFragment.class.getSimpleName();
    private AppCompatActivity activity;

    CityInfo restaurantData;
    private Restaurant2 restaurant;

    private Toolbar toolbar;

    private int restaurantId;
    private int currentTab;
    private int initialTab;
    private boolean fromHome;
    private ArrayList<String> photoIds;
    private FabMenuHolder dataCallback;

    public boolean isFirstLoad;
    public boolean adsLoaded;
    String pageSource2;
    private Context context;
    private View rootView;
    private CftContainerHolder cftContainerHolder;
    private int screenWidth;
    boolean hasLocationError;
    private boolean hasPendingPhotos;
    private String trackingSource;
    private BroadcastReceiver deliveryReceiver;
    private boolean refreshPending;
    private double cachedLatitude;
    BroadcastReceiver connectivityReceiver;
    CallPopupFragment.Listener helper;

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View view) {
            spotlightRecycler = (ZTouchInterceptRecyclerView) view.findViewById(R.id.spotlight_recyclerview);
            spotlightContainer = (RelativeLayout) view.findViewById(R.id.spotlight_container);
        }
    }

    /**
     * Reuses the CftHolder fields, but fills them from the cost-container view ids through the
     * no-argument super constructor.
     */
    private static class CftContainerHolder extends CftHolder {

        CftContainerHolder(View view) {
            cftText = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunchText = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class CftHolder {
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;
        IconFont cftIcon;

        CftHolder() {
        }

        /**
         * Binds the plain cft ids. CftContainerHolder binds a different set of ids into the same
         * fields.
         */
        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cftText = (TextView) view.findViewById(R.id.cft);
            cftLunchText = (TextView) view.findViewById(R.id.cft_lunch);
            cftStringText = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    /**
     * The submitted rating is stored in cachedLatitude before the tap and conversion events are
     * tracked.
     */
    @Override
    public void onRatingChanged2(double rating) {
        cachedLatitude = rating;
        trackTapEvent("rating_submit", trackingSource);
        trackConversion("RatedTheRestraunt");
    }

    @Override
    public void onRatingCleared() {
        trackTapEvent("rating_clear", trackingSource);
    }

    @Override
    public void onItemSelected(int position) {
        AdNavigator.openAdItem(context, restaurant, position);
    }

    /**
     * The shared text is the localized body followed by the link, which starts with a space so the
     * two stay separated. The chooser is started with request code 10. Any failure is logged and
     * the share is dropped silently.
     */
    public void shareRestaurant() {
        try {
            TrackingHelper.sendEvent(activity, "Share", "Restaurant", "");
            Intent i = new Intent(android.content.Intent.ACTION_SEND);

            String restrntLink = " http://share.example/r/" + restaurant.getId();

            String items[] = new String[2];
            items[0] = restaurant.getName();
            items[1] = restaurant.getLocality();
            String shareBody = ResourceUtils.getString3(R.string.share_restaurant, items[0] + ", " + items[1]);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + restrntLink);
            startActivityForResult(Intent.createChooser(i, ResourceUtils.getString4(R.string.toast_share_longpress)), 10);
            AnalyticsTracker.sendEvent(JEvent.create().setCategory("share").setAction("restaurant").setLabel(restaurant.getId() + "").build());
            trackTapEvent("share_restaurant_info", trackingSource);
            trackConversion("RestaurantShared");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void sharePromo(String offerName) {

        // The restaurant name falls back to an empty string so the promo text can still be
        // formatted.
        String resName = restaurant != null && restaurant.getName() != null ? restaurant.getName() : "";
        String restrntLink = " http://share.example/r/" + restaurant.getId();
        String shareBody = ResourceUtils.getString3(R.string.share_promo, offerName, resName) + restrntLink;

        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            activity.startActivity(Intent.createChooser(shareIntent, ResourceUtils.getString4(R.string.toast_share_longpress)));
            TrackingHelper.sendEvent(activity, "Share", "Promo", null);
            AnalyticsTracker.sendEventWithLabels(JEvent.of("share", "promo"), restrntLink, "");
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Reads the display width before applyLayoutSpacing runs, because every padding and width
     * there is a fraction of screenWidth. If the order is swapped, all of those values come out as
     * zero.
     */
    public void setupViews() {
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        applyLayoutSpacing();

        rootView.findViewById(R.id.halal_q).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterDisclaimerClick(v);
            }
        });

        rootView.findViewById(R.id.brunch_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrunchPage(v);
            }
        });

    }


    /**
     * Editing is chosen only when the user already has a review object. Otherwise a new review is
     * started. Both paths need a positive restaurant id, so nothing happens for a null or unloaded
     * restaurant.
     */
    private void openReviewsFromTab() {
        trackPageEvent("ReviewClickedFromTabContainer");
        if (restaurant != null && restaurant.getId() > 0 && restaurant.isHasMyReview() && restaurant.getMyReview() != null) {
            editReview(restaurant, "shopfront");
        } else if (restaurant != null && restaurant.getId() > 0) {
            startReview(restaurant, "shopfront", false);
            trackPageEvent("AddReviewFromTabContainer");
        }
    }

    /**
     * Builds a two-line cost label: currency, price and optional tax note on the first line, then
     * the detail text in a smaller grey font. buffetDetails must hold at least one entry, because
     * only get(0) is read and an empty list throws.
     */
    private SpannableStringBuilder buildCostText(ArrayList<BuffetDetail> buffetDetails) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        BuffetDetail details = buffetDetails.get(0);

        // currency text
        String priceCurrency = "";
        // When restaurant is null, the currency string stays empty and its span covers zero
        // characters.
        if (restaurant != null) {
            priceCurrency = restaurant.getCurrency() + " ";
        }
        SpannableString mealPrice = new SpannableString(priceCurrency);
        // ClickableSpan is used only for its updateDrawState hook to set font, size and color.
        // Clicks do nothing, and the underline is turned off so the text does not look like a
        // link.
        mealPrice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
            }
        }, 0, priceCurrency.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(mealPrice);
        // --> currency end

        // priceView text
        SpannableString priceView = new SpannableString(Integer.toString((int) details.getPrice()));
        priceView.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
            }
        }, 0, Integer.toString((int) details.getPrice()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(priceView);
        // --> priceView end

        // extra tax
        if (details.isTaxesExtra()) {

            String plusTax = " " + ResourceUtils.getString4(R.string.plus_tax);

            SpannableString plusTaxText = new SpannableString(plusTax);
            plusTaxText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // unused
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setUnderlineText(false);
                    ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                    ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
                    ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
                }
            }, 0, plusTaxText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(plusTaxText);
        }
        // --> extra Tax

        builder.append("\n");
        // details
        SpannableString delimeter = new SpannableString("" + details.getDetail());
        delimeter.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_twelve));
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setColor(ResourceUtils.getColor2(ZTextView.GREY_COLOR));
            }
        }, 0, new String("" + details.getDetail()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(delimeter);
        return builder;
    }

    /**
     * Produces a bold label, a space, then the count in grey, for example "Reviews 12". Both spans
     * use SPAN_EXCLUSIVE_INCLUSIVE, so text inserted at the end of a span takes on its style.
     */
    private SpannableStringBuilder buildCountText(String label, int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString countValue;

        // Bold text
        SpannableString valueToBold = new SpannableString(label);
        valueToBold.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.size14));
                ds.setColor(ResourceUtils.getColor2(R.color.color_black));
            }
        }, 0, new String(label).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.append(valueToBold);
        builder.append(" ");

        // Count text
        String countString = Integer.toString(count);
        countValue = new SpannableString(countString);
        countValue.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // unused
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(false);
                ds.setTypeface(FontLoader.getTypeface(activity.getApplicationContext(), FontLoader.FontStyle.Bold));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.size14));
                ds.setColor(ResourceUtils.getColor2(ZTextView.GREY_COLOR));
            }
        }, 0, countString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(countValue);

        return builder;
    }


    private static class ProgressHolder {
        ZProgressView progressBar;
        NoContentView noContentView;
        View progressContainer;

        /**
         * Any of these may be null if the given view lacks the id. findViewById does not throw for
         * a missing id.
         */
        ProgressHolder(View view) {
            progressContainer = view.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) view.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) view.findViewById(R.id.restaurant_progress_bar);
        }
    }

    /**
     * Requires restaurant and its user rating to be non-null, because the subtitle dereferences
     * both without checks.
     */
    private ShowcaseConfig createRatingShowcase() {
        ShowcaseConfig config = new ShowcaseConfig();

        ClickListener okAction = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                openRestaurantReviews();
            }
        };


        String subtitle = ResourceUtils.getString3(R.string.rating_bar_showcase_subtitle, restaurant.getUserRating().getValue(), restaurant.getRatingVotes());

        config.setTitle(ResourceUtils.getString4(R.string.rating_bar_showcase_title));
        config.setSubtitle(subtitle);
        config.setDescription(ResourceUtils.getString4(R.string.rest_page_showcase_description));

        // The "read reviews" action is offered only when the first review exists. Otherwise the
        // action text and listener are cleared, and the color is still set.
        if (restaurant.getReviews() != null && !restaurant.getReviews().isEmpty() && restaurant.getReviews().get(0) != null) {
            config.setAction1Color(ResourceUtils.getColor2(R.color.color_red));
            config.setAction1Text(ResourceUtils.getString4(R.string.read_reviews));
            config.setAction1Listener(okAction);
        } else {
            config.setAction1Text(null);
            config.setAction1Listener((ClickListener) null);
            config.setAction1Color(ResourceUtils.getColor2(R.color.color_red));
        }

        return config;
    }

    /**
     * The restaurant id is sent under both "restaurant_id" and "res_id". photoIds is passed as-is,
     * with pos as the starting index.
     */
    private void openGallery(int pos) {
        Intent intent = new Intent(activity, ZGallery.class);
        intent.putExtra("source", "restaurant_page");
        intent.putExtra("fromShowPhotos", true);
        intent.putExtra("restaurant_id", restaurant.getId());
        intent.putExtra("restaurant_name", restaurant.getName());
        intent.putExtra("photo_id_array", photoIds);
        intent.putExtra("position", pos);
        intent.putExtra("total_photo_count", restaurant.getPhotoCount());
        intent.putExtra("res_id", restaurant.getId());
        startActivity(intent);
    }

    private void openEvents(ArrayList<EventInfo> restaurantEvents) {
        Intent i = new Intent(activity, ZRestaurantEventsActivity.class);
        i.putExtra("res_id", restaurant.getId());
        i.putExtra("res_name", restaurant.getName());
        i.putExtra("res_events", restaurantEvents);
        i.putExtra("source", "restaurant_page");
        startActivity(i);
    }

    private void openShowPhotos() {
        Intent intent = new Intent(activity, ShowPhotos.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        intent.putExtra("source", "restaurant_page");
        intent.putExtra("trigger_identifier", "shopfront");
        // Adding photos is offered only when the restaurant is not opening soon, not temporarily
        // closed, and has status id 1.
        intent.putExtra("isShowPhotosAdd", !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag() && restaurant.getStatusId() == 1);
        startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // The checks run in priority order: the open FAB menu first, then the rating fragment,
        // then the call popup, then the fromHome navigation. Each branch that returns true
        // consumes the back press, so later checks never run for it.
        try {
            if (dataCallback.fabMenu.isOpen()) {
                animateFabMenu(0, dataCallback);
                return true;
            } else if (FragmentUtils.isFragmentAdded("RESTAURANT_RATING_FRAGMENT", activity.getSupportFragmentManager())) {
                RestaurantRatingFragment
                        fragment = (RestaurantRatingFragment) FragmentUtils.findFragmentByTag2(activity, "RESTAURANT_RATING_FRAGMENT");
                if (fragment != null) {
                    fragment.dismiss();
                    TrackingHelper.trackClosedRatingWindow(String.valueOf(restaurantId));
                }
                return true;
            } else {
                CallPopupFragment cff = (CallPopupFragment) activity.getSupportFragmentManager().findFragmentByTag("CALL_FRAGMENT_POPUP");

                if (cff != null && cff.popupState != 0) {
                    cff.hidePopup();
                    return true;
                }

                // When the page was opened from home, an active cart goes to Home and finishes
                // this activity. Without a cart it restarts to splash but does not return, so it
                // still falls through to the tab check below.
                if (fromHome) {
                    if (AppHelper.hasActiveCart()) {
                        Intent intent = new Intent(activity, Home.class);
                        startActivity(intent);
                        activity.finish();
                        return true;
                    } else {
                        AppHelper.restartToSplash(activity);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return false;
        }

        // This returns true, consuming the back press, only when the current tab is the initial
        // one. Otherwise it finishes the activity itself and returns false.
        if (currentTab == initialTab) {
            return true;
        } else {
            if (activity != null)
                activity.finish();
            return false;
        }
    }

    @Override
    public boolean onFragmentResult(Bundle value) {
        return false;
    }

    /**
     * This assumes screenWidth is already set. For example, on a 1080 px wide screen, /40 gives
     * 27, /100 gives 10, /10 gives 108, and /160 gives 6 (integer division drops the 0.75). Any
     * missing view throws here, and the exception is logged. Every step after the failing one is
     * then skipped.
     */
    public void applyLayoutSpacing() {
        try {

            rootView.findViewById(R.id.read_reviews_text_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPageEvent("ReadReviewsBottom");
                    openRestaurantReviews();
                    trackTapEvent("opened_reviews_page", trackingSource);
                    trackConversion("ReviewsRead");
                }
            });

            // Ramadan title padding and container top margin are both screenWidth / 40, which is
            // 27 px at 1080 wide.
            rootView.findViewById(R.id.ramadan_title).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, 0);
            ((LinearLayout.LayoutParams)(rootView.findViewById(R.id.ramadan_container).getLayoutParams())).setMargins(0, screenWidth / 40, 0, 0);

            ResourceUtils.getDimensionPixelSize2(R.dimen.padding_side);
            ResourceUtils.getDimensionPixelSize2(R.dimen.padding_small);

            ZButton writeReview = (ZButton) rootView.findViewById(R.id.write_review);
            writeReview.setAllCaps(false);
            boolean isTempClosed = restaurant != null && restaurant.isTempClosedFlag();

            // The write-review button is shown only when AppHelper.isRestaurantAvailable accepts
            // 32 for this restaurant. blank_view is tied to the temporarily-closed flag instead.
            writeReview.setVisibility(AppHelper.isRestaurantAvailable(32, restaurant) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.blank_view).setVisibility(isTempClosed ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.highlights_title).setPadding(0, 0, 0, screenWidth / 100);

            rootView.findViewById(R.id.timings_title).setPadding(0, 0, 0, 0);
            rootView.findViewById(R.id.facilities_title).setPadding(0, 0, 0, 0);

            rootView.findViewById(R.id.timings_label_mon_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_tue_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_wed_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_thu_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_fri_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_sat_container).getLayoutParams().width = screenWidth / 10;
            rootView.findViewById(R.id.timings_label_sun_container).getLayoutParams().width = screenWidth / 10;

            rootView.findViewById(R.id.timings_label_mon_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_tue_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_wed_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_thu_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_fri_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_sat_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_label_sun_container).setPadding(0, screenWidth / 160, 0, screenWidth / 160);

            rootView.findViewById(R.id.timings_mon).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_tue).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_wed).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_thu).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_fri).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_sat).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);
            rootView.findViewById(R.id.timings_sun).setPadding(screenWidth / 40, screenWidth / 160, 0, screenWidth / 160);

            // The map image is a fifth of the width below density 3 and a quarter at density 3 and
            // above. At 1080 px that is 216 px versus 270 px.
            rootView.findViewById(R.id.address_map_image_container).getLayoutParams().width = ResourceUtils.getDisplayMetrics2().density < 3 ? screenWidth / 5 : screenWidth / 4;
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    public static class TableFinderHolder {
        View rootView;
        ZTextView confirmationInfo;
        TextView noSlotsText;
        RecyclerView slotsRecyclerView;
        TextView modifyRestaurantText;
        TextView bookingDateTimeText;
        RelativeLayout infoContainer;

        /**
         * Keeps rootView so later code can look up views beyond the fields bound here.
         */
        TableFinderHolder(View rootView) {
            this.rootView = rootView;

            modifyRestaurantText = (TextView) rootView.findViewById(R.id.tr_modify_restaurant_page);
            bookingDateTimeText = (TextView) rootView.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            slotsRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            noSlotsText = (TextView) rootView.findViewById(R.id.table_finder_no_slots_restaurant_page);
            infoContainer = (RelativeLayout) rootView.findViewById(R.id.tr_info_root_restaurant_page_container);
            confirmationInfo = (ZTextView) rootView.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    /**
     * Holds the thumbnail index it was created for. Comparing that index with selectedPhotoIndex
     * decides which screen opens.
     */
    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // The last thumbnail opens the full photo list instead of a single photo
            if (selectedPhotoIndex != 0 && selectedPhotoIndex == position) {
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openGallery(position);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }
    }

}
