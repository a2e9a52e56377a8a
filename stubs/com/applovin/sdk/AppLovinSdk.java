// Stand-in for the AppLovin MAX SDK (com.applovin.mediation / com.applovin.sdk): callbacks posted on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    /** Test-only: when true, every loadAd reports onAdLoadFailed. */
    public static boolean failLoads;
    /** Test reader: ad unit id of each loadAd call (interstitial, rewarded, banner), in order. */
    public static final List<String> loadRequests = new ArrayList<>();

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String provider) {
    }

    /** Records a load of the ad unit and posts its outcome: loaded, or failed to the listener while failLoads is set. */
    public static void load(String adUnitId, Runnable loaded, MaxAdListener listener) {
        loadRequests.add(adUnitId);
        boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                listener.onAdLoadFailed(adUnitId, new MaxError() { });
            } else {
                loaded.run();
            }
        });
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
