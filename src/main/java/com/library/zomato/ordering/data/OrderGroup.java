/*
 * Models one named group within an order item as Gson reads it from a response. Its items are kept
 * in two forms: the raw containers under the "items" key, and a plain item list that Order fills
 * from them in reverse order. Container wraps a group under the "group" key, the shape in which an
 * item's groups arrive.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGroup implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    public int id = 0;

    @SerializedName("name")
    @Expose
    public String name = "";

    @SerializedName("label")
    @Expose
    public String label = "";

    @SerializedName("items")
    @Expose
    ArrayList<OrderItem.Container> itemContainers = new ArrayList<>();

    /**
     * Carries no Gson annotations; Order.setItemsFromItemContainersInOrderGroup fills it from
     * itemContainers.
     */
    ArrayList<OrderItem> items = new ArrayList<>();

    @Override
    public Object clone() {
        Object obj;
        try {
            obj = super.clone();
            ((OrderGroup) obj).setItems(ZUtil.deepCopy(((OrderGroup) obj).getItems()));
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            obj = new Object();
        }
        return obj;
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

    public String getLabel() {
        return label;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }

    public ArrayList<OrderItem.Container> getItemContainers() {
        return itemContainers;
    }

    public void setItemContainers(ArrayList<OrderItem.Container> itemContainers) {
        this.itemContainers = itemContainers;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static class Container implements Serializable, Cloneable {
        @SerializedName("group")
        @Expose
        OrderGroup orderGroup;

        @Override
        public Object clone() {
            Object obj;
            try {
                obj = super.clone();
            } catch (CloneNotSupportedException e) {
                CrashReporter.logException(e);
                obj = new Object();
            }
            return obj;
        }

        public OrderGroup getOrderGroup() {
            return orderGroup;
        }

        public void setOrderGroup(OrderGroup orderGroup) {
            this.orderGroup = orderGroup;
        }
    }
}
