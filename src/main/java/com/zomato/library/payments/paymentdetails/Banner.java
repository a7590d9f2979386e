/*
 * Holds one promotional banner parsed from JSON by Gson, each field bound to the JSON key named in
 * its SerializedName annotation, with plain getters and setters for the rest of the code to read
 * or change it. Being Serializable, it can go through Java serialization along with
 * PaymentMethodsData, which holds one as its banners group.
 */
package com.zomato.library.payments.paymentdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Values the type key can carry; nothing in this class checks bannerType against them, so an
     * unknown string is stored unchanged.
     */
    public static final String BANNER_NORMAL = "banner";
    public static final String BANNER_EXPRESS_MEAL = "express_item";
    public static final String BANNER_RESTAURANT = "restaurant_banner";

    /**
     * Both int ids, banner_id and res_id, read as 0 when their key is missing from the payload.
     */
    @Expose
    @SerializedName("banner_id")
    private int bannerId;

    @Expose
    @SerializedName("tagline")
    private String tagline;

    @Expose
    @SerializedName("deep_link")
    private String deeplink;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("sub_title")
    private String subTitle;

    @Expose
    @SerializedName("bg_image")
    private String bannerBackroundImage;

    @Expose
    @SerializedName("img_url")
    private String bannerImage;

    @Expose
    @SerializedName("button_text")
    private String buttonText;

    /**
     * Starts as an empty string rather than null, so a payload without a type key still gives
     * getBannerType() a non-null value; an explicit JSON null would still overwrite it.
     */
    @Expose
    @SerializedName("type")
    private String bannerType = ""; //banner, express_item

    @Expose
    @SerializedName("res_id")
    private int resId;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBannerBackroundImage() {
        return bannerBackroundImage;
    }

    public void setBannerBackgroundImage(String bannerBackroundImage) {
        this.bannerBackroundImage = bannerBackroundImage;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
