/*
 * Carries one campaign card parsed by Gson: its ID, title and body texts, image URL, action button
 * text and color, destination, action and a presence value, plus an icon held only in memory.
 * Fields start as 0 or empty strings, so keys missing from the reply keep those values instead of
 * null. Only the icon has a setter; every other field comes from parsing alone.
 */
package com.application.zomato.data;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CampaignCard implements Serializable {

	@Expose
	@SerializedName("campaign_id")
	int campaignId = 0;

	@Expose
	@SerializedName("title_text")
	String titleText = "";

	@Expose
	@SerializedName("body_text")
	String bodyText = "";

	@Expose
	@SerializedName("image_url")
	String imageUrl = "";

	@Expose
	@SerializedName("action_button_text")
	String actionButtonText = "";

	@Expose
	@SerializedName("destination")
	String destination = "";

	@Expose
	@SerializedName("action")
	String action = "";

	/**
	 * Kept as the raw int; getCampaignPresent returns it unchanged, so callers decide which values
	 * mean present.
	 */
	@Expose
	@SerializedName("is_campaign_present")
	int campaignPresent = 0;

	@Expose
	@SerializedName("action_button_color")
	String actionButtonColor = "";

	/*
	Not api fields
	 */
	private Drawable icon;

	public int getCampaignId() {
		return campaignId;
	}

	public String getTitleText() {
		return titleText;
	}

	public String getBodyText() {
		return bodyText;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getActionButtonText() {
		return actionButtonText;
	}

	public String getDestination() {
		return destination;
	}

	public int getCampaignPresent() {
		return campaignPresent;
	}

	public String getActionButtonColor() {
		return actionButtonColor;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The icon carries no Gson annotations, so it is never filled from the reply and is set only
	 * here.
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
