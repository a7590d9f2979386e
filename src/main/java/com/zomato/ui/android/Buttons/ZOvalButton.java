/*
 * Provides a rounded button view that shows an optional icon-font glyph and a label, with an
 * optional emoji before or after the label. Each button is drawn as EMPTY (text in the custom
 * colour) or FILLED (custom-colour fill with white text). readAttributes fills the fields from
 * XML, init inflates oval_button and applies them, and setOvalButtonType and
 * setOvalButtonCustomColor repeat the same recolouring of the background's first two child
 * drawables. Those setters use the views cached by init, and setOvalButtonCustomColor edits
 * whatever background init or setOvalButtonType last set.
 */
package com.zomato.ui.android.Buttons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zomato.ui.android.IconFonts.IconFont;
import com.zomato.ui.android.R;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

public class ZOvalButton extends RelativeLayout{

    /**
     * EMPTY colours text and icon with customColor over light grey and white layers; FILLED fills
     * both layers with customColor and makes text and icon white.
     */
    public static enum Type {
        EMPTY, FILLED
    }

    RelativeLayout layout;
    ZTextView textView;
    IconFont icon;
    private Type type = Type.EMPTY;
    // -Integer.MAX_VALUE marks "not set"
    private int customColor = -Integer.MAX_VALUE;
    private String label = "";
    /**
     * String resource id set on the icon view; the sentinel hides the icon.
     */
    private int iconResId = -Integer.MAX_VALUE;
    /**
     * Raw attribute value, which readAttributes maps to type: 0 is EMPTY and 1 is FILLED.
     */
    private int typeIndex = 0;

    /**
     * Unicode code point that init adds to the label; the sentinel means no emoji.
     */
    private int emojiSymbol = -Integer.MAX_VALUE;
    private int emojiIndent = 0; //0 puts the emoji before the text, any other value after it

    /**
     * Skips readAttributes, so customColor stays at the sentinel until init replaces it with
     * color_green, and type stays EMPTY.
     */
    public ZOvalButton(Context context) {
        super(context);
        if (!isInEditMode())
            init(context);
    }

    public ZOvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    public ZOvalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZOvalButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readAttributes(attrs, context);
        if (!isInEditMode())
            init(context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZOvalButton);
        // Falls back to color_green, so after this call customColor never holds the sentinel.
        customColor = a.getColor(R.styleable.ZOvalButton_zovalbutton_custom_color,context.getResources().getColor(R.color.color_green));
        iconResId = a.getResourceId(R.styleable.ZOvalButton_zovalbutton_button_icon_src, -Integer.MAX_VALUE);
        label = a.getString(R.styleable.ZOvalButton_zovalbutton_text);
        // Null becomes empty so the emoji concatenation in init never produces the text "null".
        if (label == null) label = "";
        typeIndex = a.getInt(R.styleable.ZOvalButton_zovalbutton_type, 0);

        emojiSymbol = a.getInt(R.styleable.ZOvalButton_emoji_symbol, -Integer.MAX_VALUE);
        emojiIndent = a.getInt(R.styleable.ZOvalButton_emoji_intendation, 0); //0 is default

        // Values other than 0 and 1 leave type at its field default, EMPTY.
        switch(typeIndex) {
            case 0:
                type = Type.EMPTY;
                break;
            case 1:
                type = Type.FILLED;
                break;
            default:
                break;
        }

