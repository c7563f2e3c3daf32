package com.itop.gcloud.msdk.tools;

import android.util.Log;

import com.itop.gcloud.msdk.api.MSDKRet;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the MSDK tool class. onPluginRetCallback, which hands a result to the game in the
 * real SDK, logs it under the tag "MSDK".
 */
public class IT {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String createSequenceId() {
        return "msdk-" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
    }

    public static void onPluginRetCallback(int methodId, MSDKRet ret, String seqId) {
        Log.i("MSDK", "onPluginRetCallback " + methodId + " " + ret.methodNameID + " " + ret.retCode
                + " " + ret.extraJson + " " + seqId);
    }
}
