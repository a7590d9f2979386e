/*
 * Maps display text for a discount from JSON, with every field defaulting to "" when its key is
 * missing. Getters cover the logo, detail and more-info fields.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
    /**
     * type is read from JSON but has no getter here.
     */
    @Expose
    @SerializedName("type")
    String type = "";
    @Expose
    @SerializedName("discount_detail")
    String discountDetail = "";
    @Expose
    @SerializedName("more_info_title")
    String moreInfoTitle = "";
    @Expose
    @SerializedName("more_info")
    String moreInfo = "";
    @Expose
    @SerializedName("logo_image")
    String logoImage = "";

    public DiscountInfo() {
    }

    public String getLogoImage() {
        return this.logoImage;
    }

    public String getDiscountDetail() {
        return this.discountDetail;
    }

    public String getMoreInfoTitle() {
        return this.moreInfoTitle;
    }

    public String getMoreInfo() {
        return this.moreInfo;
    }
}
