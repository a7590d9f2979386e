/*
 * Models a menu parsed from JSON. Its categories arrive as "categories" wrapper containers,
 * alongside a separate plain category list that starts null and is filled only through
 * setCategories. clone copies the menu shallowly, then replaces the copy's plain category list
 * with what ZUtil.deepCopy returns for it. Container.clone copies only the wrapper.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;

public class ZMenu implements Serializable, Cloneable {

    @SerializedName("id")
    @Expose
    int id = 0;

    @SerializedName("name")
    @Expose
    String name = "";

    @SerializedName("categories")
    @Expose
    ArrayList<ZMenuCategory.Container> categoryContainers = new ArrayList<ZMenuCategory.Container>();

    @SerializedName("description")
    @Expose
    String description;

    @SerializedName("cart_category_id")
    @Expose
    int cartCategoryId;

    /**
     * Has no initializer, so getCategories returns null until setCategories is called.
     */
    ArrayList<ZMenuCategory> categories;

    public static class Container implements Serializable, Cloneable{

        @SerializedName("menu")
        @Expose
        private ZMenu menu = new ZMenu();

        public Container(){

        }

        @Override
        public Object clone() {
            Object newContainer;
            try{
                // Shallow copy: the new Container points at the same ZMenu, so changes made
                // through either one reach both.
                newContainer = (Container)super.clone();
            }catch(CloneNotSupportedException e){
                e.printStackTrace();
                newContainer = new Object();
            }
            return newContainer;

        }

        public ZMenu getMenu() {
            return menu;
        }

        public void setMenu(ZMenu menu) {
            this.menu = menu;
        }
    }

    @Override
    public Object clone() {
        Object b;
        try {
            // super.clone copies every field by reference, so name, description and
            // categoryContainers stay shared with the original; only the plain categories list is
            // swapped below.
            ZMenu menu = (ZMenu) super.clone();
            b = menu;
            menu.setCategories(ZUtil.deepCopy(menu.getCategories()));
        } catch (CloneNotSupportedException e) {
            // The failure is reported to CrashReporter instead of being rethrown.
            CrashReporter.logException(e);
            b = new Object();
        }

        return b;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
     * Returns the live list itself; nothing in this class keeps it in step with the plain
     * categories list.
     */
    public ArrayList<ZMenuCategory.Container> getCategoryContainers() {
        return categoryContainers;
    }

    public void setCategoryContainers(ArrayList<ZMenuCategory.Container> categoryContainers) {
        this.categoryContainers = categoryContainers;
    }

    public ArrayList<ZMenuCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ZMenuCategory> categories) {
        this.categories = categories;
    }

    public int getCartCategoryId() {
        return cartCategoryId;
    }

    public void setCartCategoryId(int cartCategoryId) {
        this.cartCategoryId = cartCategoryId;
    }


}
