/*
 * Gson model for one ad section: a position, which stays -1 when the JSON omits it, and the list
 * of ad tiles shown in that section.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AdCategorySection implements Serializable {
    @Expose @SerializedName("position") int position = -1;
    @Expose @SerializedName("ad_category_section_tiles") ArrayList<AdTile> tiles = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public ArrayList<AdTile> getTiles() {
        return tiles;
    }
}
