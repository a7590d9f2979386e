/*
 * Maps a vendor location response. OuterContainer holds the body under "response", which splits
 * into user data with saved addresses and vendor data with locations, cities, form fields, a
 * vendor name, a pre-address message and offers. List items come nested in per-type Container
 * classes, as in the JSON. VendorContainer also holds plain lists with no JSON key, which change
 * only through their setters. getLocalityMap pairs vendorLocations with the first city's real id.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VendorLocationResponse implements Serializable {
    /**
     * There is no constructor, so userContainer and vendorContainer stay null when the JSON lacks
     * "user" or "vendor".
     */
    @Expose
    @SerializedName ("user")
    private UserContainer userContainer;

    @Expose
    @SerializedName ("vendor")
    private VendorContainer vendorContainer;

    public UserContainer getUserContainer() {
        return userContainer;
    }

    public void setUserContainer(UserContainer userContainer) {
        this.userContainer = userContainer;
    }

    public VendorContainer getVendorContainer() {
        return vendorContainer;
    }

    public void setVendorContainer(VendorContainer vendorContainer) {
        this.vendorContainer = vendorContainer;
    }

    public static class OuterContainer implements Serializable {
        @Expose
        @SerializedName ("response")
        VendorLocationResponse response;

        public VendorLocationResponse getResponse() {
            return response;
        }
    }

    public static class UserContainer implements Serializable {
        @Expose
        @SerializedName ("saved_addresses")
        private ArrayList<VendorUserAddress.Container> vendorUserAddressContainers;

        /**
         * Has no JSON key, and the constructor creates only the container list, so this stays null
         * until setVendorUserAddressList is called.
         */
        private ArrayList<VendorUserAddress> vendorUserAddressList;

        public UserContainer(){
            vendorUserAddressContainers = new ArrayList<>();
        }

        public ArrayList<VendorUserAddress.Container> getVendorUserAddressContainers() {
            return vendorUserAddressContainers;
        }

        public void setVendorUserAddressContainers(ArrayList<VendorUserAddress.Container> vendorUserAddressContainers) {
            this.vendorUserAddressContainers = vendorUserAddressContainers;
        }

        public ArrayList<VendorUserAddress> getVendorUserAddressList() {
            return vendorUserAddressList;
        }

        public void setVendorUserAddressList(ArrayList<VendorUserAddress> vendorUserAddressList) {
            this.vendorUserAddressList = vendorUserAddressList;
        }
    }

    public static class VendorContainer implements Serializable {
        @Expose
        @SerializedName ("locations")
        private ArrayList<VendorLocation.VendorLocationContainer> vendorLocationContainers;

        @Expose
        @SerializedName ("cities")
        private ArrayList<VendorCityDetails.Container> cityListContainers;

        @Expose
        @SerializedName ("fields")
        private ArrayList<VendorField.Container> vendorFieldContainers;

        @Expose
        @SerializedName ("vendor_name")
        String vendorName;

        @Expose
        @SerializedName ("pre_address_message")
        String preAddressMessage;

        @Expose
        @SerializedName ("offers")
        private ArrayList<VendorOffer.Container> vendorOfferContainers;

        /**
         * cityList and vendorFields have no JSON key and no constructor default, so getCityList
         * and getVendorFields return null until their setters run.
         */
        ArrayList<VendorCityDetails> cityList;
        ArrayList<VendorField> vendorFields;

        /**
         * Starts as an empty list with no JSON key. getLocalityMap puts this same list object into
         * the map, not a copy.
         */
        private ArrayList<VendorLocation> vendorLocations;

        /**
         * Reassigned on every getLocalityMap call, so a reference taken from the field earlier no
         * longer matches later calls.
         */
        public HashMap<Integer, ArrayList<VendorLocation>> localityMap;

        /**
         * Initialises every JSON-backed list to empty so that callers can iterate when keys are
         * missing. Gson replaces a list only when its key is present.
         */
        public VendorContainer(){
            preAddressMessage="";
            vendorName="";
            vendorOfferContainers = new ArrayList<>();
            vendorLocationContainers = new ArrayList<>();
            cityListContainers = new ArrayList<>();
            vendorFieldContainers = new ArrayList<>();
            vendorLocations = new ArrayList<>();
        }

        public ArrayList<VendorCityDetails.Container> getCityListContainers() {
            return cityListContainers;
        }

        public void setCityListContainers(ArrayList<VendorCityDetails.Container> cityListContainers) {
            this.cityListContainers = cityListContainers;
        }

        public ArrayList<VendorCityDetails> getCityList() {
            return cityList;
        }

        public void setCityList(ArrayList<VendorCityDetails> cityList) {
            this.cityList = cityList;
        }

        public ArrayList<VendorField> getVendorFields() {
            return vendorFields;
        }

        public void setVendorFields(ArrayList<VendorField> vendorFields) {
            this.vendorFields = vendorFields;
        }

        public ArrayList<VendorField.Container> getVendorFieldContainers() {
            return vendorFieldContainers;
        }

        public void setVendorFieldContainers(ArrayList<VendorField.Container> vendorFieldContainers) {
            this.vendorFieldContainers = vendorFieldContainers;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public ArrayList<VendorOffer.Container> getVendorOfferContainers() {
            return vendorOfferContainers;
        }

        public void setVendorOfferContainers(ArrayList<VendorOffer.Container> vendorOfferContainers) {
            this.vendorOfferContainers = vendorOfferContainers;
        }

        public ArrayList<VendorLocation.VendorLocationContainer> getVendorLocationContainers() {
            return vendorLocationContainers;
        }

        public void setVendorLocationContainers(ArrayList<VendorLocation.VendorLocationContainer> vendorLocationContainers) {
            this.vendorLocationContainers = vendorLocationContainers;
        }

        public ArrayList<VendorLocation> getVendorLocations() {
            return vendorLocations;
        }

        public void setVendorLocations(ArrayList<VendorLocation> vendorLocations) {
            this.vendorLocations = vendorLocations;
        }

        public String getPreAddressMessage() {
            // Returns "" for a null or whitespace-only message, so "  " gives "". Any other value
            // is returned untrimmed, so " Hi " comes back as " Hi ".
            if(preAddressMessage!=null && preAddressMessage.trim().length()>0)
                return preAddressMessage;
            return "";

        }

        public void setPreAddressMessage(String preAddressMessage){
            this.preAddressMessage = preAddressMessage;
        }

        public HashMap<Integer, ArrayList<VendorLocation>> getLocalityMap() {
            // Builds a new map on each call and uses only the first city. For example, cities with
            // ids 5 and 9 plus three vendor locations give {5: those three locations}, and no
            // cities give an empty map. The value is the vendorLocations list itself, so a change
            // through either one shows in both. The first city container must hold non-null
            // details.
            localityMap = new HashMap<>();
            if (cityListContainers != null && cityListContainers.size() > 0) {

                localityMap.put(cityListContainers.get(0).getVendorCityDetails().getRealCityId(), getVendorLocations());
            }
            return localityMap;
        }
    }

    public static class VendorField implements Serializable {
        @Expose
        @SerializedName ("name")
        private String vendorFieldName;

        @Expose
        @SerializedName ("placeholder")
        private String vendorFieldPlaceholder;

        @Expose
        @SerializedName ("post_param")
        private String vendorFieldPostParam;

        @Expose
        @SerializedName ("min_length")
        private int vendorFieldMinLength;

        @Expose
        @SerializedName ("max_length")
        private int vendorFieldMaxLength;

        /**
         * These defaults stay in place when the JSON omits the keys. For example, a field without
         * "min_length" or "max_length" keeps the bounds 1 and 200, and its placeholder stays
         * "required".
         */
        public VendorField() {
            this.vendorFieldName = "";
            this.vendorFieldPlaceholder = "required";
            vendorFieldMinLength =1;
            vendorFieldMaxLength = 200;
            this.vendorFieldPostParam = "";
        }

        public static class Container implements Serializable {
            /**
             * Container has no constructor, so getVendorField returns null when "field" is
             * missing.
             */
            @Expose
            @SerializedName ("field")
            private VendorField vendorField;

            public VendorField getVendorField() {
                return vendorField;
            }
        }

        public String getVendorFieldName() {
            return vendorFieldName;
        }

        public void setVendorFieldName(String vendorFieldName) {
            this.vendorFieldName = vendorFieldName;
        }

        public String getVendorFieldPlaceholder() {
            return vendorFieldPlaceholder;
        }

        public void setVendorFieldPlaceholder(String vendorFieldPlaceholder) {
            this.vendorFieldPlaceholder = vendorFieldPlaceholder;
        }

        public String getVendorFieldPostParam() {
            return vendorFieldPostParam;
        }

        public void setVendorFieldPostParam(String vendorFieldPostParam) {
            this.vendorFieldPostParam = vendorFieldPostParam;
        }

        public int getVendorFieldMinLength() {
            return vendorFieldMinLength;
        }

        public void setVendorFieldMinLength(int vendorFieldMinLength) {
            this.vendorFieldMinLength = vendorFieldMinLength;
        }

        public int getVendorFieldMaxLength() {
            return vendorFieldMaxLength;
        }

        public void setVendorFieldMaxLength(int vendorFieldMaxLength) {
            this.vendorFieldMaxLength = vendorFieldMaxLength;
        }
    }
}
