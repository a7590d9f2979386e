/*
 * Describes a delivery area from JSON: its subzone, its city and the minimum-order rules nested in
 * a MinOrderObject. The boolean and amount accessors read and write through that nested object.
 * They read a missing object as false or 0 and create it on the first set. The delivery amounts
 * and the below-minimum charge are plain fields with no Gson annotations, and toZLocation copies a
 * chosen subset of all these values into a Location3.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model.Discount;
import com.zomato.model.Location3;

import java.io.Serializable;

public class ZGeo implements Serializable {
    @SerializedName("delivery_subzone_id")
    @Expose
    int deliverySubzoneId;

    @SerializedName("delivery_subzone_name")
    @Expose
    String deliverySubzoneName  = "";

    @SerializedName("city_id")
    @Expose
    int cityId;

    @SerializedName("city_name")
    @Expose
    String cityName = "";

    @SerializedName("subzone_id")
    @Expose
    int subzoneId;

    @SerializedName("real_city_name")
    @Expose
    String realCityName = "";

    @SerializedName("min_order_obj")
    @Expose
    MinOrderObject minOrderObject = new MinOrderObject();

    /**
     * toZLocation copies minDeliveryAmount, extraDeliveryChargeAmount and
     * alwaysApplyDeliveryCharges into the Location3, but it never copies
     * extraDeliveryChargeBelowMin.
     */
    private double minDeliveryAmount = 0;
    private double extraDeliveryChargeAmount = 0;
    private boolean alwaysApplyDeliveryCharges = false;
    private Discount extraDeliveryChargeBelowMin = new Discount();


    public ZGeo(){}

    public String getDeliverySubzoneName() {
        return deliverySubzoneName;
    }

    public void setDeliverySubzoneName(String deliverySubzoneName) {
        this.deliverySubzoneName = deliverySubzoneName;
    }

    public int getDeliverySubzoneId() {
        return deliverySubzoneId;
    }

    public void setDeliverySubzoneId(int deliverySubzoneId) {
        this.deliverySubzoneId = deliverySubzoneId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRealCityName() {
        return realCityName;
    }

    public void setRealCityName(String realCityName) {
        this.realCityName = realCityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getSubzoneId() {
        return subzoneId;
    }

    public void setSubzoneId(int subzoneId) {
        this.subzoneId = subzoneId;
    }


    /**
     * Only the int 1 counts as delivering: 0, 2 or -1 from the JSON all give false, as does a null
     * minOrderObject.
     */
    public boolean isRestaurantDelivers() {
        boolean restaurantDelivers = true;
        if(minOrderObject!=null){
            if(minOrderObject.getRestaurantDelivers()!=1){
                restaurantDelivers = false;
            }
        }else{
            restaurantDelivers = false;
        }
        return restaurantDelivers;
    }

    /**
     * Writes 1 for true and 0 for false, so a value set here always reads back the same through
     * isRestaurantDelivers.
     */
    public void setRestaurantDelivers(boolean restaurantDelivers) {
        int nRestaurantDelivers  = 1;
        if(!restaurantDelivers){
            nRestaurantDelivers = 0;
        }
        if(minOrderObject!=null){
            minOrderObject.setRestaurantDelivers(nRestaurantDelivers);
        }else{
            minOrderObject = new MinOrderObject();
            minOrderObject.setRestaurantDelivers(nRestaurantDelivers);
        }
    }

    /**
     * Returns 0 when minOrderObject is null, which looks the same as a real zero minimum, so the
     * two cannot be told apart here.
     */
    public double getMinOrder() {
        if(minOrderObject!=null){
            return minOrderObject.getMinOrder();
        }
        return 0;
    }

    /**
     * Creates the nested object on demand and leaves its other fields at whatever a new
     * MinOrderObject holds.
     */
    public void setMinOrder(double minOrder) {
        if(minOrderObject!=null){
            minOrderObject.setMinOrder(minOrder);
        }else{
            minOrderObject = new MinOrderObject();
            minOrderObject.setMinOrder(minOrder);
        }
    }

    /**
     * Follows the same 1-only rule as isRestaurantDelivers: a stored 1 gives true, and any other
     * int or a null object gives false.
     */
    public boolean isAcceptBelowMinOrder() {
        boolean acceptBelowMinOrder = true;
        if(minOrderObject!=null){
            if(minOrderObject.getAcceptBelowMinOrder()!=1){
                acceptBelowMinOrder = false;
            }
        }else{
            acceptBelowMinOrder = false;
        }
        return acceptBelowMinOrder;
    }

    /**
     * Like setRestaurantDelivers, this stores 1 or 0 and creates the nested object if it is
     * missing.
     */
    public void setAcceptBelowMinOrder(boolean acceptBelowMinOrder) {
        int nAcceptBelowMinOrder  = 1;
        if(!acceptBelowMinOrder){
            nAcceptBelowMinOrder = 0;
        }
        if(minOrderObject!=null){
            minOrderObject.setAcceptBelowMinOrder(nAcceptBelowMinOrder);
        }else{
            minOrderObject = new MinOrderObject();
            minOrderObject.setAcceptBelowMinOrder(nAcceptBelowMinOrder);
        }
    }

    /**
     * Like getMinOrder, this reads a missing nested object as 0.
     */
    public double getExtraChargeMinOrder() {
        if(minOrderObject!=null){
            return minOrderObject.getExtraChargeMinOrder();
        }
        return 0;
    }

    public void setExtraChargeMinOrder(double extraChargeMinOrder) {
        if(minOrderObject!=null){
            minOrderObject.setExtraChargeMinOrder(extraChargeMinOrder);
        }else{
            minOrderObject = new MinOrderObject();
            minOrderObject.setExtraChargeMinOrder(extraChargeMinOrder);
        }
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
        return alwaysApplyDeliveryCharges;
    }

    public void setAlwaysApplyDeliveryCharges(boolean alwaysApplyDeliveryCharges) {
        this.alwaysApplyDeliveryCharges = alwaysApplyDeliveryCharges;
    }

    public Discount getExtraDeliveryChargeBelowMin() {
        return extraDeliveryChargeBelowMin;
    }

    public void setExtraDeliveryChargeBelowMin(Discount extraDeliveryChargeBelowMin) {
        this.extraDeliveryChargeBelowMin = extraDeliveryChargeBelowMin;
    }

    /**
     * Maps the delivery subzone, not subzoneId, to the location's id and name; subzoneId, cityName
     * and realCityName are not copied. A null zGeo throws NullPointerException on the first call.
     */
    public static Location3 toZLocation(ZGeo zGeo){
        Location3 zLocation = new Location3();
        // Goes through the null-checking accessors, so a ZGeo with no minOrderObject yields a
        // location that accepts nothing below the minimum, has a 0 minimum and a 0 extra charge,
        // and is not a delivery location.
        zLocation.setAcceptBelowMinOrder(zGeo.isAcceptBelowMinOrder());
        zLocation.setExtraChargeMinOrder(zGeo.getExtraChargeMinOrder());
        zLocation.setMinOrder(zGeo.getMinOrder());
        zLocation.setDeliveryLocation(zGeo.isRestaurantDelivers());
        zLocation.setCityId(zGeo.getCityId());
        zLocation.setName(zGeo.getDeliverySubzoneName());
        zLocation.setId(zGeo.getDeliverySubzoneId());
        zLocation.setAlwaysApplyDeliveryCharges(zGeo.isAlwaysApplyDeliveryCharges());
        zLocation.setMinDeliveryAmount(zGeo.getMinDeliveryAmount());
        zLocation.setExtraDeliveryChargeAmount(zGeo.getExtraDeliveryChargeAmount());
        return zLocation;

    }
}
