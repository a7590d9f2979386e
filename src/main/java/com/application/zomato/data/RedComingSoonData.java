/*
 * Holds a coming-soon block parsed by Gson: a title, a landing page, text and subtext, and two
 * logo URLs, plus a coming-soon flag sent as an int. Every field has only a getter, so values come
 * only from parsing.
 */
package com.application.zomato.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedComingSoonData implements Serializable {
	@Expose
	@SerializedName("red_title")
	String redTitle;

	@Expose
	@SerializedName("red_coming_soon")
	int comingSoon;

	@Expose
	@SerializedName("red_landing_page")
	String redLandingPage;

	@Expose
	@SerializedName("text")
	String text;

	@Expose
	@SerializedName("subtext")
	String subtext;

	@Expose
	@SerializedName("red_logo")
	String redLogo;

	@Expose
	@SerializedName("red_accounts_logo")
	String redAccountsLogo;

	public String getRedTitle() {
		return redTitle;
	}

	public String getRedLandingPage() {
		return redLandingPage;
	}

	/**
	 * Only exactly 1 counts as coming soon; 0, 2 or a missing key all read as false.
	 */
	public boolean isComingSoon() {
		return comingSoon == 1;
	}

	public String getText() {
		return text;
	}

	public String getSubtext() {
		return subtext;
	}

	public String getRedLogo() {
		return redLogo;
	}

	public String getRedAccountsLogo() {
		return redAccountsLogo;
	}
}
