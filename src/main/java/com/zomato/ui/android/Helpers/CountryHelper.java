package com.zomato.ui.android.Helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zomato.data.country.Country;
import com.zomato.ui.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries a phone number can be entered for, read from the "countries" array of
 * "id|name|dialling code|flag colour" rows; the flag is a plain placeholder in that colour.
 */
public class CountryHelper {

    public static List<Country> getCountries(Context context) {
        List<Country> countries = new ArrayList<>();
        for (String row : context.getResources().getStringArray(R.array.countries)) {
            // The pipe must be escaped because split takes a regex. A row with fewer than four
            // fields, a non-numeric id or code, or an unparseable colour throws.
            String[] fields = row.split("\\|");
            countries.add(new Country(Integer.parseInt(fields[0]), fields[1], Integer.parseInt(fields[2]),
                    new ColorDrawable(Color.parseColor(fields[3]))));
        }
        return countries;
    }

    /**
     * Null when no country has the id.
     */
    public static Drawable getCountryFlag(Context context, int countryId) {
        // The whole array is read and parsed again on every call. With duplicate ids, the first
        // row wins.
        for (Country country : getCountries(context)) {
            if (country.getId() == countryId) {
                return country.getFlag();
            }
        }
        return null;
    }
}
