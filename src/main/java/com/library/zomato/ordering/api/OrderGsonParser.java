/*
 * Turns JSON bodies of ordering API responses into model objects, almost always through the gson
 * instance reached via ResponseParser. Gson first fills wrapper types whose lists hold per-element
 * Container objects. The static helpers then unwrap those containers into plain lists and write
 * them back through setters, so callers read the flattened lists. Menu data takes the deepest
 * path: setDataInZMenuInfo fills menus, charges, taxes, items, categories and nested option
 * groups, and is reused for restaurant delivery info found in tabs, suggestions, loyalty lists and
 * express meals. Only the call-verification check uses org.json instead of Gson.
 */
package com.library.zomato.ordering.api;

import com.library.zomato.ordering.data.AppConfig;
import com.library.zomato.ordering.data.AsdfasdfResponse;
import com.library.zomato.ordering.data.CalculateCart;
import com.library.zomato.ordering.data.CartCategory;
import com.library.zomato.ordering.data.DhGsonResponseObject;
import com.library.zomato.ordering.data.ExpressMealsResponse;
import com.library.zomato.ordering.data.FilterCategory;
import com.library.zomato.ordering.data.FilterCategoryResponse;
import com.library.zomato.ordering.data.GsonGenericAccessUuidResponse;
import com.library.zomato.ordering.data.GsonGenericAddAddressResponse;
import com.library.zomato.ordering.data.GsonGenericFavOrderResponse;
import com.library.zomato.ordering.data.GsonGenericReorderResponse;
import com.library.zomato.ordering.data.GsonGenericResponseObject;
import com.library.zomato.ordering.data.GsonGenericUnreadNotificationsResponseObject;
import com.library.zomato.ordering.data.KonotorChatSettings;
import com.library.zomato.ordering.data.LoyaltyRestaurantsList;
import com.library.zomato.ordering.data.MakeOnlineOrderResponse;
import com.library.zomato.ordering.data.OrderPrerequisites;
import com.library.zomato.ordering.data.OrderPrerequisitesResponse;
import com.library.zomato.ordering.data.OrderTrackingResponse;
import com.library.zomato.ordering.data.PreOrderSlot;
import com.library.zomato.ordering.data.ReferralPromoAppliedResponse;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.RestaurantSuggestionResponse;
import com.library.zomato.ordering.data.TabPollingResponse;
import com.library.zomato.ordering.data.TabResponse;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.data.VendorCityDetails;
import com.library.zomato.ordering.data.VendorLocation;
import com.library.zomato.ordering.data.VendorLocationResponse;
import com.library.zomato.ordering.data.VendorStoreResponse;
import com.library.zomato.ordering.data.VendorUserAddress;
import com.library.zomato.ordering.data.ZBanner;
import com.library.zomato.ordering.data.ZGeo;
import com.library.zomato.ordering.data.ZMenu;
import com.library.zomato.ordering.data.ZMenuCategory;
import com.library.zomato.ordering.data.ZMenuCharge;
import com.library.zomato.ordering.data.ZMenuGroup;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.data.ZMenuTax;
import com.library.zomato.ordering.data.ZNotificationCollection;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.data.ZTabsCollection;
import com.library.zomato.ordering.order.placedorderflow.models.RefundPaymentResponse;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ResponseParser;
import com.zomato.core.common.TouchChangeListener;
import com.zomato.model.Location3;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.wallets.WalletTransaction;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.library.payments.wallets.WalletResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Static parse methods with no per-call state; each takes a raw response stream and returns the
 * unwrapped model. None of them closes the stream, so the caller owns it.
 */
public class OrderGsonParser extends ResponseParser {

    /**
     * Public message text for a failed O2 search response parse, available to callers of this
     * parser.
     */
    public static final String O2_SEARCH_RESPONSE_PARSE_FAILURE = "O2 Search Response Parse Failed";

    public static AppConfig parseAppConfig(final InputStream stream) {
        // Gson fills the outer wrapper and the config object is taken out of it. No charset is
        // given, so the reader uses the platform default, as the other Gson-based methods here do.
        AppConfig.OuterContainer ret = gson.fromJson(new InputStreamReader(stream), AppConfig.OuterContainer.class);
        return ret.getAppConfigObject();
    }

