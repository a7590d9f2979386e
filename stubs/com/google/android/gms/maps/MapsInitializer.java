// Stand-in for the Google Maps SDK's MapsInitializer: the map stand-in needs no set-up, so it is
// always ready.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
