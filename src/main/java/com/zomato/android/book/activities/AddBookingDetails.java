/*
 * Collects diner details for a table booking and submits them either as a new booking or as a
 * change to an existing one. onCreate reads the launch extras (restaurant, slot, deal, conditions,
 * sources, a saved draft or existing booking details) and fills any gaps from saved preferences.
 * setupViews then builds the form, and createCallback prepares bookingCallback. The book button
 * runs attemptBooking, which either calls proceed directly or first goes through phone
 * verification; proceed validates the form and submits through BookingModifier or
 * AddBookingRequest, and their results arrive in bookingCallback. Going back saves the form into
 * bookingRequest, readIntentExtras reads that draft when the screen is built again, and a
 * successful booking clears it.
 */
package com.zomato.android.book.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.android.book.R;
import com.zomato.android.book.availability.ModifyBookingFragment;
import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.models.AddBookingResponse;
import com.zomato.android.book.models.BookingDetails;
import com.zomato.android.book.models.Conditions;
import com.zomato.android.book.models.Deal;
import com.zomato.android.book.models.Mapping;
import com.zomato.android.book.models.Sources;
import com.zomato.android.book.models.TableFinderData;
import com.zomato.android.book.requests.AddBookingRequest;
import com.zomato.android.book.requests.BookingModifier;
import com.zomato.android.book.slots.SlotManager;
import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.DateUtils2;
import com.zomato.android.book.utils.Prefs;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.android.book.verification.BookPhoneVerificationActivity;
import com.zomato.android.book.verification.CountryListAdapter;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.core.listeners.ClickListener;
import com.zomato.commons.callbacks.ResultCallback2;
import com.zomato.data.country.Country;
import com.zomato.model.Restaurant2;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.CustomViews.ZCheckbox;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.EditTexts.ZTextArea;
import com.zomato.ui.android.EmptyStates.NoContentView;
import com.zomato.ui.android.Helpers.CountryHelper;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.ScrollView.ObservableScrollView;
import com.zomato.ui.android.ScrollView.ScrollChangedCallback;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.Separators.ZSeparator;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.application.ApplicationHolder;
import com.zomato.ui.android.dialog.ShowcaseConfig;
import com.zomato.ui.android.dialog.ShowcaseDialog;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.FontLoader;

import java.util.ArrayList;

/**
 * Screen state lives in plain fields that readIntentExtras fills before any view exists.
 * setupViews and populateFields copy those fields into widgets, and proceed and saveDraftState
 * copy widget text back. onCreate must therefore keep its order: extras first, then preference
 * defaults, then views, then the callback.
 */
public class AddBookingDetails extends ZBaseBackActivity {
    /**
     * Restaurant being booked, taken from the "res" extra. setupViews returns early when it is
     * null, but most other methods use it without a check, so the screen relies on that extra
     * being present.
     */
    Restaurant2 restaurant;
    /**
     * Booking-type choice from the "mapping" extra. When it has a label, the label and option are
     * shown, and its name and option value go with both request kinds as the mapping key and
     * value.
     */
    private Mapping mapping;
    /**
     * Options from the "conditions" extra, shown as a radio list only when no available deal
     * applies. The picked condition's id becomes selectedDealId.
     */
    private ArrayList<Conditions> conditions;
    /**
     * Source options from the "booking_sources" extra. They are offered only on new bookings, and
     * there a choice is required before proceed submits.
     */
    private ArrayList<Sources> bookingSources;
    /**
     * Sent as the deal key. It holds the slot's deal id, a picked condition's id, or null when the
     * diner reserves without the deal.
     */
    private String selectedDealId;
    /**
     * Existing booking passed with source "modify". It always supplies orderId, and it supplies
     * the prefilled diner fields only when no draft exists.
     */
    private BookingDetails bookingDetails;
    /**
     * Becomes true once the inline terms reach the sticky copy. After that, scroll events stop
     * comparing positions and the sticky copy stays hidden.
     */
    private boolean termsHidden = false;
    /**
     * -1 means no source chosen yet, and proceed blocks new bookings in that state. setupViews
     * sets it to 0 when no source list is shown, so that check passes.
     */
    private int selectedSourceId = -1;
    /**
     * Position of the chosen source within bookingSources, used to check it again when the dialog
     * reopens. The matching row sits at child twice this value, because separators sit between
     * rows.
     */
    private int selectedSourcePosition = -1;
    /**
     * Screen name sent with every analytics event here. onCreate switches it to the modify name
     * when isModify is set.
     */
    private String analyticsScreen = "Add Booking - Second View";
    /**
     * check if activity was launched from table results page + check it with tableFinderData existence
     */
    boolean fromTr = false;

    /**
     * Search state from the table results flow. When it holds a saved AddBookingRequest, that
     * request restores the form, and openTableFinder sends it back when the slot is changed.
     */
    public TableFinderData tableFinderData;

    /**
     * launch source, e.g. "from_tr" (table results) or "modify" (modify booking flow)
     */
    String source = "";

    /**
     * Reads the extras, sets the title, fills empty name, phone and email from saved preferences
     * for new bookings, then builds the views and the booking callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_booking_details);

        // Must run first, because it sets restaurant, isModify and the field values that the
        // title, the prefill below and setupViews all read.
        readIntentExtras();

        if(isModify) {
            showTitleAndSubtitle(restaurant.getName(), getString(R.string.review_enter_details));
            analyticsScreen = "Modify Booking - Second View";
        } else {
            showTitleAndSubtitle(restaurant.getName(), getString(R.string.title_activity_make_booking));

            // The saved full name is split on whitespace. Every token but the last is added to
            // firstName with a trailing space, and the last token becomes lastName. For example,
            // "A B C" gives firstName "A B " and lastName "C". A single token, or an empty saved
            // name, leaves both empty because the loop does not run and the length check fails.
            if(firstName.isEmpty() && lastName.isEmpty()) {
                String[] nameStrings = Prefs.getString("book_user_name", "").split("\\s+");
                if(nameStrings.length > 0) {
                    for(int index = 0; index < nameStrings.length - 1; index++) {
                        firstName += nameStrings[index] + " ";
                    }

                    if(nameStrings.length > 1)
                        lastName = nameStrings[nameStrings.length - 1];
                }
            }
            // Phone and email fall back to saved values only when the extras left them empty. None
            // of these defaults apply in modify mode.
            if(phone.isEmpty()) {
                phone = Prefs.getString("book_user_phone", "");
            }
            if(email.isEmpty()) {
                email = Prefs.getString("book_user_email", "");
            }
        }

        // Read in both modes. attemptBooking skips verification when this is true and the phone
        // text has not changed.
        phoneVerified = Prefs.getBoolean("book_user_phone_verified", false);

        // setupViews needs the values gathered above. createCallback must run before any submit,
        // because both request types take bookingCallback as their listener.
        setupViews();
        createCallback();
    }

    /**
     * The three flags hold 1 for checked and 0 otherwise, and go into both request kinds.
     * countryId selects the flag drawable and is also sent.
     */
    int countryId, birthdayChecked, anniversaryChecked, firstTimeChecked;

    /**
     * Fields start empty rather than null, so the isEmpty checks in onCreate work on a fresh
     * launch. updateDateTimeView parses date as dd/MM/yyyy.
     */
    String resIdString = "", date = "", partySize = "", time = "", displayTime = "", orderId = "", phone = "", phoneInput = "", firstName = "", lastName = "", email = "", notes = "";
    /**
     * phoneVerificationRequired holds the integer extra as text, so "0" means verification is not
     * required. A missing extra also reads as 0 through Bundle.getInt.
     */
    String countryCode = "", sessionReference = "", requestParams = "", phoneVerificationRequired = "";
    /**
     * Deal attached to the chosen slot, from the "available_deal" extra. It is offered only if
     * SlotManager still lists a deal with this id.
     */
    private String availableDealId;
    /**
     * onActivityResult uses these request codes to tell a phone verification result from a slot
     * change result.
     */
    int phoneVerificationRequestCode = 300;
    int trChangeRequestCode = 301;

