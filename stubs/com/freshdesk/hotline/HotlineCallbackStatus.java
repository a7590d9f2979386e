/*
 * Stand-in for the Freshdesk Hotline chat SDK's callback status (not served).
 */
package com.freshdesk.hotline;

public enum HotlineCallbackStatus {
    STATUS_SUCCESS
}
