/*
 * Drives a booking flow that adds a row of slot sessions between choosing the guest count and
 * choosing a time, using fields and helpers inherited from CheckAvailabilityFragment. The fragment
 * registers itself as the selection listener. loadAvailability fetches the restaurant config,
 * stores party-size and advance-day limits in the shared dataStore, and builds the date list. A
 * date choice loads the party slots, and a party choice shows the sessions from config. A session
 * choice records sessionName and hands the availability callback to trackSelection. That callback,
 * built in showDatePeople, fills the time list for the current party size.
 */
package com.zomato.android.book.availability;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.zomato.android.book.BookResourceIds;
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

public class SlotSelectionFragment extends CheckAvailabilityFragment implements CheckAvailabilityFragment.SelectionListener {
    private ZSectionHeader sectionHeader;
    private RecyclerView sessionList;
    private ResultCallback2 checkAvailabilityCallback;
    private ZTextView emptyText;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is inherited, so super.onViewCreated must have set it before these lookups.
        sectionHeader = (ZSectionHeader) rootView.findViewById(BookResourceIds.Ids.tv_session_header);
        sessionList = (RecyclerView) rootView.findViewById(BookResourceIds.Ids.rv_session);
        emptyText = (ZTextView) rootView.findViewById(BookResourceIds.Ids.tv_session_empty);

        // Routes date, party and deal picks from the parent class to the overrides below.
        selectionListener = this;

