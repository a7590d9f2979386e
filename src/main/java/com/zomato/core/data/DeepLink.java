package com.zomato.core.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push or in-app notification and where it leads. The push parser fills it from the payload,
 * the notification lists from their JSON.
 */
public class DeepLink implements Serializable {

    @Expose @SerializedName("type") String type;
    @Expose @SerializedName("action") String action = "";
    @Expose @SerializedName("res_id") String resId;
    @Expose @SerializedName("message") String message;
    @Expose @SerializedName("status") String status;
    @Expose @SerializedName("title") String title = "";
    @Expose @SerializedName("timestamp") String timestamp = "";
    @Expose @SerializedName("group_id") String groupId = "";
    @Expose @SerializedName("target") String target = "";
    @Expose @SerializedName("url") String url;
    @Expose @SerializedName("deeplink") String deeplink;
    @Expose @SerializedName("image") String image = "";
    @Expose @SerializedName("category") String category;
    @Expose @SerializedName("template_text") String templateText = "";
    @Expose @SerializedName("object_name") String objectName = "";
    @Expose @SerializedName("tab") String tab;
    @Expose @SerializedName("tab_type") String tabType;
    @Expose @SerializedName("subject_id") String subjectId = "";
    @Expose @SerializedName("subject_name") String subjectName = "";
    @Expose @SerializedName("subject_thumb") String subjectThumb = "";
    @Expose @SerializedName("photo_id") String photoId = "";
    @Expose @SerializedName("entity_type") String entityType = "";
    @Expose @SerializedName("entity_id") int entityId;
    @Expose @SerializedName("not_to_be_grouped") boolean notToBeGrouped;
    @Expose @SerializedName("unread") boolean unread;
    @Expose @SerializedName("is_following") boolean following;
    @Expose @SerializedName("local") boolean local;
    @Expose @SerializedName("show_notification") boolean showNotification;

    public String getType() {
        return type;
    }

    public String getNotificationType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotificationType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A push's summary is the text it shows. */
    public void setSummary(String summary) {
        this.message = summary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroup(String groupId) {
        this.groupId = groupId;
    }

    /** Where the notification points in the app. */
    public String getUri() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public void setDeepLinkUrl(String url) {
        this.url = url;
        this.deeplink = url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    /** The shown text as a "|"-separated template (PushNotifier.formatTicker): the message. */
    public String getTemplate() {
        return message;
    }

    public String getTemplateText() {
        return templateText;
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    /** The name of the object the notification is about. */
    public String getName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjectThumb(String subjectThumb) {
        this.subjectThumb = subjectThumb;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /** For a follow, the entity is the user who followed. */
    public int getUserId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /** A notification not to be grouped stands alone. */
    public boolean isStandalone() {
        return notToBeGrouped;
    }

    public void setNotToBeGrouped(boolean notToBeGrouped) {
        this.notToBeGrouped = notToBeGrouped;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public static class NotificationItem implements Serializable {
        @Expose @SerializedName("notification") DeepLink deepLink;

        public DeepLink getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(DeepLink deepLink) {
            this.deepLink = deepLink;
        }
    }

    public static class DeepLinkWrapper implements Serializable {
        @Expose @SerializedName("notification") DeepLink deepLink;

        public DeepLink getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(DeepLink deepLink) {
            this.deepLink = deepLink;
        }
    }
}
