/*
 * Manages one Audience Network native ad placed over the Unity view, together with SDK
 * initialization and a banner size query. requestAdsNative starts a load, and FBAdsNativeListener
 * calls inflateAd when it succeeds. inflateAd renders the ad into a hidden full-screen container,
 * then after one second measures and scales it to fit the screen. showAdsNative makes the ad
 * visible, and removeAdsNative either hides it or, once it has been shown for 20 seconds, destroys
 * it and requests a replacement. The listener reads and writes mNativeLoad, mNativeView and
 * isRequestNative directly.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.games.config.Config;
import com.unity3d.player.UnityPlayer;

public class FBAds
{
    private static FBAds mInstance;
    private boolean isInitAds = false;

    /**
     * The ad being loaded or already loaded, or null when none exists. mNativeView is its rendered
     * view, set by inflateAd.
     */
    NativeAd mNativeLoad = null;
    View mNativeView = null;
    /**
     * True while a load is in flight. The listener clears it on success or on error.
     */
    boolean isRequestNative = false;

    /**
     * Scaled size, 0 until getSizeNative measures the rendered view.
     */
    private int mWidNative = 0;
    private int mHeiNative = 0;
    /**
     * Time of the first show since the last full removal, or -1 when the ad has not been shown.
     */
    private long mTimeShowNative = -1;

    private float mWidSrc = 0;
    private float mHeiSrc = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FBAds()
    {
        isInitAds = false;
    }

    public static FBAds getInstance()
    {
        if(mInstance==null)
        {
            mInstance = new FBAds();
        }
        return mInstance;
    }

    // Init Ads
    public void initAds()
    {
        if(isInitAds)
        {
            return;
        }
        isInitAds = true;

        AdSettings.setDataProcessingOptions(new String[]{});

        AudienceNetworkAds.initialize(UnityPlayer.currentActivity);
    }

    // NATIVE
    public void requestAdsNative(float width, float height)
    {
        // The screen size is recorded only once, while no height of at least 1 is stored. Later
        // calls, including removeAdsNative's (0, 0), leave it unchanged. An ad is loaded when none
        // is loaded or being requested.
        if (mHeiSrc < 1)
        {
            mWidSrc = width;
            mHeiSrc = height;
        }
        if (mNativeLoad == null && !isRequestNative)
        {
            isRequestNative = true;
            mNativeLoad = new NativeAd(UnityPlayer.currentActivity, Config.FB_ADS_NATIVE_ID);
            mNativeLoad.setAdListener(new FBAdsNativeListener(this));
            mNativeLoad.loadAd();
        }
    }

    public boolean checkShowNative()
    {
        return mNativeView != null;
    }

    public boolean showAdsNative()
    {
        if (mNativeView == null)
        {
            return false;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the first show is timed, so repeated shows do not extend the 20-second
                // window.
                if (mTimeShowNative == -1)
                {
                    mTimeShowNative = System.currentTimeMillis();
                }
                mNativeView.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    public void removeAdsNative()
    {
        // Within 20 seconds of the first show, the ad is only hidden and kept for reuse. For
        // example, shown at 1000 ms and removed at 15000: 14000 < 20000, so it is only hidden.
        // With mTimeShowNative at -1 the difference is large, so an ad never shown is torn down.
        if (System.currentTimeMillis() - mTimeShowNative < 20000)
        {
            mNativeView.setVisibility(View.GONE);
            return;
        }
        mTimeShowNative = -1;
        mWidNative = 0;
        mHeiNative = 0;
        if (mNativeView != null)
        {
            mNativeView.setVisibility(View.GONE);
            ViewGroup vGroup = (ViewGroup) mNativeView.getParent();
            if (vGroup != null)
            {
                vGroup.removeView(mNativeView);
                ViewGroup vParent = (ViewGroup)vGroup.getParent();
                if (vParent != null)
                {
                    vParent.removeView(vGroup);
                }
            }
            mNativeView = null;
        }

        if (mNativeLoad != null)
        {
            mNativeLoad.destroy();
            mNativeLoad = null;
        }
        // Starts the replacement load at once, so a new ad can be ready for the next show.
        requestAdsNative(0, 0);
    }

    public int getWidNative()
    {
        return mWidNative;
    }

    public int getHeiNative()
    {
        return mHeiNative;
    }

    /*
     * Renders the loaded native ad into a centered layout over the Unity view.
     */
    final void inflateAd()
    {
        RelativeLayout.LayoutParams paramViewFrameLayout = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        paramLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Layout
        RelativeLayout relativeLayout = new RelativeLayout(UnityPlayer.currentActivity);
        // The container starts invisible, so the ad is not seen while it lays out at its natural
        // size.
        relativeLayout.setVisibility(View.INVISIBLE);
        UnityPlayer.currentActivity.addContentView(relativeLayout, paramViewFrameLayout);
        mNativeView = NativeAdView.render(UnityPlayer.currentActivity, mNativeLoad);
        relativeLayout.addView(mNativeView, paramLayout);

        // Measure after layout, then keep the ad hidden until it is shown
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The ad may have been removed during the one-second wait.
                if (mNativeView == null)
                {
                    return;
                }
                getSizeNative();
                // The ad view itself goes GONE and the container becomes visible, so showAdsNative
                // only has to toggle the ad view.
                mNativeView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void getSizeNative()
    {
        // Runs once per ad, because removeAdsNative resets mWidNative to 0 for the next one.
        if (mWidNative == 0)
        {
            int wid = mNativeView.getWidth();
            int hei = mNativeView.getHeight();

            // Fit within a third of the screen height and the screen width
            float maxHei = mHeiSrc / 3;
            // The scale first fits the height to a third of the screen, then shrinks to the width
            // if that is tighter. For example, on a 1080x1920 screen a 600x500 view gets maxHei
            // 640 and scale 1.28. The width 768 fits, so the stored size is round(768.5) = 769 by
            // round(640.5) = 641.
            float rScale = maxHei / hei;
            if (mWidSrc < rScale * wid)
            {
                rScale = mWidSrc / wid;
            }
            wid = Math.round(wid * rScale + 0.5f);
            hei = Math.round(hei * rScale + 0.5f);
            mWidNative = wid;
            mHeiNative = hei;
            // Scaling changes how the view is drawn, not its layout, so the view keeps its
            // measured bounds while appearing at the stored size.
            mNativeView.setScaleX(rScale);
            mNativeView.setScaleY(rScale);
        }
    }

    /**
     * Banner size from the SDK's fixed 50-height banner, with the same +0.5 rounding that adds one
     * to a whole number.
     */
    public int getWidthBanner()
    {
        return Math.round(AdSize.BANNER_HEIGHT_50.getWidth() + 0.5f);
    }

    public int getHeightBanner()
    {
        return Math.round(AdSize.BANNER_HEIGHT_50.getHeight() + 0.5f);
    }
}
