/*
 * Models notification preferences as nested JSON: response, then settings, then Email and Device
 * groups, each holding integer flags under upper-case keys. The outer class flattens that tree
 * into getter/setter pairs that reach straight through the chain, so every level must be non-null.
 * Field initializers create each level, so a fresh instance can be read and written before any
 * JSON arrives. A JSON null at any level makes these accessors throw NullPointerException.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationSettingsResponse implements Serializable {

    /**
     * Created up front so the accessor chains also work on an instance built without JSON.
     */
    @Expose
    @SerializedName("response")
    SettingsResponse response = new SettingsResponse();

    /**
     * Each email accessor walks response.settings.email and reads or writes one int in place,
     * without copying anything.
     */
    public int getEmailWeeklyNewsletter() {
        return this.response.settings.email.weeklyNewsletter;
    }

    public void setEmailWeeklyNewsletter(int val) {
        this.response.settings.email.weeklyNewsletter = val;
    }

    public int getEmailReviewActivity() {
        return this.response.settings.email.reviewActivity;
    }

    public void setEmailReviewActivity(int val) {
        this.response.settings.email.reviewActivity = val;
    }

    public int getEmailPhotoActivity() {
        return this.response.settings.email.photoActivity;
    }

    public void setEmailPhotoActivity(int val) {
        this.response.settings.email.photoActivity = val;
    }

    public int getEmailUserFollow() {
        return this.response.settings.email.userFollow;
    }

    public void setEmailUserFollow(int val) {
        this.response.settings.email.userFollow = val;
    }

    public int getEmailFriendJoined() {
        return this.response.settings.email.friendJoined;
    }

    public void setEmailFriendJoined(int val) {
        this.response.settings.email.friendJoined = val;
    }

    public int getEmailZomatoUpdates() {
        return this.response.settings.email.zomatoUpdates;
    }

    public void setEmailZomatoUpdates(int val) {
        this.response.settings.email.zomatoUpdates = val;
    }

    public int getEmailActivityActivity() {
        return this.response.settings.email.activityActivity;
    }

    public void setEmailActivityActivity(int val) {
        this.response.settings.email.activityActivity = val;
    }

    /**
     * The device accessors mirror the email ones but go through the device container, under the
     * same JSON keys.
     */
    public int getDeviceReviewActivity() {
        return this.response.settings.device.reviewActivity;
    }

    public void setDeviceReviewActivity(int val) {
        this.response.settings.device.reviewActivity = val;
    }

    public int getDevicePhotoActivity() {
        return this.response.settings.device.photoActivity;
    }

    public void setDevicePhotoActivity(int val) {
        this.response.settings.device.photoActivity = val;
    }

    public int getDeviceUserFollow() {
        return this.response.settings.device.userFollow;
    }

    public void setDeviceUserFollow(int val) {
        this.response.settings.device.userFollow = val;
    }

    public int getDeviceFriendJoined() {
        return this.response.settings.device.friendJoined;
    }

    public void setDeviceFriendJoined(int val) {
        this.response.settings.device.friendJoined = val;
    }

    public int getDeviceZomatoUpdates() {
        return this.response.settings.device.zomatoUpdates;
    }

    public void setDeviceZomatoUpdates(int val) {
        this.response.settings.device.zomatoUpdates = val;
    }

    public int getDeviceActivityActivity() {
        return this.response.settings.device.activityActivity;
    }

    public void setDeviceActivityActivity(int val) {
        this.response.settings.device.activityActivity = val;
    }

    /**
     * Status and message sit beside the settings in the response object.
     */
    public static class SettingsResponse implements Serializable {
        @Expose
        @SerializedName("status")
        String status = "";

        @Expose
        @SerializedName("message")
        String message = "";

        @Expose
        @SerializedName("settings")
        SettingsContainer settings = new SettingsContainer();

    }

    /**
     * The capitalized keys "Email" and "Device" select the two groups, and each starts as a new
     * object.
     */
    public static class SettingsContainer implements Serializable {
        @Expose
        @SerializedName("Email")
        EmailSettings email = new EmailSettings();

        @Expose
        @SerializedName("Device")
        DeviceSettings device = new DeviceSettings();
    }

    /**
     * Uses the same keys as DeviceSettings, so one JSON shape serves both groups.
     */
    public static class EmailSettings implements Serializable {
        @Expose
        @SerializedName("REVIEW_ACTIVITY")
        int reviewActivity = 0;

        @Expose
        @SerializedName("PHOTO_ACTIVITY")
        int photoActivity = 0;

        @Expose
        @SerializedName("USER_FOLLOW")
        int userFollow = 0;

        /**
         * friendJoined has no explicit initializer, but as an int it still starts at 0 like the
         * other flags.
         */
        @Expose
        @SerializedName("FRIEND_JOINED")
        int friendJoined;

        @Expose
        @SerializedName("ZOMATO_UPDATES")
        int zomatoUpdates = 0;

        @Expose
        @SerializedName("ACTIVITY_ACTIVITY")
        int activityActivity = 0;

        @Expose
        @SerializedName("WEEKLY_NEWSLETTER")
        int weeklyNewsletter = 0;
    }

    /**
     * Has the same keys and defaults as EmailSettings. The two groups are separate objects, so a
     * setter on one never changes the other.
     */
    public static class DeviceSettings implements Serializable {
        @Expose
        @SerializedName("REVIEW_ACTIVITY")
        int reviewActivity = 0;

        @Expose
        @SerializedName("PHOTO_ACTIVITY")
        int photoActivity = 0;

        @Expose
        @SerializedName("USER_FOLLOW")
        int userFollow = 0;

        @Expose
        @SerializedName("FRIEND_JOINED")
        int friendJoined = 0;

        @Expose
        @SerializedName("ZOMATO_UPDATES")
        int zomatoUpdates = 0;

        @Expose
        @SerializedName("ACTIVITY_ACTIVITY")
        int activityActivity = 0;

        @Expose
        @SerializedName("WEEKLY_NEWSLETTER")
        int weeklyNewsletter = 0;
    }
}
