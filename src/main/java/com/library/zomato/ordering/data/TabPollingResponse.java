/*
 * Holds the result of one tab polling call as Gson maps it from JSON: a list of wrapped tabs under
 * "tabs", a 0/1 continue flag and a polling interval. The ordering tabs stay wrapped in
 * ZTab.Container objects, matching the JSON shape, and are unwrapped into a plain ZTab list on
 * each get and wrapped again on each set. The constructor defaults remain for any key the JSON
 * omits. The nested Container class wraps a whole response under the "response" key.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TabPollingResponse implements Serializable {
    /**
     * Has no JSON annotation, so it is read and written only through getTabList and setTabList.
     */
    private ArrayList<ZTab> cashlessTabs;

    @Expose
    @SerializedName ("tabs")
    private ArrayList<ZTab.Container> orderingTabs;

    @Expose
    @SerializedName ("continue_polling")
    private int continuePolling;

    @Expose
    @SerializedName ("polling_frequency")
    private int pollingFrequency;


    public TabPollingResponse(){
        cashlessTabs = new ArrayList<ZTab>();
        orderingTabs = new ArrayList<ZTab.Container>();
        continuePolling = 0;
        // This value of 20 is kept whenever "polling_frequency" is absent from the JSON.
        pollingFrequency = 20;
    }

    public ArrayList<ZTab> getTabList() {
        return cashlessTabs;
    }

    public void setTabList(ArrayList<ZTab> tabList) {
        this.cashlessTabs = tabList;
    }

    public ArrayList<ZTab> getOrderingTabList() {
        // A fresh list is built on each call, so adding to it leaves orderingTabs unchanged,
        // although the ZTab objects are shared. Empty orderingTabs gives an empty list.
        ArrayList<ZTab> tabList = new ArrayList<>();
        for(ZTab.Container container:orderingTabs){
            tabList.add(container.getZtab());
        }
        return tabList;
    }

    public void setOrderingTabList(ArrayList<ZTab> orderingTabList) {
        // Replaces the stored list rather than appending to it: passing three tabs leaves exactly
        // three containers. The argument must not be null, because the loop iterates it.
        orderingTabs = new ArrayList<>();

        for(ZTab ztab:orderingTabList){
            ZTab.Container container = new ZTab.Container();
            container.setZtab(ztab);
            orderingTabs.add(container);
        }
    }

    public boolean isContinuePolling() {
        return continuePolling == 1;

    }

    public void setContinuePolling(boolean continuePolling) {
        if(continuePolling)
            this.continuePolling = 1;
        else
            this.continuePolling = 0;
    }

    public int getPollingFrequency() {
        return pollingFrequency;
    }

    public void setPollingFrequency(int pollingFrequency) {
        this.pollingFrequency = pollingFrequency;
    }

    public static class Container implements  Serializable{
        @Expose
        @SerializedName ("response")
        TabPollingResponse pollingResponse;

        public Container(){
            // The default response means getPollingResponse returns an object even when "response"
            // is missing.
            pollingResponse = new TabPollingResponse();
        }

        public TabPollingResponse getPollingResponse() {
            return pollingResponse;
        }
    }
}
