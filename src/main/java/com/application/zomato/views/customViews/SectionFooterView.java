/*
 * Footer bar that shows an optional line of text in a custom color, taking both from XML
 * attributes and, for the text, also from setFooterText. Attributes are read before inflation.
 * initViews then applies them through a small holder that caches the text view.
 */
package com.application.zomato.views.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.zomato.Attributes;
import com.application.zomato.R;
import com.zomato.commons.helpers.StringUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.util.ResourceUtils;

public class SectionFooterView extends RelativeLayout {
  private String footerText;
  /**
   * -Integer.MAX_VALUE marks that no color attribute was given, and initViews then falls back to
   * the grey text color.
   */
  private int footerColor = -Integer.MAX_VALUE;
  FooterHolder holder;

  /**
   * This constructor inflates the layout without attributes, so the footer text starts hidden and
   * uses the default color.
   */
  public SectionFooterView(Context context) {
    super(context);
    initViews();
  }

  public SectionFooterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initViews();
  }

  public SectionFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    initViews();
  }

  public SectionFooterView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    readAttributes(context, attrs);
    initViews();
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // Indices 0 and 3 follow the order of entries in the SectionFooterView styleable.
    TypedArray array = context.obtainStyledAttributes(attrs, Attributes.Styleable.SectionFooterView);
    footerText = array.getString(0);
    footerColor =  array.getColor(3, -Integer.MAX_VALUE);
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_section_footer_view, this, true);
    holder = new FooterHolder(this);
    if (!StringUtils.isEmpty((CharSequence) footerText)) {
      holder.footerTextView.setVisibility(VISIBLE);
      holder.footerTextView.setText(footerText);
    }else{
      holder.footerTextView.setVisibility(GONE);
    }
    // Both branches switch the text to a custom color, so either the chosen color or the default
    // grey is applied.
    if(footerColor != -Integer.MAX_VALUE){
        holder.footerTextView.setColorType(ZTextView.TextColor.CUSTOM);
        holder.footerTextView.setCustomColor(footerColor);
    }else{
        holder.footerTextView.setColorType(ZTextView.TextColor.CUSTOM);
        holder.footerTextView.setCustomColor(ResourceUtils.getColor(R.color.color_text_grey));
    }
  }

  /**
   * An empty or null footer hides the text but leaves the stored footerText and the view's old
   * text unchanged.
   */
  public void setFooterText(String footer) {
    if(!StringUtils.isEmpty((CharSequence) footer)){
      footerText = footer;
      holder.footerTextView.setText(footer);
      holder.footerTextView.setVisibility(VISIBLE);
    }else{
      holder.footerTextView.setVisibility(GONE);
    }

  }

  /**
   * Looks up the footer text view once after inflation, so later updates skip findViewById.
   */
  class FooterHolder {
    private ZTextView footerTextView;

    public FooterHolder(View itemView) {
      footerTextView =
          (ZTextView) itemView.findViewById(R.id.textview_section_footer_view);
    }
  }
}
