/*
 * Gson model for a place or location suggestion, with its delivery and minimum-order settings.
 * Several JSON keys hold 0/1 integers (delivery location, accept below minimum order, always apply
 * delivery charges, recent suggestion), and getters and setters turn these into booleans. Latitude
 * and longitude are kept as strings and parsed to double when read. The nested
 * LocationSuggestions, LocationWrapper and LocationList classes hold the list-shaped responses
 * that contain these objects. clone makes a shallow copy and then gives the copy its own Discount.
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Location3 implements Serializable,Cloneable {
    private boolean loaded = false;
    private String locality = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("source")
    private String source = "";

    @Expose
    @SerializedName("type")
    private String type = "";

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("is_delivery_location_for_restaurant")
    private int isDeliveryLocation = 0;

    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("is_recent_place_suggestion")
    private int isRecentSuggestion = 0;

    @Expose
    @SerializedName("parameter")
    String parameter = "";

    @Expose
    @SerializedName("entity_type")
    String entityType;

    @Expose
    @SerializedName("entity_id")
    int entityId;

    @Expose
    @SerializedName("title")
    String title;

    /**
     * Kept as text with a "0.0" default, so getLatitude gives 0.0 when the JSON has no latitude
     * key.
     */
    @Expose
    @SerializedName("latitude")
     String latitude = "0.0";

    @Expose
    @SerializedName("longitude")
    String longitude = "0.0";

    @Expose
    @SerializedName("city_id")
    int cityId;

    @Expose
    @SerializedName("min_order")
    double minOrder = 0;

    @Expose
    @SerializedName("accept_below_min_order")
    int acceptBelowMinOrder = 0;

    @Expose
    @SerializedName("extra_charge_min_order")
    double extraChargeMinOrder = 0;

    @Expose
    @SerializedName("min_delivery_amount")
    private double minDeliveryAmount = 0;

    /**
     * Every new instance starts with its own Discount, so getExtraDeliveryCharge is not null on a
     * freshly built object; Gson replaces it when the JSON carries extra_delivery_charge.
     */
    public Location3() {
       extraDeliveryCharge = new Discount();
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies field references, so the Discount is cloned separately below;
            // otherwise a change to the copy's charge would show in the original. Strings are
            // immutable, so sharing them does no harm.
            Location3 location = (Location3) super.clone();
            // Skips the deep copy when the charge has been set to null, and avoids calling clone
            // on null.
            if(location.getExtraDeliveryCharge()!=null)
                location.setExtraDeliveryCharge((Discount) location.getExtraDeliveryCharge().clone());
            return location;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new Object();     //fall back to a plain object when cloning fails
    }

    public double getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(double minOrder) {
        this.minOrder = minOrder;
    }

    /**
     * Only the stored value 1 counts as true, so a value of 2 from the JSON reads as false. The
     * setter stores only 1 or 0.
     */
    public boolean isAcceptBelowMinOrder() {
        return acceptBelowMinOrder==1;
    }

    public void setAcceptBelowMinOrder(boolean acceptBelowMinOrder) {
        if(acceptBelowMinOrder) this.acceptBelowMinOrder = 1;
        else this.acceptBelowMinOrder = 0;
    }

    public double getExtraChargeMinOrder() {
        return extraChargeMinOrder;
    }

    public void setExtraChargeMinOrder(double extraChargeMinOrder) {
        this.extraChargeMinOrder = extraChargeMinOrder;
    }


    public static class LocationSuggestions implements Serializable {
        @Expose
        @SerializedName("location_suggestions")
        ArrayList<Location3> locationSuggestions= new ArrayList<>();

        public ArrayList<Location3> getLocationSuggestions() {
            return locationSuggestions;
        }
    }



    /**
     * Parses the stored string on every call: "28.61" gives 28.61, and the "0.0" default gives
     * 0.0. A string that is not a number makes Double.parseDouble throw NumberFormatException.
     */
    public double getLatitude() {
        return Double.parseDouble(latitude);
    }

    public double getLongitude() {
        return Double.parseDouble(longitude);
    }

    public int getEntityId() {
        return entityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParameter() {
        return parameter;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getCityId() {
        return cityId;
    }
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Location3){
            return parameter.equals(((Location3) o).getParameter()) && entityId == ((Location3) o).getEntityId() ;
        }

        return false;
    }


    /**
     * Wraps one location under the JSON key "location". Its clone is shallow, so the copy shares
     * the same Location3 instance.
     */
    public static class LocationWrapper implements Serializable,Cloneable {
        @Expose
        @SerializedName("location")
        Location3 location= new Location3();


        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return new Object();     //fall back to a plain object when cloning fails
        }

        public Location3 getLocation() {
            return location;
        }
    }

    /**
     * Declared after the nested classes but still part of Location3's JSON mapping.
     */
    @Expose
    @SerializedName("extra_delivery_charge_amount")
    private double extraDeliveryChargeAmount = 0;

    @Expose
    @SerializedName("always_apply_delivery_charges")
    private int alwaysApplyDeliveryCharges = 0;

    @Expose
    @SerializedName("extra_delivery_charge")
    private Discount extraDeliveryCharge;

    public static class LocationList implements Serializable {
        ArrayList<Location3> locationList;

        @Expose
        @SerializedName("locations")
        ArrayList<LocationWrapper> locations= new ArrayList<>();

        public ArrayList<LocationWrapper> getLocations() {
            return locations;
        }

        public ArrayList<Location3> getLocationList() {
            return locationList;
        }

        public void setLocationList(ArrayList<Location3> locationList) {
            this.locationList = locationList;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getLocality() {
        return locality;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        this.name = name;

    }

    /**
     * Reads the same field as isDeliverable, and only the value 1 means true.
     */
    public boolean isDeliveryLocation() {
        return isDeliveryLocation == 1;
    }

    public void setDeliveryLocation(boolean isDeliveryLocation) {
        if (isDeliveryLocation) {
            this.isDeliveryLocation = 1;
        } else {
            this.isDeliveryLocation = 0;
        }
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isRecentSuggestion() {
        return isRecentSuggestion == 1;
    }

    /**
     * Both placeholder getters return 0 whatever the object's state.
     */
    public double getPlaceholderAmount() {
        return 0;
    }

    public double getPlaceholderCharge() {
        return 0;
    }

    public void setMinDeliveryAmount(double minDeliveryAmount) {
        this.minDeliveryAmount = minDeliveryAmount;
    }

    public void setExtraDeliveryChargeAmount(double extraDeliveryChargeAmount) {
        this.extraDeliveryChargeAmount = extraDeliveryChargeAmount;
    }

    /**
     * Stores 1 or 0; this class has no matching getter.
     */
    public void setAlwaysApplyDeliveryCharges(boolean alwaysApplyDeliveryCharges) {
        if(alwaysApplyDeliveryCharges) this.alwaysApplyDeliveryCharges = 1;
        else this.alwaysApplyDeliveryCharges = 0;
    }

    public Discount getExtraDeliveryCharge() {
        return extraDeliveryCharge;
    }

    public void setExtraDeliveryCharge(Discount extraDeliveryCharge) {

        this.extraDeliveryCharge = extraDeliveryCharge;
    }

    public boolean isDeliverable() {
        return isDeliveryLocation == 1;
    }
}
