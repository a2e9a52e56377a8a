/*
 * Wraps the AppLovin MAX SDK to load and show one interstitial, one rewarded ad and one bottom
 * banner for a Unity game. Show outcomes are reported through AdsHelper callbacks, and analytics
 * events are logged through GameHelper. initAds must run first: requestAdsFull, requestAdsGift and
 * requestBanner return early until the SDK reports initialization, and only then create their ad
 * objects. Each ad object is created once and reused; after it is hidden or fails, its listener
 * reloads it, and failed loads retry on the main thread with growing delays. Load flags shared
 * between the listeners and the show methods decide whether a show call goes ahead.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.games.config.Config;
import com.games.helper.game.GameHelper;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

public class MaxAdsX {
    /**
     * Lazily created shared instance; getInstance is the entry point the other code uses.
     */
    private static MaxAdsX mInstance = null;

    private MaxInterstitialAd mFullView;
    private MaxRewardedAd mGiftView;
    private MaxAdView mBannerView;
    /**
     * Initialization stage: -1 not started, 0 SDK initialization in progress, 1 SDK initialized
     * and ad objects may be created.
     */
    private int mIsInitAds;
    private boolean mIsLoadFull;
    private boolean mIsLoadGift;
    private boolean mIsLoadBanner;
    /**
     * Set only by onUserRewarded and cleared each time a rewarded ad is shown or displayed, so
     * onAdHidden can tell whether the viewer earned the reward during this showing.
     */
    private boolean mIsCompleteReward;

    /**
     * Consecutive load failures, which set the retry delay; a successful load resets each count to
     * 0.
     */
    private int mRetryFull;
    private int mRetryGift;
    /**
     * Rewarded load state read through getStatusGift: -1 until the first load result arrives, 1
     * after a load succeeds, 0 after a failure or while a reload is pending.
     */
    private int mStatusGift;

    public MaxAdsX() {
        mFullView = null;
        mGiftView = null;
        mBannerView = null;
        mIsInitAds = -1;
        mIsLoadFull = false;
        mIsLoadGift = false;
        mIsLoadBanner = false;
        mIsCompleteReward = false;
        mRetryFull = 0;
        mRetryGift = 0;
        mStatusGift = -1;
    }

    public static MaxAdsX getInstance() {
        if (mInstance == null) {
            mInstance = new MaxAdsX();
        }
        return mInstance;
    }

    public void initAds() {
        // The guard makes repeat calls do nothing, including calls made while the first
        // initialization is still running.
        if (mIsInitAds != -1) return;
        mIsInitAds = 0;
        // Passes an empty data processing options array to the Facebook Audience Network settings
        // before the SDK initializes its mediated networks.
        AdSettings.setDataProcessingOptions(new String[]{});
        AppLovinSdk.getInstance(UnityPlayer.currentActivity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(UnityPlayer.currentActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The stage must be 1 before the three request calls, because each of them returns
                // immediately otherwise.
                mIsInitAds = 1;
                requestAdsFull();
                requestAdsGift();
                requestBanner();
            }
        });
    }

    private void callLoadFull() {
        // Clearing the flag first keeps showAdsFull from showing until onAdLoaded reports the new
        // ad.
        mIsLoadFull = false;
        mFullView.loadAd();
    }

    public void requestAdsFull() {
        // Called before initialization finishes, for example through showAdsFull, this does
        // nothing and mFullView stays null.
        if (mIsInitAds != 1) return;
        // An existing interstitial is reused; later loads go through callLoadFull from its
        // listener.
        if (mFullView != null) return;
        mFullView = new MaxInterstitialAd(Config.MAX_FULL, UnityPlayer.currentActivity);
        mFullView.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mRetryFull = 0;
                mIsLoadFull = true;
                GameHelper.LogAFEvent("af_inters_api_called", "", "");
                GameHelper.logFirEventSelectContent("fir_inters", "fir_inters_api_called");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_MAX);
                GameHelper.LogAFEvent("af_inters_displayed", "", "");
                GameHelper.logFirEventSelectContent("fir_inters", "fir_inters_displayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_MAX);
                // Reloads as soon as the ad closes, so the next show call can find a ready ad.
                callLoadFull();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Example delays: failure 1 waits 2 s, failure 3 waits 8 s. From the sixth failure
                // on, every retry waits 64 s, because the count keeps growing but the exponent
                // stops at 6.
                mRetryFull++;
                // Exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryFull)));
                // The retry is posted to the main looper, so loadAd runs on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callLoadFull();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display is reported with the same status as a normal close, and then a
                // new ad is loaded.
                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, AdsHelper.ADS_TYPE_MAX);
                callLoadFull();
            }
        });
        mFullView.loadAd();
    }

    public boolean showAdsFull() {
        // Returns false without showing when the ad is missing, not yet loaded or not ready. A
        // true result only means a show was scheduled, because showAd runs later on the UI thread.
        if (mFullView == null || !mIsLoadFull || !mFullView.isReady()) {
            // Only a missing interstitial triggers a request; one that exists but is not ready is
            // already waiting on a load or a retry.
            if (mFullView == null) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAdsFull();
                    }
                });
            }
            return false;
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFullView.showAd();
                }
            });
            return true;
        }
    }

    private void callLoadGift() {
        // Marks the rewarded state as loading, so getStatusGift reports 0 until the next load
        // result.
        mStatusGift = 0;
        mIsLoadGift = false;
        mGiftView.loadAd();
    }

    public void requestAdsGift() {
        if (mIsInitAds != 1) return;
        if (mGiftView != null) return;
        // The rewarded ad is obtained from MaxRewardedAd.getInstance with the configured ad unit
        // id rather than built with a constructor.
        mGiftView = MaxRewardedAd.getInstance(Config.MAX_GIFT, UnityPlayer.currentActivity);
        mGiftView.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mRetryGift = 0;
                mIsLoadGift = true;
                mStatusGift = 1;
                GameHelper.LogAFEvent("af_rewarded_api_called", "", "");
                GameHelper.logFirEventSelectContent("fir_rewarded", "fir_rewarded_api_called");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Clears any reward flag left from an earlier showing, so the result reported on
                // hide reflects only this showing.
                mIsCompleteReward = false;
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_WILL_SHOW, AdsHelper.ADS_TYPE_MAX);
                GameHelper.LogAFEvent("af_rewarded_ad_displayed", "", "");
                GameHelper.logFirEventSelectContent("fir_rewarded", "fir_rewarded_ad_displayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Example: if the viewer closes the video before onUserRewarded has set the flag,
                // ADS_S_NOT_COM is sent; if the flag was set first, ADS_S_COM is sent.
                if (!mIsCompleteReward) {
                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_MAX);
                } else {
                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_COM, AdsHelper.ADS_TYPE_MAX);
                }
                callLoadGift();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mStatusGift = 0;
                // Uses the same backoff as the interstitial: retry 1 waits 2 s, retry 2 waits 4 s,
                // and every retry from the sixth on waits 64 s.
                mRetryGift++;
                // Exponential backoff, capped at 64 seconds
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryGift)));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callLoadGift();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display counts as not completed, so no reward is reported, and a new ad
                // is loaded.
                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, AdsHelper.ADS_TYPE_MAX);
                callLoadGift();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                mIsCompleteReward = true;
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
        });
        // The first load leaves mStatusGift at -1; its result sets the status to 1 or 0.
        mGiftView.loadAd();
    }

    public boolean showAdsGift() {
        // Same gating as showAdsFull: false when missing or not ready, and a request only when the
        // rewarded object does not exist yet.
        if (mGiftView == null || !mIsLoadGift || !mGiftView.isReady()) {
            if (mGiftView == null) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAdsGift();
                    }
                });
            }
            return false;
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reset just before showAd, so a flag left over from a previous ad cannot mark
                    // this one as rewarded.
                    mIsCompleteReward = false;
                    mGiftView.showAd();
                }
            });
            return true;
        }
    }

    public int getStatusGift() {
        return mStatusGift;
    }

    public void requestBanner() {
        if (mIsInitAds != 1) return;
        if (mBannerView != null) return;

        RelativeLayout.LayoutParams activityParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen RelativeLayout is added alongside the activity's content. It serves only
        // as a container that lets the banner be pinned to the bottom edge.
        RelativeLayout mLayout = new RelativeLayout(UnityPlayer.currentActivity);
        mLayout.setVisibility(View.VISIBLE);
        UnityPlayer.currentActivity.addContentView(mLayout, activityParams);

        // The banner spans the full width, takes a fixed height from the banner_height dimension
        // resource, and is aligned to the bottom and centered horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnityPlayer.currentActivity.getResources().getDimensionPixelSize(R.dimen.banner_height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        mBannerView = new MaxAdView(Config.MAX_BANNER, UnityPlayer.currentActivity);
        mBannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Each successful load reapplies the show-or-hide choice held in
                // AdsHelper.isShowBanner.
                mIsLoadBanner = true;
                if (AdsHelper.isShowBanner) {
                    showBanner();
                } else {
                    hideBanner();
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            }
        });
        mBannerView.setLayoutParams(layoutParams);
        mBannerView.setBackgroundColor(UnityPlayer.currentActivity.getResources().getColor(R.color.bg_banner_color));
        mLayout.addView(mBannerView);

        // Starts hidden while loading; onAdLoaded then decides its visibility.
        mBannerView.setVisibility(View.GONE);
        mBannerView.loadAd();
    }

    public boolean showBanner() {
        // Returns false until the banner exists and has loaded once. Otherwise it returns true at
        // once, while the layout change runs later on the UI thread.
        if (mBannerView == null) return false;
        if (!mIsLoadBanner) return false;
        // The visibility notice is sent before the UI work is posted, not after the banner becomes
        // visible.
        AdsHelper.javaOnVisibleBanner("1");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds 0.5 before rounding, so a position of 12.3 gives Math.round(12.8) = 13, and
                // 12.0 also gives 13.
                int bottomMargin = Math.round(AdsHelper.mPositionBanner + 0.5f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
                // The existing layout params object is changed in place rather than replaced.
                params.bottomMargin = bottomMargin;
                mBannerView.setVisibility(View.VISIBLE);
                // Auto refresh is started only when the banner is made visible; hideBanner stops
                // it again.
                mBannerView.startAutoRefresh();
            }
        });
        return true;
    }

    public void hideBanner() {
        if (mBannerView == null) return;
        // Before the first load there is nothing to hide, because the banner starts as GONE.
        if (!mIsLoadBanner) return;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView.setVisibility(View.GONE);
                mBannerView.stopAutoRefresh();
            }
        });
    }

    public boolean isShowBanner() {
        // Reports the requested state in AdsHelper.isShowBanner, not the view's visibility, so it
        // can be true before any banner has loaded.
        if (mBannerView == null) return false;
        return AdsHelper.isShowBanner;
    }
}
