package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.UserProfile;

import java.io.Serializable;
import java.util.Map;

/**
 * A comment on a photo or review, with the users it tags and its likes. Pending marks a comment
 * that is still being posted.
 */
public class Comment2 implements Serializable {

    @Expose @SerializedName("id") int id;
    @Expose @SerializedName("comment") String comment = "";
    @Expose @SerializedName("friendly_time") String friendlyTime = "";
    @Expose @SerializedName("timestamp") long timestamp;
    @Expose @SerializedName("source") String source = "";
    @Expose @SerializedName("likes_count") int likesCount;
    @Expose @SerializedName("is_liked") int isLiked;
    @Expose @SerializedName("user") UserProfile user = new UserProfile();
    @Expose @SerializedName("tag_struct_array") StructArray tagStructArray = new StructArray();

    boolean pending;

    public int getId() {
        return id;
    }

    public int getCommentId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentText() {
        return comment;
    }

    public String getText() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setText(String text) {
        this.comment = text;
    }

    public String getTime() {
        return friendlyTime;
    }

    public void setFriendlyTime(String friendlyTime) {
        this.friendlyTime = friendlyTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getLikeCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public boolean isLiked() {
        return isLiked == 1;
    }

    public void setLiked(boolean liked) {
        this.isLiked = liked ? 1 : 0;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public Map<Integer, String> getTags() {
        return tagStructArray.getMap();
    }

    public Map<Integer, String> getTaggedUsers() {
        return tagStructArray.getMap();
    }

    public void setTags(Map<Integer, String> tags) {
        tagStructArray.setMap(tags);
    }

    public void setTaggedUsers(Map<Integer, String> tags) {
        tagStructArray.setMap(tags);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Comments are the same comment when their ids are (the photo screens find one by a copy holding its id). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Comment2 && ((Comment2) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static class CommentWrapper implements Serializable {
        @Expose @SerializedName("comment") Comment2 comment;

        public Comment2 getComment() {
            return comment;
        }

        public void setComment(Comment2 comment) {
            this.comment = comment;
        }
    }

    public static class ManagementCommentWrapper implements Serializable {
        @Expose @SerializedName("management_comment") Comment2 managementComment;

        public Comment2 getManagementComment() {
            return managementComment;
        }
    }
}
