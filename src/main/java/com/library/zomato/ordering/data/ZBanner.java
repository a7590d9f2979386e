/*
 * Extends the payments Banner with the menu item carried under "item_object", and Container
 * unwraps the "banner" key.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.library.payments.paymentdetails.Banner;

import java.io.Serializable;

public class ZBanner extends Banner {

    @SerializedName("item_object")
    @Expose
    private ZMenuItem menuItem;

    public ZMenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(ZMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public static class Container implements Serializable
    {

        /**
         * Starts as an empty ZBanner so getBanner has an object to return before any banner is
         * set.
         */
        @SerializedName("banner")
        @Expose
        private ZBanner banner = new ZBanner();

        public ZBanner getBanner() {
            return banner;
        }

        public void setBanner(ZBanner banner) {
            this.banner = banner;
        }
    }

}
