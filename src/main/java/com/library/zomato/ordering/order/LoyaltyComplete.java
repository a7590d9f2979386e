/*
 * Shows a loyalty-completion screen. The background comes from a drawable that is decoded at a
 * reduced sample size, scaled to half the screen size and blurred; if memory runs out, a black
 * background is shown instead. Paddings and margins are set as fractions of the screen width, and
 * the stamp text is filled from the "loyalty" and "res_name" intent extras. The dismiss button
 * finishes the activity.
 */
package com.library.zomato.ordering.order;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.Loyalty;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;

public class LoyaltyComplete extends BaseAppCompactActivity
{
    /**
     * Screen size in pixels, read once in onCreate; every padding and margin below is derived from
     * width.
     */
    int width, height;
    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordering_loyalty_complete);
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();

        prefs = OrderSDK.getInstance().getSharedPreferences();
        ImageView loyaltyBackground = (ImageView) findViewById(R.id.loyalty_complete_background);



        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills the options' outWidth/outHeight without allocating
            // pixels, so the sample size can be computed before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.tour_bg, options);

            // Calculate inSampleSize
            options.inSampleSize = ZUtil.calculateInSampleSize(options, width, height);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the bitmap's
            // memory at the cost of alpha.
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;

            // inPurgeable is only set below Lollipop, where the platform still honours it.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                options.inPurgeable = true;

            Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.tour_bg, options);
            // Halving each dimension leaves a quarter of the pixels for the blur, e.g. 1080x1920
            // becomes 540x960.
            Bitmap scaled = Bitmap.createScaledBitmap(src, width/2, height/2, true);
            scaled = ZUtil.fastBlur(scaled, 20);
            loyaltyBackground.setImageBitmap(scaled);

        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError anywhere in decode, scale or blur leaves the image unset and
            // paints the view plain black instead.
            loyaltyBackground.setBackgroundColor(getResources().getColor(R.color.color_black));
            System.gc();
        }


        // With width 1080, the text padding is 1080/40 = 27 px on every side.
        findViewById(R.id.header_text).setPadding(width / 40, width / 40, width / 40, width / 40);
        findViewById(R.id.stamp_text).setPadding(width / 40, width / 40, width / 40, width / 40);

        // The cast requires the divider's parent to be a RelativeLayout; the margins are changed
        // in place before the first layout pass, so they apply without a new setLayoutParams call.
        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) findViewById(R.id.divider).getLayoutParams();
        dividerParams.setMargins(width / 20, 0, width / 20, 0);

        RelativeLayout.LayoutParams dismissLoyaltyContainerParams = (RelativeLayout.LayoutParams) findViewById(R.id.dismiss_loyalty_container).getLayoutParams();
        dismissLoyaltyContainerParams.setMargins(width / 20, width / 20, width / 20, 0);


        findViewById(R.id.dismiss_loyalty_button).setPadding(0, width / 40, 0, width / 40);


        findViewById(R.id.dismiss_loyalty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });






        // The extras are null when the activity is started without them; the stamp text then keeps
        // its layout default.
        Bundle bundle = getIntent().getExtras();

        Loyalty loyalty = null;
        String resName = null;


        if (bundle != null) {
            loyalty = (Loyalty) bundle.getSerializable("loyalty");
            // R.string.stamps_earned is formatted with the stamp count, the restaurant name and
            // the discount text, in that order.
            resName = bundle.getString("res_name");
            ((TextView) findViewById(R.id.stamp_text)).setText(getResources().getString(R.string.stamps_earned, loyalty.getLoyaltyCount(), resName, loyalty.getLoyaltyDiscountText()));
        }



    }

    @Override
    protected void onPause() {
        super.onPause();


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }




}
