/*
 * Drives AdsHelper for AdMob, Facebook Audience Network and AppLovin MAX. Results are checked
 * through the messages sent to Unity and the load records the ad libraries keep. Loads and
 * callbacks run on the main looper, so each test idles it, and idleFor(1000) lets the ads' delayed
 * show, close and reward callbacks arrive. In these assertions, messages from full and rewarded
 * ads end in a dash and a number that is 0 for AdMob and 4 for MAX. GameTestBase resets flags such
 * as failLoads, failShows and closeBeforeReward, so each test sets only the ones it needs.
 */
package com.games.helper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.games.GameTestBase;
import com.games.config.Config;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AdsTest extends GameTestBase
{
    /**
     * Short names for AdsHelper's network type constants.
     */
    private static final int ADMOB = AdsHelper.ADS_TYPE_ADMODE;
    private static final int FB = AdsHelper.ADS_TYPE_FB;
    private static final int MAX = AdsHelper.ADS_TYPE_MAX;

    private static List<String> sent()
    {
        // Returns the live list, so calling clear() on it resets what later assertions see.
        return UnityPlayer.messages;
    }

    @Test
    public void initStartsEachNetworkOnce()
    {
        AdsHelper.initAds(ADMOB, false);
        // A second AdMob init must not call MobileAds.initialize again.
        AdsHelper.initAds(ADMOB, false);
        AdsHelper.initAds(FB, false);
        AdsHelper.initAds(MAX, false);
        idle();
        assertEquals(1, MobileAds.initializeCalls);
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        // MAX loads its three ads with the ids that Config sets for them
        assertEquals(Arrays.asList(Config.MAX_FULL, Config.MAX_GIFT, Config.MAX_BANNER), AppLovinSdk.loadRequests);
    }

    @Test
    public void interstitialShowsAndClosesForAdMobAndMax()
    {
        // MAX loads its full ad during init and requestAdsFull loads AdMob's, so both can show
        // after the idle.
        AdsHelper.initAds(MAX, false);
        AdsHelper.requestAdsFull(ADMOB);
        idle();
        assertTrue(AdsHelper.showFullWithType(ADMOB));
        assertTrue(AdsHelper.showFullWithType(MAX));
        idleFor(1000);
        // Both of AdMob's messages, a 2 code and then a 7 code, come before MAX's pair.
        assertEquals(Arrays.asList("AdsManager nativeOnShowFull 2-0", "AdsManager nativeOnShowFull 7-0",
                "AdsManager nativeOnShowFull 2-4", "AdsManager nativeOnShowFull 7-4"), sent());
    }

    @Test
    public void rewardedReportsStatusAndRewardForAdMobAndMax()
    {
        assertEquals(-1, AdsHelper.getStatusGift(ADMOB));
        AdsHelper.requestAdsGift(ADMOB);
        // The status is 0 right after the request, while the load still waits on the looper, and 1
        // once the load has run.
        assertEquals(0, AdsHelper.getStatusGift(ADMOB));
        idle();
        assertEquals(1, AdsHelper.getStatusGift(ADMOB));
        assertTrue(AdsHelper.showGiftWithType(ADMOB));
        idleFor(1000);
        assertEquals(Arrays.asList("AdsManager nativeOnShowGift 2-0", "AdsManager nativeOnShowGift 5-0"), sent());

        sent().clear();
        // MAX has no rewarded ad before init, so the status is -1; init then loads one.
        assertEquals(-1, AdsHelper.getStatusGift(MAX));
        AdsHelper.initAds(MAX, false);
        idle();
        assertEquals(1, AdsHelper.getStatusGift(MAX));
        assertTrue(AdsHelper.showGiftWithType(MAX));
        idleFor(1000);
        assertEquals(Arrays.asList("AdsManager nativeOnShowGift 2-4", "AdsManager nativeOnShowGift 5-4"), sent());
    }

    @Test
    public void rewardClosedEarlyIsNotComplete()
    {
        // closeBeforeReward makes each network close the ad before granting the reward.
        RewardedAd.closeBeforeReward = true;
        MaxRewardedAd.closeBeforeReward = true;
        AdsHelper.requestAdsGift(ADMOB);
        AdsHelper.initAds(MAX, false);
        idle();
        AdsHelper.showGiftWithType(ADMOB);
        AdsHelper.showGiftWithType(MAX);
        idleFor(1000);
        assertTrue(sent().contains("AdsManager nativeOnShowGift 4-0"));
        assertTrue(sent().contains("AdsManager nativeOnShowGift 4-4"));
        // A 4 code is sent instead, and no message with a 5 code appears for either network.
        assertFalse(sent().toString().contains("5-"));
    }

    @Test
    public void adMobAdsThatFailToShowAreReplaced()
    {
        AdsHelper.requestAdsFull(ADMOB);
        AdsHelper.requestAdsGift(ADMOB);
        idle();
        MobileAds.failShows = true;
        // With failShows set, each show fails.
        AdsHelper.showFullWithType(ADMOB);
        AdsHelper.showGiftWithType(ADMOB);
        idleFor(1000);
        // The failed full ad sends 7-0 and the failed gift sends 4-0, and neither sends a 2 code.
        assertEquals(Arrays.asList("AdsManager nativeOnShowFull 7-0", "AdsManager nativeOnShowGift 4-0"), sent());
        // each dead ad is dropped and a new one loaded in its place
        assertEquals(4, MobileAds.loadRequests.size());
        MobileAds.failShows = false;
        // The replacement gift has already loaded, so the status is 1.
        assertEquals(1, AdsHelper.getStatusGift(ADMOB));
        assertTrue(AdsHelper.showFullWithType(ADMOB));
        idleFor(1000);
        assertTrue(sent().contains("AdsManager nativeOnShowFull 2-0"));
    }

    @Test
    public void adMobLoadsOnlyWithAnIdAndOneAtATime()
    {
        AdsHelper.requestAdsFull(ADMOB);
        // A second request while the first load is pending adds no load.
        AdsHelper.requestAdsFull(ADMOB);
        idle();
        // A request while an ad is already loaded adds none either, so exactly one load request is
        // recorded.
        AdsHelper.requestAdsFull(ADMOB);
        assertEquals(Arrays.asList(Config.ADMODE_FULL_ID), MobileAds.loadRequests);

        String id = Config.ADMODE_GIFT_ID;
        // Config is static and GameTestBase does not reset it, so the finally block puts the id
        // back for later tests.
        Config.ADMODE_GIFT_ID = "";
        try
        {
            AdsHelper.requestAdsGift(ADMOB);
            // An empty id starts no load and leaves the status at -1.
            assertEquals(1, MobileAds.loadRequests.size());
            assertEquals(-1, AdsHelper.getStatusGift(ADMOB));
        }
        finally
        {
            Config.ADMODE_GIFT_ID = id;
        }
    }

    @Test
    public void maxLoadsAgainAfterAFailedLoad()
    {
        AppLovinSdk.failLoads = true;
        AdsHelper.initAds(MAX, false);
        idle();
        // The failed load leaves nothing to show, and the rewarded status stays 0.
        assertFalse(AdsHelper.showFullWithType(MAX));
        assertEquals(0, AdsHelper.getStatusGift(MAX));
        AppLovinSdk.failLoads = false;
        // Within two seconds MAX loads again, this time successfully.
        idleFor(2000);
        assertTrue(AdsHelper.showFullWithType(MAX));
        assertEquals(1, AdsHelper.getStatusGift(MAX));
    }

    @Test
    public void contentRatingIsCappedAtGOnlyWhenRequested()
    {
        AdsHelper.initAds(ADMOB, false);
        AdsHelper.requestAdsFull(ADMOB);
        // initAds with false leaves the content rating unset.
        assertNull(MobileAds.getRequestConfiguration().getMaxAdContentRating());
        AdsHelper.initAds(ADMOB, true);
        AdsHelper.requestAdsGift(ADMOB);
        // initAds with true sets the G rating, which applies to the next request.
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, MobileAds.getRequestConfiguration().getMaxAdContentRating());
    }

    @Test
    public void nativeAdLoadsScalesShowsAndHidesWithin20s() throws Exception
    {
        AdsHelper.requestAdsNative(FB, 1080, 1920);
        // A second request while the first is loading does not load again.
        AdsHelper.requestAdsNative(FB, 1080, 1920);
        idle();
        assertEquals(1, NativeAd.loads);
        assertTrue(AdsHelper.checkShowNative(FB));
        // The size is measured after the ad is shown, which idleFor(1000) waits for.
        idleFor(1000);
        // 300x250 scaled to a third of 1920 high: 2.56 times
        assertEquals(769, AdsHelper.getWidNative(FB));
        // Both values are one above the exact 300 * 2.56 = 768 and 250 * 2.56 = 640.
        assertEquals(641, AdsHelper.getHeiNative(FB));
        assertTrue(AdsHelper.showAdsNative(FB));
        View view = FBAds.getInstance().mNativeView;
        assertEquals(View.VISIBLE, view.getVisibility());

        AdsHelper.removeNative(FB);
        // Removing the ad within 20 seconds of showing only hides the view, and the ad stays ready
        // to show.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(AdsHelper.checkShowNative(FB));

        // the show time is taken from the wall clock, which the test cannot advance
        java.lang.reflect.Field shown = FBAds.class.getDeclaredField("mTimeShowNative");
        shown.setAccessible(true);
        // Moving the show time back 20,001 ms puts it just past the 20-second limit.
        shown.setLong(FBAds.getInstance(), System.currentTimeMillis() - 20001);
        AdsHelper.removeNative(FB);
        // Past the limit the view is detached, the size is reset and a new ad is loaded, hence two
        // loads.
        assertNull(view.getParent());
        assertEquals(0, AdsHelper.getWidNative(FB));
        assertEquals(2, NativeAd.loads);
    }

    @Test
    public void nativeAdRemovedBeforeItIsMeasuredIsGone()
    {
        AdsHelper.requestAdsNative(FB, 1080, 1920);
        idle();
        // The reload that removeNative starts will therefore fail.
        AudienceNetworkAds.failLoads = true;
        AdsHelper.removeNative(FB);
        idleFor(1000);
        // The ad was removed before it was measured, so nothing is left to show and no size is
        // kept.
        assertFalse(AdsHelper.checkShowNative(FB));
        assertEquals(0, AdsHelper.getWidNative(FB));
    }

    @Test
    public void failedNativeLoadShowsNothingAndCanBeRequestedAgain()
    {
        AudienceNetworkAds.failLoads = true;
        AdsHelper.requestAdsNative(FB, 1080, 1920);
        idle();
        assertFalse(AdsHelper.checkShowNative(FB));
        assertFalse(AdsHelper.showAdsNative(FB));
        AudienceNetworkAds.failLoads = false;
        AdsHelper.requestAdsNative(FB, 1080, 1920);
        idle();
        // A failed load does not block a new request; the second request loads.
        assertEquals(2, NativeAd.loads);
        assertTrue(AdsHelper.checkShowNative(FB));
    }

    @Test
    public void maxBannerShownWhenAskedBeforeItLoadedThenHidden()
    {
        AdsHelper.initAds(MAX, false);
        AdsHelper.requestBanner(0);
        // The MAX banner has not loaded yet, so showBanner answers false.
        assertFalse(AdsHelper.showBanner());
        idleFor(1000);
        // Once loaded, the banner shows anyway and Unity gets one visible message, while AdMob
        // loads no banner.
        assertEquals(Arrays.asList("AdsManager nativeOnVisibleBanner 1"), sent());
        assertTrue(AdsHelper.isShowingBanner());
        assertTrue(MobileAds.loadRequests.isEmpty());

        AdsHelper.hideBanner();
        idleFor(1000);
        assertEquals("AdsManager nativeOnVisibleBanner 0", lastMessage());
        assertFalse(AdsHelper.isShowingBanner());
    }

    @Test
    public void adMobBannerServesWhenRequestedForChildren()
    {
        AdsHelper.initAds(ADMOB, true);
        // After an AdMob init with true, the banner comes from AdMob and MAX loads nothing.
        AdsHelper.requestBanner(20);
        idle();
        assertTrue(AdsHelper.showBanner());
        idleFor(1000);
        assertEquals(Arrays.asList(Config.ADMODE_BANNER_ID), MobileAds.loadRequests);
        assertTrue(AppLovinSdk.loadRequests.isEmpty());
        assertEquals("AdsManager nativeOnVisibleBanner 1", lastMessage());
        assertTrue(AdsHelper.isShowingBanner());
    }

    @Test
    public void bannerHeightIsMeasuredOnceThenCached()
    {
        // AdMob's 50 dp at density 1: round(50 + 0.5) = 51, plus 3
        assertEquals(54, AdsHelper.getHeightBanner());
        // A nonzero height is used as it is, plus 3, without measuring again.
        AdsHelper.mHeiBanner = 100;
        assertEquals(103, AdsHelper.getHeightBanner());
    }
}
