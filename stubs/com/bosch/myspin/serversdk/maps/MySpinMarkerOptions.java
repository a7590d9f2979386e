// Stand-in for the mySPIN server SDK's marker options (MySpinMarkerOptions).
package com.bosch.myspin.serversdk.maps;

public class MySpinMarkerOptions {

    MySpinLatLng position;
    MySpinBitmapDescriptor icon;
    boolean visible = true;
    String title;

    public MySpinMarkerOptions position(MySpinLatLng position) {
        this.position = position;
        return this;
    }

    public MySpinMarkerOptions icon(MySpinBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MySpinMarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MySpinMarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
