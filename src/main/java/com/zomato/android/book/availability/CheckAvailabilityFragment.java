/*
 * Drives a three-step table booking picker (date, guest count, time slot), each shown in a
 * horizontal RecyclerView fed from the SlotManager singleton. Subclasses supply loadAvailability
 * and onNextClicked, then choose between two kinds of setup method. The full setup methods
 * preselect a party of two and an evening slot; the Simple variants only scroll to the first
 * available item. Each adapter reports taps through an ActionCallback that updates shared fields
 * such as partySize, timeString and displayTime, then passes the choice to a SelectionListener or
 * MedioSelectionListener, which must be assigned before the recyclers are set up. Once a time is
 * known the bottom bar slides up, and goToGuestDetails copies the fields into the shared booking
 * request and opens the guest details screen.
 */
package com.zomato.android.book.availability;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.zomato.android.book.CustomUI.WrapContentHeightViewPager;
import com.zomato.android.book.R;
import com.zomato.android.book.activities.AddBookingDetails;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.activities.ZBaseBackActivity;
import com.zomato.android.book.adapters.DateSlotAdapter;
import com.zomato.android.book.adapters.DealSlotAdapter;
import com.zomato.android.book.adapters.GuestAdapter;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.Conditions;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.Deal;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.Mapping;
import com.zomato.android.book.models.MedioDataModel;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.models.SlotSession;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.requests.CheckAvailabilityRequest;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;
import com.zomato.android.book.verification.VerificationBaseFragment;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.core.listeners.ClickListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.model.Restaurant2;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.TextSpans;
import com.zomato.ui.android.analytics.AnalyticsTracker2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for the availability screen; it must be hosted by a CheckAvailabilityActivity,
 * because onAttach casts the context to that type.
 */
public abstract class CheckAvailabilityFragment extends VerificationBaseFragment {

    protected View rootView;
    protected ScrollView scrollView;
    protected RecyclerView dateRecycler;
    protected RecyclerView guestRecycler;
    protected RecyclerView timeRecycler;
    protected ZSectionHeader guestHeader;
    protected ZSectionHeader timeHeader;
    protected ZTextView dateEmptyView;
    protected ZTextView guestEmptyView;
    protected ZTextView timeEmptyView;
    protected RelativeLayout loaderLayout;
    protected ZLoaderButton nextButton;
    protected LinearLayout bottomLayout;
    protected ZSeparator timeSeparatorView;
    protected CheckAvailabilityActivity activity;
    protected Bundle arguments;
    protected ArrayList<Deal> deals = new ArrayList<>();
    protected WrapContentHeightViewPager viewPager;
    /**
     * Slot time in the "HH:mm:ss" form that the time callbacks parse; it is cleared whenever a new
     * date is chosen.
     */
    protected String timeString = "";
    protected String displayTime = "";
    /**
     * -1 means no party size chosen yet; the full date callback resets it to -1 so a new date
     * always starts a fresh guest choice.
     */
    protected int partySize = -1;
    protected String sessionName = "";
    protected String dimmiNote = "";
    /**
     * When null, the date, guest and time lists scroll to the first slot with status 1. Otherwise
     * they scroll to the first slot whose deal keys contain this id.
     */
    protected String dealId;
    protected Deal deal;
    /**
     * Set by showNoContentError; retryLoad does nothing unless it is true.
     */
    protected boolean needsRefresh = false;
    protected boolean verificationPassed = false;
    protected SelectionListener selectionListener;
    protected MedioSelectionListener dateSelectionListener;
    protected ActionCallback dateCallback;
    protected ActionCallback guestCallback;
    protected ActionCallback timeCallback;
    protected ActionCallback unusedCallback;
    protected SlotManager dataStore;
    protected BookingDetails bookingDetails;
    protected ArrayList<PartySlot> partySlots;
    protected Mapping mapping;
    /**
     * Receives taps on the empty time-slot message; it falls back to the host activity in
     * onAttach.
     */
    private RetryListener retryListener;
    protected GoogleApiClient googleClient;
    protected String availableDeal = "";
    protected View emptyView;
    protected int selectedIndex = -1;

    protected String phoneIsoCode;
    protected String analyticsSource = CheckAvailabilityActivity.screenName;
    protected ArrayList<Conditions> conditions;
    public SlotSession slotSession;
    Restaurant2 restaurant;

    int phoneCountryId;
    boolean isModify = false;
    boolean reserveAgain = false;
    boolean errorShown = false;

    protected ConfigResponse config;
    /**
     * showDatePeople parses this field as "dd/MM/yyyy", while goToGuestDetails sends it to the
     * booking request unchanged.
     */
    protected String dateString = "";
    protected Date bookingDate;
    /**
     * If blank when setupTimeRecycler runs, the first slot from 19:00 up to 23:59 is preselected.
     * Otherwise the slot with exactly this time is preselected.
     */
    public String selectedTime = "";
    /**
     * Text of the chosen guest count, matched against each slot's size; setupGuestRecycler fills
     * in defaultGuestSize when it is blank.
     */
    public String selectedGuestText = "";
    private final String defaultGuestSize = "2";
    /**
     * Together with eveningEndHour this bounds the default time preselection: hours 19 to 23
     * qualify, and 24 is excluded.
     */
    private final int eveningStartHour = 19;
    private final int eveningEndHour = 24;
    private final String timeSeparator = ":";
    private String spaceText = " ";
    /**
     * Written by setupGuestRecycler and read by setupTimeRecycler, so the bottom bar opens on its
     * own only when both a party and a time were preselected.
     */
    boolean hasPreselectedParty = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host. The assignment to retryListener
        // below compiles only because CheckAvailabilityActivity implements RetryListener.
        activity = (CheckAvailabilityActivity) context;

        if (retryListener == null &&activity != null) {
            retryListener = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_check_availability, container, false);
        // Saved dates are cleared before arguments are read, so a reopened screen does not reuse a
        // previous selection.
        activity.clearSavedDates();
        // Must run before the next line, which dereferences restaurant; the "res" argument is
        // therefore required.
        readArguments();

