/*
 * Gson model for one rating reason: the exposed fields come from JSON, while the selection flag is
 * client-side state that an Expose-only Gson skips.
 */
package com.zomato.android.book.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookRatingReasons implements Serializable{

    @SerializedName("reason_id")
    @Expose
    private Integer reason_id;

    @SerializedName("rating")
    @Expose
    private Integer rating;

    @SerializedName("no_show")
    @Expose
    private Integer noShow;

    @SerializedName("description")
    @Expose
    private String description;

    private boolean isSelected = false;

    public Integer getReasonID() {
        return reason_id;
    }

    public Integer getRating() {
        return rating;
    }

    /**
     * Only 1 gives true. The value must be present, because unboxing a null Integer throws.
     */
    public boolean getNoShow() {
        return noShow == 1;
    }

    public String getDescription() {
        return description;
    }

    public void setSelection(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getSelection() {
        return isSelected;
    }

}
