/*
 * Static entry points that reach the platform through UnityPlayer.currentActivity, covering
 * sharing, store rating, vibration, Play Games scores and leaderboards, Firebase Remote Config and
 * Analytics, AppsFlyer events, in-app billing and local notifications. Most methods post their
 * work to that activity's UI thread and delegate to GGHelper, FIRHelper or BillingHelper, so
 * callers return before the work runs. vibrationShort, dailyNotify and getReboot run on the
 * calling thread, though FIRHelper.dailyNotify posts its own scheduling. getReboot is the only
 * method that returns a value.
 */
package com.games.helper.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.appsflyer.AppsFlyerLib;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fir.FIRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class GameHelper
{
    // share app
    public static void shareApp()
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       // Builds a Play Store page link from the running package
                                       // name, so the same code shares whichever app it is built
                                       // into.
                                       String shareBody = "https://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName();
                                       Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                       sharingIntent.setType("text/plain");
                                       sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                                       sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                       // Wrapped in a chooser titled "Share game using" so the
                                       // user picks the sharing app each time.
                                       activity.startActivity(Intent.createChooser(sharingIntent, "Share game using"));
                                   }
                               }
        );
    }

    //rate android
    public static void rate()
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       // The market: scheme opens the store app; when no activity
                                       // handles it, the catch retries with the store web page
                                       // over http.
                                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UnityPlayer.currentActivity.getPackageName()));
                                       try
                                       {
                                           activity.startActivity(intent);
                                       }
                                       catch (ActivityNotFoundException e)
                                       {
                                           activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                   Uri.parse("http://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName())));
                                       }
                                   }
                               }
        );

    }

    /**
     * isShort selects 65 ms, otherwise 120 ms. API 26 and later take a VibrationEffect, while
     * older versions use the deprecated millisecond overload; this runs on the calling thread.
     */
    public static void vibrationShort(boolean isShort)
    {
        Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(isShort)
            {
                v.vibrate(VibrationEffect.createOneShot(65, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
            {
                v.vibrate(VibrationEffect.createOneShot(120, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
        else
        {
            if(isShort)
            {
                v.vibrate(65);
            }
            else
            {
                v.vibrate(120);
            }
        }
    }


    /**
     * Posted to the UI thread so that GGHelper's sign-in flow, which may start activities and
     * dialogs, runs there.
     */
    public static void showLeaderBoard(final int idx)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GGHelper.getInstance().callShowLeaderBoard(idx);
            }
        });
    }
    public static void submitScore(final int score, final int id) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GGHelper.getInstance().callSubmitScore(score,id);
            }
        });
    }

    /**
     * The reply arrives later as nativeOnGetFull or nativeOnGetFullFail on "MyApp", sent by
     * FIRHelper.
     */
    public static void getIdxShowAds()
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FIRHelper.getInstance().getIdxAds();
            }
        });
    }


    public static void logFirEventLevelStart(final String str)
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                final Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.LEVEL_NAME,str);
                FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(FirebaseAnalytics.Event.LEVEL_START,params);
            }
        });

    }

    public static void logFirEventLevelEnd(final String levelName, final boolean isSucc)
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Bundle params = new Bundle();
                // Firebase's SUCCESS parameter is sent as the string "1" or "0".
                String symbol = isSucc ? "1" : "0";

                params.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
                params.putString(FirebaseAnalytics.Param.SUCCESS, symbol);
                FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
            }
        });
    }

    public static void logFirEventSelectContent(final String content_type, final String itemlevelName)
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                final Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
                params.putString(FirebaseAnalytics.Param.ITEM_ID, itemlevelName);
                FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        });

    }

    /**
     * Keys and values are split on "-" and paired by position: keys "lvl-coins" with values "3-50"
     * give {lvl=3, coins=50}. If either string is empty, the event is sent with an empty map.
     * Extra values are ignored, no value can itself contain "-", and neither string may be null
     * because length() is called on both.
     */
    public static void LogAFEvent(final String evtName, String strKeys, String strValues){
        // Built on the calling thread and captured by the runnable, which reads it later on the UI
        // thread.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        if(strKeys.length() >0 && strValues.length() > 0) {
            // keys and values are given as "-" separated lists of matching order
            String[] arr_Key = strKeys.split("-");
            String[] arr_Value = strValues.split("-");

            for (int idx = 0; idx < arr_Key.length; idx++) {
                eventValue.put(arr_Key[idx], arr_Value[idx]);
            }
        }
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity.getApplicationContext(), evtName, eventValue);
            }
        });
    }

    /**
     * Only calls BillingHelper.getInstance() on the UI thread and discards the result, so any
     * setup happens inside that call.
     */
    public static void registObserver()
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                BillingHelper.getInstance();
            }
        });
    }

    /**
     * arrSKU is passed on as one string; how it is split is up to BillingHelper.
     */
    public static void requestInfoIAP(final String arrSKU)
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                BillingHelper.getInstance().requestInfoInapp(arrSKU);
            }
        });
    }

    public static void purchaseProduct(final String SKU)
    {
        final  Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                BillingHelper.getInstance().purchaseProducts(SKU);
            }
        });
    }

    /**
     * Not posted here because FIRHelper.dailyNotify already runs its scheduling on the UI thread.
     */
    public static void dailyNotify(int hour, int minute, int week, final int indexNoti)
    {
        FIRHelper.getInstance().dailyNotify(hour, minute, week, indexNoti);
    }

    /**
     * Runs on the calling thread and can return true more than once in a process, since FIRHelper
     * clears only the stored preference.
     */
    public static boolean getReboot()
    {
        return FIRHelper.getInstance().getReboot();
    }
}
