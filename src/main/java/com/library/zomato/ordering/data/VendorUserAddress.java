/*
 * Models a saved delivery address and turns a raw JSON address into one on demand. Container
 * receives the address from Gson as an untyped JsonObject under "address". The first call to
 * getVendorUserAddress maps known keys onto a new VendorUserAddress, files every other key into
 * the extra-data map, then drops the JsonObject so that later calls return the same cached object.
 * Serializing a Container forces that conversion first, and setVendorUserAddress discards any
 * pending JSON so that it cannot overwrite a value set by hand.
 */
package com.library.zomato.ordering.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VendorUserAddress implements Serializable{

    @SerializedName("id")
    @Expose
    private int id = 0;

    @SerializedName("locality_id")
    @Expose
    private int localityId;

    @SerializedName("sublocality_id")
    @Expose
    private int sublocalityId;

    @SerializedName("locality_name")
    @Expose
    private String localityName;

    @SerializedName("sublocality_name")
    @Expose
    private String sublocalityName;

    @SerializedName("real_city_name")
    @Expose
    private String realCityName;

    @SerializedName("address_string")
    @Expose
    private String addressText;

    @SerializedName("address_title")
    @Expose
    private String addressTitle;

    /**
     * Holds every JSON key that Container's conversion does not bind to a field, with each value
     * kept as a string.
     */
    HashMap<String, String> extraAddressData;

    boolean isSelected;

    /**
     * Starts every string as empty and every number at 0, so an address with missing keys reads as
     * blanks rather than null.
     */
    public VendorUserAddress(){
        localityId = 0;
        isSelected = false;
        sublocalityId = 0;
        localityName = "";
        sublocalityName = "";
        realCityName = "";
        addressText = "";
        addressTitle = "";
        extraAddressData = new HashMap<String, String>();
    }

    /**
     * Unlike the no-arg constructor, this one leaves id at 0, isSelected false and the locality
     * name, sublocality name, address text and title null, and it stores the given map reference
     * as is.
     */
    public VendorUserAddress(int localityId, int sublocalityId, HashMap<String, String> extraAddressData, String realCityName){
        this.localityId = localityId;
        this.sublocalityId = sublocalityId;
        this.extraAddressData = extraAddressData;
        this.realCityName = realCityName;

    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLocalityId() {
        return localityId;
    }

    public void setLocalityId(int localityId) {
        this.localityId = localityId;
    }

    public int getSublocalityId() {
        return sublocalityId;
    }

    public void setSublocalityId(int sublocalityId) {
        this.sublocalityId = sublocalityId;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getSublocalityName() {
        return sublocalityName;
    }

    public void setSublocalityName(String sublocalityName) {
        this.sublocalityName = sublocalityName;
    }

    public String getRealCityName() {
        return realCityName;
    }

    public void setRealCityName(String realCityName) {
        this.realCityName = realCityName;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {
        this.addressTitle = addressTitle;
    }

    public void setExtraAddressData(HashMap<String, String> extraAddressData) {
        this.extraAddressData = extraAddressData;
    }

    public HashMap<String, String> getExtraAddressData() {
        return extraAddressData;
    }


    public static class Container implements Serializable {

        private VendorUserAddress vendorUserAddress;

        @SerializedName("address")
        @Expose
        private JsonObject vendorUserAddressObject;

        public Container(){

        }

        /**
         * With no pending JSON this just writes the current vendorUserAddress, which is null if
         * nothing was ever set.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            // Converts pending JSON first, since JsonObject itself cannot be serialized.
            getVendorUserAddress();
            out.defaultWriteObject();
        }


        /**
         * Returns null when no JSON was received and nothing was set.
         */
        public VendorUserAddress getVendorUserAddress() {
            if(vendorUserAddressObject!=null){
                vendorUserAddress = new VendorUserAddress();
                HashMap<String, String> extraParamsMap = new HashMap<String, String>();
                // Each entry is read on its own, so a bad value loses only that key:
                // {"id":5,"floor":"2","locality_id":{}} yields id 5, extras {floor=2}, and
                // locality_id left at 0 because getAsInt on an object throws.
                for (Map.Entry<String, JsonElement> entry : vendorUserAddressObject.entrySet()) {
                    String key = entry.getKey();
                    JsonElement value = null;
                    try{
                        value = entry.getValue();
                        if(key.equals("id")){
                            vendorUserAddress.setId(value.getAsInt());
                        }else if(key.equals("locality_id")){
                            vendorUserAddress.setLocalityId(value.getAsInt());
                        }else if(key.equals("sublocality_id")){
                            vendorUserAddress.setSublocalityId(value.getAsInt());
                        }else if(key.equals("locality_name")){
                            vendorUserAddress.setLocalityName(value.getAsString());
                        }else if(key.equals("sublocality_name")){
                            vendorUserAddress.setSublocalityName(value.getAsString());
                        }else if(key.equals("real_city_name")){
                            vendorUserAddress.setRealCityName(value.getAsString());
                        }else if(key.equals("address_string")){
                            vendorUserAddress.setAddressText(value.getAsString());
                        }else if(key.equals("address_title")){
                            vendorUserAddress.setAddressTitle(value.getAsString());
                        }else{
                            // Extra values go through getAsString, so a JSON number 3 is stored as
                            // "3", while a nested object throws and is dropped by the catch.
                            extraParamsMap.put(key, value.getAsString());
                        }
                    }catch (Exception e){
                        // values that cannot be read are skipped
                    }

                }
                vendorUserAddress.setExtraAddressData(extraParamsMap);
                // Clearing the JSON makes the conversion run once; a second call skips this block
                // and returns the cached object, including any changes made to it.
                vendorUserAddressObject = null;
            }
            return vendorUserAddress;
        }

        public void setVendorUserAddress(VendorUserAddress vendorUserAddress) {
            // Dropping the pending JSON here stops a later getVendorUserAddress from rebuilding
            // over the value just set.
            vendorUserAddressObject = null;
            this.vendorUserAddress = vendorUserAddress;
        }
    }
}
