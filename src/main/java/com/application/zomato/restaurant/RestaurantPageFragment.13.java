package com.application.zomato.restaurant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.ads.spotlight.AdManager;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.listeners.ActivityCallback;
import com.application.zomato.app.listeners.AppCallback;
import com.application.zomato.collections.AddRestaurantToCollection;
import com.application.zomato.data.Collection2;
import com.application.zomato.data.PageData;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.rating.AppRatingPopup;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.utils.CallFragment;
import com.application.zomato.utils.FragmentUtils;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animation.PressAnimator;
import java.util.ArrayList;

public class RestaurantPageFragment extends ZomatoSupportFragment implements ActionListener, SpotlightCallback,
        AppCallback, ActivityCallback, RestaurantRatingFragment.RatingListener, UploadListener {

    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    private LoginListener loginListener;
    private Restaurant2 restaurant;
    private final int pageSize;
    private boolean isEstablishmentShown;
    public boolean adsLoaded;
    public boolean adsRequested;
    private String trackingSource;

    private AppCompatActivity activity;
    private Context context;
    private boolean hasLocationError;
    private double cachedLatitude;
    boolean isAdLoaded;
    boolean canPostToFacebook;
    String pageSource;

    private Toolbar toolbar;
    private RestaurantViewHolder views;
    PageData pageData;
    AdManager adManager;

    AlertDialog alertDialog;

    ArrayList<Collection2> menuItems;

    TableFinderHolder actionHandler;
    private FabMenuHolder dataCallback;

    private static class ProgressHolder {
        View progressContainer;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View rootView) {
            this.progressContainer = rootView.findViewById(R.id.restaurant_progress_and_no_content);
            this.noContentView = (NoContentView) rootView.findViewById(R.id.restaurant_no_content_view);
            this.progressBar = (ZProgressView) rootView.findViewById(R.id.restaurant_progress_bar);
        }
    }

    public static class TableFinderHolder {
        View rootView;
        TextView modifyRestaurantText;
        TextView bookingDateTimeText;
        RecyclerView slotsRecyclerView;
        TextView noSlotsText;
        RelativeLayout infoContainer;
        ZTextView confirmationInfo;

        TableFinderHolder(View rootView) {
            this.rootView = rootView;
            this.modifyRestaurantText = (TextView) rootView.findViewById(R.id.tr_modify_restaurant_page);
            this.bookingDateTimeText = (TextView) rootView.findViewById(R.id.table_finder_booking_date_time_restaurant_page);
            this.slotsRecyclerView = (RecyclerView) rootView.findViewById(R.id.table_finder_slots_recycler_view_restaurant_page);
            this.noSlotsText = (TextView) rootView.findViewById(R.id.table_finder_no_slots_restaurant_page);
            this.infoContainer = (RelativeLayout) rootView.findViewById(R.id.tr_info_root_restaurant_page_container);
            this.confirmationInfo = (ZTextView) rootView.findViewById(R.id.table_booking_confirmation_info);
        }
    }

    class PhotoClickListener implements View.OnClickListener {
        int position = 0;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The "plus" thumbnail opens the photos page instead of a single photo
            if (plusThumbnailPosition != 0 && plusThumbnailPosition == position) {
                openPhotosPage();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openPhoto(position);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView spotlightRecycler;
        RelativeLayout spotlightContainer;

        public SpotlightHolder(View rootView) {
            this.spotlightRecycler = (ZTouchInterceptRecyclerView) rootView.findViewById(R.id.spotlight_recyclerview);
            this.spotlightContainer = (RelativeLayout) rootView.findViewById(R.id.spotlight_container);
        }
    }

    private static class CftHolder {
        IconFont cftIcon;
        TextView cftText;
        TextView cftLunchText;
        TextView cftStringText;

        CftHolder() {
        }

        CftHolder(View rootView) {
            this.cftIcon = (IconFont) rootView.findViewById(R.id.cft_iconview);
            this.cftText = (TextView) rootView.findViewById(R.id.cft);
            this.cftLunchText = (TextView) rootView.findViewById(R.id.cft_lunch);
            this.cftStringText = (TextView) rootView.findViewById(R.id.cft_string);
        }
    }

    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View rootView) {
            this.cftText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft);
            this.cftLunchText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_lunch);
            this.cftStringText = (TextView) rootView.findViewById(R.id.textview_cost_container_cft_string);
            this.cftIcon = (IconFont) rootView.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    CallFragment.Helper helper;

    /**
     * The listener is registered with LoginManager and only sets the establishment flag once the
     * user logs in.
     */
    private void registerLoginListener() {
        this.loginListener = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                isEstablishmentShown = true;
            }
        };

        LoginManager.addLoginListener(loginListener);
    }

    /**
     * Builds the price range text and colours the currency symbols that match the given price range.
     * @param currency Currency id (1 is rupee, 215 is pound, anything else is dollar)
     * @param priceRange Number of currency symbols to highlight
     * @param greyed Whether the highlighted symbols are drawn in grey
     * @return the pre-formatted SpannableString
     */
    public SpannableString buildPriceRange(final int currency, final int priceRange, final boolean greyed) {
        String currencyString  = ResourceUtils.getString4(R.string.iconfont_dollar);
        if (currency == 1) {
            currencyString = ResourceUtils.getString4(R.string.iconfont_rupee);
        } else if (currency == 215) {
            currencyString = ResourceUtils.getString4(R.string.iconfont_pound);
        }

        String priceRangeSymbols = "";
        // A negative or zero priceRange leaves the symbol string empty; there is no upper bound,
        // so values above the template's symbol count never match and nothing is coloured.
        for (int i = 0; i < priceRange; i++) {
            priceRangeSymbols += currencyString;
        }

        // The template always receives four copies of the same symbol, so the highlight is only
        // correct if the resource places them next to each other.
        String res = ResourceUtils.getString3(R.string.restaurant_price_range, currencyString, currencyString, currencyString,
                currencyString);
        SpannableString spannableString = new SpannableString(res);

        // The span exists only to recolour the matched symbols; its click does nothing, and
        // updateDrawState removes the underline a clickable span would otherwise draw.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                if (!greyed) {
                    ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
                } else {
                    ds.setColor(ResourceUtils.getColor2(R.color.z_grey_dark_color));
                }

            }
        };

        // Spans only the first run of exactly priceRange symbols in the formatted text; with
        // priceRange 2 and a four-symbol template the first two symbols are coloured. If
        // priceRange is 0 the search string is empty, indexOf returns 0 and the span is
        // zero-length, so nothing is coloured.
        if (res.indexOf(priceRangeSymbols) > -1) {
            spannableString.setSpan(clickableSpan, res.indexOf(priceRangeSymbols),
                    res.indexOf(priceRangeSymbols) + priceRangeSymbols.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public String getServiceTaxLabel(Restaurant2 restaurant2) {

        String res = "";
        if (restaurant2.hasServiceCharge() && restaurant2.hasVat()) {
            res = ResourceUtils.getString4(R.string.res_vat_service);
        } else if (restaurant2.hasServiceCharge()) {
            res = ResourceUtils.getString4(R.string.res_service);
        } else if (restaurant2.hasVat()) {
            res = ResourceUtils.getString4(R.string.res_vat);
        }

        return res;
    }

    public String getCuisineText(Restaurant2 restaurant2) {
        return restaurant2.getCftAlcoholText();
    }

    private void showTwoStepPopupIfNeeded() {
        try {
            if (AppRatingPopup.getInstance(context).shouldPromptRating()) {

                // The counter is only advanced while the rating popup says it should prompt, so
                // bookmarks made after that stops do not move it.
                AppPrefs.setBookmarksCountRating(AppPrefs.getBookmarksCountRating() + 1);
                int currentEventNumber = AppPrefs.getBookmarksCountRating();

                // Prompt on the 2nd and on every 10th bookmark
                if ((currentEventNumber == 2 || currentEventNumber % 10 == 0) && currentEventNumber != 0) {
                    ClickListener clickListenerNegative = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            declineTwoStepPopup();
                        }
                    };
                    ClickListener clickListenerPositive = new ClickListener() {
                        @Override
                        public void onClick(@Nullable View view) {
                            acceptTwoStepPopup();
                        }
                    };

                    View ratingView = AppRatingPopup.getInstance(context).createPopupView(clickListenerNegative, clickListenerPositive);

                    alertDialog = new AlertDialog.Builder(activity)
                            .setView(ratingView)
                            .setCancelable(false)
                            .create();
                    Handler handler = new Handler();
                    // The dialog is shown half a second later, so the fragment may have been
                    // detached or the activity may be finishing by then; the guard skips showing
                    // in that case. The analytics event is sent even when the dialog is not shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This cast assumes the context is an Activity; any other context
                            // would throw here, inside the posted runnable, outside the try block
                            // above.
                            if (!alertDialog.isShowing() && !((Activity) context).isFinishing() && isAdded()) {
                                alertDialog.show();
                            }
                            AnalyticsTracker.sendEvent(activity, "SmartCardPromotions", "Two step popup shown to user on bookmark", "");
                        }
                    }, 500);


                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Declining the first step leads to the store-rating prompt; either button there dismisses the
     * first dialog, and the positive one also opens the market listing.
     */
    private void declineTwoStepPopup() {
        ClickListener clickListenerNegative = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                alertDialog.dismiss();
            }
        };

        ClickListener clickListenerPositive = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                AppRatingPopup.getInstance(context).openMarketRating();
                alertDialog.dismiss();
            }
        };
        AppRatingPopup.getInstance(context).showRatePrompt(clickListenerPositive, clickListenerNegative);
    }

    /**
     * Accepting the first step leads to the improvement prompt; the positive button opens feedback
     * before dismissing the first dialog.
     */
    private void acceptTwoStepPopup() {
        ClickListener clickListenerNegative = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                alertDialog.dismiss();
            }
        };

        ClickListener clickListenerPositive = new ClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                AppRatingPopup.getInstance(context).openFeedback();
                alertDialog.dismiss();
            }
        };

        AppRatingPopup.getInstance(context).showImprovePrompt(clickListenerPositive, clickListenerNegative);
    }

    BroadcastReceiver connectivityReceiver;

    public void onCallClicked(String trackingSource, String rating) {
        AnalyticsTracker.sendEvent(context, "Restaurant Page", "Call Button clicked", "");
        try {
            // This reuses the fragment's own argument bundle and adds keys to it, so the
            // restaurant and identifiers stay in the arguments after the call popup is added. If
            // there are no arguments the put throws and is only logged.
            Bundle arguments = getArguments();
            arguments.putSerializable("restaurant", restaurant);
            arguments.putString("nomnom_identifier", rating);
            arguments.putString("trigger_identifier", "shopfront");

            CallFragment callFragment = new CallFragment();
            callFragment.setArguments(arguments);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.call_fragment_layout, callFragment, "CALL_FRAGMENT_POPUP").commit();
        } catch (Throwable th) {
            CrashReporter.logException(th);
        }

        // Tap and conversion tracking run even when adding the call popup failed.
        trackTapEvent("called_restaurant", trackingSource);
        trackConversion("CalledTheRestaurant");
    }

    public void toggleBookmark(Restaurant2 restaurant) {

        String event;

        // In every branch that changes nothing (offline, logged out or unavailable), the event is
        // still reported as bookmarked_restaurant.
        if (restaurant.isUserWishlist()) {
            if (ZomatoHelper.hasAccessToken()) {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    trackPageEvent("BookmarkRemoved");
                    // Removing sends flag 0 and adding sends flag 1; the local flag is changed
                    // right after the upload is queued, without waiting for the result.
                    updateWishlist(restaurant, 0);
                    event = "unbookmark_restaurant";
                    restaurant.setWishlistFlag(false);
                    showBookmarkUnselected(true);
                } else {
                    event = "bookmarked_restaurant";
                    showTooltip(views.bookmarkLayout);
                    Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                event = "bookmarked_restaurant";
                ZomatoHelper.startZomatoActivity(false, activity);
            }
        } else {

            // Availability is checked against the fragment's own restaurant field, not the
            // argument, although the flag is then set on the argument.
            if (ZomatoHelper.isRestaurantAvailable(35, this.restaurant)) {
                if (ZomatoHelper.hasAccessToken()) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        showBookmarkSelected(true);
                        trackPageEvent("BookmarkAdded");
                        updateWishlist(restaurant, 1);
                        restaurant.setWishlistFlag(true);
                        event = "bookmarked_restaurant";
                        // The rating prompt counter advances only on successful online adds, not
                        // on removals.
                        showTwoStepPopupIfNeeded();
                        trackConversion("BookmarkedTheRestaurant");
                    } else {
                        showTooltip(views.bookmarkLayout);
                        event = "bookmarked_restaurant";
                        Toast.makeText(activity, ResourceUtils.getString4(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    event = "bookmarked_restaurant";
                    ZomatoHelper.startZomatoActivity(false, activity);
                }
            } else {
                event = "bookmarked_restaurant";
                showErrorToast();
            }
        }

        trackTapEvent(event, trackingSource);
    }

    private void updateWishlist(Restaurant2 restaurant, int wishlistFlag) {
        UploadManager3.bookmarkRestaurant(restaurant.getId(), wishlistFlag);
    }

    public void toggleBeenThere(Restaurant2 restaurant) {

        String event;

        // Toggling is allowed only for status 1 restaurants that are neither opening soon nor
        // temporarily closed; the other branches show a reason toast and still track
        // mark_been_there.
        if (restaurant != null && restaurant.getStatusId() == 1
                && !restaurant.isOpeningSoon() && !restaurant.isTempClosedFlag()) {
            if (restaurant.isUserBeenThere()) {
                event = "remove_been_there";
                setBeenThereUnselected(true);
                updateBeenThere(restaurant, 0);
                restaurant.setUserBeenThere(false);
            } else {
                event = "mark_been_there";
                setBeenThereSelected(true);
                updateBeenThere(restaurant, 1);
                restaurant.setUserBeenThere(true);
                trackConversion("MarkedBeenHere");
            }
        } else if (restaurant != null && restaurant.isOpeningSoon()) {
            event = "mark_been_there";
            Toast.makeText(context.getApplicationContext(), ResourceUtils.getString4(R.string.sorry_opening_soon), Toast.LENGTH_SHORT).show();
        } else {
            event = "mark_been_there";
            if (restaurant != null) {
                Toast.makeText(context.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
            }
        }

        trackTapEvent(event, "");
    }

    private void updateBeenThere(Restaurant2 restaurant, int beenThere) {
        UploadManager3.markBeenThere(restaurant.getId(), beenThere);
    }

    /**
     * isUserInitiated only controls the bounce animation; the colours and background are set
     * either way, and any failure on missing views is logged rather than thrown.
     */
    private void setBeenThereSelected(boolean isUserInitiated) {
        try {
            if (isUserInitiated) {
                showTooltip(views.beenHereLayout);
            }
            views.beenHereButton.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.beenHereIcon.setTextColor(ResourceUtils.getColor2(R.color.color_white));
            views.beenHereLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_selected));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    private void setBeenThereUnselected(boolean isUserInitiated) {
        try {
            if (isUserInitiated) {
                showTooltip(views.beenHereLayout);
            }
            views.beenHereButton.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.beenHereIcon.setTextColor(ResourceUtils.getColor2(R.color.color_text_grey));
            views.beenHereLayout.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.restaurantpage_button_action_unselected));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showTooltip(View layout) {
        PressAnimator.getInstance(null).animateTapBounceSoft(layout);

    }

    private void setupFabMenu(final FabMenuHolder holder) {

        try {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fab_animation);
            holder.fabToolbarButton.startAnimation(animation);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        // The background starts invisible with alpha 0 so the expand animation can fade it from 0
        // to 1.
        holder.fabTabBackground.setAlpha(0f);
        holder.fabTabBackground.setVisibility(View.GONE);
        holder.fabTabContainer.setVisibility(View.VISIBLE);

        holder.fabToolbarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandTab(holder);
                trackTapEvent("tapped_plus_tab", trackingSource);
            }

            private void expandTab(final FabMenuHolder holder) {
                holder.fabTab.expand();
                holder.fabTabBackground.setVisibility(View.VISIBLE);
                holder.fabTabBackground.animate()
                        .setDuration(600)
                        .alpha(1.0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                holder.fabTabBackground.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }

        });

        // Rate, photo and review are disabled for restaurants that are not status 1, opening soon
        // or temporarily closed; add-to-collection is disabled only if availability check 37 also
        // fails.
        if (restaurant.getStatusId() != 1 || restaurant.isOpeningSoon() || restaurant.isTempClosedFlag()) {
            int disabledColor =  ResourceUtils.getColor2(R.color.color_disabled_grey);

            holder.rateIcon.setTextColor(disabledColor);
            holder.reviewIcon.setTextColor(disabledColor);
            holder.photoIcon.setTextColor(disabledColor);
            holder.rateText.setTextColor(disabledColor);
            holder.reviewsText.setTextColor(disabledColor);
            holder.photoText.setTextColor(disabledColor);

            holder.rateFab.setClickable(false);
            holder.rateFab.setEnabled(false);

            holder.photoFab.setClickable(false);
            holder.photoFab.setEnabled(false);

            holder.reviewFab.setClickable(false);
            holder.reviewFab.setEnabled(false);

            if (!ZomatoHelper.isRestaurantAvailable(37, restaurant)) {
                holder.collectionIcon.setTextColor(disabledColor);
                holder.addToCollectionText.setTextColor(disabledColor);
                holder.addToCollectionFab.setEnabled(false);
                holder.addToCollectionFab.setClickable(false);
            }
        }

        // The click listeners are set even on disabled buttons; setEnabled(false) is what stops
        // them firing.
        holder.rateFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(1, holder);

            }
        });

        holder.photoFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(2, holder);

            }
        });

        holder.reviewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(3, holder);
            }
        });

        holder.addToCollectionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTooltip(v);
                animateFabMenu(4, holder);
            }
        });
        // Tapping the dimmed background closes the menu with option 0, which runs no action and
        // tracks no event.
        holder.fabTabBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.fabTab.isExpanded()) {
                    animateFabMenu(0, holder);
                }
            }
        });
    }

    /**
     * Collapses the fab menu and then runs the chosen option
     * (1 rate, 2 photo, 3 review, 4 add to collection, 0 none).
     */
    private void animateFabMenu(final int option, FabMenuHolder holder) {
        holder.fabTab.collapse();
        final View background = holder.fabTabBackground;
        holder.fabTabBackground.animate()
                .setDuration(200)
                .alpha(0.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        background.setVisibility(View.GONE);

                        String event = "";

                        if (option == 1) {
                            startWithAuth(false);
                            event = "opened_rating_module";
                        } else if (option == 2) {
                            // Photo and collection options repeat their availability check here,
                            // because the menu button may have stayed enabled.
                            if (ZomatoHelper.isRestaurantAvailable(33, restaurant)) {
                                addPhotoFromFab();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
                            }
                            event = "started_photo_upload_flow";
                        } else if (option == 3) {
                            requestReview(false);
                            // The write or edit label is chosen after requestReview, from the
                            // current review state, and is tracked even if the review flow was
                            // blocked by availability.
                            if (restaurant == null || !restaurant.isHasMyReview() || restaurant.getMyReview() == null) {
                                event = "started_write_review_flow";
                            } else {
                                event = "started_edit_review_flow";
                            }
                        } else if (option == 4) {
                            if (ZomatoHelper.isRestaurantAvailable(37, restaurant)) {
                                addToCollectionsFromFab();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
                            }
                            event = "start_add_to_collection_flow";
                        }

                        // Option 0 leaves the event empty, so nothing is tracked.
                        if (!TextUtils2.isNullOrBlank((CharSequence) event)) {
                            trackTapEvent(event, "plus_button_shopfront");
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                })
                .start();

    }

    private void requestReview(boolean fromFab) {
        if (ZomatoHelper.isRestaurantAvailable(32, restaurant)) {
            onReviewClicked(fromFab);
        } else {
            Toast.makeText(activity.getApplicationContext(), restaurant.getStatusText(), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideTooltip(View layout) {
        PressAnimator.getInstance(null).animateTapBounce(layout);

    }

    private void addToCollectionsFromFab() {
        trackPageEvent("AddToCollectionsFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            openAddToCollection();
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }

    private void rateFromFab(boolean fromExperimental) {

        trackPageEvent("RateClickedFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            showRatingDialog(null, restaurant, fromExperimental);
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }

    }

    /**
     * Returns without doing anything for a null restaurant or an id of 0 or less. Only the id and
     * the user's rating are copied into a new object passed to the rating fragment.
     */
    public void showRatingDialog(View view, Restaurant2 retailResponse, boolean fromExperimental) {
        if (retailResponse == null || retailResponse.getId() <= 0) {
            return;
        }
        Bundle args = new Bundle();
        Restaurant2 resSm = new Restaurant2();
        resSm.setId(retailResponse.getId());
        resSm.setRating_user(retailResponse.getRating_user());
        args.putSerializable("RESTAURANT_OBJECT", resSm);
        args.putBoolean("from_experimental_flow", fromExperimental);

        RestaurantRatingFragment rrf = RestaurantRatingFragment.newInstance(args);
        try {
            // The tag check stops a second rating fragment from being stacked if one is already
            // added; the listener is attached only to a fragment that was actually added.
            if (!FragmentUtils.isFragmentAdded("RESTAURANT_RATING_FRAGMENT", activity.getSupportFragmentManager())) {
                FragmentUtils.addFragment(rrf, R.id.rating_fragment_container, activity.getSupportFragmentManager(),
                        "RESTAURANT_RATING_FRAGMENT");
                rrf.setRatingListener(this);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

    }

    public void openAddToCollection() {
        if (restaurant != null) {
            // A reduced restaurant with only the fields the collection screen needs is sent
            // instead of the full object.
            Restaurant2 buildForCollectionAdd = new Restaurant2();
            buildForCollectionAdd.setName(restaurant.getName());
            buildForCollectionAdd.setAddress(restaurant.getAddress());
            buildForCollectionAdd.setLocality(restaurant.getLocality());
            buildForCollectionAdd.setLocalityVerbose(restaurant.getLocalityVerbose());
            buildForCollectionAdd.setId(restaurant.getId());
            buildForCollectionAdd.setThumbimage(restaurant.getThumbimage());

            Intent intent = new Intent(activity, AddRestaurantToCollection.class);
            // The same request code is placed in the extras and used for startActivityForResult,
            // so the result can be matched to this request.
            intent.putExtra("request_code", 41313);
            intent.putExtra("rest", buildForCollectionAdd);
            intent.putExtra("trigger_identifier", "plus_button_shopfront");

            // The selection list is built from the restaurant's collections only the first time;
            // after that the cached list, including entries added through addSelectedCollection,
            // is reused.
            if (menuItems == null) {
                menuItems = new ArrayList<>();
                // Only the name, id and description of each collection are copied, so the intent
                // carries light copies.
                ArrayList<Collection2> collection2s = new ArrayList<>(restaurant.getUserCollections());
                for (Collection2 collection2 : collection2s) {
                    Collection2 ck = new Collection2();
                    ck.setName(collection2.getName());
                    ck.setCollectionId(collection2.getCollectionId());
                    ck.setDescription(collection2.getDescription());
                    menuItems.add(ck);
                }
            }
            intent.putExtra("selectedCollections", menuItems);
            activity.startActivityForResult(intent, 41313);
        }
    }

    /**
     * Appends without checking for duplicates, so adding the same collection twice leaves two
     * entries.
     */
    public void addSelectedCollection(Collection2 collection2) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }

        menuItems.add(collection2);
    }

    public void addPhotoFromFab() {
        trackPageEvent("AddPhotoClickedFromFab");

        if (ZomatoHelper.hasAccessToken()) {
            addPhoto(restaurant, "plus_button_shopfront");
        } else {
            ZomatoHelper.startZomatoActivity(false, activity);
        }
    }
}
