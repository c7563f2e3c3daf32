/*
 * Posts the thermal status to the native layer. The constructor immediately registers a listener
 * through foreground, backgroud removes it and onDestroy does the same, and a synchronized flag
 * keeps registration single. postThermalState sends the current status once, whether or not the
 * listener is active.
 */
package com.valneria.gpm.apm;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.PowerManager;

import com.valneria.gpm.cloudcontrol.APMCCStrategy;
import com.valneria.gpm.jni.GPMNativeHelper;
import com.valneria.gpm.utils.GPMLogger;

/**
 * Posts the thermal status (API 29+): once on request, and each change while the app is in the
 * foreground.
 */
@TargetApi(29)
public class ThermalStatusMgr implements ActivityStatusChangedInterface {
    private final PowerManager mPowerManager;
    /**
     * Read and written only inside the synchronized foreground and backgroud.
     */
    private boolean mListening = false;
    private final PowerManager.OnThermalStatusChangedListener mListener =
            new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    GPMLogger.d("thermal status changed: " + status);
                    // Each change is forwarded as received while the listener is registered.
                    GPMNativeHelper.postThermalStatus(status);
                }
            };

    public ThermalStatusMgr(Context context, APMCCStrategy strategy) {
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        foreground();
    }

    public void postThermalState() {
        if (mPowerManager != null) {
            GPMNativeHelper.postThermalStatus(mPowerManager.getCurrentThermalStatus());
        }
    }

    @Override
    public synchronized void backgroud() {
        // mListening can only be true when mPowerManager was non-null at registration, so no null
        // check is needed here.
        if (mListening) {
            mPowerManager.removeThermalStatusListener(mListener);
            mListening = false;
        }
    }

    @Override
    public synchronized void foreground() {
        if (!mListening && mPowerManager != null) {
            mPowerManager.addThermalStatusListener(mListener);
            mListening = true;
        }
    }

    @Override
    public void onDestroy() {
        // On teardown the listener is removed the same way as when the app goes to the background.
        backgroud();
    }
}
