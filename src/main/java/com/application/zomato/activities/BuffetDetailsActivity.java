package com.application.zomato.activities;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.data.BuffetDetail;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.styling.FontLoader;

import java.util.ArrayList;

/**
 * Lists buffet prices and details, passed in a "BuffetBundle" with "BuffetDetails" and "Currency".
 */
public class BuffetDetailsActivity extends ZToolBarActivity {
	private ArrayList<BuffetDetail> buffetDetails;
	private String currency = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buffet_details_layout);
		
		showTitle(ResourceUtils.getString4(R.string.buffet));
		readIntentExtras();
		
		createBackListener();
	}

	private void createBackListener() {
		((TextView)findViewById(R.id.buffet_details_textview)).setText(buildDetailsText(buffetDetails));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A missing bundle or missing keys leave the detail list null and the currency empty, which
	 * gives an empty text.
	 */
	private void readIntentExtras() {
		Bundle bundleExtra = getIntent().getBundleExtra("BuffetBundle");
		if (bundleExtra != null) {
			if (bundleExtra.containsKey("BuffetDetails")) {
				buffetDetails = (ArrayList<BuffetDetail>) bundleExtra
						.getSerializable("BuffetDetails");
			}
			if (bundleExtra.containsKey("Currency")) {
				currency = bundleExtra.getString("Currency");
			}
		}
	}
	
	/**
	 * Builds, for each buffet, "currency price [+ tax]" on one line and the detail below it, with
	 * a blank line between entries but not after the last.
	 */
	private SpannableStringBuilder buildDetailsText(
			ArrayList<BuffetDetail> details) {
		SpannableStringBuilder buffetDetails = new SpannableStringBuilder();
		if (details != null) {
			if (details.size() > 0) {
				int i = 0;
				for (BuffetDetail b : details) {

					SpannableString currency = new SpannableString(this.currency);
					// These spans only style the text and do nothing on click. Regular font at the
					// fourteen dimension in black, for the price line.
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View textView) {
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(
									getApplicationContext(),
									FontLoader.FontStyle.Regular));
							ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
							ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
						}
					};
					// The span covers the whole currency string and adds no separator, so "Rs" and
					// 500 render as "Rs500".
					currency.setSpan(clickableSpan, 0, this.currency.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					buffetDetails.append(currency);
					
					// The price is cut to an integer, so 499.9 is shown as 499.
					SpannableString cost = new SpannableString(Integer.toString((int) b.getPrice()));
					clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View textView) {
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							ds.setTypeface(FontLoader.getTypeface(
									getApplicationContext(),
									FontLoader.FontStyle.Regular));
							ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
							ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
						}
					};
					cost.setSpan(clickableSpan, 0, Integer.toString((int) b.getPrice()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					buffetDetails.append(cost);

					if (b.isTaxesExtra()) {
						SpannableString tax = new SpannableString(" "
								+ ResourceUtils.getString4(R.string.plus_tax));
						clickableSpan = new ClickableSpan() {
							@Override
							public void onClick(View textView) {
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setUnderlineText(false);
								ds.setTypeface(FontLoader.getTypeface(
										getApplicationContext(),
										FontLoader.FontStyle.Regular));
								ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_fourteen));
								ds.setColor(ResourceUtils.getColor2(ZTextView.BLACK_COLOR));
							}
						};
						// The length is one more than the tax string, to cover the leading space
						// added above.
						tax.setSpan(clickableSpan, 0, ResourceUtils.getString4(
								R.string.plus_tax).length() + 1,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						buffetDetails.append(tax);
					}

					buffetDetails.append("\n");

					String det = b.getDetail();
					// Concatenating with "" makes a null detail appear as the text "null" instead
					// of throwing.
					SpannableString detail = new SpannableString("" + det);
					clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View textView) {
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
							// Detail text is smaller (the twelve dimension) and grey, so it reads
							// as secondary to the price line.
							ds.setTextSize(ResourceUtils.getDimension2(R.dimen.internal_textview_twelve));
							ds.setTypeface(FontLoader.getTypeface(
									getApplicationContext(),
									FontLoader.FontStyle.Regular));
							ds.setColor(ResourceUtils.getColor2(ZTextView.GREY_COLOR));
						}
					};
					detail.setSpan(clickableSpan, 0, new String(""
							+ b.getDetail()).length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					buffetDetails.append(detail);

					if (i != details.size() - 1) {
						buffetDetails.append("\n\n");
					}
					i++;
				}
			}
		}
		return buffetDetails;
	}
	
}
