/*
 * Before each test it drops the helpers' singletons and resets the static flags, queues and
 * counters of the ad, billing and analytics classes. It also logs out of Facebook, starts
 * UnityPlayerActivity and idles the looper, so no test sees another's ads, events or messages.
 * Subclasses work on the shared activity. They use idle and idleFor to run posted and delayed
 * work, and lastMessage to read the latest message sent to Unity.
 */
package com.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.login.LoginManager;
import com.games.helper.ads.Admode;
import com.games.helper.ads.AdsHelper;
import com.games.helper.ads.FBAds;
import com.games.helper.ads.MaxAdsX;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fb.FBHelper;
import com.games.helper.fir.FIRHelper;
import com.games.helper.game.GGHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the game as Unity does (UnityPlayerActivity up), as a fresh process: Robolectric keeps
 * static state between tests, so the helpers' singletons and the stand-ins' records start anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    /**
     * Set anew for each test in startUnity.
     */
    protected UnityPlayerActivity activity;

    @Before
    public void startUnity() throws Exception
    {
        // Each listed class keeps its singleton in a static mInstance; setting that to null drops
        // the previous test's instance.
        for (Class<?> c : new Class<?>[]{FBHelper.class, GGHelper.class, FIRHelper.class, BillingHelper.class,
                Admode.class, MaxAdsX.class, FBAds.class})
        {
            setStatic(c, "mInstance", null);
        }
        // Banner state goes back to height 0, position -1 and not showing; AdsTest relies on the
        // height of 0 to see the height measured.
        AdsHelper.mHeiBanner = 0;
        AdsHelper.mPositionBanner = -1f;
        AdsHelper.isShowBanner = false;
        AdsHelper.mIsRqChl = false;
        UnityPlayer.messages.clear();
        MobileAds.loadRequests.clear();
        MobileAds.failLoads = false;
        MobileAds.failShows = false;
        MobileAds.initializeCalls = 0;
        // An empty configuration clears any G content rating that an earlier initAds with true
        // left behind.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        RewardedAd.closeBeforeReward = false;
        AppLovinSdk.loadRequests.clear();
        AppLovinSdk.failLoads = false;
        MaxRewardedAd.closeBeforeReward = false;
        AudienceNetworkAds.failLoads = false;
        NativeAd.loads = 0;
        BillingClient.payPurchases = false;
        BillingClient.skuQueries = 0;
        FirebaseRemoteConfig.failFetch = false;
        FirebaseAnalytics.events.clear();
        AppsFlyerLib.events.clear();
        LeaderboardsClient.submitted.clear();
        LoginManager.getInstance().logOut();

        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // captured from UnityPlayer.currentActivity when these classes load
        setStatic(FIRHelper.class, "mActivity", activity);
        setStatic(BillingHelper.class, "mActivity", activity);
        // Runs the work onCreate posted, so tests begin with an idle looper.
        idle();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception
    {
        // getDeclaredField finds only fields declared on that class, not inherited ones; a wrong
        // name throws NoSuchFieldException and fails the setup.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void idle()
    {
        // Runs everything due now but not work delayed into the future; idleFor is needed for
        // that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String lastMessage()
    {
        // Throws when no message has been sent, so call it only after something reached Unity.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
