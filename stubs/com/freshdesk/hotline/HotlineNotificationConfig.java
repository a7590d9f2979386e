/*
 * Stand-in for the Freshdesk Hotline chat SDK's notification settings (not served).
 */
package com.freshdesk.hotline;

public class HotlineNotificationConfig {

    private boolean soundEnabled;
    private int smallIcon;
    private int largeIcon;
    private boolean launchDeepLinkTarget;
    private int priority;

    public HotlineNotificationConfig setNotificationSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        return this;
    }

    public HotlineNotificationConfig setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public HotlineNotificationConfig setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public HotlineNotificationConfig launchDeepLinkTargetOnNotificationClick(boolean launch) {
        this.launchDeepLinkTarget = launch;
        return this;
    }

    public HotlineNotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
