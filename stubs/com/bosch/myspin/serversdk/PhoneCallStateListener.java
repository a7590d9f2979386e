// Stand-in for the mySPIN server SDK's phone call state listener (ProGuard name c_2): f_2 tells it
// whether a call it was asked for was handed on to the phone's dialer.
package com.bosch.myspin.serversdk;

public interface c_2 {

    int STATE_IDLE = 0;
    int STATE_DIALING = 1;

    void a(int state);
}
