/*
 * Models a JSON response that Gson fills from the keys message, text, img_url, express_menus,
 * has_more, enabled and geo. The nested container class matches the JSON where this object sits
 * under a "response" key. The has_more and enabled values arrive as strings. The boolean hasMore
 * and enabled fields and the flat ZMenuInfo list carry no annotations. Nothing in this class
 * derives them from the parsed strings or containers, so other code must fill them through their
 * setters.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpressMealsResponse implements Serializable {

    @Expose
    @SerializedName("message")
    String message = "";
    @Expose
    @SerializedName("text")
    String displayText = "";
    @Expose
    @SerializedName("img_url")
    String imageUrl = "";
    @Expose
    @SerializedName("express_menus")
    ArrayList<ZMenuInfo.ExpressMenuInfoContainer> expressMenuInfoContainers = new ArrayList<>();
    /**
     * Not annotated, and nothing here fills it from expressMenuInfoContainers, so it stays empty
     * until setExpressMenuInfos is called.
     */
    ArrayList<ZMenuInfo> expressMenuInfos = new ArrayList<>();
    /**
     * has_more is kept as the raw string with no default. The boolean hasMore keeps its false
     * default until setHasMore is called.
     */
    @Expose
    @SerializedName("has_more")
    String hasMoreString;
    /**
     * The JSON key enabled feeds this string field, while the boolean enabled field below changes
     * only through setEnabled.
     */
    @Expose
    @SerializedName("enabled")
    String enabledString;
    boolean hasMore = false;
    @Expose
    @SerializedName("geo")
    ZGeo geo = new ZGeo();
    boolean enabled;

    public ArrayList<ZMenuInfo> getExpressMenuInfos() {
        return expressMenuInfos;
    }

    public void setExpressMenuInfos(ArrayList<ZMenuInfo> expressMenuInfos) {
        this.expressMenuInfos = expressMenuInfos;
    }

    public ArrayList<ZMenuInfo.ExpressMenuInfoContainer> getExpressMenuInfoContainers() {
        return expressMenuInfoContainers;
    }

    public void setExpressMenuInfoContainers(ArrayList<ZMenuInfo.ExpressMenuInfoContainer> expressMenuInfoContainers) {
        this.expressMenuInfoContainers = expressMenuInfoContainers;
    }

    public String getHasMoreString() {
        return hasMoreString;
    }

    public void setHasMoreString(String hasMoreString) {
        this.hasMoreString = hasMoreString;
    }

    public String getEnabledString() {
        return enabledString;
    }

    public void setEnabledString(String enabledString) {
        this.enabledString = enabledString;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public ZGeo getGeo() {
        return geo;
    }

    public void setGeo(ZGeo geo) {
        this.geo = geo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Wraps the payload found under "response" and starts with an empty ExpressMealsResponse. Its
     * constructor is package-private, so code outside this package cannot create one with new.
     */
    public static class ExpressMealsResponseContainer implements Serializable{

        @Expose
        @SerializedName("response")
        ExpressMealsResponse expressMealsResponse = new ExpressMealsResponse();

        ExpressMealsResponseContainer() {}

        public ExpressMealsResponse getExpressMealsResponse() {
            return expressMealsResponse;
        }

        public void setExpressMealsResponse(ExpressMealsResponse expressMealsResponse) {
            this.expressMealsResponse = expressMealsResponse;
        }
    }
}
