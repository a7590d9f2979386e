/*
 * Vertical, padded block that shows a branding text above a watermark image sized to a quarter of
 * the screen width. The text comes from an XML attribute or setBrandingText, or from a string
 * resource when neither gives a non-empty value. The constructors read attributes first. setup
 * then inflates the layout, applies the text and starts decoding the watermark into the image
 * view.
 */
package com.application.zomato.views.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.Attributes;
import com.application.zomato.R;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;

public class ZBrandingView extends LinearLayout {

    /**
     * Starts empty, so applyDefaultText substitutes the resource string when the context-only
     * constructor skips reading attributes.
     */
    private String brandingText = "";

    public ZBrandingView(Context context) {
        super(context);
        setup();
    }

    public ZBrandingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
        setup();
    }

    public ZBrandingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setup();
    }

    public ZBrandingView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(context, attrs);
        setup();
    }

    /**
     * Every step runs inside one try, so a failure at any point is reported and leaves the view
     * partly built.
     */
    private void setup() {
        try
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(params);
            LayoutInflater.from(getContext()).inflate(R.layout.layout_branding_view, this, true);
            int padding = (int)getResources().getDimension(R.dimen.padding_side);
            setPadding(padding, padding, padding, padding);
            // applyDefaultText runs again here because the context-only constructor does not call
            // readAttributes.
            applyDefaultText();
            updateText();
            ImageView imageView = (ImageView) findViewById(R.id.branding_image);
            setBitmapToImageView(imageView);
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    private void setBitmapToImageView(final ImageView imageView)
    {
        // The height keeps a 320:60 aspect ratio with integer division. On a 1080-pixel-wide
        // screen, the width is 270 and the height is 270 * 60 / 320 = 50.
        int width = ViewUtils.getScreenWidth(getContext().getApplicationContext()) / 4 ;
        int height = width * 60 / 320;
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        try {
            // The drawable is decoded at the computed size and set on the image once ready. A
            // failed decode leaves the image unset.
            new ImageLoaderHelper.BitmapWorkerTask() {
                @Override
                protected void onBitmapReady(Bitmap bitmap, int id) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                protected void onDecodeFailed(int id) {
                }
            }.startDecoding(getContext(), R.drawable.z_watermark, width, height, R.id.branding_image);
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, Attributes.Styleable.ZBrandingView);
        // A missing attribute yields null, which applyDefaultText replaces with the resource
        // string.
        brandingText = array.getString(0);
        applyDefaultText();
        array.recycle();
    }

    private void applyDefaultText(){
        if(StringUtils.isEmpty((CharSequence) brandingText)) {
            brandingText = getResources().getString(R.string.tour_never_badmeal_text);
        }
    }

    /**
     * Empty text is ignored, so the current branding text stays.
     */
    public void setBrandingText(@NonNull String text) {
        if(!StringUtils.isEmpty((CharSequence) text)) {
            brandingText = text;
            updateText();
        }
    }

    private void updateText() {
        ((TextView)findViewById(R.id.branding_text)).setText(brandingText);
    }
}
