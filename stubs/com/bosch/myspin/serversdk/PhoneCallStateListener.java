// Stand-in for the mySPIN server SDK's phone call state listener (PhoneCallStateListener):
// MySpinServerSDK tells it whether a call it was asked for was handed on to the phone's dialer.
package com.bosch.myspin.serversdk;

public interface PhoneCallStateListener {

    int STATE_IDLE = 0;
    int STATE_DIALING = 1;

    void onPhoneCallStateChanged(int state);
}
