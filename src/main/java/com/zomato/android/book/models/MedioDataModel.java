/*
 * Holds a date and a guest size range. The date defaults to the moment of construction and both
 * sizes to 0, and the setters store values without checking that min stays at or below max.
 */
package com.zomato.android.book.models;

import java.util.Date;

public class MedioDataModel {

    private Date date = new Date();
    private int minGuestSize = 0;
    private int maxGuestSize = 0;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMinGuestSize(int size) {
        minGuestSize = size;
    }

    public void setMaxGuestSize(int size) {
        maxGuestSize = size;
    }

    public Date getDate() {
        return date;
    }

    public int getMinGuestSize() {
        return minGuestSize;
    }

    public int getMaxGuestSize() {
        return maxGuestSize;
    }
}