        a.recycle();
    }

    /**
     * Reloads the background resource for the new type and recolours it the same way init does;
     * needs init to have run, because textView and icon must already be set.
     */
    public void setOvalButtonType(Type type) {
        this.type = type;

        switch(this.type) {
            case EMPTY:
                // setBackground(Drawable) exists only from API 16, so lower ViewUtils.sdkVersion
                // values use setBackgroundDrawable.
                if (ViewUtils.sdkVersion < 16) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button_empty_type));
                } else {
                    setBackground(getResources().getDrawable(R.drawable.oval_button_empty_type));
                }
                textView.setTextColor(customColor);
                icon.setTextColor(customColor);
                break;
            case FILLED:
                if (ViewUtils.sdkVersion < 16) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button_filled_type));
                } else {
                    setBackground(getResources().getDrawable(R.drawable.oval_button_filled_type));
                }
                textView.setTextColor(getResources().getColor(R.color.color_white));
                icon.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }

        GradientDrawable emptyStateDrawable, pressedStateDrawable;

        // On API 21 and later the background is cast to RippleDrawable, and before that to
        // StateListDrawable; either way the children at indices 0 and 1 must be GradientDrawables,
        // or the casts throw.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawable = (RippleDrawable) getBackground();
            emptyStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(0);
            pressedStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(1);
        } else {
            // The selector's children are read from its constant state in the order the resource
            // declares them.
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) getBackground()).getConstantState();
            Drawable[] children = drawableContainerState.getChildren();
            emptyStateDrawable = (GradientDrawable) children[0];
            pressedStateDrawable = (GradientDrawable) children[1];
        }

        // mutate() comes before the stroke and colour changes so they apply to this instance
        // rather than to every drawable sharing the resource's state.
        emptyStateDrawable.mutate();
        // Both layers get a stroke of R.dimen.dpi_1 in customColor for either type.
        emptyStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), customColor);

        // FILLED fills layer 0 with customColor and EMPTY with color_light_grey.
        if(this.type == Type.FILLED) {
            emptyStateDrawable.setColor(customColor);
        } else {
            emptyStateDrawable.setColor(getResources().getColor(R.color.color_light_grey));
        }

        pressedStateDrawable.mutate();
        pressedStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), customColor);

        // Layer 1 is customColor for FILLED and color_white for EMPTY.
        if(this.type == Type.FILLED) {
            pressedStateDrawable.setColor(customColor);
        } else {
            pressedStateDrawable.setColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Does the same recolouring as setOvalButtonType but without reloading the background, so it
     * changes the drawables already set; if the background is not the ripple or selector that init
     * sets, the casts throw.
     */
    public void setOvalButtonCustomColor(int customColor) {
        this.customColor = customColor;

        switch(this.type) {
            case EMPTY:
                textView.setTextColor(this.customColor);
                icon.setTextColor(this.customColor);
                break;
            case FILLED:
                textView.setTextColor(getResources().getColor(R.color.color_white));
                icon.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }

        GradientDrawable emptyStateDrawable, pressedStateDrawable;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawable = (RippleDrawable) getBackground();
            emptyStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(0);
            pressedStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(1);
        } else {
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) getBackground()).getConstantState();
            Drawable[] children = drawableContainerState.getChildren();
            emptyStateDrawable = (GradientDrawable) children[0];
            pressedStateDrawable = (GradientDrawable) children[1];
        }

        emptyStateDrawable.mutate();
        emptyStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), this.customColor);

        if(this.type == Type.FILLED) {
            emptyStateDrawable.setColor(this.customColor);
        } else {
            emptyStateDrawable.setColor(getResources().getColor(R.color.color_light_grey));
        }

        pressedStateDrawable.mutate();
        pressedStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), this.customColor);

        if(this.type == Type.FILLED) {
            pressedStateDrawable.setColor(customColor);
        } else {
            pressedStateDrawable.setColor(getResources().getColor(R.color.color_white));
        }
    }

    /**
     * Replaces the whole label, so any emoji that init added is dropped; the emoji is only
     * composed in init.
     */
    public void setOvalButtonText(String text) {
        this.label = text;
        textView.setText(this.label);
        refreshDrawableState();
    }

    /**
     * removeAllViews comes first, so running init again does not duplicate the inflated children.
     * Any Throwable in the body is caught and only printed, so a failure partway leaves the view
     * as far as it had been set up.
     */
    private void init(Context ctx) {
        try {
            this.removeAllViews();
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            LayoutInflater inf = LayoutInflater.from(ctx);
            inf.inflate(R.layout.oval_button, this, true);
            layout = (RelativeLayout) findViewById(R.id.oval_button_layout);
            icon = (IconFont) findViewById(R.id.oval_button_icon);
            textView = (ZTextView) findViewById(R.id.oval_button_text);
            // Only the one-argument constructor reaches this point with the sentinel still set.
            if (customColor == -Integer.MAX_VALUE)
                customColor = getResources().getColor(R.color.color_green);
            if(iconResId != -Integer.MAX_VALUE) {
                icon.setVisibility(View.VISIBLE);
                // setText with an int treats the value as a string resource id.
                icon.setText(iconResId);
            } else {
                icon.setVisibility(View.GONE);
            }

            // Example: label "Like" with emojiIndent 0 becomes the emoji, a space, then "Like";
            // any other indent gives "Like", a space, then the emoji. The label field itself is
            // overwritten with the combined text.
            if(emojiSymbol != -Integer.MAX_VALUE) {
                if(emojiIndent == 0) {
                    this.label = emojiFromCode(emojiSymbol) + " " + label;
                } else {
                    this.label = label + " " + emojiFromCode(emojiSymbol);
                }
            }
            textView.setText(label);

            // Same background and colour steps as setOvalButtonType and setOvalButtonCustomColor,
            // so any colour or resource change must be made in all three places.
            switch(this.type) {
                case EMPTY:
                    if (ViewUtils.sdkVersion < 16) {
                        setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button_empty_type));
                    } else {
                        setBackground(getResources().getDrawable(R.drawable.oval_button_empty_type));
                    }
                    textView.setTextColor(customColor);
                    icon.setTextColor(customColor);
                    break;
                case FILLED:
                    if (ViewUtils.sdkVersion < 16) {
                        setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_button_filled_type));
                    } else {
                        setBackground(getResources().getDrawable(R.drawable.oval_button_filled_type));
                    }
                    textView.setTextColor(getResources().getColor(R.color.color_white));
                    icon.setTextColor(getResources().getColor(R.color.color_white));
                    break;
            }

            GradientDrawable emptyStateDrawable, pressedStateDrawable;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RippleDrawable rippleDrawable = (RippleDrawable) getBackground();
                emptyStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(0);
                pressedStateDrawable = (GradientDrawable) rippleDrawable.getDrawable(1);
            } else {
                DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) getBackground()).getConstantState();
                Drawable[] children = drawableContainerState.getChildren();
                emptyStateDrawable = (GradientDrawable) children[0];
                pressedStateDrawable = (GradientDrawable) children[1];
            }

            emptyStateDrawable.mutate();
            emptyStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), customColor);

            if(type == Type.FILLED) {
                emptyStateDrawable.setColor(customColor);
            } else {
                emptyStateDrawable.setColor(getResources().getColor(R.color.color_light_grey));
            }

            pressedStateDrawable.mutate();
            pressedStateDrawable.setStroke((int) getResources().getDimension(R.dimen.dpi_1), customColor);

            if(type == Type.FILLED) {
                pressedStateDrawable.setColor(customColor);
            } else {
                pressedStateDrawable.setColor(getResources().getColor(R.color.color_white));
            }
            refreshDrawableState();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Character.toChars returns one char for code points up to 0xFFFF and a surrogate pair above
     * that, and throws IllegalArgumentException for a value outside the Unicode range, such as a
     * negative number.
     */
    public static String emojiFromCode(int code) {
        return new String(Character.toChars(code));
    }

}
