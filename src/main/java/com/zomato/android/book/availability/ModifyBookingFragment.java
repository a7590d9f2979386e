/*
 * Lets a user change an existing booking's date, party size and time. loadAvailability fetches
 * restaurant config, stores default party-size bounds and an advance-booking window in dataStore
 * and builds the date list; choosing a date fills the party list, choosing a party size runs an
 * availability request through partyListener that fills the time list, and Next runs a second
 * request through timeListener. A slotlocked answer either returns the new values to the calling
 * activity when source is "tr_change" or moves on to guest details. When table_finder_data is
 * passed, date, party size and time are preselected in turn, and while isTrChange is set the
 * config and party responses leave the loader up until showNoContent hides it and clears the flag.
 */
package com.zomato.android.book.availability;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.adapters.DateSlotAdapter;
import com.zomato.android.book.adapters.DealSlotAdapter;
import com.zomato.android.book.adapters.GuestAdapter;
import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.Conditions;
import com.zomato.android.book.models.ConfigResponse;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.requests.ConfigRequest;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.commons.callbacks.ResultCallback2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ModifyBookingFragment extends CheckAvailabilityFragment implements CheckAvailabilityFragment.SelectionListener {

    /**
     * Set from the launch arguments; while true, loader hiding is left to showNoContent and the up
     * arrow is replaced by a close icon.
     */
    public boolean isTrChange = false;
    public static int modifyBookingRequestCode = 3000;
    /**
     * Preselection data from the arguments; when null, no date, party size or time is chosen
     * automatically.
     */
    protected TableFinderData tableFinderData;
    /**
     * Kept in fields so they can be passed back to showNoContentError as the retry callback.
     */
    private ResultCallback2 partyListener , timeListener;
    /**
     * Compared with "tr_change" on a locked slot to choose between returning a result and going to
     * guest details.
     */
    private String source = "";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionListener = this;
        // Listeners are created and the arguments read here; slideUpBottom must run before the
        // isTrChange check below, which depends on it.
        initListeners();
        slideUpBottom();
        if (isTrChange) {
            showDatePeople();
        }
    }

    private void showDatePeople() {
        // Replaces the action bar's up arrow with a cross icon whose container performs a normal
        // back press.
        activity.getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        IconFont icon_back = (IconFont) activity.findViewById(BookResourceIds.Ids.icon_back);
        icon_back.setText(ResourceUtils.getString(BookResourceIds.StringIds.iconfont_cross));
        activity.findViewById(BookResourceIds.Ids.icon_back_container).setVisibility(View.VISIBLE);
        activity.findViewById(BookResourceIds.Ids.icon_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Reads the launch arguments. isTrChange and source are set only when source is exactly
     * "tr_change", so source otherwise stays "". table_finder_data, when present, drives the
     * preselection of date, party and time.
     */
    private void slideUpBottom() {
        Bundle bundle = getArguments();
        if(bundle !=null && bundle.containsKey("source")){
            if(bundle.getString("source").equals("tr_change"))
            {
                isTrChange = true;
                source = bundle.getString("source");
            }

            // table_finder_data is read only when the "source" key is present, even if source is
            // not "tr_change".
            if (bundle.containsKey("table_finder_data")) {
                tableFinderData = (TableFinderData) bundle.getSerializable("table_finder_data");
            }
        }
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

                if (!UiHelper.isActivityVisible(activity) || object == null) {
                    return;
                }

                config = (ConfigResponse) object;
                saveUserPreferences(config);

                if(config.getRestaurantNotice() !=null && !config.getRestaurantNotice().isEmpty() && !verificationPassed){
                    showResNotice(config.getRestaurantNotice());
                }

                if (!isModify) {
                    if (config.getPhoneIsoCode() != null)
                        phoneIsoCode = config.getPhoneIsoCode();
                    if (config.getPhoneCountryId() != null)
                        phoneCountryId = config.getPhoneCountryId();

                }
                // The advance-booking window defaults to 30 days and is replaced by
                // maxAdvanceReservation when that is non-empty, e.g. "60" gives 60 days; a
                // non-numeric value makes parseInt throw.
                int maxDays = 30;
                String maxAdvance = config.getMaxAdvanceReservation();
                if (maxAdvance != null && !maxAdvance.isEmpty()) {
                    maxDays = Integer.parseInt(config.getMaxAdvanceReservation());
                }
                // Party-size bounds come from the config defaults here rather than from an
                // availability response.
                dataStore.setMinPartySize(config.getDefaultMinPartySize());
                dataStore.setMaxPartySize(config.getDefaultMaxPartySize());
                dataStore.setMaxAdvanceDays(maxDays);
                setupDateRecyclerSimple();

                // In the tr_change flow the loader stays visible through the chained preselection.
                if(!isTrChange)
                    setLoaderVisible(View.GONE);

                if(verificationPassed){
                    goToGuestDetails();
                }

                // Starts the preselection chain with the date once the date list exists.
                if(tableFinderData != null) {
                    scrollToSelectedDate();
                }
            }

            @Override
            public void onFailure() {
                activity.finish();
            }

        };

        ConfigRequest request = new ConfigRequest();
        request.setResId(Integer.toString(restaurant.getId()));
        request.setListener(callback);
        request.submit();
    }

    private void scrollToSelectedDate() {
        if(dateRecycler != null && dateRecycler.getAdapter()!=null) {
            // A one-element array lets the posted Runnables read the index found by the loop,
            // since captured locals must be effectively final.
            final int[] position = new int[1];
            boolean flag = false;
            ArrayList<DateSlot> dateSlots = ((DateSlotAdapter) dateRecycler.getAdapter()).getDateSlots();
            // Linear search for the first slot on the same day as the selected date parsed as
            // dd/MM/yyyy; position counts the slots skipped, so three non-matching slots before
            // the match give index 3. If no slot matches, nothing is selected and the loader is
            // left as it is.
            for (DateSlot dateSlot : dateSlots) {
                if (SlotManager.isSameDay(dateSlot.getDate(), DateUtils2.parseDate("dd/MM/yyyy", tableFinderData.getSelectedDate()))) {
                    flag = true;
                    break;
                }
                position[0]++;
            }
            if (flag) {
                ((DateSlotAdapter) dateRecycler.getAdapter()).setSelectedPosition(position[0]);
                ((DateSlotAdapter) dateRecycler.getAdapter()).notifyDataSetChanged();
                // Scrolling is posted so it runs after the adapter refresh, and dateCallback is
                // posted once more so it fires after the scroll.
                dateRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        dateRecycler.getLayoutManager().scrollToPosition(position[0]);
                        dateRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                dateCallback.call(dateSlots.get(position[0]).getDate());
                            }
                        });
                    }
                });
            }
        }else{
            // Without a date list there is nothing to preselect, so the loader is hidden.
            setLoaderVisible(View.INVISIBLE);
        }
    }

    private void initListeners() {
        partyListener = new ResultCallback2() {
            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
                // The translucent loader background is used only outside the modify and tr_change
                // flows, and the progress text is hidden except in tr_change.
                if (!isModify && !isTrChange) {
                    loaderLayout.setBackgroundColor(getResources().getColor(BookResourceIds.Color2.color_white_with_alpha));
                }

                if (!isTrChange) {
                    rootView.findViewById(BookResourceIds.Ids.tv_progress).setVisibility(View.GONE);
                }
                // needsRefresh is cleared while the request runs and set again once a response
                // with a status arrives.
                needsRefresh = false;
                // The previous time list and bottom bar are hidden until the new party response
                // decides what to show.
                timeHeader.setVisibility(View.GONE);
                timeRecycler.setVisibility(View.GONE);
                setBottomVisible(false);
            }

            @Override
            public void onSuccess(Object object) {


                if (!isTrChange) {
                    setLoaderVisible(View.GONE);
                }

                CheckAvailabilityResponse response = (CheckAvailabilityResponse) object;
                if (response != null) {
                    String status = response.getStatus();
                    if (status != null) {
                        //Check if the response was successful
                        if (status.equalsIgnoreCase("success")) {
                            partySlots = response.getPartyslots();

                            // An empty party list hides the loader even in the tr_change flow and
                            // returns before showNoContent, so no time is preselected.
                            if (partySlots == null || partySlots.isEmpty()) {
                                guestRecycler.setVisibility(View.GONE);
                                guestEmptyView.setVisibility(View.VISIBLE);
                                guestHeader.setVisibility(View.VISIBLE);
                                setLoaderVisible(View.GONE);
                                return;
                            } else {
                                // Only the slot whose size equals the chosen partySize builds the
                                // time list; if none matches, the time list is not rebuilt.
                                for (int i = 0; i < partySlots.size(); i ++) {
                                    PartySlot slot = partySlots.get(i);
                                    if (slot != null && slot.getSize() != null) {
                                        if (slot.getSize().equals(partySize)) {
                                            setupTimeRecyclerSimple(slot);
                                            break;
                                        }
                                    }
                                }
                            }

                        } else {
                            // Any non-success status shows the time header with the empty-time
                            // state.
                            timeHeader.setVisibility(View.VISIBLE);
                            timeRecycler.setVisibility(View.GONE);
                            updateTimeEmpty(true);
                            timeSeparatorView.setVisibility(View.VISIBLE);
                        }
                       errorShown = false;
                       needsRefresh = true;
                        // With preselection data the time from tableFinderData is selected next;
                        // this also runs after a non-success status, when showNoContent still
                        // hides the loader.
                        if (tableFinderData != null) {
                            showNoContent();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
               showNoContentError(CheckAvailabilityFragment.SelectionType.PARTY,partyListener);
            }
        };

        timeListener = new ResultCallback2() {
            @Override
            public void onStart() {
                setLoaderVisible(View.VISIBLE);
                // Unlike partyListener, this request hides the progress text in every flow.
                if (!isModify) {
                    loaderLayout.setBackgroundColor(getResources().getColor(BookResourceIds.Color2.color_white_with_alpha));
                }
                rootView.findViewById(BookResourceIds.Ids.tv_progress).setVisibility(View.GONE);
                needsRefresh = false;
            }

            @Override
            public void onSuccess(Object object) {
                setLoaderVisible(View.GONE);

                // The loader is already hidden when this returns, so an ignored response does not
                // leave it up; needsRefresh then stays false.
                if (object == null || !UiHelper.isActivityVisible(activity) || !isAdded()) {
                    return;
                }

                if (object instanceof CheckAvailabilityResponse) {
                    CheckAvailabilityResponse response = (CheckAvailabilityResponse) object;
                    String status = response.getStatus();
                    // A null status returns here because a switch on a null String would throw.
                    if (status == null) {
                        return;
                    }
                    AppInfo.log("bookTable", "Check availability response status: "+status);
                    switch (status) {
                        case "success":
                            break;

                        // A slotlocked response is refused only when the conditions list is
                        // non-empty and every condition has isAvailable 0, e.g. three conditions
                        // 0, 0, 0 give count 3 and a toast, while 0, 1, 0 give count 2 and
                        // continue.
                        case "slotlocked":
                            if (response.getConditions() != null) {
                                conditions = response.getConditions();
                                int count = 0;
                                for (Conditions condition : conditions) {
                                    if (condition.getIsAvailable() == 0) {
                                        count++;
                                    }
                                }
                                if (!conditions.isEmpty() && count == conditions.size()) {
                                    Toast.makeText(activity, "Sorry this slot is not available at the moment", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The response note is stored before leaving the screen by either
                            // path.
                            dimmiNote = response.getNote();
                            if(source.equals("tr_change"))
                                returnModifiedBooking();
                            else
                                goToGuestDetails();
                            break;

                        // A failed status only shows the server message; any other status passes
                        // through the switch without action.
                        case "failed":
                            Toast toast = Toast.makeText(activity,response.getMessage(), Toast.LENGTH_SHORT);
                            toast.show();
                            break;
                    }
                }

                needsRefresh = true;

            }

            @Override
            public void onFailure() {
               showNoContentError(CheckAvailabilityFragment.SelectionType.TIME,timeListener);
            }
        };
    }

    /**
     * Hands the chosen date as dd/MM/yyyy, party size, time and display time back under the
     * tr_change_ extras with RESULT_OK, then closes the activity.
     */
    private void returnModifiedBooking() {
        Intent intent = new Intent();
        intent.putExtra("tr_change_date", dateString);
        intent.putExtra("tr_change_party_size", partySize);
        intent.putExtra("tr_change_time", timeString);
        intent.putExtra("tr_change_display_time", displayTime);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    /**
     * Selects the time slot matching tableFinderData's selected time, or its default time when
     * that is blank, with the same search, select, posted scroll and posted callback steps as the
     * date and party lists. Whether or not a slot matches, it hides the loader and clears
     * isTrChange, so later party responses hide the loader themselves.
     */
    protected void showNoContent()
    {
        if(timeRecycler != null && timeRecycler.getAdapter() !=null ) {
            final int[] position = new int[1];
            ArrayList<DealSlot> dealSlots = ((DealSlotAdapter) timeRecycler.getAdapter()).getPartySlot().getDealSlots();
            String currentTime = (!TextUtils2.isNullOrBlank(tableFinderData.getSelectedTime())) ? tableFinderData.getSelectedTime() : tableFinderData.getDefaultTime();
            boolean flag = false;
            for (DealSlot dealSlot : dealSlots) {
                if (dealSlot.getTime().equals(currentTime)) {
                    flag = true;
                    break;
                }
                position[0]++;
            }
            if (flag) {
                ((DealSlotAdapter) timeRecycler.getAdapter()).setSelectedPosition(position[0]);
                timeRecycler.getAdapter().notifyDataSetChanged();
                timeRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeRecycler.getLayoutManager().scrollToPosition(position[0]);
                        timeRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                timeCallback.call(dealSlots.get(position[0]));
                            }
                        });
                    }
                });
            }
        }
        loaderLayout.setVisibility(View.GONE);
        isTrChange = false;
    }




    /**
     * A null date is ignored; otherwise the party list is rebuilt for the chosen date and, when
     * tableFinderData carries a party size, that size is preselected.
     */
    @Override
    public void onDateSelected(Date date) {

        if (date != null) {
            dateString = DateUtils2.formatDate("dd/MM/yyyy", date);
            partySlots = dataStore.getPartySlots();
            setupGuestRecyclerSimple();
            if(tableFinderData != null && tableFinderData.getPartySize() != null)
             setEmptyTimeText(tableFinderData.getPartySize());
        }



    }

    /*
     *  Select the party size which was passed on bundle
     */
    protected void setEmptyTimeText(String partySize) {

        // The size string is parsed on each comparison, so a non-numeric value throws; for "4" and
        // sizes 2, 3, 4, 5 the index is 2, and guestCallback fires for it after the posted scroll.
        // No match selects nothing, and a missing list hides the loader.
        if(guestRecycler != null && guestRecycler.getAdapter()!=null) {
            final int[] position = new int[1];
            boolean flag = false;
            ArrayList<PartySlot> partySlots = ((GuestAdapter) guestRecycler.getAdapter()).getPartySlots();
            for ( PartySlot partySlot : partySlots ) {
                if (partySlot.getSize().equals(Integer.parseInt(partySize))) {
                    flag = true;
                    break;
                }
                position[0]++;
            }
            if (flag) {
                ((GuestAdapter) guestRecycler.getAdapter()).setSelectedPosition(position[0]);
                ((GuestAdapter) guestRecycler.getAdapter()).notifyDataSetChanged();
                guestRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        guestRecycler.getLayoutManager().scrollToPosition(position[0]);
                        guestRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                guestCallback.call(partySlots.get(position[0]));
                            }
                        });
                    }
                });
            }
        }else{
            loaderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPartySlotSelected(PartySlot partySlot) {
        // Choosing a party size starts the availability request whose response builds the time
        // list.
        trackSelection(SelectionType.PARTY,partyListener);
    }

    @Override
    public void onDealSlotSelected(DealSlot dealSlot) {
        // Tapping a time makes no request; availability is checked only when Next is pressed.
        showAndScrollDown();
    }

    @Override
    protected void onNextClicked() {
        // Next triggers the time availability check, and timeListener decides whether to leave the
        // screen.
        trackSelection(SelectionType.TIME, timeListener);
    }

    @Override
    public void closeScreen() {

    }


}
