// Stand-in for the mySPIN server SDK's marker icon (MySpinBitmapDescriptor), made by
// MySpinBitmapDescriptorFactory: an icon named by the app's asset file.
package com.bosch.myspin.serversdk.maps;

public class MySpinBitmapDescriptor {

    private final String assetName;

    MySpinBitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }
}
