package com.zomato.android.book.slots;

import com.zomato.android.book.models.CheckAvailabilityResponse;
import com.zomato.android.book.models.DateSlot;
import com.zomato.android.book.models.Deal;
import com.zomato.android.book.models.DealSlot;
import com.zomato.android.book.models.MedioDataModel;
import com.zomato.android.book.models.PartySlot;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.parsing.ResponseParser;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The slots of the booking screens, shared by every screen of one flow. Providers that send
 * their dates (Medio, Zomato Book) have them set from the availability reply; the others get a
 * date strip generated from the advance-booking window and party sizes from the config's range.
 * The table finder reads a date's party slots from the reply cached in Prefs under
 * "date_" + the date as dd/MM/yyyy.
 */
public class SlotManager {

    /**
     * One instance per process, made on first use and never cleared, so values from an earlier
     * flow remain until set again.
     */
    private static SlotManager instance;

    private ArrayList<DateSlot> dateSlots;
    private ArrayList<Deal> deals;
    private DealSlot dealSlot;
    private Date selectedDate;
    /**
     * Until a config sets the range, party sizes run from 1 to 10.
     */
    private int minPartySize = 1;
    private int maxPartySize = 10;

    public static SlotManager getInstance() {
        if (instance == null) {
            instance = new SlotManager();
        }
        return instance;
    }

    public ArrayList<DateSlot> getDateSlots() {
        return dateSlots;
    }

    public void setDateSlots(ArrayList<DateSlot> dateSlots) {
        this.dateSlots = dateSlots;
    }

    public ArrayList<Deal> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<Deal> deals) {
        this.deals = deals;
    }

    public DealSlot getDealSlot() {
        return dealSlot;
    }

    public void setDealSlot(DealSlot dealSlot) {
        this.dealSlot = dealSlot;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setMinPartySize(int minPartySize) {
        this.minPartySize = minPartySize;
    }

    public void setMaxPartySize(int maxPartySize) {
        this.maxPartySize = maxPartySize;
    }

    /**
     * Replaces the date slots with one open slot a day, from today for the given number of days.
     */
    public void setMaxAdvanceDays(int days) {
        // Zero or negative days leaves an empty list. days = 3 gives today and the next two days,
        // each open with a yyyy-MM-dd string. Each Date keeps the current time of day.
        ArrayList<DateSlot> slots = new ArrayList<>(days);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            DateSlot slot = new DateSlot();
            slot.setDate(calendar.getTime());
            slot.setDateString(DateUtils2.formatDate("yyyy-MM-dd", calendar.getTime()));
            slot.setStatus(1);
            slots.add(slot);
            // Calendar carries across month and year ends, so 31 December plus one day is 1
            // January.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        dateSlots = slots;
    }

    /**
     * One open party slot for each size from the minimum to the maximum party size.
     */
    public ArrayList<PartySlot> getPartySlots() {
        // If the minimum is above the maximum, the list is empty.
        return buildPartySlots(minPartySize, maxPartySize, null);
    }

    /**
     * The party slots of a Medio date: each guest count of the model's range, offering the times
     * of the date slot for the model's day.
     */
    public ArrayList<PartySlot> partySlotsForModel(MedioDataModel model) {
        ArrayList<DealSlot> times = null;
        if (dateSlots != null) {
            for (DateSlot dateSlot : dateSlots) {
                // Days are compared by calendar day, so times of day are ignored. The first
                // matching slot wins, and with no match the times stay null.
                if (isSameDay(DateUtils2.parseDate("yyyy-MM-dd", dateSlot.getDateString()), model.getDate())) {
                    times = dateSlot.getDealSlots();
                    break;
                }
            }
        }
        // Every size gets the same times list object, not a copy, so a change to it shows under
        // all sizes.
        return buildPartySlots(model.getMinGuestSize(), model.getMaxGuestSize(), times);
    }

    /**
     * The party slots of the availability reply cached for the date, or the config's range when
     * none is cached.
     */
    public ArrayList<PartySlot> getPartySlotsForDate(Date date) {
        // The key must match the one the availability reply was stored under, "date_" plus
        // dd/MM/yyyy. The empty default means nothing is cached.
        String cached = Prefs.getString("date_" + DateUtils2.formatDate("dd/MM/yyyy", date), "");
        if (!cached.isEmpty()) {
            CheckAvailabilityResponse response = ResponseParser.parseCheckAvailabilityString(cached);
            // A cached reply that fails to parse or has no party slots falls back to the config
            // range.
            if (response != null && response.getPartyslots() != null) {
                return response.getPartyslots();
            }
        }
        return getPartySlots();
    }

    private ArrayList<PartySlot> buildPartySlots(int min, int max, ArrayList<DealSlot> times) {
        ArrayList<PartySlot> partySlots = new ArrayList<>();
        // Both ends are included: min 2 and max 4 give sizes 2, 3 and 4.
        for (int size = min; size <= max; size++) {
            PartySlot partySlot = new PartySlot();
            partySlot.setSize(size);
            partySlot.setStatus(1);
            partySlot.setDealSlots(times);
            partySlots.add(partySlot);
        }
        return partySlots;
    }

    /**
     * A table finder search for the selected date (today when none), two guests, in the evening.
     */
    public TableFinderData buildTableFinderData() {
        TableFinderData data = new TableFinderData();
        // With no selected date, today is taken at the moment the search is built.
        data.setSelectedDate(DateUtils2.formatDate("dd/MM/yyyy", selectedDate != null ? selectedDate : new Date()));
        data.setPartySize("2");
        data.setDefaultTime("19:00:00");
        return data;
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar one = Calendar.getInstance();
        one.setTime(first);
        Calendar two = Calendar.getInstance();
        two.setTime(second);
        // Compares year and day of year in the default time zone. The same date in different years
        // does not match.
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR) && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }

    public static Deal findDealById(String dealId, ArrayList<Deal> deals) {
        if (dealId != null && deals != null) {
            for (Deal deal : deals) {
                // Ids match ignoring case. A null dealId or null list returns null, as does a
                // miss.
                if (dealId.equalsIgnoreCase(deal.getId())) {
                    return deal;
                }
            }
        }
        return null;
    }
}
