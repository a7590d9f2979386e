package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event at a restaurant: when it runs, how it reads, its photos and the restaurants hosting it.
 */
public class EventInfo implements Serializable {

    @Expose @SerializedName("event_id") int eventId;
    @Expose @SerializedName("title") String title = "";
    @Expose @SerializedName("description") String description = "";
    @Expose @SerializedName("disclaimer") String disclaimer = "";
    @Expose @SerializedName("display_date") String displayDate = "";
    @Expose @SerializedName("display_time") String displayTime = "";
    @Expose @SerializedName("start_date") String startDate = "";
    @Expose @SerializedName("end_date") String endDate = "";
    @Expose @SerializedName("start_time") String startTime = "";
    @Expose @SerializedName("end_time") String endTime = "";
    @Expose @SerializedName("date_added") String dateAdded = "";
    @Expose @SerializedName("share_url") String shareUrl = "";
    @Expose @SerializedName("is_active") boolean active;
    @Expose @SerializedName("is_valid") boolean valid;
    @Expose @SerializedName("is_zomato_event") boolean zomatoEvent;
    @Expose @SerializedName("photos") ArrayList<Photo2> photos = new ArrayList<>();
    @Expose @SerializedName("restaurants") ArrayList<Restaurant2> restaurants = new ArrayList<>();

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setZomatoEvent(boolean zomatoEvent) {
        this.zomatoEvent = zomatoEvent;
    }

    public ArrayList<Photo2> getPhotos() {
        return photos;
    }

    public void setRestaurants(ArrayList<Restaurant2> restaurants) {
        this.restaurants = restaurants;
    }

    public static class EventInfoWrapper implements Serializable {
        @Expose @SerializedName("event") EventInfo event;

        public EventInfo getEvent() {
            return event;
        }

        public void setEvent(EventInfo event) {
            this.event = event;
        }
    }

    /** A page of events: {"events": [{"event": {...}}]}. */
    public static class EventInfoList implements Serializable {
        @Expose @SerializedName("events") ArrayList<EventInfoWrapper> events = new ArrayList<>();

        public ArrayList<EventInfo> getEvents() {
            ArrayList<EventInfo> list = new ArrayList<>();
            for (EventInfoWrapper wrapper : events) {
                list.add(wrapper.getEvent());
            }
            return list;
        }
    }
}
