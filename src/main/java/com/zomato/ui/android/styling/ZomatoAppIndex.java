package com.zomato.ui.android.styling;

/**
 * The name some screens give TextSpans, whose buildViewAction they call.
 */
public class ZomatoAppIndex extends TextSpans {
}
