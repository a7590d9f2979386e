/*
 * Stand-in for the Freshdesk Hotline chat SDK's unread-count callback (not served).
 */
package com.freshdesk.hotline;

public interface UnreadCountCallback {
    void onResult(HotlineCallbackStatus status, int unreadCount);
}
