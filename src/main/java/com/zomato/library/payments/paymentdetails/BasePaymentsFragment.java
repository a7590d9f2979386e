/*
 * Runs a checkout payment screen with a bill summary, a promo-code field, a credits checkbox and
 * radio rows for cash, card, netbanking and an external wallet, and turns a press of the proceed
 * button into a payment request. Subclasses supply the order amount, the cart calculation, the
 * final payment call, login and analytics through the abstract methods, while this class keeps the
 * chosen method in paymentType and the chosen card, bank and wallet in fields. Setup runs in
 * onActivityCreated: it finds the views, starts a cart calculation and then wires the listeners.
 * The payment-method list lands in mPaymentMethodsCollection and is painted by
 * updatePaymentMethodCollection. Every later selection change goes through refreshPaymentViews and
 * then refreshBillTotal, which recompute mTotalAmount, mPayableAmount and the button text.
 * Pickers, CVV entry, wallet recharge and payment authentication run as separate activities, and
 * their results come back through onActivityResult.
 */
package com.zomato.library.payments.paymentdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.crashlytics.android.Crashlytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.core.interfaces.LoginListener;
import com.zomato.core.interfaces.LoginManager;
import com.zomato.model.Restaurant2;
import com.zomato.library.payments.R;
import com.zomato.library.payments.banks.Bank;
import com.zomato.library.payments.cards.SavedCard;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.library.payments.common.PaymentSession;
import com.zomato.library.payments.common.PaymentsFragmentContainerActivity;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.payments.tasks.LoadPaymentMethodsTask;
import com.zomato.library.payments.payments.tasks.LoadZwalletsTask;
import com.zomato.library.payments.payments.tasks.TokenizeCardTask;
import com.zomato.library.payments.vouchers.Coupon;
import com.zomato.library.payments.wallets.Wallet;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.Snippets.RestaurantSnippet;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Abstract base for the payment page. It holds the selection state and all view logic, and a
 * subclass provides the network calls and the amounts.
 */
public abstract class BasePaymentsFragment extends ZomatoFragment
{
    /**
     * Request code for the CVV screen that payCard opens for a saved card reporting isRecache. An
     * OK result is passed straight to makePayment.
     */
    public static final int REQUEST_CODE_CARD_CVV = 132;

    /**
     * Result codes returned by the card and wallet pickers. CREATED also appends the returned item
     * to the stored list in onActivityResult, while SELECTED only selects it. These are mutable
     * statics shared by every instance.
     */
    public static int RESPONSE_CODE_WALLET_CREATED = 121;
    public static int RESPONSE_CODE_WALLET_SELECTED = 122;
    public static int RESPONSE_CODE_CARD_CREATED = 101;
    public static int RESPONSE_CODE_CARD_SELECTED = 102;

    /**
     * External wallet the user picked. Null, or a wallet id of 0 or less, is treated as "no
     * wallet" by the display, pay and save code.
     */
    protected Wallet                               mThirdPartyWallet;
    View                                 cashOnDeliveryContainer;
    View                                 thirdPartyWalletContainer;
    View                                 creditsContainer;
    View                                 netbankingContainer;
    View                                 cardContainer;
    /**
     * mActivity, mBundle and mGetView are read without null checks throughout setup.
     * onActivityCreated dereferences mActivity at once and skips all view setup when mBundle is
     * null.
     */
    protected Activity                             mActivity;
    protected Bundle                               mBundle;
    protected View                                 mGetView;
    protected Restaurant2                          mRestaurant;
    protected int                                  resId;
    /**
     * Passed with isCurrencySuffix to PaymentFormatter whenever an amount is shown. It defaults to
     * empty until the bundle supplies it.
     */
    protected String                               currency              = "";
    LayoutInflater mInflater;
    protected View billSummaryContainer;
    protected View                              costBillAmountContainer;
    protected View                              costTotalAmountContainer;
    /**
     * Per-method subtexts from the payment-method list. It starts empty, so getSubtextData returns
     * a blank Subtext until the list arrives.
     */
    ArrayList<Subtext>                             mSubtextDataArrayList = new ArrayList<Subtext>();
    protected SharedPreferences prefs;
    /**
     * mTotalAmount is the order total and mPayableAmount is what is left after credits.
     * refreshBillTotal rounds both to two decimals. For example, a total of 250 with 100 of
     * credits in use gives a payable amount of 150.
     */
    protected double                               mPayableAmount;
    protected double                               mTotalAmount;
    /**
     * Bill lines that setCostInfo turns into rows. Each entry's description decides whether it
     * fills the subtotal row or the total row, counts toward savings, or becomes an extra row.
     */
    protected ArrayList<PaymentDetail> billInfoList;
    /**
     * Holds a PaymentType code. The value -1 means nothing is chosen; setPaymentOptions then picks
     * a default, and proceed does nothing while it stays -1.
     */
    protected int paymentType      = -1;
    /**
     * Each flag mirrors the server status of one method row: walletEnabled for credits, and the
     * others for card, netbanking and the external wallet. setPaymentOptions sets them from the
     * method list, and the enable and selection code reads them.
     */
    protected boolean walletEnabled  = false;
    protected boolean cardEnabled    = false;
    protected boolean netbankingEnabled = false;
    protected boolean thirdPartyWalletEnabled;
    /**
     * canUseZomatoCredits gates the credits checkbox click, and useZomatoCredits is the checkbox
     * state itself. invalidateZomatoCredits clears both, while validateZomatoCredits only sets the
     * first.
     */
    boolean canUseZomatoCredits = true;
    protected boolean useZomatoCredits = false;
    /**
     * Card shown in the card row. setCardInfo may replace it with a default card from the list,
     * and payCard reads it when paying.
     */
    SavedCard         mCard                 = null;
    View costZCreditsContainer;
    /**
     * The first flag is set by the login listener and consumed in onResume, which reloads the
     * payment methods. The second is true while refreshPaymentMethods is loading.
     */
    boolean mUserLoggedCallbackReceived = false, refreshingPaymentDetails = false;
    protected ZLoaderButton        proceedButton;
    protected Wallet                               zCredits;
    /**
     * destroyed is set in onDestroy. codEnabled is true only when the cash method reports status
     * 1.
     */
    protected boolean  destroyed     = false, codEnabled;

    /**
     * Server payment-method list holding cards, banks, wallets, method statuses, subtexts, a
     * banner and the last-used choices. It stays null until the first load, and calculateCart asks
     * the server to include it while it is null.
     */
    protected PaymentMethodsData mPaymentMethodsCollection;

    /**
     * Tracks whether the promo field holds non-blank text. It drives the apply-button colour and
     * gates promoEntered.
     */
    private boolean            promoCodeTyped = false;
    /**
     * One-shot flag. calculateCart sends the removed-voucher fields once and then clears it.
     */
    protected boolean isPromoCancelled;
    protected String           mPromoCodeEntered = "";
    protected boolean isPromoApplied = false;
    /**
     * Distinguishes the cancel icon from a back press when the remove-promo dialog is confirmed.
     * Only the back-press path then leaves the screen.
     */
    private boolean isCrossClicked;
    /**
     * Set only when the bank or wallet was chosen by the last-used default rather than by the
     * user.
     */
    protected Bank                                 mPreSelectedBank;
    protected Wallet      mPreSelectedWallet;
    private String             selectedRadioButtonText,unselectedRadioButtonText,selectedCheckBoxText,unselectedCheckBoxText;
    /**
     * Ids to reselect when the list is painted. A value of 0 makes setBankInfo and setWalletInfo
     * fall back to the last-used id in mPaymentMethodsCollection.
     */
    private int mSelectedBankID=0,mSelectedWalletID=0;

    protected boolean isCurrencySuffix = false;
    int width;
    /**
     * One eighth of the screen width, used as the banner image box size. For example, a width of
     * 1080 gives 135.
     */
    int mImageSize;

    ZTextView paymentTypeCashBadge, paymentTypeCardBadge, paymentTypeBankBadge, paymentTypeWalletBadge;

    ColorStateList enabledTextColor,disabledTextColor;
    private ColorStateList selectedOptionColor, unselectedOptionColor;
    /**
     * Request codes for the card, bank and wallet pickers, matched in onActivityResult.
     */
    int restaurantCityID, REQUEST_CODE_SELECT_CARD = 128, REQUEST_CODE_SELECT_BANK = 129,REQUEST_CODE_SELECT_WALLET = 120;
    Bank mSelectedBank;
    private boolean hasOnlinePayment = false;
    private LoginListener  mUserLoggedInCallBack;
    /**
     * Set while the gateway-failure layout is shown, so that a later cancelled result can restore
     * the normal layout.
     */
    private boolean hasPaymentGatewayFailed = false;
    /**
     * Ensures autoApplyZCredits clicks the credits row at most once per fragment instance.
     */
    private boolean applyAutoCreditsTried = false;


    /**
     * Subtext under the pay button when cash is selected and an amount is still payable.
     */
    protected abstract String getCODSubtextString();

    protected abstract void zomatoSupport();

    protected abstract void removeZomatoSupport();

    protected abstract void initiateLogin();

    /**
     * paymentSuccessful and paymentFailed are called from onActivityResult when the authentication
     * screen returns.
     */
    protected abstract void paymentSuccessful();

    protected abstract void paymentFailed();

    protected abstract boolean onBackPressedKey();

    /**
     * Receives the form parameters built by makePayment(Bundle) together with the original extras.
     */
    protected abstract void makePayment(Bundle extras, FormBody.Builder params);

    protected abstract String getTransactionString();

    protected abstract void setServiceType();

    /**
     * Gates the promo overlay, the wallet row and the wallet picker, which all start login instead
     * when this returns false.
     */
    protected abstract boolean isUserLoggedIn();

    protected abstract void jEventTracking(String eventName, String label, String value);

    /**
     * Ticks the credits checkbox by simulating a click on its row, which toggles useZomatoCredits.
     * It acts only when the total is positive, credits are usable and an online method is chosen.
     * The tried flag stops each later cart calculation from toggling the box back off.
     */
    public void autoApplyZCredits()
    {
        if(creditsContainer!=null && mTotalAmount>0 && canZomatoCreditsBeUsed() && isOnlinePaymentTypeSelected() && !applyAutoCreditsTried)
        {
            applyAutoCreditsTried = true;
            creditsContainer.performClick();
        }
    }

    /**
     * Returns false for cash and for -1, when nothing is chosen.
     */
    public boolean isOnlinePaymentTypeSelected()
    {
        return (paymentType == PaymentType.CARD.getCode() || paymentType == PaymentType.NETBANKING.getCode() || paymentType == PaymentType.THIRD_PARTY_WALLET.getCode());
    }

    /**
     * The local variable shadows the field of the same name. This check neither reads nor changes
     * the canUseZomatoCredits field; it needs a credits wallet with a positive id and the credits
     * row enabled.
     */
    public boolean canZomatoCreditsBeUsed()
    {
        boolean canUseZomatoCredits = (zCredits != null && zCredits.getWalletId() > 0 && walletEnabled);
        return canUseZomatoCredits;
    }

    /**
     * Inflates with a null parent, so the full-size layout params are set by hand.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater=inflater;
        View view = inflater.inflate(R.layout.zpayments_page, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Hide credits container by default
        view.findViewById(R.id.zcredits_container).setVisibility(View.GONE);

        return view;
    }

    Bundle mSavedInstanceState;

    /**
     * Order matters here. setupViews looks up the containers that setListeners attaches to, so
     * swapping the two calls would dereference null views. calculateCart runs before the listeners
     * are attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        // Screen width drives several sizes. With a width of 1080, rows in setupPaymentViews get
        // 154 px (1080/7, integer division), the banner box gets 135 px and the banner image is
        // loaded at 180 px.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        mImageSize = width / 8;
        setupActionBar();
        setServiceType();
        // Without arguments, nothing below runs: no views, cart calculation or listeners are set
        // up.
        if (mBundle != null)
        {
            currency = mBundle.getString("currency", "");
            isCurrencySuffix = mBundle.getBoolean("isCurrencySuffix", false);
            if (mBundle.containsKey("restaurant_city_id"))
                restaurantCityID = mBundle.getInt("restaurant_city_id");
            if (mBundle.containsKey("enablePromosForCOD"))
                enablePromosForCOD = mBundle.getBoolean("enablePromosForCOD");

            if (mBundle.containsKey("has_online_payment"))
            {
                hasOnlinePayment = mBundle.getBoolean("has_online_payment",false);
            }
            // Restores only state written by onSaveInstanceState, which always sets "savedState".
            // Each value is type-checked before the cast, so a missing or foreign value is skipped
            // rather than cast.
            if (savedInstanceState != null && savedInstanceState.containsKey("savedState"))
            {
                if (savedInstanceState.containsKey("voucher") && savedInstanceState.getSerializable("voucher") != null)
                {
                    voucher = (Coupon) savedInstanceState.getSerializable("voucher");
                }

                if(savedInstanceState.containsKey("paymentType") && savedInstanceState.get("paymentType") instanceof Integer)
                    paymentType = savedInstanceState.getInt("paymentType");

                if(savedInstanceState.containsKey("bank")  && savedInstanceState.get("bank") instanceof Bank )
                {
                    mSelectedBank = (Bank) savedInstanceState.getSerializable("bank");
                    // Copying the ids lets setBankInfo and setWalletInfo reselect the same bank
                    // and wallet against a freshly loaded list.
                    mSelectedBankID = mSelectedBank.getBankId();
                }
                if(savedInstanceState.containsKey("card")  && savedInstanceState.get("card") instanceof SavedCard)
                {
                    mCard = (SavedCard) savedInstanceState.getSerializable("card");
                }
                if(savedInstanceState.containsKey("wallet") && savedInstanceState.get("wallet") instanceof Wallet)
                {
                    mThirdPartyWallet = (Wallet) savedInstanceState.getSerializable("wallet");
                    mSelectedWalletID = mThirdPartyWallet.getWalletId();
                }

            }
            setupViews();
            calculateCart();
            setListeners();
            // When the user is logged out, a listener is registered so that a login completed
            // elsewhere triggers a reload in onResume.
            if(!isUserLoggedIn())
            {
                setUpUserLoggedInCallBack();
            }
        }
    }

    /**
     * Repaints from a new mPaymentMethodsCollection. Subtexts and the credits wallet are set first
     * because setPaymentOptions reads them, through getSubtextData and the zCredits balance check.
     */
    protected void updatePaymentMethodCollection()
    {
        if (mPaymentMethodsCollection != null && mPaymentMethodsCollection.getSubtexts() != null)
        {
            mSubtextDataArrayList = mPaymentMethodsCollection.getSubtexts();
        }
        setZomatoCreditsWallet();
        displayZomatoWalletInfo();
        refreshPromoView();
        setPaymentOptions();
        setBannerVisiblity(mPaymentMethodsCollection.getBannersGroup());
    }

