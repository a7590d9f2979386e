/*
 * Gson model for a page of notifications with an unread count and a more flag. Notifications are
 * stored as DeepLink wrappers that mirror the JSON; the getter and setter convert to and from
 * plain DeepLink lists.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.core.data.DeepLink;

import java.util.ArrayList;

public class Notifications {

    @Expose @SerializedName("notifications") ArrayList<DeepLink.DeepLinkWrapper> notifications = new ArrayList<>();
    @Expose @SerializedName("unread_notifications") int unreadCount;
    @Expose @SerializedName("more") int more;

    /**
     * Builds a new list on each call; later changes to it do not reach the stored wrappers.
     */
    public ArrayList<DeepLink> getNotifications() {
        ArrayList<DeepLink> notifications = new ArrayList<>();
        for(DeepLink.DeepLinkWrapper wrapper:this.notifications)
            notifications.add(wrapper.getDeepLink());

        return notifications;
    }

    public void setNotifications(ArrayList<DeepLink> notifications) {
        // Clears the stored list in place before rewrapping. A list taken from getNotifications
        // can still be passed back, because it is a separate copy.
        this.notifications.clear();
        for (DeepLink n : notifications) {
            DeepLink.DeepLinkWrapper wrapper = new DeepLink.DeepLinkWrapper();
            wrapper.setDeepLink(n);

            this.notifications.add(wrapper);
        }
    }


    public int getHasMore() {
        return this.more;
    }

    public void setHasMore(int more) {
        this.more = more;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
