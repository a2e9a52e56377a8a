/*
 * Ad unit ids for each network and format, read by Admode and FBAds. Admode makes no request for a
 * format whose id is empty, and the three ADMODE ids are not final, so they can be reassigned at
 * runtime.
 */
package com.games.config;

public class Config {
    public static final String FB_ADS_NATIVE_ID = "";
    public static String ADMODE_FULL_ID         = "YOUR_ADMOB_FULL_AD_UNIT_ID";
    public static String ADMODE_BANNER_ID       = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String ADMODE_GIFT_ID         = "YOUR_ADMOB_GIFT_AD_UNIT_ID";

    // AppLovin MAX
    public static final String MAX_FULL              = "YOUR_MAX_FULL_AD_UNIT_ID";
    public static final String MAX_GIFT              = "YOUR_MAX_GIFT_AD_UNIT_ID";
    public static final String MAX_BANNER            = "YOUR_MAX_BANNER_AD_UNIT_ID";
}
