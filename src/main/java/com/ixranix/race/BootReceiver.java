package com.ixranix.race;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A reboot wipes the alarms that dailyNotify set. This stores the DV_ROOT flag key_devices_rb that
 * GameHelper.getReboot reports, so that the game sets them again.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE).edit().putBoolean("key_devices_rb", true).apply();
    }
}
