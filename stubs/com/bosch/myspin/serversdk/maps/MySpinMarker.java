// Stand-in for the mySPIN server SDK's map marker (MySpinMarker), made by MySpinMap from a
// MySpinMarkerOptions.
package com.bosch.myspin.serversdk.maps;

public class MySpinMarker {

    private final MySpinMap map;
    private final MySpinMarkerOptions options;
    private boolean infoWindowShown;

    MySpinMarker(MySpinMap map, MySpinMarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** The title. */
    public String getTitle() {
        return options.title;
    }

    /** Shows the info window. */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /** Removes the marker from its map. */
    public void remove() {
        map.remove(this);
    }
}
