package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A one-time popup sent with search suggestions; its id is remembered once shown.
 */
public class ZPopup implements Serializable {

    /**
     * The id is a String, compared as text when remembering shown popups. The other fields only
     * feed the popup itself.
     */
    @Expose
    @SerializedName("id")
    private String id = "";

    @Expose
    @SerializedName("image_url")
    private String imgUrl = "";

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("message")
    private String msg = "";

    @Expose
    @SerializedName("button_label")
    private String buttonLabel = "";

    @Expose
    @SerializedName("deeplink")
    private String deeplink = "";

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
