// Stand-in for the AppLovin MAX SDK (com.applovin.mediation / com.applovin.sdk): callbacks posted on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.load(adUnitId, () -> listener.onAdLoaded(new MaxAd() { }), listener);
    }

    /**
     * Empty here, so only loadAd loads a banner, whereas MAX's banner view reloads itself on a
     * refresh timer.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
