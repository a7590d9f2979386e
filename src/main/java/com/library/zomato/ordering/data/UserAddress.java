/*
 * Describes a saved delivery address as sent in JSON, together with delivery terms attached to it:
 * a minimum order, whether orders below it are accepted, extra charge amounts and a Discount for
 * the extra delivery charge. Several flags arrive as 0/1 ints and are exposed as booleans: the
 * getters treat only 1 as true and the setters write 1 or 0. The constructor gives every string ""
 * and the Discount a new object, so reads return non-null values until JSON or a setter supplies
 * null. Container wraps one address under "address", and clone gives the copy its own cloned
 * Discount.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Discount;

import java.io.Serializable;

public class UserAddress implements Serializable, Cloneable {
    @Expose
    @SerializedName ("id")
    int id;

    @Expose
    @SerializedName ("user_id")
    int userId;

    @Expose
    @SerializedName ("address")
    String addressText;

    @Expose
    @SerializedName ("alias")
    String alias;

    @Expose
    @SerializedName ("subzone_id")
    int subzoneId;

    @Expose
    @SerializedName ("pincode")
    String pincode;

    @Expose
    @SerializedName ("subzone_name")
    String subzoneName;

    @Expose
    @SerializedName ("instructions")
    String specialInstructions;

    /**
     * Has no JSON annotation, so it changes only through setIsSelected and otherwise keeps the
     * constructor's false.
     */
    boolean isSelected;

    @Expose
    @SerializedName ("delivery_subzone_id")
    int deliverySubzoneId;

    @Expose
    @SerializedName ("delivery_subzone_name")
    String deliverySubzoneName;

    /**
     * Stored as the raw JSON int. isRestaurantDelivers returns true only when the value is 1, so 0
     * or 2 both read as false.
     */
    @Expose
    @SerializedName ("is_delivery_location_for_restaurant")
    int restaurantDelivers;

    @Expose
    @SerializedName ("min_order")
    double minOrder;

    /**
     * A 0/1 int read through acceptsBelowMinOrder. As with the other flags, any value other than 1
     * means false.
     */
    @Expose
    @SerializedName ("accept_below_min_order")
    int acceptBelowMinOrder;

    @Expose
    @SerializedName ("extra_charge_min_order")
    double extraChargeMinOrder;

    @Expose
    @SerializedName ("min_delivery_amount")
    private double minDeliveryAmount;

    @Expose
    @SerializedName ("extra_delivery_charge_amount")
    private double extraDeliveryChargeAmount;

    /**
     * A 0/1 int read through isAlwaysApplyDeliveryCharges, with only 1 counting as true.
     */
    @Expose
    @SerializedName ("always_apply_delivery_charges")
    private int alwaysApplyDeliveryCharges;

    /**
     * The only object-typed field here that clone copies separately, since a shallow copy would
     * share it.
     */
    @Expose
    @SerializedName ("extra_delivery_charge")
    private Discount extraDeliveryChargeBelowMin;

    /**
     * latitude and longitude default to 0 when the JSON omits them, so 0 cannot be told apart from
     * a missing value.
     */
    @Expose
    @SerializedName ("latitude")
    private double latitude;

    @Expose
    @SerializedName ("longitude")
    private double longitude;

    public UserAddress() {
        alias = "";
        addressText = "";
        specialInstructions = "";
        isSelected = false;
        subzoneId = 0;
        subzoneName = "";
        pincode = "";
        deliverySubzoneId = 0;
        deliverySubzoneName = "";
        restaurantDelivers = 0;
        minOrder = 0.0;
        acceptBelowMinOrder = 0;
        extraChargeMinOrder = 0.0;
        minDeliveryAmount = 0.0;
        extraDeliveryChargeAmount = 0.0;
        alwaysApplyDeliveryCharges = 0;
        // Creating a Discount here means getExtraDeliveryChargeBelowMin returns an object even
        // when "extra_delivery_charge" is missing from the JSON.
        extraDeliveryChargeBelowMin = new Discount();
        latitude = 0;
        longitude = 0;
    }

    public static class Container implements Serializable {
        @Expose
        @SerializedName ("address")
        private UserAddress userAddress;

        public Container() {
            // The default address means getUserAddress returns an object when the "address" key is
            // absent.
            userAddress = new UserAddress();
        }

        public UserAddress getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(UserAddress userAddress) {
            this.userAddress = userAddress;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // super.clone copies every primitive and String reference. The copy would still share
            // the Discount, so the following lines replace it with a clone.
            UserAddress u = (UserAddress) super.clone();
            o = u;
            // Skips the Discount clone when the field is null, which happens if the JSON sent null
            // or a setter stored null; the copy then keeps null too.
            if(u.getExtraDeliveryChargeBelowMin()!=null){
                u.setExtraDeliveryChargeBelowMin((Discount)u.getExtraDeliveryChargeBelowMin().clone());
            }
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            // After logging, the fallback is a plain Object, not a UserAddress.
            o = new Object();
        }
        return o;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getExtraChargeMinOrder() {
        return extraChargeMinOrder;
    }

    public void setExtraChargeMinOrder(double extraChargeMinOrder) {
        this.extraChargeMinOrder = extraChargeMinOrder;
    }

    public double getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(double minOrder) {
        this.minOrder = minOrder;
    }

    public boolean acceptsBelowMinOrder() {
        // For example, a JSON value of 1 gives true, and 0 or any other value gives false.
        return acceptBelowMinOrder == 1;
    }

    public void setAcceptBelowMinOrder(boolean acceptBelowMinOrder) {
        // Writes 1 or 0 so that the int stays in the same form the JSON uses.
        if (acceptBelowMinOrder)
            this.acceptBelowMinOrder = 1;
        else
            this.acceptBelowMinOrder = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSubzoneId() {
        return subzoneId;
    }

    public void setSubzoneId(int subzoneId) {
        this.subzoneId = subzoneId;
    }

    public String getSubzoneName() {
        return subzoneName;
    }

    public void setSubzoneName(String subzoneName) {
        this.subzoneName = subzoneName;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isRestaurantDelivers() {
        return restaurantDelivers == 1;
    }

    public void setRestaurantDelivers(boolean restaurantDelivers) {
        // Maps true to 1 and false to 0, which isRestaurantDelivers reads back.
        if (restaurantDelivers)
            this.restaurantDelivers = 1;
        else
            this.restaurantDelivers = 0;
    }

    public int getDeliverySubzoneId() {
        return deliverySubzoneId;
    }

    public void setDeliverySubzoneId(int deliverySubzoneId) {
        this.deliverySubzoneId = deliverySubzoneId;
    }

    public String getDeliverySubzoneName() {
        return deliverySubzoneName;
    }

    public void setDeliverySubzoneName(String deliverySubzoneName) {
        this.deliverySubzoneName = deliverySubzoneName;
    }

    public double getMinDeliveryAmount() {
        return minDeliveryAmount;
    }

    public void setMinDeliveryAmount(double minDeliveryAmount) {
        this.minDeliveryAmount = minDeliveryAmount;
    }

    public double getExtraDeliveryChargeAmount() {
        return extraDeliveryChargeAmount;
    }

    public void setExtraDeliveryChargeAmount(double extraDeliveryChargeAmount) {
        this.extraDeliveryChargeAmount = extraDeliveryChargeAmount;
    }

    public boolean isAlwaysApplyDeliveryCharges() {
        return alwaysApplyDeliveryCharges==1;
    }

    public void setAlwaysApplyDeliveryCharges(boolean alwaysApplyDeliveryCharges) {

        // Stores 1 for true and 0 for false, matching the check in isAlwaysApplyDeliveryCharges.
        if(alwaysApplyDeliveryCharges){
            this.alwaysApplyDeliveryCharges = 1;
        }
        else{
            this.alwaysApplyDeliveryCharges = 0;
        }
    }

    public Discount getExtraDeliveryChargeBelowMin() {
        return extraDeliveryChargeBelowMin;
    }

    public void setExtraDeliveryChargeBelowMin(Discount extraDeliveryChargeBelowMin) {
        this.extraDeliveryChargeBelowMin = extraDeliveryChargeBelowMin;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
