/*
 * Adds a uuid string, read from the key uuid and defaulting to "", to the fields inherited from
 * GsonGenericResponseObject. The nested container matches JSON whose payload sits under
 * "response". It starts with an empty instance, so its getter returns an object even when that key
 * is absent.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonGenericAccessUuidResponse extends GsonGenericResponseObject implements Serializable{

    @Expose
    @SerializedName("uuid")
    String uuid = "";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static class GsonGenericAccessUuidResponseContainer implements Serializable{
        @Expose
        @SerializedName("response")
        GsonGenericAccessUuidResponse accessUuidResponse = new GsonGenericAccessUuidResponse();

        public GsonGenericAccessUuidResponse getAccessUuidResponse() {
            return accessUuidResponse;
        }

        public void setAccessUuidResponse(GsonGenericAccessUuidResponse accessUuidResponse) {
            this.accessUuidResponse = accessUuidResponse;
        }
    }
}
