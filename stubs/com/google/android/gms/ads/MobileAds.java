// Stand-in for the AdMob SDK (com.google.android.gms.ads): a small working fake for tests, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MobileAds {
    /** Test-only: when true every load (interstitial, rewarded, banner) fails with a LoadAdError. */
    public static boolean failLoads;
    /** Test-only: when true every interstitial and rewarded show fails with an AdError. */
    public static boolean failShows;
    /** Test-only reader: the ad unit id of each load call, in order. */
    public static final List<String> loadRequests = new ArrayList<>();
    /** Test-only reader: how many times initialize was called. */
    public static int initializeCalls;

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initializeCalls++;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Records a load of the ad unit and posts its outcome: loaded, or failed while failLoads is set. */
    public static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        loadRequests.add(adUnitId);
        boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                failed.accept(new LoadAdError(3, "No fill."));
            } else {
                loaded.run();
            }
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
