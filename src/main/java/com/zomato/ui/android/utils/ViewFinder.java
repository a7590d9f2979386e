package com.zomato.ui.android.utils;

import com.zomato.ui.android.styling.ViewUtils;

/**
 * The name some screens give ViewUtils, whose findView they call.
 */
public class ViewFinder extends ViewUtils {
}
