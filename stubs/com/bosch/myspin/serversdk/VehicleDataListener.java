// Stand-in for the mySPIN server SDK's vehicle data listener (VehicleDataListener):
// MySpinServerSDK hands it each value the head unit reports under a key it was registered for, as
// a JSON string.
package com.bosch.myspin.serversdk;

public interface VehicleDataListener {

    void onVehicleDataUpdate(int key, String data);
}
