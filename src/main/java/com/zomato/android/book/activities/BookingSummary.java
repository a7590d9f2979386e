/*
 * Shows one table booking's details and lets the user modify, cancel, share, rebook, call, email
 * support about it or see a ride estimate to the restaurant. The booking comes either from a
 * serialized add-booking response in the launch intent or from a details request by order id. Both
 * paths store it in bookingDetails and render it through populateViews, which most later actions
 * read. When the server sets continuePolling to 1, a Timer runs one-shot status polls that merge
 * fresh status fields into bookingDetails, re-render and reschedule themselves. Fetched details
 * also start a single location fix that requests ride options when the user is within 160 km, and
 * onDestroy stops both the location updates and the timer.
 */
package com.zomato.android.book.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.zomato.android.book.R;
import com.zomato.android.book.availability.BookingConfirmationDialog;
import com.zomato.android.book.dialogs.Dialogs;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.BookingHistory;
import com.zomato.android.book.models.CancelBookingResponse;
import com.zomato.android.book.models.Mapping;
import com.zomato.android.book.requests.BookingDetailsRequest;
import com.zomato.android.book.requests.BookingStatusTask;
import com.zomato.android.book.uber.UberRide;
import com.zomato.android.book.uber.UberRideFetcher;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.BookingActions;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.listeners.ClickListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.location.DeviceUtils;
import com.zomato.model.Restaurant2;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LocationListener so the activity itself receives the location fix requested in
 * startLocationUpdates.
 */
