// Stand-in for the AdMob SDK (com.google.android.gms.ads): a small working fake for tests, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
