/*
 * Holds two mutable static integer defaults, named as margin and icon sizes.
 */
package com.application.zomato.bosch;

public class BoschDimens {

    public static int marginDp = 15;
    public static int iconSizeDp = 22;
}
