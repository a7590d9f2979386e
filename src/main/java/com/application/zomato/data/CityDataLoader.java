/*
 * Fetches a city's establishment types and cuisine table through RequestCache, keeps both in
 * static state, and turns the stored cuisine table into sorted strings that carry a name picked
 * for the device locale. loadCityData must have stored a table for a city before getCuisineNames
 * returns anything for it. The establishment list is a single static field replaced on each load,
 * so getEstablishmentTypes reflects whichever city's fetch ran last, even though it is an instance
 * method.
 */
package com.application.zomato.data;

import com.application.zomato.app.RequestCache;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class CityDataLoader {
    /**
     * City id to (cuisine id to Cuisine2). Entries are added or replaced by loadCityData and never
     * removed here.
     */
    public static Hashtable<Integer, Hashtable<Integer, Cuisine2>> cuisinesByCity = new Hashtable();
    private static ArrayList<EstablishmentType> establishmentTypes = new ArrayList();

    public CityDataLoader() {
    }

    // Returns 25100000 when the cuisine list was loaded, 25101990 otherwise.
    public static int loadCityData(int cityId) {
        // Starts as the failure code and switches to success only once a cuisine table comes back.
        int retValue = 25101990;
        Hashtable cuisineData = new Hashtable();

        try {
            // The establishment fetch passes 604800 / 7, which is 86400, half the 172800 passed
            // for cuisines. If this call throws, the cuisine fetch never runs.
            establishmentTypes = (ArrayList) RequestCache.fetchWithCache(ApiClient.getBaseUrl() + "establishment_types.json?city_id=" + Integer.toString(cityId) + NetworkUtils.getLanguageParams(), "CityEstabDetails", 604800 / 7);
            cuisineData = (Hashtable) RequestCache.fetchWithCache(ApiClient.getBaseUrl() + "cuisines.json?city_id=" + cityId + NetworkUtils.getLanguageParams(), "CityCuizineDetails", 172800);
            // Success depends only on the cuisine table; a null establishment list still yields
            // the success code.
            if(cuisineData != null) {
                retValue = 25100000;
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            return retValue;
        }

        // A null table leaves any earlier entry for this city in place.
        if(cuisineData != null) {
            cuisinesByCity.put(Integer.valueOf(cityId), cuisineData);
        }
        return retValue;
    }

    public ArrayList<EstablishmentType> getEstablishmentTypes() {
        return establishmentTypes;
    }

    public static ArrayList<String> getCuisineNames(int cityId) {
        try {
            // A city that was never loaded gives null here, the keys() call then throws, and the
            // catch returns null, so null means either not loaded or a failure.
            Hashtable cuisines = (Hashtable)cuisinesByCity.get(Integer.valueOf(cityId));
            ArrayList names = new ArrayList();
            Enumeration allKeys = cuisines.keys();

            while(allKeys.hasMoreElements()) {
                int cuisineId = ((Integer)allKeys.nextElement()).intValue();
                Cuisine2 item = (Cuisine2)cuisines.get(Integer.valueOf(cuisineId));
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String localizedName;
                // Region checks come before the bare language checks: pt-BR uses getNamePor, any
                // other pt uses getNamePt, es-CL uses getNameEsCl and other es uses getNameEs.
                // "in" is the code Java's Locale has long reported for Indonesian. A null
                // localized name is concatenated as the text "null".
                if(language.equals("tr")) {
                    localizedName = item.getNameTr();
                } else if(language.equals("hi")) {
                    localizedName = item.getNameHi();
                } else if(language.equals("pt") && country.equalsIgnoreCase("BR")) {
                    localizedName = item.getNamePor();
                } else if(language.equals("in")) {
                    localizedName = item.getNameId();
                } else if(language.equals("pt") && country.equalsIgnoreCase("PT")) {
                    localizedName = item.getNamePt();
                } else if(language.equals("pt")) {
                    localizedName = item.getNamePt();
                } else if(language.equals("es") && country.equalsIgnoreCase("CL")) {
                    localizedName = item.getNameEsCl();
                } else if(language.equals("es")) {
                    localizedName = item.getNameEs();
                } else if(language.equals("cs")) {
                    localizedName = item.getNameCs();
                } else if(language.equals("sk")) {
                    localizedName = item.getNameSk();
                } else if(language.equals("sk")) {
                    localizedName = item.getNameSk();
                } else if(language.equals("pl")) {
                    localizedName = item.getNamePl();
                } else if(language.equals("it")) {
                    localizedName = item.getNameIt();
                } else {
                    localizedName = item.getName();
                }

                // Each entry reads name:id:cuisine, e.g. "Italian:55:cuisine".
                names.add(localizedName + ":" + cuisineId + ":cuisine");
            }

            // Sorts the whole string, so the order follows the name first and the id text breaks
            // ties, using case-sensitive String order.
            Collections.sort(names);
            return names;
        } catch (Exception e) {
            CrashReporter.logException(e);
            return null;
        }
    }
}
