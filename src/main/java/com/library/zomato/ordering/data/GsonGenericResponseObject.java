package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status and message that every generic POST reply carries; the GsonGeneric* replies add their own
 * fields to these.
 */
public class GsonGenericResponseObject implements Serializable {

    /**
     * These fields are package-private so the GsonGeneric* subclasses in this package can set them
     * directly.
     */
    @Expose
    @SerializedName("status")
    String status = "";

    @Expose
    @SerializedName("message")
    String message = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Matches the {"response": {...}} envelope.
     */
    public static class GsonGenericResponseContainer implements Serializable {
        @Expose
        @SerializedName("response")
        GsonGenericResponseObject responseContainer = new GsonGenericResponseObject();

        public GsonGenericResponseObject getResponseContainer() {
            return responseContainer;
        }

        public void setResponseContainer(GsonGenericResponseObject responseContainer) {
            this.responseContainer = responseContainer;
        }
    }
}
