/*
 * Static entry points that route ad calls by a network type code to the Admode, FBAds and MaxAdsX
 * singletons, and send results to the Unity object AdsManager. Per format, type 0 maps to Admode,
 * 1 to FBAds and 4 to MaxAdsX, where that network handles the format. Codes 2 and 3, and unknown
 * codes, do nothing and return false or 0. Request methods post their work to the UI thread, while
 * show and query methods run on the caller's thread. Static fields hold the banner height,
 * position and requested visibility, and mIsRqChl, which picks the banner network and makes Admode
 * limit content ratings.
 */
package com.games.helper.ads;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

public class AdsHelper
{
    /**
     * Network codes passed in as type. They also form the second part of each message sent to
     * AdsManager.
     */
    public static final int ADS_TYPE_ADMODE     = 0;
    public static final int ADS_TYPE_FB         = 1;
    public static final int ADS_TYPE_UNITY      = 2;
    public static final int ADS_TYPE_VUNGLE     = 3;
    public static final int ADS_TYPE_MAX        = 4;

    /**
     * State codes that form the first part of each message. Admode sends 2, 4, 5 and 7.
     */
    public static final int ADS_S_LOADFAIL      = 0;
    public static final int ADS_S_LOAD_OK       = 1;
    public static final int ADS_S_WILL_SHOW     = 2;
    public static final int ADS_S_DID_CLICK     = 3;
    public static final int ADS_S_NOT_COM       = 4;
    public static final int ADS_S_COM           = 5;
    public static final int ADS_S_WILL_DIS      = 6;
    public static final int ADS_S_DID_DIS       = 7;
    public static final int ADS_S_START_FAIL    = 8;

    public static int      mWidBanner;
    /**
     * Cached banner height, 0 until getHeightBanner fills it.
     */
    public static int      mHeiBanner;
    /**
     * Bottom margin for the Admode banner, set by requestBanner and -1 until then.
     */
    public static float    mPositionBanner = -1f;
    /**
     * The visibility the game last asked for. Admode applies it when a banner finishes loading.
     */
    public static boolean  isShowBanner = false;
    /**
     * Set by initAds. True routes banners to Admode and makes Admode request G-rated content;
     * false routes banners to MaxAdsX.
     */
    public static boolean  mIsRqChl = false;

