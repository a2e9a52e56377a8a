/*
 * Wraps Firebase Remote Config, local weekly or one-shot notifications and a persisted reboot
 * flag. getInstance builds the singleton, whose constructor sets a 12-hour minimum fetch interval
 * and reads the flag from shared preferences. getIdxAds then fetches and activates the config and
 * sends either a dash-joined value string or a failure message to the Unity object "MyApp".
 * dailyNotify schedules AlarmManager broadcasts to NotifyReceiver carrying a title and body from
 * string resources. All work uses the activity captured in mActivity when the class loaded.
 */
package com.games.helper.fir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixranix.race.NotifyReceiver;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class FIRHelper
{
    /**
     * Captured once at class initialization, so the class must load after Unity has set its
     * current activity; a later activity is never picked up.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;
    private FirebaseRemoteConfig mFirRemoteConfig = null;
    private static FIRHelper mInstance = null;
    /**
     * Copy of the "key_devices_rb" preference taken at construction; getReboot clears the stored
     * preference but not this field.
     */
    private boolean mReboot = false;

    public FIRHelper()
    {
        mFirRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 43200 seconds is 12 hours: fetches within that span reuse cached values instead of
        // contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43200).build();
        mFirRemoteConfig.setConfigSettingsAsync(configSettings);

        SharedPreferences preference = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
        mReboot = preference.getBoolean("key_devices_rb",false);
    }

    public static FIRHelper getInstance()
    {
        if(mInstance == null){
            mInstance = new FIRHelper();
        }
        return mInstance;
    }

    /**
     * Success leads to getParamRemoteConfig even when activation reports nothing new, because
     * isSuccessful covers both a true and a false result. Failure sends nativeOnGetFullFail with
     * an empty string.
     */
    public void getIdxAds()
    {
        mFirRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Boolean>()
                {
                    @Override
                    public void onComplete(Task<Boolean> task)
                    {
                        if (task.isSuccessful())
                        {
                            getParamRemoteConfig();
                        } else
                        {
                            UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFullFail", "");
                        }
                    }
                });
    }


    /**
     * Schedules notification index 0-9 at hour:minute. A week of 0-6 picks Sunday through Saturday
     * and repeats weekly; a negative week schedules a single alarm for today.
     */
    public void dailyNotify(final int hour, final int minute, final int week, final int index)
    {

        final Activity activity = mActivity;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Resources res = activity.getResources();
                String[][] arrLocalNoti =
                        {
                                {res.getString(R.string.noti_tt_0), res.getString(R.string.noti_ct_0)}, //0
                                {res.getString(R.string.noti_tt_1), res.getString(R.string.noti_ct_1)}, //1
                                {res.getString(R.string.noti_tt_2), res.getString(R.string.noti_ct_2)}, //2
                                {res.getString(R.string.noti_tt_3), res.getString(R.string.noti_ct_3)}, //3
                                {res.getString(R.string.noti_tt_4), res.getString(R.string.noti_ct_4)}, //4
                                {res.getString(R.string.noti_tt_5), res.getString(R.string.noti_ct_5)}, //5
                                {res.getString(R.string.noti_tt_6), res.getString(R.string.noti_ct_6)}, //6
                                {res.getString(R.string.noti_tt_7), res.getString(R.string.noti_ct_7)}, //7
                                {res.getString(R.string.noti_tt_8), res.getString(R.string.noti_ct_8)}, //8
                                {res.getString(R.string.noti_tt_9), res.getString(R.string.noti_ct_9)}, //9
                        };
                // An index past the ten entries schedules nothing.
                if(index >= arrLocalNoti.length){
                    return;
                }

                AlarmManager alarmManagerMidnightAlarm = (AlarmManager) mActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);


                Intent intentNotify = new Intent("RACE_ALARM_NOTIFICATIONX");
                intentNotify.setClass(mActivity.getApplicationContext(), NotifyReceiver.class);

                Bundle bundle = new Bundle();
                bundle.putString("key_title", arrLocalNoti[index][0]);
                bundle.putString("key_body", arrLocalNoti[index][1]);
                intentNotify.putExtra("bundle", bundle);

                // The request code 20*week+index keeps each weekday and slot pair separate: week 2
                // with index 3 gives 43, and week -1 with index 3 gives -17. Scheduling the same
                // pair again matches the existing PendingIntent, so its alarm is replaced rather
                // than duplicated.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity.getApplicationContext(), (20* week + index), intentNotify, PendingIntent.FLAG_IMMUTABLE);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                long currentTime = System.currentTimeMillis();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                // Calendar.DAY_OF_WEEK counts Sunday as 1, hence week + 1. The date moves within
                // the current calendar week, so it can land in the past, which the loop below
                // corrects.
                if(week >= 0) {
                    calendar.set(Calendar.DAY_OF_WEEK, week + 1);
                }
                long time = calendar.getTimeInMillis();
                // A one-shot whose time today has already passed is dropped, not moved to
                // tomorrow.
                if(week < 0 && time > currentTime){
                    alarmManagerMidnightAlarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }else if(week >= 0)
                {
                    // move the first trigger to the next matching weekday in the future
                    while (time<=currentTime)
                        time += AlarmManager.INTERVAL_DAY*7;
                    // setInexactRepeating lets the system batch the weekly alarms, so delivery can
                    // drift from the exact minute.
                    alarmManagerMidnightAlarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY*7, pendingIntent);
                }
            }
        });
    }

    /**
     * Reports the flag read at construction. When it is true, the stored preference is reset on
     * the UI thread so the next process start reads false, while this instance keeps returning
     * true.
     */
    public boolean getReboot()
    {
        if(!mReboot){
            return false;
        }
        mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                SharedPreferences preference = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                editor.putBoolean("key_devices_rb", false);
                editor.apply();
            }
        });
        return mReboot;
    }

    private void getParamRemoteConfig()
    {
        // Fields are joined by "-", the third is the fixed "1", and a trailing "-" follows the
        // last. For example, easy 2, normal 3, maxver 5, time 30, open_att 1 and cf_att 0 give
        // "2-3-1-5-30-1-0-".
        String str_open = mFirRemoteConfig.getString("easy") + "-" +
                mFirRemoteConfig.getString("normal") + "-" +
                "1" + "-" + mFirRemoteConfig.getString("maxver") + "-" +
                mFirRemoteConfig.getString("time") + "-" +
                mFirRemoteConfig.getString("open_att") + "-" +
                mFirRemoteConfig.getString("cf_att") + "-";
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFull", str_open);
    }

}
