// Stand-in for the mySPIN server SDK's vehicle data listener (ProGuard name d_2): f_2 hands it each
// value the head unit reports under a key it was registered for, as a JSON string.
package com.bosch.myspin.serversdk;

public interface d_2 {

    void a(int key, String data);
}
