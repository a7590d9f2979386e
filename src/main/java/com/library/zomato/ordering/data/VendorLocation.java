/*
 * Holds a vendor locality id, a sublocality id and a combined display name read from JSON.
 * VendorLocationContainer wraps one location under the "location" key. Both constructors fill in
 * defaults, so missing keys leave ids of 0, a name of "" and a non-null location, never null
 * values.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VendorLocation implements Serializable {
    @Expose
    @SerializedName ("locality_id")
    private int localityId;

    @Expose
    @SerializedName ("sublocality_id")
    private int sublocalityId;

    @Expose
    @SerializedName ("locality_and_sublocality_name")
    private String localityAndSublocalityName;

    /**
     * Each of these defaults stays in place for any key the JSON omits.
     */
    public VendorLocation() {
        this.localityId = 0;
        this.sublocalityId = 0;
        this.localityAndSublocalityName = "";
    }

    public static class VendorLocationContainer implements Serializable {
        @Expose
        @SerializedName ("location")
        private VendorLocation location;

        public VendorLocationContainer() {
            // The empty default location means getLocation returns an object when "location" is
            // missing.
            location = new VendorLocation();
        }

        public VendorLocation getLocation() {
            return location;
        }

        public void setLocation(VendorLocation location) {
            this.location = location;
        }
    }

    public int getLocalityId() {
        return localityId;
    }

    public void setLocalityId(int localityId) {
        this.localityId = localityId;
    }

    public int getSublocalityId() {
        return sublocalityId;
    }

    public void setSublocalityId(int sublocalityId) {
        this.sublocalityId = sublocalityId;
    }

    public String getLocalityAndSublocalityName() {
        return localityAndSublocalityName;
    }

    public void setLocalityAndSublocalityName(String localityAndSublocalityName) {
        this.localityAndSublocalityName = localityAndSublocalityName;
    }
}
