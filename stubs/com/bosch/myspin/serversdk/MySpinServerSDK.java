// Stand-in for the mySPIN server SDK's MySpinServerSDK under its readable name: the same class as
// f_2 (its ProGuard name), whose single instance this is.
package com.bosch.myspin.serversdk;

public class MySpinServerSDK extends f_2 {

    MySpinServerSDK() {
    }
}
