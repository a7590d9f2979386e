// Stand-in for the mySPIN server SDK's camera update (ProGuard name maps.d_2), made by e: a new
// camera target, a new zoom, or both.
package com.bosch.myspin.serversdk.maps;

public class d_2 {

    final h target;
    final Float zoom;

    d_2(h target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
