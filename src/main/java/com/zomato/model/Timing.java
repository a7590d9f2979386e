/*
 * Holds one opening-hours entry read from JSON through Gson: a day label, a time string and a
 * day-of-week number. TimingWrapper nests an entry under "timing". Both classes support a shallow
 * copy through clone.
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Timing implements Serializable, Cloneable{

    public static class TimingWrapper implements Serializable, Cloneable {

        @SerializedName("timing")
        @Expose Timing timing;

        /**
         * Shallow copy: the copy and the original share the same Timing instance. Changing a field
         * of that Timing shows through both, while setTiming on one does not affect the other.
         */
        @Override
        public Object clone() {
            Object cloned;
            try {
                cloned = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                cloned = new Object();
            }
            return cloned;
        }

        public Timing getTiming() {
            return timing;
        }

        public void setTiming(Timing timing) {
            this.timing = timing;
        }
    }

    @SerializedName("day") @Expose String day;
    @SerializedName("time") @Expose String time;
    @SerializedName("day_of_the_week")  @Expose int dayOfTheWeek;

    /**
     * Declares the no-argument constructor explicitly.
     */
    public Timing() {
    }

    /**
     * Copies the two Strings and the int field by field. Because Strings are immutable, a copy can
     * be changed through its setters without affecting the original.
     */
    @Override
    public Object clone() {
        Object cloned;
        try {
            cloned = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            cloned = new Object();
        }
        return cloned;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDayOfTheWeek() {
        return dayOfTheWeek;
    }

    public void setDayOfTheWeek(int dayOfTheWeek) {
        this.dayOfTheWeek = dayOfTheWeek;
    }

    /**
     * getLabel, getValue and getDayIndex return the same fields as getDay, getTime and
     * getDayOfTheWeek.
     */
    public String getLabel() {
        return day;
    }

    public String getValue() {
        return time;
    }

    public int getDayIndex() {
        return dayOfTheWeek;
    }
}
