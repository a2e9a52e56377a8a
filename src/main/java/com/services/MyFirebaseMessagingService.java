/*
 * Shows a system notification for each incoming Firebase message that has a notification body.
 * onMessageReceived drops messages without one and passes the body text to sendNotification. That
 * method splits the text into title, body and link, packs the link into an intent for the Unity
 * player activity, and posts the notification under a random id.
 */
package com.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String newToken) {
        // Only the base behaviour runs; the new token is not stored or sent anywhere here.
        super.onNewToken(newToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Data-only messages and notifications without a body stop here, so split below never gets
        // null.
        if (remoteMessage.getNotification() == null) return;
        if (remoteMessage.getNotification().getBody() == null) return;

        //현재 메시지 내용을 가져옴
        String content = remoteMessage.getNotification().getBody();

        sendNotification(content);
    }

    //Title#(body 내용)#(Link 내용)
    private void sendNotification(final String messageBody) {
        //Application Context가져오기
        final Context context = getApplicationContext();

        //message parse, title이 없으면 app name으로 대체
        String[] arr = messageBody.split("#");

        // Split on "#": "Hi#Welcome#shop" gives title "Hi", body "Welcome" and link "shop".
        // "Welcome" alone keeps the app name as title. "Hi#" loses its trailing empty piece, so
        // "Hi" becomes the body. Pieces past the third are ignored.
        String title = getApplicationContext().getResources().getString(R.string.app_name);
        String body = arr[0];

        if(arr.length > 1) {
            title = arr[0];
            body = arr[1];
        }
        // Without a third piece the link is the empty string, never null.
        String link = "";
        if(arr.length > 2)
            link = arr[2];

        //Noti 클릭시 가야할 intent 설정
        Intent intent = new Intent(this, com.unity3d.player.UnityPlayerActivity.class);

        //link 번들로 넣어주기
        Bundle bundle = new Bundle();
        // The link sits inside a nested Bundle under the intent's "bundle" extra, not directly on
        // the intent.
        bundle.putString("link", link);
        intent.putExtra("bundle", bundle);

        //noti click시 시작할 intent
        final int requestCode = 0;
        // The fixed request code and target resolve every call to one shared PendingIntent.
        // FLAG_UPDATE_CURRENT replaces its extras, so an older notification from this service
        // opens with the newest link.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //rtc 시간값 얻기
        final long when = System.currentTimeMillis();

        //channel id
        String channel = context.getResources().getString(R.string.channel_id);

        //Bitmap하나 decode
        Bitmap img = BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.app_icon);

        //Noti Builder생성
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channel)
                        .setSmallIcon(R.drawable.ic_noti)
                        .setLargeIcon(img)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true)
                        .setWhen(when + 500);

        //NotificationId생성, NotificationId를 사용해서 다른 Noti를 삭제할 수 있다.
        final int notificationNumber = new Random().nextInt();

        //Notify 시작
        NotificationManagerCompat.from(context).notify(notificationNumber,
                notificationBuilder.build());

    }
}