public class BookingSummary extends ZBaseBackActivity implements LocationListener {

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult; modify and cancel
     * share one branch that closes this screen on RESULT_OK.
     */
    private static final int REQUEST_MODIFY_BOOKING = 3456;
    private static final int REQUEST_CANCEL_BOOKING = 100;
    private static final int REQUEST_EMAIL_PERMISSION = 5;
    private static final int REQUEST_EMAIL_SELECTOR = 124;
    /**
     * The booking being shown; every render, poll merge and cancel result reads or replaces this
     * object, so most methods assume it is non-null once populateViews has run.
     */
    BookingDetails bookingDetails;
    /**
     * Used both as the email recipient and as the substring to bold inside the feedback text.
     */
    private static final String EMAIL = "bookings@support.example";
    String bookingId;
    ResultCallback2 cancelCallback;
    ResultCallback2 detailsCallback;
    /**
     * Set from the "from_tr" extra; when true, back presses go to the application's
     * BackPressHandler instead of the default behaviour.
     */
    boolean fromTr = false;
    private final String title = "Booking Details";
    Restaurant2 restaurant;
    private String shareText;
    private AddBookingResponse addBookingResponse;
    private ArrayList<UberRide> uberRides;
    private LocationManager locationManager;
    private String socialShareText;
    private BackPressHandler backPressHandler;
    /**
     * True while a poll chain is active; the details callback skips the full-screen loader while
     * it is set.
     */
    private boolean isPolling = false;
    /**
     * Created lazily on the first scheduled poll and reused for later ones; set back to null when
     * polling stops or the activity is destroyed, because a cancelled Timer cannot take new tasks.
     */
    private Timer pollingTimer = null;
    /**
     * Passed to the details request as the booking type; stays empty on the add-booking path.
     */
    private String bookingSource = "";
    private TimerTask pollingTask = null;
    /**
     * Action-bar close icon; empty unless the screen was opened from add-booking, where it becomes
     * the cross icon.
     */
    private String closeIcon = "";
    /**
     * Argument keys under which BookingConfirmationDialog receives the status text and its
     * description.
     */
    private final String statusKey = "bookingStatus";
    private final String descriptionKey = "bookingDescription";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.log("bookTable", "Booking summary on create");
        // The layout must be set before handleIntentExtras, since the add-booking path renders
        // views synchronously through findViewById.
        setContentView(R.layout.activity_booking_summary);
        handleIntentExtras();
        // cancelCallback is only used from click handlers and retries, so creating it after
        // handleIntentExtras is early enough.
        initCancelCallback();
        setupClickListeners();
        //Cache the context
        backPressHandler = (BackPressHandler) getApplicationContext();
    }

    /**
     * Shows the confirmation dialog with the current status and description; an
     * IllegalStateException from the fragment transaction, as raised when the activity state is
     * already saved, is reported instead of crashing the screen.
     */
    private void showStatusDialog() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                BookingConfirmationDialog fragment = new BookingConfirmationDialog();
                Bundle args = new Bundle();
                args.putString(statusKey, bookingDetails.getStatus());
                args.putString(descriptionKey, bookingDetails.getStatusDescription());
                fragment.setArguments(args);
                fragment.show(fm, BookingConfirmationDialog.class.getSimpleName());
            }
        } catch (IllegalStateException e) {
            CrashReporter.logException(e);
        }
    }

    private void initCancelCallback() {
        // Receives the result of the cancel request that BookingActions.confirmCancelBooking
        // starts after the user confirms.
        cancelCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                showLoader();
            }

            @Override
            public void onSuccess(Object argument) {

                // Results arriving after the screen is no longer visible are dropped, so nothing
                // touches the views of a hidden or finishing activity.
                if (UiHelper.isActivityVisible(BookingSummary.this)) {
                    CancelBookingResponse cancelBookingResponse = (CancelBookingResponse) argument;
                    final String status = cancelBookingResponse.getStatus();
                    final String message = cancelBookingResponse.getMessage();
                    // A null status leaves both loaders showing and changes nothing else.
                    if (status != null) {
                        hideLoader();
                        hideInnerLoader();

                        // Any status other than exactly "success" shows the server message with a
                        // single OK button and leaves the booking unchanged.
                        if (!status.equals("success")) {
                            Dialogs.showConfirmDialog(BookingSummary.this, message, getResources().getString(R.string.ok), null);

                        } else {
                            // On success the response's details replace the current booking and
                            // are re-rendered; with no details in the response nothing is
                            // refreshed or broadcast.
                            if (cancelBookingResponse.getBookingDetails() != null) {
                                bookingDetails = cancelBookingResponse.getBookingDetails();
                                populateViews();
                                // The local "BookingReceiver" broadcast lets other screens
                                // refresh, and RESULT_OK tells the caller the booking changed.
                                LocalBroadcastManager.getInstance(BookingSummary.this).sendBroadcast(new Intent("BookingReceiver"));
                                BookingSummary.this.setResult(RESULT_OK);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failure shows the no-content view with a retry that restarts the whole cancel
                // flow, confirmation included; the view type depends only on whether the device is
                // online at that moment.
                final NoContentView noContentView = (NoContentView) findViewById(R.id.no_content);
                if (!(NetworkUtils.isNetworkConnected(BookingSummary.this))) {
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelBooking();
                            noContentView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                    noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelBooking();
                            noContentView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        };
    }

    private void setupClickListeners() {
        // Modify asks for confirmation first; only the positive button tracks the event and hands
        // the restaurant and booking to BookingActions.modifyBooking.
        findViewById(R.id.modify_booking_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ZCustomDialog.Builder(BookingSummary.this)
                                .setTitleRes(R.string.modify_booking)
                                .setMessageRes(R.string.modify_confirmation)
                                .setPositiveButtonRes(R.string.yes)
                                .setNegativeButtonRes(R.string.no)
                                .setButtonListener(new ZCustomDialog.ButtonListener() {
                                    @Override
                                    public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                        dialog.dismiss();
                                        AnalyticsHelper.trackTableResWithCategory(getBaseContext(), restaurant, "modifyBooking", bookingId, "Booking Details");
                                        AppInfo.log("bookTable", "Modify booking clicked");
                                        BookingActions.modifyBooking(BookingSummary.this, restaurant, bookingDetails);

                                    }

                                    @Override
                                    public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).create();

                    }
                }
        );

        // Cancel shows no dialog here; cancelBooking leaves confirmation to BookingActions.
        findViewById(R.id.cancel_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelBooking();
                    }
                }
        );
    }

    private void cancelBooking() {
        // Needs restaurant non-null, which populateViews and the add-booking path set from the
        // booking.
        AnalyticsHelper.trackTableResWithCategory(getBaseContext(), restaurant, "cancelBooking", bookingId, "Booking Details");
        // The restaurant's medio-support flag is forwarded together with the callback that
        // receives the result.
        BookingActions.confirmCancelBooking(this, cancelCallback, bookingId, restaurant.isMedioSupport());
    }

    private void fetchBookingDetails() {
        // Builds and submits the details request; its result lands in detailsCallback, so
        // initDetailsCallback must have run first or the listener is null.
        BookingDetailsRequest bookingDetailsRequest = new BookingDetailsRequest();
        bookingDetailsRequest.setBookingId(bookingId);
        bookingDetailsRequest.setBookingType(bookingSource);
        bookingDetailsRequest.setListener(detailsCallback);
        bookingDetailsRequest.submit();
    }

    private void initDetailsCallback() {
        detailsCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                // Keeps the full-screen loader off while a poll chain is active.
                if (!isPolling) {
                    showLoader();
                }
            }

            @Override
            public void onSuccess(Object object) {
                // On a BookingDetails result the screen is rendered, a location fix is requested
                // and the polling chain starts or stops by the server flag; other result types are
                // ignored after hiding the loader.
                hideLoader();
                if (object instanceof BookingDetails) {
                    bookingDetails = (BookingDetails) object;
                    populateViews();
                    startLocationUpdates();
                    schedulePolling();
                }
            }

            @Override
            public void onFailure() {
                hideLoader();
                // Same retry pattern as the cancel failure, but the retry refetches details; the
                // view type is chosen after the listener is attached.
                final NoContentView noContentView = (NoContentView) findViewById(R.id.no_content);
                noContentView.setVisibility(View.VISIBLE);
                noContentView.setOnRefreshClickListener(new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchBookingDetails();
                        noContentView.setVisibility(View.INVISIBLE);
                    }
                });
                if (NetworkUtils.isNetworkConnected(BookingSummary.this)) {
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                } else {
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                }
            }
        };
    }

    /**
     * Only continuePolling equal to 1 keeps polling; any other value stops the timer and clears
     * the task.
     */
    private void schedulePolling() {
        if (bookingDetails.getContinuePolling() == 1) {
            isPolling = true;
            // A new one-shot task is built each time because a TimerTask that has already been
            // scheduled cannot be scheduled again.
            pollingTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the main thread.
                    pollBookingStatus();
                }
            };
            if (pollingTimer == null) {
                pollingTimer = new Timer();
            }
            // The frequency is treated as seconds and converted to milliseconds, e.g. 5 gives a
            // 5000 ms delay; the long literal keeps large values from overflowing int.
            pollingTimer.schedule(pollingTask, bookingDetails.getPollingFrequency() * 1000L);
        } else {
            isPolling = false;
            // cancel stops the timer thread and purge drops cancelled tasks; nulling the field
            // makes the next poll create a fresh Timer.
            if (pollingTimer != null) {
                pollingTimer.cancel();
                pollingTimer.purge();
                pollingTimer = null;
            }
            if (pollingTask != null) {
                pollingTask = null;
            }
        }
    }

    /**
     * Fetches the latest booking history for this order and merges only status-related fields into
     * the current booking, keeping the rest, such as diner and restaurant data.
     */
    private void pollBookingStatus() {
        BookingStatusTask bookingStatusTask = new BookingStatusTask() {
            @Override
            protected void onStatusLoaded(BookingHistory result) {
                // Skips the update when the screen is not visible or the result holds no bookings;
                // schedulePolling is then not called, so the chain ends there.
                if (UiHelper.isActivityVisible(BookingSummary.this) && (result != null) && (result.getBookings() != null)
                        && (!result.getBookings().isEmpty())) {
                    // Only the first booking in the result is used.
                    BookingDetails details = result.getBookings().get(0);
                    bookingDetails.setStatus(details.getStatus());
                    bookingDetails.setStatusColor(details.getStatusColor());
                    bookingDetails.setStatusDescription(details.getStatusDescription());
                    bookingDetails.setContinuePolling(details.getContinuePolling());
                    bookingDetails.setPollingFrequency(details.getPollingFrequency());
                    bookingDetails.setModifiable(details.getModifiable());
                    bookingDetails.setModifiedFlag(details.getModifiedFlag());
                    bookingDetails.setPastBookingFlag(details.getPastBookingFlag());
                    bookingDetails.setCancellable(details.getCancellable());
                    populateViews();
                    // Rescheduling after each merge keeps polling going; the merged
                    // continuePolling and frequency decide whether and when the next poll runs.
                    schedulePolling();
                }
            }
        };
        // The order id comes from the intent or from the add-booking response.
        bookingStatusTask.fetchStatus(bookingId);
    }

    /**
     * Renders every section from bookingDetails and is called repeatedly (after fetch, cancel and
     * each poll), so most sections set their visibility both ways. Nothing is rendered when the
     * booking has no restaurant.
     */
    private void populateViews() {
        // Also refreshes the restaurant field that cancel, tracking and sharing read.
        restaurant = bookingDetails.getRestaurant();
        if(restaurant!=null) {
            RestaurantSnippet resSnippet = (RestaurantSnippet) findViewById(R.id.res_snippet);
            resSnippet.setRestaurant(restaurant);
            // Tapping the restaurant card opens the URL built from its id, unless that URL is
            // blank.
            resSnippet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (restaurant != null) {
                        String url = AppInfo.buildRestaurantUrl(restaurant.getId());
                        if (!TextUtils2.isNullOrBlank(url)) {
                            DeviceUtils.openUrl(BookingSummary.this, url);
                        }
                    }
                }
            });

            final LinearLayout bookingType = (LinearLayout) findViewById(R.id.layout_booking_type);
            Mapping mapping = bookingDetails.getMapping();
            // The booking type section appears only when the mapping and its label are non-null.
            if (mapping != null && mapping.getLabel() != null) {
                bookingType.setVisibility(View.VISIBLE);
                ((ZSectionHeader) findViewById(R.id.tv_booking_type_header)).setZSectionHeaderTitleText(mapping.getLabel());
                ((ZTextView) findViewById(R.id.tv_booking_type)).setText(mapping.getOptionLabel());
            } else {
                bookingType.setVisibility(View.GONE);
            }

            LinearLayout deals = (LinearLayout) findViewById(R.id.layout_deals);
            // A deal id of null or "0" hides the whole deal section.
            if (bookingDetails.getDealId() != null && !bookingDetails.getDealId().equals("0")) {
                deals.setVisibility(View.VISIBLE);
                // When restaurant.isDimmiRes() is true the header uses the dimmi_special string
                // and the deal notice is hidden.
                if (restaurant.isDimmiRes()) {
                    ((ZSectionHeader) findViewById(R.id.tv_deal_header)).setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.dimmi_special));
                    findViewById(R.id.tv_deal_notice).setVisibility(View.GONE);
                }
                ZTextView tvDealTitle = ((ZTextView) findViewById(R.id.tv_deal_title));
                String dealTitle = bookingDetails.getDealTitle();
                if (dealTitle != null) {
                    tvDealTitle.setText(dealTitle);
                }
                ZTextView tvDealDescription = ((ZTextView) findViewById(R.id.tv_deal_description));
                String dealDescription = bookingDetails.getDealDescription();
                final IconFont dealInfo = (IconFont) findViewById(R.id.icon_info);
                // Only an empty description hides it and the info icon and pads the title instead;
                // a null description takes the else branch with the icon shown.
                if (dealDescription != null && dealDescription.isEmpty()) {
                    tvDealTitle.setPadding(0, getResources().getDimensionPixelOffset(R.dimen
                            .padding_medium), 0, getResources().getDimensionPixelOffset(R
                            .dimen.padding_medium));
                    tvDealDescription.setVisibility(View.GONE);
                    dealInfo.setVisibility(View.GONE);
                } else {
                    tvDealDescription.setText(dealDescription);
                    dealInfo.setVisibility(View.VISIBLE);
                    // The info icon opens a showcase dialog with the deal title, description and
                    // an OK action in red.
                    final ShowcaseConfig config = new ShowcaseConfig();
                    config.setTitle(dealTitle);
                    config.setDescription(dealDescription);
                    config.setAction1Text(getResources().getString(R.string.ok));
                    config.setAction1Color(getResources().getColor(R.color.color_red));
                    dealInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Dialog dialog = ShowcaseDialog.show(BookingSummary.this, null, config);
                            // Skips showing the dialog once the activity is finishing.
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
            } else {
                deals.setVisibility(View.GONE);
            }

            ZTextView bookingStatus = (ZTextView) findViewById(R.id.booking_status_text);
            // A null status leaves whatever text the view already had.
            if (bookingDetails.getStatus() != null) {
                bookingStatus.setText(bookingDetails.getStatus());
            }
            // The color string must be in a form Color.parseColor accepts, such as #RRGGBB, or it
            // throws IllegalArgumentException.
            if (bookingDetails.getStatusColor() != null) {
                bookingStatus.setCustomColor(Color.parseColor(bookingDetails.getStatusColor()));
            }

            ZTextView bookingStatusDescription = (ZTextView) findViewById(R.id.booking_status_description);
            // Once hidden here, the description is not made visible again by a later render.
            if (bookingDetails.getStatusDescription() == null || bookingDetails.getStatusDescription().isEmpty()) {
                bookingStatusDescription.setVisibility(View.GONE);
            } else {
                bookingStatusDescription.setText(bookingDetails.getStatusDescription());
            }

            ZTextView bookingDate = (ZTextView) findViewById(R.id.booking_date_text);
            // The booking time is parsed with the server pattern, then formatted twice: a short
            // weekday, day and month date, and a 12-hour time.
            Date d = DateUtils2.parseDate("yyyy-MM-dd HH:mm:ss", bookingDetails.getBookingTime());
            String dateTxt = DateUtils2.formatDate("EEE d MMM", d);
            String timeTxt = DateUtils2.formatDate("h:mm a", d);
            String partySize = "";
            // A party size of 1 uses the singular string and larger sizes the plural; 0 leaves it
            // empty, so the line becomes the date, ", , " and the time.
            if (bookingDetails.getPartySize() != 0) {
                if (bookingDetails.getPartySize() == 1) {
                    partySize = getResources().getString(R.string.guest, bookingDetails.getPartySize());
                } else {
                    partySize = getResources().getString(R.string.guests, bookingDetails.getPartySize());
                }
            }
            bookingDate.setText(dateTxt + ", " + partySize + ", " + timeTxt);
            //Toggle views based on server side flags
            if (bookingDetails.getModifiable() == 0 && bookingDetails.getCancellable() == 0) {
                findViewById(R.id.modify_separator2).setVisibility(View.GONE);
                findViewById(R.id.modify_booking_container).setVisibility(View.GONE);
                findViewById(R.id.cancel_container).setVisibility(View.GONE);
                findViewById(R.id.layout_booking_state_note).setVisibility(View.GONE);
            }

            if (bookingDetails.getModifiable() == 1) {
                findViewById(R.id.modify_separator2).setVisibility(View.VISIBLE);
                findViewById(R.id.modify_booking_container).setVisibility(View.VISIBLE);
            }

            if (bookingDetails.getCancellable() == 1) {
                findViewById(R.id.cancel_container).setVisibility(View.VISIBLE);
            }

            // Past bookings never show the state note.
            if (bookingDetails.getPastBookingFlag() == 1) {
                findViewById(R.id.layout_booking_state_note).setVisibility(View.GONE);
            }

            // Two share texts: the plain one also carries the provider confirmation id, and each
            // ends with the restaurant link built from its id.
            shareText = getResources().getString(R.string.simple_share, bookingDetails.getPartySize(), restaurant.getName(), dateTxt, timeTxt, bookingDetails.getBookingProviderConfirmationId());
            shareText += "http://links.example/r/" + restaurant.getId();
            socialShareText = getResources().getString(R.string.social_share, bookingDetails.getPartySize(), restaurant.getName(), dateTxt, timeTxt);
            socialShareText += "http://links.example/r/" + restaurant.getId();

            // Medio-support restaurants with a non-empty inbound phone get a call button; every
            // other booking gets the tappable support email line instead.
            if (restaurant.isMedioSupport() && bookingDetails.getInboundPhone() != null && !bookingDetails.getInboundPhone().isEmpty()) {
                LinearLayout callZomato = (LinearLayout) findViewById(R.id.layout_call_zomato);
                callZomato.setVisibility(View.VISIBLE);

                if ((bookingDetails.getZomatoTimimgs() != null) && !bookingDetails.getZomatoTimimgs().isEmpty()) {
                    ((ZTextView) findViewById(R.id.tv_zomato_timings)).setText(bookingDetails.getZomatoTimimgs());
                    findViewById(R.id.tv_zomato_timings).setVisibility(View.VISIBLE);
                }

                callZomato.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the dialer with the number prefilled; the DIAL action needs no
                        // call permission.
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bookingDetails.getInboundPhone()));
                        startActivity(intent);
                    }
                });
            } else {
                ZTextView feedBackDetails = (ZTextView) findViewById(R.id.tv_feedback_details);
                feedBackDetails.setVisibility(View.VISIBLE);
                String feedback = getString(R.string.feedback_details, EMAIL);
                // The bold span covers exactly where the address sits inside the formatted
                // feedback string.
                int index1 = feedback.indexOf(EMAIL);
                int index2 = index1 + EMAIL.length();
                Spannable spannable = new SpannableString(feedback);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index1, index2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // BufferType.SPANNABLE keeps the bold span attached to the displayed text.
                feedBackDetails.setText(spannable, TextView.BufferType.SPANNABLE);
                feedBackDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sendEmail runs here only when requestStoragePermission returns true;
                        // results for REQUEST_EMAIL_PERMISSION also lead to sendEmail in
                        // onRequestPermissionsResult.
                        if (PermissionHelper.requestStoragePermission(BookingSummary.this)) {
                            sendEmail(EMAIL);
                        }
                    }

                });
            }

            //Set restaurant phone number
            if (restaurant.getPhone() != null && !restaurant.getPhone().isEmpty()) {
                ZSectionHeader sectionHeader = (ZSectionHeader) findViewById(R.id.call_restaurant);
                sectionHeader.setVisibility(View.VISIBLE);
                sectionHeader.setZSectionHeaderTitleText(ResourceUtils.getString3(R.string.call_restaurant, restaurant.getName()));
                // The phone field holds several numbers separated by ": ", e.g. "111: 222" gives
                // two rows.
                final String[] phoneList = restaurant.getPhone().split(": ");

                LinearLayout phoneDialog = (LinearLayout) findViewById(R.id.layout_res_phone);
                phoneDialog.setVisibility(View.VISIBLE);
                // Rows are cleared first so repeated renders do not duplicate numbers.
                phoneDialog.removeAllViews();
                View phoneListItem;
                for (int i = 0; i < phoneList.length; i++) {
                    // Inflated against the parent for its layout params but not attached; addView
                    // below attaches it.
                    phoneListItem = LayoutInflater.from(this).inflate(R.layout.restaurant_phone_list_item, phoneDialog, false);

                    ZTextView phoneTxt = (ZTextView) phoneListItem.findViewById(R.id.tv_phone);
                    phoneTxt.setText(phoneList[i]);
                    // Copied to an effectively final local so each row's listener dials its own
                    // number.
                    final int finalI = i;
                    phoneListItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("android.intent.action.DIAL", Uri
                                    .parse("tel:" + phoneList[finalI]));
                            startActivity(intent);
                        }
                    });
                    // The last row drops its separator and takes side padding on the left, top and
                    // bottom.
                    if (i == phoneList.length - 1) {
                        ZSeparator separator = (ZSeparator) phoneListItem.findViewById(R.id.separator);
                        separator.setVisibility(View.GONE);
                        phoneListItem.setPadding(getResources().getDimensionPixelOffset(R
                                .dimen.padding_side), getResources().getDimensionPixelOffset(R
                                .dimen.padding_side), 0, getResources().getDimensionPixelOffset(R
                                .dimen.padding_side));
                    }
                    phoneDialog.addView(phoneListItem);
                }
            }

            //Set restaurant address
            ZTextView address = (ZTextView) findViewById(R.id.address);
            address.setText(restaurant.getAddress());
            findViewById(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the address acts only when the session has a tracking callback, and
                    // the event is tracked only in that case.
                    BookingManager.TrackingCallback callback = BookingManager.getSession().getTrackingCallback();
                    if (callback != null) {
                        callback.onTracking(BookingSummary.this, restaurant);
                        AnalyticsHelper.trackTableResWithCategory(BookingSummary.this, restaurant, "gotoMap", bookingId, "Booking Details");
                    }
                }
            });

            // Diner details
            ((ZTextView) findViewById(R.id.first_name_text)).setText(bookingDetails.getDinerFirstName() + " " + bookingDetails.getDinerLastName());
            ((ZTextView) findViewById(R.id.diner_phone_number_text)).setText(bookingDetails.getDinerPhone());
            ((ZTextView) findViewById(R.id.email_text)).setText(bookingDetails.getDinerEmail());


            // Badges are built only when at least one of the three flags is 1; otherwise the whole
            // tags container is hidden.
            if (bookingDetails.getIsBirthday() == 1 || bookingDetails.getIsAnniversary() == 1 || bookingDetails.getIsFirsttime() == 1) {
                LinearLayout layoutTags = (LinearLayout) findViewById(R.id.layout_tags);
                // Cleared so re-renders do not stack duplicate badges.
                layoutTags.removeAllViews();

                // Only the birthday badge sets this, so the anniversary and first-visit badges get
                // a left margin only when a birthday badge comes first.
                boolean marginRequired = false;
                if (bookingDetails.getIsBirthday() == 1) {
                    marginRequired = true;
                    ZTextView bdayBadge = createBadgeView(getResources().getString(R.string.birthday));
                    layoutTags.addView(bdayBadge);
                }
                if (bookingDetails.getIsAnniversary() == 1) {
                    ZTextView anniBadge = createBadgeView(getResources().getString(R.string.anniversary));
                    if (marginRequired) {
                        // createBadgeView set LinearLayout params on the badge, so this cast
                        // holds.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) anniBadge.getLayoutParams();
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_medium);
                        anniBadge.setLayoutParams(layoutParams);
                    }
                    layoutTags.addView(anniBadge);
                }
                if (bookingDetails.getIsFirsttime() == 1) {
                    ZTextView firstBadge = createBadgeView(getResources().getString(R.string.first_visit));
                    if (marginRequired) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstBadge.getLayoutParams();
                        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.padding_medium);
                        firstBadge.setLayoutParams(layoutParams);
                    }
                    layoutTags.addView(firstBadge);
                }
            } else {
                findViewById(R.id.tags_container).setVisibility(View.GONE);
            }

            // Notes are shown only when non-null and non-empty.
            String prefs = bookingDetails.getNotes();
            if (prefs != null && !prefs.isEmpty()) {
                findViewById(R.id.personal_preferences_container).setVisibility(View.VISIBLE);
                ((ZTextView) findViewById(R.id.personal_preferences_text)).setText(prefs);
            } else {
                findViewById(R.id.personal_preferences_container).setVisibility(View.GONE);
            }

            // A missing or empty restaurant message hides both the note header and the note.
            if (bookingDetails.getMessageFromRestaurant() != null && !bookingDetails.getMessageFromRestaurant().isEmpty()) {
                ((ZTextView) findViewById(R.id.tv_note)).setText(bookingDetails.getMessageFromRestaurant());
            } else {
                findViewById(R.id.tv_note_header).setVisibility(View.GONE);
                findViewById(R.id.tv_note).setVisibility(View.GONE);
            }
            //Show booking provider details
            showBookingProvider(bookingDetails);

            // Book-again appears when the modified flag is "2" or "4" or the booking is past, and
            // in that case the address container is hidden.
            if ((bookingDetails.getModifiedFlag() != null && (bookingDetails.getModifiedFlag().equals("2") || bookingDetails.getModifiedFlag().equals("4"))) || bookingDetails.getPastBookingFlag() == 1) {
                final ZLoaderButton bookAgain = (ZLoaderButton) findViewById(R.id.btn_book_again);
                bookAgain.setVisibility(View.VISIBLE);
                bookAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Book again
                        BookingManager.initiator = "detailPage";
                        AnalyticsHelper.trackTableResEntry(BookingSummary.this, restaurant, "detailPage", "Booking Details");
                        // RESULT_OK is set before starting the availability check with the
                        // "reserve_again" source.
                        BookingSummary.this.setResult(RESULT_OK);
                        BookingActions.checkAvailability(BookingSummary.this, bookingDetails.getRestaurant(), "reserve_again");
                    }
                });
                findViewById(R.id.layout_address_container).setVisibility(View.GONE);
            }

            // Only a modified flag of "0" gets the full action bar with closeIcon and a share
            // action; every other value, null included, shows just the title.
            if (bookingDetails.getModifiedFlag() != null && bookingDetails.getModifiedFlag().equals("0")) {
                showFullActionBar(closeIcon, null, getString(R.string.title_activity_booking_summary), true, getString(R.string.iconfont_actionbar_share), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiHelper.shareText(BookingSummary.this, socialShareText, shareText);
                        AnalyticsHelper.trackTableResWithCategory(BookingSummary.this, restaurant, "shareBooking", "topMenu", "Booking Details");
                    }
                });
            } else {
                showTitle(getString(R.string.title_activity_booking_summary));
            }
        }
    }

    /**
     * Sends through a chooser, attaching the debug log when one could be written; the subject
     * joins the localized subject, the app version and the session user id.
     */
    private void sendEmail(String to) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.book_email_subject) + " - Android " + ApiClient.getAppVersion() + " " + BookingManager.getSession().getUserId());
        Uri log = createLogFile();
        // When the log file could not be written the email goes out without an attachment.
        if (log != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, log);
        }
        try {
            // If no app can handle the chooser, the exception is swallowed and nothing happens.
            startActivityForResult(Intent.createChooser(emailIntent, getString(R.string.book_send_email)), REQUEST_EMAIL_SELECTOR);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }


    @Nullable
    private Uri createLogFile() {
        Uri log = null;
        try {
            File logFile = File.createTempFile("log", ".txt", getExternalCacheDir());
            FileOutputStream fos = new FileOutputStream(logFile);
            OutputStreamWriter logWriter = new OutputStreamWriter(fos);
            String logInfo = buildDebugInfo();
            logWriter.write(logInfo);
            logWriter.flush();
            logWriter.close();
            log = Uri.fromFile(logFile);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return log;
    }

    /**
     * Builds six labelled lines, each ending in a newline, with labels padded so the colons line
     * up.
     */
    private String buildDebugInfo() {
        final String APP_MSG = "App Version      : " + ApiClient.getAppVersion();
        final String USER_ID_MSG = "User Id          : " + BookingManager.getSession().getUserId();
        final String USER_AGENT = "User Agent       : " + AppInfo.getQueryParams(getApplicationContext()) + AppInfo.baseParams;
        final String DEVICE_INFO = "Device Info      : " + Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL;
        final String APP_IDENTIFIER = "Identifier(uuid) : " + Prefs.getString("app_id", "");
        // Requires bookingDetails to be non-null.
        final String BOOKING_ID = "Booking ID       : " + bookingDetails.getOrderId();
        StringBuilder builder = new StringBuilder();
        return builder.append(APP_MSG).append("\n").append(USER_ID_MSG).append("\n")
                .append(USER_AGENT).append("\n").append(DEVICE_INFO).append("\n")
                .append(APP_IDENTIFIER).append("\n").append(BOOKING_ID).append("\n").toString();
    }

    /**
     * Builds a badge with wrap-content LinearLayout params, regular white text and the result
     * heading color as its badge color.
     */
    private ZTextView createBadgeView(String text) {
        ZTextView badge = new ZTextView(this);
        badge.setTypeFontAndColor(ZTextView.TextViewType.WEEK_BADGE_SMALL,
                ZTextView.FontFace.REGULAR,
                ZTextView.TextColor.WHITE);
        badge.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        badge.setBadgeColor(getResources().getColor(R.color.result_heading_color));
        badge.setText(text);
        return badge;
    }

    /**
     * Shows the powered-by section only for a non-empty provider image url, and swaps which
     * trailing separator is visible in each case.
     */
    private void showBookingProvider(BookingDetails resBundleStrings) {
        final String imageUrl = resBundleStrings.getBookingProviderImage();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            findViewById(R.id.layout_booking_powered).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_booking_powered).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_last).setVisibility(View.GONE);
            findViewById(R.id.view_last).setVisibility(View.GONE);
            final String providerName = resBundleStrings.getBookingProviderName();
            final int showOnLeft = resBundleStrings.getBookingProviderShowImageOnLeft();
            final ZImageView rightImageView = (ZImageView) findViewById(R.id.booking_provider_image_right);
            final ZImageView leftImageView = (ZImageView) findViewById(R.id.booking_provider_image_left);
            // A showOnLeft of 1 puts the logo on the left; any other value uses the right.
            if (showOnLeft == 1) {
                rightImageView.setVisibility(View.GONE);
                ImageLoaderHelper.displayImageWithProgress(leftImageView, null, imageUrl);
            } else {
                leftImageView.setVisibility(View.GONE);
                ImageLoaderHelper.displayImageWithProgress(rightImageView, null, imageUrl);
            }
            final ZTextView providerNameTextView = (ZTextView) findViewById(R.id.booking_provider_text);
            String providerText = getResources().getString(R.string.booking_provider_text);
            // The provider name is formatted into an HTML string and rendered, then located in the
            // rendered text to bold it, so it must appear there verbatim.
            Spanned sp = Html.fromHtml(String.format(providerText, providerName));
            SpannableString styledText = new SpannableString(sp);
            // The index is taken from the rendered text, not from the raw HTML, because tags shift
            // positions.
            final int startIndex = sp.toString().indexOf(providerName);
            styledText.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + providerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            providerNameTextView.setText(styledText);

        } else {
            findViewById(R.id.layout_booking_powered).setVisibility(View.GONE);
            findViewById(R.id.separator_booking_powered).setVisibility(View.GONE);
            findViewById(R.id.separator_last).setVisibility(View.VISIBLE);
            findViewById(R.id.view_last).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The outer loader always brings the inner one with it, while hideLoader hides only the outer
     * one; hideInnerLoader is called separately.
     */
    private void showLoader() {
        findViewById(R.id.booking_summary_loader).setVisibility(View.VISIBLE);
        showInnerLoader();
    }

    private void hideLoader() {
        findViewById(R.id.booking_summary_loader).setVisibility(View.INVISIBLE);
    }

    private void hideInnerLoader() {
        findViewById(R.id.inner_loader).setVisibility(View.GONE);
    }

    private void showInnerLoader() {
        findViewById(R.id.inner_loader).setVisibility(View.VISIBLE);
    }

    /**
     * Two launch modes: source "AddBooking" renders the serialized response immediately; otherwise
     * an "order_id" extra triggers a network fetch. With neither, nothing is rendered.
     */
    private void handleIntentExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("from_tr")) {
                fromTr = extras.getBoolean("from_tr");
            }
            if (extras.getString("source") != null && extras.getString("source").equals("AddBooking")) {
                closeIcon = ResourceUtils.getString4(R.string.iconfont_cross);
                // No fetch happens on this path, so the loader is hidden right away.
                hideLoader();
                if (extras.getSerializable("response") != null) {
                    addBookingResponse = (AddBookingResponse) extras.getSerializable("response");
                    if (addBookingResponse != null && addBookingResponse.getBookingDetails() != null) {
                        bookingDetails = addBookingResponse.getBookingDetails();
                        bookingId = bookingDetails.getOrderId();
                        restaurant = bookingDetails.getRestaurant();
                        // A booking without a restaurant returns here, skipping polling,
                        // rendering, the status dialog and the closing logs.
                        if(restaurant==null){
                            return;
                        }
                        // Polling starts before the first render, and only for medio-support
                        // restaurants.
                        if (restaurant.isMedioSupport()) {
                            schedulePolling();
                        }
                        populateViews();
                        showStatusDialog();
                    }
                }
            } else if (extras.getString("order_id") != null) {
                bookingId = extras.getString("order_id");
                bookingSource = extras.getString("booking_source");
                // The callback must exist before the request is submitted, since the request takes
                // it as its listener.
                initDetailsCallback();
                fetchBookingDetails();
            }
            if (extras.containsKey("from_tr")) {
                fromTr = extras.getBoolean("from_tr");
            }
        }
        AppInfo.log("bookTable", "Bundle strings resId: " + (restaurant != null ? restaurant.getId() : "null"));
        AppInfo.log("bookTable", "orderId: " + bookingId);
    }

    private void showUberSection(boolean show) {
        if (show) {
            if (uberRides == null || uberRides.isEmpty()) {
                //No rides available
                hideUberButton();
                return;
            }
            // The button is shown and the title cleared before the new text is computed.
            showUberButton();
            final TextView uberTitle = (TextView) findViewById(R.id.uber_title);
            uberTitle.setText("");
            UberRide fastestRide = uberRides.get(0);
            // Keeps the earliest ride among those tied for the minimum duration.
            for (UberRide uberRide : uberRides) {
                if (uberRide.getDuration() < fastestRide.getDuration()) {
                    fastestRide = uberRide;
                }
            }
            // Integer division by 60, e.g. 150 becomes 2 and 59 becomes 0.
            int duration = fastestRide.getDuration() / 60;
            String pluralDuration = getResources().getString(R.string.ride_there_with_uber_plural, duration);
            // Only a duration of exactly 1 uses the singular string; 0 and larger values use the
            // plural one.
            final String text = duration == 1
                    ? getResources().getString(R.string.ride_there_with_uber_singular, duration)
                    : pluralDuration;
            uberTitle.setText(text);
            findViewById(R.id.ride_with_uber).setVisibility(View.VISIBLE);
            hideUberProgress();
        } else {
            hideUberButton();
        }
    }

    public void hideUberProgress() {
        findViewById(R.id.uber_progress).setVisibility(View.GONE);
    }

    /**
     * Does nothing once finishing or when no restaurant is set; results go to showUberSection, and
     * failures show a try-again toast.
     */
    public void requestUberRides(Location location) {
        if (!isFinishing()) {
            final ResultCallback2 callback = new ResultCallback2() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object argument) {
                    if (argument instanceof ArrayList) {
                        // Unchecked cast: any ArrayList result is taken as a list of rides.
                        uberRides = (ArrayList<UberRide>) argument;
                        showUberSection(true);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(BookingSummary.this, getResources().getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
                }
            };
            if (restaurant != null) {
                // The route runs from the device location to the restaurant coordinates.
                LatLng end = new LatLng(restaurant.getLatitude(), restaurant.getLongitude());
                UberRideFetcher uberRideFetcher = new UberRideFetcher(this, new LatLng(location.getLatitude(), location.getLongitude()), end);
                uberRideFetcher.setListener(callback);
                uberRideFetcher.start();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Location restaurantLocation = new Location(location);
            // The restaurant coordinates are strings here, parsed with Double.parseDouble, which
            // throws on non-numeric text; copying the fix first keeps its provider for the new
            // Location.
            restaurantLocation.setLatitude(Double.parseDouble(bookingDetails.getRestaurant().getLocation().getLatitude()));
            restaurantLocation.setLongitude(Double.parseDouble(bookingDetails.getRestaurant().getLocation().getLongitude()));
            float distanceToRes = restaurantLocation.distanceTo(location); // value is in meters
            if (distanceToRes < 160000) {
                requestUberRides(location);
            }
            try {
                // Unregistering after the first fix means at most one ride request per location
                // session; a SecurityException is only reported.
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // A disabled provider hides the ride progress indicator.
        hideUberProgress();
    }

    /**
     * Requests updates from the best enabled provider, and only when location permission is
     * granted; if no provider is enabled nothing is requested.
     */
    private void startLocationUpdates() {
        try {
            // Stored in a field so onLocationChanged and onDestroy can unregister.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (PermissionHelper.checkLocationPermission(this) == PackageManager.PERMISSION_GRANTED) {
                String locationProvider = locationManager.getBestProvider(new Criteria(), true);
                if (locationProvider != null) {
                    // A 10 ms minimum interval and a 5 m minimum distance; updates are removed
                    // after the first fix anyway.
                    locationManager.requestLocationUpdates(locationProvider, 10, 5, this);
                }
            }
        } catch (SecurityException e) {
            CrashReporter.logException(e);
        }
    }

    private void showUberButton() {
        findViewById(R.id.uber_button_container).setVisibility(View.VISIBLE);
    }

    private void hideUberButton() {
        findViewById(R.id.uber_button_container).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MODIFY_BOOKING:
            case REQUEST_CANCEL_BOOKING:
                // A successful modify or cancel passes RESULT_OK to the caller and closes this
                // screen; other result codes keep it open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_EMAIL_SELECTOR:
                deleteFile("log.txt");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and the polling timer so neither calls back into a destroyed
        // activity.
        super.onDestroy();
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                CrashReporter.logException(e);
            }
        }
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer.purge();
            pollingTimer = null;
        }
        if (pollingTask != null) {
            pollingTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EMAIL_PERMISSION:
                // The email is sent only if every listed permission was granted; the first denial
                // ends the check.
                boolean permissionGranted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
                if (permissionGranted) {
                    sendEmail(EMAIL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When fromTr is set the press goes to the application's handler; if that handler is null
        // the press is ignored.
        if (fromTr) { // check if we need to return to TR
            if (backPressHandler!=null) {
                backPressHandler.handleBackPress(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Implemented by the application object, which onCreate casts to this interface; an
     * application that does not implement it makes that cast throw ClassCastException.
     */
    public interface BackPressHandler {
        void handleBackPress(Activity activity);
    }
}
