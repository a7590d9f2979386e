/*
 * Serializable city record holding a name, a numeric id, a list of areas and a list of location
 * entities. Both lists start empty and have no setters. Equality compares ids only.
 */
package com.application.zomato.selectCity.model;

import com.application.zomato.data.LocationEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {
    private String name;
    private int id;

    /**
     * The areas hold the CityInfo class from the data package, not this one. Callers fill the
     * returned list in place.
     */
    private ArrayList<com.application.zomato.data.CityInfo> areas = new ArrayList<>();

    public ArrayList<com.application.zomato.data.CityInfo> getAreas() {
        return areas;
    }

    private ArrayList<LocationEntity> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<LocationEntity> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object object) {
        // Names and lists are ignored here, so two cities with id 5 are equal even if their names
        // differ.
        return object instanceof CityInfo && ((CityInfo)object).getId() == this.getId();

    }
}
