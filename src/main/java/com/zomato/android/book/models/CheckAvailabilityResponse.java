/*
 * Holds an availability response as Gson maps it: status and message, party-size bounds, seating
 * areas, restaurant info, and four lists (conditions, deals, date slots, party slots) that arrive
 * as arrays of one-item wrapper objects. Each of the four lists has a getter that unwraps into a
 * newly built list stored in a matching list field. It also has a setter that wraps a plain list
 * back into the wrapper field, so reads and writes both go through the wrapper fields. The empty
 * cases differ: conditions read as an empty list, while deals, date slots and party slots read as
 * null.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckAvailabilityResponse implements Serializable {

    /**
     * These carry no Gson annotations. Each is overwritten by its getter and only caches the last
     * unwrapped result.
     */
    private ArrayList<Conditions> listConditions;
    private ArrayList<Deal> listDeals;
    private ArrayList<DateSlot> listDateSlots;
    private ArrayList<PartySlot> listPartySlots;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Typed as Object, so its runtime shape depends on the JSON received, and callers must check
     * the type before casting.
     */
    @Expose
    @SerializedName("req_params")
    private Object reqParams;

    @Expose
    @SerializedName("conditions")
    private ArrayList<Conditions.Container> conditionsContainer = new ArrayList<>();

    @Expose
    @SerializedName("note")
    String note;

    @Expose
    @SerializedName("seating_areas")
    private ArrayList<SeatingArea> seatingAreas = new ArrayList<>();

    /**
     * Declared as List while the other wrapper fields are ArrayList, and setDateSlots stores an
     * ArrayList here. Each element wraps one DateSlot under the key "dateslot".
     */
    @Expose
    @SerializedName("dateslots")
    private List<DateSlot.Container> dateslotsContainer = new ArrayList<>();

    @Expose
    @SerializedName("res_info")
    private ResInfo resInfo;

    @Expose
    @SerializedName("deals")
    private ArrayList<Deal.Container> dealsContainer = new ArrayList<>();

    @Expose
    @SerializedName("partyslots")
    private ArrayList<PartySlot.Container> partyslotsContainer = new ArrayList<>();

    /**
     * Primitive ints, so both read 0 when the response omits them.
     */
    @Expose
    @SerializedName("default_min_party_size")
    int minPartySize;

    @Expose
    @SerializedName("default_max_party_size")
    int maxPartySize;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getReqParams() {
        return reqParams;
    }

    public void setReqParams(Object reqParams) {
        this.reqParams = reqParams;
    }

    /**
     * Unlike the other unwrapping getters, this returns a new empty list when there are no
     * wrappers, so callers can iterate without a null check. Null wrappers and wrappers holding no
     * conditions are dropped.
     */
    public ArrayList<Conditions> getConditions() {
        if (conditionsContainer == null || conditionsContainer.isEmpty()) {
            return new ArrayList<>();
        }

        listConditions = new ArrayList<>(conditionsContainer.size());

        for (Conditions.Container conditionContainer : conditionsContainer) {
            if (conditionContainer != null && conditionContainer.getConditions() != null) {
                listConditions.add(conditionContainer.getConditions());
            }
        }
        return listConditions;
    }
    /**
     * An empty list is treated like null and clears the field, which getConditions then reports as
     * an empty list. So set([]) and set(null) end in the same state.
     */
    public void setConditions(ArrayList<Conditions> conditions) {

        if (conditions == null || conditions.isEmpty()) {
            conditionsContainer = null;
            return;
        }

        ArrayList<Conditions.Container> container = new ArrayList<>(conditions.size());

        for (Conditions bookingDetails : conditions) {
            Conditions.Container bookingDetailsContainer = new Conditions.Container();
            bookingDetailsContainer.setConditions(bookingDetails);
            container.add(bookingDetailsContainer);

        }
        conditionsContainer = container;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<SeatingArea> getSeatingAreas() {
        return seatingAreas;
    }

    public void setSeatingAreas(ArrayList<SeatingArea> seatingAreas) {
        this.seatingAreas = seatingAreas;
    }

    /**
     * Returns null for a missing or empty wrapper list. Otherwise it keeps only wrappers that hold
     * a DateSlot, so three wrappers with one empty give a two-item list.
     */
    public ArrayList<DateSlot> getDateSlots() {
        if (dateslotsContainer == null || dateslotsContainer.size() == 0)
            return null;

        listDateSlots = new ArrayList<>(dateslotsContainer.size());

        for (int i = 0; i < dateslotsContainer.size(); i++) {
            if (dateslotsContainer.get(i) != null && dateslotsContainer.get(i).getDateSlot() != null) {
                listDateSlots.add(dateslotsContainer.get(i).getDateSlot());
            }
        }
        return listDateSlots;
    }

    /**
     * Wraps every element, including null ones, which getDateSlots later drops. A null argument
     * stores null and an empty one an empty wrapper list; both read back as null.
     */
    public void setDateSlots(ArrayList<DateSlot> dateSlots) {

        if (dateSlots == null) {
            dateslotsContainer = null;
            return;
        }

        ArrayList<DateSlot.Container> container = new ArrayList<>(dateSlots.size());

        for (DateSlot dateSlot : dateSlots) {
            DateSlot.Container dateSlotContainer = new DateSlot.Container();
            dateSlotContainer.setDateSlot(dateSlot);
            container.add(dateSlotContainer);

        }
        dateslotsContainer = container;
    }

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Same unwrapping as getDateSlots: null when nothing is wrapped, otherwise only the non-null
     * deals, in wrapper order.
     */
    public ArrayList<Deal> getDeals() {
        if (dealsContainer == null || dealsContainer.size() == 0)
            return null;

        listDeals = new ArrayList<>(dealsContainer.size());

        for (int i = 0; i < dealsContainer.size(); i++) {
            if (dealsContainer.get(i) != null && dealsContainer.get(i).getDeal() != null) {
                listDeals.add(dealsContainer.get(i).getDeal());
            }
        }
        return listDeals;
    }

    /**
     * A null argument clears the wrappers. An empty one gives an empty wrapper list, which
     * getDeals still reports as null.
     */
    public void setDeals(ArrayList<Deal> deals) {

        if (deals == null) {
            dealsContainer = null;
            return;
        }

        ArrayList<Deal.Container> container = new ArrayList<>(deals.size());

        for (Deal deal : deals) {
            Deal.Container dealContainer = new Deal.Container();
            dealContainer.setDeal(deal);
            container.add(dealContainer);

        }
        dealsContainer = container;
    }

    /**
     * Null when no wrappers exist. Otherwise wrappers that are null or hold no PartySlot are
     * skipped.
     */
    public ArrayList<PartySlot> getPartyslots() {
        if (partyslotsContainer == null || partyslotsContainer.size() == 0) {
            return null;
        } else {

            listPartySlots = new ArrayList<>(partyslotsContainer.size());

            for (int i = 0; i < partyslotsContainer.size(); i++) {
                if (partyslotsContainer.get(i) != null && partyslotsContainer.get(i).getPartySlot() != null)
                    listPartySlots.add(partyslotsContainer.get(i).getPartySlot());
            }

            return listPartySlots;
        }
    }

    /**
     * Like the other list setters, null elements are wrapped here and only filtered out when
     * getPartyslots reads them back.
     */
    public void setPartyslots(ArrayList<PartySlot> partyslots) {

        if (partyslots == null) {
            partyslotsContainer = null;
            return;
        }

        ArrayList<PartySlot.Container> container = new ArrayList<>(partyslots.size());

        for (PartySlot partySlot : partyslots) {
            PartySlot.Container partySlotContainer = new PartySlot.Container();
            partySlotContainer.setPartySlot(partySlot);
            container.add(partySlotContainer);

        }
        partyslotsContainer = container;
    }

    public int getMinPartySize() {
        return minPartySize;
    }

    public void setMinPartySize(int minPartySize) {
        this.minPartySize = minPartySize;
    }

    public int getMaxPartySize() {
        return maxPartySize;
    }

    public void setMaxPartySize(int maxPartySize) {
        this.maxPartySize = maxPartySize;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing
     * CheckAvailabilityResponse instance. Every field is a wrapper type and stays null when unset,
     * so callers must null-check before unboxing, for example before assigning getSlotSize() to an
     * int.
     */
    public class ResInfo implements Serializable {
        @Expose
        @SerializedName("is24_hour")
        private Boolean is24Hour;

        @Expose
        @SerializedName("slot_size")
        private Integer slotSize;
        @Expose
        @SerializedName("page_size")
        private Integer pageSize;
        @Expose
        @SerializedName("country_id")
        private Integer countryId;
        @Expose
        @SerializedName("id")
        private String id;

        public Boolean getIs24Hour() {
            return is24Hour;
        }

        public void setIs24Hour(Boolean is24Hour) {
            this.is24Hour = is24Hour;
        }

        public Integer getSlotSize() {
            return slotSize;
        }

        public void setSlotSize(Integer slotSize) {
            this.slotSize = slotSize;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public Integer getCountryId() {
            return countryId;
        }

        public void setCountryId(Integer countryId) {
            this.countryId = countryId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
