/*
 * Renders one bank discount offer as a card. The constructor stores the DiscountInfo, inflates
 * layout_card_offers into this RelativeLayout and binds it once; nothing in this class binds it
 * again later. A null offer hides the card root. Otherwise the logo is loaded at a fixed square
 * size and the detail text is set. A non-blank more-info title reveals a link whose click builds a
 * ZCustomDialog from the offer's more-info title and message.
 */
package com.application.zomato.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.data.DiscountInfo;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

public class ZBankOffersView extends RelativeLayout {

    /**
     * Offer shown by this card; it may be null, in which case bindOffer hides the whole card.
     */
    DiscountInfo bankOffer;
    ImageView discountImage;
    ZTextView discountText;
    ZTextView moreText;
    View contentView;


    /**
     * The offer must be assigned before initViews, because initViews ends by binding whatever
     * bankOffer holds at that moment.
     */
    public ZBankOffersView(Context context, DiscountInfo bankOffer) {
        super(context);
        this.bankOffer = bankOffer;
        initViews(context);
    }

    private void initViews(Context context) {

        // With attachToRoot true the layout becomes a child of this view and the call returns this
        // view, so the lookups below search this view's own subtree.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_card_offers, this, true);
        discountImage = (ImageView) contentView.findViewById(R.id.bank_discount_image);
        discountText = (ZTextView) contentView.findViewById(R.id.bank_discount_text);
        moreText = (ZTextView) contentView.findViewById(R.id.bank_more_text);
        bindOffer(context);
    }

    private void bindOffer(final Context context){
        if(bankOffer!=null) {
            contentView.findViewById(R.id.bank_offers_root).setVisibility(View.VISIBLE);
            // Width and height both come from discount_width, so the logo is requested as a square
            // of that pixel size.
            ImageLoaderHelper.displayImageWithSize(
                    discountImage,
                    bankOffer.getLogoImage(),
                    ResourceUtils.getDimensionPixelOffset2(R.dimen.discount_width),
                    ResourceUtils.getDimensionPixelOffset2(R.dimen.discount_width));

            discountText.setText(bankOffer.getDiscountDetail());
            // The link appears only when the title has non-whitespace text; a null or blank title
            // sets it GONE so it takes no space.
            if (!TextUtils2.isNullOrBlank((CharSequence) bankOffer.getMoreInfoTitle())) {
                moreText.setVisibility(View.VISIBLE);
                moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Any exception while building the dialog is caught and sent to
                            // CrashReporter instead of escaping the click handler. Only the
                            // positive button is wired: its handler dismisses the dialog, and the
                            // negative handler does nothing.
                            ZCustomDialog.Builder dailogBuilder = new ZCustomDialog.Builder(context);
                            dailogBuilder.
                                    setMessage(bankOffer.getMoreInfo()).
                                    setTitle(bankOffer.getMoreInfoTitle()).setPositiveButton(ResourceUtils.getString4(R.string.small_ok)).
                                    setButtonListener(new ZCustomDialog.ButtonListener() {
                                        @Override
                                        public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClicked(ZCustomDialog dialog) {

                                        }
                                    });
                            final ZCustomDialog deleteDialog = dailogBuilder.create();
                            // set cancelable to true, so the dialog can be dismissed
                            deleteDialog.setCancelable(true);

                        } catch (Exception e) {
                            CrashReporter.logException(e);
                        }
                    }
                });
            } else {
                moreText.setVisibility(View.GONE);
            }
        } else {
            contentView.findViewById(R.id.bank_offers_root).setVisibility(View.GONE);
        }
    }

}
