/*
 * Callbacks for a spotlight ad being clicked, shown or closed, each receiving the ad.
 */
package com.application.zomato.filter;

import com.application.zomato.data.ads.SpotlightAd;

public interface SpotlightAdListener {
	
	public void onSpotlightAdClicked(SpotlightAd ad);
	
	public void onSpotlightAdShown(SpotlightAd ad);
	
	public void onSpotlightAdClosed(SpotlightAd ad);

}
