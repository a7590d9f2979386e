/*
 * Drives a booking screen where the guest picks a date, a party size and then a named seating
 * session before choosing a time. loadAvailability fetches the restaurant config, stores
 * party-size and advance-booking limits in the shared dataStore and builds the date list. The
 * date, party-slot and deal-slot callbacks then decide whether to show the session list or to
 * request times for the chosen session. Most of the state read and written here, such as config,
 * partySize, slotSession and the time views, is inherited from CheckAvailabilityFragment.
 * sessionCallback is built once in onViewCreated and is passed with each session-tracking and
 * retry call.
 */
package com.zomato.android.book.availability;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.zomato.android.book.BookResourceIds.Color2;
import com.zomato.android.book.BookResourceIds.Ids;
import com.zomato.android.book.adapters.TimeSlotAdapter;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.models.SlotSession;
import com.zomato.android.book.requests.ConfigRequest;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.Date;

public class SessionFragment extends CheckAvailabilityFragment implements CheckAvailabilityFragment.SelectionListener {
    private ZSectionHeader sectionHeader;
    private RecyclerView sessionList;
    private ZTextView emptyText;
    /**
     * Built by showDatePeople and used as the listener for trackSelection and showNoContentError;
     * it stays null until onViewCreated has run.
     */
    private ResultCallback2 sessionCallback;

    /**
     * Views are looked up in rootView only after super.onViewCreated has run; showDatePeople comes
     * last so that sessionCallback exists before any selection callback reaches slideUpBottom.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sectionHeader = rootView.findViewById(Ids.tv_session_header);
        sessionList = rootView.findViewById(Ids.rv_session);
        emptyText = rootView.findViewById(Ids.tv_session_empty);
        selectionListener = this;
        showDatePeople();
    }

    /**
     * Requests the restaurant config, sending the int restaurant id as a decimal string, and
     * applies the result in the callback; a failed request finishes the whole activity.
     */
    @Override
    protected void loadAvailability() {
        final ResultCallback2 configCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object data) {
                // Responses that arrive after the activity is no longer visible, or that carry no
                // data, are dropped without touching the UI.
                if (UiHelper.isActivityVisible(activity)) {
                    if (data != null) {
                        config = (ConfigResponse) data;   // Config object
                        saveUserPreferences(config);
                        // The notice is shown only when it has text and phone verification has not
                        // already passed.
                        if (config.getRestaurantNotice() != null && !(config.getRestaurantNotice().isEmpty())
                                && !verificationPassed) {
                            showResNotice(config.getRestaurantNotice());
                        }

                        // When modifying a booking, the existing phone ISO code and country id are
                        // kept and not overwritten by config values.
                        if (!isModify) {
                            phoneIsoCode = config.getPhoneIsoCode();
                            phoneCountryId = config.getPhoneCountryId();
                        }

                        // Booking window in days: 30 when the config gives none or an empty
                        // string, otherwise the parsed value, so "60" yields 60; a non-numeric
                        // string makes parseInt throw NumberFormatException.
                        int maxAdvanceDays = 30;
                        if (config.getMaxAdvanceReservation() != null && !config.getMaxAdvanceReservation().isEmpty()) {
                            maxAdvanceDays = Integer.parseInt(config.getMaxAdvanceReservation());
                        }

                        // Party limits and the date list are applied, and the loader hidden, only
                        // when the config has a slot type; after a passed verification the flow
                        // goes straight to guest details.
                        if (config.getSlotType() != null) {
                            dataStore.setMinPartySize(config.getDefaultMinPartySize());
                            dataStore.setMaxPartySize(config.getDefaultMaxPartySize());
                            dataStore.setMaxAdvanceDays(maxAdvanceDays);
                            setupDateRecyclerSimple();
                            setLoaderVisible(View.GONE);
                            if (verificationPassed) {
                                goToGuestDetails();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                activity.finish();
            }
        };

        ConfigRequest configRequest = new ConfigRequest();
        configRequest.setResId(Integer.toString(restaurant.getId()));
        configRequest.setListener(configCallback);
        configRequest.submit();
    }

    /**
     * Only builds sessionCallback and sends no request itself; the callback runs when
     * trackSelection or showNoContentError use it.
     */
    private void showDatePeople() {
        sessionCallback = new ResultCallback2() {

            @Override
            public void onFailure() {
                // Passes this same callback to showNoContentError so that the session request can
                // be retried with it.
                showNoContentError(SelectionType.SESSION, sessionCallback);
            }

            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
                // The translucent loader background is applied only for a new booking, not when
                // modifying one.
                if (!isModify) {
                    loaderLayout.setBackgroundColor(getResources().getColor(Color2.color_white_with_alpha));
                }
                rootView.findViewById(Ids.tv_progress).setVisibility(View.GONE);
                // Cleared at the start of each request and set again only after a response with a
                // non-null status has been handled.
                needsRefresh = false;
            }

            @Override
            public void onSuccess(Object data) {
                setLoaderVisible(View.GONE);
                CheckAvailabilityResponse availabilityResponse = (CheckAvailabilityResponse) data;
                if (availabilityResponse != null) {
                    String status = availabilityResponse.getStatus();
                    if (status != null) {
                        // Status is compared ignoring case, so "SUCCESS" also counts; any other
                        // non-null status shows the time header with its empty message and hides
                        // the bottom bar.
                        if (status.equalsIgnoreCase("success")) {
                            partySlots = availabilityResponse.getPartyslots();
                            // No party slots means no guest options, so the guest list is swapped
                            // for its empty view and the method returns before errorShown and
                            // needsRefresh are reset.
                            if (partySlots == null || partySlots.isEmpty()) {
                                guestRecycler.setVisibility(View.GONE);
                                guestEmptyView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                // Only the first slot whose size equals partySize builds the time
                                // list; if none matches, no time list is built, but the empty-time
                                // message is still cleared.
                                for (int i = 0; i < partySlots.size(); i++) {
                                    if (partySlots.get(i).getSize().equals(partySize)) {
                                        setBottomVisible(false);
                                        setupTimeRecyclerSimple(partySlots.get(i));
                                        break;
                                    }
                                }
                                updateTimeEmpty(false);
                            }
                        } else {
                            timeHeader.setVisibility(View.VISIBLE);
                            timeRecycler.setVisibility(View.GONE);
                            updateTimeEmpty(true);
                            timeSeparatorView.setVisibility(View.VISIBLE);
                            setBottomVisible(false);
                        }
                        errorShown = false;
                        needsRefresh = true;
                    }
                }
            }
        };
    }

    /**
     * Requires config to be loaded. Shows the session header and either the empty text or a
     * horizontal list of the config's slot sessions; tapping one stores it as slotSession, takes
     * its id as sessionName and requests times.
     */
    protected void showNoContent() {
        sectionHeader.setVisibility(View.VISIBLE);
        if (config.getSlotSessions() == null || config.getSlotSessions().isEmpty()) {
            sessionList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            sessionList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            sessionList.setLayoutManager(manager);
            sessionList.setHasFixedSize(true);
            ActionCallback slotCallback = new ActionCallback() {
                @Override
                public void call(Object obj) {
                    hideSessionMessages();
                    setBottomVisible(false);
                    slotSession = (SlotSession) obj;
                    sessionName = slotSession.getSlotSessionId();
                    slideUpBottom();
                    showBookingTime();
                }
            };
            sessionList.setAdapter(new TimeSlotAdapter(activity, config.getSlotSessions(), slotCallback));
        }
    }

    /**
     * Logs the chosen session name for analytics, then has the base class track the session
     * selection with sessionCallback; slotSession must be non-null here.
     */
    private void slideUpBottom() {
        AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "collectionsPage", slotSession.getSlotSessionName(), analyticsSource);
        trackSelection(SelectionType.SESSION, sessionCallback);
    }

