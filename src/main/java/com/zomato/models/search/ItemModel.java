package com.zomato.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A search token or tag: its title and picture, and the search it runs when picked.
 */
public class ItemModel implements Serializable {

    /**
     * The string fields stay empty when absent from the response.
     */
    @Expose @SerializedName("title") String title = "";
    @Expose @SerializedName("image_url") String imageUrl = "";
    @Expose @SerializedName("search_params") String searchParams = "";
    /**
     * Defaults to 1, so a token without is_selectable can be picked.
     */
    @Expose @SerializedName("is_selectable") int selectable = 1;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSearchParams() {
        return searchParams;
    }

    /**
     * Only the value 1 counts as selectable. For example, 0, 2 or -1 all return false.
     */
    public boolean isSelectable() {
        return selectable == 1;
    }

    public static class ItemModelWrapper implements Serializable {
        /**
         * Null when the wrapper's JSON has no "token" key.
         */
        @Expose @SerializedName("token") ItemModel itemModel;

        public ItemModel getItemModel() {
            return itemModel;
        }
    }
}
