/*
 * Describes a nearby transit stop: its name, distance, mode, coordinates kept as strings, and the
 * lines that serve it.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TransitStop implements Serializable {

    @Expose
    @SerializedName("name")
    String stopName = "";

    @Expose
    @SerializedName("distance")
    double distance = 0;

    @Expose
    @SerializedName("mode")
    String mode = "";

    /**
     * Coordinates are kept as text: the constructor converts doubles with String.valueOf, so 12.5
     * becomes "12.5". The default is "0".
     */
    @Expose
    @SerializedName("latitude")
    String latitude = "0";

    @Expose
    @SerializedName("longitude")
    String longitude = "0";

    /**
     * Typed as Object so any line value fits; the constructor fills it with NamedColor entries.
     */
    @Expose
    @SerializedName("lines")
    ArrayList<Object> lines = new ArrayList<Object>();

    public TransitStop(String stopName, double distance, String mode, double latitude, double longitude, ArrayList<NamedColor> lines) {
        this.stopName = stopName;
        this.distance = distance;
        this.mode = mode;
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        // Copies the given references into this stop's own list; a null lines argument throws
        // NullPointerException.
        this.lines.addAll(lines);
    }

    public static class TransitStopWrapper implements Serializable {
        @Expose
        @SerializedName("")
        TransitStop stop;

        public void setStop(TransitStop stop) {
            this.stop = stop;
        }
    }


}
