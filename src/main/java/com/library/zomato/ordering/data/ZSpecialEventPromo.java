/*
 * Carries the text, image link, text color and background color of an event promotion read from
 * JSON. A Container wraps it under the key "event_promo". Only the text starts as empty; the other
 * three fields stay null until set.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZSpecialEventPromo implements Serializable {

    @Expose
    @SerializedName("text")
    String eventPromoText;

    @Expose
    @SerializedName("img_url")
    String eventPromoImage;

    @Expose
    @SerializedName("text_color")
    String textColor;

    @Expose
    @SerializedName("bg_color")
    String backgroundColor;

    public ZSpecialEventPromo(){
        this.eventPromoText = "";
    }

    public String getEventPromoText() {
        return eventPromoText;
    }

    public void setEventPromoText(String eventPromoText) {
        this.eventPromoText = eventPromoText;
    }

    public String getEventPromoImage() {
        return eventPromoImage;
    }

    public void setEventPromoImage(String eventPromoImage) {
        this.eventPromoImage = eventPromoImage;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Has no constructor or setter, so eventPromo stays null unless Gson or same-package code
     * fills the field. Callers of getEventPromo should expect null.
     */
    public static class Container implements Serializable {

        @SerializedName("event_promo")
        @Expose
        ZSpecialEventPromo eventPromo;

        public ZSpecialEventPromo getEventPromo() {
            return eventPromo;
        }
    }


}