    ZEditText firstNameField, lastNameField, emailField, phoneField;
    private ZEditText isdCodeField;
    ZTextArea preferencesField;
    private ZCheckbox birthdayCheckbox, anniversaryCheckbox, firstTimeCheckbox;

    /**
     * True only when the launch source is "modify". It switches the title, button text, analytics
     * names and request type, and it drops the source requirement.
     */
    boolean isModify;
    /**
     * These touch flags only trigger analytics events, and only after a validation that passes.
     */
    boolean firstNameTouched;
    boolean lastNameTouched;
    boolean emailTouched;
    private ZLoaderButton bookButton;
    boolean phoneVerified;

    /**
     * Text from the "note_dimmi" extra, added below the condition list only when conditions are
     * shown.
     */
    private String dimmiNote = "";

    /*
    city ids for which the booking terms are shown
     */
    private final int supportedCityIdFirst = 51;
    private final int supportedCityIdSecond = 259;

    /**
     * Inline and sticky copies of the terms. They are only looked up in setupTerms, and the scroll
     * listener that reads them is installed there too.
     */
    private ZSeparator termsSeparator, stickyTermsSeparator;
    private ZTextView termsTextView, stickyTermsTextView;

    /**
     * Extra keys under which ZWebView receives the page title and address.
     */
    private final String titleKey = "title";
    private final String urlKey = "url";
    private final String spaceText = " ";

    /**
     * Builds every section of the form from the launch state and ends with populateFields, which
     * writes the gathered values into the inputs.
     */
    private void setupViews() {
        if (restaurant == null) return;

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);

        // Terms appear only when BookingManager has no initiator and the restaurant's city is one
        // of the two listed ids.
        if(!BookingManager.hasInitiator()) {
            if(restaurant.getCityId() == supportedCityIdFirst || restaurant.getCityId() == supportedCityIdSecond)
                setupTerms();
        }

        LinearLayout bookingTypeLayout = (LinearLayout) findViewById(R.id.layout_booking_type);
        if (mapping != null && mapping.getLabel() != null) {
            bookingTypeLayout.setVisibility(View.VISIBLE);
            ZSectionHeader sectionHeader = (ZSectionHeader) findViewById(R.id.tv_booking_type_header);
            sectionHeader.setZSectionHeaderTitleText(mapping.getLabel());
            ZTextView bookingTypeTextView = (ZTextView) findViewById(R.id.tv_booking_type);
            bookingTypeTextView.setText(mapping.getOptionLabel());
        } else {
            bookingTypeLayout.setVisibility(View.GONE);
        }

        // set date, time, cover info
        updateDateTimeView();

