/*
 * Checks what starting UnityPlayerActivity leaves behind, namely the current activity in
 * UnityPlayer and the race_channel notification channel. It then checks that shareApp opens a
 * chooser whose send intent carries the store page as text and the app name as subject.
 */
package com.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.games.helper.game.GameHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends GameTestBase
{
    @Test
    public void startSetsActivityAndChannelThenShareRuns()
    {
        assertEquals(activity, UnityPlayer.currentActivity);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals("race_channel", nm.getNotificationChannel("race_channel").getId());

        GameHelper.shareApp();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.game.fun.race.run", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Racing Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
