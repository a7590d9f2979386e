// Stand-in for the mySPIN server SDK's camera update factory (MySpinCameraUpdateFactory).
package com.bosch.myspin.serversdk.maps;

public class MySpinCameraUpdateFactory {

    /** Centres the camera on a coordinate. */
    public static MySpinCameraUpdate newLatLng(MySpinLatLng target) {
        return new MySpinCameraUpdate(target, null);
    }

    /** Sets the zoom level. */
    public static MySpinCameraUpdate zoomTo(float zoom) {
        return new MySpinCameraUpdate(null, zoom);
    }
}
