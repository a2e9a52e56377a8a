// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): callbacks posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    /** Test reader: number of loadAd calls on any NativeAd. */
    public static int loads;

    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    /**
     * The context is ignored and nothing is requested over the network.
     */
    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The outcome depends only on failLoads, read at call time.
     */
    public void loadAd() {
        loads++;
        boolean fail = AudienceNetworkAds.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fail) {
                listener.onError(this, new AdError(1001, "No fill for " + placementId));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdInvalidated() {
        return !loaded || destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
