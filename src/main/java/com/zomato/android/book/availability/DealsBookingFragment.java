/*
 * Runs a deal-aware version of the table-availability screen. The restaurant config loads first
 * and may open a booking-type dialog. Two stored result callbacks then load date slots and, for a
 * chosen date, party slots. Each date, party or time choice narrows the deals pager to the deals
 * whose ids that choice carries. Picking a deal in the pager either animates an overlay card over
 * it or shows a static card, and filters the recyclers to slots carrying that deal. State shared
 * with the parent class (dataStore, deals, dealId, deal, partySlots, isModify, selectedIndex,
 * mapping) ties these steps together. showNoContent has to build the callbacks before anything
 * passes them on, and onViewCreated keeps that order.
 */
package com.zomato.android.book.availability;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.android.book.CustomUI.WrapContentHeightViewPager;
import com.zomato.android.book.R;
import com.zomato.android.book.adapters.DateSlotAdapter;
import com.zomato.android.book.adapters.DealSlotAdapter;
import com.zomato.android.book.adapters.DealsPagerAdapter;
import com.zomato.android.book.adapters.GuestAdapter;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.ConfigResponse.ReqParamsConfig;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.Deal;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.Mapping;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.requests.ConfigRequest;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.crash.CrashReporter;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the parent's SelectionListener, so date, party-size and time choices made in
 * the parent's lists come back to the on*Selected methods at the end of this class.
 */
public class DealsBookingFragment extends CheckAvailabilityFragment implements CheckAvailabilityFragment.SelectionListener {

    /**
     * The five view fields below (dealTitleView through applyDealButton) make up the animated
     * applied-deal overlay. Each is created the first time a measured deal card is applied and
     * reused on later applies. They stay null until then, which is why the teardown code
     * null-checks each one.
     */
    private ZTextView dealTitleView;
    private ZTextView dealDescriptionView;
    private ZTextView dealAppliedView;
    private RelativeLayout dealOverlay;
    private ZButton applyDealButton;

