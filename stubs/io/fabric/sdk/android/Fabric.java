// Stand-in for Fabric (crash reporting service, not rebuilt): remembers that it was started and
// with which kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Kit[] kits;

    public static Fabric with(Context context, Kit... startedKits) {
        // Only records the kits; unlike Fabric, it never starts them.
        kits = startedKits;
        return new Fabric();
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