        // handle edit search click
        findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From table results, the slot is changed in a new finder screen whose result
                // returns under trChangeRequestCode. Otherwise onBackPressed saves the draft and
                // returns to the previous screen.
                if(source.equals("from_tr")){
                    openTableFinder();

                    AnalyticsHelper.trackBookingAction(AddBookingDetails.this, restaurant, "changeBookingFromBookingDetail", "", "", source, analyticsScreen);
                } else {
                    onBackPressed();
                }
            }
        });

        firstNameField = (ZEditText) findViewById(R.id.first_name);
        firstNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        final ZTextView firstNameTitle = (ZTextView) findViewById(R.id.first_name_title);
        // Returning false lets the touch continue to the field, so focus and typing work normally
        // while the flag is recorded.
        firstNameField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                firstNameTouched = true;
                return false;
            }
        });

        // Each title gets a trailing asterisk only when the layout already gave it text.
        if (!StringUtils.isNullOrBlank(firstNameTitle.getText()))
            firstNameTitle.setText(makeRequiredTitle(firstNameTitle.getText().toString()));

        lastNameField = (ZEditText) findViewById(R.id.last_name);
        lastNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        final ZTextView lastNameTitle = (ZTextView) findViewById(R.id.last_name_title);
        if (!StringUtils.isNullOrBlank(lastNameTitle.getText()))
            lastNameTitle.setText(makeRequiredTitle(lastNameTitle.getText().toString()));
        lastNameField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastNameTouched = true;
                return false;
            }
        });

        emailField = (ZEditText) findViewById(R.id.email);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        final ZTextView emailTitle = (ZTextView) findViewById(R.id.email_title);
        if (!StringUtils.isNullOrBlank(emailTitle.getText()))
            emailTitle.setText(makeRequiredTitle(emailTitle.getText().toString()));
        emailField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emailTouched = true;
                return false;
            }
        });

        ZTextView tv_phone_title = (ZTextView) findViewById(R.id.tv_phone_header);
        tv_phone_title.setText(makeRequiredLabel(getString(R.string.phone_number)));
        phoneField = (ZEditText) findViewById(R.id.phone_number);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);

        isdCodeField = (ZEditText) findViewById(R.id.tv_isd_code);
        // Placeholder kept until populateFields or the country loader writes a code. proceed
        // treats a bare "+" as no country chosen.
        isdCodeField.setText("+");

        LinearLayout specialRequestsLayout = (LinearLayout) findViewById(R.id.layout_special_requests);
        // Special requests are shown only for one provider string; every other provider hides the
        // section.
        if (restaurant.getMezzoProvider().equalsIgnoreCase("ZOMATO_BOOK")) {
            specialRequestsLayout.setVisibility(View.VISIBLE);
        } else {
            specialRequestsLayout.setVisibility(View.GONE);
        }

        birthdayCheckbox = (ZCheckbox) findViewById(R.id.checkbox_birthday);
        anniversaryCheckbox = (ZCheckbox) findViewById(R.id.checkbox_anniversary);
        firstTimeCheckbox = (ZCheckbox) findViewById(R.id.checkbox_first_time);

        preferencesField = (ZTextArea) findViewById(R.id.personal_preferences);
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_side);
        preferencesField.setPadding(padding, padding, padding, padding);
        preferencesField.setMaxLines(4);
        if (restaurant.isMedioSupport())
            preferencesField.setHint(getString(R.string.personal_preferences_hint_medio));
        else
            preferencesField.setHint(getString(R.string.personal_preferences_hint));

        // Pans the window instead of resizing it, and keeps the keyboard closed when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        bookButton = (ZLoaderButton) findViewById(R.id.btn_book);
        // The label depends on the kind of support. The provider check after the listener can
        // replace it, and modify mode replaces it again at the end of setupViews.
        if (restaurant.isMezzoSupport()) {
            bookButton.setText(getString(R.string.confirm_booking));
        } else if (restaurant.isMedioSupport()) {
            bookButton.setText(getString(R.string.request_reservation));
            bookButton.setSubtext(getString(R.string.request_reservation_subtext));
        }
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptBooking();
            }
        });

        if (restaurant.getMezzoProvider().equalsIgnoreCase("DIMMI"))
            bookButton.setText(ResourceUtils.getString(R.string.reserve));

        int checkedColor = getResources().getColor(R.color.color_green);
        // Grey when unchecked and green when checked. Every radio button here and in the source
        // dialog shares this list.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.GRAY,
                        checkedColor
                }
        );

        final LinearLayout layout_deals = (LinearLayout) findViewById(R.id.layout_deals);
        final ZSectionHeader personal_preferences_header = (ZSectionHeader) findViewById(R.id.personal_preferences_header);
        final ZTextArea personal_preferences = (ZTextArea) findViewById(R.id.personal_preferences);
        // One provider gets no personal preferences header or text area; for all others both are
        // shown.
        if (restaurant.getMezzoProvider().equalsIgnoreCase("SHAWMAN")) {
            personal_preferences_header.setVisibility(View.GONE);
            personal_preferences.setVisibility(View.GONE);
        } else {
            personal_preferences_header.setVisibility(View.VISIBLE);
            personal_preferences.setVisibility(View.VISIBLE);
        }

        // A deal offered with the slot takes priority: the condition list is not shown at all when
        // availableDealId names a deal still in SlotManager's list.
        if (availableDealId != null && !availableDealId.isEmpty()
                && SlotManager.findDealById(availableDealId, SlotManager.getInstance().getDeals()) != null) {
            // Two rows are built: the deal with its title and description, then a row to reserve
            // without the deal. Clicking either row checks it, clears the other and sets
            // selectedDealId to the deal id or to null.
            LinearLayout layout_choices = (LinearLayout) findViewById(R.id.layout_choices);
            layout_choices.setVisibility(View.VISIBLE);
            ZSectionHeader header = (ZSectionHeader) findViewById(R.id.tv_header);
            header.setZSectionHeaderTitleText(ResourceUtils.getString(R.string.deal));
            View item_deal = View.inflate(this, R.layout.item_deal, null);
            item_deal.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small),
                    getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small));
            final AppCompatRadioButton radioButton = (AppCompatRadioButton) item_deal.findViewById(R.id.radiobutton);
            radioButton.setSupportButtonTintList(colorStateList);
            ArrayList<Deal> dealList = SlotManager.getInstance().getDeals();
            Deal deal = SlotManager.findDealById(availableDealId, dealList);
            layout_deals.setVisibility(View.VISIBLE);
            personal_preferences_header.setVisibility(View.VISIBLE);
            ZTextView titleView = (ZTextView) item_deal.findViewById(R.id.tv_title);
            titleView.setText(deal.getTitle());
            ZTextView descriptionView = (ZTextView) item_deal.findViewById(R.id.tv_description);
            descriptionView.setText(deal.getDescription());
            layout_choices.addView(item_deal);
            ZSeparator separator = new ZSeparator(this, ZSeparator.IndentType.LEFT_SIDE_INDENT, ZSeparator.BackgroundType.LIGHT, false);
            layout_choices.addView(separator);

            View item_no_deal = View.inflate(this, R.layout.item_deal, null);
            item_no_deal.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small),
                    getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small));
            final AppCompatRadioButton radioButtonNoDeal = (AppCompatRadioButton) item_no_deal.findViewById(R.id.radiobutton);
            radioButtonNoDeal.setSupportButtonTintList(colorStateList);
            ZTextView titleViewNoDeal = (ZTextView) item_no_deal.findViewById(R.id.tv_title);
            titleViewNoDeal.setText(getString(R.string.reserve_without_deal));
            ZTextView descriptionViewNoDeal = (ZTextView) item_no_deal.findViewById(R.id.tv_description);
            descriptionViewNoDeal.setVisibility(View.GONE);
            layout_choices.addView(item_no_deal);

            item_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButton.setChecked(true);
                    radioButtonNoDeal.setChecked(false);
                    selectedDealId = availableDealId;
                }
            });

            item_no_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioButtonNoDeal.setChecked(true);
                    radioButton.setChecked(false);
                    selectedDealId = null;
                }
            });

            // The first check state comes from the restored selectedDealId. No id checks the
            // no-deal row, and the same id checks the deal row. Any other id leaves both rows
            // unchecked.
            if(selectedDealId == null || selectedDealId.isEmpty()) {
                radioButtonNoDeal.setChecked(true);
            } else if(selectedDealId.equalsIgnoreCase(availableDealId)) {
                radioButton.setChecked(true);
            }
        } else if (conditions != null && !conditions.isEmpty()) {
            ZSectionHeader header = (ZSectionHeader) findViewById(R.id.tv_header);
            header.setZSectionHeaderTitleText(ResourceUtils.getString(R.string.please_select_option));
            final LinearLayout layout_choices = (LinearLayout) findViewById(R.id.layout_choices);
            layout_choices.setVisibility(View.VISIBLE);
            // Index of the first available condition, -1 until one is found. It is used after the
            // loop to pre-select a row.
            int selectedIndex = -1;
            int i;
            for (i = 0; i < conditions.size(); i++) {
                View item_no_deal = View.inflate(this, R.layout.item_deal, null);
                item_no_deal.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small),
                        getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small));
                final AppCompatRadioButton radioButtonNoDeal = (AppCompatRadioButton) item_no_deal.findViewById(R.id.radiobutton);
                radioButtonNoDeal.setSupportButtonTintList(colorStateList);
                ZTextView titleViewNoDeal = (ZTextView) item_no_deal.findViewById(R.id.tv_title);
                String conditionItemName = conditions.get(i).getName();
                titleViewNoDeal.setText(conditionItemName);
                ZTextView descriptionViewNoDeal = (ZTextView) item_no_deal.findViewById(R.id.tv_description);
                String description = conditions.get(i).getDescription();
                descriptionViewNoDeal.setText(description);
                IconFont infoIcon = (IconFont) item_no_deal.findViewById(R.id.icon_info);
                // An empty description hides both the text and the info icon. Otherwise the icon
                // opens a dialog with the condition's name and description, shown only while the
                // activity is not finishing.
                if (description.isEmpty()) {
                    descriptionViewNoDeal.setVisibility(View.GONE);
                    infoIcon.setVisibility(View.GONE);
                } else {
                    infoIcon.setVisibility(View.VISIBLE);
                    final ShowcaseConfig config = new ShowcaseConfig();
                    config.setTitle(conditionItemName);
                    config.setDescription(description);
                    config.setAction1Text(getResources().getString(R.string.ok));
                    config.setAction1Color(getResources().getColor(R.color.color_red));
                    infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = ShowcaseDialog.show(AddBookingDetails.this, null, config);
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // Unavailable conditions (isAvailable 0) are greyed out and disabled. Their click
                // handler also ignores clicks, so they can never become selectedDealId.
                if (conditions.get(i).getIsAvailable() == 0) {
                    item_no_deal.setEnabled(false);
                    radioButtonNoDeal.setEnabled(false);
                    titleViewNoDeal.setColorType(ZTextView.TextColor.GREY);
                    descriptionViewNoDeal.setColorType(ZTextView.TextColor.GREY);
                } else {
                    selectedIndex = (selectedIndex == -1) ? i : selectedIndex;
                }
                layout_choices.addView(item_no_deal);

                // A separator follows every row but the last, so row i is child 2*i of
                // layout_choices.
                if (i != conditions.size() - 1) {
                    ZSeparator separator = new ZSeparator(this, ZSeparator.IndentType.LEFT_SIDE_INDENT, ZSeparator.BackgroundType.LIGHT, false);
                    layout_choices.addView(separator);
                }

                final int position = i;
                item_no_deal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (conditions.get(position).getIsAvailable() != 0) {
                            int childCount = conditions.size();

                            // Unchecks every row before checking this one. index << 1 skips the
                            // separators: with three conditions, the rows are children 0, 2 and 4.
                            // The radio button is taken as the first child of each row's
                            // LinearLayout.
                            for (int index = 0; index < childCount; index++) {
                                final View v = layout_choices.getChildAt(index << 1);
                                AppCompatRadioButton radioButton = (AppCompatRadioButton) ((LinearLayout) v).getChildAt(0);
                                radioButton.setChecked(false);
                            }
                            radioButtonNoDeal.setChecked(true);

                            selectedDealId = conditions.get(position).getId();
                        }
                    }

                });
            }

            // The note goes into layout_deals rather than layout_choices, so the row index
            // arithmetic above still holds.
            if (!dimmiNote.isEmpty()) {
                // set note
                ZTextView tv_section_header = new ZTextView(this, ZTextView.TextViewType.SECTION_HEADER);
                tv_section_header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv_section_header.setText(getString(R.string.book_note));
                layout_deals.addView(tv_section_header);

                ZTextView note = new ZTextView(this, ZTextView.TextViewType.BODY);
                note.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                note.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_side), getResources().getDimensionPixelOffset(R.dimen.padding_small),
                        getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_small));
                note.setText(dimmiNote);
                layout_deals.addView(note);
            }

            // Simulates a click on the first available row, which checks it and sets
            // selectedDealId to its id. This runs after all rows exist and replaces any
            // selectedDealId restored from a draft. If every condition is unavailable, nothing is
            // selected.
            if (selectedIndex != -1) {
                final View v = layout_choices.getChildAt(selectedIndex << 1);
                v.performClick();
            }
        } else {
            layout_deals.setVisibility(View.GONE);
        }

        // The source section is shown only for new bookings that have a non-empty source list. Its
        // header gets an asterisk, and tapping the row opens the picker dialog.
        if (bookingSources != null && !bookingSources.isEmpty() && !isModify) {
            LinearLayout bookingSourcesLayout = (LinearLayout) findViewById(R.id.layout_booking_sources);
            bookingSourcesLayout.setVisibility(View.VISIBLE);
            ZSectionHeader sectionHeader = (ZSectionHeader) findViewById(R.id.booking_source_header);
            sectionHeader.setZSectionHeaderTitleText(StringUtils.withAsterisk(sectionHeader.getZSectionHeaderTitleText()));
            sourceTextView = (ZTextView) findViewById(R.id.tv_booking_source);
            LinearLayout layout_source = (LinearLayout) findViewById(R.id.layout_source);
            layout_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSourceDialog(colorStateList);
                }
            });
            // Restores the label of a source chosen earlier. An id that is not in the list leaves
            // the layout's default text.
            if (selectedSourceId != -1) {
                for (int index = 0; index < bookingSources.size(); index++) {
                    if (selectedSourceId == bookingSources.get(index).getSourceId()) {
                        sourceTextView.setText(bookingSources.get(index).getSourceLabel());

                        break;
                    }
                }
            }
        } else {
            // 0 marks the source as not needed, so the -1 check in proceed passes. This happens
            // for an empty list and in modify mode.
            selectedSourceId = 0;
        }
        if (isModify) {
            bookButton.setText(getResources().getString(R.string.modify_booking));
        }
        populateFields();
    }

    /**
     * Shows the sticky terms first. The scroll listener hides them once the inline copy scrolls up
     * to the sticky position.
     */
    private void setupTerms() {
        termsSeparator = (ZSeparator) findViewById(R.id.terms_separator);
        stickyTermsSeparator = (ZSeparator) findViewById(R.id.terms_sticky_separator);

        termsTextView = (ZTextView) findViewById(R.id.terms_textview);
        stickyTermsTextView = (ZTextView) findViewById(R.id.terms_textview_sticky);

        stickyTermsSeparator.setVisibility(View.VISIBLE);
        stickyTermsTextView.setVisibility(View.VISIBLE);

        setupScrollListener();
        setupTermsLinks();
    }

    private void setupScrollListener() {
        scrollView.setOnScrollChangedCallback(new ScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                if(!termsHidden)
                    hideStickyTerms();
            }
        });
    }

    private void hideStickyTerms() {
        // Compares on-screen Y positions. When the inline separator is at or above the sticky one,
        // both sticky views are hidden and termsHidden stops further checks.
        if(getScreenY(termsSeparator) <= getScreenY(stickyTermsSeparator)) {
            stickyTermsSeparator.setVisibility(View.GONE);
            stickyTermsTextView.setVisibility(View.GONE);
            termsHidden = true;
        }
    }

    /**
     * Returns the view's top edge in screen coordinates, which is the second value
     * getLocationOnScreen fills.
     */
    private int getScreenY(View view) {
        int[] locs = new int[2];
        view.getLocationOnScreen(locs);
        return locs[1];
    }

    /**
     * Builds one spannable in this order: prefix, terms text, " and ", privacy text. Each span is
     * set right after its append, from the current length minus the appended text's length to the
     * end. For a 20-character prefix and a 12-character terms text, the terms span covers 20 to
     * 32.
     */
    private void setupTermsLinks() {

        String booking_terms_string = ResourceUtils.getString(R.string.booking_terms) + " ";
        String termsS = ResourceUtils.getString(R.string.about_us_terms_of_use);
        String privacyS = ResourceUtils.getString(R.string.about_us_privacypolicy);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(booking_terms_string);
        stringBuilder.append(termsS);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                openWebPage(ResourceUtils.getString(R.string.about_us_terms_of_use), "https://www.tablebook.example/terms_mobile.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setColor(ResourceUtils.getColor(R.color.color_text_grey));
            }
        };
        stringBuilder.setSpan(termsSpan, stringBuilder.length() - termsS.length(), stringBuilder.length(), 0);
        // spaceText surrounds the localized "and" so it separates the two linked phrases.
        stringBuilder.append(spaceText + ResourceUtils.getString(R.string.and) + spaceText);
        stringBuilder.append(privacyS);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                openWebPage(ResourceUtils.getString(R.string.about_us_privacypolicy), "https://www.tablebook.example/privacy_mobile.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Regular));
                ds.setColor(ResourceUtils.getColor(R.color.color_text_grey));
            }
        };
        stringBuilder.setSpan(privacySpan, stringBuilder.length() - privacyS.length(), stringBuilder.length(), 0);

        // LinkMovementMethod lets the clickable spans receive taps. Both text views get the same
        // builder, so the sticky and inline copies read alike.
        stickyTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        stickyTermsTextView.setText(stringBuilder, TextView.BufferType.SPANNABLE);

        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Opens ZWebView with the title and address under titleKey and urlKey.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, ZWebView.class);
        intent.putExtra(titleKey, title);
        intent.putExtra(urlKey, url);
        startActivity(intent);
    }

    private ObservableScrollView scrollView;

    private ZTextView sourceTextView;

    /**
     * Shows the date as "EEE d MMM", then the guest count, then displayTime unchanged. partySize
     * "1" picks the singular guest string, and any other value such as "4" picks the plural. date
     * must parse as dd/MM/yyyy.
     */
    private void updateDateTimeView() {
        ZTextView dateTimeTextView = (ZTextView) findViewById(R.id.tv_booking_date_time);

        // format : EEE d MMM
        String guestString;
        if (partySize.equals("1")) {
            guestString = getResources().getString(R.string.guest, partySize);
        } else {
            guestString = getResources().getString(R.string.guests, partySize);
        }

        String s = DateUtils2.formatDate("EEE d MMM", DateUtils2.parseDate("dd/MM/yyyy", date)) + ", " + guestString + ", " + displayTime;

        dateTimeTextView.setText(s);
    }


    /**
     * The finder data and the "tr_change" source are added only when tableFinderData exists.
     * onActivityResult handles the result under trChangeRequestCode and redraws the date line.
     */
    private void openTableFinder() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("res", restaurant);
        if (tableFinderData != null) {
            bundle.putSerializable("table_finder_data", tableFinderData);
            bundle.putString("source", "tr_change");
        }
        Intent intent = new Intent(this, CheckAvailabilityActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, trChangeRequestCode);
    }

    /**
     * Shows the source list in a dialog, one radio row per source with separators between rows,
     * and pre-checks any earlier choice.
     */
    private void showSourceDialog(final ColorStateList colorStateList) {
        final Dialog sourceAlertDialog;
        // Uses the Material light dialog theme on Lollipop and later, and the default dialog
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            sourceAlertDialog = new Dialog(AddBookingDetails.this, android.R.style.Theme_Material_Light_Dialog);
        } else {
            sourceAlertDialog = new Dialog(this);
        }
        sourceAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        ZTextView activityTitle = new ZTextView(this, ZTextView.TextViewType.SECTION_HEADER);
        activityTitle.setText(getString(R.string.please_select_option));
        titleLayout.addView(activityTitle);

        ScrollView scrollView = new ScrollView(AddBookingDetails.this);

        final LinearLayout sourcesLayout = new LinearLayout(this);
        LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pars.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.padding_medium),
                0,
                getResources().getDimensionPixelOffset(R.dimen.padding_medium));
        sourcesLayout.setLayoutParams(pars);
        sourcesLayout.setOrientation(LinearLayout.VERTICAL);
        int index;
        for (index = 0; index < bookingSources.size(); index++) {
            View item_no_source = View.inflate(this, R.layout.item_deal, null);
            item_no_source.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small),
                    getResources().getDimensionPixelOffset(R.dimen.padding_medium), getResources().getDimensionPixelOffset(R.dimen.padding_very_small));
            final AppCompatRadioButton radioButtonNoSource = (AppCompatRadioButton) item_no_source.findViewById(R.id.radiobutton);
            radioButtonNoSource.setSupportButtonTintList(colorStateList);
            ZTextView titleViewNoDeal = (ZTextView) item_no_source.findViewById(R.id.tv_title);
            final String sourceLabel = bookingSources.get(index).getSourceLabel();
            titleViewNoDeal.setText(sourceLabel);
            item_no_source.findViewById(R.id.tv_description).setVisibility(View.GONE);
            item_no_source.findViewById(R.id.icon_info).setVisibility(View.GONE);

            sourcesLayout.addView(item_no_source);

            if (index != bookingSources.size() - 1) {
                ZSeparator separator = new ZSeparator(this, ZSeparator.IndentType.LEFT_SIDE_INDENT, ZSeparator.BackgroundType.LIGHT, false);
                sourcesLayout.addView(separator);
            }

            final int position = index;
            item_no_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecks every row, checks this one, records the source id and position,
                    // closes the dialog and shows the label in normal body colour.
                    int childCount = bookingSources.size();

                    for (int index = 0; index < childCount; index++) {
                        // Rows sit at even child indexes because a separator follows every row but
                        // the last, the same layout as the condition list.
                        final View v = sourcesLayout.getChildAt(index << 1);
                        AppCompatRadioButton radioButton = (AppCompatRadioButton) ((LinearLayout) v).getChildAt(0);
                        radioButton.setChecked(false);
                    }
                    radioButtonNoSource.setChecked(true);

                    selectedSourceId = bookingSources.get(position).getSourceId();
                    selectedSourcePosition  = position;
                    sourceAlertDialog.dismiss();

                    sourceTextView.setText(sourceLabel);
                    // Brings back the body colour, because proceed turns this label red when no
                    // source was chosen.
                    sourceTextView.setCustomColor(getResources().getColor(R.color.color_textview_bodytext));
                    sourceTextView.setError("", null);
                }
            });

            //finding source position by id, which can be pre-selected.
            if (selectedSourceId == bookingSources.get(index).getSourceId()) {
                selectedSourcePosition = index;
            }
        }

        scrollView.addView(sourcesLayout);
        titleLayout.addView(scrollView);

        sourceAlertDialog.setContentView(titleLayout);

        // Checks the earlier choice by simulating its click. That click also calls dismiss, but it
        // runs before show() below, so the dialog still opens with the row checked.
        if (selectedSourcePosition != -1) {
            final View v = sourcesLayout.getChildAt(selectedSourcePosition << 1);
            v.performClick();
        }
        sourceAlertDialog.show();
    }

    /**
     * Returns the label followed by "*" as a plain string.
     */
    private String makeRequiredLabel(String string) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(string);

        int position = stringBuilder.length();
        stringBuilder.append("*");
        int color = getResources().getColor(R.color.color_red);
        stringBuilder.setSpan(new ForegroundColorSpan(color), position, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return stringBuilder.toString();
    }

    /**
     * Copies the gathered values into the inputs. Null values are skipped, so the layout defaults
     * stay.
     */
    private void populateFields() {
        if (firstName != null) firstNameField.setText(firstName);
        if (lastName != null) lastNameField.setText(lastName);
        if (email != null) emailField.setText(email);
        if (phone != null) phoneField.setText(phone);
        // The ISD text is replaced only when a code is known. Otherwise it keeps the "+"
        // placeholder set in setupViews.
        if (countryCode != null && countryCode.length() > 0) {
            isdCodeField.setText(ResourceUtils.getFormattedString(R.string.country_code, new Object[]{countryCode}));
        }

        // Sets the flag directly from countryId on the main thread. Later country changes go
        // through loadCountryFlag instead.
        Drawable flagDrawable = CountryHelper.getCountryFlag(this, countryId);
        setCountryFlag(flagDrawable);

        isdCodeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryPicker();
            }
        });

        if (birthdayChecked == 1) birthdayCheckbox.setIsChecked(true);
        if (anniversaryChecked == 1) anniversaryCheckbox.setIsChecked(true);
        if (firstTimeChecked == 1) firstTimeCheckbox.setIsChecked(true);
        if (notes != null) preferencesField.setText(notes);
    }

    /**
     * Full-screen, cancelable list of countries with a search box that filters the adapter as the
     * user types.
     */
    private void showCountryPicker() {
        final Dialog cc = new Dialog(this);
        cc.setTitle(getString(R.string.select_country_code));
        cc.setContentView(R.layout.fragment_country_list);
        cc.setCancelable(true);

        ListView listView = (ListView) cc.findViewById(R.id.listview_country);

        // Picking a country updates countryId and countryCode, starts loadCountryFlag to refresh
        // the ISD text and flag in the background, then closes the dialog.
        final CountryListAdapter adapter = new CountryListAdapter(this, new ActionCallback() {
            @Override
            public void call(Object o) {
                Country country = (Country) o;
                if (country != null) {
                    countryId = country.getId();
                    countryCode = String.valueOf(country.getIsdCode());
                    loadCountryFlag();
                    cc.dismiss();
                }
            }
        });
        listView.setAdapter(adapter);
        EditTextStandard filterET = (EditTextStandard) cc.findViewById(R.id.et_search);
        filterET.clearFocus();
        filterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes each change of the search text to the adapter's filter, which narrows the
                // list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The window size is set after show(), which makes the picker fill the screen.
        cc.show();
        Window window = cc.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /*
    Booking callback : handles booking response received from server. Routes to booking summary view upon successful booking.
    */
    ResultCallback2 bookingCallback;

    /**
     * bookingCallback serves both request kinds. onStart shows the loader, onSuccess routes by
     * response status, and onFailure shows a full-screen retry view.
     */
    private void createCallback() {
        bookingCallback = new ResultCallback2() {
            @Override
            public void onStart() {
                showBookingLoader();
            }

            @Override
            public void onSuccess(@Nullable Object o) {
                // Null responses are ignored, and so are responses that arrive while the activity
                // is not visible, so no dialog or navigation starts from a background screen.
                if (o != null && UiHelper.isActivityVisible(AddBookingDetails.this)) {
                    AddBookingResponse addBookingResponse = (AddBookingResponse) o;
                    if (addBookingResponse.getStatus() != null) {
                        if (addBookingResponse.getStatus().equals("success")) {
                            if (isModify) {
                                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "modifyBookingSuccess", analyticsScreen);
                            } else {
                                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "bookingSuccess", analyticsScreen);
                            }

                            // RESULT_OK tells the caller a booking was made before
                            // openBookingSummary finishes this screen.
                            setResult(RESULT_OK);
                            openBookingSummary(addBookingResponse);
                        } else {
                            if (isModify) {
                                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "modifyBookingFailed", analyticsScreen);
                            } else {
                                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "bookingFailed", analyticsScreen);
                            }
                            // The server message is used when present; a null or empty message
                            // falls back to the generic retry text. The dialog cannot be
                            // cancelled, and the loader is hidden only when OK is pressed.
                            String errorMessage = addBookingResponse.getMessage();
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = getResources().getString(R.string.error_try_again);
                            }
                            String buttonText = getResources().getString(R.string.ok);
                            ZCustomDialog.Builder builder = new ZCustomDialog.Builder(AddBookingDetails.this);
                            ZCustomDialog alertDialog = builder.setMessage(errorMessage)
                                    .setPositiveButton(buttonText).setButtonListener(new ZCustomDialog.ButtonListener() {
                                        @Override
                                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                            dialog.dismiss();
                                            hideBookingLoader();
                                        }

                                        @Override
                                        public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                        }
                                    }).create();

                            alertDialog.setCancelable(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // Both branches show the full-screen NoContentView, as a no-internet view or a
                // generic error. Its refresh calls attemptBooking again, which reopens phone
                // verification if the phone text has changed.
                final NoContentView noContentView = (NoContentView) findViewById(R.id.no_content);
                if (!NetworkUtils.isNetworkConnected(AddBookingDetails.this)) {
                    // no network present
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setNoContentViewType(NoContentView.TYPE_NO_INTERNET);
                    noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            attemptBooking();
                            noContentView.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setVisibility(View.VISIBLE);
                    noContentView.setNoContentViewType(NoContentView.TYPE_ERROR);
                    noContentView.setOnRefreshClickListener(new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            attemptBooking();
                            noContentView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        };
    }

    /**
     * Hides the soft keyboard through the window token of each input, whichever one had focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.phone_number).getWindowToken(), 0);
        imm.hideSoftInputFromWindow(findViewById(R.id.first_name).getWindowToken(), 0);
        imm.hideSoftInputFromWindow(findViewById(R.id.last_name).getWindowToken(), 0);
        imm.hideSoftInputFromWindow(findViewById(R.id.email).getWindowToken(), 0);
        imm.hideSoftInputFromWindow(findViewById(R.id.personal_preferences).getWindowToken(), 0);
    }

    /**
     * Starts BookingSummary with the restaurant, the response and the modify flag, adding
     * "from_tr" when the screen came from table results. It then finishes this screen and clears
     * bookingRequest, so the next booking does not reuse this draft.
     */
    private void openBookingSummary(AddBookingResponse addBookingResponse) {
        AppInfo.log("bookTable", "showing booking summary :" + orderId + "Res :" + restaurant);

        Intent intent = new Intent(ApplicationHolder.getApplication(), BookingSummary.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("source", "AddBooking");
        if (fromTr) {
            intent.putExtra("from_tr", true);
        }
        intent.putExtra("res", restaurant);
        intent.putExtra("response", addBookingResponse);
        intent.putExtra("modify", isModify);
        startActivity(intent);

        finish();
        bookingRequest = null;
    }

    /**
     * Skips verification only when the phone text equals the stored phone (ignoring case) and
     * verification is either not required ("0") or already done. For example, with "1" required
     * and phoneVerified true, an unchanged number goes to proceed and any edited number opens
     * verification.
     */
    private void attemptBooking() {
        phoneInput = phoneField.getText().toString();
        if ((phoneVerificationRequired.equals("0") && !isValueChanged(phoneInput, phone))
                || (phoneVerified && !isValueChanged(phoneInput, phone))) {
            proceed();
        } else {
            openPhoneVerification();

            AnalyticsHelper.trackTableResByAction(getApplicationContext(), restaurant, "phoneBookingVerification", analyticsScreen);
        }
    }

    /**
     * Case-insensitive comparison, so only a real change of characters counts as changed.
     */
    private boolean isValueChanged(String newString, String oldString) {
        return !newString.equalsIgnoreCase(oldString);
    }

    /**
     * Restaurants with the medio kind of support show the button's own spinner. Others show the
     * separate loader and hide the button.
     */
    private void showBookingLoader() {
        if (restaurant.isMedioSupport())
            bookButton.showLoader();
        else {
            findViewById(R.id.loader).setVisibility(View.VISIBLE);
            bookButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both loader styles. The button becomes visible again for every provider except the one
     * checked here.
     */
    private void hideBookingLoader() {
        findViewById(R.id.loader).setVisibility(View.GONE);

        bookButton.hideLoader();
        if (!restaurant.getMezzoProvider().equalsIgnoreCase("DIMMI"))
            bookButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads and trims every input back into the fields, marks each invalid field, and submits only
     * when nothing is invalid and a country code is set.
     */
    private void proceed() {
        boolean hasError = false;
        boolean isFirstNameEmpty, isLastNameEmpty, isEmailNotValid, isPhoneEmpty, isSourceNotSelected = false;

        firstName = firstNameField.getText().toString().trim();
        lastName = lastNameField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        phone = phoneField.getText().toString().trim();
        notes = preferencesField.getText().toString().trim();

        String errorMessage = getResources().getString(R.string.mandatory_field_message);
        // hasError becomes true only when an invalid field was scrolled to because it was off
        // screen. So only the first such field is scrolled to, and an invalid field that is
        // already visible does not stop a later one from scrolling.
        isFirstNameEmpty = validateNotEmpty(firstName, firstNameField, errorMessage);
        if (isFirstNameEmpty) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            // getLocalVisibleRect returning false means no part of the field is visible inside the
            // scroll view's bounds.
            if (!firstNameField.getLocalVisibleRect(scrollBounds)) {
                translateView(firstNameField);
                hasError = true;
            }
        }

        isLastNameEmpty = validateNotEmpty(lastName, lastNameField, errorMessage);
        if (isLastNameEmpty && !hasError) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            if (!lastNameField.getLocalVisibleRect(scrollBounds)) {
                translateView(lastNameField);
                hasError = true;
            }
        }

        // Email validity is checked by UiHelper.isValidEmail, so an empty email also fails here.
        isEmailNotValid = !UiHelper.isValidEmail(email);
        if (isEmailNotValid) {
            emailField.setError(getString(R.string.invalid_email));
            if (!hasError) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                if (!emailField.getLocalVisibleRect(scrollBounds)) {
                    translateView(emailField);
                    hasError = true;
                }
            }
        }

        // Only emptiness is checked here. Whether the number needs verifying was already decided
        // in attemptBooking.
        isPhoneEmpty = (phone == null || phone.isEmpty());
        if (isPhoneEmpty) {
            phoneField.setError(errorMessage);
            if (!hasError) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                if (!phoneField.getLocalVisibleRect(scrollBounds)) {
                    translateView(phoneField);
                    hasError = true;
                }
            }
        }

        // The source is required only for new bookings. This check can scroll to the source row
        // but never sets hasError.
        if (!isModify) {
            isSourceNotSelected = selectedSourceId == -1;
            if (isSourceNotSelected) {
                sourceTextView.setError("");
                sourceTextView.setCustomColor(getResources().getColor(R.color.color_red));
                if (!hasError) {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    if (!sourceTextView.getLocalVisibleRect(scrollBounds)) {
                        translateView(sourceTextView);
                    }
                }
            }
        }

        // Any validation failure stops here and hides the loader. Otherwise an ISD field that is
        // blank or holds only "+" is flagged, and a toast asks for a country.
        if (isFirstNameEmpty || isLastNameEmpty || isEmailNotValid || isPhoneEmpty || isSourceNotSelected) {
            hideBookingLoader();
        } else if (StringUtils.isNullOrBlank(isdCodeField.getText().toString()) || isdCodeField.getText().toString().equals("+")) {
            isdCodeField.setError("");
            Toast.makeText(this, ResourceUtils.getString(R.string.select_country_code), Toast.LENGTH_SHORT).show();
            hideBookingLoader();
        } else {
            // Touch analytics are sent only after validation passes, once per submit attempt.
            if (firstNameTouched)
                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "firstNameTapped", analyticsScreen);
            if (lastNameTouched)
                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "lastNameTapped", analyticsScreen);
            if (emailTouched)
                AnalyticsHelper.trackTableResByAction(AddBookingDetails.this, restaurant, "emailTapped", analyticsScreen);
            // modify the existing booking or place a new one
            if (isModify) {
                submitModifyBooking();
            } else {
                submitNewBooking();
            }

            // The keyboard is hidden after the submit call. The request's onStart shows the loader
            // through bookingCallback.
            hideKeyboard();
        }
    }

    /**
     * Smooth-scrolls so the scroll view's vertical offset equals the view's current on-screen Y.
     */
    public void translateView(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        scrollView.smoothScrollTo(0, location[1]);
    }

    /**
     * Passes the typed number, the restaurant and the country. A countryCode that does not parse
     * as an integer, such as an empty string, is logged and the ISD extra is left out.
     */
    private void openPhoneVerification() {
        Intent intent = new Intent(this, BookPhoneVerificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("PhoneVerificationFragment", true);
        bundle.putSerializable("res", restaurant);
        bundle.putString("phone_number", phoneInput);
        bundle.putBoolean("display_phone_no", true);
        try {
            bundle.putInt("country_isd_code", Integer.parseInt(countryCode));
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        bundle.putInt("country_id", countryId);
        intent.putExtras(bundle);
        startActivityForResult(intent, phoneVerificationRequestCode);
    }

    /**
     * Sends the edited diner details for orderId. Unlike a new booking, it carries no session,
     * request params or source id.
     */
    private void submitModifyBooking() {
        BookingModifier modifier = new BookingModifier();
        modifier.setBookingId(orderId);
        modifier.setTime(time);
        modifier.setEmail(email);
        modifier.setDate(date);
        modifier.setResId(resIdString);
        modifier.setPhone(phone);
        modifier.setFirstName(firstName);
        modifier.setLastName(lastName);
        modifier.setIsAnniversary(anniversaryChecked);
        modifier.setIsBirthday(birthdayChecked);
        modifier.setIsFirstTime(firstTimeChecked);
        modifier.setPartySize(partySize);
        modifier.setNotes(notes);
        modifier.setIsoCode(countryCode);
        modifier.setCountryId(countryId);
        modifier.setDealKey(selectedDealId);
        modifier.setMedio(restaurant.isMedioSupport());
        if (mapping != null) {
            modifier.setMappingKey(mapping.getName());
            modifier.setMappingValue(mapping.getOptionValue());
        }

        modifier.setListener(bookingCallback);
        modifier.submit();
    }

    /**
     * Sends every gathered field, including the session, request params, deal key and source id,
     * and then records a reserve event.
     */
    private void submitNewBooking() {
        AppInfo.log("bookTable", "Making the add booking call......");

        AddBookingRequest addBooking = new AddBookingRequest();
        addBooking.setPhone(phone);
        addBooking.setFirstName(firstName);
        addBooking.setLastName(lastName);
        addBooking.setEmail(email);
        addBooking.setDate(date);
        addBooking.setTime(time);
        addBooking.setResId(resIdString);
        addBooking.setIsAnniversary(anniversaryChecked);
        addBooking.setIsBirthday(birthdayChecked);
        addBooking.setIsFirstTime(firstTimeChecked);
        addBooking.setPartySize(partySize);
        addBooking.setNotes(notes);
        addBooking.setIsoCode(countryCode);
        addBooking.setCountryId(countryId);
        addBooking.setSessionId(sessionReference);
        addBooking.setReqParams(requestParams);
        addBooking.setDealKey(selectedDealId);
        addBooking.setSourceId(selectedSourceId);
        addBooking.setMedio(restaurant.isMedioSupport());
        if (mapping != null) {
            addBooking.setMappingKey(mapping.getName());
            addBooking.setMappingValue(mapping.getOptionValue());
        }

        addBooking.setListener(bookingCallback);
        addBooking.submit();

        AnalyticsHelper.trackTableResByAction(getBaseContext(), restaurant, "reserveTable", analyticsScreen);
    }

    /**
     * Returns true for null or empty text and sets the message as the field error. Whitespace-only
     * text has already been trimmed to empty by the caller.
     */
    private boolean validateNotEmpty(String field, EditText fieldEditText, String message) {
        boolean ret = (field == null || field.isEmpty());
        if (ret) {
            fieldEditText.setError(message);
        }

        return ret;
    }

    /**
     * Data is taken in this order: table results with a saved request, then table results with
     * only finder data, then the bookingRequest draft. Modify data overwrites the diner fields
     * only when no draft exists.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // resIdString is the restaurant id as decimal text and goes into both request kinds.
            if (extras.getSerializable("res") != null) {
                restaurant = (Restaurant2) extras.getSerializable("res");
                if (restaurant != null) {
                    resIdString = Integer.toString(restaurant.getId());
                }
            }

            // First pass over "source": it sets fromTr and picks up finder data for the branch
            // below.
            if (extras.containsKey("source")) {
                source = extras.getString("source");

                //check if activity was launched from table results page + check it with tableFinderData existence
                if (!StringUtils.isNullOrBlank(source) && source.equals("from_tr"))
                    fromTr = true;

                if (extras.containsKey("table_finder_data"))
                    tableFinderData = (TableFinderData) extras.getSerializable("table_finder_data");

            }

            // Needs both the "from_tr" source and finder data. Without a saved request, only party
            // size and date are restored.
            if (fromTr && tableFinderData != null) {

                /*use the saved add booking request if present,
                 *else take party size and date from tableFinderData
                 */
                if (tableFinderData.getAddBooking() != null) {
                    AddBookingRequest addBooking = tableFinderData.getAddBooking();

                    partySize = addBooking.getPartySize();
                    firstName = addBooking.getFirstName();
                    lastName = addBooking.getLastName();
                    email = addBooking.getEmail();
                    phone = addBooking.getPhone();
                    countryId = addBooking.getCountryId();
                    countryCode = addBooking.getIsoCode();
                    birthdayChecked = addBooking.getIsBirthday();
                    anniversaryChecked = addBooking.getIsAnniversary();
                    firstTimeChecked = addBooking.getIsFirstTime();
                    notes = addBooking.getNotes();
                    date = addBooking.getDate();
                    time = addBooking.getTime();
                    selectedDealId = addBooking.getDealKey();
                    sessionReference = addBooking.getSessionId();
                    selectedSourceId = addBooking.getSourceId();
                } else {
                    partySize = tableFinderData.getPartySize();
                    date = tableFinderData.getSelectedDate();
                }
            } else if (bookingRequest != null) {
                // Restores a draft that saveDraftState wrote when the user went back earlier.
                partySize = bookingRequest.getPartySize();
                // prefer the table finder party size when available
                if (!StringUtils.isNullOrBlank(partySize) && tableFinderData != null) {
                    partySize = tableFinderData.getPartySize();
                }

                firstName = bookingRequest.getFirstName();
                lastName = bookingRequest.getLastName();
                email = bookingRequest.getEmail();
                phone = bookingRequest.getPhone();
                countryId = bookingRequest.getCountryId();
                countryCode = bookingRequest.getIsoCode();
                birthdayChecked = bookingRequest.getIsBirthday();
                anniversaryChecked = bookingRequest.getIsAnniversary();
                firstTimeChecked = bookingRequest.getIsFirstTime();
                notes = bookingRequest.getNotes();
                date = bookingRequest.getDate();
                time = bookingRequest.getTime();
                selectedDealId = bookingRequest.getDealKey();
                sessionReference = bookingRequest.getSessionId();
                selectedSourceId = bookingRequest.getSourceId();
            }

            if (extras.getString("display_time") != null) {
                displayTime = extras.getString("display_time");
            }

            if (extras.getString("req_params") != null) {
                requestParams = extras.getString("req_params");
            }

            if (extras.getString("available_deal") != null) {
                availableDealId = extras.getString("available_deal");
            }

            // Stored as text so attemptBooking can compare it with "0".
            phoneVerificationRequired = Integer.toString(extras.getInt("isPhoneVerificationRequired"));

            if (extras.getSerializable("mapping") != null)
                mapping = (Mapping) extras.getSerializable("mapping");
            if (extras.getSerializable("conditions") != null)
                conditions = (ArrayList<Conditions>) extras.getSerializable("conditions");
            if (extras.getString("note_dimmi") != null) {
                dimmiNote = extras.getString("note_dimmi");
            }

            if (extras.getSerializable("booking_sources") != null) {
                bookingSources = (ArrayList<Sources>) extras.getSerializable("booking_sources");
            }

            // source is read a second time here, and only this pass recognises "modify".
            if (extras.getString("source") != null) {
                source = extras.getString("source");

                if (source.equals("modify")) {

                    isModify = true;

                    // bookingDetails is expected to be present whenever the source is "modify".
                    bookingDetails = (BookingDetails) extras.getSerializable("booking_details");

                    if (bookingRequest == null) {
                        // Country values from the existing booking replace earlier ones only when
                        // set: a non-null code and a non-zero id.
                        if (bookingDetails.getDinerCountryCodeNumeric() != null) {
                            countryCode = bookingDetails.getDinerCountryCodeNumeric();
                        }

                        if (bookingDetails.getDinerCountryIdNumeric() != 0) {
                            countryId = bookingDetails.getDinerCountryIdNumeric();
                        }

                        firstName = bookingDetails.getDinerFirstName();
                        lastName = bookingDetails.getDinerLastName();
                        email = bookingDetails.getDinerEmail();
                        phone = bookingDetails.getDinerPhone();
                        birthdayChecked = bookingDetails.getIsBirthday();
                        anniversaryChecked = bookingDetails.getIsAnniversary();
                        firstTimeChecked = bookingDetails.getIsFirsttime();
                        notes = bookingDetails.getNotes();
                    }

                    // orderId always comes from the existing booking, and BookingModifier uses it
                    // as the booking id.
                    orderId = bookingDetails.getOrderId();
                }

                AppInfo.log("bookTable", "source: " + source);
                AppInfo.log("bookTable", "firstName: " + firstName);
                AppInfo.log("bookTable", "lastName: " + lastName);
            }
        }

        AppInfo.log("bookTable", "Bundle strings resId: " + resIdString);
        AppInfo.log("bookTable", "partySize: " + partySize);
        AppInfo.log("bookTable", "date: " + date);
    }

    /**
     * Toggles the ZCheckbox passed in and stores its new state as 1 or 0 in the matching flag. The
     * request builders send these flags.
     */
    public void onCheckboxClicked(View view) {
        AppInfo.log("bookTable", "Check box clicked");
        // Toggle the clicked checkbox
        ((ZCheckbox) view).toggle();

        // Check which checkbox was clicked
        int id = view.getId();

        if (id == R.id.checkbox_birthday) {
            birthdayChecked = (birthdayCheckbox.isChecked()) ? 1 : 0;
        } else if (id == R.id.checkbox_anniversary) {
            anniversaryChecked = (anniversaryCheckbox.isChecked()) ? 1 : 0;
        } else if (id == R.id.checkbox_first_time) {
            firstTimeChecked = (firstTimeCheckbox.isChecked()) ? 1 : 0;
        }
    }

    /**
     * Handles the two request codes, then always passes the result on to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == phoneVerificationRequestCode) {
            if (resultCode == RESULT_OK) {
                // Proceeds only when the result has phone_verification_complete set to true and
                // the saved verified flag is set. The phone and country then come from
                // preferences, replacing what was typed, and proceed runs without asking again.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("phone_verification_complete") && data.getExtras().getBoolean("phone_verification_complete", false)
                        && Prefs.getBoolean("book_user_phone_verified", false)) {
                    phone = Prefs.getString("book_user_phone", phone);
                    phoneField.setText(phone);

                    countryId = Prefs.getInt("phone_country_id", 0);
                    loadCountryFlag();

                    phoneVerified = true;
                    proceed();
                }
            } else {
                // A verification that did not return OK hides the loader.
                hideBookingLoader();
            }
        } else if (requestCode == trChangeRequestCode) {
            // Each slot detail is replaced only if its key is present. The party size arrives as
            // an int and is stored as text.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("tr_change_date")) {
                            date = bundle.getString("tr_change_date");
                        }
                        if (bundle.containsKey("tr_change_party_size")) {
                            partySize = String.valueOf(bundle.getInt("tr_change_party_size"));
                        }
                        if (bundle.containsKey("tr_change_time")) {
                            time = bundle.getString("tr_change_time");
                        }
                        if (bundle.containsKey("tr_change_display_time")) {
                            displayTime = bundle.getString("tr_change_display_time");
                        }
                        updateDateTimeView();
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Searches the country list on the thread pool instead of the main thread. The match is
     * applied to the ISD field in onPostExecute.
     */
    private void loadCountryFlag() {
        Integer[] countryIds = {countryId};
        CountryCodeLoader countryCodeLoader = new CountryCodeLoader();
        countryCodeLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, countryIds);
    }

    @Override
    public void onBackPressed() {
        // The event is sent and the draft saved before the superclass closes the screen.
        AnalyticsHelper.trackTableResByAction(getBaseContext(), restaurant, "backButton", analyticsScreen);
        saveDraftState();
        super.onBackPressed();
    }

    /**
     * Reuses the existing draft object or creates one, and writes only diner fields, country and
     * source. Date, time and party size in an existing draft are left as they were.
     */
    private void saveDraftState() {
        firstName = firstNameField.getText().toString().trim();
        lastName = lastNameField.getText().toString().trim();
        phone = phoneField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        notes = preferencesField.getText().toString().trim();

        AddBookingRequest request = (bookingRequest == null) ? new AddBookingRequest() : bookingRequest;
        request.setFirstName(firstName);
        request.setLastName(lastName);
        request.setPhone(phone);
        request.setEmail(email);
        request.setCountryId(countryId);
        request.setIsoCode(countryCode);
        request.setIsBirthday(birthdayChecked);
        request.setIsAnniversary(anniversaryChecked);
        request.setIsFirstTime(firstTimeChecked);
        request.setNotes(notes);
        request.setSourceId(selectedSourceId);

        bookingRequest = request;
    }

    /**
     * Draws the flag at two thirds of 35 by 24 dp. At 2 px per dp that is 70 by 48 px, which gives
     * bounds of 46 by 32 after integer division. A null drawable removes any flag and its padding.
     */
    private void setCountryFlag(@Nullable Drawable flagDrawable) {
        if (flagDrawable != null) {
            int flagWidth = UiHelper.dpToPx(this, 35);
            int flagHeight = UiHelper.dpToPx(this, 24);
            int flagMargin = getResources().getDimensionPixelOffset(R.dimen.padding_small);
            flagDrawable.setBounds(0, 0, 2 * flagWidth / 3, 2 * flagHeight / 3);

            isdCodeField.setCompoundDrawablePadding(flagMargin);
            isdCodeField.setCompoundDrawables(flagDrawable, null, null, null);
        } else {
            isdCodeField.setCompoundDrawablePadding(0);
            isdCodeField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Trims the title and appends "*", so "Email " becomes "Email*".
     */
    private String makeRequiredTitle(String title) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(title.trim());
        stringBuilder.append("*");

        return stringBuilder.toString();
    }

    /**
     * Looks up a Country by id in the background and applies its ISD code and flag on the main
     * thread.
     */
    private class CountryCodeLoader extends AsyncTask<Object, Void, Country> {

        int selectedCountryId;

        @Nullable
        @Override
        protected Country doInBackground(Object[] params) {
            return findCountryById((Integer[]) params);
        }

        @Override
        protected void onPostExecute(@Nullable Country country) {
            applyCountry(country);
        }

        @Nullable
        protected Country findCountryById(Integer... params) {
            // Only the first id is used. An id that matches no country, or an error while reading
            // the list, gives null.
            selectedCountryId = params[0];
            Country found = null;

            try {
                for (Country country : CountryHelper.getCountries(AddBookingDetails.this)) {
                    if (selectedCountryId == country.getId()) {
                        found = country;
                        break;
                    }
                }
            } catch (Exception exception) {
                CrashReporter.logException(exception);
            }

            if (found == null) {
                found = null;
            }

            return found;
        }

        /**
         * Called from onPostExecute on the main thread. A null country leaves the ISD field and
         * flag unchanged.
         */
        protected void applyCountry(Country country) {
            super.onPostExecute(country);
            if (country != null) {
                if (countryCode != null && countryCode.length() > 0)
                    countryCode = String.valueOf(country.getIsdCode());

                isdCodeField.setText("+" + countryCode);
                Drawable flagDrawable = country.getFlag();
                setCountryFlag(flagDrawable);
                isdCodeField.setGravity(Gravity.CENTER_VERTICAL);
            }
        }
    }
}
