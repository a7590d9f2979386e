/*
 * Models one menu category whose items come in two forms: the JSON "items" wrapper containers and
 * a plain item list that starts empty and is filled only through setItems. clone copies the
 * category shallowly, then replaces the copy's plain item list with what ZUtil.deepCopy returns
 * for it. itemContainers stays shared with the original.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ZMenuCategory implements Serializable, Cloneable{

    @SerializedName("id")
    @Expose
    int id;

    @SerializedName("name")
    @Expose
    String name = "";

    @SerializedName("items")
    @Expose
    ArrayList<ZMenuItem.Container> itemContainers =new ArrayList<ZMenuItem.Container>();

    ArrayList<ZMenuItem> items = new ArrayList<ZMenuItem>();


    public static class Container implements Serializable, Cloneable {

        @SerializedName("category")
        @Expose
        private ZMenuCategory menuCategory;

        /**
         * Building an empty category here means getMenuCategory returns an object even before one
         * is set.
         */
        public Container(){
            menuCategory = new ZMenuCategory();
        }

        @Override
        public Object clone() {
            Object c;
            try{
                // Shallow copy: the cloned Container refers to the same ZMenuCategory as the
                // original.
                c = (Container)super.clone();
            }catch(CloneNotSupportedException e){
                e.printStackTrace();
                c = new Object();
            }
            return c;
        }

        public ZMenuCategory getMenuCategory() {
            return menuCategory;
        }

        public void setMenuCategory(ZMenuCategory menuCategory) {
            this.menuCategory = menuCategory;
        }
    }
    @Override
    public Object clone() {
        Object b;
        try {
            ZMenuCategory category = (ZMenuCategory) super.clone();
            b = category;
            category.setItems(ZUtil.deepCopy(category.getItems()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            b = new Object();
        }
        return b;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter for itemContainers, so callers that change it modify this object's list
     * directly.
     */
    public ArrayList<ZMenuItem.Container> getItemContainers() {
        return itemContainers;
    }

    public ArrayList<ZMenuItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ZMenuItem> items) {
        this.items = items;
    }
}
