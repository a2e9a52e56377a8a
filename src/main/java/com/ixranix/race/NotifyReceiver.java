/*
 * Turns a broadcast that carries a "bundle" extra into a user-visible notification. The title and
 * body come from that bundle. Tapping the notification opens the Unity player activity and
 * dismisses it, and each call posts under a newly drawn random id.
 */
package com.ixranix.race;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.R;

import java.util.Random;

public class NotifyReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        // Nothing is posted unless the intent carries a non-empty "bundle" extra. A missing
        // "key_body" still passes and leaves the text null.
        if(intent == null)return;
        Bundle bundle = intent.getBundleExtra("bundle");
        if(bundle == null)return;
        if(bundle.isEmpty())return;

        //bundle에서 title과 body가져오기
        String title = bundle.getString("key_title");
        String body = bundle.getString("key_body");


        //channel id
        String channel = context.getResources().getString(R.string.channel_id);

        //알림 클릭시 intent 설정
        Intent notifyIntent = new Intent(context, com.unity3d.player.UnityPlayerActivity.class);
        // Request code 0 and no extras, so every notification from here launches the same plain
        // activity intent.
        PendingIntent notifyPIntent = PendingIntent.getActivity(
                context.getApplicationContext()
                , 0
                , notifyIntent
                , PendingIntent.FLAG_IMMUTABLE);

        //Bitmap하나 decode
        Bitmap img = BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.app_icon);

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_noti)
                .setLargeIcon(img)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(notifyPIntent)
                .setVibrate(new long[]{1000, 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis() + 500);


        // A null or empty title leaves the notification without a title line instead of showing a
        // blank one.
        if(title != null && title.length() > 0)
            notifyBuilder.setContentTitle(title);

        //여러줄 보여줄 수 있게
        notifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        //noti id
        Random r = new Random(System.currentTimeMillis());
        // Seeded with the current millisecond, so each call normally gets a new id and sits beside
        // earlier notifications. Two broadcasts handled in the same millisecond draw the same id,
        // and the later one replaces the earlier.
        int notiNum = r.nextInt();

        NotificationManagerCompat.from(context).notify(notiNum, notifyBuilder.build());
    }
}
