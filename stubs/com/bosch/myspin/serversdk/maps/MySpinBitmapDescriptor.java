// Stand-in for the mySPIN server SDK's marker icon and its factory (ProGuard name maps.b_2): an
// icon named by the app's asset file.
package com.bosch.myspin.serversdk.maps;

public class b_2 {

    private final String assetName;

    private b_2(String assetName) {
        this.assetName = assetName;
    }

    /** An icon from an asset file. */
    public static b_2 a(String assetName) {
        return new b_2(assetName);
    }
}
