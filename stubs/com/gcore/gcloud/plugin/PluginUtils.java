package com.gcore.gcloud.plugin;

import android.util.Log;

/**
 * Stand-in for the GCloud plug-in loader. The plug-ins' native libraries are not part of this
 * project, so it only logs the name it is asked to load.
 */
public class PluginUtils {
    public static void loadLibrary(String name) {
        Log.i("PluginUtils", "loadLibrary " + name);
    }
}
