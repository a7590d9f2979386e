/*
 * Collects a delivery address (a free-text line, a delivery subzone picked on a separate screen,
 * an optional nickname and special instructions), checks it, confirms it in a dialog and posts it
 * to the server on a background task. onCreateView only binds views; onActivityCreated then reads
 * the argument bundle (an address to edit, the subzone list, restaurant id, event id, tracking
 * source), wires listeners, prefills the fields and restores a subzone from the bundle or shared
 * preferences. A subzone choice flows from selectDeliveryArea through onActivityResult into
 * fillDeliveryLocation, which sets the subzone id and names that the save request later reads.
 * When the server replies with status "success", the saved address goes back to the hosting
 * container activity in a result bundle.
 */
package com.library.zomato.ordering.order;

import okhttp3.Response;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.OrderGsonParser;
import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.GsonGenericAddAddressResponse;
import com.library.zomato.ordering.data.UserAddress;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.model.Location3;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.SectionHeader.ZSectionHeader;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.analytics.AnalyticsTracker2;
import com.zomato.ui.android.analytics.JEvent;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.styling.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AddUserAddressFragment extends ZomatoFragment implements UploadManagerCallback {

    private AppCompatActivity mActivity;
    private Bundle mBundle;
    private View mGetView;
    private TextView mAliasLabel, mAddressLabel;
    private TextView mAddressNicknameHomeBtn, mAddressNicknameWorkBtn, mAddressNicknameOtherBtn;
    private EditText mAddressLine1, mAddressAlias, mAddressSpecialInstructions;
    private TextView mAddressSubzone, mChangeAddressSubzoneBtn;
    private RelativeLayout mAddressSubzoneContainer;
    private TextView mSaveBtn;
    private View mSubzoneDeliversMessageContainer;
    private View mSubzoneNotDeliversMessageContainer;
    SharedPreferences prefs;
    LayoutInflater vi;
    /**
     * Address being edited, taken from the "userAddress" argument; when its id is above 0 the
     * request sends address_id and the result bundle carries addressToBeRemovedId.
     */
    UserAddress mUserAddress = new UserAddress();
    /**
     * Subzone list from the arguments; it is passed on to the selection screen, and a non-empty
     * list together with resId > 0 sets fromRestaurant.
     */
    ArrayList<Location3> deliverySubzones;
    /**
     * Request code that onActivityResult matches to recognise the delivery-area selection result.
     */
    int REQUEST_CODE_SELECT_DELIVERY_AREA = 101;
    /**
     * resId comes from the arguments and is 0 when the key is absent; browserId is the "uid"
     * preference, defaulting to 0.
     */
    int resId, browserId;
    /**
     * fromRestaurant decides whether res_id is sent and whether the delivers or not-delivers
     * message is shown; restaurantDelivers comes from the restored subzone or from the selection
     * result.
     */
    boolean fromRestaurant = false, restaurantDelivers = false;
    /**
     * Selected subzone id; the save listener rejects any value below 1.
     */
    private int mUserSelectedSubzone;
    /**
     * Name shown in the subzone field; the save listener also requires it to be non-blank.
     */
    private String mUserSelectedSubzoneName = "";
    /**
     * Sent as delivery_subzone_name when non-empty; otherwise the request falls back to
     * mUserSelectedSubzoneName.
     */
    private String mAddressFullName = "";
    private String mAddressText = "";
    private String mAddressInstructions = "";

    /**
     * Appended to the upload URL as address_source and used as the label of the page-open event.
     */
    private String mTrackingSource = "";

    /**
     * mPreOrderEventId is sent as event_id only when it is above 0, so a missing "event_id"
     * argument leaves it at 0 and omits the field.
     */
    int width, height, mPreOrderEventId;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is true the save listener shows
     * no confirmation dialog, so a second tap cannot start a second upload.
     */
    boolean savingAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views here; filling them waits for onActivityCreated, which
        // relies on all of these references already being set.
        View view = inflater.inflate(R.layout.ordering_add_user_address, container, false);

        mAliasLabel = (TextView) view.findViewById(R.id.address_alias_label);
        mAddressLabel = (TextView) view.findViewById(R.id.address_label);

        mAddressLine1 = (EditText) view.findViewById(R.id.address_line_1);
        mAddressAlias = (EditText) view.findViewById(R.id.address_alias);
        mAddressSubzone = (TextView) view.findViewById(R.id.address_subzone);
        mAddressSpecialInstructions = (EditText) view.findViewById(R.id.special_instructions);
        mSaveBtn = (TextView) view.findViewById(R.id.save_btn);
        mSaveBtn.setOnClickListener(mSaveBtnListener);
        // Fixes the save button's height to a dimension resource instead of the layout's value.
        mSaveBtn.getLayoutParams().height = (int) ResourceUtils.getDimension2(R.dimen.ordersdk_bottom_button);
        mSubzoneDeliversMessageContainer = view.findViewById(R.id.address_subzone_delivers_message_container);
        mSubzoneNotDeliversMessageContainer = view.findViewById(R.id.address_subzone_not_delivers_message_container);
        mAddressSubzoneContainer = (RelativeLayout) view.findViewById(R.id.address_subzone_container);
        mChangeAddressSubzoneBtn = (TextView) view.findViewById(R.id.btn_change_address_subzone);
        mAddressNicknameHomeBtn = (TextView) view.findViewById(R.id.btn_nickname_address_home);
        mAddressNicknameWorkBtn = (TextView) view.findViewById(R.id.btn_nickname_address_work);
        mAddressNicknameOtherBtn = (TextView) view.findViewById(R.id.btn_nickname_address_other);

        return view;
    }

    /**
     * Called from onActivityCreated once the arguments are read; marks the address label as
     * required, sets section titles and attaches watchers that clear validation errors as the user
     * edits.
     */
    private void setupViews() {
        // Appends a red "*" through getLabelString; the SPANNABLE buffer type keeps the span
        // attached.
        mAddressLabel.setText(getLabelString(mAddressLabel.getText().toString(), "*"), TextView.BufferType.SPANNABLE);

        ZSectionHeader subzoneSectionHeader = (ZSectionHeader)getView().findViewById(R.id.enter_address_header);
        subzoneSectionHeader.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.delivery_area));

        subzoneSectionHeader = (ZSectionHeader) getView().findViewById(R.id.enter_delivery_address_header);
        subzoneSectionHeader.setZSectionHeaderTitleText(ResourceUtils.getString4(R.string.delivery_address));

        // The button stays hidden; saving is reached from the action bar text, which calls
        // performClick on it.
        mSaveBtn.setVisibility(View.GONE);

        mAddressLine1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The normal hint comes back only when no error is set, so the first edit after a
                // failed save keeps the red hint and just clears the error; the next edit restores
                // the grey hint.
                if (mAddressLine1.getError() == null) {
                    mAddressLine1.setHint(getString(R.string.address_hint_text));
                    mAddressLine1.setHintTextColor(ResourceUtils.getColor2(R.color.color_edittext_hint));
                }

                // Keeps a copy of the typed address line in mAddressText.
                mAddressText = s.toString();
                mAddressLine1.setError(null);
            }
        });

        mAddressAlias.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAddressAlias.getError() == null) {
                    mAddressAlias.setHint(getString(R.string.address_alias_hint_text));
                    mAddressAlias.setHintTextColor(ResourceUtils.getColor2(R.color.color_edittext_hint));
                }
                mAddressAlias.setError(null);
            }
        });

        mAddressSubzone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when fillDeliveryLocation sets the subzone text, so choosing a subzone
                // clears its "required" error.
                if (mAddressSubzone.getError() == null) {
                    mAddressSubzone.setHint(ResourceUtils.getString4(R.string.address_example));
                    mAddressSubzone.setHintTextColor(ResourceUtils.getColor2(R.color.color_edittext_hint));
                }
                mAddressSubzone.setError(null);
            }
        });
    }

    /**
     * Step order matters here: listeners must be attached before the alias prefill, because that
     * prefill triggers the home or work button's click listener through performClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBundle = getArguments();
        mActivity = (AppCompatActivity) getActivity();
        mGetView = getView();

        // Preferences in mode 0 (private); they supply the uid and, further down, a fallback
        // subzone.
        prefs = mActivity.getApplicationContext().getSharedPreferences(
                "application_settings", 0);
        browserId = prefs.getInt("uid", 0);

        WindowManager wm = mActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();

        width = display.getWidth(); // deprecated
        height = display.getHeight(); // deprecated
        vi = LayoutInflater.from(mActivity
                .getApplicationContext());

        setUpClickListeners();

        // When "noAddressPresent" is passed, the screen enters with a slide-in-from-right
        // animation.
        if (mBundle.containsKey("noAddressPresent"))
            mActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_in_right);

        // A "userAddress" argument switches to edit mode: the title becomes the edit string and
        // each non-null field of that address is copied into the form.
        if (mBundle.containsKey("userAddress")) {
            setupActionBar(ResourceUtils.getString4(R.string.edit_address));

            mUserAddress = (UserAddress) mBundle.getSerializable("userAddress");

            if (mUserAddress != null) {
                mUserSelectedSubzone = mUserAddress.getDeliverySubzoneId();

                if (mUserAddress.getAddressText() != null) {
                    mAddressLine1.setText(mUserAddress.getAddressText());
                    mAddressText = mUserAddress.getAddressText();
                }

                if (mUserAddress.getDeliverySubzoneName() != null) {
                    mUserSelectedSubzoneName = mUserAddress.getDeliverySubzoneName();
                    mAddressSubzone.setText(mUserSelectedSubzoneName);
                    mAddressFullName = mUserAddress.getDeliverySubzoneName();
                }

                if (mUserAddress.getSpecialInstructions() != null) {
                    mAddressSpecialInstructions.setText(mUserAddress.getSpecialInstructions());
                    mAddressInstructions = mUserAddress.getSpecialInstructions();
                }

                // "home" and "work" are matched ignoring case and routed through performClick so
                // their listeners apply the highlight and write the nickname; any other alias
                // highlights Other by hand and fills the alias field, because clicking Other would
                // empty that field.
                if (mUserAddress.getAlias() != null && mUserAddress.getAlias().trim().length() > 0) {
                    if (mUserAddress.getAlias().equalsIgnoreCase("home")) {
                        mAddressNicknameHomeBtn.performClick();
                    } else if (mUserAddress.getAlias().equalsIgnoreCase("work")) {
                        mAddressNicknameWorkBtn.performClick();
                    } else {
                        mAddressNicknameOtherBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_green));
                        mAddressNicknameOtherBtn.setTextColor(ResourceUtils.getColor2(R.color.color_green));
                        mAddressNicknameHomeBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                        mAddressNicknameHomeBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                        mAddressNicknameWorkBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                        mAddressNicknameWorkBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                        mAddressAlias.setVisibility(View.VISIBLE);
                        mAddressAlias.setText(mUserAddress.getAlias());
                    }
                }
            }
        } else {
            setupActionBar(ResourceUtils.getString4(R.string.add_address));
        }

        if (mBundle.containsKey("subzoneList"))
            deliverySubzones = (ArrayList<Location3>) mBundle.getSerializable("subzoneList");

        if (mBundle.containsKey("address_source"))
            mTrackingSource = mBundle.getString("address_source");

        sendTrackingData();

        // getInt yields 0 when "resId" is missing, which keeps fromRestaurant false below.
        resId = mBundle.getInt("resId");

        if (mBundle.containsKey("event_id"))
            mPreOrderEventId = mBundle.getInt("event_id");

        setupViews();

        // For example, a list of three subzones with resId 42 sets fromRestaurant to true; an
        // empty list or resId 0 sets it to false.
        if (deliverySubzones != null && deliverySubzones.size() > 0 && resId > 0) {
            fromRestaurant = true;
        } else {
            fromRestaurant = false;
        }

        // Restore from state if necessary
        Location3 deliverySubzone = new Location3();
        UserAddress selectedAddress = new UserAddress();

        // Subzone source, in order of precedence: a "user_selected_address" argument, then a
        // "delivery_subzone" argument, then the subzone id and name stored in preferences.
        if (mBundle.containsKey("user_selected_address")) {
            selectedAddress = (UserAddress) mBundle.getSerializable("user_selected_address");
        } else if (mBundle.containsKey("delivery_subzone")) {
            deliverySubzone = (Location3) mBundle.getSerializable("delivery_subzone");
        } else {
            if (prefs.contains("PREF_KEY_SUBZONE_ID")) {
                deliverySubzone.setId(prefs.getInt("PREF_KEY_SUBZONE_ID", 0));
            }
            if (prefs.contains("PREF_KEY_SUBZONE_NAME")) {
                deliverySubzone.setName(prefs.getString("PREF_KEY_SUBZONE_NAME", ""));
            }
        }

        // A selected address with an id above 0 supplies subzone id, name and delivery flag,
        // replacing whatever the defaults held.
        if (selectedAddress != null && selectedAddress.getId() > 0) {
            deliverySubzone.setId(selectedAddress.getDeliverySubzoneId());
            deliverySubzone.setName(selectedAddress.getDeliverySubzoneName());
            deliverySubzone.setDeliveryLocation(selectedAddress.isRestaurantDelivers());
        }

        // Only a subzone with an id above 0 fills the form, so with no source the fields set
        // earlier in edit mode stay as they are; otherwise fillDeliveryLocation replaces the
        // subzone shown.
        if (deliverySubzone != null && deliverySubzone.getId() > 0) {
            restaurantDelivers = deliverySubzone.isDeliveryLocation();
            fillDeliveryLocation(deliverySubzone);
        }
    }

    /**
     * Page-open analytics event, labelled with the tracking source from the arguments (empty when
     * absent).
     */
    private void sendTrackingData() {
        // Tracking
        AnalyticsTracker.sendEvent(JEvent.builder()
                .setAction("O2AddAddressPageOpened")
                .setLabel(mTrackingSource).build());
    }

    /**
     * Called both on restore and after the selection screen returns; sets the subzone id and
     * display name, decides the name sent to the server, shows or hides the delivery messages and
     * focuses the address line.
     */
    private void fillDeliveryLocation(Location3 deliverySubzone) {
        mUserSelectedSubzone = deliverySubzone.getId();
        // The parameter string is shown only when it is non-blank and the location reports
        // isLoaded(); otherwise the plain name is shown.
        if (deliverySubzone.getParameter() != null && deliverySubzone.getParameter().trim().length() > 0 && deliverySubzone.isLoaded()) {
            mUserSelectedSubzoneName = deliverySubzone.getParameter();
        } else {
            mUserSelectedSubzoneName = deliverySubzone.getName();
        }
        mAddressSubzone.setText(mUserSelectedSubzoneName);
        mAddressSubzone.setError(null);
        mChangeAddressSubzoneBtn.setVisibility(View.VISIBLE);

        mAddressFullName = deliverySubzone.getFullName();

        // When a full name exists, the plain name replaces it (example: full name "A, B" and name
        // "A" give "A"); a missing name, or a missing full name, falls back to the text just shown
        // in the field.
        if (mAddressFullName != null && mAddressFullName.length() >= 1) {
            mAddressFullName = deliverySubzone.getName();
            if (mAddressFullName == null || mAddressFullName.length() < 1) {
                mAddressFullName = mAddressSubzone.getText().toString();
            }
        } else {
            mAddressFullName = mAddressSubzone.getText().toString();
        }

        // With a restaurant context the subzone text is aligned to the change button's top and one
        // of the two delivery messages is shown, depending on restaurantDelivers.
        if (fromRestaurant) {
            ((RelativeLayout.LayoutParams) mAddressSubzone.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.btn_change_address_subzone);
            // A subzone the restaurant does not deliver to also sends an analytics event, labelled
            // with resId and carrying the location's entity id as value.
            if (!restaurantDelivers) {
                mSubzoneDeliversMessageContainer.setVisibility(View.GONE);
                mSubzoneNotDeliversMessageContainer.setVisibility(View.VISIBLE);
                // Tracking     Number Of Times User Does Not Deliver To Subzone
                AnalyticsTracker.sendEvent(JEvent.builder()
                        .setAction("O2AddAddressNotDeliveringSubzoneEntered")
                        .setLabel(String.valueOf(resId))
                        .setValue(String.valueOf(deliverySubzone.getEntityId())).build());
            } else {
                mSubzoneDeliversMessageContainer.setVisibility(View.VISIBLE);
                mSubzoneNotDeliversMessageContainer.setVisibility(View.GONE);
            }

        } else {
            // Without a restaurant context there is nothing to report, so both messages stay
            // hidden.
            mSubzoneDeliversMessageContainer.setVisibility(View.GONE);
            mSubzoneNotDeliversMessageContainer.setVisibility(View.GONE);
        }
        // Moves focus to the address line and asks for the keyboard, since that field is usually
        // filled next.
        openKeyboard(mAddressLine1);
    }

    /**
     * Tapping the subzone row opens the selection screen; the three nickname buttons act as one
     * single-choice group, green for the chosen one and grey for the others.
     */
    private void setUpClickListeners() {

        mAddressSubzoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDeliveryArea();
            }
        });

        mAddressNicknameHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressNicknameHomeBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_green));
                mAddressNicknameHomeBtn.setTextColor(ResourceUtils.getColor2(R.color.color_green));
                mAddressNicknameWorkBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameWorkBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                mAddressNicknameOtherBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameOtherBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                // Home and Work write their nickname string into the hidden alias field, which is
                // where the save dialog reads the nickname from.
                mAddressAlias.setText(getString(R.string.address_nickname_home));
                mAddressAlias.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        mAddressNicknameWorkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressNicknameWorkBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_green));
                mAddressNicknameWorkBtn.setTextColor(ResourceUtils.getColor2(R.color.color_green));
                mAddressNicknameHomeBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameHomeBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                mAddressNicknameOtherBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameOtherBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                mAddressAlias.setText(getString(R.string.address_nickname_work));
                mAddressAlias.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        mAddressNicknameOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressNicknameOtherBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_green));
                mAddressNicknameOtherBtn.setTextColor(ResourceUtils.getColor2(R.color.color_green));
                mAddressNicknameHomeBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameHomeBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                mAddressNicknameWorkBtn.setBackgroundDrawable(ResourceUtils.getDrawable2(R.drawable.ordersdk_round_corner_borders_light_grey));
                mAddressNicknameWorkBtn.setTextColor(ResourceUtils.getColor2(R.color.color_textview_buttontext));
                // Choosing Other empties the alias field and shows it so a custom nickname can be
                // typed.
                if (mAddressAlias.getText().toString().length() > 0) {
                    mAddressAlias.setText("");
                }
                mAddressAlias.setVisibility(View.VISIBLE);

                // The keyboard opens on the alias field only when neither the address line nor the
                // subzone shows an error.
                if (mAddressSubzone.getError() == null && mAddressLine1.getError() == null) {
                    openKeyboard(mAddressAlias);
                }
            }
        });
    }

    /**
     * Opens the container activity in delivery-area mode (mode 1) with the restaurant id and
     * subzone list; the chosen location comes back through onActivityResult under request code
     * 101.
     */
    private void selectDeliveryArea() {
        Intent intent = new Intent(mActivity, ZFragmentContainerActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("DeliveryAreaSelectionFragment", true);
        args.putInt("mode", 1);
        args.putInt("resId", resId);
        args.putSerializable("subzoneList", deliverySubzones);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CODE_SELECT_DELIVERY_AREA);
    }

    /**
     * Replaces the action bar with a custom view holding the title and an action text; that text
     * is the visible save control because it forwards to the hidden save button.
     */
    private void setupActionBar(String title) {
        ActionBar actionBar = mActivity
                .getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        View actionbarView = LayoutInflater.from(mActivity).inflate(
                R.layout.ordering_add_address_actionbar, null);
        actionBar.setCustomView(actionbarView);

        TextView actionbarTitle = (TextView) actionbarView
                .findViewById(R.id.actionbar_title);
        ViewUtils.setTitleText(title, mActivity, actionbarTitle);

        View actionbarText = actionbarView.findViewById(R.id.actionbar_action_text);
        actionbarText.setVisibility(View.VISIBLE);
        actionbarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveBtn.performClick();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        return false;
    }

    @Override
    public boolean onFragmentResult(Bundle bundle) {

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZUtil.ZLog("onResume", this.toString());
    }

    /**
     * Any exception, such as getView() returning null once the view is gone, is caught and
     * reported instead of crashing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
        } catch (Exception e1) {
            CrashReporter.logException(e1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZUtil.ZLog("onPause", this.toString());
    }

    @Override
    public void onDestroyView() {
        // Detaches the save listener and unregisters this fragment from UploadManager before the
        // view is torn down.
        if (mSaveBtn != null) {
            mSaveBtn.setOnClickListener(null);
        }
        UploadManager.removeCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on an OK result from the delivery-area screen that carries extras; a location
        // without an id above 0 is ignored and the form stays unchanged.
        if (requestCode == REQUEST_CODE_SELECT_DELIVERY_AREA
                && resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            Location3 location = null;
            if (data.getSerializableExtra("zlocation") != null)
                location = (Location3) data.getSerializableExtra("zlocation");

            if (location != null && location.getId() > 0) {
                // The delivery flag comes from the result extras, defaulting to false, and must be
                // set before fillDeliveryLocation reads it.
                restaurantDelivers = data.getBooleanExtra("restaurantDelivers", false);
                fillDeliveryLocation(location);
            }

        }
    }

    /**
     * Entry point for saving: validates the form, marks each missing required field, and only for
     * a valid form with no upload running builds the confirmation dialog.
     */
    private View.OnClickListener mSaveBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Tracking
            AnalyticsTracker2.trackUIClick(mActivity, "O2AddAddress",
                    "AddNewAddress");
            String address = mAddressLine1.getText().toString();
            String nickname = mAddressAlias.getText().toString();
            String specialInstructions = mAddressSpecialInstructions.getText().toString();
            boolean validAddress = true;

            // A blank or whitespace-only address gets a "required" error and a red hint;
            // validation continues so the subzone error can show at the same time.
            if (address.trim().equals("")) {
                mAddressLine1.setError("required");
                mAddressLine1.setHint(getString(R.string.enter_address_hint));
                mAddressLine1.setHintTextColor(ResourceUtils.getColor2(R.color.color_red));
                validAddress = false;
            }

            if (specialInstructions == null) {
                specialInstructions = "";
            }

            // The subzone fails when its id is below 1 or its name is null or blank, for example
            // after a preference restore that supplied an id but no name.
            if (mUserSelectedSubzone < 1 || mUserSelectedSubzoneName == null || mUserSelectedSubzoneName.trim().length() < 1) {
                mAddressSubzone.setError("required");
                mAddressSubzone.setHint(getString(R.string.choose_subzone_hint));
                mAddressSubzone.setHintTextColor(ResourceUtils.getColor2(R.color.color_red));
                validAddress = false;
            }

            hideKeyboard();

            if (validAddress && !savingAddress) {

                // Dialog text is the address line and subzone on separate lines; non-empty
                // instructions add a labelled block, e.g. "\nFlat 2\nSector 5\n\nInstructions:
                // Ring bell\n".
                String alertMsg = "\n"
                        + mAddressLine1.getText().toString()
                        + "\n"
                        + mAddressSubzone.getText().toString();

                if (specialInstructions != null && specialInstructions.length() > 0) {
                    alertMsg += "\n\n" + getString(R.string.instructions) + ": "
                            + specialInstructions + "\n";
                }

                ZCustomDialog addVerifyDialog = new ZCustomDialog.Builder(mActivity)
                        .setTitle(getString(R.string.confirm_address))
                        .setMessage(alertMsg)
                        .setPositiveButtonText(getString(R.string.save))
                        .setNegativeButtonText(getString(R.string.cancel_caps)).setButtonListener(new ZCustomDialog.ButtonListener() {

                            @Override
                            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                // The nickname is re-read and trimmed at confirm time; an empty
                                // one becomes the "other" nickname string.
                                String nickname = "";
                                if (mAddressAlias != null)
                                    nickname = mAddressAlias.getText().toString().trim();
                                if (nickname.length() <= 0)
                                    nickname = ResourceUtils.getString4(R.string.address_nickname_other);
                                SaveAddress saveAddress = new SaveAddress();
                                // Argument order is address, nickname, instructions, matching
                                // indexes 0, 1 and 2 in doInBackground.
                                saveAddress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        mAddressLine1.getText().toString(),
                                        nickname,
                                        mAddressSpecialInstructions.getText().toString());
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                dialog.cancel();
                            }
                        }).create();
                addVerifyDialog.setCancelable(false);
            }
        }
    };

    /**
     * Uploads the address off the main thread; the server's status, message and saved address are
     * kept in these fields during doInBackground and read in onPostExecute, which decides success
     * from status.
     */
    private class SaveAddress extends AsyncTask<String, Void, String[]> {
        String status = "";
        String message = "";
        UserAddress savedAddress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets the in-progress flag and shows the progress overlay before the request starts.
            savingAddress = true;
            if (mGetView != null)
                mGetView.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(String... addressDetails) {
            String[] response = new String[]{"failed", "", ""};
            try {
                // Endpoint URL is the API base plus the upload path, language parameters and the
                // tracking source as address_source.
                final String endPointUrl = ApiClient.getBaseUrl()
                        + "order/address/upload_user_address.json?"
                        + NetworkUtils.getLanguageParams()
                        + "&address_source=" + mTrackingSource;

                FormBody params;

                FormBody.Builder receiptParamsBuilder = new FormBody.Builder();
                // res_id is sent only for a restaurant context with a positive id.
                if (fromRestaurant && resId > 0) {
                    receiptParamsBuilder = receiptParamsBuilder.add("res_id", "" + resId);
                }
                if (mPreOrderEventId > 0) {
                    receiptParamsBuilder.add("event_id", "" + mPreOrderEventId);
                }

                receiptParamsBuilder = receiptParamsBuilder.add(
                        "address", addressDetails[0]);
                receiptParamsBuilder = receiptParamsBuilder.add(
                        "alias", addressDetails[1]);
                receiptParamsBuilder = receiptParamsBuilder.add(
                        "address_special_instructions", addressDetails[2]);
                receiptParamsBuilder = receiptParamsBuilder.add(
                        "delivery_subzone_id", mUserSelectedSubzone + "");
                // Sends the full name when it is non-empty, otherwise the displayed subzone name;
                // for example an empty full name and "Sector 5" sends "Sector 5".
                receiptParamsBuilder = receiptParamsBuilder.add(
                        "delivery_subzone_name", ((mAddressFullName != null && mAddressFullName.length() > 0) ?
                                mAddressFullName : mUserSelectedSubzoneName));
                // An edited address sends its existing id as address_id; a new address has id 0
                // and omits the field.
                if (mUserAddress != null && mUserAddress.getId() > 0) {
                    receiptParamsBuilder = receiptParamsBuilder.add(
                            "address_id", mUserAddress.getId() + "");
                }
                // Coordinates come from the shared OrderSDK instance, not from the form.
                receiptParamsBuilder = receiptParamsBuilder.add("addr_lat",
                        String.valueOf(OrderSDK.getInstance().lat));
                receiptParamsBuilder = receiptParamsBuilder.add("addr_lon",
                        String.valueOf(OrderSDK.getInstance().lon));
                params = receiptParamsBuilder.build();

                final Response receiptUrl = PostWrapper.getPostResponse(endPointUrl, params, getActivity());

                InputStream receiptStream = null;
                receiptStream = NetworkUtils.getResponseStream(receiptUrl);

                // The parsed response supplies status, message and the saved address; any
                // exception, including a null stream or response, leaves status empty so
                // onPostExecute shows the error toast.
                GsonGenericAddAddressResponse responseEntity =
                        OrderGsonParser.parseUploadedUserAddressReponse(receiptStream);

                status = responseEntity.getStatus();
                message = responseEntity.getMessage();
                savedAddress = responseEntity.getUserAddress();

                // Close the response stream
                try {
                    // Closing is wrapped separately so a close failure is only reported and does
                    // not discard the status already read.
                    receiptStream.close();
                    receiptStream = null;
                } catch (Exception e1) {
                    CrashReporter.logException(e1);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return response;
        }

        /**
         * The flag is cleared before the isAdded check so a detached fragment does not keep it
         * set; UI work runs only while the fragment is attached.
         */
        public void onPostExecute(String[] result) {
            savingAddress = false;
            if (isAdded()) {
                if (mGetView != null)
                    mGetView.findViewById(R.id.progress_container).setVisibility(View.GONE);
                // Only the exact status "success" counts; any other value, including an empty one
                // after a failed request, shows a retry toast.
                if ("success".equals(status)) {
                    ZUtil.hideKeyBoard(mActivity, getView());
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "ADD_ADDRESS");
                    // When editing, the old address id goes into the result as
                    // addressToBeRemovedId alongside the newly saved address.
                    if (mUserAddress != null && mUserAddress.getId() > 0) {
                        bundle.putInt("addressToBeRemovedId", mUserAddress.getId());
                    }
                    // The restaurant delivery flag is copied onto the saved address only for a
                    // restaurant context and a saved address with an id above 0.
                    if (savedAddress != null && savedAddress.getId() > 0 && fromRestaurant) {
                        savedAddress.setRestaurantDelivers(restaurantDelivers);
                    }
                    bundle.putSerializable("address", savedAddress);

                    logCleverTapEventAddAddressCompleted(savedAddress);

                    ((ZFragmentContainerActivity) getActivity()).onFragmentResult(bundle);
                } else {
                    Toast.makeText(mActivity, ResourceUtils.getString4(R.string.error_try_again),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Appends the suffix and styles it through a ClickableSpan whose click does nothing: red, no
     * underline, smaller text; for example "Address" becomes "Address*" with the span on index 7
     * to 8.
     */
    private SpannableString getLabelString(String label, final String suffix) {
        label += suffix;
        SpannableString ss; // type is SpannableString
        ss =  new SpannableString(label);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor2(R.color.z_red_feedback));
                ds.setTextSize(ResourceUtils.getDimension2(R.dimen.textview_subtext));
            }
        };
        // indexOf finds the first occurrence, so a label that already contains the suffix gets the
        // span on that earlier occurrence.
        if (label.indexOf(suffix) > -1)
            ss.setSpan(cs, label.indexOf(suffix), label.indexOf(suffix) + suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * Focuses the field at once and requests the soft keyboard 200 ms later through a runnable
     * posted on the field; exceptions are only printed.
     */
    private void openKeyboard(final EditText element) {
        try {
            element.requestFocus();
            // Show soft keyboard for the element
            element.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(element, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * UploadManager callback methods; this fragment takes no action in them.
     */
    @Override
    public void uploadStarted(int reqCode, int retryCount, String method, Object extras) {

    }

    @Override
    public void uploadFinished(int reqCode, int status, int retryCount, Object result, int resultCode, boolean isNewUser, String entityType) {

    }

    /**
     * Builds the event properties only from non-blank subzone name and address text; a null
     * address still sends "NewAddressSaved" with an empty map.
     */
    private void logCleverTapEventAddAddressCompleted(UserAddress userAddress) {
        HashMap<String, Object> cleverTapEventProps = new HashMap<String, Object>();
        if (userAddress != null) {
            if (!TextUtils2.isNullOrBlank(userAddress.getDeliverySubzoneName())) {
                cleverTapEventProps.put("DeliverySubzone", userAddress.getDeliverySubzoneName());
            }
            if (!TextUtils2.isNullOrBlank(userAddress.getAddressText())) {
                cleverTapEventProps.put("Address", userAddress.getAddressText());
            }
        }
        AnalyticsTracker2.trackEvent("NewAddressSaved", cleverTapEventProps);
    }
}