    /**
     * Reports whether a call-verification response has status "success" inside its "response"
     * object. The body is read line by line into one string and parsed with org.json. Line breaks
     * are dropped, which JSON tolerates between tokens. Any failure (I/O, malformed JSON or a
     * missing key) is logged through CrashReporter and yields false.
     */
    public static boolean parseCheckCallVerificationResponse(final InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            JSONObject json = new JSONObject(sb.toString());
            // org.json's getJSONObject throws when "response" is absent, so that case reaches the
            // catch block rather than skipping this branch. For example, {"status":"success"} at
            // top level returns false.
            if(json.getJSONObject("response")!=null) {
                json = json.getJSONObject("response");
                // The keys are scanned for "status". The comparison below is exact and
                // case-sensitive, so "Success" gives false.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if(key.equals("status")) {
                        return json.getString("status").equals("success");
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // Reached when the response object has no status key, or after a parse failure was logged.
        return false;
    }

    public static TabPollingResponse parseOrderTabPollingResponse(InputStream inputStream) {
        // Unwraps the polling payload from its container with no further post-processing; a
        // container without a payload yields null.
        TabPollingResponse.Container returnContainer =
                gson.fromJson(new InputStreamReader(inputStream), TabPollingResponse.Container.class);
        return returnContainer.getPollingResponse();
    }

    public static ReferralPromoAppliedResponse parseReferralPromoResponse(final InputStream stream) {
        // The referral promo result is read from its container as-is.
        ReferralPromoAppliedResponse.Container returnContainer =
                gson.fromJson(new InputStreamReader(stream), ReferralPromoAppliedResponse.Container.class);
        return returnContainer.getReferralPromoAppliedResponse();
    }

    /**
     * CHAT
     *
     * @param inputStream
     */

    public static KonotorChatSettings parseKonotorChatSettings(InputStream inputStream) {
        // Chat settings are deserialized into their container and returned unchanged.
        KonotorChatSettings.Container returnContainer = gson.fromJson(new InputStreamReader(inputStream),
                KonotorChatSettings.Container.class);
        return returnContainer.getChatSettings();
    }

    public static WalletResponse parseWalletWrapper(final InputStream stream) {
        // Unwraps wallet and transaction envelopes into plain lists, then picks a primary wallet.
        // Null wrappers or envelopes are skipped, but a wrapper whose inner object is null still
        // adds a null entry. Each list is set only when its envelope list was parsed.
        WalletResponse.WalletResponseWrapper returnContainer =
                gson.fromJson(new InputStreamReader(stream), WalletResponse.WalletResponseWrapper.class);
        WalletResponse response = returnContainer.getResponse();
        if (response != null) {
            if (response.getWallets() != null) {
                ArrayList<Wallet> list = new ArrayList<>();
                for (Wallet.WalletWrapper wrapper: response.getWallets()) {
                    if (wrapper != null) {
                        list.add(wrapper.getWallet());
                    }
                }
                response.setWalletList(list);
            }

            if (response.getTransactions() != null) {
                ArrayList<WalletTransaction> list = new ArrayList<>();
                for (WalletTransaction.WalletTransactionEnvelope envelope: response.getTransactions()) {
                    if (envelope != null) {
                        list.add(envelope.getTransaction());
                    }
                }
                response.setTransactionList(list);
            }

            // Only index 0 is examined, and the size check guards get(0) on an empty list. The
            // first wallet becomes primary only if it is non-null with a positive id. With wallets
            // [id 0, id 7], no primary wallet is set.
            if (response.getWalletList() != null  && response.getWalletList().size() > 0) {
                if (response.getWalletList().get(0) != null) {
                    if (response.getWalletList().get(0).getWalletId() > 0) {
                        response.setWallet(response.getWalletList().get(0));
                    }
                }
            }
        }

        // Returns null when the wrapper held no response object, since all post-processing is
        // inside the null check.
        return response;
    }


    /**
     * Locations
     */

    public static ZGeo parseGeo(InputStream stream) {
        // The geo payload is deserialized directly, without a wrapper container.
        return gson.fromJson(new InputStreamReader(stream), ZGeo.class);
    }


    public static ArrayList<Location3> parseLocationSuggestions(final InputStream stream) {
        // Flattens location wrappers into Location3 objects in server order. When the body or its
        // location list is missing, a fresh LocationList is created, so the method returns that
        // object's default list instead of dereferencing null.
        Location3.LocationList locationList = gson.fromJson(new InputStreamReader(stream), Location3.LocationList.class);
        if (locationList != null && locationList.getLocations() != null) {
            ArrayList<Location3> list = new ArrayList<>();
            for (Location3.LocationWrapper wrapper: locationList.getLocations()) {
                list.add(wrapper.getLocation());
            }
            locationList.setLocationList(list);
        } else {
            locationList = new Location3.LocationList();
        }
        return locationList.getLocationList();
    }

    /**
     * O2 Search APIs
     *
     */


    public static HashMap<String, FilterCategory> searchFilter(InputStream inputStream) {
        // The filter map keyed by String comes straight from the deserialized response; no keys
        // are added or changed here.
        FilterCategoryResponse.Response responseObj = gson.fromJson(new InputStreamReader(inputStream), FilterCategoryResponse
                .Response.class);
        return responseObj.getFiltersData();
    }


    /*
     * Other
     */

    public static User parseUser(final InputStream stream) {
        // The user object is taken out of its container unchanged.
        User.Container userContainer = gson.fromJson(new InputStreamReader(stream), User.Container.class);
        return userContainer.getUserInfo();
    }

    public static OrderPrerequisites parseOrderPrerequisites(InputStream stream) {
        // Unwraps delivery subzone wrappers into a Location3 list on the prerequisites object.
        // Null wrappers are dropped, but a wrapper holding a null location still adds a null
        // entry. Returns null if the body carried no prerequisites.
        OrderPrerequisitesResponse orderPrerequisitesResponse =
                gson.fromJson(new InputStreamReader(stream), OrderPrerequisitesResponse.class);

        OrderPrerequisites prerequisites = orderPrerequisitesResponse.getOrderPrerequisites();
        if (prerequisites != null && prerequisites.getDeliverySubzoneContainers() != null) {
            ArrayList<Location3> list = new ArrayList<>();
            for (Location3.LocationWrapper wrapper: prerequisites.getDeliverySubzoneContainers()) {
                if (wrapper != null) {
                    list.add(wrapper.getLocation());
                }
            }
            prerequisites.setDeliverySubzonesList(list);
        }
        return prerequisites;
    }

    public static ZTabsCollection parseTabsCollection(InputStream stream) {
        // Flattens the ordering and unrated tab containers, each only when present, and normalizes
        // every non-null tab through setDatainZTab. parseActiveTabCollection runs the same steps,
        // so both return the same structure for the same JSON.
        ZTabsCollection.Response tabsResponse = gson.fromJson(new InputStreamReader(stream), ZTabsCollection.Response.class);

        ZTabsCollection zTabsCollection = tabsResponse.getTabsCollection();

        if (zTabsCollection != null) {
            if (zTabsCollection.getOrderingTabContainers() != null) {
                convertOrderingTabContainsIntoArrayOfTabs(zTabsCollection);
            }
            if (zTabsCollection.getUnratedTabContainers() != null) {
                convertUnRatedTabContainsIntoArrayOfTabs(zTabsCollection);
            }
        }
        return zTabsCollection;
    }

    /*
    * Converts @member orderingTabContainers into  @member orderingTabs i.e. an array of ZTab
     */

    public static void convertOrderingTabContainsIntoArrayOfTabs(ZTabsCollection zTabsCollection) {
        // Keeps one entry per container, including null tabs at their position. Only non-null tabs
        // get their order item lists and restaurant menu data filled.
        if (zTabsCollection != null && zTabsCollection.getOrderingTabContainers() != null) {
            ArrayList<ZTab> tabs = new ArrayList<>();
            for (ZTab.Container container : zTabsCollection.getOrderingTabContainers()) {
                ZTab tab = container.getZtab();
                if (tab != null) {
                    setDatainZTab(tab);
                }
                tabs.add(tab);
            }
            zTabsCollection.setOrderingTabs(tabs);
        }
    }

    /*
    * Converts @member  unratedTabContainers into  @member unratedTabs i.e. an array of ZTab
     */

    public static void convertUnRatedTabContainsIntoArrayOfTabs(ZTabsCollection zTabsCollection) {
        // Same flattening for unrated tabs: one entry per container, nulls preserved, and non-null
        // tabs normalized through setDatainZTab.
        if (zTabsCollection != null && zTabsCollection.getUnratedTabContainers() != null) {
            ArrayList<ZTab> tabs = new ArrayList<>();
            for (ZTab.Container container : zTabsCollection.getUnratedTabContainers()) {
                ZTab tab = container.getZtab();
                if (tab != null) {
                    setDatainZTab(tab);
                }
                tabs.add(tab);
            }
            zTabsCollection.setUnratedTabs(tabs);
        }
    }

    /**
     *                  CART JSON START
     */

    private static void setDataInZMenuCartCategories(ZMenuInfo menuInfo) {
        // Builds the cart category list with a default category of id 0 in front of the server's
        // categories. Two server categories give a list of three, with id 0 first. The list is
        // stored only when containers were parsed; otherwise the field keeps whatever Gson left in
        // it.
        ArrayList<CartCategory> cartCategories = new ArrayList<>();
        CartCategory deafultCart = new CartCategory();
        deafultCart.setCategoryId(0);
        cartCategories.add(deafultCart);
        if(menuInfo!=null && menuInfo.getCartCategoriesContainers()!=null){
            for(CartCategory.cartCategoryContainer container: menuInfo.getCartCategoriesContainers()){
                CartCategory category = container.getCartCategory();
               // Categories from containers are added as-is, so a null category keeps its slot
               // after the default.
               cartCategories.add(category);
            }
            menuInfo.setCartCategories(cartCategories);
        }
    }

    /*
    * Gets data from serialized Gson parser into @ZMenuInfo and fills various Array Lists inside it.
    * Input is serialized zMenuInfo. @params null avoiding
     */

    private static void setDataInZMenuInfo(ZMenuInfo zMenuInfo) {

        // Delivery info of the embedded restaurant is itself a ZMenuInfo, so it goes through this
        // same method first. The recursion ends at a restaurant without delivery info.
        if (zMenuInfo != null) {
            if (zMenuInfo.getRestaurant() != null
                    && zMenuInfo.getRestaurant().getDeliveryInfo() != null) {
                setDataInZMenuInfo(zMenuInfo.getRestaurant().getDeliveryInfo());
            }

            setDataInZMenuCartCategories(zMenuInfo);

            // Menus keep container order.
            ArrayList<ZMenu> menus = new ArrayList<>();
            for (ZMenu.Container menuContainer : zMenuInfo.getMenuContainers()) {
                menus.add(menuContainer.getMenu());
            }
            zMenuInfo.setMenus(menus);

            ArrayList<ZMenuCharge> charges = new ArrayList<>();
            for (ZMenuCharge.Container menuChargeContainer : zMenuInfo.getChargeContainers()) {
                ZMenuCharge charge = menuChargeContainer.getCharge();

                // A charge typed "extra", in any letter case, with a positive value sets the
                // extra-charge minimum order. With several such charges the last positive one
                // wins, so values 50 then 30 leave 30. Every charge is kept in the list either
                // way.
                if (!TextUtils2.isNullOrBlank((CharSequence) charge.getType()) && charge.getType().equalsIgnoreCase("extra")) {
                    if (charge.getValue() > 0) {
                        zMenuInfo.setExtraChargeMinOrder(charge.getValue());
                    }
                }
                charges.add(charge);
            }
            zMenuInfo.setCharges(charges);

            ArrayList<ZMenuTax> taxes = new ArrayList<>();
            for (ZMenuTax.Container menuTaxContainer : zMenuInfo.getTaxContainers()) {
                ZMenuTax tax = menuTaxContainer.getTax();

                // Tax types match case-insensitively: service_charge sets the service charge and
                // service_tax sets the service tax, with later matches overwriting earlier ones.
                // Null or untyped taxes are still added to the tax list.
                if (tax != null && !TextUtils2.isNullOrBlank((CharSequence) tax.getTaxType())) {
                    if (tax.getTaxType().equalsIgnoreCase("service_charge")) {
                        zMenuInfo.setServiceCharge(tax.getTaxValue());
                    } else if (tax.getTaxType().equalsIgnoreCase("service_tax")) {
                        zMenuInfo.setServiceTax(tax.getTaxValue());
                    }
                }

                taxes.add(tax);
            }
            zMenuInfo.setTaxes(taxes);

            ArrayList<ZMenuItem> items = new ArrayList<>();
            for (ZMenuItem.Container menuItemContainer : zMenuInfo.getItemContainers()) {
                ZMenuItem menuItem = menuItemContainer.getMenuItem();
                // The group helper accepts null, so it can run before the null check. Only
                // non-null items reach the flat item list.
                setGroupContainersInZMenuItemToGroupsArray(menuItem);
                if (menuItem != null) {
                    items.add(menuItem);
                }
            }
            zMenuInfo.setItems(items);

            if(zMenuInfo!=null){
                // Subzones and followed users are flattened from their own container lists and do
                // not depend on the menus or items built above.
                setDeliverySubzoneContainersIntoArrayOfSubzones(zMenuInfo);
                setFollowedUserContainersIntoArrayOfUsers(zMenuInfo);
            }

            // This runs after setMenus because it walks the flattened menus. For each menu,
            // categories are built, then each category's items, then item total prices. The price
            // pass reads the items list produced by the step just before it.
            if (zMenuInfo != null && zMenuInfo.getMenus() != null) {
                for (ZMenu menu: zMenuInfo.getMenus()) {

                    if (menu != null) {
                        setCategoryContainersIntoArrayOfCategories(menu);
                    }

                    if (menu != null && menu.getCategories() != null) {
                        for (ZMenuCategory menuCategory: menu.getCategories()) {
                            if (menuCategory != null) {
                                setCategoryItemContainersIntoArrayOfItems(menuCategory);
                                setTotalPriceOfZMenuItemsFromZMenuItemContainers(menuCategory.getItems());
                            }
                        }
                    }
                }
            }

            if (zMenuInfo != null && zMenuInfo.getPaymentMethodsCollection() != null) {
                // Payment method lists are normalized by PaymentMethodsData, the same step
                // parseCalculateCart applies to a cart.
                PaymentMethodsData.normalizeLists(zMenuInfo.getPaymentMethodsCollection());
            }

            // Pre-order slots are flattened last; they do not depend on any list built above.
            setDataInPreOrderInfoSlots(zMenuInfo);
        }
    }

    /**
     * *@method Used for setting the delivery slots for pre order
     * @param zMenuInfo the ZMenuInfo object
     */

    private static void setDataInPreOrderInfoSlots(ZMenuInfo zMenuInfo) {
        // Fills the pre-order slot list only when at least one slot container exists; an empty or
        // absent container list leaves the slots as they were. The cast is valid because the list
        // is created as an ArrayList.
        if(zMenuInfo != null && zMenuInfo.getPreOrderInfo() != null
                && zMenuInfo.getPreOrderInfo().getPreOrderSlotContainers() != null
                && !zMenuInfo.getPreOrderInfo().getPreOrderSlotContainers().isEmpty()) {

            List<PreOrderSlot> preOrderSlotList = new ArrayList<>();
            for (PreOrderSlot.Container preOrderSlotContainer : zMenuInfo.getPreOrderInfo().getPreOrderSlotContainers()) {
                preOrderSlotList.add(preOrderSlotContainer.getPreOrderSlot());
            }
            zMenuInfo.getPreOrderInfo().setPreOrderSlots((ArrayList<PreOrderSlot>) preOrderSlotList);
        }
    }


    /**
     * *@method Used for converting InputStream to ZMenuInfo
     *
     * @param stream the inputstream
     * @return the ZMenuInfo object
     */

    public static ZMenuInfo parseMenuInfo(final InputStream stream) {
        // Deserializes the menu info and normalizes it in place, so callers receive it with every
        // flattened list filled. A null result from Gson passes through unchanged, because
        // setDataInZMenuInfo ignores null.
        ZMenuInfo zMenuInfo = gson.fromJson(new InputStreamReader(stream), ZMenuInfo.class);
        setDataInZMenuInfo(zMenuInfo);
        return zMenuInfo;
    }

    /**
     * *@method Used for setting up the user object from the followingContainer list
     * @param zMenuInfo: ZMenuInfo object
     */

    public static void setFollowedUserContainersIntoArrayOfUsers(ZMenuInfo zMenuInfo) {
        // The users list is stored only when containers exist. Null containers are skipped, but a
        // container with null user info adds a null entry.
        ArrayList<User> users = new ArrayList<>();
        if (zMenuInfo != null && zMenuInfo.getFollowedUserContainers() != null) {
            for (User.Container userContainer: zMenuInfo.getFollowedUserContainers()) {

                if (userContainer != null) {
                    users.add(userContainer.getUserInfo());
                }
            }

            zMenuInfo.setFollowedUsers(users);
        }
    }

    /* *@method Used for converting @member deliverySubzoneContainers into deliverySubzones
     * @param zMenuInfo the ZMenuInfo object
     */

    public static void setDeliverySubzoneContainersIntoArrayOfSubzones(ZMenuInfo zMenuInfo) {
        // zMenuInfo is dereferenced before any null check, so callers pass a non-null object, as
        // setDataInZMenuInfo does. Both null wrappers and wrappers with null locations are dropped
        // from the subzone list.
        ArrayList<Location3.LocationWrapper> locationsContainers = zMenuInfo.getDeliverySubzoneContainers();
        if (locationsContainers != null) {
            ArrayList<Location3> locationArrayList = new ArrayList<>();

            for (Location3.LocationWrapper locationsContainer : locationsContainers) {
                if (locationsContainer != null) {
                    Location3 location = locationsContainer.getLocation();
                    if (location != null) {
                        locationArrayList.add(location);
                    }
                }
            }

            zMenuInfo.setDeliverySubzones(locationArrayList);
        }
    }

    /*
    * Converts @member categoryContainers into  @member categories i.e. an array of ZMenuCategory
     */

    public static void setCategoryContainersIntoArrayOfCategories(ZMenu menu) {
        // Only non-null categories are kept, in container order. A menu without category
        // containers keeps its existing categories.
        if (menu != null && menu.getCategoryContainers() != null) {
            ArrayList<ZMenuCategory> categories = new ArrayList<>();
            for (ZMenuCategory.Container container : menu.getCategoryContainers()) {
                ZMenuCategory category = container.getMenuCategory();
                if (category != null) {
                    categories.add(category);
                }
            }
            menu.setCategories(categories);
        }
    }

    /*
    * Converts @member itemContainers into  @member items i.e. an array of ZMenuItem
     */

    public static void setCategoryItemContainersIntoArrayOfItems(ZMenuCategory category) {
        // Each item's option groups are built before the item is added, so the category list holds
        // fully expanded items. Null items are dropped.
        if (category != null && category.getItemContainers() != null) {
            ArrayList<ZMenuItem> menuItems = new ArrayList<>();
            for (ZMenuItem.Container item: category.getItemContainers()) {
                ZMenuItem menuItem = item.getMenuItem();
                setGroupContainersInZMenuItemToGroupsArray(menuItem);
                if (menuItem != null) {
                    menuItems.add(menuItem);
                }
            }
            category.setItems(menuItems);
        }
    }

    /*
    * Converts @member groupContainers into  @member groups i.e. an array of ZMenuGroup
     */

    public static void setGroupContainersInZMenuItemToGroupsArray(ZMenuItem menuItem) {

        // Builds the groups for one item, and each group's own items as well. The recursion runs
        // item, group, item and so on, and stops where an item's groups are not followed. Null
        // groups stay in the list; the item helper ignores them.
        if (menuItem != null) {

            ArrayList<ZMenuGroup> groups = new ArrayList<>();
            for (ZMenuGroup.Container group: menuItem.getGroupContainers()) {
                ZMenuGroup menuGroup = group.getMenuGroup();
                setItemContainersToArrayOfItems(menuGroup);
                groups.add(menuGroup);
            }
            menuItem.setGroups(groups);
        }
    }

    /*
    * Converts @member itemContainers into  @member items i.e. an array of ZMenuItem
     */

    public static void setItemContainersToArrayOfItems(ZMenuGroup group) {

        // Collects a group's items, recursing only into items whose groups list is already
        // non-null. Null items are kept in the list.
        if (group != null) {
            ArrayList<ZMenuItem> items = new ArrayList<>();
            for (ZMenuItem.Container container: group.getItemContainers()) {
                ZMenuItem item = container.getMenuItem();

                if (item != null && item.getGroups() != null) {
                    setGroupContainersInZMenuItemToGroupsArray(item);
                }

                items.add(item);
            }
            // The reversal comes after all items are collected, so the stored list is the exact
            // mirror of container order: containers A, B, C yield items C, B, A.
            Collections.reverse(items);

            group.setItems(items);
        }
    }





    /*
    * @param: ArrayList<ZMenuItem> </ZMenuItem>
    * @desc: Recursively sets the total price of all ZMenuITems Inside the ZMenuItem's own price
     */

    public static void setTotalPriceOfZMenuItemsFromZMenuItemContainers(ArrayList<ZMenuItem> items) {

        // Sets each item's total price to its own price and repeats this for the items inside
        // every option group; nothing is summed here. For an item priced 120 with a group holding
        // items priced 20 and 35, the totals become 120, 20 and 35.
        if (items != null) {
            for (ZMenuItem item: items) {

                if (item != null) {
                    item.setTotalPrice(item.getPrice());
                }

                // If group is not present than inside item non are present
                if (item != null && item.getGroups() != null) {
                    // Recurses into each group's items; a null items list ends that branch,
                    // because the method returns when given null.
                    for (ZMenuGroup group : item.getGroups()) {
                        if (group != null) {
                            setTotalPriceOfZMenuItemsFromZMenuItemContainers(group.getItems());
                        }
                    }
                }


            }
        }
    }

    public static RestaurantSuggestionResponse parseRestaurantSuggestionResponse(final InputStream stream) {
        // Unwraps restaurants in order and normalizes each one's delivery info like a menu. Null
        // restaurants are still added to the list.
        RestaurantSuggestionResponse restaurantList = gson.fromJson(new InputStreamReader(stream),
                RestaurantSuggestionResponse.class);

        ArrayList<Restaurant> resList = new ArrayList<>();
        for (Restaurant.Container container : restaurantList.getRestaurantContainers()) {
            Restaurant res = container.getRes();
            if (res != null && res.getDeliveryInfo() != null) {
                setDataInZMenuInfo(res.getDeliveryInfo());
            }
            resList.add(res);
        }

        // All unwrapped restaurants go into one new category of type 1. That category is added to
        // the response only when at least one entry, null or not, was collected.
        RestaurantSuggestionResponse.RestaurantCategory restaurantCategory = new RestaurantSuggestionResponse.RestaurantCategory();
        restaurantCategory.setRestaurants(resList);
        restaurantCategory.setType(1);

        if(resList.size()>0){
            restaurantList.addCategory(restaurantCategory);
        }

        if (restaurantList != null) {
            // Menu items attached to the single banner, the banner list and the express meals list
            // get their option groups built. Banners without a menu item are left alone.
            if (restaurantList.getBanner() != null && restaurantList.getBanner().getMenuItem() != null) {
                setGroupContainersInZMenuItemToGroupsArray(restaurantList.getBanner().getMenuItem());
            }

            if (restaurantList.getBannerList() != null) {
                for (ZBanner banner: restaurantList.getBannerList()) {
                    if (banner.getMenuItem() != null) {
                        setGroupContainersInZMenuItemToGroupsArray(banner.getMenuItem());
                    }
                }
            }

            if (restaurantList.getExpressMealsList() != null) {
                for (ZBanner banner: restaurantList.getExpressMealsList()) {
                    if (banner.getMenuItem() != null) {
                        setGroupContainersInZMenuItemToGroupsArray(banner.getMenuItem());
                    }
                }
            }


        }

        return restaurantList;
    }



    /*
    @param InputStream containing a serialized ZTab
    @ret: ZTab
    @desc: Used for Parsing ZTab
    */

    public static ZTab parseTab(InputStream stream) {
        // The tab is normalized in place. A response without a tab returns null, since
        // setDatainZTab ignores null.
        TabResponse tabResponse = gson.fromJson(new InputStreamReader(stream), TabResponse.class);
        ZTab tab = tabResponse.getZtab();
        setDatainZTab(tab);
        return tab;
    }

    public static ZTabsCollection parseActiveTabCollection(InputStream inputStream) {

        // Same steps as parseTabsCollection: both tab container lists are flattened and each
        // non-null tab is normalized.
        ZTabsCollection.Response zTabCollectionResponse =
                gson.fromJson(new InputStreamReader(inputStream), ZTabsCollection.Response.class);

        ZTabsCollection zTabsCollection = zTabCollectionResponse.getTabsCollection();

        if (zTabsCollection != null) {
            if (zTabsCollection.getOrderingTabContainers() != null) {
                convertOrderingTabContainsIntoArrayOfTabs(zTabsCollection);
            }
            if (zTabsCollection.getUnratedTabContainers() != null) {
                convertUnRatedTabContainsIntoArrayOfTabs(zTabsCollection);
            }

        }

        return zTabsCollection;
    }

    /*
     * Location JSON START
     *
     */

    public static VendorLocationResponse getLocation(final InputStream stream) {
        // Unwraps the outer container, then flattens the vendor's cities, fields and locations and
        // the user's saved addresses, each only when its container list is present. Returns null
        // when the container had no response.
        VendorLocationResponse AddressList = gson.fromJson(new InputStreamReader(stream), VendorLocationResponse.OuterContainer.class)
                .getResponse();
        if(AddressList!=null
                && AddressList.getVendorContainer()!=null) {
            if (AddressList.getVendorContainer().getCityListContainers() != null) {
                convertCityContainersIntoCityArray(AddressList.getVendorContainer());
            }

            if (AddressList.getVendorContainer().getVendorFieldContainers() != null) {
                convertVendorFieldContainersIntoVendorFieldArray(AddressList.getVendorContainer());
            }

            if (AddressList.getVendorContainer().getVendorLocationContainers() != null) {
                convertLocationContainersIntoLocationArray(AddressList.getVendorContainer());
            }
        }

        if(AddressList!=null
                && AddressList.getUserContainer()!=null
                &&AddressList.getUserContainer().getVendorUserAddressContainers()!=null){
            convertVendorUserAddressContainerIntoVendorUserAddressList(AddressList.getUserContainer());
        }

        return AddressList;
    }

    /*
    * @desc: Converts @member cityListContainers into @member cityList i.e. an ArrayList of VendorCityDetails
     */

    public static void convertCityContainersIntoCityArray(VendorLocationResponse.VendorContainer vendorContainer) {
        // City details are added in container order, including null entries.
        if (vendorContainer != null && vendorContainer.getCityListContainers() != null) {
            ArrayList<VendorCityDetails> cityList = new ArrayList<>();
            for (VendorCityDetails.Container cityContainer : vendorContainer.getCityListContainers()) {
                cityList.add(cityContainer.getVendorCityDetails());
            }
            vendorContainer.setCityList(cityList);
        }
    }

    /*
     * @desc: Converts @member vendorFieldContainers into @member vendorFields i.e. an ArrayList of VendorField
      */

    public static void convertVendorFieldContainersIntoVendorFieldArray(VendorLocationResponse.VendorContainer vendorContainer) {
        // Vendor fields are unwrapped in order and replace the vendorFields list.
        if (vendorContainer != null && vendorContainer.getVendorFieldContainers() != null) {
            ArrayList<VendorLocationResponse.VendorField> vendorFieldList = new ArrayList<>();
            for (VendorLocationResponse.VendorField.Container vendorFieldContainer : vendorContainer.getVendorFieldContainers()) {
                vendorFieldList.add(vendorFieldContainer.getVendorField());
            }
            vendorContainer.setVendorFields(vendorFieldList);
        }
    }

    /*
    * @desc:Converts @member vendorLocationContainers into @member vendorLocations i.e. an ArrayList of Locations
    */
    public static void convertLocationContainersIntoLocationArray(VendorLocationResponse.VendorContainer vendorContainer){
        // Vendor locations are unwrapped in order; a missing container list leaves the field
        // unchanged.
        if(vendorContainer!=null
                && vendorContainer.getVendorLocationContainers()!=null) {
            ArrayList<VendorLocation> vendorLocationList = new ArrayList<>();
            for (VendorLocation.VendorLocationContainer vendorLocationContainer : vendorContainer.getVendorLocationContainers()) {
                vendorLocationList.add(vendorLocationContainer.getLocation());
            }
            vendorContainer.setVendorLocations(vendorLocationList);
        }
    }

    /*
    * @desc: Converts vendorUserAddressContainers into vendorUserAddressList i.e. an ArrayList of User's
    * Locations
    */

    public static void convertVendorUserAddressContainerIntoVendorUserAddressList(VendorLocationResponse.UserContainer userContainer){
        // Saved user addresses are unwrapped in order into the address list.
        if(userContainer!=null
                && userContainer.getVendorUserAddressContainers()!=null
                ) {
            ArrayList<VendorUserAddress> vendorUserAddressList = new ArrayList<>();
            for (VendorUserAddress.Container vendorUserAddressResponse : userContainer.getVendorUserAddressContainers()) {
                vendorUserAddressList.add(vendorUserAddressResponse.getVendorUserAddress());
            }
            userContainer.setVendorUserAddressList(vendorUserAddressList);
        }
    }

    public static VendorStoreResponse getUserAddress(final InputStream inStream) {
        // Returns the inner response of the store container with no further processing.
        return gson.fromJson(new InputStreamReader(inStream), VendorStoreResponse.Container.class).getResponse();
    }

    /*
     * Notification Center API
     */

    public static ZNotificationCollection parse_OrderNotifications(final InputStream stream) {
        // The notification collection is deserialized directly, without a wrapper.
        return gson.fromJson(new InputStreamReader(stream), ZNotificationCollection.class);
    }

    /*
    * Used Cart JSON parser API
    */

    public static CalculateCart parseCalculateCart(InputStream inputStream){
        // The order's item lists are populated before the cart is returned. Payment methods are
        // normalized only when a collection is present.
        CalculateCart calculateCart = gson.fromJson(new InputStreamReader(inputStream), CalculateCart.Container.class).getCart();

        calculateCart.getOrder().populateItemLists();
        if (calculateCart.getPaymentMethodsCollection() != null)
            PaymentMethodsData.normalizeLists(calculateCart.getPaymentMethodsCollection());

        return calculateCart;
    }


    public static MakeOnlineOrderResponse parseMakeOnlineOrderResponse(final InputStream stream) {
        // Fills the tab's order and restaurant data, the order's item lists and the pre-order
        // slots, each only when present. Returns null when the container holds no response.
        MakeOnlineOrderResponse orderResponse = gson.fromJson(new InputStreamReader(stream),MakeOnlineOrderResponse.Container.class).getMakeOnlineOrderResponse();

        if (orderResponse != null) {
            /*
            * Convert Tab into <ZTab>ZTab</ZTab> & Order into <Order>Order</Order>
            * */
            if (orderResponse.getTab() != null) {
                setDatainZTab(orderResponse.getTab());
            }

            if (orderResponse.getOrder() != null) {
                orderResponse.getOrder().populateItemLists();
            }

            /* Store the serialized <PreOrderSlot> in to the ArrayList */
            setDataInPreOrderInfoSlots(orderResponse);

        }

        return orderResponse;
    }

    /**
     * Overload for an order response, which carries slot containers at its top level rather than
     * inside a pre-order info object. An empty container list leaves the slots untouched.
     */
    private static void setDataInPreOrderInfoSlots(MakeOnlineOrderResponse orderResponse) {
        if(orderResponse != null && orderResponse.getPreOrderSlotContainers() != null
                && !orderResponse.getPreOrderSlotContainers().isEmpty()) {

            List<PreOrderSlot> preOrderSlotList = new ArrayList<>();
            for (PreOrderSlot.Container preOrderSlotContainer : orderResponse.getPreOrderSlotContainers()) {
                preOrderSlotList.add(preOrderSlotContainer.getPreOrderSlot());
            }
            orderResponse.setPreOrderSlots((ArrayList<PreOrderSlot>) preOrderSlotList);
        }
    }


    /*
    * *@desc: Used for Parsing the common response jSON
      *
     */

    public static GsonGenericResponseObject parsePostGsonResponse(InputStream inputStream) {
        // The common response is unwrapped from its container without post-processing.
        GsonGenericResponseObject.GsonGenericResponseContainer container =
                gson.fromJson(new InputStreamReader(inputStream),GsonGenericResponseObject.GsonGenericResponseContainer.class);
        return container.getResponseContainer();
    }

    public static RefundPaymentResponse parseRefundPaymentResponseModel(InputStream inputStream) {
        // The refund model is taken out of its container unchanged.
        RefundPaymentResponse.RefundPaymentResponseContainer container =
                gson.fromJson(new InputStreamReader(inputStream),
                        RefundPaymentResponse.RefundPaymentResponseContainer.class);
        return container.getResponseModel();
    }

    public static GsonGenericAddAddressResponse parseUploadedUserAddressReponse(InputStream inputStream) {
        // The add-address result is unwrapped from its container and returned as-is.
        final GsonGenericAddAddressResponse.GsonGenericAddAddressResponseContainer container = gson.fromJson
                (new InputStreamReader(inputStream), GsonGenericAddAddressResponse.GsonGenericAddAddressResponseContainer.class);
        return container.getResponseContainer();
    }

    /*
    * @desc: Used for getting GsonGenericFavOrderResponse response
     */
    public static GsonGenericFavOrderResponse parseFavOrderReponse(final InputStream stream) {

        // The favourite-order result is read from its container with no further processing.
        GsonGenericFavOrderResponse.GsonGenericFavOrderResponseContainer favOrderResponse = gson.fromJson
                (new InputStreamReader(stream), GsonGenericFavOrderResponse.GsonGenericFavOrderResponseContainer.class);

        return favOrderResponse.getFavOrderResponse();
    }


    /*
    * @Desc: Converts Order
     */
    public static void setDatainZTab(ZTab tab) {
        // Populates the tab order's item lists and runs the restaurant's delivery info through
        // setDataInZMenuInfo. A restaurant without delivery info passes null, which that method
        // ignores.
        if (tab != null) {

            if (tab.getOrder() != null) {
                tab.getOrder().populateItemLists();
            }

            if (tab.getRestaurant() != null) {
                setDataInZMenuInfo(tab.getRestaurant().getDeliveryInfo());
            }
        }
    }

    /*
    * @desc: Used for parsing reorder response
     */

    public static GsonGenericReorderResponse parseReorderResponse(InputStream inputStream){
        // The reorder result's tab, when present, is normalized the same way as a tab from
        // parseTab.
        GsonGenericReorderResponse.GsonGenericReorderResponseContainer container =
        gson.fromJson(new InputStreamReader(inputStream),GsonGenericReorderResponse.GsonGenericReorderResponseContainer.class);

        GsonGenericReorderResponse gsonGenericReorderResponse = container.getReorderResponseObj();

        if (gsonGenericReorderResponse != null) {

            if(gsonGenericReorderResponse.getTab()!=null) {
                setDatainZTab(gsonGenericReorderResponse.getTab());
            }

        }

        return gsonGenericReorderResponse;

    }

    public static ExpressMealsResponse parseExpressMealsResponse(InputStream inputStream){
        // The enabled and has-more flags arrive as strings and are converted to booleans with
        // ZUtil.isTrueOrFalse. Each express menu info is then normalized and kept in order.
        ExpressMealsResponse.ExpressMealsResponseContainer container = gson.fromJson(new InputStreamReader(inputStream),ExpressMealsResponse.ExpressMealsResponseContainer.class);

        ExpressMealsResponse expressMealsResponse = container.getExpressMealsResponse();

        if(expressMealsResponse!=null){
            expressMealsResponse.setEnabled(ZUtil.isTrueOrFalse(expressMealsResponse.getEnabledString()));
            expressMealsResponse.setHasMore(ZUtil.isTrueOrFalse(expressMealsResponse.getHasMoreString()));
            if(expressMealsResponse.getExpressMenuInfoContainers()!=null){
                ArrayList<ZMenuInfo> expMenuList = new ArrayList<>();
                for(ZMenuInfo.ExpressMenuInfoContainer container1: expressMealsResponse.getExpressMenuInfoContainers()){
                    ZMenuInfo zMenuInfo =  container1.getMenuInfo();
                    setDataInZMenuInfo(zMenuInfo);
                    expMenuList.add(zMenuInfo);
                }
                expressMealsResponse.setExpressMenuInfos(expMenuList);
            }
        }

        return expressMealsResponse;
    }


    /*
     * @desc: Used for Parsing Access UUId Response
     */

    public static GsonGenericAccessUuidResponse parseAccessUUIdResponse(InputStream inputStream){
        // The access UUID result is taken out of its container unchanged.
        GsonGenericAccessUuidResponse.GsonGenericAccessUuidResponseContainer container = gson.fromJson
                (new InputStreamReader(inputStream), GsonGenericAccessUuidResponse.GsonGenericAccessUuidResponseContainer.class);

        return container.getAccessUuidResponse();
    }

    public static OrderTrackingResponse parseOrderTrackingResponse(InputStream inputStream) {
        // Trackability arrives as a string and is converted to a boolean with ZUtil.isTrueOrFalse
        // before the response is returned.
        OrderTrackingResponse.OrderTrackingResponseContainer container =
        gson.fromJson(new InputStreamReader(inputStream),OrderTrackingResponse.OrderTrackingResponseContainer.class);

        OrderTrackingResponse orderTrackingResponse = container.getResponse();

        if(orderTrackingResponse!=null){
            orderTrackingResponse.setOrderTrackable(ZUtil.isTrueOrFalse(orderTrackingResponse.getIsOrderTrackableString()));
        }

        return orderTrackingResponse;
    }

    public static LoyaltyRestaurantsList parseLoyaltyRestaurants(InputStream inputStream) {
        // The has-more string flag is converted first, then the restaurant containers are
        // flattened; a missing list object returns null.
        LoyaltyRestaurantsList.LoyaltyRestaurantsListContainer container =
                gson.fromJson(new InputStreamReader(inputStream), LoyaltyRestaurantsList.LoyaltyRestaurantsListContainer.class);

        LoyaltyRestaurantsList loyaltyRestaurantsList = container.getLoyaltyRestaurantsList();

        if (loyaltyRestaurantsList != null) {
            loyaltyRestaurantsList.setHasMore(ZUtil.isTrueOrFalse(loyaltyRestaurantsList.getHasMoreString()));
            convertLoyaltyResContainersIntoResArray(loyaltyRestaurantsList);
        }

        return loyaltyRestaurantsList;
    }

    public static void convertLoyaltyResContainersIntoResArray(LoyaltyRestaurantsList loyaltyRestaurantsList) {
        // As in the suggestion parser, null restaurants are kept in the list, and each present
        // restaurant's delivery info is normalized as menu data.
        if(loyaltyRestaurantsList!=null
                && loyaltyRestaurantsList.getResContainers()!=null) {
            ArrayList<Restaurant> resList = new ArrayList<>();
            for (Restaurant.Container resContainer : loyaltyRestaurantsList.getResContainers()) {
                Restaurant res = resContainer.getRes();
                if(res!=null && res.getDeliveryInfo()!=null) {
                    setDataInZMenuInfo(res.getDeliveryInfo());
                }
                resList.add(res);
            }
            loyaltyRestaurantsList.setList(resList);
        }
    }

    public static GsonGenericUnreadNotificationsResponseObject parseUnreadNotificationsResponse(InputStream inputStream) {
        // The unread-notification result is unwrapped from its container without changes.
        GsonGenericUnreadNotificationsResponseObject.GsonGenericUnreadNotificationsResponseObjectContainer container =
                gson.fromJson(new InputStreamReader(inputStream),
                        GsonGenericUnreadNotificationsResponseObject.GsonGenericUnreadNotificationsResponseObjectContainer.class);

        return container.getResponseObject();
    }

    public static DhGsonResponseObject parseDhGsonResponseObject(InputStream inputStream) {
        // Deserialized directly into DhGsonResponseObject, with no container or post-processing.
        return gson.fromJson(new InputStreamReader(inputStream), DhGsonResponseObject.class);
    }

    public static AsdfasdfResponse parseAsdfasdfResponse(InputStream inputStream) {
        // Deserialized directly into AsdfasdfResponse, with no container or post-processing.
        return gson.fromJson(new InputStreamReader(inputStream), AsdfasdfResponse.class);
    }

    public static TouchChangeListener parseAppStartResponse(InputStream inputStream) {
        // The app start body is deserialized directly into a TouchChangeListener and returned
        // as-is.
        return gson.fromJson(new InputStreamReader(inputStream), TouchChangeListener.class);
    }


}
