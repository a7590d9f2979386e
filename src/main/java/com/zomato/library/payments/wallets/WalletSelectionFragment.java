/*
 * Shows the payment methods passed in the arguments as wallet rows split into linked and unlinked
 * groups and lets the user pick one. A linked wallet is returned to the calling activity; an
 * unlinked one opens CreateWalletFragment to be linked, optionally after an email step.
 * onActivityCreated reads the arguments and attaches a Wallet to each method. setupViews wires the
 * buttons and calls populateWallets, which builds the rows and starts a balance refresh for each
 * linked one. The selection is shared through selectedWallet, selectedWalletId and
 * selectedIconFont, which the row click handlers and updateButtons read.
 */
package com.zomato.library.payments.wallets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.location.DeviceUtils;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.paymentdetails.BasePaymentsFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethod;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.payments.tasks.LoadZwalletsTask;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class WalletSelectionFragment extends ZomatoFragment {

    private Activity activity;
    private View rootView;
    /**
     * Source of the stored phone number used in the OTP note, the phone field and the link
     * request.
     */
    SharedPreferences prefs;
    ArrayList<PaymentMethod> paymentMethods;
    ArrayList<Wallet> wallets;
    private PaymentMethodsData paymentMethodsCollection;
    private Bundle arguments;
    /**
     * Set from the method data; when true, linking an unlinked wallet first asks for an email.
     */
    private boolean askEmail;
    /**
     * Holds the data's phone number; openCreateWallet falls back to the stored phone only when
     * this is blank.
     */
    private String collectionId;
    private LinearLayout linkedWalletsContainer;
    private LinearLayout unlinkedWalletsContainer;
    int screenWidth;

    /**
     * The wallet of the chosen method. It is null until a row is tapped or a wallet arrives in the
     * arguments, and the buttons stay hidden while it is null.
     */
    Wallet selectedWallet;
    /**
     * Type of the chosen method; compared with method types to mark the selected row and to ignore
     * taps on it.
     */
    String selectedWalletId = "";
    /**
     * Selector icon of the row marked as selected, kept so the next selection can reset it to the
     * unselected icon.
     */
    private IconFont selectedIconFont;
    private ColorStateList selectedColor;
    private ColorStateList unselectedColor;
    private String selectedIcon;
    private String unselectedIcon;
    /**
     * Sent with every balance request; Bundle.getInt gives 0 when the argument is absent.
     */
    int restaurantCityId;
    /**
     * Saved in onCreateView and reused by populateWallets to inflate each row.
     */
    LayoutInflater inflater;
    private EditText emailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes.zpayments_wallet_selection, container, false);
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        rootView = getView();
        // The phone shown on screen and sent when linking is read from this preferences file under
        // the "phone" key.
        prefs = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        linkedWalletsContainer = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.linked_wallets_container);
        unlinkedWalletsContainer = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.unlinked_wallets_container);
        emailEditText = (EditText) rootView.findViewById(ResourceIds.IdRes.email);
        setupActionBar();
        arguments = getArguments();
        // finish() does not stop this method, so a null bundle returns here before the
        // containsKey call below.
        if(arguments == null) {
            activity.finish();
            return;
        }

        // Without this key paymentMethodsCollection stays null, and setupViews then finishes the
        // activity.
        if(arguments.containsKey("paymentMethodsCollection")) {
            paymentMethodsCollection = (PaymentMethodsData) arguments.getSerializable("paymentMethodsCollection");
        }

        if(paymentMethodsCollection != null) {
            askEmail = paymentMethodsCollection.isEmailRequired();
            collectionId = paymentMethodsCollection.getPhoneNumber();
        }

        if(arguments.containsKey("selected_wallet")) {
            selectedWallet=(Wallet) arguments.getSerializable("selected_wallet");
            // The preselected wallet's type becomes selectedWalletId, which populateWallets uses
            // to mark that row.
            selectedWalletId = selectedWallet.getType();
        }

        restaurantCityId = arguments.getInt("restaurant_city_id");

        if (paymentMethodsCollection != null && paymentMethodsCollection.getPaymentMethods() != null && paymentMethodsCollection.getPaymentMethods().size() > 0) {
            paymentMethods = paymentMethodsCollection.getPaymentMethods();
            wallets = paymentMethodsCollection.getWalletItems();
            // Initialize wallets
            for (PaymentMethod paymentMethod: paymentMethods) {
                // Every method first gets an empty Wallet, so getWallet is non-null even for
                // methods with no matching wallet item.
                paymentMethod.setWallet(new Wallet());
            }
            if (wallets != null && wallets.size() > 0) {
                // Each wallet item replaces the placeholder of only the first method with the same
                // type. For example, a wallet of type T with methods T, U, T is set on the first
                // T, and the second T keeps its empty Wallet.
                for (Wallet wallet: wallets) {
                    for (PaymentMethod paymentMethod: paymentMethods) {
                        if (wallet.getType().equals(paymentMethod.getType())) {
                            paymentMethod.setWallet(wallet);
                            break;
                        }
                    }
                }
            }
        }

        setupViews();
    }

    private void setupViews() {
        // Icons and colours are cached here for the selector toggling done in populateWallets and
        // the row click handlers.
        unselectedIcon = activity.getResources().getString(ResourceIds.StringRes.zicon_unselected_radio_button);
        selectedIcon = activity.getResources().getString(ResourceIds.StringRes.zicon_selected_radio_button);
        unselectedColor =  ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_text_grey));
        selectedColor =  ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_green));

        ((TextView) rootView.findViewById(ResourceIds.IdRes.otpTextView)).setText(getString(ResourceIds.StringRes.wallet_otp, prefs.getString("phone", "")));
        ((EditText) rootView.findViewById(ResourceIds.IdRes.phone)).setText(prefs.getString("phone", ""));

        // Calling finish does not return from this method, so the button and layout listeners
        // below are still set when there is no method data.
        if(paymentMethodsCollection != null) {
            if(paymentMethodsCollection.getPaymentMethods() != null && paymentMethodsCollection.getPaymentMethods().size() > 0) {
                populateWallets();
            } else {
                activity.finish(); // If No Wallets.
            }
        } else {
            activity.finish();
        }
        // One listener on the whole container serves both buttons; updateButtons decides which one
        // is visible.
        final LinearLayout buttonsContainer = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.buttons_container);

        TextView proceedTextView =(TextView) buttonsContainer.findViewById(ResourceIds.IdRes.proceed_button).findViewById(ResourceIds.IdRes.proceedTextView);
        proceedTextView.setText(getString(ResourceIds.StringRes.link_wallet));

        TextView doneTextView = (TextView) buttonsContainer.findViewById(ResourceIds.IdRes.action_button).findViewById(ResourceIds.IdRes.action_button_text);
        doneTextView.setText(getString(ResourceIds.StringRes.use_wallet));
        buttonsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded() && selectedWallet != null) {
                    // A positive wallet id means the wallet is linked. The wallet and the method
                    // data go back to the activity under RESPONSE_CODE_WALLET_SELECTED.
                    if(selectedWallet.getWalletId() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wallet", selectedWallet);
                        bundle.putSerializable("paymentMethodsCollection", paymentMethodsCollection);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        activity.setResult(BasePaymentsFragment.RESPONSE_CODE_WALLET_SELECTED, intent);
                        activity.finish();
                    } else {
                        // When askEmail is set, the first tap only opens the email form. Later
                        // taps need a non-blank, valid email before CreateWalletFragment opens.
                        // Without askEmail it opens at once with an empty email.
                        String email = emailEditText.getText().toString();
                        if(askEmail) {
                            if (isEmailInputVisible()) {
                                if (TextUtils2.isNullOrBlank(email)) {
                                    emailEditText.requestFocus();
                                    ViewUtils.showKeyboard(activity, emailEditText);
                                    emailEditText.setError(ResourceUtils.getString(ResourceIds.StringRes.required_field));
                                } else {
                                    if(DeviceUtils.isValidEmail(email)) {
                                        openCreateWallet(email);
                                    } else {
                                        Toast.makeText(activity, ResourceUtils.getString(ResourceIds.StringRes.valid_email), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                toggleEmailInput(true, email);
                            }
                        } else {
                            openCreateWallet("");
                        }
                    }
                }
            }
        });

        // Looked up in the activity rather than in rootView. The listener runs on every layout
        // pass and keeps the buttons hidden while the keyboard is open.
        View container = activity.findViewById(ResourceIds.IdRes.wallet_selection_container);
        if (container != null) {
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (ViewUtils.isKeyboardVisible(rootView.getRootView())) {
                        buttonsContainer.setVisibility(View.GONE);
                    } else {
                        buttonsContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Writes into this fragment's own argument bundle and hands that same bundle to
     * CreateWalletFragment, so the added type, display text, email and phone also stay in these
     * arguments.
     */
    private void openCreateWallet(String email) {
        try {
            CreateWalletFragment createWalletFragment = new CreateWalletFragment();
            arguments.putString("type", selectedWallet.getType());
            arguments.putString("display_text", selectedWallet.getDisplayText());
            arguments.putString("email", email);
            arguments.putSerializable("paymentMethodsCollection", paymentMethodsCollection);
            // The stored phone is added only when the data has no phone number; otherwise no
            // "phone" key is set here.
            if(TextUtils2.isNullOrBlank(collectionId) && prefs != null) {
                arguments.putString("phone", prefs.getString("phone", ""));
            }
            createWalletFragment.setArguments(arguments);
            // Added to the back stack, so going back returns to this wallet list.
            getFragmentManager().beginTransaction()
                    .replace(ResourceIds.IdRes.fragment, createWalletFragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears both lists first so it can run again without duplicating rows. Methods that are not
     * visible are skipped. Rows of methods whose status is not 1 are dimmed and disabled. Rows
     * whose wallet id is positive go to the linked list and get a balance fetch; the rest go to
     * the unlinked list.
     */
    private void populateWallets() {
        linkedWalletsContainer.removeAllViews();
        unlinkedWalletsContainer.removeAllViews();
        for(int itemCount = 0; itemCount < paymentMethodsCollection.getPaymentMethods().size(); itemCount++) {
            final PaymentMethod method = paymentMethodsCollection.getPaymentMethods().get(itemCount);

            if(!method.isVisible())
                continue;

            final View walletView = inflater.inflate(ResourceIds.LayoutRes.zpayments_wallet_snippet, null);
            // This type tag is overwritten further down by the active flag, which the balance
            // callbacks read.
            walletView.setTag(method.getType());
            ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_name)).setText(paymentMethodsCollection.getPaymentMethods().get(itemCount).getDisplayText());
            walletView.findViewById(ResourceIds.IdRes.wallet_proceed_icon).setVisibility(View.GONE);

            final ImageView walletImage = (ImageView) walletView.findViewById(ResourceIds.IdRes.wallet_image);

            // Divides the pixel dimension by the screen density to get a dp value. For example,
            // 96px on a density-2.0 screen gives 48.
            int width = (int) (getResources().getDimension(ResourceIds.DimenRes.zpayments_wallet_width) / getResources().getDisplayMetrics().density);
            int height =(int) (getResources().getDimension(ResourceIds.DimenRes.zpayments_wallet_height) / getResources().getDisplayMetrics().density);

            walletImage.getLayoutParams().height = height;
            walletImage.getLayoutParams().width = width;

            // Images load only for methods with a non-empty URL; the rest keep the layout's
            // default image.
            if(paymentMethodsCollection.getPaymentMethods().get(itemCount).getImgUrl() != null && paymentMethodsCollection.getPaymentMethods().get(itemCount).getImgUrl().length() > 0 ) {
                loadWalletImage(itemCount, walletImage, width, height);
            }

            // Marks the row of a wallet passed in the arguments, so it appears selected before any
            // tap.
            if (selectedWalletId != null && selectedWalletId.length() > 0 && method.getType().equals(selectedWalletId)) {
                ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_selector)).setText(selectedIcon);
                ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_selector)).setTextColor(selectedColor);
                // Remembered so the first tap on another row can reset this row's selector.
                selectedIconFont =(IconFont)walletView.findViewById(ResourceIds.IdRes.wallet_selector);
            }

            walletView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the already selected type does nothing. Otherwise the method's
                    // wallet takes the method's type and display text, the tapped row shows the
                    // selected icon, and the previous row reverts to the unselected icon.
                    if(!method.getType().equals(selectedWalletId)) {
                        selectedWallet = method.getWallet();
                        selectedWallet.setType(method.getType());
                        selectedWallet.setDisplayText(method.getDisplayText());
                        ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_selector)).setText(selectedIcon);
                        ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_selector)).setTextColor(selectedColor);

                        if (selectedIconFont != null) {
                            selectedIconFont.setText(unselectedIcon);
                            selectedIconFont.setTextColor(unselectedColor);
                        }

                        selectedWalletId = method.getType();
                        // Updated after the old selector is reset, so the next tap clears this
                        // row.
                        selectedIconFont = (IconFont) walletView.findViewById(ResourceIds.IdRes.wallet_selector);
                        updateButtons();
                    }
                }
            });


            // The tag records whether the method is active: true or false. A disabled row does not
            // respond to taps, and the balance callbacks re-enable only rows tagged true.
            if(method.getStatus() != 1) {
                walletView.setTag(false);
                walletView.setEnabled(false);
                walletView.setAlpha(0.5f);
            } else {
                walletView.setTag(true);
            }

            // The stored balance is shown at once, and then a fresh balance is fetched for this
            // row.
            if(method.getWallet() != null && method.getWallet().getWalletId() > 0) {
                walletView.findViewById(ResourceIds.IdRes.wallet_balance).setVisibility(View.VISIBLE);
                ((TextView) walletView.findViewById(ResourceIds.IdRes.wallet_balance)).setText(method.getWallet().getBalanceDisplay());
                linkedWalletsContainer.addView(walletView);
                fetchBalance(walletView, method.getWallet().getWalletId());
            } else {
                walletView.findViewById(ResourceIds.IdRes.wallet_balance).setVisibility(View.GONE);
                unlinkedWalletsContainer.addView(walletView);
            }
        }
        if(linkedWalletsContainer.getChildCount() > 0) {
            linkedWalletsContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.linked_wallets_header_container).setVisibility(View.VISIBLE);
            // Hides the separator under the last linked row only.
            linkedWalletsContainer.getChildAt(linkedWalletsContainer.getChildCount() -1).findViewById(ResourceIds.IdRes.separator).setVisibility(View.GONE);
        } else {
            linkedWalletsContainer.setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.linked_wallets_header_container).setVisibility(View.GONE);
        }

        if(unlinkedWalletsContainer.getChildCount() > 0) {
            unlinkedWalletsContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.unlinked_wallets_header_container).setVisibility(View.VISIBLE);
            // The OTP note and its separator appear only when there are unlinked wallets to link.
            rootView.findViewById(ResourceIds.IdRes.otpTextView).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.unlinked_wallet_separator).setVisibility(View.VISIBLE);
        } else {
            unlinkedWalletsContainer.setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.unlinked_wallets_header_container).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.otpTextView).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.IdRes.unlinked_wallet_separator).setVisibility(View.GONE);
        }
        // Runs after the rows are built, so a wallet preselected from the arguments shows its
        // button right away.
        updateButtons();
    }

    private void loadWalletImage(int position, ImageView img, int width, int height) {
        ImageLoaderHelper.displayImageWithSize(img, paymentMethodsCollection.getPaymentMethods().get(position).getImgUrl(), width, height);
    }

    /**
     * With nothing selected the whole button bar is hidden. A linked wallet (positive id) shows
     * the use button, and an unlinked one shows the link button.
     */
    private void updateButtons() {
        if(selectedWallet != null ) {
            rootView.findViewById(ResourceIds.IdRes.buttons_container).setVisibility(View.VISIBLE);
            if(selectedWallet.getWalletId() > 0) {
                rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.action_button).setVisibility(View.VISIBLE);
                rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.proceed_button).setVisibility(View.GONE);
            } else {
                rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.action_button).setVisibility(View.GONE);
                rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.proceed_button).setVisibility(View.VISIBLE);
            }
        } else {
            rootView.findViewById(ResourceIds.IdRes.buttons_container).setVisibility(View.GONE);
        }
    }

    /**
     * Showing the email form hides the wallet list, and hiding it brings the list back. Each call
     * that shows the form adds another TextWatcher, which clears the field's error once it has
     * text.
     */
    private void toggleEmailInput(boolean emailInputVisible, String email) {
        if(emailInputVisible) {
            rootView.findViewById(ResourceIds.IdRes.ask_email_container).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.wallet_scroll_view).setVisibility(View.GONE);
            emailEditText.requestFocus();
            emailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable arg0) {
                    if(isAdded() && !TextUtils2.isNullOrBlank(arg0)) {
                        emailEditText.setError(null);
                    }
                }
            });
        } else {
            rootView.findViewById(ResourceIds.IdRes.wallet_scroll_view).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.ask_email_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupActionBar() {
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.select_wallet), activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home (up) item is consumed and routed to onBackPressed; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when the email form was open and has just been closed, with the keyboard
     * hidden; otherwise it returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if(isAdded() && isEmailInputVisible()) {
            ViewUtils.hideKeyboard(activity);
            toggleEmailInput(false, "");
            result = true;
        }
        return result;
    }

    /**
     * The email form's visibility is the only state that separates the email step from the wallet
     * list.
     */
    private boolean isEmailInputVisible() {
        return rootView.findViewById(ResourceIds.IdRes.ask_email_container).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    /**
     * Disables and dims the row and shows a loader while LoadZwalletsTask fetches this one wallet
     * for the restaurant city. After success or failure the loader hides, and the row is
     * re-enabled only if its tag marks it active.
     */
    private void fetchBalance(final View view, final int walletId) {
        LoadZwalletsTask loadZwalletsTask = new LoadZwalletsTask () {

            @Override
            protected void onStart() {
                if(view != null) {
                    view.setEnabled(false);
                    view.setAlpha(0.5f);
                    view.findViewById(ResourceIds.IdRes.wallet_loader).setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onRequestDone() {}

            @Override
            protected void onLoaded(ArrayList<Wallet> walletArrayList) {
                // On success, the fresh wallets replace matching items in the method data. The row
                // then shows the balance of the first returned wallet, since only this wallet id
                // was requested.
                if(isAdded() && view != null) {
                    view.findViewById(ResourceIds.IdRes.wallet_loader).setVisibility(View.GONE);
                    updateWallets(walletArrayList);
                    if(view.getTag() != null && view.getTag().equals(true)) {
                        view.setEnabled(true);
                        view.setAlpha(1f);
                    }
                    ((TextView) view.findViewById(ResourceIds.IdRes.wallet_balance)).setText(walletArrayList.get(0).getBalanceDisplay());
                }
            }

            @Override
            protected void onFailure() {
                if(isAdded() && view != null) {
                    view.findViewById(ResourceIds.IdRes.wallet_loader).setVisibility(View.GONE);
                    // keep the stored balance and make the row usable again if it is active
                    if(view.getTag() != null && view.getTag().equals(true)) {
                        view.setEnabled(true);
                        view.setAlpha(1f);
                    }
                }
            }
        };

        // The id is passed as text; wallet 42 becomes "42".
        loadZwalletsTask.start(activity, restaurantCityId, "" + walletId);
    }

    /**
     * Replaces, in place, each wallet item whose id equals a returned wallet's id, keeping list
     * positions. Items with no match are left unchanged, and every item sharing a matching id is
     * replaced.
     */
    private void updateWallets(ArrayList<Wallet> walletArrayList ) {
        for(Wallet wallet : walletArrayList) {
            for(int position = 0; position < paymentMethodsCollection.getWalletItems().size(); position ++) {
                if (wallet.getWalletId() == paymentMethodsCollection.getWalletItems().get(position).getWalletId()){
                    paymentMethodsCollection.getWalletItems().set(position, wallet);
                }
            }
        }
    }
}
