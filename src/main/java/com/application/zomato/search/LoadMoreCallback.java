package com.application.zomato.search;

import com.application.zomato.data.AdPlacement;
import com.application.zomato.data.CampaignCard;
import com.application.zomato.data.NativeAdItem;
import com.application.zomato.data.Restaurant2;
import com.application.zomato.data.ads.SpotlightAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives one loaded page of results along with its ads, title and cards. onLoadFailed is called
 * as a load starts and again when it fails.
 */
public abstract class LoadMoreCallback{

	private boolean visible = true;
	
	public abstract void onResultsLoaded(ArrayList<Restaurant2> items, AdPlacement adPlacement, String toolbarTitle, String heroAdImage,int displayStrategyId, CampaignCard searchCard, List<SpotlightAd> items1,ArrayList<NativeAdItem> p_adItems);

	public abstract void onLoadFailed();

}
