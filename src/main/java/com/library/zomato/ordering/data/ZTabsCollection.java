/*
 * Holds one page of order tabs as Gson reads them from JSON, with Response as the outer wrapper
 * that holds it under the key "response". The "tabs" and "unrated_orders" arrays arrive as lists
 * of ZTab.Container, each wrapping a ZTab under "tab". The parallel orderingTabs and unratedTabs
 * lists of bare ZTab objects have no JSON key and start empty. "has_more" is kept as an int flag
 * behind a boolean accessor pair.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ZTabsCollection implements Serializable{

    @Expose
    @SerializedName("has_more")
    private int hasMore = 0;

    @Expose
    @SerializedName("status")
    String status = "";

    ArrayList<ZTab> orderingTabs;
    ArrayList<ZTab> unratedTabs;

    @Expose
    @SerializedName("tabs")
    ArrayList<ZTab.Container> orderingTabContainers = new ArrayList<>();

    @Expose
    @SerializedName("unrated_orders")
    ArrayList<ZTab.Container> unratedTabContainers = new ArrayList<>();

    private String zwallet_display_balance = "";

    public ArrayList<ZTab.Container> getOrderingTabContainers() {
        return orderingTabContainers;
    }

    public void setOrderingTabContainers(ArrayList<ZTab.Container> orderingTabContainers) {
        this.orderingTabContainers = orderingTabContainers;
    }

    public ArrayList<ZTab.Container> getUnratedTabContainers() {
        return unratedTabContainers;
    }

    public void setUnratedTabContainers(ArrayList<ZTab.Container> unratedTabContainers) {
        this.unratedTabContainers = unratedTabContainers;
    }

    /**
     * Gson builds instances through this no-argument constructor, so both bare lists are non-null
     * and empty after parsing too.
     */
    public ZTabsCollection() {
        orderingTabs = new ArrayList<ZTab>();
        unratedTabs = new ArrayList<ZTab>();
    }

    public ArrayList<ZTab> getOrderingTabs() {
        return orderingTabs;
    }

    public void setOrderingTabs(ArrayList<ZTab> orderingTabs) {
        this.orderingTabs = orderingTabs;
    }

    public ArrayList<ZTab> getUnratedTabs() {
        return unratedTabs;
    }

    public void setUnratedTabs(ArrayList<ZTab> unratedTabs) {
        this.unratedTabs = unratedTabs;
    }

    /**
     * Only the value 1 means more pages. 0, the default, and any other number give false.
     */
    public boolean isHasMore() {
        return hasMore == 1;
    }

    public void setHasMore(boolean hasMorePages) {
        if(hasMorePages) {
            this.hasMore = 1;
        } else {
            this.hasMore = 0;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getZWalletDisplayBalance() {
        return zwallet_display_balance;
    }

    public void setZWalletDisplayBalance(String zwallet_display_balance) {
        this.zwallet_display_balance = zwallet_display_balance;
    }

    public static class Response implements Serializable {

        /**
         * No default, so getTabsCollection returns null when the JSON lacks "response".
         */
        @Expose
        @SerializedName("response")
        private ZTabsCollection tabsCollection;

        public ZTabsCollection getTabsCollection() {
            return tabsCollection;
        }

        public void setTabsCollection(ZTabsCollection tabsCollection) {
            this.tabsCollection = tabsCollection;
        }
    }
}