    /**
     * Both callbacks are assigned only in showNoContent and stay null before it runs. The same
     * instances are then handed to trackSelection, to showNoContentError for reloads, and to the
     * booking-type dialog.
     */
    private ResultCallback2 dateSlotsCallback;
    private ResultCallback2 dealSlotsCallback;

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // The parent's view setup runs first, so the recyclers, loader and rootView used by the
        // callbacks below exist before they are touched.
        super.onViewCreated(rootView, savedInstanceState);
        // Routes the parent's selection events to this instance's overrides.
        selectionListener = this;
        // Must come before trackSelection on the next line: it assigns dealSlotsCallback, which
        // would still be null if the order were swapped.
        showNoContent();
        trackSelection(SelectionType.DATESLOTS, dealSlotsCallback);
    }

    @Override
    protected void loadAvailability() {
        // A single callback drives the whole config load. On success it stores the config and may
        // open the booking-type dialog or jump straight to guest details. On failure it closes the
        // activity.
        ResultCallback2 configCallback = new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // Drops the result when the activity is no longer visible, so no views or dialogs
                // are touched on a screen that has gone away.
                if (!UiHelper.isActivityVisible(activity)) {
                    return;
                }

                if (result != null) {
                    // Stored in the shared config field before anything else reads it, and saved
                    // as user preferences.
                    config = (ConfigResponse) result;
                    saveUserPreferences(config);

                    // The restaurant notice appears only when the text is non-empty and
                    // verification has not passed yet. A user who has already verified goes
                    // straight on without it.
                    if (config.getRestaurantNotice() != null && !config.getRestaurantNotice().isEmpty() && !verificationPassed) {
                        showResNotice(config.getRestaurantNotice());
                    }
                    // A modify flow keeps the phone ISO code and country id it already has. Only
                    // a fresh booking takes them from the config.
                    if (!isModify) {
                        phoneIsoCode = config.getPhoneIsoCode();
                        phoneCountryId = config.getPhoneCountryId();

                        // Only the first request-parameter config is used. A null or empty list,
                        // or a null first entry, skips the dialog entirely.
                        if (config.getReqParams() != null
                                && !config.getReqParams().isEmpty()
                                && config.getReqParams().get(0) != null) {
                            ReqParamsConfig reqParamsConfig = config.getReqParams().get(0);
                            // Don't show booking type if no options exist
                            if (reqParamsConfig.getOptions() == null
                                    || reqParamsConfig.getOptions().isEmpty()
                                    || reqParamsConfig.getLabel().isEmpty()) {
                                // This return leaves onSuccess early, so the verificationPassed
                                // check further down is not reached on this path either.
                                return;
                            }
                            // The loader and form are hidden so the booking-type dialog is the
                            // only thing on screen. The form becomes visible again when the
                            // date-slot response arrives and sets the scroll view visible.
                            setLoaderVisible(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            showBookingTypeDialog(reqParamsConfig);
                        }
                    }

                    // With verification already done, the flow skips slot selection and opens
                    // guest details directly.
                    if (verificationPassed) {
                        goToGuestDetails();
                    }
                }
            }

            @Override
            public void onStart() {
                // While loading, the loader stays on screen instead of showing an empty form.
                setLoaderVisible(View.VISIBLE);
            }

            // Without a config the screen cannot continue, so a failed request ends the activity.
            @Override
            public void onFailure() {
                activity.finish();
            }
        };
        // The restaurant id goes into the request as a decimal string. submit() starts the
        // request, and the callback's onStart then shows the loader.
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.setResId(Integer.toString(restaurant.getId()));
        configRequest.setListener(configCallback);
        configRequest.submit();
    }

    /**
     * Builds a modal single-choice dialog with one row per option. A tap on a row records the
     * choice in mapping, but only OK commits it to selectedIndex. When OK commits a different
     * option than before, the booking is reset and the date slots are requested again. Cancel with
     * nothing ever committed finishes the activity. Requires a non-empty options list, because the
     * preselect step clicks child 0.
     */
    protected void showBookingTypeDialog(final ReqParamsConfig reqParamsConfig) {
        final Dialog bookingTypeDialog = new Dialog(activity);
        bookingTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bookingTypeDialog.setContentView(R.layout.dialog_special_booking_type);
        bookingTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside taps cannot dismiss the dialog, so it closes only through its OK or
        // Cancel handlers.
        bookingTypeDialog.setCancelable(false);

        ZSectionHeader header = (ZSectionHeader) bookingTypeDialog.findViewById(R.id.tv_header);
        header.setZSectionHeaderTitleText(reqParamsConfig.getLabel());

        final LinearLayout choicesLayout = (LinearLayout) bookingTypeDialog.findViewById(R.id.layout_choices);
        final List<ReqParamsConfig.Option> options = reqParamsConfig.getOptions();
        // The minus sign before state_checked means "not checked", so unchecked radios tint gray
        // and the checked one tints green.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        Color.GRAY,
                        getResources().getColor(R.color.color_green)
                }
        );
        // One-element arrays let the anonymous click listeners update these values, since captured
        // locals must be effectively final. optionChanged holds whether the pending choice differs
        // from the committed one. optionIndex holds the pending row index.
        final boolean[] optionChanged = new boolean[]{false};
        final int[] optionIndex = new int[]{-1};

        for (int i = 0; i < options.size(); i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each row uses medium horizontal padding and very small vertical padding around its
            // radio and label.
            row.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small),
                    getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small));

            final AppCompatRadioButton radio = new AppCompatRadioButton(activity);
            radio.setSupportButtonTintList(colorStateList);
            // With the radio neither clickable nor focusable, taps reach the row, and the row's
            // listener is the single place that changes the checked state.
            radio.setClickable(false);
            radio.setFocusable(false);
            radio.setFocusableInTouchMode(false);
            row.addView(radio);

            ZTextView tv = new ZTextView(activity, ZTextView.TextViewType.BODY);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setText(options.get(i).getLabel());
            row.addView(tv);

            choicesLayout.addView(row);

            // A separator goes after every row except the last. With three options the children
            // are row, separator, row, separator, row, so row j always sits at child index j * 2.
            // The click handler and the preselect step both rely on that layout.
            if (i != options.size() - 1) {
                ZSeparator separator = new ZSeparator(activity, ZSeparator.IndentType.LEFT_SIDE_INDENT
                        , ZSeparator.BackgroundType.LIGHT, false);
                choicesLayout.addView(separator);
            }

            // A final copy of the loop index, for capture by the listener.
            final int index = i;

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int totalCount = options.size();
                    // rows alternate with separators, so row j sits at child j * 2
                    for (int j = 0; j < totalCount; j++) {
                        ((AppCompatRadioButton) ((LinearLayout) choicesLayout.getChildAt(j * 2)).getChildAt(0)).setChecked(false);
                    }
                    // The tapped radio is checked only after all radios are cleared, so exactly
                    // one shows as selected.
                    radio.setChecked(true);
                    // A fresh Mapping is built on every tap, including the programmatic preselect
                    // click. It carries the request parameter's name and label plus the chosen
                    // option's value and label.
                    mapping = new Mapping();
                    mapping.setName(reqParamsConfig.getName());
                    mapping.setLabel(reqParamsConfig.getLabel());
                    mapping.setOptionValue(options.get(index).getValue());
                    mapping.setOptionLabel(options.get(index).getLabel());
                    // Compared with the committed selectedIndex rather than the previous tap. For
                    // example, with index 1 committed, tapping 2 and then 1 again leaves
                    // optionChanged false.
                    optionChanged[0] = (selectedIndex != index);
                    optionIndex[0] = index;
                }
            });
        }

        // Clicks the committed row, or row 0 when nothing is committed, to run the listener above,
        // so mapping and optionIndex are filled before the user acts. On a first open
        // selectedIndex is -1, so clicking row 0 sets optionChanged to true (-1 != 0). Pressing OK
        // straight away therefore resets the booking and loads date slots.
        if (selectedIndex != -1) {
            choicesLayout.getChildAt(selectedIndex * 2).performClick();
        } else {
            choicesLayout.getChildAt(0).performClick();
        }

        ((ZTextView) bookingTypeDialog.findViewById(R.id.tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice, so later opens of the dialog preselect this row and
                // compare future taps against it.
                selectedIndex = optionIndex[0];
                bookingTypeDialog.dismiss();

                // Shows the booking-type summary row with the header label and the chosen option
                // label. Its Change link reopens this same dialog with the same config.
                rootView.findViewById(R.id.layout_booking_type).setVisibility(View.VISIBLE);
                ((ZSectionHeader) rootView.findViewById(R.id.tv_booking_type_header)).setZSectionHeaderTitleText(mapping.getLabel());
                ((ZTextView) rootView.findViewById(R.id.tv_booking_type)).setText(mapping.getOptionLabel());
                rootView.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBookingTypeDialog(reqParamsConfig);
                    }
                });
                // Keeping the same option leaves the current booking and its loaded slots alone.
                // Only a real change resets the booking and reloads date slots.
                if (optionChanged[0]) {
                    activity.resetBooking();
                    trackSelection(SelectionType.DATESLOTS, dealSlotsCallback);
                }
            }
        });

        ((ZTextView) bookingTypeDialog.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingTypeDialog.dismiss();
                // If no option was ever committed, Cancel closes the whole screen. After an
                // earlier commit, Cancel only dismisses the dialog and keeps selectedIndex.
                // mapping, however, holds whatever row was tapped last.
                if (selectedIndex == -1) {
                    activity.finish();
                }
            }
        });

        bookingTypeDialog.show();
    }

    /**
     * Builds the two slot callbacks and stores them in fields. dateSlotsCallback handles the
     * party-size list for one date and, in the modify flow, replays the existing booking's party
     * size, time and deal. dealSlotsCallback handles the date list and the full deal catalogue,
     * and stores both in dataStore for applyDealKeys and showDatePeople.
     */
    private void showNoContent() {
        dateSlotsCallback = new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // The loader is hidden before the response is inspected, so a null or failed
                // response leaves no loader on screen.
                setLoaderVisible(View.GONE);
                // A null result, or a null status, skips every view update below, including the
                // errorShown reset.
                CheckAvailabilityResponse checkAvailabilityResponse = (CheckAvailabilityResponse) result;
                if (checkAvailabilityResponse != null) {
                    String status = checkAvailabilityResponse.getStatus();
                    if (status != null) {
                        // The status is compared without regard to case, so "SUCCESS" and
                        // "success" are treated the same.
                        if (status.equalsIgnoreCase("success")) {
                            partySlots = checkAvailabilityResponse.getPartyslots();

                            // With no party sizes for the date, the guest section shows its empty
                            // view and returns before any deal filtering or modify preselection.
                            if (partySlots == null || partySlots.isEmpty()) {
                                guestHeader.setVisibility(View.VISIBLE);
                                guestEmptyView.setVisibility(View.VISIBLE);
                                guestRecycler.setVisibility(View.GONE);
                                timeSeparatorView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                guestEmptyView.setVisibility(View.GONE);
                                guestRecycler.setVisibility(View.VISIBLE);
                                // Collects the ids of the deals this response offers, in response
                                // order. A null deals list leaves dealKeys null, and applyDealKeys
                                // then clears the pager's deals.
                                ArrayList<String> dealKeys = null;
                                if (checkAvailabilityResponse.getDeals() != null) {
                                    int len = checkAvailabilityResponse.getDeals().size();
                                    dealKeys = new ArrayList<>(len);
                                    for (int i = 0; i < len; i++) {
                                        dealKeys.add(checkAvailabilityResponse.getDeals().get(i).getId());
                                    }
                                }
                                applyDealKeys(dealKeys);
                                // The guest recycler is set up after applyDealKeys, so the deals
                                // pager already reflects this date's deals.
                                setupGuestRecyclerSimple();

                                // Modify flow: finds the party slot whose size equals the
                                // booking's party size, marks it with status 1 and makes sure its
                                // deal keys contain the booked dealId.
                                if (isModify) {
                                    int index = -1;
                                    for (int i = 0; i < partySlots.size(); i++) {
                                        if (partySlots.get(i).getSize().equals(bookingDetails.getPartySize())) {
                                            index = i;
                                            partySlots.get(index).setStatus(1);
                                            ArrayList<String> keys = partySlots.get(index).getDealKeys();
                                            // A null keys list becomes an empty list without
                                            // dealId being added. Only an existing list gets the
                                            // dealId appended, and only when it is missing. For
                                            // example, [A, B] with dealId C becomes [A, B, C],
                                            // while [A, C] stays as it is.
                                            if (keys == null) {
                                                keys = new ArrayList<>();
                                            } else {
                                                if (dealId != null) {
                                                    boolean found = false;
                                                    for (int j = 0; j < keys.size(); j++) {
                                                        if (keys.get(j).equals(dealId)) {
                                                            found = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!found) {
                                                        keys.add(dealId);
                                                    }
                                                }
                                            }
                                            partySlots.get(index).setDealKeys(keys);
                                            ((GuestAdapter) guestRecycler.getAdapter()).updateSelection(index, dealId, partySlots);
                                            // Stops at the first matching party size, so index
                                            // points at that slot.
                                            break;
                                        }
                                    }
                                    // With a matching party slot, guestCallback is called with it
                                    // and the guest list scrolls it to the top. A booking whose
                                    // party size is not offered skips the time preselection as
                                    // well.
                                    if (index != -1) {
                                        PartySlot partySlot = partySlots.get(index);
                                        guestCallback.call(partySlot);
                                        ((LinearLayoutManager) guestRecycler.getLayoutManager()).scrollToPositionWithOffset(index, 0);

                                        // The booked time is matched as an "HH:mm:ss" string
                                        // against each deal slot's time, so a slot must carry its
                                        // time in exactly that format to be found.
                                        String time = DateUtils2.formatDate("HH:mm:ss", bookingDate);
                                        int timeIndex = -1;
                                        for (int j = 0; j < partySlot.getDealSlots().size(); j++) {
                                            if (partySlot.getDealSlots().get(j).getTime().equals(time)) {
                                                timeIndex = j;
                                                DealSlot dealSlot = partySlot.getDealSlots().get(j);
                                                dealSlot.setStatus(1);
                                                ArrayList<String> keys = dealSlot.getDealKeys();
                                                if (keys == null) {
                                                    keys = new ArrayList<>();
                                                } else {
                                                    if (dealId != null) {
                                                        boolean found = false;
                                                        for (int k = 0; k < keys.size(); k++) {
                                                            if (keys.get(k).equals(dealId)) {
                                                                found = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!found) {
                                                            keys.add(dealId);
                                                        }
                                                    }
                                                }
                                                dealSlot.setDealKeys(keys);
                                                // Removing and re-inserting at j puts the same slot
                                                // back at the same position.
                                                partySlot.getDealSlots().remove(j);
                                                partySlot.getDealSlots().add(j, dealSlot);
                                                ((DealSlotAdapter) timeRecycler.getAdapter()).updatePartySlot(j, dealId, partySlot);
                                                break;
                                            }
                                        }
                                        // When a time slot matched, timeCallback is called with it
                                        // and the time list scrolls it to the top.
                                        if (timeIndex != -1) {
                                            timeCallback.call(partySlot.getDealSlots().get(timeIndex));
                                            ((LinearLayoutManager) timeRecycler.getLayoutManager()).scrollToPositionWithOffset(timeIndex, 0);
                                        }
                                    }
                                    // Replays the pager's deal-selection callback with the booked
                                    // deal, so the applied-deal card appears just as it would
                                    // after a tap. unusedCallback was assigned by applyDealKeys
                                    // above only if dataStore holds deals.
                                    if (dealId != null) {
                                        unusedCallback.call(deal);
                                    }

                                    // Clears the modify flag so this preselection runs once. Later
                                    // responses take the fresh-booking paths here, in the loader
                                    // setup and in showDatePeople.
                                    isModify = false;
                                }
                            }
                        } else {
                            // Any status other than success shows the same empty guest section as
                            // an empty party list.
                            guestHeader.setVisibility(View.VISIBLE);
                            guestEmptyView.setVisibility(View.VISIBLE);
                            guestRecycler.setVisibility(View.GONE);
                            timeSeparatorView.setVisibility(View.VISIBLE);
                        }
                        errorShown = false;
                    }
                }
            }

            @Override
            public void onStart() {
                // Only a fresh booking gets the translucent white loader background. In modify
                // mode the loader keeps its own background, and the progress text is hidden in
                // both cases.
                setLoaderVisible(View.VISIBLE);
                if (!isModify) {
                    loaderLayout.setBackgroundColor(getResources().getColor(R.color.color_white_with_alpha));
                }
                rootView.findViewById(R.id.tv_progress).setVisibility(View.GONE);

                hideAll();
            }

            @Override
            public void onFailure() {
                // On failure, showNoContentError gets the date selection type together with this
                // same callback.
                showNoContentError(SelectionType.DATE, dateSlotsCallback);
            }
        };
        // Handles the response that carries the date list and the full deal catalogue. On success
        // it stores both in dataStore and rebuilds the date recycler. It also marks the activity
        // result OK for modify or reserve-again flows and, for modify, starts preselectBooking.
        dealSlotsCallback = new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                setLoaderVisible(View.GONE);

                CheckAvailabilityResponse response = (CheckAvailabilityResponse) result;

                // Visibility is checked after the loader is hidden, so a response that arrives for
                // a gone activity still hides the loader but changes nothing else.
                if (UiHelper.isActivityVisible(activity) && response != null) {
                    String status = response.getStatus();
                    if (status != null) {
                        if (status.equalsIgnoreCase("success")) {
                            scrollView.setVisibility(View.VISIBLE);

                            // With no dates the empty view shows and the method returns, skipping
                            // the errorShown, needsRefresh and options-menu updates at the end.
                            if (response.getDateSlots() == null || response.getDateSlots().isEmpty()) {
                                dateEmptyView.setVisibility(View.VISIBLE);
                                dateRecycler.setVisibility(View.GONE);
                                return;
                            } else {
                                dateEmptyView.setVisibility(View.GONE);
                                dateRecycler.setVisibility(View.VISIBLE);

                                // Order matters: dates and deals go into dataStore first, because
                                // applyDealKeys resolves ids against dataStore.getDeals() and
                                // showDatePeople reads dataStore.getDateSlots().
                                dataStore.setDateSlots(response.getDateSlots());

                                dataStore.setDeals(response.getDeals());
                                ArrayList<String> dealKeys = null;
                                if (response.getDeals() != null) {
                                    int len = response.getDeals().size();
                                    dealKeys = new ArrayList<>(len);
                                    for (int i = 0; i < len; i++) {
                                        dealKeys.add(response.getDeals().get(i).getId());
                                    }
                                }
                                applyDealKeys(dealKeys);
                                setupDateRecyclerSimple();
                                // Sets RESULT_OK on the activity whenever the dates load in a
                                // modify or reserve-again flow, before any new booking is made.
                                if (isModify || reserveAgain) {
                                    activity.setResult(Activity.RESULT_OK);
                                }
                                if (isModify) {
                                    preselectBooking();
                                }
                            }
                        } else if (!status.equalsIgnoreCase("missing_params")) {
                            onFailure();
                        }
                        // Any response with a status clears errorShown, which onStart set to true.
                        // needsRefresh is set and the options menu is rebuilt.
                        errorShown = false;
                        needsRefresh = true;
                        activity.invalidateOptionsMenu();
                    }
                }
            }

            @Override
            public void onStart() {
                // retryLoad runs before the loader appears. It removes any applied overlay deal
                // and resets the pager to every deal in dataStore, so a new request starts from
                // the full list.
                retryLoad();
                setLoaderVisible(View.VISIBLE);
                // Stays true until a response with a non-null status arrives.
                errorShown = true;
            }

            @Override
            public void onFailure() {
                showNoContentError(SelectionType.DATESLOTS, dealSlotsCallback);
            }
        };
    }

    /**
     * Resolves deal ids to Deal objects from dataStore.getDeals(), in key order. The id match
     * ignores case, the first match per key wins and unknown keys are dropped. The result replaces
     * deals and is shown in the pager, and availableDeal becomes the first deal's id or "". A null
     * key list clears everything and hides the legend spin.
     */
    private void applyDealKeys(@Nullable ArrayList<String> dealKeys) {

        if (dealKeys == null) {
            deals.clear();
            availableDeal = "";
            showDealsPager(null, false);
        } else {
            boolean dealsUpdated = false;
            // spin is based on the key count, not the resolved count. For example, keys [d2, d9]
            // against a catalogue of d1, d2, d3 resolve to [d2]. With 3 deals shown before, 2 != 3
            // means the legend spins.
            if (deals != null) {
                dealsUpdated = (dealKeys.size() != deals.size());
            }
            ArrayList<Deal> allDeals = dataStore.getDeals();
            if (allDeals == null) {
                deals.clear();
                showDealsPager(null, dealsUpdated);
            } else {
                deals = new ArrayList<>();
                for (int i = 0; i < dealKeys.size(); i++) {
                    for (int j = 0; j < allDeals.size(); j++) {
                        if (dealKeys.get(i).equalsIgnoreCase(allDeals.get(j).getId())) {
                            deals.add(allDeals.get(j));
                            break;
                        }
                    }
                }
                showDealsPager(deals, dealsUpdated);
                // Set after the pager is rebuilt, from the filtered list's first element.
                availableDeal = deals.isEmpty() ? "" : deals.get(0).getId();
            }
        }
    }

    /**
     * Shows nothing when dataStore has no deals at all. Otherwise it binds the given deals to the
     * pager through a new adapter and installs the callback the adapter fires when a deal is
     * picked. spin flips the legend when the count changed. When a deal is applied outside the
     * modify flow, the pager stays hidden so the applied card keeps its place.
     */
    private void showDealsPager(@Nullable ArrayList<Deal> deals, boolean spin) {

        RelativeLayout dealsPagerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_deals_pager);

        if (dataStore.getDeals() == null) {
            dealsPagerLayout.setVisibility(View.GONE);
        } else {

            final RelativeLayout dealContainer = (RelativeLayout) rootView.findViewById(R.id.container_deal);
            viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.deals_pager);
            final TextView dealsLegendView = (ZTextView) rootView.findViewById(R.id.tv_deals_available);
            final IconFont dotIconView = (IconFont) rootView.findViewById(R.id.icon_deal_dot);
            int numViews = 0;
            // A null list becomes an empty one with zero pages, so the adapter never receives
            // null.
            if (deals == null) {
                deals = new ArrayList<>(1);
            } else {
                numViews = deals.size();
            }
            // Fired by the pager adapter, and replayed in the modify flow, when a deal is chosen.
            // It records deal and dealId and logs the choice for analytics. It then covers the
            // pager with an applied-deal card, animated when the current card has been measured
            // and static otherwise. Finally it filters the date, guest and time lists to that
            // deal.
            unusedCallback = new ActionCallback() {
                @Override
                public void call(Object o) {
                    deal = (Deal) o;
                    dealId = deal.getId();
                    AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "dealSelection",
                            dealId, analyticsSource);

                    View dealSelected = viewPager.getChildAt(viewPager.getCurrentItem());
                    // The device width in pixels feeds both the overlay's horizontal scale and the
                    // remove button's right-aligned target position.
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics display = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(display);
                    int deviceWidth = display.widthPixels;

                    // The pager's screen position turns the card's on-screen y into a y relative
                    // to the pager. The x values stay as screen coordinates.
                    int[] vpLocation = new int[2];
                    viewPager.getLocationOnScreen(vpLocation);

                    // A card with zero width or height has not been laid out yet. In that case the
                    // static card path below is used, since no positions can be measured.
                    if (dealSelected != null && dealSelected.getWidth() > 0 && dealSelected.getHeight() > 0) {
                        int[] selectedViewLoc = new int[2];
                        dealSelected.getLocationOnScreen(selectedViewLoc);
                        final float selectedViewStartY = selectedViewLoc[1] - vpLocation[1];
                        final float selectedViewStartX = selectedViewLoc[0];

                        final int selectedViewWidth = dealSelected.getWidth();
                        final int selectedViewHeight = dealSelected.getHeight();
                        // The overlay starts at the card's width and is padding_side taller than
                        // the card.
                        final int newLayoutHeight = selectedViewHeight + getResources().getDimensionPixelOffset(R.dimen.padding_side);

                        // Each overlay piece is created once and then repositioned, restyled and
                        // re-texted on every apply.
                        if (dealOverlay == null) {
                            dealOverlay = new RelativeLayout(activity);
                        }
                        dealOverlay.setLayoutParams(new RelativeLayout.LayoutParams(selectedViewWidth, newLayoutHeight));
                        dealOverlay.setX(selectedViewStartX);
                        dealOverlay.setY(selectedViewStartY);
                        dealOverlay.setBackgroundColor(getResources().getColor(R.color.color_white));

                        ZTextView dealAppliedInit = (ZTextView) dealSelected.findViewById(R.id.tv_deal_header);
                        dealAppliedInit.getLocationOnScreen(selectedViewLoc);
                        final float dealAppliedX = selectedViewLoc[0];
                        // Each text's start y is its y inside the card plus the card's offset from
                        // the pager top, so the copies start exactly over the card's own texts.
                        final float dealAppliedY = dealAppliedInit.getY() + selectedViewStartY;
                        if (dealAppliedView == null) {
                            dealAppliedView = new ZTextView(activity, ZTextView.TextViewType.TITLE);
                        }
                        dealAppliedView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        dealAppliedView.setX(dealAppliedX);
                        dealAppliedView.setY(dealAppliedY);
                        dealAppliedView.setColorType(ZTextView.TextColor.CUSTOM);
                        dealAppliedView.setTextColor(getResources().getColor(R.color.color_green));
                        dealAppliedView.setText(getString(R.string.deal_applied));

                        ZTextView dealTitleInit = (ZTextView) dealSelected.findViewById(R.id.tv_deal_title);
                        dealTitleInit.getLocationOnScreen(selectedViewLoc);
                        final float dealTitleX = selectedViewLoc[0];
                        final float dealTitleY = dealTitleInit.getY() + selectedViewStartY;
                        if (dealTitleView == null) {
                            dealTitleView = new ZTextView(activity, ZTextView.TextViewType.TITLE);
                        }
                        dealTitleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        dealTitleView.setX(dealTitleX);
                        dealTitleView.setY(dealTitleY);
                        dealTitleView.setMaxLines(2);
                        dealTitleView.setEllipsize(TextUtils.TruncateAt.END);

                        dealTitleView.setTypeFontAndColor(ZTextView.TextViewType.TITLE, ZTextView.FontFace.BOLD, ZTextView.TextColor.BLACK);
                        dealTitleView.setText(deal.getTitle());

                        ZTextView dealDescInit = (ZTextView) dealSelected.findViewById(R.id.tv_deal_description);
                        dealDescInit.getLocationOnScreen(selectedViewLoc);
                        final float dealDescX = selectedViewLoc[0];
                        final float dealDescY = dealDescInit.getY() + selectedViewStartY;
                        if (dealDescriptionView == null) {
                            dealDescriptionView = new ZTextView(activity, ZTextView.TextViewType.TINY);
                        }
                        dealDescriptionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        dealDescriptionView.setX(dealDescX);
                        dealDescriptionView.setY(dealDescY);
                        dealDescriptionView.setMaxWidth(selectedViewWidth);
                        dealDescriptionView.setText(deal.getDescription());
                        dealDescriptionView.setMaxLines(2);
                        dealDescriptionView.setEllipsize(TextUtils.TruncateAt.END);

                        // The card's own apply button gives the start point for the remove button,
                        // and later its width for the right-aligned target x.
                        final ZButton applyButtonInit = (ZButton) dealSelected.findViewById(R.id.btn_deal_apply);
                        applyButtonInit.getLocationOnScreen(selectedViewLoc);
                        final float applyBtnX = selectedViewLoc[0];
                        final float applyBtnY = applyButtonInit.getY() + selectedViewStartY;
                        if (applyDealButton == null) {
                            applyDealButton = new ZButton(activity, ZButton.ButtonType.CUSTOM_COLOR, ZButton.ButtonSize.LARGE);
                        }
                        applyDealButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        applyDealButton.setX(applyBtnX);
                        applyDealButton.setY(applyBtnY);
                        applyDealButton.setBackgroundResource(R.drawable.rounded_rect_unfilled_light_grey);
                        applyDealButton.setTextColor(getResources().getColor(R.color.color_red));
                        applyDealButton.setText(getString(R.string.remove));
                        applyDealButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing the deal clears dealId and deal, unfilters the lists
                                // and runs the reverse animation back to the recorded start
                                // positions. The legend goes back to the deal count and the dot
                                // icon returns.
                                dealId = "";
                                deal = null;

                                showDatePeople();
                                animateDealCollapse(viewPager, dealContainer, dealAppliedX, dealAppliedY,
                                        dealTitleX, dealDescX, dealDescY, applyBtnX, applyBtnY);
                                updateDealsLegend(dealsLegendView);
                                dotIconView.setVisibility(View.VISIBLE);
                                viewPager.requestLayout();
                            }
                        });

                        // Sums the single-line heights of the three texts plus three padding_big
                        // gaps. This is the height the collapsed card content is sized for.
                        float totalHeight = measureTextHeight(dealTitleView)
                                + measureTextHeight(dealAppliedView)
                                + measureTextHeight(dealDescriptionView)
                                + getResources().getDimensionPixelOffset(R.dimen.padding_big) * 3;

                        // The ratio of card height to the content sum, used both as the overlay's
                        // vertical scale and as a factor on the container's height. For example, a
                        // 150 px card with a 200 px content sum gives 0.75. The overlay then
                        // shrinks to 75% of its height and the container's minimum height becomes
                        // 75% of its current height.
                        final float buttonHeight = selectedViewHeight / totalHeight;

                        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The overlay pieces are shown and added to the deal container at
                                // the start of the animation, so they are visible while they move.
                                dealOverlay.setVisibility(View.VISIBLE);
                                dealAppliedView.setVisibility(View.VISIBLE);
                                dealTitleView.setVisibility(View.VISIBLE);
                                dealDescriptionView.setVisibility(View.VISIBLE);
                                applyDealButton.setVisibility(View.VISIBLE);

                                dealTitleView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_big), 0);
                                dealDescriptionView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_big), 0);

                                dealContainer.addView(dealOverlay);
                                dealContainer.addView(dealAppliedView);
                                dealContainer.addView(dealTitleView);
                                dealContainer.addView(dealDescriptionView);
                                dealContainer.addView(applyDealButton);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only once the animation ends is the pager hidden and the overlay
                                // made tappable. A tap shows the deal's title and description in a
                                // showcase dialog with a single OK action.
                                viewPager.setVisibility(View.GONE);
                                dealOverlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShowcaseConfig config = new ShowcaseConfig();
                                        config.setTitle(deal.getTitle());
                                        config.setDescription(deal.getDescription());
                                        config.setAction1Text(getString(R.string.ok));
                                        config.setAction1Color(getResources().getColor(R.color.color_red));
                                        ShowcaseDialog.show(activity, null, config).show();
                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        };

                        // Sets the horizontal scale so the card widens to fill the margins at its
                        // sides. For example, with a 1080 px device, a 900 px card and a start x
                        // of 90 px, the scale is 90 / (1080 - 900 - 90) + 1 = 2.
                        float maxScale = selectedViewStartX / (deviceWidth - selectedViewWidth - selectedViewStartX) + 1.f;
                        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(dealOverlay, "scaleX", maxScale);
                        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(dealOverlay, "scaleY", buttonHeight);
                        ObjectAnimator animMinHeight = ObjectAnimator.ofInt(dealContainer, "minimumHeight", (int) (buttonHeight * dealContainer.getHeight()));
                        // padding_side is the common left x that the applied header, title and
                        // description slide to.
                        float newx = getResources().getDimensionPixelOffset(R.dimen.padding_side);
                        ObjectAnimator dealAppliedXAnim = ObjectAnimator.ofFloat(dealAppliedView, "x", newx);
                        ObjectAnimator dealAppliedYAnim = ObjectAnimator.ofFloat(dealAppliedView, "y", selectedViewStartY);
                        ObjectAnimator dealTitleXAnim = ObjectAnimator.ofFloat(dealTitleView, "x", newx);
                        ObjectAnimator dealDescXAnim = ObjectAnimator.ofFloat(dealDescriptionView, "x", newx);
                        // The description moves down by one line of title height, so it sits below
                        // the title's new position.
                        float dealDescNewY =  dealDescY + measureTextHeight(dealTitleView);
                        ObjectAnimator dealDescYAnim = ObjectAnimator.ofFloat(dealDescriptionView, "y", dealDescNewY);
                        // Right-aligns the remove button, inset by padding_side. For example, with
                        // a 1080 px device, 32 px padding and a 200 px button, x is 1080 - 32 -
                        // 200 = 848.
                        float btnNewX =  deviceWidth - newx - applyButtonInit.getWidth();
                        ObjectAnimator btnXAnim = ObjectAnimator.ofFloat(applyDealButton, "x", btnNewX);
                        ObjectAnimator btnYAnim = ObjectAnimator.ofFloat(applyDealButton, "y", applyBtnY - selectedViewStartY);

                        // All ten property changes run together over 200 ms with ease-in-out. The
                        // title's y is not animated.
                        AnimatorSet animSet = new AnimatorSet();
                        animSet.playTogether(dealAppliedXAnim, dealAppliedYAnim, dealTitleXAnim, animScaleX,
                                animScaleY, animMinHeight, dealDescXAnim, dealDescYAnim, btnXAnim, btnYAnim);
                        animSet.addListener(listener);
                        animSet.setDuration(200);
                        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animSet.start();

                    } else {

                        // Fallback card for when the pager card has not been measured. It inflates
                        // the pager's item layout once and fills it with the deal text and a red
                        // Remove button. It then replaces the pager with that card, without
                        // animation.
                        if (emptyView == null) {
                            emptyView = View.inflate(activity, R.layout.deals_pager_item, null);
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        emptyView.setLayoutParams(lp);
                        emptyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_side),
                                getResources().getDimensionPixelOffset(R.dimen.padding_side),
                                getResources().getDimensionPixelOffset(R.dimen.padding_side),
                                getResources().getDimensionPixelOffset(R.dimen.padding_side)
                        );

                        ZTextView dealAppliedInit = (ZTextView) emptyView.findViewById(R.id.tv_deal_header);
                        dealAppliedInit.setText(getString(R.string.deal_applied));
                        dealAppliedInit.setTextColor(getResources().getColor(R.color.color_green));

                        ((ZTextView) emptyView.findViewById(R.id.tv_deal_title)).setText(deal.getTitle());
                        ((ZTextView) emptyView.findViewById(R.id.tv_deal_description)).setText(deal.getDescription());

                        final ZButton btnView = (ZButton) emptyView.findViewById(R.id.btn_deal_apply);
                        btnView.setBackgroundResource(R.drawable.rounded_rect_unfilled_light_grey);
                        btnView.setTextColor(getResources().getColor(R.color.color_red));
                        btnView.setText(getString(R.string.remove));
                        btnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing a deal from the static card clears the deal, detaches
                                // the card and shows the pager again right away, then restores the
                                // legend count and the dot icon.
                                dealId = "";
                                deal = null;

                                showDatePeople();
                                emptyView.setVisibility(View.GONE);
                                dealContainer.removeView(emptyView);
                                viewPager.setVisibility(View.VISIBLE);
                                updateDealsLegend(dealsLegendView);
                                dotIconView.setVisibility(View.VISIBLE);
                            }
                        });

                        emptyView.setVisibility(View.VISIBLE);
                        dealContainer.addView(emptyView);
                        viewPager.setVisibility(View.GONE);
                    }

                    // Runs on both paths: the legend switches to the current-deal text, the dot
                    // hides and the lists are filtered to the chosen deal.
                    dealsLegendView.setText(getString(R.string.showing_current_deal));
                    dotIconView.setVisibility(View.GONE);

                    showDatePeople();
                }
            };
            // Each rebuild creates a new adapter around the current deals and the callback just
            // assigned.
            DealsPagerAdapter dealsPagerAdapter = new DealsPagerAdapter(activity, deals, restaurant, unusedCallback);
            viewPager.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.padding_side),
                    activity.getResources().getDimensionPixelOffset(R.dimen.padding_side), activity.getResources().getDimensionPixelOffset(R.dimen.padding_side), 0);
            viewPager.setAdapter(dealsPagerAdapter);
            viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.padding_side));
            // The offscreen page limit equals the number of deals, so pages are kept instead of
            // being rebuilt while swiping.
            viewPager.setOffscreenPageLimit(numViews);
            // Turning clipping off while the pager has side padding lets the neighbouring pages
            // show in the padding area.
            viewPager.setClipToPadding(false);

            // The pager is reset to the selectable state in the modify flow or when no deal is
            // applied. Every overlay piece and the static card are hidden and detached if they
            // exist, the pager shows, and the legend may spin. Otherwise the pager stays hidden so
            // the applied card remains.
            if (isModify || dealId == null || dealId.isEmpty()) {

                if (dealOverlay != null) {
                    dealOverlay.setVisibility(View.GONE);
                    dealContainer.removeView(dealOverlay);
                }
                if (dealAppliedView != null) {
                    dealAppliedView.setVisibility(View.GONE);
                    dealContainer.removeView(dealAppliedView);
                }
                if (dealTitleView != null) {
                    dealTitleView.setVisibility(View.GONE);
                    dealContainer.removeView(dealTitleView);
                }
                if (dealDescriptionView != null) {
                    dealDescriptionView.setVisibility(View.GONE);
                    dealContainer.removeView(dealDescriptionView);
                }
                if (applyDealButton != null) {
                    applyDealButton.setVisibility(View.GONE);
                    dealContainer.removeView(applyDealButton);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                    dealContainer.removeView(emptyView);
                }
                dealsPagerLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if (spin) {
                    spinView(dealsLegendView);
                }
                updateDealsLegend(dealsLegendView);
            } else {
                viewPager.setVisibility(View.GONE);
            }
        }
    }

    private void updateDealsLegend(TextView dealsLegendView) {
        // Fills the legend string with the current count of filtered deals.
        dealsLegendView.setText(getString(R.string.deals_legend, deals.size()));
    }

    /**
     * Returns the pixel height of the tight bounds around the view's current text at its typeface
     * and size, measured as a single line. An empty text gives 0, and a two-line title is measured
     * as one line.
     */
    private int measureTextHeight(TextView textView) {

        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(textView.getTypeface());
        paint.setTextSize(textView.getTextSize());
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    /**
     * Reverses the expand animation. The overlay scales back to 1, each piece returns to the start
     * coordinates recorded when the deal was applied, and the container's minimum height goes back
     * to the pager's height. The pager becomes visible as the animation starts. When it ends,
     * every overlay piece is hidden and removed and the container gets match-parent/wrap-content
     * layout params.
     */
    private void animateDealCollapse(final WrapContentHeightViewPager viewPager, final RelativeLayout container, float dealAppliedX, float dealAppliedY,
                                     float dealTitleX, float dealDescX, float dealDescY, float applyBtnX, float applyBtnY) {

        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dealOverlay.setVisibility(View.GONE);
                dealAppliedView.setVisibility(View.GONE);
                dealTitleView.setVisibility(View.GONE);
                dealDescriptionView.setVisibility(View.GONE);
                applyDealButton.setVisibility(View.GONE);

                container.removeView(dealOverlay);
                container.removeView(dealAppliedView);
                container.removeView(dealTitleView);
                container.removeView(dealDescriptionView);
                container.removeView(applyDealButton);
                // Replaces the container's layout params after the pieces are removed, so the
                // container sizes to its content again.
                container.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // Uses the overlay fields directly, so it assumes the expand path has created all five of
        // them.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(dealOverlay, "scaleX", 1.f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(dealOverlay, "scaleY", 1.f);
        ObjectAnimator animMinHeight = ObjectAnimator.ofInt(container, "minimumHeight", viewPager.getHeight());
        ObjectAnimator dealAppliedXAnim = ObjectAnimator.ofFloat(dealAppliedView, "x", dealAppliedX);
        ObjectAnimator dealAppliedYAnim = ObjectAnimator.ofFloat(dealAppliedView, "y", dealAppliedY);
        ObjectAnimator dealTitleXAnim = ObjectAnimator.ofFloat(dealTitleView, "x", dealTitleX);
        ObjectAnimator dealDescXAnim = ObjectAnimator.ofFloat(dealDescriptionView, "x", dealDescX);
        ObjectAnimator dealDescYAnim = ObjectAnimator.ofFloat(dealDescriptionView, "y", dealDescY);
        ObjectAnimator btnXAnim = ObjectAnimator.ofFloat(applyDealButton, "x", applyBtnX);
        ObjectAnimator btnYAnim = ObjectAnimator.ofFloat(applyDealButton, "y", applyBtnY);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(dealAppliedXAnim, dealAppliedYAnim, dealTitleXAnim, animScaleX, animScaleY,
                animMinHeight, dealDescXAnim, dealDescYAnim, btnXAnim, btnYAnim);
        animSet.addListener(listener);
        animSet.setDuration(200);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.start();
    }

    private void spinView(TextView view) {
        // Flips the legend one full turn around its horizontal axis over one second, marking that
        // the number of available deals changed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotationX", 0.f, 360.f);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Only outside the modify flow: it passes the current dealId to each list adapter. When a deal
     * is set, it scrolls each list to the first date, party size or time whose deal keys contain
     * it. The guest and time lists are handled only while they are visible and have an adapter.
     */
    private void showDatePeople() {
        if (!isModify) {

            if (dateRecycler.getAdapter() != null) {
                ((DateSlotAdapter) dateRecycler.getAdapter()).setDealKey(dealId);
                if (dealId != null) {
                    ArrayList<DateSlot> dateSlots = dataStore.getDateSlots();
                    // Scrolls to the first matching date only. Later matching dates are not
                    // considered.
                    for (int i = 0; i < dateSlots.size(); i++) {
                        if (dateSlots.get(i).getDealKeys() != null
                                && dateSlots.get(i).getDealKeys().contains(dealId)) {
                            ((LinearLayoutManager) dateRecycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }
                }
            }
            if (guestRecycler.getAdapter() != null && guestRecycler.getVisibility() == View.VISIBLE) {
                ((GuestAdapter) guestRecycler.getAdapter()).setSelectedDealKey(dealId);
                if (dealId != null) {
                    for (int i = 0; i < partySlots.size(); i++) {
                        if (partySlots.get(i).getDealKeys() != null
                                && partySlots.get(i).getDealKeys().contains(dealId)) {
                            ((LinearLayoutManager) guestRecycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }
                }
            }
            if (timeRecycler.getAdapter() != null && timeRecycler.getVisibility() == View.VISIBLE) {
                ((DealSlotAdapter) timeRecycler.getAdapter()).setSelectedDealKey(dealId);
                // Time slots belong to the selected party size, so the scan uses the guest
                // adapter's selected position. -1, meaning nothing is selected, skips the scroll.
                int guestPosition = ((GuestAdapter) guestRecycler.getAdapter()).getSelectedPosition();
                if (guestPosition != -1) {
                    if (dealId != null) {
                        ArrayList<DealSlot> dealSlots = partySlots.get(guestPosition).getDealSlots();
                        for (int i = 0; i < dealSlots.size(); i++) {
                            if (dealSlots.get(i).getDealKeys() != null && dealSlots.get(i).getDealKeys().contains(dealId)) {
                                ((LinearLayoutManager) timeRecycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Intentionally empty, so closing is not handled here.
     */
    @Override
    public void closeScreen() {
    }

    /**
     * Looks for a cached availability response in preferences under "date_" plus the
     * day/month/year string. A parsed cache hit goes straight to dateSlotsCallback.onSuccess,
     * without onStart, so the loader never shows. An empty cache, a null parse result or a parse
     * exception sends a network request through trackSelection instead.
     */
    @Override
    public void onDateSelected(Date date) {
        if (date != null) {
            dateString = DateUtils2.formatDate("dd/MM/yyyy", date);

            String cachedResponse = Prefs.getString("date_" + dateString, "");
            CheckAvailabilityResponse checkAvailabilityResponse = null;

            try {
                checkAvailabilityResponse = ResponseParser.parseCheckAvailabilityString(cachedResponse);
            } catch (Exception e) {
                // A parse failure is only logged. The response stays null and the request path
                // below takes over.
                CrashReporter.logException(e);
            }

            if (checkAvailabilityResponse != null) {
                dateSlotsCallback.onSuccess(checkAvailabilityResponse);
            } else {
                trackSelection(SelectionType.DATE, dateSlotsCallback);
            }
        }
    }

    @Override
    public void onPartySlotSelected(PartySlot partySlot) {
        // Narrows the deals pager to the deals this party size offers, hides the bottom bar and
        // builds the time list for the slot.
        applyDealKeys(partySlot.getDealKeys());
        setBottomVisible(false);
        setupTimeRecyclerSimple(partySlot);
    }

    @Override
    public void onDealSlotSelected(DealSlot dealSlot) {
        // Narrows the deals further to those available at the chosen time, then shows the next
        // step and scrolls down to it.
        applyDealKeys(dealSlot.getDealKeys());
        showAndScrollDown();
    }

    @Override
    protected void retryLoad() {
        // The parent's reset runs first, then any applied overlay deal is removed by clicking its
        // Remove button. That click clears dealId and starts the collapse animation, and the full
        // deal list is then shown again.
        super.retryLoad();
        if (applyDealButton != null) {
            applyDealButton.performClick();
        }
        // Rebuilds the id list from the whole catalogue, so the pager returns to every deal in
        // dataStore, or is cleared when none is stored.
        ArrayList<String> dealKeys = null;
        if (dataStore.getDeals() != null) {
            int len = dataStore.getDeals().size();
            dealKeys = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                dealKeys.add(dataStore.getDeals().get(i).getId());
            }
        }
        applyDealKeys(dealKeys);
    }

    @Override
    protected void onNextClicked() {
        // Next always goes straight to guest details.
        goToGuestDetails();
    }
}
