/*
 * Gson model for one key/value string pair; AdTile.buildTrackingParams copies a list of them into
 * the JSON placed under the "data" tracking parameter.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyValue implements Serializable {

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
