// Stand-in for the mySPIN server SDK's marker icon factory (MySpinBitmapDescriptorFactory).
package com.bosch.myspin.serversdk.maps;

public class MySpinBitmapDescriptorFactory {

    /** An icon from an asset file. */
    public static MySpinBitmapDescriptor fromAsset(String assetName) {
        return new MySpinBitmapDescriptor(assetName);
    }
}
