/*
 * Checks the device-facing GameHelper calls against Robolectric's shadows. It covers the rate
 * intents, vibration lengths, remote settings and analytics events, the alarms from dailyNotify,
 * the notifications those alarms and Firebase pushes post, and the reboot flag. Each test starts
 * from GameTestBase's fresh activity and reads results from shadow services, UnityPlayer.messages
 * or the recorded event lists. The alarm tests move the default time zone so that local time is
 * about noon, and restoreZone puts the original zone back after every test.
 */
package com.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.appsflyer.AppsFlyerLib;
import com.games.helper.game.GameHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixranix.race.NotifyReceiver;
import com.services.MyFirebaseMessagingService;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DeviceTest extends GameTestBase
{
    /**
     * Store path shared by the market URI and the web page URI that rate tries.
     */
    private static final String STORE = "details?id=com.game.fun.race.run";
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(zone);
    }

    /** A zone where it is now about noon, so that alarms at 11:00 and 13:00 fall on either side. */
    private static void noonHere()
    {
        long dayMillis = AlarmManager.INTERVAL_DAY;
        // Offset that makes local time noon. With now at 20:00 UTC, (12h - 20h + 24h) % 24h = 16h,
        // which is folded below to -8h, giving 12:00 local. Adding a day before the modulo keeps
        // the result non-negative.
        long offset = (dayMillis / 2 - System.currentTimeMillis() % dayMillis + dayMillis) % dayMillis;
        // Offsets above half a day are taken a day back, so the zone stays between -12h and +12h;
        // a day in milliseconds, 86,400,000, fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > dayMillis / 2 ? offset - dayMillis : offset), "noon"));
    }

    private List<Notification> posted()
    {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private ShadowAlarmManager alarms()
    {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void rateOpensTheMarketElseTheStorePage()
    {
        GameHelper.rate();
        // With activity checking off, the market intent starts without needing a resolver.
        assertEquals("market://" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri page = Uri.parse("http://play.google.com/store/apps/" + STORE);
        // Only the web page gets a resolving activity, and checkActivities(true) makes starting an
        // unresolvable intent throw ActivityNotFoundException, so rate has to fall back to the
        // page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        GameHelper.rate();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void vibrationIsShortOrLong()
    {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        GameHelper.vibrationShort(true);
        assertEquals(65, shadowOf(vibrator).getMilliseconds());
        GameHelper.vibrationShort(false);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void remoteSettingsAnswerInOrderOrFail()
    {
        String[] keys = {"easy", "normal", "maxver", "time", "open_att", "cf_att"};
        // Values v0 to v5 in key order show where each key lands in the message; the 1 between v1
        // and v2 is not one of the published values.
        for (int i = 0; i < keys.length; i++) FirebaseRemoteConfig.publish(keys[i], "v" + i);
        GameHelper.getIdxShowAds();
        idle();
        assertEquals("MyApp nativeOnGetFull v0-v1-1-v2-v3-v4-v5-", lastMessage());

        // With failFetch set, the fetch fails and the answer becomes the fail message with an
        // empty argument.
        FirebaseRemoteConfig.failFetch = true;
        GameHelper.getIdxShowAds();
        idle();
        assertEquals("MyApp nativeOnGetFullFail ", lastMessage());
    }

    @Test
    public void firebaseEventsCarryTheirParams()
    {
        GameHelper.logFirEventLevelStart("L1");
        GameHelper.logFirEventLevelEnd("L1", true);
        GameHelper.logFirEventLevelEnd("L2", false);
        GameHelper.logFirEventSelectContent("car", "red");
        // Each event is recorded as its name plus params, and success is sent as 1 or 0.
        assertEquals(Arrays.asList("level_start {level_name=L1}", "level_end {level_name=L1, success=1}",
                "level_end {level_name=L2, success=0}", "select_content {content_type=car, item_id=red}"),
                FirebaseAnalytics.events);
    }

    @Test
    public void appsFlyerEventMapsKeysToValues()
    {
        GameHelper.LogAFEvent("lvl", "lvl-mode", "5-hard");
        GameHelper.LogAFEvent("plain", "", "5");
        GameHelper.LogAFEvent("plain", "lvl", "");
        // Keys and values split on '-' and pair by position; an empty key list or an empty value
        // list yields no params.
        assertEquals(Arrays.asList("lvl {lvl=5, mode=hard}", "plain {}", "plain {}"), AppsFlyerLib.events);
    }

    @Test
    public void oneShotAlarmLaterTodayPostsItsTextWhenItFires() throws Exception
    {
        noonHere();
        // At noon 11:00 has already passed. The test expects these three calls to leave a single
        // alarm, the 13:00 one with id 3.
        GameHelper.dailyNotify(11, 0, -1, 3);
        GameHelper.dailyNotify(13, 0, -1, 10);
        GameHelper.dailyNotify(13, 0, -1, 3);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        // Being less than a quarter day ahead proves the alarm is today's 13:00, not tomorrow's.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() < AlarmManager.INTERVAL_DAY / 4);
        // The request code is 20 * weekday + id: 20 * -1 + 3 = -17.
        assertEquals(-17, shadowOf(alarm.operation).getRequestCode());

        alarm.operation.send();
        idle();
        Notification n = posted().get(0);
        assertEquals(activity.getString(com.unity3d.player.R.string.noti_tt_3), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(com.unity3d.player.R.string.noti_ct_3), n.extras.getString(Notification.EXTRA_TEXT));
        // race_channel is the channel UnityPlayerActivity created at start.
        assertEquals("race_channel", n.getChannelId());
    }

    @Test
    public void weeklyAlarmMovesIntoTheFuture()
    {
        noonHere();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so week is today's day as 0 to 6.
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        GameHelper.dailyNotify(11, 0, week, 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // Today's 11:00 has passed, so the first trigger is next week's, about six days and 23
        // hours ahead.
        assertTrue(ahead > 6 * AlarmManager.INTERVAL_DAY && ahead < 7 * AlarmManager.INTERVAL_DAY);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        // For week 3 and id 2, for example, the code is 62.
        assertEquals(20 * week + 2, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void notifyReceiverPostsNothingWithoutABundle()
    {
        // One broadcast without extras and one with an empty bundle; neither may post anything.
        activity.sendBroadcast(new Intent(activity, NotifyReceiver.class));
        activity.sendBroadcast(new Intent(activity, NotifyReceiver.class).putExtra("bundle", new Bundle()));
        idle();
        assertTrue(posted().isEmpty());
    }

    private Notification push(String body)
    {
        // A null body sends a RemoteMessage with no notification part.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage(body == null ? null : new RemoteMessage.Notification(body)));
        // Returns the first posted notification, or null when nothing was posted.
        return posted().isEmpty() ? null : posted().get(0);
    }

    @Test
    public void pushShowsTitleBodyAndOpensTheGameWithTheLink()
    {
        Notification n = push("Sale#Half off#event");
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half off", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent the PendingIntent starts when the notification is
        // tapped.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("event", tap.getBundleExtra("bundle").getString("link"));
    }

    @Test
    public void twoPushesShowTwoNotifications()
    {
        push("First");
        push("Second");
        // Each push posts its own notification, so the second does not replace the first.
        assertEquals(2, posted().size());
    }

    @Test
    public void pushWithOnePartHasTheAppNameAsTitle()
    {
        Notification n = push("Come back");
        // With no '#', the whole body becomes the text, the title falls back to the app name and
        // the link is empty.
        assertEquals("Racing Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("", shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("bundle").getString("link"));
    }

    @Test
    public void pushWithoutANotificationPostsNothing()
    {
        assertEquals(null, push(null));
    }

    @Test
    public void bootMakesGetRebootTrueOnceStored()
    {
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // BootReceiver stored true, and getReboot reports it.
        assertTrue(GameHelper.getReboot());
        idle();
        // The default of true means this passes only if false was written to the key after
        // getReboot read it.
        assertFalse(activity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE).getBoolean("key_devices_rb", true));
    }
}
