package com.application.zomato.app.listeners;

import com.application.zomato.data.CityInfo;

/**
 * Callbacks bracketing a load and delivering the CityInfo it produced.
 */
public interface DataListener {
    public void onDataReceived(CityInfo info);
    public void onLoadStart();
    public void onLoadEnd();
}
