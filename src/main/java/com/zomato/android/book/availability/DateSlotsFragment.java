/*
 * Drives the booking flow for a restaurant that lists availability as date slots. On view creation
 * it registers itself as the base fragment's selection and date listener and starts the date-slots
 * request through trackSelection, while loadAvailability separately fetches the restaurant config.
 * A successful date-slots response fills dataStore and the date list, and picking a date through
 * onMedioSelected rebuilds the party-size and time lists from dataStore. When a booking is being
 * modified, its party size and time are preselected once and then isModify is cleared; Next goes
 * to guest details.
 */
package com.zomato.android.book.availability;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.adapters.DealSlotAdapter;
import com.zomato.android.book.adapters.GuestAdapter;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.MedioDataModel;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.requests.ConfigRequest;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.util.TextUtils2;
import com.zomato.commons.callbacks.ResultCallback2;

import java.util.Date;

public class DateSlotsFragment extends CheckAvailabilityFragment implements CheckAvailabilityFragment.MedioSelectionListener, CheckAvailabilityFragment.SelectionListener {

    /**
     * Kept in a field so the same callback is handed to trackSelection and, on failure, to
     * showNoContentError as the retry callback.
     */
    private ResultCallback2 dateSlotsListener;
    private LinearLayout mediaNoticeLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The medio notice strip is made visible each time this view is created.
        mediaNoticeLayout = (LinearLayout) rootView.findViewById(BookResourceIds.Ids.layout_medio_notice);
        mediaNoticeLayout.setVisibility(View.VISIBLE);

