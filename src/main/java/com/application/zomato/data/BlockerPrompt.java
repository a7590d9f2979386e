/*
 * Holds a prompt described by the server: whether to show it, whether it is a hard blocker, its
 * title and description, two button labels and a URL for the positive button. The two integer
 * flags are read as booleans that are true only for the value 1, so 0, 2 or a missing key (which
 * leaves 0) all read as false.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlockerPrompt implements Serializable {
    @Expose
    @SerializedName("show_prompt")
    int showPrompt;
    @Expose
    @SerializedName("title")
    String title;
    @Expose
    @SerializedName("description")
    String description;
    @Expose
    @SerializedName("is_hard_blocker")
    int isHardBlocker;
    /**
     * A URL is held only for the positive button; the negative button carries just a label.
     */
    @Expose
    @SerializedName("positive_button_url")
    String positiveButtonUrl;
    @Expose
    @SerializedName("positive_button_label")
    String positiveButtonLabel;
    @Expose
    @SerializedName("negative_button_label")
    String negativeButtonLabel;

    public BlockerPrompt() {
    }

    public String getPositiveButtonLabel() {
        return this.positiveButtonLabel;
    }

    public String getNegativeButtonLabel() {
        return this.negativeButtonLabel;
    }

    public boolean isShowPrompt() {
        return this.showPrompt == 1;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isHardBlocker() {
        return this.isHardBlocker == 1;
    }

    public String getPositiveButtonUrl() {
        return this.positiveButtonUrl;
    }
}
