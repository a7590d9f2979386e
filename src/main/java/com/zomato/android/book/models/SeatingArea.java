/*
 * Gson model for one seating area and its time slots. The JSON wraps each slot as an object inside
 * "timeslots", held here as TimeSlot.Container. getTimeSlots and setTimeSlots convert between that
 * wrapped list and a plain list of TimeSlot.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatingArea implements Serializable {

    @SerializedName("seating_area")
    @Expose
    private String seatingArea;
    @SerializedName("timeslots")
    @Expose
    private ArrayList<TimeSlot.Container> timeslotsContainer = new ArrayList<>();
    private ArrayList<TimeSlot> listTimeSlots;

    /**
     * @return The seatingArea
     */
    public String getSeatingArea() {
        return seatingArea;
    }

    /**
     * @param seatingArea The seating_area
     */
    public void setSeatingArea(String seatingArea) {
        this.seatingArea = seatingArea;
    }

    /**
     * @return The timeslots
     */
    public ArrayList<TimeSlot> getTimeSlots() {
        // Returns null when there are no wrappers. Null wrappers and wrappers without a slot are
        // skipped, so [slotA, null] reads back as [slotA]. Each call rebuilds listTimeSlots.
        if (timeslotsContainer == null || timeslotsContainer.size() == 0) {
            return null;
        }
        listTimeSlots = new ArrayList<>(timeslotsContainer.size());
        for (int i = 0; i < timeslotsContainer.size(); i++) {
            if (timeslotsContainer.get(i) != null && timeslotsContainer.get(i).getTimeSlot() != null) {
                listTimeSlots.add(timeslotsContainer.get(i).getTimeSlot());
            }
        }
        return listTimeSlots;
    }

    /**
     * @param timeSlots The timeslots
     */
    public void setTimeSlots(ArrayList<TimeSlot> timeSlots) {
        // Null clears the wrapped list, so getTimeSlots returns null. An empty list also reads
        // back as null, since no wrappers are created.
        if (timeSlots == null) {
            timeslotsContainer = null;
        } else {
            ArrayList<TimeSlot.Container> listTimeSlotsContainer = new ArrayList<>(timeSlots.size());
            for (TimeSlot slot : timeSlots) {
                TimeSlot.Container container = new TimeSlot.Container();
                container.setTimeSlot(slot);
                listTimeSlotsContainer.add(container);
            }
            timeslotsContainer = listTimeSlotsContainer;
        }
    }
}