    /**
     * The banner shows only with a non-empty title. The image is loaded only with a non-empty URL,
     * which is also stored as the view's tag.
     */
    private void setBannerVisiblity(Banner banner)
    {
        View bannerContainer = mGetView.findViewById(R.id.bannerLayout);
        if (banner != null && banner.getTitle() != null && banner.getTitle().length() > 0)
        {
            bannerContainer.setVisibility(View.VISIBLE);
            ((TextView) bannerContainer.findViewById(R.id.guide_header)).setText(banner.getTitle());
            ((TextView) bannerContainer.findViewById(R.id.guide_action)).setText(banner.getSubTitle());
            ViewGroup ll_image_container = ((ViewGroup)bannerContainer.findViewById(R.id.banner_image_container));

            ll_image_container.getLayoutParams().width = mImageSize;
                ll_image_container.getLayoutParams().height = mImageSize;
            RoundedImageView imageview = ((RoundedImageView) bannerContainer.findViewById(R.id.banner_image));
            imageview.getLayoutParams().width = mImageSize;
                imageview.getLayoutParams().height = mImageSize;
                imageview.setOval(false);

            if (banner.getBannerImage() != null && banner.getBannerImage().length() > 0)
            {
                imageview.setTag(banner.getBannerImage());
                ImageLoaderHelper.displayImageWithSize(imageview, banner.getBannerImage(), width / 6, width / 6);
            }
        }
        else
        {
            bannerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The listener only raises a flag; onResume does the reload, and onDestroy removes the
     * listener.
     */
    private void setUpUserLoggedInCallBack()
    {
        mUserLoggedInCallBack = new LoginListener() {
            @Override
            public void userHasLoggedIn()
            {
                mUserLoggedCallbackReceived = true;
            }
        };
        LoginManager.addLoginListener(mUserLoggedInCallBack);
    }

    /**
     * Casts the host to AppCompatActivity, so the fragment must live in one.
     */
    private void setupActionBar()
    {
        final ActionBar mActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        ViewUtils.setActionBarTitle(mActivity.getResources().getString(R.string.payments), mActivity);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The glyph strings and colour lists loaded here are used by every enable, disable and refresh
     * method, so this must run before any of them.
     */
    private void setupViews()
    {
        unselectedRadioButtonText = mActivity.getResources().getString( R.string.zicon_unselected_radio_button);
        selectedRadioButtonText = mActivity.getResources().getString( R.string.zicon_selected_radio_button);
        unselectedCheckBoxText = mActivity.getResources().getString( R.string.iconfont_unselected_checkbox);
        selectedCheckBoxText = mActivity.getResources().getString( R.string.iconfont_selected_checkbox);

        unselectedOptionColor = ColorStateList.valueOf(mActivity.getResources().getColor(R.color.color_text_grey));
        selectedOptionColor = ColorStateList.valueOf(mActivity.getResources().getColor(R.color.color_green));
        disabledTextColor = ColorStateList.valueOf(mActivity.getResources().getColor(R.color.color_disabled_grey));
        enabledTextColor = ColorStateList.valueOf(mActivity.getResources().getColor(R.color.color_black));
        // Cost container
        billSummaryContainer = mGetView.findViewById(R.id.cost_container);
        proceedButton = (ZLoaderButton) mGetView.findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                proceed();
            }
        });
        setupCostInfoViews();
        setupPaymentViews();
    }

