/*
 * Holds one voucher parsed by Gson from JSON keys, of which only the id, description, code and
 * validity are exposed through getters.
 */
package com.zomato.library.payments.vouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {

    @SerializedName("id")
    @Expose
    int id;
    @SerializedName("expiry_type")
    @Expose
    String expiryType = "";
    @SerializedName("expiry_date")
    @Expose
    String expiryDate = "";
    @SerializedName("expiry_count")
    @Expose
    String expiryCount = "";
    @SerializedName("discount_type")
    @Expose
    String discountType = "";
    @SerializedName("name")
    @Expose
    String name = "";
    @SerializedName("description")
    @Expose
    String description = "";
    @SerializedName("code")
    @Expose
    String code = "";
    /**
     * valid is an int flag; isValid() is true only for exactly 1, so 0, a missing key or any other
     * number reads false.
     */
    @SerializedName("valid")
    @Expose
    int valid;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public boolean isValid() {
        return valid == 1;
    }
}
