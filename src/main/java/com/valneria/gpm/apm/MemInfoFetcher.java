/*
 * Takes one snapshot of this process's memory through Debug.MemoryInfo and reads the trim level
 * the system last applied. Stats that come back as strings are parsed leniently, so missing values
 * read as 0.
 */
package com.valneria.gpm.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Reads the process's memory figures (kB) and the system's memory trim level.
 */
public class MemInfoFetcher {

    /**
     * Values are in kB; any field not filled in stays 0, as mEGL does when eglPss is false.
     */
    public static class PssInfo {
        public int mPss;
        public int mGraphic;
        public int mEGL;
        public int mSwap;
    }

    public static PssInfo getPssMemorySize(Context context, boolean eglPss) {
        PssInfo info = new PssInfo();
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        info.mPss = memoryInfo.getTotalPss();
        info.mGraphic = parseStat(memoryInfo.getMemoryStat("summary.graphics"));
        if (eglPss) {
            info.mEGL = memoryInfo.getOtherPss(Debug.MemoryInfo.OTHER_GRAPHICS);
        }
        info.mSwap = parseStat(memoryInfo.getMemoryStat("summary.total-swap"));
        return info;
    }

    public static int getMemTrimLevel() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        // The last trim level the system sent to this process.
        return state.lastTrimLevel;
    }

    /**
     * "1234" gives 1234, while null or a non-numeric value such as "n/a" gives 0 instead of
     * throwing.
     */
    private static int parseStat(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
