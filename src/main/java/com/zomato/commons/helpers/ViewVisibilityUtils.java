package com.zomato.commons.helpers;

import com.zomato.ui.android.styling.ViewUtils;

/**
 * The name ZPhotoRow gives the kit's ViewUtils, whose setVisibility it calls.
 */
public class ViewVisibilityUtils extends ViewUtils {
}
