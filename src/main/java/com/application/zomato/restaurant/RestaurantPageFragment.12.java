package com.application.zomato.restaurant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.application.zomato.R;
import com.application.zomato.activities.DailyMenuActivity;
import com.application.zomato.activities.RestaurantReviews;
import com.application.zomato.ads.spotlight.SpotlightCallback;
import com.application.zomato.tracking.AnalyticsTracker;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.app.location.LocationCallback;
import com.application.zomato.app.location.LocationStatusListener;
import com.application.zomato.data.CityInfo;
import com.application.zomato.data.MenuSubtab;
import com.application.zomato.data.MenuTab;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.listeners.PressCallback;
import com.application.zomato.review.individual.IndividualReview;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.location.DeviceUtils;
import com.zomato.model.Offer;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ProgressView.ZProgressView;
import com.zomato.ui.android.RecyclerView.ZTouchInterceptRecyclerView;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.animations.PressAnimationCallback;
import com.zomato.ui.android.animation.PressAnimator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

public class RestaurantPageFragment extends ZomatoSupportFragment implements PressCallback, SpotlightCallback, LocationCallback, LocationStatusListener,
        RestaurantRatingFragment.RatingListener, UploadListener {
    public static final String TAG = RestaurantPageFragment.class.getSimpleName();
    private Restaurant2 restaurant;
    private int screenWidth;
    private LayoutInflater inflater;
    private View rootView;
    private AppCompatActivity activity;
    private CftHolder cftHolder;
    private RestaurantPageFragment.CftContainerHolder cftContainerHolder;
    private FrameLayout topAdContainer;
    private ZSeparator topSeparator;
    private ZSeparator bottomSeparator;
    CityInfo restaurantData;
    ModeratedImage actionHandler;
    private ZomatoApp app;
    private SharedPreferences preferences;
    public boolean isFirstLoad;
    public boolean adsLoaded;
    String pageSource2;
    boolean hasLocationError;
    BroadcastReceiver connectivityReceiver;
    private int restaurantId;
    private boolean destroyed;
    private boolean isSpotlightShown;
    private boolean canPostToFacebook;
    private boolean postToFacebook;
    private boolean isBookingEnabled;
    private String trackingSource;
    boolean hasPendingRefresh;
    private boolean isLocationRequested;

    class PhotoClickListener implements OnClickListener {
        int photoIndex = 0;

        public PhotoClickListener(int photoIndex) {
            this.photoIndex = photoIndex;
        }

        @Override
        public void onClick(View view) {
            // The thumbnail at selectedPhotoIndex opens the full photos page instead of a single photo
            if (selectedPhotoIndex != 0 && selectedPhotoIndex == photoIndex) {
                openShowPhotos();
                trackTapEvent("opened_photos_page", "plus_thumbnail");
                trackConversion("PhotosViewed");
            } else {
                openGallery(photoIndex);
                trackTapEvent("opened_photo", trackingSource);
                trackConversion("PhotoViewed");
            }
        }
    }

    /**
     * Binds the same CFT fields as CftHolder, but to the cost container's view ids, so both
     * layouts can be filled through one holder type.
     */
    private static class CftContainerHolder extends CftHolder {
        CftContainerHolder(View view) {
            cft = (TextView) view.findViewById(R.id.textview_cost_container_cft);
            cftLunch = (TextView) view.findViewById(R.id.textview_cost_container_cft_lunch);
            cftString = (TextView) view.findViewById(R.id.textview_cost_container_cft_string);
            cftIcon = (IconFont) view.findViewById(R.id.iconfont_restaurant_page_cft);
        }
    }

    private static class CftHolder {
        IconFont cftIcon;
        TextView cft;
        TextView cftLunch;
        TextView cftString;

        CftHolder() {}

        CftHolder(View view) {
            cftIcon = (IconFont) view.findViewById(R.id.cft_iconview);
            cft = (TextView) view.findViewById(R.id.cft);
            cftLunch = (TextView) view.findViewById(R.id.cft_lunch);
            cftString = (TextView) view.findViewById(R.id.cft_string);
        }
    }

    private static class SpotlightHolder {
        ZTouchInterceptRecyclerView recyclerView;
        RelativeLayout container;

        public SpotlightHolder(View view) {
            recyclerView = (ZTouchInterceptRecyclerView) view.findViewById(R.id.spotlight_recyclerview);
            container = (RelativeLayout) view.findViewById(R.id.spotlight_container);
        }
    }

    private static class ProgressHolder {
        View progressAndNoContent;
        NoContentView noContentView;
        ZProgressView progressBar;

        ProgressHolder(View view) {
            progressAndNoContent = view.findViewById(R.id.restaurant_progress_and_no_content);
            noContentView = (NoContentView) view.findViewById(R.id.restaurant_no_content_view);
            progressBar = (ZProgressView) view.findViewById(R.id.restaurant_progress_bar);
        }
    }

    /**
     * Fills promosContainer with one promo card per offer. At most one DELIVERY offer becomes the
     * discount banner, and only when the restaurant shows order details on its home page. That
     * offer gets no card; any further DELIVERY offers get normal cards.
     */
    private void populatePromos(LinearLayout promosContainer, ArrayList<Offer> promos) {
        boolean isDiscountShown = false;

        for (Offer offer : promos) {
            if (offer != null) {
                String type = offer.getOfferType();
                if (!TextUtils2.isNullOrBlank((CharSequence) type) && "DELIVERY".equalsIgnoreCase(type)) {
                    if (!isDiscountShown && restaurant.isOrderDetailsOnHomePage()) {
                        showDiscount(offer);
                        isDiscountShown = true;
                        // Skips the card so the offer used as the discount banner is not shown
                        // twice.
                        continue;
                    }
                }
            }
            // The promos section and its separator are revealed only once a card is about to be
            // added. If every offer was consumed as the discount, the section keeps its previous
            // visibility.
            rootView.findViewById(R.id.promos_container).setVisibility(0);
            rootView.findViewById(R.id.promos_seperator).setVisibility(0);
            View promoView = inflater.inflate(R.layout.promo_layout, null);
            if (promoView != null) {
                ZTextView header = (ZTextView) promoView.findViewById(R.id.promo_header);

                if (offer.getType() != null) {
                    header.setText(offer.getType().toString());
                }

                header.setTypeFontAndColor(ZTextView.TextViewType.TITLE , ZTextView.FontFace.BOLD , ZTextView.TextColor.BLACK);
                if (offer.getOfferText() != null) {
                    ((ZTextView) promoView.findViewById(R.id.promo_desc)).setText(offer.getOfferText());
                }

                ZTextView validity = (ZTextView) promoView.findViewById(R.id.promo_validity);
                // Builds "start - end" from whichever dates are present. With only an end date the
                // label starts with " - ", and with neither date the validity text stays unset.
                String date = "";
                if (offer.getStartDate() != null && offer.getStartDate().trim().length() > 0) {
                    date = com.application.zomato.app.ZomatoHelper.formatDateLabel(offer.getStartDate(), 2);
                }
                if (offer.getEndDate() != null && offer.getEndDate().trim().length() > 0) {
                    date += " - " + com.application.zomato.app.ZomatoHelper.formatDateLabel(offer.getEndDate(), 2);
                }
                if (date != null && !date.equals("")) {
                    if (date.trim().length() > 0) {
                        validity.setText(date);
                    }
                }

                if (offer.getDisclaimer() != null && offer.getDisclaimer().trim().length() > 0) {
                    ((TextView) promoView.findViewById(R.id.promo_disclaimer)).setText(offer.getDisclaimer());
                }
                final String typeOffer = offer.getOfferType();

                CallOrderBookDailyMenuButton button = (CallOrderBookDailyMenuButton) promoView.findViewById(R.id.promo_order_online);
                // The order button appears only for DELIVERY offers when online ordering is
                // available. It is enabled only while the restaurant is delivering now.
                if (!TextUtils2.isNullOrBlank((CharSequence) typeOffer) && "DELIVERY".equalsIgnoreCase(typeOffer) && isOnlineOrderingAvailable()) {
                    if (restaurant != null && !TextUtils2.isNullOrBlank((CharSequence) restaurant.getResButtonText())) {
                        button.setOrderButtonText(restaurant.getResButtonText());
                    } else {
                        button.setOrderButtonText(ResourceUtils.getString(R.string.order_online));
                    }
                    button.setVisibility(View.VISIBLE);
                    button.setCallPresent(false);
                    button.setO2Present(true);
                    button.setDeliveryOfferText(getDeliveryOffer());
                    if (restaurant.isDeliveringNow()) {
                        button.setO2Enabled(true);
                    } else {
                        button.setO2Enabled(false);
                    }

                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startOnlineOrder("RetaurantHomeOffer");
                            trackTapEvent("opened_o2_menu", "offers");
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                }

                final Offer offer1 = offer;
                final IconFont saveicon = (IconFont) promoView.findViewById(R.id.offer_save_icon);
                final ZTextView saveText = (ZTextView) promoView.findViewById(R.id.save_text);

                LinearLayout saveLayout = (LinearLayout) promoView.findViewById(R.id.save_layout);
                saveLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String event = "saved_offer";

                        if (ZomatoHelper.hasAccessToken()) {

                            PressAnimator.getInstance((PressAnimationCallback) null).animateTapBounceSoft(v);

                            // The saved state is read from the icon colour: red means saved, so
                            // the tap sends action 1511 and the "removed_offer" event; otherwise
                            // it sends 1510 and "saved_offer". The colour check runs before
                            // toggleSavedOffer flips it.
                            int action = 1510;
                            if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_red))
                                action = 1511;
                            event = "saved_offer";
                            if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_red))
                                event = "removed_offer";

                            UploadManager3.saveOffer(offer1.getOfferId(), action, restaurantId);
                            toggleSavedOffer(v);
                        } else {
                            // Without an access token nothing is saved and the login flow is
                            // started, but the tap event is still tracked below as "saved_offer".
                            ZomatoHelper.startZomatoActivity(false, activity);
                        }

                        trackTapEvent(event, trackingSource);
                    }
                });

                IconFont shareicon = (IconFont) promoView.findViewById(R.id.offer_share_icon);

                LinearLayout shareLayout = (LinearLayout) promoView.findViewById(R.id.share_layout);
                shareLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PressAnimator.getInstance((PressAnimationCallback) null).animateTapBounceSoft(v);
                        sharePromo(offer1.getType());
                        trackTapEvent("share_offer", trackingSource);
                    }
                });

                // The initial colours set here are what the save click handler and
                // toggleSavedOffer later compare against to decide the current state.
                if (offer.isUserSaved()) {
                    saveicon.setTextColor(ResourceUtils.getColor(R.color.color_red));
                    saveText.setTextColor(ResourceUtils.getColor(R.color.color_red));
                    saveText.setText(ResourceUtils.getString(R.string.saved_offer));
                } else {
                    saveicon.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
                    saveText.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
                    saveText.setText(ResourceUtils.getString(R.string.save));
                }

            }

            promosContainer.addView(promoView);
        }
    }

    /**
     * Opens the daily menu only when the restaurant has daily menus. The time range is passed as
     * "start-end" only when both times exist.
     */
    private void openDailyMenu() {
        if (restaurant != null && restaurant.getDailyMenus() != null) {
            Intent intent = new Intent(activity, DailyMenuActivity.class);
            intent.putExtra("name", restaurant.getName());
            intent.putExtra("daily_menu_list", restaurant.getDailyMenus());
            intent.putExtra("res_id", restaurant.getId());
            if (restaurant.getDailyMenuStartTime() != null && restaurant.getDailyMenuEndTime() != null)
                intent.putExtra("daily_menu_time", restaurant.getDailyMenuStartTime() + "-" + restaurant.getDailyMenuEndTime());
            startActivity(intent);

            trackMenuEvent("daily_menu", -1);
            trackTapEvent("opened_daily_menu", trackingSource);
            trackConversion("DailyMenuViewed");
        }
    }

    private void openRestaurantReviews() {
        Intent intent = new Intent(activity, RestaurantReviews.class);
        intent.putExtra("res_id", restaurant.getId());
        intent.putExtra("res_name", restaurant.getName());
        intent.putExtra("rest", restaurant);
        startActivity(intent);
    }

    private void openIndividualReview(int reviewId) {
        startActivity(IndividualReview.createIntent(activity, reviewId, false));
        trackTapEvent("opened_review_detail_page", trackingSource);
    }


    /**
     * Handles the result of a Facebook share. On status 1 the returned flags are stored in
     * preferences. On failure, posting is turned off and the server message is shown, falling back
     * to the no-internet text.
     */
    @Override
    public void handleFacebookResponse(Bundle bundle) {
        ZomatoHelper.logInfo("Rating share FB", "Status in FB response is " + bundle.getInt("status"));
        if (bundle.getInt("status") == 1) {

            SharedPreferences.Editor editor = preferences.edit();
            if (bundle.containsKey("facebookConnectFlag")) {
                // The flags arrive as strings, and only "1" counts as true.
                isSpotlightShown = bundle.getString("facebookConnectFlag").equals("1");
                editor.putBoolean("facebook_connect_flag", isSpotlightShown);

            }
            if (bundle.containsKey("postToFacebookFlag")) {
                postToFacebook = bundle.getString("postToFacebookFlag").equals("1");
                // Post permission is only ever set to true here, never cleared. A "0" flag turns
                // off posting but leaves the stored permission as it was.
                if(postToFacebook){
                    canPostToFacebook=true;
                    editor.putBoolean("facebook_post_permission",canPostToFacebook);
                }
                editor.putBoolean("post_to_facebook_flag", postToFacebook);

            }
            editor.commit();
        } else {
            postToFacebook = false;
            if (bundle.getString("message") != null) {
                Toast.makeText(activity.getApplicationContext(), bundle.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void trackPageEvent(String action) {
        AnalyticsTracker.sendEvent(activity, "RestaurantPage", action, "");
    }

    @Override
    public void onPressStart(View view, int key) {
    }

    @Override
    public void onPressRelease(View view, int key) {
    }

    @Override
    public void onPressComplete(View view, int key) {

    }

    /**
     * Flips the save icon and text between the grey "save" state and the red "saved" state. Only
     * the exact grey text colour counts as unsaved; any other colour switches to grey.
     */
    private void toggleSavedOffer(View v) {
        final IconFont saveicon = (IconFont) v.findViewById(R.id.offer_save_icon);
        final ZTextView saveText = (ZTextView) v.findViewById(R.id.save_text);

        if(saveicon.getCurrentTextColor() == ResourceUtils.getColor(R.color.color_text_grey)) {
            saveicon.setTextColor(ResourceUtils.getColor(R.color.color_red));
            saveText.setText(ResourceUtils.getString(R.string.saved_offer));
            saveText.setTextColor(ResourceUtils.getColor(R.color.color_red));
        } else {
            saveicon.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
            saveText.setText(ResourceUtils.getString(R.string.save));
            saveText.setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
        }
    }

    /**
     * Marks the request as user initiated so later location failures show a toast. The check
     * starts only when the location mode is not 6 and booking is not already enabled. Nothing
     * happens after the fragment is destroyed.
     */
    private void requestDeviceLocation() {
        if (!destroyed) {
            isLocationRequested = true;
            app.locationListener.userRequested = true;

            if (app.locationMode != 6 &&
                    !isBookingEnabled) {
                app.startLocationCheck(activity);
                Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.detecting_location), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows Uber booking at most once: isBookingEnabled is set before the call, so later location
     * updates skip it. It runs only when the restaurant city has Uber and matches the app's
     * current city. A RejectedExecutionException from scheduling is logged instead of crashing the
     * callback.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!destroyed && restaurantData != null && restaurantData.hasUber() &&
                app != null && restaurantData.getId() == app.currentCityId && !isBookingEnabled) {
            isBookingEnabled = true;
            try {
                showUberBooking();
            } catch (RejectedExecutionException e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onLocationStart() {

    }

    @Override
    public void onLocationTimeout() {
        showLocationError();
    }

    @Override
    public void onLocationStop() {

    }

    @Override
    public void onLocationPaused() {

    }

    @Override
    public void onLocationUnavailable() {
        showLocationError();
    }

    @Override
    public void onLocationDenied() {
        showLocationError();

    }

    @Override
    public void onLocationResumed() {

    }

    /**
     * Errors are shown only for a user-started request, when hasLocationError is set and the
     * fragment is still alive. This keeps timeouts from background checks silent.
     */
    private void showLocationError() {
        if (!destroyed && hasLocationError && isLocationRequested) {
            Toast.makeText(activity.getApplicationContext(), ResourceUtils.getString(R.string.could_not_detect_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the table booking entry in several analytics channels. The selection label has the
     * form "res_page/<name>/<id>".
     */
    private void openTableBooking() {
        BookingManager.startTracking(getActivity(), restaurant, "restaurantPage");
        final String param = "res_page/" + restaurant.getName() + "/" + restaurant.getId();
        AnalyticsTracker.sendEvent(getActivity(), "BookTableAndroid", "SelectBooking", param);
        AnalyticsHelper.trackTableResEntry(activity.getApplicationContext(), restaurant, "restaurantPage", "restaurant page");
        trackTapEvent("opened_table_reservation_page", trackingSource);
        trackConversion("TRFlowEntered");
    }

    /**
     * Rebuilds the upcoming bookings list. The last row hides its separator. Each row's click uses
     * the captured position to open that booking's summary.
     */
    private void populateOpenTables() {

        final LinearLayout parentContainer = (LinearLayout) rootView.findViewById(R.id.open_table_container);
        final ArrayList<BookingDetails> bookings = restaurant.getUpcomingBookingDetails();

        parentContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.open_table_separator).setVisibility(View.VISIBLE);

        // Removes children from the end down to index 1 and keeps index 0, so the container's
        // first child (its header) survives each repopulation. Counting down keeps the remaining
        // indices valid while views are removed.
        for (int i = parentContainer.getChildCount() - 1; i > 0; i--) {
            parentContainer.removeViewAt(i);
        }

        for (int i = 0; i < bookings.size(); i++) {
            View openTable = inflater.inflate(R.layout.res_page_booking_list_item, null);

            final ZTextView time = (ZTextView) openTable.findViewById(R.id.tv_booking_date_time);
            final ZTextView status = (ZTextView) openTable.findViewById(R.id.tv_booking_status);

            final ZSeparator separator = (ZSeparator) openTable.findViewById(R.id.separator);
            final BookingDetails details = bookings.get(i);
            String timeStr = details.getBookingTime();
            try {
                // Booking times are expected as "yyyy-MM-dd HH:mm:ss". On a parse failure the row
                // keeps its default time text, and the error is only logged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(timeStr);
                String day = DateUtils2.formatDate("EEE d MMM", date);
                String timeFormatted = DateUtils2.formatDate("hh:mm a", date);
                // Picks the singular string for a party of one and the plural otherwise, for
                // example "Sat 4 May, 2 guests, 07:30 PM".
                time.setText(day + ", " + (details.getPartySize() == 1 ? ResourceUtils.getString(R.string.guest,
                        details.getPartySize()) : ResourceUtils.getString(R.string.guests, details.getPartySize())) + ", "
                        + timeFormatted);
            } catch (ParseException e) {
                CrashReporter.logException(e);
            }

            status.setText(details.getStatus());

            // The status colour comes from the server as a colour string. An unparseable or
            // missing value is logged and leaves the default colour.
            try {
                status.setCustomColor(Color.parseColor(details.getStatusColor()));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            if (i == bookings.size() - 1) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }

            final int position = i;
            openTable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingManager.openBookingSummary(activity,
                            String.valueOf(bookings.get(position).getOrderId()),
                            bookings.get(position).getBookingSource(),
                            "restaurantPage");
                }
            });

            parentContainer.addView(openTable);
        }
    }

    /**
     * The medio text is shown only while a refresh is pending. Confirmation tables get the grey
     * info text; other tables get the custom booking colour.
     */
    public void setMedioText(ZTextView medioTextView, boolean isConfirmationTable) {
        if (hasPendingRefresh) {
            if (isConfirmationTable) {
                medioTextView.setColorType(ZTextView.TextColor.GREY);
                medioTextView.setText(ResourceUtils.getString(R.string.medio_confirmation_info));
            } else {
                medioTextView.setColorType(ZTextView.TextColor.CUSTOM);
                medioTextView.setCustomColor(ResourceUtils.getColor(R.color.book_primary_color));
                medioTextView.setText(ResourceUtils.getString(R.string.mezzo_confirmation_info));
            }
            medioTextView.setVisibility(View.VISIBLE);
        } else {
            medioTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a local receiver for "BookingReceiver" broadcasts. Each broadcast refetches
     * upcoming bookings and shows or hides the bookings section.
     */
    private void registerBookingReceiver() {
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                BookingManager.fetchUpcomingBookings(restaurant.getId(), new BookingManager.BookingsCallback() {
                    @Override
                    public void onBookingsLoaded(ArrayList<BookingDetails> bookings) {
                        // The fetch is asynchronous, so its result is dropped if the activity has
                        // finished by the time it arrives. This avoids touching views of a dead
                        // page.
                        if (DeviceUtils.isActivityFinishedAndDestroyed(activity)) {
                            return;
                        }

                        if (bookings != null && !bookings.isEmpty()) {
                            restaurant.setUpcomingBookings(bookings);
                            rootView.findViewById(R.id.open_table_container).setVisibility(View.VISIBLE);
                            populateOpenTables();
                        } else {
                            rootView.findViewById(R.id.open_table_container).setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(connectivityReceiver, new
                IntentFilter("BookingReceiver"));
    }

    /**
     * Adds one view per Ramadan tab, with its subtabs nested inside. Padding is screenWidth / 40,
     * for example 27px on a 1080px-wide screen. Empty titles, subtitles, timings and descriptions
     * are hidden rather than shown blank.
     */
    private void populateRamadanTimings() {
        if (restaurant != null) {
            if (restaurant.getRamadanInfo() != null) {
                if (restaurant.getRamadanInfo() != null && restaurant.getRamadanInfo().size() > 0) {
                    rootView.findViewById(R.id.ramadan_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ramadan_seperator).setVisibility(View.VISIBLE);
                    LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ramadan_data_container);
                    container.setPadding(screenWidth / 40, 0, screenWidth / 40, screenWidth / 40);
                    rootView.findViewById(R.id.ramadan_disclaimer).setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
                    for (MenuTab menuTab : restaurant.getRamadanInfo()) {
                        View itemView = inflater.inflate(R.layout.ramadan_tab_view, null);
                        LinearLayout subtabLayout = (LinearLayout) itemView.findViewById(R.id.ramadan_subtab_container);
                        itemView.setPadding(0, screenWidth / 40, 0, 0);
                        if (menuTab.getTitle() != null && menuTab.getTitle().length() > 0) {
                            ((TextView) itemView.findViewById(R.id.ramadan_title)).setText(menuTab.getTitle());
                        } else {
                            itemView.findViewById(R.id.ramadan_title).setVisibility(View.GONE);
                        }
                        if (menuTab.getSubtabs() != null && menuTab.getSubtabs().size() > 0) {
                            for (MenuSubtab subtab : menuTab.getSubtabs()) {
                                View subItemView = inflater.inflate(R.layout.ramadan_subtab_view, null);
                                // Top padding separates subtabs only when a tab has more than one
                                // subtab.
                                if (menuTab.getSubtabs().size() > 1) {
                                    subItemView.setPadding(0, screenWidth / 40, 0, 0);
                                }
                                if (subtab.getSubtitle() != null && subtab.getSubtitle().length() > 0) {
                                    ((TextView) subItemView.findViewById(R.id.ramadan_subtitle)).setText(subtab.getSubtitle());
                                } else {
                                    subItemView.findViewById(R.id.ramadan_subtitle).setVisibility(View.GONE);
                                }
                                if (subtab.getTimingText() != null && subtab.getTimingText().length() > 0) {
                                    ((TextView) subItemView.findViewById(R.id.ramadan_timing)).setText(subtab.getTimingText());
                                } else {
                                    subItemView.findViewById(R.id.ramadan_timing).setVisibility(View.GONE);
                                }
                                if (menuTab.getPrice() != null && menuTab.getPrice().length() > 0) {
                                    String price = "";
                                    try {
                                        // Numeric prices are shown only when positive. If parsing
                                        // fails, the raw text is kept and the exception is logged
                                        // rather than rethrown.
                                        if (Integer.parseInt(menuTab.getPrice()) > 0) {
                                            price = menuTab.getPrice();
                                        }
                                    } catch (Exception e) {
                                        price = menuTab.getPrice();
                                        CrashReporter.logException(e);
                                    }
                                    // Only prices longer than one character are shown. A numeric
                                    // price that is zero or negative leaves price empty, so it is
                                    // hidden. A non-numeric price such as "Free" is shown as it
                                    // stands. A single character such as "5" is also hidden.
                                    if (price.length() > 1) {
                                        String currency = "";
                                        if (restaurant != null) {
                                            currency = restaurant.getCurrency();
                                        }
                                        // Currency goes after the price when the restaurant uses a
                                        // currency suffix, for example "500 AED", and before it
                                        // otherwise.
                                        if (restaurant.isCurrencySuffix()) {
                                            ((TextView) subItemView.findViewById(R.id.ramadan_price)).setText(ResourceUtils.getString(R.string.cost_per_person, price + " " + currency));
                                        } else {
                                            ((TextView) subItemView.findViewById(R.id.ramadan_price)).setText(ResourceUtils.getString(R.string.cost_per_person, currency + " " + price));
                                        }
                                    } else {
                                        subItemView.findViewById(R.id.ramadan_price).setVisibility(View.GONE);
                                    }
                                } else {
                                    subItemView.findViewById(R.id.ramadan_price).setVisibility(View.GONE);
                                }
                                subtabLayout.addView(subItemView);
                            }
                        }
                        if (menuTab.getDescription() != null && menuTab.getDescription().length() > 0) {
                            ((TextView) itemView.findViewById(R.id.ramadan_description)).setText(menuTab.getDescription());
                        } else {
                            itemView.findViewById(R.id.ramadan_description).setVisibility(View.GONE);
                        }
                        container.addView(itemView);
                    }
                }
            }
        }
    }

}
