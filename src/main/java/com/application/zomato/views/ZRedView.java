/*
 * Card-style view that inflates its own layout with a title, a description, an image and a
 * proceed-or-new indicator, and passes taps on its main container to a caller's listener. XML
 * attributes are read before inflation, so the starting indicator state, elevation and description
 * come from markup. setData later fills the title, description and image from code.
 */
package com.application.zomato.views;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.zomato.Attributes;
import com.application.zomato.R;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class ZRedView extends CardView
{
    private RelativeLayout mainContainer;
    private ZTextView titleText;
    private ZTextView descriptionText;
    private Context context;

    private String description;
    private boolean showProceed;
    private boolean useElevation;
    private ImageView imageView;
    private int screenWidth;

    /**
     * Without attributes, showProceed and useElevation keep their Java default of false. This card
     * therefore gets zero elevation and shows the new marker instead of the proceed icon.
     */
    public ZRedView(Context context) {
        super(context);
        initViews(context);
    }

    public ZRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews(context);
    }

    public ZRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews(context);
    }
    
    /**
     * Indices 0, 1 and 2 follow the order of entries in the ZRedView styleable. Elevation defaults
     * to true when its attribute is absent, while a missing description yields null.
     */
    private void readAttributes(AttributeSet attributeSet) {
        TypedArray array = getContext().obtainStyledAttributes(attributeSet, Attributes.Styleable.ZRedView);
        showProceed = array.getBoolean(0, false);
        useElevation = array.getBoolean(2, true);
        description = array.getString(1);
    }
    
    private void initViews(Context context)
    {
        this.context = context;
        screenWidth = ViewUtils.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.z_red_view, this, true);
        if(useElevation){
            setCardElevation(getResources().getDimensionPixelOffset(R.dimen.elevation_1dp));
        }else{
            setCardElevation(0f);
        }
        setRadius(getResources().getDimensionPixelOffset(R.dimen.corner_radius_small));
        titleText = (ZTextView) findViewById(R.id.red_title_text);
        descriptionText = (ZTextView) findViewById(R.id.red_description_text);
        mainContainer = (RelativeLayout) findViewById(R.id.red_main_container);
        // These calls read fields set by readAttributes, which is why the constructors call it
        // before initViews. A null description leaves the layout's own text in place.
        setProceedVisible(showProceed);
        setDescription(description);
        imageView = (ImageView) findViewById(R.id.red_imageview);

    }

    
    /**
     * The listener receives the main container rather than this card, and only taps on that
     * container are reported.
     */
    public void setListener(final ClickListener listener)
    {
        mainContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mainContainer);
            }
        });
    }

    /**
     * Empty or null values are ignored, so the previous text stays instead of being cleared.
     */
    public void setDescription(String description) {
        if(!StringUtils.isEmpty((CharSequence) description)) {
            descriptionText.setText(description);
        }
    }

    public void setPlanTitle(String planTitle) {
        if(!StringUtils.isEmpty((CharSequence) planTitle)) {
            titleText.setText(planTitle);
        }
    }
    
    /**
     * The image is requested at the fixed red container dimensions. The title and description keep
     * their old text when the new values are empty.
     */
    public void setData(String planTitle, String description, String imageUrl)
    {
        setDescription(description);
        setPlanTitle(planTitle);
        ImageLoaderHelper.displayImageWithSize(imageView, imageUrl, ResourceUtils.getDimensionPixelSize(R.dimen.red_container_width),  ResourceUtils.getDimensionPixelSize(R.dimen.red_container_height));
    }
    
    /**
     * Exactly one of the proceed icon and the new marker is visible: true shows the icon, false
     * shows the marker.
     */
    public void setProceedVisible(boolean toShow){
        if(toShow){
            findViewById(R.id.red_proceed_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.red_new).setVisibility(View.GONE);
        }else{
            findViewById(R.id.red_proceed_icon).setVisibility(View.GONE);
            findViewById(R.id.red_new).setVisibility(View.VISIBLE);
        }
    }
    
}
