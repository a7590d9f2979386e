// Stand-in for Fabric's Kit (crash reporting service, not rebuilt): a part that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
