/*
 * Holds the daily review-limit notice for a data-bound view: a message ending in a clickable link,
 * its colors, the limit state and whether input stays enabled. The no-argument constructor builds
 * a blank, enabled default. The other constructor copies a DailyLimitStatus and disables input,
 * and it falls back to the "no_limit" state if reading or parsing any field throws. buildText
 * joins the prefix and link text into one SpannableString whose link part opens a dialog showing
 * the link title. enableLinkMovement gives a TextView the movement method it needs to deliver taps
 * to that span.
 */
package com.application.zomato.upload.reviews;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.DailyLimitStatus;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.dialog.DialogBuilder;
import com.zomato.ui.android.dialog.ZCustomDialog;

import java.io.Serializable;

// Setters pass the generated binding property ids to notifyPropertyChanged.
public class ReviewLimitInfo extends BaseObservable implements Serializable {
    int textColor;
    boolean enabled = false;
    String prefixText;
    String linkText;
    String linkTitle;
    String limitState;
    /**
     * Only the second constructor sets this. The default one leaves it null but also leaves all
     * text blank, so buildText never builds a link that would need it.
     */
    Context context;
    /**
     * Zero is treated as unset, and updateDrawState then keeps the paint's default link color.
     */
    int highlightColor;

    public ReviewLimitInfo(){
        setEnabled(true);
        setPrefixText("");
        setLinkText("");
        setLinkTitle("");
        setLimitState("");
        setTextColor(Color.parseColor("#" + "FFFFFF"));
    }

    /**
     * The setters run in order, so if a color string is null or malformed, the texts set before it
     * stay. The colors keep their defaults, enabled stays false, and only the state is replaced,
     * so isNearOrOverLimit returns false.
     */
    public ReviewLimitInfo(Context context, @NonNull DailyLimitStatus reviewLimitResult){
        this.context = context;
        try {
            setPrefixText(reviewLimitResult.getLimitStatusMessage());
            setLinkText(reviewLimitResult.getHelpLinkText());
            setLinkTitle(reviewLimitResult.getLimitReason());
            setLimitState(reviewLimitResult.getState());
            // This is set directly without a property notification, because it is only read when
            // the span is drawn.
            highlightColor = Color.parseColor(reviewLimitResult.getHelpLinkColor());
            setTextColor(Color.parseColor(reviewLimitResult.getColor()));
            setEnabled(false);
        } catch (Exception e) {
            CrashReporter.logException(e);
            setLimitState("no_limit");
        }

    }
    public void setPrefixText(String text) {
        prefixText = text;
        notifyPropertyChanged(5);
    }

    /**
     * The link span covers exactly the trailing linkText. For example, a 10-character prefix and a
     * 4-character link give a 14-character string with the span from 10 to 14. If any of the three
     * texts is blank, an empty string is returned instead.
     */
    public SpannableString buildText(){
        SpannableString ss;
        if(hasAllText()) {
            ss = new SpannableString(prefixText + linkText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    DialogBuilder builder = new ZCustomDialog.Builder(context)
                            .setMessage(linkTitle)
                            .setPositiveButton(ResourceUtils.getString(R.string.drawer_close))
                            .setButtonListener(new ZCustomDialog.ButtonListener() {
                                @Override
                                public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().setCancelable(true);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // This check keeps the default link color when no highlight color was parsed.
                    if(highlightColor!=0) {
                        ds.setColor(highlightColor);
                    }
                    ds.setUnderlineText(true);
                }
            };
            // The span is measured from the end because linkText is appended after prefixText.
            int endIndex = ss.length();
            int startIndex = endIndex - linkText.length();
            ss.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            ss = new SpannableString("");
        }
        return ss;
    }

    /**
     * linkTitle is required too, because it is the message of the dialog the link opens.
     */
    private boolean hasAllText() {
        return !TextUtils2.isNullOrBlank(prefixText) &&
                !TextUtils2.isNullOrBlank(linkText) &&
                !TextUtils2.isNullOrBlank(linkTitle);
    }

    public void setLinkTitle(String text) {
        linkTitle = text;
        notifyPropertyChanged(2);
    }

    public void setLinkText(String text) {
        linkText = text;
        notifyPropertyChanged(1);
    }


    public void setLimitState(String text) {
        limitState = text;
        notifyPropertyChanged(8);
    }

    /**
     * This is true only for these two exact strings. Both "" from the default constructor and the
     * "no_limit" fallback give false.
     */
    public boolean isNearOrOverLimit() {
        return limitState.equals("near_limit") || limitState.equals("over_limit");
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        notifyPropertyChanged(4);
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyPropertyChanged(3);
    }

    /**
     * Without LinkMovementMethod, the ClickableSpan from buildText is drawn but its onClick is
     * never called.
     */
    public static void enableLinkMovement(TextView textView, ReviewLimitInfo reviewLimitInfo) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
