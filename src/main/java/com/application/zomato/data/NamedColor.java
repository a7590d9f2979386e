/*
 * Pairs a name with a color string for Gson. TransitStop's constructor takes a list of these as a
 * stop's lines.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamedColor implements Serializable {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("color")
    String color;

    public NamedColor(String name, String color) {
        this.name = name;
        this.color = color;
    }

}
