/*
 * Builds a DeepLink from the "notification" object of a push message in three stages. It copies
 * the top-level fields, then the subject fields including the notification type, then uses the
 * first entry of "objects" to fill the ids that type needs. The result lives in the static field
 * notification, so concurrent calls share and overwrite one object. The early returns hand back
 * the link as filled so far when a later piece is missing.
 */
package com.application.zomato.push;

import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.core.data.DeepLink;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the JSON payload of a push message into a single DeepLink. Parse failures are reported and
 * swallowed, so callers get back what was parsed, which may be partly filled, or null when the
 * payload has no "notification" object.
 */
public class NotificationParser {
    /**
     * Shared static state across calls and threads: each call with a "notification" payload
     * replaces it; calls without one return null and leave it as it is.
     */
    static DeepLink notification;
    public static DeepLink parseNotification(JSONObject obj , String remoteMessage){
        try {

            // without a "notification" payload there is no link to return
            if(obj.isNull("notification")){
                return null;
            }
            notification = new DeepLink();
            JSONObject notificationJson = obj.getJSONObject("notification");
            if(!obj.getJSONObject("notification").isNull("groupId")){
                notification.setGroupId(obj.getJSONObject("notification").getString("groupId"));
            }
            if(!notificationJson.isNull("target")){
                notification.setTarget(notificationJson.getString("target"));
            }
            if(!notificationJson.isNull("summary")){
                String summaryText = TextUtils2.fromHtmlToText(notificationJson.getString("summary"));
                notification.setSummary(summaryText);
            }
            if(!notificationJson.isNull("title")){
                notification.setTitle(notificationJson.getString("title"));
            }
            if(!notificationJson.isNull("timestamp")){
                notification.setTimestamp(notificationJson.getString("timestamp"));
            }
            if(!notificationJson.isNull("action")){
                notification.setAction(notificationJson.getString("action"));
            }
            if(!notificationJson.isNull("not_to_be_grouped")){
                notification.setNotToBeGrouped(notificationJson.getBoolean("not_to_be_grouped"));
            }
            if(!notificationJson.isNull("tab_type")){
                notification.setTabType(notificationJson.getString("tab_type"));
            }
            // A non-blank tab_type forces the link to be ungrouped, overriding a not_to_be_grouped
            // of false. For example, tab_type "a" gives true, while "  " leaves the parsed value
            // as it is.
            if(notification.getTabType()!=null && notification.getTabType().trim().length()>0){
                notification.setNotToBeGrouped(true);
            }
            // The notification type is only set further down from subject.type, so this check
            // reads subject.type from the payload directly.
            if(notificationJson.optJSONObject("subject")!=null && "DELIVERY_UNAVAILABLE".equals(notificationJson.optJSONObject("subject").optString("type"))){
                if(!notificationJson.isNull("res_id")) {
                    // res_id goes through Integer.parseInt and back to text, so "0042" is stored
                    // as "42". Non-numeric text throws into the catch.
                    notification.setResId(""+ Integer.parseInt(notificationJson.getString("res_id")));
                }
            }

            if(!notificationJson.isNull("image")){
                notification.setImage(notificationJson.getString("image"));
            }

            if(!notificationJson.isNull("subject")) {
                JSONObject subjectJson = notificationJson.getJSONObject("subject");

                if (subjectJson != null) {

                    if (!subjectJson.isNull("id")) {

                        notification.setSubjectId(subjectJson.getString("id"));
                    }
                    if (!subjectJson.isNull("name")) {

                        notification.setSubjectName(subjectJson.getString("name"));
                    }
                    if (!subjectJson.isNull("type")) {

                        notification.setNotificationType(subjectJson.getString("type"));

                    }
                    if (!subjectJson.isNull("unread")) {

                        notification.setUnread(subjectJson.getBoolean("unread"));
                    }
                    if (!subjectJson.isNull("thumb")) {

                        notification.setSubjectThumb(subjectJson.getString("thumb"));
                    }
                }
            }

            if(notificationJson.isNull("objects")){
                return notification;
            }
            if(notificationJson.getJSONArray("objects")==null){
                return notification;
            }
            JSONArray array = notificationJson.getJSONArray("objects");
            // isNull(0) is also true for an empty array, so "objects": [] returns here. Only the
            // first entry of objects is ever read.
            if(array==null || array.isNull(0) || array.getJSONObject(0)==null || array.getJSONObject(0).isNull("object")){
                return notification;
            }
            JSONObject objObject = array.getJSONObject(0).getJSONObject("object");
            if(objObject == null){
                return notification;
            }

            if(!objObject.isNull("template_text")) {
                notification.setTemplateText(objObject.getString("template_text"));
            }

            if(!objObject.isNull("name")) {
                notification.setObjectName(objObject.getString("name"));
            }

            // The type set from subject.type above decides which id is extracted. Without one, the
            // link is returned with the fields gathered so far.
            String actionType = notification.getNotificationType();

            if(actionType==null || actionType.trim().length()<=0){
                return notification;
            }
            // Follow-style types take their entity id from the subject rather than the object.
            // is_following counts only when it is 1.
            if(actionType.equals("FOLLOW") || actionType.equals("FRIEND_JOINED")){
                if(!objObject.isNull("template_text")) {
                    notification.setTemplateText(objObject.getString("template_text"));
                }

                if(notificationJson.isNull("subject")) {
                    return notification;
                }

                if(notificationJson.getJSONObject("subject")==null) {
                    return notification;
                }
                if(!notificationJson.getJSONObject("subject").isNull("id")) {
                    notification.setEntityId(Integer.parseInt(notificationJson.getJSONObject("subject").getString("id")));
                }

                if(!notificationJson.getJSONObject("subject").isNull("is_following")) {
                    notification.setFollowing(notificationJson.getJSONObject("subject").getInt("is_following")==1);
                }
            }else if(actionType.equals("REVIEW") || actionType.equals("REVIEW_LIKE") || actionType.equals("REVIEW_COMMENT") || actionType.equals("USER_TAGGED") || actionType.equals("REVIEW_TAGGED_COMMENT") || actionType.equals("REVIEW_TAGGED_LIKE")){
                // review_id is read without a presence check. A missing or non-numeric value
                // throws, and the link keeps only what was set before this point.
                notification.setEntityId(Integer.parseInt(objObject.getString("review_id")));
            }else if(actionType.equals("PHOTO_ADDED") || actionType.equals("PHOTO_LIKE") || actionType.equals("PHOTO_COMMENT") || actionType.equals("USER_TAGGED_PHOTO") || actionType.equals("PHOTO_TAGGED_COMMENT") || actionType.equals("PHOTO_TAGGED_LIKE")){
                // Photo ids stay strings, while review, checkin and order ids are parsed into
                // ints.
                notification.setPhotoId(objObject.getString("photo_id"));
            }else if(actionType.equals("USER_TAGGED_COMMENT") || actionType.equals("WISHLIST_SOURCE")){
                // The photo, review and checkin ids are tried in that order. The first one present
                // decides both the id and the entity type.
                if(!objObject.isNull("photo_id")) {
                    notification.setPhotoId(objObject.getString("photo_id"));
                    notification.setEntityType("photo");
                }else if(!objObject.isNull("review_id")) {
                    notification.setEntityId(Integer.parseInt(objObject.getString("review_id")));
                    notification.setEntityType("review");
                }else if(!objObject.isNull("checkin_id")){
                    notification.setEntityId(Integer.parseInt(objObject.getString("checkin_id")));
                    notification.setEntityType("checkin");
                }
            }else if(actionType.equals("BOOKING_ALERT")){
                if(!objObject.isNull("order_id")) {
                    notification.setEntityId(Integer.parseInt(objObject.getString("order_id")));
                }
            }else if(actionType.equals("COMMENT_LIKE")){
                // As in the branch above, review, photo and checkin ids are tried in order, and
                // the first match sets the entity type.
                if(objObject.has("review_id") || !objObject.isNull("review_id")){
                    notification.setEntityId(Integer.parseInt(objObject.getString("review_id")));
                    notification.setEntityType("review");
                }else if(objObject.has("photo_id") || !objObject.isNull("photo_id")){
                    notification.setPhotoId(objObject.getString("photo_id"));
                    notification.setEntityType("photo");
                }else if(objObject.has("checkin_id") || !objObject.isNull("checkin_id")){
                    notification.setEntityId(Integer.parseInt(objObject.getString("checkin_id")));
                    notification.setEntityType("checkin");
                }
            }else if(actionType.equals("CHECKIN_LIKE") || actionType.equals("CHECKIN_TAGGED") || actionType.equals("CHECKIN_COMMENT") || actionType.equals("VISITED_SOURCE") || actionType.equals("CHECKIN_COMMENT_COMMENT") || actionType.equals("CHECKIN_TAGGED_COMMENT") || actionType.equals("CHECKIN_TAGGED_LIKE")){
                // Checkin-related types set the entity id only when checkin_id is present; no
                // entity type is recorded for them.
                if(!objObject.isNull("checkin_id")){
                    notification.setEntityId(Integer.parseInt(objObject.getString("checkin_id")));
                }
            }
        } catch (Exception ex) {
            // Failures are reported, and the shared link is returned as far as it was filled.
            CrashReporter.logException(ex);
        }
        return notification;
    }
}
