/*
 * Drives the Google Mobile Ads SDK through one lazily created instance that loads, shows and
 * reloads an interstitial, a rewarded ad and a bottom banner. Each request method first calls
 * initAds, which initializes the SDK only once, and applies a G content-rating limit when
 * AdsHelper.mIsRqChl is set. The load and display callbacks keep at most one cached ad per format
 * and report results through AdsHelper.javaOnShowFull and javaOnShowGift. After a dismissal they
 * drop the ad and request the next one. Banner visibility follows AdsHelper.isShowBanner, and its
 * bottom margin follows AdsHelper.mPositionBanner.
 */
package com.games.helper.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.games.config.Config;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.player.UnityPlayer;

public class Admode
{
    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static Admode mInstance;
    /**
     * Guards initAds so MobileAds.initialize runs once, even though every request method calls
     * initAds.
     */
    private boolean        isInitAds = false;
    /**
     * Set by the reward listener in showAdsGift and cleared when the rewarded ad appears. It is
     * read at dismissal to choose between ADS_S_COM and ADS_S_NOT_COM.
     */
    private boolean        isCompleteReward = false;
    /**
     * These flags stop a second load from starting while one is in flight. Both the loaded and the
     * failed callbacks clear them.
     */
    private boolean        isLoadingFull = false;
    private boolean        isLoadingGift = false;
    /**
     * Becomes true after the first banner load succeeds. From then on, a failed load no longer
     * tears the banner down.
     */
    private boolean        isShowedBn = false;
    /**
     * Rewarded-ad state for getStatusGift: -1 before any request, 0 while loading or after a
     * failed load, and 1 once an ad has loaded.
     */
    private int            mStatusGift = -1;

    private Admode()
    {
        isInitAds = false;
        isCompleteReward = false;
        isShowedBn = false;
        mStatusGift = -1;
    }

    public static Admode getInstance()
    {
        if(mInstance==null)
        {
            mInstance = new Admode();
        }
        return mInstance;
    }

