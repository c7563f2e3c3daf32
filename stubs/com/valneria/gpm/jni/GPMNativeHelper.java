package com.valneria.gpm.jni;

import android.util.Log;

/**
 * Stand-in for the GPM native core (a native library that is not part of this project). Each
 * post logs its values under the tag "GPMNativeHelper". No engine renders frames here: the frame
 * count stays at the value that {@link #frames} is given.
 */
public class GPMNativeHelper {
    private static final String TAG = "GPMNativeHelper";

    /** The frame count that the engine's render hook would advance. */
    public static volatile int frames;

    public static int getNativeFrames() {
        return frames;
    }

    public static void postBatterySaveMode(boolean saveMode) {
        Log.i(TAG, "postBatterySaveMode " + saveMode);
    }

    public static void postNetworkState(int type, boolean connected) {
        Log.i(TAG, "postNetworkState " + type + " " + connected);
    }

    public static void postPssValue(int pss, int graphic, int egl, int swap) {
        Log.i(TAG, "postPssValue " + pss + " " + graphic + " " + egl + " " + swap);
    }

    public static void postNetTraffic(int type, long txBytes, long txPackets, long rxBytes, long rxPackets) {
        Log.i(TAG, "postNetTraffic " + type + " " + txBytes + " " + txPackets + " " + rxBytes + " " + rxPackets);
    }

    public static void postOomMemFactor(int level) {
        Log.i(TAG, "postOomMemFactor " + level);
    }

    public static void postFreshRate(int rate) {
        Log.i(TAG, "postFreshRate " + rate);
    }

    public static void postBatteryInfo(int type, int level, int temperature, int voltage, int status, int current) {
        Log.i(TAG, "postBatteryInfo " + type + " " + level + " " + temperature + " " + voltage + " " + status
                + " " + current);
    }

    public static void postThermalStatus(int status) {
        Log.i(TAG, "postThermalStatus " + status);
    }
}
