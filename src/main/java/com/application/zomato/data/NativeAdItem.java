/*
 * Pairs a position, the only field read from JSON, with an ad view and a loaded flag that are set
 * only through setters.
 */
package com.application.zomato.data;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NativeAdItem implements Serializable {

    @Expose
    @SerializedName("position")
    private int position;
    /**
     * Starts false and changes only through setLoaded; position has no setter, so only parsing
     * fills it.
     */
    private boolean loaded = false;
    private NativeExpressAdView nativeAdView;

    public int getPosition() {
        return position;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public NativeExpressAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdView(NativeExpressAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
