/*
 * Stand-in for the Freshdesk Hotline chat SDK's settings (not served): holds the app id, key,
 * domain and feature switches.
 */
package com.freshdesk.hotline;

public class HotlineConfig {

    private final String appId;
    private final String appKey;
    private String domain;
    private boolean pictureMessagingEnabled;
    private boolean cameraCaptureEnabled;
    private boolean voiceMessagingEnabled;
    private boolean agentAvatarEnabled;

    public HotlineConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPictureMessagingEnabled(boolean enabled) {
        this.pictureMessagingEnabled = enabled;
    }

    public void setCameraCaptureEnabled(boolean enabled) {
        this.cameraCaptureEnabled = enabled;
    }

    public void setVoiceMessagingEnabled(boolean enabled) {
        this.voiceMessagingEnabled = enabled;
    }

    public void setAgentAvatarEnabled(boolean enabled) {
        this.agentAvatarEnabled = enabled;
    }
}
