// Stand-in for the mySPIN server SDK's map marker (ProGuard name l), made by j from an m.
package com.bosch.myspin.serversdk.maps;

public class l {

    private final j map;
    private final m options;
    private boolean infoWindowShown;

    l(j map, m options) {
        this.map = map;
        this.options = options;
    }

    /** The title. */
    public String a() {
        return options.title;
    }

    /** Shows the info window. */
    public void b() {
        infoWindowShown = true;
    }

    /** Removes the marker from its map. */
    public void c() {
        map.remove(this);
    }
}
