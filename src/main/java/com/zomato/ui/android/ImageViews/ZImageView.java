/*
 * Sizes an ImageView and rounds its bitmaps according to a preset ImageType. The type comes from
 * the integer image_type XML attribute or from setImageViewType. applyType loads width, height and
 * corner radius from dimension resources. onMeasure then forces those sizes, or caps the width for
 * EMPTY_CASE, and each bitmap set through setImageBitmap or setImageResource passes through
 * roundCorners. Rounding happens when an image is set and is not redone if the type changes, so
 * the type has to be set before images are assigned.
 */
package com.zomato.ui.android.ImageViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.styling.ViewUtils;

public class ZImageView extends ImageView {
    // set default image type to DEFAULT


    public enum ImageType {
        DEFAULT,
        RESTAURANT_SMALL,
        RESTAURANT_NORMAL,
        RESTAURANT_BIG,
        USER,
        USER_CIRCULAR,
        USER_CIRCULAR_BIG,
        USER_SMALL,
        EMPTY_CASE

    }
    /**
     * DEFAULT leaves measuring and sizing to ImageView and sets no dimensions in applyType.
     */
    private ImageType imageViewType = ImageType.DEFAULT;
    /**
     * The fields are not reset when the type changes. A branch that leaves one unset keeps its
     * earlier value, which is 0 on a fresh view; for example, EMPTY_CASE sets neither height nor
     * cornerRadius.
     */
    private int height,width,cornerRadius;

    public ZImageView(Context context) {
        // Without attributes the type stays DEFAULT, so applyType changes nothing.
        super(context);
        applyType();
    }

    public ZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        applyType();


    }

    public ZImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyType();


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        applyType();

    }

    private void applyType(){

        // In the layout editor no resources are read, and the sizes stay at zero.
        if (!isInEditMode()) {
            if (imageViewType == ImageType.RESTAURANT_SMALL) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_small_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_small_height);
                cornerRadius = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_normal_corner_radius);

            } else if (imageViewType == ImageType.RESTAURANT_NORMAL) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_normal_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_normal_height);

            } else if (imageViewType == ImageType.RESTAURANT_BIG) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_big_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_big_height);
                cornerRadius = (int) getResources().getDimension(AppResources.DimenIds.zimageview_restaurant_normal_corner_radius);
            } else if (imageViewType == ImageType.USER) {
                setScaleType(ImageView.ScaleType.FIT_XY);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_height);

            }  else if (imageViewType == ImageType.USER_CIRCULAR) {
                setScaleType(ImageView.ScaleType.FIT_XY);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_height);
                // The radius is twice the width, for example 80 for a 40 px width, which exceeds
                // half of either side.
                cornerRadius = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_width)*2;

            } else if (imageViewType == ImageType.USER_CIRCULAR_BIG) {
                setScaleType(ImageView.ScaleType.FIT_XY);
                width = (int) getResources().getDimension(AppResources.DimenIds.ziamgeview_user_circular_big_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.ziamgeview_user_circular_big_height);
                cornerRadius = (int) getResources().getDimension(AppResources.DimenIds.ziamgeview_user_circular_big_width)*2;

            } else if (imageViewType == ImageType.USER_SMALL){
                setScaleType(ImageView.ScaleType.FIT_XY);
                width = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_small_width);
                height = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_small_height);
                cornerRadius = (int) getResources().getDimension(AppResources.DimenIds.zimageview_user_small_width)*2;

            } else if (imageViewType == ImageType.EMPTY_CASE){
                setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Only the width is loaded, and onMeasure uses it as a maximum width rather than a
                // fixed size.
                width = (int) getResources().getDimension(AppResources.DimenIds.image_emptycase_size);

            }
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so ImageView measures normally. The branches below then
        // override or constrain that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (imageViewType != ImageType.DEFAULT && (imageViewType == ImageType.EMPTY_CASE)){
            // Capping the width with adjustViewBounds lets ImageView scale the height to keep the
            // drawable's aspect ratio.
            setMaxWidth(width);
            setAdjustViewBounds(true);
            requestLayout();

        } else if (imageViewType != ImageType.DEFAULT) {

            // Every other non-DEFAULT type ignores the parent's measure specs and uses the fixed
            // resource sizes.
            setMeasuredDimension(width,height);


        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.StyleableRes.ZImageView);

        // A missing attribute yields -1, which maps to DEFAULT, as do 5 and any other unlisted
        // value. For example, 7 gives USER_CIRCULAR and 3 gives RESTAURANT_SMALL.
        int image_type = a.getInt(AppResources.StyleableRes.ZImageView_image_type, -1);
        if (image_type == 0)
            imageViewType = ImageType.USER;
        else if (image_type == 1)
            imageViewType = ImageType.RESTAURANT_BIG;
        else if (image_type == 2)
            imageViewType = ImageType.RESTAURANT_NORMAL;
        else if (image_type == 3)
            imageViewType = ImageType.RESTAURANT_SMALL;
        else if (image_type == 4)
            imageViewType = ImageType.USER_SMALL;
        else if (image_type == 6)
            imageViewType = ImageType.EMPTY_CASE;
        else if (image_type == 7)
            imageViewType = ImageType.USER_CIRCULAR;
        else if (image_type == 8)
            imageViewType = ImageType.USER_CIRCULAR_BIG;
        else
            imageViewType = ImageType.DEFAULT;
        a.recycle();
    }

    public ImageType getImageViewType() {
        return imageViewType;
    }
    /**
     * The new sizes apply at the next measure pass, since no layout is requested here. Images
     * already set keep their old rounding.
     */
    public void setImageViewType(ImageType type) {
        imageViewType = type;
        applyType();

    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Every bitmap, including ones decoded in setImageResource, is rounded before ImageView
        // receives it.
        super.setImageBitmap(roundCorners(bm));
    }


    @Override
    public void setImageResource(int resId) {
        // Routes through setImageBitmap so resources are rounded too, though they lose density
        // scaling beyond decodeResource; resources that do not decode to a bitmap are set unrounded.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
        if (bm == null) {
            super.setImageResource(resId);
            return;
        }
        setImageBitmap(bm);
    }
    public  Bitmap roundCorners(Bitmap bm) {
        // USER and RESTAURANT_NORMAL bitmaps are returned unchanged. Every other type, DEFAULT
        // included, goes through ViewUtils.getRoundedBitmap with the current cornerRadius, which
        // is 0 if applyType never set it.
        if((imageViewType == ImageType.USER) || (imageViewType == ImageType.RESTAURANT_NORMAL)){
            return bm;

        }
        return ViewUtils.getRoundedBitmap(bm,cornerRadius);
    }
}
