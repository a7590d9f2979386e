/*
 * Holds one integer that Gson reads from the "nxj" key, 0 when the key is missing, with a plain
 * getter and setter.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AsdfasdfResponse implements Serializable {

    @Expose @SerializedName("nxj") int nxj = 0;

    public int getNxj() {
        return nxj;
    }

    public void setNxj(int nxj) {
        this.nxj = nxj;
    }
}