    /**
     * Stores the date as a dd/MM/yyyy string and reloads partySlots from dataStore. A negative
     * partySize means no size has been chosen yet, so the guest list is built; otherwise times are
     * requested again only if a session was already picked.
     */
    @Override
    public void onDateSelected(Date date) {
        if (date != null) {
            dateString = DateUtils2.formatDate("dd/MM/yyyy", date);
            partySlots = dataStore.getPartySlots();
            if (partySize < 0) {
                setupGuestRecyclerSimple();
            } else {
                if (slotSession != null) {
                    slideUpBottom();
                    showBookingTime();
                }
            }
        }
    }

    /**
     * Without a chosen session the session list is shown first. With one, tracking runs again only
     * for a positive partySize, and the booking time view is shown either way.
     */
    @Override
    public void onPartySlotSelected(PartySlot partySlot) {
        hideSessionMessages();
        if (slotSession == null) {
            showNoContent();
        } else {
            if (partySize > 0) {
                slideUpBottom();
            }
        }
        if (slotSession != null) {
            showBookingTime();
        }
    }

    @Override
    public void onDealSlotSelected(DealSlot dealSlot) {
        // The deal is kept in dataStore, where showDatePeople in the table finder later reads its
        // request parameters.
        dataStore.setDealSlot(dealSlot);

        if (slotSession != null) {
            showBookingTime();
        }

        showAndScrollDown();
    }

    @Override
    public void closeScreen() {
        // Nothing to do
    }

    @Override
    protected void onNextClicked() {
        goToGuestDetails();
    }

    /**
     * Hides this screen's session header and list in addition to whatever the base class hides.
     */
    @Override
    protected void hideAll() {
        super.hideAll();
        sectionHeader.setVisibility(View.GONE);
        sessionList.setVisibility(View.GONE);
    }

    /**
     * Hides the time header, list, empty view and bottom bar so that stale times are not shown
     * while a new session or party slot is applied.
     */
    private void hideSessionMessages() {
        timeHeader.setVisibility(View.GONE);
        timeRecycler.setVisibility(View.GONE);
        timeEmptyView.setVisibility(View.GONE);
        setBottomVisible(false);
    }
}
