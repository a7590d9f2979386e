/*
 * Places a loaded NativeExpressAdView into the item's FrameLayout and pads it according to the
 * placement string. bindAd takes the view from a NativeAdItem and replaces whatever the container
 * held, while showAd places a view only when the container is still empty. Both methods first
 * detach the ad view from its previous FrameLayout, because Android refuses to add a view that
 * already has a parent.
 */
package com.application.zomato.ads.nativeads;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.application.zomato.R;
import com.application.zomato.data.NativeAdItem;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zomato.util.ResourceUtils;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private FrameLayout adContainer;
    private String placement;

    public NativeAdViewHolder(View itemView, String placement) {
        super(itemView);
        adContainer = (FrameLayout) itemView;
        this.placement = placement;
    }

    /**
     * "home" and "collections" set top padding (medium and small), and "collection_details" sets
     * bottom padding. Any other placement keeps the existing padding.
     */
    private void applyPadding(){
        switch (placement){
            case "home":
                adContainer.setPadding(0, (int) ResourceUtils.getDimension2(R.dimen.padding_medium), 0, 0);
                break;

            case "collection_details":
                adContainer.setPadding(0, 0, 0, (int) ResourceUtils.getDimension2(R.dimen.padding_medium));
                break;

            case "collections":
                adContainer.setPadding(0, (int) ResourceUtils.getDimension2(R.dimen.padding_small), 0, 0);
                break;

            default: break;
        }
    }

    public void bindAd(NativeAdItem item){
        NativeExpressAdView adView = item.getNativeAdView();
        // Nothing changes unless the item reports loaded and both the ad view and the container
        // exist.
        if(item.isLoaded() && (adView != null) && (adContainer != null)){
            adContainer.removeAllViews();
            // Removing all children of the previous parent also removes any other views that
            // parent held.
            FrameLayout parent = ((FrameLayout) adView.getParent());
            if (parent != null) {
                parent.removeAllViews();
            }
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            applyPadding();
        }
    }

    public void showAd(NativeExpressAdView adView, boolean loaded){
        // Requiring an empty container means repeated load callbacks cannot stack a second ad into
        // the same item.
        if((adView != null) && loaded && (adContainer.getChildCount() == 0)){
            FrameLayout parent = ((FrameLayout) adView.getParent());
            if (parent != null) {
                parent.removeAllViews();
            }
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            applyPadding();
        }
    }

}
