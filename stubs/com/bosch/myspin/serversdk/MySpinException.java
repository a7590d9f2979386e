// Stand-in for the mySPIN server SDK's MySpinException (ProGuard name e_2), thrown by f_2 when a
// call is made with what it cannot register.
package com.bosch.myspin.serversdk;

public class e_2 extends Exception {

    public e_2(String message) {
        super(message);
    }
}
