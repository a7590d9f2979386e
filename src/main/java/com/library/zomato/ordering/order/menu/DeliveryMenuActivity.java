/*
 * Runs the ordering screen for one restaurant. It reads launch extras or restored state, fetches
 * the menu info in the background, and builds the live order (mOrder) and its cart categories from
 * the response. It then stacks an info fragment, a menu fragment and a cart fragment in one
 * container, each found again by its tag. Fragments call back through the implemented interfaces
 * to add or remove items; each change updates mOrder, the cart categories and the visible menu
 * item quantities, then refreshes the cart and menu lists. Buy-one-get-one items are kept as one
 * unit per entry in a separate list, which is paired and then folded back into mOrder. On destroy,
 * an unfinished cart is cached for an hour unless checkout closed the screen or it is a pre-order.
 */
package com.library.zomato.ordering.order.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.CartCategory;
import com.library.zomato.ordering.data.MakeOnlineOrderResponse;
import com.library.zomato.ordering.data.Order;
import com.library.zomato.ordering.data.SavedCart;
import com.library.zomato.ordering.data.OrderGroup;
import com.library.zomato.ordering.data.OrderItem;
import com.library.zomato.ordering.data.PreOrderSlot;
import com.library.zomato.ordering.data.Restaurant;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.data.ZMenu;
import com.library.zomato.ordering.data.ZMenuCategory;
import com.library.zomato.ordering.data.ZMenuCharge;
import com.library.zomato.ordering.data.ZMenuGroup;
import com.library.zomato.ordering.data.ZMenuInfo;
import com.library.zomato.ordering.data.ZMenuItem;
import com.library.zomato.ordering.data.ZMenuTax;
import com.library.zomato.ordering.listeners.LocationChangedCallback;
import com.library.zomato.ordering.order.ZFragmentContainerActivity;
import com.library.zomato.ordering.order.ZomatoSupportFragment;
import com.library.zomato.ordering.order.menu.api.GetDeliveryMenuInfoAsync;
import com.library.zomato.ordering.order.menu.listeners.CartFragmentCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbackListener;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuActivityDataCallbacks;
import com.library.zomato.ordering.order.menu.listeners.DeliveryMenuFragmentCallbacks;
import com.library.zomato.ordering.order.menu.viewholders.CartDeliveryDetailsViewHolder;
import com.library.zomato.ordering.utils.EnglishNumberToWords;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.TextUtils2;
import com.zomato.core.data.DeepLink;
import com.zomato.core.listeners.ClickListener;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Location3;
import com.zomato.location.DeviceUtils;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as upload, location and login listener in onCreate and removes itself in
 * onDestroy; fragments reach the activity's order state only through the callback interfaces
 * listed here.
 */
public class DeliveryMenuActivity extends BaseAppCompactActivity implements UploadManagerCallback, LocationChangedCallback, CartFragmentCallbacks, DeliveryMenuActivityCallbacks, DeliveryMenuActivityDataCallbacks {
    /**
     * Only the presence of this extra matters, not its value; when present, back press finishes
     * the activity without asking any fragment.
     */
    public static final String INJECTED_FROM_CONSUMER = "injected_from_consumer";
    /**
     * When true, navigateToFragment opens the menu fragment through proceedToRestaurantMenu, which
     * puts it on the back stack with a hidden cart, instead of the initial layout.
     */
    public static final String SHOW_MENU_DIRECTLY = "showMenuDirectly";
    /**
     * The three tags below are how every method finds the cart, menu and info fragments again; all
     * three share one container.
     */
    public static final String CART_FRAGMENT_TAG = "CartFragment";
    public static final String DMF_TAG = "DMF";
    public static final String IMF_TAG = "IMF";
    /**
     * Results for this code are read in onActivityResult: RESULT_OK with killParent closes the
     * screen, and result codes 3 or -99 with a message open an error dialog.
     */
    public static final int REQUEST_CODE_PLACE_ORDER = 911;
    public static int REQUEST_CODE_SELECT_ADDRESS = 977;

    /**
     * Screen size is read once in onCreate from the default display and is not updated on
     * rotation.
     */
    protected int width;
    protected int height;
    protected LayoutInflater mInflater;
    View actionBarCustomView;
    int browserId;
    SharedPreferences prefs;
    /**
     * Intent data
     */
    // input
    Context mContext;
    /**
     * Either the restored state or the intent extras; it is also handed unchanged as arguments to
     * every fragment this activity creates.
     */
    private Bundle mBundle;
    /**
     * True sends navigation straight to the menu fragment and makes
     * hideAddressContainerForPickupOrVendor hide the cart's address selector.
     */
    private boolean isPreAddress;
    private String vendorAuthKey;
    private int vendorId;
    /**
     * "express" switches the cart into two fixed categories: index 0 for the express item ids and
     * index 1 for everything else.
     */
    private String mType;
    /**
     * Holds item ids as strings, so lookups compare against String.valueOf of a menu item's
     * integer id.
     */
    private ArrayList<String> expressItems;
    private boolean isReordering = false;
    private boolean mShowMenuDirectly = false;
    private int resId;
    private int cityId;
    private int mDeliverySubzoneId;
    /**
     * Blank means the user has not chosen; if the restaurant offers both pickup and delivery,
     * initializeData then asks with a dialog.
     */
    private String mPreferredMode = "";
    /**
     * Set only when a DeliveryMenuFragment is created, so it stays null while only the info
     * fragment is shown; every use checks for null first.
     */
    private DeliveryMenuFragmentCallbacks activityCallbacks;
    // output
    private ZMenuInfo deliveryMenuInfo;
    /**
     * An order passed in by the caller or returned by the loader; makeOrderFromAvailableOrder
     * replays its dishes into mOrder.
     */
    Order availableOrder = new Order();

    /**
     * local variables
     */
    private boolean isCurrencySuffix;
    private String currency = "";
    /**
     * Set from the age verification result; once non-null, age-restricted items are added without
     * asking again for the life of the activity.
     */
    private Date mBirthDate;
    /**
     * False when the caller supplied availableOrder, true otherwise; it is only forwarded to the
     * loader and exposed through isCheckForSavedCart.
     */
    protected boolean checkForSavedCart;
    private OrderSDK orderSDK;
    boolean destroyed = false;
    /**
     * Set when checkout returns killParent, so onDestroy does not cache a cart that has already
     * been ordered.
     */
    private boolean closedByCheckout = false;
    /**
     * Stays null when the response carries no subzones; a later response with an empty list keeps
     * the previous value.
     */
    private ArrayList<Location3> deliverySubzones;
    final String TAG = "DeliveryMenuActivity";
    boolean mIsDeliveringNow = true;
    private boolean mSearchCalled = false;
    boolean set = false;
    /**
     * The order sent onward: its dish list is rebuilt by remakeMOrderUsingBogoSelectedItemsArray,
     * taxes and charges are rebuilt on each load, and the first subtotal entry holds the running
     * bill.
     */
    Order mOrder = new Order();
    /**
     * Groups dishes for the cart screen; non-BOGO dishes are the same objects as in mOrder, so a
     * quantity change on one shows in both, while BOGO entries in mOrder are separate clones.
     */
    private ArrayList<CartCategory> cartCategories = new ArrayList<CartCategory>();
    /**
     * Kept exclusive with mDeliverySubzone: addressChanged, locationChanged and initializeData set
     * one and null the other.
     */
    UserAddress userSelectedAddress = new UserAddress();
    private Location3 mDeliverySubzone = new Location3();
    private ArrayList<ZMenu> mDeliveryMenus = new ArrayList<ZMenu>();
    private boolean showSuggestedItems = false;
    /**
     * Comma-joined ids of always-show items, newest first with a trailing comma; adding id 5 and
     * then id 9 gives "9,5,".
     */
    private String suggestedItemIds = "";
    SharedPreferences.Editor editor;
    public static final int REQUEST_CODE_VERIFY_AGE = 129;
    /**
     * One entry per unit of a BOGO item, each with quantity 1, sorted by unit cost and typed
     * alternately "dish" and "bogo_dish"; an odd size means one pair is still incomplete.
     */
    ArrayList<OrderItem> mBogoSelectedItems = new ArrayList<OrderItem>();
    /**
     * Filled in onCreate; showToastOnSuccessfullyAddingBogoItemsPair picks one of these words at
     * random.
     */
    private String[] bogoAddedAdjectives;
    private LoginListener mUserLoggedInCallBack;
    /**
     * Set by the login listener and consumed in onResume, which reloads the menu info once and
     * clears it.
     */
    boolean mUserLoggedInCallbackReceived = false;
    /**
     * Makes the first-dish analytics event fire at most once per activity instance.
     */
    private boolean mFirstItemAlreadyTracked = false;
    /**
     * Holds 0 until the cart build time event is sent, then 1, so the event fires once per
     * activity.
     */
    private int isCartBuildTimeSent = 0;

    /**
     * Data set on the basis of event id read in <code>setDataFromBundle()</code>
     * <code>mPreOrderEventId</code> - represents the event id. If value greater than 0 then this is a pre order
     * <code>mSelectedSlotId</code> - represents the time slot id also stored at delivery menu activity
     * <code>mSelectedSlotPosition</code> - represents the selected slot position in configuration array
     */
    private int mPreOrderEventId = 0;
    private int mSelectedSlotId = 0;
    private int mSelectedSlotPosition = -1;

