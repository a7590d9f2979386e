/*
 * Gson model exposing one integer, read from JSON key "nxj" and left at 0 when absent.
 */
package com.zomato.net.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResponse2 {
    @SerializedName("nxj")
    @Expose
    int flag = 0;

    public ConfigResponse2() {

    }

    public int getFlag() {
        return flag;
    }
}
