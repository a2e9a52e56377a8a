/*
 * Receives load results for the FBAds native ad and updates its shared fields. An error clears the
 * in-flight flag and destroys the failed ad, so the next request creates a new one. A successful
 * load renders the ad through inflateAd. The click, impression and media callbacks do nothing.
 */
package com.games.helper.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

class FBAdsNativeListener implements NativeAdListener
{
    final FBAds fbAds;
    FBAdsNativeListener(final FBAds fbAds)
    {
        this.fbAds = fbAds;
    }

    @Override
    public void onError(Ad ad, AdError adError)
    {
        fbAds.isRequestNative = false;
        if (fbAds.mNativeLoad != null)
        {
            fbAds.mNativeLoad.destroy();
            fbAds.mNativeLoad = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        fbAds.isRequestNative = false;

        // Rendering is skipped when a view already exists, the ad was dropped, or the ad has been
        // invalidated.
        if (fbAds.mNativeView != null)
        {
            return;
        }

        if (ad == null || fbAds.mNativeLoad == null)
        {
            return;
        }

        if (fbAds.mNativeLoad.isAdInvalidated())
        {
            return;
        }

        fbAds.inflateAd();
    }

    @Override
    public void onAdClicked(Ad ad)
    {

    }

    @Override
    public void onLoggingImpression(Ad ad)
    {

    }

    @Override
    public void onMediaDownloaded(Ad ad)
    {

    }
}
