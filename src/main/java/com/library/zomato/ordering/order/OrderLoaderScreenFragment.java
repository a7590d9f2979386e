/*
 * Shows a waiting view while an order is sent or a payment connects, with a looping frame
 * animation and a status message chosen from the arguments Bundle. onCreateView inflates the
 * layout and keeps the image and text views. onActivityCreated then sets a custom action bar
 * header, sizes the image to a third of the screen width and calls setUpLoaderContent. The two
 * drawable builders fill the shared gifAnimation field, which posted runnables later start. When
 * memory runs out, the builders clear the SDK cache and fall back to fewer frames.
 */
package com.library.zomato.ordering.order;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zomato.crash.CrashReporter;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.TextViews.ZTextView;

public class OrderLoaderScreenFragment extends ZomatoFragment {

    public static final String TAG = "OrderLoaderScreenFragment";
    Activity mActivity;
    int width, height;
    RoundedImageView gifMovieView;

    /**
     * Static, so the size computed by the latest instance is shared by all instances.
     */
    private static int imageInitHeight, imageInitWidth;
    ZTextView tvMainMessage;

    AnimationDrawable gifAnimation;
    LayoutInflater mInflater;
    private OrderSDK zapp;

    /**
     * Arguments are set only when non-null; with none, setUpLoaderContent does nothing.
     */
    public static OrderLoaderScreenFragment newInstance(final Bundle args) {
        final OrderLoaderScreenFragment f = new OrderLoaderScreenFragment();

        if (args != null)
            f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        final Bundle args = getArguments();
        // Assigned before setUpLoaderContent runs, since clearCache reads it when a frame load
        // runs out of memory.
        zapp = OrderSDK.getInstance();

        setupActionBar();

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        width = size.x;
        height = size.y;
        // The image is square at one third of the width, for example 360 by 360 px on a 1080 px
        // wide screen.
        imageInitHeight = width / 3;
        imageInitWidth = width / 3;

        // Relies on onCreateView having assigned gifMovieView; the fragment lifecycle calls it
        // before onActivityCreated.
        gifMovieView.getLayoutParams().height = imageInitHeight;
        gifMovieView.getLayoutParams().width = imageInitWidth;
        setUpLoaderContent(args);


    }

    /**
     * Builds the sending-order animation in up to three attempts. First it adds all four frames.
     * After an OutOfMemoryError it clears the cache and tries all four again. After a second error
     * it clears the cache again and adds only the last frame. If that attempt fails too, the error
     * is only logged and gifAnimation keeps whatever was last assigned to it.
     */
    private AnimationDrawable getSendingOrderDrawable() {
        try {

            gifAnimation = new AnimationDrawable();


            setSendingOrderFrames();

        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
            try {
                clearCache();

                gifAnimation = new AnimationDrawable();

                setSendingOrderFrames();
            } catch (OutOfMemoryError e1) {
                CrashReporter.logException(e1);
                try {
                    clearCache();
                    gifAnimation = new AnimationDrawable();

                    if (OrderLoaderScreenFragment.this.isAdded()) {
                        gifAnimation.addFrame(getResources().getDrawable(R.drawable.sending_order_3), 500);
                    }
                } catch (final OutOfMemoryError finalError) {
                    CrashReporter.logException(finalError);
                }
            }
        }

        // Loops until stopped; each frame lasts 500 ms, so a full four-frame cycle takes 2 s.
        gifAnimation.setOneShot(false);
        return gifAnimation;

    }

    /**
     * Frees memory held by the SDK cache before a retry; it is skipped when the SDK instance or
     * its cache is null.
     */
    private void clearCache() {
        if (zapp != null && zapp.cache != null) {
            zapp.cache.clear();
        }
    }

