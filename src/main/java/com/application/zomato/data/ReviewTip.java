/*
 * Holds a review tip mapped by Gson: its text, author name and ID, a thumb flag with a thumb URL,
 * and a review ID. The class and its wrapper have setters but no getters, so values are set in
 * code. The wrapper nests a tip under the "tip" key in the JSON shape.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewTip implements Serializable {
    public void setText(String text) {
        this.text = text;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setThumbExists(boolean thumbExists) {
        this.thumbExists = thumbExists;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    @Expose
    @SerializedName("text")
    String text;

    @Expose
    @SerializedName("user_name")
    String userName;

    @Expose
    @SerializedName("user_id")
    int userId;

    /**
     * Set apart from thumb, so nothing here keeps the flag and the URL in step.
     */
    @Expose
    @SerializedName("thumb_exists")
    boolean thumbExists;

    @Expose
    @SerializedName("thumb")
    String thumb;

    @Expose
    @SerializedName("review_id")
    int reviewId;

    public static class ReviewTipWrapper implements Serializable {
        public void setTip(ReviewTip tip) {
            this.tip = tip;
        }

        @Expose
        @SerializedName("tip")
        ReviewTip tip;
    }
}
