/*
 * Holds a server order as a flat list of wrapped items and sorts it into typed lists for display
 * and totals. Once Gson fills allItems, populateItemLists walks each container and first unwraps
 * the item's nested group and item containers through the two step methods. It then routes the
 * item by its type string into dishes, taxes, charges, discounts, or the single subtotal and total
 * slots. The constructor seeds those two slots with zero-cost placeholders, which
 * populateItemLists overwrites at index 0 when matching items arrive. containsMenuItem answers
 * lookups against the dish list.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Order implements Serializable {
    // ordered dishes, filled from allItems by populateItemLists()
    private ArrayList<OrderItem> dishes = new ArrayList<>();

    // items exactly as received from the server; the typed lists below are built from it
    @SerializedName("items")
    @Expose
    private ArrayList<OrderItem.Container> allItems = new ArrayList<>();

    // order items of different types, sorted out of allItems
    private ArrayList<OrderItem> taxes = new ArrayList<>();
    /**
     * Receives both "salt_discount" and "salt_discounts" items, and after population holds them in
     * reverse arrival order.
     */
    private ArrayList<OrderItem> salt_discounts = new ArrayList<>();
    private ArrayList<OrderItem> voucher_discounts = new ArrayList<>();
    /**
     * Only items typed exactly "loyalty_discount" land here; they are kept apart from the voucher
     * and promo discounts.
     */
    private ArrayList<OrderItem> loyalty_discounts = new ArrayList<>();
    /**
     * Meant to hold one element. Index 0 starts as the zero-cost "Subtotal" placeholder, and a
     * "subtotal2" item replaces it rather than being appended. If several arrive, the last one
     * wins.
     */
    private ArrayList<OrderItem> subtotal2 = new ArrayList<>();
    /**
     * Same one-element shape as subtotal2: the unnamed zero-cost placeholder is replaced by the
     * last "total_user" item.
     */
    private ArrayList<OrderItem> total;
    /**
     * Collects both "charge" and "extra" items in one list, in reverse arrival order after
     * population.
     */
    private ArrayList<OrderItem> charges;
    // subtotal and total start with a single zero-cost placeholder item each
    public Order() {
        OrderItem item = new OrderItem();
        // setQuantity also recomputes total_cost as quantity times unit_cost, so total_cost is set
        // explicitly after it here; on a fresh item both give 0.
        item.setQuantity(0);
        item.setTotal_cost(0.0);
        item.setItem_name("Subtotal");
        subtotal2.add(item);

        total = new ArrayList<>();
        item = new OrderItem();
        item.setTotal_cost(0);
        // Here setQuantity runs last and recomputes total_cost as 0 * unit_cost, which still
        // leaves 0 on a fresh item.
        item.setQuantity(0);
        total.add(item);

        charges = new ArrayList<>();
    }

    public ArrayList<OrderItem> getDishes() {
        return dishes;
    }

    public void setDishes(ArrayList<OrderItem> dishes) {
        this.dishes = dishes;
    }

    public ArrayList<OrderItem> getTaxes() {
        return taxes;
    }

    public void setTaxes(ArrayList<OrderItem> taxes) {
        this.taxes = taxes;
    }

    public ArrayList<OrderItem> getSalt_discounts() {
        return salt_discounts;
    }

    public void setSalt_discounts(ArrayList<OrderItem> salt_discounts) {
        this.salt_discounts = salt_discounts;
    }

    public ArrayList<OrderItem> getSubtotal2() {
        return subtotal2;
    }

    /**
     * populateItemLists writes a "subtotal2" item with set(0), so a list passed here must hold at
     * least one element, or that write throws IndexOutOfBoundsException.
     */
    public void setSubtotal2(ArrayList<OrderItem> subtotal2) {
        this.subtotal2 = subtotal2;
    }

    public ArrayList<OrderItem> getTotal() {
        return total;
    }

    /**
     * Same precondition as setSubtotal2: populateItemLists writes index 0 of this list for a
     * "total_user" item.
     */
    public void setTotal(ArrayList<OrderItem> total) {
        this.total = total;
    }

    public ArrayList<OrderItem> getCharges() {
        return charges;
    }

    public void setCharges(ArrayList<OrderItem> charges) {
        this.charges = charges;
    }

    public ArrayList<OrderItem> getVoucher_discounts() {
        return voucher_discounts;
    }

    public void setVoucher_discounts(ArrayList<OrderItem> voucher_discounts) {
        this.voucher_discounts = voucher_discounts;
    }

    public ArrayList<OrderItem> getLoyalty_discounts() {
        return loyalty_discounts;
    }

    public void setLoyalty_discounts(ArrayList<OrderItem> loyalty_discounts) {
        this.loyalty_discounts = loyalty_discounts;
    }

    // 1st step population function
    // unwraps the group containers of an order item into its groups
    public void setGroupsFromGroupContainersInOrderItem(OrderItem orderItem) {
        // Null items and items without group containers are left untouched, so their groups list
        // keeps whatever it held.
        if(orderItem != null && orderItem.getGroupContainers() != null) {
            ArrayList<OrderGroup> orderGroupList = new ArrayList<>();
            for(OrderGroup.Container groupContainer : orderItem.getGroupContainers()) {
                // A container whose group is null still adds a null entry to the list; the step-2
                // call returns at once for null.
                OrderGroup orderGroup = groupContainer.getOrderGroup();
                setItemsFromItemContainersInOrderGroup(orderGroup);
                orderGroupList.add(orderGroup);
            }
            // The new list replaces groups wholesale, so calling this again rebuilds it rather
            // than duplicating entries.
            orderItem.setGroups(orderGroupList);
        }
    }

    // 2nd step population function
    // unwraps the item containers of a group into its items, in reverse order
    public void setItemsFromItemContainersInOrderGroup(OrderGroup orderGroup) {
        if(orderGroup != null && orderGroup.getItemContainers() != null) {
            ArrayList<OrderItem> orderItemList = new ArrayList<>();
            for(OrderItem.Container itemContainer : orderGroup.getItemContainers()) {
                OrderItem item = itemContainer.getItem();
                // Containers whose item is null are skipped instead of adding null entries.
                if(item != null) {
                    orderItemList.add(item);
                }
            }
            // Items end up in the opposite order from their containers: containers holding [A, B,
            // C] give items [C, B, A].
            Collections.reverse(orderItemList);

            orderGroup.setItems(orderItemList);
        }
    }

    // MAIN POPULATION FUNCTION: sorts the received items into the typed lists by their type
    public void populateItemLists() {
        // check if all items is present
        if(allItems != null && allItems.size() > 0) {
            // The typed lists are appended to and never cleared. A second call adds every dish,
            // tax, charge and discount again, while subtotal and total are simply overwritten.
            for(OrderItem.Container container : allItems) {
                OrderItem item = container.getItem();
                // STEP: populate groups from the group containers
                setGroupsFromGroupContainersInOrderItem(item);

                // Group unwrapping above runs before this null check, which is fine because that
                // method ignores a null item itself.
                if(item != null) {
                    // Null, empty or whitespace-only types are skipped. Matching below is exact
                    // and case-sensitive on the untrimmed string, so " dish" or "Dish" matches
                    // nothing. Such items are dropped, as is any type not listed.
                    if (item.getType() != null && item.getType().trim().length() > 0) {
                        String type = item.getType();
                        // "bogo_dish" items share the dish list with plain dishes.
                        if (type.equals("dish") || type.equals("bogo_dish")) {
                            getDishes().add(item);
                        } else if (type.equals("tax")) {
                            getTaxes().add(item);
                        } else if (type.equals("subtotal2")) {
                            // set(0) rather than add keeps subtotal2 at one element.
                            getSubtotal2().set(0, item);
                        } else if (type.equals("charge")) {
                            getCharges().add(item);
                        } else if (type.equals("total_user")) {
                            getTotal().set(0, item);
                        } else if (type.equals("voucher_discount") || type.equals("voucher_discounts")
                                  || type.equals("dominos_coupon") || type.equals("promo")) {
                            //loyalty_discount is taken separately
                            getVoucher_discounts().add(item);
                        } else if (type.equals("salt_discount") || type.equals("salt_discounts")) {
                            getSalt_discounts().add(item);
                        } else if (type.equals("extra")) {
                            getCharges().add(item);
                        } else if (type.equals("loyalty_discount")) {
                            getLoyalty_discounts().add(item);
                        }
                    }
                }
            }

            // clean up
            Collections.reverse(getCharges());
            // Every typed list except dishes is reversed after the loop. Charges arriving as [A
            // charge, B extra, C charge] end up as [C, B, A], while dishes stay in arrival order.
            Collections.reverse(getSalt_discounts());
            Collections.reverse(getTaxes());
            Collections.reverse(getVoucher_discounts());
            Collections.reverse(getLoyalty_discounts());
        }
    }

    public boolean containsMenuItem(ZMenuItem item) {
        // Compares each dish's item_id with the menu item's id and stops at the first match; an
        // empty dish list gives false.
        if(getDishes() != null && getDishes().size() > 0) {
            for(OrderItem dish : getDishes()) {
                if (dish.getItem_id() == item.getId()) {
                    return true;
                }
            }
        }

        return false;
    }
}
