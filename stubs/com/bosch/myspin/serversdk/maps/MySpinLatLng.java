// Stand-in for the mySPIN server SDK's map coordinate (ProGuard name h): a latitude and longitude.
package com.bosch.myspin.serversdk.maps;

public class h {

    public final double latitude;
    public final double longitude;

    public h(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
