package com.zomato.data.country;

import android.graphics.drawable.Drawable;

/**
 * One country of the phone-number pickers: its id, name, ISD code and flag.
 */
public class Country {

    private int id;
    private String name;
    /**
     * Stored as an int, so it carries no "+" and no leading zeros.
     */
    private int isdCode;
    private Drawable flag;

    /**
     * There are no setters, so a country is fixed once built.
     */
    public Country(int id, String name, int isdCode, Drawable flag) {
        this.id = id;
        this.name = name;
        this.isdCode = isdCode;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsdCode() {
        return isdCode;
    }

    public Drawable getFlag() {
        return flag;
    }
}
