/*
 * Drives the whole game from the Unity side inside Robolectric. It seeds store products and remote
 * values, broadcasts a boot and starts UnityPlayerActivity. It then calls the GameHelper,
 * GGHelper, AdsHelper, BillingHelper and FBHelper entry points in turn and prints what reached the
 * device or the libraries. After nearly every call, run() idles the main looper so that posted
 * work and delayed ad callbacks finish before the next step reads results. Screens started for
 * result, Google sign-in and Facebook login, are answered by hand through receiveResult. The steps
 * build on each other: the leaderboard and the silent login rely on the sign-in answered while
 * submitting a score.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.login.LoginManager;
import com.games.helper.ads.AdsHelper;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fb.FBHelper;
import com.games.helper.game.GGHelper;
import com.games.helper.game.GameHelper;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Plays Unity's part: starts UnityPlayerActivity and calls the entry points as the game does, one
 * after another, letting the main looper run. Run it alone with
 * mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
    @Test
    public void playAsUnity()
    {
        // The store's products and the remote values; purchases stay unpaid.
        BillingClient.addProduct("coins_100", BillingClient.SkuType.INAPP, "$0.99");
        BillingClient.addProduct("vip_month", BillingClient.SkuType.SUBS, "$4.99");
        // Each pair is a key and its string value; getIdxShowAds later fetches them and sends them
        // to Unity in one message.
        String[][] remote = {{"easy", "3"}, {"normal", "5"}, {"maxver", "12"}, {"time", "30"}, {"open_att", "1"}, {"cf_att", "0"}};
        for (String[] value : remote) FirebaseRemoteConfig.publish(value[0], value[1]);

        heading("the device rebooted before the game starts");
        Context app = RuntimeEnvironment.getApplication();
        // Sent before the activity exists, so BootReceiver has stored key_devices_rb by the time
        // getReboot reads it; run() lets the broadcast be delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run();
        // setupActivity drives onCreate through resume, so UnityPlayer.currentActivity, the
        // Facebook helper and the notification channel exist before any helper is called.
        Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        System.out.println("getReboot: " + GameHelper.getReboot());

        heading("share");
        GameHelper.shareApp();
        run();
        // The share intent arrives wrapped in a chooser; the inner send intent carries the text
        // and subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // This getParcelableExtra overload, which takes the expected class, exists from API 33;
        // StartTest uses the untyped form.
        System.out.println("chooser for: " + chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getExtras());

        heading("rate");
        GameHelper.rate();
        run();
        // Without checkActivities the market intent starts even though nothing resolves it, so
        // this prints a market URI; DeviceTest covers the fallback to the web page.
        System.out.println("opened: " + shadowOf(activity).getNextStartedActivity().getData());

        heading("vibrate");
        GameHelper.vibrationShort(true);
        // getMilliseconds reports the last vibration length, 65 ms for the short one.
        System.out.println("vibrated ms: " + shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

        heading("submit a score, signing in through the sign-in screen");
        // No account is signed in yet, so the score is held and the sign-in screen is started
        // instead.
        GameHelper.submitScore(1200, 0);
        run();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        System.out.println("sign-in screen: " + signIn.getAction());
        // receiveResult routes this answer to UnityPlayerActivity.onActivityResult, and the run()
        // after it lets the held score go out.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        run();
        System.out.println("submitted: " + LeaderboardsClient.submitted);

        heading("leaderboard");
        GameHelper.showLeaderBoard(0);
        run();
        // Already signed in, so the board screen opens without asking again.
        System.out.println("leaderboard screen: " + shadowOf(activity).getNextStartedActivity().getAction());

        heading("Play Games login");
        GGHelper.login();
        run();
        // With the earlier sign-in stored, login signs in silently and starts nothing, so this
        // prints true.
        System.out.println("signed in, no screen opened: " + (shadowOf(activity).getNextStartedActivity() == null));

        heading("remote settings");
        // Nothing is printed here; the answer goes to UnityPlayer.messages as one message joining
        // the published values.
        GameHelper.getIdxShowAds();
        run();

        heading("analytics events");
        GameHelper.logFirEventLevelStart("level_1");
        GameHelper.logFirEventLevelEnd("level_1", true);
        GameHelper.logFirEventSelectContent("car", "car_red");
        run();
        System.out.println("Firebase: " + FirebaseAnalytics.events);

        heading("attribution event");
        // The second and third arguments are dash-separated keys and values paired by position,
        // here level to 5 and mode to hard.
        GameHelper.LogAFEvent("af_level_achieved", "level-mode", "5-hard");
        run();
        System.out.println("AppsFlyer: " + AppsFlyerLib.events);

        heading("product info");
        GameHelper.registObserver();
        GameHelper.requestInfoIAP("coins_100");
        run();
        BillingHelper.getInstance().requestInfoSubscription("vip_month");
        run();

        heading("purchase (unpaid)");
        GameHelper.purchaseProduct("coins_100");
        run();
        BillingHelper.getInstance().queryPurchase();
        run();

        heading("daily notification at 23:59 today");
        // Hour 23, minute 59, weekday -1 for a one-shot alarm and id 3, so the request code works
        // out to 20 * -1 + 3 = -17, as DeviceTest checks.
        GameHelper.dailyNotify(23, 59, -1, 3);
        run();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        System.out.println("alarms set: " + shadowOf(alarms).getScheduledAlarms().size());
        try
        {
            // Fires the alarm's PendingIntent now instead of waiting for 23:59; the notification
            // is posted on the following run().
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
        }
        catch (Exception e)
        {
            // send throws the checked PendingIntent.CanceledException, which a test method without
            // a throws clause must wrap.
            throw new RuntimeException(e);
        }
        run();
        printLastNotification(activity);

        heading("push notification");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage(new RemoteMessage.Notification("Race day#Double coins today#event_2x")));
        // onMessageReceived posts straight away, so no run() is needed before reading.
        printLastNotification(activity);

        heading("ads init");
        AdsHelper.initAds(AdsHelper.ADS_TYPE_ADMODE, false);
        AdsHelper.initAds(AdsHelper.ADS_TYPE_FB, false);
        AdsHelper.initAds(AdsHelper.ADS_TYPE_MAX, false);
        run();

        // Full and rewarded ads are exercised for AdMob and MAX only; Facebook serves the native
        // ad below.
        for (int type : new int[]{AdsHelper.ADS_TYPE_ADMODE, AdsHelper.ADS_TYPE_MAX})
        {
            heading("interstitial, type " + type);
            AdsHelper.requestAdsFull(type);
            run();
            // Returns true only if the load finished during the run() above.
            System.out.println("showFullWithType: " + AdsHelper.showFullWithType(type));
            run();

            heading("rewarded, type " + type);
            AdsHelper.requestAdsGift(type);
            run();
            System.out.println("getStatusGift: " + AdsHelper.getStatusGift(type));
            System.out.println("showGiftWithType: " + AdsHelper.showGiftWithType(type));
            run();
        }

        heading("native ad on a 1080x1920 screen");
        // The screen size sets the native ad's scale: a 300x250 ad fitted to a third of 1920 high
        // comes out 769x641, per AdsTest.
        AdsHelper.requestAdsNative(AdsHelper.ADS_TYPE_FB, 1080, 1920);
        run();
        System.out.println("checkShowNative: " + AdsHelper.checkShowNative(AdsHelper.ADS_TYPE_FB)
                + ", showAdsNative: " + AdsHelper.showAdsNative(AdsHelper.ADS_TYPE_FB));
        run();
        // Read after run() because the size is measured after a short delay once the ad is shown.
        System.out.println("size: " + AdsHelper.getWidNative(AdsHelper.ADS_TYPE_FB) + "x" + AdsHelper.getHeiNative(AdsHelper.ADS_TYPE_FB));
        AdsHelper.removeNative(AdsHelper.ADS_TYPE_FB);
        run();

        heading("banner");
        // Asked for before it has loaded, showBanner may answer false; AdsTest shows that the
        // banner still appears once it loads.
        AdsHelper.requestBanner(0);
        run();
        System.out.println("showBanner: " + AdsHelper.showBanner());
        run();
        System.out.println("isShowingBanner: " + AdsHelper.isShowingBanner() + ", height: " + AdsHelper.getHeightBanner());
        AdsHelper.hideBanner();
        run();

        heading("Facebook login");
        FBHelper.login();
        run();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The extras carry the login token, user id and name that FBHelper reads back and sends to
        // Unity.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "1001").putExtra(LoginManager.EXTRA_NAME, "Player One"));
        run();
        System.out.println("isLogin: " + FBHelper.isLogin() + ", avatar: " + FBHelper.getUrlAvatar("1001"));
        FBHelper.logOut(activity);
        System.out.println("after logOut, isLogin: " + FBHelper.isLogin());
    }

    private static void heading(String what)
    {
        System.out.println("== " + what);
    }

    /** Lets the main looper run, with the ads' short delays. */
    private static void run()
    {
        // Two seconds covers the one-second delays of the ads' callbacks and the MAX reload after
        // a failed load, which AdsTest waits 2000 ms for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void printLastNotification(Activity activity)
    {
        Notification n = null;
        // Picks the notification with the latest when; on equal times the first one listed is
        // kept. At least one must have been posted, because n is read without a null check.
        for (Notification posted : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications())
        {
            if (n == null || posted.when > n.when) n = posted;
        }
        System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                + n.extras.getString(Notification.EXTRA_TEXT) + " on " + n.getChannelId());
    }
}