        selectionListener = this;
        dateSelectionListener = this;
        // The listener must be built before trackSelection receives it, or a null callback would
        // be passed.
        setupDateSlotsListener();
        trackSelection(SelectionType.DATESLOTS, dateSlotsListener);
    }

    @Override
    protected void loadAvailability() {
        ResultCallback2 callback = new ResultCallback2() {

            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object object) {
                // Responses that arrive after the activity is no longer visible, and empty
                // results, are ignored.
                if (!UiHelper.isActivityVisible(activity) || object == null) {
                    return;
                }
                config = (ConfigResponse) object;
                saveUserPreferences(config);

                // The restaurant notice is shown only before verification; once verificationPassed
                // is set the flow goes straight to guest details below.
                if(config.getRestaurantNotice() != null && !config.getRestaurantNotice().isEmpty()&& !verificationPassed){
                    showResNotice(config.getRestaurantNotice());
                }

                // Phone ISO code and country id are taken from config only for a new booking; a
                // modification keeps its existing values.
                if (!isModify) {
                    phoneIsoCode = config.getPhoneIsoCode();
                    phoneCountryId = config.getPhoneCountryId();
                }

                setLoaderVisible(View.GONE);

                if(verificationPassed){
                    goToGuestDetails();
                }
            }

            @Override
            public void onFailure() {
                // Without config the screen cannot continue, so a failed request closes the
                // activity.
                activity.finish();
            }

        };

        ConfigRequest request = new ConfigRequest();
        request.setResId(Integer.toString(restaurant.getId()));
        request.setListener(callback);
        request.submit();
    }

    private void setupDateSlotsListener() {
        dateSlotsListener = new ResultCallback2() {
            @Override
            public void onStart() {
                // Each start or restart of the date-slots request calls retryLoad and raises
                // errorShown until a response with a status arrives.
                retryLoad();
                setLoaderVisible(View.VISIBLE);
                errorShown = true;
            }

            @Override
            public void onSuccess(Object object) {
                // The loader is hidden before the visibility check so it does not stay up on an
                // ignored response.
                setLoaderVisible(View.GONE);
                CheckAvailabilityResponse response = (CheckAvailabilityResponse) object;
                if (!UiHelper.isActivityVisible(activity) || response == null) {
                    return;
                }
                String status = response.getStatus();
                if (status != null) {
                    //Check if the response was successful
                    if (status.equalsIgnoreCase("success")) {
                        scrollView.setVisibility(View.VISIBLE);
                        // An empty date list returns early, so errorShown, needsRefresh and the
                        // options menu are left as they were.
                        if (response.getDateSlots() == null || response.getDateSlots().isEmpty()) {
                            dateEmptyView.setVisibility(View.VISIBLE);
                            dateRecycler.setVisibility(View.GONE);
                            return;
                        } else {
                            dateEmptyView.setVisibility(View.GONE);
                            dateRecycler.setVisibility(View.VISIBLE);
                            // The response's party-size bounds are stored with the date slots
                            // before the date recycler is built from dataStore.
                            dataStore.setDateSlots(response.getDateSlots());
                            dataStore.setMinPartySize(response.getMinPartySize());
                            dataStore.setMaxPartySize(response.getMaxPartySize());
                            setupDateRecycler();

                            // RESULT_OK is set as soon as slots load in modify and reserve-again
                            // flows, before any booking is completed.
                            if (isModify || reserveAgain) {
                                activity.setResult(Activity.RESULT_OK);
                            }

                            if(isModify) {
                                preselectBooking();
                            }
                        }
                    } else if(status.equalsIgnoreCase("missing_params")){
                        //Do nothing
                    }
                    else{
                        // Any status other than success or missing_params is handled like a
                        // request failure, and the flags below are still reset afterwards.
                        onFailure();
                    }
                    errorShown = false;
                    needsRefresh = true;
                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onFailure() {
                showNoContentError(SelectionType.DATESLOTS,dateSlotsListener);
            }
        };
    }

    @Override
    public void onDateSelected(Date date) {
        // Do nothing
    }

    @Override
    public void closeScreen() {

    }

    /**
     * Preselects the booking being modified: finds the party slot whose size equals the booked
     * party size, marks it selected with status 1 and fires guestCallback, then finds the deal
     * slot whose time equals bookingDate formatted as HH:mm:ss and fires timeCallback. For
     * example, sizes 2, 3, 4 with a booked size of 4 select position 2, and a booking at 19:30
     * matches the slot time "19:30:00".
     */
    private void showDatePeople() {
        if (isModify) {
            int pos = -1;
            for (int i = 0; i <partySlots.size();i++) {
                if (partySlots.get(i).getSize().equals(bookingDetails.getPartySize())) {
                    partySlots.get(i).setStatus(1);
                    pos = i;
                    ((GuestAdapter)guestRecycler.getAdapter()).updateSelection(i,null, partySlots);
                    break;
                }
            }

            if(pos!=-1) {
                PartySlot partySlot = partySlots.get(pos);
                guestCallback.call(partySlot);
                ((LinearLayoutManager) guestRecycler.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                DealSlot dealSlot;
                String timeStr = DateUtils2.formatDate("HH:mm:ss", bookingDate);
                pos = -1;
                for (int i = 0; i <partySlot.getDealSlots().size();i++) {
                    if (partySlot.getDealSlots().get(i).getTime().equals(timeStr)) {
                        dealSlot = partySlot.getDealSlots().get(i);
                        dealSlot.setStatus(1);
                        pos = i;
                        // The marked slot is removed and reinserted at the same index, so the list
                        // order is unchanged.
                        partySlot.getDealSlots().remove(pos);
                        partySlot.getDealSlots().add(pos, dealSlot);
                        ((DealSlotAdapter)timeRecycler.getAdapter()).updatePartySlot(pos,dealId, partySlot);
                        break;
                    }
                }
                if(pos!=-1) {
                    timeCallback.call(partySlot.getDealSlots().get(pos));
                    ((LinearLayoutManager) timeRecycler.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                }
            }

            // Cleared even when nothing matched, so preselection runs only for the first date
            // shown in modify mode.
            isModify = false;
        }
    }

    @Override
    public void onPartySlotSelected(PartySlot partySlot) {
        timeHeader.setVisibility(View.VISIBLE);

        // The time list is shown only when the party slot has deal slots; otherwise the time empty
        // state is shown.
        if (partySlot.getDealSlots() != null && !partySlot.getDealSlots().isEmpty()) {
            updateTimeEmpty(false);
            timeRecycler.setVisibility(View.VISIBLE);
            timeSeparatorView.setVisibility(View.VISIBLE);
        } else {
            updateTimeEmpty(true);
        }

        // Scrolls down only if a time was already chosen.
        if (!TextUtils2.isNullOrBlank(timeString)) {
            showAndScrollDown();
        }
        showBookingTime();
    }

    @Override
    public void onDealSlotSelected(DealSlot dealSlot) {
        // With no party size chosen the bottom bar stays hidden instead of advancing.
        if (partySize < 1) {
            setBottomVisible(false);
        } else {
            showAndScrollDown();
        }
    }

    @Override
    protected void onNextClicked() {
        goToGuestDetails();
    }

    /**
     * A null model keeps the previous dateString and partySlots, but the guest and time lists are
     * still rebuilt.
     */
    public void onMedioSelected(MedioDataModel data) {

        if (data != null) {
            dateString = DateUtils2.formatDate("dd/MM/yyyy",data.getDate());
            partySlots=dataStore.partySlotsForModel(data);

        }
        setupGuestRecycler();
        showBookingTime();
        if (partySlots!= null && !partySlots.isEmpty()) {
            // The time list starts from the first party slot; showDatePeople may then move the
            // selection to the booked one.
            setupTimeRecycler(partySlots.get(0));
            showDatePeople();
        }
    }
}
