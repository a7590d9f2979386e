/*
 * A compound LinearLayout that inflates a share-button layout into itself and shows a label plus a
 * checkbox glyph, both tinted by share type and selection state. Constructors given attributes
 * read the type from XML first, then initView inflates the layout and calls updateView. updateView
 * repaints the background, picks text and colour for FACEBOOK or TWITTER, then pushes them to the
 * children through updateTextViews. The type and selection setters rerun that path, while the
 * custom text and colour setters only store values for a later refresh.
 */
package com.zomato.ui.android.Buttons;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zomato.util.ResourceUtils;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.AppResources;
import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

public class ZShareButton extends LinearLayout {

    /**
     * Stays FACEBOOK when built in code or when the XML attribute is absent, since getInt falls
     * back to 0.
     */
    private ShareType shareType = ShareType.FACEBOOK;
    private Context context;
    /**
     * Only an initial value: updateView overwrites it for FACEBOOK and TWITTER, so it survives
     * only in CUSTOM.
     */
    private int textColor = ResourceUtils.getColor2(AppResources.ColorIds.color_darkest_grey);
    private String buttonText;
    private boolean selected = false;
    private int selectionColor;
    /**
     * Set only after a successful inflation in initView, so it stays null in edit mode.
     */
    private View rootView;

    public ZShareButton(Context context) {
        super(context);
        this.context = context;
        // In the layout preview nothing is inflated, so the view is drawn empty.
        if(!isInEditMode()){
            initView();
        }
    }

    public ZShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(!isInEditMode()){
            // Attributes are read before initView so that the first updateView already uses the
            // XML type.
            loadAttributes(attrs, context);
            initView();
        }
    }

    public ZShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if(!isInEditMode()){
            loadAttributes(attrs, context);
            initView();
        }
    }

    public ZShareButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        if(!isInEditMode()){
            loadAttributes(attrs, context);
            initView();
        }
    }

    private void initView(){
        // Clears existing children so the layout is attached only once.
        removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so rootView lookups search the
        // freshly added children.
        View view = inflater.inflate(AppResources.LayoutRes.layout_share_button, this, true);
        if(view != null){
            rootView = view;
            updateView();
        }
    }

    private void loadAttributes(AttributeSet attrs, Context context) {
        TypedArray mAttrs;
        mAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.ZShareButton);

        // Mapping is 0 FACEBOOK, 1 TWITTER, 2 CUSTOM; any other value keeps the field default.
        int type = mAttrs.getInt(AppResources.StyleableRes.ZShareButton_zsharebutton_type, 0);

        switch (type){
            case 0:
                shareType = ShareType.FACEBOOK;
                break;
            case 1:
                shareType = ShareType.TWITTER;
                break;
            case 2:
                shareType = ShareType.CUSTOM;
                break;
        }

        if(shareType == ShareType.CUSTOM){
        }
    }

    private void updateView(){

        // The background is rebuilt on every update, so type and selection changes also repaint
        // it.
        ViewUtils.applyRippleSquareBackground(rootView.findViewById(AppResources.IdRes.share_button_layout),
                ContextCompat.getColor(context, AppResources.ColorIds.color_white),
                0.98f,
                false,
                context,
                context.getResources().getDimensionPixelOffset(AppResources.DimenIds.zbutton_corner_radius_small),
                context.getResources().getDimensionPixelOffset(AppResources.DimenIds.default_separator_height),
                ContextCompat.getColor(context, AppResources.ColorIds.color_light_grey_for_tabs));

        // For example, selected TWITTER gives twitter_blue, unselected gives darkest grey; CUSTOM
        // keeps whatever text and colour were stored last.
        switch (shareType){
            case FACEBOOK:
                if(selected){
                    textColor = getResources().getColor(AppResources.ColorIds.fb_background);
                }else {
                    textColor = getResources().getColor(AppResources.ColorIds.color_darkest_grey);
                }
                buttonText = getResources().getString(AppResources.StringIds.facebook);
                break;

            case TWITTER:
                if(selected){
                    textColor = getResources().getColor(AppResources.ColorIds.twitter_blue);
                }else {
                    textColor = getResources().getColor(AppResources.ColorIds.color_darkest_grey);
                }
                buttonText = getResources().getString(AppResources.StringIds.twitter);
                break;
            case CUSTOM:
                break;
        }
        updateTextViews();
    }

    /**
     * Label and check glyph share textColor, and the glyph switches between the selected and
     * unselected checkbox strings.
     */
    private void updateTextViews(){

        ((ZTextView)rootView.findViewById(AppResources.IdRes.share_text)).setTypeFontAndColor(ZTextView.TextViewType.BODY,
                ZTextView.FontFace.REGULAR,
                ZTextView.TextColor.CUSTOM);
        ((ZTextView)rootView.findViewById(AppResources.IdRes.share_text)).setText(buttonText);
        ((ZTextView)rootView.findViewById(AppResources.IdRes.share_text)).setTextColor(textColor);
        ((IconFont)rootView.findViewById(AppResources.IdRes.check_icon)).setTextColor(textColor);

        if(selected){
            ((IconFont)rootView.findViewById(AppResources.IdRes.check_icon)).setText(getResources().getString(AppResources.StringIds.iconfont_selected_checkbox));
        }else {
            ((IconFont)rootView.findViewById(AppResources.IdRes.check_icon)).setText(getResources().getString(AppResources.StringIds.iconfont_unselected_checkbox));
        }
    }

    /**
     * Reruns the whole refresh so the label, colour and background match the new type at once.
     */
    public void setShareButtonType(ShareType type){
        shareType = type;
        updateView();
    }

    /**
     * Selection only changes colour and glyph for FACEBOOK and TWITTER; CUSTOM keeps its stored
     * colour.
     */
    public void setButtonSelected(boolean selectButton){
        selected = selectButton;
        updateView();
    }

    /**
     * Both listener setters bind the same layout view, so whichever is called last replaces the
     * other.
     */
    public void setFBShareButtonClickListener(final ClickListener clickListener){
        rootView.findViewById(AppResources.IdRes.share_button_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    public void setTwitterButtonClickListener(final ClickListener clickListener){
        rootView.findViewById(AppResources.IdRes.share_button_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Showing progress hides label and glyph; the null check lets this run on a view that was
     * never inflated.
     */
    public void setLoading(boolean loading){
        if(rootView != null){
            rootView.findViewById(AppResources.IdRes.share_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
            rootView.findViewById(AppResources.IdRes.share_text).setVisibility(loading ? View.GONE : View.VISIBLE);
            rootView.findViewById(AppResources.IdRes.check_icon).setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isLoading(){
        // Loading state is read back from the progress view's visibility, and reads false before
        // inflation.
        return rootView != null && rootView.findViewById(AppResources.IdRes.share_progress).getVisibility() == View.VISIBLE;
    }

    /**
     * Only stored; it appears after the next updateView, and only when the type is CUSTOM.
     */
    public void setCustomeTextColor(int color){
        textColor = color;
    }

    public void setButtonCustomText(String text){
        buttonText = text;
    }

    public void setSelectionColor(int color){
        selectionColor = color;
    }

    public boolean isButtonSelected(){
        return selected;
    }

    public enum ShareType {
        FACEBOOK,
        TWITTER,
        CUSTOM
    }
}