    /**
     * Main-thread handler used to delay the messages sent to Unity.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void initAds(final int type, boolean isRqChl)
    {
        // Stored before the post, so calls made later already see the new value.
        mIsRqChl = isRqChl;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().initAds();
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().initAds();
                        break;
                    case ADS_TYPE_UNITY:
                        break;
                    case ADS_TYPE_VUNGLE:
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().initAds();
                        break;
                }
            }
        });
    }

    // Full
    public static void requestAdsFull(final int type)
    {
        // Only types 0 and 4 load interstitials; the other codes are ignored.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().requestAdsFull();
                        break;
                    case ADS_TYPE_FB:
                        break;
                    case ADS_TYPE_UNITY:
                        break;
                    case ADS_TYPE_VUNGLE:
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().requestAdsFull();
                        break;
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, and the chosen network posts its own UI work. Returns true only
     * if a cached ad's show was started.
     */
    public static boolean showFullWithType(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().showAdsFull();
            case ADS_TYPE_FB:
                return false;
            case ADS_TYPE_UNITY:
                return false;
            case ADS_TYPE_VUNGLE:
                return false;
            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().showAdsFull();
        }
        return false;
    }

    /**
     * After 200 ms, sends state and type joined by a dash to nativeOnShowFull. For example,
     * ADS_S_DID_DIS from Admode becomes 7-0.
     */
    public static void javaOnShowFull(final int state, final int type)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnShowFull", state + "-" + type);
            }
        }, 200);
    }

    // Gift
    public static void requestAdsGift(final int type)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        Admode.getInstance().requestAdsGift();
                        break;
                    case ADS_TYPE_FB:
                        break;
                    case ADS_TYPE_UNITY:
                        break;
                    case ADS_TYPE_VUNGLE:
                        break;
                    case ADS_TYPE_MAX:
                        MaxAdsX.getInstance().requestAdsGift();
                        break;
                }
            }
        });
    }

    public static boolean showGiftWithType(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().showAdsGift();
            case ADS_TYPE_FB:
                return false;
            case ADS_TYPE_UNITY:
                return false;
            case ADS_TYPE_VUNGLE:
                return false;
            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().showAdsGift();
        }
        return false;
    }

    /**
     * Only Admode and MaxAdsX report a status. The other codes report 0, which Admode also uses
     * for a pending or failed load.
     */
    public static int getStatusGift(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return Admode.getInstance().getStatusGift();
            case ADS_TYPE_FB:
                return 0;
            case ADS_TYPE_UNITY:
                return 0;
            case ADS_TYPE_VUNGLE:
                return 0;
            case ADS_TYPE_MAX:
                return MaxAdsX.getInstance().getStatusGift();
        }
        return 0;
    }

    /**
     * Sends the same kind of 200 ms delayed message as javaOnShowFull, to nativeOnShowGift. Admode
     * sends 5-0 for an earned reward and 4-0 otherwise.
     */
    public static void javaOnShowGift(final int state, final int type)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnShowGift", state + "-" + type);
            }
        }, 200);
    }

    // Begin Native
    public static void requestAdsNative(final int type, final int widSrc, final int heiSrc)
    {
        // Only type 1 loads a native ad. widSrc and heiSrc reach FBAds as the screen size that
        // limits the ad's scale.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().requestAdsNative(widSrc, heiSrc);
                        break;
                    case ADS_TYPE_UNITY:
                        break;
                    case ADS_TYPE_VUNGLE:
                        break;
                    case ADS_TYPE_MAX:
                        break;
                }
            }
        });
    }

    /**
     * Native ads exist only for type 1; every other code returns false.
     */
    public static boolean checkShowNative(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return false;
            case ADS_TYPE_FB:
                return FBAds.getInstance().checkShowNative();
            case ADS_TYPE_UNITY:
                break;
            case ADS_TYPE_VUNGLE:
                break;
            case ADS_TYPE_MAX:
                break;
        }
        return false;
    }

    public static boolean showAdsNative(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return false;
            case ADS_TYPE_FB:
                return FBAds.getInstance().showAdsNative();
            case ADS_TYPE_UNITY:
                break;
            case ADS_TYPE_VUNGLE:
                break;
            case ADS_TYPE_MAX:
                break;
        }
        return false;
    }

    /**
     * Posted to the UI thread because FBAds detaches views here.
     */
    public static void removeNative(final int type)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case ADS_TYPE_ADMODE:
                        break;
                    case ADS_TYPE_FB:
                        FBAds.getInstance().removeAdsNative();
                        break;
                    case ADS_TYPE_UNITY:
                        break;
                    case ADS_TYPE_VUNGLE:
                        break;
                    case ADS_TYPE_MAX:
                        break;
                }
            }
        });
    }

    /**
     * Scaled native size, 0 for other types or before FBAds has measured its ad.
     */
    public static int getWidNative(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return 0;
            case ADS_TYPE_FB:
                return FBAds.getInstance().getWidNative();
            case ADS_TYPE_UNITY:
                break;
            case ADS_TYPE_VUNGLE:
                break;
            case ADS_TYPE_MAX:
                break;
        }
        return 0;
    }

    public static int getHeiNative(int type)
    {
        switch (type)
        {
            case ADS_TYPE_ADMODE:
                return 0;
            case ADS_TYPE_FB:
                return FBAds.getInstance().getHeiNative();
            case ADS_TYPE_UNITY:
                break;
            case ADS_TYPE_VUNGLE:
                break;
            case ADS_TYPE_MAX:
                break;
        }
        return 0;
    }

    // Banner
    public static void requestBanner(int gravity)
    {
        // The gravity value is stored as the bottom margin that Admode.showBanner later applies.
        mPositionBanner = gravity;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // mIsRqChl picks a single banner network, and the other network's banner is not
                // requested here.
                if (mIsRqChl == false)
                {
                    MaxAdsX.getInstance().requestBanner();
                }
                else
                {
                    Admode.getInstance().requestBanner();
                }
            }
        });
    }

    public static boolean showBanner()
    {
        // Recorded before the network check, because Admode reads this flag when its banner
        // finishes loading.
        isShowBanner = true;
        if (mIsRqChl == false)
        {
            return MaxAdsX.getInstance().showBanner();
        }
        return Admode.getInstance().showBanner();
    }

    public static void hideBanner()
    {
        // Hides the banner on both networks, since either may hold one. It tells the game 0 even
        // when no banner exists.
        isShowBanner = false;
        javaOnVisibleBanner("0");
        MaxAdsX.getInstance().hideBanner();
        Admode.getInstance().hideBanner();
    }

    public static int getHeightBanner()
    {
        // Computed once and cached, with 3 added on every call. For example, if FBAds gives 51 and
        // Admode 101, then 101 is cached and 104 returned.
        if (mHeiBanner > 0)
        {
            return (mHeiBanner + 3);
        }
        int height1 = FBAds.getInstance().getHeightBanner();
        int height2 = Admode.getInstance().getHeightBanner();
        if (height1 > height2)
        {
            mHeiBanner = height1;
        }
        else
        {
            mHeiBanner = height2;
        }
        return (mHeiBanner + 3);
    }

    /**
     * Asks only the network selected by mIsRqChl.
     */
    public static boolean isShowingBanner()
    {
        if (mIsRqChl == false)
        {
            return MaxAdsX.getInstance().isShowBanner();
        }
        return Admode.getInstance().isShowBanner();
    }

    public static void javaOnVisibleBanner(final String status)
    {
        // Delayed 100 ms, half the delay of the ad-state messages, and sends 1 or 0 to
        // nativeOnVisibleBanner.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                UnityPlayer.UnitySendMessage("AdsManager", "nativeOnVisibleBanner", status);
            }
        }, 100);
    }
}
