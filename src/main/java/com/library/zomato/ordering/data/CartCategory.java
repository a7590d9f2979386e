/*
 * Models a cart category with its name, ID, order items and delivery menu IDs. Menu IDs are kept
 * wrapped in deliveryMenuIdContainer objects to match the JSON shape. getMenuIds and setMenuIds
 * convert them to and from plain integer lists. Items are matched by item ID only:
 * containsOrderItem checks for one and removeOrderItem drops the first match. clone copies the
 * category and swaps its item list for clones of each non-null item.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CartCategory implements Serializable, Cloneable {

    @Expose @SerializedName("cart_category_name") private String categoryName = "";
    @Expose @SerializedName("cart_category_id") private int categoryId = 0;
    private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
    @Expose @SerializedName("delivery_menu_ids") private ArrayList<deliveryMenuIdContainer> menuIds = new ArrayList<>();


    @Override
    public Object clone() {
        CartCategory categoryClone = null;
        try {
            // super.clone copies fields shallowly. orderItems is replaced below, while menuIds
            // stays shared, which works because setMenuIds swaps in a new list rather than editing
            // the old one.
            categoryClone = (CartCategory) super.clone();

            //deep clone orderItems
            ArrayList<OrderItem> orderItemsClone = new ArrayList<OrderItem>();
            for (OrderItem orderItem : categoryClone.getOrderItems()) {
                // Null entries are dropped, so [a, null, b] clones to two items.
                if(orderItem != null)
                    orderItemsClone.add((OrderItem) orderItem.clone());
            }

            categoryClone.setOrderItems(orderItemsClone);
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            return new Object();
        }

        return categoryClone;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<Integer> getMenuIds() {
        ArrayList<Integer> list = new ArrayList<>();
        for( deliveryMenuIdContainer m : menuIds) {
            list.add(m.getMenuId());
        }

        return list;
    }

    /**
     * Builds a new list rather than editing the old one. For example, [12, 40] becomes two
     * containers holding 12 and 40. A null list or a null element throws NullPointerException.
     */
    public void setMenuIds(ArrayList<Integer> menuIds) {
        this.menuIds = new ArrayList<>();
        for( int i : menuIds ) {
            deliveryMenuIdContainer m = new deliveryMenuIdContainer();
            m.setMenuId(i);
            this.menuIds.add(m);
        }
    }

    /**
     * Compares item IDs only, so two items with the same ID count as a match even if their other
     * fields differ.
     */
    public boolean containsOrderItem(OrderItem orderItem) {
        if (getOrderItems() != null && getOrderItems().size()>0) {
            for (OrderItem current : getOrderItems()) {
                if (current.getItem_id() == orderItem.getItem_id()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes only the first item with this ID. The break right after remove stops the for-each
     * loop before its iterator can throw ConcurrentModificationException. An unknown ID leaves the
     * list unchanged.
     */
    public void removeOrderItem(int menuItemId) {
        for(OrderItem current : getOrderItems()) {
            if (current.getItem_id()  == menuItemId) {
                getOrderItems().remove(current);
                break;
            }
        }
    }

    public static class deliveryMenuIdContainer implements Serializable, Cloneable {

        @Expose @SerializedName("delivery_menu_id") int menuId = 0;

        @Override
        public Object clone() {
            Object o = null;
            try {
                o = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                o = new Object();
            }

            return o;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }
    }

    public static class cartCategoryContainer implements Serializable {
        @Expose @SerializedName("cart_category")
        CartCategory cartCategory = new CartCategory();

        public CartCategory getCartCategory() {
            return cartCategory;
        }

        public void setCartCategory(CartCategory cartCategory) {
            this.cartCategory = cartCategory;
        }
    }
}
