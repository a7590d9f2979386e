package com.library.zomato.ordering.order.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenu;
import com.library.zomato.ordering.data.ZMenuCategory;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.order.ItemSelectionDialogFragment;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbackListener;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.UpdateCartSummaryCallback;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.model.Location3;

import java.util.ArrayList;

/**
 * The restaurant's menu: every category with its items, each with its price, the quantity in the
 * cart and buttons to add or remove one. An item with options is added through
 * ItemSelectionDialogFragment. A summary bar at the bottom counts the cart and opens it.
 */
public class DeliveryMenuFragment extends ZomatoSupportFragment implements DeliveryMenuFragmentCallbacks, UpdateCartSummaryCallback {

    private DeliveryMenuActivityCallbacks menuCallbacks;
    private DeliveryMenuActivityDataCallbacks dataCallbacks;
    private View rootView;
    private MenuAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both interfaces, or attaching throws.
        menuCallbacks = (DeliveryMenuActivityCallbacks) context;
        dataCallbacks = (DeliveryMenuActivityDataCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ordering_delivery_menu_fragment, container, false);
        adapter = new MenuAdapter(inflater);
        ((ListView) rootView.findViewById(R.id.menu_list)).setAdapter(adapter);
        rootView.findViewById(R.id.cart_summary_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeliveryMenuActivity) getActivity()).showCartFragment();
            }
        });
        // Registered here and removed in onDestroyView, so no callback outlives this view.
        DeliveryMenuActivityCallbackListener.addUpdateCartSummaryCallback(this);
        // Must follow the adapter's creation, since refreshList returns early while the adapter is
        // null.
        refreshList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DeliveryMenuActivityCallbackListener.removeCallBack(this);
        super.onDestroyView();
    }

    /**
     * The currency is read from the host on every call, so a menu loaded later is picked up.
     * Without a menu it is "" and not a suffix.
     */
    private String getCurrency() {
        ZMenuInfo menuInfo = dataCallbacks.getMenu();
        return menuInfo != null ? menuInfo.getCurrency() : "";
    }

    private boolean isCurrencySuffix() {
        ZMenuInfo menuInfo = dataCallbacks.getMenu();
        return menuInfo != null && menuInfo.isCurrencySuffix();
    }

    /**
     * Adds one unit; an item with options first asks which ones.
     */
    void addItem(ZMenuItem item) {
        // Null or empty groups mean the item is added straight away. The quantity rises only when
        // the order accepts the item, as in ItemSelectionDialogFragment.
        if (item.getGroups() != null && !item.getGroups().isEmpty()) {
            ItemSelectionDialogFragment.newInstance(item, getCurrency(), isCurrencySuffix())
                    .show(getChildFragmentManager(), "ItemSelectionDialogFragment");
        } else if (menuCallbacks.saveItemInOrder(item, true)) {
            item.setQuantity(item.getQuantity() + 1);
            menuCallbacks.setQuantityOfSameItems(item);
        }
    }

    @Override
    public void refreshList() {
        if (adapter == null)
            return;
        // The list is flattened into each category followed by its items. Null menus or categories
        // are skipped, and a category with null items still gets its header. Categories A with two
        // items and B with none give four rows: A, a1, a2, B.
        ArrayList<Object> rows = new ArrayList<>();
        ArrayList<ZMenu> menus = dataCallbacks.getDeliveryMenus();
        if (menus != null) {
            for (ZMenu menu : menus) {
                if (menu.getCategories() == null)
                    continue;
                for (ZMenuCategory category : menu.getCategories()) {
                    rows.add(category);
                    if (category.getItems() != null)
                        rows.addAll(category.getItems());
                }
            }
        }
        adapter.setRows(rows);
    }

    @Override
    public void refreshList(int menuIndex) {
        // menuIndex is not used. The same rows are redrawn, and quantities are read from the
        // ZMenuItem objects when each row binds, so a notify is enough; new menus need
        // refreshList().
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSearchAdapter() {
        refreshList(0);
    }

    @Override
    public void showCart() {
        rootView.findViewById(R.id.cart_summary_container).setVisibility(View.VISIBLE);
        menuCallbacks.updateCart();
    }

    @Override
    public void hideCart() {
        if (rootView != null)
            rootView.findViewById(R.id.cart_summary_container).setVisibility(View.GONE);
    }

    @Override
    public int isCartSummaryVisible() {
        // Returns a View visibility constant, or GONE before the view exists.
        return rootView != null ? rootView.findViewById(R.id.cart_summary_container).getVisibility() : View.GONE;
    }

    @Override
    public void updateCartSummaryContainer(int quantity) {
        if (rootView == null)
            return;
        // The bar is hidden at 0 items. The plural form follows the count: 1 takes the singular, 3
        // the plural.
        rootView.findViewById(R.id.cart_summary_container).setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.cart_summary_text)).setText(
                getResources().getQuantityString(R.plurals.ordersdk_items_in_cart, quantity, quantity));
    }

    @Override
    public void checkoutButtonTextCallBack() {
        if (rootView != null)
            ((TextView) rootView.findViewById(R.id.cart_summary_button)).setText(R.string.ordersdk_view_cart);
    }

    /**
     * The subzone is not used; the list is rebuilt from the host's current menus.
     */
    public void locationSelected(Location3 deliverySubzone) {
        refreshList();
    }

    /**
     * The address is not used; the list is rebuilt from the host's current menus.
     */
    public void addressSelected(UserAddress address) {
        refreshList();
    }

    @Override
    public boolean onFragmentResult(Bundle result) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private class MenuAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private ArrayList<Object> rows = new ArrayList<>();

        MenuAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        void setRows(ArrayList<Object> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a category header and type 1 an item row. The count must match
            // getItemViewType, so ListView only hands back a recycled view of the matching layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof ZMenuCategory ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof ZMenuCategory) {
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.ordering_delivery_menu_category_header, parent, false);
                ((TextView) convertView.findViewById(R.id.category_name)).setText(((ZMenuCategory) row).getName());
                return convertView;
            }
            if (convertView == null)
                convertView = inflater.inflate(R.layout.ordering_delivery_menu_item_row, parent, false);
            final ZMenuItem item = (ZMenuItem) row;
            ((TextView) convertView.findViewById(R.id.item_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.item_price)).setText(ZUtil.getPriceString(getCurrency(), item.getPrice(), isCurrencySuffix()));
            ((TextView) convertView.findViewById(R.id.item_quantity)).setText(String.valueOf(item.getQuantity()));
            // The quantity and the remove button show only while the item is in the cart.
            convertView.findViewById(R.id.item_quantity).setVisibility(item.getQuantity() > 0 ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.item_remove).setVisibility(item.getQuantity() > 0 ? View.VISIBLE : View.GONE);
            // The listeners are set again on every bind, because a recycled row may have belonged
            // to another item.
            convertView.findViewById(R.id.item_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addItem(item);
                }
            });
            convertView.findViewById(R.id.item_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuCallbacks.decreaseSavedItemQuantity(item);
                }
            });
            return convertView;
        }
    }
}
