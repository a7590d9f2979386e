/*
 * Lists the user's saved cards and lets them pick one to pay with. onActivityCreated finishes the
 * activity when there are no arguments; otherwise it reads the PaymentMethodsData and any
 * preselected card, then setupViews builds the screen. populateCards splits the cards into a valid
 * list and a disabled invalid list. A row click moves the selection, which lives in three places
 * kept in step: the cards' isSelected flags, selectedCard, and the selectedIcon view. The action
 * button returns the chosen card and the payment methods with RESPONSE_CODE_CARD_SELECTED. The
 * add-card row swaps in AddCardFragment with the same arguments.
 */
package com.zomato.library.payments.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.PaymentFormatter;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.paymentdetails.BasePaymentsFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.library.payments.tracking.TrackerRegistry;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class CardSelectionFragment extends ZomatoFragment {

    private Activity activity;
    int screenWidth;
    SharedPreferences prefs;
    LayoutInflater inflater;
    /**
     * Seeded from the "selected_card" argument and replaced on each row click; while it is
     * non-null the action button is shown and can return a result.
     */
    SavedCard selectedCard;
    /**
     * The selector icon currently drawn as selected, kept so the next click can redraw it as
     * unselected.
     */
    IconFont selectedIcon;

    private PaymentMethodsData paymentMethods;
    private View rootView;
    private Bundle arguments;
    /**
     * Resolved in setupViews before populateCards, which reads them while building rows.
     */
    private ColorStateList greyColor, greenColor;
    private String unselectedIconText, selectedIconText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutRes.zpayments_card_selection, container, false);
        // Kept for later use, but onActivityCreated replaces it with the activity's inflater.
        this.inflater = inflater;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        rootView = getView();
        prefs = activity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);

        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();

        showSelectCardToast();

        arguments = getArguments();
        // Without arguments there is no card data, so the activity is closed and no views are set
        // up.
        if (arguments == null) {
            activity.finish();
            return;
        }

        if (arguments.containsKey("paymentMethodsCollection")) {
            // Source of both the card list and the education text; if the key is missing the lists
            // stay empty and the education block is hidden.
            paymentMethods = (PaymentMethodsData) arguments.getSerializable("paymentMethodsCollection");
        }

        if (arguments.containsKey("selected_card")) {
            // Only sets selectedCard; which row shows a selected icon depends on each card's own
            // isSelected flag, not on this value.
            selectedCard = (SavedCard) arguments.getSerializable("selected_card");
        }

        inflater = activity.getLayoutInflater();

        setupViews();
    }

    private void setupViews() {
        // Icon strings and colours must be loaded before populateCards runs, because the row code
        // uses them.
        unselectedIconText = activity.getResources().getString(ResourceIds.StringRes.zicon_unselected_radio_button);
        selectedIconText = activity.getResources().getString(ResourceIds.StringRes.zicon_selected_radio_button);
        greyColor = ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_text_grey));

        greenColor = ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_green));
        populateCards();
        updateEducationVisibility();
        ((TextView) rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.action_button).findViewById(ResourceIds.IdRes.action_button_text)).setText(getString(ResourceIds.StringRes.select_card));


        rootView.findViewById(ResourceIds.IdRes.add_card_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tracking errors are logged rather than thrown, so the navigation below still
                    // happens.
                    TrackerRegistry.notifyAddCard();
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                AddCardFragment payByCardFragment = new AddCardFragment();
                // Passes the same arguments Bundle object, so the add-card screen sees the same
                // payment methods and keys.
                payByCardFragment.setArguments(arguments);
                try {
                    // Replaces the content of the "fragment" container and adds the transaction to
                    // the back stack, so pressing back returns to this list; any exception from
                    // the commit is logged.
                    getFragmentManager().beginTransaction().replace(ResourceIds.IdRes.fragment, payByCardFragment, "AddCardFragment").addToBackStack(null).commit();
                }catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        });

        rootView.findViewById(ResourceIds.IdRes.buttons_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a card is selected. The result carries both the card and
                // the payment methods, whose cards hold the updated selection flags.
                if (selectedCard != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("card",selectedCard);
                    bundle.putSerializable("paymentMethodsCollection", paymentMethods);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(BasePaymentsFragment.RESPONSE_CODE_CARD_SELECTED, intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * The education block is shown only when payment methods exist and their card-info text is
     * non-blank; in every other case it is hidden.
     */
    private void updateEducationVisibility() {
        boolean noEducationVisible = true;
        if (paymentMethods != null) {
            if(!TextUtils2.isNullOrBlank((CharSequence) paymentMethods.getCardInfoPaymentsSettings())) {
                ((ZTextView) rootView.findViewById(ResourceIds.IdRes.card_education_text_view)).setText(paymentMethods.getCardInfoPaymentsSettings());
                rootView.findViewById(ResourceIds.IdRes.add_card_education_container).setVisibility(View.VISIBLE);
                noEducationVisible = false;
            }
        }
        if (noEducationVisible) {
            rootView.findViewById(ResourceIds.IdRes.add_card_education_container).setVisibility(View.GONE);
        }
    }

    private void populateCards() {
        LinearLayout validContainer = (LinearLayout)rootView.findViewById(ResourceIds.IdRes.valid_card_container),
                invalidContainer = (LinearLayout)rootView.findViewById(ResourceIds.IdRes.invalid_card_container);
        View validHeader = rootView.findViewById(ResourceIds.IdRes.valid_card_header),
                invalidHeader = rootView.findViewById(ResourceIds.IdRes.invalid_card_header);
        // Clears both containers first so that repeated calls do not duplicate rows.
        validContainer.removeAllViews();
        invalidContainer.removeAllViews();
        if (paymentMethods != null) {

            // ArrayList.clone is shallow: the list is new, but the SavedCard objects are shared
            // with paymentMethods. setSelected calls in the click handler therefore also change
            // the data that is returned.
            final ArrayList<SavedCard> cards = (ArrayList<SavedCard>) paymentMethods.getCardItems().clone();
            boolean hasInvalid = false, hasValid = false;

            for(int i =0 ;i<cards.size();i++) {
                View convertView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.zpayments_saved_card_layout, null);
                RelativeLayout cardDetailLayout = (RelativeLayout) convertView.findViewById(ResourceIds.IdRes.cardDetailLayout);
                // Padding is one twentieth of the screen width using integer division; for
                // example, 1080 px gives 54 px on each side.
                convertView.findViewById(ResourceIds.IdRes.cardDetailLayout).setPadding(screenWidth / 20, (screenWidth / 20), (screenWidth / 20), (screenWidth / 20));
                convertView.findViewById(ResourceIds.IdRes.card_text_container).setPadding(screenWidth / 20, 0, (screenWidth / 20), 0);
                // The tag stores the row's index in cards, which the click handler uses to find
                // the matching card.
                cardDetailLayout.setTag(i);
                final TextView selectorView = (TextView)convertView.findViewById(ResourceIds.IdRes.card_selector);
                ImageView cardImage = (ImageView) convertView.findViewById(ResourceIds.IdRes.card_image);
                TextView cardName = (TextView) convertView.findViewById(ResourceIds.IdRes.card_name);
                TextView cardNumber = (TextView) convertView.findViewById(ResourceIds.IdRes.card_number);
                SavedCard savedCard = cards.get(i);
                cardNumber.setVisibility(View.VISIBLE);
                cardName.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_black));
                // Card type matching ignores case and checks literal aliases as well as the
                // PaymentMethodsData constants; for example "AMEX" gets the amex image, and any
                // unmatched type falls back to the sample image.
                if ("master".equalsIgnoreCase(savedCard.getCardType()) || PaymentMethodsData.CARD_MASTERCARD.equalsIgnoreCase(savedCard.getCardType())) {
                    cardImage.setImageResource(ResourceIds.DrawableRes.z_card_mastercard);
                } else if (PaymentMethodsData.CARD_VISA.equalsIgnoreCase(savedCard.getCardType())) {
                    cardImage.setImageResource(ResourceIds.DrawableRes.z_card_visa);
                } else if ("americanexpress".equalsIgnoreCase(savedCard.getCardType()) || "amex".equalsIgnoreCase(savedCard.getCardType()) || PaymentMethodsData.CARD_AMERICAN_EXPRESS.equalsIgnoreCase(savedCard.getCardType())) {
                    cardImage.setImageResource(ResourceIds.DrawableRes.z_card_amex);
                } else if ("maestro".equalsIgnoreCase(savedCard.getCardType()) || PaymentMethodsData.CARD_MAESTRO.equalsIgnoreCase(savedCard.getCardType())) {
                    cardImage.setImageResource(ResourceIds.DrawableRes.z_card_maestro);
                } else {
                    cardImage.setImageResource(ResourceIds.DrawableRes.z_card_sample);
                }

                // An empty or null name leaves the layout's default text in place.
                if (null != savedCard.getCardName() && !"".equals(savedCard.getCardName())) {
                    cardName.setText(savedCard.getCardName());
                }
                // Builds first six + "XXXXXX" + last four before formatting; for example "123456"
                // and "7890" give "123456XXXXXX7890". The fields default to "", so unset digits
                // still pass the null check.
                if (null != savedCard.getFirstSixDigits() && null != savedCard.getLastFourDigits()) {
                    cardNumber.setText(PaymentFormatter.formatCardNumber(savedCard.getFirstSixDigits()+"XXXXXX"+savedCard.getLastFourDigits()));
                }


                // Invalid cards are disabled and drawn at half opacity, so their rows ignore
                // clicks; valid cards are appended in list order.
                if (savedCard.isValidForPayment()) {
                    hasValid = true;
                    cardDetailLayout.setEnabled(true);
                    validContainer.addView(convertView, validContainer.getChildCount());
                } else {
                    hasInvalid = true;
                    cardDetailLayout.setEnabled(false);
                    cardName.setAlpha(.5f);
                    cardNumber.setAlpha(.5f);
                    cardImage.setAlpha(.5f);
                    invalidContainer.addView(convertView, invalidContainer.getChildCount());
                }

                // Any card flagged as selected gets the green selected icon; if several are
                // flagged, selectedIcon ends up as the last of them.
                if (savedCard.isSelected()) {
                    selectorView.setText(selectedIconText);
                    selectorView.setTextColor(greenColor);
                    selectedIcon = (IconFont)convertView.findViewById(ResourceIds.IdRes.card_selector);
                }

                // These in-loop visibility settings are overwritten by the child-count checks
                // after the loop.
                if (hasValid) {
                    validContainer.setVisibility(View.VISIBLE);
                } else {
                    validContainer.setVisibility(View.GONE);
                }
                if (hasInvalid) {
                    invalidContainer.setVisibility(View.VISIBLE);
                } else {
                    invalidContainer.setVisibility(View.GONE);
                }

                cardDetailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the index stored in the row's tag. Clicking the card that is
                        // already selected changes nothing.
                        int pos = (int) view.getTag();
                        SavedCard tempCard = null;

                        if (cards.size() > pos && !cards.get(pos).isSelected()) {
                            // Sets exactly one card in the list to selected and clears the flag on
                            // all the others.
                            for (int i = 0; i < cards.size(); i++) {
                                if (i == pos) {
                                    cards.get(i).setSelected(true);
                                } else {
                                    cards.get(i).setSelected(false);
                                }
                            }
                            if (pos < cards.size()) {
                                tempCard = cards.get(pos);
                            }
                            if (tempCard != null) {
                                selectedCard = tempCard;
                                // Shows the action button now that a card is chosen.
                                updateButtonsVisibility();
                            }
                            selectorView.setText(selectedIconText);
                            selectorView.setTextColor(greenColor);

                            // Redraws the previously selected icon as unselected grey before this
                            // row's icon takes its place.
                            if (selectedIcon != null) {
                                selectedIcon.setText(unselectedIconText);
                                selectedIcon.setTextColor(greyColor);
                            }
                            selectedIcon = (IconFont) cardDetailLayout.findViewById(ResourceIds.IdRes.card_selector);
                        }
                    }
                });
            }

        }
        // A container and its header are shown together only when the container has rows; an empty
        // card list hides both sections.
        if (validContainer.getChildCount() > 0) {
            validContainer.setVisibility(View.VISIBLE);
            validHeader.setVisibility(View.VISIBLE);
        } else {
            validContainer.setVisibility(View.GONE);
            validHeader.setVisibility(View.GONE);
        }

        if (invalidContainer.getChildCount() > 0) {
            invalidContainer.setVisibility(View.VISIBLE);
            invalidHeader.setVisibility(View.VISIBLE);
        } else {
            invalidContainer.setVisibility(View.GONE);
            invalidHeader.setVisibility(View.GONE);
        }
        // Runs after the rows are built, so a "selected_card" argument shows the action button
        // right away.
        updateButtonsVisibility();
    }

    /**
     * The whole button container is hidden while no card is chosen, and shown along with the
     * action button once one is.
     */
    private void updateButtonsVisibility() {
        if (selectedCard != null) {
            rootView.findViewById(ResourceIds.IdRes.buttons_container).setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceIds.IdRes.buttons_container).findViewById(ResourceIds.IdRes.action_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(ResourceIds.IdRes.buttons_container).setVisibility(View.GONE);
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

    private void showSelectCardToast() {
        // Sets the action bar title to the select-card string.
        ViewUtils.setActionBarTitle(activity.getResources().getString(ResourceIds.StringRes.select_card), activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every case.
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

}
