package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.util.Log;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;

/**
 * Stand-in for the share SDK's entry point (vendor code that no registry serves). Registering
 * keeps the configuration and reports success; nothing is shared from here.
 */
public class XhsShareSdk {
    private static final String TAG = "XhsShareSdk";

    private static XhsShareGlobalConfig sConfig;
    private static XhsShareCallback sShareCallback;

    public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config,
            XhsShareRegisterCallback callback) {
        sConfig = config;
        Log.i(TAG, "registerApp " + appKey + " " + config);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        sShareCallback = callback;
        Log.i(TAG, "setShareCallback " + (sShareCallback != null));
    }
}
