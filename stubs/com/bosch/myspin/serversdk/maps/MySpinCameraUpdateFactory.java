// Stand-in for the mySPIN server SDK's camera update factory (ProGuard name e).
package com.bosch.myspin.serversdk.maps;

public class e {

    /** Centres the camera on a coordinate. */
    public static d_2 a(h target) {
        return new d_2(target, null);
    }

    /** Sets the zoom level. */
    public static d_2 a(float zoom) {
        return new d_2(null, zoom);
    }
}
