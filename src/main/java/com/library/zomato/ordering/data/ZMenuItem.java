/*
 * Holds one menu item read from JSON through Gson, together with local ordering state such as
 * quantity, selection and a running total price. Each item has groups, and each group holds
 * further items, so the tree can be several levels deep. The copy constructor and clone decide how
 * much of that tree a copy shares with its source. Integer flags from the JSON are exposed as
 * booleans, where only 1 reads as true. Content bullets and currency placement are stored in their
 * JSON form and converted at the accessors.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ZMenuItem implements Serializable, Cloneable {

    public static final String TAG_AGE_RESTRICTED = "17";
    public static final String TAG_NON_VEG = "2";
    public static final String TAG_VEG = "1";

    @SerializedName("name")
    @Expose
    String name;

    /**
     * Bound to the JSON key "groups". The separate groups field below has no Gson annotation, so
     * the two lists are filled independently, and nothing in this class converts one into the
     * other.
     */
    @SerializedName("groups")
    @Expose
    ArrayList<ZMenuGroup.Container> groupContainers;


    @SerializedName("price")
    @Expose
    double price;

    /**
     * Kept as the raw JSON integer. getIsVisible treats only 1 as visible, so a value of 2 or -1
     * reads as hidden.
     */
    @SerializedName("visible")
    @Expose
    int isVisible;

    public boolean getIsVisible() {
        return isVisible == 1;
    }

    public void setIsVisible(boolean isVisible) {
        if (isVisible) this.isVisible = 1;
        else this.isVisible = 0;
    }

    /**
     * Holds "suffix" or "prefix" when set through setIsCurrencySuffix. The no-arg constructor does
     * not set it, so it stays null unless the JSON or a setter supplies it.
     */
    @SerializedName("currency_affix")
    @Expose
    private String currencyAffixString;

    public String getCurrencyAffixString() {
        return currencyAffixString;
    }

    public void setCurrencyAffixString(String currencyAffixString) {
        this.currencyAffixString = currencyAffixString;
    }
    public ArrayList<ZMenuGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ZMenuGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<ZMenuGroup.Container> getGroupContainers() {
        return groupContainers;
    }

    public void setGroupContainers(ArrayList<ZMenuGroup.Container> groupContainers) {
        this.groupContainers = groupContainers;
    }

    /**
     * Group list that the selection logic works on. The copy constructor may deep-copy it, and
     * clearGroups walks it recursively.
     */
    ArrayList<ZMenuGroup> groups;

    /**
     * Starts equal to price and is reset to it by setPrice. Only setTotalPrice can change it
     * afterwards.
     */
    double totalPrice;

    int quantity;
    boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @SerializedName("id")
    @Expose
    int id;

    /**
     * Gson uses a no-arg constructor when one exists, so keys absent from the JSON keep these
     * empty defaults rather than null. Fields not set here, such as parentMenuId, serves and
     * currencyAffixString, keep Java's own defaults.
     */
    public ZMenuItem() {

        name = "";
        groupContainers = new ArrayList<>();
        groups = new ArrayList<>();

        price = 0d;
        totalPrice = 0d;
        minPrice = 0d;
        maxPrice = 0d;
        quantity = 0;
        isPartOfSingleSelectionGroup = false;

        desc = "";
        taxId = 0;
        tagIds = "";
        isMrpItem = 0;

        isTaxInclusive = 0;
        isDefault = 0;
        imageUrl = "";
        imageUrlThumb = "";
        contents = new ArrayList<>();
        currency = "";
        alwaysShowOnCheckout = 0;
        itemTagImageUrl = "";
        isBogoActive=false;
    }

    /**
     * Copy constructor: groupContainers is a shallow clone, and groups is too unless sub-group
     * selections are cleared, so shallow lists share their objects with the source item.
     */
    public ZMenuItem(ZMenuItem item, int quantity, boolean clearSubGroupSelection) {

        this.id = item.id;
        this.name = item.name;
        // ArrayList.clone copies only the list, so the Container objects are the same ones the
        // source holds.
        this.groupContainers = (ArrayList<ZMenuGroup.Container>) item.groupContainers.clone();
        this.price = item.price;
        this.groups = (ArrayList<ZMenuGroup>) item.groups.clone();
        // Quantity comes from the argument, not from the source item.
        this.quantity = quantity;
        this.isSelected = item.isSelected;
        this.isPartOfSingleSelectionGroup = item.isPartOfSingleSelectionGroup;
        this.totalPrice = item.totalPrice;
        this.minPrice = item.minPrice;
        this.maxPrice = item.maxPrice;

        this.desc = item.desc;
        this.taxId = item.taxId;
        this.tagIds = item.tagIds;

        // groups is deep-copied first, so clearing selections here leaves the source item's
        // sub-items untouched.
        if (clearSubGroupSelection) {
            this.groups = ZUtil.<ZMenuGroup>deepCopy(this.groups);
            clearGroups(getGroups());
        }

        this.isMrpItem = item.isMrpItem;
        this.isTaxInclusive = item.isTaxInclusive;
        this.isDefault = item.isDefault;
        this.parentMenuId = item.parentMenuId;
        // This constructor does not run the no-arg one, so a null source imageUrl leaves this
        // field null too. The contents list is assigned by reference and is therefore shared with
        // the source.
        if (null != item.imageUrl) this.imageUrl = item.imageUrl;
        if (null != item.contents) this.contents = item.contents;
        this.alwaysShowOnCheckout = item.alwaysShowOnCheckout;
        this.itemTagImageUrl = item.itemTagImageUrl;
        // Only copied when the source flag is set through this accessor; isBogoBannerShown and
        // serves are not copied at all.
        this.isBogoActive=item.isBogoActive();
        this.currency = item.currency;
        this.currencyAffixString = item.currencyAffixString;
    }


    public double getPrice() {
        return price;
    }

    /**
     * Also overwrites totalPrice, so the order of calls matters. setPrice(250) followed by
     * setTotalPrice(300) leaves price 250 and total 300. The reverse order leaves 250 for both.
     */
    public void setPrice(double price) {
        this.price = price;
        this.totalPrice = this.price;
    }

    private boolean isBogoBannerShown=false;

    public boolean isBogoBannerShown() {
        return isBogoBannerShown;
    }

    public void setIsBogoBannerShown(boolean isBogoBannerShownFlag) {
        this.isBogoBannerShown = isBogoBannerShownFlag;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPartOfSingleSelectionGroup() {
        return isPartOfSingleSelectionGroup;
    }

    public void setPartOfSingleSelectionGroup(boolean partOfSingleSelectionGroup) {
        isPartOfSingleSelectionGroup = partOfSingleSelectionGroup;
    }

    boolean isPartOfSingleSelectionGroup;

    /**
     * Together with clearSubitems, walks the tree depth first and unselects every item below these
     * groups, at any depth. The groups themselves and the item that owns them are not changed.
     * Items are changed in place, so this must run on a list whose items are not shared with
     * another menu item.
     */
    private void clearGroups(ArrayList<ZMenuGroup> children) {
        if (children == null) return;
        for (ZMenuGroup group : children) {
            if ((group.getItems() != null) && (group.getItems().size() > 0)) {
                clearSubitems(group.getItems());
            }
        }
    }

    /**
     * Unselects each sub-item before descending into that sub-item's own groups. Recursion stops
     * at items whose groups list is null or empty.
     */
    private void clearSubitems(ArrayList<ZMenuItem> subitems) {
        if (subitems == null) return;
        for (ZMenuItem itemOfGroup : subitems) {
            itemOfGroup.setIsSelected(false);
            if ((itemOfGroup.getGroups() != null) && (itemOfGroup.getGroups().size() > 0)) {
                clearGroups(itemOfGroup.getGroups());
            }
        }
    }

    /**
     * Unlike the copy constructor, clone always deep-copies groups and content bullets, and keeps
     * quantity, selection and every other field as they are. groupContainers is still the same
     * list object as the source's.
     */
    @Override
    public Object clone() {
        Object copy = null;
        try {
            ZMenuItem item = (ZMenuItem) super.clone();
            copy = item;

            // super.clone() is shallow, so the child lists are copied deeply
            item.setGroups(ZUtil.<ZMenuGroup>deepCopy(item.getGroups()));
            item.setContentBulletContainers(ZUtil.<ContentBulletContainer>deepCopy(item.getContentBulletContainers()));
        } catch (CloneNotSupportedException e) {
            CrashReporter.logException(e);
            copy = new Object();
        }
        return copy;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    @SerializedName("desc")
    @Expose
    String desc;

    @SerializedName("tax_id")
    @Expose
    public int taxId;

    @SerializedName("tag_ids")
    @Expose
    public String tagIds;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    @SerializedName("mrp_item")
    @Expose
    int isMrpItem;

    /**
     * Returns the raw JSON integer, unlike the other flag getters. setMrpItem, by contrast, stores
     * only 0 or 1.
     */
    public int isMrpItem() {
        return isMrpItem;
    }

    public void setMrpItem(boolean isMrpItem) {
        if (isMrpItem) this.isMrpItem = 1;
        else this.isMrpItem = 0;
    }

    @SerializedName("tax_inclusive")
    @Expose
    int isTaxInclusive;

    public boolean isTaxInclusive() {
        return isTaxInclusive == 1;
    }

    public void setTaxInclusive(boolean isTaxInclusive) {
        if (isTaxInclusive) this.isTaxInclusive = 1;
        else this.isTaxInclusive = 0;
    }

    @SerializedName("is_default")
    @Expose
    int isDefault;

    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setDefault(boolean aDefault) {
        if (aDefault) isDefault = 1;
        else isDefault = 0;
    }

    @SerializedName("parent_menu_id")
    @Expose
    private int parentMenuId;

    public int getParentMenuId() {
        return parentMenuId;
    }

    public void setParentMenuId(int parentMenuId) {
        this.parentMenuId = parentMenuId;
    }

    @SerializedName("item_image_url")
    @Expose
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Builds a new list on each call, in the order of contents, so editing the returned list does
     * not change the item. Use setContents to replace the bullets.
     */
    public ArrayList<String> getContents() {

        ArrayList<String> bullets = new ArrayList<>();
        for (ContentBulletContainer container : contents)
            bullets.add(container.getBullet());
        return bullets;
    }

    /**
     * A null argument leaves the current bullets in place. Otherwise they are replaced by new
     * containers, one per string, in the same order.
     */
    public void setContents(ArrayList<String> bullets) {
        if (null != bullets) {
            this.contents = new ArrayList<>();
            for (String bullet : bullets) {
                ContentBulletContainer container = new ContentBulletContainer();
                container.setBullet(bullet);
                this.contents.add(container);
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect this item and any item made by the
     * copy constructor, which shares the list.
     */
    public ArrayList<ContentBulletContainer> getContentBulletContainers() {

        return contents;
    }

    public void setContentBulletContainers(ArrayList<ContentBulletContainer> bullets) {
        this.contents = bullets;
    }

    @SerializedName("content_bullets")
    @Expose
    ArrayList<ContentBulletContainer> contents;

    @SerializedName("item_image_thumb_url")
    @Expose
    private String imageUrlThumb;

    public String getImageUrlThumb() {
        return imageUrlThumb;
    }

    public void setImageUrlThumb(String imageUrl) {
        this.imageUrlThumb = imageUrl;
    }

    @SerializedName("is_bogo_active")
    @Expose
    private boolean isBogoActive;

    public static class ContentBulletContainer implements Serializable, Cloneable {
        @SerializedName("bullet")
        @Expose
        String bullet;

        public void setBullet(String bullet) {
            this.bullet = bullet;
        }

        public String getBullet() {
            return bullet;
        }

        @Override
        public Object clone() {
            Object copy = null;
            try {
                copy = (ContentBulletContainer) super.clone();
            } catch (CloneNotSupportedException e) {
                CrashReporter.logException(e);
                copy = new Object();
            }
            return copy;
        }
    }


    @SerializedName("serves")
    @Expose
    private String serves;

    public String getServes() {
        return serves;
    }

    public void setServes(String serves) {
        this.serves = serves;
    }

    @SerializedName("currency")
    @Expose
    private String currency;

    public void setCurrency(String curr) {
        this.currency = curr;
    }

    /**
     * Stores the string form that isCurrencySuffix reads back: true writes "suffix" and false
     * writes "prefix".
     */
    public void setIsCurrencySuffix(boolean isCurrencySuffix) {
        if (isCurrencySuffix) this.currencyAffixString = "suffix";
        else this.currencyAffixString = "prefix";
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Only the exact value "suffix" counts; a null currencyAffixString, which the no-arg
     * constructor leaves, reads as prefix.
     */
    public boolean isCurrencySuffix() {
        return "suffix".equals(currencyAffixString);
    }

    @SerializedName("max_price")
    @Expose
    double maxPrice;

    @SerializedName("min_price")
    @Expose
    double minPrice;


    @SerializedName("always_show_on_checkout")
    @Expose
    private int alwaysShowOnCheckout;

    public boolean isAlwaysShowOnCheckout() {
        return alwaysShowOnCheckout == 1;
    }

    public void setAlwaysShowOnCheckout(boolean alwaysShowOnCheckout) {
        if (alwaysShowOnCheckout) this.alwaysShowOnCheckout = 1;
        else this.alwaysShowOnCheckout = 0;
    }

    @SerializedName("item_tag_image")
    @Expose
    private String itemTagImageUrl;

    public String getItemTagImageUrl() {
        return itemTagImageUrl;
    }

    public void setItemTagImageUrl(String itemTagImageUrl) {
        this.itemTagImageUrl = itemTagImageUrl;
    }

    /**
     * Matches by id only, in a linear scan that stops at the first hit. For an item with id 42 and
     * a list with ids 7 and 42, it returns true on the second element. A null or empty list gives
     * false.
     */
    public boolean isPresentInThisMenu(ArrayList<ZMenuItem> availableMenuItem) {
        if (availableMenuItem != null && availableMenuItem.size() > 0) {
            Iterator<ZMenuItem> iterator = availableMenuItem.iterator();
            while (iterator.hasNext()) {
                ZMenuItem menuItem = iterator.next();
                if (this.getId() == menuItem.getId())
                    return true;
            }
        }
        return false;
    }

    /**
     * Wraps an item under the JSON key "item". Its clone is shallow, so a cloned Container shares
     * the same ZMenuItem object.
     */
    public static class Container implements Serializable, Cloneable {

        @Override
        public Object clone() {
            Object copy = null;
            try {
                copy = (Container) super.clone();
            } catch (CloneNotSupportedException e) {
                CrashReporter.logException(e);
                copy = new Object();
            }
            return copy;
        }

        @SerializedName("item")
        @Expose
        private ZMenuItem menuItem = new ZMenuItem();

        public ZMenuItem getMenuItem() {
            return menuItem;
        }

        public void setMenuItem(ZMenuItem menuItem) {
            this.menuItem = menuItem;
        }
    }

    public boolean isBogoActive() {
        return isBogoActive;
    }

    public void setIsBogoActive(boolean bogoActive) {
        this.isBogoActive = bogoActive;
    }
}
