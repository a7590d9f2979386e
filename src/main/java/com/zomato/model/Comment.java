/*
 * Holds one comment parsed from JSON through Gson: a user profile and a text. The text is
 * converted from HTML to plain text each time it is read. CommentWrapper holds a comment found
 * under the JSON key "management_comment".
 */
package com.zomato.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.util.TextUtils2;
import com.zomato.model2.UserProfile;

import java.io.Serializable;

public class Comment implements Serializable{
    @SerializedName("user") @Expose UserProfile user = new UserProfile();
    @SerializedName("text") @Expose String text;

    /**
     * Fills the profile created by the field initializer rather than replacing it.
     */
    public Comment(String user, String text, int userId)
    {
        this.user.setName(user);
        this.user.setId(userId);
        this.text = text;
    }

    public String getUserName() {
        return user().get_name();
    }
    public String getText() {
        return TextUtils2.fromHtmlToText(text);
    }
    public int getUserId() { return user().getId(); }

    /**
     * Replaces a null profile before use, so getUserName and getUserId never dereference null.
     */
    private UserProfile user() {
        if (user == null) {
            user = new UserProfile();
        }
        return user;
    }


    public static class CommentWrapper implements Serializable {

        public Comment getManagementComment() {
            return managementComment;
        }

        /**
         * Returns the same field as getManagementComment.
         */
        public Comment getComment() {
            return managementComment;
        }

        public void setManagementComment(Comment managementComment) {
            this.managementComment = managementComment;
        }

        @SerializedName("management_comment") @Expose Comment managementComment;

    }
}
