/*
 * Lets the user pick one bank from the PaymentMethodsData passed in the arguments and returns the
 * choice to the calling activity. onAttach keeps the activity and onCreateView keeps the inflater.
 * onActivityCreated then reads the arguments and saved state, loads the icons and builds rows in
 * populateBanks. Featured banks go into a popular section with images, and the others go into a
 * plain list. The chosen id lives in selectedBankId, survives recreation through
 * onSaveInstanceState, and is sent back as "bankId" when the action button finishes the activity.
 */
package com.zomato.library.payments.banks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.library.payments.ResourceIds;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.library.payments.paymentdetails.PaymentMethodsData;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class BankSelectionFragment extends ZomatoFragment {

    /**
     * Replaced by the serialized "paymentMethodsCollection" argument when that key is present; it
     * supplies the banks list.
     */
    PaymentMethodsData paymentMethods = new PaymentMethodsData();
    ArrayList<Bank> banks = new ArrayList<Bank>();
    /**
     * Set while featured rows are drawn; if it is still false after populateBanks, the
     * popular-banks label is hidden.
     */
    boolean hasPopularBanks = false;
    /**
     * 0 means no choice yet: populateBanks only pre-marks a row when this id is non-zero and
     * matches.
     */
    int selectedBankId;

    private Activity activity;

    /**
     * A saturation-0 filter that turns the images of banks whose status is not 1 grey.
     */
    ColorMatrixColorFilter greyscaleFilter;

    int screenWidth;
    View rootView;
    private LinearLayout popularBanksLayout,allBanksLayout;

    /**
     * Side in pixels of each popular-bank image.
     */
    int itemSize;

    LayoutInflater layoutInflater;

    /**
     * Radio-button glyphs swapped between rows on selection; loaded in setupIconsAndButton before
     * any row is built.
     */
    private String unselectedIconText, selectedIconText;
    private ColorStateList unselectedColor, selectedColor;
    /**
     * Selector icon of the currently chosen row, kept so the previous choice can be reset when
     * another row is tapped.
     */
    IconFont selectedIcon;
    Bundle arguments;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned here is read back with getView in onActivityCreated.
        View rootView = inflater.inflate(ResourceIds.LayoutRes.zpayments_bank_selection, container, false);
        layoutInflater = inflater;
        return rootView;

    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        rootView = getView();

        setToolbarTitle();
        // The action button starts hidden, and showActionButton reveals it once a bank is selected
        // or preselected.
        rootView.findViewById(ResourceIds.IdRes.action_button).setVisibility(View.GONE);

        popularBanksLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.popularBanksLayout);
        allBanksLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.allBanksLayout);
        // One ninth of the screen width, so a 1080 px screen gives 120 px images.
        itemSize = screenWidth/9;

        // Greyscale filter for inactive banks
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        greyscaleFilter = new ColorMatrixColorFilter(cm);

        // Must run before populateBanks, which uses the glyph texts and colors loaded here.
        setupIconsAndButton();


        arguments = getArguments();
        if(arguments.containsKey("paymentMethodsCollection")) {
            paymentMethods = (PaymentMethodsData) arguments.getSerializable("paymentMethodsCollection");
        }

        if(arguments.containsKey("selected_bank_id")) {
            selectedBankId = arguments.getInt("selected_bank_id");
        }
        // The saved id is read after the argument, so after recreation it overrides the id passed
        // in.
        if (savedInstanceState != null && savedInstanceState.containsKey("savedInstance")) {
            if (savedInstanceState.containsKey("selected_bank_id") && savedInstanceState.getSerializable("selected_bank_id") != null) {
                selectedBankId = savedInstanceState.getInt("selected_bank_id");
            }
        }

        // Rows are built only for a non-null, non-empty bank list; otherwise both layouts stay as
        // inflated.
        if (paymentMethods != null) {
            banks = paymentMethods.getBankItems();
            if ((banks != null) && (banks.size() > 0)) {
                populateBanks();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Marker key that onActivityCreated checks before reading the saved bank id.
        outState.putBoolean("savedInstance", true);
        outState.putInt("selected_bank_id", selectedBankId);
        super.onSaveInstanceState(outState);
    }


    private void setupIconsAndButton() {
        unselectedIconText = activity.getResources().getString(ResourceIds.StringRes.zicon_unselected_radio_button);
        selectedIconText = activity.getResources().getString(ResourceIds.StringRes.zicon_selected_radio_button);
        unselectedColor = ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_text_grey));
        selectedColor = ColorStateList.valueOf(activity.getResources().getColor(ResourceIds.ColorRes.color_green));

        TextView actionButtonText = (TextView)rootView.findViewById(ResourceIds.IdRes.action_button_text);
        actionButtonText.setText(getString(ResourceIds.StringRes.select_bank));

        rootView.findViewById(ResourceIds.IdRes.action_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The result carries the current selection under "bankId" with RESULT_OK.
                bundle.putInt("bankId",selectedBankId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                activity. setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    private void setToolbarTitle() {
        ViewUtils.setActionBarTitle(getResources().getString(ResourceIds.StringRes.select_bank), activity);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The return value of onBackPressed is ignored, and the home item is always reported
            // as handled.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onFragmentResult(Bundle result) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds one snippet per bank in list order, routing each to the popular or plain layout, then
     * applies its active styling, any preselection and a click listener.
     */
    private void populateBanks() {
        // Both layouts are cleared first so a repeated call does not duplicate rows.
        popularBanksLayout.removeAllViews();
        allBanksLayout.removeAllViews();

        for (int i = 0; i < banks.size(); i++) {
            final Bank bank = banks.get(i);
            final RelativeLayout snippet = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes.zpayments_bank_snippet, null);

            final RoundedImageView bankImage = (RoundedImageView) snippet.findViewById(ResourceIds.IdRes.bank_image);
            bankImage.getLayoutParams().width = itemSize;
            bankImage.getLayoutParams().height = itemSize;
            bankImage.setOval(false);
            bankImage.setImageBitmap(null);
            bankImage.setTag("");
            final TextView bankName = (TextView) snippet.findViewById(ResourceIds.IdRes.bank_name);
            final IconFont bankSelectorIcon = (IconFont)snippet.findViewById(ResourceIds.IdRes.bank_selector);

            if(bank.featured == 1) {
                hasPopularBanks = true;
                bankName.setGravity(Gravity.CENTER);
                // The tag holds the list index i rather than the bank id; the click listener reads
                // it back to find the bank.
                snippet.setTag(i);
                bankImage.getLayoutParams().height = itemSize;
                bankImage.getLayoutParams().width = itemSize;
                bankName.setText(bank.getBankName());
                if(bank.getImgUrl() != null && bank.getImgUrl().length() > 0) {
                    // Loads the image at itemSize square, and only when the URL is non-empty.
                    ImageLoaderHelper.displayImageWithSize(bankImage, bank.getImgUrl(), itemSize, itemSize);
                }
                popularBanksLayout.addView(snippet);
            } else {
                // Non-featured rows hide the image and show only the name.
                snippet.findViewById(ResourceIds.IdRes.bank_image).setVisibility(View.GONE);
                snippet.setTag(i);
                bankName.setText(bank.getBankName());
                allBanksLayout.addView(snippet);
            }

            // A status other than 1 dims the name and selector to 40% opacity and greys the image,
            // while status 1 restores full opacity and removes the filter.
            if(banks.get(i).getStatus() != 1) {
                bankName.setAlpha((float)0.4);
                bankSelectorIcon.setAlpha((float)0.4);
                bankImage.setColorFilter(greyscaleFilter);
            } else {
                bankName.setAlpha((float) 1);
                bankSelectorIcon.setAlpha((float)1);
                bankImage.clearColorFilter();
            }

            // Marks the preselected row green, records its icon as selectedIcon and reveals the
            // action button; with id 0 nothing is marked.
            if (selectedBankId != 0 && banks.get(i).getBankId() == selectedBankId) {
                ((TextView) snippet.findViewById(ResourceIds.IdRes.bank_selector)).setText(selectedIconText);
                ((TextView) snippet.findViewById(ResourceIds.IdRes.bank_selector)).setTextColor(selectedColor);
                selectedIcon = ((IconFont) snippet.findViewById(ResourceIds.IdRes.bank_selector));
                showActionButton();
            }


            snippet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int bankId = (int) snippet.getTag();
                    // Tapping an inactive bank only calls showBankNotActiveDialog and leaves the
                    // selection unchanged.
                    if (banks.get(bankId).getStatus() != 1) {
                        showBankNotActiveDialog();
                    } else {
                        // Re-tapping the selected bank does nothing. Otherwise the tapped row gets
                        // the selected glyph, any previous icon is reset, and the id and icon are
                        // updated.
                        if(selectedBankId != banks.get(bankId).getBankId()) {
                            ((TextView) snippet.findViewById(ResourceIds.IdRes.bank_selector)).setText(selectedIconText);
                            ((TextView) snippet.findViewById(ResourceIds.IdRes.bank_selector)).setTextColor(selectedColor);
                            if (selectedIcon != null) {
                                selectedIcon.setText(unselectedIconText);
                                selectedIcon.setTextColor(unselectedColor);
                            }
                            selectedBankId = banks.get(bankId).getBankId();
                            selectedIcon = ((IconFont) snippet.findViewById(ResourceIds.IdRes.bank_selector));
                            showActionButton();
                        }
                    }
                }
            });
        }

        if(popularBanksLayout != null && popularBanksLayout.getChildCount() > 0) {
            // Hides the separator under the last popular row only.
            popularBanksLayout.getChildAt(popularBanksLayout.getChildCount()-1).findViewById(ResourceIds.IdRes.bank_separator).setVisibility(View.GONE);
        }

        if(!hasPopularBanks) {
            rootView.findViewById(ResourceIds.IdRes.popular_bank_label).setVisibility(View.GONE);
        }
    }

    private void showActionButton() {
        // Animates only on the first reveal, so later selections keep the button visible without
        // replaying the translate animation.
        if(rootView.findViewById(ResourceIds.IdRes.action_button).getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(activity, ResourceIds.AnimRes.translate);
            rootView.findViewById(ResourceIds.IdRes.action_button).startAnimation(anim);
            rootView.findViewById(ResourceIds.IdRes.action_button).setVisibility(View.VISIBLE);
        }
    }

    private void showBankNotActiveDialog() {
        String msg = getString(ResourceIds.StringRes.bank_not_active);
        // Builds a cancelable dialog with the bank-not-active message and an OK button that
        // dismisses it; the negative callback does nothing.
        ZCustomDialog zcustomDialog = new ZCustomDialog.Builder(activity).setMessage(msg).setPositiveButtonRes(ResourceIds.StringRes.ok).setButtonListener(new ZCustomDialog.ButtonListener() {

            @Override
            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onNegativeButtonClicked(ZCustomDialog dialog) {

            }


        }).create();
        zcustomDialog.setCancelable(true);

    }

}
