/*
 * Static hooks for an activity's lifecycle. onCreate registers the battery receiver through
 * TKFrameUtil, onDestroy unregisters the battery and network receivers, and onResume and onPause
 * only log.
 */
package com.lanralix.tkframe.utils;

import android.app.Activity;
import android.util.Log;

public class MainAcitvityCallback {
    public static void onCreate(Activity activity) {
        TKFrameUtil.RegisterBatteryReceiver();
        Log.i("MainAcitvityCallback", "onCreate");
    }

    public static void onDestroy(Activity activity) {
        // Called before the activity is destroyed, so the receivers are no longer registered once
        // it is gone.
        TKFrameUtil.UnRegisterBatteryReceiver();
        TKFrameUtil.UnRegisterNetworkReceiver();
        Log.i("MainAcitvityCallback", "onDestroy");
    }

    public static void onResume(Activity activity) {
        Log.i("MainAcitvityCallback", "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i("MainAcitvityCallback", "onPause");
    }
}