    /**
     * The subtotal, total and credits rows share the same child ids inside separate containers.
     * The savings row stays hidden until setCostInfo finds bogo savings.
     */
    private void setupCostInfoViews()
    {
        costZCreditsContainer = billSummaryContainer.findViewById(R.id.zcredits_container);
        costBillAmountContainer = billSummaryContainer.findViewById(R.id.bill_amount_container);
        costTotalAmountContainer = billSummaryContainer.findViewById(R.id.total_amount_container);
        totalSavingsContainer = billSummaryContainer.findViewById(R.id.total_savings_container);
        totalSavingsSeperator =  billSummaryContainer.findViewById(R.id.total_savings_separator);
        ((LinearLayout.LayoutParams)mGetView.findViewById(R.id.total_amount_separator).getLayoutParams()).setMargins(0,getResources().getDimensionPixelSize(R.dimen.padding_medium),0,0);
        costTotalAmountContainer.setPadding(0,getResources().getDimensionPixelSize(R.dimen.padding_medium),0,0);
        ((TextView) costBillAmountContainer.findViewById(R.id.cost_text)).setText(mActivity.getResources().getString(R.string.subtotal));
        ((TextView) costTotalAmountContainer.findViewById(R.id.cost_text)).setText(mActivity.getResources().getString(R.string.total));
        ((TextView) costZCreditsContainer.findViewById(R.id.cost_text)).setText(mActivity.getResources().getString(R.string.credits_used));
        ((ZTextView) costBillAmountContainer.findViewById(R.id.cost_text)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.BLACK);
        ((ZTextView) costBillAmountContainer.findViewById(R.id.cost)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.BLACK);
        ((ZTextView) costTotalAmountContainer.findViewById(R.id.cost_text)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.BLACK);
        ((ZTextView) costTotalAmountContainer.findViewById(R.id.cost)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.BLACK);
        totalSavingsContainer.setVisibility(View.GONE);
        totalSavingsSeperator.setVisibility(View.GONE);
        ((ZTextView) totalSavingsContainer.findViewById(R.id.cost_text)).setText(ResourceUtils.getString(R.string.bogo_your_total_savings));
        ((ZTextView) totalSavingsContainer.findViewById(R.id.cost_text)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.CUSTOM);
        ((ZTextView) totalSavingsContainer.findViewById(R.id.cost)).setTypeFontAndColor(ZTextView.TextViewType.BODY,ZTextView.FontFace.BOLD,ZTextView.TextColor.CUSTOM);
        ((ZTextView) totalSavingsContainer.findViewById(R.id.cost_text)).setCustomColor(ResourceUtils.getColor(R.color.bogo_featured_color));
        ((ZTextView) totalSavingsContainer.findViewById(R.id.cost)).setCustomColor(ResourceUtils.getColor(R.color.bogo_featured_color));
    }
    View totalSavingsContainer,totalSavingsSeperator;
    /**
     * Every amount starts at getTotalAmount, before the cart calculation returns its bill lines.
     */
    private void setupPaymentViews()
    {
        int mHeight = width / 7;
        paymentTypeCashBadge = ((ZTextView) mGetView.findViewById(R.id.payment_type_cash_message));
        paymentTypeCardBadge = ((ZTextView) mGetView.findViewById(R.id.card_coming_soon));
        paymentTypeBankBadge = ((ZTextView) mGetView.findViewById(R.id.netbanking_coming_soon));
        paymentTypeWalletBadge = ((ZTextView) mGetView.findViewById(R.id.wallet_coming_soon));
        cashOnDeliveryContainer = mGetView.findViewById(R.id.cash_on_delivery_container);

        thirdPartyWalletContainer = mGetView.findViewById(R.id.wallet_container);
        cardContainer = mGetView.findViewById(R.id.card_container);
        netbankingContainer = mGetView.findViewById(R.id.netbanking_container);
        creditsContainer = mGetView.findViewById(R.id.credits_container);

        // setting up promo layout
        mGetView.findViewById(R.id.promo_container_view).getLayoutParams().height = mHeight;
        // The promo container acts as the logged-out overlay, so tapping it logs the event and
        // starts login.
        mGetView.findViewById(R.id.promo_container_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                jEventTracking("O2PromoLoginScreen", "", String.valueOf(resId));
                initiateLogin();

            }
        });
        refreshPromoView();

        creditsContainer.getLayoutParams().height = mHeight;
        mGetView.findViewById(R.id.add_promo_subcontainer).getLayoutParams().height = mHeight;
        cashOnDeliveryContainer.setEnabled(true);
        thirdPartyWalletContainer.setEnabled(true);
        cardContainer.setEnabled(true);
        netbankingContainer.setEnabled(true);
        // All three amounts start equal. refreshBillTotal later lowers mPayableAmount when credits
        // are applied.
        mTotalAmount = getTotalAmount();
        mBillAmount = mTotalAmount;
        mPayableAmount = mTotalAmount;

        ((TextView) costBillAmountContainer.findViewById(R.id.cost)).setText(PaymentFormatter.formatAmount(currency, mBillAmount,isCurrencySuffix));

        mGetView.findViewById(R.id.card_change).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gaTracking("O2_PAYMENTS_PAGE", "Change", "Card");
                selectCard();
            }
        });
        mGetView.findViewById(R.id.netbanking_change).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gaTracking("O2_PAYMENTS_PAGE", "Change", "Bank");

                selectBank();
            }
        });
        mGetView.findViewById(R.id.wallet_change).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gaTracking("O2_PAYMENTS_PAGE", "Change", "Wallet");

                selectWallet();
            }
        });
    }

    /**
     * The login overlay shows only when the user is logged out and cash promos are off. In every
     * other case the plain promo hint is used and the overlay is hidden.
     */
    private void refreshPromoView()
    {
        if (!isUserLoggedIn() && !enablePromosForCOD)
        {
            mGetView.findViewById(R.id.promo_container_view).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.promo_container_view).setEnabled(true);
            ((TextView) mGetView.findViewById(R.id.promo_text)).setHint(mActivity.getResources().getString(R.string.login_to_apply_promo_text));
        }
        else
        {
            ((TextView) mGetView.findViewById(R.id.promo_text)).setHint(mActivity.getResources().getString(R.string.enter_promo_text));
            mGetView.findViewById(R.id.promo_container_view).setEnabled(false);
            mGetView.findViewById(R.id.promo_container_view).setVisibility(View.GONE);
        }
    }

    private void setListeners()
    {
        ((EditText) mGetView.findViewById(R.id.promo_text)).setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Search and done IME actions and a hardware Enter key-down all apply the code.
                // Returning true consumes the action so the keyboard does not act on it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    promoEntered(textView);
                    return true;
                }
                return false;
            }
        });

        mGetView.findViewById(R.id.promo_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gaTracking("O2_PAYMENTS_PAGE", "Promo", "Type");
            }
        });
        // zwallet container
        creditsContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gaTracking("O2_PAYMENTS_PAGE", "ZCredits", PaymentType.apiNameOf(paymentType));
                if (mGetView != null)
                {
                    // When credits are not allowed, the click shows a message instead of toggling.
                    if (canUseZomatoCredits)
                    {
                        useZomatoCredits = !useZomatoCredits;
                        // refreshPaymentViews can clear useZomatoCredits, for example with cash
                        // and a balance below the total. refreshBillTotal must run after it so the
                        // total uses the final state.
                        refreshPaymentViews();
                        refreshBillTotal();
                    }
                    else
                    {
                        showAlert(getString(R.string.credits_disabled));
                    }
                }

            }
        });
        cashOnDeliveryContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click on the already-selected cash row does nothing.
                if (mGetView != null && paymentType != PaymentType.CASH_ON_DELVIERY.getCode())
                {
                    paymentType = BasePaymentsFragment.PaymentType.CASH_ON_DELVIERY.getCode();
                    refreshPaymentViews();
                    paymentMethodChanged();
                    refreshBillTotal();
                }
            }
        });
        netbankingContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click proceeds when switching from another method, when no bank is chosen
                // yet, or when onActivityResult tagged the row "forced" after a pick. The tag is
                // cleared at once so the next plain click is ignored again.
                if (mGetView != null && (paymentType != PaymentType.NETBANKING.getCode() || mSelectedBank == null ||
                        (paymentType == PaymentType.NETBANKING.getCode() && netbankingContainer.getTag() != null && netbankingContainer.getTag().equals(("forced")))))
                {
                    netbankingContainer.setTag("");
                    if (mSelectedBank != null)
                    {
                        paymentType = BasePaymentsFragment.PaymentType.NETBANKING.getCode();
                        refreshPaymentViews();
                        paymentMethodChanged();
                        refreshBillTotal();
                    }
                    else
                    {
                        // With no bank yet, the click opens the bank picker instead of selecting
                        // the row.
                        selectBank();
                    }

                }
            }
        });
        thirdPartyWalletContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A logged-out user is sent to login, whatever the current selection.
                if (isUserLoggedIn())
                {
                    if (paymentType != PaymentType.THIRD_PARTY_WALLET.getCode() || mThirdPartyWallet == null ||
                            (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode() && thirdPartyWalletContainer.getTag() != null && thirdPartyWalletContainer.getTag().equals(("forced"))))
                    {
                        thirdPartyWalletContainer.setTag("");
                        if (mGetView != null)
                        {
                            if (mThirdPartyWallet != null)
                            {
                                paymentType = PaymentType.THIRD_PARTY_WALLET.getCode();
                                refreshPaymentViews();
                                paymentMethodChanged();
                                refreshBillTotal();
                            }
                            else
                            {
                                selectWallet();
                            }
                        }

                    }
                }
                else
                {
                    initiateLogin();
                }
            }
        });
        cardContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as the netbanking row: act when switching, when no card is set, or
                // when the row is tagged "forced". With no card, the card picker opens.
                if (mGetView != null && (paymentType != PaymentType.CARD.getCode() || mCard == null || (paymentType == PaymentType.CARD.getCode() && cardContainer.getTag() != null && cardContainer.getTag().equals(("forced")))))
                {
                    cardContainer.setTag("");
                    if (mCard != null)
                    {
                        paymentType = PaymentType.CARD.getCode();
                        refreshPaymentViews();
                        paymentMethodChanged();
                        refreshBillTotal();
                    }
                    else
                    {
                        selectCard();
                    }

                }
            }
        });
        ((TextView) mGetView.findViewById(R.id.promo_text)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Restyles the apply button only on the change between blank and non-blank
                // (trimmed) text. Typing "A" then "B" restyles once, and spaces alone count as
                // blank.
                if (s.toString().trim().length() > 0)
                {
                    if (!promoCodeTyped)
                    {
                        promoCodeTyped = true;
                        ((ZTextView) mGetView.findViewById(R.id.apply_promo)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
                        mGetView.findViewById(R.id.apply_promo).setBackgroundResource(R.drawable.feedback_green);
                    }

                }
                else
                {
                    if (promoCodeTyped)
                    {
                        promoCodeTyped = false;
                        ((ZTextView) mGetView.findViewById(R.id.apply_promo)).setTextColor(mActivity.getResources().getColor(R.color.color_white));
                        mGetView.findViewById(R.id.apply_promo).setBackgroundResource(R.color.color_disabled_grey);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        mGetView.findViewById(R.id.apply_promo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                promoEntered(v);
            }
        });

        mGetView.findViewById(R.id.cancel_promo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Marking the cancel icon keeps a confirmed removal from also leaving the screen.
                isCrossClicked = true;
                removePromoCodeDialog("", getResources().getString(R.string.remove_promo_code));
            }
        });

        View fragmentContainer = mActivity.findViewById(R.id.fragment_container);
        if (fragmentContainer != null)
        {
            // Runs on every layout pass of the container and hides the proceed button while the
            // soft keyboard is visible, so it does not sit above the keyboard.
            fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if (ViewUtils.isKeyboardVisible(mGetView.getRootView()))
                    {
                        proceedButton.setVisibility(View.GONE);
                    }
                    else
                        proceedButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Does nothing unless the field holds non-blank text. A failure to hide the keyboard is only
     * printed. The trimmed code is stored and calculateCart sends it as voucher_code. The result
     * arrives later through the cart callbacks.
     */
    private void promoEntered(View v)
    {
        gaTracking("O2_PAYMENTS_PAGE", "Promo", "Apply");

        if (promoCodeTyped)
        {
            mGetView.findViewById(R.id.promo_text).clearFocus();
            try
            {
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mPromoCodeEntered = ((TextView) mGetView.findViewById(R.id.promo_text)).getText().toString().trim();
            jEventTracking("PromoCodeApplied", mPromoCodeEntered, String.valueOf(resId));
            calculateCart();
            mGetView.findViewById(R.id.promo_failure_message_container).setVisibility(View.GONE);
        }
    }

    /**
     * The positive button, labelled "no", only dismisses. The negative button, labelled "yes",
     * removes the promo and, when the dialog came from a back press rather than the cancel icon,
     * goes back too.
     */
    private void removePromoCodeDialog(String title, String message)
    {
        new ZCustomDialog.Builder(mActivity).setTitle(title).setMessage(message).setPositiveButton(ResourceUtils.getString(R.string.no)).setNegativeButton(ResourceUtils.getString(R.string.yes)).
                setButtonListener(new ZCustomDialog.ButtonListener()
                {
                    @Override
                    public void onPositiveButtonClicked(ZCustomDialog dialog)
                    {
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(ZCustomDialog dialog)
                    {
                        if (dialog != null)
                            dialog.dismiss();
                        promoCancelled();
                        if (!isCrossClicked)
                            mActivity.onBackPressed();
                    }
                }).create();
    }

    /**
     * The flag must be set and calculateCart called before removePromo, because calculateCart
     * still needs the applied voucher to send removed_voucher_code. removePromo then nulls the
     * voucher.
     */
    private void promoCancelled()
    {
        isPromoCancelled = true;
        mPromoCodeEntered = "";
        calculateCart();
        removePromo();
    }

    protected double mBillAmount;
    protected Coupon voucher;
    protected boolean enablePromosForCOD;

    /**
     * Builds a payment bundle for the chosen method and routes it to a picker, a recharge screen,
     * card tokenizing or makePayment. When paymentType is -1 no branch matches and only the
     * keyboard is hidden.
     */
    private void proceed()
    {
        ViewUtils.hideKeyboard(mActivity);
        boolean isNetbanking = false, isCard = false, isWallet = false, isCOD = false;
        if (paymentType == PaymentType.NETBANKING.getCode())
        {
            isNetbanking = true;
        }
        else if (paymentType == PaymentType.CARD.getCode())
        {
            isCard = true;
        }
        else if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
        {
            isWallet = true;
        }
        else if (paymentType == PaymentType.CASH_ON_DELVIERY.getCode())
        {
            isCOD = true;
        }
        Bundle extras = new Bundle();
        // Each branch clones this base bundle, so later puts never leak between branches.
        extras.putDouble("total_amount", mTotalAmount);

        // The voucher is sent only if it is applied and the method allows promos; cash qualifies
        // only when enablePromosForCOD is set.
        if (isPromoApplied && voucher != null && (!isCOD || enablePromosForCOD))
        {
            extras.putString("voucher_code", voucher.getCode());
        }
        // With credits in use, card, netbanking and wallet always take this branch. Cash takes it
        // only when the credits cover the whole total; otherwise cash falls through to its own
        // branch below.
        if(useZomatoCredits && zCredits != null && (isNetbanking || isCard || isWallet || (isCOD && mTotalAmount<=zCredits.getBalance())))
        {
            Bundle o2ClickBundle = (Bundle) extras.clone();
            o2ClickBundle.putString("payment_method_type", "wallet");
            o2ClickBundle.putString("wallet_type", "self");
            o2ClickBundle.putString("payment_method_id", zCredits.getWalletId()+"");
            logCleverTapEventO2PayClick(o2ClickBundle);
            // When credits fall short, the rest is charged as a recharge through the chosen
            // method. For example, a total of 500 with a balance of 200 gives recharge_amount 300.
            if(mTotalAmount>zCredits.getBalance())
            {
                double mrechargeAmount = mTotalAmount - zCredits.getBalance();
                o2ClickBundle.putDouble("recharge_amount", mrechargeAmount);
                o2ClickBundle.putInt("recharge", 1);
                if (isNetbanking)
                {
                    o2ClickBundle.putString("recharge_method_type", "netbanking");
                    payNetbanking(o2ClickBundle);
                }
                else if (isCard)
                {
                    o2ClickBundle.putString("recharge_method_type", "card");
                    payCard(o2ClickBundle);
                }
                else if(isWallet)
                {
                    o2ClickBundle.putString("recharge_method_type", "wallet");
                    if (mThirdPartyWallet != null)
                    {
                        o2ClickBundle.putSerializable("wallet", mThirdPartyWallet);
                        o2ClickBundle.putString("wallet_display_text", mThirdPartyWallet.getDisplayText());
                    }
                    // When the external wallet cannot cover the recharge, its top-up screen opens
                    // with request code 133. For example, a recharge of 300 against a wallet
                    // balance of 120 gives min_recharge_amount 180. An OK result is passed to
                    // makePayment.
                    if(mThirdPartyWallet!=null && mThirdPartyWallet.getBalance()<mrechargeAmount)
                    {
                        o2ClickBundle.putInt("additional_recharge", 1);
                        o2ClickBundle.putDouble("min_recharge_amount", mrechargeAmount-mThirdPartyWallet.getBalance());
                        Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
                        o2ClickBundle.putBoolean("ExternalWalletRechargeFragment", true);
                        intent.putExtras(o2ClickBundle);
                        startActivityForResult(intent, 133);
                    }
                    else
                    {
                        o2ClickBundle.putInt("additional_recharge", 0);
                        payWallet(o2ClickBundle);
                    }
                }
            }
            else
            {
                // Credits cover the total, so the payment uses the credits wallet id with no
                // recharge.
                makePayment(o2ClickBundle);
            }
        }
        else if (isNetbanking)
        {
            Bundle o2ClickBundle = (Bundle) extras.clone();
            o2ClickBundle.putString("payment_method_type", "netbanking");
            logCleverTapEventO2PayClick(o2ClickBundle);
            // A zero or negative total skips bank handling and goes straight to makePayment. The
            // card and wallet branches below follow the same rule.
            if (mTotalAmount > 0)
            {
                payNetbanking(o2ClickBundle);
            }
            else
            {
                makePayment(o2ClickBundle);
            }
        }
        else if (isCard)
        {
            Bundle o2ClickBundle = (Bundle) extras.clone();
            o2ClickBundle.putString("payment_method_type", "card");
            logCleverTapEventO2PayClick(o2ClickBundle);
            if (mTotalAmount > 0)
            {
                payCard(o2ClickBundle);
            }
            else
            {
                makePayment(o2ClickBundle);
            }
        }
        else if (isWallet)
        {
            // Without a wallet id of at least 1, the wallet picker opens instead of paying.
            if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId() >= 1)
            {
                Bundle o2ClickBundle = (Bundle) extras.clone();
                o2ClickBundle.putString("payment_method_type", "wallet");
                logCleverTapEventO2PayClick(o2ClickBundle);
                if (mThirdPartyWallet != null)
                {
                    o2ClickBundle.putString("wallet_type", mThirdPartyWallet.getType());
                    o2ClickBundle.putString("wallet_display_text", mThirdPartyWallet.getDisplayText());
                }
                if (mTotalAmount > 0)
                {
                    // A wallet short of the total is topped up first. For example, a total of 400
                    // with a balance of 150 sends recharge_amount 250 to the recharge screen under
                    // request code 133.
                    if (mThirdPartyWallet != null && mThirdPartyWallet.getBalance() < mTotalAmount)
                    {
                        o2ClickBundle.putDouble("recharge_amount", mTotalAmount - mThirdPartyWallet.getBalance());
                        o2ClickBundle.putInt("recharge", 1);
                        o2ClickBundle.putString("recharge_method_type", mThirdPartyWallet.getType());
                        o2ClickBundle.putSerializable("wallet", mThirdPartyWallet);
                        Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
                        o2ClickBundle.putBoolean("ExternalWalletRechargeFragment", true);
                        intent.putExtras(o2ClickBundle);
                        startActivityForResult(intent, 133);
                    }
                    else
                    {
                        payWallet(o2ClickBundle);
                    }
                }
                else
                {
                    makePayment(o2ClickBundle);
                }
            }
            else
            {
                selectWallet();
            }
        }
        else if (isCOD)
        {
            Bundle o2ClickBundle = (Bundle) extras.clone();
            o2ClickBundle.putString("payment_method_type", "cash");
            logCleverTapEventO2PayClick(o2ClickBundle);
            makePayment(o2ClickBundle);
        }
    }


    /**
     * Pays with mCard, or opens the card picker when there is no usable card. A saved card (not
     * selectable, id at least 1) pays by id, going through the CVV screen first when it reports
     * isRecache. Any other card must be tokenized by saveCard first.
     */
    private void payCard(Bundle extras)
    {
        if (mCard != null && mCard.isValidForPayment())
        {
            if (!mCard.isSelectable() && mCard.getCardId() >= 1)
            {
                extras.putString("payment_method_id", mCard.getCardId() + "");
                if (getCardFirstSixDigits() != null && getCardFirstSixDigits().trim().length() > 0)
                {
                    extras.putString("card_first_six_digits", getCardFirstSixDigits());
                }
                if (mCard.isRecache())
                {
                    extras.putString("card_token", mCard.getCardToken());
                    extras.putInt("card_id", mCard.getCardId());
                    extras.putSerializable("vault",mCard.getVault());
                    Intent intent=new Intent(mActivity,PaymentsFragmentContainerActivity.class);
                    extras.putBoolean("CardCVVFragment",true);
                    intent.putExtras(extras);
                    startActivityForResult(intent,REQUEST_CODE_CARD_CVV);
                }
                else
                {
                    makePayment(extras);
                }
            }
            else
            {
                // An unsaved card uses payment method id "0". retain_card carries the card's
                // priority value.
                extras.putString("payment_method_id", "0");
                extras.putInt("retain_card", mCard.getPriority()); // whether the user wants to save the card
                saveCard(extras); // card has to be saved to pay for the order.
            }
        }
        else
        {
            selectCard();
        }
    }

    /**
     * Pays by bank id, or opens the bank picker when no bank with a positive id is chosen.
     */
    private void payNetbanking(Bundle extras)
    {
        if (mSelectedBank != null && mSelectedBank.getBankId()>0)
        {
            extras.putString("payment_method_id", mSelectedBank.getBankId()+ "");
            makePayment(extras);
        }
        else
        {
            selectBank();
        }


    }

    /**
     * Pays by wallet id, or opens the wallet picker when no wallet with a positive id is chosen.
     */
    private void payWallet(Bundle extras)
    {
        if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId()>0)
        {
            extras.putString("payment_method_id", mThirdPartyWallet.getWalletId()+ "");
            makePayment(extras);
        }
        else
        {
            selectWallet();
        }
    }

    /**
     * Switching to cash without cash promos drops the typed code. With an applied voucher the cart
     * is recalculated so the server reprices it for the new method; otherwise only the button text
     * changes.
     */
    private void paymentMethodChanged()
    {
        if (paymentType == BasePaymentsFragment.PaymentType.CASH_ON_DELVIERY.getCode() && !enablePromosForCOD)
        {
            mPromoCodeEntered = "";
        }
        if (voucher != null && isPromoApplied)
        {
            calculateCart();
        }
        else
        {
            setPayButtonText();
        }
    }

    /**
     * Picks the first wallet of type "self" from the list. It is reset first, so a list without
     * one leaves zCredits null rather than keeping a stale wallet.
     */
    private void setZomatoCreditsWallet()
    {

        zCredits = null;
        if(mPaymentMethodsCollection!=null && mPaymentMethodsCollection.getWalletItems()!=null)
        {
            for (Wallet wallets : mPaymentMethodsCollection.getWalletItems())
            {
                if(wallets.getType()!=null && wallets.getType().equals("self"))
                {
                    zCredits = wallets;
                    return;
                }

            }
        }
    }

    /**
     * Sends the whole method list and the current card to the picker. The result returns under
     * REQUEST_CODE_SELECT_CARD.
     */
    private void selectCard()
    {
        Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CardSelectionFragment", true);
        bundle.putSerializable("paymentMethodsCollection", mPaymentMethodsCollection);
        if (mCard != null)
            bundle.putSerializable("selected_card", mCard);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CARD);
    }

    /**
     * The current bank id is passed only when it is positive, so the picker has no preselection
     * otherwise.
     */
    private void selectBank()
    {

        Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("BankSelectionFragment", true);
        if (mSelectedBank != null && mSelectedBank.getBankId()>0)
            bundle.putInt("selected_bank_id", mSelectedBank.getBankId());
        bundle.putSerializable("paymentMethodsCollection", mPaymentMethodsCollection);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SELECT_BANK);
    }

    /**
     * The wallet picker requires login. A current wallet is passed only when it has a positive id
     * and a type.
     */
    private void selectWallet()
    {
        if (isUserLoggedIn()) {
            Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("WalletSelectionFragment", true);
            if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId() > 0&&mThirdPartyWallet.getType()!=null)
                bundle.putSerializable("selected_wallet", mThirdPartyWallet);
            bundle.putSerializable("paymentMethodsCollection", mPaymentMethodsCollection);
            bundle.putInt("restaurant_city_id", restaurantCityID);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SELECT_WALLET);
        } else {
            initiateLogin();
        }
    }


    /**
     * Shows the chosen wallet with its balance, or, when none is chosen, the no-wallet label with
     * a summary of accepted wallets. The summary text is hidden when it is blank.
     */
    private void displayWalletInfo()
    {

        mGetView.findViewById(R.id.wallet_text_container).setVisibility(View.VISIBLE);
        if(mThirdPartyWallet==null || mThirdPartyWallet.getWalletId()<=0)
        {
            mGetView.findViewById(R.id.wallet_label_no_wallets).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.wallet_label).setVisibility(View.GONE);
            String acceptedWalletsText = getAcceptedWalletsString();
            if(!StringUtils.isNullOrBlank(acceptedWalletsText))
            {
                mGetView.findViewById(R.id.wallet_text).setVisibility(View.VISIBLE);
                ((ZTextView) mGetView.findViewById(R.id.wallet_text)).setText(acceptedWalletsText);
            }
            else
            {
                mGetView.findViewById(R.id.wallet_text).setVisibility(View.GONE);
            }
        }
        else
        {
            mGetView.findViewById(R.id.wallet_label_no_wallets).setVisibility(View.GONE);
            mGetView.findViewById(R.id.wallet_text).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.wallet_label).setVisibility(View.VISIBLE);
            if (mThirdPartyWallet.getBalanceDisplay() != null && mThirdPartyWallet.getBalanceDisplay().trim().length() > 0)
                ((TextView) mGetView.findViewById(R.id.wallet_text)).setText(getWalletDisplay(mThirdPartyWallet));
        }
    }

    /**
     * Falls back to a default balance string when there is no credits wallet or its balance text
     * is blank.
     */
    private void displayZomatoWalletInfo()
    {
        if (zCredits != null && zCredits.getBalanceDisplay() != null && zCredits.getBalanceDisplay().trim().length() > 0)
            ((TextView) mGetView.findViewById(R.id.credits_text)).setText(zCredits.getBalanceDisplay());
        else
            ((TextView) mGetView.findViewById(R.id.credits_text)).setText(mActivity.getResources().getString(R.string.zwallet_default_balance));
    }

    /**
     * Matches case-insensitively. When several entries match, the last one wins, and with no match
     * an empty Subtext is returned, so the result is never null.
     */
    private Subtext getSubtextData(String paymentType)
    {
        Subtext mSubtextData = new Subtext();
        for(Subtext subtextData:mSubtextDataArrayList)
        {
            if (!StringUtils.isNullOrBlank(subtextData.getPaymentMethodType()) && subtextData.getPaymentMethodType().equalsIgnoreCase(paymentType))
            {
                mSubtextData = subtextData;
            }
        }
        return mSubtextData;
    }

    /**
     * Walks the server method list and, for each known type (cash, card, netbanking,
     * third_party_wallet, and wallet for the credits row), sets the enabled flag, colours, badge,
     * label, subtext and visibility. Unknown types are ignored. If nothing is chosen yet, it picks
     * a default, then repaints selection and totals.
     */
    private void setPaymentOptions()
    {
        for (PaymentMethod paymentMethodsData : mPaymentMethodsCollection.getMethodList())
        {
            String message = "";
            if (paymentMethodsData.getMessage() != null && paymentMethodsData.getMessage().trim().length() > 0)
                message = paymentMethodsData.getMessage();
            if (paymentMethodsData.getType() != null && paymentMethodsData.getType().equalsIgnoreCase("cash"))
            {
                Subtext mSubtextData = getSubtextData("cash");
                // Cash treats status 1 as enabled and every other status as disabled. A non-blank
                // server message is then shown as a badge.
                if (paymentMethodsData.getStatus() == 1)
                {
                    codEnabled = true;
                    ((TextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setTextColor(enabledTextColor);
                    cashOnDeliveryContainer.setEnabled(true);
                    ((ZTextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setColorType(ZTextView.TextColor.BLACK);
                    ((IconFont) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
                }
                else
                {

                    codEnabled =false;
                    ((TextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
                    cashOnDeliveryContainer.setEnabled(false);
                    if (!StringUtils.isNullOrBlank(message))
                    {
                        paymentTypeCashBadge.setText(message);
                        paymentTypeCashBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        paymentTypeCashBadge.setVisibility(View.GONE);
                    }
                    ((IconFont) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));

                }
                // Visibility is independent of status, so a row can be shown yet disabled.
                if (paymentMethodsData.isVisible())
                {
                    cashOnDeliveryContainer.setVisibility(View.VISIBLE);
                    ((TextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setText(paymentMethodsData.getDisplayText());
                    ((ZTextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setColorType(ZTextView.TextColor.GREY);

                    if (!StringUtils.isNullOrBlank(mSubtextData.getSubtext()))
                    {
                        TextView subtext = ((TextView) mGetView.findViewById(R.id.cash_on_delivery_subtext));
                        subtext.setVisibility(View.VISIBLE);
                        subtext.setText(mSubtextData.getSubtext());
                        setTextViewColorIfValid(subtext, mSubtextData.getSubtextColor());
                    }
                    else
                    {
                        ((TextView) mGetView.findViewById(R.id.cash_on_delivery_subtext)).setVisibility(View.GONE);
                    }

                    mGetView.findViewById(R.id.cash_on_delivery_separator_container).setVisibility(View.VISIBLE);
                }
                else
                {
                    cashOnDeliveryContainer.setVisibility(View.GONE);
                    mGetView.findViewById(R.id.cash_on_delivery_separator_container).setVisibility(View.GONE);
                }
            }
            else if (paymentMethodsData.getType() != null && paymentMethodsData.getType().equalsIgnoreCase("card"))
            {
                Subtext mSubtextData = getSubtextData("card");

                // Status 1 enables the row and 0 disables it with an optional message badge. Any
                // other status disables it without touching the badge.
                if (paymentMethodsData.getStatus() == 1)

                {
                    cardEnabled = true;
                    cardContainer.setEnabled(true);
                    enableCardContainerUI();
                }
                else if (paymentMethodsData.getStatus() == 0)
                {
                    cardEnabled = false;
                    cardContainer.setEnabled(false);
                    if (!StringUtils.isNullOrBlank(message))
                    {
                        paymentTypeCardBadge.setText(message);
                        paymentTypeCardBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        paymentTypeCardBadge.setVisibility(View.GONE);
                    }
                    disableCardContainerUI();

                }
                else
                {
                    cardEnabled=false;
                    cardContainer.setEnabled(false);
                    disableCardContainerUI();
                }
                // Called with the current card, which setCardInfo may replace with a default from
                // the list.
                setCardInfo(mCard);
                if (paymentMethodsData.isVisible())
                {
                    cardContainer.setVisibility(View.VISIBLE);
                    ((TextView) mGetView.findViewById(R.id.card_label)).setText(paymentMethodsData.getDisplayText());
                    ((TextView) mGetView.findViewById(R.id.card_label_no_cards)).setText(paymentMethodsData.getDisplayText());
                    if (!StringUtils.isNullOrBlank(mSubtextData.getSubtext()))
                    {
                        TextView subtext = ((TextView) mGetView.findViewById(R.id.card_subtext));
                        subtext.setVisibility(View.VISIBLE);
                        subtext.setText(mSubtextData.getSubtext());
                        setTextViewColorIfValid(subtext, mSubtextData.getSubtextColor());
                    }
                    else
                    {
                        ((TextView) mGetView.findViewById(R.id.card_subtext)).setVisibility(View.GONE);
                    }
                    mGetView.findViewById(R.id.card_separator_container).setVisibility(View.VISIBLE);

                }
                else
                {
                    cardContainer.setVisibility(View.GONE);
                    mGetView.findViewById(R.id.card_separator_container).setVisibility(View.GONE);
                }
            }
            else if (paymentMethodsData.getType() != null && paymentMethodsData.getType().equalsIgnoreCase("netbanking"))
            {
                Subtext mSubtextData = getSubtextData("netbanking");

                if (paymentMethodsData.getStatus() == 1)

                {
                    netbankingContainer.setEnabled(true);
                    netbankingEnabled = true;
                    enableNetbankingContainerUI();

                }
                else if (paymentMethodsData.getStatus() == 0)

                {
                    netbankingContainer.setEnabled(false);
                    if (!StringUtils.isNullOrBlank(message))
                    {
                        paymentTypeBankBadge.setText(message);
                        paymentTypeBankBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        paymentTypeBankBadge.setVisibility(View.GONE);
                    }
                    disableNetbankingContainerUI();
                    netbankingEnabled = false;
                }
                else
                {
                    netbankingContainer.setEnabled(false);
                    disableNetbankingContainerUI();
                    netbankingEnabled = false;
                }
                // An id of 0 makes setBankInfo use the last-used bank from the list.
                setBankInfo(mSelectedBankID);
                if (paymentMethodsData.isVisible())
                {
                    ((TextView) mGetView.findViewById(R.id.netbanking_label)).setText(paymentMethodsData.getDisplayText());
                    netbankingContainer.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrBlank(mSubtextData.getSubtext()))
                    {
                        TextView subtext = ((TextView) mGetView.findViewById(R.id.netbanking_subtext));
                        subtext.setVisibility(View.VISIBLE);
                        subtext.setText(mSubtextData.getSubtext());
                        setTextViewColorIfValid(subtext, mSubtextData.getSubtextColor());
                    }
                    else
                    {
                        ((TextView) mGetView.findViewById(R.id.netbanking_subtext)).setVisibility(View.GONE);
                    }
                    mGetView.findViewById(R.id.netbanking_separator_container).setVisibility(View.VISIBLE);
                }
                else
                {
                    netbankingContainer.setVisibility(View.GONE);
                    mGetView.findViewById(R.id.netbanking_separator_container).setVisibility(View.GONE);
                }

            }else if (paymentMethodsData.getType() != null && paymentMethodsData.getType().equalsIgnoreCase("third_party_wallet") )
            {
                Subtext mSubtextData = getSubtextData("third_party_wallet");

                if (paymentMethodsData.getStatus() == 1)

                {
                    thirdPartyWalletContainer.setEnabled(true);
                    thirdPartyWalletEnabled = true;
                    enableWalletContainerUI();

                }
                else if (paymentMethodsData.getStatus() == 0)

                {
                    thirdPartyWalletContainer.setEnabled(false);
                    // For the wallet row with status 0, the generic "not available" badge is shown
                    // only when there is no subtext.
                    if (StringUtils.isNullOrBlank(mSubtextData.getSubtext()))
                    {
                        paymentTypeWalletBadge.setText(mActivity.getResources().getString(R.string.payment_not_available));
                        paymentTypeWalletBadge.setVisibility(View.VISIBLE);
                    }
                    thirdPartyWalletEnabled = false;
                    disableWalletContainerUI();
                }
                else
                {
                    thirdPartyWalletContainer.setEnabled(false);
                    thirdPartyWalletEnabled = false;
                    disableWalletContainerUI();
                }
                setWalletInfo(mSelectedWalletID);
                if (paymentMethodsData.isVisible())
                {
                    if(paymentMethodsData.getDisplayText()!=null && paymentMethodsData.getDisplayText().trim().length()>0)
                    {
                        ((TextView) mGetView.findViewById(R.id.wallet_label)).setText(paymentMethodsData.getDisplayText());
                        ((TextView) mGetView.findViewById(R.id.wallet_label_no_wallets)).setText(paymentMethodsData.getDisplayText());
                    }
                    thirdPartyWalletContainer.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrBlank(mSubtextData.getSubtext()))
                    {
                        ((TextView) mGetView.findViewById(R.id.wallet_subtext)).setText(mSubtextData.getSubtext());
                        ((TextView) mGetView.findViewById(R.id.wallet_subtext)).setVisibility(View.VISIBLE);
                        setTextViewColorIfValid(((TextView) mGetView.findViewById(R.id.wallet_subtext)), mSubtextData.getSubtextColor());
                    }
                    else
                    {
                        ((TextView) mGetView.findViewById(R.id.wallet_subtext)).setVisibility(View.GONE);
                    }
                    mGetView.findViewById(R.id.wallet_separator_container).setVisibility(View.VISIBLE);
                }
                else
                {
                    thirdPartyWalletContainer.setVisibility(View.GONE);
                    mGetView.findViewById(R.id.wallet_separator_container).setVisibility(View.GONE);
                }

            }
            else if (paymentMethodsData.getType() != null && paymentMethodsData.getType().equalsIgnoreCase("wallet"))
            {
                // The credits row is enabled only with status 1 and a positive balance. Status 1
                // with a zero balance or no credits wallet falls to the last branch and stays
                // disabled, without a message.
                if (paymentMethodsData.getStatus() == 1
                        && zCredits != null && zCredits.getBalance() > 0)
                {
                    ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(R.color.color_green));
                    creditsContainer.setEnabled(true);
                    creditsContainer.setAlpha(1.0f);
                    walletEnabled = true;
                }
                else if (paymentMethodsData.getStatus() == 0)
                {
                    creditsContainer.setEnabled(false);
                    ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(ZTextView.GREY_COLOR));
                    ((TextView) mGetView.findViewById(R.id.credits_coming_soon)).setText(message);
                    mGetView.findViewById(R.id.credits_coming_soon).setVisibility(View.VISIBLE);
                    creditsContainer.setAlpha(0.5f);
                    walletEnabled = false;
                }
                else
                {
                    ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(ZTextView.GREY_COLOR));
                    creditsContainer.setEnabled(false);
                    creditsContainer.setAlpha(0.5f);
                    walletEnabled = false;
                }
                showHideCredits(paymentMethodsData.isVisible());
            }
        }
        // With nothing chosen, the last-used method is taken if its row is enabled. Both
        // "third_party_wallet" and "wallet" map to the external wallet; otherwise
        // setFallbackPaymentMethod decides.
        if (paymentType == -1)
        {

            String paymentMethodType = mPaymentMethodsCollection.getLastPaymentMethodType();
            if (paymentMethodType.equalsIgnoreCase("cash") && codEnabled)
            {
                paymentType = PaymentType.CASH_ON_DELVIERY.getCode();
            }
            else if (paymentMethodType.equalsIgnoreCase("card") && cardEnabled)
            {
                paymentType = PaymentType.CARD.getCode();
                refreshPaymentViews();
            }
            else if ((paymentMethodType.equalsIgnoreCase("third_party_wallet") || paymentMethodType.equalsIgnoreCase("wallet")) && thirdPartyWalletEnabled)
            {
                paymentType = PaymentType.THIRD_PARTY_WALLET.getCode();
            }
            else if (paymentMethodType.equalsIgnoreCase("netbanking") && netbankingEnabled)
            {
                paymentType = PaymentType.NETBANKING.getCode();
            }
            else
            {
                setFallbackPaymentMethod();
            }

        }
        refreshPaymentViews();
        refreshBillTotal();

    }

    /**
     * Colours that ViewUtils rejects are ignored, so the view keeps its current colour.
     */
    private void setTextViewColorIfValid(View view, String color)
    {
        if (ViewUtils.isValidColor(color))
        {
            ((TextView) view).setTextColor(Color.parseColor(color));
        }
    }

    /**
     * The enable and disable helpers below only recolour the labels and selector glyph of a row;
     * the row's enabled state is set by their callers.
     */
    private void enableCardContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.card_label)).setColorType(ZTextView.TextColor.BLACK);
        ((ZTextView) mGetView.findViewById(R.id.card_label_no_cards)).setColorType(ZTextView.TextColor.BLACK);
        ((ZTextView) mGetView.findViewById(R.id.card_text)).setColorType(ZTextView.TextColor.GREY);
        ((IconFont) mGetView.findViewById(R.id.card_selector)).setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
    }

    private void disableCardContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.card_label)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.card_label_no_cards)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.card_text)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.card_label)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((ZTextView) mGetView.findViewById(R.id.card_label_no_cards)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((ZTextView) mGetView.findViewById(R.id.card_text)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((IconFont) mGetView.findViewById(R.id.card_selector)).setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
    }

    private void enableNetbankingContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.netbanking_label)).setColorType(ZTextView.TextColor.BLACK);
        ((ZTextView) mGetView.findViewById(R.id.netbanking_text)).setColorType(ZTextView.TextColor.GREY);
        ((IconFont) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
    }

    private void disableNetbankingContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.netbanking_label)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.netbanking_text)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.netbanking_label)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((ZTextView) mGetView.findViewById(R.id.netbanking_text)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((IconFont) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
    }

    private void enableWalletContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.wallet_label)).setColorType(ZTextView.TextColor.BLACK);
        ((ZTextView) mGetView.findViewById(R.id.wallet_label_no_wallets)).setColorType(ZTextView.TextColor.BLACK);
        ((ZTextView) mGetView.findViewById(R.id.wallet_text)).setColorType(ZTextView.TextColor.GREY);
        ((IconFont) mGetView.findViewById(R.id.wallet_selector)).setTextColor(ResourceUtils.getColor(R.color.color_text_grey));
    }

    private void disableWalletContainerUI()
    {
        ((ZTextView) mGetView.findViewById(R.id.wallet_label)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.wallet_label_no_wallets)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.wallet_text)).setColorType(ZTextView.TextColor.CUSTOM);
        ((ZTextView) mGetView.findViewById(R.id.wallet_label)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((ZTextView) mGetView.findViewById(R.id.wallet_label_no_wallets)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((ZTextView) mGetView.findViewById(R.id.wallet_text)).setCustomColor(ResourceUtils.getColor(R.color.color_disabled_grey));
        ((IconFont) mGetView.findViewById(R.id.wallet_selector)).setTextColor(ResourceUtils.getColor(R.color.color_disabled_grey));
    }

    /**
     * Decides which card the card row shows and stores it in mCard. By default it is the first
     * card valid for payment, and with no such card the row switches to its add state. A passed
     * card that is valid is kept as is.
     */
    public void setCardInfo(SavedCard selectedCard)
    {
        if (mPaymentMethodsCollection != null)
        {
            SavedCard defaultCard = null;
            boolean noCards = true;
            if (mPaymentMethodsCollection.getCardItems() != null && !mPaymentMethodsCollection.getCardItems().isEmpty())
            {
                // first card usable for payment
                for (SavedCard card : mPaymentMethodsCollection.getCardItems())
                {

                    if (card.isValidForPayment())
                    {
                        noCards = false;
                        defaultCard = card;
                        break;
                    }

                }
            }
            if (mPaymentMethodsCollection.getCardItems() != null && mPaymentMethodsCollection.getCardItems().size() != 0 && !noCards && defaultCard != null)
            {
                // With no valid passed card, a favourite valid card replaces the default. Any card
                // flagged selected then overrides both, whether or not it is valid.
                if (selectedCard == null || !selectedCard.isValidForPayment())
                {
                    for (SavedCard card : mPaymentMethodsCollection.getCardItems())
                    {
                        if (card.isFavourite() && card.isValidForPayment())
                        {
                            defaultCard = card;
                            break;
                        }

                    }
                    for (SavedCard card : mPaymentMethodsCollection.getCardItems())
                    {
                        if (card.isSelected())
                        {
                            defaultCard = card;
                            break;
                        }

                    }
                    boolean isSelectedCardGiven = false;
                    // Only the first card whose id matches is flagged selected, so with two
                    // entries sharing an id just the earlier one stays selected.
                    for (SavedCard card : mPaymentMethodsCollection.getCardItems())
                    {
                        if (card.getCardId() == defaultCard.getCardId() && !isSelectedCardGiven)
                        {
                            card.setSelected(true);
                            isSelectedCardGiven = true;
                        }
                        else
                        {
                            card.setSelected(false);
                        }
                    }
                    selectedCard = defaultCard;
                }
                mCard = selectedCard;
                String cardName = selectedCard.getCardName();

                mGetView.findViewById(R.id.card_label_no_cards).setVisibility(View.GONE);
                mGetView.findViewById(R.id.card_text).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.card_label).setVisibility(View.VISIBLE);

                // The card text is updated only when the last four digits are present, giving for
                // example "Name(1234)".
                if (selectedCard.getLastFourDigits() != null && selectedCard.getLastFourDigits().trim().length() > 0)
                    ((TextView) mGetView.findViewById(R.id.card_text)).setText(cardName + "(" + selectedCard.getLastFourDigits() + ")");

                mGetView.findViewById(R.id.card_change).setVisibility(cardEnabled?View.VISIBLE:View.GONE);

                ((TextView) mGetView.findViewById(R.id.card_change)).setText(mActivity.getResources().getString(R.string.zpayments_change));
            }
            else
            {
                mGetView.findViewById(R.id.card_label_no_cards).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.card_text).setVisibility(View.GONE);
                mGetView.findViewById(R.id.card_label).setVisibility(View.GONE);
                mGetView.findViewById(R.id.card_change).setVisibility(cardEnabled?View.VISIBLE:View.GONE);
                ((TextView) mGetView.findViewById(R.id.card_change)).setText(mActivity.getResources().getString(R.string.zpayments_add));

            }
        }

    }

    /**
     * Marks as selected the bank matching bankId that also has status 1, and shows its name. An id
     * of 0 means the last-used bank, which is then recorded in mPreSelectedBank. mSelectedBank is
     * not reset before the loop, so with no match it keeps its earlier value.
     */
    private void setBankInfo(int bankId)
    {
        if (mPaymentMethodsCollection != null)
        {
            boolean defaultVal = false;
            if (bankId == 0)
            {
                bankId = mPaymentMethodsCollection.getLastBankId();
                defaultVal = true;
            }

            if (mPaymentMethodsCollection.getBankItems() != null && mPaymentMethodsCollection.getBankItems().size() > 0)
            {
                for (Bank bank : mPaymentMethodsCollection.getBankItems())
                {
                    if (bank.getBankId() == bankId && bank.getStatus()== 1)
                    {
                        mSelectedBank = bank;
                        if (defaultVal)
                            mPreSelectedBank = bank;
                        bank.setSelected(true);
                    }
                    else
                    {
                        bank.setSelected(false);
                    }

                }
                if (mSelectedBank != null && mSelectedBank.getBankId()>0)
                {
                    ((TextView) mGetView.findViewById(R.id.netbanking_text)).setText(mSelectedBank.getBankName());
                    mGetView.findViewById(R.id.netbanking_change).setVisibility(netbankingEnabled?View.VISIBLE:View.GONE);
                } else{

                    ((TextView) mGetView.findViewById(R.id.netbanking_text)).setText(mActivity.getResources().getString(R.string.select_bank));
                    mGetView.findViewById(R.id.netbanking_text).setVisibility(netbankingEnabled?View.VISIBLE:View.GONE);
                    mGetView.findViewById(R.id.netbanking_change).setVisibility(View.GONE);
                    // If netbanking is selected but no bank is usable, another method is chosen.
                    if(paymentType==PaymentType.NETBANKING.getCode())
                    {
                        setFallbackPaymentMethod();
                    }
                }
            }
        }
    }

    /**
     * Builds the accepted-wallets summary from the first two display names, upper-cased. The count
     * used includes null entries. Examples: one entry gives the name alone, two or three fill
     * their own templates, and five give the first two names plus "3".
     */
    private String getAcceptedWalletsString(){
        if (mPaymentMethodsCollection != null && mPaymentMethodsCollection.getPaymentMethods() != null && mPaymentMethodsCollection.getPaymentMethods().size() > 0)
        {

            String payment1Name = "";
            String payment2Name = "";
            int index = 0;
            String str = "";
            ArrayList<PaymentMethod> paymentTypes = mPaymentMethodsCollection.getPaymentMethods();

            for (PaymentMethod paymentMethod: paymentTypes)
            {
                if (paymentMethod!=null)
                {
                    if (index == 0)
                    {
                        payment1Name = paymentMethod.getDisplayText().toUpperCase();
                    }
                    else if (index == 1)
                    {
                        payment2Name = paymentMethod.getDisplayText().toUpperCase();
                    }
                }

                index++;
            }
            if (index == 1){
                str = "" + payment1Name;
            } else if (index ==2){
                str = ""+ ResourceUtils.getString(R.string.zpayments_two_payment_wallets,payment1Name, payment2Name);
            } else if (index == 3 && paymentTypes.size()>= 3 && paymentTypes.get(2)!= null){
                String payment3Name = String.valueOf(paymentTypes.get(2).getDisplayText().toUpperCase());
                str = "" +ResourceUtils.getString(R.string.zpayments_three_payment_wallets,payment1Name, payment2Name, payment3Name);
            } else if (index > 3){

                String otherWallets = String.valueOf(index - 2);
                str = "" + ResourceUtils.getString(R.string.zpayments_more_than_three_payment_wallets,payment1Name, payment2Name, otherWallets);
            }
            return str;
        }
        return "";

    }

    /**
     * Marks as selected the wallet matching walletId that is enabled and is not the credits
     * wallet, and paints the wallet row. An id of 0 means the last-used wallet, recorded in
     * mPreSelectedWallet. Like the bank version, mThirdPartyWallet keeps its old value when
     * nothing matches.
     */
    private void setWalletInfo(int walletId)
    {
        if (mPaymentMethodsCollection != null)
        {
            boolean defaultVal = false;
            if (walletId == 0)
            {
                walletId = mPaymentMethodsCollection.getLastWalletId();
                defaultVal = true;
            }

            if (mPaymentMethodsCollection.getWalletItems() != null && mPaymentMethodsCollection.getWalletItems().size() > 0)
            {

                for (Wallet wallet : mPaymentMethodsCollection.getWalletItems())
                {
                    boolean isEnabled=false;
                    // A wallet's enabled state comes from the first payment method with the same
                    // type. With no such method the wallet counts as disabled.
                    for(PaymentMethod paymentMethod:mPaymentMethodsCollection.getPaymentMethods())
                    {
                        if(paymentMethod.getType().equals(wallet.getType()) )
                        {
                            isEnabled = paymentMethod.getStatus()==1;
                            break;
                        }

                    }
                    if (wallet.getWalletId() == walletId && isEnabled  && !wallet.getType().equals("self"))
                    {
                            mThirdPartyWallet = wallet;
                            if (defaultVal)
                            {
                                mPreSelectedWallet = wallet;
                            }
                            wallet.setSelected(true);
                    }
                    else
                    {
                        wallet.setSelected(false);
                    }

                }
                if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId()>0)
                {
                    mGetView.findViewById(R.id.wallet_label_no_wallets).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.wallet_text).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.wallet_label).setVisibility(View.VISIBLE);
                    ((TextView) mGetView.findViewById(R.id.wallet_text)).setText(getWalletDisplay(mThirdPartyWallet));
                    mGetView.findViewById(R.id.wallet_change).setVisibility(thirdPartyWalletEnabled?View.VISIBLE:View.GONE);
                    ((TextView) mGetView.findViewById(R.id.wallet_change)).setText(mActivity.getResources().getString(R.string.zpayments_change));
                }
                else
                {
                    mGetView.findViewById(R.id.wallet_label_no_wallets).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.wallet_text).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.wallet_label).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.wallet_change).setVisibility(thirdPartyWalletEnabled?View.VISIBLE:View.GONE);
                    ((TextView) mGetView.findViewById(R.id.wallet_change)).setText(mActivity.getResources().getString(R.string.zpayments_add));
                    String acceptedWalletText = getAcceptedWalletsString();
                    if(!StringUtils.isNullOrBlank(acceptedWalletText))
                    {
                        mGetView.findViewById(R.id.wallet_text).setVisibility(View.VISIBLE);
                        ((ZTextView) mGetView.findViewById(R.id.wallet_text)).setText(acceptedWalletText);
                    }
                    else
                    {
                        mGetView.findViewById(R.id.wallet_text).setVisibility(View.GONE);
                    }
                }
            }
            else
            {

                mGetView.findViewById(R.id.wallet_label_no_wallets).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.wallet_text).setVisibility(View.GONE);
                mGetView.findViewById(R.id.wallet_label).setVisibility(View.GONE);
                mGetView.findViewById(R.id.wallet_change).setVisibility(thirdPartyWalletEnabled?View.VISIBLE:View.GONE);
                ((TextView) mGetView.findViewById(R.id.wallet_change)).setText(mActivity.getResources().getString(R.string.zpayments_add));

            }
        }
    }

    /**
     * Fallback priority is cash, then card, then netbanking, then the external wallet, and -1 when
     * none is enabled.
     */
    private void setFallbackPaymentMethod()
    {
        if (codEnabled)
        {
            paymentType = PaymentType.CASH_ON_DELVIERY.getCode();
        }
        else if (cardEnabled)
        {
            paymentType = PaymentType.CARD.getCode();
        }
        else if (netbankingEnabled)
        {
            paymentType = PaymentType.NETBANKING.getCode();
        }
        else if (thirdPartyWalletEnabled)
        {
            paymentType = PaymentType.THIRD_PARTY_WALLET.getCode();
        }
        else
        {
            paymentType = -1;
        }

    }

    /**
     * Combines the name and balance text, for example "Name (50.00)". It is the name alone when
     * the balance text is blank, and empty when the wallet or its name is null.
     */
    private String getWalletDisplay(Wallet wallet)
    {
        String walletDisplayText = "";
        if (wallet != null && wallet.getDisplayText() != null)
        {
            if (wallet.getBalanceDisplay() != null && wallet.getBalanceDisplay().trim().length() > 0)
            {
                walletDisplayText = wallet.getDisplayText()+ " (" + wallet.getBalanceDisplay() + ")";
            }
            else
            {
                walletDisplayText = wallet.getDisplayText();
            }

        }
        return walletDisplayText;
    }

    /**
     * Shows or hides the credits header, row and separator together.
     */
    private void showHideCredits(boolean isVisible)
    {
        if (isVisible)
        {
            mGetView.findViewById(R.id.credits_header_container).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.credits_container).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.credits_separator).setVisibility(View.VISIBLE);
        }
        else
        {

            mGetView.findViewById(R.id.credits_header_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.credits_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.credits_separator).setVisibility(View.GONE);

        }

    }

    /**
     * Shows a single-button dialog whose button only dismisses it.
     */
    protected void showAlert(String message)
    {
        new ZCustomDialog.Builder(mActivity).setMessage(message).setPositiveButton(ResourceUtils.getString(R.string.ok)).setButtonListener(new ZCustomDialog.ButtonListener()
        {

            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog)
            {
                dialog.dismiss();

            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog)
            {

            }
        }).create();

    }

    /**
     * The enable helpers do nothing when their method is off, leaving the disabled look in place.
     * Otherwise they set the radio glyph for the current selection and restore full opacity.
     */
    private void enableCOD()
    {
        if (codEnabled)
        {
            ((TextView) mGetView.findViewById(R.id.cash_on_delivery_text)).setTextColor(enabledTextColor);
            cashOnDeliveryContainer.setEnabled(true);
            if (paymentType == PaymentType.CASH_ON_DELVIERY.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(selectedRadioButtonText);
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(unselectedRadioButtonText);
            }
            cashOnDeliveryContainer.setAlpha(1.0f);
        }
    }

    /**
     * The disable helpers reset the radio to unselected, disable the row and dim it to half
     * opacity. Card, netbanking and wallet also hide their change link; cash has none.
     */
    private void disableCOD()
    {
        ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(unselectedOptionColor);
        ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(unselectedRadioButtonText);
        cashOnDeliveryContainer.setEnabled(false);
        cashOnDeliveryContainer.setAlpha(0.5f);
    }

    private void enableCards()
    {
        if (cardEnabled)
        {
            enableChangeCard();
            cardContainer.setEnabled(true);
            if (paymentType == PaymentType.CARD.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(selectedRadioButtonText);
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(unselectedRadioButtonText);
            }
            cardContainer.setAlpha(1.0f);
        }
    }

    private void disableCards()
    {
        ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(unselectedOptionColor);
        ((TextView) mGetView.findViewById(R.id.card_selector)).setText(unselectedRadioButtonText);
        cardContainer.setEnabled(false);
        cardContainer.setAlpha(0.5f);
        disableChangeCard();
    }

    private void enableNetbanking()
    {
        if (netbankingEnabled)
        {
            enableChangeBank();
            netbankingContainer.setEnabled(true);
            if (paymentType == PaymentType.NETBANKING.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(selectedRadioButtonText);
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(unselectedRadioButtonText);
            }
            netbankingContainer.setAlpha(1.0f);
        }
    }

    private void disableNetbanking()
    {
        ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(unselectedOptionColor);
        ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(unselectedRadioButtonText);
        netbankingContainer.setEnabled(false);
        netbankingContainer.setAlpha(0.5f);
        disableChangeBank();
    }

    private void enableThirdPartyWallet()
    {
        if (thirdPartyWalletEnabled)
        {
            enableChangeWallet();
            thirdPartyWalletContainer.setEnabled(true);
            if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(selectedRadioButtonText);
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(unselectedRadioButtonText);
            }
            thirdPartyWalletContainer.setAlpha(1.0f);
        }
    }

    private void disableThirdPartyWallet()
    {
        ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(unselectedOptionColor);
        ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(unselectedRadioButtonText);
        thirdPartyWalletContainer.setEnabled(false);
        thirdPartyWalletContainer.setAlpha(0.5f);
    }



    private void disableChangeCard()
    {
        mGetView.findViewById(R.id.card_change).setVisibility(View.GONE);
    }

    private void disableChangeBank()
    {
        mGetView.findViewById(R.id.netbanking_change).setVisibility(View.GONE);
    }

    private void disableChangeWallet()
    {
        mGetView.findViewById(R.id.wallet_change).setVisibility(View.GONE);
    }

    /**
     * The link reads "Add" when there are no stored cards or no current card, and "Change"
     * otherwise.
     */
    private void enableChangeCard()
    {
        if (cardEnabled)
        {
            mGetView.findViewById(R.id.card_change).setVisibility(View.VISIBLE);
            if(mPaymentMethodsCollection.getCardItems()==null || mPaymentMethodsCollection.getCardItems().size()==0 || mCard == null)
            {
                ((TextView) mGetView.findViewById(R.id.card_change)).setText(mActivity.getResources().getString(R.string.zpayments_add));
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.card_change)).setText(mActivity.getResources().getString(R.string.zpayments_change));
            }
        }
    }

    /**
     * The bank link is shown only when a bank with a positive id is chosen. Its text is left
     * unchanged.
     */
    private void enableChangeBank()
    {
        if (netbankingEnabled && mSelectedBank != null && mSelectedBank.getBankId() > 0)
            mGetView.findViewById(R.id.netbanking_change).setVisibility(View.VISIBLE);
    }

    private void enableChangeWallet()
    {
        if (thirdPartyWalletEnabled)
        {
            mGetView.findViewById(R.id.wallet_change).setVisibility(View.VISIBLE);
            if(mThirdPartyWallet != null&&mThirdPartyWallet.getWalletId()>0)
            {
                ((TextView) mGetView.findViewById(R.id.wallet_change)).setText(mActivity.getResources().getString(R.string.zpayments_change));
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.wallet_change)).setText(mActivity.getResources().getString(R.string.zpayments_add));
            }
        }

    }

    /**
     * Only acts when the credits row is enabled. It allows clicks and draws the checkbox from
     * useZomatoCredits.
     */
    private void validateZomatoCredits()
    {
        if (walletEnabled)
        {
            canUseZomatoCredits = true;
            if (useZomatoCredits)
            {
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setText(selectedCheckBoxText);
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setText(unselectedCheckBoxText);
            }
            creditsContainer.setAlpha(1.0f);
        }
    }

    /**
     * Clears the user's credits choice as well as the permission, so a later total must be
     * recomputed without credits.
     */
    private void invalidateZomatoCredits()
    {
        canUseZomatoCredits = false;
        useZomatoCredits = false;
        ((TextView) mGetView.findViewById(R.id.credits_selector)).setTextColor(unselectedOptionColor);
        ((TextView) mGetView.findViewById(R.id.credits_selector)).setText(unselectedCheckBoxText);
        creditsContainer.setAlpha(0.5f);
    }

    /**
     * Used for cash, where credits are allowed only if they cover the whole total. For example, a
     * total of 300 with a balance of 200 invalidates them and unticks the box.
     */
    private void validateOrInvalidateZomatoCredits()
    {
        if (zCredits != null && mTotalAmount <= zCredits.getBalance())
        {
            validateZomatoCredits();
        }
        else
        {
            invalidateZomatoCredits();
        }
    }

    /**
     * Repaints the credits checkbox and every method row from useZomatoCredits, paymentType and
     * the method flags. When credits cover the whole total, all methods are disabled; otherwise
     * each enabled method row is re-enabled. The branches then set the radio glyphs, promo area,
     * change links and credits permission for the chosen method.
     */
    private void refreshPaymentViews()
    {
        if (mGetView != null)
        {
            boolean creditsCoverTotal = false;
            if (useZomatoCredits && zCredits != null)
            {

                ((TextView) mGetView.findViewById(R.id.credits_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setText(selectedCheckBoxText);
                // For example, a total of 150 with a balance of 200 means credits pay everything,
                // so no other method can be picked.
                if (mTotalAmount <= zCredits.getBalance())
                {
                    creditsCoverTotal = true;
                    disableCards();
                    disableNetbanking();
                    disableThirdPartyWallet();
                    disableCOD();
                }
            }
            else
            {
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.credits_selector)).setText(unselectedCheckBoxText);
                enableCOD();
                enableCards();
                enableNetbanking();
                enableThirdPartyWallet();
            }
            // Each branch writes all four radio glyphs directly, overriding what the enable
            // helpers drew.
            if (paymentType == BasePaymentsFragment.PaymentType.CASH_ON_DELVIERY.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(selectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(unselectedRadioButtonText);
                // Cash shows the promo field only when cash promos are on. Otherwise it shows the
                // disabled-promo notice and hides any failure message.
                if (enablePromosForCOD)
                {
                    mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.promo_disabled_container).setVisibility(View.GONE);
                }
                else
                {
                    mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.GONE);
                    mGetView.findViewById(R.id.promo_disabled_container).setVisibility(View.VISIBLE);
                    mGetView.findViewById(R.id.promo_failure_message_container).setVisibility(View.GONE);

                }
                // The change links are hidden only when credits do not cover the total. When they
                // do, the disable helpers have already hidden them.
                if (!creditsCoverTotal)
                {
                    disableChangeCard();
                    disableChangeBank();
                    disableChangeWallet();
                }
                // Only cash checks the balance against the total. The online methods always allow
                // credits, because any shortfall is recharged.
                validateOrInvalidateZomatoCredits();
            }
            else if (paymentType == PaymentType.CARD.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(selectedRadioButtonText);
                mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.promo_disabled_container).setVisibility(View.GONE);
                if (!creditsCoverTotal)
                {
                    enableChangeCard();
                    disableChangeBank();
                    disableChangeWallet();
                }
                validateZomatoCredits();

            }
            else if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(selectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(unselectedRadioButtonText);
                mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.promo_disabled_container).setVisibility(View.GONE);
                if (!creditsCoverTotal)
                {
                    disableChangeCard();
                    disableChangeBank();
                    enableChangeWallet();
                }
                validateZomatoCredits();
            }
            else if (paymentType == PaymentType.NETBANKING.getCode())
            {
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setTextColor(selectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setTextColor(unselectedOptionColor);
                ((TextView) mGetView.findViewById(R.id.cash_on_delivery_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.netbanking_selector)).setText(selectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.wallet_selector)).setText(unselectedRadioButtonText);
                ((TextView) mGetView.findViewById(R.id.card_selector)).setText(unselectedRadioButtonText);
                mGetView.findViewById(R.id.apply_promo_container).setVisibility(View.VISIBLE);
                mGetView.findViewById(R.id.promo_disabled_container).setVisibility(View.GONE);
                if (!creditsCoverTotal)
                {
                    disableChangeCard();
                    enableChangeBank();
                    disableChangeWallet();
                }
                validateZomatoCredits();
            }
        }
    }

    /**
     * The order is fixed: total from the subclass, then the promo display (which may drop an
     * invalid voucher), then credits, then rounding, then the button text, which reads
     * mPayableAmount.
     */
    protected void refreshBillTotal()
    {
        mTotalAmount = getTotalAmount();
        displayPromo();
        useCredits();

        // Rounds through a Locale.US string so the decimal separator is always a dot that
        // Double.valueOf can parse. For example, 99.999 becomes 100.00.
        mTotalAmount=Double.valueOf(String.format(Locale.US,"%.2f", mTotalAmount));

        ((TextView) costTotalAmountContainer.findViewById(R.id.cost)).setText(PaymentFormatter.formatAmount(currency, mTotalAmount,isCurrencySuffix));
        setPayButtonText();
    }

    /**
     * A held voucher is shown if valid. Otherwise the field is reset and the voucher dropped.
     */
    private void displayPromo()
    {
        if (voucher != null)
        {
            applyPromo();
        }
        else
        {
            removePromo();
        }
    }

    /**
     * Locks the field and shows the description and code in green. An invalid voucher is treated
     * as a removal.
     */
    private void applyPromo()
    {
        if (voucher != null && voucher.isValid())
        {
            EditText promoText = (EditText) mGetView.findViewById(R.id.promo_text);
            promoText.setEnabled(false);
            promoText.setFocusable(false);
            promoText.setFocusableInTouchMode(false);
            promoText.setClickable(false);
            promoText.clearFocus();
            promoText.setTextColor(mActivity.getResources().getColor(R.color.color_green));
            promoText.setText(voucher.getDescription() + " (" + voucher.getCode() + ")");
            promoText.setSingleLine(false);
            promoText.setPadding(0, 0, 0, 0);
            mGetView.findViewById(R.id.cancel_promo).setVisibility(View.VISIBLE);
            mGetView.findViewById(R.id.apply_promo).setVisibility(View.GONE);
            isPromoApplied = true;
        }
        else
        {
            removePromo();
        }
    }

    /**
     * Restores an editable empty field and clears isPromoApplied, voucher and mPromoCodeEntered
     * together, so no later call sends a stale code.
     */
    private void removePromo()
    {
        mGetView.findViewById(R.id.cancel_promo).setVisibility(View.GONE);
        EditText promoText = (EditText) mGetView.findViewById(R.id.promo_text);
        promoText.setText("");
        promoText.clearFocus();
        promoText.setEnabled(true);
        promoText.setFocusable(true);
        promoText.setFocusableInTouchMode(true);
        promoText.setClickable(true);
        promoText.setTextColor(mActivity.getResources().getColor(R.color.color_black));
        promoText.setSingleLine(true);
        promoText.setPadding(0, mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_regular), 0, mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_regular));
        mGetView.findViewById(R.id.apply_promo).setVisibility(View.VISIBLE);
        isPromoApplied = false;
        voucher = null;
        mPromoCodeEntered = "";
    }

    private void useCredits()
    {
        // Credits reduce the payable amount only when a method is chosen and either it is online
        // or the balance covers the whole cash total.
        if (useZomatoCredits && zCredits != null && zCredits.getBalance() > 0 && (paymentType != PaymentType.CASH_ON_DELVIERY.getCode() || (paymentType == PaymentType.CASH_ON_DELVIERY.getCode() && zCredits.getBalance() >= mTotalAmount)) && paymentType != -1)
        {
            // The payable amount never goes below zero. For example, a total of 250 with a balance
            // of 100 gives 150, and a balance of 400 gives 0.
            mPayableAmount = Math.max(mTotalAmount - zCredits.getBalance(), 0);
        }
        else
        {
            mPayableAmount = mTotalAmount;
        }

        mPayableAmount = Double.valueOf(String.format(Locale.US,"%.2f", mPayableAmount));
    }

    /**
     * Picks the pay button state. It is disabled with an insufficient-balance label when the
     * chosen external wallet cannot cover the payable amount and its method reports no recharge.
     * Otherwise the label shows the amount plus a next-step subtext for the method, or the
     * subclass's transaction text when nothing is payable.
     */
    private void setPayButtonText()
    {

        if(paymentType == PaymentType.THIRD_PARTY_WALLET.getCode() && thirdPartyWalletEnabled && mThirdPartyWallet!=null && mThirdPartyWallet.getBalance()<mPayableAmount  && getPaymentMethodForWallet(mThirdPartyWallet.getType())!=null&&!getPaymentMethodForWallet(mThirdPartyWallet.getType()).isRechargeAvailable())
        {
            proceedButton.setEnable(false);
            proceedButton.setButtonCustomColor(mActivity.getResources().getColor(R.color.color_text_grey));
            proceedButton.setButtonTextColor(mActivity.getResources().getColor(R.color.color_white));
            proceedButton.setText(mActivity.getResources().getString(R.string.insufficient_balance));

        }
        else
        {
            proceedButton.setEnable(true);
            proceedButton.setButtonTextColor(mActivity.getResources().getColor(R.color.z_white_text_selector));
            proceedButton.setCustomBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.feedback_green));
            // Compares the rounded amount, so a residue such as 0.001 counts as nothing to pay.
            if (Double.valueOf(String.format(Locale.US,"%.2f", mPayableAmount)) > 0)
            {
                String mProceedToPayString = mActivity.getResources().getString(R.string.proceed_to_pay, PaymentFormatter.formatAmount(currency, mPayableAmount,isCurrencySuffix));
                if (paymentType == BasePaymentsFragment.PaymentType.CASH_ON_DELVIERY.getCode())
                {
                    proceedButton.setText(mActivity.getResources().getString(R.string.pay_on_delivery, PaymentFormatter.formatAmount(currency, mPayableAmount,isCurrencySuffix)));
                    proceedButton.setSubtext(getCODSubtextString());
                }
                else if (paymentType == PaymentType.CARD.getCode())
                {
                    if (mCard != null)
                    {
                        if(mCard.isRecache())
                        {
                            proceedButton.setText(mProceedToPayString);
                            proceedButton.setSubtext(mActivity.getResources().getString(R.string.enter_cvv_next));

                        }
                        else
                        {
                            proceedButton.setText(mProceedToPayString);
                            proceedButton.setSubtext(mActivity.getResources().getString(R.string.tap_to_complete_payment));

                        }
                    }
                    else
                    {
                        proceedButton.setText(mProceedToPayString);
                        proceedButton.setSubtext(mActivity.getResources().getString(R.string.tap_to_add_card));
                    }
                }
                else if (paymentType == PaymentType.NETBANKING.getCode())
                {
                    if (mSelectedBank != null && mSelectedBank.getBankId() > 0)
                    {
                        proceedButton.setText(mProceedToPayString);
                        proceedButton.setSubtext(mActivity.getResources().getString(R.string.enter_nb_details_next_step));
                    }
                    else
                    {
                        proceedButton.setText(mProceedToPayString);
                        proceedButton.setSubtext(mActivity.getResources().getString(R.string.select_bank_next_step));
                    }

                }
                else if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode() && thirdPartyWalletEnabled)
                {
                    if (mThirdPartyWallet != null)
                    {
                        if (mThirdPartyWallet.getBalance() >= mPayableAmount)
                        {
                            // Enough balance
                            proceedButton.setText(mProceedToPayString);
                            proceedButton.setSubtext(mActivity.getResources().getString(R.string.tap_to_complete_payment));
                        }
                        else
                        {
                            proceedButton.setText(mProceedToPayString);
                            proceedButton.setSubtext(mActivity.getResources().getString(R.string.add_money_next_step));
                        }
                    }
                    else
                    {
                        proceedButton.setText(mProceedToPayString);
                        proceedButton.setSubtext(mActivity.getResources().getString(R.string.link_wallet_next_step));
                    }


                }
                else
                {
                    proceedButton.setText(mProceedToPayString);
                }

            }
            else
            {
                proceedButton.setText(getTransactionString());
                proceedButton.setSubtext("");
            }
        }

    }

    /**
     * Returns the first method whose type equals the wallet type, or null. type must not be null.
     */
    private PaymentMethod getPaymentMethodForWallet(String type)
    {
        for (PaymentMethod paymentMethod : mPaymentMethodsCollection.getPaymentMethods())
        {
            if (type.equals(paymentMethod.getType()))
            {
                return paymentMethod;
            }
        }
        return null;
    }

    /**
     * Returns the id of the chosen bank, card or wallet. Cash, -1, or a missing selection give 0.
     */
    protected int getPaymentMethodId()
    {
        int id = 0;
        if (paymentType == PaymentType.NETBANKING.getCode())
        {
            if (mSelectedBank != null)
                id = mSelectedBank.getBankId();

        }
        else if (paymentType == PaymentType.CARD.getCode())
        {
            if (mCard != null)
                id = mCard.getCardId();

        }
        else if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
        {
            if (mThirdPartyWallet != null)
                id = mThirdPartyWallet.getWalletId();
        }

        return id;
    }

    /**
     * Returns an empty string, never null, when card is not selected or the digits are unknown.
     */
    protected String getCardFirstSixDigits()
    {

        if (paymentType == PaymentType.CARD.getCode() && mCard != null && mCard.getFirstSixDigits() != null)
        {
            return mCard.getFirstSixDigits();
        }
        else
        {
            return "";
        }
    }

    /**
     * The external wallet is reported as "wallet" rather than its enum name. Because fromCode
     * defaults to cash, -1 is reported as "cash".
     */
    protected String getPaymentMethodType()
    {
        String paymentMethodType = null;
        if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
        {

            paymentMethodType = "wallet";

        }
        else
        {
            paymentMethodType = PaymentType.fromCode(paymentType).getApiName();
        }
        return paymentMethodType;
    }

    /**
     * Codes are the ints stored in paymentType and in saved state. apiName is the type string used
     * by the server list and by analytics.
     */
    public enum PaymentType
    {

        CASH_ON_DELVIERY(0,"cash"),
        CARD(1,"card"),
        NETBANKING(2,"netbanking"),
        THIRD_PARTY_WALLET(3,"third_party_wallet");

        final int code;
        final String apiName;

        private PaymentType(int code,String apiName)
        {
            this.code = code;
            this.apiName = apiName;
        }

        public int getCode()
        {
            return code;
        }

        String getApiName()
        {
            return apiName;
        }

        /**
         * Any unknown code, including -1, maps to cash.
         */
        static PaymentType fromCode(int code)
        {
            switch (code)
            {
                case 0: return CASH_ON_DELVIERY;
                case 1: return CARD;
                case 2: return NETBANKING;
                case 3: return THIRD_PARTY_WALLET;
                default: return CASH_ON_DELVIERY;
            }
        }

        /**
         * Like fromCode, any unknown value gives the cash name.
         */
        public static String apiNameOf(int paymentType)
        {
            switch (paymentType)
            {
                case 0: return CASH_ON_DELVIERY.getApiName();
                case 1: return CARD.getApiName();
                case 2: return NETBANKING.getApiName();
                case 3: return THIRD_PARTY_WALLET.getApiName();
                default: return CASH_ON_DELVIERY.getApiName();
            }
        }
    }

    /**
     * Tokenizes the card's raw fields on the shared thread pool, showing the progress overlay. A
     * non-blank token is added to the task's paymentBundle with the card name, vault and first six
     * digits, and is then paid. A blank token hides the overlay and shows an error toast.
     * Callbacks are skipped once the fragment is detached.
     */
    private void saveCard(final Bundle extras)
    {
        new TokenizeCardTask(mActivity,mPaymentMethodsCollection,extras){

            @Override
            protected void onStart()
            {
                mGetView.findViewById(R.id.payment_detail_progress_container).setAlpha(1.0f);
                mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onTokenized(String tokenizedCard)
            {

                if (isAdded())
                {
                    if (!StringUtils.isNullOrBlank(tokenizedCard))
                    {
                        paymentBundle.putString("card_token", tokenizedCard);
                        paymentBundle.putString("card_name", mCard.getCardName());
                        paymentBundle.putString("vault", gateway);
                        if (getCardFirstSixDigits() != null && getCardFirstSixDigits().trim().length() > 0)
                        {
                            paymentBundle.putString("card_first_six_digits", getCardFirstSixDigits());
                        }
                        makePayment(paymentBundle);
                    }
                    else
                    {
                        mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.GONE);
                        Toast.makeText(mActivity, getResources().getString(R.string.err_occurred), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mCard.getFirstName(), mCard.getLastName(),mCard.getSubtitle(), mCard.getLabel(), mCard.getExpiryMonth()+"", mCard.getExpiryYear()+"");
    }


    /**
     * Opens the payment web view with the given extras. Its result comes back under request code
     * 910.
     */
    public void authenticatePayment(Bundle extras)
    {
        Intent intent = new Intent(mActivity, PaymentsFragmentContainerActivity.class);
        extras.putBoolean("PaymentWebview", true);
        intent.putExtras(extras);
        startActivityForResult(intent, 910);
    }

    /**
     * Gives the subclass the first chance to handle back. With a promo applied, back first asks
     * for removal and is consumed. Returning false lets the host handle back normally.
     */
    @Override
    public boolean onBackPressed()
    {

        if (isAdded())
        {
            boolean ontrue = onBackPressedKey();
            if (ontrue)
                return true;
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mGetView.getWindowToken(), 0);
            // Back is not the cancel icon, so confirming removal will also leave the screen.
            isCrossClicked = false;
            if (isPromoApplied)
            {
                removePromoCodeDialog("", getResources().getString(R.string.remove_promo_code));
                return true;
            }
        }
        gaTracking("O2_CHECKOUT_FLOW","Back","Pay");
        return false;
    }

    /**
     * Refreshes wallet balances on every resume, which matters after a recharge or pick in another
     * screen. The method list is reloaded only if a login happened while away.
     */
    @Override
    public void onResume()
    {
        if (mGetView != null)
        {
            refreshWallets(false);
            if (mUserLoggedCallbackReceived)
            {
                refreshPaymentMethods();
                mUserLoggedCallbackReceived = false;
            }
        }
        super.onResume();
    }

    /**
     * onStart resets paymentType to -1 so setPaymentOptions reruns the default choice. The new
     * list is stored even when the fragment is detached, but it is painted only when attached and
     * when it has cards or wallets.
     */
    private void refreshPaymentMethods()
    {
        new LoadPaymentMethodsTask()
        {

            @Override
            protected void onStart()
            {
                refreshingPaymentDetails = true;
                paymentType = -1;
                mGetView.findViewById(R.id.payment_detail_progress_container).setAlpha(1.0f);
                mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.VISIBLE);
            }

            @Override
            protected void onLoaded(PaymentMethodsData paymentMethodsCollection)
            {
                mPaymentMethodsCollection = paymentMethodsCollection;
                if (isAdded())
                {
                    mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.GONE);
                    if (mPaymentMethodsCollection != null && (mPaymentMethodsCollection.getCardItems() != null || mPaymentMethodsCollection.getWalletItems() != null))
                    {
                        refreshingPaymentDetails = false;
                        updatePaymentMethodCollection();

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Swaps in freshly loaded wallets by id, both in mThirdPartyWallet and in the stored list, so
     * balances update without reloading the whole method list.
     */
    private void updateWallets(ArrayList<Wallet> walletItems)
    {
        if (walletItems != null)
        {
            for (Wallet wallet : walletItems)
            {
                if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId()>0 && mThirdPartyWallet.getWalletId() == wallet.getWalletId())
                {
                    mThirdPartyWallet = wallet;
                }
                if (mPaymentMethodsCollection != null && mPaymentMethodsCollection.getWalletItems() != null)
                {
                    for (int i = 0; i < mPaymentMethodsCollection.getWalletItems().size(); i++)
                    {
                        if (mPaymentMethodsCollection.getWalletItems().get(i) != null && wallet.getWalletId() == mPaymentMethodsCollection.getWalletItems().get(i).getWalletId())
                            mPaymentMethodsCollection.getWalletItems().set(i, wallet);
                    }

                }
            }
        }
    }

    /**
     * Without force, asks only for the credits and chosen external wallet ids, for example
     * "12,34", or "12," when only credits exist. With neither it returns without a request. With
     * force an empty id list is sent.
     */
    protected void refreshWallets(boolean force)
    {

        String walletIds = "";
        if (!force)
        {
            if (zCredits != null && zCredits.getWalletId() > 0)
            {
                walletIds = zCredits.getWalletId() + ",";
            }
            if (mThirdPartyWallet != null && mThirdPartyWallet.getWalletId() > 0)
            {
                walletIds += mThirdPartyWallet.getWalletId();
            }
            if (walletIds.trim().length() < 1)
                return;
        }

        new LoadZwalletsTask()
        {
            // Remembers whether the wallet change link was visible, so onRequestDone can restore
            // it after the loader.
            boolean walletChangeVisible;

            @Override
            protected void onStart()
            {
                try
                {
                    if (walletEnabled)
                    {
                        mGetView.findViewById(R.id.credits_loader).setVisibility(View.VISIBLE);
                        creditsContainer.setEnabled(false);
                    }
                    if (thirdPartyWalletEnabled && mThirdPartyWallet != null&&mThirdPartyWallet.getWalletId()>0)
                    {
                        walletChangeVisible = mGetView.findViewById(R.id.wallet_change).getVisibility() == View.VISIBLE;
                        mGetView.findViewById(R.id.wallet_change).setVisibility(View.GONE);
                        mGetView.findViewById(R.id.wallet_loader).setVisibility(View.VISIBLE);
                        thirdPartyWalletContainer.setEnabled(false);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

            @Override
            protected void onRequestDone()
            {
                if (isAdded())
                {
                    mGetView.findViewById(R.id.credits_loader).setVisibility(View.GONE);
                    if (walletChangeVisible && paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
                    {
                        mGetView.findViewById(R.id.wallet_change).setVisibility(View.VISIBLE);
                    }
                    mGetView.findViewById(R.id.wallet_loader).setVisibility(View.GONE);
                }
            }

            // Disables both rows during the update, merges the new wallets, and repaints both
            // balances. It then re-enables each row only if its method and wallet are still
            // usable, falling back to another method when the current one is lost.
            @Override
            protected void onLoaded(ArrayList<Wallet> walletItems)
            {
                if (isAdded())
                {
                    thirdPartyWalletContainer.setEnabled(false);
                    creditsContainer.setEnabled(false);
                    updateWallets(walletItems);
                    setZomatoCreditsWallet();
                    displayWalletInfo();
                    displayZomatoWalletInfo();
                    // The wallet row is re-enabled when the method is on and the wallet is either
                    // valid or not chosen yet.
                    if (((mThirdPartyWallet != null && mThirdPartyWallet.getWalletId() > 0)||mThirdPartyWallet == null) && thirdPartyWalletEnabled)
                    {
                        thirdPartyWalletContainer.setEnabled(true);
                    }
                    else
                    {
                        thirdPartyWalletContainer.setEnabled(false);
                        if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
                        {
                            setFallbackPaymentMethod();
                            refreshPaymentViews();
                            refreshBillTotal();
                        }
                    }
                    // Credits stay usable only with a valid wallet id and the row enabled. A zero
                    // balance just greys the text.
                    if ((zCredits != null && zCredits.getWalletId() > 0) && walletEnabled)
                    {
                        if(zCredits.getBalance() > 0) {
                            ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(R.color.color_green));
                        }
                        else {
                            ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(ZTextView.GREY_COLOR));
                        }
                        creditsContainer.setEnabled(true);
                        creditsContainer.setAlpha(1.0f);

                        if (paymentType == PaymentType.CARD.getCode() || paymentType == PaymentType.NETBANKING.getCode())
                        {
                            validateZomatoCredits();

                        }
                        else if (paymentType == PaymentType.THIRD_PARTY_WALLET.getCode())
                        {
                            validateZomatoCredits();

                        }
                        else if (paymentType == PaymentType.CASH_ON_DELVIERY.getCode())
                        {
                            validateOrInvalidateZomatoCredits();
                        }
                    }
                    else
                    {
                        ((TextView) mGetView.findViewById(R.id.credits_text)).setTextColor(mActivity.getResources().getColor(ZTextView.GREY_COLOR));
                        creditsContainer.setEnabled(false);
                        creditsContainer.setAlpha(0.5f);
                        // If credits were in use but are no longer available, they are turned off
                        // and a method is re-chosen, so the total is not computed with missing
                        // credits.
                        if (useZomatoCredits)
                        {
                            useZomatoCredits = false;
                            setFallbackPaymentMethod();
                            refreshPaymentViews();
                            refreshBillTotal();
                        }
                    }
                }
            }

            @Override
            protected void onFailure()
            {

            }
        }.start(mActivity, PaymentSession.getInstance().getIndex(), walletIds);
    }

    /**
     * Handles results from the pickers, the authentication web view, the wallet recharge screen
     * and the CVV screen. Picker results update the stored list and selection, then re-click the
     * row with the "forced" tag so its click handler selects it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_SELECT_CARD)
        {
            if ((resultCode == RESPONSE_CODE_CARD_CREATED || resultCode == RESPONSE_CODE_CARD_SELECTED) && data!=null)
            {
                Bundle bundle = data.getExtras();
                if (bundle!=null && bundle.containsKey("card")&&bundle.getSerializable("card") instanceof SavedCard)
                {
                    SavedCard card = (SavedCard) bundle.getSerializable("card");
                    if(bundle.containsKey("paymentMethodsCollection"))
                        mPaymentMethodsCollection = (PaymentMethodsData) bundle.getSerializable("paymentMethodsCollection");
                    // A newly created card is appended to the stored list so it shows up in later
                    // picks.
                    if(resultCode == RESPONSE_CODE_CARD_CREATED&&mPaymentMethodsCollection!=null)
                    {
                        mPaymentMethodsCollection.getCardItems().add(card);
                        jEventTracking("CardAdded",card.getLastFourDigits(), String.valueOf(resId));
                    }
                    setCardInfo(card);
                    if(cardEnabled)
                    {
                        // The "forced" tag makes the card row's click handler select the card even
                        // when the card row was already selected.
                        cardContainer.setTag("forced");
                        cardContainer.performClick();
                    }
                }
            }
        }
        else if (requestCode == REQUEST_CODE_SELECT_WALLET)
        {
            if ((resultCode == RESPONSE_CODE_WALLET_CREATED || resultCode == RESPONSE_CODE_WALLET_SELECTED) && data!=null && data.getExtras()!=null &&data.getExtras().containsKey("wallet")&& data.getExtras().getSerializable("wallet") instanceof Wallet)
            {
                Bundle bundle = data.getExtras();
                Wallet wallet =  (Wallet) bundle.getSerializable("wallet");
                if(bundle.containsKey("paymentMethodsCollection"))
                    mPaymentMethodsCollection = (PaymentMethodsData) bundle.getSerializable("paymentMethodsCollection");
                // The credits wallet is ignored here, because only external wallets belong in the
                // wallet row.
                if(wallet.getType()!=null&&!wallet.getType().equals("self"))
                {
                    if(resultCode == RESPONSE_CODE_WALLET_CREATED&&mPaymentMethodsCollection!=null)
                    {
                        mPaymentMethodsCollection.getWalletItems().add(wallet);
                        jEventTracking("WalletAdded",wallet.getWalletId() + "", String.valueOf(resId));
                    }
                    mSelectedWalletID = wallet.getWalletId();
                    setWalletInfo(wallet.getWalletId());
                    if(thirdPartyWalletEnabled)
                    {
                        thirdPartyWalletContainer.setTag("forced");
                        thirdPartyWalletContainer.performClick();
                    }

                }
            }
        }
        else if (requestCode == REQUEST_CODE_SELECT_BANK)
        {
            if (resultCode == Activity.RESULT_OK && isAdded() && data!=null && data.getExtras()!=null && data.getExtras().containsKey("bankId"))
            {
                int bankId = data.getExtras().getInt("bankId",0);
                mSelectedBankID = bankId;
                // The id is stored even when it is 0, which makes the next repaint use the
                // last-used bank. Only positive ids repaint and select now.
                if(bankId>0)
                {

                    setBankInfo(bankId);
                    if(netbankingEnabled)
                    {
                        netbankingContainer.setTag("forced");
                        netbankingContainer.performClick();
                    }
                }
            }

        }
        else if (requestCode == 910)
        {
            // Results 999, 998 and 997 run the success, cancelled and gateway-failure paths. Any
            // other result from the web view does nothing.
            if (resultCode == 999)
            {
                paymentSuccessful();
            }
            else if (resultCode == 998)
            {
                showAlert(mActivity.getResources().getString(R.string.transaction_cancelled));
                setUpTransactionCancelledPage();
                paymentFailed();
            }
            else if(resultCode == 997)
            {
                // The flag is set even when there is no intent data, so a later cancel restores
                // the layout.
                hasPaymentGatewayFailed = true;
                setUpPaymentGatewayFailurePage(data);
                paymentFailed();
            }
        }
        else if (requestCode == 133)
        {
            // The recharge and CVV screens return ready payment extras, which go straight to
            // makePayment.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
            {
                Bundle extras = data.getExtras();
                makePayment(extras);
            }
        }
        else if (requestCode == REQUEST_CODE_CARD_CVV)
        {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
            {
                Bundle extras = data.getExtras();
                makePayment(extras);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the gateway-failure layout. A non-blank "desc" is split on "<b>" into message and
     * hint, so "Declined<b>Try another card" gives the message "Declined" and the hint "Try
     * another card". The bill header and cost block are moved to the end of their parent, and the
     * restaurant snippet is shown when a restaurant is set.
     */
    private void setUpPaymentGatewayFailurePage(Intent intent)
    {
        if(intent != null)
        {
            hasPaymentGatewayFailed = true;
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                if(bundle.containsKey("desc") && !StringUtils.isNullOrBlank(bundle.getString("desc")))
                {
                    String[] payment_gateway_messages = bundle.getString("desc").split("<b>");
                    if(payment_gateway_messages.length >= 1 && !StringUtils.isNullOrBlank(payment_gateway_messages[0]))
                    {
                        ((ZTextView)mGetView.findViewById(R.id.tv_payment_failure_message)).setText(payment_gateway_messages[0]);
                    }
                    if(payment_gateway_messages.length >= 2 && !StringUtils.isNullOrBlank(payment_gateway_messages[1]))
                    {
                        ((ZTextView)mGetView.findViewById(R.id.tv_payment_failure_hint)).setText(payment_gateway_messages[1]);
                    }
                }
            }
        }

        mGetView.findViewById(R.id.payment_gateway_failure_view_container).setVisibility(View.VISIBLE);

        View bill_header = mGetView.findViewById(R.id.bill_summary_header_container);
        View cost_container = mGetView.findViewById(R.id.cost_container);

        ViewGroup parent = (ViewGroup)bill_header.getParent();

        parent.removeView(bill_header);
        parent.removeView(cost_container);

        parent.addView(bill_header,parent.getChildCount());
        parent.addView(cost_container,parent.getChildCount());

        mGetView.findViewById(R.id.payment_option_header).setVisibility(View.GONE);
        mGetView.findViewById(R.id.bannerLayout).setVisibility(View.GONE);

        zomatoSupport();

        if(mRestaurant != null)
        {
            mGetView.findViewById(R.id.restaurant_snippet).setVisibility(View.VISIBLE);
            ((RestaurantSnippet) mGetView.findViewById(R.id.restaurant_snippet)).setRestaurant(mRestaurant);
        }
        else
        {
            mGetView.findViewById(R.id.restaurant_snippet).setVisibility(View.GONE);
        }
    }

    /**
     * Only undoes the failure layout if it is currently shown, so the view moves are never applied
     * twice.
     */
    private void setUpTransactionCancelledPage()
    {
        if(hasPaymentGatewayFailed)
        {
            revertPaymentGatewayFailureScreen();
        }
    }

    /**
     * Moves the bill header and cost block back to the top: after the banner at index 1 and 2 when
     * the banner has a title, otherwise at index 0 and 1.
     */
    private void revertPaymentGatewayFailureScreen()
    {
        mGetView.findViewById(R.id.payment_gateway_failure_view_container).setVisibility(View.GONE);

        View bill_header = mGetView.findViewById(R.id.bill_summary_header_container);
        View cost_container = mGetView.findViewById(R.id.cost_container);

        ViewGroup parent = (ViewGroup)bill_header.getParent();

        parent.removeView(bill_header);
        parent.removeView(cost_container);

        mGetView.findViewById(R.id.payment_option_header).setVisibility(View.VISIBLE);
        if(mPaymentMethodsCollection != null && mPaymentMethodsCollection.getBannersGroup() != null && mPaymentMethodsCollection.getBannersGroup() != null && mPaymentMethodsCollection.getBannersGroup().getTitle() != null && mPaymentMethodsCollection.getBannersGroup().getTitle().length() > 0)
        {
            mGetView.findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);
            parent.addView(bill_header,1);
            parent.addView(cost_container,2);
        }
        else
        {
            mGetView.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
            parent.addView(bill_header,0);
            parent.addView(cost_container,1);
        }

        mGetView.findViewById(R.id.restaurant_snippet).setVisibility(View.GONE);

        removeZomatoSupport();

        hasPaymentGatewayFailed = false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle)
    {
        return false;
    }

    /**
     * Writes the keys onActivityCreated reads back. The voucher is saved only when applied, and
     * card, wallet and bank only with positive ids. paymentType is always saved, even -1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("savedState", true);
        if (isPromoApplied)
        {
            outState.putSerializable("voucher", voucher);
        }
        outState.putInt("paymentType",paymentType);
        if (mCard != null && mCard.getCardId()>0)
        {
            outState.putSerializable("card", mCard);
        }
        if(mThirdPartyWallet!=null && mThirdPartyWallet.getWalletId()>0)
        {
            outState.putSerializable("wallet",mThirdPartyWallet);
        }
        if(mSelectedBank!=null && mSelectedBank.getBankId()>0)
        {
            outState.putSerializable("bank", mSelectedBank);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the login listener added in setUpUserLoggedInCallBack.
     */
    @Override
    public void onDestroy()
    {
        destroyed = true;
        LoginManager.removeLoginListener(mUserLoggedInCallBack);
        super.onDestroy();
    }

    protected abstract double getTotalAmount();

    protected abstract void calculateCart(FormBody.Builder params);

    /**
     * On the first load, with no method list yet, shows an opaque progress overlay. Later
     * recalculations use a half-transparent overlay, hide the cost block and disable the pay
     * button until onCalculateCartSuccess.
     */
    protected void onCalculateCartStart()
    {
        if (mPaymentMethodsCollection == null)
        {
            mGetView.findViewById(R.id.payment_detail_progress_container).setAlpha(1.0f);
            mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.VISIBLE);
        }
        else
        {
            mGetView.findViewById(R.id.payment_detail_progress_container).setAlpha(0.5f);
            mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.VISIBLE);
            if (billSummaryContainer != null)
                billSummaryContainer.findViewById(R.id.cost_container).setVisibility(View.GONE);
            if (proceedButton != null)
                proceedButton.setEnable(false);
        }
    }

    /**
     * Undoes onCalculateCartStart, rebuilds the cost rows from billInfoList, recomputes totals,
     * and then tries the one-time credits auto-apply.
     */
    protected void onCalculateCartSuccess()
    {
        if (mGetView.findViewById(R.id.payment_detail_progress_container).getVisibility() == View.VISIBLE)
        {
            mGetView.findViewById(R.id.payment_detail_progress_container).setVisibility(View.GONE);
        }
        if (billSummaryContainer != null)
        {
            billSummaryContainer.findViewById(R.id.cost_container).setVisibility(View.VISIBLE);
            setCostInfo(billSummaryContainer);
        }
        if (proceedButton != null)
            proceedButton.setEnable(true);

        refreshBillTotal();

        autoApplyZCredits();

    }

    /**
     * Rebuilds the bill breakdown from billInfoList. "total_user" and "total_cost" set
     * mTotalAmount and the total row, "subtotal" and "subtotal2" fill the subtotal row, "dish" and
     * "bogo_dish" feed the savings sum, and every other line becomes an extra row.
     */
    private void setCostInfo(View view)
    {
        double bogoAmount = 0;
        double totalDishDiscount = 0;
        double totalOtherDiscount = 0;
        ((ViewGroup) view.findViewById(R.id.extra_costs_container)).removeAllViews();
        if (billInfoList != null&&billInfoList.size()>0)
        {
            for (PaymentDetail billAmount : billInfoList)
            {
                if ("total_user".equalsIgnoreCase(billAmount.getDescription()) || "total_cost".equalsIgnoreCase(billAmount.getDescription()))
                {
                    mTotalAmount = billAmount.getAmount();
                    ((TextView) costTotalAmountContainer.findViewById(R.id.cost)).setText(billAmount.getCode());
                }
                else if ("subtotal".equalsIgnoreCase(billAmount.getDescription()) || "subtotal2".equalsIgnoreCase(billAmount.getDescription()))
                {
                    ((TextView) costBillAmountContainer.findViewById(R.id.cost)).setText(billAmount.getCode());
                }
                else if("dish".equalsIgnoreCase(billAmount.getDescription()))
                {
                    totalDishDiscount+=billAmount.getAmount();
                    bogoAmount += billAmount.getAmount();
                }
                else if ("bogo_dish".equalsIgnoreCase(billAmount.getDescription()))
                {
                    bogoAmount += billAmount.getAmount();
                }
                else
                {
                    View view2 = mInflater.inflate(R.layout.zpayments_cost_snippet, null);
                    view2.setPadding(0,getResources().getDimensionPixelSize(R.dimen.padding_small),0,0);
                    ((TextView) view2.findViewById(R.id.cost)).setText(billAmount.getCode());
                    ((TextView) view2.findViewById(R.id.cost_text)).setText(billAmount.getName());

                    if (isDiscountType(billAmount))
                    {
                         totalOtherDiscount += billAmount.getAmount();
                    }
                    if ("extra".equalsIgnoreCase(billAmount.getDescription()))
                    {
                        ((TextView) view2.findViewById(R.id.cost)).setTextColor(getResources().getColor(R.color.color_red));
                        ((TextView) view2.findViewById(R.id.cost_text)).setTextColor(getResources().getColor(R.color.color_red));
                    }
                    else if ("salt_discount".equalsIgnoreCase(billAmount.getDescription()))
                    {
                        ((TextView) view2.findViewById(R.id.cost)).setTextColor(getResources().getColor(R.color.color_green));
                        ((TextView) view2.findViewById(R.id.cost_text)).setTextColor(getResources().getColor(R.color.color_green));

                    }
                    ((ViewGroup) view.findViewById(R.id.extra_costs_container)).addView(view2, 0);
                }
            }

            // For example, dish lines of 80 and a bogo_dish line of 200 give bogoAmount 280 and
            // bogoSavings 200. With 30 of other discounts, the savings row shows 230. The row
            // appears only when bogoSavings is positive.
            double bogoSavings = bogoAmount-totalDishDiscount;
            double totalDiscount = totalOtherDiscount+bogoSavings;
            if(bogoSavings>0)
            {
                totalSavingsSeperator.setVisibility(View.VISIBLE);
                totalSavingsContainer.setVisibility(View.VISIBLE);
                ((ZTextView) totalSavingsContainer.findViewById(R.id.cost_text)).setText(ResourceUtils.getString(R.string.bogo_your_total_savings));
                ((ZTextView) totalSavingsContainer.findViewById(R.id.cost)).setText(PaymentFormatter.formatAmount(currency,totalDiscount,isCurrencySuffix));
            }
            else
            {
                totalSavingsSeperator.setVisibility(View.GONE);
                totalSavingsContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Descriptions whose amounts are added to the shown savings, matched case-insensitively.
     */
    private boolean isDiscountType(PaymentDetail billAmount)
    {
        return "salt_discount".equalsIgnoreCase(billAmount.getDescription())||"salt_discounts".equalsIgnoreCase(billAmount.getDescription())||
                "voucher_discount".equalsIgnoreCase(billAmount.getDescription())||"voucher_discounts".equalsIgnoreCase(billAmount.getDescription())||
                "dominos_coupon".equalsIgnoreCase(billAmount.getDescription())|| "promo".equalsIgnoreCase(billAmount.getDescription());
    }

    /**
     * Builds the cart form from the current promo code, method type and id. It adds the
     * removed-voucher fields once after a cancel, requests the method list while none is loaded,
     * and adds card digits and the voucher id when present. It then hands the form to the
     * subclass.
     */
    private void calculateCart()
    {
        FormBody.Builder params = new FormBody.Builder();
        if (!StringUtils.isNullOrBlank(mPromoCodeEntered))
        {
            params.add("voucher_code", mPromoCodeEntered);
        }
        params.add("payment_method_type", getPaymentMethodType());
        params.add("payment_method_id", getPaymentMethodId() + "");
        // Sent only once: the flag is cleared right after, before the next calculation.
        if (isPromoCancelled && isPromoApplied && voucher != null)
        {
            params.add("removed_voucher_code", voucher.getCode());
            params.add("is_voucher_removed", "1");
            isPromoCancelled = false;
        }
        if (mPaymentMethodsCollection == null)
            params.add("include_payment_info", "1");
        if (paymentType == PaymentType.CARD.getCode() && mCard != null && !StringUtils.isNullOrBlank(mCard.getFirstSixDigits()))
            params.add("card_first_six_digits", mCard.getFirstSixDigits());

        if (voucher != null && isPromoApplied)
            params.add("voucher_id", voucher.getId() + "");
        calculateCart(params);
    }

    /**
     * Copies only the keys present in the bundle into the form. Amounts are formatted with two
     * decimals in Locale.US, so 300.5 becomes "300.50". "vault" is sent only when it reads as a
     * non-blank string.
     */
    void makePayment(Bundle extras)
    {
        FormBody.Builder params = new FormBody.Builder();
        if (extras.containsKey("payment_method_type"))
            params.add("payment_method_type", extras.getString("payment_method_type"));
        if (extras.containsKey("payment_method_id"))
            params.add("payment_method_id", extras.getString("payment_method_id"));
        if (extras.containsKey("wallet_type"))
            params.add("wallet_type", extras.getString("wallet_type"));
        if (extras.containsKey("recharge_method_type"))
            params.add("recharge_method_type", extras.getString("recharge_method_type"));
        if (extras.containsKey("recharge_amount"))
            params.add("recharge_amount", String.format(Locale.US,"%.2f", extras.getDouble("recharge_amount", 0)));
        if (extras.containsKey("recharge"))
            params.add("recharge", extras.getInt("recharge", 0) + "");
        if (extras.containsKey("card_token"))
            params.add("card_token", extras.getString("card_token", ""));
        if (extras.containsKey("card_first_six_digits"))
            params.add("card_first_six_digits", extras.getString("card_first_six_digits", ""));
        if (extras.containsKey("card_name"))
            params.add("card_name", extras.getString("card_name", ""));
        if (extras.containsKey("voucher_code"))
            params.add("voucher_code", extras.getString("voucher_code", ""));
        if (extras.containsKey("retain_card"))
            params.add("retain_card", extras.getInt("retain_card", 0) + "");
        if (extras.containsKey("vault") && !StringUtils.isNullOrBlank(extras.getString("vault")))
            params.add("vault", extras.getString("vault"));
        if (extras.containsKey("additional_recharge"))
            params.add("additional_recharge",String.valueOf(extras.getInt("additional_recharge", 0)));
        if(extras.containsKey("additional_recharge_amount"))
            params.add("additional_recharge_amount",String.format(Locale.US,"%.2f", extras.getDouble("additional_recharge_amount",0)));

        makePayment(extras, params);
    }

    /**
     * Reports the pay click with restaurant, amount, credits, payment mode, promo and subclass
     * discount data. Any failure is reported to CrashReporter and swallowed, so analytics never
     * blocks the payment.
     */
    private void logCleverTapEventO2PayClick(Bundle o2ClickBundle)
    {
        try
        {
            HashMap<String, Object> cleverTapData = new HashMap<>();
            if(mRestaurant != null && mRestaurant.getId() > 0)
            {
                cleverTapData.putAll(AnalyticsTracker.getRestaurantIdentity(mRestaurant));
                cleverTapData.putAll(AnalyticsTracker.getChainProperties(mRestaurant));
            }

            if (o2ClickBundle.containsKey("total_cost"))
            {
                cleverTapData.put("OrderAmount", PaymentFormatter.formatWithSymbol(currency, o2ClickBundle.getString("total_cost"), isCurrencySuffix));
            }

            // Same credits rule as useCredits. The amount logged is the smaller of total and
            // balance, for example 100 for a total of 250 with a balance of 100.
            if (useZomatoCredits && zCredits != null && zCredits.getBalance() > 0 && (paymentType != PaymentType.CASH_ON_DELVIERY.getCode() || (paymentType == PaymentType.CASH_ON_DELVIERY.getCode() && zCredits.getBalance() >= mTotalAmount)) && paymentType != -1)
            {
                double creditsAmount = mTotalAmount > zCredits.getBalance() ? zCredits.getBalance() : mTotalAmount;
                cleverTapData.put("CreditAmountUsed", PaymentFormatter.formatAmount(currency, creditsAmount,isCurrencySuffix));
            }

            if (o2ClickBundle.containsKey("payment_method_type"))
                cleverTapData.put("PaymentMode", o2ClickBundle.getString("payment_method_type"));

            if (o2ClickBundle.containsKey("voucher_code"))
                cleverTapData.put("PromoCode", o2ClickBundle.getString("voucher_code"));

            cleverTapData.putAll(fetchDiscountDataForCleverTap());
            AnalyticsTracker.trackEvent("O2PayClicked",cleverTapData);
        }
        catch (Throwable throwable)
        {
            CrashReporter.logException(throwable);
        }
    }

    protected abstract HashMap<String,Object> fetchDiscountDataForCleverTap();

    protected abstract void gaTracking(String env, String label, String additionalLabel);

}
