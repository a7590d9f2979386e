/*
 * Parses a "tokens" array of wrapped item models and unwraps them on request.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.models.search.ItemModel;

import java.util.ArrayList;

public class TokenList {
    @Expose
    @SerializedName("tokens")
    ArrayList<ItemModel.ItemModelWrapper> tokens;

    /**
     * New list per call in wrapper order; a null field, as when the key is missing, gives an empty
     * list.
     */
    public ArrayList<ItemModel> getTokens() {
        ArrayList<ItemModel> list = new ArrayList<>();
        if (tokens != null) {
            for (ItemModel.ItemModelWrapper wrapper : tokens) {
                list.add(wrapper.getItemModel());
            }
        }
        return list;
    }
}
