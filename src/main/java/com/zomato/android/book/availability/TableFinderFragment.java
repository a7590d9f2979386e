/*
 * Reuses the modify-booking screen as a table finder whose result is a TableFinderData rather than
 * a placed booking. Prefilled values arrive in a serializable "table_finder_data" argument and
 * supply the time when a date is picked. On Next, showDatePeople builds or reuses the static
 * AddBookingRequest and copies the selection and config flags into a new TableFinderData. It then
 * either returns that data to the calling activity with result code 100 and finishes it, or hands
 * it to the application-level TableFinderListener.
 */
package com.zomato.android.book.availability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.zomato.android.book.activities.CheckAvailabilityActivity;
import com.zomato.android.book.activities.ZBaseBackActivity;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.location.DeviceUtils;
import com.zomato.util.TextUtils2;

import java.util.Date;

public class TableFinderFragment extends ModifyBookingFragment {
    public interface TableFinderListener {
        void onTableFinderDataReady(Activity activity, TableFinderData tableFinderData);
    }

    private Context context;
    /**
     * Cast from the application context in onViewCreated; an application that does not implement
     * TableFinderListener makes that cast throw ClassCastException.
     */
    private TableFinderListener listener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the application object is expected to implement the listener
        listener = (TableFinderListener) getActivity().getApplicationContext();
        slideUpBottom();
    }

    /**
     * Reads prefilled data from the fragment arguments; with no arguments or no such key,
     * tableFinderData keeps whatever it already held.
     */
    private void slideUpBottom() {
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("table_finder_data")){
            tableFinderData = (TableFinderData) bundle.getSerializable("table_finder_data");
        }
    }

    /**
     * Keeps the attached context, which showDatePeople later casts to CheckAvailabilityActivity,
     * so the host must be that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        }
    }

    /**
     * A non-blank selected time from the prefilled data takes priority over its default time; with
     * neither, timeString keeps its previous value.
     */
    @Override
    public void onDateSelected(Date date) {
        if(date != null) {
            dateString = DateUtils2.formatDate("dd/MM/yyyy", date);
            if (tableFinderData != null) {
                if (!TextUtils2.isNullOrBlank(tableFinderData.getSelectedTime())) {
                    timeString = tableFinderData.getSelectedTime();
                } else if (tableFinderData.getDefaultTime() != null) {
                    timeString = tableFinderData.getDefaultTime();
                }
            }

            dataStore.setSelectedDate(date);
            partySlots = dataStore.getPartySlotsForDate(date);

            // The guest list is built only once, while it has no adapter, so later date changes
            // keep the guest choices already in place.
            if (guestRecycler != null && guestRecycler.getAdapter() == null) {
                setupGuestRecyclerSimple();
                if (tableFinderData != null && !TextUtils2.isNullOrBlank(tableFinderData.getPartySize())) {
                    setEmptyTimeText(tableFinderData.getPartySize());
                }
            }
            showBookingTime();
        }
    }

    @Override
    public void onPartySlotSelected(PartySlot partySlot) {
        showBookingTime();
        // Unlike the guest picker, the time list is rebuilt for every party slot chosen.
        if(timeRecycler != null) {
            setupTimeRecyclerSimple(partySlot);
            if(tableFinderData != null){
                showNoContent();
            }
        }
    }

    @Override
    protected void onNextClicked() {
        showDatePeople();
    }

    /**
     * Each call overwrites the request's restaurant, party size, date, time, session and deal key,
     * while ISO code and country id are set only when a new request is created, so a reused
     * request keeps its earlier values.
     */
    protected void showDatePeople() {
        AddBookingRequest bookingRequest;

        if (ZBaseBackActivity.bookingRequest == null) {
            bookingRequest = new AddBookingRequest();
            bookingRequest.setIsoCode(phoneIsoCode);
            bookingRequest.setCountryId(phoneCountryId);
            bookingRequest.setDealKey(dealId);
        } else {
            bookingRequest = ZBaseBackActivity.bookingRequest;
        }

        bookingRequest.setResId(Integer.toString(restaurant.getId()));
        bookingRequest.setPartySize(Integer.toString(partySize));
        bookingRequest.setDate(dateString);
        bookingRequest.setTime(timeString);
        bookingRequest.setSessionId(sessionName);
        bookingRequest.setDealKey(dealId);

        TableFinderData tableFinderData = new TableFinderData();
        tableFinderData.setAddBooking(bookingRequest);
        tableFinderData.setmRestaurant(restaurant);
        tableFinderData.setSelectedDisplayTime(displayTime);

        if (null != config) {
            if (null != config.getIsPhoneVerificationRequired()) {
                tableFinderData.setIsPhoneVerificationRequired(config.getIsPhoneVerificationRequired());
            }

            tableFinderData.setUser_details_modifiable(config.getUserDetailsModifiable());

            if (null != config.getSourcesList()) {
                tableFinderData.setSourcesList(config.getSourcesList());
            }
        }
        tableFinderData.setmAvailableDealKey(availableDeal);
        tableFinderData.setMapping(mapping);

        if (null != conditions) {
            tableFinderData.setListDimmiConditions(conditions);
        }

        if (null != dimmiNote && !dimmiNote.isEmpty()) {
            tableFinderData.setDimmiNotes(dimmiNote);
        }

        // Party size is stored as a decimal string, so 4 becomes "4", and the chosen time fills
        // both the selected and the default time, so a reopened finder starts from it.
        tableFinderData.setPartySize(Integer.toString(partySize));
        tableFinderData.setSelectedDate(this.dateString);
        tableFinderData.setSelectedTime(timeString);
        tableFinderData.setDefaultTime(timeString);

        DealSlot dealSlot = dataStore.getDealSlot();
        // The deal's request parameters are serialized to a JSON string with Gson and logged
        // before being stored.
        if (dealSlot != null && dealSlot.getReqParams() != null) {
            String reqParams = new Gson().toJson(dealSlot.getReqParams());
            AppInfo.log("req_params: ", reqParams);
            tableFinderData.setReqParamJson(reqParams);
        }

        // Stored back in the static field so that the next call here reuses this request instead
        // of creating a new one.
        ZBaseBackActivity.bookingRequest = bookingRequest;

        // The home flag is cleared after finishing, so a later call delivers the data through the
        // listener instead.
        if (!DeviceUtils.isActivityFinishedAndDestroyed((CheckAvailabilityActivity) context) && CheckAvailabilityActivity.triggeredFromHome) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", tableFinderData);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(100, intent);
            activity.finish();
            CheckAvailabilityActivity.triggeredFromHome = false;
        } else {
            deliverData(tableFinderData);
        }
    }

    /**
     * Does nothing when the listener has not been set, which is the case before onViewCreated
     * runs.
     */
    private void deliverData(TableFinderData tableFinderData) {
        if(listener != null) {
            listener.onTableFinderDataReady(getActivity(), tableFinderData);
        }
    }
}