    /**
     * This list consists of list of callbacks that wish to update if any time slot is changed. Added to a list because
     * we have two places that display time slot like <code>DeliveryInfoFragment</code> and <code>CartFragment</code>.
     */
    private CopyOnWriteArrayList<TimeSlotChangedCallback> timeSlotChangedCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_delivery_menu_layout);

        // The resource strings need the activity's resources, which a field initializer cannot
        // reach, so the array is built here.
        bogoAddedAdjectives = new String[]{getResources().getString(R.string.bogo_sweet),
                getResources().getString(R.string.bogo_super),
                getResources().getString(R.string.bogo_woohoo),
                getResources().getString(R.string.bogo_awesome),
                getResources().getString(R.string.bogo_congrats)};


        // mContext must be set before ZUtil.isUserLoggedIn and the network check use it.
        mContext = this;
        isPreAddress = false;
        mType = "";

        orderSDK = OrderSDK.getInstance();
        // Paired with removeLocationChangedCallback in onDestroy; locationChanged may fire at any
        // time after this line.
        orderSDK.addLocationChangedCallback(this);

        // The login listener is only needed when the user starts logged out; after login, onResume
        // reloads the menu with the user's data.
        if (!ZUtil.isUserLoggedIn(mContext))
            setUpUserLoggedInCallBack();

        // Registered so uploadFinished can pick up refreshed pre-order slots from the order
        // upload; removed again in onDestroy.
        UploadManager.addCallback(this);

        /* Status bar coloring */
        setStatusBarColor(R.color.color_black);
        // On Lollipop and later the layout becomes immersive and the status bar transparent,
        // replacing the black set just above.
        if (DeviceUtils.isLollipopOrLater()) {
            ViewUtils.applyImmersiveLayout(getWindow(), this);
            ViewUtils.setStatusBarColor2(this, R.color.color_transparent);
        }

        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        // These preferences carry the user's delivery alias, phone, phone_country_id,
        // is_phone_verified and jumbo_start_time between this screen and the analytics calls; the
        // editor is kept as a field and reused.
        prefs = getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Restored state is only trusted when it carries the "savedState" flag, which
        // onSaveInstanceState removes if writing failed; otherwise the original intent extras are
        // read again.
        if (savedInstanceState != null && savedInstanceState.containsKey("savedState"))
            mBundle = savedInstanceState;
        else
            mBundle = getIntent().getExtras();

        // Order matters: the bundle must be parsed before the load, because the load request is
        // built from the fields parsed here.
        setDataFromBundle(mBundle);
        loadDeliveryMenuInfoAsync(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setDataFromBundle(Bundle bundle) {
        // A null bundle leaves the defaults: resId 0, empty type, subzone id 0 and a fresh empty
        // address.
        if (bundle != null) {

            /* Get pre/in order */
            if (bundle.containsKey("is_pre_address"))
                isPreAddress = bundle.getBoolean("is_pre_address", false);

            if (bundle.containsKey("auth_key"))
                vendorAuthKey = bundle.getString("auth_key", "");

            if (bundle.containsKey("vendor_id"))
                vendorId = bundle.getInt("vendor_id");

            /* Get menu type */
            if (bundle.containsKey("type"))
                mType = bundle.getString("type", "");

            // A present express array forces mType to "express", overriding any "type" read above;
            // if the key holds null, expressItems becomes an empty list and mType is left as read.
            if (bundle.containsKey("expressItem")) {
                String[] expressItemArray = bundle.getStringArray("expressItem");
                expressItems = new ArrayList<String>();
                if (expressItemArray != null) {
                    for (int i = 0; i < expressItemArray.length; i++) {
                        expressItems.add(expressItemArray[i]);
                    }

                    mType = "express";
                }
            }

            /* Is it a reorder? */
            if (bundle.containsKey("isReordering"))
                isReordering = bundle.getBoolean("isReordering", false);

            if (bundle.containsKey(SHOW_MENU_DIRECTLY))
                mShowMenuDirectly = bundle.getBoolean(SHOW_MENU_DIRECTLY);

            /* Get res id */
            if (bundle.containsKey("res_id"))
                resId = bundle.getInt("res_id");

            /* Set when injected from the consumer flow */
            if (bundle.containsKey(INJECTED_FROM_CONSUMER))
                injectedFromConsumer = true;

            // Only the first present key among selectedAddress, addressId and deliverySubzoneId is
            // used, in that order of precedence.
            if (bundle.containsKey("selectedAddress")) {
                userSelectedAddress = (UserAddress) bundle.getSerializable("selectedAddress");
                // A real address (id above 0) is marked selected and the subzone id is zeroed,
                // since address and subzone are kept exclusive.
                if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                    userSelectedAddress.setIsSelected(true);
                    mDeliverySubzoneId = 0;
                }
            } else if (bundle.containsKey("addressId")) {
                // Only the id is known here; the address carries nothing else until the response
                // supplies one.
                userSelectedAddress = new UserAddress();
                userSelectedAddress.setId(bundle.getInt("addressId"));
                if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                    mDeliverySubzoneId = 0;
                }
            } else if (bundle.containsKey("deliverySubzoneId")) {
                // Choosing the subzone path drops the address entirely (null), not just its id.
                mDeliverySubzoneId = bundle.getInt("deliverySubzoneId");
                userSelectedAddress = null;
            }

            // Falls back to the SDK-wide subzone when neither a valid address nor a subzone
            // arrived; for example, addressId 0 and no subzone key gives
            // orderSDK.deliverySubzoneId.
            if ((userSelectedAddress == null || userSelectedAddress.getId() < 1) && mDeliverySubzoneId < 1)
                mDeliverySubzoneId = orderSDK.deliverySubzoneId;

            /* Get preferred mode */
            if (bundle.containsKey("preferred_mode"))
                mPreferredMode = bundle.getString("preferred_mode", "");

            // A caller-supplied order turns off the saved-cart check; without one the loader is
            // told to look for a saved cart.
            if (bundle.containsKey("availableOrder")) {
                checkForSavedCart = false;
                availableOrder = (Order)bundle.getSerializable("availableOrder");
            } else
                checkForSavedCart = true;

            /* Get the pre order event id */
            if (bundle.containsKey("event_id"))
                mPreOrderEventId = bundle.getInt("event_id");
        }
    }

    /*================ SET UP =================================================*/

    /**
     * if user is not logged in set up user logged in callback
     */
    private void setUpUserLoggedInCallBack() {
        // The listener only sets a flag; the reload is deferred to onResume so it runs when the
        // screen is in front. onDestroy removes the listener.
        mUserLoggedInCallBack = new LoginListener() {
            @Override
            public void userHasLoggedIn() {
                mUserLoggedInCallbackReceived = true;
            }
        };
        LoginManager.addLoginListener(mUserLoggedInCallBack);
    }

    /*================ SET MENU DATA =========================================*/

    private void loadDeliveryMenuInfoAsync(final boolean shouldNavigate) {
        // Offline, no request is made; a no-internet view offers a retry that calls this method
        // again with the same shouldNavigate.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            // Parameters are copied from the current fields at call time, so a retry after a mode
            // or address change sends the new values.
            Bundle bundle = new Bundle();
            bundle.putInt("resId", resId);
            bundle.putString("mPreferredMode", mPreferredMode);
            bundle.putBoolean("isPreAddress", isPreAddress);
            bundle.putSerializable("userSelectedAddress", userSelectedAddress);
            bundle.putInt("mDeliverySubzoneId", mDeliverySubzoneId);
            bundle.putBoolean("checkForSavedCart", checkForSavedCart);
            bundle.putSerializable("availableOrder", availableOrder);
            bundle.putInt("event_id", mPreOrderEventId);

            // The anonymous subclass supplies the UI hooks: the loader shows on start and the
            // error view hides, and the result goes to initializeData.
            new GetDeliveryMenuInfoAsync(this) {
                @Override
                protected void asyncStarted() {
                    findViewById(R.id.delivery_menu_loader).setVisibility(View.VISIBLE);
                    findViewById(R.id.no_content_view).setVisibility(View.GONE);
                }

                @Override
                protected void asyncFinished(ZMenuInfo deliveryMenuInfo, Order availableOrder) {
                    // The result can arrive after the activity is finished; returning early avoids
                    // touching views of a destroyed screen.
                    if (DeviceUtils.isActivityFinishedAndDestroyed(DeliveryMenuActivity.this))
                        return;

                    findViewById(R.id.delivery_menu_loader).setVisibility(View.GONE);
                    // shouldNavigate is false on the reload after login, so existing fragments are
                    // kept and only the data is replaced.
                    initializeData(deliveryMenuInfo, availableOrder, shouldNavigate);
                }
            }.startAsync(bundle);
        } else {
            NoContentView noContent = (NoContentView) findViewById(R.id.no_content_view);
            noContent.setVisibility(View.VISIBLE);
            noContent.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
            noContent.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    loadDeliveryMenuInfoAsync(shouldNavigate);
                }
            });
        }
    }

    /**
     * Returns true once the available order had dishes to replay, even if none matched a visible
     * menu item; otherwise it returns the value passed in.
     */
    private boolean makeOrderFromAvailableOrder(boolean alreadyKeptPromo)
    {
        boolean promoKept = alreadyKeptPromo;
        if (availableOrder != null) {
            // mOrder's dishes are cleared only when there is something to replay, so an empty
            // available order leaves the current cart alone.
            ArrayList<OrderItem> dishes = availableOrder.getDishes();
            if (dishes != null && dishes.size() > 0) {
                mOrder.getDishes().clear();
                ArrayList<OrderItem> dishesAlwaysVisible = new ArrayList<OrderItem>();
                if (mBogoSelectedItems == null)
                    mBogoSelectedItems = new ArrayList<OrderItem>();
                // Two passes: ordinary dishes go in first, and always-show dishes wait for a new
                // suggested category appended after all others.
                for (OrderItem dish : dishes) {
                    if (dish.isAlwaysShowOnCheckout())
                        dishesAlwaysVisible.add(dish);
                    else {
                        // Mode 2 adds the dish's quantity to the matching visible menu item; a
                        // dish whose item is missing or hidden is dropped. A dish with quantity 3
                        // on a menu item at 0 leaves the menu item at 3.
                        if (updateMenuItemQuantity(dish, 2)) {
                            // BOGO dishes are expanded into one quantity-1 clone per unit in the
                            // BOGO list; quantity 2 adds two entries.
                            if (dish.isBogoActive()) {
                                int dishQuantity = dish.getQuantity();
                                for (int i = 0; i < dishQuantity; i++) {
                                    OrderItem itemForBogoList = (OrderItem) dish.clone();
                                    itemForBogoList.setQuantity(1);
                                    addToBogoSelectedItemsArray(itemForBogoList, false);
                                }
                            }

                            mOrder.getDishes().add(dish);

                            // CART CATEGORIES
                            if (!isExistingInCartCategories(dish, 1, new OrderItem(), dish.getQuantity(), false)) {
                                addOrderItemInCartCategory(dish);
                            }
                        }
                    }
                }
                // BOGO costs are recomputed and mOrder rebuilt after each pass so the always-show
                // pass sees the ordinary dishes already folded in.
                updateOrderItemTotalPriceInCartCategories();
                remakeMOrderUsingBogoSelectedItemsArray();
                if (dishesAlwaysVisible.size() > 0 && cartCategories != null) {
                    showSuggestedItems = true;
                    CartCategory suggestedCategory = new CartCategory();
                    // The new category's id equals the count before adding, for example 3 when
                    // three exist; saveItemInOrder also treats the last category as the one for
                    // always-show items.
                    suggestedCategory.setCategoryId(cartCategories.size());
                    cartCategories.add(suggestedCategory);
                    for (OrderItem alwasyVisibleDish : dishesAlwaysVisible) {
                        if (updateMenuItemQuantity(alwasyVisibleDish, 2)) {
                            if (alwasyVisibleDish.isBogoActive()) {
                                int dishQuantity = alwasyVisibleDish.getQuantity();
                                for (int i = 0; i < dishQuantity; i++) {
                                    OrderItem itemForBogoList = (OrderItem) alwasyVisibleDish.clone();
                                    itemForBogoList.setQuantity(1);
                                    addToBogoSelectedItemsArray(itemForBogoList, false);
                                }

                            }
                            mOrder.getDishes().add(alwasyVisibleDish);

                            // CART CATEGORIES
                            if (!isExistingInCartCategories(alwasyVisibleDish, 1, new OrderItem(), alwasyVisibleDish.getQuantity(), false)) {
                                // Always-show dishes go straight into the last category, the
                                // suggested one just created.
                                cartCategories.get(cartCategories.size() - 1).getOrderItems().add(alwasyVisibleDish);
                            }
                        }
                    }
                }
                updateOrderItemTotalPriceInCartCategories();
                remakeMOrderUsingBogoSelectedItemsArray();
                // Totals and the summary are refreshed once both passes are done; showCart runs
                // only if a menu fragment is already attached.
                updateCart();

                if (activityCallbacks != null)
                    activityCallbacks.showCart();

                promoKept = true;
            }
        }

        return promoKept;
    }

    private void initializeData(final ZMenuInfo deliveryMenuInfo, final Order availableOrder, final boolean shouldNavigate) {

        boolean promoKept = false;

        // Any missing restaurant, a restaurant id of 0 or less, or an empty menu list counts as a
        // failed load; fields keep their old values and the error view offers a retry.
        if (deliveryMenuInfo == null ||
                deliveryMenuInfo.getRestaurant() == null ||
                deliveryMenuInfo.getRestaurant().getId() <= 0 ||
                deliveryMenuInfo.getMenus() == null ||
                deliveryMenuInfo.getMenus().isEmpty()) {

            NoContentView noContent = (NoContentView) findViewById(R.id.no_content_view);
            noContent.setVisibility(View.VISIBLE);
            noContent.setNoContentViewType(NoContentView.TYPE_ERROR);
            noContent.setOnRefreshClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    loadDeliveryMenuInfoAsync(shouldNavigate);
                }
            });
            return;
        }

        /* Set Data */
        this.deliveryMenuInfo = deliveryMenuInfo;
        this.availableOrder = availableOrder;

        // With both modes offered and no preference yet, nothing else is initialized; the dialog's
        // choice reloads, and the now non-blank mode skips this branch.
        if (this.deliveryMenuInfo.hasPickupMode() && this.deliveryMenuInfo.hasDeliveryMode()
                && (mPreferredMode == null || mPreferredMode.trim().length() < 1)) {
            chooseDeliveryMode(shouldNavigate);
        } else {
            /* Currency info on basis of preferred mode*/
            currency = this.deliveryMenuInfo.getCurrency();
            isCurrencySuffix = this.deliveryMenuInfo.isCurrencySuffix();

            /*Preferred Mode*/
            if (!TextUtils2.isNullOrBlank(deliveryMenuInfo.getPreferredMode())) {
                mPreferredMode = this.deliveryMenuInfo.getPreferredMode();
            } else {
                mPreferredMode = "delivery";
            }

            /* Get User Info */
            if (this.deliveryMenuInfo.getUser() != null) {
                if (this.deliveryMenuInfo.getUser().getDeliveryAlias() != null && this.deliveryMenuInfo.getUser().getDeliveryAlias().trim().length() > 0)
                    editor.putString("delivery_alias", this.deliveryMenuInfo.getUser().getDeliveryAlias());

                if (this.deliveryMenuInfo.getUser().get_phone() != null && this.deliveryMenuInfo.getUser().get_phone().trim().length() > 0) {
                    editor.putString("phone", this.deliveryMenuInfo.getUser().get_phone());
                    editor.putInt("phone_country_id", this.deliveryMenuInfo.getUser().getPhoneCountryId());
                }

                editor.putBoolean("is_phone_verified", this.deliveryMenuInfo.getUser().isPhoneVerified());
                editor.commit();
            }

            /* Get Restaurant Info */
            if (this.deliveryMenuInfo.getRestaurant() != null && this.deliveryMenuInfo.getRestaurant().getId() > 0) {
                // A restaurant not delivering now is marked through mIsDeliveringNow, and a local
                // broadcast carries a deep link with action DELIVERY_UNAVAILABLE and this
                // restaurant id.
                if (!this.deliveryMenuInfo.getRestaurant().isDeliveringNow()) // Delivery unavailable
                {
                    mIsDeliveringNow = false;
                    DeepLink deepLink = new DeepLink();
                    deepLink.setTab("delivery");
                    deepLink.setAction("DELIVERY_UNAVAILABLE");
                    deepLink.setResId(resId + "");
                    if (deepLink != null && deepLink.getTab() != null && deepLink.getTab().trim().length() > 0) {
                        Intent intent = new Intent("gcm-push-tab-notification");
                        intent.putExtra("tabNotification", deepLink);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }

            /* CityId Info */
            cityId = this.deliveryMenuInfo.getCityId();
            if (cityId < 1)
                cityId = orderSDK.city_id;

            if (cityId < 1)
                cityId = 1;

            /* Get Delivery Subzones */
            if (this.deliveryMenuInfo.getDeliverySubzones() != null && !this.deliveryMenuInfo.getDeliverySubzones().isEmpty()) {
                deliverySubzones = this.deliveryMenuInfo.getDeliverySubzones();
            }

            /* Get Delivery Menus */
            mDeliveryMenus = this.deliveryMenuInfo.getMenus();

            // Express carts are rebuilt: category 0 holds express items, a second category (also
            // id 0) is created the first time a non-express item is met, and non-express items are
            // saved afterwards so express ones come first.
            if (mType != null && mType.equals("express")) {
                cartCategories = new ArrayList<CartCategory>();
                CartCategory firstCategory = new CartCategory();
                firstCategory.setCategoryId(0);
                cartCategories.add(firstCategory);

                ArrayList<ZMenuItem> zMenuItemsOtherThanExpressItems = new ArrayList<ZMenuItem>();

                for (ZMenu zMenu : mDeliveryMenus) {
                    ArrayList<ZMenuCategory> zMenuCategories = zMenu.getCategories();
                    for (ZMenuCategory zMenuCategory : zMenuCategories) {
                        ArrayList<ZMenuItem> zMenuItems = zMenuCategory.getItems();
                        for (ZMenuItem zMenuItem : zMenuItems) {
                            if (expressItems.contains(String.valueOf(zMenuItem.getId()))) {
                                // skipToast true gives each express item quantity 1 and a single
                                // BOGO unit.
                                saveItemInOrder(zMenuItem, true);
                            } else {
                                if (cartCategories.size() == 1) {
                                    CartCategory cartCategory = new CartCategory();
                                    cartCategory.setCategoryId(0);
                                    cartCategories.add(cartCategory);
                                }
                                zMenuItemsOtherThanExpressItems.add(zMenuItem);
                            }
                        }
                    }
                }

                for (ZMenuItem zMenuItemOtherThanExpressItems : zMenuItemsOtherThanExpressItems) {
                    saveItemInOrder(zMenuItemOtherThanExpressItems, false);
                }
            } else {
                // Outside express mode the categories come straight from the response.
                cartCategories = this.deliveryMenuInfo.getCartCategories();
            }

            // PROMO KEPT CODE
            promoKept = makeOrderFromAvailableOrder(promoKept);

            // ALWAYS VISIBLE ON CHECKOUT LOGIC
            if (!(mType != null && mType.equals("express")) && (cartCategories != null && cartCategories.size() > 0)) {
                ArrayList<ZMenuItem> alwaysShowOnCheckoutItemsAdded = new ArrayList<ZMenuItem>();
                for (ZMenu zMenu : mDeliveryMenus) {
                    ArrayList<ZMenuCategory> zMenuCategories = zMenu.getCategories();
                    for (ZMenuCategory zMenuCategory : zMenuCategories) {
                        ArrayList<ZMenuItem> zMenuItems = zMenuCategory.getItems();
                        for (ZMenuItem zMenuItem : zMenuItems) {
                            if ((mOrder == null || !mOrder.containsMenuItem(zMenuItem)) && zMenuItem.isAlwaysShowOnCheckout()) {
                                // The same item can appear in several menus; this check keeps it
                                // from being added to the suggested category twice.
                                if (!zMenuItem.isPresentInThisMenu(alwaysShowOnCheckoutItemsAdded)) {
                                    alwaysShowOnCheckoutItemsAdded.add(zMenuItem);
                                    suggestedItemIds = zMenuItem.getId() + "," + suggestedItemIds;
                                }
                            }
                        }
                    }
                }

                if (alwaysShowOnCheckoutItemsAdded.size() > 0) {
                    showSuggestedItems = true;
                    CartCategory suggestedCategory = new CartCategory();
                    suggestedCategory.setCategoryId(cartCategories.size());
                    cartCategories.add(suggestedCategory);
                    for (ZMenuItem zMenuItem : alwaysShowOnCheckoutItemsAdded) {
                        // skipToast false means each suggested item takes the menu item's own
                        // current quantity.
                        saveItemInOrder(zMenuItem, false);
                    }

                    AnalyticsTracker.sendEvent(JEvent.builder().setEventName("O2AlwaysShowItemsVisibleOnCheckout")
                            .setFirstValue(suggestedItemIds).build());
                }
            }

            /* Get User's selected address */
            if (this.deliveryMenuInfo != null) {
                // If user has a saved Address.
                if (this.deliveryMenuInfo.getUserSelectedAddress() != null) {
                    userSelectedAddress = this.deliveryMenuInfo.getUserSelectedAddress();
                    if (userSelectedAddress != null && userSelectedAddress.getId() > 0) {
                        userSelectedAddress.setIsSelected(true);
                        mDeliverySubzone = null;
                    }
                } else {
                    // If user has only subzone selected.
                    if (this.deliveryMenuInfo.getUserDeliverySubzone() != null) {
                        mDeliverySubzone = this.deliveryMenuInfo.getUserDeliverySubzone();
                        userSelectedAddress = null;
                    }
                }
            }

            // Taxes and charges in mOrder are rebuilt on every successful load. The previous ones
            // are cleared first.
            mOrder.getTaxes().clear();
            // Each tax becomes an OrderItem carrying its id, name, value, type and percentage
            // flag; charges below are copied in the same way.
            for (ZMenuTax tax : this.deliveryMenuInfo.getTaxes()) {
                OrderItem orderItem = new OrderItem();
                orderItem.item_id = tax.getTaxId();
                orderItem.item_name = tax.getTaxName();
                orderItem.value = tax.getTaxValue();
                orderItem.type = tax.getTaxType();
                orderItem.is_percentage = tax.isPercentage();
                mOrder.getTaxes().add(orderItem);
            }

            mOrder.getCharges().clear();
            for (ZMenuCharge charge : this.deliveryMenuInfo.getCharges()) {
                OrderItem orderItem = new OrderItem();
                orderItem.item_id = charge.getId();
                orderItem.item_name = charge.getName();
                orderItem.value = charge.getValue();
                orderItem.type = charge.getType();
                orderItem.is_percentage = charge.isPercentage();
                mOrder.getCharges().add(orderItem);
            }

            /* Navigate to Delivery Info or Delivery Menu Fragment */
            if (shouldNavigate)
                navigateToFragment(promoKept);
        }
    }

    private void navigateToFragment(boolean promoKept) {
        // Pre-address, express and reorder flows open the menu fragment at once; all other flows
        // start on the info fragment.
        if (isPreAddress || (mType != null && mType.equals("express")) || isReordering) {
            // With showMenuDirectly the menu is opened through proceedToRestaurantMenu, which adds
            // its own hidden cart, and the return skips the cart block below.
            if (mShowMenuDirectly) {
                proceedToRestaurantMenu(mBundle);
                return;
            }
            try {
                DeliveryMenuFragment imf = new DeliveryMenuFragment();
                // The menu fragment becomes the target of all list refresh calls made while items
                // change.
                activityCallbacks = imf;
                imf.setArguments(mBundle);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.delivery_menu_fragment_container, imf, DMF_TAG)
                        .commitAllowingStateLoss();
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
        } else {
            try {
                // The info fragment is not assigned to activityCallbacks, so item changes refresh
                // no menu list until the menu fragment is opened.
                DeliveryInfoFragment imf = new DeliveryInfoFragment();
                imf.setArguments(mBundle);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.delivery_menu_fragment_container, imf, IMF_TAG)
                        .commitAllowingStateLoss();
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
            // Here the info fragment is added first, then the menu on top with a back stack entry,
            // so back returns to the info screen.
            if (mShowMenuDirectly) {
                proceedToRestaurantMenu(mBundle);
                return;
            }
        }

        // The cart is added hidden unless a reorder kept its promo items or the flow is express;
        // for example isReordering true with promoKept true shows it at once.
        if (!mShowMenuDirectly)
            try {
                CartFragment cartFragment = new CartFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.delivery_menu_fragment_container, cartFragment, CART_FRAGMENT_TAG);
                if (!(promoKept&&isReordering) && !(mType != null && mType.equals("express")))
                    transaction.hide(cartFragment);
                transaction.commitAllowingStateLoss();
            } catch (Throwable e) {
                CrashReporter.logException(e);
            }
    }

    /*================ ADD TO / REMOVE FROM ORDER =============================*/

    /**
     * Save the item in the order
     *
     * @param item      ZMenuItem to be added in cart
     * @param skipToast boolean
     */
    @Override
    public boolean saveItemInOrder(ZMenuItem item, boolean skipToast) {
        // Returns false when age verification was started instead; the item is then added later
        // from onActivityResult.
        boolean isSaved = false;
        // All four conditions must hold to ask for age: tag id 17 on the item, no birth date yet,
        // age limit data present, and a limit above 0.
        if (isItemAgeRestricted(item) && (mBirthDate == null) && (deliveryMenuInfo.getAgeLimitData() != null) && deliveryMenuInfo.getAgeLimitData().getAgeLimit() > 0) {
            verifyAge(item);
        } else {
            // Building the OrderItem also clears the selection flags of the chosen variants on the
            // menu item.
            OrderItem orderItem = createOrderItemFromZMenuItem(item, skipToast);
            // An identical dish (same id and same variant ids) only gets its quantity raised, by 1
            // when skipToast else by the menu item's quantity, and no new entry is made.
            boolean isItemExisting = isExisting(orderItem, 1, new OrderItem(), item.getQuantity(), skipToast);
            if (!isItemExisting) {
                // if skipToast, the new order item gets quantity 1, else the menu item's quantity
                if (skipToast) {
                    orderItem.setQuantity(1);
                } else {
                    orderItem.setQuantity(item.getQuantity());
                }
                // A new dish is added to mOrder and to exactly one cart category.
                mOrder.getDishes().add(orderItem);
                // Express mode assumes the two categories built in initializeData: index 0 for
                // express ids and index 1 for the rest.
                if (mType != null && mType.equals("express")) {
                    if (expressItems != null) {
                        if (expressItems.contains(String.valueOf(item.getId())))
                            cartCategories.get(0).getOrderItems().add(orderItem);
                        else
                            cartCategories.get(1).getOrderItems().add(orderItem);
                    }
                } else {
                    // Always-show items go into the last category, which is the suggested one
                    // built during load.
                    if (orderItem.isAlwaysShowOnCheckout() && cartCategories.size() > 0)
                        cartCategories.get(cartCategories.size() - 1).getOrderItems().add(orderItem);
                    else {
                        // Otherwise the first category whose id equals the cart category id of the
                        // item's parent menu receives it; with no match the dish is in mOrder but
                        // in no category.
                        for (int youIndex = 0; youIndex < cartCategories.size(); youIndex++) {
                            boolean addedInThis = false;
                            for (ZMenu zMenu : deliveryMenuInfo.getMenus()) {
                                if (zMenu.getId() == item.getParentMenuId() && cartCategories.get(youIndex).getCategoryId() == zMenu.getCartCategoryId()) {
                                    addedInThis = true;
                                    cartCategories.get(youIndex).getOrderItems().add(orderItem);
                                    break;
                                }
                            }
                            if (addedInThis)
                                break;
                        }
                    }
                }
                // for isExisting true
            } else {
                // For BOGO items the category entry is not the object in mOrder, so the merged
                // quantity must also be raised there.
                if (item.isBogoActive()) {
                    isExistingInCartCategories(orderItem, 1, new OrderItem(), item.getQuantity(), skipToast);
                }
            }

            // BOGO CODE STARTS
            if (item.isBogoActive()) {
                if (!skipToast) {
                    for (int i = 0; i < orderItem.getQuantity(); i++) {
                        OrderItem itemForBogoList = (OrderItem) orderItem.clone();
                        itemForBogoList.setQuantity(1);
                        addToBogoSelectedItemsArray(itemForBogoList, true);
                        updateOrderItemTotalPriceInCartCategories();
                        remakeMOrderUsingBogoSelectedItemsArray();
                    }
                } else {
                    OrderItem itemForBogoList = (OrderItem) orderItem.clone();
                    itemForBogoList.setQuantity(1);
                    addToBogoSelectedItemsArray(itemForBogoList, true);
                    updateOrderItemTotalPriceInCartCategories();
                    remakeMOrderUsingBogoSelectedItemsArray();
                }
                // An odd unit count means one item still waits for its free partner, so the banner
                // appears under this item; an even count clears all banners.
                if (mBogoSelectedItems != null && mBogoSelectedItems.size() % 2 == 1)
                    showBogoBannerUnderOrderItem(item);
                else
                    hideBogoBannerUnderOrderItems();
            } else {
                // Non-BOGO saves still rebuild mOrder so its dish order matches the arrangement
                // rules.
                remakeMOrderUsingBogoSelectedItemsArray();
            }
            // BOGO CODE ENDS

            sortCartItems();
            isSaved = true;
            // A new entry needs a full cart rebuild; a merge only changed a quantity, which
            // updateCart reports.
            if (!isItemExisting) {
                refreshCartLayout();
            }
            if (activityCallbacks != null) {
                activityCallbacks.refreshSearchAdapter();
                // A non-zero result from isCartSummaryVisible leads to showCart; zero leads to
                // updateCart.
                if (activityCallbacks.isCartSummaryVisible() != 0)
                    activityCallbacks.showCart();
                else
                    updateCart();
            }

            logCleverTapEventAddedToCart(item, "OrderMenu");
        }

        return isSaved;
    }

    /**
     * Copies a menu item into an OrderItem: quantity is 1 when skipToast, else the item's
     * quantity, and total cost is quantity times unit price, so 2 at 150.0 gives 300.0.
     */
    public static OrderItem createOrderItemFromZMenuItem(ZMenuItem item, boolean skipToast) {
        OrderItem orderItem = new OrderItem();
        orderItem.item_id = item.getId();
        orderItem.item_name = item.getName();
        if (!skipToast)
            orderItem.quantity = item.getQuantity();
        else
            orderItem.quantity = 1;
        orderItem.unit_cost = item.getTotalPrice();
        orderItem.total_cost = (orderItem.quantity) * (orderItem.unit_cost);
        orderItem.type = "dish";
        orderItem.tax_id = item.taxId;
        orderItem.is_mrp_item = item.isMrpItem();
        orderItem.is_tax_inclusive = item.isTaxInclusive();
        orderItem.tagIds = item.tagIds;
        orderItem.contents = item.getContents();
        orderItem.serves = item.getServes();
        orderItem.alwaysShowOnCheckout = item.isAlwaysShowOnCheckout();
        orderItem.itemTagImageUrl = item.getItemTagImageUrl();
        orderItem.setIsBogoActive(item.isBogoActive());

        // Set Order Group
        if (item.getGroups() != null && !item.getGroups().isEmpty())
            for (ZMenuGroup group : item.getGroups()) {
                OrderGroup orderGroup = new OrderGroup();
                orderGroup.id = group.getId();
                orderGroup.name = group.getName();
                orderGroup.label = group.getLabel();
                orderGroup.setItems(new ArrayList<OrderItem>());
                for (ZMenuItem dish : group.getItems()) {
                    if (dish.getIsSelected()) {
                        OrderItem orderGroupItem = new OrderItem();
                        orderGroupItem.item_id = dish.getId();
                        orderGroupItem.item_name = dish.getName();
                        orderGroupItem.tax_id = dish.getTaxId();
                        orderGroupItem.itemTagImageUrl = dish.getItemTagImageUrl();
                        orderGroup.getItems().add(orderGroupItem);

                        // Add Sub Orders
                        if (dish.getGroups() != null && !dish.getGroups().isEmpty())
                            for (ZMenuGroup subGroup : dish.getGroups()) {
                                OrderGroup orderSubGroup = new OrderGroup();
                                orderSubGroup.id = subGroup.getId();
                                orderSubGroup.name = subGroup.getName();
                                orderSubGroup.label = subGroup.getLabel();
                                orderSubGroup.setItems(new ArrayList<OrderItem>());
                                for (ZMenuItem subDish : subGroup.getItems()) {
                                    if (subDish.getIsSelected()) {
                                        OrderItem orderSubGroupItem = new OrderItem();
                                        orderSubGroupItem.item_id = subDish.getId();
                                        orderSubGroupItem.item_name = subDish.getName();
                                        orderSubGroupItem.tax_id = subDish.getTaxId();
                                        orderSubGroupItem.itemTagImageUrl = subDish.getItemTagImageUrl();
                                        orderSubGroup.getItems().add(orderSubGroupItem);

                                        if (subDish.getGroups() != null && !subDish.getGroups().isEmpty()) {
                                            for (ZMenuGroup subSubGroup : subDish.getGroups()) {
                                                OrderGroup orderSubSubGroup = new OrderGroup();
                                                orderSubSubGroup.id = subSubGroup.getId();
                                                orderSubSubGroup.name = subSubGroup.getName();
                                                orderSubSubGroup.label = subSubGroup.getLabel();
                                                orderSubSubGroup.setItems(new ArrayList<OrderItem>());
                                                for (ZMenuItem subSubDish : subSubGroup.getItems()) {
                                                    if (subSubDish.getIsSelected()) {
                                                        OrderItem orderSubSubGroupItem = new OrderItem();
                                                        orderSubSubGroupItem.item_id = subSubDish.getId();
                                                        orderSubSubGroupItem.item_name = subSubDish.getName();
                                                        orderSubSubGroupItem.tax_id = subSubDish.getTaxId();
                                                        orderSubSubGroupItem.itemTagImageUrl = subSubDish.getItemTagImageUrl();
                                                        orderSubSubGroup.getItems().add(orderSubSubGroupItem);
                                                        subSubDish.setIsSelected(false);
                                                    }
                                                }
                                                // A deeper group is added before its parent group,
                                                // and groups with no selected variant are dropped.
                                                if (orderSubSubGroup.getItems().size() > 0)
                                                    orderItem.getGroups().add(orderSubSubGroup);
                                            }
                                        }
                                        subDish.setIsSelected(false);
                                    }
                                }
                                if (orderSubGroup.getItems().size() > 0)
                                    orderItem.getGroups().add(orderSubGroup);
                            }

                        // reset selection
                        dish.setIsSelected(false);
                    }
                }
                if (orderGroup.getItems().size() > 0)
                    orderItem.getGroups().add(orderGroup);
            }

        if (orderItem.getGroups() != null && !orderItem.getGroups().isEmpty()) {
            // Groups were appended deepest first, so reversing puts each parent before its sub
            // groups; two top-level groups G1 and G2 end up ordered G2, G1.
            Collections.reverse(orderItem.getGroups());

            // Builds one line per group as "Label : a, b", joined by newlines; Size with Large and
            // Toppings with Olives and Corn give "Size : Large\nToppings : Olives, Corn" before
            // the reversal changes the order.
            String itemDescService = "";
            String itemDesc = "";
            String itemDescComponent = "";
            String itemDescItem = "";
            for (OrderGroup parent : orderItem.getGroups()) {
                if (parent.getItems() != null && !parent.getItems().isEmpty()) {
                    itemDescComponent = parent.getLabel() + " : ";
                    itemDescItem = "";
                    for (OrderItem child : parent.getItems()) {
                        if (child.getItem_name() != null && child.getItem_name().trim().length() > 0) {
                            if (itemDescItem.trim().length() > 0)
                                itemDescItem += ", " + child.getItem_name();
                            else
                                itemDescItem += child.getItem_name();
                        }
                    }
                } else {
                    itemDescComponent = "";
                    itemDescItem = "";
                }

                itemDesc = itemDescComponent + itemDescItem;
                if (itemDescService.trim().length() > 0) {
                    try {
                        itemDescService += "\n" + itemDesc;
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                        itemDescService += ", " + itemDesc;
                    }
                } else {
                    itemDescService = itemDesc;
                }
            }

            orderItem.setChoice_text(itemDescService);
        }

        return orderItem;
    }

    /**
     * Finds the first dish in mOrder with the same id and the same set of variant ids. Mode 1 adds
     * qty; mode 0 subtracts it, and when the result would be 0 or less it sets 0 and copies the id
     * into itemFound for the caller.
     */
    private boolean isExisting(OrderItem orderItem, int addOrRemove, OrderItem itemFound, int qty, boolean skipToast) {
        // skipToast forces a step of 1 whatever qty was passed.
        if (skipToast)
            qty = 1;

        boolean isExisting = false;
        for (OrderItem item : mOrder.getDishes()) {
            if (item.getItem_id() == orderItem.getItem_id()) {
                ArrayList<OrderGroup> groupsOfNewEntry = orderItem.getGroups();
                ArrayList<OrderGroup> groupsOfExistingEntry = item.getGroups();
                ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
                ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
                for (OrderGroup group : groupsOfNewEntry) {
                    itemsOfNewEntry.addAll(group.getItems());
                }
                for (OrderGroup group : groupsOfExistingEntry) {
                    itemsOfExistingEntry.addAll(group.getItems());
                }
                // Variants are compared as one flat list across all groups, so the groups
                // themselves are not compared.
                if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                    if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                        if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                            if (addOrRemove == 1)
                                item.setQuantity(item.getQuantity() + qty);
                            else if (addOrRemove == 0) {
                                // Quantity 3 minus 1 gives 2; quantity 1 minus 1 goes to 0 and
                                // itemFound.item_id is set so the caller removes the dish.
                                if (item.getQuantity() > 1 && item.getQuantity() - qty > 0)
                                    item.setQuantity(item.getQuantity() - qty);
                                else {
                                    item.setQuantity(0);
                                    itemFound.item_id = item.item_id;
                                }
                            }
                            isExisting = true;
                            break;
                        }
                    } else {
                        // Two entries without variants match on the item id alone.
                        if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                            if (addOrRemove == 1)
                                item.setQuantity(item.getQuantity() + qty);
                            else if (addOrRemove == 0) {
                                if (item.getQuantity() > 1 && item.getQuantity() - qty > 0)
                                    item.setQuantity(item.getQuantity() - qty);
                                else {
                                    item.setQuantity(0);
                                    itemFound.item_id = item.item_id;
                                }
                            }
                            isExisting = true;
                            break;
                        }
                    }
                }
            }
        }
        return isExisting;
    }

    /**
     * Compares variant ids as sorted arrays, so order does not matter but counts do: [3,1] equals
     * [1,3], while [1,1] differs from [1,3].
     */
    private boolean areVariantsSame(ArrayList<OrderItem> itemsOfNewEntry, ArrayList<OrderItem> itemsOfExistingEntry) {
        Integer newEntryIds[] = new Integer[itemsOfNewEntry.size()];
        Integer existingEntryIds[] = new Integer[itemsOfExistingEntry.size()];
        for (int i = 0; i < newEntryIds.length; i++) {
            newEntryIds[i] = itemsOfNewEntry.get(i).getItem_id();
        }
        for (int i = 0; i < existingEntryIds.length; i++) {
            existingEntryIds[i] = itemsOfExistingEntry.get(i).getItem_id();
        }
        // Sort and compare
        Arrays.sort(newEntryIds);
        Arrays.sort(existingEntryIds);
        // Integer arrays are compared element by element with equals, not by reference.
        boolean variantsSame = Arrays.equals(newEntryIds, existingEntryIds);
        return variantsSame;
    }

    /*================ Age Verification =======================================*/

    private boolean isItemAgeRestricted(ZMenuItem item) {
        // Tag ids are a comma list matched exactly, so " 17" with a space does not count as
        // restricted.
        if (item.getTagIds() != null && item.getTagIds().trim().length() > 0) {
            String[] tagStrings = item.getTagIds().split(",");
            if (tagStrings == null)
                return false;

            for (String tagString : tagStrings) {
                if (tagString.equals("17")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The verification screen returns the item with the result; onActivityResult then saves it
     * with skipToast true.
     */
    private void verifyAge(ZMenuItem item) {
        Intent intent = new Intent(mContext, ZFragmentContainerActivity.class);
        intent.putExtra("AgeVerificationFragment", true);
        intent.putExtra("item", item);
        intent.putExtra("ageLimitData", deliveryMenuInfo.getAgeLimitData());
        startActivityForResult(intent, REQUEST_CODE_VERIFY_AGE);
    }

    /*================ UPDATE UI LAYOUTS & REFRESH MENUS ======================*/

    @Override
    public boolean updateMenuItemQuantity(OrderItem orderitemWithUpdatedQuantity, int mode) {
        boolean isItemFoundAndQuantityUpdated = false;
        // update MENU adapters, do click only if corresponding ZMenuItem is visible
        for (ZMenu zMenu : mDeliveryMenus) {
            for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                    if (zMenuItem.getId() == orderitemWithUpdatedQuantity.getItem_id())
                        if (zMenuItem.getIsVisible()) { // ZMenuItem is there, Visible (searched or not) and can add to Order
                            if (mode == 0) // Remove
                            {
                                logCleverTapEventRemovedFromCart(zMenuItem, "ViewCart");
                                zMenuItem.setQuantity(zMenuItem.getQuantity() - 1 >= 0 ? zMenuItem.getQuantity() - 1 : 0);
                            } else if (mode == 1) // Add
                            {
                                logCleverTapEventAddedToCart(zMenuItem, "ViewCart");
                                zMenuItem.setQuantity(zMenuItem.getQuantity() >= 0 ? zMenuItem.getQuantity() + 1 : 1);
                            } else if (mode == 2) {
                                // Add quantity to existing
                                zMenuItem.setQuantity(zMenuItem.getQuantity() >= 0 ? zMenuItem.getQuantity() + orderitemWithUpdatedQuantity.getQuantity() : orderitemWithUpdatedQuantity.getQuantity());
                            }
                            if (activityCallbacks != null) {
                                // The menu list is refreshed once for each matching item, not once
                                // per call.
                                activityCallbacks.refreshList(mDeliveryMenus.indexOf(zMenu));
                                activityCallbacks.refreshSearchAdapter();
                            }
                            isItemFoundAndQuantityUpdated = true;
                        }
                }
            }
        }
        return isItemFoundAndQuantityUpdated;
    }

    @Override
    public void setQuantityOfSameItems(ZMenuItem item) {
        if (mDeliveryMenus != null)
            for (ZMenu zMenu : mDeliveryMenus) {
                for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                    for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                        if (zMenuItem.getId() == item.getId()) {
                            zMenuItem.setQuantity(item.getQuantity());
                            // After initializeData, mDeliveryMenus and deliveryMenuInfo.getMenus()
                            // are the same list, so this index matches the adapter position.
                            if (activityCallbacks != null) activityCallbacks.refreshList(deliveryMenuInfo.getMenus().indexOf(zMenu));
                        }
                    }
                }
            }
    }


    /**
     * Finds the menu item for the dish, then the first category whose id matches its parent menu's
     * cart category id; the return stops at the first placement, and no match leaves the dish in
     * no category.
     */
    private void addOrderItemInCartCategory(OrderItem dish) {
        for (ZMenu zMenu : mDeliveryMenus) {
            for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                    if (zMenuItem.getId() == dish.getItem_id()) {
                        for (int youIndex = 0; youIndex < cartCategories.size(); youIndex++) {
                            for (ZMenu menuToTrack : deliveryMenuInfo.getMenus()) {
                                if (menuToTrack.getId() == zMenuItem.getParentMenuId() && cartCategories.get(youIndex).getCategoryId() == menuToTrack.getCartCategoryId()) {
                                    cartCategories.get(youIndex).getOrderItems().add(dish);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void decreaseSavedItemQuantity(ZMenuItem item) {
        OrderItem itemAlreadySaved = new OrderItem();
        OrderItem itemToCompare = new OrderItem();
        // Counts distinct customisations of this item in the order, stopping at 2, since a minus
        // tap on the menu cannot tell which one to decrease.
        int counterOfItemRepeatingInOrder = 0;
        for (OrderItem orderItem : mOrder.getDishes()) {
            if (orderItem.getItem_id() == item.getId()) {
                // A match counts when it is the first or differs from the previously matched
                // entry; two entries with identical variants give 1, different variants give 2.
                if (counterOfItemRepeatingInOrder == 0 || !areTwoOrderItemsSame(orderItem, itemToCompare))
                    counterOfItemRepeatingInOrder++;
                if (counterOfItemRepeatingInOrder > 1)
                    break;
                itemToCompare = orderItem;
            }
        }

        // more than one customisation of this item in the order
        if (counterOfItemRepeatingInOrder > 1) {
            // With several customisations the user is sent to the cart to choose which one to
            // remove.
            visitCartToRemoveCustomisedItemDialog();
        }

        // no repeat
        else if (counterOfItemRepeatingInOrder == 1) {
            for (OrderItem orderItem : mOrder.getDishes()) {
                if (orderItem.getItem_id() == item.getId()) {
                    itemAlreadySaved = orderItem;
                    break;
                }
            }

            logCleverTapEventRemovedFromCart(item, "OrderMenu");

            // The menu item drops by one with a floor of 0; quantity 0 stays 0.
            item.setQuantity(item.getQuantity() - 1 >= 0 ? item.getQuantity() - 1 : 0);

            // Change quantity of all same items
            setQuantityOfSameItems(item);

            /* Refresh the menu list */
            if (activityCallbacks != null) activityCallbacks.refreshList();

            // The order entry also drops by one with a floor of 0, so 1 becomes 0.
            itemAlreadySaved.setQuantity(itemAlreadySaved.getQuantity() - 1 > 0 ? itemAlreadySaved.getQuantity() - 1 : 0);

            // At 0 the dish leaves the order unless it is always shown at checkout, where it stays
            // at 0 so its suggested row remains.
            if (itemAlreadySaved.getQuantity() < 1 && !itemAlreadySaved.isAlwaysShowOnCheckout()) {
                mOrder.getDishes().remove(itemAlreadySaved);
            }
            boolean didTampered = false;

            // For BOGO items the category entry is decreased separately; if it hit 0 its id comes
            // back in orderItemFound and it is removed from every category.
            if (itemAlreadySaved.isBogoActive()) {
                OrderItem orderItemFound =  new OrderItem();
                isExistingInCartCategories(itemAlreadySaved, 0, orderItemFound, item.getQuantity(), false);

                if(orderItemFound!=null && cartCategories!=null)
                {
                    for(CartCategory cartCategory : cartCategories)
                    {
                        if(cartCategory.getOrderItems()!=null)
                            if(cartCategory.containsOrderItem(orderItemFound))
                                cartCategory.removeOrderItem(orderItemFound.getItem_id());
                    }
                }

                // One unit with this id is dropped from the BOGO list; the loop stops right after
                // the removal.
                for(OrderItem orderItem : mBogoSelectedItems)
                {
                    if(orderItem.getItem_id()==itemAlreadySaved.getItem_id()) {
                        mBogoSelectedItems.remove(orderItem);
                        didTampered =true;
                        break;
                    }
                }

                // Only after a removal are the pairing, the category costs and mOrder recomputed.
                if(didTampered) {
                    sortBogoSelectedItemsArray();
                    assignBogoDishesOutOfSelectedBogoItems();
                    updateOrderItemTotalPriceInCartCategories();
                    remakeMOrderUsingBogoSelectedItemsArray();
                }

            }

            // This clears banners only when the unit count is even.
            hideBogoBannerUnderOrderItems();
            sortCartItems();
            // A full cart rebuild runs only when the entry reached 0 and is not always shown;
            // otherwise updateCart's notify is enough.
            if (!(itemAlreadySaved.getQuantity() < 1) || itemAlreadySaved.isAlwaysShowOnCheckout()) {
            } else {
                refreshCartLayout();
            }

            // An empty order hides the cart; otherwise totals and the summary are refreshed.
            if (mOrder.getDishes().isEmpty()) {
                if (activityCallbacks != null) activityCallbacks.hideCart();
            } else {
                updateCart();
            }
        }
    }

    @Override
    public void removeItemFromOrder(ZMenuItem item, boolean skipToast) {
        boolean isOrderItemExist = false;
        OrderItem checkOrderItem = createOrderItemFromZMenuItem(item, skipToast);
        OrderItem orderItemFound = new OrderItem();
        // The step is always 1 here, whatever the item's quantity.
        isOrderItemExist = isExisting(checkOrderItem, 0, orderItemFound, 1, skipToast);
        // The dish is deleted only when isExisting drove it to 0 and reported its id; always-show
        // dishes are kept at 0.
        if (isOrderItemExist && orderItemFound != null && orderItemFound.getItem_id() > 0) {
            // the last dish with this id is the one removed
            OrderItem orderItemToBeRemoved = new OrderItem();
            for (OrderItem orderItem : mOrder.getDishes()) {
                if (orderItem.getItem_id() == orderItemFound.getItem_id()) {
                    orderItemToBeRemoved = orderItem;
                }
            }
            if (!orderItemToBeRemoved.isAlwaysShowOnCheckout())
                mOrder.getDishes().remove(orderItemToBeRemoved);
        }

        // BOGO CODE
        if(checkOrderItem.isBogoActive())
        {
            boolean didTampered = false;
            OrderItem bogoItemFound =  new OrderItem();
            isExistingInCartCategories(checkOrderItem, 0, bogoItemFound, item.getQuantity(), skipToast);

            if(bogoItemFound!=null && cartCategories!=null)
            {
                for(CartCategory cartCategory : cartCategories)
                {
                    if(cartCategory.getOrderItems()!=null)
                        if(cartCategory.containsOrderItem(bogoItemFound))
                            cartCategory.removeOrderItem(bogoItemFound.getItem_id());
                }
            }

            int counterForRemoveFromBogoList = 0;
            for(OrderItem orderItem : mBogoSelectedItems)
            {
                if(orderItem.getItem_id()==checkOrderItem.getItem_id()) {
                    // Removal is by index, and the loop breaks immediately so the list is not
                    // iterated after it changed.
                    mBogoSelectedItems.remove(counterForRemoveFromBogoList);
                    didTampered =true;
                    break;
                }
                counterForRemoveFromBogoList++;
            }

            if(didTampered) {
                sortBogoSelectedItemsArray();
                assignBogoDishesOutOfSelectedBogoItems();
                updateOrderItemTotalPriceInCartCategories();
                remakeMOrderUsingBogoSelectedItemsArray();
            }
        }
        // -- BOGO

        //BOGO CODE
        if(mBogoSelectedItems!=null && mBogoSelectedItems.size()%2==0)
            hideBogoBannerUnderOrderItems();
        // -- BOGO DONE

        sortCartItems();

        // The full cart rebuild runs only when a dish was actually deleted.
        if (isOrderItemExist && orderItemFound != null && orderItemFound.getItem_id() > 0) {
            refreshCartLayout();
        }


        if (mOrder.getDishes().isEmpty()) {
            if (activityCallbacks != null) activityCallbacks.hideCart();
        } else {
            updateCart();
        }
    }

    @Override
    public void showCart() {
    }

    @Override
    public void hideCart() {
        // The menu fragment's own summary is hidden first, then the cart fragment is hidden and
        // the menu shown.
        DeliveryMenuFragment deliveryMenuFragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
        if (deliveryMenuFragment != null && deliveryMenuFragment.isAdded())
            deliveryMenuFragment.hideCart();

        hideCartFragment();
    }

    private void visitCartToRemoveCustomisedItemDialog() {
        try {
            // Dialogs are skipped once the activity is finishing, since showing one then would
            // fail.
            if (!DeviceUtils.isActivityFinishedAndDestroyed(this))
                new ZCustomDialog.Builder(this)
                        .setMessageRes(R.string.remove_customizations_message)
                        .setPositiveButtonText(R.string.view_cart)
                        .setNegativeButtonText(R.string.dialog_cancel)
                        .setButtonListener(new ZCustomDialog.ButtonListener() {
                            @Override
                            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                showCartFragment();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show().setCancelable(true);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    private void chooseDeliveryMode(final boolean shouldNavigate) {
        try {

            // The dialog cannot be cancelled, so the user must pick a mode. The choice is stored
            // and the menu reloaded with the same shouldNavigate; the now non-blank mode keeps
            // initializeData from asking again.
            if (!DeviceUtils.isActivityFinishedAndDestroyed(this))
                new ZCustomDialog.Builder(this)
                        .setMessageRes(R.string.choose_delivery_mode)
                        .setPositiveButtonText(R.string.pickup)
                        .setNegativeButtonText(R.string.delivery)
                        .setButtonListener(new ZCustomDialog.ButtonListener() {
                            @Override
                            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                                mPreferredMode = "pickup";
                                loadDeliveryMenuInfoAsync(shouldNavigate);
                            }

                            @Override
                            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                                mPreferredMode = "delivery";
                                loadDeliveryMenuInfoAsync(shouldNavigate);
                            }
                        })
                        .show().setCancelable(false);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }


    }

    /*================ USER INTERACTIONS & LISTENERS =========================*/

    public void proceedToRestaurantMenu(Bundle bundle) {
        try
        {
            // Logs the menu view before the fragment is added, using the current menu info.
            logCleverTapEventViewMenu();

            DeliveryMenuFragment imf = new DeliveryMenuFragment();
            activityCallbacks = imf;
            imf.setArguments(bundle);
            // The menu goes on the back stack, so back returns to whatever was shown before. A
            // plain commit throws if state was already saved, which the catch below logs.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.delivery_menu_fragment_container, imf, DMF_TAG)
                    .addToBackStack(null)
                    .commit();

            // This start time is later read by sendToJumboForCartBuildingTime to report the
            // seconds until the cart was opened.
            editor.putLong("jumbo_start_time",System.currentTimeMillis());
            editor.commit();

            CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
            // A cart fragment is added hidden only if none is attached yet, so opening the menu
            // again does not create a second cart.
            if(cartFragment==null || !cartFragment.isAdded()) {
                cartFragment = new CartFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.delivery_menu_fragment_container, cartFragment, CART_FRAGMENT_TAG);
                transaction.hide(cartFragment);
                transaction.commit();
            }
        }catch(Throwable e)
        {
            CrashReporter.logException(e);
        }
    }

    public void actionBarSelected(View view) {
    }

    /*================ ACTIVITY RESULTS =======================================*/

    private void displayCartError(String error) {
        try {
            if (!DeviceUtils.isActivityFinishedAndDestroyed(this)) {
                // Each call builds a new dialog with a themed context; display is skipped if the
                // activity is finishing.
                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.ZomatoActionBarTheme));
                dialog.setMessage(error);
                dialog.setPositiveButton(getResources().getString(R.string.ok), null);
                dialog.show();
            }
        } catch (Resources.NotFoundException ex) {
            CrashReporter.logException(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PLACE_ORDER) {
            if (resultCode == RESULT_OK) {

                // Checkout asked to close the ordering flow: closedByCheckout stops onDestroy from
                // caching the cart, and the caller learns whether it was a pre-order.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("killParent")
                        && data.getExtras().getBoolean("killParent", false)) {
                    closedByCheckout = true;
                    Intent intentBack = new Intent();
                    intentBack.putExtra("killParent", true);
                    intentBack.putExtra("is_pre_order", mPreOrderEventId > 0);
                    setResult(RESULT_OK, intentBack);
                    finish();
                }

            } else if (resultCode == 3 || resultCode == -99) {
                // Only a non-empty message opens the dialog; these result codes without one are
                // ignored.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("message")) {
                    String message = data.getExtras().getString("message", "");
                    if (message != null && message.length() > 0) {
                        displayCartError(message);
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_VERIFY_AGE) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("ageVerified") && bundle.containsKey("item")) {
                    // User is above min legal age, so proceed.
                    mBirthDate = (Date) bundle.getSerializable("birthDate");
                    ZMenuItem item = (ZMenuItem) bundle.getSerializable("item");

                    // skipToast true adds a single unit; on success the menu item is raised by one
                    // and every copy of it is synced.
                    boolean isSaved = saveItemInOrder(item, true);
                    if (isSaved) {
                        item.setQuantity(item.getQuantity() + 1);
                        setQuantityOfSameItems(item);
                    }
                }
            }
            // Age verification results stop here and are not forwarded to the fragments.
            return;
        }

        // Every other result goes to each attached fragment, so all three may receive the same
        // result and must check the request code themselves.
        DeliveryMenuFragment deliveryMenuFragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
        if (deliveryMenuFragment != null && deliveryMenuFragment.isAdded())
            deliveryMenuFragment.onActivityResult(requestCode, resultCode, data);

        DeliveryInfoFragment deliveryInfoFragment = (DeliveryInfoFragment) getSupportFragmentManager().findFragmentByTag(IMF_TAG);
        if (deliveryInfoFragment != null && deliveryInfoFragment.isAdded())
            deliveryInfoFragment.onActivityResult(requestCode, resultCode, data);

        CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (cartFragment != null && cartFragment.isAdded())
            cartFragment.onActivityResult(requestCode, resultCode, data);
    }

    /*================ BACK NAVIGATION ========================================*/

    private boolean injectedFromConsumer;

    @Override
    public void onBackPressed() {
        try {
            // When launched from the consumer flow, back closes the whole screen and skips the
            // fragment chain.
            if(injectedFromConsumer) {
                if (!DeviceUtils.isActivityFinishedAndDestroyed(this))
                    finish();
            }
            else
                orderOnBackPressedLogic();
        } catch (IllegalStateException ex) {
            CrashReporter.logException(ex);
        }
    }

    private void orderOnBackPressedLogic()
    {
        boolean handle = false;

        // Back goes to the visible cart first, else to the attached menu fragment, else to the
        // info fragment; a hidden cart does not take it.
        ZomatoSupportFragment fragment = (ZomatoSupportFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            handle = true;
        } else {
            fragment = (ZomatoSupportFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            if (fragment != null && fragment.isAdded()) {
                handle = true;
            } else {
                fragment = (ZomatoSupportFragment) getSupportFragmentManager().findFragmentByTag(IMF_TAG);
                if (fragment != null && fragment.isAdded()) {
                    handle = true;
                }
            }
        }

        if (handle) {
            // false from the fragment means it did not consume back: the top entry is popped, or
            // the activity closes when the stack is empty.
            if (!fragment.onBackPressed()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    getSupportFragmentManager().popBackStack();
                    // Running pending transactions makes the pop take effect at once, before the
                    // next back press.
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reload the menu info once the user has logged in.
        if (mUserLoggedInCallbackReceived) {
            // The old menu info is replaced by an empty one while the reload runs, and
            // shouldNavigate false keeps the current fragments.
            this.deliveryMenuInfo = new ZMenuInfo();
            loadDeliveryMenuInfoAsync(false);
            mUserLoggedInCallbackReceived = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The toolbar home button follows the same path as the system back button.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void setStatusBarColor(int color) {
        // Applies only when ZUtil.isAndroidL() holds; failures while styling the window are
        // logged, not thrown.
        if (ZUtil.isAndroidL()) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }
    }

    public void showCartFragment()
    {
        try {

            logCleverTapEventViewCart();

            // Build time is reported only for carts built by hand; reorder and express carts came
            // prefilled, so their stored start time is discarded.
            if(!(isReordering) && !(mType != null && mType.equals("express")))
                sendToJumboForCartBuildingTime();
            else
            {
                if(prefs.contains("jumbo_start_time"))
                    prefs.edit().remove("jumbo_start_time").commit();
            }

            CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
            DeliveryMenuFragment fragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The cart's data is refreshed before it is shown, and the menu fragment is
                // hidden; no back stack entry is made, so back reaches the cart fragment through
                // orderOnBackPressedLogic.
                if (cartFragment != null && cartFragment.isAdded())
                {
                    cartFragment.notifyChangeInCartDataSet();
                    transaction.show(cartFragment);
                }
                if (fragment != null && fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            transaction.commit();
        } catch (
                Throwable e
                )

        {
            CrashReporter.logException(e);
        }
    }

    private void sendToJumboForCartBuildingTime()
    {
        if(isCartBuildTimeSent==0)
        {
            // Reports restaurant id, dish entry count, the first subtotal's cost, seconds since
            // jumbo_start_time, phone verification, and whether a delivering address is set; a
            // start 95,000 ms earlier reports 95.
            int numberofOrderItems = mOrder.getDishes().size();
            double totalBill = mOrder.getSubtotal2().get(0).getTotal_cost();
            AnalyticsTracker.sendEvent(JEvent.builder()
                            .setEventName("CartBuildTime")
                            .setFirstValue(String.valueOf(resId))
                            .setSecondValue(String.valueOf(numberofOrderItems))
                            .setThirdValue(String.valueOf(totalBill))
                            .setFourthValue(String.valueOf((System.currentTimeMillis()-prefs.getLong("jumbo_start_time",0))/1000))
                            .setFifthValue(String.valueOf(prefs.getBoolean("is_phone_verified",false)))
                            .setSixthValue(String.valueOf((userSelectedAddress != null && userSelectedAddress.getId() > 0 && userSelectedAddress.isRestaurantDelivers())))
                            .build()
            );

            // Sets the flag so later cart opens send nothing.
            isCartBuildTimeSent = 1;
        }
    }

    @Override
    public void removeCartFragment()
    {
        try {

            CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The transaction is committed even when there is no cart to remove.
                if (cartFragment != null && cartFragment.isAdded())
                {
                    transaction.remove(cartFragment);
                }
            transaction.commit();
        } catch (
                Throwable e
                )

        {
            CrashReporter.logException(e);
        }
    }

    public void hideCartFragment()
    {
        try {
            CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
            DeliveryMenuFragment fragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Undoes showCartFragment: the menu is shown again and the cart hidden, both only
                // if attached.
                if (fragment != null && fragment.isAdded())
                {
                    transaction.show(fragment);
                }
                if (cartFragment != null && cartFragment.isAdded()) {
                    transaction.hide(cartFragment);
                }
            transaction.commit();
        } catch (
                Throwable e
                )

        {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void itemsInCart(int seriousCount) {
    }

    @Override
    public void setSearchCalled(boolean searchCalled) {
        mSearchCalled = searchCalled;
    }

    /**
     * This method is called when the user changes location
     *
     * @param deliverySubzone
     */
    @Override
    public void locationChanged(Location3 deliverySubzone) {
        ZUtil.ZLog("Home", "locationChanged");
        // Only real subzones (id above 0) are accepted; the address is cleared so the subzone is
        // the delivery target.
        if (deliverySubzone != null && deliverySubzone.getId() > 0) {
            mDeliverySubzone = deliverySubzone;
            mDeliverySubzoneId = deliverySubzone.getId();
            userSelectedAddress = null;

            // Change in Delivery Info Page
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(IMF_TAG);
            // Both the info and menu fragments are told when they are attached, since either may
            // display the location.
            if (fragment != null && fragment.isAdded() && fragment instanceof DeliveryInfoFragment) {
                ((DeliveryInfoFragment) fragment).locationSelected(deliverySubzone);
            }

            // Change in Delivery Menu Page
            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            if (fragment2 != null && fragment2.isAdded() && fragment2 instanceof DeliveryMenuFragment) {
                ((DeliveryMenuFragment) fragment2).locationSelected(deliverySubzone);
            }
        }
    }

    /**
     * This method is called when user selects an address
     *
     * @param address
     */
    @Override
    public void addressChanged(UserAddress address) {
        ZUtil.ZLog("Home", "addressChanged");
        // Only saved addresses (id above 0) are accepted; the subzone is cleared to keep the two
        // exclusive.
        if (address != null && address.getId() > 0) {
            userSelectedAddress = address;
            mDeliverySubzone = null;

            // Change in Delivery Info Page
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(IMF_TAG);
            if (fragment != null && fragment.isAdded() && fragment instanceof DeliveryInfoFragment) {
                ((DeliveryInfoFragment) fragment).addressSelected(address);
            }

            // Change in Delivery Menu Page
            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            if (fragment2 != null && fragment2.isAdded() && fragment2 instanceof DeliveryMenuFragment) {
                ((DeliveryMenuFragment) fragment2).addressSelected(address);
            }
        }
    }

    @Override
    public void proceedButtonClicked() {
        CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        // Checkout starts only from the cart fragment; with no cart attached the click does
        // nothing.
        if (cartFragment != null && cartFragment.isAdded())
            cartFragment.cartProceed();
    }

    @Override
    public void updateCart() {
        // Sums unit counts and the bill over all dishes; BOGO entries typed bogo_dish are left out
        // of the bill. Dish A at qty 2 costing 200 plus B at qty 1 costing 50 gives qty 3 and bill
        // 250.
        int qty = 0;
        double bill = 0;
        ArrayList<OrderItem> orderItemsToBeRemoved = new ArrayList<OrderItem>();
        for (OrderItem item : mOrder.getDishes()) {
            qty += item.getQuantity();
            if (!item.isBogoActive() || item.getType()!="bogo_dish")
                bill += item.getTotal_cost();
            // Outside express mode, dishes at 0 that are not always shown are removed from the
            // order and from every category; express carts keep them.
            if (!(mType != null && mType.equals("express"))) {
                if (!item.isAlwaysShowOnCheckout()) {
                    if (item.getQuantity() < 1) {
                        orderItemsToBeRemoved.add(item);
                        if (cartCategories != null) {
                            for (CartCategory cartCategory : cartCategories)
                                if (cartCategory.getOrderItems() != null && cartCategory.containsOrderItem(item)) {
                                    cartCategory.getOrderItems().remove(item);
                                }
                        }
                    }
                }
            }
        }

        // Removing entries needs a full cart rebuild; otherwise a data change notice is enough.
        if (orderItemsToBeRemoved.size() > 0) {
            mOrder.getDishes().removeAll(orderItemsToBeRemoved);
            refreshCartLayout();
        } else {
           notifyChangeInCartData();
        }

        // Update cart total cost.
        if (mOrder.getSubtotal2() != null && mOrder.getSubtotal2().size() > 0 && mOrder.getSubtotal2().get(0) != null) {
            mOrder.getSubtotal2().get(0).setTotal_cost(bill);
            mOrder.getSubtotal2().get(0).setUnit_cost(bill);
        }

        // A total of exactly one unit triggers first-dish tracking, which itself fires only once.
        if(qty==1)
            doFirstItemAddedTracking();

        // Checkout button text and the summary count are updated through static listener calls
        // with the new unit count.
        DeliveryMenuActivityCallbackListener.checkoutButtonTextCallback();
        DeliveryMenuActivityCallbackListener.updateCartSummaryContainer(qty);
    }

    public void doFirstItemAddedTracking()
    {
        if(!mFirstItemAlreadyTracked)
        {
            if(mOrder!=null && mOrder.getDishes()!=null)
                if(mOrder.getDishes().get(0)!=null) {
                    if(mOrder.getDishes().get(0).getItem_id()>0)
                    {
                        OrderItem mFirstOrderItem = mOrder.getDishes().get(0);
                        if(mDeliveryMenus!=null) {
                            for (ZMenu zMenu : mDeliveryMenus) {
                                if(zMenu.getId()==0) {
                                    for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                                        for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                                            if (zMenuItem.getId() == mFirstOrderItem.getItem_id()) {
                                                mFirstItemAlreadyTracked=true;
                                                sendFirstItemAddedJumboEvent(1);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            if(!mFirstItemAlreadyTracked) {
                                mFirstItemAlreadyTracked=true;
                                sendFirstItemAddedJumboEvent(0);
                            }

                        }
                    }
                }
        }
    }

    public void sendFirstItemAddedJumboEvent(int isDirect)
    {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("O2FirstDishAdded")
                .setFirstValue(String.valueOf(resId))
                .setSecondValue(String.valueOf(isDirect))
                .setThirdValue(String.valueOf(vendorId))
                .build());
    }

    private void refreshCartLayout() {
        // A full rebuild of the cart list; it does nothing when no cart fragment is attached.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof CartFragment)
            ((CartFragment) fragment).refreshCart();
    }

    private void notifyChangeInCartData() {

        // A lighter refresh for quantity or price changes where the set of rows is unchanged.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof CartFragment)
            ((CartFragment) fragment).notifyChangeInCartDataSet();
    }

    @Override
    public void verifyPhone() {
        // This and the next two methods only forward to an attached cart fragment and do nothing
        // otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof CartFragment)
            ((CartFragment) fragment).verifyPhone();
    }

    @Override
    public void selectAddressInFlow() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof CartFragment)
            ((CartFragment) fragment).selectAddressInFlow();
    }

    @Override
    public void updateAddressInCart(CartDeliveryDetailsViewHolder addressHolder) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
        if (fragment != null && fragment.isAdded() && fragment instanceof CartFragment)
            ((CartFragment) fragment).updateAddressInCart(addressHolder);
    }

    @Override
    public void hideAddressContainerForPickupOrVendor(CartDeliveryDetailsViewHolder addressHolder) {
        // Pickup (any letter case) or a pre-address flow hides the address selector; nothing here
        // shows it again.
        if ((mPreferredMode != null && "pickup".equalsIgnoreCase(mPreferredMode)) || (isPreAddress)) {
            addressHolder.selectAddressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public String getType() {
        // Blank becomes "", unlike getMenuType, which returns mType as stored.
        if (!TextUtils2.isNullOrBlank(mType)) {
            return mType;
        } else {
            return "";
        }
    }

    /**
     * Callbacks from DeliveryInfoFragment/activity.
     */
    @Override
    public ZMenuInfo getDeliveryMenuInfo() {
        // Returns the same object as getMenu; while a reload after login runs, this is the empty
        // placeholder set in onResume.
        return this.deliveryMenuInfo;
    }

    @Override
    public UserAddress getUserSelectedAddress() {
        // May be null when a subzone was chosen instead of an address.
        return userSelectedAddress;
    }

    @Override
    public int getDeliverySubzoneId() {
        return mDeliverySubzoneId;
    }

    @Override
    public boolean isPreAddress() {
        return isPreAddress;
    }

    @Override
    public String getVendorAuthKey() {
        return vendorAuthKey;
    }

    @Override
    public int getVendorId() {
        return vendorId;
    }

    @Override
    public boolean isReordering() {
        return isReordering;
    }

    @Override
    public int getCityId() {
        return cityId;
    }

    @Override
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public Location3 getDeliverySubzone() {
        return mDeliverySubzone;
    }

    @Override
    public int getResId() {
        return resId;
    }

    @Override
    public ZMenuInfo getMenu() {
        return deliveryMenuInfo;
    }

    @Override
    public boolean isCheckForSavedCart() {
        return checkForSavedCart;
    }

    @Override
    public Order getAvailableOrder() {
        return availableOrder;
    }

    @Override
    public boolean getIsDeliveringNow() {
        return mIsDeliveringNow;
    }

    @Override
    public ArrayList<Location3> getDeliverySubzones() {
        // May be null until a response with subzones arrives.
        return deliverySubzones;
    }

    @Override
    public ArrayList<ZMenu> getDeliveryMenus() {
        return mDeliveryMenus;
    }

    @Override
    public ArrayList<String> getExpressItems() {
        return expressItems;
    }

    @Override
    public String getMenuType() {
        return mType;
    }

    @Override
    public Order getOrder()
    {
        return mOrder;
    }

    @Override
    public ArrayList<CartCategory> getCartCartegories()
    {
        return cartCategories;
    }

    @Override
    public String getPreferredMode() {

        // Blank falls back to "delivery", the same default initializeData applies.
        if (!TextUtils2.isNullOrBlank(mPreferredMode)) {
            return mPreferredMode;
        } else {
            return "delivery";
        }
    }

    @Override
    public Date getBirthDate() {
        return mBirthDate;
    }

    @Override
    public void sendO2NameChangedJumboEvent()
    {
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setEventName("O2NameChanged")
                        .setFirstValue(String.valueOf(resId))
                        .build());
    }

    @Override
    public void addToBogoSelectedItemsArray(OrderItem itemForBogoList, boolean sort) {
        if(mBogoSelectedItems==null)
            mBogoSelectedItems = new ArrayList<OrderItem>();

        if(itemForBogoList.isBogoActive())
        {
            mBogoSelectedItems.add(itemForBogoList);
            sortBogoSelectedItemsArray();
            assignBogoDishesOutOfSelectedBogoItems();
            if(sort)
                showToastOnSuccessfullyAddingBogoItemsPair();
        }
    }

    @Override
    public void sortBogoSelectedItemsArray()
    {
        // Collections.sort is stable, so units of equal cost keep the order they were added in.
        Collections.sort(mBogoSelectedItems, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem arg0, OrderItem arg1) {
                return ZUtil.compareDoubleValues(arg0.getUnit_cost(), arg1.getUnit_cost());
            }
        });
    }

    /**
     * Skips null categories; each category's list is replaced by a newly arranged list.
     */
    public void sortCartItems() {
        if (cartCategories != null) {
            for (CartCategory cartCategory : cartCategories) {
                if (cartCategory != null) {
                    arrangeCartItems(cartCategory);
                }
            }
        }
    }

    public void arrangeCartItems(CartCategory cartCategory) {
        ArrayList<OrderItem> arrangedOrderItems = new ArrayList<OrderItem>();

        if(cartCategory!=null) {
            // Non-BOGO items keep their relative order and BOGO items follow, sorted by unit cost;
            // a category with no BOGO items keeps its order.
            for (OrderItem orderItem : cartCategory.getOrderItems()) {
                if (orderItem != null && !orderItem.isBogoActive()) {
                    arrangedOrderItems.add(orderItem);
                }
            }

            ArrayList<OrderItem> orderItemsToBeBogoSorted = new ArrayList<OrderItem>();

            for (OrderItem orderItem : cartCategory.getOrderItems()) {
                if (orderItem != null && orderItem.isBogoActive()) {
                    orderItemsToBeBogoSorted.add(orderItem);
                }
            }

            if (orderItemsToBeBogoSorted != null && orderItemsToBeBogoSorted.size() > 0) {
                sortBogoItems(orderItemsToBeBogoSorted);
                arrangedOrderItems.addAll(orderItemsToBeBogoSorted);
            }

            // The category gets a new list object, so references to the old list no longer reflect
            // the cart.
            cartCategory.setOrderItems(arrangedOrderItems);
        }
    }

    public void sortBogoItems(ArrayList<OrderItem> orderItemsToBeBogoSorted) {
        Collections.sort(orderItemsToBeBogoSorted, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem arg0, OrderItem arg1) {
                return ZUtil.compareDoubleValues(arg0.getUnit_cost(), arg1.getUnit_cost());
            }
        });
    }


    @Override
    public void assignBogoDishesOutOfSelectedBogoItems()
    {
        // Types units alternately starting with "dish"; sorted units [a, b, c] become dish,
        // bogo_dish, dish, leaving c unpaired.
        boolean assignBogoDish = false;
        for(OrderItem itemForBogoList : mBogoSelectedItems)
        {
            if(assignBogoDish) {
                itemForBogoList.setType("bogo_dish");
               assignBogoDish = false;
            } else {
                itemForBogoList.setType("dish");
               assignBogoDish = true;
            }
        }
    }

    public void showToastOnSuccessfullyAddingBogoItemsPair()
    {
        // Shown only when every unit is paired; the pair count is the unit count over 2, spelled
        // out with a capital first letter, and the singular string is used for exactly one pair.
        if(mBogoSelectedItems!=null && mBogoSelectedItems.size()%2==0) {
            Random bogoAddedRandomlyAdjectiveToSelect = new Random();
            int n = bogoAddedRandomlyAdjectiveToSelect.nextInt(bogoAddedAdjectives.length);
            String bogoAddedAdjectiveToBeShownInToast = "Superb!";
            if (n < bogoAddedAdjectives.length)
                bogoAddedAdjectiveToBeShownInToast = bogoAddedAdjectives[n];
            String numberValue = EnglishNumberToWords.convert(mBogoSelectedItems.size() / 2);
            if(numberValue.length()>1)
                numberValue = numberValue.substring(0, 1).toUpperCase() + numberValue.substring(1);
            Toast bogoBundleSuccessMessage = Toast.makeText(this,
                    (mBogoSelectedItems.size() / 2 == 1 ? String.format(getResources().getString(R.string.bogo_toast_on_bogo_completing_bogo_pair), bogoAddedAdjectiveToBeShownInToast, numberValue) : String.format(getResources().getString(R.string.bogo_toast_on_bogo_completing_multiple_bogo_pairs), bogoAddedAdjectiveToBeShownInToast, numberValue)),
                    Toast.LENGTH_LONG);
            bogoBundleSuccessMessage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) getResources().getDimension(R.dimen.toast_bottom_offset));
            bogoBundleSuccessMessage.show();
        }
    }

    @Override
    public void updateOrderItemTotalPriceInCartCategories()
    {
        for (CartCategory cartCategory : cartCategories) {
            if (cartCategory != null && cartCategory.getOrderItems()!=null) {
                for (OrderItem orderItem : cartCategory.getOrderItems()) {
                    if(orderItem.isBogoActive())
                    {
                        int noOfBogoItemFree = 0;
                        if(mBogoSelectedItems!=null)
                        {
                            noOfBogoItemFree = noOfBogoItemsFree(orderItem, mBogoSelectedItems);
                        }
                        orderItem.setCostAfterApplyingBogo((orderItem.getUnit_cost()) * (orderItem.getQuantity() - noOfBogoItemFree));
                    }
                }
            }
        }
    }

    private int noOfBogoItemsFree(OrderItem orderItemNeededToFind, ArrayList<OrderItem> bundledItemSelected)
    {
        int noOfItemsBogoApplied = 0;

        for(OrderItem bogoItem : bundledItemSelected)
        {
            if(bogoItem.getItem_id()==orderItemNeededToFind.getItem_id())
            {
                ArrayList<OrderGroup> groupsOfNewEntry = orderItemNeededToFind.getGroups();
                ArrayList<OrderGroup> groupsOfExistingEntry = bogoItem.getGroups();
                ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
                ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
                for (OrderGroup group : groupsOfNewEntry) {
                    itemsOfNewEntry.addAll(group.getItems());
                }
                for (OrderGroup group : groupsOfExistingEntry) {
                    itemsOfExistingEntry.addAll(group.getItems());
                }
                if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                    if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                        if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                            if(bogoItem.getType().equals("bogo_dish"))
                                noOfItemsBogoApplied++;
                        }
                    } else {
                        if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                            if(bogoItem.getType().equals("bogo_dish"))
                                noOfItemsBogoApplied++;
                        }
                    }
                }
            }

        }
        return noOfItemsBogoApplied;
    }

    @Override
    public void remakeMOrderUsingBogoSelectedItemsArray() {

        ArrayList<OrderItem> nonBogoItems = new ArrayList<>();

        if(mOrder!=null  && mOrder.getDishes()!=null)
        {
            for(OrderItem itemForMorder : mOrder.getDishes())
            {
                if(!itemForMorder.isBogoActive())
                {
                    nonBogoItems.add(itemForMorder);
                }
            }
        }

        // Units A dish, A bogo_dish, A dish fold into A dish with quantity 2 and A bogo_dish with
        // quantity 1.
        for(OrderItem orderItem : mBogoSelectedItems)
        {
            if(!doesBogoItemExist(orderItem, nonBogoItems)) {
                OrderItem orderItemForAdd = (OrderItem) orderItem.clone();
                orderItemForAdd.setQuantity(1);
                nonBogoItems.add(orderItemForAdd);
            }
        }

        arrangingMOrderArray(nonBogoItems);

        // mOrder gets a new list; references held to the old dish list no longer change with the
        // cart.
        mOrder.setDishes(nonBogoItems);

    }

    private void arrangingMOrderArray(ArrayList<OrderItem> tobeArrangedArray) {
        /*
            Walks the list counting bogo "dish" and "bogo_dish" quantities; whenever the
            bogo_dish count runs ahead of the dish count, the current item is swapped with
            the next one and the same position is looked at again.
         */
            int bogoDishIncrement = 0;
            int dishIncrement = 0;

            int sizeOfArray = tobeArrangedArray.size();

            OrderItem tempOrderItem;

        for(int n = 0 ; n < sizeOfArray; n++)
        {
            OrderItem orderItem = tobeArrangedArray.get(n);

            if(orderItem.isBogoActive())
            {
                int bogoDishQuantity = 0;
                int dishQuantity = 0;
                if(orderItem.getType().equals("dish"))
                {
                    dishIncrement += orderItem.getQuantity();
                    dishQuantity = orderItem.getQuantity();
                }
                else if(orderItem.getType().equals("bogo_dish"))
                {
                    bogoDishIncrement += orderItem.getQuantity();
                    bogoDishQuantity = orderItem.getQuantity();
                }
                if(bogoDishIncrement>dishIncrement)
                {
                    if(tobeArrangedArray.size()>n+1) {
                        tempOrderItem = tobeArrangedArray.get(n);
                        tobeArrangedArray.set(n, tobeArrangedArray.get(n + 1));
                        tobeArrangedArray.set(n + 1, tempOrderItem);
                        // Stepping n back makes the item just swapped in be counted next, and both
                        // counters are rolled back so the moved item is counted again at its new
                        // place. For [A bogo_dish, B dish] the swap gives [B, A] and the running
                        // counts stay balanced.
                        n--;
                        bogoDishIncrement -= bogoDishQuantity;
                        dishIncrement -= dishQuantity;
                    }
                }
            }
        }
    }

    /**
     * Besides answering, a match raises the matched entry's quantity by one, so
     * remakeMOrderUsingBogoSelectedItemsArray depends on this side effect.
     */
    private boolean doesBogoItemExist(OrderItem orderItemNeededToFind, ArrayList<OrderItem> bundledItemSelected)
    {
        boolean areTwoOrderItemsSame = false;

        for(OrderItem bogoItem : bundledItemSelected)
        {
            if(bogoItem.getItem_id()==orderItemNeededToFind.getItem_id())
            {
                ArrayList<OrderGroup> groupsOfNewEntry = orderItemNeededToFind.getGroups();
                ArrayList<OrderGroup> groupsOfExistingEntry = bogoItem.getGroups();
                ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
                ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
                for (OrderGroup group : groupsOfNewEntry) {
                    itemsOfNewEntry.addAll(group.getItems());
                }
                for (OrderGroup group : groupsOfExistingEntry) {
                    itemsOfExistingEntry.addAll(group.getItems());
                }
                if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                    if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                        if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                            // Type must match too, so a free and a paid unit of the same dish stay
                            // separate entries.
                            if(bogoItem.getType().equals(orderItemNeededToFind.getType())) {
                                bogoItem.setQuantity(bogoItem.getQuantity() + 1);
                                areTwoOrderItemsSame=true;
                                break;
                            }
                        }
                    } else {
                        if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                            if(bogoItem.getType().equals(orderItemNeededToFind.getType()))  {
                                bogoItem.setQuantity(bogoItem.getQuantity() + 1);
                                areTwoOrderItemsSame=true;
                                break;
                            }
                        }
                    }
                }
            }

        }

        return areTwoOrderItemsSame;
    }

    public void showBogoBannerUnderOrderItem(ZMenuItem zMenuItemToBeShownBannerOn)
    {
            // Exactly one item id gets the banner and every other item is cleared; each menu's
            // list is refreshed once.
            for (ZMenu zMenu : mDeliveryMenus) {
                for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                    for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                        if(zMenuItem.getId()==zMenuItemToBeShownBannerOn.getId())
                        {
                            zMenuItem.setIsBogoBannerShown(true);
                        } else {
                            zMenuItem.setIsBogoBannerShown(false);
                        }
                    }
                }
                if (activityCallbacks != null) {
                    activityCallbacks.refreshList(mDeliveryMenus.indexOf(zMenu));
                }
            }
    }

    @Override
    public void hideBogoBannerUnderOrderItems()
    {
        if(mBogoSelectedItems!=null) {
            // With an odd count a pair is waiting and the banner stays; even clears every item.
            if (mBogoSelectedItems.size() % 2 == 0) {
                for (ZMenu zMenu : mDeliveryMenus) {
                    for (ZMenuCategory zMenuCategory : zMenu.getCategories()) {
                        for (ZMenuItem zMenuItem : zMenuCategory.getItems()) {
                            zMenuItem.setIsBogoBannerShown(false);
                        }
                    }
                    if (activityCallbacks != null) {
                        activityCallbacks.refreshList(mDeliveryMenus.indexOf(zMenu));
                    }
                }
            }
        }
    }

    /**
     * Works like isExisting but over the cart categories, returning at the first match. A null
     * category list is replaced by an empty one and the result is false.
     */
    private boolean isExistingInCartCategories(OrderItem orderItem, int addOrRemove, OrderItem itemFound, int qty, boolean skipToast) {
        if (skipToast)
            qty = 1;

        boolean isExisting = false;
        if (cartCategories != null) {
            for (CartCategory cartCategory : cartCategories) {
                for (OrderItem item : cartCategory.getOrderItems()) {
                    if (item.getItem_id() == orderItem.getItem_id()) {
                        ArrayList<OrderGroup> groupsOfNewEntry = orderItem.getGroups();
                        ArrayList<OrderGroup> groupsOfExistingEntry = item.getGroups();
                        ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
                        ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
                        for (OrderGroup group : groupsOfNewEntry) {
                            itemsOfNewEntry.addAll(group.getItems());
                        }
                        for (OrderGroup group : groupsOfExistingEntry) {
                            itemsOfExistingEntry.addAll(group.getItems());
                        }
                        if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                            if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                                if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                                    if (addOrRemove == 1)
                                        item.setQuantity(item.getQuantity() + qty);
                                    else if (addOrRemove == 0) {
                                        if (item.getQuantity() > 1 && item.getQuantity() - qty > 0)
                                            item.setQuantity(item.getQuantity() - qty);
                                        else {
                                            item.setQuantity(0);
                                            itemFound.item_id = item.item_id;
                                        }
                                    }
                                    isExisting = true;
                                    return isExisting;
                                }
                            } else {
                                if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                                    if (addOrRemove == 1)
                                        item.setQuantity(item.getQuantity() + qty);
                                    else if (addOrRemove == 0) {
                                        if (item.getQuantity() > 1 && item.getQuantity() - qty > 0)
                                            item.setQuantity(item.getQuantity() - qty);
                                        else {
                                            item.setQuantity(0);
                                            itemFound.item_id = item.item_id;
                                        }
                                    }
                                    isExisting = true;
                                    return isExisting;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            cartCategories=new ArrayList<CartCategory>();
        }
        return isExisting;
    }

    /**
     * Null on either side gives false; otherwise the items match when the ids are equal and the
     * flat variant id sets are the same.
     */
    private boolean areTwoOrderItemsSame(OrderItem orderItem, OrderItem itemToCompare) {
        boolean areTwoOrderItemsSame = false;
        if (orderItem != null && itemToCompare != null) {
        if(orderItem.getItem_id() == itemToCompare.getItem_id()) {
            ArrayList<OrderGroup> groupsOfNewEntry = itemToCompare.getGroups();
            ArrayList<OrderGroup> groupsOfExistingEntry = orderItem.getGroups();
            ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
            ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
            for (OrderGroup group : groupsOfNewEntry) {
                itemsOfNewEntry.addAll(group.getItems());
            }
            for (OrderGroup group : groupsOfExistingEntry) {
                itemsOfExistingEntry.addAll(group.getItems());
            }
            if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                    if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                        areTwoOrderItemsSame = true;
                    }
                } else {
                    if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                        areTwoOrderItemsSame = true;
                    }
                }
            }
        }
        }

        return areTwoOrderItemsSame;
    }

    @Override
    public void removeFromMBogoSelectedItems(OrderItem orderItemNeededToFind) {
        for(OrderItem bogoItem : mBogoSelectedItems)
        {
            if (bogoItem.getItem_id() == orderItemNeededToFind.getItem_id()) {
                ArrayList<OrderGroup> groupsOfNewEntry = orderItemNeededToFind.getGroups();
                ArrayList<OrderGroup> groupsOfExistingEntry = bogoItem.getGroups();
                ArrayList<OrderItem> itemsOfNewEntry = new ArrayList<OrderItem>();
                ArrayList<OrderItem> itemsOfExistingEntry = new ArrayList<OrderItem>();
                for (OrderGroup group : groupsOfNewEntry) {
                    itemsOfNewEntry.addAll(group.getItems());
                }
                for (OrderGroup group : groupsOfExistingEntry) {
                    itemsOfExistingEntry.addAll(group.getItems());
                }
                if (itemsOfNewEntry.size() == itemsOfExistingEntry.size()) {
                    if (itemsOfNewEntry.size() > 0 && itemsOfExistingEntry.size() > 0) {
                        if (areVariantsSame(itemsOfNewEntry, itemsOfExistingEntry)) {
                            // The break right after the removal keeps the loop from touching the
                            // changed list.
                            mBogoSelectedItems.remove(bogoItem);
                            break;
                        }
                    } else {
                        if (itemsOfNewEntry.size() == 0 && itemsOfExistingEntry.size() == 0) {
                            mBogoSelectedItems.remove(bogoItem);
                            break;
                        }
                    }

                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outcustomState) {
        try {
            // onCreate only reads this bundle back when this flag is present.
            outcustomState.putBoolean("savedState", true);

            /* Pre/In order */
            outcustomState.putBoolean("is_pre_address", isPreAddress);

            outcustomState.putString("auth_key", vendorAuthKey);
            outcustomState.putInt("vendor_id", vendorId);

            /* Menu type */
            outcustomState.putString("type", mType);

            if (expressItems != null && expressItems.size() > 0)
                outcustomState.putStringArray("expressItem", expressItems.toArray(new String[0]));

            /* Is it a reorder? */
            outcustomState.putBoolean("isReordering", isReordering);

            /* res_id for order */
            outcustomState.putInt("res_id", resId);

            /* Delivery subzone */
            if (mDeliverySubzoneId > 0)
                outcustomState.putInt("deliverySubzoneId", mDeliverySubzoneId);

            /* User selected address */
            if (userSelectedAddress != null && userSelectedAddress.getId() > 0)
                outcustomState.putSerializable("selectedAddress", userSelectedAddress);

            /* Preferred mode */
            outcustomState.putString("preferred_mode", mPreferredMode);
        } catch (Throwable e) {
            // On failure the flag is removed, so the next onCreate uses the intent extras, and all
            // fragments are removed to match.
            CrashReporter.logException(e);
            outcustomState.remove("savedState");

            removeAllFragments();
        }

        super.onSaveInstanceState(outcustomState);
    }

    private void removeAllFragments()
    {
        try {
            // Removes whichever of the three fragments are attached in one transaction.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DeliveryInfoFragment deliveryInfoFragment = (DeliveryInfoFragment) getSupportFragmentManager().findFragmentByTag(IMF_TAG);
            if (deliveryInfoFragment != null && deliveryInfoFragment.isAdded())
                transaction.remove(deliveryInfoFragment);

            DeliveryMenuFragment deliveryMenuFragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
            if (deliveryMenuFragment != null && deliveryMenuFragment.isAdded())
                transaction.remove(deliveryMenuFragment);

            CartFragment cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(CART_FRAGMENT_TAG);
            if (cartFragment != null && cartFragment.isAdded())
                transaction.remove(cartFragment);

            transaction.commit();
        }catch(Throwable e)
        {
            CrashReporter.logException(e);
        }
    }

    @Override
    public boolean shouldBogoBannerBeShown() {
        // An odd unit count means a pair is incomplete, the same rule saveItemInOrder uses.
        if(mBogoSelectedItems!=null)
            if(mBogoSelectedItems.size()%2==1)
                return true;
        return false;
    }

    @Override
    public void removeDeliveryMenuFragment()
    {
        try {

            // Removing the menu fragment does not clear activityCallbacks, which still points at
            // it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                DeliveryMenuFragment fragment = (DeliveryMenuFragment) getSupportFragmentManager().findFragmentByTag(DMF_TAG);
                if (fragment != null && fragment.isAdded())
                {
                    transaction.remove(fragment);
                }
            transaction.commit();
        } catch (
                Throwable e
                )

        {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void removeDeliveryInfoFragment()
    {
        try {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DeliveryInfoFragment fragment = (DeliveryInfoFragment) getSupportFragmentManager().findFragmentByTag(IMF_TAG);
            if (fragment != null && fragment.isAdded())
            {
                transaction.remove(fragment);
            }
            transaction.commit();
        } catch (
                Throwable e
                )

        {
            CrashReporter.logException(e);
        }
    }

    @Override
    public int getPreOrderEventId() {
        return mPreOrderEventId;
    }

    @Override
    public int getSelectedTimeSlotId()
    {
        // 0 means no slot chosen, as set when uploadFinished resets the slots.
        return mSelectedSlotId;
    }

    @Override
    public void setSelectedTimeSlotId(int mSelectedSlotId)
    {
        this.mSelectedSlotId = mSelectedSlotId;
    }

    @Override
    public void setSelectedTimeSlotPosition(int mSelectedSlotPosition) {
        this.mSelectedSlotPosition = mSelectedSlotPosition;
    }

    @Override
    public int getSelectedTimeSlotPosition() {
        return mSelectedSlotPosition;
    }

    /**
     * Callback for {@link #timeSlotChanged(int)}
     */
    public interface TimeSlotChangedCallback
    {
        void timeSlotChanged(int newTimeSlotPosition);
    }

    public void addTimeSlotChangedCallback(TimeSlotChangedCallback callback) {
        // The lock and the copy-on-write list together let a callback remove itself during
        // timeSlotChanged, since iteration runs over a snapshot.
        synchronized (timeSlotChangedCallbacks) {
            timeSlotChangedCallbacks.add(callback);
        }
    }

    public void removeTimeSlotChangedCallback(TimeSlotChangedCallback callback)  {
        synchronized (timeSlotChangedCallbacks) {
            timeSlotChangedCallbacks.remove(callback);
        }
    }

    public void timeSlotChanged(int newTimeSlotPosition) {
        synchronized (timeSlotChangedCallbacks) {
            for (TimeSlotChangedCallback timeSlotChangedCallback : timeSlotChangedCallbacks) {
                timeSlotChangedCallback.timeSlotChanged(newTimeSlotPosition);
            }
        }
    }

    @Override
    public void uploadStarted(int taskId, int urlId, String url, Object postParams) { }

    @Override
    public void uploadFinished(int taskId, int urlId, int responseCode, Object inputObject, int statusCode, boolean success, String responseString) {

        // 2100: the online order upload
        if(taskId == 2100 && success) {

            if(inputObject != null && inputObject instanceof MakeOnlineOrderResponse) {

                MakeOnlineOrderResponse responseItem = (MakeOnlineOrderResponse) inputObject;

                // 7: the response carries updated pre order slots
                if(responseItem.getCode() == 7) {

                    ArrayList<PreOrderSlot> preOrderSlots = responseItem.getPreOrderSlots();

                    if(preOrderSlots != null && !preOrderSlots.isEmpty()) {
                        // The new slots replace the old ones in the menu info, the selection is
                        // reset, and both the info and cart fragments refresh their slot views.
                        deliveryMenuInfo.getPreOrderInfo().setPreOrderSlots(responseItem.getPreOrderSlots());

                        /*
                         * Reset the selected time slot.
                         */
                        mSelectedSlotPosition = -1; // -1 means no slot selected
                        mSelectedSlotId = 0;

                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(IMF_TAG);

                        if(fragment != null && fragment.isAdded() && fragment instanceof DeliveryInfoFragment){
                            ((DeliveryInfoFragment) fragment).refreshTimeSlots();
                        }

                        Fragment cartFragment = getSupportFragmentManager()
                                .findFragmentByTag(CART_FRAGMENT_TAG);

                        if(cartFragment != null && cartFragment.isAdded() && cartFragment instanceof CartFragment){
                            ((CartFragment) cartFragment).refreshTimeSlots();
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        // A pre-order cart is not kept for later sessions; any other cart left unordered is kept
        // for an hour.
        if(mPreOrderEventId > 0)
            RequestWrapper.RemoveFromCache("SAVED_CART");
        else if (!closedByCheckout && !mOrder.getDishes().isEmpty() && deliveryMenuInfo != null)
            RequestWrapper.Update("SAVED_CART", new SavedCart(deliveryMenuInfo.getRestaurant(), mOrder, userSelectedAddress, System.currentTimeMillis()), "SAVED_CART", RequestWrapper.ONE_HOUR);

        // Each registration from onCreate is undone here, so callbacks stop reaching a destroyed
        // activity.
        orderSDK.removeLocationChangedCallback(this);

        if (mUserLoggedInCallBack != null)
            LoginManager.removeLoginListener(mUserLoggedInCallBack);

        UploadManager.removeCallback(this);

        super.onDestroy();
    }

    private void logCleverTapEventViewCart() {
        // Sends the formatted cart value from the first subtotal, the dish entry count, whether a
        // delivering address is set and the stored phone verification flag; restaurant details are
        // added when known.
        int itemCount = mOrder.getDishes().size();
        double totalBill = mOrder.getSubtotal2().get(0).getTotal_cost();

        HashMap<String, Object> mapLocal = new HashMap<>();
        mapLocal.put("CartValue", PaymentFormatter.formatAmount(currency, totalBill, isCurrencySuffix));
        mapLocal.put("ItemCount", itemCount);
        mapLocal.put("IsAddressSelected", (userSelectedAddress != null && userSelectedAddress.getId() > 0 && userSelectedAddress.isRestaurantDelivers()));
        mapLocal.put("IsPhoneVerified", prefs.getBoolean("is_phone_verified", false));

        if (deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null) {
            mapLocal.putAll(AnalyticsTracker2.getRestaurantDetails(deliveryMenuInfo.getRestaurant()));
        }

        AnalyticsTracker2.trackEvent("O2ViewCart", mapLocal);
    }

    @Override
    public void logCleverTapEventInitiateCheckout() {
        int itemCount = mOrder.getDishes().size();
        double totalBill = mOrder.getSubtotal2().get(0).getTotal_cost();

        HashMap<String, Object> mapLocal = new HashMap<>();
        mapLocal.put("CartValue", PaymentFormatter.formatAmount(currency, totalBill, isCurrencySuffix));
        mapLocal.put("ItemCount", itemCount);
        mapLocal.put("IsAddressSelected", (userSelectedAddress != null && userSelectedAddress.getId() > 0 && userSelectedAddress.isRestaurantDelivers()));
        mapLocal.put("IsPhoneVerified", prefs.getBoolean("is_phone_verified", false));

        if (deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null) {
            mapLocal.putAll(AnalyticsTracker2.getRestaurantDetails(deliveryMenuInfo.getRestaurant()));
        }

        AnalyticsTracker2.trackEvent("O2InitiateCheckout", mapLocal);
    }

    private void logCleverTapEventViewMenu() {

        // The map stays empty when no menu info or restaurant is loaded, and the event is still
        // sent.
        HashMap<String, Object> map = new HashMap<>();
        if(deliveryMenuInfo != null) {
            Restaurant restaurant = deliveryMenuInfo.getRestaurant();
            if(restaurant != null) {

                map.putAll(AnalyticsTracker2.getRestaurantDetails(restaurant));
                map.putAll(OrderSDK.getO2RestaurantDataForInterstitial(restaurant));
                map.put("NoOfPhotos", restaurant.getPhotosCount());
                map.put("NoOfReviews", restaurant.getReviewsCount());

            }
        }

        AnalyticsTracker2.trackEvent("O2MenuViewed", map);
    }

    @Override
    public void logCleverTapEventViewInfo() {
        // Uses the basic restaurant info set rather than the full details used for the menu view.
        HashMap<String, Object> map = new HashMap<>();
        if(deliveryMenuInfo != null) {
            Restaurant restaurant = deliveryMenuInfo.getRestaurant();
            if(restaurant != null) {

                map.putAll(AnalyticsTracker2.getRestaurantBasicInfo(restaurant));
                map.putAll(OrderSDK.getO2RestaurantDataForInterstitial(restaurant));
                map.put("NoOfPhotos", restaurant.getPhotosCount());
                map.put("NoOfReviews", restaurant.getReviewsCount());

            }
        }
        AnalyticsTracker2.trackEvent("O2MenuInterstitialViewed", map);
    }

    private void logCleverTapEventAddedToCart(ZMenuItem zMenuItem, String page) {
        // The page value tells where the change came from: "OrderMenu" from the menu list,
        // "ViewCart" from quantity changes on the cart.
        HashMap<String, Object> map = new HashMap<>();
        if(deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null)
            map.putAll(AnalyticsTracker2.getRestaurantProperties(deliveryMenuInfo.getRestaurant()));
        map.putAll(getItemDetails(zMenuItem));
        map.put("Page", page);
        AnalyticsTracker2.trackEvent("O2AddedToCart", map);
    }

    private void logCleverTapEventRemovedFromCart(ZMenuItem zMenuItem, String page) {
        HashMap<String, Object> map = new HashMap<>();
        if(deliveryMenuInfo != null && deliveryMenuInfo.getRestaurant() != null)
            map.putAll(AnalyticsTracker2.getRestaurantProperties(deliveryMenuInfo.getRestaurant()));
        map.putAll(getItemDetails(zMenuItem));
        map.put("Page", page);
        AnalyticsTracker2.trackEvent("O2RemovedFromCart", map);
    }

    private HashMap<String, Object> getItemDetails(ZMenuItem zMenuItem) {

        String itemName = zMenuItem.getName();
        double itemPrice = zMenuItem.getTotalPrice();

        HashMap<String, Object> map = new HashMap<>();
        if(!TextUtils2.isNullOrBlank(itemName))
            map.put("ItemName", itemName);

        map.put("HasCustomizations", !(zMenuItem.getGroups() == null || zMenuItem.getGroups().isEmpty()));

        map.put("ItemPrice", PaymentFormatter.formatAmount(currency, itemPrice, isCurrencySuffix));

        map.put("HasImage", !TextUtils2.isNullOrBlank(zMenuItem.getImageUrl()));

        // ItemCategory is left out when no category contains the item.
        String categoryName = retrieveCategoryName(zMenuItem);
        if(!TextUtils2.isNullOrBlank(categoryName))
            map.put("ItemCategory", categoryName);

        return map;
    }

    private String retrieveCategoryName(ZMenuItem zMenuItem) {
        // Returns the name of the first category in any menu holding an item with this id, or ""
        // when none does.
        if (deliveryMenuInfo != null && deliveryMenuInfo.getMenus() != null
                && !deliveryMenuInfo.getMenus().isEmpty()) {
            for (ZMenu menu : deliveryMenuInfo.getMenus()) {
                ArrayList<ZMenuCategory> categories = menu.getCategories();

                for (ZMenuCategory category : categories) {
                    ArrayList<ZMenuItem> items = category.getItems();
                    for (ZMenuItem item : items) {
                        if (item.getId() == zMenuItem.getId()) {
                            return category.getName();
                        }
                    }
                }
            }
        }
        return "";
    }
}
