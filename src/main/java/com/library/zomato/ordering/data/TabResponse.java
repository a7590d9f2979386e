/*
 * Wraps a single ZTab under the JSON key "response". getZtab returns the constructor's empty ZTab
 * until Gson or setZtab replaces it.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabResponse implements Serializable {
    @Expose

    @SerializedName (value = "response")
    private ZTab ztab;

    public TabResponse(){
        ztab = new ZTab();
    }

    public ZTab getZtab() {
        return ztab;
    }

    public void setZtab(ZTab ztab) {
        this.ztab = ztab;
    }

}
