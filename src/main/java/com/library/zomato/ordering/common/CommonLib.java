/*
 * Holds app-wide constants and two mutable static switches; AppConfig reads isPreCrystal when each
 * new instance picks its default for the crystal flow.
 */
package com.library.zomato.ordering.common;

public class CommonLib {

    public static final String SERVICE_TYPE = "DELIVERY";
    public static final String GOOGLE_CONVERSION_ID = "YOUR_GOOGLE_CONVERSION_ID";
    public static final String KONOTOR_APP_ID = "YOUR_KONOTOR_APP_ID";
    public static final String KONOTOR_APP_KEY = "YOUR_KONOTOR_APP_KEY";

    // Kill Switch for Konotor
    public static boolean isKonotorEnabled = true;

    // Delegate for Pre Crystal App
    public static boolean isPreCrystal = true;

}
