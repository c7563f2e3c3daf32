/*
 * Static wrappers that send each message to android.util.Log at the matching priority under one
 * fixed tag.
 */
package com.valneria.gpm.utils;

import android.util.Log;

/**
 * The GPM SDK's log, under the tag "GPM".
 */
public class GPMLogger {
    private static final String TAG = "GPM";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
