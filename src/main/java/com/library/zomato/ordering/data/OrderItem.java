/*
 * Represents one line of an order as Gson reads it, whether a dish, tax, charge, discount or
 * total, with its costs, availability flags and nested groups. Groups arrive as containers under
 * the "groups" key. Order unwraps them into the groups list, and each group's item containers into
 * items, so nesting runs item, group, item. Container wraps an item under the "item" key, the
 * shape used both for the order's item list and for items inside groups. The cost fields are
 * independent, except that setQuantity recomputes total_cost from unit_cost.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItem implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    public int item_id;

    @SerializedName("quantity")
    @Expose
    public int quantity;

    @SerializedName("is_bogo_active")
    @Expose
    private boolean isBogoActive = false;

    /**
     * Has no Gson annotation, unlike reducedCostAfterBogo beside it, and changes only through its
     * setter.
     */
    private double costAfterApplyingBogo = 0;

    @SerializedName("reduced_cost_after_bogo")
    @Expose
    private double reducedCostAfterBogo = 0;

    @SerializedName("item_name")
    @Expose
    public String item_name = "";

    // item category, e.g. dish, tax or charge
    @SerializedName("type")
    @Expose
    public String type = "";

    @SerializedName("unit_cost")
    @Expose
    public double unit_cost = 0;

    @SerializedName("total_cost")
    @Expose
    public double total_cost = 0;
    /**
     * Carries no Gson annotation and has no accessors; it is read and written directly as a public
     * field.
     */
    public boolean is_percentage;

    @SerializedName("comment")
    @Expose
    public String comment = "";

    @SerializedName("choose_text")
    @Expose
    public String choice_text = "";

    @SerializedName("groups")
    @Expose
    public ArrayList<OrderGroup.Container> groupContainers = new ArrayList<>();

    /**
     * Not annotated; filled by Order.setGroupsFromGroupContainersInOrderItem, which replaces it
     * with a fresh list each call.
     */
    ArrayList<OrderGroup> groups = new ArrayList<>();

    /**
     * tax_id, is_tax_inclusive and value carry no Gson annotations; only tax_id has accessors, the
     * other two are used as public fields.
     */
    public int tax_id = 0;
    public boolean is_tax_inclusive;
    public double value = 0;

    @SerializedName("old_unit_cost")
    @Expose
    private double old_unit_cost = 0;

    @SerializedName("old_total_cost")
    @Expose
    private double old_total_cost = 0;

    @SerializedName("item_unavailable")
    @Expose
    private boolean item_unavailable;

    @SerializedName("customizations_unavailable")
    @Expose
    private boolean customizations_unavailable;

    /**
     * Read as an int under "mrp_item" despite the is_ prefix in its name.
     */
    @SerializedName("mrp_item")
    @Expose
    public int is_mrp_item;

    @SerializedName("display_cost")
    @Expose
    private String display_cost = "";

    /**
     * Serialized under "tag_ids" and reached through getTag_ids and setTag_ids, although the field
     * is named tagIds.
     */
    @SerializedName("tag_ids")
    @Expose
    public String tagIds = "";

    /**
     * contents, serves and alwaysShowOnCheckout carry no Gson annotations and are set in code
     * through their setters.
     */
    public ArrayList<String> contents = new ArrayList<>();

    public String serves = "";
    public boolean alwaysShowOnCheckout;

    @SerializedName("item_tag_image")
    @Expose
    public String itemTagImageUrl = "";

    public double getReducedCostAfterBogo() {
        return reducedCostAfterBogo;
    }

    public void setReducedCostAfterBogo(double reducedCostAfterBogo) {
        this.reducedCostAfterBogo = reducedCostAfterBogo;
    }

    public double getCostAfterApplyingBogo() {
        return costAfterApplyingBogo;
    }

    public void setCostAfterApplyingBogo(double costAfterApplyingBogo) {
        this.costAfterApplyingBogo = costAfterApplyingBogo;
    }

    @Override
    public Object clone() {
        Object obj;
        try {
            obj = super.clone();
            ((OrderItem) obj).setGroups(ZUtil.deepCopy(((OrderItem) obj).getGroups()));
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            obj = new Object();
        }
        return obj;
    }

    public boolean isBogoActive() {
        return isBogoActive;
    }

    public void setIsBogoActive(boolean isBogoActive) {
        this.isBogoActive = isBogoActive;
    }

    public ArrayList<OrderGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<OrderGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<OrderGroup.Container> getGroupContainers() {
        return groupContainers;
    }

    public void setGroupContainers(ArrayList<OrderGroup.Container> groupContainers) {
        this.groupContainers = groupContainers;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Recomputes total_cost from the unit_cost already set: with unit_cost 120, setQuantity(3)
     * gives total_cost 360. So set unit_cost first; setUnit_cost afterwards leaves total_cost
     * unchanged, and a later setTotal_cost overrides the product.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        this.total_cost = this.quantity * unit_cost;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getUnit_cost() {
        return unit_cost;
    }

    public void setUnit_cost(double unit_cost) {
        this.unit_cost = unit_cost;
    }

    public double getTotal_cost() {
        return total_cost;
    }

    /**
     * Writes total_cost alone, without touching quantity or unit_cost; a later setQuantity
     * overwrites it.
     */
    public void setTotal_cost(double total_cost) {
        this.total_cost = total_cost;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getChoice_text() {
        return choice_text;
    }

    public void setChoice_text(String choice_text) {
        this.choice_text = choice_text;
    }

    public int getTax_id() {
        return tax_id;
    }

    public void setTax_id(int tax_id) {
        this.tax_id = tax_id;
    }

    public double getOld_unit_cost() {
        return old_unit_cost;
    }

    public void setOld_unit_cost(double old_unit_cost) {
        this.old_unit_cost = old_unit_cost;
    }

    public double getOld_total_cost() {
        return old_total_cost;
    }

    public void setOld_total_cost(double old_total_cost) {
        this.old_total_cost = old_total_cost;
    }

    public boolean isCustomizations_unavailable() {
        return customizations_unavailable;
    }

    public void setCustomizations_unavailable(boolean customizations_unavailable) {
        this.customizations_unavailable = customizations_unavailable;
    }

    public boolean isItem_unavailable() {
        return item_unavailable;
    }

    public void setItem_unavailable(boolean item_unavailable) {
        this.item_unavailable = item_unavailable;
    }

    public String getDisplay_cost() {
        return display_cost;
    }

    public void setDisplay_cost(String display_cost) {
        this.display_cost = display_cost;
    }

    public String getTag_ids() {
        return tagIds;
    }

    public void setTag_ids(String tag_ids) {
        this.tagIds = tag_ids;
    }

    public ArrayList<String> getContents() {
        return contents;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }

    public String getServes() {
        return serves;
    }

    public void setServes(String serves) {
        this.serves = serves;
    }

    public boolean isAlwaysShowOnCheckout() {
        return alwaysShowOnCheckout;
    }

    public void setAlwaysShowOnCheckout(boolean alwaysShowOnCheckout) {
        this.alwaysShowOnCheckout = alwaysShowOnCheckout;
    }

    public void setItemTagImageUrl(String itemTagImageUrl) {
        this.itemTagImageUrl = itemTagImageUrl;
    }

    public String getItemTagImageUrl() {
        return itemTagImageUrl;
    }

    public static class Container implements Serializable, Cloneable {
        @SerializedName("item")
        @Expose
        private OrderItem item;

        /**
         * Starts with a fresh item, so getItem is non-null for a new container. setItem or the
         * data can still make it null, which is why Order checks for null before using it.
         */
        public Container() {
            item = new OrderItem();
        }

        @Override
        public Object clone() {
            Object obj = null;
            try {
                obj = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                obj = new Object();
            }
            return obj;
        }

        public OrderItem getItem() {
            return item;
        }

        public void setItem(OrderItem item) {
            this.item = item;
        }
    }
}
