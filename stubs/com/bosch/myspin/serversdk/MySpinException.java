// Stand-in for the mySPIN server SDK's MySpinException, thrown by MySpinServerSDK when a call is
// made with what it cannot register.
package com.bosch.myspin.serversdk;

public class MySpinException extends Exception {

    public MySpinException(String message) {
        super(message);
    }
}
