/*
 * Sends battery readings to the native core and answers whether power-save mode is on.
 * postBatteryInfoManual reads the current sticky battery intent without registering a receiver,
 * converts the level to a percent and posts it together with the other readings. Missing extras
 * fall back to defaults.
 */
package com.valneria.gpm.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.valneria.gpm.apm.Constant;
import com.valneria.gpm.jni.GPMNativeHelper;
import com.valneria.gpm.utils.GPMLogger;

/**
 * Battery readings for the native core.
 */
public class BatteryMgr {

    /**
     * manu only appears in the log line; a missing PowerManager counts as save mode off.
     */
    public static boolean isBatterySaveMode(Context context, String manu) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean saveMode = pm != null && pm.isPowerSaveMode();
        GPMLogger.d("battery save mode (" + manu + "): " + saveMode);
        return saveMode;
    }

    /**
     * Reads the sticky battery broadcast and posts level (percent), temperature, voltage and
     * status; with energy on, also the current (microamperes) from BatteryManager.
     */
    public static void postBatteryInfoManual(Context context, boolean energy) {
        // With a null receiver, registerReceiver only returns the current sticky battery intent
        // and registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            GPMLogger.w("no battery info");
            return;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 with scale 50 becomes 90; a missing level stays -1, and a scale of zero or less
        // leaves the raw level.
        if (level >= 0 && scale > 0) {
            level = level * 100 / scale;
        }
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Stays 0 when energy is off or no BatteryManager service is available.
        int current = 0;
        if (energy) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }
        }
        GPMNativeHelper.postBatteryInfo(Constant.BATTREY_INFO_TYPE_MANUAL, level, temperature, voltage, status, current);
    }
}
