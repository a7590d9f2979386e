package com.zomato.android.book.models;

import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.model.Restaurant2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the table finder collected (date, party, time and the pending booking with its
 * restaurant's booking settings), handed to the host and on to the booking form.
 */
public class TableFinderData implements Serializable {

    /**
     * Every field type must itself be Serializable, or writing this object throws
     * NotSerializableException. That includes AddBookingRequest, Restaurant2, Sources, Mapping and
     * Conditions.
     */
    private AddBookingRequest addBooking;
    private Restaurant2 mRestaurant;
    private String partySize;
    /**
     * Date and times are held as text in whatever form the table finder set them.
     * selectedDisplayTime is kept apart from selectedTime for showing.
     */
    private String selectedDate;
    private String selectedTime;
    private String selectedDisplayTime;
    private String defaultTime;
    /**
     * These int fields read 0 until set.
     */
    private int isPhoneVerificationRequired;
    private int user_details_modifiable;
    /**
     * ArrayList rather than List keeps the declared type Serializable.
     */
    private ArrayList<Sources> sourcesList;
    private String mAvailableDealKey;
    private Mapping mapping;
    private ArrayList<Conditions> listDimmiConditions;
    private String dimmiNotes;
    /**
     * The request parameters are kept as one JSON string rather than parsed fields.
     */
    private String reqParamJson;

    public AddBookingRequest getAddBooking() {
        return addBooking;
    }

    public void setAddBooking(AddBookingRequest addBooking) {
        this.addBooking = addBooking;
    }

    public void setmRestaurant(Restaurant2 mRestaurant) {
        this.mRestaurant = mRestaurant;
    }

    public String getPartySize() {
        return partySize;
    }

    public void setPartySize(String partySize) {
        this.partySize = partySize;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public String getSelectedDisplayTime() {
        return selectedDisplayTime;
    }

    public void setSelectedDisplayTime(String selectedDisplayTime) {
        this.selectedDisplayTime = selectedDisplayTime;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }

    public int getIsPhoneVerificationRequired() {
        return isPhoneVerificationRequired;
    }

    public void setIsPhoneVerificationRequired(int isPhoneVerificationRequired) {
        this.isPhoneVerificationRequired = isPhoneVerificationRequired;
    }

    public int getUser_details_modifiable() {
        return user_details_modifiable;
    }

    public void setUser_details_modifiable(int user_details_modifiable) {
        this.user_details_modifiable = user_details_modifiable;
    }

    public ArrayList<Sources> getSourcesList() {
        return sourcesList;
    }

    public void setSourcesList(ArrayList<Sources> sourcesList) {
        this.sourcesList = sourcesList;
    }

    public String getmAvailableDealKey() {
        return mAvailableDealKey;
    }

    public void setmAvailableDealKey(String mAvailableDealKey) {
        this.mAvailableDealKey = mAvailableDealKey;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    public ArrayList<Conditions> getListDimmiConditions() {
        return listDimmiConditions;
    }

    public void setListDimmiConditions(ArrayList<Conditions> listDimmiConditions) {
        this.listDimmiConditions = listDimmiConditions;
    }

    public String getDimmiNotes() {
        return dimmiNotes;
    }

    public void setDimmiNotes(String dimmiNotes) {
        this.dimmiNotes = dimmiNotes;
    }

    public void setReqParamJson(String reqParamJson) {
        this.reqParamJson = reqParamJson;
    }
}
