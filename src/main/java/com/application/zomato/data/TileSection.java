/*
 * Gson model for a titled group of ad tiles with a description, an image, see-all text and a
 * filter parameter.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TileSection implements Serializable {
    @Expose @SerializedName("heading") String heading;
    @Expose @SerializedName("description") String description;
    @Expose @SerializedName("image_url") String imageUrl;
    @Expose @SerializedName("see_all_text") String seeAllText;
    @Expose @SerializedName("filter_param") String filterParam;
    /**
     * Reads the same JSON key as AdCategorySection but has no default, so getTiles returns null
     * when the key is absent.
     */
    @Expose @SerializedName("ad_category_section_tiles") ArrayList<AdTile> tiles;

    public ArrayList<AdTile> getTiles() {
        return tiles;
    }

    public String getFilterParam() {
        return filterParam;
    }

    public String getSeeAllText() {
        return seeAllText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getHeading() {
        return heading;
    }
}