        if (restaurant.getBookIndexData() != null) {
            // An App Indexing client is built only when the restaurant carries index data, so
            // every later indexing step is guarded by googleClient being non-null.
            googleClient = new GoogleApiClient.Builder(activity).addApi(AppIndex.APP_INDEX_API).build();
        }

        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (googleClient != null) {
            googleClient.connect();
            // Indexing starts only after connect has been requested; onDestroyView ends it in the
            // reverse order.
            setAppIndexing(true);
        }
        // Without a connection the no-internet view is shown instead of requesting slots.
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadAvailability();
        } else {
            showNoContent();
        }
    }

    private void showNoContent() {
        final View container = rootView.findViewById(R.id.no_content_container);
        container.setVisibility(View.VISIBLE);
        final NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.no_content);
        noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        noContentView.setVisibility(View.VISIBLE);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh tap does nothing while still offline, so the no-internet view stays
                // visible until a connection exists.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    loadAvailability();
                    noContentView.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (googleClient != null) {
            // The view action is ended before disconnecting, because ending it needs the client
            // still attached.
            setAppIndexing(false);
            googleClient.disconnect();
        }
        super.onDestroyView();
    }

    /* Setup google indexing for deep links*/
    protected void setAppIndexing(boolean start) {
        // Throwable is caught so that any indexing failure is logged and never interrupts the
        // screen lifecycle.
        try {
            if (restaurant != null && restaurant.getBookIndexData() != null) {
                Action viewAction = TextSpans.buildViewAction(restaurant.getBookIndexData());
                // Call the App Indexing API view method
                if (viewAction != null) {
                    if (start) {
                        AppIndex.AppIndexApi.start(googleClient, viewAction);
                    } else {
                        AppIndex.AppIndexApi.end(googleClient, viewAction);
                    }
                }
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    protected void readArguments() {
        arguments = getArguments();

        if (arguments != null) {
            if (arguments.getSerializable("res") != null) {
                restaurant = (Restaurant2) arguments.getSerializable("res");
            }

            isModify = arguments.getBoolean("modify");
            reserveAgain = arguments.getBoolean("reserve_again");
            if (isModify) {
                // Writing the static screenName changes the screen name for every later reader of
                // CheckAvailabilityActivity.screenName, not just this fragment.
                CheckAvailabilityActivity.screenName = "Modify Booking V2- First View";
                analyticsSource = CheckAvailabilityActivity.screenName;
                // In modify mode the "booking_details" argument is required, since getMapping is
                // called on it straight away.
                bookingDetails = (BookingDetails) arguments.getSerializable("booking_details");
                if (bookingDetails.getMapping() != null && bookingDetails.getMapping().getName() != null) {
                    // A mapping without a name is ignored, which leaves the field null and keeps
                    // the mapping key and value out of trackSelection requests.
                    mapping = bookingDetails.getMapping();
                }
            }
        }
    }

    protected void bindViews() {
        // A restaurant id of 0 gets a plain "reserve" title with no restaurant name; otherwise the
        // subtitle tells a new booking from a modification.
        if (restaurant.getId() == 0) {
            activity.showTitle(ResourceUtils.getString(R.string.reserve));
        } else {
            if (isModify) {
                activity.showTitleAndSubtitle(restaurant.getName(), getString(R.string.modify_booking));
            } else {
                activity.showTitleAndSubtitle(restaurant.getName(), getString(R.string.reserve));
            }
        }

        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        dateRecycler = (RecyclerView) rootView.findViewById(R.id.rv_dates);
        guestRecycler = (RecyclerView) rootView.findViewById(R.id.rv_guests);
        timeRecycler = (RecyclerView) rootView.findViewById(R.id.rv_timeslots);
        timeSeparatorView = (ZSeparator) rootView.findViewById(R.id.timeslot_separator);
        guestHeader = (ZSectionHeader) rootView.findViewById(R.id.tv_guest_header);
        timeHeader = (ZSectionHeader) rootView.findViewById(R.id.tv_time_header);
        dateEmptyView = (ZTextView) rootView.findViewById(R.id.tv_date_empty);
        guestEmptyView = (ZTextView) rootView.findViewById(R.id.tv_guest_empty);
        timeEmptyView = (ZTextView) rootView.findViewById(R.id.tv_time_empty);
        if (timeEmptyView != null) {
            // Tapping the empty time-slot message asks the retry listener to reload;
            // updateTimeEmpty decides whether the message is clickable at all.
            timeEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
        loaderLayout = (RelativeLayout) rootView.findViewById(R.id.layout_loader);
        nextButton = (ZLoaderButton) rootView.findViewById(R.id.btn_next);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_blue_layout);

        if (restaurant.getId() == 0) {
            nextButton.setSubtext(ResourceUtils.getString(R.string.next_select_restaurant));
        } else {
            if (isModify) {
                nextButton.setSubtext(getString(R.string.review_enter_details));
            } else {
                nextButton.setSubtext(getString(R.string.next_enter_details));
            }
        }

        // The whole next row and the button itself both lead to onNextClicked, so the tap target
        // covers the full bar.
        rootView.findViewById(R.id.next_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onNextClicked();
            }
        });
        // The bar starts hidden and the next button unclickable until a selection completes.
        setBottomVisible(false);
        // dataStore is assigned here, so bindViews must run before any setup method or
        // preselectBooking reads slots.
        dataStore = SlotManager.getInstance();

        //Medio update
        ZTextView view = (ZTextView) rootView.findViewById(R.id.how_it_works);
        if(view != null) {
            // The notice text shown depends on whether an existing booking is being modified.
            view.setText(isModify ? ResourceUtils.getString(R.string.medio_modify_notice) : ResourceUtils.getString(R.string.medio_notice));
        }
    }

    protected abstract void loadAvailability();

    @Override
    public void closeScreen() {

    }

    protected abstract void onNextClicked();

    protected void goToGuestDetails() {
        AddBookingRequest addBookingRequest;
        // The request kept in the static ZBaseBackActivity.bookingRequest is reused, so details
        // typed on the next screen survive going back and forth. Phone country fields are set only
        // on a fresh request.
        if (ZBaseBackActivity.bookingRequest == null) {
            addBookingRequest = new AddBookingRequest();
            addBookingRequest.setIsoCode(phoneIsoCode);
            addBookingRequest.setCountryId(phoneCountryId);
            addBookingRequest.setDealKey(dealId);
        } else {
            addBookingRequest = ZBaseBackActivity.bookingRequest;
        }

        // Slot fields are overwritten on every call, so the request always reflects the current
        // date, party, time, session and deal.
        addBookingRequest.setResId(Integer.toString(restaurant.getId()));
        addBookingRequest.setPartySize(Integer.toString(partySize));
        addBookingRequest.setDate(dateString);
        addBookingRequest.setTime(timeString);
        addBookingRequest.setSessionId(sessionName);
        addBookingRequest.setDealKey(dealId);

        Intent intent = new Intent(activity, AddBookingDetails.class);
        intent.putExtra("res", restaurant);
        intent.putExtra("display_time", displayTime);

        // Verification and editability flags are passed only when a config response has been
        // stored in config.
        if(config!=null){
            intent.putExtra("isPhoneVerificationRequired", config.getIsPhoneVerificationRequired());
            intent.putExtra("user_details_modifiable", config.getUserDetailsModifiable());
            intent.putExtra("booking_sources", config.getSourcesList());
        }
        intent.putExtra("available_deal", availableDeal);
        intent.putExtra("mapping", mapping);


        if (conditions != null) {
            intent.putExtra("conditions", conditions);
        }

        if (dimmiNote != null && !dimmiNote.isEmpty()) {
            intent.putExtra("note_dimmi", dimmiNote);
        }

        // The chosen deal slot's request parameters go to the next screen as a JSON string built
        // by Gson.
        DealSlot dealSlot = dataStore.getDealSlot();
        if (dealSlot != null && dealSlot.getReqParams() != null) {
            Gson gson = new Gson();
            String req_params = gson.toJson(dealSlot.getReqParams());
            AppInfo.log("req_params: ", req_params);
            intent.putExtra("req_params", req_params);
        }

        // Modify mode passes the original booking along. Diner fields are copied from it only into
        // a fresh request, so edits already kept in the static request are not overwritten.
        if (arguments.getBoolean("modify")) {
            intent.putExtra("source", "modify");
            intent.putExtra("booking_details", bookingDetails);
            if (ZBaseBackActivity.bookingRequest == null) {
                addBookingRequest.setFirstName(bookingDetails.getDinerFirstName());
                addBookingRequest.setLastName(bookingDetails.getDinerLastName());
                addBookingRequest.setEmail(bookingDetails.getDinerEmail());
                addBookingRequest.setPhone(bookingDetails.getDinerPhone());
                addBookingRequest.setCountryId(bookingDetails.getDinerCountryIdNumeric());
                addBookingRequest.setIsoCode(bookingDetails.getDinerCountryCodeNumeric());
                addBookingRequest.setDealKey(bookingDetails.getDealId());
                addBookingRequest.setIsBirthday(bookingDetails.getIsBirthday());
                addBookingRequest.setIsAnniversary(bookingDetails.getIsAnniversary());
                addBookingRequest.setIsFirstTime(bookingDetails.getIsFirsttime());
                addBookingRequest.setNotes(bookingDetails.getNotes());
            }
        }

        // Stored statically before the activity starts, so the details screen can read the same
        // request object.
        ZBaseBackActivity.bookingRequest = addBookingRequest;

        // Started from the activity rather than the fragment, so the result for request code 3456
        // is delivered to the activity's onActivityResult.
        activity.startActivityForResult(intent, 3456);

        // analytics
        AnalyticsHelper.sendEvent("BookTableAndroid", "go_to_guest_details",
                String.valueOf(restaurant.getId()));
        AnalyticsHelper.trackTableResByAction(activity.getBaseContext(), restaurant, "nextButton", analyticsSource);
    }

    protected void setLoaderVisible(int isVisible) {
        // Any value other than View.VISIBLE, including View.INVISIBLE, hides the loader with GONE.
        if (isVisible == View.VISIBLE) {
            loaderLayout.setVisibility(View.VISIBLE);
        } else {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    protected void saveUserPreferences(ConfigResponse response) {
        if (response != null && response.getUser() != null) {
            // Missing name, phone or email values are skipped, so the values already stored stay
            // in place. The verified flag is always written, and apply saves in the background.
            SharedPreferences.Editor editor = Prefs.getPrefs().edit();
            if (response.getUser().get_name() != null)
                editor.putString("book_user_name", response.getUser().get_name());
            if (response.getUser().get_phone() != null)
                editor.putString("book_user_phone", response.getUser().get_phone());
            editor.putBoolean("book_user_phone_verified", response.getUser().isPhoneVerified());
            if(response.getUser().getEmail()!= null)
                editor.putString("book_user_email", response.getUser().getEmail());
            editor.apply();
        }
    }

    protected interface MedioSelectionListener {
        void onMedioSelected(MedioDataModel dataModel);
    }

    protected void trackSelection(SelectionType type, ResultCallback2 callback) {
        CheckAvailabilityRequest request = new CheckAvailabilityRequest();
        request.setResId(Integer.toString(restaurant.getId()));
        if (isModify && bookingDetails != null) {
            request.setOrderId(bookingDetails.getOrderId());
        }
        // The cases fall through on purpose, so each type also sends every field of the types
        // below it. TIME sends time, session (when not null), party size and date; PARTY sends
        // party size and date. DATESLOTS matches no case and sends only the restaurant, order and
        // mapping fields.
        switch (type) {
            case TIME:
                request.setTime(timeString);
            case SESSION:
                if (sessionName != null)
                    request.setSessionId(sessionName);
            case PARTY:
                request.setPartySize(String.valueOf(partySize));
            case DATE:
                request.setDate(dateString);
        }

        if (mapping != null) {
            request.setMappingKey(mapping.getName());
            request.setMappingValue(mapping.getOptionValue());
        }

        // The callback receives the response; showNoContentError repeats this same call with the
        // same type and callback.
        request.setListener(callback);
        request.submit();
    }

    protected void preselectBooking() {
        // The check and the labels both use bookingDetails' mapping, not the mapping field.
        // readArguments sets that field only when the mapping has a name.
        if (bookingDetails.getMapping() != null && bookingDetails.getMapping().getLabel() != null) {
            rootView.findViewById(R.id.layout_booking_type).setVisibility(View.VISIBLE);
            ((ZSectionHeader) rootView.findViewById(R.id.tv_booking_type_header)).setZSectionHeaderTitleText(bookingDetails.getMapping().getLabel());
            ZTextView typeText = (ZTextView) rootView.findViewById(R.id.tv_booking_type);
            typeText.setText(bookingDetails.getMapping().getOptionLabel());
            rootView.findViewById(R.id.tv_change).setVisibility(View.GONE);
        }


        // A deal id of "0" or null means the booking has no deal. Otherwise a Deal is rebuilt from
        // the booking and added to the stored deals unless one with the same id is already there.
        if (bookingDetails.getDealId() != null && !bookingDetails.getDealId().equals("0")) {
            deal = new Deal();
            deal.setId(bookingDetails.getDealId());
            deal.setTitle(bookingDetails.getDealTitle());
            deal.setDescription(bookingDetails.getDealDescription());
            ArrayList<Deal> deals = dataStore.getDeals();
            if (deals != null) {
                boolean exists = false;
                for (int i = 0; i < deals.size(); i++) {
                    if (deals.get(i).getId().equals(deal.getId())) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    deals.add(deal);
                }
            } else {
                deals = new ArrayList<>(1);
                deals.add(deal);
            }
            dataStore.setDeals(deals);
            // dealId makes the date adapter and the later lists filter on this deal.
            dealId = bookingDetails.getDealId();
        }

        // Timestamp.valueOf accepts only the "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form and throws
        // IllegalArgumentException for anything else.
        Timestamp bookingTime = Timestamp.valueOf(bookingDetails.getBookingTime());
        bookingDate = new Date(bookingTime.getTime());
        // This local variable shadows the dateString field and is used only to find the matching
        // slot, so the field keeps its value.
        String dateString = DateUtils2.formatDate("yyyy-MM-dd", bookingDate);

        ArrayList<DateSlot> slots = dataStore.getDateSlots();
        int currentIndex = -1;
        // Linear search for the slot on the booked date; currentIndex stays -1 when the date is
        // not offered.
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).getDateString().equals(dateString)) {
                continue;
            }
            currentIndex = i;
            break;
        }

        if (currentIndex != -1) {
            // The booked date is marked with status 1, and the booking's deal id is added to its
            // keys, so the adapter shows it as selectable for that deal.
            slots.get(currentIndex).setStatus(1);
            ArrayList<String> deals = slots.get(currentIndex).getDealKeys();
            if (deals == null)
                deals = new ArrayList<>();
            if (bookingDetails.getDealId() != null && !bookingDetails.getDealId().equals("0")) {
                deals.add(bookingDetails.getDealId());
            }
            slots.get(currentIndex).setDealKeys(deals);
            dataStore.setDateSlots(slots);
            ((DateSlotAdapter) dateRecycler.getAdapter()).updateSelection(currentIndex, dealId);
        }

        //Trigger medio update
        MedioDataModel dataModel = new MedioDataModel();
        dataModel.setDate(bookingDate);
        // slots.get(0) requires at least one date slot. The guest limits come from the first slot,
        // not from the booked one.
        dataModel.setMinGuestSize(slots.get(0).getMinPartySize());
        dataModel.setMaxGuestSize(slots.get(0).getMaxPartySize());
        // Calling the date callback directly runs the same path as a tap: it resets party and
        // time, records analytics and notifies the listener.
        dateCallback.call(dataModel);

        if (currentIndex != -1) {
            ((LinearLayoutManager) dateRecycler.getLayoutManager()).scrollToPositionWithOffset(currentIndex, 0);
        }
    }

    protected void setupDateRecycler() {
        // With no date slots, the empty text replaces the list and no callback is created, so
        // dateCallback stays as it was.
        if (dataStore.getDateSlots() != null && !dataStore.getDateSlots().isEmpty()) {
            dateRecycler.setVisibility(View.VISIBLE);
            dateEmptyView.setVisibility(View.GONE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            dateRecycler.setLayoutManager(layoutManager);
            dateRecycler.setHasFixedSize(true);

            dateCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    if (data != null && data instanceof MedioDataModel) {
                        MedioDataModel dataModel = (MedioDataModel) data;
                        Date date = dataModel.getDate();
                        // Party size and time are cleared because the guest and time lists for the
                        // new date have to be chosen again.
                        partySize = -1;
                        timeString = "";

                        AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant,
                                "dateSelection", DateUtils2.formatDate("yyyyMMdd", date), analyticsSource);

                        //Medio select action
                        dateSelectionListener.onMedioSelected(dataModel);

                        for (int i = 0; i < dataStore.getDateSlots().size(); i++) {
                            if (dataStore.getDateSlots().get(i).getDateString().equals(DateUtils2.formatDate("yyyy-MM-dd", date))) {
                                // Centers the tapped date. With a 1080 px screen and a 200 px
                                // item, getDateScrollOffset gives 440, so an item at x=900 scrolls
                                // by 460 and lands at 440 to 640, centered on 540.
                                int x = getItemScreenX(layoutManager, i);
                                trackDateSelection(i, date);
                                if (x != -1) {
                                    dateRecycler.smoothScrollBy(x - getDateScrollOffset(), 0);
                                }
                                break;
                            }
                        }
                    }
                }
            };

            ArrayList<DateSlot> dateSlots = SlotManager.getInstance().getDateSlots();
            if(dateSlots != null && dateSlots.size() > 0) {
                DateSlot dataModel = dateSlots.get(0);
            }

            final DateSlotAdapter dateAdapter = new DateSlotAdapter(activity, dealId, dateCallback);
            // Position 0 is marked selected, and the listener is told about it at once, so the
            // first date is the initial choice without a tap.
            dateAdapter.setSelectedPosition(0);
            dateRecycler.setAdapter(dateAdapter);

            //Trigger initial selection
            dateSelectionListener.onMedioSelected(buildDataModel(dateAdapter.getDateSlots().get(0)));

            for (int i = 0; i < dataStore.getDateSlots().size(); i++) {
                // Without a deal, the list jumps to the first date with status 1; with a deal, to
                // the first date whose keys contain dealId. return and break end the method the
                // same way here.
                if (dealId == null) {
                    if (dataStore.getDateSlots().get(i).getStatus() == 1) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                } else {
                    if (dataStore.getDateSlots().get(i).getDealKeys() != null && dataStore.getDateSlots().get(i).getDealKeys().contains(dealId)) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        } else {
            dateRecycler.setVisibility(View.GONE);
            dateEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected MedioDataModel buildDataModel(DateSlot dateSlot) {
        MedioDataModel medioDataModel = new MedioDataModel();
        // The slot's date string is parsed as "yyyy-MM-dd", the same form the callbacks compare it
        // against.
        medioDataModel.setDate(DateUtils2.parseDate("yyyy-MM-dd", dateSlot.getDateString()));
        medioDataModel.setMinGuestSize(dateSlot.getMinPartySize());
        medioDataModel.setMaxGuestSize(dateSlot.getMaxPartySize());
        return medioDataModel;
    }

    private void trackDateSelection(int index, Date date) {
        HashMap<String, Object> map = new HashMap<>();

        if (restaurant != null) {
            map.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));
        }

        if (!TextUtils2.isNullOrBlank(analyticsSource)) {
            map.put("source", analyticsSource);
        }

        // Position is recorded only for a real index, never for -1.
        if (index > -1) {
            map.put("Position", index);
        }

        if (date != null) {
            // No locale is given, so the weekday name follows the device's default locale.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); //the day of the week
            String weekDay = simpleDateformat.format(date);
            map.put("DayoftheWeek", weekDay);
        }

        AnalyticsTracker2.recordEvent("ReservationDaySelected", map);
    }

    protected void setupDateRecyclerSimple() {
        if (dataStore.getDateSlots() != null && !dataStore.getDateSlots().isEmpty()) {
            dateRecycler.setVisibility(View.VISIBLE);
            dateEmptyView.setVisibility(View.GONE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            dateRecycler.setLayoutManager(layoutManager);
            dateRecycler.setHasFixedSize(true);

            // Unlike the full version, this callback keeps partySize and accepts a MedioDataModel
            // or a Date. Any other non-null value falls back to the current date.
            dateCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    if (data != null) {
                        Date date;
                        if (data instanceof MedioDataModel){
                            date = ((MedioDataModel) data).getDate();
                        }else if(data instanceof Date){
                            date = (Date) data;
                        }else {
                            date = new Date();
                        }
                        timeString = "";
                        AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "dateSelection",
                                DateUtils2.formatDate("yyyyMMdd", date), analyticsSource);
                        selectionListener.onDateSelected(date);

                        for (int i = 0; i < dataStore.getDateSlots().size(); i++) {
                            if (dataStore.getDateSlots().get(i).getDateString().equals(DateUtils2.formatDate("yyyy-MM-dd", date))) {
                                int x = getItemScreenX(layoutManager, i);
                                if (x != -1) {
                                    dateRecycler.smoothScrollBy(x - getDateScrollOffset(), 0);
                                }
                                break;
                            }
                        }
                    }
                }
            };

            // No selected position and no initial callback are set, so nothing is chosen until the
            // user taps.
            DateSlotAdapter dateAdapter = new DateSlotAdapter(activity, dealId, dateCallback);
            dateRecycler.setAdapter(dateAdapter);

            for (int i = 0; i < dataStore.getDateSlots().size(); i++) {
                if (dealId == null) {
                    if (dataStore.getDateSlots().get(i).getStatus() == 1) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                } else {
                    if (dataStore.getDateSlots().get(i).getDealKeys() != null && dataStore.getDateSlots().get(i).getDealKeys().contains(dealId)) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        } else {
            dateRecycler.setVisibility(View.GONE);
            dateEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void setupGuestRecycler() {
        // The header is shown even when there are no party slots, so the empty text appears under
        // it.
        guestHeader.setVisibility(View.VISIBLE);
        if (partySlots != null && !partySlots.isEmpty()) {
            guestRecycler.setVisibility(View.VISIBLE);
            guestEmptyView.setVisibility(View.GONE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            guestRecycler.setLayoutManager(layoutManager);
            guestRecycler.setHasFixedSize(true);

            guestCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    // A tap updates partySize and selectedGuestText and centers the tapped size
                    // using the guest item width.
                    PartySlot partySlot = (PartySlot) data;
                    partySize = partySlot.getSize();
                    selectedGuestText = String.valueOf(partySize);
                    AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "guestsSelection",
                            String.valueOf(partySize), analyticsSource);

                    for (int i = 0; i < partySlots.size(); i++) {
                        if (partySlots.get(i).getSize() != partySize) {
                            continue;
                        }
                        int x = getItemScreenX(layoutManager, i);
                        if (x != -1) {
                            final int ITEM_WIDTH = ResourceUtils.getDimensionPixelOffset(R.dimen.guest_scroller_width);
                            guestRecycler.smoothScrollBy(x - getCenterOffset(ITEM_WIDTH), 0);
                        }
                        break;
                    }
                    // The time section is hidden because its slots belong to the previous party
                    // size; the listener rebuilds it.
                    timeHeader.setVisibility(View.GONE);
                    timeRecycler.setVisibility(View.GONE);
                    timeSeparatorView.setVisibility(View.GONE);
                    selectionListener.onPartySlotSelected(partySlot);
                }
            };

            final GuestAdapter guestAdapter = new GuestAdapter(activity, partySlots, dealId, restaurant, guestCallback);

            boolean guestPreselected = false;
            int preselectGuestSize = 0;
            // With no previous choice, the default of "2" guests is looked for.
            if(TextUtils2.isNullOrBlank(selectedGuestText)) {
                selectedGuestText = defaultGuestSize;
            }
            // The loop has no break, so if several slots share the size, the last match wins. With
            // sizes 1 to 6 and text "2", index 1 is selected and partySize becomes 2.
            for (int i = 0; i < partySlots.size(); i++) {
                String s = String.valueOf(partySlots.get(i).getSize());
                if(!TextUtils2.isNullOrBlank(s) && s.equals(selectedGuestText)){
                    guestAdapter.setSelectedPosition(i);
                    selectedGuestText = s;
                    partySize = partySlots.get(i).getSize();
                    guestPreselected = true;
                    preselectGuestSize = i;
                }
            }
            // A preselected party shows the summary and the bottom bar at once; otherwise the bar
            // is kept hidden.
            if(guestPreselected) {
                showAndScrollDown();
            } else {
                setBottomVisible(guestPreselected);
            }
            hasPreselectedParty = guestPreselected;

            guestRecycler.setAdapter(guestAdapter);
            final int ITEM_WIDTH = ResourceUtils.getDimensionPixelOffset(R.dimen.guest_scroller_width);
            int offset = getCenterOffset(ITEM_WIDTH);
            // When nothing matched, preselectGuestSize stays 0, so the list is centered on its
            // first item.
            layoutManager.scrollToPositionWithOffset(preselectGuestSize, offset);
        } else {
            guestRecycler.setVisibility(View.GONE);
            guestEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void updateTimeEmpty(boolean isEmpty) {
        try {
            if (timeEmptyView == null) {
                timeEmptyView = (ZTextView) rootView.findViewById(R.id.tv_time_empty);
            }
            // The message is hidden when there are slots, and also when the restaurant has no
            // phone number to offer.
            if (!isEmpty || restaurant == null || restaurant.getPhoneList() == null || restaurant.getPhoneList().size() <= 0) {
                timeEmptyView.setVisibility(View.GONE);
            } else {
                String phone = restaurant.getPhoneList().get(0);
                if (!TextUtils2.isNullOrBlank(phone)) {
                    setEmptyTimeText(phone);
                    // Only the phone form is clickable, so only that form triggers the retry
                    // listener set in bindViews.
                    timeEmptyView.setClickable(true);
                } else {
                    timeEmptyView.setText(ResourceUtils.getString(R.string.no_slots));
                    timeEmptyView.setClickable(false);
                }
                timeEmptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    protected void setEmptyTimeText(String phone) {
        String top = ResourceUtils.getString(R.string.empty_slots) + spaceText;
        try{
            SpannableStringBuilder builder = new SpannableStringBuilder(top);
            builder.append(phone);
            // The bold span covers just the appended phone text. For a 20 character prefix and a
            // 10 character phone, it spans indexes 20 to 30.
            builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - phone.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets any link spans in the text respond to taps.
            timeEmptyView.setMovementMethod(LinkMovementMethod.getInstance());
            timeEmptyView.setText(builder, TextView.BufferType.SPANNABLE);
        } catch (Exception e){
            CrashReporter.logException(e);
        }
    }

    protected void setupGuestRecyclerSimple() {
        guestHeader.setVisibility(View.VISIBLE);
        if (partySlots != null && !partySlots.isEmpty()) {
            guestRecycler.setVisibility(View.VISIBLE);
            guestEmptyView.setVisibility(View.GONE);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            guestRecycler.setLayoutManager(layoutManager);
            guestRecycler.setHasFixedSize(true);

            guestCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    PartySlot partySlot = (PartySlot) data;
                    partySize = partySlot.getSize();
                    AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "guestsSelection",
                            String.valueOf(partySize), analyticsSource);

                    for (int i = 0; i < partySlots.size(); i++) {
                        if (partySlots.get(i).getSize() != partySize) {
                            continue;
                        }
                        int x = getItemScreenX(layoutManager, i);
                        if (x != -1) {
                            final int ITEM_WIDTH = ResourceUtils.getDimensionPixelOffset(R.dimen.guest_scroller_width);
                            guestRecycler.smoothScrollBy(x - getCenterOffset(ITEM_WIDTH), 0);
                        }
                        break;
                    }
                    // This variant shows the booking summary right after the listener is notified,
                    // without preselecting any size.
                    selectionListener.onPartySlotSelected(partySlot);
                    showBookingTime();
                }
            };

            GuestAdapter guestAdapter = new GuestAdapter(activity, partySlots, dealId, restaurant, guestCallback);
            guestRecycler.setAdapter(guestAdapter);

            // Scrolling follows the same rule as the date list: the first slot with status 1, or
            // the first slot carrying dealId.
            for (int i = 0; i < partySlots.size(); i++) {
                if (dealId == null) {
                    if (partySlots.get(i).getStatus() == 1) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                } else {
                    if (partySlots.get(i).getDealKeys() != null && partySlots.get(i).getDealKeys().contains(dealId)) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        } else {
            guestRecycler.setVisibility(View.GONE);
            guestEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void setupTimeRecycler(final PartySlot partySlot) {
        timeHeader.setVisibility(View.VISIBLE);
        // With no deal slots, the list is hidden and the empty message, with its phone prompt, is
        // shown.
        if (partySlot.getDealSlots() != null && !partySlot.getDealSlots().isEmpty()) {
            timeRecycler.setVisibility(View.VISIBLE);
            updateTimeEmpty(false);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            timeRecycler.setLayoutManager(layoutManager);
            timeRecycler.setHasFixedSize(true);
            final int size = partySlot.getDealSlots().size();

            timeCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    final DealSlot dealSlot = (DealSlot) data;
                    timeString = dealSlot.getTime();
                    selectedTime = timeString;
                    displayTime = dealSlot.getDisplayTime();

                    // The time is parsed as "HH:mm:ss", and its millisecond value is sent as the
                    // analytics label.
                    Date date = DateUtils2.parseDate("HH:mm:ss", timeString);
                    AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "timeSelection",
                            String.valueOf(date.getTime()), analyticsSource);

                    for (int i = 0; i < size; i++) {
                        if (!partySlot.getDealSlots().get(i).getTime().equals(timeString)) {
                            continue;
                        }
                        int x = getItemScreenX(layoutManager, i);
                        if (x != -1) {
                            timeRecycler.smoothScrollBy(x - getDateScrollOffset(), 0);
                        }
                        break;
                    }

                    selectionListener.onDealSlotSelected(dealSlot);
                    // Scrolls the page to the bottom so the newly chosen time and the bar below
                    // stay in view.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            };

            DealSlotAdapter dealAdapter = new DealSlotAdapter(activity, partySlot, dealId, timeCallback);
            int selectTimeIndex = 0;

            //No manual time selection
            boolean hasPreselectedTime = false;
            // Each slot time must contain ":", because the hour is read from the text before the
            // first colon. "20:30:00" gives 20 and is chosen; "18:00:00" gives 18 and is skipped.
            if(TextUtils2.isNullOrBlank(selectedTime)){
                for (int i = 0; i < size; i++) {
                    String time = partySlot.getDealSlots().get(i).getTime();
                    int hour = Integer.parseInt(time.substring(0, time.indexOf(timeSeparator)));
                    if(hour >= eveningStartHour && hour < eveningEndHour) {
                        dealAdapter.setSelectedPosition(i);
                        timeString = time;
                        displayTime = partySlot.getDealSlots().get(i).getDisplayTime();
                        selectTimeIndex = i;
                        selectedTime = timeString;
                        hasPreselectedTime = true;
                        break;
                    }
                }
            } else {
                // A previously chosen time is kept only when this party size offers exactly the
                // same slot.
                for (int i = 0; i < size; i++) {
                    String time = partySlot.getDealSlots().get(i).getTime();
                    if(time.equals(selectedTime)) {
                        dealAdapter.setSelectedPosition(i);
                        timeString = time;
                        displayTime = partySlot.getDealSlots().get(i).getDisplayTime();
                        selectTimeIndex = i;
                        selectedTime = timeString;
                        hasPreselectedTime = true;
                        break;
                    }
                }
            }

            timeRecycler.setAdapter(dealAdapter);
            // The bar opens on its own only when both the party and the time were preselected;
            // otherwise it stays hidden until a tap.
            if(hasPreselectedParty && hasPreselectedTime) {
                showAndScrollDown();
            } else {
                setBottomVisible(false);
            }

            boolean preselected = false;
            // With nothing matched, selectTimeIndex is 0, so the first slot's status decides.
            // Index 2 or more scrolls with the centering offset; 0 or 1 aligns to the start.
            if (partySlot.getDealSlots().get(selectTimeIndex).getStatus() == 1) {
                if (selectTimeIndex - 1 > 0) {
                    layoutManager.scrollToPositionWithOffset(selectTimeIndex, getDateScrollOffset());
                } else {
                    layoutManager.scrollToPositionWithOffset(selectTimeIndex, 0);
                }
                preselected = true;
                selectTimeIndex = -1;
            } else {
                // In both branches selectTimeIndex ends at -1, so when the chosen slot does not
                // have status 1 the list is not scrolled.
                if (partySlot.getDealSlots().get(selectTimeIndex).getStatus() != 1) {
                    selectTimeIndex = -1;
                }
            }
            if (!preselected && selectTimeIndex != -1) {
                layoutManager.scrollToPositionWithOffset(selectTimeIndex, 0);
            }

            timeSeparatorView.setVisibility(View.VISIBLE);
        } else {
            timeRecycler.setVisibility(View.GONE);
            updateTimeEmpty(true);
        }
    }

    protected void showBookingTime() {
        try {
            showDatePeople();

            //Show time and sessions
            if (slotSession != null && !TextUtils2.isNullOrBlank(slotSession.getSlotSessionName())) {
                ZTextView timeTextview = (ZTextView) rootView.findViewById(R.id.booking_time_textview);
                timeTextview.setText(slotSession.getSlotSessionName() + " " + ResourceUtils.getString(R.string.at) + " "
                        + displayTime);
            } else {
                ZTextView timeTextview = (ZTextView) rootView.findViewById(R.id.booking_time_textview);
                timeTextview.setText(displayTime);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void showDatePeople(){
        // dateString must be in "dd/MM/yyyy" form. The summary becomes the short weekday, day and
        // month, then a comma, the party size and the "people" string.
        String dateFormat = DateUtils2.formatDate("EEE d MMM", DateUtils2.parseDate("dd/MM/yyyy", dateString));
        String guestSuffix = ", " + partySize + " " + ResourceUtils.getString(R.string.people);
        ZTextView dateTextview = (ZTextView) rootView.findViewById(R.id.date_people_textview);
        dateTextview.setText(dateFormat + guestSuffix);
    }

    protected void setupTimeRecyclerSimple(final PartySlot partySlot) {
        timeHeader.setVisibility(View.VISIBLE);
        if (partySlot.getDealSlots() != null && !partySlot.getDealSlots().isEmpty()) {
            timeRecycler.setVisibility(View.VISIBLE);
            updateTimeEmpty(false);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            timeRecycler.setLayoutManager(layoutManager);
            timeRecycler.setHasFixedSize(true);
            final int size = partySlot.getDealSlots().size();

            timeCallback = new ActionCallback() {
                @Override
                public void call(Object data) {
                    final DealSlot dealSlot = (DealSlot) data;
                    timeString = dealSlot.getTime();
                    displayTime = dealSlot.getDisplayTime();

                        Date date = DateUtils2.parseDate("HH:mm:ss", timeString);
                        AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "timeSelection",
                                String.valueOf(date.getTime()), analyticsSource);

                        for (int i = 0; i < size; i++) {
                            if (!partySlot.getDealSlots().get(i).getTime().equals(timeString)) {
                                continue;
                            }
                            int x = getItemScreenX(layoutManager, i);
                            if (x != -1) {
                                timeRecycler.smoothScrollBy(x - getDateScrollOffset(), 0);
                            }
                            break;
                        }

                    selectionListener.onDealSlotSelected(dealSlot);
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    // Unlike the full variant, every time tap also shows the summary and the
                    // bottom bar.
                    showAndScrollDown();
                }
            };

            DealSlotAdapter dealAdapter = new DealSlotAdapter(activity, partySlot, dealId, timeCallback);
            timeRecycler.setAdapter(dealAdapter);
            int selectTimeIndex = -1;
            boolean preselected = false;

            for (int i = 0; i < size; i++) {
                if (partySlot.getDealSlots().get(i).getTime().equals(timeString)) {
                    if (partySlot.getDealSlots().get(i).getStatus() == 1) {
                        // When the current time is bookable, the list scrolls to two items before
                        // it so earlier slots stay visible. Index 5 scrolls to 3, while indexes 0
                        // to 2 scroll to the item itself.
                        if (i - 2 > 0) {
                            layoutManager.scrollToPositionWithOffset(i - 2, 0);
                        } else {
                            layoutManager.scrollToPositionWithOffset(i, 0);
                        }
                        preselected = true;
                        break;
                    }
                } else {
                    // Remembers the first bookable slot as a fallback for when the current time is
                    // missing or not bookable.
                    if (partySlot.getDealSlots().get(i).getStatus() == 1 && selectTimeIndex == -1) {
                        selectTimeIndex = i;
                    }
                }
            }
            if (!preselected && selectTimeIndex != -1) {
                layoutManager.scrollToPositionWithOffset(selectTimeIndex, 0);
            }

            timeSeparatorView.setVisibility(View.VISIBLE);
        } else {
            timeRecycler.setVisibility(View.GONE);
            updateTimeEmpty(true);
        }
    }

    protected void showAndScrollDown() {
        showBookingTime();
        setBottomVisible(true);
        // Posted so the scroll runs after the newly shown views are laid out and the bottom value
        // includes them.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getBottom());
            }
        });
    }

    protected int getDateScrollOffset() {
        // Half the screen width minus half a date item, so an item scrolled to this x is centered.
        // It is clamped at 0 when the item is wider than the screen.
        int offset = (activity.getWindowManager().getDefaultDisplay().getWidth() / 2) - ResourceUtils.getDimensionPixelOffset(R.dimen.date_scroller_width) / 2;
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    protected int getCenterOffset(int w) {
        // Same centering rule for any item width w. A 1080 px screen and a 300 px item give 390.
        int offset = (activity.getWindowManager().getDefaultDisplay().getWidth() / 2) - w / 2;
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    protected int getItemScreenX(LinearLayoutManager layoutManager, int index) {
        int[] location = new int[2];
        int x = -1;
        try {
            if (layoutManager != null) {
                // findViewByPosition returns null for items not laid out. The resulting exception
                // is caught and -1 returned, and callers then skip the smooth scroll.
                View v = layoutManager.findViewByPosition(index);
                v.getLocationOnScreen(location);
                x = location[0];
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return x;
    }

    protected void retryLoad() {
        // Only after showNoContentError are the deal filter and date cleared and the date list
        // rebuilt in its simple form.
        if (needsRefresh) {
            hideAll();
            dealId = null;
            deal = null;
            dateString = "";
            setupDateRecyclerSimple();
        }
    }

    protected void hideAll() {
        guestHeader.setVisibility(View.GONE);
        guestRecycler.setVisibility(View.GONE);
        guestEmptyView.setVisibility(View.GONE);
        timeHeader.setVisibility(View.GONE);
        timeRecycler.setVisibility(View.GONE);
        // Passing false hides the empty time message without touching its text.
        updateTimeEmpty(false);
        timeSeparatorView.setVisibility(View.GONE);
        setBottomVisible(false);
    }

    protected void setBottomVisible(boolean visible) {
        if (visible) {
            // The layout becomes VISIBLE only when the slide-up animation ends; hiding it is
            // immediate. The next button's clickability always follows the requested state.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                slideUpBottom();
            }
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        nextButton.setClickable(visible);
    }

    private void slideUpBottom() {
        final Animation slideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_up_dialog);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Posted so the animation starts after the current layout pass.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                bottomLayout.startAnimation(slideUp);
            }
        });
    }

    protected void showResNotice(String message) {
        final CardView notice = (CardView) rootView.findViewById(R.id.layout_res_notice);
        notice.setVisibility(View.VISIBLE);
        ((ZTextView) rootView.findViewById(R.id.tv_res_notice)).setText(message);

        rootView.findViewById(R.id.tv_dismiss_res_notice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                // Moves the card's x to the screen width, which slides it fully off the right edge
                // over 500 ms. It is then set GONE.
                ObjectAnimator slideOut = ObjectAnimator.ofFloat(notice, "x", metrics.widthPixels);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.play(slideOut);
                moveSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        notice.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }
                });
                moveSet.setDuration(500);
                moveSet.setInterpolator(new AccelerateDecelerateInterpolator());
                moveSet.start();
            }
        });
    }

    protected void showNoContentError(final SelectionType type, final ResultCallback2 callback) {
        final View container = rootView.findViewById(R.id.no_content_container);
        container.setVisibility(View.VISIBLE);
        final NoContentView noContentView = (NoContentView) rootView.findViewById(R.id.no_content);
        noContentView.setVisibility(View.VISIBLE);
        noContentView.setOnRefreshClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the failed request with the same selection type and callback,
                // then hides the error with INVISIBLE, not GONE.
                trackSelection(type, callback);
                noContentView.setVisibility(View.INVISIBLE);
                container.setVisibility(View.INVISIBLE);
            }
        });

        // The error style is chosen from connectivity at the time the error is shown.
        if (NetworkUtils.isNetworkConnected(activity)) {
            noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
        } else {
            noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
        }
        errorShown = false;
        // Lets a later retryLoad call rebuild the date list.
        needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the next button text on return, using the same rules as bindViews but reading
        // the "modify" argument directly.
        if (restaurant.getId() == 0) {
            nextButton.setSubtext(ResourceUtils.getString(R.string.next_select_restaurant));
        } else {
            if (arguments != null && arguments.getBoolean("modify")) {
                nextButton.setSubtext(getString(R.string.review_enter_details));
            } else {
                nextButton.setSubtext(getString(R.string.next_enter_details));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 19993 marks verification as passed and reloads
        // availability.
        if (requestCode == 19993 && resultCode == Activity.RESULT_OK) {
            verificationPassed = true;
            loadAvailability();
        }
    }

    public enum SelectionType {
        /**
         * Passed to trackSelection; the switch there has no case for DATESLOTS.
         */
        DATE, DATESLOTS, PARTY, TIME, SESSION
    }

    /**
     * Implemented by the host activity, which onAttach assigns as the fallback listener.
     */
    public interface RetryListener {
        void onRetry();
    }

    /**
     * Set by subclasses and called by the Simple callbacks, and by the full guest and time
     * callbacks, without a null check.
     */
    protected interface SelectionListener {
        void onDateSelected(Date date);

        void onPartySlotSelected(PartySlot partySlot);

        void onDealSlotSelected(DealSlot dealSlot);
    }
}
