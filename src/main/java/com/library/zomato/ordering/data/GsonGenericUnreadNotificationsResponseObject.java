/*
 * Adds an unread count from the key unread_count to GsonGenericResponseObject's fields. A nested
 * container matches JSON that wraps the object under "response" and starts with an empty instance.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonGenericUnreadNotificationsResponseObject extends GsonGenericResponseObject implements Serializable {

    /**
     * Defaults to 0, so a response without unread_count reads the same as one that reports zero
     * unread items.
     */
    @Expose
    @SerializedName("unread_count")
    int unreadCount = 0;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public static class GsonGenericUnreadNotificationsResponseObjectContainer implements Serializable{
        @Expose
        @SerializedName("response")
        GsonGenericUnreadNotificationsResponseObject responseObject = new GsonGenericUnreadNotificationsResponseObject();

        public GsonGenericUnreadNotificationsResponseObject getResponseObject() {
            return responseObject;
        }

        public void setResponseObject(GsonGenericUnreadNotificationsResponseObject responseObject) {
            this.responseObject = responseObject;
        }
    }
}