    // Init Ads
    public void initAds()
    {
        // Returning early keeps MobileAds.initialize from running twice. The completion listener
        // does nothing, so the request methods go straight on to loading without waiting for it.
        if(isInitAds)
        {
            return;
        }
        isInitAds = true;
        MobileAds.initialize(UnityPlayer.currentActivity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {

            }
        });
    }

    // Limit ad content rating to G when requested
    private void setRequestConfiguration()
    {
        // Without AdsHelper.mIsRqChl the global request configuration is left untouched. With it,
        // the maximum content rating is set to G before each load.
        if (AdsHelper.mIsRqChl == false)
        {
            return;
        }
        // The builder starts from the current configuration, so settings other than the rating
        // keep their values.
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
        MobileAds.setRequestConfiguration(builder.build());
    }

    // Ads Full
    public InterstitialAd mFullView = null;
    /**
     * mFullView holds the loaded interstitial, or null when none is ready. It is set only in
     * onAdLoaded and cleared after the ad closes, fails to show or fails to load. The guards below
     * skip the request when an ad is cached, the unit id is empty or a load is running, so at most
     * one interstitial is held or pending.
     */
    public void requestAdsFull()
    {
        if (mFullView != null)
        {
            return;
        }
        if (Config.ADMODE_FULL_ID.length() == 0)
        {
            return;
        }
        // loading
        if (isLoadingFull)
        {
            return;
        }
        isLoadingFull = true;
        // init
        initAds();
        setRequestConfiguration();
        // new
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and the callbacks below update the fields when it completes.
        InterstitialAd.load(UnityPlayer.currentActivity, Config.ADMODE_FULL_ID, adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        isLoadingFull = false;
                        mFullView = interstitialAd;
                        mFullView.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                            {
                                // A failed show is reported as dismissed, so the game resumes as
                                // if the ad had closed. The ad that failed is dropped and replaced.
                                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, 0);
                                mFullView = null;
                                requestAdsFull();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_WILL_SHOW, 0);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // Dismissal is reported with type 0, the Admode code. The shown ad
                                // is dropped and the next one is requested at once, so one is
                                // usually ready for the following show.
                                AdsHelper.javaOnShowFull(AdsHelper.ADS_S_DID_DIS, 0);
                                mFullView = null;
                                requestAdsFull();
                            }

                            @Override
                            public void onAdImpression()
                            {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // A failed load is not retried here. The next showAdsFull or
                        // requestAdsFull call starts a new one.
                        isLoadingFull = false;
                        mFullView = null;
                    }
                }
        );
    }

    /**
     * Returning true means only that an ad was cached and its show was posted to the UI thread;
     * the outcome arrives later through javaOnShowFull. With no ad cached, a load is posted
     * instead and false is returned.
     */
    public boolean showAdsFull()
    {
        if (mFullView != null)
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mFullView.show(UnityPlayer.currentActivity);
                }
            });
            return true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                requestAdsFull();
            }
        });
        return false;
    }

    // Ads Gift
    public RewardedAd mGiftView = null;
    /**
     * mGiftView holds the loaded rewarded ad, or null, and follows the same life cycle as
     * mFullView. The same three guards limit it to one held or pending ad.
     */
    public void requestAdsGift()
    {
        if (mGiftView != null)
        {
            return;
        }
        if (Config.ADMODE_GIFT_ID.length() == 0)
        {
            return;
        }
        if (isLoadingGift)
        {
            return;
        }
        // Status 0 marks the load as pending before the asynchronous call begins.
        mStatusGift = 0;
        isLoadingGift = true;
        // init
        initAds();
        setRequestConfiguration();
        // new
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(UnityPlayer.currentActivity, Config.ADMODE_GIFT_ID,
                adRequest, new RewardedAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd)
                    {
                        mStatusGift = 1;
                        isLoadingGift = false;
                        mGiftView = rewardedAd;
                        mGiftView.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                            {
                                // A failed show counts as not completed, so no reward is reported.
                                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, 0);
                                mGiftView = null;
                                requestAdsGift();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                // Reset when each showing starts, so a reward from an earlier
                                // showing cannot mark this one complete.
                                isCompleteReward = false;
                                AdsHelper.javaOnShowGift(AdsHelper.ADS_S_WILL_SHOW, 0);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // isCompleteReward is true here only if the reward listener fired
                                // during this showing. For example, if the reward is earned,
                                // ADS_S_COM is sent; if the ad is closed without it, the flag
                                // stays false and ADS_S_NOT_COM is sent.
                                if (isCompleteReward == false)
                                {
                                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_NOT_COM, 0);
                                }
                                else
                                {
                                    AdsHelper.javaOnShowGift(AdsHelper.ADS_S_COM, 0);
                                }
                                mGiftView = null;
                                requestAdsGift();
                            }

                            @Override
                            public void onAdImpression()
                            {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        // The status returns to 0, not -1, so 0 covers both a pending load and a
                        // failed one.
                        mStatusGift = 0;
                        isLoadingGift = false;
                        mGiftView = null;
                    }
                }
        );
    }

    /**
     * Works like showAdsFull: true means a rewarded ad was cached and its show was posted. Whether
     * the reward was earned is reported later through javaOnShowGift.
     */
    public boolean showAdsGift()
    {
        if (mGiftView != null)
        {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A new listener is made for each show. It only records the reward; the
                    // dismissal callback reports it.
                    OnUserEarnedRewardListener onUser = new OnUserEarnedRewardListener()
                    {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                        {
                            isCompleteReward = true;
                        }
                    };
                    mGiftView.show(UnityPlayer.currentActivity, onUser);
                }
            });
            return true;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                requestAdsGift();
            }
        });
        return false;
    }

    public int getStatusGift()
    {
        return mStatusGift;
    }

    // BANNER
    private AdView mBannerView = null;
    /**
     * mBannerView is the banner, attached inside its own RelativeLayout over the activity content.
     * It stays null until requested, and again after a first load fails. No loading flag is
     * needed, because mBannerView is set before the load starts and the first check then blocks
     * repeat calls.
     */
    public void requestBanner()
    {
        if (mBannerView != null)
        {
            return;
        }
        if (Config.ADMODE_BANNER_ID.length() == 0)
        {
            return;
        }
        // init
        initAds();
        // The container fills the screen, and the banner is pinned bottom-centre inside it.
        // showBanner later adjusts the banner's bottom margin.
        FrameLayout.LayoutParams paramViewFrameLayout = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        paramLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // layout
        RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
        relativeLayout.setVisibility(View.VISIBLE);
        // addContentView adds the container on top of the existing Unity view rather than
        // replacing it.
        UnityPlayer.currentActivity.addContentView(relativeLayout, paramViewFrameLayout);
        // new
        mBannerView = new AdView(UnityPlayer.currentActivity);
        mBannerView.setAdSize(AdSize.BANNER);
        mBannerView.setAdUnitId(Config.ADMODE_BANNER_ID);
        relativeLayout.addView(mBannerView, paramLayout);
        // request
        setRequestConfiguration();
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerView.loadAd(adRequest);
        // The banner starts hidden until onAdLoaded decides, from AdsHelper.isShowBanner, whether
        // to show it.
        mBannerView.setVisibility(View.GONE);
        mBannerView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
                // Once a banner has loaded, later failures leave the view in place.
                if (isShowedBn)
                {
                    return;
                }
                if (mBannerView == null)
                {
                    return;
                }
                // Removes the banner and then its container from the content view, and nulls the
                // field so the next requestBanner builds both again.
                ViewGroup vGroup = (ViewGroup)mBannerView.getParent();
                if (vGroup != null)
                {
                    vGroup.removeView(mBannerView);
                    ViewGroup vParent = (ViewGroup)vGroup.getParent();
                    if (vParent != null)
                    {
                        vParent.removeView(vGroup);
                    }
                }
                mBannerView = null;
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                if (mBannerView == null)
                {
                    return;
                }
                // Recording the first successful load stops later failures from removing the
                // banner.
                isShowedBn = true;
                mBannerView.requestLayout();
                // Applies the visibility last requested through AdsHelper, since showBanner or
                // hideBanner may have been called before the load finished.
                if (AdsHelper.isShowBanner)
                {
                    showBanner();
                }
                else
                {
                    hideBanner();
                }
            }
        });
    }

    /**
     * Returns false only when no banner view exists. Otherwise it posts the margin and visibility
     * change to the UI thread and tells the game the banner is visible.
     */
    public boolean showBanner()
    {
        if (mBannerView == null)
        {
            return false;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The margin comes from the argument to AdsHelper.requestBanner. For example, 20
                // gives round(20.5) = 21 pixels, and the default -1 gives round(-0.5) = 0.
                int padY = Math.round(AdsHelper.mPositionBanner + 0.5f);
                ((RelativeLayout.LayoutParams)(mBannerView.getLayoutParams())).bottomMargin = padY;
                mBannerView.requestLayout();
                mBannerView.setVisibility(View.VISIBLE);
                AdsHelper.javaOnVisibleBanner("1");
            }
        });
        return true;
    }

    public void hideBanner()
    {
        if (mBannerView == null)
        {
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mBannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports the visibility requested through AdsHelper, not the view's actual visibility. It is
     * false only when no banner view exists.
     */
    public boolean isShowBanner()
    {
        if (mBannerView == null)
        {
            return false;
        }
        return AdsHelper.isShowBanner;
    }

    /**
     * Banner height in pixels at this activity's density. Adding 0.5 before rounding a whole
     * number gives one more, so 100 becomes 101.
     */
    public int getHeightBanner()
    {
        return Math.round(AdSize.BANNER.getHeightInPixels(UnityPlayer.currentActivity) + 0.5f);
    }

    /**
     * Uses the same rounding as getHeightBanner, applied to the banner width.
     */
    public int getWidthBanner()
    {
        return Math.round(AdSize.BANNER.getWidthInPixels(UnityPlayer.currentActivity) + 0.5f);
    }
}