    /**
     * Frames are added only while the fragment is attached, because getResources needs a host;
     * otherwise the animation stays empty.
     */
    private void setSendingOrderFrames() {
        if (OrderLoaderScreenFragment.this.isAdded()) {
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.sending_order_0), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.sending_order_1), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.sending_order_2), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.sending_order_3), 500);
        }
    }

    /**
     * Same three-step fallback as getSendingOrderDrawable, using the connect-to-pay frames
     * instead.
     */
    private AnimationDrawable getConnectToPayDrawable() {
        try {
            gifAnimation = new AnimationDrawable();
            setConnectToPayFrames();
        } catch (OutOfMemoryError e) {
            CrashReporter.logException(e);
            try {
                clearCache();

                gifAnimation = new AnimationDrawable();

                setConnectToPayFrames();
            } catch (OutOfMemoryError e2) {
                CrashReporter.logException(e2);
                try {
                    clearCache();
                    gifAnimation = new AnimationDrawable();
                    if (OrderLoaderScreenFragment.this.isAdded()) {
                        gifAnimation.addFrame(getResources().getDrawable(R.drawable.connect_to_pay_3), 500);
                    }
                } catch (final OutOfMemoryError finalError) {
                    CrashReporter.logException(finalError);
                }
            }
        }
        gifAnimation.setOneShot(false);
        return gifAnimation;
    }

    private void setConnectToPayFrames() {
        if (OrderLoaderScreenFragment.this.isAdded()) {
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.connect_to_pay_0), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.connect_to_pay_1), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.connect_to_pay_2), 500);
            gifAnimation.addFrame(getResources().getDrawable(R.drawable.connect_to_pay_3), 500);

        }
    }

    /**
     * Chooses the text and animation from the arguments. The base text is "placing order" for
     * pre-orders and "sending to restaurant" otherwise, with a payment-success line prepended when
     * payment_successful is set. The sending animation is used when forced, for cash, or for a
     * self wallet unless recharge is 1. Every other case shows the connect-to-pay animation with a
     * connecting message. Example: wallet, self and recharge 1 fall to the last branch.
     */
    public void setUpLoaderContent(Bundle args) {
        if (args != null) {

            String mainMessage;

            if (args.getBoolean("is_pre_order", false)) {
                mainMessage = mActivity.getResources().getString(R.string.ordersdk_placing_your_order);
            } else {
                mainMessage = mActivity.getResources().getString(R.string.ordersdk_sending_order_to_restaurant);
            }

            if (args.getBoolean("payment_successful", false)) {
                mainMessage = mActivity.getResources().getString(R.string.your_payment_is_successful) + "\n" + mainMessage;
            }

            if (args.getBoolean("force_show_sending_order_loader", false)) {
                gifMovieView.setBackgroundDrawable(getSendingOrderDrawable());
                // Starting is posted to the view's queue so it runs after the drawable is attached
                // and the view is laid out; an AnimationDrawable started earlier may not run.
                gifMovieView.post(new Runnable() {
                    @Override
                    public void run() {
                        gifAnimation.start();
                    }
                });
                tvMainMessage.setText(mainMessage);
            } else if ((args.containsKey("payment_method_type")) && ((args.getString("payment_method_type", "").equalsIgnoreCase("cash"))
                    || (args.getString("payment_method_type", "").equalsIgnoreCase("wallet")
                    && args.getString("wallet_type", "").equalsIgnoreCase("self") && args.getInt("recharge", 0) != 1))) {
                gifMovieView.setBackgroundDrawable(getSendingOrderDrawable());
                gifMovieView.post(new Runnable() {
                    @Override
                    public void run() {
                        gifAnimation.start();
                    }
                });
                tvMainMessage.setText(mainMessage);
            } else {
                gifMovieView.setBackgroundDrawable(getConnectToPayDrawable());
                gifMovieView.post(new Runnable() {
                    @Override
                    public void run() {
                        gifAnimation.start();
                    }
                });
                // The wallet name is shown only when the method is wallet and wallet_display_text
                // is present; otherwise a generic gateway message is shown.
                if (args.containsKey("payment_method_type")
                        && args.getString("payment_method_type", "").equalsIgnoreCase("wallet")
                        && args.containsKey("wallet_display_text")) {
                    tvMainMessage.setText(mActivity.getResources().getString(R.string.ordersdk_connecting_to,
                            args.getString("wallet_display_text")));
                } else {
                    tvMainMessage.setText(mActivity.getResources().getString(R.string.ordersdk_connecting_to_payment_gateway));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout and finds the views; sizing and content wait until
        // onActivityCreated, when the activity is available.
        final View v = inflater.inflate(R.layout.ordering_order_loader_screen_fragment, container, false);
        gifMovieView = (RoundedImageView) v.findViewById(R.id.gifView);
        tvMainMessage = (ZTextView) v.findViewById(R.id.tv_main_message);
        return v;
    }

    /**
     * Requires the host to be an AppCompatActivity. Replaces the default bar contents with a red
     * custom header titled with the sending-order text and with its left button hidden.
     */
    private void setupActionBar() {
        ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDefaultDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);


            final View actionBarPopupHeader = LayoutInflater.from(mActivity).inflate(R.layout.ordering_popup_header, null);
            supportActionBar.setCustomView(actionBarPopupHeader);
            actionBarPopupHeader.setBackgroundColor(getResources().getColor(R.color.color_red));
            final ZTextView tv = (ZTextView) actionBarPopupHeader.findViewById(R.id.header_text);
            tv.setText(mActivity.getResources().getString(R.string.ordersdk_sending_order));

            final View header_button_left = actionBarPopupHeader.findViewById(R.id.header_button_left);
            header_button_left.setVisibility(View.GONE);
            // Zeroes the toolbar's content insets so the custom header can span the full bar. If
            // the parent is missing or is not a Toolbar, the exception is printed and the insets
            // stay as they were.
            try {
                Toolbar parent = (Toolbar) actionBarPopupHeader.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onFragmentResult(final Bundle args) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press and takes no other action.
        return true;
    }
}
