/*
 * Holds a page of notifications read from JSON, together with unread counts and a more flag. Each
 * deep link arrives wrapped in a NotificationItem under the key "notifications". The list
 * accessors hide that wrapper, so callers read and write plain DeepLink lists.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.core.data.DeepLink;

import java.io.Serializable;
import java.util.ArrayList;

public class ZNotificationCollection implements Serializable {

    @Expose
    @SerializedName("notifications")
    ArrayList<DeepLink.NotificationItem> notificationsList;

    /**
     * Unwraps into a new list on each call, keeping the stored order, so adding to the result does
     * not change this collection.
     */
    public ArrayList<DeepLink> getNotificationsList() {
        ArrayList<DeepLink> deepLinks = new ArrayList<>();
        for (DeepLink.NotificationItem notificationItem : notificationsList)
            deepLinks.add(notificationItem.getDeepLink());
        return deepLinks;
    }

    /**
     * Discards the current list and wraps each deep link in a new NotificationItem. An empty
     * argument leaves the collection empty.
     */
    public void setNotificationsList(ArrayList<DeepLink> deepLinkList) {
        notificationsList = new ArrayList<>();
        for (DeepLink deepLink : deepLinkList) {
            DeepLink.NotificationItem notificationItem = new DeepLink.NotificationItem();
            notificationItem.setDeepLink(deepLink);
            notificationsList.add(notificationItem);
        }
    }

    public ZNotificationCollection() {

        notificationsList = new ArrayList<>();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIsMore() {
        return isMore;
    }

    public void setIsMore(int more) {
        isMore = more;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    @Expose
    @SerializedName("unread_count")
    int unreadCount;

    @SerializedName("more")
    @Expose
    int isMore;

    @SerializedName("unread_notifications")
    @Expose
    int unreadNotifications;
}
