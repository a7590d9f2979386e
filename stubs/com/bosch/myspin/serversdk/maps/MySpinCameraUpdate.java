// Stand-in for the mySPIN server SDK's camera update (MySpinCameraUpdate), made by
// MySpinCameraUpdateFactory: a new camera target, a new zoom, or both.
package com.bosch.myspin.serversdk.maps;

public class MySpinCameraUpdate {

    final MySpinLatLng target;
    final Float zoom;

    MySpinCameraUpdate(MySpinLatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
