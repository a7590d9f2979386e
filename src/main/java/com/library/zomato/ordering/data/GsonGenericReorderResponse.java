/*
 * Adds a ZTab and an int code, read from tab and code, to GsonGenericResponseObject's fields. A
 * missing key leaves an empty ZTab or 0. The nested container matches JSON whose payload sits
 * under "response" and starts with an empty instance.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonGenericReorderResponse extends GsonGenericResponseObject implements Serializable{

    @Expose
    @SerializedName("tab")
    ZTab tab = new ZTab();

    /**
     * The code is passed through unchanged; no meaning is attached to any value here.
     */
    @Expose
    @SerializedName("code")
    int code = 0;

    public ZTab getTab() {
        return tab;
    }

    public void setTab(ZTab tab) {
        this.tab = tab;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class GsonGenericReorderResponseContainer implements Serializable{
        @Expose
        @SerializedName("response")
        GsonGenericReorderResponse reorderResponseObj = new GsonGenericReorderResponse();

        public GsonGenericReorderResponse getReorderResponseObj() {
            return reorderResponseObj;
        }

        public void setReorderResponseObj(GsonGenericReorderResponse reorderResponseObj) {
            this.reorderResponseObj = reorderResponseObj;
        }
    }
}
