/*
 * Stores the latest battery status and level in two public static fields that other code reads
 * directly; a broadcast with any other action leaves both untouched.
 */
package com.lanralix.tkframe.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Keeps the last battery status and level (percent of scale) for TKFrameUtil.
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
    /**
     * Stays unknown, and the level stays 0, until the first battery broadcast arrives.
     */
    public static int ms_state = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public static int ms_level = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        ms_state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The raw level becomes a percent by integer division: level 30 with scale 50 gives
        // 30*100/50 = 60. A scale of zero or less keeps the raw level.
        ms_level = scale > 0 ? level * 100 / scale : level;
        Log.i("BatteryChangedReceiver", "state = " + ms_state + ", level = " + ms_level);
    }
}
