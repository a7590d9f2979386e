package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A dish the menu recommends.
 */
public class Dish implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * The default holds when the reply omits the key; an explicit JSON null still sets null. id is
     * 0 when absent.
     */
    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