        // Builds the availability callback here, before any session can be selected.
        showDatePeople();
    }

    @Override
    protected void loadAvailability() {
        ResultCallback2 dataCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object data) {

                // When the activity is not visible or data is null, the response is dropped and
                // the loader stays shown.
                if (!UiHelper.isActivityVisible(activity) || data == null)
                    return;

                config = (ConfigResponse) data;
                saveUserPreferences(config);

                // The notice is shown only before verification has passed.
                if (config.getRestaurantNotice() != null && !config.getRestaurantNotice().isEmpty() && !verificationPassed) {
                    showResNotice(config.getRestaurantNotice());
                }

                // When modifying a booking, the existing phone ISO code and country id are left
                // unchanged.
                if (!isModify) {
                    phoneIsoCode = config.getPhoneIsoCode();
                    phoneCountryId = config.getPhoneCountryId();
                }

                // The default is 30 days; a config value such as "14" replaces it, and a
                // non-numeric value throws NumberFormatException.
                int maxReservationDays = 30;
                if (config.getMaxAdvanceReservation() != null && !config.getMaxAdvanceReservation().isEmpty())
                    maxReservationDays = Integer.parseInt(config.getMaxAdvanceReservation());

                // With a null slot type, no limits are stored, no date list is built and the
                // loader stays visible.
                if (config.getSlotType() != null) {
                    dataStore.setMinPartySize(config.getDefaultMinPartySize());
                    dataStore.setMaxPartySize(config.getDefaultMaxPartySize());
                    dataStore.setMaxAdvanceDays(maxReservationDays);

                    setupDateRecyclerSimple();
                    setLoaderVisible(View.GONE);

                    // Once verification has passed, the flow goes straight to guest details.
                    if (verificationPassed)
                        goToGuestDetails();
                }
            }

            @Override
            public void onFailure() {
                // Any config failure closes the whole activity.
                activity.finish();
            }
        };

        ConfigRequest configRequest = new ConfigRequest();
        configRequest.setResId(Integer.toString(restaurant.getId()));
        configRequest.setListener(dataCallback);
        configRequest.submit();

    }

    private void showDatePeople() {
        checkAvailabilityCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);

                // The translucent white loader background is used only for new bookings.
                if (!isModify)
                    loaderLayout.setBackgroundColor(
                            getResources().getColor(BookResourceIds.Color2.color_white_with_alpha));

                rootView.findViewById(BookResourceIds.Ids.tv_progress).setVisibility(View.GONE);

                // Set false while the request runs; a response with a status sets it true again.
                needsRefresh = false;
            }

            @Override
            public void onSuccess(Object data) {
                setLoaderVisible(View.GONE);

                CheckAvailabilityResponse response = (CheckAvailabilityResponse) data;

                if (response == null) {
                    return;
                }

                String status = response.getStatus();
                if (status == null) {
                    return;
                }

                // The comparison ignores case, and any other status takes the empty-time branch
                // below.
                if (status.equalsIgnoreCase("success")) {
                    partySlots = response.getPartyslots();

                    // Returns before errorShown and needsRefresh are updated.
                    if (partySlots == null || partySlots.isEmpty()) {
                        guestRecycler.setVisibility(View.GONE);
                        guestEmptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Uses the first slot whose size equals partySize; with no match, the time
                    // list is left as it was.
                    for (int i = 0; i < partySlots.size(); i++) {
                        if (partySlots.get(i).getSize().equals(partySize)) {
                            setupTimeRecyclerSimple(partySlots.get(i));
                            break;
                        }
                    }

                } else {
                    timeHeader.setVisibility(View.VISIBLE);
                    timeRecycler.setVisibility(View.GONE);
                    updateTimeEmpty(true);
                    timeSeparatorView.setVisibility(View.VISIBLE);
                }

                errorShown = false;
                needsRefresh = true;
            }

            @Override
            public void onFailure() {
                showNoContentError(SelectionType.SESSION, checkAvailabilityCallback);
            }
        };
    }

    /**
     * shows the session header and the list of slot sessions, or the empty text when there are none
     */
    protected void showNoContent() {
        sectionHeader.setVisibility(View.VISIBLE);

        // config must already have been set by loadAvailability, or this dereferences null.
        if (config.getSlotSessions() == null || config.getSlotSessions().isEmpty()) {
            sessionList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            sessionList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            sessionList.setLayoutManager(layoutManager);
            sessionList.setHasFixedSize(true);

            ActionCallback sessionSelected = new ActionCallback() {
                @Override
                public void call(Object data) {
                    slideUpBottom();
                    setBottomVisible(false);

                    SlotSession slotSession = (SlotSession) data;
                    // The session id, not its display name, is stored in sessionName; the name
                    // goes only to analytics.
                    sessionName = slotSession.getSlotSessionId();

                    AnalyticsHelper.trackTableResWithCategory(activity.getBaseContext(), restaurant, "collectionsPage", slotSession.getSlotSessionName(), analyticsSource);

                    // Passes the callback built in showDatePeople, which fills the time list once
                    // availability returns.
                    trackSelection(SelectionType.SESSION, checkAvailabilityCallback);
                }
            };
            sessionList.setAdapter(new TimeSlotAdapter(activity, config.getSlotSessions(), sessionSelected));
        }
    }

    @Override
    public void closeScreen() {

    }

    @Override
    public void onDateSelected(Date date) {
        if (date != null) {
            // Formats the date as day/month with two digits each and a four-digit year.
            dateString = DateUtils2.formatDate("dd/MM/yyyy", date);
            // Party slots come from the shared dataStore rather than from a new request.
            partySlots = dataStore.getPartySlots();
            setupGuestRecyclerSimple();
        }
    }

    @Override
    public void onPartySlotSelected(PartySlot slot) {
        // A party pick hides the time section and shows the session row in its place.
        slideUpBottom();
        showNoContent();
    }

    @Override
    public void onDealSlotSelected(DealSlot slot) {
        // The chosen deal is kept in dataStore for the later steps.
        dataStore.setDealSlot(slot);
        showAndScrollDown();
    }

    @Override
    protected void onNextClicked() {
        // Next always goes straight to guest details from this screen.
        goToGuestDetails();
    }

    @Override
    protected void hideAll() {
        // Also hides the session header and list, which the parent class does not handle.
        super.hideAll();
        sectionHeader.setVisibility(View.GONE);
        sessionList.setVisibility(View.GONE);
    }

    /**
     * Hides the whole time section and the bottom bar, leaving the session row as the next step.
     */
    private void slideUpBottom() {
        timeHeader.setVisibility(View.GONE);
        timeRecycler.setVisibility(View.GONE);
        timeEmptyView.setVisibility(View.GONE);
        setBottomVisible(false);
    }
}
