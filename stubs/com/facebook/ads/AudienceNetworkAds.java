// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks posted on the main looper.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** Test-only: when true, NativeAd.loadAd reports onError instead of onAdLoaded. */
    public static boolean failLoads;
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
