/*
 * Shows a restaurant's name, address and, when coordinates are known, a static map image as a
 * pickup step, then moves on to the payment screen. onActivityCreated reads the arguments into
 * fields, and setupViews fills the layout from those fields. The proceed button hides the keyboard
 * and calls proceed, which replaces this fragment with a PaymentsFragment that gets the same
 * argument bundle. Screen width is cached first because the map sizing depends on it.
 * onActivityResult can also call proceed, but only after a matching phone-verification result.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.order.payments.PaymentsFragment;
import com.library.zomato.ordering.utils.ZTracker;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

public class PickupDetailsFragment extends ZomatoFragment {
    /**
     * onActivityResult only reacts to results that arrive under this request code.
     */
    int REQUEST_CODE_VERIFY_PHONE = 300;
    int resId;
    Activity mActivity;
    Bundle mBundle;
    View mGetView;
    LayoutInflater mInflater;
    boolean destroyed = false;
    private int cartButtonsMargin;
    private String resName;
    private String resAddress;
    private OrderSDK zapp;
    private double resLatitude;
    private double resLongitude;
    int width;
    SharedPreferences prefs;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.ordering_pickup_details, null);
        // The view is inflated without a parent, so it gets explicit fill-parent layout params
        // here.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mGetView = getView();
        // Display width in pixels is used to size the map; with a 1080 px display,
        // cartButtonsMargin becomes 27.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        cartButtonsMargin = width / 40;

        prefs = mActivity.getApplicationContext().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        zapp = OrderSDK.getInstance();

        setupActionBar();
        mBundle = getArguments();
        // Without arguments, setupViews never runs, so the layout keeps its own text and the
        // proceed button is not wired.
        if (mBundle != null) {

            // Each key is optional. A missing key leaves strings null and coordinates at 0.0, and
            // a 0.0 coordinate later hides the map.
            if (mBundle.containsKey("res_name")) {
                resName = mBundle.getString("res_name");
            }
            if (mBundle.containsKey("res_address")) {
                resAddress = mBundle.getString("res_address");
            }

            if (mBundle.containsKey("res_latitude")) {
                resLatitude = mBundle.getDouble("res_latitude");
            }

            if (mBundle.containsKey("res_longitude")) {
                resLongitude = mBundle.getDouble("res_longitude");
            }

            setupViews();
        }
    }

    private void setupViews() {
        ((TextView) mGetView.findViewById(R.id.restaurant_name)).setText(resName);
        ((TextView) mGetView.findViewById(R.id.restaurant_address)).setText(resAddress);
        ((TextView) mGetView.findViewById(R.id.proceedTextView)).setText(getString(R.string.proceed_for_payment));

        ((LinearLayout) mGetView.findViewById(R.id.proceed_button)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the keyboard is best effort: a failure is logged and proceed still runs.
                try {
                    if (mActivity.getCurrentFocus() != null) {
                        InputMethodManager inputManager = (InputMethodManager) mActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
                proceed();
            }
        });


        RelativeLayout parent = (RelativeLayout) mGetView.findViewById(R.id.rest_address_map_container);
        // A coordinate of exactly 0.0 on either axis is treated as unknown, so the whole map
        // container is removed from the layout.
        if (resLatitude == 0.0 || resLongitude == 0.0) {
            parent.setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) mGetView.findViewById(R.id.rest_address_map);
            displayAddressMap(imageView);
        }
    }


    private void displayAddressMap(ImageView imageView) {

        String map_url = "http://maps.googleapis.com/maps/api/staticmap?center=" + resLatitude + "," + resLongitude + "&zoom=14&size=320x160&maptype=roadmap&scale=2&markers=icon:http%3A%2F%2Fwww.eatery.example%2Fimages%2Fresprite_location%2Fpin_res2x.png|scale:2|" + resLatitude + "," + resLongitude;
        // The requested image is slightly narrower than the screen and 3/10 of its width in
        // height: with width 1080 this gives 1026 by 324.
        int imageSizeWidth = width - width / 20;
        int imageSizeHeight = width * 3 / 10;

        // The view and its parent are set to the full width, and the parent to width*3/10 in
        // height, so the image fills a box of that shape.
        imageView.getLayoutParams().width = width;
        ((RelativeLayout) imageView.getParent()).getLayoutParams().height = width * 3 / 10;
        ((RelativeLayout) imageView.getParent()).getLayoutParams().width = width;

        setImageFromUrl(map_url, null, imageView, "static_map", imageSizeWidth, imageSizeHeight, false);

        ((RelativeLayout) imageView.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setImageFromUrl(String imageUrl, Bitmap bitmap, final ImageView imageView, final String tag, int imageWidth, int imageHeight, boolean isResize) {
        if (isResize)
            ImageLoaderHelper.displayImageWithSize(imageView, imageUrl, imageWidth, imageHeight);
        else
            ImageLoaderHelper.displayImageWithSize(imageView, imageUrl, imageWidth, imageHeight);
    }

    /**
     * Logs the event, then puts PaymentsFragment into R.id.fragment with the same arguments, so
     * the payment screen also sees the restaurant keys. Because of the back-stack entry, back
     * navigation returns to this pickup screen.
     */
    private void proceed() {
        ZTracker.logGAEvent(mActivity, "O2_CHECKOUT_FLOW", "SelectPayment", "");
        PaymentsFragment payments = new PaymentsFragment();
        payments.setArguments(mBundle);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, payments)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every condition must hold: the verify request code, RESULT_OK, an intent with extras,
        // and phone_verification_complete present and true.
        if (requestCode == REQUEST_CODE_VERIFY_PHONE
                && resultCode == Activity.RESULT_OK
                && intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("phone_verification_complete")
                && intent.getExtras().getBoolean("phone_verification_complete", false)) {
            // The stored is_phone_verified flag must also be true; if it is absent or false,
            // nothing happens.
            if (prefs.getBoolean("is_phone_verified", false)) {
                proceed();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupActionBar() {
        ActionBar ab = ((AppCompatActivity) mActivity).getSupportActionBar();

        ab.setDisplayShowCustomEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ViewUtils.setActionBarTitle(
                mActivity.getResources().getString(R.string.pickup_details),
                mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onFragmentResult(Bundle b) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Only logs the back tap; returning false leaves the back press to other handling.
        ZTracker.logGAEvent(mActivity, "O2_CHECKOUT_FLOW", "Back", "Pickup");
        return false;
    }
}
