/*
 * Models a selectable menu group with an id, name, label and min/max bounds, holding menu items in
 * two lists plus nested subgroups. JSON maps to the annotated fields, with "items" going to
 * itemContainers, while the plain items list and the subgroups carry no serialization annotations.
 * The copy constructor, copyData and clone each copy a group to a different depth. Container wraps
 * one group under the "group" key.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;

public class ZMenuGroup implements Serializable, Cloneable {

    @Expose
    @SerializedName("id")
    int id;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("min")
    int min;
    @Expose
    @SerializedName("max")
    int max;
    @Expose
    @SerializedName("label")
    String label;
    @Expose
    @SerializedName("items")
    ArrayList<ZMenuItem.Container> itemContainers;
    ArrayList<ZMenuItem> items;
    ArrayList<ZMenuGroup> subgroups;
    boolean isBeingSelected = false;

    /**
     * Starts every string and list non-empty-safe, so getters on a fresh group never return null.
     */
    public ZMenuGroup() {
        name = "";
        label = "";
        itemContainers = new ArrayList<>();
        items = new ArrayList<>();
        subgroups = new ArrayList<>();
        isBeingSelected = false;
    }

    /**
     * Requires a non-null group whose getItems() is non-null, or the first loop throws. The
     * source's itemContainers are never read; both new lists are rebuilt from its items.
     */
    public ZMenuGroup(ZMenuGroup group) {
        this.id = group.getId();
        this.name = group.getName();
        this.min = group.getMin();
        this.max = group.getMax();
        this.label = group.getLabel();

        this.itemContainers = new ArrayList<>();
        this.subgroups = new ArrayList<>();
        this.items = new ArrayList<>();

        for (ZMenuItem item : group.getItems()) {
            // Each source item is cloned twice, once into a new Container and once into items, so
            // the two lists hold distinct objects and editing one leaves the other unchanged.
            ZMenuItem.Container container = new ZMenuItem.Container();
            ZMenuItem menuItem = (ZMenuItem) item.clone();
            container.setMenuItem(menuItem);
            itemContainers.add(container);
            items.add((ZMenuItem) item.clone());
        }

        for (ZMenuGroup g: group.getSubgroups()) {
            // Subgroups are copied through clone, so their items and subgroups pass through
            // ZUtil.deepCopy.
            this.subgroups.add((ZMenuGroup) g.clone());
        }

        this.isBeingSelected = group.isBeingSelected;
    }

    /**
     * Gives dest new lists holding src's items and subgroups (the same objects), so a list that dest
     * held before, or shares with another group, is left as it was. itemContainers is left as it was.
     */
    public static void copyData(ZMenuGroup dest, ZMenuGroup src) {
        dest.setItems(new ArrayList<>(src.getItems()));

        dest.setSubgroups(new ArrayList<>(src.getSubgroups()));
    }

    /**
     * Returns the live list, so changes made through it affect this group.
     */
    public ArrayList<ZMenuItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ZMenuItem> items) {
        this.items = items;
    }

    public ArrayList<ZMenuItem.Container> getItemContainers() {
        return itemContainers;
    }

    public void setItemContainers(ArrayList<ZMenuItem.Container> itemContainers) {
        this.itemContainers = itemContainers;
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

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public ArrayList<ZMenuGroup> getSubgroups() {
        // Created lazily so the copy constructor, copyData and clone can iterate without a null
        // check even after setSubgroups(null).
        if (subgroups == null) {
            subgroups = new ArrayList<>();
        }

        return subgroups;
    }

    public void setSubgroups(ArrayList<ZMenuGroup> subgroups) {
        this.subgroups = subgroups;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isBeingSelected() {
        return isBeingSelected;
    }

    public void setBeingSelected(boolean beingSelected) {
        isBeingSelected = beingSelected;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field as is, so the clone shares itemContainers with this
            // group; only items and subgroups are replaced afterward.
            ZMenuGroup group = (ZMenuGroup) super.clone();
            group.setItems(ZUtil.deepCopy(group.getItems()));
            group.setSubgroups(ZUtil.deepCopy(group.getSubgroups()));
            return group;
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            return new Object();
        }
    }

    /**
     * Wraps one group for JSON that nests it under "group"; a new Container starts with an empty
     * group, not null.
     */
    public static class Container implements Serializable, Cloneable {
        @Expose
        @SerializedName("group")
        ZMenuGroup menuGroup;

        public Container() {
            menuGroup = new ZMenuGroup();
        }

        @Override
        public Object clone() {
            try {
                // Copies only the reference, so the clone and the original share the same
                // menuGroup.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                CrashReporter.logException(e);
                return new Object();
            }
        }

        public void setMenuGroup(ZMenuGroup menuGroup) {
            this.menuGroup = menuGroup;
        }

        public ZMenuGroup getMenuGroup() {
            return menuGroup;
        }
    }

}
