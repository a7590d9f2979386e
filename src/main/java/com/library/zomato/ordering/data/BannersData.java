/*
 * Holds the banner section of a response: two lists of wrapped banners, their titles, and a flag
 * for which section goes first. Each list getter unwraps every ZBanner.Container into a new list
 * on each call. Adding to or removing from the returned list therefore leaves the parsed lists
 * unchanged. Both lists start empty, so a missing key yields an empty result, not null.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BannersData implements Serializable {

    @Expose
    @SerializedName("normal_banners")
    private ArrayList<ZBanner.Container> zNormalBanners = new ArrayList<>();

    @Expose
    @SerializedName("express_meals_banners")
    private ArrayList<ZBanner.Container> zExpressBanners = new ArrayList<>();

    @Expose
    @SerializedName("normal_banners_title")
    private String bannerTitle = "";

    @Expose
    @SerializedName("express_meals_title")
    private String expressMealsTitle = "";

    /**
     * Sent as an integer, and getShouldMealsBeOnTop treats only 1 as true.
     */
    @Expose
    @SerializedName("show_meals_on_top")
    private int shouldMealsBeOnTop = 0;

    public ArrayList<ZBanner> getNormalBanners() {
        ArrayList<ZBanner> list = new ArrayList<>();
        for( ZBanner.Container c : zNormalBanners ) {
            list.add(c.getBanner());
        }
        return list;
    }

    public ArrayList<ZBanner> getExpressBanners() {
        ArrayList<ZBanner> list = new ArrayList<>();
        for( ZBanner.Container c : zExpressBanners ) {
            list.add(c.getBanner());
        }
        return list;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getExpressMealsTitle() {
        return expressMealsTitle;
    }

    public boolean getShouldMealsBeOnTop() {
        return shouldMealsBeOnTop == 1 ? true : false;
    }
}
