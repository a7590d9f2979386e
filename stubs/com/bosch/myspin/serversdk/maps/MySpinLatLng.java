// Stand-in for the mySPIN server SDK's map coordinate (MySpinLatLng): a latitude and longitude.
package com.bosch.myspin.serversdk.maps;

public class MySpinLatLng {

    public final double latitude;
    public final double longitude;

    public MySpinLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
