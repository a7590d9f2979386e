/*
 * Holds one user lifecycle event as seven text fields, built through Builder and sent by
 * AnalyticsTracker.sendUserLifecycleEvent. Every builder field starts as an empty string, and
 * blank fields are left out when sent. The builder has no setters for appVersion and appType, and
 * the tracker replaces both with stored values when it sends.
 */
package com.zomato.ui.android.analytics;

/**
 * The model for posting a user lifecycle event metric
 */
public class UserLifecycleEvent {

    /**
     * Final public fields, fixed once build runs; each is sent under a snake_case key such as
     * trigger_page.
     */
    public final String eventName, triggerPage, triggerIdentifier, eventType, positionNumber, appVersion, appType;

    private UserLifecycleEvent(Builder builder) {
        this.eventName = builder.eventName;
        this.triggerPage = builder.triggerPage;
        this.positionNumber = builder.positionNumber;
        this.eventType = builder.eventType;
        this.appVersion = builder.appVersion;
        this.appType = builder.appType;
        this.triggerIdentifier = builder.triggerIdentifier;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String eventName, triggerPage, triggerIdentifier, eventType, positionNumber, appVersion, appType;

        /**
         * Empty strings rather than null mean unset fields are blank and dropped by the tracker.
         */
        private Builder() {
            eventName = "";
            triggerPage = "";
            triggerIdentifier = "";
            eventType = "";
            positionNumber = "";
            appVersion = "";
            appType = "";
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setTriggerPage(String triggerPage) {
            this.triggerPage = triggerPage;
            return this;
        }

        public Builder setTriggerIdentifier(String triggerIdentifier) {
            this.triggerIdentifier = triggerIdentifier;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setPositionNumber(String positionNumber) {
            this.positionNumber = positionNumber;
            return this;
        }

        /**
         * Copies the current values; the builder can be changed and reused without affecting built
         * events.
         */
        public UserLifecycleEvent build() {
            return new UserLifecycleEvent(this);
        }

        public interface Callback {
            void onEvent(String globalDeeplink, String triggerIdentifier, String triggerPage);
        }
    }
}
