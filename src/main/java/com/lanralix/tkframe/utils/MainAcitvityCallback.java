package com.lanralix.tkframe.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Static hooks that forward activity lifecycle events to TKFrameUtil receiver management.
 */
public class MainAcitvityCallback {
    public static void onCreate(Activity activity) {
        TKFrameUtil.RegisterBatteryReceiver();
        String tag = "MainAcitvityCallback";
        String message = "onCreate";
        Log.i(tag, message);
    }

    /**
     * Unregisters the battery receiver registered in onCreate, plus the network receiver, which is
     * not registered there.
     */
    public static void onDestroy(Activity activity) {
        TKFrameUtil.UnRegisterBatteryReceiver();
        TKFrameUtil.UnRegisterNetworkReceiver();
        String tag = "MainAcitvityCallback";
        String message = "onDestroy";
        Log.i(tag, message);
    }

    public static void onResume(Activity activity) {
        String tag = "MainAcitvityCallback";
        String message = "onResume";
        Log.i(tag, message);
    }

    public static void onPause(Activity activity) {
        String tag = "MainAcitvityCallback";
        String message = "onPause";
        Log.i(tag, message);
    }
}
