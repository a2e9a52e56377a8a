/*
 * Hosts Unity. onCreate records the activity as UnityPlayer.currentActivity, initialises the
 * Facebook helper with the saved state and, on Android 8 and later, creates the notification
 * channel named by R.string.channel_id. onActivityResult passes every result to both the Facebook
 * and the Google Play Games helper.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.games.helper.fb.FBHelper;
import com.games.helper.game.GGHelper;

/**
 * The activity Unity runs in, and the one both notifications open.
 */
public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FBHelper.getInstance().init(this, savedInstanceState);
        // Channels exist only from API 26; the channel id also serves as its visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channel = getString(R.string.channel_id);
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        FBHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GGHelper.getInstance().onActResult(requestCode, resultCode, data);
    }
}
